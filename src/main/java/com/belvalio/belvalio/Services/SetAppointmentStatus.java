/*
 * Stores a new status for one appointment through set_appointment_status.php and reports the
 * outcome as a message on the appointments list screen. The constructor copies the appointment ID,
 * user ID and selected action. onPreExecute shows the list's progress bar. doInBackground sends
 * those three values plus the service token in one GET and collects the body into apiResponse.
 * onPostExecute maps the returned code and the JSON status to a message and hides the bar. No
 * navigation or callback follows, so the calling activity stays as it is.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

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
 * Result codes: 0 offline, 1 body read, 3 non-200 status, 4 malformed URL, 5 I/O error.
 */
public class SetAppointmentStatus extends AsyncTask<String , Void , Integer> {

    protected ProgressBar dialogDB;
    protected StringBuilder apiResponse;
    protected String appointID;
    protected String userID;
    /**
     * Sent as sel_action exactly as given, without checking or URL encoding.
     */
    protected String selAction;
    private Activity activityContext;

    /**
     * The arguments are activity, appointment ID, user ID, action. None of the Strings may be
     * null.
     */
    public SetAppointmentStatus(Activity context, String aID,String theUserID, String selA) {
        this.apiResponse = new StringBuilder();
        this.activityContext = context;
        this.appointID = new String(aID);
        this.userID = new String(theUserID);
        this.selAction = new String(selA);
    }

    @Override
    protected void onPreExecute() {

        // The calling activity's layout must contain progressBarMyAppointments.
        this.dialogDB = (ProgressBar) this.activityContext.findViewById(R.id.progressBarMyAppointments);
        this.dialogDB.setVisibility(View.VISIBLE);
    }


    @Override
    protected Integer doInBackground(String... urls) {
        if (GlobalClass.isOnline(this.activityContext)) {
            HttpURLConnection conn = null;
            try {
                // Example: user 5, appointment 9, action 2 give
                // set_appointment_status.php?user_id=5&a_id=9&sel_action=2&token=... The IDs are
                // appended raw, so they must already be URL-safe.
                String newLocUrl = GlobalClass.getBaseUrl()+"set_appointment_status.php?user_id=" + this.userID + "&a_id=" + this.appointID+
                        "&sel_action=" + this.selAction+"&token="+GlobalClass.ServiceToken(this.activityContext);
                URL url = new URL(newLocUrl);
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");

                // Only 200 leads to reading the body; any other status returns 3.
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
                // Runs after each return in the try, so the connection is always disconnected once
                // opened.
                if (conn != null) conn.disconnect();
            }
        } else {
            return 0;
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips onPostExecute, so the bar is hidden here and no message appears.
        this.dialogDB.setVisibility(View.GONE);
    }


    @Override
    protected void onPostExecute(Integer result) {
        LayoutInflater inflater = this.activityContext.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) this.activityContext.findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.toast_text);

        if (result == 1) {
            try {
                JSONObject jsonObject = new JSONObject(this.apiResponse.toString());
                if (!jsonObject.isNull("status")
                        && jsonObject.getString("status").equals("failed")) {
                    //case if failure
                    if (!jsonObject.isNull("message")) {

                        GlobalClass.showMessage(this.activityContext,
                                this.activityContext.getResources().getString(R.string.something_went_wrong));


                    }

                } else if (!jsonObject.isNull("status")
                        && jsonObject.getString("status").equals("success")) {
                    //case if success
                    if (!jsonObject.isNull("message")) {
                        // Success shows stored_success, and only when a message key is present.
                        GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.stored_success));
                    }
                }


            } catch (Exception e) {
                // A body that is not a JSON object is logged and no message is shown.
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

        // The bar is hidden for every result code after the message is chosen.
        this.dialogDB.setVisibility(View.GONE);
    }
}
