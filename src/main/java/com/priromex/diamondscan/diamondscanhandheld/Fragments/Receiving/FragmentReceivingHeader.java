/*
 * Collects a receiving header (vendor, invoice number, amount, in and out piece counts, date) and
 * opens the detail screen for the saved receiver. On creation it asks DbHelper for all vendors and
 * fills the spinner. A vendor is picked either by scanning a UPC into the vendor field, which a
 * background SQL query turns into a vendor number matched against the loaded list, or by choosing
 * a spinner item. Either way the invoice number row then appears. Done on the invoice number loads
 * or creates m_currentReceiver. The start button validates the fields, upserts the receiver and
 * swaps in FragmentReceivingDetail.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.Receiving;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Receiver;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Vendor;
import com.priromex.diamondscan.diamondscanhandheld.Listener.ShowKeyboardFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.ImpliedDecimalTextWatcher;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.UpcConverter;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Acts as both the view listener and the DbHelper callback target. Each DbHelper callback
 * dismisses the progress dialog that was shown when its request was issued.
 */
public class FragmentReceivingHeader extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, View.OnKeyListener, DbHelper.OnReceiverDownloadedListener, DbHelper.OnAllVendorsDownloadedListener, DbHelper.OnReceiverUpsertedListener, DbHelper.OnExceptionThrownListener
{
	private final String TAG = "Receiving Header";

	RelativeLayout m_container;

	TextView m_dateTextView;
	Button m_startButton;
	ImageButton m_pickDateButton;
	EditText m_invoiceNumberEditText;
	EditText m_invoiceAmountEditText;
	EditText m_invoiceInPieceCountEditText;
	EditText m_invoiceOutPieceCountEditText;
	Spinner m_vendorSpinner;
	EditText m_vendorEditText;
	LinearLayout m_invoiceNumberContainer;

	Context m_context;

	/**
	 * One field is reused for every DbHelper request, so each callback dismisses whichever dialog
	 * was shown last.
	 */
	ProgressDialog m_progressDialog;
	DbHelper dbHelper;
	/**
	 * Holds vendors in spinner order, so a spinner position indexes this list directly. It is null
	 * until onAllVendorsDownloaded runs.
	 */
	ArrayList<Vendor> m_allVendors;

	/**
	 * Set in onCreateView and cleared by the first onItemSelected call.
	 */
	boolean m_firstTime;

	/**
	 * Only onReceiverDownloaded assigns this, with either a loaded receiver or a new one. The date
	 * callback and the start button both read it.
	 */
	Receiver m_currentReceiver;

	public FragmentReceivingHeader()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		m_context = container.getContext();
		View view = inflater.inflate(R.layout.fragment_receving_header, container, false);
		initViews(view);

		m_firstTime = true;
		// DbHelper is given this fragment, which implements OnExceptionThrownListener. The vendor
		// request then reports back to onAllVendorsDownloaded.
		dbHelper = new DbHelper(this);
		dbHelper.getAllVendors(this);

		m_progressDialog = ProgressDialog.show(m_context, "Please Wait", "Getting Vendors", true);

