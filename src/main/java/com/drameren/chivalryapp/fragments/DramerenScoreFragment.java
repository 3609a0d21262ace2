/*
 * Shows a slide-down popup that rates how complete the signed-in user's profile is. onCreate reads
 * the auth token, user id and stored login data from preferences. onCreateView inflates and wires
 * the rows, then sends two GET requests through VolleyService: one for the overall score and one
 * for the user's profile record. Both requests share one loading dialog and report to an IResult
 * built by initVolleyCallback, which picks the score or profile branch by comparing the request
 * type with URL fields saved when each request was sent. Tapping a row replaces this fragment in
 * the activity's frame container with another screen.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.jaygoo.widget.RangeSeekBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup fragment that fetches the user's overall drameren score and profile data, then marks each
 * scoring row with a pink tick (earned) or grey tick (not earned) and its percentage.
 */
public class DramerenScoreFragment extends Fragment implements View.OnClickListener {
   /**
    * Argument keys that newInstance uses to store its two strings and that onCreate uses to read
    * them back.
    */
   private static final String ARG_PARAM1 = "param1";
   private static final String ARG_PARAM2 = "param2";
   RangeSeekBar browse_age_range_seekbar_sb;
   RangeSeekBar browse_distance_seekbar_sb;
   /**
    * Each request method overwrites this, so after onCreateView it holds the service created for
    * the profile request.
    */
   VolleyService mVolleyService;
   /**
    * initVolleyCallback rebuilds this before each request, so each VolleyService gets its own
    * callback instance; both instances run the same parsing code against the same views.
    */
   IResult mResultCallback = null;
   private Context mContext;
   private SettingsFragment.OnFragmentInteractionListener mListener;
   /**
    * Saved when the score request is sent; the callback routes a reply to the score branch when
    * its request type matches this string, ignoring case.
    */
   private String dramerenScoreUrl;
   /**
    * Plays the same role as dramerenScoreUrl for the profile request: it is set before sending and
    * matched in the callback.
    */
   private String myinfoUrl;
   private String mParam1;
   private String mParam2;
   private View view;
   /**
    * One dialog per fragment, created in onCreate and passed to every showGifPopup call, so both
    * requests show and hide the same loading popup.
    */
   private Dialog dialog;
   private ProgressBar score_progressBar;
   private TextView score_progressBar_value;
   private ImageView popup_close_iv;
   private ImageView score_profile_iv;
   private ImageView score_invite_iv;
   private ImageView score_message_iv;
   private ImageView score_location_iv;
   private ImageView score_education_iv;
   private ImageView score_occupation_iv;
   private ImageView score_aboutme_iv;
   private ImageView score_goals_iv;

   private ImageView score_gallery_iv;
   private ImageView score_video_iv;
   private LinearLayout parent_layout_ll;

   private LinearLayout score_profile_ll;
   private LinearLayout score_invite_ll;
   private LinearLayout score_message_ll;
   private LinearLayout score_location_ll;
   private LinearLayout score_education_ll;
   private LinearLayout score_occupation_ll;
   private LinearLayout score_aboutme_ll;
   private LinearLayout score_goals_ll;
   private LinearLayout score_gallery_ll;
   private LinearLayout score_video_ll;

   private TextView score_video_percent_tv;
   private TextView score_gallery_percent_tv;
   private TextView score_goals_percent_tv;
   private TextView score_aboutme_percent_tv;
   private TextView score_occupation_percent_tv;
   private TextView score_education_percent_tv;
   private TextView score_location_percent_tv;
   private TextView score_message_percent_tv;
   private TextView score_invite_percent_tv;
   /**
    * Unlike the other rows, the profile row writes its percentage here; it has no separate percent
    * view.
    */
   private TextView score_profile_tv;
   /**
    * The invite and message rows also get their label text rewritten with the current count, for
    * example "(7/10)".
    */
   private TextView score_invite_tv;
   private TextView score_message_tv;
   private String user_id;
   private String user_data;
   private JSONObject userDataObj;
   /**
    * Gender from the stored login data; it decides which messages and browse screens open on
    * click. The invite row label uses the gender in the fetched profile instead.
    */
   private String userGender;
   /**
    * Sent with both requests as the auth_token query parameter.
    */
   private String auth_token;

