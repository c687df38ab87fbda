/*
 * Carries only an inventory item's id and description in immutable public fields. It is a
 * two-field counterpart to InvItem that can be passed in a Parcel.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class InvItemSmall implements Parcelable {
    public final int invsysid;
    public final String description;

    public InvItemSmall(int invsysid, String description) {
        this.invsysid = invsysid;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then description, must match the Parcel constructor. Those final
        // fields can be assigned there only because it is a constructor.
        dest.writeInt(this.invsysid);
        dest.writeString(this.description);
    }

    protected InvItemSmall(Parcel in) {
        this.invsysid = in.readInt();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<InvItemSmall> CREATOR = new Parcelable.Creator<InvItemSmall>() {
        @Override
        public InvItemSmall createFromParcel(Parcel source) {
            return new InvItemSmall(source);
        }

        @Override
        public InvItemSmall[] newArray(int size) {
            return new InvItemSmall[size];
        }
    };
}
