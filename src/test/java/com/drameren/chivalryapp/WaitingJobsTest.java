/*
 * Exercises the two waiting lists that the bottom bar's identity icon opens: a gentleman's list of
 * ladies who liked his date, and a lady's list of gentlemen who invited her. Each test seeds
 * users, dates, likes and invites straight through BackendServer and the REST helpers, then logs
 * in through the UI. It taps card buttons and checks both the toast and the record that Store
 * kept. Users travel as {id, auth_token, email} arrays, and every seeding call reads them by
 * index. openWaiting must come before row, name or scrollToEnd, which work on the list it returns.
 */
package com.drameren.chivalryapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.fragments.BrowseLadiesProfileFragment;
import com.drameren.chivalryapp.fragments.ProfileViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** J20 (ladies waiting for a gentleman) and J21 (gentlemen waiting for a lady), opened from the bottom bar. */
public class WaitingJobsTest extends AppTest {

    @Test
    public void gentlemanAcceptsRejectsAndOpensLadiesWhoLikedHisDate() throws Exception {
        // Ann, Bea and Cat like the one date in that order, and the taps below expect the rows in
        // the same order.
        String[] gent = user("male", "Tom");
        String date = createDate(gent);
        String[] ann = user("female", "Ann"), bea = user("female", "Bea"), cat = user("female", "Cat");
        for (String[] lady : new String[][]{ann, bea, cat}) like(lady, date);

        MainActivity main = loginWithEmail(gent[2], "secret1");
        // openWaiting waits until the adapter holds exactly three rows, one per like.
        RecyclerView list = openWaiting(main, R.id.ladies_waiting_list_rv, 3);
        click(row(list, 0).findViewById(R.id.ladies_accept_fab));
        waitUntil(() -> "Girl Accepted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Store.find(Store.matches, id(gent), id(ann), 0));

        // An accepted card leaves the list, so Bea has moved up to position 0 and this tap rejects
        // her, not Ann.
        click(row(list, 0).findViewById(R.id.ladies_reject_fab));
        waitUntil(() -> "Girl Rejected successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Store.find(Store.rejects, id(gent), id(bea), 0));

        // Only Cat is left, now at position 0; tapping the card body rather than a button opens
        // her profile.
        click(row(list, 0).findViewById(R.id.card_view));
        waitUntil(() -> frame(main) instanceof ProfileViewFragment);
        waitUntil(() -> text(main, R.id.profile_view_name_tv).startsWith("Cat ["));
        // Waiting for a profileViews record for Tom and Cat checks that opening the card also
        // reached the server.
        waitUntil(() -> Store.find(Store.profileViews, id(gent), id(cat), 0) != null);
    }

    @Test
    public void ladyAcceptsDislikesAndOpensGentlemenWhoInvitedHer() throws Exception {
        String[] lady = user("female", "Ann");
        String[] tom = user("male", "Tom"), bob = user("male", "Bob"), sam = user("male", "Sam");
        String tomDate = createDate(tom), bobDate = createDate(bob);
        // Invites go out from Tom, Bob and Sam in that order. Each tap below acts on position 0
        // and so meets them in turn as handled cards leave.
        invite(tom, tomDate, lady);
        invite(bob, bobDate, lady);
        invite(sam, createDate(sam), lady);

        MainActivity main = loginWithEmail(lady[2], "secret1");
        RecyclerView list = openWaiting(main, R.id.gentleman_waiting_list_rv, 3);
        click(row(list, 0).findViewById(R.id.browse_single_males_accept_fab));
        waitUntil(() -> "Accepted !".equals(ShadowToast.getTextOfLatestToast()));
        // The match is looked up with Tom's date id, parsed from the string that createDate
        // returns.
        assertNotNull(Store.find(Store.matches, id(tom), id(lady), Integer.parseInt(tomDate)));

        click(row(list, 0).findViewById(R.id.browse_single_males_reject_fab));
        waitUntil(() -> "Disliked !".equals(ShadowToast.getTextOfLatestToast()));
        // The dislike is stored with the lady first and the gentleman second, together with Bob's
        // date id.
        assertNotNull(Store.find(Store.dislikes, id(lady), id(bob), Integer.parseInt(bobDate)));

        click(row(list, 0).findViewById(R.id.card_view));
        waitUntil(() -> frame(main) instanceof BrowseLadiesProfileFragment);
        waitUntil(() -> text(main, R.id.browse_ladies_profile_male_name).startsWith("Sam"));
    }

    @Test
    public void aCardActedOnLeavesTheListThoughTheAnswerTimesOut() throws Exception {
        String[] gent = user("male", "Tom");
        String date = createDate(gent);
        String[] ann = user("female", "Ann"), bea = user("female", "Bea"), cat = user("female", "Cat");
        for (String[] lady : new String[][]{ann, bea, cat}) like(lady, date);
        MainActivity gentMain = loginWithEmail(gent[2], "secret1");
        RecyclerView ladies = openWaiting(gentMain, R.id.ladies_waiting_list_rv, 3);
        // The tap is made while the server gives no answer. The wait below passes only if Ann's
        // card is removed anyway, which leaves Bea at position 0 and Cat at position 1.
        clickWhileServerHangs(row(ladies, 0).findViewById(R.id.ladies_accept_fab));
        waitUntil(() -> "Bea".equals(name(ladies, 0, R.id.ladies_name_tv)));
        // Row 1 is Cat, so the reject record expected is for Cat, not Bea.
        click(row(ladies, 1).findViewById(R.id.ladies_reject_fab));
        waitUntil(() -> Store.find(Store.rejects, id(gent), id(cat), 0) != null);

        String[] lady = user("female", "Dee");
        String[] tom = user("male", "Tom"), bob = user("male", "Bob"), sam = user("male", "Sam");
        for (String[] g : new String[][]{tom, bob, sam}) invite(g, createDate(g), lady);
        MainActivity ladyMain = loginWithEmail(lady[2], "secret1");
        RecyclerView gents = openWaiting(ladyMain, R.id.gentleman_waiting_list_rv, 3);
        // Tom's card must go even though his accept hangs, so Bob takes position 0 and Sam
        // position 1, and the next tap dislikes Sam.
        clickWhileServerHangs(row(gents, 0).findViewById(R.id.browse_single_males_accept_fab));
        waitUntil(() -> "Bob".equals(name(gents, 0, R.id.browse_single_males_name_tv)));
        click(row(gents, 1).findViewById(R.id.browse_single_males_reject_fab));
        waitUntil(() -> Store.find(Store.dislikes, id(lady), id(sam), 0) != null);
    }

    @Test
    public void aRecycledCardShowsOnlyItsOwnPictureAndOccupation() throws Exception {
        // the first lady and gentleman have a picture, no one else has; the first lady alone has no occupation
        String[] gent = user("male", "Tom");
        String date = createDate(gent);
        String[] lady = user("female", "Eve");
        // Eight ladies like Tom's date and eight gentlemen invite Eve. row() scrolls through all
        // eight, which gives the list the chance to rebind card views it reuses.
        for (int i = 0; i < 8; i++) {
            String[] her = user("female", "Lady" + i), him = user("male", "Gent" + i);
            if (i == 0) {
                // Lady0 and Gent0 both take the image of Store's first suggestion.
                Store.users.get(id(her)).profileImage = Store.suggestions.get(0).image;
                Store.users.get(id(him)).profileImage = Store.suggestions.get(0).image;
            } else {
                // Ladies 1 to 7 get the occupation Nurse through the occupation_education route,
                // so only Lady0's card should hide its occupation line.
                post("api/v1/users/" + her[0] + "/occupation_education.json", her, "action", "create", "type", "occupation", "name", "Nurse");
            }
            like(her, date);
            invite(him, createDate(him), lady);
        }

        MainActivity gentMain = loginWithEmail(gent[2], "secret1");
        RecyclerView ladies = openWaiting(gentMain, R.id.ladies_waiting_list_rv, 8);
        // Row 0's picture must finish loading first. Only after that does an unloaded picture on
        // rows 1 to 7 show that a reused view did not carry Lady0's picture over.
        waitUntil(() -> loaded(row(ladies, 0).findViewById(R.id.ladies_waiting_icon_iv)));
        for (int i = 1; i < 8; i++) {
            View card = row(ladies, i);
            assertFalse(loaded(card.findViewById(R.id.ladies_waiting_icon_iv)));
            // A visible occupation on rows 1 to 7 shows that hiding it for Lady0 did not stay on a
            // reused card.
            assertEquals(View.VISIBLE, card.findViewById(R.id.ladies_list_occupation_tv).getVisibility());
        }

        MainActivity ladyMain = loginWithEmail(lady[2], "secret1");
        RecyclerView gents = openWaiting(ladyMain, R.id.gentleman_waiting_list_rv, 8);
        waitUntil(() -> loaded(row(gents, 0).findViewById(R.id.browse_single_males_guy_profile_cv)));
        for (int i = 1; i < 8; i++) {
            assertFalse(loaded(row(gents, i).findViewById(R.id.browse_single_males_guy_profile_cv)));
        }
    }

    @Test
    public void emptyFirstPagesShowTheNotFoundTexts() throws Exception {
        // A new user with no likes or invites gets empty first pages on both lists.
        MainActivity gentMain = loginWithEmail(user("male", "Tom")[2], "secret1");
        click(gentMain.findViewById(R.id.global_identity_icon_iv));
        waitUntil(() -> gentMain.findViewById(R.id.ladies_not_found_tv) != null
                && gentMain.findViewById(R.id.ladies_not_found_tv).getVisibility() == View.VISIBLE);
        // While the not-found text shows, the list's layout must be gone rather than merely empty.
        assertEquals(View.GONE, gentMain.findViewById(R.id.ladies_waiting_list_ll).getVisibility());

        MainActivity ladyMain = loginWithEmail(user("female", "Ann")[2], "secret1");
        click(ladyMain.findViewById(R.id.global_identity_icon_iv));
        waitUntil(() -> ladyMain.findViewById(R.id.gentleman_not_available_tv) != null
                && ladyMain.findViewById(R.id.gentleman_not_available_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ladyMain.findViewById(R.id.gentleman_invited_you_tv).getVisibility());
    }

    @Test
    public void ladiesWaitingPagesOnScrollToTheEnd() throws Exception {
        String[] gent = user("male", "Tom");
        String date = createDate(gent);
        // Twelve likes against a first page of ten: openWaiting waits for 10 rows, and scrolling
        // to the end must bring in the other 2.
        for (int i = 0; i < 12; i++) like(user("female", "Lady" + i), date);

        MainActivity main = loginWithEmail(gent[2], "secret1");
        RecyclerView list = openWaiting(main, R.id.ladies_waiting_list_rv, 10);
        scrollToEnd(list, 12);
        // Lady11, the last lady created, ends up at position 11, which shows the second page was
        // added after the first rather than in its place.
        assertEquals("Lady11", ((TextView) row(list, 11).findViewById(R.id.ladies_name_tv)).getText().toString().trim());
    }

    @Test
    public void gentlemenWaitingPagesOnScrollToTheEnd() throws Exception {
        String[] lady = user("female", "Ann");
        for (int i = 0; i < 12; i++) {
            String[] gent = user("male", "Gent" + i);
            invite(gent, createDate(gent), lady);
        }

        MainActivity main = loginWithEmail(lady[2], "secret1");
        RecyclerView list = openWaiting(main, R.id.gentleman_waiting_list_rv, 10);
        scrollToEnd(list, 12);
        assertEquals("Gent11", ((TextView) row(list, 11).findViewById(R.id.browse_single_males_name_tv)).getText().toString().trim());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        String[] gent = user("male", "Tom");
        String date = createDate(gent);
        for (int i = 0; i < 12; i++) like(user("female", "Lady" + i), date);
        String[] lady = user("female", "Ann");
        for (int i = 0; i < 12; i++) {
            String[] other = user("male", "Gent" + i);
            invite(other, createDate(other), lady);
        }

        RecyclerView ladies = openWaiting(loginWithEmail(gent[2], "secret1"), R.id.ladies_waiting_list_rv, 10);
        // Each list loads ten rows, then fails to load the next page while the server is down. The
        // following scroll can reach twelve only if the failed page is asked for again.
        scrollToEndOffline(ladies);
        scrollToEnd(ladies, 12);
        RecyclerView gentlemen = openWaiting(loginWithEmail(lady[2], "secret1"), R.id.gentleman_waiting_list_rv, 10);
        scrollToEndOffline(gentlemen);
        scrollToEnd(gentlemen, 12);
    }

    @Test
    public void aRefusedAcceptOrDislikeShowsNoSuccess() throws Exception {
        String[] lady = user("female", "Ann"), tom = user("male", "Tom"), bob = user("male", "Bob");
        invite(tom, createDate(tom), lady);
        invite(bob, createDate(bob), lady);
        MainActivity main = loginWithEmail(lady[2], "secret1");
        RecyclerView list = openWaiting(main, R.id.gentleman_waiting_list_rv, 2);
        // they leave with their dates while her list still shows them
        for (String[] gent : new String[][]{tom, bob}) http("DELETE", "api/v1/users/" + gent[0] + ".json?auth_token=" + gent[1], "");
        // The count is taken after the deletions, so any toast from the two taps would raise it.
        int toasts = ShadowToast.shownToastCount();
        click(row(list, 0).findViewById(R.id.browse_single_males_accept_fab));
        // Each tap is waited out until no request runs, so a late success toast would still be
        // counted.
        waitUntil(AppTest::noRequestRunning);
        click(row(list, 0).findViewById(R.id.browse_single_males_reject_fab));
        waitUntil(AppTest::noRequestRunning);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // ---- helpers ----

    /** {id, auth_token, email} of a new user with password secret1. */
    private static String[] user(String gender, String name) {
        // Names repeat, with Tom created twice in one test, so the email comes from uniqueEmail
        // and not from the name alone.
        String email = uniqueEmail(name.toLowerCase());
        String[] u = BackendServer.createUser(email, "secret1", gender, name, "90001", "1995-05-05");
        // Only the id and token are kept from createUser's answer. The email is appended so the
        // login helpers can use it.
        return new String[]{u[0], u[1], email};
    }

    /**
     * Store keys users by int id, while the REST paths take the id as text.
     */
    private static int id(String[] user) {
        return Integer.parseInt(user[0]);
    }

    private static String createDate(String[] gent) throws Exception {
        // The date id is read back from data.id of the create answer as a string. Tests that pass
        // it to Store.find parse it to an int.
        JSONObject answer = new JSONObject(post("api/v1/datings.json", gent, "dating[title]", "Picnic of " + gent[0],
                "dating[description]", "In the park"));
        return answer.getJSONObject("data").getString("id");
    }

    private static void like(String[] lady, String dateId) throws Exception {
        post("api/v1/users/" + lady[0] + "/datings/like_date.json", lady, "id", dateId);
    }

    private static void invite(String[] gent, String dateId, String[] lady) throws Exception {
        // The invite names the date in the path and the lady by her id in the girl field.
        post("api/v1/users/" + gent[0] + "/datings/" + dateId + "/invite_girl.json", gent, "girl", lady[0]);
    }

    /** Taps the bottom bar's identity icon and waits for the first rows of the waiting list. */
    private static RecyclerView openWaiting(MainActivity main, int listId, int rows) {
        click(main.findViewById(R.id.global_identity_icon_iv));
        // The list view may not exist until its screen is shown, hence the null check before the
        // adapter is read. The count must match exactly, so a page larger than expected also keeps
        // the wait from passing.
        waitUntil(() -> main.findViewById(listId) != null
                && ((RecyclerView) main.findViewById(listId)).getAdapter().getItemCount() == rows);
        return (RecyclerView) main.findViewById(listId);
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout, and the holder appears once the looper has run
        // it; that is why the wait follows. The view returned belongs to whichever holder is bound
        // to that position at that moment.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void scrollToEnd(RecyclerView list, int rows) {
        // Stepping back 100 px first means the large forward scroll moves the list even when it
        // already sits at the end.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // Using >= lets the wait pass as soon as the list has grown to at least the expected
        // count.
        waitUntil(() -> list.getAdapter().getItemCount() >= rows);
    }

    private static String name(RecyclerView list, int position, int nameId) {
        return ((TextView) row(list, position).findViewById(nameId)).getText().toString().trim();
    }

    /** Scrolls to the end while the server can't be reached; the next page's request fails. */
    private static void scrollToEndOffline(RecyclerView list) {
        // Waiting first means the only request the stop can fail is the one the scroll below
        // starts.
        waitUntil(AppTest::noRequestRunning);
        BackendServer.stop();
        try {
            list.scrollBy(0, 100000);
            assertEquals("No Internet Connection", alertText());
            waitUntil(AppTest::noRequestRunning);
        } finally {
            // The server is started again in finally, so a failed assertion does not leave it down
            // for the rest of the test.
            BackendServer.start();
        }
    }

    private static String text(MainActivity main, int id) {
        View v = main.findViewById(id);
        // An empty string while the view is missing lets the startsWith checks inside waitUntil
        // keep polling instead of throwing.
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
