/*
 * Callback that receives the SaleEvent handed back when a dialog is dismissed.
 */
package com.priromex.diamondscan.diamondscanhandheld.Interfaces;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleEvent;

public interface DialogDismissListener {
    public void onDialogDismiss(SaleEvent event);
}
