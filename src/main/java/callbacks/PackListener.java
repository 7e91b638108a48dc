package callbacks;

/** Told when the photo editor added a sticker pack. */
public interface PackListener {
    void onPackAdded(String packId);
}
