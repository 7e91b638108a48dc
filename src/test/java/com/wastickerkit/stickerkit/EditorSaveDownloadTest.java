package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.sticker6.LocalStickerHelper;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.StickerPack;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import prefs.Prefs;

/**
 * The editor's save screen, opened with the intent its starter builds for one made sticker;
 * in download mode (the config's switch), a private Save downloads: the sticker joins the user's new stickers and a
 * copy lands in the gallery. With WhatsApp on the phone, a private Save sends WhatsApp the add request, whose Cancel
 * ends the sheet in its cancelled state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveDownloadTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void saveDownloadsTheMadeSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.image(new File(app.getFilesDir(), "made1.webp"), 512, 512, Color.BLUE);
        Prefs.getInstance().putInt("super_man:wa_to_download_enable_status", 1); // the config's download mode
        EditorSaveActivity screen = open();

        screen.findViewById(R.id.public_switch).performClick(); // private: no login asked
        screen.findViewById(R.id.save_btn).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "StickerKit/made1.webp");
        for (int i = 0; i < 200 && !saved.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(saved.exists());
        assertEquals(List.of("made1.webp"), LocalStickerHelper.getNewStickers());
    }

    @Test
    public void whatsAppsCancelEndsTheSheetCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AddToWhatsAppTest.install(app, "com.whatsapp", null);
        PackTestConfig.image(new File(app.getFilesDir(), "made1.webp"), 512, 512, Color.BLUE);
        EditorSaveActivity screen = open();
        screen.findViewById(R.id.public_switch).performClick();
        screen.findViewById(R.id.save_btn).performClick();
        PackEditorTest.answer(screen, Activity.RESULT_CANCELED);
        PackTestConfig.waitFor(() -> AddToWhatsAppTest.sheet(screen.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager()) != null && AddToWhatsAppTest.sheet(screen.getSupportFragmentManager().getFragments()
                .get(0).getChildFragmentManager()).cancelArea.getVisibility() == View.VISIBLE);
    }

    /** The save screen opened with the intent its starter builds for the made sticker made1.webp, as the Text maker opens it. */
    private static EditorSaveActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditorSaveActivity.Companion.start(host, new ArrayList<>(List.of("made1.webp")), new ArrayList<>(),
                new ArrayList<>(), "text", "Text", null, null, null, new ToolsMakerProcess());
        Intent intent = shadowOf(host).getNextStartedActivity();
        EditorSaveActivity screen = Robolectric.buildActivity(EditorSaveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Animated tab -> editor save with no WhatsApp and download mode off: Save on a GIF ends, as for other stickers, in the toast and the failure;
     * the GIF has gone into the animated box pack as an animated WebP.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void savingAGifWithNoWhatsAppEnds() throws Exception {
        EditorSaveActivity screen = TenorTabTest.openTheFirstGif(backend, 2);
        screen.findViewById(R.id.public_switch).performClick();
        screen.findViewById(R.id.save_btn).performClick();
        PackTestConfig.waitFor(() -> screen.getString(R.string.g).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("sticker_add_wa");
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.fail_area).getVisibility());
        String name = screen.getIntent().getStringArrayListExtra("data").get(0);
        StickerPack box = PackStore.getStickerPack(screen, "box_separate_anim_1");
        assertTrue(box.getStickers().stream().anyMatch(s -> s.getImageFileName().equals(name)));
        String head = new String(Files.readAllBytes(new File(screen.getFilesDir(), name).toPath()), 0, 40, StandardCharsets.ISO_8859_1);
        assertTrue(head, head.startsWith("RIFF") && head.startsWith("WEBP", 8) && head.contains("ANIM"));
    }

    /**
     * The Text maker's save screen, public on, remote config giving "text" results a send grid of one Save-to-pack
     * row: tapping that row turns the public switch off.
     */
    @Test
    public void aSendGridActionRowTurnsThePublicSwitchOff() throws Exception {
        PackTestConfig.image(new File(RuntimeEnvironment.getApplication().getFilesDir(), "made1.webp"), 512, 512, Color.BLUE);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("maker_result_field", "{\"text\":\"STP\"}"));
        EditorSaveActivity screen = open();
        CompoundButton publicSwitch = screen.findViewById(R.id.public_switch);
        assertTrue(publicSwitch.isChecked());
        RecyclerView grid = screen.findViewById(R.id.function_rv);
        PackTestConfig.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        assertFalse(publicSwitch.isChecked());
    }
}
