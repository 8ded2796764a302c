/*
 * Stands in for the app's backend (the REST user service behind the SERVER_URL setting), which
 * cannot be had here. Plain Java on com.sun.net.httpserver, listening on 127.0.0.1, keeping its
 * data in memory. It serves every endpoint the app calls and does the work itself: accounts,
 * rights, legal documents, settings, the data sync (media binaries and the glossary too), learn
 * groups, lesson sharing, the shop, learn coach, user survey and database backups. It verifies no
 * purchase (there is no store here), so paid features stay locked. Its operator publishes
 * glossary entries and multimedia lessons; web-based trainings are served under /wbt/.
 *
 * Start: java ... standin.BYServerStandIn <port>; in-process: new BYServerStandIn(port).start().
 * The app reaches it with SERVER_URL = http://127.0.0.1:<port>/Meltavex2/REST (everything up to
 * and including "/REST" is ignored when routing).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BYServerStandIn {

    /**
     * The AES-128 key of the app's CryptoManager (stream format: 16-byte IV, then AES/CTR).
     */
    private static final String KEY_HEX = "55846042e2645577af933e603ec7e519";
    private static final String DB_VERSION = "DB_VERSION_1.13";
    private static final int MAX_DEVICES = 5;
    private static final String ANONYMOUS_DOMAIN = "@users.example";

    private final int port;
    // nulls are sent as JSON null, as the real service does (the app reads e.g. "image_url": null)
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;

    // ---- state, guarded by this
    private boolean maintenance;
    private int legalVersion = 1;
    private long nextId = 1000;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final List<String> passwordRecoveryRequests = new ArrayList<>();
    private final List<String> verificationRequests = new ArrayList<>();
    private final Map<String, LearnGroup> learnGroups = new HashMap<>();
    private final Map<String, long[]> sharingTokens = new HashMap<>();
    /** SSO sessions (cookie BYSSO) by value: the account they log in. */
    private final Map<String, Long> ssoSessions = new HashMap<>();
    private final JsonArray shopCategories = new JsonArray();
    private final Map<Integer, JsonArray> shopProducts = new HashMap<>();
    /** Glossary entries as sync records, by cloud id. */
    private final Map<Long, Rec> glossary = new LinkedHashMap<>();
    /** The files of published web-based trainings, by media cloud id. */
    private final Map<Long, byte[]> trainings = new HashMap<>();

    static class Account {
        long id;
        String username;
        String password;
        boolean anonymous;
        boolean newsletter;
        String registeredBuildNumber;
        int confirmedLegalVersion;
        String lastActivity;
        String firebaseToken;
        byte[] databaseBackup;
        JsonObject survey;
        final List<Authority> authorities = new ArrayList<>();
        final Set<String> devices = new LinkedHashSet<>();
        final Set<String> learnGroups = new LinkedHashSet<>();
        final JsonArray learnSlots = new JsonArray();
        final JsonArray learnCoaches = new JsonArray();
        /**
         * Sync records per type, by canonical key.
         */
        final Map<String, Map<String, Rec>> data = new HashMap<>();
        /** Media binaries (plain bytes) by media cloud id. */
        final Map<Long, byte[]> binaries = new HashMap<>();
    }

    static class Authority {
        String authority;
        Long expirationDate;
        final List<String> features = new ArrayList<>();

        Authority(String authority, Long expirationDate) {
            this.authority = authority;
            this.expirationDate = expirationDate;
        }
    }

    static class Rec {
        JsonObject key;
        long lastModified;
        boolean deleted;
        JsonElement data;
    }

    static class LearnGroup {
        final long id;
        final String name;
        final Set<Long> members = new LinkedHashSet<>();

        LearnGroup(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * An answer with a status other than 2xx, sent as the server's error body.
     */
    static class Fail extends Exception {
        final int status;
        final String code;
        final String userMessage;

        Fail(int status, String code, String userMessage) {
            super(code);
            this.status = status;
            this.code = code;
            this.userMessage = userMessage;
        }
    }

    public BYServerStandIn(int port) {
        this.port = port;
        addShopCategory(1, "Languages", 10, "English vocabulary", "english_vocabulary");
        addShopCategory(2, "Sciences", 20, "Biology basics", "biology_basics");
    }

    private void addShopCategory(int id, String name, int bundleId, String productName, String storeProductId) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("name", name);
        category.add("child_categories", new JsonArray());
        JsonObject wrapped = new JsonObject();
        wrapped.add("in_app_shop_category", category);
        shopCategories.add(wrapped);
        JsonObject product = new JsonObject();
        product.addProperty("name", productName);
        product.addProperty("description", productName + " for the app");
        product.addProperty("bundle_id", bundleId);
        product.addProperty("short_description", productName);
        product.addProperty("app_store_product_id", storeProductId);
        product.add("image_url", JsonNull.INSTANCE);
        JsonObject wrappedProduct = new JsonObject();
        wrappedProduct.add("in_app_shop_product", product);
        JsonArray products = new JsonArray();
        products.add(wrappedProduct);
        shopProducts.put(id, products);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new BYServerStandIn(port).start();
        System.out.println("Server stand-in listening on http://127.0.0.1:" + port + "/Meltavex2/REST");
    }

    public BYServerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    // ------------------------------------------------------------------ operator controls

    public synchronized void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /**
     * Publishes new legal documents; every account has to confirm them again.
     */
    public synchronized int publishNewLegalVersion() {
        return ++legalVersion;
    }

    /**
     * Lets the account's ROLE_USER run out (as when a school licence ends).
     */
    public synchronized void expireUserRole(String username) {
        Account account = findAccount(username);
        for (Authority authority : account.authorities) {
            if (authority.authority.equals("ROLE_USER")) {
                authority.expirationDate = System.currentTimeMillis() - 1000;
            }
        }
    }

    public synchronized void addLearnGroup(String code, String name) {
        learnGroups.put(code, new LearnGroup(nextId++, name));
    }

    /**
     * The bodies of the purchase verification requests received (all refused).
     */
    public synchronized List<String> getVerificationRequests() {
        return new ArrayList<>(verificationRequests);
    }

    /** Stores a learn coach of the account, as the learn coach screen's own calls would. */
    public synchronized void addLearnCoach(String username, JsonObject learnCoach) {
        JsonObject wrapped = new JsonObject();
        wrapped.add("learnCoach", learnCoach);
        findAccount(username).learnCoaches.add(wrapped);
    }

    /** Stores a learn slot of the account, as the learn coach screen's own calls would. */
    public synchronized void addLearnSlot(String username, JsonObject learnSlot) {
        JsonObject wrapped = new JsonObject();
        wrapped.add("learnSlot", learnSlot);
        findAccount(username).learnSlots.add(wrapped);
    }

    /** Marks the account's learn slot removed (the server keeps it with status REMOVED). */
    public synchronized void removeLearnSlot(String username, String uuid) {
        for (JsonElement slot : findAccount(username).learnSlots) {
            JsonObject learnSlot = slot.getAsJsonObject().getAsJsonObject("learnSlot");
            if (learnSlot.get("uuid").getAsString().equals(uuid)) {
                learnSlot.addProperty("status", "REMOVED");
            }
        }
    }

    /**
     * Adds a glossary entry (or replaces the one of the same term and language); apps fetch it
     * with their next sync.
     */
    public synchronized void addGlossaryEntry(String term, String definition, String language) {
        long cloudId = nextId++;
        for (Map.Entry<Long, Rec> e : glossary.entrySet()) {
            JsonObject data = e.getValue().data.getAsJsonObject();
            if (data.get("term").getAsString().equals(term) && data.get("language").getAsString().equals(language)) {
                cloudId = e.getKey();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("term", term);
        data.addProperty("searchTerm", term);
        data.addProperty("definition", definition);
        data.addProperty("searchDefinition", definition.replaceAll("<[^>]*>", ""));
        data.addProperty("language", language);
        glossary.put(cloudId, newRec(cloudId, data));
    }

    /**
     * Publishes a multimedia lesson of the given kind ("EPUB", "VIDEO", "ATTACHMENT" or "WBT") and
     * name to the account, in its publisher's (commercial) category "Media", with the file as its
     * media; it reaches the app with the next sync. The app opens web-based trainings only from a
     * lesson's sub-lessons, so a training goes into the lesson "Trainings" there, and its file is
     * served under /wbt/ as the page the training's src names.
     */
    public synchronized void publishMultimediaLesson(String username, String kind, String name, File file) {
        Account account = findAccount(username);
        String type;
        switch (kind) {
            case "EPUB":
                type = "EPUB";
                break;
            case "VIDEO":
                type = "STREAMINGVIDEO";
                break;
            case "ATTACHMENT":
                type = "ATTACHMENT";
                break;
            case "WBT":
                type = "EXTERNAL_WBT";
                break;
            default:
                throw new IllegalArgumentException("No lesson kind " + kind);
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        long mediaCloudId = nextId++;
        String filename = mediaCloudId + "_" + file.getName();
        Rec category = publisherRecord(account, "category", null, "Media", null, true);
        Rec parent = type.equals("EXTERNAL_WBT") ? publisherRecord(account, "lesson", category, "Trainings", null, true) : null;
        Rec lesson = publisherRecord(account, "lesson", category, name, parent, false);
        lesson.data.getAsJsonObject().addProperty("multimedia", true);
        lesson.data.getAsJsonObject().addProperty("mediaName", filename);
        JsonObject media = new JsonObject();
        media.addProperty("mediaName", filename);
        media.addProperty("type", type);
        media.addProperty("originalName", file.getName());
        media.add("lesson_ref", lesson.key.get("cloudID"));
        if (type.equals("EXTERNAL_WBT")) {
            trainings.put(mediaCloudId, bytes);
            media.addProperty("src", "http://127.0.0.1:" + port + "/wbt/" + mediaCloudId + "/" + file.getName());
        } else {
            account.binaries.put(mediaCloudId, bytes);
        }
        store(account, "media", newRec(mediaCloudId, media));
    }

    /**
     * Publishes a cloze card to the account, in the lesson of the publisher's (commercial) category
     * (both made when the account has none of the name). In the text each gap is written with its
     * answer, {{answer}}; the card holds it as {{uuid}} and the gap's item. It reaches the app with
     * the next sync.
     */
    public synchronized void publishClozeCard(String username, String categoryName, String lessonName, String question, String text) {
        Account account = findAccount(username);
        Rec category = publisherRecord(account, "category", null, categoryName, null, true);
        Rec lesson = publisherRecord(account, "lesson", category, lessonName, null, true);
        JsonObject gaps = new JsonObject();
        Matcher gap = Pattern.compile("\\{\\{([^{}]+)\\}\\}").matcher(text);
        StringBuilder clozeText = new StringBuilder();
        while (gap.find()) {
            String uuid = UUID.randomUUID().toString();
            JsonObject item = new JsonObject();
            item.addProperty("uuid", uuid);
            item.addProperty("answer", gap.group(1));
            item.addProperty("orderID", gaps.size());
            gaps.add(uuid, item);
            gap.appendReplacement(clozeText, Matcher.quoteReplacement("{{" + uuid + "}}"));
        }
        gap.appendTail(clozeText);
        JsonObject card = new JsonObject();
        card.addProperty("question", question);
        card.addProperty("answer", clozeText.toString());
        card.add("clozedMap", gaps);
        card.addProperty("orderId", records(account, "textCard").size());
        JsonObject data = new JsonObject();
        data.addProperty("spec", 2); // a cloze card
        data.add("lessonCloudID", lesson.key.get("cloudID"));
        data.add("card", card);
        store(account, "textCard", newRec(nextId++, data));
    }

    /**
     * A new record of the publisher's: a commercial category (category null) or a lesson in the
     * category (under the parent lesson if one is given). With reuse, the account's live one of
     * the name is taken when there is one.
     */
    private Rec publisherRecord(Account account, String type, Rec category, String name, Rec parent, boolean reuse) {
        for (Rec rec : reuse ? records(account, type).values() : Collections.<Rec>emptyList()) {
            JsonObject data = rec.data.getAsJsonObject();
            JsonElement container = data.get(category == null ? "commercialCategory" : "categoryCloudId");
            if (!rec.deleted && data.has("name") && data.get("name").getAsString().equals(name) && container != null
                    && (category == null ? container.getAsBoolean() : container.equals(category.key.get("cloudID")))) {
                return rec;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        if (category == null) {
            data.addProperty("commercialCategory", true);
        } else {
            data.add("categoryCloudId", category.key.get("cloudID"));
            if (parent != null) {
                data.add("parentLessonCloudId", parent.key.get("cloudID"));
            }
        }
        Rec rec = newRec(nextId++, data);
        store(account, type, rec);
        return rec;
    }

    /** The data of the account's synced records of the type (e.g. "lesson"), as JSON texts. */
    public synchronized List<String> getSyncedData(String username, String type) {
        List<String> data = new ArrayList<>();
        for (Rec rec : records(findAccount(username), type).values()) {
            data.add(String.valueOf(rec.data));
        }
        return data;
    }

    /** The sharing tokens issued so far. */
    public synchronized Set<String> getSharingTokens() {
        return new LinkedHashSet<>(sharingTokens.keySet());
    }

    /** The database file the account's app uploaded last, or null. */
    public synchronized byte[] getDatabaseBackup(String username) {
        return findAccount(username).databaseBackup;
    }

    public synchronized List<String> getPasswordRecoveryRequests() {
        return new ArrayList<>(passwordRecoveryRequests);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        String contentType = "application/json; charset=UTF-8";
        try {
            Object result = route(exchange);
            if (result instanceof String) {
                contentType = "text/plain; charset=UTF-8";
                answer = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof byte[]) {
                String guessed = java.net.URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath());
                contentType = guessed == null ? "application/octet-stream" : guessed;
                answer = (byte[]) result;
            } else {
                answer = gson.toJson(result == null ? JsonNull.INSTANCE : (JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", f.code);
            if (f.userMessage != null) {
                error.addProperty("userMessage", f.userMessage);
            }
            JsonObject body = new JsonObject();
            body.add("error", error);
            answer = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("message", "INTERNAL_ERROR");
            error.addProperty("userMessage", String.valueOf(e));
            JsonObject body = new JsonObject();
            body.add("error", error);
            answer = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static final Pattern USER_PATH = Pattern.compile("^/User/(\\d+)/?(.*)$");

    private Object route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        int rest = path.indexOf("/REST/");
        if (rest >= 0) {
            path = path.substring(rest + "/REST".length());
        }
        String method = ex.getRequestMethod();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String dbVersion = ex.getRequestHeaders().getFirst("db_version");
        if (dbVersion != null && !dbVersion.equals(DB_VERSION)) {
            throw new Fail(406, "DB_VERSION_INCOMPATIBLE", null);
        }

        synchronized (this) {
            Matcher training = Pattern.compile("^/wbt/(\\d+)/[^/]+$").matcher(path);
            if (training.matches() && trainings.containsKey(Long.parseLong(training.group(1)))) {
                return trainings.get(Long.parseLong(training.group(1)));
            }
            if (path.equals("/User/PreCall")) {
                JsonObject o = new JsonObject();
                o.addProperty("is_maintenance", String.valueOf(maintenance));
                return o;
            }
            if (maintenance) {
                throw new Fail(503, "MAINTENANCE", "The server is being maintained.");
            }
            if (path.equals("/User/") || path.equals("/User")) {
                return register(body(ex, false));
            }
            if (path.equals("/User/UserID")) {
                Account account = authenticate(ex);
                if (!account.username.equalsIgnoreCase(query.getOrDefault("username", ""))) {
                    throw new Fail(403, "WRONG_USER", null);
                }
                String session = UUID.randomUUID().toString();
                ssoSessions.put(session, account.id);
                ex.getResponseHeaders().add("Set-Cookie", "BYSSO=" + session + "; Path=/");
                JsonObject o = new JsonObject();
                o.addProperty("userID", String.valueOf(account.id));
                return o;
            }
            if (path.equals("/User/PasswordRecovery")) {
                String username = JsonParser.parseString(body(ex, false)).getAsJsonObject().get("username").getAsString();
                if (findAccountOrNull(username) != null) {
                    passwordRecoveryRequests.add(username);
                }
                // The same answer for unknown addresses, so the endpoint does not reveal accounts.
                JsonObject o = new JsonObject();
                o.addProperty("sent", true);
                return o;
            }
            if (path.equals("/User/LegalDocuments")) {
                return legalData(null);
            }
            if (path.equals("/serverConfig")) {
                // The school servers the login screen offers to choose from; both are served here.
                JsonArray schools = new JsonArray();
                for (String name : new String[]{"Hill School", "Lake School"}) {
                    JsonObject school = new JsonObject();
                    school.addProperty("schoolName", name);
                    school.addProperty("url", "http://127.0.0.1:" + port);
                    schools.add(school);
                }
                return schools;
            }
            if (path.equals("/User/IAP/android/getUser")) {
                // Only verified purchases lead to an account, and none is verified here.
                return new JsonArray();
            }
            Matcher m = Pattern.compile("^/User/LearnGroup/joinCode/([^/]+)$").matcher(path);
            if (m.matches()) {
                authenticate(ex);
                LearnGroup group = learnGroup(m.group(1));
                JsonObject inner = new JsonObject();
                inner.addProperty("name", group.name);
                JsonObject o = new JsonObject();
                o.add("learngroup", inner);
                return o;
            }
            m = Pattern.compile("^/Sharing/createLessonSharingToken/(\\d+)$").matcher(path);
            if (m.matches()) {
                Account account = authenticate(ex);
                requireValidRole(account);
                long lessonCloudId = Long.parseLong(m.group(1));
                Rec lesson = records(account, "lesson").get(canonical(cloudKey(lessonCloudId)));
                if (lesson == null || lesson.deleted) {
                    throw new Fail(404, "LESSON_NOT_FOUND", null);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sharingTokens.put(token, new long[]{account.id, lessonCloudId});
                return "http://127.0.0.1:" + port + "/share/" + token;
            }
            m = USER_PATH.matcher(path);
            if (m.matches()) {
                Account account = authenticate(ex);
                if (account.id != Long.parseLong(m.group(1))) {
                    throw new Fail(403, "ACCESS_DENIED", null);
                }
                return userResource(ex, account, method, m.group(2), query);
            }
        }
        throw new Fail(404, "NOT_FOUND", null);
    }

    private Object userResource(HttpExchange ex, Account account, String method, String resource, Map<String, String> query) throws Exception {
        String r = resource.endsWith("/") ? resource.substring(0, resource.length() - 1) : resource;
        switch (r) {
            case "":
                return userJson(account);
            case "Legal":
                return legalData(account);
            case "LegalConfirmation": {
                account.confirmedLegalVersion = legalVersion;
                JsonObject o = new JsonObject();
                o.addProperty("current_legal_version", legalVersion);
                return o;
            }
            case "ActivitySignal":
                account.lastActivity = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
                return new JsonObject();
            case "RenameAnonymousUser":
                return rename(account, body(ex, true));
            case "Firebase":
                account.firebaseToken = body(ex, false);
                return new JsonObject();
            case "Firebase/delete":
                account.firebaseToken = null;
                return new JsonObject();
            case "ValidateUserAndCourses":
                requireValidRole(account);
                return new JsonObject();
            default:
                break;
        }
        requireValidRole(account);
        if (r.equals("Config/thin")) {
            JsonArray answer = new JsonArray();
            for (Rec rec : thin(account, "config", body(ex, false))) {
                JsonObject o = new JsonObject();
                o.add("config", rec.data);
                answer.add(o);
            }
            return answer;
        }
        if (r.equals("Config")) {
            for (JsonElement e : JsonParser.parseString(body(ex, false)).getAsJsonArray()) {
                JsonObject config = e.getAsJsonObject().getAsJsonObject("config");
                JsonObject key = new JsonObject();
                key.add("key", config.get("key"));
                Rec rec = new Rec();
                rec.key = key;
                rec.lastModified = config.get("lastModified").getAsLong();
                rec.data = config;
                store(account, "config", rec);
            }
            return new JsonArray();
        }
        if (r.equals("Glossary")) {
            long since = Long.parseLong(query.getOrDefault("since", "0"));
            JsonArray answer = new JsonArray();
            for (Rec rec : glossary.values()) {
                if (rec.lastModified > since) {
                    answer.add(gson.toJsonTree(rec));
                }
            }
            return answer;
        }
        if (r.equals("Sync/media/binary/thin")) {
            // the media records whose binaries the server holds and the device does not list
            Map<String, Rec> held = new HashMap<>();
            for (Map.Entry<String, Rec> e : records(account, "media").entrySet()) {
                if (account.binaries.containsKey(e.getValue().key.get("cloudID").getAsLong())) {
                    held.put(e.getKey(), e.getValue());
                }
            }
            JsonArray answer = new JsonArray();
            for (Rec rec : thin(held, body(ex, false))) {
                if (!rec.deleted) {
                    answer.add(gson.toJsonTree(rec));
                }
            }
            return answer;
        }
        Matcher binary = Pattern.compile("^Sync/media/(\\d+)/binary$").matcher(r);
        if (binary.matches()) {
            long cloudId = Long.parseLong(binary.group(1));
            if (method.equals("GET")) {
                byte[] bytes = account.binaries.get(cloudId);
                if (bytes == null) {
                    throw new Fail(404, "MEDIA_NOT_FOUND", null);
                }
                return bytes;
            }
            Rec media = records(account, "media").get(canonical(cloudKey(cloudId)));
            byte[] bytes = readAll(ex.getRequestBody());
            if (media == null) {
                throw new Fail(404, "MEDIA_NOT_FOUND", null);
            }
            // The app sends its stored file: encrypted by CryptoManager unless an attachment.
            if (bytes.length > 0) {
                account.binaries.put(cloudId, "ATTACHMENT".equals(media.data.getAsJsonObject().get("type").getAsString()) ? bytes : decrypt(bytes));
            }
            return new JsonObject();
        }
        Matcher m = Pattern.compile("^Sync/([A-Za-z]+)(/thin)?$").matcher(r);
        if (m.matches()) {
            if (m.group(2) != null) {
                JsonArray answer = new JsonArray();
                for (Rec rec : thin(account, m.group(1), body(ex, false))) {
                    answer.add(gson.toJsonTree(rec));
                }
                return answer;
            }
            return upload(account, m.group(1), body(ex, false));
        }
        switch (r) {
            case "IAP/android/verify":
                verificationRequests.add(body(ex, false));
                // No store can be asked here, so no purchase is verified and no right is granted.
                throw new Fail(402, "PURCHASE_NOT_VERIFIED", "The purchase could not be verified.");
            case "IAP/android/categories":
                return shopCategories;
            case "IAP/android/products":
                JsonArray products = shopProducts.get(Integer.parseInt(query.getOrDefault("categoryId", "-1")));
                return products == null ? new JsonArray() : products;
            case "LearnSlot/getAllLearnSlots":
                return account.learnSlots;
            case "LearnCoach/getLearnCoaches":
                return account.learnCoaches;
            case "UserSurvey":
                return surveyQuestions();
            case "UserSurvey/save":
                account.survey = JsonParser.parseString(body(ex, false)).getAsJsonObject();
                return new JsonObject();
            case "UserSurvey/hasUserSurvey":
                return new com.google.gson.JsonPrimitive(account.survey != null);
            case "DatabaseBackup":
                account.databaseBackup = readAll(ex.getRequestBody());
                return new JsonObject();
            default:
                break;
        }
        Matcher join = Pattern.compile("^LearnGroup/joinCode/([^/]+)$").matcher(r);
        if (join.matches() && method.equals("POST")) {
            if (!hasValidRole(account, "ROLE_STUDENT")) {
                throw new Fail(403, "NOT_A_STUDENT", "Only students can join a learn group.");
            }
            LearnGroup group = learnGroup(join.group(1));
            group.members.add(account.id);
            account.learnGroups.add(join.group(1));
            // The group reaches the member with the next sync: a lesson of its name in the exam category.
            for (Rec category : records(account, "category").values()) {
                JsonElement exam = category.data.getAsJsonObject().get("examCategory");
                if (!category.deleted && exam != null && exam.getAsBoolean()) {
                    JsonObject lesson = new JsonObject();
                    lesson.addProperty("name", group.name);
                    lesson.add("categoryCloudId", category.key.get("cloudID"));
                    lesson.addProperty("learnGroup_ref", group.id);
                    store(account, "lesson", newRec(nextId++, lesson));
                    break;
                }
            }
            return "Joined " + group.name;
        }
        throw new Fail(404, "NOT_FOUND", null);
    }

    // ------------------------------------------------------------------ accounts

    private Object register(String body) throws Fail {
        JsonObject user = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("user");
        String username = user.get("username").getAsString();
        String password = user.get("password").getAsString();
        if (username.trim().isEmpty() || password.isEmpty()) {
            throw new Fail(400, "INVALID_REGISTRATION", "E-mail address and password are required.");
        }
        if (findAccountOrNull(username) != null) {
            throw new Fail(409, "ACCOUNT_EXISTS", "An account with this e-mail address exists.");
        }
        Account account = new Account();
        account.id = nextId++;
        account.username = username;
        account.password = password;
        account.anonymous = username.endsWith(ANONYMOUS_DOMAIN);
        account.newsletter = user.has("newsletter") && user.get("newsletter").getAsBoolean();
        account.registeredBuildNumber = user.has("registeredBuildNumber") ? user.get("registeredBuildNumber").getAsString() : null;
        // The registration form has the user accept the current legal documents.
        account.confirmedLegalVersion = legalVersion;
        account.authorities.add(new Authority("ROLE_USER", null));
        accounts.put(account.id, account);
        JsonObject o = new JsonObject();
        o.add("user", userJson(account).getAsJsonObject("user"));
        return o;
    }

    private Object rename(Account account, String body) throws Fail {
        if (!account.anonymous) {
            throw new Fail(400, "NOT_ANONYMOUS", "Only an anonymous account can be renamed.");
        }
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        String username = o.get("username").getAsString();
        if (findAccountOrNull(username) != null) {
            throw new Fail(409, "ACCOUNT_EXISTS", "An account with this e-mail address exists.");
        }
        account.username = username;
        account.password = o.get("password").getAsString();
        account.anonymous = false;
        return new JsonObject();
    }

    private Account authenticate(HttpExchange ex) throws Fail {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher sso = Pattern.compile("(?:^|;\\s*)BYSSO=([^;]+)").matcher(cookie == null ? "" : cookie);
        if (sso.find() && ssoSessions.containsKey(sso.group(1))) {
            return accounts.get(ssoSessions.get(sso.group(1)));
        }
        if (header == null || !header.startsWith("Basic ")) {
            throw new Fail(401, "UNAUTHORIZED", null);
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        Account account = colon < 0 ? null : findAccountOrNull(credentials.substring(0, colon));
        if (account == null || !account.password.equals(credentials.substring(colon + 1))) {
            throw new Fail(401, "UNAUTHORIZED", null);
        }
        String device = ex.getRequestHeaders().getFirst("hardwareID");
        if (device != null && !account.devices.contains(device)) {
            if (account.devices.size() >= MAX_DEVICES) {
                throw new Fail(409, "MAX_DEVICES_COUNT_REACHED", null);
            }
            account.devices.add(device);
        }
        return account;
    }

    private Account findAccountOrNull(String username) {
        for (Account account : accounts.values()) {
            if (account.username.equalsIgnoreCase(username.trim())) {
                return account;
            }
        }
        return null;
    }

    Account findAccount(String username) {
        Account account = findAccountOrNull(username);
        if (account == null) {
            throw new IllegalArgumentException("No account " + username);
        }
        return account;
    }

    private static boolean hasValidRole(Account account, String role) {
        for (Authority authority : account.authorities) {
            if (authority.authority.equals(role)
                    && (authority.expirationDate == null || authority.expirationDate >= System.currentTimeMillis())) {
                return true;
            }
        }
        return false;
    }

    private static void requireValidRole(Account account) throws Fail {
        if (!hasValidRole(account, "ROLE_USER")) {
            throw new Fail(403, "ACCESS_DENIED", "Your access has expired.");
        }
    }

    private JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("username", account.username);
        user.addProperty("newsletter", account.newsletter);
        JsonArray authorities = new JsonArray();
        long featureId = 1;
        for (Authority authority : account.authorities) {
            JsonObject a = new JsonObject();
            a.addProperty("authority", authority.authority);
            a.addProperty("expirationDate", authority.expirationDate);
            JsonArray features = new JsonArray();
            for (String code : authority.features) {
                JsonObject f = new JsonObject();
                f.addProperty("id", featureId++);
                f.addProperty("featureCode", code);
                features.add(f);
            }
            a.add("features", features);
            authorities.add(a);
        }
        user.add("authorities", authorities);
        JsonObject o = new JsonObject();
        o.add("user", user);
        return o;
    }

    private JsonObject legalData(Account account) {
        JsonObject o = new JsonObject();
        o.add("termsAndConditions", legalDocument("Terms and conditions"));
        o.add("privacyPolicy", legalDocument("Privacy policy"));
        o.add("withdrawalPolicy", legalDocument("Withdrawal policy"));
        o.addProperty("current_legal_version", legalVersion);
        if (account != null) {
            o.addProperty("confirmed", account.confirmedLegalVersion >= legalVersion);
        }
        return o;
    }

    private JsonObject legalDocument(String title) {
        JsonObject o = new JsonObject();
        o.addProperty("de", "<html><body><h1>" + title + "</h1><p>Version " + legalVersion + " (de)</p></body></html>");
        o.addProperty("en", "<html><body><h1>" + title + "</h1><p>Version " + legalVersion + " (en)</p></body></html>");
        return o;
    }

    private LearnGroup learnGroup(String code) throws Fail {
        LearnGroup group = learnGroups.get(code);
        if (group == null) {
            throw new Fail(404, "LEARN_GROUP_NOT_FOUND", "No learn group has this code.");
        }
        return group;
    }

    private static JsonObject surveyQuestions() {
        JsonObject subjects = new JsonObject();
        subjects.addProperty("languages", 1);
        subjects.addProperty("sciences", 2);
        subjects.addProperty("history", 3);
        JsonObject o = new JsonObject();
        o.add("subjects", subjects);
        return o;
    }

    // ------------------------------------------------------------------ sync

    private Map<String, Rec> records(Account account, String type) {
        return account.data.computeIfAbsent(type, t -> new HashMap<>());
    }

    /** A record of the cloud id with the data, modified now. */
    private static Rec newRec(long cloudId, JsonElement data) {
        Rec rec = new Rec();
        rec.key = cloudKey(cloudId);
        rec.lastModified = System.currentTimeMillis();
        rec.data = data;
        return rec;
    }

    private static JsonObject cloudKey(long cloudId) {
        JsonObject key = new JsonObject();
        key.addProperty("cloudID", cloudId);
        return key;
    }

    /**
     * The key fields sorted by name, e.g. "card_ref=7;method_ref=1;".
     */
    private static String canonical(JsonObject key) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : new TreeMap<>(key.asMap()).entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue().isJsonNull() ? "null" : e.getValue().getAsString()).append(';');
        }
        return s.toString();
    }

    /**
     * Keeps the newer state: a record older than the stored one is ignored.
     */
    private void store(Account account, String type, Rec rec) {
        Map<String, Rec> map = records(account, type);
        String key = canonical(rec.key);
        Rec old = map.get(key);
        if (old == null || old.lastModified <= rec.lastModified) {
            map.put(key, rec);
        }
    }

    /**
     * Stores the uploaded records; records without key.cloudID get a new cloud id. A deletion
     * (no data) keeps the stored record's data; one of a record never stored is dropped.
     */
    private JsonArray upload(Account account, String type, String body) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Rec rec = new Rec();
            rec.key = o.has("key") ? o.getAsJsonObject("key") : new JsonObject();
            if (rec.key.size() == 0) {
                rec.key = cloudKey(nextId++);
            }
            rec.lastModified = o.get("lastModified").getAsLong();
            rec.deleted = o.has("deleted") && o.get("deleted").getAsBoolean();
            rec.data = o.get("data");
            Rec old = records(account, type).get(canonical(rec.key));
            if (rec.data == null || rec.data.isJsonNull()) {
                if (old == null) {
                    continue;
                }
                rec.data = old.data;
            }
            store(account, type, rec);
            if (o.has("localID") && !o.get("localID").isJsonNull() && rec.key.has("cloudID")) {
                JsonObject ids = new JsonObject();
                ids.add("localID", o.get("localID"));
                ids.add("cloudID", rec.key.get("cloudID"));
                answer.add(ids);
            }
        }
        return answer;
    }

    /**
     * Compares the device's thin list [{"type":{key fields..., "lastModified"}}] with the stored
     * records and returns those the device lacks (unless deleted) or holds in an older state.
     * The prediction tables name the modification "lastChanged".
     */
    private List<Rec> thin(Account account, String type, String body) {
        return thin(records(account, type), body);
    }

    private static List<Rec> thin(Map<String, Rec> records, String body) {
        Map<String, Long> device = new HashMap<>();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonObject fields = entry.getValue().getAsJsonObject().deepCopy();
                JsonElement lastModified = fields.has("lastModified") ? fields.remove("lastModified") : fields.remove("lastChanged");
                device.put(canonical(fields), lastModified == null || lastModified.isJsonNull() ? 0 : lastModified.getAsLong());
            }
        }
        List<Rec> answer = new ArrayList<>();
        for (Map.Entry<String, Rec> entry : records.entrySet()) {
            Long known = device.get(entry.getKey());
            Rec rec = entry.getValue();
            if (known == null ? !rec.deleted : known < rec.lastModified) {
                answer.add(rec);
            }
        }
        return answer;
    }

    // ------------------------------------------------------------------ bodies

    /**
     * The request body as text: gunzipped when the request says gzip, decrypted first when the
     * endpoint takes an encrypted body.
     */
    private static String body(HttpExchange ex, boolean encrypted) throws IOException, GeneralSecurityException {
        byte[] bytes = readAll(ex.getRequestBody());
        if (encrypted) {
            bytes = decrypt(bytes);
        }
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            bytes = readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] decrypt(byte[] bytes) throws GeneralSecurityException {
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(KEY_HEX.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(bytes, 0, 16));
        return cipher.doFinal(bytes, 16, bytes.length - 16);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
