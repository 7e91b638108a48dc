package functions;

/** The callback type of Preconditions2's DEFAULT (a no-op): it asks for nothing. */
public interface Callback {
}
