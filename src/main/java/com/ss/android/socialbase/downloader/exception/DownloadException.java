/*
 * Carries a numeric error code and a message as an exception that can also be sent through a
 * Parcel. The int-and-string constructor puts a fixed decoded prefix before the text, both in the
 * Throwable message and in errorMessage. The Throwable constructor routes through it via
 * DownloadUtils.toSafeString. writeToParcel writes the code and then the message, and
 * readFromParcel reads them in that same order, so the two must change together. An instance
 * rebuilt from a Parcel gets only errorCode and errorMessage; its Throwable message stays null.
 */
package com.ss.android.socialbase.downloader.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

public class DownloadException extends Exception implements Parcelable {
    public static final Parcelable.Creator<DownloadException> CREATOR = new Parcelable.Creator() {
        public final DownloadException fromParcel(Parcel parcel) {
            return new DownloadException(parcel);
        }

        public final DownloadException[] newArrayOf(int size) {
            return new DownloadException[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return newArrayOf(size);
        }
    };
    private String errorMessage;
    private int errorCode;

    public DownloadException() {
    }

    public DownloadException(int code, String str) {
        super(StringDecoder.decode("PwFLAwokDg==", "deffry4^50") + str);
        this.errorMessage = StringDecoder.decode("PwFLAwokDg==", "deffry4^50") + str;
        this.errorCode = code;
    }

    public DownloadException(int code, Throwable throwable) {
        this(code, DownloadUtils.toSafeString(throwable));
    }

    protected DownloadException(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void readFromParcel(Parcel parcel) {
        this.errorCode = parcel.readInt();
        this.errorMessage = parcel.readString();
    }

    /**
     * Changes only the field read by getErrorMessage and writeToParcel; getMessage keeps the text
     * given at construction.
     */
    public void setErrorMessage(String str) {
        this.errorMessage = str;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.errorMessage);
    }
}
