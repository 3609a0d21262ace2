/*
 * Shows a paged list of ladies waiting for the signed-in user, with the user's drameren score
 * drawn as a progress bar above it, and sends accept or reject requests for single entries. Every
 * request goes through a fresh VolleyService built around a fresh IResult from initVolleyCallback,
 * and replies come back to notifySuccess or notifyError. notifySuccess picks its branch by
 * comparing requestType with the URL last stored for each request kind, so those URL fields are
 * both request targets and routing keys. Paging state (pageNo, pageIsLast, isAboutToEmptyCalled)
 * is shared between the scroll listener and the list reply handler. The list call and the score
 * call are both started when the view is created.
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
import com.drameren.chivalryapp.adapters.LadiesWaitingListAdapter;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.LadiesWaitingListPojo;
import com.drameren.chivalryapp.models.MessagesMemberListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.facebook.appevents.AppEventsLogger;
import com.kochava.base.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the ladies waiting for this user, paging further as the list is scrolled, and shows the
 * user's drameren score above it. Accept and reject requests are also sent from here.
 */
public class LadiesWaitingFragment extends Fragment{
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1,mParam2;
    private View view;
    private Context mContext;
    /**
     * One dialog serves every request: showGifPopup gets it with true before each request and with
     * false when a reply or error is handled.
     */
    private Dialog dialog;
    private ProgressBar ladies_progressBar;
    private TextView ladies_progressBar_value;
    private RecyclerView ladies_waiting_list_rv;
    private TextView ladies_not_found_tv;
    private LinearLayout ladies_waiting_list_ll;
    private LinearLayout waiting_score_ll;
    private AppEventsLogger logger;

    VolleyService mVolleyService;
    IResult mResultCallback = null;
    private OnFragmentInteractionListener mListener;
    /**
     * The four URL fields are set just before their requests go out, and notifySuccess matches
     * requestType against them to decide which reply it is handling.
     */
    private String TAG,user_id,auth_token,ladiesListUrl,dramerenScoreUrl,post_ladies_waiting_reject_url,post_ladies_waiting_accept_url;
    private ArrayList<LadiesWaitingListPojo> ladiesWaitingListPojoArrayList;
    private LadiesWaitingListAdapter ladiesWaitingListAdapter;
    /**
     * pageNo is the 1-based page put into the list URL, and pageIsLast turns true once a page
     * arrives with an empty data array, which stops further scroll paging.
     */
    private int pageNo;
    private boolean pageIsLast;
    /**
     * True from the moment the scroll listener asks for a next page until that page arrives with
     * entries or fails.
     */
    private boolean isAboutToEmptyCalled;
    private ArrayList<MessagesMemberListPojo> messagesMemberListPojoArrayList;
    private Button dash_create_date_btn;

    /**
     * The strings travel in the argument Bundle rather than in fields, so they are still there
     * when Android recreates the fragment and onCreate reads them again.
     */
    public static LadiesWaitingFragment newInstance(String param1, String param2) {
        LadiesWaitingFragment fragment = new LadiesWaitingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through their public no-argument constructor, so this one must
     * stay.
     */
    public LadiesWaitingFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity serves as the Context for preferences, the dialog, the adapter and toasts,
        // so this fragment must be attached before onCreate runs, which the lifecycle provides.
        mContext=getActivity();
        logger=AppEventsLogger.newLogger(getActivity());
        // Both values are read from shared preferences once and then placed in every list, score,
        // accept and reject request.
        auth_token= ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        user_id= ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);

        dialog=new Dialog(mContext);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


