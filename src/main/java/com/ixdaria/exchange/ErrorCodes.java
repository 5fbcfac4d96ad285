/*
 * Exposes a table of PropertyTag objects as public static final fields and has no methods, so
 * everything a constant does lies in PropertyTag itself. These fields hold new objects rather than
 * compile-time constants, so the first read of any one of them, from any class, runs the static
 * initialiser and builds every PropertyTag in the table in a single pass. If the PropertyTag
 * constructor threw for any literal, initialisation would fail with ExceptionInInitializerError,
 * and each later use of ErrorCodes would fail with NoClassDefFoundError. Two names given the same
 * literal still hold two distinct objects, so == tells them apart; whether equals does depends on
 * PropertyTag.
 */
package com.ixdaria.exchange;

/**
 * Holds a fixed table of ERROR_CODE_n constants, each built from one long literal passed to the PropertyTag
 * constructor. The number in a constant's name is only its position in this list, not its value.
 * Several names share one value, and the values are not sorted, so nothing here can be used as a
 * range check or a unique key.
 */
public class ErrorCodes
{
    /**
     * The private constructor keeps this class from being instantiated. Every member is static, so
     * callers use the constants through the class name.
     */
    private ErrorCodes()
    {
        
    }
    
    /**
     * Each field is built once, when the class is initialised, in the order the fields appear. A
     * new constant can go anywhere in the list without changing the others, because no field reads
     * another.
     */
    public static final PropertyTag ERROR_CODE_1 = new PropertyTag(65539L);
    
    /**
     * ERROR_CODE_1 above holds 65539, the smallest literal anywhere in the table; every later name
     * is larger, including the repeated values at ERROR_CODE_588 and ERROR_CODE_958. ERROR_CODE_2
     * is 65544 above it (131083 - 65539), so the spacing is not a clean 65536 even for the first
     * pair.
     */
    public static final PropertyTag ERROR_CODE_2 = new PropertyTag(131083L);
    
    /**
     * Each field is public static final, so code elsewhere can read ERROR_CODE_3 but cannot rebind
     * the name to another PropertyTag. Whether the object it refers to can change is up to
     * PropertyTag and is not settled here.
     */
    public static final PropertyTag ERROR_CODE_3 = new PropertyTag(196866L);
    
    public static final PropertyTag ERROR_CODE_4 = new PropertyTag(262175L);
    
    public static final PropertyTag ERROR_CODE_5 = new PropertyTag(327691L);
    
    public static final PropertyTag ERROR_CODE_6 = new PropertyTag(393474L);
    
    /**
     * ERROR_CODE_7 is exactly 65536 above ERROR_CODE_6 (459010 - 393474), while ERROR_CODE_6 was
     * 65783 above ERROR_CODE_5 (393474 - 327691). Equal and unequal steps are mixed from the first
     * lines on.
     */
    public static final PropertyTag ERROR_CODE_7 = new PropertyTag(459010L);
    
    public static final PropertyTag ERROR_CODE_8 = new PropertyTag(524319L);
    
    public static final PropertyTag ERROR_CODE_9 = new PropertyTag(589827L);
    
    public static final PropertyTag ERROR_CODE_10 = new PropertyTag(655371L);
    
    public static final PropertyTag ERROR_CODE_11 = new PropertyTag(721154L);
    
    public static final PropertyTag ERROR_CODE_12 = new PropertyTag(786690L);
    
    public static final PropertyTag ERROR_CODE_13 = new PropertyTag(851979L);
    
    public static final PropertyTag ERROR_CODE_14 = new PropertyTag(917762L);
    
    public static final PropertyTag ERROR_CODE_15 = new PropertyTag(983104L);
    
    /**
     * Before adding a constant, search the table for its literal. The compiler accepts a repeated
     * value without complaint, as the shared pairs further down show, so nothing in this class
     * stops a new name from quietly sharing a value that is already here.
     */
    public static final PropertyTag ERROR_CODE_16 = new PropertyTag(1048640L);
    
    public static final PropertyTag ERROR_CODE_17 = new PropertyTag(1114115L);
    
    public static final PropertyTag ERROR_CODE_18 = new PropertyTag(1179659L);
    
    public static final PropertyTag ERROR_CODE_19 = new PropertyTag(1245442L);
    
    public static final PropertyTag ERROR_CODE_20 = new PropertyTag(1310731L);
    
    public static final PropertyTag ERROR_CODE_21 = new PropertyTag(1376320L);
    
    public static final PropertyTag ERROR_CODE_22 = new PropertyTag(1441803L);
    
    public static final PropertyTag ERROR_CODE_23 = new PropertyTag(1507331L);
    
    public static final PropertyTag ERROR_CODE_24 = new PropertyTag(1573122L);
    
    public static final PropertyTag ERROR_CODE_25 = new PropertyTag(1638464L);
    
    public static final PropertyTag ERROR_CODE_26 = new PropertyTag(1703967L);
    
    /**
     * ERROR_CODE_27 (1769730) closes the first run, where each step from ERROR_CODE_2 on stays
     * between 65289 and 65791. ERROR_CODE_28 on the next line falls well outside that range.
     */
    public static final PropertyTag ERROR_CODE_27 = new PropertyTag(1769730L);
    
    /**
     * The values do not rise by a fixed step. Between ERROR_CODE_27 and this constant there is a
     * gap of 196608, while most neighbours above differ by 65536 or less. Do not derive a constant
     * from its neighbour by adding a fixed amount.
     */
    public static final PropertyTag ERROR_CODE_28 = new PropertyTag(1966338L);
    
    /**
     * ERROR_CODE_28 through ERROR_CODE_32 rise by exactly 65536 each time, from 1966338 to 2228482
     * (1966338 + 4 × 65536). ERROR_CODE_33 breaks that run at 2293771, only 65289 above
     * ERROR_CODE_32, so a run of equal steps says nothing about the entry that follows it.
     */
    public static final PropertyTag ERROR_CODE_29 = new PropertyTag(2031874L);
    
    public static final PropertyTag ERROR_CODE_30 = new PropertyTag(2097410L);
    
    public static final PropertyTag ERROR_CODE_31 = new PropertyTag(2162946L);
    
    public static final PropertyTag ERROR_CODE_32 = new PropertyTag(2228482L);
    
    public static final PropertyTag ERROR_CODE_33 = new PropertyTag(2293771L);
    
    public static final PropertyTag ERROR_CODE_34 = new PropertyTag(2359554L);
    
    public static final PropertyTag ERROR_CODE_35 = new PropertyTag(2425090L);
    
    public static final PropertyTag ERROR_CODE_36 = new PropertyTag(2490371L);
    
    public static final PropertyTag ERROR_CODE_37 = new PropertyTag(2556162L);
    
    public static final PropertyTag ERROR_CODE_38 = new PropertyTag(2621451L);
    
    public static final PropertyTag ERROR_CODE_39 = new PropertyTag(2686987L);
    
    public static final PropertyTag ERROR_CODE_40 = new PropertyTag(2752576L);
    
    public static final PropertyTag ERROR_CODE_41 = new PropertyTag(2818059L);
    
    public static final PropertyTag ERROR_CODE_42 = new PropertyTag(2883842L);
    
    public static final PropertyTag ERROR_CODE_43 = new PropertyTag(2949378L);
    
    public static final PropertyTag ERROR_CODE_44 = new PropertyTag(3014659L);
    
    public static final PropertyTag ERROR_CODE_45 = new PropertyTag(3080223L);
    
    public static final PropertyTag ERROR_CODE_46 = new PropertyTag(3145792L);
    
    public static final PropertyTag ERROR_CODE_47 = new PropertyTag(3211522L);
    
    public static final PropertyTag ERROR_CODE_48 = new PropertyTag(3276864L);
    
    public static final PropertyTag ERROR_CODE_49 = new PropertyTag(3342347L);
    
    public static final PropertyTag ERROR_CODE_50 = new PropertyTag(3407875L);
    
    public static final PropertyTag ERROR_CODE_51 = new PropertyTag(3473419L);
    
    public static final PropertyTag ERROR_CODE_52 = new PropertyTag(3538947L);
    
    public static final PropertyTag ERROR_CODE_53 = new PropertyTag(3604511L);
    
    public static final PropertyTag ERROR_CODE_54 = new PropertyTag(3670274L);
    
    public static final PropertyTag ERROR_CODE_55 = new PropertyTag(3735616L);
    
    public static final PropertyTag ERROR_CODE_56 = new PropertyTag(3801119L);
    
    public static final PropertyTag ERROR_CODE_57 = new PropertyTag(3866882L);
    
    public static final PropertyTag ERROR_CODE_58 = new PropertyTag(3932418L);
    
    public static final PropertyTag ERROR_CODE_59 = new PropertyTag(3997727L);
    
    public static final PropertyTag ERROR_CODE_60 = new PropertyTag(4063235L);
    
    public static final PropertyTag ERROR_CODE_61 = new PropertyTag(4129026L);
    
    public static final PropertyTag ERROR_CODE_62 = new PropertyTag(4194335L);
    
    public static final PropertyTag ERROR_CODE_63 = new PropertyTag(4260098L);
    
    public static final PropertyTag ERROR_CODE_64 = new PropertyTag(4325407L);
    
    public static final PropertyTag ERROR_CODE_65 = new PropertyTag(4391170L);
    
    public static final PropertyTag ERROR_CODE_66 = new PropertyTag(4456479L);
    
    public static final PropertyTag ERROR_CODE_67 = new PropertyTag(4522242L);
    
    public static final PropertyTag ERROR_CODE_68 = new PropertyTag(4587778L);
    
    public static final PropertyTag ERROR_CODE_69 = new PropertyTag(4653314L);
    
    /**
     * ERROR_CODE_69, ERROR_CODE_70 and ERROR_CODE_71 all pass 4653314L. Code that maps a value
     * back to a constant name cannot tell these three apart.
     */
    public static final PropertyTag ERROR_CODE_70 = new PropertyTag(4653314L);
    
    public static final PropertyTag ERROR_CODE_71 = new PropertyTag(4653314L);
    
    /**
     * ERROR_CODE_72 (4718656) is 65342 above the value shared by ERROR_CODE_69 to ERROR_CODE_71.
     * Class.getDeclaredFields does not promise declaration order, so code that builds a
     * value-to-name map by reflection cannot rely on the order shown here to decide which of
     * several names sharing a value is kept.
     */
    public static final PropertyTag ERROR_CODE_72 = new PropertyTag(4718656L);
    
    public static final PropertyTag ERROR_CODE_73 = new PropertyTag(4784159L);
    
    public static final PropertyTag ERROR_CODE_74 = new PropertyTag(4849675L);
    
    public static final PropertyTag ERROR_CODE_75 = new PropertyTag(4915231L);
    
    public static final PropertyTag ERROR_CODE_76 = new PropertyTag(4980994L);
    
    public static final PropertyTag ERROR_CODE_77 = new PropertyTag(5046303L);
    
    public static final PropertyTag ERROR_CODE_78 = new PropertyTag(5111872L);
    
    public static final PropertyTag ERROR_CODE_79 = new PropertyTag(5177602L);
    
    public static final PropertyTag ERROR_CODE_80 = new PropertyTag(5242911L);
    
    public static final PropertyTag ERROR_CODE_81 = new PropertyTag(5308674L);
    
    public static final PropertyTag ERROR_CODE_82 = new PropertyTag(5374210L);
    
    public static final PropertyTag ERROR_CODE_83 = new PropertyTag(5439746L);
    
    public static final PropertyTag ERROR_CODE_84 = new PropertyTag(5505282L);
    
    public static final PropertyTag ERROR_CODE_85 = new PropertyTag(5570624L);
    
    public static final PropertyTag ERROR_CODE_86 = new PropertyTag(5636354L);
    
    public static final PropertyTag ERROR_CODE_87 = new PropertyTag(5701643L);
    
    public static final PropertyTag ERROR_CODE_88 = new PropertyTag(5767179L);
    
    public static final PropertyTag ERROR_CODE_89 = new PropertyTag(5832715L);
    
    public static final PropertyTag ERROR_CODE_90 = new PropertyTag(5898271L);
    
    public static final PropertyTag ERROR_CODE_91 = new PropertyTag(5964034L);
    
    public static final PropertyTag ERROR_CODE_92 = new PropertyTag(6029570L);
    
    public static final PropertyTag ERROR_CODE_93 = new PropertyTag(6094879L);
    
    public static final PropertyTag ERROR_CODE_94 = new PropertyTag(6160642L);
    
    public static final PropertyTag ERROR_CODE_95 = new PropertyTag(6226178L);
    
    public static final PropertyTag ERROR_CODE_96 = new PropertyTag(6291520L);
    
    public static final PropertyTag ERROR_CODE_97 = new PropertyTag(6357056L);
    
    public static final PropertyTag ERROR_CODE_98 = new PropertyTag(6422531L);
    
    public static final PropertyTag ERROR_CODE_99 = new PropertyTag(6488075L);
    
    public static final PropertyTag ERROR_CODE_100 = new PropertyTag(6553631L);
    
    /**
     * From ERROR_CODE_100 (6553631) through ERROR_CODE_105 (6881311) each value is exactly 65536
     * above the one before it: 6553631 + 5 × 65536 = 6881311. ERROR_CODE_100 itself is 65556 above
     * ERROR_CODE_99, so the run starts one name later than it first appears to.
     */
    public static final PropertyTag ERROR_CODE_101 = new PropertyTag(6619167L);
    
    public static final PropertyTag ERROR_CODE_102 = new PropertyTag(6684703L);
    
    public static final PropertyTag ERROR_CODE_103 = new PropertyTag(6750239L);
    
    public static final PropertyTag ERROR_CODE_104 = new PropertyTag(6815775L);
    
    public static final PropertyTag ERROR_CODE_105 = new PropertyTag(6881311L);
    
    /**
     * The value jumps from 6881311L to 7340063L here. Leave the gap as it is, because nothing in
     * this table fills it.
     */
    public static final PropertyTag ERROR_CODE_106 = new PropertyTag(7340063L);
    
    public static final PropertyTag ERROR_CODE_107 = new PropertyTag(7405826L);
    
