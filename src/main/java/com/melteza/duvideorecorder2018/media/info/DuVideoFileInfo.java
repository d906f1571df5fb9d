package com.melteza.duvideorecorder2018.media.info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * What the app knows of one video beyond its file: when it was made, a note and a label. It is
 * kept in a hidden file beside the video (".name.mp4.info").
 */
public class DuVideoFileInfo {
    private long createTime;
    private String note = "";
    private String label = "";

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }

    static File infoFile(File video) {
        return new File(video.getParentFile(), "." + video.getName() + ".info");
    }

    /**
     * The stored info of a video, or null when it has none.
     */
    public static DuVideoFileInfo read(File video) throws IOException {
        File file = infoFile(video);
        if (!file.exists()) {
            return null;
        }
        Properties properties = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        DuVideoFileInfo info = new DuVideoFileInfo();
        try {
            info.createTime = Long.parseLong(properties.getProperty("createTime", "0"));
        } catch (NumberFormatException e) {
            info.createTime = 0;
        }
        info.note = properties.getProperty("note", "");
        info.label = properties.getProperty("label", "");
        return info;
    }

    /**
     * Stores the info of a video. Without overwrite, info already stored is kept.
     */
    public static void write(File video, DuVideoFileInfo info, boolean overwrite) throws IOException {
        File file = infoFile(video);
        if (file.exists() && !overwrite) {
            return;
        }
        Properties properties = new Properties();
        properties.setProperty("createTime", String.valueOf(info.createTime));
        properties.setProperty("note", info.note);
        properties.setProperty("label", info.label);
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }

    /**
     * Gives the video at dstPath the info of the one at srcPath, if it has any.
     */
    public static void copy(String srcPath, String dstPath) {
        try {
            DuVideoFileInfo info = read(new File(srcPath));
            if (info != null) {
                write(new File(dstPath), info, true);
            }
        } catch (IOException ignored) {
        }
    }
}
