/*
 * Robolectric tests that drive the top bar, calendar, alert list, message threads and chat
 * screens, after first building users, places, appointments and messages through the same server
 * requests another user's app would send. Each test makes fresh users with user(), seeds server
 * state with ask() and the add helpers, logs one user in, then starts a screen and follows the
 * intents it fires into the next screen. Screens load their data asynchronously, so every check on
 * loaded content waits in await() before asserting. The static serial counter is the only state
 * shared between tests.
 */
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * J7 top bar, J17 calendar, J18 notifications, J19 message threads, J20 chat, through their screens;
 * the appointments they show are made by server requests as the other users' apps would make them.
 */
public class CalendarMessagesTest extends AppTestBase {

    /**
     * Only ever incremented, so each user created in one run of this class gets a distinct second
     * argument, even across tests.
     */
    private static int serial;

    /** A user who has finished the first-run options; returns the server's user id. */
    private static String user(String firstName) {
        // The serial is pre-incremented and padded to four digits, so the seventh user made gets
        // "6937000007"; the new user is then looked up by its email to return the id the server
        // assigned.
        return server.store.userByEmail(newUserPastFirstOptions(firstName, "693700" + String.format("%04d", ++serial))).id;
    }

    private static void login(String id) {
        // Sessions are keyed by email, so the id is mapped back through the server's store before
        // logging in.
        loginAs(server.store.user(id).email);
    }

    private static void say(String from, String appointId, String text) {
        // Posts a chat message into a single appointment's thread on behalf of the from user; the
        // text is URL-encoded so spaces and punctuation survive the query string.
        ask(from, "new_msg_appoint.php?user_id=" + from + "&appoint_id=" + appointId + "&msg=" + enc(text));
    }

    private static View topBar(Activity activity, int item, int view) {
        // The badges and name live inside the menu item's custom action view, so the lookup goes
        // menu, then item, then action view, then the child view.
        return shadowOf(activity).getOptionsMenu().findItem(item).getActionView().findViewById(view);
    }

