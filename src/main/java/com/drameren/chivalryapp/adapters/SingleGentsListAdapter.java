/*
 * Shows browsable profiles as cards for BrowseFragmentMale, with name, age, distance, about text
 * and a photo loaded through Picasso. Tapping the photo stores the profile as JSON in shared
 * preferences and opens a ProfileViewFragment in the activity's frame. The accept button sends an
 * invite paired with the saved primary date id. The reject button sends a reject call, removes the
 * profile from the shared list and binds the remaining rows again. Both network calls go through
 * the fragment passed to the constructor, which must be attached to an activity for the profile
 * view to open.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.BrowseFragmentMale;
import com.drameren.chivalryapp.fragments.ProfileViewFragment;
import com.drameren.chivalryapp.models.BrowseSingleLadiesListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SingleGentsListAdapter extends RecyclerView.Adapter<SingleGentsListAdapter.MyViewHolder> {

    private Context mContext;
    private List<BrowseSingleLadiesListPojo> browseSingleLadiesListPojos;
    private BrowseFragmentMale browseFragmentMale;
    private String userGender;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView browse_single_ladies_name_tv, browse_single_ladies_list_age_tv, browse_single_ladies_list_about_tv, browse_single_ladies_list_distance_tv;
        public ImageView browse_single_ladies_icon_iv;
        public FloatingActionButton browse_single_ladies_accept_fab,browse_single_ladies_reject_fab;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            browse_single_ladies_name_tv = (TextView) view.findViewById(R.id.browse_single_ladies_name_tv);
            browse_single_ladies_list_age_tv = (TextView) view.findViewById(R.id.browse_single_ladies_list_age_tv);
            browse_single_ladies_list_about_tv = (TextView) view.findViewById(R.id.browse_single_ladies_list_about_tv);
            browse_single_ladies_list_distance_tv = (TextView) view.findViewById(R.id.browse_single_ladies_list_distance_tv);
            browse_single_ladies_icon_iv = (ImageView) view.findViewById(R.id.browse_single_ladies_icon_iv);

            browse_single_ladies_accept_fab = (FloatingActionButton) view.findViewById(R.id.browse_single_ladies_accept_fab);
            browse_single_ladies_reject_fab = (FloatingActionButton) view.findViewById(R.id.browse_single_ladies_reject_fab);
            card_view = (CardView) view.findViewById(R.id.card_view);

        }
    }


    public SingleGentsListAdapter(Context mContext, List<BrowseSingleLadiesListPojo> browseSingleLadiesListPojos, BrowseFragmentMale browseFragmentMale, String gender) {
        this.mContext = mContext;
        this.browseSingleLadiesListPojos = browseSingleLadiesListPojos;
        this.browseFragmentMale = browseFragmentMale;
        this.userGender = gender;
    }

    @Override
    public SingleGentsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.browse_single_ladies_item_view, parent, false);
        return new SingleGentsListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SingleGentsListAdapter.MyViewHolder holder, final int position) {

        // An empty list binds nothing; the listeners below capture this bind's position.
        if (browseSingleLadiesListPojos.size() > 0) {
            holder.browse_single_ladies_name_tv.setText(browseSingleLadiesListPojos.get(position).getFirst_name());
            // Units are appended to the raw values, e.g. an age of 27 and a distance of 5 show as
            // "27 years" and "5 miles".
            holder.browse_single_ladies_list_age_tv.setText(browseSingleLadiesListPojos.get(position).getAge() + " years");
            holder.browse_single_ladies_list_distance_tv.setText(browseSingleLadiesListPojos.get(position).getDistance() + " miles");
            holder.browse_single_ladies_list_about_tv.setText(browseSingleLadiesListPojos.get(position).getAbout());

            // Tapping the photo opens the full profile in "profile_view" mode.
            holder.browse_single_ladies_icon_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToProfileView("profileview", position);
                }
            });

            holder.browse_single_ladies_accept_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The invite needs a primary date id saved in preferences; when it is null or
                    // empty, only a toast is shown and no request is made.
                    String primary_date_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_PRIMARY_DATE_ID);
                    if (primary_date_id == null || primary_date_id.equalsIgnoreCase("")) {
                        Toast.makeText(mContext, "Select Primary Date", Toast.LENGTH_SHORT).show();
                    } else {
                        browseFragmentMale.callPostBrowseInviteApi(primary_date_id, browseSingleLadiesListPojos.get(position).getId());
                    }
                }
            });

            holder.browse_single_ladies_reject_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reject call is made with the id before the item is removed;
                    // notifyDataSetChanged then binds every row again, so each listener captures
                    // its new position.
                    browseFragmentMale.callPostBrowseRejectApi(browseSingleLadiesListPojos.get(position).getId());
                    browseSingleLadiesListPojos.remove(position);
                    notifyDataSetChanged();
                }
            });

            setProfileImage(holder, position);
        }
    }


    /**
     * Saves the chosen profile as Gson JSON under "browseSingleLadiesListPojo" in the private
     * "Preference" file, then shows ProfileViewFragment; apply() updates the preferences in memory
     * at once and writes them to disk in the background.
     */
    private void goToProfileView(String status, int position) {

        BrowseSingleLadiesListPojo browseSingleLadiesListPojo = browseSingleLadiesListPojos.get(position);
        SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences("Preference", mContext.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(browseSingleLadiesListPojo);
        prefsEditor.putString("browseSingleLadiesListPojo", json);
        prefsEditor.apply();

        // status picks the message argument: "profileinvite" gives "profile_view_invite",
        // "profileview" gives "profile_view", and any other value leaves the arguments null.
        Bundle args = null;
        if (status.equalsIgnoreCase("profileinvite")) {
            args = new Bundle();
            args.putString("message", "profile_view_invite");

        } else if (status.equalsIgnoreCase("profileview")) {
            args = new Bundle();
            args.putString("message", "profile_view");
        }


        Fragment frag = new ProfileViewFragment();
        frag.setArguments(args);
        // Needs browseFragmentMale to be attached, since getActivity() returns null otherwise. The
        // new fragment replaces what is in R.id.frame and goes on the back stack, so Back returns
        // to this list.
        FragmentManager fragmentManager = browseFragmentMale.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    private void setProfileImage(final MyViewHolder holder, final int position) {
        // Debug builds prefix the image path with the configured base URL
        boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        // For example, an image path "img/a b.jpg" becomes base_url + "img/a%20b.jpg" in debug
        // builds and "img/a%20b.jpg" otherwise.
        String productLargeImageUrlTrimmedSpace = "";
        if (isDebuggable) {
            productLargeImageUrlTrimmedSpace = Config.base_url + browseSingleLadiesListPojos.get(position).getImage();
        } else {
            productLargeImageUrlTrimmedSpace = browseSingleLadiesListPojos.get(position).getImage();
        }
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");


        // The raw image field is checked too, because in debug builds the prefixed URL alone
        // cannot show whether the record has an image. If any check fails, the view's pending
        // load is cancelled and it shows the placeholder, not a recycled holder's image.
        if (!productLargeImageUrlTrimmedSpace.isEmpty() && !browseSingleLadiesListPojos.get(position).getId().isEmpty() && !browseSingleLadiesListPojos.get(position).getImage().isEmpty()) {

            // fit() scales to the icon view's measured size and centerCrop fills it; the
            // side_nav_bar drawable shows while loading and on error.
            Picasso.with(mContext).load(productLargeImageUrlTrimmedSpace)
                    .placeholder(R.drawable.side_nav_bar)
                    .error(R.drawable.side_nav_bar)
                    .fit()
                    .centerCrop()
                    .into(holder.browse_single_ladies_icon_iv, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            Picasso.with(mContext).cancelRequest(holder.browse_single_ladies_icon_iv);
            holder.browse_single_ladies_icon_iv.setImageResource(R.drawable.side_nav_bar);
        }
    }


    @Override
    public int getItemCount() {
        // One card per profile in the shared list, so a reject shrinks the count at once.
        return browseSingleLadiesListPojos.size();
    }

}
