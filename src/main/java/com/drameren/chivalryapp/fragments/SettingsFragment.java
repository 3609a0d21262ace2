/*
 * Runs a settings screen: it loads the signed-in user's preferences and score from the server,
 * shows them in switches, range seek bars, radio buttons and an email field, and sends edits back.
 * onCreateView requests the score and the user's info. The info response fills the controls, then
 * calls workArea and requests the email notification types. Listeners copy each edit into fields
 * that saveChangeApi, changeEmailApi and the delete popup send. Every response goes through the
 * IResult built in initVolleyCallback, which picks a branch by matching requestType against the
 * URL fields each request stored. A successful deletion starts a QuickBlox login whose callbacks
 * can delete the chat user and finish the activity.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.SignupActivityStepTwo;
import com.drameren.chivalryapp.adapters.SettingsEmailNotificationListAdapter;
import com.drameren.chivalryapp.classes.QuickBloxCustomClass;
import com.drameren.chivalryapp.interfaces.IQuickBloxResult;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.HomeOurDatesListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.jaygoo.widget.RangeSeekBar;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click and switch listener: initViews registers this for the buttons, the
 * email text, the score views and the three switches, and onClick and onCheckedChanged tell the
 * sources apart by view id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it outlives this instance; it is set to true only when a save succeeds and is
     * never reset in this class.
     */
    public static boolean settingsUpdated = false;
    private String mParam1;
    private String mParam2;
    private String TAG;
    private Context mContext;
    private View view;
    /**
     * Each URL field is written just before its request and later compared with requestType in the
     * result callback, so it serves both as the address and as the key that routes the response; a
     * field still null never matches, because equalsIgnoreCase returns false for null.
     */
    private String auth_token, user_id, paid_user, myinfoUrl,user_data, emailnotificationtypesListUrl,savechange_url,delete_acccount_url;
    /**
     * Filled from the info response. Checks against "null" rely on optString turning a JSON null
     * into the text "null", as the Android org.json implementation does. The age, distance and
     * notification values are sent back by saveChangeApi as these strings.
     */
    private String change_email_url, confirmed_at, subscription_remaining_days, shared_valid_email, age_range_from,
            age_range_to, user_email, distance_range, email_notifications_rb_val,valid_email,dramerenScoreUrl, created_account_with;
    /**
     * Mirror the three switches; saveChangeApi sends them as "true" or "false" through
     * String.valueOf.
     */
    private boolean public_profile_val, push_notifications_val, email_notifications_val;
    private TextView browse_age_value, browse_distance_value, settings_subscription_tv, settings_email_tv,browse_progressBar_value;
    private SwitchCompat settings_public_profile_sc, settings_push_notifications_sc, settings_email_notifications_sc;
    RangeSeekBar browse_age_range_seekbar_sb, browse_distance_seekbar_sb;
    private RadioGroup settings_email_notification_rg;
    private OnFragmentInteractionListener mListener;
    private ProgressBar browse_progressBar;
    private AppCompatRadioButton settings_email_notification_all_notification_rb,
            settings_email_notification_important_notification_rb, settings_email_notification_security_and_privacy_rb;
    private FloatingActionButton settings_email_save_fab,settings_email_cancel_fab;
    private Button settings_save_change_btn,settings_delete_account_btn,settings_cancel_subscription_btn,settings_email_save_btn,settings_email_cancel_btn;
    private RecyclerView settings_email_notification_types_rv;
    private SettingsEmailNotificationListAdapter settingsEmailNotificationListAdapter;
    /**
     * One list instance shared with the adapter made in workArea; the types response clears and
     * refills it in place and then notifies the adapter.
     */
    private ArrayList<HomeOurDatesListPojo> homeOurDatesListPojoArrayList;
    private AppCompatEditText settings_email_et;
    private EditText settings_password_et,settings_confirm_password_et;
    /**
     * userDataObj holds the stored login JSON, read in onCreate and again on a successful save;
     * userData is rebuilt on save from the server's age and distance plus the other stored keys,
     * then written back to preferences.
     */
    private JSONObject userData,userDataObj;
    private ImageView settings_email_alert_iv;
    private LinearLayout settings_subscription_ll,settings_email_ll,settings_score_ll;
    VolleyService mVolleyService;
    /**
     * Replaced by every initVolleyCallback call; each VolleyService receives the instance that is
     * current when it is created, and all instances share the same branches and fields.
     */
    IResult mResultCallback = null;
    private Dialog dialog;
    boolean settings_email_select = false;
    //Quickblox
    IQuickBloxResult mQBResultCallback = null;
    QuickBloxCustomClass quickBloxCustomClass;
    /**
     * Reason id "1" to "6" from the delete popup's radio group; null until a reason is picked.
     */
    private String popup_rb_val;
    private String cancel_subscription_url;
    public static boolean checkBrowseRangeBarChange = false;

    public SettingsFragment() {
        // Required empty public constructor
    }
    /**
     * Puts both strings into the arguments bundle, which the framework keeps across re-creation,
     * and onCreate copies them into mParam1 and mParam2.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity, so this needs the fragment to be attached; every popup,
        // preference read and request below uses it.
        mContext = getActivity();
        // One shared popup dialog passed to every showGifPopup call; the score and info requests
        // both use it, and each response handler calls showGifPopup with false on it.
        dialog = new Dialog(mContext);
        // These preference values stay fixed for the fragment's life; auth_token and user_id go
        // into the URL or body of each request.
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
        paid_user = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_PAID_USER);
        shared_valid_email = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_VALID_EMAIL);
        user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_USER_DATA);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        try {
            userData = new JSONObject();
            // Parses the stored login JSON; on a JSONException userDataObj stays null while
            // userData is already an empty object.
            userDataObj = new JSONObject(user_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The score request is sent before initViews and the info request after it; the response
        // branches set views that initViews looks up. menuLeft in the host activity is hidden
        // while this screen is built and is not shown again here.
        callGetDramerenScoreApi();
        initViews();
        ((ImageButton) getActivity().findViewById(R.id.menuLeft)).setVisibility(View.INVISIBLE);
            callGetMyInfoApi();
        return view;
    }
    /**
     * Loads the email notification types for the list; it is requested only from a successful info
     * response, after workArea has attached the adapter that this response notifies.
     */
    private void callGetEmailNotificationTypesApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The query carries the auth token and platform; the full string is also the key the
        // callback matches to pick the list branch.
        emailnotificationtypesListUrl = Config.get_settings_email_notification_types_list + "?auth_token=" + auth_token + "&" + "platform=" + Config.MOBILEAPP;
        mVolleyService.getDataVolley("emailnotificationtypesList", emailnotificationtypesListUrl);
    }

    /**
     * Looks up every view from the inflated layout, sets the subscription row from paid_user and
     * registers listeners; it must run before any response branch touches these views.
     */
    private void initViews() {
        browse_progressBar = (ProgressBar) view.findViewById(R.id.browse_progressBar);
        browse_progressBar_value = (TextView) view.findViewById(R.id.browse_progressBar_value);
        settings_score_ll = (LinearLayout) view.findViewById(R.id.settings_score_ll);
        settings_public_profile_sc = (SwitchCompat) view.findViewById(R.id.settings_public_profile_sc);
        settings_push_notifications_sc = (SwitchCompat) view.findViewById(R.id.settings_push_notifications_sc);
        browse_distance_value = (TextView) view.findViewById(R.id.browse_distance_value);
        browse_distance_seekbar_sb = (RangeSeekBar) view.findViewById(R.id.browse_distance_seekbar_sb);
        browse_age_value = (TextView) view.findViewById(R.id.browse_age_value);
        browse_age_range_seekbar_sb = (RangeSeekBar) view.findViewById(R.id.browse_age_range_seekbar_sb);
        settings_email_notifications_sc = (SwitchCompat) view.findViewById(R.id.settings_email_notifications_sc);
        settings_email_notification_all_notification_rb = (AppCompatRadioButton) view.findViewById(R.id.settings_email_notification_all_notification_rb);
        settings_email_notification_important_notification_rb = (AppCompatRadioButton) view.findViewById(R.id.settings_email_notification_important_notification_rb);
        settings_email_notification_security_and_privacy_rb = (AppCompatRadioButton) view.findViewById(R.id.settings_email_notification_security_and_privacy_rb);
        settings_email_et = (AppCompatEditText) view.findViewById(R.id.settings_email_et);
        settings_save_change_btn = (Button) view.findViewById(R.id.settings_save_change_btn);
        settings_delete_account_btn = (Button) view.findViewById(R.id.settings_delete_account_btn);
        settings_email_notification_types_rv = (RecyclerView) view.findViewById(R.id.settings_email_notification_types_rv);
        settings_email_save_btn = (Button) view.findViewById(R.id.settings_email_save_btn);
        settings_email_cancel_btn = (Button) view.findViewById(R.id.settings_email_cancel_btn);
        settings_email_notification_rg = (RadioGroup) view.findViewById(R.id.settings_email_notification_rg);
        settings_email_alert_iv = (ImageView) view.findViewById(R.id.settings_email_alert_iv);
        settings_subscription_ll = (LinearLayout) view.findViewById(R.id.settings_subscription_ll);
        settings_email_ll = (LinearLayout) view.findViewById(R.id.settings_email_ll);
        settings_subscription_tv = (TextView) view.findViewById(R.id.settings_subscription_tv);
        settings_cancel_subscription_btn = (Button) view.findViewById(R.id.settings_cancel_subscription_btn);
        settings_email_tv = (TextView) view.findViewById(R.id.settings_email_tv);
        settings_password_et = (EditText) view.findViewById(R.id.settings_password_et);
        settings_confirm_password_et = (EditText) view.findViewById(R.id.settings_confirm_password_et);

        settings_score_ll.setOnClickListener(this);
        browse_progressBar.setOnClickListener(this);
        // Starts at "0", the value that stays in place when the info response has
        // notification_type_id "0" and no radio button gets checked.
        email_notifications_rb_val = "0";
        // The row is enabled only when paid_user is "true" in any case; a disabled view does not
        // run its click listener on touch, so only paid users get the remaining-days tooltip.
        if (paid_user.equalsIgnoreCase("true")) {
            settings_subscription_ll.setEnabled(true);
            settings_subscription_tv.setText("Drameren Plus");
        } else {
            settings_subscription_ll.setEnabled(false);
            settings_subscription_tv.setText("Unlock Drameren Plus");
        }
        homeOurDatesListPojoArrayList = new ArrayList<>();
        // The email save and cancel row stays hidden until the email text is tapped.
        settings_email_ll.setVisibility(View.GONE);
        settings_email_cancel_btn.setOnClickListener(this);
        settings_email_save_btn.setOnClickListener(this);
        settings_public_profile_sc.setOnCheckedChangeListener(this);
        settings_push_notifications_sc.setOnCheckedChangeListener(this);
        settings_email_notifications_sc.setOnCheckedChangeListener(this);
        settings_save_change_btn.setOnClickListener(this);
        settings_delete_account_btn.setOnClickListener(this);
        settings_email_alert_iv.setOnClickListener(this);
        settings_email_et.setOnClickListener(this);
        settings_subscription_ll.setOnClickListener(this);
        settings_cancel_subscription_btn.setOnClickListener(this);
        settings_email_tv.setOnClickListener(this);
        // Maps the three radio buttons to "1", "2" and "3"; checking a button from code in the
        // info response also lands here. Any other id leaves the value unchanged.
        settings_email_notification_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.settings_email_notification_all_notification_rb:
                        email_notifications_rb_val = "1";
                        break;
                    case R.id.settings_email_notification_important_notification_rb:
                        email_notifications_rb_val = "2";
                        break;
                    case R.id.settings_email_notification_security_and_privacy_rb:
                        email_notifications_rb_val = "3";
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Copies each switch's state into its boolean. setChecked calls in the info response also
     * arrive here whenever they change a switch. In each case both branches of the if give the
     * same result as assigning isChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.settings_public_profile_sc:
                if (isChecked) {
                    public_profile_val = isChecked;
                } else {
                    public_profile_val = false;
                }
                Log.i("switch_compat", "" + public_profile_val);
                break;
            case R.id.settings_push_notifications_sc:
                if (isChecked) {
                    push_notifications_val = isChecked;
                } else {
                    push_notifications_val = false;
                }

                Log.i("switch_compat2", "" + push_notifications_val);
                break;
            case R.id.settings_email_notifications_sc:
                if (isChecked) {
                    email_notifications_val = true;
                } else {
                    email_notifications_val = false;
                }

                Log.i("switch_compat3", "" + email_notifications_val);
                break;

        }
    }

    /**
     * Called from a successful info response after the seek bars have been given their values, so
     * these listeners are installed after the first setValue calls. Each run also builds a new
     * adapter over the shared list.
     */
    private void workArea() {

        browse_distance_seekbar_sb.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only the left value is used as the distance, rounded half up: min 37.6 shows and
                // stores "38", the same string that saveChangeApi sends.
                browse_distance_value.setText(String.valueOf(Math.round(min)));
                distance_range = String.valueOf(Math.round(min));
                Log.d("Age_from", distance_range);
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
                // Both ends are rounded with Math.round, so min 21.4 and max 30.5 show "21-31" and
                // store "21" and "31".
                browse_age_value.setText(String.valueOf(Math.round(min)) + "-" + String.valueOf(Math.round(max)));
                age_range_from = String.valueOf(Math.round(min));
                age_range_to = String.valueOf(Math.round(max));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // The adapter receives this fragment, which gives it access to public methods such as
        // callSubmitApi.
        settingsEmailNotificationListAdapter = new SettingsEmailNotificationListAdapter(mContext, homeOurDatesListPojoArrayList,this);
        // Nested scrolling is off so the list moves with the surrounding page instead of scrolling
        // on its own; fixed size tells the RecyclerView that item changes do not change its own
        // size.
        settings_email_notification_types_rv.setHasFixedSize(true);
        settings_email_notification_types_rv.setNestedScrollingEnabled(false);
        settings_email_notification_types_rv.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        settings_email_notification_types_rv.setLayoutManager(layoutManager);
        settings_email_notification_types_rv.setAdapter(settingsEmailNotificationListAdapter);

        FrameLayout layout = (FrameLayout) view.findViewById(R.id.touchInterceptor);


    }

    /**
     * Fetches the user's settings; the response fills the controls and, on success, triggers
     * workArea and the notification-types request. It runs again after a successful email change
     * so the shown address and confirmation state reload.
     */
    private void callGetMyInfoApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The user id goes in the path and the auth token and platform in the query; the resulting
        // string is also the routing key for the info branch.
        myinfoUrl = Config.get_info_myinfo + user_id + ".json?auth_token=" + auth_token + "&" + "platform=" + Config.MOBILEAPP;
        mVolleyService.getDataVolley("myinfoUrl", myinfoUrl);
    }


    /**
     * Sends nothing itself: it only sets the notification type that saveChangeApi will send. This
     * method and the radio group listener write the same field, so whichever ran last decides the
     * value.
     */
    public void callSubmitApi(String notification_type_id) {
        email_notifications_rb_val = notification_type_id;
        Log.d("TAG", "email_notifications_rb_val" + email_notifications_rb_val);
    }

    /**
     * Requests the score shown in the progress bar and its percentage text.
     */
    public void callGetDramerenScoreApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        dramerenScoreUrl = Config.get_drameren_score + "?platform=" + Config.MOBILEAPP+"&auth_token="+auth_token;
        mVolleyService.getDataVolley("Drameren score", dramerenScoreUrl);
    }

    /**
     * Forwards the URI only while mListener is set.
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
        // Clears mListener, so onButtonPressed does nothing after detachment.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view among those registered in initViews.
        switch (v.getId()) {
            case R.id.settings_email_tv:

                // Accounts whose created_account_with matches this provider string must give a
                // password to change email, so they get the password fields, but only once the
                // email is confirmed; otherwise only the alert icon appears. Confirmed means
                // confirmed_at is not "null" and valid_email is exactly "true".
                if(created_account_with.equalsIgnoreCase("Facebook")) {
                    if (!confirmed_at.equalsIgnoreCase("null") && valid_email.equals("true")) {
                        settings_email_alert_iv.setVisibility(View.GONE);
                        settings_email_tv.setVisibility(View.GONE);
                        settings_email_et.setVisibility(View.VISIBLE);
                        settings_password_et.setVisibility(View.VISIBLE);
                        settings_confirm_password_et.setVisibility(View.VISIBLE);
                        settings_email_ll.setVisibility(View.VISIBLE);
                    } else {
                        settings_email_alert_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Other accounts always get the editor, without password fields, and the alert
                    // icon is hidden while editing whether or not the email is confirmed.
                    if (!confirmed_at.equalsIgnoreCase("null") && valid_email.equals("true")) {
                        settings_email_alert_iv.setVisibility(View.GONE);
                        settings_email_tv.setVisibility(View.GONE);
                        settings_email_et.setVisibility(View.VISIBLE);
                        settings_confirm_password_et.setVisibility(View.GONE);
                        settings_password_et.setVisibility(View.GONE);
                        settings_email_ll.setVisibility(View.VISIBLE);
                    }
                    else {
                        settings_email_tv.setVisibility(View.GONE);
                        settings_email_et.setVisibility(View.VISIBLE);
                        settings_email_alert_iv.setVisibility(View.GONE);
                        settings_email_ll.setVisibility(View.VISIBLE);
                    }
                }
                break;

            // Tapping the score row or the bar itself opens the score screen.
            case R.id.settings_score_ll:
                callDramerenFragment();
                break;
            case R.id.browse_progressBar:
                callDramerenFragment();
                break;
            case R.id.settings_save_change_btn:
                saveChangeApi();
                break;
            case R.id.settings_delete_account_btn:
                userDelete();
                break;
            case R.id.settings_email_alert_iv:
                // Tooltip to the left of the alert icon that hides itself after 3000 ms or when
                // tapped; its text size comes from an integer resource, applied in sp.
                ViewTooltip.on(settings_email_alert_iv)
                        .autoHide(true, 3000)
                        .clickToHide(true)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .color(getResources().getColor(R.color.darker_gray))
                        .position(ViewTooltip.Position.LEFT)
                        .text(String.valueOf(Html.fromHtml("Confirm Your Email: Please confirm your email to ensure you receive email notifications about singles near you.")))
                        .textSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.text_words_small_int))
                        .show();
                break;
            case R.id.settings_email_save_btn:
                changeEmailApi();
                break;
            case R.id.settings_email_cancel_btn:
                // Discards the edit by restoring the last address from the info response, then
                // returns to the read-only layout; the alert icon shows again only when the email
                // is still unconfirmed.
                settings_email_et.setText(user_email);
                settings_email_tv.setText(user_email);
                if (!confirmed_at.equalsIgnoreCase("null") && valid_email.equals("true")) {
                    settings_email_alert_iv.setVisibility(View.GONE);
                } else {
                    settings_email_alert_iv.setVisibility(View.VISIBLE);
                }
                settings_email_tv.setVisibility(View.VISIBLE);
                settings_email_et.setVisibility(View.GONE);
                settings_email_ll.setVisibility(View.GONE);
                settings_password_et.setVisibility(View.GONE);
                settings_confirm_password_et.setVisibility(View.GONE);
                break;
            case R.id.settings_subscription_ll:
                // Shows subscription_remaining_days from the last info response; before that
                // response arrives the field is null and the text shows "null" in its place.
                ViewTooltip.on(settings_subscription_ll)
                        .autoHide(true, 3000)
                        .clickToHide(true)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .color(getResources().getColor(R.color.darker_gray))
                        .position(ViewTooltip.Position.BOTTOM)
                        .text(String.valueOf(Html.fromHtml("You have " + subscription_remaining_days + "" +
                                " days left in active subscription. Please contact support@appsupport.example to edit or cancel your payment method.")))
                        .textSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.text_words_small_int))
                        .show();
                break;
            case R.id.settings_cancel_subscription_btn:
                    // The info response shows this button only when allow_autorenewal_cancellation
                    // is "true"; the popup offers to email support rather than calling the server.
                    showSwipeAlertPopup(mContext,"Please contact support@appsupport.example to edit or cancel your payment method","");
                break;

        }
    }

    /**
     * Replaces the content of R.id.frame with the score screen and adds the step to the back
     * stack, so Back returns here.
     */
    private void callDramerenFragment() {
        Fragment frag = new DramerenScoreFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    private void cancelSubscription() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        cancel_subscription_url = Config.post_settings_cancel_subscription + user_id + "/" + "cancel_app_auto_renewal.json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("auth_token", auth_token);
        Log.d(TAG, "cancel_subscription_url:: " + sendObj.keySet());
        mVolleyService.postDataVolley("cancel_subscription_url", cancel_subscription_url, sendObj);
    }

    /**
     * Asks for a reason in a full-screen, non-cancelable dialog and sends the delete request only
     * after one of the six reasons is checked; the optional free text goes as "reason".
     */
    private void userDelete() {
        // This local dialog shadows the field, so the close and submit handlers dismiss the reason
        // popup, not the shared loading dialog.
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.alert_dialog_list_window);

        dialog.setCancelable(false);
        TextView popup_title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);

        TextView popup_description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);

        RadioGroup popup_alert_rg = (RadioGroup) dialog.findViewById(R.id.popup_alert_rg);
        final AppCompatEditText popup_tellus_more_tv = (AppCompatEditText) dialog.findViewById(R.id.popup_tellus_more_tv);
        final AppCompatRadioButton popup_alert_1 = (AppCompatRadioButton) dialog.findViewById(R.id.popup_alert_1);
        final AppCompatRadioButton popup_alert_2 = (AppCompatRadioButton) dialog.findViewById(R.id.popup_alert_2);
        final AppCompatRadioButton popup_alert_3 = (AppCompatRadioButton) dialog.findViewById(R.id.popup_alert_3);
        final AppCompatRadioButton popup_alert_4 = (AppCompatRadioButton) dialog.findViewById(R.id.popup_alert_4);
        final AppCompatRadioButton popup_alert_5 = (AppCompatRadioButton) dialog.findViewById(R.id.popup_alert_5);
        final AppCompatRadioButton popup_alert_6 = (AppCompatRadioButton) dialog.findViewById(R.id.popup_alert_6);

        // Turns the checked reason into an id "1" to "6", kept in popup_rb_val for the request.
        popup_alert_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.popup_alert_1:
                        popup_rb_val = "1";
                        break;
                    case R.id.popup_alert_2:
                        popup_rb_val = "2";
                        break;
                    case R.id.popup_alert_3:
                        popup_rb_val = "3";
                        break;
                    case R.id.popup_alert_4:
                        popup_rb_val = "4";
                        break;
                    case R.id.popup_alert_5:
                        popup_rb_val = "5";
                        break;
                    case R.id.popup_alert_6:
                        popup_rb_val = "6";
                        break;
                    default:
                        break;
                }
            }
        });
        ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button popup_submit_btn = (Button) dialog.findViewById(R.id.popup_submit_btn);
        popup_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The free text is trimmed and may be empty; only the choice of a reason is
                // required.
                String popup_tell_us_more_val = popup_tellus_more_tv.getText().toString().trim();
                // The check reads the buttons directly; since checking any of them runs the group
                // listener, popup_rb_val is already set whenever this passes. Without a choice a
                // toast asks for one and the dialog stays open.
                if (popup_alert_1.isChecked() || popup_alert_2.isChecked() || popup_alert_3.isChecked() || popup_alert_4.isChecked() || popup_alert_5.isChecked()
                        || popup_alert_6.isChecked()) {

                    dialog.dismiss();
                    initVolleyCallback();
                    mVolleyService = new VolleyService(mResultCallback, mContext);
                    // A DELETE to the base URL plus user_id plus ".json"; the response branch
                    // routes on this URL.
                    delete_acccount_url = Config.delete_settings_delete_account + user_id + ".json";
                    HashMap<String, String> sendObj = new HashMap<>();
                    sendObj.put("platform", Config.MOBILEAPP);
                    sendObj.put("auth_token", auth_token);
                    sendObj.put("reason", popup_tell_us_more_val);
                    sendObj.put("reason_id", popup_rb_val);
                    Log.d(TAG, "setting_delete_sendObj:: " + sendObj.keySet());
                    mVolleyService.deleteDataVolley("delete_acccount_url", delete_acccount_url, sendObj);

                } else {
                    Toast.makeText(mContext, "Please choose a reason", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }
    /**
     * Sends all current settings in one PUT; each value comes from the info response unless the
     * user has changed that control since. The save branch of the callback hides the loading popup
     * shown here.
     */
    private void saveChangeApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // The stored URL is the routing key for the save branch of the callback.
        savechange_url = Config.put_settings_save_changes + user_id + ".json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("auth_token", auth_token);
        // Keys use the bracketed user[...] form; age and distance go as the rounded strings stored
        // by the seek bar listeners, or as the defaults 18, 28 and 50 set by the info response.
        sendObj.put("user[age_from]", age_range_from);
        sendObj.put("user[age_to]", age_range_to);
        sendObj.put("user[show_public]", String.valueOf(public_profile_val));
        sendObj.put("user[push_notify]", String.valueOf(push_notifications_val));
        sendObj.put("user[distance]", distance_range);
        // "0" when no type is chosen, otherwise "1" to "3" from the radio group or the id given to
        // callSubmitApi.
        sendObj.put("user[notification_type_id]", email_notifications_rb_val);
        sendObj.put("user[email_subscription]", String.valueOf(email_notifications_val));
        Log.d(TAG, "setting_save_sendObj:: " + sendObj.keySet());
        mVolleyService.putDataVolley("savechange_url", savechange_url, sendObj);

    }
    private void changeEmailApi() {
        // The typed text is a local that shadows the field: user_email keeps the stored address,
        // which the cancel button restores, until a successful change reloads it.
        String user_email = settings_email_et.getText().toString().trim();
        String password = settings_password_et.getText().toString().trim();
        String confirm_password = settings_confirm_password_et.getText().toString().trim();
        // Each tap sets at most one error: the email checks run first, and the password checks
        // only once the email passes.
        if(created_account_with.equalsIgnoreCase("Facebook")) {
            if (user_email.trim().equals("")) {
                settings_email_et.setError("Please fill email Address");
            } else if (!user_email.contains("@") || !user_email.contains(".")) {
                settings_email_et.setError("Please fill valid email Address");
            } else {
                if (password.trim().equals("")) {
                    settings_password_et.setError("Please fill password");
                } else if (confirm_password.isEmpty() || !confirm_password.equalsIgnoreCase(password)) {
                    settings_confirm_password_et.setError("Please fill confirm password");
                } else {

                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
                    initVolleyCallback();
                    mVolleyService = new VolleyService(mResultCallback, mContext);
                    // A POST to the base URL plus user_id plus "/update_email.json"; the
                    // callback's email branch routes on this string.
                    change_email_url = Config.post_settings_change_email + user_id + "/" + "update_email.json";
                    HashMap<String, String> sendObj = new HashMap<>();
                    sendObj.put("user[email]", user_email);
                    sendObj.put("platform", Config.MOBILEAPP);
                    sendObj.put("auth_token", auth_token);
                  if(created_account_with.equalsIgnoreCase("Facebook")) {
                        sendObj.put("user[password]", password);
                        sendObj.put("user[password_confirmation]", confirm_password);
                    }
                    Log.d(TAG, "change_emailsendObj:: " + sendObj.keySet());
                    mVolleyService.postDataVolley("change_email_url", change_email_url, sendObj);
                }
            }
        } else {
            // Other accounts skip the password checks and send only the email, platform and token.
            if (user_email.trim().equals("")) {
                settings_email_et.setError("Please fill email Address");
            } else if (!user_email.contains("@") || !user_email.contains(".")) {
                settings_email_et.setError("Please fill valid email Address");
            } else {
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
                initVolleyCallback();
                mVolleyService = new VolleyService(mResultCallback, mContext);
                change_email_url = Config.post_settings_change_email + user_id + "/" + "update_email.json";
                HashMap<String, String> sendObj = new HashMap<>();
                sendObj.put("user[email]", user_email);
                sendObj.put("platform", Config.MOBILEAPP);
                sendObj.put("auth_token", auth_token);
                if(created_account_with.equalsIgnoreCase("Facebook")) {
                    sendObj.put("user[password]", password);
                    sendObj.put("user[password_confirmation]", confirm_password);
                }
                Log.d(TAG, "change_emailsendObj:: " + sendObj.keySet());
                mVolleyService.postDataVolley("change_email_url", change_email_url, sendObj);
            }
        }

    }
    /**
     * Builds a fresh IResult and stores it in mResultCallback; each request method calls this
     * right before creating its VolleyService, which receives the new instance.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                // Null or empty bodies are ignored, which leaves any loading popup showing.
                if (response == null || response.isEmpty()) {
                    return;
                }
                try {

                    // Branches are tried in order and the first URL field equal to requestType,
                    // ignoring case, wins; a JSONException or NumberFormatException from any
                    // branch ends in the outer catch below.
                    if (requestType.equalsIgnoreCase(emailnotificationtypesListUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        JSONObject mJsonObject = new JSONObject(response);
                        String status = mJsonObject.optString("success");

                        JSONArray mJsonArr = mJsonObject.optJSONArray("data");
                        // An empty data array leaves the current list and adapter untouched;
                        // otherwise the list is cleared before refilling, so repeated info reloads
                        // do not duplicate entries.
                        if (mJsonArr.length() > 0) {
                            if (homeOurDatesListPojoArrayList.size() > 0) {
                                homeOurDatesListPojoArrayList.clear();
                            }
                            // Each entry keeps only the id and the name; missing keys become empty
                            // strings through optString.
                            for (int index = 0; index < mJsonArr.length(); index++) {
                                HomeOurDatesListPojo homeOurDatesListPojo = new HomeOurDatesListPojo();
                                JSONObject dataObj = mJsonArr.getJSONObject(index);
                                homeOurDatesListPojo.setId(dataObj.optString("id"));
                                homeOurDatesListPojo.setName(dataObj.optString("name"));
                                homeOurDatesListPojoArrayList.add(homeOurDatesListPojo);
                            }
                            settingsEmailNotificationListAdapter.notifyDataSetChanged();
                        }
                    } else if(requestType.equalsIgnoreCase(dramerenScoreUrl)){
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        JSONObject mJsonObject = new JSONObject(response);

                        String status = mJsonObject.optString("success");
                        String score = mJsonObject.optString("score");
                        JSONObject profileImageObj = mJsonObject.optJSONObject("profile_image");
                        // profile_image is optional; when it is absent the url becomes "" instead
                        // of failing.
                        String profile_image = profileImageObj != null ? profileImageObj.optString("url") : "";

                        JSONObject quickUpdateObj = new JSONObject();
                        quickUpdateObj.put("drameren_score",score);
                        quickUpdateObj.put("profile_img",profile_image);

                        // The score must be an integer string: "72" sets the bar to 72 and the
                        // text to "72%", while "72.5" or "" makes parseInt throw and the outer
                        // catch leaves the bar unchanged.
                        browse_progressBar.setProgress(Integer.parseInt(score));
                        browse_progressBar_value.setText(score+"%");

                    }
                    else if (requestType.equalsIgnoreCase(change_email_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {

                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");

                            // On success the form collapses and the info is reloaded so the field,
                            // the text and the confirmation flags follow the server; on failure
                            // the server's msg is shown and the form stays open for another try.
                            if (status.equalsIgnoreCase("true")) {
                                Toast.makeText(mContext, "You will receive an email with instructions for how to confirm your new email address in a few minutes.", Toast.LENGTH_SHORT).show();
                                settings_email_ll.setVisibility(View.GONE);
                                settings_email_tv.setVisibility(View.VISIBLE);
                                settings_email_et.setVisibility(View.GONE);
                                settings_password_et.setVisibility(View.GONE);
                                settings_confirm_password_et.setVisibility(View.GONE);
                                callGetMyInfoApi();

                            } else {
                                String msg = mJsonObject.optString("msg");
                                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(savechange_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {

                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");

                            // On success the stored login data is rebuilt: age and distance come
                            // from the response's data object, each other listed key is copied
                            // from the stored JSON, and the result is saved under
                            // SHARED_LOGIN_USER_DATA.
                            if (status.equalsIgnoreCase("true")) {
                                Toast.makeText(mContext, "User info successfully updated", Toast.LENGTH_SHORT).show();
                                settingsUpdated = true;
                                JSONObject dataObject = mJsonObject.optJSONObject("data");
                                userData = new JSONObject();
                                // Re-parses user_data, the string loaded in onCreate, so the
                                // copied keys come from that snapshot, not from anything saved
                                // since.
                                userDataObj = new JSONObject(user_data);
                                try {
                                    userData.put("age_from", dataObject.optString("age_from"));
                                    userData.put("age_to", dataObject.optString("age_to"));
                                    userData.put("distance", dataObject.optString("distance"));
                                    userData.put("first_name", userDataObj.optString("first_name"));
                                    userData.put("last_name", userDataObj.optString("last_name"));
                                    userData.put("user_id", userDataObj.optString("user_id"));
                                    userData.put("gender", userDataObj.optString("gender"));
                                    userData.put("email", userDataObj.optString("email"));
                                    userData.put("mobile", userDataObj.optString("mobile"));
                                    userData.put("age", userDataObj.optString("age"));
                                    userData.put("dob", userDataObj.optString("dob"));
                                    userData.put("about", userDataObj.optString("about"));
                                    userData.put("education", userDataObj.optString("education"));
                                    userData.put("profile_complete", userDataObj.optString("profile_complete"));
                                    userData.put("valid_email", userDataObj.optString("valid_email"));
                                    userData.put("paid_user", userDataObj.optString("paid_user"));
                                    userData.put("profile_image", userDataObj.optString("profile_image"));
                                    userData.put("zipcode", userDataObj.optString("zipcode"));
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_LOGIN_USER_DATA, userData.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Navigation runs as a Runnable posted to this thread's Looper,
                                // after the current callback returns; it first flushes pending
                                // transactions so the replace is applied on top of them.
                                Handler mHandler = new Handler();
                                Runnable mPendingRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().getSupportFragmentManager().executePendingTransactions();
                                        Fragment frg;
                                        // Gender "male" in any case gets MessagesFragment;
                                        // anything else, including empty, gets
                                        // MessagesFragmentFemale, and the replace is added to the
                                        // back stack.
                                        if (userDataObj.optString("gender").equalsIgnoreCase("male")) {
                                            frg = new MessagesFragment();
                                        } else {
                                            frg = new MessagesFragmentFemale();
                                        }
                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                        ft.setCustomAnimations(R.anim.slide_out, R.anim.slide_in);
                                        ft.replace(R.id.frame, frg);
                                        ft.addToBackStack(null);
                                        ft.commit();
                                        ImageView global_messages_icon_iv = (ImageView) getActivity().findViewById(R.id.global_messages_icon_iv);
                                        ImageView global_gender_icon_iv = (ImageView) getActivity().findViewById(R.id.global_gender_icon_iv);
                                        ImageView global_identity_icon_iv = (ImageView) getActivity().findViewById(R.id.global_identity_icon_iv);
                                        ImageView global_multiple_screen_iv = (ImageView) getActivity().findViewById(R.id.global_multiple_screen_iv);
                                        // Resets the global bar icons to their plain or gray
                                        // states; for "female" in any case only the identity icon
                                        // changes, and for any other gender the multi-screen icon
                                        // changes too.
                                        global_messages_icon_iv.setImageDrawable(getResources().getDrawable(R.drawable.message_icon));
                                        global_gender_icon_iv.setImageDrawable(getResources().getDrawable(R.drawable.gender_icon_gray));
                                        if (userDataObj.optString("gender").equalsIgnoreCase("FeMALE")) {
                                            global_identity_icon_iv.setImageDrawable(getResources().getDrawable(R.drawable.boy_waving_gray));
                                        } else {
                                            global_multiple_screen_iv.setImageDrawable(getResources().getDrawable(R.drawable.multi_screen_icon_gray));
                                            global_identity_icon_iv.setImageDrawable(getResources().getDrawable(R.drawable.girl_waving_gray));
                                        }

                                    }
                                };
                                if (mPendingRunnable != null) {
                                    mHandler.post(mPendingRunnable);
                                }
                            } else {
                                Toast.makeText(mContext, "false", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(delete_acccount_url)) {
                        try {

                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            // On success FACEBOOKLOGEDIN is set to "false" and a QuickBlox login
                            // starts with the stored email and the shared password, which begins
                            // the chat-user steps in initQBCallBack. Any other status shows a
                            // "false" toast.
                            if (status.equalsIgnoreCase("true")) {
                                Toast.makeText(mContext, "Account deleted successfully", Toast.LENGTH_SHORT).show();

                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.FACEBOOKLOGEDIN, "false");

                                    QBUser qbUser = new QBUser();
                                    qbUser.setEmail(userDataObj.optString("email"));
                                    qbUser.setPassword(QuickBloxCustomClass.QBPassword);
                                    QBLogin(qbUser,true);

                            } else {
                                Toast.makeText(mContext, "false", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (requestType.equalsIgnoreCase(myinfoUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        JSONObject mJsonObject = new JSONObject(response);
                        String status = mJsonObject.optString("success");
                        // getJSONObject throws when data is missing, which sends control to the
                        // outer catch before any view is filled. The local user_id shadows the
                        // field, so the id used in request URLs is not changed by this response.
                        JSONObject dataObj = mJsonObject.getJSONObject("data");
                        String user_id = dataObj.optString("id");
                        String user_name = dataObj.optString("first_name");
                        // Stored in the field, not a local, so the cancel button can restore it
                        // later.
                        user_email = dataObj.optString("email");
                        settings_email_et.setText(user_email);
                        settings_email_tv.setText(user_email);
                        distance_range = dataObj.optString("distance");
                        String notification_type_id = dataObj.optString("notification_type_id");
                        age_range_to = dataObj.optString("age_to");
                        age_range_from = dataObj.optString("age_from");
                        String show_public = dataObj.optString("show_public");
                        String push_notify = dataObj.optString("push_notify");
                        valid_email = dataObj.optString("valid_email");
                        confirmed_at = dataObj.optString("confirmed_at");
                        subscription_remaining_days = dataObj.optString("subscription_remaining_days");
                        created_account_with = dataObj.optString("created_account_with");
                        String allow_autorenewal_cancellation = dataObj.optString("allow_autorenewal_cancellation");
                        // The cancel-subscription button is shown only when the server allows it.
                        if(allow_autorenewal_cancellation.equalsIgnoreCase("true")) {
                            settings_cancel_subscription_btn.setVisibility(View.VISIBLE);
                        } else {
                            settings_cancel_subscription_btn.setVisibility(View.GONE);
                        }
                       String email_subscription = dataObj.optString("email_subscription");
                        // Each switch is set from the server value; when the value is not "true"
                        // the boolean is left for onCheckedChanged to clear if the switch changes
                        // state.
                        if (email_subscription.equalsIgnoreCase("true")) {
                            settings_email_notifications_sc.setChecked(true);
                            email_notifications_val = true;
                        } else {
                            settings_email_notifications_sc.setChecked(false);
                        }
                        // A distance of "0", "null" or empty falls back to 50 for the bar, the
                        // label and the value that is saved.
                        if (distance_range.equalsIgnoreCase("0") || distance_range == null || distance_range == "null" || distance_range.equalsIgnoreCase("null") || distance_range.isEmpty()) {
                            browse_distance_seekbar_sb.setValue(Float.parseFloat("50"));
                            browse_distance_value.setText("50");
                            distance_range = "50";
                        } else {
                            browse_distance_seekbar_sb.setValue(Float.parseFloat(distance_range));
                            browse_distance_value.setText(distance_range);
                        }

                        // If either age bound is missing, "null", empty or "0", both fall back to
                        // 18 and 28; otherwise the pair must parse as floats or the outer catch
                        // stops the branch here.
                        if (age_range_from == null || age_range_from == "null" || age_range_from.equalsIgnoreCase("null") || age_range_from.equalsIgnoreCase("") || age_range_from.equalsIgnoreCase("0")
                                || age_range_to == null || age_range_to == "null" || age_range_to.equalsIgnoreCase("null") || age_range_to.equalsIgnoreCase("") || age_range_to.equalsIgnoreCase("0")) {
                            browse_age_range_seekbar_sb.setValue(Float.parseFloat("18"), Float.parseFloat("28"));
                            browse_age_value.setText("18-28");
                            age_range_from = "18";
                            age_range_to = "28";
                        } else {
                            browse_age_value.setText(age_range_from + "-" + age_range_to);
                            browse_age_range_seekbar_sb.setValue(Float.parseFloat(age_range_from), Float.parseFloat(age_range_to));
                        }
                        if (show_public.equalsIgnoreCase("true")) {
                            settings_public_profile_sc.setChecked(true);
                            public_profile_val = true;
                        } else {
                            settings_public_profile_sc.setChecked(false);
                        }
                        if (push_notify.equalsIgnoreCase("true")) {
                            settings_push_notifications_sc.setChecked(true);
                            push_notifications_val = true;
                        } else {
                            settings_push_notifications_sc.setChecked(false);
                        }

                       // Checking a button inside the RadioGroup fires the group listener from
                       // initViews, which rewrites email_notifications_rb_val. For "0", no button
                       // is checked, so the field keeps its "0" from initViews. Any value other
                       // than "0" to "3", including empty, checks the first button.
                       if (notification_type_id.equalsIgnoreCase("0")) {
                            settings_email_notification_all_notification_rb.setChecked(false);
                           settings_email_notification_important_notification_rb.setChecked(false);
                           settings_email_notification_security_and_privacy_rb.setChecked(false);
                        } else if (notification_type_id.equalsIgnoreCase("1")) {
                            settings_email_notification_all_notification_rb.setChecked(true);
                            settings_email_notification_important_notification_rb.setChecked(false);
                            settings_email_notification_security_and_privacy_rb.setChecked(false);
                        } else if (notification_type_id.equalsIgnoreCase("2")) {
                            settings_email_notification_all_notification_rb.setChecked(false);
                            settings_email_notification_important_notification_rb.setChecked(true);
                            settings_email_notification_security_and_privacy_rb.setChecked(false);
                        } else if (notification_type_id.equalsIgnoreCase("3")) {
                            settings_email_notification_all_notification_rb.setChecked(false);
                            settings_email_notification_important_notification_rb.setChecked(false);
                            settings_email_notification_security_and_privacy_rb.setChecked(true);
                        } else {
                           settings_email_notification_all_notification_rb.setChecked(true);
                           settings_email_notification_important_notification_rb.setChecked(false);
                           settings_email_notification_security_and_privacy_rb.setChecked(false);

                       }

                        // Only a success of exactly "true" goes on to attach the listeners and the
                        // adapter and to load the notification types; the controls above are
                        // filled either way.
                        if (status.equals("true")) {
                            workArea();
                            callGetEmailNotificationTypesApi();
                        }
                    }
                    else if (requestType.equalsIgnoreCase(cancel_subscription_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {

                            JSONObject mJsonObject = new JSONObject(response);
                            Log.d("cancel_subcription::", response);
                            String status = mJsonObject.optString("success");
                            String msg = mJsonObject.optString("email");

                            if (status.equalsIgnoreCase("true")) {
                                Toast.makeText(mContext, "Your Subscription is cancelled successfully ", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, status, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void notifyError(String requestType, VolleyError error) {
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                Log.d("TAG", "Volley requester00 " + requestType);
                Log.d("TAG", "Volley JSON error " + "That didn't work!");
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

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {

            }
        };
    }

    /**
     * Builds a full-screen, non-cancelable popup with the given title; the description and the
     * cancel button are hidden, so only close and OK act. It returns the input field's text as
     * read before the dialog is shown. The mContext parameter and the local dialog shadow the
     * fields.
     */
    public String showSwipeAlertPopup(Context mContext, String title, String description) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.swipe_alert_popup_window);
        dialog.setCancelable(false);
        TextView title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);
        title_tv.setText(title);
        TextView description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);
        description_tv.setVisibility(View.GONE);
        description_tv.setText(description);
        ImageView  popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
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
        popup_cancel_btn.setVisibility(View.GONE);
        EditText puNo = (EditText) dialog.findViewById(R.id.popup_value_et);
        description_tv.setText(description);
        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // After dismissing the popup, OK opens a mail composer through ACTION_VIEW on a
                // mailto URI with a fixed subject.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("mailto:" + "support@appsupport.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Cancel my Trial Subscription");
                startActivity(intent);
            }
        });

        String puNumber = puNo.getText().toString().trim();

        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        return puNumber;
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    //QuickBlox
    private void QBLogin(final QBUser qbUser, boolean direct){
        initQBCallBack();
        quickBloxCustomClass = new QuickBloxCustomClass(mQBResultCallback,mContext);
        if(direct){
            quickBloxCustomClass.manageSessionQuickBlox();
            quickBloxCustomClass.initializeQuickBlox();
            quickBloxCustomClass.manageHTTPRequestSetting();
        }
        quickBloxCustomClass.loginQBUser("QBLogin",qbUser);
    }
    private void QBDeleteUser(int qbUserId){
        // Uses the instance that QBLogin created, so it can only run after QBLogin; its result
        // comes back under "QBDelete".
        quickBloxCustomClass.deleteQBUser("QBDelete",qbUserId);
    }
    private void initQBCallBack() {
        // These callbacks drive the cleanup after deletion: a "QBLoginToChat" success deletes the
        // chat user held in SignupActivityStepTwo.qbUserForUpdateChatId, and a "QBDelete" success
        // finishes the activity.
        mQBResultCallback = new IQuickBloxResult() {
            @Override
            public void notifySuccess(String requestType,QBUser qbUser) {
                // User results change nothing here, a successful "QBLogin" included.
                if(qbUser!=null) {
                    if (!requestType.equalsIgnoreCase("QBRegister") && !requestType.equalsIgnoreCase("QBLogin")) {
                        if (requestType.equalsIgnoreCase("QBDelete")) {
                        }
                    }
                }
            }

            @Override
            public void notifySuccessObject(String requestType,Object object) {
                if (requestType.equalsIgnoreCase("QBDelete")) {
                    // Finishing the host activity closes the settings screen once the chat user is
                    // deleted.
                    getActivity().finish();
                }else if(requestType.equalsIgnoreCase("QBLoginToChat")){
                    // Deletes by the id of the chat user kept in SignupActivityStepTwo; the delete
                    // result then comes back under "QBDelete".
                    QBDeleteUser(SignupActivityStepTwo.qbUserForUpdateChatId.getId());
                }
            }

            @Override
            public void notifyError(String requestType,QBResponseException error) {
                // A failed login or chat login still goes on to delete the chat user signed in
                // last, if there is one. A failed delete is not tried again: the activity finishes
                // as after a successful one.
                if (requestType.equalsIgnoreCase("QBDelete") || SignupActivityStepTwo.qbUserForUpdateChatId == null) {
                    getActivity().finish();
                } else {
                    QBDeleteUser(SignupActivityStepTwo.qbUserForUpdateChatId.getId());
                }
            }
            @Override
            public void notifyRegistrationError(String requestType,QBResponseException error,String email) {
            }
        };
    }
//QuickBlox end

}
