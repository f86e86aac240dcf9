// Part of the stub server (see StubServer.java), a small working replacement of the app's web service.
package stubserver;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import static stubserver.Json.obj;

/**
 * Stands in for the web service's account endpoints: sign up and activation, login, password
 * recovery, user settings, first-time options, avatar upload and download, push registration id.
 */
final class Accounts {
    private Accounts() {}

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The setting keys that get_user_settings.php answers, in this order. */
    private static final String[] SETTINGS = {"prefered_lang", "default_map_zoom", "status", "user_type", "timeZone",
            "email_notifications", "block_contacts", "Center_lat", "Center_lng", "remind_before", "usr_country", "country_code"};

    static void register(StubServer s) {
        s.route("reg_user.php", Accounts::signUp);
        s.route("activate.php", Accounts::activate);
        s.route("user_login.php", Accounts::login);
        s.route("forgot_psd.php", Accounts::forgot);
        s.route("get_user_settings.php", Accounts::settings);
        s.route("first_time_options.php", Accounts::firstTimeOptions);
        s.route("change_settings.php", Accounts::changeSettings);
        s.route("change_avatar.php", Accounts::changeAvatar);
        s.route("avatar.php", r -> {
            Store.User u = r.server().store.user(r.p("id"));
            return u == null ? null : u.avatar;
        });
        s.route("mobile_regid.php", Accounts::regId);
    }

    static Map<String, Object> failed(String errCode, String message) {
        return obj("status", "failed", "err_code", errCode, "message", message);
    }

    static Map<String, Object> success(String message) {
        return obj("status", "success", "message", message);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String randomText(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static Object signUp(Req r) {
        Store store = r.server().store;
        String email = r.p("email");
        if (blank(email) || blank(r.p("password")) || blank(r.p("first_name"))) {
            return failed("2", "missing fields");
        }
        Store.User u = new Store.User();
        synchronized (store) {
            if (store.userByEmail(email.trim()) != null) return failed("1", "email already registered");
            if (!blank(r.p("mobile_num")) && store.userByMobile(r.p("mobile_num")) != null) {
                return failed("1", "mobile number already registered");
            }
            u.id = store.nextId();
            u.email = email.trim();
            u.password = r.p("password");
            u.name = r.p("first_name");
            u.lastName = r.p("last_name") == null ? "" : r.p("last_name");
            u.gender = r.p("gender");
            u.mobile = r.p("mobile_num");
            u.mobileCc = r.p("mobile_num_cc");
            u.activationCode = randomText(16);
            u.settings.put("prefered_lang", r.p("userlang"));
            u.settings.put("status", "1");
            u.settings.put("user_type", "1");
            u.settings.put("email_notifications", "1");
            u.settings.put("block_contacts", "0");
            u.settings.put("remind_before", "30");
            store.addUser(u);
        }
        StubServer.log("activation " + u.email + " " + r.server().baseUrl() + "activate.php?code=" + u.activationCode);
        return success("registered, activation mail sent");
    }

    private static Object activate(Req r) {
        String code = r.p("code");
        for (Store.User u : r.server().store.users()) {
            if (code != null && code.equals(u.activationCode)) {
                u.active = true;
                StubServer.log("activated " + u.email);
                return "Account activated. You can log in now.";
            }
        }
        return "Unknown activation code.";
    }

    private static Object login(Req r) {
        Store.User u = r.p("email") == null ? null : r.server().store.userByEmail(r.p("email").trim());
        if (u == null || !u.password.equals(r.p("password"))) return failed("2", "wrong credentials");
        if (!u.active) return failed("1", "account not active");
        Map<String, Object> m = success("logged in");
        m.put("name", u.name);
        m.put("last_name", u.lastName);
        m.put("gender", u.gender);
        m.put("user_id", u.id);
        m.put("avatar", u.avatarUrl);
        m.put("first_login", u.firstLoginDone ? "0" : "1");
        return m;
    }

    private static Object forgot(Req r) {
        String key = r.p("email_mob_number");
        if (blank(key)) return failed("2", "missing e-mail or mobile number");
        Store store = r.server().store;
        Store.User u = store.userByEmail(key.trim());
        if (u == null) u = store.userByMobile(key);
        if (u == null) return failed("1", "e-mail or mobile number not found");
        u.password = randomText(4);
        StubServer.log("recovery mail to " + u.email + ": new password " + u.password);
        return success("recovery mail sent");
    }

    private static Object settings(Req r) {
        Store.User u = r.server().store.user(r.userId());
        if (u == null) return failed("1", "unknown user");
        Map<String, Object> m = obj();
        synchronized (u) {
            for (String k : SETTINGS) m.put(k, u.settings.get(k));
        }
        return java.util.List.of(m);
    }

    private static Object firstTimeOptions(Req r) {
        Store.User u = r.server().store.user(r.userId());
        if (u == null || blank(r.p("user_lang"))) return obj("status", "failed", "message", "failed");
        synchronized (u) {
            u.settings.put("prefered_lang", r.p("user_lang"));
            u.settings.put("usr_country", r.p("user_country"));
            u.settings.put("timeZone", r.p("userTimeZone"));
            u.firstLoginDone = true;
        }
        return obj("status", "success", "message", "OK", "prefered_lang", r.p("user_lang"),
                "timeZone", r.p("userTimeZone"), "usr_country", r.p("user_country"));
    }

    private static Object changeSettings(Req r) {
        Store.User u = r.server().store.user(r.userId());
        if (u == null) return failed("1", "unknown user");
        String section = r.p("change_section") == null ? "" : r.p("change_section");
        String[] kv; // setting key, request parameter, ...
        switch (section) {
            case "1":
                synchronized (u) {
                    if (!u.password.equals(r.p("current_pass"))) return failed("2", "current password wrong");
                    if (blank(r.p("new_pass"))) return failed("1", "empty new password");
                    u.password = r.p("new_pass");
                }
                return success("password changed");
            case "2": kv = new String[] {"usr_country", "user_country", "timeZone", "user_tzone"}; break;
            case "3": kv = new String[] {"email_notifications", "email_notify"}; break;
            case "4": kv = new String[] {"default_map_zoom", "map_zoom"}; break;
            case "5": kv = new String[] {"remind_before", "remind_minutes"}; break;
            case "6": kv = new String[] {"Center_lat", "center_lat", "Center_lng", "center_long"}; break;
            case "7": kv = new String[] {"prefered_lang", "selected_lang"}; break;
            default: return failed("1", "unknown section");
        }
        for (int i = 1; i < kv.length; i += 2) if (blank(r.p(kv[i]))) return failed("1", "missing " + kv[i]);
        synchronized (u) {
            for (int i = 0; i < kv.length; i += 2) u.settings.put(kv[i], r.p(kv[i + 1]));
        }
        return success("settings changed");
    }

    private static Object changeAvatar(Req r) {
        Store.User u = r.server().store.user(r.userId());
        if (u == null) return failed("1", "unknown user");
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(r.p("photo") == null ? "" : r.p("photo"));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length == 0) return failed("1", "no photo");
        synchronized (u) {
            u.avatar = photo;
            u.avatarUrl = r.server().baseUrl() + "avatar.php?id=" + u.id;
        }
        Map<String, Object> m = success("avatar changed");
        m.put("new_avatar", u.avatarUrl);
        return m;
    }

    private static Object regId(Req r) {
        Store.User u = r.server().store.user(r.userId());
        if (u == null || blank(r.p("reg_id"))) return failed("1", "unknown user or no registration id");
        u.regId = r.p("reg_id");
        return success("registration id stored");
    }
}