    /**
     * ERROR_CODE_108 (7471135) to ERROR_CODE_119 (8192031) is a run of eleven equal steps of
     * 65536: 7471135 + 11 × 65536 = 8192031. ERROR_CODE_120 ends the run at 8257794, which is
     * 65763 higher, and ERROR_CODE_121 steps back to an even 65536.
     */
    public static final PropertyTag ERROR_CODE_108 = new PropertyTag(7471135L);
    
    public static final PropertyTag ERROR_CODE_109 = new PropertyTag(7536671L);
    
    public static final PropertyTag ERROR_CODE_110 = new PropertyTag(7602207L);
    
    public static final PropertyTag ERROR_CODE_111 = new PropertyTag(7667743L);
    
    public static final PropertyTag ERROR_CODE_112 = new PropertyTag(7733279L);
    
    public static final PropertyTag ERROR_CODE_113 = new PropertyTag(7798815L);
    
    public static final PropertyTag ERROR_CODE_114 = new PropertyTag(7864351L);
    
    public static final PropertyTag ERROR_CODE_115 = new PropertyTag(7929887L);
    
    public static final PropertyTag ERROR_CODE_116 = new PropertyTag(7995423L);
    
    public static final PropertyTag ERROR_CODE_117 = new PropertyTag(8060959L);
    
    public static final PropertyTag ERROR_CODE_118 = new PropertyTag(8126495L);
    
    public static final PropertyTag ERROR_CODE_119 = new PropertyTag(8192031L);
    
    public static final PropertyTag ERROR_CODE_120 = new PropertyTag(8257794L);
    
    /**
     * ERROR_CODE_121 (8323330) is the largest of the low-million entries. The next literal,
     * 201326850, is 193003520 above it, so between these two neighbours the table leaves a wide
     * unused stretch of values.
     */
    public static final PropertyTag ERROR_CODE_121 = new PropertyTag(8323330L);
    
    /**
     * The literals jump from the low millions to over two hundred million here. Every value in
     * this table is still below 2147483647, so each one also fits in a Java int.
     */
    public static final PropertyTag ERROR_CODE_122 = new PropertyTag(201326850L);
    
    /**
     * Above the jump the steps look like those at the top of the class again. ERROR_CODE_123 is
     * 65281 above ERROR_CODE_122, and ERROR_CODE_124 is 65544 above ERROR_CODE_123 (201457675 -
     * 201392131).
     */
    public static final PropertyTag ERROR_CODE_123 = new PropertyTag(201392131L);
    
    public static final PropertyTag ERROR_CODE_124 = new PropertyTag(201457675L);
    
    public static final PropertyTag ERROR_CODE_125 = new PropertyTag(201523458L);
    
    public static final PropertyTag ERROR_CODE_126 = new PropertyTag(201588739L);
    
    public static final PropertyTag ERROR_CODE_127 = new PropertyTag(201654275L);
    
    public static final PropertyTag ERROR_CODE_128 = new PropertyTag(201719819L);
    
    public static final PropertyTag ERROR_CODE_129 = new PropertyTag(201785347L);
    
    public static final PropertyTag ERROR_CODE_130 = new PropertyTag(201850891L);
    
    public static final PropertyTag ERROR_CODE_131 = new PropertyTag(201916674L);
    
    public static final PropertyTag ERROR_CODE_132 = new PropertyTag(201981963L);
    
    public static final PropertyTag ERROR_CODE_133 = new PropertyTag(202047491L);
    
    public static final PropertyTag ERROR_CODE_134 = new PropertyTag(202113027L);
    
    public static final PropertyTag ERROR_CODE_135 = new PropertyTag(202178818L);
    
    public static final PropertyTag ERROR_CODE_136 = new PropertyTag(202244107L);
    
    public static final PropertyTag ERROR_CODE_137 = new PropertyTag(202309643L);
    
    public static final PropertyTag ERROR_CODE_138 = new PropertyTag(202375426L);
    
    public static final PropertyTag ERROR_CODE_139 = new PropertyTag(202440962L);
    
    public static final PropertyTag ERROR_CODE_140 = new PropertyTag(202506251L);
    
    public static final PropertyTag ERROR_CODE_141 = new PropertyTag(202572034L);
    
    public static final PropertyTag ERROR_CODE_142 = new PropertyTag(202637343L);
    
    public static final PropertyTag ERROR_CODE_143 = new PropertyTag(202702851L);
    
    public static final PropertyTag ERROR_CODE_144 = new PropertyTag(202768387L);
    
    public static final PropertyTag ERROR_CODE_145 = new PropertyTag(202833931L);
    
    public static final PropertyTag ERROR_CODE_146 = new PropertyTag(202899459L);
    
    public static final PropertyTag ERROR_CODE_147 = new PropertyTag(202965250L);
    
    public static final PropertyTag ERROR_CODE_148 = new PropertyTag(203030559L);
    
    public static final PropertyTag ERROR_CODE_149 = new PropertyTag(203096095L);
    
    public static final PropertyTag ERROR_CODE_150 = new PropertyTag(203161603L);
    
    public static final PropertyTag ERROR_CODE_151 = new PropertyTag(203227394L);
    
    public static final PropertyTag ERROR_CODE_152 = new PropertyTag(203292703L);
    
    public static final PropertyTag ERROR_CODE_153 = new PropertyTag(203358239L);
    
    /**
     * ERROR_CODE_154 opens another range: 234881044 is 31522805 above ERROR_CODE_153 (203358239).
     * That is the widest gap between neighbours from ERROR_CODE_122 down to this point, where
     * every other step stays close to 65536.
     */
    public static final PropertyTag ERROR_CODE_154 = new PropertyTag(234881044L);
    
    public static final PropertyTag ERROR_CODE_155 = new PropertyTag(234946571L);
    
    public static final PropertyTag ERROR_CODE_156 = new PropertyTag(235012127L);
    
    public static final PropertyTag ERROR_CODE_157 = new PropertyTag(235077663L);
    
    public static final PropertyTag ERROR_CODE_158 = new PropertyTag(235143199L);
    
    public static final PropertyTag ERROR_CODE_159 = new PropertyTag(235208735L);
    
    public static final PropertyTag ERROR_CODE_160 = new PropertyTag(235274304L);
    
    public static final PropertyTag ERROR_CODE_161 = new PropertyTag(235339779L);
    
    public static final PropertyTag ERROR_CODE_162 = new PropertyTag(235405315L);
    
    /**
     * This constant differs from ERROR_CODE_162 only in its low-order part, 235405332 against
     * 235405315. The two values are still distinct.
     */
    public static final PropertyTag ERROR_CODE_163 = new PropertyTag(235405332L);
    
    public static final PropertyTag ERROR_CODE_164 = new PropertyTag(235471106L);
    
    public static final PropertyTag ERROR_CODE_165 = new PropertyTag(235536642L);
    
    /**
     * ERROR_CODE_166 is 130825 above ERROR_CODE_165 (235667467 - 235536642), close to two ordinary
     * steps. Widths like this appear many times below, so the spacing between two names cannot be
     * used to guess how many values lie between them.
     */
    public static final PropertyTag ERROR_CODE_166 = new PropertyTag(235667467L);
    
    public static final PropertyTag ERROR_CODE_167 = new PropertyTag(235733250L);
    
    public static final PropertyTag ERROR_CODE_168 = new PropertyTag(235798539L);
    
    public static final PropertyTag ERROR_CODE_169 = new PropertyTag(235864075L);
    
    public static final PropertyTag ERROR_CODE_170 = new PropertyTag(235929603L);
    
    public static final PropertyTag ERROR_CODE_171 = new PropertyTag(235995139L);
    
    public static final PropertyTag ERROR_CODE_172 = new PropertyTag(236060685L);
    
    public static final PropertyTag ERROR_CODE_173 = new PropertyTag(236126221L);
    
    public static final PropertyTag ERROR_CODE_174 = new PropertyTag(236191747L);
    
    public static final PropertyTag ERROR_CODE_175 = new PropertyTag(236257283L);
    
    public static final PropertyTag ERROR_CODE_176 = new PropertyTag(236322819L);
    
    public static final PropertyTag ERROR_CODE_177 = new PropertyTag(236388355L);
    
    public static final PropertyTag ERROR_CODE_178 = new PropertyTag(236453891L);
    
    public static final PropertyTag ERROR_CODE_179 = new PropertyTag(236519444L);
    
    public static final PropertyTag ERROR_CODE_180 = new PropertyTag(236584980L);
    
    public static final PropertyTag ERROR_CODE_181 = new PropertyTag(236650507L);
    
    public static final PropertyTag ERROR_CODE_182 = new PropertyTag(236716035L);
    
    public static final PropertyTag ERROR_CODE_183 = new PropertyTag(236781599L);
    
    /**
     * ERROR_CODE_184 is 131052 above ERROR_CODE_183 (236912651 - 236781599), another gap of about
     * twice the usual spacing inside a run that otherwise grows in steps near 65536.
     */
    public static final PropertyTag ERROR_CODE_184 = new PropertyTag(236912651L);
    
    public static final PropertyTag ERROR_CODE_185 = new PropertyTag(236978179L);
    
    public static final PropertyTag ERROR_CODE_186 = new PropertyTag(237043715L);
    
    public static final PropertyTag ERROR_CODE_187 = new PropertyTag(237109259L);
    
    public static final PropertyTag ERROR_CODE_188 = new PropertyTag(237174787L);
    
    public static final PropertyTag ERROR_CODE_189 = new PropertyTag(237240351L);
    
    public static final PropertyTag ERROR_CODE_190 = new PropertyTag(237306114L);
    
    public static final PropertyTag ERROR_CODE_191 = new PropertyTag(237371650L);
    
    public static final PropertyTag ERROR_CODE_192 = new PropertyTag(237437186L);
    
    /**
     * ERROR_CODE_193 (240648450) is 3211264 above ERROR_CODE_192 (237437186). Here the table
     * leaves the tight spacing of the lines above and moves on to a sparser stretch.
     */
    public static final PropertyTag ERROR_CODE_193 = new PropertyTag(240648450L);
    
    public static final PropertyTag ERROR_CODE_194 = new PropertyTag(240713986L);
    
    public static final PropertyTag ERROR_CODE_195 = new PropertyTag(241041480L);
    
    public static final PropertyTag ERROR_CODE_196 = new PropertyTag(241238019L);
    
    public static final PropertyTag ERROR_CODE_197 = new PropertyTag(241303563L);
    
    public static final PropertyTag ERROR_CODE_198 = new PropertyTag(241369091L);
    
    public static final PropertyTag ERROR_CODE_199 = new PropertyTag(241434627L);
    
    public static final PropertyTag ERROR_CODE_200 = new PropertyTag(241565760L);
    
    public static final PropertyTag ERROR_CODE_201 = new PropertyTag(241631490L);
    
    /**
     * From ERROR_CODE_193 to ERROR_CODE_204 the gaps are uneven: ERROR_CODE_202 is 1179393 above
     * ERROR_CODE_201, ERROR_CODE_203 is 1900799 above ERROR_CODE_202, and ERROR_CODE_204 then
     * rises another 22937345. A value inside one of these gaps belongs to no name in this table.
     */
    public static final PropertyTag ERROR_CODE_202 = new PropertyTag(242810883L);
    
    public static final PropertyTag ERROR_CODE_203 = new PropertyTag(244711682L);
    
    public static final PropertyTag ERROR_CODE_204 = new PropertyTag(267649027L);
    
    public static final PropertyTag ERROR_CODE_205 = new PropertyTag(267714563L);
    
    public static final PropertyTag ERROR_CODE_206 = new PropertyTag(267780354L);
    
    public static final PropertyTag ERROR_CODE_207 = new PropertyTag(267845635L);
    
    public static final PropertyTag ERROR_CODE_208 = new PropertyTag(267911426L);
    
    /**
     * ERROR_CODE_209 (267976962) to ERROR_CODE_213 (268239106) rise by exactly 65536 at each step,
     * four steps in all: 267976962 + 262144 = 268239106. ERROR_CODE_214 then steps only 65281.
     */
    public static final PropertyTag ERROR_CODE_209 = new PropertyTag(267976962L);
    
    public static final PropertyTag ERROR_CODE_210 = new PropertyTag(268042498L);
    
    public static final PropertyTag ERROR_CODE_211 = new PropertyTag(268108034L);
    
    public static final PropertyTag ERROR_CODE_212 = new PropertyTag(268173570L);
    
    public static final PropertyTag ERROR_CODE_213 = new PropertyTag(268239106L);
    
    public static final PropertyTag ERROR_CODE_214 = new PropertyTag(268304387L);
    
    public static final PropertyTag ERROR_CODE_215 = new PropertyTag(268370178L);
    
    /**
     * ERROR_CODE_215 and ERROR_CODE_216 both pass 268370178L. A lookup by value will match either
     * name.
     */
    public static final PropertyTag ERROR_CODE_216 = new PropertyTag(268370178L);
    
    public static final PropertyTag ERROR_CODE_217 = new PropertyTag(268435487L);
    
    public static final PropertyTag ERROR_CODE_218 = new PropertyTag(268501023L);
    
    public static final PropertyTag ERROR_CODE_219 = new PropertyTag(268566786L);
    
    public static final PropertyTag ERROR_CODE_220 = new PropertyTag(268632322L);
    
    public static final PropertyTag ERROR_CODE_221 = new PropertyTag(268697858L);
    
    public static final PropertyTag ERROR_CODE_222 = new PropertyTag(268828675L);
    
    public static final PropertyTag ERROR_CODE_223 = new PropertyTag(268894211L);
    
    public static final PropertyTag ERROR_CODE_224 = new PropertyTag(268959775L);
    
    public static final PropertyTag ERROR_CODE_225 = new PropertyTag(269025538L);
    
    /**
     * ERROR_CODE_226 (269484035) is 458497 above ERROR_CODE_225 (269025538), about seven times the
     * usual step, while the four names from ERROR_CODE_226 to ERROR_CODE_229 sit close together
     * again.
     */
    public static final PropertyTag ERROR_CODE_226 = new PropertyTag(269484035L);
    
