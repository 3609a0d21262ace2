// Replacement of the app's backend for this project: accounts (sign-up, login by email or Facebook payload, FCM
// token, forgot password), the profile (update, my info, filter options, score), settings, email change, account
// deletion, membership billing (unpaid unless a test allowed it), message notifications and location search.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.image;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

public class AccountApi {

    static void register(BackendServer s) {
        String U = "api/v1/users/(\\d+)";
        s.route("POST", "api/v1/users\\.json", AccountApi::signUp);
        s.route("POST", "api/v1/users/sign_in\\.json", AccountApi::signIn);
        s.route("GET", "api/v1/users/fcm_token\\.json", r -> {
            r.user().fcmToken = r.p("fcm_token");
            return obj("status", "true", "success", "true");
        });
        // This route only checks that the email is known. No reset mail is sent, though the 200
        // message says one will arrive.
        s.route("POST", "api/v1/users/password\\.json", r -> Store.byEmail(r.p("email")) != null
                ? obj("status", "200", "message", "You will receive an email with instructions on how to reset your password in a few minutes.")
                : obj("status", "404", "message", "Email not found"));
        s.route("PUT", U + "\\.json", AccountApi::update);
        s.route("GET", U + "\\.json", r -> ok("data", myInfo(r.user())));
        s.route("DELETE", U + "\\.json", r -> {
            Store.User u = r.user();
            Store.deletions.add(new String[]{u.email, r.p("reason_id"), r.p("reason")});
            Store.deleteUser(u);
            return ok("msg", "Account deleted successfully");
        });
        s.route("GET", U + "/filter_options\\.json", r -> {
            r.user();
            return ok("data", filterLists());
        });
        s.route("POST", U + "/filter_options\\.json", r -> {
            Store.User u = r.user();
            for (String k : Store.FILTER_KEYS) {
                String v = r.p("filter_option[" + k + "]");
                if (r.has("filter_option[" + k + "]")) u.filterOption.put(k, v.equals("Select") || v.equals("0") ? "" : v);
            }
            return ok("msg", "Filter options saved", "data", filterOption(u));
        });
        s.route("GET", "api/v1/drameren_score\\.json", r -> {
            Store.User u = r.user();
            return ok("score", score(u), "profile_image", image(u.image()));
        });
        s.route("POST", U + "/update_email\\.json", AccountApi::updateEmail);
        s.route("POST", U + "/cancel_app_auto_renewal\\.json", r -> {
            Store.User u = r.user();
            if (!u.isPaid() || !u.autoRenew) return obj("success", "You have no subscription that renews", "email", u.email);
            u.autoRenew = false;
            return ok("email", u.email);
        });
        s.route("GET", "api/v1/notification_types\\.json", r -> ok("data", named(Store.NOTIFICATION_TYPES)));
        s.route("GET", "api/v1/rates\\.json", r -> ok("data", named(Store.RATES)));
        s.route("GET", "api/v1/plans\\.json", r -> {
            JsonArray a = new JsonArray();
            for (String[] p : Store.PLANS) a.add(obj("id", p[0], "amount", p[1], "terms", p[2]));
            return ok("data", a);
        });
        s.route("POST", "api/v1/subscriptions\\.json", r -> {
            Store.User u = r.user();
            String[] plan = plan(r.p("plan_id"));
            if (plan == null) return obj("success", "false", "notice", "Please choose a plan");
            charge(u, "notice");
            u.paidUntil = LocalDate.now().plusMonths(Integer.parseInt(plan[2]));
            u.autoRenew = true;
            return ok("notice", "Thank you! Your membership is active.");
        });
        s.route("POST", "api/v1/subscriptions/trial\\.json", r -> {
            Store.User u = r.user();
            if (u.trialUsed) return obj("success", "false", "notice", "You have already used your free trial");
            charge(u, "notice");
            u.trialUsed = true;
            u.paidUntil = LocalDate.now().plusDays(7);
            u.autoRenew = true;
            return ok("notice", "Your 7-day free trial has started.");
        });
        s.route("POST", U + "/pre_subscriptions/free_trail\\.json", r -> {
            Store.User u = r.user();
            if (u.trialUsed) return fail("You have already used your free trial");
            charge(u, "msg");
            u.trialUsed = true;
            u.paidUntil = LocalDate.now().plusDays(7);
            return ok("msg", "Your free trial has started.");
        });
        s.route("POST", U + "/send_message\\.json", r -> {
            Store.User u = r.user();
            String dialog = r.p("dialog_id");
            Store.User to = Store.byChatId(r.p("opponent"));
            if (!dialog.isEmpty()) {
                u.dialogIds.add(dialog);
                if (to != null) to.dialogIds.add(dialog);
            }
            // The message is only recorded in Store.notifications and nothing is pushed to the
            // opponent; the msg only reports whether push was switched on.
            Store.notifications.add(new String[]{String.valueOf(u.id), r.p("opponent"), dialog, r.p("message")});
            return ok("msg", to != null && to.pushNotify ? "Notification sent" : "Message saved");
        });
        s.route("GET", "api/v1/locations\\.json", r -> {
            r.user();
            String q = r.p("search").trim().toLowerCase();
            JsonArray a = new JsonArray();
            for (Store.Zip z : Store.zips) {
                String text = (z.city + ", " + z.stateCode + ", " + z.zip).toLowerCase();
                if (!q.isEmpty() && (text.contains(q) || z.stateName.toLowerCase().startsWith(q)))
                    a.add(obj("city", z.city, "state_code", z.stateCode, "zip_code", z.zip));
            }
            return ok("data", a);
        });
    }

