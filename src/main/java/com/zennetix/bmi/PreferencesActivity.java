package com.zennetix.bmi;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for the height, weight and length units that the inputs read.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
