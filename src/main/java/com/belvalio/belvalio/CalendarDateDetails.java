/*
 * Shows the appointments of one day as a timeline grid. onCreate reads the selected_date extra,
 * expected as yyyy-MM-dd, turns it into a localized heading, and wires up the grid and side menu.
 * Each resume asks GetAppointmentTimelineService for that day, with this activity as delegate.
 * calendarDetailsDownloaded then binds a fresh "my_calendar_details" adapter. A grid tap opens
 * AppointmentDetailsActivity with the appointment ID and request type from GlobalClass's calendar
 * detail entry at that position; taps on other lists go to TopBarActivity.
 */
package com.belvalio.belvalio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalio.belvalio.Services.AsyncCalendarDetailsResponse;
import com.belvalio.belvalio.Services.AsyncResponse;
import com.belvalio.belvalio.Services.GetAppointmentTimelineService;
import com.belvalio.belvalio.Services.GridViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CalendarDateDetails extends TopBarActivity implements AsyncResponse, AsyncCalendarDetailsResponse,
        AdapterView.OnItemClickListener {
    protected DrawerLayout drawerLayout;

    private TextView topTitle;
    public  ListView menuListView;
    private Activity activityContext;
    private GridViewAdapter adapter;
    private GridView gridview;
    private String selectedDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_date_details);
        activityContext = this;
        topTitle = (TextView)findViewById(R.id.grid_calendar_detail_top_title);
        gridview = (GridView) findViewById(R.id.my_calendar_detail_gridview);
        gridview.setOnItemClickListener(this);
        // The date stays empty without extras; parsing the empty string then throws
        // ParseException, and the heading keeps its layout text.
        selectedDate = "";
        Bundle extras = getIntent().getExtras();
        if(extras !=null){
            selectedDate = extras.getString("selected_date");
        }
        // The device's configured locale names the weekday and month in the heading.
        Locale currentLocale = activityContext.getResources().getConfiguration().locale;

        try {
            // The input holds only digits and dashes, so the default locale is enough to parse it;
            // only the output format needs currentLocale.
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObj = curFormater.parse(selectedDate);
            // Reformats the date as short weekday name, two-digit day, short month name and year,
            // in the configured locale.
            SimpleDateFormat postFormater = new SimpleDateFormat("E dd MMM, yyyy",currentLocale);
            String newDateStr = postFormater.format(dateObj);
            topTitle.setText(activityContext.getResources().getString(R.string.appoints_timeline_label)+" "+newDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout_calendar_details);

        addMenuList();
    }

    @Override
    protected void onResume() {
        if (gridview !=null){
            // The raw yyyy-MM-dd text goes to the service, and the day is fetched again on every
            // resume.
            GetAppointmentTimelineService task = new GetAppointmentTimelineService(this,GlobalClass.getUserID(this),selectedDate);
            task.delegate = this;
            task.execute("");
        }
        super.onResume();
    }

    public void addMenuList(){
        menuListView = (ListView)findViewById(R.id.navList2);
        super.addRightList(menuListView) ;
    }

    @Override
    public void openSideView(){
        super.openRightSide(this.drawerLayout);
    }

    @Override
    public void calendarDetailsDownloaded(){
        if (adapter != null){
            adapter = null;
        }

        // Each download replaces the adapter, so the grid reflects the latest timeline.
        adapter = new GridViewAdapter(this,this,"my_calendar_details");
        gridview.setAdapter(adapter);
        gridview.refreshDrawableState();


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.my_calendar_detail_gridview) {

            try {
                // position indexes GlobalClass's calendar detail list. A bad index or a missing
                // key opens nothing and shows the error message.
                JSONObject jo = GlobalClass.getCalendarDetailsAppointID(position);

                Intent activity = new Intent(getApplicationContext(), AppointmentDetailsActivity.class);

                activity.putExtra("appointmentID", jo.get("appointid").toString());
                // Unlike the other lists, no appointmentPosition extra is sent here.
                activity.putExtra("appointmentRequestType", jo.get("request_type").toString());

                startActivity(activity);
            }catch(Exception e){
                GlobalClass.showMessage(this, getResources().getString(R.string.something_went_wrong));
            }



        }
        else {
            super.onItemClick(parent, view, position, id);
        }
    }



}
