/*
 * Drives the score screen and the My Info screen end to end under Robolectric against the
 * in-process backend. Each test seeds a user through BackendServer.createUser and the http helper,
 * logs in with loginWithEmail, and moves around by tapping views. It then checks both what the
 * screens show and what landed in the Store records. createUser returns the new user's id at index
 * 0 and an auth token at index 1, which build the API paths and auth_token parameters. Screen
 * loads and saves answer asynchronously, so the tests wait with waitUntil for a visible sign of
 * each answer before asserting, and the private helpers read labels, count or fetch RecyclerView
 * rows, and answer the file pickers the screens open.
 */
package com.drameren.chivalryapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.fragments.BrowseFragmentMale;
import com.drameren.chivalryapp.fragments.DramerenScoreFragment;
import com.drameren.chivalryapp.fragments.MessagesFragment;
import com.drameren.chivalryapp.fragments.MyInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits the waiting, clicking, typing and HTTP helpers from AppTest; each test creates its own
 * user with uniqueEmail and shares only the backend's static Store.
 */
public class ScoreMyInfoJobsTest extends AppTest {

    /**
     * A gent with a location, one education and an about text has three scored parts filled at 10%
     * each, so the bar reads 30%; the test then checks the per-part labels and that the
     * occupation, invite and message rows each open their screen.
     */
    @Test
    public void scoreShowsTheStoredInfoAndItsRowsLeadOn() throws Exception {
        String email = uniqueEmail("gent");
        String[] gent = BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        // The education is created straight through the API with action=create and an empty id, so
        // the score screen already has it on its first load.
        http("POST", "api/v1/users/" + gent[0] + "/occupation_education.json",
                "auth_token=" + gent[1] + "&name=UCLA&action=create&type=education&id=");
        // The PUT changes only the about field of the user record, which fills the about part of
        // the score.
        http("PUT", "api/v1/users/" + gent[0] + ".json", "auth_token=" + gent[1] + "&user[about]=Hiker");
        MainActivity main = loginWithEmail(email, "secret1");

        Fragment score = openScore(main);
        // Waits on the total and one part label together, so the remaining labels are read only
        // after the loaded score has been applied.
        waitUntil(() -> text(score, R.id.score_progressBar_value).equals("30%") && text(score, R.id.score_education_percent_tv).equals("10%"));
        assertEquals("10%", text(score, R.id.score_location_percent_tv));
        assertEquals("10%", text(score, R.id.score_aboutme_percent_tv));
        // No occupation and no profile picture were stored, so these two parts stay at 0%.
        assertEquals("0%", text(score, R.id.score_occupation_percent_tv));
        assertEquals("0%", text(score, R.id.score_profile_tv));
        // No invitations were sent, hence the 0/10 count.
        assertEquals("Invite 10 Ladies (0/10) - ", text(score, R.id.score_invite_tv));

        // Each row's click replaces the fragment in the main frame; pressing back returns to the
        // score screen, which is looked up again through frame(main) rather than through the score
        // variable.
        click(score.getView().findViewById(R.id.score_occupation_ll));
        assertTrue(frame(main) instanceof MyInfoFragment);
        main.onBackPressed();
        click(frame(main).getView().findViewById(R.id.score_invite_ll));
        assertTrue(frame(main) instanceof BrowseFragmentMale);
        main.onBackPressed();
        click(frame(main).getView().findViewById(R.id.score_message_ll));
        assertTrue(frame(main) instanceof MessagesFragment);
    }

