/*
 * Binds a list of BrowseSingleMalesListPojo entries into cards that show name, age, distance, a
 * date title and description, a person photo and a date image, with both images loaded through
 * Picasso. Each instance works for one of two host fragments given to its constructor. Accept and
 * reject send the entry's ids to whichever host is set, then remove the entry from the shared list
 * and redraw every row. Tapping a card serializes the entry with Gson and opens
 * BrowseLadiesProfileFragment in R.id.frame on the host activity's back stack.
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

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.BrowseFragmentFemale;
import com.drameren.chivalryapp.fragments.BrowseLadiesProfileFragment;
import com.drameren.chivalryapp.fragments.GentlemanWaitingFragment;
import com.drameren.chivalryapp.fragments.ProfileViewFragment;
import com.drameren.chivalryapp.models.BrowseSingleMalesListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SingleLadiesListAdapter extends RecyclerView.Adapter<SingleLadiesListAdapter.MyViewHolder> {

    /**
     * The field keeps the caller's list reference, so the removals made by the click handlers also
     * change the host's list, and getItemCount reads its size.
     */
    private List<BrowseSingleMalesListPojo> browseSingleMalesListPojos;
    private Context mContext;
    /**
     * Host for the browse flow. When it is set, accept and reject call its like and dislike API
     * methods, and card taps use its activity's fragment manager.
     */
    private BrowseFragmentFemale browseFragmentFemale;
    private String userGender;
    /**
     * Host used only when browseFragmentFemale is null. Accept goes to its goToGentlemenAccept and
     * reject to its callPostBrowseDislikeApi.
     */
    private GentlemanWaitingFragment gentlemanWaitingFragment;

    /**
     * Browse-flow constructor. gentlemanWaitingFragment stays null, so every click handler takes
     * the browseFragmentFemale branch.
     */
    public SingleLadiesListAdapter(Context context, List<BrowseSingleMalesListPojo> browseSingleMalesListPojos, BrowseFragmentFemale browseFragmentFemale, String userGender) {
        this.mContext = context;
        this.browseSingleMalesListPojos = browseSingleMalesListPojos;
        this.browseFragmentFemale = browseFragmentFemale;
        this.userGender = userGender;
    }

    /**
     * Waiting-list constructor. browseFragmentFemale stays null, so the click handlers fall
     * through to the gentlemanWaitingFragment branches.
     */
    public SingleLadiesListAdapter(Context context, List<BrowseSingleMalesListPojo> browseSingleMalesListPojos, GentlemanWaitingFragment gentlemanWaitingFragment) {
        this.mContext = context;
        this.browseSingleMalesListPojos = browseSingleMalesListPojos;
        this.gentlemanWaitingFragment = gentlemanWaitingFragment;
        this.userGender = userGender;
    }


    /**
     * Looks up the row's child views once per inflated item, so later binds of a recycled row
     * reuse these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView browse_single_males_name_tv, browse_single_males_list_age_tv,
                browse_single_males_list_distance_tv, browse_single_males_list_date_title_tv,
                browse_single_males_list_about_tv, browse_single_males_list_date_desc_tv;
        public ImageView browse_single_males_icon_iv;
        public CircularImageView browse_single_males_guy_profile_cv;
        public FloatingActionButton browse_single_males_accept_fab, browse_single_males_reject_fab;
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
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter's context is used for inflation, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.browse_single_gents_item_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (browseSingleMalesListPojos.size() > 0) {
            // String.matches treats "null" as a pattern that must match the whole value, so only
            // the exact text "null" counts as a missing name. For example, first "Ann" and last
            // "null" shows just "Ann".
            if (!browseSingleMalesListPojos.get(position).getFirst_name().matches("null") && !browseSingleMalesListPojos.get(position).getLast_name().matches("null")) {
                holder.browse_single_males_name_tv.setText(browseSingleMalesListPojos.get(position).getFirst_name() + " " + browseSingleMalesListPojos.get(position).getLast_name());
            } else {
                holder.browse_single_males_name_tv.setText(browseSingleMalesListPojos.get(position).getFirst_name());
            }

            // The age gets a " years" suffix, so an age of 27 shows as "27 years".
            holder.browse_single_males_list_age_tv.setText(browseSingleMalesListPojos.get(position).getAge() + " years");
            holder.browse_single_males_list_distance_tv.setText(browseSingleMalesListPojos.get(position).getDistance());
            holder.browse_single_males_list_date_title_tv.setText(browseSingleMalesListPojos.get(position).getDateTitle());
            holder.browse_single_males_list_date_desc_tv.setText(browseSingleMalesListPojos.get(position).getDateDescription());

            // Accept: the browse host posts a like for the entry's date id, while the waiting host
            // gets an empty message plus the entry id and date id. In both cases the entry is then
            // removed from the list.
            holder.browse_single_males_accept_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (browseFragmentFemale != null) {
                        browseFragmentFemale.callPostBrowseLikeApi(browseSingleMalesListPojos.get(position).getDateId());
                        browseSingleMalesListPojos.remove(position);
                    } else if (gentlemanWaitingFragment != null) {
                        gentlemanWaitingFragment.goToGentlemenAccept("", browseSingleMalesListPojos.get(position).getId(), browseSingleMalesListPojos.get(position).getDateId());
                        browseSingleMalesListPojos.remove(position);
                    }
                    // Rebinding every row also replaces the listeners, which captured their row
                    // position when they were bound, so each row's handlers again point at the
                    // entry it now shows.
                    notifyDataSetChanged();

                }
            });
            // Reject: each host is sent a dislike for the entry's date id, then the entry is
            // removed and the rows are redrawn.
            holder.browse_single_males_reject_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (browseFragmentFemale != null) {
                        browseFragmentFemale.callPostBrowseDislikeApi(browseSingleMalesListPojos.get(position).getDateId());
                        browseSingleMalesListPojos.remove(position);
                    } else if (gentlemanWaitingFragment != null) {
                        gentlemanWaitingFragment.callPostBrowseDislikeApi(browseSingleMalesListPojos.get(position).getDateId());
                        browseSingleMalesListPojos.remove(position);
                    }
                    notifyDataSetChanged();

                }
            });
            // Opens the entry's full profile. The entry is passed as a Gson JSON string under the
            // argument key "singleMaleData".
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowseLadiesProfileFragment browseLadiesProfileFragment = new BrowseLadiesProfileFragment();
                    Bundle bundle = new Bundle();
                    Gson gson = new Gson();
                    String obj = gson.toJson(browseSingleMalesListPojos.get(position));
                    bundle.putString("singleMaleData", obj);
                    browseLadiesProfileFragment.setArguments(bundle);
                    FragmentManager fragmentManager;
                    // The fragment manager comes from whichever host is set, and the browse host
                    // is chosen when it is present.
                    if (browseFragmentFemale != null) {
                        fragmentManager = browseFragmentFemale.getActivity().getSupportFragmentManager();
                    } else {
                        fragmentManager = gentlemanWaitingFragment.getActivity().getSupportFragmentManager();
                    }
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Replaces whatever is shown in R.id.frame. addToBackStack(null) lets Back
                    // return to this list.
                    fragmentTransaction.replace(R.id.frame, browseLadiesProfileFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
            // Both images are set on every bind, either loaded or reset to the placeholder, so a
            // recycled row does not keep the previous entry's pictures.
            setProfileImage(holder, position);
            setGuyProfileImage(holder, position);
        }
    }

    /**
     * Loads the entry's person photo (getImage) into the circular profile view.
     */
    private void setGuyProfileImage(final MyViewHolder holder, final int position) {
        // The bit test on the ApplicationInfo flags is true only when the app is built debuggable.
        boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        String imgUrl;
        // Debug builds load the image path relative to Config.base_url
        if (isDebuggable) {
            imgUrl = Config.base_url + browseSingleMalesListPojos.get(position).getImage();
        } else {
            imgUrl = browseSingleMalesListPojos.get(position).getImage();
        }
        // Spaces are percent-encoded so Picasso gets a usable URL; for example, "my pic.jpg"
        // becomes "my%20pic.jpg". Other characters are left unchanged.
        imgUrl = imgUrl.replaceAll(" ", "%20");
        // In debug builds imgUrl already starts with Config.base_url, so it is rarely empty. The
        // raw image path is therefore checked too. If nothing is loaded, the view's pending load
        // is cancelled and it shows the placeholder.
        if (!imgUrl.isEmpty() && !browseSingleMalesListPojos.get(position).getId().isEmpty() && !browseSingleMalesListPojos.get(position).getImage().isEmpty()) {
            // fit() resizes the image to the view's measured size and centerCrop() fills it. The
            // same drawable is shown while loading and when the load fails.
            Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.side_nav_bar).error(R.drawable.side_nav_bar).fit().centerCrop().into(holder.browse_single_males_guy_profile_cv, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        } else {
            Picasso.with(mContext).cancelRequest(holder.browse_single_males_guy_profile_cv);
            holder.browse_single_males_guy_profile_cv.setImageResource(R.drawable.side_nav_bar);
        }
    }

    private void goToProfileView(String message, int pos) {
        BrowseSingleMalesListPojo browseSingleMalesListPojo = browseSingleMalesListPojos.get(pos);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(browseSingleMalesListPojo);
        editor.putString("browseSingleLadiesListPojo", json);
        editor.apply();
        Bundle bundle = null;
        if (message.equalsIgnoreCase("profileinvite")) {
            bundle = new Bundle();
            bundle.putString("message", "profile_view_invite");
        } else if (message.equalsIgnoreCase("profileview")) {
            bundle = new Bundle();
            bundle.putString("message", "profile_view");
        }

        Fragment frag = new ProfileViewFragment();
        frag.setArguments(bundle);
        FragmentManager fragmentManager = browseFragmentFemale.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Follows the same flow as setGuyProfileImage but loads the date image (getDateImage) into the
     * rectangular icon view. The load also requires the entry id and the person image path to be
     * non-empty.
     */
    private void setProfileImage(final MyViewHolder holder, final int position) {
        boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        String imgUrl;
        // Debug builds load the image path relative to Config.base_url
        if (isDebuggable) {
            imgUrl = Config.base_url + browseSingleMalesListPojos.get(position).getDateImage();
        } else {
            imgUrl = browseSingleMalesListPojos.get(position).getDateImage();
        }
        // Percent-encodes spaces in the same way as the person photo URL.
        imgUrl = imgUrl.replaceAll(" ", "%20");
        if (!imgUrl.isEmpty() && !browseSingleMalesListPojos.get(position).getId().isEmpty() && !browseSingleMalesListPojos.get(position).getImage().isEmpty()) {
            Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.side_nav_bar).error(R.drawable.side_nav_bar).fit().centerCrop().into(holder.browse_single_males_icon_iv, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        } else {
            Picasso.with(mContext).cancelRequest(holder.browse_single_males_icon_iv);
            holder.browse_single_males_icon_iv.setImageResource(R.drawable.side_nav_bar);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the entries left in the shared list, so the count drops by one after each accept
        // or reject that finds a host.
        return browseSingleMalesListPojos.size();
    }

}
