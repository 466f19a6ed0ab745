/*
 * A labelled weight field that reads its unit once from pref_key_weight_unit, defaulting to "kg",
 * and configures a two-field layout. It uses a single decimal field for kg or lb, or whole stones
 * plus decimal pounds for any other unit. getWeightInKg parses the text and converts it through
 * UnitConverter, isEmpty tells callers whether there is anything to read, and setAsLast puts the
 * Done action on whichever field is last in the form.
 */
package com.zennetix.bmi.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zennetix.bmi.R;
import com.zennetix.bmi.converters.UnitConverter;

public class WeightInput extends LinearLayout {

    /**
     * Read once in the constructor; a later preference change does not reconfigure the view.
     */
    private String weightUnit;

    private LinearLayout container;
    private TextView label;
    private TextInputLayout mainInput;
    private TextInputLayout additionalInput;

    public WeightInput(Context context) {
        super(context);
    }

    public WeightInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.input_complex, this, true);

        container = findViewById(R.id.container);
        label = findViewById(R.id.label);
        mainInput = findViewById(R.id.input_main);
        additionalInput = findViewById(R.id.input_additional);

        label.setText(context.getString(R.string.label_weight));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        weightUnit = preferences.getString("pref_key_weight_unit", "kg");

        // Only "kg" and "lb" use the single field; every other value falls to the stones and
        // pounds branch.
        if (weightUnit.equals("kg") || weightUnit.equals("lb")) {
            container.setWeightSum(2);

            mainInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            additionalInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

            additionalInput.setVisibility(GONE);

            if (weightUnit.equals("kg"))
                mainInput.setHint(context.getString(R.string.unit_kg));
            else
                mainInput.setHint(context.getString(R.string.unit_lb));

            additionalInput.setHint("");

            // -1 is View.NO_ID, so the hidden second field is removed from the focus order.
            mainInput.getEditText().setNextFocusForwardId(-1);
            mainInput.getEditText().setNextFocusDownId(-1);
        }
        else {
            container.setWeightSum(3);

            mainInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            additionalInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            additionalInput.setVisibility(VISIBLE);

            mainInput.setHint(context.getString(R.string.unit_st));
            additionalInput.setHint(context.getString(R.string.unit_lb));

            // In stones and pounds mode, focus moves from the stones field to the pounds field.
            mainInput.getEditText().setNextFocusForwardId(R.id.input_additional_edittext);
            mainInput.getEditText().setNextFocusDownId(R.id.input_additional_edittext);
        }
    }

    /**
     * Both fields get the listener, even when the second one is hidden.
     */
    public void addTextChangedListener(TextWatcher listener)
    {
        mainInput.getEditText().addTextChangedListener(listener);
        additionalInput.getEditText().addTextChangedListener(listener);
    }

    public void setAsLast()
    {
        // The Done action goes on the last visible field: the main field for kg and lb, and the
        // pounds field otherwise.
        if (weightUnit.equals("kg") || weightUnit.equals("lb"))
            mainInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            additionalInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public boolean isEmpty()
    {
        // With two fields one filled field is enough, because getWeightInKg reads an empty field
        // as 0.
        if (this.weightUnit.equals("kg") || weightUnit.equals("lb"))
            return mainInput.getEditText().getText().length() == 0 ? true : false;
        else
        {
            if (mainInput.getEditText().getText().length() != 0) return false;
            if (additionalInput.getEditText().getText().length() != 0) return false;
            return true;
        }
    }

    public String getUnit()
    {
        return weightUnit;
    }

    /**
     * kg text is returned as parsed and lb text goes through lbToKg, and both throw
     * NumberFormatException on empty text. In stones and pounds mode, "10" and "" reach stlbToKg
     * as 10 and 0.
     */
    public double getWeightInKg()
    {
        if (weightUnit.equals("kg"))
            return Double.parseDouble(mainInput.getEditText().getText().toString());
        else if (weightUnit.equals("lb"))
            return UnitConverter.lbToKg(Double.parseDouble(mainInput.getEditText().getText().toString()));
        else
        {
            return UnitConverter.stlbToKg(mainInput.getEditText().getText().length() != 0 ? Double.parseDouble(mainInput.getEditText().getText().toString()) : 0,
                    additionalInput.getEditText().getText().length() != 0 ? Double.parseDouble(additionalInput.getEditText().getText().toString()) : 0);
        }
    }

}
