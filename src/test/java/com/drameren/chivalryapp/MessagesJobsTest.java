/*
 * Robolectric tests of the inbox and chat screens. Each test first builds its scenario directly on
 * the backend, posting dates, invites, matches and likes as the users concerned. It then signs in
 * through the app, opens an inbox tab and compares the `RecyclerView` rows with the rows the
 * server returns for the same list. Users who must later be reachable by chat sign in and out
 * first, because their chat id is stored on their first chat login. Message delivery is checked
 * through `Store.notifications`. An unpaid sender's text is held in the
 * `SHARED_MSG_BEFORE_PAYMENT` preference until `BackendServer.setPaid` and a fresh sign-in.
 * `settled` is called after actions that start requests, so the next tap does not land while a
 * loading popup covers the screen.
 */
package com.drameren.chivalryapp;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.fragments.ChatConversationFragment;
import com.drameren.chivalryapp.fragments.MembershipFragment;
import com.drameren.chivalryapp.fragments.MessagesFragment;
import com.drameren.chivalryapp.fragments.MessagesFragmentFemale;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessagesJobsTest extends AppTest {

    @Test
    public void gentlemanInboxListsTheChosenDatesInvitesAndMatchesAndArchives() throws Exception {
        String[] ann = user("female", "Ann"), bea = user("female", "Bea"), cleo = user("female", "Cleo");
        logOut(signIn(ann));
        String[] tom = user("male", "Tom");
        String date1 = createDate(tom), date2 = createDate(tom);
        invite(tom, date1, ann);
        invite(tom, date1, bea);
        match(bea, tom, date1);
        invite(tom, date2, cleo);

        MainActivity main = signIn(tom);
        openInbox(main, R.id.message_invited_rb);
        assertTrue(frame(main) instanceof MessagesFragment);
        RecyclerView list = list(main, 1);
        assertEquals("Ann", name(list, 0));

        main.findViewById(R.id.message_matches_rb).performClick();
        waitUntil(() -> "Bea".equals(name(list, 0)));

        RecyclerView dates = (RecyclerView) main.findViewById(R.id.messages_dates_list_rv);
        // Date rows filter the inbox: row 1 is expected to be date2, which has no matches and only
        // Cleo invited, and row 0 brings Ann back.
        click(row(dates, 1).findViewById(R.id.messages_date_icon_iv));
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        main.findViewById(R.id.message_invited_rb).performClick();
        waitUntil(() -> "Cleo".equals(name(list, 0)));
        click(row(dates, 0).findViewById(R.id.messages_date_icon_iv));
        waitUntil(() -> "Ann".equals(name(list, 0)));

        // no conversation yet: the tap creates the chat dialog and reports it
        click(row(list, 0).findViewById(R.id.front_layout));
        waitUntil(() -> conversation(tom, "invites.json?dating_id=" + date1, 0) != null);
        // The loading popup for the dialog creation must close before the archive tap, or that tap
        // could go to the popup.
        settled(main);
        String dialogId = conversation(tom, "invites.json?dating_id=" + date1, 0).getString("dialog_id");
        assertFalse(dialogId.isEmpty());

        // Ann's row now has a conversation, so archiving must remove it from both the server list
        // and the screen.
        click(row(list, 0).findViewById(R.id.message_conv_archieve_iv));
        waitUntil(() -> rows(tom, "invites.json?dating_id=" + date1).length() == 0);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void deleteOnAMatchWithoutAConversationRemovesNoRow() throws Exception {
        String[] amy = user("female", "Amy"), bo = user("female", "Bo"), tom = user("male", "Tom");
        String date = createDate(tom);
        match(amy, tom, date);
        match(bo, tom, date);

        MainActivity main = signIn(tom);
        openInbox(main, R.id.message_matches_rb);
        RecyclerView list = list(main, 2);
        String first = name(list, 0), second = name(list, 1);
        click(row(list, 0).findViewById(R.id.message_conv_delete_iv));
        // Waiting until no layout or animation is pending gives a removal the chance to show.
        // Unchanged names then prove nothing was removed.
        waitUntil(() -> !list.isAnimating() && !list.isLayoutRequested());
        assertEquals(first, name(list, 0));
        assertEquals(second, name(list, 1));
    }

    @Test
    public void ladyInboxListsFavouritesAndMatchesAndPaywallsAnUnpaidChat() throws Exception {
        String[] ed = user("male", "Ed"), gus = user("male", "Gus");
        logOut(signIn(ed));
        logOut(signIn(gus));
        String[] dee = user("female", "Dee");
        like(dee, createDate(ed));
        match(dee, gus, createDate(gus));

        MainActivity main = signIn(dee);
        openInbox(main, R.id.message_favourited_rb);
        assertTrue(frame(main) instanceof MessagesFragmentFemale);
        RecyclerView list = list(main, 1);
        assertEquals("Ed", name(list, 0));
        click(row(list, 0).findViewById(R.id.front_layout));
        waitUntil(() -> conversation(dee, "favourites.json", 0) != null);
        settled(main);
        // With a conversation in place, delete must empty both the server's favourites and the
        // list.
        click(row(list, 0).findViewById(R.id.message_conv_delete_iv));
        waitUntil(() -> rows(dee, "favourites.json").length() == 0 && list.getAdapter().getItemCount() == 0);
        settled(main);

        main.findViewById(R.id.message_matches_rb).performClick();
        waitUntil(() -> "Gus".equals(name(list, 0)));
        click(row(list, 0).findViewById(R.id.front_layout));
        waitUntil(() -> conversation(dee, "matches.json", 0) != null);
        settled(main);
        // everyone unpaid: the chat stays locked behind the payment popup, whose OK leads to Membership
        click(row(list, 0).findViewById(R.id.front_layout));
        assertEquals(main.getString(R.string.popup_unlock_drameren_chat), alertText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok_btn));
        waitUntil(() -> frame(main) instanceof MembershipFragment);
    }

    @Test
    public void ladysFavouritedRowsKeepTheirOwnConversations() throws Exception {
        String[] ed = user("male", "Ed"), gus = user("male", "Gus");
        logOut(signIn(ed));
        logOut(signIn(gus));
        String[] dee = user("female", "Dee");
        like(dee, createDate(ed));
        like(dee, createDate(gus));

        MainActivity main = signIn(dee);
        openInbox(main, R.id.message_favourited_rb);
        RecyclerView list = list(main, 2);
        // a row without a conversation has nothing to delete
        click(row(list, 0).findViewById(R.id.message_conv_delete_iv));
        waitUntil(() -> !list.isLayoutRequested() && !list.isAnimating());
        assertEquals("Ed", name(list, 0));
        assertEquals("Gus", name(list, 1));

        click(row(list, 0).findViewById(R.id.front_layout));
        waitUntil(() -> conversation(dee, "favourites.json", 0) != null);
        settled(main);
        // Ed's row goes though the server does not answer; the tap on Gus's row then starts his chat
        clickWhileServerHangs(row(list, 0).findViewById(R.id.message_conv_delete_iv));
        waitUntil(() -> "Gus".equals(name(list, 0)));
        click(row(list, 0).findViewById(R.id.front_layout));
        // The server must end with exactly one favourited row, and that row must have a
        // conversation, from the tap on Gus's row.
        waitUntil(() -> rows(dee, "favourites.json").length() == 1 && conversation(dee, "favourites.json", 0) != null);
    }

    @Test
    public void gentlemansInvitedRowsKeepTheirOwnConversations() throws Exception {
        String[] ann = user("female", "Ann"), bea = user("female", "Bea");
        logOut(signIn(ann));
        logOut(signIn(bea));
        String[] tom = user("male", "Tom");
        String date = createDate(tom);
        invite(tom, date, ann);
        invite(tom, date, bea);

        MainActivity main = signIn(tom);
        openInbox(main, R.id.message_invited_rb);
        RecyclerView list = list(main, 2);
        // a row without a conversation has nothing to archive
        click(row(list, 0).findViewById(R.id.message_conv_archieve_iv));
        // The same no-op check as in the lady's test, with the archive icon instead of delete.
        waitUntil(() -> !list.isLayoutRequested() && !list.isAnimating());
        assertEquals("Ann", name(list, 0));
        assertEquals("Bea", name(list, 1));

        String invites = "invites.json?dating_id=" + date;
        click(row(list, 0).findViewById(R.id.front_layout));
        waitUntil(() -> conversation(tom, invites, 0) != null);
        settled(main);
        // Ann's row goes though the server does not answer; the tap on Bea's row then starts her chat
        clickWhileServerHangs(row(list, 0).findViewById(R.id.message_conv_archieve_iv));
        waitUntil(() -> "Bea".equals(name(list, 0)));
        click(row(list, 0).findViewById(R.id.front_layout));
        waitUntil(() -> rows(tom, invites).length() == 1 && conversation(tom, invites, 0) != null);
    }

    @Test
    public void matchedUsersChatAndEachReadsTheOther() throws Exception {
        String[] ivy = user("female", "Ivy");
        logOut(signIn(ivy));
        String[] hal = user("male", "Hal");
        BackendServer.setPaid(Integer.parseInt(hal[0]), true);
        String date = createDate(hal);
        match(ivy, hal, date);

        MainActivity main = signIn(hal);
        openInbox(main, R.id.message_matches_rb);
        RecyclerView chat = openChat(main, hal, "matches.json?dating_id=" + date);
        type(main, R.id.edit_chat_message, "Hello Ivy");
        click(main.findViewById(R.id.button_chat_send));
        waitUntil(() -> chat.getAdapter().getItemCount() == 1);
        assertEquals("Hello Ivy", text(row(chat, 0), R.id.chat_item_layout1_content_tv));
        assertEquals("just now", text(row(chat, 0), R.id.chat_item_layout1_hours_ago_tv));
        // Delivery is also checked on the server side, through the record its send_message
        // endpoint keeps.
        waitUntil(() -> notified(hal, ivy, "Hello Ivy"));
        logOut(main);

        MainActivity ivys = signIn(ivy);
        openInbox(ivys, R.id.message_matches_rb);
        RecyclerView list = list(ivys, 1);
        // The list row's last-message preview must show Hal's text before the chat is opened.
        waitUntil(() -> "Hello Ivy".equals(text(row(list, 0), R.id.message_conv_last_msg_tv)));
        click(row(list, 0).findViewById(R.id.front_layout));
        waitUntil(() -> frame(ivys) instanceof ChatConversationFragment);
        RecyclerView history = (RecyclerView) ivys.findViewById(R.id.list_chat_conversation_msg_rv);
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        assertEquals("Hello Ivy", text(row(history, 0), R.id.chat_item_layout2_content_tv));
        assertEquals("Hal", text(row(history, 0), R.id.chat_item_layout2_sender_name_tv));

        // a message Hal sends from his own device reaches Ivy's open chat
        QBChatMessage fromHal = new QBChatMessage();
        fromHal.setBody("Free on Friday?");
        fromHal.setDialogId(conversation(ivy, "matches.json", 0).getString("dialog_id"));
        // The store keeps the chat id as a string; the message API takes an `Integer` sender id.
        fromHal.setSenderId(Integer.valueOf(Store.users.get(Integer.parseInt(hal[0])).chatId));
        // Sent through the REST service rather than Ivy's app, as if from Hal's own device;
        // `IGNORE` is passed as the async callback.
        QBRestChatService.createMessage(fromHal, true).performAsync(IGNORE);
        waitUntil(() -> history.getAdapter().getItemCount() == 2);
        assertEquals("Free on Friday?", text(row(history, 1), R.id.chat_item_layout2_content_tv));
    }

    @Test
    public void emptyTextIsRefusedAndAnUnpaidMessageWaitsForPayment() throws Exception {
        String[] kim = user("female", "Kim");
        logOut(signIn(kim));
        String[] jon = user("male", "Jon");
        String date = createDate(jon);
        invite(jon, date, kim);

        MainActivity main = signIn(jon);
        openInbox(main, R.id.message_invited_rb);
        RecyclerView chat = openChat(main, jon, "invites.json?dating_id=" + date);
        click(main.findViewById(R.id.button_chat_send));
        assertEquals("Please Enter text", ShadowToast.getTextOfLatestToast());

        type(main, R.id.edit_chat_message, "Hi Kim");
        click(main.findViewById(R.id.button_chat_send));
        assertEquals(main.getString(R.string.popup_unlock_drameren_chat), alertText());
        assertEquals("Hi Kim", ProjectUtility.getUtilityInstance().getPreference(main, Config.SHARED_MSG_BEFORE_PAYMENT));
        assertEquals(0, chat.getAdapter().getItemCount());
        assertFalse(notified(jon, kim, "Hi Kim"));
        logOut(main);

        // once paid, opening the chat sends the held message
        BackendServer.setPaid(Integer.parseInt(jon[0]), true);
        MainActivity paid = signIn(jon);
        openInbox(paid, R.id.message_invited_rb);
        RecyclerView paidChat = openChat(paid, jon, "invites.json?dating_id=" + date);
        waitUntil(() -> paidChat.getAdapter().getItemCount() == 1);
        assertEquals("Hi Kim", text(row(paidChat, 0), R.id.chat_item_layout1_content_tv));
        // Sending the held message resets the preference to an empty string.
        assertEquals("", ProjectUtility.getUtilityInstance().getPreference(paid, Config.SHARED_MSG_BEFORE_PAYMENT));
        waitUntil(() -> notified(jon, kim, "Hi Kim"));
    }

    @Test
    public void aChatWhoseDialogTheChatServiceLostStillSendsThroughTheServer() throws Exception {
        String[] ivy = user("female", "Ivy");
        logOut(signIn(ivy));
        String[] hal = user("male", "Hal");
        BackendServer.setPaid(Integer.parseInt(hal[0]), true);
        String date = createDate(hal);
        match(ivy, hal, date);

        MainActivity main = signIn(hal);
        openInbox(main, R.id.message_matches_rb);
        RecyclerView list = list(main, 1);
        click(row(list, 0).findViewById(R.id.front_layout));
        waitUntil(() -> conversation(hal, "matches.json?dating_id=" + date, 0) != null);
        settled(main);
        // history and dialog lookups fail: the spinner stops and a message still reaches the server
        String dialogId = conversation(hal, "matches.json?dating_id=" + date, 0).getString("dialog_id");
        ((Map<?, ?>) ReflectionHelpers.getStaticField(QBRestChatService.class, "dialogs")).remove(dialogId);
        click(row(list, 0).findViewById(R.id.front_layout));
        // Waiting for `progress_chat` to be GONE checks that the screen stops loading even though
        // the history lookup failed.
        waitUntil(() -> frame(main) instanceof ChatConversationFragment && main.findViewById(R.id.progress_chat).getVisibility() == View.GONE);
        type(main, R.id.edit_chat_message, "Hello Ivy");
        click(main.findViewById(R.id.button_chat_send));
        // The chat service reports the failed create, yet the server's send_message endpoint must
        // still be told of the message.
        waitUntil(() -> "Chat message create failed".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> notified(hal, ivy, "Hello Ivy"));
    }

    // ---- helpers ----

    /** The bottom bar's messages icon, then the tab (the gentleman's tab is kept from his last visit). */
    private static void openInbox(MainActivity main, int tabId) {
        // `settled` follows each step because both the icon and the tab may start requests with a
        // loading popup.
        click(main.findViewById(R.id.global_messages_icon_iv));
        settled(main);
        main.findViewById(tabId).performClick();
        settled(main);
    }

    /** Whether the server's send_message endpoint was told of this message. */
    private static boolean notified(String[] from, String[] to, String message) {
        // The store is read while holding the `BackendServer` class lock. Entry fields used: 0 the
        // sender's id, 1 the recipient's chat id, 3 the message text.
        synchronized (BackendServer.class) {
            String toChatId = Store.users.get(Integer.parseInt(to[0])).chatId;
            return Store.notifications.stream().anyMatch(n -> n[0].equals(from[0]) && n[1].equals(toChatId) && n[3].equals(message));
        }
    }

    /**
     * Opens the chat of the messages list's only row (the first tap of a row without a
     * conversation creates the chat dialog) and returns the chat's message list once loaded.
     */
    private static RecyclerView openChat(MainActivity main, String[] as, String serverList) {
        // The list must hold exactly one row. A missing conversation takes two taps: the first
        // creates the dialog on the server, the second opens the chat.
        RecyclerView list = list(main, 1);
        if (conversation(as, serverList, 0) == null) {
            click(row(list, 0).findViewById(R.id.front_layout));
            waitUntil(() -> conversation(as, serverList, 0) != null);
            settled(main);
        }
        click(row(list, 0).findViewById(R.id.front_layout));
        waitUntil(() -> frame(main) instanceof ChatConversationFragment);
        RecyclerView chat = (RecyclerView) main.findViewById(R.id.list_chat_conversation_msg_rv);
        waitUntil(() -> chat.getAdapter() != null);
        return chat;
    }

    /** Waits until the screen shows no loading popup (its requests are answered). */
    private static void settled(MainActivity main) {
        // Only dialogs whose context leads back to this activity count, so popups left over from
        // other activities in the same test do not block.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && ownedBy(d.getContext(), main)));
    }

    private static boolean ownedBy(Context context, MainActivity main) {
        // Dialog contexts are often wrappers around the activity, so the loop unwraps
        // `ContextWrapper` layers until it reaches `main` or a context that is not a wrapper.
        while (context != main && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == main;
    }

    /** {id, auth_token, email} of a new user with password secret1. */
    private static String[] user(String gender, String name) {
        // The email is derived from the lowercased name; every user gets zip 90001 and the same
        // birth date.
        String email = uniqueEmail(name.toLowerCase());
        String[] u = BackendServer.createUser(email, "secret1", gender, name, "90001", "1995-05-05");
        return new String[]{u[0], u[1], email};
    }

    /** Logs in through the app and waits for the chat login (the chat id is stored on the first one). */
    private static MainActivity signIn(String[] user) throws Exception {
        MainActivity main = loginWithEmail(user[2], "secret1");
        // Both conditions are required: the chat login alone does not mean the backend has already
        // stored the chat id.
        waitUntil(() -> QBChatService.getInstance().isLoggedIn()
                && Store.users.get(Integer.parseInt(user[0])).chatId != null);
        return main;
    }

    /** The drawer's Logout, as the user does it; the chat login ends with it. */
    private static void logOut(MainActivity main) {
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer_list);
        // Every drawer row is built and checked by its `tvContent` title; only the row titled
        // Logout is clicked.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View item = drawer.getAdapter().getView(i, null, drawer);
            if ("Logout".equals(((TextView) item.findViewById(R.id.tvContent)).getText().toString())) {
                drawer.performItemClick(item, i, i);
            }
        }
        waitUntil(() -> !QBChatService.getInstance().isLoggedIn());
    }

    private static String createDate(String[] gent) throws Exception {
        // Posted with the gentleman's credentials; the new date's id is read from `data.id` in the
        // JSON answer.
        return new JSONObject(post("api/v1/datings.json", gent, "dating[title]", "Date of " + gent[0], "dating[description]", "A walk"))
                .getJSONObject("data").getString("id");
    }

    private static void invite(String[] gent, String dateId, String[] lady) throws Exception {
        // The lady is named by her backend id in the `girl` field.
        post("api/v1/users/" + gent[0] + "/datings/" + dateId + "/invite_girl.json", gent, "girl", lady[0]);
    }

    private static void match(String[] lady, String[] gent, String dateId) throws Exception {
        // The match is posted by the lady, naming the gentleman as `member_id` and the date it
        // belongs to.
        post("api/v1/users/" + lady[0] + "/match_user.json", lady, "member_id", gent[0], "dating_id", dateId);
    }

    private static void like(String[] lady, String dateId) throws Exception {
        post("api/v1/users/" + lady[0] + "/datings/like_date.json", lady, "id", dateId);
    }

    /** The rows the server holds for a messages list (e.g. "matches.json?dating_id=3"), as the user. */
    private static JSONArray rows(String[] as, String list) {
        // `platform` and `auth_token` are joined with '&' when the list already has a query,
        // otherwise with '?'. For example "matches.json?dating_id=3" becomes
        // "matches.json?dating_id=3&platform=mobileApp&auth_token=" followed by the token.
        try {
            return new JSONObject(succeeded(http("GET", "api/v1/messages/" + list
                    + (list.contains("?") ? "&" : "?") + "platform=mobileApp&auth_token=" + as[1], ""))).getJSONArray("data");
        } catch (Exception e) {
            // Failures are rethrown unchecked, so callers, including the waiting lambdas, need not
            // declare checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject conversation(String[] as, String list, int row) {
        // Gives null when the row at that index has no "conversation" object; the row itself is
        // expected to exist.
        return rows(as, list).optJSONObject(row).optJSONObject("conversation");
    }

    /** The messages list once it shows the given number of rows. */
    private static RecyclerView list(MainActivity main, int rows) {
        // Waits for the exact count, so a list with more or fewer rows than expected keeps the
        // wait going.
        waitUntil(() -> main.findViewById(R.id.messages_list_rv) != null
                && ((RecyclerView) main.findViewById(R.id.messages_list_rv)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.messages_list_rv)).getAdapter().getItemCount() == rows);
        return (RecyclerView) main.findViewById(R.id.messages_list_rv);
    }

    private static View row(RecyclerView list, int position) {
        // A holder exists only once the row has been laid out, which the wait ensures before
        // `itemView` is read.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        // Returns null for a row not yet laid out, so checks like `"Bea".equals(name(...))` just
        // stay false until it appears.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.message_conv_name_tv)).getText().toString();
    }
}
