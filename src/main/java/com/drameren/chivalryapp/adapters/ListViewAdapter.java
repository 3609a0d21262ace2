/*
 * Builds the navigation drawer rows from title and icon arrays. Each call inflates a new row, sets
 * its text from navigationTitleArrList, picks an icon by matching that text, and tints the row
 * pink when its position equals MainActivity.navItemIndex and isBottomClick is false. The
 * separator line is hidden on every row.
 */
package com.drameren.chivalryapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter<String> {

    private final Activity context;
    String[] content;
    /**
     * Read only for positions 0 to 3.
     */
    private final Integer[] imgid;
    /**
     * The title array given to super sets the row count, so navigationTitleArrList must have at
     * least that many entries or get() will throw.
     */
    private final  ArrayList<String> count, navigationTitleArrList;
    /**
     * Refreshed from preferences on every row build.
     */
    String paid_user;

    public ListViewAdapter(Activity context, String[] title, Integer[] imgid, ArrayList<String> count, ArrayList<String> navigationTitleArrList) {
        super(context, R.layout.inflate_list_view, title);

        this.context = context;
        this.content = title;
        this.imgid = imgid;
        this.count = count;
        this.navigationTitleArrList = navigationTitleArrList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.inflate_list_view, null, true);
        paid_user= ProjectUtility.getUtilityInstance().getPreference(context, Config.SHARED_PAID_USER);

        LinearLayout llContent = (LinearLayout) rowView.findViewById(R.id.llContent);
        TextView tvContent = (TextView) rowView.findViewById(R.id.tvContent);
        ImageView ivImage = (ImageView) rowView.findViewById(R.id.ivImage);
        TextView ivText = (TextView) rowView.findViewById(R.id.ivText);
        View line_view = (View) rowView.findViewById(R.id.line_view);
        ImageView ivDashIcon = (ImageView) rowView.findViewById(R.id.ivDashIcon);

        // Both branches hide the separator, so no row shows it whatever its position.
        if (position == 1) {
            line_view.setVisibility(View.GONE);
        } else {
            line_view.setVisibility(View.GONE);
        }

        tvContent.setText(navigationTitleArrList.get(position));
        // Titles are matched case-insensitively; a title other than these four keeps the layout's
        // default icon.
        if (navigationTitleArrList.get(position).equalsIgnoreCase("My Info")) {
            ivDashIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_person_black_24dp));
        } else if (navigationTitleArrList.get(position).equalsIgnoreCase("Settings")) {
            ivDashIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_settings_black_24dp));
        } else if (navigationTitleArrList.get(position).equalsIgnoreCase("Membership")) {

            ivDashIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_membership));
        } else if (navigationTitleArrList.get(position).equalsIgnoreCase("Logout")) {
            ivDashIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_exit_to_app_black_24dp));
        }

        // E.g. navItemIndex 2 and isBottomClick false tints row 2 pink; after a bottom-bar click
        // the same row stays black like all others.
        if (MainActivity.navItemIndex == position && !MainActivity.isBottomClick) {
            tvContent.setTextColor(context.getResources().getColor(R.color.theme_pink));
            ivDashIcon.setColorFilter(context.getResources().getColor(R.color.theme_pink));
        } else if (MainActivity.navItemIndex == position && MainActivity.isBottomClick) {
            tvContent.setTextColor(context.getResources().getColor(R.color.black));
            ivDashIcon.setColorFilter(context.getResources().getColor(R.color.black));
        } else {
            tvContent.setTextColor(context.getResources().getColor(R.color.black));
            ivDashIcon.setColorFilter(context.getResources().getColor(R.color.black));
        }

        // Only the first four rows get a picture from imgid; later rows keep whatever the layout
        // sets for ivImage.
        if (position < 4) {
            ivImage.setImageResource(imgid[position]);
        }
        return rowView;

    }
}
