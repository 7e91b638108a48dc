package obtenia.list

/**
 * 本地model，存放全部数据
 */
data class ObteniaListEntity(
    /**
     * 图片
     */
    val imgUri: String,

    /**
     * 特效样式
     */
    val style: Int,
)