    public static final PropertyTag ERROR_CODE_227 = new PropertyTag(269549571L);
    
    public static final PropertyTag ERROR_CODE_228 = new PropertyTag(269615362L);
    
    public static final PropertyTag ERROR_CODE_229 = new PropertyTag(269680898L);
    
    /**
     * ERROR_CODE_230 (271581215) is 1900317 above ERROR_CODE_229. From here through ERROR_CODE_233
     * (271777823) each value is exactly 65536 above the one before.
     */
    public static final PropertyTag ERROR_CODE_230 = new PropertyTag(271581215L);
    
    public static final PropertyTag ERROR_CODE_231 = new PropertyTag(271646751L);
    
    public static final PropertyTag ERROR_CODE_232 = new PropertyTag(271712287L);
    
    public static final PropertyTag ERROR_CODE_233 = new PropertyTag(271777823L);
    
    public static final PropertyTag ERROR_CODE_234 = new PropertyTag(271843331L);
    
    public static final PropertyTag ERROR_CODE_235 = new PropertyTag(271908895L);
    
    public static final PropertyTag ERROR_CODE_236 = new PropertyTag(271974431L);
    
    public static final PropertyTag ERROR_CODE_237 = new PropertyTag(272039967L);
    
    public static final PropertyTag ERROR_CODE_238 = new PropertyTag(272105503L);
    
    public static final PropertyTag ERROR_CODE_239 = new PropertyTag(272171039L);
    
    public static final PropertyTag ERROR_CODE_240 = new PropertyTag(272236575L);
    
    /**
     * ERROR_CODE_241 to ERROR_CODE_246 alternate between steps of 65309 and 65763 (272302338,
     * 272367647, 272433410, 272498719, 272564482, 272629791). Each pair of steps still adds up to
     * 131072, so values two names apart here are exactly 131072 apart.
     */
    public static final PropertyTag ERROR_CODE_241 = new PropertyTag(272302338L);
    
    public static final PropertyTag ERROR_CODE_242 = new PropertyTag(272367647L);
    
    public static final PropertyTag ERROR_CODE_243 = new PropertyTag(272433410L);
    
    public static final PropertyTag ERROR_CODE_244 = new PropertyTag(272498719L);
    
    public static final PropertyTag ERROR_CODE_245 = new PropertyTag(272564482L);
    
    public static final PropertyTag ERROR_CODE_246 = new PropertyTag(272629791L);
    
    public static final PropertyTag ERROR_CODE_247 = new PropertyTag(272695327L);
    
    public static final PropertyTag ERROR_CODE_248 = new PropertyTag(272760863L);
    
    public static final PropertyTag ERROR_CODE_249 = new PropertyTag(272826399L);
    
    public static final PropertyTag ERROR_CODE_250 = new PropertyTag(272891935L);
    
    public static final PropertyTag ERROR_CODE_251 = new PropertyTag(272957471L);
    
    /**
     * ERROR_CODE_252 (276824067) is 3866596 above ERROR_CODE_251 (272957471), and the names from
     * here to ERROR_CODE_257 hold the values near 277 million that the list comes back to later
     * on.
     */
    public static final PropertyTag ERROR_CODE_252 = new PropertyTag(276824067L);
    
    /**
     * ERROR_CODE_253 and ERROR_CODE_254 have second names far down the list, ERROR_CODE_588 and
     * ERROR_CODE_589. Changing one of these two literals leaves its partner holding the old value,
     * so a value shared by two names has to be edited in both places to stay shared.
     */
    public static final PropertyTag ERROR_CODE_253 = new PropertyTag(276889603L);
    
    public static final PropertyTag ERROR_CODE_254 = new PropertyTag(276955200L);
    
    public static final PropertyTag ERROR_CODE_255 = new PropertyTag(277872643L);
    
    /**
     * The values are out of ascending order here. ERROR_CODE_256 (278200323L) is greater than
     * ERROR_CODE_257 (277938240L). A binary search over the list in declaration order would give
     * wrong results.
     */
    public static final PropertyTag ERROR_CODE_256 = new PropertyTag(278200323L);
    
    public static final PropertyTag ERROR_CODE_257 = new PropertyTag(277938240L);
    
    /**
     * ERROR_CODE_258 (281018626) is above both ERROR_CODE_256 and ERROR_CODE_257, so the only drop
     * in this stretch is the single step from ERROR_CODE_256 down to ERROR_CODE_257. It is 3080386
     * above ERROR_CODE_257 and 2818303 above ERROR_CODE_256.
     */
    public static final PropertyTag ERROR_CODE_258 = new PropertyTag(281018626L);
    
    public static final PropertyTag ERROR_CODE_259 = new PropertyTag(281083907L);
    
    public static final PropertyTag ERROR_CODE_260 = new PropertyTag(281149698L);
    
    public static final PropertyTag ERROR_CODE_261 = new PropertyTag(281215040L);
    
    public static final PropertyTag ERROR_CODE_262 = new PropertyTag(281280576L);
    
    public static final PropertyTag ERROR_CODE_263 = new PropertyTag(281346112L);
    
    public static final PropertyTag ERROR_CODE_264 = new PropertyTag(281411615L);
    
    public static final PropertyTag ERROR_CODE_265 = new PropertyTag(281477123L);
    
    public static final PropertyTag ERROR_CODE_266 = new PropertyTag(281542914L);
    
    public static final PropertyTag ERROR_CODE_267 = new PropertyTag(281673792L);
    
    /**
     * ERROR_CODE_268 (284229663) is 2555871 above ERROR_CODE_267 (281673792). ERROR_CODE_268 to
     * ERROR_CODE_273 then sit close together again, each within about 65536 of the last.
     */
    public static final PropertyTag ERROR_CODE_268 = new PropertyTag(284229663L);
    
    public static final PropertyTag ERROR_CODE_269 = new PropertyTag(284295179L);
    
    public static final PropertyTag ERROR_CODE_270 = new PropertyTag(284360735L);
    
    public static final PropertyTag ERROR_CODE_271 = new PropertyTag(284426251L);
    
    public static final PropertyTag ERROR_CODE_272 = new PropertyTag(284491787L);
    
    public static final PropertyTag ERROR_CODE_273 = new PropertyTag(284557323L);
    
    /**
     * ERROR_CODE_274 (285212930) is 655607 above ERROR_CODE_273. It and ERROR_CODE_275 are the
     * last values below the jump past eight hundred million at ERROR_CODE_276.
     */
    public static final PropertyTag ERROR_CODE_274 = new PropertyTag(285212930L);
    
    public static final PropertyTag ERROR_CODE_275 = new PropertyTag(285278466L);
    
    /**
     * From here the literals are above eight hundred million. They still fit in a Java int,
     * because the largest value in the table, 2147418123, is below 2147483647.
     */
    public static final PropertyTag ERROR_CODE_276 = new PropertyTag(805306371L);
    
    public static final PropertyTag ERROR_CODE_277 = new PropertyTag(805371935L);
    
    public static final PropertyTag ERROR_CODE_278 = new PropertyTag(805437471L);
    
    public static final PropertyTag ERROR_CODE_279 = new PropertyTag(805503007L);
    
    public static final PropertyTag ERROR_CODE_280 = new PropertyTag(805568543L);
    
    public static final PropertyTag ERROR_CODE_281 = new PropertyTag(805634051L);
    
    public static final PropertyTag ERROR_CODE_282 = new PropertyTag(805699615L);
    
    public static final PropertyTag ERROR_CODE_283 = new PropertyTag(805765184L);
    
    public static final PropertyTag ERROR_CODE_284 = new PropertyTag(805830720L);
    
    public static final PropertyTag ERROR_CODE_285 = new PropertyTag(805896195L);
    
    public static final PropertyTag ERROR_CODE_286 = new PropertyTag(805961759L);
    
    public static final PropertyTag ERROR_CODE_287 = new PropertyTag(806027522L);
    
    public static final PropertyTag ERROR_CODE_288 = new PropertyTag(806093058L);
    
    public static final PropertyTag ERROR_CODE_289 = new PropertyTag(806158339L);
    
    /**
     * ERROR_CODE_290 (855703583) is 49545244 above ERROR_CODE_289 (806158339), so the run that
     * began at ERROR_CODE_276 holds only fourteen names before the next jump.
     */
    public static final PropertyTag ERROR_CODE_290 = new PropertyTag(855703583L);
    
    public static final PropertyTag ERROR_CODE_291 = new PropertyTag(855769160L);
    
    public static final PropertyTag ERROR_CODE_292 = new PropertyTag(855834655L);
    
    public static final PropertyTag ERROR_CODE_293 = new PropertyTag(855900191L);
    
    public static final PropertyTag ERROR_CODE_294 = new PropertyTag(855965727L);
    
    public static final PropertyTag ERROR_CODE_295 = new PropertyTag(856035331L);
    
    public static final PropertyTag ERROR_CODE_296 = new PropertyTag(856096779L);
    
    public static final PropertyTag ERROR_CODE_297 = new PropertyTag(856162335L);
    
    public static final PropertyTag ERROR_CODE_298 = new PropertyTag(856227912L);
    
    public static final PropertyTag ERROR_CODE_299 = new PropertyTag(856293379L);
    
    /**
     * ERROR_CODE_300 (872415243) stands apart on both sides: it is 16121864 above ERROR_CODE_299
     * and 851960 below ERROR_CODE_301 (873267203).
     */
    public static final PropertyTag ERROR_CODE_300 = new PropertyTag(872415243L);
    
    public static final PropertyTag ERROR_CODE_301 = new PropertyTag(873267203L);
    
    public static final PropertyTag ERROR_CODE_302 = new PropertyTag(873332739L);
    
    public static final PropertyTag ERROR_CODE_303 = new PropertyTag(873464066L);
    
    public static final PropertyTag ERROR_CODE_304 = new PropertyTag(873529602L);
    
    public static final PropertyTag ERROR_CODE_305 = new PropertyTag(873595138L);
    
    public static final PropertyTag ERROR_CODE_306 = new PropertyTag(873660674L);
    
    public static final PropertyTag ERROR_CODE_307 = new PropertyTag(873726210L);
    
    public static final PropertyTag ERROR_CODE_308 = new PropertyTag(873791501L);
    
    /**
     * ERROR_CODE_309 (903806979) is 30015478 above ERROR_CODE_308 (873791501), the start of a long
     * stretch that runs with small and medium gaps up to ERROR_CODE_377.
     */
    public static final PropertyTag ERROR_CODE_309 = new PropertyTag(903806979L);
    
    public static final PropertyTag ERROR_CODE_310 = new PropertyTag(903872770L);
    
    public static final PropertyTag ERROR_CODE_311 = new PropertyTag(904003842L);
    
    public static final PropertyTag ERROR_CODE_312 = new PropertyTag(904069378L);
    
    public static final PropertyTag ERROR_CODE_313 = new PropertyTag(904134914L);
    
    public static final PropertyTag ERROR_CODE_314 = new PropertyTag(904200450L);
    
    public static final PropertyTag ERROR_CODE_315 = new PropertyTag(904265986L);
    
    public static final PropertyTag ERROR_CODE_316 = new PropertyTag(904331522L);
    
    /**
     * ERROR_CODE_317 (905969667) is 1638145 above ERROR_CODE_316 (904331522). From ERROR_CODE_317
     * to ERROR_CODE_320 each step is exactly 65536 again.
     */
    public static final PropertyTag ERROR_CODE_317 = new PropertyTag(905969667L);
    
    public static final PropertyTag ERROR_CODE_318 = new PropertyTag(906035203L);
    
    public static final PropertyTag ERROR_CODE_319 = new PropertyTag(906100739L);
    
    public static final PropertyTag ERROR_CODE_320 = new PropertyTag(906166275L);
    
    public static final PropertyTag ERROR_CODE_321 = new PropertyTag(906231821L);
    
    public static final PropertyTag ERROR_CODE_322 = new PropertyTag(906297357L);
    
    public static final PropertyTag ERROR_CODE_323 = new PropertyTag(906428429L);
    
    public static final PropertyTag ERROR_CODE_324 = new PropertyTag(906559499L);
    
    public static final PropertyTag ERROR_CODE_325 = new PropertyTag(906625035L);
    
    public static final PropertyTag ERROR_CODE_326 = new PropertyTag(906690563L);
    
    public static final PropertyTag ERROR_CODE_327 = new PropertyTag(906756127L);
    
    public static final PropertyTag ERROR_CODE_328 = new PropertyTag(906825731L);
    
    public static final PropertyTag ERROR_CODE_329 = new PropertyTag(906887181L);
    
    public static final PropertyTag ERROR_CODE_330 = new PropertyTag(906952717L);
    
    public static final PropertyTag ERROR_CODE_331 = new PropertyTag(907018253L);
    
    public static final PropertyTag ERROR_CODE_332 = new PropertyTag(907084034L);
    
    public static final PropertyTag ERROR_CODE_333 = new PropertyTag(907149570L);
    
    public static final PropertyTag ERROR_CODE_334 = new PropertyTag(907214879L);
    
    public static final PropertyTag ERROR_CODE_335 = new PropertyTag(907280404L);
    
    public static final PropertyTag ERROR_CODE_336 = new PropertyTag(907346178L);
    
    public static final PropertyTag ERROR_CODE_337 = new PropertyTag(907411714L);
    
    public static final PropertyTag ERROR_CODE_338 = new PropertyTag(907476995L);
    
    public static final PropertyTag ERROR_CODE_339 = new PropertyTag(907804930L);
    
    /**
     * ERROR_CODE_340 (919601410) is 11796480 above ERROR_CODE_339. From ERROR_CODE_340 to
     * ERROR_CODE_347 every step is exactly 65536 (919601410 + 7 × 65536 = 920060162), and
     * ERROR_CODE_348 then steps 69632.
     */
    public static final PropertyTag ERROR_CODE_340 = new PropertyTag(919601410L);
    
    public static final PropertyTag ERROR_CODE_341 = new PropertyTag(919666946L);
    
    public static final PropertyTag ERROR_CODE_342 = new PropertyTag(919732482L);
    
    public static final PropertyTag ERROR_CODE_343 = new PropertyTag(919798018L);
    