    /**
     * About and goals go to the server through the save button, an education through the add icon,
     * and a video, an image and a profile picture through pickers; six filled parts at 10% each
     * give 60, which the score endpoint, another user's view of the profile and the score screen
     * all report.
     */
    @Test
    public void myInfoEditsReachTheServerTheScoreAndTheProfile() throws Exception {
        String email = uniqueEmail("gent");
        String[] gent = BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        // The live Store record, so later checks read exactly what the server handlers wrote into
        // it.
        Store.User user = Store.users.get(Integer.parseInt(gent[0]));
        MainActivity main = loginWithEmail(email, "secret1");
        Fragment info = openMyInfo(main);

        type(main, R.id.myinfo_about_et, "I like hiking");
        type(main, R.id.myinfo_goals_et, "A kind partner");
        click(main.findViewById(R.id.myinfo_save_btn));
        // Waits for the toast, the stored goals and noRequestRunning together; about is checked
        // afterwards because the same save carries it.
        waitUntil(() -> "Your info has been saved".equals(ShadowToast.getTextOfLatestToast()) && user.goals.equals("A kind partner") && noRequestRunning());
        assertEquals("I like hiking", user.about);

        type(main, R.id.myinfo_add_education_et, "UCLA");
        click(main.findViewById(R.id.myinfo_add_education_iv));
        // rows returns -1 until the adapter is attached, so this wait keeps polling until the
        // added education shows as the single row.
        waitUntil(() -> rows(info, R.id.myinfo_education_rv) == 1 && noRequestRunning());
        assertEquals("UCLA", user.educations.get(0).name);

        click(main.findViewById(R.id.myinfo_add_gallery_iv));
        // Item 1 of the chooser dialog leads to a video pick and item 0 to an image pick, as the
        // stored fileType values asserted below show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick(main, "clip.mp4");
        waitUntil(() -> rows(info, R.id.myinfo_gallery_rv) == 1 && noRequestRunning());
        click(main.findViewById(R.id.myinfo_add_gallery_iv));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pick(main, "view.jpg");
        waitUntil(() -> rows(info, R.id.myinfo_gallery_rv) == 2 && noRequestRunning());
        click(main.findViewById(R.id.myinfo_profile_iv));
        pick(main, "me.jpg");
        // The profile picture has no row to count, so the wait is on the stored path being set.
        waitUntil(() -> user.profileImage != null);
        assertEquals("video", user.galleries.get(0).fileType);
        assertEquals("image", user.galleries.get(1).fileType);
        // pick writes the text hello into every chosen file, so the uploaded profile bytes decode
        // back to it.
        assertEquals("hello", new String(Store.files.get(user.profileImage).data, StandardCharsets.UTF_8));

        // picture, video, location, education, about and goals
        assertTrue(http("GET", "api/v1/drameren_score.json?auth_token=" + gent[1], "").contains("\"score\":60"));
        // Only the token of a second user is kept; it fetches the gent's profile as another user
        // would see it.
        String lady = BackendServer.createUser(uniqueEmail("lady"), "pw", "female", "Ann", "90001", "1995-05-05")[1];
        String seen = http("GET", "api/v1/users/" + gent[0] + "?auth_token=" + lady, "");
        // The profile view reports the score as a string, last_edu as the education name, and
        // includes the stored profile image path.
        assertTrue(seen.contains("\"about\":\"I like hiking\"") && seen.contains("\"last_edu\":\"UCLA\"")
                && seen.contains("\"drameren_score\":\"60\"") && seen.contains(user.profileImage));
        // Back leaves My Info so openScore can wait for the dashboard's score bar again.
        main.onBackPressed();
        Fragment score = openScore(main);
        waitUntil(() -> text(score, R.id.score_progressBar_value).equals("60%") && text(score, R.id.score_video_percent_tv).equals("10%"));
        assertEquals("10%", text(score, R.id.score_profile_tv));
        assertEquals("10%", text(score, R.id.score_goals_percent_tv));
    }

