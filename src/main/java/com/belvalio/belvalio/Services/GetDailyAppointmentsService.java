/*
 * Downloads a user's appointments for the day on a background thread and loads them into a shared
 * collection in GlobalClass. onPreExecute looks up the progress bar, and doInBackground performs
 * one GET and returns a status code. onPostExecute, on the UI thread, turns that code into parsed
 * data plus a delegate callback or into a message, then hides the bar. The response body is the
 * only state passed between the two phases, through apiResponse. The delegate must be assigned
 * before execute whenever appointments may come back.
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

public class GetDailyAppointmentsService extends AsyncTask<String, Void, Integer> {

	private Activity activityContext;
	protected String userID;
	/**
	 * Filled line by line on the background thread and read only when onPostExecute sees code 1;
	 * for any other code its contents are ignored.
	 */
	protected StringBuilder apiResponse;
	/**
	 * Null until onPreExecute runs; onCancelled and onPostExecute both dereference it.
	 */
	protected ProgressBar dialogDB;
	public AsyncResponse delegate=null;

	public GetDailyAppointmentsService (Activity context, String theUserID){

		this.activityContext = context;
		// A null user ID throws here, so construction fails before any request is made.
		userID = new String(theUserID);
		apiResponse = new StringBuilder();
	}
	@Override
	protected void onPreExecute ()
	{
		// Only looked up here; its visibility is left as the layout has it until onPostExecute or
		// onCancelled sets it to GONE.
		dialogDB = (ProgressBar)activityContext.findViewById(R.id.progressBarMarkers);
	}

	@Override
	protected Integer doInBackground(String... urls) {

		// Status codes read by onPostExecute: 0 offline, 1 body read, 3 non-200 reply, 4 malformed
		// URL, 5 I/O failure.
		Integer apiCallSuccessful;

		if(GlobalClass.isOnline(this.activityContext)){
			// The user ID and token are appended as they are, without URL encoding.
			String appointsUrl = GlobalClass.getBaseUrl()+"get_dailly_appoints.php?user_id="+userID+"&token="+GlobalClass.ServiceToken(activityContext);
			HttpURLConnection conn = null;
			try{
				URL url = new URL(appointsUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "application/json");

				// Only a 200 reply has its body read; a 404, for example, gives code 3 and the
				// body is never fetched.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					try (BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())))) {

						String output;
						// readLine drops line breaks, so a multi-line body is joined into one
						// string; the JSON still parses because those breaks were only whitespace.
						while ((output = br.readLine()) != null) {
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
				// Runs after success and after both caught failures, releasing the connection on
				// every path once it was opened.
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
				//JSonObject received on API Call
				JSONObject jsonObject = new JSONObject(this.apiResponse.toString());

				// A null or missing total, or a total of exactly "0", skips parsing: no collection
				// is created, the delegate is not called, and only the bar is hidden. A total of
				// "00" does not match, so the appoints array is read anyway.
				if((!jsonObject.isNull("total")) && (!jsonObject.getString("total").equals("0"))){
					JSONArray jsonArr =  jsonObject.getJSONArray("appoints");
					// Called once with the array length, before the first addAppointMap call.
					GlobalClass.createAppointMap(jsonArr.length());

					for (int i=0; i < jsonArr.length(); i++) {
						// The cast throws if an element is not an object, ending the loop in the
						// catch below.
						JSONObject appoint = (JSONObject) jsonArr.get(i);
						Map<String, String> appointsMap =  new HashMap<String, String>();

						// Every field follows the same rule: a missing key or JSON null is stored
						// as a null value, otherwise getString stores its text, so a number such
						// as 42 becomes "42". Each map therefore holds all nineteen keys.
						if(appoint.isNull("record_id")){
							appointsMap.put("record_id", null);
						}
						else{
							appointsMap.put("record_id", appoint.getString("record_id"));

						}

						if(appoint.isNull("from_user")){
							appointsMap.put("from_user", null);
						}
						else{
							appointsMap.put("from_user", appoint.getString("from_user"));
						}

						if(appoint.isNull("to_user")){
							appointsMap.put("to_user", null);
						}
						else{
							appointsMap.put("to_user", appoint.getString("to_user"));
						}

						if(appoint.isNull("first_name")){
							appointsMap.put("first_name", null);
						}
						else{
							appointsMap.put("first_name", appoint.getString("first_name"));
						}

						if(appoint.isNull("last_name")){
							appointsMap.put("last_name", null);
						}
						else{
							appointsMap.put("last_name", appoint.getString("last_name"));
						}

						if(appoint.isNull("avatar")){
							appointsMap.put("avatar", null);
						}
						else{
							appointsMap.put("avatar", appoint.getString("avatar"));

						}

						if(appoint.isNull("usr_gender")){
							appointsMap.put("usr_gender", null);
						}
						else{
							appointsMap.put("usr_gender", appoint.getString("usr_gender"));

						}

						if(appoint.isNull("place_uid")){
							appointsMap.put("place_uid", null);
						}
						else{
							appointsMap.put("place_uid", appoint.getString("place_uid"));
						}

						if(appoint.isNull("lat")){
							appointsMap.put("lat", null);
						}
						else{
							appointsMap.put("lat", appoint.getString("lat"));
						}

						if(appoint.isNull("lng")){
							appointsMap.put("lng", null);
						}
						else{
							appointsMap.put("lng", appoint.getString("lng"));
						}

						if(appoint.isNull("scheduled_for")){
							appointsMap.put("scheduled_for", null);
						}
						else{
							appointsMap.put("scheduled_for", appoint.getString("scheduled_for"));
						}

						if(appoint.isNull("appointment_category")){
							appointsMap.put("appointment_category", null);
						}
						else{
							appointsMap.put("appointment_category", appoint.getString("appointment_category"));
						}
						if(appoint.isNull("usr_type")){
							appointsMap.put("usr_type", null);
						}
						else{
							appointsMap.put("usr_type", appoint.getString("usr_type"));
						}

						if(appoint.isNull("place_name")){
							appointsMap.put("place_name", null);
						}
						else{
							appointsMap.put("place_name", appoint.getString("place_name"));
						}

						if(appoint.isNull("appoint_request_type")){
							appointsMap.put("appoint_request_type", null);
						}
						else{
							appointsMap.put("appoint_request_type", appoint.getString("appoint_request_type"));
						}

						if(appoint.isNull("free_name")){
							appointsMap.put("free_name", null);
						}
						else{
							appointsMap.put("free_name", appoint.getString("free_name"));
						}
						if(appoint.isNull("request_status")){
							appointsMap.put("request_status", null);
						}
						else{
							appointsMap.put("request_status", appoint.getString("request_status"));
						}

						if(appoint.isNull("participators_uid")){
							appointsMap.put("participators_uid", null);
						}
						else{
							appointsMap.put("participators_uid", appoint.getString("participators_uid"));
						}

						if(appoint.isNull("invitee_status")){
							appointsMap.put("invitee_status", null);
						}
						else{
							appointsMap.put("invitee_status", appoint.getString("invitee_status"));
						}


						// Added only after all fields are read, so a map is never stored half
						// filled.
						GlobalClass.addAppointMap(appointsMap);						
					}

					//Notifies to calling activity that task has finished
					delegate.appointmentsDownloaded();						
				}

			}catch (Exception e) {
				// Parse errors, a missing "appoints" array or a delegate left null all end here
				// with a message. Maps added before the failure stay in GlobalClass.
				e.printStackTrace();
				GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.something_went_wrong));
			}
		}
		else if(result == 0){
			GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.no_internet));
		}
		else if(result == 3){
			// The two strings are joined with no separator.
			GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.network_error)+activityContext.getResources().getString(R.string.network_error_sol));			
		}
		else if(result == 4){
			// Codes 4 and 5 show the exception's class name as raw text rather than a string
			// resource.
			GlobalClass.showMessage(activityContext,"MalformedURLException");
		}
		else if(result == 5){
			GlobalClass.showMessage(activityContext,"IOException");
		}
		//Hides the progress bar
		dialogDB.setVisibility(View.GONE);
	}

}
