/*
 * Shows the user's message notifications in a grid and opens a message screen for a tapped one.
 * Each onResume starts GetMessageNotificationsService for the current user with this activity as
 * delegate. messageNotifictionsDownloaded then binds a new GridViewAdapter keyed
 * "my_message_notifications". A tap reads GlobalClass.getMyMessageNotifications() at the tapped
 * position, so the grid's order must match that list's order.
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

import com.belvalio.belvalio.Services.AsyncMessageNotificationResponse;
import com.belvalio.belvalio.Services.GetMessageNotificationsService;
import com.belvalio.belvalio.Services.GridViewAdapter;

import java.util.Map;

public class MessageNotificationsActivity extends TopBarActivity implements AsyncMessageNotificationResponse, AdapterView.OnItemClickListener {

    private GridView gridview;
    private GridViewAdapter adapter;

    protected DrawerLayout drawerLayout;                                                            //Parent drawer layout containing the Sliding menu list
    public ListView menuListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_notification);
        gridview = (GridView) findViewById(R.id.my_message_notifications_gridview);
        gridview.setOnItemClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutMessageNotifications);

        addMenuList();

    }

    /**
     * Refetches every time the activity comes to the front, so the grid is reloaded after
     * returning from MessagesActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (gridview != null) {
            GetMessageNotificationsService task = new GetMessageNotificationsService(this, GlobalClass.getUserID(this));
            task.delegate = this;
            task.execute("");
        }
    }

    @Override
    public void messageNotifictionsDownloaded() {

        if (adapter != null) {
            adapter = null;
        }

        // A fresh adapter is built on each download, and binding it redraws the grid from the
        // newly fetched data.
        adapter = new GridViewAdapter(this, this, "my_message_notifications");
        gridview.setAdapter(adapter);
        gridview.refreshDrawableState();
    }

    @Override
    public void iconDownloaded(Bitmap bmp) {
        super.iconDownloaded(bmp);
    }
    public void addMenuList() {

        menuListView = (ListView) findViewById(R.id.navListMessageNotifications);
        super.addRightList(menuListView);
    }

    @Override
    public void openSideView() {
        super.openRightSide(drawerLayout);
    }

    /**
     * Grid taps open MessagesActivity, passing the request type, the parent appointment id and a
     * participants string. Clicks from any other AdapterView go to the superclass handler.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (parent.getId() == R.id.my_message_notifications_gridview)
        {
            Intent messageActivity = new Intent(this, MessagesActivity.class);
            messageActivity.putExtra("appointment_type", ((Map)GlobalClass.getMyMessageNotifications().get(position)).get("request_type").toString());
            messageActivity.putExtra("appointment_id", ((Map)GlobalClass.getMyMessageNotifications().get(position)).get("appoint_parent_id").toString());

            // Group requests ("2") pass the stored msg_participators string; any other type passes
            // "f_name l_name" of the other person.
            if (((Map)GlobalClass.getMyMessageNotifications().get(position)).get("request_type").equals("2")) {
                messageActivity.putExtra("message_participators", ((Map) GlobalClass.getMyMessageNotifications().get(position)).get("msg_participators").toString());
            }
            else {
                messageActivity.putExtra("message_participators", ((Map) GlobalClass.getMyMessageNotifications().get(position)).get("f_name").toString() + " " + ((Map) GlobalClass.getMyMessageNotifications().get(position)).get("l_name").toString());
            }
            startActivity(messageActivity);
        }
        else
        {
            super.onItemClick(parent,v,position,id);
        }
    }
}
