/*
 * Estimates body fat percentage with the circumference formula in the comment below, using height,
 * waist, neck and, for women only, hips, all read in inches from the inputs. Text edits and gender
 * changes both check that the required inputs are filled, then run calculate or clearResult. A
 * gender change first shows or hides the hips input and reloads the range texts of the five table
 * rows for that gender. calculate rounds the percentage, highlights the matching row through
 * selectRangeInTable and colours the result from that row; selectedRange holds that row between
 * calls so it can be cleared.
 */
package com.zennetix.bmi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zennetix.bmi.components.AgeInput;
import com.zennetix.bmi.components.GenderSwitcher;
import com.zennetix.bmi.components.HeightInput;
import com.zennetix.bmi.components.LengthInput;
import com.zennetix.bmi.components.TableRow;
import com.zennetix.bmi.watchers.GenderWatcher;

public class BodyFatMeasurementFragment extends MeasurementFragment {

  private View mainView;
  private AgeInput ageInput;
  private GenderSwitcher genderSwitcher;
  private HeightInput heightInput;
  private LengthInput waistInput;
  private LengthInput neckInput;
  private LengthInput hipsInput;
  private TextView bfResultText;
  private FloatingActionButton fab;
  private TableRow selectedRange;

  public View onCreateView(
          LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState
  ) {

    View root = inflater.inflate(R.layout.fragment_body_fat_measurement, container, false);
    mainView = root;

    ageInput = root.findViewById(R.id.input_age);
    genderSwitcher = root.findViewById(R.id.input_gender);
    heightInput = root.findViewById(R.id.input_height);
    waistInput = root.findViewById(R.id.input_waist);
    neckInput = root.findViewById(R.id.input_neck);
    hipsInput = root.findViewById(R.id.input_hips);
    // When hips is shown it is the last field; updateHipsInputVisibilityAndLastField decides from
    // the gender whether neck instead ends the form.
    hipsInput.setAsLast(true);

    // Runs before any listener is attached, so the form opens matching the switcher's starting
    // gender.
    updateHipsInputVisibilityAndLastField();

    bfResultText = root.findViewById(R.id.txt_bf_result);
    bfResultText.setVisibility(View.GONE);

    TextWatcher inputWatcher = new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      public void afterTextChanged(Editable s) {
        // Hips counts as required only when the gender is not male, because the male formula does
        // not use it.
        boolean anyInputIsEmpty =
                ageInput.isEmpty()
                        || heightInput.isEmpty()
                        || waistInput.isEmpty()
                        || neckInput.isEmpty()
                        || (!genderSwitcher.isMale() && hipsInput.isEmpty());

        if (anyInputIsEmpty) {
          clearResult();
        } else {
          try {
            calculate();
          } catch (NumberFormatException e) {
            clearResult();
          }
        }
      }
    };



    GenderWatcher genderWatcher = new GenderWatcher() {
      @Override
      public void onGenderChanged(String value) {
        // The layout and the table labels are updated before recalculating, so the result is
        // checked against the new gender's bands.
        updateHipsInputVisibilityAndLastField();
        updateTableValues(value);

        boolean anyInputIsEmpty =
                ageInput.isEmpty()
                        || heightInput.isEmpty()
                        || waistInput.isEmpty()
                        || neckInput.isEmpty()
                        || (!genderSwitcher.isMale() && hipsInput.isEmpty());

        if (anyInputIsEmpty) {
          clearResult();
        } else {
          try {
            calculate();
          } catch (NumberFormatException e) {
            clearResult();
          }
        }
      }
    };

    ageInput.addTextChangedListener(inputWatcher);
    heightInput.addTextChangedListener(inputWatcher);
    waistInput.addTextChangedListener(inputWatcher);
    neckInput.addTextChangedListener(inputWatcher);
    hipsInput.addTextChangedListener(inputWatcher);

    genderSwitcher.addGenderChangedListener(genderWatcher);

    waistInput.setLabel(R.string.label_waist);
    neckInput.setLabel(R.string.label_neck);
    hipsInput.setLabel(R.string.label_hips);

    // Fills the range column once for the starting gender; the gender watcher makes the later
    // updates.
    updateTableValues(genderSwitcher.getGender());

    fab = root.findViewById(R.id.fab);
    fab.setOnClickListener(this);
    fab.setVisibility(View.GONE);

