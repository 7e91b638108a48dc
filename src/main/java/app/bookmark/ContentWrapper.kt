package app.bookmark

import m0.l_2

internal class ContentWrapper(private val content: (l_2, Int) -> Unit) :
    Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) {
        // Skips when changed has bit 2 but not bit 1 and h() is true. content always receives 0,
        // not the caller's flags.
        if ((changed and 3) == 2 && composer.h()) {
            composer.I()
        } else {
            if (m0.o_2.G()) {
                m0.o_2.S(
                    376974615,
                    changed,
                    -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous> (BookmarkEditSheet.kt:413)"
                )
            }
            content.invoke(composer, 0)
            if (m0.o_2.G()) {
                m0.o_2.R()
            }
        }
    }
}
