/*
 * Holds a record of two required string ids, five ints and an optional string t, with Moshi JSON
 * and Parcelable support. equals, hashCode and toString each cover all eight constructor fields.
 * writeToParcel and DrawerCreator must list the fields in the same order, because a Parcel is read
 * back by position only.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Drawer constructor(
  val cid: String,
  val lid: String,
  val w: Int,
  val h: Int,
  val x: Int,
  val y: Int,
  val z: Int,
  val t: String? = null
) : Parcelable {

  override fun describeContents(): Int = 0

  /**
   * Two instances are equal only when all eight fields match, including t, where two nulls count
   * as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Drawer) {
      return false
    }
    if (cid != other.cid) {
      return false
    }
    if (lid != other.lid) {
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
    if (z != other.z) {
      return false
    }
    if (t != other.t) {
      return false
    }
    return true
  }

  /**
   * Mirrors equals field by field, so equal instances hash alike; a null t adds 0 at the last
   * step.
   */
  override fun hashCode(): Int {
    var result = cid.hashCode()
    result = 31 * result + lid.hashCode()
    result = 31 * result + w.hashCode()
    result = 31 * result + h.hashCode()
    result = 31 * result + x.hashCode()
    result = 31 * result + y.hashCode()
    result = 31 * result + z.hashCode()
    result = 31 * result + (t?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "Drawer(cid=$cid, lid=$lid, w=$w, h=$h, x=$x, y=$y, z=$z, t=$t)"
  }

  /**
   * The order here must match the constructor arguments in DrawerCreator; t may be written as
   * null.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(cid)
    dest.writeString(lid)
    dest.writeInt(w)
    dest.writeInt(h)
    dest.writeInt(x)
    dest.writeInt(y)
    dest.writeInt(z)
    dest.writeString(t)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Drawer> = DrawerCreator()
  }

  class DrawerCreator : Parcelable.Creator<Drawer> {
    /**
     * cid and lid are read with !!, so a parcel holding null at either position throws; t is read
     * as nullable.
     */
    override fun createFromParcel(parcel: Parcel): Drawer = Drawer(
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readString()
    )

    override fun newArray(size: Int): Array<Drawer?> = arrayOfNulls(size)
  }
}
