package mix.search

import java.io.Serializable

/**
 * Serializable holder of a page's source type, title, enabled flag and keyword.
 */
class LandeVanState : Serializable {
    var source = MixPageType.ACTIVITY
    var title = ""
    var enabled = true
    var keyword = ""
}
