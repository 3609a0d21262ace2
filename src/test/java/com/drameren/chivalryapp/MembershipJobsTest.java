/*
 * Robolectric tests that drive the app's membership screen against the in-process backend in
 * `BackendServer` and `Store`. Each test creates a user on the backend, logs in through the app
 * and opens Membership from the drawer, then checks form fields, toasts and backend state. The
 * payment steps that would follow Stripe's token answer are reached by calling the fragment's own
 * method by reflection with a test token. The backend takes a payment only after
 * `BackendServer.allowPayment` for that user; otherwise the refusal toast shows and the user stays
 * unpaid. `assertBecamePaid` checks the paid state in the store, in `MainActivity`'s static field
 * and in shared preferences, and checks that the drawer swaps Membership for My Info.
 */
package com.drameren.chivalryapp;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.fragments.MembershipFragment;
import com.drameren.chivalryapp.fragments.WebviewFragment;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MembershipJobsTest extends AppTest {

    @Test
    public void buyMembershipShowsPlansAndTotalsPrefillsTheAddressAndPaysBehindStripe() throws Exception {
        String[] user = newUser("male");
        MainActivity main = loginWithEmail(user[2], "secret1");
        MembershipFragment membership = openMembership(main);
        AppCompatSpinner plans = membership.getView().findViewById(R.id.membership_month_price_spn);
        assertEquals("$9.99/mo", plans.getAdapter().getItem(0));
        plans.setSelection(1);
        // The spinner selection updates the total asynchronously, so the test waits for the text
        // instead of asserting at once.
        waitUntil(() -> text(membership, R.id.membership_price_et).equals("$44.97"));
        assertEquals("Total for 3 months", text(membership, R.id.membership_price_desc_et));
        assertEquals("Tom", text(membership, R.id.membership_first_name_et));
        assertEquals("90001", text(membership, R.id.membership_zipcode_et));
        assertEquals("Los Angeles", text(membership, R.id.membership_city_et));
        assertEquals("California", text(membership, R.id.membership_state_et));

        ((EditText) membership.getView().findViewById(R.id.membership_zipcode_et)).setText("98101");
        // A new zip leads the form to look up city and state again; the state is only asserted
        // after the city has arrived.
        waitUntil(() -> text(membership, R.id.membership_city_et).equals("Seattle"));
        assertEquals("Washington", text(membership, R.id.membership_state_et));

        // Stripe's card service can't be reached: the test begins with the token it would have given.
        BackendServer.allowPayment(Integer.parseInt(user[0]));
        behindStripe(membership, "sendPaymentDetails");
        assertBecamePaid(main, user, "Thank you! Your membership is active.");
    }

    @Test
    public void freeTrialIsRefusedByDefaultAndMakesTheUserPaidOnceAllowed() throws Exception {
        String[] user = newUser("male");
        MainActivity main = loginWithEmail(user[2], "secret1");
        MembershipFragment membership = openMembership(main);
        click(membership.getView().findViewById(R.id.membership_free_trial_btn));
        waitUntil(() -> "Your payment could not be processed. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Store.users.get(Integer.parseInt(user[0])).isPaid());
        assertTrue(drawerTitles().contains("Membership"));

        BackendServer.allowPayment(Integer.parseInt(user[0]));
        click(membership.getView().findViewById(R.id.membership_free_trial_btn));
        assertBecamePaid(main, user, "Your free trial has started.");
    }

    @Test
    public void sevenDayTrialChecksTheCardAndStartsBehindStripe() throws Exception {
        // The trial button validates the name before the card number, so with both empty only the
        // name error appears. The card error follows once a name is set.
        String[] user = newUser("female");
        MainActivity main = loginWithEmail(user[2], "secret1");
        MembershipFragment membership = openMembership(main);
        EditText name = membership.getView().findViewById(R.id.membership_name_et);
        EditText number = membership.getView().findViewById(R.id.membership_credit_card_et);
        click(membership.getView().findViewById(R.id.membership_activate_free_trial_btn));
        // `getError` returns a `CharSequence`, or null when unset, so `String.valueOf` turns it
        // into a comparable string ("null" if no error was set).
        assertEquals("Please enter the name", String.valueOf(name.getError()));
        name.setText("Ann Smith");
        number.setText("4242424242424241");
        click(membership.getView().findViewById(R.id.membership_activate_free_trial_btn));
        assertEquals("The card number that you entered is invalid", String.valueOf(number.getError()));

        BackendServer.allowPayment(Integer.parseInt(user[0]));
        behindStripe(membership, "callPostMembershipActivateFreeTrial");
        assertBecamePaid(main, user, "Your 7-day free trial has started.");
    }

    @Test
    public void paymentCardChecksShowTheirMessagesAndAnUnallowedPaymentIsRefused() throws Exception {
        String[] user = newUser("male");
        MainActivity main = loginWithEmail(user[2], "secret1");
        MembershipFragment membership = openMembership(main);
        EditText number = membership.getView().findViewById(R.id.membership_credit_card_et);
        EditText cvc = membership.getView().findViewById(R.id.membership_cvv_et);
        AppCompatSpinner month = membership.getView().findViewById(R.id.membership_month_spn);
        AppCompatSpinner year = membership.getView().findViewById(R.id.membership_year_spn);
        ((EditText) membership.getView().findViewById(R.id.membership_name_et)).setText("Tom Jones");
        number.setText("4242424242424242");
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        if (thisMonth > 0) {
            // last month of this year (the year list starts at this year, so January has no past date to pick)
            month.setSelection(thisMonth - 1);
            year.setSelection(0);
            click(membership.getView().findViewById(R.id.membership_save_btn));
            assertEquals("The expiration date that you entered is invalid", ShadowToast.getTextOfLatestToast());
        }
        // Index 11 with year index 1 is December of the year after this one, always a future date,
        // so the expiry check passes and only the one-digit CVC fails.
        month.setSelection(11);
        year.setSelection(1);
        cvc.setText("1");
        click(membership.getView().findViewById(R.id.membership_save_btn));
        assertEquals("The CVC code that you entered is invalid", String.valueOf(cvc.getError()));
        assertEquals("The CVC code that you entered is invalid", ShadowToast.getTextOfLatestToast());

        behindStripe(membership, "sendPaymentDetails");
        waitUntil(() -> "Your payment could not be processed. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Store.users.get(Integer.parseInt(user[0])).isPaid());
        // Comparing against "true" keeps the check valid whether the preference is absent, empty
        // or "false".
        assertFalse("true".equals(ProjectUtility.getUtilityInstance().getPreference(main, Config.SHARED_PAID_USER)));
    }

    @Test
    public void learnMoreOpensTheTermsPageServedByTheBackend() throws Exception {
        String[] user = newUser("male");
        MainActivity main = loginWithEmail(user[2], "secret1");
        MembershipFragment membership = openMembership(main);
        click(membership.getView().findViewById(R.id.membership_learn_more_tv));
        assertEquals(Config.terms, shownPage(main));
        assertTrue(get(Config.terms).contains("<h1>Terms of Use</h1>"));
        click(frame(main).getView().findViewById(R.id.webview_close_iv));
        assertTrue(frame(main) instanceof MembershipFragment);
    }

    @Test
    public void pinkPopupsOfBothBrowseScreensOpenThePagesAndTheMembership() throws Exception {
        MainActivity gent = loginWithEmail(newUser("male")[2], "secret1");
        click(gent.findViewById(R.id.global_gender_icon_iv));
        click(pinkPopup(gent).findViewById(R.id.popup_privacy_policy_tv));
        assertEquals(Config.privacy_policy, shownPage(gent));
        assertTrue(get(Config.privacy_policy).contains("<h1>Privacy Policy</h1>"));

        MainActivity lady = loginWithEmail(newUser("female")[2], "secret1");
        click(pinkPopup(lady).findViewById(R.id.popup_terms_tv));
        assertEquals(Config.terms, shownPage(lady));
        lady.onBackPressed();
        click(pinkPopup(lady).findViewById(R.id.popup_ok_btn));
        assertTrue(frame(lady) instanceof MembershipFragment);
    }

    // ---- helpers ----

    /** {id, auth_token, email} of a new user with a completed profile in Los Angeles. */
    private static String[] newUser(String gender) {
        // Returned indexes: 0 is the backend id, 1 the auth token and 2 the email used for login.
        // The first name follows the gender.
        String email = uniqueEmail(gender);
        String[] u = BackendServer.createUser(email, "secret1", gender, gender.equals("male") ? "Tom" : "Ann", "90001", "1995-05-05");
        return new String[]{u[0], u[1], email};
    }

    /** Chooses "Membership" in the drawer and waits for the plans and my info to arrive. */
    private static MembershipFragment openMembership(MainActivity main) {
        // The row comes from the static title list; `indexOf` gives -1 if Membership is not
        // offered, as happens for a paid user.
        int row = MainActivity.navigationTitleArrList.indexOf("Membership");
        MainActivity.navigation_drawer_list.performItemClick(null, row, row);
        waitUntil(() -> frame(main) instanceof MembershipFragment);
        MembershipFragment membership = (MembershipFragment) frame(main);
        // Three plans in the spinner and a non-empty state field mean both the plan list and the
        // user's info have been applied to the form.
        waitUntil(() -> {
            AppCompatSpinner plans = membership.getView().findViewById(R.id.membership_month_price_spn);
            return plans.getAdapter() != null && plans.getAdapter().getCount() == 3
                    && text(membership, R.id.membership_state_et).length() > 0;
        });
        return membership;
    }

    /** Calls the fragment's step that follows Stripe's token answer with a test token. */
    private static void behindStripe(MembershipFragment membership, String step) throws Exception {
        // The step must be a declared method of `MembershipFragment` taking one String. Renaming
        // it or changing its parameter makes `getDeclaredMethod` throw `NoSuchMethodException`.
        Method m = MembershipFragment.class.getDeclaredMethod(step, String.class);
        m.setAccessible(true);
        m.invoke(membership, "tok_test");
    }

    private static void assertBecamePaid(MainActivity main, String[] user, String message) {
        // The toast is awaited first, so the state checks below run only after the app has
        // reported the outcome.
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.users.get(Integer.parseInt(user[0])).isPaid());
        assertEquals("true", MainActivity.paid_user);
        assertEquals("true", ProjectUtility.getUtilityInstance().getPreference(main, Config.SHARED_PAID_USER));
        assertFalse(drawerTitles().contains("Membership"));
        assertTrue(drawerTitles().contains("My Info"));
        assertFalse(frame(main) instanceof MembershipFragment);
    }

    /** The titles the drawer's ListView shows. */
    private static java.util.List<String> drawerTitles() {
        // Each row is built through `getView` with no recycled view, so the titles reflect the
        // adapter's current data even for rows not on screen.
        ListAdapter adapter = MainActivity.navigation_drawer_list.getAdapter();
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView row = adapter.getView(i, null, MainActivity.navigation_drawer_list).findViewById(R.id.tvContent);
            titles.add(row.getText().toString());
        }
        return titles;
    }

    private static String text(Fragment fragment, int id) {
        // Works for `EditText` fields too, since `EditText` extends `TextView`.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The url loaded in the WebviewFragment now shown. */
    private static String shownPage(MainActivity main) {
        waitUntil(() -> frame(main) instanceof WebviewFragment);
        WebView webview = frame(main).getView().findViewById(R.id.webview_wv);
        // The shadow records the URL last passed to `loadUrl` rather than a page the WebView
        // fetched.
        return shadowOf(webview).getLastLoadedUrl();
    }

    /** Taps the browse screen's "unlock 2nd chances" and returns the pink popup it shows. */
    private static Dialog pinkPopup(MainActivity main) {
        // The link may exist before its click listener is attached, so the wait requires both.
        // Otherwise the click could do nothing and `getLatestDialog` would return an older dialog.
        waitUntil(() -> main.findViewById(R.id.browse_unlock_second_chance_tv) != null
                && main.findViewById(R.id.browse_unlock_second_chance_tv).hasOnClickListeners());
        click(main.findViewById(R.id.browse_unlock_second_chance_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Requiring `popup_ok_btn` tells the pink popup apart from any other dialog, such as a
        // loading popup.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.popup_ok_btn) != null);
        return dialog;
    }

    private static String get(String url) throws Exception {
        // A plain HTTP GET through `URL.openStream`. The body is read whole and decoded as UTF-8,
        // and try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
