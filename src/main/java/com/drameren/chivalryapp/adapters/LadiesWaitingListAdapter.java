/*
 * Shows the list of waiting profiles in a RecyclerView, one card per item with name, age,
 * distance, occupation and a photo loaded by Picasso. The accept and reject buttons pass the
 * item's id to the owning LadiesWaitingFragment, then remove that item from the shared list and
 * redraw. Tapping a card serializes the item with Gson and opens ProfileViewFragment in the
 * activity's frame container. A Volley result callback shows a toast when a reject request reports
 * success.
 */
package com.drameren.chivalryapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.LadiesWaitingFragment;
import com.drameren.chivalryapp.fragments.ProfileViewFragment;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.LadiesWaitingListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list passed in is kept by reference, so removals made by the click handlers change the
 * caller's list as well.
 */
public class LadiesWaitingListAdapter extends RecyclerView.Adapter<LadiesWaitingListAdapter.MyViewHolder> {

    private Context mContext;
    private List<LadiesWaitingListPojo> ladiesWaitingListPojos;
    private LadiesWaitingFragment fragment;
    private String auth_token;
    /**
     * Assigned in every MyViewHolder constructor, so it holds the Dialog made for the most
     * recently created holder; it is handed to showGifPopup when a response arrives.
     */
    private Dialog dialog;
    /**
     * Compared case-insensitively with the request type in notifySuccess to decide whether a
     * response belongs to the reject request.
     */
    private String post_ladies_waiting_reject_url;
    private String TAG;
    IResult mResultCallback = null;
    VolleyService mVolleyService;

    int width, height;

    public LadiesWaitingListAdapter(Context context, List<LadiesWaitingListPojo> ladiesWaitingListPojos, LadiesWaitingFragment fragment) {
        mContext = context;
        this.ladiesWaitingListPojos = ladiesWaitingListPojos;
        this.fragment = fragment;
    }

