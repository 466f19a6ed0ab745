/*
 * Waist-to-height ratio calculator tab: it reads age, gender, height and waist inputs, recomputes
 * whenever any of them changes, and shows the ratio, an ideal waist size and a highlighted row in
 * a six-row range table. Text changes and gender changes both lead into calculate, which divides
 * waist by height in centimetres, rounds to two decimals and picks a row using gender-specific
 * thresholds. The table's range labels are reloaded from string resources whenever the gender
 * changes. clearResult hides the results and unhighlights the row when inputs are missing, when
 * height is zero or when a NumberFormatException occurs.
 */
package com.zennetix.bmi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zennetix.bmi.components.AgeInput;
import com.zennetix.bmi.components.GenderSwitcher;
import com.zennetix.bmi.components.HeightInput;
import com.zennetix.bmi.components.LengthInput;
import com.zennetix.bmi.components.TableRow;
import com.zennetix.bmi.converters.UnitConverter;
import com.zennetix.bmi.watchers.GenderWatcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WtHRMeasurementFragment extends MeasurementFragment {

    private View mainView;
    private AgeInput ageInput;
    private GenderSwitcher genderSwitcher;
    private HeightInput heightInput;
    private LengthInput waistInput;
    private TextView resultText;
    private TextView idealResultText;
    /**
     * The row currently highlighted, or null; it supplies the result text colour and is cleared
     * before another row is selected.
     */
    private TableRow selectedRange;
    private FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wthr_measurement, container, false);

        // Kept as the snackbar anchor and for looking up table rows by resource name.
        mainView = view;
        ageInput = view.findViewById(R.id.input_age);
        genderSwitcher = view.findViewById(R.id.input_gender);
        heightInput = view.findViewById(R.id.input_height);
        waistInput = view.findViewById(R.id.input_waist);
        waistInput.setAsLast(true);
        resultText = view.findViewById(R.id.txt_result);
        idealResultText = view.findViewById(R.id.txt_ideal_result);

        // Hide calculation result
        resultText.setVisibility(View.GONE);
        idealResultText.setVisibility(View.GONE);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three fields must be filled, age included even though the ratio does not use
                // it; otherwise the result is hidden.
                if (!ageInput.isEmpty() && !heightInput.isEmpty() && !waistInput.isEmpty()) {
                    try {
                        calculate();
                    } catch (NumberFormatException e) {
                        // A NumberFormatException from calculate hides the result instead of
                        // escaping the watcher.
                        clearResult();
                    }
                }
                else {
                    clearResult();
                }
            }
        };

        GenderWatcher genderWatcher = new GenderWatcher() {
            @Override
            public void onGenderChanged(String newGender) {
                // Range labels are refreshed first, so the table shows the new gender's ranges
                // before a row is selected.
                updateTableValues(newGender);

                // With any field empty nothing is recalculated here.
                if (!ageInput.isEmpty() && !heightInput.isEmpty() && !waistInput.isEmpty()) {
                    try {
                        calculate();
                    } catch (NumberFormatException e) {
                        clearResult();
                    }
                }
            }
        };
        ageInput.addTextChangedListener(textWatcher);
        heightInput.addTextChangedListener(textWatcher);
        waistInput.addTextChangedListener(textWatcher);
        genderSwitcher.addGenderChangedListener(genderWatcher);

        waistInput.setLabel(R.string.label_waist);

        // Fills the table once for the gender shown when the view is created.
        updateTableValues(genderSwitcher.getGender());

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(this);
        fab.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            Snackbar.make(mainView, "Measurement is saved", Snackbar.LENGTH_LONG)
                    .setAction("Show report", this)
                    .show();
        }
    }

    private void calculate() {
        double height = heightInput.getHeightInCm();
        double waistInCm = waistInput.getLengthInCm();

        // A zero height would make the ratio infinite or undefined, so the result is hidden
        // instead.
        if (height == 0) {
            clearResult();
        }
        else {
            // US symbols force a dot as the decimal separator so that Double.valueOf below can
            // parse the text under any locale; #0.## keeps at most two decimals, e.g. waist 80 cm
            // over height 180 cm is 0.444 and formats as 0.44.
            DecimalFormat df = new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.US));
            String wthrText = df.format(waistInCm / height);
            // The thresholds below compare this rounded value, so the number shown and the row
            // chosen come from the same value.
            double wthrValue = Double.valueOf(wthrText);
            String resultDisplayFormat = getString(R.string.your_wthr).replace("%result%", wthrText);
            resultText.setText(resultDisplayFormat);

            // Ideal waist is 47.5% of height for male and 45% otherwise: a height of 180 cm gives
            // 85.5, shown as 86 cm, or 81 cm for female.
            double idealWaist = height * (genderSwitcher.getGender().equals("male") ? 0.475 : 0.45);
            String idealResultDisplayFormat = getString(R.string.your_ideal_waist);
            if (waistInput.getUnit().equals("cm")) {
                idealResultDisplayFormat = idealResultDisplayFormat
                        .replace("%idealResult%", String.valueOf((int) Math.round(idealWaist)))
                        .replace("%unit%", getString(R.string.unit_cm));
            }
            else {
                // For non-cm units the ideal waist is rounded to whole centimetres before
                // conversion, and the inch value is then rounded again.
                idealResultDisplayFormat = idealResultDisplayFormat
                        .replace("%idealResult%", String.valueOf((int) Math.round(UnitConverter.cmToIn((int) Math.round(idealWaist)))))
                        .replace("%unit%", getString(R.string.unit_in));
            }
            idealResultText.setText(idealResultDisplayFormat);

            // Upper bounds are exclusive: a male ratio of 0.44 is not below 0.43 but is below
            // 0.53, so row 3 is selected; 0.63 or more selects row 6.
            if (genderSwitcher.isMale()) {
                if (wthrValue < 0.35) {
                    selectRangeInTable(1);
                }
                else if (wthrValue < 0.43) {
                    selectRangeInTable(2);
                }
                else if (wthrValue < 0.53) {
                    selectRangeInTable(3);
                }
                else if (wthrValue < 0.58) {
                    selectRangeInTable(4);
                }
                else if (wthrValue < 0.63) {
                    selectRangeInTable(5);
                }
                else {
                    selectRangeInTable(6);
                }
            }
            else {
                // Female thresholds are lower from row 3 on: 0.44 also lands in row 3, but 0.50
                // goes to row 4 where a male value would stay in row 3.
                if (wthrValue < 0.35) {
                    selectRangeInTable(1);
                }
                else if (wthrValue < 0.42) {
                    selectRangeInTable(2);
                }
                else if (wthrValue < 0.49) {
                    selectRangeInTable(3);
                }
                else if (wthrValue < 0.54) {
                    selectRangeInTable(4);
                }
                else if (wthrValue < 0.58) {
                    selectRangeInTable(5);
                }
                else {
                    selectRangeInTable(6);
                }
            }

            // Change result colour
            if (selectedRange != null) {
                resultText.setTextColor(selectedRange.getSelectedColor());
            }

            resultText.setVisibility(View.VISIBLE);
            idealResultText.setVisibility(View.VISIBLE);
        }
    }

    private void updateTableValues(String gender) {
        // Rows and labels are found by name: for gender male, row 2 uses the view id tableRow2 and
        // the string wthr_range_2_male. A missing string makes getIdentifier return 0, and
        // getString then throws.
        for (int i=1; i<=6; i++) {
            TableRow tableRow = mainView.findViewById(this.getResources()
                    .getIdentifier("tableRow"+ i, "id", getContext().getPackageName()));
            String rangeId = "wthr_range_"+ i +"_" + gender;
            int resourceId = getResources()
                    .getIdentifier(rangeId, "string", getContext().getPackageName());
            String range = getString(resourceId);
            tableRow.setRangeText(range);
        }
    }

    /**
     * Keeps at most one row highlighted and stores the newly selected row so calculate can take
     * its colour.
     */
    private void selectRangeInTable(int rangeNumber) {
        // Clear previously selected range
        if (selectedRange != null) {
            selectedRange.clear();
        }

        // Select the new range
        selectedRange = mainView.findViewById(this.getResources()
                .getIdentifier("tableRow"+ rangeNumber, "id", getContext().getPackageName()));
        selectedRange.select();
    }

    /**
     * Nulling selectedRange stops a later calculate from clearing that row again or colouring the
     * result from a stale row.
     */
    private void clearResult() {
        resultText.setText("");
        idealResultText.setText("");
        resultText.setVisibility(View.GONE);
        idealResultText.setVisibility(View.GONE);

        if (selectedRange != null) {
            selectedRange.clear();
            selectedRange = null;
        }
    }

}
