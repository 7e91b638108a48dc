/*
 * Keeps a table of constant int arrays as public static final fields of one final class, with no
 * methods and no instance state. Other code reads an array through its field and picks entries by
 * index, so readers depend on where each value sits within its array. Every array is built in the
 * class's static initializer on the first active use of the class. Array fields are never
 * compile-time constants, so readers are not handed inlined copies and all of them share the same
 * objects. The final modifier fixes only which array a field points to; the elements stay
 * writable, and any write is seen by every reader.
 */
package com.bratelio.sticker.maker.crop.base;

/**
 * Declared final, so no subclass can extend the table. With no explicit constructor, Java supplies
 * a public no-argument one, though an instance carries nothing because every field is static.
 */
public final class R$styleable {
    /**
     * Six values in ascending order. ActionBar.length is 6, so valid indexes run 0 to 5 and
     * ActionBar[6] throws ArrayIndexOutOfBoundsException. Index 2 holds 2130969533, which is also
     * the sole entry of Styleable066.
     */
    public static final int[] ActionBar = new int[]{2130969295, 2130969299, 2130969533, 2130969539, 2130969556, 2130969560};
    /**
     * An empty array: length is 0, so a loop over it runs no times and any index throws. The new
     * int[]{} and new int[0] forms used below have the same effect. Each new still makes its own
     * instance, so two empty fields compare false with == while Arrays.equals returns true.
     */
    public static final int[] Styleable002 = new int[]{};
    /**
     * The single value 16842931 also opens Styleable059 and Styleable102. These stay separate
     * objects, so writing into one leaves the others unchanged.
     */
    public static final int[] ActionBarLayout = new int[]{16842931};
    public static final int[] ActionMenuItemView = new int[]{16843071};
    public static final int[] Styleable005 = new int[0];
    public static final int[] ActionMode = new int[]{2130968665, 2130968673, 2130968886, 2130969253, 2130969919, 2130970083};
    public static final int[] ActivityChooserView = new int[]{2130969146, 2130969303};
    /**
     * 16842755 at index 0 is also the only entry of Styleable067 and Styleable081, and the first
     * entry of Styleable079, Styleable080 and Styleable135. 2130968580 at index 1 reappears at
     * index 1 of Styleable136.
     */
    public static final int[] AdsAttrs = new int[]{16842755, 2130968580, 2130969059, 2130969060, 2130969970};
    public static final int[] Styleable009 = new int[]{};
    /**
     * Matches Styleable169 value for value and in the same order. They are two distinct arrays, so
     * a change to one does not carry over to the other.
     */
    public static final int[] Styleable010 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 here at index 1 also starts Styleable012 and is the only entry of Styleable170.
     */
    public static final int[] Styleable011 = new int[]{16842960, 16843161};
    public static final int[] Styleable012 = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] Styleable013 = new int[]{};
    public static final int[] Styleable014 = new int[]{2130969894, 2130969895, 2130969899, 2130969900};
    public static final int[] Styleable015 = new int[]{2130969419, 2130969420, 2130969421};
    public static final int[] Styleable016 = new int[0];
    public static final int[] Styleable017 = new int[]{16843033, 2130969854, 2130970066, 2130970067};
    public static final int[] Styleable018 = new int[]{16843074, 2130970060, 2130970061, 2130970062};
    public static final int[] Styleable019 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] Styleable020 = new int[]{};
    public static final int[] Styleable021 = new int[]{};
    public static final int[] Styleable022 = new int[]{};
    public static final int[] Styleable023 = new int[]{};
    public static final int[] Styleable024 = new int[]{};
    public static final int[] Styleable025 = new int[]{16843087, 2130968729, 2130968730, 2130968731};
    public static final int[] Styleable026 = new int[]{16842766, 16842901, 16842927, 16843087, 16843088, 2130968732, 2130968733};
    public static final int[] Styleable027 = new int[]{16843087, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776};
    public static final int[] Styleable028 = new int[]{};
    public static final int[] Styleable029 = new int[]{16843072, 2130968975, 2130969313, 2130969797, 2130969805};
    public static final int[] Styleable030 = new int[]{};
    public static final int[] Styleable031 = new int[]{2130968635};
    public static final int[] Styleable032 = new int[]{2130969711, 2130969808};
    /**
     * Ten values: nine consecutive ones from 2130969045 to 2130969053, then 2130969292.
     * Styleable034 to Styleable037 and Styleable039 repeat this list exactly, each as its own
     * array, so Arrays.equals between any two of them is true while == is false.
     */
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout = new int[]{2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969292};
    public static final int[] Styleable034 = new int[]{2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969292};
    public static final int[] Styleable035 = new int[]{2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969292};
    public static final int[] Styleable036 = new int[]{2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969292};
    public static final int[] Styleable037 = new int[]{2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969292};
    public static final int[] Styleable038 = new int[]{};
    public static final int[] Styleable039 = new int[]{2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969292};
    /**
     * Eleven consecutive values, so entry i equals 2130968816 + i; for example, index 10 holds
     * 2130968826.
     */
    public static final int[] Styleable040 = new int[]{2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822,
            2130968823, 2130968824, 2130968825, 2130968826};
    public static final int[] Styleable041 = new int[]{16843016, 2130968829, 2130968830, 2130968831};
    public static final int[] Styleable042 = new int[]{};
    public static final int[] Styleable043 = new int[]{2130968834, 2130968855, 2130968856, 2130968857, 2130969791, 2130969833, 2130969834};
    /**
     * Eight consecutive values, entry i being 2130969022 + i, so index 7 holds 2130969029.
     */
    public static final int[] Styleable044 = new int[]{2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028,
            2130969029};
    public static final int[] Styleable045 = new int[]{2130969296, 2130969298, 2130969300};
    public static final int[] BottomAppBar = new int[]{2130968875, 2130968878};
    public static final int[] Styleable047 = new int[]{2130968876, 2130969510, 2130969792};
    public static final int[] Styleable048 = new int[]{};
    public static final int[] Styleable049 = new int[]{2130969357, 2130969358};
    public static final int[] Styleable050 = new int[]{16843173, 16843551, 16844359, 2130968636, 2130969342};
    public static final int[] Styleable051 = new int[]{16843015, 2130968796, 2130968806, 2130968807};
    public static final int[] Styleable052 = new int[]{};
    /**
     * The longest array here, with over a hundred entries in ascending order, so
     * Arrays.binarySearch works on it. Searching 2130969222 returns a non-negative index, while
     * 2130969223, which the run skips, gives a negative result. The other skipped values,
     * 2130969405, 2130969415 and 2130969416, appear instead in Styleable059.
     */
    public static final int[] Styleable053 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
            16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
            16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968719, 2130968720, 2130968721,
            2130968828, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968977, 2130968980, 2130968981,
            2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
            2130969219, 2130969220, 2130969221, 2130969222, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
            2130969249, 2130969351, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365,
            2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
            2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
            2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392,
            2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401,
            2130969402, 2130969403, 2130969404, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411,
            2130969412, 2130969413, 2130969414, 2130969417, 2130969418, 2130969422};
    public static final int[] Styleable054 = new int[]{2130969719, 2130969720, 2130969721, 2130969722};
    public static final int[] Styleable055 = new int[]{2130968983, 2130969680};
    public static final int[] Styleable056 = new int[]{};
    public static final int[] Styleable057 = new int[]{};
    public static final int[] Styleable058 = new int[]{2130969341, 2130969902};
    /**
     * Besides 16842931, which also forms ActionBarLayout, this holds 2130969354 to 2130969356 and
     * the three values missing from the long run in Styleable053.
     */
    public static final int[] Styleable059 = new int[]{16842931, 2130969354, 2130969355, 2130969356, 2130969405, 2130969415, 2130969416};
    public static final int[] Styleable060 = new int[]{};
    public static final int[] Styleable061 = new int[]{};
    public static final int[] Styleable062 = new int[]{};
    public static final int[] Styleable063 = new int[]{};
    public static final int[] Styleable064 = new int[]{};
    public static final int[] Styleable065 = new int[]{};
    public static final int[] Styleable066 = new int[]{2130969533};
    public static final int[] Styleable067 = new int[]{16842755};
    public static final int[] Styleable068 = new int[]{};
    public static final int[] Styleable069 = new int[]{2130969115};
    /**
     * 2130969115 at index 1 is also the only entry of Styleable069.
     */
    public static final int[] Styleable070 = new int[]{2130968889, 2130969115, 2130969157, 2130969158, 2130969259, 2130969815, 2130969824};
    /**
     * Styleable073 holds just the first entry of this pair, 2130968734.
     */
    public static final int[] Styleable071 = new int[]{2130968734, 2130968735};
    public static final int[] Styleable072 = new int[]{};
    public static final int[] Styleable073 = new int[]{2130968734};
    public static final int[] Styleable074 = new int[]{2130969330, 2130969434};
    public static final int[] Styleable075 = new int[]{2130969165};
    public static final int[] Styleable076 = new int[]{2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237};
    public static final int[] Styleable077 = new int[]{};
    public static final int[] ForegroundLinearLayout = new int[]{16843017, 16843264, 2130969243};
    /**
     * Styleable080 keeps this array's first and last values, and Styleable081 keeps only its
     * first, so each of the three is a subset of the one before.
     */
    public static final int[] Styleable079 = new int[]{16842755, 16842960, 16842961};
    public static final int[] Styleable080 = new int[]{16842755, 16842961};
    public static final int[] Styleable081 = new int[]{16842755};
    public static final int[] Styleable082 = new int[]{};
    public static final int[] Styleable083 = new int[]{};
    public static final int[] Styleable084 = new int[]{16843173, 16844052};
    public static final int[] Styleable085 = new int[]{2130969974};
    public static final int[] Styleable086 = new int[]{};
    /**
     * Thirteen consecutive values, 2130968777 to 2130968789, so entry i is 2130968777 + i.
     */
    public static final int[] Styleable087 = new int[]{2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783,
            2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789};
    /**
     * Twenty-two consecutive values from 2130969855 to 2130969876. Styleable089 repeats the first
     * sixteen, ending at 2130969870, so indexes 0 to 15 read the same in both while indexes 16 and
     * up exist only here.
     */
    public static final int[] Styleable088 = new int[]{2130969855, 2130969856, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861,
            2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870,
            2130969871, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876};
    public static final int[] Styleable089 = new int[]{2130969855, 2130969856, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861,
            2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870};
    public static final int[] Styleable090 = new int[]{};
    public static final int[] Styleable091 = new int[]{};
    public static final int[] Styleable092 = new int[]{};
    public static final int[] Styleable093 = new int[0];
    public static final int[] Styleable094 = new int[0];
    public static final int[] Styleable095 = new int[0];
    public static final int[] Styleable096 = new int[]{};
    public static final int[] Styleable097 = new int[]{};
    public static final int[] Styleable098 = new int[]{};
    public static final int[] Styleable099 = new int[]{};
    public static final int[] Styleable100 = new int[]{2130969432, 2130969435};
    public static final int[] Styleable101 = new int[]{};
    public static final int[] Styleable102 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] Styleable103 = new int[]{2130969293, 2130969297, 2130970108};
    public static final int[] Styleable104 = new int[]{16843436, 16843437};
    public static final int[] Styleable105 = new int[]{2130968864, 2130969285, 2130969286};
    /**
     * The two values here, 2130969476 and 2130969477, follow directly after the last entry of
     * Styleable107.
     */
    public static final int[] Styleable106 = new int[]{2130969476, 2130969477};
    /**
     * Nineteen values running without a gap from 2130969457 to 2130969475, so index 18 holds
     * 2130969457 + 18.
     */
    public static final int[] Styleable107 = new int[]{2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463,
            2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472,
            2130969473, 2130969474, 2130969475};
    public static final int[] Styleable108 = new int[]{2130968668, 2130968669, 2130968670, 2130968671, 2130968675};
    /**
     * Six consecutive values, 2130969482 to 2130969487.
     */
    public static final int[] Styleable109 = new int[]{2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487};
    public static final int[] Styleable110 = new int[]{16843296, 16843916, 2130969107, 2130969828, 2130969829, 2130969830, 2130969831};
    public static final int[] Styleable111 = new int[]{};
    public static final int[] Styleable112 = new int[]{16842766, 2130968833, 2130969791, 2130969834};
    public static final int[] Styleable113 = new int[]{};
    public static final int[] Styleable114 = new int[]{};
    public static final int[] Styleable115 = new int[]{};
    public static final int[] Styleable116 = new int[]{};
    public static final int[] Styleable117 = new int[]{2130968806, 2130970155};
    /**
     * Holds the same two values that close Styleable029, in the same order.
     */
    public static final int[] Styleable118 = new int[]{2130969797, 2130969805};
    /**
     * Differs from Styleable120 only at index 0; indexes 1 and 2 read the same in both.
     */
    public static final int[] Styleable119 = new int[]{16843958, 16844159, 2130969433};
    public static final int[] Styleable120 = new int[]{16842804, 16844159, 2130969433};
    public static final int[] Styleable121 = new int[]{2130968675, 2130968877, 2130969340};
    public static final int[] Styleable122 = new int[]{2130969453, 2130969455, 2130969619, 2130969916, 2130970070};
    public static final int[] MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] Styleable124 = new int[]{};
    public static final int[] Styleable125 = new int[]{};
    public static final int[] Styleable126 = new int[]{2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566};
    public static final int[] Styleable127 = new int[]{};
    public static final int[] Styleable128 = new int[]{2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603,
            2130969604};
    public static final int[] Styleable129 = new int[]{2130969633, 2130969636};
    public static final int[] Styleable130 = new int[]{};
    /**
     * 2130969351 at index 2 also appears in Styleable053, and 2130969608 at index 4 also appears
     * in Styleable151.
     */
    public static final int[] SignInButton = new int[]{2130968646, 2130969031, 2130969351, 2130969568, 2130969608, 2130969816};
    public static final int[] Styleable132 = new int[]{2130969065, 2130969352};
    public static final int[] Styleable133 = new int[]{2130969971, 2130969972, 2130969973};
    public static final int[] Styleable134 = new int[]{};
    public static final int[] Styleable135 = new int[]{16842755, 16843245, 2130968648, 2130969627};
    public static final int[] Styleable136 = new int[]{16844014, 2130968580, 2130969554, 2130970152};
    public static final int[] Styleable137 = new int[]{2130969885};
    public static final int[] Styleable138 = new int[]{2130969616};
    public static final int[] Styleable139 = new int[]{2130969067};
    public static final int[] Styleable140 = new int[]{2130969248};
    public static final int[] Styleable141 = new int[]{};
    public static final int[] Styleable142 = new int[]{};
    public static final int[] Styleable143 = new int[]{};
    public static final int[] Styleable144 = new int[]{16842753, 16842960, 2130969762};
    public static final int[] Styleable145 = new int[]{2130968874, 2130969969};
    public static final int[] Styleable146 = new int[]{};
    public static final int[] Styleable147 = new int[]{2130969652, 2130969653, 2130969654, 2130969655, 2130969783, 2130969784, 2130969785,
            2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969796, 2130970143, 2130970144, 2130970145,
            2130970146, 2130970147, 2130970148, 2130970149, 2130970150, 2130970167};
    public static final int[] PopupMenu = new int[]{16843126, 16843465, 2130969640};
    public static final int[] Styleable149 = new int[]{2130969893};
    public static final int[] Styleable150 = new int[]{};
    public static final int[] Styleable151 = new int[]{16842972, 16843551, 2130969393, 2130969608, 2130970168};
    public static final int[] Styleable152 = new int[]{2130969510};
    public static final int[] Styleable153 = new int[]{2130969558, 2130970158};
    public static final int[] Styleable154 = new int[]{2130969643, 2130969650};
    public static final int[] Styleable155 = new int[]{};
    public static final int[] Styleable156 = new int[]{2130969304};
    public static final int[] Styleable157 = new int[]{2130968741};
    public static final int[] Styleable158 = new int[]{};
    /**
     * Ten values from 2130969005 to 2130969015 with 2130969010 left out. From index 5 on, entry i
     * is 2130969006 + i rather than 2130969005 + i, so index 5 holds 2130969011 and index 9 holds
     * 2130969015.
     */
    public static final int[] Styleable159 = new int[]{2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969011, 2130969012,
            2130969013, 2130969014, 2130969015};
    public static final int[] Styleable160 = new int[]{};
    public static final int[] Styleable161 = new int[]{2130968803, 2130968939, 2130969765};
    public static final int[] Styleable162 = new int[]{};
    public static final int[] Styleable163 = new int[]{};
    public static final int[] Styleable164 = new int[]{2130968662, 2130969302, 2130969656, 2130969657};
    public static final int[] Styleable165 = new int[]{2130969837, 2130969838, 2130969839};
    public static final int[] Styleable166 = new int[]{};
    public static final int[] Styleable167 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969692};
    public static final int[] Styleable168 = new int[]{16842960, 2130968982};
    /**
     * Same contents as Styleable010, kept as a separate array.
     */
    public static final int[] Styleable169 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] Styleable170 = new int[]{16843161};
    public static final int[] Styleable171 = new int[]{2130969070};
    public static final int[] Styleable172 = new int[]{2130969925};
    public static final int[] ChipGroup = new int[]{2130969090, 2130969194, 2130969555, 2130969567};
    public static final int[] Styleable174 = new int[]{};
    public static final int[] Styleable175 = new int[]{2130970155};
    public static final int[] Styleable176 = new int[]{16842754, 16842994, 16843087};
    /**
     * Twenty-seven ascending values from 2130969930 to 2130969958, with 2130969952 and 2130969955
     * left out; Styleable178 picks up at the next value, 2130969959.
     */
    public static final int[] Styleable177 = new int[]{2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936,
            2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945,
            2130969946, 2130969947, 2130969948, 2130969949, 2130969950, 2130969951, 2130969953, 2130969954, 2130969956,
            2130969957, 2130969958};
    /**
     * After a lone first value at index 0, this runs without a gap from 2130969959 to 2130969968,
     * continuing where Styleable177 stops, so index i from 1 on holds 2130969958 + i.
     */
    public static final int[] Styleable178 = new int[]{2130968634, 2130969959, 2130969960, 2130969961, 2130969962, 2130969963, 2130969964,
            2130969965, 2130969966, 2130969967, 2130969968};
    public static final int[] Styleable179 = new int[]{};
    public static final int[] Styleable180 = new int[]{};
    public static final int[] Styleable181 = new int[]{2130970025};
    public static final int[] Styleable182 = new int[]{};
    public static final int[] Styleable183 = new int[]{16842804, 2130969131, 2130969132};
    public static final int[] Styleable184 = new int[]{2130968576, 2130968579};
    public static final int[] Styleable185 = new int[]{};
    public static final int[] Styleable186 = new int[]{};
    public static final int[] Styleable187 = new int[]{};
    public static final int[] Styleable188 = new int[]{};
    public static final int[] Styleable189 = new int[]{2130968982, 2130969726, 2130969727, 2130969728, 2130969729};
    public static final int[] Styleable190 = new int[]{16842752, 16842970, 2130969645, 2130969648, 2130970040};
    /**
     * 16842964 at index 0 is followed by two consecutive values. The first of these, 2130968675,
     * also ends Styleable108 and starts Styleable121.
     */
    public static final int[] ViewBackgroundHelper = new int[]{16842964, 2130968675, 2130968676};
    public static final int[] Styleable192 = new int[]{16842948};
    /**
     * 16842960 at index 0 also opens Styleable011 and Styleable168, and sits at index 1 of
     * MenuGroup.
     */
    public static final int[] com_airbnb_lottie_LottieAnimationView = new int[]{16842960, 16842994, 16842995};
    public static final int[] Styleable194 = new int[]{};
    /**
     * Together with Styleable196 and ActionMenuView, this holds each value from 2130968960 to
     * 2130968973 exactly once, fourteen in all, split six, six and two.
     */
    public static final int[] Styleable195 = new int[]{2130968960, 2130968962, 2130968963, 2130968969, 2130968970, 2130968972};
    public static final int[] Styleable196 = new int[]{2130968961, 2130968965, 2130968966, 2130968967, 2130968968, 2130968973};
    /**
     * The two values that close the gaps left by Styleable195 and Styleable196 within 2130968960
     * to 2130968973.
     */
    public static final int[] ActionMenuView = new int[]{2130968964, 2130968971};
    /**
     * The single value 2130968977 also sits in the long ascending array Styleable053.
     */
    public static final int[] AlertDialog = new int[]{2130968977};
}
