/*
 * Robolectric tests that drive the gentleman's dashboard, create-date, edit, delete and
 * primary-date screens against an in-process backend, then check both the backend's Store and the
 * app's preferences. Each test first makes users through BackendServer and posts dates through the
 * HTTP API, so the screens load real server data once the gentleman logs in. The steps after that
 * click views, wait on the main looper until adapters, toasts or the current fragment change, and
 * compare the result. The private helpers stand in for the camera and the gallery by writing or
 * registering small PNG bytes and handing the activity a result.
 */
package com.drameren.chivalryapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.fragments.BrowseFragmentMale;
import com.drameren.chivalryapp.fragments.CreateYourDateFragment;
import com.drameren.chivalryapp.fragments.DashboardFragment;
import com.drameren.chivalryapp.fragments.ProfileViewFragment;
import com.drameren.chivalryapp.utils.Config;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import backend.AccountApi;
import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J8-J13: the gentleman's dashboard and his own dates. */
public class DatesJobsTest extends AppTest {

    /**
     * Runs before each test; without it a value left by an earlier test in the same JVM would
     * change what the next test's dashboard and create screen do.
     */
    @Before
    public void freshProcess() {
        // the app keeps these in static fields: a new process starts with them cleared
        DashboardFragment.primaryDateClicked = false;
        DashboardFragment.yourOwnDatesListCount = 0;
        CreateYourDateFragment.isFirstDate = false;
        // FileProvider keeps its roots per process; each test has its own (temporary) cache directory
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void dashboardShowsScoreOwnDatesAndSuggestionsByType() throws Exception {
        // The second date copies suggestion 1, and is made primary before login, so the dashboard
        // reads the primary id from the server and not from a click.
        String[] gent = gentleman();
        postDate(gent[1], "Bowling", 0);
        String second = postDate(gent[1], "Picnic", 1);
        // Sets the primary flag straight through the server's update endpoint; the
        // SHARED_PRIMARY_DATE_ID assertion below depends on it.
        http("PUT", "api/v1/users/" + gent[0] + "/datings/" + second + ".json", "auth_token=" + gent[1] + "&dating[primary]=true");
        MainActivity main = loginWithEmail(gent[2], "secret1");
        View dash = dashboard(main).getView();

        RecyclerView own = dash.findViewById(R.id.home_your_own_dates_rv);
        RecyclerView ours = dash.findViewById(R.id.home_our_dates_rv);
        // The bar's text ending in "%" is the sign that the score request has answered; checking
        // it earlier would compare against a placeholder.
        waitUntil(() -> own.getAdapter().getItemCount() == 2 && ours.getAdapter().getItemCount() == 6
                && text(dash, R.id.dash_progressBar_value).endsWith("%"));
        // The expected score is computed by AccountApi from the stored user, so the bar must show
        // the server's own value plus a percent sign.
        assertEquals(AccountApi.score(Store.users.get(Integer.parseInt(gent[0]))) + "%", text(dash, R.id.dash_progressBar_value));
        // Position 0 holds the first posted date, so the list keeps posting order here.
        assertEquals("Bowling", text(own.findViewHolderForAdapterPosition(0).itemView, R.id.home_recent_updated_name_tv));
        // Preferences hold strings, so the posted count is compared as "2".
        assertEquals("2", pref(main, Config.POSTED_MYDATE_COUNT));
        assertEquals(second, pref(main, Config.SHARED_PRIMARY_DATE_ID));
        // The choose-primary block is visible while dates exist; the delete test checks it turns
        // GONE once none are left.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.dash_choose_primary_date_ll).getVisibility());

        // the dating types: "All" then the server's names; choosing one lists only its suggestions
        Spinner types = dash.findViewById(R.id.dash_category_spn);
        // Five entries are "All" and four type names from the server.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
        assertEquals("All", types.getAdapter().getItem(0));
        // Index 4 is the last type; only one suggestion has it, so the list shrinks from six to
        // one.
        types.setSelection(4);
        waitUntil(() -> ours.getAdapter().getItemCount() == 1);
        waitUntil(() -> ours.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Live music night", text(ours.findViewHolderForAdapterPosition(0).itemView, R.id.home_our_date_name_tv));
    }

    @Test
    public void suggestedDatesLoadTheNextPageAtTheBottom() throws Exception {
        // Five extra suggestions of type 1 and budget 1 raise the count from six to eleven, one
        // more than the first page shows.
        for (int i = 0; i < 5; i++) {
            Store.Dating extra = new Store.Dating();
            // Ids continue after the existing ones: with six already stored the extras get 7 to
            // 11, so the last is "Extra 11".
            extra.id = Store.suggestions.size() + 1;
            extra.title = "Extra " + extra.id;
            extra.budgetId = 1;
            extra.typeId = 1;
            Store.suggestions.add(extra);
        }
        String[] gent = gentleman();
        MainActivity main = loginWithEmail(gent[2], "secret1");
        View dash = dashboard(main).getView();
        RecyclerView ours = dash.findViewById(R.id.home_our_dates_rv);
        // Waiting for no request in flight means the next request can only come from the scroll
        // below, not from the first page still loading.
        waitUntil(() -> ours.getAdapter().getItemCount() == 10 && noRequestRunning());
        // the six suggestions with a picture show it
        waitUntil(() -> java.util.stream.IntStream.range(0, 6).allMatch(i -> ours.findViewHolderForAdapterPosition(i) != null
                && loaded(ours.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.home_our_date_icon_iv))));
        NestedScrollView scroll = dash.findViewById(R.id.nestedScroll);
        // Scrolling by the content child's full height puts the view at its bottom, the point
        // where the next page is asked for.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // a device's next frame reports the scroll to the tree's listeners; Robolectric draws none
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // page 2 holds the eleventh suggestion alone, added under the first ten
        waitUntil(() -> ours.getAdapter().getItemCount() == 11);
        // The RecyclerView binds only rows near the visible ones, so row 10 has no view holder
        // until it is scrolled to.
        ours.scrollToPosition(10);
        waitUntil(() -> ours.findViewHolderForAdapterPosition(10) != null);
        assertEquals("Extra 11", text(ours.findViewHolderForAdapterPosition(10).itemView, R.id.home_our_date_name_tv));
        // it has no picture: its row shows none of the first page's
        assertFalse(loaded(ours.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.home_our_date_icon_iv)));
    }

