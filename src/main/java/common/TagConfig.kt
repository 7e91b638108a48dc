package common

/** The tag whose emoji templates the Make center lists (Emoji tab, card 105): the daily top list. */
object TagConfig {
    @JvmStatic
    fun requestTag(): String = "dailyTop"
}
