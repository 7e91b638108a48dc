package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.dayone.DayOneHelper;
import app.ugc.PackPresetHelper;
import core.AppContext;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import prefs.Prefs;

/**
 * The first run unpacks the bundled DayOne stickers and the preset pack into the cache, as the splash
 * screen asks (DayOneHelper.prepareDayOneData, then PackPresetHelper.preparePackPresetData), with a .ok
 * marker per step; the preset pack's images join the DayOne stickers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PresetDataTest {

    @Test
    public void firstRunUnpacksDayOneAndPresetPack() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Prefs.init(null);
        File cache = app.getCacheDir();

        DayOneHelper.prepareDayOneData();
        PackPresetHelper.preparePackPresetData();

        File dayOne = new File(cache, "DayOne");
        assertTrue(new File(dayOne, "prepareDayOneData.ok").isFile());
        assertTrue(new File(dayOne, "stickers/dayones/dayone_1.webp").isFile());
        assertNotNull(DayOneHelper.getStickerPath("dayone_2.webp"));

        File preset = new File(cache, "preset");
        assertTrue(new File(preset, "preparePackPresetData.ok").isFile());
        File presetPack = new File(preset, "pack_preset/preset_starter");
        assertTrue(new File(presetPack, "contents.json").isFile());
        // the pack's images were moved into the DayOne stickers
        assertTrue(new File(dayOne, "stickers/dayones/1.webp").isFile());
        assertTrue(new File(dayOne, "stickers/dayones/tray.png").isFile());
        assertFalse(new File(presetPack, "1.webp").exists());
        assertEquals(54, new File(dayOne, "stickers/dayones/3.webp").length());
    }
}
