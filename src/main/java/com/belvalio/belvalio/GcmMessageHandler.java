/*
 * An IntentService that turns an incoming GCM push into a system notification. onHandleIntent
 * copies the push extras into fields, then sendNotification reads them. sendNotification builds an
 * Intent for the target screen from category_controller ("1" for appointment details, "2" for
 * messages), picks a notification id and posts the notification. The wake lock from
 * GcmBroadcastReceiver is released only after posting. IntentService handles intents one at a time
 * on a worker thread, so the shared fields are written and read by one intent at a time.
 */
package com.belvalio.belvalio;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class GcmMessageHandler extends IntentService {   
	
	
	String message;
	String title;
	String classToOpen;
	String notif_request_type;
	String notif_appointment_id;

	Intent intent;

	private Handler handler;
	
	String msgParticipators;
	String msgSenderID;

	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
		gcm.getMessageType(intent);

		

		message = extras.getString("message");
		title = extras.getString("notify_title");
		classToOpen = extras.getString("category_controller");
		notif_request_type = extras.getString("request_type");
		notif_appointment_id = extras.getString("appoint_id");
		
		// Only message pushes carry the participator list and the sender id.
		if(classToOpen.equals("2")){

			msgParticipators = extras.getString("message_participators");
			msgSenderID = extras.getString("sender_id");
		
		}

		
		sendNotification();
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification() {
		
		// The two screens expect different extra keys for the same request type and appointment
		// id.
		if(classToOpen.equals("1")){
			
			//Appointment Activity
		
			intent = new Intent(this, AppointmentDetailsActivity.class);
			intent.putExtra("appointmentRequestType", notif_request_type);
			intent.putExtra("appointmentID", notif_appointment_id);
			
			
		}
		if(classToOpen.equals("2")){
			
			//Message Activity
			intent = new Intent(this, MessagesActivity.class);
			intent.putExtra("appointment_type", notif_request_type);
			intent.putExtra("appointment_id", notif_appointment_id);
			intent.putExtra("message_participators", msgParticipators);
		
		}
		
	
		//Notification URI
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		int notificationId;
		
		// Appointment notifications get a random id, so each one shows separately. Others use the
		// appointment id times the sender id, so a new message from the same sender on the same
		// appointment replaces the old one. For example, appointment 12 and sender 5 give id 60.
		if(classToOpen.equals("1")){
			
			//Appointment Activity
			
			Random rand = new Random();
			notificationId = rand.nextInt();
			
			
		}
		else{
		
			notificationId = Integer.parseInt(notif_appointment_id) * Integer.parseInt(msgSenderID);
			
		}
		
		//New Pending intent, keyed by the notification id so each notification keeps its own extras
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the pending intent fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		
		
		// Android vibration pattern: no delay, vibrate for 100 ms, pause for 200 ms, then vibrate
		// for 300 ms.
		long[] vibrate = {0, 100, 200, 300 };

		// The lights blink cyan, 300 ms on and 1000 ms off. Auto-cancel removes the notification
		// once it is tapped.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.mipmap.ic_launcher)
		.setContentTitle(title)
		.setContentText(message)
		.setAutoCancel(true)
		.setVibrate(vibrate)
		.setLights(Color.CYAN, 300, 1000)
		.setSound(defaultSoundUri)
		.setContentIntent(pendingIntent);

		NotificationManager notificationManager = 
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id that is already shown replaces that notification.
		notificationManager.notify(notificationId, notificationBuilder.build());

	}
}
