package config

/**
 * App-wide switches (remote-config [FeatureFlag]s) and fixed lists.
 */
object AppConstants {

    /** The app's feature level (see [FeatureFlag] for the values). */
    @JvmField
    val featureFlag = FeatureFlag("feature_level", FeatureFlag.ON)

    @JvmField
    val TEMPLATE_FLAG = FeatureFlag("template_flag", FeatureFlag.ON)

    @JvmField
    val ab_anim_template_maker = FeatureFlag("ab_anim_template_maker", FeatureFlag.OFF)

    @JvmField
    val rewardFeature = FeatureFlag("reward_feature", FeatureFlag.OFF)

    @JvmField
    val stickerHeader = FeatureFlag("sticker_header", FeatureFlag.ON)

    @JvmField
    val legacy = FeatureFlag("legacy", FeatureFlag.OFF)

    /** Local packs are added to WhatsApp straight from the pack screen (off: they are uploaded first). */
    @JvmField
    val localAdd = FeatureFlag("local_add", FeatureFlag.ON)

    /** Names of the stickers the app ships with. */
    @JvmField
    val DEFAULT_STICKERS: Array<String> = arrayOf()

    @JvmField
    val PERMISSIONS: Array<String> = arrayOf()

    /** The WhatsApp apps stickers are added to. */
    @JvmField
    val PACKAGES: Array<String> = arrayOf("com.whatsapp", "com.whatsapp.w4b")

    @JvmField
    val OTHER_PERMISSIONS: Array<String> = arrayOf()

    @JvmField
    val SPECIAL_PACKAGES: Array<String> = arrayOf()

    private val active = FeatureFlag("app_active", FeatureFlag.OFF)
    private val vip = FeatureFlag("vip_enabled", FeatureFlag.OFF)

    /** The app runs in its active mode (then the sticker storage manager is not started). */
    fun isActive(): Boolean = active.isEnabled

    /** VIP badges are shown (else the HD badge). */
    @JvmStatic
    fun isVipEnabled(): Boolean = vip.isEnabled
}
