/*
 * Shows a cancelable "Select" alert dialog whose body is a list backed by the caller's adapter,
 * and reports the tapped row's adapter item to the callback before dismissing. Creating the object
 * is what displays the dialog, since the constructor calls show() itself.
 */
package com.priromex.diamondscan.diamondscanhandheld.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.R;

public class DialogSelect {

    public interface OnItemSelectedListener
    {
        void onItemSelected(Object item);
    }

    public DialogSelect(final Context context, final BaseAdapter adapter, final OnItemSelectedListener callback)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Select");

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent because the builder attaches the list as the dialog's
            // content view.
            ListView listView = (ListView) inflater.inflate(R.layout.listview_dialog_select, null);
            listView.setAdapter(adapter);

        alertDialog.setView(listView);
        alertDialog.setCancelable(true);

        final DialogInterface dialog = alertDialog.show();

        // The click listener is set after show() so the handler can capture the shown dialog and
        // dismiss it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object o = adapter.getItem(i);

                // The callback runs before dismiss, so the listener gets the item while the dialog
                // is still on screen.
                callback.onItemSelected(o);
                dialog.dismiss();

            }
        });

    }

}