    /**
     * A lady with two occupations, Nurse then Doctor, goes through the row checks: blank input and
     * an empty required name are refused on the screen, a row edit saves itself, deletes ask
     * before calling the server, and a server refusal appears in an alert.
     */
    @Test
    public void rowsAreEditedAndDeletedWithTheirChecks() throws Exception {
        String email = uniqueEmail("lady");
        String[] lady = BackendServer.createUser(email, "secret1", "female", "Ann", "90001", "1995-05-05");
        Store.User user = Store.users.get(Integer.parseInt(lady[0]));
        // The same create form is posted twice with only the name swapped, giving occupation rows
        // 0 and 1 in creation order.
        String form = "auth_token=" + lady[1] + "&name=Nurse&action=create&type=occupation&id=";
        http("POST", "api/v1/users/" + lady[0] + "/occupation_education.json", form);
        http("POST", "api/v1/users/" + lady[0] + "/occupation_education.json", form.replace("Nurse", "Doctor"));
        MainActivity main = loginWithEmail(email, "secret1");
        Fragment info = openMyInfo(main);
        waitUntil(() -> rows(info, R.id.myinfo_occupation_rv) == 2);

        // blank input is not sent
        type(main, R.id.myinfo_add_occupation_et, "   ");
        click(main.findViewById(R.id.myinfo_add_occupation_iv));
        // Clearing the required first name makes save set an error on the field; the unchanged
        // stored first name and occupation count show nothing from either step reached the server.
        type(main, R.id.myinfo_first_name_et, "");
        click(main.findViewById(R.id.myinfo_save_btn));
        assertEquals("Please fill the required field", ((EditText) main.findViewById(R.id.myinfo_first_name_et)).getError().toString());
        assertEquals("Ann", user.firstName);
        assertEquals(2, user.occupations.size());

        // an occupation row saves itself two seconds after the typing stops
        EditText row = (EditText) row(info, R.id.myinfo_occupation_rv, 0).findViewById(R.id.myinfo_name_tv);
        // The click focuses the row field and the ACTION_DOWN touch at (1, 1) acts as a finger on
        // it before the text changes; the test then waits for the stored name instead of timing
        // the delay.
        click(row);
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.setText("Surgeon");
        waitUntil(() -> user.occupations.get(0).name.equals("Surgeon"));

        // deleting asks first
        click(row(info, R.id.myinfo_occupation_rv, 1).findViewById(R.id.myinfo_delete_iv));
        // The tapped row is index 1, Doctor, so after confirming, the edited Surgeon row stays at
        // index 0.
        assertEquals("Are you sure you want to delete this Occupation?", alertText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok_btn));
        waitUntil(() -> rows(info, R.id.myinfo_occupation_rv) == 1);
        assertEquals("Surgeon", user.occupations.get(0).name);
        assertEquals(1, user.occupations.size());