   /**
    * Packs both strings into the arguments bundle so they survive fragment recreation; onCreate
    * copies them into mParam1 and mParam2.
    */
   public static DramerenScoreFragment newInstance(String param1, String param2) {
      DramerenScoreFragment fragment = new DramerenScoreFragment();
      Bundle args = new Bundle();
      args.putString(ARG_PARAM1, param1);
      args.putString(ARG_PARAM2, param2);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The activity is the context for preferences, resources, the dialog and alerts for the rest
      // of the fragment's life.
      mContext = getActivity();
      dialog = new Dialog(mContext);
      auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
      // The user id becomes part of the profile URL path in callGetMyInfoApi.
      user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);
      if (getArguments() != null) {
         mParam1 = getArguments().getString(ARG_PARAM1);
         mParam2 = getArguments().getString(ARG_PARAM2);
      }
      // Stored login data is a JSON string; if it does not parse, the exception is only printed
      // and userDataObj and userGender stay null.
      user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_USER_DATA);
      try {
         userDataObj = new JSONObject(user_data);
         // optString yields an empty string when the gender key is missing.
         userGender = userDataObj.optString("gender");
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      view = inflater.inflate(R.layout.drameren_score_popup, container, false);
      // initViews must run before the requests so that every view the callback writes to has
      // already been looked up.
      initViews();
      workArea();
      // Each callback branch writes only its own views, so the final popup does not depend on
      // which reply is handled first.
      callGetDramerenScoreApi();
      callGetMyInfoApi();
      return view;
   }

   /**
    * Looks up the views in the inflated layout, registers this fragment as the click listener for
    * the close icon and each of the ten rows, and starts the slide-down animation on the outer
    * layout.
    */
   private void initViews() {
      score_progressBar = (ProgressBar) view.findViewById(R.id.score_progressBar);
      score_progressBar_value = (TextView) view.findViewById(R.id.score_progressBar_value);
      popup_close_iv = (ImageView) view.findViewById(R.id.popup_close_iv);
      score_invite_iv = (ImageView) view.findViewById(R.id.score_invite_iv);
      score_profile_iv = (ImageView) view.findViewById(R.id.score_profile_iv);
      score_message_iv = (ImageView) view.findViewById(R.id.score_message_iv);

      score_location_iv = (ImageView) view.findViewById(R.id.score_location_iv);
      score_education_iv = (ImageView) view.findViewById(R.id.score_education_iv);
      score_occupation_iv = (ImageView) view.findViewById(R.id.score_occupation_iv);

      score_aboutme_iv = (ImageView) view.findViewById(R.id.score_aboutme_iv);
      score_goals_iv = (ImageView) view.findViewById(R.id.score_goals_iv);
      score_video_iv = (ImageView) view.findViewById(R.id.score_video_iv);
      score_gallery_iv = (ImageView) view.findViewById(R.id.score_gallery_iv);


      score_profile_ll = (LinearLayout) view.findViewById(R.id.score_profile_ll);
      score_invite_ll = (LinearLayout) view.findViewById(R.id.score_invite_ll);
      score_message_ll = (LinearLayout) view.findViewById(R.id.score_message_ll);
      score_location_ll = (LinearLayout) view.findViewById(R.id.score_location_ll);
      score_education_ll = (LinearLayout) view.findViewById(R.id.score_education_ll);
      score_occupation_ll = (LinearLayout) view.findViewById(R.id.score_occupation_ll);
      score_aboutme_ll = (LinearLayout) view.findViewById(R.id.score_aboutme_ll);
      score_goals_ll = (LinearLayout) view.findViewById(R.id.score_goals_ll);
      score_video_ll = (LinearLayout) view.findViewById(R.id.score_video_ll);
      score_gallery_ll = (LinearLayout) view.findViewById(R.id.score_gallery_ll);

      // Every row routes to onClick, which picks the destination by view id.
      score_profile_ll.setOnClickListener(this);
      score_invite_ll.setOnClickListener(this);
      score_message_ll.setOnClickListener(this);
      score_location_ll.setOnClickListener(this);
      score_education_ll.setOnClickListener(this);
      score_occupation_ll.setOnClickListener(this);
      score_aboutme_ll.setOnClickListener(this);
      score_goals_ll.setOnClickListener(this);
      score_video_ll.setOnClickListener(this);
      score_gallery_ll.setOnClickListener(this);


      score_profile_tv = (TextView) view.findViewById(R.id.score_profile_tv);
      score_invite_tv = (TextView) view.findViewById(R.id.score_invite_tv);
      score_invite_percent_tv = (TextView) view.findViewById(R.id.score_invite_percent_tv);
      score_message_tv = (TextView) view.findViewById(R.id.score_message_tv);
      score_message_percent_tv = (TextView) view.findViewById(R.id.score_message_percent_tv);
      score_location_percent_tv = (TextView) view.findViewById(R.id.score_location_percent_tv);
      score_education_percent_tv = (TextView) view.findViewById(R.id.score_education_percent_tv);
      score_occupation_percent_tv = (TextView) view.findViewById(R.id.score_occupation_percent_tv);
      score_aboutme_percent_tv = (TextView) view.findViewById(R.id.score_aboutme_percent_tv);
      score_goals_percent_tv = (TextView) view.findViewById(R.id.score_goals_percent_tv);
      score_video_percent_tv = (TextView) view.findViewById(R.id.score_video_percent_tv);
      score_gallery_percent_tv = (TextView) view.findViewById(R.id.score_gallery_percent_tv);

      popup_close_iv.setOnClickListener(this);
      // The outer layout is the one animated, so the whole popup slides in as a unit.
      parent_layout_ll = (LinearLayout) view.findViewById(R.id.parent_layout_ll);

      // The animation is loaded from the slide_down resource each time the view is created.
      Animation slide_down = AnimationUtils.loadAnimation(mContext,
            R.anim.slide_down);

      // Start animation
      parent_layout_ll.startAnimation(slide_down);

   }


   private void workArea() {

   }

   /**
    * Shows the loading popup, prepares a fresh callback and service, then sends a GET for the
    * overall score.
    */
   public void callGetDramerenScoreApi() {

      ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
      initVolleyCallback();
      mVolleyService = new VolleyService(mResultCallback, mContext);
      // The query carries the platform and then the auth token; the full string is kept in
      // dramerenScoreUrl for the callback's routing check.
      dramerenScoreUrl = Config.get_drameren_score + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
      // The first argument is a label passed to the service; the callback compares the request
      // type it receives with the URL fields, not with this label.
      mVolleyService.getDataVolley("Drameren score", dramerenScoreUrl);
   }


   /**
    * Follows the same sequence as callGetDramerenScoreApi, but for the user's own profile record.
    */
   private void callGetMyInfoApi() {
      ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
      initVolleyCallback();
      mVolleyService = new VolleyService(mResultCallback, mContext);
      // The user id forms the path before ".json"; for example, a user id of 42 gives the base,
      // then "42.json?auth_token=" and the token, then "&platform=" and the platform value.
      myinfoUrl = Config.get_info_myinfo + user_id + ".json?" + "auth_token=" + auth_token + "&platform=" + Config.MOBILEAPP;
      mVolleyService.getDataVolley("myinfoUrl", myinfoUrl);
   }

   /**
    * Builds the callback that both requests use. On success, string replies are parsed into the
    * rows or the progress bar; on error, it hides the loading popup and shows an alert chosen by
    * the Volley error type.
    */
   void initVolleyCallback() {
      mResultCallback = new IResult() {
         @Override
         public void notifySuccess(String requestType, String response) {
            Log.d("TAG", "Volley requester " + requestType);
            Log.d("TAG", "Volley JSON success" + response);
            JSONObject mJsonObject;
            try {
               // An empty reply skips both branches, including the call that hides the loading
               // popup.
               if (response != null & !response.isEmpty()) {
                  // In the profile branch, each scoring row turns pink with its percentage when
                  // its field is filled in, and grey with a lower or zero percentage otherwise.
                  if (requestType.equalsIgnoreCase(myinfoUrl)) {
                     ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                     mJsonObject = new JSONObject(response);
                     String message = mJsonObject.optString("success");
                     // getJSONObject throws when data is missing, which ends parsing here and
                     // leaves every row as the layout set it.
                     JSONObject dataObj = mJsonObject.getJSONObject("data");
                     String id = dataObj.optString("id");
                     String gender = dataObj.optString("gender");
                     String fname = dataObj.optString("first_name");
                     String favorite_size = dataObj.optString("favorite_size");
                     JSONObject profile_image = dataObj.optJSONObject("profile_image");
                     // A missing profile_image object is treated the same as an empty url.
                     String url = profile_image != null ? profile_image.optString("url") : "";

                     // Any nonempty url earns the full 10%.
                     if (!url.isEmpty()) {
                        score_profile_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                        score_profile_tv.setText("10%");
                     } else {
                        score_profile_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                        score_profile_tv.setText("0%");
                     }

                     // A missing profile_galleries array throws JSONException, so the invite,
                     // location, education, occupation, about, goals and message rows below are
                     // not updated.
                     JSONArray profile_galleriesArr = dataObj.getJSONArray("profile_galleries");
                     // An empty gallery leaves both the gallery row and the video row as the
                     // layout set them.
                     if (profile_galleriesArr.length() > 0) {

                        // More than five items earn 10%: six items give pink and 10%, while
                        // exactly five give grey and 0%.
                        if (profile_galleriesArr.length() > 5) {
                           score_gallery_percent_tv.setText("10%");
                           score_gallery_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                        } else {
                           score_gallery_percent_tv.setText("0%");
                           score_gallery_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                        }

                        // Each non-video item sets the video row grey until the first video, which
                        // sets it pink and stops the loop, so the row ends pink if any item is a
                        // video and grey otherwise. For photo, video, photo: grey after the first
                        // item, pink after the second, then the loop ends.
                        for (int i = 0; i < profile_galleriesArr.length(); i++) {
                           JSONObject imageObj = profile_galleriesArr.getJSONObject(i);
                           String file_type = imageObj.optString("file_type");
                           if (file_type.equalsIgnoreCase("video")) {
                              score_video_percent_tv.setText("10%");
                              score_video_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                              break;
                           } else {
                              score_video_percent_tv.setText("0%");
                              score_video_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           }
                        }
                     }


                     // Female users with a real favorite count get the gentlemen label. Every
                     // other case, including a female with no count, takes the ladies label in the
                     // else branch. The text "null" counts as no value.
                     if ((gender.equalsIgnoreCase("female")) && (!favorite_size.isEmpty() && !favorite_size.equalsIgnoreCase(null) && !favorite_size.equalsIgnoreCase("null"))) {
                        score_invite_tv.setText("Favorite 10 Gentlemen (" + favorite_size + "/10) - ");

                        // Exactly "10" earns pink and 10%. "1" to "9" stay grey and show that many
                        // percent, for example "7" shows 7%. Anything else, such as "12" or an
                        // empty string, shows grey and 0%.
                        if (favorite_size.equalsIgnoreCase("10")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                           score_invite_percent_tv.setText("10%");
                        } else if (favorite_size.equalsIgnoreCase("9")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("9%");
                        } else if (favorite_size.equalsIgnoreCase("8")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("8%");
                        } else if (favorite_size.equalsIgnoreCase("7")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("7%");
                        } else if (favorite_size.equalsIgnoreCase("6")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("6%");
                        } else if (favorite_size.equalsIgnoreCase("5")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("5%");
                        } else if (favorite_size.equalsIgnoreCase("4")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("4%");
                        } else if (favorite_size.equalsIgnoreCase("3")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("3%");
                        } else if (favorite_size.equalsIgnoreCase("2")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("2%");
                        } else if (favorite_size.equalsIgnoreCase("1")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("1%");
                        } else {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("0%");
                        }
                     } else {

                        // When the count is the text "null", the label shows 0/10 rather than
                        // printing that text.
                        if (!favorite_size.equalsIgnoreCase("null") && !favorite_size.equalsIgnoreCase(null)) {
                           score_invite_tv.setText("Invite 10 Ladies (" + favorite_size + "/10) - ");
                        } else {
                           score_invite_tv.setText("Invite 10 Ladies (0/10) - ");
                        }

                        // Uses the same mapping as the female branch: "10" gives pink and 10%, "1"
                        // to "9" give grey with that percent, and anything else gives grey and 0%.
                        if (favorite_size.equalsIgnoreCase("10")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                           score_invite_percent_tv.setText("10%");
                        } else if (favorite_size.equalsIgnoreCase("9")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("9%");
                        } else if (favorite_size.equalsIgnoreCase("8")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("8%");
                        } else if (favorite_size.equalsIgnoreCase("7")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("7%");
                        } else if (favorite_size.equalsIgnoreCase("6")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("6%");
                        } else if (favorite_size.equalsIgnoreCase("5")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("5%");
                        } else if (favorite_size.equalsIgnoreCase("4")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("4%");
                        } else if (favorite_size.equalsIgnoreCase("3")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("3%");
                        } else if (favorite_size.equalsIgnoreCase("2")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("2%");
                        } else if (favorite_size.equalsIgnoreCase("1")) {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("1%");
                        } else {
                           score_invite_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_invite_percent_tv.setText("0%");
                        }
                     }


                     // For location and each field after it, a value counts only when it is
                     // nonempty and not the text "null"; optString returns an empty string for a
                     // missing key.
                     String location = dataObj.optString("location");
                     if (!location.equalsIgnoreCase("null") && location != null && !location.isEmpty()) {
                        score_location_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                        score_location_percent_tv.setText("10%");
                     } else {
                        score_location_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                        score_location_percent_tv.setText("0%");
                     }

                     String last_edu = dataObj.optString("last_edu");
                     if (!last_edu.equalsIgnoreCase("null") && last_edu != null && !last_edu.isEmpty()) {
                        score_education_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                        score_education_percent_tv.setText("10%");
                     } else {
                        score_education_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                        score_education_percent_tv.setText("0%");
                     }

                     String last_occu = dataObj.optString("last_occu");
                     if (!last_occu.equalsIgnoreCase("null") && last_occu != null && !last_occu.isEmpty()) {
                        score_occupation_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                        score_occupation_percent_tv.setText("10%");
                     } else {
                        score_occupation_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                        score_occupation_percent_tv.setText("0%");
                     }

                     String about = dataObj.optString("about");
                     if (!about.equalsIgnoreCase("null") && about != null && !about.isEmpty()) {
                        score_aboutme_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                        score_aboutme_percent_tv.setText("10%");
                     } else {
                        score_aboutme_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                        score_aboutme_percent_tv.setText("0%");
                     }

                     String goals = dataObj.optString("goals");
                     if (!goals.equalsIgnoreCase("null") && goals != null && !goals.isEmpty()) {
                        score_goals_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                        score_goals_percent_tv.setText("10%");
                     } else {
                        score_goals_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                        score_goals_percent_tv.setText("0%");
                     }
                     // The message row is updated only when dialog_ids is present; otherwise it
                     // keeps the layout's text and icon.
                     if (dataObj.has("dialog_ids")) {
                        JSONArray dialogArray = dataObj.getJSONArray("dialog_ids");
                        if (dialogArray.length() > 0) {
                           // Exactly ten dialogs earn pink and 10%. Any other count stays grey and
                           // shows the count as the percent, so 3 dialogs give "(3/10)" and "3%",
                           // and 12 give "(12/10)" and "12%".
                           if (dialogArray.length() == 10) {
                              score_message_tv.setText("Message 10 Singles (" + dialogArray.length() + "/10) - ");
                              score_message_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_pink));
                              score_message_percent_tv.setText("10%");
                           } else {
                              score_message_tv.setText("Message 10 Singles (" + dialogArray.length() + "/10) - ");
                              score_message_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                              score_message_percent_tv.setText(dialogArray.length() + "%");
                           }
                        } else {
                           // An empty array shows "(0/10)" and "0%".
                           score_message_tv.setText("Message 10 Singles (" + dialogArray.length() + "/10) - ");
                           score_message_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tick_grey));
                           score_message_percent_tv.setText(dialogArray.length() + "%");
                        }
                     }


                  } else if (requestType.equalsIgnoreCase(dramerenScoreUrl)) {
                     // The score branch hides the loading popup before parsing, so the popup
                     // closes even when the score is not a number.
                     ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                     mJsonObject = new JSONObject(response);
                     String message = mJsonObject.optString("success");
                     // score must parse as a plain integer for the progress bar, e.g. "45" sets
                     // progress 45 and the label "45%"; any other score, or none (an error reply),
                     // leaves both as they were.
                     String score = mJsonObject.optString("score");
                     // Here profile_image is read from the top level of the score reply, not from
                     // a nested data object.
                     JSONObject profileImageObj = mJsonObject.optJSONObject("profile_image");
                     String profile_image = profileImageObj != null ? profileImageObj.optString("url") : "";

                     JSONObject quickUpdateObj = new JSONObject();
                     quickUpdateObj.put("drameren_score", score);
                     quickUpdateObj.put("profile_img", profile_image);

                     score_progressBar.setProgress(Integer.parseInt(score));
                     score_progressBar_value.setText(score + "%");

                  }
               }
            } catch (JSONException | NumberFormatException e) {
               // Parse failures are only printed; views already set earlier in the same branch
               // keep their new values.
               e.printStackTrace();
            }
         }

         @Override
         public void notifySuccessJson(String requestType, JSONObject response) {
         }

         @Override
         public void notifyError(String requestType, VolleyError error) {
            // Errors hide the shared loading popup before alerting, whichever request failed.
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
            Log.d("TAG", "Volley requester00 " + requestType);
            Log.d("TAG", "Volley JSON error That didn't work!");

            // A ServerError shows "No Response from Server", a TimeoutError shows "Delay from
            // Server" and a NetworkError shows "No Internet Connection"; an error type not listed
            // shows the error's own text.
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

   @Override
   public void onClick(View v) {
      // The close icon goes back through the activity, the invite row opens browse, the message
      // row opens messages, and the other eight rows all open MyInfoFragment.
      switch (v.getId()) {
         case R.id.popup_close_iv:
            // Closes through the activity's back handling rather than removing this fragment
            // directly.
            getActivity().onBackPressed();
            break;
         case R.id.score_profile_ll:
            callMyInfoFragment();
            break;
         case R.id.score_invite_ll:
            callBrowseFragment();
            break;
         case R.id.score_message_ll:
            callMessageFragment();
            break;
         case R.id.score_location_ll:
            callMyInfoFragment();
            break;
         case R.id.score_education_ll:
            callMyInfoFragment();
            break;
         case R.id.score_occupation_ll:
            callMyInfoFragment();
            break;
         case R.id.score_aboutme_ll:
            callMyInfoFragment();
            break;
         case R.id.score_goals_ll:
            callMyInfoFragment();
            break;
         case R.id.score_video_ll:
            callMyInfoFragment();
            break;
         case R.id.score_gallery_ll:
            callMyInfoFragment();
            break;
         default:
            break;
      }
   }

   /**
    * Picks the male or female messages screen by userGender; any value other than "male", ignoring
    * case and including an empty string, opens the female screen.
    */
   private void callMessageFragment() {
      Fragment frag = null;
      if (userGender.equalsIgnoreCase("male")) {
         frag = new MessagesFragment();
      } else {
         frag = new MessagesFragmentFemale();
      }
      // Replaces whatever occupies R.id.frame and records the change on the back stack, so a back
      // press reverses the replacement.
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.frame, frag);
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
   }

   /**
    * Uses the same gender rule as callMessageFragment to choose between the male and female browse
    * screens.
    */
   private void callBrowseFragment() {
      Fragment frag = null;
      if (userGender.equalsIgnoreCase("male")) {
         frag = new BrowseFragmentMale();
      } else {
         frag = new BrowseFragmentFemale();
      }
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.frame, frag);
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
   }

   /**
    * Opens MyInfoFragment in the same frame with no gender choice; eight of the ten rows lead
    * here.
    */
   private void callMyInfoFragment() {
      Fragment frag = new MyInfoFragment();
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.frame, frag);
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
   }


}
