/*
 * Shared helper reached through one lazily created instance. It reads and writes string settings
 * in a single private preferences file, and builds the app's popups: a loading spinner inside a
 * Dialog the caller owns, and full-screen alert, paywall and list dialogs created fresh on each
 * call. showVolleyErrorPopup joins the two kinds, closing the caller's loading popup before it
 * shows an alert.
 */
package com.drameren.chivalryapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.fragments.BrowseFragmentMale;
import com.drameren.chivalryapp.fragments.MembershipFragment;
import com.drameren.chivalryapp.models.HomeYouOwnDatesListPojo;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

/**
 * App-wide helper: the app's preference store, the loading popup and the alert popups.
 */
public class ProjectUtility {

    private static final String PREFERENCE_FILE = "ProjectUtilityPreference";
    private static ProjectUtility utilityInstance;

    /**
     * Created on the first call and reused afterwards, so every caller shares the same instance.
     */
    public static ProjectUtility getUtilityInstance() {
        if (utilityInstance == null) {
            utilityInstance = new ProjectUtility();
        }
        return utilityInstance;
    }

    public String getPreference(Context context, String key) {
        // A key never stored returns the default "", the same result as a key saved with an empty
        // value.
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public void setPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // getPreference right after already sees the new value.
        editor.apply();
    }

    /**
     * Shows (once) or hides the loading popup inside the caller's dialog; msg is not shown.
     */
    public void showGifPopup(Context context, boolean show, Dialog dialog, String msg) {
        if (show) {
            // Returning early keeps one dialog from being shown twice and skips opening a window
            // for an activity that is finishing.
            if (dialog.isShowing() || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }
            // A null decor view means the dialog's window has no content yet, so this setup runs
            // once per dialog; the no-title feature is requested first because the platform
            // requires window features before content is set.
            if (dialog.getWindow().peekDecorView() == null) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(new ProgressBar(context));
                // Not cancelable, so Back cannot hide the spinner; only a call with show set to
                // false closes it.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        } else if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone with its activity
            }
        }
    }

    public void showAlertPopup(Context context, String title, String description) {
        createAlertPopup(context, title, description).show();
    }

    /**
     * Hides the loading popup and tells what a failed request met, in the screens' words.
     */
    public void showVolleyErrorPopup(Context context, Dialog dialog, VolleyError error) {
        // The loading popup is hidden before any alert, whatever the error type.
        showGifPopup(context, false, dialog, "");
        if (error instanceof ServerError) {
            showAlertPopup(context, "Whoops!", "No Response from Server");
        } else if (error instanceof TimeoutError) {
            showAlertPopup(context, "Whoops!", "Delay from Server");
        } else if (error instanceof NetworkError) {
            showAlertPopup(context, "Whoops!", "No Internet Connection");
        } else {
            // Any other error type, such as a parse failure, shows the error's own toString text.
            showAlertPopup(context, "Whoops!", error.toString());
        }
    }

    /**
     * Paywall popup: OK opens the membership screen in the host's activity.
     */
    public void showPaymentAlertPopup(Context context, String title, String description, final Fragment host) {
        final Dialog dialog = createAlertPopup(context, title, description);
        // createAlertPopup already gave OK a plain dismiss listener; this call replaces it, so OK
        // now also navigates, while the close icon still only dismisses.
        Button popup_ok_btn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        popup_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // host must still be attached to an activity when OK is tapped, since that
                // activity supplies the fragment manager; the membership screen replaces whatever
                // fills R.id.frame and the step goes on the back stack, so Back returns to the
                // previous screen.
                FragmentTransaction fragmentTransaction = host.getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, new MembershipFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        dialog.show();
    }

    private Dialog createAlertPopup(Context context, String title, String description) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.alert_popup_window);
        // Not cancelable: Back does nothing, and only the close icon or the OK button dismisses
        // it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.popup_title_tv)).setText(title);
        ((TextView) dialog.findViewById(R.id.popup_description_tv)).setText(description);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        popup_close_iv.setOnClickListener(dismissListener);
        Button popup_ok_btn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        popup_ok_btn.setOnClickListener(dismissListener);
        // Replaces the theme's window background with a transparent one, so only the popup layout
        // itself is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Returned unshown so a caller can rewire buttons before calling show(), as
        // showPaymentAlertPopup does.
        return dialog;
    }

    /**
     * Lists the user's own dates; picking one invites the girl to it.
     */
    public void showListPopup(Context context, String title, String description, final BrowseFragmentMale host,
                              final ArrayList<HomeYouOwnDatesListPojo> dates, final String girlId) {
        // Built fresh on each call; the adapter reads the dates list live, so an empty list shows
        // no rows and only the OK button remains.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.alert_dialog_listview_selection);
        ((TextView) dialog.findViewById(R.id.alertSelectionTitle)).setText(title);
        RecyclerView alertListRV = (RecyclerView) dialog.findViewById(R.id.alertListRV);
        alertListRV.setLayoutManager(new LinearLayoutManager(context));
        alertListRV.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(dates.get(position).getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Reads the position at click time through getAdapterPosition rather than
                        // the bound position, so the id matches the row tapped even if rows have
                        // shifted; the popup is dismissed before the invite call.
                        host.callPostBrowseInviteApi(dates.get(holder.getAdapterPosition()).getId(), girlId);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return dates.size();
            }
        });
        Button alertSelectionOkBtn = (Button) dialog.findViewById(R.id.alertSelectionOkBtn);
        alertSelectionOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the list without inviting to any date.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public boolean isValidEmail(String email) {
        // Null or empty input fails at once, before the platform email pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A random name of 8 characters of the alphabet, not yet in used; it is added to used.
     */
    public String randomIdentifier(String alphabet, Random random, Set<String> used) {
        String identifier;
        // Each pass picks 8 characters uniformly from alphabet and repeats while used.add returns
        // false, which Set.add does for a name already present. Example: alphabet "ab" allows 2^8
        // = 256 possible names. An empty alphabet makes nextInt(0) throw IllegalArgumentException.
        do {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                builder.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            identifier = builder.toString();
        } while (!used.add(identifier));
        return identifier;
    }
}
