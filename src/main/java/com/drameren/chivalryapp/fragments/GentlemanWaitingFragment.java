/*
 * Shows a paged list of members who invited the signed-in user to dates, plus that user's score
 * bar, and lets the list's items be accepted or disliked. onCreate reads the auth token and user
 * id from preferences, and onCreateView builds the views and adapter and then fires the score
 * request and the page-1 list request. Every request rebuilds mResultCallback, creates a new
 * VolleyService and stores its URL in a field; notifySuccess picks a branch by comparing
 * requestType with those URL fields. The scroll listener, pageNo, pageIsLast and
 * isAboutToEmptyCalled together drive the loading of later pages.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.drameren.chivalryapp.adapters.SingleLadiesListAdapter;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.BrowseSingleMalesListPojo;
import com.drameren.chivalryapp.models.LadiesWaitingListPojo;
import com.drameren.chivalryapp.models.MessagesMemberListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GentlemanWaitingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GentlemanWaitingFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Replaced by initVolleyCallback before each request and handed to that request's new
     * VolleyService; every instance reads the same fragment fields, so any of them handles any
     * response the same way.
     */
    IResult mResultCallback = null;
    VolleyService mVolleyService;
    private Context mContext;
    private String TAG;
    private View view;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Page of invited_datings that was last requested; starts at 1, the scroll listener adds one
     * per load and a failed next-page request takes one back.
     */
    private int pageNo;
    /**
     * Copy of pageNo taken in onPause and written back in onResume. initViews sets both to 1.
     */
    private int new_pageno;
    /**
     * Set when a page comes back with an empty data array and never cleared except by initViews,
     * so once set the scroll listener stops asking for pages.
     */
    private boolean pageIsLast;
    /**
     * Read from shared preferences in onCreate and put into every request URL or post body below.
     */
    private String user_id, auth_token;
    private AppEventsLogger logger;
    private boolean isDebuggable;

    /**
     * One dialog shared by all requests: each call shows the loading popup on it, and each
     * response branch or error hides it again.
     */
    private Dialog dialog;

    /**
     * Holds the last score URL built; notifySuccess matches responses against it.
     */
    private String dramerenScoreUrl;

    /**
     * Each holds the most recent URL built by its request method; a field still null never
     * matches, because equalsIgnoreCase(null) returns false.
     */
    private String gentlemenListUrl, gentlemenWaitingAcceptUrl,
            gentlemenWaitingDislikeUrl;

    /**
     * True while a next-page request is outstanding. The scroll listener sets it, and a non-empty
     * response for page 2 or later, or a failure of that request, clears it. This keeps repeated
     * scroll callbacks at the list end from firing duplicate requests.
     */
    private boolean isAboutToEmptyCalled;
    /**
     * Backing list given to the adapter in initViews and changed only in place (clear and add), so
     * a notifyDataSetChanged call is enough for the adapter to see new rows.
     */
    private ArrayList<BrowseSingleMalesListPojo> browseSingleMalesListPojoArrayList;
    private ArrayList<LadiesWaitingListPojo> ladiesWaitingListPojoArrayList;

    private ArrayList<MessagesMemberListPojo> messagesMemberListPojoArrayList;

    private TextView gentleman_progressBar_value, gentleman_invited_you_tv, gentleman_not_available_tv;
    private RecyclerView gentleman_waiting_list_rv;
    private ProgressBar gentleman_progressBar;
    private Button dash_create_date_btn;
    private LinearLayout gentleman_heart_to_match_ll,gentleman_drameren_score_ll;

    private SingleLadiesListAdapter singleLadiesListAdapter;

    /**
     * Stores both strings in the arguments bundle; onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static GentlemanWaitingFragment newInstance(String param1, String param2) {
        GentlemanWaitingFragment fragment = new GentlemanWaitingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public GentlemanWaitingFragment() {
        // Required empty public constructor
    }

    /**
     * Gathers what the requests need before any view exists: context, analytics logger, build
     * flag, credentials and the popup dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        logger = AppEventsLogger.newLogger(getActivity());

        ApplicationInfo appInfo = mContext.getApplicationInfo();

        // For example, flags with the FLAG_DEBUGGABLE bit set give true; the accept branch then
        // skips all analytics events, so debug builds log nothing.
        isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);

        dialog = new Dialog(mContext);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        ((ImageButton) getActivity().findViewById(R.id.menuLeft)).setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are created fresh on each call, so coming back to this fragment from the back
        // stack reloads the score and the list from page 1.
        view = inflater.inflate(R.layout.fragment_gentleman_waiting, container, false);

        ((ImageButton) getActivity().findViewById(R.id.menuLeft)).setVisibility(View.INVISIBLE);

        // initViews must run first because it creates the adapter that workArea attaches, and the
        // requests come last because their responses write into those views and that adapter.
        initViews();
        workArea();

        // Both requests share one dialog, so the popup is hidden as soon as either of them
        // answers.
        callGetDramerenScoreApi();
        callGetGentlemenWaitingListApi();

        return view;
    }

    private void initViews() {

        // Resetting both counters keeps onResume from restoring an old page number after the view
        // is rebuilt.
        pageNo = new_pageno = 1;
        pageIsLast = false;

        gentleman_progressBar = (ProgressBar) view.findViewById(R.id.gentleman_progressBar);
        gentleman_progressBar_value = (TextView) view.findViewById(R.id.gentleman_progressBar_value);
        gentleman_waiting_list_rv = (RecyclerView) view.findViewById(R.id.gentleman_waiting_list_rv);

        gentleman_invited_you_tv = (TextView) view.findViewById(R.id.gentleman_invited_you_tv);
        gentleman_not_available_tv = (TextView) view.findViewById(R.id.gentleman_not_available_tv);

        gentleman_heart_to_match_ll = (LinearLayout) view.findViewById(R.id.gentleman_heart_to_match_ll);
        gentleman_drameren_score_ll = (LinearLayout) view.findViewById(R.id.gentleman_drameren_score_ll);

        // The score area and the progress bar below both open the same score screen.
        gentleman_drameren_score_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = new DramerenScoreFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replaces the activity's frame container and adds the step to the back stack, so
                // Back returns here and onCreateView reloads the data.
                fragmentTransaction.replace(R.id.frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        gentleman_progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = new DramerenScoreFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // The adapter also receives this fragment, so code holding it can reach the public accept
        // and dislike methods.
        browseSingleMalesListPojoArrayList = new ArrayList<>();
        singleLadiesListAdapter = new SingleLadiesListAdapter(mContext, browseSingleMalesListPojoArrayList, this);
    }

    private void workArea() {

        // Only the last setNestedScrollingEnabled call takes effect, so nested scrolling ends up
        // enabled.
        gentleman_waiting_list_rv.setHasFixedSize(true);
        gentleman_waiting_list_rv.setNestedScrollingEnabled(false);
        gentleman_waiting_list_rv.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        gentleman_waiting_list_rv.setLayoutManager(layoutManager);
        gentleman_waiting_list_rv.setNestedScrollingEnabled(true);
        // Added before the adapter is set; the listener relies on the LinearLayoutManager
        // installed just above.
        gentleman_waiting_list_rv.addOnScrollListener(new ScrollListener());
        gentleman_waiting_list_rv.setAdapter(singleLadiesListAdapter);

    }

    /**
     * Uses the score URL string itself as the key its response is matched by.
     */
    public void callGetDramerenScoreApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        dramerenScoreUrl = Config.get_drameren_score + "?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token;
        mVolleyService.getDataVolley("Drameren score", dramerenScoreUrl);
    }

    /**
     * The page number is part of the URL, so after a newer page is requested only the newer URL
     * matches in notifySuccess and the error handler.
     */
    private void callGetGentlemenWaitingListApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        gentlemenListUrl = Config.base_url + "api/v1/users/" + user_id
                + "/invited_datings.json?platform=" + Config.MOBILEAPP + "&auth_token=" + auth_token
                + "&page=" + pageNo;
        mVolleyService.getDataVolley("GentlemenList", gentlemenListUrl);
    }

    /**
     * Posts the member and dating ids to match_user; the reply shows a toast and, outside debug
     * builds, may log analytics events. The status argument is not sent.
     */
    public void goToGentlemenAccept(String status, String id, String datingId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        gentlemenWaitingAcceptUrl = Config.base_url + "api/v1/users/" + user_id + "/match_user.json";

        Log.d(TAG, "gentlemenWaitingAcceptUrl:: " + gentlemenWaitingAcceptUrl);

        // Form fields for the post; platform is the literal mobileApp here rather than
        // Config.MOBILEAPP.
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("member_id", id);
        sendObj.put("dating_id", datingId);
        sendObj.put("platform", "mobileApp");
        sendObj.put("auth_token", auth_token);

        Log.d(TAG, "Ladies_Accept_dateObj:: member_id=" + id + ", dating_id=" + datingId);
        mVolleyService.postDataVolley("gentlemenWaitingAcceptUrl", gentlemenWaitingAcceptUrl, sendObj);
    }

    /**
     * Posts the dating id to dis_like_date; its reply is handled by the gentlemenWaitingDislikeUrl
     * branch.
     */
    public void callPostBrowseDislikeApi(String dateId) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        gentlemenWaitingDislikeUrl = Config.base_url + "api/v1/users/" + user_id + "/datings/dis_like_date.json";
        HashMap<String, String> sendObj = new HashMap<String, String>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("id", dateId);
        mVolleyService.postDataVolley("Browse Dislike", gentlemenWaitingDislikeUrl, sendObj);
    }

    /**
     * Forwards the uri only when a listener is set; onDetach clears it.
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
     * Builds the shared response handler; the request methods call it again each time before
     * creating their VolleyService.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                // A null or empty body matches no branch, so nothing is parsed.
                if (response != null && !response.isEmpty()) {
                    // Branches are tried in a fixed order against the URL fields, and at most one
                    // runs per response.
                    if (requestType.equalsIgnoreCase(dramerenScoreUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);

                            String status = mJsonObject.optString("success");
                            String score = mJsonObject.optString("score");
                            // optJSONObject returns null when profile_image is absent or not an
                            // object; the url is then empty.
                            JSONObject profileImageObj = mJsonObject.optJSONObject("profile_image");
                            String profile_image = profileImageObj == null ? "" : profileImageObj.optString("url");

                            JSONObject quickUpdateObj = new JSONObject();
                            quickUpdateObj.put("drameren_score", score);
                            quickUpdateObj.put("profile_img", profile_image);

                            // For example, "75" sets the bar to 75 and the label to "75%". optInt
                            // reads "75.0" as 75, and an empty or missing score as 0.
                            gentleman_progressBar.setProgress(mJsonObject.optInt("score"));
                            gentleman_progressBar_value.setText(score + "%");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (requestType.equalsIgnoreCase(gentlemenListUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        String status = "", msg = "";
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("success");
                            JSONArray mJsonArr = mJsonObject.optJSONArray("data");
                            // A non-empty page is added to the list; an empty one marks the end of
                            // the list.
                            if (mJsonArr.length() > 0) {
                                // Page 1 replaces the rows; a later page appends and releases the
                                // scroll guard so the next page can be asked for.
                                if (pageNo < 2) {
                                    if (browseSingleMalesListPojoArrayList.size() > 0) {
                                        browseSingleMalesListPojoArrayList.clear();
                                    }
                                } else {
                                    isAboutToEmptyCalled = false;
                                }

                                for (int i = 0; i < mJsonArr.length(); i++) {
                                    BrowseSingleMalesListPojo browseSingleMalesListPojo
                                            = new BrowseSingleMalesListPojo();

                                    // getJSONObject throws JSONException for a non-object element,
                                    // and the catch below then stops parsing the rest of the page.
                                    JSONObject dateObj = mJsonArr.getJSONObject(i);
                                    // Date fields are filled in before the user check, but a
                                    // skipped item is never added, so they are dropped with it.
                                    browseSingleMalesListPojo.setDateId(dateObj.optString("id"));
                                    browseSingleMalesListPojo.setDateTitle(dateObj.optString("title"));
                                    browseSingleMalesListPojo.setDateDescription(dateObj.optString("description"));
                                    browseSingleMalesListPojo.setDateMatches(dateObj.optString("matches"));

                                    // A missing "image" or "profile_image" object leaves that url
                                    // empty; an item without its "user" object is skipped.
                                    JSONObject dateImageObj = dateObj.optJSONObject("image");

                                    browseSingleMalesListPojo.setDateImage(dateImageObj == null ? "" : dateImageObj.optString("url"));

                                    JSONObject userObj = dateObj.optJSONObject("user");
                                    if (userObj == null) {
                                        continue;
                                    }

                                    browseSingleMalesListPojo.setId(userObj.optString("id"));
                                    browseSingleMalesListPojo.setFirst_name(userObj.optString("first_name"));
                                    browseSingleMalesListPojo.setLast_name(userObj.optString("last_name"));
                                    browseSingleMalesListPojo.setAge(userObj.optString("age"));
                                    browseSingleMalesListPojo.setDistance(userObj.optString("distance"));
                                    browseSingleMalesListPojo.setDrameren_score(userObj.optString("drameren_score"));
                                    JSONObject userImageObj = userObj.optJSONObject("profile_image");
                                    browseSingleMalesListPojo.setImage(userImageObj == null ? "" : userImageObj.optString("url"));

                                    browseSingleMalesListPojo.setLatitude(userObj.optString("lat"));
                                    browseSingleMalesListPojo.setLongitude(userObj.optString("long"));
                                    browseSingleMalesListPojo.setOccupation(userObj.optString("occupation"));
                                    browseSingleMalesListPojo.setEducation(userObj.optString("education"));
                                    browseSingleMalesListPojo.setEmail(userObj.optString("email"));
                                    browseSingleMalesListPojo.setAbout(userObj.optString("about"));


                                    // A user without profile_galleries gets no pictures, and a
                                    // gallery entry without a file adds none.
                                    JSONArray profileImageArr = userObj.optJSONArray("profile_galleries");
                                    ArrayList<String> arrImg = new ArrayList<String>();
                                    // The null check in the loop condition makes a missing gallery
                                    // array behave like an empty one.
                                    for (int j = 0; profileImageArr != null && j < profileImageArr.length(); j++) {
                                        JSONObject profileobj = profileImageArr.getJSONObject(j);
                                        JSONObject fileobj = profileobj.optJSONObject("file");
                                        // Set on every entry, so the item keeps the file_type of
                                        // the last gallery entry; for example, types image then
                                        // video leave video.
                                        browseSingleMalesListPojo.setFile_type(profileobj.optString("file_type"));
                                        if (fileobj != null) {
                                            arrImg.add(fileobj.optString("url"));
                                        }
                                    }

                                    browseSingleMalesListPojo.setProfile_images(arrImg);

                                    browseSingleMalesListPojoArrayList.add(browseSingleMalesListPojo);

                                }
                                // Called once after the whole page is added instead of once per
                                // row.
                                singleLadiesListAdapter.notifyDataSetChanged();
                            } else {
                                // With pageNo 1 the empty page means nobody invited the user, so
                                // the invite heading and heart area are hidden and the
                                // not-available text is shown; for a later page the rows already
                                // shown stay.
                                pageIsLast = true;
                                if(pageNo < 2)
                                {
                                    gentleman_invited_you_tv.setVisibility(View.GONE);
                                    gentleman_heart_to_match_ll.setVisibility(View.GONE);
                                    gentleman_not_available_tv.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!status.isEmpty() && status.equalsIgnoreCase("200") && !msg.isEmpty()) {

                        } else if (!status.isEmpty() && status.equalsIgnoreCase("400") && !msg.isEmpty()) {

                        }

                    } else if (requestType.equalsIgnoreCase(gentlemenWaitingDislikeUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.optString("success");
                            String msg = mJsonObject.optString("msg");
                            mJsonObject.optString("data");

                            // Only a true success value counts as success here.
                            if(status.equalsIgnoreCase("true"))
                            {
                                Toast.makeText(mContext, "Disliked !", Toast.LENGTH_SHORT).show();
                            }

                            // The adapter is refreshed whatever the status; the list itself is not
                            // changed here.
                            singleLadiesListAdapter.notifyDataSetChanged();



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (requestType.equalsIgnoreCase(gentlemenWaitingAcceptUrl)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);

                            Log.d("gentlemenWaitingA::", response);

                            String status = mJsonObject.optString("success");
                            String msg = mJsonObject.optString("msg");
                            mJsonObject.optString("data");

                            // As with dislike, only a true success value is an accepted match.
                            if(status.equalsIgnoreCase("true"))
                            {
                                Toast.makeText(mContext, "Accepted !", Toast.LENGTH_SHORT).show();

                                // Analytics events are sent only from non-debuggable builds, as
                                // set in onCreate.
                                if (!isDebuggable) {
                                    logMatchEvent();
                                }

                                String girl_dating_likes_count = mJsonObject.optString("girl_dating_likes_count");
                                // An event is logged only when the count is exactly "1"; "2" or a
                                // missing count logs nothing.
                                if (girl_dating_likes_count.equalsIgnoreCase("1")) {
                                    if (!isDebuggable) {
                                        logLadiesDateLikesEvent();
                                    }
                                }
                                String boy_dating_likes_count = mJsonObject.optString("boy_dating_likes_count");
                                if (boy_dating_likes_count.equalsIgnoreCase("1")) {
                                    if (!isDebuggable) {
                                        logGentsDatesGotLikesEvent();
                                    }
                                }
                            }

                            singleLadiesListAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            // Responses delivered as a JSONObject are not handled.
            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Hides the popup for any failed request before the error is reported.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                // A failed next page releases the scroll guard and is asked for again at the next
                // scroll to the end.
                if (isAboutToEmptyCalled && requestType.equalsIgnoreCase(gentlemenListUrl)) {
                    isAboutToEmptyCalled = false;
                    // For example, if the request for page 3 fails, pageNo goes back to 2, so the
                    // next scroll to the end asks for page 3 again.
                    pageNo = pageNo - 1;
                }
                Log.d(TAG, "Volley requester00 " + requestType);
                Log.d(TAG, "Volley JSON error That didn't work!");
                // Error types are tested in this order and the first match picks the alert text;
                // any other type shows its toString.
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
     * Each of these three methods logs one named event with no parameters through the logger built
     * in onCreate.
     */
    public void logMatchEvent() {
        logger.logEvent("Match");
    }

    public void logLadiesDateLikesEvent() {
        logger.logEvent("LadiesDateLikes");
    }

    public void logGentsDatesGotLikesEvent() {
        logger.logEvent("GentsDatesGotLikes");
    }

    @Override
    public void onPause() {
        super.onPause();
        new_pageno = pageNo;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("...", "Resume");
        pageNo = new_pageno;
    }

    /**
     * Loads the next page when the last row comes into view, using pageIsLast and
     * isAboutToEmptyCalled so that at most one page request is open at a time.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Log.e("newState", String.valueOf(newState));
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast holds because workArea installs a LinearLayoutManager on this list.
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
            if (totalItemCount > 0) {
                // load the next page once the end of the list is reached
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (!pageIsLast && !isAboutToEmptyCalled) {
                        isAboutToEmptyCalled = true;
                        // pageNo is raised before the call because callGetGentlemenWaitingListApi
                        // reads it into the URL.
                        pageNo = pageNo + 1;
                        callGetGentlemenWaitingListApi();
                    }
                }
                Log.d("...", "Last Item Wow !");
            } else {
                Log.d("...", "Not Last Item Wow !");
            }
        }
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Passes a uri to the host; onButtonPressed calls it when mListener is set.
         */
        void onFragmentInteraction(Uri uri);
    }
}
