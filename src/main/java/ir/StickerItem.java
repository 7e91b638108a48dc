/*
 * Holds one sticker record as a Serializable bean. Its fields are id, path, title, author,
 * timestamp, an integer type and an extra object, each read and written through plain accessors.
 * The nested StickerExtra exposes its tag list only through a getter.
 */
package ir;

import java.io.Serializable;

public class StickerItem implements Serializable {

    private String id;
    private String path;
    /**
     * type is -1 until setType is called. The other fields start as null or 0.
     */
    private int type = -1;
    private String title;
    private long timestamp;
    private String author;
    private StickerExtra extra;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }


    public StickerExtra getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getType() {
        return type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExtra(StickerExtra extra) {
        this.extra = extra;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This class must be Serializable as well, because serializing a StickerItem also writes its
     * non-transient extra field.
     */
    public static class StickerExtra implements Serializable {
        private java.util.List<String> sortedTags;

        /**
         * No setter exists here, so the list stays null unless it is filled by a path that does
         * not go through this class's methods.
         */
        public java.util.List<String> getSortedTags() {
            return sortedTags;
        }
    }
}
