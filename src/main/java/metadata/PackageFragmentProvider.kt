/*
 * Declares a lookup from a package name to its fragments, along with an implementation that
 * returns an empty list.
 */
package metadata

interface PackageFragmentProvider {
    fun getPackageFragments(packageFqName: String): List<Any>

    object EmptyProvider: PackageFragmentProvider {
        override fun getPackageFragments(packageFqName: String): List<Any> {
            return emptyList()
        }
    }
}
