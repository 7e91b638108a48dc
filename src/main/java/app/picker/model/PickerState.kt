/*
 * Mutable holder of picker settings: source value and type, bounds, shape config, text
 * placeholder, enabled flag, two listeners and a limit, each starting from a fixed default.
 */
package app.picker.model

import app.asset.SourceType
import base.BaseObject
import base.ImageShapes
import app.imageload.LoadCallback
import app.imageload.RequestListener

class PickerState {
    var value: Any? = null
    var sourceType: SourceType = SourceType.URL
    var pickerMode: Bounds = Bounds.default
    var config: BaseObject = ImageShapes.default()
    var placeholder: TextPlaceholder = TextPlaceholder.empty
    var enabled: Boolean = false
    var sourceItem: RequestListener? = null
    var listener: LoadCallback? = null
    var limit: Int = -1
}
