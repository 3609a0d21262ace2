/*
 * Robolectric tests that drive the account screens: splash to login, email login and its checks,
 * remember-me, logout, stored and first-time Facebook login, forgotten password, sign-up with its
 * two steps, the welcome tour and the intro video. Tests seed accounts through
 * BackendServer.createUser and check the server side in Store. They check the device side through
 * the app's preferences, EditText errors, toasts and alerts. Private helpers chain screens by
 * casting what each one opens next, so each test follows the app's navigation in order.
 */
package com.drameren.chivalryapp;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.drameren.chivalryapp.activities.ForgetPasswordActivity;
import com.drameren.chivalryapp.activities.LoginActivity;
import com.drameren.chivalryapp.activities.LoginEmailActivity;
import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.activities.SignUpActivity;
import com.drameren.chivalryapp.activities.SignupActivityStepOne;
import com.drameren.chivalryapp.activities.SignupActivityStepTwo;
import com.drameren.chivalryapp.activities.SplashActivity;
import com.drameren.chivalryapp.activities.VideoActivity;
import com.drameren.chivalryapp.activities.WelcomeScreenActivity;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.quickblox.chat.QBChatService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Locale;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {

    /**
     * Returns the EditText's error as a String, or null when none is set, so assertions can
     * compare plain text.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * Expects a fully set-up splash screen to open the login screen next; with a stored Facebook
     * session, the same login screen goes on to MainActivity.
     */
    private static LoginActivity loginScreen() throws Exception {
        return (LoginActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Fills step one (first name, zip code, date of birth) and sends it; returns step two once its lists are in. */
    private static SignupActivityStepTwo stepOne(SignupActivityStepOne one, String firstName, String zipcode) throws Exception {
        type(one, R.id.signup_step1_first_name_et, firstName);
        type(one, R.id.signup_step1_zipcode_et, zipcode);
        ((Spinner) one.findViewById(R.id.signup_step1_month_spn)).setSelection(5);
        ((Spinner) one.findViewById(R.id.signup_step1_day_spn)).setSelection(17);
        ((Spinner) one.findViewById(R.id.signup_step1_year_spn)).setSelection(10);
        click(one.findViewById(R.id.signup_step1_update_btn));
        SignupActivityStepTwo two = (SignupActivityStepTwo) next(one);
        Spinner body = (Spinner) two.findViewById(R.id.signup_step2_body_type_spn);
        // Step two loads its body-type list from the server, so the test waits for at least two
        // entries before a caller selects position 1.
        waitUntil(() -> body.getAdapter() != null && body.getAdapter().getCount() > 1);
        return two;
    }

    /** Creates an account from the login screen's "Sign up" link and goes through both steps to the welcome tour. */
    private static WelcomeScreenActivity signUp(String email, String gender, String firstName) throws Exception {
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.login_signup_tv));
        SignUpActivity signUp = (SignUpActivity) next(login);
        type(signUp, R.id.signup_email_et, email);
        type(signUp, R.id.signup_password_et, "secret1");
        ((RadioButton) signUp.findViewById(gender.equals("male") ? R.id.signup_male_rb : R.id.signup_female_rb)).setChecked(true);
        click(signUp.findViewById(R.id.signup_btn));
        SignupActivityStepTwo two = stepOne((SignupActivityStepOne) next(signUp), firstName, "90001");
        ((Spinner) two.findViewById(R.id.signup_step2_body_type_spn)).setSelection(1);
        click(two.findViewById(R.id.signup_step2_update_btn));
        return (WelcomeScreenActivity) next(two);
    }

    /** Logs out through the drawer's "Logout" row; returns the login screen it opens. */
    private static LoginActivity logout(MainActivity main) throws Exception {
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer_list);
        // Finds the row by its title in MainActivity's list rather than by a fixed position.
        int row = MainActivity.navigationTitleArrList.indexOf("Logout");
        shadowOf(drawer).performItemClick(row);
        return (LoginActivity) next(main);
    }

    // J2
    @Test
    public void theAppStartsOnTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen();
        assertTrue(login.findViewById(R.id.btn_login_fb).isShown());
        assertTrue(login.findViewById(R.id.btn_login_email).isShown());
        assertTrue(login.findViewById(R.id.login_signup_tv).isShown());
    }

    @Test
    public void emailLoginReachesMainActivityWithTheSession() throws Exception {
        String email = uniqueEmail("gent");
        String[] user = BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        MainActivity main = loginWithEmail(email, "secret1");
        // The test expects the second element returned by createUser to be the auth token the app
        // stores after login.
        assertEquals(user[1], pref(main, Config.SHARED_AUTH_TOKEN));
        assertEquals("male", pref(main, Config.SHARED_USER_GENDER));
        assertFalse(pref(main, Config.SHARED_LOGIN_USER_DATA).isEmpty());
        // the chat sign-up gave the user a chat id, saved on the server
        waitUntil(() -> Store.byEmail(email).chatId != null);
        // Chat login follows the chat id being saved, so both are awaited rather than checked at
        // once.
        waitUntil(() -> QBChatService.getInstance().isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String email = uniqueEmail("gent");
        BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        LoginEmailActivity login = openEmailLogin();
        type(login, R.id.login_email_et, email);
        type(login, R.id.login_password_et, "wrong");
        click(login.findViewById(R.id.login_btn));
        // The alert shows the message from the server's error answer.
        assertEquals("Invalid email or password.", alertText());
    }

    @Test
    public void emailLoginChecksTheFieldsInOrder() throws Exception {
        LoginEmailActivity login = openEmailLogin();
        // Each click shows only the first failing check: empty email, then an address without a
        // dotted domain, then a missing password.
        click(login.findViewById(R.id.login_btn));
        assertEquals("Please fill email Address", error(login, R.id.login_email_et));
        type(login, R.id.login_email_et, "someone@example");
        click(login.findViewById(R.id.login_btn));
        assertEquals("Please fill valid email Address", error(login, R.id.login_email_et));
        type(login, R.id.login_email_et, "someone@example.com");
        click(login.findViewById(R.id.login_btn));
        assertEquals("Please fill password", error(login, R.id.login_password_et));
        // No toast appears while a field is invalid.
        assertNull(ShadowToast.getLatestToast());
    }

    // J2: remember me, refilled on the next start
    @Test
    public void rememberedCredentialsAreRefilledOnTheNextStart() throws Exception {
        String email = uniqueEmail("lady");
        BackendServer.createUser(email, "secret1", "female", "Ann", "90001", "1996-06-06");
        LoginEmailActivity login = openEmailLogin();
        type(login, R.id.login_email_et, email);
        type(login, R.id.login_password_et, "secret1");
        ((CheckBox) login.findViewById(R.id.login_remember_me_cb)).setChecked(true);
        click(login.findViewById(R.id.login_btn));
        // The screen opened after a successful login is consumed before the remembered flag is
        // read.
        next(login);
        assertEquals("true", pref(login, Config.SHARED_REMEMBER_ME_CLICKED));

        // A second email login screen refills both fields and the checkbox from the stored
        // preferences.
        LoginEmailActivity again = openEmailLogin();
        assertEquals(email, text(again, R.id.login_email_et));
        assertEquals("secret1", text(again, R.id.login_password_et));
        assertTrue(((CheckBox) again.findViewById(R.id.login_remember_me_cb)).isChecked());
    }

    // J35
    @Test
    public void logoutReturnsToLoginAndForgetsCredentialsNotRemembered() throws Exception {
        String email = uniqueEmail("gent");
        BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        LoginEmailActivity first = openEmailLogin();
        type(first, R.id.login_email_et, email);
        type(first, R.id.login_password_et, "secret1");
        ((CheckBox) first.findViewById(R.id.login_remember_me_cb)).setChecked(true);
        click(first.findViewById(R.id.login_btn));
        MainActivity main = (MainActivity) next(first);
        waitUntil(() -> QBChatService.getInstance().isLoggedIn());

        LoginActivity login = logout(main);
        // Logout records the sign-out and clears the Facebook flag.
        assertEquals("true", pref(login, Config.SHARED_LOGIN_SIGNEDOUT_CLICKED));
        assertEquals("false", pref(login, Config.FACEBOOKLOGEDIN));
        assertFalse(QBChatService.getInstance().isLoggedIn());
        // remembered: kept after logout
        click(login.findViewById(R.id.btn_login_email));
        LoginEmailActivity second = (LoginEmailActivity) next(login);
        assertEquals(email, text(second, R.id.login_email_et));

        // not remembered this time: cleared after logout
        ((CheckBox) second.findViewById(R.id.login_remember_me_cb)).setChecked(false);
        click(second.findViewById(R.id.login_btn));
        main = (MainActivity) next(second);
        // the chat user made at the first login signs in this time
        waitUntil(() -> QBChatService.getInstance().isLoggedIn());
        login = logout(main);
        click(login.findViewById(R.id.btn_login_email));
        LoginEmailActivity third = (LoginEmailActivity) next(login);
        assertEquals("", text(third, R.id.login_email_et));
        assertEquals("", text(third, R.id.login_password_et));
    }

    // J1: the stored Facebook session logs in again at once; a user with a chat id goes to MainActivity
    @Test
    public void storedFacebookSessionLogsInToMainActivity() throws Exception {
        String email = uniqueEmail("gent");
        BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        MainActivity main = loginWithEmail(email, "secret1");
        waitUntil(() -> Store.byEmail(email).chatId != null);
        logout(main);

        // After logout, these preferences hold a Facebook session with the existing user's email;
        // the id is made distinct with nanoTime.
        ProjectUtility.getUtilityInstance().setPreference(main, Config.FACEBOOKLOGEDIN, "true");
        ProjectUtility.getUtilityInstance().setPreference(main, Config.FACEBOOKDATA,
                new JSONObject().put("id", "fb" + System.nanoTime()).put("name", "Tom Smith").put("email", email).put("gender", "male").toString());
        LoginActivity login = loginScreen();
        // The splash screen opens the login screen, which goes straight to MainActivity because
        // this user already has a chat id.
        MainActivity again = (MainActivity) next(login);
        assertEquals(Store.byEmail(email).token, pref(again, Config.SHARED_AUTH_TOKEN));
        // The sign-out flag set by the earlier logout is reset to "false" by this login.
        assertEquals("false", pref(again, Config.SHARED_LOGIN_SIGNEDOUT_CLICKED));
        assertTrue(QBChatService.getInstance().isLoggedIn());
    }

    // J1 and J5: a first Facebook login goes through both sign-up steps, prefilled from the Facebook data and the
    // zip code geocoded from its location; a refused login shows why
    @Test
    public void firstFacebookLoginGoesThroughTheSignUpSteps() throws Exception {
        String email = uniqueEmail("lady");
        Activity start = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ProjectUtility.getUtilityInstance().setPreference(start, Config.FACEBOOKLOGEDIN, "true");
        ProjectUtility.getUtilityInstance().setPreference(start, Config.FACEBOOKDATA,
                new JSONObject().put("id", "fb" + System.nanoTime()).put("name", "Ann Lee").put("email", email).put("gender", "female")
                        .put("birthday", "06/17/1996").put("location", new JSONObject().put("id", "1").put("name", "Los Angeles, California")).toString());
        // Splash opens login, and login opens step one because this Facebook user has no account
        // yet.
        SignupActivityStepOne one = (SignupActivityStepOne) next(next(start));
        assertEquals("facebook", one.getIntent().getStringExtra("reg_from"));
        assertEquals("Ann", text(one, R.id.signup_step1_first_name_et));
        assertEquals("Jun", ((Spinner) one.findViewById(R.id.signup_step1_month_spn)).getSelectedItem());
        assertEquals("1996", ((Spinner) one.findViewById(R.id.signup_step1_year_spn)).getSelectedItem());
        // The zip code is filled later from the location name, so the test waits for it instead of
        // reading it at once.
        waitUntil(() -> text(one, R.id.signup_step1_zipcode_et).equals("90001"));

        click(one.findViewById(R.id.signup_step1_update_btn));
        SignupActivityStepTwo two = (SignupActivityStepTwo) next(one);
        Spinner body = (Spinner) two.findViewById(R.id.signup_step2_body_type_spn);
        waitUntil(() -> body.getAdapter() != null && body.getAdapter().getCount() > 1);
        click(two.findViewById(R.id.signup_step2_update_btn));
        assertTrue(next(two) instanceof WelcomeScreenActivity);
        Store.User u = Store.byEmail(email);
        assertEquals("Facebook", u.createdWith);
        assertEquals("Los Angeles", u.city);
        assertEquals(LocalDate.of(1996, 6, 17), u.dob);
        assertTrue(u.chatId != null && !u.chatId.isEmpty());

        // Facebook data without an id makes the next start show the failure alert.
        ProjectUtility.getUtilityInstance().setPreference(one, Config.FACEBOOKDATA, new JSONObject().put("name", "No Id").toString());
        loginScreen();
        assertEquals("Facebook login failed", alertText());
    }

    // J3
    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheServersAnswer() throws Exception {
        String email = uniqueEmail("gent");
        BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        LoginEmailActivity login = openEmailLogin();
        click(login.findViewById(R.id.login_forgot_password));
        ForgetPasswordActivity forgot = (ForgetPasswordActivity) next(login);
        click(forgot.findViewById(R.id.forget_password_submit_btn));
        // Empty and malformed addresses get toasts; a well-formed address missing from Store gets
        // the server's alert.
        assertEquals("Please Enter Email", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.forget_password_email_et, "nobody");
        click(forgot.findViewById(R.id.forget_password_submit_btn));
        assertEquals("Please Enter Valid Email", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.forget_password_email_et, "nobody" + email);
        click(forgot.findViewById(R.id.forget_password_submit_btn));
        assertEquals("Email not found", alertText());
        type(forgot, R.id.forget_password_email_et, email);
        click(forgot.findViewById(R.id.forget_password_submit_btn));
        // The success alert comes later, so its text is awaited.
        waitUntil(() -> alertText().startsWith("You will receive an email"));
    }

    // J4
    @Test
    public void signUpCreatesTheAccountAndOpensStepOne() throws Exception {
        String email = uniqueEmail("lady");
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.login_signup_tv));
        SignUpActivity signUp = (SignUpActivity) next(login);
        click(signUp.findViewById(R.id.signup_btn));
        // With every field empty, the email error is shown first; the gender toast follows only
        // once email and password are filled.
        assertEquals("Please fill email Address", error(signUp, R.id.signup_email_et));
        type(signUp, R.id.signup_email_et, email);
        type(signUp, R.id.signup_password_et, "secret1");
        click(signUp.findViewById(R.id.signup_btn));
        assertEquals("Please select your gender", ShadowToast.getTextOfLatestToast());
        ((RadioButton) signUp.findViewById(R.id.signup_female_rb)).setChecked(true);
        click(signUp.findViewById(R.id.signup_btn));

        SignupActivityStepOne one = (SignupActivityStepOne) next(signUp);
        Store.User u = Store.byEmail(email);
        assertEquals("female", u.gender);
        assertEquals("secret1", u.password);
        // Step one receives the new user's id as a string, the token and "email" as its source.
        assertEquals(String.valueOf(u.id), one.getIntent().getStringExtra("user_id"));
        assertEquals(u.token, one.getIntent().getStringExtra("auth_token"));
        assertEquals("email", one.getIntent().getStringExtra("reg_from"));

        // the same email again is refused with the server's message
        login = loginScreen();
        click(login.findViewById(R.id.login_signup_tv));
        signUp = (SignUpActivity) next(login);
        type(signUp, R.id.signup_email_et, email);
        type(signUp, R.id.signup_password_et, "secret1");
        ((RadioButton) signUp.findViewById(R.id.signup_female_rb)).setChecked(true);
        click(signUp.findViewById(R.id.signup_btn));
        assertEquals("Email has already been taken", alertText());
    }

    // J5
    @Test
    public void signUpStepsSaveTheProfileAndFiltersThenOpenTheTour() throws Exception {
        String email = uniqueEmail("gent");
        WelcomeScreenActivity welcome = signUp(email, "male", "Tom");
        Store.User u = Store.byEmail(email);
        assertEquals("Tom", u.firstName);
        assertEquals("90001", u.zipcode);
        assertEquals("Los Angeles", u.city);
        // Matches the spinner positions chosen in stepOne: May 17, 27 years before the current
        // year.
        assertEquals(LocalDate.of(LocalDate.now().getYear() - 18 - 9, 5, 17), u.dob);
        // Step two's body-type choice is saved as a non-empty filter on the user.
        assertFalse(u.filterOption.get("body_type").isEmpty());
        assertTrue(u.chatId != null && !u.chatId.isEmpty());
        assertEquals(u.token, pref(welcome, Config.SHARED_AUTH_TOKEN));
        // A gentleman's tour has five pages.
        tourToMain(welcome, 5);
    }

    // J5: step one's checks
    @Test
    public void stepOneChecksNameZipAndDateOfBirth() throws Exception {
        String email = uniqueEmail("lady");
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.login_signup_tv));
        SignUpActivity signUp = (SignUpActivity) next(login);
        type(signUp, R.id.signup_email_et, email);
        type(signUp, R.id.signup_password_et, "secret1");
        ((RadioButton) signUp.findViewById(R.id.signup_female_rb)).setChecked(true);
        click(signUp.findViewById(R.id.signup_btn));
        SignupActivityStepOne one = (SignupActivityStepOne) next(signUp);

        click(one.findViewById(R.id.signup_step1_update_btn));
        assertEquals("Please fill the required field", error(one, R.id.signup_step1_first_name_et));
        type(one, R.id.signup_step1_first_name_et, "Ann");
        click(one.findViewById(R.id.signup_step1_update_btn));
        assertEquals("Please fill the required field", error(one, R.id.signup_step1_zipcode_et));
        type(one, R.id.signup_step1_zipcode_et, "90001");
        click(one.findViewById(R.id.signup_step1_update_btn));
        assertEquals("Please enter your date of birth", ShadowToast.getTextOfLatestToast());
        // After the failed checks, the first name in Store is still empty, so step one saved
        // nothing.
        assertEquals("", Store.byEmail(email).firstName);
    }

    /** Pages through the whole tour with "Next" and returns the MainActivity its last page opens. */
    private static MainActivity tourToMain(WelcomeScreenActivity welcome, int pages) throws Exception {
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_view_pager);
        // With pages = 4, the loop clicks Next three times, landing on pages 1, 2 and 3; isLast
        // must be false before each click and true after the last one.
        assertEquals(pages, pager.getAdapter().getCount());
        for (int i = 1; i < pages; i++) {
            assertFalse(WelcomeScreenActivity.isLast);
            click(welcome.findViewById(R.id.welcome_next_btn));
            assertEquals(i, pager.getCurrentItem());
        }
        assertTrue(WelcomeScreenActivity.isLast);
        // Next on the last page leaves the tour for MainActivity.
        click(welcome.findViewById(R.id.welcome_next_btn));
        return (MainActivity) next(welcome);
    }

    // J6: a lady's tour has no dates page; a gentleman's (above) starts with his dates and the ladies.
    // Her device is set to German: step one still sends the date of birth chosen from the English months.
    @Test
    public void welcomeTourPagesThroughToMainActivity() throws Exception {
        String email = uniqueEmail("lady");
        Locale device = Locale.getDefault();
        // Restored in finally so the German default does not reach later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            WelcomeScreenActivity welcome = signUp(email, "female", "Ann");
            assertEquals(LocalDate.of(LocalDate.now().getYear() - 18 - 9, 5, 17), Store.byEmail(email).dob);
            // a swiped sample card leaves the stack for the next one
            SwipeFlingAdapterView cards = welcome.findViewById(R.id.tinder_frame);
            waitUntil(() -> cards.getSelectedView() != null);
            // Swiping left removes the top card; the stack then holds four cards with "Frank" on
            // top.
            cards.getTopCardListener().selectLeft();
            waitUntil(() -> cards.getSelectedView() != null && cards.getAdapter().getCount() == 4
                    && "Frank".equals(((TextView) cards.getSelectedView().findViewById(R.id.browse_single_males_name_tv)).getText().toString()));
            // A lady's tour has four pages, one fewer than a gentleman's.
            assertEquals("female", pref(tourToMain(welcome, 4), Config.SHARED_USER_GENDER));
        } finally {
            Locale.setDefault(device);
        }
    }

    // J6: the gentleman's sample dates scroll by themselves while the tour is open, and stop when it closes
    @Test
    public void theClosedTourLeavesNothingScrolling() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // These preferences make the tour show a gentleman's pages, including the self-scrolling
        // sample dates.
        ProjectUtility.getUtilityInstance().setPreference(app, Config.SHARED_USER_GENDER, "male");
        ProjectUtility.getUtilityInstance().setPreference(app, Config.SHARED_LOGIN_USER_DATA, "{\"gender\":\"male\"}");
        ActivityController<WelcomeScreenActivity> tour = Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
        // Idling the main looper for three seconds runs any scheduled scrolls, both while the tour
        // is open and after it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tour.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A next-task time of zero means nothing is left queued on the main looper after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    // J7
    @Test
    public void videoPlaysTheShippedClipAndCloses() throws Exception {
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.btn_login_makes_different));
        VideoActivity video = (VideoActivity) next(login);
        VideoView view = (VideoView) video.findViewById(R.id.video_view);
        // The clip is addressed by package name and raw resource id, not by a file path.
        assertEquals("android.resource://" + video.getPackageName() + "/" + R.raw.intro, shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // A positive available() shows the shipped clip is not empty.
        assertTrue(video.getResources().openRawResource(R.raw.intro).available() > 0);
        click(video.findViewById(R.id.video_close_iv));
        // The close button finishes VideoActivity.
        assertTrue(video.isFinishing());
    }
}
