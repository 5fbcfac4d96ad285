package com.ixdaria.exchange;

/**
 * Holds a fixed table of ERROR_CODE_n constants, each built from one long literal passed to the LE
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
    public static final LE ERROR_CODE_1 = new LE(65539L);
    
    public static final LE ERROR_CODE_2 = new LE(131083L);
    
    public static final LE ERROR_CODE_3 = new LE(196866L);
    
    public static final LE ERROR_CODE_4 = new LE(262175L);
    
    public static final LE ERROR_CODE_5 = new LE(327691L);
    
    public static final LE ERROR_CODE_6 = new LE(393474L);
    
    public static final LE ERROR_CODE_7 = new LE(459010L);
    
    public static final LE ERROR_CODE_8 = new LE(524319L);
    
    public static final LE ERROR_CODE_9 = new LE(589827L);
    
    public static final LE ERROR_CODE_10 = new LE(655371L);
    
    public static final LE ERROR_CODE_11 = new LE(721154L);
    
    public static final LE ERROR_CODE_12 = new LE(786690L);
    
    public static final LE ERROR_CODE_13 = new LE(851979L);
    
    public static final LE ERROR_CODE_14 = new LE(917762L);
    
    public static final LE ERROR_CODE_15 = new LE(983104L);
    
    public static final LE ERROR_CODE_16 = new LE(1048640L);
    
    public static final LE ERROR_CODE_17 = new LE(1114115L);
    
    public static final LE ERROR_CODE_18 = new LE(1179659L);
    
    public static final LE ERROR_CODE_19 = new LE(1245442L);
    
    public static final LE ERROR_CODE_20 = new LE(1310731L);
    
    public static final LE ERROR_CODE_21 = new LE(1376320L);
    
    public static final LE ERROR_CODE_22 = new LE(1441803L);
    
    public static final LE ERROR_CODE_23 = new LE(1507331L);
    
    public static final LE ERROR_CODE_24 = new LE(1573122L);
    
    public static final LE ERROR_CODE_25 = new LE(1638464L);
    
    public static final LE ERROR_CODE_26 = new LE(1703967L);
    
    public static final LE ERROR_CODE_27 = new LE(1769730L);
    
    /**
     * The values do not rise by a fixed step. Between ERROR_CODE_27 and this constant there is a
     * gap of 196608, while most neighbours above differ by 65536 or less. Do not derive a constant
     * from its neighbour by adding a fixed amount.
     */
    public static final LE ERROR_CODE_28 = new LE(1966338L);
    
    public static final LE ERROR_CODE_29 = new LE(2031874L);
    
    public static final LE ERROR_CODE_30 = new LE(2097410L);
    
    public static final LE ERROR_CODE_31 = new LE(2162946L);
    
    public static final LE ERROR_CODE_32 = new LE(2228482L);
    
    public static final LE ERROR_CODE_33 = new LE(2293771L);
    
    public static final LE ERROR_CODE_34 = new LE(2359554L);
    
    public static final LE ERROR_CODE_35 = new LE(2425090L);
    
    public static final LE ERROR_CODE_36 = new LE(2490371L);
    
    public static final LE ERROR_CODE_37 = new LE(2556162L);
    
    public static final LE ERROR_CODE_38 = new LE(2621451L);
    
    public static final LE ERROR_CODE_39 = new LE(2686987L);
    
    public static final LE ERROR_CODE_40 = new LE(2752576L);
    
    public static final LE ERROR_CODE_41 = new LE(2818059L);
    
    public static final LE ERROR_CODE_42 = new LE(2883842L);
    
    public static final LE ERROR_CODE_43 = new LE(2949378L);
    
    public static final LE ERROR_CODE_44 = new LE(3014659L);
    
    public static final LE ERROR_CODE_45 = new LE(3080223L);
    
    public static final LE ERROR_CODE_46 = new LE(3145792L);
    
    public static final LE ERROR_CODE_47 = new LE(3211522L);
    
    public static final LE ERROR_CODE_48 = new LE(3276864L);
    
    public static final LE ERROR_CODE_49 = new LE(3342347L);
    
    public static final LE ERROR_CODE_50 = new LE(3407875L);
    
    public static final LE ERROR_CODE_51 = new LE(3473419L);
    
    public static final LE ERROR_CODE_52 = new LE(3538947L);
    
    public static final LE ERROR_CODE_53 = new LE(3604511L);
    
    public static final LE ERROR_CODE_54 = new LE(3670274L);
    
    public static final LE ERROR_CODE_55 = new LE(3735616L);
    
    public static final LE ERROR_CODE_56 = new LE(3801119L);
    
    public static final LE ERROR_CODE_57 = new LE(3866882L);
    
    public static final LE ERROR_CODE_58 = new LE(3932418L);
    
    public static final LE ERROR_CODE_59 = new LE(3997727L);
    
    public static final LE ERROR_CODE_60 = new LE(4063235L);
    
    public static final LE ERROR_CODE_61 = new LE(4129026L);
    
    public static final LE ERROR_CODE_62 = new LE(4194335L);
    
    public static final LE ERROR_CODE_63 = new LE(4260098L);
    
    public static final LE ERROR_CODE_64 = new LE(4325407L);
    
    public static final LE ERROR_CODE_65 = new LE(4391170L);
    
    public static final LE ERROR_CODE_66 = new LE(4456479L);
    
    public static final LE ERROR_CODE_67 = new LE(4522242L);
    
    public static final LE ERROR_CODE_68 = new LE(4587778L);
    
    public static final LE ERROR_CODE_69 = new LE(4653314L);
    
    /**
     * ERROR_CODE_69, ERROR_CODE_70 and ERROR_CODE_71 all pass 4653314L. Code that maps a value
     * back to a constant name cannot tell these three apart.
     */
    public static final LE ERROR_CODE_70 = new LE(4653314L);
    
    public static final LE ERROR_CODE_71 = new LE(4653314L);
    
    public static final LE ERROR_CODE_72 = new LE(4718656L);
    
    public static final LE ERROR_CODE_73 = new LE(4784159L);
    
    public static final LE ERROR_CODE_74 = new LE(4849675L);
    
    public static final LE ERROR_CODE_75 = new LE(4915231L);
    
    public static final LE ERROR_CODE_76 = new LE(4980994L);
    
    public static final LE ERROR_CODE_77 = new LE(5046303L);
    
    public static final LE ERROR_CODE_78 = new LE(5111872L);
    
    public static final LE ERROR_CODE_79 = new LE(5177602L);
    
    public static final LE ERROR_CODE_80 = new LE(5242911L);
    
    public static final LE ERROR_CODE_81 = new LE(5308674L);
    
    public static final LE ERROR_CODE_82 = new LE(5374210L);
    
    public static final LE ERROR_CODE_83 = new LE(5439746L);
    
    public static final LE ERROR_CODE_84 = new LE(5505282L);
    
    public static final LE ERROR_CODE_85 = new LE(5570624L);
    
    public static final LE ERROR_CODE_86 = new LE(5636354L);
    
    public static final LE ERROR_CODE_87 = new LE(5701643L);
    
    public static final LE ERROR_CODE_88 = new LE(5767179L);
    
    public static final LE ERROR_CODE_89 = new LE(5832715L);
    
    public static final LE ERROR_CODE_90 = new LE(5898271L);
    
    public static final LE ERROR_CODE_91 = new LE(5964034L);
    
    public static final LE ERROR_CODE_92 = new LE(6029570L);
    
    public static final LE ERROR_CODE_93 = new LE(6094879L);
    
    public static final LE ERROR_CODE_94 = new LE(6160642L);
    
    public static final LE ERROR_CODE_95 = new LE(6226178L);
    
    public static final LE ERROR_CODE_96 = new LE(6291520L);
    
    public static final LE ERROR_CODE_97 = new LE(6357056L);
    
    public static final LE ERROR_CODE_98 = new LE(6422531L);
    
    public static final LE ERROR_CODE_99 = new LE(6488075L);
    
    public static final LE ERROR_CODE_100 = new LE(6553631L);
    
    public static final LE ERROR_CODE_101 = new LE(6619167L);
    
    public static final LE ERROR_CODE_102 = new LE(6684703L);
    
    public static final LE ERROR_CODE_103 = new LE(6750239L);
    
    public static final LE ERROR_CODE_104 = new LE(6815775L);
    
    public static final LE ERROR_CODE_105 = new LE(6881311L);
    
    /**
     * The value jumps from 6881311L to 7340063L here. Leave the gap as it is, because nothing in
     * this table fills it.
     */
    public static final LE ERROR_CODE_106 = new LE(7340063L);
    
    public static final LE ERROR_CODE_107 = new LE(7405826L);
    
    public static final LE ERROR_CODE_108 = new LE(7471135L);
    
    public static final LE ERROR_CODE_109 = new LE(7536671L);
    
    public static final LE ERROR_CODE_110 = new LE(7602207L);
    
    public static final LE ERROR_CODE_111 = new LE(7667743L);
    
    public static final LE ERROR_CODE_112 = new LE(7733279L);
    
    public static final LE ERROR_CODE_113 = new LE(7798815L);
    
    public static final LE ERROR_CODE_114 = new LE(7864351L);
    
    public static final LE ERROR_CODE_115 = new LE(7929887L);
    
    public static final LE ERROR_CODE_116 = new LE(7995423L);
    
    public static final LE ERROR_CODE_117 = new LE(8060959L);
    
    public static final LE ERROR_CODE_118 = new LE(8126495L);
    
    public static final LE ERROR_CODE_119 = new LE(8192031L);
    
    public static final LE ERROR_CODE_120 = new LE(8257794L);
    
    public static final LE ERROR_CODE_121 = new LE(8323330L);
    
    /**
     * The literals jump from the low millions to over two hundred million here. Every value in
     * this table is still below 2147483647, so each one also fits in a Java int.
     */
    public static final LE ERROR_CODE_122 = new LE(201326850L);
    
    public static final LE ERROR_CODE_123 = new LE(201392131L);
    
    public static final LE ERROR_CODE_124 = new LE(201457675L);
    
    public static final LE ERROR_CODE_125 = new LE(201523458L);
    
    public static final LE ERROR_CODE_126 = new LE(201588739L);
    
    public static final LE ERROR_CODE_127 = new LE(201654275L);
    
    public static final LE ERROR_CODE_128 = new LE(201719819L);
    
    public static final LE ERROR_CODE_129 = new LE(201785347L);
    
    public static final LE ERROR_CODE_130 = new LE(201850891L);
    
    public static final LE ERROR_CODE_131 = new LE(201916674L);
    
    public static final LE ERROR_CODE_132 = new LE(201981963L);
    
    public static final LE ERROR_CODE_133 = new LE(202047491L);
    
    public static final LE ERROR_CODE_134 = new LE(202113027L);
    
    public static final LE ERROR_CODE_135 = new LE(202178818L);
    
    public static final LE ERROR_CODE_136 = new LE(202244107L);
    
    public static final LE ERROR_CODE_137 = new LE(202309643L);
    
    public static final LE ERROR_CODE_138 = new LE(202375426L);
    
    public static final LE ERROR_CODE_139 = new LE(202440962L);
    
    public static final LE ERROR_CODE_140 = new LE(202506251L);
    
    public static final LE ERROR_CODE_141 = new LE(202572034L);
    
    public static final LE ERROR_CODE_142 = new LE(202637343L);
    
    public static final LE ERROR_CODE_143 = new LE(202702851L);
    
    public static final LE ERROR_CODE_144 = new LE(202768387L);
    
    public static final LE ERROR_CODE_145 = new LE(202833931L);
    
    public static final LE ERROR_CODE_146 = new LE(202899459L);
    
    public static final LE ERROR_CODE_147 = new LE(202965250L);
    
    public static final LE ERROR_CODE_148 = new LE(203030559L);
    
    public static final LE ERROR_CODE_149 = new LE(203096095L);
    
    public static final LE ERROR_CODE_150 = new LE(203161603L);
    
    public static final LE ERROR_CODE_151 = new LE(203227394L);
    
    public static final LE ERROR_CODE_152 = new LE(203292703L);
    
    public static final LE ERROR_CODE_153 = new LE(203358239L);
    
    public static final LE ERROR_CODE_154 = new LE(234881044L);
    
    public static final LE ERROR_CODE_155 = new LE(234946571L);
    
    public static final LE ERROR_CODE_156 = new LE(235012127L);
    
    public static final LE ERROR_CODE_157 = new LE(235077663L);
    
    public static final LE ERROR_CODE_158 = new LE(235143199L);
    
    public static final LE ERROR_CODE_159 = new LE(235208735L);
    
    public static final LE ERROR_CODE_160 = new LE(235274304L);
    
    public static final LE ERROR_CODE_161 = new LE(235339779L);
    
    public static final LE ERROR_CODE_162 = new LE(235405315L);
    
    /**
     * This constant differs from ERROR_CODE_162 only in its low-order part, 235405332 against
     * 235405315. The two values are still distinct.
     */
    public static final LE ERROR_CODE_163 = new LE(235405332L);
    
    public static final LE ERROR_CODE_164 = new LE(235471106L);
    
    public static final LE ERROR_CODE_165 = new LE(235536642L);
    
    public static final LE ERROR_CODE_166 = new LE(235667467L);
    
    public static final LE ERROR_CODE_167 = new LE(235733250L);
    
    public static final LE ERROR_CODE_168 = new LE(235798539L);
    
    public static final LE ERROR_CODE_169 = new LE(235864075L);
    
    public static final LE ERROR_CODE_170 = new LE(235929603L);
    
    public static final LE ERROR_CODE_171 = new LE(235995139L);
    
    public static final LE ERROR_CODE_172 = new LE(236060685L);
    
    public static final LE ERROR_CODE_173 = new LE(236126221L);
    
    public static final LE ERROR_CODE_174 = new LE(236191747L);
    
    public static final LE ERROR_CODE_175 = new LE(236257283L);
    
    public static final LE ERROR_CODE_176 = new LE(236322819L);
    
    public static final LE ERROR_CODE_177 = new LE(236388355L);
    
    public static final LE ERROR_CODE_178 = new LE(236453891L);
    
    public static final LE ERROR_CODE_179 = new LE(236519444L);
    
    public static final LE ERROR_CODE_180 = new LE(236584980L);
    
    public static final LE ERROR_CODE_181 = new LE(236650507L);
    
    public static final LE ERROR_CODE_182 = new LE(236716035L);
    
    public static final LE ERROR_CODE_183 = new LE(236781599L);
    
    public static final LE ERROR_CODE_184 = new LE(236912651L);
    
    public static final LE ERROR_CODE_185 = new LE(236978179L);
    
    public static final LE ERROR_CODE_186 = new LE(237043715L);
    
    public static final LE ERROR_CODE_187 = new LE(237109259L);
    
    public static final LE ERROR_CODE_188 = new LE(237174787L);
    
    public static final LE ERROR_CODE_189 = new LE(237240351L);
    
    public static final LE ERROR_CODE_190 = new LE(237306114L);
    
    public static final LE ERROR_CODE_191 = new LE(237371650L);
    
    public static final LE ERROR_CODE_192 = new LE(237437186L);
    
    public static final LE ERROR_CODE_193 = new LE(240648450L);
    
    public static final LE ERROR_CODE_194 = new LE(240713986L);
    
    public static final LE ERROR_CODE_195 = new LE(241041480L);
    
    public static final LE ERROR_CODE_196 = new LE(241238019L);
    
    public static final LE ERROR_CODE_197 = new LE(241303563L);
    
    public static final LE ERROR_CODE_198 = new LE(241369091L);
    
    public static final LE ERROR_CODE_199 = new LE(241434627L);
    
    public static final LE ERROR_CODE_200 = new LE(241565760L);
    
    public static final LE ERROR_CODE_201 = new LE(241631490L);
    
    public static final LE ERROR_CODE_202 = new LE(242810883L);
    
    public static final LE ERROR_CODE_203 = new LE(244711682L);
    
    public static final LE ERROR_CODE_204 = new LE(267649027L);
    
    public static final LE ERROR_CODE_205 = new LE(267714563L);
    
    public static final LE ERROR_CODE_206 = new LE(267780354L);
    
    public static final LE ERROR_CODE_207 = new LE(267845635L);
    
    public static final LE ERROR_CODE_208 = new LE(267911426L);
    
    public static final LE ERROR_CODE_209 = new LE(267976962L);
    
    public static final LE ERROR_CODE_210 = new LE(268042498L);
    
    public static final LE ERROR_CODE_211 = new LE(268108034L);
    
    public static final LE ERROR_CODE_212 = new LE(268173570L);
    
    public static final LE ERROR_CODE_213 = new LE(268239106L);
    
    public static final LE ERROR_CODE_214 = new LE(268304387L);
    
    public static final LE ERROR_CODE_215 = new LE(268370178L);
    
    /**
     * ERROR_CODE_215 and ERROR_CODE_216 both pass 268370178L. A lookup by value will match either
     * name.
     */
    public static final LE ERROR_CODE_216 = new LE(268370178L);
    
    public static final LE ERROR_CODE_217 = new LE(268435487L);
    
    public static final LE ERROR_CODE_218 = new LE(268501023L);
    
    public static final LE ERROR_CODE_219 = new LE(268566786L);
    
    public static final LE ERROR_CODE_220 = new LE(268632322L);
    
    public static final LE ERROR_CODE_221 = new LE(268697858L);
    
    public static final LE ERROR_CODE_222 = new LE(268828675L);
    
    public static final LE ERROR_CODE_223 = new LE(268894211L);
    
    public static final LE ERROR_CODE_224 = new LE(268959775L);
    
    public static final LE ERROR_CODE_225 = new LE(269025538L);
    
    public static final LE ERROR_CODE_226 = new LE(269484035L);
    
    public static final LE ERROR_CODE_227 = new LE(269549571L);
    
    public static final LE ERROR_CODE_228 = new LE(269615362L);
    
    public static final LE ERROR_CODE_229 = new LE(269680898L);
    
    public static final LE ERROR_CODE_230 = new LE(271581215L);
    
    public static final LE ERROR_CODE_231 = new LE(271646751L);
    
    public static final LE ERROR_CODE_232 = new LE(271712287L);
    
    public static final LE ERROR_CODE_233 = new LE(271777823L);
    
    public static final LE ERROR_CODE_234 = new LE(271843331L);
    
    public static final LE ERROR_CODE_235 = new LE(271908895L);
    
    public static final LE ERROR_CODE_236 = new LE(271974431L);
    
    public static final LE ERROR_CODE_237 = new LE(272039967L);
    
    public static final LE ERROR_CODE_238 = new LE(272105503L);
    
    public static final LE ERROR_CODE_239 = new LE(272171039L);
    
    public static final LE ERROR_CODE_240 = new LE(272236575L);
    
    public static final LE ERROR_CODE_241 = new LE(272302338L);
    
    public static final LE ERROR_CODE_242 = new LE(272367647L);
    
    public static final LE ERROR_CODE_243 = new LE(272433410L);
    
    public static final LE ERROR_CODE_244 = new LE(272498719L);
    
    public static final LE ERROR_CODE_245 = new LE(272564482L);
    
    public static final LE ERROR_CODE_246 = new LE(272629791L);
    
    public static final LE ERROR_CODE_247 = new LE(272695327L);
    
    public static final LE ERROR_CODE_248 = new LE(272760863L);
    
    public static final LE ERROR_CODE_249 = new LE(272826399L);
    
    public static final LE ERROR_CODE_250 = new LE(272891935L);
    
    public static final LE ERROR_CODE_251 = new LE(272957471L);
    
    public static final LE ERROR_CODE_252 = new LE(276824067L);
    
    public static final LE ERROR_CODE_253 = new LE(276889603L);
    
    public static final LE ERROR_CODE_254 = new LE(276955200L);
    
    public static final LE ERROR_CODE_255 = new LE(277872643L);
    
    /**
     * The values are out of ascending order here. ERROR_CODE_256 (278200323L) is greater than
     * ERROR_CODE_257 (277938240L). A binary search over the list in declaration order would give
     * wrong results.
     */
    public static final LE ERROR_CODE_256 = new LE(278200323L);
    
    public static final LE ERROR_CODE_257 = new LE(277938240L);
    
    public static final LE ERROR_CODE_258 = new LE(281018626L);
    
    public static final LE ERROR_CODE_259 = new LE(281083907L);
    
    public static final LE ERROR_CODE_260 = new LE(281149698L);
    
    public static final LE ERROR_CODE_261 = new LE(281215040L);
    
    public static final LE ERROR_CODE_262 = new LE(281280576L);
    
    public static final LE ERROR_CODE_263 = new LE(281346112L);
    
    public static final LE ERROR_CODE_264 = new LE(281411615L);
    
    public static final LE ERROR_CODE_265 = new LE(281477123L);
    
    public static final LE ERROR_CODE_266 = new LE(281542914L);
    
    public static final LE ERROR_CODE_267 = new LE(281673792L);
    
    public static final LE ERROR_CODE_268 = new LE(284229663L);
    
    public static final LE ERROR_CODE_269 = new LE(284295179L);
    
    public static final LE ERROR_CODE_270 = new LE(284360735L);
    
    public static final LE ERROR_CODE_271 = new LE(284426251L);
    
    public static final LE ERROR_CODE_272 = new LE(284491787L);
    
    public static final LE ERROR_CODE_273 = new LE(284557323L);
    
    public static final LE ERROR_CODE_274 = new LE(285212930L);
    
    public static final LE ERROR_CODE_275 = new LE(285278466L);
    
    /**
     * From here the literals are above eight hundred million. They still fit in a Java int,
     * because the largest value in the table, 2147418123, is below 2147483647.
     */
    public static final LE ERROR_CODE_276 = new LE(805306371L);
    
    public static final LE ERROR_CODE_277 = new LE(805371935L);
    
    public static final LE ERROR_CODE_278 = new LE(805437471L);
    
    public static final LE ERROR_CODE_279 = new LE(805503007L);
    
    public static final LE ERROR_CODE_280 = new LE(805568543L);
    
    public static final LE ERROR_CODE_281 = new LE(805634051L);
    
    public static final LE ERROR_CODE_282 = new LE(805699615L);
    
    public static final LE ERROR_CODE_283 = new LE(805765184L);
    
    public static final LE ERROR_CODE_284 = new LE(805830720L);
    
    public static final LE ERROR_CODE_285 = new LE(805896195L);
    
    public static final LE ERROR_CODE_286 = new LE(805961759L);
    
    public static final LE ERROR_CODE_287 = new LE(806027522L);
    
    public static final LE ERROR_CODE_288 = new LE(806093058L);
    
    public static final LE ERROR_CODE_289 = new LE(806158339L);
    
    public static final LE ERROR_CODE_290 = new LE(855703583L);
    
    public static final LE ERROR_CODE_291 = new LE(855769160L);
    
    public static final LE ERROR_CODE_292 = new LE(855834655L);
    
    public static final LE ERROR_CODE_293 = new LE(855900191L);
    
    public static final LE ERROR_CODE_294 = new LE(855965727L);
    
    public static final LE ERROR_CODE_295 = new LE(856035331L);
    
    public static final LE ERROR_CODE_296 = new LE(856096779L);
    
    public static final LE ERROR_CODE_297 = new LE(856162335L);
    
    public static final LE ERROR_CODE_298 = new LE(856227912L);
    
    public static final LE ERROR_CODE_299 = new LE(856293379L);
    
    public static final LE ERROR_CODE_300 = new LE(872415243L);
    
    public static final LE ERROR_CODE_301 = new LE(873267203L);
    
    public static final LE ERROR_CODE_302 = new LE(873332739L);
    
    public static final LE ERROR_CODE_303 = new LE(873464066L);
    
    public static final LE ERROR_CODE_304 = new LE(873529602L);
    
    public static final LE ERROR_CODE_305 = new LE(873595138L);
    
    public static final LE ERROR_CODE_306 = new LE(873660674L);
    
    public static final LE ERROR_CODE_307 = new LE(873726210L);
    
    public static final LE ERROR_CODE_308 = new LE(873791501L);
    
    public static final LE ERROR_CODE_309 = new LE(903806979L);
    
    public static final LE ERROR_CODE_310 = new LE(903872770L);
    
    public static final LE ERROR_CODE_311 = new LE(904003842L);
    
    public static final LE ERROR_CODE_312 = new LE(904069378L);
    
    public static final LE ERROR_CODE_313 = new LE(904134914L);
    
    public static final LE ERROR_CODE_314 = new LE(904200450L);
    
    public static final LE ERROR_CODE_315 = new LE(904265986L);
    
    public static final LE ERROR_CODE_316 = new LE(904331522L);
    
    public static final LE ERROR_CODE_317 = new LE(905969667L);
    
    public static final LE ERROR_CODE_318 = new LE(906035203L);
    
    public static final LE ERROR_CODE_319 = new LE(906100739L);
    
    public static final LE ERROR_CODE_320 = new LE(906166275L);
    
    public static final LE ERROR_CODE_321 = new LE(906231821L);
    
    public static final LE ERROR_CODE_322 = new LE(906297357L);
    
    public static final LE ERROR_CODE_323 = new LE(906428429L);
    
    public static final LE ERROR_CODE_324 = new LE(906559499L);
    
    public static final LE ERROR_CODE_325 = new LE(906625035L);
    
    public static final LE ERROR_CODE_326 = new LE(906690563L);
    
    public static final LE ERROR_CODE_327 = new LE(906756127L);
    
    public static final LE ERROR_CODE_328 = new LE(906825731L);
    
    public static final LE ERROR_CODE_329 = new LE(906887181L);
    
    public static final LE ERROR_CODE_330 = new LE(906952717L);
    
    public static final LE ERROR_CODE_331 = new LE(907018253L);
    
    public static final LE ERROR_CODE_332 = new LE(907084034L);
    
    public static final LE ERROR_CODE_333 = new LE(907149570L);
    
    public static final LE ERROR_CODE_334 = new LE(907214879L);
    
    public static final LE ERROR_CODE_335 = new LE(907280404L);
    
    public static final LE ERROR_CODE_336 = new LE(907346178L);
    
    public static final LE ERROR_CODE_337 = new LE(907411714L);
    
    public static final LE ERROR_CODE_338 = new LE(907476995L);
    
    public static final LE ERROR_CODE_339 = new LE(907804930L);
    
    public static final LE ERROR_CODE_340 = new LE(919601410L);
    
    public static final LE ERROR_CODE_341 = new LE(919666946L);
    
    public static final LE ERROR_CODE_342 = new LE(919732482L);
    
    public static final LE ERROR_CODE_343 = new LE(919798018L);
    
    public static final LE ERROR_CODE_344 = new LE(919863554L);
    
    public static final LE ERROR_CODE_345 = new LE(919929090L);
    
    public static final LE ERROR_CODE_346 = new LE(919994626L);
    
    public static final LE ERROR_CODE_347 = new LE(920060162L);
    
    public static final LE ERROR_CODE_348 = new LE(920129794L);
    
    public static final LE ERROR_CODE_349 = new LE(920584450L);
    
    public static final LE ERROR_CODE_350 = new LE(920649986L);
    
    public static final LE ERROR_CODE_351 = new LE(920715267L);
    
    public static final LE ERROR_CODE_352 = new LE(920916226L);
    
    public static final LE ERROR_CODE_353 = new LE(920977439L);
    
    public static final LE ERROR_CODE_354 = new LE(921042975L);
    
    public static final LE ERROR_CODE_355 = new LE(921239563L);
    
    public static final LE ERROR_CODE_356 = new LE(921436163L);
    
    public static final LE ERROR_CODE_357 = new LE(921567235L);
    
    public static final LE ERROR_CODE_358 = new LE(922747138L);
    
    public static final LE ERROR_CODE_359 = new LE(922812429L);
    
    public static final LE ERROR_CODE_360 = new LE(922812674L);
    
    public static final LE ERROR_CODE_361 = new LE(922878210L);
    
    public static final LE ERROR_CODE_362 = new LE(922943519L);
    
    public static final LE ERROR_CODE_363 = new LE(923009055L);
    
    public static final LE ERROR_CODE_364 = new LE(923074563L);
    
    public static final LE ERROR_CODE_365 = new LE(923205663L);
    
    public static final LE ERROR_CODE_366 = new LE(923271199L);
    
    public static final LE ERROR_CODE_367 = new LE(923336962L);
    
    public static final LE ERROR_CODE_368 = new LE(923402498L);
    
    public static final LE ERROR_CODE_369 = new LE(923467779L);
    
    public static final LE ERROR_CODE_370 = new LE(923533343L);
    
    public static final LE ERROR_CODE_371 = new LE(923598879L);
    
    public static final LE ERROR_CODE_372 = new LE(923664415L);
    
    public static final LE ERROR_CODE_373 = new LE(923730178L);
    
    public static final LE ERROR_CODE_374 = new LE(923926559L);
    
    public static final LE ERROR_CODE_375 = new LE(923992095L);
    
    public static final LE ERROR_CODE_376 = new LE(924057603L);
    
    public static final LE ERROR_CODE_377 = new LE(924188703L);
    
    public static final LE ERROR_CODE_378 = new LE(947912962L);
    
    public static final LE ERROR_CODE_379 = new LE(956301315L);
    
    public static final LE ERROR_CODE_380 = new LE(956432642L);
    
    public static final LE ERROR_CODE_381 = new LE(956563714L);
    
    public static final LE ERROR_CODE_382 = new LE(972947487L);
    
    public static final LE ERROR_CODE_383 = new LE(973013023L);
    
    /**
     * ERROR_CODE_383 and ERROR_CODE_384 share 973013023L.
     */
    public static final LE ERROR_CODE_384 = new LE(973013023L);
    
    public static final LE ERROR_CODE_385 = new LE(973078559L);
    
    public static final LE ERROR_CODE_386 = new LE(973144322L);
    
    public static final LE ERROR_CODE_387 = new LE(973209631L);
    
    public static final LE ERROR_CODE_388 = new LE(973275147L);
    
    public static final LE ERROR_CODE_389 = new LE(973340683L);
    
    public static final LE ERROR_CODE_390 = new LE(973406239L);
    
    public static final LE ERROR_CODE_391 = new LE(973471775L);
    
    public static final LE ERROR_CODE_392 = new LE(973537311L);
    
    public static final LE ERROR_CODE_393 = new LE(973602847L);
    
    /**
     * ERROR_CODE_393 and ERROR_CODE_394 share 973602847L.
     */
    public static final LE ERROR_CODE_394 = new LE(973602847L);
    
    public static final LE ERROR_CODE_395 = new LE(973668383L);
    
    public static final LE ERROR_CODE_396 = new LE(973733919L);
    
    public static final LE ERROR_CODE_397 = new LE(973799455L);
    
    public static final LE ERROR_CODE_398 = new LE(973864991L);
    
    public static final LE ERROR_CODE_399 = new LE(973930527L);
    
    public static final LE ERROR_CODE_400 = new LE(973996043L);
    
    public static final LE ERROR_CODE_401 = new LE(974061599L);
    
    public static final LE ERROR_CODE_402 = new LE(974127135L);
    
    public static final LE ERROR_CODE_403 = new LE(974192671L);
    
    public static final LE ERROR_CODE_404 = new LE(974258434L);
    
    public static final LE ERROR_CODE_405 = new LE(974323743L);
    
    public static final LE ERROR_CODE_406 = new LE(974389506L);
    
    public static final LE ERROR_CODE_407 = new LE(974454815L);
    
    public static final LE ERROR_CODE_408 = new LE(974520351L);
    
    public static final LE ERROR_CODE_409 = new LE(974585887L);
    
    public static final LE ERROR_CODE_410 = new LE(974651423L);
    
    public static final LE ERROR_CODE_411 = new LE(974716959L);
    
    public static final LE ERROR_CODE_412 = new LE(974782495L);
    
    public static final LE ERROR_CODE_413 = new LE(974848031L);
    
    /**
     * ERROR_CODE_413 and ERROR_CODE_414 share 974848031L, and ERROR_CODE_415 and ERROR_CODE_416
     * below share 974913567L.
     */
    public static final LE ERROR_CODE_414 = new LE(974848031L);
    
    public static final LE ERROR_CODE_415 = new LE(974913567L);
    
    public static final LE ERROR_CODE_416 = new LE(974913567L);
    
    public static final LE ERROR_CODE_417 = new LE(974979103L);
    
    public static final LE ERROR_CODE_418 = new LE(975044639L);
    
    public static final LE ERROR_CODE_419 = new LE(975110175L);
    
    public static final LE ERROR_CODE_420 = new LE(975175711L);
    
    public static final LE ERROR_CODE_421 = new LE(975241247L);
    
    /**
     * ERROR_CODE_421 and ERROR_CODE_422 share 975241247L.
     */
    public static final LE ERROR_CODE_422 = new LE(975241247L);
    
    public static final LE ERROR_CODE_423 = new LE(975307010L);
    
    public static final LE ERROR_CODE_424 = new LE(975372319L);
    
    public static final LE ERROR_CODE_425 = new LE(975437855L);
    
    public static final LE ERROR_CODE_426 = new LE(975503391L);
    
    public static final LE ERROR_CODE_427 = new LE(975568927L);
    
    /**
     * From ERROR_CODE_427 to ERROR_CODE_438, each pair of consecutive names shares one value. For
     * example, 427 and 428 both hold 975568927L, and 437 and 438 both hold 975896607L. Removing
     * one name of a pair does not remove that value from the table.
     */
    public static final LE ERROR_CODE_428 = new LE(975568927L);
    
    public static final LE ERROR_CODE_429 = new LE(975634463L);
    
    public static final LE ERROR_CODE_430 = new LE(975634463L);
    
    public static final LE ERROR_CODE_431 = new LE(975699999L);
    
    public static final LE ERROR_CODE_432 = new LE(975699999L);
    
    public static final LE ERROR_CODE_433 = new LE(975765535L);
    
    public static final LE ERROR_CODE_434 = new LE(975765535L);
    
    public static final LE ERROR_CODE_435 = new LE(975831071L);
    
    public static final LE ERROR_CODE_436 = new LE(975831071L);
    
    public static final LE ERROR_CODE_437 = new LE(975896607L);
    
    public static final LE ERROR_CODE_438 = new LE(975896607L);
    
    public static final LE ERROR_CODE_439 = new LE(975962143L);
    
    public static final LE ERROR_CODE_440 = new LE(976027679L);
    
    public static final LE ERROR_CODE_441 = new LE(976093215L);
    
    public static final LE ERROR_CODE_442 = new LE(976158751L);
    
    public static final LE ERROR_CODE_443 = new LE(976224287L);
    
    public static final LE ERROR_CODE_444 = new LE(977272843L);
    
    public static final LE ERROR_CODE_445 = new LE(977338432L);
    
    public static final LE ERROR_CODE_446 = new LE(977403968L);
    
    public static final LE ERROR_CODE_447 = new LE(977469471L);
    
    public static final LE ERROR_CODE_448 = new LE(977535007L);
    
    public static final LE ERROR_CODE_449 = new LE(977600543L);
    
    public static final LE ERROR_CODE_450 = new LE(977666079L);
    
    public static final LE ERROR_CODE_451 = new LE(977731615L);
    
    /**
     * ERROR_CODE_451 and ERROR_CODE_452 share 977731615L.
     */
    public static final LE ERROR_CODE_452 = new LE(977731615L);
    
    public static final LE ERROR_CODE_453 = new LE(977797151L);
    
    public static final LE ERROR_CODE_454 = new LE(977862687L);
    
    public static final LE ERROR_CODE_455 = new LE(977928223L);
    
    public static final LE ERROR_CODE_456 = new LE(977993759L);
    
    public static final LE ERROR_CODE_457 = new LE(978059295L);
    
    public static final LE ERROR_CODE_458 = new LE(978124802L);
    
    public static final LE ERROR_CODE_459 = new LE(978190367L);
    
    public static final LE ERROR_CODE_460 = new LE(978255903L);
    
    public static final LE ERROR_CODE_461 = new LE(978321439L);
    
    public static final LE ERROR_CODE_462 = new LE(978386975L);
    
    public static final LE ERROR_CODE_463 = new LE(978452552L);
    
    public static final LE ERROR_CODE_464 = new LE(978522370L);
    
    public static final LE ERROR_CODE_465 = new LE(978587679L);
    
    public static final LE ERROR_CODE_466 = new LE(978649091L);
    
    public static final LE ERROR_CODE_467 = new LE(978718751L);
    
    public static final LE ERROR_CODE_468 = new LE(978780191L);
    
    public static final LE ERROR_CODE_469 = new LE(978849823L);
    
    public static final LE ERROR_CODE_470 = new LE(978911263L);
    
    public static final LE ERROR_CODE_471 = new LE(978976799L);
    
    public static final LE ERROR_CODE_472 = new LE(979042335L);
    
    public static final LE ERROR_CODE_473 = new LE(979107871L);
    
    public static final LE ERROR_CODE_474 = new LE(979173407L);
    
    public static final LE ERROR_CODE_475 = new LE(979238943L);
    
    public static final LE ERROR_CODE_476 = new LE(979304479L);
    
    public static final LE ERROR_CODE_477 = new LE(979370015L);
    
    public static final LE ERROR_CODE_478 = new LE(979435551L);
    
    public static final LE ERROR_CODE_479 = new LE(979501087L);
    
    public static final LE ERROR_CODE_480 = new LE(979566623L);
    
    public static final LE ERROR_CODE_481 = new LE(979632159L);
    
    public static final LE ERROR_CODE_482 = new LE(980422914L);
    
    public static final LE ERROR_CODE_483 = new LE(980484099L);
    
    public static final LE ERROR_CODE_484 = new LE(1023410434L);
    
    public static final LE ERROR_CODE_485 = new LE(1023475970L);
    
    public static final LE ERROR_CODE_486 = new LE(1023541506L);
    
    public static final LE ERROR_CODE_487 = new LE(1023672331L);
    
    public static final LE ERROR_CODE_488 = new LE(1023742210L);
    
    public static final LE ERROR_CODE_489 = new LE(1023803650L);
    
    public static final LE ERROR_CODE_490 = new LE(1023869186L);
    
    public static final LE ERROR_CODE_491 = new LE(1023934722L);
    
    public static final LE ERROR_CODE_492 = new LE(1024000031L);
    
    public static final LE ERROR_CODE_493 = new LE(1024065567L);
    
    public static final LE ERROR_CODE_494 = new LE(1024131103L);
    
    public static final LE ERROR_CODE_495 = new LE(1024196866L);
    
    public static final LE ERROR_CODE_496 = new LE(1024262402L);
    
    public static final LE ERROR_CODE_497 = new LE(1024327938L);
    
    public static final LE ERROR_CODE_498 = new LE(1024397343L);
    
    public static final LE ERROR_CODE_499 = new LE(1024462879L);
    
    public static final LE ERROR_CODE_500 = new LE(1024524546L);
    
    public static final LE ERROR_CODE_501 = new LE(1024589855L);
    
    public static final LE ERROR_CODE_502 = new LE(1025573122L);
    
    public static final LE ERROR_CODE_503 = new LE(1040187423L);
    
    public static final LE ERROR_CODE_504 = new LE(1040253186L);
    
    public static final LE ERROR_CODE_505 = new LE(1040318467L);
    
    public static final LE ERROR_CODE_506 = new LE(1040384003L);
    
    public static final LE ERROR_CODE_507 = new LE(1040449539L);
    
    public static final LE ERROR_CODE_508 = new LE(1040515330L);
    
    public static final LE ERROR_CODE_509 = new LE(1040580866L);
    
    public static final LE ERROR_CODE_510 = new LE(1040646175L);
    
    public static final LE ERROR_CODE_511 = new LE(1040711711L);
    
    public static final LE ERROR_CODE_512 = new LE(1040777227L);
    
    public static final LE ERROR_CODE_513 = new LE(1040843010L);
    
    public static final LE ERROR_CODE_514 = new LE(1040908291L);
    
    public static final LE ERROR_CODE_515 = new LE(1040973855L);
    
    public static final LE ERROR_CODE_516 = new LE(1041039371L);
    
    public static final LE ERROR_CODE_517 = new LE(1056964611L);
    
    public static final LE ERROR_CODE_518 = new LE(1057030402L);
    
    public static final LE ERROR_CODE_519 = new LE(1057095683L);
    
    public static final LE ERROR_CODE_520 = new LE(1057161219L);
    
    public static final LE ERROR_CODE_521 = new LE(1057226755L);
    
    public static final LE ERROR_CODE_522 = new LE(1057292291L);
    
    public static final LE ERROR_CODE_523 = new LE(1057357827L);
    
    public static final LE ERROR_CODE_524 = new LE(1057423618L);
    
    public static final LE ERROR_CODE_525 = new LE(1057488899L);
    
    public static final LE ERROR_CODE_526 = new LE(1065353236L);
    
    public static final LE ERROR_CODE_527 = new LE(1065418772L);
    
    public static final LE ERROR_CODE_528 = new LE(1065484308L);
    
    public static final LE ERROR_CODE_529 = new LE(1065549888L);
    
    public static final LE ERROR_CODE_530 = new LE(1065615391L);
    
    public static final LE ERROR_CODE_531 = new LE(1065680899L);
    
    public static final LE ERROR_CODE_532 = new LE(1065746690L);
    
    public static final LE ERROR_CODE_533 = new LE(1065811971L);
    
    public static final LE ERROR_CODE_534 = new LE(1065877524L);
    
    public static final LE ERROR_CODE_535 = new LE(1066205215L);
    
    public static final LE ERROR_CODE_536 = new LE(1066274847L);
    
    public static final LE ERROR_CODE_537 = new LE(1066336287L);
    
    public static final LE ERROR_CODE_538 = new LE(1066401794L);
    
    public static final LE ERROR_CODE_539 = new LE(1066467586L);
    
    public static final LE ERROR_CODE_540 = new LE(1066536991L);
    
    public static final LE ERROR_CODE_541 = new LE(1066602527L);
    
    public static final LE ERROR_CODE_542 = new LE(1066664194L);
    
    public static final LE ERROR_CODE_543 = new LE(1070137602L);
    
    public static final LE ERROR_CODE_544 = new LE(1070203138L);
    
    public static final LE ERROR_CODE_545 = new LE(1070596354L);
    
    public static final LE ERROR_CODE_546 = new LE(1070661890L);
    
    public static final LE ERROR_CODE_547 = new LE(1070727426L);
    
    public static final LE ERROR_CODE_548 = new LE(1070792962L);
    
    public static final LE ERROR_CODE_549 = new LE(1070858498L);
    
    public static final LE ERROR_CODE_550 = new LE(1070924034L);
    
    public static final LE ERROR_CODE_551 = new LE(1070989376L);
    
    public static final LE ERROR_CODE_552 = new LE(1071120415L);
    
    public static final LE ERROR_CODE_553 = new LE(1071185951L);
    
    public static final LE ERROR_CODE_554 = new LE(1071251487L);
    
    public static final LE ERROR_CODE_555 = new LE(1071316995L);
    
    public static final LE ERROR_CODE_556 = new LE(1071382786L);
    
    public static final LE ERROR_CODE_557 = new LE(1071448067L);
    
    public static final LE ERROR_CODE_558 = new LE(1071513603L);
    
    public static final LE ERROR_CODE_559 = new LE(1071579139L);
    
    public static final LE ERROR_CODE_560 = new LE(1071644685L);
    
    public static final LE ERROR_CODE_561 = new LE(1071644930L);
    
    public static final LE ERROR_CODE_562 = new LE(1071710221L);
    
    public static final LE ERROR_CODE_563 = new LE(1071710466L);
    
    public static final LE ERROR_CODE_564 = new LE(1071775747L);
    
    public static final LE ERROR_CODE_565 = new LE(1071841291L);
    
    public static final LE ERROR_CODE_566 = new LE(1071906827L);
    
    public static final LE ERROR_CODE_567 = new LE(1071972363L);
    
    public static final LE ERROR_CODE_568 = new LE(1072037899L);
    
    public static final LE ERROR_CODE_569 = new LE(1072103427L);
    
    public static final LE ERROR_CODE_570 = new LE(1072168991L);
    
    public static final LE ERROR_CODE_571 = new LE(1072234499L);
    
    public static final LE ERROR_CODE_572 = new LE(1072300043L);
    
    public static final LE ERROR_CODE_573 = new LE(1072365571L);
    
    public static final LE ERROR_CODE_574 = new LE(1072431107L);
    
    public static final LE ERROR_CODE_575 = new LE(1072496643L);
    
    public static final LE ERROR_CODE_576 = new LE(1072562179L);
    
    public static final LE ERROR_CODE_577 = new LE(1072627776L);
    
    public static final LE ERROR_CODE_578 = new LE(1072693506L);
    
    public static final LE ERROR_CODE_579 = new LE(1072758787L);
    
    public static final LE ERROR_CODE_580 = new LE(1072824578L);
    
    public static final LE ERROR_CODE_581 = new LE(1072890114L);
    
    public static final LE ERROR_CODE_582 = new LE(1072955650L);
    
    public static final LE ERROR_CODE_583 = new LE(1073020931L);
    
    public static final LE ERROR_CODE_584 = new LE(1073086467L);
    
    public static final LE ERROR_CODE_585 = new LE(1073152031L);
    
    public static final LE ERROR_CODE_586 = new LE(1073217567L);
    
    public static final LE ERROR_CODE_587 = new LE(1073283330L);
    
    /**
     * ERROR_CODE_588 repeats the value of ERROR_CODE_253 (276889603L), and ERROR_CODE_589 repeats
     * ERROR_CODE_254 (276955200L). Both sit out of numeric order among the values around them,
     * which are over one billion.
     */
    public static final LE ERROR_CODE_588 = new LE(276889603L);
    
    public static final LE ERROR_CODE_589 = new LE(276955200L);
    
    public static final LE ERROR_CODE_590 = new LE(1073348639L);
    
    public static final LE ERROR_CODE_591 = new LE(1073414402L);
    
    public static final LE ERROR_CODE_592 = new LE(1073479711L);
    
    public static final LE ERROR_CODE_593 = new LE(1073545219L);
    
    public static final LE ERROR_CODE_594 = new LE(1073611010L);
    
    public static final LE ERROR_CODE_595 = new LE(1073676299L);
    
    public static final LE ERROR_CODE_596 = new LE(1073741827L);
    
    public static final LE ERROR_CODE_597 = new LE(1073807363L);
    
    public static final LE ERROR_CODE_598 = new LE(1073872899L);
    
    public static final LE ERROR_CODE_599 = new LE(1073938435L);
    
    public static final LE ERROR_CODE_600 = new LE(1074003971L);
    
    public static final LE ERROR_CODE_601 = new LE(1074069507L);
    
    public static final LE ERROR_CODE_602 = new LE(1074135043L);
    
    public static final LE ERROR_CODE_603 = new LE(1074200579L);
    
    public static final LE ERROR_CODE_604 = new LE(1074331651L);
    
    public static final LE ERROR_CODE_605 = new LE(1074397187L);
    
    public static final LE ERROR_CODE_606 = new LE(1074462723L);
    
    public static final LE ERROR_CODE_607 = new LE(1074528259L);
    
    public static final LE ERROR_CODE_608 = new LE(1074593795L);
    
    public static final LE ERROR_CODE_609 = new LE(1074659331L);
    
    public static final LE ERROR_CODE_610 = new LE(1074724867L);
    
    public static final LE ERROR_CODE_611 = new LE(1074790403L);
    
    public static final LE ERROR_CODE_612 = new LE(1074856194L);
    
    public static final LE ERROR_CODE_613 = new LE(1074921475L);
    
    public static final LE ERROR_CODE_614 = new LE(1074987011L);
    
    public static final LE ERROR_CODE_615 = new LE(1075052547L);
    
    public static final LE ERROR_CODE_616 = new LE(1075118083L);
    
    public static final LE ERROR_CODE_617 = new LE(1075183619L);
    
    public static final LE ERROR_CODE_618 = new LE(1075249155L);
    
    public static final LE ERROR_CODE_619 = new LE(1075380227L);
    
    public static final LE ERROR_CODE_620 = new LE(1075445763L);
    
    public static final LE ERROR_CODE_621 = new LE(1075511299L);
    
    public static final LE ERROR_CODE_622 = new LE(1075576835L);
    
    public static final LE ERROR_CODE_623 = new LE(1075642371L);
    
    public static final LE ERROR_CODE_624 = new LE(1075707907L);
    
    public static final LE ERROR_CODE_625 = new LE(1075773443L);
    
    public static final LE ERROR_CODE_626 = new LE(1075838979L);
    
    public static final LE ERROR_CODE_627 = new LE(1075904523L);
    
    public static final LE ERROR_CODE_628 = new LE(1076625666L);
    
    public static final LE ERROR_CODE_629 = new LE(1076887583L);
    
    public static final LE ERROR_CODE_630 = new LE(1076953119L);
    
    public static final LE ERROR_CODE_631 = new LE(1077411871L);
    
    public static final LE ERROR_CODE_632 = new LE(1077739551L);
    
    public static final LE ERROR_CODE_633 = new LE(1077805087L);
    
    public static final LE ERROR_CODE_634 = new LE(1079574531L);
    
    public static final LE ERROR_CODE_635 = new LE(1079640067L);
    
    public static final LE ERROR_CODE_636 = new LE(1079705603L);
    
    public static final LE ERROR_CODE_637 = new LE(1079771139L);
    
    public static final LE ERROR_CODE_638 = new LE(1079836675L);
    
    public static final LE ERROR_CODE_639 = new LE(1080099074L);
    
    public static final LE ERROR_CODE_640 = new LE(1080295682L);
    
    public static final LE ERROR_CODE_641 = new LE(1080360963L);
    
    public static final LE ERROR_CODE_642 = new LE(1080557826L);
    
    public static final LE ERROR_CODE_643 = new LE(1080623362L);
    
    public static final LE ERROR_CODE_644 = new LE(1493303299L);
    
    public static final LE ERROR_CODE_645 = new LE(1493762051L);
    
    public static final LE ERROR_CODE_646 = new LE(1610678275L);
    
    public static final LE ERROR_CODE_647 = new LE(1704984596L);
    
    public static final LE ERROR_CODE_648 = new LE(1707213058L);
    
    public static final LE ERROR_CODE_649 = new LE(1709179138L);
    
    public static final LE ERROR_CODE_650 = new LE(1709244674L);
    
    public static final LE ERROR_CODE_651 = new LE(1709310210L);
    
    public static final LE ERROR_CODE_652 = new LE(1709375746L);
    
    public static final LE ERROR_CODE_653 = new LE(1709441027L);
    
    public static final LE ERROR_CODE_654 = new LE(1709506571L);
    
    public static final LE ERROR_CODE_655 = new LE(1709572107L);
    
    public static final LE ERROR_CODE_656 = new LE(1709637663L);
    
    public static final LE ERROR_CODE_657 = new LE(1709703179L);
    
    public static final LE ERROR_CODE_658 = new LE(1709768707L);
    
    public static final LE ERROR_CODE_659 = new LE(1709834243L);
    
    public static final LE ERROR_CODE_660 = new LE(1709899807L);
    
    public static final LE ERROR_CODE_661 = new LE(1709965343L);
    
    public static final LE ERROR_CODE_662 = new LE(1710030851L);
    
    public static final LE ERROR_CODE_663 = new LE(1710096642L);
    
    public static final LE ERROR_CODE_664 = new LE(1710162178L);
    
    public static final LE ERROR_CODE_665 = new LE(1710227714L);
    
    public static final LE ERROR_CODE_666 = new LE(1710292995L);
    
    public static final LE ERROR_CODE_667 = new LE(1710358530L);
    
    public static final LE ERROR_CODE_668 = new LE(1710424067L);
    
    public static final LE ERROR_CODE_669 = new LE(1710489611L);
    
    public static final LE ERROR_CODE_670 = new LE(1710555200L);
    
    public static final LE ERROR_CODE_671 = new LE(1711276035L);
    
    public static final LE ERROR_CODE_672 = new LE(1711341571L);
    
    public static final LE ERROR_CODE_673 = new LE(1711407135L);
    
    public static final LE ERROR_CODE_674 = new LE(1711472671L);
    
    public static final LE ERROR_CODE_675 = new LE(1711538179L);
    
    public static final LE ERROR_CODE_676 = new LE(1711603715L);
    
    public static final LE ERROR_CODE_677 = new LE(1711669251L);
    
    public static final LE ERROR_CODE_678 = new LE(1711734815L);
    
    public static final LE ERROR_CODE_679 = new LE(1711800351L);
    
    public static final LE ERROR_CODE_680 = new LE(1711865859L);
    
    public static final LE ERROR_CODE_681 = new LE(1711865887L);
    
    public static final LE ERROR_CODE_682 = new LE(1711931395L);
    
    public static final LE ERROR_CODE_683 = new LE(1711996959L);
    
    public static final LE ERROR_CODE_684 = new LE(1712062495L);
    
    public static final LE ERROR_CODE_685 = new LE(1712128003L);
    
    public static final LE ERROR_CODE_686 = new LE(1712193567L);
    
    public static final LE ERROR_CODE_687 = new LE(1712259103L);
    
    public static final LE ERROR_CODE_688 = new LE(1712324639L);
    
    public static final LE ERROR_CODE_689 = new LE(1712390402L);
    
    public static final LE ERROR_CODE_690 = new LE(1712455711L);
    
    public static final LE ERROR_CODE_691 = new LE(1712525343L);
    
    public static final LE ERROR_CODE_692 = new LE(1712586783L);
    
    public static final LE ERROR_CODE_693 = new LE(1712652319L);
    
    public static final LE ERROR_CODE_694 = new LE(1712717855L);
    
    public static final LE ERROR_CODE_695 = new LE(1712783391L);
    
    public static final LE ERROR_CODE_696 = new LE(1712848899L);
    
    public static final LE ERROR_CODE_697 = new LE(1712848907L);
    
    public static final LE ERROR_CODE_698 = new LE(1712914435L);
    
    public static final LE ERROR_CODE_699 = new LE(1712914690L);
    
    public static final LE ERROR_CODE_700 = new LE(1712979999L);
    
    public static final LE ERROR_CODE_701 = new LE(1713045762L);
    
    public static final LE ERROR_CODE_702 = new LE(1713111071L);
    
    public static final LE ERROR_CODE_703 = new LE(1713176587L);
    
    public static final LE ERROR_CODE_704 = new LE(1713242370L);
    
    public static final LE ERROR_CODE_705 = new LE(1713307906L);
    
    public static final LE ERROR_CODE_706 = new LE(1713373442L);
    
    public static final LE ERROR_CODE_707 = new LE(1713438978L);
    
    public static final LE ERROR_CODE_708 = new LE(1713504514L);
    
    public static final LE ERROR_CODE_709 = new LE(1713569823L);
    
    public static final LE ERROR_CODE_710 = new LE(1713570050L);
    
    public static final LE ERROR_CODE_711 = new LE(1713635586L);
    
    public static final LE ERROR_CODE_712 = new LE(1713701122L);
    
    public static final LE ERROR_CODE_713 = new LE(1713766658L);
    
    public static final LE ERROR_CODE_714 = new LE(1713832194L);
    
    public static final LE ERROR_CODE_715 = new LE(1713897730L);
    
    public static final LE ERROR_CODE_716 = new LE(1713963266L);
    
    public static final LE ERROR_CODE_717 = new LE(1714028555L);
    
    public static final LE ERROR_CODE_718 = new LE(1714094338L);
    
    public static final LE ERROR_CODE_719 = new LE(1714159629L);
    
    public static final LE ERROR_CODE_720 = new LE(1714225165L);
    
    public static final LE ERROR_CODE_721 = new LE(1714290701L);
    
    public static final LE ERROR_CODE_722 = new LE(1714356237L);
    
    public static final LE ERROR_CODE_723 = new LE(1714422018L);
    
    public static final LE ERROR_CODE_724 = new LE(1714487554L);
    
    public static final LE ERROR_CODE_725 = new LE(1714552843L);
    
    public static final LE ERROR_CODE_726 = new LE(1714683917L);
    
    public static final LE ERROR_CODE_727 = new LE(1714749471L);
    
    public static final LE ERROR_CODE_728 = new LE(1714815234L);
    
    public static final LE ERROR_CODE_729 = new LE(1714880584L);
    
    public static final LE ERROR_CODE_730 = new LE(1714946051L);
    
    public static final LE ERROR_CODE_731 = new LE(1715011587L);
    
    public static final LE ERROR_CODE_732 = new LE(1715077131L);
    
    public static final LE ERROR_CODE_733 = new LE(1715142914L);
    
    public static final LE ERROR_CODE_734 = new LE(1715208450L);
    
    public static final LE ERROR_CODE_735 = new LE(1715273731L);
    
    public static final LE ERROR_CODE_736 = new LE(1715339267L);
    
    public static final LE ERROR_CODE_737 = new LE(1715404811L);
    
    public static final LE ERROR_CODE_738 = new LE(1715470339L);
    
    public static final LE ERROR_CODE_739 = new LE(1715535875L);
    
    public static final LE ERROR_CODE_740 = new LE(1715601472L);
    
    public static final LE ERROR_CODE_741 = new LE(1715666947L);
    
    public static final LE ERROR_CODE_742 = new LE(1715732511L);
    
    public static final LE ERROR_CODE_743 = new LE(1715798274L);
    
    public static final LE ERROR_CODE_744 = new LE(1715863810L);
    
    public static final LE ERROR_CODE_745 = new LE(1715929099L);
    
    public static final LE ERROR_CODE_746 = new LE(1715994627L);
    
    public static final LE ERROR_CODE_747 = new LE(1716060163L);
    
    public static final LE ERROR_CODE_748 = new LE(1716125707L);
    
    public static final LE ERROR_CODE_749 = new LE(1716191252L);
    
    public static final LE ERROR_CODE_750 = new LE(1716518915L);
    
    public static final LE ERROR_CODE_751 = new LE(1716584706L);
    
    public static final LE ERROR_CODE_752 = new LE(1716650242L);
    
    public static final LE ERROR_CODE_753 = new LE(1716715523L);
    
    public static final LE ERROR_CODE_754 = new LE(1716781120L);
    
    public static final LE ERROR_CODE_755 = new LE(1716846850L);
    
    public static final LE ERROR_CODE_756 = new LE(1717043203L);
    
    public static final LE ERROR_CODE_757 = new LE(1717108994L);
    
    public static final LE ERROR_CODE_758 = new LE(1717174283L);
    
    public static final LE ERROR_CODE_759 = new LE(1717239839L);
    
    public static final LE ERROR_CODE_760 = new LE(1717305375L);
    
    public static final LE ERROR_CODE_761 = new LE(1717370911L);
    
    public static final LE ERROR_CODE_762 = new LE(1717436674L);
    
    public static final LE ERROR_CODE_763 = new LE(1717502016L);
    
    public static final LE ERROR_CODE_764 = new LE(1717567746L);
    
    public static final LE ERROR_CODE_765 = new LE(1717633282L);
    
    public static final LE ERROR_CODE_766 = new LE(1717698563L);
    
    public static final LE ERROR_CODE_767 = new LE(1717764354L);
    
    public static final LE ERROR_CODE_768 = new LE(1717829663L);
    
    public static final LE ERROR_CODE_769 = new LE(1717895426L);
    
    public static final LE ERROR_CODE_770 = new LE(1717960962L);
    
    public static final LE ERROR_CODE_771 = new LE(1718026498L);
    
    public static final LE ERROR_CODE_772 = new LE(1718092034L);
    
    public static final LE ERROR_CODE_773 = new LE(1718157570L);
    
    public static final LE ERROR_CODE_774 = new LE(1718223106L);
    
    /**
     * ERROR_CODE_774 and ERROR_CODE_775 share 1718223106L.
     */
    public static final LE ERROR_CODE_775 = new LE(1718223106L);
    
    public static final LE ERROR_CODE_776 = new LE(1718353931L);
    
    public static final LE ERROR_CODE_777 = new LE(1718616322L);
    
    public static final LE ERROR_CODE_778 = new LE(1718681620L);
    
    public static final LE ERROR_CODE_779 = new LE(1718747167L);
    
    public static final LE ERROR_CODE_780 = new LE(1718812675L);
    
    public static final LE ERROR_CODE_781 = new LE(1718878228L);
    
    public static final LE ERROR_CODE_782 = new LE(1718944002L);
    
    public static final LE ERROR_CODE_783 = new LE(1719009283L);
    
    public static final LE ERROR_CODE_784 = new LE(1719074819L);
    
    public static final LE ERROR_CODE_785 = new LE(1719140355L);
    
    public static final LE ERROR_CODE_786 = new LE(1719206141L);
    
    public static final LE ERROR_CODE_787 = new LE(1719336991L);
    
    public static final LE ERROR_CODE_788 = new LE(1719402527L);
    
    public static final LE ERROR_CODE_789 = new LE(1719468035L);
    
    public static final LE ERROR_CODE_790 = new LE(1719603458L);
    
    public static final LE ERROR_CODE_791 = new LE(1719664894L);
    
    public static final LE ERROR_CODE_792 = new LE(1719730207L);
    
    public static final LE ERROR_CODE_793 = new LE(1719795743L);
    
    public static final LE ERROR_CODE_794 = new LE(1719861251L);
    
    public static final LE ERROR_CODE_795 = new LE(1719927042L);
    
    public static final LE ERROR_CODE_796 = new LE(1719992384L);
    
    public static final LE ERROR_CODE_797 = new LE(1720123650L);
    
    public static final LE ERROR_CODE_798 = new LE(1720254722L);
    
    public static final LE ERROR_CODE_799 = new LE(1720320258L);
    
    /**
     * ERROR_CODE_799 and ERROR_CODE_800 share 1720320258L.
     */
    public static final LE ERROR_CODE_800 = new LE(1720320258L);
    
    public static final LE ERROR_CODE_801 = new LE(1720385794L);
    
    public static final LE ERROR_CODE_802 = new LE(1720451330L);
    
    public static final LE ERROR_CODE_803 = new LE(1720516639L);
    
    public static final LE ERROR_CODE_804 = new LE(1720582175L);
    
    public static final LE ERROR_CODE_805 = new LE(1720647744L);
    
    public static final LE ERROR_CODE_806 = new LE(1720713219L);
    
    public static final LE ERROR_CODE_807 = new LE(1720779010L);
    
    public static final LE ERROR_CODE_808 = new LE(1720844291L);
    
    public static final LE ERROR_CODE_809 = new LE(1720909827L);
    
    public static final LE ERROR_CODE_810 = new LE(1720975363L);
    
    public static final LE ERROR_CODE_811 = new LE(1721040899L);
    
    public static final LE ERROR_CODE_812 = new LE(1721106443L);
    
    public static final LE ERROR_CODE_813 = new LE(1721171979L);
    
    public static final LE ERROR_CODE_814 = new LE(1721237762L);
    
    public static final LE ERROR_CODE_815 = new LE(1721303043L);
    
    public static final LE ERROR_CODE_816 = new LE(1721368607L);
    
    public static final LE ERROR_CODE_817 = new LE(1721434132L);
    
    public static final LE ERROR_CODE_818 = new LE(1721499668L);
    
    public static final LE ERROR_CODE_819 = new LE(1721565204L);
    
    public static final LE ERROR_CODE_820 = new LE(1721630731L);
    
    public static final LE ERROR_CODE_821 = new LE(1721761823L);
    
    public static final LE ERROR_CODE_822 = new LE(1721827331L);
    
    public static final LE ERROR_CODE_823 = new LE(1721892928L);
    
    public static final LE ERROR_CODE_824 = new LE(1721958464L);
    
    public static final LE ERROR_CODE_825 = new LE(1722023939L);
    
    public static final LE ERROR_CODE_826 = new LE(1722089503L);
    
    public static final LE ERROR_CODE_827 = new LE(1722155266L);
    
    public static final LE ERROR_CODE_828 = new LE(1722220575L);
    
    public static final LE ERROR_CODE_829 = new LE(1722286083L);
    
    public static final LE ERROR_CODE_830 = new LE(1722351680L);
    
    public static final LE ERROR_CODE_831 = new LE(1722417155L);
    
    public static final LE ERROR_CODE_832 = new LE(1722482691L);
    
    public static final LE ERROR_CODE_833 = new LE(1722548227L);
    
    public static final LE ERROR_CODE_834 = new LE(1722613763L);
    
    public static final LE ERROR_CODE_835 = new LE(1722679299L);
    
    public static final LE ERROR_CODE_836 = new LE(1722744835L);
    
    public static final LE ERROR_CODE_837 = new LE(1722810371L);
    
    public static final LE ERROR_CODE_838 = new LE(1722875907L);
    
    public static final LE ERROR_CODE_839 = new LE(1722941443L);
    
    public static final LE ERROR_CODE_840 = new LE(1723006979L);
    
    public static final LE ERROR_CODE_841 = new LE(1723006996L);
    
    public static final LE ERROR_CODE_842 = new LE(1723072515L);
    
    public static final LE ERROR_CODE_843 = new LE(1723072532L);
    
    public static final LE ERROR_CODE_844 = new LE(1723138079L);
    
    public static final LE ERROR_CODE_845 = new LE(1723203587L);
    
    public static final LE ERROR_CODE_846 = new LE(1723269123L);
    
    public static final LE ERROR_CODE_847 = new LE(1724055555L);
    
    public static final LE ERROR_CODE_848 = new LE(1724121091L);
    
    public static final LE ERROR_CODE_849 = new LE(1724186635L);
    
    public static final LE ERROR_CODE_850 = new LE(1724252418L);
    
    public static final LE ERROR_CODE_851 = new LE(1724317954L);
    
    public static final LE ERROR_CODE_852 = new LE(1728053279L);
    
    public static final LE ERROR_CODE_853 = new LE(1728118795L);
    
    public static final LE ERROR_CODE_854 = new LE(1728184323L);
    
    /**
     * ERROR_CODE_854 and ERROR_CODE_855 share 1728184323L.
     */
    public static final LE ERROR_CODE_855 = new LE(1728184323L);
    
    public static final LE ERROR_CODE_856 = new LE(1728249887L);
    
    public static final LE ERROR_CODE_857 = new LE(1728315423L);
    
    public static final LE ERROR_CODE_858 = new LE(1728380931L);
    
    public static final LE ERROR_CODE_859 = new LE(1728512031L);
    
    public static final LE ERROR_CODE_860 = new LE(1728643136L);
    
    public static final LE ERROR_CODE_861 = new LE(1728708672L);
    
    public static final LE ERROR_CODE_862 = new LE(1728774147L);
    
    public static final LE ERROR_CODE_863 = new LE(1728839752L);
    
    public static final LE ERROR_CODE_864 = new LE(1729101827L);
    
    public static final LE ERROR_CODE_865 = new LE(1729167363L);
    
    public static final LE ERROR_CODE_866 = new LE(1729232899L);
    
    public static final LE ERROR_CODE_867 = new LE(1729298443L);
    
    public static final LE ERROR_CODE_868 = new LE(1729363979L);
    
    public static final LE ERROR_CODE_869 = new LE(1729429515L);
    
    public static final LE ERROR_CODE_870 = new LE(1729495298L);
    
    public static final LE ERROR_CODE_871 = new LE(1729560834L);
    
    public static final LE ERROR_CODE_872 = new LE(1729626370L);
    
    public static final LE ERROR_CODE_873 = new LE(1729691679L);
    
    public static final LE ERROR_CODE_874 = new LE(1729757215L);
    
    public static final LE ERROR_CODE_875 = new LE(1729822751L);
    
    public static final LE ERROR_CODE_876 = new LE(1730019339L);
    
    public static final LE ERROR_CODE_877 = new LE(1730084875L);
    
    public static final LE ERROR_CODE_878 = new LE(1730150658L);
    
    public static final LE ERROR_CODE_879 = new LE(1730215939L);
    
    public static final LE ERROR_CODE_880 = new LE(1730281475L);
    
    public static final LE ERROR_CODE_881 = new LE(1732444163L);
    
    public static final LE ERROR_CODE_882 = new LE(1732509727L);
    
    public static final LE ERROR_CODE_883 = new LE(1732640771L);
    
    public static final LE ERROR_CODE_884 = new LE(1732706324L);
    
    public static final LE ERROR_CODE_885 = new LE(1732771860L);
    
    public static final LE ERROR_CODE_886 = new LE(1732837396L);
    
    public static final LE ERROR_CODE_887 = new LE(1732902932L);
    
    public static final LE ERROR_CODE_888 = new LE(1732968468L);
    
    public static final LE ERROR_CODE_889 = new LE(1733034004L);
    
    public static final LE ERROR_CODE_890 = new LE(1733099540L);
    
    public static final LE ERROR_CODE_891 = new LE(1733165059L);
    
    public static final LE ERROR_CODE_892 = new LE(1733230612L);
    
    public static final LE ERROR_CODE_893 = new LE(1733296131L);
    
    public static final LE ERROR_CODE_894 = new LE(1733361667L);
    
    public static final LE ERROR_CODE_895 = new LE(1733427203L);
    
    public static final LE ERROR_CODE_896 = new LE(1733492747L);
    
    public static final LE ERROR_CODE_897 = new LE(1733820674L);
    
    public static final LE ERROR_CODE_898 = new LE(1733886210L);
    
    public static final LE ERROR_CODE_899 = new LE(1733951746L);
    
    public static final LE ERROR_CODE_900 = new LE(1734021378L);
    
    public static final LE ERROR_CODE_901 = new LE(1735983107L);
    
    public static final LE ERROR_CODE_902 = new LE(1736114179L);
    
    public static final LE ERROR_CODE_903 = new LE(1736638467L);
    
    public static final LE ERROR_CODE_904 = new LE(1739194379L);
    
    public static final LE ERROR_CODE_905 = new LE(1743782146L);
    
    public static final LE ERROR_CODE_906 = new LE(1744830495L);
    
    public static final LE ERROR_CODE_907 = new LE(1744896064L);
    
    public static final LE ERROR_CODE_908 = new LE(1744961567L);
    
    public static final LE ERROR_CODE_909 = new LE(1745027136L);
    
    public static final LE ERROR_CODE_910 = new LE(1745092672L);
    
    public static final LE ERROR_CODE_911 = new LE(1745223744L);
    
    public static final LE ERROR_CODE_912 = new LE(1745289280L);
    
    public static final LE ERROR_CODE_913 = new LE(1745354816L);
    
    public static final LE ERROR_CODE_914 = new LE(1745420352L);
    
    public static final LE ERROR_CODE_915 = new LE(1749291039L);
    
    public static final LE ERROR_CODE_916 = new LE(1749356802L);
    
    public static final LE ERROR_CODE_917 = new LE(1749483523L);
    
    public static final LE ERROR_CODE_918 = new LE(1749549059L);
    
    public static final LE ERROR_CODE_919 = new LE(1749614623L);
    
    public static final LE ERROR_CODE_920 = new LE(1750011907L);
    
    public static final LE ERROR_CODE_921 = new LE(1750077698L);
    
    public static final LE ERROR_CODE_922 = new LE(1750142979L);
    
    public static final LE ERROR_CODE_923 = new LE(1750208770L);
    
    public static final LE ERROR_CODE_924 = new LE(1750274051L);
    
    public static final LE ERROR_CODE_925 = new LE(1750339842L);
    
    public static final LE ERROR_CODE_926 = new LE(1750405123L);
    
    public static final LE ERROR_CODE_927 = new LE(1750470914L);
    
    public static final LE ERROR_CODE_928 = new LE(1751646272L);
    
    public static final LE ERROR_CODE_929 = new LE(1751711747L);
    
    public static final LE ERROR_CODE_930 = new LE(1751846915L);
    
    public static final LE ERROR_CODE_931 = new LE(1751908610L);
    
    public static final LE ERROR_CODE_932 = new LE(1751973899L);
    
    public static final LE ERROR_CODE_933 = new LE(1752039435L);
    
    public static final LE ERROR_CODE_934 = new LE(1752104971L);
    
    public static final LE ERROR_CODE_935 = new LE(1879113986L);
    
    public static final LE ERROR_CODE_936 = new LE(1879179295L);
    
    public static final LE ERROR_CODE_937 = new LE(1879244803L);
    
    public static final LE ERROR_CODE_938 = new LE(1879310594L);
    
    public static final LE ERROR_CODE_939 = new LE(1879376130L);
    
    public static final LE ERROR_CODE_940 = new LE(1879441439L);
    
    public static final LE ERROR_CODE_941 = new LE(1879506947L);
    
    public static final LE ERROR_CODE_942 = new LE(2080374815L);
    
    /**
     * ERROR_CODE_942 and ERROR_CODE_943 share 2080374815L.
     */
    public static final LE ERROR_CODE_943 = new LE(2080374815L);
    
    public static final LE ERROR_CODE_944 = new LE(2080506114L);
    
    public static final LE ERROR_CODE_945 = new LE(2080637186L);
    
    public static final LE ERROR_CODE_946 = new LE(2081030155L);
    
    public static final LE ERROR_CODE_947 = new LE(2097217539L);
    
    public static final LE ERROR_CODE_948 = new LE(2097283330L);
    
    public static final LE ERROR_CODE_949 = new LE(2097348611L);
    
    public static final LE ERROR_CODE_950 = new LE(2097610755L);
    
    public static final LE ERROR_CODE_951 = new LE(2097676546L);
    
    /**
     * These three are out of order. ERROR_CODE_954 (2147090435L) is smaller than ERROR_CODE_952
     * and ERROR_CODE_953 just above it.
     */
    public static final LE ERROR_CODE_952 = new LE(2147156032L);
    
    public static final LE ERROR_CODE_953 = new LE(2147221568L);
    
    public static final LE ERROR_CODE_954 = new LE(2147090435L);
    
    public static final LE ERROR_CODE_955 = new LE(2147287043L);
    
    public static final LE ERROR_CODE_956 = new LE(2147352587L);
    
    /**
     * This is the largest value in the table, 2147418123. Any new constant above 2147483647 would
     * no longer fit in a Java int, unlike every value here.
     */
    public static final LE ERROR_CODE_957 = new LE(2147418123L);
    
    /**
     * ERROR_CODE_958, ERROR_CODE_959 and ERROR_CODE_960 repeat the values of ERROR_CODE_362,
     * ERROR_CODE_363 and ERROR_CODE_365 (922943519L, 923009055L, 923205663L). Each of these values
     * therefore has two names that compare equal by value.
     */
    public static final LE ERROR_CODE_958 = new LE(922943519L);
    
    public static final LE ERROR_CODE_959 = new LE(923009055L);
    
    public static final LE ERROR_CODE_960 = new LE(923205663L);
}