    /** Live java.util.Timer threads; each top bar screen polls its badges on one. */
    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number, so this count rises by one for
        // each polling timer that is still alive.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** The badge's count, or "" when it is hidden. */
    private static String badge(Activity activity, int item, int counter) {
        Button b = (Button) topBar(activity, item, counter);
        // Folding the hidden state into "" lets the tests compare a badge with a single string, as
        // in the isEmpty() check after the alerts are read.
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    @Test
    public void topBarShowsUserAvatarAndBadges() throws Exception {
        String ann = user("Ann"), ben = user("Ben");
        // The avatar is uploaded as Ben, so the bar can only show it after fetching the logged-in
        // user's photo from the server.
        assertEquals("success", ask(ben, "change_avatar.php?user_id=" + ben + "&photo=" + enc(PNG)).optString("status"));
        String cafe = addPlace(ann, "Cafe", "Cafe Street 1", "37.98", "23.7");
        // The first appointment's id is kept because the unread message below must belong to an
        // appointment.
        String first = addAppointment(ann, "0", ben, cafe, today("10:00"));
        addAppointment(ann, "0", ben, cafe, today("11:00"));
        say(ann, first, "Are you coming?");

        login(ben);
        MainActivity main = start(MainActivity.class);
        // Two appointment requests for Ben produce a notification count of 2; the message badge
        // counts the single message separately.
        await("badges", () -> badge(main, R.id.action_notifications_mnu, R.id.notifications_counter).equals("2"));
        assertEquals("1", badge(main, R.id.action_message_notifications_mnu, R.id.messages_counter));
        assertEquals("Ben Tester", ((TextView) topBar(main, R.id.action_username, R.id.user_name_menu)).getText().toString());
        // The icon starts as something else and becomes a BitmapDrawable only once the uploaded
        // image has been downloaded and decoded.
        await("avatar", () -> shadowOf(main).getOptionsMenu().findItem(R.id.action_user_avatar).getIcon() instanceof BitmapDrawable);

        topBar(main, R.id.action_notifications_mnu, R.id.notifications_counter).performClick();
        AlertTableActivity alerts = follow(main, AlertTableActivity.class);
        // Both requests appear as alert rows, and showing them is what marks them read on the
        // server.
        await("alerts", () -> gridRowCount(alerts, R.id.my_alerts_gridview) == 2);

        // The alerts are read now: the next screen's bar shows the unread messages only
        topBar(alerts, R.id.action_message_notifications_mnu, R.id.action_message_notifications).performClick();
        MessageNotificationsActivity threads = follow(alerts, MessageNotificationsActivity.class);
        await("badges", () -> badge(threads, R.id.action_notifications_mnu, R.id.notifications_counter).isEmpty()
                && badge(threads, R.id.action_message_notifications_mnu, R.id.messages_counter).equals("1"));

        shadowOf(threads).clickMenuItem(R.id.action_calendar);
        CalendarActivity calendar = follow(threads, CalendarActivity.class);
        // This menu item is expected to open the right-hand drawer, but the drawer slides rather
        // than opening at once.
        shadowOf(calendar).clickMenuItem(R.id.action_fly);
        DrawerLayout drawer = (DrawerLayout) calendar.findViewById(R.id.drawerLayoutCalendar);
        // The slide runs in the frames that the screen draws
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.RIGHT); i++) {
            // Each pass advances the main looper by 20 ms and then lets the drawer step its
            // scroller, so 50 passes allow about one second of simulated animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        // A screen that was left and destroyed stops polling the badges
        long polling = timerThreads();
        // A fresh screen built outside the navigation flow must start exactly one more Timer
        // thread, which pins the count that the destroy step should remove again.
        ActivityController<CalendarActivity> left = Robolectric.buildActivity(CalendarActivity.class).setup();
        settle();
        assertEquals(polling + 1, timerThreads());
        left.pause().stop().destroy();
        // Polling runs off the main thread, so the thread may exit slightly after destroy returns;
        // awaiting avoids a race.
        await("badge poll stopped", () -> timerThreads() == polling);
    }

    @Test
    public void calendarDayOpensItsTimeline() {
        String ann = user("Ann"), ben = user("Ben");
        String cafe = addPlace(ann, "Cafe", "Cafe Street 1", "37.98", "23.7");
        String clinic = addPlace(ann, "Clinic", "Clinic Street 1", "38.01", "23.7");
        // The request's id is kept to check which appointment the timeline row opens.
        String req = addAppointment(ann, "0", ben, cafe, today("18:30"));
        // An appointment with an empty partner list at the clinic; its row below shows "Dentist"
        // as the contact.
        addAppointment(ann, "1", "", clinic, today("09:00"));

        login(ann);
        CalendarActivity calendar = start(CalendarActivity.class);
        GridView days = (GridView) calendar.findViewById(R.id.calendar_gridview);
        int today = -1, other = -1;
        // Scanning starts at index 7, skipping the grid's first seven items; empty strings are
        // padding cells, so other becomes the first real day that is not today.
        for (int i = 7; i < days.getAdapter().getCount(); i++) {
            String day = days.getAdapter().getItem(i).toString();
            if (day.equals(String.valueOf(LocalDate.now().getDayOfMonth()))) today = i;
            else if (!day.isEmpty() && other < 0) other = i;
        }
        int busy = calendar.getColor(R.color.added_calendar_busy_day);
        // Today holds both appointments and is painted with the busy colour, while the other day,
        // with none, must not be.
        assertEquals(busy, ((ColorDrawable) gridRow(calendar, R.id.calendar_gridview, today).getBackground()).getColor());
        assertTrue(((ColorDrawable) gridRow(calendar, R.id.calendar_gridview, other).getBackground()).getColor() != busy);

        tapGridRow(calendar, R.id.calendar_gridview, today);
        CalendarDateDetails day = follow(calendar, CalendarDateDetails.class);
        // The title shows the day as two digits, so on the 5th it must contain "05".
        assertTrue(text(day, R.id.grid_calendar_detail_top_title).contains(String.format("%02d", LocalDate.now().getDayOfMonth())));
        await("timeline", () -> gridRowCount(day, R.id.my_calendar_detail_gridview) == 2);
        int grid = R.id.my_calendar_detail_gridview;
        View first = gridRow(day, grid, 0), second = gridRow(day, grid, 1);
        // Rows come out in time order: the clinic entry made second still comes first because
        // 09:00 is before 18:30.
        assertEquals("09:00 Dentist Clinic Accepted", text(first, R.id.grid_calendar_datetime) + " "
                + text(first, R.id.grid_calendar_contact) + " " + text(first, R.id.grid_calendar_location)
                + " " + text(first, R.id.grid_calendar_status_led));
        assertEquals("18:30 Ben Tester Cafe Waiting for an answer", text(second, R.id.grid_calendar_datetime) + " "
                + text(second, R.id.grid_calendar_contact) + " " + text(second, R.id.grid_calendar_location)
                + " " + text(second, R.id.grid_calendar_status_led));

        tapGridRow(day, grid, 1);
        Intent next = shadowOf(day).peekNextStartedActivity();
        // The timeline passes the appointment to the details screen under the extra
        // "appointmentID".
        assertEquals(req, next.getStringExtra("appointmentID"));
        AppointmentDetailsActivity details = follow(day, AppointmentDetailsActivity.class);
        await("details", () -> text(details, R.id.details_with_text).equals("Ben Tester"));
        assertEquals("Cafe\nCafe Street 1", text(details, R.id.details_place_text));
    }

