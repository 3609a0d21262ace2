package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.drameren.chivalryapp.adapters.SingleLadiesListAdapter;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.BrowseSingleMalesListPojo;
import com.drameren.chivalryapp.models.MoreFilterListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.google.gson.Gson;
import com.jaygoo.widget.RangeSeekBar;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.mikhaellopez.circularimageview.CircularImageView;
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
 * Browse screen shown to female users: swipeable cards of single gentlemen's dates.
 * Use the {@link BrowseFragmentFemale#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BrowseFragmentFemale extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back from
     * the arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private RecyclerView browse_single_girls_rv;
    private LinearLayout browse_top_ll, browse_middle_ll, browse_more_filters_ll;
    private TextView browse_progressBar_value, browse_more_filters_tv, browse_search_singles, browse_check_later_tv;
    private TextView browse_distance_value, browse_age_value;
    /**
     * Labels for the eight filter categories, found in the activity's drawer; each opens a
     * selection popup and then shows the chosen names joined by commas.
     */
    private TextView browse_more_filter_height_val_tv, browse_more_filter_body_type_val_tv, browse_more_filter_marital_status_val_tv,
            browse_more_filter_faith_val_tv, browse_more_filter_ethinicity_val_tv, browse_more_filter_smoke_val_tv, browse_more_filter_drink_val_tv,
            browse_more_filter_education_val_tv, browse_unlock_second_chance_tv, browse_searc_single_ladies_title_tv;
    private Button browse_search_btn;
    private ProgressBar browse_progressBar;
    private ScrollView browse_scrollview;
    AutoCompleteTextView browse_autocomplete_tv;
    private JSONObject userDataObj;
    private FloatingActionButton scrollUpBtn;
    private String TAG;
    /**
     * Besides holding the request URLs, browseListUrl, dramerenScoreUrl, locationsUrl,
     * moreFiltersUrl, browseLikeUrl, browseDislikeUrl and browseAcceptRejectedDateUrl are the keys
     * notifySuccess compares requestType against, so each is overwritten whenever its request is
     * rebuilt. jsonified holds the URL-encoded search JSON of the latest browse request.
     */
    private String auth_token, user_Id, user_data, dramerenScoreUrl, userDistance, userAgeFrom, userAgeTo, userLocation, browseListUrl, locationsUrl, browseDislikeUrl, browseLikeUrl, browseAcceptRejectedDateUrl, adminDateListUrl, moreFiltersUrl,
            firstSwipeLeft, firstSwipeRight, jsonified;
    /**
     * Distance and age-range seekbars from the activity's drawer. Their change listeners are
     * attached by callRangeChangeListener only after a browse-list reply, so the values set in
     * onCreate don't reach those listeners.
     */
    RangeSeekBar browse_distance_seekbar_sb, browse_age_range_seekbar_sb;
    ArrayAdapter locationAdapter;
    /**
     * Suggestions for the location field, each formatted as city, state code and zip code by the
     * locations reply.
     */
    ArrayList<String> locationArraylist;
    private Context mContext;
    /**
     * Set when a suggestion is picked, the delete key is pressed or a lookup has just been
     * started; while it is set, the delayed text task skips the location lookup. Any other key, or
     * an emptied field, clears it.
     */
    boolean autoCompleteIsSelected;
    /**
     * One loading popup shared by every request and by card rendering: each request starter shows
     * it and each reply or image callback hides it, so one reply can hide it while other requests
     * are still pending.
     */
    private Dialog dialog;

    /**
     * Card-stack adapter, created anew from each non-empty browse page; it stays null until the
     * first such page arrives, and the swipe and reply handlers call notifyDataSetChanged on it.
     */
    public MyAppAdapter myAppAdapter;
    /**
     * Holder of the card most recently bound by getView; it is reassigned on each call, so it only
     * describes the current card inside that call.
     */
    public ViewHolder viewHolder;
    /**
     * Cards in stack order; index 0 is the card on top, which every swipe, confirmation and click
     * handler acts on. The same list object is handed to SingleLadiesListAdapter and to each
     * MyAppAdapter, so changes here show after their notifyDataSetChanged.
     */
    private ArrayList<BrowseSingleMalesListPojo> browseSingleMalesListPojoArrayList;
    private SwipeFlingAdapterView flingContainer;
    DrawerLayout drawer;
    VolleyService mVolleyService;
    IResult mResultCallback = null;
    /**
     * True while the more-filters panel is hidden; each tap on the more-filters label flips both
     * this flag and the panel's visibility.
     */
    boolean moreFilterClicked = true;
    boolean firstTimeSwipeLeft = true, firstTimeSwipeRight = true;
    /**
     * Search criteria sent by callGetBrowseDatesListApi. They start from the stored profile in
     * onCreate, then follow the seekbars and the location field; pageNo goes back to 1 whenever
     * one of them changes, so the next search starts at the first page.
     */
    String searchLocation = "90001", searchDistance = "", searchAgeFrom = "", searchAgeTo = "";
    /**
     * Option lists for the eight filter popups, refilled from the filter-options reply with every
     * item unselected; the popups mark chosen items through their isSelected flag.
     */
    ArrayList<MoreFilterListPojo> heightArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> bodyTypeArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> maritalStatusArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> faithArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> ethinicityArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> smokeArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> drinkArrList = new ArrayList<>();
    ArrayList<MoreFilterListPojo> educationLevelArrList = new ArrayList<>();
    /**
     * Ids picked at the last OK in any filter popup; onClick passes this one list to every popup
     * as its preselected ids, and each OK replaces it with a new list.
     */
    ArrayList<String> selectedBodyTypeArrList = new ArrayList<>();
    /**
     * JSON arrays put into filter_options by callGetBrowseDatesListApi; each is rebuilt from its
     * matching selected value list when its popup's OK is pressed, and is sent only while that
     * list is non-empty.
     */
    private JSONArray selectedheightValueArray, selectedbodyValueArray, selectedMaritalValueArray, selectedFaithValueArray,
            selectedEthinicityValueArray, selectedSmokeValueArray, selectedDrinkValueArray, selectedEducationValueArray;
    private String userGender = "";
    /**
     * Page of the browse list to request, starting at 1. onAdapterAboutToEmpty raises it by one; a
     * new search, a mode switch or a criteria change puts it back to 1, and notifySuccess treats
     * any page below 2 as a fresh list that replaces the cards.
     */
    private int pageNo = 1;
    /**
     * Values chosen per filter category: the height list holds ids, the other seven hold names.
     * Their sizes decide which categories callGetBrowseDatesListApi sends.
     */
    private ArrayList<String> selectedheightValueList = new ArrayList<>(), selectedbodyValueList = new ArrayList<>(), selectedMaritalValueList = new ArrayList<>(),
            selectedFaithValueList = new ArrayList<>(), selectedEthinicityValueList = new ArrayList<>(), selectedSmokeValueList = new ArrayList<>(),
            selectedDrinkValueList = new ArrayList<>(), selectedEducationValueList = new ArrayList<>();

    /**
     * isUnlock2ndChance is true while the stack shows rejected dates, and only a paid user can set
     * it. isAboutToEmptyCalled stops the empty-stack callback from asking for the next page again
     * until a page with cards arrives.
     */
    private boolean isUnlock2ndChance, isAboutToEmptyCalled;
    /**
     * Pager adapter for the horizontal RecyclerView, sharing the card list with the swipe stack;
     * it is refreshed whenever the list is cleared or refilled.
     */
    private SingleLadiesListAdapter singleLadiesListAdapter;
    private View view;
    private ImageButton menuLeft;

    public BrowseFragmentFemale() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BrowseFragmentFemale.
     */
    public static BrowseFragmentFemale newInstance(String param1, String param2) {
        BrowseFragmentFemale fragment = new BrowseFragmentFemale();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the auth token, user id, login JSON and paid flag from preferences before any view
        // exists; the paid flag goes into the static MainActivity.paid_user, which initViews and
        // the swipe and unlock handlers read later.
        mContext = getActivity();
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        user_Id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
        user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_USER_DATA);
        MainActivity.paid_user = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_PAID_USER);

        firstSwipeLeft = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_LEFT);
        firstSwipeRight = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_RIGHT);

        dialog = new Dialog(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // These views belong to the activity's drawer layout, not to this fragment's view, so the
        // activity must have its layout in place before onCreate runs; initViews looks more of
        // them up the same way.
        browse_distance_seekbar_sb = (RangeSeekBar) getActivity().findViewById(R.id.browse_distance_seekbar_sb);
        browse_age_range_seekbar_sb = (RangeSeekBar) getActivity().findViewById(R.id.browse_age_range_seekbar_sb);

        browse_distance_value = (TextView) getActivity().findViewById(R.id.browse_distance_value);
        browse_age_value = (TextView) getActivity().findViewById(R.id.browse_age_value);
        browse_autocomplete_tv = (AutoCompleteTextView) getActivity().findViewById(R.id.browse_autocomplete_tv);

        // optString returns an empty string for a missing key, so a login JSON without age_from
        // leaves searchAgeFrom empty and the defaults below apply; if the JSON can't be parsed at
        // all, the search fields keep their initial empty values.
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

        // The stored zipcode is shown in the location field and becomes the first search location.
        // The text watcher is attached later, in initViews, so this setText starts no lookup.
        browse_autocomplete_tv.setText(userLocation);
        searchLocation = browse_autocomplete_tv.getText().toString().trim();
        // All whitespace is removed from the location before it is used, e.g. a stored " 78 701 "
        // becomes "78701".
        searchLocation = searchLocation.replaceAll("\\s+", "");
        searchLocation = searchLocation.replaceAll(" ", "%20");
        Log.d("femaletrim::", searchLocation);

        // A stored distance of "0", empty or "null" shows 50 on the seekbar and label; any other
        // value must parse as a float. searchDistance itself is left as stored here, until a
        // seekbar change or onPause rewrites it.
        if (searchDistance.equalsIgnoreCase("0") || searchDistance == null || searchDistance == "null" || searchDistance.equalsIgnoreCase("") || searchDistance.equalsIgnoreCase("null")) {
            browse_distance_seekbar_sb.setValue(Float.parseFloat("50"));
            browse_distance_value.setText("50");
        } else {
            browse_distance_seekbar_sb.setValue(Float.parseFloat(searchDistance));
            browse_distance_value.setText(searchDistance);
        }

        // If either age bound is "0", empty or "null", the range shows 18 to 28 with the label
        // "18-28"; otherwise both bounds must parse as floats, e.g. "21" and "35" give the label
        // "21-35".
        if (searchAgeFrom.equalsIgnoreCase("0") || searchAgeFrom == null || searchAgeFrom == "null" || searchAgeFrom.equalsIgnoreCase("null") || searchAgeFrom.equalsIgnoreCase("") || searchAgeFrom.equalsIgnoreCase("0") || searchAgeTo.equalsIgnoreCase("0") || searchAgeTo == null || searchAgeTo == "null" || searchAgeTo.equalsIgnoreCase("null") || searchAgeTo.equalsIgnoreCase("") || searchAgeTo.equalsIgnoreCase("0")) {
            browse_age_range_seekbar_sb.setValue(Float.parseFloat("18"), Float.parseFloat("28"));
            browse_age_value.setText("18-28");
        } else {
            browse_age_range_seekbar_sb.setValue(Float.parseFloat(searchAgeFrom), Float.parseFloat(searchAgeTo));
            browse_age_value.setText(searchAgeFrom + "-" + searchAgeTo);
        }

        // The menu button lives in the activity and toggles the left drawer: an open drawer is
        // closed, a closed one is opened.
        menuLeft = (ImageButton) getActivity().findViewById(R.id.menuLeft);
        menuLeft.setVisibility(View.VISIBLE);
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        menuLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }

            }
        });

    }

    /**
     * Inflates the card layout, then builds and wires the views before starting the four requests,
     * since each reply writes into views and adapters made here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_browse, container, false);

        // initViews must come first: workArea attaches the adapter and fling listener to views and
        // adapters that initViews creates.
        initViews();
        workArea();

        // showPinkPopup's OK makes the menu button invisible before opening the membership screen,
        // so coming back through onCreateView makes it visible again.
        menuLeft.setVisibility(View.VISIBLE);
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // Each call shows the loading popup and replaces mVolleyService and mResultCallback.
        // notifySuccess keys each reply by its URL, so the order in which the replies arrive
        // doesn't matter.
        callGetBrowseDatesListApi();
        callGetDramerenScoreApi();
        callGetLocationsApi();
        callGetMoreFiltersApi();
        return view;
    }

    // initialize UI
    private void initViews() {

        // Views are found partly in this fragment's layout (score bar and rows, card stack,
        // empty-state text) and partly in the activity's drawer (search button, filter labels,
        // location field, mode labels).
        browse_progressBar_value = (TextView) view.findViewById(R.id.browse_progressBar_value);
        browse_progressBar = (ProgressBar) view.findViewById(R.id.browse_progressBar);
        browse_progressBar.setOnClickListener(this);

        // The drawer's title and search button text are set here to the gentlemen wording.
        browse_searc_single_ladies_title_tv = (TextView) getActivity().findViewById(R.id.browse_searc_single_ladies_title_tv);
        browse_searc_single_ladies_title_tv.setText("Search Single Gentlemen");
        browse_search_btn = (Button) getActivity().findViewById(R.id.browse_search_btn);
        browse_search_btn.setText("Search Single Gentlemen");
        browse_search_btn.setOnClickListener(this);

        browse_top_ll = (LinearLayout) view.findViewById(R.id.browse_top_ll);
        browse_middle_ll = (LinearLayout) view.findViewById(R.id.browse_middle_ll);

        browse_middle_ll.setOnClickListener(this);
        browse_top_ll.setOnClickListener(this);

        browse_single_girls_rv = (RecyclerView) view.findViewById(R.id.browse_single_girls_rv);

        browse_more_filters_tv = (TextView) getActivity().findViewById(R.id.browse_more_filters_tv);
        browse_more_filters_tv.setOnClickListener(this);
        browse_more_filters_tv.setVisibility(View.VISIBLE);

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

        // MainActivity.paid_user, set in onCreate, picks the label: "2nd Chances" for a paid user,
        // the unlock string for a free one. Both labels send taps to onClick, which lets only a
        // paid user enter the mode.
        if (MainActivity.paid_user.equalsIgnoreCase("true")) /* paid user -> 2nd chance content*/ {
            browse_unlock_second_chance_tv.setText("2nd Chances");
        } else /* free user ->Unlock 2nd chance content*/ {
            browse_unlock_second_chance_tv.setText(mContext.getResources().getString(R.string.browse_unlock_sec_chance));
        }

        browse_unlock_second_chance_tv.setOnClickListener(this);
        browse_search_singles.setOnClickListener(this);

        browse_check_later_tv = (TextView) view.findViewById(R.id.browse_check_later_tv);

        // Exactly one of the two mode labels ends up visible: the 2nd-chance label in normal
        // browsing, the search-singles label while isUnlock2ndChance is set.
        browse_search_singles.setVisibility(View.GONE);
        browse_unlock_second_chance_tv.setVisibility(View.VISIBLE);
        if (isUnlock2ndChance) {
            browse_search_singles.setVisibility(View.VISIBLE);
            browse_unlock_second_chance_tv.setVisibility(View.GONE);
        } else {
            browse_search_singles.setVisibility(View.GONE);
            browse_unlock_second_chance_tv.setVisibility(View.VISIBLE);
        }

        // A fresh card list each time the view is built, shared with SingleLadiesListAdapter now
        // and with MyAppAdapter once the first page with cards arrives.
        browseSingleMalesListPojoArrayList = new ArrayList<>();
        singleLadiesListAdapter = new SingleLadiesListAdapter(mContext, browseSingleMalesListPojoArrayList, BrowseFragmentFemale.this, userGender);

        // The swipe stack; its adapter is set only when a browse page with cards arrives.
        flingContainer = (SwipeFlingAdapterView) view.findViewById(R.id.tinder_frame);

        browse_autocomplete_tv = (AutoCompleteTextView) getActivity().findViewById(R.id.browse_autocomplete_tv);
        // The suggestion adapter wraps locationArraylist; the locations reply refills that list
        // and installs a new adapter over it.
        locationArraylist = new ArrayList<>();
        locationAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, locationArraylist);
        browse_autocomplete_tv.setAdapter(locationAdapter);

        // Returning false lets the field handle the key as usual; the listener only records
        // whether the last key was delete.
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
        // Picking a suggestion sets the flag, so the text the suggestion puts in the field starts
        // no new lookup.
        browse_autocomplete_tv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                autoCompleteIsSelected = true;
            }

        });
        // Debounced location lookup while typing
        TextWatcher textWatcher = new TextWatcher() {
            // Time of the latest change that passed the length check; each delayed check compares
            // the clock against it.
            long lastChange = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    autoCompleteIsSelected = false;
                }
                // Lookups start only past four characters. Each change posts a check for 500 ms
                // later and stamps lastChange, and a check proceeds only if no later change came
                // within the last 300 ms. E.g. keys at 0 ms and 250 ms: the first check at 500 ms
                // sees 250 ms and skips, the second at 750 ms sees 500 ms and searches.
                if (s.length() > 4) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() - lastChange >= 300) {
                                searchLocation = String.valueOf(s);
                                pageNo = 1;
                                // The copied text and page reset happen on every passing check,
                                // but the lookup runs only once until the flag is cleared; after a
                                // suggestion is picked, its full text still becomes searchLocation
                                // without a new lookup.
                                if (!autoCompleteIsSelected) {
                                    callGetLocationsApi();
                                    autoCompleteIsSelected = true;
                                }

                            }

                        }
                    }, 500);
                    lastChange = System.currentTimeMillis();
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
        browse_autocomplete_tv.addTextChangedListener(textWatcher);
        // Any touch opens the current suggestions; returning false keeps the field's own touch
        // handling, such as focus and cursor placement.
        browse_autocomplete_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                browse_autocomplete_tv.showDropDown();
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Re-reads the seekbar labels so the search fields match what is shown, e.g. a distance label
     * "35" gives searchDistance "35" and an age label "21-35" gives 21 and 35. Each part is
     * skipped while its field holds null or "null"; the age label must contain a dash, which every
     * label set in this class does.
     */
    @Override
    public void onPause() {
        super.onPause();

        String[] splitDistVal;
        if (searchDistance != null && searchDistance != "null" && !searchDistance.equalsIgnoreCase("null")) {
            splitDistVal = browse_distance_value.getText().toString().split(" ");
            searchDistance = splitDistVal[0];
        }

        String[] splitAgeVal;
        if (searchAgeFrom != null && searchAgeFrom != "null" && !searchAgeFrom.equalsIgnoreCase("null") && searchAgeTo != null && searchAgeTo != "null" && !searchAgeTo.equalsIgnoreCase("null")) {
            splitAgeVal = browse_age_value.getText().toString().split("-");
            searchAgeFrom = splitAgeVal[0];
            searchAgeTo = splitAgeVal[1];

        }

    }


    /**
     * Sets up the horizontal pager and the swipe stack. The pager moves one card per page and
     * draws a circle indicator; the stack's listener turns swipes into server calls, grows the
     * list page by page and tints the swipe indicators.
     */
    private void workArea() {

        /********************************************************* Recycler view setup **********************************************************************************************/
        browse_single_girls_rv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManagerHorizontal = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        browse_single_girls_rv.setLayoutManager(layoutManagerHorizontal);
        browse_single_girls_rv.setItemAnimator(new DefaultItemAnimator());
        // PagerSnapHelper stops each fling on a single item, so the horizontal list moves one card
        // at a time.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(browse_single_girls_rv);

        browse_single_girls_rv.addItemDecoration(new CirclePagerIndicatorDecorationTwo(mContext));
        browse_single_girls_rv.setAdapter(singleLadiesListAdapter);
        /********************************************************* Recycler view End **********************************************************************************************/

        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
                                            // Removal is done in the exit handlers below, which
                                            // post the action first and then remove the card at
                                            // index 0, so nothing is needed here.
                                            @Override
                                            public void removeFirstObjectInAdapter() {
                                            }

                                            // dataObject is the position returned by
                                            // MyAppAdapter.getItem and is ignored; the handler
                                            // acts on the top card at index 0.
                                            @Override
                                            public void onLeftCardExit(Object dataObject) {
                                                // In 2nd-chance mode a paid user's left swipe
                                                // accepts the rejected date; otherwise it dislikes.
                                                // Both cases share the SHARED_SWIPE_LEFT flag, so
                                                // one confirmation covers either.
                                                if (isUnlock2ndChance && MainActivity.paid_user.equals("true")) {
                                                    // The first left swipe shows a confirmation and sets
                                                    // the flag at once, so even if that popup is
                                                    // cancelled, every later left swipe posts straight
                                                    // away. Until OK is pressed, the card stays in the
                                                    // list.
                                                    if (!ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_LEFT).equalsIgnoreCase("true")) {
                                                        showSwipeAlertPopup(mContext, "Are you sure, want to accept this rejected guy?", "", "left_accept", browseSingleMalesListPojoArrayList);
                                                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_SWIPE_LEFT, "true");
                                                    } else {
                                                        // Post first, then remove: the request reads the
                                                        // date id from the card before it leaves the list.
                                                        callPostAcceptRejectedDateApi(browseSingleMalesListPojoArrayList.get(0).getDateId());
                                                        browseSingleMalesListPojoArrayList.remove(0);
                                                        myAppAdapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    if (!ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_LEFT).equalsIgnoreCase("true")) {
                                                        showSwipeAlertPopup(mContext, "Are you sure, want to dislike this guy?", "", "left", browseSingleMalesListPojoArrayList);
                                                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_SWIPE_LEFT, "true");
                                                    } else {
                                                        callPostBrowseDislikeApi(browseSingleMalesListPojoArrayList.get(0).getDateId());
                                                        browseSingleMalesListPojoArrayList.remove(0);
                                                        myAppAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onRightCardExit(Object dataObject) {
                                                // Outside 2nd-chance mode the first right swipe asks
                                                // for confirmation and sets SHARED_SWIPE_RIGHT; in
                                                // 2nd-chance mode a right swipe never asks and posts
                                                // a like for the top card at once.
                                                if (!ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_SWIPE_RIGHT).equalsIgnoreCase("true") && !isUnlock2ndChance) {
                                                    showSwipeAlertPopup(mContext, "Are you sure, want to favorite this guy?", "We'll let him know you're interested.", "right", browseSingleMalesListPojoArrayList);
                                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_SWIPE_RIGHT, "true");

                                                } else {
                                                    callPostBrowseLikeApi(browseSingleMalesListPojoArrayList.get(0).getDateId());
                                                    browseSingleMalesListPojoArrayList.remove(0);
                                                    myAppAdapter.notifyDataSetChanged();
                                                }
                                            }

                                            // Only an empty stack asks for more. The next page
                                            // keeps the current search, filters and mode, and
                                            // notifySuccess appends its cards because pageNo is
                                            // then above 1.
                                            @Override
                                            public void onAdapterAboutToEmpty(int itemsInAdapter) {

                                                // Ask for more data here

                                                if (itemsInAdapter == 0 && !isAboutToEmptyCalled) {
                                                    isAboutToEmptyCalled = true;
                                                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
                                                    ++pageNo;
                                                    callGetBrowseDatesListApi();
                                                    Log.d("...", "Last Item Wow !");
                                                }

                                            }


                                            // scrollProgressPercent is signed by drag direction:
                                            // negative values fade in the right indicator and
                                            // positive values the left one, e.g. -0.4 gives the
                                            // right indicator alpha 0.4 and the left alpha 0. In
                                            // 2nd-chance mode the right indicator also gets the
                                            // accept drawable.
                                            @Override
                                            public void onScroll(float scrollProgressPercent) {
                                                View view = flingContainer.getSelectedView();

                                                if (view != null) {
                                                    // The card's background overlay is cleared on every
                                                    // movement; onItemClicked clears it too.
                                                    view.findViewById(R.id.background).setAlpha(0);
                                                    if (!isUnlock2ndChance) {
                                                        view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                                                        view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                                                        view.findViewById(R.id.item_swipe_left_indicator).setBackground(getResources().getDrawable(R.drawable.like));
                                                    } else if (isUnlock2ndChance) {
                                                        view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                                                        view.findViewById(R.id.item_swipe_right_indicator).setBackground(getResources().getDrawable(R.drawable.browse_accept));

                                                        view.findViewById(R.id.item_swipe_left_indicator).setBackground(getResources().getDrawable(R.drawable.like));
                                                        view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                                                    }
                                                }
                                            }


                                        }

        );

        // Open the profile of the tapped card
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener()

                                              {
                                                  // Opens the profile of the top card at index 0,
                                                  // whatever itemPosition is, and refreshes the stack.
                                                  @Override
                                                  public void onItemClicked(int itemPosition, Object dataObject) {
                                                      View view = flingContainer.getSelectedView();
                                                      view.findViewById(R.id.background).setAlpha(0);
                                                      goToDateView(browseSingleMalesListPojoArrayList.get(0));
                                                      myAppAdapter.notifyDataSetChanged();
                                                  }
                                              }

        );

    }


    /**
     * Attached after each browse-list reply rather than at setup, so the setValue calls in
     * onCreate run before any listener exists. A change updates the label and search field and
     * resets pageNo but starts no search; the search button does that.
     */
    private void callRangeChangeListener() {
        // Distance BAR FOR SINGLE VALUE
        browse_distance_seekbar_sb.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // The distance bar uses only its min thumb, rounded to the nearest whole number,
                // e.g. 24.6 becomes "25".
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

        // Age Range BAR FOR TWO VALUES
        browse_age_range_seekbar_sb.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Both thumbs are rounded, e.g. 18.4 and 30.6 give the label "18-31",
                // searchAgeFrom "18" and searchAgeTo "31".
                browse_age_value.setText(String.valueOf(Math.round(min)) + "-" + String.valueOf(Math.round(max)));
                pageNo = 1;
                searchAgeFrom = String.valueOf(Math.round(min));
                searchAgeTo = String.valueOf(Math.round(max));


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
     * Volley get and post requests
     */

    public void callGetDramerenScoreApi() {
        // Shows the loading popup and requests the score; the reply sets the progress bar and the
        // percent label.
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The URL is stored before the request is sent, because notifySuccess finds the score
        // branch by comparing the reply's requestType with this field.
        dramerenScoreUrl = Config.get_drameren_score + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("Drameren score", dramerenScoreUrl);
    }

    public void callGetLocationsApi() {
        // Looks up places matching searchLocation; the reply fills the suggestion list.
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        // Spaces become %20 in the url only, e.g. "Los Angeles" is sent as "Los%20Angeles"; other
        // characters are sent as typed, and searchLocation keeps the text for the browse search.
        locationsUrl = Config.get_location_api + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token + "&search=" + searchLocation.replaceAll(" ", "%20");
        mVolleyService.getDataVolley("Location", locationsUrl);
    }

    public void callGetBrowseDatesListApi() {
        // Builds the browse request from the search fields, the chosen filters, the mode and
        // pageNo. The cards already shown stay until a reply replaces or extends them.
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        JSONObject searchObj = new JSONObject();
        try {
            // Both branches put the same location, so the mode doesn't change the search object;
            // an empty location is left out.
            if (!searchLocation.isEmpty()) {
                if (isUnlock2ndChance) {
                    searchObj.put("location", searchLocation);
                } else {
                    searchObj.put("location", searchLocation);
                }
            }
            // Missing, empty or "null" criteria fall back to distance 50 and ages 18 to 28, the
            // same values the seekbars default to in onCreate.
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

            // The search JSON travels as one query parameter, URL-encoded, e.g.
            // {"location":"Austin"} becomes %7B%22location%22%3A%22Austin%22%7D, and a space
            // becomes +.
            jsonified = URLEncoder.encode(searchObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only categories with a selection are sent, each as a JSON array, e.g. a smoke choice of
        // "Never" gives {"smoke":["Never"]}; with nothing chosen, filter_options is the encoded
        // {}, which is %7B%7D.
        JSONObject filterObj = new JSONObject();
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

        // In 2nd-chance mode the same search, filters and page go to the rejected-dates list
        // instead of the browse list.
        if (isUnlock2ndChance) {
            browseListUrl = Config.get_rejected_dates_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token + "&search=" + jsonified + "&filter_options=" + filterjson + "&page=" + pageNo;
        } else {
            browseListUrl = Config.get_single_ladies_browse_date_list + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token + "&search=" + jsonified + "&filter_options=" + filterjson + "&page=" + pageNo;
            // The auth token is cut out of the URL before it is logged.
            Log.d("Female_browseListUrl:;", browseListUrl.replace("&auth_token=" + auth_token, ""));
        }
        mVolleyService.getDataVolley("Browse List", browseListUrl);
    }

    public void callPostBrowseDislikeApi(String dateId) {
        // Posts the dislike as form fields: auth token, platform, and the date id as id. The card
        // is removed by the caller, not by the reply.
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The endpoint is built from base_url and the user id, e.g. user 7 posts to base_url +
        // "api/v1/users/7/datings/dis_like_date.json".
        browseDislikeUrl = Config.base_url + "api/v1/users/" + user_Id + "/datings/dis_like_date.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("id", dateId);
        mVolleyService.postDataVolley("Browse Dislike", browseDislikeUrl, sendObj);
    }

    public void callPostBrowseLikeApi(String dateId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Same form as the dislike, to the like endpoint, e.g. user 7 posts to base_url +
        // "api/v1/users/7/datings/like_date.json".
        browseLikeUrl = Config.base_url + "api/v1/users/" + user_Id + "/datings/like_date.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("id", dateId);
        mVolleyService.postDataVolley("Browse Like", browseLikeUrl, sendObj);
    }

    public void callPostAcceptRejectedDateApi(String dateId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The date id goes into the URL path instead of a form field, e.g. date 42 gives
        // post_ladies_accept_rejected_date + "42/accept_rejected_dates.json"; only the auth token
        // and platform are posted.
        browseAcceptRejectedDateUrl = Config.post_ladies_accept_rejected_date + dateId + "/accept_rejected_dates.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        mVolleyService.postDataVolley("Browse Accept Rejected Date", browseAcceptRejectedDateUrl, sendObj);
    }

    public void callGetMoreFiltersApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Fetches the option lists for the eight filter popups; the user id is part of the path,
        // e.g. user 7 gives get_more_filters_api + "7/filter_options.json" plus the query.
        moreFiltersUrl = Config.get_more_filters_api + user_Id + "/filter_options.json?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("More Filter", moreFiltersUrl);
    }


    /**  Goto Drameren Score fragment */

    private void callDramerenFragment() {
        // Opens the score screen in the activity's frame. Back returns here through the back
        // stack, which rebuilds this view through onCreateView and starts its requests again,
        // while onCreate is not repeated and the search fields keep their values.
        Fragment frag = new DramerenScoreFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void goToDateView(BrowseSingleMalesListPojo browseSingleMalesListPojo) {
        // The profile screen gets the card as Gson JSON under "singleMaleData" and is added to the
        // back stack.
        BrowseLadiesProfileFragment browseLadiesProfileFragment = new BrowseLadiesProfileFragment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String jsonObj = gson.toJson(browseSingleMalesListPojo);
        bundle.putString("singleMaleData", jsonObj);
        browseLadiesProfileFragment.setArguments(bundle);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, browseLadiesProfileFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    void initVolleyCallback() {
        // Builds a new IResult for the next request. Every instance behaves the same, reading and
        // writing the fragment's fields when its reply arrives.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON success" + response);
                // Each branch compares requestType with the URL field last built for that kind of
                // request; a reply matching none of them, such as one for a URL that has since
                // been rebuilt, is dropped without hiding the loading popup.
                if (response != null & !response.isEmpty()) {
                    if (requestType.equalsIgnoreCase(browseListUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        String status = "";
                        String msg = "";
                        JSONObject mJsonObject;
                        try {
                            mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("success");

                            // A reply without "data" (an error reply) leaves the cards as they are.
                            JSONArray mJsonArr = mJsonObject.getJSONArray("data");
                            if (mJsonArr.length() > 0) {
                                // Page 1 replaces the existing cards, later pages append; either
                                // allows onAdapterAboutToEmpty to fire again.
                                if (pageNo < 2) {
                                    isAboutToEmptyCalled = false;
                                    // On page 1 the cards of the previous search are cleared
                                    // before the new ones go in, so two searches never mix in the
                                    // stack.
                                    if (browseSingleMalesListPojoArrayList.size() > 0) {
                                        browseSingleMalesListPojoArrayList.clear();
                                        myAppAdapter.notifyDataSetChanged();
                                        singleLadiesListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    isAboutToEmptyCalled = false;
                                }
                                // Each date becomes one card: date fields come from the top level,
                                // the poster's details from "user". Every date must carry "image"
                                // and "user" objects; a missing "profile_galleries" array throws,
                                // leaving the cards parsed so far in the list without rebuilding
                                // the stack.
                                for (int i = 0; i < mJsonArr.length(); i++) {
                                    BrowseSingleMalesListPojo browseSingleMalesListPojo = new BrowseSingleMalesListPojo();
                                    JSONObject dateObj = mJsonArr.getJSONObject(i);
                                    browseSingleMalesListPojo.setDateId(dateObj.optString("id"));
                                    browseSingleMalesListPojo.setDateTitle(dateObj.optString("title"));
                                    browseSingleMalesListPojo.setDateDescription(dateObj.optString("description"));
                                    browseSingleMalesListPojo.setDateMatches(dateObj.optString("matches"));
                                    JSONObject dateImageObj = dateObj.optJSONObject("image");
                                    browseSingleMalesListPojo.setDateImage(dateImageObj.optString("url"));

                                    JSONObject userObj = dateObj.optJSONObject("user");
                                    browseSingleMalesListPojo.setId(userObj.optString("id"));
                                    browseSingleMalesListPojo.setFirst_name(userObj.optString("first_name"));
                                    browseSingleMalesListPojo.setLast_name(userObj.optString("last_name"));
                                    browseSingleMalesListPojo.setAge(userObj.optString("age"));
                                    browseSingleMalesListPojo.setDistance(userObj.optString("distance_thread"));
                                    browseSingleMalesListPojo.setDrameren_score(userObj.optString("drameren_score"));
                                    JSONObject userImageObj = userObj.optJSONObject("profile_image");
                                    // Unlike the date image, a missing profile image is allowed
                                    // and stored as an empty string, which makes getView skip that
                                    // card's date image.
                                    browseSingleMalesListPojo.setImage(userImageObj != null ? userImageObj.optString("url") : "");
                                    browseSingleMalesListPojo.setLatitude(userObj.optString("lat"));
                                    browseSingleMalesListPojo.setLongitude(userObj.optString("long"));
                                    browseSingleMalesListPojo.setOccupation(userObj.optString("last_occu"));
                                    browseSingleMalesListPojo.setEducation(userObj.optString("last_edu"));
                                    browseSingleMalesListPojo.setEmail(userObj.optString("email"));
                                    browseSingleMalesListPojo.setAbout(userObj.optString("about"));

                                    // Gallery URLs keep the server's order; file_type is set again
                                    // for each entry, so the card keeps the last entry's type.
                                    JSONArray profileImageArr = userObj.getJSONArray("profile_galleries");
                                    ArrayList<String> arrImg = new ArrayList<String>();
                                    for (int j = 0; j < profileImageArr.length(); j++) {
                                        JSONObject profileobj = profileImageArr.getJSONObject(j);
                                        JSONObject fileobj = profileobj.getJSONObject("file");
                                        browseSingleMalesListPojo.setFile_type(profileobj.optString("file_type"));
                                        arrImg.add(fileobj.optString("url"));

                                    }
                                    browseSingleMalesListPojo.setProfile_images(arrImg);

                                    browseSingleMalesListPojoArrayList.add(browseSingleMalesListPojo);


                                }
                                if (browseSingleMalesListPojoArrayList.size() == 0) {
                                    browse_check_later_tv.setVisibility(View.VISIBLE);
                                    flingContainer.setVisibility(View.GONE);
                                } else {
                                    flingContainer.setVisibility(View.VISIBLE);
                                    browse_check_later_tv.setVisibility(View.GONE);
                                }
                                // A new adapter over the same list is set on the stack and
                                // removeAllViewsInLayout drops the old card views, so the stack
                                // redraws from index 0 with the combined list.
                                myAppAdapter = new MyAppAdapter(mContext, browseSingleMalesListPojoArrayList);
                                flingContainer.setAdapter(myAppAdapter);
                                flingContainer.removeAllViewsInLayout();
                                myAppAdapter.notifyDataSetChanged();
                                singleLadiesListAdapter.notifyDataSetChanged();

                            } else {
                                // An empty page shows the check-later text and hides the stack; on
                                // page 1 it also clears the cards of the previous search.
                                browse_check_later_tv.setVisibility(View.VISIBLE);
                                flingContainer.setVisibility(View.GONE);
                                browseSingleMalesListPojoArrayList.clear();

                                singleLadiesListAdapter.notifyDataSetChanged();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The seekbar listeners are attached here after every browse reply,
                        // including one whose parse failed, replacing the previous listeners.
                        callRangeChangeListener();
                        if (status != null && !status.isEmpty()) {
                            if (status.equalsIgnoreCase("200") && !msg.isEmpty()) {
                            } else if (status.equalsIgnoreCase("400") && !msg.isEmpty()) {
                            }
                        }
                    } else if (requestType.equalsIgnoreCase(browseDislikeUrl)) {
                        // The card was already removed when the dislike was posted, so this reply
                        // only hides the popup and refreshes both adapters; its status and message
                        // change nothing.
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        String status = "";
                        String msg = "";
                        JSONObject mJsonObject;
                        try {
                            mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("success");
                            msg = mJsonObject.optString("msg");

                            String data = mJsonObject.optString("data");
                            if (status != null && !status.isEmpty()) {
                                if (status != null && !status.isEmpty()) {
                                    if (status != null && !status.isEmpty()) {

                                    }
                                }

                            }
                            singleLadiesListAdapter.notifyDataSetChanged();
                            myAppAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (requestType.equalsIgnoreCase(browseAcceptRejectedDateUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        String status = "";
                        String msg = "";
                        JSONObject mJsonObject;
                        try {
                            mJsonObject = new JSONObject(response);

                            // A non-empty "success" object means the date was accepted; otherwise
                            // the reply's "error" text is shown as a toast.
                            JSONObject successObj = mJsonObject.optJSONObject("success");
                            if (successObj != null && successObj.length() > 0) {
                                Toast.makeText(mContext, "Rejected Date accepted ", Toast.LENGTH_SHORT).show();
                            } else {
                                status = mJsonObject.optString("status");
                                String error = mJsonObject.optString("error");
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }
                            singleLadiesListAdapter.notifyDataSetChanged();
                            myAppAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(browseLikeUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        String status = "";
                        String msg = "", error = "";
                        JSONObject mJsonObject;
                        try {
                            mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("success");
                            msg = mJsonObject.optString("msg");

                            // Only a success of "true", in any case, re-requests the score, so the
                            // progress bar is reloaded after a like.
                            if (status != null && !status.isEmpty()) {
                                if (status != null && !status.isEmpty() && status.equalsIgnoreCase("true")) {
                                    callGetDramerenScoreApi();
                                }
                            }
                            singleLadiesListAdapter.notifyDataSetChanged();
                            myAppAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (requestType.equalsIgnoreCase(dramerenScoreUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        JSONObject mJsonObject;
                        try {
                            mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            String score = mJsonObject.optString("score");
                            JSONObject profileImageObj = mJsonObject.optJSONObject("profile_image");
                            String profile_image = profileImageObj != null ? profileImageObj.optString("url") : "";

                            JSONObject quickUpdateObj = new JSONObject();
                            quickUpdateObj.put("drameren_score", score);
                            quickUpdateObj.put("profile_img", profile_image);

                            // score must be a whole number. It drives both the bar and the percent
                            // label, e.g. "72" gives 72%; any other score, or none (an error
                            // reply), leaves both as they were.
                            browse_progressBar.setProgress(Integer.parseInt(score));
                            browse_progressBar_value.setText(score + "%");

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(locationsUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        JSONObject mJsonObject;
                        try {
                            mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            JSONArray dataArr = mJsonObject.getJSONArray("data");

                            if (dataArr.length() > 0) {
                                // Old suggestions are replaced only when the reply has entries; an
                                // empty reply keeps the previous ones.
                                if (locationArraylist.size() > 0) {
                                    locationArraylist.clear();
                                }
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject dataObj = (JSONObject) dataArr.get(i);
                                    String zipcode = dataObj.optString("zip_code");
                                    String state_code = dataObj.optString("state_code");
                                    String county = dataObj.optString("city");
                                    // E.g. {"city":"Austin","state_code":"TX","zip_code":"78701"}
                                    // becomes "Austin, TX, 78701", which is also the text the
                                    // field gets when that suggestion is picked.
                                    locationArraylist.add(county + ", " + state_code + ", " + zipcode);
                                }
                                locationAdapter.notifyDataSetChanged();

                                // A new adapter over the refilled list is set on the field; the
                                // dropdown and keyboard are shown only while the drawer holding
                                // the field is open.
                                locationAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, locationArraylist);
                                browse_autocomplete_tv.setAdapter(locationAdapter);

                                if (drawer.isDrawerOpen(GravityCompat.START)) {
                                    browse_autocomplete_tv.showDropDown();
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (requestType.equalsIgnoreCase(moreFiltersUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        JSONObject mJsonObject;
                        try {
                            mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            // A reply without "data" (an error reply) ends in the JSON catch. Every
                            // range is read without a null check, so "data" must carry all eight
                            // arrays.
                            JSONObject data = mJsonObject.getJSONObject("data");
                            JSONArray heightArr = data.optJSONArray("height_range");
                            JSONArray bodyTypeArr = data.optJSONArray("body_range");
                            JSONArray maritalStatusArr = data.optJSONArray("marital_range");
                            JSONArray ethnicityArr = data.optJSONArray("ethnicity_range");
                            JSONArray smokeArr = data.optJSONArray("smoke_range");
                            JSONArray drinkArr = data.optJSONArray("drink_range");
                            JSONArray edu_levelArr = data.optJSONArray("edu_level_range");
                            JSONArray faithArr = data.optJSONArray("faith_range");

                            // Each list is cleared before refilling, so a repeated reply replaces
                            // the options and drops any isSelected marks; values already chosen
                            // stay in the selected value fields and are still sent.
                            heightArrList.clear();

                            // Each height entry is a [label, value] pair: label becomes the name, value the id
                            for (int i = 0; i < heightArr.length(); i++) {
                                MoreFilterListPojo moreFilterListPojo = new MoreFilterListPojo();
                                String[] height = heightArr.get(i).toString().split(",");

                                // E.g. the entry ["5 ft",60] prints as ["5 ft",60]; stripping
                                // brackets and quotes gives 5 ft,60, so the name is "5 ft", and
                                // the text after the first comma with brackets removed gives the
                                // id "60". A quoted value keeps its quotes in the id, and a label
                                // containing a comma is split at it.
                                String new_heightArr = heightArr.get(i).toString().replace("[", "").replace("\"", "").replace("]", "");
                                String kept = new_heightArr.substring(0, new_heightArr.indexOf(","));

                                String lastvalue = heightArr.get(i).toString().substring(heightArr.get(i).toString().indexOf(",") + 1, heightArr.get(i).toString().length());
                                lastvalue = lastvalue.replace("]", "").replace("[", "");
                                Log.d("Lastvalue::", lastvalue);
                                kept = kept.replace("[", "").replace("\"", "").replace("]", "").replace("\\", "");
                                Log.d("kept::", kept);
                                moreFilterListPojo.setId(lastvalue);
                                moreFilterListPojo.setName(kept);
                                moreFilterListPojo.setSelected(false);
                                heightArrList.add(moreFilterListPojo);
                            }

                            // The other seven categories use the position as id and the entry's
                            // text as name, e.g. ["Slim","Athletic"] gives ids "0" and "1"; their
                            // popups send names, not these ids.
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

                    }
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Hides the shared loading popup and shows one alert for a failed request: server,
                // timeout and no-connection errors get fixed texts, any other error its toString.
                // The card list and search fields are left as they are.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                Log.d(TAG, "Volley requester00 " + requestType);
                Log.d(TAG, "Volley JSON error That didn't work!");
                if (error instanceof ServerError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Response from Server");
                } else if (error instanceof TimeoutError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "Delay from Server");
                } else if (error instanceof NoConnectionError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Internet Connection");
                } else {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", error.toString());
                }
            }
        };
    }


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

    @Override
    public void onClick(View view) {
        // One handler for every registered view, switched on view id; both score rows open the
        // score screen, and each filter label opens its selection popup.
        switch (view.getId()) {
            case R.id.browse_middle_ll: /* Open Drameren-Score Fragment*/
                callDramerenFragment();
                break;
            case R.id.browse_top_ll: /* Open Drameren-Score Fragment*/
                callDramerenFragment();
                break;
            case R.id.browse_search_btn: /* Search Single Gentlemen button*/
                // A new search starts at page 1, so the reply replaces the current cards.
                pageNo = 1;
                callGetBrowseDatesListApi();
                drawer.closeDrawer(GravityCompat.START);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                break;
            case R.id.browse_more_filters_tv: /* More Filters*/
                if (moreFilterClicked) {
                    browse_more_filters_ll.setVisibility(View.VISIBLE);
                    moreFilterClicked = false;
                } else {
                    browse_more_filters_ll.setVisibility(View.GONE);
                    moreFilterClicked = true;
                }

                break;
            case R.id.browse_search_singles: /* Leave 2nd Chances, back to normal search */
                // Leaving 2nd-chance mode restores the more-filters label with its panel closed
                // and the unlock label, then loads page 1 of the normal browse list.
                browse_unlock_second_chance_tv.setVisibility(View.VISIBLE);
                isUnlock2ndChance = false;
                browse_more_filters_tv.setVisibility(View.VISIBLE);
                browse_more_filters_ll.setVisibility(View.GONE);
                drawer.closeDrawer(GravityCompat.START);
                browse_search_singles.setVisibility(View.GONE);
                pageNo = 1;
                callGetBrowseDatesListApi();
                break;
            case R.id.browse_unlock_second_chance_tv: /* 2nd chance text - unlock */
                // Only a paid user enters the mode: the filter label and panel are hidden, the
                // drawer closes and page 1 of rejected dates is loaded. A free user gets the
                // membership popup.
                if (MainActivity.paid_user.equals("true")) {
                    isUnlock2ndChance = true;
                    browse_more_filters_tv.setVisibility(View.GONE);
                    browse_more_filters_ll.setVisibility(View.GONE);
                    drawer.closeDrawer(GravityCompat.START);
                    browse_search_singles.setVisibility(View.VISIBLE);
                    browse_unlock_second_chance_tv.setVisibility(View.GONE);
                    pageNo = 1;
                    callGetBrowseDatesListApi();

                } else {
                    showPinkPopup(mContext, "", "");
                }

                break;
            case R.id.browse_more_filter_height_val_tv:
                // Every popup receives selectedBodyTypeArrList as its preselected ids. The title
                // is what the OK handler matches to store the choice, so it must stay equal,
                // ignoring case, to the titles checked there.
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
     * Views of one card, found once when the card is inflated and kept in the view's tag, so a
     * recycled card skips the lookups.
     */
    public static class ViewHolder {
        public TextView browse_single_males_name_tv, browse_single_males_list_age_tv, browse_single_males_list_date_title_tv, browse_single_males_list_date_desc_tv,
                browse_single_males_list_distance_tv;
        public static FrameLayout background;
        public ImageView cardImage, browse_single_males_list_dot_tv;
        public CircularImageView browse_single_males_guy_profile_cv;

    }

    /**
     * Feeds the swipe stack from the list it is given, which is the fragment's card list, so
     * removals there show after notifyDataSetChanged. It is an inner class because getView uses
     * the fragment's dialog, flingContainer and viewHolder.
     */
    public class MyAppAdapter extends BaseAdapter {
        public List<BrowseSingleMalesListPojo> browseSingleMalesListPojoArrayList;
        public Context context;

        private MyAppAdapter(Context context, List<BrowseSingleMalesListPojo> apps) {
            this.browseSingleMalesListPojoArrayList = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return browseSingleMalesListPojoArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // The position, not the card, is returned; the fling callbacks that receive it read
            // the card from the list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a new card: it is inflated and its views are cached in a
            // ViewHolder set as its tag; otherwise the holder comes from the recycled view's tag.
            View rowView = convertView;
            if (rowView == null) {
                // A newly inflated card shows the loading popup. The popup is hidden again below,
                // whether or not the card has a large image to load.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
                LayoutInflater inflater = getLayoutInflater();
                // get your custom_row layout and pass it to viewHolder as convertView
                rowView = inflater.inflate(R.layout.item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.cardImage = (ImageView) rowView.findViewById(R.id.cardImage);
                viewHolder.browse_single_males_guy_profile_cv = (CircularImageView) rowView.findViewById(R.id.browse_single_males_guy_profile_cv);
                viewHolder.browse_single_males_guy_profile_cv.setVisibility(View.VISIBLE);
                viewHolder.browse_single_males_name_tv = (TextView) rowView.findViewById(R.id.browse_single_males_name_tv);
                viewHolder.browse_single_males_list_age_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_age_tv);
                viewHolder.browse_single_males_list_date_title_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_date_title_tv);
                viewHolder.browse_single_males_list_date_desc_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_date_desc_tv);
                viewHolder.browse_single_males_list_distance_tv = (TextView) rowView.findViewById(R.id.browse_single_males_list_distance_tv);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // With cards present, the stack gets its background and the card at position is filled
            // in; an empty list clears the stack's background instead.
            if (browseSingleMalesListPojoArrayList.size() > 0) {
                flingContainer.setBackground(getResources().getDrawable(R.drawable.background));
                viewHolder.browse_single_males_name_tv.setText(browseSingleMalesListPojoArrayList.get(position).getFirst_name() + ",");
                viewHolder.browse_single_males_list_age_tv.setText(browseSingleMalesListPojoArrayList.get(position).getAge());
                viewHolder.browse_single_males_list_date_title_tv.setText(browseSingleMalesListPojoArrayList.get(position).getDateTitle());
                viewHolder.browse_single_males_list_date_desc_tv.setText(browseSingleMalesListPojoArrayList.get(position).getDateDescription());
                try {
                    if (browseSingleMalesListPojoArrayList.get(position).getDistance().equalsIgnoreCase("null") && browseSingleMalesListPojoArrayList.get(position).getDistance() == "null") {
                        viewHolder.browse_single_males_list_distance_tv.setVisibility(View.GONE);
                        viewHolder.browse_single_males_list_dot_tv.setVisibility(View.GONE);

                    } else {
                        // The distance is shown with a " miles" suffix, e.g. "12" becomes "12
                        // miles".
                        viewHolder.browse_single_males_list_distance_tv.setText(browseSingleMalesListPojoArrayList.get(position).getDistance() + " miles");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String productLargeImageUrlTrimmedSpace = "";
                String productSmallImageUrlTrimmedSpace = "";

                // Debug builds get relative image paths, so prefix them with the base url
                boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
                if (isDebuggable) {
                    productLargeImageUrlTrimmedSpace = Config.base_url + browseSingleMalesListPojoArrayList.get(position).getDateImage();
                    productSmallImageUrlTrimmedSpace = Config.base_url + browseSingleMalesListPojoArrayList.get(position).getImage();
                } else {
                    productLargeImageUrlTrimmedSpace = browseSingleMalesListPojoArrayList.get(position).getDateImage();
                    productSmallImageUrlTrimmedSpace = browseSingleMalesListPojoArrayList.get(position).getImage();
                }
                // Spaces in the image URL become %20, e.g. "/uploads/a b.jpg" becomes
                // "/uploads/a%20b.jpg".
                productLargeImageUrlTrimmedSpace = productLargeImageUrlTrimmedSpace.replaceAll(" ", "%20");
                // The date image is loaded only when its URL, the user id and the profile image
                // are all non-empty; the loading popup is hidden before the load starts, and the
                // load callbacks hide it again.
                if (!productLargeImageUrlTrimmedSpace.isEmpty() && !browseSingleMalesListPojoArrayList.get(position).getId().isEmpty() && !browseSingleMalesListPojoArrayList.get(position).getImage().isEmpty()) {
                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                    // The extension picks the loader: a URL containing .gif goes to Glide as an
                    // animated GIF, one containing .png, .jpg or .jpeg goes to Picasso, and any
                    // other URL loads nothing, leaving the view's current image in place.
                    if (productLargeImageUrlTrimmedSpace.contains(".gif")) {

                        Glide.with(mContext)
                                .load(productLargeImageUrlTrimmedSpace)
                                .asGif()
                                .placeholder(R.drawable.side_nav_bar)
                                .error(R.drawable.side_nav_bar)
                                .fitCenter()
                                .centerCrop()
                                .dontAnimate()
                                .listener(new RequestListener<String, GifDrawable>() {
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
                                          }

                                )
                                .into(viewHolder.cardImage);


                    } else if (productLargeImageUrlTrimmedSpace.contains(".png") || productLargeImageUrlTrimmedSpace.contains(".jpg") || productLargeImageUrlTrimmedSpace.contains(".jpeg")) {
                        Picasso.with(mContext)
                                .load(productLargeImageUrlTrimmedSpace)
                                .placeholder(R.drawable.side_nav_bar)
                                .error(R.drawable.side_nav_bar)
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
                    }

                } else {
                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                }

                productSmallImageUrlTrimmedSpace = productSmallImageUrlTrimmedSpace.replaceAll(" ", "%20");
                // The profile image needs its own URL, the user id and the date image to be
                // non-empty, and its loader is chosen by the date image's extension, not its own.
                if (!productSmallImageUrlTrimmedSpace.isEmpty() && !browseSingleMalesListPojoArrayList.get(position).getId().isEmpty() && !browseSingleMalesListPojoArrayList.get(position).getDateImage().isEmpty()) {
                    if (productLargeImageUrlTrimmedSpace.contains(".gif")) {

                        Glide.with(mContext)
                                .load(productSmallImageUrlTrimmedSpace)
                                .asGif()
                                .placeholder(R.drawable.side_nav_bar)
                                .error(R.drawable.side_nav_bar)
                                .fitCenter()
                                .centerCrop()
                                .dontAnimate()
                                .listener(new RequestListener<String, GifDrawable>() {
                                              @Override
                                              public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {

                                                  return false;
                                              }

                                              @Override
                                              public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                  return false;
                                              }
                                          }

                                )
                                .into(viewHolder.browse_single_males_guy_profile_cv);


                    } else if (productLargeImageUrlTrimmedSpace.contains(".jpg") || productLargeImageUrlTrimmedSpace.contains(".png") || productLargeImageUrlTrimmedSpace.contains(".jpeg")) {
                        Picasso.with(mContext)
                                .load(productSmallImageUrlTrimmedSpace)
                                .placeholder(R.drawable.side_nav_bar)
                                .error(R.drawable.side_nav_bar)
                                .fit()
                                .centerCrop()
                                .into(viewHolder.browse_single_males_guy_profile_cv, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                    }
                }

            } else {
                flingContainer.setBackground(null);
            }
            return rowView;
        }


    }

    /**
     * This method is used to show selection popup for the more filters
     */

    public void showMoreFilterSelectionPopup(Context mContext, final String title, String description, final TextView textView, final List<MoreFilterListPojo> moreFilterListPojos, final ArrayList<String> preSelectedIds,
                                             String selectionType) {
        // Full-screen list popup that can't be cancelled; the list adapter marks items through
        // isSelected, and only OK closes it.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.alert_dialog_listview_selection);
        dialog.setCancelable(false);
        final TextView title_tv = (TextView) dialog.findViewById(R.id.alertSelectionTitle);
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
            public void onClick(View view) {
                ArrayList<String> filterArrayList = new ArrayList<>();
                StringBuffer selectedNames = new StringBuffer();
                // Each selected entry adds its id to selectedBodyTypeArrList, a new list on each
                // OK, and its name to filterArrayList.
                selectedBodyTypeArrList = new ArrayList<>();
                for (int i = 0; i < moreFilterListPojos.size(); i++) {
                    if (moreFilterListPojos.get(i).isSelected()) {
                        selectedNames.append(moreFilterListPojos.get(i).getName() + ", ");
                        selectedBodyTypeArrList.add(moreFilterListPojos.get(i).getId());
                        filterArrayList.add(moreFilterListPojos.get(i).getName());
                    }
                }

                // Names were appended with a trailing ", ", so the last two characters are cut,
                // e.g. "Never, Socially, " becomes "Never, Socially". With nothing selected the
                // label is cleared and the category's list becomes empty, so that category is no
                // longer sent.
                if (selectedNames.toString().length() > 0) {
                    String final_selected_name = selectedNames.substring(0, selectedNames.length() - 2);

                    textView.setText(final_selected_name);
                } else {
                    textView.setText("");
                }
                // Height keeps the ids from selectedBodyTypeArrList; the other categories keep the
                // names. Each stored list and its JSONArray are replaced together, since the
                // browse request checks the list's size and sends the array.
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


                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

    }


    private void showPinkPopup(Context mContext, String title, String description) {
        // Membership popup shown when a free user taps the 2nd-chance label. Terms and Privacy
        // Policy open WebviewFragment with "terms" or "privacy_policy" under "webview"; OK closes
        // the drawer, hides the menu button and opens MembershipFragment.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.pink_popup_window);
        dialog.setCancelable(false);
        ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        AppCompatTextView popup_subscription_terms_tv = (AppCompatTextView) dialog.findViewById(R.id.popup_subscription_terms_tv);
        AppCompatTextView popup_terms_tv = (AppCompatTextView) dialog.findViewById(R.id.popup_terms_tv);
        AppCompatTextView popup_privacy_policy_tv = (AppCompatTextView) dialog.findViewById(R.id.popup_privacy_policy_tv);

        // Html.fromHtml renders the u tags, so both links show underlined.
        String first = "<u>Terms</u>";
        popup_terms_tv.setText(Html.fromHtml(first));

        String second = "<u>Privacy Policy</u>";
        popup_privacy_policy_tv.setText(Html.fromHtml(second));

        popup_terms_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                drawer.closeDrawer(GravityCompat.START);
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
                dialog.dismiss();
                drawer.closeDrawer(GravityCompat.START);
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

        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                menuLeft.setVisibility(View.INVISIBLE);
                Fragment frag = new MembershipFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * This method show popup when swiping left or right / accept
     */

    public String showSwipeAlertPopup(Context mContext, final String title, String description, final String direction, ArrayList<BrowseSingleMalesListPojo> browseSingleMalesListPojoArrayList) {
        // Confirmation for the first swipe in each direction. Close and Cancel only dismiss and
        // refresh the stack, leaving the card in the list; OK posts the action for the top card at
        // index 0, removes it and clears the stack's views.
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDim);
        dialog.setContentView(R.layout.alert_popup_dialog2);
        dialog.setCancelable(false);
        TextView title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);
        title_tv.setText(title);

        TextView description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);
        description_tv.setText(description);

        ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        Button popup_cancel_btn = (Button) dialog.findViewById(R.id.popup_cancel_btn);
        LinearLayout popup_alert_arrow_ll = (LinearLayout) dialog.findViewById(R.id.popup_alert_arrow_ll);
        LinearLayout popup_female_bottom_ll = (LinearLayout) dialog.findViewById(R.id.popup_female_bottom_ll);

        // Only the favorite title shows the arrow and bottom sections and hides the global
        // messages icon; every button restores the icon.
        if (title.equalsIgnoreCase("Are you sure, want to favorite this guy?")) {
            popup_alert_arrow_ll.setVisibility(View.VISIBLE);
            popup_female_bottom_ll.setVisibility(View.VISIBLE);
            MainActivity.global_messages_icon_iv.setVisibility(View.INVISIBLE);
        } else {
            popup_alert_arrow_ll.setVisibility(View.GONE);
            popup_female_bottom_ll.setVisibility(View.GONE);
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

        EditText puNo = (EditText) dialog.findViewById(R.id.popup_value_et);
        description_tv.setText(description);

        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);

        final String puNumber = puNo.getText().toString().trim();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.global_messages_icon_iv.setVisibility(View.VISIBLE);
                // direction comes from the swipe handlers: "left" dislikes, "left_accept" accepts
                // a rejected date, and the "right" passed for a right swipe likes.
                if (direction.equalsIgnoreCase("left")) {
                    callPostBrowseDislikeApi(browseSingleMalesListPojoArrayList.get(0).getDateId());
                    browseSingleMalesListPojoArrayList.remove(0);
                    flingContainer.removeAllViewsInLayout();
                    myAppAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                } else if (direction.equalsIgnoreCase("left_accept")) {
                    callPostAcceptRejectedDateApi(browseSingleMalesListPojoArrayList.get(0).getDateId());
                    browseSingleMalesListPojoArrayList.remove(0);
                    flingContainer.removeAllViewsInLayout();
                    myAppAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    callPostBrowseLikeApi(browseSingleMalesListPojoArrayList.get(0).getDateId());
                    browseSingleMalesListPojoArrayList.remove(0);
                    flingContainer.removeAllViewsInLayout();
                    myAppAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();


        return puNumber;
    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
