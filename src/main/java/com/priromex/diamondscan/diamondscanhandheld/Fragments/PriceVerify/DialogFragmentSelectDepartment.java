/*
 * Shows a list of departments in a dialog and returns the one the user taps to the fragment that
 * opened it. While a progress dialog is up, the dialog asks DbHelper for all departments, passing
 * itself as the callback. The departments callback fills the list and removes the progress dialog.
 * A tap looks up the department in the adapter, passes it to the target fragment, which must be a
 * FragmentInventoryCard, and then closes the dialog.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterDepartment;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Department;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInventoryCard;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.ArrayList;

public class DialogFragmentSelectDepartment extends DialogFragment implements AdapterView.OnItemClickListener,
															DbHelper.DepartmentsDownloadedListener {

	ListView mDepartmentListView;
	AdapterDepartment mAdapter;
	ProgressDialog mProgress;
	DbHelper mDbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDbHelper = new DbHelper();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_fragment_select_department, container, false);

		mDepartmentListView = (ListView) view.findViewById(R.id.departmentListView);
		mDepartmentListView.setOnItemClickListener(this);

		// The progress dialog is indeterminate and is shown before the request so it covers the
		// wait; only onDepartmentsDownloaded dismisses it.
		mProgress = ProgressDialog.show(getActivity(), "Please Wait...", "Fetching departments", true);
		mDbHelper.getAllDepartments(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Department department = mAdapter.getItem(position);
		// The caller has to set a FragmentInventoryCard as the target fragment, because any other
		// type fails this cast.
		FragmentInventoryCard invCard = (FragmentInventoryCard) getTargetFragment();
		invCard.onDepartmentSelected(department);
		dismiss();
	}

	@Override
	public void onDepartmentsDownloaded(ArrayList<Department> departments) {
		mAdapter = new AdapterDepartment(getActivity(), 0, departments);
		mDepartmentListView.setAdapter(mAdapter);
		mProgress.dismiss();
	}
}
