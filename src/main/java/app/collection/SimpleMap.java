package app.collection;

import androidx.collection.ArrayMap;

/** A small map for the few entries the pack managers keep (androidx's ArrayMap). */
public class SimpleMap<K, V> extends ArrayMap<K, V> {
}
