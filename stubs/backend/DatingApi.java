// Replacement of the app's backend for this project: dates (own dates with budgets, pictures and the primary flag,
// suggested dates and dating types), browsing (ladies for gentlemen, dates for ladies, 2nd chances), invites,
// likes, dislikes, rejections, matches, profile and date views and the two waiting lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.image;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

public class DatingApi {

    static final int PAGE = 10;

    static void register(BackendServer s) {
        String U = "api/v1/users/\\d+";
        s.route("GET", "api/v1/datings\\.json|" + U + "/datings\\.json", r -> ok("data", dates(Store.datesOf(r.user().id), null)));
        s.route("GET", U + "/datings/primary_dates\\.json", r -> {
            List<Store.Dating> l = new ArrayList<>();
            for (Store.Dating d : Store.datesOf(r.user().id)) if (d.primary) l.add(d);
            return ok("data", dates(l, null));
        });
        s.route("GET", U + "/datings/admin_datings\\.json", r -> {
            r.user();
            List<Store.Dating> l = new ArrayList<>();
            for (Store.Dating d : Store.suggestions)
                if (r.p("dating_type_id").isEmpty() || r.p("dating_type_id").equals("0") || r.p("dating_type_id").equals(String.valueOf(d.typeId))) l.add(d);
            JsonArray a = new JsonArray();
            for (Store.Dating d : page(l, r)) a.add(dateJson(d, null));
            return ok("data", a);
        });
        s.route("GET", "api/v1/dating_types\\.json", r -> ok("data", named(Store.DATING_TYPES)));
        s.route("GET", "api/v1/dating_budgets\\.json", r -> ok("data", named(Store.BUDGETS)));
        s.route("POST", "api/v1/datings\\.json", DatingApi::create);
        s.route("PUT", U + "/datings/(\\d+)\\.json", DatingApi::update);
        s.route("DELETE", U + "/datings/(\\d+)\\.json", r -> {
            Store.Dating d = own(r, r.group(1));
            Store.datings.remove(d.id);
            for (List<Store.Rel> l : List.of(Store.invites, Store.likes, Store.dislikes)) l.removeIf(x -> x.datingId == d.id);
            return ok("msg", "Date removed");
        });
        s.route("POST|PUT", U + "/datings/(\\d+)/upload_image\\.json", r -> {
            Store.Dating d = own(r, r.group(1));
            if (r.uploads.isEmpty()) return fail("Please select Date Image");
            d.image = BackendServer.saveUpload("datings/" + d.id, r.uploads.get(0));
            return ok("msg", "Date image uploaded", "data", dateJson(d, null));
        });
        s.route("GET", "api/v1/datings/(\\d+)\\.json", r -> {
            Store.User me = r.user();
            Store.Dating d = Store.datings.get(r.group(1));
            if (d == null) return fail("Date not found");
            return ok("data", dateJson(d, me));
        });

        // gentlemen browse ladies
        s.route("GET", "api/v1/single_users\\.json", r -> browseLadies(r, false));
        s.route("GET", "api/v1/rejected_users\\.json", r -> browseLadies(r, true));
        s.route("POST", "api/v1/reject_user\\.json|" + U + "/reject_user\\.json", r -> {
            Store.User me = r.user(), lady = member(r);
            Store.link(Store.rejects, me.id, lady.id, 0);
            return ok("msg", "Girl rejected", "data", obj("member_id", String.valueOf(lady.id)));
        });
        s.route("POST", U + "/accept_rejected_user\\.json", r -> {
            Store.User me = r.user(), lady = member(r);
            if (Store.find(Store.rejects, me.id, lady.id, 0) == null)
                return obj("success", new JsonObject(), "error", "This lady is not in your 2nd chances");
            Store.unlink(Store.rejects, me.id, lady.id, 0);
            return obj("success", obj("member_id", String.valueOf(lady.id)));
        });
        s.route("POST", U + "/datings/(\\d+)/invite_girl\\.json", r -> {
            Store.Dating d = own(r, r.group(1));
            Store.User lady = Store.users.get(num(r.p("girl")));
            if (lady == null) return fail("User not found");
            Store.link(Store.invites, d.userId, lady.id, d.id);
            Store.unlink(Store.rejects, d.userId, lady.id, 0);
            return ok("msg", "Invitation sent", "girl_dating_invitation_count", String.valueOf(Store.count(Store.invites, 0, lady.id, 0)),
                    "boy_dating_invitation_count", String.valueOf(Store.count(Store.invites, d.userId, 0, 0)));
        });
        s.route("POST", U + "/profile_views\\.json", r -> {
            Store.User me = r.user();
            Store.profileViews.add(new Store.Rel(me.id, num(r.p("profile_views[to_id]")), 0));
            return ok("msg", "Profile view saved");
        });
        s.route("GET", "api/v1/users/(\\d+)", r -> {
            Store.User me = r.user(), u = Store.users.get(r.group(1));
            if (u == null) return fail("User not found");
            List<Store.Dating> l = Store.datesOf(u.id);
            Store.Dating d = l.isEmpty() ? new Store.Dating() : l.get(0);
            for (Store.Dating x : l) if (x.primary) d = x;
            return ok("data", obj("title", d.title, "description", d.description, "matches", String.valueOf(Store.count(Store.matches, 0, 0, d.id)),
                    "profile_image", image(u.image()), "user", userJson(u, me)));
        });

        // ladies browse dates
        s.route("GET", "api/v1/browse_datings\\.json", r -> browseDates(r, false));
        s.route("GET", "api/v1/rejected_datings\\.json", r -> browseDates(r, true));
        s.route("POST", U + "/datings/like_date\\.json", r -> {
            Store.User me = r.user();
            Store.Dating d = date(r.p("id"));
            Store.link(Store.likes, me.id, d.userId, d.id);
            Store.unlink(Store.dislikes, me.id, d.userId, d.id);
            return ok("msg", "Date added to your favorites");
        });
        s.route("POST", U + "/datings/dis_like_date\\.json", r -> {
            Store.User me = r.user();
            Store.Dating d = date(r.p("id"));
            Store.link(Store.dislikes, me.id, d.userId, d.id);
            Store.unlink(Store.likes, me.id, d.userId, d.id);
            return ok("msg", "Date disliked", "data", obj("id", String.valueOf(d.id)));
        });
        s.route("POST", "api/v1/datings/(\\d+)/accept_rejected_dates\\.json", r -> {
            Store.User me = r.user();
            int id = r.group(1);
            if (!Store.dislikes.removeIf(x -> x.a == me.id && x.datingId == id))
                return obj("success", new JsonObject(), "status", "false", "error", "This date is not in your 2nd chances");
            return obj("success", obj("dating_id", String.valueOf(id)), "status", "true");
        });
        s.route("POST", U + "/dating_views\\.json", r -> {
            Store.User me = r.user();
            Store.datingViews.add(new Store.Rel(me.id, num(r.p("dating_views[to_id]")), num(r.p("dating_views[dating_id]"))));
            return ok("msg", "Date view saved");
        });

        // waiting lists and matching
        s.route("GET", U + "/liked_girls\\.json", r -> {
            Store.User me = r.user();
            List<Store.User> l = new ArrayList<>();
            for (Store.Rel x : Store.likes) {
                Store.User lady = Store.users.get(x.a);
                if (x.b == me.id && lady != null && !l.contains(lady) && Store.find(Store.matches, me.id, lady.id, 0) == null
                        && Store.find(Store.rejects, me.id, lady.id, 0) == null) l.add(lady);
            }
            JsonArray a = new JsonArray();
            for (Store.User lady : page(l, r)) a.add(userJson(lady, me));
            return ok("data", a);
        });
        s.route("GET", U + "/invited_datings\\.json", r -> {
            Store.User me = r.user();
            List<Store.Dating> l = new ArrayList<>();
            for (Store.Rel x : Store.invites) {
                Store.Dating d = Store.datings.get(x.datingId);
                if (x.b == me.id && d != null && !l.contains(d) && Store.find(Store.matches, d.userId, me.id, 0) == null
                        && Store.find(Store.dislikes, me.id, d.userId, d.id) == null) l.add(d);
            }
            return ok("data", dates(page(l, r), me));
        });
        s.route("POST", U + "/match_user\\.json", r -> {
            Store.User me = r.user(), other = member(r);
            Store.User gent = me.isMale() ? me : other, lady = me.isMale() ? other : me;
            int datingId = num(r.p("dating_id"));
            if (datingId == 0) for (Store.Rel x : Store.likes) if (x.a == lady.id && x.b == gent.id) datingId = x.datingId;
            if (!me.isMale()) Store.link(Store.likes, lady.id, gent.id, datingId);
            Store.link(Store.matches, gent.id, lady.id, datingId);
            return ok("msg", "It's a match!", "girl_dating_likes_count", String.valueOf(Store.count(Store.likes, lady.id, 0, 0)),
                    "boy_dating_likes_count", String.valueOf(Store.count(Store.likes, 0, gent.id, 0)));
        });
    }

