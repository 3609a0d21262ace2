/*
 * Reads the paid flag and the gender from preferences, builds the drawer menu and the bottom bar,
 * and swaps fragments into R.id.frame in response to either. onCreate loads the preferences before
 * initViews and setNavigationMenu, because both branch on them. On a fresh start it shows
 * DashboardFragment for a male user and BrowseFragmentFemale otherwise. Drawer taps and bottom-bar
 * taps share the static navItemIndex and isBottomClick values, and the ListViewAdapter is
 * refreshed after each change. Logout sets preference flags, ends the chat and Facebook sessions,
 * and restarts at LoginActivity on a cleared task.
 */
package com.drameren.chivalryapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.adapters.ListViewAdapter;
import com.drameren.chivalryapp.fragments.BrowseFragmentFemale;
import com.drameren.chivalryapp.fragments.BrowseFragmentMale;
import com.drameren.chivalryapp.fragments.DashboardFragment;
import com.drameren.chivalryapp.fragments.GentlemanWaitingFragment;
import com.drameren.chivalryapp.fragments.LadiesWaitingFragment;
import com.drameren.chivalryapp.fragments.MembershipFragment;
import com.drameren.chivalryapp.fragments.MessagesFragment;
import com.drameren.chivalryapp.fragments.MessagesFragmentFemale;
import com.drameren.chivalryapp.fragments.MyInfoFragment;
import com.drameren.chivalryapp.fragments.SettingsFragment;
import com.drameren.chivalryapp.interfaces.DrawerLocker;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.facebook.login.LoginManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.ArrayList;

/**
 * Host of every screen after login: the fragments go into R.id.frame, the drawer holds the menu
 * (and the browse search panel), the bottom bar switches between the main screens by gender.
 */
public class MainActivity extends AppCompatActivity implements DrawerLocker, View.OnClickListener {

