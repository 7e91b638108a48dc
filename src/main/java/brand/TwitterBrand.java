/*
 * Abstract MineSource that fixes the channel id, icon, abbreviation and group to Twitter values.
 * isEnabled defers to MineSource.Checks.isSupported with this instance, and the class must be
 * subclassed to be created.
 */
package brand;

import com.wastickerkit.stickerkit.R;

/**
 * Twitter.
 */
public abstract  class TwitterBrand implements app.mine.source.MineSource {
    @Override
    public String getChannelId() {
        return "com.twitter.android";
    }
    @Override
    public boolean isEnabled() {
        return app.mine.source.MineSource.Checks.isSupported(this);
    }
    @Override
    public int getIconRes() {
        return R.drawable.icon_brand_twitter;
    }

    @Override
    public String getAbbreviation() {
        return "TWT";
    }

    @Override
    public String getGroup() {
        return "Twitter";
    }
}
