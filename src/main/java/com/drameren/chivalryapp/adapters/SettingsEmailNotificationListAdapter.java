/*
 * Lists email notification options as radio buttons and keeps one choice across the list. Each
 * row's button shows its model's checked flag. When a row's RadioGroup reports a change, every
 * model is cleared, the tapped one is marked, its id is sent through
 * SettingsFragment.callSubmitApi, and the whole list is bound again. The models are the shared
 * state: the adapter edits the list object it was given, so the caller sees the same flags.
 */
package com.drameren.chivalryapp.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.SettingsFragment;
import com.drameren.chivalryapp.models.HomeOurDatesListPojo;

import java.util.List;

public class SettingsEmailNotificationListAdapter extends RecyclerView.Adapter<SettingsEmailNotificationListAdapter.MyViewHolder> {

    private Context mContext;
    private List<HomeOurDatesListPojo> homeOurDatesListPojos;
    SettingsFragment settingsFragment;
    private AppCompatRadioButton lastCheckedRB = null;
    private int lastSelectedPosition = -1;
    private RadioGroup lastCheckedRadioGroup = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView settings_email_notification_type_list_tv;
        public AppCompatRadioButton settings_email_notification_type_list_rb;
        public RadioGroup settings_email_notification_type_rg;

        public MyViewHolder(View itemView) {
            super(itemView);
            settings_email_notification_type_list_rb = (AppCompatRadioButton) itemView.findViewById(R.id.settings_email_notification_type_list_rb);
            settings_email_notification_type_list_tv = (TextView) itemView.findViewById(R.id.settings_email_notification_type_list_tv);
            settings_email_notification_type_rg=(RadioGroup)itemView.findViewById(R.id.settings_email_notification_type_rg);

        }
    }

    public SettingsEmailNotificationListAdapter(Context mContext, List<HomeOurDatesListPojo> homeOurDatesListPojos, SettingsFragment settingsFragment) {
        this.mContext = mContext;
        this.homeOurDatesListPojos = homeOurDatesListPojos;
        this.settingsFragment = settingsFragment;

    }

    @Override
    public SettingsEmailNotificationListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.settings_email_notification_list, parent, false);
        return new SettingsEmailNotificationListAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final SettingsEmailNotificationListAdapter.MyViewHolder holder, final int position) {

        // An empty list binds nothing; otherwise the button's label is the model's name.
        if (homeOurDatesListPojos.size() > 0) {
            holder.settings_email_notification_type_list_rb.setText(homeOurDatesListPojos.get(position).getName());
            // The button shows its model's checked flag. The recycled holder's listener is dropped
            // first, so this shows the state without choosing an option.
            holder.settings_email_notification_type_rg.setOnCheckedChangeListener(null);
            holder.settings_email_notification_type_list_rb.setChecked(homeOurDatesListPojos.get(position).isChecked());

            // The listener sits on the row's RadioGroup, so it fires when this row's button is
            // checked after binding, not during the setChecked call above.
            holder.settings_email_notification_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Clearing every model first keeps at most one option checked in the data.
                    for (HomeOurDatesListPojo model : homeOurDatesListPojos) {
                        model.setChecked(false);

                    }
                    // Then only the tapped row's model is marked, and its id is submitted through
                    // the fragment, once per reported change.
                    homeOurDatesListPojos.get(position).setChecked(true);
                    settingsFragment.callSubmitApi(homeOurDatesListPojos.get(position).getId());
                    if ((holder.settings_email_notification_type_list_rb != null) && (!group.equals(holder.settings_email_notification_type_list_rb))) {
                        holder.settings_email_notification_type_list_rb.setChecked(false);
                    }
                    // This row's button is checked directly as well, so it shows the choice before
                    // the rebind runs.
                    holder.settings_email_notification_type_list_rb.setChecked(true);
                    // The other rows are bound again, so their buttons show their cleared models.
                    notifyDataSetChanged();

                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // One row per option model.
        return homeOurDatesListPojos.size();
    }

}
