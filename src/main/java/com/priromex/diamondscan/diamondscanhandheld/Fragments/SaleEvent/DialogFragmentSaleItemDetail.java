/*
 * Shows a dialog for editing the retail prices and quantities of one existing SaleDetail, which is
 * passed in through the arguments. A child FragmentPriceLevels is seeded from the detail, and its
 * description is shown above it. Update copies the edited levels back into the same detail object
 * and upserts it through DbHelper. The upsert callback then notifies the target fragment with a
 * null event and closes the dialog.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.SaleEvent;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.PriceLevels;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleDetail;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify.FragmentPriceLevels;
import com.priromex.diamondscan.diamondscanhandheld.Interfaces.DialogDismissListener;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class DialogFragmentSaleItemDetail extends DialogFragment implements View.OnClickListener,
        DbHelper.OnSaleDetailUpsertedListener {

    private final String TAG = "Sale Item Detail";
    /**
     * This key links newInstance and onCreate; the dialog must be created through newInstance, or
     * onCreate finds no detail.
     */
    public static final String DETAIL_KEY = "detail";

    FragmentPriceLevels m_currentFrag;
    Button m_cancelButton, m_updateButton;
    TextView m_descriptionTextView;
    SaleDetail m_saleDetail;

    DbHelper m_dbHelper;
    SharedPreferences m_prefs;

    public static DialogFragmentSaleItemDetail newInstance (SaleDetail detail){
        Bundle args = new Bundle();
        args.putParcelable(DETAIL_KEY, detail);
        DialogFragmentSaleItemDetail d = new DialogFragmentSaleItemDetail();
        d.setArguments(args);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_saleDetail = getArguments().getParcelable(DETAIL_KEY);
        m_dbHelper = new DbHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_sale_item_detail, container, false);
        m_updateButton = (Button) view.findViewById(R.id.updateButton);
        m_updateButton.setOnClickListener(this);
        m_cancelButton = (Button) view.findViewById(R.id.cancelButton);
        m_cancelButton.setOnClickListener(this);
        m_descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        m_descriptionTextView.setText(m_saleDetail.getDescription());
        // The price editor is rebuilt from the detail each time the view is created, so the detail
        // object holds the current state between creations.
        m_currentFrag = FragmentPriceLevels.newInstance(new PriceLevels(m_saleDetail.getRetails(), m_saleDetail.getQuantities()), m_saleDetail.getDescription());
        getChildFragmentManager().beginTransaction().replace(R.id.priceLevels, m_currentFrag).commit();

        // Initial focus goes to Update rather than to a price field.
        m_updateButton.requestFocus();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch(id){
            case R.id.updateButton:
                PriceLevels updateLevels = m_currentFrag.getPriceLevels();
                // The edited values are written into the detail object before the upsert is
                // requested.
                m_saleDetail.setRetails(updateLevels.retail);
                m_saleDetail.setQuantities(updateLevels.qty);
                m_dbHelper.upsertSaleDetail(m_saleDetail, this);
                break;
            case R.id.cancelButton:
                dismiss();
                break;
        }
    }

    @Override
    public void onSaleDetailUpsert(SaleDetail detail) {
        // The target must implement DialogDismissListener; null is passed because no new event is
        // created.
        DialogDismissListener listener = (DialogDismissListener) getTargetFragment();
        listener.onDialogDismiss(null);
        dismiss();
    }
}
