/*
 * Logs a user in on a background thread: onPreExecute shows a blocking progress dialog,
 * doInBackground posts the email and password as a URL-encoded form to the server's user_login.php
 * and returns a status code, and onPostExecute turns that code and the JSON reply into messages or
 * a stored session. The raw reply passes from the worker thread to the UI thread through
 * apiResponse. On a "success" status the credentials and profile fields are written to
 * SharedPreferences and the caller is told through delegate, which must be set before execute() is
 * called.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvalio.belvalio.GlobalClass;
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

/**
 * The Integer result is a status code read by onPostExecute: 0 offline, 1 HTTP 200 with the body
 * read, 3 any other HTTP status, 4 malformed URL, 5 I/O failure.
 */
public class LoginService extends AsyncTask<String, Void, Integer>{
	
	private Activity activityContext;
	
	protected String usersUsername, usersPassword;
    protected ProgressDialog dialogDB;
    protected StringBuilder apiResponse;
	
    public AsyncLoginResponse delegate = null;
    
    public static final String USER_STORED = "User_stored";
	
    public LoginService(Activity context, String theUsername, String thePassword){
    	
        this.activityContext = context;
        
        // The copies are made with new String, so a null username or password throws
        // NullPointerException here, before the task starts.
        usersUsername 	= new String(theUsername);
        usersPassword 	= new String(thePassword);
        apiResponse		= new StringBuilder();
        
    }

    @Override
    protected void onPreExecute() {
        
       this.dialogDB = new ProgressDialog(activityContext);
       // The four-argument show creates and displays an indeterminate dialog; its return value
       // replaces the one built on the previous line and is the instance later dismissed in
       // onCancelled or onPostExecute.
       this.dialogDB = ProgressDialog.show(activityContext,
                      activityContext.getResources().getText(R.string.wait_please),
                      activityContext.getResources().getText(R.string.test_database), true);
       
    }

