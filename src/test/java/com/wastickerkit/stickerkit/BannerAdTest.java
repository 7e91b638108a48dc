package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import ads.pack.StickerActionsImpl;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J6: the pack screen's banner. StickerActionsImpl.bindPackView loads the pack banner placement and,
 * once it has loaded, tells the screen and renders the banner into the screen's container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerAdTest {

    @Test
    public void packBannerRendersIntoTheContainer() throws Exception {
        AdTestSupport.setUp("{" + AdTestSupport.admob("pdb1", "banner") + "}", "{}");
        AdTestSupport.Host host = Robolectric.buildActivity(AdTestSupport.Host.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        List<String> loaded = new ArrayList<>();
        new StickerActionsImpl().bindPackView("pdb1", container, LifecycleOwnerKt.getLifecycleScope(host), () -> {
            loaded.add("pdb1");
            return kotlin.Unit.INSTANCE;
        });
        AdTestSupport.waitFor(() -> container.getChildCount() > 0);
        assertEquals(1, loaded.size());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }
}
