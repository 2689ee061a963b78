/*
 * On a first run with no saved user, starting MainActivity finishes it at once and starts
 * CountrySelectActivity with extras. That screen then shows the Saudi country label.
 */
package com.beldetro.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldetro.today.activities.CountrySelectActivity;
import com.beldetro.today.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOnFirstRunShowsTheCountryChoice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        assertEquals(CountrySelectActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getExtras());

        // The country screen is built from the exact intent the launcher started, so the extras it
        // received are the ones it reads.
        Activity first = Robolectric.buildActivity(CountrySelectActivity.class, next).setup().get();
        assertTrue(TestSupport.visibleTexts(first.getWindow().getDecorView()).contains(first.getString(R.string.saudi_country)));
    }
}
