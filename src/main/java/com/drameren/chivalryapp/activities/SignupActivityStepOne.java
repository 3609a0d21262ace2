/*
 * Runs the first signup step. It collects a first name, zipcode, date of birth, goals and an
 * about-me text, sends them in a PUT to the user update endpoint, and opens SignupActivityStepTwo
 * when the server reports success. onCreate reads the GPS location, the intent extras and, for
 * Facebook signups, the stored profile JSON; initViews binds the widgets; workArea then prefills
 * the form, builds the three birth-date spinners and attaches the zipcode watcher. Every request
 * goes through VolleyService with the IResult built by initVolleyCallback, whose notifySuccess
 * picks a handler by matching requestType against a stored URL field. Geocoding is chained through
 * shared fields: a place name resolves to coordinates, the coordinates to a postal code, and the
 * zipcode field's text to a latitude and city that signUpStep1 later sends.
 */
package com.drameren.chivalryapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.GPSTracker;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.facebook.appevents.AppEventsLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener only for the submit button, which initViews registers. Every
 * other widget gets an anonymous listener in workArea, and those listeners write into the fields
 * below that signUpStep1 reads.
 */
public class SignupActivityStepOne extends AppCompatActivity implements View.OnClickListener {
    Dialog dialog;
    private LinearLayout mainLayout_ll;
    private NestedScrollView nestedScroll;
    private EditText signup_step1_first_name_et, signup_step1_dob_et, signup_step1_zipcode_et, signup_step1_goals_et,
            signup_step1_occupation_et, signup_step1_education_et, signup_step1_about_me_et;
    private Button signup_step1_update_btn;
    /**
     * Holds the last date chosen in the DOB date picker. It starts at the current time until
     * onDateSet stores a picked date, and updateLabel formats it.
     */
    Calendar myCalendar = Calendar.getInstance();
    private AppCompatSpinner signup_step1_month_spn, signup_step1_day_spn, signup_step1_year_spn;
    /**
     * signup_month, signup_day and new_signup_yr hold the spinner texts that signUpStep1 joins
     * into new_dob. They stay null until a non-placeholder entry is selected.
     */
    private String signup_month, signup_day, new_signup_yr, gender, new_dob, regFrom, location_name;
    VolleyService mVolleyService;
    /**
     * Replaced by initVolleyCallback before every request. Each VolleyService is built with
     * whichever callback exists at that moment.
     */
    IResult mResultCallback = null;
    Context mContext;
    /**
     * placesurl, zipcodeurl and zipcode_url keep the last URL of each kind of request.
     * notifySuccess compares requestType against them when a response arrives, so a later request
     * that reassigns one of them changes which branch a response matches.
     */
    String fbZipcode, placesurl;
    String fbDob;
    String fbName;
    /**
     * Birth date parts from the Facebook profile, used only to preselect the spinners. For other
     * signups they stay null, and String.equalsIgnoreCase(null) is false, so a null never matches
     * an entry.
     */
    String fbYear, fbDay, fbMonth;

    private ArrayList<String> signup_month_list = null;
    private String first_name, dob, zipcode, auth_token, user_id, email;
    private String user_data, password;
    private String zipcode_url, zipupdate_value = "false";
    GPSTracker gps;

    /**
     * Starts at 0.0 and is set from GPS in onCreate. The zipcode geocode response can overwrite it
     * later, and signUpStep1 sends it as user[lat].
     */
    private double latitude;
    private double longitude;

    private String cityName;
    private String zipcodeurl;
    private String stateName;

    private AppEventsLogger logger;

    private String TAG = SignupActivityStepOne.class.getSimpleName();

