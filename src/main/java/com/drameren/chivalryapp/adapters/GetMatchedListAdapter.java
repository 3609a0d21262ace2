/*
 * Feeds a RecyclerView of profile cards from a list of BrowseSingleLadiesListPojo records, showing
 * name, age, distance and about text and loading each card's image with Picasso. The card controls
 * route through the owning BrowseFragmentMale. The image opens ProfileViewFragment in place of
 * R.id.frame. Accept sends an invite with the primary date id kept in preferences. Reject sends a
 * reject call, then drops the item from the shared list and rebinds. goToProfileView hands the
 * chosen item to the next screen as Gson JSON in the "Preference" shared preferences, not in the
 * fragment arguments.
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

/**
 * <h3>GetMatchedListAdapter</h3>
 * <p>
 * This is the adapter for the single ladies browse list.
 */

public class GetMatchedListAdapter extends RecyclerView.Adapter<GetMatchedListAdapter.MyViewHolder> {
    private Context mContext;
    private List<BrowseSingleLadiesListPojo> browseSingleLadiesListPojos;
    /**
     * Must stay attached to an activity while the list is visible, since goToProfileView navigates
     * through its activity's fragment manager.
     */
    private BrowseFragmentMale browseFragmentMale;
    private String userGender;

    public GetMatchedListAdapter(Context mContext, List<BrowseSingleLadiesListPojo> browseSingleLadiesListPojos,
                                 BrowseFragmentMale browseFragmentMaleContext, String userGender) {
        this.mContext = mContext;
        this.browseSingleLadiesListPojos = browseSingleLadiesListPojos;
        this.browseFragmentMale = browseFragmentMaleContext;
        this.userGender = userGender;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.browse_single_ladies_item_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (browseSingleLadiesListPojos.size() > 0) {
            holder.browse_single_ladies_name_tv.setText(browseSingleLadiesListPojos.get(position).getFirst_name());
            // Number and unit are joined as text, e.g. age 25 shows "25 years" and distance 3
            // shows "3 miles".
            holder.browse_single_ladies_list_age_tv.setText(browseSingleLadiesListPojos.get(position).getAge() + " years");
            holder.browse_single_ladies_list_distance_tv.setText(browseSingleLadiesListPojos.get(position).getDistance() + " miles");
            holder.browse_single_ladies_list_about_tv.setText(browseSingleLadiesListPojos.get(position).getAbout());

            // Each listener keeps the position given at bind time; this stays correct because a
            // removal below triggers a full rebind that replaces every listener.
            holder.browse_single_ladies_icon_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToProfileView("profileview", position);
                }
            });

            holder.browse_single_ladies_accept_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent without a primary date: a null or empty stored id only shows
                    // a toast.
                    String dateID = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_PRIMARY_DATE_ID);
                    if (dateID != null && !dateID.equalsIgnoreCase("")) {
                        browseFragmentMale.callPostBrowseInviteApi(dateID, browseSingleLadiesListPojos.get(position)
                                .getId());
                    } else {
                        Toast.makeText(mContext,"Select Primary Date",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.browse_single_ladies_reject_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read before the removal, since afterwards position would point at
                    // the next item.
                    browseFragmentMale.callPostBrowseRejectApi(browseSingleLadiesListPojos.get(position).getId());
                    browseSingleLadiesListPojos.remove(position);
                    // A full rebind gives every row listeners with its new position; e.g.
                    // rejecting row 1 of 3 rebinds the old row 2 as row 1.
                    notifyDataSetChanged();
                }
            });
            setProfileImage(holder, position);
        }
    }

    /**
     * message picks the "message" argument: "profileinvite" gives "profile_view_invite",
     * "profileview" gives "profile_view", and any other value leaves the arguments null.
     */
    private void goToProfileView(String message, int position) {
        BrowseSingleLadiesListPojo browseSingleLadiesListPojo = browseSingleLadiesListPojos.get(position);

        SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(browseSingleLadiesListPojo);
        // The whole item is stored under one fixed key, so each call overwrites the previous
        // profile; apply writes to disk in the background, but the in-memory value can be read at
        // once.
        prefsEditor.putString("browseSingleLadiesListPojo", json);
        prefsEditor.apply();

        Bundle args = null;
        if (message.equalsIgnoreCase("profileinvite")) {
            args = new Bundle();
            args.putString("message", "profile_view_invite");
        } else if (message.equalsIgnoreCase("profileview")) {
            args = new Bundle();
            args.putString("message", "profile_view");
        }
        Fragment frag = new ProfileViewFragment();
        frag.setArguments(args);
        FragmentManager fragmentManager = browseFragmentMale.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment fills R.id.frame, and the back stack entry lets Back
        // return to the browse list.
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * <h2>USAGE:</h2>
     * This method is called for setting the profile image.
     * Using piccaso library to set the profile images it caches it so it will load fast.
     * <p>
     * if image is not found or it is corrupt then it replaces it with default put in placeholder and
     * error tag of picasso.
     * <p>
     * SIZE OF IMAGES: the image is fitted to the view and center-cropped.
     */
    private void setProfileImage(final MyViewHolder holder, final int position) {
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // Debuggable builds prefix Config.base_url to the stored image path; other builds use the
        // stored value as the full URL.
        boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        String url = null;

        if (isDebuggable) {
            url = Config.base_url + browseSingleLadiesListPojos.get(position).getImage();
        } else {
            url = browseSingleLadiesListPojos.get(position).getImage();
        }

        // Spaces are percent-encoded, e.g. "a b.jpg" becomes "a%20b.jpg".
        url = url.replaceAll(" ", "%20");
        // With an empty id or image nothing is loaded: the view's pending load is cancelled and
        // it shows the placeholder.
        if (!url.isEmpty() && !browseSingleLadiesListPojos.get(position).getId().isEmpty() &&
                !browseSingleLadiesListPojos.get(position).getImage().isEmpty()) {

            // fit waits until the image view has been measured and scales the bitmap to its size,
            // and centerCrop fills the view, cutting off any overflow.
            Picasso.with(mContext).load(url).placeholder(R.drawable.side_nav_bar).error(R.drawable.side_nav_bar)
                    .fit().centerCrop().into(holder.browse_single_ladies_icon_iv, new Callback() {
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
        return browseSingleLadiesListPojos.size();
    }

    /**
     * The views are looked up once per inflated card and reused when the card is recycled.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView browse_single_ladies_name_tv, browse_single_ladies_list_about_tv, browse_single_ladies_list_age_tv,
                browse_single_ladies_list_distance_tv;
        public ImageView browse_single_ladies_icon_iv;
        public FloatingActionButton browse_single_ladies_accept_fab, browse_single_ladies_reject_fab;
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


}