    @Test
    public void notificationsOpenTheirAppointment() {
        String ann = user("Ann"), ben = user("Ben"), cid = user("Cid");
        String cafe = addPlace(ann, "Cafe", "Cafe Street 1", "37.98", "23.7");
        String req = addAppointment(ann, "0", ben, cafe, today("10:00"));
        String group = addAppointment(ann, "2", ben + "," + cid, cafe, today("12:00"));
        // Moves the request from 10:00 to 10:30, which gives Ben a "changed" alert whose date row
        // shows the new time.
        ask(ann, "upd_appoint.php?user_id=" + ann + "&appoint_id=" + req + "&placeid=" + cafe + "&hmera_wra="
                + enc(today("10:30")) + "&appointment_type=3&notes=later");
        ask(ann, "appointment_options.php?user_id=" + ann + "&a_id=" + req + "&sel_action=7&shortmsg=1");

        login(ben);
        AlertTableActivity alerts = start(AlertTableActivity.class);
        // Ben gets four alerts: the request, the group invitation, the change and the short
        // message.
        await("alerts", () -> gridRowCount(alerts, R.id.my_alerts_gridview) == 4);
        int grid = R.id.my_alerts_gridview;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = gridRow(alerts, grid, i);
            texts.add(text(row, R.id.grid_alert_text));
            assertEquals(View.VISIBLE, row.findViewById(R.id.grid_alert_rag).getVisibility());
        }
        // Alerts are listed newest first, so the request sent first ends up last.
        assertEquals(List.of("Ann Tester: I am on my way", "Ann Tester changed the appointment",
                "Ann Tester invited you to a group appointment", "Ann Tester sent you a request"), texts);
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // The place name is followed by today in dd-MM-yyyy form and the updated time 10:30.
        assertEquals("Cafe " + date + " 10:30", text(gridRow(alerts, grid, 0), R.id.grid_alert_date));
        // Showing the alert list has already reset Ben's unread notification count on the server
        // to zero.
        assertEquals("0", ask(ben, "notifications_count.php?user_id=" + ben).optString("notifications_count"));