    public static final PropertyTag ERROR_CODE_344 = new PropertyTag(919863554L);
    
    public static final PropertyTag ERROR_CODE_345 = new PropertyTag(919929090L);
    
    public static final PropertyTag ERROR_CODE_346 = new PropertyTag(919994626L);
    
    public static final PropertyTag ERROR_CODE_347 = new PropertyTag(920060162L);
    
    public static final PropertyTag ERROR_CODE_348 = new PropertyTag(920129794L);
    
    public static final PropertyTag ERROR_CODE_349 = new PropertyTag(920584450L);
    
    public static final PropertyTag ERROR_CODE_350 = new PropertyTag(920649986L);
    
    public static final PropertyTag ERROR_CODE_351 = new PropertyTag(920715267L);
    
    public static final PropertyTag ERROR_CODE_352 = new PropertyTag(920916226L);
    
    public static final PropertyTag ERROR_CODE_353 = new PropertyTag(920977439L);
    
    public static final PropertyTag ERROR_CODE_354 = new PropertyTag(921042975L);
    
    public static final PropertyTag ERROR_CODE_355 = new PropertyTag(921239563L);
    
    public static final PropertyTag ERROR_CODE_356 = new PropertyTag(921436163L);
    
    public static final PropertyTag ERROR_CODE_357 = new PropertyTag(921567235L);
    
    public static final PropertyTag ERROR_CODE_358 = new PropertyTag(922747138L);
    
    /**
     * ERROR_CODE_359 (922812429) is only 65291 above ERROR_CODE_358, and the next name sits just
     * above it.
     */
    public static final PropertyTag ERROR_CODE_359 = new PropertyTag(922812429L);
    
    /**
     * ERROR_CODE_360 (922812674) is only 245 above ERROR_CODE_359 (922812429). The two values are
     * distinct, but they differ in their last digits alone, so a slip in those digits when editing
     * one could turn it into the other.
     */
    public static final PropertyTag ERROR_CODE_360 = new PropertyTag(922812674L);
    
    public static final PropertyTag ERROR_CODE_361 = new PropertyTag(922878210L);
    
    /**
     * ERROR_CODE_362, ERROR_CODE_363 and ERROR_CODE_365 reappear at the end of the class as
     * ERROR_CODE_958 to ERROR_CODE_960. A change to one of these literals does not carry over to
     * its repeat, so both lines have to change together for the two names to keep matching.
     */
    public static final PropertyTag ERROR_CODE_362 = new PropertyTag(922943519L);
    
    public static final PropertyTag ERROR_CODE_363 = new PropertyTag(923009055L);
    
    public static final PropertyTag ERROR_CODE_364 = new PropertyTag(923074563L);
    
    public static final PropertyTag ERROR_CODE_365 = new PropertyTag(923205663L);
    
    public static final PropertyTag ERROR_CODE_366 = new PropertyTag(923271199L);
    
    public static final PropertyTag ERROR_CODE_367 = new PropertyTag(923336962L);
    
    public static final PropertyTag ERROR_CODE_368 = new PropertyTag(923402498L);
    
    public static final PropertyTag ERROR_CODE_369 = new PropertyTag(923467779L);
    
    public static final PropertyTag ERROR_CODE_370 = new PropertyTag(923533343L);
    
    public static final PropertyTag ERROR_CODE_371 = new PropertyTag(923598879L);
    
    public static final PropertyTag ERROR_CODE_372 = new PropertyTag(923664415L);
    
    public static final PropertyTag ERROR_CODE_373 = new PropertyTag(923730178L);
    
    public static final PropertyTag ERROR_CODE_374 = new PropertyTag(923926559L);
    
    public static final PropertyTag ERROR_CODE_375 = new PropertyTag(923992095L);
    
    public static final PropertyTag ERROR_CODE_376 = new PropertyTag(924057603L);
    
    public static final PropertyTag ERROR_CODE_377 = new PropertyTag(924188703L);
    
    /**
     * ERROR_CODE_378 (947912962) stands alone between two jumps: it is 23724259 above
     * ERROR_CODE_377 (924188703) and 8388353 below ERROR_CODE_379 (956301315).
     */
    public static final PropertyTag ERROR_CODE_378 = new PropertyTag(947912962L);
    
    public static final PropertyTag ERROR_CODE_379 = new PropertyTag(956301315L);
    
    public static final PropertyTag ERROR_CODE_380 = new PropertyTag(956432642L);
    
    /**
     * ERROR_CODE_381 (956563714) is exactly 131072 above ERROR_CODE_380, which was 131327 above
     * ERROR_CODE_379. These three names use double-width steps, unlike their neighbours.
     */
    public static final PropertyTag ERROR_CODE_381 = new PropertyTag(956563714L);
    
    /**
     * ERROR_CODE_382 (972947487) is 16383773 above ERROR_CODE_381 and starts a long dense run in
     * which most steps are exactly 65536 and many values carry two names.
     */
    public static final PropertyTag ERROR_CODE_382 = new PropertyTag(972947487L);
    
    public static final PropertyTag ERROR_CODE_383 = new PropertyTag(973013023L);
    
    /**
     * ERROR_CODE_383 and ERROR_CODE_384 share 973013023L.
     */
    public static final PropertyTag ERROR_CODE_384 = new PropertyTag(973013023L);
    
    /**
     * ERROR_CODE_385 (973078559) is exactly 65536 above the value shared by ERROR_CODE_383 and
     * ERROR_CODE_384. A shared value counts once when measuring steps, so the run keeps its
     * spacing across the repeated name.
     */
    public static final PropertyTag ERROR_CODE_385 = new PropertyTag(973078559L);
    
    public static final PropertyTag ERROR_CODE_386 = new PropertyTag(973144322L);
    
    public static final PropertyTag ERROR_CODE_387 = new PropertyTag(973209631L);
    
    public static final PropertyTag ERROR_CODE_388 = new PropertyTag(973275147L);
    
    public static final PropertyTag ERROR_CODE_389 = new PropertyTag(973340683L);
    
    public static final PropertyTag ERROR_CODE_390 = new PropertyTag(973406239L);
    
    public static final PropertyTag ERROR_CODE_391 = new PropertyTag(973471775L);
    
    public static final PropertyTag ERROR_CODE_392 = new PropertyTag(973537311L);
    
    public static final PropertyTag ERROR_CODE_393 = new PropertyTag(973602847L);
    
    /**
     * ERROR_CODE_393 and ERROR_CODE_394 share 973602847L.
     */
    public static final PropertyTag ERROR_CODE_394 = new PropertyTag(973602847L);
    
    public static final PropertyTag ERROR_CODE_395 = new PropertyTag(973668383L);
    
    public static final PropertyTag ERROR_CODE_396 = new PropertyTag(973733919L);
    
    public static final PropertyTag ERROR_CODE_397 = new PropertyTag(973799455L);
    
    public static final PropertyTag ERROR_CODE_398 = new PropertyTag(973864991L);
    
    public static final PropertyTag ERROR_CODE_399 = new PropertyTag(973930527L);
    
    public static final PropertyTag ERROR_CODE_400 = new PropertyTag(973996043L);
    
    public static final PropertyTag ERROR_CODE_401 = new PropertyTag(974061599L);
    
    public static final PropertyTag ERROR_CODE_402 = new PropertyTag(974127135L);
    
    public static final PropertyTag ERROR_CODE_403 = new PropertyTag(974192671L);
    
    public static final PropertyTag ERROR_CODE_404 = new PropertyTag(974258434L);
    
    public static final PropertyTag ERROR_CODE_405 = new PropertyTag(974323743L);
    
    public static final PropertyTag ERROR_CODE_406 = new PropertyTag(974389506L);
    
    public static final PropertyTag ERROR_CODE_407 = new PropertyTag(974454815L);
    
    public static final PropertyTag ERROR_CODE_408 = new PropertyTag(974520351L);
    
    public static final PropertyTag ERROR_CODE_409 = new PropertyTag(974585887L);
    
    public static final PropertyTag ERROR_CODE_410 = new PropertyTag(974651423L);
    
    public static final PropertyTag ERROR_CODE_411 = new PropertyTag(974716959L);
    
    public static final PropertyTag ERROR_CODE_412 = new PropertyTag(974782495L);
    
    public static final PropertyTag ERROR_CODE_413 = new PropertyTag(974848031L);
    
    /**
     * ERROR_CODE_413 and ERROR_CODE_414 share 974848031L, and ERROR_CODE_415 and ERROR_CODE_416
     * below share 974913567L.
     */
    public static final PropertyTag ERROR_CODE_414 = new PropertyTag(974848031L);
    
    public static final PropertyTag ERROR_CODE_415 = new PropertyTag(974913567L);
    
    public static final PropertyTag ERROR_CODE_416 = new PropertyTag(974913567L);
    
    /**
     * ERROR_CODE_417 (974979103) is 65536 above the value shared by ERROR_CODE_415 and
     * ERROR_CODE_416, and the single values then continue with that step up to ERROR_CODE_421.
     */
    public static final PropertyTag ERROR_CODE_417 = new PropertyTag(974979103L);
    
    public static final PropertyTag ERROR_CODE_418 = new PropertyTag(975044639L);
    
    public static final PropertyTag ERROR_CODE_419 = new PropertyTag(975110175L);
    
    public static final PropertyTag ERROR_CODE_420 = new PropertyTag(975175711L);
    
    public static final PropertyTag ERROR_CODE_421 = new PropertyTag(975241247L);
    
    /**
     * ERROR_CODE_421 and ERROR_CODE_422 share 975241247L.
     */
    public static final PropertyTag ERROR_CODE_422 = new PropertyTag(975241247L);
    
    public static final PropertyTag ERROR_CODE_423 = new PropertyTag(975307010L);
    
    public static final PropertyTag ERROR_CODE_424 = new PropertyTag(975372319L);
    
    public static final PropertyTag ERROR_CODE_425 = new PropertyTag(975437855L);
    
    public static final PropertyTag ERROR_CODE_426 = new PropertyTag(975503391L);
    
    public static final PropertyTag ERROR_CODE_427 = new PropertyTag(975568927L);
    
    /**
     * From ERROR_CODE_427 to ERROR_CODE_438, each pair of consecutive names shares one value. For
     * example, 427 and 428 both hold 975568927L, and 437 and 438 both hold 975896607L. Removing
     * one name of a pair does not remove that value from the table.
     */
    public static final PropertyTag ERROR_CODE_428 = new PropertyTag(975568927L);
    
    public static final PropertyTag ERROR_CODE_429 = new PropertyTag(975634463L);
    
    public static final PropertyTag ERROR_CODE_430 = new PropertyTag(975634463L);
    
    public static final PropertyTag ERROR_CODE_431 = new PropertyTag(975699999L);
    
    public static final PropertyTag ERROR_CODE_432 = new PropertyTag(975699999L);
    
    public static final PropertyTag ERROR_CODE_433 = new PropertyTag(975765535L);
    
    public static final PropertyTag ERROR_CODE_434 = new PropertyTag(975765535L);
    
    public static final PropertyTag ERROR_CODE_435 = new PropertyTag(975831071L);
    
    public static final PropertyTag ERROR_CODE_436 = new PropertyTag(975831071L);
    
    public static final PropertyTag ERROR_CODE_437 = new PropertyTag(975896607L);
    
    public static final PropertyTag ERROR_CODE_438 = new PropertyTag(975896607L);
    
    /**
     * After the paired run ends at ERROR_CODE_438, ERROR_CODE_439 to ERROR_CODE_443 each hold one
     * value again, 65536 apart, from 975962143 to 976224287 (975962143 + 4 × 65536).
     */
    public static final PropertyTag ERROR_CODE_439 = new PropertyTag(975962143L);
    
    public static final PropertyTag ERROR_CODE_440 = new PropertyTag(976027679L);
    
    public static final PropertyTag ERROR_CODE_441 = new PropertyTag(976093215L);
    
    public static final PropertyTag ERROR_CODE_442 = new PropertyTag(976158751L);
    
    public static final PropertyTag ERROR_CODE_443 = new PropertyTag(976224287L);
    
    /**
     * ERROR_CODE_444 (977272843) is 1048556 above ERROR_CODE_443 (976224287), a break of about
     * sixteen ordinary steps before the table goes back to tight spacing.
     */
    public static final PropertyTag ERROR_CODE_444 = new PropertyTag(977272843L);
    
    public static final PropertyTag ERROR_CODE_445 = new PropertyTag(977338432L);
    
    public static final PropertyTag ERROR_CODE_446 = new PropertyTag(977403968L);
    
    public static final PropertyTag ERROR_CODE_447 = new PropertyTag(977469471L);
    
    public static final PropertyTag ERROR_CODE_448 = new PropertyTag(977535007L);
    
    public static final PropertyTag ERROR_CODE_449 = new PropertyTag(977600543L);
    
    public static final PropertyTag ERROR_CODE_450 = new PropertyTag(977666079L);
    
    public static final PropertyTag ERROR_CODE_451 = new PropertyTag(977731615L);
    
    /**
     * ERROR_CODE_451 and ERROR_CODE_452 share 977731615L.
     */
    public static final PropertyTag ERROR_CODE_452 = new PropertyTag(977731615L);
    
    public static final PropertyTag ERROR_CODE_453 = new PropertyTag(977797151L);
    
    public static final PropertyTag ERROR_CODE_454 = new PropertyTag(977862687L);
    
    public static final PropertyTag ERROR_CODE_455 = new PropertyTag(977928223L);
    
    public static final PropertyTag ERROR_CODE_456 = new PropertyTag(977993759L);
    
    public static final PropertyTag ERROR_CODE_457 = new PropertyTag(978059295L);
    
    public static final PropertyTag ERROR_CODE_458 = new PropertyTag(978124802L);
    
    public static final PropertyTag ERROR_CODE_459 = new PropertyTag(978190367L);
    
    public static final PropertyTag ERROR_CODE_460 = new PropertyTag(978255903L);
    
    public static final PropertyTag ERROR_CODE_461 = new PropertyTag(978321439L);
    
    public static final PropertyTag ERROR_CODE_462 = new PropertyTag(978386975L);
    
