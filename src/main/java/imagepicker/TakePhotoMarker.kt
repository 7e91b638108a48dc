/*
 * List item type for the take-photo entry: getTypeId always returns TYPE_ID whatever was passed
 * in, and isTypeId matches only that value, false for null.
 */
package imagepicker

import app.list.ListItem

class TakePhotoMarker(typeId: Int?) : ListItem(typeId) {
    override fun getTypeId() = TYPE_ID

    companion object {
        const val TYPE_ID = 1311218038

        fun isTypeId(typeId: Int?): Boolean {
            return typeId != null && TYPE_ID == typeId
        }
    }
}
