package stubserver;

// Part of the stub server that stands in for the app's web service: the appointment and calendar
// endpoints (notifications and messages: Messages.java; data: AppointData.java). Nothing is canned:
// appointments exist only once a user makes them. Every field is a string; dates go out as
// "yyyy-MM-dd HH:mm:ss" and come in as the app sends them, "yyyy-MM-dd HH:mm". A request carrying
// a token must carry the HMAC of its user (user_id, or from_user where the app sends no user_id).
//
// | code                          | meaning                                                      |
// |-------------------------------|--------------------------------------------------------------|
// | appoint_request_type          | 0 request to one contact, 1 note (own, no other participant, |
// |  (request_type)               |   to_user a contact it is about or "0" with free_name),      |
// |                               |   2 group request (owner from_user, participants)            |
// | request_status                | 0 sent, no answer yet (group: no participant accepted yet)   |
// |  (open: 0 1 3;                | 1 accepted (a note starts here; group: one accepted at least)|
// |   closed: 2 4 5 6)            | 2 declined (group: every participant declined or left)       |
// |                               | 3 changed, the other side must accept the changes            |
// |                               | 4 completed  5 canceled  6 did not take place (set afterwards)|
// | invitee_status (group member) | 0 invited, no answer  1 accepted  2 declined                 |
// |                               | 3 left (canceled participation, or dropped by the owner)     |
// |                               | 4 must accept the owner's changes                            |
// | usr_type                      | 1 the user made it, 2 the user is invited                    |
// | appointment_options sel_action| 1 cancel a note, 5 cancel a request (-> 5),                  |
// |                               | 7 short message: shortmsg 1 on my way, 2 arriving soon       |
// | acc_appoint / decl_appoint /  | the endpoint decides: accept (0 -> 1), decline (0/3 -> 2),    |
// |  acc_changes_appoint          | accept changes (3 -> 1); sel_action (1, 2, 1) is not needed  |
// | upd_appoint                   | type 0 -> 3 (modified_asked_by = user); a note stays 1       |
// | set_appointment_status        | 1 completed, 2 did not take place (types 0, 1);              |
// |  sel_action                   | 4 completed, 3 did not take place (group, owner only)        |
// | group_actions action_id       | 1 accept (the invitation or the changes), 2 decline,         |
// |                               | 3 cancel participation, 4 cancel the group (owner, -> 5)     |
// | group_short_msg short_msg_id  | 1 on my way, 2 arriving soon; user_type 1 owner, 2 member    |
// | appoints_history action_id    | 1 with the contact uid, 2 at the place uid                   |
// | appointment_category          | 2 business 3 coffee 4 dating 5 food 6 drink 7 pick me up     |
// |                               | 8 hair cut 9 movie 10 shopping 11 health care 12 airport     |
// |                               | 13 visit 14 car garage 15 conference call (place "0") 16 sport|
// | answers                       | {"status":"success","message":..} / {"status":"failed",      |
// |                               |  "err_code":"1" bad token, "2" missing or bad fields,        |
// |                               |  "3" unknown appointment or not the user's, "4" not allowed  |
// |                               |  in its status}                                              |
//
// get_dailly_appoints.php: {"total","appoints":[..]}: today's (server time zone) open appointments
// of the user that have a place (a marker needs one); group members still taking part see them.
// get_appoint_details.php: [ {appointid, appoint_request_type, from_user, to_user, usr_type, f_name,
// l_name, avatar, usr_gender (the other side; group: the owner), free_name, place_id, place_name,
// full_address, lat, lng, scheduled_for, appointment_category, notes, request_status,
// invitee_status, modified_asked_by, canceled_by} ] ("" when none; [] when not the user's).
// get_group_appoint_details.php: {"general_details":[the same], "active_participators":
// [{participators_names "A B, C D", participators_IDS "3,5"}], "participators":[{user_id, f_name,
// l_name, avatar, usr_gender, invitee_status}]}.
// History, calendar and timeline list every appointment the user made or is invited to.
// Contacts: a request or group request makes its owner and each invitee contacts.

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.AppointData.Appoint;
import static stubserver.AppointData.Notice;
import static stubserver.AppointData.str;
import static stubserver.Json.obj;

