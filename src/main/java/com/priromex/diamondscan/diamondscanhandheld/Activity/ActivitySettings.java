package com.priromex.diamondscan.diamondscanhandheld.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentSettings;

public class ActivitySettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new FragmentSettings()).commit();
    }
}
