package com.zennetix.bmi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private Main start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void startShowsMetricInputs() {
        Main main = start();

        assertEquals("Height (cm)", ((TextView) main.findViewById(R.id.heightLbl)).getText().toString());
        assertEquals("Weight (kg)", ((TextView) main.findViewById(R.id.weightLbl)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.heightTxt)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.weightTxt)).getText().toString());
    }
}
