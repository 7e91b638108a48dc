/*
 * Keeps a process-wide count of ad requests for each placement id in a concurrent map.
 * trackAdRequest adds one and logs the running number, and getRequestCount reads the count back.
 */
package tracking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.manager.AdManager;
import admodel.AdInfo2;
import logging.Logger;

/**
 * Counts the ad requests per placement, for the logs of the ad manager it is registered with.
 */
public final class AdEventTracker {
    private static final Map<String, Integer> REQUESTS = new ConcurrentHashMap<>();
    private static volatile AdManager manager;
    private static volatile boolean loadable;

    private AdEventTracker() {
    }

    public static void register(AdManager adManager) {
        manager = adManager;
    }

    public static void trackAdRequest(AdInfo2 info) {
        if (info == null || info.getPid() == null) return;
        // merge stores 1 for a new pid or atomically adds 1, so the third request for a pid logs
        // #3 even when threads race.
        int n = REQUESTS.merge(info.getPid(), 1, Integer::sum);
        Logger.debug("AD.EventTracker", "request " + info.getPid() + " #" + n);
    }

    public static void setLoadable(boolean value) {
        loadable = value;
    }

    public static int getRequestCount(String pid) {
        Integer n = REQUESTS.get(pid);
        // A pid that was never requested counts as 0.
        return n == null ? 0 : n;
    }
}
