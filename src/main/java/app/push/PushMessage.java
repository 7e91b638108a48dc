/*
 * Push messages expose a channel id and a group; the nested helper treats the channel id as a
 * package name when checking installation.
 */
package app.push;

import core.AppContext;
import app.util.WhatsAppUtils;

public interface PushMessage {
    String getChannelId();
    /** Enabled while the channel's package is installed. */
    default boolean isEnabled() {
        return PushMessageHelper.isChannelEnabled(this);
    }
    String getGroup();
    abstract class PushMessageHelper {
        public static boolean isChannelEnabled(PushMessage message) {
            return WhatsAppUtils.isPackageInstalled(AppContext.getContext(), message.getChannelId());
        }
    }
}
