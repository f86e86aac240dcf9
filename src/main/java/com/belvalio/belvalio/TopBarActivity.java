/*
 * Supplies the action bar, two slide-out lists and device location lookup shared by several
 * screens. onCreate applies the stored language and starts a one-minute badge poll.
 * onCreateOptionsMenu wires the username, avatar and counter views, and the asynchronous services
 * report back through iconDownloaded and bubbleDownloaded. A list built by addRightList or
 * addLeftList sends its clicks to onItemClick, which either navigates or uses activeMarkerIndex to
 * pick an entry of GlobalClass.getMarkers() for the markerMenu methods. findUserLocation registers
 * this activity for location fixes, which onLocationChanged applies to the calling map screen
 * before stopLocationTracking unregisters it.
 */
package com.belvalio.belvalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalio.belvalio.Services.AsyncResponse;
import com.belvalio.belvalio.Services.GetActionbarAvatarService;
import com.belvalio.belvalio.Services.GetBadgeCounters;
import com.belvalio.belvalio.Services.SettingsService;
import com.belvalio.belvalio.Services.SliderListAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class acts as its own AsyncResponse delegate, list click listener and LocationListener, so
 * the services, both slider lists and the LocationManager all call back into this one object.
 */
public class TopBarActivity extends Activity implements AsyncResponse,AdapterView.OnItemClickListener,LocationListener {

    /**
     * Counter badge over the notifications icon. It is assigned in onCreateOptionsMenu and then
     * shown or hidden by bubbleDownloaded.
     */
    protected Button notifBtn;
    protected ImageView notifImg;


    /**
     * Counter badge over the messages icon. Like notifBtn, it stays null until the action bar menu
     * has been built.
     */
    protected Button messageBtn;
    protected ImageView messageImg;

    /**
     * Avatar menu item, given either a gender drawable or the downloaded bitmap.
     */
    protected MenuItem iconAvatar;
    /**
     * Holds this activity so that the anonymous timer task and the listeners can reach it. It is
     * set before the timer starts because the first poll runs with no delay.
     */
    private Activity activityContext;
    /**
     * Session preferences, opened in setTheLanguage. Every later read relies on onCreate having
     * called that method first.
     */
    private SharedPreferences userPref;
    protected SliderListAdapter leftListAdapter;
    protected SliderListAdapter rightListAdapter;
    /**
     * Index into GlobalClass.getMarkers() of the marker whose menu is open. addLeftList sets it,
     * and onItemClick and every markerMenu method read it.
     */
    protected int activeMarkerIndex;
    /**
     * Holds the request dialog most recently shown; each markerMenu dialog method replaces it.
     */
    protected DialogFragment dialogFragmentRequest;
    /**
     * Provider flags from the last findUserLocation call. They persist between calls, so a check
     * that throws keeps the earlier value, which is false on the first call.
     */
    protected boolean gps_enabled=false;
    protected boolean network_enabled=false;
    /**
     * Minimum time between updates requested from each provider. It is paired with a minimum
     * distance of 1 metre in requestLocationUpdates.
     */
    private final static int LOCATION_UPDATE_INTERVAL_MILLIS = 10000; // 10 seconds

