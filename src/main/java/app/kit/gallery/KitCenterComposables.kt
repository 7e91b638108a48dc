/*
 * Compose pieces of the Make center: its backdrop, title bars, the two create buttons and the tab
 * row driven by the pager's flows. The create buttons launch their entry actions in the fragment's
 * lifecycle scope, and the pack button's new-dot follows a state read once from Prefs and handed
 * to RenriZoEntryAction. The tab row picks its highlighted tab from the settled page or, while
 * dragging, from the scroll position and offset.
 */
package app.kit.gallery

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bratelio.sticker.data.config.KitCenterContentConfig
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import prefs.Prefs

/** The Make center's page background. */
@Composable
fun MainCenterBackdrop() {
    Box(Modifier.fillMaxSize().background(Color(0xFFF6F6F8)))
}

/** The Make center's title bar ("Make", settings; no H5 entry). */
@Composable
fun KitCenterHeader(modifier: Modifier, config: KitCenterContentConfig) {
    CenterTitleBar(modifier, "Make", false)
}

/** The two create buttons of the Make center: a sticker (MakerEntryAction) and a pack (RenriZoEntryAction). */
@Composable
fun KitCenterHeaderCreate(modifier: Modifier, fragment: Fragment, config: KitCenterContentConfig) {
    // Read from Prefs once when first composed; RenriZoEntryAction gets the same state, so a
    // change it makes redraws the dot.
    val createPackShowNew = remember {
        // A missing Prefs instance counts as false.
        mutableStateOf(Prefs.getInstance()?.getBoolean("key_make_create_pack_show_new", false) ?: false)
    }
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        CreateButton(Modifier.weight(1f), "Create sticker", false) {
            // The coroutine ends with the fragment's lifecycle; its own scope is handed to the
            // entry action.
            fragment.lifecycleScope.launch {
                MakerEntryAction.runSuspend(this, fragment.activity)
            }
        }
        // The dot shows while the state is false and disappears once it turns true.
        CreateButton(Modifier.weight(1f), "Create pack", !createPackShowNew.value) {
            fragment.lifecycleScope.launch {
                RenriZoEntryAction.runSuspend(this, fragment.activity, createPackShowNew)
            }
        }
    }
}

@Composable
private fun CreateButton(modifier: Modifier, text: String, showNew: Boolean, onClick: () -> Unit) {
    // Each button takes an equal share of the row's width through its weight and the row's full
    // height.
    Box(
        modifier
            .fillMaxHeight()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        if (showNew) {
            Box(
                Modifier.align(Alignment.TopEnd).padding(6.dp).size(8.dp)
                    .clip(CircleShape).background(Color(0xFFFF6464))
            )
        }
    }
}

/**
 * The Make center's tab row: one label per tab, the selected page's in bold; [onTabClick] gets the
 * tapped index. The pager drives the three flows.
 */
@Composable
fun SegmentTabRow(
    scrollPage: StateFlow<Int>,
    selectedPage: StateFlow<Int>,
    scrollOffset: StateFlow<Float>,
    tabs: List<String>,
    onTabClick: (Int) -> Unit
) {
    val selected by selectedPage.collectAsState()
    val page by scrollPage.collectAsState()
    val offset by scrollOffset.collectAsState()
    // While dragging, the page more than half in view counts as current.
    val current = if (offset > 0.5f) page + 1 else if (offset > 0f) page else selected
    // Example: page 1 with offset 0.7 marks tab 2, offset 0.3 marks tab 1, and offset 0 falls back
    // to the selected page.
    Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
        tabs.forEachIndexed { index, tab ->
            val isCurrent = index == current
            // Tabs share the width equally; only the current one gets the white rounded
            // background.
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (isCurrent) Color.White else Color.Transparent)
                    .clickable { onTabClick(index) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    tab,
                    fontSize = 14.sp,
                    fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal,
                    color = if (isCurrent) Color.Black else Color.Gray
                )
            }
        }
    }
}

/** The header of the Make cards feed (NGalleryFragment): the "Make" title bar. */
@Composable
fun KitMainCenterContent() {
    // The title bar is wrapped in PickerComposable's content slot.
    ui.PickerComposable {
        CenterTitleBar(Modifier.fillMaxWidth(), "Make", false)
    }
}
