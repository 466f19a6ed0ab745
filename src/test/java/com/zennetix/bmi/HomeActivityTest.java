/*
 * Robolectric tests that start the home screen and drive it as a user would: tabs, the navigation
 * drawer, the options menu, the settings screen and the rate dialog. The helpers launch the
 * activity and idle the main looper so posted work runs, and they give a drawer pick the delay it
 * needs before its screen opens. Results are checked through started intents, views, stored
 * preferences and log lines tagged Tracker. Launches within one test share stored preferences, and
 * the unit defaults and the launch count behind the rate dialog rely on that.
 */
package com.zennetix.bmi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.zennetix.bmi.components.AppRater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts from the package's launcher intent and then runs pending main-looper tasks; each call
     * builds a new activity, so several calls count as several app starts.
     */
    private HomeActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage("com.zennetix.bmi");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Sets the SIM country on the shadow telephony service before launching, because the units
     * stored on a first launch depend on it in these tests.
     */
    private HomeActivity launchWithSimCountry(String country) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(country);
        return launch();
    }

    /**
     * Matches a substring in any Tracker log line captured so far in the test, so a hit sent by an
     * earlier step also counts.
     */
    private static boolean trackerGot(String text) {
        return ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * The height unit shows as the hint on the main field inside the height input, for example
     * "cm" or "ft".
     */
    private static String heightHint(HomeActivity activity) {
        View height = activity.findViewById(R.id.input_height);
        return ((TextInputLayout) height.findViewById(R.id.input_main)).getHint().toString();
    }

    /** Picks a drawer item as the user does, and lets the drawer close. */
    private static Intent pickDrawerItem(HomeActivity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        // No activity may start at once, because the pick waits for the drawer to close.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // 250 ms of looper time lets the drawer close and the delayed start run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        // Taking the intent removes it from the queue, so the next pick sees only its own; null
        // means nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsFourTabsWithTheBmiFieldsAndReportsTheVisibleTab() {
        HomeActivity activity = launch();

        assertNotNull(activity.findViewById(R.id.toolbar));
        assertNotNull(activity.findViewById(R.id.navigation));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"BMI", "Body fat", "WtHR", "BMR"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ViewPager pager = activity.findViewById(R.id.measurements_view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(pager.findViewById(R.id.input_age));
        assertNotNull(pager.findViewById(R.id.input_height));
        assertNotNull(pager.findViewById(R.id.input_weight));
        // The first tab is reported as a screen view on launch.
        assertTrue(trackerGot("screen BMI"));

        // Selecting a tab also moves the pager, and the new screen is reported once the looper
        // runs.
        tabs.getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(trackerGot("screen WtHR"));
    }

    @Test
    public void firstLaunchInAnImperialCountryStoresFeetPoundsAndInchesOnce() {
        // A US SIM on a first launch stores all three imperial units, and the height input already
        // reads them.
        HomeActivity activity = launchWithSimCountry("us");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("ftin", preferences.getString("pref_key_height_unit", null));
        assertEquals("lb", preferences.getString("pref_key_weight_unit", null));
        assertEquals("in", preferences.getString("pref_key_length_unit", null));
        assertEquals("ft", heightHint(activity));

        // A unit the user changed survives a later launch, even one with another SIM country.
        preferences.edit().putString("pref_key_height_unit", "cm").commit();
        launchWithSimCountry("gb");
        assertEquals("cm", preferences.getString("pref_key_height_unit", null));
    }

    @Test
    public void firstLaunchInAnotherCountryKeepsMetricUnits() {
        HomeActivity activity = launchWithSimCountry("de");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Other countries store nothing, and the inputs fall back to centimetres.
        assertNull(preferences.getString("pref_key_height_unit", null));
        assertEquals("cm", heightHint(activity));
    }

    @Test
    public void settingsOpenFromDrawerAndMenuAndTheChosenUnitsApplyOnceBack() {
        HomeActivity activity = launch();
        // The toolbar menu opens settings too; taking its intent here empties the queue before the
        // drawer pick below.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Intent settings = pickDrawerItem(activity, R.id.drawer_item_3);
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        // Builds the settings screen from the drawer's intent to edit the stored height unit.
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
        ListPreference heightUnit = (ListPreference) preferences.findPreference("pref_key_height_unit");
        assertEquals("Centimetres (cm)", heightUnit.getEntry().toString());
        heightUnit.setValue("ftin");

        // Back finishes settings and starts the home screen again, which picks up the new unit.
        preferences.onBackPressed();
        assertTrue(preferences.isFinishing());
        Intent home = shadowOf(preferences).getNextStartedActivity();
        HomeActivity rebuilt = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals("ft", heightHint(rebuilt));
    }

    @Test
    public void drawerItemsOpenStoreMailAndShareAndSendTheirEvents() {
        HomeActivity activity = launch();

        // Rate opens this package's store page with a view intent.
        Intent rate = pickDrawerItem(activity, R.id.drawer_item_4);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.zennetix.bmi", rate.getDataString());
        assertTrue(trackerGot("label=Rate App"));

        Intent feedback = pickDrawerItem(activity, R.id.drawer_item_5);
        // Feedback, share and translate each wrap their intent in a chooser, and the assertions
        // read the inner intent from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(trackerGot("label=Send feedback"));

        Intent share = pickDrawerItem(activity, R.id.drawer_item_6);
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertTrue(trackerGot("label=Share"));

        Intent translate = pickDrawerItem(activity, R.id.drawer_item_7);
        Intent translateMail = translate.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, translateMail.getAction());
        assertTrue(trackerGot("label=Help translate"));
    }

    @Test
    public void aRecreatedActivityDoesNotOpenThePickedItemAgain() {
        // Built without the launcher intent, since only the restore path matters here.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertNotNull(pickDrawerItem(controller.get(), R.id.drawer_item_6));

        // Recreating restores the activity state, and the share intent must not start a second
        // time from it.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void rateWithNoStoreAppShowsASnackbar() {
        HomeActivity activity = launch();
        // With activity checks on, starting an intent that nothing resolves throws instead of
        // being recorded, as on a device with no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // Nothing starts, yet the event is still sent and a snackbar says why.
        assertNull(pickDrawerItem(activity, R.id.drawer_item_4));
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No app store is installed to rate the app", snackbar.getText().toString());
        assertTrue(trackerGot("label=Rate App"));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        HomeActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open at once.
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // The drawer slides shut frame by frame.
        for (int frame = 0; frame < 3; frame++) {
            // Each step advances looper time and lets the drawer's scroller move; three 300 ms
            // steps are enough for it to settle shut.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            drawer.computeScroll();
        }
        assertFalse(activity.isFinishing());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogShowsFromTheThirdLaunchAndItsButtonsDecideTheNext() {
        launch();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(trackerGot("label=Rate dialog"));

        // Later starts the count again: the dialog returns on the third launch after it.
        dialog.findViewById(R.id.rate_later_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(trackerGot("label=Rate Later"));
        launch();
        launch();
        // The latest dialog is still the old object, so those two launches showed no new one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        launch();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Rate opens the store link and stops the dialog.
        dialog.findViewById(R.id.rate_ok_btn).performClick();
        assertEquals(AppRater.RATE_APP_URL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Requiring a comma or closing brace after Rate keeps labels such as Rate App, Rate Later
        // and Rate dialog from matching.
        assertTrue(trackerGot("label=Rate,") || trackerGot("label=Rate}"));
        launch();
        // After rating, a further launch shows no new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogNoStopsItForGood() {
        launch();
        launch();
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_no_btn).performClick();
        assertTrue(trackerGot("Don't show again"));
        // Four launches, more than the three that first showed it, still bring no new dialog.
        for (int i = 0; i < 4; i++) {
            launch();
        }
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
