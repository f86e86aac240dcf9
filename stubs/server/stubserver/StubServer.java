// Stub server: stands in for the app's web service (GlobalClass.baseUrl, ".../appnt_mobi_services/").
// A small working replacement with an in-memory store (Store): users, contacts, places, settings
// and avatars here; appointments, notifications and messages in Appointments / Messages. No canned
// data: everything comes from requests (sign up through reg_user.php, activate through the link
// that the server writes to its log).
//
// Start: java -cp <classes> stubserver.StubServer [PORT]   (prints the base URL
// http://127.0.0.1:PORT/appnt_mobi_services/); in-process: StubServer.start(0) binds 127.0.0.1 on
// an ephemeral port, baseUrl() gives the URL, stop() ends it. Only 127.0.0.1 is served.
//
// Token rule: a request that carries "token" must carry GlobalClass.ServiceToken's value, the hex
// HMAC-SHA256 of the request's user id (param userid or user_id, else from_user) with key
// "YOUR_SERVICE_TOKEN_KEY"; else serve() answers {"status":"failed","err_code":"1","message":"failed"}
// before any endpoint runs. Requests without a token (login, sign up, password recovery) are not
// checked.
//
// Contacts: two users become contacts (both ways) when one syncs a phone book (sync_contacts.php)
// holding the other's mobile number, and when they share an appointment (Store.addContacts).
//
// Mail: nothing is mailed; the server's log (stdout and logLines()) gets the lines
//   "activation <email> <base URL>activate.php?code=<code>"   (activationLink(email) reads it)
//   "recovery mail to <email>: new password <password>"
//
// Account, settings, contact and place codes (fields are strings):
// | endpoint                | answer                                                                |
// |-------------------------|-----------------------------------------------------------------------|
// | any with a bad token    | status failed, err_code 1, message failed                             |
// | reg_user.php (POST)     | success + message (account inactive, link logged); failed err_code 1  |
// |                         | (e-mail or mobile number already registered), err_code 2 (missing fields) |
// | activate.php?code=      | plain text: activated / unknown code                                   |
// | user_login.php (POST)   | failed err_code 1 (inactive), err_code 2 (wrong e-mail/password);     |
// |                         | success: name, last_name, gender, user_id, avatar, first_login 1/0    |
// | forgot_psd.php          | param email_mob_number; failed err_code 1 (unknown e-mail/mobile),     |
// |                         | err_code 2 (empty); success (new password logged)                     |
// | get_user_settings.php   | [ {prefered_lang, default_map_zoom, status, user_type, timeZone,      |
// |                         |    email_notifications, block_contacts, Center_lat, Center_lng,       |
// |                         |    remind_before, usr_country, country_code} ]                         |
// | first_time_options.php  | message OK + prefered_lang, timeZone, usr_country; message failed      |
// | change_settings.php     | success; failed err_code 1 (bad section/value), err_code 2 (wrong current password) |
// | change_avatar.php (POST)| success + new_avatar (URL avatar.php?id=..); failed err_code 1 (bad photo) |
// | avatar.php?id=          | the JPEG bytes; 404 if none                                            |
// | mobile_regid.php        | success; failed err_code 1 (unknown user / no regid)                   |
// | get_user_contacts.php   | [ {user_id, f_name, l_name, avatar, usr_gender, email} ];             |
// |                         | {"status":"NO_CONTACTS","err_code":"1"} when none                      |
// | sync_contacts.php (POST)| params userid, token, cn = the phone numbers, comma-separated; answers |
// |                         | one entry per distinct number but the sender's own:                   |
// |                         | {mobile_num (as sent), is_user "0"} or                                 |
// |                         | {user_id, mobile_num, is_user "1", f_name, l_name, usr_gender, avatar, |
// |                         | email}; failed err_code 1 (unknown user)                               |
// | get_user_places.php     | [ {place_id, place_name, full_address, lat, lng} ];                    |
// |                         | {"status":"NO_PLACES","err_code":"1"} when none                        |
// | add_new_place.php       | success + place_id; failed err_code 3 (same name or coordinates exist),|
// |                         | err_code 1 (missing fields)                                            |
// | upd_place.php           | success; failed err_code 1 (unknown place / not the owner)             |
// | get_place_details.php   | [ {place_id, place_name, place_address, lat, lng} ]; [] if unknown     |
//
// == Appointment codes: see Appointments.java ==

package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public interface Handler {
        /** Returns a Map/List (sent as JSON), a String (sent as is) or a byte[] (an image). */
        Object handle(Req r) throws Exception;
    }

    public static final String PATH = "/appnt_mobi_services/";

    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

    public final Store store = new Store();
    /** Each request's method and URI, as a web server's access log records them. */
    public final List<String> accessLog = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        Accounts.register(s);
        ContactsPlaces.register(s);
        Appointments.register(s);
        Messages.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext(PATH, s::serve);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    public void route(String endpoint, Handler h) {
        routes.put(endpoint, h);
    }

    /**
     * The answer to a request whose token is not the user id's HMAC. Its message is "failed", the
     * failure that SetFirstTimeOptionsService reads; the other services read err_code.
     */
    private static Map<String, Object> invalidToken() {
        return Json.obj("status", "failed", "err_code", "1", "message", "failed");
    }

    /** The server's own log: stdout, and kept for tests (logLines()). */
    public static void log(String line) {
        LOG.add(line);
        System.out.println(line);
    }

    public static List<String> logLines() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** The last activation link logged for this e-mail address, or null. */
    public String activationLink(String email) {
        String prefix = "activation " + email + " ";
        String link = null;
        for (String l : logLines()) if (l.startsWith(prefix) && l.contains(baseUrl())) link = l.substring(prefix.length());
        return link;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            String name = ex.getRequestURI().getPath().substring(PATH.length());
            Handler h = routes.get(name);
            int code = 200;
            Object out;
            if (h == null) {
                code = 404;
                out = "no such endpoint: " + name;
            } else {
                try {
                    Req r = new Req(this, ex);
                    out = r.tokenOk() ? h.handle(r) : invalidToken();
                } catch (Exception e) {
                    log("error in " + name + ": " + e);
                    code = 500;
                    out = "server error";
                }
            }
            byte[] body;
            if (out instanceof byte[]) {
                body = (byte[]) out;
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            } else if (out == null) {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                boolean text = out instanceof String;
                body = (text ? (String) out : Json.write(out)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", text ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
