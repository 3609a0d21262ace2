/*
 * Shows one person's profile from JSON cached in shared preferences, lists the signed-in user's
 * own dates, and posts profile-view and invite requests to the server. onCreate reads the auth
 * token and user id. onCreateView then inflates the layout and calls initViews, which picks a data
 * source from the "message" argument, fills the image pager and detail rows, and builds both
 * adapters. Next, workArea fetches the user's dates and callPostProfileViewApi records the view.
 * Every request gets a fresh VolleyService bound to a callback from initVolleyCallback, and all
 * requests share one loading dialog. The callback routes each reply by comparing its request type
 * with the URL fields the request methods stored.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.adapters.CirclePagerIndicatorDecorationTwo;
import com.drameren.chivalryapp.adapters.ProfileViewListAdapter;
import com.drameren.chivalryapp.adapters.YourOwnDatesListSelectionAdapter;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.BrowseSingleLadiesListPojo;
import com.drameren.chivalryapp.models.BrowseSingleMalesListPojo;
import com.drameren.chivalryapp.models.HomeYouOwnDatesListPojo;
import com.drameren.chivalryapp.models.LadiesWaitingListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; initViews registers it on the close icon and passes it to both
 * adapters.
 */
public class ProfileViewFragment extends Fragment implements View.OnClickListener {
    /**
     * Keys used by newInstance and read back in onCreate; the "message" argument that picks the
     * data source is read under its own literal key, not one of these.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private String TAG;
    /**
     * initViews fills exactly one of these two, chosen by profile_invite, and later requests read
     * the profile id from that same one.
     */
    BrowseSingleLadiesListPojo browseSingleLadiesListPojo;
    LadiesWaitingListPojo ladiesWaitingListPojo;

    /**
     * One dialog serves as the loading popup for every request: each request method shows it, and
     * each response branch and the error handler hide it.
     */
    private Dialog dialog;
    private View view;
    private Context mContext;
    /**
     * Holds the "message" argument. "ladies_waiting" in any case loads LadiesWaitingListPojo, and
     * any other value loads BrowseSingleLadiesListPojo. initViews and callPostProfileViewApi call
     * methods on it, so the arguments must carry a non-null "message".
     */
    private String profile_invite;
    private TextView profile_view_name_tv, profile_view_occupation, profile_view_education,
            profile_view_location, profile_view_about_tv, profile_view_goals_tv, profile_view_verified_tv;
    private RecyclerView profile_view_rv, profile_view_invite_list_rv;
    private ArrayList<String> profileImagelist;
    private ProfileViewListAdapter profileViewListAdapter;
    private YourOwnDatesListSelectionAdapter yourOwnDatesListSelectionAdapter;
    /**
     * The same list instance is given to YourOwnDatesListSelectionAdapter, so the date-list reply
     * edits it in place and then only has to notify the adapter.
     */
    private ArrayList<HomeYouOwnDatesListPojo> youOwnDatesListPojoArrayList;
    private Button dash_create_date_btn;
    private LinearLayout profile_view_verified_ll, profile_view_all_details_ll, profile_view_dating_ll;
    private OnFragmentInteractionListener mListener;
    /**
     * initVolleyCallback rebuilds this before each request, and the VolleyService created right
     * after captures whichever instance is current.
     */
    IResult mResultCallback = null;
    VolleyService mVolleyService;
    private String auth_token, user_id;

    private ImageView browse_profile_view_close_iv, profile_view_iv;
    private LinearLayout profile_view_occupation_ll, profile_view_education_ll, profile_view_location_ll,
            profile_view_about_ll, profile_view_height_ll, profile_view_body_ll,
            profile_view_marital_status_ll, profile_view_faith_ll, profile_view_ethinicity_ll,
            profile_view_smoke_ll, profile_view_drink_ll;
    private AppCompatTextView profile_view_height_tv, profile_view_body_tv,
            profile_view_marital_status_tv, profile_view_faith_tv, profile_view_ethinicity_tv,
            profile_view_smoke_tv, profile_view_drink_tv;

    /**
     * Each holds the URL last built by its request method. The success handler matches the
     * reported request type against these, and equalsIgnoreCase with a null field is false, so a
     * field never set never matches.
     */
    private String profileDetailsUrl, myProfileImageUrl, mydateListUrl, postProfileViewUrl, browseInviteUrl;

