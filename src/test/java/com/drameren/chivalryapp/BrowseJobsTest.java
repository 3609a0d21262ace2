/*
 * Drives the app's browse tab end to end against the in-process backend: gentlemen swipe ladies'
 * cards, ladies swipe gentlemen's dates, and the tests cover second chances, drawer filters,
 * profiles and paging. Each test seeds users, dates and records straight into the backend through
 * createUser, its HTTP API or Store fields, then logs in through AppTest's email screens. It acts
 * through views, the swipe listener and popups, and checks Store records, toasts, texts or the
 * fragment in the frame. The helpers at the end build users, post dates, open browse and find the
 * popup to answer. Results that depend on network answers are polled with waitUntil, because those
 * answers arrive on other threads and only reach the views when the main looper runs.
 */
package com.drameren.chivalryapp;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.fragments.BrowseFragmentFemale;
import com.drameren.chivalryapp.fragments.BrowseLadiesProfileFragment;
import com.drameren.chivalryapp.fragments.DashboardFragment;
import com.drameren.chivalryapp.fragments.DramerenScoreFragment;
import com.drameren.chivalryapp.fragments.MembershipFragment;
import com.drameren.chivalryapp.fragments.ProfileViewFragment;
import com.drameren.chivalryapp.fragments.SettingsFragment;
import com.drameren.chivalryapp.fragments.WebviewFragment;
import com.drameren.chivalryapp.utils.Config;
import com.jaygoo.widget.RangeSeekBar;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests are grouped by job: J14 to J16 sign in as a gentleman built by gentleman(), and J17 to J19
 * sign in as a lady made with createUser directly, so that her email is known for the login.
 */
public class BrowseJobsTest extends AppTest {

    // ---- J14 gentlemen browse ladies ----

