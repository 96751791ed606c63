/*
 * Holds fixed integer data as public static members of one final class, with no methods and no
 * computation. The members come in two families: numbered int fields with small values from 0 to
 * 49, and numbered int arrays of large positive ints. No member's initializer refers to another
 * member, so there is no initialization order to keep. Each array lists its entries in strictly
 * ascending order with no repeats, and many entries recur across several arrays.
 */
package app.resources.ids;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so the compiler supplies
 * a public no-argument one, but every member is static, so an instance reaches nothing that the
 * class name does not.
 */
public final class ResourceIds {

    /**
     * Each int field is a compile-time constant, being static final with a literal initializer, so
     * the compiler copies its value into every class that reads it. After a value changes here,
     * every reading class must be recompiled or it keeps the old number. Values repeat freely:
     * resId3, resId14, resId19 and resId24 are all 0, and resId4, resId9 and resId23 are all 1. A
     * value alone therefore never tells which field it came from, and a switch using two such
     * fields as case labels fails to compile on the duplicate label.
     */
    public final static int resId1 = 7;
    public final static int resId2 = 35;
    public final static int resId3 = 0;
    public final static int resId4 = 1;
    public final static int resId5 = 18;
    public final static int resId6 = 30;
    public final static int resId7 = 8;
    public final static int resId8 = 37;
    public final static int resId9 = 1;
    public final static int resId10 = 19;
    public final static int resId11 = 31;
    public final static int resId12 = 9;
    public final static int resId13 = 38;
    public final static int resId14 = 0;
    public final static int resId15 = 20;
    public final static int resId16 = 32;
    public final static int resId17 = 10;
    public final static int resId18 = 39;
    public final static int resId19 = 0;
    public final static int resId20 = 21;
    public final static int resId21 = 33;
    public final static int resId22 = 11;
    public final static int resId23 = 1;
    public final static int resId24 = 0;
    public final static int resId25 = 22;
    public final static int resId26 = 34;
    public final static int resId27 = 0;
    public final static int resId28 = 2;
    public final static int resId29 = 1;
    public final static int resId30 = 23;
    public final static int resId31 = 35;
    public final static int resId32 = 0;
    public final static int resId33 = 1;
    public final static int resId34 = 24;
    public final static int resId35 = 36;
    public final static int resId36 = 1;
    public final static int resId37 = 2;
    public final static int resId38 = 0;
    public final static int resId39 = 0;
    public final static int resId40 = 37;
    public final static int resId41 = 2;
    public final static int resId42 = 3;
    public final static int resId43 = 1;
    public final static int resId44 = 1;
    public final static int resId45 = 0;
    public final static int resId46 = 38;
    public final static int resId47 = 3;
    public final static int resId48 = 4;
    public final static int resId49 = 2;
    public final static int resId50 = 1;
    public final static int resId51 = 39;
    public final static int resId52 = 4;
    public final static int resId53 = 5;
    public final static int resId54 = 3;
    public final static int resId55 = 0;
    public final static int resId56 = 2;
    public final static int resId57 = 40;
    public final static int resId58 = 5;
    public final static int resId59 = 1;
    public final static int resId60 = 3;
    public final static int resId61 = 41;
    public final static int resId62 = 6;
    public final static int resId63 = 0;
    public final static int resId64 = 0;
    public final static int resId65 = 2;
    public final static int resId66 = 4;
    public final static int resId67 = 42;
    public final static int resId68 = 7;
    public final static int resId69 = 1;
    public final static int resId70 = 1;
    public final static int resId71 = 5;
    /**
     * From here resId72, resId78, resId83, resId88 and resId94 hold 45 through 49, and 49 is the
     * largest value of any field. No field holds 43 or 44.
     */
    public final static int resId72 = 45;
    public final static int resId73 = 8;
    public final static int resId74 = 2;
    public final static int resId75 = 2;
    public final static int resId76 = 0;
    public final static int resId77 = 6;
    public final static int resId78 = 46;
    public final static int resId79 = 9;
    public final static int resId80 = 3;
    public final static int resId81 = 3;
    public final static int resId82 = 7;
    public final static int resId83 = 47;
    public final static int resId84 = 4;
    public final static int resId85 = 4;
    public final static int resId86 = 0;
    public final static int resId87 = 8;
    public final static int resId88 = 48;
    public final static int resId89 = 0;
    public final static int resId90 = 5;
    public final static int resId91 = 5;
    public final static int resId92 = 1;
    public final static int resId93 = 9;
    public final static int resId94 = 49;
    public final static int resId95 = 1;
    public final static int resId96 = 6;
    public final static int resId97 = 6;
    public final static int resId98 = 2;
    public final static int resId99 = 10;
    public final static int resId100 = 2;
    public final static int resId101 = 7;
    public final static int resId102 = 7;
    public final static int resId103 = 3;
    public final static int resId104 = 12;
    public final static int resId105 = 0;
    public final static int resId106 = 3;
    public final static int resId107 = 8;
    public final static int resId108 = 8;
    public final static int resId109 = 4;
    public final static int resId110 = 14;
    public final static int resId111 = 1;
    public final static int resId112 = 4;
    public final static int resId113 = 9;
    public final static int resId114 = 9;
    public final static int resId115 = 5;
    public final static int resId116 = 2;
    public final static int resId117 = 5;
    public final static int resId118 = 10;
    public final static int resId119 = 10;
    public final static int resId120 = 6;
    public final static int resId121 = 0;
    public final static int resId122 = 6;
    public final static int resId123 = 11;
    public final static int resId124 = 11;
    public final static int resId125 = 7;
    public final static int resId126 = 1;
    public final static int resId127 = 7;
    public final static int resId128 = 12;
    public final static int resId129 = 12;
    public final static int resId130 = 8;
    public final static int resId131 = 2;
    public final static int resId132 = 8;
    public final static int resId133 = 13;
    public final static int resId134 = 13;
    public final static int resId135 = 9;
    public final static int resId136 = 3;
    public final static int resId137 = 9;
    public final static int resId138 = 14;
    public final static int resId139 = 14;
    public final static int resId140 = 4;
    /**
     * Field numbering does not track value order anywhere in this list. Several interleaved
     * counting sequences keep restarting at 0, as resId141, resId145 and resId154 show, so sorting
     * fields by name does not sort their values.
     */
    public final static int resId141 = 0;
    public final static int resId142 = 10;
    public final static int resId143 = 15;
    public final static int resId144 = 15;
    public final static int resId145 = 0;
    public final static int resId146 = 5;
    public final static int resId147 = 1;
    public final static int resId148 = 11;
    public final static int resId149 = 18;
    public final static int resId150 = 1;
    public final static int resId151 = 6;
    public final static int resId152 = 2;
    public final static int resId153 = 12;
    public final static int resId154 = 0;
    public final static int resId155 = 19;
    public final static int resId156 = 2;
    public final static int resId157 = 7;
    public final static int resId158 = 3;
    public final static int resId159 = 13;
    public final static int resId160 = 1;
    public final static int resId161 = 3;
    public final static int resId162 = 8;
    public final static int resId163 = 4;
    public final static int resId164 = 14;
    public final static int resId165 = 1;
    public final static int resId166 = 4;
    public final static int resId167 = 9;
    public final static int resId168 = 5;
    public final static int resId169 = 15;
    public final static int resId170 = 0;
    public final static int resId171 = 2;
    public final static int resId172 = 5;
    public final static int resId173 = 10;
    public final static int resId174 = 6;
    public final static int resId175 = 16;
    public final static int resId176 = 1;
    public final static int resId177 = 3;
    public final static int resId178 = 11;
    public final static int resId179 = 7;
    public final static int resId180 = 17;
    public final static int resId181 = 4;
    public final static int resId182 = 0;
    public final static int resId183 = 12;
    public final static int resId184 = 18;
    public final static int resId185 = 0;
    public final static int resId186 = 5;
    public final static int resId187 = 1;
    public final static int resId188 = 13;
    public final static int resId189 = 0;
    public final static int resId190 = 19;
    public final static int resId191 = 1;
    public final static int resId192 = 6;
    public final static int resId193 = 2;
    public final static int resId194 = 14;
    public final static int resId195 = 1;
    public final static int resId196 = 20;
    public final static int resId197 = 2;
    public final static int resId198 = 7;
    public final static int resId199 = 3;
    public final static int resId200 = 15;
    public final static int resId201 = 21;
    public final static int resId202 = 3;
    public final static int resId203 = 8;
    public final static int resId204 = 4;
    public final static int resId205 = 16;
    public final static int resId206 = 0;
    public final static int resId207 = 22;
    public final static int resId208 = 4;
    public final static int resId209 = 5;
    public final static int resId210 = 17;
    public final static int resId211 = 1;
    public final static int resId212 = 23;
    public final static int resId213 = 5;
    public final static int resId214 = 0;
    public final static int resId215 = 6;
    public final static int resId216 = 18;
    public final static int resId217 = 2;
    public final static int resId218 = 24;
    public final static int resId219 = 6;
    public final static int resId220 = 1;
    public final static int resId221 = 7;
    public final static int resId222 = 19;
    public final static int resId223 = 3;
    public final static int resId224 = 25;
    public final static int resId225 = 27;
    public final static int resId226 = 2;
    public final static int resId227 = 8;
    public final static int resId228 = 20;
    public final static int resId229 = 4;
    public final static int resId230 = 26;
    public final static int resId231 = 28;
    public final static int resId232 = 3;
    public final static int resId233 = 9;
    public final static int resId234 = 21;
    public final static int resId235 = 27;
    public final static int resId236 = 29;
    public final static int resId237 = 4;
    public final static int resId238 = 10;
    public final static int resId239 = 22;
    public final static int resId240 = 0;
    public final static int resId241 = 28;
    public final static int resId242 = 30;
    public final static int resId243 = 5;
    public final static int resId244 = 11;
    public final static int resId245 = 23;
    public final static int resId246 = 1;
    public final static int resId247 = 29;
    public final static int resId248 = 31;
    public final static int resId249 = 6;
    public final static int resId250 = 12;
    public final static int resId251 = 24;
    public final static int resId252 = 2;
    public final static int resId253 = 30;
    public final static int resId254 = 34;
    public final static int resId255 = 7;
    public final static int resId256 = 13;
    public final static int resId257 = 25;
    public final static int resId258 = 3;
    public final static int resId259 = 31;
    public final static int resId260 = 35;
    public final static int resId261 = 8;
    public final static int resId262 = 14;
    public final static int resId263 = 26;
    public final static int resId264 = 4;
    public final static int resId265 = 32;
    public final static int resId266 = 9;
    public final static int resId267 = 15;
    public final static int resId268 = 27;
    public final static int resId269 = 5;
    public final static int resId270 = 33;
    public final static int resId271 = 0;
    public final static int resId272 = 16;
    public final static int resId273 = 28;
    public final static int resId274 = 6;
    public final static int resId275 = 34;
    public final static int resId276 = 0;
    public final static int resId277 = 17;
    public final static int resId278 = 29;