    @Override
    public LadiesWaitingListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.ladies_waiting_item_view, parent, false);

        return new LadiesWaitingListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LadiesWaitingListAdapter.MyViewHolder holder, final int position) {

        // Read from preferences again on every bind and kept in the field.
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);

        if (ladiesWaitingListPojos.size() > 0) {
            // The server's missing values arrive as the literal text "null", so if either name
            // part is "null" only the first name is shown; a last name of "null" yields the first
            // name alone instead of "<first> null".
            if (ladiesWaitingListPojos.get(position).getFirst_name().equals("null") || ladiesWaitingListPojos.get(position).getLast_name().equals("null")) {
                holder.ladies_name_tv.setText(ladiesWaitingListPojos.get(position).getFirst_name());
            } else {
                holder.ladies_name_tv.setText(ladiesWaitingListPojos.get(position).getFirst_name() + " " + ladiesWaitingListPojos.get(position).getLast_name());
            }
            // Units are appended to the raw values, e.g. age 25 becomes "25 years" and distance 3
            // becomes "3 miles".
            holder.ladies_list_age_tv.setText(ladiesWaitingListPojos.get(position).getAge() + " years");
            holder.ladies_list_distance_tv.setText(ladiesWaitingListPojos.get(position).getDistance() + " miles");

            // INVISIBLE rather than GONE keeps the occupation line's space, so cards without an
            // occupation keep the same layout height.
            if (!ladiesWaitingListPojos.get(position).getOccupation().isEmpty() && !ladiesWaitingListPojos.get(position).getOccupation().equalsIgnoreCase(null) && !ladiesWaitingListPojos.get(position).getOccupation().equalsIgnoreCase("null")) {
                holder.ladies_list_occupation_tv.setText(ladiesWaitingListPojos.get(position).getOccupation());
                holder.ladies_list_occupation_tv.setVisibility(View.VISIBLE);
            } else {
                holder.ladies_list_occupation_tv.setVisibility(View.INVISIBLE);
            }

            setProfileImage(holder, position);
            holder.ladies_accept_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The fragment is called while the item is still in the list, because its id
                    // is read at this index before the removal below.
                    fragment.goToLadiesAccept("status", ladiesWaitingListPojos.get(position).getId());
                    ladiesWaitingListPojos.remove(position);
                    notifyDataSetChanged();
                }
            });

            holder.ladies_reject_fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as accept: read the id, call the fragment, then remove the item
                    // and refresh the whole list.
                    fragment.goToLadiesReject("status", ladiesWaitingListPojos.get(position).getId());
                    ladiesWaitingListPojos.remove(position);
                    notifyDataSetChanged();
                }
            });

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToProfileView("profileview", position);
                }
            });
        }
    }

    private void goToProfileView(String status, int position) {
        SharedPreferences prefs = mContext.getSharedPreferences("New_Preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        ProfileViewFragment profileViewFragment = new ProfileViewFragment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // The same JSON is put both into the fragment arguments and into the "New_Preference" file
        // under "singleFemaleData"; apply() writes the file asynchronously.
        String jsonObj = gson.toJson(ladiesWaitingListPojos.get(position));
        bundle.putString("singleFemaleData", jsonObj);
        bundle.putString("message", "ladies_waiting");
        edit.putString("singleFemaleData", jsonObj);
        edit.apply();
        profileViewFragment.setArguments(bundle);
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager.
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, profileViewFragment);
        // Adding to the back stack lets Back return to the waiting list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    void initVolleyCallback() {
        // Responses are told apart by requestType; only the one matching
        // post_ladies_waiting_reject_url is parsed here.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                if (response != null && !response.isEmpty()) {
                    if (requestType.equalsIgnoreCase(post_ladies_waiting_reject_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String success = jsonObject.optString("success");
                            // optString gives "" when "success" is absent, so the toast appears
                            // only for the exact text "true".
                            if (success.equals("true") && !success.isEmpty()) {
                                Toast.makeText(mContext, "Girl Rejected successfully", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed; no toast is shown.
                            e.printStackTrace();
                        }

                    }

                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Log.d(TAG, "Volley requester00 " + requestType);
                Log.d(TAG, "Volley JSON error " + "That didn't work!");

                // Each error type is only distinguished here; no branch takes any action beyond
                // the two log lines above.
                if (error instanceof ServerError) {

                } else if (error instanceof TimeoutError) {

                } else if (error instanceof NoConnectionError) {
                }

            }
        };
    }

    private void setProfileImage(final MyViewHolder holder, final int position) {
        // True when the installed app carries FLAG_DEBUGGABLE, which picks how the image URL is
        // built.
        boolean debuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        String productLargeImageUrl,productLargeImageUrlTrimmedSpace;
        if(debuggable) {
            productLargeImageUrl = Config.base_url + ladiesWaitingListPojos.get(position).getImage();
            //IF IN DEBUGGING MODE
        } else {
            //IF IN RELEASE MODE
            productLargeImageUrl = ladiesWaitingListPojos.get(position).getImage();
        }
        // Only spaces are percent-encoded, e.g. "my photo.jpg" becomes "my%20photo.jpg"; other
        // characters pass through unchanged.
        productLargeImageUrlTrimmedSpace = productLargeImageUrl.replaceAll(" ", "%20");
        // The raw image value is checked as well as the URL, because in debug builds the base URL
        // prefix means the built URL is never empty. If id or image is empty, nothing is loaded:
        // the view's pending load is cancelled and it shows the placeholder again.
        if (!productLargeImageUrlTrimmedSpace.isEmpty() && !ladiesWaitingListPojos.get(position).getId().isEmpty() && !ladiesWaitingListPojos.get(position).getImage().isEmpty()) {
            // fit() with centerCrop() scales the photo to the view's measured size; side_nav_bar
            // is shown while loading and on failure, and both callbacks do nothing.
            Picasso.with(mContext)
                    .load(productLargeImageUrlTrimmedSpace)
                    .placeholder(R.drawable.side_nav_bar)
                    .error(R.drawable.side_nav_bar).fit().centerCrop()
                    .into(holder.ladies_waiting_icon_iv, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            Picasso.with(mContext).cancelRequest(holder.ladies_waiting_icon_iv);
            holder.ladies_waiting_icon_iv.setImageResource(R.drawable.side_nav_bar);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list as the click handlers shrink it.
        return ladiesWaitingListPojos.size();
    }

    /**
     * Looks up each row's views once so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ladies_name_tv, ladies_list_age_tv, ladies_list_distance_tv, ladies_list_occupation_tv;
        public FloatingActionButton ladies_reject_fab, ladies_accept_fab;
        public ImageView ladies_waiting_icon_iv;
        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);
            ladies_name_tv = (TextView) view.findViewById(R.id.ladies_name_tv);
            ladies_list_age_tv = (TextView) view.findViewById(R.id.ladies_list_age_tv);
            ladies_list_distance_tv = (TextView) view.findViewById(R.id.ladies_list_distance_tv);
            ladies_list_occupation_tv = (TextView) view.findViewById(R.id.ladies_list_occupation_tv);
            ladies_waiting_icon_iv = (ImageView) view.findViewById(R.id.ladies_waiting_icon_iv);
            ladies_reject_fab = (FloatingActionButton) view.findViewById(R.id.ladies_reject_fab);
            ladies_accept_fab = (FloatingActionButton) view.findViewById(R.id.ladies_accept_fab);
            card_view = (CardView) view.findViewById(R.id.card_view);
            // Each holder creation makes a new Dialog and overwrites the adapter's single dialog
            // field.
            dialog = new Dialog(mContext);
        }
    }
}
