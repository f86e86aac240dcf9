/*
 * Fetches the current user's notification and message counts in the background, stores both in
 * GlobalClass and passes them to the delegate. doInBackground reads the body into apiResponse and
 * returns a result code. onPostExecute acts only on code 1 together with a status of "success".
 * Every other outcome is dropped without any message. Unlike the other services it shows no
 * progress bar, so it does not depend on any particular layout.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.os.AsyncTask;

import com.belvalio.belvalio.GlobalClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class GetBadgeCounters extends AsyncTask<String, Void, Integer> {

    /**
     * Receives both counts as strings after they are stored; it stays null unless the caller
     * assigns it.
     */
    public AsyncResponse delegate=null;

    private Activity activityContext;
    protected StringBuilder apiResponse;

    public GetBadgeCounters(Activity context) {
        this.activityContext=context;
        this.apiResponse = new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Same codes as the other services: 0 offline, 1 body read, 3 non-200, 4 malformed URL, 5
        // I/O failure.
        Integer resultCode;
        if ( GlobalClass.isOnline(this.activityContext) ) {
            // The user id is taken from GlobalClass.getUserID rather than from a constructor
            // argument.
            String bubbleUrl = GlobalClass.getBaseUrl() + "notifications_count.php?user_id=" + GlobalClass.getUserID(this.activityContext) + "&token=" + GlobalClass.ServiceToken(this.activityContext);
            HttpURLConnection conn = null;
            try {
                URL url=new URL(bubbleUrl);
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
    protected void onCancelled() {}

    @Override
    protected void onPostExecute(final Integer result) {
        if (result==1) {
            try {
                JSONObject jsonObject = new JSONObject(this.apiResponse.toString());;
                // A missing or null status, or any value other than "success", skips the update
                // entirely; a missing count key throws JSONException, which is caught below, so
                // the delegate is then not called.
                if((jsonObject.isNull("status") == false) && (jsonObject.getString("status").equals( "success" ) )) {
                    GlobalClass.setNotificationsBadgeCounter(  jsonObject.getString("notifications_count") );
                    GlobalClass.setMessagesBadgeCounter( jsonObject.getString("messages_count") );
                    this.delegate.bubbleDownloaded(jsonObject.getString("notifications_count"),jsonObject.getString("messages_count"));
                }

            } catch (Exception e) { e.printStackTrace(); }
        }
    }

}