public final class Appointments {
    private Appointments() {}

    public static void register(StubServer s) {
        s.route("new_appoint_note.php", r -> create(r, "1"));
        s.route("new_appoint_request.php", r -> create(r, "0"));
        s.route("new_group_appoint_request.php", r -> create(r, "2"));
        s.route("get_dailly_appoints.php", Appointments::daily);
        s.route("get_appoint_details.php", Appointments::details);
        s.route("get_group_appoint_details.php", Appointments::groupDetails);
        s.route("upd_appoint.php", r -> modify(r, false));
        s.route("modify_group.php", r -> modify(r, true));
        s.route("appoints_history.php", Appointments::history);
        s.route("get_appoints_calendar.php", Appointments::calendar);
        s.route("get_appoints_timeline.php", Appointments::timeline);
        s.route("appointment_options.php", Appointments::options);
        s.route("acc_appoint.php", r -> answer(r, "1"));
        s.route("decl_appoint.php", r -> answer(r, "2"));
        s.route("acc_changes_appoint.php", r -> answer(r, "1"));
        s.route("set_appointment_status.php", Appointments::setStatus);
        s.route("group_actions.php", Appointments::groupAction);
        s.route("group_short_msg.php", Appointments::groupShortMsg);
    }

    static Map<String, Object> ok(String message) {
        return obj("status", "success", "message", message);
    }

