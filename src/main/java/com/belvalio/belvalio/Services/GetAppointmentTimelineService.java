/*
 * Loads the appointments for one calendar date for a user, stores them through GlobalClass, then
 * notifies an AsyncCalendarDetailsResponse delegate. The progress bar found in onPreExecute stays
 * visible for the whole request and is hidden in onPostExecute or onCancelled. doInBackground
 * fills apiResponse and returns a code (0 offline, 1 HTTP 200, 3 other status, 4 malformed URL, 5
 * I/O error). onPostExecute maps that code either to parsing or to an error message.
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

public class GetAppointmentTimelineService extends AsyncTask<String, Void, Integer> {

    private Activity activityContext;
    /**
     * Called without a null check. If it is unset, the NullPointerException is caught and the
     * generic error is shown, even though the array was already stored.
     */
    public AsyncCalendarDetailsResponse delegate = null;
    protected ProgressBar dialogDB;
    protected String userID;
    protected String selectedDate;
    protected StringBuilder apiResponse;

    public GetAppointmentTimelineService(Activity context, String theUserID, String sd) {
        activityContext = context;
        userID = new String(theUserID);
        // Copied, so a null date fails at construction. It is placed in the query unencoded, so it
        // must be in the endpoint's expected format without reserved URL characters.
        selectedDate = new String(sd);
        apiResponse = new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        // The host activity's layout must contain this bar, or setVisibility throws.
        dialogDB = (ProgressBar) activityContext.findViewById(R.id.progressBarMyCalendarDetails);
        dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... params) {
        Integer resultCode;
        if (GlobalClass.isOnline(activityContext)) {
            // The token is fetched on the worker thread for each request, alongside the user id
            // and date.
            String appointsUrl = GlobalClass.getBaseUrl() + "get_appoints_timeline.php?user_id=" + userID + "&calendar_date=" + selectedDate + "&token=" + GlobalClass.ServiceToken(activityContext);
            HttpURLConnection conn = null;
            try {
                URL url = new URL(appointsUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");
                // Only status 200 reads the body; other statuses give code 3 and leave apiResponse
                // empty.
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
                // Runs on the success path and after either caught exception, so the connection is
                // released before the code is returned.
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
                // The body must be a JSON array; an object or an empty body throws here and shows
                // the generic error.
                JSONArray appointments = new JSONArray(apiResponse.toString());
                // The delegate is notified only after the array is stored. A parse error skips
                // both steps and shows a message.
                GlobalClass.createMyCalendarDetailsArray(appointments);
                delegate.calendarDetailsDownloaded();
            } catch (Exception e) {
                e.printStackTrace();
                GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.something_went_wrong));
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
        // Hidden after every result code, including parse failures, so the bar never stays
        // visible.
        dialogDB.setVisibility(View.GONE);
    }
}
