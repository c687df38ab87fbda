/*
 * Shows a product's tax, food stamp and WIC flags from a UpcItem, and its store flags and
 * department from an InventoryItem, as toggle buttons. Each toggle change is written straight back
 * into the matching model object. The layout is inflated into this vertical LinearLayout, then
 * onFinishInflate looks up the children and makes this view the checked-change listener of every
 * toggle. Both items must be passed through setUpc and setInventoryItem before the user can touch
 * a toggle, because onCheckedChanged uses them without a null check.
 */
package com.priromex.diamondscan.diamondscanhandheld.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class DepartmentAndFlagsView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

    /**
     * Receives the tax, food stamp and WIC toggle changes; null until setUpc runs.
     */
    private UpcItem mUpcItem;
    /**
     * Receives the refund, markdown, quantity, negative PLU and allow-zero toggle changes, and
     * supplies the department label; null until setInventoryItem runs.
     */
    private InventoryItem mInventoryItem;

    /**
     * Shows only the department description; a tap does nothing until a listener is given through
     * setDepartmentOnClickListener.
     */
    private Button mDepartmentButton;

    private ToggleButton mMarkdownOkButton;
    private ToggleButton mRefundOkButton;
    private ToggleButton mNegativePluButton;
    private ToggleButton mAllowZeroButton;
    private ToggleButton mQuantityRequiredButton;
    private ToggleButton mTax1ToggleButton;
    private ToggleButton mTax2ToggleButton;
    private ToggleButton mTax3ToggleButton;
    private ToggleButton mWicToggleButton;
    private ToggleButton mFoodStampToggleButton;

    public DepartmentAndFlagsView(Context context){
        super(context);
        initializeView();
        onFinishInflate(); // not inflated from a layout, so nothing else calls it
    }

    /**
     * Used when inflated from XML; the inflater calls onFinishInflate afterwards, which binds the
     * children.
     */
    public DepartmentAndFlagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public DepartmentAndFlagsView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    /**
     * Inflates view_department with this view as parent, so its children attach directly here and
     * findViewById on this view can reach them.
     */
    private void initializeView(){
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_department, this);
    }

    /**
     * Binds every child by id and routes each toggle through onCheckedChanged; it must run before
     * setUpc, setInventoryItem or setDepartmentOnClickListener, which use these fields.
     */
    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        mDepartmentButton = (Button)findViewById(R.id.departmentButton);

        mMarkdownOkButton = (ToggleButton)findViewById(R.id.markdownOkButton);
        mMarkdownOkButton.setOnCheckedChangeListener(this);

        mRefundOkButton = (ToggleButton)findViewById(R.id.refundOkButton);
        mRefundOkButton.setOnCheckedChangeListener(this);

        mNegativePluButton = (ToggleButton)findViewById(R.id.negativePluButton);
        mNegativePluButton.setOnCheckedChangeListener(this);

        mAllowZeroButton = (ToggleButton)findViewById(R.id.allowZeroButton);
        mAllowZeroButton.setOnCheckedChangeListener(this);

        mQuantityRequiredButton = (ToggleButton)findViewById(R.id.quantityRequireButton);
        mQuantityRequiredButton.setOnCheckedChangeListener(this);

        mTax1ToggleButton = (ToggleButton)findViewById(R.id.tax1ToggleButton);
        mTax2ToggleButton = (ToggleButton)findViewById(R.id.tax2ToggleButton);
        mTax3ToggleButton = (ToggleButton)findViewById(R.id.tax3ToggleButton);
        mFoodStampToggleButton = (ToggleButton)findViewById(R.id.foodstampToggleButton);
        mWicToggleButton = (ToggleButton)findViewById(R.id.wicToggleButton);

        mTax1ToggleButton.setOnCheckedChangeListener(this);
        mTax2ToggleButton.setOnCheckedChangeListener(this);
        mTax3ToggleButton.setOnCheckedChangeListener(this);
        mFoodStampToggleButton.setOnCheckedChangeListener(this);
        mWicToggleButton.setOnCheckedChangeListener(this);

    }

    /**
     * Assigns the item before checking any toggle because setChecked fires onCheckedChanged when
     * the state changes, and that callback writes the value back into mUpcItem. Tax slots 0, 1 and
     * 2 map to the tax1, tax2 and tax3 toggles.
     */
    public void setUpc(UpcItem upc){
        mUpcItem = upc;

        mTax1ToggleButton.setChecked(mUpcItem.getTaxTable().getTax(0));
        mTax2ToggleButton.setChecked(mUpcItem.getTaxTable().getTax(1));
        mTax3ToggleButton.setChecked(mUpcItem.getTaxTable().getTax(2));

        mFoodStampToggleButton.setChecked(mUpcItem.isFoodStampable());
        mWicToggleButton.setChecked(mUpcItem.isWICable());

    }

    /**
     * Follows the same order as setUpc: mInventoryItem is assigned first because each setChecked
     * can call back into onCheckedChanged, which writes to it.
     */
    public void setInventoryItem(InventoryItem item){
        mInventoryItem = item;

        mRefundOkButton.setChecked(mInventoryItem.isRefundOk());
        mMarkdownOkButton.setChecked(mInventoryItem.isMarkdownOk());
        mQuantityRequiredButton.setChecked(mInventoryItem.isQuantityRequired());
        mNegativePluButton.setChecked(mInventoryItem.isNegativePlu());
        mAllowZeroButton.setChecked(mInventoryItem.isAllowZero());
        mDepartmentButton.setText(mInventoryItem.getDepartment().getDescription());
    }

    public void setDepartmentOnClickListener(View.OnClickListener listener){
        mDepartmentButton.setOnClickListener(listener);
    }

    /**
     * Dispatches on the toggled button's id and copies its new state into the model. For example,
     * unchecking tax2ToggleButton calls setTaxable(false, 1) on the UpcItem's tax table. Ids with
     * no branch are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if(id == R.id.mixAndMatchButton){
            mUpcItem.setIsMixAndMatch(isChecked);
        }else if(id == R.id.tax1ToggleButton){
            mUpcItem.getTaxTable().setTaxable(isChecked, 0);
        }else if(id == R.id.tax2ToggleButton){
            mUpcItem.getTaxTable().setTaxable(isChecked, 1);
        }else if(id == R.id.tax3ToggleButton){
            mUpcItem.getTaxTable().setTaxable(isChecked, 2);
        }else if(id == R.id.foodstampToggleButton){
            mUpcItem.setIsFoodstampable(isChecked);
        }else if(id == R.id.wicToggleButton){
            mUpcItem.setIsWICable(isChecked);
        }else if(id == R.id.refundOkButton){
            mInventoryItem.setRefundOk(isChecked);
        }else if(id == R.id.markdownOkButton){
            mInventoryItem.setMarkdownOk(isChecked);
        }else if(id == R.id.quantityRequireButton){
            mInventoryItem.setQuantityRequired(isChecked);
        }else if(id == R.id.negativePluButton){
            mInventoryItem.setNegativePlu(isChecked);
        }else if(id == R.id.allowZeroButton){
            mInventoryItem.setAllowZero(isChecked);
        }
    }
}
