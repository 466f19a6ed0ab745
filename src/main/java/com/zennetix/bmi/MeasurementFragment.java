/*
 * Base fragment for the measurement tabs: it inflates a shared default layout and only logs a
 * warning on clicks, and WtHRMeasurementFragment overrides both onCreateView and onClick.
 */
package com.zennetix.bmi;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class MeasurementFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_measurement, container, false);
    }

    @Override
    public void onClick(View v) {
        Log.w("MeasurementFragment", "onClick should be overridden");
    }
}
