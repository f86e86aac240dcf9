/*
 * Shows the user's notifications in a grid on a screen with a side drawer. Each resume starts
 * GetNotificationsService for the stored user ID, with this activity as delegate. alertsDownloaded
 * then binds a fresh GridViewAdapter in "my_alerts" mode. Tapping a cell opens
 * AppointmentDetailsActivity with that notification's request type and appointment ID, read from
 * GlobalClass.getMyNotifications(). The menu list found in onCreate goes to TopBarActivity, which
 * also gets clicks from every list other than the grid.
 */
package com.belvalio.belvalio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.belvalio.belvalio.Services.AsyncNotificationsResponse;
import com.belvalio.belvalio.Services.GetNotificationsService;
import com.belvalio.belvalio.Services.GridViewAdapter;

public class AlertTableActivity extends TopBarActivity implements AsyncNotificationsResponse,
        AdapterView.OnItemClickListener {
    protected DrawerLayout drawerLayout;
    public ListView menuListView;
    private GridView gridview;

    private GridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alert_table);

        gridview = (GridView) findViewById(R.id.my_alerts_gridview);
        gridview.setOnItemClickListener(this);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayoutAlerts);

        addMenuList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // gridview is set in onCreate, which runs before onResume, so the download starts on every
        // resume: the first one and each return to this screen.
        if (gridview !=null){
            GetNotificationsService task = new GetNotificationsService(this,GlobalClass.getUserID(this));
            task.delegate = this;
            task.execute("");
        }
    }

    @Override
    public void alertsDownloaded(){
        if (adapter != null){
            adapter = null;
        }

        // Each download gets a new adapter in "my_alerts" mode, so the grid redraws from the
        // current data.
        adapter = new GridViewAdapter(this,this,"my_alerts");
        gridview.setAdapter(adapter);
        gridview.refreshDrawableState();
    }

    @Override
    public void iconDownloaded(Bitmap bmp){
        super.iconDownloaded(bmp);
    }

    public void addMenuList(){
        menuListView = (ListView)findViewById(R.id.navListAlerts);
        super.addRightList(menuListView) ;
    }

    @Override
    public void openSideView(){
        super.openRightSide(this.drawerLayout);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.my_alerts_gridview) {
            Intent activity = new Intent(getApplicationContext(),AppointmentDetailsActivity.class);
            // Position 0 is sent in place of the grid index; the notification is identified by the
            // appointment ID and request type instead.
            activity.putExtra("appointmentPosition",0);
            activity.putExtra("appointmentRequestType",GlobalClass.getMyNotifications().get(position).get("request_type").toString());


            activity.putExtra("appointmentID",GlobalClass.getMyNotifications().get(position).get("appointid").toString());

            startActivity(activity);
        }
        else {
            super.onItemClick(parent, view, position, id);
        }
    }
}
