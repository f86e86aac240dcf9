/*
 * Builds a new appointment request or edits an existing one. onCreate reads the launch extras to
 * choose a mode: "new", the two prefilled variants or "modify_details". In modify mode it starts
 * GetAppointmentDetailsService, whose callback fills the form. The type, contact and location
 * buttons all open one left-drawer list, and leftListDataCase records which data that list shows
 * so onItemClick writes the right selection fields. Date and time come from two chained dialogs
 * and are merged into selectedDateTime. The store button checks the selected IDs for the mode and
 * request type, then hands them to SendNewAppointmentService, whose appointmentsDownloaded
 * callback resets the date after a new request.
 */
package com.belvalio.belvalio;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalio.belvalio.Services.AsyncAppointmentResponse;
import com.belvalio.belvalio.Services.AsyncContactResponse;
import com.belvalio.belvalio.Services.AsyncLocationResponse;
import com.belvalio.belvalio.Services.AsyncResponse;
import com.belvalio.belvalio.Services.GetAppointmentDetailsService;
import com.belvalio.belvalio.Services.GetContactsService;
import com.belvalio.belvalio.Services.GetLocationsService;
import com.belvalio.belvalio.Services.SendNewAppointmentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAppointmentActivity extends TopBarActivity implements AsyncResponse, AsyncLocationResponse, AsyncContactResponse, AsyncAppointmentResponse, AdapterView.OnItemClickListener {

    /**
     * The selection buttons double as display: their text shows the chosen type, contact names or
     * location, and onCheckboxClicked also parses the contact button text back into names.
     */
    protected Button selectedTypeBtn;
    protected Button selectedUserBtn;
    protected Button selectedLocationBtn;
    protected Button storeBtn;

    /**
     * selectedDate holds only the date part from the date dialog until timePickerSet appends the
     * time; selectedDateTime is the "Server"-format value sent on store.
     */
    public String selectedDate;
    public String selectedTime;
    public String selectedDateTime;

    /**
     * selectedContactID is a single ID for most request types, but for type "2" it holds several
     * IDs joined with ",", for example "12,40"; it starts as "" so appends and length checks work.
     */
    public String selectedTypeID;
    public String selectedContactID;
    public String selectedLocationID;

    /**
     * Used only in modify mode; new requests pass null instead.
     */
    public String selectedAppointID;

    protected DrawerLayout drawerLayout;
    public ListView menuListView;
    /**
     * The same left-drawer ListView is refilled with types, contacts or locations, so a row
     * position only means something together with leftListDataCase.
     */
    public ListView contactListView;

    /**
     * Kept as fields so the picker callbacks below can dismiss the dialogs that opened them.
     */
    DialogFragment dialogFragmentDate;
    DialogFragment dialogFragmentTime;

    protected EditText dateEdit;
    protected EditText notesEdit;
    protected EditText freename;

    protected TextView chars_count;

    /**
     * Drives only the remaining-characters label; the watcher below colours the label but does not
     * shorten the text.
     */
    static int MAX_CHAR_COUNT = 250;

    Bundle extras;
    /**
     * Mode string from the launching intent; it stays null when no extras were passed, and every
     * branch that tests for null is then skipped.
     */
    String new_case;

    /**
     * One of "Type", "Contacts" or "Locations"; it is null until the first list is opened, and the
     * drawer only sends row clicks after one has been opened.
     */
    public String leftListDataCase;

    // Keeps the time picker from being opened again until the current one is set or cancelled
    boolean timePickerFirst = true;

    /**
     * Request type from the extras: "1" shows the free-name field, and "2" turns the contact list
     * into a multi-select group.
     */
    private String requestType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_appointment);

        freename = (EditText)findViewById(R.id.contact_request_appointment_edit);
        storeBtn = (Button)findViewById(R.id.store_request_appointment_btn);

        selectedUserBtn = (Button)findViewById(R.id.contact_request_appointment_btn);
        selectedLocationBtn = (Button)findViewById(R.id.location_request_appointment_btn);
        selectedTypeBtn = (Button)findViewById(R.id.type_request_appointment_btn);

        dateEdit = (EditText)findViewById(R.id.date_picker_request_appointment_edit);
        notesEdit = (EditText)findViewById(R.id.contact_request_appointment_text_area);

        chars_count = (TextView) findViewById(R.id.size_text_field_request_appointment_label);


        notesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // the user is about to change the text from before to after
            }


            @Override
            public void afterTextChanged(Editable s) {
                // The label shows characters left, not characters used: 240 typed gives 10, shown
                // in the warning colour; 250 or more gives 0 or a negative number.
                int count = MAX_CHAR_COUNT - (s.length());
                chars_count.setText(Integer.toString(count));

                // Make color Default
                chars_count.setTextColor(Color.parseColor("#18b99a"));

                // The checks run in order, so a count at or below 0 ends on the last colour even
                // though it also passed the first check.
                if (count < 30) {
                    // Make color use yellow
                    chars_count.setTextColor(Color.parseColor("#f1c40f"));
                }

                if (count <= 0 ) {
                    // MAKE COLOR USE RED
                    chars_count.setTextColor(Color.parseColor("#e74c3c"));
                }
                // the user has finished editing. He can access the entire edited string from 's'
            }
        });


        // The default "" keeps the later requestType.equals calls from failing when there are no
        // extras or no matching mode.
        requestType = "";


