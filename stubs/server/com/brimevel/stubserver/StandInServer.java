package com.brimevel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for the maker's platform server. It is not that server: one small program on the
 * loopback interface with in-memory state, answering each service the app calls
 * ({@code /app?service=<name>&...} and {@code /pilot?service=<name>}) with replies computed from the
 * requests: device check, accounts (createAccount, logIn, attachToInstitution), competition
 * (competitorRegister, sendCompetitorResult), profiles and results (addPerson, updatePerson,
 * addResult, addTrophy, synchroResults), resources (getResources: tables.json and the files under
 * its files folder, also served by path), push token, and a shop page ({@code /shop}).
 *
 * Licence and purchase checks stay in force: it grants no subscription (subscriptionState is
 * always "KO"), accepts no activation, promo or renewal code, confirms no purchase. A device it
 * does not know gets the visit mode with a trial of {@value #TRIAL_DAYS} days from its first check.
 * It knows a device per serial number and app (each app's requests carry its package as "app"),
 * and a competitor's registration only in the requests that name its competition (competitionId),
 * which the competition app's alone do.
 *
 * Run: {@code java com.brimevel.stubserver.StandInServer [port] [filesDir]} (default 8765 and
 * src/main/assets; org.json must be on the class path, e.g. Robolectric's android-all jar), and
 * point the app at it with {@code -Dbrimevel.server=http://127.0.0.1:<port>/}.
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 8765;
    public static final int TRIAL_DAYS = 14;
    /** The contest's days, three rounds each (39 points a day at most, 390 in all). */
    public static final int COMPETITION_DAYS = 10;

    private final HttpServer server;
    private final File filesDir;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Device> devices = new HashMap<>();
    private final Map<Integer, UserAccount> accounts = new LinkedHashMap<>();
    /** Competitors by account code. */
    private final Map<String, Competitor> competitors = new LinkedHashMap<>();
    private final Map<String, JSONObject> persons = new HashMap<>();
    private final List<JSONObject> results = new ArrayList<>();
    private final List<String> recordedRequests = new ArrayList<>();
    private int nextId = 1;
    private final String competitionBegin;
    private final String competitionEnd;

    /** A device as one app knows it: its serial number and the app (package) asking. */
    static class Device {
        String serial, serialGenerated, random, beginDate, endDate, token, lang = "fr";
        int userId = -1;
    }

    static class UserAccount {
        int id;
        String email, password, pseudo, firstname, lastname, institution, institutionType, code;
    }

    static class Competitor {
        int id;
        String code, serial, lang, jsonResult = "";
        int competitionId, totalPoints, roundsPlayed;
        UserAccount account;
    }

    public StandInServer(int port, File filesDir) throws IOException {
        this.filesDir = filesDir;
        competitionBegin = day(0);
        competitionEnd = day(COMPETITION_DAYS - 1);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on the port given (0: any free port). */
    public static StandInServer start(int port, File filesDir) throws IOException {
        StandInServer s = new StandInServer(port, filesDir);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The root URL of this server, e.g. http://127.0.0.1:8765/ */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File files = new File(args.length > 1 ? args[1] : "src/main/assets");
        StandInServer s = start(port, files);
        System.out.println("Stand-in server listening on " + s.getRootUrl() + " (files from " + files + ")");
    }

    // region HTTP
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> p = parseQuery(exchange.getRequestURI().getRawQuery());
            JSONObject body = null;
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            }
            String service = p.get("service");
            if (path.equals("/shop")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body>Stand-in shop: no subscription is sold here.</body></html>");
            } else if (service != null && (path.equals("/app") || path.equals("/pilot"))) {
                JSONObject reply;
                synchronized (this) {
                    reply = answer(service, p, body);
                }
                send(exchange, 200, "application/json; charset=utf-8", reply.toString());
            } else {
                serveFile(exchange, path);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 200, "application/json; charset=utf-8", error("badRequest").toString());
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(filesDir, path.replaceFirst("^/+", ""));
        boolean inside = file.getCanonicalPath().startsWith(filesDir.getCanonicalPath());
        if (!inside || !file.isFile()) {
            send(exchange, 404, "application/json; charset=utf-8", error("notFound").toString());
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value).trim());
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    // endregion

    // region services
    private JSONObject answer(String service, Map<String, String> p, JSONObject body) throws JSONException {
        switch (service) {
            case "checkAndSetDevice": return checkAndSetDevice(p);
            case "activateSubscription": return deviceState(device(p), p);
            case "createAccount": return createAccount(p);
            case "logIn": return logIn(p);
            case "attachToInstitution": return attachToInstitution(p);
            case "competitorRegister": return competitorRegister(p);
            case "sendCompetitorResult": return sendCompetitorResult(body);
            // No activation, promo or renewal code exists here, and no purchase is confirmed.
            case "consumeCode":
            case "getInAppPromo":
            case "renewCode": return error("invalidCode");
            case "inAppPaymentConfirmation": return error("invalidPurchase");
            case "retrieveCode":
            case "subscription": recordedRequests.add(service + " " + p.get("email")); return status("OK");
            case "sendRegistrationToken": device(p).token = Boolean.parseBoolean(p.get("delete")) ? null : p.get("token"); return status("OK");
            case "addPerson": return addPerson(p, body);
            case "updatePerson": return updatePerson(p, body);
            case "addResult": return addResult(p);
            case "addTrophy": results.add(merge(p, body)); return status("OK");
            case "startOnlineGame": return error("noOnlineGame");
            case "synchroResults": return synchroResults(body);
            case "getResources": return getResources(p);
            default: return error("unknownService");
        }
    }

    private JSONObject checkAndSetDevice(Map<String, String> p) throws JSONException {
        Device device = device(p);
        if (!p.getOrDefault("lang", "").isEmpty()) device.lang = p.get("lang");
        JSONObject reply = deviceState(device, p);
        Competitor competitor = competitorOf(p);
        reply.put("deviceIsValid", device.userId != -1 || competitor != null);
        reply.put("serialNumberGenerated", device.serialGenerated);
        reply.put("random", device.random);
        return reply;
    }

    /** The device's account and (never granted) subscription state; a competitor's for the competition the request names. */
    private JSONObject deviceState(Device device, Map<String, String> p) throws JSONException {
        JSONObject reply = new JSONObject();
        UserAccount account = accounts.get(device.userId);
        if (account != null) putAccount(reply, account);
        Competitor competitor = competitorOf(p);
        if (competitor != null) {
            reply.put("code", competitor.code);
            reply.put("mode", "subscription");
            reply.put("beginDate", competitionBegin);
            reply.put("endDate", competitionEnd);
        } else {
            reply.put("mode", "visit");
            reply.put("beginDate", device.beginDate);
            reply.put("endDate", device.endDate);
        }
        reply.put("subscriptionState", "KO");
        return reply;
    }

    private JSONObject createAccount(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email", "");
        if (email.isEmpty() || p.getOrDefault("password", "").isEmpty()) return error("accountCreationFailed");
        for (UserAccount a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email)) return error("duplicateEmail");
            if (!p.getOrDefault("pseudo", "").isEmpty() && p.get("pseudo").equalsIgnoreCase(a.pseudo)) return error("duplicatePseudo");
            if (!p.getOrDefault("institution", "").isEmpty() && p.get("institution").equalsIgnoreCase(a.institution)) {
                return error("duplicateInstitutionName");
            }
        }
        UserAccount a = new UserAccount();
        a.id = nextId++;
        a.email = email;
        a.password = p.get("password");
        a.pseudo = p.getOrDefault("pseudo", "");
        a.firstname = p.getOrDefault("firstname", "");
        a.lastname = p.getOrDefault("lastname", "");
        a.institution = p.getOrDefault("institution", "");
        a.institutionType = p.getOrDefault("institutionType", "").isEmpty() ? "HOME" : p.get("institutionType");
        a.code = newCode();
        accounts.put(a.id, a);
        return attach(p, a);
    }

    private JSONObject logIn(Map<String, String> p) throws JSONException {
        for (UserAccount a : accounts.values()) {
            if (a.email.equalsIgnoreCase(p.getOrDefault("email", ""))) {
                return a.password.equals(p.get("password")) ? attach(p, a) : error("wrongPassword");
            }
        }
        return error("userNotFound");
    }

    private JSONObject attachToInstitution(Map<String, String> p) throws JSONException {
        for (UserAccount a : accounts.values()) {
            if (!a.institution.isEmpty() && a.institution.equalsIgnoreCase(p.getOrDefault("institution", ""))) {
                return a.password.equals(p.get("password")) ? attach(p, a) : error("wrongPassword");
            }
        }
        return error("userNotFound");
    }

    /** Binds the requesting device to the account; the reply is the account and the device's state. */
    private JSONObject attach(Map<String, String> p, UserAccount a) throws JSONException {
        Device device = device(p);
        device.userId = a.id;
        JSONObject reply = deviceState(device, p);
        putAccount(reply, a);
        return reply;
    }

    private JSONObject competitorRegister(Map<String, String> p) throws JSONException {
        String code = p.getOrDefault("code", "");
        UserAccount account = null;
        for (UserAccount a : accounts.values()) {
            if (a.code.equalsIgnoreCase(code)) account = a;
        }
        if (account == null) return error("invalidCode");
        String serial = p.getOrDefault("serialNumber", "");
        Competitor c = competitors.get(account.code);
        if (c != null && !c.serial.equals(serial)) return error("alreadyUsedCode");
        if (c == null) {
            c = new Competitor();
            c.id = nextId++;
            c.code = account.code;
            c.serial = serial;
            c.account = account;
            competitors.put(c.code, c);
        }
        c.competitionId = Integer.parseInt(p.getOrDefault("competitionId", "0"));
        // the device's language, as its apps report it (the registration names no app)
        c.lang = "fr";
        for (Device d : devices.values()) {
            if (d.serial.equals(serial)) c.lang = d.lang;
        }
        JSONObject competitor = new JSONObject()
                .put("app", "HOME".equals(account.institutionType) ? "COMPETITION_PAPY" : "COMPETITION_EHPAD")
                .put("beginDate", competitionBegin)
                .put("endDate", competitionEnd)
                .put("endOpenPlayDate", day(COMPETITION_DAYS))
                .put("excludeWeekEnd", "N")
                .put("lang", c.lang)
                .put("code", c.code)
                .put("id", c.id)
                .put("competitionId", c.competitionId)
                .put("competitionName", "Competition " + c.competitionId)
                .put("institution", account.institution)
                .put("institutionType", account.institutionType)
                .put("jsonResult", c.jsonResult)
                .put("subscriptionValid", false);
        return new JSONObject().put("competitor", competitor);
    }

    private JSONObject sendCompetitorResult(JSONObject body) throws JSONException {
        if (body == null) return error("badRequest");
        Competitor c = competitors.get(body.optString("code"));
        if (c == null) return error("invalidCode");
        c.totalPoints = Integer.parseInt(body.optString("totalPoints", "0"));
        c.roundsPlayed = Integer.parseInt(body.optString("roundsPlayed", "0"));
        JSONObject results = body.optJSONObject("jsonResult");
        c.jsonResult = results == null ? "" : results.toString();
        List<Competitor> ranking = new ArrayList<>(competitors.values());
        ranking.sort((a, b) -> b.totalPoints != a.totalPoints ? b.totalPoints - a.totalPoints : b.roundsPlayed - a.roundsPlayed);
        JSONArray rank = new JSONArray();
        for (Competitor r : ranking) {
            rank.put(new JSONObject()
                    .put("id", r.id)
                    .put("app", "HOME".equals(r.account.institutionType) ? "COMPETITION_PAPY" : "COMPETITION_EHPAD")
                    .put("institutionType", r.account.institutionType)
                    .put("institutionName", r.account.institution.isEmpty() ? r.account.pseudo : r.account.institution)
                    .put("lang", r.lang)
                    .put("totalPoints", r.totalPoints)
                    .put("roundsPlayed", r.roundsPlayed));
        }
        return new JSONObject().put("bonus", 0).put("synchroDataDate", now()).put("rank", rank);
    }

    /** A new person gets a serverId; the same name, first name and birth date again from one device is a duplicate. */
    private JSONObject addPerson(Map<String, String> p, JSONObject body) throws JSONException {
        JSONObject person = merge(p, body);
        for (JSONObject known : persons.values()) {
            boolean same = true;
            for (String key : new String[]{"serialNumber", "name", "firstname", "birthdate"}) {
                same &= known.optString(key).equalsIgnoreCase(person.optString(key));
            }
            if (same) return new JSONObject().put("serverId", "duplicatePerson");
        }
        String serverId = String.valueOf(nextId++);
        persons.put(serverId, person.put("serverId", serverId));
        return new JSONObject().put("serverId", serverId);
    }

    private JSONObject addResult(Map<String, String> p) throws JSONException {
        JSONObject result = merge(p, null).put("id", nextId++);
        results.add(result);
        return new JSONObject().put("gameResult", result);
    }

    /** Keeps the results sent in one batch ({"results": [...]}). */
    private JSONObject synchroResults(JSONObject body) throws JSONException {
        JSONArray sent = body == null ? null : body.optJSONArray("results");
        if (sent == null) return error("badRequest");
        for (int i = 0; i < sent.length(); i++) results.add(sent.getJSONObject(i).put("serverResultId", nextId++));
        return new JSONObject().put("received", sent.length()).put("synchroDataDate", now());
    }

    private JSONObject updatePerson(Map<String, String> p, JSONObject body) throws JSONException {
        JSONObject person = persons.get(p.getOrDefault("serverId", body == null ? "" : body.optString("serverId")));
        if (person == null) return error("unknownPerson");
        JSONObject update = merge(p, body);
        copy(update, person);
        return status("OK");
    }

    /**
     * The app's resources from the files root: step 0 the question tables of tables.json
     * ({"<table>": [rows]}, none when absent), step 1 every file with its type (by folder: audios 1,
     * images 2, cards 3, questionsAudios 4; 0 elsewhere) and its URL here.
     */
    private JSONObject getResources(Map<String, String> p) throws JSONException {
        if ("0".equals(p.getOrDefault("step", "0"))) {
            File tables = new File(filesDir, "tables.json");
            try {
                String text = tables.isFile() ? new String(Files.readAllBytes(tables.toPath()), StandardCharsets.UTF_8) : "{}";
                return new JSONObject().put("tables", new JSONObject(text));
            } catch (IOException e) {
                return error("serverDown");
            }
        }
        JSONArray files = new JSONArray();
        listFiles(filesDir, "", files);
        JSONArray described = new JSONArray();
        List<String> typeFolders = java.util.Arrays.asList("", "audios", "images", "cards", "questionsAudios");
        for (int i = 0; i < files.length(); i++) {
            String path = files.getString(i);
            if (path.equals("tables.json")) continue;
            int type = Math.max(0, typeFolders.indexOf(path.contains("/") ? path.substring(0, path.indexOf('/')) : ""));
            described.put(new JSONObject().put("type", type).put("name", path).put("url", getRootUrl() + path));
        }
        return new JSONObject().put("files", described).put("synchroResDate", now());
    }

    private static void listFiles(File dir, String prefix, JSONArray out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) listFiles(f, prefix + f.getName() + "/", out);
            else out.put(prefix + f.getName());
        }
    }
    // endregion

    // region helpers
    /** The device of a request, by its serial number and app: a registration in one app holds for that app alone. */
    private Device device(Map<String, String> p) {
        String key = p.getOrDefault("serialNumber", "") + " " + p.getOrDefault("app", "");
        Device d = devices.get(key);
        if (d == null) {
            d = new Device();
            d.serial = p.getOrDefault("serialNumber", "");
            d.serialGenerated = "SN" + (100000 + nextId++);
            d.random = Long.toHexString(random.nextLong());
            d.beginDate = day(0);
            d.endDate = day(TRIAL_DAYS);
            devices.put(key, d);
        }
        return d;
    }

    /** The competitor registered from the request's device for the competition it names (the competition app's requests name one). */
    private Competitor competitorOf(Map<String, String> p) {
        for (Competitor c : competitors.values()) {
            if (c.serial.equals(p.getOrDefault("serialNumber", "")) && String.valueOf(c.competitionId).equals(p.get("competitionId"))) return c;
        }
        return null;
    }

    private String newCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
            boolean used = false;
            for (UserAccount a : accounts.values()) used |= a.code.contentEquals(code);
            if (!used) return code.toString();
        }
    }

    private static void putAccount(JSONObject reply, UserAccount a) throws JSONException {
        reply.put("userId", a.id).put("code", a.code).put("email", a.email).put("pseudo", a.pseudo)
                .put("institution", a.institution).put("institutionType", a.institutionType);
    }

    private static JSONObject merge(Map<String, String> p, JSONObject body) throws JSONException {
        JSONObject merged = body == null ? new JSONObject() : new JSONObject(body.toString());
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("service")) merged.put(e.getKey(), e.getValue());
        }
        return merged;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }

    private static JSONObject error(String error) {
        try {
            return new JSONObject().put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
    // endregion
}