    public ProfileViewFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument bundle, which Android keeps across fragment
     * recreation; onCreate reads them back.
     */
    public static ProfileViewFragment newInstance(String param1, String param2) {
        ProfileViewFragment fragment = new ProfileViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is available here because onCreate runs after attach; this one context is
        // reused for preferences, the dialog, the adapters and Volley.
        mContext = getActivity();
        // Token and id are read once and reused in every request URL and form body built later.
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
        // Created before onCreateView so initViews can pass it into
        // YourOwnDatesListSelectionAdapter and the request methods can show it.
        dialog = new Dialog(mContext);
        // With no arguments, profile_invite stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            profile_invite = getArguments().getString("message");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_profile_view, container, false);
        // Order matters. initViews loads the profile object and creates the adapters, workArea
        // attaches the dates adapter built there, and callPostProfileViewApi reads the id from the
        // object initViews loaded.
        initViews();
        workArea();
        callPostProfileViewApi();
        return view;
    }

    /**
     * Binds every view, then fills them from one cached profile object. Each optional detail row
     * is hidden when its value is empty, the literal text "null" or "Select" in any case. For
     * example, occupation "Select" hides the occupation row, while "Teacher" is shown as text.
     */
    private void initViews() {
        profile_view_name_tv = (TextView) view.findViewById(R.id.profile_view_name_tv);
        profile_view_occupation = (TextView) view.findViewById(R.id.profile_view_occupation);
        profile_view_education = (TextView) view.findViewById(R.id.profile_view_education);
        profile_view_location = (TextView) view.findViewById(R.id.profile_view_location);
        profile_view_about_tv = (TextView) view.findViewById(R.id.profile_view_about_tv);
        profile_view_goals_tv = (TextView) view.findViewById(R.id.profile_view_goals_tv);
        profile_view_iv = (ImageView) view.findViewById(R.id.profile_view_iv);
        profile_view_occupation_ll = (LinearLayout) view.findViewById(R.id.profile_view_occupation_ll);
        profile_view_education_ll = (LinearLayout) view.findViewById(R.id.profile_view_education_ll);
        profile_view_location_ll = (LinearLayout) view.findViewById(R.id.profile_view_location_ll);
        profile_view_about_ll = (LinearLayout) view.findViewById(R.id.profile_view_about_ll);
        profile_view_rv = (RecyclerView) view.findViewById(R.id.profile_view_rv);
        profile_view_verified_ll = (LinearLayout) view.findViewById(R.id.profile_view_verified_ll);
        profile_view_verified_tv = (TextView) view.findViewById(R.id.profile_view_verified_tv);
        profile_view_invite_list_rv = (RecyclerView) view.findViewById(R.id.profile_view_invite_list_rv);
        profile_view_all_details_ll = (LinearLayout) view.findViewById(R.id.profile_view_all_details_ll);
        profile_view_dating_ll = (LinearLayout) view.findViewById(R.id.profile_view_dating_ll);
        browse_profile_view_close_iv = (ImageView) view.findViewById(R.id.browse_profile_view_close_iv);
        // The close icon is the only view this fragment registers itself on as a click listener.
        browse_profile_view_close_iv.setOnClickListener(this);
        profile_view_height_ll = (LinearLayout) view.findViewById(R.id.profile_view_height_ll);
        profile_view_height_tv = (AppCompatTextView) view.findViewById(R.id.profile_view_height_tv);
        profile_view_body_ll = (LinearLayout) view.findViewById(R.id.profile_view_body_ll);
        profile_view_body_tv = (AppCompatTextView) view.findViewById(R.id.profile_view_body_tv);
        profile_view_marital_status_ll = (LinearLayout) view.findViewById(R.id.profile_view_marital_status_ll);
        profile_view_marital_status_tv = (AppCompatTextView) view.findViewById(R.id.profile_view_marital_status_tv);
        profile_view_faith_ll = (LinearLayout) view.findViewById(R.id.profile_view_faith_ll);
        profile_view_faith_tv = (AppCompatTextView) view.findViewById(R.id.profile_view_faith_tv);
        profile_view_ethinicity_ll = (LinearLayout) view.findViewById(R.id.profile_view_ethinicity_ll);
        profile_view_ethinicity_tv = (AppCompatTextView) view.findViewById(R.id.profile_view_ethinicity_tv);
        profile_view_smoke_ll = (LinearLayout) view.findViewById(R.id.profile_view_smoke_ll);
        profile_view_smoke_tv = (AppCompatTextView) view.findViewById(R.id.profile_view_smoke_tv);
        profile_view_drink_ll = (LinearLayout) view.findViewById(R.id.profile_view_drink_ll);
        profile_view_drink_tv = (AppCompatTextView) view.findViewById(R.id.profile_view_drink_tv);
        // Created empty here so the dates adapter below can share it before the date list arrives.
        youOwnDatesListPojoArrayList = new ArrayList<>();

        // The comparison ignores case, so "Ladies_Waiting" also takes this branch.
        if (profile_invite.equalsIgnoreCase("ladies_waiting")) {
            // The object is deserialised from JSON saved under "singleFemaleData" in the
            // "New_Preference" file. This branch calls getters on the result with no null check or
            // try block, so that JSON must be stored before the fragment is shown.
            SharedPreferences preferences = mContext.getSharedPreferences("New_Preference", Context.MODE_PRIVATE);
            String res = preferences.getString("singleFemaleData", "");
            Gson gsonn = new Gson();
            ladiesWaitingListPojo = gsonn.fromJson(res, LadiesWaitingListPojo.class);

            // The dates adapter receives this fragment, this person's id and the shared dialog;
            // the image adapter receives the profile_images list straight from the cached object.
            yourOwnDatesListSelectionAdapter = new YourOwnDatesListSelectionAdapter(mContext,
                    youOwnDatesListPojoArrayList, this, ladiesWaitingListPojo.getId(), dialog);
            profileViewListAdapter = new ProfileViewListAdapter(mContext, ladiesWaitingListPojo.getProfile_images(),
                    this);

            // A horizontal list with PagerSnapHelper settles on one image per swipe. Nested
            // scrolling is turned off so the list does not take part in its parent's scrolling.
            profile_view_rv.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManagerHorizontal = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            profile_view_rv.setLayoutManager(layoutManagerHorizontal);
            profile_view_rv.setItemAnimator(new DefaultItemAnimator());
            final PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(profile_view_rv);
            // Adds a CirclePagerIndicatorDecorationTwo decoration; this runs once per view
            // creation because initViews runs only from onCreateView.
            profile_view_rv.addItemDecoration(new CirclePagerIndicatorDecorationTwo(mContext));
            profile_view_rv.setNestedScrollingEnabled(false);
            profile_view_rv.setAdapter(profileViewListAdapter);

            if (ladiesWaitingListPojo.getFirst_name().equals("null") && ladiesWaitingListPojo.getLast_name().equals("null")) {
                profile_view_name_tv.setText(ladiesWaitingListPojo.getFirst_name() + " [" + ladiesWaitingListPojo.getAge() + "]");
            } else {
                profile_view_name_tv.setText(ladiesWaitingListPojo.getFirst_name() + " [" + ladiesWaitingListPojo.getAge() + "]");
            }
            // Here isEmpty is tested first, then "null" with exact case, then "Select" in any
            // case. Any match hides the whole row, not just its text.
            if (ladiesWaitingListPojo.getOccupation().isEmpty() || ladiesWaitingListPojo.getOccupation().equals("null") ||
                    ladiesWaitingListPojo.getOccupation().equalsIgnoreCase("Select")) {
                profile_view_occupation_ll.setVisibility(View.GONE);
            } else {
                profile_view_occupation.setText(ladiesWaitingListPojo.getOccupation());
            }
            if (ladiesWaitingListPojo.getEducation().equalsIgnoreCase("null") || ladiesWaitingListPojo.getEducation().isEmpty() ||
                    ladiesWaitingListPojo.getEducation().equalsIgnoreCase("Select")) {
                profile_view_education_ll.setVisibility(View.GONE);
            } else {
                profile_view_education.setText(ladiesWaitingListPojo.getEducation());
            }
            // Distance is appended as is, so a distance of 12 reads "12 miles away"; this row is
            // never hidden.
            profile_view_location.setText(ladiesWaitingListPojo.getDistance() + " miles away");

            if (ladiesWaitingListPojo.getAbout().equalsIgnoreCase("null") || ladiesWaitingListPojo.getAbout().isEmpty() ||
                    ladiesWaitingListPojo.getAbout().equalsIgnoreCase("Select")) {
                profile_view_about_ll.setVisibility(View.GONE);
            } else {
                profile_view_about_tv.setText(ladiesWaitingListPojo.getAbout());
            }
            // Empty goals hide profile_view_dating_ll, the row that holds the goals text.
            if (ladiesWaitingListPojo.getGoals().equalsIgnoreCase("null") || ladiesWaitingListPojo.getGoals().isEmpty() ||
                    ladiesWaitingListPojo.getGoals().equalsIgnoreCase("Select")) {
                profile_view_dating_ll.setVisibility(View.GONE);
            } else {
                profile_view_goals_tv.setText(ladiesWaitingListPojo.getGoals());
            }
            if (ladiesWaitingListPojo.getHeight().equalsIgnoreCase("null") || ladiesWaitingListPojo.getHeight().isEmpty() ||
                    ladiesWaitingListPojo.getHeight().equalsIgnoreCase("Select")) {
                profile_view_height_ll.setVisibility(View.GONE);
            } else {
                profile_view_height_tv.setText(ladiesWaitingListPojo.getHeight());
            }
            if (ladiesWaitingListPojo.getBody().equalsIgnoreCase("null") || ladiesWaitingListPojo.getBody().isEmpty() ||
                    ladiesWaitingListPojo.getBody().equalsIgnoreCase("Select")) {
                profile_view_body_ll.setVisibility(View.GONE);
            } else {
                profile_view_body_tv.setText(ladiesWaitingListPojo.getBody());
            }
            if (ladiesWaitingListPojo.getMarital_status().equalsIgnoreCase("null") || ladiesWaitingListPojo.getMarital_status().isEmpty() ||
                    ladiesWaitingListPojo.getMarital_status().equalsIgnoreCase("Select")) {
                profile_view_marital_status_ll.setVisibility(View.GONE);
            } else {
                profile_view_marital_status_tv.setText(ladiesWaitingListPojo.getMarital_status());
            }
            if (ladiesWaitingListPojo.getFaith().equalsIgnoreCase("null") || ladiesWaitingListPojo.getFaith().isEmpty() ||
                    ladiesWaitingListPojo.getFaith().equalsIgnoreCase("Select")) {
                profile_view_faith_ll.setVisibility(View.GONE);
            } else {
                profile_view_faith_tv.setText(ladiesWaitingListPojo.getFaith());
            }
            if (ladiesWaitingListPojo.getEthinicity().equalsIgnoreCase("null") || ladiesWaitingListPojo.getEthinicity().isEmpty() ||
                    ladiesWaitingListPojo.getEthinicity().equalsIgnoreCase("Select")) {
                profile_view_ethinicity_ll.setVisibility(View.GONE);
            } else {
                profile_view_ethinicity_tv.setText(ladiesWaitingListPojo.getEthinicity());
            }
            if (ladiesWaitingListPojo.getSmoke().equalsIgnoreCase("null") || ladiesWaitingListPojo.getSmoke().isEmpty() ||
                    ladiesWaitingListPojo.getSmoke().equalsIgnoreCase("Select")) {
                profile_view_smoke_ll.setVisibility(View.GONE);
            } else {
                profile_view_smoke_tv.setText(ladiesWaitingListPojo.getSmoke());
            }
            if (ladiesWaitingListPojo.getDrink().equalsIgnoreCase("null") || ladiesWaitingListPojo.getDrink().isEmpty() ||
                    ladiesWaitingListPojo.getDrink().equalsIgnoreCase("Select")) {
                profile_view_drink_ll.setVisibility(View.GONE);
            } else {
                profile_view_drink_tv.setText(ladiesWaitingListPojo.getDrink());
            }
        } else {
            // Browse data source: JSON stored under "browseSingleLadiesListPojo" in the
            // "Preference" file.
            SharedPreferences preferences = mContext.getSharedPreferences("Preference", Context.MODE_PRIVATE);
            String result = preferences.getString("browseSingleLadiesListPojo", "");
            Gson gson = new Gson();
            browseSingleLadiesListPojo = gson.fromJson(result, BrowseSingleLadiesListPojo.class);

            yourOwnDatesListSelectionAdapter = new YourOwnDatesListSelectionAdapter(mContext, youOwnDatesListPojoArrayList, this,
                    browseSingleLadiesListPojo.getId(), dialog);
            profileViewListAdapter = new ProfileViewListAdapter(mContext, browseSingleLadiesListPojo.getProfile_images(), this);

            profile_view_rv.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManagerHorizontal = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            profile_view_rv.setLayoutManager(layoutManagerHorizontal);
            profile_view_rv.setItemAnimator(new DefaultItemAnimator());
            final PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(profile_view_rv);
            profile_view_rv.addItemDecoration(new CirclePagerIndicatorDecorationTwo(mContext));
            profile_view_rv.setNestedScrollingEnabled(false);
            profile_view_rv.setAdapter(profileViewListAdapter);

            // The try covers only the text fields. An exception in any check stops the remaining
            // rows from being filled or hidden, leaving them as inflated, and is only printed.
            try {
                if (browseSingleLadiesListPojo.getFirst_name().equals("null") && browseSingleLadiesListPojo.getLast_name().equals("null")) {
                    profile_view_name_tv.setText(browseSingleLadiesListPojo.getFirst_name() + " [" + browseSingleLadiesListPojo.getAge() + "]");
                } else {
                    profile_view_name_tv.setText(browseSingleLadiesListPojo.getFirst_name() + " [" + browseSingleLadiesListPojo.getAge() + "]");
                }
                if (browseSingleLadiesListPojo.getOccupation().equalsIgnoreCase("Select") || browseSingleLadiesListPojo.getOccupation().isEmpty()
                        || browseSingleLadiesListPojo.getOccupation().equals("null")) {
                    profile_view_occupation_ll.setVisibility(View.GONE);
                } else {
                    profile_view_occupation.setText(browseSingleLadiesListPojo.getOccupation());
                }
                if (browseSingleLadiesListPojo.getEducation().equalsIgnoreCase("Select") || browseSingleLadiesListPojo.getEducation().isEmpty()
                        || browseSingleLadiesListPojo.getEducation().equals("null")) {
                    profile_view_education_ll.setVisibility(View.GONE);
                } else {
                    profile_view_education.setText(browseSingleLadiesListPojo.getEducation());
                }
                // For example, a distance of 5 reads "5 miles away".
                profile_view_location.setText(browseSingleLadiesListPojo.getDistance() + " miles away");

                if (browseSingleLadiesListPojo.getAbout().equalsIgnoreCase("null") || browseSingleLadiesListPojo.getAbout().isEmpty() ||
                        browseSingleLadiesListPojo.getAbout().equalsIgnoreCase("Select")) {
                    profile_view_about_ll.setVisibility(View.GONE);
                } else {
                    profile_view_about_tv.setText(browseSingleLadiesListPojo.getAbout());
                }
                if (browseSingleLadiesListPojo.getGoals().equalsIgnoreCase("null") || browseSingleLadiesListPojo.getGoals().isEmpty()
                        || browseSingleLadiesListPojo.getGoals().equalsIgnoreCase("Select")) {
                    profile_view_dating_ll.setVisibility(View.GONE);
                } else {
                    profile_view_goals_tv.setText(browseSingleLadiesListPojo.getGoals());
                }
                // From height on, a null getter value is tested first, so a missing field hides
                // the row instead of throwing and skipping the rest.
                if ((browseSingleLadiesListPojo.getHeight() == null || browseSingleLadiesListPojo.getHeight().equalsIgnoreCase("null")) ||
                        browseSingleLadiesListPojo.getHeight().isEmpty() || browseSingleLadiesListPojo.getHeight().equalsIgnoreCase("Select")) {
                    profile_view_height_ll.setVisibility(View.GONE);
                } else {
                    profile_view_height_tv.setText(browseSingleLadiesListPojo.getHeight());
                }
                if ((browseSingleLadiesListPojo.getBody() == null || browseSingleLadiesListPojo.getBody().equalsIgnoreCase("null")) ||
                        browseSingleLadiesListPojo.getBody().isEmpty() || browseSingleLadiesListPojo.getBody().equalsIgnoreCase("Select")) {
                    profile_view_body_ll.setVisibility(View.GONE);
                } else {
                    profile_view_body_tv.setText(browseSingleLadiesListPojo.getBody());
                }
                if ((browseSingleLadiesListPojo.getMarital_status() == null || browseSingleLadiesListPojo.getMarital_status().equalsIgnoreCase("null")) ||
                        browseSingleLadiesListPojo.getMarital_status().isEmpty() || browseSingleLadiesListPojo.getMarital_status().equalsIgnoreCase("Select")) {
                    profile_view_marital_status_ll.setVisibility(View.GONE);
                } else {
                    profile_view_marital_status_tv.setText(browseSingleLadiesListPojo.getMarital_status());
                }
                if ((browseSingleLadiesListPojo.getFaith() == null || browseSingleLadiesListPojo.getFaith().equalsIgnoreCase("null")) ||
                        browseSingleLadiesListPojo.getFaith().isEmpty() || browseSingleLadiesListPojo.getFaith().equalsIgnoreCase("Select")) {
                    profile_view_faith_ll.setVisibility(View.GONE);
                } else {
                    profile_view_faith_tv.setText(browseSingleLadiesListPojo.getFaith());
                }
                if ((browseSingleLadiesListPojo.getEthinicity() == null || browseSingleLadiesListPojo.getEthinicity().equalsIgnoreCase("null")) ||
                        browseSingleLadiesListPojo.getEthinicity().isEmpty() || browseSingleLadiesListPojo.getEthinicity().equalsIgnoreCase("Select")) {
                    profile_view_ethinicity_ll.setVisibility(View.GONE);
                } else {
                    profile_view_ethinicity_tv.setText(browseSingleLadiesListPojo.getEthinicity());
                }
                if ((browseSingleLadiesListPojo.getSmoke() == null || browseSingleLadiesListPojo.getSmoke().equalsIgnoreCase("null")) ||
                        browseSingleLadiesListPojo.getSmoke().isEmpty() || browseSingleLadiesListPojo.getSmoke().equalsIgnoreCase("Select")) {
                    profile_view_smoke_ll.setVisibility(View.GONE);
                } else {
                    profile_view_smoke_tv.setText(browseSingleLadiesListPojo.getSmoke());
                }
                if ((browseSingleLadiesListPojo.getDrink() == null || browseSingleLadiesListPojo.getDrink().equalsIgnoreCase("null")) ||
                        browseSingleLadiesListPojo.getDrink().isEmpty() || browseSingleLadiesListPojo.getDrink().equalsIgnoreCase("Select")) {
                    profile_view_drink_ll.setVisibility(View.GONE);
                } else {
                    profile_view_drink_tv.setText(browseSingleLadiesListPojo.getDrink());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs initViews to have built yourOwnDatesListSelectionAdapter. The dates show in a vertical
     * LinearLayoutManager and stay empty until the request below answers and refills the shared
     * list.
     */
    private void workArea() {
        profile_view_invite_list_rv.setLayoutManager(new LinearLayoutManager(mContext));
        profile_view_invite_list_rv.setAdapter(yourOwnDatesListSelectionAdapter);
        // Runs before callPostProfileViewApi, and both requests use the same dialog and the same
        // shared URL fields.
        callGetMyDateListApi();
    }

    /**
     * Builds a GET URL with the profile id in the path and platform and auth_token as query
     * parameters; the reply is routed by profileDetailsUrl.
     */
    private void callGetProfileDetailsApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        profileDetailsUrl = Config.get_gentleman_side_profile_info + browseSingleLadiesListPojo.getId() + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("profileDetailsUrl", profileDetailsUrl);
    }

    /**
     * Builds the same datings URL as callGetMyDateListApi but stores it in myProfileImageUrl.
     */
    public void callGetMyProfileImageApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        myProfileImageUrl = Config.base_url + "api/v1/users/" + user_id + "/datings.json?platform="
                + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("myProfileImageUrl", myProfileImageUrl);
    }

    /**
     * Shows the loading dialog, then issues a GET for the signed-in user's datings. The reply
     * branch keyed on mydateListUrl rebuilds youOwnDatesListPojoArrayList.
     */
    public void callGetMyDateListApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        mydateListUrl = Config.base_url + "api/v1/users/" + user_id + "/datings.json?platform="
                + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("mydateListUrl", mydateListUrl);
    }

    /**
     * Records that the signed-in user viewed this profile. It POSTs a form with from_id set to
     * user_id and to_id taken from the object initViews loaded, so it must run after initViews.
     */
    public void callPostProfileViewApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        postProfileViewUrl = Config.base_url + "api/v1/users/" + user_id + "/profile_views.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("profile_views[from_id]", user_id);
        // Uses the same test as initViews, so to_id comes from the object that was actually
        // loaded.
        if (profile_invite.equalsIgnoreCase("ladies_waiting")) {
            sendObj.put("profile_views[to_id]", ladiesWaitingListPojo.getId());
        } else {
            sendObj.put("profile_views[to_id]", browseSingleLadiesListPojo.getId());
        }
        mVolleyService.postDataVolley("POST", postProfileViewUrl, sendObj);
    }

