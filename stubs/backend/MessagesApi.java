// Replacement of the app's backend for this project: the messages screens (Invited, Matches and Favourited tabs)
// and the conversation reports (a new chat dialog id, or a deleted/archived status of one side). A conversation
// belongs to the pair (gentleman, lady), so a chat begun at the invite stage carries on after the match.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.fail;
import static backend.BackendServer.image;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

public class MessagesApi {

    /** The message data of a pair: id, and once a dialog exists the conversation id and dialog id. */
    static class Pair {
        Store.User boy, girl;
        int id, convId;
        String dialogId;
        final Set<String> statuses = new LinkedHashSet<>();
    }

    static final List<Pair> pairs = new ArrayList<>();
    static int nextId;

    public static void register(BackendServer s) {
        s.route("GET", "api/v1/messages/invites\\.json", r -> {
            Store.User me = r.user();
            List<Store.User> l = new ArrayList<>();
            for (Store.Rel x : Store.invites)
                if (x.a == me.id && String.valueOf(x.datingId).equals(r.p("dating_id")) && Store.find(Store.matches, me.id, x.b, 0) == null)
                    l.add(Store.users.get(x.b));
            return list(me, l);
        });
        s.route("GET", "api/v1/messages/matches\\.json", r -> {
            Store.User me = r.user();
            List<Store.User> l = new ArrayList<>();
            for (Store.Rel x : Store.matches)
                if (me.isMale() ? x.a == me.id && String.valueOf(x.datingId).equals(r.p("dating_id")) : x.b == me.id)
                    l.add(Store.users.get(me.isMale() ? x.b : x.a));
            return list(me, l);
        });
        s.route("GET", "api/v1/messages/favourites\\.json", r -> {
            Store.User me = r.user();
            List<Store.User> l = new ArrayList<>();
            for (Store.Rel x : Store.likes)
                if (x.a == me.id && Store.find(Store.matches, x.b, me.id, 0) == null) l.add(Store.users.get(x.b));
            return list(me, l);
        });
        s.route("POST", "api/v1/messages/conversations\\.json", r -> {
            Store.User me = r.user();
            Pair p = null;
            for (Pair x : pairs)
                if ((x.boy == me || x.girl == me) && (String.valueOf(x.id).equals(r.p("message_data_id"))
                        || x.convId > 0 && String.valueOf(x.convId).equals(r.p("conversation_id")))) p = x;
            if (p == null) return fail("Conversation not found");
            if (!r.p("dialog_id").isEmpty()) {
                if (p.convId == 0) p.convId = ++nextId;
                p.dialogId = r.p("dialog_id");
                p.boy.dialogIds.add(p.dialogId);
                p.girl.dialogIds.add(p.dialogId);
            }
            if (!r.p("status").isEmpty()) p.statuses.add(r.p("status"));
            return ok();
        });
    }

    /** The rows of the members (one per member), without those the requester deleted or archived. */
    private static JsonObject list(Store.User me, List<Store.User> members) {
        JsonArray a = new JsonArray();
        List<Store.User> seen = new ArrayList<>();
        for (Store.User m : members) {
            if (m == null || seen.contains(m)) continue;
            seen.add(m);
            Pair p = me.isMale() ? pair(me, m) : pair(m, me);
            boolean hidden = false;
            for (String st : p.statuses) hidden |= st.startsWith(me.isMale() ? "boy_" : "girl_");
            if (hidden) continue;
            String last = "";
            for (String[] n : Store.notifications) if (p.dialogId != null && p.dialogId.equals(n[2])) last = n[3];
            a.add(obj("id", String.valueOf(p.id), "last_message", last,
                    "conversation", p.dialogId == null ? null : obj("id", String.valueOf(p.convId), "dialog_id", p.dialogId),
                    "user", person(me), "member", person(m)));
        }
        return ok("data", a);
    }

    /** The record of a pair, made on first use; records of users no longer in the store are dropped. */
    private static Pair pair(Store.User boy, Store.User girl) {
        pairs.removeIf(x -> Store.users.get(x.boy.id) != x.boy || Store.users.get(x.girl.id) != x.girl);
        for (Pair x : pairs) if (x.boy == boy && x.girl == girl) return x;
        Pair p = new Pair();
        p.boy = boy;
        p.girl = girl;
        p.id = ++nextId;
        pairs.add(p);
        return p;
    }

    private static JsonObject person(Store.User u) {
        return obj("id", String.valueOf(u.id), "chat_id", u.chatId != null && u.chatId.matches("\\d+") ? Long.valueOf(u.chatId) : null,
                "first_name", u.firstName, "paid_user", u.isPaid(), "profile_image", image(u.image()));
    }
}