    /**
     * Request code passed to requestPermissions by checkLocationPermission, so that this
     * permission result can be told apart from other requests.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;


    String[] permissionsRequired = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Location is read before the layout is set. When canGetLocation is false, zipcode,
        // cityName and stateName stay null and latitude and longitude stay 0.0.
        gps = new GPSTracker(SignupActivityStepOne.this);

        // Check if GPS enabled
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            zipcode = gps.getPostalCode(this);
            cityName = gps.getLocality(this);
            stateName = gps.getState(this);
        }


        // setContentView must run before initViews, because findViewById returns null until the
        // layout is inflated.
        setContentView(R.layout.activity_signup_step1);
        mContext = this;

        logger = AppEventsLogger.newLogger(this);


        // regFrom and gender are dereferenced without null checks here and in workArea, so the
        // launching intent must supply reg_from and gender. The password and email extras are only
        // passed on to step two.
        Intent intent = getIntent();
        auth_token = intent.getStringExtra("auth_token");
        user_id = intent.getStringExtra("user_id");
        email = intent.getStringExtra("email");
        gender = intent.getStringExtra("gender");
        password = intent.getStringExtra("password");
        regFrom = intent.getStringExtra("reg_from");
        location_name = intent.getStringExtra("location");

        // For Facebook signups, the profile saved under SHARED_LOGIN_USER_DATA is parsed. A JSON
        // error leaves the fb fields null, and workArea treats null, empty or the text "null" as
        // no data.
        if (regFrom.equalsIgnoreCase("facebook")) {
            user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_USER_DATA);
            JSONObject userDataObj = null;
            try {
                userDataObj = new JSONObject(user_data);
                fbName = userDataObj.optString("first_name");
                fbDob = userDataObj.optString("dob");
                Log.d("SignupfbDob::", fbDob);

                fbZipcode = userDataObj.optString("zipcode");

                Log.d("SignupfbZipcode::", fbZipcode);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // initViews must come before workArea, which writes into the views that initViews binds.
        initViews();

        workArea();

    }



    private void initViews() {

        // One Dialog is shared by every showGifPopup call in this activity. A chained request
        // re-shows the same popup that the previous handler just hid.
        dialog = new Dialog(mContext);
        signup_step1_first_name_et = (EditText) findViewById(R.id.signup_step1_first_name_et);
        signup_step1_dob_et = (EditText) findViewById(R.id.signup_step1_dob_et);
        signup_step1_zipcode_et = (EditText) findViewById(R.id.signup_step1_zipcode_et);
        signup_step1_goals_et = (EditText) findViewById(R.id.signup_step1_goals_et);
        signup_step1_occupation_et = (EditText) findViewById(R.id.signup_step1_occupation_et);
        signup_step1_education_et = (EditText) findViewById(R.id.signup_step1_education_et);
        signup_step1_about_me_et = (EditText) findViewById(R.id.signup_step1_about_me_et);
        signup_step1_update_btn = (Button) findViewById(R.id.signup_step1_update_btn);

        signup_step1_month_spn = (AppCompatSpinner) findViewById(R.id.signup_step1_month_spn);
        signup_step1_day_spn = (AppCompatSpinner) findViewById(R.id.signup_step1_day_spn);
        signup_step1_year_spn = (AppCompatSpinner) findViewById(R.id.signup_step1_year_spn);

        signup_step1_update_btn.setOnClickListener(this);
    }


    /***
     * Fills the form from the Facebook data or the device location and sets up the date of birth
     * spinners and the zipcode lookup.
     */