    @Test
    public void createADateWithACameraPictureUploadsItAndTheServerServesItBack() throws Exception {
        String[] gent = gentleman();
        MainActivity main = loginWithEmail(gent[2], "secret1");
        View post = openCreate(main);
        Spinner budgets = post.findViewById(R.id.date_price_spn);
        // Four budgets; the spinner must be filled before a selection can stick.
        waitUntil(() -> budgets.getAdapter().getCount() == 4);
        // Index 2 is stored as budget id 3, as the assertion after posting checks; idling lets the
        // selection listener run before the form is read.
        budgets.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) post.findViewById(R.id.date_title_et)).setText("Boat trip");
        ((EditText) post.findViewById(R.id.date_description_et)).setText("An hour on the lake.");
        // The camera helper leaves a 40 by 30 PNG where the app asked for it.
        takePhoto(main, post, R.id.date_choose_file_btn);
        // A BitmapDrawable shows the app decoded the written file into the preview.
        assertTrue(((ImageView) post.findViewById(R.id.date_image_img)).getDrawable() instanceof BitmapDrawable);
        click(post.findViewById(R.id.date_post_date_btn));

        waitUntil(() -> "Date posted successfully".equals(ShadowToast.getTextOfLatestToast()));
        List<Store.Dating> dates = Store.datesOf(Integer.parseInt(gent[0]));
        assertEquals(1, dates.size());
        Store.Dating d = dates.get(0);
        assertEquals("Boat trip", d.title);
        assertEquals(3, d.budgetId);
        // The new date's id is kept in the preferences as well as on the server.
        assertEquals(String.valueOf(d.id), pref(main, Config.SHARED_DATE_ID));
        // Uploaded pictures are stored under uploads/, apart from the suggestions' pictures.
        assertTrue(d.image.startsWith("uploads/"));
        byte[] served = bytes(d.image);
        // Bytes 1 to 3 of the PNG signature spell "PNG", so this checks the server serves the
        // uploaded picture as a PNG and not an error body.
        assertTrue(served.length > 8 && served[1] == 'P' && served[2] == 'N' && served[3] == 'G');
        // the first date: the dashboard hands over to browsing
        waitUntil(() -> current(main) instanceof BrowseFragmentMale);
    }

    @Test
    public void createChecksTitleDescriptionPictureAndTheThreeDateLimit() throws Exception {
        String[] gent = gentleman();
        // Three dates already posted fill the limit, so the last click below is refused.
        for (int i = 0; i < 3; i++) postDate(gent[1], "Date " + i, 0);
        MainActivity main = loginWithEmail(gent[2], "secret1");
        RecyclerView own = dashboard(main).getView().findViewById(R.id.home_your_own_dates_rv);
        waitUntil(() -> own.getAdapter().getItemCount() == 3);
        View post = openCreate(main);
        waitUntil(() -> ((Spinner) post.findViewById(R.id.date_price_spn)).getAdapter().getCount() == 4);
        EditText title = post.findViewById(R.id.date_title_et);
        EditText description = post.findViewById(R.id.date_description_et);
        View button = post.findViewById(R.id.date_post_date_btn);

        // Each click reports only the first missing field, in the order title, description,
        // picture, so fields are filled one at a time between clicks.
        click(button);
        assertEquals("Please fill title", String.valueOf(title.getError()));
        title.setText("Kayaking");
        click(button);
        assertEquals("Please fill description", String.valueOf(description.getError()));
        description.setText("Paddle up the river.");
        click(button);
        assertEquals("Please select Date Image", ShadowToast.getTextOfLatestToast());
        pickFromGallery(main, post, R.id.date_choose_file_btn);
        // Width 40 matches the gallery helper's PNG, so the picture was read through the content
        // stream even though the cursor gave no file path.
        assertEquals(40, ((BitmapDrawable) ((ImageView) post.findViewById(R.id.date_image_img)).getDrawable()).getBitmap().getWidth());
        click(button);
        // With all fields valid the limit check is what remains; the store still holding three
        // dates shows nothing was posted.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("If you'd like to post new dates"));
        assertEquals(3, Store.datesOf(Integer.parseInt(gent[0])).size());
    }

    @Test
    public void postASuggestedDateSendsItsSuggestionAndPicture() throws Exception {
        String[] gent = gentleman();
        MainActivity main = loginWithEmail(gent[2], "secret1");
        RecyclerView ours = dashboard(main).getView().findViewById(R.id.home_our_dates_rv);
        // Adapter position 2 is the third suggestion; its view holder must exist before its icon
        // can be clicked.
        waitUntil(() -> ours.getAdapter().getItemCount() == 6 && ours.findViewHolderForAdapterPosition(2) != null);
        click(ours.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.home_our_date_icon_iv));
        View post = current(main).getView();
        assertEquals("Dinner for two", ((EditText) post.findViewById(R.id.date_title_et)).getText().toString());
        // The heading joins the title and the budget's label in brackets.
        assertEquals("Dinner for two[$$$]", text(post, R.id.date_title_head_tv));
        // The button's label tells the create screen is posting a suggested date, unlike "Update
        // this date" when editing.
        assertEquals("Post this date", text(post, R.id.date_post_date_btn));
        ImageView picture = post.findViewById(R.id.date_upload_image_iv);
        // The post sends the picture shown here, so posting before it loads would send none.
        waitUntil(() -> loaded(picture));
        click(post.findViewById(R.id.date_post_date_btn));

        waitUntil(() -> "Date posted successfully".equals(ShadowToast.getTextOfLatestToast()));
        Store.Dating d = Store.datesOf(Integer.parseInt(gent[0])).get(0);
        assertEquals("Dinner for two", d.title);
        // Position 2 is suggestion id 3: ids start at 1.
        assertEquals(3, d.suggestionId);
        assertTrue(d.image.startsWith("uploads/"));
        // The date gets its own copy under uploads/, and the centre pixel shows it holds the
        // suggestion's picture.
        assertEquals(centre(Store.suggestions.get(2).image), centre(d.image));
    }

    @Test
    public void editAnOwnDatePutsTheChangesAndReuploadsItsPicture() throws Exception {
        String[] gent = gentleman();
        // The first date copies suggestion 1 and the second suggestion 5, so each has a picture.
        postDate(gent[1], "Picnic", 1);
        String id = postDate(gent[1], "Museum", 5);
        MainActivity main = loginWithEmail(gent[2], "secret1");
        RecyclerView own = dashboard(main).getView().findViewById(R.id.home_your_own_dates_rv);
        waitUntil(() -> own.getAdapter().getItemCount() == 2);
        // The picture's centre colour is taken before editing, to show the re-upload carries the
        // same picture.
        int picture = centre(Store.datings.get(Integer.parseInt(id)).image);
        own.scrollToPosition(1);
        waitUntil(() -> own.findViewHolderForAdapterPosition(1) != null);
        // The edit button of the second row, the "Museum" date.
        click(own.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.home_your_own_dates_edit_fab));

        View post = current(main).getView();
        assertEquals("Update this date", text(post, R.id.date_post_date_btn));
        Spinner budgets = post.findViewById(R.id.date_price_spn);
        waitUntil(() -> budgets.getAdapter().getCount() == 4);
        // postDate always uses budget id 2, which the spinner shows as "$$".
        assertEquals("$$", budgets.getSelectedItem());
        ImageView image = post.findViewById(R.id.date_image_img);
        // The update re-sends the picture from this view, so it must be loaded first.
        waitUntil(() -> loaded(image));
        ((EditText) post.findViewById(R.id.date_title_et)).setText("Museum and lunch");
        click(post.findViewById(R.id.date_post_date_btn));

        waitUntil(() -> "Date posted successfully".equals(ShadowToast.getTextOfLatestToast()));
        Store.Dating d = Store.datings.get(Integer.parseInt(id));
        assertEquals("Museum and lunch", d.title);
        // The budget is unchanged because only the title was edited.
        assertEquals(2, d.budgetId);
        assertTrue(d.image.startsWith("uploads/"));
        assertEquals(picture, centre(d.image));
        // Still two dates: editing updates the existing record instead of adding one.
        assertEquals(2, Store.datesOf(Integer.parseInt(gent[0])).size());
    }

    @Test
    public void deleteOwnDatesAfterTheConfirmAndReloadTheList() throws Exception {
        String[] gent = gentleman();
        String first = postDate(gent[1], "Picnic", 1);
        String second = postDate(gent[1], "Museum", 0);
        MainActivity main = loginWithEmail(gent[2], "secret1");
        View dash = dashboard(main).getView();
        RecyclerView own = dash.findViewById(R.id.home_your_own_dates_rv);
        // Waiting for row 0's picture makes the later check meaningful: that same row, reused for
        // the date without a picture, must show none.
        waitUntil(() -> own.getAdapter().getItemCount() == 2 && own.findViewHolderForAdapterPosition(0) != null
                && loaded(own.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_recent_updated_icon_iv)));
        // Row 0 is the first posted date, "Picnic", the one with a picture.
        click(own.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_your_own_dates_delete_fab));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's text sits in its content view.
        assertEquals("Are you sure, you want to delete this Date?", text(confirm.findViewById(android.R.id.content), R.id.popup_description_tv));
        click(confirm.findViewById(R.id.popup_ok_btn));
        waitUntil(() -> "Date Removed !".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is deleted before OK is pressed; after it the first date is gone from the
        // server.
        assertFalse(Store.datings.containsKey(Integer.parseInt(first)));

        // the one date left is made primary by itself (a PUT to its url), then deleted as well
        waitUntil(() -> Store.datings.get(Integer.parseInt(second)).primary && own.getAdapter().getItemCount() == 1
                && own.findViewHolderForAdapterPosition(0) != null && noRequestRunning());
        // the row that showed the deleted date's picture shows none for the date without one
        assertFalse(loaded(own.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_recent_updated_icon_iv)));
        // Clearing the toasts keeps the wait below from matching the first deletion's "Date
        // Removed !".
        ShadowToast.reset();
        click(own.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_your_own_dates_delete_fab));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok_btn));
        // The block turning GONE is the sign the list was reloaded with no dates.
        waitUntil(() -> "Date Removed !".equals(ShadowToast.getTextOfLatestToast())
                && dash.findViewById(R.id.dash_choose_primary_date_ll).getVisibility() == View.GONE);
        assertEquals(0, own.getAdapter().getItemCount());
        assertTrue(Store.datesOf(Integer.parseInt(gent[0])).isEmpty());
        // Deleting the last date resets the posted count to "0" and clears the stored primary id.
        assertEquals("0", pref(main, Config.POSTED_MYDATE_COUNT));
        assertEquals("", pref(main, Config.SHARED_PRIMARY_DATE_ID));
    }

    @Test
    public void deletingADateTheServerNoLongerHasSaysSo() throws Exception {
        String[] gent = gentleman();
        postDate(gent[1], "Picnic", 1);
        String second = postDate(gent[1], "Museum", 5);
        MainActivity main = loginWithEmail(gent[2], "secret1");
        RecyclerView own = dashboard(main).getView().findViewById(R.id.home_your_own_dates_rv);
        waitUntil(() -> own.getAdapter().getItemCount() == 2);
        // The date is removed from the server behind the app's back, so its delete request finds
        // nothing.
        Store.datings.remove(Integer.parseInt(second));
        own.scrollToPosition(1);
        waitUntil(() -> own.findViewHolderForAdapterPosition(1) != null);
        click(own.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.home_your_own_dates_delete_fab));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok_btn));
        // "Date!!" is the toast shown when the server no longer has the date.
        waitUntil(() -> "Date!!".equals(ShadowToast.getTextOfLatestToast()));
        // the row is gone all the same
        waitUntil(() -> own.getChildCount() == 1);
        assertEquals("Picnic", text(own.getChildAt(0), R.id.home_recent_updated_name_tv));
    }

    @Test
    public void choosingThePrimaryDateStoresItOnTheServerAndInThePreferences() throws Exception {
        String[] gent = gentleman();
        postDate(gent[1], "Picnic", 1);
        String second = postDate(gent[1], "Museum", 5);
        // The lady gives browsing the one card that the swipe below acts on.
        int amy = lady();
        MainActivity main = loginWithEmail(gent[2], "secret1");
        RecyclerView own = dashboard(main).getView().findViewById(R.id.home_your_own_dates_rv);
        waitUntil(() -> own.getAdapter().getItemCount() == 2);
        own.scrollToPosition(1);
        waitUntil(() -> own.findViewHolderForAdapterPosition(1) != null);
        View row = own.findViewHolderForAdapterPosition(1).itemView;
        // A date that is not primary shows the gray button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.home_your_own_dates_primary_date_gray_fab).getVisibility());
        click(row.findViewById(R.id.home_your_own_dates_primary_date_gray_fab));

        // The toast and the preference are set at the click; the server's flag changes later, so
        // it is waited for.
        assertEquals("Primary Date Picked!", ShadowToast.getTextOfLatestToast());
        assertEquals(second, pref(main, Config.SHARED_PRIMARY_DATE_ID));
        waitUntil(() -> Store.datings.get(Integer.parseInt(second)).primary);
        // After the update the same row shows the filled primary button.
        waitUntil(() -> own.findViewHolderForAdapterPosition(1) != null && own.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.home_your_own_dates_primary_date_fab).getVisibility() == View.VISIBLE);

        // browsing: a right swipe invites the lady to the primary date
        SwipeFlingAdapterView cards = openBrowse(main);
        // selectRight acts as a right swipe on the top card.
        cards.getTopCardListener().selectRight();
        // the invite popup (the browse screen may show its loading popup over it)
        Dialog[] invite = new Dialog[1];
        // The one-element array lets the lambda keep the dialog it found; a showing dialog with a
        // description view is the invite popup.
        waitUntil(() -> (invite[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && d.findViewById(R.id.popup_description_tv) != null).findFirst().orElse(null)) != null);
        assertEquals("We'll let her know you're interested. Better yet, start the conversation by clicking the message tab below...",
                text(invite[0].findViewById(android.R.id.content), R.id.popup_description_tv));
        click(invite[0].findViewById(R.id.popup_ok_btn));
        // The invite is stored under the gentleman's id, the lady's id and the primary date's id.
        waitUntil(() -> Store.find(Store.invites, Integer.parseInt(gent[0]), amy, Integer.parseInt(second)) != null);
    }

    @Test
    public void editFromTheInviteListOfALadysProfileUpdatesThatDate() throws Exception {
        String[] gent = gentleman();
        postDate(gent[1], "Picnic", 1);
        String museum = postDate(gent[1], "Museum", 5);
        lady();
        MainActivity main = loginWithEmail(gent[2], "secret1");
        SwipeFlingAdapterView cards = openBrowse(main);
        // A down and an up at the same point 50 ms apart make a tap, which opens the lady's
        // profile.
        View card = cards.getSelectedView();
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil(() -> current(main) instanceof ProfileViewFragment);
        RecyclerView dates = main.findViewById(R.id.profile_view_invite_list_rv);
        // Two rows: the gentleman's two dates listed for the invite.
        waitUntil(() -> dates.getChildCount() == 2);
        // the list hides its rows' buttons; the edit button is pressed as its handler runs
        click(dates.getChildAt(1).findViewById(R.id.home_your_own_dates_edit_fab));

        waitUntil(() -> current(main) instanceof CreateYourDateFragment);
        View post = current(main).getView();
        assertEquals("Museum", ((EditText) post.findViewById(R.id.date_title_et)).getText().toString());
        ImageView picture = post.findViewById(R.id.date_image_img);
        // Editing loads the date's stored picture before it can be re-sent.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        ((EditText) post.findViewById(R.id.date_title_et)).setText("Museum at night");
        click(post.findViewById(R.id.date_post_date_btn));
        waitUntil(() -> "Date posted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The title change reaches the date picked from the profile's list.
        assertEquals("Museum at night", Store.datings.get(Integer.parseInt(museum)).title);
    }

    @Test
    public void aSingleDateBecomesPrimaryByItself() throws Exception {
        String[] gent = gentleman();
        String only = postDate(gent[1], "Picnic", 1);
        MainActivity main = loginWithEmail(gent[2], "secret1");
        RecyclerView own = dashboard(main).getView().findViewById(R.id.home_your_own_dates_rv);
        // With one date, the app marks it primary on its own once the dashboard loads.
        waitUntil(() -> Store.datings.get(Integer.parseInt(only)).primary);
        assertEquals(only, pref(main, Config.SHARED_PRIMARY_DATE_ID));
        // The row's count label reads "+0" for this new date.
        assertEquals("+0", text(own.findViewHolderForAdapterPosition(0).itemView, R.id.home_your_own_dates_count_tv));
    }

    // ---- helpers ----

    /** A gentleman: {id, auth_token, email}. */
    private static String[] gentleman() {
        // createUser's first two entries are the new user's id and token; the email is returned
        // too for logging in.
        String email = uniqueEmail("gent");
        String[] u = BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        return new String[]{u[0], u[1], email};
    }

    /** A lady near the gentlemen's zip code, in their default age range; returns her id. */
    private static int lady() {
        // The zip code and birth date put her near the gentleman and in his default age range, so
        // she appears as a card.
        return Integer.parseInt(BackendServer.createUser(uniqueEmail("amy"), "pw", "female", "Amy", "90012", "2000-01-01")[0]);
    }

    /** Opens browsing from the bottom bar once the dashboard has loaded, and waits for the one card. */
    private static SwipeFlingAdapterView openBrowse(MainActivity main) {
        // The posted count preference is written from the dashboard's own-dates answer; clicking
        // before it is set would race that load.
        waitUntil(() -> !pref(main, Config.POSTED_MYDATE_COUNT).isEmpty());
        click(main.findViewById(R.id.global_gender_icon_iv));
        waitUntil(() -> current(main) instanceof BrowseFragmentMale && main.findViewById(R.id.tinder_frame) != null);
        SwipeFlingAdapterView cards = main.findViewById(R.id.tinder_frame);
        // One card and no request running means browsing has finished loading.
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && cards.getSelectedView() != null
                && noRequestRunning());
        return cards;
    }

    /** Posts a date through the server's API (a suggestion's copy when suggestion > 0, with its picture); returns its id. */
    private static String postDate(String token, String title, int suggestion) throws Exception {
        // The title is URL-encoded because it goes into a form body; the budget id is always 2,
        // and suggestion 0 leaves out the suggestion field for a plain date.
        String body = "auth_token=" + token + "&platform=mobileApp&dating[title]=" + URLEncoder.encode(title, "UTF-8")
                + "&dating[description]=Nice&dating[dating_budget_id]=2" + (suggestion > 0 ? "&dating[admin_suggestion_id]=" + suggestion : "");
        // The server answers with JSON whose data object holds the new date's id.
        return new JSONObject(http("POST", "api/v1/datings.json", body)).getJSONObject("data").getString("id");
    }

    /**
     * Paths such as "uploads/..." are relative to the app's base url.
     */
    private static byte[] bytes(String path) throws Exception {
        return read(new URL(Config.base_url + path).openStream());
    }

    /** The colour at the middle of a picture the server serves. */
    private static int centre(String path) throws Exception {
        // Decoded with the JVM's ImageIO, not Android's bitmap code; for a 40 by 30 picture the
        // pixel read is (20, 15).
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes(path)));
        return img.getRGB(img.getWidth() / 2, img.getHeight() / 2);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns no bytes, then closes the stream.
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toByteArray();
    }

    /** "Choose from Gallery"; the picked picture's provider gives no file path, as cloud pictures do. */
    private static void pickFromGallery(MainActivity main, View screen, int buttonId) throws Exception {
        click(screen.findViewById(buttonId));
        // Item 1 of the chooser is "Choose from Gallery", item 0 "Take Photo".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pick intent is recorded by the shadow, not run, so its result is delivered by hand
        // below.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://com.example.photos/picture/1");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        // The app's openInputStream on the picked Uri returns these PNG bytes.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The cursor answers any column with index 0 and null text, so the app's path lookup gets
        // null and must read the stream.
        shadowOf(main.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return null;
            }
        });
        // Delivers RESULT_OK with the picked Uri as the gallery would, then idles so the app
        // handles it.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment current(MainActivity main) {
        // Idling first commits pending fragment transactions, so the lookup sees the fragment just
        // switched to.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static DashboardFragment dashboard(MainActivity main) {
        // A dashboard fragment without a view is not ready for findViewById, so both are waited
        // for.
        waitUntil(() -> current(main) instanceof DashboardFragment && current(main).getView() != null);
        return (DashboardFragment) current(main);
    }

    /** Opens the create screen from the dashboard's button. */
    private static View openCreate(MainActivity main) {
        click(dashboard(main).getView().findViewById(R.id.dash_create_date_btn));
        waitUntil(() -> current(main) instanceof CreateYourDateFragment);
        return current(main).getView();
    }

    /** "Take Photo" in the picture chooser; the camera writes a small PNG where the app asked. */
    private static void takePhoto(MainActivity main, View screen, int buttonId) throws Exception {
        click(screen.findViewById(buttonId));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app passes its output Uri as EXTRA_OUTPUT and reads the picture from there.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        // The file goes in the activity's external cache directory under the Uri's last segment,
        // the place the app reads it back from.
        java.nio.file.Files.write(new File(main.getExternalCacheDir(), out.getLastPathSegment()).toPath(), png.toByteArray());
        // Null data, since a camera given EXTRA_OUTPUT writes to that Uri and returns the result
        // without a picture in it.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

}
