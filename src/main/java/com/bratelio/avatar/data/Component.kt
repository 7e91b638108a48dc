/*
 * Holds one avatar component: two required string ids, an optional pid, an int pro, a nested Crop
 * and a local file path. Moshi reads and writes it as JSON, and Parcelable carries it between
 * Android components. equals, hashCode and toString each cover the same six constructor fields.
 * The image URL is rebuilt from the id and a configurable host on each read. writeToParcel and
 * ParcelCreator must keep the same field order, with Crop written inline in the middle.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import core.AppContext
import java.io.File

@JsonClass(generateAdapter = true)
class Component constructor(
  val id: String,
  val lid: String,
  val pid: String? = null,
  val pro: Int = 0,
  val crop: Crop,
  val localPath: String = File(AppContext.get().filesDir, "avatar_$id.webp").absolutePath.toString()
) : Parcelable {
  val imageUrl: String
    get() = "${imageHost("https://img.avatars.example")}/an1/ats/$id"

  // the names the editors call these fields by
  val layerId get() = lid
  val position get() = crop
  val url get() = imageUrl

  override fun describeContents(): Int = 0

  /**
   * localPath is part of equality, so two components with the same id but different paths are not
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Component) {
      return false
    }
    if (id != other.id) {
      return false
    }
    if (lid != other.lid) {
      return false
    }
    if (pid != other.pid) {
      return false
    }
    if (pro != other.pro) {
      return false
    }
    if (crop != other.crop) {
      return false
    }
    if (localPath != other.localPath) {
      return false
    }

    return true
  }

  /**
   * Uses the same six fields as equals, so equal components hash alike; a null pid adds 0 at its
   * step.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + lid.hashCode()
    result = 31 * result + (pid?.hashCode() ?: 0)
    result = 31 * result + pro.hashCode()
    result = 31 * result + crop.hashCode()
    result = 31 * result + localPath.hashCode()
    return result
  }

  override fun toString(): String {
    return "Component(id=$id, lid=$lid, pid=$pid, pro=$pro, crop=$crop, localPath=$localPath)"
  }

  /**
   * Crop is written field by field into this parcel rather than as a nested parcelable, so
   * createFromParcel must read it at exactly this position.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(id)
    dest.writeString(lid)
    dest.writeString(pid)
    dest.writeInt(pro)
    crop.writeToParcel(dest, flags)
    dest.writeString(localPath)
  }

  /**
   * In imageHost, a host of "" or "/" trims to empty, and the given default is returned instead.
   */
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Component> = ParcelCreator()

    /** The avatar image host: the API host setting ("super_api_host", -Dstickerkit.api.host) when set. */
    @JvmStatic
    fun imageHost(default: String): String =
      app.pelrimex.ConfigLoader.getInstance().httpApisConf.host.trimEnd('/').ifEmpty { default }
  }

  class ParcelCreator : Parcelable.Creator<Component> {
    override fun createFromParcel(parcel: Parcel): Component {
      // id, lid and localPath are read with !!, so a parcel holding null at any of those positions
      // throws; pid may be null.
      return Component(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        Crop.CREATOR.createFromParcel(parcel),
        parcel.readString()!!
      )
    }

    override fun newArray(size: Int): Array<Component?> = arrayOfNulls(size)
  }

  @JsonClass(generateAdapter = true)
  class Crop(val w: Int, val h: Int, val x: Int, val y: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Crop) {
        return false
      }
      if (w != other.w) {
        return false
      }
      if (h != other.h) {
        return false
      }
      if (x != other.x) {
        return false
      }
      if (y != other.y) {
        return false
      }

      return true
    }

    override fun hashCode(): Int {
      var result = w.hashCode()
      result = 31 * result + h.hashCode()
      result = 31 * result + x.hashCode()
      result = 31 * result + y.hashCode()
      return result
    }

    override fun toString(): String {
      return "Crop(w=$w, h=$h, x=$x, y=$y)"
    }

    /**
     * Four ints in the order w, h, x, y, matching the order of the CropCreator constructor
     * arguments.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(w)
      dest.writeInt(h)
      dest.writeInt(x)
      dest.writeInt(y)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Crop> = CropCreator()
    }

    class CropCreator : Parcelable.Creator<Crop> {
      override fun createFromParcel(parcel: Parcel): Crop = Crop(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
      )

      override fun newArray(size: Int): Array<Crop?> = arrayOfNulls(size)
    }
  }
}