    static Map<String, Object> failed(String code, String message) {
        return obj("status", "failed", "err_code", code, "message", message);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The user's appointment, or null when it does not exist or the user takes no part in it. */
    static Appoint mine(AppointData d, String id, String uid) {
        Appoint a = id == null ? null : d.appoints.get(id);
        return a != null && AppointData.involves(a, uid) ? a : null;
    }

    private static LocalDateTime date(String s) {
        try {
            return LocalDateTime.parse(s.trim().replace(' ', 'T'));
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets place, date, category and notes; changes nothing and gives false if one is bad. */
    private static boolean fill(Store store, Appoint a, String place, String when, String category, String notes) {
        LocalDateTime t = when == null ? null : date(when);
        String p = blank(place) || place.equals("null") ? "0" : place.trim();
        if (t == null || blank(category) || (!p.equals("0") && store.place(p) == null)) return false;
        a.when = t;
        a.placeId = p;
        a.category = category.trim();
        a.notes = str(notes);
        return true;
    }

    private static Object create(Req r, String type) {
        String uid = r.p("from_user");
        Store store = r.server().store;
        if (store.user(uid) == null) return failed("2", "unknown user");
        Appoint a = new Appoint();
        a.type = type;
        a.from = uid;
        a.freeName = "";
        a.to = "";
        List<String> invited = new ArrayList<>();
        for (String id : str(r.p("to_user")).split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals(uid)) invited.add(id.trim());
        }
        for (String id : invited) if (store.user(id) == null) return failed("2", "unknown user " + id);
        if (type.equals("1")) {
            a.freeName = str(r.p("free_name")).trim();
            a.to = invited.isEmpty() ? "0" : invited.get(0);
            if (invited.size() > 1 || (a.to.equals("0") == a.freeName.isEmpty())) {
                return failed("2", "a note names one contact or a free name");
            }
        } else if (invited.isEmpty() || (type.equals("0") && invited.size() > 1)) {
            return failed("2", "missing or bad to_user");
        }
        String notes = type.equals("1") ? r.p("notes") : r.p("user_msg");
        if (!fill(store, a, r.p("place_uid"), r.p("scheduled_for"), r.p("appoint_type"), notes)) {
            return failed("2", "missing or bad date, place or type");
        }
        a.status = type.equals("1") ? "1" : "0";
        if (type.equals("0")) a.to = invited.get(0);
        if (type.equals("2")) for (String id : new LinkedHashSet<>(invited)) a.invitees.put(id, "0");
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            a.id = store.nextId();
            d.appoints.put(a.id, a);
            if (!type.equals("1")) {
                for (String id : invited) store.addContacts(uid, id);
                d.notify(a, uid, AppointData.members(a));
            }
        }
        Map<String, Object> m = ok("Appointment successfully created.");
        m.put("appoint_id", a.id);
        return m;
    }

    /** The fields of the user u (null: no user, names "") under the app's name keys. */
    private static void person(Map<String, Object> m, Store.User u, String first, String last) {
        m.put(first, u == null ? "" : str(u.name));
        m.put(last, u == null ? "" : str(u.lastName));
        m.put("avatar", u == null ? "0" : u.avatarUrl == null ? "0" : u.avatarUrl);
        m.put("usr_gender", u == null ? "" : str(u.gender));
    }

    private static String placeName(Store store, Appoint a) {
        Store.Place p = store.place(a.placeId);
        return p == null ? "" : str(p.name);
    }

    private static String participants(Appoint a) {
        List<String> ids = new ArrayList<>(a.invitees.keySet());
        ids.removeIf(id -> !AppointData.active(a.invitees.get(id)));
        return String.join(",", ids);
    }

    private static Object daily(Req r) {
        String uid = r.userId();
        Store store = r.server().store;
        AppointData d = AppointData.of(r.server());
        List<Object> out = new ArrayList<>();
        synchronized (d) {
            List<Appoint> list = new ArrayList<>(d.appoints.values());
            list.sort(Comparator.comparing(a -> a.when));
            for (Appoint a : list) {
                Store.Place p = store.place(a.placeId);
                if (!AppointData.involves(a, uid) || !AppointData.open(a) || p == null
                        || !a.when.toLocalDate().equals(LocalDate.now())
                        || (a.invitees.containsKey(uid) && !AppointData.active(a.invitees.get(uid)))) {
                    continue;
                }
                Map<String, Object> m = obj("record_id", a.id, "from_user", a.from, "to_user", a.to);
                String other = AppointData.other(a, uid);
                person(m, store.user(other == null && !uid.equals(a.from) ? a.from : other), "first_name", "last_name");
                m.put("place_uid", a.placeId);
                m.put("lat", str(p.lat));
                m.put("lng", str(p.lng));
                m.put("scheduled_for", AppointData.when(a));
                m.put("appointment_category", a.category);
                m.put("usr_type", uid.equals(a.from) ? "1" : "2");
                m.put("place_name", str(p.name));
                m.put("appoint_request_type", a.type);
                m.put("free_name", a.freeName);
                m.put("request_status", a.status);
                m.put("participators_uid", a.type.equals("2") ? participants(a) : a.to);
                m.put("invitee_status", str(a.invitees.get(uid)));
                out.add(m);
            }
        }
        return obj("total", String.valueOf(out.size()), "appoints", out);
    }

    /** The details that both detail endpoints give; names and avatar are of the other side (group: owner). */
    private static Map<String, Object> detailRow(Store store, Appoint a, String uid) {
        Store.Place p = store.place(a.placeId);
        Map<String, Object> m = obj("appointid", a.id, "appoint_request_type", a.type, "from_user", a.from,
                "to_user", a.type.equals("2") ? participants(a) : a.to, "usr_type", uid.equals(a.from) ? "1" : "2");
        String other = AppointData.other(a, uid);
        person(m, store.user(other == null && a.type.equals("2") ? a.from : other), "f_name", "l_name");
        m.put("free_name", a.freeName);
        m.put("place_id", a.placeId);
        m.put("place_name", p == null ? "" : str(p.name));
        m.put("full_address", p == null ? "" : str(p.address));
        m.put("lat", p == null ? "" : str(p.lat));
        m.put("lng", p == null ? "" : str(p.lng));
        m.put("scheduled_for", AppointData.when(a));
        m.put("appointment_category", a.category);
        m.put("notes", a.notes);
        m.put("request_status", a.status);
        m.put("invitee_status", str(a.invitees.get(uid)));
        m.put("modified_asked_by", str(a.modifiedBy));
        m.put("canceled_by", str(a.canceledBy));
        return m;
    }

    private static Object details(Req r) {
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            Appoint a = mine(d, r.p("appoint_id"), r.userId());
            return a == null ? List.of() : List.of(detailRow(r.server().store, a, r.userId()));
        }
    }

