/*
 * Sends the device's cloud registration id for the current user to mobile_regid.php with a GET
 * request and shows no progress UI. doInBackground makes the request only when the device is
 * online and GlobalClass.getCloudRegId() is non-null. It returns 0 when skipped, 1 for HTTP 200, 3
 * for any other status, 4 for a malformed URL and 5 for an I/O error. onPostExecute shows messages
 * only for 3, 4 and 5.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.os.AsyncTask;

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

public class SendRegIdService extends AsyncTask<String, Void, Integer>{

	private Activity activityContext;
	
	protected StringBuilder apiResponse;
	
	
    /**
     * Only the activity is kept, for the connectivity check, user id and token lookups and
     * messages; the registration id is read from GlobalClass when the task runs.
     */
    public SendRegIdService(Activity context ){
        this.activityContext = context;
        apiResponse		= new StringBuilder();
        
    }

    @Override
    protected void onPreExecute() {
    	  
    	 
    }

    @Override
    protected Integer doInBackground(String... urls) {
    	// Initialize as no network 0
         int return_value = 0;
    	
    	 // Both failed conditions give the same code 0, which onPostExecute handles silently, so a
    	 // missing registration id looks the same as being offline.
    	 if (GlobalClass.isOnline(activityContext) && GlobalClass.getCloudRegId() != null ){
             HttpURLConnection conn = null;
             try {
            	 			// Prepare the URL
            	 			String strURL = GlobalClass.getBaseUrl()+"mobile_regid.php?user_id=" + 
             			GlobalClass.getUserID(activityContext) + 
             			"&reg_id=" + URLEncoder.encode(GlobalClass.getCloudRegId(),"UTF-8") +
             			"&m_os=1" +
             			"&token=" + GlobalClass.ServiceToken(activityContext);
             
            		 URL url = new URL(strURL);
                 conn = (HttpURLConnection) url.openConnection();
                 conn.setRequestMethod("GET");
                 conn.setRequestProperty("Accept", "application/json");
                 
                 // Any status other than 200 becomes 3, which is shown with the network error
                 // text.
                 if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                     // Success
                     try (BufferedReader br = new BufferedReader(new InputStreamReader(
                                     (conn.getInputStream())))) {

                         String output;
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
            	 // Placed before the IOException catch since MalformedURLException extends it.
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
    	
    }

    @Override
    protected void onPostExecute(Integer result) {
        
        // For code 1 the reply is parsed and its status and message are read, but neither status
        // triggers a message or callback; a parse error is only printed.
        if (result == 1){
            try {
    			// Decompose answer as JSON
    			JSONObject jsonObject = new JSONObject( apiResponse.toString() );

    			// TODO Check for this case
    			if (!jsonObject.isNull("status") && 
    				jsonObject.getString("status").equals("failed")){
    				
    					if (!jsonObject.isNull("message")){

    					}
    				
    			} else if (!jsonObject.isNull("status") && 
        				jsonObject.getString("status").equals("success")){
            
    				if (!jsonObject.isNull("message")){
    					
    				}
    				
    			} 
    			
    			
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            
            
        }else if (result == 0){
        	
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
        } else if (result == 6){
        	GlobalClass.showMessage(this.activityContext,
        			"Functionality not ready");
        }
        
        
    }
}
