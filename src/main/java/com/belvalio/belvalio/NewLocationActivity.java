package com.belvalio.belvalio;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvalio.belvalio.Services.AsyncLocationResponse;
import com.belvalio.belvalio.Services.GetLocationDetailsService;
import com.belvalio.belvalio.Services.SetNewLocationService;
import com.belvalio.belvalio.Services.SetUpdateLocationService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

/**
 * Screen for adding a new location, editing a stored one, or picking coordinates for settings.
 * Which mode applies depends on the "from_class" extra. With no extras at all, it adds a new
 * location.
 */
public class NewLocationActivity extends TopBarActivity implements AsyncLocationResponse,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    /**
     * Only used as the bounds handed to PlaceAutocompleteAdapter.
     */
    private static final LatLngBounds BOUNDS_GREATER_GREECE = new LatLngBounds(
            new LatLng(34.8, 19.3), new LatLng(41.8, 29.7));
    // Request code to use when launching the resolution activity
    private static final int RC_SIGN_IN = 0;
    GoogleMap mMap;
    int zoomLevel;
    Button storeBtn;
    List<Address> addresses;
    Marker marker;
    EditText userLocationName,locationName;
    Bundle extras;
    protected Activity activityContext;
    CustomScrollView locScroller;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * The chosen coordinates are kept as text. An empty string means nothing has been picked yet,
     * and only the insert path refuses to store in that case. A marker drag, an autocomplete pick
     * or loading a stored location overwrites them.
     */
    String selectedLatitude = new String(),selectedLongitude = new String();
    RelativeLayout mapRelative;
    /**
     * The AutoCompleteTextView.
     */
    protected AutoCompleteTextView mAutocompleteView;

    /**
     * Track whether a sign-in error has occurred.
     */
    private boolean mIntentInProgress;

    /**
     * The adapter that provides the auto complete suggestions
     */
    private PlaceAutocompleteAdapter mAdapter;

    // The drawer layout
    protected DrawerLayout drawerLayout;
    public ListView listView;

    ProgressBar dialogDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_location);
        activityContext = this;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout3);
        addSliderList(); 

        userLocationName = (EditText)findViewById(R.id.new_location_name_the_loc_id);
        mapRelative = (RelativeLayout)this.findViewById(R.id.new_location_map_relative);
        locScroller = (CustomScrollView)findViewById(R.id.myScroll);
        // When a touch lands inside the map container, scrolling is turned off and the event
        // counts as consumed, so map pans are not taken as page scrolls. Outside the map,
        // scrolling is turned back on and false is returned so normal scroll handling runs.
        locScroller.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touchHandledByChild = true;
                int x = (int)event.getRawX(); //get the X coordinate
                int y = (int)event.getRawY(); //get the Y coordinate

                //check whether the coordinates are inside a view
                if(inViewInBounds(mapRelative,x, y)){
                    locScroller.setEnableScrolling(false);
                }else{
                    locScroller.setEnableScrolling(true);
                    touchHandledByChild = false;
                }

                return touchHandledByChild;
            }
        });



        // Only the Places geo data API is added. The client is connected in onStart and
        // disconnected in onStop, and autocomplete and place lookups depend on it being connected.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mAutocompleteView = (AutoCompleteTextView)
                findViewById(R.id.autocomplete_places);
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);


        // Set up the adapter
        mAdapter = new PlaceAutocompleteAdapter(this, R.layout.spinner_layout,
                mGoogleApiClient,BOUNDS_GREATER_GREECE, null);
        mAutocompleteView.setAdapter(mAdapter);

        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_new_loc)).getMap();

        // Enable MyLocation Layer of Google Map
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setMyLocationEnabled(true);

        // An empty string marks a preference as unset. Stored values go through parseInt and
        // parseDouble, so a non-numeric value throws NumberFormatException.
        SharedPreferences userPref = getSharedPreferences(GlobalClass.getUserSessionKey(), MODE_PRIVATE);
        // The default focus on map
        zoomLevel = 10;
        double curlat = 40.640603;
        double curlon = 22.9351832;

        if(!userPref.getString("default_map_zoom","").equals("")){
            zoomLevel = Integer.parseInt(userPref.getString("default_map_zoom",""));
        }

        // Both Center_lat and Center_lng must be set. If only one is set, the fixed default center
        // is used.
        if(!userPref.getString("Center_lat","").equals("") && !userPref.getString("Center_lng","").equals("")) {
            curlat = Double.parseDouble(userPref.getString("Center_lat", ""));
            curlon = Double.parseDouble(userPref.getString("Center_lng", ""));
        }
        else{
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(curlat, curlon), zoomLevel));
        }
        // The map always getting the default focus
        LatLng currentpos = new LatLng(curlat, curlon);
        // Centers the camera on the stored center or the default one.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(curlat, curlon), zoomLevel));

        // This single draggable marker is the selection. Later picks move it instead of adding new
        // markers.
        marker = mMap.addMarker(new MarkerOptions().position(currentpos).title(activityContext.getResources().getString(R.string.long_press_title)).snippet(activityContext.getResources().getString(R.string.long_press_msg)).draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.whitepin)));

        // Scrolling stays off for the whole drag so the scroll view cannot take over the gesture.
        // It is turned back on at drag end.
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker draggedMarker) {
            locScroller.setEnableScrolling(false);
        }

        @Override
        public void onMarkerDragEnd(Marker draggedMarker) {
            LatLng markerLocation = marker.getPosition();
            // The coordinates are stored before geocoding. If the geocoder fails or finds nothing,
            // the selection still holds and only the text field keeps its old value.
            selectedLatitude = Double.toString(markerLocation.latitude);
            selectedLongitude = Double.toString(markerLocation.longitude);
            locScroller.setEnableScrolling(true);
            Geocoder geocoder = new Geocoder(activityContext);
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(markerLocation.latitude,markerLocation.longitude,1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // The first address line is used when the address has one (getMaxAddressLineIndex()
                // >= 0). Otherwise the text starts with an empty part, e.g. ", Locality, Country".
                String addressText = String.format("%s, %s, %s",address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "", address.getLocality(),address.getCountryName());
                mAutocompleteView.setText(addressText);
            }

        }

        @Override
        public void onMarkerDrag(Marker draggedMarker) {
            locScroller.setEnableScrolling(false);
        }
        });


        // Any caller that passes extras must set "from_class". If it is absent, getString returns
        // null and the equals calls throw.
        extras = getIntent().getExtras();

        /* If coming from editing window */
        if (extras != null) {
            // Editing mode loads the stored location asynchronously, and the result arrives in
            // locationsEditDownloaded. locationName is only looked up in this branch, and that
            // callback writes to it.
            if(extras.getString("from_class").equals("MyLocations")) {
                GetLocationDetailsService getLocService = new GetLocationDetailsService(this,GlobalClass.getUserID(this),extras.getString("location_id"));
                getLocService.delegate = this;
                getLocService.execute("");
                // Enable screen's editable fields
                locationName = (EditText)findViewById(R.id.edit_location_name_id);
                locationName.setVisibility(View.VISIBLE);
                storeBtn = (Button)findViewById(R.id.store_new_loc_btn);
                storeBtn.setText(R.string.store_request_appointment_save_changes);
            }
            else if(extras.getString("from_class").equals("SettingsActivity")){
                // Handle GUI objects
                userLocationName.setVisibility(View.GONE);
                storeBtn = (Button)findViewById(R.id.store_new_loc_btn);
                storeBtn.setText(R.string.store_request_appointment_save_changes);
            }
        }


    }

    /**
     * getDrawingRect is in the view's own coordinates. Offsetting it by the view's on-screen
     * position makes it comparable with raw touch coordinates. Example: a 1080x600 view placed at
     * screen (0, 300) gives the rect (0,300)-(1080,900), so a raw touch at y=500 counts as inside.
     */
    public boolean inViewInBounds(RelativeLayout view, int x, int y){
        Rect outRect = new Rect();
        int[] location = new int[2];

        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);

        return outRect.contains(x, y);
    }

    /**
     * Listener that handles selections from suggestions from the AutoCompleteTextView that
     * displays Place suggestions.
     * Gets the place id of the selected item and issues a request to the Places Geo Data API
     * to retrieve more details about the place.
     *
     * @see com.google.android.gms.location.places.GeoDataApi#getPlaceById(com.google.android.gms.common.api.GoogleApiClient,
     * String...)
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            /*
             Retrieve the place ID of the selected item from the Adapter.
             The adapter stores each Place suggestion in a PlaceAutocomplete object from which we
             read the place ID.
              */
            final PlaceAutocompleteAdapter.PlaceAutocomplete item = mAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
        }
    };
    /**
     * Callback for results from a Places Geo Data API query that moves the map and the marker
     * to the first place result.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // The buffer is released on both paths. A failed lookup leaves the marker and the
            // selection unchanged.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);
            selectedLatitude = Double.toString(place.getLatLng().latitude);
            selectedLongitude = Double.toString(place.getLatLng().longitude);

            // move the marker now to show the location
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), zoomLevel));
            marker.setPosition(place.getLatLng());

            places.release();
        }
    };
    private static Spanned formatPlaceDetails(Resources res, CharSequence name, String id,
                                              CharSequence address, CharSequence phoneNumber, Uri websiteUri) {
        return Html.fromHtml(res.getString(R.string.network_error, name, id, address,phoneNumber, websiteUri));

    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }


    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        // Tracking from the superclass is stopped along with the client, so neither keeps running
        // while the screen is not visible.
        super.stopLocationTracking();
    }

    @Override
    public void iconDownloaded(Bitmap bmp){
        super.iconDownloaded(bmp);
    }

    /* Sets up the right hand side slider list */
    public void addSliderList(){
        listView = (ListView)findViewById(R.id.navList3);
        super.addRightList(listView);
    }
    /**
     * Toggles the right drawer and always closes the left one, so both are never open at once.
     */
    @Override
    public void openSideView(){
        /* Toggle the right hand side list */
        if(drawerLayout.isDrawerOpen(Gravity.RIGHT))
            drawerLayout.closeDrawer(Gravity.RIGHT);
        else
            drawerLayout.openDrawer(Gravity.RIGHT);

        /* For close the main side slide */
        if(drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void locationsDownloaded() {
        // need it with interface !! AsyncLocationResponse


    }
    /**
     * Called only for the lookup started in editing mode, which is the only mode that sets
     * locationName. lat and lng must be numeric text, or parseDouble throws.
     */
    @Override
    public void locationsEditDownloaded(String locName, String lat, String lng, String locUserName) {
            mAutocompleteView.setText(locName);
            locationName.setText(locName);

            selectedLatitude = lat;
            selectedLongitude = lng;

            // move the marker now to show the location
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(selectedLatitude), Double.parseDouble(selectedLongitude)), zoomLevel));
            marker.setPosition(new LatLng(Double.parseDouble(selectedLatitude), Double.parseDouble(selectedLongitude)));
            userLocationName.setText(locUserName);
    }

    /**
     * The three modes store differently. Settings returns "latitudeMes" and "longitudeMes" to the
     * caller and finishes. Editing sends an update with the current values and does no field
     * check, so empty values are passed on as they are. Adding requires an address, a name and
     * both coordinates, and otherwise shows a message.
     */
    public void storeNewLocBtnTapped(View view){
        String address, locName;
        address = mAutocompleteView.getText().toString();
        locName = userLocationName.getText().toString();


            if (extras != null) {
                if (extras.getString("from_class").equals("SettingsActivity")){
                    Intent intent = new Intent();
                    intent.putExtra("latitudeMes", selectedLatitude);
                    intent.putExtra("longitudeMes",selectedLongitude);

                    setResult(RESULT_OK, intent);
                    finish();

                } else if (extras.getString("from_class").equals("MyLocations")) {
                    // it is time to update
                    SetUpdateLocationService setNewLocService = new SetUpdateLocationService(this, address, locName, selectedLatitude, selectedLongitude, GlobalClass.getUserID(this), extras.getString("location_id"));
                    setNewLocService.execute("");

                }
            } else {
                // insert new location
                if (address != null && address.length() > 0 && locName != null && locName.length() > 0 && selectedLatitude != null && selectedLatitude.length() > 0 && selectedLongitude != null && selectedLongitude.length() > 0) {

                    SetNewLocationService setNewLocService = new SetNewLocationService(this, address, locName, selectedLatitude, selectedLongitude, GlobalClass.getUserID(this));
                    setNewLocService.execute("");

                } else {
                    GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.field_not_edit));
                }

            }


    }

    /* Google Play services connection callbacks */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Could not connect to Google Play Services. Try to resolve the error if a
        // resolution is available. Refer to the javadoc for ConnectionResult to see
        // possible error codes.

        if (!mIntentInProgress && result.hasResolution()) {
            try {
                // The flag is set before launching so that another failure cannot start a second
                // resolution while one is on screen.
                mIntentInProgress = true;
                result.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    public void onDisconnected() {
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {

        // The flag is cleared whatever the response code was. A reconnect is started only if the
        // client is not already connecting.
        if (requestCode == RC_SIGN_IN) {

            mIntentInProgress = false;

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects right away after any suspension, whatever the cause.
        mGoogleApiClient.connect();
    }

    /*  when find the cur location btn is tapped */
    public void findUserLocation(View view){
        // first show the progress dialog
        dialogDB = (ProgressBar)findViewById(R.id.progressBarNewLocation);
        // The progress bar is shown before the superclass starts the location lookup.
        dialogDB.setVisibility(View.VISIBLE);
        super.findUserLocation(this);
    }

}