    private static Object groupDetails(Req r) {
        Store store = r.server().store;
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            Appoint a = mine(d, r.p("appoint_id"), r.userId());
            if (a == null || !a.type.equals("2")) return failed("3", "unknown group appointment");
            List<String> names = new ArrayList<>();
            List<Object> all = new ArrayList<>();
            for (Map.Entry<String, String> e : a.invitees.entrySet()) {
                Store.User u = store.user(e.getKey());
                if (AppointData.active(e.getValue())) names.add(AppointData.fullName(u));
                Map<String, Object> m = obj("user_id", e.getKey());
                person(m, u, "f_name", "l_name");
                m.put("invitee_status", e.getValue());
                all.add(m);
            }
            return obj("general_details", List.of(detailRow(store, a, r.userId())),
                    "active_participators", List.of(obj("participators_names", String.join(", ", names),
                            "participators_IDS", participants(a))),
                    "participators", all);
        }
    }

    private static Object modify(Req r, boolean group) {
        String uid = r.userId();
        Store store = r.server().store;
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            Appoint a = mine(d, r.p("appoint_id"), uid);
            if (a == null || group != a.type.equals("2") || (group && !uid.equals(a.from))) {
                return failed("3", "unknown appointment");
            }
            if (!AppointData.open(a)) return failed("4", "appointment is closed");
            Set<String> keep = new LinkedHashSet<>();
            if (group) {
                for (String id : str(r.p("to_user")).split(",")) {
                    if (!id.trim().isEmpty() && !id.trim().equals(uid)) keep.add(id.trim());
                }
                for (String id : keep) if (store.user(id) == null) return failed("2", "unknown user " + id);
                if (keep.isEmpty()) return failed("2", "missing to_user");
            }
            if (!fill(store, a, r.p("placeid"), r.p("hmera_wra"), r.p("appointment_type"),
                    group ? r.p("user_msg") : r.p("notes"))) {
                return failed("2", "missing or bad date, place or type");
            }
            a.modifiedBy = uid;
            if (group) {
                List<String> dropped = new ArrayList<>();
                for (Map.Entry<String, String> e : a.invitees.entrySet()) {
                    if (!keep.contains(e.getKey()) && AppointData.active(e.getValue())) {
                        dropped.add(e.getKey());
                        e.setValue("3");
                    }
                }
                for (String id : keep) {
                    String st = a.invitees.get(id);
                    a.invitees.put(id, st == null || st.equals("2") || st.equals("3") ? "0" : st.equals("1") ? "4" : st);
                    store.addContacts(uid, id);
                }
                AppointData.recompute(a);
                for (Notice n : d.notify(a, uid, AppointData.members(a))) n.modifiedBy = uid;
                for (Notice n : d.notify(a, uid, dropped)) n.canceledBy = uid;
            } else if (a.type.equals("0")) {
                a.status = "3";
                for (Notice n : d.notify(a, uid, AppointData.members(a))) n.modifiedBy = uid;
            }
        }
        return ok("Appointment successfully changed.");
    }

    private static Object history(Req r) {
        String uid = r.userId();
        Store store = r.server().store;
        String by = str(r.p("action_id")), key = r.p("uid");
        int page = 1, limit = 20;
        try {
            page = Math.max(1, Integer.parseInt(r.p("start_page")));
            limit = Math.max(1, Integer.parseInt(r.p("page_limit")));
        } catch (Exception e) {
            // the defaults: first page of 20
        }
        AppointData d = AppointData.of(r.server());
        List<Object> out = new ArrayList<>();
        synchronized (d) {
            List<Appoint> list = new ArrayList<>();
            for (Appoint a : d.appoints.values()) {
                if (!AppointData.involves(a, uid)) continue;
                if (by.equals("1") && !(key != null && !key.equals(uid) && (AppointData.involves(a, key)
                        || (a.type.equals("1") && key.equals(a.to))))) continue;
                if (by.equals("2") && !a.placeId.equals(key)) continue;
                list.add(a);
            }
            list.sort(Comparator.comparing((Appoint a) -> a.when).reversed());
            for (int i = (page - 1) * limit; i < list.size() && i < page * limit; i++) {
                Appoint a = list.get(i);
                Store.Place p = store.place(a.placeId);
                Map<String, Object> m = obj("appointid", a.id, "from_user", a.from,
                        "to_user", a.type.equals("2") ? participants(a) : a.to);
                String other = AppointData.other(a, uid);
                Store.User u = store.user(other == null && !uid.equals(a.from) ? a.from : other);
                m.put("f_name", u == null ? null : str(u.name));
                m.put("l_name", u == null ? null : str(u.lastName));
                m.put("place_name", p == null ? "" : str(p.name));
                m.put("scheduled_for", AppointData.when(a));
                m.put("request_status", a.status);
                m.put("full_address", p == null ? "" : str(p.address));
                m.put("appoint_request_type", a.type);
                m.put("free_name", a.freeName);
                m.put("appointment_category", a.category);
                m.put("appoint_parent_groupid", a.type.equals("2") ? a.id : null);
                m.put("invitee_status", a.invitees.get(uid));
                m.put("canceled_by", a.canceledBy);
                out.add(m);
            }
        }
        return out;
    }

    /** Every appointment of the user on one day (null: all days), earliest first. */
    private static List<Appoint> ofUser(AppointData d, String uid, LocalDate day) {
        List<Appoint> list = new ArrayList<>();
        for (Appoint a : d.appoints.values()) {
            if (AppointData.involves(a, uid) && (day == null || a.when.toLocalDate().equals(day))) list.add(a);
        }
        list.sort(Comparator.comparing(a -> a.when));
        return list;
    }

    private static Object calendar(Req r) {
        AppointData d = AppointData.of(r.server());
        List<Object> out = new ArrayList<>();
        synchronized (d) {
            for (Appoint a : ofUser(d, r.userId(), null)) {
                out.add(obj("appointid", a.id, "scheduled_for", AppointData.when(a), "request_status", a.status,
                        "request_type", a.type));
            }
        }
        return out;
    }

    private static Object timeline(Req r) {
        String uid = r.userId();
        LocalDate day;
        try {
            day = LocalDate.parse(str(r.p("calendar_date")).trim());
        } catch (Exception e) {
            return List.of();
        }
        Store store = r.server().store;
        AppointData d = AppointData.of(r.server());
        List<Object> out = new ArrayList<>();
        synchronized (d) {
            for (Appoint a : ofUser(d, uid, day)) {
                Store.User u = store.user(AppointData.other(a, uid));
                out.add(obj("appointid", a.id, "request_type", a.type, "request_status", a.status,
                        "appointment_category", a.category, "place_name", placeName(store, a),
                        "appoint_parent_groupid", a.type.equals("2") ? a.id : null,
                        "f_name", u == null ? null : str(u.name), "l_name", u == null ? null : str(u.lastName),
                        "free_name", a.freeName, "pote", AppointData.when(a)));
            }
        }
        return out;
    }

    /** Marks a as canceled by uid and tells the others. */
    private static void cancel(AppointData d, Appoint a, String uid, String status) {
        a.status = status;
        a.canceledBy = uid;
        for (Notice n : d.notify(a, uid, AppointData.members(a))) n.canceledBy = uid;
    }

    private static Object options(Req r) {
        String uid = r.userId();
        String sel = str(r.p("sel_action"));
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            Appoint a = mine(d, r.p("a_id"), uid);
            if (a == null || a.type.equals("2")) return failed("3", "unknown appointment");
            if (!AppointData.open(a)) return failed("4", "appointment is closed");
            if (sel.equals("1") || sel.equals("5")) {
                cancel(d, a, uid, "5");
                return ok("Appointment canceled.");
            }
            String shortMsg = str(r.p("shortmsg"));
            if (sel.equals("7") && a.type.equals("0") && (shortMsg.equals("1") || shortMsg.equals("2"))) {
                for (Notice n : d.notify(a, uid, AppointData.members(a))) n.shortMsg = shortMsg;
                return ok("Message sent.");
            }
        }
        return failed("2", "unknown sel_action");
    }

    /** acc_appoint (1), decl_appoint (2), acc_changes_appoint (1): the side that must answer answers. */
    private static Object answer(Req r, String status) {
        String uid = r.userId();
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            Appoint a = mine(d, r.p("a_id"), uid);
            if (a == null || !a.type.equals("0")) return failed("3", "unknown appointment");
            boolean mayAnswer = a.status.equals("0") ? uid.equals(a.to)
                    : a.status.equals("3") && !uid.equals(a.modifiedBy);
            if (!mayAnswer) return failed("4", "nothing to answer");
            a.status = status;
            d.notify(a, uid, AppointData.members(a));
        }
        return ok(status.equals("1") ? "Appointment accepted." : "Appointment declined.");
    }

    private static Object setStatus(Req r) {
        String uid = r.userId();
        String sel = str(r.p("sel_action"));
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            Appoint a = mine(d, r.p("a_id"), uid);
            if (a == null || (!a.type.equals("0") && !uid.equals(a.from))) return failed("3", "unknown appointment");
            if (!AppointData.open(a)) return failed("4", "appointment is closed");
            if (sel.equals("1") || sel.equals("4")) {
                a.status = "4";
            } else if (sel.equals("2") || sel.equals("3")) {
                cancel(d, a, uid, "6");
            } else {
                return failed("2", "unknown sel_action");
            }
        }
        return ok("Status stored.");
    }

    private static Object groupAction(Req r) {
        String uid = r.userId();
        String action = str(r.p("action_id"));
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            Appoint a = mine(d, r.p("appoint_id"), uid);
            if (a == null || !a.type.equals("2")) return failed("3", "unknown group appointment");
            if (!AppointData.open(a) && !a.status.equals("2")) return failed("4", "appointment is closed");
            if (action.equals("4")) {
                if (!uid.equals(a.from)) return failed("4", "only the owner cancels the group");
                cancel(d, a, uid, "5");
                return ok("Group appointment canceled.");
            }
            String mine = a.invitees.get(uid);
            String next = action.equals("1") ? "1" : action.equals("2") ? "2" : action.equals("3") ? "3" : null;
            if (next == null) return failed("2", "unknown action_id");
            boolean allowed = mine != null && (next.equals("3") ? AppointData.active(mine) : mine.equals("0") || mine.equals("4"));
            if (!allowed) return failed("4", "nothing to answer");
            a.invitees.put(uid, next);
            AppointData.recompute(a);
            for (Notice n : d.notify(a, uid, List.of(a.from))) {
                if (next.equals("3")) n.canceledBy = uid;
            }
        }
        return ok("Answer stored.");
    }

    private static Object groupShortMsg(Req r) {
        String uid = r.userId();
        String msg = str(r.p("short_msg_id"));
        if (!msg.equals("1") && !msg.equals("2")) return failed("2", "unknown short_msg_id");
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            Appoint a = mine(d, r.p("appoint_id"), uid);
            if (a == null || !a.type.equals("2")) return failed("3", "unknown group appointment");
            if (!AppointData.open(a) || !AppointData.members(a).contains(uid)) return failed("4", "appointment is closed");
            for (Notice n : d.notify(a, uid, AppointData.members(a))) {
                n.shortMsg = msg;
                n.shortBy = uid.equals(a.from) ? "1" : "2";
            }
        }
        return ok("Message sent.");
    }
}
