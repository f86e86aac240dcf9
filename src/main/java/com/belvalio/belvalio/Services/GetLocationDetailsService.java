/*
 * Fetches the details of one saved place for a user and passes its address, coordinates and name
 * to the delegate. onPreExecute shows the progress bar, and doInBackground performs one GET and
 * returns a status code. onPostExecute reads apiResponse, calls the delegate or shows a message,
 * and hides the bar. The delegate must be set before execute, or the success path ends in the
 * catch with a generic message.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocationDetailsService extends AsyncTask<String, Void, Integer> {

	private Activity activityContext;
	protected String userID;
	protected String locationID;
	protected StringBuilder apiResponse;
	protected ProgressBar dialogDB;
	public AsyncLocationResponse delegate = null;
	public GetLocationDetailsService (Activity context, String theUserID, String theLocationId){

		this.activityContext = context;
		// Null IDs throw here, before any request is made.
		this.userID = new String(theUserID);
		this.locationID = new String(theLocationId);
		this.apiResponse = new StringBuilder();
	}
	@Override
	protected void onPreExecute ()
	{
		dialogDB = (ProgressBar)activityContext.findViewById(R.id.progressBarNewLocation);
		// Made visible here and hidden again at the end of onPostExecute or in onCancelled.
		dialogDB.setVisibility(View.VISIBLE);
	}

	@Override
	protected Integer doInBackground(String... urls) {

		Integer apiCallSuccessful;

		if(GlobalClass.isOnline(this.activityContext)){
			// Place ID, user ID and token go into the query string without encoding.
			String appointsUrl = GlobalClass.getBaseUrl()+"get_place_details.php?place_id="+this.locationID+"&user_id="+userID+"&token="+GlobalClass.ServiceToken(activityContext);
			HttpURLConnection conn = null;
			try{
				URL url = new URL(appointsUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "application/json");

				// Any status other than 200, such as 500, yields code 3 and the body is left
				// unread.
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

		// Unlike the appointments service, the body here is expected to be a JSON array rather
		// than an object.
		if(result == 1){
			try {
				

				//Transform the response to a JSONArray object
				JSONArray jsonArr =  new JSONArray(this.apiResponse.toString());

				// Only the first element is used. An empty array (an unknown place) throws here,
				// the catch below shows a message, and the delegate is not called.
				JSONObject location = (JSONObject) jsonArr.get(0);

				// getString throws when a key is missing, so all four fields must be present; the
				// arguments go in the order address, lat, lng, name.
				delegate.locationsEditDownloaded(
						location.getString("place_address"), 
						location.getString("lat"), 
						location.getString("lng"), 
						location.getString("place_name"));

			}catch (Exception e) {
				e.printStackTrace();
				GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.something_went_wrong));
			}
		}
		else if(result == 0){
			GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.no_internet));
		}
		else if(result == 3){
			GlobalClass.showMessage(activityContext,activityContext.getResources().getString(R.string.network_error)+activityContext.getResources().getString(R.string.network_error_sol));			
		}
		else if(result == 4){
			// Codes 4 and 5 display the exception class name itself.
			GlobalClass.showMessage(activityContext,"MalformedURLException");
		}
		else if(result == 5){
			GlobalClass.showMessage(activityContext,"IOException");
		}		//Hides the progress bar
		dialogDB.setVisibility(View.GONE);
	}

}
