package com.belvalio.belvalio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvalio.belvalio.Services.SettingsService;
import com.belvalio.belvalio.sqlite.SqliteConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The user's settings, each stored on its own through SettingsService: language, country and
 * zone, e-mail notifications, password, reminder minutes, map zoom, default map centre (picked in
 * NewLocationActivity) and avatar (picked from the device's images). The fields open on the
 * values that GetUserSettingsService keeps in the preferences. Countries and zones are shown by
 * name and stored by their SQLite ids.
 */
public class SettingsActivity extends TopBarActivity implements AdapterView.OnItemSelectedListener {
    private static final int PICK_LOCATION = 1;
    private static final int PICK_AVATAR = 2;

    protected DrawerLayout drawerLayout;
    public ListView menuListView;

    private SharedPreferences userPref;
    private SqliteConnection sqliteC;

    private Spinner languageSelection, countrySelection, zoneSelection;
    private CheckBox emailNotifications;
    private EditText currentPassword, newPassword, remindMinutes, mapZoom;
    private TextView defaultLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        userPref = getSharedPreferences(GlobalClass.getUserSessionKey(), MODE_PRIVATE);
        sqliteC = new SqliteConnection(this);

        // first_lang_array is a prompt followed by the languages 1, 2 and 3, so a position is a
        // language id
        languageSelection = (Spinner) findViewById(R.id.settings_lang_spinner);
        ArrayAdapter<CharSequence> adapterLang = ArrayAdapter.createFromResource(this, R.array.first_lang_array, R.layout.spinner_layout);
        adapterLang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSelection.setAdapter(adapterLang);
        try {
            languageSelection.setSelection(Integer.parseInt(userPref.getString("prefered_lang", "0")));
        } catch (Exception e) {
            languageSelection.setSelection(0);
        }

        ArrayList<String> countries = new ArrayList<String>();
        Cursor cursor = sqliteC.retrieveCountries();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countries.add(cursor.getString(cursor.getColumnIndex("country_name")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        countrySelection = (Spinner) findViewById(R.id.settings_country_spinner);
        ArrayAdapter<String> adapterCountry = new ArrayAdapter<String>(this, R.layout.spinner_layout, countries);
        adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySelection.setAdapter(adapterCountry);
        // Its selection fills the zone spinner
        countrySelection.setOnItemSelectedListener(this);
        zoneSelection = (Spinner) findViewById(R.id.settings_zone_spinner);

        // usr_country holds a country id. An id the table does not hold (or none) finds no row,
        // and the lookup then gives null: the first country stays selected.
        try {
            int stored = countries.indexOf(sqliteC.retrieveCountryById(userPref.getString("usr_country", "")));
            if (stored >= 0) {
                countrySelection.setSelection(stored);
            }
        } catch (Exception e) {
        }

        emailNotifications = (CheckBox) findViewById(R.id.settings_email_checkbox);
        emailNotifications.setChecked(userPref.getString("email_notifications", "").equals("1"));

        currentPassword = (EditText) findViewById(R.id.settings_current_password_edit);
        newPassword = (EditText) findViewById(R.id.settings_new_password_edit);
        remindMinutes = (EditText) findViewById(R.id.settings_remind_edit);
        remindMinutes.setText(userPref.getString("remind_before", ""));
        mapZoom = (EditText) findViewById(R.id.settings_zoom_edit);
        mapZoom.setText(userPref.getString("default_map_zoom", ""));
        defaultLocation = (TextView) findViewById(R.id.settings_location_text);
        String centerLat = userPref.getString("Center_lat", "");
        defaultLocation.setText(centerLat.equals("") ? "" : centerLat + ", " + userPref.getString("Center_lng", ""));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutSettings);
        addMenuList();
    }

    /**
     * The country spinner's selection lists that country's zones, or every zone for a country
     * without zones of its own, and selects the stored zone (timeZone holds a zone id) when it is
     * among them.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        ArrayList<String> zones = new ArrayList<String>();
        addZoneNames(sqliteC.zonesFromCountryId(countryID()), zones);
        if (zones.isEmpty()) {
            addZoneNames(sqliteC.retrieveZones(), zones);
        }
        ArrayAdapter<String> adapterZone = new ArrayAdapter<String>(this, R.layout.spinner_layout, zones);
        adapterZone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zoneSelection.setAdapter(adapterZone);

        // As for the country, an unknown zone id leaves the first zone selected
        try {
            int stored = zones.indexOf(sqliteC.retrieveZoneById(userPref.getString("timeZone", "")));
            if (stored >= 0) {
                zoneSelection.setSelection(stored);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void addZoneNames(Cursor cursor, ArrayList<String> zones) {
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                zones.add(cursor.getString(cursor.getColumnIndex("zone_name")));
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * The id of the selected country, or "" when none is selected.
     */
    private String countryID() {
        Object country = countrySelection.getSelectedItem();
        return country == null ? "" : firstColumn(sqliteC.retrieveCountryIdByName(country.toString()));
    }

    /**
     * The id of the selected zone, or "" when none is selected.
     */
    private String zoneID() {
        Object zone = zoneSelection.getSelectedItem();
        return zone == null ? "" : firstColumn(sqliteC.retrieveZoneIdByName(zone.toString()));
    }

    /**
     * The first column of an id lookup's first row, or "" when it found none.
     */
    private static String firstColumn(Cursor cursor) {
        String id = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Click handler of the save buttons, told apart by id. An empty field is not sent.
     */
    public void saveSettingTapped(View view) {
        String value1 = "";
        String value2 = "";
        String storeCase;
        switch (view.getId()) {
            case R.id.settings_lang_btn:
                if (languageSelection.getSelectedItemPosition() > 0) {
                    value1 = Integer.toString(languageSelection.getSelectedItemPosition());
                }
                storeCase = "Lang_Choice";
                break;
            case R.id.settings_country_zone_btn:
                value1 = countryID();
                value2 = zoneID();
                storeCase = "Country_Zone";
                break;
            case R.id.settings_password_btn:
                value1 = currentPassword.getText().toString();
                value2 = newPassword.getText().toString();
                storeCase = "Change_Password";
                break;
            case R.id.settings_remind_btn:
                value1 = remindMinutes.getText().toString();
                storeCase = "Remind";
                break;
            default:
                value1 = mapZoom.getText().toString();
                storeCase = "Map_Zoom";
                break;
        }
        if (value1.equals("") || (value2.equals("") && (storeCase.equals("Country_Zone") || storeCase.equals("Change_Password")))) {
            GlobalClass.showMessage(this, getResources().getString(R.string.field_not_edit));
        } else {
            SettingsService task = new SettingsService(this, value1, value2, storeCase);
            task.execute("");
        }
    }

    public void emailNotificationsClicked(View view) {
        SettingsService task = new SettingsService(this, emailNotifications.isChecked() ? "1" : "0", "", "Email_Notifications");
        task.execute("");
    }

    /**
     * The map picker returns the centre in latitudeMes and longitudeMes.
     */
    public void defaultLocationTapped(View view) {
        Intent pickLocation = new Intent(this, NewLocationActivity.class);
        pickLocation.putExtra("from_class", "SettingsActivity");
        startActivityForResult(pickLocation, PICK_LOCATION);
    }

    public void avatarTapped(View view) {
        Intent pickImage = new Intent(Intent.ACTION_GET_CONTENT);
        pickImage.setType("image/*");
        startActivityForResult(pickImage, PICK_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_LOCATION) {
            String lat = data.getStringExtra("latitudeMes");
            String lng = data.getStringExtra("longitudeMes");
            // Nothing was picked when the marker was not moved
            if (lat == null || lat.equals("") || lng == null || lng.equals("")) {
                GlobalClass.showMessage(this, getResources().getString(R.string.field_not_edit));
            } else {
                defaultLocation.setText(lat + ", " + lng);
                SettingsService task = new SettingsService(this, lat, lng, "Default_Location");
                task.execute("");
            }
        } else if (requestCode == PICK_AVATAR && data.getData() != null) {
            // SettingsService reads the picture from a file, so the picked one is copied to the
            // cache first
            try {
                File avatarFile = new File(getCacheDir(), "avatar_upload");
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(avatarFile);
                byte[] buffer = new byte[16384];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                in.close();
                out.close();
                SettingsService task = new SettingsService(this, avatarFile.getAbsolutePath(), "", "Avatar");
                task.execute("");
            } catch (IOException e) {
                GlobalClass.showMessage(this, getResources().getString(R.string.something_went_wrong));
            }
        }
    }

    public void addMenuList() {
        menuListView = (ListView) findViewById(R.id.navListSettings);
        super.addRightList(menuListView);
    }

    @Override
    public void openSideView() {
        super.openRightSide(this.drawerLayout);
    }
}
