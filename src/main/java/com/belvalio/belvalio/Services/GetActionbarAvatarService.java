/*
 * Fetches an avatar image from a URL in the background and handles it in one of two ways, chosen
 * by downloadCase. With "0", the image is decoded straight from the URL stream and passed to
 * delegate.iconDownloaded in circular form, or null is passed on failure. Any other value uses
 * downloadBitmap and stores the PNG bytes under contactID in SQLite. It then sets the circular
 * image on the weakly held ImageView, but only if the holder's avatar tag still equals the URL, so
 * a view re-tagged for another URL in the meantime is not overwritten. When downloadCase is "0",
 * delegate must be set before execution, because it is called without a null check.
 */
package com.belvalio.belvalio.Services;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belvalio.belvalio.GlobalClass;
import com.belvalio.belvalio.sqlite.SqliteConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetActionbarAvatarService extends AsyncTask<String, Void, Bitmap> {

    public AsyncResponse delegate = null;

    private Activity activityContext;
    private String avatarUrl;
    private String contactID;
    private String downloadCase;
    /**
     * Held weakly so the pending download does not keep the view alive; get() returns null once
     * the view has been collected.
     */
    private final WeakReference<ImageView> imageViewReference;
    private ViewHolder holder;

    public GetActionbarAvatarService(Activity context, String conID, String aUrl, String dc, ImageView imgv, ViewHolder holder) {
        activityContext = context;
        avatarUrl = aUrl.replace("www.belvalio.in", "belvalio.in");
        downloadCase = dc;
        imageViewReference = new WeakReference<>(imgv);
        contactID = conID;
        this.holder = holder;
    }
    @Override
    protected void onPreExecute() {}

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap;
        if (downloadCase.equals("0")) {
            bitmap = null;
            try{
                // A URL of "0" means there is no avatar: bitmap stays null, and the delegate later
                // receives null.
                if (!avatarUrl.equals("0")) {
                    try (InputStream in = new java.net.URL(avatarUrl).openStream()) {
                        // decodeStream returns null for data it cannot decode, which follows the
                        // same null path as a network failure.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            // The non-"0" path goes through HttpURLConnection so that a non-200 status is treated
            // as failure rather than decoded.
            bitmap = downloadBitmap(avatarUrl);
        }
        return bitmap;
    }


    @Override
    protected void onCancelled() {}

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            if (downloadCase.equals("0")) {
                delegate.iconDownloaded(GlobalClass.convertBitmapToCircular(result, activityContext));
            } else {
                // add to db
                Bitmap bmpBytes = result;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG ignores the quality argument, so the stored bytes are lossless whatever
                // value is passed.
                bmpBytes.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                SqliteConnection sqliteC = new SqliteConnection(activityContext);
                // The cache write happens before the tag check, so the image is kept for contactID
                // even when the view has moved on.
                sqliteC.addContactToDB(contactID, byteArray);

                // Calling equals on avatarUrl means a null tag simply fails the match instead of
                // throwing; holder itself must be non-null on this path.
                if (avatarUrl.equals(holder.contactAvatar.getTag()))
                {
                    if (imageViewReference != null) {
                        ImageView imageView = imageViewReference.get();
                        if (imageView != null) {
                            if (result != null) {
                                imageView.setImageBitmap(GlobalClass.convertBitmapToCircular(result, activityContext));
                            } else {
                                int imageResource = activityContext.getResources().getIdentifier("@drawable/"+downloadCase, null, activityContext.getPackageName());
                                Drawable resID = activityContext.getResources().getDrawable(imageResource );
                                imageView.setImageDrawable(resID);
                            }
                        }
                    }
                }
            }
        } else {
            // On this path a failed download leaves the view untouched and writes nothing to the
            // database.
            if (downloadCase.equals("0")) {
                delegate.iconDownloaded(null);
            }
        }
    }

    /**
     * Returns null on a non-200 status, on any exception, or when decoding fails. The finally
     * block disconnects on every path, including the early return.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        Bitmap bitmap = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return bitmap;
    }
}
