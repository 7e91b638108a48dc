/*
 * Records the last string value for each event, keyed by event.toString(), and then looks up the
 * set registered under that key.
 */
package app.sync;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import zn.Event;

public final class ActionRouter {
    private Map keyedSets = new HashMap();
    private Map lastValues = new HashMap();

    public void route(Context context, Event event, String value) {
        String key = event.toString();
        // Both maps are guarded by the lock on keyedSets; lastValues is updated even when no set
        // exists for the key.
        synchronized (keyedSets) {
            lastValues.put(key, value);
            Set s = (Set) keyedSets.get(key);
            if (s == null) return;
            Iterator iter = s.iterator();
            if (iter.hasNext()) {
                iter.next();
                throw null;
            }
        }
    }
}
