/*
 * Builds a bottom-sheet screen over two tabs that share one view model's list of picks. Each tab
 * shows only the picks of its own type from that list, and tapping an item toggles it through the
 * view model. The bottom button opens the sheet once three or more items are picked. The sheet's
 * button passes the typed name, scope, keyboard, sheet state, activity and a remembered result
 * holder to PackCreateCallback. The gallery tab first asks for permission and keeps the answer in
 * local state.
 */
package app.sticker.renrizo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import app.gallery.GalleryPermissionRequester
import com.bratelio.sticker.pojo.StickerPack
import com.wastickerkit.stickerkit.R
import imagepicker.ScannerImageData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import talnovan.TalnoVanCreateData

/**
 * The create-pack page: a Stickers tab (own stickers) and a Gallery tab (photos, after the
 * permission), picks of one kind up to 30, then a name sheet that builds the pack.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun KitCreatePage(permission: GalleryPermissionRequester) {
    val context = LocalContext.current
    // The cast throws unless the page is hosted in a FragmentActivity, and the activity is later
    // handed to the create callback.
    val activity = context as FragmentActivity
    // viewModel() returns the instance scoped to the hosting owner, so both tabs and the sheet
    // read and change the same picks.
    val viewModel: StickerGalleryViewModel = viewModel()
    val selected by viewModel.selectedStickers.collectAsState()
    val packAnim by viewModel.packEnabled.collectAsState()
    var tab by remember { mutableStateOf(0) }
    // Read once when first composed. After that only the request callback below changes it, so a
    // permission granted elsewhere is not seen until this state is created again.
    var hasPermission by remember { mutableStateOf(GalleryPermissionRequester.hasPermissions(context)) }
    var packName by remember { mutableStateOf("") }
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    // The same holder is kept across recompositions, so the create callback stores the built pack
    // in an object the page still holds.
    val result = remember { Ref.ObjectRef<StickerPack?>() }

    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            Column(Modifier.fillMaxWidth().padding(20.dp)) {
                OutlinedTextField(
                    value = packName,
                    onValueChange = { packName = it.take(30) },
                    label = { Text(stringResource(R.string.kit_create_pack_name)) },
                    modifier = Modifier.fillMaxWidth(),
                )
                Button(
                    onClick = PackCreateCallback(
                        packName.isNotBlank(), packName, scope, keyboard, sheetState, activity, result, viewModel,
                    ),
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                ) {
                    Text(stringResource(R.string.kit_create_pack))
                }
            }
        },
    ) {
        Column(Modifier.fillMaxSize()) {
            TabRow(selectedTabIndex = tab) {
                Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text(stringResource(R.string.kit_create_stickers)) })
                Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text(stringResource(R.string.kit_create_gallery)) })
            }
            Box(Modifier.weight(1f).fillMaxWidth()) {
                if (tab == 0) {
                    RenriZoPage(
                        key = 0,
                        selectedArray = selected.filterIsInstance<TalnoVanCreateData>(),
                        anim = packAnim,
                        onItemClick = { viewModel.toggleStickerItem(it) },
                    )
                } else if (hasPermission) {
                    RenriZoGalleryPage(
                        list = selected.filterIsInstance<ScannerImageData>(),
                        selected = packAnim,
                        onClick = { viewModel.toggleGalleryImage(it) },
                    )
                } else {
                    GalleryPermissionPage {
                        // The answer replaces hasPermission. A grant recomposes into the gallery
                        // tab, and a denial keeps this page.
                        permission.request(1) { allowed -> hasPermission = allowed }
                    }
                }
            }
            Button(
                onClick = { scope.launch { sheetState.show() } },
                enabled = selected.size >= 3,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            ) {
                Text(stringResource(R.string.kit_create_pack) + " (" + selected.size + ")")
            }
        }
    }
}
