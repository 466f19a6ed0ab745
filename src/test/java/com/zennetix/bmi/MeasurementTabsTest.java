/*
 * Robolectric tests of the four measurement tabs on the home screen. For each case they store the
 * height, weight and length units, start the activity, show one tab and type into its inputs.
 * Every typed value is followed by an idle of the main looper, after which the result line, the
 * highlighted table row and the row cell texts are checked. Colours are resolved against the
 * activity held in a field, so openTab must run before any colour check. The gender switch is
 * exercised on three tabs, including its stored value and its icon.
 */
package com.zennetix.bmi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.zennetix.bmi.adapters.ViewPagerAdapter;
import com.zennetix.bmi.components.TableRowExtended;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTabsTest {

    /**
     * Set by openTab and used by color to resolve colour resources.
     */
    private HomeActivity activity;

    /** Stores the units as the settings do, starts the app and shows the tab at the position. */
    private View openTab(int position, String heightUnit, String weightUnit, String lengthUnit) {
        // Units are written before the activity is built, since its inputs read them then.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_height_unit", heightUnit)
                .putString("pref_key_weight_unit", weightUnit)
                .putString("pref_key_length_unit", lengthUnit)
                .commit();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.measurements_view_pager);
        pager.setCurrentItem(position);
        shadowOf(getMainLooper()).idle();
        // getItem returns the fragment instance that was added, so this is the view the pager
        // shows.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static void type(View page, int inputId, int fieldId, String text) {
        // Each input holds a main field and, for split units such as feet and inches, an
        // additional one.
        TextInputLayout field = page.findViewById(inputId).findViewById(fieldId);
        field.getEditText().setText(text);
        // Idles so that work posted by the text change runs before the next step.
        shadowOf(getMainLooper()).idle();
    }

    private static void type(View page, int inputId, String text) {
        type(page, inputId, R.id.input_main, text);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int color(int colorId) {
        return ContextCompat.getColor(activity, colorId);
    }

    private static View row(View page, String rowName) {
        return page.findViewById(page.getResources().getIdentifier(rowName, "id", "com.zennetix.bmi"));
    }

    private static int background(View page, String rowName) {
        // Rows are painted with plain colour drawables, so their colours are compared directly.
        return ((ColorDrawable) row(page, rowName).getBackground()).getColor();
    }

    private static String cell(View page, String rowName, int cellId) {
        return text(row(page, rowName), cellId);
    }

    @Test
    public void bmiTabShowsBmiIdealWeightAndRowAndHidesThemWhenAFieldIsEmptiedOrNoNumber() {
        View page = openTab(0, "cm", "kg", "cm");
        type(page, R.id.input_age, "30");
        type(page, R.id.input_height, "175");
        // The result appears as soon as all fields hold numbers, with no button press.
        type(page, R.id.input_weight, "70");

        assertEquals("Your BMI: 22.86", text(page, R.id.txt_bmi_result));
        assertEquals("Your ideal weight: 56.7 – 76.5 kg", text(page, R.id.txt_ideal_weight));
        // Row 3 and the result text share the dark green of the band that 22.86 falls in.
        assertEquals(color(R.color.dark_green), background(page, "bmiTableRow3"));
        assertEquals(color(R.color.dark_green), ((TextView) page.findViewById(R.id.txt_bmi_result)).getCurrentTextColor());

        // Emptying one field hides the result and turns the row back to white.
        type(page, R.id.input_weight, "");
        assertEquals(View.GONE, page.findViewById(R.id.txt_bmi_result).getVisibility());
        assertEquals(color(R.color.white), background(page, "bmiTableRow3"));

        // A lone decimal point counts as no number.
        type(page, R.id.input_weight, ".");
        assertEquals(View.GONE, page.findViewById(R.id.txt_bmi_result).getVisibility());
    }

    @Test
    public void bmiTabReadsFeetInchesAndStonesAndGivesTheRangeInStones() {
        View page = openTab(0, "ftin", "stlb", "in");
        type(page, R.id.input_age, "30");
        type(page, R.id.input_height, "5");
        // Feet go in the main field and inches in the additional one.
        type(page, R.id.input_height, R.id.input_additional, "9");
        type(page, R.id.input_weight, "15");

        // 5 ft 9 in = 1.7526 m and 15 st = 95.25 kg
        assertEquals("Your BMI: 31.01", text(page, R.id.txt_bmi_result));
        assertEquals("Your ideal weight: 9st 0lb – 12st 1lb", text(page, R.id.txt_ideal_weight));
        // 95.25 / 1.7526² = 95.25 / 3.0716 = 31.01, and row 5 is marked as the dangerous band.
        assertEquals(color(R.color.dangerous_selected), background(page, "bmiTableRow5"));
    }

    @Test
    public void bmiTabGivesTheRangeInPoundsAndHidesTheResultForAZeroHeight() {
        View page = openTab(0, "cm", "lb", "cm");
        type(page, R.id.input_age, "30");
        type(page, R.id.input_height, "175");
        type(page, R.id.input_weight, "110");

        // 110 lb is about 49.9 kg, and 49.9 / 3.0625 = 16.29; the range is given in pounds, the
        // weight unit.
        assertEquals("Your BMI: 16.29", text(page, R.id.txt_bmi_result));
        assertEquals("Your ideal weight: 125 – 168.7 lb", text(page, R.id.txt_ideal_weight));
        assertEquals(color(R.color.warning_selected), background(page, "bmiTableRow2"));

        // A zero height hides the result and clears the highlight, as an empty field does.
        type(page, R.id.input_height, "0");
        assertEquals(View.GONE, page.findViewById(R.id.txt_bmi_result).getVisibility());
        assertEquals(color(R.color.white), background(page, "bmiTableRow2"));
    }

    @Test
    public void bodyFatTabUsesHipsForWomenAndHidesThemForMen() {
        View page = openTab(1, "cm", "kg", "cm");
        // Before any input the table already shows the female bands, so female is the starting
        // gender.
        assertEquals("12 – 15 %", cell(page, "bfTableRow1", R.id.cell_right));
        type(page, R.id.input_age, "30");
        type(page, R.id.input_height, "165");
        type(page, R.id.input_waist, "75");
        type(page, R.id.input_neck, "33");
        // For women the result waits until the hips field is filled.
        assertEquals(View.GONE, page.findViewById(R.id.txt_bf_result).getVisibility());

        type(page, R.id.input_hips, "95");
        assertEquals("Your body fat: 27 %", text(page, R.id.txt_bf_result));
        assertEquals(color(R.color.warning_selected), background(page, "bfTableRow4"));

        // Switching to male hides the hips field, swaps the band texts and recalculates without
        // hips.
        page.findViewById(R.id.input_gender).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.input_hips).getVisibility());
        assertEquals("2 – 5 %", cell(page, "bfTableRow1", R.id.cell_right));
        assertEquals("Your body fat: 15 %", text(page, R.id.txt_bf_result));
        assertEquals(color(R.color.dark_green), background(page, "bfTableRow3"));
        assertEquals(color(R.color.white), background(page, "bfTableRow4"));
    }

    @Test
    public void bodyFatTabReadsInchesAndShowsNoRowBelowTheLowestBand() {
        View page = openTab(1, "ftin", "lb", "in");
        page.findViewById(R.id.input_gender).performClick();
        type(page, R.id.input_age, "30");
        // A 6 in the main field with no inches gives 72 in.
        type(page, R.id.input_height, "6");
        type(page, R.id.input_waist, "28.5");
        type(page, R.id.input_neck, "16");

        // Male at 72 in with 28.5 in waist and 16 in neck: 1 %, below the 2-5 % band
        assertEquals("Your body fat: 1 %", text(page, R.id.txt_bf_result));
        // A value below every band colours the result as dangerous and highlights no row.
        assertEquals(color(R.color.dangerous_selected), ((TextView) page.findViewById(R.id.txt_bf_result)).getCurrentTextColor());
        for (int i = 1; i <= 5; i++) {
            assertEquals(color(R.color.white), background(page, "bfTableRow" + i));
        }
    }

    @Test
    public void wthrTabGivesRatioIdealWaistAndGenderRows() {
        View page = openTab(2, "cm", "kg", "cm");
        type(page, R.id.input_age, "30");
        type(page, R.id.input_height, "170");
        type(page, R.id.input_waist, "80");

        // 80 / 170 = 0.47.
        assertEquals("Your WtHR: 0.47", text(page, R.id.txt_result));
        assertEquals("Your ideal waist: 77 cm", text(page, R.id.txt_ideal_result));
        assertEquals("0.42 – 0.49", cell(page, "tableRow3", R.id.cell_right));
        assertEquals(color(R.color.dark_green), background(page, "tableRow3"));

        // With the male bands the ideal waist goes from 77 to 81 cm, while 0.47 stays in row 3.
        page.findViewById(R.id.input_gender).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("0.43 – 0.53", cell(page, "tableRow3", R.id.cell_right));
        assertEquals("Your ideal waist: 81 cm", text(page, R.id.txt_ideal_result));
        assertEquals(color(R.color.dark_green), background(page, "tableRow3"));

        // Emptying the waist hides the ratio and clears the row.
        type(page, R.id.input_waist, "");
        assertEquals(View.GONE, page.findViewById(R.id.txt_result).getVisibility());
        assertEquals(color(R.color.white), background(page, "tableRow3"));
    }

    @Test
    public void wthrTabGivesTheIdealWaistInInches() {
        View page = openTab(2, "ftin", "kg", "in");
        type(page, R.id.input_age, "30");
        type(page, R.id.input_height, "5");
        type(page, R.id.input_height, R.id.input_additional, "7");
        type(page, R.id.input_waist, "36");

        // 67 in = 170.18 cm; 36 in = 91.44 cm
        assertEquals("Your WtHR: 0.54", text(page, R.id.txt_result));
        // 91.44 / 170.18 = 0.537, shown as 0.54 in row 5; the ideal waist is given in inches, the
        // length unit.
        assertEquals("Your ideal waist: 30 in", text(page, R.id.txt_ideal_result));
        assertEquals(color(R.color.dangerous_selected), background(page, "tableRow5"));
    }

    @Test
    public void bmrTabGivesBmrAndDailyEnergyAndPlaceholdersWhenEmpty() {
        View page = openTab(3, "cm", "kg", "cm");
        // While the inputs are empty, the energy line shows a prompt instead of a total.
        assertEquals("Fill in all fields to see your total daily energy expenditure.", text(page, R.id.txt_total_energy));
        assertEquals("Little or no exercise", cell(page, "tableRow1", R.id.cell_left_bottom));
        // One click turns the starting female into male.
        page.findViewById(R.id.input_gender).performClick();
        type(page, R.id.input_age, "30");
        type(page, R.id.input_height, "180");
        type(page, R.id.input_weight, "80");

        assertEquals("Your BMR: 1863 kcal/day", text(page, R.id.txt_result));
        assertEquals("Your total daily energy expenditure:", text(page, R.id.txt_total_energy));
        // Each level matches 1863 times 1.2, 1.375, 1.55, 1.725 and 1.9, rounded; for example,
        // 1863 × 1.2 = 2235.6.
        String[] energy = {"2236", "2562", "2888", "3214", "3540"};
        for (int i = 1; i <= 5; i++) {
            assertEquals(energy[i - 1] + " kcal/day", cell(page, "tableRow" + i, R.id.cell_right));
        }

        // Clearing one field brings back the prompt and a dash in the energy cell.
        type(page, R.id.input_age, "");
        assertEquals(View.GONE, page.findViewById(R.id.txt_result).getVisibility());
        assertEquals("Fill in all fields to see your total daily energy expenditure.", text(page, R.id.txt_total_energy));
        assertEquals("–", cell(page, "tableRow5", R.id.cell_right));

        // Builds a row directly with a text-colour attribute to check that the subcategory cell
        // takes that colour.
        AttributeSet layoutColor = Robolectric.buildAttributeSet().addAttribute(R.attr.basicTextColor, "#FF0000").build();
        TextView subcategory = new TableRowExtended(activity, layoutColor).findViewById(R.id.cell_left_bottom);
        assertEquals(Color.RED, subcategory.getCurrentTextColor());
    }

    @Test
    public void genderSwitcherTogglesStoresShowsTheOtherIconAndRecalculates() {
        View page = openTab(3, "cm", "lb", "cm");
        type(page, R.id.input_age, "40");
        type(page, R.id.input_height, "160");
        type(page, R.id.input_weight, "132");
        // Female: 9.56 * 59.87 + 1.85 * 160 - 4.68 * 40 + 655 = 1336.2
        assertEquals("Your BMR: 1336 kcal/day", text(page, R.id.txt_result));
        // The icon shows the current gender through its drawable resource.
        ImageView switcher = page.findViewById(R.id.input_gender);
        assertEquals(R.drawable.ic_gender_female, shadowOf(switcher.getDrawable()).getCreatedFromResId());

        switcher.performClick();
        shadowOf(getMainLooper()).idle();
        // Each click stores the new gender under pref_key_gender, switches the icon and
        // recalculates.
        assertEquals("male", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_key_gender", null));
        assertEquals(R.drawable.ic_gender_male, shadowOf(switcher.getDrawable()).getCreatedFromResId());
        assertEquals("Your BMR: 1419 kcal/day", text(page, R.id.txt_result));

        // A second click, with no idle, is already reflected in the result.
        switcher.performClick();
        assertEquals("female", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_key_gender", null));
        assertTrue(text(page, R.id.txt_result).contains("1336"));
    }
}
