/*
 * Holds a fixed table of named int arrays and nothing else. The class has no methods, and every
 * member is a public static final int array, filled in once when the class is initialized. Within
 * each non-empty array the values are listed in strictly ascending numeric order with no repeats,
 * and a reader reaches a value only by its position. Many arrays are empty, several have identical
 * contents, and single values recur across arrays at different positions, so a value alone does
 * not tell which array it came from. No field refers to another, so the order of the declarations
 * does not affect any result.
 */
package com.calrolin.libs.network;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a
 * default public one, but an instance would carry no state because every field is static and is
 * read through the class name.
 */
public final class R$styleable {
	/**
	 * Six values in ascending order, at indices 0 to 5. Position is what a reader relies on:
	 * 0x7f0403bd sits at index 2 here but is the only entry, index 0, of
	 * FragmentManagerFilterFragment. Inserting a value before it would shift it to index 3 and
	 * move every later value up by one.
	 */
	public static final int[] ActionBar = new int[] { 0x7f0402cf, 0x7f0402d3,
			0x7f0403bd, 0x7f0403c3, 0x7f0403d4, 0x7f0403d8 };
	/**
	 * A zero-length array, like many others below: a loop over it runs no times and length reads
	 * 0. Any indexed read, even index 0, throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ActionBarLayout = new int[] {};
	/**
	 * One-element arrays such as this one accept only index 0. This value also opens AlertDialog's
	 * neighbour JellyUrgeLayout and is index 0 of DrawerArrowToggle, so the same constant appears
	 * in three separate arrays.
	 */
	public static final int[] ActionMenuItemView = new int[] { 0x010100b3 };
	public static final int[] ActionMenuView = new int[] { 0x0101013f };
	public static final int[] ActionMode = new int[] {};
	public static final int[] Activity = new int[] { 0x7f040059, 0x7f040061,
			0x7f040136, 0x7f0402a5, 0x7f04053f, 0x7f0405e3 };
	public static final int[] ActivityChooserView = new int[] { 0x7f04023a,
			0x7f0402d7 };
	/**
	 * Mixes values beginning 0x0101 with values beginning 0x7f04. Because the order is ascending,
	 * every 0x0101 value comes before every 0x7f04 value, so here the single 0x01010003 takes
	 * index 0 and 0x7f040004 follows at index 1.
	 */
	public static final int[] ActivityRulerQuizIntroduction = new int[] { 0x01010003,
			0x7f040004, 0x7f0401e3, 0x7f0401e4, 0x7f040572 };
	public static final int[] AddItemListView = new int[] {};
	/**
	 * Holds exactly the same six values in the same order as QradeView. Each initializer builds
	 * its own array object, so the two fields compare unequal with == but equal with
	 * java.util.Arrays.equals.
	 */
	public static final int[] AdvanceAnimationView = new int[] { 0x0101011c,
			0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d };
	/**
	 * 0x01010199 is the last entry here at index 1, the first entry of AnimatedImageView at index
	 * 0, and the only entry of QuarterResultEntity. Any code that looks it up by position must use
	 * the index that belongs to the array it holds.
	 */
	public static final int[] AlertDialog = new int[] { 0x010100d0, 0x01010199 };
	public static final int[] AnimatedImageView = new int[] { 0x01010199,
			0x01010449, 0x0101044a, 0x0101044b };
	public static final int[] AppBarLayoutStates = new int[] {};
	public static final int[] AppBarLayout_Layout = new int[] { 0x7f040526,
			0x7f040527, 0x7f04052b, 0x7f04052c };
	public static final int[] AppCompatImageView = new int[] { 0x7f04034b,
			0x7f04034c, 0x7f04034d };
	public static final int[] AppCompatSeekBar = new int[] {};
	public static final int[] AppCompatTextHelper = new int[] { 0x01010119,
			0x7f0404fe, 0x7f0405d2, 0x7f0405d3 };
	public static final int[] AppCompatTextView = new int[] { 0x01010142,
			0x7f0405cc, 0x7f0405cd, 0x7f0405ce };
	/**
	 * Seven values: one at 0x01010034, then six packed closely from 0x0101016d to 0x01010393,
	 * still ascending. The same first value also starts SearchBarView and MapTextEdgeLabel.
	 */
	public static final int[] AppCompatTheme = new int[] { 0x01010034,
			0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392,
			0x01010393 };
	/**
	 * Empty even though a sibling field with a similar name, AppCompatTextView, has four values.
	 * The arrays are independent and none is derived from another.
	 */
	public static final int[] AppCompatTextView_Button = new int[] {};
	public static final int[] ArcMenu = new int[] {};
	public static final int[] ArcStatusView = new int[] {};
	public static final int[] AspectRatioFrameLayout = new int[] {};
	public static final int[] BaseActionBar = new int[] {};
	public static final int[] BaseMemberInfoDrawer = new int[] { 0x0101014f,
			0x7f040099, 0x7f04009a, 0x7f04009b };
	public static final int[] BasicMessageProgressView = new int[] { 0x0101000e,
			0x01010095, 0x010100af, 0x0101014f, 0x01010150, 0x7f04009c,
			0x7f04009d };
	public static final int[] BasicTaskProgressView = new int[] { 0x0101014f,
			0x7f0400c4, 0x7f0400c5, 0x7f0400c6, 0x7f0400c7, 0x7f0400c8 };
	public static final int[] BusinessInfoDrawer = new int[] {};
	public static final int[] ButtonBarLayout = new int[] { 0x01010140,
			0x7f04018f, 0x7f0402e1, 0x7f0404c5, 0x7f0404cd };
	public static final int[] CacheJackAnimationView = new int[] {};
	public static final int[] CharacterPickerDialog = new int[] { 0x7f04003b };
	public static final int[] CheckBoxPreference = new int[] { 0x7f04046f,
			0x7f0404d0 };
	/**
	 * Ten values: nine consecutive ones from 0x7f0401d5 to 0x7f0401dd, then 0x7f0402cc at index 9.
	 * Five more fields below repeat this exact list, each as its own array object.
	 */
	public static final int[] ChooseLanguageActivity = new int[] { 0x7f0401d5,
			0x7f0401d6, 0x7f0401d7, 0x7f0401d8, 0x7f0401d9, 0x7f0401da,
			0x7f0401db, 0x7f0401dc, 0x7f0401dd, 0x7f0402cc };
	/**
	 * Same ten values as ChooseLanguageActivity. Changing one copy leaves the others as they are,
	 * so an edit meant for all six fields must be made six times.
	 */
	public static final int[] ClassListView = new int[] { 0x7f0401d5,
			0x7f0401d6, 0x7f0401d7, 0x7f0401d8, 0x7f0401d9, 0x7f0401da,
			0x7f0401db, 0x7f0401dc, 0x7f0401dd, 0x7f0402cc };
	public static final int[] ClassReportItemView = new int[] { 0x7f0401d5,
			0x7f0401d6, 0x7f0401d7, 0x7f0401d8, 0x7f0401d9, 0x7f0401da,
			0x7f0401db, 0x7f0401dc, 0x7f0401dd, 0x7f0402cc };
	public static final int[] ClassReportView = new int[] { 0x7f0401d5,
			0x7f0401d6, 0x7f0401d7, 0x7f0401d8, 0x7f0401d9, 0x7f0401da,
			0x7f0401db, 0x7f0401dc, 0x7f0401dd, 0x7f0402cc };
	public static final int[] ClassView = new int[] { 0x7f0401d5,
			0x7f0401d6, 0x7f0401d7, 0x7f0401d8, 0x7f0401d9, 0x7f0401da,
			0x7f0401db, 0x7f0401dc, 0x7f0401dd, 0x7f0402cc };
	public static final int[] CollapsingAppBarLayout = new int[] {};
	/**
	 * The sixth and last copy of the ten-value list, following the empty CollapsingAppBarLayout. A
	 * field name ending in _LayoutParams gets no other treatment in Java; it is simply another
	 * static array.
	 */
	public static final int[] CollapsingAppBarLayout_LayoutParams = new int[] { 0x7f0401d5,
			0x7f0401d6, 0x7f0401d7, 0x7f0401d8, 0x7f0401d9, 0x7f0401da,
			0x7f0401db, 0x7f0401dc, 0x7f0401dd, 0x7f0402cc };
	/**
	 * Eleven consecutive values from 0x7f0400f0 to 0x7f0400fa, so index i holds 0x7f0400f0 plus i.
	 * For example, index 10 is 0x7f0400f0 + 10 = 0x7f0400fa.
	 */
	public static final int[] CollapsingTitleBackground = new int[] { 0x7f0400f0,
			0x7f0400f1, 0x7f0400f2, 0x7f0400f3, 0x7f0400f4, 0x7f0400f5,
			0x7f0400f6, 0x7f0400f7, 0x7f0400f8, 0x7f0400f9, 0x7f0400fa };
	public static final int[] ColorStateListItem = new int[] { 0x01010108,
			0x7f0400fd, 0x7f0400fe, 0x7f0400ff };
	public static final int[] CommentView = new int[] {};
	public static final int[] CommonItemDrawer = new int[] { 0x7f040102,
			0x7f040117, 0x7f040118, 0x7f040119, 0x7f0404bf, 0x7f0404e9,
			0x7f0404ea };
	public static final int[] CompoundButton = new int[] { 0x7f0401be,
			0x7f0401bf, 0x7f0401c0, 0x7f0401c1, 0x7f0401c2, 0x7f0401c3,
			0x7f0401c4, 0x7f0401c5 };
	public static final int[] ContentFrameLayout = new int[] { 0x7f0402d0,
			0x7f0402d2, 0x7f0402d4 };
	public static final int[] CoordinatorLayout = new int[] { 0x7f04012b,
			0x7f04012e };
	/**
	 * Three values, with 0x7f04012c at index 0. That value lies numerically between the two
	 * entries of CoordinatorLayout, yet it belongs only to this array.
	 */
	public static final int[] CoordinatorLayout_Layout = new int[] {
			0x7f04012c, 0x7f0403a6, 0x7f0404c0 };
	public static final int[] CouponListView = new int[] {};
	public static final int[] CustomAttr = new int[] { 0x7f04030d,
			0x7f04030e };
	public static final int[] CustomHalfAlphaTextBorder = new int[] { 0x010101a5,
			0x0101031f, 0x01010647, 0x7f04003c, 0x7f0402fe };
	public static final int[] CustomScrollView = new int[] { 0x01010107,
			0x7f0400dc, 0x7f0400e6, 0x7f0400e7 };
	public static final int[] CustomTextBorder = new int[] {};
	/**
	 * The largest array in the class, with over a hundred entries. Twenty-five values beginning
	 * 0x0101 come first, ending with 0x0101053c at index 24, then the 0x7f04 values in ascending
	 * order. The runs have gaps, such as 0x7f04033d being absent between 0x7f04033c and
	 * 0x7f04033e, so an index cannot be computed from a value by subtraction across the whole
	 * array.
	 */
	public static final int[] CustomViewPagerIndicator = new int[] { 0x010100c4,
			0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9,
			0x010100dc, 0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7,
			0x010100f8, 0x010100f9, 0x010100fa, 0x0101011f, 0x01010120,
			0x0101013f, 0x01010140, 0x010103b3, 0x010103b4, 0x010103b5,
			0x010103b6, 0x01010440, 0x0101053b, 0x0101053c, 0x7f04008f,
			0x7f040090, 0x7f040091, 0x7f0400fc, 0x7f040123, 0x7f040124,
			0x7f040125, 0x7f040126, 0x7f040127, 0x7f040191, 0x7f040194,
			0x7f040195, 0x7f04027a, 0x7f04027b, 0x7f04027c, 0x7f04027d,
			0x7f04027e, 0x7f04027f, 0x7f040280, 0x7f040281, 0x7f040282,
			0x7f040283, 0x7f040284, 0x7f040285, 0x7f040286, 0x7f040288,
			0x7f040289, 0x7f04028a, 0x7f04028b, 0x7f04028c, 0x7f0402a1,
			0x7f040307, 0x7f04030f, 0x7f040310, 0x7f040311, 0x7f040312,
			0x7f040313, 0x7f040314, 0x7f040315, 0x7f040316, 0x7f040317,
			0x7f040318, 0x7f040319, 0x7f04031a, 0x7f04031b, 0x7f04031c,
			0x7f04031d, 0x7f04031e, 0x7f04031f, 0x7f040320, 0x7f040321,
			0x7f040322, 0x7f040323, 0x7f040324, 0x7f040325, 0x7f040326,
			0x7f040327, 0x7f040328, 0x7f040329, 0x7f04032a, 0x7f04032b,
			0x7f04032c, 0x7f04032d, 0x7f04032e, 0x7f04032f, 0x7f040330,
			0x7f040331, 0x7f040332, 0x7f040333, 0x7f040334, 0x7f040335,
			0x7f040336, 0x7f040337, 0x7f040338, 0x7f040339, 0x7f04033a,
			0x7f04033b, 0x7f04033c, 0x7f04033e, 0x7f04033f, 0x7f040340,
			0x7f040341, 0x7f040342, 0x7f040343, 0x7f040344, 0x7f040345,
			0x7f040346, 0x7f040349, 0x7f04034a, 0x7f04034e };
	public static final int[] DkNavigationView = new int[] { 0x7f040477,
			0x7f040478, 0x7f040479, 0x7f04047a };
	public static final int[] DkNumberPicker = new int[] { 0x7f040197,
			0x7f040450 };
	public static final int[] DkTextView = new int[] {};
	public static final int[] DragGridView = new int[] {};
	public static final int[] DragSortListView = new int[] { 0x7f0402fd,
			0x7f04052e };
	public static final int[] DrawerArrowToggle = new int[] { 0x010100b3,
			0x7f04030a, 0x7f04030b, 0x7f04030c, 0x7f04033d, 0x7f040347,
			0x7f040348 };
	public static final int[] EmptyView = new int[] {};
	public static final int[] FeedbackMessageView = new int[] {};
	/**
	 * The dollar sign is a legal character in a Java identifier, so this is an ordinary field
	 * name. The array is empty like its neighbours.
	 */
	public static final int[] FlowLayout$LayoutParams = new int[] {};
	public static final int[] FontImageView = new int[] {};
	public static final int[] Fragment = new int[] {};
	public static final int[] FragmentContainerView = new int[] {};
	/**
	 * A single entry, 0x7f0403bd, which equals ActionBar[2]. The constant is duplicated, not
	 * shared, so an edit here does not reach ActionBar.
	 */
	public static final int[] FragmentManagerFilterFragment = new int[] { 0x7f0403bd };
	/**
	 * Its one entry, 0x01010003, is also index 0 of HomworkQuestionView, HomworkDetailView,
	 * HomworkDetailListView, MessageProgressView and ActivityRulerQuizIntroduction.
	 */
	public static final int[] FragmentManagerSearchZxingFragment = new int[] { 0x01010003 };
	public static final int[] FragmentManagerSoundHoundFragment = new int[] {};
	/**
	 * A single value, 0x7f04021b, which appears again at index 1 of GLSurfaceView.
	 */
	public static final int[] GLFrameLayout_LayoutParams = new int[] { 0x7f04021b };
	/**
	 * Seven ascending values, with 0x7f04021b at index 1. It follows 0x7f040139 because ascending
	 * order places the smaller value first.
	 */
	public static final int[] GLSurfaceView = new int[] { 0x7f040139,
			0x7f04021b, 0x7f040245, 0x7f040246, 0x7f0402ab, 0x7f0404d7,
			0x7f0404e0 };
	public static final int[] GLTextureView = new int[] { 0x7f04009e,
			0x7f04009f };
	public static final int[] GroupAdapter = new int[] {};
	/**
	 * Holds only 0x7f04009e, which is also index 0 of GLTextureView. Reading index 1 here would
	 * throw, while GLTextureView[1] is 0x7f04009f.
	 */
	public static final int[] GroupItemView = new int[] { 0x7f04009e };
	public static final int[] GroupUserList = new int[] { 0x7f0402f2,
			0x7f04035a };
	public static final int[] GuideHintView = new int[] { 0x7f04024d };
	public static final int[] HeadCommentModifyView = new int[] { 0x7f04028f,
			0x7f040290, 0x7f040291, 0x7f040292, 0x7f040293, 0x7f040294,
			0x7f040295 };
	public static final int[] HomeworkListView = new int[] {};
	public static final int[] HomworkAnswerView = new int[] { 0x01010109,
			0x01010200, 0x7f04029b };
	/**
	 * Three values, of which HomworkDetailView keeps the first and third. Its 0x010100d1 is
	 * therefore at index 1 there but at index 2 here.
	 */
	public static final int[] HomworkDetailListView = new int[] { 0x01010003,
			0x010100d0, 0x010100d1 };
	public static final int[] HomworkDetailView = new int[] { 0x01010003,
			0x010100d1 };
	public static final int[] HomworkQuestionView = new int[] { 0x01010003 };
	public static final int[] HomworkView = new int[] {};
	public static final int[] HwpApplyLayout = new int[] {};
	public static final int[] HwpBtnAdapter = new int[] { 0x010101a5,
			0x01010514 };
	public static final int[] HwpClassAdapter = new int[] { 0x7f040576 };
	public static final int[] HwpGradeAdapter = new int[] {};
	/**
	 * Thirteen consecutive values from 0x7f0400c9 to 0x7f0400d5. For example, index 12 is
	 * 0x7f0400c9 + 12 = 0x7f0400d5.
	 */
	public static final int[] HwpGradeClassListView = new int[] { 0x7f0400c9,
			0x7f0400ca, 0x7f0400cb, 0x7f0400cc, 0x7f0400cd, 0x7f0400ce,
			0x7f0400cf, 0x7f0400d0, 0x7f0400d1, 0x7f0400d2, 0x7f0400d3,
			0x7f0400d4, 0x7f0400d5 };
	/**
	 * Twenty-two consecutive values from 0x7f0404ff to 0x7f040514. HwpMessageViewGroup holds the
	 * first sixteen of them, so indices 0 to 15 match in both arrays and indices 16 to 21 exist
	 * only here.
	 */
	public static final int[] HwpMessageJumpAdapter = new int[] { 0x7f0404ff,
			0x7f040500, 0x7f040501, 0x7f040502, 0x7f040503, 0x7f040504,
			0x7f040505, 0x7f040506, 0x7f040507, 0x7f040508, 0x7f040509,
			0x7f04050a, 0x7f04050b, 0x7f04050c, 0x7f04050d, 0x7f04050e,
			0x7f04050f, 0x7f040510, 0x7f040511, 0x7f040512, 0x7f040513,
			0x7f040514 };
	/**
	 * A prefix of HwpMessageJumpAdapter, ending at 0x7f04050e at index 15. Any index of 16 or more
	 * is out of bounds here even though it is valid in the longer array.
	 */
	public static final int[] HwpMessageViewGroup = new int[] { 0x7f0404ff,
			0x7f040500, 0x7f040501, 0x7f040502, 0x7f040503, 0x7f040504,
			0x7f040505, 0x7f040506, 0x7f040507, 0x7f040508, 0x7f040509,
			0x7f04050a, 0x7f04050b, 0x7f04050c, 0x7f04050d, 0x7f04050e };
	public static final int[] HwpModuleButton = new int[] {};
	public static final int[] HwpMsgNumView = new int[] {};
	public static final int[] HwpParentJoinDialog = new int[] {};
	public static final int[] HwpParentMsgJumpAdapter = new int[] {};
	public static final int[] HwpTimePicker = new int[] {};
	public static final int[] HwpTitleButton = new int[] {};
	public static final int[] HwpUserHeaderView = new int[] {};
	public static final int[] HwpYuMoneyRechargeListView = new int[] {};
	public static final int[] ImageView = new int[] {};
	public static final int[] IndexStickyLayoutManager = new int[] {};
	public static final int[] InputMethodUserInfoView = new int[] { 0x7f040358,
			0x7f04035b };
	public static final int[] JellyRefreshLayout = new int[] {};
	public static final int[] JellyUrgeLayout = new int[] { 0x010100b3,
			0x010100f4, 0x010100f5, 0x01010181 };
	public static final int[] KUserView = new int[] { 0x7f0402cd,
			0x7f0402d1, 0x7f0405fc };
	public static final int[] LabelItemView = new int[] { 0x010102ac,
			0x010102ad };
	public static final int[] LabelSelectView = new int[] { 0x7f040384,
			0x7f040385 };
	/**
	 * Nineteen consecutive values from 0x7f040371 to 0x7f040383. Index 18 is 0x7f040371 + 18 =
	 * 0x7f040383, the last valid index.
	 */
	public static final int[] LinearLayoutCompat = new int[] { 0x7f040371,
			0x7f040372, 0x7f040373, 0x7f040374, 0x7f040375, 0x7f040376,
			0x7f040377, 0x7f040378, 0x7f040379, 0x7f04037a, 0x7f04037b,
			0x7f04037c, 0x7f04037d, 0x7f04037e, 0x7f04037f, 0x7f040380,
			0x7f040381, 0x7f040382, 0x7f040383 };
	/**
	 * Five values: four consecutive ones from 0x7f04005c to 0x7f04005f, then a jump to 0x7f040063
	 * at index 4. The last value is also index 0 of MapVIP and index 1 of SimpleSectionGridView.
	 */
	public static final int[] LinearLayoutCompat_Layout = new int[] {
			0x7f04005c, 0x7f04005d, 0x7f04005e, 0x7f04005f, 0x7f040063 };
	public static final int[] ListPopupWindow = new int[] { 0x7f04038a,
			0x7f04038b, 0x7f04038c, 0x7f04038d, 0x7f04038e, 0x7f04038f };
	public static final int[] ListRecyclerView = new int[] { 0x01010220,
			0x0101048c, 0x7f040213, 0x7f0404e4, 0x7f0404e5, 0x7f0404e6,
			0x7f0404e7 };
	public static final int[] LoadingView = new int[] {};
	public static final int[] MapEdge = new int[] { 0x0101000e, 0x7f040101,
			0x7f0404bf, 0x7f0404ea };
	public static final int[] MapLabel = new int[] {};
	public static final int[] MapMainControl = new int[] {};
	public static final int[] MapPlays = new int[] {};
	public static final int[] MapRouteResult = new int[] {};
	public static final int[] MapRouteSearchControl = new int[] { 0x7f0400e6,
			0x7f04062b };
	public static final int[] MapSpinnerFragment = new int[] { 0x7f0404c5,
			0x7f0404cd };
	public static final int[] MapSpinnerLayout = new int[] { 0x010104b6,
			0x0101057f, 0x7f040359 };
	/**
	 * Its last two values match the last two of MapSpinnerLayout, at the same indices 1 and 2.
	 * Index 0 differs between the two arrays.
	 */
	public static final int[] MapTextEdgeLabel = new int[] { 0x01010034,
			0x0101057f, 0x7f040359 };
	public static final int[] MapVIP = new int[] { 0x7f040063, 0x7f04012d,
			0x7f0402fc };
	public static final int[] MapViewLayoutMain = new int[] { 0x7f04036d,
			0x7f04036f, 0x7f040413, 0x7f04053c, 0x7f0405d6 };
	public static final int[] MaxHeightListView = new int[] { 0x0101000e,
			0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0 };
	public static final int[] MaxHeightRecyclerView = new int[] {};
	public static final int[] MemberInfoDrawer = new int[] {};
	public static final int[] MemberListView = new int[] { 0x7f0403d9,
			0x7f0403da, 0x7f0403db, 0x7f0403dc, 0x7f0403dd, 0x7f0403de };
	public static final int[] MemberZoneView = new int[] {};
	public static final int[] MenuGroup = new int[] { 0x7f0403fd, 0x7f0403fe,
			0x7f0403ff, 0x7f040400, 0x7f040401, 0x7f040402, 0x7f040403,
			0x7f040404 };
	public static final int[] MenuItem = new int[] { 0x7f040421, 0x7f040424 };
	public static final int[] MenuView = new int[] {};
	public static final int[] MessageItemProgressView = new int[] { 0x7f040046,
			0x7f0401c7, 0x7f040307, 0x7f0403e0, 0x7f040408, 0x7f0404d8 };
	public static final int[] MessageItemProgressViewGroup = new int[] { 0x7f0401e9,
			0x7f040308 };
	public static final int[] MessageItemView = new int[] { 0x7f040573,
			0x7f040574, 0x7f040575 };
	public static final int[] MessageListView = new int[] {};
	public static final int[] MessageProgressView = new int[] { 0x01010003,
			0x010101ed, 0x7f040048, 0x7f04041b };
	public static final int[] MessageRestItemView = new int[] { 0x010104ee,
			0x7f040004, 0x7f0403d2, 0x7f040628 };
	public static final int[] MessageRestView = new int[] { 0x7f04051d };
	public static final int[] MultiBookTextView = new int[] { 0x7f040410 };
	public static final int[] MultiSlidingAdView = new int[] { 0x7f0401eb };
	public static final int[] NaviLabel = new int[] { 0x7f0402a0 };
	public static final int[] NavigationView = new int[] {};
	public static final int[] OfflineListView = new int[] {};
	public static final int[] PagerSlidingProgressBar = new int[] {};
	public static final int[] PagerSlidingTabStrip = new int[] { 0x01010001,
			0x010100d0, 0x7f0404a2 };
	public static final int[] PagerSlidingTabStripExtend = new int[] { 0x7f04012a,
			0x7f040571 };
	public static final int[] PagerSlidingTabStripParent = new int[] {};
	/**
	 * Twenty-two values in four runs: 0x7f040434 to 0x7f040437, 0x7f0404b7 to 0x7f0404be, then
	 * 0x7f0404c4, 0x7f04061f to 0x7f040626, and 0x7f040637 last at index 21. A subtraction
	 * shortcut works only within a run.
	 */
	public static final int[] PagerSlidingTabStrip_PSTSTabPagerItem = new int[] { 0x7f040434,
			0x7f040435, 0x7f040436, 0x7f040437, 0x7f0404b7, 0x7f0404b8,
			0x7f0404b9, 0x7f0404ba, 0x7f0404bb, 0x7f0404bc, 0x7f0404bd,
			0x7f0404be, 0x7f0404c4, 0x7f04061f, 0x7f040620, 0x7f040621,
			0x7f040622, 0x7f040623, 0x7f040624, 0x7f040625, 0x7f040626,
			0x7f040637 };
	public static final int[] PagerSlidingWaveLine = new int[] { 0x01010176,
			0x010102c9, 0x7f040428 };
	public static final int[] PagerSlidingWaveLineParent = new int[] { 0x7f040525 };
	public static final int[] ParentStudentManagerFragment = new int[] {};
	public static final int[] Pay = new int[] { 0x010100dc, 0x0101031f,
			0x7f040331, 0x7f040408, 0x7f040638 };
	public static final int[] PieChart = new int[] { 0x7f0403a6 };
	public static final int[] PlaceView = new int[] { 0x7f0403d6,
			0x7f04062e };
	public static final int[] PointView = new int[] { 0x7f04042b,
			0x7f040432 };
	public static final int[] PopupWindow = new int[] {};
	public static final int[] PopupWindowBackgroundState = new int[] { 0x7f0402d8 };
	public static final int[] PorterDuffImageView = new int[] { 0x7f0400a5 };
	public static final int[] PreferenceFragment = new int[] {};
	/**
	 * Ten values from 0x7f0401ad to 0x7f0401b7 with 0x7f0401b2 skipped. Entries after the gap sit
	 * one index lower than plain subtraction gives; for example, 0x7f0401b3 is at index 5, not 6.
	 */
	public static final int[] PreferenceFragmentCompat = new int[] {
			0x7f0401ad, 0x7f0401ae, 0x7f0401af, 0x7f0401b0, 0x7f0401b1,
			0x7f0401b3, 0x7f0401b4, 0x7f0401b5, 0x7f0401b6, 0x7f0401b7 };
	public static final int[] PreferenceFragmentCompat_Header = new int[] {};
	public static final int[] PreferenceImageView = new int[] {};
	public static final int[] PreferenceInformationCategory = new int[] {};
	public static final int[] PreferenceToolbar = new int[] { 0x7f040056,
			0x7f0402d6, 0x7f040438, 0x7f040439 };
	public static final int[] ProgressWebView = new int[] { 0x7f0404ed,
			0x7f0404ee, 0x7f0404ef };
	public static final int[] PtrClassicHeader = new int[] {};
	public static final int[] PullRefreshRecylerView = new int[] { 0x010100b2,
			0x01010176, 0x0101017b, 0x01010262, 0x7f04045c };
	public static final int[] QrCodeView = new int[] { 0x010100d0,
			0x7f040196 };
	/**
	 * Identical to AdvanceAnimationView in values and order, yet a separate array. A change to one
	 * is not seen through the other.
	 */
	public static final int[] QradeView = new int[] { 0x0101011c,
			0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d };
	/**
	 * A single entry, 0x01010199, shared with AlertDialog and AnimatedImageView, where it sits at
	 * index 1 and index 0.
	 */
	public static final int[] QuarterResultEntity = new int[] { 0x01010199 };
	public static final int[] QuarterResultListView = new int[] { 0x7f0401ee };
	public static final int[] QuickItemView = new int[] { 0x7f040545 };
	public static final int[] RadialViewGroup = new int[] { 0x7f040202,
			0x7f04026a, 0x7f0403d3, 0x7f0403df };
	public static final int[] RatingBar = new int[] {};
	public static final int[] ReportView = new int[] { 0x7f04062b };
	public static final int[] RingStatusActivity = new int[] { 0x01010002,
			0x010100f2, 0x0101014f };
	/**
	 * Twenty-seven values: 0x7f04054a through 0x7f04055f in a run of twenty-two, then 0x7f040561,
	 * 0x7f040562, 0x7f040564, 0x7f040565 and 0x7f040566. The skipped 0x7f040560 and 0x7f040563
	 * mean 0x7f040566 is at index 26, not 28.
	 */
	public static final int[] RulerQuizAnswer = new int[] { 0x7f04054a,
			0x7f04054b, 0x7f04054c, 0x7f04054d, 0x7f04054e, 0x7f04054f,
			0x7f040550, 0x7f040551, 0x7f040552, 0x7f040553, 0x7f040554,
			0x7f040555, 0x7f040556, 0x7f040557, 0x7f040558, 0x7f040559,
			0x7f04055a, 0x7f04055b, 0x7f04055c, 0x7f04055d, 0x7f04055e,
			0x7f04055f, 0x7f040561, 0x7f040562, 0x7f040564, 0x7f040565,
			0x7f040566 };
	/**
	 * Eleven values: 0x7f04003a at index 0, then ten consecutive ones from 0x7f040567 to
	 * 0x7f040570. It ends one below 0x7f040571, which is in PagerSlidingTabStripExtend.
	 */
	public static final int[] RulerQuizResult = new int[] { 0x7f04003a,
			0x7f040567, 0x7f040568, 0x7f040569, 0x7f04056a, 0x7f04056b,
			0x7f04056c, 0x7f04056d, 0x7f04056e, 0x7f04056f, 0x7f040570 };
	public static final int[] RulerQuizTeacherAnswer = new int[] {};
	public static final int[] ScoreGradeListView = new int[] {};
	public static final int[] ScoreItemView = new int[] { 0x7f0405a9 };
	public static final int[] ScrimInsetsFrameLayout = new int[] {};
	public static final int[] SearchBarView = new int[] { 0x01010034,
			0x7f04022b, 0x7f04022c };
	/**
	 * Two values, 0x7f040000 and 0x7f040003, which are the smallest 0x7f04 values in the class.
	 * Since each array is sorted, they take indices 0 and 1.
	 */
	public static final int[] SearchQuakeListItem = new int[] { 0x7f040000,
			0x7f040003 };
	public static final int[] SearchView = new int[] {};
	public static final int[] SeatView = new int[] {};
	public static final int[] SegmentedGroup = new int[] {};
	public static final int[] SeniorManagerListView = new int[] {};
	public static final int[] ServiceItemView = new int[] { 0x7f040196,
			0x7f04047e, 0x7f04047f, 0x7f040480, 0x7f040481 };
	/**
	 * Opens with 0x01010000, the smallest value beginning 0x0101 in the class, so it takes index
	 * 0. The three 0x7f04 values follow at indices 2 to 4.
	 */
	public static final int[] ShareStrCommandBox = new int[] { 0x01010000,
			0x010100da, 0x7f04042d, 0x7f040430, 0x7f0405b8 };
	/**
	 * 0x7f040063 and 0x7f040064 are adjacent values at indices 1 and 2. The first is also
	 * MapVIP[0] and LinearLayoutCompat_Layout[4].
	 */
	public static final int[] SimpleSectionGridView = new int[] { 0x010100d4,
			0x7f040063, 0x7f040064 };
	public static final int[] SimpleSectionListView = new int[] { 0x010100c4 };
	public static final int[] SlideBackActivity = new int[] { 0x010100d0,
			0x010100f2, 0x010100f3 };
	public static final int[] SlidingTabLayout = new int[] {};
	/**
	 * The last field is a one-element array. Its value, 0x7f040191, also appears inside
	 * CustomViewPagerIndicator, so no single array owns the constant.
	 */
	public static final int[] SpinnerDropDownItem = new int[] { 0x7f040191 };
}
