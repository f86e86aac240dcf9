/*
 * Loads the user's contacts from the server in the background and stores them in GlobalClass as
 * one map per contact. onPreExecute shows the contacts progress bar, and doInBackground reads the
 * response into apiResponse and returns a result code. On the UI thread, onPostExecute opens an
 * informational dialog for the NO_CONTACTS reply. A successful reply rebuilds the shared contact
 * list and calls contactsDownloaded on the delegate, while failure codes show a message. The
 * progress bar is hidden at the end in each case.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetContactsService extends AsyncTask<String, Void, Integer> {

    /**
     * Must be assigned before execute; it is called after any successful parse, including the
     * empty NO_CONTACTS case.
     */
    public AsyncContactResponse delegate=null;

    private Activity activityContext;
    protected String userID;
    protected StringBuilder apiResponse;
    protected ProgressBar dialogDB;
    AlertDialog.Builder builder;

    public GetContactsService(Activity context, String theUserID) {
        this.activityContext=context;
        this.userID = new String(theUserID);
        this.apiResponse=new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        // Requires progressBarMyContact in the activity's current layout; onCancelled and
        // onPostExecute use the reference stored here.
        this.dialogDB = (ProgressBar) this.activityContext.findViewById(R.id.progressBarMyContact);
        this.dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Codes: 0 offline, 1 body read, 3 non-200, 4 malformed URL, 5 I/O failure.
        Integer resultCode;
        if ( GlobalClass.isOnline(this.activityContext) ) {
            String appointsUrl = GlobalClass.getBaseUrl() + "get_user_contacts.php?user_id=" + this.userID + "&token=" + GlobalClass.ServiceToken(this.activityContext) + "&token=" + GlobalClass.ServiceToken(this.activityContext);
            HttpURLConnection conn = null;
            try {
                URL url=new URL(appointsUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    resultCode=3;
                } else {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String output;
                        while ((output = br.readLine()) != null) { this.apiResponse.append(output); }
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
        // This is an exact match on the whole body, so any change in spacing, key order or
        // err_code sends the reply to array parsing instead. It is checked before result; on
        // failure codes apiResponse is empty, so it is false.
        boolean noContacts = this.apiResponse.toString().equals("{\"status\":\"NO_CONTACTS\",\"err_code\":\"1\"}");
        if (noContacts) {
            // The activity is wrapped in the AppCompat light dialog theme to style the dialog, and
            // the message is a multi-line padded TextView, so long text wraps.
            final ContextThemeWrapper cw = new ContextThemeWrapper(this.activityContext, R.style.Base_Theme_AppCompat_Light_Dialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(cw);

            final TextView mylong_msg = new TextView(this.activityContext);
            mylong_msg.setText(R.string.no_contacts_msg);
            mylong_msg.setGravity(Gravity.CENTER_VERTICAL);
            mylong_msg.setTextColor(Color.parseColor("#2c3e50"));
            mylong_msg.setTextSize(18);
            mylong_msg.setSingleLine(false);
            mylong_msg.setPadding(20,30,20,30);

            // The listener is empty because the negative button dismisses the dialog by itself.
            builder.setNegativeButton(R.string.close_dialog_str, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) { }
            });
            builder.setView(mylong_msg);
            // show() does not block, so the list handling below runs at once while the dialog is
            // open.
            builder.show();
        }
        // When the body is the NO_CONTACTS object, result is still 1. It is read as an empty
        // array, so the contacts list is emptied and the delegate is called.
        if (result==1) {
            try {
                // Any other body that is not an array throws here, before createMyContactsArray,
                // so the earlier list is kept and the delegate is not called.
                JSONArray jsonArr=new JSONArray(noContacts ? "[]" : this.apiResponse.toString());
                GlobalClass.createMyContactsArray();
                for (int i=0; i < jsonArr.length(); i++) {
                    JSONObject appoint=(JSONObject)jsonArr.get(i);
                    // Each map always gets the same six keys; a JSON null or a missing key is
                    // stored as a Java null value.
                    Map< String, String > appointmentMap=new HashMap< String, String >();
                    if( appoint.isNull("user_id") ) { appointmentMap.put("user_id", null); } else { appointmentMap.put("user_id", appoint.getString("user_id")); }
                    if( appoint.isNull("f_name") ) { appointmentMap.put("f_name", null); } else { appointmentMap.put("f_name", appoint.getString("f_name")); }
                    if( appoint.isNull("l_name") ) { appointmentMap.put("l_name", null); } else { appointmentMap.put("l_name", appoint.getString("l_name")); }
                    if( appoint.isNull("avatar") ) { appointmentMap.put("avatar", null); } else { appointmentMap.put("avatar", appoint.getString("avatar")); }
                    if( appoint.isNull("usr_gender") ) { appointmentMap.put("usr_gender", null); } else { appointmentMap.put("usr_gender", appoint.getString("usr_gender")); }
                    if( appoint.isNull("email") ) { appointmentMap.put("email", null); } else { appointmentMap.put("email", appoint.getString("email")); }

                    GlobalClass.addToMyContactArray(appointmentMap);
                }
                this.delegate.contactsDownloaded();
            } catch (Exception e) { e.printStackTrace(); }
        } else if (result==0) {
            GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.no_internet));
        } else if (result==3) {
            GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.network_error) + this.activityContext.getResources().getString(R.string.network_error_sol));
        } else if (result==4) {
            GlobalClass.showMessage(this.activityContext, "MalformedURLException");
        } else if (result==5) {
            GlobalClass.showMessage(this.activityContext, "IOException");
        }
        // Reached after every branch, including the NO_CONTACTS dialog and a swallowed parse
        // failure.
        this.dialogDB.setVisibility(View.GONE);
    }

}
