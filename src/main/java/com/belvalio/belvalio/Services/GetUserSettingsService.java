/*
 * Downloads the signed-in user's settings, saves them to the session SharedPreferences and
 * switches the app's locale. When created with "login", it then registers for Google Cloud
 * Messaging and opens MainActivity. doInBackground reads user_id from the session preferences,
 * requests get_user_settings and returns a status code. onPostExecute stores the non-null fields
 * of the first array element, applies prefered_lang, and shows a custom toast for each failure
 * code. The login hand-off follows whatever the result, even when the download failed. No progress
 * bar is shown.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.MainActivity;
import com.belvalio.belvalio.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserSettingsService extends AsyncTask<String, Void, Integer> {
    /**
     * Created in the nested registration task's worker thread on first use, then reused by this
     * instance.
     */
    GoogleCloudMessaging gcm;
    private Activity activityContext = null;
    protected StringBuilder apiResponse;
    /**
     * Only an exact, case-sensitive "login" triggers the hand-off; a null value throws at the
     * equals call in onPostExecute.
     */
    protected String nameClass;

    public GetUserSettingsService(Activity context, String nClass) {
        this.activityContext=context;
        apiResponse = new StringBuilder();
        nameClass = nClass;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (GlobalClass.isOnline(activityContext)) {
            // user_id is read from the session store when the task runs; if it is absent, the
            // query becomes "user_id=&token=" plus the token.
            SharedPreferences userPref = activityContext.getSharedPreferences(GlobalClass.getUserSessionKey(), Context.MODE_PRIVATE);
            String settingsUrl = GlobalClass.getBaseUrl() + "get_user_settings.php?user_id="+ userPref.getString("user_id", "")+"&token="+GlobalClass.ServiceToken(activityContext);
            HttpURLConnection conn = null;
            try {
                URL url = new URL(settingsUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");

                // Only 200 reads the body; any other status returns 3.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())))) {
                        String output;
                        while ((output = br.readLine()) != null) {
                            apiResponse.append(output);
                        }
                    }
                    // Status codes: 1 body read, 0 offline, 3 non-200, 4 bad URL, 5 I/O failure.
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
                // finally runs after the return value is set, so an opened connection is always
                // released.
                if (conn != null) conn.disconnect();
            }
        } else {
            return 0; //NO INTERNET
        }
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * A cancelled task skips onPostExecute, so no settings are saved and no login hand-off
     * happens.
     */
    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The toast view is built once before branching, and each error branch fills its text.
        LayoutInflater inflater = activityContext.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) activityContext.findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        if (result == 1)
        {
            try {
                JSONArray jsonArr = new JSONArray(apiResponse.toString());
                // An empty array skips both saving and the locale change, with no message.
                if (jsonArr.length() > 0 && jsonArr != null)
                {
                    // Only the first element is read; any later elements have no effect.
                    JSONObject jsonObject = (JSONObject) jsonArr.get(0);
                    SharedPreferences user = activityContext.getSharedPreferences(GlobalClass.getUserSessionKey(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = user.edit();
                    // Only non-null fields are written, so a null or missing field keeps the value
                    // stored earlier instead of clearing it. Example: a reply with "timeZone":null
                    // leaves the saved timeZone unchanged.
                    if (!jsonObject.isNull("prefered_lang"))
                    {
                        editor.putString("prefered_lang",  jsonObject.getString("prefered_lang"));
                    }
                    if (!jsonObject.isNull("default_map_zoom"))
                    {
                        editor.putString("default_map_zoom",  jsonObject.getString("default_map_zoom"));
                    }
                    if (!jsonObject.isNull("status"))
                    {
                        editor.putString("status",  jsonObject.getString("status"));
                    }
                    if (!jsonObject.isNull("user_type"))
                    {
                        editor.putString("user_type",  jsonObject.getString("user_type"));
                    }
                    if (!jsonObject.isNull("timeZone"))
                    {
                        editor.putString("timeZone",  jsonObject.getString("timeZone"));
                    }
                    if (!jsonObject.isNull("email_notifications"))
                    {
                        editor.putString("email_notifications",  jsonObject.getString("email_notifications"));
                    }
                    if (!jsonObject.isNull("block_contacts"))
                    {
                        editor.putString("block_contacts",  jsonObject.getString("block_contacts"));
                    }
                    if (!jsonObject.isNull("Center_lat"))
                    {
                        editor.putString("Center_lat",  jsonObject.getString("Center_lat"));
                    }
                    if (!jsonObject.isNull("Center_lng"))
                    {
                        editor.putString("Center_lng",  jsonObject.getString("Center_lng"));
                    }
                    if (!jsonObject.isNull("remind_before"))
                    {
                        editor.putString("remind_before",  jsonObject.getString("remind_before"));
                    }
                    if (!jsonObject.isNull("usr_country"))
                    {
                        editor.putString("usr_country",  jsonObject.getString("usr_country"));
                    }
                    if (!jsonObject.isNull("country_code"))
                    {
                        editor.putString("country_code",  jsonObject.getString("country_code"));
                    }

                    // commit writes synchronously, and it happens before the locale step, so the
                    // saved values stay even if the locale step below throws.
                    editor.commit();
                    Resources res = activityContext.getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();

                    // getString throws if prefered_lang is missing or null; the catch then only
                    // logs it, and the locale is left unchanged. "1" selects "el", "2" selects
                    // "en" and "3" selects "in". Any other value leaves conf.locale as it was, but
                    // updateConfiguration still runs.
                    if (jsonObject.getString("prefered_lang").equals("1")){
                        Locale myLocale = new Locale("el");
                        conf.locale = myLocale;
                    }
                    else if (jsonObject.getString("prefered_lang").equals("2")){
                        Locale myLocale = new Locale("en");
                        conf.locale = myLocale;
                    }
                    else if (jsonObject.getString("prefered_lang").equals("3")){
                        Locale myLocale = new Locale("in");
                        conf.locale = myLocale;
                    }

                    // Changes this Resources object's configuration, so strings loaded through it
                    // afterwards use the chosen locale.
                    res.updateConfiguration(conf, dm);
                }

            }catch (Exception e) {
                // On the success path, failures are only logged; no toast is shown.
                e.printStackTrace();
            }
        }
        else if (result == 0)
        {
            // Each error branch shows the same inflated layout with LENGTH_LONG and only changes
            // the text.
            text.setText(R.string.no_internet);
            Toast toast = new Toast(activityContext);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();

        }
        else if (result == 3) {
            // The two resource strings are concatenated with no separator.
            text.setText(activityContext.getResources().getString(R.string.network_error)+activityContext.getResources().getString(R.string.network_error_sol));
            Toast toast = new Toast(activityContext);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
        else if (result == 4) {
            text.setText("MalformedURLException");
            Toast toast = new Toast(activityContext);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
        else if (result == 5) {
            text.setText("IOException");
            Toast toast = new Toast(activityContext);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }

        // Runs after every result, including offline and error codes, so login always moves on to
        // the main screen.
        if (nameClass.equals("login")){

            /** Register with GCM in the background, then open the main screen */
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String msg = "";
                    try {
                        // The instance is kept in the field, so it is created at most once per
                        // service instance.
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(activityContext);
                        }
                        // register blocks until it finishes, which is why it runs on this nested
                        // task's worker thread; the returned id is stored in GlobalClass.
                        GlobalClass.setCloudRegId( gcm.register(GlobalClass.getProjectNumber()));

                        msg = "Device registered, registration ID=" + GlobalClass.getCloudRegId();
                    } catch (IOException ex) {
                        // A registration failure is caught here, so onPostExecute still runs and
                        // opens the main screen.
                        msg = "Error :" + ex.getMessage();
                    }
                    return msg;
                }

                @Override
                protected void onPostExecute(String msg) {
                    // msg is not used; the main screen opens whether registration succeeded or
                    // failed.
                    Intent mainActivity = new Intent(activityContext, MainActivity.class);
                    activityContext.startActivity(mainActivity);
                    // Finishing the calling activity removes it from the back stack, so Back from
                    // MainActivity does not return to it.
                    activityContext.finish();
                }
            }.execute(null, null, null);
        }
    }
}
