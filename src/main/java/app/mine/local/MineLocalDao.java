/*
 * Data-access contract for local stickers and packs. It can list them all, look up stickers by id,
 * insert one at a time, or delete one by id or all of either kind. Inserts return a long, and
 * deletes return an int.
 */
package app.mine.local;

import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;

import java.util.List;

public interface MineLocalDao {
    
    List<MineLocalSticker> getAllStickers();
    
    List<MineLocalSticker> getStickerById(String id);
    
    long insertSticker(MineLocalSticker value);
    
    
    int deleteSticker(String id);
    
    int deleteAllStickers();
    
    
    List<MineLocalPack> getAllPacks();
    
    long insertPack(MineLocalPack value);
    
    
    int deletePack(String id);
    
    int deleteAllPacks();
}
