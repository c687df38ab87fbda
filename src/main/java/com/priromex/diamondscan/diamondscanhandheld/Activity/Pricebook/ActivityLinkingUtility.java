package com.priromex.diamondscan.diamondscanhandheld.Activity.Pricebook;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priromex.diamondscan.diamondscanhandheld.R;

/**
 * Hosts FragmentLinkInv: links an alternate item to a primary one
 */
public class ActivityLinkingUtility extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linking_utility);
    }
}