        // the first gallery delete asks, the next ones do not
        click(main.findViewById(R.id.myinfo_add_gallery_iv));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pick(main, "a.jpg");
        waitUntil(() -> rows(info, R.id.myinfo_gallery_rv) == 1 && noRequestRunning());
        click(main.findViewById(R.id.myinfo_add_gallery_iv));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pick(main, "b.jpg");
        waitUntil(() -> rows(info, R.id.myinfo_gallery_rv) == 2 && noRequestRunning());
        // Row 0 is the first picture; the second delete, on the row that remains, is not
        // confirmed, and asked proves the question was shown once.
        click(row(info, R.id.myinfo_gallery_rv, 0).findViewById(R.id.myinfo_close_iv));
        assertEquals("Are you sure you want to Delete ?", alertText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok_btn));
        waitUntil(() -> user.galleries.size() == 1 && rows(info, R.id.myinfo_gallery_rv) == 1);
        click(row(info, R.id.myinfo_gallery_rv, 0).findViewById(R.id.myinfo_close_iv));
        waitUntil(() -> user.galleries.isEmpty());
        assertEquals(1, asked("Are you sure you want to Delete ?"));

        // a prepared video's row opens it; once deleted, the picture shown in its place opens nothing
        click(main.findViewById(R.id.myinfo_add_gallery_iv));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick(main, "c.mp4");
        waitUntil(() -> rows(info, R.id.myinfo_gallery_rv) == 1 && noRequestRunning());
        click(main.findViewById(R.id.myinfo_add_gallery_iv));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pick(main, "d.jpg");
        waitUntil(() -> rows(info, R.id.myinfo_gallery_rv) == 2 && noRequestRunning());
        // Calling the VideoView's prepared listener by hand plays the part of the video finishing
        // loading, the state the section comment says lets the row open it.
        shadowOf((VideoView) row(info, R.id.myinfo_gallery_rv, 0).findViewById(R.id.myinfo_video_vw)).getOnPreparedListener().onPrepared(null);
        click(row(info, R.id.myinfo_gallery_rv, 0).findViewById(R.id.myinfo_close_iv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok_btn));
        waitUntil(() -> user.galleries.size() == 1 && rows(info, R.id.myinfo_gallery_rv) == 1 && noRequestRunning());
        // Empties the started-activity queue left by the picker launches, so the null check below
        // reflects only the tap on the remaining row.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the pickers
        }
        // Row 0 is now the d.jpg picture that moved into the deleted video's place.
        row(info, R.id.myinfo_gallery_rv, 0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // the server's refusal is shown: the row was deleted elsewhere
        http("POST", "api/v1/users/" + lady[0] + "/occupation_education.json",
                "auth_token=" + lady[1] + "&name=&action=delete&type=occupation&id=" + user.occupations.get(0).id);
        // The occupation was already deleted through the API, so the row still shows and the
        // screen's delete gets the server's Not found answer.
        click(row(info, R.id.myinfo_occupation_rv, 0).findViewById(R.id.myinfo_delete_iv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok_btn));
        assertEquals("Not found", alertText());
    }

    // ---- helpers ----

    private static String text(Fragment fragment, int id) {
        // Reads the text of a view inside the fragment; used inside waitUntil lambdas, it is
        // re-read on each poll.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Taps the dashboard's score bar and returns the score screen. */
    private static Fragment openScore(MainActivity main) {
        // The wait lets the dashboard appear before its score bar is tapped.
        waitUntil(() -> main.findViewById(R.id.dash_drameren_score_ll) != null);
        click(main.findViewById(R.id.dash_drameren_score_ll));
        assertTrue(frame(main) instanceof DramerenScoreFragment);
        return frame(main);
    }

    /** Chooses "My Info" in the drawer and waits for the stored info to show. */
    private static Fragment openMyInfo(MainActivity main) {
        // The drawer row is found by its title rather than a fixed position; performItemClick gets
        // that index as both position and id, with no view.
        int row = MainActivity.navigationTitleArrList.indexOf("My Info");
        MainActivity.navigation_drawer_list.performItemClick(null, row, row);
        waitUntil(() -> frame(main) instanceof MyInfoFragment);
        Fragment info = frame(main);
        // A non-empty location label is the sign that the user's stored info has been loaded into
        // the form.
        waitUntil(() -> text(info, R.id.myinfo_location_tv).length() > 0);
        return info;
    }

    /** How many popups have shown this question. */
    private static long asked(String question) {
        // Counts over every dialog shown during the test so far, skipping dialogs that lack the
        // description view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.popup_description_tv) != null
                && question.equals(((TextView) d.findViewById(R.id.popup_description_tv)).getText().toString())).count();
    }

    private static int rows(Fragment fragment, int id) {
        RecyclerView rv = fragment.getView().findViewById(id);
        // Gives -1 while no adapter is attached, so a wait on a row count keeps polling instead of
        // throwing.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static android.view.View row(Fragment fragment, int id, int position) {
        RecyclerView rv = fragment.getView().findViewById(id);
        // findViewHolderForAdapterPosition is null until the row is bound and laid out, so this
        // waits for it and then returns the row's root view.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the picker the screen opened with a file holding "hello". */
    private static void pick(MainActivity main, String name) throws Exception {
        ShadowActivity shadow = shadowOf(main);
        // Takes the next activity started for a result, so each pick consumes one picker launch
        // and has to follow the tap that opened it.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        File file = new File(main.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        // Answers with RESULT_OK and the file's URI as data, as a gallery picker would; the screen
        // then uploads that file's five bytes.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

}
