/*
 * Inserts ad items into a feed list at positions a JSON config gives per portal: a start offset
 * and an interval, both scaled by emptyAdSlotCount. Both entry points load that config and call
 * the core routine. The core continues the spacing left by earlier items in srcList, inserts into
 * newList in place and returns how many ads it added. Each slot's placement code pairs a portal
 * code for the ad's ordinal with its absolute position and is looked up in AdConfig. Items from
 * adFeedItems are reused before new ones are built.
 */
package app.ads.ui;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.pelrimex.ConfigLoader;

import app.ads.AdConfig;

import app.sticker.feed.AdFeedItem;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

import admodel.AdInfo2;

import app.list.ListItem;

public abstract class FeedAdHelper {
    public static int insertFeedAds(
        String portal,
        List srcList,
        List newList,
        int emptyAdSlotCount
    ) {
        return insertFeedAdsFor(
            portal,
            srcList,
            newList,
            emptyAdSlotCount,
            Collections.emptyList()
        );
    }

    /**
     * Reads the portal's object and its integer start and interval. A malformed string, a missing
     * portal or a missing key returns null, which the core treats as no ads.
     */
    public static FeedAdConfig loadConfig(String portal) {
        String jsonStr = ConfigLoader.getInstance().getAdFeedConf();
        try {
            JSONObject jo = new JSONObject(jsonStr);
            JSONObject portalConfig = jo.getJSONObject(portal);
            int start = portalConfig.getInt("start");
            int interval = portalConfig.getInt("interval");
            return new FeedAdConfig(start, interval);
        } catch (JSONException e) {
            return null;
        }
    }

    static int insertFeedAdsFor(
        String portal,
        List srcList,
        List newList,
        int emptyAdSlotCount,
        List adFeedItems
    ) {
        return insertFeedAdsCore(
            portal,
            loadConfig(portal),
            srcList,
            newList,
            emptyAdSlotCount,
            adFeedItems
        );
    }

    private static int insertFeedAdsCore(
        String portal,
        FeedAdConfig posConf,
        List srcList,
        List newList,
        int emptyAdSlotCount,
        List adFeedItems
    ) {
        Logger.debug(
            "FeedAdHelper",
            "insertFeedAd: portal=" + portal + "; posConf=" + posConf + "; srcList=" + srcList.size() + "; newList=" + newList.size()
        );

        // A null config, a negative start or an interval below 1 inserts nothing and returns 0.
        if (posConf == null || posConf.start < 0 || posConf.interval < 1) return 0;

        // Example: start 2, interval 4 and emptyAdSlotCount 2 give 4 and 8. emptyAdSlotCount must
        // be at least 1, because a zero interval makes the modulo below throw ArithmeticException.
        int start = posConf.start * emptyAdSlotCount;
        int interval = posConf.interval * emptyAdSlotCount;

        if (!srcList.isEmpty()) start = 0;

        // Ends as the count of ads already in srcList minus one, so the next ad's ordinal is
        // nullPos + 1. It stays -1 when srcList has no ads.
        int nullPos = -1;
        if (!srcList.isEmpty()) {
            // Continue the spacing from the items that follow the last ad already in the list
            int index = 0;
            for (ListItem item : (List<ListItem>) srcList) {
                if (item instanceof AdFeedItem) {
                    nullPos += 1;
                    index = 0;
                } else {
                    index++;
                }
            }

            // index counts the items after the last ad, or all items when there is none. With
            // interval 5 and 2 such items, start is 3, so the next ad follows 3 more items.
            start = interval - index;
        }

        int startLen = 0;

        // Iterates a snapshot, so i stays an index into the original items while ads go in; i +
        // startLen is the matching slot in the growing newList.
        List<ListItem> originalItems = new ArrayList<>(newList);

        for (int i = 0; i < originalItems.size(); i++) {
            boolean isInsert = (i - start) % interval == 0;

            // The i - start >= 0 test is needed because Java's % yields 0 for negative multiples,
            // for example i=0, start=4, interval=4. A slot whose item is already an ad gets no new
            // ad.
            if (i - start >= 0
                && isInsert
                && !(originalItems.get(i) instanceof AdFeedItem)) {

                int adIndex = nullPos + 1;
                // Example: pack_online with an empty srcList, i=3 and no ads inserted yet gives
                // pl1#3.
                String placementCode =
                        placementCode(portal, adIndex) + "#" +
                                (srcList.size() + i + startLen);

                AdInfo2 adInfo = AdConfig.getAdInfo(placementCode);
                // A missing or disabled placement leaves this slot empty and nullPos unchanged, so
                // the next slot retries the same ordinal.
                if (adInfo == null || !adInfo.isEnabled()) {
                    continue;
                }

                // Removes the first leftover item from the caller's list; a new item is built only
                // when none remain.
                AdFeedItem adFeedItem = adFeedItems.isEmpty() ? null : (AdFeedItem) adFeedItems.remove(0);
                if (adFeedItem == null) {
                    adFeedItem = new AdFeedItem(adInfo);
                }

                newList.add(i + startLen, adFeedItem);
                startLen += 1;
                nullPos = adIndex;
            }
        }

        return startLen;
    }

    /**
     * Ordinals past the last listed code keep getting that last code, and an unknown portal gets
     * sl2.
     */
    private static String placementCode(String portal, int index) {
        if (StringUtils.equals(portal, "pack_online")) {
            return (index == 0 ? "pl1" : index == 1 ? "pl2" : "pl3");
        } else if (StringUtils.equals(portal, "sticker_online")) {
            return (index == 0 ? "sl1" : index == 1 ? "sl2" : "sl3");
        } else if (StringUtils.equals(portal, "bookmark_online")) {
            return ("bl1");
        } else if (StringUtils.equals(portal, "pack_related")) {
            return (index == 0 ? "prb1" : index == 1 ? "prb2" : "prb3");
        } else if (StringUtils.equals(portal, "sticker_related")) {
            return (index == 0 ? "srb1" : index == 1 ? "srb2" : "srb3");
        } else if (StringUtils.equals(portal, "home_card")) {
            return (index == 0 ? "hl1" : "hl2");
        } else if (StringUtils.equals(portal, "status_online")) {
            return (index == 0 ? "sf1" : "sf2");
        } else if (StringUtils.equals(portal, "group_online")) {
            return (index == 0 ? "gf1" : "gf2");
        } else if (StringUtils.equals(portal, "search_online")) {
            return "srl1";
        } else if (StringUtils.equals(portal, "make_page")) {
            return (index == 0 ? "ml1" : index == 1 ? "ml2" : "ml3");
        } else if (StringUtils.equals(portal, "sticker_maker_tags")) {
            return (index == 0 ? "smt1" : index == 1 ? "smt2" : "smt3");
        } else {
            return "sl2";
        }
    }

    public static class FeedAdConfig {
        public int start;
        public int interval;

        FeedAdConfig(int start, int interval) {
            this.start = start;
            this.interval = interval;
        }

        @Override
        public String toString() {
            return "FeedAdConfig{" +
                "start=" + start +
                ", interval=" + interval +
                '}';
        }
    }
}
