package stubserver;

// Part of the stub server that stands in for the app's web service: notifications, chat messages
// and the badge counts (appointment codes: Appointments.java).
//
// user_notifications.php: the user's notices, newest first; the server records one for each other
// member when an appointment is created, answered, changed, canceled (also participation, or set as
// not held afterwards) or gets a short message. Reading them marks them read. Fields (null when they
// do not apply):
//   appointid, request_type; fromid who acted, toid the user; f_name, l_name of who acted;
//   scheduled_for, place_name (as they are now); requestStatus (request_status right after the
//   event); modified_asked_by / cancel_by (who acted, for a change / a cancel); respond_at (when);
//   read_unread_recipient "0" unread / "1" read, read_unread_sender "1";
//   request short message: quick_Smsg_id (1 on my way, 2 arriving soon), qmsg_reci_id the user,
//   qmsgRS "0"/"1" read, qmsgSS "1";
//   group: participator_uid the member concerned (who acted, or the user when the owner acted),
//   invite_status that member's invitee_status after the event, invitee_read_status (the user is
//   a member) or admin_read_status (the user is the owner) "0"/"1", admin_short_msg (sent by the
//   owner) or usr_short_msg (sent by a member) with adm_smsg_status / usr_smsg_status "0"/"1".
// message_notifications.php: one row per appointment of the user with messages, newest first:
//   f_name, l_name (the other side; group: who wrote last), place_name, scheduled_for, event_DT
//   (last message), msg_read_status "0" unread / "1" read, appoint_parent_id, request_type,
//   msg_participators (the other members' names), msg_content_preview (last message).
// appoint_msg_thread.php / group_msg_thread.php: [ {appoint_parent_id, id, msg_sent_at, user_name,
//   msg_txt, msg_from_id} ], oldest first; reading marks them read for the user.
// new_msg_appoint.php / new_msg_group.php: success; failed err_code 2 (empty), 3 (not the user's).
// notifications_count.php: {status success, notifications_count (unread notices),
//   messages_count (unread messages from others)}.

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.AppointData.Appoint;
import static stubserver.AppointData.Msg;
import static stubserver.AppointData.Notice;
import static stubserver.AppointData.str;
import static stubserver.Json.obj;

public final class Messages {
    private Messages() {}

