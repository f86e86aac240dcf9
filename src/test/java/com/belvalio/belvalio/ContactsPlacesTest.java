/*
 * Robolectric tests drive the contacts list, the phone-book invite tab, the saved-locations list
 * and the add/edit location screen. They run against the stub server that AppTestBase exposes as
 * server. The contacts provider is replaced by a fixed cursor, reverse and forward geocoding by
 * TestGeocoder, and GPS fixes by ShadowLocationManager. Each test first puts users, contacts and
 * places on the server, either directly in server.store or through ask, because the screens load
 * their lists when they start. It then starts the activity, taps views, and asserts both on the
 * views and on the store's records.
 */
package com.belvalio.belvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLocationManager;

import stubserver.Store;

/** J13 contacts, J14 invites, J15 my locations, J16 add or edit a location. */
@Config(shadows = TestGeocoder.class)
public class ContactsPlacesTest extends AppTestBase {

    /** A logged-in user with finished first options; returns the server's user. */
    private static Store.User user(String name, String mobile) {
        // Creating the user past first options and then logging in makes it the current user for
        // every screen started afterwards; looking it up by email gives the test its server-side
        // id for comparing intent extras.
        String email = newUserPastFirstOptions(name, mobile);
        loginAs(email);
        return server.store.userByEmail(email);
    }

    /**
     * Unlike user, this creates an account without logging in, so the current user does not
     * change; the returned record only supplies ids and names for assertions.
     */
    private static Store.User other(String name, String mobile) {
        return server.store.userByEmail(newUser(name, mobile));
    }

