/*
 * Asks the server to send password-recovery instructions for an email or mobile number, and
 * reports the outcome with toasts or dialogs. onPreExecute shows a modal spinner. doInBackground
 * runs a GET request on the worker thread, fills apiResponse and returns a status code.
 * onPostExecute runs on the UI thread, turns that code and the JSON body into a message, then
 * dismisses the spinner. The integer code and apiResponse are the only links between the phases: 0
 * offline, 1 HTTP 200, 3 other HTTP status, 4 malformed URL, 5 I/O failure.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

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

public class ForgotPasswordService extends AsyncTask<String, Void, Integer> {

    private Activity activityContext;
    protected ProgressDialog dialogDB;
    protected String email;
    /**
     * Written only by doInBackground and read only after it returns; an AsyncTask can execute
     * once, so the buffer is never cleared.
     */
    protected StringBuilder apiResponse;
    public static final String USER_STORED = "User_stored";

    public ForgotPasswordService(Activity context, String emailU) {
        activityContext = context;
        // Copying throws NullPointerException at construction if emailU is null, before any dialog
        // appears.
        email = new String(emailU);
        apiResponse = new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        dialogDB = new ProgressDialog(activityContext);
        // The dialog shown here is the one later dismissed in onCancelled and onPostExecute; the
        // trailing true makes it indeterminate.
        dialogDB = ProgressDialog.show(activityContext, activityContext.getResources().getText(R.string.wait_please),
                activityContext.getResources().getText(R.string.send_recover_pass_mail), true);
    }

    @Override
    protected Integer doInBackground(String... params) {
        Integer resultCode;
        if (GlobalClass.isOnline(activityContext)) {
            HttpURLConnection conn = null;
            try {
                String loginUrl = GlobalClass.getBaseUrl() + "forgot_psd.php?email_mob_number=" + URLEncoder.encode(email, "UTF-8");
                URL url = new URL(loginUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");
                // Only status 200 counts as success; any other status, other 2xx codes included,
                // yields 3 without reading the body.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String output;
                        // Lines are joined without separators, which is harmless here because
                        // newlines between JSON tokens are only whitespace.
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
                // Runs on every path, including the caught exceptions, so the connection is always
                // released.
                if (conn != null) conn.disconnect();
            }
        } else {
            resultCode = 0;
        }
        return resultCode;
    }

    @Override
    protected void onCancelled() {
        // Cancellation skips onPostExecute, so the spinner has to be closed here instead.
        dialogDB.dismiss();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 1) {
            try {
                JSONObject jsonObject = new JSONObject(apiResponse.toString());
                // err_code is read only after status equals failed; if err_code is absent,
                // getString throws, the catch swallows it and no toast appears. Code 2 toasts a
                // generic error, but only when a message field is present.
                if (!jsonObject.isNull("status") && jsonObject.getString("status").equals("failed") && jsonObject.getString("err_code").equals("2")) {
                    if (!jsonObject.isNull("message")) {
                        Toast.makeText(activityContext, activityContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                } else if (!jsonObject.isNull("status") && jsonObject.getString("status").equals("failed") && jsonObject.getString("err_code").equals("1")) { // email not exists
                    if (!jsonObject.isNull("message")) {
                        Toast.makeText(activityContext, activityContext.getResources().getString(R.string.email_not_exists), Toast.LENGTH_LONG).show();
                    }
                } else if (!jsonObject.isNull("status") && jsonObject.getString("status").equals("success")) {
                    Toast.makeText(activityContext, activityContext.getResources().getString(R.string.recover_send_success), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result == 0) {
            // Offline is detected before any request is made, so this case never reaches the
            // server.
            GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.no_internet));
        } else if (result == 3) {
            GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.network_error) + activityContext.getResources().getString(R.string.network_error_sol));
        } else if (result == 4) {
            GlobalClass.showMessage(activityContext, "MalformedURLException");
        } else if (result == 5) {
            GlobalClass.showMessage(activityContext, "IOException");
        }
        // Reached after every result code, including parse failures caught above, so the spinner
        // never stays up.
        dialogDB.dismiss();
    }
}
