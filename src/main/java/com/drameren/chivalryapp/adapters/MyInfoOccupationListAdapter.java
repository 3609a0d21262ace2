/*
 * Lists occupation entries as editable text fields, each with a delete icon. The touch and text
 * listeners are attached when the user taps a field: goToSave makes it editable, hides the delete
 * icon and starts watching the text. Every text change starts a two-second timer, and a timer that
 * finds no newer change while the adapter-wide flag is set sends an "update" with type
 * "occupation" through MyInfoFragment and shows the icon again. Deletion goes through a
 * confirmation dialog that sends a "delete" call for the entry's id.
 */
package com.drameren.chivalryapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.MyInfoFragment;
import com.drameren.chivalryapp.models.MyInfoListPojo;

import java.util.List;

public class MyInfoOccupationListAdapter extends RecyclerView.Adapter<MyInfoOccupationListAdapter.MyViewHolder> {

    /**
     * Held by reference; entries are read by position for their name and id.
     */
    private List<MyInfoListPojo> myInfoListPojos;
    private Context mContext;
    /**
     * Receives the update and delete calls for entries.
     */
    private MyInfoFragment myInfoFragment;
    /**
     * One flag for all rows: a touch on any field that has been tapped sets it, and a delayed
     * check that passes the timing test clears it, whether or not anything is sent.
     */
    private boolean myinfo_occ_select = false;

    public MyInfoOccupationListAdapter(Context mContext, List<MyInfoListPojo> myInfoListPojos,
                                       MyInfoFragment myInfoFragment) {
        this.mContext = mContext;
        this.myInfoListPojos = myInfoListPojos;
        this.myInfoFragment = myInfoFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.myinfo_occupation_education_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (myInfoListPojos.size() > 0) {
            holder.myinfo_name_tv.setText(myInfoListPojos.get(position).getName());
            // Logs the id of each bound row under the tag "testId".
            Log.d("testId", myInfoListPojos.get(position).getId());

            // Edit mode and the save logic start only on a tap, using the position captured at
            // this bind.
            holder.myinfo_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToSave(holder, position);

                }
            });

            holder.myinfo_delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToAlertPopup(holder, position, "Your Info",
                            "Are you sure you want to delete this Occupation?");
                }
            });
        }
    }

    /**
     * Makes the field editable and attaches a touch listener and a text watcher; the delayed save
     * reads the holder's current text and the id at the position passed in here.
     */
    private void goToSave(final MyViewHolder holder, final int position) {
        {
            holder.myinfo_name_tv.setFocusable(true);
            holder.myinfo_name_tv.setFocusableInTouchMode(true);
            holder.myinfo_delete_iv.setVisibility(View.INVISIBLE);
            // Returning false passes the touch on to the field, so editing works as usual; this
            // listener only sets the flag.
            holder.myinfo_name_tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    myinfo_occ_select = true;

                    return false;
                }
            });
            // Each watcher keeps its own lastChange, starting at zero.
            holder.myinfo_name_tv.addTextChangedListener(new TextWatcher() {
                long lastChange = 0L;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // save the edited text once typing has paused for two seconds
                    Handler h = new Handler();
                    // With changes at 0, 900 and 1800 ms, the checks at 2000 and 2900 ms see gaps
                    // of 200 and 1100 ms and do nothing; the check at 3800 ms sees 2000 and runs.
                    h.postDelayed(new Runnable() {
                        public void run() {
                            if (System.currentTimeMillis() - lastChange >= 2000 && myinfo_occ_select) {
                                // Blank or whitespace-only text sends nothing, yet the flag below
                                // is still cleared, so another touch is needed before a later
                                // pause can save.
                                if (!holder.myinfo_name_tv.getText().toString().trim().isEmpty() &&
                                        holder.myinfo_name_tv.getText().toString().trim() != null) {
                                    // Leaves edit mode: focus goes, the update for the entry at
                                    // the captured position is sent, and the delete icon returns.
                                    holder.myinfo_name_tv.clearFocus();
                                    myInfoFragment.callCreateOccEduApi(holder.myinfo_name_tv.getText().
                                                    toString().trim(), "update",
                                            "occupation", myInfoListPojos.get(position).getId());
                                    holder.myinfo_delete_iv.setVisibility(View.VISIBLE);

                                }
                                myinfo_occ_select = false;
                            }
                        }
                    }, 2000);
                    // The time is taken after posting and read two seconds later, so each new
                    // change pushes the save back.
                    lastChange = System.currentTimeMillis();
                }
            });
        }
    }

    private void validateInput(int position, final MyViewHolder holder) {
        if (!holder.myinfo_name_tv.getText().toString().trim().isEmpty() &&
                holder.myinfo_name_tv.getText().toString().trim() != null) {

            myInfoFragment.callCreateOccEduApi(holder.myinfo_name_tv.getText().toString().trim(), "update", "occupation", myInfoListPojos.get(position).getId());
            holder.myinfo_delete_iv.setVisibility(View.VISIBLE);
            holder.myinfo_name_tv.clearFocus();
        }
    }


    /**
     * Shows a full-screen confirmation that back and outside taps cannot close. The close icon
     * only dismisses it; Ok dismisses it, drops the field's focus and sends the delete for the
     * entry at the given position.
     */
    private void goToAlertPopup(final MyViewHolder holder, final int position, String title, String description) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.popupwindow);
        dialog.setCancelable(false);
        TextView title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);
        title_tv.setText(title);
        final TextView description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);
        ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView popup_value_et = (TextView) dialog.findViewById(R.id.popup_value_et);
        description_tv.setText(description);
        // The value field is hidden because the dialog asks only for confirmation.
        popup_value_et.setVisibility(View.GONE);
        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        okBtn.setText("Ok");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                holder.myinfo_name_tv.clearFocus();
                // This adapter neither removes the item nor notifies the RecyclerView; the row
                // stays until the list changes.
                myInfoFragment.callCreateOccEduApi("", "delete", "occupation", myInfoListPojos.get(position).getId());
            }
        });
        // A transparent window background lets the layout's own background show instead of the
        // dialog theme's.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }


    @Override
    public int getItemCount() {
        return myInfoListPojos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public EditText myinfo_name_tv;
        public ImageView myinfo_delete_iv, myinfo_save_iv, myinfo_cancel_iv;

        public MyViewHolder(View view) {
            super(view);


            myinfo_name_tv = (EditText) view.findViewById(R.id.myinfo_name_tv);
            myinfo_delete_iv = (ImageView) view.findViewById(R.id.myinfo_delete_iv);
        }
    }
}
