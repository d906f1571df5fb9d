package com.melteza.duvideorecorder2018.main.picture.picker.model;

/**
 * One media row with its store id, path, kind, bucket type and date. Equality and hashing use the
 * id alone, so two items with the same id match even if their other fields differ.
 */
public class MediaItem implements Typed {

    private int id;
    private String path;
    private MediaType mediaType;
    private int type;
    private long dateAdded;

    public MediaItem(int id, String path, int type, long dateAdded, MediaType mediaType) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.dateAdded = dateAdded;
        this.mediaType = mediaType;
    }

    /**
     * Used by BaseMediaLoader, which fills the fields through setters; mediaType stays null until
     * it is set.
     */
    public MediaItem() {
    }

    @Override
    public boolean equals(Object o) {
        // Starts true so that an instance equals itself; any other object must be a MediaItem with
        // the same id.
        boolean equal = true;
        if (this != o) {
            if (!(o instanceof MediaItem)) {
                equal = false;
            } else {
                MediaItem item = (MediaItem) o;
                if (id != item.id) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, consistent with id-only equality.
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
