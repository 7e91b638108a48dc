/*
 * Keeps the app's local sticker bookkeeping in key-value preferences. Each sticker has a JSON info
 * entry under "info_"+id and a place in the ordered id list under "LocalStickerKey", and several
 * id sets track new, emotion, text, used, uploaded, downloaded and reported stickers. The save
 * methods write the info JSON, record creation metadata in LocalMineRepository through
 * recordCreateSticker, and then move the id to the end of the ordered list through
 * addLocalSticker. deleteSticker removes those keys and the repository record again. The image
 * helpers convert sticker files into the WhatsApp webp form or into a small PNG, and reporting
 * stores ids and then writes the stored value to a hidden file on a background thread.
 */
package app.sticker6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;

import app.mine.local.LocalMineRepository;
import app.util.BitmapLoader;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.AppContext;
import prefs.Prefs;
import logging.Logger;
import config.AppConfig;
import files.FileCopier;
import files.StickerFile;
import service.ServiceLocator;

public abstract class LocalStickerHelper {

    private static final String TAG = "LocalStickerHelper";

    /**
     * Resolved once, when the class loads, from the first entry of the external files directories,
     * so AppContext must already hold a context by the time any member here is touched.
     */
    static final String stickerDir = ContextCompat.getExternalFilesDirs(AppContext.getContext(), null)[0].getAbsolutePath() + File.separator + "dratetia";

    /**
     * Dot-prefixed path under stickerDir; uploadReportedStickers deletes whatever is at this path
     * and rewrites it on every report.
     */
    private static final String reportDir = stickerDir + File.separator + ".report";

    public static void markOnlineStickerDownloaded(String stickerId) {
        Prefs.getInstance().addToSet("OnlineStickersDownloaded", stickerId);
    }

    public static void markStickerUploaded(String stickerId) {
        Prefs.getInstance().addToSet("StickerUploaded", stickerId);
    }

    /**
     * The same value goes into two set keys, and getReportedStickerIds merges both. The file write
     * runs on ThreadUtils, not on the calling thread.
     */
    public static void reportStickers(String stickers) {
        if (StringUtils.isEmpty(stickers)) {
            return;
        }

        Prefs.getInstance().addToSet("ReportStickers", stickers);
        Prefs.getInstance().addToSet("report_sticker_ids", stickers);
        ThreadUtils.execute(LocalStickerHelper::uploadReportedStickers);
    }

