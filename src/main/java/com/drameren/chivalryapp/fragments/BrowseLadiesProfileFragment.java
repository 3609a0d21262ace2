/*
 * Shows another user's dating profile. The fragment reads a profile handed in as a JSON string in
 * its arguments and uses it for the header image and the swipeable photo gallery. It then fetches
 * the full date details from the server to fill the text fields, hiding rows that have no value.
 * When the view is created it binds every view, starts the details GET, builds the gallery and
 * posts a date-view record, in that order. Every request shares one loading dialog and a freshly
 * built result callback. The callback tells replies apart by comparing the request type with the
 * URL fields saved when each request was built.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.adapters.CirclePagerIndicatorDecorationTwo;
import com.drameren.chivalryapp.adapters.ProfileViewListAdapter;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.BrowseSingleMalesListPojo;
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
 * Registers itself as the click listener for the close icon, so onClick below handles every click
 * this fragment wires up.
 */
public class BrowseLadiesProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Rebuilt by initVolleyCallback before each request and handed to the new VolleyService.
     * Replies to earlier requests still go to the callback instance that was current when they
     * were sent.
     */
    IResult mResultCallback = null;
    VolleyService mVolleyService;

    //contains main view
    private View view;

    //act as context of base activity
    private Context mContext;

    /**
     * Each URL is kept in a field so notifySuccess can match a reply to its request by comparing
     * request types against these strings. postProfileViewUrl stays null until
     * callPostProfileViewApi runs, and equalsIgnoreCase(null) is false, so that branch cannot
     * match before then.
     */
    private String auth_token, profileDetailsUrl, postDateViewUrl, postProfileViewUrl;
    private String user_id;
    /**
     * Raw JSON text taken from the arguments under the key singleMaleData, kept alongside its
     * parsed form below.
     */
    private String singleMaleDataObj;
    /**
     * Parsed profile that every request and the gallery read from: its date id builds the details
     * URL, its id fills the to_id form fields, and its date image and profile image list feed the
     * header and the pager.
     */
    private BrowseSingleMalesListPojo mBrowseSingleMalePojoVal;

    /**
     * One dialog shared by all requests. Each request shows it with true and each reply or error
     * branch hides it with false.
     */
    private Dialog dialog;
    //Initialize views of this layout
    private TextView browse_ladies_profile_male_name, browse_ladies_profile_male_occupation, browse_ladies_profile_male_distance,
            browse_ladies_profile_male_abt_me_val, browse_ladies_profile_male_date_title_tv, browse_ladies_profile_male_date_matches_tv,
            browse_ladies_profile_male_date_desc_val_tv;

    private ImageView browse_ladies_profile_male_date_iv, browse_ladies_profile_view_close_iv;
    private AppCompatTextView profile_view_goals_tv, profile_view_education_tv, profile_view_height_tv, profile_view_body_tv,
            profile_view_marital_status_tv, profile_view_faith_tv, profile_view_ethinicity_tv, profile_view_smoke_tv, profile_view_drink_tv;
    /**
     * Wrapper rows around each profile value; a row is set to GONE when its value comes back
     * empty, the literal text null, or Select, so blank labels never show.
     */
    private LinearLayout profile_view_about_ll, profile_view_education_ll,
            profile_view_occupation_ll, profile_view_dating_ll, profile_view_height_ll, profile_view_body_ll,
            profile_view_marital_status_ll, profile_view_faith_ll, profile_view_ethinicity_ll,
            profile_view_smoke_ll, profile_view_drink_ll;

    //Initialize the recycleview
    RecyclerView browse_ladies_profile_recycler_view;
    private ProfileViewListAdapter profileViewListAdapter;


    /**
     * Keys used only by newInstance; onCreate reads ARG_PARAM2 but takes the profile from a
     * different key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public BrowseLadiesProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BrowseLadiesProfileFragment.
     */
    public static BrowseLadiesProfileFragment newInstance(String param1, String param2) {
        // The bundle built here holds only param1 and param2. Callers that need a profile shown
        // must also put its JSON under singleMaleData, because onCreate parses only that key.
        BrowseLadiesProfileFragment fragment = new BrowseLadiesProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits inside this check, so with no arguments the context, credentials, dialog
        // and profile all stay null for the later steps.
        if (getArguments() != null) {
            mContext = getActivity();
            // User id and auth token come from shared preferences. They are sent with every
            // request and used as from_id in the posted view records.
            user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
            auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);

            dialog = new Dialog(mContext);

            singleMaleDataObj = getArguments().getString("singleMaleData");
            Gson gson = new Gson();
            // Gson maps the JSON text onto the model class. Fields missing from the text keep the
            // model's defaults, and a null string yields a null model.
            mBrowseSingleMalePojoVal = gson.fromJson(singleMaleDataObj, BrowseSingleMalesListPojo.class);

            mBrowseSingleMalePojoVal.getAbout();


            mBrowseSingleMalePojoVal.getDateId();


            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initViews must bind the fields before the details reply can write to
        // them, and workArea needs the recycler view bound before it attaches the adapter.
        view = inflater.inflate(R.layout.fragment_browse_ladies_profile, container, false);
        initViews();
        // The details GET is only started here; its reply arrives later through notifySuccess,
        // after workArea and the date-view post below have already run.
        callGetProfileDetailsApi();
        workArea();
        callPostDateViewApi();
        return view;
    }

    /**
     * Shows the loading dialog, then builds a new callback and service pair and issues a GET for
     * the date details. The dialog is hidden again in notifySuccess or notifyError.
     */
    private void callGetProfileDetailsApi() {
        //show loading dialog
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        // Example: with date id 42 and token abc this yields the configured host followed by
        // api/v1/datings/42.json?platform=<MOBILEAPP>&auth_token=abc. Because the callback
        // compares request types against this string, it is stored in a field, not a local.
        profileDetailsUrl = Config.get_ladies_side_profile_info + "api/v1/datings/" + mBrowseSingleMalePojoVal.getDateId() + ".json?platform=" + Config.MOBILEAPP
                + "&auth_token=" + auth_token;

        // The request type passed here is the label profileDetails, while the reply branch
        // compares against profileDetailsUrl; what the service hands back as requestType decides
        // which branch runs.
        mVolleyService.getDataVolley("profileDetails", profileDetailsUrl);


    }

    /**
     * Looks up every view used by the fragment from the inflated layout. Any id missing from
     * fragment_browse_ladies_profile leaves its field null and fails when the reply handler writes
     * to it.
     */
    private void initViews() {
        browse_ladies_profile_male_name = (TextView) view.findViewById(R.id.browse_ladies_profile_male_name);
        browse_ladies_profile_male_occupation = (TextView) view.findViewById(R.id.browse_ladies_profile_male_occupation);
        browse_ladies_profile_male_distance = (TextView) view.findViewById(R.id.browse_ladies_profile_male_distance);
        browse_ladies_profile_male_abt_me_val = (TextView) view.findViewById(R.id.browse_ladies_profile_male_abt_me_val);
        browse_ladies_profile_male_date_title_tv = (TextView) view.findViewById(R.id.browse_ladies_profile_male_date_title_tv);
        browse_ladies_profile_male_date_matches_tv = (TextView) view.findViewById(R.id.browse_ladies_profile_male_date_matches_tv);
        browse_ladies_profile_male_date_desc_val_tv = (TextView) view.findViewById(R.id.browse_ladies_profile_male_date_desc_val_tv);


        browse_ladies_profile_male_date_iv = (ImageView) view.findViewById(R.id.browse_ladies_profile_male_date_iv);

        profile_view_goals_tv = (AppCompatTextView) view.findViewById(R.id.profile_view_goals_tv);
        profile_view_education_tv = (AppCompatTextView) view.findViewById(R.id.profile_view_education_tv);


        browse_ladies_profile_recycler_view = (RecyclerView) view.findViewById(R.id.browse_ladies_profile_recycler_view);
        browse_ladies_profile_view_close_iv = (ImageView) view.findViewById(R.id.browse_ladies_profile_view_close_iv);
        profile_view_about_ll = (LinearLayout) view.findViewById(R.id.profile_view_about_ll);
        profile_view_education_ll = (LinearLayout) view.findViewById(R.id.profile_view_education_ll);

        profile_view_occupation_ll = (LinearLayout) view.findViewById(R.id.profile_view_occupation_ll);
        profile_view_dating_ll = (LinearLayout) view.findViewById(R.id.profile_view_dating_ll);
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

        // Only the close icon gets a click listener; the other views are display only.
        browse_ladies_profile_view_close_iv.setOnClickListener(this);


    }

    /**
     * Loads the header image, then sets up a horizontal, one-page-at-a-time gallery from the
     * profile passed in the arguments, not from the details reply.
     */
    private void workArea() {
        setGuyProfileImage();

        // The adapter receives the image list straight from the parsed argument profile, so the
        // gallery can fill before any network reply.
        profileViewListAdapter = new ProfileViewListAdapter(mContext, mBrowseSingleMalePojoVal.getProfile_images());
        // Tells the recycler view that adapter changes do not change its own size, which skips
        // relayout of the container on item updates.
        browse_ladies_profile_recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManagerHorizontal = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        browse_ladies_profile_recycler_view.setLayoutManager(layoutManagerHorizontal);
        browse_ladies_profile_recycler_view.setItemAnimator(new DefaultItemAnimator());

        // PagerSnapHelper makes each fling settle on exactly one item, giving the horizontal list
        // pager-like behaviour.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(browse_ladies_profile_recycler_view);
        browse_ladies_profile_recycler_view.addItemDecoration(new CirclePagerIndicatorDecorationTwo(mContext));
        // Disables nested scrolling, so vertical scrolls inside the gallery pass to the enclosing
        // scroll container rather than being consumed here.
        browse_ladies_profile_recycler_view.setNestedScrollingEnabled(false);
        browse_ladies_profile_recycler_view.setAdapter(profileViewListAdapter);


    }

    /**
     * Posts a record that the current user viewed this date, using a new callback and service
     * pair. Its reply is matched against postDateViewUrl in notifySuccess, where the dialog is
     * hidden.
     */
    public void callPostDateViewApi() {
        //show loading dialog
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        // Example: for user id 7 this becomes the base URL followed by
        // api/v1/users/7/dating_views.json.
        postDateViewUrl = Config.base_url + "api/v1/users/" + user_id + "/dating_views.json";
        String dateId=ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_PRIMARY_DATE_ID);

        if(dateId!=null&&!dateId.equalsIgnoreCase("")){

        }
        // Bracketed keys follow the nested form-field style, so the server receives a dating_views
        // object with from_id, to_id and dating_id. For user 7 viewing profile 9 on date 42 those
        // are 7, 9 and 42.
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("dating_views[from_id]", user_id);
        sendObj.put("dating_views[to_id]", mBrowseSingleMalePojoVal.getId());
        sendObj.put("dating_views[dating_id]", mBrowseSingleMalePojoVal.getDateId());

        mVolleyService.postDataVolley("POST", postDateViewUrl, sendObj);


    }

    /**
     * Chooses the header image URL by build type and loads it with Picasso into the date image
     * view, showing the side_nav_bar drawable while loading or on failure.
     */
    private void setGuyProfileImage() {
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // Masks the debuggable bit out of the application flags; any non-zero result means a
        // debuggable build.
        boolean isDebuggable = ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        String productLargeImageUrlTrimmedSpace;

        // Debuggable builds treat the date image as a path and prefix base_url; release builds
        // treat the stored value as a complete URL.
        if (isDebuggable) {
            productLargeImageUrlTrimmedSpace = Config.base_url + mBrowseSingleMalePojoVal.getDateImage();
        } else {
            productLargeImageUrlTrimmedSpace = mBrowseSingleMalePojoVal.getDateImage();
        }


        // Spaces are percent-encoded so the URL can be loaded; for example, uploads/my pic.jpg
        // becomes uploads/my%20pic.jpg.
        productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");
        // The raw image value is checked as well, because in debuggable builds the base_url prefix
        // makes the built URL non-empty even when no image exists.
        if (!productLargeImageUrlTrimmedSpace.isEmpty() && !mBrowseSingleMalePojoVal.getDateImage().isEmpty()) {
            // fit() sizes the request to the target view, so it has to be made on a view that has
            // been laid out; centerCrop fills it while keeping the aspect ratio.
            Picasso.with(mContext).load(productLargeImageUrlTrimmedSpace).placeholder(R.drawable.side_nav_bar)
                    .error(R.drawable.side_nav_bar).fit().centerCrop()
                    .into(browse_ladies_profile_male_date_iv, new Callback() {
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
     * Posts a profile-view record from the current user to this profile, following the same
     * dialog, callback and service steps as the date-view post. Its reply is matched against
     * postProfileViewUrl.
     */
    public void callPostProfileViewApi() {

        //show loading dialog
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        postProfileViewUrl = Config.base_url + "api/v1/users/" + user_id + "/profile_views.json";

        // Same form layout as the date-view post, but nested under profile_views and without a
        // dating id.
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("profile_views[from_id]", user_id);
        sendObj.put("profile_views[to_id]", mBrowseSingleMalePojoVal.getId());

        mVolleyService.postDataVolley("POST", postProfileViewUrl, sendObj);

    }

    /**
     * Builds the listener that every request in this fragment reports to. It must be called before
     * each new VolleyService, because the service takes whatever callback the field holds at
     * construction.
     */
    void initVolleyCallback() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {

                Log.d("TAG", "Volley requester " + requestType);
                Log.d("TAG", "Volley JSON success" + response);

                // A null or empty body matches none of the branches below, so nothing is parsed
                // and no branch dismisses the dialog.
                if (response != null && !response.isEmpty()) {
                    // Request types are compared case-insensitively with the stored URLs, and the
                    // first match wins.
                    if (requestType.equalsIgnoreCase(postDateViewUrl)) {
                        //Dismiss the dialog
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            // optString returns an empty string when the key is absent, so a reply
                            // without success skips the status check rather than throwing.
                            String status = mJsonObject.optString("success");
                            String msg = mJsonObject.optString("msg");

                            if (!status.isEmpty()) {
                                if (status.equalsIgnoreCase("true")) {

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(postProfileViewUrl)) {
                        //Dismiss the dialog
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            String msg = mJsonObject.optString("msg");
                            if (!status.isEmpty()) {
                                if (status.equalsIgnoreCase("true")) {

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(profileDetailsUrl)) {
                        //Dismiss the dialog
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            // Parses the details reply and writes it into the views. Any
                            // getJSONObject or getJSONArray failure jumps to the catch, which
                            // leaves every view not yet written at its layout default.
                            JSONObject mJsonObject = new JSONObject(response);
                            // A local model filled from the reply; it lives only for the duration
                            // of this branch.
                            BrowseSingleMalesListPojo browseSingleMalesListPojo=new BrowseSingleMalesListPojo();
                            String status = mJsonObject.optString("success");
                            // A reply without data (a date no longer there) or without its user
                            // ends here through the JSONException catch.
                            JSONObject dataObj = mJsonObject.getJSONObject("data");
                            // optString gives an empty string for absent keys, so title,
                            // description and matches show blank instead of failing.
                            String title = dataObj.optString("title");
                            String description = dataObj.optString("description");

                            String matches = dataObj.optString("matches");

                            //Get Date Image
                            JSONObject userImageObj = dataObj.optJSONObject("image");
                            // The image object is optional; without it the URL falls back to an
                            // empty string.
                            String url = userImageObj == null ? "" : userImageObj.optString("url");

                            JSONObject userObj = dataObj.getJSONObject("user");
                            String age = userObj.optString("age");
                            String first_name = userObj.optString("first_name");
                            String about = userObj.optString("about");
                            String goals = userObj.optString("goals");
                            String last_edu = userObj.optString("last_edu");
                            String last_occu = userObj.optString("last_occu");
                            String distance_s = userObj.optString("distance_s");

                            //Get profile imagees
                            JSONArray profileImageArr = userObj.getJSONArray("profile_galleries");
                            // Each gallery entry must contain a file object, or getJSONObject
                            // throws and no view below is updated. An empty array just gives an
                            // empty list.
                            ArrayList<String> arrImg = new ArrayList<String>();
                            for (int j = 0; j < profileImageArr.length(); j++) {
                                JSONObject profileobj = profileImageArr.getJSONObject(j);
                                JSONObject fileobj = profileobj.getJSONObject("file");
                                arrImg.add(fileobj.optString("url"));

                            }
                            browseSingleMalesListPojo.setProfile_images(arrImg);

                            // Example: first name Sam and age 30 are shown as Sam[30].
                            browse_ladies_profile_male_name.setText(first_name + "[" + age + "]");
                            // Android's org.json optString turns a JSON null into the text null,
                            // so that text is treated like an empty value and the whole row is
                            // hidden.
                            if (!last_occu.isEmpty() && !last_occu.equalsIgnoreCase("null")) {
                                browse_ladies_profile_male_occupation.setText(last_occu);
                            } else {
                                profile_view_occupation_ll.setVisibility(View.GONE);
                            }

                            // Example: a distance_s of 12 is shown as 12 miles away.
                            browse_ladies_profile_male_distance.setText(distance_s + " miles away");
                            browse_ladies_profile_male_abt_me_val.setText(about);

                            browse_ladies_profile_male_date_title_tv.setText(title);
                            browse_ladies_profile_male_date_matches_tv.setText(matches + " Matches");
                            browse_ladies_profile_male_date_desc_val_tv.setText(description);

                            // Goals and education follow the same rule as occupation: a blank or
                            // null value hides the wrapping row instead of showing an empty label.
                            if (!goals.isEmpty() && !goals.equalsIgnoreCase("null")) {
                                profile_view_goals_tv.setText(goals);
                            } else {
                                profile_view_dating_ll.setVisibility(View.GONE);
                            }
                            if (!last_edu.isEmpty() && !last_edu.equalsIgnoreCase("null")) {
                                profile_view_education_tv.setText(last_edu);
                            } else {

                                profile_view_education_ll.setVisibility(View.GONE);
                            }
                            //Get the filter options
                            if (userObj.has("filter_option")) {
                                JSONObject filterObj = userObj.optJSONObject("filter_option");

                                String height = filterObj.optString("height");
                                // Besides empty and null, the value Select in any letter case
                                // hides the row too.
                                if (!height.isEmpty() && !height.equalsIgnoreCase("null")&&!height.equalsIgnoreCase("Select")) {
                                    profile_view_height_tv.setText(height);
                                } else {

                                    profile_view_height_ll.setVisibility(View.GONE);
                                }

                                String marital_status = filterObj.optString("marital_status");
                                if (!marital_status.isEmpty() && !marital_status.equalsIgnoreCase("null")&&!marital_status.equalsIgnoreCase("Select")) {
                                    profile_view_marital_status_tv.setText(marital_status);
                                } else {

                                    profile_view_marital_status_ll.setVisibility(View.GONE);
                                }

                                String faith = filterObj.optString("faith");
                                if (!faith.isEmpty() && !faith.equalsIgnoreCase("null")&&!faith.equalsIgnoreCase("Select")) {
                                    profile_view_faith_tv.setText(faith);
                                } else {

                                    profile_view_faith_ll.setVisibility(View.GONE);
                                }


                                String body = filterObj.optString("body_type");
                                if (!body.isEmpty() && !body.equalsIgnoreCase("null") &&!body.equalsIgnoreCase("Select")) {
                                    profile_view_body_tv.setText(body);
                                } else {

                                    profile_view_body_ll.setVisibility(View.GONE);
                                }

                                String ethnicity = filterObj.optString("ethnicity");
                                if (!ethnicity.isEmpty() && !ethnicity.equalsIgnoreCase("null")&&!ethnicity.equalsIgnoreCase("Select")) {
                                    profile_view_ethinicity_tv.setText(ethnicity);
                                } else {

                                    profile_view_ethinicity_ll.setVisibility(View.GONE);
                                }
                                String smoke = filterObj.optString("smoke");
                                if (!smoke.isEmpty() && !smoke.equalsIgnoreCase("null")&&!smoke.equalsIgnoreCase("Select")) {
                                    profile_view_smoke_tv.setText(smoke);
                                } else {

                                    profile_view_smoke_ll.setVisibility(View.GONE);
                                }
                                String drink = filterObj.optString("drink");
                                if (!drink.isEmpty() && !drink.equalsIgnoreCase("null")&&!drink.equalsIgnoreCase("Select")) {
                                    profile_view_drink_tv.setText(drink);
                                } else {

                                    profile_view_drink_ll.setVisibility(View.GONE);
                                }

                                // The same filter values are copied into the local model
                                // unfiltered, together with edu_level, which no view here shows.
                                browseSingleMalesListPojo.setHeight(filterObj.optString("height"));
                                browseSingleMalesListPojo.setMarital_status(filterObj.optString("marital_status"));
                                browseSingleMalesListPojo.setFaith(filterObj.optString("faith"));
                                browseSingleMalesListPojo.setBody(filterObj.optString("body_type"));
                                browseSingleMalesListPojo.setEthinicity( filterObj.optString("ethnicity"));
                                browseSingleMalesListPojo.setSmoke(filterObj.optString("smoke"));
                                browseSingleMalesListPojo.setDrink(filterObj.optString("drink"));
                                browseSingleMalesListPojo.setEdu_level(filterObj.optString("edu_level"));
                            }





                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {

            }

            // Hides the shared dialog, then shows an alert chosen by the error's class. The
            // instanceof checks run top to bottom, so the first matching class picks the message,
            // and any other error shows its own toString text.
            @Override
            public void notifyError(String requestType, VolleyError error) {
                //Dismiss the dialog
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                Log.d("TAG", "Volley requester00 " + requestType);
                Log.d("TAG", "Volley JSON error That didn't work!");

                if (error instanceof ServerError)
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Response from Server");
                else if (error instanceof TimeoutError)
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "Delay from Server");
                else if (error instanceof NetworkError) {
                    Log.d("NetworkError>>>>>>>>>", "NetworkError.......");
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Internet Connection");
                } else if (error instanceof NoConnectionError)
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Connection with Server");
                else
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", error.toString());

            }
        };
    }


    /**
     * Forwards the URI to the listener only when one is set. onDetach clears it and nothing shown
     * here assigns it, so calls are dropped unless it is set elsewhere.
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
        // Cleared on detach so the fragment keeps no reference to the activity after it is gone.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is handled; it hands control to the activity's back handling, which
        // pops this fragment or finishes according to the activity's own logic.
        switch (view.getId()) {
            case R.id.browse_ladies_profile_view_close_iv:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Callback for passing interactions in this fragment on to a listener.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Single method through which onButtonPressed passes a URI up to the host.
         */
        void onFragmentInteraction(Uri uri);
    }
}
