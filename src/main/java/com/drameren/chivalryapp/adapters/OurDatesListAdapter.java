/*
 * Shows the user's dates as cards with a name, a description and an icon loaded through Picasso.
 * Tapping a card's icon turns that entry into JSON with Gson, saves it under
 * "homeOurDatesListPojo" in the "datePreference" shared preferences and passes the same JSON in a
 * Bundle to a new CreateYourDateFragment. That fragment replaces the content of R.id.frame and
 * goes on the back stack. Icon URLs are built as in the profile list: base_url is prefixed in
 * debuggable builds, and spaces become %20.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.CreateYourDateFragment;
import com.drameren.chivalryapp.fragments.DashboardFragment;
import com.drameren.chivalryapp.models.HomeOurDatesListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OurDatesListAdapter extends RecyclerView.Adapter<OurDatesListAdapter.MyViewHolder> {
    private Context mContext;

    private List<HomeOurDatesListPojo> homeOurDatesListPojos;
    /**
     * Its activity supplies the FragmentManager for the edit screen, so it must be attached when
     * an icon is tapped.
     */
    DashboardFragment fragment;
    public OurDatesListAdapter(Context mContext, List<HomeOurDatesListPojo> homeOurDatesListPojos, DashboardFragment fragment) {
        this.mContext = mContext;
        this.homeOurDatesListPojos = homeOurDatesListPojos;

        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_recently_accepted_item_view, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView home_our_date_desc_tv;
        public TextView home_our_date_name_tv;
        public ImageView home_our_date_icon_iv;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);

            home_our_date_desc_tv = (TextView) view.findViewById(R.id.home_our_date_desc_tv);
            home_our_date_name_tv = (TextView) view.findViewById(R.id.home_our_date_name_tv);
            home_our_date_icon_iv = (ImageView) view.findViewById(R.id.home_our_date_icon_iv);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.home_our_date_desc_tv.setText(homeOurDatesListPojos.get(position).getDescription());
        holder.home_our_date_name_tv.setText(homeOurDatesListPojos.get(position).getName());

        setProfileImage(holder, position);

        // Each bind sets a new listener, so a recycled icon always opens the position it is bound
        // with now.
        holder.home_our_date_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToEditOurDate("status", position);
            }
        });
    }

    /**
     * The entry is stored under the same key in shared preferences and in the Bundle, so
     * CreateYourDateFragment can read it from either.
     */
    private void goToEditOurDate(String status, int position) {
        HomeOurDatesListPojo homeOurDatesListPojo = homeOurDatesListPojos.get(position);

        SharedPreferences.Editor sharedPreferences = mContext.getSharedPreferences("datePreference",Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(homeOurDatesListPojo);
        sharedPreferences.putString("homeOurDatesListPojo",json);
        // apply() writes to disk in the background; the Bundle still carries the JSON if the new
        // fragment reads it before that write finishes.
        sharedPreferences.apply();

        final Bundle bundle = new Bundle();
        // The "our_date_edit" message tells the create screen to open in edit mode for the passed
        // entry.
        bundle.putString("message", "our_date_edit");
        bundle.putString("homeOurDatesListPojo",json);

        android.support.v4.app.Fragment frag = new CreateYourDateFragment();
        frag.setArguments(bundle);
        android.support.v4.app.FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        // With a null back-stack name, pressing back pops this transaction and brings the
        // dashboard back.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void setProfileImage(final MyViewHolder holder,final int position) {

        String productLargeImageUrlTrimmedSpace;

        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // Debuggable builds get base_url in front of the relative image path; release builds use
        // the path as given.
        boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // Debug builds get relative paths that need the base URL in front
        if(isDebuggable) {
            productLargeImageUrlTrimmedSpace = Config.base_url+homeOurDatesListPojos.get(position).getImage();
        } else {
            productLargeImageUrlTrimmedSpace = homeOurDatesListPojos.get(position).getImage();
        }

        // Only literal spaces are encoded; for example "a b.png" becomes "a%20b.png".
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ","%20");
        // Rows with an empty URL, id or image skip the load and show the placeholder, not what
        // a recycled icon last showed.
        if(!productLargeImageUrlTrimmedSpace.isEmpty() && !homeOurDatesListPojos.get(position).getId().isEmpty() &&
                !homeOurDatesListPojos.get(position).getImage().isEmpty()) {

            Picasso.with(mContext).load(productLargeImageUrlTrimmedSpace)
                    .placeholder(R.drawable.side_nav_bar)
                    .error(R.drawable.side_nav_bar)
                    .fit()
                    .centerCrop()
                    .into(holder.home_our_date_icon_iv, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else {
            // Cancelling first keeps a pending load for an earlier row from landing in this
            // recycled view after the placeholder is set.
            Picasso.with(mContext).cancelRequest(holder.home_our_date_icon_iv);
            holder.home_our_date_icon_iv.setImageResource(R.drawable.side_nav_bar);
        }
    }

    @Override
    public int getItemCount() {
        // The card count is the size of the list passed to the constructor.
        return homeOurDatesListPojos.size();
    }
}