    // "true" = paid member
    public static String paid_user = "";
    /**
     * Holds the titles in drawer order; the item listener reads the title at the tapped position,
     * so positions here must match the adapter's rows.
     */
    public static ArrayList<String> navigationTitleArrList = new ArrayList<>();
    /**
     * Holds one badge text per menu row, all empty; setNavigationMenu adds exactly one entry per
     * menuItem row.
     */
    public static ArrayList<String> countItemList = new ArrayList<>();
    public static ListViewAdapter navigationListAdapter;
    public static ListView navigation_drawer_list;
    // drawer row last chosen, and whether the current screen came from the bottom bar instead
    public static int navItemIndex = 0;
    public static boolean isBottomClick = false;
    /**
     * These static icon references are set in initViews and are replaced each time onCreate runs
     * again.
     */
    public static ImageView global_messages_icon_iv, global_multiple_screen_iv, global_gender_icon_iv;
    private ImageView global_identity_icon_iv;
    private DrawerLayout drawer;
    private Context mContext;
    private String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        // Both values must be loaded before initViews and setNavigationMenu, which branch on
        // gender and paid_user.
        paid_user = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_PAID_USER);
        gender = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_USER_GENDER);
        initViews();
        setNavigationMenu();

        // When the activity is restored, the fragment manager brings back the shown fragment
        // itself, so a new one is added only on a first start.
        if (savedInstanceState == null) {
            Fragment frag;
            if (gender.equalsIgnoreCase("male")) {
                frag = new DashboardFragment();
            } else {
                frag = new BrowseFragmentFemale();
            }
            // No back-stack entry is added here, so Back from the first screen leaves the activity
            // instead of showing an empty frame.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, frag).commit();
        }
    }

    private void initViews() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigation_drawer_list = (ListView) findViewById(R.id.navigation_drawer_list);
        global_multiple_screen_iv = (ImageView) findViewById(R.id.global_multiple_screen_iv);
        global_gender_icon_iv = (ImageView) findViewById(R.id.global_gender_icon_iv);
        global_identity_icon_iv = (ImageView) findViewById(R.id.global_identity_icon_iv);
        global_messages_icon_iv = (ImageView) findViewById(R.id.global_messages_icon_iv);
        global_multiple_screen_iv.setOnClickListener(this);
        global_gender_icon_iv.setOnClickListener(this);
        global_identity_icon_iv.setOnClickListener(this);
        global_messages_icon_iv.setOnClickListener(this);
        // only gentlemen have the dashboard of dates; ladies wait for gentlemen
        if (!gender.equalsIgnoreCase("male")) {
            global_multiple_screen_iv.setVisibility(View.GONE);
            // For non-male users, this button opens GentlemanWaitingFragment, so it gets the gray
            // waving-boy icon.
            global_identity_icon_iv.setImageDrawable(getResources().getDrawable(R.drawable.boy_waving_gray));
        }

        navigation_drawer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is recorded and isBottomClick cleared before notifyDataSetChanged,
                // so the rows are redrawn with the new values.
                navItemIndex = position;
                isBottomClick = false;
                navigationListAdapter.notifyDataSetChanged();
                drawer.closeDrawer(GravityCompat.START);
                // Entries are matched by title, not position, because Logout sits at index 2 in
                // the paid menu and at index 3 in the unpaid one.
                String title = navigationTitleArrList.get(position);
                if (title.equalsIgnoreCase("My Info")) {
                    replaceFragment(new MyInfoFragment());
                } else if (title.equalsIgnoreCase("Settings")) {
                    replaceFragment(new SettingsFragment());
                } else if (title.equalsIgnoreCase("Membership")) {
                    replaceFragment(new MembershipFragment());
                } else if (title.equalsIgnoreCase("Logout")) {
                    logout();
                }
            }
        });
    }

    /**
     * Drawer menu; MembershipFragment rebuilds it the same way after a purchase.
     */
    private void setNavigationMenu() {
        // Fresh lists are built on each call, so a repeated call does not append a second set of
        // rows.
        navigationTitleArrList = new ArrayList<>();
        countItemList = new ArrayList<>();
        Integer[] imgid = new Integer[]{R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera, R.drawable.ic_menu_camera};
        String[] menuItem;
        // Only the exact string "true" counts as paid; any other value, including the empty
        // default, gives the four-row menu with Membership.
        if (paid_user.equals("true")) {
            menuItem = new String[]{"My Info", "Settings", "Logout"};
            navigationTitleArrList.add("My Info");
            navigationTitleArrList.add("Settings");
            navigationTitleArrList.add("Logout");
            navigationTitleArrList.add("Test");
            countItemList.add("");
            countItemList.add("");
            countItemList.add("");
        } else {
            menuItem = new String[]{"My Info", "Settings", "Membership", "Logout"};
            navigationTitleArrList.add("My Info");
            navigationTitleArrList.add("Settings");
            navigationTitleArrList.add("Membership");
            navigationTitleArrList.add("Logout");
            navigationTitleArrList.add("Test");
            countItemList.add("");
            countItemList.add("");
            countItemList.add("");
            countItemList.add("");
        }
        navigationListAdapter = new ListViewAdapter(this, menuItem, imgid, countItemList, navigationTitleArrList);
        navigation_drawer_list.setAdapter(navigationListAdapter);
    }

    @Override
    public void onClick(View view) {
        // The screen is marked as coming from the bottom bar, and the drawer rows are redrawn
        // before the fragment is swapped.
        isBottomClick = true;
        navigationListAdapter.notifyDataSetChanged();
        // Gender decides which variant of each screen opens; initViews hides the dashboard button
        // for non-male users, so only male users can reach its case.
        boolean male = gender.equalsIgnoreCase("male");
        switch (view.getId()) {
            case R.id.global_multiple_screen_iv:
                replaceFragment(new DashboardFragment());
                break;
            case R.id.global_gender_icon_iv:
                replaceFragment(male ? new BrowseFragmentMale() : new BrowseFragmentFemale());
                break;
            case R.id.global_identity_icon_iv:
                replaceFragment(male ? new LadiesWaitingFragment() : new GentlemanWaitingFragment());
                break;
            case R.id.global_messages_icon_iv:
                replaceFragment(male ? new MessagesFragment() : new MessagesFragmentFemale());
                break;
            default:
                break;
        }
    }

    /**
     * Each switch goes on the back stack, so Back returns to the previous screen; only the first
     * fragment from onCreate is added without one.
     */
    private void replaceFragment(Fragment frag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void logout() {
        // The flags are written first so they are already stored when LoginActivity starts.
        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_LOGIN_SIGNEDOUT_CLICKED, "true");
        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.FACEBOOKLOGEDIN, "false");
        // chatLogout runs asynchronously; the activity switch below does not wait for it.
        chatLogout();
        LoginManager.getInstance().logOut();
        Intent intentLogin = new Intent(mContext, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes MainActivity and everything beneath it, so
        // Back from the login screen cannot return here.
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentLogin);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void chatLogout() {
        final QBChatService qbChatService = QBChatService.getInstance();
        // Logout runs only if the chat service is logged in; on success the service instance is
        // destroyed, and errors are ignored.
        if (qbChatService.isLoggedIn()) {
            qbChatService.logout(new QBEntityCallback() {
                @Override
                public void onSuccess(Object o, Bundle bundle) {
                    qbChatService.destroy();
                }

                @Override
                public void onError(QBResponseException errors) {
                }
            });
        }
    }

    @Override
    public void setDrawerLocked(boolean enabled) {
        // Through DrawerLocker, true keeps the drawer closed and blocks swipe-opening, and false
        // restores normal opening.
        drawer.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
