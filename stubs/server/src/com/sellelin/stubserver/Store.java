// Stand-in for the Sellelin app's backend server, for local runs and tests (not the real service).
package com.sellelin.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The server's state, kept in memory: the catalogue read from seed.json, plus the users, scans,
 * queued post-sample sequences, likes, membership values and events that requests create.
 * Every answer is built here from that state and the request.
 *
 * JSON names chosen for the app models that the app's first commit lacks (the app's classes
 * must read these names):
 *   SellelinUser: auth_token, email, first_name, last_name, zip_code, phone,
 *                 birth_date ("yyyy-MM-dd"), fmi (the user's own code, which the QR holds),
 *                 device_id, advertising_id, channel. Unset strings are sent as "".
 *   SellelinLocation: id (int), name, short_name, address, city, state, zip, phone (left out when
 *                 the place has none), latitude, longitude (numbers), programs (always an array
 *                 of {id, name, thumbnail_url, thumbnail_square_url, activation_description}),
 *                 distance (miles, a number, only when from_latitude/from_longitude were sent).
 *   SellelinContent: key, value.
 *   SellelinFeedbackResponse: id (int), name, emoji.
 */
final class Store {

    /** The format the app's models parse: e.g. 2024-01-31T12:34:56.789+0000. */
    static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter EXPIRY = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
    private static final DateTimeFormatter BIRTH =
            DateTimeFormatter.ofPattern("uuuu-MM-dd", Locale.US).withResolverStyle(ResolverStyle.STRICT);
    private static final double METRES_PER_MILE = 1609.344;

    static final class User {
        int id;
        String token, fmi, email, salt, passwordHash;
        String firstName = "", lastName = "", zipCode = "", phone = "", birthDate = "";
        String deviceId = "", advertisingId = "", deviceType = "", channel = "";
    }

    static final class Scan {
        int id, locationId, productId;
        User user;
        Instant time;
        Integer feedbackResponseId;
    }

    /** A product's post-sample sequence queued for one scan; handled once the user acted on it. */
    static final class Sequence {
        int id;
        Scan scan;
        boolean handled;
    }

    private final Map<Integer, JsonObject> locations = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> offers = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> programs = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> feedbacks = new HashMap<>();
    private final JsonArray contents;
    /** "type:id" of every like object that the catalogue's cards carry. */
    private final Set<String> likeables = new HashSet<>();

    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byEmail = new HashMap<>();
    private final Map<String, User> byCode = new HashMap<>();
    private final List<Scan> scans = new ArrayList<>();
    private final List<Sequence> sequences = new ArrayList<>();
    private final Map<String, Set<Integer>> likes = new HashMap<>();
    /** user id -> program id -> field id -> value */
    private final Map<Integer, Map<Integer, Map<String, String>>> memberships = new HashMap<>();
    private final JsonArray events = new JsonArray();
    private int lastUserId, lastScanId, lastSequenceId, lastEventId;
    private final SecureRandom random = new SecureRandom();

    Store(JsonObject seed) {
        index(seed, "locations", locations);
        index(seed, "products", products);
        index(seed, "offers", offers);
        index(seed, "membership_programs", programs);
        contents = seed.getAsJsonArray("contents");
        for (JsonObject p : products.values()) {
            JsonObject pss = p.getAsJsonObject("post_sample_sequence");
            if (pss != null && pss.has("feedback")) {
                JsonObject f = pss.getAsJsonObject("feedback");
                feedbacks.put(f.get("id").getAsInt(), f);
            }
            for (JsonElement card : p.getAsJsonArray("detail_cards")) collectLikeables(card.getAsJsonObject());
        }
        for (JsonObject o : offers.values()) collectLikeables(o.getAsJsonObject("master_card"));
    }

    private static void index(JsonObject seed, String name, Map<Integer, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(name)) into.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
    }

    private void collectLikeables(JsonObject card) {
        for (JsonElement e : card.getAsJsonArray("elements")) {
            JsonObject like = e.getAsJsonObject().getAsJsonObject("like");
            if (like != null) likeables.add(str(like, "likeable_type") + ":" + str(like, "likeable_id"));
        }
    }

    // ---- users ----

    User userForToken(String token) {
        User u = token == null ? null : byToken.get(token);
        if (u == null) {
            throw new ApiError(401, "unauthorized", "Please sign in",
                    "Your session has ended. Please sign in again.", "sign_in");
        }
        return u;
    }

    JsonObject register(JsonObject b) {
        String email = checkEmail(str(b, "email"));
        if (byEmail.containsKey(email)) {
            throw new ApiError(409, "email_taken", "Email in use",
                    "An account already uses " + email + ". Please sign in instead.", "sign_in");
        }
        String password = checkPassword(str(b, "password"));
        String zip = str(b, "zip_code").trim();
        User u = new User();
        u.zipCode = zip.isEmpty() ? "" : checkZip(zip);
        u.id = ++lastUserId;
        u.email = email;
        setPassword(u, password);
        do { u.token = hex(24); } while (byToken.containsKey(u.token));
        do { u.fmi = code(); } while (byCode.containsKey(u.fmi));
        device(u, b);
        byToken.put(u.token, u);
        byEmail.put(email, u);
        byCode.put(u.fmi, u);
        return userJson(u);
    }

    JsonObject signIn(JsonObject b) {
        User u = byEmail.get(str(b, "email").trim().toLowerCase(Locale.US));
        if (u == null || !u.passwordHash.equals(hash(u.salt, str(b, "password")))) {
            throw new ApiError(401, "invalid_credentials", "Sign in failed",
                    "That email and password do not match an account.");
        }
        device(u, b);
        return userJson(u);
    }

    private static void device(User u, JsonObject b) {
        if (b.has("device_id")) u.deviceId = str(b, "device_id");
        if (b.has("advertising_id")) u.advertisingId = str(b, "advertising_id");
        if (b.has("device_type")) u.deviceType = str(b, "device_type");
        if (b.has("channel")) u.channel = str(b, "channel");
    }

    JsonObject passwordReset(String email) {
        User u = email == null ? null : byEmail.get(email.trim().toLowerCase(Locale.US));
        if (u == null) throw new ApiError(404, "unknown_email", "Email not found", "No account uses that email address.");
        record(u, "password_reset", new JsonObject());
        JsonObject r = new JsonObject();
        r.addProperty("reason", "password_reset_sent");
        r.addProperty("title", "Check your email");
        r.addProperty("message", "We sent instructions for resetting your password to " + u.email + ".");
        r.add("buttons", okButtons());
        JsonObject o = new JsonObject();
        o.add("response", r);
        return o;
    }

    static JsonArray okButtons() {
        JsonArray buttons = new JsonArray();
        JsonObject ok = new JsonObject();
        ok.addProperty("text", "OK");
        buttons.add(ok);
        return buttons;
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("auth_token", u.token);
        o.addProperty("email", u.email);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("zip_code", u.zipCode);
        o.addProperty("phone", u.phone);
        o.addProperty("birth_date", u.birthDate);
        o.addProperty("fmi", u.fmi);
        o.addProperty("device_id", u.deviceId);
        o.addProperty("advertising_id", u.advertisingId);
        o.addProperty("channel", u.channel);
        return o;
    }

    /** PUT user/{field}: checks the one value, saves it, and returns the user. */
    JsonObject updateUser(User u, String field, JsonObject b) {
        switch (field) {
            case "name": {
                String first = str(b, "first_name").trim(), last = str(b, "last_name").trim();
                if (first.isEmpty() || last.isEmpty()) throw ApiError.invalid("invalid_name", "Please enter your first and last name.");
                if (first.length() > 50 || last.length() > 50) throw ApiError.invalid("invalid_name", "Names can be at most 50 characters.");
                u.firstName = first;
                u.lastName = last;
                break;
            }
            case "email": {
                String email = checkEmail(str(b, "email"));
                User other = byEmail.get(email);
                if (other != null && other != u) throw new ApiError(409, "email_taken", "Email in use", "Another account already uses " + email + ".");
                byEmail.remove(u.email);
                u.email = email;
                byEmail.put(email, u);
                break;
            }
            case "password":
                setPassword(u, checkPassword(str(b, "password")));
                break;
            case "phone": {
                String phone = str(b, "phone").trim();
                String digits = phone.replaceAll("\\D", "");
                if (digits.length() == 11 && digits.startsWith("1")) digits = digits.substring(1);
                if (digits.length() != 10 || phone.matches(".*[A-Za-z].*")) throw ApiError.invalid("invalid_phone", "Please enter a 10-digit phone number.");
                u.phone = phone;
                break;
            }
            case "zip_code":
                u.zipCode = checkZip(str(b, "zip_code").trim());
                break;
            case "birth_date": {
                LocalDate date;
                try {
                    date = LocalDate.parse(str(b, "birth_date").trim(), BIRTH);
                } catch (DateTimeParseException e) {
                    throw ApiError.invalid("invalid_birth_date", "Please enter your birthday as yyyy-MM-dd.");
                }
                LocalDate today = LocalDate.now(ZoneOffset.UTC);
                if (date.isAfter(today.minusYears(13))) throw ApiError.invalid("too_young", "You must be at least 13 years old.");
                if (date.isBefore(today.minusYears(120))) throw ApiError.invalid("invalid_birth_date", "Please enter a real birthday.");
                u.birthDate = date.toString();
                break;
            }
            default:
                throw ApiError.notFound("The user setting " + field);
        }
        return userJson(u);
    }

    private static String checkEmail(String raw) {
        String email = raw.trim().toLowerCase(Locale.US);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw ApiError.invalid("invalid_email", "Please enter a valid email address.");
        return email;
    }

    private static String checkPassword(String password) {
        if (password.length() < 6) throw ApiError.invalid("invalid_password", "Passwords need at least 6 characters.");
        return password;
    }

    private static String checkZip(String zip) {
        if (!zip.matches("\\d{5}(-\\d{4})?")) throw ApiError.invalid("invalid_zip_code", "Please enter a 5-digit zip code.");
        return zip;
    }

    private void setPassword(User u, String password) {
        u.salt = hex(8);
        u.passwordHash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) {
        return sha256Hex((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    static String sha256Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(bytes)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String code() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder("SL");
        for (int i = 0; i < 10; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    /** The user's own code as an SVG QR code, one unit per module. */
    String qrSvg(User u) {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(u.fmi, BarcodeFormat.QR_CODE, 0, 0,
                    Collections.singletonMap(EncodeHintType.MARGIN, 2));
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder path = new StringBuilder();
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (!m.get(x, y)) continue;
                int run = 1;
                while (x + run < m.getWidth() && m.get(x + run, y)) run++;
                path.append('M').append(x).append(' ').append(y).append('h').append(run).append("v1h-").append(run).append('z');
                x += run - 1;
            }
        }
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 " + m.getWidth() + " " + m.getHeight()
                + "\" shape-rendering=\"crispEdges\"><rect width=\"100%\" height=\"100%\" fill=\"#fff\"/><path fill=\"#000\" d=\""
                + path + "\"/></svg>";
    }

    // ---- scans and post-sample sequences ----

    /** A sampling machine read a user's QR code: the scan is recorded and the product's sequence queued. */
    JsonObject machineScan(JsonObject b) {
        String code = str(b, "user_code").trim();
        if (code.isEmpty()) code = str(b, "qr_code").trim();
        User u = byCode.get(code);
        if (u == null) throw ApiError.notFound("The user code");
        JsonObject loc = find(locations, str(b, "location_id"), "The location");
        JsonObject product = find(products, str(b, "product_id"), "The product");
        int productId = product.get("id").getAsInt();
        boolean stocked = false;
        for (JsonElement id : loc.getAsJsonArray("product_ids")) stocked |= id.getAsInt() == productId;
        if (!stocked) throw ApiError.invalid("not_stocked", str(product, "name") + " is not sampled at " + str(loc, "short_name") + ".");
        Scan s = new Scan();
        s.id = ++lastScanId;
        s.user = u;
        s.locationId = loc.get("id").getAsInt();
        s.productId = productId;
        s.time = Instant.now();
        String at = str(b, "scan_time").trim();
        if (!at.isEmpty()) {
            try {
                s.time = TIME.parse(at, Instant::from);
            } catch (DateTimeParseException e) {
                throw ApiError.invalid("invalid_scan_time", "scan_time must look like 2024-01-31T12:34:56.789+0000.");
            }
        }
        scans.add(s);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("user_code", u.fmi);
        o.addProperty("location_id", s.locationId);
        o.addProperty("product_id", s.productId);
        o.addProperty("scan_time", TIME.format(s.time));
        if (product.has("post_sample_sequence")) {
            Sequence q = new Sequence();
            q.id = ++lastSequenceId;
            q.scan = s;
            sequences.add(q);
            o.addProperty("post_sample_sequence_id", String.valueOf(q.id));
        }
        return o;
    }

    private List<Scan> scansOf(User u) {
        List<Scan> mine = new ArrayList<>();
        for (Scan s : scans) if (s.user == u) mine.add(s);
        mine.sort(Comparator.comparing((Scan s) -> s.time).thenComparingInt(s -> s.id).reversed());
        return mine;
    }

    /** The user's scans, newest first, with their product's detail cards. */
    JsonArray scans(User u) {
        JsonArray out = new JsonArray();
        for (Scan s : scansOf(u)) {
            JsonObject p = products.get(s.productId), loc = locations.get(s.locationId);
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("title", str(p, "name"));
            o.addProperty("description", str(loc, "name"));
            o.addProperty("scan_time_description", "Sampled at " + str(loc, "short_name"));
            o.addProperty("scan_time", TIME.format(s.time));
            o.addProperty("thumbnail_url", str(p, "thumbnail_url"));
            JsonArray cards = p.getAsJsonArray("detail_cards").deepCopy();
            for (JsonElement c : cards) render(c.getAsJsonObject(), u, s, null);
            o.add("detail_cards", cards);
            out.add(o);
        }
        return out;
    }

    JsonObject dashboard(User u) {
        List<Scan> mine = scansOf(u);
        JsonObject o = new JsonObject();
        if (!mine.isEmpty()) o.addProperty("first_scan_time", TIME.format(mine.get(mine.size() - 1).time));
        o.addProperty("total_scans", mine.size());
        // The twelve months ending with the current one, oldest first.
        int[] months = new int[12];
        YearMonth now = YearMonth.now(ZoneOffset.UTC);
        Map<String, Integer> byCategory = new LinkedHashMap<>();
        Map<Integer, Integer> byLocation = new LinkedHashMap<>();
        for (Scan s : mine) {
            long back = ChronoUnit.MONTHS.between(YearMonth.from(s.time.atZone(ZoneOffset.UTC)), now);
            if (back >= 0 && back < 12) months[11 - (int) back]++;
            byCategory.merge(str(products.get(s.productId), "category"), 1, Integer::sum);
            byLocation.merge(s.locationId, 1, Integer::sum);
        }
        JsonArray monthArray = new JsonArray();
        for (int m : months) monthArray.add(m);
        o.add("scans_by_month", monthArray);
        JsonArray categories = new JsonArray();
        for (Map.Entry<String, Integer> e : sortedByCount(byCategory)) {
            JsonObject c = new JsonObject();
            c.addProperty("category_name", e.getKey());
            c.addProperty("scans", e.getValue());
            categories.add(c);
        }
        o.add("scans_by_category", categories);
        JsonArray places = new JsonArray();
        for (Map.Entry<Integer, Integer> e : sortedByCount(byLocation)) {
            if (places.size() == 5) break;
            JsonObject loc = locations.get(e.getKey());
            JsonObject l = new JsonObject();
            l.addProperty("location_short_name", str(loc, "short_name"));
            l.addProperty("location_address", fullAddress(loc));
            l.addProperty("scans", e.getValue());
            places.add(l);
        }
        o.add("scans_by_location", places);
        return o;
    }

    private static <K> List<Map.Entry<K, Integer>> sortedByCount(Map<K, Integer> counts) {
        List<Map.Entry<K, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue()); // stable: ties keep first-seen order
        return list;
    }

    /** The user's queued sequences that no event has handled yet, oldest first. */
    JsonArray sequences(User u) {
        JsonArray out = new JsonArray();
        for (Sequence q : sequences) {
            if (q.handled || q.scan.user != u) continue;
            JsonObject pss = products.get(q.scan.productId).getAsJsonObject("post_sample_sequence");
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(q.id));
            o.addProperty("mobile_scan_id", String.valueOf(q.scan.id));
            JsonArray fs = new JsonArray(), os = new JsonArray(), ss = new JsonArray();
            if (pss.has("feedback")) fs.add(pss.get("feedback").deepCopy());
            if (pss.has("offer_id")) os.add(offerJson(offers.get(pss.get("offer_id").getAsInt()), u));
            if (pss.has("share")) {
                JsonObject share = pss.getAsJsonObject("share").deepCopy();
                share.addProperty("shareable_type", "MobileScan");
                share.addProperty("shareable_id", q.scan.id);
                ss.add(share);
            }
            o.add("feedbacks", fs);
            o.add("offers", os);
            o.add("shares", ss);
            out.add(o);
        }
        return out;
    }

    private void markHandled(User u, String sequenceId, Integer scanId) {
        for (Sequence q : sequences) {
            if (q.scan.user == u && (String.valueOf(q.id).equals(sequenceId) || (scanId != null && q.scan.id == scanId))) q.handled = true;
        }
    }

    // ---- cards, offers, contents ----

    /** Fills a card copy with what depends on the user and scan: likes, sample counts, feedback, expiry text. */
    private void render(JsonObject card, User u, Scan scan, String expiration) {
        for (JsonElement e : card.getAsJsonArray("elements")) {
            JsonObject el = e.getAsJsonObject();
            String type = str(el, "type");
            if (type.equals("Social") && el.has("like")) {
                JsonObject like = el.getAsJsonObject("like");
                Set<Integer> who = likes.getOrDefault(str(like, "likeable_type") + ":" + str(like, "likeable_id"), Collections.emptySet());
                like.addProperty("liked", who.contains(u.id));
                like.addProperty("like_count", who.size());
            } else if (type.equals("Sample") && scan != null) {
                int count = 0;
                for (Scan s : scans) if (s.productId == scan.productId) count++;
                el.addProperty("sample_count", String.valueOf(count));
                JsonObject chosen = response(feedbackOf(scan.productId), scan.feedbackResponseId);
                if (chosen != null) {
                    JsonObject f = new JsonObject();
                    f.addProperty("text", str(chosen, "name"));
                    f.addProperty("emoji", str(chosen, "emoji"));
                    el.add("feedback", f);
                }
            } else if (type.equals("Offer") && expiration != null && !el.has("expiration_description")) {
                el.addProperty("expiration_description", expiration);
            }
        }
    }

    private JsonObject feedbackOf(int productId) {
        JsonObject pss = products.get(productId).getAsJsonObject("post_sample_sequence");
        return pss == null ? null : pss.getAsJsonObject("feedback");
    }

    private static JsonObject response(JsonObject feedback, Integer responseId) {
        if (feedback == null || responseId == null) return null;
        for (JsonElement r : feedback.getAsJsonArray("response_types")) {
            if (r.getAsJsonObject().get("id").getAsInt() == responseId) return r.getAsJsonObject();
        }
        return null;
    }

    private JsonObject offerJson(JsonObject offer, User u) {
        JsonObject o = offer.deepCopy();
        String expiration = "Expires " + EXPIRY.format(LocalDate.parse(str(offer, "expiration_date")));
        o.addProperty("expiration_description", expiration);
        render(o.getAsJsonObject("master_card"), u, null, expiration);
        return o;
    }

    /** The offers that have not expired, in catalogue order. */
    JsonArray offers(User u) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonArray out = new JsonArray();
        for (JsonObject offer : offers.values()) {
            if (!LocalDate.parse(str(offer, "expiration_date")).isBefore(today)) out.add(offerJson(offer, u));
        }
        return out;
    }

    JsonArray contents() {
        return contents.deepCopy();
    }

    JsonObject like(User u, JsonObject b, boolean on) {
        String type = str(b, "likeable_type"), id = str(b, "likeable_id");
        String key = type + ":" + id;
        if (!likeables.contains(key)) throw ApiError.notFound("The liked item");
        Set<Integer> who = likes.computeIfAbsent(key, k -> new HashSet<>());
        if (on) who.add(u.id); else who.remove(u.id);
        JsonObject o = new JsonObject();
        o.addProperty("likeable_type", type);
        o.addProperty("likeable_id", id);
        o.addProperty("liked", on);
        o.addProperty("like_count", who.size());
        return o;
    }

    // ---- locations ----

    JsonArray locations(Map<String, String> q) {
        double lat = number(q, "latitude"), lng = number(q, "longitude"), radius = number(q, "radius");
        boolean from = q.containsKey("from_latitude") || q.containsKey("from_longitude");
        double fromLat = from ? number(q, "from_latitude") : lat, fromLng = from ? number(q, "from_longitude") : lng;
        if (Math.abs(lat) > 90 || Math.abs(fromLat) > 90 || Math.abs(lng) > 180 || Math.abs(fromLng) > 180 || radius < 0) {
            throw ApiError.badRequest("latitude, longitude or radius is out of range.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject loc : locations.values()) {
            if (metres(lat, lng, loc) <= radius) {
                JsonObject o = locationJson(loc);
                double miles = metres(fromLat, fromLng, loc) / METRES_PER_MILE;
                o.addProperty("distance", Math.round(miles * 100) / 100.0);
                found.add(o);
            }
        }
        found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        for (JsonObject o : found) {
            if (!from) o.remove("distance");
            out.add(o);
        }
        return out;
    }

    JsonObject location(String id) {
        return locationJson(find(locations, id, "The location"));
    }

    private JsonObject locationJson(JsonObject loc) {
        JsonObject o = loc.deepCopy();
        o.remove("product_ids");
        JsonArray list = new JsonArray();
        for (JsonElement id : loc.getAsJsonArray("product_ids")) {
            JsonObject p = products.get(id.getAsInt());
            JsonObject program = new JsonObject();
            program.addProperty("id", p.get("id").getAsInt());
            for (String k : new String[]{"name", "thumbnail_url", "thumbnail_square_url", "activation_description"}) {
                program.addProperty(k, str(p, k));
            }
            list.add(program);
        }
        o.add("programs", list);
        return o;
    }

    private static double metres(double lat, double lng, JsonObject loc) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(loc.get("latitude").getAsDouble());
        double dLat = la2 - la1, dLng = Math.toRadians(loc.get("longitude").getAsDouble() - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String fullAddress(JsonObject loc) {
        return str(loc, "address") + ", " + str(loc, "city") + ", " + str(loc, "state") + " " + str(loc, "zip");
    }

    // ---- membership programs ----

    JsonArray programs(User u) {
        JsonArray out = new JsonArray();
        for (JsonObject p : programs.values()) out.add(programJson(p, u));
        return out;
    }

    /** A program with the values this user saved; secure values come back masked with '*'. */
    private JsonObject programJson(JsonObject program, User u) {
        JsonObject o = program.deepCopy();
        Map<String, String> saved = memberships.getOrDefault(u.id, Collections.emptyMap()).get(program.get("id").getAsInt());
        String display = "";
        for (JsonElement e : o.getAsJsonArray("form_fields")) {
            JsonObject f = e.getAsJsonObject();
            String v = saved == null ? "" : saved.getOrDefault(str(f, "id"), "");
            if (f.get("secure").getAsBoolean()) v = v.replaceAll(".", "*");
            f.addProperty("value", v);
            if (display.isEmpty()) display = v;
        }
        o.addProperty("display_value", display);
        return o;
    }

    JsonObject saveProgram(User u, String id, JsonObject b) {
        JsonObject program = find(programs, id, "The membership program");
        JsonObject given = b.has("form_fields") && b.get("form_fields").isJsonObject() ? b.getAsJsonObject("form_fields") : null;
        if (given == null) throw ApiError.badRequest("form_fields is required.");
        JsonArray fields = program.getAsJsonArray("form_fields");
        if (fields.size() == 0) throw ApiError.invalid("not_open", str(program, "name") + " cannot be joined in the app yet.");
        Map<String, String> values = new HashMap<>();
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            String name = str(f, "name"), v = str(given, str(f, "id"));
            String counted = str(f, "type").equals("tel") ? v.replaceAll("\\D", "") : v;
            int min = f.get("minimum_characters").getAsInt();
            if (counted.length() < min) throw ApiError.invalid("too_short", name + " needs at least " + min + " characters.");
            if (f.has("maximum_characters") && !f.get("maximum_characters").isJsonNull()
                    && v.length() > f.get("maximum_characters").getAsInt()) {
                throw ApiError.invalid("too_long", name + " can have at most " + f.get("maximum_characters").getAsInt() + " characters.");
            }
            if (f.get("secure").getAsBoolean() && v.matches("\\*+")) throw ApiError.invalid("secure_reenter", "Please re-enter your " + name + ".");
            values.put(str(f, "id"), v);
        }
        for (String key : given.keySet()) {
            if (!values.containsKey(key)) throw ApiError.invalid("unknown_field", "Field " + key + " is not part of " + str(program, "name") + ".");
        }
        memberships.computeIfAbsent(u.id, k -> new HashMap<>()).put(program.get("id").getAsInt(), values);
        return programJson(program, u);
    }

    JsonObject deleteProgram(User u, String id) {
        JsonObject program = find(programs, id, "The membership program");
        Map<Integer, Map<String, String>> mine = memberships.get(u.id);
        if (mine == null || mine.remove(program.get("id").getAsInt()) == null) throw ApiError.notFound("Your membership in " + str(program, "name"));
        return programJson(program, u);
    }

    // ---- events ----

    /** Checks an event against the state it names, applies its effects, and records it for the user. */
    JsonObject event(User u, String kind, JsonObject b) {
        switch (kind) {
            case "session":
                need(b, "action_taken");
                break;
            case "offer":
                find(offers, str(b, "mobile_offer_id"), "The offer");
                need(b, "action_taken");
                markHandled(u, str(b, "reached"), null);
                break;
            case "membership_program":
                if (!str(b, "membership_program_id").equals("0")) find(programs, str(b, "membership_program_id"), "The membership program");
                need(b, "action_taken");
                break;
            case "location":
                find(locations, str(b, "location_id"), "The location");
                need(b, "action_taken");
                break;
            case "card_element":
                need(b, "element_type");
                need(b, "action_taken");
                break;
            case "feedback": {
                JsonObject feedback = find(feedbacks, str(b, "mobile_feedback_id"), "The feedback question");
                JsonObject chosen = response(feedback, parseId(str(b, "selected")));
                if (chosen == null) throw ApiError.invalid("unknown_response", "Please pick one of the answers offered.");
                if (!str(b, "mobile_scan_id").isEmpty()) {
                    Scan s = scanOf(u, str(b, "mobile_scan_id"));
                    if (feedback != feedbackOf(s.productId)) throw ApiError.invalid("wrong_feedback", "That question does not belong to this scan.");
                    s.feedbackResponseId = chosen.get("id").getAsInt();
                }
                markHandled(u, str(b, "reached"), null);
                break;
            }
            case "scan":
                scanOf(u, str(b, "mobile_scan_id"));
                need(b, "action_taken");
                break;
            case "share":
                need(b, "social_network");
                if (str(b, "shareable_type").equals("MobileScan")) markHandled(u, null, scanOf(u, str(b, "shareable_id")).id);
                break;
            default:
                throw ApiError.notFound("The event type " + kind);
        }
        return record(u, kind, b);
    }

    private JsonObject record(User u, String kind, JsonObject b) {
        JsonObject e = new JsonObject();
        e.addProperty("id", ++lastEventId);
        e.addProperty("kind", kind);
        e.addProperty("user_code", u.fmi);
        e.addProperty("received_at", TIME.format(Instant.now()));
        JsonObject body = b.deepCopy();
        body.remove("auth_token");
        body.remove("password");
        e.add("body", body);
        events.add(e);
        return e;
    }

    /** A copy of every recorded event, oldest first: {id, kind, user_code, received_at, body}. */
    JsonArray events() {
        return events.deepCopy();
    }

    private Scan scanOf(User u, String id) {
        Integer n = parseId(id);
        for (Scan s : scans) if (n != null && s.id == n && s.user == u) return s;
        throw ApiError.notFound("The scan");
    }

    // ---- helpers ----

    private static JsonObject find(Map<Integer, JsonObject> map, String id, String what) {
        Integer n = parseId(id);
        JsonObject o = n == null ? null : map.get(n);
        if (o == null) throw ApiError.notFound(what);
        return o;
    }

    private static Integer parseId(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void need(JsonObject b, String name) {
        if (str(b, name).trim().isEmpty()) throw ApiError.badRequest(name + " is required.");
    }

    private static double number(Map<String, String> q, String name) {
        try {
            double d = Double.parseDouble(q.get(name));
            if (Double.isFinite(d)) return d;
        } catch (NullPointerException | NumberFormatException e) {
            // answered below
        }
        throw ApiError.badRequest(name + " must be a number.");
    }

    /** A field as text: "" when absent or null; numbers and booleans as written. */
    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonPrimitive()) throw ApiError.badRequest(name + " must be a string.");
        return e.getAsString();
    }
}