    public static final PropertyTag ERROR_CODE_463 = new PropertyTag(978452552L);
    
    public static final PropertyTag ERROR_CODE_464 = new PropertyTag(978522370L);
    
    public static final PropertyTag ERROR_CODE_465 = new PropertyTag(978587679L);
    
    /**
     * From ERROR_CODE_464 to ERROR_CODE_470 the steps swing around 65536: 69818, 65309, 61412,
     * 69660, 61440, 69632 and 61440. Even where the values look evenly spaced, the exact
     * difference between neighbours varies.
     */
    public static final PropertyTag ERROR_CODE_466 = new PropertyTag(978649091L);
    
    public static final PropertyTag ERROR_CODE_467 = new PropertyTag(978718751L);
    
    public static final PropertyTag ERROR_CODE_468 = new PropertyTag(978780191L);
    
    public static final PropertyTag ERROR_CODE_469 = new PropertyTag(978849823L);
    
    public static final PropertyTag ERROR_CODE_470 = new PropertyTag(978911263L);
    
    public static final PropertyTag ERROR_CODE_471 = new PropertyTag(978976799L);
    
    public static final PropertyTag ERROR_CODE_472 = new PropertyTag(979042335L);
    
    public static final PropertyTag ERROR_CODE_473 = new PropertyTag(979107871L);
    
    public static final PropertyTag ERROR_CODE_474 = new PropertyTag(979173407L);
    
    public static final PropertyTag ERROR_CODE_475 = new PropertyTag(979238943L);
    
    public static final PropertyTag ERROR_CODE_476 = new PropertyTag(979304479L);
    
    public static final PropertyTag ERROR_CODE_477 = new PropertyTag(979370015L);
    
    public static final PropertyTag ERROR_CODE_478 = new PropertyTag(979435551L);
    
    public static final PropertyTag ERROR_CODE_479 = new PropertyTag(979501087L);
    
    public static final PropertyTag ERROR_CODE_480 = new PropertyTag(979566623L);
    
    public static final PropertyTag ERROR_CODE_481 = new PropertyTag(979632159L);
    
    /**
     * ERROR_CODE_482 (980422914) is 790755 above ERROR_CODE_481 (979632159), which closes the long
     * dense run that began at ERROR_CODE_382.
     */
    public static final PropertyTag ERROR_CODE_482 = new PropertyTag(980422914L);
    
    public static final PropertyTag ERROR_CODE_483 = new PropertyTag(980484099L);
    
    /**
     * ERROR_CODE_484 (1023410434) is 42926335 above ERROR_CODE_483 (980484099) and is the first
     * literal in the table above one billion.
     */
    public static final PropertyTag ERROR_CODE_484 = new PropertyTag(1023410434L);
    
    public static final PropertyTag ERROR_CODE_485 = new PropertyTag(1023475970L);
    
    public static final PropertyTag ERROR_CODE_486 = new PropertyTag(1023541506L);
    
    /**
     * ERROR_CODE_487 (1023672331) is 130825 above ERROR_CODE_486, and ERROR_CODE_488 follows with
     * an odd step of 69879.
     */
    public static final PropertyTag ERROR_CODE_487 = new PropertyTag(1023672331L);
    
    public static final PropertyTag ERROR_CODE_488 = new PropertyTag(1023742210L);
    
    public static final PropertyTag ERROR_CODE_489 = new PropertyTag(1023803650L);
    
    public static final PropertyTag ERROR_CODE_490 = new PropertyTag(1023869186L);
    
    public static final PropertyTag ERROR_CODE_491 = new PropertyTag(1023934722L);
    
    public static final PropertyTag ERROR_CODE_492 = new PropertyTag(1024000031L);
    
    public static final PropertyTag ERROR_CODE_493 = new PropertyTag(1024065567L);
    
    public static final PropertyTag ERROR_CODE_494 = new PropertyTag(1024131103L);
    
    public static final PropertyTag ERROR_CODE_495 = new PropertyTag(1024196866L);
    
    public static final PropertyTag ERROR_CODE_496 = new PropertyTag(1024262402L);
    
    public static final PropertyTag ERROR_CODE_497 = new PropertyTag(1024327938L);
    
    /**
     * ERROR_CODE_498 to ERROR_CODE_501 again mix uneven steps: 69405, 65536, 61667 and 65309. A
     * lookup that assumes a fixed spacing here would land between names.
     */
    public static final PropertyTag ERROR_CODE_498 = new PropertyTag(1024397343L);
    
    public static final PropertyTag ERROR_CODE_499 = new PropertyTag(1024462879L);
    
    public static final PropertyTag ERROR_CODE_500 = new PropertyTag(1024524546L);
    
    public static final PropertyTag ERROR_CODE_501 = new PropertyTag(1024589855L);
    
    /**
     * ERROR_CODE_502 (1025573122) is 983267 above ERROR_CODE_501, and ERROR_CODE_503 below it is a
     * further 14614301 higher, so ERROR_CODE_502 stands alone between two gaps.
     */
    public static final PropertyTag ERROR_CODE_502 = new PropertyTag(1025573122L);
    
    public static final PropertyTag ERROR_CODE_503 = new PropertyTag(1040187423L);
    
    public static final PropertyTag ERROR_CODE_504 = new PropertyTag(1040253186L);
    
    public static final PropertyTag ERROR_CODE_505 = new PropertyTag(1040318467L);
    
    public static final PropertyTag ERROR_CODE_506 = new PropertyTag(1040384003L);
    
    public static final PropertyTag ERROR_CODE_507 = new PropertyTag(1040449539L);
    
    public static final PropertyTag ERROR_CODE_508 = new PropertyTag(1040515330L);
    
    public static final PropertyTag ERROR_CODE_509 = new PropertyTag(1040580866L);
    
    public static final PropertyTag ERROR_CODE_510 = new PropertyTag(1040646175L);
    
    public static final PropertyTag ERROR_CODE_511 = new PropertyTag(1040711711L);
    
    public static final PropertyTag ERROR_CODE_512 = new PropertyTag(1040777227L);
    
    public static final PropertyTag ERROR_CODE_513 = new PropertyTag(1040843010L);
    
    public static final PropertyTag ERROR_CODE_514 = new PropertyTag(1040908291L);
    
    public static final PropertyTag ERROR_CODE_515 = new PropertyTag(1040973855L);
    
    public static final PropertyTag ERROR_CODE_516 = new PropertyTag(1041039371L);
    
    /**
     * ERROR_CODE_517 (1056964611) is 15925240 above ERROR_CODE_516 (1041039371) and opens a short
     * run of nine names that ends at ERROR_CODE_525.
     */
    public static final PropertyTag ERROR_CODE_517 = new PropertyTag(1056964611L);
    
    public static final PropertyTag ERROR_CODE_518 = new PropertyTag(1057030402L);
    
    public static final PropertyTag ERROR_CODE_519 = new PropertyTag(1057095683L);
    
    public static final PropertyTag ERROR_CODE_520 = new PropertyTag(1057161219L);
    
    public static final PropertyTag ERROR_CODE_521 = new PropertyTag(1057226755L);
    
    public static final PropertyTag ERROR_CODE_522 = new PropertyTag(1057292291L);
    
    public static final PropertyTag ERROR_CODE_523 = new PropertyTag(1057357827L);
    
    public static final PropertyTag ERROR_CODE_524 = new PropertyTag(1057423618L);
    
    public static final PropertyTag ERROR_CODE_525 = new PropertyTag(1057488899L);
    
    /**
     * ERROR_CODE_526 (1065353236) is 7864337 above ERROR_CODE_525 (1057488899). ERROR_CODE_526 to
     * ERROR_CODE_528 then rise by exactly 65536 each.
     */
    public static final PropertyTag ERROR_CODE_526 = new PropertyTag(1065353236L);
    
    public static final PropertyTag ERROR_CODE_527 = new PropertyTag(1065418772L);
    
    public static final PropertyTag ERROR_CODE_528 = new PropertyTag(1065484308L);
    
    public static final PropertyTag ERROR_CODE_529 = new PropertyTag(1065549888L);
    
    public static final PropertyTag ERROR_CODE_530 = new PropertyTag(1065615391L);
    
    public static final PropertyTag ERROR_CODE_531 = new PropertyTag(1065680899L);
    
    public static final PropertyTag ERROR_CODE_532 = new PropertyTag(1065746690L);
    
    public static final PropertyTag ERROR_CODE_533 = new PropertyTag(1065811971L);
    
    public static final PropertyTag ERROR_CODE_534 = new PropertyTag(1065877524L);
    
    public static final PropertyTag ERROR_CODE_535 = new PropertyTag(1066205215L);
    
    public static final PropertyTag ERROR_CODE_536 = new PropertyTag(1066274847L);
    
    public static final PropertyTag ERROR_CODE_537 = new PropertyTag(1066336287L);
    
    public static final PropertyTag ERROR_CODE_538 = new PropertyTag(1066401794L);
    
    public static final PropertyTag ERROR_CODE_539 = new PropertyTag(1066467586L);
    
    public static final PropertyTag ERROR_CODE_540 = new PropertyTag(1066536991L);
    
    public static final PropertyTag ERROR_CODE_541 = new PropertyTag(1066602527L);
    
    public static final PropertyTag ERROR_CODE_542 = new PropertyTag(1066664194L);
    
    /**
     * ERROR_CODE_543 (1070137602) is 3473408 above ERROR_CODE_542, which is exactly 53 × 65536.
     */
    public static final PropertyTag ERROR_CODE_543 = new PropertyTag(1070137602L);
    
    public static final PropertyTag ERROR_CODE_544 = new PropertyTag(1070203138L);
    
    public static final PropertyTag ERROR_CODE_545 = new PropertyTag(1070596354L);
    
    public static final PropertyTag ERROR_CODE_546 = new PropertyTag(1070661890L);
    
    public static final PropertyTag ERROR_CODE_547 = new PropertyTag(1070727426L);
    
    public static final PropertyTag ERROR_CODE_548 = new PropertyTag(1070792962L);
    
    public static final PropertyTag ERROR_CODE_549 = new PropertyTag(1070858498L);
    
    public static final PropertyTag ERROR_CODE_550 = new PropertyTag(1070924034L);
    
    public static final PropertyTag ERROR_CODE_551 = new PropertyTag(1070989376L);
    
    public static final PropertyTag ERROR_CODE_552 = new PropertyTag(1071120415L);
    
    public static final PropertyTag ERROR_CODE_553 = new PropertyTag(1071185951L);
    
    public static final PropertyTag ERROR_CODE_554 = new PropertyTag(1071251487L);
    
    public static final PropertyTag ERROR_CODE_555 = new PropertyTag(1071316995L);
    
    public static final PropertyTag ERROR_CODE_556 = new PropertyTag(1071382786L);
    
    public static final PropertyTag ERROR_CODE_557 = new PropertyTag(1071448067L);
    
    public static final PropertyTag ERROR_CODE_558 = new PropertyTag(1071513603L);
    
    public static final PropertyTag ERROR_CODE_559 = new PropertyTag(1071579139L);
    
    /**
     * ERROR_CODE_560 (1071644685) and ERROR_CODE_561 (1071644930) differ by only 245, the same
     * small gap as between ERROR_CODE_562 and ERROR_CODE_563. Each of these four values is
     * distinct.
     */
    public static final PropertyTag ERROR_CODE_560 = new PropertyTag(1071644685L);
    
    public static final PropertyTag ERROR_CODE_561 = new PropertyTag(1071644930L);
    
    /**
     * ERROR_CODE_562 (1071710221) is 65536 above ERROR_CODE_560, and ERROR_CODE_563 (1071710466)
     * is 65536 above ERROR_CODE_561, so the two near-pairs mirror each other one step apart.
     */
    public static final PropertyTag ERROR_CODE_562 = new PropertyTag(1071710221L);
    
    public static final PropertyTag ERROR_CODE_563 = new PropertyTag(1071710466L);
    
    public static final PropertyTag ERROR_CODE_564 = new PropertyTag(1071775747L);
    
    public static final PropertyTag ERROR_CODE_565 = new PropertyTag(1071841291L);
    
    public static final PropertyTag ERROR_CODE_566 = new PropertyTag(1071906827L);
    
    public static final PropertyTag ERROR_CODE_567 = new PropertyTag(1071972363L);
    
    public static final PropertyTag ERROR_CODE_568 = new PropertyTag(1072037899L);
    
    public static final PropertyTag ERROR_CODE_569 = new PropertyTag(1072103427L);
    
    public static final PropertyTag ERROR_CODE_570 = new PropertyTag(1072168991L);
    
    public static final PropertyTag ERROR_CODE_571 = new PropertyTag(1072234499L);
    
    public static final PropertyTag ERROR_CODE_572 = new PropertyTag(1072300043L);
    
    public static final PropertyTag ERROR_CODE_573 = new PropertyTag(1072365571L);
    
    public static final PropertyTag ERROR_CODE_574 = new PropertyTag(1072431107L);
    
    public static final PropertyTag ERROR_CODE_575 = new PropertyTag(1072496643L);
    
    public static final PropertyTag ERROR_CODE_576 = new PropertyTag(1072562179L);
    
    public static final PropertyTag ERROR_CODE_577 = new PropertyTag(1072627776L);
    
    public static final PropertyTag ERROR_CODE_578 = new PropertyTag(1072693506L);
    
    public static final PropertyTag ERROR_CODE_579 = new PropertyTag(1072758787L);
    
    public static final PropertyTag ERROR_CODE_580 = new PropertyTag(1072824578L);
    
    public static final PropertyTag ERROR_CODE_581 = new PropertyTag(1072890114L);
    
    public static final PropertyTag ERROR_CODE_582 = new PropertyTag(1072955650L);
    
    public static final PropertyTag ERROR_CODE_583 = new PropertyTag(1073020931L);
    
    public static final PropertyTag ERROR_CODE_584 = new PropertyTag(1073086467L);
    
    public static final PropertyTag ERROR_CODE_585 = new PropertyTag(1073152031L);
    
    public static final PropertyTag ERROR_CODE_586 = new PropertyTag(1073217567L);
    
