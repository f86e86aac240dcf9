/*
 * Sends a chat message for an appointment on a background thread. A progress dialog is shown, then
 * a GET request carrying the user id, appointment id, encoded message and service token goes to
 * one of two endpoints, chosen by requestCase. The result code is mapped to an error message or to
 * a call to delegate.sendMessageCompleted(). The codes are 0 offline, 1 HTTP 200, 3 other status,
 * 4 malformed URL and 5 I/O error.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class SendMessageService extends AsyncTask<String, Void, Integer>{

	private Activity activityContext;
	
	protected StringBuilder apiResponse;
    protected ProgressDialog dialogDB;
    protected String appointmentId, messageToSend, requestCase;
    
    
    public AsyncSendMessageResponse delegate = null; 
    
    public static final String USER_STORED = "User_stored";
	
    /**
     * The arguments are stored without copying; requestCase must not be null, since doInBackground
     * calls equals on it.
     */
    public SendMessageService(Activity context, String appointId, String message, String requestC ){
    	
        this.activityContext 	= context;
        
        apiResponse 			= new StringBuilder();
        appointmentId 			= appointId;
        messageToSend 			= message;
        this.requestCase		= requestC;
        
    }

    @Override
    protected void onPreExecute() {
    	
      
    	dialogDB = new ProgressDialog(this.activityContext);
    	// Only the dialog returned by show is kept and later dismissed; the indeterminate flag
    	// makes it a spinner.
    	dialogDB = ProgressDialog.show(this.activityContext, 
                      this.activityContext.getResources().getText(R.string.wait_please),
                      this.activityContext.getResources().getText(R.string.sending_message), 
                      true);
    	
       	
	        
    	  
    	  
    }

    @Override
    protected Integer doInBackground(String... urls) {
    	// Initialize as no network 0
         int return_value = 0;
    	 if (GlobalClass.isOnline(activityContext)){
             HttpURLConnection conn = null;
             try {
            	 
            	 String urlStr = "";
            	 
            	 // Case "2" calls new_msg_group.php, and any other value, including "1" or "",
            	 // calls new_msg_appoint.php. Only the message text is URL-encoded; appointmentId,
            	 // the user id and the token are inserted as given, so they must already be
            	 // URL-safe.
            	 if (this.requestCase.equals("2")){
	            	 // new_msg_group.php?user_id=2&appoint_id=100&msg=bla%20bla&token=1
	            	 
            		 urlStr = GlobalClass.getBaseUrl() + "new_msg_group.php?user_id=" +
	                		GlobalClass.getUserID(activityContext) +
	                		"&appoint_id=" + appointmentId +
	                		"&msg=" + URLEncoder.encode(this.messageToSend, "UTF-8") +
	                		"&token=" + GlobalClass.ServiceToken(activityContext);
		         } else {
		        	 
		        	 // Send message to normal appointment
		        	 // new_msg_appoint.php?user_id=2&appoint_id=100&msg=bla%20bla&token=1
		        	 
		        	 urlStr = GlobalClass.getBaseUrl() + "new_msg_appoint.php?user_id=" +
		                		GlobalClass.getUserID(activityContext) +
		                		"&appoint_id=" + appointmentId +
		                		"&msg=" + URLEncoder.encode(this.messageToSend, "UTF-8") +
		                		"&token=" + GlobalClass.ServiceToken(activityContext);
		        	 
		         }
            	 
            
            	 URL url = new URL(urlStr);
                 conn = (HttpURLConnection) url.openConnection();
                 conn.setRequestMethod("GET");
                 conn.setRequestProperty("Accept", "application/json");
               
                 // Success is decided by HTTP 200 alone; the body collected in apiResponse is not
                 // parsed, so any 200 reply leads to sendMessageCompleted.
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
            	 // This catch precedes the IOException one because MalformedURLException extends
            	 // it.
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
    	// A cancelled task skips onPostExecute, so the dialog is closed here.
    	dialogDB.dismiss();
    }

    @Override
    protected void onPostExecute(Integer result) {
        
        if (result == 1){
			// delegate must be assigned before execute(); it is called on the UI thread after the
			// dialog is still showing.
			this.delegate.sendMessageCompleted();
			
        }else if (result == 0){
        	GlobalClass.showMessage(this.activityContext,
					this.activityContext.getResources().getString(R.string.no_internet));
        } else if (result == 3){
        	GlobalClass.showMessage(this.activityContext,
					this.activityContext.getResources().getString(R.string.network_error) +
					this.activityContext.getResources().getString(R.string.network_error_sol) );
        } else if (result == 4){
        	GlobalClass.showMessage(this.activityContext,
        			"MalformedURLException");
        } else if (result == 5){
        	GlobalClass.showMessage(this.activityContext,
        			"IOException");
        }
        // Reached after every branch, so the dialog closes for any result code.
        this.dialogDB.dismiss();
        
        
    }

}
