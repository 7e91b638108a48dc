package callbacks;

/** Told of a file path the photo editor wrote. */
public interface PathHandler {
    void handle(String path);
}