		return view;
	}

	private void initViews(View view)
	{
		m_dateTextView = (TextView) view.findViewById(R.id.dateTextView);

		m_startButton = (Button) view.findViewById(R.id.startReceivingButton);
		m_startButton.setOnClickListener(this);

		m_pickDateButton = (ImageButton) view.findViewById(R.id.pickDateButton);
		m_pickDateButton.setOnClickListener(this);

		m_invoiceNumberEditText = (EditText) view.findViewById(R.id.invoiceNumberEditText);
		m_invoiceNumberEditText.setOnEditorActionListener(this);
		m_invoiceNumberEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());

		m_invoiceAmountEditText = (EditText) view.findViewById(R.id.invoiceAmountEditText);
		m_invoiceAmountEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
		m_invoiceAmountEditText.addTextChangedListener(new ImpliedDecimalTextWatcher(m_invoiceAmountEditText));

		m_invoiceInPieceCountEditText = (EditText) view.findViewById(R.id.invoiceInPieceCountEditText);
		m_invoiceInPieceCountEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
		m_invoiceInPieceCountEditText.setOnEditorActionListener(this);

		m_invoiceOutPieceCountEditText = (EditText) view.findViewById(R.id.invoiceOutPieceCountEditText);
		m_invoiceOutPieceCountEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
		m_invoiceOutPieceCountEditText.setOnEditorActionListener(this);

		m_vendorSpinner = (Spinner) view.findViewById(R.id.vendorSpinner);
		m_vendorSpinner.setOnItemSelectedListener(this);

		m_vendorEditText = (EditText) view.findViewById(R.id.vendorEditText);
		m_vendorEditText.setOnKeyListener(this);
		m_vendorEditText.setOnEditorActionListener(this);

		// The form and the invoice number row stay hidden until a vendor is chosen and a receiver
		// is found. Focus goes to the vendor field so scanned input lands there.
		m_container = (RelativeLayout) view.findViewById(R.id.container);
		m_container.setVisibility(View.GONE);

		m_invoiceNumberContainer = (LinearLayout) view.findViewById(R.id.invoiceNumberContainer);
		m_invoiceNumberContainer.setVisibility(View.GONE);

		m_vendorEditText.requestFocus();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.pickDateButton:

				// The picker always opens on today's date, not on the receiver's current date.
				Calendar calendar = Calendar.getInstance();

				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog.OnDateSetListener dpl = new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
					{
						// The chosen date becomes local midnight of that day. DatePicker months
						// are zero-based, so month 0 is shown as 1, and there is no zero padding,
						// so day 7 shows as "7".
						Calendar cal = new GregorianCalendar(year, month, dayOfMonth);
						Timestamp ts = new Timestamp(cal.getTimeInMillis());
						m_currentReceiver.setReceivedDateTime(ts);
						m_dateTextView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(getActivity(), dpl, year, month, day);
				dialog.setTitle("Invoice Date");
				dialog.show();

				break;

			case R.id.startReceivingButton:
				Log.d(TAG, "startReceivingButton onClick");
				//Check the edittexts
				boolean validInputs = true;

				//Check for a non empty invoice number
				if (m_invoiceNumberEditText.getText().length() == 0)
				{
					m_invoiceNumberEditText.setError("required");
					validInputs = false;
				}

				if (m_invoiceInPieceCountEditText.getText().length() == 0 || !Utils.isNumber(m_invoiceInPieceCountEditText, "required"))
				{
					m_invoiceInPieceCountEditText.setError("required");
					validInputs = false;
				}

				if (m_invoiceOutPieceCountEditText.getText().length() == 0 || !Utils.isNumber(m_invoiceOutPieceCountEditText, "required"))
				{
					m_invoiceOutPieceCountEditText.setError("required");
					validInputs = false;
				}

				if (m_invoiceAmountEditText.getText().length() == 0)
				{
					m_invoiceAmountEditText.setError("required");
					validInputs = false;
				}

				// The date is validated from the receiver object, not from the text view's
				// content.
				if (m_currentReceiver.getReceivedDateTime() == null)
				{
					m_dateTextView.setError("required");
					validInputs = false;
				}


				if (validInputs)
				{
					//update the receiver
					m_progressDialog = ProgressDialog.show(m_context, "Please Wait", "Saving Receiver", true);

					// Disabling the button prevents a second upsert while saving.
					// onExceptionThrown re-enables it.
					m_startButton.setEnabled(false);

					m_currentReceiver.setInvoiceNumber(m_invoiceNumberEditText.getText().toString());
					m_currentReceiver.setInvoiceAmount(Double.parseDouble(m_invoiceAmountEditText.getText().toString()));
					m_currentReceiver.setInvoiceInPieceCount(Double.parseDouble(m_invoiceInPieceCountEditText.getText().toString()));
					m_currentReceiver.setInvoiceOutPieceCount(Double.parseDouble(m_invoiceOutPieceCountEditText.getText().toString()));
					// The vendor sysid comes from the spinner position used as an index into
					// m_allVendors.
					m_currentReceiver.setVendorSysid(m_allVendors.get(m_vendorSpinner.getSelectedItemPosition()).getSysid());

					dbHelper.upsertReceiver(m_currentReceiver, FragmentReceivingHeader.this);
				}
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
	{
		switch (actionId)
		{
			case EditorInfo.IME_ACTION_NEXT:
				if(textView.getId() == R.id.invoiceOutPieceCountEditText)
				{

				}

				break;
			case EditorInfo.IME_ACTION_DONE:
				int id = textView.getId();
				// Done on the invoice number looks up the receiver by that text and the selected
				// vendor's sysid. Empty text does nothing.
				if(id == R.id.invoiceNumberEditText)
				{
					//check for valid number
					if(m_invoiceNumberEditText.getText().length() > 0)
					{
						//number is valid, load or create the receiver
						m_progressDialog = ProgressDialog.show(m_context, "Please Wait", "Searching for Receiver",true);
						String invoiceNum = m_invoiceNumberEditText.getText().toString();
						int vendSysid = m_allVendors.get(m_vendorSpinner.getSelectedItemPosition()).getSysid();
						dbHelper.getReceiverFromInvoiceNumAndVendor(invoiceNum, vendSysid, this);
					}
				}
				else if (id == R.id.vendorEditText)
				{
					// Done on the vendor field runs the same UPC lookup as the key listener.
					String upc = UpcConverter.convert(m_vendorEditText.getText().toString());
					new FindVendorFromUpcAsyncTask().execute(upc);
				}

				break;
		}

		// Returning false leaves the default IME action handling in place.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
	{
		if (m_firstTime)
		{
			//ignore the initial selection made when the adapter is set
			m_firstTime = false;
		} else
		{
			// Choosing a vendor by hand hides the scan field and reveals the invoice number row.
			m_vendorEditText.setVisibility(View.GONE);
			m_invoiceNumberContainer.setVisibility(View.VISIBLE);
			m_invoiceNumberEditText.requestFocus();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{

	}

	@Override
	public boolean onKey(View view, int i, KeyEvent keyEvent)
	{
		// A lookup starts only on ACTION_DOWN, so one key press triggers one query. Returning true
		// consumes the suffix key, so it is not typed into the field.
		if (Utils.isValidSuffix(i) && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			String upc = UpcConverter.convert(m_vendorEditText.getText().toString());
			new FindVendorFromUpcAsyncTask().execute(upc);
			return true;
		}

		return false;

	}

	@Override
	public void onReceiverDownloaded(Receiver result)
	{
		m_progressDialog.dismiss();
		// A null result means no receiver matches the invoice and vendor. A new receiver is then
		// created, stamped with the current time rather than midnight.
		if (result == null)
		{
			//Receiver not in database create new one
			m_invoiceAmountEditText.clearFocus();
			m_invoiceAmountEditText.requestFocus();
			m_invoiceAmountEditText.selectAll();

			m_currentReceiver = new Receiver();
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			m_dateTextView.setText(year + "-" + (month + 1) + "-" + day);
			Timestamp timestamp = new Timestamp(cal.getTimeInMillis());
			m_currentReceiver.setReceivedDateTime(timestamp);

		} else
		{
			//we loaded one
			m_currentReceiver = result;
			// Double.toString shows whole counts with a decimal, so 12 pieces appears as "12.0".
			m_invoiceInPieceCountEditText.setText(Double.toString(result.getInvoiceInPieceCount()));
			m_invoiceOutPieceCountEditText.setText(Double.toString(result.getInvoiceOutPieceCount()));
			m_invoiceAmountEditText.setText(Double.toString(result.getInvoiceAmount()));
			m_dateTextView.setText(Utils.formatDate(result.getReceivedDateTime()));
			Utils.hideKeyboard(getActivity());
		}

		// The spinner is locked so the vendor cannot change once a receiver is bound to it.
		m_container.setVisibility(View.VISIBLE);
		m_vendorSpinner.setEnabled(false);
	}

	@Override
	public void onAllVendorsDownloaded(ArrayList<Vendor> result)
	{
		m_progressDialog.dismiss();
		m_allVendors = result;
		Vendor.VendorAdapter adapter = new Vendor.VendorAdapter(m_context, result);
		m_vendorSpinner.setAdapter(adapter);
	}

	@Override
	public void onReceiverUpserted(Receiver receiver)
	{
		m_progressDialog.dismiss();

		Bundle args = new Bundle();
		// The saved receiver reaches the detail fragment as a Parcelable under the key "receiver".
		// Adding to the back stack lets Back return to this header.
		args.putParcelable("receiver", receiver);

		FragmentReceivingDetail newFrag = new FragmentReceivingDetail();
		newFrag.setArguments(args);

		getFragmentManager().beginTransaction().replace(R.id.container_body, newFrag).addToBackStack(null).commit();
	}

	@Override
	public void onExceptionThrown(Exception ex)
	{
		// This handles failures from any DbHelper request. The toast shows the exception's text.
		m_progressDialog.dismiss();
		m_startButton.setEnabled(true);
		Toast.makeText(m_context, ex.toString(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Resolves a scanned UPC to a vendor number on a background thread, then selects that vendor's
	 * spinner entry on the main thread.
	 */
	private class FindVendorFromUpcAsyncTask extends AsyncTask<String, String, String>
	{
		ProgressDialog m_progress;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			m_progress = ProgressDialog.show(getActivity(), "Please Wait", "Finding Vendor", true);
		}

		@Override
		protected String doInBackground(String... strings)
		{
			String upc = strings[0];
			SqlDriver sqlDriver = null;
			// The result has three outcomes: "-1" when no row matches, null when the query throws,
			// or the trimmed vendor number.
			String nbr = "-1";
			PreparedStatement stmt = null;
			ResultSet result = null;
			try
			{
				sqlDriver = SqlDriver.getInstance();
				// The query joins vendor to ItemVendor to upc and reads only the first row. If one
				// UPC belongs to items of several vendors, the database's row order decides which
				// vendor is used.
				stmt = sqlDriver.prepareStatement("SELECT nbr FROM vendor V JOIN ItemVendor iv ON iv.VENDORSYSID = V.VENDORSYSID JOIN upc U ON IV.INVSYSID = U.INVSYSID WHERE upcno = ?");

				stmt.setString(1, upc);
				result = stmt.executeQuery();
				if (result.next())
					nbr = result.getString("nbr").trim();
			} catch (Exception e)
			{
				e.printStackTrace();
				nbr = null;
			} finally
			{
				// The driver is closed before the result set and the statement. Each close ignores
				// its own failure, so one failing close does not skip the others.
				if (sqlDriver != null)
				{
					try
					{
						sqlDriver.close();
					} catch (Exception ex_)
					{
					}
				}
				if (result != null)
				{
					try
					{
						result.close();
					} catch (Exception ex_)
					{
					}
				}

				if (stmt != null)
				{
					try
					{
						stmt.close();
					} catch (Exception ex_)
					{
					}
				}
			}

			return nbr;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			m_progress.dismiss();

			//loop through allVendors to find matching number
			int position = -1;
			// This is a linear search by vendor number. A null result never matches because
			// equals(null) is false, so null always falls through to the error branch.
			for (int i = 0; i < m_allVendors.size(); i++)
			{
				Vendor temp = m_allVendors.get(i);
				Log.d("nbr:", temp.getNumber());
				if (temp.getNumber().equals(result))
				{
					position = i;
					break;
				}
			}

			//move on if we got the position
			if (position >= 0)
			{
				// Selecting the matched position and revealing the invoice row puts the screen in
				// the same state as a manual spinner choice.
				m_vendorSpinner.setSelection(position);
				m_vendorEditText.setVisibility(View.GONE);
				m_invoiceNumberContainer.setVisibility(View.VISIBLE);
				m_invoiceNumberEditText.requestFocus();
			} else
			{
				// The error text separates a failed query (null) from a query that found no
				// matching vendor. Selecting all the text lets the next scan replace it.
				m_vendorEditText.setError(result == null ? "Vendor Lookup Failed" : "No Vendor Found");
				m_vendorEditText.selectAll();
			}
		}
	}
}
