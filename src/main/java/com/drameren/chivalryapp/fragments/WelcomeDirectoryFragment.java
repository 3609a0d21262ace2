/*
 * Shows a welcome screen with a horizontal list of sample profiles that swipes one card at a time,
 * chosen by the signed-in user's gender. onCreate reads the stored login data, auth token and user
 * id from preferences and takes the gender from the stored JSON. onCreateView then inflates the
 * layout and runs initViews, which finds the views and creates both lists. It then runs workArea,
 * which picks the description text, the adapter and the data set. The order matters: the lists
 * must exist before the adapter is built, and the adapter must exist before the prepare methods
 * notify it.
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
import com.drameren.chivalryapp.adapters.WelcomeDirectoryListAdapter;
import com.drameren.chivalryapp.models.BrowseLadiesListPojo;
import com.drameren.chivalryapp.models.BrowseListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeDirectoryFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Built in workArea over whichever list matches the user's gender. prepareDateData and
     * prepareWaitingData call notifyDataSetChanged on it, so it must be set before either of them
     * runs.
     */
    private WelcomeDirectoryListAdapter welcomeDirectoryListAdapter;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private Context mContext;
    private Dialog dialog;
    private View view;

    private RecyclerView gent_date_rv;
    /**
     * Only one of the two lists is filled per view: browseLadiesListPojoArrayList for a user whose
     * gender is "male", and browseListPojoArrayList otherwise. initViews creates both lists again
     * each time the view is created.
     */
    private ArrayList<BrowseListPojo> browseListPojoArrayList;
    private ArrayList<BrowseLadiesListPojo> browseLadiesListPojoArrayList;

    /**
     * Read from shared preferences in onCreate. userGender comes from the "gender" key of the JSON
     * held in user_data.
     */
    private String user_data, auth_token, user_id, userGender;
    private JSONObject userDataObj;

    final int speedScroll = 1500;
    private TextView welcome_desc_tv;

    public WelcomeDirectoryFragment() {
    }

    /**
     * Stores both parameters in the arguments Bundle, which the framework keeps when it recreates
     * the fragment. Recreation itself goes through the no-argument constructor above.
     */
    public static WelcomeDirectoryFragment newInstance(String param1, String param2) {
        WelcomeDirectoryFragment fragment = new WelcomeDirectoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() returns the host here because onCreate runs after the fragment is
        // attached.
        mContext = getActivity();
        dialog = new Dialog(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        user_data = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_USER_DATA);
        auth_token = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_AUTH_TOKEN);
        user_id = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_ID);

        try {
            // workArea calls equalsIgnoreCase on userGender, so the stored login data must be
            // valid JSON before the view is created. A missing "gender" key gives optString's
            // empty default, which workArea treats like any value other than "male".
            userDataObj = new JSONObject(user_data);
            userGender = userDataObj.optString("gender");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gent_waiting_welcome_screen, container, false);
        // Reset on every view creation. The flag is a static on WelcomeScreenActivity, and
        // WelcomeMessagesFragment resets it the same way.
        WelcomeScreenActivity.isLast = false;
        // initViews must run first, because workArea uses the views and the lists it creates.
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
        // The comparison ignores case, so "Male" or "MALE" also takes this branch. Any other
        // value, including an empty string, gets the other text and data.
        if (userGender.equalsIgnoreCase("male")) {
            welcome_desc_tv.setText(mContext.getResources().getString(R.string.welcome_gent_waiting));
            // The adapter gets the list while it is still empty; prepareWaitingData then fills it
            // and notifies the adapter.
            welcomeDirectoryListAdapter = new WelcomeDirectoryListAdapter(mContext, browseLadiesListPojoArrayList, this);
            prepareWaitingData();
        } else {
            welcome_desc_tv.setText(mContext.getResources().getString(R.string.welcome_lady_waiting));
            // The raw List cast sidesteps generic type checking, so the BrowseListPojo list can go
            // to the same constructor used for the other list type.
            welcomeDirectoryListAdapter = new WelcomeDirectoryListAdapter(mContext, (List) browseListPojoArrayList, this);
            prepareDateData();
        }

        // The RecyclerView's own size does not depend on its items, so it can skip remeasuring
        // itself when they change.
        gent_date_rv.setHasFixedSize(true);
        // Horizontal and not reversed, so the first entry added is the leftmost card.
        RecyclerView.LayoutManager layoutManagerHorizontal =
                new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        gent_date_rv.setLayoutManager(layoutManagerHorizontal);
        gent_date_rv.setItemAnimator(new DefaultItemAnimator());

        // Snap one card at a time while swiping horizontally
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(gent_date_rv);


        gent_date_rv.setAdapter(welcomeDirectoryListAdapter);
    }

    /**
     * Fills the list shown to users who are not "male" with five hard-coded entries of four
     * strings each. The cards appear in the order the entries are added, and the adapter is
     * refreshed at the end.
     */
    private void prepareDateData() {
        BrowseListPojo browseListPojo = new BrowseListPojo("Janet", "19", "18 miles", "https://media.example/uploads/profile_gallery/file/4458/58957ce0ff11f5d7cdff81791d71444c--guru-beautiful-ladies.jpg");
        browseListPojoArrayList.add(browseListPojo);

        browseListPojo = new BrowseListPojo("Ruby", "27", "8 miles", "https://media.example/uploads/profile_gallery/file/10929/13acca64-93c3-4f83-9c17-933d6f1672e2.jpg");
        browseListPojoArrayList.add(browseListPojo);

        browseListPojo = new BrowseListPojo("Jenny", "22", "30 miles", "https://media.example/uploads/profile_gallery/file/10931/cute-girls-15.jpg");
        browseListPojoArrayList.add(browseListPojo);

        browseListPojo = new BrowseListPojo("Anastasia", "26", "21 miles", "https://media.example/uploads/profile_gallery/file/10930/03fee3ef-80ab-4d51-b1d0-511e7d476525.jpg");
        browseListPojoArrayList.add(browseListPojo);

        browseListPojo = new BrowseListPojo("Maddie", "23", "12 miles", "https://media.example/uploads/profile_gallery/file/3681/29137088_1750026051716046_4448404560267968512_o.jpg");
        browseListPojoArrayList.add(browseListPojo);

        // Tells the adapter its backing data changed. It runs before workArea attaches the adapter
        // to the RecyclerView.
        welcomeDirectoryListAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the list shown to "male" users with five hard-coded entries of seven strings each,
     * then refreshes the adapter the same way prepareDateData does.
     */
    private void prepareWaitingData() {
        BrowseLadiesListPojo browseListPojo = new BrowseLadiesListPojo("Issac", "27", "2345 miles", "Need for Speed", "I live for roller coasters. Let's spend a day at Six Flags riding as many as we can before we puke.", "https://media.example/uploads/profile_gallery/file/23522/344WZ.png", "https://media.example/uploads/admin_suggestion/image/90/six-flags-joker-roller-coaster.jpg");
        browseLadiesListPojoArrayList.add(browseListPojo);

        browseListPojo = new BrowseLadiesListPojo("Frank", "27", "30 miles", "Water Biking on the Bay", "Did you know that there are canals in Long Beach? Join me on a waterbike built for two as we explore Naples Island while getting a bit of a workout while we're at it. The best part about waterbiking? Not only does the hydro-bike fit the two of us, there's just enough room for a stocked cooler for a picnic on the shore.", "https://media.example/uploads/profile_gallery/file/24498/man1.jpg", "https://media.example/uploads/admin_suggestion/image/371/o.jpg");
        browseLadiesListPojoArrayList.add(browseListPojo);

        browseListPojo = new BrowseLadiesListPojo("Berry", "31", "1024 miles", "Gotham Dream Cars", "While it sure is fun to see all of the beautiful cars that call Los Angeles home, it's definitely more fun to drive one. Let's head to Gotham Dream Cars and rent one of their exotic automobiles to take a driving tour of the city. We can head to downtown and drive under the skyscrapers of downtown with the top down, or fit right in on Mulholland Drive as the stars and studio heads drive by. Afterwards, we'll park our wheels and grab a bite to eat before returning our dream car back to the shop.", "https://media.example/uploads/profile_gallery/file/24635/4US1C9.png", "https://media.example/uploads/admin_suggestion/image/276/home-dream-car-tour-6815823cf60b510fea19c73bcec43588.jpg");
        browseLadiesListPojoArrayList.add(browseListPojo);

        browseListPojo = new BrowseLadiesListPojo("Charlie", "26", "200 miles", "Rooftop Movies Under the Stars", "Let's taking full advantage of the Montalbán and LEVEL's rooftop. I want to take you on the most unique and incredible movie-going opportunity for film lovers, plus some pretty great rooftop views. We'll have our very own comfy lawn chair, as well as blankets on request for the ultimate cozy experience.", "https://media.example/uploads/profile_gallery/file/4484/7652557bdd5d32c0ddb55450d18890dc--handsome-guys-attractive-men.jpg", "https://media.example/uploads/admin_suggestion/image/24/image__4_.jpg");
        browseLadiesListPojoArrayList.add(browseListPojo);

        browseListPojo = new BrowseLadiesListPojo("Zac", "23", "12 miles", "Yogascape", "Let's go on a trip to the middle of the dessert or the top of a snow-peaked mountain without leaving the comfort of LA. Let me treat you to a restorative and challenging trip at Yogascape. After we finish up our class, let's take advantage of our WeHo locale and grab a bite to eat while we get to know one another.", "https://media.example/uploads/profile_gallery/file/4485/Hot-Mens-Long-Hairstyles.jpg", "https://media.example/uploads/admin_suggestion/image/939/DianA-TRIANGLE-POSE-2000x1200.jpg");
        browseLadiesListPojoArrayList.add(browseListPojo);

        welcomeDirectoryListAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards a Uri to mListener and does nothing while no listener is set.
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
        // Drops the listener reference on detach, so nothing is called through it once the
        // activity is gone.
        mListener = null;
    }

    /**
     * Callback a host can implement to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
