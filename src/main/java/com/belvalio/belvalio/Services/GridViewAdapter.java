/*
 * Builds grid rows for several screens, chosen by the mode string. getCount, getItem and getView
 * all dispatch on mode. The list modes read the GlobalClass list from rows(), and
 * "my_calendar_details" uses GlobalClass's positional calendar getters instead. Each row builder
 * inflates its layout on first use, keeps the child views in a ViewHolder tag and refills them for
 * the position on every bind. Button listeners in contact and location rows cast the host activity
 * to ContactsListActivity or LocationsListActivity, so those modes need that host. Status colors,
 * alert wording and the time-remaining text are worked out here.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalio.belvalio.AppointmentsListActivity;
import com.belvalio.belvalio.ContactsListActivity;
import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.LocationsListActivity;
import com.belvalio.belvalio.R;
import com.belvalio.belvalio.sqlite.SqliteConnection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Rows of the grids. The mode picks the GlobalClass list shown and the row layout: "my_alerts",
 * "my_message_notifications", "my_appointment", "my_calendar_details", "my_contacts", "my_invites"
 * and "my_locations". Row n shows entry n of that list, so grid positions index the list.
 */
public class GridViewAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, colors and strings.
     */
    private final Context context;

    /**
     * The host, used to start intents and avatar downloads and cast in row button handlers.
     */
    private Activity activity;

    /**
     * Fixed for the adapter's life. Recycled rows therefore always carry a ViewHolder made by the
     * same row builder.
     */
    private String mode;

    public GridViewAdapter(Context context, Activity act, String mode) {
        this.context = context;
        this.activity = act;
        this.mode = mode;
    }

    /**
     * The list this mode shows. The calendar details are a JSON array, read through GlobalClass.
     */
    private List<Map> rows() {
        // "my_calendar_details" and any unknown mode get null here.
        if (mode.equals("my_alerts")) {
            return GlobalClass.getMyNotifications();
        } else if (mode.equals("my_message_notifications")) {
            return GlobalClass.getMyMessageNotifications();
        } else if (mode.equals("my_appointment")) {
            return GlobalClass.getMyAppointments();
        } else if (mode.equals("my_contacts")) {
            return GlobalClass.getMyContacts();
        } else if (mode.equals("my_invites")) {
            return GlobalClass.getMyInvites();
        } else if (mode.equals("my_locations")) {
            return GlobalClass.getMyLocations();
        }
        return null;
    }

    @Override
    public int getCount() {
        if (mode.equals("my_calendar_details")) {
            // Calendar details are counted through GlobalClass rather than through a list.
            return GlobalClass.getCalendarDetailsSize();
        }
        // A list that was never downloaded (the invites before a sync) shows no rows
        return rows() == null ? 0 : rows().size();
    }

    @Override
    public Object getItem(int position) {
        if (mode.equals("my_calendar_details")) {
            return GlobalClass.getCalendarDetails(position);
        }
        return rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mode.equals("my_alerts")) {
            return alertView(position, convertView, parent);
        } else if (mode.equals("my_message_notifications")) {
            return messageNotificationView(position, convertView, parent);
        } else if (mode.equals("my_appointment")) {
            return appointmentView(position, convertView, parent);
        } else if (mode.equals("my_calendar_details")) {
            return calendarDetailsView(position, convertView, parent);
        } else if (mode.equals("my_contacts")) {
            return contactView(position, convertView, parent);
        } else if (mode.equals("my_invites")) {
            return inviteView(position, convertView, parent);
        }
        // Every other mode, "my_locations" included, falls through to the location row.
        return locationView(position, convertView, parent);
    }

    private View inflate(int layout, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the grid attaches the returned row itself.
        return inflater.inflate(layout, parent, false);
    }

    /**
     * Null values (the services store missing fields as null or "") read as "".
     */
    private static String str(Object value) {
        // For example, null gives "" and 5 gives "5".
        return value == null ? "" : value.toString();
    }

    /**
     * Open appointments waiting for an answer (0, 3) are orange, accepted (1) green, completed (4)
     * blue, declined, canceled or not held (2, 5, 6) red.
     */
    private int statusColor(String status) {
        // For example, "3" gives the waiting color, while "6" or "" falls to the closed color.
        int color;
        if (status.equals("0") || status.equals("3")) {
            color = R.color.added_status_waiting;
        } else if (status.equals("1")) {
            color = R.color.added_status_accepted;
        } else if (status.equals("4")) {
            color = R.color.added_status_completed;
        } else {
            color = R.color.added_status_closed;
        }
        return context.getResources().getColor(color);
    }

    private View alertView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the grid has none to recycle. Otherwise its views come back
        // from the tag.
        if (convertView == null) {
            convertView = inflate(R.layout.grid_alert, parent);
            viewHolder = new ViewHolder();
            viewHolder.rowView = (RelativeLayout) convertView.findViewById(R.id.grid_alert_row);
            viewHolder.ragView = convertView.findViewById(R.id.grid_alert_rag);
            viewHolder.alertIcon = (ImageView) convertView.findViewById(R.id.grid_alert_icon);
            viewHolder.alertText = (TextView) convertView.findViewById(R.id.grid_alert_text);
            viewHolder.alertDate = (TextView) convertView.findViewById(R.id.grid_alert_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map alert = GlobalClass.getMyNotifications().get(position);
        String requestType = str(alert.get("request_type"));

        // Type "1" shows the note avatar, "2" the group avatar, and anything else the person
        // avatar.
        if (requestType.equals("1")) {
            viewHolder.alertIcon.setImageResource(R.drawable.note_avatar);
        } else if (requestType.equals("2")) {
            viewHolder.alertIcon.setImageResource(R.drawable.group_avatar);
        } else {
            viewHolder.alertIcon.setImageResource(R.drawable.male);
        }

        // The text comes from the notification's fields, and the second line joins the place and
        // the formatted date.
        viewHolder.alertText.setText(alertMessage(alert));
        viewHolder.alertDate.setText(str(alert.get("place_name")) + " " + str(GlobalClass.getDate(str(alert.get("scheduled_for")), "Screen")));
        // Unread notifications carry a red mark
        viewHolder.ragView.setVisibility(str(alert.get("read_unread_recipient")).equals("0") ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * What happened, told from the fields that the notification fills: a short message, a cancel,
     * a change, a group member's answer, or the request status after the event.
     */
    private String alertMessage(Map alert) {
        // trim drops the joining space when one name part is empty.
        String name = (str(alert.get("f_name")) + " " + str(alert.get("l_name"))).trim();
        // The short-message id is taken from the first non-empty of three fields, in this order.
        String shortMsg = str(alert.get("quick_Smsg_id"));
        if (shortMsg.equals("")) {
            shortMsg = str(alert.get("admin_short_msg"));
        }
        if (shortMsg.equals("")) {
            shortMsg = str(alert.get("usr_short_msg"));
        }
        // A string resource with a name placeholder, filled in by the return at the end.
        int message;
        // Short message "1" uses the ontheway text and "2" the arrivesoon text, shown after the
        // sender's name.
        if (shortMsg.equals("1")) {
            return name + ": " + context.getString(R.string.ontheway);
        } else if (shortMsg.equals("2")) {
            return name + ": " + context.getString(R.string.arrivesoon);
        } else if (str(alert.get("requestStatus")).equals("6")) {
            // Set as not held afterwards: the server names who did it in cancel_by too
            message = R.string.notice_not_held;
        } else if (!str(alert.get("cancel_by")).equals("")) {
            // A group member who left on their own shows the left-group text. That needs group
            // type, invite status "3", and the canceler equal to the participator. Any other
            // cancel shows the canceled text.
            message = str(alert.get("request_type")).equals("2") && str(alert.get("invite_status")).equals("3")
                    && str(alert.get("cancel_by")).equals(str(alert.get("participator_uid")))
                    ? R.string.notice_left_group : R.string.notice_canceled;
        } else if (!str(alert.get("modified_asked_by")).equals("")) {
            // Cancel and change are checked before the plain status, so a changed request shows
            // the change notice whatever its status.
            message = R.string.notice_changed;
        } else if (str(alert.get("request_type")).equals("2")) {
            // Group invite status "1" means accepted, "2" declined and "3" left. Any other value
            // announces a new group.
            String invite = str(alert.get("invite_status"));
            message = invite.equals("1") ? R.string.notice_accepted : invite.equals("2") ? R.string.notice_declined
                    : invite.equals("3") ? R.string.notice_left_group : R.string.notice_new_group;
        } else {
            String status = str(alert.get("requestStatus"));
            // For example, status "3" with no cancel or change falls through to the new-request
            // text.
            message = status.equals("1") ? R.string.notice_accepted : status.equals("2") ? R.string.notice_declined
                    : status.equals("4") ? R.string.notice_completed : status.equals("5") ? R.string.notice_canceled
                    : R.string.notice_new_request;
        }
        // getString with a format argument puts the name into the chosen message.
        return context.getString(message, name);
    }

    private View messageNotificationView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflate(R.layout.grid_message_notification, parent);
            viewHolder = new ViewHolder();
            viewHolder.ragView = convertView.findViewById(R.id.grid_message_rag);
            viewHolder.contactAvatar = (ImageView) convertView.findViewById(R.id.grid_message_icon);
            viewHolder.messageGroupIdentity = (TextView) convertView.findViewById(R.id.grid_message_identity);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.grid_message_text);
            viewHolder.messageDateText = (TextView) convertView.findViewById(R.id.grid_message_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map message = GlobalClass.getMyMessageNotifications().get(position);
        // Group threads show the participators list, and other threads show the other person's
        // name.
        if (str(message.get("request_type")).equals("2")) {
            viewHolder.contactAvatar.setImageResource(R.drawable.group_avatar);
            viewHolder.messageGroupIdentity.setText(context.getString(R.string.group_label) + ": " + str(message.get("msg_participators")));
        } else {
            viewHolder.contactAvatar.setImageResource(R.drawable.male);
            viewHolder.messageGroupIdentity.setText(str(message.get("f_name")) + " " + str(message.get("l_name")));
        }
        viewHolder.messageText.setText(str(message.get("msg_content_preview")));
        // event_DT is shown as received, unlike the other rows, which format their dates through
        // getDate.
        viewHolder.messageDateText.setText(str(message.get("place_name")) + " " + str(message.get("event_DT")));
        // Threads with unread messages carry a red mark
        viewHolder.ragView.setVisibility(str(message.get("msg_read_status")).equals("0") ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private View appointmentView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflate(R.layout.grid_my_appointment, parent);
            viewHolder = new ViewHolder();
            viewHolder.ragView = convertView.findViewById(R.id.grid_appointment_rag);
            viewHolder.myAppointmentIcon = (ImageView) convertView.findViewById(R.id.grid_appointment_icon);
            viewHolder.appointmentNameText = (TextView) convertView.findViewById(R.id.grid_appointment_name);
            viewHolder.appointmentPlaceText = (TextView) convertView.findViewById(R.id.grid_appointment_place);
            viewHolder.appointmentStateText = (TextView) convertView.findViewById(R.id.grid_appointment_state);
            viewHolder.myAppointmentDetailsBtn = (ImageView) convertView.findViewById(R.id.grid_appointment_details_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map appointment = GlobalClass.getMyAppointments().get(position);

        // The grey icon is set first because a recycled row may hold the previous row's icon and
        // the category may be missing.
        viewHolder.myAppointmentIcon.setImageResource(R.drawable.icon_grey);
        if (appointment.get("appointment_category") != null) {
            GlobalClass.getAppointmentDetailsCategoryAndSetImageType(viewHolder.myAppointmentIcon, appointment.get("appointment_category").toString());
        }

        if (str(appointment.get("appoint_request_type")).equals("2")) {
            viewHolder.appointmentNameText.setText(R.string.group_label);
        } else if (!str(appointment.get("f_name")).equals("")) {
            viewHolder.appointmentNameText.setText(str(appointment.get("f_name")) + " " + str(appointment.get("l_name")));
        } else {
            viewHolder.appointmentNameText.setText(str(appointment.get("free_name")));
        }
        viewHolder.appointmentPlaceText.setText(str(appointment.get("place_name")) + " " + str(GlobalClass.getDate(str(appointment.get("scheduled_for")), "Screen")));

        String status = str(appointment.get("request_status"));
        viewHolder.appointmentStateText.setText(GlobalClass.getAppointmentStatusText(context, status));
        // Here the rag view is a status color strip, not an unread mark.
        viewHolder.ragView.setBackgroundColor(statusColor(status));

        // AppointmentsListActivity.appointmentDetailsTapped (the layout's onClick) reads the row
        // index back from this tag
        viewHolder.myAppointmentDetailsBtn.setTag(Integer.toString(position));
        return convertView;
    }

    private View calendarDetailsView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflate(R.layout.grid_calendar_details, parent);
            viewHolder = new ViewHolder();
            viewHolder.calendarIcon = (ImageView) convertView.findViewById(R.id.grid_calendar_icon);
            viewHolder.calendarContact = (TextView) convertView.findViewById(R.id.grid_calendar_contact);
            viewHolder.calendarLocation = (TextView) convertView.findViewById(R.id.grid_calendar_location);
            viewHolder.calendarDateTime = (TextView) convertView.findViewById(R.id.grid_calendar_datetime);
            viewHolder.calendarTimeRemaining = (TextView) convertView.findViewById(R.id.grid_calendar_remaining);
            viewHolder.status_led = (TextView) convertView.findViewById(R.id.grid_calendar_status_led);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reset for the same recycling reason as the appointment rows, before GlobalClass sets the
        // real icon.
        viewHolder.calendarIcon.setImageResource(R.drawable.icon_grey);
        GlobalClass.getCalendarDetailsIcon(position, viewHolder.calendarIcon);
        viewHolder.calendarContact.setText(str(GlobalClass.getCalendarDetailsContact(position)));
        viewHolder.calendarLocation.setText(str(GlobalClass.getCalendarDetailsLocation(position)));
        viewHolder.calendarDateTime.setText(str(GlobalClass.getCalendarDetailsDateTime(position)));
        viewHolder.calendarTimeRemaining.setText(timeRemaining(GlobalClass.getCalendarDetailsDate(position)));

        String status = str(GlobalClass.getCalendarDetailsStatus(position));
        viewHolder.status_led.setText(GlobalClass.getAppointmentStatusText(context, status));
        viewHolder.status_led.setBackgroundColor(statusColor(status));
        return convertView;
    }

    /**
     * Time left until a "yyyy-MM-dd HH:mm" date, in days and hours or in hours and minutes.
     */
    private String timeRemaining(String date) {
        try {
            // The date is parsed in the device's default time zone, and minutes are truncated
            // toward zero.
            long minutes = (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime() - new Date().getTime()) / 60000;
            if (minutes < 0) {
                return context.getString(R.string.remaining_past);
            } else if (minutes >= 24 * 60) {
                // For example, 1640 minutes gives 1640 / 1440 = 1 day and (1640 / 60) % 24 = 27 %
                // 24 = 3 hours.
                return context.getString(R.string.remaining_days, minutes / (24 * 60), (minutes / 60) % 24);
            } else {
                // For example, 200 minutes gives 3 hours and 20 minutes.
                return context.getString(R.string.remaining_hours, minutes / 60, minutes % 60);
            }
        } catch (Exception e) {
            // A null or unparsable date leaves the field empty.
            return "";
        }
    }

    private View contactView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflate(R.layout.grid_contact, parent);
            viewHolder = new ViewHolder();
            viewHolder.contactAvatar = (ImageView) convertView.findViewById(R.id.grid_contact_avatar);
            viewHolder.contactNameText = (TextView) convertView.findViewById(R.id.grid_contact_name);
            viewHolder.imgBtnNote = (ImageView) convertView.findViewById(R.id.grid_contact_note_btn);
            viewHolder.imgBtnRequest = (ImageView) convertView.findViewById(R.id.grid_contact_request_btn);
            viewHolder.imgBtnSpecificHistory = (ImageView) convertView.findViewById(R.id.grid_contact_history_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map contact = GlobalClass.getMyContacts().get(position);
        final String contactID = str(contact.get("user_id"));
        final String contactName = str(contact.get("f_name")) + " " + str(contact.get("l_name"));
        String avatar = str(contact.get("avatar"));
        String gender = str(contact.get("usr_gender"));

        viewHolder.contactNameText.setText(contactName);

        // Same avatar rule as the contact slider: the cached picture, else the gender drawable
        // when there is no avatar, else a download that caches it and fills the row.
        viewHolder.contactAvatar.setTag(avatar);
        // A database connection is opened on every bind and closed before the method returns.
        SqliteConnection sqliteC = new SqliteConnection(context);
        Cursor res = sqliteC.retrieveContactAvatar(contactID);
        // The cached picture is used only if a row exists and its blob is non-null.
        if (res != null && res.getCount() > 0 && res.moveToFirst() && res.getBlob(res.getColumnIndex("user_avatar")) != null) {
            viewHolder.contactAvatar.setImageBitmap(GlobalClass.convertBitmapToCircular(
                    GlobalClass.getImageFromBLOB(res.getBlob(res.getColumnIndex("user_avatar"))), activity));
        } else {
            // Gender "2" shows the female drawable and anything else the male one. It stays until
            // a download replaces it.
            viewHolder.contactAvatar.setImageResource(gender.equals("2") ? R.drawable.female : R.drawable.male);
            // "0" and "" both mean the contact has no avatar to download.
            if (!avatar.equals("0") && !avatar.equals("")) {
                GetActionbarAvatarService taskAvatar = new GetActionbarAvatarService(activity, contactID, avatar,
                        gender, viewHolder.contactAvatar, viewHolder);
                taskAvatar.execute("");
            }
        }
        if (res != null) {
            res.close();
        }
        sqliteC.closeDB();

        // Listeners are set again on every bind, so a recycled row acts on its current contact.
        viewHolder.imgBtnNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContactsListActivity) activity).openNewNoteTapped(contactID, contactName);
            }
        });
        viewHolder.imgBtnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContactsListActivity) activity).openNewAppointmentTapped(contactID, contactName);
            }
        });
        viewHolder.imgBtnSpecificHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action 1: the appointments shared with this contact
                openHistory(contactID, "1");
            }
        });
        return convertView;
    }

    /**
     * AppointmentsListActivity gets the id and an action code telling it whether the id is a
     * contact ("1") or a place ("2").
     */
    private void openHistory(String uid, String actionID) {
        Intent history = new Intent(activity, AppointmentsListActivity.class);
        history.putExtra("UID_param", uid);
        history.putExtra("actionID_param", actionID);
        activity.startActivity(history);
    }

    private View inviteView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflate(R.layout.grid_invite, parent);
            viewHolder = new ViewHolder();
            viewHolder.contactNameText = (TextView) convertView.findViewById(R.id.grid_invite_name);
            viewHolder.btnInvite = (Button) convertView.findViewById(R.id.grid_invite_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final String number = str(GlobalClass.getMyInvites().get(position).get("mobile_num"));
        // The phone book name of the number, when the phone book was read
        String name = "";
        // Null means the phone book was not read, so only the number is shown.
        if (GlobalClass.myDeviceContactListNumbers != null) {
            name = GlobalClass.getNameOfDeviceContactNumber(number);
        }
        viewHolder.contactNameText.setText(name.equals("") ? number : name + " " + number);

        viewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // smsto opens a messaging app with the number and the invite text filled in. The
                // user still sends it.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                sms.putExtra("sms_body", context.getString(R.string.invite_sms_text));
                activity.startActivity(sms);
            }
        });
        return convertView;
    }

    private View locationView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflate(R.layout.grid_location, parent);
            viewHolder = new ViewHolder();
            viewHolder.locationNameText = (TextView) convertView.findViewById(R.id.grid_location_name);
            viewHolder.locationAddressText = (TextView) convertView.findViewById(R.id.grid_location_address);
            viewHolder.imgBtn = (ImageView) convertView.findViewById(R.id.grid_location_edit_btn);
            viewHolder.imgBtnNote = (ImageView) convertView.findViewById(R.id.grid_location_note_btn);
            viewHolder.imgBtnRequest = (ImageView) convertView.findViewById(R.id.grid_location_request_btn);
            viewHolder.imgBtnSpecificHistoryByPlace = (ImageView) convertView.findViewById(R.id.grid_location_history_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map location = GlobalClass.getMyLocations().get(position);
        final String locationID = str(location.get("place_id"));
        final String locationName = str(location.get("place_name"));

        viewHolder.locationNameText.setText(locationName);
        viewHolder.locationAddressText.setText(str(location.get("full_address")));

        // As with contacts, each bind rebinds the buttons to this row's place.
        viewHolder.imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LocationsListActivity) activity).openEditLocationTapped(locationID);
            }
        });
        viewHolder.imgBtnNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LocationsListActivity) activity).openNewNoteTapped(locationID, locationName);
            }
        });
        viewHolder.imgBtnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LocationsListActivity) activity).openNewAppointmentTapped(locationID, locationName);
            }
        });
        viewHolder.imgBtnSpecificHistoryByPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action 2: the appointments at this place
                openHistory(locationID, "2");
            }
        });
        return convertView;
    }
}
