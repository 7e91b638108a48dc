package app.ui.banner

import admodel.AdWrapper

/**
 * Banner 广告 UI 状态
 * 使用密封类表示不同的状态
 */
sealed class BannerAdUiState {
    /**
     * 空闲状态
     * 初始状态，等待广告加载
     */
    object Idle : BannerAdUiState()

    /**
     * 广告加载成功
     * @param adWrapper 广告包装对象
     * @param timestamp 加载时间戳（用于判断是否需要重新渲染）
     */
    class Success(
        val adWrapper: AdWrapper,
        val timestamp: Long
    ) : BannerAdUiState()
}
