/*
 * Feeds a banner carousel of image and video slides and controls its auto-scroll so that videos
 * play through before it moves on. Each page selection stops the loop. Image pages restart it with
 * the configured interval. Video pages leave it off until the VideoViewHolder reports the clip
 * length through its DurationListener; resumeVideoIfCurrent then uses that length as the loop
 * time. Video holders play the clip from ImageDownloader's cache, muted, hide the cover once
 * frames render, and post a VideoStartedEvent on the EventBus each time a player is prepared.
 */
package banner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnPageChangeListener;
import com.bratelio.sticker.pojo.TopBanner;
import com.bratelio.sticker.widgets.CustomVideoView;

import app.util.CollectionUtils;
import app.util.ImageLoader;

import java.util.List;

import app.pelrimex.ConfigLoader;

import app.sticker6.ImageDownloader;

import bus.EventBus;

public class TopBannerAdapter extends BannerAdapter<TopBanner, RecyclerView.ViewHolder> {

    private final String tag = getClass().getSimpleName();
    private final Banner banner;
    /**
     * Auto-scroll interval for image pages, read from ConfigLoader; video pages use their own clip
     * length instead.
     */
    private final long loopTime;

    /**
     * Posted each time a banner video's player is prepared, carrying that MediaPlayer to
     * subscribers on the EventBus.
     */
    public static class VideoStartedEvent {
        public MediaPlayer player;

        public VideoStartedEvent(MediaPlayer player) {
            this.player = player;
        }
    }

    private final OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stopping first cancels the countdown started for the previous page, so a new page
            // never inherits its timer.
            banner.isAutoLoop(true);
            banner.stop();
            TopBanner bannerModel = getData(position);
            if (bannerModel.mediaType == TopBanner.MediaType.VIDEO) {
                // Wait for video
                banner.isAutoLoop(false);
            } else {
                // Image pages restart the loop with the configured interval; for example, 5000
                // moves to the next page after about 5 s.
                banner.isAutoLoop(true);
                banner.setLoopTime(loopTime);
                banner.start();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public TopBannerAdapter(List<TopBanner> list, Banner banner) {
        super(list);
        this.banner = banner;
        banner.addOnPageChangeListener(pageChangeListener);
        // Gives the first page the same handling as a later selection, once the banner has run the
        // posted task; an empty or null list is skipped.
        banner.post(() -> onListReady(list));
        loopTime = ConfigLoader.getInstance().getBannerAutoScrollInterval();
    }

    private void onListReady(List<TopBanner> list) {
        if (!CollectionUtils.isNullOrEmpty(list)) {
            pageChangeListener.onPageSelected(0);
        }
    }

    /**
     * Acts only if this holder is still the current page, so a duration that arrives after the
     * user has swiped away does not restart the loop for another page. The clip length becomes the
     * loop time: a 15000 ms video moves on after about 15 s, and an error reports 0.
     */
    private void resumeVideoIfCurrent(VideoViewHolder holder, int duration) {
        if (holder.getAdapterPosition() == banner.getCurrentItem()) {
            // If user hasn't changed page manually
            banner.isAutoLoop(true);
            banner.setLoopTime(duration);
            banner.start();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 2 marks video and 1 marks everything else; onCreateHolder switches on the same
        // two values.
        TopBanner data = getRealData(position);
        return data.mediaType == TopBanner.MediaType.VIDEO ? 2 : 1;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, TopBanner data, int position, int size) {
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(data);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Each video holder gets its duration listener at creation, tied to this adapter's banner
        // and resumeVideoIfCurrent.
        if (viewType == 2) {
            VideoViewHolder holder = VideoViewHolder.create(parent);
            holder.setDurationListener((duration -> {
                resumeVideoIfCurrent(holder, duration);
            }));
            return holder;
        } else {
            return ImageViewHolder.create(parent);
        }
    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final CustomVideoView videoView;
        private final ImageView coverView;
        private final ImageView volumeButton;
        private final ImageView adBadge;
        private final TextView titleView;
        private final TextView actionButton;

        /**
         * Current volume state; it changes only after setVolume succeeds.
         */
        private boolean muted = true;
        private DurationListener listener;
        /**
         * URL from the latest bind. A download that finishes after this holder was rebound to
         * another item compares against it and does not load the stale clip.
         */
        private String boundUrl;

        private VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view);
            coverView = itemView.findViewById(R.id.video_cover);
            volumeButton = itemView.findViewById(R.id.volume_button);
            adBadge = itemView.findViewById(R.id.ad_badge);
            titleView = itemView.findViewById(R.id.title);
            actionButton = itemView.findViewById(R.id.action_button);
        }

        public static VideoViewHolder create(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_banner_video, parent, false);
            return new VideoViewHolder(view);
        }

