/*
 * Shows the home screen's menu buttons from a list of drawer items handed in at creation, and
 * forwards each button click to ActivityMain.displaySelection with the clicked view's id. The list
 * travels through the arguments bundle and is read in onCreate, and a fresh adapter is bound to
 * the list view on every resume.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterMenuButtons;
import com.priromex.diamondscan.diamondscanhandheld.Model.NavDrawerItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.ArrayList;

public class FragmentHome extends Fragment implements View.OnClickListener{

    public static final String NAV_DRAWER_ITEMS = "navkey";


    private ArrayList<NavDrawerItem> mNavItemsList;


    private ListView mMenuGridView;


    public static FragmentHome newInstance(ArrayList<NavDrawerItem> navDrawerItems) {
        FragmentHome frag = new FragmentHome();
        Bundle args = new Bundle();
        args.putParcelableArrayList(NAV_DRAWER_ITEMS, navDrawerItems);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavItemsList = getArguments().getParcelableArrayList(NAV_DRAWER_ITEMS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

       mMenuGridView = (ListView) view.findViewById(R.id.menuGridView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on each resume rather than once in onCreateView; the fragment itself is passed
        // as the click listener for the buttons.
        AdapterMenuButtons adapter = new AdapterMenuButtons(getActivity(), mNavItemsList, this);
        mMenuGridView.setAdapter(adapter);


    }

    /**
     * The clicked view's id is passed on as the selection, and the host activity must be an
     * ActivityMain or the cast fails.
     */
    @Override
    public void onClick(View view) {

        ((ActivityMain)getActivity()).displaySelection(view.getId());

    }


}
