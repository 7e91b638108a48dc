package wa;

/** Adding a pack to WhatsApp. */
public final class AddPackFlow {

    private AddPackFlow() {
    }

    /** SUCCESS: the pack is in WhatsApp; OOPS: it could not be added (no WhatsApp, or refused). */
    public enum Result {
        SUCCESS,
        OOPS
    }
}