    /** The payment service is not reachable from here: refused unless a test allowed this user's payment. */
    private static void charge(Store.User u, String msgKey) {
        if (!u.paymentAllowed) throw new BackendServer.Fail(obj("success", "false", msgKey, "Your payment could not be processed. Please try again later."));
        u.paymentAllowed = false;
    }

    private static String[] plan(String id) {
        for (String[] p : Store.PLANS) if (p[0].equals(id)) return p;
        return null;
    }

    private static JsonArray named(String[] names) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < names.length; i++) a.add(obj("id", String.valueOf(i + 1), "name", names[i]));
        return a;
    }

    // ---- sign-up and login ----

    private static Object signUp(BackendServer.Req r) {
        String email = r.p("user[email]").trim(), password = r.p("user[password]");
        if (email.isEmpty() || password.isEmpty()) return obj("status", "400", "msg", "Email and password can't be blank");
        if (Store.byEmail(email) != null) return obj("status", "400", "msg", "Email has already been taken");
        Store.User u = Store.newUser(email, password, r.p("user[gender]"));
        return loginAnswer(u, "Signed up successfully");
    }

    private static Object signIn(BackendServer.Req r) {
        if (r.json != null) return facebook(r.json);
        Store.User u = Store.byEmail(r.p("user[email]").trim());
        if (u == null || u.password == null || !u.password.equals(r.p("user[password]")))
            return obj("status", "400", "msg", "Invalid email or password.");
        return loginAnswer(u, "Signed in successfully");
    }

    /** Login with the Facebook /me object: found by Facebook id or email, else created from it. */
    private static Object facebook(JsonObject fb) {
        String fbId = str(fb, "id"), email = str(fb, "email");
        if (fbId.isEmpty()) return obj("status", "400", "msg", "Facebook login failed");
        Store.User u = null;
        for (Store.User x : Store.users.values()) if (fbId.equals(x.facebookId)) u = x;
        if (u == null && !email.isEmpty()) u = Store.byEmail(email);
        if (u == null) {
            u = Store.newUser(email.isEmpty() ? null : email, null, str(fb, "gender"));
            u.createdWith = "Facebook";
            u.firstName = str(fb, "first_name");
            String name = str(fb, "name");
            if (name.contains(" ")) u.lastName = name.substring(name.lastIndexOf(' ') + 1);
            String birthday = str(fb, "birthday");
            if (!birthday.isEmpty()) u.dob = parseDate(birthday, "MM/dd/yyyy");
        }
        u.facebookId = fbId;
        return loginAnswer(u, "Signed in successfully");
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static LocalDate parseDate(String s, String pattern) {
        try {
            return s.contains("-") ? LocalDate.parse(s.split("T")[0]) : LocalDate.parse(s, DateTimeFormatter.ofPattern(pattern));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject loginAnswer(Store.User u, String msg) {
        u.loginCount++;
        JsonObject user = myInfo(u);
        user.addProperty("user_id", String.valueOf(u.id));
        user.addProperty("education", last(u.educations));
        user.addProperty("profile_complete", String.valueOf(!u.firstName.isEmpty() && !u.zipcode.isEmpty() && u.dob != null));
        user.addProperty("beta_user", "false");
        user.addProperty("app_login_count ", String.valueOf(u.loginCount));
        return obj("status", "true", "msg", msg, "auth_token", u.token, "user_id", String.valueOf(u.id), "mobile", u.mobile, "user", user);
    }

    // ---- profile ----

    private static Object update(BackendServer.Req r) {
        Store.User u = r.user();
        String v;
        if (r.has("user[chat_id]")) u.chatId = r.p("user[chat_id]");
        if (r.has("user[first_name]")) u.firstName = r.p("user[first_name]");
        if (r.has("user[last_name]")) u.lastName = r.p("user[last_name]");
        if (r.has("user[about]")) u.about = r.p("user[about]");
        if (r.has("user[goals]")) u.goals = r.p("user[goals]");
        if (!(v = r.p("user[dob]")).isEmpty()) u.dob = parseDate(v, "dd/MM/yyyy");
        if (!(v = r.p("user[zipcode]")).isEmpty()) setZip(u, v);
        if (!(v = r.p("user[city]")).isEmpty() && !v.equals("null")) u.city = v;
        if (u.lat == null && !(v = r.p("user[lat]")).isEmpty() && !v.equals("0.0")) u.lat = Double.valueOf(v);
        if (r.has("user[age_from]")) u.ageFrom = r.p("user[age_from]");
        if (r.has("user[age_to]")) u.ageTo = r.p("user[age_to]");
        if (r.has("user[distance]")) u.distance = r.p("user[distance]");
        if (r.has("user[show_public]")) u.showPublic = Boolean.parseBoolean(r.p("user[show_public]"));
        if (r.has("user[push_notify]")) u.pushNotify = Boolean.parseBoolean(r.p("user[push_notify]"));
        if (r.has("user[email_subscription]")) u.emailSubscription = Boolean.parseBoolean(r.p("user[email_subscription]"));
        if (r.has("user[notification_type_id]")) u.notificationTypeId = r.p("user[notification_type_id]");
        return ok("msg", "User info successfully updated", "data", myInfo(u));
    }

    /** Sets the zip code and, when the table knows it, the place that goes with it. */
    static void setZip(Store.User u, String zipcode) {
        u.zipcode = zipcode.trim();
        Store.Zip z = Store.zip(u.zipcode);
        if (z == null) return;
        u.city = z.city;
        u.stateCode = z.stateCode;
        u.stateName = z.stateName;
        u.lat = z.lat;
        u.lng = z.lng;
    }

    private static Object updateEmail(BackendServer.Req r) {
        Store.User u = r.user();
        String email = r.p("user[email]").trim();
        Store.User other = Store.byEmail(email);
        if (email.isEmpty()) return fail("Email can't be blank");
        if (other != null && other != u) return fail("Email has already been taken");
        if ("Facebook".equals(u.createdWith)) {
            String pw = r.p("user[password]");
            if (pw.isEmpty() || !pw.equals(r.p("user[password_confirmation]"))) return fail("Password confirmation doesn't match Password");
            u.password = pw;
        }
        u.email = email;
        return ok("msg", "Email updated");
    }

    /** The user's own profile and settings (my info, login "user"). */
    public static JsonObject myInfo(Store.User u) {
        Integer age = u.age();
        return obj("id", String.valueOf(u.id), "first_name", u.firstName, "last_name", u.lastName, "gender", u.gender,
                "email", u.email, "mobile", u.mobile, "dob", u.dob == null ? null : u.dob.toString(),
                "age", age == null ? "" : String.valueOf(age), "about", u.about, "goals", u.goals,
                "favorite_size", String.valueOf(favoriteSize(u)), "profile_image", image(u.image()),
                "profile_galleries", galleries(u, ""), "location", u.location(), "city", u.city,
                "state_name", u.stateName, "state_code", u.stateCode, "zipcode", u.zipcode,
                "lat", u.lat == null ? "" : u.lat.toString(), "long", u.lng == null ? "" : u.lng.toString(),
                "last_edu", last(u.educations), "last_occu", last(u.occupations),
                "occupations", items(u.occupations), "educations", items(u.educations),
                "dialog_ids", new ArrayList<>(u.dialogIds), "distance", u.distance, "age_from", u.ageFrom, "age_to", u.ageTo,
                "notification_type_id", u.notificationTypeId, "show_public", u.showPublic, "push_notify", u.pushNotify,
                "email_subscription", u.emailSubscription, "valid_email", u.email != null && !u.email.isEmpty(),
                "confirmed_at", u.confirmedAt, "paid_user", u.isPaid(),
                "subscription_remaining_days", String.valueOf(u.isPaid() ? java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), u.paidUntil) : 0),
                "created_account_with", u.createdWith, "allow_autorenewal_cancellation", u.isPaid() && u.autoRenew,
                "app_trial_exists", u.trialUsed, "chat_id", u.chatId, "filter_option", filterOption(u));
    }

    /** Gallery entries; slash is put before each url (the gentlemen's galleries are read with a leading "/"). */
    static JsonArray galleries(Store.User u, String slash) {
        JsonArray a = new JsonArray();
        for (Store.Item g : u.galleries) a.add(obj("id", String.valueOf(g.id), "file_type", g.fileType, "file", image(slash + g.url)));
        return a;
    }

    static JsonArray items(List<Store.Item> l) {
        JsonArray a = new JsonArray();
        for (Store.Item i : l) a.add(obj("id", String.valueOf(i.id), "name", i.name));
        return a;
    }

    static String last(List<Store.Item> l) {
        return l.isEmpty() ? "" : l.get(l.size() - 1).name;
    }

    static JsonObject filterOption(Store.User u) {
        JsonObject o = new JsonObject();
        for (String k : Store.FILTER_KEYS) o.addProperty(k, u.filterOption.getOrDefault(k, ""));
        return o;
    }

    /** Option lists for sign-up (body_type, …, height_chart) and the browse filters (body_range, …, height_range). */
    static JsonObject filterLists() {
        JsonObject data = new JsonObject();
        JsonArray heights = new JsonArray();
        for (int h = Store.HEIGHT_MIN; h <= Store.HEIGHT_MAX; h++) {
            JsonArray e = new JsonArray();
            e.add(h / 12 + "' " + h % 12 + "\"");
            e.add(h);
            heights.add(e);
        }
        data.add("height_chart", heights);
        data.add("height_range", heights);
        for (String[] l : Store.FILTER_LISTS) {
            JsonArray a = new JsonArray(), range = new JsonArray();
            for (int i = 2; i < l.length; i++) a.add(l[i]);
            // the browse filter lists open with "Any", the row the filter list adapter keeps for no filter
            range.add("Any");
            range.addAll(a);
            data.add(l[0], a);
            data.add(l[1], range);
        }
        return data;
    }

    /** Ladies: dates favourited; gentlemen: ladies invited. */
    static int favoriteSize(Store.User u) {
        List<Integer> seen = new ArrayList<>();
        for (Store.Rel r : u.isMale() ? Store.invites : Store.likes)
            if (r.a == u.id && !seen.contains(u.isMale() ? r.b : r.datingId)) seen.add(u.isMale() ? r.b : r.datingId);
        return seen.size();
    }

    /** The score as the score screen adds it up: 10 per filled row, invites/favourites and messages 1 each up to 10. */
    public static int score(Store.User u) {
        int s = u.image().isEmpty() ? 0 : 10;
        if (u.galleries.size() > 5) s += 10;
        for (Store.Item g : u.galleries) if ("video".equalsIgnoreCase(g.fileType)) {
            s += 10;
            break;
        }
        s += Math.min(favoriteSize(u), 10);
        for (String f : new String[]{u.location(), last(u.educations), last(u.occupations), u.about, u.goals}) if (f != null && !f.isEmpty()) s += 10;
        return s + Math.min(u.dialogIds.size(), 10);
    }
}
