package app.core;

/** A pack's standing for the current user: first uploaded, second downloaded, third uploaded privately. */
public class PackValidity {
    public final Boolean first;
    public final Boolean second;
    public final Boolean third;

    public PackValidity(boolean uploaded, boolean downloaded, boolean privatelyUploaded) {
        this.first = uploaded;
        this.second = downloaded;
        this.third = privatelyUploaded;
    }
}
