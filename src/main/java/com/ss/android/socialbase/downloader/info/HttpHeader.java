/*
 * Holds one request header as a name and a value, and carries it between processes as a
 * Parcelable: writeToParcel writes the name and then the value, and the Parcel constructor reads
 * them back in that order.
 */
package com.ss.android.socialbase.downloader.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One request header of a download: a name and a value.
 */
public class HttpHeader implements Parcelable {
    /**
     * Android finds this static CREATOR field when it rebuilds HttpHeader objects and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<HttpHeader> CREATOR = new Parcelable.Creator<HttpHeader>() {
        @Override
        public HttpHeader createFromParcel(Parcel parcel) {
            return new HttpHeader(parcel);
        }

        @Override
        public HttpHeader[] newArray(int size) {
            return new HttpHeader[size];
        }
    };

    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The reads must follow the order of writeToParcel, name first, or the two fields come back
     * swapped.
     */
    protected HttpHeader(Parcel parcel) {
        this.name = parcel.readString();
        this.value = parcel.readString();
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.value);
    }
}