    // ---- helpers ----

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Store.User member(BackendServer.Req r) {
        Store.User u = Store.users.get(num(r.p("member_id")));
        if (u == null) throw fail("User not found");
        return u;
    }

    private static Store.Dating date(String id) {
        Store.Dating d = Store.datings.get(num(id));
        if (d == null) throw fail("Date not found");
        return d;
    }

    /** One of the signed-in user's own dates. */
    private static Store.Dating own(BackendServer.Req r, int id) {
        Store.User me = r.user();
        Store.Dating d = Store.datings.get(id);
        if (d == null || d.userId != me.id) throw fail("Date not found");
        return d;
    }

    private static <T> List<T> page(List<T> l, BackendServer.Req r) {
        int p = Math.max(1, num(r.p("page").isEmpty() ? "1" : r.p("page")));
        return l.subList(Math.min(l.size(), (p - 1) * PAGE), Math.min(l.size(), p * PAGE));
    }

    private static JsonArray named(String[] names) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < names.length; i++) a.add(obj("id", String.valueOf(i + 1), "name", names[i]));
        return a;
    }

    private static Object create(BackendServer.Req r) {
        Store.User me = r.user();
        if (Store.datesOf(me.id).size() >= 3) return fail("If you'd like to post new dates, feel free to delete or edit any of your current dates.");
        Store.Dating d = new Store.Dating();
        d.id = Store.newId();
        d.userId = me.id;
        d.title = r.p("dating[title]");
        d.description = r.p("dating[description]");
        d.budgetId = num(r.p("dating[dating_budget_id]"));
        d.suggestionId = num(r.p("dating[admin_suggestion_id]"));
        if (d.suggestionId > 0 && d.suggestionId <= Store.suggestions.size()) {
            Store.Dating s = Store.suggestions.get(d.suggestionId - 1);
            d.typeId = s.typeId;
            d.image = s.image;
            if (d.budgetId == 0) d.budgetId = s.budgetId;
        }
        Store.datings.put(d.id, d);
        return ok("msg", "Date created", "data", dateJson(d, null));
    }

    private static Object update(BackendServer.Req r) {
        Store.Dating d = own(r, r.group(1));
        if (r.has("dating[title]")) d.title = r.p("dating[title]");
        if (r.has("dating[description]")) d.description = r.p("dating[description]");
        if (num(r.p("dating[dating_budget_id]")) > 0) d.budgetId = num(r.p("dating[dating_budget_id]"));
        if (r.p("dating[primary]").equals("true")) {
            for (Store.Dating x : Store.datesOf(d.userId)) x.primary = false;
            d.primary = true;
        }
        return ok("msg", "Date updated", "data", dateJson(d, null));
    }

    static JsonArray dates(List<Store.Dating> l, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (Store.Dating d : l) a.add(dateJson(d, viewer));
        return a;
    }

    /** A date; with a viewer it also carries its gentleman ("user"). */
    public static JsonObject dateJson(Store.Dating d, Store.User viewer) {
        int matches = 0;
        for (Store.Rel m : Store.matches) {
            Store.Dating md = Store.datings.get(m.datingId);
            if (d.userId == 0 ? md != null && md.suggestionId == d.id : m.datingId == d.id) matches++;
        }
        String budget = d.budgetId > 0 && d.budgetId <= Store.BUDGETS.length ? Store.BUDGETS[d.budgetId - 1] : "";
        JsonObject o = obj("id", String.valueOf(d.id), "title", d.title, "description", d.description, "matches", String.valueOf(matches),
                "image", image(d.image), "dating_budget_id", d.budgetId == 0 ? "" : String.valueOf(d.budgetId),
                "dating_budget", obj("id", d.budgetId == 0 ? "" : String.valueOf(d.budgetId), "name", budget),
                "dating_type_id", d.typeId == 0 ? "" : String.valueOf(d.typeId), "dawting_type_id", d.typeId == 0 ? "" : String.valueOf(d.typeId),
                "primary", d.primary, "user_id", String.valueOf(d.userId),
                "admin_suggestion_id", d.suggestionId == 0 ? "" : String.valueOf(d.suggestionId));
        if (viewer != null && Store.users.containsKey(d.userId)) o.add("user", userJson(Store.users.get(d.userId), viewer));
        return o;
    }

    /** Another user as the browse lists, waiting lists and date details show them. */
    public static JsonObject userJson(Store.User u, Store.User viewer) {
        Integer age = u.age();
        String miles = u.lat != null && u.lng != null && viewer.lat != null && viewer.lng != null
                ? String.valueOf(Math.round(Store.miles(viewer.lat, viewer.lng, u.lat, u.lng))) : "";
        return obj("id", String.valueOf(u.id), "first_name", u.firstName, "last_name", u.lastName, "gender", u.gender,
                "age", age == null ? "" : String.valueOf(age), "email", u.email, "about", u.about, "goals", u.goals,
                "drameren_score", String.valueOf(AccountApi.score(u)), "profile_image", image(u.image()),
                "lat", u.lat == null ? "" : u.lat.toString(), "long", u.lng == null ? "" : u.lng.toString(),
                "distance_s", miles, "distance_thread", miles, "distance", miles, "location", u.location(),
                "last_occu", AccountApi.last(u.occupations), "last_edu", AccountApi.last(u.educations),
                "occupation", AccountApi.last(u.occupations), "education", AccountApi.last(u.educations), "chat_id", u.chatId,
                "profile_galleries", AccountApi.galleries(u, u.isMale() ? "/" : ""), "filter_option", AccountApi.filterOption(u));
    }

    // ---- browsing ----

    /** The search and filter_options query of a browse request, and whether a user passes them. */
    private static class Search {
        Store.Zip origin;
        boolean anywhere;
        double distance = 50;
        int ageFrom = 18, ageTo = 28;
        JsonObject filters = new JsonObject();

        Search(BackendServer.Req r, Store.User me) {
            JsonObject s = parse(r.p("search"));
            String loc = s.has("location") ? URLDecoder.decode(s.get("location").getAsString(), StandardCharsets.UTF_8) : "";
            anywhere = loc.trim().isEmpty();
            origin = anywhere ? null : Store.place(loc);
            distance = num(s, "distance", num(me.distance, 50));
            ageFrom = (int) num(s, "age_from", num(me.ageFrom, 18));
            ageTo = (int) num(s, "age_to", num(me.ageTo, 28));
            filters = parse(r.p("filter_options"));
        }

        private static JsonObject parse(String text) {
            try {
                JsonElement e = new JsonParser().parse(text);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        private static double num(JsonObject o, String k, double dflt) {
            try {
                return o.has(k) ? Double.parseDouble(o.get(k).getAsString()) : dflt;
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        private static double num(String s, double dflt) {
            try {
                double v = Double.parseDouble(s);
                return v > 0 ? v : dflt;
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        boolean passes(Store.User u, boolean useLocation) {
            // an unknown place matches nobody
            if (useLocation && !anywhere && (origin == null || u.lat == null || u.lng == null || Store.miles(origin.lat, origin.lng, u.lat, u.lng) > distance)) return false;
            Integer age = u.age();
            if (age != null && (age < ageFrom || age > ageTo)) return false;
            for (String k : filters.keySet()) {
                JsonElement chosen = filters.get(k);
                if (!chosen.isJsonArray() || chosen.getAsJsonArray().size() == 0) continue;
                String v = u.filterOption.getOrDefault(k, "");
                boolean found = false;
                for (JsonElement c : chosen.getAsJsonArray()) found |= c.getAsString().equals(v) || c.getAsString().equals("Any");
                if (!found) return false;
            }
            return true;
        }
    }

    private static Object browseLadies(BackendServer.Req r, boolean rejected) {
        Store.User me = r.user();
        Search q = new Search(r, me);
        long since = browseStart(r, me);
        List<Store.User> l = new ArrayList<>();
        for (Store.User u : Store.users.values()) {
            if (u.id == me.id || !"female".equalsIgnoreCase(u.gender) || !u.showPublic || !q.passes(u, !rejected)) continue;
            Store.Rel reject = Store.find(Store.rejects, me.id, u.id, 0);
            if (rejected ? reject != null : !before(reject, since) && !before(Store.find(Store.invites, me.id, u.id, 0), since)
                    && !before(Store.find(Store.matches, me.id, u.id, 0), since))
                l.add(u);
        }
        JsonArray a = new JsonArray();
        for (Store.User u : page(l, r))
            if (rejected || Store.find(Store.rejects, me.id, u.id, 0) == null && Store.find(Store.invites, me.id, u.id, 0) == null) a.add(userJson(u, me));
        return ok("data", a);
    }

    // first page of a browse: later pages keep counting the entries acted on since then, so none is skipped
    private static final java.util.Map<String, Long> browseStarts = new java.util.HashMap<>();

    private static synchronized long browseStart(BackendServer.Req r, Store.User me) {
        String key = me.id + r.path;
        if (num(r.p("page").isEmpty() ? "1" : r.p("page")) <= 1 || !browseStarts.containsKey(key)) browseStarts.put(key, System.nanoTime());
        return browseStarts.get(key);
    }

    private static boolean before(Store.Rel rel, long since) {
        return rel != null && rel.at < since;
    }

    private static Object browseDates(BackendServer.Req r, boolean rejected) {
        Store.User me = r.user();
        Search q = new Search(r, me);
        long since = browseStart(r, me);
        List<Store.Dating> l = new ArrayList<>();
        for (Store.Dating d : Store.datings.values()) {
            Store.User owner = Store.users.get(d.userId);
            if (owner == null || owner.id == me.id || !owner.isMale() || !owner.showPublic || !q.passes(owner, !rejected)) continue;
            Store.Rel dislike = Store.find(Store.dislikes, me.id, owner.id, d.id);
            if (rejected ? dislike != null : !before(dislike, since) && !before(Store.find(Store.likes, me.id, owner.id, d.id), since)
                    && !before(Store.find(Store.matches, owner.id, me.id, 0), since))
                l.add(d);
        }
        List<Store.Dating> shown = new ArrayList<>();
        for (Store.Dating d : page(l, r))
            if (rejected || Store.find(Store.dislikes, me.id, d.userId, d.id) == null && Store.find(Store.likes, me.id, d.userId, d.id) == null) shown.add(d);
        return ok("data", dates(shown, me));
    }
}