// take extras from previous activity
        extras = getIntent().getExtras();
        if(extras !=null)
        {
            new_case = extras.getString("new_case");

            if ((new_case != null) && (new_case.equals("new"))){
                selectedContactID = new String("");

                requestType = extras.getString("appointment_request_type");

                // Request type "1" lets the user type a free name instead of picking a contact,
                // and the store button text changes with it.
                if (requestType.equals("1")) {
                    freename.setVisibility(View.VISIBLE);

                    storeBtn.setText(R.string.store_request_appointment_note_string);
                }
                else {
                    freename.setVisibility(View.GONE);

                    storeBtn.setText(R.string.store_request_appointment_request_string);
                }
            }
            else if ((new_case != null) && (new_case.equals("new_with_contact_predifined"))) {
                selectedContactID = new String("");

                requestType = extras.getString("appointment_request_type");

                // get PreFilled Contact
                String contactID = extras.getString("contactID");
                String contactName = extras.getString("contactName");

                // The contact is prefilled only when both ID and name were passed; otherwise
                // selectedContactID stays "".
                if ((contactID != null) && (contactName != null)) {

                    selectedContactID = contactID;
                    selectedUserBtn.setText(contactName);
                }


                if (requestType.equals("1")) {
                    freename.setVisibility(View.VISIBLE);
                    storeBtn.setText(R.string.store_request_appointment_note_string);
                }
                else {
                    freename.setVisibility(View.GONE);

                    storeBtn.setText(R.string.store_request_appointment_request_string);
                }
            }
            else if ((new_case != null) && (new_case.equals("new_with_location_predifined"))){

                selectedContactID = new String("");

                requestType = extras.getString("appointment_request_type");

                // get PreFilled Location
                String locID = extras.getString("locID");
                String locName = extras.getString("locName");

                // Only the location ID is required; the name passed with it is used as is for the
                // button text.
                if (locID != null) {
                    selectedLocationID = locID;
                    selectedLocationBtn.setText(locName);
                }

                if (requestType.equals("1")) {
                    freename.setVisibility(View.VISIBLE);
                    storeBtn.setText(R.string.store_request_appointment_note_string);
                }
                else {
                    freename.setVisibility(View.GONE);
                    storeBtn.setText(R.string.store_request_appointment_request_string);
                }
            }
            else if ((new_case != null) && (new_case.equals("modify_details"))) {

                // This ID is replaced later by the "appointid" the details callback returns.
                selectedAppointID = extras.getString("appointment_id");

                requestType = extras.getString("appointment_request_type");
                String appointmentCategoryTypeId = extras.getString("appointment_category_type_id");

                freename.setVisibility(View.GONE);

                if (requestType.equals("1")){
                    storeBtn.setText(R.string.store_request_appointment_save_changes);
                }
                if ((requestType.equals("0")) || (requestType.equals("2"))) {
                    storeBtn.setText(R.string.request_send_changes);
                }

                // Only group requests (type "2") may change participants when editing; for other
                // types the contact button is disabled.
                if (!requestType.equals("2")) {
                    selectedUserBtn.setEnabled(false);
                }

                // Category "15" works without a location, as in onItemClick, so the location
                // button is hidden.
                if (appointmentCategoryTypeId.equals("15")) {
                    selectedLocationBtn.setVisibility(View.INVISIBLE);
                }

                // The form stays empty until the service returns; one of the details callbacks
                // below then fills every field and selection ID.
                GetAppointmentDetailsService task = new GetAppointmentDetailsService(NewAppointmentActivity.this,
                        GlobalClass.getUserID(NewAppointmentActivity.this), selectedAppointID, requestType);

                task.delegate = NewAppointmentActivity.this;
                task.execute("");
            }
            else {
                selectedContactID = new String("");
            }
        }
        else {
            selectedContactID = new String("");
        }

        // The drawer must be looked up before any button handler calls openLeftSide or
        // openRightSide with it.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout2);
        addMenuList();

        addContactList();
    }


    /**
     * The right drawer holds the navigation menu and is set up by the parent class; row clicks on
     * it reach onItemClick and go to super.
     */
    public void addMenuList() {
        menuListView = (ListView) findViewById(R.id.navList2);
        super.addRightList(menuListView);
    }

    /**
     * Only stores the list reference; rows are added later by typeBtnTapped, contactsDownloaded or
     * locationsDownloaded.
     */
    public void addContactList() {
        contactListView = (ListView) findViewById(R.id.contactList);
    }


    /**
     * Row positions in static_meeting_type_array map onto static_meeting_type_id_array in
     * onItemClick, so the two arrays must keep the same order.
     */
    public void typeBtnTapped(View view) {
        leftListDataCase = "Type";
        super.addLeftList(contactListView, getResources().getStringArray(R.array.static_meeting_type_array),
                null, 0, null, false, "");
        super.openLeftSide(drawerLayout);
    }

    /**
     * Reuses the cached contacts unless none are loaded or they were marked changed; otherwise it
     * downloads them, and the service calls contactsDownloaded through the delegate.
     */
    public void contactBtnTapped(View view) {
        if ((GlobalClass.getMyContacts() != null) && (GlobalClass.isMyContactsArrayChanged() == false))  {
            contactsDownloaded();
        }
        else {
            GetContactsService task = new GetContactsService(NewAppointmentActivity.this, GlobalClass.getUserID(NewAppointmentActivity.this));

            task.delegate = NewAppointmentActivity.this;
            task.execute("");
        }
    }

    @Override
    public void contactsDownloaded() {
        leftListDataCase = "Contacts";

        // For group requests the list is built with the flag set and the current ID list, then
        // refreshed, so contacts already chosen show as checked and selection goes through
        // onCheckboxClicked.
        if (requestType.equals("2")) {
            super.addLeftList(contactListView, GlobalClass.getMyContactsNames(), GlobalClass.getMyContactsImages(), 0,
                    GlobalClass.getMyContactsGender(), true, selectedContactID);

            super.refreshGroupContactList(selectedContactID);
        }
        else {
            super.addLeftList(contactListView, GlobalClass.getMyContactsNames(), GlobalClass.getMyContactsImages(),0,
                    GlobalClass.getMyContactsGender(), false, "");
        }

        super.openLeftSide(drawerLayout);

        // Mark my contacts as used and no longer "changed"
        GlobalClass.myContactsArrayChanged(false);
    }

    public void addNewContactBtnTapped(View view) {
        // No action yet added
    }

    @Override
    public void iconDownloaded(Bitmap bitmap) {
        super.iconDownloaded(bitmap);
    }

    public void locationBtnTapped(View view) {
        // Same cache rule as contacts: download only when nothing is cached or the list was marked
        // changed.
        if ((GlobalClass.getMyLocations() != null) && (GlobalClass.isMyLocationsArrayChanged() == false)) {
            locationsDownloaded();
        }
        else {
            GetLocationsService task = new GetLocationsService(NewAppointmentActivity.this, GlobalClass.getUserID(NewAppointmentActivity.this));

            task.delegate = NewAppointmentActivity.this;
            task.execute("");
        }
    }

    @Override
    public void locationsDownloaded() {
        leftListDataCase = "Locations";

        super.addLeftList(contactListView, GlobalClass.getMyLocationsNames(), null, 0, null, false, "");

        super.openLeftSide(drawerLayout);

        // Mark my locations as used and no longer "changed"
        GlobalClass.myLocationsArrayChanged(false);
    }

    @Override
    public void appointmentsDownloaded() {

        // After a new request is sent, the date is cleared so the next request needs a new date;
        // in modify mode the form keeps its values.
        if (!new_case.equals("modify_details")) {
            // Returns Screen clean After saving Request
            selectedDateTime = "";
            dateEdit.setText("");
        }

    }

    @Override
    public void appointmentGroupDetailsDownloaded(JSONObject allAppointmentDetails) {

        // Reads only the first entry of each array: participators_IDS is taken as the full ID
        // list, and general_details gives the other fields. Any missing key throws, is printed,
        // and leaves the fields set so far.
        GlobalClass.setAppointmentDetails(allAppointmentDetails);

        try {
            JSONArray participatorsArr = new JSONArray(allAppointmentDetails.get("active_participators").toString());
            JSONArray generalArr = new JSONArray(allAppointmentDetails.get("general_details").toString());

            if (participatorsArr.length() > 0) {

                JSONObject participatorList = (JSONObject) participatorsArr.get(0);

                selectedUserBtn.setText(participatorList.getString("participators_names"));

                selectedContactID = participatorList.getString("participators_IDS");
            }
            if (generalArr.length() > 0) {
                JSONObject generalList = (JSONObject) generalArr.get(0);

                selectedAppointID = generalList.get("appointid").toString();

                selectedLocationID = generalList.getString("place_id");
                selectedLocationBtn.setText(generalList.get("place_name").toString());

                selectedTypeID = generalList.get("appointment_category").toString();

                notesEdit.setText(generalList.get("notes").toString());

                // The same "scheduled_for" value is converted twice: "Server" format for sending,
                // and "Screen" format for the date field.
                selectedDateTime = GlobalClass.getDate(generalList.get("scheduled_for").toString(), "Server");

                dateEdit.setText(GlobalClass.getDate(generalList.get("scheduled_for").toString(), "Screen"));

                selectedTypeBtn.setText(GlobalClass.getAppointmentTypeNameById(NewAppointmentActivity.this,
                        generalList.get("appointment_category").toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void appointmentDetailsDownloaded(JSONObject det) {

        GlobalClass.setAppointmentDetails(det);

        try {
            // Must Check If Name Exists
            if ((det.get("free_name").toString() != null) && (!det.get("free_name").toString().equals(""))) {
                freename.setText(det.get("free_name").toString());
                selectedUserBtn.setText(det.get("free_name").toString());
            }
            else if (((det.get("f_name").toString() != null) || (det.get("l_name").toString() != null)) &&
                    ((!det.get("f_name").toString().equals(""))) || (!det.get("l_name").toString().equals(""))){
                freename.setText(det.get("f_name").toString() + " " + det.get("l_name").toString());
                selectedUserBtn.setText(det.get("f_name").toString() + " " + det.get("l_name").toString());
            }
            else {
                freename.setText("");
            }


            selectedAppointID = det.get("appointid").toString();

            selectedLocationID = det.get("place_id").toString();

            selectedTypeID = det.get("appointment_category").toString();

            // A single-contact request stores its one recipient as the contact ID.
            selectedContactID = det.get("to_user").toString();


            notesEdit.setText(det.get("notes").toString());

            selectedDateTime = det.get("scheduled_for").toString();
            // Replaces the raw value set on the line above with its "Server"-format form.
            selectedDateTime = GlobalClass.getDate(det.get("scheduled_for").toString(), "Server");

            dateEdit.setText(GlobalClass.getDate(det.get("scheduled_for").toString(), "Screen"));

            selectedTypeBtn.setText(GlobalClass.getAppointmentTypeNameById(NewAppointmentActivity.this,
                    det.get("appointment_category").toString()));

            selectedLocationBtn.setText(det.get("place_name").toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void locationsEditDownloaded(String locName, String lat, String lng, String locUserName) {
        // NO IMPLEMENTATION YET
    }



    public void datePickerBtnTapped(View view) {
        dialogFragmentDate = new StartDatePicker();

        // set default date
        Bundle args = new Bundle();

        // Only modify mode (a non-null mode that is not one of the three new modes) passes the
        // stored date as the dialog default; new requests open the dialog with no arguments.
        if ((new_case != null) && (!new_case.equals("new") && (!new_case.equals("new_with_contact_predifined")) &&
                (!new_case.equals("new_with_location_predifined")))) {
            args.putString("defaultDate", GlobalClass.getDate(selectedDateTime , "Server"));

            dialogFragmentDate.setArguments(args);
        }

        dialogFragmentDate.show(getFragmentManager(), "start_date_picker");
    }

    // Called once a date has been picked
    public void timePickerInitialize(String sd) {
        // Set global start date flag to sd ( Date only )
        selectedDate = sd;


        // The date dialog is closed before the time dialog opens, so only one picker is on screen.
        dialogFragmentDate.dismiss();

        // Open Time Picker Fragment
        if (timePickerFirst) {
            timePickerFirst = false;

            // The time dialog gets the same default-date rule as the date dialog, based on the
            // mode.
            dialogFragmentTime = new StartTimePicker();

            Bundle args = new Bundle();

            if ((new_case != null) && (!new_case.equals("new") && (!new_case.equals("new_with_contact_predifined")) &&
                    (!new_case.equals("new_with_location_predifined")))) {
                args.putString("defaultDate", GlobalClass.getDate(selectedDateTime, "Server"));

                dialogFragmentTime.setArguments(args);
            }


            dialogFragmentTime.show(getFragmentManager(), "start_date_picker");
        }
    }


    // Called once a time has been picked
    public void timePickerSet(String ts) {
        // Date-Time flag is set with date passed on timePickerInitialize function
        // and time passed on this function
        selectedTime = ts;
        // Date and time are joined as plain strings and then converted, so the picker output must
        // be in the form GlobalClass.getDate expects.
        selectedDateTime = GlobalClass.getDate(selectedDate + selectedTime, "Server");

        dateEdit.setText(GlobalClass.getDate(selectedDate + selectedTime, "Screen"));

        dialogFragmentTime.dismiss();
        // Resetting the flag lets the next date pick open a time dialog again.
        timePickerFirst = true;
    }

    // Called when the time picker is cancelled
    public void timePickerCancel() {
        timePickerFirst = true;
    }


    @Override
    public void openSideView() {
        super.openRightSide(drawerLayout);
    }

    @Override
    public void appointmentStateChanged() {
        // NO IMPLEMENTATION YET

    }


    /**
     * New requests require a date, a location ID and a type ID. Modify mode checks only that a
     * location is set and is the only mode that passes selectedAppointID.
     */
    public void storeAppοintmentBtnTapped(View view) {

        // For all three new modes a date, a location ID and a type ID must be set before any
        // contact check runs.
        if (new_case != null && (new_case.equals("new") || new_case.equals("new_with_location_predifined")
                || new_case.equals("new_with_contact_predifined")))  {

            if ((selectedDateTime == null) || (selectedDateTime.length() <= 0) ||
                    (selectedLocationID == null) || (selectedLocationID.length() <= 0) ||
                    (selectedTypeID == null) || (selectedTypeID.length() <= 0)) {

                GlobalClass.showMessage(this, getResources().getString(R.string.field_not_edit));
            }
            else {
                // Type "1" needs exactly one recipient: a picked contact or a typed free name, not
                // both and not neither.
                if (extras.getString("appointment_request_type").equals("1")) {
                    // select users only one contact - but at least one
                    // different only one contact (non menu) and different empty with one non empty free_name(menu)
                    if ((selectedContactID != null) && (selectedContactID.length() > 0) &&
                            (freename != null) && (freename.getText().length() > 0)) {

                        GlobalClass.showMessage(this, getResources().getString(R.string.only_one_contact_note));
                    }
                    else if (((selectedContactID == null) || (selectedContactID.length() == 0)) &&
                            ((freename == null) || (freename.getText().length() == 0))){

                        GlobalClass.showMessage(this, getResources().getString(R.string.contact_field_not_edit_note));
                    }
                    else {
                        // The appointment ID is null because the server has not created the
                        // appointment yet.
                        SendNewAppointmentService task = new SendNewAppointmentService(NewAppointmentActivity.this, new_case,
                                freename.getText().toString(), selectedDateTime, null, selectedLocationID,
                                selectedTypeID, GlobalClass.getUserID(NewAppointmentActivity.this), selectedContactID,
                                notesEdit.getText().toString(), extras.getString("appointment_request_type"));

                        task.delegate = NewAppointmentActivity.this;
                        task.execute("");
                    }
                }
                else {

                    // A group needs two contacts at least, that is ids joined with ",".
                    if ((extras.getString("appointment_request_type").equals("2")) && (selectedContactID != null) &&
                            (!selectedContactID.contains(","))) {
                        GlobalClass.showMessage(this, getResources().getString(R.string.group_more_participators));
                    }
                    else if ((selectedContactID == null) || (selectedContactID.length() <= 0)) {
                        GlobalClass.showMessage(this, getResources().getString(R.string.contact_field_not_edit));
                    }
                    else {

                        SendNewAppointmentService task = new SendNewAppointmentService(NewAppointmentActivity.this, new_case,
                                freename.getText().toString(), selectedDateTime, null, selectedLocationID,
                                selectedTypeID, GlobalClass.getUserID(NewAppointmentActivity.this), selectedContactID,
                                notesEdit.getText().toString(), extras.getString("appointment_request_type"));

                        task.delegate = NewAppointmentActivity.this;
                        task.execute("");
                    }
                }
            }
        }
        else if ((new_case != null) && (new_case.equals("modify_details")) && ("".equals(selectedLocationID))) {
            GlobalClass.showMessage(this, getResources().getString(R.string.field_not_edit));
        }
        else if ((new_case != null) && (new_case.equals("modify_details"))) {
            // Edits send the existing selectedAppointID along with the current selections.
            SendNewAppointmentService task = new SendNewAppointmentService(NewAppointmentActivity.this, new_case,
                    freename.getText().toString(), selectedDateTime, selectedAppointID, selectedLocationID,
                    selectedTypeID, GlobalClass.getUserID(NewAppointmentActivity.this), selectedContactID,
                    notesEdit.getText().toString(), extras.getString("appointment_request_type"));

            task.delegate = NewAppointmentActivity.this;
            task.execute("");
        }
    }


    public void onCheckboxClicked(View view) {
        // Each checkbox tag carries its row position as text, and that position indexes the cached
        // contact list.
        int position = Integer.parseInt(view.getTag().toString());

        CheckBox ch = (CheckBox)view;

        if (ch.isChecked()) {
            // While the button still shows the placeholder, the text is cleared first, so the
            // first name has no leading ", " and the first ID no leading ",".
            if (selectedUserBtn.getText().equals(getResources().getString(R.string.contact_request_appointment_string))) {
                selectedUserBtn.setText("");
                selectedUserBtn.setText(selectedUserBtn.getText() + GlobalClass.getMyContactNameForPosition(position));
                selectedContactID = selectedContactID + GlobalClass.getMyContactIDForPosition(position);
            }
            else {
                // add ", " before contact 'name'
                selectedUserBtn.setText(selectedUserBtn.getText() + ", " + GlobalClass.getMyContactNameForPosition(position));
                selectedContactID = selectedContactID + "," + GlobalClass.getMyContactIDForPosition(position);
            }

        }
        else {
            // remove ", " before or after contact 'name'
            String[] participatorsNames = selectedUserBtn.getText().toString().split(", ");

            List<String> participatorsNamesList = new ArrayList<String>(Arrays.asList(participatorsNames));

            if (participatorsNamesList.contains(GlobalClass.getMyContactNameForPosition(position))) {
                participatorsNamesList.remove(GlobalClass.getMyContactNameForPosition(position));
            }

            String contactNames = "";

            for (String s: participatorsNamesList) {
                if (contactNames.equals("")) {
                    contactNames = contactNames + s;
                }
                else {
                    contactNames = contactNames + ", " + s;
                }
            }

            selectedUserBtn.setText(contactNames);

            String[] participatorsIDs = selectedContactID.split(",");

            List<String> participatorsIDsList = new ArrayList<String>(Arrays.asList(participatorsIDs));

            if (participatorsIDsList.contains(GlobalClass.getMyContactIDForPosition(position))) {
                participatorsIDsList.remove(GlobalClass.getMyContactIDForPosition(position));
            }

            selectedContactID = "";

            for (String s: participatorsIDsList) {
                if (selectedContactID.equals("")) {
                    selectedContactID = selectedContactID + s;
                }
                else {
                    selectedContactID = selectedContactID +  "," + s;
                }
            }

            // When the last contact is removed, the placeholder text comes back so the next check
            // starts cleanly again.
            if (selectedUserBtn.getText().equals("")) {
                selectedUserBtn.setText(getResources().getString(R.string.contact_request_appointment_string));
            }
        }

        // Redraws the checkboxes from the updated ID list so the list and selectedContactID stay
        // in step.
        super.refreshGroupContactList(selectedContactID);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the shared left list is handled here; clicks on the right menu list go to the
        // parent class.
        if (parent.getId() == R.id.contactList) {
            if (leftListDataCase.equals("Contacts")) {
                // For group requests, row taps are ignored and the drawer stays open, because
                // participants are chosen with the checkboxes.
                if (!requestType.equals("2")) {
                    selectedContactID = GlobalClass.getMyContactIDForPosition(position);
                    selectedUserBtn.setText(GlobalClass.getMyContactNameForPosition(position));
                    super.closeLeftSide(drawerLayout);
                }
            }
            else if (leftListDataCase.equals("Locations")) {
                selectedLocationID = GlobalClass.getMyLocationIDForPosition(position);
                selectedLocationBtn.setText(GlobalClass.getMyLocationNameForPosition(position));
                super.closeLeftSide(drawerLayout);
            }
            else if (leftListDataCase.equals("Type")) {
                // Position indexes the ID array that matches the type names shown by
                // typeBtnTapped.
                selectedTypeID = getResources().getStringArray(R.array.static_meeting_type_id_array)[position];
                // Type "15" needs no place: the location button is hidden and the ID is set to
                // "0", which passes the store check for a location.
                if (selectedTypeID.equals("15")) {
                    selectedLocationBtn.setVisibility(View.INVISIBLE);
                    selectedLocationID = "0";
                }
                else {
                    selectedLocationBtn.setVisibility(View.VISIBLE);

                    // The "0" of type 15 is no place: another type asks for one to be picked
                    if ("0".equals(selectedLocationID)) {
                        selectedLocationID = "";
                        selectedLocationBtn.setText(R.string.location_request_appointment_string);
                    }

                    if ((selectedLocationBtn.getText() == null) ||
                            (selectedLocationBtn.getText() == "null") ||
                            (selectedLocationBtn.getText() == "")) {

                        selectedLocationBtn.setText(GlobalClass.getMyLocationNameForPosition(0));
                        selectedLocationID = GlobalClass.getMyLocationIDForPosition(0);
                    }

                }
                // The button shows the name at the same position as the ID chosen above.
                selectedTypeBtn.setText(getResources().getStringArray(R.array.static_meeting_type_array)[position]);
                super.closeLeftSide(drawerLayout);
            }
        }
        else {
            // Menu clicks from the right drawer are handled by the parent class.
            super.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void inviteContactsDownloaded() {
        // No implementation YET
    }
}
