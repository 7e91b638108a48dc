// Stand-in for kotlinx.parcelize.Parcelize (the kotlin-parcelize compiler plugin is not served here): the
// annotation only; a class marked with it writes its Parcelable members itself.
package kotlinx.parcelize

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Parcelize
