/*
 * Holds the child views of one list row, so an adapter can bind a recycled row without looking the
 * views up again; it is stored in the row view's tag. The package-private fields cover several row
 * layouts, so one adapter sets only some of them; SliderListAdapter, for example, uses the name,
 * avatar and checkbox.
 */
package com.belvalio.belvalio.Services;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {

    TextView contactNameText;

    ImageView contactAvatar;

    CheckBox contactCheckbox;

    TextView locationNameText;

    TextView locationAddressText;

    ImageView imgBtnNote;

    ImageView imgBtnRequest;

    ImageView imgBtn;

    TextView alertDate;

    TextView alertText;

    ImageView alertIcon;

    View ragView;

    RelativeLayout rowView;

    ImageView imgBtnSpecificHistory;

    ImageView imgBtnSpecificHistoryByPlace;

    TextView appointmentNameText;

    TextView appointmentPlaceText;

    TextView appointmentStateText;

    ImageView myAppointmentDetailsBtn;

    ImageView myAppointmentIcon;

    TextView calendarContact;

    ImageView calendarIcon;

    TextView calendarLocation;

    TextView calendarDateTime;

    TextView calendarTimeRemaining;

    TextView status_led;

    TextView messageText;

    TextView messageDateText;

    TextView messageGroupIdentity;

    Button btnInvite;

    Boolean checkSate;
}
