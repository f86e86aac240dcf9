package com.belvalio.belvalio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.belvalio.belvalio.Services.AsyncLocationResponse;
import com.belvalio.belvalio.Services.GetLocationsService;
import com.belvalio.belvalio.Services.GridViewAdapter;

/**
 * Grid of the user's saved places. Each row's buttons edit the place, start a note or a request
 * there, or open the history of appointments at it.
 */
public class LocationsListActivity extends TopBarActivity implements AsyncLocationResponse,
        AdapterView.OnItemClickListener {
    protected DrawerLayout drawerLayout;
    public ListView menuListView;
    private GridView gridview;

    private GridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locations_list);

        gridview = (GridView) findViewById(R.id.my_locations_gridview);
        gridview.setOnItemClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutMyLocations);

        addMenuList();
    }

    @Override
    protected void onResume() {
        // Places are downloaded again on every resume, so an edited or added place shows up.
        if (gridview != null) {
            GetLocationsService task = new GetLocationsService(this, GlobalClass.getUserID(this));
            task.delegate = this;
            task.execute("");
        }
        super.onResume();
    }

    @Override
    public void locationsDownloaded() {
        adapter = new GridViewAdapter(this, this, "my_locations");
        gridview.setAdapter(adapter);
        gridview.refreshDrawableState();
    }

    /**
     * Required by AsyncLocationResponse. Only the place editor uses it.
     */
    @Override
    public void locationsEditDownloaded(String locName, String lat, String lng, String locUserName) {
    }

    public void addMenuList() {
        menuListView = (ListView) findViewById(R.id.navListMyLocations);
        super.addRightList(menuListView);
    }

    @Override
    public void openSideView() {
        super.openRightSide(this.drawerLayout);
    }

    public void openEditLocationTapped(String locationID) {
        Intent editLocation = new Intent(this, NewLocationActivity.class);
        editLocation.putExtra("from_class", "MyLocations");
        editLocation.putExtra("location_id", locationID);
        startActivity(editLocation);
    }

    public void openNewAppointmentTapped(String locationID, String locationName) {
        openNewAppointment("0", locationID, locationName);
    }

    public void openNewNoteTapped(String locationID, String locationName) {
        openNewAppointment("1", locationID, locationName);
    }

    /**
     * NewAppointmentActivity with the place preset, for a request ("0") or a note ("1").
     */
    private void openNewAppointment(String requestType, String locationID, String locationName) {
        Intent createAppointment = new Intent(this, NewAppointmentActivity.class);
        createAppointment.putExtra("appointment_request_type", requestType);
        createAppointment.putExtra("locID", locationID);
        createAppointment.putExtra("locName", locationName);
        createAppointment.putExtra("new_case", "new_with_location_predifined");
        startActivity(createAppointment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a place row edits it. Taps on the right menu go to TopBarActivity.
        if (parent.getId() == R.id.my_locations_gridview) {
            openEditLocationTapped(GlobalClass.getMyLocationIDForPosition(position));
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }
}
