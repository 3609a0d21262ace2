// Replacement of the app's backend for this project: the in-memory data (users, dates, the links between them,
// uploaded files) and the fixed reference data the app implies (option lists, budgets, dating types, suggested
// dates, plans, notification types, rates, zip codes).
package backend;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class User {
        public int id;
        public String email, password, gender = "", token, facebookId, createdWith = "Email";
        public String firstName = "", lastName = "", mobile = "", about = "", goals = "", city = "", stateName = "", stateCode = "", zipcode = "";
        public LocalDate dob;
        public Double lat, lng;
        public String chatId, fcmToken, confirmedAt;
        public String ageFrom = "18", ageTo = "28", distance = "50", notificationTypeId = "0";
        public boolean showPublic = true, pushNotify = true, emailSubscription = true, autoRenew, trialUsed, paymentAllowed;
        public LocalDate paidUntil;
        public int loginCount;
        public String profileImage;
        public final List<Item> galleries = new ArrayList<>(), occupations = new ArrayList<>(), educations = new ArrayList<>();
        public final Map<String, String> filterOption = new LinkedHashMap<>();
        public final Set<String> dialogIds = new LinkedHashSet<>();

        public boolean isMale() {
            return "male".equalsIgnoreCase(gender);
        }

        public boolean isPaid() {
            return paidUntil != null && !paidUntil.isBefore(LocalDate.now());
        }

        public Integer age() {
            return dob == null ? null : Period.between(dob, LocalDate.now()).getYears();
        }

        /** The profile picture: the one set, else the first image of the gallery, else "". */
        public String image() {
            if (profileImage != null) return profileImage;
            for (Item g : galleries) if (!"video".equalsIgnoreCase(g.fileType)) return g.url;
            return "";
        }

        public String location() {
            return city.isEmpty() ? zipcode : city + (stateCode.isEmpty() ? "" : ", " + stateCode);
        }
    }

    /** A gallery file (fileType "image"/"video", url) or an occupation/education (name). */
    public static class Item {
        public int id;
        public String name, fileType, url;
    }

    public static class Dating {
        public int id, userId, budgetId, typeId, suggestionId;
        public String title = "", description = "", image = "";
        public boolean primary;
    }

    /** A link between two users, about a date where it has one: a = the one who acted, b = the other. */
    public static class Rel {
        public int a, b, datingId;
        // when it was made: a browse keeps counting what was acted on since its first page
        public final long at = System.nanoTime();

        Rel(int a, int b, int datingId) {
            this.a = a;
            this.b = b;
            this.datingId = datingId;
        }
    }

    public static class Zip {
        public String zip, city, stateCode, stateName;
        public double lat, lng;
    }

    public static class Upload {
        public String name, filename, contentType;
        public byte[] data;
    }

    // ---- state ----
    public static final Map<Integer, User> users = new LinkedHashMap<>();
    public static final Map<Integer, Dating> datings = new LinkedHashMap<>();
    /** gentleman (a) invited lady (b) to his date */
    public static final List<Rel> invites = new ArrayList<>();
    /** lady (a) liked (favourited) the date of gentleman (b) */
    public static final List<Rel> likes = new ArrayList<>();
    /** lady (a) disliked the date of gentleman (b) */
    public static final List<Rel> dislikes = new ArrayList<>();
    /** gentleman (a) rejected lady (b) */
    public static final List<Rel> rejects = new ArrayList<>();
    /** gentleman (a) and lady (b) matched over a date */
    public static final List<Rel> matches = new ArrayList<>();
    public static final List<Rel> profileViews = new ArrayList<>(), datingViews = new ArrayList<>();
    /** sent-message notifications: {from, to (chat id), dialog_id, message} */
    public static final List<String[]> notifications = new ArrayList<>();
    public static final List<String[]> deletions = new ArrayList<>();
    /** uploaded and seeded files by path (relative to base_url) */
    public static final Map<String, Upload> files = new LinkedHashMap<>();
    static int nextId;

    // ---- reference data ----
    public static final String[][] FILTER_LISTS = {
            {"body_type", "body_range", "Slim", "Athletic", "Average", "Curvy", "A few extra pounds"},
            {"marital_status", "marital_range", "Never married", "Divorced", "Separated", "Widowed"},
            {"ethnicity", "ethnicity_range", "Asian", "Black", "Hispanic / Latino", "Middle Eastern", "Native American", "White", "Other"},
            {"smoke", "smoke_range", "Never", "Socially", "Regularly"},
            {"drink", "drink_range", "Never", "Socially", "Regularly"},
            {"edu_level", "edu_level_range", "High school", "Some college", "Bachelors degree", "Masters degree", "Doctorate"},
            {"faith", "faith_range", "Agnostic", "Atheist", "Buddhist", "Christian", "Hindu", "Jewish", "Muslim", "Spiritual", "Other"}};
    public static final String[] FILTER_KEYS = {"height", "marital_status", "faith", "body_type", "ethnicity", "smoke", "drink", "edu_level"};
    public static final int HEIGHT_MIN = 58, HEIGHT_MAX = 80;
    public static final String[] BUDGETS = {"$", "$$", "$$$", "$$$$"};
    public static final String[] DATING_TYPES = {"Outdoors", "Food & Drink", "Arts & Culture", "Nightlife"};
    /** suggested dates: title, description, budget id, dating type id */
    public static final String[][] SUGGESTIONS = {
            {"Picnic in the park", "A basket, a blanket and an afternoon in the sun.", "1", "1"},
            {"Sunset hike", "An easy trail with a view at the top.", "1", "1"},
            {"Dinner for two", "A quiet table at a place you both have wanted to try.", "3", "2"},
            {"Coffee and pastries", "Start the weekend with a slow breakfast.", "1", "2"},
            {"Museum afternoon", "Wander through a new exhibition together.", "2", "3"},
            {"Live music night", "Catch a local band and dance a little.", "2", "4"}};
    public static final List<Dating> suggestions = new ArrayList<>();
    /** plans: id, amount per month, months */
    public static final String[][] PLANS = {{"1", "9.99", "6"}, {"2", "14.99", "3"}, {"3", "19.99", "1"}};
    public static final String[] NOTIFICATION_TYPES = {"All notifications", "Important notifications only", "Security and privacy only"};
    public static final String[] RATES = {"Funny", "Kind", "Smart", "Charming", "Polite", "Adventurous"};
    public static final List<Zip> zips = new ArrayList<>();

    static {
        reset();
    }

    /** Empties the store and puts the reference data back. */
    public static synchronized void reset() {
        users.clear();
        datings.clear();
        for (List<?> l : new List<?>[]{invites, likes, dislikes, rejects, matches, profileViews, datingViews, notifications, deletions}) l.clear();
        files.clear();
        suggestions.clear();
        nextId = 0;
        for (String[] s : SUGGESTIONS) {
            Dating d = new Dating();
            d.id = suggestions.size() + 1;
            d.title = s[0];
            d.description = s[1];
            d.budgetId = Integer.parseInt(s[2]);
            d.typeId = Integer.parseInt(s[3]);
            d.image = "images/suggested/" + d.id + ".png";
            files.put(d.image, png(0x404040 + 0x305020 * d.id));
            suggestions.add(d);
        }
        if (zips.isEmpty()) loadZips();
    }

    static int newId() {
        return ++nextId;
    }

    public static User newUser(String email, String password, String gender) {
        User u = new User();
        u.id = newId();
        u.email = email;
        u.password = password;
        u.gender = gender == null ? "" : gender;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.confirmedAt = java.time.OffsetDateTime.now().toString();
        users.put(u.id, u);
        return u;
    }

    public static User byToken(String token) {
        for (User u : users.values()) if (u.token.equals(token)) return u;
        return null;
    }

    public static User byEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    public static User byChatId(String chatId) {
        for (User u : users.values()) if (chatId != null && chatId.equals(u.chatId)) return u;
        return null;
    }

    public static Rel find(List<Rel> l, int a, int b, int datingId) {
        for (Rel r : l) if (r.a == a && r.b == b && (datingId == 0 || r.datingId == datingId)) return r;
        return null;
    }

    /** Adds the link unless it is there already. */
    public static void link(List<Rel> l, int a, int b, int datingId) {
        if (find(l, a, b, datingId) == null) l.add(new Rel(a, b, datingId));
    }

    public static void unlink(List<Rel> l, int a, int b, int datingId) {
        l.removeIf(r -> r.a == a && r.b == b && (datingId == 0 || r.datingId == datingId));
    }

    public static List<Dating> datesOf(int userId) {
        List<Dating> l = new ArrayList<>();
        for (Dating d : datings.values()) if (d.userId == userId) l.add(d);
        return l;
    }

    public static int count(List<Rel> l, int a, int b, int datingId) {
        int n = 0;
        for (Rel r : l) if ((a == 0 || r.a == a) && (b == 0 || r.b == b) && (datingId == 0 || r.datingId == datingId)) n++;
        return n;
    }

    /** Removes a user with the dates and links that involve them. */
    public static void deleteUser(User u) {
        users.remove(u.id);
        datings.values().removeIf(d -> d.userId == u.id);
        for (List<Rel> l : List.of(invites, likes, dislikes, rejects, matches, profileViews, datingViews)) l.removeIf(r -> r.a == u.id || r.b == u.id);
    }

    // ---- zip codes ----
    static void loadZips() {
        try (InputStream in = open()) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line = r.readLine(); // header
            while ((line = r.readLine()) != null) {
                String[] f = line.split(",");
                if (f.length < 6) continue;
                Zip z = new Zip();
                z.zip = f[0].trim();
                z.city = f[1].trim();
                z.stateCode = f[2].trim();
                z.stateName = f[3].trim();
                z.lat = Double.parseDouble(f[4].trim());
                z.lng = Double.parseDouble(f[5].trim());
                zips.add(z);
            }
        } catch (Exception e) {
            throw new IllegalStateException("zip code table not readable", e);
        }
    }

    private static InputStream open() throws Exception {
        InputStream in = Store.class.getResourceAsStream("zipcodes.csv");
        return in != null ? in : Files.newInputStream(Paths.get(System.getProperty("chivalry.zipcodes", "stubs/backend/zipcodes.csv")));
    }

    public static Zip zip(String code) {
        for (Zip z : zips) if (z.zip.equals(code)) return z;
        return null;
    }

    /** A zip row for a free text: the first 5-digit code in it, else a city named in it (spaces ignored). */
    public static Zip place(String text) {
        if (text == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{5}").matcher(text);
        if (m.find()) return zip(m.group());
        String t = text.replaceAll("\\s+", "").toLowerCase();
        for (Zip z : zips) if (!t.isEmpty() && t.contains(z.city.replaceAll("\\s+", "").toLowerCase())) return z;
        return null;
    }

    public static Zip nearest(double lat, double lng) {
        Zip best = null;
        for (Zip z : zips) if (best == null || miles(lat, lng, z.lat, z.lng) < miles(lat, lng, best.lat, best.lng)) best = z;
        return best;
    }

    public static double miles(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A small one-colour PNG for the seeded pictures. */
    static Upload png(int rgb) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb & 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            Upload u = new Upload();
            u.contentType = "image/png";
            u.data = out.toByteArray();
            return u;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
