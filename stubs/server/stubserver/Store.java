// Part of the stub server (see StubServer.java), a small working replacement of the app's web service.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The server's in-memory data: users, contacts, places. Everything comes from requests. */
public class Store {

    public static class User {
        public String id, email, password, name, lastName, gender, mobile, mobileCc, avatarUrl = "0";
        public boolean active, firstLoginDone;
        public String activationCode;
        public byte[] avatar;
        /** The keys that get_user_settings.php answers (prefered_lang, timeZone, usr_country ...). */
        public Map<String, String> settings = new LinkedHashMap<>();
        public String regId;
    }

    public static class Place {
        public String id, userId, name, address, lat, lng;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> contacts = new LinkedHashMap<>();
    private final Map<String, Place> places = new LinkedHashMap<>();
    private int lastId;

    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    public synchronized void addUser(User u) {
        users.put(u.id, u);
    }

    public synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /** Matches the number as given or with the country code in front (digits only compared). */
    public synchronized User userByMobile(String m) {
        String d = digits(m);
        if (d.isEmpty()) return null;
        for (User u : users.values()) {
            String own = digits(u.mobile), cc = digits(u.mobileCc);
            if (own.isEmpty()) continue;
            if (d.equals(own) || d.equals(cc + own) || d.equals("00" + cc + own)) return u;
        }
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    public synchronized boolean areContacts(String a, String b) {
        Set<String> s = contacts.get(a);
        return s != null && s.contains(b);
    }

    public synchronized void addContacts(String a, String b) {
        if (a == null || b == null || a.equals(b)) return;
        contacts.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        contacts.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
    }

    /** The user's contacts in the order they became contacts. */
    public synchronized List<User> contactsOf(String id) {
        List<User> out = new ArrayList<>();
        for (String c : contacts.getOrDefault(id, Set.of())) out.add(users.get(c));
        return out;
    }

    public synchronized void addPlace(Place p) {
        places.put(p.id, p);
    }

    public synchronized Place place(String id) {
        return id == null ? null : places.get(id);
    }

    public synchronized List<Place> placesOf(String userId) {
        List<Place> out = new ArrayList<>();
        for (Place p : places.values()) if (p.userId.equals(userId)) out.add(p);
        return out;
    }
}
