/*
 * Works out body mass index from the age, height and weight inputs, then shows the value, an ideal
 * weight range in the weight input's unit and a highlighted row in a BMI table. onCreateView
 * attaches one text watcher to all three inputs. Each edit either clears the result, when an input
 * is empty or a number fails to parse, or reruns calculate. calculate writes both result texts and
 * calls selectRangeInTable, which keeps the highlighted row in selectedRange so that the next
 * selection or clearResult can unhighlight it.
 */
package com.zennetix.bmi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zennetix.bmi.components.AgeInput;
import com.zennetix.bmi.components.HeightInput;
import com.zennetix.bmi.components.TableRow;
import com.zennetix.bmi.components.WeightInput;
import com.zennetix.bmi.converters.UnitConverter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BMIMeasurementFragment extends MeasurementFragment {

  private View mainView;
  private AgeInput ageInput;
  private HeightInput heightInput;
  private WeightInput weightInput;
  private TextView bmiResultText;
  private TextView idealWeightRangeText;
  private FloatingActionButton fab;
  /**
   * Row highlighted by the last calculation, or null when no result is shown; it is cleared before
   * another row is picked.
   */
  private TableRow selectedRange;

  public View onCreateView(
          LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState
  ) {

    View root = inflater.inflate(R.layout.fragment_bmi_measurement, container, false);
    mainView = root;

    ageInput = root.findViewById(R.id.input_age);
    heightInput = root.findViewById(R.id.input_height);
    weightInput = root.findViewById(R.id.input_weight);
    weightInput.setAsLast();

    bmiResultText = root.findViewById(R.id.txt_bmi_result);
    idealWeightRangeText = root.findViewById(R.id.txt_ideal_weight);
    // Both result texts stay hidden until every input holds a value and a calculation succeeds.
    bmiResultText.setVisibility(View.GONE);
    idealWeightRangeText.setVisibility(View.GONE);

    TextWatcher inputWatcher = new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      public void afterTextChanged(Editable s) {
        if (ageInput.isEmpty() || heightInput.isEmpty() || weightInput.isEmpty()) {
          clearResult();
          return;
        }

        // A NumberFormatException thrown anywhere in calculate, for example while input is half
        // typed, hides the result instead of crashing the screen.
        try {
          calculate();
        } catch (NumberFormatException e) {
          clearResult();
        }
      }
    };

    ageInput.addTextChangedListener(inputWatcher);
    heightInput.addTextChangedListener(inputWatcher);
    weightInput.addTextChangedListener(inputWatcher);

    fab = root.findViewById(R.id.fab);
    fab.setOnClickListener(this);
    fab.setVisibility(View.GONE);

    return root;
  }

  public void onClick(View view) {
    if (view.getId() == R.id.fab) {
      Snackbar.make(mainView, "Measurement is saved", Snackbar.LENGTH_LONG)
              .setAction("Show report", this)
              .show();
    }
  }

  private void calculate() {
    double height = heightInput.getHeightInM();
    double weight = weightInput.getWeightInKg();

    // Guards the division below, since a zero height would give an infinite or undefined BMI.
    if (height == 0) {
      clearResult();
      return;
    }

    // Rounds to at most two decimals with a dot separator, and the rounded text is parsed back so
    // the table row is chosen from the value the user sees; for example, 70 kg at 1.75 m gives
    // 22.857…, shown and compared as 22.86.
    String bmiText = new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.US))
            .format(weight / (height * height));
    double bmiValue = Double.valueOf(bmiText);

    String resultText = getString(R.string.your_bmi).replace(
            "%result%",
            bmiText
    );

    bmiResultText.setText(resultText);

    String idealWeightRangeTextResult = getString(R.string.your_ideal_weight);
    // The ideal range is the weight for BMI 18.5 to 24.99 at this height, rounded inward to one
    // decimal: at 1.75 m, 56.656 kg rounds up to 56.7 and 76.532 kg rounds down to 76.5.
    double weightMin = (Math.ceil(18.5 * height * height * 10)) / 10d;
    double weightMax = (Math.floor(24.99 * height * height * 10)) / 10d;
    String finalWeightMin;
    String finalWeightMax;
    DecimalFormat decimalFormat = new DecimalFormat("#0.#", DecimalFormatSymbols.getInstance(Locale.US));

    // Only the upper bound gets the unit label appended.
    if (weightInput.getUnit().equals("kg")) {
      finalWeightMin = decimalFormat.format(weightMin);
      finalWeightMax = decimalFormat.format(weightMax) + " " + getString(R.string.unit_kg);
    } else {
      if (weightInput.getUnit().equals("lb")) {
        finalWeightMin = decimalFormat.format(UnitConverter.kgToLb(weightMin));
        finalWeightMax = decimalFormat.format(UnitConverter.kgToLb(weightMax)) + " " + getString(R.string.unit_lb);
      } else {
        // st and lb
        double weightMinInLb = Math.ceil(UnitConverter.kgToLb(weightMin));
        // Any unit other than kg or lb is shown as stones and pounds: the bounds are rounded
        // inward to whole pounds and split at 14 lb per stone, so 125 lb gives 8 st 13 lb.
        int weightMinSt = (int) Math.floor(weightMinInLb / 14);
        int weightMinLb = (int) weightMinInLb - (weightMinSt * 14);

        double weightMaxInLb = Math.floor(UnitConverter.kgToLb(weightMax));
        int weightMaxSt = (int) Math.floor(weightMaxInLb / 14);
        int weightMaxLb = (int) weightMaxInLb - (weightMaxSt * 14);

        finalWeightMin =
                weightMinSt + getString(R.string.unit_st) + " " +
                        weightMinLb + getString(R.string.unit_lb);

        finalWeightMax =
                weightMaxSt + getString(R.string.unit_st) + " " +
                        weightMaxLb + getString(R.string.unit_lb);
      }
    }

    idealWeightRangeTextResult = idealWeightRangeTextResult
            .replace("%weightMin%", finalWeightMin)
            .replace("%weightMax%", finalWeightMax);

    idealWeightRangeText.setText(idealWeightRangeTextResult);

    // The upper bounds 16, 18.5, 25, 30, 35 and 40 split the value into table rows 1 to 7, so
    // 22.86 selects row 3.
    if (bmiValue < 16) {
      selectRangeInTable(1);
    } else if (bmiValue < 18.5) {
      selectRangeInTable(2);
    } else if (bmiValue < 25) {
      selectRangeInTable(3);
    } else if (bmiValue < 30) {
      selectRangeInTable(4);
    } else if (bmiValue < 35) {
      selectRangeInTable(5);
    } else if (bmiValue < 40) {
      selectRangeInTable(6);
    } else {
      selectRangeInTable(7);
    }

    if (selectedRange != null) {
      bmiResultText.setTextColor(selectedRange.getSelectedColor());
    }

    bmiResultText.setVisibility(View.VISIBLE);
    idealWeightRangeText.setVisibility(View.VISIBLE);
  }

  /**
   * The layout must contain views with the ids bmiTableRow1 to bmiTableRow7, because the row is
   * looked up by name at run time.
   */
  private void selectRangeInTable(int rangeRowNumber) {
    if (selectedRange != null) {
      selectedRange.clear();
    }

    selectedRange = mainView.findViewById(
            getResources().getIdentifier(
                    "bmiTableRow" + rangeRowNumber,
                    "id",
                    mainView.getContext().getPackageName()
            )
    );

    selectedRange.select();
  }

  /**
   * Also unhighlights and forgets the table row, so the next calculate starts with no row
   * selected.
   */
  private void clearResult() {
    bmiResultText.setText("");
    idealWeightRangeText.setText("");

    bmiResultText.setVisibility(View.GONE);
    idealWeightRangeText.setVisibility(View.GONE);


    if (selectedRange != null) {
      selectedRange.clear();
      selectedRange = null;
    }
  }
}
