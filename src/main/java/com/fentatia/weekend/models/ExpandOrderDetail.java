/*
 * Order detail model that can pass between Android components as a Parcelable, and every field is
 * included. writeToParcel writes the fields in one fixed order, and the private Parcel constructor
 * reads them back in that same order. The two lists must therefore change together: inserting,
 * removing or reordering one side shifts every later value and reads wrong types or garbage.
 * CREATOR is the static factory Android uses to rebuild instances from a parcel.
 */
package com.fentatia.weekend.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpandOrderDetail implements Parcelable {

    public String title;

    public String image;

    public String leo_id;

    public int quantity;

    public String create_time;

    public String valid_time;

    public float total_price;

    public int status;

    public String captcha;

    public String serial_id;

    public String lat;

    public String lon;

    public String poi;

    public String address;

    public String leo_name;

    public String category_id;

    public String cn_status;

    public int show_captcha;

    /**
     * Defaults to {1, 2} only for objects built with the no-arg constructor; the parcel
     * constructor replaces it with whatever array was written, which may be null.
     */
    public int[] pay_methods = new int[]{1,2};

    public ExpandOrderDetail() {

    }

    private ExpandOrderDetail(Parcel in) {
        image = in.readString();
        title = in.readString();
        leo_name = in.readString();
        address = in.readString();

        status = in.readInt();
        total_price = in.readFloat();
        serial_id = in.readString();
        quantity = in.readInt();
        captcha = in.readString();
        show_captcha = in.readInt();
        valid_time = in.readString();
        create_time = in.readString();
        lat = in.readString();
        lon = in.readString();

        poi = in.readString();
        category_id = in.readString();
        leo_id = in.readString();
        cn_status = in.readString();
        // Pairs with writeIntArray at the end of writeToParcel, which writes a length prefix that
        // createIntArray reads back.
        pay_methods = in.createIntArray();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(leo_name);
        dest.writeString(address);

        dest.writeInt(status);
        dest.writeFloat(total_price);
        dest.writeString(serial_id);
        dest.writeInt(quantity);
        dest.writeString(captcha);
        dest.writeInt(show_captcha);
        dest.writeString(valid_time);
        dest.writeString(create_time);
        dest.writeString(lat);
        dest.writeString(lon);

        dest.writeString(poi);
        dest.writeString(category_id);
        dest.writeString(leo_id);
        dest.writeString(cn_status);
        dest.writeIntArray(pay_methods);
    }

    public static final Parcelable.Creator<ExpandOrderDetail> CREATOR
            = new Parcelable.Creator<ExpandOrderDetail>() {
        @Override
        public ExpandOrderDetail createFromParcel(Parcel in) {
            return new ExpandOrderDetail(in);
        }

        @Override
        public ExpandOrderDetail[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new ExpandOrderDetail[size];
        }
    };


}
