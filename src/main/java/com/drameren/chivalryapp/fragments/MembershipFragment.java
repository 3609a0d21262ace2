/*
 * Shows a membership screen where the user picks a plan, enters card and billing details, and then
 * pays, starts a card-backed trial or starts a trial with no card. On creation it reads the stored
 * login data, fills the spinners, and sends three GET requests: the user's score, the plan list
 * and the user's profile. A zip-code watcher adds a geocoding lookup. Every request goes through a
 * VolleyService built with the callback from initVolleyCallback, which picks a branch by comparing
 * requestType with the URL fields the request methods store. A successful payment or trial marks
 * the user as paid, rebuilds the navigation drawer and goes back.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.adapters.ListViewAdapter;
import com.drameren.chivalryapp.adapters.SingleLadiesListAdapter;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.jaygoo.widget.RangeSeekBar;
import com.kochava.base.Tracker;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the buttons and the learn-more label wired in
 * initViews, so onClick routes every tap by view id.
 */
public class MembershipFragment extends Fragment implements View.OnClickListener {
    /**
     * Replaced on each call to initVolleyCallback. Every replacement has the same body and reads
     * the shared URL fields only when a response arrives, so an older instance still held by an
     * earlier VolleyService dispatches the same way.
     */
    IResult mResultCallback = null;
    /**
     * Rebuilt before every request, taking whatever mResultCallback holds at that moment.
     */
    VolleyService mVolleyService;
    private Context mContext;
    private View view;
    private ProgressBar membership_progressBar;
    private TextView membership_progressBar_value, membership_price_et, membership_price_desc_et, membership_learn_more_tv, membership_free_desc_tv;
    private EditText membership_name_et, membership_credit_card_et, membership_cvv_et, membership_first_name_et, membership_last_name_et, membership_street_et, membership_city_et, membership_state_et, membership_zipcode_et;
    private AppCompatSpinner membership_month_spn, membership_year_spn, membership_month_price_spn, membership_country_spn;
    private Button membership_save_btn, membership_free_trial_btn, membership_activate_free_trial_btn;
    private LinearLayout membership_drameren_plus_ll, membership_free_ll, membership_free_trial_ll;
    /**
     * auth_token and user_id come from preferences in onCreate and go into every request URL or
     * body. myinfoUrl is also a dispatch key for the profile response.
     */
    private String auth_token, user_id, myinfoUrl;
    private String dramerenScoreUrl;
    /**
     * Holds the id of the last Stripe token received. The request bodies are built from the token
     * passed into the callback, not from this field.
     */
    private String mStripeCardToken;
    private Card card;
    private SingleLadiesListAdapter singleLadiesListAdapter;
    private String placesurl, beta_user;
    private String user_data, userGender;
    /**
     * These URLs double as dispatch keys. Each is assigned just before its POST, and while a field
     * is still null, equalsIgnoreCase returns false for it, so its branch cannot match.
     */
    private String membershipPaymentUrl, membership_7days_free_trial_url, membership_free_trial_url;
    private TextView membership_month_tv;
    private ScrollView scrollView;
    /**
     * planid_value is set only when a plan is picked in the price spinner, and is sent as plan_id
     * by both card flows.
     */
    private String membershipPlanUrl, planid_value;
    /**
     * Four parallel lists filled from the plan response, one entry per plan in response order. The
     * spinner position is used as the index into all of them.
     */
    private ArrayList<String> membership_month_price_list, membership_month_terms_list, membership_month_id_list, membership_month_amount_list;
    private ArrayList<String> membership_country_arraylist, membership_month_value_arraylist;
    /**
     * The country string passed into the Stripe Card. It is written only by the country spinner's
     * selection listener.
     */
    private String membership_country;
    RangeSeekBar browse_age_range_seekbar_sb, browse_distance_seekbar_sb;
    TextInputLayout mEmailInputLayout;
    /**
     * One dialog shared by every loading popup on this screen. Whichever handler runs first hides
     * it for all pending requests.
     */
    private Dialog dialog;
    private String mPublicKey = "";
    private String mPrivateKey = "";
    private Stripe mStripe = null;
    private Token mToken;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments through this no-argument constructor, so arguments must
     * travel in the Bundle, as newInstance does.
     */
    public MembershipFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MembershipFragment.
     */
    public static MembershipFragment newInstance(String param1, String param2) {
        MembershipFragment fragment = new MembershipFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the session from preferences before any view exists, because the URLs built in
     * onCreateView need auth_token and user_id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        dialog = new Dialog(mContext);
        user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_USER_DATA);
        try {
            // A malformed stored JSON string is caught and only logged, which leaves userGender
            // null.
            JSONObject userObj = new JSONObject(user_data);
            userGender = userObj.optString("gender");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
        beta_user = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_BETA_USER);
        // Arguments are absent when the fragment is created with the plain constructor, so both
        // params stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Builds the screen and immediately starts the three data requests. Their responses arrive
     * later on the callback and fill the progress bar, the plan spinner and the billing fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_membership, container, false);
        // initViews must run first: workArea and the response handlers use the view fields it
        // looks up.
        initViews();
        workArea();
        // Hides the host activity's left menu button while this screen is shown. The code here
        // does nothing to show it again.
        ImageButton menu_left = getActivity().findViewById(R.id.menuLeft);
        menu_left.setVisibility(View.INVISIBLE);
        // All three calls show the same dialog. The first handler to run hides it, even if the
        // other two requests are still pending.
        callGetDramerenScoreApi();
        callGetMembershipPlanApi();
        callGetMyInfoApi();
        return view;
    }


    /**
     * Looks up every widget in the inflated layout. It also attaches this fragment as the click
     * listener for the four views that onClick handles.
     */
    private void initViews() {
        membership_progressBar = view.findViewById(R.id.membership_progressBar);
        membership_progressBar_value = view.findViewById(R.id.membership_progressBar_value);
        scrollView = view.findViewById(R.id.scrollView);
        membership_price_et = view.findViewById(R.id.membership_price_et);
        membership_drameren_plus_ll = view.findViewById(R.id.membership_drameren_plus_ll);
        membership_free_ll = view.findViewById(R.id.membership_free_ll);
        membership_price_desc_et = view.findViewById(R.id.membership_price_desc_et);
        membership_name_et = view.findViewById(R.id.membership_name_et);
        membership_month_price_spn = view.findViewById(R.id.membership_month_price_spn);
        membership_credit_card_et = view.findViewById(R.id.membership_credit_card_et);
        membership_month_spn = view.findViewById(R.id.membership_month_spn);
        membership_year_spn = view.findViewById(R.id.membership_year_spn);
        membership_save_btn = view.findViewById(R.id.membership_save_btn);
        membership_cvv_et = view.findViewById(R.id.membership_cvv_et);
        membership_first_name_et = view.findViewById(R.id.membership_first_name_et);
        membership_last_name_et = view.findViewById(R.id.membership_last_name_et);
        membership_street_et = view.findViewById(R.id.membership_street_et);
        membership_zipcode_et = view.findViewById(R.id.membership_zipcode_et);
        membership_city_et = view.findViewById(R.id.membership_city_et);
        membership_state_et = view.findViewById(R.id.membership_state_et);
        membership_country_spn = view.findViewById(R.id.membership_country_spn);
        membership_month_tv = view.findViewById(R.id.membership_month_tv);
        membership_learn_more_tv = view.findViewById(R.id.membership_learn_more_tv);

        membership_free_trial_ll = view.findViewById(R.id.membership_free_trial_ll);
        membership_free_trial_btn = view.findViewById(R.id.membership_free_trial_btn);
        membership_free_desc_tv = view.findViewById(R.id.membership_free_desc_tv);
        membership_activate_free_trial_btn = view.findViewById(R.id.membership_activate_free_trial_btn);
        membership_save_btn.setOnClickListener(this);
        membership_learn_more_tv.setOnClickListener(this);
        membership_free_trial_btn.setOnClickListener(this);
        membership_activate_free_trial_btn.setOnClickListener(this);

    }

    /**
     * Creates the plan and country lists, sets the HTML-styled labels, and fills the expiry and
     * country spinners. It also attaches the zip-code watcher that triggers the geocoding lookup.
     */
    private void workArea() {
        membership_month_price_list = new ArrayList<>();
        membership_month_terms_list = new ArrayList<>();
        membership_month_id_list = new ArrayList<>();
        membership_month_amount_list = new ArrayList<>();
        membership_country_arraylist = new ArrayList<>();
        membership_month_value_arraylist = new ArrayList<>();
        // The country spinner has a single entry, so its selection can only be position zero.
        membership_country_arraylist.add("USA");
        String rawlink1 = mContext.getResources().getString(R.string.membership_desc);
        String rawlink2 = "<font color='#f18d8f'> Learn More.</font>";
        // Appends a coloured "Learn More." span to the description string. Html.fromHtml turns the
        // font tag into styled text, and a tap on this label opens the terms page in onClick.
        membership_learn_more_tv.setText(Html.fromHtml(rawlink1 + rawlink2));
        String rawlink_link1 = "<font color='#f18d8f'> Free </font>";
        String rawlink_link2 = mContext.getResources().getString(R.string.membership_free_desc);
        membership_free_desc_tv.setText(Html.fromHtml(rawlink_link1 + rawlink_link2));
        Calendar localCalendar = Calendar.getInstance();
        int year = localCalendar.get(Calendar.YEAR);
        Log.d("year", String.valueOf(year));
        // Starting one year back lets the loop below, which begins at offset 1, produce the
        // current year as its first item.
        int new_year = year - 1;
        Log.d("new_year", String.valueOf(new_year));
        String[] monthTitle = new String[12];
        // Builds two-digit month labels, so 1 becomes "01" and 12 stays "12". Integer.parseInt
        // later turns the selected label back into 1 to 12 for the Card.
        for (int i = 1; i <= 12; i++) {
            String months = "";
            if (i < 10) {
                months = "0";
            }
            months = months + String.valueOf(i);
            monthTitle[i - 1] = months;
        }

        ArrayAdapter<String> firstAdapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, monthTitle);
        membership_month_spn.setAdapter(firstAdapter);

        // With the current year Y, new_year is Y-1, so offsets 1 to 51 give years Y through Y+50
        // as the expiry choices.
        String[] secondTitle = new String[51];
        for (int j = 1; j <= 51; j++) {
            String second = String.valueOf(j + new_year);
            secondTitle[j - 1] = second;
        }

        ArrayAdapter<String> firstAdapter2 = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, secondTitle);
        membership_year_spn.setAdapter(firstAdapter2);

        // Backed by the one-entry country list, with a separate dropdown layout for the open
        // state.
        ArrayAdapter<String> adapter_state = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, membership_country_arraylist);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        membership_country_spn.setAdapter(adapter_state);

        for (int k = 0; k < membership_month_value_arraylist.size(); k++) {
            membership_country_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
                    // The child at index 0 of the spinner is the view showing the current
                    // selection. Recolouring it makes the chosen value appear in the theme pink.
                    TextView textview = (TextView) adapterView.getChildAt(0);
                    textview.setTextColor(getResources().getColor(R.color.theme_pink));
                    int spn_Time_frame = position;
                    // Reads the selected country into the field that both Card constructors use.
                    membership_country = (String) adapterView.getItemAtPosition(position);
                    if (spn_Time_frame > 0) {
                        membership_country = membership_country_spn.getSelectedItem().toString();
                    }

                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }

            });
        }
        // Watches the zip field. Once the text is five characters or longer, every further edit
        // sends a new lookup.
        membership_zipcode_et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // Look up city and state once the zip code is long enough
                if (s.length() > 4) {
                    // The watcher also fires when the profile response sets the zip code, so a
                    // stored zip of five or more characters starts a lookup on its own.
                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
                    initVolleyCallback();
                    mVolleyService = new VolleyService(mResultCallback, mContext);
                    // The current text goes into the address parameter as typed. placesurl is
                    // stored so the callback can match the response to the places branch.
                    placesurl = Config.geocode_url + "?address=" + s + "&key=" + Config.GOOGLE_PLACES_API_KEY + "&sensor=true";
                    mVolleyService.getDataVolley("placesurl", placesurl);
                }
            }
        });

    }


    /**
     * Requests the plan list. The response fills the price spinner and the parallel plan lists.
     */
    private void callGetMembershipPlanApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The URL is kept in membershipPlanUrl because the callback uses it as the key for the
        // plan branch.
        membershipPlanUrl = Config.get_membership_plan_list + "?auth_token=" + auth_token + "&platform=" + Config.MOBILEAPP;
        mVolleyService.getDataVolley("membershipPlanUrl", membershipPlanUrl);
    }

    /**
     * Requests the user's score. The response sets the progress bar and its percentage label.
     */
    public void callGetDramerenScoreApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        dramerenScoreUrl = Config.get_drameren_score + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("Drameren score", dramerenScoreUrl);
    }


    /**
     * Requests the user's own profile. The response prefills the billing fields and chooses which
     * trial controls are visible.
     */
    private void callGetMyInfoApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The user id forms part of the path, followed by ".json", with the token and platform in
        // the query.
        myinfoUrl = Config.get_info_myinfo + user_id + ".json?auth_token=" + auth_token + "&platform=" + Config.MOBILEAPP;
        mVolleyService.getDataVolley("myinfoUrl", myinfoUrl);
    }

    /**
     * Forwards the Uri only when a listener is set. mListener is cleared in onDetach.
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

    /**
     * Hides the shared loading popup so it does not stay on screen after the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
    }

    /**
     * Contract for a host that wants to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Creates the shared result handler. notifySuccess checks the URL fields in a fixed order and
     * the first case-insensitive match wins. Each branch hides the loading popup, then parses the
     * body with JSONException caught and logged.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                // A null or empty body skips every branch.
                if (response != null && !response.isEmpty()) {
                    // Compared against the stored URL rather than a separate tag, so a response is
                    // handled only if its requestType equals one of these fields.
                    if (requestType.equalsIgnoreCase(dramerenScoreUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                            String score = mJsonObject.optString("score");
                            JSONObject profileImageObj = mJsonObject.optJSONObject("profile_image");
                            String profile_image = profileImageObj.optString("url");
                            JSONObject quickUpdateObj = new JSONObject();
                            quickUpdateObj.put("drameren_score", score);
                            quickUpdateObj.put("profile_img", profile_image);
                            // The score string is parsed as an integer for the bar and reused for
                            // the label, so "72" gives progress 72 and the text "72%".
                            membership_progressBar.setProgress(Integer.parseInt(score));
                            membership_progressBar_value.setText(score + "%");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(membershipPlanUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                            JSONArray dataArr = mJsonObject.optJSONArray("data");
                            // Only the display list is cleared here before it is refilled.
                            membership_month_price_list.clear();
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject dataObj = dataArr.optJSONObject(i);
                                String amount = dataObj.optString("amount");
                                String terms = dataObj.optString("terms");
                                String plan_id = dataObj.optString("id");
                                // The spinner shows the monthly price, so amount "10" is displayed
                                // as "$10/mo".
                                membership_month_price_list.add("$" + amount + "/mo");
                                membership_month_amount_list.add(amount);
                                membership_month_terms_list.add(terms);
                                membership_month_id_list.add(plan_id);
                                membership_month_price_spn.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, membership_month_price_list));
                                // Picking a plan records its id for the card flows and shows the
                                // total for the whole term.
                                membership_month_price_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
                                        TextView textview = (TextView) adapterView.getChildAt(0);
                                        textview.setTextColor(getResources().getColor(R.color.theme_pink));
                                        String month_value = membership_month_terms_list.get(position).toString();
                                        String amount_val = membership_month_amount_list.get(position).toString();
                                        planid_value = membership_month_id_list.get(position).toString();
                                        // Example: terms "3" and amount "10" give 3.0 × 10.0 =
                                        // 30.0. The price shows "$30.0", and the description reads
                                        // "Total for 3 months".
                                        double month_val = Double.parseDouble(month_value);
                                        double new_amt = Double.parseDouble(amount_val);
                                        double final_amt = month_val * new_amt;
                                        Log.d("Final_amount", String.valueOf(final_amt));
                                        membership_price_et.setText("$" + final_amt);
                                        membership_price_desc_et.setText("Total for " + month_value + " months");
                                        membership_month_tv.setText(month_value + " months : ");
                                    }

                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }

                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(membershipPaymentUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            String notice = mJsonObject.optString("notice");
                            if (status.equalsIgnoreCase("true")) {
                                // The purchase price is recovered from the displayed total by
                                // dropping its leading "$", so "$30.0" reports 30.0 in USD.
                                Tracker.sendEvent(new Tracker.Event(6).setName("Purchase").setPrice(Double.parseDouble(membership_price_et.getText().toString().substring(1))).setCurrency("USD"));
                                // The paid flag is set both on MainActivity and in preferences, so
                                // the current session and later launches see the change.
                                MainActivity.paid_user = "true";
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_PAID_USER, "true");
                                // The drawer titles are rebuilt from a fresh list. countItemList
                                // is appended to rather than replaced.
                                MainActivity.navigationTitleArrList = new ArrayList<>();
                                Integer[] imgid = new Integer[]{R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera};
                                String[] menuItem = new String[0];
                                // paid_user was set to "true" just above, so this check passes and
                                // the three-item menu is built.
                                if (MainActivity.paid_user.equals("true")) {
                                    menuItem = new String[]{"My Info", "Settings", "Logout"};
                                    MainActivity.navigationTitleArrList.add("My Info");
                                    MainActivity.navigationTitleArrList.add("Settings");
                                    MainActivity.navigationTitleArrList.add("Logout");
                                    MainActivity.navigationTitleArrList.add("Test");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                } else {

                                    menuItem = new String[]{"My Info", "Settings", "Membership", "Logout"};

                                    MainActivity.navigationTitleArrList.add("My Info");
                                    MainActivity.navigationTitleArrList.add("Settings");
                                    MainActivity.navigationTitleArrList.add("Membership");
                                    MainActivity.navigationTitleArrList.add("Logout");
                                    MainActivity.navigationTitleArrList.add("Test");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");

                                }
                                // Installs a new adapter on the activity's drawer list so the menu
                                // change appears at once.
                                MainActivity.navigationListAdapter = new ListViewAdapter(getActivity(), menuItem, imgid, MainActivity.countItemList, MainActivity.navigationTitleArrList);
                                MainActivity.navigation_drawer_list.setAdapter(MainActivity.navigationListAdapter);
                                Toast.makeText(mContext, notice, Toast.LENGTH_SHORT).show();
                                // Shows the notice and then leaves this screen through the
                                // activity's back handling.
                                getActivity().onBackPressed();
                            } else {
                                Toast.makeText(mContext, notice, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(myinfoUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                            JSONObject dataObj = mJsonObject.optJSONObject("data");
                            String id_val = dataObj.optString("id");
                            String name_value = dataObj.optString("first_name");
                            // optString returns the text "null" for a JSON null, which is why that
                            // string is checked alongside the empty string.
                            if (!name_value.equals("null") && !name_value.isEmpty()) {
                                membership_first_name_et.setText(name_value);
                            }
                            String city = dataObj.optString("city");
                            String location_value = dataObj.optString("zipcode");
                            String state_name = dataObj.optString("state_name");
                            if (!city.equals("null") && !city.isEmpty()) {
                                membership_city_et.setText(city);
                            }
                            if (!state_name.equals("null") && !state_name.isEmpty()) {
                                membership_state_et.setText(state_name);
                            }
                            if (!location_value.equals("null") && !location_value.isEmpty()) {
                                // Setting the zip here fires the zip watcher, which may start a
                                // geocoding request right after this response.
                                membership_zipcode_et.setText(location_value);
                            }

                            String app_trial_exists = dataObj.optString("app_trial_exists");

                            // When the server says a trial already exists, the trial offer and its
                            // button are hidden and the save button is shown. Otherwise the offer
                            // and the activate button are shown.
                            if (app_trial_exists.equalsIgnoreCase("true")) {
                                membership_free_desc_tv.setVisibility(View.GONE);
                                membership_activate_free_trial_btn.setVisibility(View.GONE);
                                membership_save_btn.setVisibility(View.VISIBLE);
                            } else {
                                membership_free_desc_tv.setVisibility(View.VISIBLE);
                                membership_activate_free_trial_btn.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(placesurl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        String Address1 = "";
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            JSONArray mJsonArray = mJsonObject.optJSONArray("results");
                            String Status = mJsonObject.getString("status");
                            if (Status.equalsIgnoreCase("OK")) {
                                // getJSONArray and getJSONObject throw when a key or index is
                                // missing. That exception is caught below and leaves the fields
                                // unchanged.
                                JSONObject zero = mJsonObject.getJSONArray("results").getJSONObject(0);
                                JSONArray address_components = zero.getJSONArray("address_components");
                                for (int i = 0; i < address_components.length(); i++) {
                                    JSONObject zero2 = address_components.getJSONObject(i);
                                    String long_name = zero2.getString("long_name");
                                    JSONArray mtypes = zero2.getJSONArray("types");
                                    // Only the first type listed for each address component is
                                    // considered when matching.
                                    String Type = mtypes.getString(0);

                                    if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || long_name != "") {
                                        // street_number starts the street text and route is
                                        // appended to it. locality goes to the city field and
                                        // administrative_area_level_1 to the state field.
                                        if (Type.equalsIgnoreCase("street_number")) {
                                            Address1 = long_name + " ";
                                        } else if (Type.equalsIgnoreCase("route")) {
                                            Address1 = Address1 + long_name;
                                        } else if (Type.equalsIgnoreCase("sublocality")) {
                                            // sublocality is not used
                                        } else if (Type.equalsIgnoreCase("locality")) {
                                            String City = long_name;
                                            membership_city_et.setText(City);
                                        } else if (Type.equalsIgnoreCase("administrative_area_level_1")) {
                                            String State = long_name;
                                            membership_state_et.setText(State);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (requestType.equalsIgnoreCase(membership_free_trial_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            Log.d("member_res::", response);
                            String status = mJsonObject.optString("success");
                            String msg = mJsonObject.optString("msg");
                            if (status.equalsIgnoreCase("true")) {
                                MainActivity.paid_user = "true";
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_PAID_USER, "true");
                                MainActivity.navigationTitleArrList = new ArrayList<>();
                                Integer[] imgid = new Integer[]{R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera};
                                String[] menuItem = new String[0];
                                // paid_user was just set to "true", so the three-item menu is
                                // built here as well.
                                if (MainActivity.paid_user.equals("true")) {
                                    menuItem = new String[]{"My Info", "Settings", "Logout"};
                                    MainActivity.navigationTitleArrList.add("My Info");
                                    MainActivity.navigationTitleArrList.add("Settings");
                                    MainActivity.navigationTitleArrList.add("Logout");
                                    MainActivity.navigationTitleArrList.add("Test");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                } else {

                                    menuItem = new String[]{"My Info", "Settings", "Membership", "Logout"};

                                    MainActivity.navigationTitleArrList.add("My Info");
                                    MainActivity.navigationTitleArrList.add("Settings");
                                    MainActivity.navigationTitleArrList.add("Membership");
                                    MainActivity.navigationTitleArrList.add("Logout");
                                    MainActivity.navigationTitleArrList.add("Test");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");

                                }
                                MainActivity.navigationListAdapter = new ListViewAdapter(getActivity(), menuItem, imgid, MainActivity.countItemList, MainActivity.navigationTitleArrList);
                                MainActivity.navigation_drawer_list.setAdapter(MainActivity.navigationListAdapter);
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                // Leaves the screen after the toast, the same as the payment
                                // branch.
                                getActivity().onBackPressed();
                            } else {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(membership_7days_free_trial_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            Log.d("member_7days_free::", response);
                            String status = mJsonObject.optString("success");
                            String notice = mJsonObject.optString("notice");
                            // Any "success" value other than "true" just shows the notice and
                            // keeps the form open, so the user can retry.
                            if (status.equalsIgnoreCase("true")) {
                                MainActivity.paid_user = "true";
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_PAID_USER, "true");
                                MainActivity.navigationTitleArrList = new ArrayList<>();
                                Integer[] imgid = new Integer[]{R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera};
                                String[] menuItem = new String[0];
                                if (MainActivity.paid_user.equals("true")) {
                                    menuItem = new String[]{"My Info", "Settings", "Logout"};
                                    MainActivity.navigationTitleArrList.add("My Info");
                                    MainActivity.navigationTitleArrList.add("Settings");
                                    MainActivity.navigationTitleArrList.add("Logout");
                                    MainActivity.navigationTitleArrList.add("Test");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                } else {

                                    menuItem = new String[]{"My Info", "Settings", "Membership", "Logout"};

                                    MainActivity.navigationTitleArrList.add("My Info");
                                    MainActivity.navigationTitleArrList.add("Settings");
                                    MainActivity.navigationTitleArrList.add("Membership");
                                    MainActivity.navigationTitleArrList.add("Logout");
                                    MainActivity.navigationTitleArrList.add("Test");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");
                                    MainActivity.countItemList.add("");

                                }
                                MainActivity.navigationListAdapter = new ListViewAdapter(getActivity(), menuItem, imgid, MainActivity.countItemList, MainActivity.navigationTitleArrList);
                                MainActivity.navigation_drawer_list.setAdapter(MainActivity.navigationListAdapter);
                                Toast.makeText(mContext, notice, Toast.LENGTH_SHORT).show();
                                // Returns to the previous screen once the upgrade is applied.
                                getActivity().onBackPressed();
                            } else {
                                Toast.makeText(mContext, notice, Toast.LENGTH_SHORT).show();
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

            // Any failure, whatever its type, is logged and the shared popup is hidden. Nothing
            // else on screen changes.
            @Override
            public void notifyError(String requestType, VolleyError error) {
                Log.d("TAG", "Volley requester00 " + requestType);
                Log.d("TAG", "Volley JSON error " + "That didn't work!");
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                if (error instanceof ServerError) {
                } else if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                }
            }

        };
    }

    /**
     * Routes taps by view id. The three buttons start the card-free trial, the card-backed trial
     * or the paid subscription, and the label opens the terms page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.membership_free_trial_btn:
                callPostMembershipFreeTrial();
                break;
            // The activate button needs a valid card: getCardDetails tokenizes it before the trial
            // request is posted.
            case R.id.membership_activate_free_trial_btn:
                getCardDetails();
                break;
            // The save button runs the paid flow, which needs a token and then posts the payment
            // with the chosen plan.
            case R.id.membership_save_btn:
                getPaymentDetails();
                break;
            case R.id.membership_learn_more_tv:
                // The "webview" argument set to "terms" tells WebviewFragment which page to open.
                Bundle bundle = new Bundle();
                bundle.putString("webview", "terms");
                Fragment frag = new WebviewFragment();
                frag.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Replacing the shared frame and adding to the back stack means back returns to
                // this membership screen.
                fragmentTransaction.replace(R.id.frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }

    }

    /**
     * Builds a Card from the form and, if it is valid, asks Stripe for a token. The trial request
     * is posted only from the token callback. If the card is invalid, the first failing check in
     * the chain below gets the error.
     */
    private void getCardDetails() {
        String cardNumber = membership_credit_card_et.getText().toString().trim();
        String cardCVC = membership_cvv_et.getText().toString().trim();
        String first_name = membership_name_et.getText().toString().trim();
        String middle_name = membership_first_name_et.getText().toString().trim();
        String last_name = membership_last_name_et.getText().toString().trim();
        String address = membership_street_et.getText().toString().trim();
        String city = membership_city_et.getText().toString().trim();
        String state = membership_state_et.getText().toString().trim();
        String zipcode = membership_zipcode_et.getText().toString().trim();


        // The spinner labels are "01" to "12" and full years, so parseInt always succeeds on them.
        int cardExpMonth = Integer.parseInt(membership_month_spn.getSelectedItem().toString());
        int cardExpYear = Integer.parseInt(membership_year_spn.getSelectedItem().toString());
        // Only the card number, expiry, CVC, name and country reach the Card. The address fields
        // read above are not passed in this flow.
        card = new Card(cardNumber, cardExpMonth, cardExpYear, cardCVC, first_name, "", "", "", "", "", membership_country, "");
        Boolean validation = card.validateCard();
        // The name check and the per-field checks below run only when validateCard returns false.
        if (validation) {
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
            try {
                // createToken is asynchronous, so the popup shown above stays up until one of the
                // two callbacks hides it.
                mStripe = new Stripe(mContext, Config.STRIPE_PUBLISH_KEY);
                mStripe.createToken(
                        card,
                        new TokenCallback() {
                            // Runs when Stripe returns a token. It hides the popup, keeps the
                            // token, and posts the trial with the token id.
                            public void onSuccess(Token token) {
                                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                                mToken = token;
                                // Send token to the server
                                mStripeCardToken = mToken.getId();
                                Log.d("TAG", "Stripe token received");
                                callPostMembershipActivateFreeTrial(mToken.getId());
                            }

                            public void onError(Exception error) {
                                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                );
            } catch (Exception aex) {
                Toast.makeText(mContext, aex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (first_name.isEmpty()) {
            membership_name_et.setError("Please enter the name");
            membership_name_et.requestFocus();
        } else if (!card.validateNumber()) {
            membership_credit_card_et.setError("The card number that you entered is invalid");
            membership_credit_card_et.requestFocus();
        } else if (!card.validateExpiryDate()) {
            // A spinner is not focusable by default, so it is made focusable before requestFocus
            // moves the user to the year.
            membership_year_spn.setFocusable(true);
            membership_year_spn.setFocusableInTouchMode(true);
            membership_year_spn.requestFocus();
            Toast.makeText(mContext, "The expiration date that you entered is invalid", Toast.LENGTH_LONG).show();
        } else if (!card.validateCVC()) {
            membership_cvv_et.setError("The CVC code that you entered is invalid");
            membership_cvv_et.requestFocus();
            Toast.makeText(mContext, "The CVC code that you entered is invalid", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "The card details that you entered are invalid", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A WebViewClient that loads every requested URL in the same WebView. Returning true means the
     * WebView does not handle the navigation itself.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest requestss) {
            view.loadUrl(requestss.getUrl().toString());
            return true;
        }
    }

    /**
     * Posts the card-backed trial with the Stripe token and the plan picked in the price spinner.
     * The URL is stored first so the callback can match the response.
     */
    private void callPostMembershipActivateFreeTrial(String stripe_token) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Assigned before the request is sent, because the callback compares the response's
        // requestType with this field.
        membership_7days_free_trial_url = Config.post_membership_7days_free_trial;
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", "mobileApp");
        sendObj.put("stripe_token", stripe_token);
        // planid_value is null until a plan has been picked in the price spinner.
        sendObj.put("plan_id", planid_value);
        Log.d("TAG", "membership_free_trial_url:: " + membership_7days_free_trial_url);
        mVolleyService.postDataVolley("membership_7days_free_trial_url", membership_7days_free_trial_url, sendObj);
    }

    /**
     * Starts a trial with no card data, sending only the session token and the platform.
     */
    private void callPostMembershipFreeTrial() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The user id forms part of the path, and the whole URL is stored as the key for the
        // free-trial branch.
        membership_free_trial_url = Config.post_membership_free_trial + user_id + "/pre_subscriptions/free_trail.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", "mobileApp");
        Log.d("TAG", "membership_free_trial_url:: " + membership_free_trial_url);
        mVolleyService.postDataVolley("membership_free_trial_url", membership_free_trial_url, sendObj);
    }

    /**
     * Same validation and tokenizing as getCardDetails. Here the Card also carries street, city,
     * state and zip, and a successful token leads to sendPaymentDetails instead of the trial
     * request.
     */
    private void getPaymentDetails() {
        String cardNumber = membership_credit_card_et.getText().toString().trim();
        String cardCVC = membership_cvv_et.getText().toString().trim();
        String first_name = membership_name_et.getText().toString().trim();
        String middle_name = membership_first_name_et.getText().toString().trim();
        String last_name = membership_last_name_et.getText().toString().trim();
        String address = membership_street_et.getText().toString().trim();
        String city = membership_city_et.getText().toString().trim();
        String state = membership_state_et.getText().toString().trim();
        String zipcode = membership_zipcode_et.getText().toString().trim();


        int cardExpMonth = Integer.parseInt(membership_month_spn.getSelectedItem().toString());
        int cardExpYear = Integer.parseInt(membership_year_spn.getSelectedItem().toString());
        // Unlike the trial flow, billing address fields are passed to Stripe with the card.
        card = new Card(cardNumber, cardExpMonth, cardExpYear, cardCVC, first_name, address, "", city, state, zipcode, membership_country, "");
        Boolean validation = card.validateCard();
        if (validation) {
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
            try {
                // The popup stays up until onSuccess or onError hides it.
                mStripe = new Stripe(mContext, Config.STRIPE_PUBLISH_KEY);
                mStripe.createToken(
                        card,
                        new TokenCallback() {
                            public void onSuccess(Token token) {
                                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                                mToken = token;
                                // Send token to the server
                                mStripeCardToken = mToken.getId();
                                Log.d("TAG", "Stripe token received");
                                // The token id goes straight into the payment request. The server
                                // response then runs the paid branch of the callback.
                                sendPaymentDetails(mToken.getId());
                            }

                            public void onError(Exception error) {
                                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                );
            } catch (Exception aex) {
                Toast.makeText(mContext, aex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (first_name.isEmpty()) {
            membership_name_et.setError("Please enter the name");
            // The name field sits near the top of the form, so the scroll view jumps up before
            // focus moves there.
            scrollView.fullScroll(View.FOCUS_UP);
            membership_name_et.requestFocus();
        } else if (!card.validateNumber()) {
            membership_credit_card_et.setError("The card number that you entered is invalid");
            membership_credit_card_et.requestFocus();
        } else if (!card.validateExpiryDate()) {
            membership_year_spn.setFocusable(true);
            membership_year_spn.setFocusableInTouchMode(true);
            membership_year_spn.requestFocus();
            Toast.makeText(mContext, "The expiration date that you entered is invalid", Toast.LENGTH_LONG).show();
        } else if (!card.validateCVC()) {
            membership_cvv_et.setError("The CVC code that you entered is invalid");
            membership_cvv_et.requestFocus();
            Toast.makeText(mContext, "The CVC code that you entered is invalid", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "The card details that you entered are invalid", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the chosen plan and the Stripe token. The response is handled by the
     * membershipPaymentUrl branch, which upgrades the user on success.
     */
    private void sendPaymentDetails(String token) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Stored before posting so the callback can recognise this response.
        membershipPaymentUrl = Config.post_membership_payment;
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("auth_token", auth_token);
        // Sends the plan id recorded when the price spinner selection last changed.
        sendObj.put("plan_id", planid_value);
        sendObj.put("stripe_token", token);
        Log.d("TAG", "membershipPaymentUrl:: " + membershipPaymentUrl);
        mVolleyService.postDataVolley("membershipPaymentUrl", membershipPaymentUrl, sendObj);
    }
}
