/*
 * Fetches one page of the user's appointment history in the background and loads it into the
 * shared appointment list held by GlobalClass. onPreExecute shows the screen's progress bar.
 * doInBackground builds the request URL, reads the whole body into apiResponse and returns a small
 * result code. onPostExecute runs on the UI thread and turns that code into either parsed rows or
 * a user message, then hides the bar again. On success the shared list is rebuilt from scratch and
 * the delegate is told through appointmentsDownloaded, so the delegate must be assigned before
 * execute is called.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class GetAppointmentsService extends AsyncTask<String, Void, Integer> {

    /**
     * Receiver of the success callback; it stays null unless the caller assigns it, and
     * onPostExecute calls it only after every row has been added to the shared list.
     */
    public AsyncAppointmentResponse delegate=null;

    private Activity activityContext;
    protected String userID;
    protected String startPage;
    protected String UId;
    protected String ACTId;
    /**
     * Raw response body, appended to line by line on the background thread and read only in
     * onPostExecute, after doInBackground has returned.
     */
    protected StringBuilder apiResponse;
    /**
     * Assigned in onPreExecute, so it is null until the task starts; onCancelled and onPostExecute
     * both use the reference stored there.
     */
    protected ProgressBar dialogDB;

    /**
     * UIDPARAM must not be null, because doInBackground calls equals on it to pick the URL form;
     * ACTIDPARAM is only sent when that uid is used.
     */
    public GetAppointmentsService(Activity context, String theUserID, String startP, String UIDPARAM, String ACTIDPARAM) {
        this.activityContext=context;
        // new String throws NullPointerException for a null theUserID, so a user id is required at
        // construction.
        this.userID = new String(theUserID);
        this.startPage = startP;
        this.UId = UIDPARAM;
        this.ACTId = ACTIDPARAM;
        this.apiResponse=new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        // The view is looked up in the activity's current layout, so that layout must contain
        // progressBarMyAppointments.
        this.dialogDB = (ProgressBar) this.activityContext.findViewById(R.id.progressBarMyAppointments);
        this.dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Result codes read by onPostExecute: 0 offline, 1 body read, 3 non-200 status, 4
        // malformed URL, 5 I/O failure.
        Integer resultCode;
        if ( GlobalClass.isOnline(this.activityContext) ) {

            // action_id and uid are only sent when a uid is given
            String appointsUrl;
            // Both the empty string and the literal text "null" count as no uid.
            if((!this.UId.equals("")) && (!this.UId.equals("null"))) {
                // The page size is fixed at 20; for example user 7, page 2, action 3 and uid 9
                // give ...?user_id=7&start_page=2&page_limit=20&token=...&action_id=3&uid=9.
                appointsUrl = GlobalClass.getBaseUrl() + "appoints_history.php?user_id=" + this.userID + "&start_page=" + this.startPage + "&page_limit=20&token=" + GlobalClass.ServiceToken(this.activityContext) + "&action_id=" + this.ACTId+ "&uid=" + this.UId;
            } else {
                appointsUrl = GlobalClass.getBaseUrl() + "appoints_history.php?user_id=" + this.userID + "&start_page=" + this.startPage + "&page_limit=20&token=" + GlobalClass.ServiceToken(this.activityContext);
            }

            HttpURLConnection conn = null;
            try {
                URL url=new URL(appointsUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");
                // getResponseCode sends the request; any status other than 200 leaves apiResponse
                // empty and yields code 3.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    resultCode=3;
                } else {
                    // readLine drops line breaks, so the lines are joined with no separator, which
                    // the JSON parser accepts.
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String output;
                        while ((output = br.readLine()) != null) {
                            this.apiResponse.append(output);
                        }
                    }

                    resultCode=1;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                resultCode=4;
            } catch (IOException e) {
                e.printStackTrace();
                resultCode=5;
            } finally {
                // Runs on every path, including after an exception, so the connection is released
                // whatever happens.
                if (conn != null) conn.disconnect();
            }

        } else { resultCode=0; }

        return resultCode;
    }

    @Override
    protected void onCancelled() {
        this.dialogDB.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(final Integer result) {
        // Only code 1 is parsed; an exception anywhere in parsing is printed and swallowed, and in
        // that case the delegate is not called.
        if (result==1) {
            try {
                JSONArray jsonArr=new JSONArray(this.apiResponse.toString());
                // Reached only after the body has parsed as an array, so a body that is not an
                // array leaves the previous list in place; an empty array leaves the list empty.
                GlobalClass.createMyAppointmentsArray();
                for (int i=0; i < jsonArr.length(); i++) {
                    JSONObject appoint=(JSONObject)jsonArr.get(i);
                    // Each map always gets all fifteen keys; a JSON null or a missing key is
                    // stored as a Java null value, and getString turns a number such as 42 into
                    // "42".
                    Map<String, String> appointmentMap=new HashMap< String, String >();

                    if( appoint.isNull("appointid") ) { appointmentMap.put("appointid", null); } else { appointmentMap.put("appointid", appoint.getString("appointid")); }
                    if( appoint.isNull("from_user") ) { appointmentMap.put("from_user", null); } else { appointmentMap.put("from_user", appoint.getString("from_user")); }
                    if( appoint.isNull("to_user") ) { appointmentMap.put("to_user", null); } else { appointmentMap.put("to_user", appoint.getString("to_user")); }
                    if( appoint.isNull("f_name") ) { appointmentMap.put("f_name", null); } else { appointmentMap.put("f_name", appoint.getString("f_name")); }
                    if( appoint.isNull("l_name") ) { appointmentMap.put("l_name", null); } else { appointmentMap.put("l_name", appoint.getString("l_name")); }
                    if( appoint.isNull("place_name") ) { appointmentMap.put("place_name", null); } else { appointmentMap.put("place_name", appoint.getString("place_name")); }
                    if( appoint.isNull("scheduled_for") ) { appointmentMap.put("scheduled_for", null); } else { appointmentMap.put("scheduled_for", appoint.getString("scheduled_for")); }
                    if( appoint.isNull("request_status") ) { appointmentMap.put("request_status", null); } else { appointmentMap.put("request_status", appoint.getString("request_status")); }
                    if( appoint.isNull("full_address") ) { appointmentMap.put("full_address", null); } else { appointmentMap.put("full_address", appoint.getString("full_address")); }
                    if( appoint.isNull("appoint_request_type") ) { appointmentMap.put("appoint_request_type", null); } else { appointmentMap.put("appoint_request_type", appoint.getString("appoint_request_type")); }
                    if( appoint.isNull("free_name") ) { appointmentMap.put("free_name", null); } else { appointmentMap.put("free_name", appoint.getString("free_name")); }
                    if( appoint.isNull("appointment_category") ) { appointmentMap.put("appointment_category", null); } else { appointmentMap.put("appointment_category", appoint.getString("appointment_category")); }
                    if( appoint.isNull("appoint_parent_groupid") ) { appointmentMap.put("appoint_parent_groupid", null); } else { appointmentMap.put("appoint_parent_groupid", appoint.getString("appoint_parent_groupid")); }
                    if( appoint.isNull("invitee_status") ) { appointmentMap.put("invitee_status", null); } else { appointmentMap.put("invitee_status", appoint.getString("invitee_status")); }
                    if( appoint.isNull("canceled_by") ) { appointmentMap.put("canceled_by", null); } else { appointmentMap.put("canceled_by", appoint.getString("canceled_by")); }

                    GlobalClass.addToMyAppointmentsArray(appointmentMap);
                }

                this.delegate.appointmentsDownloaded();

            } catch (Exception e) { e.printStackTrace(); }
        } else if (result==0) {
            // Offline and error codes only show a message; the shared list and the delegate are
            // left untouched.
            GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.no_internet));
        } else if (result==3) {
            GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.network_error) + this.activityContext.getResources().getString(R.string.network_error_sol));
        } else if (result==4) {
            GlobalClass.showMessage(this.activityContext, "MalformedURLException");
        } else if (result==5) {
            GlobalClass.showMessage(this.activityContext, "IOException");
        }
        // Reached after every branch, including a swallowed parse failure, so the bar is hidden
        // once the task completes.
        this.dialogDB.setVisibility(View.GONE);
    }

}
