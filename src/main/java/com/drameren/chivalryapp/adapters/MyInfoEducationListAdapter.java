/*
 * Lists education entries as editable text fields that save themselves after a pause in typing,
 * each with a delete icon. A tap makes the field editable and hides the icon, a touch sets an
 * adapter-wide flag, and every text change starts a two-second timer. A timer that finds no newer
 * change, the flag set and the row still at its bound position sends an "update" for the entry
 * through MyInfoFragment and shows the icon again. Deletion goes through a confirmation dialog
 * that sends a "delete" call; both calls carry the entry's id and the type "education".
 */
package com.drameren.chivalryapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.drameren.chivalryapp.models.HomeYouOwnDatesListPojo;

import java.util.List;

public class MyInfoEducationListAdapter extends RecyclerView.Adapter<MyInfoEducationListAdapter.MyViewHolder> {

    /**
     * Held by reference; entries are read by position for their name and id.
     */
    private List<HomeYouOwnDatesListPojo> homeYouOwnDatesListPojos;
    private Context mContext;
    /**
     * Receives the update and delete calls for entries.
     */
    private MyInfoFragment myInfoFragment;
    /**
     * One flag for all rows: set by a touch on any row's field, required by the delayed save, and
     * cleared once a check passes the timing test, whether or not anything is sent.
     */
    private boolean myinfo_educ_select = false;

    public MyInfoEducationListAdapter(Context mContext, List<HomeYouOwnDatesListPojo> homeYouOwnDatesListPojos
            , MyInfoFragment myInfoFragment) {
        this.mContext = mContext;
        this.homeYouOwnDatesListPojos = homeYouOwnDatesListPojos;
        this.myInfoFragment=myInfoFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.myinfo_occupation_education_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if(homeYouOwnDatesListPojos.size()>0) {
            // The watcher of the entry this row showed before is dropped, so the new text does
            // not fire it and it saves nothing under that entry's id.
            holder.myinfo_name_tv.removeTextChangedListener(holder.myinfo_name_watcher);
            // Set while no watcher is attached, so loading the entry's text starts no save.
            holder.myinfo_name_tv.setText(homeYouOwnDatesListPojos.get(position).getName());

            // Tapping makes the field focusable so it can be edited, and hides the delete icon
            // until a save shows it again.
            holder.myinfo_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.myinfo_name_tv.setFocusable(true);
                    holder.myinfo_name_tv.setFocusableInTouchMode(true);
                    holder.myinfo_delete_iv.setVisibility(View.INVISIBLE);

                }
            });
            // Returning false lets the touch go on to the field's own handling, so the cursor and
            // the click listener above still work; this listener only marks that a field was
            // touched.
            holder.myinfo_name_tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    myinfo_educ_select = true;

                    return false;
                }
            });

            // The watcher is kept in the holder so the next bind can remove it; its lastChange
            // belongs to this watcher alone and starts at zero.
            holder.myinfo_name_tv.addTextChangedListener(holder.myinfo_name_watcher = new TextWatcher() {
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
                    // Each change posts its own check and records its time. With changes at 0 ms
                    // and 1500 ms, the first check runs at 2000 ms, sees 2000 - 1500 = 500 and
                    // does nothing; the second runs at 3500 ms, sees 2000 and saves.
                    h.postDelayed(new Runnable() {
                        public void run() {
                            // A row rebound to another entry since the edit saves nothing.
                            if (System.currentTimeMillis() - lastChange >= 2000 && myinfo_educ_select && holder.getAdapterPosition() == position) {
                                // Empty or whitespace-only text is not sent, but the flag is still
                                // cleared below, so a further edit needs a new touch before it can
                                // save.
                                if (!holder.myinfo_name_tv.getText().toString().trim().isEmpty() &&
                                        holder.myinfo_name_tv.getText().toString().trim() != null) {

                                    // The position check above ensures the id sent belongs to the
                                    // entry the row still shows.
                                    myInfoFragment.callCreateOccEduApi(holder.myinfo_name_tv.getText().
                                                    toString().trim(), "update",
                                            "education", homeYouOwnDatesListPojos.get(position).getId());
                                    // Dropping focus and showing the delete icon again ends the
                                    // edit mode the tap started.
                                    holder.myinfo_name_tv.clearFocus();
                                    holder.myinfo_delete_iv.setVisibility(View.VISIBLE);
                                }
                                myinfo_educ_select =false;
                            }
                        }
                    }, 2000);
                    // Taken after posting; the check reads it two seconds later, so each newer
                    // change makes earlier checks give up.
                    lastChange = System.currentTimeMillis();
                }
            });

            // The dialog gets the bind-time position, so the delete targets the entry this row
            // showed when bound.
            holder.myinfo_delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToAlertPopup(holder, position,"Your Info",
                            "Are you sure you want to delete this Education?");
                }
            });

        }
    }

    /**
     * Builds a full-screen confirmation from R.layout.popupwindow that back and outside taps
     * cannot close; the close icon only dismisses it, and only Ok sends the delete.
     */
    private void goToAlertPopup(final MyViewHolder holder, final int position, String title, String description) {
        final Dialog dialog = new Dialog(mContext,  android.R.style.Theme_Black_NoTitleBar_Fullscreen);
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
        // The layout's input field is hidden because a confirmation needs no value.
        popup_value_et.setVisibility(View.GONE);
        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        okBtn.setText("Ok");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                holder.myinfo_name_tv.clearFocus();
                // Sends empty text with the "delete" action; this adapter neither removes the item
                // nor notifies the RecyclerView.
                myInfoFragment.callCreateOccEduApi("", "delete",
                        "education",homeYouOwnDatesListPojos.get(position).getId());
            }
        });
        // A transparent window background lets the layout's own background show instead of the
        // dialog theme's.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return homeYouOwnDatesListPojos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public EditText myinfo_name_tv;
        /**
         * The watcher added at the latest bind, kept so the next bind can remove it before setting
         * new text.
         */
        public TextWatcher myinfo_name_watcher;
        public ImageView myinfo_delete_iv,myinfo_save_iv,myinfo_cancel_iv;

        public MyViewHolder(View view) {
            super(view);

            myinfo_name_tv = (EditText) view.findViewById(R.id.myinfo_name_tv);
            myinfo_delete_iv = (ImageView) view.findViewById(R.id.myinfo_delete_iv);
        }
    }
}
