/*
 * Shows the messages page of the welcome screen, with a two-option radio group whose text colors
 * follow the checked option. onCreate reads the stored login data and takes the user's gender from
 * its JSON. onCreateView picks one of two layouts by that gender. initViews then looks up the
 * description text, the radio group and its two buttons in whichever layout was inflated, so both
 * layouts need the same view ids.
 */
package com.drameren.chivalryapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.WelcomeScreenActivity;
import com.drameren.chivalryapp.adapters.WelcomeBrowseListAdapter;
import com.drameren.chivalryapp.models.BrowseListPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeMessagesFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private WelcomeBrowseListAdapter browseListAdapter;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    private Dialog dialog;
    private View view;
    private RecyclerView gent_date_rv;
    private ArrayList<BrowseListPojo> browseListPojoArrayList;
    /**
     * Filled in onCreate from shared preferences. onCreateView branches on userGender, so the
     * stored login data must parse as JSON before the view is created.
     */
    private String user_data, auth_token, user_id, userGender;
    private JSONObject userDataObj;
    private TextView welcome_desc_tv;
    private RadioGroup message_matches_rg;
    private AppCompatRadioButton message_invited_rb, message_matches_rb;

    public WelcomeMessagesFragment() {
    }

    /**
     * Stores both parameters in the arguments Bundle, which the framework keeps when it recreates
     * the fragment through the no-argument constructor.
     */
    public static WelcomeMessagesFragment newInstance(String param1, String param2) {
        WelcomeMessagesFragment fragment = new WelcomeMessagesFragment();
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
            userDataObj = new JSONObject(user_data);
            userGender = userDataObj.optString("gender");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if(userGender.equalsIgnoreCase("male")){
            // The match on "male" ignores case. Any other value, including optString's empty
            // default for a missing key, selects the lady layout.
            view = inflater.inflate(R.layout.welcome_screen_messages, container, false);
        } else {
            view = inflater.inflate(R.layout.welcome_screen_lady_messages, container, false);
        }



        // Reset each time the view is created, as WelcomeDirectoryFragment also does.
        WelcomeScreenActivity.isLast = false;

        initViews();
        workArea();
        return view;
    }

    private void initViews() {
        welcome_desc_tv = (TextView) view.findViewById(R.id.welcome_desc_tv);
        message_matches_rg = view.findViewById(R.id.message_matches_rg);
        // The listener is registered before the two button fields are assigned below. It only
        // reads them on later check changes, and by then both are set.
        message_matches_rg.setOnCheckedChangeListener(onPromobuttonsClick);
        message_invited_rb = (AppCompatRadioButton) view.findViewById(R.id.message_invited_rb);
        message_matches_rb = (AppCompatRadioButton) view.findViewById(R.id.message_matches_rb);
    }

    // Highlights the checked tab and dims the other one
    private RadioGroup.OnCheckedChangeListener onPromobuttonsClick = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d("x", "x");
            // A checked id that matches neither button leaves both colors as they are.
            // getResources() belongs to the fragment, so this needs the fragment to be attached.
            switch (checkedId) {
                case R.id.message_invited_rb:
                    message_invited_rb.setTextColor(getResources().getColor(R.color.white));
                    message_matches_rb.setTextColor(getResources().getColor(R.color.light_gray));
                    break;
                case R.id.message_matches_rb:
                    message_matches_rb.setTextColor(getResources().getColor(R.color.white));
                    message_invited_rb.setTextColor(getResources().getColor(R.color.light_gray));
                    break;
            }
        }

    };


    private void workArea() {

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