        /**
         * Opens clickUrl in whatever app handles ACTION_VIEW; if none exists, the click does
         * nothing.
         */
        private static void openClickUrl(TopBanner banner, View view) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(banner.clickUrl));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }

        public void bind(TopBanner bannerModel) {
            ImageLoader.load(coverView, bannerModel.videoCoverUrl);
            adBadge.setVisibility(bannerModel.bannerType == TopBanner.BannerType.AD
                    ? View.VISIBLE
                    : View.GONE);
            titleView.setVisibility(TextUtils.isEmpty(bannerModel.title)
                    ? View.GONE
                    : View.VISIBLE);
            titleView.setText(bannerModel.title);
            actionButton.setVisibility(TextUtils.isEmpty(bannerModel.actionText)
                    ? View.GONE
                    : View.VISIBLE);
            actionButton.setText(bannerModel.actionText);
            actionButton.setOnClickListener(view -> openClickUrl(bannerModel, view));

            // Plays from the cached local file when one exists, otherwise downloads first and
            // plays from the downloaded path.
            String videoUrl = bannerModel.mediaUrl;
            boundUrl = videoUrl;
            ImageDownloader imageDownloader = new ImageDownloader();
            String localPath = imageDownloader.getCachedFilePath(videoUrl);
            if (localPath == null) {
                imageDownloader.loadImage(videoUrl, path -> {
                    if (TextUtils.equals(videoUrl, boundUrl)) {
                        loadVideo(path);
                    }
                });
            } else {
                loadVideo(localPath);
            }
        }

        /**
         * These listeners receive every later event for this view: preparing starts playback and
         * the duration report, and errors report 0.
         */
        private void loadVideo(String url) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.setOnPreparedListener(this::onVideoPrepared);
            videoView.setOnErrorListener(this::onVideoError);
            videoView.setOnVisibilityChangedListener(this::onVisibilityChanged);
        }

        private void onVisibilityChanged(boolean visible) {
            // A position of 0 means nothing has played yet, so the cover is shown over the video
            // surface until the first frame renders.
            if (visible && videoView.getCurrentPosition() == 0) {
                // First time when it appears on screen
                coverView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returning true marks the error handled, so MediaPlayer does not go on to call its
         * completion listener. A duration of 0 is reported, so the banner moves on from a video
         * that cannot play.
         */
        private boolean onVideoError(MediaPlayer player, int what, int extra) {
            if (listener != null) {
                listener.onDurationKnown(0);
            }
            return true;
        }

        /**
         * Runs each time a clip is prepared. It reports the duration to start the banner
         * countdown, resets to muted whatever the previous toggle was, and then starts playback.
         */
        private void onVideoPrepared(MediaPlayer player) {
            EventBus.getInstance().post(new VideoStartedEvent(player));
            if (listener != null) {
                listener.onDurationKnown(player.getDuration());
            }
            player.setOnInfoListener(this::onVideoInfo);
            volumeButton.setOnClickListener((v) -> onVolumeClick(player, v));
            setMuted(player, true);
            player.start();
        }

        private boolean onVideoInfo(MediaPlayer player, int what, int extra) {
            // The cover stays until the first video frame is drawn; returning true marks that info
            // event as handled, and other events are left unhandled.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                coverView.setVisibility(View.INVISIBLE);
                return true;
            }
            return false;
        }

        private void onVolumeClick(MediaPlayer player, View view) {
            // Flips between muted and full volume, using the player captured when the clip was
            // prepared.
            setMuted(player, !muted);
        }

        private void setMuted(MediaPlayer player, boolean muted) {
            // If the player rejects the call with IllegalStateException, both the icon and the
            // muted flag stay as they were.
            try {
                if (muted) {
                    player.setVolume(0, 0);
                    volumeButton.setImageResource(R.drawable.ic_volume_off);
                } else {
                    player.setVolume(1, 1);
                    volumeButton.setImageResource(R.drawable.ic_volume_on);
                }
                this.muted = muted;
            } catch (IllegalStateException ignored) {
            }
        }

        /**
         * Set once by onCreateHolder; while it is null, duration and error reports are dropped.
         */
        public void setDurationListener(DurationListener listener) {
            this.listener = listener;
        }

        /**
         * Receives the clip length in milliseconds, or 0 after a playback error.
         */
        public interface DurationListener {
            void onDurationKnown(int duration);
        }
    }

    /**
     * Holder for image slides: the same badge, title and action button as the video holder, with a
     * static image in place of a player.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ImageView adBadge;
        private final TextView titleView;
        private final TextView actionButton;

        private ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            adBadge = itemView.findViewById(R.id.ad_badge);
            titleView = itemView.findViewById(R.id.title);
            actionButton = itemView.findViewById(R.id.action_button);
        }

        public static ImageViewHolder create(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_banner_image, parent, false);
            return new ImageViewHolder(view);
        }

        private static void openClickUrl(TopBanner banner, View view) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(banner.clickUrl));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }

        /**
         * Hides the title and action button when their text is empty and shows the ad badge only
         * for AD banners. The click listener captures this banner, so a rebound holder opens the
         * new item's URL.
         */
        public void bind(TopBanner banner) {
            ImageLoader.load(imageView, banner.mediaUrl);
            adBadge.setVisibility(banner.bannerType == TopBanner.BannerType.AD
                    ? View.VISIBLE
                    : View.GONE);
            titleView.setVisibility(TextUtils.isEmpty(banner.title)
                    ? View.GONE
                    : View.VISIBLE);
            titleView.setText(banner.title);
            actionButton.setVisibility(TextUtils.isEmpty(banner.actionText)
                    ? View.GONE
                    : View.VISIBLE);
            actionButton.setText(banner.actionText);
            actionButton.setOnClickListener(view -> openClickUrl(banner, view));
        }
    }
}
