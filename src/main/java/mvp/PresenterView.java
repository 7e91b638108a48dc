package mvp;

/** Marks a presenter that drives a view (an editor screen). */
public interface PresenterView {
}