    @Test
    public void gentlemanRejectsAndInvitesLadiesBySwiping() throws Exception {
        // Tom gets one primary date, whose id becomes the date of the invite below; Amy and Beth
        // share a birth year range and differ in zip, and the test expects both as the two cards.
        String[] gent = gentleman("Tom");
        int dateId = postDate(gent, "Picnic", true);
        int amy = lady("Amy", "90012", "2000-01-01");
        int beth = lady("Beth", "90210", "2001-01-01");
        MainActivity main = loginWithEmail(gent[2], "secret1");
        SwipeFlingAdapterView cards = openBrowse(main, 2);
        // Card names carry a trailing comma, so every comparison includes it; Amy is on top, so
        // the left swipe below rejects her and the right swipe then acts on Beth.
        assertEquals("Amy,", text(cards.getSelectedView(), R.id.browse_single_males_name_tv));
        // the ladies have no pictures: the cards a search draws leave no loading popup behind
        waitUntil(AppTest::noRequestRunning);
        // Counts the dialogs shown before the search; the wait below asks for at least two more,
        // for no request still running and for a card, and then the newest dialog must be closed.
        int shown = ShadowDialog.getShownDialogs().size();
        click(main.findViewById(R.id.browse_search_btn));
        waitUntil(() -> noRequestRunning() && ShadowDialog.getShownDialogs().size() > shown + 1 && cards.getSelectedView() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // selectLeft calls the container's listener as a left fling would, with no animation; a
        // rejection is looked up in Store with date 0, an invite with the date id.
        cards.getTopCardListener().selectLeft();
        assertEquals("You can always find her again on your 2nd Chances tab", popupText());
        ok();
        waitUntil(() -> Store.find(Store.rejects, id(gent), amy, 0) != null);

        // After Amy's card is gone Beth is on top, so this right swipe invites her with the
        // primary date.
        cards.getTopCardListener().selectRight();
        assertEquals("We'll let her know you're interested. Better yet, start the conversation by clicking the message tab below...", popupText());
        ok();
        waitUntil(() -> Store.find(Store.invites, id(gent), beth, dateId) != null);
        // the emptied stack asks for the next page, which has no one left
        waitUntil(() -> main.findViewById(R.id.browse_check_later_tv).getVisibility() == View.VISIBLE);

        // a new search brings a new lady; once her card is gone the next page is asked for again
        lady("Cara", "90012", "2000-01-01");
        // Cara, stored after the stack emptied, only appears after a new search; no OK is pressed
        // for her swipe, and the wait is only for the check-later text that follows the empty next
        // page.
        click(main.findViewById(R.id.browse_search_btn));
        waitUntil(() -> cards.getSelectedView() != null && "Cara,".equals(text(cards.getSelectedView(), R.id.browse_single_males_name_tv)));
        cards.getTopCardListener().selectLeft();
        waitUntil(() -> main.findViewById(R.id.browse_check_later_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theEmptiedStackLoadsTheNextPageWithNoLadySkipped() throws Exception {
        // Tom needs a posted primary date, or the dashboard preferences that openBrowse waits on
        // would not lead to browsing ladies.
        String[] gent = gentleman("Tom");
        postDate(gent, "Picnic", true);
        // Eleven ladies against a page of ten: openBrowse waits for exactly ten cards, and the
        // eleventh is expected only from the next page once the tenth card is gone.
        for (int i = 1; i <= 11; i++) {
            lady("Lady" + i, "90012", "2000-01-01");
        }
        MainActivity main = loginWithEmail(gent[2], "secret1");
        SwipeFlingAdapterView cards = openBrowse(main, 10);
        for (int i = 1; i <= 10; i++) {
            String name = "Lady" + i + ",";
            waitUntil(() -> cards.getSelectedView() != null && name.equals(text(cards.getSelectedView(), R.id.browse_single_males_name_tv)));
            cards.getTopCardListener().selectLeft();
            // Only the first rejection's popup is answered; the loop then swipes the next card as
            // soon as its name is on top.
            if (i == 1) {
                ok();
            }
        }
        // One card holding Lady11 shows that page two brought the remaining lady and that none was
        // skipped between the pages.
        waitUntil(() -> cards.getSelectedView() != null && cards.getAdapter().getCount() == 1
                && "Lady11,".equals(text(cards.getSelectedView(), R.id.browse_single_males_name_tv)));
        // searching again starts from the first page
        click(main.findViewById(R.id.browse_search_btn));
        waitUntil(AppTest::noRequestRunning);
        waitUntil(() -> cards.getSelectedView() != null);
        // With Lady1 to Lady10 rejected above, page one now holds only Lady11, so the count stays
        // 1.
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("Lady11,", text(cards.getSelectedView(), R.id.browse_single_males_name_tv));
    }

    @Test
    public void drawerFiltersChangeTheLadiesList() throws Exception {
        String[] gent = gentleman("Tom");
        postDate(gent, "Picnic", true);
        lady("Amy", "90012", "2000-01-01");
        lady("Cara", "92101", "2000-01-01");
        int dora = lady("Dora", "90012", "1988-01-01");
        // Dora's own token is read from Store so that the body type Curvy is saved for her.
        http("POST", "api/v1/users/" + dora + "/filter_options.json", "auth_token=" + Store.users.get(dora).token + "&filter_option[body_type]=Curvy");
        // no upper age stored: the age bar starts at 18-28
        http("PUT", "api/v1/users/" + gent[0] + ".json", "auth_token=" + gent[1] + "&user[age_to]=");
        MainActivity main = loginWithEmail(gent[2], "secret1");
        SwipeFlingAdapterView cards = openBrowse(main, 1);
        // Only Amy matches at first: Cara's zip 92101 is the far place found later, and Dora's
        // birth year is outside the default 18-28 bar, as the asserts expect.
        assertEquals("Amy,", text(cards.getSelectedView(), R.id.browse_single_males_name_tv));
        assertEquals("18-28", text(main, R.id.browse_age_value));

        // the age bar and the search button
        ((RangeSeekBar) main.findViewById(R.id.browse_age_range_seekbar_sb)).setValue(30, 40);
        assertEquals("30-40", text(main, R.id.browse_age_value));
        click(main.findViewById(R.id.browse_search_btn));
        waitUntil(() -> "Dora,".equals(text(cards.getSelectedView(), R.id.browse_single_males_name_tv)) && cards.getAdapter().getCount() == 1);

        // the location field suggests places; a place far away brings its ladies
        ((RangeSeekBar) main.findViewById(R.id.browse_age_range_seekbar_sb)).setValue(18, 28);
        AutoCompleteTextView location = main.findViewById(R.id.browse_autocomplete_tv);
        location.setText("San Diego");
        // The suggestions fill asynchronously from a request; the test only waits for the first
        // one to be the expected place and does not pick it before searching.
        waitUntil(() -> location.getAdapter().getCount() > 0 && "San Diego, CA, 92101".equals(location.getAdapter().getItem(0)));
        click(main.findViewById(R.id.browse_search_btn));
        waitUntil(() -> "Cara,".equals(text(cards.getSelectedView(), R.id.browse_single_males_name_tv)) && cards.getAdapter().getCount() == 1);

        // a more-filter list: body type "Slim" leaves no one
        click(main.findViewById(R.id.browse_more_filters_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.browse_more_filters_ll).getVisibility());
        click(main.findViewById(R.id.browse_more_filter_body_type_val_tv));
        // The options live in the newest dialog's RecyclerView; child 1 is the second laid-out
        // row, which the assert below expects to be Slim.
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.alertListRV);
        waitUntil(() -> options.getChildCount() > 1);
        click(options.getChildAt(1).findViewById(R.id.card_view));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.alertSelectionOkBtn));
        assertEquals("Slim", text(main, R.id.browse_more_filter_body_type_val_tv));
        click(main.findViewById(R.id.browse_search_btn));
        // No stored lady has body type Slim (Dora is Curvy), so the search finds no one and the
        // check-later text shows.
        waitUntil(() -> main.findViewById(R.id.browse_check_later_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theHeightFilterSendsTheHeightsPickedLast() throws Exception {
        String[] gent = gentleman("Tom");
        postDate(gent, "Picnic", true);
        int amy = lady("Amy", "90012", "2000-01-01");
        int eve = lady("Eve", "90012", "2000-01-01");
        // Amy and Eve differ only in their stored height option, so the single card left after the
        // search tells which height was sent.
        http("POST", "api/v1/users/" + amy + "/filter_options.json", "auth_token=" + Store.users.get(amy).token + "&filter_option[height]=59");
        http("POST", "api/v1/users/" + eve + "/filter_options.json", "auth_token=" + Store.users.get(eve).token + "&filter_option[height]=60");
        MainActivity main = loginWithEmail(gent[2], "secret1");
        SwipeFlingAdapterView cards = openBrowse(main, 2);
        click(main.findViewById(R.id.browse_more_filters_tv));
        // 4' 11" (row 1), then the list again: 4' 11" off and 5' 0" (row 2) on
        pickRows(main, R.id.browse_more_filter_height_val_tv, 1);
        // Tapping row 1 again toggles it off and row 2 on, leaving only row 2 ticked.
        pickRows(main, R.id.browse_more_filter_height_val_tv, 1, 2);
        click(main.findViewById(R.id.browse_search_btn));
        waitUntil(AppTest::noRequestRunning);
        waitUntil(() -> cards.getSelectedView() != null);
        // Eve alone means only the height ticked last was sent, not both picks.
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("Eve,", text(cards.getSelectedView(), R.id.browse_single_males_name_tv));
    }

    @Test
    public void invitingNeedsAPostedAndAPrimaryDate() throws Exception {
        // No date is posted yet, so the right swipe below meets the post-a-date popup.
        String[] gent = gentleman("Tom");
        int amy = lady("Amy", "90012", "2000-01-01");
        MainActivity main = loginWithEmail(gent[2], "secret1");
        SwipeFlingAdapterView cards = openBrowse(main, 1);
        cards.getTopCardListener().selectRight();
        assertEquals("Before you move forward post a date. Create your own date, or choose one of ours.", popupText());

        // dates posted but none chosen as primary (a single date would become primary by itself)
        postDate(gent, "Picnic", false);
        postDate(gent, "Museum", false);
        // OK on the post-a-date popup leads to the dashboard, which stores the new count of posted
        // dates in preferences; the wait checks both.
        ok();
        waitUntil(() -> frame(main) instanceof DashboardFragment && "2".equals(pref(main, Config.POSTED_MYDATE_COUNT)));
        // Browse is opened again so that it reads the two posted dates and no primary.
        SwipeFlingAdapterView again = openBrowse(main, 1);
        again.getTopCardListener().selectRight();
        assertEquals("Select Primary Date", popupText());
        // The close icon dismisses this popup without OK; performClick is called directly, so the
        // looper is not idled here as click() would.
        popup().findViewById(R.id.popup_close_iv).performClick();

        // the horizontal list's invite button says the same
        RecyclerView list = main.findViewById(R.id.browse_single_girls_rv);
        waitUntil(() -> list.getChildCount() > 0);
        // The accept button of the list under the cards reports the missing primary date by toast
        // rather than by popup.
        click(list.getChildAt(0).findViewById(R.id.browse_single_ladies_accept_fab));
        assertEquals("Select Primary Date", ShadowToast.getTextOfLatestToast());
        // Neither path stored an invite to Amy.
        assertTrue(Store.invites.stream().noneMatch(r -> r.b == amy));
    }

    // ---- J15 2nd chances for gentlemen ----

    @Test
    public void paidGentlemanTakesBackARejectedLady() throws Exception {
        String[] gent = gentleman("Tom");
        postDate(gent, "Picnic", true);
        int amy = lady("Amy", "90012", "2000-01-01");
        // The rejection is made through the API before login, so normal browsing shows no one,
        // hence openBrowse with 0, and Amy waits in the 2nd-chance list.
        http("POST", "api/v1/reject_user.json", "auth_token=" + gent[1] + "&member_id=" + amy);
        BackendServer.setPaid(id(gent), true);
        MainActivity main = loginWithEmail(gent[2], "secret1");
        SwipeFlingAdapterView cards = openBrowse(main, 0);
        TextView unlock = main.findViewById(R.id.browse_unlock_second_chance_tv);
        // For a paid gentleman the button reads 2nd Chances and opens the rejected ladies rather
        // than a popup.
        assertEquals("2nd Chances", unlock.getText().toString());
        click(unlock);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && cards.getSelectedView() != null);
        assertEquals("Amy,", text(cards.getSelectedView(), R.id.browse_single_males_name_tv));

        // In the 2nd-chance stack a left swipe asks to accept her back instead of rejecting her.
        cards.getTopCardListener().selectLeft();
        assertEquals("Are you sure, want to accept this rejected girl?", popupTitle());
        ok();
        // Accepting removes the reject record from Store.
        waitUntil(() -> Store.find(Store.rejects, id(gent), amy, 0) == null);

        // back to normal browsing, she is there again
        click(main.findViewById(R.id.browse_search_singles));
        waitUntil(() -> cards.getAdapter().getCount() == 1 && "Amy,".equals(text(cards.getSelectedView(), R.id.browse_single_males_name_tv)));
    }

    @Test
    public void unpaidGentlemanGetsThePinkPopupWithMembershipTermsAndPrivacy() throws Exception {
        // The reset store holds no ladies and Tom has no date, so browse opens empty.
        String[] gent = gentleman("Tom");
        MainActivity main = loginWithEmail(gent[2], "secret1");
        openBrowse(main, 0);
        click(main.findViewById(R.id.browse_unlock_second_chance_tv));
        // The terms link replaces the frame with a WebviewFragment that loads Config.terms.
        click(popup().findViewById(R.id.popup_terms_tv));
        waitUntil(() -> frame(main) instanceof WebviewFragment);
        assertEquals(Config.terms, shadowOf((WebView) main.findViewById(R.id.webview_wv)).getLastLoadedUrl());

        // Back returns to browse, recognised by tinder_frame being found again; the popup has to
        // be opened anew for each link.
        main.onBackPressed();
        waitUntil(() -> main.findViewById(R.id.tinder_frame) != null);
        click(main.findViewById(R.id.browse_unlock_second_chance_tv));
        click(popup().findViewById(R.id.popup_privacy_policy_tv));
        waitUntil(() -> frame(main) instanceof WebviewFragment);
        assertEquals(Config.privacy_policy, shadowOf((WebView) main.findViewById(R.id.webview_wv)).getLastLoadedUrl());

        main.onBackPressed();
        waitUntil(() -> main.findViewById(R.id.tinder_frame) != null);
        click(main.findViewById(R.id.browse_unlock_second_chance_tv));
        // OK on the pink popup leads to the membership screen.
        ok();
        waitUntil(() -> frame(main) instanceof MembershipFragment);
    }

    @Test
    public void theListUnderTheCardsShowsOnlyEachLadysOwnPictureAndDropsARejectedLady() throws Exception {
        String[] gent = gentleman("Tom");
        postDate(gent, "Picnic", true);
        // Eight ladies; card() scrolls each position into view before reading it.
        int[] ladies = new int[8];
        for (int i = 0; i < 8; i++) {
            ladies[i] = lady("Lady" + i, "90012", "2000-01-01");
        }
        // Only Lady0 gets a picture, copied from the first suggestion's image; the others have
        // none.
        Store.users.get(ladies[0]).profileImage = Store.suggestions.get(0).image;
        MainActivity main = loginWithEmail(gent[2], "secret1");
        openBrowse(main, 8);
        RecyclerView list = main.findViewById(R.id.browse_single_girls_rv);
        // Only card 0 may end up holding a Picasso drawable; every other card keeps a plain
        // resource, so no other card shows her picture.
        waitUntil(() -> loaded(card(list, 0).findViewById(R.id.browse_single_ladies_icon_iv)));
        for (int i = 1; i < 8; i++) {
            assertFalse(loaded(card(list, i).findViewById(R.id.browse_single_ladies_icon_iv)));
        }

        // While BackendServer's lock is held the reject request gets no answer and times out; the
        // wait after it expects Lady0 dropped anyway, with Lady1 moved to position 0.
        clickWhileServerHangs(card(list, 0).findViewById(R.id.browse_single_ladies_reject_fab));
        waitUntil(() -> "Lady1".equals(text(card(list, 0), R.id.browse_single_ladies_name_tv)));
        // After that shift, position 1 holds Lady2, so this rejection must be stored for
        // ladies[2].
        click(card(list, 1).findViewById(R.id.browse_single_ladies_reject_fab));
        waitUntil(() -> Store.find(Store.rejects, id(gent), ladies[2], 0) != null);
    }

    // ---- J16 a lady's profile ----

    @Test
    public void gentlemanOpensALadysProfileAndInvitesHerToOneOfHisDates() throws Exception {
        String[] gent = gentleman("Tom");
        postDate(gent, "Picnic", true);
        // Museum is the second date, not primary; her profile's invite list is expected to show
        // both dates.
        int museum = postDate(gent, "Museum", false);
        int amy = lady("Amy", "90012", "2000-01-01");
        // her gallery: a video, then four pictures
        for (String file : new String[]{"clip.mp4", "1.png", "2.png", "3.png", "4.png"}) {
            // Gallery items are added straight to Store: the video first, then four pictures,
            // giving five pages.
            Store.Item item = new Store.Item();
            item.fileType = file.endsWith("mp4") ? "video" : "image";
            item.url = "uploads/gallery/" + file;
            Store.users.get(amy).galleries.add(item);
        }
        MainActivity main = loginWithEmail(gent[2], "secret1");
        SwipeFlingAdapterView cards = openBrowse(main, 1);
        // tap() sends a down and up in place, which the swipe container reads as a click on the
        // card.
        tap(cards.getSelectedView());
        waitUntil(() -> frame(main) instanceof ProfileViewFragment);
        assertEquals("Amy [" + Store.users.get(amy).age() + "]", text(main, R.id.profile_view_name_tv));
        // paged to her last picture (shown in the page that showed the video), a tap on it opens nothing
        RecyclerView media = main.findViewById(R.id.profile_view_rv);
        // Scrolls one page at a time up to page 4, waiting for each to be bound before the next.
        for (int i = 1; i < 5; i++) {
            int page = i;
            media.scrollToPosition(page);
            waitUntil(() -> media.findViewHolderForAdapterPosition(page) != null);
        }
        // Empties the started-activity queue so that the null check below sees only what the tap
        // on page 4 starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started so far
        }
        media.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Store.User a = Store.users.get(amy), g = Store.users.get(id(gent));
        // The expected distance comes from Store.miles on the gentleman's and Amy's stored
        // coordinates, rounded.
        assertEquals(Math.round(Store.miles(g.lat, g.lng, a.lat, a.lng)) + " miles away", text(main, R.id.profile_view_location));
        // Opening her profile stores a profile-view record from Tom to Amy.
        waitUntil(() -> Store.profileViews.stream().anyMatch(r -> r.a == id(gent) && r.b == amy));

        RecyclerView dates = main.findViewById(R.id.profile_view_invite_list_rv);
        // Two posted dates give two rows; row 1 is Museum, so its selection must store an invite
        // with museum's id.
        waitUntil(() -> dates.getChildCount() == 2);
        View row = dates.getChildAt(1);
        assertEquals("Museum", text(row, R.id.home_recent_updated_name_tv));
        click(row.findViewById(R.id.home_your_own_dates_selection));
        waitUntil(() -> Store.find(Store.invites, id(gent), amy, museum) != null);
        waitUntil(() -> "Invitation sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- J17, J18, J19 ladies browse gentlemen's dates ----

    @Test
    public void ladyFavouritesAndDislikesGentlemensDatesBySwiping() throws Exception {
        // Two gentlemen, each with one primary date, so the lady is expected to see two cards.
        String[] tom = gentleman("Tom");
        int picnic = postDate(tom, "Picnic", true);
        String[] sam = gentleman("Sam");
        int museum = postDate(sam, "Museum", true);
        String email = uniqueEmail("lady");
        // createUser returns the id first; it is parsed here for the Store lookups below.
        int amy = Integer.parseInt(BackendServer.createUser(email, "secret1", "female", "Amy", "90012", "2000-01-01")[0]);
        MainActivity main = loginWithEmail(email, "secret1");
        // A lady lands on her browse cards straight after login, so openBrowse is not used.
        SwipeFlingAdapterView cards = main.findViewById(R.id.tinder_frame);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2 && cards.getSelectedView() != null);
        assertEquals("Picnic", text(cards.getSelectedView(), R.id.browse_single_males_list_date_title_tv));
        // the list under the cards shows the same page
        RecyclerView list = main.findViewById(R.id.browse_single_girls_rv);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("Picnic", text(list.getChildAt(0), R.id.browse_single_males_list_date_title_tv));

        cards.getTopCardListener().selectLeft();
        assertEquals("Are you sure, want to dislike this guy?", popupTitle());
        ok();
        // A lady's dislike is looked up with her id first, then the gentleman and his date.
        waitUntil(() -> Store.find(Store.dislikes, amy, id(tom), picnic) != null);

        // With Picnic gone, Sam's Museum is on top, so the like is stored for Sam and museum.
        cards.getTopCardListener().selectRight();
        assertEquals("We'll let him know you're interested.", popupText());
        ok();
        waitUntil(() -> Store.find(Store.likes, amy, id(sam), museum) != null);
    }

    @Test
    public void paidLadyAcceptsARejectedDateAndUnpaidLadyGetsThePinkPopup() throws Exception {
        String[] tom = gentleman("Tom");
        int picnic = postDate(tom, "Picnic", true);
        String email = uniqueEmail("lady");
        String[] amy = BackendServer.createUser(email, "secret1", "female", "Amy", "90012", "2000-01-01");
        // The dislike is made through the API before login, so the date sits in her 2nd-chance
        // list.
        http("POST", "api/v1/users/" + amy[0] + "/datings/dis_like_date.json", "auth_token=" + amy[1] + "&id=" + picnic);
        MainActivity main = loginWithEmail(email, "secret1");
        // Unpaid, the 2nd-chance button shows the pink popup, whose OK leads to the membership
        // screen.
        click(main.findViewById(R.id.browse_unlock_second_chance_tv));
        ok();
        waitUntil(() -> frame(main) instanceof MembershipFragment);

        BackendServer.setPaid(id(amy), true);
        // After setPaid the test logs in again and works on the new MainActivity.
        MainActivity paid = loginWithEmail(email, "secret1");
        SwipeFlingAdapterView cards = paid.findViewById(R.id.tinder_frame);
        click(paid.findViewById(R.id.browse_unlock_second_chance_tv));
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && cards.getSelectedView() != null);
        cards.getTopCardListener().selectLeft();
        assertEquals("Are you sure, want to accept this rejected guy?", popupTitle());
        ok();
        // The toast text ends with a space and is compared exactly.
        waitUntil(() -> "Rejected Date accepted ".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Store.find(Store.dislikes, id(amy), id(tom), picnic));
    }

    @Test
    public void ladyOpensAGentlemansDate() throws Exception {
        String[] tom = gentleman("Tom");
        int picnic = postDate(tom, "Picnic", true);
        String email = uniqueEmail("lady");
        int amy = Integer.parseInt(BackendServer.createUser(email, "secret1", "female", "Amy", "90012", "2000-01-01")[0]);
        MainActivity main = loginWithEmail(email, "secret1");
        SwipeFlingAdapterView cards = main.findViewById(R.id.tinder_frame);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && cards.getSelectedView() != null);
        tap(cards.getSelectedView());
        waitUntil(() -> frame(main) instanceof BrowseLadiesProfileFragment);
        waitUntil(() -> "Picnic".equals(text(main, R.id.browse_ladies_profile_male_date_title_tv)));
        // This screen writes the age straight after the name with no space, unlike the gentleman's
        // view of a lady's profile.
        assertEquals("Tom[" + Store.users.get(id(tom)).age() + "]", text(main, R.id.browse_ladies_profile_male_name));
        assertEquals("0 Matches", text(main, R.id.browse_ladies_profile_male_date_matches_tv));
        // Fun is the description every date posted by postDate carries.
        assertEquals("Fun", text(main, R.id.browse_ladies_profile_male_date_desc_val_tv));
        // Opening the date stores a dating-view record for Amy, Tom and the date.
        waitUntil(() -> Store.find(Store.datingViews, amy, id(tom), picnic) != null);
    }

    @Test
    public void aDateRemovedBeforeItOpensLeavesItsPageOpen() throws Exception {
        String[] tom = gentleman("Tom");
        int picnic = postDate(tom, "Picnic", true);
        String email = uniqueEmail("lady");
        BackendServer.createUser(email, "secret1", "female", "Amy", "90012", "2000-01-01");
        MainActivity main = loginWithEmail(email, "secret1");
        SwipeFlingAdapterView cards = main.findViewById(R.id.tinder_frame);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && cards.getSelectedView() != null);
        // the server answers "Date not found", with no data
        http("DELETE", "api/v1/users/" + tom[0] + "/datings/" + picnic + ".json?auth_token=" + tom[1], "");
        tap(cards.getSelectedView());
        waitUntil(() -> frame(main) instanceof BrowseLadiesProfileFragment);
        // Once every request has finished the fragment is still the one in the frame.
        waitUntil(AppTest::noRequestRunning);
        assertTrue(frame(main) instanceof BrowseLadiesProfileFragment);
    }

