package wa;

/** Adding a pack to WhatsApp. */
public final class AddPackFlow {

    private AddPackFlow() {
    }

    /** SUCCESS: the pack is in WhatsApp; CANCEL: WhatsApp did not add it (left or refused); OOPS: no WhatsApp. */
    public enum Result {
        SUCCESS,
        CANCEL,
        OOPS
    }
}
