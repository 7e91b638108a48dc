/*
 * Builds a Banner with a TopBannerAdapter over a video page followed by an image page. Before
 * that, it writes a three-byte file under the cache's Media folder, named by the md5 of the video
 * URL. The test idles the main looper so the first page binds, fires the VideoView's error
 * listener through its shadow and idles again. The banner's current item must then be 1, the image
 * page.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.VideoView;
import banner.TopBannerAdapter;
import com.bratelio.sticker.pojo.TopBanner;
import com.calrolin.common.utils.DensityUtils;
import com.youth.banner.Banner;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The top banner: a video page waits for its video's length before the banner moves on. */
@RunWith(RobolectricTestRunner.class)
public class TopBannerTest {

    /** A video that cannot play lets the banner go on to the next page. */
    @Test
    public void videoThatFailsMovesTheBannerOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File media = new File(activity.getCacheDir(), "Media/" + DensityUtils.md5("https://b.example/v.mp4"));
        media.getParentFile().mkdirs();
        // Three arbitrary bytes: the file exists but holds no playable video.
        Files.write(media.toPath(), new byte[] {1, 2, 3});
        TopBanner video = new TopBanner();
        video.mediaType = TopBanner.MediaType.VIDEO;
        video.mediaUrl = "https://b.example/v.mp4";
        TopBanner image = new TopBanner();
        image.mediaType = TopBanner.MediaType.IMAGE;
        image.mediaUrl = "https://b.example/i.png";
        Banner banner = new Banner(activity);
        activity.setContentView(banner);
        banner.setAdapter(new TopBannerAdapter(Arrays.asList(video, image), banner));
        shadowOf(Looper.getMainLooper()).idle();
        VideoView videoView = banner.findViewById(R.id.video_view);
        // Robolectric plays no media, so the error is delivered by hand: null player, what 1,
        // extra 0.
        shadowOf(videoView).getOnErrorListener().onError(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the image page, so the banner has moved past the failed video.
        assertEquals(1, banner.getCurrentItem());
    }
}
