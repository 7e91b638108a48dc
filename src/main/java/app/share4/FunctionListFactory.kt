/*
 * Turns a comma-separated config string of function codes into dialog menu actions, each wired to
 * a caller callback. The string is split, empty codes are dropped, codes in the ban list are
 * removed, and duplicates collapse. Each remaining known code is then mapped to its action in the
 * order it first appears.
 */
package app.share4

import app.pelrimex.ConfigLoader
import sticker.menu.actions.BlockAction
import sticker.menu.actions.CopyCodeAction
import sticker.menu.actions.CopyLinkAction
import sticker.menu.actions.DownloadNoWatermarkAction
import sticker.menu.actions.EditAction
import sticker.menu.actions.ReportAction

/**
 * 创建功能列表，根据不同的功能类型（SD功能 或者 PD功能）来获取不同的功能列表。
 * 函数接收以下参数：
 * - functionType: 功能类型，可以是 SD 或者 PD 功能。
 * - functionBanList: 功能排除列表，如果某个功能被禁用，就不在列表中显示。
 */
object FunctionListFactory {

    enum class FunctionType {
        SD_FUNCTION,
        PD_FUNCTION,
        NONE
    }

    /**
     * 创建功能列表，根据不同的功能类型（SD功能 或者 PD功能）来获取不同的功能列表。
     */
    fun createFunctionItems(
        functionType: FunctionType,
        functionBanList: Set<String>,
        copyLinkCallback: (() -> Unit)?,
        copyCodeCallback: (() -> Unit)?,
        reportCallback: (() -> Unit)?,
        blockCallback: (() -> Unit)?,
        saveGoTalkCallback: (() -> Unit)?,
        saveSnapPocCallback: (() -> Unit)?,
        noWatermarkCallback: (() -> Unit)?,
        saveAndShareSnapshotCallback: (() -> Unit)?,
        editCallback: (() -> Unit)?
    ): List<Any> {
        // Only SD_FUNCTION reads the SD list. PD_FUNCTION and NONE both read pdDlgFunctionList.
        val currentFunctionList =
            if (functionType == FunctionType.SD_FUNCTION) ConfigLoader.instance.sdDlgFunctionList
            else ConfigLoader.instance.pdDlgFunctionList
        // Throws NullPointerException if the chosen config value is null. subtract returns an
        // insertion-ordered set. For example, "COPYL,,COPYL,REP" with the ban set {"REP"} yields a
        // single CopyLinkAction.
        val list = currentFunctionList!!.split(",")
            .filter { it.isNotEmpty() }.subtract(functionBanList)
        return ArrayList<Any>().apply {
            list.forEach {
                // A code with no matching branch adds nothing. Callbacks that no branch uses have
                // no effect on the result.
                when (it) {
                    "COPYL" -> add(
                        CopyLinkAction().apply {
                            callback = copyLinkCallback
                        }
                    )
                    "COPYC" -> add(CopyCodeAction().apply {
                        callback = copyCodeCallback
                    })
                    "REP" -> add(ReportAction().apply {
                        callback = reportCallback
                    })
                    "BLOCK" -> add(BlockAction().apply {
                        callback = blockCallback
                    })
                    "NWD" -> add(DownloadNoWatermarkAction().apply {
                        callback = noWatermarkCallback
                    })
                    "EDIT" -> {
                        add(EditAction().apply {
                            callback = editCallback
                        })
                    }
                }
            }
        }
    }
}