    /** The phone book: the contacts provider answers these name, number pairs. */
    private static void phoneBook(String... nameNumber) {
        // The cursor has exactly the display-name and number columns, and every query on the
        // contacts authority gets this same cursor whatever its URI, projection, selection or sort
        // order.
        final MatrixCursor rows = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        // Arguments are read in pairs, name then number, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name; with no arguments the cursor is empty
        // and the phone book has no entries.
        for (int i = 0; i < nameNumber.length; i += 2) rows.addRow(new Object[]{nameNumber[i], nameNumber[i + 1]});
        // Registering under ContactsContract.AUTHORITY makes the shadow resolver send contact
        // queries to this provider instead of any other answer.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
            @Override public String getType(Uri u) { return null; }
            // Writes have no effect here: insert returns null and delete and update report zero
            // rows.
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** Taps a row's button and returns the screen it asked for. */
    private static Intent tapRow(Activity a, View row, int buttonId, Class<?> expected) {
        // The click goes to the button inside the row, not the row; Robolectric records the
        // activity it starts instead of launching it.
        row.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the recorded intent, so several taps on the same row each
        // check their own intent; if nothing was started it returns null and the next line throws
        // NullPointerException.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Marker pin(NewLocationActivity a) {
        // The map's first marker is taken as the screen's pin, so this relies on the pin being the
        // first marker the screen adds.
        return map(a).getMarkers().get(0);
    }

    private static GoogleMap map(NewLocationActivity a) {
        // The map comes from the fragment hosting R.id.map_new_loc; the tests drag, read and move
        // its markers directly.
        return ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map_new_loc)).getMap();
    }

    private static String dialogText(AlertDialog dialog) {
        // The dialog's view is cast to TextView, so this only works for dialogs whose whole
        // content is one TextView; message-only dialogs are read with getMessage, as at the end of
        // emptyListsAndRefusedPlaces.
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    @Test
    public void contactsListOpensNoteRequestAndHistory() {
        Store.User me = user("Lena", "6950000001");
        Store.User bob = other("Bob", "6950000002");
        Store.User cleo = other("Cleo", "6950000003");
        // The sync is sent as Lena with Bob's and Cleo's numbers in cn, so both are her contacts
        // on the server before the list screen starts and loads them.
        ask(me.id, "sync_contacts.php?userid=" + me.id + "&cn=6950000002,6950000003");

        ContactsListActivity contacts = start(ContactsListActivity.class);
        assertEquals(2, gridRowCount(contacts, R.id.my_contacts_gridview));
        // The grid shows each contact's first name followed by the surname "Tester", not just the
        // name given to other.
        assertEquals("Bob Tester", text(gridRow(contacts, R.id.my_contacts_gridview, 0), R.id.grid_contact_name));
        View cleoRow = gridRow(contacts, R.id.my_contacts_gridview, 1);
        assertEquals("Cleo Tester", text(cleoRow, R.id.grid_contact_name));

        // The note button asks for request type "1" and passes the contact's server id with the
        // predefined-contact case.
        Intent note = tapRow(contacts, cleoRow, R.id.grid_contact_note_btn, NewAppointmentActivity.class);
        assertEquals("1", note.getStringExtra("appointment_request_type"));
        assertEquals(cleo.id, note.getStringExtra("contactID"));
        assertEquals("new_with_contact_predifined", note.getStringExtra("new_case"));

        // The history button reuses UID_param for the contact's id, with action id "1".
        Intent history = tapRow(contacts, cleoRow, R.id.grid_contact_history_btn, AppointmentsListActivity.class);
        assertEquals(cleo.id, history.getStringExtra("UID_param"));
        assertEquals("1", history.getStringExtra("actionID_param"));

        // The request button is followed into the started screen instead of only reading its
        // intent, so the test can check that the new screen already shows Cleo on its contact
        // button and has request type "0".
        cleoRow.findViewById(R.id.grid_contact_request_btn).performClick();
        NewAppointmentActivity request = follow(contacts, NewAppointmentActivity.class);
        assertEquals("0", request.getIntent().getStringExtra("appointment_request_type"));
        assertEquals("Cleo Tester", text(request, R.id.contact_request_appointment_btn));
    }

    @Test
    public void inviteTabListsPhoneContactsWhoAreNotUsers() {
        Store.User me = user("Mara", "6950000011");
        Store.User dora = other("Dora", "6950000012");
        // Four entries: Dora's number written with a country code and spaces, two numbers of
        // people with no account, and the logged-in user's own number.
        phoneBook("Dora Mobile", "+30 695 000 0012", "Uncle Nick", "2310111222", "Aunt Zoe", "2310333444",
                "Me", "6950000011");

        ContactsListActivity contacts = start(ContactsListActivity.class);
        // The loading panel is hidden by the time start returns, so the sync with the phone book
        // has been answered during start.
        assertEquals(View.GONE, contacts.findViewById(R.id.loadingPanel).getVisibility());
        // The sync's answer fills the invite grid before its tab is opened
        assertEquals(2, gridRowCount(contacts, R.id.my_invites_gridview));
        // The second radio button switches to the invite tab and changes the top title.
        tap(contacts, R.id.contact_radio_btn_2);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.my_contacts_suggestions_tab).getVisibility());
        assertEquals(string(R.string.my_contacts_segmented_2_title), text(contacts, R.id.grid_contact_top_title));
        // Only Nick and Zoe are listed: Dora is matched as a user despite her number's formatting,
        // and the user's own number is left out, so two of the four entries are invitable. Each
        // row joins the name and number with a space.
        assertEquals("Uncle Nick 2310111222", text(gridRow(contacts, R.id.my_invites_gridview, 0), R.id.grid_invite_name));
        View zoe = gridRow(contacts, R.id.my_invites_gridview, 1);
        assertEquals("Aunt Zoe 2310333444", text(zoe, R.id.grid_invite_name));

        // Inviting starts an ACTION_SENDTO intent with an smsto: URI of the number as listed and
        // the invite text as sms_body.
        zoe.findViewById(R.id.grid_invite_btn).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:2310333444", sms.getDataString());
        assertEquals(string(R.string.invite_sms_text), sms.getStringExtra("sms_body"));

        // The user among the phone contacts became a contact
        assertTrue(server.store.areContacts(me.id, dora.id));
        // The contacts grid shows Dora under her server name, "Dora Tester", not her phone-book
        // label "Dora Mobile".
        assertEquals("Dora Tester", text(gridRow(contacts, R.id.my_contacts_gridview, 0), R.id.grid_contact_name));
    }

    @Test
    public void myLocationsListAndRowActions() {
        Store.User me = user("Pavlos", "6950000021");
        // Places are put straight into the store before the screen starts; addPlace returns the
        // new id, which is kept for Home to compare with intent extras.
        addPlace(me.id, "Office", "Egnatia 10, Thessaloniki", "40.6357", "22.9431");
        String home = addPlace(me.id, "Home", "Tsimiski 5, Thessaloniki", "40.6301", "22.9456");

        LocationsListActivity list = start(LocationsListActivity.class);
        // The grid lists the two places in the order they were added, Office first.
        assertEquals(2, gridRowCount(list, R.id.my_locations_gridview));
        assertEquals("Office", text(gridRow(list, R.id.my_locations_gridview, 0), R.id.grid_location_name));
        View homeRow = gridRow(list, R.id.my_locations_gridview, 1);
        assertEquals("Home", text(homeRow, R.id.grid_location_name));
        assertEquals("Tsimiski 5, Thessaloniki", text(homeRow, R.id.grid_location_address));

        // The edit button opens the location screen with from_class "MyLocations" and the place's
        // id.
        Intent edit = tapRow(list, homeRow, R.id.grid_location_edit_btn, NewLocationActivity.class);
        assertEquals("MyLocations", edit.getStringExtra("from_class"));
        assertEquals(home, edit.getStringExtra("location_id"));

        // The note button mirrors the contact case: request type "1", the place id as locID, and
        // the predefined-location case.
        Intent note = tapRow(list, homeRow, R.id.grid_location_note_btn, NewAppointmentActivity.class);
        assertEquals("1", note.getStringExtra("appointment_request_type"));
        assertEquals(home, note.getStringExtra("locID"));
        assertEquals("new_with_location_predifined", note.getStringExtra("new_case"));

        Intent history = tapRow(list, homeRow, R.id.grid_location_history_btn, AppointmentsListActivity.class);
        assertEquals(home, history.getStringExtra("UID_param"));
        // History again passes the id as UID_param, but with action id "2" where contacts used
        // "1".
        assertEquals("2", history.getStringExtra("actionID_param"));

        // Tapping the whole row also starts a screen that carries the place's id.
        tapGridRow(list, R.id.my_locations_gridview, 1);
        assertEquals(home, shadowOf(list).getNextStartedActivity().getStringExtra("location_id"));

        // As with contacts, the request button is followed so the new screen's location button can
        // be checked to read "Home".
        homeRow.findViewById(R.id.grid_location_request_btn).performClick();
        NewAppointmentActivity request = follow(list, NewAppointmentActivity.class);
        assertEquals("0", request.getIntent().getStringExtra("appointment_request_type"));
        assertEquals("Home", text(request, R.id.location_request_appointment_btn));
    }

    @Test
    public void addPlacesByDragSearchAndMyLocationThenEditOne() {
        // TestGeocoder.addresses is static, so it is cleared first so that entries from other
        // tests cannot answer here. The three entries serve the drag, the search and the GPS
        // steps.
        TestGeocoder.addresses.clear();
        TestGeocoder.addresses.add(TestGeocoder.address("Aristotelous Square 1", "Thessaloniki", 40.6325, 22.9407));
        TestGeocoder.addresses.add(TestGeocoder.address("White Tower", "Thessaloniki", 40.6264, 22.9484));
        // The third entry is built with oneLine; the GPS step below checks that its address still
        // reads street, city and country.
        TestGeocoder.addresses.add(TestGeocoder.oneLine("Nea Paralia 20", "Kalamaria", 40.5800, 22.9500));
        Store.User me = user("Irini", "6950000031");

        // Drag the pin: the address comes from reverse geocoding
        NewLocationActivity add = start(NewLocationActivity.class);
        // The drop point is slightly off the square's listed coordinates, yet the address field
        // gets the square's street, city and "Greece".
        map(add).dragMarker(pin(add), new LatLng(40.6326, 22.9408));
        assertEquals("Aristotelous Square 1, Thessaloniki, Greece", text(add, R.id.autocomplete_places));
        // A name is typed before storing, because storing without one is refused.
        type(add, R.id.new_location_name_the_loc_id, "Square");
        tap(add, R.id.store_new_loc_btn);
        assertEquals(string(R.string.place_added), lastToast());

        // Search: the typed text offers places; picking one moves the pin there
        add = start(NewLocationActivity.class);
        AutoCompleteTextView search = (AutoCompleteTextView) add.findViewById(R.id.autocomplete_places);
        // Focus comes before setText so that the typed text starts filtering. Suggestions arrive
        // asynchronously, so await waits until the adapter holds exactly the one match for
        // "white".
        search.requestFocus();
        search.setText("white");
        await("suggestions", () -> search.getAdapter().getCount() == 1);
        assertEquals("White Tower, Thessaloniki", search.getAdapter().getItem(0).toString());
        // The drop-down is shown and settled before a row is selected; performCompletion then acts
        // as the user picking it. That fills the text and moves the pin to the place's exact
        // coordinates.
        search.showDropDown();
        settle();
        search.setListSelection(0);
        search.performCompletion();
        assertEquals("White Tower, Thessaloniki", search.getText().toString());
        assertEquals(new LatLng(40.6264, 22.9484), pin(add).getPosition());
        type(add, R.id.new_location_name_the_loc_id, "Tower");
        tap(add, R.id.store_new_loc_btn);
        assertEquals(string(R.string.place_added), lastToast());

        // Find my location: the GPS fix moves the pin and fills the address, its one line included
        add = start(NewLocationActivity.class);
        ShadowLocationManager gps = shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled before the tap, so the button starts listening instead of showing the
        // services-off dialog seen in the last test.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(add, R.id.find_my_location_btn);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.5801);
        fix.setLongitude(22.9502);
        // The fix goes to the listener the tap registered. settle lets the reverse geocoding and
        // the UI updates finish before the assertions.
        gps.simulateLocation(fix);
        settle();
        assertEquals("Nea Paralia 20, Kalamaria, Greece", text(add, R.id.autocomplete_places));
        assertEquals(new LatLng(40.5801, 22.9502), pin(add).getPosition());
        // The progress bar is hidden again once the fix has been handled.
        assertEquals(View.GONE, add.findViewById(R.id.progressBarNewLocation).getVisibility());
        type(add, R.id.new_location_name_the_loc_id, "Beach");
        tap(add, R.id.store_new_loc_btn);

        // Three places are stored in the order they were added (Square, Tower, Beach), so index 1
        // is the searched place and index 2 the GPS one; coordinates are stored as strings such as
        // "40.6264".
        assertEquals(3, server.store.placesOf(me.id).size());
        Store.Place tower = server.store.placesOf(me.id).get(1);
        assertEquals("Tower", tower.name);
        assertEquals("White Tower, Thessaloniki", tower.address);
        assertEquals("40.6264", tower.lat);
        Store.Place beach = server.store.placesOf(me.id).get(2);
        assertEquals("Nea Paralia 20, Kalamaria, Greece", beach.address);
        assertEquals("22.9502", beach.lng);

        // Edit the stored place: it loads, and the changes are saved
        Intent editing = new Intent().putExtra("from_class", "MyLocations").putExtra("location_id", tower.id);
        NewLocationActivity edit = start(NewLocationActivity.class, editing);
        assertEquals("White Tower, Thessaloniki", text(edit, R.id.autocomplete_places));
        assertEquals("Tower", text(edit, R.id.new_location_name_the_loc_id));
        // The pin is placed at the stored coordinates.
        assertEquals(new LatLng(40.6264, 22.9484), pin(edit).getPosition());
        type(edit, R.id.new_location_name_the_loc_id, "The Tower");
        map(edit).dragMarker(pin(edit), new LatLng(40.6326, 22.9409));
        tap(edit, R.id.store_new_loc_btn);
        assertEquals(string(R.string.stored_success), lastToast());
        // tower is the Store.Place object read before the edit, so these checks show that the
        // server changed that record and did not add a new one. The drag replaced the address and
        // the latitude as well as the name.
        assertEquals("The Tower", tower.name);
        assertEquals("Aristotelous Square 1, Thessaloniki, Greece", tower.address);
        assertEquals("40.6326", tower.lat);
    }

    @Test
    public void emptyListsAndRefusedPlaces() {
        // The static address list is reset again, holding only the Athens address used by the
        // drags below.
        TestGeocoder.addresses.clear();
        TestGeocoder.addresses.add(TestGeocoder.address("Ermou 3", "Athens", 37.9760, 23.7350));
        Store.User me = user("Stavros", "6950000041");
        // Called with no pairs, so the contacts provider answers an empty cursor.
        phoneBook();

        // No contacts: the message, and nobody to invite
        ContactsListActivity contacts = start(ContactsListActivity.class);
        // With no contacts the screen shows an alert whose text is the no-contacts message.
        assertEquals(string(R.string.no_contacts_msg), dialogText(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(0, gridRowCount(contacts, R.id.my_contacts_gridview));
        tap(contacts, R.id.contact_radio_btn_2);
        // With an empty phone book the invite grid is empty too.
        assertEquals(0, gridRowCount(contacts, R.id.my_invites_gridview));

        // No places: the message offers to add one
        LocationsListActivity list = start(LocationsListActivity.class);
        AlertDialog noPlaces = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.no_places_msg), dialogText(noPlaces));
        // The no-places dialog's positive button opens the add screen and finishes the list.
        noPlaces.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        NewLocationActivity add = follow(list, NewLocationActivity.class);
        assertTrue(list.isFinishing());

        // A new place needs a name and an address
        map(add).dragMarker(pin(add), new LatLng(37.9761, 23.7351));
        tap(add, R.id.store_new_loc_btn);
        assertEquals(string(R.string.field_not_edit), lastToast());
        type(add, R.id.new_location_name_the_loc_id, "Shop");
        // Now there is a name but the address is cleared, and storing is still refused; the store
        // shows nothing was sent.
        type(add, R.id.autocomplete_places, "");
        tap(add, R.id.store_new_loc_btn);
        assertEquals(string(R.string.field_not_edit), lastToast());
        assertEquals(0, server.store.placesOf(me.id).size());
        // A hand-typed address is accepted without choosing a suggestion.
        type(add, R.id.autocomplete_places, "Ermou 3, Athens");
        tap(add, R.id.store_new_loc_btn);
        assertEquals(string(R.string.place_added), lastToast());

        // The same name again is refused
        add = start(NewLocationActivity.class);
        map(add).dragMarker(pin(add), new LatLng(37.9800, 23.7400));
        // Lowercase "shop" is refused as already existing next to "Shop", so the name check
        // ignores case, and the count stays at one.
        type(add, R.id.new_location_name_the_loc_id, "shop");
        tap(add, R.id.store_new_loc_btn);
        assertEquals(string(R.string.place_exists), lastToast());
        assertEquals(1, server.store.placesOf(me.id).size());

        // Location services off: the message, no tracking
        ShadowLocationManager lm = shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are turned off before tapping, so no provider can be used.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tap(add, R.id.find_my_location_btn);
        // This dialog uses a plain message, so it is read with getMessage instead of dialogText.
        assertEquals(string(R.string.gps_network_not_enabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, add.findViewById(R.id.progressBarNewLocation).getVisibility());
        // No location listener was registered, so no fix can arrive later.
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }
}
