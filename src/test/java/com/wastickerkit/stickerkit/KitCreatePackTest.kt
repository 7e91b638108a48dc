/*
 * Checks that the meme maker's success tip leads to a pack built from the stickers picked on the
 * create-pack page. The test writes three blank 512×512 lossless WebP files into the app's files
 * directory and wraps each file's Uri in TalnoVanCreateData. It then taps the tip, opens the page
 * from the recorded intent, and toggles the three items in its StickerGalleryViewModel. Finally it
 * builds a pack named "Birds" and reads the pack back from PackStore.
 */
package com.wastickerkit.stickerkit

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.sticker.renrizo.StickerGalleryViewModel
import app.sticker6.PackHelper
import com.bratelio.sticker.moudle.main.kit.create.KitCreatePackActivity
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorActivity
import com.bratelio.sticker.pack.PackStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import talnovan.TalnoVanCreateData

/**
 * The meme maker's success tip opens the create-pack page; 3 made stickers picked on it make a local pack of
 * them, named as typed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KitCreatePackTest {

    @Test
    fun makesAPackOfThePickedStickers() {
        val app = RuntimeEnvironment.getApplication()
        PackHelper.downloadDefaultStickers() // as the splash does
        val picks = (0 until 3).map { i ->
            app.openFileOutput("made_$i.webp", 0).use {
                // Each file is a blank 512×512 bitmap written as lossless WebP into the app's
                // private files directory under made_0 to made_2.
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, it)
            }
            TalnoVanCreateData(Uri.fromFile(app.getFileStreamPath("made_$i.webp")), false)
        }
        val memeMaker = Robolectric.buildActivity(StickerEditorActivity::class.java,
            Intent(app, StickerEditorActivity::class.java).putExtra("type", 0)).setup().get()
        // Robolectric records the activity the click would start instead of launching it, so the
        // next line can read its intent.
        memeMaker.findViewById<View>(R.id.make_succ_tip)!!.performClick()
        val intent = shadowOf(memeMaker).nextStartedActivity
        assertEquals("Meme", intent.getStringExtra("portal"))

        // The page is built from that exact intent, so it receives the "Meme" portal extra checked
        // above.
        val page = Robolectric.buildActivity(KitCreatePackActivity::class.java, intent).setup().get()
        val model = ViewModelProvider(page).get(StickerGalleryViewModel::class.java)
        picks.forEach { model.toggleStickerItem(it) }
        // The selection is read through a polled wait, so the test tolerates the three toggles
        // reaching selectedStickers after the calls return.
        assertTrue(PackTestConfig.until { model.selectedStickers.value.size == 3 })
        // Only the first emission of the build flow is taken; the !! fails the test if that value
        // is null.
        val pack = runBlocking { model.buildStickerPack("Birds").first() }!!

        val stored = PackStore.getStickerPack(app, pack.identifier)
        assertEquals("Birds", stored.name)
        // The expected order of file names is the order in which the picks were toggled.
        assertEquals(listOf("made_0.webp", "made_1.webp", "made_2.webp"), stored.stickers.map { it.imageFileName })
    }
}
