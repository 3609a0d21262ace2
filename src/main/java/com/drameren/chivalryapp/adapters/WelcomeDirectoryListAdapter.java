/*
 * Feeds a RecyclerView with profile cards in one of two modes, picked by which constructor built
 * the adapter: a list of BrowseListPojo entries, or a list of BrowseLadiesListPojo entries when
 * femalefragment is non-null. Every mode check tests femalefragment, including those in the
 * holder, in binding, in the image loaders and in the item count, so the mode stays fixed for the
 * adapter's life. onBindViewHolder writes the text fields and then calls the image loaders, which
 * load URLs through Picasso into the row's views with a drawable placeholder. In the
 * BrowseListPojo mode the current row's item reaches setProfileImage through the browseListPojo
 * field rather than as an argument.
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
import com.drameren.chivalryapp.fragments.WelcomeDirectoryFragment;
import com.drameren.chivalryapp.models.BrowseLadiesListPojo;
import com.drameren.chivalryapp.models.BrowseListPojo;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WelcomeDirectoryListAdapter extends RecyclerView.Adapter<WelcomeDirectoryListAdapter.MyViewHolder> {

    private Context mContext;
    private List<BrowseListPojo> moviesList;
    WelcomeDirectoryFragment fragment;
    /**
     * Holds the row last bound in the BrowseListPojo mode; onBindViewHolder sets it and the image
     * loaders read it during that same bind.
     */
    private BrowseListPojo browseListPojo;
    ArrayList<BrowseLadiesListPojo> browseLadiesListPojoArrayList;
    /**
     * Non-null only when the second constructor is given a non-null fragment; this is the switch
     * every mode check reads.
     */
    WelcomeDirectoryFragment femalefragment;
    BrowseLadiesListPojo browseLadiesListPojo;


    /**
     * Inner (non-static) class, so its constructor reads the enclosing adapter's femalefragment;
     * the views are looked up once per inflated row and reused whenever RecyclerView recycles the
     * holder.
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

            // Visibility is set once, when the holder is created, not on each bind; that works
            // because the adapter's mode never changes after construction. The date title, date
            // description and circular image appear only in the BrowseLadiesListPojo mode.
            if (femalefragment!=null) {
                browse_single_males_list_date_title_tv.setVisibility(View.VISIBLE);
                browse_single_males_list_date_desc_tv.setVisibility(View.VISIBLE);
                browse_single_males_guy_profile_cv.setVisibility(View.VISIBLE);
            } else {
                browse_single_males_list_date_title_tv.setVisibility(View.GONE);
                browse_single_males_list_date_desc_tv.setVisibility(View.GONE);
                browse_single_males_guy_profile_cv.setVisibility(View.GONE);
            }
            card_view = (CardView) view.findViewById(R.id.card_view);

        }
    }


    /**
     * Builds the adapter in the BrowseListPojo mode: femalefragment stays null, so the ladies list
     * is never read.
     */
    public WelcomeDirectoryListAdapter(Context mContext, List<BrowseListPojo> moviesList, WelcomeDirectoryFragment fragment) {
        this.mContext = mContext;
        this.moviesList = moviesList;
        this.fragment = fragment;
    }

    /**
     * Builds the adapter in the BrowseLadiesListPojo mode; moviesList stays null here, so
     * femalefragment must be non-null for every mode check to pick this list.
     */
    public WelcomeDirectoryListAdapter(Context mContext, ArrayList<BrowseLadiesListPojo> browseLadiesListPojoArrayList, WelcomeDirectoryFragment femalefragment) {
        this.mContext = mContext;
        this.browseLadiesListPojoArrayList = browseLadiesListPojoArrayList;
        this.femalefragment = femalefragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.welcome_screen_directory_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if (femalefragment != null) {
            // The name gets a trailing comma and space, so a name of "Anna" shows as "Anna, ".
            holder.browse_single_males_name_tv.setText(browseLadiesListPojoArrayList.get(position).getName() + ", ");
            holder.browse_single_males_list_age_tv.setText(browseLadiesListPojoArrayList.get(position).getAge());
            holder.browse_single_males_list_distance_tv.setText(browseLadiesListPojoArrayList.get(position).getDistance());
            holder.browse_single_males_list_date_title_tv.setText(browseLadiesListPojoArrayList.get(position).getDate_title());
            holder.browse_single_males_list_date_desc_tv.setText(browseLadiesListPojoArrayList.get(position).getDesc());
            // setProfileImage fills the square icon from getDate_image, and setGuyProfileImage
            // fills the circular view from getImage.
            setProfileImage(holder, position);
            setGuyProfileImage(holder, position);
        } else {
            // Must be assigned before setProfileImage runs, because in this mode that method reads
            // this field instead of indexing moviesList.
            browseListPojo = moviesList.get(position);
            holder.browse_single_males_name_tv.setText(browseListPojo.getName() + ", ");
            holder.browse_single_males_list_age_tv.setText(browseListPojo.getAge());
            holder.browse_single_males_list_distance_tv.setText(browseListPojo.getDistance());
            // Only the square icon is loaded here; the holder keeps the circular view hidden in
            // this mode.
            setProfileImage(holder, position);
        }


    }

    /**
     * Loads the row's getImage URL into the circular profile view after encoding spaces, so "my
     * pic.jpg" becomes "my%20pic.jpg".
     */
    private void setGuyProfileImage(final MyViewHolder holder, final int position) {

        String productLargeImageUrlTrimmedSpace = "";

        if (femalefragment != null) {
            productLargeImageUrlTrimmedSpace = browseLadiesListPojoArrayList.get(position).getImage();
        } else {
            // Reached only when called in the BrowseListPojo mode, where it reads the item set by
            // onBindViewHolder.
            productLargeImageUrlTrimmedSpace = browseListPojo.getImage();
        }

        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");

        // Picasso rejects an empty path, so an empty URL skips loading and shows the placeholder.
        if (!productLargeImageUrlTrimmedSpace.isEmpty()) {

            // The placeholder shows while loading and the error drawable replaces a failed load;
            // fit plus centerCrop scale the image to the view's measured size and crop the
            // overflow.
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
            // landing after the placeholder is set.
            Picasso.with(mContext).cancelRequest(holder.browse_single_males_guy_profile_cv);
            holder.browse_single_males_guy_profile_cv.setImageResource(R.drawable.side_nav_bar);
        }
    }

    /**
     * Loads the square icon, from getDate_image in the BrowseLadiesListPojo mode or from the bound
     * BrowseListPojo's getImage otherwise, with the same space encoding and placeholder handling
     * as setGuyProfileImage.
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
