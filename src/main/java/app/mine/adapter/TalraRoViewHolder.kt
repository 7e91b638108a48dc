/*
 * Fills a sticker pack row from a ListItem whose data is a TalraRo. bindFeedItem chooses between
 * the online and the local pack and hands the row's binding to a matching bind method. Each bind
 * method sets the lock badge, the card and more-button listeners, the name and count texts, and up
 * to five previews. Previews skip the placeholder stickers listed in PackHelper. When no real
 * sticker is left, the first slot shows an add icon instead.
 */
package app.mine.adapter

import android.view.View
import app.binding.StickerPackItemBinding2 as StickerPackItemBinding
import app.sticker.feed.BaseViewHolder
import app.sticker6.PackHelper
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import app.config2.StickerPackUtils
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import logging.Logger
import core.AppContext
import app.list.ListItem

/**
 * Binds one TalraRo row. The online pack takes precedence over the local pack, and each bind
 * resets the click handlers, texts and all five preview slots.
 */
class TalraRoViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * The lock rule here is based on sticker count, while the online variant uses the pack's
     * private flag. The count text comes from StickerPackUtils rather than from the filtered
     * preview list.
     */
    private fun bindLocalPack(
        binding: StickerPackItemBinding,
        localPack: StickerPack,
        item: ListItem,
        onFirstClick: ((ListItem) -> Unit)?,
        onSecondClick: ((ListItem) -> Unit)?
    ) {
        // lock 显示/隐藏逻辑
        val stickerCount = StickerPackUtils.getStickerCount(localPack)
        // For example, a count of 3 or more shows the lock and a count of 2 hides it.
        binding.lock.visibility = if (stickerCount >= 3) View.VISIBLE else View.GONE

        // 设置点击事件
        binding.cardView.setOnClickListener{ view->
            this.invokeLocalFirstClick(onFirstClick,item,view)
        }
        // more按钮点击事件
        binding.moreButton.setOnClickListener{ v->
            this.invokeLocalSecondClick(onSecondClick,item,v)
        }

        // 设置包名和表情数量
        binding.packName.text = localPack.name ?: ""
        binding.stickerNum.text = "${StickerPackUtils.getStickerCount(localPack)} Stickers"

        // 设置预览图（最多5个）
        val stickerImages = arrayOf(
            binding.img1,
            binding.img2,
            binding.img3,
            binding.img4,
            binding.img5
        )
        // toMutableList makes a new list, so removing placeholders here leaves localPack.stickers
        // unchanged.
        val realStickers = localPack.stickers.toMutableList()
        realStickers.removeAll {
            isLocalSpecialSticker(it)
        }
        // 加载预览图
        for (stickerPosition in 0 until 5) {
            val stickerImage = stickerImages[stickerPosition]
            // getOrNull yields null past the end of the filtered list. With 2 real stickers, slots
            // 3 to 5 become INVISIBLE, which keeps their layout space so the row does not reflow.
            val sticker = realStickers.getOrNull(stickerPosition)

            if (sticker == null) {
                stickerImage.visibility = View.INVISIBLE
            } else {
                stickerImage.visibility = View.VISIBLE
                Logger.d("TalraRoCreateVH", "TalraRoUrl ${sticker.imageFileName}" )
                // 使用本地图片路径加载图片
                val imagePath = "${AppContext.get().filesDir}/${sticker.imageFileName}"
                ImageLoader.loadImage(stickerImage, imagePath,R.color.color_f2f3f4)
            }
        }
        // The loop above has already hidden every slot. Slot 1 is made visible again only to carry
        // the add icon.
        if (realStickers.size == 0) {
            binding.img1.visibility = View.VISIBLE
            binding.img2.visibility = View.INVISIBLE
            binding.img3.visibility = View.INVISIBLE
            binding.img4.visibility = View.INVISIBLE
            binding.img5.visibility = View.INVISIBLE
            Logger.d("TalraRoCreateVH", "onBindViewHolder: pack is empty")
            // 空包显示默认添加图标
            binding.img1.setImageResource(R.drawable.icon_mine_pack_paging_add)
        }
    }

    /**
     * The clicked view is ignored. A null callback makes the click a no-op.
     */
    private fun invokeLocalFirstClick(
        onClickListener: ((ListItem) -> Unit)?,
        item: ListItem,
        v: View
    ) {
        onClickListener?.invoke(item)
    }

    private fun invokeLocalSecondClick(
        onClickListener: ((ListItem) -> Unit)?,
        item: ListItem,
        v: View
    ) {
        onClickListener?.invoke(item)
    }

    /**
     * A sticker counts as a placeholder when its imageFileName is found in either PackHelper
     * collection. Such stickers are dropped from previews but not from the count text.
     */
    private fun isLocalSpecialSticker(sticker: Sticker): Boolean {
        return PackHelper.emptyStickerFiles.contains(sticker.imageFileName) || PackHelper.animEmptyStickerFiles.contains(
            sticker.imageFileName
        )
    }

    private fun bindOnlinePack(
        binding: StickerPackItemBinding,
        onlinePack: OnlineStickerPack,
        item: ListItem,
        onFirstClick: ((ListItem) -> Unit)?,
        onSecondClick: ((ListItem) -> Unit)?
    ) {
       // For online packs the badge follows isPrivatePack only, whatever the sticker count.
       val isPrivatePack = onlinePack.isPrivatePack
        binding.lock.visibility = if(isPrivatePack) View.VISIBLE else View.GONE
        binding.cardView.setOnClickListener{ view->
            this.invokeOnlineFirstClick(onFirstClick,item,view)
        }
        // more按钮点击事件
        binding.moreButton.setOnClickListener{ v->
            this.invokeOnlineSecondClick(onSecondClick,item,v)
        }

        // 设置包名和表情数量
        binding.packName.text = onlinePack.name ?: ""
        // The count is taken before placeholders are removed. For example, 4 stickers with one
        // placeholder show "4 Stickers" but only 3 previews.
        binding.stickerNum.text = "${onlinePack.stickers?.size ?: 0} Stickers"

        // 设置预览图（最多5个）
        val stickerImages = arrayOf(
            binding.img1,
            binding.img2,
            binding.img3,
            binding.img4,
            binding.img5
        )

        val realStickers = onlinePack.stickers.toMutableList()
        realStickers.removeAll {
            isOnlineSpecialSticker(it)
        }
        // 加载预览图
        for (stickerPosition in 0 until 5) {
            val stickerImage = stickerImages[stickerPosition]
            val sticker = realStickers.getOrNull(stickerPosition)

            if (sticker == null) {
                stickerImage.visibility = View.INVISIBLE
            } else {
                stickerImage.visibility = View.VISIBLE
                // Online previews load straight from each sticker's original value, with no
                // files-dir path.
                ImageLoader.loadImage(stickerImage, sticker.original)
            }
        }
        if (realStickers.size == 0) {
            binding.img1.visibility = View.VISIBLE
            binding.img2.visibility = View.INVISIBLE
            binding.img3.visibility = View.INVISIBLE
            binding.img4.visibility = View.INVISIBLE
            binding.img5.visibility = View.INVISIBLE
            Logger.d("TalraRoCreateVH", "onBindViewHolder: pack is empty")
            // 空包显示默认添加图标
            binding.img1.setImageResource(R.drawable.icon_mine_pack_paging_add)
        }
    }

    private fun invokeOnlineFirstClick(
        onClickListener: ((ListItem) -> Unit)?,
        item: ListItem,
        v: View
    ) {
        onClickListener?.invoke(item)
    }

    /**
     * Works the same as the first-click helper: forwards only the item, and a null callback does
     * nothing.
     */
    private fun invokeOnlineSecondClick(
        onClickListener: ((ListItem) -> Unit)?,
        item: ListItem,
        v: View
    ) {
        onClickListener?.invoke(item)
    }

    /**
     * Checks the original field against the same two collections that the local check uses for
     * imageFileName.
     */
    private fun isOnlineSpecialSticker(sticker: OnlineSticker): Boolean {
        return PackHelper.emptyStickerFiles.contains(sticker.original) || PackHelper.animEmptyStickerFiles.contains(
            sticker.original
        )
    }

    /**
     * The same two callbacks are passed to both bind paths, so callers cannot tell online rows
     * from local rows by the callback alone.
     */
    fun bindFeedItem(
        feedItem: ListItem,
        onFirstClick: ((ListItem) -> Unit)?,
        onSecondClick: ((ListItem) -> Unit)?
    ) {
        // With null data nothing is bound.
        val talraRo = feedItem.data as TalraRo?
        talraRo?.let {
            // The binding is rebuilt from itemView on each call rather than kept in a field.
            val binding = StickerPackItemBinding.bind(itemView)
            // 联机包优先显示
            val onlinePack = talraRo.onlinePack;
            val localPack = talraRo.localPack?.stickerPack;
            // When both packs are null, neither branch runs and the row is not updated.
            try {
                if(onlinePack!=null){
                    bindOnlinePack(binding, onlinePack,feedItem,onFirstClick,onSecondClick)
                }else if(localPack!=null){
                    bindLocalPack(binding,localPack,feedItem,onFirstClick,onSecondClick)
                }
            } catch (error: Throwable) {
                // Any Throwable from binding is logged and swallowed. The row may be left partly
                // updated, for example with new listeners but old previews.
                Logger.e("TalraRoCreateVH", "error ,", error)
            }
        }
    }
}
