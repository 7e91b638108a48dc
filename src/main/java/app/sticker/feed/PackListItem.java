package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.list.ListItem;
import reddot.ListRedDotUtils;

/** A feed row for an online sticker pack; its red dot shows until the pack has been opened. */
public class PackListItem extends ListItem {

    private static final int TYPE = "Feed.Pack.Online".hashCode();
    private int redDotState;

    public PackListItem(OnlineStickerPack pack) {
        super(pack);
        String id = pack == null ? null : pack.getIdentifier();
        redDotState = id != null && ListRedDotUtils.INSTANCE.hasRedDot(id) ? 1 : 0;
    }

    @Override
    public int typeId() {
        return TYPE;
    }

    public static boolean isPackViewType(int viewType) {
        return viewType == TYPE;
    }

    public int getRedDotState() {
        return redDotState;
    }

    public void setRedDotState(int state) {
        redDotState = state;
    }

    public void setRedDot(int state) {
        redDotState = state;
    }
}
