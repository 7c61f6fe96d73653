// Stand-in for the app's backend (can't be had here): a small HTTP server for the /application/... endpoints, written from the app's own callers.
package apps.android.ctk.stubs;

import apps.android.ctk.stubs.Model.Event;
import apps.android.ctk.stubs.Model.Msg;
import apps.android.ctk.stubs.Model.Photo;
import apps.android.ctk.stubs.Model.Rel;
import apps.android.ctk.stubs.Model.Token;
import apps.android.ctk.stubs.Model.Tx;
import apps.android.ctk.stubs.Model.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * The app's REST server (APIClient, UploadService's photo upload, the payment page) on 127.0.0.1.
 * Its state is seeded from seed.json and lives in memory; every answer is computed from it. The
 * token travels as "Authorization: Bearer"; errors of the app's 401 handling come as {"error":...}.
 */
public class Backend {
    public static final String KIEMELES = "C_Func.kiemeles", ELEJERE = "C_Func.elejere", VIP = "C_Func.vip_szektor", TEL = "C_Func.tel_kiadas";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;
    private long seq = 1;

    public JsonObject seed, config, forms, blackFriday;
    public JsonArray boostDefs, offers, promos;
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final List<Msg> messages = new ArrayList<>();
    public final List<Rel> likes = new ArrayList<>(), dates = new ArrayList<>(), favorites = new ArrayList<>(),
            blocks = new ArrayList<>(), fotoKeresek = new ArrayList<>(), phoneAsks = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();
    public final List<Tx> transactions = new ArrayList<>();
    public final Map<String, Token> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    /** Uploaded images by served file name. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** What the server was told: "uid: text" reports, feedback bodies, reset e-mails, viewed notification types, registration conversions. */
    public final List<String> reports = new ArrayList<>(), feedbacks = new ArrayList<>(), resetMails = new ArrayList<>(),
            notificationStats = new ArrayList<>(), conversions = new ArrayList<>();
    /** The billing page's switch: transactions stay unpaid unless a test sets it. */
    public volatile boolean paid;
    /** The server's demand for a newer app (the app's requests carry no version): while set, every /application/ call answers 401 VERSION_CHANGE. */
    public volatile boolean updateRequired;
    /** Page types whose list changed on the server: the next profil/listdyna of such a type answers 401 REFRESH_PAGE, once. */
    public final java.util.Set<String> staleLists = java.util.concurrent.ConcurrentHashMap.newKeySet();
    public long tokenMillis;
    private final Map<String, byte[]> pngCache = new HashMap<>();
    /** Image names handed out in answers; only these (and uploads) are served. */
    private final java.util.Set<String> handedOut = new java.util.HashSet<>();

