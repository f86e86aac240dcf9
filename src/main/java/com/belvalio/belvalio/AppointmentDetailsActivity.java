/*
 * Shows one appointment and lets the user answer it. onCreate works out the id and request type,
 * and every onResume starts GetAppointmentDetailsService with this activity as its delegate. The
 * reply comes back through appointmentDetailsDownloaded for a request or note, or through
 * appointmentGroupDetailsDownloaded for a group. Both store the JSON in GlobalClass and call
 * showDetails, which fills the fields, records requestStatus and chatParticipants, and picks the
 * visible answer buttons. An answer goes out through SetAppointmentResponseService, and its
 * appointmentStateChanged callback reloads the screen. The chat button passes the id, the type and
 * chatParticipants to MessagesActivity.
 */
package com.belvalio.belvalio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalio.belvalio.Services.AsyncAppointmentResponse;
import com.belvalio.belvalio.Services.GetAppointmentDetailsService;
import com.belvalio.belvalio.Services.SetAppointmentResponseService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one appointment, with the answers the user can give to it in its present state and
 * a way to its chat. The appointment comes from the "appointmentID" and "appointmentRequestType"
 * extras, or, when the id is empty, from GlobalClass's appointments list at "appointmentPosition".
 */
public class AppointmentDetailsActivity extends TopBarActivity implements AsyncAppointmentResponse {
    protected DrawerLayout drawerLayout;
    public ListView menuListView;

    /**
     * Server id of the appointment, set once in onCreate and sent with every load and every
     * answer.
     */
    private String appointmentID;
    /**
     * "0" is a request, "1" a note and "2" a group. showDetails and answerTapped both branch on
     * this value, so it must be set before the first download returns.
     */
    private String appointmentRequestType;
    /**
     * The last request_status seen by showDetails. It stays "" until the first download.
     * answerTapped reads it to tell a cancel of an accepted appointment ("1") from other cancels.
     */
    private String requestStatus = "";
    /**
     * Names handed to MessagesActivity. showDetails sets them for a request or note, and the group
     * callback sets them after showDetails runs. Until a download finishes they are "".
     */
    private String chatParticipants = "";

