/*
 * Lists the user's own dates inside a dialog opened from ProfileViewFragment, so that one can be
 * passed to the fragment's invite call together with girlId. It reuses the dashboard card layout.
 * The view holder reshapes each card once, hiding the action buttons, a divider view and the
 * description and showing the details block and a selection area. Tapping the selection area sends
 * the date's id and girlId through callPostBrowseInviteApi and closes the dialog. The edit button
 * opens the date editor through the same preference handoff as the dashboard list.
 */
package com.drameren.chivalryapp.adapters;

import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.CreateYourDateFragment;
import com.drameren.chivalryapp.fragments.ProfileViewFragment;
import com.drameren.chivalryapp.models.HomeYouOwnDatesListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class YourOwnDatesListSelectionAdapter extends RecyclerView.Adapter<YourOwnDatesListSelectionAdapter.MyViewHolder> {

    private Context mContext;
    private List<HomeYouOwnDatesListPojo> homeYouOwnDatesListPojos;
    /**
     * Passed unchanged to every invite call as its second argument.
     */
    String girlId;
    /**
     * The dialog that holds this list; a selection dismisses it right after the invite call is
     * made.
     */
    Dialog dialog;

    ProfileViewFragment fragment;

    /**
     * Holds the card's views; only the edit button among the action controls is wired, and the
     * rest of the button row stays hidden.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView home_recent_updated_matches_tv, home_recent_updated_name_tv, home_recent_updated_desc_tv;
        public ImageView home_recent_updated_icon_iv;
        public FloatingActionButton home_your_own_dates_edit_fb;
        public LinearLayout home_your_own_dates_buttons_ll, home_your_own_dates_details_ll;
        public View home_your_own_dates_view;
        public RelativeLayout home_your_own_dates_selection;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            home_recent_updated_matches_tv = (TextView) view.findViewById(R.id.home_recent_updated_matches_tv);
            home_recent_updated_name_tv = (TextView) view.findViewById(R.id.home_recent_updated_name_tv);
            home_recent_updated_desc_tv = (TextView) view.findViewById(R.id.home_recent_updated_desc_tv);
            home_recent_updated_icon_iv = (ImageView) view.findViewById(R.id.home_recent_updated_icon_iv);
            home_your_own_dates_edit_fb = (FloatingActionButton) view.findViewById(R.id.home_your_own_dates_edit_fab);
            home_your_own_dates_buttons_ll = (LinearLayout) view.findViewById(R.id.home_your_own_dates_buttons_ll);
            // Visibility is fixed here, when the holder is created, not on each bind; no bind
            // changes it, so recycled holders keep this selection-mode look.
            home_your_own_dates_buttons_ll.setVisibility(View.GONE);
            home_your_own_dates_details_ll = (LinearLayout) view.findViewById(R.id.home_your_own_dates_details_ll);
            home_your_own_dates_details_ll.setVisibility(View.VISIBLE);
            home_your_own_dates_view = view.findViewById(R.id.home_your_own_dates_view);
            home_your_own_dates_view.setVisibility(View.GONE);
            home_your_own_dates_selection = (RelativeLayout) view.findViewById(R.id.home_your_own_dates_selection);
            home_your_own_dates_selection.setVisibility(View.VISIBLE);
            card_view = view.findViewById(R.id.card_view);
            // The description is hidden, so the text bound to it in onBindViewHolder never shows.
            home_recent_updated_desc_tv.setVisibility(View.GONE);
        }
    }

    public YourOwnDatesListSelectionAdapter(Context mContext, List<HomeYouOwnDatesListPojo> homeYouOwnDatesListPojos, ProfileViewFragment fragment, String girlId, Dialog dialog) {
        this.mContext = mContext;
        this.homeYouOwnDatesListPojos = homeYouOwnDatesListPojos;
        this.fragment = fragment;
        this.girlId = girlId;
        this.dialog = dialog;
    }

    @Override
    public YourOwnDatesListSelectionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_your_own_dates_item_view, parent, false);

        return new YourOwnDatesListSelectionAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final YourOwnDatesListSelectionAdapter.MyViewHolder holder, final int position) {

        if (homeYouOwnDatesListPojos.size() > 0) {
            holder.home_recent_updated_matches_tv.setText(homeYouOwnDatesListPojos.get(position).getMatches() + " matches");
            holder.home_recent_updated_name_tv.setText(homeYouOwnDatesListPojos.get(position).getName());
            holder.home_recent_updated_desc_tv.setText(homeYouOwnDatesListPojos.get(position).getDescription());
            // Images follow the same URL rules as the dashboard list.
            setProfileImage(holder, position);

            // Making button clickable
            holder.home_your_own_dates_selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the tapped date's id and girlId, then closes the dialog. The position
                    // captured at bind time is used, and this adapter never removes items itself.
                    fragment.callPostBrowseInviteApi(homeYouOwnDatesListPojos.get(position).getId(), girlId);
                    dialog.dismiss();
                }
            });

            holder.home_your_own_dates_edit_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike a selection, editing does not dismiss the dialog.
                    goToCreateowndate("status", position);
                }
            });
        }
    }

    /**
     * Same handoff as the dashboard adapter: the item is stored as JSON under
     * "homeYouOwnDatesListPojo" in "Preference", and the "message" argument "your_date_edit" is
     * passed to the editor fragment.
     */
    private void goToCreateowndate(String status, int position) {
        HomeYouOwnDatesListPojo homeYouOwnDatesListPojo = homeYouOwnDatesListPojos.get(position);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(homeYouOwnDatesListPojo);
        editor.putString("homeYouOwnDatesListPojo", json);
        editor.apply();
        Bundle bundle = new Bundle();
        bundle.putString("message", "your_date_edit");
        Fragment frag = new CreateYourDateFragment();
        frag.setArguments(bundle);

        // Uses the activity that hosts ProfileViewFragment; the editor replaces R.id.frame and
        // goes on the back stack, so Back returns to the previous screen.
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * base_url is prefixed to the image path only in debuggable builds, and spaces become %20,
     * e.g. "a b.png" becomes "a%20b.png".
     */
    private void setProfileImage(final YourOwnDatesListSelectionAdapter.MyViewHolder holder, final int position) {

        String productLargeImageUrlTrimmedSpace;
        ApplicationInfo appInfo = mContext.getApplicationInfo();

        boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if (isDebuggable) {
            productLargeImageUrlTrimmedSpace = Config.base_url + homeYouOwnDatesListPojos.get(position).getImage();
        } else {
            productLargeImageUrlTrimmedSpace = homeYouOwnDatesListPojos.get(position).getImage();
        }


        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");


        // A load starts only when the URL, the id and the raw image value are all non-empty; this
        // method has no other branch, so otherwise the image view is left as it is.
        if (!productLargeImageUrlTrimmedSpace.isEmpty() && !homeYouOwnDatesListPojos.get(position).getId().isEmpty() && !homeYouOwnDatesListPojos.get(position).getImage().isEmpty()) {
            // The placeholder and the error image are the same drawable; fit().centerCrop() scales
            // the image to the view's measured size and crops what overflows.
            Picasso.with(mContext)
                    .load(productLargeImageUrlTrimmedSpace)

                    .placeholder(R.drawable.side_nav_bar)
                    .error(R.drawable.side_nav_bar).fit().centerCrop()
                    .into(holder.home_recent_updated_icon_iv, new Callback() {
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
        // Reports the full list size, so every date is listed for selection.
        return homeYouOwnDatesListPojos.size();
    }
}
