/*
 * Holds the app's process-wide state and helpers as static members. This covers session data from
 * the SharedPreferences file USER_STORED, an HMAC-SHA256 service token, badge counters, and lists
 * of contacts, locations, appointments, notifications and messages that screens fill and read.
 * Each list follows a create, add, get pattern: the create method replaces the list, add appends
 * to it, and getters read it, so create must run before any add. Calendar appointments sit in a
 * JSON array read by position through accessors that fall back to null or defaults on any error.
 * logoutPressed clears most of this state and marks the session logged out, which makes
 * ServiceToken return an empty string.
 */
package com.belvalio.belvalio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalClass
{
	/**
	 * Read once when the class loads: the system property belvalio.baseUrl wins if set, otherwise
	 * the built-in default is used; getBaseUrl returns this value.
	 */
	public static final String baseUrl = System.getProperty("belvalio.baseUrl", "https://service.example/appnt_mobi_services/");


	/**
	 * Name of the private SharedPreferences file that getUserID reads the key user_id from;
	 * getUserSessionKey hands out the same name.
	 */
	public static final String USER_STORED = "User_stored";
	/**
	 * logoutPressed sets this to true, and while it is true ServiceToken returns an empty string
	 * instead of a digest.
	 */
	public static Boolean IsUserLoggedOut = false;



	/**
	 * Badge counters are kept exactly as the setters receive them, as strings with no parsing or
	 * range check.
	 */
	public static String messagesBadgeCounter;
	public static String notificationsBadgeCounter;

	/**
	 * Source for every getCalendarDetails accessor; each element is read as a JSONObject with keys
	 * such as request_status, appointment_category, place_name, f_name, l_name, free_name,
	 * appoint_parent_groupid and pote.
	 */
	public static JSONArray appointsCalendarDetailsArray;

	public static ArrayList<Map> appointsMapArray;

	public static ArrayList<Map> myContactsArray;
	/**
	 * Becomes true when createMyContactsArray rebuilds the list or logoutPressed clears it;
	 * callers read and reset it through isMyContactsArrayChanged and myContactsArrayChanged.
	 */
	public static boolean myContactsChanged;

	public static ArrayList<Map> myLocationsArray;
	/**
	 * Same role as myContactsChanged, for myLocationsArray; set true by createMyLocationsArray and
	 * logoutPressed.
	 */
	public static boolean myLocationsChanged;

	public static ArrayList<Map> myInviteContactsArray;

	public static ArrayList<Map> myAppointmentsArray;

	public static ArrayList<String> myCalendarArray;

	public static ArrayList<Map> myNotificationsArray;

	public static ArrayList<Map> myMessageNotificationsArray;

	public static ArrayList<Map> myMessagesChatArray;

	public static JSONObject detailsOfSelectedAppointment;

	public static String PROJECT_NUMBER ="YOUR_GCM_PROJECT_NUMBER";
	public static String regId;


	/**
	 * Parallel to myDeviceContactListNames: the number at index i belongs to the name at index i,
	 * which addToMyDeviceContactsArray keeps aligned by appending to both lists together.
	 */
	public static ArrayList<String> myDeviceContactListNumbers;


	public static ArrayList<String> myDeviceContactListNames;




	public static String getNotificationsBadgeCounter()
	{

		return notificationsBadgeCounter;
	}
	public static String getMessagesBadgeCounter()
	{

		return messagesBadgeCounter;
	}

	public static void setNotificationsBadgeCounter(String notif)
	{
		notificationsBadgeCounter = notif;
	}

	public static void setMessagesBadgeCounter(String notif)
	{
		messagesBadgeCounter = notif;
	}

	public static String getProjectNumber()
	{

		return PROJECT_NUMBER;
	}

	public static String getCloudRegId()
	{
		return regId;
	}

	public static void setCloudRegId(String rg)
	{
		regId = rg;
	}


	public static String getBaseUrl()
	{
		return baseUrl;

	}

	public static String getUserSessionKey() {
		return USER_STORED;

	}

	public static String getUserID(Context ctx)
	{
		// The "null" default lets a missing key be told apart without a null check, so both an
		// absent user_id and a stored literal "null" make this method return null.
		SharedPreferences userStored = ctx.getSharedPreferences(GlobalClass.USER_STORED, Context.MODE_PRIVATE);
		String val = userStored.getString("user_id","null");

		if (val.equals("null"))
			return null;
		else
			return val;
	}

	//Create an HMAC digest as a hex string
	public static String hmacDigest(String msg, String keyString, String algo)
	{
		// The key is encoded as UTF-8 and the message as ASCII; if the encoding, key or algorithm
		// is rejected, the exception is swallowed and null is returned.
		String digest = null;
		try {
			SecretKeySpec key = new SecretKeySpec((keyString).getBytes("UTF-8"), algo);
			Mac mac = Mac.getInstance(algo);
			mac.init(key);
			byte[] bytes = mac.doFinal(msg.getBytes("ASCII"));

			StringBuffer hash = new StringBuffer();
			for (int i=0; i<bytes.length; i++) {
				// Masking with 0xFF turns the signed byte into 0 to 255; single-digit results are
				// left-padded, so byte 0x0A gives "0a". Each byte yields two hex chars, so
				// HmacSHA256's 32 bytes make a 64-character string.
				String hex = Integer.toHexString(0xFF & bytes[i]);
				if (hex.length() == 1) {
					hash.append('0');
				}
				hash.append(hex);
			}
			digest = hash.toString();
		} catch (UnsupportedEncodingException e) {
		} catch (InvalidKeyException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		return digest;
	}

	//Create token for services

	public static String ServiceToken(Context ctx)
	{

		// Once logoutPressed has set IsUserLoggedOut, every call returns "" here, whatever user id
		// is still stored.
		if (!IsUserLoggedOut)
		{
			// The token is the hex HMAC-SHA256 of the stored user id; getUserID must find an id,
			// because hmacDigest calls getBytes on the message outside its try block's catches.
			String useridHmacToken = hmacDigest(GlobalClass.getUserID(ctx), "YOUR_SERVICE_TOKEN_KEY", "HmacSHA256");

			return useridHmacToken;
		}

		else
			return "";
		}

	public static JSONObject getAppointmentDetails()
	{
		return detailsOfSelectedAppointment;
	}
	public static void setAppointmentDetails(JSONObject det)
	{
		detailsOfSelectedAppointment = det;
	}

	/**
	 * Maps category ids "2" to "16" to a detail drawable and a lowercase label; the labels are the
	 * same ones getAppointmentTypeById returns for each id.
	 */
	public static String getAppointmentDetailsCategoryAndSetImageType(ImageView img, String category)
	{
		if (category.equals("2"))
		{
			img.setImageResource(R.drawable.business_detail);
			return "business";
		}
		else if (category.equals("3"))
		{
			img.setImageResource(R.drawable.coffee_detail);
			return "coffee";
		}
		else if (category.equals("4"))
		{
			img.setImageResource(R.drawable.dating_detail);
			return "dating";
		}
		else if (category.equals("5"))
		{
			img.setImageResource(R.drawable.food_detail);
			return "food";
		}
		else if (category.equals("6"))
		{
			img.setImageResource(R.drawable.drinks_detail);
			return "drink";
		}
		else if (category.equals("7"))
		{
			img.setImageResource(R.drawable.pickmeup_detail);
			return "pick me up";
		}
		else if (category.equals("8"))
		{
			img.setImageResource(R.drawable.beautyhaircut_detail);
			return "hair cut";
		}
		else if (category.equals("9"))
		{
			img.setImageResource(R.drawable.movie_detail);
			return "movie";
		}
		else if (category.equals("10"))
		{
			img.setImageResource(R.drawable.shopping_detail);
			return "shopping";
		}
		else if (category.equals("11"))
		{
			img.setImageResource(R.drawable.doctor_detail);
			return "health care";
		}
		else if (category.equals("12"))
		{
			img.setImageResource(R.drawable.airport_detail);
			return "airport";
		}
		else if (category.equals("13"))
		{
			img.setImageResource(R.drawable.visit_detail);
			return "visit";
		}
		else if (category.equals("14"))
		{
			img.setImageResource(R.drawable.cargarage_detail);
			return "car garage";
		}
		else if (category.equals("15"))
		{
			img.setImageResource(R.drawable.confcall_detail);
			return "confence call";
		}
		else if (category.equals("16"))
		{
			img.setImageResource(R.drawable.sport_detail);
			return "sport";
		}
		else
		{
			// For any other id, including null-like strings, the image view is left untouched and
			// only "other" is returned.
			return "other";
		}
	}

	/**
	 * Text of a request_status (0-6) from appointment_status_array, or "" for any other value.
	 */
	public static String getAppointmentStatusText(Context ctx, String status)
	{
		String[] statuses = ctx.getResources().getStringArray(R.array.appointment_status_array);
		try {
			// A non-numeric value throws NumberFormatException, and a negative or too large index
			// throws ArrayIndexOutOfBoundsException; both land in the catch.
			return statuses[Integer.parseInt(status)];
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppointmentTypeNameById(Context ctx, String category)
	{
		// Id n in 2 to 16 reads index n minus 2 of static_meeting_type_array, so "5" gives element
		// 3; any other id returns the literal "other", not a resource string.
		if (category.equals("2"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[0];

		else if (category.equals("3"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[1];
		else if (category.equals("4"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[2];
		else if (category.equals("5"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[3];
		else if (category.equals("6"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[4];
		else if (category.equals("7"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[5];
		else if (category.equals("8"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[6];
		else if (category.equals("9"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[7];
		else if (category.equals("10"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[8];
		else if (category.equals("11"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[9];
		else if (category.equals("12"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[10];
		else if (category.equals("13"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[11];
		else if (category.equals("14"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[12];
		else if (category.equals("15"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[13];
		else if (category.equals("16"))
			return ctx.getResources().getStringArray(R.array.static_meeting_type_array)[14];
		else
			return "other";
	}
	/**
	 * Same id-to-label mapping as getAppointmentDetailsCategoryAndSetImageType, without touching
	 * any view.
	 */
	public static String getAppointmentTypeById(String category)
	{
		if (category.equals("2"))
		{
			return "business";
		}
		else if (category.equals("3"))
		{
			return "coffee";
		}
		else if (category.equals("4"))
		{
			return "dating";
		}
		else if (category.equals("5"))
		{
			return "food";
		}
		else if (category.equals("6"))
		{
			return "drink";
		}
		else if (category.equals("7"))
		{
			return "pick me up";
		}
		else if (category.equals("8"))
		{
			return "hair cut";
		}
		else if (category.equals("9"))
		{
			return "movie";
		}
		else if (category.equals("10"))
		{
			return "shopping";
		}
		else if (category.equals("11"))
		{
			return "health care";
		}
		else if (category.equals("12"))
		{
			return "airport";
		}
		else if (category.equals("13"))
		{
			return "visit";
		}
		else if (category.equals("14"))
		{
			return "car garage";
		}

		else if (category.equals("15"))
		{
			return "confence call";
		}
		else if (category.equals("16"))
		{
			return "sport";
		}

		else
		{
			return "other";
		}
	}

	public static void createMyCalendarDetailsArray(JSONArray appoints)
	{
		try {
			// Only the reference is stored, so later changes to the passed JSONArray show up in
			// every calendar accessor.
			appointsCalendarDetailsArray = appoints;

			} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static int getCalendarDetailsSize()
	{
		int size = 0;
		try {

			// Before createMyCalendarDetailsArray has run, the field is null; the
			// NullPointerException is caught and the size stays 0.
			size = appointsCalendarDetailsArray.length();

		}
		catch (Exception e)
		{

		}
		return size;
	}

	public static String getCalendarDetailsStatus(int pos)
	{
		String status = null;

		try
		{
			// Like every calendar accessor below, any failure here (unset array, position out of
			// range, element not a JSONObject, missing key) is caught and the default is returned.
			JSONObject appointInDetails = ((JSONObject) appointsCalendarDetailsArray.get(pos));

			// A JSON null value comes back as the string "null", not as Java null.
			status = appointInDetails.get("request_status").toString();

		}
		catch (Exception e)
		{

		}


		return  status;
	}
	public static JSONObject getCalendarDetails(int pos)
	{
		JSONObject appointInDetails = null;

		try
		{
			appointInDetails = ((JSONObject) appointsCalendarDetailsArray.get(pos));


		}
		catch (Exception e)
		{

		}


		return  appointInDetails;
	}

	public static String getCalendarDetailsLocation(int pos)
	{
		String location = null;
		try {
			JSONObject appointInDetails = ((JSONObject) appointsCalendarDetailsArray.get(pos));
			// Category "15" has no place, so a fixed label replaces place_name.
			if (appointInDetails.get("appointment_category").toString().equals("15"))
			{
				location = "conference call";
			}
			else
			{
				location = appointInDetails.get("place_name").toString();
			}


		}
		catch (Exception e)
		{

		}


		return location;
	}

	public static JSONObject getCalendarDetailsAppointID(int pos)
	{
		JSONObject appointInDetails = null;

		try {
			appointInDetails = ((JSONObject) appointsCalendarDetailsArray.get(pos));

		}
		catch (Exception e)
		{

		}


		return appointInDetails;
	}

	public static String getCalendarDetailsContact(int pos)
	{
		String contact = null;

		try {
			JSONObject appointInDetails = ((JSONObject) appointsCalendarDetailsArray.get(pos));


			// org.json's get never returns Java null, so the working check is the string compare:
			// a JSON null group id prints as "null" and falls through to the name logic.
			if(appointInDetails.get("appoint_parent_groupid") != null && !appointInDetails.get("appoint_parent_groupid").toString().equals("null") )
			{
				contact = "group appointment";
			}
			else
			{
				// If both names are JSON null, for example f_name and l_name both null with
				// free_name "Ann", the result is "Ann". Otherwise both names are joined with a
				// space, so a null l_name alone gives "John null".
				if ((appointInDetails.get("f_name").toString() == null && appointInDetails.get("l_name").toString() == null) || (appointInDetails.get("f_name").toString().equals("null") && appointInDetails.get("l_name").toString().equals("null")))
				{
					contact = appointInDetails.get("free_name").toString();
				}
				else
					contact = appointInDetails.get("f_name").toString() + " " + appointInDetails.get("l_name").toString();
			}

		}
		catch (Exception e)
		{

		}

		return  contact;
	}
	public static String getCalendarDetailsDateTime(int pos)
	{
		String dateTime = null;

		try {
			JSONObject appointInDetails = ((JSONObject) appointsCalendarDetailsArray.get(pos));

			// pote is parsed as "yyyy-MM-dd HH:mm" and only the time is kept, so a pote ending in
			// "14:05" yields "14:05"; a value getDate cannot parse yields null.
			dateTime = getDate(appointInDetails.get("pote").toString(), "hour_format");
		}
		catch (Exception e)
		{

		}


		return dateTime;
	}

	public static String getCalendarDetailsDate(int pos)
	{
		String date = "";

		try {
			JSONObject appointInDetails = ((JSONObject) appointsCalendarDetailsArray.get(pos));

			// The raw pote string is returned unformatted; the empty-string default marks a failed
			// read.
			date = appointInDetails.get("pote").toString();
		}
		catch (Exception e)
		{

		}


		return date;
	}

	public static void getCalendarDetailsIcon(int pos, ImageView img)
	{
		try {
			JSONObject appointInDetails = ((JSONObject) appointsCalendarDetailsArray.get(pos));
			// Ids outside "2" to "16" match no branch and leave the image view as it was.
			String category = appointInDetails.get("appointment_category").toString();
			if (category.equals("2"))
			{
				img.setImageResource(R.drawable.business);
			}
			else if (category.equals("3"))
			{
				img.setImageResource(R.drawable.coffee);
			}
			else if (category.equals("4"))
			{
				img.setImageResource(R.drawable.dating);
			}
			else if (category.equals("5"))
			{
				img.setImageResource(R.drawable.food);
			}
			else if (category.equals("6"))
			{
				img.setImageResource(R.drawable.drink);
			}
			else if (category.equals("7"))
			{
				img.setImageResource(R.drawable.pick_me_up);
			}
			else if (category.equals("8"))
			{
				img.setImageResource(R.drawable.hair_cut);
			}
			else if (category.equals("9"))
			{
				img.setImageResource(R.drawable.movie);
			}
			else if (category.equals("10"))
			{
				img.setImageResource(R.drawable.shopping);
			}
			else if (category.equals("11"))
			{
				img.setImageResource(R.drawable.health_care);
			}
			else if (category.equals("12"))
			{
				img.setImageResource(R.drawable.airport);
			}
			else if (category.equals("13"))
			{
				img.setImageResource(R.drawable.visit);
			}
			else if (category.equals("14"))
			{
				img.setImageResource(R.drawable.car_garage);
			}
			else if (category.equals("15"))
			{
				img.setImageResource(R.drawable.confence_call);
			}
			else if (category.equals("16"))
			{
				img.setImageResource(R.drawable.sport);
			}
		}
		catch (Exception e)
		{

		}


	}



	public static void createMyDeviceContactsArray()
	{

		// Both parallel lists are replaced together; this must run before
		// addToMyDeviceContactsArray or getNameOfDeviceContactNumber, which use the lists
		// directly.
		myDeviceContactListNames = new ArrayList<String>();
		myDeviceContactListNumbers = new ArrayList<String>();
	}

	public static void addToMyDeviceContactsArray(String contactName, String contactNumber)
	{

		myDeviceContactListNames.add(contactName);
		myDeviceContactListNumbers.add(contactNumber);

	}

	public static String getNameOfDeviceContactNumber(String number)
	{
		// indexOf uses String.equals, so the number must match the stored text exactly, spacing
		// and prefixes included; with duplicates the first match wins. A miss gives -1 and the
		// method returns "".
		int pos = myDeviceContactListNumbers.indexOf(number);
		//check if number exists in devices contact list
		if (pos >= 0 && pos < myDeviceContactListNames.size())
			return myDeviceContactListNames.get(pos);
		else
			return "";

	}


	public static void createMyContactsArray()
	{

		myContactsArray = new ArrayList<Map>();
		// A freshly created list counts as changed, so readers of isMyContactsArrayChanged reload
		// from it.
		GlobalClass.myContactsChanged = true;
	}

	public static void myContactsArrayChanged(boolean ch)
	{
		GlobalClass.myContactsChanged = ch;
	}
	public static boolean isMyContactsArrayChanged()
	{
		return GlobalClass.myContactsChanged ;
	}

	public static void addToMyContactArray(Map<String, String> contact)
	{

		// Throws NullPointerException if createMyContactsArray has not run yet.
		myContactsArray.add(contact);

	}

	public static ArrayList<Map>getMyContacts()
	{

		return myContactsArray;

	}

	public static String[] getMyContactsNames()
	{
		// The arrays built by getMyContactsNames, getMyContactsImages, getMyContactsGender and
		// getMyContactsIDs share their indexes with the list. Element i of each describes the same
		// contact, as long as the list does not change between calls.
		String[] contactNames= new String[myContactsArray.size()];

		for (int i=0; i< myContactsArray.size(); i++ )
		{

			// Every map must hold non-null f_name and l_name, or toString throws; the name is
			// built as f_name, a space, then l_name.
			contactNames[i] = myContactsArray.get(i).get("f_name").toString() + " " + myContactsArray.get(i).get("l_name").toString();
		}
		return contactNames;
	}

	public static String[] getMyContactsImages()
	{
		String[] contactImages= new String[myContactsArray.size()];

		for (int i=0; i< myContactsArray.size(); i++ )
		{

			contactImages[i] = myContactsArray.get(i).get("avatar").toString();
		}
		return contactImages;
	}

	public static String[] getMyContactsGender()
	{
		String[] contactImages= new String[myContactsArray.size()];

		for (int i=0; i< myContactsArray.size(); i++ )
		{

			contactImages[i] = myContactsArray.get(i).get("usr_gender").toString();
		}
		return contactImages;
	}
	public static String[] getMyContactsIDs()
	{
		String[] contactIDs= new String[myContactsArray.size()];

		for (int i=0; i< myContactsArray.size(); i++ )
		{
			contactIDs[i] = myContactsArray.get(i).get("user_id").toString();
		}
		return contactIDs;
	}
	public static String getMyContactNameForPosition(int pos)
	{

		// pos must be a valid index into myContactsArray; an out-of-range position throws
		// IndexOutOfBoundsException, which is not caught here.
		return myContactsArray.get(pos).get("f_name").toString() + " " + myContactsArray.get(pos).get("l_name").toString();

	}

	public static String getMyContactIDForPosition(int pos)
	{

		return myContactsArray.get(pos).get("user_id").toString();

	}




	public static void createCalendarArray()
	{

		// Replaces the calendar list; addToCalendarArray needs this to have run first.
		myCalendarArray = new ArrayList<String>();
	}

	public static void addToCalendarArray(String contact)
	{

		myCalendarArray.add(contact);

	}

	public static ArrayList<String>getCalendar()
	{
		return myCalendarArray;

	}


	public static void createMyInviteContactsArray()
	{

		// Replaces the invite list; logoutPressed does not clear it.
		myInviteContactsArray = new ArrayList<Map>();
	}

	public static void addToMyInviteArray(Map<String, String> invite)
	{

		myInviteContactsArray.add(invite);

	}

	public static ArrayList<Map>getMyInvites()
	{

		return myInviteContactsArray;

	}

	public static void createMyAppointmentsArray()
	{
		// Replaces the appointment list; addToMyAppointmentsArray appends the map it is given
		// under the parameter name location.
		myAppointmentsArray = new ArrayList<Map>();
	}
	public  static void addToMyAppointmentsArray(Map<String, String> location)
	{
		myAppointmentsArray.add(location);
	}

	public static ArrayList<Map> getMyAppointments()
	{
		return myAppointmentsArray;
	}

	public static String[] getMyAppointmentsNames()
	{
		String[] appointmentsNames= new String[myAppointmentsArray.size()];

		for (int i=0; i< myAppointmentsArray.size(); i++ )
		{

			// Each appointment map must carry a non-null place_name.
			appointmentsNames[i] = myAppointmentsArray.get(i).get("place_name").toString();
		}
		return appointmentsNames;
	}


	public static void createMyNotificationsArray()
	{

		// Notification and message lists are rebuilt only by their create methods; logoutPressed
		// leaves them as they are.
		myNotificationsArray = new ArrayList<Map>();
	}

	public static void addToMyNotificationsArray(Map<String, String> notification)
	{

		myNotificationsArray.add(notification);

	}

	public static ArrayList<Map>getMyNotifications()
	{

		return myNotificationsArray;

	}

	public static void createMyMessageNotificationsArray()
	{

		myMessageNotificationsArray = new ArrayList<Map>();
	}
	public static void addToMyMessageNotificationsArray(Map<String, String> notification)
	{

		myMessageNotificationsArray.add(notification);

	}

	public static ArrayList<Map>getMyMessageNotifications()
	{

		return myMessageNotificationsArray;

	}


	public static void createMessageChatArray()
	{

		myMessagesChatArray = new ArrayList<Map>();
	}

	public static void addToMessageChatArray(Map<String, String> message)
	{

		myMessagesChatArray.add(message);

	}

	public static ArrayList<Map> getMessageChat()
	{

		return myMessagesChatArray;

	}


	public static void createMyLocationsArray()
	{

		myLocationsArray = new ArrayList<Map>();
		// Same change-flag pattern as createMyContactsArray, for locations.
		GlobalClass.myLocationsChanged = true;
	}

	public  static void addToMyLocationsArray(Map<String, String> location)
	{
		myLocationsArray.add(location);
	}
	public static void myLocationsArrayChanged(boolean ch)
	{
		GlobalClass.myLocationsChanged= ch;
	}
	public static boolean isMyLocationsArrayChanged()
	{
		return GlobalClass.myLocationsChanged;
	}

	public static ArrayList<Map> getMyLocations()
	{
		return myLocationsArray;
	}

	public static String[] getMyLocationsNames()
	{
		String[] locationsNames = new String[myLocationsArray.size()];

		for (int i=0; i< myLocationsArray.size(); i++ )
		{

			locationsNames[i] = myLocationsArray.get(i).get("place_name").toString();
		}

		return locationsNames;
	}
	public static String getMyLocationNameForPosition(int pos)
	{

		return myLocationsArray.get(pos).get("place_name").toString();


	}

	public static String getMyLocationIDForPosition(int pos)
	{

		// Like getMyLocationNameForPosition, this needs a valid pos and a map holding the key,
		// here place_id.
		return myLocationsArray.get(pos).get("place_id").toString();

	}

	public static void createAppointMap(int sizeOfMap)
	{

		// The size argument plays no part; the marker list always starts empty.
		appointsMapArray = new ArrayList<Map>();

	}

	public static void addAppointMap(Map<String, String> appoint)
	{
		appointsMapArray.add(appoint);
	}

	public static ArrayList<Map> getMarkers()
	{
		// Returns the same list addAppointMap fills, not a copy.
		return appointsMapArray;
	}

	public static void logoutPressed()
	{
		if (GlobalClass.appointsMapArray != null)
		{
			// Lists are cleared in place rather than replaced, so any screen holding a reference
			// to them sees them empty too.
			GlobalClass.appointsMapArray.clear();
		}

		if (GlobalClass.myContactsArray != null)
		{
			GlobalClass.myContactsArray.clear();
		}
		// Change flags are set true so contact and location screens treat their data as changed.
		GlobalClass.myContactsChanged  = true;

		if (GlobalClass.myLocationsArray != null)
		{
			GlobalClass.myLocationsArray.clear();
		}
		GlobalClass.myLocationsChanged  = true;

		// An empty JSONArray instead of null makes getCalendarDetailsSize return 0 after logout.
		GlobalClass.appointsCalendarDetailsArray = new JSONArray(new ArrayList<JSONObject>());
		if (GlobalClass.myAppointmentsArray != null)
		{
			GlobalClass.myAppointmentsArray.clear();
		}

		if (GlobalClass.myCalendarArray != null)
		{
			GlobalClass.myCalendarArray.clear();
		}

		GlobalClass.detailsOfSelectedAppointment = new JSONObject(); ;

		// The cloud registration id is blanked; getCloudRegId then returns "" rather than the old
		// id.
		GlobalClass.regId = new String("");
		GlobalClass.IsUserLoggedOut = true;
	}

	//Check if connected to the internet
	public static boolean isOnline(Context activityContext)
	{


		ConnectivityManager cm =
				(ConnectivityManager)activityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Online only when an active network exists and reports both available and connected; no
		// active network gives false.
		if (ni != null && ni.isAvailable() && ni.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	//Show ui toast immediate messages
	public static void showMessage(Activity ctx, String message)
	{
		LayoutInflater inflater = ctx.getLayoutInflater();
		// The root looked up in the current activity is only a layout parent; if it is absent, the
		// toast layout is inflated with no parent.
		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) ctx.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(message);

		Toast toast = new Toast(ctx);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	//Format date in proper format
	public static String getDate(String myDate, String formatCase)
	{
		String inputPattern = "yyyy-MM-dd HH:mm";
		final String outputPattern;

		// "Screen" turns "yyyy-MM-dd HH:mm" into "dd-MM-yyyy HH:mm", "hour_format" keeps only
		// "HH:mm", and any other case re-emits the input pattern.
		if (formatCase.equals("Screen"))
			outputPattern = "dd-MM-yyyy HH:mm";
		else if (formatCase.equals("hour_format"))
			outputPattern = "HH:mm";
		else
			outputPattern = "yyyy-MM-dd HH:mm";

		// Both formatters use the default locale and time zone, so parsing and formatting use the
		// same zone and the time is not shifted.
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		Date date = null;
		String str = null;

		try {
			// Input that does not match "yyyy-MM-dd HH:mm" throws ParseException; the trace is
			// printed and null is returned.
			date = inputFormat.parse(myDate);
			str = outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}

	public static Bitmap getImageFromBLOB(byte[] mBlob)
	{
		//Convert byte[] to bitmap
		// Options of the bitmap
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inSampleSize = 100;
		options.inJustDecodeBounds = false;
		// The whole array is decoded; BitmapFactory returns null when the bytes are not a
		// decodable image.
		Bitmap bMapScaled = BitmapFactory.decodeByteArray(mBlob, 0, mBlob.length);

		return bMapScaled;
	}

	//Create circular image
	public static Bitmap convertBitmapToCircular(Bitmap bitmap, Activity ctx)
	{

		// 48 by 48 is kept for any density the switch below does not list.
		int targetWidth = 48;
		int targetHeight = 48;


		DisplayMetrics metrics=new DisplayMetrics();
		(ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		switch(metrics.densityDpi){

			case DisplayMetrics.DENSITY_LOW:
					targetWidth = 32;
					targetHeight = 32;
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
					targetWidth = 48;
					targetHeight = 48;
				break;

			case DisplayMetrics.DENSITY_HIGH:
					targetWidth = 64;
					targetHeight = 64;
				break;

			case DisplayMetrics.DENSITY_XHIGH:
					targetWidth = 96;
					targetHeight = 96;
				break;

			case DisplayMetrics.DENSITY_XXHIGH:
					targetWidth = 250;
					targetHeight = 250;
				break;

			case DisplayMetrics.DENSITY_XXXHIGH:
					targetWidth = 296;
					targetHeight = 296;
				break;
		}

		// ARGB_8888 starts fully transparent, so pixels outside the clipped circle stay
		// see-through.
		Bitmap circularBitmap = Bitmap.createBitmap(targetWidth,
				targetHeight, Bitmap.Config.ARGB_8888);

		BitmapShader shader;
		shader = new BitmapShader(bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);

		Canvas c = new Canvas(circularBitmap);
		Path myPath = new android.graphics.Path();


		// The radius is half the smaller side. At XHIGH (96 by 96), that is a radius of 48 around
		// centre (47.5, 47.5), which touches the bitmap edges.
		float radio = Math.min(targetWidth, targetHeight)/2.0f;


		myPath.addCircle((targetWidth-1.0f)/2, (targetHeight-1.0f)/2, radio, android.graphics.Path.Direction.CCW);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setStyle(Paint.Style.STROKE);

		// The clip must be set before drawBitmap, since only pixels inside the circle path are
		// drawn.
		c.clipPath(myPath);


		Bitmap b = bitmap;
		int bitmapWidth = b.getWidth();
		int bitmapHeight = b.getHeight();
		// The whole source is scaled into the target square, so a non-square source is stretched
		// rather than cropped before the circle is cut.
		c.drawBitmap(b, new Rect(0,0,bitmapWidth, bitmapHeight), new Rect(0,0, targetWidth, targetHeight), null);


		return circularBitmap;
	}

}