    @Test
    public void ladysSearchStartsAtPageOneWithTheHeightsLastPickedAndPagesAgain() throws Exception {
        postDate(gentleman("Tom"), "Picnic", true);
        String email = uniqueEmail("lady");
        BackendServer.createUser(email, "secret1", "female", "Amy", "90012", "2000-01-01");
        MainActivity main = loginWithEmail(email, "secret1");
        SwipeFlingAdapterView cards = main.findViewById(R.id.tinder_frame);
        View checkLater = main.findViewById(R.id.browse_check_later_tv);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && cards.getSelectedView() != null);
        // the card (no pictures) comes back on Cancel and leaves no loading popup behind
        cards.getTopCardListener().selectLeft();
        click(popup().findViewById(R.id.popup_cancel_btn));
        waitUntil(() -> cards.getSelectedView() != null && noRequestRunning() && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // disliked, the emptied stack asks for page 2, which is empty
        cards.getTopCardListener().selectLeft();
        waitUntil(() -> checkLater.getVisibility() == View.VISIBLE && noRequestRunning());

        // Tim gets a height option before his date is posted; Picnic was disliked above, so Museum
        // is the only date a search can find.
        String[] tim = gentleman("Tim");
        http("POST", "api/v1/users/" + tim[0] + "/filter_options.json", "auth_token=" + tim[1] + "&filter_option[height]=62");
        postDate(tim, "Museum", true);
        click(main.findViewById(R.id.browse_more_filters_tv));
        // Ticks row 4 of the height list and presses OK.
        pickHeights(main, 4);
        click(main.findViewById(R.id.browse_search_btn));
        waitUntil(() -> cards.getAdapter().getCount() == 1 && cards.getSelectedView() != null
                && "Museum".equals(text(cards.getSelectedView(), R.id.browse_single_males_list_date_title_tv)));
        // 5' 0" in place of 5' 2": no one
        pickHeights(main, 4, 2);
        click(main.findViewById(R.id.browse_search_btn));
        waitUntil(() -> checkLater.getVisibility() == View.VISIBLE && noRequestRunning());
        // no height: Tim again, and once his card is gone the next page is asked for
        pickHeights(main, 2);
        click(main.findViewById(R.id.browse_search_btn));
        // With no height ticked the search brings Tim's date back.
        waitUntil(() -> cards.getAdapter().getCount() == 1 && cards.getSelectedView() != null && noRequestRunning());
        cards.getTopCardListener().selectLeft();
        // Once his card is gone the emptied stack asks for the next page, which is empty.
        waitUntil(() -> checkLater.getVisibility() == View.VISIBLE);
    }

