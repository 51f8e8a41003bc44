/*
 * Carries one map place between screens through Parcel; the two public constructors split the icon
 * as described below, and the private Parcel constructor rebuilds all five fields, with location
 * as a nested LocPoint parcelable.
 */
package com.fentatia.weekend.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place shown on the guide map, passed between screens as the "locInfos" extra. The icon given
 * to the constructors is either a drawable name ("ic_location_hotel") or an image URL: it is kept
 * as iconName (looked up as a drawable), and as icon_url (loaded as an image) only when a URL.
 */
public class LocInfo implements Parcelable {

    public String name;
    public String address;
    public LocPoint location;
    public String iconName;
    public String icon_url;

    public LocInfo() {
    }

    public LocInfo(String name, String address, LocPoint location, String icon) {
        this.name = name;
        this.address = address;
        this.location = location;
        this.iconName = icon;
        // For "ic_location_hotel" icon_url is null and iconName keeps the name; for a string
        // starting with "http" both fields hold it, and a null icon leaves both null.
        this.icon_url = icon != null && icon.startsWith("http") ? icon : null;
    }

    public LocInfo(String name, String lat, String lon, String icon) {
        this(name, null, new LocPoint(lat, lon), icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the five fields in the exact order the Parcel constructor reads them; changing
        // one side without the other shifts every later value.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(location, flags);
        dest.writeString(iconName);
        dest.writeString(icon_url);
    }

    private LocInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
        location = in.readParcelable(LocPoint.class.getClassLoader());
        iconName = in.readString();
        icon_url = in.readString();
    }

    public static final Creator<LocInfo> CREATOR = new Creator<LocInfo>() {
        @Override
        public LocInfo createFromParcel(Parcel source) {
            return new LocInfo(source);
        }

        @Override
        public LocInfo[] newArray(int size) {
            return new LocInfo[size];
        }
    };
}
