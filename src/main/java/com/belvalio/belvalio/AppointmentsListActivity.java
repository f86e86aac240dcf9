/*
 * Lists the user's appointments in a grid and lets the user act on one through a dialog. Each
 * resume starts GetAppointmentsService with this activity as delegate, forwarding the UID_param
 * and actionID_param extras when the launching intent has any; appointmentsDownloaded then binds a
 * fresh "my_appointment" adapter. A grid tap opens AppointmentDetailsActivity by row index.
 * appointmentDetailsTapped gets a view whose tag holds the row index and builds a dialog whose
 * title and buttons depend on the appointment's request status, request type and sender, and on
 * whether its scheduled time has passed. Dialog buttons either open the details screen by
 * appointment ID or start SetAppointmentStatus with a status code; the detail and state-change
 * callbacks have empty bodies.
 */
package com.belvalio.belvalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalio.belvalio.Services.AsyncAppointmentResponse;
import com.belvalio.belvalio.Services.AsyncResponse;
import com.belvalio.belvalio.Services.GetAppointmentsService;
import com.belvalio.belvalio.Services.GridViewAdapter;
import com.belvalio.belvalio.Services.SetAppointmentStatus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AppointmentsListActivity extends TopBarActivity implements AsyncResponse,AsyncAppointmentResponse,
        AdapterView.OnItemClickListener {
    protected DrawerLayout drawerLayout;
    public ListView menuListView;
    private GridView gridview;
    private GridViewAdapter adapter;
    /**
     * Extras of the launching intent, read again on every resume; null when the intent carries
     * none.
     */
    Bundle extras;
    /**
     * Set by onCreate to this instance, which the dialog listeners use.
     */
    public AlertDialog.Builder builder ;
    /**
     * activityContext supplies resources for dialog titles and button labels, and the context for
     * SetAppointmentStatus; ctx only feeds GlobalClass.getUserID inside the listeners.
     */
    public Activity activityContext;
    public Context ctx;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_appointments);


        gridview = (GridView) findViewById(R.id.my_appointments_gridview);
        gridview.setOnItemClickListener(this);

        this.activityContext = this;
        ctx = this;

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayoutMyAppointments);
        addMenuList();
    }

    @Override
    protected void onResume() {
        // The fetch starts before super.onResume runs; with no extras, empty strings stand for
        // both forwarded parameters.
        if (gridview !=null){
            extras = getIntent().getExtras();
            if(extras != null){
                String UIDPARAM=extras.getString("UID_param");
                String ACTIDPARAM=extras.getString("actionID_param");
                GetAppointmentsService task = new GetAppointmentsService(this,GlobalClass.getUserID(this),"1",UIDPARAM,ACTIDPARAM);
                task.delegate = this;
                task.execute("");
            }else{
                GetAppointmentsService task = new GetAppointmentsService(this,GlobalClass.getUserID(this),"1","","");
                task.delegate = this;
                task.execute("");
            }
        }
        super.onResume();
    }

    @Override
    public void appointmentsDownloaded(){
        if (adapter != null){
            adapter = null;
        }

        // Each download gets a new adapter, so the grid always shows the latest list.
        adapter = new GridViewAdapter(this,this,"my_appointment");
        gridview.setAdapter(adapter);
        gridview.refreshDrawableState();


    }

    @Override
    public void appointmentDetailsDownloaded(JSONObject det){

    }

    @Override
    public void appointmentGroupDetailsDownloaded(JSONObject allAppointmentDetails){

    }

    @Override
    public void iconDownloaded(Bitmap bmp){
        super.iconDownloaded(bmp);
    }

    public void addMenuList(){
        menuListView = (ListView)findViewById(R.id.navListMyAppointments);
        super.addRightList(menuListView) ;
    }

    @Override
    public void openSideView(){
        super.openRightSide(this.drawerLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.my_appointments_gridview) {
            Intent activity = new Intent(getApplicationContext(),AppointmentDetailsActivity.class);
            // passing array index
            activity.putExtra("appointmentPosition",position);

            // Here the row index travels and the ID is left empty, the reverse of the dialog's
            // view-details buttons, which send the ID with position 0.
            activity.putExtra("appointmentID","");

            startActivity(activity);
        }
        else {
            super.onItemClick(parent, view, position, id);
        }
    }

    public void appointmentDetailsTapped(View view){
        // The tag must be a String holding a row index into GlobalClass.getMyAppointments();
        // anything else throws here, before the try block, so no error message is shown.
        int position = Integer.parseInt((String)view.getTag());
        // requestStatusTitle and requestStatus below both read the request_status key; the first
        // picks the dialog title, the second the buttons.
        String requestStatusTitle = GlobalClass.getMyAppointments().get(position).get("request_status").toString();
        // The title text is the place name, a space and the scheduled time, each part skipped when
        // its key is absent; with neither key it stays empty.
        String alertTitle ="";
        if (GlobalClass.getMyAppointments().get(position).get("place_name") !=null){
            alertTitle = GlobalClass.getMyAppointments().get(position).get("place_name").toString();
        }
        if (GlobalClass.getMyAppointments().get(position).get("scheduled_for")!=null){
            alertTitle += " "+GlobalClass.getMyAppointments().get(position).get("scheduled_for").toString();
        }

        // This multi-line, padded TextView becomes the dialog body and carries the title text.
        TextView mylong_msg_status = new TextView(this);
        mylong_msg_status.setText(alertTitle);
        mylong_msg_status.setGravity(Gravity.CENTER_VERTICAL);
        mylong_msg_status.setTextColor(Color.parseColor("#2c3e50"));
        mylong_msg_status.setSingleLine(false);
        mylong_msg_status.setPadding(75, 20, 30, 20);

        // A new builder for each tap, so buttons set for an earlier row never carry over.
        builder = new AlertDialog.Builder(this,R.style.Base_Theme_AppCompat_Light_Dialog);

        // Any failure below, such as a missing key or an unparsable date, shows the error message
        // instead of the dialog.
        try {
            new String();
            String appointID = GlobalClass.getMyAppointments().get(position).get("appointid").toString();
            String requestStatus = GlobalClass.getMyAppointments().get(position).get("request_status").toString();
            String requestType = GlobalClass.getMyAppointments().get(position).get("appoint_request_type").toString();
            String FromUser = GlobalClass.getMyAppointments().get(position).get("from_user").toString();
            // Without scheduled_for the builder gets no title, body or buttons, yet it is still
            // shown after the try block.
            if(GlobalClass.getMyAppointments().get(position).get("scheduled_for") != null){
                String dateString1 = GlobalClass.getMyAppointments().get(position).get("scheduled_for").toString();
                // Text not matching this pattern throws here, and no dialog is shown.
                Date scheduleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString1);
                // Compared with the device's current time. At the exact scheduled instant neither
                // before nor after holds, so no button branch that tests the time matches.
                Date todayDate = new Date();

                // Worked case: status "1" with the scheduled time already passed gives the
                // set_appoint_final_status title; status "2", or any status before the time, gives
                // final_status_title.
                if((requestStatusTitle.equals("0") || requestStatusTitle.equals("1") ||requestStatusTitle.equals("3"))&& todayDate.after(scheduleDate)){
                    builder.setTitle(activityContext.getResources().getString(R.string.set_appoint_final_status));
                }else{
                    builder.setTitle(R.string.final_status_title);
                }
                builder.setView(mylong_msg_status);

                // Before the scheduled time, statuses 0, 1 and 3 get only the View details button.
                if(todayDate.before(scheduleDate) && (requestStatus.equals("1")||requestStatus.equals("3") ||requestStatus.equals("0")) ){
                    builder.setNeutralButton(R.string.view_details, new DialogInterface.OnClickListener() {
                        // The listener keeps its own copies of the ID and type and opens the
                        // details screen by ID with position 0.
                        final String appointID_final = appointID;
                        final String requestType_final = requestType;

                        public void onClick(DialogInterface dialog, int id) {
                            Intent activity = new Intent(getApplicationContext(),AppointmentDetailsActivity.class);
                            activity.putExtra("appointmentRequestType",requestType_final);

                            activity.putExtra("appointmentID",appointID_final);
                            activity.putExtra("appointmentPosition",0);

                            startActivity(activity);
                        }
                    });
                }

                // Statuses 2, 4, 5 and 6 get View details whatever the time; the later branches
                // match only 0, 1 and 3, so nothing replaces this button.
                if(requestStatus.equals("2") ||requestStatus.equals("4") ||requestStatus.equals("5") ||requestStatus.equals("6")){
                    builder.setNeutralButton(R.string.view_details, new DialogInterface.OnClickListener() {
                        final String appointID_final = appointID;
                        final String requestType_final = requestType;

                        public void onClick(DialogInterface dialog, int id) {
                            Intent activity = new Intent(getApplicationContext(),AppointmentDetailsActivity.class);
                            activity.putExtra("appointmentRequestType",requestType_final);

                            activity.putExtra("appointmentID",appointID_final);
                            activity.putExtra("appointmentPosition",0);

                            startActivity(activity);
                        }
                    });
                }

                // After the scheduled time, statuses 0, 1 and 3 get buttons chosen by request
                // type. The four inner branches never overlap, and a type outside 0, 1 and 2 gets
                // no buttons.
                if(todayDate.after(scheduleDate) && (requestStatus.equals("1")||requestStatus.equals("3") ||requestStatus.equals("0")) ){
                    if(requestType.equals("0") || requestType.equals("1")){

                        // Types 0 and 1: Completed sends code "1" and Canceled sends code "2", for
                        // the captured appointment ID and the stored user ID; each click starts a
                        // new task.
                        builder.setPositiveButton(activityContext.getResources().getString(R.string.set_as_completed) +" ", new DialogInterface.OnClickListener() {
                            final String appointID_final = appointID;
                            public void onClick(DialogInterface dialog, int id) {
                                SetAppointmentStatus task = new SetAppointmentStatus(activityContext,appointID_final,GlobalClass.getUserID(ctx),"1");
                                task.execute("");
                            }
                        });
                        builder.setNegativeButton(activityContext.getResources().getString(R.string.set_as_canceled) +" ", new DialogInterface.OnClickListener() {
                            final String appointID_final = appointID;
                            public void onClick(DialogInterface dialog, int id) {
                                SetAppointmentStatus task = new SetAppointmentStatus(activityContext,appointID_final,GlobalClass.getUserID(ctx),"2");
                                task.execute("");
                            }
                        });
                    }

                    // Type 2 created by the current user, not at status 0: Completed sends "4" and
                    // Canceled sends "3".
                    if(requestType.equals("2") && FromUser.equals(GlobalClass.getUserID(ctx)) && !requestStatus.equals("0")){

                        builder.setPositiveButton(activityContext.getResources().getString(R.string.set_as_completed) +" ", new DialogInterface.OnClickListener() {
                            final String appointID_final = appointID;
                            public void onClick(DialogInterface dialog, int id) {
                                SetAppointmentStatus task = new SetAppointmentStatus(activityContext,appointID_final,GlobalClass.getUserID(ctx),"4");
                                task.execute("");
                            }
                        });
                        builder.setNegativeButton(activityContext.getResources().getString(R.string.set_as_canceled) +" ", new DialogInterface.OnClickListener() {
                            final String appointID_final = appointID;
                            public void onClick(DialogInterface dialog, int id) {
                                SetAppointmentStatus task = new SetAppointmentStatus(activityContext,appointID_final,GlobalClass.getUserID(ctx),"3");
                                task.execute("");
                            }
                        });
                    }
                    // The same sender at status 0 gets only Canceled, again sending code "3".
                    if(requestType.equals("2") && FromUser.equals(GlobalClass.getUserID(ctx)) && requestStatus.equals("0")){
                        builder.setNegativeButton(activityContext.getResources().getString(R.string.set_as_canceled) +" ", new DialogInterface.OnClickListener() {
                            final String appointID_final = appointID;
                            public void onClick(DialogInterface dialog, int id) {
                                SetAppointmentStatus task = new SetAppointmentStatus(activityContext,appointID_final,GlobalClass.getUserID(ctx),"3");
                                task.execute("");
                            }
                        });
                    }

                    // Type 2 from another user gets View details instead of status buttons.
                    if(requestType.equals("2") && !FromUser.equals(GlobalClass.getUserID(ctx))){
                        builder.setNeutralButton(R.string.view_details, new DialogInterface.OnClickListener() {
                            final String appointID_final = appointID;
                            final String requestType_final = requestType;

                            public void onClick(DialogInterface dialog, int id) {
                                Intent activity = new Intent(getApplicationContext(),AppointmentDetailsActivity.class);
                                activity.putExtra("appointmentRequestType",requestType_final);

                                activity.putExtra("appointmentID",appointID_final);
                                activity.putExtra("appointmentPosition",0);

                                startActivity(activity);
                            }
                        });



                    }

                }

            }
        }catch(Exception e){
            // The return skips show, so after a failure only the message appears.
            GlobalClass.showMessage(this, getResources().getString(R.string.something_went_wrong));
            return;
        }


        builder.create();
        // Displays whatever title, body and buttons the branches above set on this builder.
        builder.show();
    }



    @Override
    public void appointmentStateChanged(){

    }

}