    public static final PropertyTag ERROR_CODE_587 = new PropertyTag(1073283330L);
    
    /**
     * ERROR_CODE_588 repeats the value of ERROR_CODE_253 (276889603L), and ERROR_CODE_589 repeats
     * ERROR_CODE_254 (276955200L). Both sit out of numeric order among the values around them,
     * which are over one billion.
     */
    public static final PropertyTag ERROR_CODE_588 = new PropertyTag(276889603L);
    
    public static final PropertyTag ERROR_CODE_589 = new PropertyTag(276955200L);
    
    /**
     * ERROR_CODE_590 is 65309 above ERROR_CODE_587 (1073348639 - 1073283330), as if the two
     * repeated values between them were absent. A scan that stops at the first value lower than
     * the one before it would stop at ERROR_CODE_588 and never reach this line.
     */
    public static final PropertyTag ERROR_CODE_590 = new PropertyTag(1073348639L);
    
    public static final PropertyTag ERROR_CODE_591 = new PropertyTag(1073414402L);
    
    public static final PropertyTag ERROR_CODE_592 = new PropertyTag(1073479711L);
    
    public static final PropertyTag ERROR_CODE_593 = new PropertyTag(1073545219L);
    
    public static final PropertyTag ERROR_CODE_594 = new PropertyTag(1073611010L);
    
    public static final PropertyTag ERROR_CODE_595 = new PropertyTag(1073676299L);
    
    /**
     * ERROR_CODE_596 (1073741827) through ERROR_CODE_603 (1074200579) rise by exactly 65536 at
     * each step: 1073741827 + 7 × 65536 = 1074200579.
     */
    public static final PropertyTag ERROR_CODE_596 = new PropertyTag(1073741827L);
    
    public static final PropertyTag ERROR_CODE_597 = new PropertyTag(1073807363L);
    
    public static final PropertyTag ERROR_CODE_598 = new PropertyTag(1073872899L);
    
    public static final PropertyTag ERROR_CODE_599 = new PropertyTag(1073938435L);
    
    public static final PropertyTag ERROR_CODE_600 = new PropertyTag(1074003971L);
    
    public static final PropertyTag ERROR_CODE_601 = new PropertyTag(1074069507L);
    
    public static final PropertyTag ERROR_CODE_602 = new PropertyTag(1074135043L);
    
    public static final PropertyTag ERROR_CODE_603 = new PropertyTag(1074200579L);
    
    /**
     * ERROR_CODE_604 (1074331651) is 131072 above ERROR_CODE_603, exactly two steps of 65536.
     * ERROR_CODE_604 to ERROR_CODE_611 then rise by 65536 each, up to 1074790403.
     */
    public static final PropertyTag ERROR_CODE_604 = new PropertyTag(1074331651L);
    
    public static final PropertyTag ERROR_CODE_605 = new PropertyTag(1074397187L);
    
    public static final PropertyTag ERROR_CODE_606 = new PropertyTag(1074462723L);
    
    public static final PropertyTag ERROR_CODE_607 = new PropertyTag(1074528259L);
    
    public static final PropertyTag ERROR_CODE_608 = new PropertyTag(1074593795L);
    
    public static final PropertyTag ERROR_CODE_609 = new PropertyTag(1074659331L);
    
    public static final PropertyTag ERROR_CODE_610 = new PropertyTag(1074724867L);
    
    public static final PropertyTag ERROR_CODE_611 = new PropertyTag(1074790403L);
    
    public static final PropertyTag ERROR_CODE_612 = new PropertyTag(1074856194L);
    
    public static final PropertyTag ERROR_CODE_613 = new PropertyTag(1074921475L);
    
    public static final PropertyTag ERROR_CODE_614 = new PropertyTag(1074987011L);
    
    public static final PropertyTag ERROR_CODE_615 = new PropertyTag(1075052547L);
    
    public static final PropertyTag ERROR_CODE_616 = new PropertyTag(1075118083L);
    
    public static final PropertyTag ERROR_CODE_617 = new PropertyTag(1075183619L);
    
    public static final PropertyTag ERROR_CODE_618 = new PropertyTag(1075249155L);
    
    /**
     * ERROR_CODE_619 (1075380227) is again exactly 131072 above the name before it, and
     * ERROR_CODE_619 to ERROR_CODE_626 rise by 65536 each, ending at 1075838979.
     */
    public static final PropertyTag ERROR_CODE_619 = new PropertyTag(1075380227L);
    
    public static final PropertyTag ERROR_CODE_620 = new PropertyTag(1075445763L);
    
    public static final PropertyTag ERROR_CODE_621 = new PropertyTag(1075511299L);
    
    public static final PropertyTag ERROR_CODE_622 = new PropertyTag(1075576835L);
    
    public static final PropertyTag ERROR_CODE_623 = new PropertyTag(1075642371L);
    
    public static final PropertyTag ERROR_CODE_624 = new PropertyTag(1075707907L);
    
    public static final PropertyTag ERROR_CODE_625 = new PropertyTag(1075773443L);
    
    public static final PropertyTag ERROR_CODE_626 = new PropertyTag(1075838979L);
    
    public static final PropertyTag ERROR_CODE_627 = new PropertyTag(1075904523L);
    
    public static final PropertyTag ERROR_CODE_628 = new PropertyTag(1076625666L);
    
    public static final PropertyTag ERROR_CODE_629 = new PropertyTag(1076887583L);
    
    public static final PropertyTag ERROR_CODE_630 = new PropertyTag(1076953119L);
    
    public static final PropertyTag ERROR_CODE_631 = new PropertyTag(1077411871L);
    
    public static final PropertyTag ERROR_CODE_632 = new PropertyTag(1077739551L);
    
    public static final PropertyTag ERROR_CODE_633 = new PropertyTag(1077805087L);
    
    public static final PropertyTag ERROR_CODE_634 = new PropertyTag(1079574531L);
    
    public static final PropertyTag ERROR_CODE_635 = new PropertyTag(1079640067L);
    
    public static final PropertyTag ERROR_CODE_636 = new PropertyTag(1079705603L);
    
    public static final PropertyTag ERROR_CODE_637 = new PropertyTag(1079771139L);
    
    public static final PropertyTag ERROR_CODE_638 = new PropertyTag(1079836675L);
    
    public static final PropertyTag ERROR_CODE_639 = new PropertyTag(1080099074L);
    
    public static final PropertyTag ERROR_CODE_640 = new PropertyTag(1080295682L);
    
    public static final PropertyTag ERROR_CODE_641 = new PropertyTag(1080360963L);
    
    public static final PropertyTag ERROR_CODE_642 = new PropertyTag(1080557826L);
    
    public static final PropertyTag ERROR_CODE_643 = new PropertyTag(1080623362L);
    
    /**
     * ERROR_CODE_644 (1493303299) is 412679937 above ERROR_CODE_643 (1080623362). ERROR_CODE_645
     * follows 458752 higher, which is exactly 7 × 65536.
     */
    public static final PropertyTag ERROR_CODE_644 = new PropertyTag(1493303299L);
    
    public static final PropertyTag ERROR_CODE_645 = new PropertyTag(1493762051L);
    
    /**
     * ERROR_CODE_646 (1610678275) is 116916224 above ERROR_CODE_645, and ERROR_CODE_647 is a
     * further 94306321 higher, so ERROR_CODE_644 to ERROR_CODE_647 are spread thinly.
     */
    public static final PropertyTag ERROR_CODE_646 = new PropertyTag(1610678275L);
    
    public static final PropertyTag ERROR_CODE_647 = new PropertyTag(1704984596L);
    
    public static final PropertyTag ERROR_CODE_648 = new PropertyTag(1707213058L);
    
    public static final PropertyTag ERROR_CODE_649 = new PropertyTag(1709179138L);
    
    public static final PropertyTag ERROR_CODE_650 = new PropertyTag(1709244674L);
    
    public static final PropertyTag ERROR_CODE_651 = new PropertyTag(1709310210L);
    
    public static final PropertyTag ERROR_CODE_652 = new PropertyTag(1709375746L);
    
    public static final PropertyTag ERROR_CODE_653 = new PropertyTag(1709441027L);
    
    public static final PropertyTag ERROR_CODE_654 = new PropertyTag(1709506571L);
    
    public static final PropertyTag ERROR_CODE_655 = new PropertyTag(1709572107L);
    
    public static final PropertyTag ERROR_CODE_656 = new PropertyTag(1709637663L);
    
    public static final PropertyTag ERROR_CODE_657 = new PropertyTag(1709703179L);
    
    public static final PropertyTag ERROR_CODE_658 = new PropertyTag(1709768707L);
    
    public static final PropertyTag ERROR_CODE_659 = new PropertyTag(1709834243L);
    
    public static final PropertyTag ERROR_CODE_660 = new PropertyTag(1709899807L);
    
    public static final PropertyTag ERROR_CODE_661 = new PropertyTag(1709965343L);
    
    public static final PropertyTag ERROR_CODE_662 = new PropertyTag(1710030851L);
    
    public static final PropertyTag ERROR_CODE_663 = new PropertyTag(1710096642L);
    
    public static final PropertyTag ERROR_CODE_664 = new PropertyTag(1710162178L);
    
    public static final PropertyTag ERROR_CODE_665 = new PropertyTag(1710227714L);
    
    public static final PropertyTag ERROR_CODE_666 = new PropertyTag(1710292995L);
    
    public static final PropertyTag ERROR_CODE_667 = new PropertyTag(1710358530L);
    
    public static final PropertyTag ERROR_CODE_668 = new PropertyTag(1710424067L);
    
    public static final PropertyTag ERROR_CODE_669 = new PropertyTag(1710489611L);
    
    public static final PropertyTag ERROR_CODE_670 = new PropertyTag(1710555200L);
    
    public static final PropertyTag ERROR_CODE_671 = new PropertyTag(1711276035L);
    
    public static final PropertyTag ERROR_CODE_672 = new PropertyTag(1711341571L);
    
    public static final PropertyTag ERROR_CODE_673 = new PropertyTag(1711407135L);
    
    public static final PropertyTag ERROR_CODE_674 = new PropertyTag(1711472671L);
    
    public static final PropertyTag ERROR_CODE_675 = new PropertyTag(1711538179L);
    
    public static final PropertyTag ERROR_CODE_676 = new PropertyTag(1711603715L);
    
    public static final PropertyTag ERROR_CODE_677 = new PropertyTag(1711669251L);
    
    public static final PropertyTag ERROR_CODE_678 = new PropertyTag(1711734815L);
    
    public static final PropertyTag ERROR_CODE_679 = new PropertyTag(1711800351L);
    
    public static final PropertyTag ERROR_CODE_680 = new PropertyTag(1711865859L);
    
    /**
     * ERROR_CODE_681 (1711865887) is only 28 above ERROR_CODE_680 (1711865859). The two values are
     * distinct, though a slip in their last digits could merge them.
     */
    public static final PropertyTag ERROR_CODE_681 = new PropertyTag(1711865887L);
    
    public static final PropertyTag ERROR_CODE_682 = new PropertyTag(1711931395L);
    
    public static final PropertyTag ERROR_CODE_683 = new PropertyTag(1711996959L);
    
    public static final PropertyTag ERROR_CODE_684 = new PropertyTag(1712062495L);
    
    public static final PropertyTag ERROR_CODE_685 = new PropertyTag(1712128003L);
    
    public static final PropertyTag ERROR_CODE_686 = new PropertyTag(1712193567L);
    
    public static final PropertyTag ERROR_CODE_687 = new PropertyTag(1712259103L);
    
    public static final PropertyTag ERROR_CODE_688 = new PropertyTag(1712324639L);
    
    public static final PropertyTag ERROR_CODE_689 = new PropertyTag(1712390402L);
    
    public static final PropertyTag ERROR_CODE_690 = new PropertyTag(1712455711L);
    
    public static final PropertyTag ERROR_CODE_691 = new PropertyTag(1712525343L);
    
    public static final PropertyTag ERROR_CODE_692 = new PropertyTag(1712586783L);
    
    public static final PropertyTag ERROR_CODE_693 = new PropertyTag(1712652319L);
    
    public static final PropertyTag ERROR_CODE_694 = new PropertyTag(1712717855L);
    
    public static final PropertyTag ERROR_CODE_695 = new PropertyTag(1712783391L);
    
    public static final PropertyTag ERROR_CODE_696 = new PropertyTag(1712848899L);
    
    /**
     * ERROR_CODE_697 (1712848907) is only 8 above ERROR_CODE_696 (1712848899), the smallest gap
     * between neighbours in this part of the table.
     */
    public static final PropertyTag ERROR_CODE_697 = new PropertyTag(1712848907L);
    
    public static final PropertyTag ERROR_CODE_698 = new PropertyTag(1712914435L);
    
    /**
     * ERROR_CODE_699 (1712914690) is 255 above ERROR_CODE_698 (1712914435), another close pair
     * like the ones at ERROR_CODE_696 and ERROR_CODE_697.
     */
    public static final PropertyTag ERROR_CODE_699 = new PropertyTag(1712914690L);
    
    public static final PropertyTag ERROR_CODE_700 = new PropertyTag(1712979999L);
    
    public static final PropertyTag ERROR_CODE_701 = new PropertyTag(1713045762L);
    
    public static final PropertyTag ERROR_CODE_702 = new PropertyTag(1713111071L);
    
    public static final PropertyTag ERROR_CODE_703 = new PropertyTag(1713176587L);
    
    public static final PropertyTag ERROR_CODE_704 = new PropertyTag(1713242370L);
    
    public static final PropertyTag ERROR_CODE_705 = new PropertyTag(1713307906L);
    
    public static final PropertyTag ERROR_CODE_706 = new PropertyTag(1713373442L);
    
    public static final PropertyTag ERROR_CODE_707 = new PropertyTag(1713438978L);
    
    public static final PropertyTag ERROR_CODE_708 = new PropertyTag(1713504514L);
    
    public static final PropertyTag ERROR_CODE_709 = new PropertyTag(1713569823L);
    
