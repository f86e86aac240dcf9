// Part of the stub server (see StubServer.java), a small working replacement of the app's web service.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** One request: its query and url-encoded POST form parameters (a POST value wins over the query). */
public class Req {
    private final StubServer server;
    private final Map<String, String> params = new HashMap<>();

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        parse(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                params.put(k, v); // a stray '%' that the app did not encode: keep the raw text
            }
        }
    }

    /** The parameter, or null if absent. */
    public String p(String name) {
        return params.get(name);
    }

    /** Parameter userid or user_id. */
    public String userId() {
        String id = p("userid");
        return id != null ? id : p("user_id");
    }

    /**
     * True if the request carries no token, or the token is the app's HMAC-SHA256 of the user id
     * (from_user where the app sends no user id).
     */
    boolean tokenOk() {
        String t = p("token");
        String id = userId() != null ? userId() : p("from_user");
        return t == null || t.equals(token(id == null ? "" : id));
    }

    public StubServer server() {
        return server;
    }

    /** GlobalClass.ServiceToken: hex HMAC-SHA256 of the user id (ASCII) with the key below (UTF-8). */
    public static String token(String userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("YOUR_SERVICE_TOKEN_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(userId.getBytes(StandardCharsets.US_ASCII))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
