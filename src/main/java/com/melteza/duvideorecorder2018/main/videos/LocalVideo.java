/*
 * Holds the metadata of one recorded video file (paths, size, date, duration, dimensions and
 * descriptive text) and lets it pass between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor work as a pair: the constructor must read every field in exactly the
 * order and type it was written. CREATOR, backed by LocalVideoCreator, is what the framework calls
 * to rebuild an instance. Several fields have only a setter or no accessor at all, and surface
 * only in toString and the parcel.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalVideo implements Parcelable {
    private String title;
    private String localPath;
    private String coverPath;
    private long size;
    private long date;
    /**
     * -1 stands for an unset duration and survives a parcel round trip unless setDurationMs
     * changes it.
     */
    private long durationMs = -1;
    /**
     * Dimensions and type start as empty strings rather than null, so toString prints them as ''
     * until they are set.
     */
    private String videoWidth = "";
    private String videoHeight = "";
    private String type = "";
    private String simpleTitle;
    private String gamePkg;
    private String description;
    private String from;
    private String gameName;

    public LocalVideo() {
    }

    @Override
    public String toString() {
        return "LocalVideo{" +
                "title='" + title + '\'' +
                ", localPath='" + localPath + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", size=" + size +
                ", date=" + date +
                ", durationMs=" + durationMs +
                ", simpleTitle='" + simpleTitle + '\'' +
                ", gamePkg='" + gamePkg + '\'' +
                ", description='" + description + '\'' +
                ", gameName='" + gameName + '\'' +
                ", from='" + from + '\'' +
                ", videoWidth='" + videoWidth + '\'' +
                ", videoHeight='" + videoHeight + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 23523566;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: three strings, three longs, five
     * strings, then type, height and width. Reordering either side without the other would shift
     * every later value into the wrong field.
     */
    public LocalVideo(Parcel in) {
        title = in.readString();
        localPath = in.readString();
        coverPath = in.readString();
        size = in.readLong();
        date = in.readLong();
        durationMs = in.readLong();
        simpleTitle = in.readString();
        gamePkg = in.readString();
        description = in.readString();
        gameName = in.readString();
        from = in.readString();

        // These three were written last, after from, and must be read in that same trailing order.
        type = in.readString();
        videoHeight = in.readString();
        videoWidth = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(title);
        parcel.writeString(localPath);
        parcel.writeString(coverPath);
        parcel.writeLong(size);
        parcel.writeLong(date);
        parcel.writeLong(durationMs);
        parcel.writeString(simpleTitle);
        parcel.writeString(gamePkg);
        parcel.writeString(description);
        parcel.writeString(gameName);
        parcel.writeString(from);

        parcel.writeString(type);
        parcel.writeString(videoHeight);
        parcel.writeString(videoWidth);
    }

    /**
     * The framework looks up this public static field by the name CREATOR to unparcel LocalVideo.
     */
    public static final Creator CREATOR
            = new LocalVideoCreator();

    public void setGamePkg(String pkg) {
        gamePkg = pkg;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSimpleTitle() {
        return simpleTitle;
    }

    public void setSimpleTitle(String simpleTitle) {
        this.simpleTitle = simpleTitle;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }


    public void setType(String type) {
        this.type = type;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }
}