    /**
     * Unlike the int fields, the arrays are not compile-time constants. Each is a single instance
     * created when the class is initialized, and readers receive a reference to it. The final
     * modifier fixes only that reference, so a change to an element is seen by every reader of the
     * array. Within each array the eight-digit entries always precede the ten-digit ones to keep
     * the ascending order; here 16842964 comes first and 2130969392 comes last. A new entry keeps
     * the order only if it is inserted in its place.
     */
    public final static int[] resIds1 = {16842964, 16843919, 16844096,
            2130968917, 2130968941,
            2130969127, 2130969128, 2130969392};

    public final static int[] resIds2 = {2130969124, 2130969125};

    public final static int[] resIds3 = {2130968653, 2130968663,
            2130968665, 2130969188, 2130969287};

    /**
     * The first two entries, 2130968661 and 2130968917, also appear in resIds11 and resIds16.
     * Changing one of those numbers in only one array makes the arrays disagree.
     */
    public final static int[] resIds4 = {2130968661, 2130968917,
            2130969036, 2130969039,
            2130969041, 2130969042,
            2130969045, 2130969057,
            2130969058, 2130969059,
            2130969061, 2130969225};

    /**
     * Eleven entries. The run 2130968671 to 2130968678 skips 2130968675, which is the sole entry
     * of resIds24. The array ends with the same pair that makes up resIds21.
     */
    public final static int[] resIds5 = {16843840, 2130968661,
            2130968671, 2130968672,
            2130968673, 2130968674,
            2130968676, 2130968677,
            2130968678, 2130969355,
            2130969358};

