package app.util;

/** The process-wide state object that ProcessUtils hands out (getSingleton). */
public final class GlobalState {
}
