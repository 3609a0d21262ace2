/*
 * Builds the dashboard screen. It reads the stored token and user id, sets up two lists and a
 * category spinner, then sends five GET requests whose answers fill the score bar, the user's own
 * dates, the paged admin dates and the category choices. Every request goes through a fresh
 * VolleyService and a fresh IResult made by initVolleyCallback. Each answer is routed by matching
 * its requestType against the URL fields the call methods stored, so those fields are the shared
 * state that ties requests to handlers. One Dialog serves as the loading popup: each call shows
 * it, and the matching success branch or any error hides it. Reaching the bottom of the scroll or
 * picking a category rebuilds the admin-dates URL from pageNo and the chosen category and asks
 * again.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.adapters.CirclePagerIndicatorDecorationTwo;
import com.drameren.chivalryapp.adapters.OurDatesListAdapter;
import com.drameren.chivalryapp.adapters.YourOwnDatesListAdapter;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.HomeOurDatesListPojo;
import com.drameren.chivalryapp.models.HomeYouOwnDatesListPojo;
import com.drameren.chivalryapp.models.LoginUserPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lal.adhish.gifprogressbar.GifView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dashboard shows the user's drameren score, their own dates as a horizontal pager, and admin
 * dates as a paged list that can be filtered by category.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance uses to store the two arguments and that onCreate uses to read
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Every call method replaces this, so it refers only to the service of the latest request;
     * earlier services keep the callback they were built with.
     */
    VolleyService mVolleyService;
    /**
     * Rebuilt by initVolleyCallback before each request. Each instance reads this fragment's
     * fields when an answer arrives, so every instance dispatches the same way.
     */
    IResult mResultCallback = null;
    /**
     * Set to the simple class name in onCreate and used as the log tag in the callbacks.
     */
    private String TAG;
    private View view;

    private GifView dash_gifView_gv;
    private Context mContext;
    private Dialog dialog;
    private TextView home_user_available_tv;
    private RecyclerView home_our_dates_rv;
    private RecyclerView home_your_own_dates_rv;
    private LinearLayout dash_choose_primary_date_ll;
    private LinearLayout dash_pick_our_date_ll;
    private Button dash_create_date_btn;
    private AppCompatSpinner dash_category_spn;

    /**
     * Backing list of the admin-dates adapter. It is cleared and refilled in place, so the
     * adapter, which got this same list in initViews, sees the changes after notifyDataSetChanged.
     */
    private ArrayList<HomeOurDatesListPojo> ourDatesListPojoArrayList;
    private OurDatesListAdapter ourDatesListAdapter;

    /**
     * Backing list of the horizontal own-dates adapter, refilled in place from each date-list
     * answer.
     */
    private ArrayList<HomeYouOwnDatesListPojo> youOwnDatesListPojoArrayList;
    private YourOwnDatesListAdapter yourOwnDatesListAdapter;

    /**
     * Parallel to adminDatesCategoryIdArrayList: the name at a spinner position and the id at the
     * same index describe one category, with "All" and "0" at index 0.
     */
    private ArrayList<String> adminDatesCategoryArrayList;
    private ArrayList<String> adminDatesCategoryIdArrayList;
    /**
     * False until the first spinner selection; it decides whether callGetAdminDateListApi looks at
     * the chosen category at all.
     */
    private boolean isCategorySelected;

    Uri picUri;
    Bitmap myBitmap;
    private ImageView circularImageView;

    File certificateFile = new File("");
    File logoFile = new File("");

    /**
     * These fields hold the last URL each call method built. The success callback compares
     * requestType against them to pick a branch, and a field still null matches nothing because
     * equalsIgnoreCase returns false for null.
     */
    private String dateListUrl;
    private String adminDateListUrl;
    private String myinfoUrl;
    private String dramerenScoreUrl;
    private String primaryDateListUrl;
    private String putPrimaryDateUrl;
    private String deleteYourListUrl;
    private String adminDateTypesUrl;

    /**
     * Read from preferences in onCreate. The token goes into every request as a query parameter or
     * form field, and userId into path segments.
     */
    private String auth_token,userId;

    private String mParam1;
    private String mParam2;

    private NestedScrollView nestedScroll;
    /**
     * Page of admin dates to ask for next. It starts at 1, grows by one at each bottom-of-scroll,
     * and goes back to 1 on an empty page or a new category.
     */
    private int pageNo;
    /**
     * Set once an empty admin-dates page arrives. While it is true the scroll listener asks for no
     * more pages, and only a spinner selection or initViews clears it.
     */
    private boolean pageIsLast;
    /**
     * userProfileComplete keeps "" when the stored user data cannot be parsed as JSON.
     */
    private String user_data, userProfileComplete = "";
    private String quick_user_data;
    private JSONObject userDataObj, quickUserObj;
    /**
     * The category name and id are set by the spinner listener and read by
     * callGetAdminDateListApi; both stay null until the first selection.
     */
    private String admin_date_category_name, dramerenScore = "", admin_date_category_id;
    private ProgressBar dash_progressBar;
    private TextView dash_progressBar_value;
    private LinearLayout dash_drameren_score_ll;

    private TextView home_your_own_dates_desc_tv;

    /**
     * Number of the user's own dates from the last date-list answer, lowered by one after a
     * successful delete. It is public and static, so it outlives this instance and is shared by
     * every instance.
     */
    public static int yourOwnDatesListCount = 0;
    /**
     * Static flag; in this class it is only ever cleared, by onStop.
     */
    public static boolean primaryDateClicked = false;

    private OnFragmentInteractionListener mListener;

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashboardFragment.
     */
    public static DashboardFragment newInstance(String param1, String param2) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity serves as context for preferences, the dialog, the adapters and the
        // requests. onCreate runs after the fragment is attached, so getActivity is set here.
        mContext = getActivity();
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        userId = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
        user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_USER_DATA);
        quick_user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_QUICK_USER_DATA);

        // If the stored login data is not valid JSON, the error is printed and userProfileComplete
        // stays "", so the fragment still builds.
        try {
            userDataObj = new JSONObject(user_data);
            userProfileComplete = userDataObj.optString("profile_complete");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This one dialog is the loading popup for every request; showGifPopup gets it with true
        // to show and false to hide.
        dialog = new Dialog(mContext);
        LoginUserPojo loginUserPojo = new LoginUserPojo();
        loginUserPojo.getGender();

        TAG = getClass().getSimpleName();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // findViewById returns null when the host activity has no menuLeft view, and the call
        // below would then throw. The menu button stays hidden while the dashboard shows.
        ImageButton leftMenuButton = (ImageButton) getActivity().findViewById(R.id.menuLeft);
        leftMenuButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // initViews must run first, because workArea and callScrollView use the views and adapters
        // it creates.
        initViews();
        workArea();
        // one bottom-of-scroll listener for the view: each reaching of the bottom asks for one page
        callScrollView();
        // Hidden here as well, since onCreateView runs again when the dashboard's view is rebuilt
        // from the back stack, without a new onCreate.
        ImageButton leftMenuButton = (ImageButton) getActivity().findViewById(R.id.menuLeft);
        leftMenuButton.setVisibility(View.INVISIBLE);

        // Each answer is handled by its own branch, whichever arrives first. The loading popup is
        // shown again for each call and hidden by each matched answer.
        callGetDramerenScoreApi();
        callGetDateListApi();
        callGetAdminDateListApi();
        callGetPrimaryDateListApi();
        callGetAdminDateTypesApi();

        return view;
    }

    private void initViews() {
        // Reset on every new view, so a dashboard rebuilt from the back stack pages admin dates
        // from the start again.
        pageNo = 1;
        pageIsLast = false;
        // The activity-level floating button must exist; it is hidden while this screen shows.
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.GONE);

        dash_gifView_gv = (GifView) view.findViewById(R.id.dash_gifView_gv);
        home_our_dates_rv = (RecyclerView) view.findViewById(R.id.home_our_dates_rv);
        home_your_own_dates_rv = (RecyclerView) view.findViewById(R.id.home_your_own_dates_rv);

        dash_progressBar = (ProgressBar) view.findViewById(R.id.dash_progressBar);
        // The progress bar and the score row lead to the same screen; see onClick.
        dash_progressBar.setOnClickListener(this);
        dash_progressBar_value = (TextView) view.findViewById(R.id.dash_progressBar_value);

        dash_drameren_score_ll = (LinearLayout) view.findViewById(R.id.dash_drameren_score_ll);
        dash_drameren_score_ll.setOnClickListener(this);

        dash_create_date_btn = (Button) view.findViewById(R.id.dash_create_date_btn);
        dash_create_date_btn.setOnClickListener(this);

        dash_choose_primary_date_ll = (LinearLayout) view.findViewById(R.id.dash_choose_primary_date_ll);
        home_your_own_dates_desc_tv = (TextView) view.findViewById(R.id.home_your_own_dates_desc_tv);
        dash_choose_primary_date_ll.setOnClickListener(this);

        dash_category_spn = (AppCompatSpinner) view.findViewById(R.id.dash_category_spn);
        dash_pick_our_date_ll = (LinearLayout) view.findViewById(R.id.dash_pick_our_date_ll);

        adminDatesCategoryArrayList = new ArrayList<>();
        adminDatesCategoryIdArrayList = new ArrayList<>();

        ourDatesListPojoArrayList = new ArrayList<>();
        // The adapters get the lists created just above, plus this fragment, and keep those list
        // references. For that reason the handlers change the lists only in place and never assign
        // new ones.
        ourDatesListAdapter = new OurDatesListAdapter(mContext, ourDatesListPojoArrayList, this);

        youOwnDatesListPojoArrayList = new ArrayList<>();
        yourOwnDatesListAdapter = new YourOwnDatesListAdapter(mContext, youOwnDatesListPojoArrayList, this);

        nestedScroll = (NestedScrollView) view.findViewById(R.id.nestedScroll);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the static flag whenever the fragment stops, so a true value set while this
        // screen showed does not carry past its stop.
        if (primaryDateClicked) {
            primaryDateClicked = false;
        }
    }

    private void workArea() {

        // Admin dates use a plain vertical list inside the nested scroll view.
        home_our_dates_rv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        home_our_dates_rv.setLayoutManager(layoutManager);
        home_our_dates_rv.setItemAnimator(new DefaultItemAnimator());
        home_our_dates_rv.setAdapter(ourDatesListAdapter);

        home_your_own_dates_rv.setHasFixedSize(true);
        // Own dates scroll horizontally. PagerSnapHelper makes each fling stop on one whole item,
        // so the list pages like a carousel.
        RecyclerView.LayoutManager layoutManagerHorizontal = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        home_your_own_dates_rv.setLayoutManager(layoutManagerHorizontal);
        home_your_own_dates_rv.setItemAnimator(new DefaultItemAnimator());

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(home_your_own_dates_rv);
        home_your_own_dates_rv.addItemDecoration(new CirclePagerIndicatorDecorationTwo(mContext));
        home_your_own_dates_rv.setAdapter(yourOwnDatesListAdapter);
    }

    private void callScrollView() {

        // The listener fires on every scroll change of the view tree, not only at the end of a
        // scroll.
        nestedScroll.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {

                        // The last child of the scroll view holds its content. Its bottom edge
                        // minus the visible bottom (height plus scroll offset) is the distance
                        // still to scroll. Example: bottom 2400, height 1600 and scrollY 800 give
                        // diff 0, which counts as the end.
                        View view = nestedScroll.getChildAt(nestedScroll.getChildCount() - 1);
                        int diff = (view.getBottom() - (nestedScroll.getHeight() + nestedScroll
                                .getScrollY()));

                        // reached the bottom: load the next page
                        if (diff == 0 && !pageIsLast) {
                            // pageNo is raised before the request, since callGetAdminDateListApi
                            // puts the current pageNo into the URL.
                            pageNo = pageNo + 1;
                            callGetAdminDateListApi();
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // calling all common Apis

    public void callGetDateListApi() {
        // Every call method follows one pattern: show the popup, make a new callback and service,
        // store the URL in its field, then send. The field must be set before the request goes
        // out, because the answer is matched against it.
        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // GET for the user's own dates; its answer fills the horizontal pager and the
        // choose-primary row.
        dateListUrl = Config.get_date_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("Date List", dateListUrl);
    }

    public void callGetPrimaryDateListApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Built from base_url with userId in the path; the answer only closes the popup.
        primaryDateListUrl = Config.base_url + "api/v1/users/" + userId + "/datings/primary_dates.json?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("Primary Date List", primaryDateListUrl);
    }

    public void callGetAdminDateListApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // isCategorySelected is tested first, so the category name, null until a spinner
        // selection, is never read before then. The "All" branch and the no-selection branch build
        // the same URL without a type filter. Example: category id "7" at page 3 ends in
        // "&dating_type_id=7&page=3".
        if (isCategorySelected && admin_date_category_name.equalsIgnoreCase("All")) {
            adminDateListUrl = Config.get_admin_date_list + userId + "/datings/admin_datings.json?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token + "&page=" + pageNo;
        } else if (isCategorySelected) {
            // A specific category pages the same way and filters by the id taken from the
            // spinner position.
            adminDateListUrl = Config.get_admin_date_list + userId + "/datings/admin_datings.json?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token + "&dating_type_id=" + admin_date_category_id + "&page=" + pageNo;
        } else {
            adminDateListUrl = Config.get_admin_date_list + userId + "/datings/admin_datings.json?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token + "&page=" + pageNo;
        }
        // Because adminDateListUrl is rebuilt here, an answer whose requestType equals an earlier
        // admin-dates URL no longer matches this field when it arrives.
        mVolleyService.getDataVolley("Admin Date List", adminDateListUrl);

    }

    public void callGetDramerenScoreApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // GET for the score; its answer drives the progress bar and the percentage text.
        dramerenScoreUrl = Config.get_drameren_score + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("Drameren score", dramerenScoreUrl);
    }

    public void callDeleteYourDateListApi(String del_id) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The id of the date to remove goes in the path; platform and token are passed in the
        // parameter map.
        deleteYourListUrl = Config.base_url + "api/v1/users/" + userId + "/datings/" + del_id + ".json";
        // a primary date's PUT went to this same url: its branch comes first and must not take this answer
        putPrimaryDateUrl = "";

        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("auth_token", auth_token);

        // On success the handler fetches the whole date list again, which rebuilds the list and
        // its count.
        mVolleyService.deleteDataVolley("Your Data Del", deleteYourListUrl, sendObj);
    }

    public void callPutPrimaryDateApi(HomeYouOwnDatesListPojo homeYouOwnDatesListPojo) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The PUT goes to the same per-date URL form used for deletion, with the date's id in the
        // path.
        putPrimaryDateUrl = Config.base_url + "api/v1/users/" + userId + "/datings/" + homeYouOwnDatesListPojo.getId() + ".json";

        // Resends the date's title, description and budget id from the pojo, with primary set to
        // "true". The user id goes both in the path and as dating[user_id].
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("auth_token", auth_token);
        sendObj.put("dating[title]", homeYouOwnDatesListPojo.getName());
        sendObj.put("dating[description]", homeYouOwnDatesListPojo.getDescription());
        sendObj.put("dating[dating_budget_id]", homeYouOwnDatesListPojo.getBudget_id());
        sendObj.put("dating[user_id]", userId);
        sendObj.put("dating[primary]", "true");

        mVolleyService.putDataVolley("PUT", putPrimaryDateUrl, sendObj);
    }

    private void callGetAdminDateTypesApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"");
        initVolleyCallback();

        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Only platform is sent, without the auth token; the answer fills the category spinner.
        adminDateTypesUrl = Config.get_admin_dating_types + "?platform=" + Config.MOBILEAPP;
        mVolleyService.getDataVolley("adminDateTypesUrl", adminDateTypesUrl);
    }

    /**
     * Forwards uri to the listener when one is set.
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
        // Dropped on detach, so no activity reference is kept past the attachment.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // args stays null except in the create-date case, which fills it.
        Fragment frag;
        Bundle args = null;
        FragmentTransaction fragmentTransaction;
        FragmentManager fragmentManager;

        switch (v.getId()) {
            // Tapping either the score row or the progress bar opens DramerenScoreFragment.
            case R.id.dash_drameren_score_ll:
                callFragment();
                break;
            // Opens the date-creation screen with message "date_create" in its arguments. Because
            // of replace plus addToBackStack, back returns to the dashboard, whose view is then
            // rebuilt and reloaded.
            case R.id.dash_create_date_btn:
                args = new Bundle();
                args.putString("message", "date_create");
                frag = new CreateYourDateFragment();
                frag.setArguments(args);
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                break;
            case R.id.dash_progressBar:
                callFragment();
                break;
        }
    }

    /**
     * Swaps R.id.frame to the score screen and records it on the back stack. Back then rebuilds
     * this dashboard view and, through onCreateView, sends all five requests again.
     */
    private void callFragment() {
        Fragment frag;
        frag = new DramerenScoreFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    void initVolleyCallback() {
        // The instances hold no state of their own; they read and write this fragment's fields
        // instead.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON success" + response);
                // Empty bodies are ignored. Branches are tried in this order, and the first URL
                // field equal to requestType, ignoring case, wins. A JSONException in any branch
                // is only printed by the outer catch.
                if (response != null & !response.isEmpty()) {
                    try {
                        if (requestType.equalsIgnoreCase(dateListUrl)) { // our own date list
                            // The popup is closed before parsing, so a parse failure below still
                            // leaves it closed.
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            JSONArray mDatingsJsonArr = mJsonObject.optJSONArray("data");

                            // The list is emptied on every answer, so it mirrors only the latest
                            // server list.
                            if (youOwnDatesListPojoArrayList.size() > 0) {
                                youOwnDatesListPojoArrayList.clear();
                            }
                            dash_pick_our_date_ll.setVisibility(View.VISIBLE);
                            // save my date count
                            String mydate_list_count = String.valueOf(mDatingsJsonArr.length());
                            // Stored as a string before any item is parsed, e.g. "3" for three
                            // dates.
                            ProjectUtility.getUtilityInstance().setPreference(mContext, Config.POSTED_MYDATE_COUNT, mydate_list_count);
                            // With exactly one date and the static isFirstDate flag of
                            // CreateYourDateFragment set, the user is sent on to
                            // BrowseFragmentMale. This branch does not reset that flag, and the
                            // rest of the branch still runs after the commit.
                            if (mDatingsJsonArr.length() == 1 && CreateYourDateFragment.isFirstDate) {
                                Fragment frag;
                                frag = new BrowseFragmentMale();
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, frag);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }

                            if (mDatingsJsonArr.length() > 0) {
                                for (int i = 0; i < mDatingsJsonArr.length(); i++) {
                                    HomeYouOwnDatesListPojo homeYouOwnDatesListPojo = new HomeYouOwnDatesListPojo();
                                    JSONObject dataObj = mDatingsJsonArr.getJSONObject(i);
                                    homeYouOwnDatesListPojo.setId(dataObj.optString("id"));
                                    homeYouOwnDatesListPojo.setName(dataObj.optString("title"));
                                    homeYouOwnDatesListPojo.setDescription(dataObj.optString("description"));
                                    homeYouOwnDatesListPojo.setMatches(dataObj.optString("matches"));
                                    homeYouOwnDatesListPojo.setImage(dataObj.optJSONObject("image").optString("url"));
                                    homeYouOwnDatesListPojo.setBudget_id(dataObj.optJSONObject("dating_budget").optString("id"));
                                    homeYouOwnDatesListPojo.setBudget_name(dataObj.optJSONObject("dating_budget").optString("name"));
                                    homeYouOwnDatesListPojo.setIsPrimary(dataObj.optString("primary"));

                                    // Each date marked primary writes its id to preferences. If
                                    // several are marked, the last in the array wins; with none,
                                    // the stored id is left as it was.
                                    if (dataObj.optString("primary").equalsIgnoreCase("true")) {
                                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_PRIMARY_DATE_ID, dataObj.optString("id"));
                                    }
                                    youOwnDatesListPojoArrayList.add(homeYouOwnDatesListPojo);
                                }

                                // The count comes from the list just built. Example: one date
                                // shows the choose-primary row without the description, and two or
                                // more show both.
                                yourOwnDatesListCount = youOwnDatesListPojoArrayList.size();
                                if (yourOwnDatesListCount == 1) {
                                    dash_choose_primary_date_ll.setVisibility(View.VISIBLE);
                                    home_your_own_dates_desc_tv.setVisibility(View.GONE);
                                } else if (yourOwnDatesListCount > 1) {
                                    dash_choose_primary_date_ll.setVisibility(View.VISIBLE);
                                    home_your_own_dates_desc_tv.setVisibility(View.VISIBLE);
                                } else {
                                    dash_choose_primary_date_ll.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty answer hides the row and zeroes the shared count.
                                dash_choose_primary_date_ll.setVisibility(View.GONE);
                                yourOwnDatesListCount = 0;
                            }
                            yourOwnDatesListAdapter.notifyDataSetChanged();

                        } else if (requestType.equalsIgnoreCase(adminDateListUrl)) { // Drameren date list
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            JSONArray mJsonArr = mJsonObject.optJSONArray("data");
                            // Page 1 replaces the list and later pages are appended to it. An
                            // empty later page keeps the shown items; any empty page marks paging
                            // as finished and sets pageNo back to 1.
                            if (pageNo < 2) {
                                ourDatesListPojoArrayList.clear();
                            }
                            // Example: pages 1 and 2 with ten items each show twenty. An empty
                            // page 3 keeps those twenty, sets pageIsLast and puts pageNo back to
                            // 1.
                            if (mJsonArr.length() > 0) {
                                for (int i = 0; i < mJsonArr.length(); i++) {
                                    HomeOurDatesListPojo homeOurDatesListPojo = new HomeOurDatesListPojo();
                                    JSONObject dataObj = mJsonArr.getJSONObject(i);
                                    homeOurDatesListPojo.setId(dataObj.optString("id"));
                                    homeOurDatesListPojo.setName(dataObj.optString("title"));
                                    homeOurDatesListPojo.setDescription(dataObj.optString("description"));
                                    homeOurDatesListPojo.setMatches(dataObj.optString("matches"));
                                    // Here the budget id comes from the top-level dating_budget_id
                                    // and the name from the nested dating_budget object; the
                                    // own-dates branch takes both from the nested object.
                                    homeOurDatesListPojo.setBudget_id(dataObj.optString("dating_budget_id"));
                                    homeOurDatesListPojo.setImage(dataObj.optJSONObject("image").optString("url"));
                                    homeOurDatesListPojo.setBudget_name(dataObj.optJSONObject("dating_budget").optString("name"));
                                    ourDatesListPojoArrayList.add(homeOurDatesListPojo);
                                }
                            } else {
                                pageIsLast = true;
                                pageNo = 1;
                            }
                            ourDatesListAdapter.notifyDataSetChanged();

                        } else if (requestType.equalsIgnoreCase(dramerenScoreUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                            String score = mJsonObject.optString("score");
                            JSONObject profileImageObj = mJsonObject.optJSONObject("profile_image");
                            // A missing profile_image object gives "" instead of a null
                            // dereference.
                            String profile_image = profileImageObj == null ? "" : profileImageObj.optString("url");

                            JSONObject quickUpdateObj = new JSONObject();
                            quickUpdateObj.put("drameren_score", score);
                            quickUpdateObj.put("profile_img", profile_image);
                            // "72" sets the bar to 72 and shows "72%". optInt reads "72.0" as 72,
                            // and an empty or missing score as 0.
                            dash_progressBar.setProgress(mJsonObject.optInt("score"));
                            dash_progressBar_value.setText(String.valueOf(score + "%"));
                        } else if (requestType.equalsIgnoreCase(primaryDateListUrl)) {
                            // Closes the popup opened by callGetPrimaryDateListApi; the answer
                            // changes no views.
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");

                        } else if (requestType.equalsIgnoreCase(putPrimaryDateUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                            // On "true" only the adapter is redrawn. The pojos' primary flags are
                            // not changed here, so the pager shows the isPrimary values it already
                            // held.
                            if (success.equalsIgnoreCase("true")) {
                                yourOwnDatesListAdapter.notifyDataSetChanged();
                            }

                        } else if (requestType.equalsIgnoreCase(deleteYourListUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            JSONObject mJsonObject = null;
                            String success = "";
                            // Parsed in its own try, so a malformed body shows a toast instead of
                            // only being printed. In that case success stays "" and the checks
                            // below do nothing.
                            try {
                                mJsonObject = new JSONObject(response);
                                success = mJsonObject.optString("success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "Date except", Toast.LENGTH_SHORT).show();
                            }

                            if (!success.isEmpty()) {
                                if (success.equalsIgnoreCase("true")) {
                                    Toast.makeText(mContext, "Date Removed !", Toast.LENGTH_SHORT).show();
                                    // The count drops at once, e.g. from 3 to 2, and is set again
                                    // from the server list when the answer to callGetDateListApi
                                    // arrives, which also replaces the list contents.
                                    yourOwnDatesListCount--;
                                    yourOwnDatesListAdapter.notifyDataSetChanged();
                                    callGetDateListApi();
                                } else {
                                    Toast.makeText(mContext, "Date!!", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else if (requestType.equalsIgnoreCase(adminDateTypesUrl)) {
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                            // Types are handled only when success is "true"; any other value
                            // leaves the spinner as it was.
                            if (!success.isEmpty()) {
                                if (success.equalsIgnoreCase("true")) {
                                    JSONArray mJsonArr = mJsonObject.optJSONArray("data");
                                    // Both lists are emptied together to keep them index-aligned.
                                    adminDatesCategoryArrayList.clear();
                                    adminDatesCategoryIdArrayList.clear();

                                    // "All" with id "0" is added first, and only when at least one
                                    // type arrives. Example: types Dinner (4) and Movie (7) give
                                    // names [All, Dinner, Movie] and ids [0, 4, 7].
                                    if (mJsonArr.length() > 0) {
                                        adminDatesCategoryArrayList.add("All");
                                        adminDatesCategoryIdArrayList.add("0");
                                        for (int i = 0; i < mJsonArr.length(); i++) {
                                            JSONObject dataObj = mJsonArr.getJSONObject(i);
                                            String id = dataObj.optString("id");
                                            String name = dataObj.optString("name");

                                            adminDatesCategoryArrayList.add(name);
                                            adminDatesCategoryIdArrayList.add(id);

                                            // The adapter and the listener are set on each pass of
                                            // the loop, each replacing the previous ones. After
                                            // the last pass the spinner shows the full list.
                                            dash_category_spn.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item,
                                                    adminDatesCategoryArrayList));

                                            dash_category_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    // The second assignment replaces this one with the
                                                    // spinner's selected item.
                                                    admin_date_category_name = parent.getItemAtPosition(position).toString();
                                                    admin_date_category_name = parent.getSelectedItem().toString();
                                                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.theme_pink));

                                                    // The position indexes the parallel id list.
                                                    // Position 0 gives "0" for "All", and position 2 in
                                                    // the example above gives "7".
                                                    admin_date_category_id = adminDatesCategoryIdArrayList.get(position).toString();
                                                    Log.d("admin_date_category_id", admin_date_category_id);
                                                    // Any selection, including "All", marks a category
                                                    // as chosen. From then on callGetAdminDateListApi
                                                    // builds the category-aware URL, from page 1.
                                                    isCategorySelected = true;
                                                    pageNo = 1;
                                                    pageIsLast = false;
                                                    callGetAdminDateListApi();
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Every error closes the one shared popup, including while other requests are
                // still pending.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                Log.d(TAG, "Volley requester00 " + requestType);
                Log.d(TAG, "Volley JSON error " + "That didn't work!");

                // The checks run in this order, and the first matching Volley error type picks the
                // alert text; any other type shows the error's toString.
                if (error instanceof ServerError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Response from Server");
                } else if (error instanceof TimeoutError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "Delay from Server");
                } else if (error instanceof NetworkError) {
                    Log.d("NetworkError>>>>>>>>>", "NetworkError.......");
                    // NETWORK ISSUE
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Internet Connection");
                } else if (error instanceof NoConnectionError) {
                    // NO CONNECTION ERROR
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Connection with Server");
                } else {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", error.toString());
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {
            }
        };
    }

    /**
     * Contract for a host that receives a Uri through onButtonPressed; the mListener field holds
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
