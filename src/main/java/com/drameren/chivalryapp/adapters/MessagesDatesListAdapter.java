/*
 * Lists dates as a name and an image loaded with Picasso. Tapping a row's image stores the date's
 * id in MessagesFragment's static dateIdForMessage and asks the fragment for either the message
 * invites or the matches of that date, chosen by the fragment's static isMatchSelected flag. Image
 * URLs are built per row in setProfileImage, with Config.base_url put in front only in debuggable
 * builds.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.MessagesFragment;
import com.drameren.chivalryapp.models.MessagesDatesListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessagesDatesListAdapter extends RecyclerView.Adapter<MessagesDatesListAdapter.MyViewHolder> {

    /**
     * Held by reference; each item supplies a name, an image path or URL, and an id.
     */
    private List<MessagesDatesListPojo> messagesDatesListPojos;
    private Context mContext;
    /**
     * Receives the list request made when a row's image is tapped.
     */
    private MessagesFragment messagesFragment;

    public MessagesDatesListAdapter(Context mContext, List<MessagesDatesListPojo> messagesDatesListPojos
            , MessagesFragment messagesFragment) {
        this.mContext = mContext;
        this.messagesDatesListPojos = messagesDatesListPojos;
        this.messagesFragment=messagesFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.messages_date_list_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if(messagesDatesListPojos.size()>0) {
            holder.messages_date_name_tv.setText(messagesDatesListPojos.get(position).getName());
            setProfileImage(holder, position);
            // The listener captures the bind-time position and is replaced on each bind, so a
            // recycled row requests data for the item it now shows.
            holder.messages_date_icon_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before either request is made, so the id is already in place when the
                    // fragment call runs.
                    MessagesFragment.dateIdForMessage=messagesDatesListPojos.get(position).getId();
                    // With isMatchSelected false the invite list is requested, otherwise the match
                    // list, both for the same id.
                    if(!MessagesFragment.isMatchSelected)
                        messagesFragment.callGetMessageInviteListApi(messagesDatesListPojos.get(position).getId());
                    else
                        messagesFragment.callGetMatchListApi(messagesDatesListPojos.get(position).getId());
                }
            });
        }
    }

    private void setProfileImage(final MyViewHolder holder, final int position) {


        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // Tests the FLAG_DEBUGGABLE bit of the installed app's flags, so the branch depends on the
        // build, not on the item.
        boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        String productLargeImageUrl;
        if (isDebuggable) {
            // Debuggable builds treat the image as a path relative to Config.base_url; other
            // builds use it as the whole URL.
            productLargeImageUrl = Config.base_url + messagesDatesListPojos.get(position).getImage();
        } else {
            productLargeImageUrl = messagesDatesListPojos.get(position).getImage();
        }
        // Only spaces are encoded: "photos/my pic.jpg" becomes "photos/my%20pic.jpg", and every
        // other character stays as it is.
        final String productLargeImageUrlTrimmedSpace = productLargeImageUrl.replaceAll(" ", "%20");

        // An empty URL, id or image path skips the load, and the ImageView shows the placeholder
        // instead of what a recycled view last showed.
        if(productLargeImageUrlTrimmedSpace.isEmpty()||messagesDatesListPojos.get(position).getId().isEmpty()
                ||messagesDatesListPojos.get(position).getImage().isEmpty())
        {
            // Cancelling first keeps a load still running for the row's earlier item from
            // finishing later and replacing the placeholder.
            Picasso.with(mContext).cancelRequest(holder.messages_date_icon_iv);
            holder.messages_date_icon_iv.setImageResource(R.drawable.side_nav_bar);
        }
        else {
            // One drawable serves as placeholder while loading and as fallback on failure; fit
            // waits for the view's measured size and scales to it, and centerCrop fills that size,
            // cropping what overflows.
            Picasso.with(mContext).load(productLargeImageUrlTrimmedSpace)
                    .placeholder(R.drawable.side_nav_bar)   // optional
                    .error(R.drawable.side_nav_bar)      // optional
                    .fit()                        // optional
                    .centerCrop()
                    .into(holder.messages_date_icon_iv, new Callback() {
                        // Both callbacks are empty, so a load's outcome shows only as the image or
                        // the error drawable.
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return messagesDatesListPojos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView card_view;
        public TextView messages_date_name_tv;
        public ImageView messages_date_icon_iv;

        public MyViewHolder(View view) {
            super(view);

            messages_date_name_tv = (TextView) view.findViewById(R.id.messages_date_name_tv);
            messages_date_icon_iv = (ImageView) view.findViewById(R.id.messages_date_icon_iv);
            card_view = (CardView) view.findViewById(R.id.card_view);

        }
    }
}
