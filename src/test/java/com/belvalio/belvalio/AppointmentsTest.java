/*
 * Runs end-to-end user journeys through the map and its marker menus, the slider menu, the new and
 * modify appointment screen, the appointment list and the details screen, all against the stub
 * server. Each test first builds its data through the server as the test itself: users, places,
 * synced contacts and appointments made with AppTestBase helpers. It then logs in with loginAs, so
 * no lists from an earlier user remain, and starts the screen under test. From there it acts only
 * through helpers that click rows, markers, dialog buttons and pickers, each followed by settle so
 * the app's AsyncTasks finish. Assertions read on-screen text and, through details and group, the
 * server's own record of the result.
 */
package com.belvalio.belvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvalio.belvalio.sqlite.HelpDatabase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubserver.Req;

/**
 * J5 map and marker menu, J6 marker menu actions, J8 slider menu and logout, J9 new appointments,
 * J10 modification, J11 history and final status, J12 details and answers.
 */
public class AppointmentsTest extends AppTestBase {

    // ---- setup through the server, as other users or earlier sessions would have left it ----

    private static String id(String email) {
        // Reads the store of the in-JVM server directly, so these tests need the server that
        // AppTestBase starts. When -Dbelvalio.baseUrl is given, server is null and this throws.
        return server.store.userByEmail(email).id;
    }

    /**
     * Asks as that user, so the answer is the appointment as that user's side sees it. An array
     * answer yields its first item.
     */
    private static JSONObject details(String email, String appointId) {
        return ask(id(email), "get_appoint_details.php?user_id=" + id(email) + "&appoint_id=" + appointId);
    }

    /**
     * The group form of details, whose answer holds arrays such as participators,
     * active_participators and general_details.
     */
    private static JSONObject group(String email, String appointId) {
        return ask(id(email), "get_group_appoint_details.php?user_id=" + id(email) + "&appoint_id=" + appointId);
    }

    // ---- what a user's finger does ----

    private static void row(Activity a, int listId, int position) {
        ((ListView) a.findViewById(listId)).performItemClick(null, position, position);
        // performItemClick with a null view still reaches the list's item listener with the
        // position, passed as both position and id. settle lets any task the click started finish
        // before the next step.
        settle();
    }

