/*
 * Downloads one appointment's details, or a group appointment's details when requestType is "2",
 * and passes the parsed JSON to an AsyncAppointmentResponse delegate. onPreExecute picks a
 * progress bar by the hosting activity's type and shows it. doInBackground builds a GET URL from
 * the user id, appointment id and a service token, buffers the body into apiResponse and returns a
 * status code. onPostExecute parses the body and dispatches it on the UI thread, then hides the
 * bar. The codes are 0 offline, 1 HTTP 200, 3 other status, 4 malformed URL and 5 I/O error.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.NewAppointmentActivity;
import com.belvalio.belvalio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAppointmentDetailsService extends AsyncTask<String, Void, Integer> {

    private Activity activityContext;
    /**
     * Must be set before execute(). If it is null, the call throws inside the parse try block and
     * is reported like a parse error, showing the raw body.
     */
    public AsyncAppointmentResponse delegate = null;
    protected ProgressBar dialogDB;
    protected String userID;
    protected String appointmentID;
    protected StringBuilder apiResponse;
    protected String requestType;
    // "2" - group details; anything else - single appointment details

    public GetAppointmentDetailsService(Activity context, String theUserID, String theAppointmentId, String requestT) {
        activityContext = context;
        // Each copy throws NullPointerException on a null argument, so the user id, appointment id
        // and request type must all be supplied.
        userID = new String(theUserID);
        appointmentID = new String(theAppointmentId);
        apiResponse = new StringBuilder();
        requestType = new String(requestT);
    }

    @Override
    protected void onPreExecute() {
        // NewAppointmentActivity uses its list bar; any other host must contain the detail bar in
        // its layout, or findViewById returns null and setVisibility throws.
        if (activityContext instanceof NewAppointmentActivity) {
            dialogDB = (ProgressBar) activityContext.findViewById(R.id.progressBarMyAppointments);
        } else {
            dialogDB = (ProgressBar) activityContext.findViewById(R.id.progressBarMyDetailAppointment);
        }
        dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... params) {
        Integer resultCode;
        if (GlobalClass.isOnline(activityContext)) {
            String appointsUrl;
            // The ids are concatenated without encoding, so they must already be URL-safe, e.g.
            // plain numeric strings.
            if (requestType.equals("2")) {
                appointsUrl = GlobalClass.getBaseUrl() + "get_group_appoint_details.php?user_id=" + userID + "&appoint_id=" + appointmentID + "&token=" + GlobalClass.ServiceToken(activityContext);
            } else {
                appointsUrl = GlobalClass.getBaseUrl() + "get_appoint_details.php?user_id=" + userID + "&appoint_id=" + appointmentID + "&token=" + GlobalClass.ServiceToken(activityContext);
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(appointsUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");
                // Only status 200 reads the body; any other status gives code 3 and leaves
                // apiResponse empty.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String output;
                        while ((output = br.readLine()) != null) {
                            apiResponse.append(output);
                        }
                    }
                    resultCode = 1;
                } else {
                    resultCode = 3;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                resultCode = 4;
            } catch (IOException e) {
                e.printStackTrace();
                resultCode = 5;
            } finally {
                // Runs after success and after each caught exception alike, releasing the
                // connection before the code is returned.
                if (conn != null) conn.disconnect();
            }
        } else {
            resultCode = 0;
        }
        return resultCode;
    }

    @Override
    protected void onCancelled() {
        // Cancellation skips onPostExecute, so the bar is hidden here instead.
        dialogDB.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(final Integer result) {
        if (result == 1) {
            try {
                JSONObject appointmentD;
                if (requestType.equals("2")) { // group details
                    // The group endpoint replies with a JSON object, which is passed on whole.
                    JSONObject jsonObj = new JSONObject(apiResponse.toString());
                    delegate.appointmentGroupDetailsDownloaded(jsonObj);
                } else {
                    // The single-appointment endpoint replies with an array, and only its first
                    // element is used; an empty array makes get(0) throw, which lands in the catch
                    // below.
                    JSONArray jsonArray = new JSONArray(apiResponse.toString());
                    appointmentD = (JSONObject) jsonArray.get(0);
                    delegate.appointmentDetailsDownloaded(appointmentD);
                }
            } catch (Exception e) {
                // Shows the raw body together with the appointment id, so an unexpected reply for
                // a particular appointment is visible on screen.
                GlobalClass.showMessage(activityContext, apiResponse.toString() + ", appointId : " + appointmentID);
                e.printStackTrace();
            }
        } else if (result == 0) {
            GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.no_internet));
        } else if (result == 3) {
            GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.network_error) + activityContext.getResources().getString(R.string.network_error_sol));
        } else if (result == 4) {
            GlobalClass.showMessage(activityContext, "MalformedURLException");
        } else if (result == 5) {
            GlobalClass.showMessage(activityContext, "IOException");
        }
        // Hidden after every result code, including the parse failure handled above.
        dialogDB.setVisibility(View.GONE);
    }
}
