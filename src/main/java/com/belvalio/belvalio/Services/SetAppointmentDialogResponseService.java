/*
 * Sends one appointment action picked in a dialog to the server as a GET request, then sends the
 * user back to MainActivity. The constructor copies the request type, the dialog case, the
 * appointment ID, the user ID and the sender ID. onPreExecute shows a blocking progress dialog on
 * the UI thread. doInBackground picks an endpoint from the type and case, reads the body into
 * apiResponse and returns a status code. onPostExecute turns that code and the JSON status into a
 * message, then starts MainActivity, finishes the caller and dismisses the dialog. apiResponse is
 * filled on the worker thread and read only after doInBackground has returned.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.MainActivity;
import com.belvalio.belvalio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * doInBackground and onPostExecute share these result codes: 0 offline, 1 HTTP 200 with the body
 * read, 3 any other HTTP status, 4 MalformedURLException, 5 IOException.
 */
public class SetAppointmentDialogResponseService extends AsyncTask<String, Void, Integer> {

    protected ProgressDialog dialogDB;
    /**
     * Starts empty in the constructor and collects the response body. It is parsed as JSON only
     * when the result code is 1.
     */
    protected StringBuilder apiResponse;
    /**
     * The values matched are on_the_way, arrive_soon, cancel and cancel_participation; which of
     * them apply depends on appointmentRequestType.
     */
    protected String caseDialog;
    protected String appointID;
    protected String userID;
    private Activity activityContext;
    /**
     * Selects the endpoint family: "0" and "1" use appointment_options.php, "2" uses
     * group_short_msg.php or group_actions.php.
     */
    protected String appointmentRequestType;
    /**
     * Used only for type "2" short messages, where it is compared with userID to choose user_type.
     */
    protected String fromUser;

    /**
     * Every String argument must be non-null, because new String(null) throws NullPointerException
     * when the task is built.
     */
    public SetAppointmentDialogResponseService(Activity context, String csd, String appId, String theUserID, String appointRequestT, String fromU) {
        this.activityContext = context;
        this.caseDialog = new String(csd);
        this.appointID = new String(appId);
        this.userID = new String(theUserID);
        this.apiResponse = new StringBuilder();
        this.appointmentRequestType = new String(appointRequestT);
        this.fromUser=new String(fromU);
    }

    @Override
    protected void onPreExecute() {
        this.dialogDB = new ProgressDialog(this.activityContext);
        // Indeterminate and not cancelable by the user; it stays up until onPostExecute or
        // onCancelled dismisses it.
        this.dialogDB = ProgressDialog.show(this.activityContext, activityContext.getResources().getText(R.string.wait_please),
                activityContext.getResources().getText(R.string.wait_load_appointments), true);
    }