        // Reports a custom event named gladies_waiting to the Kochava tracker each time the
        // fragment is created.
        Tracker.sendEvent(new Tracker.Event("Custom Event")
                .addCustom("custom_key", "custom_value")
                .setName( "gladies_waiting" ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before workArea, because workArea uses the RecyclerView and adapter
        // that initViews creates.
        view=inflater.inflate(R.layout.fragment_ladies_waiting, container, false);
        initViews();
        workArea();
        // Looks up the menu button in the hosting activity's layout, not in this fragment's view,
        // and hides it while this screen is shown.
        ImageButton mBtnLeftView=(ImageButton)getActivity().findViewById(R.id.menuLeft);
        mBtnLeftView.setVisibility(View.INVISIBLE);

        // The requests start only after the views exist, because their reply handlers write into
        // the list, the progress bar and the empty-state text.
        callGetLadiesWaitingListApi();
        callGetDramerenScoreApi();
        return view;
    }

    private void initViews() {
        // Every new view starts again from page 1 with paging allowed.
        pageNo=1;
        pageIsLast=false;
        ladies_progressBar=(ProgressBar)view.findViewById(R.id.ladies_progressBar);
        ladies_progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the score bar and the score row open DramerenScoreFragment. addToBackStack
                // lets Back return to this list.
                Fragment frag=new DramerenScoreFragment();
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame,frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        ladies_progressBar_value=(TextView)view.findViewById(R.id.ladies_progressBar_value);
        ladies_waiting_list_rv=(RecyclerView)view.findViewById(R.id.ladies_waiting_list_rv);
        ladies_not_found_tv=(TextView)view.findViewById(R.id.ladies_not_found_tv);
        ladies_waiting_list_ll=(LinearLayout)view.findViewById(R.id.ladies_waiting_list_ll);
        waiting_score_ll=(LinearLayout)view.findViewById(R.id.waiting_score_ll);
        waiting_score_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag=new DramerenScoreFragment();
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame,frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        ladiesWaitingListPojoArrayList=new ArrayList<>();

        // The adapter gets the same list instance this fragment fills, so adding entries and then
        // calling notifyDataSetChanged is how new rows show up.
        ladiesWaitingListAdapter=new LadiesWaitingListAdapter(mContext,ladiesWaitingListPojoArrayList,this);

    }

    private void workArea(){
        // With a fixed size, item changes do not make the RecyclerView measure itself again.
        ladies_waiting_list_rv.setHasFixedSize(true);
        ladies_waiting_list_rv.setNestedScrollingEnabled(true);
        ladies_waiting_list_rv.setItemAnimator(new DefaultItemAnimator());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        ladies_waiting_list_rv.setLayoutManager(mLayoutManager);
        // The scroll listener casts the layout manager to LinearLayoutManager, which only works
        // because one is set on the line above.
        ladies_waiting_list_rv.addOnScrollListener(new ScrollListener());
        ladies_waiting_list_rv.setAdapter(ladiesWaitingListAdapter);

    }


    // Loads the next page when the list is scrolled to its end
    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Log.e("newState",String.valueOf(newState));
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // For example, with 5 rows on screen, the first visible at position 15 and 20 loaded,
            // 5 + 15 >= 20 holds, so pageNo goes from 1 to 2 and page 2 is requested.
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

            // An empty list never triggers paging, so the first page has to come from
            // onCreateView, not from scrolling.
            if(totalItemCount > 0) {
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // isAboutToEmptyCalled stops onScrolled, which keeps firing while the end
                    // stays visible, from requesting the same next page again. It is cleared
                    // when a non-empty page after the first arrives or the request fails.
                    if(!pageIsLast && !isAboutToEmptyCalled) {
                        isAboutToEmptyCalled=true;
                        pageNo++;

                        callGetLadiesWaitingListApi();
                    }
                }
                Log.d("...", "Last Item Wow !");
            }else{
                Log.d("...", "Not Last Item Wow !");
            }
        }



    }

    /**
     * The URL takes pageNo as it is at call time, so callers set pageNo first; the scroll listener
     * raises it just before calling.
     */
    private void callGetLadiesWaitingListApi(){
        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,mContext);
        // The URL is kept in ladiesListUrl so that the reply can be recognised in notifySuccess
        // and, after a failure, in notifyError.
        ladiesListUrl= Config.get_ladies_waiting_list+user_id+"/liked_girls.json?platform=" + Config.MOBILEAPP +
                "&auth_token=" +auth_token+
                "&page=" + pageNo ;
        mVolleyService.getDataVolley("ladiesList",ladiesListUrl);
    }

    /**
     * The score reply is recognised by matching dramerenScoreUrl, so this field must not change
     * while the request is out.
     */
    public void callGetDramerenScoreApi(){
        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,mContext);
        dramerenScoreUrl= Config.get_drameren_score +
                "?platform=" + Config.MOBILEAPP +
                "&auth_token=" +auth_token;
        mVolleyService.getDataVolley("Drameren score",dramerenScoreUrl);
    }

    /**
     * Posts member_id along with platform and auth_token to the reject endpoint. The reply is
     * routed by post_ladies_waiting_reject_url, which is assigned here before the request goes
     * out.
     */
    public void goToLadiesReject(String status,String id){

        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"hi");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,mContext);
        post_ladies_waiting_reject_url = Config.base_url+"api/v1/users/"+user_id+"/reject_user.json";
        Log.d(TAG,"post_ladies_waiting_reject_url:: "+post_ladies_waiting_reject_url);
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("member_id",id);
        sendObj.put("platform","mobileApp");
        sendObj.put("auth_token",auth_token);
        Log.d(TAG,"Ladies_Reject_dateObj:: member_id="+id);
        mVolleyService.postDataVolley("post_ladies_waiting_reject_url",post_ladies_waiting_reject_url,sendObj);

    }

    /**
     * Same request body as goToLadiesReject, sent to match_user.json. The reply is recognised
     * through post_ladies_waiting_accept_url.
     */
    public void goToLadiesAccept(String status,String id){

        ProjectUtility.getUtilityInstance().showGifPopup(mContext,true,dialog,"hi");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,mContext);
        post_ladies_waiting_accept_url = Config.base_url+"api/v1/users/"+user_id+"/match_user.json";
        Log.d(TAG,"post_ladies_waiting_accept_url:: "+post_ladies_waiting_accept_url);
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("member_id",id);
        sendObj.put("platform","mobileApp");
        sendObj.put("auth_token",auth_token);
        Log.d(TAG,"Ladies_Accept_dateObj:: member_id="+id);
        mVolleyService.postDataVolley("post_ladies_waiting_reject_url",post_ladies_waiting_accept_url,sendObj);

    }

    /**
     * Each call replaces mResultCallback, and the next VolleyService is built with the new one.
     * Every instance reads the same fragment fields, so a reply handled by an older callback is
     * still routed by the current URL fields.
     */
    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType,String response) {
                if(response!=null && !response.isEmpty()){
                    try {
                        // A reply with a null or empty body is dropped without hiding the dialog,
                        // because the hide calls only run inside these branches.
                        if(requestType.equalsIgnoreCase(ladiesListUrl)){
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            JSONObject mJsonObject=new JSONObject(response);
                            mJsonObject.optString("success");
                            JSONArray mJsonArr = mJsonObject.optJSONArray("data");
                            if(mJsonArr.length() > 0){
                                // Page 1 replaces whatever the list held, as when the view is
                                // built again. A later page appends and frees the scroll trigger
                                // for the next page.
                                if (pageNo < 2) {
                                    if (ladiesWaitingListPojoArrayList.size() > 0) {
                                        ladiesWaitingListPojoArrayList.clear();
                                    }
                                }else{
                                    isAboutToEmptyCalled = false;
                                }
                                // Each element of data becomes one LadiesWaitingListPojo.
                                // optString gives an empty string for any missing text field.
                                for (int i = 0; i < mJsonArr.length(); i++) {
                                    LadiesWaitingListPojo ladiesWaitingListPojo = new LadiesWaitingListPojo();
                                    JSONObject dataObj = mJsonArr.getJSONObject(i);
                                    ladiesWaitingListPojo.setId(dataObj.optString("id"));
                                    ladiesWaitingListPojo.setFirst_name(dataObj.optString("first_name"));
                                    ladiesWaitingListPojo.setLast_name(dataObj.optString("last_name"));
                                    ladiesWaitingListPojo.setOccupation(dataObj.optString("last_occu"));
                                    ladiesWaitingListPojo.setAge(dataObj.optString("age"));
                                    ladiesWaitingListPojo.setDistance(dataObj.optString("distance_s"));
                                    ladiesWaitingListPojo.setEducation(dataObj.optString("last_edu"));
                                    ladiesWaitingListPojo.setAbout(dataObj.optString("about"));
                                    ladiesWaitingListPojo.setGoals(dataObj.optString("goals"));

                                    // An entry without a profile_image object gets an empty url.
                                    JSONObject imageObj = dataObj.optJSONObject("profile_image");
                                    ladiesWaitingListPojo.setImage(imageObj == null ? "" : imageObj.optString("url"));

                                    // getJSONArray and getJSONObject throw JSONException when
                                    // profile_galleries, or a gallery entry's file, is missing.
                                    // The outer catch then ends parsing for the rest of this page,
                                    // and entries added before the failure stay in the list.
                                    JSONArray profileImageArr = dataObj.getJSONArray("profile_galleries");
                                    ArrayList<String> arrImg=new ArrayList<String>();
                                    for(int j=0;j<profileImageArr.length();j++) {
                                        JSONObject profileobj = profileImageArr.getJSONObject(j);
                                        JSONObject fileobj = profileobj.getJSONObject("file");
                                        arrImg.add(fileobj.optString("url"));
                                    }

                                    ladiesWaitingListPojo.setProfile_images(arrImg);

                                    // The height, faith, smoke and other filter fields are set
                                    // only when the entry has filter_option, so otherwise they
                                    // keep whatever LadiesWaitingListPojo starts with.
                                    if(dataObj.has("filter_option")){
                                        JSONObject filterObj = dataObj.optJSONObject("filter_option");
                                        ladiesWaitingListPojo.setHeight(filterObj.optString("height"));
                                        ladiesWaitingListPojo.setMarital_status(filterObj.optString("marital_status"));
                                        ladiesWaitingListPojo.setFaith(filterObj.optString("faith"));
                                        ladiesWaitingListPojo.setBody(filterObj.optString("body_type"));
                                        ladiesWaitingListPojo.setEthinicity(filterObj.optString("ethnicity"));
                                        ladiesWaitingListPojo.setSmoke(filterObj.optString("smoke"));
                                        ladiesWaitingListPojo.setDrink(filterObj.optString("drink"));
                                        ladiesWaitingListPojo.setEdu_level(filterObj.optString("edu_level"));
                                    }
                                    ladiesWaitingListPojoArrayList.add(ladiesWaitingListPojo);
                                }
                                // Called once after the whole page is added, so the adapter
                                // rebinds all rows in one pass.
                                ladiesWaitingListAdapter.notifyDataSetChanged();
                            }else{
                                // An empty page ends paging. Only an empty first page swaps the
                                // list for the not-found text, so an empty later page leaves the
                                // rows already shown.
                                pageIsLast = true;
                                if(pageNo <2){
                                    ladies_not_found_tv.setVisibility(View.VISIBLE);
                                    ladies_waiting_list_ll.setVisibility(View.GONE);
                                }
                            }
                        }else if(requestType.equalsIgnoreCase(dramerenScoreUrl)){
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            JSONObject mJsonObject = new JSONObject(response);
                            mJsonObject.optString("success");
                            String score = mJsonObject.optString("score");

                            JSONObject profileImageObj = mJsonObject.optJSONObject("profile_image");
                            String profile_image = profileImageObj == null ? "" : profileImageObj.optString("url");

                            // Collects the score and the profile image url, where a missing
                            // profile_image object gives an empty url.
                            JSONObject quickUpdateObj = new JSONObject();
                            quickUpdateObj.put("drameren_score",score);
                            quickUpdateObj.put("profile_img",profile_image);

                            // For example, "72" puts the bar at 72 and shows "72%". optInt reads
                            // "72.0" as 72, and an empty or missing score as 0.
                            ladies_progressBar.setProgress(mJsonObject.optInt("score"));
                            ladies_progressBar_value.setText(score+"%");

                        }else if(requestType.equalsIgnoreCase(post_ladies_waiting_reject_url)){
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                            try {
                                JSONObject mJsonObject = new JSONObject(response);

                                String message = mJsonObject.optString("success");

                                if(message.equals("true") && !message.isEmpty()){
                                    Toast.makeText(mContext,"Girl Rejected successfully",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Rebinds the rows whether or not parsing succeeded, since the inner
                            // catch keeps a bad body from reaching the outer one.
                            ladiesWaitingListAdapter.notifyDataSetChanged();

                        }else if(requestType.equalsIgnoreCase(post_ladies_waiting_accept_url)){
                            ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");

                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                Log.d("ladiesWaitingA::", response);
                                String message = mJsonObject.optString("success");
                                if (message.equals("true") && !message.isEmpty()) {
                                    // FLAG_DEBUGGABLE is set for debuggable builds, so the
                                    // Facebook "Match" event is logged only from non-debuggable
                                    // builds, while the toast shows in both.
                                    boolean isAppDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
                                    if(!isAppDebuggable) {
                                        logMatchEvent();
                                    }
                                    Toast.makeText(mContext, "Girl Accepted successfully", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ladiesWaitingListAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Hides the dialog for any failed request, whichever kind it was.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext,false,dialog,"");
                // A failed next page releases the scroll trigger and is asked for again at the
                // next scroll to the end.
                if (isAboutToEmptyCalled && requestType.equalsIgnoreCase(ladiesListUrl)) {
                    isAboutToEmptyCalled = false;
                    pageNo--;
                }
                Log.d(TAG, "Volley requester00 " + requestType);
                Log.d(TAG, "Volley JSON error " + "That didn't work!");
                // The first instanceof check that matches picks the alert text. In Volley,
                // NoConnectionError is a subclass of NetworkError, so a no-connection failure
                // shows the "No Internet Connection" message of the earlier branch.
                if(error instanceof ServerError){
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext,"Whoops!","No Response from Server");
                }else if(error instanceof TimeoutError){
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext,"Whoops!","Delay from Server");
                }else if(error instanceof NetworkError){
                    Log.d("NetworkError>>>>>>>>>","NetworkError.......");
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext,"Whoops!","No Internet Connection");
                }else if(error instanceof NoConnectionError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext,"Whoops!","No Connection with Server");
                }else {
                    // Any other VolleyError type puts its own toString text in the alert.
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext,"Whoops!",error.toString());
                }
            }
        };
    }

    /**
     * Uses the logger created in onCreate, so it relies on onCreate having run first.
     */
    public void logMatchEvent() {
        logger.logEvent("Match");
    }

    /**
     * Passes the uri to the host only when a listener is set, and does nothing otherwise.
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
     * Drops the listener reference so that a detached fragment keeps no link to its former host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback a host can implement to receive a Uri through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
