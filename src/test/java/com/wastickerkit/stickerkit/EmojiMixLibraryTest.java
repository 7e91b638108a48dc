/*
 * Builds the emoji mix library state directly with EvmeRioSaver, opens the library screen, and
 * drives select mode to make a named pack. The test reads the ENABLE_STICKER_PACK intent wrapped
 * inside the chooser and returns RESULT_OK to the library, after which the activation preference
 * is set. It then leaves select mode, opens one mix's detail activity from the recorded started
 * intents, and answers its WhatsApp request with OK until the add sheet shows success.
 */
package com.wastickerkit.stickerkit;

import static com.wastickerkit.stickerkit.PackTestConfig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.evmerio.EvmeRioSaver;
import com.bratelio.sticker.moudle.maker.emoji.EvmeRio;
import com.bratelio.sticker.moudle.maker.emoji.library.EvmeRioLibraryActivity;
import com.bratelio.sticker.moudle.maker.emoji.library.EvmeRioLibraryDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import prefs.Prefs;

/**
 * Three saved emoji mixes selected in the library become a new pack that is offered to WhatsApp, whose OK
 * reaches the app (the pack counts as activated); a mix tapped in the library opens its detail, whose Add sends
 * WhatsApp the add request: its OK ends the add sheet in success.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiMixLibraryTest {

    @Test
    public void selectedMixesMakeANewPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installing com.whatsapp in the shadow package manager is what lets the new pack be
        // offered to WhatsApp.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        // three mixes, saved as the mix result screen saves them
        String[] codes = {"1f600", "1f603", "1f604", "1f601"};
        for (int i = 0; i < 3; i++) {
            Bitmap mix = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            // The red channel steps 0, 60, 120, so each of the three bitmaps differs.
            mix.eraseColor(Color.rgb(60 * i, 200, 90));
            EvmeRioSaver.INSTANCE.saveEvmeRio(new EvmeRio(codes[i], "a"), new EvmeRio(codes[i + 1], "b"), "https://mix.example/" + i + ".png", mix);
        }

        EvmeRioLibraryActivity library = Robolectric.buildActivity(EvmeRioLibraryActivity.class,
                new Intent(app, EvmeRioLibraryActivity.class).putExtra("portal", "EvmeRioSave")).setup().get();
        RecyclerView grid = library.findViewById(R.id.rv);
        // Waits for the three saved mixes to be bound as grid children before tapping them by
        // index.
        waitFor(() -> grid.getChildCount() == 3);
        // selectBtn turns on select mode. In that mode each tap below selects a mix instead of
        // opening it.
        library.findViewById(R.id.selectBtn).performClick();
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
        }
        library.findViewById(R.id.make_pack).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pack_name_input)).setText("Mixes");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pack is written before WhatsApp is asked, so the test waits for the request to be
        // recorded.
        waitFor(() -> shadowOf(library).peekNextStartedActivityForResult() != null);

        Intent chooser = shadowOf(library).getNextStartedActivityForResult().intent;
        Intent enable = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("Mixes", enable.getStringExtra("sticker_pack_name"));
        // Delivers RESULT_OK for the chooser request to the library, which is how the app learns
        // WhatsApp accepted the pack.
        shadowOf(library).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(Prefs.getInstance().getBoolean("pack_activated_once", false));

        library.findViewById(R.id.selectBtn).performClick(); // selecting ends
        grid.getChildAt(0).performClick();
        Intent[] open = new Intent[1];
        // getNextStartedActivity consumes each recorded intent. The wait keeps taking them until
        // one targets the detail activity, skipping any other started intent.
        waitFor(() -> (open[0] = shadowOf(library).getNextStartedActivity()) != null && open[0].getComponent() != null
                && EvmeRioLibraryDetailActivity.class.getName().equals(open[0].getComponent().getClassName()));
        EvmeRioLibraryDetailActivity detail = Robolectric.buildActivity(EvmeRioLibraryDetailActivity.class, open[0]).setup().get();
        detail.findViewById(R.id.add_wa).performClick();
        // Answers the detail screen's pending WhatsApp request with RESULT_OK. The add sheet in
        // its fragment manager must then show successArea.
        PackEditorTest.answer(detail, Activity.RESULT_OK);
        waitFor(() -> AddToWhatsAppTest.sheet(detail.getSupportFragmentManager()) != null
                && AddToWhatsAppTest.sheet(detail.getSupportFragmentManager()).successArea.getVisibility() == View.VISIBLE);
    }
}