    /**
     * At 40 entries this is the second longest array after resIds29. Its first six entries are
     * eight-digit values. 16843237 and the closing group 2130969326, 2130969355, 2130969358 and
     * 2130969362 each also appear in resIds11 or resIds16.
     */
    public final static int[] resIds6 = {16842804, 16842904, 16842923,
            16843039, 16843087, 16843237,
            2130968727, 2130968728,
            2130968730, 2130968732,
            2130968733, 2130968734,
            2130968736, 2130968737,
            2130968738, 2130968739,
            2130968740, 2130968741,
            2130968742, 2130968747,
            2130968748, 2130968749, 2130968751,
            2130968772, 2130968773,
            2130968774, 2130968775, 2130968776,
            2130968777, 2130968778, 2130968929,
            2130969008, 2130969020,
            2130969024, 2130969326, 2130969355,
            2130969358, 2130969362,
            2130969458, 2130969462};

    public final static int[] resIds7 = {2130968726, 2130968743, 2130968744,
            2130968745, 2130969368, 2130969369};

    public final static int[] resIds8 = {2130968784, 2130968785,
            2130968838, 2130968942,
            2130968943, 2130968944,
            2130968945, 2130968946,
            2130968947, 2130968948,
            2130969328, 2130969330,
            2130969393, 2130969474,
            2130969475, 2130969485};

