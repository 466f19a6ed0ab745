/*
 * Decides on each launch whether to show a rate-the-app dialog, keeping a launch counter, the
 * first-launch time and a do-not-show flag in the default shared preferences. app_launched
 * increments the counter and records the first launch time if none is stored. Once the thresholds
 * are met, it builds the dialog through showRateDialog, passing along its still-uncommitted
 * editor, and then commits. The dialog's buttons later write to that same editor: rating and
 * declining set the flag, postponing resets the counter, and each action sends an analytics event
 * through the application object.
 */
package com.zennetix.bmi.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetix.bmi.BMICalculatorApp;
import com.zennetix.bmi.R;

public class AppRater {
    private final static String DONT_SHOW_AGAIN = "dontShowAgain";
    private final static String LAUNCH_COUNT = "launchCount";
    private final static String FIRST_LAUNCH_DATE = "firstLaunchDate";

    // Minimum number of app launches before prompting to rate
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    // Minimum number of days (after first day) before prompting to rate
    private final static int DAYS_UNTIL_PROMPT = 0;

    public final static String RATE_APP_URL = "market://details?id=com.zennetix.bmi";

    /**
     * Returns true only when the dialog was shown on this call. Once the do-not-show flag is set,
     * it returns false at once without counting the launch.
     */
    public static boolean app_launched(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean shown = false;

        // User chose to not see dialog again
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(FIRST_LAUNCH_DATE, 0);
        // Zero means no launch time has been stored yet, so the first call records the current
        // time and later calls reuse it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH_DATE, date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // With DAYS_UNTIL_PROMPT at 0 the added offset is 0, so this holds as soon as the
            // counter check passes; on a fresh install, the third call shows the dialog.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(context, editor);
                shown = true;
            }
        }

        // Dialog.show does not block, so this commit runs before any button is tapped; the button
        // handlers commit their own changes through the same editor.
        editor.commit();

        return shown;
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext, R.style.AppRaterDialogTheme);
        dialog.setContentView(R.layout.dialog_app_rater);

        TextView title = dialog.findViewById(R.id.rate_title);
        TextView content = dialog.findViewById(R.id.rate_content);
        Button rateBtn = dialog.findViewById(R.id.rate_ok_btn);
        Button btnLater = dialog.findViewById(R.id.rate_later_btn);
        Button btnNo = dialog.findViewById(R.id.rate_no_btn);

        /**
         * Rate btn
         */
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the flag makes every later app_launched return false before it counts
                // the launch.
                if (editor != null) {
                    editor.putBoolean(DONT_SHOW_AGAIN, true);
                    editor.commit();
                }

                dialog.dismiss();

                // Opening the store link throws ActivityNotFoundException when no installed app
                // handles the market scheme; in that case the user sees a short toast instead.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RATE_APP_URL)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, mContext.getString(R.string.rate_error_no_store_app), Toast.LENGTH_SHORT).show();
                }

                // The dialog is opened from an activity: HomeActivity or Main.
                Activity activity = (Activity)mContext;
                // The cast throws ClassCastException unless the context is an Activity whose
                // application is a BMICalculatorApp.
                if (activity != null) ((BMICalculatorApp) activity.getApplication()).sendAnalyticsEvent("App Rater", "button clicked", "Rate");
            }
        });

        /**
         * Later btn
         */
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Resetting the counter to 0 keeps the stored first launch time, so the dialog
                    // comes back on the third launch after this tap.
                    editor.putLong(LAUNCH_COUNT, 0);
                    editor.commit();
                }

                dialog.dismiss();

                Activity activity = (Activity)mContext;
                if (activity != null) ((BMICalculatorApp) activity.getApplication()).sendAnalyticsEvent("App Rater", "button clicked", "Rate Later");
            }
        });

        /**
         * No btn
         */
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Sets the same flag as the rate button, so declining also stops all later
                    // prompts.
                    editor.putBoolean(DONT_SHOW_AGAIN, true);
                    editor.commit();
                }

                dialog.dismiss();

                Activity activity = (Activity)mContext;
                if (activity != null) ((BMICalculatorApp) activity.getApplication()).sendAnalyticsEvent("App Rater", "button clicked", "Don't show again");
            }
        });

        dialog.show();

        Activity activity = (Activity)mContext;
        if (activity != null) ((BMICalculatorApp) activity.getApplication()).sendAnalyticsEvent("App Rater", "dialog shown", "Rate dialog");
    }

}