    private void workArea() {

        // fbName is set only for Facebook signups, so for other signups the name field starts
        // empty.
        if (fbName != null && !fbName.isEmpty()) {
            signup_step1_first_name_et.setText(fbName);
        }

        if (regFrom.equalsIgnoreCase("facebook")) {
            // Expects a value such as "1990-05-17T00:00:00". Splitting on "T" gives "1990-05-17",
            // and splitting that on "-" gives year "1990" and day "17".
            if (fbDob != null && !fbDob.equalsIgnoreCase("null") && !fbDob.isEmpty()) {
                String splitedFBDObVal = fbDob.split("T")[0];
                String[] splitedval = splitedFBDObVal.split("-");
                fbYear = splitedval[0];
                fbDay = splitedval[2];

                // The month name comes from Date.toString, whose second space-separated token is
                // the English three-letter month. A date of 17 May 1990 yields "May", which is
                // then matched against the month array.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    fbMonth = dateFormat.parse(splitedFBDObVal).toString().split(" ")[1];
                    Log.e("date", "date");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            signup_month_list = new ArrayList<String>();

            // The zipcode is prefilled in this order: the Facebook zipcode, then a geocode of the
            // location extra, then the GPS postal code. Only the middle case goes to the network.
            if (fbZipcode != null && !fbZipcode.equalsIgnoreCase("null") && !fbZipcode.isEmpty()) {
                signup_step1_zipcode_et.setText(fbZipcode);
            } else if (!"null".equals(location_name) && location_name != null && !location_name.isEmpty()) {
                // Whitespace is removed because the name is concatenated into the query string
                // without encoding, so "New York" is sent as "NewYork".
                location_name = location_name.replaceAll("\\s+", "");
                System.out.println("signup_location_name::"+location_name);

                // The placesurl handler or notifyError hides the loading popup shown here.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");

                initVolleyCallback();
                mVolleyService = new VolleyService(mResultCallback, mContext);

                // The placesurl branch of notifySuccess handles the response and starts a reverse
                // geocode of the first result's coordinates.
                placesurl = Config.geocode_url + "?address=" + location_name + "&key="
                        + Config.GOOGLE_PLACES_API_KEY + "&sensor=true";
                mVolleyService.getDataVolley("placesurl", placesurl);
            } else {
                // Falls back to the GPS postal code, which is null when location was unavailable
                // in onCreate.
                signup_step1_zipcode_et.setText(zipcode);
            }
        } else {
            signup_step1_zipcode_et.setText(zipcode);
        }

        signup_month_list = new ArrayList<String>();

        // Any gender value other than "female" gets the default goals hint.
        if (gender.equals("female")) {
            signup_step1_goals_et.setHint(R.string.myinfo_goals_girl_hint);
        } else {
            signup_step1_goals_et.setHint(R.string.myinfo_goals_hint);
        }


        // check month
        ArrayAdapter<String> adapter_month = new ArrayAdapter<String>(mContext, R.layout.spinner_item, mContext.getResources().getStringArray(R.array.signup_month));
        adapter_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        signup_step1_month_spn.setAdapter(adapter_month);
        // Preselects the entry that matches fbMonth, ignoring case. With no match, the spinner
        // stays at position 0, the placeholder that the listener ignores.
        String[] dobMonthArr = mContext.getResources().getStringArray(R.array.signup_month);
        for (int i = 0; i < dobMonthArr.length; i++) {
            if (dobMonthArr[i].equalsIgnoreCase(fbMonth)) {
                signup_step1_month_spn.setSelection(i);
                break;
            }
        }
        // Position 0 is the placeholder, so it neither tints the text nor sets signup_month. A
        // real choice tints the displayed item theme_pink.
        signup_step1_month_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                adapter.getItemAtPosition(position).toString();

                if (position > 0) {
                    ((TextView) adapter.getChildAt(0)).setTextColor(getResources().getColor(R.color.theme_pink));
                    signup_month = signup_step1_month_spn.getSelectedItem().toString();
                    Log.d("signup_month",signup_month);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // check day
        ArrayAdapter<String> adapter_day = new ArrayAdapter<String>(mContext, R.layout.spinner_item, mContext.getResources().getStringArray(R.array.signup_day));
        adapter_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        signup_step1_day_spn.setAdapter(adapter_day);
        // fbDay must equal an array entry apart from case, so a day of "05" matches only if the
        // day array holds "05" and not "5".
        String[] dobDayArr = mContext.getResources().getStringArray(R.array.signup_day);
        for (int i = 0; i < dobDayArr.length; i++) {
            if (dobDayArr[i].equalsIgnoreCase(fbDay)) {
                signup_step1_day_spn.setSelection(i);
                break;
            }
        }
        signup_step1_day_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                adapter.getItemAtPosition(position).toString();

                if (position > 0) {
                    ((TextView) adapter.getChildAt(0)).setTextColor(getResources().getColor(R.color.theme_pink));
                    signup_day = signup_step1_day_spn.getSelectedItem().toString();
                    Log.d("signup_day",signup_day);


                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // check year
        ArrayList<String> years = new ArrayList<String>();
        // Position 0 holds "Year", so both "position > 0" and the "Year" text check in signUpStep1
        // mean that a real year was picked.
        years.add("Year");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        Log.d("signup_year",String.valueOf(year));
        // Lists years from 18 before the current year down to 1938, newest first. For a current
        // year of 2000 that is "Year" followed by 1982 to 1938, 46 entries in all.
        int new_year = year - 18;
        Log.d("signup_new_year",String.valueOf(new_year));

        for (int i = new_year; i >= 1938; i--) {
            years.add(Integer.toString(i));

        }

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(mContext, R.layout.spinner_item, years);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        signup_step1_year_spn.setAdapter(adapter2);
        // fbYear, such as "1990", is matched by its text. A Facebook birth year outside the listed
        // range leaves the placeholder selected.
        for (int i = 0; i < years.size(); i++) {
            if (years.get(i).equalsIgnoreCase(fbYear)) {
                signup_step1_year_spn.setSelection(i);
                break;
            }
        }
        signup_step1_year_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                adapter.getItemAtPosition(position).toString();

                if (position > 0) {
                    ((TextView) adapter.getChildAt(0)).setTextColor(getResources().getColor(R.color.theme_pink));
                    // Every entry past position 0 is Integer.toString output, so parseInt cannot
                    // fail here.
                    int signup_Year = Integer.parseInt(signup_step1_year_spn.getSelectedItem().toString());
                    new_signup_yr = String.valueOf(signup_Year);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // when user tap on DOB editText, it will open date picker.
        signup_step1_dob_et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker opens on today's date.
                Calendar cal = Calendar.getInstance();
                int mDay, mYear, mMonth;
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);

                cal.getTime().getTime();

                String dateString = "30/11/2000";
                String[] parts = dateString.split("/");
                int day = Integer.parseInt(parts[0]);
                int month = Integer.parseInt(parts[1]);
                int year = Integer.parseInt(parts[2]);

                // The picker's upper bound is built from the parts of dateString placed into a
                // Calendar.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // Get the representation of the date in milliseconds
                long milliTime = calendar.getTimeInMillis();


                DatePickerDialog date = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's monthOfYear is 0-based, the same convention Calendar.MONTH
                        // uses, so it is stored unchanged.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabel();
                    }
                }, mYear, mMonth, mDay);

                // setMaxDate takes epoch milliseconds, which is why the bound calendar above is
                // reduced with getTimeInMillis.
                date.getDatePicker().setMaxDate(milliTime);
                date.show();

            }


        });

        // Once enough characters are typed, geocode the zipcode to get its latitude and city.
        signup_step1_zipcode_et.addTextChangedListener(new TextWatcher() {
            // Fires after each edit once the text has 5 or more characters, so typing "123456"
            // sends two lookups, one at "12345" and one at "123456". The watcher is attached after
            // the prefills above, so those setText calls start no lookup. Later setText calls do
            // start one, such as the call made by the reverse-geocode handler.
            public void afterTextChanged(Editable s) {
                if (s.length() > 4) {


                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
                    initVolleyCallback();
                    mVolleyService = new VolleyService(mResultCallback, mContext);

                    // The zipcode_url branch of notifySuccess handles the response and takes the
                    // latitude and city from the first result.
                    zipcode_url = Config.geocode_url + "?address=" + s + "&key="
                            + Config.GOOGLE_PLACES_API_KEY + "&sensor=true";
                    mVolleyService.getDataVolley("zipcode_url", zipcode_url);


                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });


    }


    /**
     * Writes the picked date as dd/MM/yyyy into both the DOB field and dob. Locale.US keeps the
     * digits ASCII whatever the device locale is.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        signup_step1_dob_et.setText(sdf.format(myCalendar.getTime()));
        dob = sdf.format(myCalendar.getTime());
        Log.d("dob", dob);

    }


    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, so any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.signup_step1_update_btn:
                signUpStep1();
                break;
        }

    }

    private String updateUserSignup1Url;

    /***
     * signUpStep1 method to update signup details.
     */

    private void signUpStep1() {

        // first_name and zipcode are stored in fields because the success handler forwards them to
        // step two.
        first_name = signup_step1_first_name_et.getText().toString().trim();
        zipcode = signup_step1_zipcode_et.getText().toString().trim();
        if (zipcode.equals(signup_step1_zipcode_et)) {
            zipupdate_value = "false";
        } else {
            zipupdate_value = "true";
        }

        signup_step1_education_et.getText().toString().trim();
        signup_step1_occupation_et.getText().toString().trim();
        String about_me = signup_step1_about_me_et.getText().toString().trim();
        String goals = signup_step1_goals_et.getText().toString().trim();

        // Reads the spinners directly, so the values reflect the current selection even if a
        // listener has not yet run. A placeholder keeps the earlier value, which may be null.
        if (!(signup_step1_year_spn.getSelectedItem().toString().equalsIgnoreCase("Year"))) {
            int signup_Year = Integer.parseInt(signup_step1_year_spn.getSelectedItem().toString());
            new_signup_yr = String.valueOf(signup_Year);
        }
        if (!(signup_step1_day_spn.getSelectedItem().toString().equalsIgnoreCase("Day"))) {
            signup_day = signup_step1_day_spn.getSelectedItem().toString();
        }
        if (!(signup_step1_month_spn.getSelectedItem().toString().trim().equals("Month"))) {
            signup_month = signup_step1_month_spn.getSelectedItem().toString();
        }

        // For "May", "17" and "1990" this parses "May 17 1990" and gives new_dob "17/05/1990".
        // "MMM" parses in English, as the month spinner's texts are English short month names,
        // whatever the device's locale. If parsing fails, new_dob keeps its earlier value, which
        // is null on the first attempt.
        String time = signup_month + " " + signup_day + " " + new_signup_yr;
        // SimpleDateFormat is lenient by default, so a day past the month's end rolls forward.
        // "Feb 31 1990" gives 03/03/1990.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", Locale.US);
        Date date;
        try {
            date = format.parse(time);
            SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            new_dob = sdff.format(date.getTime());
            Log.d("new_dob", new_dob);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The checks run in order and only the first failure is reported. The request is sent only
        // when the name, the zipcode and all three date parts are filled.
        if (first_name.trim().equals("")) {
            signup_step1_first_name_et.setError("Please fill the required field");
        } else if (zipcode.isEmpty()) {
            signup_step1_zipcode_et.setError("Please fill the required field");
        } else if (signup_step1_month_spn.getSelectedItem().toString().trim().equals("Month")) {
            Toast.makeText(this, "Please enter your date of birth", Toast.LENGTH_SHORT).show();
        } else if (signup_step1_day_spn.getSelectedItem().toString().trim().equals("Day")) {
            Toast.makeText(this, "Please enter your date of birth", Toast.LENGTH_SHORT).show();
        } else if (signup_step1_year_spn.getSelectedItem().toString().trim().equals("Year")) {
            Toast.makeText(this, "Please enter your date of birth", Toast.LENGTH_SHORT).show();
        }

        else {
            /***
             * Volley methods call from here.
             */
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
            initVolleyCallback();
            mVolleyService = new VolleyService(mResultCallback, SignupActivityStepOne.this);

            // The user id is part of the path. An id of 42 gives put_info_update_user followed by
            // "42.json".
            updateUserSignup1Url = Config.put_info_update_user + user_id + ".json";

            // user[city] and user[lat] come from GPS or from the latest zipcode geocode. When
            // neither has run, cityName is null and latitude is 0.0.
            HashMap<String, String> sendObj = new HashMap<>();
            sendObj.put("platform", Config.MOBILEAPP);
            sendObj.put("auth_token", auth_token);
            sendObj.put("user[about]", about_me);
            sendObj.put("user[goals]", goals);
            sendObj.put("user[first_name]", first_name);
            sendObj.put("user[zipcode]", zipcode);
            sendObj.put("zipupdate", zipupdate_value);
            sendObj.put("user[dob]", new_dob);
            sendObj.put("user[city]", cityName);
            sendObj.put("user[lat]", String.valueOf(latitude));


            Log.d("TAG", "updateUserUrl:: " + updateUserSignup1Url);
            // notifySuccess handles the response in the branch that compares requestType with
            // updateUserSignup1Url.
            mVolleyService.putDataVolley("updateUserSignup1Url", updateUserSignup1Url, sendObj);
        }

    }

    /**
     * Builds a fresh IResult each time it is called. Callers must call it before constructing a
     * VolleyService, because the service receives the callback object that exists at that moment.
     * The handlers read shared fields when a response arrives, not when the request was made.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON success" + response);

                try {

                    // A null or empty body, or a requestType that matches none of the URL fields,
                    // leaves the loading popup showing.
                    if ((null != response) && !(response.isEmpty()) && (response.length() > 0)) {
                        // The popup is hidden first, so either outcome, the navigation or the
                        // alert, appears without the loader.
                        if (requestType.equalsIgnoreCase(updateUserSignup1Url)) {
                            // Result handling
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            if (status.equals("true")) {
                                // FLAG_DEBUGGABLE is set for debug builds, so the profile-complete
                                // events are logged only from non-debuggable builds. Any gender
                                // other than "male" is logged as the ladies event.
                                boolean isDebuggable =  ( 0 != ( mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
                                if(!isDebuggable)
                                {
                                    if (gender.equalsIgnoreCase("male")){
                                        logGentsCompleteProfileEvent();

                                    }else {
                                        logLadiesCompleteProfileEvent();

                                    }
                                }

                                // Step two receives the ids, credentials and registration source
                                // from this activity's extras, plus the name and zipcode just
                                // submitted.
                                Intent intentLogin = new Intent(mContext, SignupActivityStepTwo.class);
                                intentLogin.putExtra("user_id", user_id);
                                intentLogin.putExtra("auth_token", auth_token);
                                intentLogin.putExtra("email", email);
                                intentLogin.putExtra("password", password);
                                intentLogin.putExtra("reg_from", regFrom);
                                intentLogin.putExtra("zipcode", zipcode);
                                intentLogin.putExtra("first_name", first_name);
                                startActivity(intentLogin);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                // On failure the server's msg text is shown. A missing msg gives
                                // an empty alert body.
                                String msg = mJsonObject.optString("msg");
                                // Alert popup
                                ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!",  msg);
                            }
                        } else if (requestType.equalsIgnoreCase(placesurl)) {
                            // This is the forward geocode of the location name. Only when results
                            // is non-empty and the status is OK are the coordinates sent on to a
                            // reverse geocode, whose response lands in the zipcodeurl branch.
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                if (mJsonObject.optJSONArray("results").length() > 0) {
                                    String Status = mJsonObject.getString("status");
                                    if (Status.equalsIgnoreCase("OK")) {
                                        JSONArray Results = mJsonObject.getJSONArray("results");
                                        // Only the first result is used, however many the geocoder
                                        // returns.
                                        JSONObject zero = Results.getJSONObject(0);
                                        JSONObject geometryObj = zero.optJSONObject("geometry");
                                        JSONObject locationObj = geometryObj.optJSONObject("location");


                                        String lat = locationObj.optString("lat");
                                        String lng = locationObj.optString("lng");
                                        // The popup hidden above is shown again for the chained
                                        // request.
                                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
                                        initVolleyCallback();
                                        mVolleyService = new VolleyService(mResultCallback, mContext);

                                        zipcodeurl = Config.geocode_url + "?latlng=" + lat + "," + lng + "&key=" + Config.GOOGLE_PLACES_API_KEY + "&sensor=true";
                                        mVolleyService.getDataVolley("zipcodeurl", zipcodeurl);

                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }


                        } else if (requestType.equalsIgnoreCase(zipcodeurl)) {
                            // This is the reverse geocode. It walks the first result's address
                            // components and copies the postal_code one into the zipcode field.
                            // That setText fires the text watcher, which starts a zipcode lookup
                            // when the code has 5 or more characters.
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                JSONArray jresults = mJsonObject.optJSONArray("results");

                                String Status = mJsonObject.getString("status");
                                if (Status.equalsIgnoreCase("OK")) {
                                    JSONArray Results = mJsonObject.getJSONArray("results");
                                    JSONObject zero = Results.getJSONObject(0);
                                    JSONArray address_components = zero.getJSONArray("address_components");

                                    for (int i = 0; i < address_components.length(); i++) {
                                        JSONObject zero2 = address_components.getJSONObject(i);
                                        String long_name = zero2.getString("long_name");
                                        JSONArray mtypes = zero2.getJSONArray("types");
                                        // Only the first entry of types is checked, so a component
                                        // that lists postal_code or locality second is skipped.
                                        String Type = mtypes.getString(0);

                                        if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || long_name != "") {
                                            if (Type.equalsIgnoreCase("street_number")) {
                                                String StreetNumber = long_name + " ";
                                            } else if (Type.equalsIgnoreCase("postal_code")) {
                                                signup_step1_zipcode_et.setText(long_name);
                                            }
                                        }
                                    }

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }else if (requestType.equalsIgnoreCase(zipcode_url)) {
                            // This is the zipcode geocode. It stores the first result's latitude,
                            // and the long_name of a locality component as cityName; signUpStep1
                            // reads both.
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                JSONArray jresults = mJsonObject.optJSONArray("results");

                                String Status = mJsonObject.getString("status");
                                if (Status.equalsIgnoreCase("OK")) {
                                    JSONArray Results = mJsonObject.getJSONArray("results");
                                    JSONObject zero = Results.getJSONObject(0);
                                    JSONArray address_components = zero.getJSONArray("address_components");
                                    JSONObject geometryObj = zero.optJSONObject("geometry");
                                    JSONObject locObj = geometryObj.optJSONObject("location");
                                    // getDouble throws JSONException when lat is missing. The
                                    // inner catch only logs it, leaving latitude and cityName
                                    // unchanged.
                                    latitude = locObj.getDouble("lat");

                                    for (int i = 0; i < address_components.length(); i++) {
                                        JSONObject zero2 = address_components.getJSONObject(i);
                                        String long_name = zero2.getString("long_name");
                                        JSONArray mtypes = zero2.getJSONArray("types");
                                        String Type = mtypes.getString(0);

                                        if ((!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || long_name != "")
                                                && Type.equalsIgnoreCase("locality")) {
                                            // If several components have locality as their first
                                            // type, the last one wins.
                                            cityName = long_name;
                                        }
                                    }

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }


                    }
                } catch (JSONException e) {
                    // Reached when the submit response is not valid JSON, and the exception text
                    // is shown in an alert. The geocode branches have their own catches that only
                    // log.
                    e.printStackTrace();
                    // Alert popup
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!",  e.toString());
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Every failure hides the popup and shows one alert. The message is chosen by the
                // first error subclass that matches, in the order below.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");

                if (error instanceof ServerError) {
                    // Alert popup
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Response from Server");

                } else if (error instanceof TimeoutError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "Delay from Server");
                } else if (error instanceof NetworkError) {
                    Log.d("NetworkError>>>>>>>>>", "NetworkError.......");
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Internet Connection");
                } else if (error instanceof NoConnectionError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Connection with Server");
                } else {
                    // Alert popup
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!",  error.toString());
                }

            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {

                // Only hides the loading popup; the response object is not read.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
            }
        };
    }


    /**
     * Called only from the submit success branch in non-debuggable builds, and logs through the
     * AppEventsLogger created in onCreate.
     */
    public void logGentsCompleteProfileEvent (){
        logger.logEvent("GentsCompleteProfile");
    }
    public void logLadiesCompleteProfileEvent (){
        logger.logEvent("LadiesCompleteProfile");
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a permission
     * request and returns false, first showing an explanation dialog when the system says a
     * rationale should be shown. The user's answer arrives later through the activity's
     * permission-result callback, carrying MY_PERMISSIONS_REQUEST_LOCATION.
     */
    public boolean checkLocationPermission() {

        boolean result = false;
        if (ContextCompat.checkSelfPermission(SignupActivityStepOne.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(SignupActivityStepOne.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(this)
                        .setTitle("Drameren Say's")
                        .setMessage("Allow Drameren to access your device's location to show singles near you?")
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            // Requests the permission only after the user taps Allow. The dialog
                            // has no negative button.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(SignupActivityStepOne.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })

                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(SignupActivityStepOne.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            result = true;
        }
        return result;
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this step.
    }
}
