/*
 * Tests the Settings screen under Robolectric against the in-process backend and the chat service:
 * loading stored values, saving them with defaults filled in, changing the email for ordinary and
 * Facebook-created accounts, deleting the account with its chat user, and showing the subscription
 * state. Each test builds a Store.User with user() and changes fields of that live record to shape
 * what the screen will load. It then calls openSettings, which logs in, opens the drawer entry and
 * sets the shared main field that frame, text and saveEmail read. Saves are checked against the
 * Store record, stored preferences and the next screen, and settle waits out the loading popup
 * before reopening or ending.
 */
package com.drameren.chivalryapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drameren.chivalryapp.activities.LoginEmailActivity;
import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.activities.SignupActivityStepTwo;
import com.drameren.chivalryapp.fragments.MessagesFragment;
import com.drameren.chivalryapp.fragments.MessagesFragmentFemale;
import com.drameren.chivalryapp.fragments.SettingsFragment;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.QBUsers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobsTest extends AppTest {

    /**
     * Set by each openSettings call and replaced when a test logs in as a second user; frame, text
     * and saveEmail all read it, so they work only after openSettings.
     */
    private MainActivity main;

    /** A user with a completed profile on the server; returns the stored user. */
    private static Store.User user(String email, String gender) {
        // Index 0 of createUser's result is the user id that keys Store.users; the fixed password
        // secret1 is the one openSettings logs in with.
        return Store.users.get(Integer.parseInt(BackendServer.createUser(email, "secret1", gender, "Sam", "90001", "1995-05-05")[0]));
    }

    /** Logs in, opens drawer "Settings" and waits for the values loaded from the server. */
    private void openSettings(String email) throws Exception {
        main = loginWithEmail(email, "secret1");
        // Position 1 of the drawer list is taken as the Settings entry.
        shadowOf(MainActivity.navigation_drawer_list).performItemClick(1);
        // the last answer of the opening chain is the notification types list
        waitUntil(() -> frame() instanceof SettingsFragment && email.equals(text(R.id.settings_email_tv))
                && ((RecyclerView) main.findViewById(R.id.settings_email_notification_types_rv)).getAdapter().getItemCount() == 3);
    }

    /** Waits until the loading popup is gone: no answer is left on its way to this screen. */
    private static void settle() {
        // getLatestDialog is the last dialog shown, here the loading popup; tests call this before
        // reopening Settings and at their end.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private Fragment frame() {
        // The fragment currently in the activity's main frame container.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void saveEmail(String email) {
        ((EditText) main.findViewById(R.id.settings_email_et)).setText(email);
        // Typing then tapping save runs the screen's email checks, whose field errors the tests
        // read straight afterwards.
        click(main.findViewById(R.id.settings_email_save_btn));
    }

    /** A tap on a radio button (it has no click listener of its own). */
    private static void tap(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, so checks right after it see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence error(Activity a, int id) {
        // The field's error text, or null when none is set.
        return ((EditText) a.findViewById(id)).getError();
    }

    /**
     * Values planted on the stored user (distance 30, ages 25 to 35, push off, type id 2) must
     * show on the screen; changed choices are then saved and checked in the Store, the cached
     * login data and the header icons.
     */
    @Test
    public void settingsLoadedFromServerAndSavedWithThePut() throws Exception {
        String email = uniqueEmail("gent");
        Store.User u = user(email, "male");
        u.profileImage = "uploads/profile/me.png";
        u.distance = "30";
        u.ageFrom = "25";
        u.ageTo = "35";
        u.pushNotify = false;
        u.notificationTypeId = "2";
        openSettings(email);
        assertEquals("30", text(R.id.browse_distance_value));
        assertEquals("25-35", text(R.id.browse_age_value));
        assertFalse(((CompoundButton) main.findViewById(R.id.settings_push_notifications_sc)).isChecked());
        // Notification type id 2 shows as the checked important-notification radio button.
        assertTrue(((CompoundButton) main.findViewById(R.id.settings_email_notification_important_notification_rb)).isChecked());

        RecyclerView types = main.findViewById(R.id.settings_email_notification_types_rv);
        assertEquals(3, types.getChildCount());
        // Tapping row 0 and then row 2 must leave only row 2 checked, so the list acts as a single
        // choice.
        tap(types.getChildAt(0).findViewById(R.id.settings_email_notification_type_list_rb));
        tap(types.getChildAt(2).findViewById(R.id.settings_email_notification_type_list_rb));
        // one type shows as chosen: the last one
        waitUntil(() -> types.findViewHolderForAdapterPosition(0) != null && !((CompoundButton) types
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.settings_email_notification_type_list_rb)).isChecked());
        assertTrue(((CompoundButton) types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.settings_email_notification_type_list_rb)).isChecked());
        // Toggling the public profile switch turns it off, as the stored showPublic false asserted
        // after the save shows.
        tap(main.findViewById(R.id.settings_public_profile_sc));
        click(main.findViewById(R.id.settings_save_change_btn));

        // A male user lands on MessagesFragment after saving; the female test expects
        // MessagesFragmentFemale.
        waitUntil(() -> frame() instanceof MessagesFragment);
        assertEquals("User info successfully updated", ShadowToast.getTextOfLatestToast());
        assertFalse(u.showPublic);
        assertFalse(u.pushNotify);
        // Row 2 of the type list is saved as id 3 and comes back as the security-and-privacy radio
        // button on reopening.
        assertEquals("3", u.notificationTypeId);
        assertEquals("30", u.distance);
        assertEquals("25", u.ageFrom);
        // The cached login JSON holds the new age_to and keeps the profile image the save did not
        // touch.
        JSONObject data = new JSONObject(ProjectUtility.getUtilityInstance().getPreference(main, Config.SHARED_LOGIN_USER_DATA));
        assertEquals("35", data.optString("age_to"));
        assertEquals("uploads/profile/me.png", data.optString("profile_image"));
        assertEquals(R.drawable.message_icon, shadowOf(((ImageView) main.findViewById(R.id.global_messages_icon_iv)).getDrawable()).getCreatedFromResId());
        // The header identity icon shows a girl for a male user, while the next test expects a boy
        // for a female one.
        assertEquals(R.drawable.girl_waving_gray, shadowOf(((ImageView) main.findViewById(R.id.global_identity_icon_iv)).getDrawable()).getCreatedFromResId());
        settle();
        // the saved type comes back checked
        openSettings(email);
        assertTrue(((CompoundButton) main.findViewById(R.id.settings_email_notification_security_and_privacy_rb)).isChecked());
        settle();
    }

    @Test
    public void missingRangesFallBackToTheDefaultsThatAreSaved() throws Exception {
        String email = uniqueEmail("lady");
        Store.User u = user(email, "female");
        u.distance = "0";
        u.ageFrom = "null";
        openSettings(email);
        assertEquals("50", text(R.id.browse_distance_value));
        assertEquals("18-28", text(R.id.browse_age_value));
        // With no type chosen, the all-notification button stays unchecked and the save sends type
        // 0.
        assertFalse(((CompoundButton) main.findViewById(R.id.settings_email_notification_all_notification_rb)).isChecked());
        click(main.findViewById(R.id.settings_save_change_btn));

        waitUntil(() -> frame() instanceof MessagesFragmentFemale);
        assertEquals("50", u.distance);
        assertEquals("18", u.ageFrom);
        assertEquals("28", u.ageTo);
        assertEquals("0", u.notificationTypeId);
        assertEquals(R.drawable.boy_waving_gray, shadowOf(((ImageView) main.findViewById(R.id.global_identity_icon_iv)).getDrawable()).getCreatedFromResId());
        settle();
    }

    @Test
    public void emailChangeChecksTheAddressAndStoresIt() throws Exception {
        String email = uniqueEmail("gent");
        Store.User u = user(email, "male");
        openSettings(email);
        click(main.findViewById(R.id.settings_email_tv));
        assertTrue(main.findViewById(R.id.settings_email_et).isShown());
        assertFalse(main.findViewById(R.id.settings_password_et).isShown());

        // An empty value and a value without a domain suffix each leave an error on the field; the
        // stored email is checked only after the valid third try.
        saveEmail("");
        assertEquals("Please fill email Address", error(main, R.id.settings_email_et).toString());
        saveEmail("someone@example");
        assertEquals("Please fill valid email Address", error(main, R.id.settings_email_et).toString());
        String changed = uniqueEmail("changed");
        saveEmail(changed);
        // The label shows the new address and is visible again once the change has been saved.
        waitUntil(() -> changed.equals(text(R.id.settings_email_tv)) && main.findViewById(R.id.settings_email_tv).isShown());
        settle();
        assertEquals(changed, u.email);
        assertEquals("You will receive an email with instructions for how to confirm your new email address in a few minutes.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookAccountChangesEmailOnlyWhenConfirmedAndWithMatchingPasswords() throws Exception {
        String email = uniqueEmail("fb");
        Store.User u = user(email, "male");
        u.createdWith = "Facebook";
        // A null confirmedAt is what marks this account as unconfirmed.
        u.confirmedAt = null;
        openSettings(email);
        click(main.findViewById(R.id.settings_email_tv));
        assertTrue(main.findViewById(R.id.settings_email_alert_iv).isShown());
        assertFalse(main.findViewById(R.id.settings_email_et).isShown());

        String other = uniqueEmail("fb");
        // A second user whose confirmedAt stays as createUser set it; the next openSettings logs
        // in as this user and replaces main.
        Store.User confirmed = user(other, "female");
        confirmed.createdWith = "Facebook";
        openSettings(other);
        click(main.findViewById(R.id.settings_email_tv));
        assertTrue(main.findViewById(R.id.settings_password_et).isShown());
        String changed = uniqueEmail("changed");
        saveEmail(changed);
        // With the password empty the email is not changed and the password field carries the
        // error.
        assertEquals("Please fill password", error(main, R.id.settings_password_et).toString());
        ((EditText) main.findViewById(R.id.settings_password_et)).setText("newpass1");
        ((EditText) main.findViewById(R.id.settings_confirm_password_et)).setText("newpass2");
        // newpass1 and newpass2 differ, so the error moves to the confirmation field.
        saveEmail(changed);
        assertEquals("Please fill confirm password", error(main, R.id.settings_confirm_password_et).toString());
        ((EditText) main.findViewById(R.id.settings_confirm_password_et)).setText("newpass1");
        saveEmail(changed);
        waitUntil(() -> changed.equals(text(R.id.settings_email_tv)));
        settle();
        assertEquals(changed, confirmed.email);
        assertEquals("newpass1", confirmed.password);
    }

    @Test
    public void deleteAccountNeedsAReasonThenRemovesTheUserAndChatUser() throws Exception {
        String email = uniqueEmail("lady");
        Store.User u = user(email, "female");
        openSettings(email);
        click(main.findViewById(R.id.settings_delete_account_btn));
        Dialog reasons = ShadowDialog.getLatestDialog();
        click(reasons.findViewById(R.id.popup_submit_btn));
        assertEquals("Please choose a reason", ShadowToast.getTextOfLatestToast());
        assertTrue(Store.users.containsKey(u.id));

        // popup_alert_3 becomes the reason value 3 in the stored deletion record.
        tap(reasons.findViewById(R.id.popup_alert_3));
        ((EditText) reasons.findViewById(R.id.popup_tellus_more_tv)).setText("Met someone");
        click(reasons.findViewById(R.id.popup_submit_btn));
        waitUntil(main::isFinishing);
        assertFalse(Store.users.containsKey(u.id));
        // Store.deletions holds deletions as arrays of email, reason and note; the last entry
        // belongs to this test.
        String[] deletion = Store.deletions.get(Store.deletions.size() - 1);
        assertEquals(email, deletion[0]);
        assertEquals("3", deletion[1]);
        assertEquals("Met someone", deletion[2]);
        // The static chat user kept on SignupActivityStepTwo is this account's, and the chat
        // service no longer holds it.
        assertEquals(email, SignupActivityStepTwo.qbUserForUpdateChatId.getEmail());
        assertNull(QBUsers.getStoredUser(SignupActivityStepTwo.qbUserForUpdateChatId.getId()));
        assertEquals("false", ProjectUtility.getUtilityInstance().getPreference(main, Config.FACEBOOKLOGEDIN));

        // Logging in again with the old email and password is refused, showing the server account
        // is gone.
        LoginEmailActivity login = openEmailLogin();
        type(login, R.id.login_email_et, email);
        type(login, R.id.login_password_et, "secret1");
        click(login.findViewById(R.id.login_btn));
        assertEquals("Invalid email or password.", alertText());
    }

    @Test
    public void deleteAccountFinishesWhenTheChatUserCannotBeDeleted() throws Exception {
        String email = uniqueEmail("gent");
        Store.User u = user(email, "male");
        openSettings(email);
        // Waits for the chat login and for the server to hold the chat id, so there is a chat user
        // to remove.
        waitUntil(() -> QBChatService.getInstance().isLoggedIn() && u.chatId != null);
        // kept as a sign-up in this run keeps it; then the chat account is gone from the chat
        // service, so signing in to it and deleting it fail
        SignupActivityStepTwo.qbUserForUpdateChatId = QBUsers.getStoredUser(Integer.parseInt(u.chatId));
        // The result of this deletion is ignored; the wait below shows its effect through the chat
        // session ending.
        QBUsers.deleteUser(Integer.parseInt(u.chatId)).performAsync(IGNORE);
        waitUntil(() -> !QBChatService.getInstance().isLoggedIn());
        click(main.findViewById(R.id.settings_delete_account_btn));
        Dialog reasons = ShadowDialog.getLatestDialog();
        tap(reasons.findViewById(R.id.popup_alert_3));
        click(reasons.findViewById(R.id.popup_submit_btn));
        waitUntil(main::isFinishing);
        assertFalse(Store.users.containsKey(u.id));
    }

    @Test
    public void paidSubscriptionShowsItsDaysAndTheCancelMail() throws Exception {
        String email = uniqueEmail("gent");
        Store.User u = user(email, "male");
        BackendServer.setPaid(u.id, true);
        u.autoRenew = true;
        openSettings(email);
        assertEquals("Drameren Plus", text(R.id.settings_subscription_tv));
        assertTrue(main.findViewById(R.id.settings_subscription_ll).isEnabled());

        click(main.findViewById(R.id.settings_subscription_ll));
        // The tooltip is a PopupWindow, so it is read from the application's latest popup window
        // rather than from the dialog list.
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("You have 30 days left in active subscription. Please contact support@appsupport.example to edit or cancel your payment method.",
                ((TextView) tooltip.getContentView()).getText().toString());

        click(main.findViewById(R.id.settings_cancel_subscription_btn));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Please contact support@appsupport.example to edit or cancel your payment method",
                ((TextView) popup.findViewById(R.id.popup_title_tv)).getText().toString());
        click(popup.findViewById(R.id.popup_ok_btn));
        // The popup's OK starts an ACTION_VIEW intent with a mailto URI and a subject extra, for a
        // mail app to draft the cancel request.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@appsupport.example", mail.getDataString());
        assertEquals("Cancel my Trial Subscription", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void unpaidUserHasNoSubscriptionControls() throws Exception {
        String email = uniqueEmail("lady");
        user(email, "female");
        openSettings(email);
        assertEquals("Unlock Drameren Plus", text(R.id.settings_subscription_tv));
        assertFalse(main.findViewById(R.id.settings_subscription_ll).isEnabled());
        assertFalse(main.findViewById(R.id.settings_cancel_subscription_btn).isShown());
    }
}
