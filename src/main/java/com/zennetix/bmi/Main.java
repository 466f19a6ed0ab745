/*
 * Runs the BMI calculator screen. onCreate wires the views, loads the stored units (or a default
 * from the SIM country) and the last height, starts the ads and notifies AppRater of the launch.
 * Tapping calculate parses both fields, converts imperial input to metres and kilograms, then
 * computes the BMI and the healthy weight range. It then highlights one of seven table rows
 * through markTableRange. Units and height live in the "BMI" shared preferences, written through
 * one shared editor. The menu switches units or resets, and other buttons open the SexEqual screen
 * or a store page.
 */
package com.zennetix.bmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;
import com.zennetix.bmi.components.AppRater;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Main extends Activity implements View.OnClickListener {
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
// startApp ad - INIT
        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.showSplash(this, savedInstanceState,
			        new SplashConfig()
			            .setTheme(SplashConfig.Theme.GLOOMY)
			    );
        
        setContentView(R.layout.main);
        
        title = (TextView) findViewById(R.id.title);
        
// Menu button
        menuBtn = (Button) findViewById(R.id.actionBarMenuBtn);
        menuBtn.setOnClickListener(this);
        
        heightLbl = (TextView) findViewById(R.id.heightLbl);
        weightLbl = (TextView) findViewById(R.id.weightLbl);
        
        heightTxt = (EditText) findViewById(R.id.heightTxt);
        weightTxt = (EditText) findViewById(R.id.weightTxt);
        
        sexEqualBtn = (Button) findViewById(R.id.sexEqualBtn);
        sexEqualBtn.setOnClickListener(this);
        
        calculateBtn = (Button) findViewById(R.id.calculateBtn);
        calculateBtn.setOnClickListener(this);
        
        bmiResultTxt = (TextView) findViewById(R.id.bmiResultTxt);
        bmiCorrectTxt = (TextView) findViewById(R.id.bmiCorrectTxt);
        mealReminderBtn = (LinearLayout) findViewById(R.id.mealReminderBtn);
        mealReminderBtn.setOnClickListener(this);
        mealReminderTitle = (TextView) findViewById(R.id.mealReminderTitle);
        
        settings = getApplicationContext().getSharedPreferences("BMI", Context.MODE_PRIVATE);
	    editor = settings.edit();
        
        // The SIM-country default applies only while no units value is stored; once changeUnits
        // stores one, it is used instead.
        final int defaultCountryUnits = getDefaultUnitBasingOnCountry();
        units = settings.getInt("units", defaultCountryUnits);
        // The labels must be set after units is loaded, and this is the only place they are set at
        // startup.
        updateUnits();
        
        // Restores the height text last stored; weight is never stored, so only the height comes
        // back.
        final String savedHeight = settings.getString("height", "");
        if(savedHeight != ""){
        	heightTxt.setText(savedHeight);
        }
        
    	// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
	    AppRater.app_launched(this);
    }
    
// startApp ad
    private void showStartAppInterstitial(){
    	// Shows the loaded interstitial, then loads the next one so a later call has one ready.
    	startAppAd.showAd();
        startAppAd.loadAd();
    }

// THEME
    // Main
	private TextView title;
	
	// Buttons
	private Button menuBtn;  
    private Button calculateBtn;
    private Button sexEqualBtn;
    
    // Labels
    private TextView heightLbl;
    private TextView weightLbl;
    private TextView bmiResultTxt;
    private TextView bmiCorrectTxt;
    
    // Inputs
    private EditText heightTxt;
    private EditText weightTxt;
    
    // Meal reminder
    private LinearLayout mealReminderBtn;
    private TextView mealReminderTitle;
    
