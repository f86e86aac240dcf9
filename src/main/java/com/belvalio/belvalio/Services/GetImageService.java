/*
 * Fetches an image's raw bytes from a URL on a background thread and, on the UI thread, passes
 * them to SqliteConnection.addAvatarToDB under the given object ID. doInBackground returns null
 * when the URL is "0" or the download fails, and that null is still handed to the database call.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.os.AsyncTask;

import com.belvalio.belvalio.sqlite.SqliteConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class GetImageService extends AsyncTask<String, Void, byte[]> {

	private Activity activityContext;
	private String avatarUrl;
	private String objectID;
		
	public GetImageService (Activity context, String aUrl, String object_ID){
		
		this.activityContext = context;
		this.avatarUrl = aUrl;
		this.objectID = object_ID;
	}
	@Override
	protected void onPreExecute ()
	{
		
	}

	@Override
	protected byte[] doInBackground(String... data) {

        byte[] bytesArray = null;
        
		try {

			// The URL "0" is treated as no image, and no connection is made.
			if(this.avatarUrl.equals("0") != true){
	            try (InputStream in = new URL(this.avatarUrl).openStream()) {

	                // Reads in 16 KB chunks; only the bytes actually read in each pass are
	                // written.
	                byte[] buffer = new byte[16384];
	                int bytesRead;
	                ByteArrayOutputStream output = new ByteArrayOutputStream();
	                while ((bytesRead = in.read(buffer)) != -1) {
	                    output.write(buffer, 0, bytesRead);
	                }
	                bytesArray = output.toByteArray();
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytesArray;
	}
	
	protected void onCancelled(){
		
	}

	@Override
	protected void onPostExecute(byte[] result){

		SqliteConnection sqliteC = new SqliteConnection(this.activityContext);
		sqliteC.addAvatarToDB(this.objectID, result);

	}

}
