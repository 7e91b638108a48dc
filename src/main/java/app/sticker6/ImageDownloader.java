/*
 * Downloads an image into the app cache and hands back the local file path. The file goes in
 * cache/Media and is named by the md5 of its URL. loadImage runs a blocking OkHttp call on
 * RxJava's io scheduler and delivers the path on the main thread. getCachedFilePath builds the
 * same path without any network call, to find an earlier download. Failures are swallowed: the
 * callback fires only on success.
 */
package app.sticker6;

import android.text.TextUtils;

import com.calrolin.common.utils.DensityUtils;
import com.bratelio.sticker.http.HttpApiHelper;

import app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import core.AppContext;

import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;

public class ImageDownloader {

    /**
     * Writes the whole response body to the md5-named cache file. Returns null if the directory
     * can't be made or the write fails.
     */
    private String getVerifiedCachePath(String url, byte[] data) {
        String cachePath = getCachePath(DensityUtils.md5(url));
        if (cachePath != null && FileUtils.writeBytes(cachePath, data)) {
            return cachePath;
        }
        return null;
    }

    private String getCachePath(String filename) {
        // mkdir creates only the Media folder itself, which is enough because getCacheDir is its
        // parent.
        String cacheDir = AppContext.getContext().getCacheDir().getAbsolutePath() + "/Media";
        File dir = new File(cacheDir);
        if (dir.exists() || dir.mkdir()) {
            return cacheDir + "/" + filename;
        }
        return null;
    }

    private void downloadToCache(String url, SingleEmitter<String> emitter) throws IOException {
        // Builds a new client for each download from HttpApiHelper's builder, with read and write
        // timeouts of 8 seconds.
        OkHttpClient client = HttpApiHelper.INSTANCE.buildClient(10 * 1000)
                .readTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(8, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        // execute() blocks, which is why this runs inside the Single on the io scheduler. An
        // exception thrown here reaches the Single's error path, not the caller.
        ResponseBody body = client.newCall(request).execute().body();
        if (body != null) {
            // bytes() loads the whole image into memory before it is written.
            String cachePath = getVerifiedCachePath(url, body.bytes());
            if (cachePath != null) {
                emitter.onSuccess(cachePath);
            } else {
                emitter.onError(new IOException());
            }
        } else {
            emitter.onError(new IOException());
        }
    }

    public interface PathCallback {
        void onResult(String path);
    }

    /**
     * 下载图片并校验形成本地缓存，回调本地缓存图片路径
     * 可以后台线程调用
     *
     * @param url      图片下载地址
     * @param callback 结果回调
     */
    public void loadImage(String url, PathCallback callback) {
        // The work runs on io and results are observed on the main thread, so onResult always runs
        // on the main thread. The Disposable is not kept, so a download can't be cancelled.
        Single
                .<String>create(emitter -> downloadToCache(url, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(String cachePath) {
                        if (callback != null) {
                            callback.onResult(cachePath);
                        }
                    }

                    // Errors are dropped: on failure the callback is never called.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * Must stay in step with getCachePath's layout, cacheDir/Media/md5(url). Unlike getCachePath,
     * it never creates the folder. Returns null for an empty URL or a missing file.
     */
    public String getCachedFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String dirPath = AppContext.getContext().getCacheDir().getAbsolutePath() + "/Media";
        String md5 = DensityUtils.md5(url);
        File file = new File(dirPath, md5);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }
}