// SETTINGS
    // Units
    static final int UNITS_METRIC = 0;
    static final int UNITS_IMPERIAL = 1;
    private int units = UNITS_METRIC;
    
	/**
	 * Inches times HEIGHT_MULTI give centimetres and pounds times WEIGHT_MULTI give kilograms;
	 * dividing goes the other way.
	 */
	final float HEIGHT_MULTI = 2.54f;
	final float WEIGHT_MULTI = 0.45359236f;
	
    // Shared preferences
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
// BMI
	// Bmi values
	private float bmi; 
	// Number format
	private DecimalFormat bmiDF;

    @Override
    public void onStart() {
      super.onStart();
      // Paired with onEndSession in onStop, so a session spans the time the activity is started.
      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The StartApp ad object follows the activity's resume and pause.
    	startAppAd.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	startAppAd.onPause();
    }

    @Override
    public void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
    
    @Override
    public void onBackPressed() {
    	// The ad sees the back press before the activity handles it and may finish.
    	startAppAd.onBackPressed();
    	super.onBackPressed();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bottom_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Both items fall through to the superclass, whose result is returned.
    	if( item.getItemId() == R.id.menuUnitsBtn ){
        	changeUnits();
        }else if( item.getItemId() == R.id.menuResetBtn ){
        	reset();
        }
    	
        return super.onOptionsItemSelected(item);
    } 
    
    /**
     * Picks imperial when the uppercased SIM country code is one of the six listed codes; any
     * other code gives metric.
     */
    private int getDefaultUnitBasingOnCountry(){
    	final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        final String countryIso = tm.getSimCountryIso().toUpperCase();
        
        if(countryIso.equals("US") ||
        	countryIso.equals("GB") ||
        	countryIso.equals("IE") ||
        	countryIso.equals("IN") ||
        	countryIso.equals("MY") ||
        	countryIso.equals("HK")
        ){
        	return UNITS_IMPERIAL;
        }
        
        return UNITS_METRIC;
    }
    
    private void changeUnits(){
    	
    	// The old units are kept so the typed numbers can be converted from them.
    	final int oldUnits = units;
    	
    	if(units == UNITS_METRIC){
    		units = UNITS_IMPERIAL;
     	}else{
     		units = UNITS_METRIC;
     	}
    	
    	// change values in inputs
    	changeEnteredValues(oldUnits, units);
    	
    	// Store settings
    	editor.putInt("units", units);
    	// The converted height is stored, or removed when the field is empty, so the restored
    	// height matches the units stored beside it.
    	if (heightTxt.getText().toString().length() > 0) {
    		editor.putString("height", heightTxt.getText().toString());
    	}else{
    		editor.remove("height");
    	}
    	editor.commit();
    	
    	updateUnits();
    	// Any shown result was in the old units, so it is cleared and the user must calculate
    	// again.
    	resetAllExceptInputs();
    }
    
    /**
     * Converts both fields away from oldUnits and rounds them to whole numbers; the direction
     * follows oldUnits alone. Example: 180 cm becomes 180 / 2.54 = 70.87, shown as "71", and 81 kg
     * becomes 81 / 0.45359236 = 178.57, shown as "179".
     */
    private void changeEnteredValues(int oldUnits, int newUnits){
    	// Locale.US keeps ASCII digits that parseFloat can read back on the next switch.
    	DecimalFormat inputsDF = (DecimalFormat) NumberFormat.getInstance(Locale.US);
    	inputsDF.applyPattern("#0");
    	
    	// Text that is not a number, such as a lone ".", is left as typed.
    	String value = heightTxt.getText().toString();
    	// Repeated switching drifts: 71 in goes back as 71 * 2.54 = 180.34, shown as "180".
    	if(value.length() > 0) {
    		try {
			if (oldUnits == UNITS_METRIC) {
				// to imperial
				heightTxt.setText(inputsDF.format(Float.parseFloat(value) / HEIGHT_MULTI));
			} else if (oldUnits == UNITS_IMPERIAL) {
				// to metric
				heightTxt.setText(inputsDF.format(Float.parseFloat(value) * HEIGHT_MULTI));
			}
    		} catch (NumberFormatException e) {}
    	}
    	
    	value = weightTxt.getText().toString();
    	if(value.length() > 0) {
    		try {
			if (oldUnits == UNITS_METRIC) {
				// to imperial
				weightTxt.setText(inputsDF.format(Float.parseFloat(value) / WEIGHT_MULTI));
			} else if (oldUnits == UNITS_IMPERIAL) {
				// to metric
				weightTxt.setText(inputsDF.format(Float.parseFloat(value) * WEIGHT_MULTI));
			}
    		} catch (NumberFormatException e) {}
    	}
    }
    
    /**
     * Only the two label texts change; field contents are converted separately by
     * changeEnteredValues.
     */
    private void updateUnits(){
    	if(units == UNITS_METRIC){
     		heightLbl.setText(R.string.height_metric);
     		weightLbl.setText(R.string.weight_metric);
     	}else if(units == UNITS_IMPERIAL){
     		heightLbl.setText(R.string.height_imperial);
     		weightLbl.setText(R.string.weight_imperial);
     	}
    }
    
    /**
     * Clears the inputs as well, but stored preferences are left as they are.
     */
    private void reset(){
    	heightTxt.setText("");
    	weightTxt.setText("");
    	resetAllExceptInputs();
    	hideKeyboard();
    }
    
    private void resetAllExceptInputs(){
    	bmiResultTxt.setText("");
    	bmiCorrectTxt.setText("");
    	
    	bmiResultTxt.setVisibility(View.GONE);
    	bmiCorrectTxt.setVisibility(View.GONE);
    	mealReminderBtn.setVisibility(View.GONE);
    	
    	// Values 1 to 7 match the row ids bmiTableRow1 to bmiTableRow7 that markTableRange looks
    	// up; each row goes back to the grey default.
    	for(int i=1; i<=7; i++){
    		markTableRange(i, "default");
    	}
    }
    
    private void hideKeyboard(){
    	// Hiding the soft keyboard needs the window token of the focused view, so it is skipped
    	// when nothing has focus; both fields lose focus either way.
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	if(imm != null && getCurrentFocus() != null){
    	  imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    	}
    	
    	heightTxt.clearFocus();
		weightTxt.clearFocus();
    }
    
    private void markTableRange(int range, String color){
    	// The row id is found by name, so range must name an existing bmiTableRow id for the cast
    	// and the call to work.
    	BMITableRow bmiTableRow = (BMITableRow) findViewById(getResources().getIdentifier("bmiTableRow"+range, "id", getPackageName()));
    	bmiTableRow.setBgColor(color);
    	// The large result box is recoloured on every call as well.
    	setResultColor(color);
    }
    
     
    private void setResultColor (String color) {
    	// A name with no branch, such as "default", only sets the light text colour and keeps the
    	// previous background; by then the result is hidden.
    	bmiResultTxt.setTextColor(Color.parseColor("#EFEFEF"));
    	
    	if (color == "green") {
    		bmiResultTxt.setBackgroundResource(R.drawable.bmi_green_bg);
    	} else if (color == "yellow") {
    		bmiResultTxt.setTextColor(Color.parseColor("#000000"));
    		bmiResultTxt.setBackgroundResource(R.drawable.bmi_yellow_bg);
    	} else if (color == "orange") {
    		bmiResultTxt.setBackgroundResource(R.drawable.bmi_orange_bg);
    	} else if (color == "darkOrange"){
    		bmiResultTxt.setBackgroundResource(R.drawable.bmi_orange_dark_bg);
    	} else if (color == "red") {
    		bmiResultTxt.setBackgroundResource(R.drawable.bmi_red_bg);
    	}
    }
    
    public void onClick(View v) {
    	
    	if (v.getId() == R.id.calculateBtn ){
    		// Clearing first means only the row marked below stays highlighted, and bad input
    		// leaves no old result on screen.
    		resetAllExceptInputs();
    		hideKeyboard();
			
			if(heightTxt.getText().length() != 0 && weightTxt.getText().length() != 0){
				float height;
				float weight;
				try {
					// Dividing by 100 gives metres for centimetres; for inches it gives
					// hundredths, which the imperial step below turns into metres.
					height = Float.parseFloat(heightTxt.getText().toString()) / 100; // convert cm to m
					weight = Float.parseFloat(weightTxt.getText().toString());
				} catch (NumberFormatException e) {
					Toast toast = Toast.makeText(Main.this, R.string.not_a_number_error, 2000);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				
				// Zero height would divide by zero in the BMI formula; zero weight is rejected as
				// well.
				if (height != 0 && weight != 0) {   
					// Store settings
					editor.putString("height", heightTxt.getText().toString());
					editor.commit();
					
					float correctMinWeight;
					float correctMaxWeight;
					
					if (units == UNITS_IMPERIAL) {
						// Example: 70 in gives 0.7 * 2.54 = 1.778 m and 154 lb gives 69.85 kg, so
						// the BMI is 69.85 / 3.161 = 22.1.
						height *= HEIGHT_MULTI;  // convert inches to meters
						weight *= WEIGHT_MULTI; // convert lb to kg
					}
					
					// Metric example: 180 cm and 81 kg give 81 / (1.8 * 1.8) = 25, which falls in
					// row 4.
					bmi = (weight / (height * height));
					// Number format
					bmiDF = (DecimalFormat) NumberFormat.getInstance(Locale.US);
					// Shows up to two decimals and drops trailing zeros, so 25.0 shows as "25".
					bmiDF.applyPattern("#0.##");
					
					bmiResultTxt.setText(getString(R.string.bmi_result)+ " " + bmiDF.format(bmi));
					
					
					float multi = 1;
					if(units == UNITS_IMPERIAL){
						// Height is in metres for both systems by now; multi turns the kilogram
						// limits into pounds.
						multi = 2.2046227f; // convert kg to lb
					}
					
					// round up 0.1
					correctMinWeight = (float)Math.ceil((float)(18.495 * height * height * multi) * 10) / 10;
					// round down 0.1
					correctMaxWeight = (float)Math.floor((float)(24.99 * height * height * multi) * 10) / 10;
					
					// shares the BMI format instance, so its pattern changes too
					final DecimalFormat bmiCorrectDF = bmiDF;
					// From here bmiDF uses one decimal, and this also applies to the BMI logged
					// below and on the meal reminder click.
					bmiCorrectDF.applyPattern("#0.#");
					
					String correctTxt = getString(R.string.bmi_correct);
					correctTxt = correctTxt.replace("%min", bmiCorrectDF.format(correctMinWeight));
					correctTxt = correctTxt.replace("%max", bmiCorrectDF.format(correctMaxWeight));
					// The string resource holds the %min, %max and %unit markers that are replaced
					// here.
					correctTxt = correctTxt.replace("%unit", (units==UNITS_METRIC ? getString(R.string.weight_unit_metric) : getString(R.string.weight_unit_imperial)) );
					bmiCorrectTxt.setText(correctTxt);
					
					bmiResultTxt.setVisibility(View.VISIBLE);
					bmiCorrectTxt.setVisibility(View.VISIBLE);
					mealReminderBtn.setVisibility(View.VISIBLE);
					
					// Set meal remider title
					if(bmi < 25){
						mealReminderTitle.setText(R.string.meal_reminder_title_normal);
					}else{
						mealReminderTitle.setText(R.string.meal_reminder_title_overweight);
					}
					
					// Mark table range
					if(bmi < 16){
						markTableRange(1, "red");
					}else if(bmi <= 18.49){
						markTableRange(2, "orange");
					}else if(bmi < 25){
						markTableRange(3, "green");
					}else if(bmi < 30){
						markTableRange(4, "yellow");
					}else if(bmi < 35){
						markTableRange(5, "orange");
					}else if(bmi < 40){
						markTableRange(6, "darkOrange");
					}else{
						markTableRange(7, "red");
					}
		        	
		            Map<String, String> params = new HashMap<String, String>();
		            // Logged with the one-decimal pattern, so 22.096 is sent as "22.1".
		            params.put("BMI", bmiDF.format(bmi));
		            FlurryAgent.logEvent("BMICalculated", params);
				}else{
					Toast toast = Toast.makeText(Main.this, R.string.zero_value_error, 2000);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}else{
				Toast toast = Toast.makeText(Main.this, R.string.fill_all_fields, 2000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else if(v.getId() == R.id.sexEqualBtn ){
			Intent i = new Intent(this, SexEqual.class);
			startActivity(i);
    	}else if(v == menuBtn ){
    		// Opens the same menu built in onCreateOptionsMenu, handled by onOptionsItemSelected.
    		openOptionsMenu();
    	}else if(v == mealReminderBtn ){
         	// Opens a store listing through a market: URI.
         	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.befit.mealreminder"));
    		startActivity(intent);
    		
			Map<String, String> params = new HashMap<String, String>();
			// bmi and bmiDF hold the values from the last successful calculation.
			params.put("BMI", bmiDF.format(bmi));
			FlurryAgent.logEvent("MealReminderClicked", params);
    	}
    }
    
// startApp ad - INIT
    private StartAppAd startAppAd = new StartAppAd(this);
}
