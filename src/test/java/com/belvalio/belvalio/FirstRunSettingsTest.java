/*
 * Robolectric tests cover the first login (intro slides, then first options), the settings screen,
 * push notifications and centring the main map on a location fix. Each test creates its users on
 * the stub server and then drives the screens. It checks the outcome in three places: the views,
 * the server's store, and the app's shared preferences. Push delivery is simulated in steps: a
 * GCM-style broadcast, then running GcmMessageHandler on the service intent the broadcast started,
 * then waiting for the posted notification and sending its content intent. Settings results are
 * returned by handing a started picker's result intent back through answer.
 */
package com.belvalio.belvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvalio.belvalio.sqlite.SqliteConnection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Store;

/** J4 first run, J21 settings, J22 push notifications, J23 map centre from the user's location. */
public class FirstRunSettingsTest extends AppTestBase {

    private static SharedPreferences prefs() {
        // This is the app's stored-user preferences file, named by GlobalClass.USER_STORED and
        // opened in private mode (0). Values the app writes there are compared with the server's
        // copies.
        return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalClass.USER_STORED, 0);
    }

    private static void select(Activity a, int spinnerId, String item) {
        // The item is found by its text, not by index, so the test does not depend on the list's
        // order. settle lets selection listeners run, such as the one that refills the zone list
        // after a country is picked. If no item matches, the test fails.
        Spinner s = (Spinner) a.findViewById(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) {
                s.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(item + " not in the list");
    }

    @Test
    public void firstLoginShowsIntroThenFirstOptions() {
        // newUser leaves first options undone, so logging in leads to the intro slides instead of
        // the main screen.
        String email = newUser("Ada", "6900000101");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "secret1");
        tap(login, R.id.login_button);
        ScreenSlideActivity intro = follow(login, ScreenSlideActivity.class);
        // The pager has seven pages, and the indicator row holds seven children, one per page.
        assertEquals(7, ((ViewPager) intro.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(7, ((ViewGroup) ((ViewGroup) intro.findViewById(R.id.indicat)).getChildAt(0)).getChildCount());

        tap(intro, R.id.lets_start_btn);
        FirstOptionsActivity options = follow(intro, FirstOptionsActivity.class);
        // Continue is refused in steps: first for the missing country, then, once a country is
        // picked, for the missing language.
        tap(options, R.id.options_continue_btn);
        assertEquals(string(R.string.sel_first_country), lastToast());
        select(options, R.id.options_country_spinner, "Australia");
        Spinner zones = (Spinner) options.findViewById(R.id.options_zone_spinner);
        // The zone list is filtered by country: Australia gives 13 zones, the first being
        // Antarctica/Macquarie.
        assertEquals(13, zones.getCount());
        assertEquals("Antarctica/Macquarie", zones.getItemAtPosition(0));
        tap(options, R.id.options_continue_btn);
        assertEquals(string(R.string.sel_first_lang), lastToast());

        select(options, R.id.options_zone_spinner, "Australia/Sydney");
        ((Spinner) options.findViewById(R.id.options_lang_spinner)).setSelection(2);
        settle();
        tap(options, R.id.options_continue_btn);
        follow(options, MainActivity.class);

        // The server keeps codes: the language position, country id 14 and a zone id, which the
        // local SQLite table maps back to "Australia/Sydney".
        Map<String, String> stored = server.store.userByEmail(email).settings;
        assertEquals("2", stored.get("prefered_lang"));
        assertEquals("14", stored.get("usr_country"));
        String sydney = stored.get("timeZone");
        assertEquals("Australia/Sydney", new SqliteConnection(options).retrieveZoneById(sydney));
        assertEquals("2", prefs().getString("prefered_lang", null));
        assertEquals("14", prefs().getString("usr_country", null));
        assertEquals(sydney, prefs().getString("timeZone", null));
    }

    @Test
    public void countryWithoutZonesOffersEveryZone() {
        String email = newUser("Abe", "6900000106");
        loginAs(email);
        FirstOptionsActivity options = start(FirstOptionsActivity.class);
        // Kosovo has no zones of its own, so all 417 zones are offered. Continuing without picking
        // one stores the first zone in the list.
        select(options, R.id.options_country_spinner, "Kosovo");
        Spinner zones = (Spinner) options.findViewById(R.id.options_zone_spinner);
        assertEquals(417, zones.getCount());
        ((Spinner) options.findViewById(R.id.options_lang_spinner)).setSelection(2);
        settle();
        tap(options, R.id.options_continue_btn);
        Map<String, String> stored = server.store.userByEmail(email).settings;
        assertEquals("247", stored.get("usr_country"));
        SqliteConnection db = new SqliteConnection(options);
        assertEquals(zones.getItemAtPosition(0), db.retrieveZoneById(stored.get("timeZone")));
        // Ids without a row give null
        assertNull(db.retrieveZoneById("0"));
        assertNull(db.retrieveCountryById("0"));
    }

    private static void answer(Activity from, Intent data) {
        // This takes the intent the activity started for a result and returns RESULT_OK with the
        // given data, as the picked screen would. The call removes that recorded request, so each
        // answer needs its own earlier launch, and settle lets the result handling finish.
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(asked, Activity.RESULT_OK, data);
        settle();
    }

    @Test
    public void settingsAreStoredAndShownAfterReload() throws Exception {
        String email = newUserPastFirstOptions("Bea", "6900000102");
        Store.User user = server.store.userByEmail(email);
        MainActivity main = loginToMain(email);
        ListView slider = (ListView) main.findViewById(R.id.navList);
        // Item 8 of the navigation slider opens Settings; the location text starts empty because
        // no location has been set.
        slider.performItemClick(null, 8, 8);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        assertEquals("", text(settings, R.id.settings_location_text));

        select(settings, R.id.settings_country_spinner, "Greece");
        // Picking Greece selects Europe/Athens in the zone spinner without a separate choice.
        assertEquals("Europe/Athens", ((Spinner) settings.findViewById(R.id.settings_zone_spinner)).getSelectedItem());
        tap(settings, R.id.settings_country_zone_btn);
        assertEquals(string(R.string.stored_success), lastToast());
        // Tapping the email checkbox turns email notifications off; the server later holds "0".
        tap(settings, R.id.settings_email_checkbox);
        // A wrong current password is refused with its own toast. The correct one, with the new
        // password still typed, then changes it to "secret2".
        type(settings, R.id.settings_current_password_edit, "wrong");
        type(settings, R.id.settings_new_password_edit, "secret2");
        tap(settings, R.id.settings_password_btn);
        assertEquals(string(R.string.curr_pass_wrong), lastToast());
        type(settings, R.id.settings_current_password_edit, "secret1");
        tap(settings, R.id.settings_password_btn);
        // An empty reminder is refused; "45" is then accepted and shown again after reload.
        type(settings, R.id.settings_remind_edit, "");
        tap(settings, R.id.settings_remind_btn);
        assertEquals(string(R.string.field_not_edit), lastToast());
        type(settings, R.id.settings_remind_edit, "45");
        tap(settings, R.id.settings_remind_btn);
        type(settings, R.id.settings_zoom_edit, "12");
        tap(settings, R.id.settings_zoom_btn);

        tap(settings, R.id.settings_location_btn);
        // peek leaves the request recorded, so answer below can still remove and answer it after
        // the picker has run.
        Intent pick = shadowOf(settings).peekNextStartedActivityForResult().intent;
        assertEquals("SettingsActivity", pick.getStringExtra("from_class"));
        // The picker is started by hand with the same intent, so it sees from_class
        // "SettingsActivity". After the drag and store, its result intent is passed back to
        // settings.
        NewLocationActivity picker = start(NewLocationActivity.class, pick);
        Marker pin = picker.mMap.getMarkers().get(0);
        picker.mMap.dragMarker(pin, new LatLng(37.98, 23.72));
        tap(picker, R.id.store_new_loc_btn);
        answer(settings, shadowOf(picker).getResultIntent());

        File notAPicture = new File(settings.getCacheDir(), "picked.txt");
        java.nio.file.Files.write(notAPicture.toPath(), "not a picture".getBytes());
        // With invalid image data disallowed, the text file cannot be decoded as a picture, and
        // the toast shows "IOException".
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        tap(settings, R.id.settings_avatar_btn);
        answer(settings, new Intent().setData(Uri.fromFile(notAPicture)));
        assertEquals("IOException", lastToast());

        File photo = new File(settings.getCacheDir(), "picked.jpg");
        // A real 48×32 JPEG. Its width is checked twice: once when read back from the avatar URL
        // in preferences, and once on the reloaded menu icon.
        ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        tap(settings, R.id.settings_avatar_btn);
        answer(settings, new Intent().setData(Uri.fromFile(photo)));

        ((Spinner) settings.findViewById(R.id.settings_lang_spinner)).setSelection(3);
        tap(settings, R.id.settings_lang_btn);
        // Changing the language shows the restart toast.
        assertEquals(string(R.string.app_restart), lastToast());

        assertEquals("secret2", user.password);
        // accessLog holds the server's request lines, and the new password appears in none of
        // them.
        assertFalse("no password in a logged URL", String.join("\n", server.accessLog).contains("secret2"));
        assertEquals("3", user.settings.get("prefered_lang"));
        assertEquals("0", user.settings.get("email_notifications"));
        assertEquals("37.98", user.settings.get("Center_lat"));
        String avatarUrl = prefs().getString("avatar", "");
        // The avatar URL stored in preferences is fetched and must decode to the uploaded 48-pixel
        // width.
        assertEquals(48, ImageIO.read(new URL(avatarUrl)).getWidth());

        SettingsActivity reloaded = start(SettingsActivity.class);
        assertEquals(3, ((Spinner) reloaded.findViewById(R.id.settings_lang_spinner)).getSelectedItemPosition());
        assertEquals("Greece", ((Spinner) reloaded.findViewById(R.id.settings_country_spinner)).getSelectedItem());
        assertEquals("Europe/Athens", ((Spinner) reloaded.findViewById(R.id.settings_zone_spinner)).getSelectedItem());
        assertFalse(((CheckBox) reloaded.findViewById(R.id.settings_email_checkbox)).isChecked());
        assertEquals("45", text(reloaded, R.id.settings_remind_edit));
        assertEquals("12", text(reloaded, R.id.settings_zoom_edit));
        // The chosen location is shown as "lat, lng" joined with a comma and space.
        assertEquals("37.98, 23.72", text(reloaded, R.id.settings_location_text));
        Drawable icon = shadowOf(reloaded).getOptionsMenu().findItem(R.id.action_user_avatar).getIcon();
        assertEquals(48, ((BitmapDrawable) icon).getBitmap().getWidth());
    }

    /** Delivers a push message as the system would and returns the intent its notification opens. */
    private static Intent push(String... extras) throws Exception {
        // This combines arrive and openFrom for tests that only need the screen the notification
        // opens.
        return openFrom(arrive(extras));
    }

    /** Delivers a push message as the system would and returns the notification it shows. */
    private static Notification arrive(String... extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent copies a GCM delivery: the c2dm RECEIVE action with the app's package as
        // category. Extras are given as key, value pairs, so an odd count throws on the last key.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(message);
        settle();
        // Robolectric records the service the receiver started instead of running it. The test
        // runs GcmMessageHandler on that intent by hand, with start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GcmMessageHandler.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String text = message.getStringExtra("message");
        // A notification is matched by content text equal to the message extra, so notifications
        // left over with other texts are ignored. A push without a message extra would throw
        // NullPointerException here.
        java.util.function.Predicate<Notification> sent = n -> text.equals(String.valueOf(shadowOf(n).getContentText()));
        await("notification", () -> shadowOf(nm).getAllNotifications().stream().anyMatch(sent));
        Notification shown = shadowOf(nm).getAllNotifications().stream().filter(sent).findFirst().get();
        // The title must equal notify_title.
        assertEquals(message.getStringExtra("notify_title"), shadowOf(shown).getContentTitle());
        return shown;
    }

    /** Taps the notification and returns the intent it opens. */
    private static Intent openFrom(Notification shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Sending the content intent starts the activity it wraps, and Robolectric records it as
        // the next started activity.
        shown.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The notes of the details screen that the intent opens, once they have loaded. */
    private static String notesOf(Intent open) {
        // The details load after start, so await waits until the notes are non-empty; an
        // appointment with empty notes would never get past this.
        AppointmentDetailsActivity details = start(AppointmentDetailsActivity.class, open);
        await("details", () -> !text(details, R.id.details_notes_text).isEmpty());
        return text(details, R.id.details_notes_text);
    }

    /**
     * This searches the view tree depth first and is true if any TextView's text contains the
     * string.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushRegistersAndNotificationsOpenDetailsOrChat() throws Exception {
        // Ann is only created, not logged in; Cleo is the user who logs in and receives the
        // pushes.
        String ann = server.store.userByEmail(newUser("Ann", "6900000103")).id;
        String email = newUserPastFirstOptions("Cleo", "6900000104");
        String cleo = server.store.userByEmail(email).id;
        // The request is created through the server as Ann for Cleo with the note "Call me"; its
        // id comes from the reply's appoint_id field.
        String id = ask(ann, "new_appoint_request.php?from_user=" + ann + "&to_user=" + cleo + "&place_uid=0&scheduled_for="
                + enc("2031-05-04 10:00") + "&appoint_type=15&user_msg=Call+me").optString("appoint_id");
        ask(ann, "new_msg_appoint.php?user_id=" + ann + "&appoint_id=" + id + "&msg=See+you");

        loginToMain(email);
        // Logging in registers a cloud id, and the server holds the same id for Cleo.
        assertTrue(GlobalClass.getCloudRegId() != null);
        assertEquals(GlobalClass.getCloudRegId(), server.store.user(cleo).regId);

        // category_controller "1" with request_type "0" opens the appointment details for
        // appoint_id.
        Intent open = push("message", "New request", "notify_title", "Belvalio", "category_controller", "1",
                "request_type", "0", "appoint_id", id);
        AppointmentDetailsActivity details = start(AppointmentDetailsActivity.class, open);
        assertEquals("Call me", text(details, R.id.details_notes_text));

        // Two notices that arrive before either is tapped each open their own appointment
        String lunch = ask(ann, "new_appoint_request.php?from_user=" + ann + "&to_user=" + cleo + "&place_uid=0&scheduled_for="
                + enc("2031-05-05 13:00") + "&appoint_type=15&user_msg=Lunch").optString("appoint_id");
        // Both notices arrive before either is opened. Opening the second first, then the first,
        // checks that each one's intent kept its own appointment id.
        Notification first = arrive("message", "Request again", "notify_title", "Belvalio", "category_controller", "1",
                "request_type", "0", "appoint_id", id);
        Notification second = arrive("message", "Lunch request", "notify_title", "Belvalio", "category_controller", "1",
                "request_type", "0", "appoint_id", lunch);
        assertEquals("Lunch", notesOf(openFrom(second)));
        assertEquals("Call me", notesOf(openFrom(first)));

        // category_controller "2" opens the chat instead, with the participants' names and the
        // sender's id.
        open = push("message", "See you", "notify_title", "Ann Tester", "category_controller", "2",
                "request_type", "0", "appoint_id", id, "message_participators", "Ann Tester", "sender_id", ann);
        MessagesActivity chat = start(MessagesActivity.class, open);
        assertEquals("Ann Tester", text(chat, R.id.message_participants));
        // The message text is looked for anywhere under the message list, since its row layout is
        // not fixed here.
        assertTrue(shows(chat.findViewById(R.id.messages_list_relativelayout), "See you"));
    }

    @Test
    public void locationFixCentresMapUnlessLocationIsOff() throws Exception {
        String email = newUserPastFirstOptions("Dora", "6900000105");
        Store.User dora = server.store.userByEmail(email);
        String place = addPlace(dora.id, "Port", "Quay", "40.63", "22.94");
        // The ISO timestamp is cut at the minutes and its T replaced by a space; for example
        // 2031-05-04T10:00:12.5 becomes "2031-05-04 10:00".
        String now = LocalDateTime.now().toString().substring(0, 16).replace('T', ' ');
        // A note scheduled now with the free name Eve at Port, with an empty to_user and empty
        // notes; the marker tap at the end shows "Eve - Port".
        ask(dora.id, "new_appoint_note.php?from_user=" + dora.id + "&to_user=&free_name=Eve&place_uid=" + place
                + "&scheduled_for=" + enc(now) + "&appoint_type=5&notes=");

        MainActivity main = loginToMain(email);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.12);
        fix.setLongitude(24.88);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        settle();
        // The camera is centred on the fix, and the server stores the fix as Center_lat and
        // Center_lng strings.
        assertEquals(41.12, main.mMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(24.88, main.mMap.getCameraPosition().target.longitude, 1e-9);
        assertEquals("41.12", dora.settings.get("Center_lat"));
        assertEquals("24.88", dora.settings.get("Center_lng"));

        // With both providers off the user is told so, and the map still answers marker taps
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main = start(MainActivity.class);
        boolean told = false;
        // The warning is found by searching the view tree of every shown dialog for the message
        // text, not by the dialog's type.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            told |= d.isShowing() && shows(d.getWindow().getDecorView(), string(R.string.gps_network_not_enabled));
        }
        assertTrue(told);
        // With location off, the map still shows markers, and tapping the first one returns true
        // and puts its "Eve - Port" title in the navigation bar.
        assertTrue(main.mMap.clickMarker(main.mMap.getMarkers().get(0)));
        assertTrue(text(main, R.id.nav_title).startsWith("Eve - Port"));
    }
}
