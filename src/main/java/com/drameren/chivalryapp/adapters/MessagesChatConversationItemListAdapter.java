/*
 * Shows a one-to-one chat as a RecyclerView list: each QBChatMessage in the list becomes one
 * chat_conversation_item_view that holds two bubble layouts, and only one of them is visible at a
 * time. onBindViewHolder works out which participant the logged-in user is from
 * WholeMessageDataPojo. It compares each message's sender id with that participant's chat id to
 * choose the bubble, fills in the text, the relative time and the sender name, and then hands the
 * avatar URL to setProfileImage for Picasso to load. The fields senderChatId, profilePicUrl,
 * profileImageView and the encoded URL are rewritten on every bind and read straight after, so
 * they only describe the latest bind. setAttachmentImage downloads QuickBlox attachments
 * asynchronously, decodes them on a worker thread and posts view changes back through the Activity
 * context, using getDataSource to copy video streams into temp files.
 */
package com.drameren.chivalryapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.classes.TimeAgo;
import com.drameren.chivalryapp.fragments.ChatConversationFragment;
import com.drameren.chivalryapp.models.MessagesMemberListPojo;
import com.drameren.chivalryapp.models.WholeMessageDataPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.QBContent;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class MessagesChatConversationItemListAdapter extends RecyclerView.Adapter<MessagesChatConversationItemListAdapter.MyViewHolder> {
    /**
     * Used to inflate views, read preferences and drive Picasso, and it is cast to Activity in
     * setAttachmentImage to reach the UI thread, so it must be an Activity there.
     */
    private Context mContext;
    private ChatConversationFragment fragment;
    /**
     * Avatar URL from the latest bind, with the debug prefix applied and spaces encoded.
     */
    private String productProfileImageUrlTrimmedSpace;
    /**
     * Read once from preferences in the constructor; onBindViewHolder calls equalsIgnoreCase on
     * it, so the preference must not be null.
     */
    private String userId = "", profilePicUrl;
    /**
     * The constructor stores the caller's list itself, so getItemCount and every bind read
     * whatever that list holds at the time.
     */
    private List<QBChatMessage> qbChatMessagesArrayList;
    /**
     * Describes both sides of the chat: the member side (id, chat_id, name, image) and the user
     * side (chat_id, first_name, profile_pic).
     */
    private WholeMessageDataPojo wholeMessageDataPojo;
    /**
     * The avatar view picked by the latest bind, passed straight to setProfileImage.
     */
    private ImageView profileImageView;
    /**
     * senderChatId is the chat id of the side the logged-in user belongs to, set in
     * onBindViewHolder; the attachment callbacks read it later, so they see whichever bind ran
     * last.
     */
    private String findSender, senderChatId;
    private Integer chatSenderId;
    /**
     * Parsed from the latest video temp path; both click listeners read this field when clicked,
     * so a click opens the most recently parsed video.
     */
    private Uri thumbUri;
    /**
     * Written on the download worker thread before the UI runnable is posted, then read by that
     * runnable.
     */
    private String video_path;

    /**
     * Caches the views of one chat item: bubble layout 1 and bubble layout 2, each with its own
     * text, name, avatar, time, relative-time, arrow and image views, plus a separate attachment
     * block.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView card_view;
        LinearLayout chat_item_layout1, chat_item_layout2, chat_item_attachment_ll;
        TextView chat_item_layout1_content_tv, chat_item_layout2_content_tv, chat_item_layout1_sender_name_tv, chat_item_layout2_sender_name_tv, chat_item_attachment_sender_name_tv;
        ImageView chat_item_layout1_corner_arrow_iv,
                chat_item_layout2_corner_arrow_iv;
        CircularImageView chat_item_layout1_prof_pic_iv,
                chat_item_layout2_prof_pic_iv;
        TextView chat_item_layout1_time_tv,
                chat_item_layout2_time_tv;
        TextView chat_item_layout1_hours_ago_tv,
                chat_item_layout2_hours_ago_tv;

        ImageView chat_item_layout1_image_iv,
                chat_item_layout2_image_iv, chat_item_attachment_image_iv;
        VideoView chat_item_layout1_video_vw,
                chat_item_layout2_video_vw;

        /**
         * Looks every view up once per inflated item, so binding does no findViewById calls.
         */
        public MyViewHolder(View view) {
            super(view);
            card_view = view.findViewById(R.id.card_view);
            chat_item_layout1 = view.findViewById(R.id.chat_item_layout1);
            chat_item_layout2 = view.findViewById(R.id.chat_item_layout2);
            chat_item_attachment_ll = view.findViewById(R.id.chat_item_attachment_ll);

            chat_item_layout1_content_tv = view.findViewById(R.id.chat_item_layout1_content_tv);
            chat_item_layout2_content_tv = view.findViewById(R.id.chat_item_layout2_content_tv);
            chat_item_layout1_sender_name_tv = view.findViewById(R.id.chat_item_layout1_sender_name_tv);
            chat_item_layout2_sender_name_tv = view.findViewById(R.id.chat_item_layout2_sender_name_tv);
            chat_item_attachment_sender_name_tv = view.findViewById(R.id.chat_item_attachment_sender_name_tv);
            chat_item_layout1_corner_arrow_iv = view.findViewById(R.id.chat_item_layout1_corner_arrow_iv);
            chat_item_layout2_corner_arrow_iv = view.findViewById(R.id.chat_item_layout2_corner_arrow_iv);
            chat_item_layout1_prof_pic_iv = view.findViewById(R.id.chat_item_layout1_prof_pic_iv);
            chat_item_layout2_prof_pic_iv = view.findViewById(R.id.chat_item_layout2_prof_pic_iv);
            chat_item_layout1_time_tv = view.findViewById(R.id.chat_item_layout1_time_tv);
            chat_item_layout2_time_tv = view.findViewById(R.id.chat_item_layout2_time_tv);
            chat_item_layout1_hours_ago_tv = view.findViewById(R.id.chat_item_layout1_hours_ago_tv);
            chat_item_layout2_hours_ago_tv = view.findViewById(R.id.chat_item_layout2_hours_ago_tv);
            chat_item_layout1_image_iv = view.findViewById(R.id.chat_item_layout1_image_iv);
            chat_item_layout2_image_iv = view.findViewById(R.id.chat_item_layout2_image_iv);
            chat_item_attachment_image_iv = view.findViewById(R.id.chat_item_attachment_image_iv);
            chat_item_layout1_sender_name_tv = view.findViewById(R.id.chat_item_layout1_sender_name_tv);
            chat_item_layout2_sender_name_tv = view.findViewById(R.id.chat_item_layout2_sender_name_tv);
        }
    }

    /**
     * Reads the logged-in user id once; the empty-string defaults let the first bind call string
     * methods on these fields before they are assigned.
     */
    public MessagesChatConversationItemListAdapter(Context mContext, ArrayList<QBChatMessage> qbChatMessagesArrayList, ChatConversationFragment fragment, WholeMessageDataPojo wholeMessageDataPojo, String matchOrInvite) {
        this.mContext = mContext;
        this.qbChatMessagesArrayList = qbChatMessagesArrayList;
        this.fragment = fragment;
        this.wholeMessageDataPojo = wholeMessageDataPojo;
        profilePicUrl = "";
        productProfileImageUrlTrimmedSpace = "";
        userId = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
        findSender = "";
        senderChatId = "";
        MessagesMemberListPojo messagesChatToMemberPojo = new MessagesMemberListPojo();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; attaching here
        // as well would add it to the parent twice.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_conversation_item_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView binds no position when getItemCount is 0, so this check only guards direct
        // calls.
        if (qbChatMessagesArrayList.size() > 0) {
            Long tsLong = new Date().getTime();
            // getDateSent is in seconds since the epoch, and TimeAgo takes milliseconds:
            // 1,500,000,000 s becomes 1,500,000,000,000 ms. The value is a long, so the product
            // does not overflow int.
            long unix_seconds = qbChatMessagesArrayList.get(position).getDateSent();
            //convert seconds to milliseconds
            Date date = new Date(unix_seconds * 1000L);
            // format of the date
            SimpleDateFormat jdf = new SimpleDateFormat("dd:MM:yy:HH:mm:ss");
            TimeAgo timeAgo = new TimeAgo(mContext);
            timeAgo.timeAgo(unix_seconds * 1000L);
            // Decides which participant the logged-in user is. Example: userId "42" and member id
            // "42", with member chat_id "900". A message from sender 900 goes to layout 1 with the
            // member's name and image. A message from sender 901 goes to layout 2 with the user's
            // first name and profile_pic.
            if (userId.equalsIgnoreCase(wholeMessageDataPojo.getWholeMessageMemberPojo().getId())) {
                findSender = "Member";
                senderChatId = wholeMessageDataPojo.getWholeMessageMemberPojo().getChat_id();
                // getSenderId is an Integer, so String.valueOf turns it into text to compare with
                // the chat_id string; a null sender becomes "null" and falls to the other bubble.
                if (senderChatId.equalsIgnoreCase(String.valueOf(qbChatMessagesArrayList.get(position).getSenderId()))) {
                    // getBody must not be null here, because toString is called on it before trim.
                    holder.chat_item_layout1_content_tv.setText(qbChatMessagesArrayList.get(position).getBody().toString().trim());
                    holder.chat_item_layout1_hours_ago_tv.setText(timeAgo.timeAgo(unix_seconds * 1000L));
                    // Both layouts are set on every bind because holders are reused; setting only
                    // one would leave the other bubble's content from an earlier bind on screen.
                    holder.chat_item_layout2.setVisibility(View.GONE);
                    holder.chat_item_layout1.setVisibility(View.VISIBLE);
                    holder.chat_item_layout1_sender_name_tv.setText(wholeMessageDataPojo.getWholeMessageMemberPojo().getName());
                    profilePicUrl = wholeMessageDataPojo.getWholeMessageMemberPojo().getImage();
                    profileImageView = holder.chat_item_layout1_prof_pic_iv;
                } else {
                    holder.chat_item_layout2_content_tv.setText(qbChatMessagesArrayList.get(position).getBody().toString().trim());
                    holder.chat_item_layout2_hours_ago_tv.setText(timeAgo.timeAgo(unix_seconds * 1000L));
                    holder.chat_item_layout1.setVisibility(View.GONE);
                    holder.chat_item_layout2.setVisibility(View.VISIBLE);
                    holder.chat_item_layout2_sender_name_tv.setText(wholeMessageDataPojo.getWholeMessageUserPojo().getFirst_name());
                    profilePicUrl = wholeMessageDataPojo.getWholeMessageUserPojo().getProfile_pic();
                    profileImageView = holder.chat_item_layout2_prof_pic_iv;
                }
            } else {
                // Here the logged-in user is taken to be the user side, so messages from the
                // user's chat id go to layout 1 and all others to layout 2 with the member's
                // details.
                findSender = "User";
                senderChatId = wholeMessageDataPojo.getWholeMessageUserPojo().getChat_id();
                if (senderChatId.equalsIgnoreCase(String.valueOf(qbChatMessagesArrayList.get(position).getSenderId()))) {
                    holder.chat_item_layout1_content_tv.setText(qbChatMessagesArrayList.get(position).getBody().toString().trim());
                    holder.chat_item_layout1_hours_ago_tv.setText(timeAgo.timeAgo(unix_seconds * 1000L));
                    holder.chat_item_layout2.setVisibility(View.GONE);
                    holder.chat_item_layout1.setVisibility(View.VISIBLE);
                    holder.chat_item_layout1_sender_name_tv.setText(wholeMessageDataPojo.getWholeMessageUserPojo().getFirst_name());
                    profilePicUrl = wholeMessageDataPojo.getWholeMessageUserPojo().getProfile_pic();
                    profileImageView = holder.chat_item_layout1_prof_pic_iv;
                } else {
                    holder.chat_item_layout2_content_tv.setText(qbChatMessagesArrayList.get(position).getBody().toString().trim());
                    // unix_seconds is a long, so this product is computed in long arithmetic like
                    // the other branches.
                    holder.chat_item_layout2_hours_ago_tv.setText(timeAgo.timeAgo((unix_seconds * 1000)));
                    holder.chat_item_layout1.setVisibility(View.GONE);
                    holder.chat_item_layout2.setVisibility(View.VISIBLE);
                    holder.chat_item_layout2_sender_name_tv.setText(wholeMessageDataPojo.getWholeMessageMemberPojo().getName());
                    profilePicUrl = wholeMessageDataPojo.getWholeMessageMemberPojo().getImage();
                    profileImageView = holder.chat_item_layout2_prof_pic_iv;
                }
            }
            // FLAG_DEBUGGABLE decides the URL form: debug builds prefix Config.base_url to the
            // stored path, release builds use the stored value as it is. Example: stored "img/a
            // b.png" in a debug build becomes base_url + "img/a%20b.png" after the next step.
            boolean isDebuggable = ((0 != (mContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE)));
            if (isDebuggable) {
                productProfileImageUrlTrimmedSpace = Config.base_url + profilePicUrl;
            } else {
                productProfileImageUrlTrimmedSpace = profilePicUrl;
            }
            // Only spaces are encoded as %20 so the URL can be loaded; every other character is
            // passed through unchanged.
            productProfileImageUrlTrimmedSpace = productProfileImageUrlTrimmedSpace.replaceAll(" ", "%20");
            // The empty conversation URL and the position are passed along, but setProfileImage
            // reads only the URL and the target view.
            setProfileImage(holder, productProfileImageUrlTrimmedSpace, "", position, profileImageView);
        }
    }

    /**
     * Chooses the bubble by comparing the sender with the user side's chat id rather than
     * senderChatId. It loads the avatar and, if a conversation image URL is given, a 400 by 400
     * image into the same bubble. Nothing is loaded at all when the avatar URL is empty, because
     * the image step sits inside that check.
     */
    private void setProfileImage2(final MyViewHolder holder, String productProfileImageUrlTrimmedSpace, String conversationImageUrl, final Integer position) {
        if (wholeMessageDataPojo.getWholeMessageUserPojo().getChat_id().
                equalsIgnoreCase(
                        String.valueOf(qbChatMessagesArrayList.get(position).getSenderId()))) {
            if (!productProfileImageUrlTrimmedSpace.isEmpty()) {
                // resize(50, 50) with onlyScaleDown shrinks large avatars to 50 px but leaves
                // smaller images at their own size.
                Picasso.with(mContext).load(productProfileImageUrlTrimmedSpace)
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder).resize(50, 50).onlyScaleDown().into(holder.chat_item_layout1_prof_pic_iv, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

                // An empty conversation URL hides the image view, so a recycled holder does not
                // keep showing an earlier picture.
                if (!conversationImageUrl.isEmpty()) {
                    String trimmedConversationImageUrl = conversationImageUrl;
                    trimmedConversationImageUrl = trimmedConversationImageUrl.replaceAll(" ", "%20");
                    holder.chat_item_layout1_image_iv.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(trimmedConversationImageUrl)
                            .placeholder(R.drawable.default_placeholder)
                            .error(R.drawable.default_placeholder).resize(400, 400).into(holder.chat_item_layout1_image_iv, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    holder.chat_item_layout1_image_iv.setVisibility(View.GONE);
                }

            }
        } else {
            if (!productProfileImageUrlTrimmedSpace.isEmpty()) {
                Picasso.with(mContext).load(productProfileImageUrlTrimmedSpace)
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder).resize(50, 50).onlyScaleDown().into(holder.chat_item_layout2_prof_pic_iv, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

                if (!conversationImageUrl.isEmpty()) {
                    String trimmedConversationImageUrl = conversationImageUrl;
                    trimmedConversationImageUrl = trimmedConversationImageUrl.replaceAll(" ", "%20");
                    // Unlike the layout 1 branch, this one does not make the image view visible
                    // before loading, so it stays in whatever state the layout gave it.
                    Picasso.with(mContext).load(trimmedConversationImageUrl)
                            .placeholder(R.drawable.default_placeholder)
                            .error(R.drawable.default_placeholder).resize(400, 400).into(holder.chat_item_layout2_image_iv, new com.squareup.picasso.Callback() {
                        // These callbacks only write log lines; failures fall back to the
                        // placeholder set by error().
                        @Override
                        public void onSuccess() {
                            Log.d("Sucs", "sucs");
                        }

                        @Override
                        public void onError() {
                            Log.d("Fails", "fails");
                        }
                    });
                } else {
                    holder.chat_item_layout2_image_iv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the avatar into the view chosen by onBindViewHolder. An empty URL loads nothing, so
     * the view keeps whatever it showed before.
     */
    private void setProfileImage(final MyViewHolder holder, String productProfileImageUrlTrimmedSpace, String conversationImageUrl, final Integer position, ImageView profileImageView) {
        if (!productProfileImageUrlTrimmedSpace.isEmpty()) {
            Picasso.with(mContext).load(productProfileImageUrlTrimmedSpace)
                    .placeholder(R.drawable.side_nav_bar)
                    .error(R.drawable.side_nav_bar).fit().centerCrop().into(profileImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * For each attachment of the message at position, downloads the file from QuickBlox content
     * storage. On success it decodes the data off the main thread and then shows either a JPEG
     * image or a video in the bubble chosen through senderChatId, hiding that bubble's text.
     */
    private void setAttachmentImage(final MyViewHolder holder, final Integer position, final List<QBChatMessage> qbChatMessagesArrayList) {
        Collection<QBAttachment> attachments = qbChatMessagesArrayList.get(position).getAttachments();
        // getAttachments must return a non-null collection for this loop; null entries inside it
        // are handled in the else branch below.
        for (QBAttachment attachment : attachments) {
            if (attachment != null) {
                String fileId = attachment.getId();
                final String fileType = attachment.getType();
                // performAsync returns at once, and the callback runs when the download finishes;
                // position and holder are captured as final for use there.
                QBContent.downloadFile(fileId).performAsync(new QBEntityCallback<InputStream>() {
                    @Override
                    public void onSuccess(InputStream inputStream, Bundle params) {
                        Toast.makeText(mContext, "File Downloaded", Toast.LENGTH_SHORT).show();
                        if (inputStream != null) {
                            // Reading and decoding the stream blocks, so it is done on a new
                            // thread rather than the callback's thread.
                            new Thread() {
                                public void run() {
                                    // decodeStream returns null for data it cannot decode as an
                                    // image.
                                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);

                                    // Only the exact type "video/mp4" (any letter case) is copied
                                    // to a temp file; an IOException there is printed and
                                    // video_path keeps its earlier value.
                                    if (fileType.equalsIgnoreCase("video/mp4")) {
                                        try {
                                            video_path = getDataSource(inputStream);
                                            Log.d("attach_path::", video_path);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only "image/jpeg" shows the bitmap; every other
                                                // type, not just mp4, takes the video branch and
                                                // uses video_path.
                                                if (fileType.equalsIgnoreCase("image/jpeg")) {
                                                    // Compares with senderChatId from the latest bind,
                                                    // not from this message's own bind.
                                                    if (senderChatId.equalsIgnoreCase(String.valueOf(qbChatMessagesArrayList.get(position).getSenderId()))) {
                                                        holder.chat_item_layout1_image_iv.setVisibility(View.VISIBLE);
                                                        holder.chat_item_layout2_sender_name_tv.setText(wholeMessageDataPojo.getWholeMessageMemberPojo().getName());
                                                        holder.chat_item_layout1_image_iv.setImageBitmap(bmp);
                                                        holder.chat_item_layout1_content_tv.setVisibility(View.GONE);
                                                    } else {
                                                        holder.chat_item_layout2_image_iv.setVisibility(View.VISIBLE);
                                                        holder.chat_item_layout1_sender_name_tv.setText(wholeMessageDataPojo.getWholeMessageUserPojo().getFirst_name());
                                                        holder.chat_item_layout2_image_iv.setImageBitmap(bmp);
                                                        holder.chat_item_layout2_content_tv.setVisibility(View.GONE);
                                                    }

                                                } else {
                                                    thumbUri = Uri.parse(video_path);
                                                    if (senderChatId.equalsIgnoreCase(String.valueOf(qbChatMessagesArrayList.get(position).getSenderId()))) {
                                                        Toast.makeText(mContext, "Video File 1", Toast.LENGTH_SHORT).show();
                                                        holder.chat_item_layout1_video_vw.setVisibility(View.VISIBLE);
                                                        holder.chat_item_layout2_sender_name_tv.setText(wholeMessageDataPojo.getWholeMessageMemberPojo().getName());
                                                        holder.chat_item_layout1_content_tv.setVisibility(View.GONE);
                                                        holder.chat_item_layout1_video_vw.setVideoURI(thumbUri);
                                                        // Seeks to 100 ms before start so playback begins
                                                        // slightly into the clip.
                                                        holder.chat_item_layout1_video_vw.seekTo(100);
                                                        holder.chat_item_layout1_video_vw.start();
                                                        // The listener is registered after start; once the
                                                        // player is prepared it clears the background and
                                                        // makes the view open the video in another app
                                                        // through ACTION_VIEW.
                                                        holder.chat_item_layout1_video_vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                            @Override
                                                            public void onPrepared(MediaPlayer mp) {
                                                                holder.chat_item_layout1_video_vw.setBackgroundColor(Color.TRANSPARENT);
                                                                holder.chat_item_layout1_video_vw.requestFocus();
                                                                holder.chat_item_layout1_video_vw.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                        // thumbUri is read when the view is clicked, not
                                                                        // when the listener is created.
                                                                        intent.setDataAndType(thumbUri, "video");
                                                                        mContext.startActivity(intent);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(mContext, "Video File 2", Toast.LENGTH_SHORT).show();
                                                        holder.chat_item_layout2_video_vw.setVisibility(View.VISIBLE);
                                                        holder.chat_item_layout1_sender_name_tv.setText(wholeMessageDataPojo.getWholeMessageUserPojo().getFirst_name());
                                                        holder.chat_item_layout2_content_tv.setVisibility(View.GONE);
                                                        holder.chat_item_layout2_video_vw.setVideoURI(thumbUri);
                                                        holder.chat_item_layout2_video_vw.seekTo(100);
                                                        holder.chat_item_layout2_video_vw.start();
                                                        holder.chat_item_layout2_video_vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                            @Override
                                                            public void onPrepared(MediaPlayer mp) {
                                                                holder.chat_item_layout2_video_vw.setBackgroundColor(Color.TRANSPARENT);
                                                                holder.chat_item_layout2_video_vw.requestFocus();
                                                                holder.chat_item_layout2_video_vw.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                        intent.setDataAndType(thumbUri, "video");
                                                                        mContext.startActivity(intent);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            // A null stream leaves no attachment to show, so both text views are
                            // hidden.
                            holder.chat_item_layout1_content_tv.setVisibility(View.GONE);
                            holder.chat_item_layout2_content_tv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(QBResponseException errors) {
                        // A failed download only shows a toast; the bubble views are left
                        // unchanged.
                        Toast.makeText(mContext, "File Downloaded Failed", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // A null attachment entry shows both bubbles and hides the separate attachment
                // block.
                holder.chat_item_layout1.setVisibility(View.VISIBLE);
                holder.chat_item_layout2.setVisibility(View.VISIBLE);
                holder.chat_item_attachment_ll.setVisibility(View.GONE);
            }
        }
    }

    // Copies the stream into a temp file and returns its path
    public static String getDataSource(InputStream stream) throws IOException {
        // A null stream throws a RuntimeException rather than the declared IOException, so callers
        // catching IOException do not catch it.
        if (stream == null) {
            throw new RuntimeException("stream is null");
        } else {
            // createTempFile uses the default temp directory and appends the suffix as given, so
            // the name ends in "dat" with no dot.
            File temp = File.createTempFile("mediaplayertmp", "dat");
            // Asks the runtime to delete the file when the VM exits normally; until then it stays
            // on disk.
            temp.deleteOnExit();
            String tempPath = temp.getAbsolutePath();
            FileOutputStream out = new FileOutputStream(temp);
            // Copies in 128-byte chunks: a 1,000-byte stream needs seven full writes and one of
            // 104 bytes.
            byte[] buf = new byte[128];

            // The body returns on its first pass, so this loop runs exactly once.
            while (true) {
                int numread;
                // read returns -1 at end of stream, and the loop also stops on a 0-byte read.
                while ((numread = stream.read(buf)) > 0) {
                    out.write(buf, 0, numread);
                }

                // Close failures are swallowed, and the path is returned whether or not closing
                // worked.
                try {
                    stream.close();
                    out.close();
                } catch (IOException e) {
                }

                return tempPath;
            }
        }
    }

    // This is to convert bitmap to uri
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // PNG is lossless, so the quality value 100 has no effect on this compression.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // insertImage adds the bitmap to the device's image store with the title "Title" and
        // returns the new row's URI as a string, or null if the insert fails, in which case
        // Uri.parse throws.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    public int getItemCount() {
        // RecyclerView binds positions 0 to size minus 1 of the shared list.
        return qbChatMessagesArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only ever
        // reused for the same position and onCreateViewHolder runs for each new position.
        return position;
    }
}
