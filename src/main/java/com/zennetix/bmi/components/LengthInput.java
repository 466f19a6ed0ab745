/*
 * A labelled single decimal field for a body length. Its unit comes once from
 * pref_key_length_unit, defaulting to "cm", and also picks the hint text. Callers set the label
 * and the keyboard's last-field action, then read the value converted to cm, m or inches through
 * UnitConverter.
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

public class LengthInput extends LinearLayout {

    private String lengthUnit;
    private LinearLayout container;
    private TextView label;
    private TextInputLayout input;

    public LengthInput(Context context) {
        super(context);
    }

    public LengthInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.input_simple, this, true);

        container = findViewById(R.id.container);
        label = findViewById(R.id.label);
        input = findViewById(R.id.input_main);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        lengthUnit = preferences.getString("pref_key_length_unit", "cm");

        // The hint's string resource is looked up by name, so unit "cm" needs a string named
        // pref_length_unit_cm. getIdentifier returns 0 for a missing name, and getString(0) then
        // throws Resources.NotFoundException.
        input.setHint(context.getString(getResources().getIdentifier("pref_length_unit_" + lengthUnit, "string", context.getPackageName())));
        input.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void addTextChangedListener(TextWatcher listener)
    {
        input.getEditText().addTextChangedListener(listener);
    }

    public void setLabel(int resourceID)
    {
        label.setText(resourceID);
    }

    /**
     * Sets the keyboard action to Done when this is the last field in a form; otherwise the action
     * is left unspecified.
     */
    public void setAsLast(boolean last)
    {
        if (last)
            input.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            input.getEditText().setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    public boolean isEmpty()
    {
        return input.getEditText().getText().length() == 0 ? true : false;
    }

    public String getUnit()
    {
        return lengthUnit;
    }

    /**
     * Any unit other than "cm" is read as inches. In inch mode empty text counts as 0 and goes to
     * inToCm, while in cm mode empty text throws NumberFormatException.
     */
    public double getLengthInCm()
    {
        if (lengthUnit.equals("cm"))
            return Double.parseDouble(input.getEditText().getText().toString());
        else
            return UnitConverter.inToCm(input.getEditText().getText().length() != 0 ? Double.parseDouble(input.getEditText().getText().toString()) : 0);
    }

    public double getLengthInM()
    {
        return getLengthInCm() / 100;
    }

    public double getLengthInIn()
    {
        // The inches branch parses the text as it is, so empty text throws here in both modes.
        if (lengthUnit.equals("cm"))
            return UnitConverter.cmToIn(Double.parseDouble(input.getEditText().getText().toString()));
        else
            return Double.parseDouble(input.getEditText().getText().toString());
    }
}
