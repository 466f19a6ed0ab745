/*
 * An image button that flips a stored gender value between "female" and "male" on each tap, saving
 * it under pref_key_gender in the default shared preferences and showing a matching icon. The
 * AttributeSet constructor loads the stored value, defaulting to "female", draws the icon and
 * listens to its own clicks. Each click toggles the value, commits it, redraws the icon and then
 * notifies the single registered GenderWatcher.
 */
package com.zennetix.bmi.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zennetix.bmi.R;
import com.zennetix.bmi.watchers.GenderWatcher;

public class GenderSwitcher extends ImageView implements View.OnClickListener {

    private SharedPreferences preferences;
    private GenderWatcher watcher;
    private String genderPreference;

    public GenderSwitcher(Context context) {
        super(context);
    }

    public GenderSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        genderPreference = preferences.getString("pref_key_gender", "female");

        updateState();

        this.setOnClickListener(this);
    }

    public void addGenderChangedListener(GenderWatcher changesWatcher)
    {
        // Holds one watcher only; a later call replaces the earlier one.
        watcher = changesWatcher;
    }

    @Override
    public void onClick(View v) {
        // Any value other than "female" turns into "female", so an unexpected stored string falls
        // back to the default on the next tap.
        genderPreference = genderPreference.equals("female") ? "male" : "female";
        preferences.edit().putString("pref_key_gender", genderPreference).commit();

        updateState();
        updateWatcher();
    }

    private void updateState()
    {
        if (genderPreference.equals("female"))
            this.setImageResource(R.drawable.ic_gender_female);
        else
            this.setImageResource(R.drawable.ic_gender_male);
    }

    private void updateWatcher()
    {
        if (watcher != null)
            watcher.onGenderChanged(getGender());
    }

    public String getGender()
    {
        return genderPreference;
    }

    public boolean isMale()
    {
        return genderPreference.equals("male") ? true : false;
    }

}