    /**
     * Non-null only while updates are registered. stopLocationTracking clears it, and
     * findUserLocation fetches a manager again.
     */
    private LocationManager mLocationManager = null;
    /**
     * Screen whose map and widgets onLocationChanged updates. It is set by findUserLocation, which
     * can be called for a screen other than this one.
     */
    protected Activity mapActivityCtx;
    /**
     * Cancelled in onDestroy, so no new badge poll starts once the activity is gone.
     */
    private Timer badgeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_bar);
        activityContext=this;
        // Hides the home icon and title and removes the bar background, so only the menu items
        // defined in menu_top_bar show.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setBackgroundDrawable(null);
        // Must run before the menu is built, because it is what assigns userPref, which
        // onCreateOptionsMenu and iconDownloaded read.
        setTheLanguage();


        // Polls the badge counters right away and then every 60000 ms (one minute) until
        // onDestroy. The results arrive in bubbleDownloaded, which needs notifBtn and messageBtn,
        // and those are only assigned in onCreateOptionsMenu.
        badgeTimer=new Timer();
        //Set the schedule function and rate
        badgeTimer.scheduleAtFixedRate(new TimerTask() {

                                  @Override
                                  public void run() {
                                      // Builds a new GetBadgeCounters on each tick and makes this
                                      // activity its delegate, so the counts come back to
                                      // bubbleDownloaded.
                                      GetBadgeCounters taskBubble = new GetBadgeCounters(activityContext);
                                      taskBubble.delegate=((TopBarActivity)activityContext);
                                      taskBubble.execute("");
                                  }

                              },
//Set how long before to start calling the TimerTask (in milliseconds)
                0,
//Set the amount of time between each execution (in milliseconds)
                60000);
    }
    @Override
    protected void onResume() {
       super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Stops the timer so later ticks do not start badge requests for a destroyed activity.
        badgeTimer.cancel();
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_top_bar, menu);

        // Shows the stored first and last name. Missing values read as empty strings, which leaves
        // a single space.
        TextView userNameMenu=(TextView) menu.findItem(R.id.action_username).getActionView().findViewById(R.id.user_name_menu);
        userNameMenu.setText(userPref.getString("first_name", "") + " " + userPref.getString("last_name", ""));
        // Touching the name opens MainActivity and finishes the current screen.
        userNameMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                Intent mainActivity=new Intent(activityContext,MainActivity.class);
                activityContext.startActivity(mainActivity);
                activityContext.finish();

                // Returning false leaves the touch unconsumed.
                return false;

            }
        });

        // For notifications and messages alike, the count button and the icon image inside the
        // item's action view get identical listeners, so tapping either opens the same screen.
        View notifCountView = menu.findItem(R.id.action_notifications_mnu).getActionView();
        notifBtn = (Button) notifCountView.findViewById(R.id.notifications_counter);
        notifImg=(ImageView)notifCountView.findViewById(R.id.action_notifications);


        View messageCountView = menu.findItem(R.id.action_message_notifications_mnu).getActionView();
        messageBtn = (Button) messageCountView.findViewById(R.id.messages_counter);
        messageImg=(ImageView)messageCountView.findViewById(R.id.action_message_notifications);

        // Each of the four listeners below opens its target screen and finishes this one, so it is
        // not kept in the back stack.
        notifBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent alertActivity = new Intent(getApplicationContext(), AlertTableActivity.class);
                startActivity(alertActivity);
                finish();
            }
        });
        notifImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent alertActivity = new Intent(getApplicationContext(), AlertTableActivity.class);
                startActivity(alertActivity);
                finish();
            }
        });
        messageBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent alertActivity = new Intent(getApplicationContext(), MessageNotificationsActivity.class);
                startActivity(alertActivity);
                finish();
            }
        });
        messageImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent alertActivity = new Intent(getApplicationContext(), MessageNotificationsActivity.class);
                startActivity(alertActivity);
                finish();
            }
        });
        iconAvatar=menu.findItem(R.id.action_user_avatar);
        // An avatar value of "0" selects a gender drawable instead of a download. Gender defaults
        // to "1" here, so a missing value gives the male icon.
        if(userPref.getString("avatar","").equals("0")) {
            if(userPref.getString("gender","1").equals("1")) {
                iconAvatar.setIcon(R.drawable.male);
            }
            else {
                iconAvatar.setIcon(R.drawable.female);
            }
        }
        else {
            // Any other avatar value, including an empty one, is handed to
            // GetActionbarAvatarService. Its result arrives in iconDownloaded, which sets the icon
            // later.
            GetActionbarAvatarService taskAvatar = new GetActionbarAvatarService(this, null, userPref.getString("avatar", ""),
                    "0", null, null);
            taskAvatar.delegate = this;
            taskAvatar.execute("");
        }
        // Applies the last counts kept in GlobalClass at once, so badges appear without waiting
        // for the next poll. This is also the first point at which notifBtn and messageBtn exist
        // for bubbleDownloaded to use.
        bubbleDownloaded(GlobalClass.getNotificationsBadgeCounter(), GlobalClass.getMessagesBadgeCounter());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_fly calls openSideView, whose body here is empty, so this item does nothing
        // unless a subclass overrides that method.
        if (id == R.id.action_fly) {
            openSideView();
        }
        else if (id == R.id.action_calendar) {
            Intent alertActivity = new Intent(this, CalendarActivity.class);
            startActivity(alertActivity);
            finish();
        }
        else if(id==R.id.action_notifications) {
            Intent alertActivity=new Intent(this,AlertTableActivity.class);
            startActivity(alertActivity);
            finish();
        }
        else if (id == R.id.action_message_notifications) {
            Intent alertActivity = new Intent(this, MessageNotificationsActivity.class);
            startActivity(alertActivity);
            finish();
        }
        else if(id==R.id.action_user_avatar || id==R.id.action_username) {
            Intent mainActivity=new Intent(this,MainActivity.class);
            startActivity(mainActivity);
            finish();
        }

        // The selection always falls through to the superclass, even for items handled above.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Maps prefered_lang "1", "2" or "3" to a locale code and writes it into the app resources'
     * configuration, so strings loaded afterwards follow it. Any other value, including a missing
     * one, leaves myLocale null, and that null is what gets stored. The method also opens
     * userPref, which the rest of the class depends on.
     */
    public void setTheLanguage() {
        userPref = getSharedPreferences(
                GlobalClass.getUserSessionKey(), Context.MODE_PRIVATE);

        Locale myLocale=null;
        if(userPref.getString("prefered_lang","").equals("1")) {
            myLocale = new Locale("el");
        }
        else if(userPref.getString("prefered_lang","").equals("2")) {
            myLocale = new Locale("en");
        }
        else if(userPref.getString("prefered_lang","").equals("3")) {
            myLocale = new Locale("in");
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // The display metrics are passed back unchanged; only the locale in the configuration
        // differs.
        res.updateConfiguration(conf, dm);
    }
    /*
    * When the avatar image is downloaded update image.
    * */
    @Override
    public void iconDownloaded(Bitmap bmp) { //bmp is avatar image
        // A null bitmap, meaning the download gave no image, falls back to the same gender
        // drawables that onCreateOptionsMenu uses.
        if(bmp!=null) {
            iconAvatar.setIcon(new BitmapDrawable(bmp));
        }
        else {
            if(userPref.getString("gender","1").equals("1")) {
                iconAvatar.setIcon(R.drawable.male);
            }
            else {
                iconAvatar.setIcon(R.drawable.female);
            }
        }
    }
    /*items depends on where slider is open*/
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // A list with more than seven rows is handled as the navigation list, positions 0 to 9.
        // Any shorter list is handled as the menu of the marker at activeMarkerIndex.
        if(parent.getCount()>7) //which means slider is opened from main activity
        {
            // Positions 0, 1 and 2 all start NewAppointmentActivity with an empty id and new_case
            // "new". They differ only in the request type sent: "1", "0" and "2" in that order.
            if(position==0) {//Open a new appointment when essential is selected
                Intent createAppointment = new Intent(this, NewAppointmentActivity.class);
                createAppointment.putExtra("appointment_request_type", "1");
                createAppointment.putExtra("appointment_id", "");
                createAppointment.putExtra("new_case", "new");
                startActivity(createAppointment);
                // MainActivity stays open underneath; any other screen finishes, so back returns
                // to the main screen rather than here.
                if(!(this instanceof MainActivity)) {
                    finish();
                }
            } else if(position==1) {//Open a new appointment when state is selected
                Intent createAppointment = new Intent(this, NewAppointmentActivity.class);
                createAppointment.putExtra("appointment_request_type", "0");
                createAppointment.putExtra("appointment_id", "");
                createAppointment.putExtra("new_case", "new");
                startActivity(createAppointment);
                if(!(this instanceof MainActivity)) {
                    finish();
                }
            } else if(position==2) {
                Intent createAppointment = new Intent(this, NewAppointmentActivity.class);
                createAppointment.putExtra("appointment_request_type", "2");
                createAppointment.putExtra("appointment_id", "");
                createAppointment.putExtra("new_case", "new");
                startActivity(createAppointment);
                if(!(this instanceof MainActivity)) {
                    finish();
                }
            } else if(position==3) {//Open my appointments activity
                Intent myAppointments = new Intent(this, AppointmentsListActivity.class);
                startActivity(myAppointments);
                if(!(this instanceof MainActivity)) {
                    finish();
                }
            } else if(position==4) {//Open my contacts activity
                Intent myContacts = new Intent(this, ContactsListActivity.class);
                startActivity(myContacts);
                if(!(this instanceof MainActivity)) {
                    finish();
                }
            } else if(position==5) {//Open a new location
                Intent newLocation = new Intent(this, NewLocationActivity.class);
                startActivity(newLocation);
                if(!(this instanceof MainActivity)) {
                    finish();
                }
            } else if(position==6) {//Open my locations
                Intent myLocations = new Intent(this, LocationsListActivity.class);
                startActivity(myLocations);
                if(!(this instanceof MainActivity)) {
                    finish();
                }
            } else if(position==7) {//Open calendar when calendar is selected
                Intent calendar = new Intent(this, CalendarActivity.class);
                startActivity(calendar);
                if(!(this instanceof MainActivity)) {
                    finish();
                }

            } else if(position==8) {//Open settings
                Intent settings = new Intent(this, SettingsActivity.class);
                startActivity(settings);
                if(!(this instanceof MainActivity)) {
                    finish();
                }

            } else if(position==9) {//logout
                // Logout clears each session key by storing null. commit writes them
                // synchronously, so they are gone before the login screen starts.
                SharedPreferences.Editor editor = userPref.edit();
                editor.putString("username",null);
                editor.putString("password",null);
                editor.putString("user_id",null);
                editor.putString("first_name",null);
                editor.putString("gender",null);
                editor.putString("last_name",null);
                editor.putString("avatar",null);
                editor.putString("prefered_lang",null);
                editor.putString("default_map_zoom",null);
                editor.putString("status",null);
                editor.putString("user_type",null);
                editor.putString("timeZone",null);
                editor.putString("email_notifications",null);
                editor.putString("block_contacts",null);
                editor.putString("Center_lat",null); //Map Center
                editor.putString("Center_lng",null);
                editor.putString("remind_before",null);
                editor.putString("usr_country",null);
                editor.putString("country_code",null);
                editor.commit();
                GlobalClass.logoutPressed();
                Intent loginActivity = new Intent(this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity of the task, this one
                // included, so back cannot return to a signed-in screen.
                loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginActivity);

            }
        }
        else {
            //the slider is left and appointmeets go from 0-size(markers) so active marker index is the same */

            String appointmentRequestType=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("appoint_request_type").toString();
            // Both values are read with toString, so the marker map must hold appoint_request_type
            // and from_user. A request type other than "0", "1" or "2" makes the click do nothing.
            String appointmentOwner=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("from_user").toString();

            // Each request type has its own row order. For example, position 2 means modify for
            // type "1" but arrive soon for types "0" and "2", and type "1" has only four rows.
            if(appointmentRequestType.equals("0")) //Allagi kataswshs
            {
                if(position==0) {//Map guide
                    markerMenuOpenMapGuide();
                }
                else if(position==1) {//On route
                    markerMenuOnTheWay();
                } else if(position==2) {//Arrive soon open dialog
                    markerMenuArriveSoon();
                } else if(position==3) {//Appointment details
                    markerMenuAppointmentDetails();
                } else if(position==4) {//Open new appointment activity get request type from gloabal class
                    markerMenuAppointmentModify();
                } else if(position==5) {//Cancel
                    markerMenuCancel();
                }
            }
            else if(appointmentRequestType.equals("1")) {
                if(position==0) {//Map guide
                    markerMenuOpenMapGuide();
                } else if(position==1) {//Appointment details
                    markerMenuAppointmentDetails();
                } else if(position==2) {//Open new appointment activity get request type from gloabal class
                    markerMenuAppointmentModify();
                } else if(position==3) {//Cancel
                    markerMenuCancel();
                }
            }
            else if(appointmentRequestType.equals("2")) {
                if(position==0) {//Map guide
                    markerMenuOpenMapGuide();
                } else if(position==1) {//On route
                    markerMenuOnTheWay();
                } else if(position==2) {//Arrive soon open dialog
                    markerMenuArriveSoon();
                } else if(position==3) {//Appointment details
                    markerMenuAppointmentDetails();
                } else if(position==4) {//Open new appointment activity get request type from global class
                    // For type "2", row 4 offers modify to the owner, the user whose id equals
                    // from_user; anyone else gets cancel participation instead.
                    if(appointmentOwner.equals(GlobalClass.getUserID(this))) {
                        markerMenuAppointmentModify();
                    }
                    else {
                        markerMenuCancelParticipation();
                    }
                } else if(position==5) {//Cancel
                    // A non-owner tapping row 5 of a type "2" marker gets no action.
                    if(appointmentOwner.equals(GlobalClass.getUserID(this))) {//Appointment belongs to owner so allow delete
                        markerMenuCancel();
                    }
                }
            }
        }


    }

    //check if google maps are installed
    private boolean isPackageInstalled(String packagename, Context context) {
        // PackageManager reports an absent package only by throwing NameNotFoundException, so that
        // exception is mapped to false.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;

        }
    }

    /**
     * Part of AsyncResponse; this activity takes no action when appointments arrive.
     */
    @Override
    public void appointmentsDownloaded() {

    }
    /**
     * Empty here, so the action_fly item has no effect in this class.
     */
    public void openSideView() {

    }

    /**
     * Builds the navigation list from two resource arrays of labels and image names, read in
     * parallel by the adapter. The adapter gets no genders, a false group flag and empty contact
     * ids. onItemClick treats the list as navigation only while it has more than seven rows.
     */
    public void  addRightList(ListView listview) {

        // Array of strings...
        String[] textValues = getResources().getStringArray(R.array.slider_text_array);
        String[] imageValues = getResources().getStringArray(R.array.slider_image_array);
        listview.setOnItemClickListener(this);
        listview.setBackgroundColor(getResources().getColor(R.color.options_menu_bg));
        listview.setDivider(getResources().getDrawable(android.R.color.transparent)); // Remove separation line
        rightListAdapter = new SliderListAdapter(this,this, textValues, imageValues,null,false,"");
        listview.setAdapter(rightListAdapter);
    }

    /**
     * Records markerIndex before attaching the list, because every later click resolves its marker
     * through activeMarkerIndex. The arrays, genders, group flag and selected ids go to a new
     * adapter that replaces leftListAdapter.
     */
    public void  addLeftList(ListView listview, String[] textValues, String[] imageValuesStr,int markerIndex ,String[] gender,Boolean isGroup,String selectedcontactIDs) {
        activeMarkerIndex=markerIndex;
        listview.setOnItemClickListener(this);
        listview.setBackgroundColor(getResources().getColor(R.color.options_menu_bg));
        listview.setDivider(getResources().getDrawable(android.R.color.transparent)); // Remove separation line

        leftListAdapter = new SliderListAdapter(this,this, textValues, imageValuesStr,gender,isGroup,selectedcontactIDs);
        listview.setAdapter(leftListAdapter);
    }
    /**
     * Needs addLeftList to have run first. It updates leftListAdapter in place and asks the list
     * to redraw with the new contact ids.
     */
    public void refreshGroupContactList(String ContIDs) {
        leftListAdapter.setContactsIDs(ContIDs);
        leftListAdapter.notifyDataSetChanged();
    }
    /**
     * Toggles the left drawer, then closes the right one, so at most one stays open. For example,
     * if the right drawer is open and the left is closed, the left opens and the right closes.
     */
    public void openLeftSide(DrawerLayout drawer) {
        if(drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        }
        else {
            drawer.openDrawer(Gravity.LEFT);
        }
        if(drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Mirror of openLeftSide: toggles the right drawer and then closes the left if it is open.
     */
    public void openRightSide(DrawerLayout drawer) {

        if(drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        }
        else {
            drawer.openDrawer(Gravity.RIGHT);
        }
        if(drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        }
    }
    /**
     * Closes the drawer only when it is open, so calling it on a closed drawer does nothing.
     */
    public void closeLeftSide(DrawerLayout drawer) {
        if(drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        }
    }
    public void closeRightSide(DrawerLayout drawer) {
        if(drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Shows a badge only for a non-null count other than "0". For example, "5" is displayed as 5,
     * while null or "0" hides the button with GONE so it takes no space.
     */
    @Override
    public void bubbleDownloaded(String notifCounter, String messageCounter) {
        //set action bar notification and message counter
        if(notifCounter!=null && !notifCounter.equals("0")) {
            notifBtn.setText(notifCounter);
            notifBtn.setVisibility(View.VISIBLE);
        }
        else {
            notifBtn.setVisibility(View.GONE);
        }
        if(messageCounter!=null && !messageCounter.equals("0")) {
            messageBtn.setText(messageCounter);
            messageBtn.setVisibility(View.VISIBLE);
        }
        else {
            messageBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the calling screen and checks both providers. It then either shows a dialog leading
     * to the location settings or registers this activity for updates from each enabled provider.
     */
    public void findUserLocation(Activity activityCtx) {
        mapActivityCtx=activityCtx;
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try{
            // A provider check that throws is ignored, and the flag keeps its earlier value.
            gps_enabled=mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){}
        try{
            network_enabled=mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ex){}

        if(!gps_enabled && !network_enabled){
            // With no provider there will be no fix to hide NewLocationActivity's progress view,
            // so it is hidden here before the dialog appears.
            if (mapActivityCtx instanceof NewLocationActivity) ((NewLocationActivity)mapActivityCtx).dialogDB.setVisibility(View.GONE); //se periptwsh poy den iparxoyn diathesima services tote to progress den tha yparxei.
            AlertDialog.Builder dialog = new AlertDialog.Builder(mapActivityCtx,R.style.Base_Theme_AppCompat_Light_Dialog);
            dialog.setMessage(mapActivityCtx.getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(mapActivityCtx.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                // OnClickListener implementation for positive button branch of network services not enabled dialog
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The positive button opens the system location settings screen; the negative
                    // button only dismisses the dialog.
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    mapActivityCtx.startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(mapActivityCtx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                // OnClickListener implementation for negative button branch of network services not enabled dialog
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //noop - User rejected to enable network service
                }
            });
            dialog.show();
        }
        else{
            // When both providers are on, both are registered, and fixes from either reach
            // onLocationChanged. Each provider reports no more often than every 10 seconds and
            // only after at least 1 metre of movement.
            if (gps_enabled) {
                mLocationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS,
                        1, this);
            }
            if (network_enabled) {
                mLocationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS,
                        1, this);
            }
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        if(mapActivityCtx instanceof MainActivity) {
            ((MainActivity) mapActivityCtx).mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ((MainActivity) mapActivityCtx).mMap.getCameraPosition().zoom));

            // On MainActivity one fix is enough: the map is recentred at its current zoom, the
            // coordinates go to SettingsService as Default_Location, and tracking stops.
            SettingsService task = new SettingsService(mapActivityCtx, String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()), "Default_Location");
            task.execute("");
            stopLocationTracking();
        }
        else if(mapActivityCtx instanceof NewLocationActivity) {
            ((NewLocationActivity) mapActivityCtx).mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ((NewLocationActivity) mapActivityCtx).mMap.getCameraPosition().zoom));
            // On NewLocationActivity the camera and marker move on every fix, but tracking stops
            // only once the geocoder returns an address.
            LatLng newLatLng=new LatLng(location.getLatitude(),location.getLongitude());
            ((NewLocationActivity) mapActivityCtx).marker.setPosition(newLatLng);
            //Απόδοση συντεταγμένων στον marker και στο πλαίσιο autocomplete
            Geocoder geocoder = new Geocoder(activityContext);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            //καλεί τον Geocoder να μετατρέψει την συντεταγμένη σε διεύθυνση
            List<Address> addresses=null;/* καθορίζει την λίστα διευθύνσεων στην οποία θα αποθηκευτεί η διεύθυνση για την συν/νη*/

            try {
                // Asks for at most one address for the fix.
                addresses = geocoder.getFromLocation(latitude, longitude,
                        //μετατρέπει την συν/νη σε διεύθυνση
                        1); //το μέγιστο πλήθος διευθύνσεων που θα επιστραφεί (inverse geocoding);
            } catch (IOException e) {
                // An IOException leaves addresses null. Tracking and the progress view then stay
                // on, and the next fix tries again.
                e.printStackTrace();
            }
            // Builds "line0, locality, country". An address without lines gives an empty first
            // part, ", locality, country".
            if ((addresses != null) && (addresses.size() > 0)) {
                //Αν η λίστα δεν είναι κενή, απόδοση της πρώτης διεύθυνσης που επιστράφηκε στον marker
                Address address = addresses.get(0);
                // Αποθήκευση της πρώτης διεύθυνσης που βρέθηκε από τον geocoder.
                String addressText = String.format("%s, %s, %s",
                        // Καθορίζει την γραμμή της διεύθυνσης
                        address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "", address.getLocality(),address.getCountryName());
                ((NewLocationActivity) mapActivityCtx).selectedLatitude=Double.toString(latitude);
                ((NewLocationActivity) mapActivityCtx).selectedLongitude=Double.toString(longitude);

                ((NewLocationActivity) mapActivityCtx).mAutocompleteView.setText(addressText);
                // Tracking stops before the progress view is hidden. By then selectedLatitude and
                // selectedLongitude hold the fix as decimal strings; for example, 37.98 is stored
                // as "37.98".
                stopLocationTracking();
                ((NewLocationActivity) mapActivityCtx).dialogDB.setVisibility(View.GONE);
            }

        }
    }

    /**
     * This and the next two callbacks are required by LocationListener. Provider changes after
     * registration are ignored, and nothing here unregisters the listener.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    /**
     * Stops location updates.
     */
    public void stopLocationTracking() {
        // The null check makes repeated calls do nothing. Clearing the field means the next
        // findUserLocation must fetch a manager again.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
        }
    }


    /*marker menu methods*/
    public void markerMenuOpenMapGuide() {
        // Reads the marker's lat, lng and place_name. When the Maps app is installed, it starts
        // directions with a daddr of "lat,lng (place name)"; otherwise it shows a long custom
        // toast.
        String destinationLatitude=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("lat").toString();
        String destinationlongitude=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("lng").toString();


        if(isPackageInstalled("com.google.android.apps.maps",this)){
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s,%s (%s)", destinationLatitude, destinationlongitude, ((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("place_name").toString());
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri));
            // setClassName targets the Maps activity directly, so no app chooser is shown.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } else{
            LayoutInflater inflater = getLayoutInflater();
            // The toast uses the app's own toast_layout rather than the default toast view.
            View layout = inflater.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.toast_text);
            text.setText("Δεν είναι εγκατεστημένο το android map");

            Toast toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();

        }
    }

    /**
     * The four dialog methods differ only in case_dialog: on_the_way, arrive_soon,
     * cancel_participation or cancel. Each passes the marker's request type, owner and record id
     * to a new DialogRequestAction and shows it under the tag show_request_action.
     */
    public void markerMenuOnTheWay() {
        String appointId=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("record_id").toString();
        String appointmentRequestT=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("appoint_request_type").toString();
        String fromuser=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("from_user").toString();

        dialogFragmentRequest = new DialogRequestAction();
        Bundle args = new Bundle();
        args.putString("case_dialog", "on_the_way");
        args.putString("appointmentRequestType", appointmentRequestT);
        args.putString("appointOwner", fromuser);
        args.putString("appointId", appointId);
        dialogFragmentRequest.setArguments(args);
        dialogFragmentRequest.show(getFragmentManager(), "show_request_action");
    }

    /**
     * Same as markerMenuOnTheWay, with case_dialog set to arrive_soon.
     */
    public void markerMenuArriveSoon() {
        String appointId=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("record_id").toString();
        String appointmentRequestT=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("appoint_request_type").toString();
        String fromuser=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("from_user").toString();

        dialogFragmentRequest = new DialogRequestAction();
        Bundle args = new Bundle();
        args.putString("case_dialog","arrive_soon");
        args.putString("appointmentRequestType", appointmentRequestT);
        args.putString("appointOwner", fromuser);
        args.putString("appointId", appointId);
        dialogFragmentRequest.setArguments(args);
        dialogFragmentRequest.show(getFragmentManager(), "show_request_action");
    }

    /**
     * Same pattern, with case_dialog set to cancel_participation. onItemClick reaches it only for
     * a type "2" marker the user does not own.
     */
    public void markerMenuCancelParticipation() {
        String appointId=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("record_id").toString();
        String appointmentRequestT=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("appoint_request_type").toString();
        String fromuser=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("from_user").toString();


        dialogFragmentRequest = new DialogRequestAction();
        Bundle args = new Bundle();
        args.putString("case_dialog","cancel_participation");
        args.putString("appointmentRequestType", appointmentRequestT);
        args.putString("appointOwner", fromuser);
        args.putString("appointId", appointId);

        dialogFragmentRequest.setArguments(args);
        dialogFragmentRequest.show(getFragmentManager(), "show_request_action");
    }

    /**
     * Same pattern, with case_dialog set to cancel. For type "2" markers onItemClick calls it only
     * for the owner.
     */
    public void markerMenuCancel() {

        String appointId=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("record_id").toString();
        String appointmentRequestT=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("appoint_request_type").toString();
        String fromuser=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("from_user").toString();

        dialogFragmentRequest = new DialogRequestAction();
        Bundle args = new Bundle();
        args.putString("case_dialog","cancel");
        args.putString("appointmentRequestType", appointmentRequestT);
        args.putString("appointOwner", fromuser);
        args.putString("appointId", appointId);

        dialogFragmentRequest.setArguments(args);
        dialogFragmentRequest.show(getFragmentManager(), "show_request_action");
    }

    /**
     * Opens AppointmentDetailsActivity for the marker's record id and request type, with
     * appointmentPosition fixed at 0. Unlike the navigation branch, this screen is not finished
     * and stays underneath.
     */
    public void markerMenuAppointmentDetails() {

        String appointId = ((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("record_id").toString();
        String appointmentRequestT=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("appoint_request_type").toString();

        Intent activity = new Intent(getApplicationContext(), AppointmentDetailsActivity.class);
        activity.putExtra("appointmentPosition",0);
        activity.putExtra("appointmentRequestType",appointmentRequestT);
        activity.putExtra("appointmentID",appointId);
        startActivity(activity);
    }

    /**
     * Opens NewAppointmentActivity in modify_details mode with the marker's record id, request
     * type and appointment_category. The navigation list instead sends an empty id and new_case
     * "new".
     */
    public void markerMenuAppointmentModify() {

        String appointId=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("record_id").toString();
        String appointType=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("appoint_request_type").toString();
        String appointCategoryType=((Map) GlobalClass.getMarkers().get(activeMarkerIndex)).get("appointment_category").toString();

        Intent createAppointment = new Intent(this, NewAppointmentActivity.class);
        createAppointment.putExtra("appointment_id", appointId);
        createAppointment.putExtra("new_case", "modify_details");
        createAppointment.putExtra("appointment_request_type",appointType );
        createAppointment.putExtra("appointment_category_type_id",appointCategoryType);
        startActivity(createAppointment);
    }
}
