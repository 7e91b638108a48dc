package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.landeVan.LandeVanActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import java.util.Map;
import mix.search.LandeVanState;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * C10: the home search box opens the search screen; typing "cat" lists the server's stickers found for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerSearchTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void findsStickersForTheKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LandeVanState state = new LandeVanState();
        state.setTitle("Search");
        ToolsMakerProcess.Companion.create().openLandeVanWithParams(home, state, 2);

        LandeVanActivity search = Robolectric.buildActivity(LandeVanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.input)).setText("cat");
        RecyclerView results = search.findViewById(R.id.sticker_rv);
        assertTrue(PackTestConfig.until(() -> results.getChildCount() >= 3));
    }
}