    public static void register(StubServer s) {
        s.route("user_notifications.php", Messages::notices);
        s.route("notifications_count.php", Messages::counts);
        s.route("message_notifications.php", Messages::threads);
        s.route("appoint_msg_thread.php", Messages::thread);
        s.route("group_msg_thread.php", Messages::thread);
        s.route("new_msg_appoint.php", Messages::send);
        s.route("new_msg_group.php", Messages::send);
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static Object notices(Req r) {
        String uid = r.userId();
        Store store = r.server().store;
        AppointData d = AppointData.of(r.server());
        List<Object> out = new ArrayList<>();
        synchronized (d) {
            for (int i = d.notices.size() - 1; i >= 0; i--) {
                Notice n = d.notices.get(i);
                if (!n.to.equals(uid)) continue;
                Appoint a = d.appoints.get(n.appointId);
                Store.User actor = store.user(n.actor);
                Store.Place p = store.place(a.placeId);
                String read = flag(n.read);
                boolean group = a.type.equals("2"), quick = n.shortMsg != null && !group;
                boolean owner = uid.equals(a.from);
                Map<String, Object> m = obj("appointid", a.id, "request_type", a.type, "fromid", n.actor, "toid", uid,
                        "f_name", actor == null ? null : actor.name, "l_name", actor == null ? null : actor.lastName,
                        "scheduled_for", AppointData.when(a), "place_name", p == null ? null : p.name,
                        "requestStatus", n.status, "modified_asked_by", n.modifiedBy, "cancel_by", n.canceledBy,
                        "respond_at", n.at, "read_unread_recipient", read, "read_unread_sender", "1");
                m.put("quick_Smsg_id", quick ? n.shortMsg : null);
                m.put("qmsg_reci_id", quick ? uid : null);
                m.put("qmsgRS", quick ? read : null);
                m.put("qmsgSS", quick ? "1" : null);
                m.put("participator_uid", group ? n.participant : null);
                m.put("invite_status", group ? n.invite : null);
                m.put("invitee_read_status", group && !owner ? read : null);
                m.put("admin_read_status", group && owner ? read : null);
                boolean byOwner = "1".equals(n.shortBy), byMember = "2".equals(n.shortBy);
                m.put("admin_short_msg", byOwner ? n.shortMsg : null);
                m.put("adm_smsg_status", byOwner ? read : null);
                m.put("usr_short_msg", byMember ? n.shortMsg : null);
                m.put("usr_smsg_status", byMember ? read : null);
                out.add(m);
                n.read = true;
            }
        }
        return out;
    }

    /** Messages of others on the user's appointments that the user has not read. */
    private static int unreadMessages(AppointData d, String uid, String appointId) {
        int n = 0;
        for (Msg m : d.msgs) {
            Appoint a = d.appoints.get(m.appointId);
            if ((appointId == null || appointId.equals(m.appointId)) && AppointData.involves(a, uid)
                    && !m.readBy.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    private static Object counts(Req r) {
        String uid = r.userId();
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            int notices = 0;
            for (Notice n : d.notices) if (n.to.equals(uid) && !n.read) notices++;
            return obj("status", "success", "notifications_count", String.valueOf(notices),
                    "messages_count", String.valueOf(unreadMessages(d, uid, null)));
        }
    }

    private static Object threads(Req r) {
        String uid = r.userId();
        Store store = r.server().store;
        AppointData d = AppointData.of(r.server());
        List<Object> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        synchronized (d) {
            for (int i = d.msgs.size() - 1; i >= 0; i--) {
                Msg last = d.msgs.get(i);
                Appoint a = d.appoints.get(last.appointId);
                if (seen.contains(a.id) || !AppointData.involves(a, uid)) continue;
                seen.add(a.id);
                String other = a.type.equals("2") ? last.from : AppointData.other(a, uid);
                Store.User u = store.user(other);
                List<String> names = new ArrayList<>();
                for (String id : AppointData.members(a)) if (!id.equals(uid)) names.add(AppointData.fullName(store.user(id)));
                Store.Place p = store.place(a.placeId);
                out.add(obj("f_name", u == null ? null : u.name, "l_name", u == null ? null : u.lastName,
                        "place_name", p == null ? null : p.name, "scheduled_for", AppointData.when(a),
                        "event_DT", last.at, "msg_read_status", flag(unreadMessages(d, uid, a.id) == 0),
                        "appoint_parent_id", a.id, "request_type", a.type,
                        "msg_participators", String.join(", ", names),
                        "msg_content_preview", last.text.length() > 60 ? last.text.substring(0, 60) : last.text));
            }
        }
        return out;
    }

    private static Object thread(Req r) {
        String uid = r.userId();
        Store store = r.server().store;
        AppointData d = AppointData.of(r.server());
        List<Object> out = new ArrayList<>();
        synchronized (d) {
            if (Appointments.mine(d, r.p("appoint_id"), uid) == null) return out;
            for (Msg m : d.msgs) {
                if (!m.appointId.equals(r.p("appoint_id"))) continue;
                out.add(obj("appoint_parent_id", m.appointId, "id", m.id, "msg_sent_at", m.at,
                        "user_name", AppointData.fullName(store.user(m.from)), "msg_txt", m.text, "msg_from_id", m.from));
                m.readBy.add(uid);
            }
        }
        return out;
    }

    private static Object send(Req r) {
        String uid = r.userId();
        if (str(r.p("msg")).isEmpty()) return Appointments.failed("2", "empty message");
        AppointData d = AppointData.of(r.server());
        synchronized (d) {
            if (Appointments.mine(d, r.p("appoint_id"), uid) == null) return Appointments.failed("3", "unknown appointment");
            Msg m = new Msg();
            m.id = r.server().store.nextId();
            m.appointId = r.p("appoint_id");
            m.from = uid;
            m.text = r.p("msg");
            m.at = AppointData.now();
            m.readBy.add(uid);
            d.msgs.add(m);
        }
        return Appointments.ok("Message sent.");
    }
}
