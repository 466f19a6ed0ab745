/*
 * A table row with a third text cell for a subcategory name, which follows the same basic and
 * selected text colours as the other cells. It swaps in a layout that holds that cell and reads
 * its texts and colours from its own TableRowExtended styleable.
 */
package com.zennetix.bmi.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zennetix.bmi.R;

public class TableRowExtended extends TableRow {

    private TextView subcategoryNameText;
    private int basicTextColor;
    private int selectedTextColor;

    public TableRowExtended(Context context) {
        super(context);
    }

    public TableRowExtended(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TableRowExtended, 0, 0);
        String subcategoryName = a.getString(R.styleable.TableRowExtended_subcategoryText);
        basicTextColor = a.getColor(R.styleable.TableRowExtended_basicTextColor, ContextCompat.getColor(context, R.color.grey));
        selectedTextColor = a.getColor(R.styleable.TableRowExtended_selectedTextColor, ContextCompat.getColor(context, R.color.white));
        a.recycle();

        subcategoryNameText = findViewById(R.id.cell_left_bottom);
        subcategoryNameText.setText(subcategoryName);

        // The parent's clear ran before subcategoryNameText was set and skipped it, so this call
        // gives the new cell its basic colour.
        clear();
    }

    @Override
    public void select()
    {
        super.select();

        if (subcategoryNameText != null)
        {
            subcategoryNameText.setTextColor(selectedTextColor);
        }
    }

    @Override
    public void clear()
    {
        super.clear();

        // Null while the parent constructor calls clear()
        if (subcategoryNameText != null)
        {
            subcategoryNameText.setTextColor(basicTextColor);
        }
    }

    @Override
    protected int getLayoutResource()
    {
        // This layout must contain cell_left_bottom as well as the two cells the parent looks up.
        return R.layout.table_row_extended;
    }

}
