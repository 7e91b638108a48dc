package app.asset;

/** Where an image request's source comes from; the loader picks the matching load path. */
public enum SourceType {
    ASSETS,
    URL,
    URI,
    DRAWABLE,
    BITMAP,
    BYTES,
    FILE,
    RESOURCE
}
