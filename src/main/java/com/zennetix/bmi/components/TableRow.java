/*
 * A table row that shows a name and a range in two cells and swaps between a basic and a selected
 * colour scheme. The AttributeSet constructor reads texts and colours from the TableRow styleable,
 * inflates the layout returned by the overridable getLayoutResource, fills both cells and starts
 * in the basic scheme. select and clear then only recolour the texts and the background.
 */
package com.zennetix.bmi.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zennetix.bmi.R;

public class TableRow extends android.widget.TableRow {

    private TextView nameText;
    private TextView rangeText;
    private int basicColor;
    private int basicTextColor;
    private int selectedColor;
    private int selectedTextColor;

    public TableRow(Context context) {
        super(context);
    }

    public TableRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each colour attribute left out of the XML falls back to a resource colour; the basic and
        // selected backgrounds both default to dark_green.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TableRow, 0, 0);
        String name = a.getString(R.styleable.TableRow_nameText);
        String range = a.getString(R.styleable.TableRow_rangeText);
        basicColor = a.getColor(R.styleable.TableRow_basicColor, ContextCompat.getColor(context, R.color.dark_green));
        selectedColor = a.getColor(R.styleable.TableRow_selectedColor, ContextCompat.getColor(context, R.color.dark_green));
        basicTextColor = a.getColor(R.styleable.TableRow_basicTextColor, ContextCompat.getColor(context, R.color.grey));
        selectedTextColor = a.getColor(R.styleable.TableRow_selectedTextColor, ContextCompat.getColor(context, R.color.white));
        a.recycle();

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Subclasses choose their layout by overriding getLayoutResource, and it runs here, before
        // their own constructor bodies.
        inflater.inflate(getLayoutResource(), this, true);

        nameText = findViewById(R.id.cell_left);
        nameText.setText(name);

        rangeText = findViewById(R.id.cell_right);
        rangeText.setText(range);

        clear();
    }

    public void select()
    {
        nameText.setTextColor(selectedTextColor);
        rangeText.setTextColor(selectedTextColor);
        this.setBackgroundColor(selectedColor);
    }

    public void clear()
    {
        nameText.setTextColor(basicTextColor);
        rangeText.setTextColor(basicTextColor);
        this.setBackgroundColor(basicColor);
    }

    public int getSelectedColor()
    {
        return selectedColor;
    }

    public void setRangeText(String txt)
    {
        rangeText.setText(txt);
    }

    /**
     * The returned layout must contain views with ids cell_left and cell_right, which the
     * constructor looks up.
     */
    protected int getLayoutResource()
    {
        return R.layout.table_row;
    }
}
