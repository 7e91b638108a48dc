/*
 * Builds search suggestions from two sources: search history stored in preferences, and suggested
 * tags fetched from the searchSuggest endpoint. fetchSuggestions can report twice. With
 * includeHotSearch it first delivers one history entry right away, then after the request it
 * delivers the parsed list. In that list each tag becomes an entry with flag 0, and a history
 * entry is put in front. History entries are SearchSuggest objects whose extras hold the whole
 * history list under "history".
 */
package app.sticker3;

import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.pojo.SearchSuggest;

import app.util.CollectionUtils;
import app.util.StringUtils;

import app.callback.PackListCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import config.AppConfig;

import service.ServiceLocator;

import prefs.Prefs;

import logging.Logger;

public abstract class SearchApi {

    // 函数：解析搜索建议列表
    static List parseSuggestions(String jsonResponse, boolean includeHotSearch) {
        return buildResults(jsonResponse, includeHotSearch);
    }

    // 函数：创建搜索建议
    static SearchSuggest makeSuggest(int type) {
        return makeHistorySuggest(type);
    }

    private static List buildResults(String jsonResponse, boolean includeHotSearch) {
        Logger.debug("Api.Search", "buildResults:OnlineTag " + jsonResponse);
        List dataList = JsonModels.createModels(jsonResponse, OnlineTag.class);
        List searchSuggestions = new LinkedList(dataList);
        List<SearchSuggest> suggestions = new ArrayList<>();

        // Each tag becomes an entry with flag 0 that is keyed by the tag name.
        for (OnlineTag onlineTag : (List<OnlineTag>) searchSuggestions) {
            SearchSuggest searchSuggest = new SearchSuggest();
            searchSuggest.setFlag(0);
            searchSuggest.setKey(onlineTag.getName());
            suggestions.add(searchSuggest);
            // The image URL is set only when the tag has a non-empty one.
            if (!StringUtils.isEmpty(onlineTag.getImageUrl())) {
                searchSuggest.setImageUrl(onlineTag.getImageUrl());
            }
        }

        if (includeHotSearch) {
            // The history entry goes first, with flag 3 when no tags were parsed and flag 2
            // otherwise; for example, 5 tags give 6 items, the first with flag 2.
            suggestions.add(0, makeHistorySuggest(CollectionUtils.isNullOrEmpty(suggestions) ? 3 : 2));
        }

        return suggestions;
    }

    // 函数：加载搜索记录
    public static List loadSearchHistory() {
        // Read again on every call, so each history entry holds the history as stored at that
        // moment; the ArrayList copy can be changed by the caller.
        String[] keywordArray = Prefs.getInstance().getStringArray("SearchHistory");
        return new ArrayList<>(Arrays.asList(keywordArray));
    }

    // 函数：创建记录建议
    private static SearchSuggest makeHistorySuggest(int entryType) {
        List searchHistory = loadSearchHistory();

        SearchSuggest suggest = new SearchSuggest();
        suggest.setFlag(entryType);
        suggest.getExtras().putExtra("history", searchHistory);

        return suggest;
    }

    // 函数：获取搜索建议
    public static void fetchSuggestions(boolean includeHotSearch, PackListCallback callback) {
        // The immediate history-only result uses flag 1 and true for the first two arguments, and
        // it comes before the network request is made.
        if (includeHotSearch && callback != null) {
            callback.onLoaded(true, true, Collections.singletonList(makeHistorySuggest(1)));
        }

        try {
            final Map<String, Object> queryParams = new LinkedHashMap<>();
            // Always asks for page 0.
            queryParams.put("page", 0);
            queryParams.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());
            HttpApiHelper.get("/r/t/tags/searchSuggest", queryParams, null, true, 0L, new ResultCallback() {

                // 函数：解析返回结果
                @Override
                public void onSuccess(Result result) {
                    List suggestions = parseSuggestions(result.getContent(), includeHotSearch);
                    if (callback != null) {
                        callback.onLoaded(true, false, suggestions);
                    }
                }

                // 函数：处理请求失败
                @Override
                public void onError(Result result) {
                    Logger.d("Api.Search", "suggest 0: " + result.getMsg());
                    if (callback != null) {
                        // On a server error the list holds only a flag-3 history entry when
                        // includeHotSearch is set, otherwise it is empty, and the server message
                        // is passed along.
                        callback.onFailed(includeHotSearch ? Collections.singletonList(makeSuggest(3)) : Collections.emptyList(), result.getMsg());
                    }
                }
            });
        } catch (Throwable throwable) {
            // An exception thrown while building or sending the request is reported in the same
            // form as a server error.
            if (callback != null) {
                callback.onFailed(includeHotSearch ? Collections.singletonList(makeHistorySuggest(3)) : Collections.emptyList(), throwable.getMessage());
            }
        }
    }

}
