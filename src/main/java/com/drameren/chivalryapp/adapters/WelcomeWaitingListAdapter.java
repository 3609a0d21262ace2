/*
 * Binds waiting-list rows into a RecyclerView from either a BrowseListPojo list or, when
 * femalefragment is non-null, a BrowseLadiesListPojo list; that null test picks the list in
 * binding, image loading and the item count. Rows show the name, the age with a " years" suffix
 * and the distance, and the date title and description are always hidden. The square icon is
 * loaded for both lists, while the circular view is loaded only for the BrowseLadiesListPojo list.
 * In the BrowseListPojo mode onBindViewHolder hands the row to setProfileImage through the
 * browseListPojo field, so that field must be set first.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.WelcomeWaitingFragment;
import com.drameren.chivalryapp.models.BrowseLadiesListPojo;
import com.drameren.chivalryapp.models.BrowseListPojo;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WelcomeWaitingListAdapter extends RecyclerView.Adapter<WelcomeWaitingListAdapter.MyViewHolder> {

    private Context mContext;
    private List<BrowseListPojo> moviesList;
    WelcomeWaitingFragment fragment;
    /**
     * Last row bound in the BrowseListPojo mode, shared between onBindViewHolder and
     * setProfileImage.
     */
    private BrowseListPojo browseListPojo;
    ArrayList<BrowseLadiesListPojo> browseLadiesListPojoArrayList;
    /**
     * Set only by the second constructor; its non-null test selects the ladies list everywhere.
     */
    WelcomeWaitingFragment femalefragment;
    BrowseLadiesListPojo browseLadiesListPojo;


    /**
     * Inner class holding one row's views, which are found once and reused each time RecyclerView
     * recycles the holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView browse_single_males_list_about_tv, browse_single_males_name_tv,
                browse_single_males_list_age_tv, browse_single_males_list_distance_tv;

        public TextView browse_single_males_list_date_title_tv;
        public ImageView browse_single_males_icon_iv;
        public FloatingActionButton browse_single_males_accept_fab, browse_single_males_reject_fab;
        public CircularImageView browse_single_males_guy_profile_cv;
        public TextView browse_single_males_list_date_desc_tv;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            browse_single_males_name_tv = (TextView) view.findViewById(R.id.browse_single_males_name_tv);
            browse_single_males_list_age_tv = (TextView) view.findViewById(R.id.browse_single_males_list_age_tv);
            browse_single_males_list_distance_tv = (TextView) view.findViewById(R.id.browse_single_males_list_distance_tv);
            browse_single_males_list_date_title_tv = (TextView) view.findViewById(R.id.browse_single_males_list_date_title_tv);
            browse_single_males_icon_iv = (ImageView) view.findViewById(R.id.browse_single_males_icon_iv);
            browse_single_males_accept_fab = (FloatingActionButton) view.findViewById(R.id.browse_single_males_accept_fab);
            browse_single_males_reject_fab = (FloatingActionButton) view.findViewById(R.id.browse_single_males_reject_fab);
            browse_single_males_guy_profile_cv = (CircularImageView) view.findViewById(R.id.browse_single_males_guy_profile_cv);
            browse_single_males_list_date_desc_tv = (TextView) view.findViewById(R.id.browse_single_males_list_date_desc_tv);

            // Hidden regardless of mode; the circular view's visibility is not touched here, so
            // the layout decides it.
            browse_single_males_list_date_title_tv.setVisibility(View.GONE);
            browse_single_males_list_date_desc_tv.setVisibility(View.GONE);

            card_view = (CardView) view.findViewById(R.id.card_view);

        }
    }


    /**
     * BrowseListPojo mode: femalefragment stays null, so only moviesList is read.
     */
    public WelcomeWaitingListAdapter(Context mContext, List<BrowseListPojo> moviesList, WelcomeWaitingFragment fragment) {
        this.mContext = mContext;
        this.moviesList = moviesList;
        this.fragment = fragment;
    }

    /**
     * BrowseLadiesListPojo mode; moviesList stays null here, so femalefragment must be non-null
     * for this list to be used.
     */
    public WelcomeWaitingListAdapter(Context mContext, ArrayList<BrowseLadiesListPojo> browseLadiesListPojoArrayList, WelcomeWaitingFragment femalefragment) {
        this.mContext = mContext;
        this.browseLadiesListPojoArrayList = browseLadiesListPojoArrayList;
        this.femalefragment = femalefragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.welcome_screen_waiting_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if (femalefragment != null) {
            // Age gets a unit suffix, so an age of 25 shows as "25 years".
            holder.browse_single_males_name_tv.setText(browseLadiesListPojoArrayList.get(position).getName());
            holder.browse_single_males_list_age_tv.setText(browseLadiesListPojoArrayList.get(position).getAge() + " years");
            holder.browse_single_males_list_distance_tv.setText(browseLadiesListPojoArrayList.get(position).getDistance());
            setProfileImage(holder, position);
            setGuyProfileImage(holder, position);
        } else {
            // Assigned before setProfileImage, which reads this field instead of moviesList.
            browseListPojo = moviesList.get(position);
            holder.browse_single_males_name_tv.setText(browseListPojo.getName());
            holder.browse_single_males_list_age_tv.setText(browseListPojo.getAge() + " years");
            holder.browse_single_males_list_distance_tv.setText(browseListPojo.getDistance());
            setProfileImage(holder, position);
        }


    }

    /**
     * Only the ladies list supplies a URL here; in the other mode the string stays empty, so the
     * circular view gets the placeholder and no load starts.
     */
    private void setGuyProfileImage(final MyViewHolder holder, final int position) {

        String productLargeImageUrlTrimmedSpace = "";

        if (femalefragment != null) {
            productLargeImageUrlTrimmedSpace = browseLadiesListPojoArrayList.get(position).getImage();
        } 

        // Spaces are encoded, so "a b.png" becomes "a%20b.png"; an all-space string becomes
        // "%20%20%20", which is non-empty and so is still loaded.
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");

        // Picasso rejects an empty path, so an empty URL skips the load: the view's pending load
        // is cancelled and it shows the placeholder.
        if (!productLargeImageUrlTrimmedSpace.isEmpty()) {

            // The placeholder shows while loading and the error drawable replaces a failed load;
            // fit plus centerCrop scale to the view's measured size and crop the overflow.
            Picasso.with(mContext)
                    .load(productLargeImageUrlTrimmedSpace)
                    .placeholder(R.drawable.side_nav_bar)
                    .error(R.drawable.side_nav_bar)
                    .fit()
                    .centerCrop()
                    .into(holder.browse_single_males_guy_profile_cv, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });


        } else {
            // Cancelling first stops a load started for this recycled holder's previous row from
            // overwriting the placeholder.
            Picasso.with(mContext).cancelRequest(holder.browse_single_males_guy_profile_cv);
            holder.browse_single_males_guy_profile_cv.setImageResource(R.drawable.side_nav_bar);
        }
    }

    /**
     * Loads the square icon, from getDate_image in the BrowseLadiesListPojo mode or from the bound
     * BrowseListPojo's getImage otherwise, with the same encoding and placeholder rules as
     * setGuyProfileImage.
     */
    private void setProfileImage(final MyViewHolder holder, final int position) {

        String productLargeImageUrlTrimmedSpace = "";

        if (femalefragment != null) {
            productLargeImageUrlTrimmedSpace = browseLadiesListPojoArrayList.get(position).getDate_image();
        } else {
            productLargeImageUrlTrimmedSpace = browseListPojo.getImage();
        }
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");

        if (!productLargeImageUrlTrimmedSpace.isEmpty()) {

            Picasso.with(mContext)
                    .load(productLargeImageUrlTrimmedSpace)
                    .placeholder(R.drawable.side_nav_bar)
                    .error(R.drawable.side_nav_bar)
                    .fit()
                    .centerCrop()
                    .into(holder.browse_single_males_icon_iv, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });


        } else {
            // Same cancel-then-placeholder order as for the circular view, for the same recycling
            // reason.
            Picasso.with(mContext).cancelRequest(holder.browse_single_males_icon_iv);
            holder.browse_single_males_icon_iv.setImageResource(R.drawable.side_nav_bar);
        }
    }

    @Override
    public int getItemCount() {
        // Counts whichever list the constructor supplied, using the same femalefragment test as
        // binding.
        return femalefragment != null ? browseLadiesListPojoArrayList.size() : moviesList.size();
    }
}
