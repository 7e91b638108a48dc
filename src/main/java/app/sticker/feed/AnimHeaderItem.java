package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineSticker;

/** The animated-sticker tool row at the top of the pack feed (one per sticker shown). */
public class AnimHeaderItem extends OnlineStickerItem {

    private static final int TYPE = "Feed.Sticker.AnimHeader".hashCode();

    public AnimHeaderItem(OnlineSticker sticker) {
        super(sticker);
    }

    @Override
    public int typeId() {
        return TYPE;
    }

    public static boolean isType(int viewType) {
        return viewType == TYPE;
    }
}