    /**
     * ERROR_CODE_710 (1713570050) is 227 above ERROR_CODE_709 (1713569823). From ERROR_CODE_710 to
     * ERROR_CODE_716 the values then rise by exactly 65536 each.
     */
    public static final PropertyTag ERROR_CODE_710 = new PropertyTag(1713570050L);
    
    public static final PropertyTag ERROR_CODE_711 = new PropertyTag(1713635586L);
    
    public static final PropertyTag ERROR_CODE_712 = new PropertyTag(1713701122L);
    
    public static final PropertyTag ERROR_CODE_713 = new PropertyTag(1713766658L);
    
    public static final PropertyTag ERROR_CODE_714 = new PropertyTag(1713832194L);
    
    public static final PropertyTag ERROR_CODE_715 = new PropertyTag(1713897730L);
    
    public static final PropertyTag ERROR_CODE_716 = new PropertyTag(1713963266L);
    
    public static final PropertyTag ERROR_CODE_717 = new PropertyTag(1714028555L);
    
    public static final PropertyTag ERROR_CODE_718 = new PropertyTag(1714094338L);
    
    public static final PropertyTag ERROR_CODE_719 = new PropertyTag(1714159629L);
    
    public static final PropertyTag ERROR_CODE_720 = new PropertyTag(1714225165L);
    
    public static final PropertyTag ERROR_CODE_721 = new PropertyTag(1714290701L);
    
    public static final PropertyTag ERROR_CODE_722 = new PropertyTag(1714356237L);
    
    public static final PropertyTag ERROR_CODE_723 = new PropertyTag(1714422018L);
    
    public static final PropertyTag ERROR_CODE_724 = new PropertyTag(1714487554L);
    
    public static final PropertyTag ERROR_CODE_725 = new PropertyTag(1714552843L);
    
    /**
     * ERROR_CODE_726 (1714683917) is 131074 above ERROR_CODE_725, about two ordinary steps.
     */
    public static final PropertyTag ERROR_CODE_726 = new PropertyTag(1714683917L);
    
    public static final PropertyTag ERROR_CODE_727 = new PropertyTag(1714749471L);
    
    public static final PropertyTag ERROR_CODE_728 = new PropertyTag(1714815234L);
    
    public static final PropertyTag ERROR_CODE_729 = new PropertyTag(1714880584L);
    
    public static final PropertyTag ERROR_CODE_730 = new PropertyTag(1714946051L);
    
    public static final PropertyTag ERROR_CODE_731 = new PropertyTag(1715011587L);
    
    public static final PropertyTag ERROR_CODE_732 = new PropertyTag(1715077131L);
    
    public static final PropertyTag ERROR_CODE_733 = new PropertyTag(1715142914L);
    
    public static final PropertyTag ERROR_CODE_734 = new PropertyTag(1715208450L);
    
    public static final PropertyTag ERROR_CODE_735 = new PropertyTag(1715273731L);
    
    public static final PropertyTag ERROR_CODE_736 = new PropertyTag(1715339267L);
    
    public static final PropertyTag ERROR_CODE_737 = new PropertyTag(1715404811L);
    
    public static final PropertyTag ERROR_CODE_738 = new PropertyTag(1715470339L);
    
    public static final PropertyTag ERROR_CODE_739 = new PropertyTag(1715535875L);
    
    public static final PropertyTag ERROR_CODE_740 = new PropertyTag(1715601472L);
    
    public static final PropertyTag ERROR_CODE_741 = new PropertyTag(1715666947L);
    
    public static final PropertyTag ERROR_CODE_742 = new PropertyTag(1715732511L);
    
    public static final PropertyTag ERROR_CODE_743 = new PropertyTag(1715798274L);
    
    public static final PropertyTag ERROR_CODE_744 = new PropertyTag(1715863810L);
    
    public static final PropertyTag ERROR_CODE_745 = new PropertyTag(1715929099L);
    
    public static final PropertyTag ERROR_CODE_746 = new PropertyTag(1715994627L);
    
    public static final PropertyTag ERROR_CODE_747 = new PropertyTag(1716060163L);
    
    public static final PropertyTag ERROR_CODE_748 = new PropertyTag(1716125707L);
    
    public static final PropertyTag ERROR_CODE_749 = new PropertyTag(1716191252L);
    
    /**
     * ERROR_CODE_750 (1716518915) is 327663 above ERROR_CODE_749 (1716191252), roughly five
     * ordinary steps.
     */
    public static final PropertyTag ERROR_CODE_750 = new PropertyTag(1716518915L);
    
    public static final PropertyTag ERROR_CODE_751 = new PropertyTag(1716584706L);
    
    public static final PropertyTag ERROR_CODE_752 = new PropertyTag(1716650242L);
    
    public static final PropertyTag ERROR_CODE_753 = new PropertyTag(1716715523L);
    
    public static final PropertyTag ERROR_CODE_754 = new PropertyTag(1716781120L);
    
    public static final PropertyTag ERROR_CODE_755 = new PropertyTag(1716846850L);
    
    public static final PropertyTag ERROR_CODE_756 = new PropertyTag(1717043203L);
    
    public static final PropertyTag ERROR_CODE_757 = new PropertyTag(1717108994L);
    
    public static final PropertyTag ERROR_CODE_758 = new PropertyTag(1717174283L);
    
    public static final PropertyTag ERROR_CODE_759 = new PropertyTag(1717239839L);
    
    public static final PropertyTag ERROR_CODE_760 = new PropertyTag(1717305375L);
    
    public static final PropertyTag ERROR_CODE_761 = new PropertyTag(1717370911L);
    
    public static final PropertyTag ERROR_CODE_762 = new PropertyTag(1717436674L);
    
    public static final PropertyTag ERROR_CODE_763 = new PropertyTag(1717502016L);
    
    public static final PropertyTag ERROR_CODE_764 = new PropertyTag(1717567746L);
    
    public static final PropertyTag ERROR_CODE_765 = new PropertyTag(1717633282L);
    
    public static final PropertyTag ERROR_CODE_766 = new PropertyTag(1717698563L);
    
    public static final PropertyTag ERROR_CODE_767 = new PropertyTag(1717764354L);
    
    public static final PropertyTag ERROR_CODE_768 = new PropertyTag(1717829663L);
    
    public static final PropertyTag ERROR_CODE_769 = new PropertyTag(1717895426L);
    
    public static final PropertyTag ERROR_CODE_770 = new PropertyTag(1717960962L);
    
    public static final PropertyTag ERROR_CODE_771 = new PropertyTag(1718026498L);
    
    public static final PropertyTag ERROR_CODE_772 = new PropertyTag(1718092034L);
    
    public static final PropertyTag ERROR_CODE_773 = new PropertyTag(1718157570L);
    
    public static final PropertyTag ERROR_CODE_774 = new PropertyTag(1718223106L);
    
    /**
     * ERROR_CODE_774 and ERROR_CODE_775 share 1718223106L.
     */
    public static final PropertyTag ERROR_CODE_775 = new PropertyTag(1718223106L);
    
    /**
     * ERROR_CODE_776 is 130825 above the value shared by ERROR_CODE_774 and ERROR_CODE_775, and
     * ERROR_CODE_777 is a further 262391 higher.
     */
    public static final PropertyTag ERROR_CODE_776 = new PropertyTag(1718353931L);
    
    public static final PropertyTag ERROR_CODE_777 = new PropertyTag(1718616322L);
    
    public static final PropertyTag ERROR_CODE_778 = new PropertyTag(1718681620L);
    
    public static final PropertyTag ERROR_CODE_779 = new PropertyTag(1718747167L);
    
    public static final PropertyTag ERROR_CODE_780 = new PropertyTag(1718812675L);
    
    public static final PropertyTag ERROR_CODE_781 = new PropertyTag(1718878228L);
    
    public static final PropertyTag ERROR_CODE_782 = new PropertyTag(1718944002L);
    
    public static final PropertyTag ERROR_CODE_783 = new PropertyTag(1719009283L);
    
    public static final PropertyTag ERROR_CODE_784 = new PropertyTag(1719074819L);
    
    public static final PropertyTag ERROR_CODE_785 = new PropertyTag(1719140355L);
    
    public static final PropertyTag ERROR_CODE_786 = new PropertyTag(1719206141L);
    
    public static final PropertyTag ERROR_CODE_787 = new PropertyTag(1719336991L);
    
    public static final PropertyTag ERROR_CODE_788 = new PropertyTag(1719402527L);
    
    public static final PropertyTag ERROR_CODE_789 = new PropertyTag(1719468035L);
    
    /**
     * ERROR_CODE_790 (1719603458) is 135423 above ERROR_CODE_789, and ERROR_CODE_791 (1719664894)
     * is only 61436 above it. Uneven steps like these sit side by side.
     */
    public static final PropertyTag ERROR_CODE_790 = new PropertyTag(1719603458L);
    
    public static final PropertyTag ERROR_CODE_791 = new PropertyTag(1719664894L);
    
    public static final PropertyTag ERROR_CODE_792 = new PropertyTag(1719730207L);
    
    public static final PropertyTag ERROR_CODE_793 = new PropertyTag(1719795743L);
    
    public static final PropertyTag ERROR_CODE_794 = new PropertyTag(1719861251L);
    
    public static final PropertyTag ERROR_CODE_795 = new PropertyTag(1719927042L);
    
    public static final PropertyTag ERROR_CODE_796 = new PropertyTag(1719992384L);
    
    public static final PropertyTag ERROR_CODE_797 = new PropertyTag(1720123650L);
    
    public static final PropertyTag ERROR_CODE_798 = new PropertyTag(1720254722L);
    
    public static final PropertyTag ERROR_CODE_799 = new PropertyTag(1720320258L);
    
    /**
     * ERROR_CODE_799 and ERROR_CODE_800 share 1720320258L.
     */
    public static final PropertyTag ERROR_CODE_800 = new PropertyTag(1720320258L);
    
    public static final PropertyTag ERROR_CODE_801 = new PropertyTag(1720385794L);
    
    public static final PropertyTag ERROR_CODE_802 = new PropertyTag(1720451330L);
    
    public static final PropertyTag ERROR_CODE_803 = new PropertyTag(1720516639L);
    
    public static final PropertyTag ERROR_CODE_804 = new PropertyTag(1720582175L);
    
    public static final PropertyTag ERROR_CODE_805 = new PropertyTag(1720647744L);
    
    public static final PropertyTag ERROR_CODE_806 = new PropertyTag(1720713219L);
    
    public static final PropertyTag ERROR_CODE_807 = new PropertyTag(1720779010L);
    
    public static final PropertyTag ERROR_CODE_808 = new PropertyTag(1720844291L);
    
    public static final PropertyTag ERROR_CODE_809 = new PropertyTag(1720909827L);
    
    public static final PropertyTag ERROR_CODE_810 = new PropertyTag(1720975363L);
    
    public static final PropertyTag ERROR_CODE_811 = new PropertyTag(1721040899L);
    
    public static final PropertyTag ERROR_CODE_812 = new PropertyTag(1721106443L);
    
    public static final PropertyTag ERROR_CODE_813 = new PropertyTag(1721171979L);
    
    public static final PropertyTag ERROR_CODE_814 = new PropertyTag(1721237762L);
    
    public static final PropertyTag ERROR_CODE_815 = new PropertyTag(1721303043L);
    
    public static final PropertyTag ERROR_CODE_816 = new PropertyTag(1721368607L);
    
    public static final PropertyTag ERROR_CODE_817 = new PropertyTag(1721434132L);
    
    public static final PropertyTag ERROR_CODE_818 = new PropertyTag(1721499668L);
    
    public static final PropertyTag ERROR_CODE_819 = new PropertyTag(1721565204L);
    
    public static final PropertyTag ERROR_CODE_820 = new PropertyTag(1721630731L);
    
    public static final PropertyTag ERROR_CODE_821 = new PropertyTag(1721761823L);
    
    public static final PropertyTag ERROR_CODE_822 = new PropertyTag(1721827331L);
    
    public static final PropertyTag ERROR_CODE_823 = new PropertyTag(1721892928L);
    
    public static final PropertyTag ERROR_CODE_824 = new PropertyTag(1721958464L);
    
    public static final PropertyTag ERROR_CODE_825 = new PropertyTag(1722023939L);
    
    public static final PropertyTag ERROR_CODE_826 = new PropertyTag(1722089503L);
    
    public static final PropertyTag ERROR_CODE_827 = new PropertyTag(1722155266L);
    
    public static final PropertyTag ERROR_CODE_828 = new PropertyTag(1722220575L);
    
    public static final PropertyTag ERROR_CODE_829 = new PropertyTag(1722286083L);
    
    public static final PropertyTag ERROR_CODE_830 = new PropertyTag(1722351680L);
    
    public static final PropertyTag ERROR_CODE_831 = new PropertyTag(1722417155L);
    
    public static final PropertyTag ERROR_CODE_832 = new PropertyTag(1722482691L);
    
    public static final PropertyTag ERROR_CODE_833 = new PropertyTag(1722548227L);
    
    public static final PropertyTag ERROR_CODE_834 = new PropertyTag(1722613763L);
    
    public static final PropertyTag ERROR_CODE_835 = new PropertyTag(1722679299L);
    
    public static final PropertyTag ERROR_CODE_836 = new PropertyTag(1722744835L);
    
    public static final PropertyTag ERROR_CODE_837 = new PropertyTag(1722810371L);
    
    public static final PropertyTag ERROR_CODE_838 = new PropertyTag(1722875907L);
    
    public static final PropertyTag ERROR_CODE_839 = new PropertyTag(1722941443L);
    
    public static final PropertyTag ERROR_CODE_840 = new PropertyTag(1723006979L);
    
    /**
     * ERROR_CODE_841 (1723006996) is 17 above ERROR_CODE_840 (1723006979), the same small gap as
     * between ERROR_CODE_162 and ERROR_CODE_163.
     */
    public static final PropertyTag ERROR_CODE_841 = new PropertyTag(1723006996L);
    
    public static final PropertyTag ERROR_CODE_842 = new PropertyTag(1723072515L);
    
    /**
     * ERROR_CODE_843 (1723072532) is 17 above ERROR_CODE_842 (1723072515), and each member of this
     * pair is 65536 above the matching member of the pair at ERROR_CODE_840 and ERROR_CODE_841.
     */
    public static final PropertyTag ERROR_CODE_843 = new PropertyTag(1723072532L);
    
