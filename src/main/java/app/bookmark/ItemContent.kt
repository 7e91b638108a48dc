package app.bookmark

import androidx.compose.foundation.e_2
import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.m_2
import androidx.compose.foundation.layout.p_2
import kotlin.coroutines.Continuation as c_2
import kotlinx.coroutines.CoroutineScope as m0_2
import m0.i_2
import m0.k0_2
import m0.l_2
import m0.q2_2
import m0.u3_2
import m2.h_2
import kotlin.jvm.functions.Function4 as o_2
import r1.v_2
import v.b_2
import y.a0_2
import y0.g_2

/**
 * Each row's click handler captures that row's index. The label is marked selected only when
 * pagerState.w() equals the index.
 */
class ItemContent(
    private val items: List<String>,
    private val scope: m0_2,
    private val pagerState: a0_2,
    private val onClick: (String) -> Unit,
    private val descriptions: Map<String, String>,
    private val fraction: Float
) : o_2<b_2, Int, l_2, Int, Unit> {

    override fun invoke(itemScope: b_2, index: Int, composer: l_2, changed: Int) {
        var dirty = changed
        // The itemScope check runs only when the caller left bits 0xe clear. It yields 4 if R() is
        // true and 2 otherwise. Bits 0x70 get 32 or 16 the same way for index.
        if ((changed and 0xe) == 0) {
            dirty = changed or (if (composer.R(itemScope)) 4 else 2)
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.c(index)) 32 else 16)
        }
        // 0x2db is 731 and 146 is 0x92, which is the 2, 16 and 128 flags. For example, changed 128
        // with both checks false gives dirty 146, and the body is skipped when h() also holds.
        if ((dirty and 0x2db) == 146 && composer.h()) {
            composer.I()
        } else {
            if (m0.o_2.G()) {
                m0.o_2.S(
                    -1091073711,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)"
                )
            }
            // Throws if index is not below items.size.
            val item = items[index]
            // Keeps only the 0x7e bits of dirty, so the 0x380 field read below is always 0.
            val itemChanged = dirty and 0x70 or (dirty and 0xe)
            composer.y(-772487524)
            val rowModifier = m_2.i(p_2.l(g_2.a_5, h_2.h(100f)), h_2.h(4f))
            composer.y(-579102274)
            val shouldBreak = composer.B(scope) or composer.R(pagerState)
            // With index flag 16, 16 xor 48 is 32 and the test fails. With 32 the second test
            // passes outright. With 0, 48 > 32, so c(index) decides.
            val shouldCheck = shouldBreak or
                    (((itemChanged and 0x70) xor 0x30) > 32 && composer.c(index) || (itemChanged and 0x30) == 32)

            // The stored ScrollToItemClick is reused unless a check above is true or the stored
            // value equals l_2.a.a().
            var onItemClick = composer.z()
            if (shouldCheck || onItemClick == l_2.a.a()) {
                onItemClick = ScrollToItemClick(scope, pagerState, index)
                composer.q(onItemClick)
            }
            val clickAction = onItemClick as Function0<Unit>
            composer.Q()

            val clickableRow = e_2.e(rowModifier, false, null, null, clickAction, 7, null)
            composer.y(733328855)
            val measurePolicy = f_2.g(y0.b_2.a.o(), false, composer, 0)
            composer.y(-1323940314)
            val density = i_2.a(composer, 0)
            val layoutDirection = composer.o()
            val composeUi = t1.g_2.b8
            val layoutNode = composeUi.a()
            val rowContent = v_2.a(clickableRow)

            if (composer.j() !is m0.e_2) i_2.c()
            composer.E()
            if (composer.e()) composer.H(layoutNode) else composer.p()

            val rowBox = u3_2.a(composer)
            u3_2.b(rowBox, measurePolicy, composeUi.c())
            u3_2.b(rowBox, layoutDirection, composeUi.e())
            val sx2dp = composeUi.b()
            if (rowBox.e() || rowBox.z() != density) {
                rowBox.q(density)
                rowBox.m(density, sx2dp)
            }

            rowContent.invoke(q2_2.a(q2_2.b(composer)), composer, 0)
            composer.y(2058660585)

            val androidBox = androidx.compose.foundation.layout.h_2.a
            composer.y(2040780018)
            // The 0x380 field of itemChanged is 0, so 0 xor 0x180 is 384 > 256 and R(item) always
            // decides alongside R(onClick).
            val shouldClick = composer.R(onClick) or
                    (((itemChanged and 0x380) xor 0x180) > 256 && composer.R(item) || (itemChanged and 0x180) == 256)
            onItemClick = composer.z()
            if (shouldClick || onItemClick == l_2.a.a()) {
                onItemClick = NotifySelectedSuspend(onClick, item, null)
                composer.q(onItemClick)
            }
            val selectAction = onItemClick as Function2<m0_2, c_2<Unit>, Any?>
            composer.Q()

            k0_2.e(item, selectAction, composer, itemChanged shr 6 and 14)
            BookmarkItemLabel(descriptions[item], pagerState.w() == index, fraction, composer, 0, 0)
            // These Q() calls and the two above match the six y() calls, and s() pairs with E().
            // The counts must stay equal.
            composer.Q()
            composer.s()
            composer.Q()
            composer.Q()
            composer.Q()
            if (m0.o_2.G()) {
                m0.o_2.R()
            }
        }
    }

}
