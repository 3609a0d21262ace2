/*
 * Shows five hard-coded date suggestions in a horizontal, page-snapping RecyclerView that the user
 * cannot scroll by touch. onCreateView resets WelcomeScreenActivity.isLast, then initViews finds
 * the list, and workArea sets up a slowed layout manager, a snap helper and a touch blocker before
 * prepareDateData fills the data. The list moves only through smoothScrollToPosition calls, which
 * autoScroll issues from a Handler loop; the adapter is handed this fragment, so it can reach that
 * public method. onDestroy empties the handler.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.WelcomeScreenActivity;
import com.drameren.chivalryapp.adapters.WelcomeDateListAdapter;
import com.drameren.chivalryapp.models.DateListPojo;

import java.util.ArrayList;
import java.util.Timer;

public class WelcomeDateFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView gent_date_rv;
    private View view;
    private ArrayList<DateListPojo> dateListPojoArrayList;
    private Dialog dialog;
    private Context mContext;
    private WelcomeDateListAdapter datesListAdapter;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    Timer timer;
    // runs the autoScroll loop; its pending step is dropped when the fragment is destroyed
    final Handler handler = new Handler();
    final int speedScroll = 1500;
    int scrollCount = 0;

    /**
     * Packs the two strings into the argument bundle that onCreate reads back.
     */
    public static WelcomeDateFragment newInstance(String param1, String param2) {
        WelcomeDateFragment fragment = new WelcomeDateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public WelcomeDateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity context is used by the Dialog, the adapter, the layout manager and each
        // smooth scroller.
        mContext = getActivity();
        dialog = new Dialog(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.gent_dates_welcome_screen, container, false);
        // Resets the activity's static isLast flag to false every time this view is created,
        // before any setup runs.
        WelcomeScreenActivity.isLast = false;

        initViews();
        workArea();
        return view;
    }


    private void initViews() {
        gent_date_rv = (RecyclerView) view.findViewById(R.id.gent_date_rv);
        dateListPojoArrayList = new ArrayList<>();
    }


    public int position = 0;

    private void workArea() {
        // The adapter is given the still-empty list along with this fragment.
        datesListAdapter = new WelcomeDateListAdapter(mContext, dateListPojoArrayList, WelcomeDateFragment.this);
        // Declares that adapter changes never change the RecyclerView's own size, so item updates
        // skip a full layout request.
        gent_date_rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                // calculateSpeedPerPixel returns milliseconds per pixel, so dividing 4000 by
                // densityDpi slows scrolling a great deal: at 480 dpi that is about 8.3 ms per
                // pixel, and a 1080-pixel move takes about 9 seconds.
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                    private static final float SPEED = 4000f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / displayMetrics.densityDpi;
                    }
                };

                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        // Horizontal orientation together with PagerSnapHelper makes each item settle as one full
        // page.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gent_date_rv.setLayoutManager(layoutManager);
        gent_date_rv.setItemAnimator(new DefaultItemAnimator());
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(gent_date_rv);
        gent_date_rv.setAdapter(datesListAdapter);

        // block manual scrolling of the list
        gent_date_rv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Claiming every event makes RecyclerView send the gesture to this listener's
                // empty onTouchEvent, so neither drags nor taps on items get through.
                return true;
            }
        });
        // Runs after the adapter is attached, which is why prepareDateData has to notify the
        // adapter itself.
        prepareDateData();

    }

    /**
     * Each call replaces the running loop with a new one, with its own count. Every 1200 ms the
     * loop pre-increments count and scrolls there, and count drops to 0 once it equals the item
     * count. With five items the targets run 1 to 5 and then restart at 1. With no items the
     * runnable ends without reposting.
     */
    public void autoScroll() {
        scrollCount = 0;
        // Without this, two calls would leave two runnables advancing the same list.
        handler.removeCallbacksAndMessages(null);
        final Runnable runnable = new Runnable() {
            int count = 0;

            @Override
            public void run() {
                if (count == datesListAdapter.getItemCount()) {
                    count = 0;

                }
                if (count < datesListAdapter.getItemCount()) {
                    gent_date_rv.smoothScrollToPosition(++count );



                    handler.postDelayed(this, 1200);
                }


            }
        };


        handler.postDelayed(runnable, 1200);
    }

    private void prepareDateData() {
        // Five entries of three strings each, added in the order in which they are paged through.
        DateListPojo dateListPojo = new DateListPojo(
                "Need for Speed",
                "I live for roller coasters. Let's spend a day at Six Flags riding as many as we can before we puke.",
                "https://media.example/uploads/admin_suggestion/image/90/six-flags-joker-roller-coaster.jpg"
        );
        dateListPojoArrayList.add(dateListPojo);

        DateListPojo dateListPojo1 = new DateListPojo(
                "Water Biking on the Bay",
                "Did you know that there are canals in Long Beach? Join me on a waterbike built for two as we explore Naples Island while getting a bit of a workout while we're at it. The best part about waterbiking? Not only does the hydro-bike fit the two of us, there's just enough room for a stocked cooler for a picnic on the shore.",
                "https://media.example/uploads/admin_suggestion/image/371/o.jpg"
        );
        dateListPojoArrayList.add(dateListPojo1);

        DateListPojo dateListPojo2 = new DateListPojo(
                "Gotham Dream Cars",
                "While it sure is fun to see all of the beautiful cars that call Los Angeles home, it's definitely more fun to drive one. Let's head to Gotham Dream Cars and rent one of their exotic automobiles to take a driving tour of the city. We can head to downtown and drive under the skyscrapers of downtown with the top down, or fit right in on Mulholland Drive as the stars and studio heads drive by. Afterwards, we'll park our wheels and grab a bite to eat before returning our dream car back to the shop.",
                "https://media.example/uploads/admin_suggestion/image/276/home-dream-car-tour-6815823cf60b510fea19c73bcec43588.jpg"
        );
        dateListPojoArrayList.add(dateListPojo2);

        DateListPojo dateListPojo3 = new DateListPojo(
                "Rooftop Movies Under the Stars",
                "Let's taking full advantage of the Montalbán and LEVEL's rooftop. I want to take you on the most unique and incredible movie-going opportunity for film lovers, plus some pretty great rooftop views. We'll have our very own comfy lawn chair, as well as blankets on request for the ultimate cozy experience.",
                "https://media.example/uploads/admin_suggestion/image/24/image__4_.jpg"
        );
        dateListPojoArrayList.add(dateListPojo3);

        DateListPojo dateListPojo4 = new DateListPojo(
                "Yogascape",
                "Let's go on a trip to the middle of the dessert or the top of a snow-peaked mountain without leaving the comfort of LA. Let me treat you to a restorative and challenging trip at Yogascape. After we finish up our class, let's take advantage of our WeHo locale and grab a bite to eat while we get to know one another.",
                "https://media.example/uploads/admin_suggestion/image/939/DianA-TRIANGLE-POSE-2000x1200.jpg"
        );
        dateListPojoArrayList.add(dateListPojo4);

        // The adapter was attached while the list was still empty, so this notification is what
        // makes the RecyclerView bind the five entries.
        datesListAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards the URI only while a listener reference is held.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Otherwise a pending step would still fire after destruction and keep reposting itself
        // every 1200 ms.
        handler.removeCallbacksAndMessages(null);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