    public static final PropertyTag ERROR_CODE_844 = new PropertyTag(1723138079L);
    
    public static final PropertyTag ERROR_CODE_845 = new PropertyTag(1723203587L);
    
    public static final PropertyTag ERROR_CODE_846 = new PropertyTag(1723269123L);
    
    /**
     * ERROR_CODE_847 (1724055555) is 786432 above ERROR_CODE_846 (1723269123), which is exactly 12
     * × 65536.
     */
    public static final PropertyTag ERROR_CODE_847 = new PropertyTag(1724055555L);
    
    public static final PropertyTag ERROR_CODE_848 = new PropertyTag(1724121091L);
    
    public static final PropertyTag ERROR_CODE_849 = new PropertyTag(1724186635L);
    
    public static final PropertyTag ERROR_CODE_850 = new PropertyTag(1724252418L);
    
    public static final PropertyTag ERROR_CODE_851 = new PropertyTag(1724317954L);
    
    /**
     * ERROR_CODE_852 (1728053279) is 3735325 above ERROR_CODE_851 (1724317954), before the pair
     * that shares 1728184323.
     */
    public static final PropertyTag ERROR_CODE_852 = new PropertyTag(1728053279L);
    
    public static final PropertyTag ERROR_CODE_853 = new PropertyTag(1728118795L);
    
    public static final PropertyTag ERROR_CODE_854 = new PropertyTag(1728184323L);
    
    /**
     * ERROR_CODE_854 and ERROR_CODE_855 share 1728184323L.
     */
    public static final PropertyTag ERROR_CODE_855 = new PropertyTag(1728184323L);
    
    public static final PropertyTag ERROR_CODE_856 = new PropertyTag(1728249887L);
    
    public static final PropertyTag ERROR_CODE_857 = new PropertyTag(1728315423L);
    
    public static final PropertyTag ERROR_CODE_858 = new PropertyTag(1728380931L);
    
    public static final PropertyTag ERROR_CODE_859 = new PropertyTag(1728512031L);
    
    public static final PropertyTag ERROR_CODE_860 = new PropertyTag(1728643136L);
    
    public static final PropertyTag ERROR_CODE_861 = new PropertyTag(1728708672L);
    
    public static final PropertyTag ERROR_CODE_862 = new PropertyTag(1728774147L);
    
    public static final PropertyTag ERROR_CODE_863 = new PropertyTag(1728839752L);
    
    public static final PropertyTag ERROR_CODE_864 = new PropertyTag(1729101827L);
    
    public static final PropertyTag ERROR_CODE_865 = new PropertyTag(1729167363L);
    
    public static final PropertyTag ERROR_CODE_866 = new PropertyTag(1729232899L);
    
    public static final PropertyTag ERROR_CODE_867 = new PropertyTag(1729298443L);
    
    public static final PropertyTag ERROR_CODE_868 = new PropertyTag(1729363979L);
    
    public static final PropertyTag ERROR_CODE_869 = new PropertyTag(1729429515L);
    
    public static final PropertyTag ERROR_CODE_870 = new PropertyTag(1729495298L);
    
    public static final PropertyTag ERROR_CODE_871 = new PropertyTag(1729560834L);
    
    public static final PropertyTag ERROR_CODE_872 = new PropertyTag(1729626370L);
    
    public static final PropertyTag ERROR_CODE_873 = new PropertyTag(1729691679L);
    
    public static final PropertyTag ERROR_CODE_874 = new PropertyTag(1729757215L);
    
    public static final PropertyTag ERROR_CODE_875 = new PropertyTag(1729822751L);
    
    public static final PropertyTag ERROR_CODE_876 = new PropertyTag(1730019339L);
    
    public static final PropertyTag ERROR_CODE_877 = new PropertyTag(1730084875L);
    
    public static final PropertyTag ERROR_CODE_878 = new PropertyTag(1730150658L);
    
    public static final PropertyTag ERROR_CODE_879 = new PropertyTag(1730215939L);
    
    public static final PropertyTag ERROR_CODE_880 = new PropertyTag(1730281475L);
    
    /**
     * ERROR_CODE_881 (1732444163) is 2162688 above ERROR_CODE_880 (1730281475), which is exactly
     * 33 × 65536.
     */
    public static final PropertyTag ERROR_CODE_881 = new PropertyTag(1732444163L);
    
    public static final PropertyTag ERROR_CODE_882 = new PropertyTag(1732509727L);
    
    public static final PropertyTag ERROR_CODE_883 = new PropertyTag(1732640771L);
    
    /**
     * ERROR_CODE_884 (1732706324) to ERROR_CODE_890 (1733099540) rise by exactly 65536 each:
     * 1732706324 + 6 × 65536 = 1733099540.
     */
    public static final PropertyTag ERROR_CODE_884 = new PropertyTag(1732706324L);
    
    public static final PropertyTag ERROR_CODE_885 = new PropertyTag(1732771860L);
    
    public static final PropertyTag ERROR_CODE_886 = new PropertyTag(1732837396L);
    
    public static final PropertyTag ERROR_CODE_887 = new PropertyTag(1732902932L);
    
    public static final PropertyTag ERROR_CODE_888 = new PropertyTag(1732968468L);
    
    public static final PropertyTag ERROR_CODE_889 = new PropertyTag(1733034004L);
    
    public static final PropertyTag ERROR_CODE_890 = new PropertyTag(1733099540L);
    
    public static final PropertyTag ERROR_CODE_891 = new PropertyTag(1733165059L);
    
    public static final PropertyTag ERROR_CODE_892 = new PropertyTag(1733230612L);
    
    public static final PropertyTag ERROR_CODE_893 = new PropertyTag(1733296131L);
    
    public static final PropertyTag ERROR_CODE_894 = new PropertyTag(1733361667L);
    
    public static final PropertyTag ERROR_CODE_895 = new PropertyTag(1733427203L);
    
    public static final PropertyTag ERROR_CODE_896 = new PropertyTag(1733492747L);
    
    public static final PropertyTag ERROR_CODE_897 = new PropertyTag(1733820674L);
    
    public static final PropertyTag ERROR_CODE_898 = new PropertyTag(1733886210L);
    
    public static final PropertyTag ERROR_CODE_899 = new PropertyTag(1733951746L);
    
    public static final PropertyTag ERROR_CODE_900 = new PropertyTag(1734021378L);
    
    public static final PropertyTag ERROR_CODE_901 = new PropertyTag(1735983107L);
    
    public static final PropertyTag ERROR_CODE_902 = new PropertyTag(1736114179L);
    
    public static final PropertyTag ERROR_CODE_903 = new PropertyTag(1736638467L);
    
    /**
     * ERROR_CODE_903 to ERROR_CODE_906 are spread apart: ERROR_CODE_904 is 2555912 above
     * ERROR_CODE_903, ERROR_CODE_905 is 4587767 above ERROR_CODE_904, and ERROR_CODE_906 is
     * 1048349 above ERROR_CODE_905.
     */
    public static final PropertyTag ERROR_CODE_904 = new PropertyTag(1739194379L);
    
    public static final PropertyTag ERROR_CODE_905 = new PropertyTag(1743782146L);
    
    public static final PropertyTag ERROR_CODE_906 = new PropertyTag(1744830495L);
    
    public static final PropertyTag ERROR_CODE_907 = new PropertyTag(1744896064L);
    
    public static final PropertyTag ERROR_CODE_908 = new PropertyTag(1744961567L);
    
    public static final PropertyTag ERROR_CODE_909 = new PropertyTag(1745027136L);
    
    public static final PropertyTag ERROR_CODE_910 = new PropertyTag(1745092672L);
    
    public static final PropertyTag ERROR_CODE_911 = new PropertyTag(1745223744L);
    
    public static final PropertyTag ERROR_CODE_912 = new PropertyTag(1745289280L);
    
    public static final PropertyTag ERROR_CODE_913 = new PropertyTag(1745354816L);
    
    public static final PropertyTag ERROR_CODE_914 = new PropertyTag(1745420352L);
    
    /**
     * ERROR_CODE_915 (1749291039) is 3870687 above ERROR_CODE_914 (1745420352).
     */
    public static final PropertyTag ERROR_CODE_915 = new PropertyTag(1749291039L);
    
    public static final PropertyTag ERROR_CODE_916 = new PropertyTag(1749356802L);
    
    public static final PropertyTag ERROR_CODE_917 = new PropertyTag(1749483523L);
    
    public static final PropertyTag ERROR_CODE_918 = new PropertyTag(1749549059L);
    
    public static final PropertyTag ERROR_CODE_919 = new PropertyTag(1749614623L);
    
    public static final PropertyTag ERROR_CODE_920 = new PropertyTag(1750011907L);
    
    public static final PropertyTag ERROR_CODE_921 = new PropertyTag(1750077698L);
    
    public static final PropertyTag ERROR_CODE_922 = new PropertyTag(1750142979L);
    
    public static final PropertyTag ERROR_CODE_923 = new PropertyTag(1750208770L);
    
    public static final PropertyTag ERROR_CODE_924 = new PropertyTag(1750274051L);
    
    public static final PropertyTag ERROR_CODE_925 = new PropertyTag(1750339842L);
    
    public static final PropertyTag ERROR_CODE_926 = new PropertyTag(1750405123L);
    
    public static final PropertyTag ERROR_CODE_927 = new PropertyTag(1750470914L);
    
    /**
     * ERROR_CODE_928 (1751646272) is 1175358 above ERROR_CODE_927 (1750470914).
     */
    public static final PropertyTag ERROR_CODE_928 = new PropertyTag(1751646272L);
    
    public static final PropertyTag ERROR_CODE_929 = new PropertyTag(1751711747L);
    
    public static final PropertyTag ERROR_CODE_930 = new PropertyTag(1751846915L);
    
    public static final PropertyTag ERROR_CODE_931 = new PropertyTag(1751908610L);
    
    public static final PropertyTag ERROR_CODE_932 = new PropertyTag(1751973899L);
    
    public static final PropertyTag ERROR_CODE_933 = new PropertyTag(1752039435L);
    
    public static final PropertyTag ERROR_CODE_934 = new PropertyTag(1752104971L);
    
    /**
     * ERROR_CODE_935 (1879113986) is 127009015 above ERROR_CODE_934 (1752104971), and the seven
     * names from here to ERROR_CODE_941 sit close together.
     */
    public static final PropertyTag ERROR_CODE_935 = new PropertyTag(1879113986L);
    
    public static final PropertyTag ERROR_CODE_936 = new PropertyTag(1879179295L);
    
    public static final PropertyTag ERROR_CODE_937 = new PropertyTag(1879244803L);
    
    public static final PropertyTag ERROR_CODE_938 = new PropertyTag(1879310594L);
    
    public static final PropertyTag ERROR_CODE_939 = new PropertyTag(1879376130L);
    
    public static final PropertyTag ERROR_CODE_940 = new PropertyTag(1879441439L);
    
    public static final PropertyTag ERROR_CODE_941 = new PropertyTag(1879506947L);
    
    public static final PropertyTag ERROR_CODE_942 = new PropertyTag(2080374815L);
    
    /**
     * ERROR_CODE_942 and ERROR_CODE_943 share 2080374815L.
     */
    public static final PropertyTag ERROR_CODE_943 = new PropertyTag(2080374815L);
    
    public static final PropertyTag ERROR_CODE_944 = new PropertyTag(2080506114L);
    
    public static final PropertyTag ERROR_CODE_945 = new PropertyTag(2080637186L);
    
    public static final PropertyTag ERROR_CODE_946 = new PropertyTag(2081030155L);
    
    /**
     * ERROR_CODE_947 (2097217539) is 16187384 above ERROR_CODE_946 (2081030155).
     */
    public static final PropertyTag ERROR_CODE_947 = new PropertyTag(2097217539L);
    
    public static final PropertyTag ERROR_CODE_948 = new PropertyTag(2097283330L);
    
    public static final PropertyTag ERROR_CODE_949 = new PropertyTag(2097348611L);
    
    public static final PropertyTag ERROR_CODE_950 = new PropertyTag(2097610755L);
    
    public static final PropertyTag ERROR_CODE_951 = new PropertyTag(2097676546L);
    
    /**
     * These three are out of order. ERROR_CODE_954 (2147090435L) is smaller than ERROR_CODE_952
     * and ERROR_CODE_953 just above it.
     */
    public static final PropertyTag ERROR_CODE_952 = new PropertyTag(2147156032L);
    
    public static final PropertyTag ERROR_CODE_953 = new PropertyTag(2147221568L);
    
    public static final PropertyTag ERROR_CODE_954 = new PropertyTag(2147090435L);
    
    /**
     * ERROR_CODE_955 (2147287043) is 65475 above ERROR_CODE_953 and back above ERROR_CODE_954, so
     * ascending order resumes here after the dip.
     */
    public static final PropertyTag ERROR_CODE_955 = new PropertyTag(2147287043L);
    
    public static final PropertyTag ERROR_CODE_956 = new PropertyTag(2147352587L);
    
    /**
     * This is the largest value in the table, 2147418123. Any new constant above 2147483647 would
     * no longer fit in a Java int, unlike every value here.
     */
    public static final PropertyTag ERROR_CODE_957 = new PropertyTag(2147418123L);
    
    /**
     * ERROR_CODE_958, ERROR_CODE_959 and ERROR_CODE_960 repeat the values of ERROR_CODE_362,
     * ERROR_CODE_363 and ERROR_CODE_365 (922943519L, 923009055L, 923205663L). Each of these values
     * therefore has two names that compare equal by value.
     */
    public static final PropertyTag ERROR_CODE_958 = new PropertyTag(922943519L);
    
    public static final PropertyTag ERROR_CODE_959 = new PropertyTag(923009055L);
    
    /**
     * ERROR_CODE_960 is the last field, so it is the last object built when the class initialises.
     * A constant added below it changes neither the values nor the build order of the fields above
     * it.
     */
    public static final PropertyTag ERROR_CODE_960 = new PropertyTag(923205663L);
}
