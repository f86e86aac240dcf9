/*
 * First-run settings screen with three spinners: language, country and zone. Countries come from
 * the local SQLite database at creation. Choosing a country reloads the zone spinner with that
 * country's zones, or with every zone if it has none. One shared onItemSelected keeps lang,
 * countryCode, countryName and zone in step with the spinners. goToMainActivityTapped checks that
 * a country and a language were chosen before passing them to SetFirstTimeOptionsService.
 * countryCode ends up holding the country's database id, not its code.
 */
package com.belvalio.belvalio;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalio.belvalio.Services.SetFirstTimeOptionsService;
import com.belvalio.belvalio.sqlite.SqliteConnection;

import java.util.ArrayList;

public class FirstOptionsActivity extends Activity implements OnItemSelectedListener {
	
	
	protected Spinner languageSelection;
	protected Spinner countrySelection;
	protected Spinner zoneSelection;
	
	private SqliteConnection sqliteC;
	private Cursor cursor;
	
	/**
	 * Three parallel lists indexed by country-spinner position. Index 0 is the prompt entry, whose
	 * code and id are empty strings.
	 */
	private ArrayList<String> countries = new ArrayList<String>();
	private ArrayList<String> countriesIDs = new ArrayList<String>();
	private ArrayList<String> countriesCodes = new ArrayList<String>();
	
	/**
	 * Parallel to the zone spinner's current entries; rebuilt each time a real country is chosen.
	 */
	private ArrayList<String> zonesIDs = new ArrayList<String>();
	
