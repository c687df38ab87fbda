/*
 * Lets the user identify two inventory items, each through its own search input, and then start a
 * RingingTask with the pair. Each search runs a SearchInventoryTask; when it finishes, no match
 * sets an error on the input that searched, several matches open a DialogSelect, and one match
 * runs a SelectInventoryByIdTask straight away. The dialog's choice runs the same lookup. The
 * loaded item fills mInv1 or mInv2 and its description label. The firstOrSecond flag is set when a
 * search starts and read when each later task finishes, and it is the only link between a result
 * and the input it belongs to.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.Pricebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Dialog.DialogSelect;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput_v2;
import com.priromex.diamondscan.diamondscanhandheld.Model.InvSmall;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.RingingTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SearchInventoryTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectInventoryByIdTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;

import java.util.ArrayList;

public class ActivityRinging extends AsyncActivity implements View.OnClickListener, DialogSelect.OnItemSelectedListener {

    FragmentInput_v2 mInput1;
    FragmentInput_v2 mInput2;

    TextView mDescription1TextView;
    TextView mDescription2TextView;

    Button mGoButton;

    /**
     * Each stays null until a lookup for that input returns a non-null item; the Go button does
     * nothing while either is null.
     */
    private InventoryItem mInv1;
    private InventoryItem mInv2;

    // true while the first input is being looked up, false for the second
    private boolean firstOrSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringing);

        mInput1 = (FragmentInput_v2) getFragmentManager().findFragmentById(R.id.input1);
        mInput1.setCallback(new FragmentInput_v2.OnSearchListener() {
            @Override
            public void onSearch(String searchKey) {
                // Must be set before the task starts, since onTaskComplete reads it afterwards,
                // through the select dialog if there is one, to decide which input the result is
                // for.
                firstOrSecond = true;
                getAsyncTaskManager().setupTask(new SearchInventoryTask(searchKey, ActivityRinging.this));
            }
        });

        mInput2 = (FragmentInput_v2) getFragmentManager().findFragmentById(R.id.input2);
        mInput2.setCallback(new FragmentInput_v2.OnSearchListener() {
            @Override
            public void onSearch(String searchKey) {
                firstOrSecond = false;
                getAsyncTaskManager().setupTask(new SearchInventoryTask(searchKey, ActivityRinging.this));
            }
        });

        mDescription1TextView = (TextView) findViewById(R.id.description1TextView);
        mDescription2TextView = (TextView) findViewById(R.id.description2TextView);

        mGoButton = (Button) findViewById(R.id.goButton);
        mGoButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_ringing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);

        if (task instanceof SearchInventoryTask) {
            ArrayList<InvSmall> potentials = ((SearchInventoryTask) task).getPotentials();

            // Chooses by match count: none gives an error on the searching input, more than one
            // asks the user to pick, and exactly one loads that item directly.
            if (potentials.size() == 0) {
                if (firstOrSecond) {
                    mInput1.setError("Not in File");
                } else {
                    mInput2.setError("Not In File");
                }
            } else if (potentials.size() > 1) {

                // Layout resource 0 is passed because getView below inflates its own single-line
                // row and sets only the description text, so the adapter's default row layout is
                // not used.
                ArrayAdapter<InvSmall> adapter = new ArrayAdapter<InvSmall>(this, 0, potentials) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        InvSmall item = getItem(position);
                        // Reuses a recycled row when the list offers one and inflates a new row
                        // only otherwise.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_single_line, parent, false);
                        }

                        // Style Item
                        ((TextView) convertView.findViewById(R.id.text)).setText(item.getDescription());

                        return convertView;
                    }
                };

                // The dialog reports the chosen row back through onItemSelected; firstOrSecond
                // keeps the value the search set, so the choice lands on the same input.
                new DialogSelect(this, adapter, this);


            } else {
                getAsyncTaskManager().setupTask(new SelectInventoryByIdTask(potentials.get(0).getId(), this));
            }

        } else if (task instanceof SelectInventoryByIdTask && ((SelectInventoryByIdTask) task).getInventoryItem() != null) {
            SelectInventoryByIdTask sibt = (SelectInventoryByIdTask) task;

            if (firstOrSecond) {
                mInv1 = sibt.getInventoryItem();
                mDescription1TextView.setText(mInv1.getDescription());
                // After the first item loads, focus moves to the second input; loading the second
                // item leaves focus where it is.
                mInput2.requestFocus();
            } else {
                mInv2 = sibt.getInventoryItem();
                mDescription2TextView.setText(mInv2.getDescription());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goButton) {
            // Both items must be loaded; a tap with either one missing does nothing.
            if (mInv1 != null && mInv2 != null) {
                getAsyncTaskManager().setupTask(new RingingTask(this, mInv1, mInv2));
            }
        }
    }

    @Override
    public void onItemSelected(Object selected) {
        // The cast holds because the dialog was built over an adapter of InvSmall potentials; the
        // lookup result then goes to whichever input firstOrSecond names.
        getAsyncTaskManager().setupTask(new SelectInventoryByIdTask(((InvSmall) selected).getId(), this));
    }
}
