package app.sticker6;

import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.wastickerkit.stickerkit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.StringUtils;
import core.AppContext;
import logging.Logger;
import prefs.Prefs;

/**
 * The sticker box: the local packs ("box_" ids) that single stickers go into so that they can be
 * added to WhatsApp. A sticker added alone goes into the current "box_separate_" pack of its kind
 * (static or animated; a new one is started when it is full); several stickers at once make a new
 * "box_mix_" pack. WhatsApp takes 3 to 30 stickers per pack, so a box pack starts with the
 * placeholder stickers of PackHelper, which the first real stickers replace. The registry also
 * remembers which sticker files were put into a pack (register / exists).
 */
public abstract class ImageRegistry {

    private static final String TAG = "ImageRegistry";
    private static final String KEY_REGISTERED = "box_registered_stickers";
    private static final String KEY_SEPARATE_INDEX = "box_separate_index";
    private static final String SEPARATE_PREFIX = "box_separate_";
    private static final String MIX_PREFIX = "box_mix_";
    private static final int MIN_STICKERS = 3;
    private static final int MAX_STICKERS = 30;

    /** Records that the sticker file (a name or a path) was put into a pack. */
    public static void register(String path) {
        String name = nameOf(path);
        if (StringUtils.isEmpty(name)) {
            return;
        }
        Prefs.getInstance().addToSet(KEY_REGISTERED, name);
    }

    /** Whether the sticker file was put into a pack (register, or added to the box). */
    public static boolean exists(String fileName) {
        String name = nameOf(fileName);
        return !StringUtils.isEmpty(name) && Prefs.getInstance().containsInSet(KEY_REGISTERED, name);
    }

    /**
     * The box pack holding the sticker file, which is added to the current box pack of its kind
     * first if no box pack holds it yet. Null when the file is missing or the pack can't be stored.
     */
    public static synchronized StickerPack getPack(String fileName) {
        String name = nameOf(fileName);
        if (StringUtils.isEmpty(name) || !FileUtils.exists(name)) {
            return null;
        }
        boolean animated = BitmapUtils.isAnimatedWebpFile(new File(FileUtils.getFilePath(name)));
        StickerPack holder = findBoxPackWith(name, animated);
        if (holder != null) {
            register(name);
            return holder;
        }
        // Each try that finds the current box full (or unreadable) moves on to a new box.
        for (int tries = 0; tries < 3; tries++) {
            StickerPack box = currentSeparatePack(animated, true);
            if (box == null) {
                return null;
            }
            if (realStickerCount(box) >= MAX_STICKERS) {
                nextSeparateIndex(animated);
                continue;
            }
            addSticker(box, name);
            if (PackStore.updatePack(AppContext.getContext(), box) == null) {
                Logger.error(TAG, "add " + name + " to " + box.getIdentifier() + " failed");
                return null;
            }
            register(name);
            return box;
        }
        return null;
    }

    /** Same as {@link #getPack(String)}. */
    public static StickerPack getStickerPack(String fileName) {
        return getPack(fileName);
    }

    /** Same as {@link #getPack(String)}. */
    public static StickerPack findPack(String fileName) {
        return getPack(fileName);
    }

    /**
     * The current static box pack; when there is none yet, a new one (placeholders only) if
     * {@code create} is set, else null.
     */
    public static synchronized StickerPack getDefaultPack(boolean create) {
        return currentSeparatePack(false, create);
    }

    /** True when no stored pack has this id, or the stored pack breaks WhatsApp's rules. */
    public static boolean isInvalid(String packId) {
        if (StringUtils.isEmpty(packId)) {
            return true;
        }
        return PackStore.getStickerPack(AppContext.getContext(), packId) == null;
    }

    /**
     * One sticker goes into the box like {@link #getPack(String)}; several make a new "box_mix_"
     * pack (the first 30; kind and tray from the first). Null when nothing could be stored.
     */
    public static synchronized StickerPack buildPack(String... fileNames) {
        List<String> names = new ArrayList<>();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                String name = nameOf(fileName);
                if (!StringUtils.isEmpty(name) && FileUtils.exists(name) && !names.contains(name) && names.size() < MAX_STICKERS) {
                    names.add(name);
                }
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        if (names.size() == 1) {
            return getPack(names.get(0));
        }
        boolean animated = BitmapUtils.isAnimatedWebpFile(new File(FileUtils.getFilePath(names.get(0))));
        StickerPack pack = newBoxPack(MIX_PREFIX + System.currentTimeMillis(), animated);
        if (pack == null) {
            return null;
        }
        for (String name : names) {
            addSticker(pack, name);
        }
        if (PackStore.addPack(AppContext.getContext(), pack) == null) {
            Logger.error(TAG, "store " + pack.getIdentifier() + " failed");
            return null;
        }
        for (String name : names) {
            register(name);
        }
        return pack;
    }

