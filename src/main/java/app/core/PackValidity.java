package app.core;

/** A pack's standing for the current user: whether it was uploaded, downloaded, or uploaded privately. */
public class PackValidity {
    public final Boolean uploaded;
    public final Boolean downloaded;
    public final Boolean privatelyUploaded;

    public PackValidity(boolean uploaded, boolean downloaded, boolean privatelyUploaded) {
        this.uploaded = uploaded;
        this.downloaded = downloaded;
        this.privatelyUploaded = privatelyUploaded;
    }
}
