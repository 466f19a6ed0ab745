/*
 * A labelled height field that reads its unit once, at construction, from pref_key_height_unit and
 * configures a shared two-field layout to match: one decimal field for cm, or whole feet plus
 * decimal inches. The getters parse the field text and convert it through UnitConverter, so
 * callers get cm, m or inches whichever unit was typed. Listeners attach to both fields, and
 * isEmpty tells callers whether there is anything to parse. A later change to the preference does
 * not reconfigure an existing view.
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

public class HeightInput extends LinearLayout {

    /**
     * Either "cm" or any other string, which this class treats as feet and inches.
     */
    private String heightUnit;
    private LinearLayout container;
    private TextView label;
    private TextInputLayout mainInput;
    private TextInputLayout additionalInput;

    public HeightInput(Context context) {
        super(context);
    }

    public HeightInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.input_complex, this, true);

        container = findViewById(R.id.container);
        label = findViewById(R.id.label);
        mainInput = findViewById(R.id.input_main);
        additionalInput = findViewById(R.id.input_additional);

        label.setText(context.getString(R.string.label_height));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        heightUnit = preferences.getString("pref_key_height_unit", "cm");

        // cm mode hides the second field. NO_ID removes the focus links, so focus does not move to
        // the hidden field.
        if (heightUnit.equals("cm")) {
            container.setWeightSum(2);

            mainInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            additionalInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

            additionalInput.setVisibility(GONE);

            mainInput.setHint(context.getString(R.string.unit_cm));
            additionalInput.setHint("");

            mainInput.getEditText().setNextFocusForwardId(NO_ID);
            mainInput.getEditText().setNextFocusDownId(NO_ID);

        }
        else {
            // Every unit other than "cm" lands here: a whole-number feet field followed by a
            // decimal inches field, with focus chained from feet to inches.
            container.setWeightSum(3);

            mainInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            additionalInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            additionalInput.setVisibility(VISIBLE);

            mainInput.setHint(context.getString(R.string.unit_ft));
            additionalInput.setHint(context.getString(R.string.unit_in));

            mainInput.getEditText().setNextFocusForwardId(R.id.input_additional_edittext);
            mainInput.getEditText().setNextFocusDownId(R.id.input_additional_edittext);

            // Shows a Next action on the keyboard for the inches field.
            additionalInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    /**
     * The same listener goes on both fields, even the hidden one in cm mode, so any edit fires it.
     */
    public void addTextChangedListener(TextWatcher listener)
    {
        mainInput.getEditText().addTextChangedListener(listener);
        additionalInput.getEditText().addTextChangedListener(listener);
    }

    /**
     * In feet and inches mode one filled field is enough, because the getters read an empty field
     * as 0.
     */
    public boolean isEmpty()
    {
        if (this.heightUnit.equals("cm"))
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
        return heightUnit;
    }

    /**
     * In cm mode the text is parsed directly, and empty text throws NumberFormatException. In feet
     * and inches mode an empty field becomes 0, so "5" and "" reach ftinToCm as 5 and 0.
     */
    public double getHeightInCm()
    {
        if (heightUnit.equals("cm"))
            return Double.parseDouble(mainInput.getEditText().getText().toString());
        else
        {
            return UnitConverter.ftinToCm(mainInput.getEditText().getText().length() != 0 ? Double.parseDouble(mainInput.getEditText().getText().toString()) : 0,
                    additionalInput.getEditText().getText().length() != 0 ? Double.parseDouble(additionalInput.getEditText().getText().toString()) : 0);
        }
    }

    public double getHeightInM()
    {
        // Divides centimetres by 100, so 180 cm gives 1.8.
        return getHeightInCm() / 100;
    }

    /**
     * Follows the same split as getHeightInCm: cm text goes through cmToIn and throws when empty,
     * while feet and inches are combined by ftinToIn with empty fields read as 0.
     */
    public double getHeightInIn()
    {
        if (heightUnit.equals("cm"))
            return UnitConverter.cmToIn(Double.parseDouble(mainInput.getEditText().getText().toString()));
        else
        {
            return UnitConverter.ftinToIn(mainInput.getEditText().getText().length() != 0 ? Double.parseDouble(mainInput.getEditText().getText().toString()) : 0,
                    additionalInput.getEditText().getText().length() != 0 ? Double.parseDouble(additionalInput.getEditText().getText().toString()) : 0);
        }
    }
}
