/*
 * Holds an upload item's file path, a long date and a file hash, and lets Android pass it between
 * components as a Parcel. writeToParcel and the Parcel constructor reached through CREATOR must
 * handle the fields in the same order.
 */
package com.lannerio.album;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadBaseData implements Parcelable {
    public String path;
    public long date;
    public String fileHash;

    public UploadBaseData(String path, long date,String fileHash) {
        this.path = path;
        this.date = date;
        this.fileHash = fileHash;
    }

    public UploadBaseData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeLong(this.date);
        dest.writeString(this.fileHash);
    }

    /**
     * Reads a string, a long and a string, in the order writeToParcel writes them. Changing the
     * order on only one side gives the wrong value to each field.
     */
    protected UploadBaseData(Parcel in) {
        this.path = in.readString();
        this.date = in.readLong();
        this.fileHash = in.readString();
    }

    public static final Creator<UploadBaseData> CREATOR = new Creator<UploadBaseData>() {
        @Override
        public UploadBaseData createFromParcel(Parcel source) {
            return new UploadBaseData(source);
        }

        @Override
        public UploadBaseData[] newArray(int size) {
            return new UploadBaseData[size];
        }
    };

}
