/*
 * Carries the data for one navigation drawer entry (a title, an id, a notification flag and a
 * public drawId) and can be passed between Android components as a Parcelable.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class NavDrawerItem implements Parcelable {
    public static final Parcelable.Creator<NavDrawerItem> CREATOR = new Parcelable.Creator<NavDrawerItem>() {
        @Override
        public NavDrawerItem createFromParcel(Parcel in) {
            return new NavDrawerItem(in);
        }

        @Override
        public NavDrawerItem[] newArray(int size) {
            return new NavDrawerItem[size];
        }
    };
    private boolean showNotify;
    private String title;
    private int id;
    /**
     * Public and mutable, unlike the other fields. It stays 0 when the no-argument constructor is
     * used.
     */
    public int drawId = 0;

    public NavDrawerItem() {

    }

    protected NavDrawerItem(Parcel in) {
        // Field order must mirror writeToParcel: notification byte (non-zero is true), title, id,
        // drawId.
        showNotify = in.readByte() != 0;
        title = in.readString();
        id = in.readInt();
        drawId = in.readInt();
    }

    public NavDrawerItem(boolean showNotify, String title, int id, int drawId) {
        this.showNotify = showNotify;
        this.title = title;
        this.id = id;
        this.drawId = drawId;
    }

    public boolean isShowNotify() {
        return showNotify;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * id has no setter, so it is fixed by the constructor or the Parcel.
     */
    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showNotify ? 1 : 0));
        dest.writeString(title);
        dest.writeInt(id);
        dest.writeInt(drawId);
    }
}
