/*
 * Shows a list of profile media entries, each row drawn as a still picture through Picasso, a
 * video in a VideoView, or, for any other file type, an animated GIF through Glide. Each row's URL
 * comes from the entry's image path, prefixed with Config.base_url in debuggable builds and with
 * spaces encoded as %20. Deletion is gated by the static counter Config.popup_opened, which the
 * constructor resets to 0. While the counter is 0, the close icon or a long press on a picture
 * opens a confirmation dialog, and confirming it raises the counter. While it is non-zero, those
 * same actions call the fragment's callDeleteProfileList at once and drop the entry from the
 * backing list.
 */
package com.drameren.chivalryapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.DashboardFragment;
import com.drameren.chivalryapp.fragments.MyInfoFragment;
import com.drameren.chivalryapp.models.MyInfoProfileListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Timer;

public class MyInfoProfileListAdapter extends RecyclerView.Adapter<MyInfoProfileListAdapter.MyViewHolder> {
    private Context mContext;

    private List<MyInfoProfileListPojo> myInfoProfileListPojos;
    private MyInfoFragment myInfoFragment;
    DashboardFragment fragment;
    /**
     * Holds the parsed URL of the row bound most recently; the video branch reads it right after
     * setProfileImage sets it, so it matches the row being bound.
     */
    private Uri uri;
    private long LONG_PRESS_TIMEOUT = 1337L;
    private boolean wasLong = false;
    private Timer longClickTimer = new Timer();
    public MyInfoProfileListAdapter(Context mContext, List<MyInfoProfileListPojo> myInfoProfileListPojos, MyInfoFragment myInfoFragment) {
        this.mContext = mContext;
        this.myInfoProfileListPojos = myInfoProfileListPojos;
        this.myInfoFragment = myInfoFragment;

        // Starting at 0 means the first delete request after this adapter is built goes through
        // the confirmation dialog.
        Config.popup_opened = 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row take the parent's layout params while leaving it to
        // RecyclerView to attach it.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.myinfo_images_videos_item_view, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView myinfo_video_action_iv;
        public ImageView myinfo_image_iv;
        public VideoView myinfo_video_vw;
        public CardView card_view;
        public ImageView myinfo_close_iv;

        public MyViewHolder(View view) {
            super(view);

            myinfo_video_action_iv = (ImageView) view.findViewById(R.id.myinfo_video_action_iv);
            myinfo_image_iv = (ImageView) view.findViewById(R.id.myinfo_image_iv);
            myinfo_video_vw = (VideoView) view.findViewById(R.id.myinfo_video_vw);
            card_view = (CardView) view.findViewById(R.id.card_view);
            myinfo_close_iv = (ImageView) view.findViewById(R.id.myinfo_close_iv);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A recycled holder drops the video tap and the picture's long press of the row it showed.
        holder.itemView.setOnClickListener(null);
        holder.myinfo_image_iv.setOnLongClickListener(null);
        setProfileImage(holder, position);
    }

    /**
     * Picks the display from getFile_type and wires the delete actions. A row whose URL, id or
     * image path is empty gets no load and no close-icon listener from this method.
     */
    private void setProfileImage(final MyViewHolder holder,final int position) {

        String productLargeImageUrlTrimmedSpace;

        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // Tests the FLAG_DEBUGGABLE bit; any non-zero result after masking means a debuggable
        // build.
        boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // Debug builds get relative paths that need the base URL in front
        if(isDebuggable) {
            productLargeImageUrlTrimmedSpace = Config.base_url+myInfoProfileListPojos.get(position).getImage();
            // The Uri is parsed before spaces are encoded, so it keeps the raw path; only the
            // video branch reads it.
            uri = Uri.parse(productLargeImageUrlTrimmedSpace);
        } else {
            productLargeImageUrlTrimmedSpace = myInfoProfileListPojos.get(position).getImage();
            uri = Uri.parse(productLargeImageUrlTrimmedSpace);
        }

        // The pattern is a single literal space, so "/uploads/my pic.jpg" becomes
        // "/uploads/my%20pic.jpg".
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ","%20");
        // The separate image check matters in debug builds: with an empty image path, the URL
        // still holds base_url and is not empty, but the row is skipped.
        if(!productLargeImageUrlTrimmedSpace.isEmpty() && !myInfoProfileListPojos.get(position).getId().isEmpty() &&
                !myInfoProfileListPojos.get(position).getImage().isEmpty()) {
            // The comparison is case-sensitive, so a type such as "Image" falls through to the GIF
            // branch.
            if(myInfoProfileListPojos.get(position).getFile_type().equals("image")) {

                holder.myinfo_video_vw.setVisibility(View.GONE);
                holder.myinfo_video_action_iv.setVisibility(View.GONE);
                holder.myinfo_image_iv.setVisibility(View.VISIBLE);

                // fit() waits until the view is measured and then scales to its size; centerCrop
                // fills it. The same drawable serves as placeholder and error image.
                Picasso.with(mContext).load(productLargeImageUrlTrimmedSpace)
                        .placeholder(R.drawable.side_nav_bar)
                        .error(R.drawable.side_nav_bar)
                        .fit()
                        .centerCrop()
                        .into(holder.myinfo_image_iv, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });

                holder.myinfo_image_iv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        // The first long press while the counter is 0 only opens the dialog; once
                        // the counter is raised, a long press deletes with no prompt.
                        if (Config.popup_opened == 0) {
                            goToPopupAlert("status", position);
                        } else {

                            myInfoFragment.callDeleteProfileList("","delete","profile",myInfoProfileListPojos.get(position).getId());

                            // The entry is removed by the position this row was bound with, right
                            // after the fragment is asked to delete it on the server side.
                            myInfoProfileListPojos.remove(position);
                        }
                        // Returning false leaves the long press unconsumed, so the view's normal
                        // click handling can still run on release.
                        return false;
                    }
                });

            } else if(myInfoProfileListPojos.get(position).getFile_type().equals("video")) {

                holder.myinfo_image_iv.setVisibility(View.GONE);
                holder.myinfo_video_vw.setVisibility(View.VISIBLE);
                // The video source is the unencoded Uri, while the tap handler below opens the
                // %20-encoded string.
                holder.myinfo_video_vw.setVideoURI(uri);

                // An anonymous class can only capture final locals, so the reassigned URL is
                // copied first.
                final String finalProductLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace;
                holder.myinfo_video_vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Clearing the background once the player is prepared lets the video frame
                        // show through.
                        holder.myinfo_video_vw.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        holder.myinfo_video_vw.requestFocus();
                        // The row tap is attached only after preparation; until then, the null
                        // listener set in onBindViewHolder leaves taps inert.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(finalProductLargeImageUrlTrimmedSpace), "video/*");
                                mContext.startActivity(intent);
                            }
                        });
                    }
                });

            } else {
                // Any type other than "image" or "video" is shown in the image view as an animated
                // GIF.
                holder.myinfo_image_iv.setVisibility(View.VISIBLE);
                holder.myinfo_video_vw.setVisibility(View.GONE);
                holder.myinfo_video_vw.setVisibility(View.GONE);

                // asGif makes Glide decode the data as a GIF only; data that is not a GIF ends in
                // the error drawable.
                Glide.with(mContext).load(productLargeImageUrlTrimmedSpace)
                        .asGif()
                        .placeholder(R.drawable.side_nav_bar)
                        .error(R.drawable.side_nav_bar)
                        .fitCenter()
                        .centerCrop()
                        .dontAnimate()
                        .listener(new RequestListener<String, GifDrawable>() {
                            // Returning false lets Glide carry on with its default error handling.
                            @Override
                            public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide set the GIF on the target as usual.
                                return false;
                            }
                        })
                        .into(holder.myinfo_image_iv);
            }

            // The close icon follows the same counter rule as the long press, and it is wired for
            // every file type.
            holder.myinfo_close_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Config.popup_opened == 0) {
                        goToPopupAlert("status", position);
                    } else {
                        myInfoFragment.callDeleteProfileList("","delete","profile",myInfoProfileListPojos.get(position).getId());

                        myInfoProfileListPojos.remove(position);
                    }
                }
            });
        }
    }

    /**
     * Builds a non-cancelable dialog, so only the close icon or the OK button dismisses it; OK
     * deletes the row's entry through the fragment and then removes it locally.
     */
    private void goToPopupAlert(String status,final int position) {
        final Dialog dialog = new Dialog(mContext,R.style.ThemeDim);
        dialog.setContentView(R.layout.popupwindow);
        dialog.setCancelable(false);

        final TextView title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);
        title_tv.setText("Your Info");
        title_tv.setTextColor(mContext.getResources().getColor(R.color.theme_pink));

        final TextView popup_description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);
        popup_description_tv.setText("Are you sure you want to Delete ?");



        final ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if(Config.popup_opened == 0) {
                    // Raising the counter from 0 to 1 makes later close or long-press actions
                    // delete straight away, without this dialog.
                    Config.popup_opened  = Config.popup_opened + 1;
                    myInfoFragment.callDeleteProfileList("","delete","profile",myInfoProfileListPojos.get(position).getId());
                    myInfoProfileListPojos.remove(position);

                } else {
                    myInfoFragment.callDeleteProfileList("","delete","profile",myInfoProfileListPojos.get(position).getId());

                    myInfoProfileListPojos.remove(position);
                }

            }
        });

        Window window = dialog.getWindow();
        // A transparent window background leaves only the popup layout's own shape visible over
        // the ThemeDim style.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // The count follows the backing list, so entries removed by the delete paths stop being
        // counted.
        return myInfoProfileListPojos.size();
    }
}
