package com.image.singleselector.entry;

/**
 * dateAdded is in seconds while duration is in ms, so scale by 1000 before comparing them.
 */
public class Image {
    public String path;
    // Seconds, as MediaStore date_added
    public long dateAdded;
    // Video duration in ms
    public long duration;
    // 0 = time header item, 1 = image item
    public int itemType;
    public String timeLabel;
    public long mediaId;
}
