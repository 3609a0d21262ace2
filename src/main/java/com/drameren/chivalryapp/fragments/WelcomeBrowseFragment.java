/*
 * Builds a horizontal RecyclerView that shows one card at a time, and feeds its adapter a list of
 * BrowseListPojo entries created in this fragment. onCreate captures the activity as the Context
 * that onCreateView later gives to the adapter and layout manager, so onCreate must run first.
 * onCreateView wires up the list, adapter, layout and snapping and attaches the adapter, and only
 * then fills the list and notifies the adapter. It also resets a static flag on
 * WelcomeScreenActivity each time the view is built.
 */
package com.drameren.chivalryapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.WelcomeScreenActivity;
import com.drameren.chivalryapp.adapters.WelcomeBrowseListAdapter;
import com.drameren.chivalryapp.models.BrowseListPojo;

import java.util.ArrayList;

/**
 * Welcome page for gentlemen: a horizontally swiped strip of fixed sample ladies' cards. Nothing
 * is fetched except the card images.
 */
public class WelcomeBrowseFragment extends Fragment {

    private Context mContext;
    private View view;
    private RecyclerView gent_date_rv;
    private ArrayList<BrowseListPojo> browseListPojoArrayList;
    private WelcomeBrowseListAdapter browseListAdapter;

    public WelcomeBrowseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreateView passes it to the adapter and the layout manager; it
        // stays the activity instance captured when the fragment was created.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.welcome_screen_browse, container, false);
        // Shared static state on the activity, set to false every time this view is created,
        // including on recreation.
        WelcomeScreenActivity.isLast = false;

        gent_date_rv = (RecyclerView) view.findViewById(R.id.gent_date_rv);
        // A fresh list on each view creation means a recreated view shows five cards, not ten from
        // appending to the old list.
        browseListPojoArrayList = new ArrayList<>();
        // The adapter gets the same list object that prepareBrowseData fills later, plus a
        // reference to this fragment.
        browseListAdapter = new WelcomeBrowseListAdapter(mContext, browseListPojoArrayList, this);
        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // re-measuring itself on updates.
        gent_date_rv.setHasFixedSize(true);
        gent_date_rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        gent_date_rv.setItemAnimator(new DefaultItemAnimator());
        // Snap one card at a time while swiping horizontally
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(gent_date_rv);
        gent_date_rv.setAdapter(browseListAdapter);
        prepareBrowseData();
        return view;
    }

    /**
     * Adds five fixed entries in display order, then tells the adapter the data changed.
     */
    private void prepareBrowseData() {
        browseListPojoArrayList.add(new BrowseListPojo("Janet", "19", "18 miles", "https://media.example/uploads/profile_gallery/file/4458/58957ce0ff11f5d7cdff81791d71444c--guru-beautiful-ladies.jpg"));
        browseListPojoArrayList.add(new BrowseListPojo("Ruby", "27", "8 miles", "https://media.example/uploads/profile_gallery/file/10929/13acca64-93c3-4f83-9c17-933d6f1672e2.jpg"));
        browseListPojoArrayList.add(new BrowseListPojo("Jenny", "22", "30 miles", "https://media.example/uploads/profile_gallery/file/10931/cute-girls-15.jpg"));
        browseListPojoArrayList.add(new BrowseListPojo("Anastasia", "26", "21 miles", "https://media.example/uploads/profile_gallery/file/10930/03fee3ef-80ab-4d51-b1d0-511e7d476525.jpg"));
        browseListPojoArrayList.add(new BrowseListPojo("Maddie", "23", "12 miles", "https://media.example/uploads/profile_gallery/file/3681/29137088_1750026051716046_4448404560267968512_o.jpg"));
        browseListAdapter.notifyDataSetChanged();
    }
}
