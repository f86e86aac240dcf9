/*
 * Saves one user setting on the server, chosen by storeCase, and then refreshes local state.
 * doInBackground either uploads an avatar image as a form POST or sends a request to
 * change_settings.php whose change_section number picks the setting; both fill apiResponse and
 * return an integer code. onPostExecute reads that code and the JSON reply, shows a message,
 * starts GetUserSettingsService to reload settings, restarts the app after a language change and
 * stores a new avatar name in shared preferences. A ProgressDialog covers the whole run and is
 * dismissed in onCancelled or onPostExecute.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.MainActivity;
import com.belvalio.belvalio.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SettingsService extends AsyncTask<String, Void, Integer> {

    protected ProgressDialog dialogDB;

    /**
     * Meaning depends on storeCase: an image file path for Avatar, the country for Country_Zone,
     * the current password for Change_Password, the latitude for Default_Location, and the single
     * value for the other cases.
     */
    protected String valueToStore1;
    /**
     * Second value, read only by Country_Zone (time zone), Change_Password (new password) and
     * Default_Location (longitude).
     */
    protected String valueToStore2;
    /**
     * Compared with exact, case-sensitive strings in both doInBackground and onPostExecute.
     */
    protected String storeCase;

    public static final String USER_STORED = "User_stored";

    private Activity activityContext;
    protected StringBuilder apiResponse;


    /**
     * Every argument goes through new String, so a case that needs only one value still needs a
     * non-null second value, such as an empty string.
     */
    public SettingsService(Activity context, String vTStore1, String vTStore2, String sCase) {
        this.activityContext = context;
        this.valueToStore1 = new String(vTStore1);
        this.valueToStore2 = new String(vTStore2);
        this.storeCase = new String(sCase);
        this.apiResponse = new StringBuilder();
    }

    protected void onPreExecute() {

        this.dialogDB = new ProgressDialog(activityContext);
        // show creates and displays an indeterminate dialog with the wait title and connection
        // message; it stays on screen until onCancelled or onPostExecute dismisses it.
        dialogDB = ProgressDialog.show(activityContext,
                activityContext.getResources().getText(R.string.wait_please),
                activityContext.getResources().getText(R.string.service_connection), true);
    }

    @Override
    protected Integer doInBackground(String... params) {

        if ( GlobalClass.isOnline(activityContext) ) {
            // Avatar is the only case sent as a multipart-free form POST carrying the image; every
            // other case takes the else branch below.
            if ( this.storeCase.equals("Avatar") ) {
                // Need to do Http Post request to service to send an image
                Bitmap bm = BitmapFactory.decodeFile(valueToStore1);
                if (bm == null) {
                    // Not a picture that can be decoded: reported as the file read failing
                    return 5;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The image is always re-encoded as JPEG at quality 80, whatever its source
                // format, and Base64.DEFAULT output contains line breaks that the form encoding
                // below escapes.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, baos); // bm is the bitmap object
                byte[] byteArrayImage = baos.toByteArray();
                String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                String serviceUrl = GlobalClass.getBaseUrl() + "change_avatar.php";
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(serviceUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Accept", "application/json");

                    // Adding parameters
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("user_id", GlobalClass.getUserID(activityContext))
                            .appendQueryParameter("token", GlobalClass.ServiceToken(activityContext))
                            .appendQueryParameter("photo", encodedImage);
                    String query = builder.build().getEncodedQuery();
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body has to be written and the streams closed before getResponseCode,
                    // which sends the request and waits for the reply.
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();
                    // Only status 200 reads the reply and returns 1; any other status returns 3.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Success
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                                (conn.getInputStream())))) {
                            String output;
                            while ((output = br.readLine()) != null) {
                                apiResponse.append(output);
                            }
                        }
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
                    // Runs after every return in the try, so the connection is released on success
                    // and on each failure code.
                    if (conn != null) conn.disconnect();
                }
            } else {
                // Stays empty if storeCase matches no branch; new URL("") then throws
                // MalformedURLException and the task returns 4.
                String serviceUrl = "";
                // Form parameters sent in a POST body instead of the URL (the passwords)
                String postQuery = null;
                if ( this.storeCase.equals("Country_Zone") ) {

                    /** GET REQUEST FOR UPDATING COUNTRY AND TIME ZONE **/
                    serviceUrl = GlobalClass.getBaseUrl() + "change_settings.php?user_id=" + GlobalClass.getUserID(activityContext) +
                            "&change_section=2&user_country=" + valueToStore1 + "&user_tzone=" + valueToStore2 +
                            "&token=" + GlobalClass.ServiceToken(activityContext);


                } else if ( this.storeCase.equals("Email_Notifications") ) {
                    /** GET REQUEST FOR UPDATING EMAIL NOTIFICATIONS **/
                    serviceUrl = GlobalClass.getBaseUrl() + "change_settings.php?user_id=" + GlobalClass.getUserID(activityContext) +
                            "&change_section=3&email_notify=" + valueToStore1
                            + "&token=" + GlobalClass.ServiceToken(activityContext);

                } else if ( this.storeCase.equals("Change_Password") ) {
                    /** POST REQUEST FOR UPDATING PASSWORD, so that no password is in the URL **/
                    serviceUrl = GlobalClass.getBaseUrl() + "change_settings.php";
                    // The one-argument URLEncoder.encode uses the platform default charset; it
                    // turns "a&b" into "a%26b", so an ampersand in a password cannot split the
                    // form fields.
                    postQuery = "user_id=" + GlobalClass.getUserID(activityContext) +
                                 "&change_section=1&current_pass=" + URLEncoder.encode(valueToStore1) +
                                 "&new_pass=" + URLEncoder.encode(valueToStore2)
                                 + "&token=" + GlobalClass.ServiceToken(activityContext);

                } else if ( this.storeCase.equals("Remind") ) {
                    /** GET REQUEST FOR UPDATING REMINDER TIME **/
                    serviceUrl = GlobalClass.getBaseUrl() + "change_settings.php?user_id=" + GlobalClass.getUserID(activityContext) +
                                "&change_section=5&remind_minutes=" + valueToStore1
                                + "&token=" + GlobalClass.ServiceToken(activityContext);

                } else if ( this.storeCase.equals("Map_Zoom") ) {
                    /** GET REQUEST FOR UPDATING USER'S MAP ZOOM **/
                    serviceUrl = GlobalClass.getBaseUrl() + "change_settings.php?user_id=" + GlobalClass.getUserID(activityContext) +
                                "&change_section=4&map_zoom=" + valueToStore1
                                + "&token=" + GlobalClass.ServiceToken(activityContext);

                } else if ( this.storeCase.equals("Default_Location") ) {
                    /** GET REQUEST FOR UPDATING USER'S DEFAULT LOCATION **/
                    serviceUrl = GlobalClass.getBaseUrl() + "change_settings.php?user_id=" + GlobalClass.getUserID(activityContext) +
                                 "&change_section=6&center_lat=" + valueToStore1 +
                                 "&center_long=" + valueToStore2
                                 + "&token=" + GlobalClass.ServiceToken(activityContext);

                } else if ( this.storeCase.equals("Lang_Choice") ) {
                    /** GET REQUEST FOR UPDATING USER'S SELECTED LANGUAGE **/
                    serviceUrl = GlobalClass.getBaseUrl() + "change_settings.php?user_id=" + GlobalClass.getUserID(activityContext) +
                            "&change_section=7&selected_lang=" + valueToStore1
                            + "&token=" + GlobalClass.ServiceToken(activityContext);

                }

                HttpURLConnection conn = null;
                try {
                    URL url = new URL(serviceUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // The method follows postQuery, so a single code path serves both the GET
                    // cases and the password POST.
                    conn.setRequestMethod(postQuery == null ? "GET" : "POST");
                    conn.setRequestProperty("Accept", "application/json");
                    if (postQuery != null) {
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        // Written as UTF-8 and closed before getResponseCode, because output must
                        // be complete before the reply is requested.
                        os.write(postQuery.getBytes("UTF-8"));
                        os.close();
                    }

                    // Same rule as the avatar upload: 200 reads the body and returns 1, anything
                    // else returns 3.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Success
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                                (conn.getInputStream())))) {
                            String output;
                            while ((output = br.readLine()) != null) {
                                apiResponse.append(output);
                            }
                        }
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
            }

        } else {
            // No internet connection
            return 0;
        }
    }

    /**
     * Called instead of onPostExecute after cancellation, so the dialog must be dismissed here or
     * it would stay on screen.
     */
    protected void onCancelled() {
        dialogDB.dismiss();
    }

    protected void onPostExecute(Integer result) {

        if ( result == 1 ) {
            // Service executed correctly. Response can be understood.
            try {
                JSONObject jsonObject = new JSONObject(apiResponse.toString());
                // err_code "1" shows the generic error and err_code "2" the wrong-current-password
                // message. A failed status without err_code makes getString throw, which the catch
                // below turns into the generic error.
                if(!jsonObject.isNull("status") && jsonObject.getString("status").equals("failed")
                        && jsonObject.getString("err_code").equals("1")) {
                    if (!jsonObject.isNull("message")) {
                        // Something went wrong with settings changing
                        GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.something_went_wrong));
                    }
                }  else if(!jsonObject.isNull("status") && jsonObject.getString("status").equals("failed")
                        && jsonObject.getString("err_code").equals("2")) {
                        if (!jsonObject.isNull("message")) {
                            // Change password old password wrong
                            GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.curr_pass_wrong));
                        }
                       } else if (!jsonObject.isNull("status") &&
                                                jsonObject.getString("status").equals("success")) {
                    // Success feedback and the settings reload run only when the task was not
                    // started from MainActivity; from MainActivity a success is silent and nothing
                    // is reloaded.
                    if(!jsonObject.isNull("message") && !(activityContext instanceof MainActivity)) {
                        // Setting was changed correctly
                        if ( storeCase.equals("Lang_Choice") ) {
                            // Language changed. Needs to get a message of restarting application!
                            GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.app_restart));
                            // Now we might send a request to get user settings again in selected the chosen language
                            GetUserSettingsService getUserSettingsService = new GetUserSettingsService(activityContext,"settings");
                            // The reload is started before the restart below and runs as its own
                            // task, so it fetches settings in the newly chosen language.
                            getUserSettingsService.execute("");
                            // Clearing backstack (Restarting application)
                            Intent i = activityContext.getPackageManager()
                                    .getLaunchIntentForPackage(activityContext.getPackageName());
                            // CLEAR_TOP closes the activities stacked above the launcher activity
                            // if it is already running, so the app comes back to its start screen
                            // and is rebuilt with the new language.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activityContext.startActivity(i);
                        } else {
                            GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.stored_success));
                            // Now we might send a request to get user settings again (In order to get the new values stored in ui)
                            GetUserSettingsService getUserSettingsService = new GetUserSettingsService(activityContext,"settings");
                            // Reloads settings so the screen shows the values just stored.
                            getUserSettingsService.execute("");
                        }
                    }
                }
                // Checked after the status branches and whatever the status, as long as the reply
                // parsed; a null or empty new_avatar leaves the stored name unchanged.
                if ( storeCase.equals("Avatar") ) {
                    // Updating local avatar name
                    if (!jsonObject.isNull("new_avatar") && !jsonObject.getString("new_avatar").equals("")) {
                        SharedPreferences userPref = activityContext.getSharedPreferences(GlobalClass.getUserSessionKey(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = userPref.edit();
                        editor.putString("avatar", jsonObject.getString("new_avatar"));
                        // commit writes the preferences before returning, so the new avatar name
                        // is stored by the time the dialog closes.
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                // Catches JSON errors as well as failures in the restart path, such as a null
                // launch intent, and shows the generic error in both cases.
                e.printStackTrace();
                GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.something_went_wrong));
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
        // Runs after every result code, closing the dialog opened in onPreExecute.
        dialogDB.dismiss();
    }
}
