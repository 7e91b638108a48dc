package mvp;

/** Marks a class as the presenter of a screen. */
public interface Presenter {
}
