/*
 * Registers a new account: the constructor collects the sign-up form, doInBackground posts it from
 * a background thread, and onPostExecute reports the outcome on the UI thread. doInBackground
 * returns a status code (0 offline, 1 reply read, 3 non-200 reply, 4 bad URL, 5 I/O failure) and
 * stores any reply text in apiResponse, which onPostExecute turns into a message or a success
 * dialog. The progress bar that onPreExecute finds is the one hidden afterwards, so that step must
 * run first.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.LoginActivity;
import com.belvalio.belvalio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SignupService extends AsyncTask<String, Void, Integer> {

    private Activity activityContext;

    protected String usersUsername;

    protected String usersEmail;

    protected String usersPassword;

    protected int usersLang;

    /**
     * Accumulates the reply body for onPostExecute to parse; it is built once per task, and an
     * AsyncTask can only be executed once, so it never holds two replies.
     */
    protected StringBuilder apiResponse;

    protected ProgressBar dialogDB;

    protected String usersSurname;

    protected String usersGender;

    protected String usersMobile;

    protected String usersIMEI;

    protected String usersMobileEmail;

    protected String usersMobileCC;

    /**
     * Each string argument is copied with new String(...), which throws NullPointerException on
     * null, so every string passed here must be non-null; theLang is sent as a plain number.
     */
    public SignupService(Activity context, String theSurname, String theGender, String theEmail, String theUsername, String thePassword, int theLang, String theMobile, String theMobileCC, String theImei, String theMobileEmail) {
        activityContext = context;
        usersUsername = new String(theUsername);
        usersSurname = new String(theSurname);
        usersEmail = new String(theEmail);
        usersPassword = new String(thePassword);
        usersLang = theLang;
        usersGender = new String(theGender);
        apiResponse = new StringBuilder();
        usersMobile = new String(theMobile);
        usersMobileCC = new String(theMobileCC);
        usersMobileEmail = new String(theMobileEmail);
        usersIMEI = new String(theImei);
    }

    /**
     * before starting background thread Show Progress Bar Dialog
     */
    @Override
    protected void onPreExecute() {
        // The activity's layout must contain progressBarSignUp; onPostExecute and onCancelled hide
        // this same reference.
        dialogDB = (ProgressBar) activityContext.findViewById(R.id.progressBarSignUp);
        dialogDB.setVisibility(View.VISIBLE);
    }

    protected Integer doInBackground(String... args) {
        HttpURLConnection calServices = null;
        // Without a connection no request is made and 0 is returned, which onPostExecute maps to
        // the no-internet message.
        if (GlobalClass.isOnline(activityContext)) {
            try {
                // The form goes in a POST body, so that the password is not in the URL
                String signUpUrl = GlobalClass.getBaseUrl()+ "reg_user.php";
                // Free-text values are percent-encoded as UTF-8, so a password such as a&b=c is
                // sent as a%26b%3Dc and cannot split the form; userlang is an int and device_os is
                // the fixed value 1.
                String signUpForm = "email="+URLEncoder.encode(usersEmail, "UTF-8")+"&password="+URLEncoder.encode(usersPassword, "UTF-8")+"&userlang="+usersLang+"&first_name="+URLEncoder.encode(usersUsername, "UTF-8")+"&last_name="+ URLEncoder.encode(usersSurname,"UTF-8")+"&gender="+usersGender+"&mobile_num="+URLEncoder.encode(usersMobile, "UTF-8")+"&mobile_num_cc="+URLEncoder.encode(usersMobileCC, "UTF-8")+"&mobi_imei="+URLEncoder.encode(usersIMEI, "UTF-8")+"&mobi_email="+URLEncoder.encode(usersMobileEmail, "UTF-8")+"&device_os=1";
                URL url = new URL(signUpUrl);
                calServices = (HttpURLConnection) url.openConnection();
                calServices.setRequestMethod("POST");
                calServices.setDoOutput(true);
                calServices.setRequestProperty("Accept", "application/json");
                OutputStream os = calServices.getOutputStream();
                os.write(signUpForm.getBytes("UTF-8"));
                os.close();

                // getResponseCode sends the request and waits for the reply, so a failure here
                // surfaces as IOException (code 5); only exactly 200 counts as success, and any
                // other status, such as 201 or 500, gives 3.
                if (calServices.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    try (BufferedReader br = new BufferedReader(new InputStreamReader((calServices.getInputStream())))) {

                        String output;
                        // readLine drops line terminators, so a reply spread over several lines is
                        // joined without separators before JSON parsing.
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
                // Runs on every return and exception path, so the connection is released whatever
                // code is returned.
                if (calServices != null) calServices.disconnect();
            }
        } else {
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

        // Only code 1 has a body to parse; a malformed or non-object reply is caught below and
        // reported as the generic error.
        if (result == 1) {
            try {
                ContextThemeWrapper wrapper;
                wrapper = new ContextThemeWrapper(activityContext, R.style.Base_Theme_AppCompat_Light_Dialog);

                AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);

                final TextView mylong_msg =new TextView(activityContext);

                JSONObject jsonObject = new JSONObject(apiResponse.toString());

                // A reply whose status is missing, null, or neither 'failed' nor 'success' shows
                // nothing and only hides the progress bar.
                if((!(jsonObject.isNull("status"))) && (jsonObject.getString("status").equals("failed"))) {

                    if(!(jsonObject.isNull("message"))) {
                        // The server's message text is not displayed; its presence only decides
                        // whether the fixed already_user string is shown.
                        GlobalClass.showMessage(activityContext, activityContext.getResources().getString(R.string.already_user));
                    }

                } else if((!(jsonObject.isNull("status"))) && (jsonObject.getString("status").equals("success"))) {

                    // If message is null, the dialog still opens, but with an empty text view.
                    if(!(jsonObject.isNull("message"))) {
                        mylong_msg.setText(activityContext.getResources().getString(R.string.reg_ok));
                    }

                    mylong_msg.setGravity(Gravity.CENTER_VERTICAL);
                    mylong_msg.setTextColor(Color.parseColor("#2c3e50"));
                    mylong_msg.setSingleLine(false);
                    mylong_msg.setTextSize(18);
                    mylong_msg.setPadding(20, 30, 20, 30);

                    // Pressing OK opens the login screen and finishes this activity, so back
                    // navigation does not return to the sign-up form.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                        Intent ReturnToLogin = new Intent(activityContext,LoginActivity.class);
                        activityContext.startActivity(ReturnToLogin);
                        activityContext.finish();
                      }
                  });

                // The view is attached and the dialog shown only in the success branch.
                builder.setView(mylong_msg);

                builder.show();

                }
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
        // Hides the progress bar for every result, including after a caught parsing error.
        dialogDB.setVisibility(View.GONE);
    }
}
