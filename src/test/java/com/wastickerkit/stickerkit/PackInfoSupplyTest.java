/*
 * Drives the pack-info screen on a plain Robolectric application. It creates a local pack and
 * seeds the replacement server with a pack of the same identifier owned by the signed-in user. It
 * loads that server pack and hands it to the screen through AppContext. The test then fills in
 * name, tag and Facebook name, submits, polls the server's packs.json and checks the local pack's
 * new name.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import app.sticker3.OnlinePackApi;
import app.sticker6.PackHelper;
import com.bratelio.sticker.moudle.detail.PackInfoSupplyActivity;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.StickerPack;
import core.AppContext;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The user's uploaded pack gets a new name, a tag and a Facebook name on the info screen: the local pack
 * is renamed and the server's pack holds the new name and tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackInfoSupplyTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void renamesThePackHereAndOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        PackHelper.downloadDefaultStickers();
        // Runs createLocalPack on its own thread and blocks on get(), so the identifier exists
        // before the server JSON below is built from it.
        String id = Executors.newSingleThreadExecutor()
                .submit(() -> PackHelper.createLocalPack("Old", "Tester", false)).get().getIdentifier();
        File store = backend.store();
        // signedIn replaces {uid} with the anonymous user's id and single quotes with double
        // quotes before writing packs.json, so the server pack's author is the signed-in user.
        backend.signedIn(app, Map.of("packs", "{'" + id + "':{'identifier':'" + id
                + "','name':'Old','authorInfo':{'id':'{uid}'},'stickers':[],'updateTime':5}}"));
        // Stores the server's pack under "supply_test", the key the intent below passes as
        // supply_pack_key.
        AppContext.put("supply_test", Executors.newSingleThreadExecutor()
                .submit(() -> OnlinePackApi.loadPackInfoSync(id, false, 10_000)).get());

        PackInfoSupplyActivity screen = Robolectric.buildActivity(PackInfoSupplyActivity.class,
                new Intent(app, PackInfoSupplyActivity.class).putExtra("supply_pack_key", "supply_test")).setup().get();
        ((EditText) screen.findViewById(R.id.name_input)).setText("Funny cats");
        ((EditText) screen.findViewById(R.id.tag_input)).setText("kitty");
        screen.findViewById(R.id.tag_input_continue).performClick();
        ((EditText) screen.findViewById(R.id.fb_input)).setText("cat.fb");
        screen.findViewById(R.id.submit_btn).performClick();

        File packs = new File(store, "packs.json");
        // The local rename is checked only after until, which polls for at most 20 s, finds both
        // the new name and the tag in the server's packs.json.
        assertTrue(PackTestConfig.until(() -> PackTestConfig.read(packs).contains("Funny cats") && PackTestConfig.read(packs).contains("kitty")));
        StickerPack local = PackStore.getStickerPack(app, id);
        assertEquals("Funny cats", local.getName());
    }
}