    /**
     * Takes the sticker out of the stored pack (the pack keeps at least 3 stickers) and forgets
     * it. False when the pack is missing, too small or can't be stored.
     */
    public static synchronized boolean removeSticker(String packId, String fileName) {
        StickerPack pack = PackStore.getStickerPack(AppContext.getContext(), packId);
        if (pack == null || pack.getStickers().size() <= MIN_STICKERS) {
            return false;
        }
        List<Sticker> stickers = new ArrayList<>();
        boolean removed = false;
        for (Sticker sticker : pack.getStickers()) {
            if (!removed && StringUtils.equals(sticker.getImageFileName(), fileName)) {
                removed = true;
                continue;
            }
            stickers.add(sticker);
        }
        if (!removed) {
            return false;
        }
        pack.setStickers(stickers);
        if (StringUtils.equals(pack.getTrayImageFile(), fileName.replace(".webp", ".png"))) {
            pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(stickers.get(0).getImageFileName()));
        }
        if (PackStore.updatePack(AppContext.getContext(), pack) == null) {
            return false;
        }
        Prefs.getInstance().removeFromSet(KEY_REGISTERED, fileName);
        return true;
    }

    private static String nameOf(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        return new File(path).getName();
    }

    private static String separateId(boolean animated) {
        int index = Prefs.getInstance().getInt(KEY_SEPARATE_INDEX + (animated ? "_anim" : ""), 1);
        return SEPARATE_PREFIX + (animated ? "anim_" : "") + index;
    }

    private static void nextSeparateIndex(boolean animated) {
        String key = KEY_SEPARATE_INDEX + (animated ? "_anim" : "");
        Prefs.getInstance().putInt(key, Prefs.getInstance().getInt(key, 1) + 1);
    }

    /** The current "box_separate_" pack of this kind, stored first when missing and create is set. */
    private static StickerPack currentSeparatePack(boolean animated, boolean create) {
        String id = separateId(animated);
        StickerPack pack = PackStore.getStickerPack(AppContext.getContext(), id);
        if (pack != null || !create) {
            return pack;
        }
        pack = newBoxPack(id, animated);
        if (pack == null) {
            return null;
        }
        if (PackStore.addPack(AppContext.getContext(), pack) == null) {
            // The id is taken by a pack that can't be read back: start the next box.
            nextSeparateIndex(animated);
            pack.setIdentifier(separateId(animated));
            if (PackStore.addPack(AppContext.getContext(), pack) == null) {
                return null;
            }
        }
        return pack;
    }

    /** The stored box pack (an earlier, full box or a mix too) that holds the sticker, or null. */
    private static StickerPack findBoxPackWith(String name, boolean animated) {
        for (StickerPack pack : (List<StickerPack>) PackStore.getPacks(AppContext.getContext())) {
            if (!StringUtils.startsWith(pack.getIdentifier(), "box_")) {
                continue;
            }
            for (Sticker sticker : pack.getStickers()) {
                if (StringUtils.equals(sticker.getImageFileName(), name)) {
                    return pack;
                }
            }
        }
        return null;
    }

    /** A new box pack holding the placeholder stickers of its kind (copied from the assets). */
    private static StickerPack newBoxPack(String id, boolean animated) {
        List<Sticker> stickers = new ArrayList<>();
        for (Object placeholder : animated ? PackHelper.animEmptyStickerFiles : PackHelper.emptyStickerFiles) {
            String name = (String) placeholder;
            if (!FileUtils.exists(name) && !FileUtils.copyAsset("stickers/" + name, name)) {
                Logger.error(TAG, "placeholder " + name + " missing");
                return null;
            }
            stickers.add(new Sticker(name, Collections.<String>emptyList()));
        }
        String tray = LocalStickerHelper.convertWebpToPng((String) PackHelper.emptyStickerFiles.get(0));
        StickerPack pack = new StickerPack(AppContext.getContext().getString(R.string.main_box), tray, stickers);
        pack.setIdentifier(id);
        pack.setAnimatedStickerPack(animated);
        return pack;
    }

    private static boolean isPlaceholder(String name) {
        return PackHelper.emptyStickerFiles.contains(name) || PackHelper.animEmptyStickerFiles.contains(name);
    }

    private static int realStickerCount(StickerPack pack) {
        int count = 0;
        for (Sticker sticker : pack.getStickers()) {
            if (!isPlaceholder(sticker.getImageFileName())) {
                count++;
            }
        }
        return count;
    }

    /** Puts the sticker in place of the first placeholder (or at the end); the first one is the tray. */
    private static void addSticker(StickerPack pack, String name) {
        List<Sticker> stickers = new ArrayList<>(pack.getStickers());
        Sticker sticker = new Sticker(name, Collections.<String>emptyList());
        sticker.setSize(new File(FileUtils.getFilePath(name)).length());
        int slot = -1;
        for (int i = 0; i < stickers.size(); i++) {
            if (isPlaceholder(stickers.get(i).getImageFileName())) {
                slot = i;
                break;
            }
        }
        if (slot >= 0) {
            stickers.set(slot, sticker);
        } else {
            stickers.add(sticker);
        }
        pack.setStickers(stickers);
        if (StringUtils.contains(pack.getTrayImageFile(), "empty_sticker")) {
            pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(name));
        }
    }
}
