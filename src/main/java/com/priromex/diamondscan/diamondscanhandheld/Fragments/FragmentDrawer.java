/*
 * Builds the navigation drawer: a header with the logged-in staff member's display name and a
 * RecyclerView of menu entries chosen by that member's permissions. The host must call
 * setLoggedInStaff and setDrawerListener, and call setUp after the view exists, because setUp
 * builds the list from the permissions, fills the header and wires the drawer toggle. Row taps are
 * detected by RecyclerTouchListener, forwarded to the listener with the row position, and then the
 * drawer closes. getItem maps that position back to its NavDrawerItem through the adapter.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterNavigationDrawer;
import com.priromex.diamondscan.diamondscanhandheld.Model.NavDrawerItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {

    private static final String TAG = "FragmentDrawer";


    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mContainerView;
    private RecyclerView mRecyclerView;
    private AdapterNavigationDrawer mNavDrawerAdapter;
    private FragmentDrawerListener mDrawerListener;
    private TextView mDisplayNameTextView;

    /**
     * Must be set through setLoggedInStaff before setUp, since both getNavDrawerItems and
     * initHeader read it.
     */
    private Staff mLoggedInStaff;

    public FragmentDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Row positions follow insertion order, not the numbers passed to each item; for example a
     * member with only ACCESS_RECV gets Home, Log Out, Receiving, Competitor Comparison, Labels,
     * Help, so Receiving sits at position 2. Home, Log Out and the last three entries are added
     * for every member.
     */
    public List<NavDrawerItem> getNavDrawerItems() {


        List<NavDrawerItem> items = new ArrayList<>();
        items.add(new NavDrawerItem(true, "Home", 0, 0));
        items.add(new NavDrawerItem(true, "Log Out", 99, R.drawable.logout));

        if(mLoggedInStaff.hasPermission("PRICEB")) {
            items.add(new NavDrawerItem(true, "Pricebook", 2, R.drawable.pricebook));
        }

        if(mLoggedInStaff.hasPermission("ACCESS_INVCNT")) {
            items.add(new NavDrawerItem(true, "Inventory Count", 1, R.drawable.inventorycount));
        }

        if(mLoggedInStaff.hasPermission("ACCESS_RECV")) {
            items.add(new NavDrawerItem(true, "Receiving", 4, R.drawable.receiving));
        }

        // This one permission adds two entries, so every entry after it moves down by two
        // positions.
        if(mLoggedInStaff.hasPermission("MANAGER")) {
            items.add(new NavDrawerItem(true, "Sale Events", 3, R.drawable.saleevents));
            items.add(new NavDrawerItem(true, "Flash Report", 5, R.drawable.reports));
        }
        items.add(new NavDrawerItem(true, "Competitor Comparison", 6, R.drawable.comparison));
        items.add(new NavDrawerItem(true, "Labels", 7, R.drawable.labels));
        items.add(new NavDrawerItem(true, "Help", 100, R.drawable.help));


        return items;
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.mDrawerListener = listener;
    }

    private void initHeader()
    {

        mDisplayNameTextView.setText(mLoggedInStaff.getDisplayName());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);


        mDisplayNameTextView = (TextView) layout.findViewById(R.id.displayNameTextView);
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);

        return layout;
    }


    /**
     * Turns raw touches on the RecyclerView into click and long-press callbacks carrying the row
     * under the finger.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        ClickListener clickListener;
        GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true marks a completed single tap, which onInterceptTouchEvent
                    // then treats as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the short-circuit order, the gesture detector only sees events that land
            // on a row while a listener is set; only the event that completes a single tap makes
            // it return true and fire onClick.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView keeps receiving the touches and scrolling still
            // works.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Must run after onCreateView, which looks up mRecyclerView and the header text view.
     * fragmentId is looked up in the activity to find the drawer's container view, which
     * closeDrawer needs.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {

        mNavDrawerAdapter = new AdapterNavigationDrawer(getActivity(), getNavDrawerItems());
        mRecyclerView.setAdapter(mNavDrawerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                mDrawerListener.onDrawerItemSelected(view, position);
                // mDrawerLayout and mContainerView are assigned further down in this method, but a
                // click can only arrive after setUp has returned.
                mDrawerLayout.closeDrawer(mContainerView);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        initHeader();

        mContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Invalidating the options menu lets the activity rebuild its toolbar actions for
                // the open or closed state.
                getActivity().invalidateOptionsMenu();
                Utils.hideKeyboard(getActivity());

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
                Utils.hideKeyboard(getActivity());
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 when closed to 1 when open, so the toolbar alpha fades
                // from 1 down to 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Posted rather than called directly, so the toggle icon is synced with the drawer's state
        // after the current layout work finishes.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    public void setLoggedInStaff(Staff loggedInStaff) {
        this.mLoggedInStaff = loggedInStaff;
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /**
     * Takes a position as reported by onDrawerItemSelected; valid only after setUp has created the
     * adapter.
     */
    public NavDrawerItem getItem(int position){



        return mNavDrawerAdapter.getItem(position);
    }

}
