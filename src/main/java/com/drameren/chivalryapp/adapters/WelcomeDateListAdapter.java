/*
 * Shows a list of DateListPojo entries as cards with a title, a description and an image loaded by
 * Picasso, with no click handling. onBindViewHolder stores the current entry in the dateListPojo
 * field, and setProfileImage reads the image URL from that field, so the bind must assign it
 * first.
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
import com.drameren.chivalryapp.fragments.WelcomeDateFragment;
import com.drameren.chivalryapp.models.DateListPojo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WelcomeDateListAdapter extends RecyclerView.Adapter<WelcomeDateListAdapter.MyViewHolder> {

    private List<DateListPojo> moviesList;
    private Context mContext;
    /**
     * Holds the entry currently being bound, and setProfileImage reads its image URL from this
     * field.
     */
    private DateListPojo dateListPojo;
    WelcomeDateFragment fragment;

    public WelcomeDateListAdapter(Context mContext, List<DateListPojo> moviesList, WelcomeDateFragment fragment) {
        this.mContext = mContext;
        this.moviesList = moviesList;
        this.fragment = fragment;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView gent_date_name_tv, gent_date_desc_tv;
        public ImageView gent_date_icon_iv;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            gent_date_name_tv = (TextView) view.findViewById(R.id.gent_date_name_tv);
            gent_date_desc_tv = (TextView) view.findViewById(R.id.gent_date_desc_tv);
            gent_date_icon_iv = (ImageView) view.findViewById(R.id.gent_date_icon_iv);
            card_view = (CardView) view.findViewById(R.id.card_view);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent's context. RecyclerView attaches it, so attachToRoot
        // is false.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.welcome_screen_gent_date_item_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Assigned before setProfileImage runs, because that method takes the URL from this field
        // and ignores position.
        dateListPojo = moviesList.get(position);
        holder.gent_date_name_tv.setText(dateListPojo.getTitle());
        holder.gent_date_desc_tv.setText(dateListPojo.getDesc());
        setProfileImage(holder, position);
    }

    /**
     * Either starts a load or resets the view to the placeholder, so a recycled row does not show
     * a stale image.
     */
    private void setProfileImage(final MyViewHolder holder, final int position) {
        String imgUrl = dateListPojo.getImage();
        // Spaces are percent-encoded, so "beach trip.jpg" becomes "beach%20trip.jpg".
        imgUrl = imgUrl.replaceAll(" ", "%20");
        // An empty URL starts no load, and the recycled view shows the placeholder.
        if (!imgUrl.isEmpty()) {
            // fit() and centerCrop() scale the image to fill the icon view, and the same drawable
            // is used while loading and on error.
            Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.side_nav_bar).error(R.drawable.side_nav_bar).fit().centerCrop().into(holder.gent_date_icon_iv, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        } else {
            Picasso.with(mContext).cancelRequest(holder.gent_date_icon_iv);
            holder.gent_date_icon_iv.setImageResource(R.drawable.side_nav_bar);
        }
    }


    @Override
    public int getItemCount() {
        return moviesList.size();
    }

}
