package app.bookmark

import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.m_2
import androidx.compose.foundation.layout.p_2
import androidx.fragment.app.FragmentActivity
import ez.i_2
import kotlinx.coroutines.CoroutineScope as m0_2
import f0.d1_2
import events.Analytics
import m0.e_2
import m0.k1_2
import m0.l_2
import m0.q2_2
import m0.u3_2
import kotlin.jvm.functions.Function3 as n_2
import r1.v_2
import app.ui.banner.BannerAdViewModel
import app.ui.banner.BannerAds
import u.h_2
import v.w_2
import v.z_2
import y.a0_2
import y0.b_2
import y0.g_2

internal class SheetContent(
    private val scope: m0_2,
    private val sheetState: d1_2,
    private val bannerViewModel: BannerAdViewModel,
    private val sticker: String?,
    private val showPreview: Boolean,
    private val showAction: Boolean,
    private val showExtra: Boolean,
    private val items: List<String>,
    private val onBook: (String) -> Unit,
    private val pagerState: a0_2,
    private val binding: d1_2,
    private val descriptions: Map<String, String>,
    private val activity: FragmentActivity,
    private val listState: z_2,
    private val onPreview: (String) -> Unit,
    private val fraction: Float,
    private val pendingState: k1_2<Boolean>,
    private val loadingState: k1_2<Boolean>
) : n_2<h_2, l_2, Int, Unit> {

    override fun invoke(
        sheetScope: h_2,
        composer: l_2,
        changed: Int
    ) {
        // Skips only when bit 16 is set, bit 1 is clear and h() is true, as with changed 16. A
        // changed of 17 or 0 always runs the body.
        if ((changed and 0x11) == 16 && composer.h()) {
            composer.I()
        } else {
            if (m0.o_2.G()) {
                m0.o_2.S(
                    -2055104418,
                    changed,
                    -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous> (BookmarkEditSheet.kt:319)"
                )
            }
            val modifierCompanion = g_2.a_5
            val screenModifier = p_2.c(p_2.b(modifierCompanion, 0f, m2.h_2.h(1f), 1, null), 0.9f)
            composer.y(733328855)
            val boxAlignment = b_2.a
            val rootMeasurePolicy = f_2.g(boxAlignment.o(), false, composer, 0)
            composer.y(-1323940314)
            val screenDensity = m0.i_2.a(composer, 0)
            val layoutDirection = composer.o()
            val nodeFactory = t1.g_2.b8
            val containerId = nodeFactory.a()
            val composableContainer = v_2.a(screenModifier)

            if (composer.j() !is e_2) {
                m0.i_2.c()
            }
            composer.E()
            // Exactly one of H(containerId) or p() runs, chosen by e(). The j() check and E() must
            // come first.
            if (composer.e()) {
                composer.H(containerId)
            } else {
                composer.p()
            }

            val rootBox = u3_2.a(composer)
            u3_2.b(rootBox, rootMeasurePolicy, nodeFactory.c())
            u3_2.b(rootBox, layoutDirection, nodeFactory.e())
            val updateDensity = nodeFactory.b()
            // Density is written only when e() is true or z() differs, so an unchanged density is
            // not written again on each pass.
            if (rootBox.e() || rootBox.z() != screenDensity) {
                rootBox.q(screenDensity)
                rootBox.m(screenDensity, updateDensity)
            }

            composableContainer.invoke(q2_2.a(q2_2.b(composer)), composer, 0)
            composer.y(2058660585)

            val columnModifier = androidx.compose.foundation.layout.h_2.a.c(
                p_2.h(modifierCompanion, 0f, 1, null),
                boxAlignment.m()
            )
            composer.y(-483455358)
            val columnMeasurePolicy = u.g_2.a(u.b_2.a.f(), boxAlignment.k(), composer, 0)
            composer.y(-1323940314)
            val columnDensity = m0.i_2.a(composer, 0)
            val columnLayoutDirection = composer.o()
            val columnContainerId = nodeFactory.a()
            val columnContainer = v_2.a(columnModifier)

            if (composer.j() !is e_2) {
                m0.i_2.c()
            }
            composer.E()
            if (composer.e()) {
                composer.H(columnContainerId)
            } else {
                composer.p()
            }

            val sectionColumn = u3_2.a(composer)
            u3_2.b(sectionColumn, columnMeasurePolicy, nodeFactory.c())
            u3_2.b(sectionColumn, columnLayoutDirection, nodeFactory.e())
            val sectionDensity = nodeFactory.b()
            if (sectionColumn.e() || sectionColumn.z() != columnDensity) {
                sectionColumn.q(columnDensity)
                sectionColumn.m(columnDensity, sectionDensity)
            }
            columnContainer.invoke(q2_2.a(q2_2.b(composer)), composer, 0)
            composer.y(2058660585)

            val columnScope = u.i_2.a
            BookmarkSheetHeader(scope, sheetState, composer, d1_2.f shl 3)
            val contentModifier = androidx.compose.foundation.layout.c_2.b(
                p_2.h(modifierCompanion, 0f, 1, null),
                1f,
                false,
                2,
                null
            )
            composer.y(733328855)
            val pagerMeasurePolicy = f_2.g(boxAlignment.o(), false, composer, 0)
            composer.y(-1323940314)
            val pagerDensity = m0.i_2.a(composer, 0)
            val pagerLayoutDirection = composer.o()
            val pagerContainerId = nodeFactory.a()
            val pagerContainer = v_2.a(contentModifier)

            if (composer.j() !is e_2) {
                m0.i_2.c()
            }
            composer.E()
            if (composer.e()) {
                composer.H(pagerContainerId)
            } else {
                composer.p()
            }

            val pagerBox = u3_2.a(composer)
            u3_2.b(pagerBox, pagerMeasurePolicy, nodeFactory.c())
            u3_2.b(pagerBox, pagerLayoutDirection, nodeFactory.e())
            val pagerUpdateDensity = nodeFactory.b()
            if (pagerBox.e() || pagerBox.z() != pagerDensity) {
                pagerBox.q(pagerDensity)
                pagerBox.m(pagerDensity, pagerUpdateDensity)
            }
            pagerContainer.invoke(q2_2.a(q2_2.b(composer)), composer, 0)
            composer.y(2058660585)
            // u0.c_2.b gets key -180140253 and a new BookmarkPagerPage built from the current
            // items, descriptions and onPreview on every pass.
            y.l_2.a(
                pagerState,
                null,
                null,
                null,
                0,
                0f,
                null,
                null,
                false,
                false,
                null,
                null,
                u0.c_2.b(composer, -180140253, true, BookmarkPagerPage(items, descriptions, onPreview)),
                composer,
                0,
                384,
                4094
            )
            // This Q(), s(), Q(), Q() run closes the third container. It must balance the y() and
            // E() calls opened for it.
            composer.Q()
            composer.s()
            composer.Q()
            composer.Q()
            BannerAds.BannerAd(null, "spb1", bannerViewModel, true, composer, 3120, 1)
            f_2.a(p_2.i(modifierCompanion, m2.h_2.h(15f)), composer, 6)
            // Both values are read on every pass and go straight to BookmarkActionBar. The
            // handlers below capture the state holders instead, so they see whatever value is
            // current when invoked.
            val isPending = readPendingState(pendingState)
            val isLoading = readLoadingState(loadingState)
            composer.y(-1242258277)
            // Kotlin's or evaluates every operand, so all eight checks run on every pass, whereas
            // || would stop at the first true one. pendingState is not checked, so a new
            // pendingState instance alone keeps the old handler.
            val actionChanged =
                composer.R(sticker) or composer.a(showExtra) or composer.B(scope) or composer.B(items) or composer.B(
                    sheetState
                ) or
                        composer.R(onBook) or composer.R(pagerState) or composer.B(binding)
            var clickHandler = composer.z()
            if (actionChanged || clickHandler == l_2.a.a()) {
                clickHandler = { isChecked: Boolean ->
                    onBookClick(
                        sticker = sticker,
                        showExtra = showExtra,
                        scope = scope,
                        pendingState = pendingState,
                        items = items,
                        sheetState = sheetState,
                        onBook = onBook,
                        pagerState = pagerState,
                        binding = binding,
                        isChecked = isChecked
                    )
                }
                composer.q(clickHandler)
            }
            val onCheckedChange = clickHandler as Function1<Boolean, Unit>
            composer.Q()

            composer.y(-1242251339)
            // The link handler is rebuilt only when descriptions, sticker or activity changes, or
            // the stored value equals l_2.a.a().
            val linkChanged = composer.B(descriptions) or composer.R(sticker) or
                    composer.B(activity)
            var linkHandler = composer.z()
            if (linkChanged || linkHandler == l_2.a.a()) {
                linkHandler = { key: String ->
                    onLinkClick(
                        descriptions,
                        sticker,
                        activity,
                        key
                    )
                }
                composer.q(linkHandler)
            }
            val onLink = linkHandler as Function1<String, Unit>
            composer.Q()

            composer.y(-1242241571)
            // Only scope and sticker are checked. loadingState is captured, but a new instance
            // alone does not rebuild the handler.
            val confirmChanged = composer.B(scope) or composer.R(sticker)
            var confirmHandler = composer.z()
            if (confirmChanged || confirmHandler == l_2.a.a()) {
                confirmHandler = { key: String ->
                    onEditConfirm(
                        scope = scope,
                        sticker = sticker,
                        loadingState = loadingState,
                        key = key
                    )
                }
                composer.q(confirmHandler)
            }
            val onConfirm = confirmHandler as Function1<String, Unit>
            composer.Q()
            BookmarkActionBar(
                sticker,
                isPending,
                showPreview,
                isLoading,
                showAction,
                onCheckedChange,
                onLink,
                onConfirm,
                composer,
                0,
                0
            )
            f_2.a(p_2.i(modifierCompanion, m2.h_2.h(20f)), composer, 6)
            val scrollRowModifier = p_2.h(modifierCompanion, 0f, 1, null)
            val scrollRowPadding = m_2.e(
                m2.h_2.h(8.0f),
                0f,
                m2.h_2.h(8.0f),
                0f,
                10,
                null
            )
            composer.y(-1242219608)
            val scrollChanged = composer.B(items) or composer.B(scope) or composer.R(pagerState) or
                    // fraction is checked through b(), so any change to the float rebuilds the row
                    // builder and every ItemContent it creates.
                    composer.R(onPreview) or composer.B(descriptions) or composer.b(fraction)
            var scrollBuilder = composer.z()
            if (scrollChanged || scrollBuilder == l_2.a.a()) {
                scrollBuilder = { scrollScope: w_2 ->
                    buildItems(
                        items,
                        scope,
                        pagerState,
                        onPreview,
                        descriptions,
                        fraction,
                        scrollScope
                    )
                }
                composer.q(scrollBuilder)
            }
            val rowBuilder = scrollBuilder as Function1<w_2, Unit>
            composer.Q()

            v.a_2.b(
                scrollRowModifier,
                listState,
                scrollRowPadding,
                false,
                null,
                null,
                null,
                false,
                rowBuilder,
                composer,
                390,
                248
            )
            // These calls close the column and root containers. Across this method, the 13 y()
            // calls must match 13 Q() calls and the 3 E() calls must match 3 s() calls.
            composer.Q()
            composer.s()
            composer.Q()
            composer.Q()
            composer.Q()
            composer.s()
            composer.Q()
            composer.Q()
            if (m0.o_2.G()) {
                m0.o_2.R()
            }
        }
    }

    companion object {
        /**
         * Passes items.size as the count, so an empty list gives a count of 0. All cells share one
         * ItemContent over the same list.
         */
        private fun buildItems(
            items: List<String>,
            scope: m0_2,
            pagerState: a0_2,
            onPreview: (String) -> Unit,
            descriptions: Map<String, String>,
            fraction: Float,
            scrollScope: w_2
        ) {
            val itemCount = items.size
            val headerContent = IndexLookupLambda(items)
            // Same key, -1091073711, that ItemContent reports at the start of each cell.
            val itemContent = u0.c_2.c(
                -1091073711,
                true,
                ItemContent(items, scope, pagerState, onPreview, descriptions, fraction)
            )
            scrollScope.c(itemCount, null, headerContent, itemContent)
        }

        private fun onBookClick(
            sticker: String?,
            showExtra: Boolean,
            scope: m0_2,
            pendingState: k1_2<Boolean>,
            items: List<String>,
            sheetState: d1_2,
            onBook: (String) -> Unit,
            pagerState: a0_2,
            binding: d1_2,
            isChecked: Boolean
        ) {
            // Produces names such as "Bookmark_Sheet_Book_true_Click". It is logged before
            // onBookmarkToggle runs, so the event is sent even if the toggle throws.
            Analytics.logEvent("Bookmark_Sheet_Book_" + isChecked + "_Click")
            onBookmarkToggle(
                sticker,
                showExtra,
                scope,
                pendingState,
                items,
                sheetState,
                onBook,
                pagerState,
                binding,
                isChecked
            )
        }

        private fun onLinkClick(
            descriptions: Map<String, String>,
            sticker: String?,
            activity: FragmentActivity,
            key: String
        ) {
            val link = descriptions[key]
            // Nothing opens when the key has no entry, or when link or sticker is null, empty or
            // whitespace only.
            if (link != null && !link.isBlank() && sticker != null && !sticker.isBlank()) {
                openBookmark(activity, sticker, link)
            }
        }

        private fun onEditConfirm(
            scope: m0_2,
            sticker: String?,
            loadingState: k1_2<Boolean>,
            key: String
        ) {
            // Each confirm hands scope a new ApplyLoadedStateSuspend with a null completion.
            // sticker may be null here.
            i_2.d(
                scope,
                null,
                null,
                ApplyLoadedStateSuspend(sticker, loadingState, null),
                3,
                null
            )
        }
    }
}
