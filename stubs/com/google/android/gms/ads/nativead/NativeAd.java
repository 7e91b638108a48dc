// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.Collections;
import java.util.List;

import standin.ads.AdStandIn;

/** A native ad with the placeholder's fields; impression when bound to a NativeAdView, click on its asset views. */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    public abstract MediaContent getMediaContent();

    public abstract AdChoicesInfo getAdChoicesInfo();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void destroy();

    abstract void recordImpression();

    abstract void performClick();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    public abstract static class AdChoicesInfo {
        public abstract CharSequence getText();

        public abstract List<Image> getImages();
    }

    /** The placeholder native ad that AdLoader hands out. */
    public static NativeAd standIn(AdListener listener) {
        return new StandIn(listener);
    }

    private static final class StandIn extends NativeAd {
        private final AdListener listener;
        private final Image image = new Image() {
            public Drawable getDrawable() {
                return AdStandIn.iconDrawable();
            }

            // This is always null here, where the SDK gives the image asset's URL; only the
            // drawable carries the picture.
            public Uri getUri() {
                return null;
            }

            public double getScale() {
                return 1.0;
            }
        };
        /**
         * The listener is stored but never called here, whereas the SDK reports each paid event to
         * it.
         */
        private OnPaidEventListener paidListener;
        private boolean impressed;
        private boolean destroyed;

        StandIn(AdListener listener) {
            this.listener = listener;
        }

        public String getHeadline() {
            return AdStandIn.HEADLINE;
        }

        public String getBody() {
            return AdStandIn.BODY;
        }

        public String getCallToAction() {
            return AdStandIn.CALL_TO_ACTION;
        }

        public String getAdvertiser() {
            return AdStandIn.ADVERTISER;
        }

        public Image getIcon() {
            return image;
        }

        public List<Image> getImages() {
            return Collections.singletonList(image);
        }

        /**
         * Each call builds a new MediaContent with a fixed 1.91 aspect ratio around the icon
         * drawable, not the ad's own media.
         */
        public MediaContent getMediaContent() {
            return new MediaContent(1.91f, image.getDrawable());
        }

        public AdChoicesInfo getAdChoicesInfo() {
            return new AdChoicesInfo() {
                public CharSequence getText() {
                    return "AdChoices";
                }

                public List<Image> getImages() {
                    return Collections.singletonList(image);
                }
            };
        }

        public void setOnPaidEventListener(OnPaidEventListener listener) {
            this.paidListener = listener;
        }

        public void destroy() {
            destroyed = true;
        }

        void recordImpression() {
            if (impressed || destroyed) return;
            impressed = true;
            if (listener != null) listener.onAdImpression();
        }

        void performClick() {
            if (!destroyed && listener != null) {
                listener.onAdClicked();
            }
        }
    }
}
