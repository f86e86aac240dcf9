// Part of the stub server (see StubServer.java), a small working replacement of the app's web service.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Part of the stub server that stands in for the app's web service: the appointments, the
 * notifications and the chat messages of one StubServer (codes: see Appointments.java), kept
 * apart from Store. Handlers lock the AppointData of their server while they read or change it.
 */
final class AppointData {

    /** One appointment: a request (type 0), a note (type 1) or a group request (type 2). */
    static final class Appoint {
        String id, type, from, status, placeId, category, notes, freeName, modifiedBy, canceledBy;
        /** Type 0: the invited user; type 1: the contact the note is about, or "0"; type 2: "". */
        String to;
        LocalDateTime when;
        /** Type 2 only: participant id to invitee_status. */
        final Map<String, String> invitees = new LinkedHashMap<>();
    }

    /** One line of user_notifications.php for one user (field meanings: see Messages.java). */
    static final class Notice {
        String to, appointId, actor, status, participant, invite, modifiedBy, canceledBy, shortMsg, at;
        /** "1" the owner sent the short message, "2" a participant did (groups only). */
        String shortBy;
        boolean read;
    }

    /** One chat message on an appointment. */
    static final class Msg {
        String id, appointId, from, text, at;
        final Set<String> readBy = new LinkedHashSet<>();
    }

    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final Map<StubServer, AppointData> ALL = new WeakHashMap<>();

    static synchronized AppointData of(StubServer s) {
        return ALL.computeIfAbsent(s, k -> new AppointData());
    }

    final Map<String, Appoint> appoints = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();

    static String now() {
        return LocalDateTime.now().format(OUT);
    }

    /** Types 0 and 1: status 0, 1 or 3. */
    static boolean open(Appoint a) {
        return a.status.equals("0") || a.status.equals("1") || a.status.equals("3");
    }

    /** Invitee statuses of a participant who still takes part: invited, accepted, changes to accept. */
    static boolean active(String invitee) {
        return invitee.equals("0") || invitee.equals("1") || invitee.equals("4");
    }

    /** The user created it, is its type 0 invitee, or is one of its group participants. */
    static boolean involves(Appoint a, String uid) {
        return uid != null && (uid.equals(a.from) || (a.type.equals("0") && uid.equals(a.to)) || a.invitees.containsKey(uid));
    }

    /** Everyone who still takes part, the owner first. */
    static List<String> members(Appoint a) {
        List<String> out = new ArrayList<>();
        out.add(a.from);
        if (a.type.equals("0")) out.add(a.to);
        for (Map.Entry<String, String> e : a.invitees.entrySet()) if (active(e.getValue())) out.add(e.getKey());
        return out;
    }

    /** Type 0: the party that is not uid; type 1: the note's contact (null when none); type 2: null. */
    static String other(Appoint a, String uid) {
        if (a.type.equals("0")) return uid.equals(a.from) ? a.to : a.from;
        if (a.type.equals("1") && !a.to.equals("0")) return a.to;
        return null;
    }

    /** Group status from its participants, unless it is completed, canceled or not held. */
    static void recompute(Appoint a) {
        if (!open(a) && !a.status.equals("2")) return;
        Collection<String> st = a.invitees.values();
        a.status = st.contains("4") ? "3" : st.contains("1") ? "1" : st.contains("0") ? "0" : "2";
    }

    /**
     * Records a notice of what actor did for each user in to but actor and returns them, so that
     * the caller can fill in the event's fields.
     */
    List<Notice> notify(Appoint a, String actor, Collection<String> to) {
        List<Notice> out = new ArrayList<>();
        String at = now();
        for (String uid : to) {
            if (uid.equals(actor)) continue;
            Notice n = new Notice();
            n.to = uid;
            n.appointId = a.id;
            n.actor = actor;
            n.status = a.status;
            n.at = at;
            if (a.type.equals("2")) {
                n.participant = actor.equals(a.from) ? uid : actor;
                n.invite = a.invitees.get(n.participant);
            }
            notices.add(n);
            out.add(n);
        }
        return out;
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static String when(Appoint a) {
        return a.when.format(OUT);
    }

    static String fullName(Store.User u) {
        return u == null ? "" : (str(u.name) + " " + str(u.lastName)).trim();
    }
}
