/*
 * Checks under Robolectric that a freshly created main activity opens on its password prompt, with
 * the password field visible.
 */
package com.priromex.diamondscan.diamondscanhandheld;

import android.view.View;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void startsWithPasswordPrompt() {
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passwordEditText).getVisibility());
        // No staff member is set before any password is entered.
        assertNull(activity.getStaff());
    }
}