    @Override
    protected Integer doInBackground(String... urls) {

        // Connectivity is checked before any URL or token is built, so an offline device returns 0
        // and touches no network.
        if (GlobalClass.isOnline(this.activityContext)) {
            HttpURLConnection conn = null;
            try {
                // Stays empty if no branch below matches. Then new URL("") throws
                // MalformedURLException and the task returns 4.
                String appointsUrl = new String();
                // For type "0", both short messages use sel_action=7 and differ only in shortmsg.
                // For example, arrive_soon gives sel_action=7&shortmsg=2, while cancel uses
                // sel_action=5 with no shortmsg.
                if (this.appointmentRequestType.equals("0")) {
                    if (this.caseDialog.equals("on_the_way")) {
                        appointsUrl = GlobalClass.getBaseUrl() + "appointment_options.php?a_id=" + this.appointID + "&sel_action=7&user_id=" + this.userID + "&shortmsg=1&token="
                                + GlobalClass.ServiceToken(this.activityContext);
                    } else if (this.caseDialog.equals("arrive_soon")) {
                        appointsUrl = GlobalClass.getBaseUrl() + "appointment_options.php?a_id=" + this.appointID + "&sel_action=7&user_id=" + this.userID + "&shortmsg=2&token="
                                + GlobalClass.ServiceToken(this.activityContext);
                    } else if (this.caseDialog.equals("cancel")) {
                        appointsUrl = GlobalClass.getBaseUrl() + "appointment_options.php?a_id=" + this.appointID + "&sel_action=5&user_id=" + this.userID + "&token="
                                + GlobalClass.ServiceToken(this.activityContext);
                    }
                }
                else if (this.appointmentRequestType.equals("1")) {

                        // Type "1" handles only cancel, sent as sel_action=1; any other case
                        // leaves the URL empty.
                        if (this.caseDialog.equals("cancel")) {
                        appointsUrl = GlobalClass.getBaseUrl() + "appointment_options.php?a_id=" + this.appointID+"&sel_action=1&user_id=" + this.userID+
                                "&token=" +GlobalClass.ServiceToken(this.activityContext);
                    }
                }
                else if(this.appointmentRequestType.equals("2"))
                {
                    if (this.caseDialog.equals("on_the_way")) {

                        // Example: fromUser "12" and userID "12" give short_msg_id=1&user_type=1,
                        // while any other fromUser gives user_type=2.
                        if(this.fromUser.equals(this.userID))
                        {
                            appointsUrl =  GlobalClass.getBaseUrl() + "group_short_msg.php?appoint_id=" + this.appointID+"&short_msg_id=1&user_id=" + this.userID+
                                    "&user_type=1&token=" +GlobalClass.ServiceToken(this.activityContext);
                        }
                        else
                        {
                            appointsUrl =  GlobalClass.getBaseUrl() + "group_short_msg.php?appoint_id=" + this.appointID+"&short_msg_id=1&user_id=" + this.userID+
                                "&user_type=2&token=" +GlobalClass.ServiceToken(this.activityContext);
                        }
                    }
                   else if (this.caseDialog.equals("arrive_soon")) {

                        if(this.fromUser.equals(this.userID))
                        {
                            appointsUrl =  GlobalClass.getBaseUrl() + "group_short_msg.php?appoint_id=" + this.appointID+"&short_msg_id=2&user_id=" + this.userID+
                                    "&user_type=1&token=" +GlobalClass.ServiceToken(this.activityContext);
                        }
                        else
                        {
                            appointsUrl =  GlobalClass.getBaseUrl() + "group_short_msg.php?appoint_id=" + this.appointID+"&short_msg_id=2&user_id=" + this.userID+
                                    "&user_type=2&token=" +GlobalClass.ServiceToken(this.activityContext);
                        }
                    }
                   else if(this.caseDialog.equals("cancel_participation"))
                    {
                        // Cancelling participation is action_id=3 and the group cancel below is
                        // action_id=4. Neither checks fromUser.
                        appointsUrl =GlobalClass.getBaseUrl()+"group_actions.php?appoint_id="+this.appointID+"&action_id=3&user_id="+this.userID+
                                "&token="+GlobalClass.ServiceToken(this.activityContext);
                    }
                   else if(this.caseDialog.equals("cancel"))
                    {
                        appointsUrl =GlobalClass.getBaseUrl()+"group_actions.php?appoint_id="+this.appointID+"&action_id=4&user_id="+this.userID+
                                "&token="+GlobalClass.ServiceToken(this.activityContext);
                    }
                }
                URL url = new URL(appointsUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");

                // Only status 200 counts as success. Any other status, including a redirect,
                // returns 3 without reading the body.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    try (BufferedReader br = new BufferedReader(new InputStreamReader(
                            (conn.getInputStream())))) {
                        String output;
                        while ((output = br.readLine()) != null) {
                            // readLine drops line terminators, so the lines are joined with no
                            // separator before parsing.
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
                // Runs on every exit from the try, including each return, so the connection is
                // released whatever code is returned.
                if (conn != null) conn.disconnect();
            }
        } else {
            return 0;
        }
    }
    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the dialog is closed
        // here and no navigation happens.
        this.dialogDB.dismiss();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 1) {
            try {
                JSONObject jsonObject = new JSONObject(this.apiResponse.toString());
                // The text shown is a fixed resource string, and the server's message is only
                // checked for presence. A failed status without a message shows nothing.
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
                // A body that is not a valid JSON object is only logged, and control falls through
                // to the navigation below.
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

        //call Main Activity after Success or Failure --> go back to the First Activity
        Intent firstActivity=new Intent(this.activityContext,MainActivity.class);
        // Reached for every result code, so offline and error results also leave the current
        // activity.
        this.activityContext.startActivity(firstActivity);
        this.activityContext.finish();

        this.dialogDB.dismiss();
    }
}
