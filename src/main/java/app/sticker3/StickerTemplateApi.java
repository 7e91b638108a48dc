/*
 * Fetches and parses the editor template of one sticker style. fetchTemplate turns the
 * asynchronous HTTP callback into a blocking call. A waiter with count 1 and a result holder are
 * shared with the callback, which stores the parsed template on success and counts down on every
 * outcome. Meanwhile the caller waits at most 10 seconds. parseTemplate is public and can also
 * parse template JSON directly.
 */
package app.sticker3;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineStickerTemplate;

import app.util.SyncWaiter;

import logging.Logger;

import config.AppConfig;

import service.ServiceLocator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class StickerTemplateApi {

    // 函数：解析样式信息
    public static OnlineStickerTemplate parseTemplate(String content) {
        // Parses with a Gson instance whose exclusion strategy skips no field and no class.
        return JsonModels.createModel(
                content,
                OnlineStickerTemplate.class,
                new GsonBuilder()
                        .setExclusionStrategies(new ExclusionStrategy() {

                            @Override
                            public boolean shouldSkipField(FieldAttributes attributes) {
                                return false;
                            }

                            @Override
                            public boolean shouldSkipClass(Class<?> clazz) {
                                return false;
                            }
                        })
                        .create()
        );
    }

    public static OnlineStickerTemplate fetchTemplate(String stickerId) {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());
        final SyncWaiter.BlockingWaiter waiter = SyncWaiter.newWaiter(1);
        final SyncWaiter.ResultHolder holder = new SyncWaiter.ResultHolder();
        // The single-entry map pairs the {stickerId} placeholder in the path with the given id.
        HttpApiHelper.get("/r/s/stickerStyles/{stickerId}/editor", queryParams, Collections.singletonMap("stickerId", stickerId), false, 0L, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                try {
                    OnlineStickerTemplate template = parseTemplate(result.getContent());
                    // The holder is set before countDown so that the waiting thread finds the
                    // template once it wakes.
                    holder.set(template);
                    waiter.countDown();
                } catch (Throwable throwable) {
                    // Counts down on a parse failure too, so the caller stops waiting at once
                    // instead of running into the timeout.
                    waiter.countDown();
                    Logger.e("Api.Http.Style", "error ", throwable);
                }
            }

            @Override
            public void onError(Result result) {
                waiter.countDown();
            }
        });
        // Blocks the calling thread for up to 10000 ms; after an error, a parse failure or a
        // timeout, this call has not set the holder.
        waiter.await(10000L);
        return (OnlineStickerTemplate) holder.get();
    }
}