    return root;
  }

  /**
   * For men the hips input is hidden and neck becomes the last field; for women hips is shown and
   * neck is no longer last.
   */
  private void updateHipsInputVisibilityAndLastField() {
    if (genderSwitcher.isMale()) {
      hipsInput.setVisibility(View.GONE);
      neckInput.setAsLast(true);
    } else {
      hipsInput.setVisibility(View.VISIBLE);
      neckInput.setAsLast(false);
    }
  }

  public void onClick(View view) {
    if (view.getId() == R.id.fab) {
      Snackbar.make(mainView, "Measurement is saved", Snackbar.LENGTH_LONG)
              .show();
    }
  }

  private void calculate() {
    double heightInIn = heightInput.getHeightInIn();
    double waistLengthInIn = waistInput.getLengthInIn();
    double neckLengthInIn = neckInput.getLengthInIn();

    /*
     * For men:
     * BFP = 86.010 * log10(WaistCircumference - NeckCircumference) - 70.041 * log10(Height) + 36.76;
     *
     * For women:
     * BFP = 163.205 * log10(WaistCircumference + HipCircumference - NeckCircumference)
     *       - 97.684 * log10(Height) - 78.387;
     *
     * Circumferences and height are measured in inches.
     */

    double bf =
            genderSwitcher.isMale()
                    ? (
                    86.010 * Math.log10(waistLengthInIn - neckLengthInIn)
                            - 70.041 * Math.log10(heightInIn)
                            + 36.76
            )
                    : (
                    163.205 * Math.log10(waistLengthInIn + hipsInput.getLengthInIn() - neckLengthInIn)
                            - 97.684 * Math.log10(heightInIn)
                            - 78.387
            );

    // If waist does not exceed neck (or waist plus hips for women), log10 gets zero or a negative
    // number and the result is −Infinity or NaN, which is no body fat value.
    if (Double.isNaN(bf) || Double.isInfinite(bf)) {
      clearResult();
      return;
    }
    // Example: for a man 70 in tall with a 34 in waist and a 15 in neck, 86.010 × log10(19) −
    // 70.041 × log10(70) + 36.76 ≈ 17.51, which rounds to 18 and lands in row 4.
    int bfValue = (int) Math.round(bf);
    String resultText = getString(R.string.your_bf).replace(
            "%result%",
            String.valueOf(bfValue)
    );

    bfResultText.setText(resultText);

    // The previous row is dropped first, so a value below the lowest band leaves no row
    // highlighted.
    if (selectedRange != null) {
      selectedRange.clear();
      selectedRange = null;
    }

    // For men, 2–5, 6–13, 14–17, 18–25 and above 25 map to rows 1 to 5, and values under 2 select
    // nothing.
    if (genderSwitcher.isMale()) {
      if (bfValue >= 2) {
        if (bfValue <= 5) {
          selectRangeInTable(1);
        } else if (bfValue <= 13) {
          selectRangeInTable(2);
        } else if (bfValue <= 17) {
          selectRangeInTable(3);
        } else if (bfValue <= 25) {
          selectRangeInTable(4);
        } else {
          selectRangeInTable(5);
        }
      }
    } else {
      // For women the bands start at 12: 12–15, 16–20, 21–24, 25–30 and 31 upward map to rows 1 to
      // 5, and values under 12 select nothing.
      if (bfValue >= 12) {
        if (bfValue <= 15) {
          selectRangeInTable(1);
        } else if (bfValue <= 20) {
          selectRangeInTable(2);
        } else if (bfValue <= 24) {
          selectRangeInTable(3);
        } else if (bfValue < 31) {
          selectRangeInTable(4);
        } else {
          selectRangeInTable(5);
        }
      }
    }

    // With no row selected, as for a value below the lowest band, the result text takes the
    // dangerous colour.
    if (selectedRange != null) {
      bfResultText.setTextColor(selectedRange.getSelectedColor());
    } else {
      bfResultText.setTextColor(ContextCompat.getColor(getContext(), R.color.dangerous_selected));
    }

    bfResultText.setVisibility(View.VISIBLE);
  }

  /**
   * Loads string resources named bf_range_<row>_<gender>, so the switcher's gender value must
   * match a resource name suffix for each of the five rows.
   */
  private void updateTableValues(String gender) {
    for (int i = 1; i <= 5; i++) {
      TableRow rangeRow = mainView.findViewById(
              getResources().getIdentifier(
                      "bfTableRow" + i,
                      "id",
                      getContext().getPackageName()
              )
      );

      rangeRow.setRangeText(
              getString(
                      getResources().getIdentifier(
                              "bf_range_" + i + "_" + gender,
                              "string",
                              getContext().getPackageName()
                      )
              )
      );
    }
  }

  /**
   * Ids are resolved by name, so the rows bfTableRow1 to bfTableRow5 must exist in the layout.
   */
  private void selectRangeInTable(int rangeRowNumber) {
    if (selectedRange != null) {
      selectedRange.clear();
    }

    selectedRange = mainView.findViewById(
            getResources().getIdentifier(
                    "bfTableRow" + rangeRowNumber,
                    "id",
                    getContext().getPackageName()
            )
    );

    selectedRange.select();
  }

  /**
   * Resets only the result text and the highlight; the table's range texts stay as they are for
   * the current gender.
   */
  private void clearResult() {
    bfResultText.setText("");
    bfResultText.setVisibility(View.GONE);

    if (selectedRange != null) {
      selectedRange.clear();
      selectedRange = null;
    }
  }
}
