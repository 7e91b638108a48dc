/*
 * Value for one folder row: a count, a title, a path and a cover path, set only in the constructor
 * and read through getters.
 */
package imagepicker;

public class FolderItem {

    private int count;

    private String coverPath;

    private String path;

    private String title;

    /**
     * Arguments come in the order count, title, path, coverPath, which differs from the field
     * order.
     */
    public FolderItem(int count, String title, String path, String coverPath) {
        this.count = count;
        this.title = title;
        this.path = path;
        this.coverPath = coverPath;
    }
    public int getCount() {
        return count;
    }
    public String getCoverPath() {
        return coverPath;
    }
    public String getPath() {
        return path;
    }
    public String getTitle() {
        return title;
    }
}