	/**
	 * Raw position in the language spinner. Position 0, the first entry of first_lang_array,
	 * counts as no language chosen.
	 */
	protected int lang = 0;
	protected String countryCode = new String();
	protected String countryName = new String();
	protected String zone = new String();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_options);
		
		languageSelection = (Spinner) findViewById(R.id.options_lang_spinner);
		
		languageSelection.setOnItemSelectedListener(this);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.first_lang_array, R.layout.spinner_layout);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSelection.setAdapter(adapter);
		
		
		sqliteC = new SqliteConnection(this);
		cursor = sqliteC.retrieveCountries();
		
		// The prompt row sits at index 0, so database rows start at position 1. For example, the
		// third country row lands at position 3.
		countries.add(getResources().getString(R.string.sel_first_country));
		countriesCodes.add("");
		countriesIDs.add("");
		
		if(cursor != null){
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
			// only the prompt row remains.
			cursor.moveToFirst();
			 
			while(!cursor.isAfterLast()){
				countries.add(cursor.getString(cursor.getColumnIndex("country_name"))); 
				countriesCodes.add(cursor.getString(cursor.getColumnIndex("country_code")));
				countriesIDs.add(cursor.getString(cursor.getColumnIndex("id"))); 
				cursor.moveToNext();  
			}
			cursor.close();
		}  
		
		// Starting on the prompt text makes goToMainActivityTapped refuse to continue until a
		// country is picked.
		countryName = countries.get(0);
		String[] countriesArray = countries.toArray(new String[countries.size()]);

		
		countrySelection = (Spinner) findViewById(R.id.options_country_spinner);
		countrySelection.setOnItemSelectedListener(this);
		ArrayAdapter<String> adapterCountry = new ArrayAdapter<String>(this, R.layout.spinner_layout, countriesArray);
		adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySelection.setAdapter(adapterCountry);
		
		
		zoneSelection = (Spinner) findViewById(R.id.options_zone_spinner);
		zoneSelection.setOnItemSelectedListener(this);
		// Until a country is chosen, the zone spinner shows the static zone_array entries.
		ArrayAdapter<CharSequence> adapterZone = ArrayAdapter.createFromResource(this, R.array.zone_array, R.layout.spinner_layout);
		adapterZone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zoneSelection.setAdapter(adapterZone);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_first_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
	
	
	
	
	/**
	 * Checks the country first and then the language, showing a custom long toast for the first
	 * one missing. Only when both pass does it start the service.
	 */
	public void goToMainActivityTapped(View view){
		
		// Compares by display text: the prompt string means no country is selected.
		if(countryName.equals(countries.get(0))){
			
			LayoutInflater inflater = getLayoutInflater();
		    View layout = inflater.inflate(R.layout.toast_layout,
		                                   (ViewGroup) findViewById(R.id.toast_layout_root));

		    TextView text = (TextView) layout.findViewById(R.id.toast_text);
		    text.setText(R.string.sel_first_country);

		    Toast toast = new Toast(this);
		    toast.setDuration(Toast.LENGTH_LONG);
		    toast.setView(layout);
		    toast.show();
			
		}
		else if(lang == 0){
			
			LayoutInflater inflater = getLayoutInflater();
		    View layout = inflater.inflate(R.layout.toast_layout,
		                                   (ViewGroup) findViewById(R.id.toast_layout_root));

		    TextView text = (TextView) layout.findViewById(R.id.toast_text);
		    text.setText(R.string.sel_first_lang);

		    Toast toast = new Toast(this);
		    toast.setDuration(Toast.LENGTH_LONG);
		    toast.setView(layout);
		    toast.show();
			
		}
		else{

			// lang is sent as a spinner position, countryCode as the country id, and zone as a
			// zone id.
			SetFirstTimeOptionsService task = new SetFirstTimeOptionsService(this, GlobalClass.getUserID(this), lang, countryCode, zone);
			task.execute("");
		
		}
	}
	
	
	
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

		// One listener serves all three spinners, told apart by view id.
		Spinner spinner = (Spinner)parent;
		
		if(spinner.getId() == R.id.options_lang_spinner){
			
			lang = pos;
			
		}
		else if(spinner.getId() == R.id.options_country_spinner){
			
			// Choosing the prompt again restores the prompt as countryName, which blocks
			// submission again, and puts back the static zone list.
			if(pos == 0){
				
				countryName = countries.get(pos);
				zoneSelection = (Spinner) findViewById(R.id.options_zone_spinner);
				zoneSelection.setOnItemSelectedListener(this);
				ArrayAdapter<CharSequence> adapterZone = ArrayAdapter.createFromResource(this, R.array.zone_array, R.layout.spinner_layout);
				adapterZone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				zoneSelection.setAdapter(adapterZone);
				
			}
			else{

				// The id is stored for submission, while the zone lookup below uses the code from
				// countriesCodes. Both come from the same position, for example position 3 gives
				// the third row's id and code.
				countryCode = countriesIDs.get(pos);
				countryName = countries.get(pos);
				
				
				sqliteC = new SqliteConnection(this);
				// Zones are looked up by country code, not by id. A country without zones of its
				// own lists every zone, as SettingsActivity does.
				cursor = sqliteC.zoneForCountry(countriesCodes.get(pos));
				// A null cursor skips this fallback and the loop below, leaving both zone lists
				// empty.
				if(cursor != null && cursor.getCount() == 0){
					cursor.close();
					cursor = sqliteC.retrieveZones();
				}
				
				ArrayList<String> zones = new ArrayList<String>();
				// Zone IDs must stay parallel to the zones of the selected country
				zonesIDs.clear();
				
				if(cursor != null){
					cursor.moveToFirst();
					 
					while(!cursor.isAfterLast()){
						zones.add(cursor.getString(cursor.getColumnIndex("zone_name"))); 
						zonesIDs.add(cursor.getString(cursor.getColumnIndex("zone_id"))); 
						cursor.moveToNext();  
					}
					cursor.close();
				}  
				
				// zone holds the first zone id until the zone spinner reports a selection.
				zone = zonesIDs.get(0);

				String[] zonesArray = zones.toArray(new String[zones.size()]);
				
				zoneSelection = (Spinner) findViewById(R.id.options_zone_spinner);
				zoneSelection.setOnItemSelectedListener(this);
				ArrayAdapter<String> adapterZone = new ArrayAdapter<String>(this, R.layout.spinner_layout, zonesArray);
				adapterZone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				zoneSelection.setAdapter(adapterZone);
				
				
			}
			
		}
		else if(spinner.getId() == R.id.options_zone_spinner){
					
			// pos indexes the zonesIDs list built at the last real country selection.
			zone = zonesIDs.get(pos);
			
		}
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	
	
	
	
}
