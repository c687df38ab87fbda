package com.priromex.diamondscan.diamondscanhandheld.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.priromex.diamondscan.diamondscanhandheld.Activity.Pricebook.ActivityPricebook;
import com.priromex.diamondscan.diamondscanhandheld.Activity.InventoryCount.ActivityBrowseInventoryCounts;
import com.priromex.diamondscan.diamondscanhandheld.Activity.Receiving.ActivityBrowseReceivingHeaders;
import com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent.ActivityBrowseSaleEvents;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.CompetitorComparison.FragmentCompetitorHome;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentDrawer;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentHome;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.Labels.FragmentAddLabels;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.Reports.FragmentReportFlash;
import com.priromex.diamondscan.diamondscanhandheld.Model.NavDrawerItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectStaffByPassword;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.ArrayList;

/**
 * The start: asks for the staff password, then offers what the staff may do
 * in the drawer and on the home screen.
 */
public class ActivityMain extends AsyncActivity implements FragmentDrawer.FragmentDrawerListener {
    private Staff mStaff;
    private FragmentDrawer mDrawerFragment;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private View mLoginContainer;
    private EditText mPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SqlDriver.setPreferences(PreferenceManager.getDefaultSharedPreferences(this));

        mToolbar = find(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mDrawerLayout = find(R.id.drawer_layout);
        mLoginContainer = find(R.id.container);
        mPasswordEditText = find(R.id.passwordEditText);
        find(R.id.goButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        logOut();
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public Staff getStaff() {
        return mStaff;
    }

    private void signIn() {
        String password = mPasswordEditText.getText().toString();
        if (password.isEmpty()) {
            mPasswordEditText.setError("Enter your password");
            return;
        }
        getAsyncTaskManager().setupTask(new SelectStaffByPassword(password, this));
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);
        if (task instanceof SelectStaffByPassword) {
            mStaff = ((SelectStaffByPassword) task).getStaff();
            if (mStaff == null) {
                if (!((SelectStaffByPassword) task).hasError())
                    mPasswordEditText.setError("Wrong password");
                return;
            }
            mPasswordEditText.setText("");
            Utils.hideKeyboard(this);
            mLoginContainer.setVisibility(View.GONE);
            mDrawerFragment = new FragmentDrawer();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_navigation_drawer, mDrawerFragment).commitNow();
            mDrawerFragment.setLoggedInStaff(mStaff);
            mDrawerFragment.setUp(R.id.fragment_navigation_drawer, mDrawerLayout, mToolbar);
            mDrawerFragment.setDrawerListener(this);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            displaySelection(0);
        }
    }

    private void logOut() {
        mStaff = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        mDrawerFragment = null;
        mDrawerLayout.closeDrawers();
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mToolbar.setNavigationIcon(null);
        mLoginContainer.setVisibility(View.VISIBLE);
        mPasswordEditText.requestFocus();
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displaySelection(mDrawerFragment.getItem(position).getId());
    }

    public void displaySelection(int id) {
        switch (id) {
            case 0:
                show(FragmentHome.newInstance(new ArrayList<NavDrawerItem>(mDrawerFragment.getNavDrawerItems())));
                break;
            case 1:
                startActivity(new Intent(this, ActivityBrowseInventoryCounts.class).putExtra("staff", mStaff));
                break;
            case 2:
                startActivity(new Intent(this, ActivityPricebook.class));
                break;
            case 3:
                startActivity(new Intent(this, ActivityBrowseSaleEvents.class));
                break;
            case 4:
                startActivity(new Intent(this, ActivityBrowseReceivingHeaders.class));
                break;
            case 5:
                show(FragmentReportFlash.newInstance(FragmentReportFlash.TODAY_FILTER));
                break;
            case 6:
                show(new FragmentCompetitorHome());
                break;
            case 7:
                show(new FragmentAddLabels());
                break;
            case 99:
                logOut();
                break;
            case 100:
                new AlertDialog.Builder(this).setTitle("Help").setMessage(R.string.help_text)
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, ActivitySettings.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
