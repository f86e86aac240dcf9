/*
 * Shows the message thread of one appointment and lets the user add to it. onCreate reads the
 * appointment id, type and participant text from the launching intent and binds the views.
 * onResume starts a download service, which reports back through messageChatDownloaded; that
 * method rebuilds the whole thread from GlobalClass.getMessageChat(). sendMessage starts a send
 * service whose completion, sendMessageCompleted, starts the download again, so each successful
 * send ends in a full redraw. This activity is the delegate for both services, and every one of
 * these steps reads the appointment fields set in onCreate.
 */
package com.belvalio.belvalio;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvalio.belvalio.Services.AsyncMessageChatResponse;
import com.belvalio.belvalio.Services.AsyncSendMessageResponse;
import com.belvalio.belvalio.Services.GetMessagesAppointmentService;
import com.belvalio.belvalio.Services.SendMessageService;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements both service callback interfaces so that the activity can be assigned as each task's
 * delegate and receive its completion call on this screen.
 */
public class MessagesActivity extends TopBarActivity implements AsyncMessageChatResponse, AsyncSendMessageResponse {

    /**
     * Filled only from intent extras and left null when the intent has none. messageChatDownloaded
     * calls equals on appointment_type outside its try block, so the type must be set before any
     * download completes.
     */
    private String appointment_id, appointment_type, appointment_Interlocutors;
    private Bundle extras;
    protected ScrollView scrollView;
    protected RelativeLayout relativeScrollView;
    public ListView menuListView;
    /**
     * Kept as a field because openSideView needs it later to open the right-hand menu.
     */
    protected DrawerLayout drawerLayout;
    private EditText messageEditText;
    private TextView Message_Interlocutors;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_chat);
        // Keeps the soft keyboard closed when the screen opens, even though the layout holds an
        // EditText.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout_messages_chat);
        // Must follow setContentView, because addMenuList looks up its list view in the inflated
        // layout.
        addMenuList();
        // Getting appointment data.
        extras = getIntent().getExtras();
        // Without extras, all three appointment fields stay null, and the services are started
        // with null id and type.
        if (extras !=null) {
            // get ID and type of appointment.
            appointment_type = extras.getString("appointment_type");
            appointment_id = extras.getString("appointment_id");
            appointment_Interlocutors = extras.getString("message_participators");
        }

        relativeScrollView = (RelativeLayout) findViewById(R.id.messages_list_relativelayout);
        scrollView = (ScrollView) findViewById(R.id.messages_scroll_view);

        messageEditText = (EditText)findViewById(R.id.messages_edit_text);
        Message_Interlocutors = (TextView)findViewById(R.id.message_participants);

    }

    //refresh data, as it may be invisible and the user must be informed about the new changes.
    @Override
    protected void onResume() {
        // onResume runs after onCreate and again whenever the activity returns to the foreground,
        // so the thread is fetched again on each return. The result arrives later in
        // messageChatDownloaded.
        GetMessagesAppointmentService task = new GetMessagesAppointmentService(this, appointment_type, GlobalClass.getUserID(this), appointment_id);
        task.delegate=this;
        // Parameters syntax is passed to doInBackground(...)
        task.execute( "" );
        super.onResume();
    }

    /**
     * Binds this layout's navigation list and passes it to the parent's right-side drawer setup.
     */
    public void addMenuList() {
        menuListView = (ListView) findViewById(R.id.navList_message_chat);
        super.addRightList(menuListView);
    }

    /**
     * Called by the parent top bar, which opens the right side of this screen's own drawer.
     */
    @Override
    public void openSideView() {
        super.openRightSide(drawerLayout);
    }

    //go to appointment
    public void goToAppointment(View v){
        // The same appointment data is passed on under different keys, with position fixed at 0.
        // finish() removes the chat from the back stack, so pressing back from the details screen
        // does not return here.
        Intent intent = new Intent(this.getApplicationContext(), AppointmentDetailsActivity.class);
        intent.putExtra("appointmentPosition", 0);
        intent.putExtra("appointmentRequestType", appointment_type);
        intent.putExtra("appointmentID", appointment_id);
        startActivity(intent);
        finish();
    }

    public void sendMessage(View v){
        // Only the exact empty string is ignored. Text made only of spaces is still sent.
        if(!messageEditText.getText().toString().equals(""))
        {
            // The text is read into the task before the field is cleared on the next lines, so
            // clearing it does not change what gets sent.
            SendMessageService task = new SendMessageService(this, appointment_id, messageEditText.getText().toString(),appointment_type);
            //get rid of message text
            messageEditText.setText("");
            task.delegate=this;
            task.execute("");
        }
    }
    @Override
    public void sendMessageCompleted(){
        // After a send, the field is cleared again and the thread is fetched again, so the new
        // message appears through the normal redraw path.
        messageEditText.setText("");
        GetMessagesAppointmentService task = new GetMessagesAppointmentService(this, appointment_type, GlobalClass.getUserID(this),appointment_id);
        task.delegate=this;
        task.execute( "" );
    }

    @Override
    public void messageChatDownloaded(){
            // Clears every view first, because each download rebuilds the thread from scratch.
            // Without this, each refresh would add a second copy of the messages.
            relativeScrollView.removeAllViews();

            ArrayList<Map> messages = GlobalClass.getMessageChat();

            //set the participants header according to the appointment type.
            if (appointment_type.equals("0")){
                Message_Interlocutors.setText(appointment_Interlocutors);
            } else{
                //group appointment
                Message_Interlocutors.setSingleLine(false);
                Message_Interlocutors.setEllipsize(TextUtils.TruncateAt.END);
                Message_Interlocutors.setLines(2);
                String name_of_messaging = getResources().getString(R.string.group_label) + ": " + appointment_Interlocutors;
                Message_Interlocutors.setText(name_of_messaging);
            }

            // Each message adds three views with ids i*3+1 (date), i*3+2 (text) and i*3+3 (side
            // column). For example, message i=2 gets ids 7, 8 and 9, and its date is placed below
            // id 5, the text of message 1.
            for (int i = 0; i < messages.size(); i++) {
                try {
                    // The list holds raw Map entries, so this cast is unchecked. A value that is
                    // not a String fails at its first use and ends up in the catch below.
                    Map<String, String> message = messages.get(i);

                    // A sender id equal to the current user's id is drawn as the user's own
                    // message: sender colours, a plain text body and an 80 px left margin. Every
                    // other message takes the else branch.
                    if (message.get("msg_from_id").toString().equals(GlobalClass.getUserID(this))) {
                        //right side - Message from Me
                        String Date_message_view = message.get("msg_sent_at").toString();

                        // The cast applies to density before the multiplication. For example, a
                        // density of 2.625 gives 2 * 30 = 60 px.
                        int heightRelativeLayoutDates = (int) getResources().getDisplayMetrics().density * 30;
                        TextView dateView = new TextView(this);
                        dateView.setHeight(heightRelativeLayoutDates);
                        dateView.setText(Date_message_view);
                        dateView.setTextColor(getResources().getColor(R.color.sender_date_color));
                        dateView.setId(i * 3 + 1);
                        // Each later date is chained below the previous message's text id, so for
                        // i=1 it sits below id 2. The first date is pinned to the top of the
                        // container.
                        if (i > 0) {
                            RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            paramsDate.addRule(RelativeLayout.BELOW, (i - 1) * 3 + 2);
                            // Margins are raw pixels, not density-scaled, unlike the heights.
                            paramsDate.setMargins(80, 20, 0, 0);
                            relativeScrollView.addView(dateView, paramsDate);
                        } else {
                            RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            paramsDate.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                            paramsDate.setMargins(80, 20, 0, 0);
                            relativeScrollView.addView(dateView, paramsDate);
                        }

                        // The message body hangs below its own date and fills the width left after
                        // the 80 px left margin.
                        RelativeLayout.LayoutParams paramsView = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsView.addRule(RelativeLayout.BELOW, dateView.getId());
                        paramsView.setMargins(80, 0, 0, 0);

                        TextView messageView = new TextView(this);
                        messageView.setClickable(true);
                        messageView.setFocusableInTouchMode(true);
                        messageView.setSingleLine(false);
                        messageView.setId(i * 3 + 2);
                        //set message_text.
                        messageView.setText(message.get("msg_txt").toString());
                        //linkify
                        Linkify.addLinks(messageView, Linkify.WEB_URLS);
                        // Links are drawn in white against the sender background colour.
                        messageView.setLinkTextColor(Color.parseColor("#ffffff"));

                        //add a bit padding to the message itself
                        messageView.setPadding(25, 5, 15, 25);
                        messageView.setBackgroundColor(getResources().getColor(R.color.sender_text_background));
                        messageView.setTextColor(getResources().getColor(R.color.sender_text_color));
                        //add message to screen
                        relativeScrollView.addView(messageView, paramsView);


                        //empty side column next to the message
                        RelativeLayout.LayoutParams paramsUsername = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The side column has no text, so it stays blank. It is placed below the
                        // date at the parent's left edge, and the next message's date anchors to
                        // the text id, not to this view.
                        paramsUsername.addRule(RelativeLayout.BELOW, dateView.getId());
                        paramsUsername.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

                        // Gives a column 100 by 30 density units, with the same truncation of
                        // density before the multiplication.
                        int heightRelativeLayout = (int) getResources().getDisplayMetrics().density * 100;
                        int widthRelativeLayout = (int) getResources().getDisplayMetrics().density * 30;

                        TextView viewUsername = new TextView(this);
                        viewUsername.setWidth(widthRelativeLayout);
                        viewUsername.setHeight(heightRelativeLayout);
                        viewUsername.setId(i * 3 + 3);
                        viewUsername.setGravity(Gravity.CENTER_VERTICAL);
                        viewUsername.setTypeface(null, Typeface.BOLD);
                        viewUsername.setTextColor(getResources().getColor(R.color.sender_name_color));
                        relativeScrollView.addView(viewUsername, paramsUsername);
                } else {
                        //left side - message from the other
                        String Date_message_view = message.get("msg_sent_at").toString();

                        // Received messages repeat the same three-view structure with receiver
                        // colours and a 120 px right margin instead of a left one.
                        int heightRelativeLayoutDates = (int) getResources().getDisplayMetrics().density * 30;
                        TextView dateView = new TextView(this);
                        dateView.setHeight(heightRelativeLayoutDates);
                        dateView.setText(Date_message_view);
                        dateView.setTextColor(getResources().getColor(R.color.receiver_date_color));
                        dateView.setId(i * 3 + 1);
                        if (i > 0) {
                            RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            paramsDate.addRule(RelativeLayout.BELOW, (i - 1) * 3 + 2);
                            paramsDate.setMargins(0, 20, 120, 0);
                            relativeScrollView.addView(dateView, paramsDate);
                        } else {
                            RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            paramsDate.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                            paramsDate.setMargins(0, 20, 120, 0);
                            relativeScrollView.addView(dateView, paramsDate);
                        }

                        RelativeLayout.LayoutParams paramsView = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        paramsView.addRule(RelativeLayout.BELOW, dateView.getId());
                        paramsView.setMargins(0, 0, 120, 0);


                        TextView messageView = new TextView(this);
                        messageView.setClickable(true);
                        messageView.setFocusableInTouchMode(true);
                        messageView.setSingleLine(false);
                        messageView.setId(i * 3 + 2);
                        //set message_text.
                        String user_text = "<b>" + TextUtils.htmlEncode(message.get("user_name").toString()) + "</b>:<br> " + TextUtils.htmlEncode(message.get("msg_txt").toString());
                        messageView.setText(Html.fromHtml(user_text));
                        messageView.setLinkTextColor(Color.parseColor("#1abc9c"));
                        //set linkify here.
                        Linkify.addLinks(messageView, Linkify.WEB_URLS);
                        //add a bit padding to the message itself
                        messageView.setPadding(15, 5, 15, 25);
                        messageView.setBackgroundColor(getResources().getColor(R.color.receiver_text_background));
                        messageView.setTextColor(getResources().getColor(R.color.receiver_text_color));
                        //add message to screen
                        relativeScrollView.addView(messageView, paramsView);



                        //empty side column next to the message
                        RelativeLayout.LayoutParams paramsUsername = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsUsername.addRule(RelativeLayout.BELOW, dateView.getId());
                        // For received messages, the empty side column sits at the parent's right
                        // edge, next to the 120 px right margin.
                        paramsUsername.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

                        int heightRelativeLayout = (int) getResources().getDisplayMetrics().density * 100;
                        int widthRelativeLayout = (int) getResources().getDisplayMetrics().density * 30;

                        TextView viewUsername = new TextView(this);
                        viewUsername.setWidth(widthRelativeLayout);
                        viewUsername.setHeight(heightRelativeLayout);
                        viewUsername.setId(i * 3 + 3);
                        viewUsername.setGravity(Gravity.CENTER_VERTICAL);
                        viewUsername.setTypeface(null, Typeface.BOLD);
                        viewUsername.setTextColor(getResources().getColor(R.color.receiver_name_color));
                        relativeScrollView.addView(viewUsername, paramsUsername);
                    }
                } catch (Exception e) {
                    //malformed message entries are skipped
                }

            }

            // The scroll is posted so that it runs after the new views are laid out. fullScroll
            // then sees the final height and shows the newest message at the bottom.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
    }

}