    /**
     * Posts an invite for girlId to the date dateId. For example, dateId "7" gives base_url +
     * "api/v1/users/" + user_id + "/datings/7/invite_girl.json". On success, the reply's msg is
     * shown as a toast.
     */
    public void callPostBrowseInviteApi(String dateId, String girlId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        browseInviteUrl = Config.base_url + "api/v1/users/" + user_id + "/datings/" + dateId + "/invite_girl.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("girl", girlId);
        mVolleyService.postDataVolley("Browse Invite", browseInviteUrl, sendObj);
    }

    /**
     * Each call replaces mResultCallback with a new anonymous IResult. All instances read the same
     * fields, so a reply is handled with the URL fields and list as they are when it arrives, not
     * as they were when it was sent.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON success" + response);
                // Null or empty bodies fall through every branch below.
                if ((null != response) && (!response.isEmpty())) {
                    // Branches compare the reported type with the stored URL fields in order, and
                    // the first match wins.
                    if (requestType.equalsIgnoreCase(mydateListUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            JSONArray mDatingsJsonArr = mJsonObject.optJSONArray("data");
                            // The list is cleared before refilling so repeated calls don't append
                            // duplicates; for example, three items in "data" leave exactly three
                            // entries.
                            if (youOwnDatesListPojoArrayList.size() > 0) {
                                youOwnDatesListPojoArrayList.clear();
                            }
                            // An empty array leaves the list empty after the clear, and the notify
                            // below still redraws it as empty.
                            if (mDatingsJsonArr.length() > 0) {
                                for (int i = 0; i < mDatingsJsonArr.length(); i++) {
                                    HomeYouOwnDatesListPojo homeYouOwnDatesListPojo = new HomeYouOwnDatesListPojo();
                                    JSONObject dataObj = mDatingsJsonArr.getJSONObject(i);
                                    homeYouOwnDatesListPojo.setId(dataObj.optString("id"));
                                    homeYouOwnDatesListPojo.setName(dataObj.optString("title"));
                                    homeYouOwnDatesListPojo.setDescription(dataObj.optString("description"));
                                    homeYouOwnDatesListPojo.setMatches(dataObj.optString("matches"));
                                    // Each date takes its image url from the nested "image"
                                    // object, and its budget id and name from the nested
                                    // "dating_budget" object.
                                    homeYouOwnDatesListPojo.setImage(dataObj.optJSONObject("image").optString("url"));
                                    homeYouOwnDatesListPojo.setBudget_id(dataObj.optJSONObject("dating_budget").optString("id"));
                                    homeYouOwnDatesListPojo.setBudget_name(dataObj.optJSONObject("dating_budget").optString("name"));
                                    youOwnDatesListPojoArrayList.add(homeYouOwnDatesListPojo);
                                }
                            }
                            // The adapter shares this list, so a notify call is enough to redraw
                            // it.
                            yourOwnDatesListSelectionAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(browseInviteUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            String msg = mJsonObject.optString("msg");
                            // The toast appears only when "success" reads "true" in any case;
                            // otherwise the dialog just closes.
                            if (!status.isEmpty() && (status.equalsIgnoreCase("true"))) {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                            yourOwnDatesListSelectionAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(postProfileViewUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            String msg = mJsonObject.optString("msg");
                            if (!status.isEmpty() && (status.equalsIgnoreCase("true"))) {
                            }
                            yourOwnDatesListSelectionAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(profileDetailsUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            BrowseSingleMalesListPojo browsemaleListInviteSentPojo = new BrowseSingleMalesListPojo();
                            String status = mJsonObject.optString("success");
                            JSONObject dataObj = mJsonObject.optJSONObject("data");
                            String dataTitle = dataObj.optString("title");
                            String dataDesc = dataObj.optString("description");
                            String dataMatches = dataObj.optString("matches");
                            JSONObject userImageObj = dataObj.optJSONObject("profile_image");
                            String userPImageUrl = userImageObj.optString("url");
                            JSONObject userObj = dataObj.optJSONObject("user");
                            String age = userObj.optString("age");
                            String first_name = userObj.optString("first_name");
                            String about = userObj.optString("about");
                            String goals = userObj.optString("goals");
                            String last_edu = userObj.optString("last_edu");
                            String last_occu = userObj.optString("last_occu");
                            String distance_s = userObj.optString("distance_s");
                            // getJSONArray and getJSONObject throw if profile_galleries or an
                            // entry's file is missing, and the catch then skips every text update
                            // below.
                            JSONArray profileImageArr = userObj.getJSONArray("profile_galleries");
                            ArrayList<String> arrImg = new ArrayList<>();
                            for (int j = 0; j < profileImageArr.length(); j++) {
                                JSONObject profileobj = profileImageArr.getJSONObject(j);
                                JSONObject fileobj = profileobj.getJSONObject("file");
                                arrImg.add(fileobj.optString("url"));
                            }
                            // The name is cleared rather than showing "null [age]"; for example,
                            // first_name "Sam" and age "29" give "Sam [29]".
                            if (!(first_name.equals("null")) && !(first_name.isEmpty())) {
                                profile_view_name_tv.setText(first_name + " [" + age + "]");
                            } else {
                                profile_view_name_tv.setText("");
                            }

                            // Unlike initViews, an empty occupation or education clears the text
                            // but keeps the row visible.
                            if (last_occu.isEmpty() || last_occu.equals("null"))
                                profile_view_occupation.setText("");
                            else
                                profile_view_occupation.setText(last_occu);
                            if (last_edu.isEmpty() || last_edu.equals("null"))
                                profile_view_education.setText("");
                            else
                                profile_view_education.setText(last_edu);
                            // optString gives an empty string for a missing distance_s, so the row
                            // then reads " miles away"; about and goals are set with no "null"
                            // filter.
                            profile_view_location.setText(distance_s + " miles away");
                            profile_view_about_tv.setText(about);
                            profile_view_goals_tv.setText(goals);

                        } catch (JSONException e) {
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
                // Hides the loading dialog first, whatever the failure, then shows one alert.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                Log.d(TAG, "Volley requester00 " + requestType);
                Log.d(TAG, "Volley JSON error That didn't work!");
                // The instanceof checks run in order and the first match picks the message;
                // anything unmatched shows the error's own toString text.
                if (error instanceof ServerError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Response from Server");
                } else if (error instanceof TimeoutError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "Delay from Server");
                } else if (error instanceof NetworkError) {
                    Log.d("NetworkError>>>>>>>>>", "NetworkError.......");
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Internet Connection");
                } else if (error instanceof NoConnectionError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Connection with Server");
                } else {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", error.toString());
                }
            }
        };
    }

    /**
     * Loads one image into profile_view_iv. Debuggable builds treat ImageUrl as a path and prefix
     * Config.base_url, while other builds use it as a full URL.
     */
    private void setProfileImage(String ImageUrl) {
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // FLAG_DEBUGGABLE reflects the app's debuggable setting, so the prefix is chosen at
        // runtime rather than per call site.
        boolean isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        String productLargeImageUrlTrimmedSpace;
        if (isDebuggable) {
            productLargeImageUrlTrimmedSpace = Config.base_url + ImageUrl;
            Uri.parse(productLargeImageUrlTrimmedSpace);
        } else {
            productLargeImageUrlTrimmedSpace = ImageUrl;
            Uri.parse(productLargeImageUrlTrimmedSpace);
        }
        // Spaces are escaped for the request; for example, "a b.jpg" becomes "a%20b.jpg".
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");
        // Loading is skipped unless both strings are non-empty and the URL contains "png" or "jpg"
        // anywhere, so other URLs leave the view unchanged.
        if (!productLargeImageUrlTrimmedSpace.isEmpty() && !ImageUrl.isEmpty()
                && (productLargeImageUrlTrimmedSpace.contains("png") || productLargeImageUrlTrimmedSpace.contains("jpg"))) {
            // fit and centerCrop size the image to the view's bounds, and the placeholder shows
            // both while loading and on error.
            Picasso.with(mContext)
                    .load(productLargeImageUrlTrimmedSpace)
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .fit()
                    .centerCrop()
                    .into(profile_view_iv, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
    }

    /**
     * Forwards the uri only when a listener is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Only the close icon is registered with this listener in initViews; other ids fall through to
     * the default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browse_profile_view_close_iv:
                // Hands closing to the activity's back handling instead of removing the fragment
                // directly.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * A host implements this to receive uris passed through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