    /** Ticks the checkbox of a contact in the group picker. */
    private static void check(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.contactList);
        // The row view is built fresh by the adapter rather than taken from the screen. The click
        // still reaches whatever listener the adapter attaches to the checkbox, and that listener
        // is what updates the picked contacts.
        list.getAdapter().getView(position, null, list).findViewById(R.id.list_item_checkbox).performClick();
        settle();
    }

    private static void tapText(Activity a, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // Matches every view whose text contains the string and clicks the first one found. If
        // none matches, get(0) throws. No settle follows, because the map type changes at once.
        a.getWindow().getDecorView().findViewsWithText(found, string(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static MainActivity clickMarker(MainActivity main, int index) {
        // Markers are indexed in the map's own order, which the snippets assertions show to be
        // time order. Returning main lets a call chain as row(clickMarker(main, 0), ...).
        main.mMap.clickMarker(main.mMap.getMarkers().get(index));
        settle();
        return main;
    }

    private static String header(MainActivity main) {
        return text(main, R.id.nav_title);
    }

    private static int menuRows(MainActivity main) {
        // Counts the rows the marker menu offers for the clicked marker. The count differs by kind
        // and role: 6 for the owner of a request or group, 4 for a note, 5 for a group member.
        return ((ListView) main.findViewById(R.id.markerList)).getAdapter().getCount();
    }

    private static int avatarRes(MainActivity main) {
        // Only a drawable built from a resource has a resource id. The downloaded avatar is a
        // BitmapDrawable, which is why the first test checks its class instead.
        return shadowOf(((ImageView) main.findViewById(R.id.profile_image)).getDrawable()).getCreatedFromResId();
    }

    /** Confirms the shown dialog with its positive (-1), negative (-2) or neutral (-3) button. */
    private static void answer(int button) {
        // Settling first lets the dialog that the preceding click opened actually appear before
        // getLatestAlertDialog looks for it.
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    private static void pickDate(NewAppointmentActivity a, LocalDate day, int hour, int minute) {
        tap(a, R.id.date_picker_request_appointment_edit);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog counts months from 0, so a LocalDate month is lowered by one; for example,
        // March (3) becomes 2.
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Confirming the date makes StartDatePicker hand yyyy-MM-dd to timePickerInitialize, which
        // opens the time dialog. After settle, the latest dialog is therefore the time picker.
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(hour, minute);
        // StartTimePicker passes the time on as " HH:mm"; for example, 18 and 45 become " 18:45".
        t.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The new-appointment screen of the right slider's row (0 note, 1 request, 2 group). */
    private static NewAppointmentActivity newAppointment(MainActivity main, int sliderRow) {
        row(main, R.id.navList, sliderRow);
        // Slider rows 0, 1 and 2 all open NewAppointmentActivity, and follow fails unless that is
        // the activity started.
        return follow(main, NewAppointmentActivity.class);
    }

    /** Type (its row), the first contact when asked, the first place. */
    private static void fill(NewAppointmentActivity n, int typeRow, boolean contact) {
        // The type, contact and place buttons all fill the same contactList with their choices, so
        // each tap is followed by a row click on that list.
        tap(n, R.id.type_request_appointment_btn);
        row(n, R.id.contactList, typeRow);
        if (contact) {
            tap(n, R.id.contact_request_appointment_btn);
            row(n, R.id.contactList, 0);
        }
        tap(n, R.id.location_request_appointment_btn);
        row(n, R.id.contactList, 0);
    }

    private static List<String> snippets(MainActivity main) {
        List<String> out = new ArrayList<>();
        // Title and snippet joined per marker, in marker order, which is the form the tests
        // compare against strings such as "Cafe <today> 12:30:00".
        for (Marker m : main.mMap.getMarkers()) out.add(m.getTitle() + " " + m.getSnippet());
        return out;
    }

    // ---- the jobs ----

    @Test
    public void mapShowsTodaysMarkersWithTheirMenus() {
        // Both accounts have finished the first-run options, so their logins lead straight to the
        // map.
        String ann = newUserPastFirstOptions("Ann", "696611001"), bob = newUserPastFirstOptions("Bob", "696611002");
        // Only Bob has an avatar, so Ann sees a downloaded bitmap for him while Bob sees Ann's
        // gender default.
        ask(id(bob), "change_avatar.php?user_id=" + id(bob) + "&photo=" + enc(PNG));
        String cafe = addPlace(id(ann), "Cafe", "Cafe Street", "37.98", "23.7");
        String park = addPlace(id(ann), "Park", "Park Street", "38.01", "23.7");
        // Three appointments fall today (a request, a note and a group) and one falls tomorrow, so
        // Ann's map shows 3 markers.
        addAppointment(id(ann), "0", id(bob), cafe, today("12:30"));
        addAppointment(id(ann), "1", "", park, today("17:00"));
        addAppointment(id(ann), "2", id(bob), park, today("18:00"));
        addAppointment(id(ann), "0", id(bob), cafe, LocalDate.now().plusDays(1) + " 12:30");
        loginAs(ann);
        // Set after login and before MainActivity starts. The store check below shows that the
        // main screen sends it to the server.
        GlobalClass.setCloudRegId("reg-ann");

        MainActivity main = start(MainActivity.class);
        assertEquals("reg-ann", server.store.user(id(ann)).regId);
        List<Marker> markers = main.mMap.getMarkers();
        assertEquals(3, markers.size());
        // Category 3, which addAppointment always uses, shows on the screens as Coffee and on the
        // map with the coffee icon.
        assertEquals(R.drawable.coffee, markers.get(0).getIcon().getResourceId());
        clickMarker(main, 0);
        assertEquals(6, menuRows(main));
        // The header is the other party, the place and the server's time with seconds, joined by "
        // - ".
        assertEquals("Bob Tester - Cafe - " + today("12:30:00"), header(main));
        assertTrue(((ImageView) main.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);
        // A note about no contact: the typed name and the note icon
        clickMarker(main, 1);
        assertEquals(4, menuRows(main));
        assertEquals("Dentist - Park - " + today("17:00:00"), header(main));
        assertEquals(R.drawable.note_avatar, avatarRes(main));
        clickMarker(main, 2);
        assertEquals(6, menuRows(main));
        assertEquals("Group Belvalio - Park - " + today("18:00:00"), header(main));

        // The map type buttons are found by their labels, and each click switches mMap at once.
        tapText(main, R.string.map_satellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, main.mMap.getMapType());
        tapText(main, R.string.map_terrain);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, main.mMap.getMapType());
        tapText(main, R.string.map_normal);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, main.mMap.getMapType());

        // The invited user: Ann has no avatar, so her gender's picture; the group menu of a member
        loginAs(bob);
        // Bob sees 2 markers: the request and the group. The note concerns Ann alone, and
        // tomorrow's request is not shown.
        main = start(MainActivity.class);
        assertEquals(2, main.mMap.getMarkers().size());
        clickMarker(main, 0);
        assertEquals("Ann Tester - Cafe - " + today("12:30:00"), header(main));
        assertEquals(R.drawable.male, avatarRes(main));
        clickMarker(main, 1);
        assertEquals(5, menuRows(main));
    }

    @Test
    public void markerTappedBeforeItsAvatarIsCachedShowsTheGenderDefault() {
        // Separate mobile numbers per test keep each test's accounts apart in the store.
        String ann = newUserPastFirstOptions("Ann", "696611011"), bob = newUserPastFirstOptions("Bob", "696611012");
        ask(id(bob), "change_avatar.php?user_id=" + id(bob) + "&photo=" + enc(PNG));
        addAppointment(id(ann), "0", id(bob), addPlace(id(ann), "Cafe", "Cafe Street", "37.98", "23.7"), today("12:30"));
        loginAs(ann);
        MainActivity main = start(MainActivity.class);
        // The avatar's download has not written its row yet
        new HelpDatabase(main).getWritableDatabase().delete("user_details", null, null);
        clickMarker(main, 0);
        assertEquals("Bob Tester - Cafe - " + today("12:30:00"), header(main));
        assertEquals(R.drawable.male, avatarRes(main));
    }

    @Test
    public void markerMenuActionsReachTheOthers() throws Exception {
        String ann = newUserPastFirstOptions("Ann", "696613001"), bob = newUserPastFirstOptions("Bob", "696613002");
        String carl = newUserPastFirstOptions("Carl", "696613003");
        String cafe = addPlace(id(ann), "Cafe", "Cafe Street", "37.98", "23.7");
        addAppointment(id(ann), "0", id(bob), cafe, today("19:00"));
        // The group invites Bob and Carl through a comma-separated id list, and the note has no
        // contact.
        String grp = addAppointment(id(ann), "2", id(bob) + "," + id(carl), cafe, today("20:00"));
        String note = addAppointment(id(ann), "1", "", cafe, today("21:00"));

        // The invited user: on my way (request), arriving soon and cancel participation (group)
        loginAs(bob);
        MainActivity main = start(MainActivity.class);
        // Bob's markers are the 19:00 request (index 0) and the 20:00 group (index 1). Row 1 of
        // the request's menu, once confirmed, sends a message and shows req_send_success.
        row(clickMarker(main, 0), R.id.markerList, 1);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(string(R.string.req_send_success), lastToast());
        // After a confirmed menu action, the main screen starts a new MainActivity, so the test
        // follows it to keep a live map.
        main = follow(main, MainActivity.class);
        row(clickMarker(main, 1), R.id.markerList, 2);
        answer(AlertDialog.BUTTON_POSITIVE);
        main = follow(main, MainActivity.class);
        // Ann's notifications, read as Ann, hold one entry for each of Bob's two messages, in the
        // order he sent them.
        JSONArray notices = new JSONArray(get("user_notifications.php?user_id=" + id(ann) + "&token=" + Req.token(id(ann))));
        assertEquals("2", notices.getJSONObject(0).getString("usr_short_msg"));
        assertEquals("1", notices.getJSONObject(1).getString("quick_Smsg_id"));
        // Row 4 of a member's group menu withdraws Bob, so his map keeps only the request and the
        // group lists his participation with status "3".
        row(clickMarker(main, 1), R.id.markerList, 4);
        answer(AlertDialog.BUTTON_POSITIVE);
        main = follow(main, MainActivity.class);
        assertEquals(List.of("Cafe " + today("19:00:00")), snippets(main));
        assertEquals("3", group(ann, grp).getJSONArray("participators").getJSONObject(0).getString("invitee_status"));

        // The owner: the map guide needs a maps app; back leaves the note as it is; cancel cancels it
        loginAs(ann);
        main = start(MainActivity.class);
        // Ann's markers in time order are the request, the group and the note, so index 2 is the
        // note. Its row 0 needs a maps app, which the test device lacks, so only a toast results.
        row(clickMarker(main, 2), R.id.markerList, 0);
        assertTrue(lastToast().endsWith("android map"));
        row(clickMarker(main, 2), R.id.markerList, 3);
        // Declining the cancel dialog leaves the note's status at "1", while confirming it sets
        // "5" and removes the note, leaving 2 markers.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", details(ann, note).getString("request_status"));
        row(clickMarker(main, 2), R.id.markerList, 3);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("5", details(ann, note).getString("request_status"));
        assertEquals(2, follow(main, MainActivity.class).mMap.getMarkers().size());
    }

    @Test
    public void sliderMenuOpensEachScreenAndLogoutEndsTheSession() {
        String ann = newUserPastFirstOptions("Ann", "696618001");
        loginAs(ann);
        MainActivity main = start(MainActivity.class);
        ListView slider = (ListView) main.findViewById(R.id.navList);
        // Ten rows: the nine screens checked below, then logout at row 9.
        assertEquals(10, slider.getAdapter().getCount());
        Class<?>[] screens = {NewAppointmentActivity.class, NewAppointmentActivity.class, NewAppointmentActivity.class,
                AppointmentsListActivity.class, ContactsListActivity.class, NewLocationActivity.class,
                LocationsListActivity.class, CalendarActivity.class, SettingsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(main, R.id.navList, i);
            // getNextStartedActivity consumes the intent, so each pass sees only the start its own
            // click made.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Rows 0, 1 and 2 must pass the types "1", "0" and "2", one character of "102" each: a
            // note, a request and a group, as in addAppointment.
            if (i < 3) assertEquals("102".substring(i, i + 1), next.getStringExtra("appointment_request_type"));
        }
        // The main screen stays alive under what it opens, whereas the list screen's slider
        // finishes its own activity when it opens the calendar.
        assertFalse(main.isFinishing());
        AppointmentsListActivity list = start(AppointmentsListActivity.class);
        row(list, R.id.navListMyAppointments, 7);
        assertTrue(list.isFinishing());
        assertEquals(CalendarActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Logout clears the stored username and user id and starts the login screen with
        // FLAG_ACTIVITY_CLEAR_TASK. That login screen neither moves on by itself nor prefills the
        // e-mail.
        row(main, R.id.navList, 9);
        SharedPreferences session = main.getSharedPreferences(GlobalClass.USER_STORED, 0);
        assertNull(session.getString("username", null));
        assertNull(GlobalClass.getUserID(main));
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity login = follow(main, LoginActivity.class);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", text(login, R.id.login_email));
    }

    @Test
    public void newNoteRequestAndGroupRequest() {
        String ann = newUserPastFirstOptions("Ann", "696612001"), bob = newUserPastFirstOptions("Bob", "696612002");
        String carl = newUserPastFirstOptions("Carl", "696612003");
        // Syncing Bob's and Carl's numbers makes them Ann's contacts in the pickers, in that
        // order.
        ask(id(ann), "sync_contacts.php?userid=" + id(ann) + "&cn=696612002,696612003");
        addPlace(id(ann), "Cafe", "Cafe Street", "37.98", "23.7");
        loginAs(ann);
        MainActivity main = start(MainActivity.class);

        NewAppointmentActivity n = newAppointment(main, 0);
        // Only the note form shows the free-text contact field; the request form hides it with
        // GONE.
        assertEquals(View.VISIBLE, n.findViewById(R.id.contact_request_appointment_edit).getVisibility());
        fill(n, 3, false);
        type(n, R.id.contact_request_appointment_edit, "Dentist");
        pickDate(n, LocalDate.now(), 17, 0);
        // The pickers deliver yyyy-MM-dd HH:mm, but the field shows the day as dd-MM-yyyy.
        assertEquals(LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " 17:00",
                text(n, R.id.date_picker_request_appointment_edit));
        type(n, R.id.contact_request_appointment_text_area, "bring the card");
        // The label reads 236 after the 14 characters of "bring the card".
        assertEquals("236", text(n, R.id.size_text_field_request_appointment_label));
        tap(n, R.id.store_request_appointment_btn);
        assertEquals(string(R.string.req_send_success), lastToast());
        // A successful send clears the date field on the same screen.
        assertEquals("", text(n, R.id.date_picker_request_appointment_edit));

        n = newAppointment(main, 1);
        assertEquals(View.GONE, n.findViewById(R.id.contact_request_appointment_edit).getVisibility());
        fill(n, 1, true);
        assertEquals("Coffee|Bob Tester|Cafe", text(n, R.id.type_request_appointment_btn) + "|"
                + text(n, R.id.contact_request_appointment_btn) + "|" + text(n, R.id.location_request_appointment_btn));
        pickDate(n, LocalDate.now(), 18, 45);
        tap(n, R.id.store_request_appointment_btn);
        assertEquals(string(R.string.req_send_success), lastToast());

        n = newAppointment(main, 2);
        fill(n, 0, false);
        tap(n, R.id.contact_request_appointment_btn);
        check(n, 0);
        check(n, 1);
        // The button lists the checked contacts, joined by ", ", in list order.
        assertEquals("Bob Tester, Carl Tester", text(n, R.id.contact_request_appointment_btn));
        pickDate(n, LocalDate.now(), 20, 0);
        tap(n, R.id.store_request_appointment_btn);
        assertEquals(string(R.string.req_send_success), lastToast());

        // Each shows on the map of everyone it concerns
        assertEquals(List.of("Cafe " + today("17:00:00"), "Cafe " + today("18:45:00"), "Cafe " + today("20:00:00")),
                snippets(start(MainActivity.class)));
        loginAs(bob);
        assertEquals(2, start(MainActivity.class).mMap.getMarkers().size());
        loginAs(carl);
        MainActivity carls = start(MainActivity.class);
        assertEquals(List.of("Cafe " + today("20:00:00")), snippets(carls));
        // The group was made with type row 0, which the map marks with the business icon.
        assertEquals(R.drawable.business, carls.mMap.getMarkers().get(0).getIcon().getResourceId());
    }

    @Test
    public void newAppointmentRefusesMissingFields() {
        // Ids of two digits, which a check on the text's length would count as two contacts
        while (Integer.parseInt(server.store.nextId()) < 10) { }
        // The while loop above calls nextId on each pass, consuming ids until the next one reaches
        // 10.
        String ann = newUserPastFirstOptions("Ann", "696616001");
        newUserPastFirstOptions("Bob", "696616002");
        ask(id(ann), "sync_contacts.php?userid=" + id(ann) + "&cn=696616002");
        String cafe = addPlace(id(ann), "Cafe", "Cafe Street", "37.98", "23.7");
        loginAs(ann);
        MainActivity main = start(MainActivity.class);

        NewAppointmentActivity n = newAppointment(main, 1);
        tap(n, R.id.store_request_appointment_btn);
        // An empty form is refused with field_not_edit before any contact check.
        assertEquals(string(R.string.field_not_edit), lastToast());
        fill(n, 1, false);
        pickDate(n, LocalDate.now(), 10, 0);
        tap(n, R.id.store_request_appointment_btn);
        // A request with type, place and date but no contact is refused with
        // contact_field_not_edit.
        assertEquals(string(R.string.contact_field_not_edit), lastToast());

        n = newAppointment(main, 0);
        fill(n, 1, false);
        pickDate(n, LocalDate.now(), 10, 0);
        tap(n, R.id.store_request_appointment_btn);
        // A note needs a contact or a typed name. Having both is refused as well, with
        // only_one_contact_note.
        assertEquals(string(R.string.contact_field_not_edit_note), lastToast());
        tap(n, R.id.contact_request_appointment_btn);
        row(n, R.id.contactList, 0);
        type(n, R.id.contact_request_appointment_edit, "Dentist");
        tap(n, R.id.store_request_appointment_btn);
        assertEquals(string(R.string.only_one_contact_note), lastToast());

        n = newAppointment(main, 2);
        fill(n, 1, false);
        tap(n, R.id.contact_request_appointment_btn);
        check(n, 0);
        pickDate(n, LocalDate.now(), 10, 0);
        tap(n, R.id.store_request_appointment_btn);
        // A group with one checked contact is refused with group_more_participators.
        assertEquals(string(R.string.group_more_participators), lastToast());

        // A conference call (type 15) needs no place; another type picked after it needs one again
        n = newAppointment(main, 1);
        tap(n, R.id.type_request_appointment_btn);
        row(n, R.id.contactList, 13);
        assertEquals(View.INVISIBLE, n.findViewById(R.id.location_request_appointment_btn).getVisibility());
        tap(n, R.id.contact_request_appointment_btn);
        row(n, R.id.contactList, 0);
        pickDate(n, LocalDate.now(), 10, 0);
        tap(n, R.id.type_request_appointment_btn);
        row(n, R.id.contactList, 1);
        // Switching from the conference type to row 1 makes the place required again, so the send
        // fails with field_not_edit.
        tap(n, R.id.store_request_appointment_btn);
        assertEquals(string(R.string.field_not_edit), lastToast());
        tap(n, R.id.type_request_appointment_btn);
        row(n, R.id.contactList, 13);
        tap(n, R.id.store_request_appointment_btn);
        assertEquals(string(R.string.req_send_success), lastToast());
        // Without a place, the sent conference call puts no marker on the map. History still lists
        // it with status "0".
        assertEquals(0, start(MainActivity.class).mMap.getMarkers().size());
        assertEquals("0", ask(id(ann), "appoints_history.php?user_id=" + id(ann)).optString("request_status"));
    }

    @Test
    public void modifyRequestAndGroup() throws Exception {
        String ann = newUserPastFirstOptions("Ann", "696614001"), bob = newUserPastFirstOptions("Bob", "696614002");
        String carl = newUserPastFirstOptions("Carl", "696614003");
        String cafe = addPlace(id(ann), "Cafe", "Cafe Street", "37.98", "23.7");
        String req = addAppointment(id(ann), "0", id(bob), cafe, today("20:00"));
        String grp = addAppointment(id(ann), "2", id(bob) + "," + id(carl), cafe, today("21:00"));
        loginAs(ann);
        MainActivity main = start(MainActivity.class);

        // Row 4 of the owner's request menu opens the form in modify mode. The fields are
        // prefilled from the server, the send button reads request_send_changes, and the contact
        // button is disabled.
        row(clickMarker(main, 0), R.id.markerList, 4);
        NewAppointmentActivity n = follow(main, NewAppointmentActivity.class);
        assertEquals(string(R.string.request_send_changes), text(n, R.id.store_request_appointment_btn));
        assertEquals("Coffee|Bob Tester|Cafe|hi", text(n, R.id.type_request_appointment_btn) + "|"
                + text(n, R.id.contact_request_appointment_btn) + "|" + text(n, R.id.location_request_appointment_btn)
                + "|" + text(n, R.id.contact_request_appointment_text_area));
        assertFalse(n.findViewById(R.id.contact_request_appointment_btn).isEnabled());
        pickDate(n, LocalDate.now(), 22, 15);
        type(n, R.id.contact_request_appointment_text_area, "later");
        tap(n, R.id.store_request_appointment_btn);
        assertEquals(string(R.string.req_send_success), lastToast());
        // Read as Bob, the request has the new time and notes and status "3", which the details
        // screen shows as statuses[3] below.
        JSONObject changed = details(bob, req);
        assertEquals(today("22:15:00") + " later 3", changed.getString("scheduled_for") + " "
                + changed.getString("notes") + " " + changed.getString("request_status"));

        // A group: the owner drops a participant; the notes stay
        row(clickMarker(main, 1), R.id.markerList, 4);
        n = follow(main, NewAppointmentActivity.class);
        assertEquals("Bob Tester, Carl Tester", text(n, R.id.contact_request_appointment_btn));
        tap(n, R.id.contact_request_appointment_btn);
        // Both members start checked, so clicking the first unticks Bob and leaves Carl.
        check(n, 0);
        assertEquals("Carl Tester", text(n, R.id.contact_request_appointment_btn));
        tap(n, R.id.store_request_appointment_btn);
        assertEquals(string(R.string.req_send_success), lastToast());
        JSONObject g = group(ann, grp);
        assertEquals("Carl Tester", g.getJSONArray("active_participators").getJSONObject(0).getString("participators_names"));
        assertEquals("hi", g.getJSONArray("general_details").getJSONObject(0).getString("notes"));

        // Ann sees the group at 21:00 and the moved request at 22:15. Bob, dropped from the group,
        // sees only the request.
        assertEquals(List.of("Cafe " + today("21:00:00"), "Cafe " + today("22:15:00")), snippets(start(MainActivity.class)));
        loginAs(bob);
        assertEquals(List.of("Cafe " + today("22:15:00")), snippets(start(MainActivity.class)));
    }

    private static void statusDialog(AppointmentsListActivity list, int position) {
        // The details button sits inside a grid row built fresh by the adapter, and clicking it
        // opens the status dialog.
        gridRow(list, R.id.my_appointments_gridview, position).findViewById(R.id.grid_appointment_details_btn).performClick();
        settle();
    }

    @Test
    public void historyAndFinalStatus() {
        // In a zone where it is now about 06:00, an appointment at 12:30 of that day is still to come
        TimeZone saved = TimeZone.getDefault();
        // This offset makes local time about 06:00, bounded to hours -12 through +11. For example,
        // at 20:00 UTC the sum is 6-20+12=-2, floorMod gives 22, and 22-12 gives +10.
        ZoneOffset zone = ZoneOffset.ofHours(Math.floorMod(6 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12);
        // The app's date comparisons use the default zone, so it is switched here and restored in
        // finally even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            LocalDate day = LocalDate.now(zone);
            String ann = newUserPastFirstOptions("Ann", "696615001"), bob = newUserPastFirstOptions("Bob", "696615002");
            String cafe = addPlace(id(ann), "Cafe", "Cafe Street", "37.98", "23.7");
            String park = addPlace(id(ann), "Park", "Park Street", "38.01", "23.7");
            String soon = addAppointment(id(ann), "0", id(bob), park, day + " 12:30");
            String old = addAppointment(id(ann), "0", id(bob), cafe, day.minusDays(1) + " 12:30");
            String note = addAppointment(id(ann), "1", "", park, day.minusDays(2) + " 09:00");
            loginAs(ann);
            AppointmentsListActivity list = start(AppointmentsListActivity.class);
            int grid = R.id.my_appointments_gridview;
            // Rows run newest first: today's request, yesterday's, then the note of two days ago.
            assertEquals(3, gridRowCount(list, grid));
            assertEquals("Bob Tester", text(gridRow(list, grid, 0), R.id.grid_appointment_name));
            assertEquals("Dentist", text(gridRow(list, grid, 2), R.id.grid_appointment_name));
            assertEquals("Cafe " + day.minusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " 12:30",
                    text(gridRow(list, grid, 1), R.id.grid_appointment_place));

            // Still to come: only its details
            statusDialog(list, 0);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(string(R.string.final_status_title), shadowOf(d).getTitle().toString());
            // An appointment still to come hides the positive button, and the neutral button opens
            // its details under appointmentID.
            assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
            answer(AlertDialog.BUTTON_NEUTRAL);
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(soon, open.getStringExtra("appointmentID"));

            // Past and still open: completed, or canceled (it did not take place)
            statusDialog(list, 1);
            assertEquals(string(R.string.set_appoint_final_status), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            answer(AlertDialog.BUTTON_POSITIVE);
            assertEquals(string(R.string.stored_success), lastToast());
            statusDialog(list, 2);
            answer(AlertDialog.BUTTON_NEGATIVE);
            // The positive answer on yesterday's request stores "4", and the negative answer on
            // the note stores "6". A fresh list shows both as those indexes of
            // appointment_status_array.
            assertEquals("4 6", details(ann, old).optString("request_status") + " " + details(ann, note).optString("request_status"));
            list = start(AppointmentsListActivity.class);
            String[] statuses = list.getResources().getStringArray(R.array.appointment_status_array);
            assertEquals(statuses[4], text(gridRow(list, grid, 1), R.id.grid_appointment_state));
            assertEquals(statuses[6], text(gridRow(list, grid, 2), R.id.grid_appointment_state));
            // A closed one offers its details only
            statusDialog(list, 1);
            assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

            // A row opens its details
            tapGridRow(list, grid, 2);
            AppointmentDetailsActivity details = follow(list, AppointmentDetailsActivity.class);
            assertEquals("Dentist", text(details, R.id.details_with_text));
            assertEquals(statuses[6], text(details, R.id.details_status_text));

            // By place and by contact
            Intent byPlace = new Intent().putExtra("UID_param", park).putExtra("actionID_param", "2");
            // actionID "2" filters by place, and the park has the coming request and the note.
            // actionID "1" filters by contact, and Bob has today's and yesterday's requests, 2
            // each.
            assertEquals(2, gridRowCount(start(AppointmentsListActivity.class, byPlace), grid));
            Intent byContact = new Intent().putExtra("UID_param", id(bob)).putExtra("actionID_param", "1");
            assertEquals(2, gridRowCount(start(AppointmentsListActivity.class, byContact), grid));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void detailsAndAnswersOfTheInvited() throws Exception {
        String ann = newUserPastFirstOptions("Ann", "696617001"), bob = newUserPastFirstOptions("Bob", "696617002");
        String carl = newUserPastFirstOptions("Carl", "696617003");
        String cafe = addPlace(id(ann), "Cafe", "Cafe Street", "37.98", "23.7");
        String req = addAppointment(id(ann), "0", id(bob), cafe, today("19:00"));
        String grp = addAppointment(id(ann), "2", id(bob) + "," + id(carl), cafe, today("20:00"));

        loginAs(bob);
        MainActivity main = start(MainActivity.class);
        // Bob's request is marker 0, and row 3 of his menu opens its details.
        row(clickMarker(main, 0), R.id.markerList, 3);
        AppointmentDetailsActivity d = follow(main, AppointmentDetailsActivity.class);
        String[] statuses = d.getResources().getStringArray(R.array.appointment_status_array);
        // The place text is the name and address on two lines, and the status reads statuses[0]
        // before any answer.
        assertEquals("Coffee|Ann Tester|Cafe\nCafe Street|" + statuses[0] + "|hi", text(d, R.id.details_type_text) + "|"
                + text(d, R.id.details_with_text) + "|" + text(d, R.id.details_place_text) + "|"
                + text(d, R.id.details_status_text) + "|" + text(d, R.id.details_notes_text));
        assertTrue(shown(d, R.id.details_accept_btn) && shown(d, R.id.details_decline_btn));
        assertFalse(shown(d, R.id.details_accept_changes_btn));
        // Accepting sets statuses[1] on screen and "1" on the server, and hides the accept button.
        tap(d, R.id.details_accept_btn);
        assertEquals(statuses[1], text(d, R.id.details_status_text));
        assertFalse(shown(d, R.id.details_accept_btn));
        assertEquals("1", details(ann, req).getString("request_status"));

        // The owner changes it; the invited user accepts the changes
        ask(id(ann), "upd_appoint.php?appoint_id=" + req + "&placeid=" + cafe + "&hmera_wra=" + enc(today("19:30"))
                + "&appointment_type=3&notes=later&user_id=" + id(ann));
        d = start(AppointmentDetailsActivity.class, new Intent().putExtra("appointmentID", req).putExtra("appointmentRequestType", "0"));
        assertEquals(statuses[3], text(d, R.id.details_status_text));
        assertTrue(shown(d, R.id.details_accept_changes_btn));
        tap(d, R.id.details_accept_changes_btn);
        assertEquals(statuses[1], text(d, R.id.details_status_text));
        tap(d, R.id.details_chat_btn);
        Intent chat = shadowOf(d).getNextStartedActivity();
        // The chat intent carries the appointment id and the names of the other participants, here
        // only the owner.
        assertEquals(req + " Ann Tester", chat.getStringExtra("appointment_id") + " " + chat.getStringExtra("message_participators"));

        // A group member accepts; another declines, and the group goes on without him
        row(clickMarker(main, 1), R.id.markerList, 3);
        d = follow(main, AppointmentDetailsActivity.class);
        assertEquals(string(R.string.group_label) + ": Bob Tester, Carl Tester", text(d, R.id.details_with_text));
        // A member's group details hide the owner's cancel button.
        assertFalse(shown(d, R.id.details_cancel_btn));
        tap(d, R.id.details_accept_btn);
        assertEquals(statuses[1], text(d, R.id.details_status_text));
        assertTrue(shown(d, R.id.details_cancel_participation_btn) && !shown(d, R.id.details_accept_btn));
        tap(d, R.id.details_chat_btn);
        // For a group member, the chat lists the owner and the other member.
        assertEquals("Ann Tester, Carl Tester", shadowOf(d).getNextStartedActivity().getStringExtra("message_participators"));
        loginAs(carl);
        d = start(AppointmentDetailsActivity.class, new Intent().putExtra("appointmentID", grp).putExtra("appointmentRequestType", "2"));
        // Carl declining removes him from the group, so the list shows only Bob, the decline
        // button is hidden, and Carl's map has no markers.
        tap(d, R.id.details_decline_btn);
        assertEquals(string(R.string.group_label) + ": Bob Tester", text(d, R.id.details_with_text));
        assertFalse(shown(d, R.id.details_decline_btn));
        assertEquals(0, start(MainActivity.class).mMap.getMarkers().size());
    }
}