    public final static int[] resIds9 = {2130969069, 2130969070};

    public final static int[] resIds10 = {2130968669, 2130968670};

    /**
     * Thirty-six entries, including the unbroken run from 2130968956 to 2130968977, which is 22
     * values. The array ends at 2130969573.
     */
    public final static int[] resIds11 = {2130968661, 2130968662,
            2130968680, 2130968917,
            2130968929, 2130968956,
            2130968957, 2130968958,
            2130968959, 2130968960,
            2130968961, 2130968962,
            2130968963, 2130968964,
            2130968965, 2130968966,
            2130968967, 2130968968,
            2130968969, 2130968970,
            2130968971, 2130968972,
            2130968973, 2130968974,
            2130968975, 2130968976,
            2130968977, 2130969008,
            2130969018, 2130969192,
            2130969308, 2130969326, 2130969355,
            2130969358, 2130969362, 2130969573};

    /**
     * The sole entry is the first entry of resIds10.
     */
    public final static int[] resIds12 = {2130968669};

    public final static int[] resIds13 = {2130969053, 2130969130};

    /**
     * Three entries: two eight-digit values first, then one ten-digit value, following the same
     * ascending rule as every other array.
     */
    public final static int[] resIds14 = {16843017, 16843264, 2130968998};

    public final static int[] resIds15 = {2130968654, 2130968655, 2130968656, 2130968657};

    /**
     * Twenty entries. The opening four, 16843191 to 16843194, also open resIds18. 2130968848 fills
     * the gap left in the run in resIds25.
     */
    public final static int[] resIds16 = {16843191, 16843192, 16843193,
            16843194, 16843237, 2130968661,
            2130968662, 2130968848,
            2130968917, 2130969019,
            2130969021, 2130969022,
            2130969023, 2130969025,
            2130969026, 2130969326,
            2130969355, 2130969358,
            2130969394, 2130969395};

