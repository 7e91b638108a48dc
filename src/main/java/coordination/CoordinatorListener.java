package coordination;

/**
 * What a CoordinatorRecyclerView hands its vertical drags to: the CoordinatorLinearLayout that holds it.
 */
public interface CoordinatorListener {
    /** Whether the layout is being dragged now. */
    boolean isDragging();

    /** Offers a drag from (x0, y0) to (x, y); true when the layout took it. */
    boolean consumeScroll(int x0, int y0, int x, int y, boolean isInCoordinator);

    /** The finger is up: the layout settles to its nearest state. */
    void settle();
}
