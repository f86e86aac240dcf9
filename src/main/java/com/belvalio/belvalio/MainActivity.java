/*
 * Shows the user's appointments as markers on a Google map and opens a left drawer of actions for
 * a tapped marker. onCreate loads the menu string arrays, sets up the map camera from saved
 * preferences, and starts the appointment download with this activity as its delegate. When the
 * download finishes, appointmentsDownloaded walks the shared list from GlobalClass.getMarkers()
 * and adds one marker per entry. eventMarkerMap ties each marker back to its position in that
 * list. onMarkerClick uses that position to pick the menu arrays, caption and avatar for the
 * drawer. Avatars are read from a local SQLite table, with a gender-based image as the fallback.
 */
package com.belvalio.belvalio;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalio.belvalio.Services.AsyncResponse;
import com.belvalio.belvalio.Services.GetDailyAppointmentsService;
import com.belvalio.belvalio.Services.GetImageService;
import com.belvalio.belvalio.Services.SendRegIdService;
import com.belvalio.belvalio.sqlite.SqliteConnection;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends TopBarActivity  implements AsyncResponse, GoogleMap.OnMarkerClickListener {

    /**
     * Used only for the camera move in onCreate: it starts at 7, and a saved preference overrides
     * it; addMarkers declares its own local zoomLevel that hides this field.
     */
    int zoomLevel;

    public GoogleMap mMap;                                                                          //The Google map the all event markers are displayed in it
    public ListView markerListView, menuListView;                                                   //When a marker is clicked, This list displays a menu of additional options for the selected appointment event
    protected DrawerLayout drawerLayout;                                                            //Parent drawer layout containing the Google map, Markers list, and the Sliding menu lists
    /**
     * Caption of the left drawer, set by onMarkerClick to a name or group label followed by the
     * place and the scheduled time.
     */
    protected TextView sideTxt;
    protected CircleImageView sideImg;                                                              //Image for the marker options list
    protected Context ctx;

    private SharedPreferences userPref;                                                             //A share preference file that holds user preferences from app settings

    /**
     * The value is the marker's index in GlobalClass.getMarkers() written as a decimal string;
     * addMarkers puts it and onMarkerClick parses it back with Integer.parseInt.
     */
    private HashMap<Marker, String> eventMarkerMap;                                                 //A hash map that holds Markers on the map corresponding to all Event locations
    /**
     * Holds every marker that addMarkers created, in the order they were added.
     */
    protected ArrayList<Marker> markerList;
    /**
     * Keys of the form lat + "-" + lng, built from the raw strings of positions already used, so
     * addMarkers can tell when a second appointment falls on the same spot.
     */
    private ArrayList<String> locationsList;


    //Marker menu values for requests
    protected String [] markerMenuTextValuesForRequest = null;                                      //Text values for the additional options menu list only for events.
    protected String [] markerMenuImageValuesForRequest = null;                                     //Image values for the additional options menu list only for events.

    //Marker menu values for notes
    protected String [] markerMenuTextValueForNote = null;                                          //Text values for the additional options menu list only for notes.
    protected String [] markerMenuImageValuesForNote = null;                                        //Image for the additional options menu list only for notes.
    //Marker menu values for group owners
    protected String [] markerMenuTextValuesForGroupOwner = null;                                   //Text values for the additional options menu list only for group events.
    protected String [] markerMenuImageValuesForGroupOwner = null;                                  //Image for the additional options menu list only for group events.

    //Marker menu values for group participators
    protected String [] markerMenuTextValuesForGroupParticipator = null;                            //Text values for the additional options menu list only for group events.
    protected String [] markerMenuImageValuesForGroupParticipator = null;                           //Image for the additional options menu list only for group events


    GoogleCloudMessaging gcm;

    /**
     * Order matters here: the menu arrays are loaded before the first addLeftList call, and the
     * three collections are created before the download task starts, because
     * appointmentsDownloaded and addMarkers write into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A private preferences file named by GlobalClass.getUserSessionKey(); onCreate and
        // addMarkers read the zoom and map-center keys from it.
        userPref = getSharedPreferences(GlobalClass.getUserSessionKey(), MODE_PRIVATE);

        // Each menu kind has a text array and an image array, and they are always passed to
        // addLeftList together as a pair.
        markerMenuTextValuesForRequest = getResources().getStringArray(R.array.slider_markermenu_request_text_array);
        markerMenuImageValuesForRequest = getResources().getStringArray(R.array.slider_markermenu_request_image_array);

        markerMenuTextValueForNote = getResources().getStringArray(R.array.slider_markermenu_note_text_array);
        markerMenuImageValuesForNote = getResources().getStringArray(R.array.slider_markermenu_note_image_array);

        markerMenuTextValuesForGroupOwner = getResources().getStringArray(R.array.slider_markermenu_group_owner_text_array);
        markerMenuImageValuesForGroupOwner = getResources().getStringArray(R.array.slider_markermenu_group_owner_image_array);

        markerMenuTextValuesForGroupParticipator = getResources().getStringArray(R.array.slider_markermenu_group_participator_text_array);
        markerMenuImageValuesForGroupParticipator = getResources().getStringArray(R.array.slider_markermenu_group_participator_image_array);

        ctx = this;

        // These must exist before any marker is added, since addMarkers reads and updates all
        // three.
        locationsList = new ArrayList<String>();
        markerList = new ArrayList<Marker>();
        eventMarkerMap = new HashMap<Marker, String>();

        sideImg = (CircleImageView) findViewById(R.id.profile_image);
        sideTxt = (TextView) findViewById(R.id.nav_title);

        markerListView = (ListView) findViewById(R.id.markerList);
        markerListView.setBackgroundColor(getResources().getColor(R.color.options_menu_bg));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        // The map comes from the fragment with id map, and the try block below calls methods on it
        // directly.
        mMap = ((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();

        // Any exception inside this block is printed and then ignored, so onCreate still starts
        // both tasks below, but the remaining camera setup steps are skipped.
        try {
            MapsInitializer.initialize(this);
            zoomLevel = 7;
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.setOnMarkerClickListener(this);
            // The Maps API throws SecurityException here when location permission is missing, and
            // the catch below absorbs it.
            mMap.setMyLocationEnabled(true);

            // Preferences hold numbers as strings, and "" means unset. A non-numeric value throws
            // NumberFormatException, which skips the rest of this try block.
            if (!userPref.getString("default_map_zoom", "").equals(""))
            {
                // For example, a stored "12" makes zoomLevel 12 for the move below; when the key
                // is unset, the value stays 7.
                zoomLevel = Integer.parseInt(userPref.getString("default_map_zoom", ""));
            }
            // Both center values must be set; if either is empty, the camera is not moved here and
            // the superclass call in the else branch runs instead.
            if (!userPref.getString("Center_lat", "").equals("") && !userPref.getString("Center_lng", "").equals(""))
            {
                double valueLat = Double.parseDouble(userPref.getString("Center_lat", ""));
                double valueLng = Double.parseDouble(userPref.getString("Center_lng", ""));
                // For example, Center_lat "48.2", Center_lng "16.37" and no zoom preference put
                // the camera at (48.2, 16.37) with zoom 7.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(valueLat, valueLng), zoomLevel));
            }
            else
            {
                super.findUserLocation(this);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Both tasks run asynchronously and execute returns at once, so no markers exist yet when
        // onCreate ends.
        SendRegIdService taskReg = new SendRegIdService(this);
        taskReg.execute("");

        GetDailyAppointmentsService taskAppointments = new GetDailyAppointmentsService(this, GlobalClass.getUserID(this));
        // The delegate is set before execute so that appointmentsDownloaded is called on this
        // activity once the data is in GlobalClass.
        taskAppointments.delegate = this;
        taskAppointments.execute("");

        // Fills the left list with the note menu at index 0 before any marker is tapped;
        // onMarkerClick replaces it with the menu for the tapped marker.
        super.addLeftList(markerListView, markerMenuTextValueForNote, markerMenuImageValuesForNote, 0, null, false, "") ;

        addSliderList();

    }



    /**
     * When the activity is no longer visible, it closes the right drawer and stops location
     * tracking in the superclass.
     */
    @Override
    protected void onStop(){
        super.onStop();
        super.closeRightSide(drawerLayout);
        super.stopLocationTracking();
    }

    /**
     * These three take a View so they match the onClick handler signature; the argument is not
     * used.
     */
    public void setMapToNormal(View v)
    {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    public void setMapToSatellite(View v)
    {
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    public void setMapToTerrain(View v)
    {
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
    }

    /**
     * Looks up the tapped marker's index, then picks a branch from the entry's
     * appoint_request_type: "0" is a request, "2" is a group split by whether from_user is the
     * current user, and "1" is a note. Any other value leaves the list, caption and image from the
     * previous tap in place, but the drawer still opens. Returning true consumes the event, so the
     * map's default marker handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        String markerId = eventMarkerMap.get(marker);
        // Markers added by addMarkers always have an entry, so markerId is a numeric string such
        // as "3".
        final int markerIndex = Integer.parseInt(markerId);

        String placeName = ((Map)GlobalClass.getMarkers().get(markerIndex)).get("place_name").toString();
        String timeMeeting = ((Map)GlobalClass.getMarkers().get(markerIndex)).get("scheduled_for").toString();

        if (((Map)GlobalClass.getMarkers().get(markerIndex)).get("appoint_request_type").toString().equals("0")) {

            super.addLeftList(markerListView, markerMenuTextValuesForRequest, markerMenuImageValuesForRequest, markerIndex, null, false, "") ;

            // An avatar value of "0" means the gender default image is shown; any other value
            // makes it look up the cached image by record_id.
            if (((Map)GlobalClass.getMarkers().get(markerIndex)).get("avatar").toString().equals("0")) {
                showDefaultAvatar(((Map) GlobalClass.getMarkers().get(markerIndex)).get("usr_gender").toString());
            }
            else{
                showServiceAvatar(((Map)GlobalClass.getMarkers().get(markerIndex)).get("record_id").toString(),((Map)GlobalClass.getMarkers().get(markerIndex)).get("usr_gender").toString());
            }
            // The caption has the form "first last - place - time", joined with " - ".
            sideTxt.setText(((Map)GlobalClass.getMarkers().get(markerIndex)).get("first_name").toString() + " " + ((Map)GlobalClass.getMarkers().get(markerIndex)).get("last_name").toString() + " - " + placeName + " - " + timeMeeting);
        }
        else if (((Map)GlobalClass.getMarkers().get(markerIndex)).get("appoint_request_type").toString().equals("2") && ((Map)GlobalClass.getMarkers().get(markerIndex)).get("from_user").toString().equals(GlobalClass.getUserID(this))) {
            super.addLeftList(markerListView, markerMenuTextValuesForGroupOwner, markerMenuImageValuesForGroupOwner, markerIndex, null, false, "") ;
            sideTxt.setText("Group Belvalio" + " - " + placeName + " - " + timeMeeting);
            sideImg.setImageResource(R.drawable.group_avatar);
        }
        else if (((Map)GlobalClass.getMarkers().get(markerIndex)).get("appoint_request_type").toString().equals("2") && !((Map)GlobalClass.getMarkers().get(markerIndex)).get("from_user").toString().equals(GlobalClass.getUserID(this))) {
            super.addLeftList(markerListView, markerMenuTextValuesForGroupParticipator, markerMenuImageValuesForGroupParticipator, markerIndex, null, false, "") ;
            sideTxt.setText("Group Belvalio" + " - " + placeName + " - " + timeMeeting);
            sideImg.setImageResource(R.drawable.group_avatar);
        }
        else if (((Map)GlobalClass.getMarkers().get(markerIndex)).get("appoint_request_type").toString().equals("1")) {

            super.addLeftList(markerListView, markerMenuTextValueForNote, markerMenuImageValuesForNote, markerIndex, null, false, "") ;

            // A to_user of "0" means the note has no linked user, so it shows free_name with the
            // note avatar instead of a person's name and photo.
            if (((Map)GlobalClass.getMarkers().get(markerIndex)).get("to_user").toString().equals("0")) {
                sideTxt.setText(((Map)GlobalClass.getMarkers().get(markerIndex)).get("free_name").toString() + " - " + placeName + " - " + timeMeeting);
                sideImg.setImageResource(R.drawable.note_avatar);
            }
            else{
                sideTxt.setText(((Map)GlobalClass.getMarkers().get(markerIndex)).get("first_name").toString() + " " + ((Map)GlobalClass.getMarkers().get(markerIndex)).get("last_name").toString() + " - " + placeName + " - " + timeMeeting);
                if (((Map) GlobalClass.getMarkers().get(markerIndex)).get("avatar").toString().equals("0")) {
                    showDefaultAvatar(((Map) GlobalClass.getMarkers().get(markerIndex)).get("usr_gender").toString());
                }
                else{
                    showServiceAvatar(((Map)GlobalClass.getMarkers().get(markerIndex)).get("record_id").toString(),((Map)GlobalClass.getMarkers().get(markerIndex)).get("usr_gender").toString());
                }
            }
        }

        // This runs for every branch, including a type that matched none of them.
        super.openLeftSide(drawerLayout);

        return true;
    }

    /**
     * Entry i of GlobalClass.getMarkers() gets marker index i, which is the same index
     * onMarkerClick later uses to read that entry. It also starts one GetImageService per entry
     * with the entry's avatar and record_id values.
     */
    @Override
    public void appointmentsDownloaded()                                            {

        for (int i = 0; i < GlobalClass.getMarkers().size(); i++) {
            addMarkers((Map) GlobalClass.getMarkers().get(i), i);

            GetImageService taskAvatar = new GetImageService(this, ((Map) GlobalClass.getMarkers().get(i)).get("avatar").toString(), ((Map) GlobalClass.getMarkers().get(i)).get("record_id").toString());
            taskAvatar.execute("");
        }
    }

    /**
     * Parses the position and nudges it if another marker already used the same raw lat/lng
     * strings. It picks an icon from appointment_category, records the marker's index, and moves
     * the camera to it.
     */
    protected void addMarkers(Map business, int index)                              {

                double lat = Double.parseDouble(business.get("lat").toString());
                double lng = Double.parseDouble(business.get("lng").toString());

                // The match is on the raw strings, so "45.0" and "45" count as different spots;
                // only the first marker at a spot is recorded and keeps its exact position.
                if (locationsList.contains(business.get("lat").toString() + "-" + business.get("lng").toString())) {

                    //Shift markers at an already used location slightly so they don't overlap
                    lat = Double.parseDouble(business.get("lat").toString()) + (Math.random() - .5) / (1500 * 6);
                    lng = Double.parseDouble(business.get("lng").toString()) + (Math.random() - .5) / (500 * 6);
                }
                else{
                    locationsList.add(business.get("lat").toString() + "-" + business.get("lng").toString());
                }

        Marker currentMarker = null;

        // The category value is compared as the string "2" to "16", each with its own icon.
        if(business.get("appointment_category").equals("2")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.business))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("3")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.coffee))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("4")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dating))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("5")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.food))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("6")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drink))
                    .snippet(business.get("scheduled_for").toString()));

        }
        else if(business.get("appointment_category").equals("7")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pick_me_up))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("8")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.hair_cut))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("9")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.movie))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("10")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.shopping))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("11")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.health_care))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("12")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.airport))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("13")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.visit))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("14")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_garage))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("15")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.confence_call))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else if(business.get("appointment_category").equals("16")) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.sport))
                    .snippet(business.get("scheduled_for").toString()));
        }
        else {
            // Any other category, including "1", gets the default pin, and its snippet is
            // place_name rather than scheduled_for.
            currentMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(business.get("place_name").toString())
                    .snippet(business.get("place_name").toString()));

        }


        // Stores the index as a string, for example index 3 becomes "3", which onMarkerClick
        // parses back.
        eventMarkerMap.put(currentMarker, Integer.toString(index));

        // This local starts at 10, not the 7 used in onCreate, and the same zoom preference
        // overrides it.
        int zoomLevel = 10;
        if (!userPref.getString("default_map_zoom","").equals(""))
        {
            zoomLevel = Integer.parseInt(userPref.getString("default_map_zoom", "")) ;
        }

        // Runs once per added marker, so after appointmentsDownloaded the camera rests on the last
        // marker added, at its possibly shifted position. This replaces any center set in
        // onCreate.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoomLevel));
        markerList.add(currentMarker);
    }

    public void showDefaultAvatar(String gender) {

        // Gender "1" gets the male image; any other value gets the female one.
        if (gender.equals("1")) {
            sideImg.setImageResource(R.drawable.male);
        }
        else {
            sideImg.setImageResource(R.drawable.female);
        }

    }

    /**
     * Reads a cached avatar from SQLite by appointment record id. It falls back to the gender
     * default when there is no cursor or no cached row, the blob is null, or the bytes do not
     * decode to a bitmap.
     */
    public void showServiceAvatar(String appointID, String gender)
    {
        // Opens a new connection on each call.
        SqliteConnection sqliteC = new SqliteConnection(this);
        Cursor cursor = sqliteC.retrieveAvatar(appointID);
        if(cursor != null)
        {
            // moveToFirst is false when no row matches appointID, which leads to the default
            // avatar.
            if(cursor.moveToFirst() && cursor.getBlob(cursor.getColumnIndex("user_avatar")) != null)
            {

                byte[] userAv = cursor.getBlob(cursor.getColumnIndex("user_avatar"));
                Bitmap bitm = GlobalClass.getImageFromBLOB(userAv);
                if(bitm == null) {
                    showDefaultAvatar(gender);
                }
                else {
                    // This is the same view as sideImg, since both are found by
                    // R.id.profile_image.
                    CircleImageView circularImageView = (CircleImageView) findViewById(R.id.profile_image);
                    circularImageView.setImageBitmap(bitm);
                }

            }
            else {

                showDefaultAvatar(gender);
            }
            // The cursor is closed whichever inner branch ran, but only when it is non-null.
            cursor.close();
        }
        else
        {
            showDefaultAvatar(gender);
        }
    }

    @Override
    public void iconDownloaded(Bitmap bmp) {
        super.iconDownloaded(bmp);
    }


    /**
     * Passes the navigation list to the superclass, which fills the right-hand menu.
     */
    public void addSliderList() {

       menuListView = (ListView) findViewById(R.id.navList);

       super.addRightList(menuListView);
    }

    /**
     * Hook from the superclass that opens the right drawer of this activity's layout.
     */
    @Override
    public void openSideView() {
        super.openRightSide(drawerLayout);
    }

}