    /** Binds 127.0.0.1 on a free port, seeded from seed.json. */
    public static Backend start() {
        System.setProperty("java.awt.headless", "true");
        try {
            Backend b = new Backend();
            b.load(readSeed());
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            b.server.createContext("/", b::handle);
            b.executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "CTK-Backend");
                t.setDaemon(true);
                return t;
            });
            b.server.setExecutor(b.executor);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The member with this e-mail (a deleted profile's e-mail may be registered again). */
    public User user(String email) {
        return users.values().stream().filter(u -> email.equalsIgnoreCase(u.email) && !u.status.equals("DELETED")).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- seed

    /** -Dctk.backend.seed, else stubs/backend/seed.json under the working directory, else /seed.json on the class path. */
    private static JsonObject readSeed() throws IOException {
        Path p = Paths.get(System.getProperty("ctk.backend.seed", "stubs/backend/seed.json"));
        if (Files.exists(p)) {
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        }
        InputStream in = Backend.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found: " + p.toAbsolutePath());
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void load(JsonObject s) {
        seed = s;
        config = s.getAsJsonObject("config");
        blackFriday = s.getAsJsonObject("blackFriday");
        forms = s.getAsJsonObject("forms");
        boostDefs = s.getAsJsonArray("boosts");
        offers = s.getAsJsonArray("offers");
        promos = s.getAsJsonArray("promos");
        tokenMillis = config.get("tokenMinutes").getAsLong() * 60000L;
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = gson.fromJson(o, User.class);
            u.lastVisit = u.regDate;
            u.flags.put("app_rating", false);
            String color = o.has("photoColor") ? str(o, "photoColor").substring(1) : "9E9E9E";
            for (JsonElement v : o.getAsJsonArray("photoVisibility"))
                addPhoto(u, "c" + color + "-" + u.uid + "-" + (u.photos.size() + 1) + ".png").visibility = v.getAsInt();
            users.put(u.uid, u);
        }
        for (JsonElement e : s.getAsJsonArray("messages")) {
            Msg x = gson.fromJson(e, Msg.class);
            x.id = seq++;
            messages.add(x);
        }
        Map.of("likes", likes, "dates", dates, "favorites", favorites, "blocks", blocks)
                .forEach((k, l) -> s.getAsJsonArray(k).forEach(e -> l.add(gson.fromJson(e, Rel.class))));
        for (JsonElement e : s.getAsJsonArray("events")) {
            Event x = gson.fromJson(e, Event.class);
            x.id = seq++;
            events.add(x);
        }
        for (JsonElement e : s.getAsJsonArray("notifications")) {
            JsonObject o = e.getAsJsonObject();
            notify(users.get(o.get("uid").getAsLong()), str(o, "type"), str(o, "title"), str(o, "text"), users.get(o.get("from").getAsLong()));
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** An error answer: HTTP code and the "error" value the app's AlertHandlerCallBack reads. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String error) {
            super(error);
            this.code = code;
        }
    }

    /** A non-JSON answer (HTML page, image). */
    static final class Reply {
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    final class Req {
        final String method, path;
        final Map<String, List<String>> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final HttpExchange ex;
        Token tok;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else form(new String(body, StandardCharsets.UTF_8));
        }

        private void form(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2, next = indexOf(body, sep, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file != null) {
                    files.put(name, data);
                    fileNames.put(name, file);
                } else if (name != null) {
                    p.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        String s(String k) {
            List<String> v = p.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null ? def : v;
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k, "0").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean b(String k) {
            return "true".equalsIgnoreCase(s(k));
        }

        String bearer() {
            String a = ex.getRequestHeaders().getFirst("Authorization");
            return a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) {
        int code = 200;
        Object out;
        Req r = null;
        try {
            r = new Req(ex);
            synchronized (this) {
                out = route(r);
            }
        } catch (Fail f) {
            code = f.code;
            out = m("error", f.getMessage());
        } catch (Exception e) {
            code = 500;
            out = m("error", String.valueOf(e));
        }
        try {
            String type = "application/json; charset=utf-8";
            byte[] body;
            if (out instanceof Reply) {
                type = ((Reply) out).type;
                body = ((Reply) out).body;
            } else if (out instanceof String || out instanceof Boolean) {
                type = "text/plain; charset=utf-8";
                body = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            } else {
                body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            if (r != null && r.tok != null && code == 200) ex.getResponseHeaders().add("Set-Cookie", "CTKSESSION=" + r.tok.session + "; Path=/");
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    /** The logged-in user of the request, or 401 ATKN_NOT_FOUND for a missing, unknown or expired token. */
    private User auth(Req r) {
        User u = optAuth(r);
        if (u == null) throw new Fail(401, "ATKN_NOT_FOUND");
        return u;
    }

    private User optAuth(Req r) {
        Token t = r.bearer() == null ? null : tokens.get(r.bearer());
        if (t == null) return null;
        if (t.expires < java.time.Instant.now().toEpochMilli()) {
            tokens.remove(t.access);
            return null;
        }
        r.tok = t;
        return users.get(t.uid);
    }

    private Token issue(Req r, User u) {
        Token t = new Token();
        t.access = UUID.randomUUID().toString();
        t.refresh = UUID.randomUUID().toString();
        t.session = UUID.randomUUID().toString().replace("-", "");
        t.uid = u.uid;
        t.expires = java.time.Instant.now().toEpochMilli() + tokenMillis;
        tokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        u.lastVisit = now();
        r.tok = t;
        return t;
    }

    private void revoke(long uid) {
        tokens.values().removeIf(t -> t.uid == uid);
        refreshTokens.values().removeIf(t -> t.uid == uid);
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) throws IOException {
        if (r.path.startsWith("/img/")) return image(r.path.substring(5));
        if (!r.path.startsWith("/application/")) throw new Fail(404, "NOT_FOUND");
        if (updateRequired) throw new Fail(401, "VERSION_CHANGE");
        String p = r.path.substring("/application/".length());
        boolean post = r.method.equals("POST");
        switch (p) {
            case "gentoken": return gentoken(r);
            case "fblogin": return fblogin(r);
            case "reftoken": return reftoken(r);
            case "getCookie": return cookie(r);
            case "registration":
                if (!r.s("formType", "").startsWith("reg")) throw new Fail(404, "NOT_FOUND");
                return form(r.s("formType"), optAuth(r));
            case "registration/save": return registrationSave(r);
            case "registration/loginhelper": return loginHelper(r);
            case "resetpw": return resetPw(r);
            case "payment": return post ? payment(r) : tranzakcio(r);
            case "payment/finish": return html("Fizetés vége", "<p>A tranzakció (" + esc(r.s("trid", "")) + ") lezárult.</p>");
            case "gallery/upload": return upload(r, auth(r));
            case "logout": // also for a token already revoked (e.g. right after profil/delete)
                Token t = r.bearer() == null ? null : tokens.remove(r.bearer());
                if (t != null && users.containsKey(t.uid)) users.get(t.uid).online = false;
                if (t != null) refreshTokens.remove(t.refresh);
                return true;
            default:
        }
        User me = auth(r);
        if (p.startsWith("search/")) return search(r, me, p.substring(7));
        switch (p) {
            case "setstatus": me.online = "online".equals(r.s("status")) || "1".equals(r.s("status")); return ok("");
            case "setflag": me.flags.put(r.s("flagkey", ""), false); return "";
            case "savetid": transactions.stream().filter(t -> t.uid == me.uid && String.valueOf(t.id).equals(r.s("tid"))).forEach(t -> t.reported = true); return "";
            case "logSentReg": conversions.add(r.s("theUid") + ":" + r.s("convValue") + ":" + r.s("actReferal")); return ok("");
            case "feedback": feedbacks.add(me.uid + ": " + r.s("body", "")); return "";
            case "notification": return notifications(me);
            case "notification/savestats": notificationStats.add(r.s("type", "")); return "";
            case "dashboard": return dashboard(me);
            case "alert": return alert(me);
            case "promo": return promo(me, r.l("promoId"));
            case "edit": return form(r.s("formType", ""), me);
            case "profile/save": return profileSave(me, r.s("myForm", "{}"));
            case "settings/notifications": return post ? "set".equals(r.s("action")) && notiSave(me, r.s("settings", "{}")) : form("noti_" + r.s("type", "app"), me);
            case "profil/myprofil": return profil(me, me, false);
            case "profil/profil": return profilAction(r, me);
            case "profil/listdyna": if (staleLists.remove(r.s("pageType", ""))) throw new Fail(401, "REFRESH_PAGE");
                return listDyna(me, r.s("pageType", ""), r.l("userId"));
            case "profil/report": return report(me, r);
            case "profil/sendFotoKerelem": return fotoKerelem(me, users.get(r.l("viewedUserId")));
            case "profil/delete": me.status = "DELETED"; feedbacks.add(me.uid + ": profil törlése: " + r.s("message", "")); revoke(me.uid); return ok("");
            case "profil/savefullreg": me.fullReg = true; return "";
            case "offer": return ivOffer(me, r.l("offerId"), r.b("offer"));
            case "forward/offer": return offerList(me, r.l(r.p.containsKey("rOfferId") ? "rOfferId" : r.p.containsKey("dOfferId") ? "dOfferId" : "aOfferId"));
            case "photolist": return photoList(me, users.get(r.l("userId")));
            case "myphotolist": return photoList(me, me);
            case "gallery/deletephoto": return deletePhoto(me, r.l("imageId"));
            case "msg/income": case "msg/sent": case "msg/noanswered": case "msg/helpdesk": return msgList(me, p.substring(4), (int) r.l("page"));
            case "msg/delete": for (String id : r.p.getOrDefault("userlist", List.of())) me.hiddenChats.put(Long.parseLong(id), lastMsgId(me.uid, Long.parseLong(id))); return ok("");
            case "msg/chat": return chatGet(r, me);
            case "msg/chat/add": return chatAdd(r, me);
            case "msg/chat/photo": return chatPhoto(r, me);
            case "msg/events": return eventList(me, r.s("filter"), (int) r.l("page"));
            case "msg/events/seen": events.stream().filter(e -> e.owner == me.uid).forEach(e -> e.seen = true); return true;
            case "palackposta": return post ? palackSend(me, r.l("ktid"), r.s("pmsg", "")) : m("korleveltype", me.palackType, "message", me.palackMsg);
            case "boostList": return r.s("action") == null ? boostList(me) : "order".equals(r.s("action")) ? order(me, r.s("order", "")) : boostInfo(me, r.s("order", ""));
            case "askphone": return post ? askPhoneAnswer(me, r.b("accept"), r.l("id")) : askPhone(me, users.get(r.l("uid")));
            case "mysubscription": return mySub(r, me);
            case "subList": return subList(me, r.s("cta"));
            case "kredit": return kreditList(me, r.s("order"));
            case "link/checklogin": return linkCheckLogin(r, me);
            case "link/msg": linkCheck(r, me); return linkMsg(me, r.l("readMessageId"));
            case "link/profil": linkCheck(r, me); return linkProfil(r, me);
            case "link/teszt": linkCheck(r, me); return profil(me, existing(r.l(r.p.containsKey("alid") ? "alid" : "qlid")), false);
            case "link/ajanlo": linkCheck(r, me); return offerList(me, r.l(r.p.containsKey("groupNewId") ? "groupNewId" : "theShowOffersId"));
            default: throw new Fail(404, "NOT_FOUND");
        }
    }

    // ---------------------------------------------------------------- account

    private Object gentoken(Req r) {
        User u = user(r.s("username", "").trim());
        if (u == null || u.helpdesk || !u.password.equals(r.s("password"))) throw new Fail(401, "INCORRECT_AUTHENTICATION");
        if (!u.status.isEmpty()) throw new Fail(401, u.status);
        Token t = issue(r, u);
        return m("access_token", t.access, "refresh_token", t.refresh);
    }

    /** A known Facebook token logs in; an unknown one gets no token, so the app starts the Facebook registration. */
    private Object fblogin(Req r) {
        String code = r.s("code", "");
        User u = users.values().stream().filter(x -> code.equals(x.fbToken) && !x.status.equals("DELETED")).findFirst().orElse(null);
        if (u == null) return m();
        if (!u.status.isEmpty()) throw new Fail(401, u.status);
        Token t = issue(r, u);
        return m("access_token", t.access, "refresh_token", t.refresh);
    }

    private Object reftoken(Req r) {
        Token old = refreshTokens.remove(r.s("refresh_token", ""));
        User u = old == null ? null : users.get(old.uid);
        if (u == null || !u.status.isEmpty()) throw new Fail(401, "RTKN_NOT_FOUND");
        // The refresh token is used up; the old access token stays valid until it expires, as calls may still carry it.
        Token t = issue(r, u);
        return m("access_token", t.access, "refresh_token", t.refresh);
    }

    /** Without a token: an empty session (no user). With a bad one: 401. */
    private Object cookie(Req r) {
        if (r.bearer() == null) return m("cookie", "", "crid", "", "uid", "", "pwd", "");
        User u = auth(r);
        u.lastVisit = now();
        u.online = true;
        return m("cookie", "CTKSESSION=" + r.tok.session, "crid", u.crid, "uid", String.valueOf(u.uid), "pwd", u.chatPwd,
                "meSubscribed", subscribed(u), "autoFeedback", u.autoFeedback, "appReg", u.appReg, "fbReg", u.fbReg,
                "analyticsUser", m("uid", String.valueOf(u.uid), "nem", male(u) ? "férfi" : "nő", "kor", String.valueOf(age(u)),
                        "lakhely", u.fields.getOrDefault("psSettlement", ""), "vegzettseg", label("vegzetseg", u.fields.get("vegzetseg")),
                        "testalkat", label("kulso_testalkat", u.fields.get("kulso_testalkat")), "vallas", ""));
    }

    private Object registrationSave(Req r) {
        if (r.method.equals("GET")) return fbPhoto(auth(r), r.s("FBUserId", ""));
        if (r.p.containsKey("imageSettings")) return photoSettings(auth(r), r.l("imageId"), (int) r.l("imageVisibility"), r.b("setDefault"));
        JsonObject form = JsonParser.parseString(r.s("myForm", "{}")).getAsJsonObject();
        Map<String, String> v = values(form);
        if (!v.containsKey("psEmail")) {
            User me = auth(r);
            String type = str(form, "formType");
            if (!forms.has(type)) return editResponse(Map.of("alert", "Ismeretlen űrlap!"));
            return editResponse(save(me, type, v));
        }
        // Step 1 of the registration: the new member
        Map<String, String> err = new LinkedHashMap<>();
        String code = r.s("code", ""), email = v.getOrDefault("psEmail", "").trim(), birthday = v.getOrDefault("birthday", "");
        if (v.getOrDefault("psNick", "").trim().isEmpty()) err.put("psNick", "Kötelező mező!");
        try {
            if (Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears() < 18) err.put("birthday", "Csak 18 éven felül regisztrálhatsz!");
        } catch (Exception e) {
            err.put("birthday", birthday.isEmpty() ? "Kötelező mező!" : "Hibás dátum!");
        }
        if (!v.getOrDefault("piSex", "").matches("[01]")) err.put("piSex", "Kötelező mező!");
        if (v.getOrDefault("psSettlement", "").trim().isEmpty()) err.put("psSettlement", "Kötelező mező!");
        if (!email.matches("^.+@.+$")) err.put("psEmail", email.isEmpty() ? "Kötelező mező!" : "Hibás e-mail cím!");
        else if (user(email) != null)
            err.put("psEmail", "Ezzel az e-mail címmel már regisztráltak!");
        if (code.isEmpty() && v.getOrDefault("psPassword", "").isEmpty()) err.put("psPassword", "Kötelező mező!");
        if (!err.isEmpty()) return editResponse(err);
        User u = new User();
        u.uid = users.keySet().stream().filter(id -> id < 1000000).max(Long::compare).orElse(100L) + 1;
        u.email = email;
        u.password = v.getOrDefault("psPassword", "");
        // The chat server keeps its accounts beyond this backend's life: each new member gets a crid of its own.
        u.crid = "u" + u.uid + "-" + UUID.randomUUID().toString().substring(0, 8);
        u.chatPwd = "cp-" + UUID.randomUUID().toString().substring(0, 8);
        u.linkKey = "lk-" + UUID.randomUUID().toString().substring(0, 8);
        u.regDate = u.lastVisit = now();
        u.appReg = true;
        u.fbToken = code.isEmpty() ? null : code;
        u.fbReg = !code.isEmpty();
        u.flags.put("app_rating", false);
        for (String k : new String[]{"psNick", "birthday", "piSex", "psSettlement"}) u.fields.put(k, v.get(k).trim());
        chatAccount(u);
        users.put(u.uid, u);
        Token t = issue(r, u);
        Map<String, Object> res = editResponse(Map.of());
        res.putAll(m("access_token", t.access, "refresh_token", t.refresh, "groups", "A", "conversionValue", config.get("conversionValue").getAsInt()));
        return res;
    }

    /** The chat server of this machine (ctk.xmpp.*), reached over BOSH as the app reaches it. */
    public static BOSHConfiguration.Builder chatServer() throws XmppStringprepException {
        return BOSHConfiguration.builder()
                .setHost(System.getProperty("ctk.xmpp.host"))
                .setPort(Integer.getInteger("ctk.xmpp.port"))
                .setUseHttps(true)
                .setFile("/")
                .setXmppDomain(System.getProperty("ctk.xmpp.domain"))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
    }

    /** The new member's account on the chat server, through its in-band registration. */
    private static void chatAccount(User u) {
        try {
            XMPPBOSHConnection c = new XMPPBOSHConnection(chatServer().build());
            c.connect();
            AccountManager accounts = AccountManager.getInstance(c);
            // HTTPS to this machine, which Smack does not count as a secure stream
            accounts.sensitiveOperationOverInsecureConnection(true);
            accounts.createAccount(Localpart.from(u.crid), u.chatPwd);
            c.disconnect();
        } catch (Exception e) {
            throw new IllegalStateException("no chat account for " + u.crid, e);
        }
    }

    private Object loginHelper(Req r) {
        User u = users.get(r.l("identi"));
        boolean ok = u != null && u.linkKey.equals(r.s("idento")) && !u.status.equals("DELETED");
        return m("success", ok, "error", ok ? u.email : "");
    }

    private Object resetPw(Req r) {
        User u = user(r.s("email", "").trim());
        if (u == null || u.helpdesk) return m("success", false, "error", "Hibás email cím!");
        resetMails.add(u.email);
        return ok("");
    }

    /** identi/idento of an e-mail link must name the logged-in user. */
    private void linkCheck(Req r, User me) {
        if (r.s("identi") != null && !(String.valueOf(me.uid).equals(r.s("identi")) && me.linkKey.equals(r.s("idento"))))
            throw new Fail(401, "INCORRECT_AUTHENTICATION");
    }

    private Object linkCheckLogin(Req r, User me) {
        boolean ok = r.p.containsKey("key")
                ? String.valueOf(me.uid).equals(r.s("key")) && me.linkKey.equals(r.s("code"))
                : String.valueOf(me.uid).equals(r.s("identi")) && me.linkKey.equals(r.s("idento"));
        return m("success", ok, "error", ok ? "" : "A link nem ehhez a felhasználóhoz tartozik!");
    }

    private Object linkMsg(User me, long msgId) {
        Msg msg = messages.stream().filter(x -> x.id == msgId && (x.to == me.uid || x.from == me.uid)).findFirst().orElse(null);
        if (msg == null) return m();
        User other = users.get(msg.from == me.uid ? msg.to : msg.from);
        return chat(me, other, page(me, other, Long.MAX_VALUE), false);
    }

    private Object linkProfil(Req r, User me) {
        if (r.p.containsKey("offerMid")) {
            Msg msg = messages.stream().filter(x -> x.id == r.l("offerMid") && x.to == me.uid).findFirst().orElseThrow(() -> new Fail(404, "NOT_FOUND"));
            return profil(me, users.get(msg.from), false);
        }
        return profil(me, existing(r.l(r.p.containsKey("extId") ? "extId" : "theUserId")), false);
    }

    // ---------------------------------------------------------------- forms

    private Map<String, Object> form(String type, User u) {
        JsonObject def = forms.getAsJsonObject(type);
        if (def == null) throw new Fail(404, "NOT_FOUND");
        List<Object> fields = new ArrayList<>();
        for (JsonElement e : def.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            String name = str(f, "name"), dv = f.has("defaultValue") ? str(f, "defaultValue") : "";
            if (type.equals("kereso") && name.equals("nem") && u != null) dv = male(u) ? "0" : "1";
            if (type.equals("kereso") && name.equals("varos") && u != null) dv = u.fields.getOrDefault("psSettlement", "");
            String v = u == null ? dv
                    : type.equals("fiok") ? (name.equals("psEmail") ? u.email : "")
                    : type.equals("kereso") ? u.fields.getOrDefault("kereso." + name, dv)
                    : u.fields.getOrDefault(name, type.startsWith("noti_") ? dv : "");
            fields.add(m("name", name, "type", str(f, "type"), "label", str(f, "label"), "value", v, "defaultValue", dv,
                    "valueList", f.has("valueList") ? f.get("valueList") : new JsonObject(),
                    "required", f.has("required") && f.get("required").getAsBoolean(), "editable", !f.has("editable") || f.get("editable").getAsBoolean(),
                    "error", "", "remarked", "", "nextId", 0, "autoStep", false));
        }
        List<Object> buttons = new ArrayList<>();
        if (def.has("buttons")) def.getAsJsonArray("buttons").forEach(b -> buttons.add(b.getAsString()));
        else buttons.add("save");
        Map<String, Object> f = m("toolBarTitle", str(def, "title"), "formType", type, "fieldList", fields, "buttonList", buttons,
                "isValidate", def.has("validate") && def.get("validate").getAsBoolean());
        if (type.equals("kereso")) f.put("quickText", "");
        return f;
    }

    private static Map<String, String> values(JsonObject form) {
        Map<String, String> v = new LinkedHashMap<>();
        if (form.has("fieldList") && form.get("fieldList").isJsonArray())
            for (JsonElement e : form.getAsJsonArray("fieldList")) {
                JsonObject f = e.getAsJsonObject();
                if (f.has("name") && !f.get("name").isJsonNull()) v.put(str(f, "name"), str(f, "value"));
            }
        return v;
    }

    /** Checks the sent values of form type against its fields; stores them only when all pass. Returns the errors by field. */
    private Map<String, String> save(User u, String type, Map<String, String> v) {
        Map<String, String> err = new LinkedHashMap<>(), ok = new LinkedHashMap<>();
        for (JsonElement e : forms.getAsJsonObject(type).getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            String name = str(f, "name"), t = str(f, "type");
            if (!v.containsKey(name) || (f.has("editable") && !f.get("editable").getAsBoolean())) continue;
            String val = v.get(name).trim(), msg = null;
            if (val.isEmpty()) msg = f.has("required") && f.get("required").getAsBoolean() ? "Kötelező mező!" : null;
            else if (t.equals("select") || t.equals("popupSelect") || t.equals("checkbox") || t.equals("popupCheckbox")) {
                for (String k : val.split("_")) if (!f.getAsJsonObject("valueList").has(k)) msg = "Érvénytelen érték!";
            } else if (t.equals("text_number") && !val.matches("\\d{1,3}")) msg = "Csak számot adhatsz meg!";
            else if (t.equals("text_email") && !val.matches("^.+@.+$")) msg = "Hibás e-mail cím!";
            else if (t.equals("text_phone") && !val.matches("\\+?[0-9 ]{6,15}")) msg = "Hibás telefonszám!";
            else if (t.equals("rangeseekbar") && !val.matches("-?\\d+_-?\\d+")) msg = "Érvénytelen érték!";
            if (msg != null) err.put(name, msg);
            else ok.put(name, val);
        }
        if (err.isEmpty()) u.fields.putAll(ok);
        return err;
    }

    private Object profileSave(User me, String json) {
        JsonObject form = JsonParser.parseString(json).getAsJsonObject();
        String type = str(form, "formType");
        Map<String, String> v = values(form);
        if (type.equals("fiok")) {
            if (!v.containsKey("psPassword2")) return editResponse(Map.of());
            String pw = v.getOrDefault("psPassword", "");
            if (pw.isEmpty()) return editResponse(Map.of("psPassword", "Kötelező mező!"));
            if (!pw.equals(v.get("psPassword2"))) return editResponse(Map.of("psPassword", "A két jelszó nem egyezik!"));
            me.password = pw;
            return editResponse(Map.of());
        }
        if (!forms.has(type) || type.startsWith("noti_") || type.equals("kereso")) return editResponse(Map.of("alert", "Ismeretlen űrlap!"));
        return editResponse(save(me, type, v));
    }

    private boolean notiSave(User me, String json) {
        JsonObject form = JsonParser.parseString(json).getAsJsonObject();
        String type = str(form, "formType");
        if (!type.startsWith("noti_") || !forms.has(type)) return false;
        Map<String, String> v = values(form);
        for (JsonElement e : forms.getAsJsonObject(type).getAsJsonArray("fields")) {
            String name = str(e.getAsJsonObject(), "name");
            if (v.containsKey(name)) me.fields.put(name, v.get(name).isEmpty() ? "" : "1");
        }
        return true;
    }

    private static Map<String, Object> editResponse(Map<String, String> errors) {
        return m("error", !errors.isEmpty(), "errorList", errors, "access_token", "", "refresh_token", "", "groups", "", "conversionValue", 0);
    }

    /** The label of a select value (e.g. vegzetseg "3" -> "Felsőfokú") from the profile forms. */
    private String label(String field, String value) {
        if (value == null) return "";
        for (Map.Entry<String, JsonElement> fe : forms.entrySet())
            for (JsonElement e : fe.getValue().getAsJsonObject().getAsJsonArray("fields")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "name").equals(field) && f.has("valueList") && f.getAsJsonObject("valueList").has(value))
                    return f.getAsJsonObject("valueList").get(value).getAsString();
            }
        return value;
    }

    // ---------------------------------------------------------------- people

    boolean subscribed(User u) {
        return u.helpdesk || (u.subEnd != null && u.subEnd.compareTo(now()) > 0);
    }

    boolean boostActive(User u, String func) {
        String to = u.boosts.get(func);
        return to != null && to.compareTo(now()) > 0;
    }

    static boolean male(User u) {
        return "1".equals(u.fields.get("piSex"));
    }

    static int age(User u) {
        try {
            return Period.between(LocalDate.parse(u.fields.getOrDefault("birthday", "")), LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    static String nick(User u) {
        return u.fields.getOrDefault("psNick", "");
    }

    static boolean has(List<Rel> l, User a, User b) {
        return rel(l, a, b) != null;
    }

    static Rel rel(List<Rel> l, User a, User b) {
        return l.stream().filter(x -> x.from == a.uid && x.to == b.uid).findFirst().orElse(null);
    }

    private Rel addRel(List<Rel> l, User a, User b) {
        Rel x = rel(l, a, b);
        if (x != null) return x;
        x = new Rel();
        x.from = a.uid;
        x.to = b.uid;
        x.date = now();
        l.add(x);
        return x;
    }

    boolean blocked(User a, User b) {
        return has(blocks, a, b) || has(blocks, b, a);
    }

    private boolean active(User u) {
        return u != null && u.status.isEmpty() && !u.helpdesk;
    }

    private User existing(long uid) {
        User u = users.get(uid);
        if (u == null) throw new Fail(404, "NOT_FOUND");
        return u;
    }

    private List<Photo> visiblePhotos(User me, User u) {
        if (me == u) return u.photos;
        return u.photos.stream().filter(p -> p.moderal && (p.visibility == 0 || (p.visibility == 10 && subscribed(me)))).collect(Collectors.toList());
    }

    /** The profile photo if the viewer may see it, else the first visible one, else a silhouette. */
    private String pic(User me, User u) {
        List<Photo> vis = visiblePhotos(me, u);
        Photo p = vis.stream().filter(x -> x.id == u.profilPhotoId).findFirst().orElse(vis.isEmpty() ? null : vis.get(0));
        return img(p == null ? "siluett-" + (male(u) ? "1" : "0") + ".png" : p.name);
    }

    /** Both ways of the age expectations (40 % each) and the same town (20 %). */
    private int match(User a, User b) {
        return (inRange(age(b), a) ? 40 : 0) + (inRange(age(a), b) ? 40 : 0)
                + (Objects.equals(a.fields.get("psSettlement"), b.fields.get("psSettlement")) ? 20 : 0);
    }

    private static boolean inRange(int age, User expecting) {
        String[] r = expecting.fields.getOrDefault("elv_eletkor", "").split("_");
        if (r.length != 2) return true;
        int lo = Integer.parseInt(r[0]), hi = Integer.parseInt(r[1]);
        return (lo < 0 || age >= lo) && (hi < 0 || age <= hi);
    }

    private boolean chatAllowed(User me, User u) {
        if (u.helpdesk || me.helpdesk) return true;
        if (blocked(me, u) || !u.status.isEmpty()) return false;
        return subscribed(me) || (subscribed(u) && messages.stream().anyMatch(x -> x.from == u.uid && x.to == me.uid));
    }

    private String inger(User me, User u) {
        if (has(likes, me, u) && has(likes, u, me)) return "Kölcsönösen tetszetek egymásnak";
        if (has(dates, u, me)) return "Randizna veled";
        if (has(likes, u, me)) return "Tetszel neki";
        return "";
    }

    private Map<String, Object> userRow(User me, User u, String likeTime) {
        Map<String, Boolean> f = new LinkedHashMap<>();
        flag(f, "online", u.online);
        flag(f, "highlight", boostActive(u, KIEMELES));
        flag(f, "elejere", boostActive(u, ELEJERE));
        flag(f, "fotoKerelem", u.photos.isEmpty() && !has(fotoKeresek, me, u));
        flag(f, "likeMe", has(likes, u, me));
        flag(f, "dateMe", has(dates, u, me));
        return m("userId", u.uid, "nick", nick(u), "profilePicture", pic(me, u), "city", u.fields.getOrDefault("psSettlement", ""), "age", age(u),
                "pictureCount", visiblePhotos(me, u).size(), "likeTime", likeTime, "listIcon", "", "listInger", inger(me, u), "flags", f, "layoutType", "userLayout");
    }

    /** isFlag of ProfilDyna and MsgList tests only the key, so only true flags are sent. */
    private static void flag(Map<String, Boolean> f, String k, boolean v) {
        if (v) f.put(k, true);
    }

    private Map<String, Object> profil(User me, User u, boolean iv) {
        boolean self = me == u;
        List<String> pics = visiblePhotos(me, u).stream().map(p -> img(p.name)).collect(Collectors.toList());
        Map<String, Boolean> f = new LinkedHashMap<>();
        flag(f, "online", u.online);
        flag(f, "meSubscribed", subscribed(me));
        flag(f, "male", male(u));
        flag(f, "highlight", boostActive(u, KIEMELES));
        int status = -1;
        if (!self) {
            flag(f, "galleryAllowed", !pics.isEmpty());
            flag(f, "chatAllowed", chatAllowed(me, u));
            flag(f, "reportAllowed", !u.helpdesk);
            flag(f, "likeYou", has(likes, me, u));
            flag(f, "dateYou", has(dates, me, u));
            flag(f, "likeMe", has(likes, u, me));
            flag(f, "dateMe", has(dates, u, me));
            flag(f, "favorite", has(favorites, me, u));
            flag(f, "fotoKerelem", u.photos.isEmpty() && !has(fotoKeresek, me, u));
            flag(f, "askPhoneButton", !u.helpdesk);
            flag(f, "iv", iv);
            status = u.status.equals("DELETED") ? 0 : u.status.equals("HIBERNATED") ? 2 : has(blocks, u, me) ? 4 : has(blocks, me, u) ? 5
                    : !subscribed(me) && !has(likes, me, u) && has(dates, u, me) ? 8
                    : !subscribed(me) && !has(likes, me, u) && has(likes, u, me) ? 7 : -1;
        }
        String phone = u.fields.getOrDefault("telszam", "");
        int price = boostDef(TEL).get("kredit").getAsInt();
        String ask = self || u.helpdesk ? "" : has(phoneAsks, me, u) ? "Telefonszám kérelmed elküldtük " + nick(u) + " számára!"
                : phone.isEmpty() ? nick(u) + " nem adta meg a telefonszámát." : me.kredit < price ? "nokredit" : "allowed";
        long unread = messages.stream().filter(x -> x.from == u.uid && x.to == me.uid && !x.read).count();
        return m("userId", u.uid, "nick", nick(u), "status", status, "profilePicture", pic(me, u), "pictures", pics,
                "city", u.fields.getOrDefault("psSettlement", ""), "age", age(u), "match", self ? 100 : match(me, u),
                "last_visit", u.lastVisit, "lastOnline", u.lastVisit, "unreadMsgCount", unread, "galleryNbr", pics.size(), "index", 0,
                "profilIngerIkon", "", "profilInger", self ? "" : inger(me, u), "dynamicForms", groups(u), "flags", f,
                "askPhoneStatus", ask, "askPhoneFuncName", TEL, "layoutType", "userLayout");
    }

    /** The profile's form groups for display: each filled field as label and readable value. */
    private List<Object> groups(User u) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> fe : forms.entrySet()) {
            JsonObject def = fe.getValue().getAsJsonObject();
            if (!def.has("profil")) continue;
            List<Object> fields = new ArrayList<>();
            int n = 0;
            for (JsonElement e : def.getAsJsonArray("fields")) {
                JsonObject f = e.getAsJsonObject();
                String v = u.fields.getOrDefault(str(f, "name"), "");
                n++;
                if (v.isEmpty()) continue;
                if (f.has("valueList") && str(f, "type").equals("rangeseekbar"))
                    v = v.replace("_", " - ") + f.getAsJsonObject("valueList").get("unit").getAsString();
                else if (f.has("valueList"))
                    v = java.util.Arrays.stream(v.split("_")).map(k -> label(str(f, "name"), k)).collect(Collectors.joining(", "));
                fields.add(m("label", str(f, "label"), "value", v));
            }
            out.add(m("formType", fe.getKey(), "toolBarTitle", str(def, "title"), "fieldPercent", n == 0 ? 0 : fields.size() * 100 / n, "fieldList", fields));
        }
        return out;
    }

    private Object profilAction(Req r, User me) {
        String action = r.s("action", "get");
        User u = users.get(r.l("userId"));
        // An unknown member shows as deleted (status 0: "not available")
        if (u == null) return action.equals("get") || action.startsWith("ivAjanlas") ? m("userId", r.l("userId"), "nick", "", "status", 0)
                : action.equals("like") || action.equals("date") ? "A felhasználó nem elérhető!" : false;
        if (action.startsWith("ivAjanlas")) return profil(me, u, ivPending(me, u.uid) != null);
        switch (action) {
            case "get":
                if (u != me && active(u) && events.stream().noneMatch(e -> e.owner == u.uid && e.from == me.uid && e.kind.equals("view") && !e.seen))
                    event(u, me, "view", true);
                return profil(me, u, false);
            case "like":
            case "date":
                if (blocked(me, u) || !active(u)) return "A felhasználó nem elérhető!";
                boolean date = action.equals("date");
                if (has(date ? dates : likes, me, u)) return date ? "Már jelezted, hogy randiznál vele!" : "Már jelezted, hogy tetszik!";
                if (!has(likes, me, u)) addRel(likes, me, u).seen = false;
                if (date) addRel(dates, me, u).seen = false;
                event(u, me, action, false);
                notify(u, date ? "RANDI" : "TETSZIK", date ? "Valaki randizna veled!" : "Valakinek tetszel!",
                        nick(me) + (date ? " randizna veled." : " jelezte, hogy tetszel neki."), me);
                if (!date && has(likes, u, me)) return "Kölcsönös tetszés: " + nick(u) + " is kedvel téged!";
                return "Jeleztük " + nick(u) + " számára, hogy " + (date ? "randiznál vele!" : "tetszik neked!");
            case "favorite":
                if (r.b("set")) {
                    if (!has(favorites, me, u)) event(u, me, "favorite", true);
                    addRel(favorites, me, u);
                } else favorites.removeIf(x -> x.from == me.uid && x.to == u.uid);
                return true;
            case "block":
                addRel(blocks, me, u);
                return true;
            case "unblock":
                return blocks.removeIf(x -> x.from == me.uid && x.to == u.uid);
            default:
                throw new Fail(400, "BAD_ACTION");
        }
    }

    private Object report(User me, Req r) {
        User u = users.get(r.l("uid"));
        if (u == null || u == me) return m("success", false, "error", "Ismeretlen felhasználó!");
        reports.add(u.uid + ": " + r.s("text", ""));
        return ok("Bejelentésedet továbbítottuk az ügyfélszolgálatnak!");
    }

    private Object fotoKerelem(User me, User u) {
        if (u == null || !active(u) || blocked(me, u)) return m("success", false, "error", "A felhasználó nem elérhető!");
        if (has(fotoKeresek, me, u)) return m("success", false, "error", "Már kértél fotót " + nick(u) + " felhasználótól!");
        addRel(fotoKeresek, me, u);
        event(u, me, "fotokeres", false);
        send(me, u, nick(me) + " szeretné, ha fotót töltenél fel magadról.", "Fotókérés", "", 0);
        return ok("Fotókérésedet elküldtük " + nick(u) + " számára!");
    }

    private Msg ivPending(User me, long offered) {
        return messages.stream().filter(x -> x.to == me.uid && users.get(x.from).helpdesk && x.action.equals("ivAjanlas") && x.actionId == offered)
                .findFirst().orElse(null);
    }

    private Object ivOffer(User me, long offered, boolean accept) {
        Msg pending = ivPending(me, offered);
        if (pending == null || users.get(offered) == null) return m("success", false, "error", "Nincs ilyen ajánlás!");
        pending.action = "ivAjanlasMegvalaszolt";
        if (accept && !has(likes, me, users.get(offered))) addRel(likes, me, users.get(offered)).seen = false;
        return ok(accept ? "Köszönjük! Jelezzük " + nick(users.get(offered)) + " számára, hogy érdekel." : "Az ajánlást elutasítottad.");
    }

    /** The people of a list type, as the app's tabs name them; v holds the search filter's values, q its quick text. */
    private List<User> people(User me, String type, Map<String, String> v, String q) {
        Predicate<User> ok = u -> active(u) && u != me && !blocked(me, u);
        switch (type) {
            case "like": return from(likes, me, ok);
            case "date": return from(dates, me, ok);
            case "mutual": return from(likes, me, ok.and(u -> has(likes, me, u)));
            case "favorite": return favorites.stream().filter(x -> x.from == me.uid).map(x -> users.get(x.to)).filter(ok).collect(Collectors.toList());
            case "offer": {
                JsonObject o = latestOffer(me);
                return o == null ? List.of() : offerUsers(o, ok);
            }
            case "vip": return users.values().stream().filter(ok.and(u -> boostActive(u, VIP))).collect(Collectors.toList());
            default:
        }
        String sex = v.getOrDefault("nem", "").isEmpty() ? (male(me) ? "0" : "1") : v.get("nem"), city = v.getOrDefault("varos", "mindegy");
        String[] kor = v.getOrDefault("kor", "18_99").split("_");
        int lo = kor.length == 2 && !kor[0].equals("-1") ? Integer.parseInt(kor[0]) : 0, hi = kor.length == 2 && !kor[1].equals("-1") ? Integer.parseInt(kor[1]) : 200;
        List<User> l = users.values().stream().filter(ok).filter(u -> sex.equals(u.fields.get("piSex")) && age(u) >= lo && age(u) <= hi)
                .filter(u -> city.equals("mindegy") || city.isEmpty() || city.equals(u.fields.get("psSettlement")))
                .filter(u -> q.isEmpty() || nick(u).toLowerCase().contains(q) || u.fields.getOrDefault("psSettlement", "").equalsIgnoreCase(q))
                .collect(Collectors.toList());
        Comparator<User> newest = Comparator.comparing((User u) -> u.regDate).reversed();
        switch (type) {
            case "new": l.sort(newest); break;
            case "nearby": l.removeIf(u -> !Objects.equals(u.fields.get("psSettlement"), me.fields.get("psSettlement"))); break;
            case "match": l.removeIf(u -> match(me, u) < 80); l.sort(Comparator.comparing((User u) -> -match(me, u))); break;
            case "appropriate": l.removeIf(u -> !inRange(age(me), u)); break;
            case "online": l.removeIf(u -> !u.online); break;
            case "result": l.sort(Comparator.comparing((User u) -> boostActive(u, ELEJERE) ? 0 : 1).thenComparing(u -> u.lastVisit, Comparator.reverseOrder())); break;
            default: throw new Fail(404, "NOT_FOUND");
        }
        return l;
    }

    private List<User> from(List<Rel> rels, User me, Predicate<User> ok) {
        return rels.stream().filter(x -> x.to == me.uid).sorted(Comparator.comparing((Rel x) -> x.date).reversed())
                .map(x -> users.get(x.from)).filter(ok).collect(Collectors.toList());
    }

    private Object search(Req r, User me, String type) {
        switch (type) {
            case "filter": return form("kereso", me);
            case "blocked": return m("users", blocks.stream().filter(x -> x.from == me.uid).map(x -> {
                User u = users.get(x.to);
                return m("uid", u.uid, "nick", nick(u), "picture", pic(me, u), "date", x.date);
            }).collect(Collectors.toList()));
            case "vip": return m("allowVipService", !boostActive(me, VIP), "vipFuncName", VIP, "myPic", pic(me, me),
                    "vipUserList", people(me, "vip", Map.of(), "").stream().map(u -> m("userId", u.uid, "photo", pic(me, u),
                            "description", nick(u) + ", " + age(u) + " éves, " + u.fields.getOrDefault("psSettlement", ""))).collect(Collectors.toList()));
            default:
        }
        JsonObject filter = JsonParser.parseString(r.s("searchfilter", "{}")).getAsJsonObject();
        Map<String, String> v = values(filter);
        if (type.equals("result")) v.forEach((k, x) -> me.fields.put("kereso." + k, x));
        // A list sent without filter fields follows the member's saved detailed search (the app keeps only the quick text)
        if (v.isEmpty() && List.of("result", "new", "nearby", "online").contains(type))
            me.fields.forEach((k, x) -> {
                if (k.startsWith("kereso.")) v.put(k.substring(7), x);
            });
        String q = filter.has("quickText") && !filter.get("quickText").isJsonNull() ? filter.get("quickText").getAsString().trim().toLowerCase() : "";
        List<User> all = people(me, type, v, q);
        int step = config.get("pageStep").getAsInt(), page = Math.max(1, (int) r.l("page"));
        List<User> slice = all.subList(Math.min(all.size(), (page - 1) * step), Math.min(all.size(), page * step));
        List<Rel> rels = type.equals("date") ? dates : likes;
        List<Object> rows = new ArrayList<>();
        List<Integer> unseen = new ArrayList<>();
        for (User u : slice) {
            Rel x = rel(rels, u, me);
            rows.add(userRow(me, u, x == null ? "" : x.date));
            if (x != null && !x.seen && (type.equals("like") || type.equals("mutual") || type.equals("date"))) {
                unseen.add((int) u.uid);
                x.seen = true;
            }
        }
        if (type.equals("result") && page == 1 && !rows.isEmpty())
            for (JsonElement e : promos)
                if (!boostActive(me, str(e.getAsJsonObject(), "unless")))
                    rows.add(Math.min(2, rows.size()), m("userId", e.getAsJsonObject().get("promoId").getAsLong(), "layoutType", "promoLayout", "flags", m()));
        Map<String, Object> res = m("title", title(me, type), "users", rows, "subscription", subscription(me), "elejereFuncName", ELEJERE, "kiemelesFuncName", KIEMELES);
        if (type.equals("like") || type.equals("mutual") || type.equals("date")) res.put("unseenLikes", unseen);
        return res;
    }

    private static final Map<String, String> TITLES = Map.of("new", "Új tagok", "nearby", "A közelben", "match", "Kölcsönösen megfeleltek",
            "appropriate", "Neked megfelelők", "online", "Most online", "like", "Akiknek tetszel", "mutual", "Kölcsönös tetszés",
            "date", "Randiznának veled", "favorite", "Kedvenceim", "offer", "Ajánlatunk");

    private String title(User me, String type) {
        JsonObject o = type.equals("offer") ? latestOffer(me) : null;
        return o != null ? str(o, "title") : TITLES.getOrDefault(type, "Találatok");
    }

    /** The offer group a member opened last (forward/offer, link/ajanlo): the "offer" lists are of it. */
    private final Map<Long, JsonObject> openedOffers = new HashMap<>();

    private JsonObject latestOffer(User me) {
        if (openedOffers.containsKey(me.uid)) return openedOffers.get(me.uid);
        JsonObject best = null;
        for (JsonElement e : offers)
            if (e.getAsJsonObject().get("owner").getAsLong() == me.uid && (best == null || e.getAsJsonObject().get("id").getAsLong() > best.get("id").getAsLong()))
                best = e.getAsJsonObject();
        return best;
    }

    private List<User> offerUsers(JsonObject o, Predicate<User> ok) {
        List<User> l = new ArrayList<>();
        o.getAsJsonArray("users").forEach(id -> l.add(users.get(id.getAsLong())));
        return l.stream().filter(ok).collect(Collectors.toList());
    }

    /** An offer group (forward/offer, link/ajanlo) of the logged-in user; someone else's is empty. */
    private Object offerList(User me, long id) {
        JsonObject o = null;
        for (JsonElement e : offers)
            if (e.getAsJsonObject().get("id").getAsLong() == id && e.getAsJsonObject().get("owner").getAsLong() == me.uid) o = e.getAsJsonObject();
        if (o != null) openedOffers.put(me.uid, o);
        List<User> l = o == null ? List.of() : offerUsers(o, u -> active(u) && !blocked(me, u));
        return m("title", o == null ? "" : str(o, "title"), "users", l.stream().map(u -> userRow(me, u, "")).collect(Collectors.toList()),
                "subscription", subscription(me), "elejereFuncName", ELEJERE, "kiemelesFuncName", KIEMELES);
    }

    private Object listDyna(User me, String pageType, long userId) {
        List<User> l = new ArrayList<>();
        Map<String, String> saved = new HashMap<>();
        me.fields.forEach((k, x) -> {
            if (k.startsWith("kereso.")) saved.put(k.substring(7), x);
        });
        try {
            l.addAll(people(me, pageType, saved, ""));
        } catch (Fail f) {
            // a single profile page ("onePage" and the like)
        }
        User u = users.get(userId);
        if (u != null && !l.contains(u)) l.add(0, u);
        return m("profils", l.stream().map(x -> profil(me, x, false)).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- photos

    private Object photoList(User me, User u) {
        if (u == null) throw new Fail(404, "NOT_FOUND");
        List<Photo> vis = visiblePhotos(me, u);
        List<Object> photos = new ArrayList<>();
        int i = 0, profilIndex = -1;
        for (Photo p : vis) {
            if (p.id == u.profilPhotoId) profilIndex = i;
            photos.add(m("photoIndex", i++, "photo", img(p.name), "isModeral", p.moderal, "isVisibility", p.visibility,
                    "visibilityTitle", config.getAsJsonObject("visibility").get(String.valueOf(p.visibility)).getAsString(), "imageId", p.id));
        }
        return m("profilPhotoIndex", profilIndex, "isSiluette", u.photos.isEmpty(), "isAllowed", me == u || vis.size() == u.photos.size(),
                "jovahagyottKepekSize", u.photos.stream().filter(p -> p.moderal).count(), "photos", photos, "visibilityMap", config.get("visibility"));
    }

    private Object upload(Req r, User me) {
        if (r.files.isEmpty()) throw new Fail(400, "NO_FILE");
        Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
        String fn = r.fileNames.get(f.getKey()).toLowerCase();
        boolean png = fn.endsWith(".png") && f.getValue().length > 3 && f.getValue()[1] == 'P';
        Photo p = addPhoto(me, "up" + seq + (png ? ".png" : ".jpg"));
        uploads.put(p.name, f.getValue());
        return m("success", true, "error", "", "imageId", p.id);
    }

    private Photo addPhoto(User me, String name) {
        Photo p = new Photo();
        p.id = seq++;
        p.name = name;
        me.photos.add(p);
        if (me.profilPhotoId == 0) me.profilPhotoId = p.id;
        return p;
    }

    /** The Facebook profile picture can't be fetched here: a Facebook-blue placeholder stands for it. */
    private Object fbPhoto(User me, String fbUserId) {
        if (fbUserId.isEmpty()) return editResponse(Map.of("FBUserId", "Hiányzó Facebook azonosító!"));
        addPhoto(me, "c3B5998-fb" + fbUserId.replaceAll("\\W", "") + ".png");
        return editResponse(Map.of());
    }

    private Object photoSettings(User me, long imageId, int visibility, boolean setDefault) {
        Photo p = me.photos.stream().filter(x -> x.id == imageId).findFirst().orElse(null);
        if (p == null) return editResponse(Map.of("imageId", "Ismeretlen fotó!"));
        if (!config.getAsJsonObject("visibility").has(String.valueOf(visibility))) return editResponse(Map.of("imageVisibility", "Érvénytelen érték!"));
        p.visibility = visibility;
        if (setDefault) me.profilPhotoId = p.id;
        return editResponse(Map.of());
    }

    private Object deletePhoto(User me, long imageId) {
        boolean removed = me.photos.removeIf(p -> p.id == imageId);
        if (removed && me.profilPhotoId == imageId) me.profilPhotoId = me.photos.isEmpty() ? 0 : me.photos.get(0).id;
        return removed;
    }

    String img(String name) {
        handedOut.add(name);
        return url() + "img/" + name;
    }

    /** An uploaded file, or a solid-colour PNG: "c<RRGGBB>-..." names carry their colour, others get one from their hash. */
    private Object image(String name) throws IOException {
        if (uploads.containsKey(name)) return new Reply(name.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(name));
        if (!handedOut.contains(name) || !name.endsWith(".png")) throw new Fail(404, "NOT_FOUND");
        byte[] b = pngCache.get(name);
        if (b == null) {
            Color c = name.matches("c[0-9A-Fa-f]{6}-.*") ? new Color(Integer.parseInt(name.substring(1, 7), 16))
                    : Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            BufferedImage bi = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = bi.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 200, 200);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(bi, "png", out);
            pngCache.put(name, b = out.toByteArray());
        }
        return new Reply("image/png", b);
    }

    // ---------------------------------------------------------------- messages

    private Msg send(User from, User to, String body, String type, String action, long actionId) {
        Msg x = new Msg();
        x.id = seq++;
        x.from = from.uid;
        x.to = to.uid;
        x.body = body;
        x.type = type;
        x.action = action;
        x.actionId = actionId;
        x.date = now();
        messages.add(x);
        notify(to, "CHAT", "Új üzenet: " + nick(from), body.isEmpty() ? type : body, from);
        return x;
    }

    private List<Msg> conv(long a, long b) {
        return messages.stream().filter(x -> (x.from == a && x.to == b) || (x.from == b && x.to == a)).collect(Collectors.toList());
    }

    private long lastMsgId(long a, long b) {
        return conv(a, b).stream().mapToLong(x -> x.id).max().orElse(0);
    }

    /** The newest chatPage messages older than before, newest first. */
    private List<Msg> page(User me, User other, long before) {
        List<Msg> older = conv(me.uid, other.uid).stream().filter(x -> x.id < before).collect(Collectors.toList());
        List<Msg> l = new ArrayList<>(older.subList(Math.max(0, older.size() - config.get("chatPage").getAsInt()), older.size()));
        java.util.Collections.reverse(l);
        return l;
    }

    private Map<String, Object> chat(User me, User p, List<Msg> rows, boolean more) {
        messages.stream().filter(x -> x.from == p.uid && x.to == me.uid).forEach(x -> x.read = true);
        return m("lastMsgId", lastMsgId(me.uid, p.uid), "moreMsg", more, "typingAllowed", !blocked(me, p), "chatAllowed", chatAllowed(me, p),
                "profileAllowed", !p.helpdesk && p.status.isEmpty() && !has(blocks, p, me), "answer_free", !subscribed(me) && !p.helpdesk && chatAllowed(me, p),
                "userBlocked", has(blocks, me, p),
                "chatProfil", m("userId", p.uid, "name", nick(p), "chatJid", p.crid + "@" + System.getProperty("ctk.xmpp.domain", config.get("chatDomain").getAsString()), "profilImg", pic(me, p),
                        "city", p.fields.getOrDefault("psSettlement", ""), "age", age(p), "height", num(p.fields.get("kulso_magassag")), "online", p.online,
                        "subscribed", subscribed(p)),
                "chatRows", rows.stream().map(x -> {
                    User s = users.get(x.from);
                    return m("msgId", x.id, "userId", x.from, "name", nick(s), "msgtype", x.type, "status", x.from == me.uid ? (x.read ? "Olvasva" : "Elküldve") : "",
                            "subject", "", "msgDate", x.date, "profilImg", pic(me, s), "body", x.body, "extraAction", x.action, "extraActionUrl", "",
                            "extraActionId", x.actionId, "attachement", x.att);
                }).collect(Collectors.toList()));
    }

    private Object chatGet(Req r, User me) {
        User p = existing(r.l("otherUserId"));
        int n = config.get("chatPage").getAsInt();
        if (r.p.containsKey("prevMsgId")) {
            long before = r.l("prevMsgId");
            return chat(me, p, page(me, p, before), conv(me.uid, p.uid).stream().filter(x -> x.id < before).count() > n);
        }
        long after = r.l("lastMsgId");
        boolean more = conv(me.uid, p.uid).size() > n;
        if (after <= 0) return chat(me, p, page(me, p, Long.MAX_VALUE), more);
        return chat(me, p, page(me, p, Long.MAX_VALUE).stream().filter(x -> x.id > after).collect(Collectors.toList()), more);
    }

    private Object chatAdd(Req r, User me) {
        User p = existing(r.l("otherUserId"));
        String txt = r.s("chatTxt", "").trim();
        long after = r.l("lastMsgId");
        Msg x = null;
        if (!txt.isEmpty() && chatAllowed(me, p)) x = send(me, p, txt, "", "", 0);
        long from = after > 0 ? after : x != null ? x.id - 1 : Long.MAX_VALUE;
        return chat(me, p, page(me, p, Long.MAX_VALUE).stream().filter(m -> m.id > from).collect(Collectors.toList()), conv(me.uid, p.uid).size() > config.get("chatPage").getAsInt());
    }

    private Object chatPhoto(Req r, User me) {
        User p = existing(r.l("otherUserId"));
        List<String> ids = r.p.getOrDefault("selectPhoto", List.of());
        List<String> att = me.photos.stream().filter(x -> x.moderal && ids.contains(String.valueOf(x.id))).map(x -> img(x.name)).collect(Collectors.toList());
        if (att.isEmpty() || !chatAllowed(me, p)) return chat(me, p, List.of(), false);
        Msg x = send(me, p, "", "Fotó", "", 0);
        x.att.addAll(att);
        return chat(me, p, List.of(x), conv(me.uid, p.uid).size() > config.get("chatPage").getAsInt());
    }

    private Object msgList(User me, String folder, int page) {
        Map<Long, List<Msg>> byPartner = new LinkedHashMap<>();
        messages.stream().filter(x -> x.from == me.uid || x.to == me.uid)
                .forEach(x -> byPartner.computeIfAbsent(x.from == me.uid ? x.to : x.from, k -> new ArrayList<>()).add(x));
        List<Object> rows = new ArrayList<>();
        byPartner.entrySet().stream().sorted(Comparator.comparing((Map.Entry<Long, List<Msg>> e) -> e.getValue().get(e.getValue().size() - 1).id).reversed())
                .forEach(e -> {
                    User p = users.get(e.getKey());
                    List<Msg> c = e.getValue();
                    Msg last = c.get(c.size() - 1);
                    boolean theyWrote = c.stream().anyMatch(x -> x.from == p.uid), iWrote = c.stream().anyMatch(x -> x.from == me.uid);
                    boolean show = folder.equals("helpdesk") ? p.helpdesk : !p.helpdesk && (folder.equals("income") ? theyWrote
                            : folder.equals("sent") ? iWrote : last.from == p.uid);
                    if (!show || p.status.equals("DELETED") || last.id <= me.hiddenChats.getOrDefault(p.uid, 0L)) return;
                    rows.add(m("name", nick(p), "idStatus", c.stream().anyMatch(x -> x.from == p.uid && !x.read) ? "UNREAD" : "READ", "status", "",
                            "subject", last.body.isEmpty() ? last.type : last.body, "msgDate", last.date, "userId", p.uid, "profilImg", pic(me, p),
                            "online", p.online, "answered", last.from == me.uid));
                });
        int step = config.get("pageStep").getAsInt(), pg = Math.max(1, page);
        Map<String, Boolean> flags = new LinkedHashMap<>();
        flags.put("palackposta", true);
        flag(flags, "palackposta_elkuldve", me.palackSent);
        return m("total", rows.size(), "pageStep", step, "msgListType", folder, "flags", flags,
                "msgList", rows.subList(Math.min(rows.size(), (pg - 1) * step), Math.min(rows.size(), pg * step)));
    }

    /** One bottle per member: it goes to the first member of the sought sex who has no conversation with the sender yet. */
    private Object palackSend(User me, long type, String text) {
        if (me.palackSent) return m("success", false, "error", "palackposta_elkuldve");
        if (text.trim().isEmpty()) return m("success", false, "error", "Üres üzenet!");
        me.palackSent = true;
        me.palackMsg = text;
        me.palackType = type;
        messages.stream().filter(x -> x.to == me.uid && x.action.equals("palackposta")).forEach(x -> x.actionId = me.uid);
        users.values().stream().filter(u -> active(u) && u != me && male(u) != male(me) && !blocked(me, u) && conv(me.uid, u.uid).isEmpty())
                .findFirst().ifPresent(u -> send(me, u, text, "Palackposta", "", 0));
        return ok("");
    }

    // ---------------------------------------------------------------- events, notifications, dashboard, alert, promo

    private Event event(User owner, User from, String kind, boolean notify) {
        Event e = new Event();
        e.id = seq++;
        e.owner = owner.uid;
        e.from = from.uid;
        e.kind = kind;
        e.date = now();
        events.add(e);
        if (notify) notify(owner, "ESEMENYEK", "Új esemény", nick(from) + ": " + eventText(kind), from);
        return e;
    }

    private static final Map<String, String> EVENT_TEXT = Map.of("like", "Tetszel neki!", "date", "Randizna veled!", "view", "Megnézte az adatlapodat.",
            "favorite", "Kedvencei közé tett.", "fotokeres", "Fotót kért tőled.");

    private static String eventText(String kind) {
        return EVENT_TEXT.getOrDefault(kind, "");
    }

    private Object eventList(User me, String filter, int page) {
        String f = filter == null || filter.isEmpty() ? "all" : filter;
        List<Event> l = events.stream().filter(e -> e.owner == me.uid && (f.equals("all") || e.kind.equals(f)) && active(users.get(e.from)))
                .sorted(Comparator.comparing((Event e) -> e.id).reversed()).collect(Collectors.toList());
        int step = config.get("pageStep").getAsInt(), pg = Math.max(1, page);
        List<Object> rows = l.subList(Math.min(l.size(), (pg - 1) * step), Math.min(l.size(), pg * step)).stream().map(e -> {
            User u = users.get(e.from);
            return m("userId", u.uid, "nick", nick(u), "img", pic(me, u), "eventText", eventText(e.kind), "date", e.date);
        }).collect(Collectors.toList());
        List<Object> filters = new ArrayList<>();
        for (String[] x : new String[][]{{"all", "Összes esemény"}, {"like", "Tetszések"}, {"date", "Randi"}, {"view", "Adatlap megtekintések"},
                {"favorite", "Kedvencnek jelölések"}, {"fotokeres", "Fotókérések"}})
            filters.add(m("id", x[0], "name", x[1]));
        return m("eventList", rows, "eventFilterList", filters, "selectFilter", f);
    }

    /** Queues a notification unless the member switched that kind off in the app settings. */
    private void notify(User to, String type, String title, String text, User from) {
        String key = type.equals("TETSZIK") ? "noti_tetszik" : type.equals("RANDI") ? "noti_randi" : type.equals("CHAT") ? "noti_uzenet" : "noti_esemeny";
        if (to == null || to.helpdesk || "".equals(to.fields.get(key))) return;
        to.notifications.add(m("id", (int) seq++, "type", type, "title", title, "text", text, "bgColor", "#E91E63", "fromUid", from == null ? 0L : from.uid,
                "linkUrl", "https://tarskereso.ctk.hu/?type=" + type + (from == null ? "" : "&uid=" + from.uid)));
    }

    private Object notifications(User me) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> n : me.notifications) {
            Map<String, Object> x = new LinkedHashMap<>(n);
            User from = users.get((Long) x.remove("fromUid"));
            x.put("imgUrl", from == null ? img("ertesites.png") : pic(me, from));
            l.add(x);
        }
        me.notifications.clear();
        return m("channelId", config.get("channelId").getAsString(), "channelName", config.get("channelName").getAsString(), "notifications", l);
    }

    private Object dashboard(User me) {
        long likeN = likes.stream().filter(x -> x.to == me.uid && !x.seen && active(users.get(x.from))).count();
        long mutualN = likes.stream().filter(x -> x.to == me.uid && !x.seen && has(likes, me, users.get(x.from))).count();
        long dateN = dates.stream().filter(x -> x.to == me.uid && !x.seen && active(users.get(x.from))).count();
        long unread = messages.stream().filter(x -> x.to == me.uid && !x.read).count();
        long chats = messages.stream().filter(x -> x.to == me.uid && !x.read).map(x -> x.from).distinct().count();
        long ev = events.stream().filter(e -> e.owner == me.uid && !e.seen).count();
        Tx tx = transactions.stream().filter(t -> t.uid == me.uid && t.paid && !t.reported).reduce((a, b) -> b).orElse(null);
        boolean ending = subscribed(me) && me.subEnd.compareTo(LocalDateTime.now().plusDays(7).format(TIME)) < 0;
        return m("akcio", ending ? "1" : "", "likes", cnt(likeN + dateN), "chat", cnt(chats), "like", cnt(likeN), "mutual", cnt(mutualN), "date", cnt(dateN),
                "unread", cnt(unread), "events", cnt(ev), "lastTid", tx == null ? "" : String.valueOf(tx.id), "lastTrValue", tx == null ? 0 : tx.value, "flags", me.flags);
    }

    private Object alert(User me) {
        JsonObject a = me.alert == null ? new JsonObject() : me.alert.deepCopy();
        if (!a.has("alertId")) a.addProperty("alertId", 0);
        if (a.has("alertImg")) a.addProperty("alertImg", expand(str(a, "alertImg")));
        a.add("blackFridayResponse", blackFriday.deepCopy());
        return a;
    }

    private Object promo(User me, long id) {
        for (JsonElement e : promos) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.get("promoId").getAsLong() != id) continue;
            o.remove("unless");
            o.getAsJsonArray("promoRowList").forEach(x -> x.getAsJsonObject().addProperty("rowTxt", expand(str(x.getAsJsonObject(), "rowTxt"))));
            return o;
        }
        throw new Fail(404, "NOT_FOUND");
    }

    private String expand(String s) {
        return s.startsWith("img/") ? img(s.substring(4) + ".png") : s;
    }

    // ---------------------------------------------------------------- credits, services, subscription, payment

    private JsonObject boostDef(String func) {
        for (JsonElement e : boostDefs) if (str(e.getAsJsonObject(), "funcName").equals(func)) return e.getAsJsonObject();
        return null;
    }

    private Map<String, Object> boost(User me, JsonObject d) {
        String func = str(d, "funcName");
        boolean on = boostActive(me, func);
        return m("title", str(d, "title"), "kredit", d.get("kredit").getAsInt() + " kredit", "termination", str(d, "termination"),
                "description", str(d, "description"), "slogen", str(d, "slogen"), "validFrom", "", "validTo", on ? me.boosts.get(func) : null,
                "funcName", func, "color", str(d, "color"), "icon", str(d, "icon"), "activated", on, "canBeActivated", !on,
                "autoPay", me.boostAutoPay.getOrDefault(func, false));
    }

    private Map<String, Object> boostList(User me) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : boostDefs) if (!str(e.getAsJsonObject(), "funcName").equals(TEL)) l.add(boost(me, e.getAsJsonObject()));
        return m("kredit", me.kredit, "boostList", l, "validTo", me.kreditValidTo);
    }

    private Object boostInfo(User me, String func) {
        JsonObject d = boostDef(func);
        if (d == null) return m("info", "Ismeretlen szolgáltatás!", "kredit", me.kredit);
        return m("boost", boost(me, d), "info", me.photos.isEmpty() && !func.equals(TEL) ? "noPhoto" : "", "kredit", me.kredit, "button", "Megrendelem");
    }

    /** Orders a service: the price comes off the credits; too few credits give "nincs_kredit". */
    private Object order(User me, String func) {
        JsonObject d = boostDef(func);
        if (d == null || func.equals(TEL)) return m("info", "Ismeretlen szolgáltatás!", "kredit", me.kredit);
        if (me.photos.isEmpty()) return m("info", "noPhoto", "kredit", me.kredit);
        if (boostActive(me, func)) return m("info", "megrendelt", "kredit", me.kredit);
        int price = d.get("kredit").getAsInt();
        if (me.kredit < price) return m("info", "nincs_kredit", "kredit", me.kredit);
        me.kredit -= price;
        me.boosts.put(func, LocalDateTime.now().plusDays(d.get("days").getAsInt()).format(TIME));
        return m("boost", boost(me, d), "info", "", "kredit", me.kredit);
    }

    private Object askPhone(User me, User u) {
        JsonObject d = boostDef(TEL);
        if (u == null || !active(u) || u == me) return m("info", "A felhasználó nem elérhető!", "kredit", me.kredit);
        if (has(phoneAsks, me, u)) return m("info", "megrendelt", "kredit", me.kredit);
        int price = d.get("kredit").getAsInt();
        if (me.kredit < price) return m("info", "nincs_kredit", "kredit", me.kredit);
        me.kredit -= price;
        addRel(phoneAsks, me, u);
        send(me, u, nick(me) + " szeretné megkapni a telefonszámodat.", "Telefonszám kérés", "telszamKerelem", me.uid);
        Map<String, Object> b = boost(me, d);
        b.put("activated", true);
        return m("boost", b, "info", "", "kredit", me.kredit);
    }

    private Object askPhoneAnswer(User me, boolean accept, long requester) {
        Msg ask = messages.stream().filter(x -> x.from == requester && x.to == me.uid && x.action.equals("telszamKerelem")).findFirst().orElse(null);
        if (ask == null) return m("success", false, "error", "Nincs ilyen kérés!");
        ask.action = "";
        String phone = me.fields.getOrDefault("telszam", "");
        send(me, users.get(requester), accept && !phone.isEmpty() ? "Telefonszámom: " + phone : nick(me) + " nem kívánja megadni a telefonszámát.", "Telefonszám", "", 0);
        return ok("Válaszodat elküldtük!");
    }

    private Map<String, Object> subscription(User me) {
        boolean on = subscribed(me) && !me.helpdesk;
        JsonObject p = packet(me.subPacket);
        return m("packageId", me.subPacket, "csomagTipus", p == null ? "" : p.get("termination").getAsInt() + " hónapos csomag", "hasSubscriptionStatus", on,
                "autoPayOn", on && me.autoPay, "allowedToChangeAutopay", on, "startDate", on ? me.subStart : "", "endDate", on ? me.subEnd : "");
    }

    private Object mySub(Req r, User me) {
        String action = r.s("action");
        if (action == null) return m("subscription", subscription(me), "boostList", boostList(me),
                "kreditCsomag", m("kreditDb", me.kredit, "autoPayOn", me.kreditAutoPay, "allowedToChangeAutopay", me.kredit > 0, "validTo", me.kreditValidTo));
        boolean on = r.b("autopay");
        switch (action) {
            case "setautopay": if (!subscribed(me)) return false; me.autoPay = on; return true;
            case "setkreditautopay": me.kreditAutoPay = on; return true;
            case "setkreditszolgautopay": if (boostDef(r.s("order", "")) == null) return false; me.boostAutoPay.put(r.s("order"), on); return true;
            default: throw new Fail(400, "BAD_ACTION");
        }
    }

    private Object subList(User me, String cta) {
        JsonObject p = config.getAsJsonObject("cta");
        // The app's second tab (bank transfer) lists smsPackets (SubscriptionList.getBankPackets): the bank packets, then the SMS one.
        JsonArray second = seedList("subPackets", "bank").deepCopy();
        second.addAll(seedList("subPackets", "sms"));
        return m("otpPackets", blackPrices(seedList("subPackets", "otp")), "bankPackets", blackPrices(seedList("subPackets", "bank")), "smsPackets", blackPrices(second),
                "helpDesk", config.get("helpDesk").getAsString(), "cta", cta != null && p.has(cta) ? p.get(cta).getAsString() : null, "uid", me.uid,
                "group", "A", "subscription", subscription(me), "informacioElofizetesrol", config.get("informacio").getAsString());
    }

    /** While Black Friday is on, each packet also carries its monthly price and the one less the Black Friday discount. */
    private JsonArray blackPrices(JsonArray packets) {
        if (!blackFriday.get("blackFriday").getAsBoolean()) return packets;
        JsonArray out = packets.deepCopy();
        for (JsonElement e : out) {
            int ft = e.getAsJsonObject().get("ftPerHonap").getAsInt();
            e.getAsJsonObject().addProperty("discountOldPriceFtHo", String.format(Locale.GERMANY, "%,d", ft));
            e.getAsJsonObject().addProperty("discountPriceNewPriceFtHo",
                    String.format(Locale.GERMANY, "%,d", ft * (100 - blackFriday.get("discount").getAsInt()) / 100));
        }
        return out;
    }

    private Object kreditList(User me, String order) {
        JsonObject d = order == null ? null : boostDef(order);
        return m("otpPackets", seedList("kreditPackets", "otp"), "smsPackets", seedList("kreditPackets", "sms"), "helpDesk", config.get("helpDesk").getAsString(),
                "uid", me.uid, "minKredit", 20, "boostInfo", m("boost", d == null ? null : boost(me, d), "info", "", "kredit", me.kredit));
    }

    private JsonArray seedList(String group, String kind) {
        return seed.getAsJsonObject(group).getAsJsonArray(kind);
    }

    /** A subscription (classic) or credit (kredit) packet by id. */
    private JsonObject packet(long id) {
        for (String group : new String[]{"subPackets", "kreditPackets"})
            for (Map.Entry<String, JsonElement> k : seed.getAsJsonObject(group).entrySet())
                for (JsonElement e : k.getValue().getAsJsonArray())
                    if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    /** The payment: with "get" the bank transfer or SMS data; without it the billing page the payment WebView posts to. */
    private Object payment(Req r) {
        User u = users.get(r.l("uid"));
        JsonObject p = packet(r.l("packet"));
        String get = r.s("get");
        if (get != null) {
            if (u == null || p == null) throw new Fail(400, "BAD_PAYMENT");
            if (get.equals("bank")) {
                JsonObject b = config.getAsJsonObject("bank");
                return m("cimzettNeve", str(b, "cimzettNeve"), "cimzettSzamlaszama", str(b, "cimzettSzamlaszama"), "utalandoOsszeg", str(p, "price"),
                        "kozlemeny", "CTK-" + u.uid + "-" + str(p, "id"), "komment", str(b, "komment"), "kulfold", str(b, "kulfold"));
            }
            return m("code", "CTK " + u.uid + " " + str(p, "id"), "phone", config.get("smsPhone").getAsString(), "price", str(p, "price"));
        }
        if (u == null || p == null) return html("Fizetés", "<p>Hibás fizetési kérés.</p>");
        Tx tx = new Tx();
        tx.id = seq++;
        tx.uid = u.uid;
        tx.packet = p.get("id").getAsInt();
        tx.type = p.has("credit") ? "kredit" : "classic";
        tx.value = p.has("credit") ? p.get("credit").getAsInt() * p.get("ftPerKredit").getAsInt() : p.get("termination").getAsInt() * p.get("ftPerHonap").getAsInt();
        tx.date = now();
        transactions.add(tx);
        String fin = "/application/payment/finish?trid=" + tx.id;
        return html("Bankkártyás fizetés", "<meta http-equiv=\"refresh\" content=\"2;url=" + fin + "\">"
                + "<h1>Bankkártyás fizetés</h1><p>" + esc(nick(u)) + ", a fizetendő összeg: <b>" + esc(str(p, "price")) + "</b></p>"
                + "<p>Tranzakció azonosító: " + tx.id + "</p><p><a href=\"" + fin + "\">Tovább</a></p>");
    }

    /** A transaction's result; it turns "success" (and takes effect) only while a test has set paid. */
    private Object tranzakcio(Req r) {
        User me = auth(r);
        Tx tx = transactions.stream().filter(t -> String.valueOf(t.id).equals(r.s("trid")) && t.uid == me.uid).findFirst().orElse(null);
        if (tx == null) return m("type", "", "status", "error", "info", "Ismeretlen tranzakció!", "endDate", "");
        JsonObject p = packet(tx.packet);
        if (paid && !tx.paid) {
            tx.paid = true;
            if (tx.type.equals("kredit")) {
                me.kredit += p.get("credit").getAsInt();
                me.kreditValidTo = LocalDate.now().plusYears(1).toString();
            } else {
                String from = subscribed(me) ? me.subEnd : now();
                if (!subscribed(me)) me.subStart = from;
                me.subEnd = LocalDateTime.parse(from, TIME).plusMonths(p.get("termination").getAsInt()).format(TIME);
                me.subPacket = tx.packet;
            }
        }
        boolean kredit = tx.type.equals("kredit");
        return m("type", tx.type, "status", tx.paid ? "success" : "unpaid",
                "info", kredit ? String.valueOf(me.kredit) : p.get("termination").getAsInt() + " hónapos csomag", "endDate", kredit ? me.kreditValidTo : me.subEnd);
    }

    private static Reply html(String title, String body) {
        return new Reply("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String message) {
        return m("success", true, "error", message);
    }

    private static String cnt(long n) {
        return n > 0 ? String.valueOf(n) : "";
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
