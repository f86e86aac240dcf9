/*
 * Uploads the user's contacts and keeps the ones the server reports as not yet registered, for the
 * invite list. doInBackground posts the user ID, token and contacts string as a form to
 * sync_contacts.php and stores the reply; onPostExecute parses it as a JSON array, adds the kept
 * entries through GlobalClass, then notifies delegate. The status codes match the sign-up task: 0
 * offline, 1 reply read, 3 non-200, 4 bad URL, 5 I/O failure. The progress bar found in
 * onPreExecute is hidden when the task finishes or is cancelled.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncContactsService extends AsyncTask<String, Void, Integer> {

    /**
     * Receives inviteContactsDownloaded after a successful parse; it must be assigned before
     * execute, otherwise that call throws and the caught exception shows the generic error message
     * instead.
     */
    public AsyncContactResponse delegate = null;

    public static final String USER_STORED = "User_stored";

    private Activity activityContext;

    protected StringBuilder apiResponse;

    protected String allContacts;

    protected ProgressBar dialogDB;

    /**
     * contacts is copied with new String(...), so it must not be null; its text is sent unchanged
     * as the cn field.
     */
    public SyncContactsService(Activity context, String contacts) {
        activityContext = context;
        allContacts = new String(contacts);
        apiResponse = new StringBuilder();
    }

    /**
     * before starting background thread Show Progress Bar Dialog
     */
    @Override
    protected void onPreExecute() {
        // The activity's layout must contain loadingPanel; this is the reference hidden later.
        dialogDB = (ProgressBar) activityContext.findViewById(R.id.loadingPanel);
        dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... args) {

        HttpURLConnection calServices = null;

        if (GlobalClass.isOnline(activityContext)) {

            try {
                String syncContactsUrl = GlobalClass.getBaseUrl() + "sync_contacts.php";

                URL url = new URL(syncContactsUrl);
                calServices = (HttpURLConnection) url.openConnection();
                calServices.setRequestMethod("POST");
                calServices.setDoOutput(true);

                // Uri.Builder percent-encodes each value and getEncodedQuery joins them with '&',
                // so a cn value of 'a b&c' is sent as cn=a%20b%26c.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("userid", GlobalClass.getUserID(activityContext))
                        .appendQueryParameter("token", GlobalClass.ServiceToken(activityContext))
                        .appendQueryParameter("cn", allContacts);

                String query = builder.build().getEncodedQuery();

                OutputStream os = calServices.getOutputStream();
                // The writer is flushed and closed before the raw stream, so every buffered UTF-8
                // byte reaches the connection.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                // getResponseCode sends the request; only 200 counts as success, any other status
                // returns 3, and an I/O failure returns 5.
                if (calServices.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    try (BufferedReader br = new BufferedReader(new InputStreamReader((calServices.getInputStream())))) {

                        String output;
                        while ((output = br.readLine()) != null) {
                            apiResponse.append(output);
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
                // Disconnects on every path, including the returns inside the try.
                if (calServices != null) calServices.disconnect();
            }

        }  else {
            return 0;
        }

    }

    /**
     * Cancelling background thread
     */
    @Override
    protected void onCancelled() {
        dialogDB.setVisibility(View.GONE);
    }

    /**
     * After completing background task Dismiss the progress dialog **
     */
    @Override
    protected void onPostExecute(Integer result) {

        JSONArray jsonArr = null;

        if (result == 1) {

            try {

                // The reply must be a JSON array of objects; any other shape throws here or at the
                // cast below and is reported as the generic error, without notifying delegate.
                jsonArr = new JSONArray(apiResponse.toString());

                // Called once before the loop, ahead of every addToMyInviteArray call.
                GlobalClass.createMyInviteContactsArray();

                for(int i = 0; i < jsonArr.length(); i++) {
                    JSONObject contact = (JSONObject) jsonArr.get(i);

                    Map<String,String> contactMap = new HashMap<String,String>();

                    String isUser = new String();

                    // isNull is true both for a missing key and for JSON null, so either way the
                    // contact is skipped below; is_user '0' is kept, '1' or absent is skipped, and
                    // any value other than '1' is kept.
                    if((contact.isNull("is_user"))) {
                        isUser = null;
                    } else {
                        isUser = contact.getString("is_user");
                    }

                    // Only contacts that are not yet users are offered for invitation
                    if((isUser == null) || (isUser.equals("1"))) {
                        continue;
                    } else {
                        // Each of the nine fields is copied the same way: JSON null or a missing
                        // key becomes a null map value, and getString turns numbers into text, so
                        // a user_id of 42 is stored as '42'.
                        if((contact.isNull("user_id"))) {
                            contactMap.put("user_id", null);
                        } else {
                            contactMap.put("user_id", contact.getString("user_id"));
                        }

                        if((contact.isNull("mobile_num"))) {
                            contactMap.put("mobile_num", null);
                        } else {
                            contactMap.put("mobile_num", contact.getString("mobile_num"));
                        }

                        // For kept contacts is_user is never null and never '1', so the else
                        // branch is always the one taken here.
                        if((contact.isNull("is_user"))) {
                            contactMap.put("is_user", null);
                        } else {
                            contactMap.put("is_user", contact.getString("is_user"));
                        }

                        if((contact.isNull("f_name"))) {
                            contactMap.put("f_name", null);
                        } else {
                            contactMap.put("f_name", contact.getString("f_name"));
                        }

                        if((contact.isNull("l_name"))) {
                            contactMap.put("l_name", null);
                        } else {
                            contactMap.put("l_name", contact.getString("l_name"));
                        }

                        if((contact.isNull("usr_gender"))) {
                            contactMap.put("usr_gender", null);
                        } else {
                            contactMap.put("usr_gender", contact.getString("usr_gender"));
                        }

                        if((contact.isNull("avatar"))) {
                            contactMap.put("avatar", null);
                        } else {
                            contactMap.put("avatar", contact.getString("avatar"));
                        }

                        if((contact.isNull("email"))) {
                            contactMap.put("email", null);
                        } else {
                            contactMap.put("email", contact.getString("email"));
                        }

                        if((contact.isNull("avatar_checksum"))) {
                            contactMap.put("avatar_checksum", null);
                        } else {
                            contactMap.put("avatar_checksum", contact.getString("avatar_checksum"));
                        }
                        GlobalClass.addToMyInviteArray(contactMap);
                    }
                }
                // Runs only after every array element has been processed without an exception.
                delegate.inviteContactsDownloaded();
            }catch (Exception e) {
                e.printStackTrace();
                GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.something_went_wrong));
            }

        } else if(result == 0) {
            GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.no_internet));
        } else if(result == 3) {
            GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.network_error)+activityContext.getResources().getString(R.string.network_error_sol));
        } else if (result == 4) {
            GlobalClass.showMessage(activityContext, "MalformedURLException");
        } else if (result == 5) {
            GlobalClass.showMessage(activityContext, "IOException");
        }

        // Hides the progress bar for every result code.
        dialogDB.setVisibility(View.GONE);
    }
}
