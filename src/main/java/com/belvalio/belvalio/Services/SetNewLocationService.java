/*
 * Adds a saved place for a user on the server as an AsyncTask. onPreExecute shows a progress bar,
 * doInBackground sends one GET request and buffers the reply, and onPostExecute turns the outcome
 * into a message and hides the bar again. The background and UI halves share only the integer
 * result code and the apiResponse buffer, which doInBackground fills before onPostExecute reads
 * it. Result codes are 0 offline, 1 reply read, 3 non-200 status, 4 bad URL and 5 I/O failure. The
 * execute parameters are never read; every request value comes from the constructor.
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
import java.net.URLEncoder;

import org.json.JSONObject;

public class SetNewLocationService extends AsyncTask<String, Void, Integer> {

    protected ProgressBar dialogDB;
    protected String address;
    protected String locName;
    protected String latitude;
    protected String longitude;
    protected String userID;

    private Activity activityContext;
    /**
     * Collects the reply body line by line with the line breaks dropped, which JSON parsing
     * tolerates.
     */
    protected StringBuilder apiResponse;


    /**
     * Each string argument goes through new String, so a null argument throws NullPointerException
     * here, before the task is ever executed.
     */
    public SetNewLocationService(Activity context, String addr, String locN, String lat, String lon, String theUserID) {
        this.activityContext = context;
        this.address = new String(addr);
        this.locName = new String(locN);
        this.latitude = new String(lat);
        this.longitude = new String(lon);
        this.userID = new String(theUserID);

        this.apiResponse = new StringBuilder();
    }

    protected void onPreExecute() {

        // The activity's current layout must contain progressBarNewLocation, otherwise
        // findViewById returns null and setVisibility throws. The same view is hidden again in
        // onCancelled and at the end of onPostExecute.
        dialogDB = (ProgressBar)activityContext.findViewById(R.id.progressBarNewLocation);
        dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Connectivity is checked first so that no request is attempted offline; that case returns
        // 0 and onPostExecute shows the no-internet message.
        if ( GlobalClass.isOnline(activityContext) ) {
            HttpURLConnection conn = null;
            try {
                /** GET REQUEST FOR ADDING A NEW LOCATION **/
                String newLocUrl = GlobalClass.getBaseUrl() + "add_new_place.php?user_id=" + userID +
                                     "&lat=" + latitude + "&lng=" + longitude +
                                     "&my_place_name=" + URLEncoder.encode(locName,"UTF-8") +
                                     "&my_place_address=" + URLEncoder.encode(address,"UTF-8") +
                                     "&token=" + GlobalClass.ServiceToken(activityContext);
                // Only name and address are URL-encoded in UTF-8, so "Home Café" is sent as
                // "Home+Caf%C3%A9"; user id, coordinates and token are appended exactly as given.
                URL url = new URL(newLocUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");

                // Only status 200 counts as success; any other status, such as 404 or 500, returns
                // 3 without reading the body.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Success
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(
                                            (conn.getInputStream())))) {
                        String output;
                        while ((output = br.readLine()) != null) {
                            apiResponse.append(output);
                        }
                    }
                    // Returning from inside the try still runs the finally block, so the
                    // connection is disconnected on every path that opened it.
                    return 1;
                } else {
                    // Something went wrong
                    return 3;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return 4;
            } catch (IOException e) {
                e.printStackTrace();
                return 5;
            } finally {
                if (conn != null) conn.disconnect();
            }
        } else {
            // No internet connection
            return 0;
        }
    }

    /**
     * When the task is cancelled, AsyncTask calls this instead of onPostExecute, so the progress
     * bar has to be hidden here as well.
     */
    protected void onCancelled() {
        dialogDB.setVisibility(View.GONE);
    }

    protected void onPostExecute(Integer result) {

        if ( result == 1 ) {
            // Service executed correctly. Response can be understood.
            try {
                // Status "failed" with err_code "3" means the place already exists and err_code
                // "1" a general failure, while "success" confirms the add. Each message appears
                // only when the reply has a non-null "message" field, yet the text shown comes
                // from string resources, not from the reply.
                JSONObject jsonObject = new JSONObject(apiResponse.toString());
                if(!jsonObject.isNull("status") && jsonObject.getString("status").equals("failed")
                        && jsonObject.getString("err_code").equals("3")) {
                    if (!jsonObject.isNull("message")) {
                        // Place wasn't added correctly. Already existed
                        GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.place_exists));
                    }
                } else if(!jsonObject.isNull("status") && jsonObject.getString("status").equals("failed")
                                    && jsonObject.getString("err_code").equals("1")) {
                    if (!jsonObject.isNull("message")) {
                        // Place wasn't added correctly.
                        GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.something_went_wrong));
                    }
                }  else if (!jsonObject.isNull("status") &&
                                                jsonObject.getString("status").equals("success")) {
                    if(!jsonObject.isNull("message")) {
                        // Place was added correctly
                        GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.place_added));
                    }
                }
                // Changes occurred on my_locations array. Need to make members be reloaded.
                GlobalClass.myLocationsArrayChanged(true);
            } catch (Exception e) {
                // A reply that is not JSON, or a failed status without err_code, throws
                // JSONException; it is only printed, so no message appears and the locations flag
                // stays unset.
                e.printStackTrace();
            }
        } else if(result == 0) {
            // No internet connection
            GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.no_internet));
        } else if(result == 3) {
            // Connection to server not possible (Server Error)
            GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.network_error) +
                    activityContext.getResources().getString(R.string.network_error_sol));
        } else if(result == 4) {
            // MalformedURLException
            GlobalClass.showMessage(activityContext, "MalformedURLException");
        } else if(result == 5) {
            // IOException
            GlobalClass.showMessage(activityContext, "IOException");
        }
        // Reached after every result code, so the bar is hidden even for a code none of the
        // branches above handles.
        dialogDB.setVisibility(View.GONE);
    }
}
