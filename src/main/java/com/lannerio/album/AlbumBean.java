/*
 * Holds one gallery item's fields and carries them between screens as a Parcelable. The base
 * class's fields go first in the parcel, and this class's fields follow in a fixed order that the
 * Parcel constructor reads back one for one, so a new field must be added at the same place in
 * both. getLocalFilePath works out where a downloaded copy lands from fileName alone.
 */
package com.lannerio.album;

import android.os.Parcel;

/**
 * One photo or video of the gallery, local (path, identifier: the local file) or in the cloud
 * (fileCid, thumbnailCid, coverCid). date is the day it belongs to, which groups it in a TimeBean.
 */
public class AlbumBean extends UploadBaseData {
    /**
     * Boxed so it can be null; writeValue records the null or the type along with the value, and
     * readValue restores it.
     */
    public Long id;
    public String fileName;
    public long fileSize;
    public long fileCreatedAt;
    /** FilesUtil.getFileType: 2 picture, 3 video. */
    public int fileType;
    public String identifier;
    public String width;
    public String height;
    public String fileCid;
    public String thumbnailCid;
    public String coverCid;
    /** Backed up to the cloud. */
    public boolean isUpload;
    /** Selected in the gallery's choose mode. */
    public boolean isChecked;
    /** Shown with a check box (the gallery is in choose mode). */
    public boolean chooseMode;

    public AlbumBean() {
    }

    public String getPath() {
        return path;
    }

    /**
     * Where a download of this item is saved: the public Downloads folder's "smallDragonDisk"
     * folder, under the last segment of fileName (as a downloaded FileEntity).
     */
    public String getLocalFilePath() {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // getName drops any folders in fileName, so "a/b/c.jpg" is saved as c.jpg in the download
        // folder; a null fileName becomes the name "null" through String.valueOf.
        String name = new java.io.File(String.valueOf(fileName)).getName();
        // A name of "." or ".." is replaced by an empty child, which resolves to the folder's own
        // path instead of stepping to its parent.
        return new java.io.File(dir, name.equals(".") || name.equals("..") ? "" : name).getAbsolutePath();
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its fields first, and the Parcel constructor calls super(in)
        // first, so both sides read and write in the same order.
        super.writeToParcel(dest, flags);
        dest.writeValue(id);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeLong(fileCreatedAt);
        dest.writeInt(fileType);
        dest.writeString(identifier);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(fileCid);
        dest.writeString(thumbnailCid);
        dest.writeString(coverCid);
        // Booleans travel as ints, 1 for true and 0 for false; reading compares with 1, so only a
        // 1 restores true.
        dest.writeInt(isUpload ? 1 : 0);
        dest.writeInt(isChecked ? 1 : 0);
        dest.writeInt(chooseMode ? 1 : 0);
    }

    protected AlbumBean(Parcel in) {
        super(in);
        id = (Long) in.readValue(Long.class.getClassLoader());
        fileName = in.readString();
        fileSize = in.readLong();
        fileCreatedAt = in.readLong();
        fileType = in.readInt();
        identifier = in.readString();
        width = in.readString();
        height = in.readString();
        fileCid = in.readString();
        thumbnailCid = in.readString();
        coverCid = in.readString();
        isUpload = in.readInt() == 1;
        isChecked = in.readInt() == 1;
        chooseMode = in.readInt() == 1;
    }

    /**
     * Rebuilds an AlbumBean from a parcel; Android needs a static CREATOR field on every
     * Parcelable.
     */
    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel source) {
            return new AlbumBean(source);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
