/*
 * Builds LocalVideo records from .mp4 files on disk by combining file facts, the app's own info
 * stored with the file and media metadata; it also names, renames and sanitises video files.
 * Reading a file can write to it: a missing or zero create time is filled from the file's
 * last-modified time and saved back through DuVideoFileInfo.write.
 */
package com.melteza.duvideorecorder2018.main.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.melteza.duvideorecorder2018.main.videos.LocalVideo;
import com.melteza.duvideorecorder2018.media.info.DuVideoFileInfo;
import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LocalVideoFiles {

    public static LocalVideo fromPath(String filePath) {
        return fromFile(new File(filePath));
    }

    /**
     * Returns null for a missing file or for a name without .mp4. Otherwise it returns a video
     * even if reading info or metadata fails, keeping whatever fields were set before the failure.
     */
    public static LocalVideo fromFile(File f) {
        if (!f.exists()) {
            return null;
        }
        LocalVideo video = new LocalVideo();
        String fileName = f.getName();
        // lastIndexOf finds .mp4 anywhere in the name, not only at the end. Example: clip.mp4.bak
        // gives the title clip, and a.mp4.mp4 gives a.mp4.
        int extIndex = fileName.lastIndexOf(".mp4");
        if (extIndex < 0) {
            return null;
        }
        video.setTitle(fileName.substring(0, extIndex));
        video.setSimpleTitle(fileName);
        video.setSize(f.length());
        video.setLocalPath(f.getAbsolutePath());
        try {
            DuVideoFileInfo info = DuVideoFileInfo.read(f);
            long lastModified = f.lastModified();
            if (info != null) {
                video.setDescription(info.getNote());
                video.setGameName(info.getLabel());
                // A zero create time is backfilled once from lastModified and saved, so later
                // reads see a fixed value.
                if (info.getCreateTime() == 0) {
                    info.setCreateTime(lastModified);
                    DuVideoFileInfo.write(f, info, true);
                }
            } else {
                // A file without app info gets an empty game name and description, and a new info
                // record holding lastModified as its create time.
                video.setGameName("");
                video.setDescription("");
                info = new DuVideoFileInfo();
                info.setCreateTime(lastModified);
                DuVideoFileInfo.write(f, info, true);
            }
            Map metadata = extractMetadata(video.getLocalPath());
            // A missing duration gives 0, so the remaining fields, including create time, are
            // still set.
            String duration = (String) metadata.get("duration");
            video.setDurationMs(TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration));
            video.setType((String) metadata.get("type"));
            video.setVideoWidth((String) metadata.get("width"));
            video.setVideoHeight((String) metadata.get("height"));
            video.setDate(info.getCreateTime());
        } catch (Exception e) {
            // Failures from reading or writing the info and from metadata extraction all end here
            // and are only logged.
            Logger.error("DuVideoFileManager", "read file err: " + Log.getStackTraceString(e));
        }
        video.setDurationMs(FileUtils.getMediaDuration(f.getAbsolutePath()));
        return video;
    }

    /**
     * Reads selected metadata into a map keyed type, bitrate, duration, width, height and date. A
     * value the retriever lacks stays null, except type, which becomes an empty string.
     */
    private static Map extractMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String mimeType;
        String bitrate;
        String duration;
        String width;
        String height;
        String date;
        try {
            retriever.setDataSource(path);
            mimeType = retriever.extractMetadata(12);
            bitrate = retriever.extractMetadata(20);
            duration = retriever.extractMetadata(9);
            width = retriever.extractMetadata(18);
            height = retriever.extractMetadata(19);
            date = retriever.extractMetadata(5);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        Map metadata = new HashMap();
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "";
        } else {
            // Keeps only the part after the slash. Example: video/mp4 becomes mp4. A value without
            // a slash throws here, and fromFile's catch logs it.
            mimeType = mimeType.split("/")[1];
        }
        metadata.put("type", mimeType);
        metadata.put("bitrate", bitrate);
        metadata.put("duration", duration);
        metadata.put("width", width);
        metadata.put("height", height);
        metadata.put("date", date);
        metadata.put("duration", duration);
        return metadata;
    }

    public static String createVideoFileName() {
        // Names the file after the current local time in yyyyMMdd_HHmmss form, so two calls within
        // one second give the same name.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        return VideoPaths.getRecordMasterRoot() + "/" + timestamp + ".mp4";
    }

    public static boolean renameVideo(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        // The rename counts only when the source exists and renameTo succeeds; only then are both
        // paths passed to FileUtils.scanFiles.
        if (oldFile.exists() && oldFile.renameTo(new File(newPath))) {
            FileUtils.scanFiles(new String[]{oldPath, newPath}, null);
            return true;
        }
        return false;
    }

    public static String sanitizeFileName(String originalName) {
        // Removes backslash, slash, colon, asterisk, question mark, angle brackets, pipe and
        // double quote. Example: a:b?.mp4 becomes ab.mp4.
        return Pattern.compile("[\\\\/:*?<>|\"]").matcher(originalName).replaceAll("");
    }
}