        tapGridRow(alerts, grid, 2);
        AppointmentDetailsActivity details = follow(alerts, AppointmentDetailsActivity.class);
        await("group details", () -> text(details, R.id.details_with_text).equals("Group: Ben Tester, Cid Tester"));
        // Ben has not answered the group invitation yet, so the details screen still offers
        // Accept.
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_accept_btn).getVisibility());

        AlertTableActivity again = start(AlertTableActivity.class);
        await("alerts", () -> gridRowCount(again, R.id.my_alerts_gridview) == 4);
        // On a second visit the top row's marker is hidden because that alert was already seen.
        assertEquals(View.INVISIBLE, gridRow(again, grid, 0).findViewById(R.id.grid_alert_rag).getVisibility());
        // The shared notification list keeps the rows in displayed order, so index 2 is the group
        // invitation that was tapped.
        assertEquals(group, GlobalClass.getMyNotifications().get(2).get("appointid"));
    }

    @Test
    public void alertTextsTellWhatHappened() {
        String ann = user("Ann"), ben = user("Ben"), cid = user("Cid");
        String cafe = addPlace(ann, "Cafe", "Cafe Street 1", "37.98", "23.7");
        String r1 = addAppointment(ann, "0", ben, cafe, today("10:00")), r2 = addAppointment(ann, "0", ben, cafe, today("11:00"));
        String r3 = addAppointment(ann, "0", ben, cafe, today("12:00"));
        String group = addAppointment(ann, "2", ben + "," + cid, cafe, today("13:00"));
        // Seven actions by Ben and Cid on Ann's appointments; Ann's list below shows them in exact
        // reverse order, the group short message first and this acceptance last.
        ask(ben, "acc_appoint.php?user_id=" + ben + "&a_id=" + r1);
        ask(ben, "decl_appoint.php?user_id=" + ben + "&a_id=" + r2);
        ask(ben, "appointment_options.php?user_id=" + ben + "&a_id=" + r3 + "&sel_action=5");
        ask(ben, "set_appointment_status.php?user_id=" + ben + "&a_id=" + r1 + "&sel_action=2");
        ask(ben, "group_actions.php?user_id=" + ben + "&appoint_id=" + group + "&action_id=1");
        ask(cid, "group_actions.php?user_id=" + cid + "&appoint_id=" + group + "&action_id=3");
        ask(ben, "group_short_msg.php?user_id=" + ben + "&appoint_id=" + group + "&short_msg_id=2&user_type=2");

        login(ann);
        AlertTableActivity alerts = start(AlertTableActivity.class);
        await("alerts", () -> gridRowCount(alerts, R.id.my_alerts_gridview) == 7);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 7; i++) texts.add(text(gridRow(alerts, R.id.my_alerts_gridview, i), R.id.grid_alert_text));
        assertEquals(List.of("Ben Tester: I will arrive soon", "Cid Tester left the group appointment",
                "Ben Tester accepted the appointment", "Ben Tester set that the appointment did not take place",
                "Ben Tester canceled the appointment", "Ben Tester declined the appointment",
                "Ben Tester accepted the appointment"), texts);
    }

    @Test
    public void messageThreadsOpenTheirChat() {
        String ann = user("Ann"), ben = user("Ben"), cid = user("Cid");
        String cafe = addPlace(ann, "Cafe", "Cafe Street 1", "37.98", "23.7");
        String req = addAppointment(ann, "0", ben, cafe, today("10:00"));
        String group = addAppointment(ann, "2", ben + "," + cid, cafe, today("12:00"));
        say(ben, req, "See you at ten");
        // Cid writes into the group thread through the group message request rather than the
        // single-appointment one.
        ask(cid, "new_msg_group.php?user_id=" + cid + "&appoint_id=" + group + "&msg=" + enc("I bring the cake"));

        login(ann);
        MessageNotificationsActivity threads = start(MessageNotificationsActivity.class);
        int grid = R.id.my_message_notifications_gridview;
        await("threads", () -> gridRowCount(threads, grid) == 2);
        View first = gridRow(threads, grid, 0), second = gridRow(threads, grid, 1);
        // The group thread holds the newest message, so it is listed above Ben's thread.
        assertEquals("Group: Ben Tester, Cid Tester", text(first, R.id.grid_message_identity));
        assertEquals("I bring the cake", text(first, R.id.grid_message_text));
        assertEquals("Ben Tester", text(second, R.id.grid_message_identity));
        assertEquals("See you at ten", text(second, R.id.grid_message_text));
        assertEquals(View.VISIBLE, second.findViewById(R.id.grid_message_rag).getVisibility());

        tapGridRow(threads, grid, 0);
        MessagesActivity chat = follow(threads, MessagesActivity.class);
        // Messages are added to the list layout as views with fixed numeric ids, so the chat has
        // loaded once a view with id 2 exists.
        await("chat", () -> ((TextView) chat.findViewById(R.id.messages_list_relativelayout).findViewById(2)) != null);
        assertEquals("Group: Ben Tester, Cid Tester", text(chat, R.id.message_participants));
        // Messages from others are prefixed with the sender's name and a line break.
        assertEquals("Cid Tester:\nI bring the cake", text(chat, 2));

        MessageNotificationsActivity after = start(MessageNotificationsActivity.class);
        await("threads", () -> gridRowCount(after, grid) == 2);
        // Opening the group chat marks only that thread read; Ben's thread keeps its unread
        // marker.
        assertEquals(View.INVISIBLE, gridRow(after, grid, 0).findViewById(R.id.grid_message_rag).getVisibility());
        assertEquals(View.VISIBLE, gridRow(after, grid, 1).findViewById(R.id.grid_message_rag).getVisibility());
    }

    @Test
    public void sentMessageIsReadByTheOtherUser() {
        String ann = user("Ann"), ben = user("Ben");
        String cafe = addPlace(ann, "Cafe", "Cafe Street 1", "37.98", "23.7");
        String req = addAppointment(ann, "0", ben, cafe, today("10:00"));
        say(ben, req, "Shall we meet?");

        login(ann);
        Intent open = new Intent().putExtra("appointment_type", "0").putExtra("appointment_id", req)
                .putExtra("message_participators", "Ben Tester");
        MessagesActivity chat = start(MessagesActivity.class, open);
        await("chat", () -> chat.findViewById(2) != null);
        assertEquals("Ben Tester", text(chat, R.id.message_participants));

        // An empty send must not open a new dialog, so the latest dialog is recorded first and
        // compared after the tap.
        Dialog login = ShadowDialog.getLatestDialog();
        tap(chat, R.id.messages_send_btn);
        assertSame("an empty message is not sent", login, ShadowDialog.getLatestDialog());
        type(chat, R.id.messages_edit_text, "Yes, at ten");
        tap(chat, R.id.messages_send_btn);
        // Ann's own message appears without a name prefix, and the input is cleared once it is
        // sent.
        await("sent", () -> chat.findViewById(5) != null);
        assertEquals("Yes, at ten", text(chat, 5));
        assertEquals("", text(chat, R.id.messages_edit_text));

        login(ben);
        // Before Ben opens the chat, Ann's reply counts as one unread message for him.
        assertEquals("1", ask(ben, "notifications_count.php?user_id=" + ben).optString("messages_count"));
        // putExtra changes the same intent, so only the participants label differs from Ann's
        // chat.
        MessagesActivity other = start(MessagesActivity.class, open.putExtra("message_participators", "Ann Tester"));
        await("chat", () -> other.findViewById(5) != null);
        assertEquals("Shall we meet?", text(other, 2));
        // Ben sees Ben's own earlier message plainly and Ann's reply with her name prefix.
        assertEquals("Ann Tester:\nYes, at ten", text(other, 5));
        assertEquals(null, other.findViewById(8));
        // Opening the chat marks the thread read, bringing Ben's message count back to zero.
        assertEquals("0", ask(ben, "notifications_count.php?user_id=" + ben).optString("messages_count"));

        tap(other, R.id.messages_goto_btn);
        // The go-to button finishes the chat before the details screen is started.
        assertTrue(other.isFinishing());
        AppointmentDetailsActivity details = follow(other, AppointmentDetailsActivity.class);
        await("details", () -> text(details, R.id.details_with_text).equals("Ann Tester"));
        // The request is still unanswered by Ben, so Accept remains visible on his side.
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_accept_btn).getVisibility());
    }
}
