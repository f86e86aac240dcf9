/*
 * Creates or modifies an appointment through the server. onPreExecute shows a ProgressBar from the
 * current layout. doInBackground picks one of five GET endpoints from saveCaseString and
 * requestType, encodes the free-text fields into the query string and returns a status code.
 * onPostExecute reports the JSON status and calls delegate.appointmentsDownloaded(). The
 * constructor's fields are read only by doInBackground, and apiResponse carries the reply between
 * threads. The codes are 0 offline, 1 HTTP 200, 3 other status, 4 malformed URL and 5 I/O error.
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

public class SendNewAppointmentService extends AsyncTask<String, Void, Integer> {

	
	private Activity activityContext;
	protected StringBuilder apiResponse;
    protected ProgressBar dialogDB;
    /**
     * fromUserID, placeId and appointId go into URLs unencoded, so they must already be URL-safe;
     * freename, date, type and notes are encoded wherever they are used.
     */
    protected String freename, date, type, fromUserID, toUserID, notes, placeId, requestType, appointId, saveCaseString;
    
    
    public AsyncAppointmentResponse delegate = null; 
    
    
    public SendNewAppointmentService(Activity context, String saveCase, String frnm, String dat, String app_id, 
    		String place_id, String tp, String from_user_id, String to_user_id, String nt, String requestT ){
    	
        this.activityContext = context;
        
        // new String throws NullPointerException on null, so every argument except app_id must be
        // non-null. app_id is stored as given and, if null, appears as the text "null" in a modify
        // URL.
        this.freename 	= new String(frnm);
        this.date 		= new String(dat);
        this.placeId	= new String(place_id);
        this.appointId	= app_id;
        this.type		= new String(tp);
        this.fromUserID	= new String(from_user_id);
        this.toUserID	= new String(to_user_id);
        this.notes		= new String(nt);
        apiResponse		= new StringBuilder();
        this.requestType= new String(requestT);
        
        this.saveCaseString = new String(saveCase);
        
    }

    @Override
    protected void onPreExecute() {
    	
    	// The activity's layout must contain progressBarCreateAppointment; otherwise findViewById
    	// returns null and setVisibility throws before the request starts.
    	this.dialogDB =  (ProgressBar) this.activityContext.findViewById(R.id.progressBarCreateAppointment);
        this.dialogDB.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(String... urls) {
    	// Initialize as no network 0
         int return_value = 0;
    	 if (GlobalClass.isOnline(activityContext)){
             HttpURLConnection conn = null;
             try {
            	 
            	 
            	 // This empty value survives only when saveCaseString matches none of the branches
            	 // below; new URL("") then throws MalformedURLException and the task returns 4.
            	 String urlStr = "";
            	 
            	 // The three "new" values share one path. There requestType "1" calls
            	 // new_appoint_note.php, the only endpoint sending free_name, with the text as
            	 // notes. "2" calls new_group_appoint_request.php, and any other value calls
            	 // new_appoint_request.php; both send the text as user_msg. "modify_details" calls
            	 // modify_group.php for "2" and upd_appoint.php otherwise. For a group create,
            	 // whitespace is stripped from toUserID before encoding, so "3, 5, 6" becomes
            	 // "3%2C5%2C6"; modify_group.php only encodes it.
            	 if (saveCaseString.equals("new") ||
            		 saveCaseString.equals("new_with_contact_predifined") ||
            		 saveCaseString.equals("new_with_location_predifined") ) {
	            	 
            		 // Create new appointment
            		 // Decide between group or simple appointment request
            		 // 1: simple
            		 // 2: group
	            	 if (this.requestType.equals("1")){
	            		 
	            		 // Simple: new_appoint_note.php?from_user=2&to_user=71&free_name=abcd&place_uid=52&scheduled_for=2015-06-22%2010:00:00&appoint_type=Lunch&notes=nothing&token=1
	            		 urlStr = GlobalClass.getBaseUrl() + "new_appoint_note.php?from_user=" +
		                		this.fromUserID +
		                		"&to_user=" + this.toUserID +
		                		"&free_name=" + URLEncoder.encode(this.freename, "UTF-8") +
		                		"&place_uid=" + this.placeId +
		                		"&scheduled_for=" + URLEncoder.encode(this.date, "UTF-8") +
		                		"&appoint_type=" + URLEncoder.encode(this.type, "UTF-8") +
		                		"&notes=" + URLEncoder.encode(this.notes, "UTF-8") +
		                		"&token=" + GlobalClass.ServiceToken(activityContext);
		        	 
		         } else if(this.requestType.equals("2")){
		        	 
		        	 // New group appointment request
		        	 // new_group_appoint_request.php?from_user=2&to_user=3%2C5%2C6%2C8&place_uid=52&scheduled_for=2015-06-29%2010:50:00&appoint_type=hgjh&user_msg=hgjh&token=1
		        	 
		        	 urlStr = GlobalClass.getBaseUrl() + "new_group_appoint_request.php?from_user=" +
		                		this.fromUserID +
		                		"&to_user=" + URLEncoder.encode(this.toUserID.replaceAll("\\s+",""), "UTF-8") +
		                		"&place_uid=" + this.placeId +
		                		"&scheduled_for=" + URLEncoder.encode(this.date, "UTF-8") +
		                		"&appoint_type=" + URLEncoder.encode(this.type, "UTF-8") +
		                		"&user_msg=" + URLEncoder.encode(this.notes, "UTF-8") +
		                		"&token=" + GlobalClass.ServiceToken(activityContext);
		        	 
		         } else {
		        	 
		        	 // New normal appointment request
		        	 // new_appoint_request.php?from_user=2&to_user=3&place_uid=52&scheduled_for=2015-06-29%2010:50:00&appoint_type=hhhh&user_msg=hhhhhh&token=1
		        	 
		        	 urlStr = GlobalClass.getBaseUrl() + "new_appoint_request.php?from_user=" +
		                		this.fromUserID +
		                		"&to_user=" + this.toUserID +
		                		"&place_uid=" + this.placeId +
		                		"&scheduled_for=" + URLEncoder.encode(this.date, "UTF-8") +
		                		"&appoint_type=" + URLEncoder.encode(this.type, "UTF-8") +
		                		"&user_msg=" + URLEncoder.encode(this.notes, "UTF-8") +
		                		"&token=" + GlobalClass.ServiceToken(activityContext);
		        	 
		         }
            	 
            	 
            	 } else if (saveCaseString.equals("modify_details")){
	              	 
	            	 // Modify existing appointment
	            	 if (requestType.equals("2")){
	            		 
	            		 // This is a group appointment
	            		 // Prepare URL for calling the appropriate service - modify_group.php
	            		 
	            		 urlStr = GlobalClass.getBaseUrl() + "modify_group.php?appoint_id=" +
	            		 			this.appointId + 
	            		 			"&placeid=" + this.placeId +
	            		 			"&hmera_wra=" + URLEncoder.encode(this.date, "UTF-8") + 
	            		 			"&appointment_type=" + URLEncoder.encode(this.type, "UTF-8") +
	            		 			"&user_msg=" + URLEncoder.encode(this.notes, "UTF-8") +
	            		 			"&user_id=" + this.fromUserID +
	            		 			"&to_user=" + URLEncoder.encode(this.toUserID,"UTF-8")+ 
	            		 			"&token=" + GlobalClass.ServiceToken(activityContext) ;
	            		 
	            	 } else {
	            		 
	            		 // Create the service URL for normal appointment update
	            		 // Example: upd_appoint.php?appoint_id=22&placeid=27&hmera_wra=2015-06-03 10:20:00&appointment_type=Breakfast&notes=101&token=1111
	            		 urlStr = GlobalClass.getBaseUrl() + "upd_appoint.php?appoint_id=" +
		                		this.appointId + 
		                		"&placeid=" + this.placeId +
		                		"&hmera_wra=" + URLEncoder.encode(this.date, "UTF-8") + 
		                		"&appointment_type=" + URLEncoder.encode(this.type, "UTF-8") +
		                		"&notes=" + URLEncoder.encode(this.notes, "UTF-8") + 
		                		"&user_id=" + this.fromUserID +
		                		"&token=" + GlobalClass.ServiceToken(activityContext);
	            		 
	            	 }
	              	 
	             } 
            	 
            	  
            	 
            	 
            	 // The same GET-and-read sequence serves all five endpoints; only the query string
            	 // differs.
            	 URL url = new URL(urlStr);
                 conn = (HttpURLConnection) url.openConnection();
                 conn.setRequestMethod("GET");
                 conn.setRequestProperty("Accept", "application/json");
                 
                 // A 200 reply is read line by line into apiResponse, without line breaks, for
                 // parsing later. Any other status returns 3 without reading the body.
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
            	 // Ordered before the IOException catch because MalformedURLException is a
            	 // subclass of it.
            	 return_value = 4;
                 e.printStackTrace();
             } catch (IOException e) {
            	 return_value = 5;
                 e.printStackTrace();
             } finally {
                 // The connection is released on every path out of the try, including after an
                 // exception.
                 if (conn != null) conn.disconnect();
             }
    	 }
         return return_value;
    }

    @Override
    protected void onCancelled() {
    	// A cancelled task skips onPostExecute, so the ProgressBar is hidden here.
    	this.dialogDB.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(Integer result) {
        
        if (result == 1){
            // Once the reply parses, delegate.appointmentsDownloaded() is called whatever the
            // status, including "failed" or no status at all. A parse error is caught and only
            // printed, and it skips that call.
            try {
    			// Decompose answer as JSON
    			JSONObject jsonObject = new JSONObject( apiResponse.toString() );
    		
    			// Either status shows a message only when the reply also has a non-null message
    			// field, and what is shown is a fixed resource string, not the server's text.
    			if (!jsonObject.isNull("status") && 
        				jsonObject.getString("status").equals("failed")){
    				
    				// Fail
    				
    				if (!jsonObject.isNull("message")){
						
    					// Error - Failed to create the appointment
    					GlobalClass.showMessage(this.activityContext,
    							this.activityContext.getResources().getString(R.string.something_went_wrong));
    				}
    			} else if(!jsonObject.isNull("status") && 
        				jsonObject.getString("status").equals("success")){
    				
    				// Success
    				  // Request successfully sent
  		        	if (!jsonObject.isNull("message")){
  		        		
  		        		// Appointment Successfully created.
  		        		GlobalClass.showMessage(this.activityContext,
  								this.activityContext.getResources().getString(R.string.req_send_success));
  					} 
    				
    				
    			}
    			
    			// Close activity and refresh everything
    			this.delegate.appointmentsDownloaded();
    			
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        	
        	
        } else if (result == 0){
        	// Codes 0, 3, 4 and 5 only show a message and never call delegate.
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
        } else if (result == 6){
        	GlobalClass.showMessage(this.activityContext,
        			"Functionality not ready");
        }
        // Hidden after every branch, so the bar does not stay visible once the task ends normally.
        this.dialogDB.setVisibility(View.GONE);
        
        
    }
    
}
