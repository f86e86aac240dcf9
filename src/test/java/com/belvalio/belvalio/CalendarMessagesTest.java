package com.belvalio.belvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Req;

/**
 * J7 top bar, J17 calendar, J18 notifications, J19 message threads, J20 chat, through their screens;
 * the appointments they show are made by server requests as the other users' apps would make them.
 */
public class CalendarMessagesTest extends AppTestBase {

    private static int serial;
    private static final String TODAY = LocalDate.now().toString();

    /** A user who has finished the first-run options; returns the server's user id. */
    private static String user(String firstName) {
        String email = newUser(firstName, "693700" + String.format("%04d", ++serial));
        finishFirstOptions(email);
        return server.store.userByEmail(email).id;
    }

    private static void login(String id) {
        loginAs(server.store.user(id).email);
    }

    /** A server request made by the user with that id (its token appended); returns the JSON answer. */
    private static JSONObject ask(String id, String endpointAndQuery) {
        try {
            return new JSONObject(get(endpointAndQuery + "&token=" + Req.token(id)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String place(String owner, String name) {
        return ask(owner, "add_new_place.php?user_id=" + owner + "&my_place_name=" + enc(name) + "&my_place_address="
                + enc(name + " Street 1") + "&lat=37." + (++serial) + "&lng=23.7").optString("place_id");
    }

    /** A request (to one id) or a group request (to ids "a,b") today at the time given. */
    private static String request(String from, String to, String place, String time) {
        String endpoint = to.contains(",") ? "new_group_appoint_request.php" : "new_appoint_request.php";
        return ask(from, endpoint + "?from_user=" + from + "&to_user=" + to + "&place_uid=" + place + "&scheduled_for="
                + enc(TODAY + " " + time) + "&appoint_type=3&user_msg=hi").optString("appoint_id");
    }

    private static void say(String from, String appointId, String text) {
        ask(from, "new_msg_appoint.php?user_id=" + from + "&appoint_id=" + appointId + "&msg=" + enc(text));
    }

    private static View row(Activity activity, int gridId, int position) {
        GridView grid = (GridView) activity.findViewById(gridId);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String rowText(Activity activity, int gridId, int position, int textId) {
        return ((TextView) row(activity, gridId, position).findViewById(textId)).getText().toString();
    }

    private static int rows(Activity activity, int gridId) {
        return ((GridView) activity.findViewById(gridId)).getAdapter().getCount();
    }

    private static void tapRow(Activity activity, int gridId, int position) {
        GridView grid = (GridView) activity.findViewById(gridId);
        grid.performItemClick(row(activity, gridId, position), position, position);
        settle();
    }

    private static View topBar(Activity activity, int item, int view) {
        return shadowOf(activity).getOptionsMenu().findItem(item).getActionView().findViewById(view);
    }

    /** The badge's count, or "" when it is hidden. */
    private static String badge(Activity activity, int item, int counter) {
        Button b = (Button) topBar(activity, item, counter);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    private static String photo() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    @Test
    public void topBarShowsUserAvatarAndBadges() throws Exception {
        String ann = user("Ann"), ben = user("Ben");
        assertEquals("success", ask(ben, "change_avatar.php?user_id=" + ben + "&photo=" + enc(photo())).optString("status"));
        String cafe = place(ann, "Cafe");
        String first = request(ann, ben, cafe, "10:00");
        request(ann, ben, cafe, "11:00");
        say(ann, first, "Are you coming?");

        login(ben);
        MainActivity main = start(MainActivity.class);
        await("badges", () -> badge(main, R.id.action_notifications_mnu, R.id.notifications_counter).equals("2"));
        assertEquals("1", badge(main, R.id.action_message_notifications_mnu, R.id.messages_counter));
        assertEquals("Ben Tester", ((TextView) topBar(main, R.id.action_username, R.id.user_name_menu)).getText().toString());
        await("avatar", () -> shadowOf(main).getOptionsMenu().findItem(R.id.action_user_avatar).getIcon() instanceof BitmapDrawable);

        topBar(main, R.id.action_notifications_mnu, R.id.notifications_counter).performClick();
        AlertTableActivity alerts = follow(main, AlertTableActivity.class);
        await("alerts", () -> rows(alerts, R.id.my_alerts_gridview) == 2);

        // The alerts are read now: the next screen's bar shows the unread messages only
        topBar(alerts, R.id.action_message_notifications_mnu, R.id.action_message_notifications).performClick();
        MessageNotificationsActivity threads = follow(alerts, MessageNotificationsActivity.class);
        await("badges", () -> badge(threads, R.id.action_notifications_mnu, R.id.notifications_counter).isEmpty()
                && badge(threads, R.id.action_message_notifications_mnu, R.id.messages_counter).equals("1"));

        shadowOf(threads).clickMenuItem(R.id.action_calendar);
        CalendarActivity calendar = follow(threads, CalendarActivity.class);
        shadowOf(calendar).clickMenuItem(R.id.action_fly);
        DrawerLayout drawer = (DrawerLayout) calendar.findViewById(R.id.drawerLayoutCalendar);
        // The slide runs in the frames that the screen draws
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.RIGHT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void calendarDayOpensItsTimeline() {
        String ann = user("Ann"), ben = user("Ben");
        String cafe = place(ann, "Cafe"), clinic = place(ann, "Clinic");
        String req = request(ann, ben, cafe, "18:30");
        ask(ann, "new_appoint_note.php?from_user=" + ann + "&to_user=&free_name=Dentist&place_uid=" + clinic
                + "&scheduled_for=" + enc(TODAY + " 09:00") + "&appoint_type=11&notes=teeth");

        login(ann);
        CalendarActivity calendar = start(CalendarActivity.class);
        GridView days = (GridView) calendar.findViewById(R.id.calendar_gridview);
        int today = -1, other = -1;
        for (int i = 7; i < days.getAdapter().getCount(); i++) {
            String day = days.getAdapter().getItem(i).toString();
            if (day.equals(String.valueOf(LocalDate.now().getDayOfMonth()))) today = i;
            else if (!day.isEmpty() && other < 0) other = i;
        }
        int busy = calendar.getColor(R.color.added_calendar_busy_day);
        assertEquals(busy, ((ColorDrawable) row(calendar, R.id.calendar_gridview, today).getBackground()).getColor());
        assertTrue(((ColorDrawable) row(calendar, R.id.calendar_gridview, other).getBackground()).getColor() != busy);

        tapRow(calendar, R.id.calendar_gridview, today);
        CalendarDateDetails day = follow(calendar, CalendarDateDetails.class);
        assertTrue(text(day, R.id.grid_calendar_detail_top_title).contains(String.format("%02d", LocalDate.now().getDayOfMonth())));
        await("timeline", () -> rows(day, R.id.my_calendar_detail_gridview) == 2);
        int grid = R.id.my_calendar_detail_gridview;
        assertEquals("09:00 Dentist Clinic Accepted", rowText(day, grid, 0, R.id.grid_calendar_datetime) + " "
                + rowText(day, grid, 0, R.id.grid_calendar_contact) + " " + rowText(day, grid, 0, R.id.grid_calendar_location)
                + " " + rowText(day, grid, 0, R.id.grid_calendar_status_led));
        assertEquals("18:30 Ben Tester Cafe Waiting for an answer", rowText(day, grid, 1, R.id.grid_calendar_datetime) + " "
                + rowText(day, grid, 1, R.id.grid_calendar_contact) + " " + rowText(day, grid, 1, R.id.grid_calendar_location)
                + " " + rowText(day, grid, 1, R.id.grid_calendar_status_led));

        tapRow(day, grid, 1);
        Intent next = shadowOf(day).peekNextStartedActivity();
        assertEquals(req, next.getStringExtra("appointmentID"));
        AppointmentDetailsActivity details = follow(day, AppointmentDetailsActivity.class);
        await("details", () -> text(details, R.id.details_with_text).equals("Ben Tester"));
        assertEquals("Cafe\nCafe Street 1", text(details, R.id.details_place_text));
    }

    @Test
    public void notificationsOpenTheirAppointment() {
        String ann = user("Ann"), ben = user("Ben"), cid = user("Cid");
        String cafe = place(ann, "Cafe");
        String req = request(ann, ben, cafe, "10:00");
        String group = request(ann, ben + "," + cid, cafe, "12:00");
        ask(ann, "upd_appoint.php?user_id=" + ann + "&appoint_id=" + req + "&placeid=" + cafe + "&hmera_wra="
                + enc(TODAY + " 10:30") + "&appointment_type=3&notes=later");
        ask(ann, "appointment_options.php?user_id=" + ann + "&a_id=" + req + "&sel_action=7&shortmsg=1");

        login(ben);
        AlertTableActivity alerts = start(AlertTableActivity.class);
        await("alerts", () -> rows(alerts, R.id.my_alerts_gridview) == 4);
        int grid = R.id.my_alerts_gridview;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            texts.add(rowText(alerts, grid, i, R.id.grid_alert_text));
            assertEquals(View.VISIBLE, row(alerts, grid, i).findViewById(R.id.grid_alert_rag).getVisibility());
        }
        assertEquals(List.of("Ann Tester: I am on my way", "Ann Tester changed the appointment",
                "Ann Tester invited you to a group appointment", "Ann Tester sent you a request"), texts);
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals("Cafe " + date + " 10:30", rowText(alerts, grid, 0, R.id.grid_alert_date));
        assertEquals("0", ask(ben, "notifications_count.php?user_id=" + ben).optString("notifications_count"));

        tapRow(alerts, grid, 2);
        AppointmentDetailsActivity details = follow(alerts, AppointmentDetailsActivity.class);
        await("group details", () -> text(details, R.id.details_with_text).equals("Group: Ben Tester, Cid Tester"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_accept_btn).getVisibility());

        AlertTableActivity again = start(AlertTableActivity.class);
        await("alerts", () -> rows(again, R.id.my_alerts_gridview) == 4);
        assertEquals(View.INVISIBLE, row(again, grid, 0).findViewById(R.id.grid_alert_rag).getVisibility());
        assertEquals(group, GlobalClass.getMyNotifications().get(2).get("appointid"));
    }

    @Test
    public void alertTextsTellWhatHappened() {
        String ann = user("Ann"), ben = user("Ben"), cid = user("Cid");
        String cafe = place(ann, "Cafe");
        String r1 = request(ann, ben, cafe, "10:00"), r2 = request(ann, ben, cafe, "11:00"), r3 = request(ann, ben, cafe, "12:00");
        String group = request(ann, ben + "," + cid, cafe, "13:00");
        ask(ben, "acc_appoint.php?user_id=" + ben + "&a_id=" + r1);
        ask(ben, "decl_appoint.php?user_id=" + ben + "&a_id=" + r2);
        ask(ben, "appointment_options.php?user_id=" + ben + "&a_id=" + r3 + "&sel_action=5");
        ask(ben, "set_appointment_status.php?user_id=" + ben + "&a_id=" + r1 + "&sel_action=2");
        ask(ben, "group_actions.php?user_id=" + ben + "&appoint_id=" + group + "&action_id=1");
        ask(cid, "group_actions.php?user_id=" + cid + "&appoint_id=" + group + "&action_id=3");
        ask(ben, "group_short_msg.php?user_id=" + ben + "&appoint_id=" + group + "&short_msg_id=2&user_type=2");

        login(ann);
        AlertTableActivity alerts = start(AlertTableActivity.class);
        await("alerts", () -> rows(alerts, R.id.my_alerts_gridview) == 7);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 7; i++) texts.add(rowText(alerts, R.id.my_alerts_gridview, i, R.id.grid_alert_text));
        assertEquals(List.of("Ben Tester: I will arrive soon", "Cid Tester left the group appointment",
                "Ben Tester accepted the appointment", "Ben Tester set that the appointment did not take place",
                "Ben Tester canceled the appointment", "Ben Tester declined the appointment",
                "Ben Tester accepted the appointment"), texts);
    }

    @Test
    public void messageThreadsOpenTheirChat() {
        String ann = user("Ann"), ben = user("Ben"), cid = user("Cid");
        String cafe = place(ann, "Cafe");
        String req = request(ann, ben, cafe, "10:00");
        String group = request(ann, ben + "," + cid, cafe, "12:00");
        say(ben, req, "See you at ten");
        ask(cid, "new_msg_group.php?user_id=" + cid + "&appoint_id=" + group + "&msg=" + enc("I bring the cake"));

        login(ann);
        MessageNotificationsActivity threads = start(MessageNotificationsActivity.class);
        int grid = R.id.my_message_notifications_gridview;
        await("threads", () -> rows(threads, grid) == 2);
        assertEquals("Group: Ben Tester, Cid Tester", rowText(threads, grid, 0, R.id.grid_message_identity));
        assertEquals("I bring the cake", rowText(threads, grid, 0, R.id.grid_message_text));
        assertEquals("Ben Tester", rowText(threads, grid, 1, R.id.grid_message_identity));
        assertEquals("See you at ten", rowText(threads, grid, 1, R.id.grid_message_text));
        assertEquals(View.VISIBLE, row(threads, grid, 1).findViewById(R.id.grid_message_rag).getVisibility());

        tapRow(threads, grid, 0);
        MessagesActivity chat = follow(threads, MessagesActivity.class);
        await("chat", () -> ((TextView) chat.findViewById(R.id.messages_list_relativelayout).findViewById(2)) != null);
        assertEquals("Group: Ben Tester, Cid Tester", text(chat, R.id.message_participants));
        assertEquals("Cid Tester:\nI bring the cake", text(chat, 2));

        MessageNotificationsActivity after = start(MessageNotificationsActivity.class);
        await("threads", () -> rows(after, grid) == 2);
        assertEquals(View.INVISIBLE, row(after, grid, 0).findViewById(R.id.grid_message_rag).getVisibility());
        assertEquals(View.VISIBLE, row(after, grid, 1).findViewById(R.id.grid_message_rag).getVisibility());
    }

    @Test
    public void sentMessageIsReadByTheOtherUser() {
        String ann = user("Ann"), ben = user("Ben");
        String cafe = place(ann, "Cafe");
        String req = request(ann, ben, cafe, "10:00");
        say(ben, req, "Shall we meet?");

        login(ann);
        Intent open = new Intent().putExtra("appointment_type", "0").putExtra("appointment_id", req)
                .putExtra("message_participators", "Ben Tester");
        MessagesActivity chat = start(MessagesActivity.class, open);
        await("chat", () -> chat.findViewById(2) != null);
        assertEquals("Ben Tester", text(chat, R.id.message_participants));

        Dialog login = ShadowDialog.getLatestDialog();
        tap(chat, R.id.messages_send_btn);
        assertSame("an empty message is not sent", login, ShadowDialog.getLatestDialog());
        type(chat, R.id.messages_edit_text, "Yes, at ten");
        tap(chat, R.id.messages_send_btn);
        await("sent", () -> chat.findViewById(5) != null);
        assertEquals("Yes, at ten", text(chat, 5));
        assertEquals("", text(chat, R.id.messages_edit_text));

        login(ben);
        assertEquals("1", ask(ben, "notifications_count.php?user_id=" + ben).optString("messages_count"));
        MessagesActivity other = start(MessagesActivity.class, open.putExtra("message_participators", "Ann Tester"));
        await("chat", () -> other.findViewById(5) != null);
        assertEquals("Shall we meet?", text(other, 2));
        assertEquals("Ann Tester:\nYes, at ten", text(other, 5));
        assertEquals(null, other.findViewById(8));
        assertEquals("0", ask(ben, "notifications_count.php?user_id=" + ben).optString("messages_count"));

        tap(other, R.id.messages_goto_btn);
        assertTrue(other.isFinishing());
        AppointmentDetailsActivity details = follow(other, AppointmentDetailsActivity.class);
        await("details", () -> text(details, R.id.details_with_text).equals("Ann Tester"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_accept_btn).getVisibility());
    }
}
