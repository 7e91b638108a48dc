/*
 * Checks that the Kakao share target appears only once a matching package is installed, and what
 * it sends. The test registers a fake package with a share activity in Robolectric's package
 * manager, then shares a link through the MineSource interface. The recorded intent must be an
 * ACTION_SEND addressed to that activity, carrying the fixed prompt followed by the link.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import app.mine.source.MineSource;
import brand.KakaoShareTarget;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import share.ShareData;

/**
 * The Kakao share target is offered once KakaoTalk is installed, and sharing a pack link sends
 * ACTION_SEND text to KakaoTalk's share activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrandShareTest {

    @Test
    public void kakaoTargetSendsTheLinkToKakaoTalk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        core.AppContext.init(app);
        // Before any install the package manager has no such package, so the target must report
        // itself unavailable.
        assertFalse(new KakaoShareTarget().isAvailable());

        // Registering the package, its share activity and an ACTION_SEND text/plain filter lets
        // intent resolution find the activity.
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        PackageInfo kakao = new PackageInfo();
        kakao.packageName = "com.kakao.talk";
        pm.installPackage(kakao);
        ComponentName picker = new ComponentName("com.kakao.talk", "com.kakao.talk.activity.ShareActivity");
        pm.addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(picker, filter);

        MineSource target = new KakaoShareTarget();
        assertTrue(target.isAvailable());
        assertEquals("KAKAO", target.getChannel());
        assertEquals("Kakao", target.getTitle());
        target.share(new ShareData(null, "https://share.example/p/abc"));

        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.kakao.talk", sent.getPackage());
        assertEquals(picker, sent.getComponent());
        // The expected text is the fixed prompt, a newline, then the shared link.
        assertEquals("Tap to download stickers\nhttps://share.example/p/abc", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Only one activity may be started by a single share.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
