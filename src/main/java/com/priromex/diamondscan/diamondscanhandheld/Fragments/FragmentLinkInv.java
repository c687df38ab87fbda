/*
 * Links two inventory items by moving one item's primary UPC onto another and deleting the emptied
 * item. Two child FragmentInput instances look up the primary and the alternate item; their
 * listeners fill mPrimaryInvItem and mAltInvItem and show the Go button only when both are set and
 * differ. Go runs an AsyncTask that issues an UPDATE and then a DELETE through the shared
 * SqlDriver, with a progress dialog around it. On success every input, label and item is reset; on
 * failure the error is shown and the inputs are kept.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FragmentLinkInv extends Fragment {

    FragmentInput mPrimaryInput, mAltInput;
    TextView mPrimaryInvTextView, mAltInvTextView;
    Button mGoButton;
    EditText mQtyEditText;

    InvItem mPrimaryInvItem, mAltInvItem;

    public FragmentLinkInv() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_link_inv, container, false);

        mQtyEditText = (EditText) v.findViewById(R.id.qtyEditText);
        mPrimaryInvTextView = (TextView) v.findViewById(R.id.primaryItemTextView);
        mAltInvTextView = (TextView) v.findViewById(R.id.altItemTextView);

        mGoButton = (Button) v.findViewById(R.id.goButton);
        mGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database work runs in doInBackground; onPreExecute and onPostExecute run on
                // the main thread to show and dismiss the progress dialog.
                new AsyncTask<Void, Void, Void>() {
                    ProgressDialog mProgressDialog;
                    // Set by doInBackground on failure and checked in onPostExecute; null means
                    // both statements ran.
                    String mError;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Updating Link", true);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            SqlDriver connection = SqlDriver.getInstance();
                            PreparedStatement ps = connection.prepareStatement("UPDATE Upc " +
                                    "SET invSysid = ?, " +
                                    "qty = ?, " +
                                    "primaryUpc = 0 " +
                                    "WHERE upcSysid = ?");

                            // Re-points the alternate item's primary UPC to the primary item with
                            // the entered quantity, and clears its primaryUpc flag so it no longer
                            // counts as a primary UPC.
                            ps.setInt(1, mPrimaryInvItem.getId());
                            // The quantity is parsed before any statement runs: an empty or
                            // non-numeric field such as "" throws NumberFormatException here, so
                            // nothing is changed and the user sees "Enter a quantity"; "2.5" is
                            // stored as 2.5.
                            ps.setDouble(2, Double.parseDouble(mQtyEditText.getText().toString()));
                            ps.setInt(3, mAltInvItem.getPrimaryUpc().getSysId());
                            ps.execute();
                            ps.close();

                            // Runs only after the UPDATE succeeded, since an SQLException there
                            // jumps straight to the catch; the alternate inventory row is removed
                            // once its UPC points elsewhere.
                            ps = connection.prepareStatement("DELETE Inv where invsysid = ?");
                            ps.setInt(1, mAltInvItem.getId());
                            ps.execute();
                            ps.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            mError = e.getMessage();
                        } catch (NumberFormatException e) {
                            mError = "Enter a quantity";
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        mProgressDialog.dismiss();
                        // On error the alert is shown and the selected items stay, so the user can
                        // correct the quantity and press Go again.
                        if (mError != null) {
                            new AlertDialog.Builder(getActivity()).setTitle("Link Failed").setMessage(mError)
                                    .setPositiveButton(android.R.string.ok, null).show();
                            return;
                        }

                        // Resets for the next pair, focusing the primary input first; Go stays
                        // hidden until a new distinct alternate is found.
                        mPrimaryInput.requestFocus();
                        mPrimaryInput.setInput("");
                        mPrimaryInvTextView.setText("");
                        mPrimaryInvItem = null;

                        mAltInput.setInput("");
                        mAltInvTextView.setText("");
                        mAltInvItem = null;
                        mGoButton.setVisibility(View.GONE);
                    }
                }.execute();


            }
        });
        mGoButton.setVisibility(View.GONE);

        mPrimaryInput = new FragmentInput();
        mPrimaryInput.setInvItemSelectedListener(new FragmentInput.OnInvItemFoundListener() {
            @Override
            public void onInvItemFound(InvItem invItem) {
                mPrimaryInvItem = invItem;
                mPrimaryInvTextView.setText(mPrimaryInvItem.getDescription());
                // Choosing as primary the item that is already the alternate hides Go, keeping the
                // two items distinct.
                if (mAltInvItem != null && mAltInvItem.getId() == invItem.getId()) {
                    mGoButton.setVisibility(View.GONE);
                }
                mAltInput.requestFocus();
            }
        });

        mAltInput = new FragmentInput();
        mAltInput.setInvItemSelectedListener(new FragmentInput.OnInvItemFoundListener() {
            @Override
            public void onInvItemFound(InvItem invItem) {

                // The alternate is accepted only after a primary exists and when its id differs;
                // otherwise the input is cleared with an error message.
                if (mPrimaryInvItem == null) {
                    mAltInput.setError("Find the primary item first");
                    mAltInput.clearInput();
                    mPrimaryInput.requestFocus();
                }
                else if (invItem.getId() != mPrimaryInvItem.getId()) {
                    mAltInvItem = invItem;
                    mAltInvTextView.setText(mAltInvItem.getDescription());
                    mGoButton.setVisibility(View.VISIBLE);
                    mQtyEditText.requestFocus();
                    mQtyEditText.selectAll();
                }
                else {
                    mAltInput.setError("Can't be the same item");
                    mAltInput.requestFocus();
                    mAltInput.clearInput();
                }
            }
        });

        getChildFragmentManager().beginTransaction()
                .replace(R.id.primaryInput, mPrimaryInput)
                .replace(R.id.altInput, mAltInput)
                .commit();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPrimaryInput.requestFocus();
    }
}
