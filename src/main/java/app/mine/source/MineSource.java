/*
 * Joins PushCallback, Named, Described, PushMessage and Labeled. Its default methods forward
 * getGroup to group(), isAvailable to isEnabled() and share to onMessage().
 */
package app.mine.source;

import app.info.Described;
import app.item.Named;
import app.push.PushCallback;
import app.push.PushMessage;
import share.ShareData;

public interface MineSource extends
        PushCallback,
        Named, Described, PushMessage, Labeled {
    @Override
    default String getGroup() {
        return group();
    }

    default boolean isAvailable() {
        return isEnabled();
    }

    default void share(ShareData data) {
        onMessage(data);
    }

    abstract class Checks {

        /**
         * Delegates entirely to the channel check in PushMessageHelper.
         */
        public static boolean isSupported(MineSource source) {
            return PushMessage.PushMessageHelper.isChannelEnabled( source );
        }
    }
}
