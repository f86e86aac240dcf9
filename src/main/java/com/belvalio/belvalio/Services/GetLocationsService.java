/*
 * Fetches a user's saved places, stores each as a string map in a GlobalClass list, and notifies
 * the delegate. onPreExecute shows the progress bar, and doInBackground performs one GET and
 * returns a status code. onPostExecute first checks for the server's no-places reply, then parses
 * the body as an array when the code is 1. An exact no-places reply opens a dialog whose OK button
 * replaces the current activity with NewLocationActivity. Parse failures are only logged, so no
 * message is shown for them.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import com.belvalio.belvalio.NewLocationActivity;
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

public class GetLocationsService extends AsyncTask<String, Void, Integer> {

	private Activity activityContext;
	protected String userID;
	protected StringBuilder apiResponse;
	protected ProgressBar dialogDB;
	public AsyncLocationResponse delegate = null;
	AlertDialog.Builder builder;
	
	public GetLocationsService (Activity context, String theUserID){

		this.activityContext = context;
		// A null user ID throws here, before any request.
		this.userID = new String(theUserID);
		this.apiResponse = new StringBuilder();
	}
	@Override
	protected void onPreExecute ()
	{
		dialogDB = (ProgressBar)activityContext.findViewById(R.id.progressBarMyLocations);
		dialogDB.setVisibility(View.VISIBLE);
	}

	@Override
	protected Integer doInBackground(String... urls) {

		Integer apiCallSuccessful;

		if(GlobalClass.isOnline(this.activityContext)){
			// User ID and token are appended without encoding.
			String appointsUrl = GlobalClass.getBaseUrl()+"get_user_places.php?user_id="+userID+"&token="+GlobalClass.ServiceToken(activityContext);
			HttpURLConnection conn = null;
			try{
				URL url = new URL(appointsUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "application/json");

				// Only a 200 reply is read; any other status gives code 3.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					try (BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())))) {

						String output;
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

		// Runs before the status check, but apiResponse only has content after a 200 reply. The
		// match is on exact text, so extra whitespace or a different key order in the reply skips
		// the dialog.
		if(this.apiResponse.toString().equals("{\"status\":\"NO_PLACES\",\"err_code\":\"1\"}")){

			ContextThemeWrapper wrapper = new ContextThemeWrapper(activityContext, R.style.Base_Theme_AppCompat_Light_Dialog);
			Builder builder = new Builder(wrapper);


			// The dialog body is a plain TextView set to multi-line, centred vertically, with 18
			// sp text and padding of 20 by 30 pixels.
			TextView mylong_msg = new TextView(activityContext);
			mylong_msg.setText(R.string.no_places_msg);
			mylong_msg.setGravity(Gravity.CENTER_VERTICAL);
			mylong_msg.setTextColor(Color.parseColor("#2c3e50"));
			mylong_msg.setTextSize(18);
			mylong_msg.setSingleLine(false);
			mylong_msg.setPadding(20, 30, 20, 30);


			builder.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					//Opens the new location activity
							Intent NewLocActivity = new Intent(activityContext, NewLocationActivity.class);
							activityContext.startActivity(NewLocActivity);
							// finish closes the places screen after starting the new one, so Back
							// does not return to it.
							activityContext.finish();
					
				}
			}
					);

			builder.setView(mylong_msg);
			builder.show();
		}

		// The no-places reply still arrives with code 1, but that body is an object, so building a
		// JSONArray throws and the catch only logs it. The dialog is then the only visible result,
		// and the delegate is not called.
		if(result == 1){
			try {
				//Transform the response to a JSONArray object
				JSONArray jsonArr =  new JSONArray(this.apiResponse.toString());
				// Called before the loop, so a reply of [] still creates the list and calls the
				// delegate with no places.
				GlobalClass.createMyLocationsArray();
				
				for (int i=0; i < jsonArr.length(); i++) {
					JSONObject appoint = (JSONObject) jsonArr.get(i);
					Map<String, String> locationMap =  new HashMap<String, String>();

					// A missing key or JSON null is stored as null; other values are stored as
					// their text.
					if(appoint.isNull("place_id")){
						locationMap.put("place_id", null);
					}
					else{
						locationMap.put("place_id", appoint.getString("place_id"));

					}

					if(appoint.isNull("place_name")){
						locationMap.put("place_name", null);
					}
					else{
						locationMap.put("place_name", appoint.getString("place_name"));
					}

					if(appoint.isNull("full_address")){
						locationMap.put("full_address", null);
					}
					else{
						locationMap.put("full_address", appoint.getString("full_address"));
					}

					if(appoint.isNull("lat")){
						locationMap.put("lat", null);
					}
					else{
						locationMap.put("lat", appoint.getString("lat"));
					}

					if(appoint.isNull("lng")){
						locationMap.put("lng", null);
					}
					else{
						locationMap.put("lng", appoint.getString("lng"));
					}

					GlobalClass.addToMyLocationsArray(locationMap);

				}
				//Notifies to calling activity that task has finished
				delegate.locationsDownloaded();						

			}catch (Exception e) {
				// Unlike the appointment and place-detail services, no message is shown here.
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
			GlobalClass.showMessage(activityContext,"MalformedURLException");
		}
		else if(result == 5){
			GlobalClass.showMessage(activityContext,"IOException");
		}		//Hides the progress bar
		dialogDB.setVisibility(View.GONE);
	}

}
