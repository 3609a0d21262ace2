/*
 * Builds the tour pages by gender in a FragmentPagerAdapter and moves forward with Next until the
 * last page. There, Next opens MainActivity and closes the tour, as Skip does at any time. Male
 * users first get a date page and a browse page, everyone else a single browse-ladies page;
 * everyone then gets waiting, directory and messages, so the tour has five or four pages. The
 * static isLast flag is set by the page listener and read by onClick to choose between moving on
 * and leaving.
 */
package com.drameren.chivalryapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.WelcomeBrowseFragment;
import com.drameren.chivalryapp.fragments.WelcomeBrowseLadiesFragment;
import com.drameren.chivalryapp.fragments.WelcomeDateFragment;
import com.drameren.chivalryapp.fragments.WelcomeDirectoryFragment;
import com.drameren.chivalryapp.fragments.WelcomeMessagesFragment;
import com.drameren.chivalryapp.fragments.WelcomeWaitingFragment;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;

import java.util.ArrayList;

/**
 * Welcome tour shown once after sign-up. Gentlemen see their dates and the ladies' browse page,
 * ladies see the gentlemen's dates; both then see waiting, directory and messages. The last page
 * leads to MainActivity.
 */
public class WelcomeScreenActivity extends AppCompatActivity implements View.OnClickListener {

    // true while the last page is shown; each page resets it when its view is built
    public static boolean isLast = false;
    private Context mContext;
    private ViewPager welcome_view_pager;
    private AppCompatButton welcome_skip_btn, welcome_next_btn;
    private ArrayList<Fragment> welcomeFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        mContext = this;
        // The flag is reset on each creation because the static value can still be true from an
        // earlier tour.
        isLast = false;
        welcome_view_pager = (ViewPager) findViewById(R.id.welcome_view_pager);
        welcome_skip_btn = (AppCompatButton) findViewById(R.id.welcome_skip_btn);
        welcome_next_btn = (AppCompatButton) findViewById(R.id.welcome_next_btn);
        welcome_skip_btn.setOnClickListener(this);
        welcome_next_btn.setOnClickListener(this);

        welcomeFragmentList = new ArrayList<>();
        // Any gender other than "male", including an empty value, gets the ladies' page set.
        String gender = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_GENDER);
        WelcomeDateFragment welcomeDateFragment = null;
        if (gender.equalsIgnoreCase("male")) {
            welcomeDateFragment = new WelcomeDateFragment();
            welcomeFragmentList.add(welcomeDateFragment);
            welcomeFragmentList.add(new WelcomeBrowseFragment());
        } else {
            welcomeFragmentList.add(new WelcomeBrowseLadiesFragment());
        }
        welcomeFragmentList.add(new WelcomeWaitingFragment());
        welcomeFragmentList.add(new WelcomeDirectoryFragment());
        welcomeFragmentList.add(new WelcomeMessagesFragment());

        welcome_view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance; FragmentPagerAdapter calls getItem only when it
                // has no fragment for that position yet.
                return welcomeFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return welcomeFragmentList.size();
            }
        });
        welcome_view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // For example, with five pages position 4 sets isLast to true and any earlier
                // position sets it to false; with four pages the last position is 3.
                isLast = position == welcomeFragmentList.size() - 1;
            }
        });
        // the sample dates strip moves only by itself
        if (welcomeDateFragment != null) {
            welcomeDateFragment.autoScroll();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.welcome_next_btn:
                if (isLast) {
                    openMainScreen();
                } else {
                    // Moving one page forward fires onPageSelected, which updates isLast before
                    // the next tap.
                    welcome_view_pager.setCurrentItem(welcome_view_pager.getCurrentItem() + 1);
                }
                break;
            case R.id.welcome_skip_btn:
                openMainScreen();
                break;
            default:
                break;
        }
    }

    private void openMainScreen() {
        Intent intentMain = new Intent(mContext, MainActivity.class);
        startActivity(intentMain);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // finish removes the tour so that Back from MainActivity does not return to it.
        finish();
    }
}
