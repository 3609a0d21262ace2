/*
 * Shows a list of BrowseListPojo entries as cards with name, age, distance and a photo loaded by
 * Picasso, with no click handling. onBindViewHolder stores the current entry in the browseListPojo
 * field, and setProfileImage reads the URL from that field. Because of this, the two calls must
 * run in that order for each row.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.WelcomeBrowseFragment;
import com.drameren.chivalryapp.models.BrowseListPojo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WelcomeBrowseListAdapter extends RecyclerView.Adapter<WelcomeBrowseListAdapter.MyViewHolder> {

    private List<BrowseListPojo> browseListPojoList;
    private Context mContext;
    /**
     * Scratch field holding the entry being bound. It is only meaningful from its assignment in
     * onBindViewHolder until the image load that bind starts.
     */
    private BrowseListPojo browseListPojo;
    WelcomeBrowseFragment fragment;

    public WelcomeBrowseListAdapter(Context context, List<BrowseListPojo> browseListPojoList, WelcomeBrowseFragment fragment) {
        this.mContext = context;
        this.browseListPojoList = browseListPojoList;
        this.fragment = fragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView gent_browse_name_tv, gent_browse_age_tv, gent_browse_distance_tv;
        public ImageView gent_browse_icon_iv, gent_browse_dot_tv;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            gent_browse_name_tv = (TextView) view.findViewById(R.id.gent_browse_name_tv);
            gent_browse_age_tv = (TextView) view.findViewById(R.id.gent_browse_age_tv);
            gent_browse_icon_iv = (ImageView) view.findViewById(R.id.gent_browse_icon_iv);
            gent_browse_dot_tv = (ImageView) view.findViewById(R.id.gent_browse_dot_tv);
            gent_browse_distance_tv = (TextView) view.findViewById(R.id.gent_browse_distance_tv);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    @Override
    public WelcomeBrowseListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used for inflation, and attachToRoot is false because
        // RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.welcome_screen_gent_browse_item_view, parent, false);
        return new WelcomeBrowseListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WelcomeBrowseListAdapter.MyViewHolder holder, final int position) {
        // This assignment must come before setProfileImage, which takes the image URL from this
        // field and not from position.
        browseListPojo = browseListPojoList.get(position);
        holder.gent_browse_name_tv.setText(browseListPojo.getName());
        holder.gent_browse_age_tv.setText(browseListPojo.getAge());
        holder.gent_browse_distance_tv.setText(browseListPojo.getDistance());
        // The image is set on every bind, so a recycled row never keeps an earlier photo.
        setProfileImage(holder, position);
    }

    /**
     * The URL comes from browseListPojo, so this method relies on the entry that onBindViewHolder
     * has just stored.
     */
    private void setProfileImage(final WelcomeBrowseListAdapter.MyViewHolder holder, final int position) {
        String imgUrl = browseListPojo.getImage();
        // Spaces become %20; for example, "a b.png" becomes "a%20b.png". Other characters are left
        // unchanged.
        imgUrl = imgUrl.replaceAll(" ", "%20");
        // With an empty URL no load starts: the view's pending load is cancelled and it shows the
        // placeholder.
        if (!imgUrl.isEmpty()) {
            // The same drawable covers both the loading and the failure states. fit() with
            // centerCrop() fills the view's measured size.
            Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.side_nav_bar).error(R.drawable.side_nav_bar).fit().centerCrop().into(holder.gent_browse_icon_iv, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        } else {
            Picasso.with(mContext).cancelRequest(holder.gent_browse_icon_iv);
            holder.gent_browse_icon_iv.setImageResource(R.drawable.side_nav_bar);
        }
    }


    @Override
    public int getItemCount() {
        return browseListPojoList.size();
    }

}
