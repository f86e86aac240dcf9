/*
 * Saves a user's first-time language, country and time zone choices on the server, keeps the
 * values the server returns and goes back to MainActivity. onPreExecute shows a blocking progress
 * dialog. doInBackground sends one GET with the encoded values and collects the body.
 * onPostExecute checks the JSON message field. On OK it writes prefered_lang, timeZone and
 * usr_country to the session SharedPreferences and starts GetUserSettingsService in login mode. It
 * then starts MainActivity, finishes the caller and dismisses the dialog.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Result codes: 0 offline, 1 body read, 3 non-200 status, 4 malformed URL, 5 I/O error.
 */
public class SetFirstTimeOptionsService extends AsyncTask<String, Void, Integer> {

    protected ProgressDialog dialogDB;
    protected StringBuilder apiResponse;
    protected String userID;
    private Activity activityContext;
    /**
     * Appended to the URL in decimal form as user_lang.
     */
    protected int lang;
    protected String zone;
    protected String country;

    /**
     * theUserID, country and zone must be non-null; lang is a primitive and needs no copy.
     */
    public SetFirstTimeOptionsService(Activity context, String theUserID, int lang, String country, String zone) {
        this.activityContext = context;
        this.userID = new String(theUserID);
        this.zone = new String(zone);
        this.country = new String(country);
        this.lang = lang;
        this.apiResponse = new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        this.dialogDB = new ProgressDialog(this.activityContext);
        this.dialogDB = ProgressDialog.show(this.activityContext, activityContext.getResources().getText(R.string.wait_please),
                activityContext.getResources().getText(R.string.wait_load_appointments), true);
    }

    @Override
    protected Integer doInBackground(String... urls) {

        if (GlobalClass.isOnline(this.activityContext)) {
            HttpURLConnection conn = null;
            try {
                // Country and zone are URL-encoded as UTF-8, so Europe/Berlin is sent as
                // Europe%2FBerlin and New Zealand as New+Zealand. userID and lang are appended as
                // they are.
                String appointsUrl = GlobalClass.getBaseUrl() + "first_time_options.php?user_id=" + this.userID + "&user_lang=" + this.lang
                        + "&user_country=" + URLEncoder.encode(this.country, "UTF-8") + "&userTimeZone=" +
                        URLEncoder.encode(this.zone, "UTF-8") + "&token="
                        + GlobalClass.ServiceToken(this.activityContext);
                URL url = new URL(appointsUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");

                // Any status other than 200 returns 3 and leaves apiResponse empty.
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
                // Disconnects on every path out of the try, including the returns.
                if (conn != null) conn.disconnect();
            }
        } else {
            return 0;
        }
    }

    @Override
    protected void onCancelled() {
        // On cancel the dialog closes, but no preferences are written and no navigation happens.
        this.dialogDB.dismiss();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 1) {
            try {
                JSONObject jsonObject = new JSONObject(this.apiResponse.toString());
                // This endpoint reports its outcome in message, not status. failed shows an error,
                // OK stores the settings, and any other value shows nothing before the navigation
                // below.
                if (!jsonObject.isNull("message") && jsonObject.getString("message").equals("failed")) {
                    //case if failure
                    GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.something_went_wrong));


                } else if (!jsonObject.isNull("message") && jsonObject.getString("message").equals("OK")) {
                    // Only keys present and non-null in the response are written, so a stored
                    // value stays as it is when the server leaves it out.
                    SharedPreferences user = this.activityContext.getSharedPreferences(
                            GlobalClass.getUserSessionKey(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = user.edit();
                    if (!jsonObject.isNull("prefered_lang")) {
                        editor.putString("prefered_lang", jsonObject.getString("prefered_lang"));
                    }
                    if (!jsonObject.isNull("timeZone")) {
                        editor.putString("timeZone", jsonObject.getString("timeZone"));
                    }
                    if (!jsonObject.isNull("usr_country")) {
                        editor.putString("usr_country", jsonObject.getString("usr_country"));
                    }
                    // commit writes synchronously, so the values are stored before
                    // GetUserSettingsService is started.
                    editor.commit();
                    GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.wait_load_appointments));
                    // Started only on OK. A failed message, invalid JSON and every error code go
                    // straight to the navigation.
                    GetUserSettingsService taskSettings = new GetUserSettingsService(this.activityContext, "login");
                    taskSettings.execute("");

                }

            } catch (Exception e) {
                // Invalid JSON is only logged, and the navigation below still runs.
                e.printStackTrace();
            }


        } else if (result == 0) {
            GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.no_internet));
        } else if (result == 3) {
            GlobalClass.showMessage(this.activityContext, this.activityContext.getResources().getString(R.string.network_error) + this.activityContext.getResources().getString(R.string.network_error_sol));
        } else if (result == 4) {
            GlobalClass.showMessage(this.activityContext, "MalformedURLException");
        } else if (result == 5) {
            GlobalClass.showMessage(this.activityContext, "IOException");
        }

        //call Main Activity after Success or Failure --> back to the First Activity
        Intent firstActivity = new Intent(this.activityContext, MainActivity.class);
        // This runs for all result codes, right after taskSettings is started, so the navigation does not
        // wait for GetUserSettingsService.
        this.activityContext.startActivity(firstActivity);
        this.activityContext.finish();

        // Dismissed last, after MainActivity has been started and the caller finished.
        this.dialogDB.dismiss();
    }
}