    @Override
    protected Integer doInBackground(String... urls) {
    	// Initialize as no network 0
         int return_value = 0;
    	 // When offline no request is made and 0 is returned; the urls argument is never read,
    	 // because the endpoint comes from GlobalClass.getBaseUrl().
    	 if (GlobalClass.isOnline(activityContext)){
             HttpURLConnection conn = null;
             try {
            	 // The credentials go in a POST body, so that the password is not in the URL
            	 String urlStr = GlobalClass.getBaseUrl() + "user_login.php";
            	 String loginForm = "email=" + URLEncoder.encode(usersUsername, "UTF-8")
            			 + "&password=" + URLEncoder.encode(usersPassword, "UTF-8");
            	 
            	 URL url = new URL(urlStr);
                 conn = (HttpURLConnection) url.openConnection();
                 conn.setRequestMethod("POST");
                 // setDoOutput(true) must come before getOutputStream(); writing the body opens
                 // the connection, and closing the stream completes the request before the
                 // response code is read.
                 conn.setDoOutput(true);
                 conn.setRequestProperty("Accept", "application/json");
                 OutputStream os = conn.getOutputStream();
                 os.write(loginForm.getBytes("UTF-8"));
                 os.close();
                 
                 if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                     // Success
                     try (BufferedReader br = new BufferedReader(new InputStreamReader(
                                     (conn.getInputStream())))) {

                         String output;
                         // readLine drops line breaks, so a multi-line reply is joined into one
                         // string, which is still enough for the JSON parsing in onPostExecute.
                         while ((output = br.readLine()) != null) {
                        	 apiResponse.append(output);
                         }
                     }
                     return_value = 1;
                 } else {
                	 // Connection error
                	 return_value = 3;
                 }
             } catch (MalformedURLException e) {
            	 // MalformedURLException is a subclass of IOException, so its catch must come
            	 // first to produce the separate code 4.
            	 return_value = 4;
                 e.printStackTrace();
             } catch (IOException e) {
            	 return_value = 5;
                 e.printStackTrace();
             } finally {
                 if (conn != null) conn.disconnect();
             }
    	 }
         return return_value;
    }

    @Override
    protected void onCancelled() {
    	// A cancelled task never reaches onPostExecute, so the dialog is closed here instead.
    	dialogDB.dismiss();
    }

    @Override
    protected void onPostExecute(Integer result) {
        
        if (result == 1){
            // Any JSONException is caught below and only printed, leaving the user without a
            // message. That includes a reply that is not JSON, or a name or err_code key missing
            // for getString. A "failed" status with an err_code other than "1" or "2" also shows
            // nothing.
            try {
    			// Decompose answer as JSON
    			JSONObject jsonObject = new JSONObject( apiResponse.toString() );

    			// TODO Check for this case
    			if (!jsonObject.isNull("status") && 
    				jsonObject.getString("status").equals("failed")
    				&& jsonObject.getString("err_code").equals("1")){
    				
    				// Not active
    				if (!jsonObject.isNull("message")){
						
    					Toast.makeText(activityContext, 
    							activityContext.getResources().getString(R.string.not_active_yet), 
    							Toast.LENGTH_LONG).show();
					}
    				
    			} else if (!jsonObject.isNull("status") && 
        				jsonObject.getString("status").equals("failed")
        				&& jsonObject.getString("err_code").equals("2")){
        				
        				// wrong credentials
    					if (!jsonObject.isNull("message")){
    					
						Toast.makeText(activityContext, 
    							activityContext.getResources().getString(R.string.wrong_credentials), 
    							Toast.LENGTH_LONG).show();
					}
        				
        			} else if (!jsonObject.isNull("status") && 
        				jsonObject.getString("status").equals("success")){
        				
        				// Params correct i.e. username, password
        				
        				GlobalClass.IsUserLoggedOut = false;
            			
                		// The session goes into a private preferences file named by
                		// GlobalClass.getUserSessionKey(); the username and password are stored
                		// exactly as typed.
                		SharedPreferences put_values = activityContext.
                				getSharedPreferences(GlobalClass.getUserSessionKey(), 
                						Context.MODE_PRIVATE);

                		// First session creation
                		Editor editor = put_values.edit();
                		
                		editor.putString("username", this.usersUsername);
                		editor.putString("password", this.usersPassword);
                		editor.putString("first_name", jsonObject.getString("name"));
                		editor.putString("last_name", jsonObject.getString("last_name"));
                		editor.putString("gender", jsonObject.getString("gender"));
                		editor.putString("user_id", jsonObject.getString("user_id"));
                		editor.putString("avatar", jsonObject.getString("avatar"));
                		
                		// Passing null to putString removes the key, so these lines clear settings
                		// left from an earlier session rather than storing empty values.
                		editor.putString("prefered_lang"	, null);
                		editor.putString("default_map_zoom"	, null);
                		editor.putString("status"			, null);
                		editor.putString("user_type"		, null);
                		editor.putString("timeZone"			, null);
                		editor.putString("email_notifications", null);
                		editor.putString("block_contacts"	, null);
                		editor.putString("Center_lat"		, null);
                		editor.putString("Center_lng"		, null);
                		editor.putString("remind_before"	, null);
                		editor.putString("usr_country"		, null);
                		editor.putString("country_code"		, null);
                		
 
                		// commit() writes synchronously on the UI thread, so the values are
                		// persisted before delegate.loginSuccess runs.
                		editor.commit();
                		
                		// The delegate receives the reply's first_login value as a string; if that
                		// key is missing, getString throws after the session has already been
                		// committed.
                		this.delegate.loginSuccess(jsonObject.getString("first_login"));
        				
        			} 

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            
            
        }else if (result == 0){
        	GlobalClass.showMessage(this.activityContext,
					activityContext.getResources().getString(R.string.no_internet));
        } else if (result == 3){
        	GlobalClass.showMessage(this.activityContext,
					activityContext.getResources().getString(R.string.network_error) +
					activityContext.getResources().getString(R.string.network_error_sol) );
        } else if (result == 4){
        	GlobalClass.showMessage(this.activityContext,
        			"MalformedURLException");
        } else if (result == 5){
        	GlobalClass.showMessage(this.activityContext,
        			"IOException");
        }
        
        // This runs after every branch, so the dialog closes for every result code, including
        // after a caught parsing error.
        this.dialogDB.dismiss();
        
    }
}
