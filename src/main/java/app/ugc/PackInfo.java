/*
 * Mutable holder for a pack's name, path and url, with plain getters and setters;
 * PackDownloader.uploadBackground passes it to CloudStorageManager.
 */
package app.ugc;

public final class PackInfo {

    private String name;
    private String path;
    private String url;

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
