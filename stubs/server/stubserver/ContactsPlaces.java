// Part of the stub server (see StubServer.java), a small working replacement of the app's web service.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Accounts.failed;
import static stubserver.Json.obj;

/**
 * Stands in for the web service's contact and place endpoints: the user's contacts, the phone-book
 * sync (cn = the phone numbers, comma-separated), and the user's saved places.
 */
final class ContactsPlaces {
    private ContactsPlaces() {}

    static void register(StubServer s) {
        s.route("get_user_contacts.php", ContactsPlaces::contacts);
        s.route("sync_contacts.php", ContactsPlaces::sync);
        s.route("get_user_places.php", ContactsPlaces::places);
        s.route("add_new_place.php", ContactsPlaces::addPlace);
        s.route("upd_place.php", ContactsPlaces::updatePlace);
        s.route("get_place_details.php", ContactsPlaces::placeDetails);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Object contacts(Req r) {
        Store store = r.server().store;
        if (store.user(r.userId()) == null) return failed("1", "unknown user");
        List<Object> out = new ArrayList<>();
        for (Store.User c : store.contactsOf(r.userId())) {
            out.add(obj("user_id", c.id, "f_name", c.name, "l_name", c.lastName, "avatar", c.avatarUrl,
                    "usr_gender", c.gender, "email", c.email));
        }
        if (out.isEmpty()) return obj("status", "NO_CONTACTS", "err_code", "1");
        return out;
    }

    /**
     * One entry per distinct number sent, with the number as sent (mobile_num): is_user "1" with
     * user_id, f_name, l_name, usr_gender, avatar and email for a number of another user (who then
     * becomes a contact of the sender), is_user "0" for the others (the ones to invite); the
     * sender's own number is left out.
     */
    private static Object sync(Req r) {
        Store store = r.server().store;
        Store.User me = store.user(r.userId());
        if (me == null) return failed("1", "unknown user");
        Set<String> numbers = new LinkedHashSet<>();
        for (String n : (r.p("cn") == null ? "" : r.p("cn")).split(",")) if (!blank(n)) numbers.add(n.trim());
        List<Object> out = new ArrayList<>();
        for (String n : numbers) {
            Store.User u = store.userByMobile(n);
            if (u == me) continue;
            if (u == null) {
                out.add(obj("mobile_num", n, "is_user", "0"));
            } else {
                store.addContacts(me.id, u.id);
                out.add(obj("user_id", u.id, "mobile_num", n, "is_user", "1", "f_name", u.name, "l_name", u.lastName,
                        "usr_gender", u.gender, "avatar", u.avatarUrl, "email", u.email));
            }
        }
        return out;
    }

    private static Object places(Req r) {
        Store store = r.server().store;
        if (store.user(r.userId()) == null) return failed("1", "unknown user");
        List<Object> out = new ArrayList<>();
        for (Store.Place p : store.placesOf(r.userId())) {
            out.add(obj("place_id", p.id, "place_name", p.name, "full_address", p.address, "lat", p.lat, "lng", p.lng));
        }
        if (out.isEmpty()) return obj("status", "NO_PLACES", "err_code", "1");
        return out;
    }

    private static Object addPlace(Req r) {
        Store store = r.server().store;
        String name = r.p("my_place_name"), lat = r.p("lat"), lng = r.p("lng");
        if (store.user(r.userId()) == null || blank(name) || blank(lat) || blank(lng)) return failed("1", "missing fields");
        Store.Place p = new Store.Place();
        synchronized (store) {
            for (Store.Place o : store.placesOf(r.userId())) {
                if (o.name.trim().equalsIgnoreCase(name.trim()) || (o.lat.equals(lat) && o.lng.equals(lng))) {
                    return failed("3", "place exists");
                }
            }
            p.id = store.nextId();
            p.userId = r.userId();
            p.name = name.trim();
            p.address = r.p("my_place_address") == null ? "" : r.p("my_place_address");
            p.lat = lat;
            p.lng = lng;
            store.addPlace(p);
        }
        Map<String, Object> m = Accounts.success("place added");
        m.put("place_id", p.id);
        return m;
    }

    private static Object updatePlace(Req r) {
        Store.Place p = r.server().store.place(r.p("place_id"));
        String name = r.p("my_place_name"), lat = r.p("lat"), lng = r.p("lng");
        if (p == null || !p.userId.equals(r.userId())) return failed("1", "unknown place");
        if (blank(name) || blank(lat) || blank(lng)) return failed("1", "missing fields");
        synchronized (r.server().store) {
            p.name = name.trim();
            p.address = r.p("my_place_address") == null ? "" : r.p("my_place_address");
            p.lat = lat;
            p.lng = lng;
        }
        return Accounts.success("place updated");
    }

    private static Object placeDetails(Req r) {
        Store.Place p = r.server().store.place(r.p("place_id"));
        if (p == null || !p.userId.equals(r.userId())) return List.of();
        return List.of(obj("place_id", p.id, "place_name", p.name, "place_address", p.address, "lat", p.lat, "lng", p.lng));
    }
}
