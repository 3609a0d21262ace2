/*
 * Binds the user's own dates to dashboard cards and handles three actions on them: editing,
 * deleting and picking one as the primary date. The primary date's id is kept in the
 * SHARED_PRIMARY_DATE_ID preference. Every bind copies that id into the static mDisabledRows list,
 * and the list decides whether a row shows the coloured or the gray primary button. Tapping a gray
 * button goes through disableRow, which rewrites the preference, has DashboardFragment send the
 * change and rebinds all rows. Editing saves the item as JSON and swaps in CreateYourDateFragment;
 * deleting asks for confirmation, then calls the fragment's delete API and drops the row locally.
 */
package com.drameren.chivalryapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.CreateYourDateFragment;
import com.drameren.chivalryapp.fragments.DashboardFragment;
import com.drameren.chivalryapp.models.HomeYouOwnDatesListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class YourOwnDatesListAdapter extends RecyclerView.Adapter<YourOwnDatesListAdapter.MyViewHolder> {

    private Context mContext;
    private List<HomeYouOwnDatesListPojo> homeYouOwnDatesListPojos;
    /**
     * Static, so one list is shared by every instance and outlives any single adapter; binds and
     * disableRow keep it at a single id.
     */
    public static ArrayList<String> mDisabledRows;
    /**
     * Set by each bind to whether the list held exactly one date; the delete dialog reads it to
     * decide whether to write the posted-date count, then resets it.
     */
    private boolean testing = false ;

    /**
     * Receives the primary-date and delete API calls, and supplies the activity whose fragment
     * manager swaps in the editor.
     */
    DashboardFragment fragment;

    /**
     * Caches the card's views; each bind shows exactly one of the two primary-date buttons,
     * coloured for the primary date and gray for the others.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView home_your_own_dates_count_tv, home_recent_updated_matches_tv, home_recent_updated_name_tv, home_recent_updated_desc_tv;
        public ImageView home_recent_updated_icon_iv;
        public FloatingActionButton home_your_own_dates_edit_fab, home_your_own_dates_delete_fab, home_your_own_dates_primary_date_fab, home_your_own_dates_primary_date_gray_fab;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            home_your_own_dates_count_tv = (TextView) view.findViewById(R.id.home_your_own_dates_count_tv);
            home_recent_updated_matches_tv = (TextView) view.findViewById(R.id.home_recent_updated_matches_tv);
            home_recent_updated_name_tv = (TextView) view.findViewById(R.id.home_recent_updated_name_tv);
            home_recent_updated_desc_tv = (TextView) view.findViewById(R.id.home_recent_updated_desc_tv);
            home_recent_updated_icon_iv = (ImageView) view.findViewById(R.id.home_recent_updated_icon_iv);
            home_your_own_dates_edit_fab = (FloatingActionButton) view.findViewById(R.id.home_your_own_dates_edit_fab);
            home_your_own_dates_delete_fab = (FloatingActionButton) view.findViewById(R.id.home_your_own_dates_delete_fab);
            home_your_own_dates_primary_date_fab = (FloatingActionButton) view.findViewById(R.id.home_your_own_dates_primary_date_fab);
            home_your_own_dates_primary_date_gray_fab = (FloatingActionButton) view.findViewById(R.id.home_your_own_dates_primary_date_gray_fab);
            card_view = view.findViewById(R.id.card_view);
        }
    }

    public YourOwnDatesListAdapter(Context mContext, List<HomeYouOwnDatesListPojo> homeYouOwnDatesListPojos,DashboardFragment fragment) {
        this.mContext = mContext;
        this.homeYouOwnDatesListPojos = homeYouOwnDatesListPojos;
        this.fragment = fragment;
        // Only the first adapter creates the list; later ones reuse it with whatever id it holds
        // until their first bind refreshes it from preferences.
        if (mDisabledRows == null) {
            mDisabledRows = new ArrayList<String>();
        }

    }

    @Override
    public YourOwnDatesListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_your_own_dates_item_view, parent, false);

        return new YourOwnDatesListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final YourOwnDatesListAdapter.MyViewHolder holder, final int position) {
        Log.d("homeYouOwnDates::", String.valueOf(homeYouOwnDatesListPojos.size()));
        if (homeYouOwnDatesListPojos.size() > 0) {
            // The stored primary id is read again on every bind, so a change written by disableRow
            // shows up when the rows rebind.
            String result =  ProjectUtility.getUtilityInstance()
                    .getPreference(mContext, Config.SHARED_PRIMARY_DATE_ID);

            // Clearing before adding means the list never holds more than one id, whatever earlier
            // binds left in it.
            mDisabledRows.clear();
            mDisabledRows.add(result);
            // With a single date, that date becomes the primary one whatever id was stored, and
            // its coloured button is shown.
            if (homeYouOwnDatesListPojos.size() == 1) {
                testing =true;
                // The static flag limits the server call: the first single-item bind with the flag
                // unset sets it and sends the date, while later binds only rewrite the preference.
                if (!DashboardFragment.primaryDateClicked) {
                    holder.home_your_own_dates_primary_date_gray_fab.setVisibility(View.GONE);
                    holder.home_your_own_dates_primary_date_fab.setVisibility(View.VISIBLE);
                    DashboardFragment.primaryDateClicked = true;
                    ProjectUtility.getUtilityInstance()
                            .setPreference(mContext, Config.SHARED_PRIMARY_DATE_ID, homeYouOwnDatesListPojos.get(position).getId());
                    fragment.callPutPrimaryDateApi(homeYouOwnDatesListPojos.get(position));
                } else {
                    holder.home_your_own_dates_primary_date_gray_fab.setVisibility(View.GONE);
                    holder.home_your_own_dates_primary_date_fab.setVisibility(View.VISIBLE);
                    ProjectUtility.getUtilityInstance()
                            .setPreference(mContext, Config.SHARED_PRIMARY_DATE_ID, homeYouOwnDatesListPojos.get(position).getId());

                }

            } else {
                testing =false;

                // With several dates, only the row whose id equals the stored one is coloured;
                // e.g. with stored id "7", the row for "7" shows the coloured button and every
                // other row shows the gray one.
                if (mDisabledRows.contains(homeYouOwnDatesListPojos.get(position).getId())) {
                    holder.home_your_own_dates_primary_date_gray_fab.setVisibility(View.GONE);
                    holder.home_your_own_dates_primary_date_fab.setVisibility(View.VISIBLE);

                } else {
                    holder.home_your_own_dates_primary_date_fab.setVisibility(View.GONE);
                    holder.home_your_own_dates_primary_date_gray_fab.setVisibility(View.VISIBLE);

                }
            }

            holder.home_recent_updated_matches_tv.setText(homeYouOwnDatesListPojos.get(position).getMatches() + " matches");
            holder.home_recent_updated_name_tv.setText(homeYouOwnDatesListPojos.get(position).getName());
            holder.home_recent_updated_desc_tv.setText(homeYouOwnDatesListPojos.get(position).getDescription());
            // The count badge shows the item's matches when there are several dates, and a fixed
            // "+0" when there is only one.
            if (homeYouOwnDatesListPojos.size() > 1) {
                holder.home_your_own_dates_count_tv.setText(homeYouOwnDatesListPojos.get(position).getMatches());
            } else{
                holder.home_your_own_dates_count_tv.setText("+0");

            }
            setProfileImage(holder, position);
            // Making button clickable
            holder.home_your_own_dates_edit_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToCreateowndate("status", position);
                }
            });

            // Ask for confirmation before deleting the date
            holder.home_your_own_dates_delete_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty title makes the popup hide its title view and enlarge the
                    // description text.
                    showCloseAlertPopup(mContext, "", "Are you sure, you want to delete this Date?", position);
                }
            });

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToCreateowndate("status", position);
                }
            });

            // Only the gray button gets a listener, so tapping the current primary date does
            // nothing. Setting the flag keeps a later single-item bind from sending the primary
            // date again.
            holder.home_your_own_dates_primary_date_gray_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DashboardFragment.primaryDateClicked = true;
                    disableRow(homeYouOwnDatesListPojos.get(position).getId());
                    fragment.callPutPrimaryDateApi(homeYouOwnDatesListPojos.get(position));
                    Toast.makeText(mContext,"Primary Date Picked!",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The item travels as JSON under "homeYouOwnDatesListPojo" in the "Preference" file, and the
     * bundle carries only "message" = "your_date_edit". The editor replaces the R.id.frame
     * container and goes on the back stack, so Back returns to the list.
     */
    private void goToCreateowndate(String status, int position) {
        HomeYouOwnDatesListPojo homeYouOwnDatesListPojo = homeYouOwnDatesListPojos.get(position);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(homeYouOwnDatesListPojo);
        editor.putString("homeYouOwnDatesListPojo", json);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the editor can read the JSON straight away.
        editor.apply();

        Bundle bundle = new Bundle();
        bundle.putString("message", "your_date_edit");

        Fragment frag = new CreateYourDateFragment();
        frag.setArguments(bundle);

        // getActivity() is called at tap time, so the fragment must still be attached when a card
        // or edit button is tapped.
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Debuggable builds prefix Config.base_url to the stored image path; other builds use the
     * stored value as the full URL.
     */
    private void setProfileImage(final YourOwnDatesListAdapter.MyViewHolder holder, final int position) {

        String productLargeImageUrlTrimmedSpace;
        ApplicationInfo appInfo = mContext.getApplicationInfo();

        // FLAG_DEBUGGABLE is one bit of appInfo.flags, so a non-zero AND means the app was built
        // debuggable.
        boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if (isDebuggable) {
            productLargeImageUrlTrimmedSpace = Config.base_url + homeYouOwnDatesListPojos.get(position).getImage();
        } else {
            productLargeImageUrlTrimmedSpace = homeYouOwnDatesListPojos.get(position).getImage();
        }


        // Spaces are percent-encoded before loading, e.g. "dates/my pic.jpg" becomes
        // "dates/my%20pic.jpg"; no other characters are escaped.
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");


        // An image load starts only when the URL, the id and the raw image value are all
        // non-empty; else the view's pending load is cancelled and it shows the placeholder. The
        // same drawable is used for the placeholder and for the error image.
        if (!productLargeImageUrlTrimmedSpace.isEmpty() && !homeYouOwnDatesListPojos.get(position).getId().isEmpty() && !homeYouOwnDatesListPojos.get(position).getImage().isEmpty()) {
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
        } else {
            // Cancelling first keeps an earlier load, started for another item that used this
            // recycled view, from replacing the placeholder.
            Picasso.with(mContext).cancelRequest(holder.home_recent_updated_icon_iv);
            holder.home_recent_updated_icon_iv.setImageResource(R.drawable.side_nav_bar);
        }

    }

    /**
     * Makes id the primary date. The preference must hold id by the time rows rebind, because each
     * bind reloads mDisabledRows from it; updating only the list would be undone at the next bind.
     */
    public void disableRow(String id) {
        mDisabledRows.clear();
        mDisabledRows.add(id);
        ProjectUtility.getUtilityInstance()
                .setPreference(mContext, Config.SHARED_PRIMARY_DATE_ID, id);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return homeYouOwnDatesListPojos.size();
    }

    public String showCloseAlertPopup(final Context mContext, String title, String description, final int position) {
        // Not cancelable, so Back and taps outside do nothing; only the close icon, Cancel or OK
        // dismiss it.
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDim);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.setCancelable(false);

        // Getting views
        TextView title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);
        TextView description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);

        description_tv.setText(description);


        if (!title.isEmpty()) {
            title_tv.setText(title);
        } else {
            title_tv.setVisibility(View.GONE);
            description_tv.setTextSize(mContext.getResources().getInteger(R.integer.text_words_medium_large_int));
        }


        ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        Button popup_cancel_btn = (Button) dialog.findViewById(R.id.popup_cancel_btn);

        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        popup_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText puNo = (EditText) dialog.findViewById(R.id.popup_value_et);
        description_tv.setText(description);
        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        String puNumber = puNo.getText().toString().trim();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deleting the current primary date also clears the stored primary id.
                if (mDisabledRows.contains(homeYouOwnDatesListPojos.get(position).getId()))
                    ProjectUtility.getUtilityInstance()
                            .setPreference(mContext, Config.SHARED_PRIMARY_DATE_ID,"");

                // testing still holds the value from the last bind; if the list had one date, the
                // posted count becomes size - 1, e.g. 1 - 1 gives "0".
                if (testing) {
                    ProjectUtility.getUtilityInstance()
                            .setPreference(mContext, Config.POSTED_MYDATE_COUNT, String.valueOf(homeYouOwnDatesListPojos.size() - 1));
                    testing =false;
                }
                // The id is read and the delete API called before the item is removed, because
                // remove(position) shifts later items down. notifyDataSetChanged then rebinds the
                // rows, so the click listeners get positions that match the shorter list.
                fragment.callDeleteYourDateListApi(homeYouOwnDatesListPojos.get(position).getId());
                homeYouOwnDatesListPojos.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // A transparent window background leaves only the dialog layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        return puNumber;
    }
}
