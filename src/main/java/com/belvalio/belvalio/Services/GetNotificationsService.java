/*
 * Downloads a user's notifications on a worker thread and rebuilds the shared notification list in
 * GlobalClass from them. onPreExecute shows the alerts progress bar. doInBackground builds the
 * user_notifications request, reads the whole body and returns a status code. onPostExecute, on
 * the UI thread, either turns each JSON object into a flat string map and then calls the delegate,
 * or shows the message for that code. The bar is hidden in onPostExecute or onCancelled.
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

public class GetNotificationsService extends AsyncTask<String, Void, Integer> {
    private Activity activityContext = null;
    /**
     * Filled by doInBackground and parsed in onPostExecute; body lines are joined without line
     * breaks.
     */
    protected StringBuilder apiResponse;
    protected String userID;
    protected ProgressBar dialogDB;
    /**
     * Takes no arguments; the listener reads the rebuilt list from GlobalClass.
     */
    public AsyncNotificationsResponse delegate = null;

    /**
     * theUserID goes through new String, so null throws NullPointerException here, before execute.
     */
    public GetNotificationsService(Activity context, String theUserID) {
        this.activityContext=context;
        this.userID = new String(theUserID);
        apiResponse = new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        // The activity's layout must contain progressBarMyAlerts, or the next line fails on a null
        // view.
        dialogDB = (ProgressBar) activityContext.findViewById(R.id.progressBarMyAlerts);
        dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (GlobalClass.isOnline(activityContext)) {
            // Example: user "7" gives base + "user_notifications.php?user_id=7&token=" + token.
            String appointsUrl = GlobalClass.getBaseUrl() + "user_notifications.php?user_id="+ userID+"&token="+GlobalClass.ServiceToken(activityContext);
            HttpURLConnection conn = null;
            try {
                URL url = new URL(appointsUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");

                // Only status 200 reads the body. Any other status returns 3 and no body is read.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())))) {
                        String output;
                        while ((output = br.readLine()) != null) {
                            apiResponse.append(output);
                        }
                    }
                    // Status codes: 1 body read, 0 offline, 3 non-200 reply, 4 bad URL, 5 I/O
                    // failure. Each has its own branch in onPostExecute.
                    return 1;
                } else {
                    return 3; //SERVER ERROR
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return 4;   //MALFORMED ERROR

            } catch (IOException e) {
                e.printStackTrace();
                return 5;   //IO ERROR

            } finally {
                // Runs after the return value is computed, so every path that opened a connection
                // disconnects.
                if (conn != null) conn.disconnect();
            }
        } else {
            return 0; //NO INTERNET
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips onPostExecute, so only the bar is hidden; the list and delegate
        // are left alone.
        dialogDB.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(Integer result) {

        if (result == 1)
        {
            try {
                // A body that is not a JSON array throws here, before the list is recreated, so
                // the previous list stays as it was.
                JSONArray jsonArr = new JSONArray(apiResponse.toString());
                // From here on, a failure leaves the list partly rebuilt and skips the delegate
                // call; the catch below shows a message.
                GlobalClass.createMyNotificationsArray();
                for (int i = 0; i < jsonArr.length(); i++)
                {
                    // A non-object element throws ClassCastException and ends the loop through the
                    // catch below.
                    JSONObject appoint = (JSONObject) jsonArr.get(i);
                    // Each map holds 27 keys: 26 copied from the JSON object plus
                    // me_or_other_user. A missing key or a JSON null is stored as "", and any
                    // other value is stored as its string form. Example:
                    // {"toid":12,"cancel_by":null} gives toid "12", cancel_by "" and "" for every
                    // other copied key.
                    Map<String, String> notificationMap =  new HashMap<>();

                    if (appoint.isNull("request_type")) {
                        notificationMap.put("request_type", "");
                    }
                    else
                    {
                        notificationMap.put("request_type", appoint.getString("request_type"));
                    }
                    // Key names are case-sensitive and must match the server's spelling exactly,
                    // as in quick_Smsg_id or requestStatus; a key with different case reads as
                    // missing and is stored as "".
                    if (appoint.isNull("quick_Smsg_id")) {
                        notificationMap.put("quick_Smsg_id", "");
                    }
                    else
                    {
                        notificationMap.put("quick_Smsg_id", appoint.getString("quick_Smsg_id"));
                    }
                    if (appoint.isNull("qmsgRS")) {
                        notificationMap.put("qmsgRS", "");
                    }
                    else
                    {
                        notificationMap.put("qmsgRS", appoint.getString("qmsgRS"));
                    }
                    if (appoint.isNull("toid")) {
                        notificationMap.put("toid", "");
                    }
                    else
                    {
                        notificationMap.put("toid", appoint.getString("toid"));
                    }
                    if (appoint.isNull("invite_status")) {
                        notificationMap.put("invite_status", "");
                    }
                    else
                    {
                        notificationMap.put("invite_status", appoint.getString("invite_status"));
                    }
                    if (appoint.isNull("qmsg_reci_id")) {
                        notificationMap.put("qmsg_reci_id", "");
                    }
                    else
                    {
                        notificationMap.put("qmsg_reci_id", appoint.getString("qmsg_reci_id"));
                    }
                    if (appoint.isNull("qmsgSS")) {
                        notificationMap.put("qmsgSS", "");
                    }
                    else
                    {
                        notificationMap.put("qmsgSS", appoint.getString("qmsgSS"));
                    }
                    if (appoint.isNull("requestStatus")) {
                        notificationMap.put("requestStatus", "");
                    }
                    else
                    {
                        notificationMap.put("requestStatus", appoint.getString("requestStatus"));
                    }
                    if (appoint.isNull("adm_smsg_status")) {
                        notificationMap.put("adm_smsg_status", "");
                    }
                    else
                    {
                        notificationMap.put("adm_smsg_status", appoint.getString("adm_smsg_status"));
                    }
                    if (appoint.isNull("invitee_read_status")) {
                        notificationMap.put("invitee_read_status", "");
                    }
                    else
                    {
                        notificationMap.put("invitee_read_status", appoint.getString("invitee_read_status"));
                    }
                    if (appoint.isNull("usr_smsg_status")) {
                        notificationMap.put("usr_smsg_status", "");
                    }
                    else
                    {
                        notificationMap.put("usr_smsg_status", appoint.getString("usr_smsg_status"));
                    }
                    if (appoint.isNull("usr_short_msg")) {
                        notificationMap.put("usr_short_msg", "");
                    }
                    else
                    {
                        notificationMap.put("usr_short_msg", appoint.getString("usr_short_msg"));
                    }
                    if (appoint.isNull("modified_asked_by")) {
                        notificationMap.put("modified_asked_by", "");
                    }
                    else
                    {
                        notificationMap.put("modified_asked_by", appoint.getString("modified_asked_by"));
                    }
                    if (appoint.isNull("cancel_by")) {
                        notificationMap.put("cancel_by", "");
                    }
                    else
                    {
                        notificationMap.put("cancel_by", appoint.getString("cancel_by"));
                    }
                    if (appoint.isNull("admin_short_msg")) {
                        notificationMap.put("admin_short_msg", "");
                    }
                    else
                    {
                        notificationMap.put("admin_short_msg", appoint.getString("admin_short_msg"));
                    }
                    if (appoint.isNull("read_unread_recipient")) {
                        notificationMap.put("read_unread_recipient", "");
                    }
                    else
                    {
                        notificationMap.put("read_unread_recipient", appoint.getString("read_unread_recipient"));
                    }
                    if (appoint.isNull("read_unread_sender")) {
                        notificationMap.put("read_unread_sender", "");
                    }
                    else
                    {
                        notificationMap.put("read_unread_sender", appoint.getString("read_unread_sender"));
                    }
                    if (appoint.isNull("fromid")) {
                        notificationMap.put("fromid", "");
                    }
                    else
                    {
                        notificationMap.put("fromid", appoint.getString("fromid"));
                    }
                    if (appoint.isNull("scheduled_for")) {
                        notificationMap.put("scheduled_for", "");
                    }
                    else
                    {
                        notificationMap.put("scheduled_for", appoint.getString("scheduled_for"));
                    }
                    if (appoint.isNull("l_name")) {
                        notificationMap.put("l_name", "");
                    }
                    else
                    {
                        notificationMap.put("l_name", appoint.getString("l_name"));
                    }
                    if (appoint.isNull("f_name")) {
                        notificationMap.put("f_name", "");
                    }
                    else
                    {
                        notificationMap.put("f_name", appoint.getString("f_name"));
                    }
                    if (appoint.isNull("admin_read_status")) {
                        notificationMap.put("admin_read_status", "");
                    }
                    else
                    {
                        notificationMap.put("admin_read_status", appoint.getString("admin_read_status"));
                    }
                    if (appoint.isNull("participator_uid")) {
                        notificationMap.put("participator_uid", "");
                    }
                    else
                    {
                        notificationMap.put("participator_uid", appoint.getString("participator_uid"));
                    }
                    if (appoint.isNull("place_name")) {
                        notificationMap.put("place_name", "");
                    }
                    else
                    {
                        notificationMap.put("place_name", appoint.getString("place_name"));
                    }
                    if (appoint.isNull("respond_at")) {
                        notificationMap.put("respond_at", "");
                    }
                    else
                    {
                        notificationMap.put("respond_at", appoint.getString("respond_at"));
                    }
                    if (appoint.isNull("appointid")) {
                        notificationMap.put("appointid", "");
                    }
                    else
                    {
                        notificationMap.put("appointid", appoint.getString("appointid"));
                    }
                    // Every entry from this service gets "0" here; this value is never read from
                    // the JSON.
                    notificationMap.put("me_or_other_user", "0");
                    // Entries are appended in server order, after the list was recreated above.
                    GlobalClass.addToMyNotificationsArray(notificationMap);
                }

                // delegate must be assigned before execute. A null delegate throws here, the
                // catch below shows a message, and the filled list gets no callback.
                delegate.alertsDownloaded( );

            }catch (Exception e) {
                e.printStackTrace();
                // The catch does not return, so the bar is still hidden at the end of the method.
                GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.something_went_wrong));
            }
        }
        else if (result == 0)
        {
            GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.no_internet));
        }
        else if (result == 3) {
            // The two resource strings are joined with no separator between them.
            GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.network_error)+activityContext.getResources().getString(R.string.network_error_sol));
        }
        else if (result == 4) {
            // Codes 4 and 5 show the literal exception name rather than a string resource.
            GlobalClass.showMessage(activityContext, "MalformedURLException");
        }
        else if (result == 5) {
            GlobalClass.showMessage(activityContext, "IOException");
        }
        //HIDE PROGRESSBAR
        dialogDB.setVisibility(View.GONE);
    }
}
