/*
 * Fetches a user's message notifications, stores each as a string map in a GlobalClass list, and
 * tells the delegate they are ready. onPreExecute shows the progress bar, and doInBackground
 * performs one GET and returns a status code. onPostExecute parses the body as a JSON array when
 * that code is 1, shows a message for other codes, and hides the bar. apiResponse carries the body
 * from the background thread to the UI thread.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMessageNotificationsService extends AsyncTask<String, Void, Integer> {

	private Activity activityContext;
	protected String userID;
	protected StringBuilder apiResponse;
	protected ProgressBar dialogDB;
	public AsyncMessageNotificationResponse delegate = null;

	public GetMessageNotificationsService (Activity context, String theUserID){

		this.activityContext = context;
		// A null user ID throws here, before the request.
		this.userID = new String(theUserID);
		this.apiResponse = new StringBuilder();
	}
	@Override
	protected void onPreExecute ()
	{
		// Must exist in the calling activity's layout; onCancelled and onPostExecute dereference
		// the bar found here.
		dialogDB = (ProgressBar)activityContext.findViewById(R.id.progressBarMyMessageNotifications);
		dialogDB.setVisibility(View.VISIBLE);
	}

	@Override
	protected Integer doInBackground(String... urls) {

		// Set to 0 when offline, 1 after a 200 reply is read, 3 for another status, 4 for a
		// malformed URL and 5 for an I/O failure.
		Integer apiCallSuccessful;

		if(GlobalClass.isOnline(this.activityContext)){
			// User ID and token go into the query string unencoded.
			String appointsUrl = GlobalClass.getBaseUrl()+"message_notifications.php?user_id="+userID+"&token="+GlobalClass.ServiceToken(activityContext);
			HttpURLConnection conn = null;
			try{
				URL url = new URL(appointsUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "application/json");

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					try (BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())))) {

						String output;
						while ((output = br.readLine()) != null) {
							// Lines are joined without their breaks, which does not affect JSON
							// parsing.
							this.apiResponse.append(output);
						}
					}
					apiCallSuccessful = 1;
				}
				else{
					apiCallSuccessful = 3;
				}

			}catch(MalformedURLException e){
				apiCallSuccessful = 4;
				e.printStackTrace();				
			}catch (java.io.IOException e) {
				apiCallSuccessful = 5;
				e.printStackTrace();
			}finally{
				// Disconnects on every path once a connection was opened.
				if (conn != null) conn.disconnect();
			}
		}
		else{
			apiCallSuccessful = 0;
		}		
		return apiCallSuccessful;
	}

	protected void onCancelled(){
		dialogDB.setVisibility(View.GONE);
	}

	@Override
	protected void onPostExecute(Integer result){

		if(result == 1){
			try {
				//Transform the response to a JSONArray object
				JSONArray jsonArr =  new JSONArray(this.apiResponse.toString());
				// Created before the loop, so an empty array still produces an empty list and a
				// delegate call.
				GlobalClass.createMyMessageNotificationsArray();


				for (int i=0; i < jsonArr.length(); i++) {


					JSONObject appoint = (JSONObject) jsonArr.get(i);
					Map<String, String> notificationMap =  new HashMap<String, String>();

					// Unlike the appointment and location services, a missing key or JSON null is
					// stored here as an empty string rather than null, for each of the ten fields.
					if(appoint.isNull("f_name")){
						notificationMap.put("f_name", "");
					}
					else{
						notificationMap.put("f_name", appoint.getString("f_name"));

					}

					if(appoint.isNull("l_name")){
						notificationMap.put("l_name", "");
					}
					else{
						notificationMap.put("l_name", appoint.getString("l_name"));
					}

					if(appoint.isNull("place_name")){
						notificationMap.put("place_name", "");
					}
					else{
						notificationMap.put("place_name", appoint.getString("place_name"));
					}

					if(appoint.isNull("scheduled_for")){
						notificationMap.put("scheduled_for", "");
					}
					else{
						notificationMap.put("scheduled_for", appoint.getString("scheduled_for"));
					}

					if(appoint.isNull("event_DT")){
						notificationMap.put("event_DT", "");
					}
					else{
						notificationMap.put("event_DT", appoint.getString("event_DT"));
					}

					if(appoint.isNull("msg_read_status")){
						notificationMap.put("msg_read_status", "");
					}
					else{
						notificationMap.put("msg_read_status", appoint.getString("msg_read_status"));
					}

					if(appoint.isNull("appoint_parent_id")){
						notificationMap.put("appoint_parent_id", "");
					}
					else{
						notificationMap.put("appoint_parent_id", appoint.getString("appoint_parent_id"));
					}

					if(appoint.isNull("request_type")){
						notificationMap.put("request_type", "");
					}
					else{
						notificationMap.put("request_type", appoint.getString("request_type"));
					}

					if(appoint.isNull("msg_participators")){
						notificationMap.put("msg_participators", "");
					}
					else{
						notificationMap.put("msg_participators", appoint.getString("msg_participators"));
					}

					if(appoint.isNull("msg_content_preview")){
						notificationMap.put("msg_content_preview", "");
					}
					else{
						notificationMap.put("msg_content_preview", appoint.getString("msg_content_preview"));
					}

					// Each map is added only after all ten fields are set.
					GlobalClass.addToMyMessageNotificationsArray(notificationMap);

				}
				//Notifies to calling activity that task has finished
				delegate.messageNotifictionsDownloaded();						

			}catch (Exception e) {
				// A parse failure, an element that is not an object, or a missing delegate is only
				// logged; no message is shown, and maps already added stay in the list.
				e.printStackTrace();
			}
		}
		else if(result == 0){
			GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.no_internet));
		}
		else if(result == 3){
			GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.network_error)+activityContext.getResources().getString(R.string.network_error_sol));			
		}
		else if(result == 4){
			// Codes 4 and 5 show the exception class name as text.
			GlobalClass.showMessage(activityContext,"MalformedURLException");
		}
		else if(result == 5){
			GlobalClass.showMessage(activityContext,"IOException");
		}		//Hides the progress bar
		dialogDB.setVisibility(View.GONE);
	}

}
