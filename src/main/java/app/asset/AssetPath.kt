/*
 * Wraps an asset path string; instances come only from create.
 */
package app.asset

class AssetPath private constructor(val path: String) {
    companion object Factory {
        fun create(assetsPath: String) = AssetPath(assetsPath)
    }
}
