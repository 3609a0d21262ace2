/*
 * Shows the user a swipeable stack of profile cards fetched page by page from the server, along
 * with search sliders, a location field with server suggestions and optional filter categories.
 * onCreate reads stored user data and preferences and wires views that live in the activity's
 * layout; onCreateView then builds the fragment's own views and sends the browse, score, location
 * and filter requests. Every request goes through initVolleyCallback, whose callback routes each
 * reply by comparing its request type with the URL last stored for each endpoint. The cards sit in
 * one shared list that both adapters and the swipe popups read. A left swipe rejects the top card,
 * or accepts a rejected one for a paid user in second-chance mode; a right swipe invites it to the
 * stored primary date; an emptied stack asks for the next page.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.adapters.BrowseMoreFilterListAdapter;
import com.drameren.chivalryapp.adapters.CirclePagerIndicatorDecorationTwo;
import com.drameren.chivalryapp.adapters.SingleGentsListAdapter;
import com.drameren.chivalryapp.classes.MultiSpinner;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.BrowseSingleLadiesListPojo;
import com.drameren.chivalryapp.models.HomeYouOwnDatesListPojo;
import com.drameren.chivalryapp.models.MoreFilterListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.jaygoo.widget.RangeSeekBar;
import com.kochava.base.Tracker;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch serves every button and filter label
 * registered with this, including views found in the activity's layout rather than in this
 * fragment's own view; the MultiSpinner listener method has an empty body.
 */
