/*
 * Shows a text page with clickable links, logs a Flurry view event when it is created, and closes
 * when its back button is tapped.
 */
package com.zennetix.bmi;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class SexEqual extends Activity implements View.OnClickListener{
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sex_equal);
                
        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        
        TextView seContent = (TextView) findViewById(R.id.sexEqualContentTxt);
        // Without LinkMovementMethod, the links in the text would not react to taps.
        seContent.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Flurry Analytics
        FlurryAgent.logEvent("sexEqualPageViewed");
    }
    
    // Buttons
    private Button backBtn;
    
    public void onClick(View v) {
    	if (v.getId() == R.id.backBtn ){
    		// finish returns to the screen that started this one.
    		finish();
		}
    }
}
