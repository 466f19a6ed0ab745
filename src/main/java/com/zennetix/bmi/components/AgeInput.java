/*
 * Wraps a labelled single numeric text field for entering an age in years, and exposes it through
 * listener registration, an emptiness test and an integer read. Only the constructor taking an
 * AttributeSet, which is used when the view is declared in XML, inflates the layout and finds the
 * child views.
 */
package com.zennetix.bmi.components;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zennetix.bmi.R;

public class AgeInput extends LinearLayout {

    private LinearLayout container;
    private TextView label;
    private TextInputLayout input;

    public AgeInput(Context context) {
        super(context);
    }

    public AgeInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.input_simple, this, true);

        container = findViewById(R.id.container);
        label = findViewById(R.id.label);
        input = findViewById(R.id.input_main);

        label.setText(context.getString(R.string.label_age));

        input.setHint(context.getString(R.string.unit_years));
        // Requests digits-only number input, with no decimal point or sign flag.
        input.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void addTextChangedListener(TextWatcher listener)
    {
        input.getEditText().addTextChangedListener(listener);
    }

    public boolean isEmpty()
    {
        return input.getEditText().getText().length() == 0 ? true : false;
    }

    public int getAge()
    {
        // Integer.parseInt throws NumberFormatException on empty text or on a value above the int
        // range, such as 3000000000, so check isEmpty before calling this.
        return Integer.parseInt(input.getEditText().getText().toString());
    }
}
