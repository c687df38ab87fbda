/*
 * Drives ActivityMain's sign-in screen under Robolectric, against the database that StoreTest
 * starts fresh for each test. Each test types a password through signIn, which clicks Go and runs
 * pending main-looper work. It then checks which staff member is signed in, which views show, and
 * which home buttons that staff member's role gets. The last test checks the settings screen's
 * preference keys, then stops the server to check what a failed connection does.
 */
package com.priromex.diamondscan.diamondscanhandheld;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;
import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivitySettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends StoreTest {

    /**
     * Returns each home button's title in adapter order, and also asserts that every button has a
     * sized icon.
     */
    private static List<String> homeButtons(ActivityMain main) {
        ListView list = main.findViewById(R.id.menuGridView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time; a row that is
            // not a Button fails the cast.
            Button button = (Button) list.getAdapter().getView(i, null, list);
            // Index 0 is the left compound drawable; a zero width means its bounds were never set.
            assertTrue(button.getCompoundDrawables()[0].getBounds().width() > 0); // its icon shows
            titles.add(button.getText().toString());
        }
        return titles;
    }

    @Test
    public void managerSeesEveryButtonAndLogsOut() {
        ActivityMain main = signIn("1111");
        assertEquals("Ada Admin", main.getStaff().getDisplayName());
        assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
        // Manager order; the clerk list drops Receiving, Sale Events and Flash Report.
        assertEquals(List.of("Log Out", "Pricebook", "Inventory Count", "Receiving", "Sale Events", "Flash Report",
                "Competitor Comparison", "Labels", "Help"), homeButtons(main));

        // As the checks below show, selection 99 signs out and brings back the password prompt.
        main.displaySelection(99);
        idle();
        assertNull(main.getStaff());
        assertEquals(View.VISIBLE, main.findViewById(R.id.passwordEditText).getVisibility());
        // Null means the menu list has left the view hierarchy, not just been hidden.
        assertNull(main.findViewById(R.id.menuGridView));
    }

    @Test
    public void clerkWithoutManagerGetsNoSaleEventsOrFlashReport() {
        assertEquals(List.of("Log Out", "Pricebook", "Inventory Count", "Competitor Comparison", "Labels", "Help"),
                homeButtons(signIn("2222")));
    }

    @Test
    public void wrongOrEmptyPasswordIsRefused() {
        ActivityMain main = signIn("9999");
        assertNull(main.getStaff());
        EditText password = main.findViewById(R.id.passwordEditText);
        assertEquals("Wrong password", password.getError().toString());

        password.setText("");
        // Clicks on the same activity, because signIn would build a new one.
        main.findViewById(R.id.goButton).performClick();
        idle();
        assertEquals("Enter your password", password.getError().toString());
    }

    @Test
    public void settingsHoldTheServerTheAppConnectsTo() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), intent.getComponent().getClassName());
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
        android.preference.PreferenceFragment fragment = (android.preference.PreferenceFragment)
                settings.getFragmentManager().findFragmentById(android.R.id.content);
        // The key is also the assertion message, so a missing preference is named in the failure.
        for (String key : new String[]{"server", "port", "database", "user", "password"})
            assertNotNull(key, fragment.findPreference(key));

        // a port where nothing listens: the app says so and stays at the prompt
        mServer.close();
        // With nothing listening on the port, signing in must fail without clearing the prompt.
        ActivityMain offline = signIn("1111");
        assertNull(offline.getStaff());
        // Fails with ClassCastException if the latest dialog is not an androidx AlertDialog.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.container).getVisibility());
    }
}
