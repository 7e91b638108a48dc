/*
 * Holds one layer as a record that Moshi can read and write as JSON and that can be parceled. Its
 * fields are an id, a cover image, the z order, a count limit, a play index, a tone key and a list
 * of components. JSON goes through LayerJsonAdapter, while the parcel code is written by hand.
 * Because of that, writeToParcel and LayerCreator.createFromParcel must keep exactly the same
 * field order.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Layer(
    val id: String,
    val name: String? = null,
    val cover: String,
    val opt: Boolean = true,
    //图层z序
    val z: Int,
    val max: Int = 1,
    val playIndex: Int,
    val watermark: Int = 0, //水印
    val toning: String? = null, //色调
    val components: List<Component> = emptyList(),
    val bodymark: Int = 0,
) : Parcelable {

    /**
     * Joins whatever Component.imageHost returns for the given host, a fixed path and cover, so
     * cover "a.png" ends in "/an1/acs/a.png"; it is rebuilt on every read.
     */
    val coverUrl get() = "${Component.imageHost("https://img.avatar.example")}/an1/acs/$cover"

    // the names the editors call these fields by
    val isOpt get() = opt
    val maxCount get() = max
    val colorKey get() = toning
    val zIndex get() = z

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(cover)
        parcel.writeInt(if (opt) 1 else 0)
        parcel.writeInt(z)
        parcel.writeInt(max)
        parcel.writeInt(playIndex)
        parcel.writeInt(watermark)
        parcel.writeString(toning)
        // The count goes first so the reader knows how many Component records follow, and bodymark
        // sits after them, so it can only be read once the loop ends.
        parcel.writeInt(components.size)
        for (c in components) {
            c.writeToParcel(parcel, flags)
        }
        parcel.writeInt(bodymark)
    }

    override fun describeContents() = 0

    class LayerCreator : Parcelable.Creator<Layer> {
        override fun createFromParcel(parcel: Parcel): Layer {
            val id = parcel.readString()!!
            val name = parcel.readString()
            val cover = parcel.readString()!!
            val opt = parcel.readInt() != 0
            val z = parcel.readInt()
            val max = parcel.readInt()
            val playIndex = parcel.readInt()
            val watermark = parcel.readInt()
            val toning = parcel.readString()
            val size = parcel.readInt()
            val components = ArrayList<Component>(size)
            for (i in 0 until size) {
                components.add(Component.CREATOR.createFromParcel(parcel))
            }
            val bodymark = parcel.readInt()
            return Layer(
                id, name, cover, opt, z, max,
                playIndex, watermark, toning, components, bodymark
            )
        }

        override fun newArray(size: Int): Array<Layer?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Layer> = LayerCreator()
    }
}
