/*
 * Shows a dialog for adding one item to a sale event. A child FragmentInput looks up the entered
 * code and reports matches to onInvItemFound. A code that is already in the event shows an error
 * and clears the price area. Any other match shows an editable FragmentPriceLevels and reveals the
 * Add button. Add builds a SaleDetail, appends it to the event and upserts it through DbHelper.
 * When the upsert callback fires, the target fragment, which must implement DialogDismissListener,
 * is told with a null event and the dialog closes.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.SaleEvent;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.PriceLevels;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleEvent;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify.FragmentPriceLevels;
import com.priromex.diamondscan.diamondscanhandheld.Interfaces.DialogDismissListener;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class DialogFragmentAddItemToSale extends DialogFragment implements View.OnClickListener,
        DbHelper.OnSaleDetailUpsertedListener, FragmentInput.OnInvItemFoundListener {
    DbHelper m_dbHelper;
    FragmentInput m_inputFragment;
    /**
     * Null until a found item passes the duplicate check, and reset to null when a duplicate is
     * entered, so Add does nothing until a usable item is shown.
     */
    FragmentPriceLevels m_itemInfoFrag;
    Button m_dismissButton, m_addButton;
    /**
     * m_curInvItem and m_curUpcItem are set together in onInvItemFound and are not cleared on a
     * duplicate; Add also needs m_itemInfoFrag, which the duplicate path clears.
     */
    InvItem m_curInvItem;
    UpcItem m_curUpcItem;
    SaleEvent m_saleEvent;

    /**
     * The event goes into the arguments under "event", which onCreate reads back, so the dialog
     * must be built through this factory.
     */
    public static DialogFragmentAddItemToSale newInstance(SaleEvent event){
        DialogFragmentAddItemToSale d = new DialogFragmentAddItemToSale();
        Bundle args = new Bundle();
        args.putParcelable("event", event);
        d.setArguments(args);
        return  d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_dbHelper = new DbHelper();
        m_saleEvent = getArguments().getParcelable("event");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_add_item_to_sale, container, false);
        // A fresh input fragment is created each time the view is built. Its listener is set
        // before the commit so that lookups reach onInvItemFound.
        m_inputFragment = new FragmentInput();
        m_inputFragment.setInvItemSelectedListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.inputFragment, m_inputFragment).commit();
        m_addButton = (Button) view.findViewById(R.id.addButton);
        m_addButton.setOnClickListener(this);
        // Stays hidden until onInvItemFound shows a price-level fragment for a new item.
        m_addButton.setVisibility(View.GONE);
        m_dismissButton = (Button) view.findViewById(R.id.cancelButton);
        m_dismissButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            case R.id.addButton:
                if(m_curInvItem != null && m_itemInfoFrag != null) {
                    // Retail and quantity come from the child fragment, so any edits the user made
                    // there are what gets saved.
                    PriceLevels levels = m_itemInfoFrag.getPriceLevels();
                    // The first constructor argument is passed as 0; the event sysid and the UPC
                    // record link the detail to this sale and item.
                    SaleDetail detail = new SaleDetail(0, m_saleEvent.getSysid(),
                            m_curUpcItem.getSysId(), m_curUpcItem.getUpcCode(),
                            m_curInvItem.getDescription(), levels.retail, levels.qty, m_curUpcItem);
                    // The detail is added to the in-memory event before the database upsert is
                    // requested.
                    m_saleEvent.addDetail(detail);
                    m_dbHelper.upsertSaleDetail(detail, this);
                }
                break;
            case R.id.cancelButton:
                dismiss();
                break;
        }
    }

    @Override
    public void onSaleDetailUpsert(SaleDetail detail) {
        // Casts the target set by the caller; a target that does not implement
        // DialogDismissListener throws here.
        DialogDismissListener listener = (DialogDismissListener) getTargetFragment();
        listener.onDialogDismiss(null);
        dismiss();
    }

    @Override
    public void onInvItemFound(InvItem item) {
        // The duplicate check uses the raw text typed in the input fragment, not the found item.
        if(m_saleEvent.containsItem(m_inputFragment.getInput())){
            m_inputFragment.setError("Item Already In Sale");
            m_itemInfoFrag = null;
            // Swapping in an empty Fragment removes the old price display from the container.
            getChildFragmentManager().beginTransaction().replace(R.id.priceLevels, new Fragment()).commit();
        }
        else{
            m_curInvItem = item;
            // Picks, from the item's UPC records, the one matching the typed code; its retail and
            // level quantity seed the price editor.
            m_curUpcItem = m_curInvItem.getUpcItemWithUpc(m_inputFragment.getInput());
            m_itemInfoFrag = FragmentPriceLevels.newInstance(
                    new PriceLevels(m_curUpcItem.getRetail(), m_curUpcItem.getRetailLevelQuantity()),
                    m_curInvItem.getDescription());
            m_addButton.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction().replace(R.id.priceLevels, m_itemInfoFrag).commit();
        }
    }
}