    @Test
    public void ladyWhoseAccountWasDeletedElsewhereStaysOnHerScreens() throws Exception {
        postDate(gentleman("Tom"), "Picnic", true);
        String email = uniqueEmail("lady");
        String[] amy = BackendServer.createUser(email, "secret1", "female", "Amy", "90012", "2000-01-01");
        MainActivity main = loginWithEmail(email, "secret1");
        SwipeFlingAdapterView cards = main.findViewById(R.id.tinder_frame);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && noRequestRunning());
        // every answer is now {"success":"false","msg":...}: no data, no score, no picture
        http("DELETE", "api/v1/users/" + amy[0] + ".json?auth_token=" + amy[1], "");
        click(main.findViewById(R.id.browse_search_btn));
        waitUntil(AppTest::noRequestRunning);
        // An answer without data leaves the one card already shown in place.
        assertEquals(1, cards.getAdapter().getCount());
        // browse_top_ll opens the score screen, which the wait expects to settle with every
        // request done.
        click(main.findViewById(R.id.browse_top_ll));
        waitUntil(() -> frame(main) instanceof DramerenScoreFragment && noRequestRunning());
        main.onBackPressed();
        waitUntil(() -> frame(main) instanceof BrowseFragmentFemale && noRequestRunning());
        // navigation_drawer_list is a static field of MainActivity; its item 1 opens the settings
        // screen.
        shadowOf(MainActivity.navigation_drawer_list).performItemClick(1);
        waitUntil(() -> frame(main) instanceof SettingsFragment && noRequestRunning());
    }

    // ---- helpers ----

    /** Ticks or unticks rows of the more-filters height list, then OK. */
    private static void pickHeights(MainActivity main, int... rows) {
        click(main.findViewById(R.id.browse_more_filter_height_val_tv));
        // The dialog is kept here, so OK is pressed on this list even if another dialog is shown
        // later.
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView options = list.findViewById(R.id.alertListRV);
        // More than four laid-out rows means adapter positions 0 to 4 exist, which covers the rows
        // the callers pass.
        waitUntil(() -> options.getChildCount() > 4);
        for (int row : rows) {
            // Rows are adapter positions, not child indexes; each tap toggles that row.
            click(options.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.card_view));
        }
        click(list.findViewById(R.id.alertSelectionOkBtn));
    }

    /** A gentleman stored on the server: {id, auth_token, email}. */
    private static String[] gentleman(String name) {
        String email = uniqueEmail(name.toLowerCase());
        // Password secret1 is the one the tests log in with; the email is appended so the login
        // can use it.
        String[] u = BackendServer.createUser(email, "secret1", "male", name, "90001", "2000-05-05");
        return new String[]{u[0], u[1], email};
    }

    private static int lady(String name, String zip, String dob) {
        // Ladies get the password pw and are not logged in by these tests; only their id is
        // returned.
        return Integer.parseInt(BackendServer.createUser(uniqueEmail(name.toLowerCase()), "pw", "female", name, zip, dob)[0]);
    }

    private static int id(String[] user) {
        return Integer.parseInt(user[0]);
    }

    /** Posts a date for the gentleman through the backend's HTTP API, optionally as his primary date; returns its id. */
    private static int postDate(String[] gent, String title, boolean primary) throws Exception {
        // Title and description go into the form as given; the description Fun is what the date
        // screens are checked against.
        String answer = http("POST", "api/v1/datings.json", "auth_token=" + gent[1] + "&dating[title]=" + title + "&dating[description]=Fun");
        // The greedy prefix makes the last "id":"digits" in the answer win, so an answer with
        // "id":"7" yields 7; with no such field the answer is left whole and parseInt below
        // throws.
        String id = answer.replaceAll("(?s).*\"id\":\"(\\d+)\".*", "$1");
        if (primary) {
            // A second request, a PUT, marks the new date as primary.
            http("PUT", "api/v1/users/" + gent[0] + "/datings/" + id + ".json", "auth_token=" + gent[1] + "&dating[primary]=true");
        }
        return Integer.parseInt(id);
    }

    /** Opens the browse tab from the bottom bar once the dashboard has loaded, and waits for the given number of cards. */
    private static SwipeFlingAdapterView openBrowse(MainActivity main, int count) {
        // the dashboard stores the posted date count and the primary date that browse reads
        waitUntil(() -> !pref(main, Config.POSTED_MYDATE_COUNT).isEmpty());
        // The bottom bar's gender icon opens browse; the fragment is recognised by its class's
        // simple name.
        click(main.findViewById(R.id.global_gender_icon_iv));
        waitUntil(() -> frame(main) != null && frame(main).getClass().getSimpleName().equals("BrowseFragmentMale") && main.findViewById(R.id.tinder_frame) != null);
        SwipeFlingAdapterView cards = main.findViewById(R.id.tinder_frame);
        // A count of 0 waits for the check-later text; any other count must match the adapter
        // exactly, with a card on top.
        if (count == 0) {
            waitUntil(() -> main.findViewById(R.id.browse_check_later_tv).getVisibility() == View.VISIBLE);
        } else {
            waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == count && cards.getSelectedView() != null);
        }
        return cards;
    }

    /** The card of the list under the swipe cards at the position, scrolled into view. */
    private static View card(RecyclerView list, int position) {
        // The scroll binds the row at that position, so its view holder can be found once the
        // looper runs.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a more-filter list, taps the given rows and presses OK. */
    private static void pickRows(MainActivity main, int field, int... rows) {
        // Opens the list from the given field and reads the rows of the newest dialog.
        click(main.findViewById(field));
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.alertListRV);
        // Waits until the laid-out children exceed the last row passed, so callers pass rows in
        // rising order.
        waitUntil(() -> options.getChildCount() > rows[rows.length - 1]);
        for (int row : rows) {
            // getChildAt counts laid-out children, so rows are counted from the first visible row;
            // each tap toggles it.
            click(options.getChildAt(row).findViewById(R.id.card_view));
        }
        // OK is found again in the newest dialog, not in a kept reference.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.alertSelectionOkBtn));
    }

    /**
     * Overload for an activity, since AppTest's text reads under a View.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The popup with an OK button shown last (a card drawn later may show the loading popup over it). */
    private static Dialog popup() {
        // A one-cell array lets the lambda store the dialog; once found it stays set, so later
        // polls return at once.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans from newest to oldest and skips dialogs not showing or without an OK button,
            // such as the loading popup.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.popup_ok_btn) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String popupText() {
        // Reads the description of the popup popup() finds.
        return ((TextView) popup().findViewById(R.id.popup_description_tv)).getText().toString();
    }

    private static String popupTitle() {
        // Reads the title of the popup popup() finds.
        return ((TextView) popup().findViewById(R.id.popup_title_tv)).getText().toString();
    }

    /** Presses OK on the popup shown last. */
    private static void ok() {
        // click() idles the main looper after the press.
        click(popup().findViewById(R.id.popup_ok_btn));
    }

    /** A tap (down and up in place) on a card, as the swipe container reads it. */
    private static void tap(View card) {
        assertNotNull(card);
        // Both events share the down time, and the up comes 50 ms after the down at the same
        // point, so no move is seen.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // A condition that holds at once still runs one 10 ms step of the looper, delivering what
        // the tap posted.
        waitUntil(() -> true);
    }
}
