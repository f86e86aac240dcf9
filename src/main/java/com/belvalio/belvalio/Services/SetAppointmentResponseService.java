/*
 * Sends an accept, decline, cancel or accept-changes action for one appointment and then notifies
 * a listener, so the detail screen can refresh in place. The caller must set delegate before
 * execute. onPreExecute shows the detail screen's progress bar. doInBackground builds the URL from
 * the request type and case, reads the body into apiResponse and returns a status code.
 * onPostExecute shows a message, hides the bar and calls delegate.appointmentStateChanged(). The
 * action number comes from the caller as actionCode and is not fixed per case.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Uses the result codes 0 offline, 1 body read, 3 non-200 status, 4 malformed URL, 5 I/O error.
 */
public class SetAppointmentResponseService extends AsyncTask<String, Void, Integer> {

    protected ProgressBar dialogDB;
    protected StringBuilder apiResponse;
    /**
     * Matched exactly and case-sensitively against Cancel_already_accepted, Cancel, Accept,
     * Decline and Accept Changes, the last one with its space.
     */
    protected String requestCase;
    /**
     * Passed through unchanged as sel_action, or as action_id for group appointments.
     */
    protected String actionCode;
    protected String userID;
    protected String appointID;
    private Activity activityContext;
    protected String appointmentRequestType;
    /**
     * onPostExecute calls this after every result code except a cancel, so it must be assigned
     * before execute.
     */
    public AsyncAppointmentResponse delegate=null;
    /**
     * The argument order differs from the field order: activity, request type, user ID, request
     * case, action code, appointment ID. No String argument may be null.
     */
    public SetAppointmentResponseService(Activity context, String appointmentRType, String theUserID, String reqC, String actionC, String appID) {
        this.activityContext = context;
        this.requestCase = new String(reqC);
        this.actionCode = new String(actionC);
        this.userID = new String(theUserID);
        this.appointID = new String(appID);
        this.apiResponse = new StringBuilder();
        this.appointmentRequestType=new String(appointmentRType);
    }

    @Override
    protected void onPreExecute() {
        // Looked up in the calling activity's layout, so that layout must contain
        // progressBarMyDetailAppointment.
        this.dialogDB = (ProgressBar) activityContext.findViewById(R.id.progressBarMyDetailAppointment);
        this.dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... urls) {

        if (GlobalClass.isOnline(this.activityContext)) {
            HttpURLConnection conn = null;
            try {
                // Stays null when no case matches. Then new URL(null) throws
                // MalformedURLException, which gives result 4.
                String requestURL=null;

                // Type "2" ignores requestCase and sends actionCode straight to group_actions.php
                // as action_id.
                if(this.appointmentRequestType.equals("2"))
                {
                    requestURL = GlobalClass.getBaseUrl() + "group_actions.php?appoint_id=" + this.appointID+"&action_id=" + this.actionCode+
                            "&user_id=" + this.userID+"&token=" +GlobalClass.ServiceToken(this.activityContext);
                }
                else
                {
                    // Both cancel cases build the same appointment_options.php URL; only Accept,
                    // Decline and Accept Changes call their own scripts.
                    if (this.requestCase.equals("Cancel_already_accepted")) {
                        requestURL = GlobalClass.getBaseUrl() + "appointment_options.php?a_id=" + this.appointID + "&sel_action=" + this.actionCode+
                                "&user_id=" + this.userID+ "&token=" +GlobalClass.ServiceToken(this.activityContext);
                    } else if (this.requestCase.equals("Cancel")) {
                        requestURL = GlobalClass.getBaseUrl() + "appointment_options.php?a_id=" + this.appointID + "&sel_action=" + this.actionCode +
                                "&user_id=" + this.userID+ "&token=" +GlobalClass.ServiceToken(this.activityContext);
                    } else if (this.requestCase.equals("Accept")) {
                        requestURL = GlobalClass.getBaseUrl() + "acc_appoint.php?a_id=" + this.appointID + "&sel_action=" + this.actionCode+
                                "&user_id=" + this.userID+"&token=" +GlobalClass.ServiceToken(this.activityContext);
                    } else if (this.requestCase.equals("Decline")) {
                        requestURL = GlobalClass.getBaseUrl() + "decl_appoint.php?a_id=" + this.appointID + "&sel_action=" + this.actionCode+
                                "&user_id=" + this.userID+"&token=" +GlobalClass.ServiceToken(this.activityContext);
                    } else if (this.requestCase.equals("Accept Changes")) {
                        requestURL = GlobalClass.getBaseUrl() + "acc_changes_appoint.php?a_id=" + this.appointID + "&sel_action=" + this.actionCode +
                                "&user_id=" + this.userID+ "&token=" +GlobalClass.ServiceToken(this.activityContext);
                    }
                }

                URL url = new URL(requestURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");

                // Any status other than 200 returns 3 and leaves apiResponse empty.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    try (BufferedReader br = new BufferedReader(new InputStreamReader(
                            (conn.getInputStream())))) {
                        String output;
                        while ((output = br.readLine()) != null) {
                            this.apiResponse.append(output);
                        }
                    }
                    return 1;
                } else {
                    return 3;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return 4;
            } catch (IOException e) {
                e.printStackTrace();
                return 5;
            } finally {
                // Releases the connection on every path out of the try, including the returns
                // inside it.
                if (conn != null) conn.disconnect();
            }
        } else {
            return 0;
        }
    }

    @Override
    protected void onCancelled() {
        // On cancel only the bar is hidden; the delegate is not notified.
        this.dialogDB.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 1) {
            try {
                JSONObject jsonObject = new JSONObject(this.apiResponse.toString());
                // Only the presence of message is checked; the user sees a fixed resource string,
                // never the server text.
                if (!jsonObject.isNull("status") && jsonObject.getString("status").equals("failed")) {
                    //case if failure
                    if (!jsonObject.isNull("message")) {
                        GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.something_went_wrong));
                    }

                } else if (!jsonObject.isNull("status") && jsonObject.getString("status").equals("success")) {
                    //case if success
                    if (!jsonObject.isNull("message")) {
                        GlobalClass.showMessage(this.activityContext,this.activityContext.getResources().getString(R.string.req_send_success));
                    }
                }


            } catch (Exception e) {
                // Invalid JSON is only logged; the bar is still hidden and the delegate still
                // called below.
                e.printStackTrace();
            }


        } else if (result == 0) {
            GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.no_internet));
        } else if (result == 3) {
            GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.network_error)+this.activityContext.getResources().getString(R.string.network_error_sol));
        } else if (result == 4) {
            GlobalClass.showMessage(this.activityContext, "MalformedURLException");
        } else if (result == 5) {
            GlobalClass.showMessage(this.activityContext, "IOException");
        }

        // Hidden for every result code, before the listener is notified.
        this.dialogDB.setVisibility(View.GONE);

        //don't call Main Activity --> stay in the Appointment Detail activity
        //update data in appointment detail activity
        delegate.appointmentStateChanged();
    }
}
