/*
 * Shows a confirmation dialog for an appointment action and, on the positive button, sends that
 * action to the server. The caller passes the action kind and the appointment details as fragment
 * arguments. onCreateDialog reads them into fields, picks the title and button labels for the
 * action kind, and builds the dialog. The positive-button listener reads those same fields and
 * hands them to SetAppointmentDialogResponseService.
 */
package com.belvalio.belvalio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

import com.belvalio.belvalio.Services.SetAppointmentDialogResponseService;

public class DialogRequestAction extends DialogFragment {
	
	/**
	 * Set from the arguments in onCreateDialog and read later by the positive-button listener, so
	 * they must be fields rather than locals.
	 */
	protected String dialogCase;
	protected String appointId;
    protected String appointmentRequestType;
    protected String appointOwner;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.Base_Theme_AppCompat_Light_Dialog));	
		
		// The caller must set case_dialog. A missing key leaves dialogCase null, and the first
		// equals call below throws.
		dialogCase = getArguments().getString("case_dialog");
		appointId = getArguments().getString("appointId");

        appointmentRequestType = getArguments().getString("appointmentRequestType");
        appointOwner = getArguments().getString("appointOwner");

		// An action kind that matches none of the four branches keeps these empty, giving a dialog
		// with a blank title, a blank message and blank buttons.
		String titleDialog = new String();
		String messageDialog = new String();
		String buttonPositiveDialog = new String();
		String buttonNegativeDialog = new String();

		// The two cancel kinds differ only in title, and the two notice kinds share the yes_send
		// button. All four share one message and one back label.
		if(dialogCase.equals("cancel_participation")){
			titleDialog = getResources().getString(R.string.alert_cancel_participation_title);
			messageDialog = getResources().getString(R.string.alert_confirm_title);
			buttonPositiveDialog = getResources().getString(R.string.alert_yes_cancel);
			buttonNegativeDialog = getResources().getString(R.string.alert_back);
		}
		else if(dialogCase.equals("cancel")){
			titleDialog = getResources().getString(R.string.alert_cancel_title);
			messageDialog = getResources().getString(R.string.alert_confirm_title);
			buttonPositiveDialog = getResources().getString(R.string.alert_yes_cancel);
			buttonNegativeDialog = getResources().getString(R.string.alert_back);
		}
		else if(dialogCase.equals("on_the_way")){
			titleDialog = getResources().getString(R.string.ontheway);
			messageDialog = getResources().getString(R.string.alert_confirm_title);
			buttonPositiveDialog = getResources().getString(R.string.yes_send);
			buttonNegativeDialog = getResources().getString(R.string.alert_back);
		}
		else if(dialogCase.equals("arrive_soon")){
			titleDialog = getResources().getString(R.string.arrivesoon);
			messageDialog = getResources().getString(R.string.alert_confirm_title);
			buttonPositiveDialog = getResources().getString(R.string.yes_send);
			buttonNegativeDialog = getResources().getString(R.string.alert_back);
		}
		
		builder.setTitle(titleDialog);
		
		// The message goes into a TextView instead of setMessage so its colour, padding and
		// multi-line wrapping can be set here.
		TextView mylong_msg = new TextView(getActivity());
		mylong_msg.setText(messageDialog);
		mylong_msg.setGravity(Gravity.CENTER_VERTICAL);
		mylong_msg.setTextColor(Color.parseColor("#2c3e50"));
		mylong_msg.setSingleLine(false);
		mylong_msg.setPadding(68, 20, 20, 20);   

		builder.setView(mylong_msg);
		
		builder.setPositiveButton(buttonPositiveDialog,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				// Forwards the action kind unchanged, along with the ids and the current user's id
				// from GlobalClass.
				SetAppointmentDialogResponseService task = new SetAppointmentDialogResponseService(getActivity(), dialogCase, appointId, GlobalClass.getUserID(getActivity()), appointmentRequestType, appointOwner);
				task.execute("");
				
				
			}
		}).setNegativeButton(buttonNegativeDialog, new DialogInterface.OnClickListener() {

			// AlertDialog buttons dismiss the dialog on their own, so the back button needs no
			// code.
			public void onClick(DialogInterface dialog, int id) {
			
				
			}
		});
				
		return builder.create();
	}

}
