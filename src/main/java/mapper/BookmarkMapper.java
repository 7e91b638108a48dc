package mapper;

import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.pojo.OnlineBookmarkSticker;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.LinkedHashMap;
import java.util.Map;

/** Turns an online sticker into the entry a bookmark keeps for it (id, thumbnail, cover, anim). */
public final class BookmarkMapper {
    private BookmarkMapper() {
    }

    public static OnlineBookmarkSticker toBookmark(OnlineSticker sticker) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("id", sticker.getId());
        fields.put("thumbnail", sticker.getThumbnail());
        fields.put("cover", sticker.getCover());
        fields.put("anim", sticker.getAnim());
        return JsonModels.createModel(JsonModels.model2Json(fields), OnlineBookmarkSticker.class);
    }
}