    /**
     * "info_" is written before templateId is added, so it holds only text, tags and emotion.
     * "emotion_info_" gets the same JSON plus templateId when one is given, and getEmotionEmoji
     * reads that key. addLocalSticker sits outside the try, so the id is listed even if building
     * the JSON or recording throws.
     */
    public static void saveEmotionStickerInfo(String id, String inputText, String emotion, String templateId) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("text", inputText);
            JSONArray tags = new JSONArray();
            tags.put(inputText);
            jo.put("tags", tags);
            jo.put("emotion", emotion);
            Logger.d(TAG, "sticker info = " + jo.toString());
            Prefs.getInstance().putString("info_" + id, jo.toString());
            if (!StringUtils.isEmpty(templateId)) {
                jo.put("templateId", templateId);
            }
            Prefs.getInstance().putString("emotion_info_" + id, jo.toString());
            // 记录创建数据（表情贴）
            recordCreateSticker(id, "emotion", templateId, null, null);
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }
        addLocalSticker(id);
    }

    /**
     * Overwrites the info with an object whose only field is an empty "info", dropping text and
     * tags, and still moves the id to the end of the local list.
     */
    public static void clearStickerInfo(String id) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("info", "");
            Logger.d(TAG, "sticker info = " + jo.toString());
            Prefs.getInstance().putString("info_" + id, jo.toString());
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }

        addLocalSticker(id);
    }

    /**
     * Unlike the other save methods, this one neither records creation nor adds the id to the
     * local list, so callers must do that separately.
     */
    public static void saveDualTextInfo(String id, String TxtT, String TxtD) {
        try {
            JSONObject jo = new JSONObject();

            jo.put("text1", TxtT);
            jo.put("text2", TxtD);

            Logger.d(TAG, "sticker info = " + jo.toString());
            Prefs.getInstance().putString("info_" + id, jo.toString());
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }
    }

    /**
     * Because setLocalStickerOrder removes before appending, saving an existing id moves it to the
     * tail instead of duplicating it.
     */
    public static void addLocalSticker(String id) {
        setLocalStickerOrder(id, false, false);
    }

    /**
     * The id is removed first so it appears only once. setToHead and underTemplate both put it at
     * index 0, and with neither it goes last. For example, with stored [a, b, c] and id b:
     * setToHead gives [b, a, c], both false gives [a, c, b].
     */
    public static void setLocalStickerOrder(String id, boolean setToHead, boolean underTemplate) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, Prefs.getInstance().getStringArray("LocalStickerKey"));
        list.remove(id);

        if (setToHead) {
            list.add(0, id);
        } else if (underTemplate) {
            list.add(0, id);
        } else {
            list.add(id);
        }
        Prefs.getInstance().putStringArray("LocalStickerKey", list.toArray());
    }

    public static void saveSubjectStickerInfo(String id, String subject) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("text", subject);
            Logger.d(TAG, "sticker info = " + jo.toString());
            Prefs.getInstance().putString("info_" + id, jo.toString());
            // 记录创建数据
            recordCreateSticker(id, "subject", null, null, null);
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }

        addLocalSticker(id);
    }

    /**
     * The raw text is also kept under "info_<id>:input_text", but only when it is non-empty.
     */
    public static void saveTextStickerInfo(String id, String text, String fontName) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("text", text);
            Logger.d(TAG, "sticker info = " + jo.toString());
            Prefs.getInstance().putString("info_" + id, jo.toString());
            if (!TextUtils.isEmpty(text)) {
                Prefs.getInstance().putString("info_" + id + ":input_text", text);
            }
            // 记录创建数据
            recordCreateSticker(id, "text", null, null, null);
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }

        addLocalSticker(id);
    }

    /**
     * wa_path holds the source file path that exportStickerImage passes in, next to the md5 used
     * to build the file name.
     */
    public static void saveWhatsAppStickerInfo(String id, String md5, String oriId) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("wa_path", oriId);
            jo.put("md5", md5);
            Logger.d(TAG, "sticker info = " + jo.toString());
            Prefs.getInstance().putString("info_" + id, jo.toString());
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }

        addLocalSticker(id);
    }

    /**
     * 表示保存用户标记的tags
     */
    public static void saveStickerTags(String id, ArrayList<String> tags) {
        if (CollectionUtils.isNullOrEmpty(tags)) {
            return;
        }

        JSONObject jo;
        String json = Prefs.getInstance().getString("info_" + id);
        if (!TextUtils.isEmpty(json)) {
            try {
                jo = new JSONObject(json);
            } catch (JSONException ex) {
                jo = new JSONObject();
            }
        } else {
            jo = new JSONObject();
        }

        if (tags != null) {
            JSONArray tagsArray = new JSONArray();
            for (String tag : tags) {
                tagsArray.put(tag);
            }

            try {
                jo.put("tags", tagsArray);
            } catch (JSONException ignored) {
            }
        }

        Prefs.getInstance().putString("info_" + id, jo.toString());
    }

    /**
     * Clears both inputs that hasNewStickers checks, so it returns false until insertNewSticker or
     * the gallery flag sets them again.
     */
    public static void clearNewStickerFlags() {
        Prefs.getInstance().remove("NewStickerKey");
        Prefs.getInstance().remove("new_gallery_sticker");
    }

    /**
     * The output name comes from md5, e.g. "abc" gives "sticker_wa_abc.webp". When that file
     * already exists, conversion is skipped but the info may still be saved and true is returned.
     * Animated webp bytes are transcoded using the cache directory. Static images are decoded,
     * made a 512 square and compressed at quality 100. Any Throwable returns false, and the
     * finally block closes both streams and recycles the bitmap on every path.
     */
    public static boolean exportStickerImage(String sourcePath, String md5, boolean setInfo) {
        FileInputStream dis = null;
        ByteArrayOutputStream bos = null;
        Bitmap bitmap = null;
        try {
            String name = "sticker_wa_" + md5 + ".webp";
            // 文件已存在时不再重新写入
            if (!FileUtils.exists(name)) {
                if (BitmapUtils.isAnimatedWebpPath(sourcePath)) {
                    File file = new File(sourcePath);
                    FileInputStream is = new FileInputStream(file);
                    dis = is;
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    byte[] bytes = BitmapLoader.transcode(AppContext.getContext().getCacheDir().getAbsolutePath(), buffer);
                    FileUtils.writeBytes(name, bytes);
                } else {
                    bitmap = BitmapFactory.decodeFile(sourcePath);
                    bitmap = BitmapUtils.ensureSquare512(bitmap);
                    bos = new ByteArrayOutputStream();
                    BitmapUtils.compressBitmap(bitmap, bos, 100.0F);
                    FileUtils.writeBytes(name, bos.toByteArray());
                }
            }

            if (setInfo) {
                saveWhatsAppStickerInfo(name, md5, sourcePath);
            }

            return true;
        } catch (Throwable ex) {
            Logger.e(TAG, ex);
        } finally {
            DensityUtils.close(bos);
            DensityUtils.close(dis);
            BitmapUtils.recycleBitmaps(bitmap);
        }

        return false;
    }

    /**
     * Removes both markers written by saveOnlineDiyInfo; an empty id does nothing and errors are
     * swallowed.
     */
    public static void deleteOnlineDiyInfo(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }

        try {
            Prefs.getInstance().removeFromSet("OnlineDIYDownloaded", id);
            Prefs.getInstance().remove("online_info_" + id);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removes every per-id key and rewrites the ordered list without the id. The value stored
     * under the id itself is also used as a key and removed before the id's own entry.
     */
    public static void deleteSticker(String id) {
        List<String> list = new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("LocalStickerKey")));
        list.remove(id);

        String url = Prefs.getInstance().getString(id);
        if (!TextUtils.isEmpty(url)) {
            Prefs.getInstance().remove(url);
        }
        Prefs.getInstance().remove(id);
        Prefs.getInstance().remove("page_url_" + id);
        Prefs.getInstance().remove("keyword_" + id);
        Prefs.getInstance().remove("info_" + id);
        Prefs.getInstance().putStringArray("LocalStickerKey", list.toArray());

        Prefs.getInstance().remove("used_" + id);
        // 清除历史使用记录
        Prefs.getInstance().removeFromSet("used_stickers", id);
        // 清除在线下载记录
        Prefs.getInstance().removeFromSet("OnlineStickersDownloaded", id);

        deleteOnlineDiyInfo(id);

        Prefs.getInstance().removeFromSet("CreateStickerKey", id);

        // Strips ".webp" the same way recordCreateSticker builds its repository id, so the record
        // saved at creation is the one removed.
        LocalMineRepository.removeSticker(id.replace(".webp", ""));

    }

    public static void deleteEmotionSticker(String id) {
        Logger.d(TAG, "deleteEmotionSticker: " + id);
        Prefs.getInstance().removeFromSet("EmotionStickerKey", id);
    }

    public static void deleteTextSticker(String id) {
        Logger.d(TAG, "deleteTextSticker: " + id);
        Prefs.getInstance().removeFromSet("TextStickerKey", id);
    }

    /**
     * Reads the sticker from app-private files, scales it to 96x96 and writes a PNG under the same
     * name with ".webp" swapped for ".png", e.g. "s_1.webp" becomes "s_1.png". A failure before
     * the name is swapped returns oriId unchanged.
     */
    public static String convertWebpToPng(String oriId) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        String destId = oriId;
        try {
            fis = AppContext.getContext().openFileInput(oriId);
            bitmap = BitmapFactory.decodeStream(fis);
            bitmap = BitmapUtils.scaleBitmap(bitmap, 96, 96);
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            destId = oriId.replace(".webp", ".png");
            fos = AppContext.getContext().openFileOutput(destId, Context.MODE_PRIVATE);
            fos.write(baos.toByteArray());
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        } finally {
            DensityUtils.close(fis);
            BitmapUtils.recycleBitmaps(bitmap);
            DensityUtils.close(baos);
            DensityUtils.close(fos);
        }

        return destId;
    }

    /**
     * Works only for ids starting with "sticker_emotion_" and reads the "emotion_info_" JSON
     * written by saveEmotionStickerInfo. Four emotion names map to fixed emoji strings; any other
     * name, or missing or unparsable JSON, gives null.
     */
    public static String getEmotionEmoji(String id) {
        if (!StringUtils.startsWith(id, "sticker_emotion_")) {
            return null;
        }

        String ret = null;
        String json = Prefs.getInstance().getString("emotion_info_" + id);
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                if (jo.has("emotion")) {
                    String eva = jo.getString("emotion");
                    if (eva != null) {
                        switch (eva) {
                            case "angry":
                                ret = "\uD83D\uDCA2";
                                break;
                            case "happy":
                                ret = "\uD83D\uDE00";
                                break;
                            case "sad":
                                ret = "\u2639";
                                break;
                            case "love":
                                ret = "\u2764";
                                break;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return ret;
    }

    /**
     * 获取最近新增的贴纸
     */
    public static String[] getNewStickerIds() {
        List<String> newStickers = getNewStickers();
        if (newStickers.isEmpty()) {
            return new String[0];
        }
        return newStickers.toArray(new String[0]);
    }

    /**
     * 获取最近新增的贴纸列表
     */
    public static List<String> getNewStickers() {
        // Caps the result at the 30 most recent ids.
        return getRecentNewStickers(30);
    }

    /**
     * 获取最近新增的贴纸列表，最多count个
     */
    public static List<String> getRecentNewStickers(int count) {
        if (count < 1) {
            count = 1;
        }

        List<String> newStickers = new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("NewStickerKey")));
        Collections.reverse(newStickers);
        if (newStickers.size() > count) {
            return newStickers.subList(0, count);
        }

        return newStickers;
    }

    /**
     * 获取贴纸多少
     */
    public static int countStickers() {
        // Starts from the list without default stickers and, when photo stickers are hidden,
        // subtracts each id containing "sticker_photo_". For example, 5 ids with 2 photo ids give
        // 3.
        String[] array = getLocalStickerIds();
        int count = array.length;

        if (!ServiceLocator.get(AppConfig.class).isShowPhotoStickers()) {
            for (int i = array.length - 1; i >= 0; i--) {
                String oriId = array[i];
                if (oriId.contains("sticker_photo_")) {
                    count--;
                }
            }
        }
        return count;
    }

    /**
     * 判断是否有新内容
     */
    public static boolean hasNewStickers() {
        List<String> newStickers = getNewStickers();
        if (!newStickers.isEmpty() || Prefs.getInstance().getBoolean("new_gallery_sticker", false)) {
            return true;
        }

        return false;
    }

    /**
     * 插入一个表情贴
     */
    public static void insertEmotionSticker(String id) {
        Logger.d(TAG, "insertEmotionSticker: " + id);
        Prefs.getInstance().addToSet("EmotionStickerKey", id);
    }

    /**
     * 插入一个新增贴纸
     */
    public static void insertNewSticker(String id) {
        Logger.d(TAG, "insertNewSticker: " + id);
        Prefs.getInstance().addToSet("NewStickerKey", id);
    }

    /**
     * 插入一个文字贴纸
     */
    public static void insertTextSticker(String id) {
        Logger.d(TAG, "insertTextSticker: " + id);
        Prefs.getInstance().addToSet("TextStickerKey", id);
    }

    /**
     * 判断是否是一个本地贴纸
     */
    public static boolean isLocalSticker(String id) {
        // Looks the id up under the same key that setLocalStickerOrder writes, so default stickers
        // in that list count as local too.
        return Prefs.getInstance().containsInSet("LocalStickerKey", id);
    }

    /** Every local sticker file name, default stickers included, in the stored order. */
    public static List<String> loadAllLocalStickers() {
        return new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("LocalStickerKey")));
    }

    /**
     * Same stored list as loadAllLocalStickers, passed through
     * StickerNameFilter.excludeDefaultStickers.
     */
    public static String[] getLocalStickerIds() {
        String[] array = Prefs.getInstance().getStringArray("LocalStickerKey");
        return StickerNameFilter.excludeDefaultStickers(array);
    }

    /**
     * Builds the union of both report keys in a HashSet, so an id stored under both appears once
     * and order is lost.
     */
    public static Set<String> getReportedStickerIds() {
        String[] reportedStickers = Prefs.getInstance().getStringArray("ReportStickers");
        String[] otherReportedStickers = Prefs.getInstance().getStringArray("report_sticker_ids");
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(reportedStickers));
        list.addAll(Arrays.asList(otherReportedStickers));
        return new HashSet<>(list);
    }

    public static String[] getUsedStickers() {
        return Prefs.getInstance().getStringArray("used_stickers");
    }

    /**
     * 根据贴纸地址获取贴纸ID
     */
    public static String stickerIdFromUrl(String imagePath) {
        try {
            return UriUtils.parseUri(imagePath).getLastPathSegment().replace("stickers/", "").replace(".webp", "");
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }

        return "";
    }

    /**
     * Synchronized so that background runs started by reportStickers cannot interleave one run's
     * delete with another's write. Errors are swallowed.
     */
    private static synchronized void uploadReportedStickers() {
        try {
            String reportedStickers = Prefs.getInstance().getString("ReportStickers");
            String filePath = reportDir;
            FileCopier.deleteDirectory(StickerFile.fromPath(filePath));
            FileCopier.writeString(reportedStickers, StickerFile.fromPath(filePath));
        } catch (Throwable ignored) {
        }
    }

    /**
     * 记录创建的贴纸
     */
    public static void recordCreateSticker(String stickerFileName, String type, String from, String mask, String body) {
        if (StringUtils.isEmpty(stickerFileName)) {
            return;
        }
        Logger.d(TAG, "recordCreateSticker: " + stickerFileName);
        String stickerId = stickerFileName.replace(".webp", "");

        int isAnimated = 0;
        try {
            String oriPath = new File(AppContext.getContext().getFilesDir(), stickerFileName).getAbsolutePath();
            isAnimated = BitmapUtils.isAnimatedWebpPath(oriPath) ? 1 : 0;
        } catch (Exception ignored) {
        }

        LocalMineRepository.saveSticker(new MineLocalSticker(stickerId, stickerFileName, isAnimated, type, from, mask, body, System.currentTimeMillis(), System.currentTimeMillis()));
    }

    /**
     * An empty diyId does nothing. Otherwise the id joins "OnlineDIYDownloaded" and the templateId
     * JSON is stored under "online_info_"+id, which deleteOnlineDiyInfo later removes.
     */
    public static void saveOnlineDiyInfo(String id, String diyId) {
        if (StringUtils.isEmpty(diyId)) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("templateId", diyId);
            Prefs.getInstance().addToSet("OnlineDIYDownloaded", id);
            Prefs.getInstance().putString("online_info_" + id, jo.toString());
        } catch (Throwable ignored) {
        }
    }

}
