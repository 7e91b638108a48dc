package app.collection;

import java.util.LinkedHashSet;

/** A small set for the few listeners the pack managers keep. */
public class SimpleSet<E> extends LinkedHashSet<E> {
}
