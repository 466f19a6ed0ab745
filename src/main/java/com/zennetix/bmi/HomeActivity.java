/*
 * Main screen activity that hosts a drawer menu, a toolbar and a tab strip paging through four
 * measurement fragments (BMI, body fat, waist-to-height ratio, BMR). On first launch it picks
 * imperial units for a set of SIM countries and stores a flag so that step runs once. Drawer
 * selections close the drawer and, after a short delay, run an action: settings screen, store
 * rating, feedback email, sharing or translation email. Every action except settings logs an
 * analytics event. The checked drawer item id survives recreation through the saved state bundle,
 * and each tab selection or resume reports the current tab as an analytics screen view.
 */
package com.zennetix.bmi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.zennetix.bmi.adapters.ViewPagerAdapter;
import com.zennetix.bmi.components.AppRater;

import java.util.Locale;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Delay before a drawer action runs, so it starts 250 ms after closeDrawer has been called and
     * the drawer has had time to slide shut.
     */
    private static final long DRAWER_CLOSE_DELAY_MS = 250;
    /**
     * Bundle key under which onSaveInstanceState stores mNavItemId and onCreate reads it back.
     */
    private static final String NAV_ITEM_ID = "navItemId";
    /**
     * Preference key; a missing value reads as true, so a fresh install counts as a first launch
     * until onCreate writes false.
     */
    private static final String FIRST_LAUNCH = "first_launch";

    /**
     * Runs the delayed drawer actions; it is created with the activity, on the activity's thread.
     */
    private final Handler mDrawerActionHandler = new Handler();

    private DrawerLayout mDrawerLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Id of the checked drawer item, kept so it can be checked again after the activity is
     * recreated.
     */
    private int mNavItemId;

    private SharedPreferences settings;
    /**
     * One editor is reused for the unit defaults and the first-launch flag; both writes use
     * commit, which writes synchronously.
     */
    private SharedPreferences.Editor editor;
    private boolean isFirstLaunch;

    Tracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
        // Read once per creation; the default of true makes the block below run whenever the key
        // was never stored.
        isFirstLaunch = settings.getBoolean(FIRST_LAUNCH, true);

        AppRater.app_launched(this);

        //Set default weight and length unit basing on country code if it's first launch
        if (isFirstLaunch) {
            // Units are written before the flag is cleared, so the flag only turns false after the
            // defaults have been committed.
            setDefaultUnitBasingOnCountry();
            editor
                    .putBoolean(FIRST_LAUNCH, false)
                    .commit();
        }

        setContentView(R.layout.activity_home);

        //Navigation drawer menu
        mDrawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);

        //Set toolbar
        setSupportActionBar(toolbar);

        // On a fresh start the first drawer item is checked; after recreation the id saved in
        // onSaveInstanceState is restored instead.
        if (savedInstanceState == null) {
            //no saved state, start with the first menu item
            mNavItemId = R.id.drawer_item_1;
        } else {
            mNavItemId = savedInstanceState.getInt(NAV_ITEM_ID);
        }
        //Set selected menu item
        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);
        // The id must exist in the navigation menu, since findItem returns null for an unknown id.
        navigationView.getMenu().findItem(mNavItemId).setChecked(true);

        //Menu drawer configuration
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState aligns the toolbar icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        //Set ViewPager and tabs
        mViewPager = findViewById(R.id.measurements_view_pager);
        setupViewPager(mViewPager);
        mTabLayout = findViewById(R.id.tab_layout);
        // Builds one tab per page of the pager's adapter, using the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);

        //Handle selecting tab action
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with the tab, then reports the tab position as a screen
                // view.
                mViewPager.setCurrentItem(tab.getPosition());
                sendScreenNameToAnalytics(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //Navigate to selected by user menu item; a restored item was already opened before
        if (savedInstanceState == null) {
            // Only drawer items 3 to 7 have actions in navigate, so the default first item opens
            // nothing here.
            navigate(mNavItemId);
        }

        //Setup Tracker
        BMICalculatorApp application = (BMICalculatorApp) getApplication();
        // Assigned here, before onResume runs, because onResume reads it through
        // sendScreenNameToAnalytics.
        analyticsTracker = application.getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the shown tab each time the activity returns to the foreground; with no tab
        // selected the position is -1 and the screen name becomes unknown.
        int currentTabPosition = mTabLayout.getSelectedTabPosition();
        sendScreenNameToAnalytics(currentTabPosition);
    }

    private void setDefaultUnitBasingOnCountry() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // Upper-casing with Locale.US keeps the comparison independent of the device locale;
            // an empty code, as with no SIM, matches no case and leaves the units untouched.
            String countryCode = manager.getSimCountryIso().toUpperCase(Locale.US);
            // The listed countries get feet and inches for height, pounds for weight and inches
            // for length; every other code keeps the existing preference values.
            switch (countryCode) {
                case "US":  // fallthrough
                case "GB":
                case "IE":
                case "IN":
                case "MY":
                case "HK":
                    editor
                            .putString("pref_key_height_unit", "ftin")
                            .putString("pref_key_weight_unit", "lb")
                            .putString("pref_key_length_unit", "in")
                            .commit();
                    break;
            }
        }
    }

    private void sendScreenNameToAnalytics(int position) {
        String measurementName = getMeasurementScreenName(position);
        Log.i("ANALYTICS", "Setting screen name: " + measurementName);
        // The tracker stores the screen name first, then the screen-view hit is sent under that
        // name.
        analyticsTracker.setScreenName(measurementName);
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private String getMeasurementScreenName(int position) {
        // Positions must match the page order in setupViewPager, where the same strings become tab
        // titles; any other position, including -1, yields unknown.
        switch (position) {
            case 0:
                return getString(R.string.measurement_name_bmi);
            case 1:
                return getString(R.string.measurement_name_body_fat);
            case 2:
                return getString(R.string.measurement_name_wthr);
            case 3:
                return getString(R.string.measurement_name_bmr);
        }
        return "unknown";
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Page i gets the title for position i, so this order defines the mapping that analytics
        // relies on.
        adapter.addFragment(new BMIMeasurementFragment(), getMeasurementScreenName(0));
        adapter.addFragment(new BodyFatMeasurementFragment(), getMeasurementScreenName(1));
        adapter.addFragment(new WtHRMeasurementFragment(), getMeasurementScreenName(2));
        adapter.addFragment(new BMRMeasurementFragment(), getMeasurementScreenName(3));
        viewPager.setAdapter(adapter);
    }

    private void showSnack(String message) {
        // Anchored to the drawer layout so the message shows over the main screen.
        Snackbar.make(mDrawerLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    private void navigate(int navItemId) {
        // Items 1 and 2 and any unknown id match no case and do nothing.
        switch (navItemId) {
            case R.id.drawer_item_3:
                showSettings();
                break;
            case R.id.drawer_item_4:
                rateIt();
                break;
            case R.id.drawer_item_5:
                sendFeedback();
                break;
            case R.id.drawer_item_6:
                shareIt();
                break;
            case R.id.drawer_item_7:
                helpTranslate();
                break;
        }
    }

    private void showSettings() {
        Intent intent = new Intent(this, PreferencesActivity.class);
        startActivity(intent);
    }

    private void rateIt() {
        try {
            // Opens the rating link; if no app can handle it, a snackbar explains the problem
            // instead of the activity crashing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppRater.RATE_APP_URL)));
        } catch (ActivityNotFoundException exc) {
            showSnack(getString(R.string.rate_error_no_store_app));
        }
        ((BMICalculatorApp)this.getApplication()).sendAnalyticsEvent("Main Menu", "button clicked", "Rate App");
    }

    private void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:contact@mail.example")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));

        try {
            // The chooser lets the user pick an email app; when none exists, the catch shows a
            // snackbar.
            startActivity(Intent.createChooser(intent, getString(R.string.feedback_chooser)));
        } catch (ActivityNotFoundException ex) {
            showSnack(getString(R.string.feedback_no_email_client));
        }
        ((BMICalculatorApp)this.getApplication()).sendAnalyticsEvent("Main Menu", "button clicked", "Send feedback");
    }

    private void shareIt() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
        // Plain-text share with a subject and body, offered through a system chooser.
        startActivity(Intent.createChooser(intent, getString(R.string.share_chooser)));
        ((BMICalculatorApp)this.getApplication()).sendAnalyticsEvent("Main Menu", "button clicked", "Share");
    }

    private void helpTranslate() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:contact@mail.example")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help_translate_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.help_translate_content));

        try {
            startActivity(Intent.createChooser(intent, getString(R.string.help_translate_chooser)));
        } catch (ActivityNotFoundException ex) {
            showSnack(getString(R.string.feedback_no_email_client));
        }
        ((BMICalculatorApp)this.getApplication()).sendAnalyticsEvent("Main Menu", "button clicked", "Help translate");    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // Checks the item and records its id so onSaveInstanceState can keep it.
        menuItem.setChecked(true);
        mNavItemId = menuItem.getItemId();

        //Close the menu drawer
        mDrawerLayout.closeDrawer(GravityCompat.START);

        // The action is posted after the close call, so the drawer animation starts first; the
        // runnable reads the item id when it runs.
        mDrawerActionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigate(menuItem.getItemId());
            }
        }, DRAWER_CLOSE_DELAY_MS);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Lets the toggle update its drawer icon for the new configuration.
        mDrawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home) {
            // Pass the event to ActionBarDrawerToggle, if it returns
            // true, then it has handled the app icon touch event
            return mDrawerToggle.onOptionsItemSelected(item);
        }
        // Settings in the toolbar menu opens the same screen as drawer item 3.
        if (item.getItemId() == R.id.action_settings) {
            showSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so that onCreate can restore the checked drawer item.
        outState.putInt(NAV_ITEM_ID, mNavItemId);
    }

}
