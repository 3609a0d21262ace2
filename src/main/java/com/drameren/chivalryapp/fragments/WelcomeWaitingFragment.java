/*
 * Shows a welcome waiting screen whose horizontal, one-card-per-swipe list is filled according to
 * the signed-in user's gender. onCreate reads the stored login JSON, auth token and user id from
 * preferences and takes the gender from that JSON. onCreateView then inflates the layout, clears
 * WelcomeScreenActivity.isLast, and runs initViews followed by workArea. workArea picks the
 * description text, the list and the method that fills it, then sets up the RecyclerView. Both
 * lists are shared by reference with the adapter, so entries added later appear once
 * notifyDataSetChanged is called.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.WelcomeScreenActivity;
import com.drameren.chivalryapp.adapters.WelcomeWaitingListAdapter;
import com.drameren.chivalryapp.models.BrowseLadiesListPojo;
import com.drameren.chivalryapp.models.BrowseListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeWaitingFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View view;
    private RecyclerView gent_date_rv;
    private WelcomeWaitingListAdapter welcomeWaitingListAdapter;
    /**
     * Both lists are allocated in initViews; only the one matching the user's gender is handed to
     * the adapter and filled.
     */
    private ArrayList<BrowseListPojo> browseListPojoArrayList;
    private ArrayList<BrowseLadiesListPojo> browseLadiesListPojoArrayList;

    private Context mContext;
    private Dialog dialog;
    private JSONObject userDataObj;
    private String user_data, auth_token, user_id;
    /**
     * Gender from the stored user JSON; it stays null when that JSON fails to parse, and workArea
     * needs it to be set.
     */
    private String userGender;
    final int speedScroll = 1500;
    private TextView welcome_desc_tv;

    public WelcomeWaitingFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the arguments in a Bundle rather than through a constructor, because Android keeps
     * fragment arguments across recreation; onCreate unpacks them.
     */
    public static WelcomeWaitingFragment newInstance(String param1, String param2) {
        WelcomeWaitingFragment fragment = new WelcomeWaitingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext comes from the hosting activity here, so onCreate must run before workArea,
        // which uses it.
        mContext = getActivity();
        dialog = new Dialog(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_USER_DATA);
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);

        // On a parse failure only the stack trace is printed, leaving userDataObj and userGender
        // null. When the JSON has no gender key, optString returns a non-null value, so the code
        // falls to the non-male branch.
        try {
            userDataObj = new JSONObject(user_data);
            userGender = userDataObj.optString("gender");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gent_waiting_welcome_screen, container, false);
        // Resets the shared flag on WelcomeScreenActivity each time this page builds its view.
        WelcomeScreenActivity.isLast = false;
        // initViews must run before workArea because it finds the views and allocates the lists
        // that workArea hands to the adapter.
        initViews();
        workArea();
        return view;
    }

    private void initViews() {
        gent_date_rv = view.findViewById(R.id.gent_date_rv);

        welcome_desc_tv = view.findViewById(R.id.welcome_desc_tv);

        browseListPojoArrayList = new ArrayList<>();
        browseLadiesListPojoArrayList = new ArrayList<>();
    }

    private void workArea() {
        // The match ignores case, so "Male" or "MALE" also take this branch. Any other value,
        // including an empty one, shows the lady text and list.
        if (userGender.equalsIgnoreCase("male")) {
            welcome_desc_tv.setText(mContext.getResources().getString(R.string.welcome_waiting));
            // The raw List cast lets the BrowseListPojo list go into the same adapter constructor
            // that the other branch calls with BrowseLadiesListPojo items. The adapter is created
            // before prepareDateData so that the notifyDataSetChanged call there has a target.
            welcomeWaitingListAdapter = new WelcomeWaitingListAdapter(mContext, (List) browseListPojoArrayList, this);
            prepareDateData();
        } else {
            welcome_desc_tv.setText(mContext.getResources().getString(R.string.welcome_waiting_lady));
            welcomeWaitingListAdapter = new WelcomeWaitingListAdapter(mContext, browseLadiesListPojoArrayList, this);
            prepareWaitingData();
        }
        // Tells RecyclerView that item changes don't alter its own size, so it can skip
        // re-measuring itself.
        gent_date_rv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManagerHorizontal = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        gent_date_rv.setLayoutManager(layoutManagerHorizontal);
        gent_date_rv.setItemAnimator(new DefaultItemAnimator());

        final PagerSnapHelper snapHelper = new PagerSnapHelper();  // Snaps to one item per page scroll.
        snapHelper.attachToRecyclerView(gent_date_rv);

        // The adapter is attached after its list is filled, so the first layout already sees all
        // five entries.
        gent_date_rv.setAdapter(welcomeWaitingListAdapter);
    }

    /**
     * Appends five fixed entries to the list the adapter already holds, then notifies the adapter.
     * Nothing clears the list first, so a second call would add duplicates.
     */
    private void prepareDateData() {
        BrowseListPojo browseListPojo = new BrowseListPojo("Janet", "19", "18 miles", "https://media-cdn.example/uploads/profile_gallery/file/1.jpg");
        browseListPojoArrayList.add(browseListPojo);

        BrowseListPojo browseListPojo1 = new BrowseListPojo("Ruby", "27", "8 miles", "https://media-cdn.example/uploads/profile_gallery/file/2.jpg");
        browseListPojoArrayList.add(browseListPojo1);

        BrowseListPojo browseListPojo2 = new BrowseListPojo("Jenny", "22", "30 miles", "https://media-cdn.example/uploads/profile_gallery/file/3.jpg");
        browseListPojoArrayList.add(browseListPojo2);

        BrowseListPojo browseListPojo3 = new BrowseListPojo("Anastasia", "26", "21 miles", "https://media-cdn.example/uploads/profile_gallery/file/4.jpg");
        browseListPojoArrayList.add(browseListPojo3);

        BrowseListPojo browseListPojo4 = new BrowseListPojo("Maddie", "23", "12 miles", "https://media-cdn.example/uploads/profile_gallery/file/5.jpg");
        browseListPojoArrayList.add(browseListPojo4);

        welcomeWaitingListAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern for the non-male branch: five fixed entries, each with extra text fields and a
     * second image link, go into the list shared with the adapter.
     */
    private void prepareWaitingData() {
        BrowseLadiesListPojo browseLadiesListPojo = new BrowseLadiesListPojo("Issac", "27", "2345 miles", "Need for Speed", "I live for roller coasters. Let's spend a day at Six Flags riding as many as we can before we puke.", "https://media-cdn.example/uploads/profile_gallery/file/6.png", "https://media-cdn.example/uploads/admin_suggestion/image/1.jpg");
        browseLadiesListPojoArrayList.add(browseLadiesListPojo);

        BrowseLadiesListPojo browseLadiesListPojo1 = new BrowseLadiesListPojo("Frank", "27", "30 miles", "Water Biking on the Bay", "Did you know that there are canals in Long Beach? Join me on a waterbike built for two as we explore Naples Island while getting a bit of a workout while we're at it. The best part about waterbiking? Not only does the hydro-bike fit the two of us, there's just enough room for a stocked cooler for a picnic on the shore.", "https://media-cdn.example/uploads/profile_gallery/file/7.jpg", "https://media-cdn.example/uploads/admin_suggestion/image/2.jpg");
        browseLadiesListPojoArrayList.add(browseLadiesListPojo1);

        BrowseLadiesListPojo browseLadiesListPojo2 = new BrowseLadiesListPojo("Berry", "31", "1024 miles", "Gotham Dream Cars", "While it sure is fun to see all of the beautiful cars that call Los Angeles home, it's definitely more fun to drive one. Let's head to Gotham Dream Cars and rent one of their exotic automobiles to take a driving tour of the city. We can head to downtown and drive under the skyscrapers of downtown with the top down, or fit right in on Mulholland Drive as the stars and studio heads drive by. Afterwards, we'll park our wheels and grab a bite to eat before returning our dream car back to the shop.", "https://media-cdn.example/uploads/profile_gallery/file/8.png", "https://media-cdn.example/uploads/admin_suggestion/image/3.jpg");
        browseLadiesListPojoArrayList.add(browseLadiesListPojo2);

        BrowseLadiesListPojo browseLadiesListPojo3 = new BrowseLadiesListPojo("Charlie", "26", "200 miles", "Rooftop Movies Under the Stars", "Let's taking full advantage of the Montalb\u00e1n and LEVEL's rooftop. I want to take you on the most unique and incredible movie-going opportunity for film lovers, plus some pretty great rooftop views. We'll have our very own comfy lawn chair, as well as blankets on request for the ultimate cozy experience.", "https://media-cdn.example/uploads/profile_gallery/file/9.jpg", "https://media-cdn.example/uploads/admin_suggestion/image/4.jpg");
        browseLadiesListPojoArrayList.add(browseLadiesListPojo3);

        BrowseLadiesListPojo browseLadiesListPojo4 = new BrowseLadiesListPojo("Zac", "23", "12 miles", "Yogascape", "Let's go on a trip to the middle of the dessert or the top of a snow-peaked mountain without leaving the comfort of LA. Let me treat you to a restorative and challenging trip at Yogascape. After we finish up our class, let's take advantage of our WeHo locale and grab a bite to eat while we get to know one another.", "https://media-cdn.example/uploads/profile_gallery/file/10.jpg", "https://media-cdn.example/uploads/admin_suggestion/image/5.jpg");
        browseLadiesListPojoArrayList.add(browseLadiesListPojo4);

        welcomeWaitingListAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards the URI only when a listener is set. onDetach clears the listener, so calls after
     * detach do nothing.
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
        // Drops the listener so the fragment holds no reference to a detached host.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
