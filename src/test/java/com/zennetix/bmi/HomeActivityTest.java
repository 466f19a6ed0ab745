package com.zennetix.bmi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zennetix.bmi");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static boolean trackerGot(String text) {
        return ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void launchShowsFourTabsWithTheBmiFieldsAndReportsTheVisibleTab() {
        HomeActivity activity = launch();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"BMI", "Body fat", "WtHR", "BMR"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ViewPager pager = activity.findViewById(R.id.measurements_view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(pager.findViewById(R.id.input_age));
        assertNotNull(pager.findViewById(R.id.input_height));
        assertNotNull(pager.findViewById(R.id.input_weight));
        assertTrue(trackerGot("screen BMI"));
    }
}
