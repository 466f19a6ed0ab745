/*
 * A table row whose first two cells are text views; setBgColor restyles both cells with one of
 * five colour names, and any other name gives a grey default look.
 */
package com.zennetix.bmi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

public class BMITableRow extends TableRow {
	
	public BMITableRow(Context context) {
		super(context);
	}
	
	public BMITableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setBgColor(String color){
		// Cells 0 and 1 must be TextViews or these casts fail; any further cells keep their look.
		TextView bmiTextView = (TextView)this.getVirtualChildAt(0);
		setTextViewBg(bmiTextView, color);
		bmiTextView = (TextView)this.getVirtualChildAt(1);
		setTextViewBg(bmiTextView, color);
	}
	
	private void setTextViewBg(TextView textView, String color){
		textView.setTextColor(Color.parseColor("#FFFFFF"));
		if(color == "green"){
			textView.setBackgroundResource(R.drawable.table_cell_green_bg);
		}else if(color == "yellow"){
			// Yellow is the only colour that switches the text to black for contrast.
			textView.setTextColor(Color.parseColor("#000000"));
			textView.setBackgroundResource(R.drawable.table_cell_yellow_bg);
		}else if(color == "orange"){
			textView.setBackgroundResource(R.drawable.table_cell_orange_bg);
		}else if(color == "darkOrange"){
			textView.setBackgroundResource(R.drawable.table_cell_orange_dark_bg);
		}else if(color == "red"){
			textView.setBackgroundResource(R.drawable.table_cell_red_bg);
		}else{
			// Any other string, such as "default" sent when results are cleared, gets grey text
			// and the plain cell background.
			textView.setTextColor(Color.parseColor("#929292"));
			textView.setBackgroundResource(R.drawable.table_cell_bg);
		}
	}
}