    /**
     * Nine entries. The last three, 2130969589 to 2130969591, are consecutive, and 2130969591 is
     * the largest entry of any array in the class.
     */
    public final static int[] resIds17 = {16843277, 2130968861, 2130968862,
            2130968863, 2130968864, 2130969319,
            2130969589, 2130969590,
            2130969591};

    public final static int[] resIds18 = {16843191, 16843192,
            16843193, 16843194,
            2130969037, 2130969046,
            2130969047, 2130969054,
            2130969055, 2130969059};

    public final static int[] resIds19 = {2130968713, 2130969574};

    /**
     * Repeats the second entry of resIds19 as a one-element array.
     */
    public final static int[] resIds20 = {2130969574};

    /**
     * These two entries also sit next to each other in resIds5, resIds6, resIds11, resIds16 and
     * resIds29, so a change to either value must be made in all six arrays to keep them matching.
     */
    public final static int[] resIds21 = {2130969355, 2130969358};

    public final static int[] resIds22 = {16844159, 2130969129};

    /**
     * This array is resIds22 with 16842804 placed in front, which keeps the ascending order.
     * resIds6 and resIds30 also start with 16842804.
     */
    public final static int[] resIds23 = {16842804, 16844159, 2130969129};

    public final static int[] resIds24 = {2130968675};

    /**
     * Ten entries, spanning 2130968843 to 2130968853 except 2130968848, which appears in resIds16
     * instead.
     */
    public final static int[] resIds25 = {2130968843, 2130968844,
            2130968845, 2130968846, 2130968847,
            2130968849, 2130968850,
            2130968851, 2130968852, 2130968853};

    public final static int[] resIds26 = {16843039, 2130968612,
            2130968628, 2130968658,
            2130968917, 2130969186};

    /**
     * Twenty-five entries forming the consecutive run 2130969407 to 2130969432, with only
     * 2130969429 left out.
     */
    public final static int[] resIds27 = {2130969407, 2130969408,
            2130969409, 2130969410, 2130969411,
            2130969412, 2130969413,
            2130969414, 2130969415, 2130969416,
            2130969417, 2130969418, 2130969419,
            2130969420, 2130969421, 2130969422,
            2130969423, 2130969424, 2130969425,
            2130969426, 2130969427,
            2130969428, 2130969430,
            2130969431, 2130969432};

    /**
     * Sixteen entries. 16842904 is shared with resIds6 and 16842906 with resIds29, and the twelve
     * eight-digit entries come before the four ten-digit ones.
     */
    public final static int[] resIds28 = {16842901, 16842902, 16842903,
            16842904, 16842906, 16842907,
            16843105, 16843106,
            16843107, 16843108,
            16843692, 16844165, 2130968987,
            2130968996, 2130969433,
            2130969460};

    /**
     * The longest array, with 50 entries and valid indexes 0 to 49. After two eight-digit entries
     * at the front, it consists of short consecutive runs, for example 2130968687 to 2130968696
     * and 2130969297 to 2130969301. It also contains the adjacent pair that makes up resIds21.
     */
    public final static int[] resIds29 = {16842906, 16843088, 2130968687,
            2130968688, 2130968689, 2130968690,
            2130968691, 2130968692,
            2130968693, 2130968694,
            2130968695, 2130968696,
            2130968854, 2130968855,
            2130968856, 2130968857,
            2130968858, 2130968859,
            2130968921, 2130968922,
            2130968923, 2130968924,
            2130968925, 2130968926,
            2130968930, 2130968931,
            2130968932, 2130968933,
            2130968935, 2130968936,
            2130969004, 2130969005,
            2130969006, 2130969007,
            2130969012, 2130969013,
            2130969014, 2130969015,
            2130969297, 2130969298,
            2130969299, 2130969300,
            2130969301, 2130969355,
            2130969358, 2130969380,
            2130969381, 2130969382,
            2130969383, 2130969384};

    /**
     * Three entries. The last two, 2130968927 and 2130968928, are consecutive and appear in no
     * other array, although resIds29 holds the neighbouring values 2130968926 and 2130968930.
     */
    public final static int[] resIds30 = {16842804, 2130968927, 2130968928};

}
