/*
 * Feeds a RecyclerView from a list of LadiesWaitingListPojo records, inflating
 * gentleman_waiting_item_view for each row and caching its four text views, image and accept and
 * reject buttons in the holder. The row count follows the list size. setProfileImage turns an
 * item's image path into a URL, prefixing Config.base_url only in debuggable builds, and has
 * Picasso load it into the row image at 400x400.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.models.LadiesWaitingListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * <h3>GentlemanWaitingListAdapter</h3>
 * <p>
 * This is the adapter for the gentleman waiting list.
 */
public class GentlemanWaitingListAdapter extends RecyclerView.Adapter<GentlemanWaitingListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The caller's list is stored, not copied, so changes the caller makes show up here after a
     * notify call.
     */
    private List<LadiesWaitingListPojo> ladiesWaitingListPojos;

    public GentlemanWaitingListAdapter(Context mContext, List<LadiesWaitingListPojo> ladiesWaitingListPojos) {
        this.mContext = mContext;
        this.ladiesWaitingListPojos = ladiesWaitingListPojos;
    }

    /**
     * The lookups run once per inflated row, so recycled rows reuse these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView gentleman_name_tv, gentleman_list_place_tv, gentleman_list_about_tv,
                gentleman_list_description_tv;
        public ImageView gentleman_waiting_icon_iv;
        public CardView card_view;
        public FloatingActionButton gentleman_reject_fab, gentleman_accept_fab;

        public MyViewHolder(View view) {
            super(view);
            gentleman_name_tv = (TextView) view.findViewById(R.id.gentleman_name_tv);
            gentleman_list_place_tv = (TextView) view.findViewById(R.id.gentleman_list_place_tv);
            gentleman_list_about_tv = (TextView) view.findViewById(R.id.gentleman_list_about_tv);
            gentleman_list_description_tv = (TextView) view.findViewById(R.id.gentleman_list_description_tv);
            gentleman_waiting_icon_iv = (ImageView) view.findViewById(R.id.gentleman_waiting_icon_iv);
            gentleman_reject_fab = (FloatingActionButton) view.findViewById(R.id.gentleman_reject_fab);
            gentleman_accept_fab = (FloatingActionButton) view.findViewById(R.id.gentleman_accept_fab);

            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.gentleman_waiting_item_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (ladiesWaitingListPojos.size() > 0) {
        }
    }

    /**
     * <h2>USAGE:</h2>
     * This method is called for setting the profile image.
     * Using piccaso library to set the profile images it caches it so it will load fast.
     * <p>
     * if image is not found or it is corrupt then it replaces it with default put in placeholder and
     * error tag of picasso.
     * <p>
     * SIZE OF IMAGES: Handled it by using a resize property and resized the images to 400X400
     */
    private void setProfileImage(final MyViewHolder holder, final int position) {
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // Tests the FLAG_DEBUGGABLE bit of the running app, so the choice below depends on the
        // build, not on the item.
        boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        String url = null;

        if (isDebuggable) {
            // Debuggable builds treat the stored image as a path relative to the base URL; other
            // builds use it as the full URL.
            url = Config.base_url + ladiesWaitingListPojos.get(position).getImage();
        } else {
            url = ladiesWaitingListPojos.get(position).getImage();
        }

        // Spaces are percent-encoded so the URL parses, e.g. "a b.jpg" becomes "a%20b.jpg".
        url = url.replaceAll(" ", "%20");
        // The raw image is checked as well because in debuggable builds url also holds the prefix,
        // so url may be non-empty while the image is empty.
        if (!url.isEmpty() && !ladiesWaitingListPojos.get(position).getId().isEmpty() &&
                !ladiesWaitingListPojos.get(position).getImage().isEmpty()) {

            // The same drawable shows while loading and on failure; resize fixes the decoded
            // bitmap at 400 by 400 pixels.
            Picasso.with(mContext).load(url).placeholder(R.drawable.side_nav_bar).error(R.drawable.side_nav_bar)
                    .resize(400, 400).into(holder.gentleman_waiting_icon_iv, new Callback() {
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
        return ladiesWaitingListPojos.size();
    }
}
