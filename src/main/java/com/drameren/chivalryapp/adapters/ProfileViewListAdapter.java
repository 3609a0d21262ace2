/*
 * Shows one profile's media items in a RecyclerView, in one of two modes picked by the
 * constructor: the ladies list with a ProfileViewFragment, or the males list. Every bind reads
 * fragmentName to pick the list, builds a URL from that item's String.valueOf text, and passes it
 * to setProfileListImages. Debug builds prefix that URL with Config.base_url. setProfileListImages
 * encodes spaces and chooses a loader by substring: Picasso for png, jpg or jpeg, a VideoView with
 * a MediaController for mp4, and Glide as a GIF for anything else. mediaControls is replaced on
 * every bind and uri on every video bind, so each refers to the latest such row.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.ProfileViewFragment;
import com.drameren.chivalryapp.models.BrowseSingleLadiesListPojo;
import com.drameren.chivalryapp.models.BrowseSingleMalesListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProfileViewListAdapter extends RecyclerView.Adapter<ProfileViewListAdapter.MyViewHolder> {

    private Context mContext;
    private List<BrowseSingleMalesListPojo> browseSingleMalesListPojos;
    private List<BrowseSingleLadiesListPojo> browseSingleLadiesListPojos;
    /**
     * Mode set by the constructor: "ProfileViewFragment" selects the ladies list, and any other
     * value selects the males list, in binding, URL building and item count alike.
     */
    String fragmentName;
    /**
     * Kept as a field, so the trimmed path from one males-list bind stays here until a later bind
     * overwrites it.
     */
    String opRes = "";
    /**
     * Replaced by a new controller on every bind; only the mp4 branch attaches it to a row's video
     * view.
     */
    private MediaController mediaControls;
    private Uri uri;
    ProfileViewFragment fragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView myinfo_image_iv, myinfo_video_action_iv;
        public View home_our_date_vw;
        public TextView home_our_date_name_tv, home_our_date_desc_tv;
        public CardView card_view;
        public VideoView myinfo_video_vw;
        public ImageView home_our_date_icon_iv, myinfo_close_iv;


        public MyViewHolder(View view) {
            super(view);
            myinfo_video_action_iv = (ImageView) view.findViewById(R.id.myinfo_video_action_iv);
            myinfo_image_iv = (ImageView) view.findViewById(R.id.myinfo_image_iv);
            card_view = (CardView) view.findViewById(R.id.card_view);
            myinfo_video_vw = (VideoView) view.findViewById(R.id.myinfo_video_vw);
            myinfo_close_iv = (ImageView) view.findViewById(R.id.myinfo_close_iv);
        }
    }

    /**
     * Males-list mode: the ladies list and the fragment stay null, so only the males list may be
     * read in this mode.
     */
    public ProfileViewListAdapter(Context mContext, List<BrowseSingleMalesListPojo> browseSingleMalesListPojos) {
        this.mContext = mContext;
        this.browseSingleMalesListPojos = browseSingleMalesListPojos;
        this.fragmentName = "BrowseLadiesProfileFragment";
    }

    /**
     * Ladies-list mode, chosen by the exact name that every mode check compares against; the
     * fragment reference is only stored.
     */
    public ProfileViewListAdapter(Context mContext, List<BrowseSingleLadiesListPojo> browseSingleLadiesListPojos, ProfileViewFragment fragment) {

        this.mContext = mContext;
        this.browseSingleLadiesListPojos = browseSingleLadiesListPojos;
        this.fragment = fragment;
        this.fragmentName = "ProfileViewFragment";
    }

    @Override
    public ProfileViewListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.browse_images_videos_item_view, parent, false);
        return new ProfileViewListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ProfileViewListAdapter.MyViewHolder holder, final int position) {

        // Created before the reset below so that the mp4 branch can attach it to this row's video
        // view.
        mediaControls = new MediaController(mContext);

        // Holders are recycled, so video views are hidden and the card's video tap is dropped
        // first. Only the mp4 branch sets them again.
        holder.myinfo_video_vw.setVisibility(View.GONE);
        holder.myinfo_video_action_iv.setVisibility(View.GONE);
        holder.card_view.setOnClickListener(null);

        if (fragmentName.equalsIgnoreCase("ProfileViewFragment")) {
            // An empty list binds nothing; positions come from getItemCount, which reads the same
            // list.
            if (browseSingleLadiesListPojos.size() > 0) {
                setProfileImage(holder, position);
            }
        } else {
            if (browseSingleMalesListPojos.size() > 0) {
                setProfileImage(holder, position);
            }
        }
    }


    private void setProfileImage(final ProfileViewListAdapter.MyViewHolder holder, final int position) {
        // Debug builds prefix the media path with the configured base URL
        boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        // Both branches turn the item's String.valueOf text into a URL; only debug builds add
        // Config.base_url.
        if (fragmentName.equalsIgnoreCase("ProfileViewFragment")) {

            String productLargeImageUrlTrimmedSpace = "";
            if (isDebuggable) {
                productLargeImageUrlTrimmedSpace = Config.base_url + String.valueOf(browseSingleLadiesListPojos.get(position));
            } else {
                productLargeImageUrlTrimmedSpace = "" + String.valueOf(browseSingleLadiesListPojos.get(position));
            }
            setProfileListImages(holder, productLargeImageUrlTrimmedSpace);

        } else {

            String productLargeImageUrlTrimmedSpace = "";
            if (isDebuggable) {
                String resUrl = String.valueOf(browseSingleMalesListPojos.get(position));
                // In debug builds the first character is dropped before the base URL is added, so
                // "/media/a.jpg" becomes base_url + "media/a.jpg".
                if (!resUrl.isEmpty()) {
                    opRes = resUrl.substring(1);
                }
                productLargeImageUrlTrimmedSpace = Config.base_url + opRes;
            } else {
                productLargeImageUrlTrimmedSpace = "" + String.valueOf(browseSingleMalesListPojos.get(position));
            }
            setProfileListImages(holder, productLargeImageUrlTrimmedSpace);
        }
    }

    private void setProfileListImages(final ProfileViewListAdapter.MyViewHolder holder, String productLargeImageUrlTrimmedSpace) {

        // Spaces are percent-encoded for the loaders, e.g. "my pic.jpg" becomes "my%20pic.jpg"; no
        // other character is changed.
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");


        // An empty URL loads nothing and leaves the views as onBindViewHolder reset them.
        if (!productLargeImageUrlTrimmedSpace.isEmpty()) {

            // Matching is by substring anywhere in the URL and in this order, so
            // "clip.mp4?thumb=a.jpg" takes the image branch because "jpg" is tested before "mp4".
            if (productLargeImageUrlTrimmedSpace.contains("png") ||
                    productLargeImageUrlTrimmedSpace.contains("jpg") ||
                    productLargeImageUrlTrimmedSpace.contains("jpeg")) {
                holder.myinfo_video_vw.setVisibility(View.GONE);
                holder.myinfo_video_action_iv.setVisibility(View.GONE);
                holder.myinfo_image_iv.setVisibility(View.VISIBLE);

                // fit() waits until the image view has a size and scales to it, and centerCrop
                // fills it; the side_nav_bar drawable shows while loading and on failure.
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


            } else if (productLargeImageUrlTrimmedSpace.contains("mp4")) {

                // The video view replaces the image view and starts at once; start() is called
                // again once the player is prepared, and the controls are shown then.
                uri = Uri.parse(productLargeImageUrlTrimmedSpace);
                holder.myinfo_image_iv.setVisibility(View.GONE);
                holder.myinfo_video_vw.setVisibility(View.VISIBLE);
                holder.myinfo_video_vw.setVideoURI(uri);
                mediaControls.setMediaPlayer(holder.myinfo_video_vw);
                holder.myinfo_video_vw.setMediaController(mediaControls);
                holder.myinfo_video_vw.start();
                holder.myinfo_video_action_iv.setVisibility(View.GONE);

                holder.myinfo_video_vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        holder.myinfo_video_vw.start();
                        mediaControls.show();
                    }
                });


                final String finalProductLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace;
                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(finalProductLargeImageUrlTrimmedSpace), "video/*");
                        mContext.startActivity(intent);
                    }
                });

            } else {
                // Any other non-empty URL is loaded by Glide as an animated GIF; the video action
                // icon was already hidden in onBindViewHolder.
                holder.myinfo_image_iv.setVisibility(View.VISIBLE);
                holder.myinfo_video_vw.setVisibility(View.GONE);
                holder.myinfo_video_vw.setVisibility(View.GONE);

                Glide.with(mContext)
                        .load(productLargeImageUrlTrimmedSpace)
                        .asGif()
                        .placeholder(R.drawable.side_nav_bar)
                        .error(R.drawable.side_nav_bar)
                        .fitCenter()
                        .centerCrop()
                        .dontAnimate()
                        .listener(new RequestListener<String, GifDrawable>() {
                            // Returning false from both callbacks lets Glide put the error
                            // drawable or the loaded GIF into the view itself.
                            @Override
                            public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.myinfo_image_iv);

            }

        }
    }


    @Override
    public int getItemCount() {
        // Counts whichever list the mode selects; the other list is null in that mode, so reading
        // it would throw.
        int length;
        if (fragmentName.equalsIgnoreCase("ProfileViewFragment")) {
            length = browseSingleLadiesListPojos.size();
        } else {
            length = browseSingleMalesListPojos.size();
        }

        return length;

    }

}
