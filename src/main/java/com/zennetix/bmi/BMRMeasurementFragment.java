/*
 * Estimates basal metabolic rate from gender, age, height and weight, and fills a five-row table
 * with daily energy expenditure, one row per activity level. A text watcher on the three number
 * inputs and a gender watcher both lead to calculate. calculate rounds the Harris-Benedict result
 * to whole kilocalories, writes the result text and passes the value to updateResultsInTable.
 * clearResult hides the result and puts a no-result text in every table row through the same
 * method.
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
import com.zennetix.bmi.components.GenderSwitcher;
import com.zennetix.bmi.components.HeightInput;
import com.zennetix.bmi.components.TableRowExtended;
import com.zennetix.bmi.components.WeightInput;
import com.zennetix.bmi.watchers.GenderWatcher;

public class BMRMeasurementFragment extends MeasurementFragment {

  private View mainView;
  private GenderSwitcher genderSwitcher;
  private AgeInput ageInput;
  private HeightInput heightInput;
  private WeightInput weightInput;
  private TextView bmrResultText;
  private TextView totalEnergyExpenditureText;
  private FloatingActionButton fab;


  public View onCreateView(
          LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState
  ) {

    View root = inflater.inflate(R.layout.fragment_bmr_measurement, container, false);
    mainView = root;

    genderSwitcher = root.findViewById(R.id.input_gender);
    ageInput = root.findViewById(R.id.input_age);
    heightInput = root.findViewById(R.id.input_height);
    weightInput = root.findViewById(R.id.input_weight);
    weightInput.setAsLast();

    bmrResultText = root.findViewById(R.id.txt_result);
    totalEnergyExpenditureText = root.findViewById(R.id.txt_total_energy);
    bmrResultText.setVisibility(View.GONE);
    // The explanatory text starts with its empty-table wording; calculate and clearResult switch
    // it.
    totalEnergyExpenditureText.setText(R.string.your_total_daily_energy_expenditure_in_table_empty);

    TextWatcher inputWatcher = new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      public void afterTextChanged(Editable s) {
        if (ageInput.isEmpty() || heightInput.isEmpty() || weightInput.isEmpty()) {
          clearResult();
          return;
        }

        try {
          calculate();
        } catch (NumberFormatException e) {
          clearResult();
        }
      }
    };

    // A gender change recalculates only when every input is filled; otherwise the shown state is
    // left as it is.
    GenderWatcher genderWatcher = new GenderWatcher() {
      @Override
      public void onGenderChanged(String value) {
        if (!ageInput.isEmpty() && !heightInput.isEmpty() && !weightInput.isEmpty()) {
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
    weightInput.addTextChangedListener(inputWatcher);
    genderSwitcher.addGenderChangedListener(genderWatcher);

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
    int age = ageInput.getAge();
    double height = heightInput.getHeightInCm();
    double weight = weightInput.getWeightInKg();

    // Example: a 30-year-old male, 180 cm and 80 kg, gives 1100 + 900 − 202.8 + 66 = 1863.2,
    // stored as 1863.
    int bmrValue = (int) Math.round(
            // calculateBMRWithMifflinFormula is an alternative formula with the same arguments
            calculateBMRWithHarrisBenedictFormula(
                    age,
                    genderSwitcher.getGender(),
                    height,
                    weight
            )
    );

    String resultText = getString(R.string.your_bmr).replace(
            "%result%",
            String.valueOf(bmrValue)
    );

    bmrResultText.setText(resultText);
    totalEnergyExpenditureText.setText(getString(R.string.your_total_daily_energy_expenditure_in_table));

    updateResultsInTable(false, bmrValue);

    bmrResultText.setVisibility(View.VISIBLE);
  }

  /*
  * Harris-Benedict formula
  * Men BMR = 66 + ( 13.75 × weight in kg ) + ( 5 × height in cm ) – ( 6.76 × age in years )
  * Women BMR = 655 + ( 9.56 × weight in kg ) + ( 1.85 × height in cm ) – ( 4.68 × age in years )
  */
  private double calculateBMRWithHarrisBenedictFormula(
          int age,
          String gender,
          double heightInCm,
          double weightInKg
  ) {
    double bmr;

    // Any gender string other than "male" takes the female coefficients.
    if (gender.equals("male")) {
      bmr = (13.75 * weightInKg) + (5.0 * heightInCm) - (6.76 * age) + 66;
    } else {
      bmr = (9.56 * weightInKg) + (1.85 * heightInCm) - (4.68 * age) + 655;
    }

    return bmr;
  }

  /*
  * Mifflin-St Jeor equation
  * Men: BMR = 10 × weight in kg + 6.25 × height in cm – 5 × age in years + 5
  * Women: BMR = 10 × weight in kg + 6.25 × height in cm – 5 × age in years – 161
  */
  private double calculateBMRWithMifflinFormula(
          int age,
          String gender,
          double heightInCm,
          double weightInKg
  ) {
    double bmr;

    int genderValue;

    // Takes the same inputs as the Harris-Benedict method; for the example male above it gives 800
    // + 1125 − 150 + 5 = 1780. Any gender other than "male" gets the −161 term.
    if (gender.equals("male")) {
      genderValue = 5;
    } else {
      genderValue = -161;
    }

    bmr = 10 * weightInKg + 6.25 * heightInCm - 5 * age + genderValue;

    return bmr;
  }

  /**
   * Multiplies the rounded BMR by the factor for the level and rounds again, so 1863 at level 2
   * gives 2887.65, shown as 2888. A level outside 0 to 4 matches no case and returns the BMR
   * unchanged.
   */
  private int calculateTotalDailyEnergyExpenditure(int activityLevel, int bmr) {
    double tdee = bmr;

    // activity multipliers, from the least active (0) to the most active (4) level
    switch (activityLevel) {
      case 0:
        tdee *= 1.2;
        break;
      case 1:
        tdee *= 1.375;
        break;
      case 2:
        tdee *= 1.55;
        break;
      case 3:
        tdee *= 1.725;
        break;
      case 4:
        tdee *= 1.9;
        break;
    }

    return (int) Math.round(tdee);
  }

  private void updateResultsInTable(boolean isEmpty, int bmrValue) {
    // Row i shows activity level i − 1, so tableRow1 is the least active level; rows are found by
    // name, so the layout must contain tableRow1 to tableRow5.
    for (int i = 1; i <= 5; i++) {
      TableRowExtended rangeRow = mainView.findViewById(
              getResources().getIdentifier(
                      "tableRow" + i,
                      "id",
                      getContext().getPackageName()
              )
      );

      // When isEmpty is set, bmrValue is ignored and every row gets the no-result text.
      if (isEmpty) {
        rangeRow.setRangeText(getString(R.string.bmr_total_energy_no_result));
      } else {
        rangeRow.setRangeText(
                String.valueOf(calculateTotalDailyEnergyExpenditure(i - 1, bmrValue)) +
                        " " +
                        getString(R.string.bmr_units_kcal_day)
        );
      }
    }
  }

  /**
   * Passes 0 with isEmpty true, so no expenditure is calculated for the table.
   */
  private void clearResult() {
    bmrResultText.setText("");
    totalEnergyExpenditureText.setText("");

    bmrResultText.setVisibility(View.GONE);
    totalEnergyExpenditureText.setText(R.string.your_total_daily_energy_expenditure_in_table_empty);

    updateResultsInTable(true, 0);
  }
}
