/*
 * Robolectric tests of the single-screen calculator: typing height and weight, the calculate
 * button, switching units and resetting from the options menu, the sex-equal page, the reminder
 * link and the rate dialog. Fields are filled by setting their text directly, and clicks idle the
 * main looper. Results are read from labels, toasts, table-cell backgrounds, started intents, the
 * preferences file named BMI and captured log lines. Starts within one test share stored state,
 * which the kept height and the dialog on the third start depend on.
 */
package com.zennetix.bmi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetix.bmi.components.AppRater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Each call builds a new activity, so a second call is a fresh start that reads what earlier
     * starts stored.
     */
    private Main start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static void type(Main main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void click(Main main, int id) {
        main.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int cellBackground(Main main, int row) {
        // Looks the row up by its generated name, for example bmiTableRow3, and reports which
        // drawable resource its first cell's background was created from.
        View cells = main.findViewById(main.getResources().getIdentifier("bmiTableRow" + row, "id", main.getPackageName()));
        Drawable background = ((BMITableRow) cells).getVirtualChildAt(0).getBackground();
        return shadowOf(background).getCreatedFromResId();
    }

    /** Opens the options menu with the menu button, as the user does, and picks an item of it. */
    private static void pickFromMenu(Main main, String title) {
        // The menu opens as a popup in its own window, found by scanning every root view for a
        // list.
        click(main, R.id.actionBarMenuBtn);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View panel = ((ViewGroup) windows.getRootView(name)).getChildAt(0);
            if (panel instanceof ListView) {
                ListView menu = (ListView) panel;
                for (int i = 0; i < menu.getCount(); i++) {
                    if (menu.getAdapter().getItem(i).toString().equals(title)) {
                        // Clicks the child at index i, which needs every item to be laid out
                        // without scrolling.
                        menu.performItemClick(menu.getChildAt(i), i, i);
                        shadowOf(getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        // Fails the test when no open list holds an item with that title.
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void calculateInMetricShowsBmiRangeRowAndMealReminderAndKeepsTheHeight() {
        Main main = start();
        // The button must be on screen, not just present in the layout.
        assertTrue(main.findViewById(R.id.calculateBtn).getGlobalVisibleRect(new Rect()));
        assertEquals("Height (cm)", text(main, R.id.heightLbl));
        type(main, R.id.heightTxt, "175");
        type(main, R.id.weightTxt, "70");
        click(main, R.id.calculateBtn);

        // 70 / 1.75² = 70 / 3.0625 = 22.857, shown to two decimals.
        assertEquals("Your BMI: 22.86", text(main, R.id.bmiResultTxt));
        assertEquals("Healthy weight for your height: 56.7 – 76.5 kg", text(main, R.id.bmiCorrectTxt));
        // Row 3 is highlighted green for this BMI while row 4 keeps the plain cell background.
        assertEquals(R.drawable.table_cell_green_bg, cellBackground(main, 3));
        assertEquals(R.drawable.table_cell_bg, cellBackground(main, 4));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mealReminderBtn).getVisibility());
        assertEquals("Keep your weight with regular meals: try Meal Reminder", text(main, R.id.mealReminderTitle));
        // The calculation also sends an analytics event that shows up in the log.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.contains("BMICalculated")));

        // A new start shows the last height again, so it was stored.
        assertEquals("175", text(start(), R.id.heightTxt));
    }

    @Test
    public void calculateInImperialUnitsOfAnImperialCountry() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A British SIM makes the first start use inches and pounds.
        shadowOf(telephony).setSimCountryIso("gb");
        Main main = start();
        assertEquals("Height (in)", text(main, R.id.heightLbl));
        type(main, R.id.heightTxt, "69");
        type(main, R.id.weightTxt, "200");
        click(main, R.id.calculateBtn);

        // 69 in = 1.7526 m and 200 lb = 90.72 kg
        assertEquals("Your BMI: 29.53", text(main, R.id.bmiResultTxt));
        // The healthy range is given in pounds, the weight unit, and row 4 turns yellow for 29.53.
        assertEquals("Healthy weight for your height: 125.3 – 169.2 lb", text(main, R.id.bmiCorrectTxt));
        assertEquals(R.drawable.table_cell_yellow_bg, cellBackground(main, 4));
        assertEquals("Lose weight with regular meals: try Meal Reminder", text(main, R.id.mealReminderTitle));
    }

    @Test
    public void anEmptyFieldAZeroOrALoneSeparatorGivesItsToastAndNoResult() {
        Main main = start();
        type(main, R.id.heightTxt, "175");
        click(main, R.id.calculateBtn);
        // Only the height is filled, so the empty weight gives this toast.
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());

        type(main, R.id.weightTxt, "0");
        click(main, R.id.calculateBtn);
        assertEquals("Height and weight must be greater than zero", ShadowToast.getTextOfLatestToast());
        // The invalid input leaves the result hidden.
        assertEquals(View.GONE, main.findViewById(R.id.bmiResultTxt).getVisibility());

        // A lone decimal point passes the empty check but is not a number.
        type(main, R.id.weightTxt, ".");
        click(main, R.id.calculateBtn);
        assertEquals("Height and weight must be numbers", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuChangesUnitsConvertingWhatIsTypedAndResetClearsAll() {
        Main main = start();
        type(main, R.id.heightTxt, "180");
        type(main, R.id.weightTxt, "80");
        click(main, R.id.calculateBtn);
        // Switching units converts the typed values: 180 / 2.54 = 70.87 shows as 71, and 80 kg is
        // about 176.4 lb, shown as 176.
        pickFromMenu(main, "Change units");
        assertEquals("Height (in)", text(main, R.id.heightLbl));
        assertEquals("Weight (lb)", text(main, R.id.weightLbl));
        assertEquals("71", text(main, R.id.heightTxt));
        assertEquals("176", text(main, R.id.weightTxt));
        // The old result is hidden rather than converted.
        assertEquals(View.GONE, main.findViewById(R.id.bmiResultTxt).getVisibility());
        SharedPreferences stored = main.getSharedPreferences("BMI", 0);
        // The units flag and the converted height are saved to the preferences file named BMI.
        assertEquals(1, stored.getInt("units", 0));
        assertEquals("71", stored.getString("height", null));

        click(main, R.id.calculateBtn);
        // Reset from the menu empties both fields, hides the result and clears the row highlight.
        shadowOf(main).clickMenuItem(R.id.menuResetBtn);
        assertEquals("", text(main, R.id.heightTxt));
        assertEquals("", text(main, R.id.weightTxt));
        assertEquals(View.GONE, main.findViewById(R.id.bmiResultTxt).getVisibility());
        assertEquals(R.drawable.table_cell_bg, cellBackground(main, 3));

        // A value that cannot be parsed stays as typed when the units switch back to centimetres.
        type(main, R.id.heightTxt, ".");
        shadowOf(main).clickMenuItem(R.id.menuUnitsBtn);
        assertEquals("Height (cm)", text(main, R.id.heightLbl));
        assertEquals(".", text(main, R.id.heightTxt));
    }

    @Test
    public void sexEqualOpensWithLinksAndItsBackButtonReturns() {
        Main main = start();
        click(main, R.id.sexEqualBtn);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SexEqual.class.getName(), intent.getComponent().getClassName());

        SexEqual sexEqual = Robolectric.buildActivity(SexEqual.class, intent).setup().get();
        CharSequence content = ((TextView) sexEqual.findViewById(R.id.sexEqualContentTxt)).getText();
        // The page text carries at least one link span.
        assertTrue(((Spanned) content).getSpans(0, content.length(), URLSpan.class).length > 0);
        // The page's own back button finishes it.
        sexEqual.findViewById(R.id.backBtn).performClick();
        assertTrue(sexEqual.isFinishing());
    }

    @Test
    public void mealReminderOpensItsStoreLink() {
        Main main = start();
        type(main, R.id.heightTxt, "160");
        type(main, R.id.weightTxt, "90");
        // 90 / 1.6² = 90 / 2.56 = 35.16, so the reminder button shows and can be clicked.
        click(main, R.id.calculateBtn);
        click(main, R.id.mealReminderBtn);

        // The click opens a store link and logs its analytics event.
        assertEquals("market://details?id=com.befit.mealreminder", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.contains("MealReminderClicked")));
    }

    @Test
    public void rateDialogWorksFromMain() {
        // The rate dialog appears on the third start.
        start();
        start();
        Main main = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rate_ok_btn).performClick();
        assertFalse(dialog.isShowing());
        // OK dismisses the dialog, opens the rate URL from this activity and logs an App Rater
        // hit.
        assertEquals(AppRater.RATE_APP_URL, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("App Rater")));
    }
}
