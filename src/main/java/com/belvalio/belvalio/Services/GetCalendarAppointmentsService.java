/*
 * Downloads the dates of a user's appointments in the background and fills the calendar list held
 * by GlobalClass. onPreExecute shows the calendar screen's progress bar. doInBackground reads the
 * full response into apiResponse and returns a result code. onPostExecute then parses it on the UI
 * thread, or shows a message for a failure, and hides the bar. The list keeps only each entry's
 * scheduled_for value, in response order, and calendarDownloaded is called on the delegate once
 * the list is complete.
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

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class GetCalendarAppointmentsService extends AsyncTask<String, Void, Integer> {

    /**
     * Must be assigned before execute; it is called only after a successful parse.
     */
    public AsyncCalendarResponse delegate=null;

    private Activity activityContext;
    protected String userID;
    protected StringBuilder apiResponse;
    protected ProgressBar dialogDB;

    public GetCalendarAppointmentsService(Activity context, String theUserID) {
        this.activityContext=context;
        // A null theUserID makes this constructor throw NullPointerException.
        this.userID = new String(theUserID);
        this.apiResponse=new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        // Requires progressBarCalendar in the activity's current layout; onCancelled and
        // onPostExecute use the reference stored here.
        this.dialogDB = (ProgressBar) this.activityContext.findViewById(R.id.progressBarCalendar);
        this.dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Codes: 0 offline, 1 body read, 3 non-200, 4 malformed URL, 5 I/O failure.
        Integer resultCode;
        if ( GlobalClass.isOnline(this.activityContext) ) {
            // No paging parameters are sent, unlike the appointment history request, so the whole
            // set comes back in one body.
            String appointsUrl = GlobalClass.getBaseUrl() + "get_appoints_calendar.php?user_id=" + this.userID + "&token=" + GlobalClass.ServiceToken(this.activityContext);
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
        if (result==1) {
            try {
                // A body that is not a JSON array throws before createCalendarArray, so the
                // previous list survives; the exception is printed and the delegate is not called.
                JSONArray jsonArr=new JSONArray(this.apiResponse.toString());
                GlobalClass.createCalendarArray();
                for (int i=0; i < jsonArr.length(); i++) {
                    JSONObject appoint=(JSONObject)jsonArr.get(i);
                    // One string per appointment; a null or missing scheduled_for is added as null
                    // so positions still match the array, e.g. three entries with the second one
                    // null give [a, null, c].
                    String calendarMap=new String();
                    if( appoint.isNull("scheduled_for") ) { calendarMap=null; } else { calendarMap=new String(appoint.getString("scheduled_for")); };
                    GlobalClass.addToCalendarArray(calendarMap);
                }
                this.delegate.calendarDownloaded();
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
        // Reached after every result code, including a swallowed parse failure, so the bar is
        // hidden once the task completes.
        this.dialogDB.setVisibility(View.GONE);
    }

}