public class BrowseFragmentMale extends Fragment implements View.OnClickListener, MultiSpinner.MultiSpinnerListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Credentials and the stored user record come from preferences in onCreate. The user* values
     * are read once from the login JSON and seed the search values. dramerenScoreUrl and
     * locationsUrl hold the last URL sent to those endpoints, so the callback can recognise their
     * replies.
     */
    private String auth_token, user_data, quick_user_data, userGender = "", userDistance = "", userAgeFrom = "", dramerenScoreUrl = "", locationsUrl = "", userAgeTo, userLocation;
    /**
     * Count of posted dates, read from preferences in initViews. The swipe code treats "0" or an
     * empty value, but not the text "null", as no posted date, and then shows the redirect popup
     * instead of inviting.
     */
    String posted_datelist_count;
    private String moreFiltersUrl = "";
    /**
     * These URL fields are routing keys as well as request targets: each call method stores its
     * URL before sending, and the callback compares replies against them. girlIdGlobal keeps the
     * id passed to callGetDateApi until the date list arrives, when it is handed to the list
     * popup.
     */
    private String browseInviteUrl, browseListUrl, browseAcceptRejectedUrl = "", browseRejectUrl, userId = "", girlIdGlobal = "", adminDateListUrl;

    private TextView browse_check_later_tv, browse_progressBar_value, browse_distance_value, browse_age_value, browse_search_singles, browse_unlock_second_chance_tv;
    TextView browse_more_filters_tv;
    private Dialog dialog;
    private ImageButton menuLeft;
    String dateId;
    /**
     * Each filter category keeps a list of picked values plus a JSONArray built from that list
     * when its popup is confirmed. callGetBrowseListApi adds a category to filter_options only
     * when its list is non-empty, so a category with nothing picked is left out of the request
     * entirely.
     */
    private ArrayList<String> selectedheightValueList = new ArrayList<>();
    private JSONArray selectedheightValueArray, selectedbodyValueArray, selectedMaritalValueArray, selectedFaithValueArray, selectedSmokeValueArray, selectedDrinkValueArray, selectedEducationValueArray, selectedEthinicityValueArray;
    private ArrayList<String> selectedbodyValueList = new ArrayList<>();
    private ArrayList<String> selectedMaritalValueList = new ArrayList<>();
    private ArrayList<String> selectedFaithValueList = new ArrayList<>();
    private ArrayList<String> selectedEthinicityValueList = new ArrayList<>();
    private ArrayList<String> selectedSmokeValueList = new ArrayList<>();
    private ArrayList<String> selectedDrinkValueList = new ArrayList<>();
    private ArrayList<String> selectedEducationValueList = new ArrayList<>();
    /**
     * Set after a suggestion is picked or the delete key is pressed. While it is set, the delayed
     * text check still updates searchLocation but sends no new suggestion request. Any other key,
     * or emptying the field, clears it.
     */
    boolean autoCompleteIsSelected;
    /**
     * 1-based page of the browse list. Slider moves and typed locations reset it to 1 without
     * sending a browse request. The search button and the mode switches reset it to 1 and then
     * request the list. onAdapterAboutToEmpty adds one before asking for more. The reply handler
     * replaces the list on page 1 and appends on later pages.
     */
    private int pageNo = 1;
    /**
     * isAboutToEmptyCalled is set when the next page is requested and cleared when a page
     * returns data, so an empty stack asks for only one page at a time.
     */
    private boolean isTyping, isUnlock2ndChance, isAboutToEmptyCalled;

    private Context mContext;
    /**
     * URL-encoded text of the last search object, rebuilt in callGetBrowseListApi just before the
     * browse URL is assembled.
     */
    private String jsonified;
    /**
     * Location text for the browse search. onCreate fills it from the stored zipcode with spaces
     * turned into %20, and the delayed text check replaces it with the typed text. In
     * second-chance mode the request sends an empty location whatever this holds.
     */
    String searchLocation = "";
    private ProgressBar browse_progressBar;
    private OnFragmentInteractionListener mListener;
    private SwipeFlingAdapterView flingContainer;
    public ViewHolder viewHolder;
    private View view;
    private String mParam1;
    /**
     * Search values as strings, seeded in onCreate from the user record and then updated by the
     * slider listeners and onPause. When one is null, "null" or empty at request time,
     * callGetBrowseListApi sends 50 for distance and 18 and 28 for the age bounds.
     */
    String searchDistance = "", searchAgeFrom = "", searchAgeTo = "";
    public MyAppAdapter myAppAdapter;
    private JSONObject userDataObj;
    private LinearLayout browse_top_ll, browse_middle_ll;
    LinearLayout browse_more_filters_ll;
    /**
     * Toggle state of the more-filters panel. True means the next tap on the toggle shows the
     * panel; false means the next tap hides it.
     */
    boolean moreFilterClicked = true;
    private String mParam2;
    private FloatingActionButton scrollUpBtn;
    private ScrollView browse_scrollview;
    public static String firstSwipeLeft, firstSwipeRight;

    TextView browse_more_filter_height_val_tv, browse_more_filter_body_type_val_tv, browse_more_filter_marital_status_val_tv, browse_more_filter_faith_val_tv,
            browse_more_filter_ethinicity_val_tv, browse_more_filter_smoke_val_tv, browse_more_filter_drink_val_tv, browse_more_filter_education_val_tv;

    ArrayList<MoreFilterListPojo> heightArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> bodyTypeArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> maritalStatusArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> faithArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> ethinicityArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> smokeArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> drinkArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> educationLevelArrList = new ArrayList<>();
    /**
     * The same list object is passed as preSelectedIds to every category popup. Each confirmed
     * popup replaces it with a new list of the ids picked there, so it reflects only the category
     * confirmed last.
     */
    ArrayList<String> selectedBodyTypeArrList = new ArrayList<>(); // Contain selected more filter IDs
    /**
     * Cards in the swipe stack, with the top card at index 0. The same list instance goes to
     * SingleGentsListAdapter in initViews and to every MyAppAdapter built on a page reply, so
     * removing index 0 after a swipe changes what each adapter shows once it is notified.
     */
    private ArrayList<BrowseSingleLadiesListPojo> browseSingleLadiesListPojoArrayList = new ArrayList<>();
    /**
     * Dates from the date-list reply, cleared and refilled on each non-empty reply before the
     * invite list popup opens.
     */
    private ArrayList<HomeYouOwnDatesListPojo> youOwnDatesListPojoArrayList;
    private SingleGentsListAdapter singleGentsListAdapter;
    private String myinfoUrl, dateListUrl;
    /**
     * Each call method replaces both fields with new objects, so a reply to an earlier request
     * arrives on the callback it was sent with. Every callback object reads the same fragment
     * fields, so they all route replies the same way.
     */
    VolleyService mVolleyService;
    IResult mResultCallback = null;
    private String TAG;
    /**
     * Suggestion strings for the location field. A non-empty location reply clears and refills
     * this list and wraps it in a new ArrayAdapter.
     */
    ArrayList<String> locationArraylist;
    ArrayAdapter locationAdapter;
    boolean firstTimeSwipeLeft = true;
    boolean firstTimeSwipeRight = true;
    AppEventsLogger logger;
    RecyclerView browse_single_girls_rv;
    AutoCompleteTextView browse_autocomplete_tv;
    RangeSeekBar browse_distance_seekbar_sb;
    RangeSeekBar browse_age_range_seekbar_sb;
    MultiSpinner browse_more_height_multi_spinner;
    Button browse_search_btn;
    DrawerLayout drawer;

    /**
     * Distance uses only the min value. Its rounded value becomes both the label and
     * searchDistance, so 37.6 shows "38". pageNo drops back to 1 so the next search starts from
     * the first page, but nothing is sent until a search is triggered.
     */
    private RangeSeekBar.OnRangeChangedListener onDistanceRangeChangedListener = new RangeSeekBar.OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
            browse_distance_value.setText(String.valueOf(Math.round(min)));
            searchDistance = String.valueOf(Math.round(min));
            pageNo = 1;
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }
    };

    /**
     * Both rounded bounds go into the label as "from-to" and into searchAgeFrom and searchAgeTo;
     * min 21.4 and max 30.5 give "21-31". onPause later splits this label on "-", so the label
     * must keep this form.
     */
    private RangeSeekBar.OnRangeChangedListener onAgeRangeChangedListener = new RangeSeekBar.OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
            browse_age_value.setText(String.valueOf(Math.round(min)) + "-" + String.valueOf(Math.round(max)));
            searchAgeFrom = String.valueOf(Math.round(min));
            searchAgeTo = String.valueOf(Math.round(max));
            pageNo = 1;
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }
    };

    public BrowseFragmentMale() {
        // Required empty public constructor
    }

    /**
     * Stores the two values in the arguments bundle; onCreate copies them back into mParam1 and
     * mParam2 when arguments are present.
     */
    public static BrowseFragmentMale newInstance(String param1, String param2) {
        BrowseFragmentMale fragment = new BrowseFragmentMale();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView and prepares the state it relies on: credentials and flags from
     * preferences, search defaults from the stored user JSON, and sliders, labels and the location
     * field looked up in the activity's layout. Those activity views must already exist when this
     * fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity, used for preferences, dialogs and requests everywhere
        // below. It is set only here, so no other method may run before onCreate.
        mContext = getActivity();
        logger = AppEventsLogger.newLogger(getActivity()); // For Facebook SDK
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        userId = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
        user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_USER_DATA);
        quick_user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_QUICK_USER_DATA);

        // paid_user is a static field on MainActivity, refreshed here from preferences. initViews,
        // the left-swipe handler and onClick compare it with "true" to decide about second-chance
        // mode.
        MainActivity.paid_user = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_PAID_USER);
        firstSwipeLeft = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_LEFT);
        firstSwipeRight = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_RIGHT);
        MainActivity.global_multiple_screen_iv.setImageDrawable(getResources().getDrawable(R.drawable.multi_screen_icon_gray));
        MainActivity.global_gender_icon_iv.setImageDrawable(getResources().getDrawable(R.drawable.gender_icon));

        browse_distance_seekbar_sb = (RangeSeekBar) getActivity().findViewById(R.id.browse_distance_seekbar_sb);
        browse_age_range_seekbar_sb = (RangeSeekBar) getActivity().findViewById(R.id.browse_age_range_seekbar_sb);
        browse_distance_value = (TextView) getActivity().findViewById(R.id.browse_distance_value);
        browse_age_value = (TextView) getActivity().findViewById(R.id.browse_age_value);
        browse_autocomplete_tv = (AutoCompleteTextView) getActivity().findViewById(R.id.browse_autocomplete_tv);

        CreateYourDateFragment.isFirstDate = false;
        // optString yields "" for a missing key, so a record without "distance" leaves
        // searchDistance empty and the check below falls back to 50. If the JSON cannot be parsed
        // at all, the search fields keep their initial empty values and the same fallbacks apply.
        try {
            userDataObj = new JSONObject(user_data);
            userGender = userDataObj.optString("gender");
            userDistance = userDataObj.optString("distance");
            userAgeFrom = userDataObj.optString("age_from");
            userAgeTo = userDataObj.optString("age_to");
            userLocation = userDataObj.optString("zipcode");
            searchAgeFrom = userAgeFrom;
            searchAgeTo = userAgeTo;
            searchDistance = userDistance;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This one Dialog is passed to showGifPopup throughout the fragment: with true before each
        // request, with false when its reply or error is handled, and by the card adapter around
        // image loads.
        dialog = new Dialog(mContext);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Fall back to the default distance when the user has none stored
        if (searchDistance == null || searchDistance == "null" || searchDistance.equalsIgnoreCase("null") || searchDistance.isEmpty() || searchDistance.equalsIgnoreCase("0")) {
            // The fallback sets only the slider and its label. searchDistance keeps its value
            // until a slider move, or onPause, copies the label back into it.
            browse_distance_seekbar_sb.setValue(Float.parseFloat("50"));
            browse_distance_value.setText("50");
        } else {
            // Otherwise the stored text must parse as a number, for example "25", because it sets
            // the slider value directly.
            browse_distance_seekbar_sb.setValue(Float.parseFloat(searchDistance));
            browse_distance_value.setText(searchDistance);
        }
        // Fall back to the default age range when the user has none stored
        if (searchAgeFrom == null || searchAgeFrom == "null" || searchAgeFrom.equalsIgnoreCase("null") || searchAgeFrom.equalsIgnoreCase("0") || searchAgeFrom.isEmpty() || searchAgeTo == null || searchAgeTo == "null" || searchAgeTo.equalsIgnoreCase("null") || searchAgeTo.equalsIgnoreCase("0") || searchAgeTo.isEmpty()) {
            // Either bound being absent, empty, the text "null" or "0" resets both bounds to 18-28.
            browse_age_range_seekbar_sb.setValue(Float.parseFloat("18"), Float.parseFloat("28"));
            browse_age_value.setText("18-28");
        } else {
            // Stored bounds such as "21" and "35" set both thumbs and the label "21-35"; both must
            // parse as numbers.
            browse_age_range_seekbar_sb.setValue(Float.parseFloat(searchAgeFrom), Float.parseFloat(searchAgeTo));
            browse_age_value.setText(searchAgeFrom + "-" + searchAgeTo);
        }
        // The location field starts with the stored zipcode. The text watcher is attached later in
        // initViews, so setting the text here sends no suggestion request. Spaces in
        // searchLocation become %20, so "a b" becomes "a%20b".
        browse_autocomplete_tv.setText(userLocation);
        searchLocation = browse_autocomplete_tv.getText().toString().trim();
        searchLocation = searchLocation.replaceAll(" ", "%20");
        Log.d("MaleTrimmed::", searchLocation);

        menuLeft = (ImageButton) getActivity().findViewById(R.id.menuLeft);
        menuLeft.setVisibility(View.VISIBLE);
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        // The menu button opens the drawer at the start edge, or closes it when it is already
        // open.
        menuLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * initViews must run before workArea, which attaches the adapter and fling container that
     * initViews creates and finds. The four requests below go out together. Their replies can
     * arrive in any order and are told apart by URL, and each one calls showGifPopup with false
     * when it is handled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_browse, container, false);
        initViews();
        workArea();
        menuLeft.setVisibility(View.VISIBLE);
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

        // Toggle the soft keyboard
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

        callGetBrowseListApi();
        callGetDramerenScoreApi();
        callGetLocationsApi();
        callGetMoreFiltersApi();

        return view;
    }

    /**
     * Finds this fragment's own views plus further views in the activity, and registers this as
     * click listener on the tappable ones. It builds the two adapters over the shared card list
     * and wires the location field and both sliders. It must follow onCreate, which looks up the
     * activity views used here.
     */
    private void initViews() {

        autoCompleteIsSelected = false;
        isAboutToEmptyCalled = false;
        // Primary date id kept in preferences. A right swipe invites the top card to this date;
        // without it, the user gets a redirect popup instead.
        dateId = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_PRIMARY_DATE_ID);
        Log.d("browse_dateid::", dateId);

        posted_datelist_count = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.POSTED_MYDATE_COUNT);
        Log.d("posted_datelist_count::", posted_datelist_count);

        browse_progressBar_value = (TextView) view.findViewById(R.id.browse_progressBar_value);
        browse_progressBar = (ProgressBar) view.findViewById(R.id.browse_progressBar);
        browse_progressBar.setOnClickListener(this);

        browse_single_girls_rv = (RecyclerView) view.findViewById(R.id.browse_single_girls_rv);

        browse_top_ll = (LinearLayout) view.findViewById(R.id.browse_top_ll);
        browse_middle_ll = (LinearLayout) view.findViewById(R.id.browse_middle_ll);
        browse_middle_ll.setOnClickListener(this);
        browse_top_ll.setOnClickListener(this);
        // Toggle filter button
        browse_more_filters_tv = (TextView) getActivity().findViewById(R.id.browse_more_filters_tv);
        browse_more_filters_tv.setOnClickListener(this);
        browse_more_filters_tv.setVisibility(View.VISIBLE);
        // More filters select windows
        browse_more_filter_height_val_tv = (TextView) getActivity().findViewById(R.id.browse_more_filter_height_val_tv);
        browse_more_filter_height_val_tv.setOnClickListener(this);

        browse_more_filter_body_type_val_tv = (TextView) getActivity().findViewById(R.id.browse_more_filter_body_type_val_tv);
        browse_more_filter_body_type_val_tv.setOnClickListener(this);

        browse_more_filters_ll = (LinearLayout) getActivity().findViewById(R.id.browse_more_filters_ll);

        browse_more_filter_marital_status_val_tv = (TextView) getActivity().findViewById(R.id.browse_more_filter_marital_status_val_tv);
        browse_more_filter_marital_status_val_tv.setOnClickListener(this);

        browse_more_filter_faith_val_tv = (TextView) getActivity().findViewById(R.id.browse_more_filter_faith_val_tv);
        browse_more_filter_faith_val_tv.setOnClickListener(this);

        browse_more_filter_ethinicity_val_tv = (TextView) getActivity().findViewById(R.id.browse_more_filter_ethinicity_val_tv);
        browse_more_filter_ethinicity_val_tv.setOnClickListener(this);

        browse_more_filter_smoke_val_tv = (TextView) getActivity().findViewById(R.id.browse_more_filter_smoke_val_tv);
        browse_more_filter_smoke_val_tv.setOnClickListener(this);

        browse_more_filter_drink_val_tv = (TextView) getActivity().findViewById(R.id.browse_more_filter_drink_val_tv);
        browse_more_filter_drink_val_tv.setOnClickListener(this);

        browse_more_filter_education_val_tv = (TextView) getActivity().findViewById(R.id.browse_more_filter_education_val_tv);
        browse_more_filter_education_val_tv.setOnClickListener(this);
        browse_unlock_second_chance_tv = (TextView) getActivity().findViewById(R.id.browse_unlock_second_chance_tv);
        browse_search_singles = (TextView) getActivity().findViewById(R.id.browse_search_singles);
        // A paid user sees the second-chance entry under its plain label; others see the unlock
        // text, and tapping it opens the membership popup from onClick.
        if (MainActivity.paid_user.equalsIgnoreCase("true")) {
            browse_unlock_second_chance_tv.setText("2nd Chances");
        } else {
            browse_unlock_second_chance_tv.setText(mContext.getResources().getString(R.string.browse_unlock_sec_chance));
        }
        browse_unlock_second_chance_tv.setOnClickListener(this);
        browse_search_singles.setOnClickListener(this);
        // Text view
        browse_check_later_tv = (TextView) view.findViewById(R.id.browse_check_later_tv);

        flingContainer = (SwipeFlingAdapterView) view.findViewById(R.id.tinder_frame);

        // isUnlock2ndChance belongs to the fragment instance. When this view is rebuilt after a
        // return from the back stack, the buttons therefore match the mode still in force; a new
        // instance starts in normal mode.
        if (isUnlock2ndChance) {
            browse_search_singles.setVisibility(View.VISIBLE);
            browse_unlock_second_chance_tv.setVisibility(View.GONE);
        } else {
            browse_search_singles.setVisibility(View.GONE);
            browse_unlock_second_chance_tv.setVisibility(View.VISIBLE);
        }

        youOwnDatesListPojoArrayList = new ArrayList<>();
        // The card adapter is given the shared card list; reply handlers refill that list in place
        // and then notify it.
        singleGentsListAdapter = new SingleGentsListAdapter(mContext, browseSingleLadiesListPojoArrayList, this, userGender);
        locationArraylist = new ArrayList<>();
        // The suggestion adapter wraps locationArraylist; a location reply later swaps it for a
        // new ArrayAdapter over the same list.
        locationAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, locationArraylist);
        browse_search_btn = (Button) getActivity().findViewById(R.id.browse_search_btn);
        browse_search_btn.setOnClickListener(this);
        browse_autocomplete_tv.setAdapter(locationAdapter);
        // The delete key sets autoCompleteIsSelected and any other key clears it. Returning false
        // lets the field handle the key as usual.
        browse_autocomplete_tv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    autoCompleteIsSelected = true;
                } else {
                    autoCompleteIsSelected = false;
                }
                return false;
            }
        });
        // AutoCompleteTextView fills in the picked text before calling this listener. The
        // resulting text change schedules a check 300 ms later, which then finds the flag already
        // set: searchLocation takes the picked suggestion and no new suggestion request is sent.
        browse_autocomplete_tv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteIsSelected = true;
            }
        });
        // Delays location lookups until typing pauses. Each change to text longer than four
        // characters posts a check 300 ms ahead and records the time, and a check fires only if no
        // later change was recorded since. For example, changes at 0 and 100 ms schedule checks at
        // 300 and 400 ms: the first sees 200 ms since the last change and does nothing, the second
        // sees 300 ms and fetches suggestions. Text of four characters or fewer never schedules a
        // check.
        TextWatcher textWatcher = new TextWatcher() {
            long lastChange = 0, delay = 1000; //1 seconds
            long last_text_edit = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // An emptied field clears the suggestion flag, so the next typed text can fetch
                // suggestions again.
                if (s.length() == 0) {
                    autoCompleteIsSelected = false;
                }
                if (s.length() > 4) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (System.currentTimeMillis() - lastChange >= 300) {
                                searchLocation = String.valueOf(s);
                                if (!autoCompleteIsSelected) {
                                    pageNo = 1;
                                    callGetLocationsApi();
                                }
                            }
                        }
                    }, 300);
                    // The time is recorded after posting but on the same thread, so the check just
                    // posted compares against this change.
                    lastChange = System.currentTimeMillis();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        browse_autocomplete_tv.addTextChangedListener(textWatcher);

        // Any touch opens the suggestion drop-down. Returning false lets the field still take
        // focus and place the cursor.
        browse_autocomplete_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                browse_autocomplete_tv.showDropDown();
                browse_autocomplete_tv.showContextMenu();
                return false;
            }
        });

        // The two field listeners are attached on every view creation; callRangeChangeListener can
        // replace them with new listeners that behave the same.
        browse_distance_seekbar_sb.setOnRangeChangedListener(onDistanceRangeChangedListener);
        browse_age_range_seekbar_sb.setOnRangeChangedListener(onAgeRangeChangedListener);

    }

    /**
     * Installs fresh listeners on both sliders. They update the labels, search values and page
     * number in the same way as onDistanceRangeChangedListener and onAgeRangeChangedListener.
     */
    private void callRangeChangeListener() {

        browse_distance_seekbar_sb.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                browse_distance_value.setText(String.valueOf(Math.round(min)));
                searchDistance = String.valueOf(Math.round(min));
                pageNo = 1;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

        });
        browse_age_range_seekbar_sb.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                browse_age_value.setText(String.valueOf(Math.round(min)) + "-" + String.valueOf(Math.round(max)));
                searchAgeFrom = String.valueOf(Math.round(min));
                searchAgeTo = String.valueOf(Math.round(max));
                pageNo = 1;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

    }

    /**
     * Sets up the two card views over the shared list: a horizontal RecyclerView where
     * PagerSnapHelper settles on one item per fling, and the fling container, whose listener turns
     * swipes into server calls. The fling container is given its adapter only when a browse reply
     * with data arrives.
     */
    private void workArea() {

        browse_single_girls_rv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManagerHorizontal = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        browse_single_girls_rv.setLayoutManager(layoutManagerHorizontal);
        browse_single_girls_rv.setItemAnimator(new DefaultItemAnimator());

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(browse_single_girls_rv);
        browse_single_girls_rv.addItemDecoration(new CirclePagerIndicatorDecorationTwo(mContext));
        browse_single_girls_rv.setNestedScrollingEnabled(false);

        browse_single_girls_rv.setAdapter(singleGentsListAdapter);

        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {


            }

            // Left swipes act on the top card, index 0 of the shared list; the dataObject argument
            // is not read. A paid user in second-chance mode accepts a previously rejected user;
            // otherwise the card is rejected. Until SHARED_SWIPE_LEFT is "true", a confirmation
            // popup does the work instead. The preference is set as soon as that popup opens, so
            // even a cancelled first swipe stops later swipes from asking again.
            @Override
            public void onLeftCardExit(Object dataObject) {
                if (isUnlock2ndChance && MainActivity.paid_user.equals("true")) {
                    if (!ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_LEFT).equalsIgnoreCase("true")) {
                        showSwipeAlertPopup(mContext, "Are you sure, want to accept this rejected girl?", "", "left_accept", browseSingleLadiesListPojoArrayList);
                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_SWIPE_LEFT, "true");
                    } else {
                        // Without the popup, the request is sent, the card leaves the list and the
                        // adapter redraws the next one; the reply handler only notifies the
                        // adapters.
                        callPostAcceptRejectedUser(browseSingleLadiesListPojoArrayList.get(0).getId());
                        browseSingleLadiesListPojoArrayList.remove(0);
                        myAppAdapter.notifyDataSetChanged();

                    }
                } else {
                    if (!ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_LEFT).equalsIgnoreCase("true")) {
                        showSwipeAlertPopup(mContext, "Are you sure, want to reject this girl?", "You can always find her again on your 2nd Chances tab", "left", browseSingleLadiesListPojoArrayList);
                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_SWIPE_LEFT, "true");
                    } else {
                        callPostBrowseRejectApi(browseSingleLadiesListPojoArrayList.get(0).getId());
                        browseSingleLadiesListPojoArrayList.remove(0);
                        myAppAdapter.notifyDataSetChanged();
                    }

                }
            }

            // Right swipes invite the top card to the primary date. On the first one, while
            // SHARED_SWIPE_RIGHT is not yet "true", a redirect popup stops the user if no date is
            // posted or no primary date is stored; otherwise the invite popup opens and sends the
            // invite on OK. The preference is written only on that last path, so a redirected user
            // meets the same checks on the next right swipe.
            @Override
            public void onRightCardExit(Object dataObject) {
                if (!ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_RIGHT).equalsIgnoreCase("true")) {
                    if (posted_datelist_count != null && !posted_datelist_count.equalsIgnoreCase("null") && (posted_datelist_count.equalsIgnoreCase("0") || posted_datelist_count.equalsIgnoreCase(""))) {
                        showRedirectPopup(mContext, "You're almost ready!", "Before you move forward post a date. Create your own date, or choose one of ours.");
                    } else if (dateId == null || dateId.equalsIgnoreCase("") || dateId.equalsIgnoreCase("null")) {
                        showRedirectPopup(mContext, "Whoops!", "Select Primary Date");
                    } else {
                        showSwipeAlertPopup(mContext, "Great! You're inviting her.", "We'll let her know you're interested. Better yet, start the conversation by clicking the message tab below...", "right", browseSingleLadiesListPojoArrayList);
                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_SWIPE_RIGHT, "true");
                    }
                } else {
                    // Later swipes invite at once when a date id is present. Without one, the card
                    // stays at index 0 and the notify below redraws it, while a redirect popup
                    // says whether a date must be posted or only chosen.
                    if (dateId != null && !dateId.equalsIgnoreCase("")) {
                        callPostBrowseInviteApi(dateId, browseSingleLadiesListPojoArrayList.get(0).getId());
                        browseSingleLadiesListPojoArrayList.remove(0);
                    } else {
                        if (posted_datelist_count != null && !posted_datelist_count.equalsIgnoreCase("null") && (posted_datelist_count.equalsIgnoreCase("0") || posted_datelist_count.equalsIgnoreCase(""))) {
                            showRedirectPopup(mContext, "You're almost ready!", "Before you move forward post a date. Create your own date, or choose one of ours.");
                        } else {
                            showRedirectPopup(mContext, "Whoops!", "Select Primary Date");
                        }

                    }
                }
                myAppAdapter.notifyDataSetChanged();
            }

            // The container reports itemsInAdapter. Only a report of zero, and only while no page
            // request is outstanding, asks for the next page. For example, after the last card of
            // page 1 is swiped, pageNo becomes 2 and one request goes out; further zero reports
            // are ignored until a reply with data clears isAboutToEmptyCalled.
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Ask for more data here
                if (itemsInAdapter == 0 && !isAboutToEmptyCalled) {
                    isAboutToEmptyCalled = true;
                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
                    pageNo = pageNo + 1;
                    // Call API
                    callGetBrowseListApi();
                    Log.d("...", "Last Item Wow !");
                }
            }

            // scrollProgressPercent is signed. A negative value fades in the right indicator by
            // its size and a positive one fades in the left indicator; -0.4 gives the right
            // indicator alpha 0.4 and the left 0. The right indicator's drawable is set to nope in
            // normal mode and to browse_accept in second-chance mode.
            @Override
            public void onScroll(float scrollProgressPercent) {
                View view = flingContainer.getSelectedView();
                if (view != null) {
                    view.findViewById(R.id.background).setAlpha(0);
                    if (!isUnlock2ndChance) {
                        view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                        view.findViewById(R.id.item_swipe_right_indicator).setBackground((getResources().getDrawable(R.drawable.nope)));
                        view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                    } else if (isUnlock2ndChance) {
                        view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                        view.findViewById(R.id.item_swipe_right_indicator).setBackground((getResources().getDrawable(R.drawable.browse_accept)));
                        view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                    }
                }
            }
        });

        // A tap on the stack always opens the profile of the top card, index 0, whatever position
        // is reported, and sends the "profile_view" message to the profile screen.
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                flingContainer.getSelectedView().findViewById(R.id.background).setAlpha(0);
                goToProfileView("profileview", browseSingleLadiesListPojoArrayList.get(0));
                myAppAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Copies the label text back into the search values so they match what the sliders last
     * showed. The distance label is cut at its first space and the age label split at "-", so
     * "21-31" gives "21" and "31". The age label must keep the "from-to" form that onCreate and
     * the age listener write, because its second part is read unconditionally.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchDistance != null && searchDistance != "null" && !searchDistance.equalsIgnoreCase("null")) {
            String[] splitDistVal = browse_distance_value.getText().toString().split(" ");
            searchDistance = splitDistVal[0];
        }
        if (searchAgeFrom != null && searchAgeFrom != "null" && !searchAgeFrom.equalsIgnoreCase("") && !searchAgeFrom.equalsIgnoreCase("null")
                && searchAgeTo != null && searchAgeTo != "null" && !searchAgeTo.equalsIgnoreCase("") && !searchAgeTo.equalsIgnoreCase("null")) {
            String[] splitAgeVal = browse_age_value.getText().toString().split("-");
            searchAgeFrom = splitAgeVal[0];
            searchAgeTo = splitAgeVal[1];
        }
    }

    /**
     * Requests the user's own record. Its reply, routed by myinfoUrl, puts the returned zipcode
     * into the location field and searchLocation.
     */
    public void callGetMyInfoApi() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        myinfoUrl = Config.get_info_myinfo + userId + ".json?auth_token=" + auth_token + "&platform=" + Config.MOBILEAPP;
        mVolleyService.getDataVolley("myinfoUrl", myinfoUrl);
    }

    /**
     * Builds the browse request from the current state. The search object holds the location
     * (empty in second-chance mode, omitted when searchLocation is empty), the distance and both
     * age bounds, with 50, 18 and 28 standing in for null, "null" or empty values. With no
     * location, distance "25" and ages "21" and "31" give an object with just those three keys
     * before encoding. The URL is stored in browseListUrl, which is how the callback recognises
     * the reply.
     */
    public void callGetBrowseListApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Create search options object
        JSONObject searchObj = new JSONObject();
        try {
            if (!searchLocation.isEmpty()) {
                if (isUnlock2ndChance) {
                    searchObj.put("location", "");
                } else {
                    searchObj.put("location", searchLocation);
                }
            }
            if (searchDistance != null && !searchDistance.equalsIgnoreCase("null") && !searchDistance.isEmpty()) {
                searchObj.put("distance", searchDistance);
            } else {
                searchObj.put("distance", "50");
            }
            if (searchAgeFrom != null && !searchAgeFrom.equalsIgnoreCase("null") && !searchAgeFrom.isEmpty()) {
                searchObj.put("age_from", searchAgeFrom);
            } else {
                searchObj.put("age_from", "18");
            }

            if (searchAgeTo != null && !searchAgeTo.equalsIgnoreCase("null") && !searchAgeTo.isEmpty()) {
                searchObj.put("age_to", searchAgeTo);
            } else {
                searchObj.put("age_to", "28");
            }
            // The one-argument URLEncoder.encode uses the platform default charset; the encoded
            // JSON becomes the search query parameter.
            jsonified = URLEncoder.encode(searchObj.toString());
            Log.d("jsonified::", jsonified);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create filter object
        JSONObject filterObj = new JSONObject();
        // Only categories with picks are added, each as the array built when its popup was
        // confirmed. With no picks the object is {}, which is sent encoded as %7B%7D.
        try {
            if (selectedheightValueList.size() > 0) {
                filterObj.put("height", selectedheightValueArray);
            }
            if (selectedbodyValueList.size() > 0) {
                filterObj.put("body_type", selectedbodyValueArray);
            }
            if (selectedMaritalValueList.size() > 0) {
                filterObj.put("marital_status", selectedMaritalValueArray);
            }
            if (selectedFaithValueList.size() > 0) {
                filterObj.put("faith", selectedFaithValueArray);
            }
            if (selectedEthinicityValueList.size() > 0) {
                filterObj.put("ethnicity", selectedEthinicityValueArray);
            }
            if (selectedSmokeValueList.size() > 0) {
                filterObj.put("smoke", selectedSmokeValueArray);
            }
            if (selectedDrinkValueList.size() > 0) {
                filterObj.put("drink", selectedDrinkValueArray);
            }
            if (selectedEducationValueList.size() > 0) {
                filterObj.put("edu_level", selectedEducationValueArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String filterjson = URLEncoder.encode(filterObj.toString());

        Log.d("filterjson::", filterjson);
        // Second-chance mode reads the rejected-user list instead of the single-user list; both
        // take the same search, filter and page parameters.
        if (isUnlock2ndChance) {
            browseListUrl = Config.get_rejected_user_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token + "&search=" + jsonified + "&filter_options=" + filterjson + "&page=" + pageNo;
        } else {
            browseListUrl = Config.get_single_user_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token + "&search=" + jsonified + "&filter_options=" + filterjson + "&page=" + pageNo;
        }

        mVolleyService.getDataVolley("Browse List", browseListUrl);
    }

    /**
     * Requests the score shown in the progress bar; it is also sent again after each successful
     * invite.
     */
    public void callGetDramerenScoreApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        dramerenScoreUrl = Config.get_drameren_score + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("Drameren score", dramerenScoreUrl);
    }

    public void callGetLocationsApi() {

        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Spaces become %20 in the query only, for example "a b" is sent as "a%20b";
        // searchLocation keeps the text for the browse search.
        locationsUrl = Config.get_location_api + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token + "&search=" + searchLocation.replaceAll(" ", "%20");
        mVolleyService.getDataVolley("Location", locationsUrl);
    }

    /**
     * Requests the value lists for the filter categories. The reply rebuilds all eight category
     * lists with nothing marked selected.
     */
    public void callGetMoreFiltersApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        moreFiltersUrl = Config.get_more_filters_api + userId + "/filter_options.json?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("More Filter", moreFiltersUrl);
    }

    /**
     * POSTs the accept for a previously rejected member as member_id. Each caller removes the card
     * from the list right after sending, so the reply only reports an error or redraws.
     */
    public void callPostAcceptRejectedUser(String girlId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        browseAcceptRejectedUrl = Config.post_accept_rejected_user + userId + "/accept_rejected_user.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("member_id", girlId);
        mVolleyService.postDataVolley("Browse Accept Reject", browseAcceptRejectedUrl, sendObj);
    }

    /**
     * browseRejectUrl is a fixed Config value, so every reject reply matches the same branch
     * however many rejects are pending.
     */
    public void callPostBrowseRejectApi(String girlId) {

        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        browseRejectUrl = Config.post_reject_user_list;
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("member_id", girlId);
        mVolleyService.postDataVolley("Browse Reject", browseRejectUrl, sendObj);
    }

    /**
     * The invite URL embeds both the user id and the primary date id, and the body names the
     * invited member under "girl". The URL becomes the routing key for the reply.
     */
    public void callPostBrowseInviteApi(String dateId, String girlId) {

        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        browseInviteUrl = Config.base_url + "api/v1/users/" + userId + "/datings/" + dateId + "/invite_girl.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("girl", girlId);
        mVolleyService.postDataVolley("Browse Invite", browseInviteUrl, sendObj);
    }

    /**
     * Remembers the member id, then fetches the user's dates. The reply fills
     * youOwnDatesListPojoArrayList and passes it, together with girlIdGlobal, to showListPopup.
     */
    public void callGetDateApi(String girlId) {
        girlIdGlobal = girlId;
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        dateListUrl = Config.get_date_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("Date List", dateListUrl);
    }

    // method for onItemClick In Profile View Page
    private void goToProfileView(String status, BrowseSingleLadiesListPojo browseSingleLadiesListPojo) {
        // The profile is handed over through shared preferences: the card is serialised with Gson
        // under "browseSingleLadiesListPojo" in the "Preference" file, and apply() updates memory
        // at once while writing to disk in the background. A status other than the two known
        // values leaves the bundle null.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Preference", mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(browseSingleLadiesListPojo);
        editor.putString("browseSingleLadiesListPojo", json);
        editor.apply();

        Bundle bundle = null;

        if (status.equalsIgnoreCase("profileinvite")) {
            bundle = new Bundle();
            bundle.putString("message", "profile_view_invite");
        } else if (status.equalsIgnoreCase("profileview")) {
            bundle = new Bundle();
            bundle.putString("message", "profile_view");
        }
        // Replacing R.id.frame with addToBackStack lets Back return here. That rebuilds this
        // fragment's view through onCreateView and sends the four startup requests again.
        Fragment frag = new ProfileViewFragment();
        frag.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Builds the one callback every request in this fragment uses; each call* method rebuilds it
     * and a new VolleyService just before sending. Responses are routed by matching requestType
     * against the URL fields (browseListUrl, browseRejectUrl, dramerenScoreUrl and so on), so each
     * call must store its URL in its field before the request goes out. A later call to the same
     * endpoint overwrites that field, and a response whose URL no longer matches any field falls
     * through every branch below.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON success" + response);
                // An empty reply is ignored. The branches below are tried in order, and the first
                // URL field equal to requestType, ignoring case, handles the reply.
                if (response != null & !response.isEmpty()) {
                    // showGifPopup is called with false before parsing, so that call happens even
                    // when the reply fails to parse.
                    if (requestType.equalsIgnoreCase(browseListUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        String status = "", msg = "";
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("success");
                            // A reply without "data" (an error reply) leaves the cards as they are.
                            JSONArray mJsonArr = mJsonObject.getJSONArray("data");
                            if (mJsonArr.length() > 0) {
                                // Page 1 replaces the list and pages 2 and up append to it.
                                // isAboutToEmptyCalled is released only here, when a page brings
                                // data. An empty later page leaves it set, so emptying the stack
                                // asks for nothing more until a page returns data.
                                if (pageNo < 2) {
                                    isAboutToEmptyCalled = false;
                                    if (browseSingleLadiesListPojoArrayList.size() > 0) {
                                        browseSingleLadiesListPojoArrayList.clear();
                                        myAppAdapter.notifyDataSetChanged(); // notify Adapter for swipe view
                                        singleGentsListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    isAboutToEmptyCalled = false;
                                }

                                // Each item becomes one card. optString gives "" for absent
                                // fields, and profile_image may be missing. profile_galleries,
                                // though, is read with getJSONArray, so an item without it throws:
                                // earlier items stay added and the adapter steps after the loop
                                // are skipped.
                                for (int i = 0; i < mJsonArr.length(); i++) {
                                    BrowseSingleLadiesListPojo browseSingleLadiesListPojo = new BrowseSingleLadiesListPojo();
                                    JSONObject dataObj = mJsonArr.getJSONObject(i);
                                    browseSingleLadiesListPojo.setId(dataObj.optString("id"));
                                    browseSingleLadiesListPojo.setFirst_name(dataObj.optString("first_name"));
                                    browseSingleLadiesListPojo.setLast_name(dataObj.optString("last_name"));
                                    browseSingleLadiesListPojo.setAge(dataObj.optString("age"));
                                    browseSingleLadiesListPojo.setDrameren_score(dataObj.optString("drameren_score"));
                                    JSONObject imageObj = dataObj.optJSONObject("profile_image");
                                    browseSingleLadiesListPojo.setImage(imageObj == null ? "" : imageObj.optString("url"));
                                    browseSingleLadiesListPojo.setLatitude(dataObj.optString("lat"));
                                    browseSingleLadiesListPojo.setLongitude(dataObj.optString("long"));
                                    browseSingleLadiesListPojo.setDistance((dataObj.optString("distance_s")));
                                    browseSingleLadiesListPojo.setEducation(dataObj.optString("last_edu"));
                                    browseSingleLadiesListPojo.setAbout(dataObj.optString("about"));
                                    browseSingleLadiesListPojo.setOccupation(dataObj.optString("last_occu"));
                                    browseSingleLadiesListPojo.setGoals(dataObj.optString("goals"));
                                    JSONArray profileImageArr = dataObj.getJSONArray("profile_galleries");
                                    ArrayList<String> arrImg = new ArrayList<>();
                                    // Gallery URLs are collected in reply order from each entry's
                                    // file object.
                                    for (int j = 0; j < profileImageArr.length(); j++) {
                                        JSONObject profileobj = profileImageArr.getJSONObject(j);
                                        JSONObject fileobj = profileobj.getJSONObject("file");
                                        arrImg.add(fileobj.optString("url"));
                                    }
                                    browseSingleLadiesListPojo.setProfile_images(arrImg);
                                    // filter_option is optional; when it is present, its eight
                                    // values are copied onto the card.
                                    if (dataObj.has("filter_option")) {
                                        JSONObject filterObj = dataObj.optJSONObject("filter_option");
                                        browseSingleLadiesListPojo.setHeight(filterObj.optString("height"));
                                        browseSingleLadiesListPojo.setMarital_status(filterObj.optString("marital_status"));
                                        browseSingleLadiesListPojo.setFaith(filterObj.optString("faith"));
                                        browseSingleLadiesListPojo.setBody(filterObj.optString("body_type"));
                                        browseSingleLadiesListPojo.setEthinicity(filterObj.optString("ethnicity"));
                                        browseSingleLadiesListPojo.setSmoke(filterObj.optString("smoke"));
                                        browseSingleLadiesListPojo.setDrink(filterObj.optString("drink"));
                                        browseSingleLadiesListPojo.setEdu_level(filterObj.optString("edu_level"));
                                    }
                                    browseSingleLadiesListPojoArrayList.add(browseSingleLadiesListPojo);

                                }
                                if (browseSingleLadiesListPojoArrayList.size() == 0) {
                                    browse_check_later_tv.setVisibility(View.VISIBLE);
                                    flingContainer.setVisibility(View.GONE);
                                } else {
                                    flingContainer.setVisibility(View.VISIBLE);
                                    browse_check_later_tv.setVisibility(View.GONE);
                                }
                                // A new MyAppAdapter over the same shared list is made for every
                                // page and becomes the one that swipe handlers and popups notify
                                // through myAppAdapter. removeAllViewsInLayout then drops the
                                // container's old card views so they are rebuilt from the new
                                // adapter.
                                myAppAdapter = new MyAppAdapter(mContext, browseSingleLadiesListPojoArrayList);
                                flingContainer.setAdapter(myAppAdapter);
                                flingContainer.removeAllViewsInLayout(); // Reset the container.

                                myAppAdapter.notifyDataSetChanged();

                                singleGentsListAdapter.notifyDataSetChanged();

                            } else {
                                // Show check again later message
                                browse_check_later_tv.setVisibility(View.VISIBLE);
                                flingContainer.setVisibility(View.GONE);
                                // An empty page of any number clears the card list, so running out
                                // of results leaves the later-message view in place of the stack.
                                browseSingleLadiesListPojoArrayList.clear();
                                singleGentsListAdapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (status.isEmpty() | (status.equalsIgnoreCase("200") && !msg.isEmpty())) {
                            // Nothing to do here
                        } else if (status.equalsIgnoreCase("400") && !msg.isEmpty()) {
                            // Nothing to do here
                        }

                    } else if (requestType.equalsIgnoreCase(browseRejectUrl)) {
                        // Reject reply: the card already left the list when the swipe was handled,
                        // so both success and failure just redraw both adapters.
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            String data = mJsonObject.optString("data");

                            if (!status.isEmpty()) {
                                if (status.equalsIgnoreCase("true")) {
                                    myAppAdapter.notifyDataSetChanged();
                                    singleGentsListAdapter.notifyDataSetChanged();
                                    userGender.equalsIgnoreCase("male");
                                } else {
                                    myAppAdapter.notifyDataSetChanged();
                                    singleGentsListAdapter.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (requestType.equalsIgnoreCase(browseInviteUrl)) {

                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            String msg = mJsonObject.optString("msg");

                            if (!status.isEmpty()) {
                                // On success a "Date Invite" Tracker event carries the user id. An
                                // app event is logged when the server's girl or boy invitation
                                // count is exactly "1" and the app is not debuggable: "1" in a
                                // release build logs, "2" does not, and a debug build never logs.
                                // The score is then requested again.
                                if (status.equalsIgnoreCase("true")) {
                                    // Add parameters to the tracked event
                                    Tracker.Event tracker = new Tracker.Event("Date Invite");
                                    tracker.addCustom("user_id", userId);
                                    Tracker.sendEvent(tracker);
                                    String girl_dating_invitation_count = mJsonObject.optString("girl_dating_invitation_count");
                                    if (girl_dating_invitation_count.equalsIgnoreCase("1") && (0 == (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                                        logLadiesGotDateInvitesEvent();
                                    }

                                    String boy_dating_invitation_count = mJsonObject.optString("boy_dating_invitation_count");

                                    if (boy_dating_invitation_count.equalsIgnoreCase("1") && (0 == (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                                        logGentsDateInvitesEvent();
                                    }

                                    callGetDramerenScoreApi();
                                }
                            }

                            singleGentsListAdapter.notifyDataSetChanged();
                            myAppAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (requestType.equalsIgnoreCase(browseAcceptRejectedUrl)) {

                        // A reply whose "success" object has no keys counts as failure, and the
                        // server's "error" text is shown in a toast. Either way both adapters
                        // redraw from the already shortened list.
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            JSONObject successObj = mJsonObject.optJSONObject("success");
                            if (!(successObj.length() > 0)) {
                                String error = mJsonObject.optString("error");
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }
                            singleGentsListAdapter.notifyDataSetChanged();
                            myAppAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (requestType.equalsIgnoreCase(dateListUrl)) {
                        // Date-list reply: a non-empty list replaces the previous dates and opens
                        // the invite list popup with girlIdGlobal. Each item must carry image and
                        // dating_budget objects, whose values are copied onto the date. An empty
                        // list shows a toast instead.
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        String status = "", msg = "";
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("success");
                            JSONArray mDatingsJsonArr = mJsonObject.optJSONArray("data");
                            if (mDatingsJsonArr.length() > 0) {
                                if (youOwnDatesListPojoArrayList.size() > 0) {
                                    youOwnDatesListPojoArrayList.clear();
                                }
                                for (int i = 0; i < mDatingsJsonArr.length(); i++) {
                                    HomeYouOwnDatesListPojo homeYouOwnDatesListPojo = new HomeYouOwnDatesListPojo();
                                    JSONObject dataObj = mDatingsJsonArr.getJSONObject(i);
                                    homeYouOwnDatesListPojo.setId(dataObj.optString("id"));
                                    homeYouOwnDatesListPojo.setName(dataObj.optString("title"));
                                    homeYouOwnDatesListPojo.setDescription(dataObj.optString("description"));

                                    homeYouOwnDatesListPojo.setMatches(dataObj.optString("matches"));
                                    // Get Image Object
                                    JSONObject imageObj = dataObj.optJSONObject("image");
                                    homeYouOwnDatesListPojo.setImage(imageObj.optString("url"));
                                    // Get dating budget Object
                                    JSONObject dbudgetObj = dataObj.optJSONObject("dating_budget");
                                    homeYouOwnDatesListPojo.setBudget_id(dbudgetObj.optString("id"));
                                    homeYouOwnDatesListPojo.setBudget_name(dbudgetObj.optString("name"));
                                    youOwnDatesListPojoArrayList.add(homeYouOwnDatesListPojo);
                                }
                                ProjectUtility.getUtilityInstance().showListPopup(mContext, "Invite her to...", "", BrowseFragmentMale.this, youOwnDatesListPojoArrayList, girlIdGlobal);


                            } else {
                                Toast.makeText(mContext, "No Items Found !", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (status.isEmpty() | (status.equalsIgnoreCase("200") && !msg.isEmpty())) {
                            // Nothing to do here
                        } else if (status.equalsIgnoreCase("400") && !msg.isEmpty()) {
                            // Nothing to do here
                        }

                    } else if (requestType.equalsIgnoreCase(dramerenScoreUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            String score = mJsonObject.optString("score");
                            // A missing profile_image object becomes an empty string rather than
                            // an error.
                            JSONObject profileImageObj = mJsonObject.optJSONObject("profile_image");
                            String profile_image = profileImageObj == null ? "" : profileImageObj.optString("url");

                            JSONObject quickUpdateObj = new JSONObject();
                            quickUpdateObj.put("drameren_score", score);
                            quickUpdateObj.put("profile_img", profile_image);
                            // The bar takes the score as progress and the label shows it as a
                            // percentage, for example 72 as 72%. optInt reads "72.0" as 72, and
                            // an empty or missing score as 0.
                            browse_progressBar.setProgress(mJsonObject.optInt("score"));
                            browse_progressBar_value.setText(score + "%");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (requestType.equalsIgnoreCase(locationsUrl)) {
                        // Location reply: each suggestion reads "city, state_code, zip_code", so
                        // city "A", state "B" and zip "C" give "A, B, C". A missing or empty data
                        // array keeps the previous suggestions. Otherwise the list is refilled in
                        // place and wrapped in a new ArrayAdapter on the field, and when the
                        // drawer is open the drop-down is shown and the keyboard forced up.
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            JSONArray dataArr = mJsonObject.optJSONArray("data");
                            if (dataArr != null && dataArr.length() > 0) {
                                if (locationArraylist.size() > 0) {
                                    locationArraylist.clear();
                                }
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject dataObj = (JSONObject) dataArr.get(i);
                                    String zipcode = dataObj.optString("zip_code");
                                    String state_code = dataObj.optString("state_code");
                                    String county = dataObj.optString("city");
                                    locationArraylist.add(county + ", " + state_code + ", " + zipcode);
                                }
                                locationAdapter.notifyDataSetChanged();
                                locationAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, locationArraylist);
                                browse_autocomplete_tv.setAdapter(locationAdapter);
                                if (drawer.isDrawerOpen(Gravity.START)) {
                                    browse_autocomplete_tv.showDropDown();
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(moreFiltersUrl)) {
                        // Filter-values reply; the "data" object must hold all eight *_range
                        // arrays read below.
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            JSONObject data = mJsonObject.optJSONObject("data");
                            JSONArray heightArr = data.optJSONArray("height_range");
                            JSONArray bodyTypeArr = data.optJSONArray("body_range");
                            JSONArray maritalStatusArr = data.optJSONArray("marital_range");
                            JSONArray ethnicityArr = data.optJSONArray("ethnicity_range");
                            JSONArray smokeArr = data.optJSONArray("smoke_range");
                            JSONArray drinkArr = data.optJSONArray("drink_range");
                            JSONArray edu_levelArr = data.optJSONArray("edu_level_range");
                            JSONArray faithArr = data.optJSONArray("faith_range");
                            // Height entries are themselves arrays, and each one's string form is
                            // split at its first comma. The part before, stripped of brackets,
                            // quotes and backslashes, becomes the name; the part after, stripped
                            // of brackets, becomes the id. For example ["x",7] gives name "x" and
                            // id "7". Every entry must contain a comma, because substring is cut
                            // at its index.
                            heightArrList.clear();
                            for (int i = 0; i < heightArr.length(); i++) {
                                MoreFilterListPojo moreFilterListPojo = new MoreFilterListPojo();
                                String[] parts = heightArr.get(i).toString().split(",");
                                String new_heightArr = heightArr.get(i).toString().replace("[", "").replace("\"", "").replace("]", "");
                                String kept = new_heightArr.substring(0, new_heightArr.indexOf(","));
                                String remainder = heightArr.get(i).toString().substring(heightArr.get(i).toString().indexOf(",") + 1, heightArr.get(i).toString().length());
                                remainder = remainder.replace("]", "").replace("[", "");
                                Log.d("Lastvalue::", remainder);
                                kept = kept.replace("[", "").replace("\"", "").replace("]", "").replace("\\", "");
                                Log.d("kept::", kept);

                                moreFilterListPojo.setId(remainder);
                                moreFilterListPojo.setName(kept);
                                moreFilterListPojo.setSelected(false);
                                heightArrList.add(moreFilterListPojo);
                            }
                            // Every other category uses the item's position as its id and its
                            // string value as its name, so the third value gets id "2". The filter
                            // popup sends height by these ids and the other categories by name.
                            bodyTypeArrList.clear();
                            for (int i = 0; i < bodyTypeArr.length(); i++) {
                                MoreFilterListPojo moreFilterListPojo = new MoreFilterListPojo();
                                moreFilterListPojo.setId(String.valueOf(i));
                                moreFilterListPojo.setName(String.valueOf(bodyTypeArr.get(i)));
                                moreFilterListPojo.setSelected(false);
                                bodyTypeArrList.add(moreFilterListPojo);
                            }


                            maritalStatusArrList.clear();
                            for (int i = 0; i < maritalStatusArr.length(); i++) {
                                MoreFilterListPojo moreFilterListPojo = new MoreFilterListPojo();
                                moreFilterListPojo.setId(String.valueOf(i));
                                moreFilterListPojo.setName(String.valueOf(maritalStatusArr.get(i)));
                                moreFilterListPojo.setSelected(false);
                                maritalStatusArrList.add(moreFilterListPojo);
                            }

                            ethinicityArrList.clear();
                            for (int i = 0; i < ethnicityArr.length(); i++) {
                                MoreFilterListPojo moreFilterListPojo = new MoreFilterListPojo();
                                moreFilterListPojo.setId(String.valueOf(i));
                                moreFilterListPojo.setName(String.valueOf(ethnicityArr.get(i)));
                                moreFilterListPojo.setSelected(false);
                                ethinicityArrList.add(moreFilterListPojo);
                            }

                            smokeArrList.clear();
                            for (int i = 0; i < smokeArr.length(); i++) {
                                MoreFilterListPojo moreFilterListPojo = new MoreFilterListPojo();
                                moreFilterListPojo.setId(String.valueOf(i));
                                moreFilterListPojo.setName(String.valueOf(smokeArr.get(i)));
                                moreFilterListPojo.setSelected(false);
                                smokeArrList.add(moreFilterListPojo);
                            }

                            drinkArrList.clear();
                            for (int i = 0; i < drinkArr.length(); i++) {
                                MoreFilterListPojo moreFilterListPojo = new MoreFilterListPojo();
                                moreFilterListPojo.setId(String.valueOf(i));
                                moreFilterListPojo.setName(String.valueOf(drinkArr.get(i)));
                                moreFilterListPojo.setSelected(false);
                                drinkArrList.add(moreFilterListPojo);
                            }

                            educationLevelArrList.clear();
                            for (int i = 0; i < edu_levelArr.length(); i++) {
                                MoreFilterListPojo moreFilterListPojo = new MoreFilterListPojo();
                                moreFilterListPojo.setId(String.valueOf(i));
                                moreFilterListPojo.setName(String.valueOf(edu_levelArr.get(i)));
                                moreFilterListPojo.setSelected(false);
                                educationLevelArrList.add(moreFilterListPojo);
                            }

                            faithArrList.clear();
                            for (int i = 0; i < faithArr.length(); i++) {
                                MoreFilterListPojo moreFilterListPojo = new MoreFilterListPojo();
                                moreFilterListPojo.setId(String.valueOf(i));
                                moreFilterListPojo.setName(String.valueOf(faithArr.get(i)));
                                moreFilterListPojo.setSelected(false);
                                faithArrList.add(moreFilterListPojo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(myinfoUrl)) {

                        // My-info reply: the zipcode goes into the field and, trimmed, into
                        // searchLocation. Setting the field text also passes through the text
                        // watcher, which may fetch suggestions for a zipcode longer than four
                        // characters.
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            JSONObject dataObj = mJsonObject.optJSONObject("data");
                            dataObj.optString("id");
                            dataObj.optString("location");
                            userLocation = dataObj.optString("zipcode");
                            browse_autocomplete_tv.setText(userLocation);
                            searchLocation = browse_autocomplete_tv.getText().toString().trim();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }


            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Any failed request calls showGifPopup with false and then shows an alert.
                // Volley's error types are tested in this order and the first match picks the
                // message; any other type shows the error's own text.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                Log.d(TAG, "Volley requester00 " + requestType);
                Log.d(TAG, "Volley JSON error" + "That didn't work!");
                // You can handle error message here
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

            // Parsed-JSON replies handle only the browse list. Unlike notifySuccess, this path
            // replaces the whole list whatever pageNo is and reads no filter_option. It keeps the
            // file_type of the last gallery entry, leaves isAboutToEmptyCalled as it is, and
            // notifies the existing adapters without building a new MyAppAdapter.
            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {

                if (response != null) {
                    if (requestType.equalsIgnoreCase(browseListUrl)) {

                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        String status = "", msg = "";
                        JSONObject mJsonObject = response;
                        try {
                            status = mJsonObject.optString("success");
                            // A reply without "data" (an error reply) leaves the cards as they are.
                            JSONArray mJsonArr = mJsonObject.getJSONArray("data");
                            if (mJsonArr.length() > 0) {
                                if (browseSingleLadiesListPojoArrayList.size() > 0) {
                                    browseSingleLadiesListPojoArrayList.clear();
                                }
                                for (int i = 0; i < mJsonArr.length(); i++) {
                                    BrowseSingleLadiesListPojo browseSingleLadiesListPojo = new BrowseSingleLadiesListPojo();

                                    JSONObject dataObj = mJsonArr.getJSONObject(i);
                                    browseSingleLadiesListPojo.setId(dataObj.optString("id"));
                                    browseSingleLadiesListPojo.setFirst_name(dataObj.optString("first_name"));
                                    browseSingleLadiesListPojo.setLast_name(dataObj.optString("last_name"));
                                    browseSingleLadiesListPojo.setAge(dataObj.optString("age"));
                                    browseSingleLadiesListPojo.setDrameren_score(dataObj.optString("drameren_score"));
                                    // Get Image Object
                                    JSONObject imageObj = dataObj.optJSONObject("profile_image");
                                    browseSingleLadiesListPojo.setImage(imageObj == null ? "" : imageObj.optString("url"));
                                    browseSingleLadiesListPojo.setLatitude(dataObj.optString("lat"));
                                    browseSingleLadiesListPojo.setLongitude(dataObj.optString("long"));
                                    browseSingleLadiesListPojo.setDistance((dataObj.optString("distance_s")));
                                    browseSingleLadiesListPojo.setEducation(dataObj.optString("last_edu"));
                                    browseSingleLadiesListPojo.setAbout(dataObj.optString("about"));
                                    browseSingleLadiesListPojo.setOccupation(dataObj.optString("last_occu"));
                                    browseSingleLadiesListPojo.setGoals(dataObj.optString("goals"));
                                    JSONArray profileImageArr = dataObj.getJSONArray("profile_galleries");
                                    ArrayList<String> arrImg = new ArrayList<>();
                                    for (int j = 0; j < profileImageArr.length(); j++) {
                                        JSONObject profileobj = profileImageArr.getJSONObject(j);
                                        String file_type = profileobj.optString("file_type");
                                        browseSingleLadiesListPojo.setFile_type(file_type);
                                        JSONObject fileobj = profileobj.getJSONObject("file");
                                        arrImg.add(fileobj.optString("url"));
                                    }
                                    browseSingleLadiesListPojo.setProfile_images(arrImg);

                                    browseSingleLadiesListPojoArrayList.add(browseSingleLadiesListPojo);
                                }

                            } else {
                                // Show check again later message
                                browse_check_later_tv.setVisibility(View.VISIBLE);
                                // Here an empty page leaves the current list untouched and only
                                // swaps the stack for the later message.
                                flingContainer.setVisibility(View.GONE);
                            }
                            singleGentsListAdapter.notifyDataSetChanged();
                            myAppAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (status.isEmpty() | (status.equalsIgnoreCase("200") && !msg.isEmpty())) {
                            // Nothing to do here
                        } else if (status.equalsIgnoreCase("400") && !msg.isEmpty()) {
                            // Nothing to do here
                        }

                    }
                }
            }
        };
    }

    /**
     * Both events are logged only from the invite reply, and only in non-debuggable builds when
     * the matching count is "1".
     */
    public void logLadiesGotDateInvitesEvent() {
        logger.logEvent("LadiesGotDateInvites");
    }

    public void logGentsDateInvitesEvent() {
        logger.logEvent("GentsDateInvites");
    }

    /**
     * Forwards to mListener only when one is set; onDetach clears it.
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
     * One switch serves every view registered with this in initViews, several of which live in the
     * activity's layout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows or hides the filter panel on alternate taps, starting with show.
            case R.id.browse_more_filters_tv:
                if (moreFilterClicked) {
                    browse_more_filters_ll.setVisibility(View.VISIBLE);
                    moreFilterClicked = false;
                } else {
                    browse_more_filters_ll.setVisibility(View.GONE);
                    moreFilterClicked = true;
                }
                break;

            // Sends the current slider and filter values from page 1.
            case R.id.browse_search_btn:
                // After the request goes out, the drawer is closed and the keyboard toggled with
                // HIDE_IMPLICIT_ONLY.
                pageNo = 1;
                callGetBrowseListApi();
                drawer.closeDrawer(Gravity.START);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                break;
            // Tapping the score area or the bar opens the score screen on the back stack.
            case R.id.browse_top_ll:
            case R.id.browse_middle_ll:
            case R.id.browse_progressBar:
                callDramerenFragment();
                break;
            // Leaves second-chance mode: restores the unlock entry and the filter toggle,
            // collapses the filter panel and reloads page 1 of the normal list.
            case R.id.browse_search_singles:
                browse_unlock_second_chance_tv.setVisibility(View.VISIBLE);
                isUnlock2ndChance = false;
                browse_more_filters_tv.setVisibility(View.VISIBLE);
                browse_more_filters_ll.setVisibility(View.GONE);
                drawer.closeDrawer(Gravity.START);
                browse_search_singles.setVisibility(View.GONE);
                pageNo = 1;
                callGetBrowseListApi();
                break;
            // Only a paid user enters second-chance mode, which hides the filter toggle and panel
            // and reloads page 1 from the rejected list; others get the membership popup. Picked
            // filters are still sent in this mode, because callGetBrowseListApi adds them whatever
            // the mode.
            case R.id.browse_unlock_second_chance_tv:
                if (MainActivity.paid_user.equalsIgnoreCase("true")) {
                    isUnlock2ndChance = true;
                    browse_more_filters_tv.setVisibility(View.GONE);
                    browse_more_filters_ll.setVisibility(View.GONE);
                    drawer.closeDrawer(Gravity.START);
                    browse_search_singles.setVisibility(View.VISIBLE);
                    browse_unlock_second_chance_tv.setVisibility(View.GONE);
                    pageNo = 1;
                    callGetBrowseListApi();
                } else {
                    showPinkPopup(mContext, "", "");
                }
                break;
            // The title passed here is also the key the popup's OK handler matches on, ignoring
            // case; "Select Body Type" is matched against "Select Body type", which still agrees.
            // Every category passes selectedBodyTypeArrList as its pre-selection.
            case R.id.browse_more_filter_height_val_tv:
                showMoreFilterSelectionPopup(mContext, "Select Height", "desc", browse_more_filter_height_val_tv, heightArrList, selectedBodyTypeArrList, "multiple");
                break;
            case R.id.browse_more_filter_body_type_val_tv:
                showMoreFilterSelectionPopup(mContext, "Select Body Type", "desc", browse_more_filter_body_type_val_tv, bodyTypeArrList, selectedBodyTypeArrList, "multiple");
                break;
            case R.id.browse_more_filter_marital_status_val_tv:
                showMoreFilterSelectionPopup(mContext, "Select Marital Status", "desc", browse_more_filter_marital_status_val_tv, maritalStatusArrList, selectedBodyTypeArrList, "multiple");
                break;
            case R.id.browse_more_filter_faith_val_tv:
                showMoreFilterSelectionPopup(mContext, "Select Faith", "desc", browse_more_filter_faith_val_tv, faithArrList, selectedBodyTypeArrList, "multiple");
                break;
            case R.id.browse_more_filter_ethinicity_val_tv:
                showMoreFilterSelectionPopup(mContext, "Select Ethinicity", "desc", browse_more_filter_ethinicity_val_tv, ethinicityArrList, selectedBodyTypeArrList, "multiple");
                break;
            case R.id.browse_more_filter_smoke_val_tv:
                showMoreFilterSelectionPopup(mContext, "Select Smoke", "desc", browse_more_filter_smoke_val_tv, smokeArrList, selectedBodyTypeArrList, "multiple");
                break;
            case R.id.browse_more_filter_drink_val_tv:
                showMoreFilterSelectionPopup(mContext, "Select Drink", "desc", browse_more_filter_drink_val_tv, drinkArrList, selectedBodyTypeArrList, "multiple");
                break;
            case R.id.browse_more_filter_education_val_tv:
                showMoreFilterSelectionPopup(mContext, "Select Education Level", "desc", browse_more_filter_education_val_tv, educationLevelArrList, selectedBodyTypeArrList, "multiple");
                break;

        }
    }

    /**
     * Shows a full-screen, non-cancelable list of one category's values that only OK closes. OK
     * reads isSelected() from the same objects the adapter was given, so any selection stored on
     * them lasts between openings until a filter reply rebuilds the list.
     */
    public void showMoreFilterSelectionPopup(Context mContext, final String title, String description, TextView textView, final List<MoreFilterListPojo> moreFilterListPojos, ArrayList<String> preSelectedIds, String selectionType) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.alert_dialog_listview_selection);
        dialog.setCancelable(false);
        TextView title_tv = (TextView) dialog.findViewById(R.id.alertSelectionTitle);
        title_tv.setText(title);

        RecyclerView alertSelectionCheckll = (RecyclerView) dialog.findViewById(R.id.alertListRV);
        alertSelectionCheckll.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        alertSelectionCheckll.setLayoutManager(layoutManager);
        alertSelectionCheckll.setItemAnimator(new DefaultItemAnimator());

        final BrowseMoreFilterListAdapter browseMoreFilterListAdapter = new BrowseMoreFilterListAdapter(mContext, moreFilterListPojos, preSelectedIds, selectionType);
        alertSelectionCheckll.setAdapter(browseMoreFilterListAdapter);
        Button alertSelectionOkBtn = (Button) dialog.findViewById(R.id.alertSelectionOkBtn);
        alertSelectionOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OK walks the whole category list and collects the names and ids of items marked
                // selected. The joined names lose their trailing ", ", so picks A and C show "A,
                // C", and no picks clear the label. selectedBodyTypeArrList is replaced, not
                // changed, so the list passed in is left as it was.
                ArrayList<String> filterArrayList = new ArrayList<>();
                selectedBodyTypeArrList = new ArrayList<>();
                StringBuffer selectedNames = new StringBuffer();
                for (int i = 0; i < moreFilterListPojos.size(); i++) {
                    if (moreFilterListPojos.get(i).isSelected()) {
                        selectedNames.append("" + moreFilterListPojos.get(i).getName() + ", ");
                        selectedBodyTypeArrList.add(moreFilterListPojos.get(i).getId());
                        filterArrayList.add(moreFilterListPojos.get(i).getName());
                    }
                }
                // condition to set blank value if empty selected
                if (selectedNames.toString().length() > 0) {
                    String final_selected_name = selectedNames.substring(0, selectedNames.length() - 2);
                    textView.setText(final_selected_name);
                } else {
                    textView.setText("");
                }

                // The popup title doubles as the category key, compared ignoring case, so the
                // titles passed from onClick must keep this wording. Height is taken from
                // selectedBodyTypeArrList, the item ids picked in this round. Every other category
                // takes filterArrayList, the display names picked in this round.
                if (title.equalsIgnoreCase("Select Height")) {
                    selectedheightValueList = selectedBodyTypeArrList;
                    selectedheightValueArray = new JSONArray(selectedheightValueList);
                }
                if (title.equalsIgnoreCase("Select Body type")) {
                    selectedbodyValueList = filterArrayList;
                    selectedbodyValueArray = new JSONArray(selectedbodyValueList);
                }
                if (title.equalsIgnoreCase("Select Marital Status")) {
                    selectedMaritalValueList = filterArrayList;
                    selectedMaritalValueArray = new JSONArray(selectedMaritalValueList);
                }
                if (title.equalsIgnoreCase("Select Faith")) {
                    selectedFaithValueList = filterArrayList;
                    selectedFaithValueArray = new JSONArray(selectedFaithValueList);
                }
                if (title.equalsIgnoreCase("Select Ethinicity")) {
                    selectedEthinicityValueList = filterArrayList;
                    selectedEthinicityValueArray = new JSONArray(selectedEthinicityValueList);
                }
                if (title.equalsIgnoreCase("Select Smoke")) {
                    selectedSmokeValueList = filterArrayList;
                    selectedSmokeValueArray = new JSONArray(selectedSmokeValueList);
                }
                if (title.equalsIgnoreCase("Select Drink")) {
                    selectedDrinkValueList = filterArrayList;
                    selectedDrinkValueArray = new JSONArray(selectedDrinkValueList);
                }
                if (title.equalsIgnoreCase("Select Education Level")) {
                    selectedEducationValueList = filterArrayList;
                    selectedEducationValueArray = new JSONArray(selectedEducationValueList);
                }
                // The new values are only stored here; they go out with the next browse request.
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Explains why an invite cannot go ahead. OK opens DashboardFragment on the back stack, and
     * the close icon just dismisses. The returned string is the popup field's text, read before
     * the dialog is shown, and every caller in this class discards it.
     */
    public String showRedirectPopup(final Context mContext, String title, String description) {

        final Dialog dialog = new Dialog(mContext, R.style.ThemeDim);

        dialog.setContentView(R.layout.alert_popup_window);
        dialog.setCancelable(false);
        TextView title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);
        title_tv.setText(title);
        title_tv.setTextColor(mContext.getResources().getColor(R.color.theme_pink));
        TextView description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);
        description_tv.setText(description);
        ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final EditText puNo = (EditText) dialog.findViewById(R.id.popup_value_et);
        description_tv.setText(description);

        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        final String puNumber = puNo.getText().toString().trim();

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Fragment frag = new DashboardFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        return puNumber;
    }

    /**
     * Opens the score screen in R.id.frame, with Back returning here.
     */
    private void callDramerenFragment() {
        Fragment frag = new DramerenScoreFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shown when a user who is not paid taps the second-chance entry. Terms and Privacy Policy are
     * underlined through HTML and open WebviewFragment with "terms" or "privacy_policy". OK opens
     * MembershipFragment. Every path except the close icon also closes the drawer.
     */
    private void showPinkPopup(Context mContext, String title, String description) {
        final Dialog pinkDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        pinkDialog.setContentView(R.layout.pink_popup_window);
        pinkDialog.setCancelable(false);
        ImageView popup_close_iv = (ImageView) pinkDialog.findViewById(R.id.popup_close_iv);
        AppCompatTextView subscriptionTermsTv = (AppCompatTextView) pinkDialog.findViewById(R.id.popup_subscription_terms_tv);
        final AppCompatTextView popup_terms_tv = (AppCompatTextView) pinkDialog.findViewById(R.id.popup_terms_tv);
        AppCompatTextView popup_privacy_policy_tv = (AppCompatTextView) pinkDialog.findViewById(R.id.popup_privacy_policy_tv);
        String first = "<u>Terms</u>";
        popup_terms_tv.setText(Html.fromHtml(first));
        String second = "<u>Privacy Policy</u>";
        popup_privacy_policy_tv.setText(Html.fromHtml(second));

        popup_terms_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinkDialog.dismiss();
                drawer.closeDrawer(Gravity.START);
                Bundle bundle = new Bundle();
                bundle.putString("webview", "terms");
                Fragment frag = new WebviewFragment();
                frag.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        popup_privacy_policy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinkDialog.dismiss();
                drawer.closeDrawer(Gravity.START);
                Bundle bundle = new Bundle();
                bundle.putString("webview", "privacy_policy");
                Fragment frag = new WebviewFragment();
                frag.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinkDialog.dismiss();
            }
        });

        Button okBtn = (Button) pinkDialog.findViewById(R.id.popup_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                // The menu button is hidden before the membership screen opens; onCreate and
                // onCreateView make it visible again when this fragment is shown.
                menuLeft.setVisibility(View.INVISIBLE);
                Fragment frag = new MembershipFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                pinkDialog.dismiss();
            }
        });



        pinkDialog.show();
    }

    @Override
    public void onItemsSelected(boolean[] selected) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Card adapter for the fling container. It holds the shared card list itself, so its count
     * follows removals made by the swipe code. getItem returns the position rather than the card,
     * and the swipe handlers read cards from the list directly.
     */
    public class MyAppAdapter extends BaseAdapter {

        private List<BrowseSingleLadiesListPojo> browseSingleLadiesListList = new ArrayList<>();
        private Context context;

        private MyAppAdapter(Context context, List<BrowseSingleLadiesListPojo> apps) {
            // Clears only the adapter's own initial empty list, then adopts the caller's list.
            browseSingleLadiesListList.clear();
            this.browseSingleLadiesListList = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return browseSingleLadiesListList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Appends to the shared list and notifies this adapter; the other adapter reading the same
         * list shows the new cards once it is notified.
         */
        public void addItems(List<BrowseSingleLadiesListPojo> apps) {
            browseSingleLadiesListList.addAll(apps);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflating a new row calls showGifPopup with true on the shared dialog. Each image
            // path below calls it with false, either from the loader's callback or directly when
            // no loader runs.
            View rowView = convertView;
            if (rowView == null) {
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
                rowView = getLayoutInflater().inflate(R.layout.item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.DataText = (TextView) rowView.findViewById(R.id.bookText);
                // background is a static field of ViewHolder, so it always refers to the
                // background of the row inflated most recently. The fling listener instead finds
                // the background through the selected view.
                ViewHolder.background = (FrameLayout) rowView.findViewById(R.id.background);
                viewHolder.cardImage = (ImageView) rowView.findViewById(R.id.cardImage);
                viewHolder.browse_single_males_name_tv = (TextView) rowView.findViewById(R.id.browse_single_males_name_tv);
                viewHolder.browse_single_males_list_age_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_age_tv);
                viewHolder.browse_single_males_list_date_title_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_date_title_tv);
                viewHolder.browse_single_males_list_date_desc_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_date_desc_tv);
                viewHolder.browse_single_males_list_distance_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_distance_tv);
                viewHolder.browse_single_males_list_dot_tv = (ImageView) rowView.findViewById(R.id.browse_single_males_list_dot_tv);


                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (browseSingleLadiesListList.size() > 0) {
                flingContainer.setBackground(getResources().getDrawable(R.drawable.background));

                viewHolder.browse_single_males_name_tv.setText(browseSingleLadiesListList.get(position).getFirst_name() + ",");
                viewHolder.browse_single_males_list_age_tv.setText(browseSingleLadiesListList.get(position).getAge());
                try {
                    // An about text of "null" hides the title line. An exception while filling any
                    // of these texts is caught, so the image below still loads.
                    if (browseSingleLadiesListList.get(position).getAbout().equalsIgnoreCase("null") | browseSingleLadiesListList.get(position).getAbout() == null) {
                        viewHolder.browse_single_males_list_date_title_tv.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.browse_single_males_list_date_title_tv.setText(browseSingleLadiesListList.get(position).getAbout());
                    }
                    if (browseSingleLadiesListList.get(position).getOccupation().equalsIgnoreCase("null") && browseSingleLadiesListList.get(position).getOccupation() == "null") {
                        viewHolder.browse_single_males_list_date_desc_tv.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.browse_single_males_list_date_desc_tv.setText(browseSingleLadiesListList.get(position).getOccupation());
                    }
                    if (browseSingleLadiesListList.get(position).getDistance().equalsIgnoreCase("null") && browseSingleLadiesListList.get(position).getDistance() == "null") {
                        viewHolder.browse_single_males_list_distance_tv.setVisibility(View.GONE);
                        viewHolder.browse_single_males_list_dot_tv.setVisibility(View.GONE);
                    } else {
                        viewHolder.browse_single_males_list_distance_tv.setText((browseSingleLadiesListList.get(position).getDistance()) + " miles");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Debuggable builds prefix Config.base_url to the image path, and release builds
                // use it as given. Spaces then become %20, so "img/a b.jpg" becomes
                // "img/a%20b.jpg".
                boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
                String productLargeImageUrl, productLargeImageUrlTrimmedSpace;
                if (isDebuggable) {
                    productLargeImageUrl = Config.base_url + browseSingleLadiesListList.get(position).getImage();
                } else {
                    productLargeImageUrl = browseSingleLadiesListList.get(position).getImage();
                }
                productLargeImageUrlTrimmedSpace = productLargeImageUrl.replaceAll(" ", "%20");

                if (!productLargeImageUrlTrimmedSpace.isEmpty()) {
                    // The loader is chosen by substring: a URL containing ".gif" goes to Glide as
                    // an animated GIF, otherwise one containing ".png", ".jpg" or ".jpeg" goes to
                    // Picasso. Both loaders use side_nav_bar as placeholder and error image.
                    if (productLargeImageUrlTrimmedSpace.contains(".gif")) {
                        Glide.with(mContext).load(productLargeImageUrlTrimmedSpace).asGif()
                                .placeholder(R.drawable.side_nav_bar) // can also be a drawable
                                .error(R.drawable.side_nav_bar) // will be displayed if the image cannot be loaded
                                .fitCenter()
                                .centerCrop()
                                .dontAnimate()
                                .listener(new RequestListener<String, GifDrawable>() {
                                    // Returning false from either callback lets Glide go on to set
                                    // the error drawable or the loaded image as usual.
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                                        return false;
                                    }
                                })
                                .into(viewHolder.cardImage);
                    } else if (productLargeImageUrlTrimmedSpace.contains(".png") || productLargeImageUrlTrimmedSpace.contains(".jpg") || productLargeImageUrlTrimmedSpace.contains(".jpeg")) {

                        Picasso.with(mContext).load(productLargeImageUrlTrimmedSpace)
                                .placeholder(R.drawable.side_nav_bar) // can also be a drawable
                                .error(R.drawable.side_nav_bar) // will be displayed if the image cannot be loaded
                                .fit()
                                .centerCrop()
                                .into(viewHolder.cardImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                                    }

                                    @Override
                                    public void onError() {
                                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                                    }
                                });
                    } else {
                        // no image loader runs for this url, so the dialog shown on inflate is hidden here
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                    }
                } else {
                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                }
            } else {
                // With no cards, the container's background is cleared.
                flingContainer.setBackground(null);
            }
            return rowView;
        }
    }

    /**
     * Caches a row's views in the row tag. The instance fields belong to each row, but background
     * is static and shared by all rows.
     */
    public static class ViewHolder {
        public static FrameLayout background;
        public TextView DataText, browse_single_males_name_tv, browse_single_males_list_age_tv, browse_single_males_list_date_title_tv, browse_single_males_list_date_desc_tv, browse_single_males_list_distance_tv;
        public ImageView cardImage, browse_single_males_list_dot_tv;
    }

    /**
     * Shows the swipe alert layout as a borderless dialog anchored to the bottom-left of the
     * screen, offset by x and y pixels. The no-title feature has to be requested before
     * setContentView adds the content.
     */
    public void showDialogAtPoint(final Context context, final int x, final int y) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.swipe_alert_popup_window);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        wmlp.x = x;   //x position
        wmlp.y = y;   //y position
        dialog.show();
    }

    /**
     * Confirmation popup for the first left or right swipe, which sends the request itself on OK
     * according to direction. "left" rejects and "left_accept" accepts index 0 of the list;
     * anything else invites it to the primary date. The card is removed only on those paths. Close
     * and cancel just redraw, which brings the swiped card back because it is still at index 0.
     * Every caller discards the return value.
     */
    public String showSwipeAlertPopup(Context mContext, String title, String description, String direction, final ArrayList<BrowseSingleLadiesListPojo> browseSingleLadiesListPojoArrayList) {

        final Dialog dialog = new Dialog(mContext, R.style.ThemeDim);
        dialog.setContentView(R.layout.alert_popup_dialog1);
        dialog.setCancelable(false);
        TextView title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);
        title_tv.setText(title);

        ImageView alertArrowIconIv = (ImageView) dialog.findViewById(R.id.alert_arrow_icon_iv);
        LinearLayout popup_alert_arrow_ll = (LinearLayout) dialog.findViewById(R.id.popup_alert_arrow_ll);
        LinearLayout popup_male_bottom_ll = (LinearLayout) dialog.findViewById(R.id.popup_male_bottom_ll);
        TextView description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);
        description_tv.setText(description);
        ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        Button popup_cancel_btn = (Button) dialog.findViewById(R.id.popup_cancel_btn);

        // The invite title is matched literally. Only it shows the arrow and bottom sections and
        // hides the global messages icon, which each button of this popup makes visible again.
        if (title.equalsIgnoreCase("Great! You're inviting her.")) {
            popup_alert_arrow_ll.setVisibility(View.VISIBLE);
            popup_male_bottom_ll.setVisibility(View.VISIBLE);
            MainActivity.global_messages_icon_iv.setVisibility(View.INVISIBLE);
        } else {
            popup_alert_arrow_ll.setVisibility(View.GONE);
            popup_male_bottom_ll.setVisibility(View.GONE);
            MainActivity.global_messages_icon_iv.setVisibility(View.VISIBLE);
        }

        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.global_messages_icon_iv.setVisibility(View.VISIBLE);
                myAppAdapter.notifyDataSetChanged();
            }
        });
        popup_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.global_messages_icon_iv.setVisibility(View.VISIBLE);
                myAppAdapter.notifyDataSetChanged();
            }
        });
        final EditText puNo = (EditText) dialog.findViewById(R.id.popup_value_et);
        description_tv.setText(description);
        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        final String puNumber = puNo.getText().toString().trim();
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.global_messages_icon_iv.setVisibility(View.VISIBLE);
                if (direction.equalsIgnoreCase("left")) {
                    callPostBrowseRejectApi(browseSingleLadiesListPojoArrayList.get(0).getId());
                    browseSingleLadiesListPojoArrayList.remove(0);
                    // Dropping the old card views lets the container rebuild from the shortened
                    // list.
                    flingContainer.removeAllViewsInLayout(); // Reset the container.
                    myAppAdapter.notifyDataSetChanged();
                    dialog.dismiss();

                } else if (direction.equalsIgnoreCase("left_accept")) {

                    callPostAcceptRejectedUser(browseSingleLadiesListPojoArrayList.get(0).getId());
                    browseSingleLadiesListPojoArrayList.remove(0);
                    flingContainer.removeAllViewsInLayout(); // Reset the container.
                    myAppAdapter.notifyDataSetChanged();
                    dialog.dismiss();

                } else {
                    // Without a primary date, no invite is sent and the card stays in the list;
                    // the redirect popup says whether a date must first be posted or only chosen.
                    if (dateId != null && !dateId.equalsIgnoreCase("")) {
                        callPostBrowseInviteApi(dateId, browseSingleLadiesListPojoArrayList.get(0).getId());
                        browseSingleLadiesListPojoArrayList.remove(0);
                        flingContainer.removeAllViewsInLayout(); // Reset the container.
                        myAppAdapter.notifyDataSetChanged();
                        dialog.dismiss();

                    } else {

                        if (posted_datelist_count != null && !posted_datelist_count.equalsIgnoreCase("null") && (posted_datelist_count.equalsIgnoreCase("0") || posted_datelist_count.equalsIgnoreCase(""))) {
                            showRedirectPopup(mContext, "You're almost ready!", "Before you move forward post a date. Create your own date, or choose one of ours.");
                        } else {
                            showRedirectPopup(mContext, "Whoops!", "Select Primary Date");
                        }

                        dialog.dismiss();

                    }
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        return puNumber;
    }


}
