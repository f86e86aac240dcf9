/*
 * Fetches one appointment's message thread from the server on a worker thread and rebuilds the
 * shared chat list in GlobalClass from it. onPreExecute shows the chat progress bar.
 * doInBackground picks the group or single-appointment endpoint from the case string, reads the
 * whole body into apiResponse and returns a status code. onPostExecute, on the UI thread, either
 * turns the JSON array into one string map per message and calls the delegate, or shows the
 * message for that code. The bar is hidden at the end of onPostExecute, or in onCancelled.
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

public class GetMessagesAppointmentService extends AsyncTask<String, Void, Integer> {
    private Activity activityContext = null;
    /**
     * Filled on the worker thread and read only in onPostExecute, which runs after doInBackground
     * returns. Lines are joined without their line breaks because readLine strips them.
     */
    protected StringBuilder apiResponse;
    protected String userID;
    protected String appointId;
    protected String appointType;
    protected ProgressBar dialogDB;

    /**
     * The callback takes no arguments, so the listener reads the rebuilt list from GlobalClass.
     */
    public AsyncMessageChatResponse delegate = null;

    /**
     * A getCase of exactly "2" selects the group thread; any other value selects the appointment
     * thread. Each argument is passed to new String, so a null argument throws
     * NullPointerException here, before the task can be executed.
     */
    public GetMessagesAppointmentService(Activity context, String getCase, String theUserID, String theAppointId) {
        this.activityContext=context;
        this.userID = new String(theUserID);
        this.appointId = new String(theAppointId);
        this.appointType = new String(getCase);
        apiResponse = new StringBuilder();
    }



    @Override
    protected void onPreExecute() {
        // The bar is looked up in the activity given to the constructor, so that activity's layout
        // must contain progressBarMessagesChat, or setVisibility fails on a null view.
        dialogDB = (ProgressBar) activityContext.findViewById(R.id.progressBarMessagesChat);
        dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The connectivity check runs before any URL is built; when it fails, result 0 leads to
        // the no-internet message.
        if (GlobalClass.isOnline(activityContext)) {
            String messagesUrl;
            // Example: getCase "2", user "7", appointment "12" gives base +
            // "group_msg_thread.php?user_id=7&appoint_id=12&token=" + token; any other case gives
            // the same query on appoint_msg_thread.php.
            if (appointType.equals("2")) {
                messagesUrl = GlobalClass.getBaseUrl() + "group_msg_thread.php?user_id=" + userID + "&appoint_id=" + appointId + "&token=" + GlobalClass.ServiceToken(activityContext);
            }
            else
            {
                messagesUrl = GlobalClass.getBaseUrl() + "appoint_msg_thread.php?user_id=" + userID + "&appoint_id=" + appointId + "&token=" + GlobalClass.ServiceToken(activityContext);
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(messagesUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");

                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // returns 3 without reading the body.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // try-with-resources closes the reader before the finally block disconnects.
                    try (BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())))) {
                        String output;
                        while ((output = br.readLine()) != null) {
                            apiResponse.append(output);
                        }
                    }
                    // Status codes: 1 body read, 0 offline, 3 non-200 reply, 4 bad URL, 5 I/O
                    // failure. onPostExecute has one branch for each.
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
                // The return value is computed before finally runs, so every path that opened a
                // connection releases it.
                if (conn != null) conn.disconnect();
            }
        } else {
            return 0; //NO INTERNET
        }
    }

    @Override
    protected void onCancelled() {
        // onCancelled runs instead of onPostExecute after a cancel, so there is no list rebuild,
        // delegate call or message, only the bar is hidden.
        dialogDB.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(Integer result) {

        // result is unboxed here for each comparison.
        if (result == 1)
        {
            try {
                    // Parsing comes before createMessageChatArray, so a body that is not a JSON
                    // array throws first, and the previous chat list stays untouched, the
                    // delegate is not called and a message is shown.
                    JSONArray jsonArr = new JSONArray(apiResponse.toString());
                    GlobalClass.createMessageChatArray();
                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        // A non-object element throws ClassCastException, and the catch below
                        // stops the loop with the list only partly rebuilt, no delegate call and
                        // a message.
                        JSONObject appoint = (JSONObject) jsonArr.get(i);
                        // Each message becomes a map with the same six keys. A missing key or a
                        // JSON null becomes "", and any other value is stored as its string form.
                        // Example: {"id":5,"msg_txt":null} gives id "5", msg_txt "" and "" for the
                        // other four keys.
                        Map<String, String> messageMap =  new HashMap<>();
                        if (appoint.isNull("appoint_parent_id")) {
                            messageMap.put("appoint_parent_id", "");
                        }
                        else
                        {
                            messageMap.put("appoint_parent_id", appoint.getString("appoint_parent_id"));
                        }
                        if (appoint.isNull("id")) {
                            messageMap.put("id", "");
                        }
                        else
                        {
                            messageMap.put("id", appoint.getString("id"));
                        }
                        if (appoint.isNull("msg_sent_at")) {
                            messageMap.put("msg_sent_at", "");
                        }
                        else
                        {
                            messageMap.put("msg_sent_at", appoint.getString("msg_sent_at"));
                        }
                        if (appoint.isNull("user_name")) {
                            messageMap.put("user_name", "");
                        }
                        else
                        {
                            messageMap.put("user_name", appoint.getString("user_name"));
                        }
                        if (appoint.isNull("msg_txt")) {
                            messageMap.put("msg_txt", "");
                        }
                        else
                        {
                            messageMap.put("msg_txt", appoint.getString("msg_txt"));
                        }
                        if (appoint.isNull("msg_from_id")) {
                            messageMap.put("msg_from_id", "");
                        }
                        else
                        {
                            messageMap.put("msg_from_id", appoint.getString("msg_from_id"));
                        }
                        // Entries are appended in the order the server sent them.
                        GlobalClass.addToMessageChatArray(messageMap);
                    }

                    // delegate must be assigned before execute. A null delegate throws here after
                    // the list is filled, and the catch below shows a message.
                    delegate.messageChatDownloaded( );

                }catch (Exception e) {
                e.printStackTrace();
                // The catch does not return, so the progress bar is still hidden below after this
                // message.
                GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.something_went_wrong));
            }
        }
            else if (result == 0)
        {
            GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.no_internet));
        }
        else if (result == 3) {
            // The two strings are joined with no separator added between them.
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