    private ImageView typeIcon;
    private TextView typeText, withText, placeText, dateText, statusText, notesText;
    private Button acceptBtn, declineBtn, acceptChangesBtn, cancelBtn, cancelParticipationBtn, chatBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appointment_details);

        typeIcon = (ImageView) findViewById(R.id.details_type_icon);
        typeText = (TextView) findViewById(R.id.details_type_text);
        withText = (TextView) findViewById(R.id.details_with_text);
        placeText = (TextView) findViewById(R.id.details_place_text);
        dateText = (TextView) findViewById(R.id.details_date_text);
        statusText = (TextView) findViewById(R.id.details_status_text);
        notesText = (TextView) findViewById(R.id.details_notes_text);
        acceptBtn = (Button) findViewById(R.id.details_accept_btn);
        declineBtn = (Button) findViewById(R.id.details_decline_btn);
        acceptChangesBtn = (Button) findViewById(R.id.details_accept_changes_btn);
        cancelBtn = (Button) findViewById(R.id.details_cancel_btn);
        cancelParticipationBtn = (Button) findViewById(R.id.details_cancel_participation_btn);
        chatBtn = (Button) findViewById(R.id.details_chat_btn);

        // Row 0 is used when the intent carries no position.
        int position = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("appointmentPosition", 0);
            appointmentID = extras.getString("appointmentID");
            appointmentRequestType = extras.getString("appointmentRequestType");
        }
        // The history grid passes only the row index, which indexes GlobalClass's list
        if (appointmentID == null || appointmentID.equals("")) {
            // Without an id, the appointment is row position of the list the appointments screen
            // last loaded into GlobalClass. A type passed as an extra still wins over the row's
            // own type.
            appointmentID = GlobalClass.getMyAppointments().get(position).get("appointid").toString();
            if (appointmentRequestType == null) {
                appointmentRequestType = GlobalClass.getMyAppointments().get(position).get("appoint_request_type").toString();
            }
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutAppointmentDetails);
        addMenuList();
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate refreshes the screen each time the user comes back,
        // for example from the chat.
        loadDetails();
        super.onResume();
    }

    private void loadDetails() {
        GetAppointmentDetailsService task = new GetAppointmentDetailsService(this, GlobalClass.getUserID(this),
                appointmentID, appointmentRequestType);
        // Setting the delegate before execute routes the reply to one of the two download
        // callbacks below.
        task.delegate = this;
        task.execute("");
    }

    /**
     * Fields the server leaves out or sends as null read as "".
     */
    private static String text(JSONObject det, String key) {
        // isNull is true both for a missing key and for JSON null. optString alone would turn a
        // JSON null into the text "null".
        return det.isNull(key) ? "" : det.optString(key);
    }

    @Override
    public void appointmentDetailsDownloaded(JSONObject det) {
        GlobalClass.setAppointmentDetails(det);
        // A null groupNames sends showDetails down the request/note branch, which sets the
        // with-line and chatParticipants from the person fields.
        showDetails(det, null);
    }

    @Override
    public void appointmentGroupDetailsDownloaded(JSONObject allAppointmentDetails) {
        GlobalClass.setAppointmentDetails(allAppointmentDetails);
        try {
            // Each value is parsed from its toString, so an embedded array and an array sent as
            // text both work. Only element 0 of each array is read.
            JSONArray generalArr = new JSONArray(allAppointmentDetails.get("general_details").toString());
            JSONArray participatorsArr = new JSONArray(allAppointmentDetails.get("active_participators").toString());
            String names = "";
            String ids = "";
            // With no active participators, names and ids stay "". The with-line then shows the
            // group label alone, and only the owner can enter the chat list.
            if (participatorsArr.length() > 0) {
                names = text((JSONObject) participatorsArr.get(0), "participators_names");
                ids = text((JSONObject) participatorsArr.get(0), "participators_IDS");
            }
            if (generalArr.length() > 0) {
                JSONObject general = (JSONObject) generalArr.get(0);
                // Passing non-null names makes showDetails leave chatParticipants alone, so the
                // list built below is the one kept.
                showDetails(general, names);
                // The chat names the other members, the owner included, as the message threads do
                String me = GlobalClass.getUserID(this);
                List<String> others = new ArrayList<String>();
                // The owner is from_user. When the user is not the owner, the owner's name leads
                // the list.
                if (!text(general, "from_user").equals(me)) {
                    others.add((text(general, "f_name") + " " + text(general, "l_name")).trim());
                }
                // The ids are split on "," and the names on ", ", and the two are paired by index.
                // For example, ids "7,9" and names "X, Y" with the user "9" add only "X". The loop
                // stops at the shorter array, so a count mismatch drops trailing entries instead
                // of throwing.
                String[] idList = ids.split(",");
                String[] nameList = names.split(", ");
                for (int i = 0; i < idList.length && i < nameList.length; i++) {
                    if (!idList[i].equals(me) && !nameList[i].equals("")) {
                        others.add(nameList[i]);
                    }
                }
                // For example, an owner "P Q" plus others ["X"] gives "P Q, X".
                chatParticipants = TextUtils.join(", ", others);
            }
        } catch (Exception e) {
            // A malformed reply is only logged. The fields keep what they showed before and the
            // user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * groupNames is null for a request or a note, else the names of the group's active members.
     */
    private void showDetails(JSONObject det, String groupNames) {
        String category = text(det, "appointment_category");
        // The same category value drives both the icon and the type name.
        GlobalClass.getAppointmentDetailsCategoryAndSetImageType(typeIcon, category);
        typeText.setText(GlobalClass.getAppointmentTypeNameById(this, category));

        if (groupNames != null) {
            withText.setText(getResources().getString(R.string.group_label) + ": " + groupNames);
        } else {
            // The other person's full name is kept for the chat even when the with-line shows
            // free_name instead.
            chatParticipants = text(det, "f_name") + " " + text(det, "l_name");
            // A note about someone who is not a contact carries only a typed name
            withText.setText(text(det, "free_name").equals("") ? chatParticipants : text(det, "free_name"));
        }
        placeText.setText(text(det, "place_name") + "\n" + text(det, "full_address"));
        dateText.setText(GlobalClass.getDate(text(det, "scheduled_for"), "Screen"));
        notesText.setText(text(det, "notes"));

        // This must be set before the button logic below, and before answerTapped can run.
        requestStatus = text(det, "request_status");
        statusText.setText(GlobalClass.getAppointmentStatusText(this, requestStatus));

        // Which answers apply: a request's invitee accepts or declines it, the side that did not
        // change it accepts or declines the changes, a group member answers through its own
        // invitee status, and open appointments can be canceled (a group only by its owner).
        String me = GlobalClass.getUserID(this);
        // Statuses 0, 1 and 3 count as open and can still be canceled. The others are closed.
        boolean open = requestStatus.equals("0") || requestStatus.equals("1") || requestStatus.equals("3");
        boolean accept = false, decline = false, acceptChanges = false, cancel = false, cancelParticipation = false;
        // In a group, the user's own invitee_status decides the answers, and status "2" still
        // allows answering. For example, status "2" with invitee "4" shows Accept Changes, Decline
        // and Cancel Participation. Cancel stays hidden because "2" is not open.
        if (appointmentRequestType.equals("2")) {
            String invitee = text(det, "invitee_status");
            boolean answerable = open || requestStatus.equals("2");
            accept = answerable && invitee.equals("0");
            acceptChanges = answerable && invitee.equals("4");
            decline = accept || acceptChanges;
            cancelParticipation = answerable && (invitee.equals("0") || invitee.equals("1") || invitee.equals("4"));
            cancel = open && text(det, "from_user").equals(me);
        } else if (appointmentRequestType.equals("0")) {
            // Only the recipient (to_user) of a new request ("0") may accept it. A changed request
            // ("3") may be accepted by the side that did not ask for the change. For example,
            // status "3" with modified_asked_by equal to the user leaves only Cancel.
            accept = requestStatus.equals("0") && text(det, "to_user").equals(me);
            acceptChanges = requestStatus.equals("3") && !text(det, "modified_asked_by").equals(me);
            decline = accept || acceptChanges;
            cancel = open;
        } else {
            // Notes have no answers, only a cancel while open.
            cancel = open;
        }
        // GONE rather than INVISIBLE, so hidden buttons leave no gap in the layout.
        acceptBtn.setVisibility(accept ? View.VISIBLE : View.GONE);
        declineBtn.setVisibility(decline ? View.VISIBLE : View.GONE);
        acceptChangesBtn.setVisibility(acceptChanges ? View.VISIBLE : View.GONE);
        cancelBtn.setVisibility(cancel ? View.VISIBLE : View.GONE);
        cancelParticipationBtn.setVisibility(cancelParticipation ? View.VISIBLE : View.GONE);
        // Notes have no chat
        chatBtn.setVisibility(appointmentRequestType.equals("1") ? View.GONE : View.VISIBLE);
    }

    /**
     * Click handler of the answer buttons. Requests and notes go by request case and sel_action,
     * groups by action id (1 accept, 2 decline, 3 cancel participation, 4 cancel the group).
     */
    public void answerTapped(View view) {
        // Groups use different action codes, so the type is checked once up front.
        boolean group = appointmentRequestType.equals("2");
        String requestCase;
        String actionCode;
        switch (view.getId()) {
            case R.id.details_accept_btn:
                requestCase = "Accept";
                actionCode = "1";
                break;
            case R.id.details_decline_btn:
                requestCase = "Decline";
                actionCode = "2";
                break;
            case R.id.details_accept_changes_btn:
                requestCase = "Accept Changes";
                actionCode = "1";
                break;
            case R.id.details_cancel_participation_btn:
                requestCase = "Cancel";
                actionCode = "3";
                break;
            default:
                // The default branch is the cancel button. An appointment already accepted ("1")
                // is sent as "Cancel_already_accepted", and any other status as plain "Cancel".
                requestCase = requestStatus.equals("1") ? "Cancel_already_accepted" : "Cancel";
                // A note is canceled with 1, a request with 5
                actionCode = group ? "4" : appointmentRequestType.equals("1") ? "1" : "5";
                break;
        }
        // The service reports back through appointmentStateChanged, which reloads the details.
        SetAppointmentResponseService task = new SetAppointmentResponseService(this, appointmentRequestType,
                GlobalClass.getUserID(this), requestCase, actionCode, appointmentID);
        task.delegate = this;
        task.execute("");
    }

    public void openChatTapped(View view) {
        Intent messageActivity = new Intent(this, MessagesActivity.class);
        messageActivity.putExtra("appointment_type", appointmentRequestType);
        messageActivity.putExtra("appointment_id", appointmentID);
        // Before the first download finishes, this is "".
        messageActivity.putExtra("message_participators", chatParticipants);
        startActivity(messageActivity);
    }

    @Override
    public void appointmentStateChanged() {
        // Shows the state the answer left
        loadDetails();
    }

    /**
     * Required by AsyncAppointmentResponse. This screen loads no list.
     */
    @Override
    public void appointmentsDownloaded() {
    }

    /**
     * The drawer list is filled by TopBarActivity.addRightList.
     */
    public void addMenuList() {
        menuListView = (ListView) findViewById(R.id.navListAppointmentDetails);
        super.addRightList(menuListView);
    }

    @Override
    public void openSideView() {
        // Opens the right side of this screen's own drawer layout.
        super.openRightSide(this.drawerLayout);
    }
}
