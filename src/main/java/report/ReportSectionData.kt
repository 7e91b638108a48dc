package report

/**
 * Report Page 数据类
 *
 * @param titleId    标题文本资源 ID
 * @param descId     描述文本资源 ID（默认 0）
 * @param tag        标签
 * @param isBold     是否加粗
 */
internal data class ReportSectionData(
    val titleId: Int,
    val descId: Int = 0,
    val tag: String,
    val isBold: Boolean = false
)
