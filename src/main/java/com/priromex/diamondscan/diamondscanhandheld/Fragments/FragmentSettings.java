/*
 * Shows the app's settings from the preferences XML and wires two entries to actions: one opens
 * the system input method picker, the other opens a keyboard app's store listing.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

public class FragmentSettings extends PreferenceFragment {
    private static final String TAG = "FRAGMENTSETTINGS";

    public FragmentSettings() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // findPreference needs a preference with this key in the XML; returning true from the
        // listener marks the click as handled.
        Preference inputPicker = findPreference("inputPicker");
        inputPicker.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Utils.showInputMethodPicker(getActivity(), true);
                return true;
            }
        });

        Preference hackersKeyboard = findPreference("hackersKeyboard");
        hackersKeyboard.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The store's market: scheme is tried first; when no installed app handles it,
                // ActivityNotFoundException falls back to the same listing as a web page for a
                // browser.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=org.pocketworkstation.pckeyboard"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=org.pocketworkstation.pckeyboard"));
                    startActivity(intent);
                }
                return true;
            }
        });
    }
}
