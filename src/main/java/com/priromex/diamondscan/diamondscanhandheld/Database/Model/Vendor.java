/*
 * Represents a vendor row with its internal id, name, vendor number and customer number, and can
 * pass between Android components as a Parcelable. The nested adapter shows a list of vendors in a
 * list view or spinner. Each vendor's name and number go into a row layout that the adapter
 * inflates itself.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.R;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class Vendor implements Parcelable{
    private int sysid;
    private String name;
    private String number;
    private String customerNumber;

    public Vendor(int sysid, String name, String number, String customerNumber) {
        this.sysid = sysid;
        this.name = name;
        this.number = number;
        this.customerNumber = customerNumber;
    }
    /**
     * Reads only the current row; only the vendor number is trimmed, while name and customer
     * number are kept as stored.
     */
    public Vendor(ResultSet resultSet) throws SQLException {
        this(
                resultSet.getInt("vendorSysid"),
                resultSet.getString("name"),
                resultSet.getString("nbr").trim(),
                resultSet.getString("custNbr")
        );
    }

    public int getSysid() {
        return sysid;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, name, number, customer number.
        dest.writeInt(sysid);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(customerNumber);
    }

    public static final Parcelable.Creator<Vendor> CREATOR = new Parcelable.Creator<Vendor>() {
        @Override
        public Vendor createFromParcel(Parcel in) {
            return new Vendor(in);
        }

        @Override
        public Vendor[] newArray(int size) {
            return new Vendor[size];
        }
    };

    protected Vendor(Parcel in) {
        sysid = in.readInt();
        name = in.readString();
        number = in.readString();
        customerNumber = in.readString();
    }


    /**
     * Binds each vendor in the list to a row showing its name and number.
     */
    public static class VendorAdapter extends ArrayAdapter<Vendor> {
        public VendorAdapter(Context context, List<Vendor> vendors) {
            // Resource id 0 is passed because getView inflates its own layout and never uses a
            // default one.
            super(context, 0, vendors);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown entries use the same row as the selected item, so a spinner shows name and
            // number in both places.
            return getView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            Vendor vendor = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Inflating with attachToRoot false leaves attaching the row to the list itself; a
                // recycled view skips this and only gets new text.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_vendor, parent, false);
            }
            // Lookup view for data population
            TextView nameTextView = (TextView) convertView.findViewById(R.id.vendorNameTextView);
            TextView numTextView = (TextView) convertView.findViewById(R.id.vendorNumberTextView);
            // Populate the data into the template view using the data object
            nameTextView.setText(vendor.getName());
            numTextView.setText(vendor.getNumber());
            // Return the completed view to render on screen
            return convertView;
        }
    }
}
