/*
 * Builds a fixed table of 960 shared CodeValue instances, CODE_1 through CODE_960, each made once
 * from a long literal and then reachable by name from any class. The class itself never reads,
 * sorts, looks up or compares these values. It only constructs them in textual order, so the JVM
 * makes all 960 constructor calls the first time any one field is touched. Several numbers are
 * passed to the constructor under more than one name. The values mostly rise with the constant
 * number, though not at every step.
 */
package com.ixdaria.codes;

/**
 * No constructor is declared, so the compiler supplies a public no-argument one. An instance holds
 * no state of its own, and every member is reached statically. The fields are built with new
 * rather than being primitive or String constant expressions, so they are not compile-time
 * constants. Callers read them at run time instead of copying values into their own class files,
 * so changing a number here reaches callers even when they are not recompiled.
 */
public class CodeTable {
  /**
   * Holds the smallest number in the table, 65539, and every literal from here down to CODE_960 is
   * positive. Initializers run top to bottom, so this constructor call is the first one made
   * during class initialization. If any of the 960 calls throws a RuntimeException, initialization
   * ends with ExceptionInInitializerError, and every later attempt to use CodeTable in that class
   * loader throws NoClassDefFoundError.
   */
  public static final CodeValue CODE_1 = new CodeValue(65539L);
  
  /**
   * The JVM runs these static initializers once, under its class-initialization lock. A thread
   * that reads any CODE field after initialization has finished therefore sees the reference
   * assigned here and never null. The exception is a read from inside this same initializer,
   * before the field's line has run. An initializer that named a later field as CodeTable.CODE_n
   * would get null for it.
   */
  public static final CodeValue CODE_2 = new CodeValue(131083L);
  
  public static final CodeValue CODE_3 = new CodeValue(196866L);
  
  public static final CodeValue CODE_4 = new CodeValue(262175L);
  
  public static final CodeValue CODE_5 = new CodeValue(327691L);
  
  public static final CodeValue CODE_6 = new CodeValue(393474L);
  
  public static final CodeValue CODE_7 = new CodeValue(459010L);
  
  public static final CodeValue CODE_8 = new CodeValue(524319L);
  
  public static final CodeValue CODE_9 = new CodeValue(589827L);
  
  public static final CodeValue CODE_10 = new CodeValue(655371L);
  
  public static final CodeValue CODE_11 = new CodeValue(721154L);
  
  public static final CodeValue CODE_12 = new CodeValue(786690L);
  
  public static final CodeValue CODE_13 = new CodeValue(851979L);
  
  public static final CodeValue CODE_14 = new CodeValue(917762L);
  
  public static final CodeValue CODE_15 = new CodeValue(983104L);
  
  public static final CodeValue CODE_16 = new CodeValue(1048640L);
  
  public static final CodeValue CODE_17 = new CodeValue(1114115L);
  
  public static final CodeValue CODE_18 = new CodeValue(1179659L);
  
  public static final CodeValue CODE_19 = new CodeValue(1245442L);
  
  public static final CodeValue CODE_20 = new CodeValue(1310731L);
  
  public static final CodeValue CODE_21 = new CodeValue(1376320L);
  
  public static final CodeValue CODE_22 = new CodeValue(1441803L);
  
  public static final CodeValue CODE_23 = new CodeValue(1507331L);
  
  public static final CodeValue CODE_24 = new CodeValue(1573122L);
  
  public static final CodeValue CODE_25 = new CodeValue(1638464L);
  
  public static final CodeValue CODE_26 = new CodeValue(1703967L);
  
  public static final CodeValue CODE_27 = new CodeValue(1769730L);
  
  public static final CodeValue CODE_28 = new CodeValue(1966338L);
  
  public static final CodeValue CODE_29 = new CodeValue(2031874L);
  
  public static final CodeValue CODE_30 = new CodeValue(2097410L);
  
  public static final CodeValue CODE_31 = new CodeValue(2162946L);
  
  public static final CodeValue CODE_32 = new CodeValue(2228482L);
  
  /**
   * CODE_69, CODE_70 and CODE_71 are all built from 4653314. Each new call yields its own object,
   * so the three fields hold three distinct references, and == between any two of them is false
   * even though the same number went in. Whether equals or hashCode treat them alike depends on
   * CodeValue.
   */
  public static final CodeValue CODE_33 = new CodeValue(2293771L);
  
  public static final CodeValue CODE_34 = new CodeValue(2359554L);
  
  public static final CodeValue CODE_35 = new CodeValue(2425090L);
  
  public static final CodeValue CODE_36 = new CodeValue(2490371L);
  
  public static final CodeValue CODE_37 = new CodeValue(2556162L);
  
  public static final CodeValue CODE_38 = new CodeValue(2621451L);
  
  public static final CodeValue CODE_39 = new CodeValue(2686987L);
  
  public static final CodeValue CODE_40 = new CodeValue(2752576L);
  
  public static final CodeValue CODE_41 = new CodeValue(2818059L);
  
  public static final CodeValue CODE_42 = new CodeValue(2883842L);
  
  public static final CodeValue CODE_43 = new CodeValue(2949378L);
  
  public static final CodeValue CODE_44 = new CodeValue(3014659L);
  
  public static final CodeValue CODE_45 = new CodeValue(3080223L);
  
  public static final CodeValue CODE_46 = new CodeValue(3145792L);
  
  public static final CodeValue CODE_47 = new CodeValue(3211522L);
  
  public static final CodeValue CODE_48 = new CodeValue(3276864L);
  
  public static final CodeValue CODE_49 = new CodeValue(3342347L);
  
  public static final CodeValue CODE_50 = new CodeValue(3407875L);
  
  public static final CodeValue CODE_51 = new CodeValue(3473419L);
  
  public static final CodeValue CODE_52 = new CodeValue(3538947L);
  
  public static final CodeValue CODE_53 = new CodeValue(3604511L);
  
  public static final CodeValue CODE_54 = new CodeValue(3670274L);
  
  public static final CodeValue CODE_55 = new CodeValue(3735616L);
  
  public static final CodeValue CODE_56 = new CodeValue(3801119L);
  
  public static final CodeValue CODE_57 = new CodeValue(3866882L);
  
  public static final CodeValue CODE_58 = new CodeValue(3932418L);
  
  public static final CodeValue CODE_59 = new CodeValue(3997727L);
  
  public static final CodeValue CODE_60 = new CodeValue(4063235L);
  
  public static final CodeValue CODE_61 = new CodeValue(4129026L);
  
  public static final CodeValue CODE_62 = new CodeValue(4194335L);
  
  public static final CodeValue CODE_63 = new CodeValue(4260098L);
  
  public static final CodeValue CODE_64 = new CodeValue(4325407L);
  
  public static final CodeValue CODE_65 = new CodeValue(4391170L);
  
  public static final CodeValue CODE_66 = new CodeValue(4456479L);
  
  public static final CodeValue CODE_67 = new CodeValue(4522242L);
  
  public static final CodeValue CODE_68 = new CodeValue(4587778L);
  
  public static final CodeValue CODE_69 = new CodeValue(4653314L);
  
  public static final CodeValue CODE_70 = new CodeValue(4653314L);
  
  public static final CodeValue CODE_71 = new CodeValue(4653314L);
  
  public static final CodeValue CODE_72 = new CodeValue(4718656L);
  
  public static final CodeValue CODE_73 = new CodeValue(4784159L);
  
  public static final CodeValue CODE_74 = new CodeValue(4849675L);
  
  public static final CodeValue CODE_75 = new CodeValue(4915231L);
  
  public static final CodeValue CODE_76 = new CodeValue(4980994L);
  
  public static final CodeValue CODE_77 = new CodeValue(5046303L);
  
  public static final CodeValue CODE_78 = new CodeValue(5111872L);
  
  public static final CodeValue CODE_79 = new CodeValue(5177602L);
  
  public static final CodeValue CODE_80 = new CodeValue(5242911L);
  
  public static final CodeValue CODE_81 = new CodeValue(5308674L);
  
  public static final CodeValue CODE_82 = new CodeValue(5374210L);
  
  public static final CodeValue CODE_83 = new CodeValue(5439746L);
  
  public static final CodeValue CODE_84 = new CodeValue(5505282L);
  
  public static final CodeValue CODE_85 = new CodeValue(5570624L);
  
  public static final CodeValue CODE_86 = new CodeValue(5636354L);
  
  public static final CodeValue CODE_87 = new CodeValue(5701643L);
  
  public static final CodeValue CODE_88 = new CodeValue(5767179L);
  
  public static final CodeValue CODE_89 = new CodeValue(5832715L);
  
  public static final CodeValue CODE_90 = new CodeValue(5898271L);
  
  public static final CodeValue CODE_91 = new CodeValue(5964034L);
  
  public static final CodeValue CODE_92 = new CodeValue(6029570L);
  
  public static final CodeValue CODE_93 = new CodeValue(6094879L);
  
  public static final CodeValue CODE_94 = new CodeValue(6160642L);
  
  public static final CodeValue CODE_95 = new CodeValue(6226178L);
  
  public static final CodeValue CODE_96 = new CodeValue(6291520L);
  
  public static final CodeValue CODE_97 = new CodeValue(6357056L);
  
  public static final CodeValue CODE_98 = new CodeValue(6422531L);
  
  public static final CodeValue CODE_99 = new CodeValue(6488075L);
  
  public static final CodeValue CODE_100 = new CodeValue(6553631L);
  
  public static final CodeValue CODE_101 = new CodeValue(6619167L);
  
  public static final CodeValue CODE_102 = new CodeValue(6684703L);
  
  public static final CodeValue CODE_103 = new CodeValue(6750239L);
  
  public static final CodeValue CODE_104 = new CodeValue(6815775L);
  
  public static final CodeValue CODE_105 = new CodeValue(6881311L);
  
  /**
   * CODE_215 and CODE_216 are both built from 268370178 but are separate objects. Code that
   * matches a field by reference, for example with == or as a key in an IdentityHashMap, finds one
   * and not the other.
   */
  public static final CodeValue CODE_106 = new CodeValue(7340063L);
  
  public static final CodeValue CODE_107 = new CodeValue(7405826L);
  
  public static final CodeValue CODE_108 = new CodeValue(7471135L);
  
  public static final CodeValue CODE_109 = new CodeValue(7536671L);
  
  public static final CodeValue CODE_110 = new CodeValue(7602207L);
  
  public static final CodeValue CODE_111 = new CodeValue(7667743L);
  
  public static final CodeValue CODE_112 = new CodeValue(7733279L);
  
  public static final CodeValue CODE_113 = new CodeValue(7798815L);
  
  public static final CodeValue CODE_114 = new CodeValue(7864351L);
  
  public static final CodeValue CODE_115 = new CodeValue(7929887L);
  
  public static final CodeValue CODE_116 = new CodeValue(7995423L);
  
  public static final CodeValue CODE_117 = new CodeValue(8060959L);
  
  public static final CodeValue CODE_118 = new CodeValue(8126495L);
  
  public static final CodeValue CODE_119 = new CodeValue(8192031L);
  
  public static final CodeValue CODE_120 = new CodeValue(8257794L);
  
  public static final CodeValue CODE_121 = new CodeValue(8323330L);
  
  public static final CodeValue CODE_122 = new CodeValue(201326850L);
  
  public static final CodeValue CODE_123 = new CodeValue(201392131L);
  
  public static final CodeValue CODE_124 = new CodeValue(201457675L);
  
  /**
   * The numbers given here and to CODE_254, 276889603 and 276955200, are passed to the constructor
   * again for CODE_588 and CODE_589. Each of these two numbers therefore stands behind two
   * separate objects in the table.
   */
  public static final CodeValue CODE_125 = new CodeValue(201523458L);
  
  public static final CodeValue CODE_126 = new CodeValue(201588739L);
  
  public static final CodeValue CODE_127 = new CodeValue(201654275L);
  
  public static final CodeValue CODE_128 = new CodeValue(201719819L);
  
  public static final CodeValue CODE_129 = new CodeValue(201785347L);
  
  public static final CodeValue CODE_130 = new CodeValue(201850891L);
  
  public static final CodeValue CODE_131 = new CodeValue(201916674L);
  
  public static final CodeValue CODE_132 = new CodeValue(201981963L);
  
  public static final CodeValue CODE_133 = new CodeValue(202047491L);
  
  public static final CodeValue CODE_134 = new CodeValue(202113027L);
  
  public static final CodeValue CODE_135 = new CodeValue(202178818L);
  
  public static final CodeValue CODE_136 = new CodeValue(202244107L);
  
  public static final CodeValue CODE_137 = new CodeValue(202309643L);
  
  public static final CodeValue CODE_138 = new CodeValue(202375426L);
  
  public static final CodeValue CODE_139 = new CodeValue(202440962L);
  
  public static final CodeValue CODE_140 = new CodeValue(202506251L);
  
  public static final CodeValue CODE_141 = new CodeValue(202572034L);
  
  public static final CodeValue CODE_142 = new CodeValue(202637343L);
  
  public static final CodeValue CODE_143 = new CodeValue(202702851L);
  
  public static final CodeValue CODE_144 = new CodeValue(202768387L);
  
  public static final CodeValue CODE_145 = new CodeValue(202833931L);
  
  public static final CodeValue CODE_146 = new CodeValue(202899459L);
  
  public static final CodeValue CODE_147 = new CodeValue(202965250L);
  
  public static final CodeValue CODE_148 = new CodeValue(203030559L);
  
  public static final CodeValue CODE_149 = new CodeValue(203096095L);
  
  public static final CodeValue CODE_150 = new CodeValue(203161603L);
  
  public static final CodeValue CODE_151 = new CodeValue(203227394L);
  
  public static final CodeValue CODE_152 = new CodeValue(203292703L);
  
  public static final CodeValue CODE_153 = new CodeValue(203358239L);
  
  public static final CodeValue CODE_154 = new CodeValue(234881044L);
  
  public static final CodeValue CODE_155 = new CodeValue(234946571L);
  
  public static final CodeValue CODE_156 = new CodeValue(235012127L);
  
  public static final CodeValue CODE_157 = new CodeValue(235077663L);
  
  public static final CodeValue CODE_158 = new CodeValue(235143199L);
  
  public static final CodeValue CODE_159 = new CodeValue(235208735L);
  
  public static final CodeValue CODE_160 = new CodeValue(235274304L);
  
  public static final CodeValue CODE_161 = new CodeValue(235339779L);
  
  public static final CodeValue CODE_162 = new CodeValue(235405315L);
  
  public static final CodeValue CODE_163 = new CodeValue(235405332L);
  
  public static final CodeValue CODE_164 = new CodeValue(235471106L);
  
  public static final CodeValue CODE_165 = new CodeValue(235536642L);
  
  public static final CodeValue CODE_166 = new CodeValue(235667467L);
  
  public static final CodeValue CODE_167 = new CodeValue(235733250L);
  
  public static final CodeValue CODE_168 = new CodeValue(235798539L);
  
  public static final CodeValue CODE_169 = new CodeValue(235864075L);
  
  public static final CodeValue CODE_170 = new CodeValue(235929603L);
  
  public static final CodeValue CODE_171 = new CodeValue(235995139L);
  
  public static final CodeValue CODE_172 = new CodeValue(236060685L);
  
  public static final CodeValue CODE_173 = new CodeValue(236126221L);
  
  public static final CodeValue CODE_174 = new CodeValue(236191747L);
  
  public static final CodeValue CODE_175 = new CodeValue(236257283L);
  
  public static final CodeValue CODE_176 = new CodeValue(236322819L);
  
  public static final CodeValue CODE_177 = new CodeValue(236388355L);
  
  public static final CodeValue CODE_178 = new CodeValue(236453891L);
  
  public static final CodeValue CODE_179 = new CodeValue(236519444L);
  
  public static final CodeValue CODE_180 = new CodeValue(236584980L);
  
  public static final CodeValue CODE_181 = new CodeValue(236650507L);
  
  public static final CodeValue CODE_182 = new CodeValue(236716035L);
  
  public static final CodeValue CODE_183 = new CodeValue(236781599L);
  
  public static final CodeValue CODE_184 = new CodeValue(236912651L);
  
  public static final CodeValue CODE_185 = new CodeValue(236978179L);
  
  public static final CodeValue CODE_186 = new CodeValue(237043715L);
  
  public static final CodeValue CODE_187 = new CodeValue(237109259L);
  
  public static final CodeValue CODE_188 = new CodeValue(237174787L);
  
  public static final CodeValue CODE_189 = new CodeValue(237240351L);
  
  /**
   * CODE_383 and CODE_384 are both built from 973013023. As with every repeated number here, they
   * are two distinct objects, and == between them is false.
   */
  public static final CodeValue CODE_190 = new CodeValue(237306114L);
  
  public static final CodeValue CODE_191 = new CodeValue(237371650L);
  
  public static final CodeValue CODE_192 = new CodeValue(237437186L);
  
  public static final CodeValue CODE_193 = new CodeValue(240648450L);
  
  public static final CodeValue CODE_194 = new CodeValue(240713986L);
  
  /**
   * CODE_393 and CODE_394 share 973602847. This is the last same-number pair before the denser run
   * that starts at CODE_413.
   */
  public static final CodeValue CODE_195 = new CodeValue(241041480L);
  
  public static final CodeValue CODE_196 = new CodeValue(241238019L);
  
  public static final CodeValue CODE_197 = new CodeValue(241303563L);
  
  public static final CodeValue CODE_198 = new CodeValue(241369091L);
  
  public static final CodeValue CODE_199 = new CodeValue(241434627L);
  
  public static final CodeValue CODE_200 = new CodeValue(241565760L);
  
  public static final CodeValue CODE_201 = new CodeValue(241631490L);
  
  public static final CodeValue CODE_202 = new CodeValue(242810883L);
  
  public static final CodeValue CODE_203 = new CodeValue(244711682L);
  
  public static final CodeValue CODE_204 = new CodeValue(267649027L);
  
  /**
   * From here to CODE_438, nine adjacent pairs each give both fields the same number: 413/414,
   * 415/416, 421/422, and every pair from 427/428 through 437/438. CODE_417 to CODE_420 and
   * CODE_423 to CODE_426 each have a number of their own. Inserting a constant inside this stretch
   * changes which names share a number only if its literal does.
   */
  public static final CodeValue CODE_205 = new CodeValue(267714563L);
  
  public static final CodeValue CODE_206 = new CodeValue(267780354L);
  
  public static final CodeValue CODE_207 = new CodeValue(267845635L);
  
  public static final CodeValue CODE_208 = new CodeValue(267911426L);
  
  public static final CodeValue CODE_209 = new CodeValue(267976962L);
  
  public static final CodeValue CODE_210 = new CodeValue(268042498L);
  
  public static final CodeValue CODE_211 = new CodeValue(268108034L);
  
  public static final CodeValue CODE_212 = new CodeValue(268173570L);
  
  public static final CodeValue CODE_213 = new CodeValue(268239106L);
  
  public static final CodeValue CODE_214 = new CodeValue(268304387L);
  
  public static final CodeValue CODE_215 = new CodeValue(268370178L);
  
  public static final CodeValue CODE_216 = new CodeValue(268370178L);
  
  public static final CodeValue CODE_217 = new CodeValue(268435487L);
  
  public static final CodeValue CODE_218 = new CodeValue(268501023L);
  
  public static final CodeValue CODE_219 = new CodeValue(268566786L);
  
  public static final CodeValue CODE_220 = new CodeValue(268632322L);
  
  public static final CodeValue CODE_221 = new CodeValue(268697858L);
  
  public static final CodeValue CODE_222 = new CodeValue(268828675L);
  
  public static final CodeValue CODE_223 = new CodeValue(268894211L);
  
  /**
   * CODE_451 and CODE_452 are both built from 977731615. Any code that counts distinct CodeValue
   * objects gets one more than it would by counting distinct numbers.
   */
  public static final CodeValue CODE_224 = new CodeValue(268959775L);
  
  public static final CodeValue CODE_225 = new CodeValue(269025538L);
  
  public static final CodeValue CODE_226 = new CodeValue(269484035L);
  
  public static final CodeValue CODE_227 = new CodeValue(269549571L);
  
  public static final CodeValue CODE_228 = new CodeValue(269615362L);
  
  public static final CodeValue CODE_229 = new CodeValue(269680898L);
  
  public static final CodeValue CODE_230 = new CodeValue(271581215L);
  
  public static final CodeValue CODE_231 = new CodeValue(271646751L);
  
  public static final CodeValue CODE_232 = new CodeValue(271712287L);
  
  public static final CodeValue CODE_233 = new CodeValue(271777823L);
  
  public static final CodeValue CODE_234 = new CodeValue(271843331L);
  
  public static final CodeValue CODE_235 = new CodeValue(271908895L);
  
  public static final CodeValue CODE_236 = new CodeValue(271974431L);
  
  public static final CodeValue CODE_237 = new CodeValue(272039967L);
  
  public static final CodeValue CODE_238 = new CodeValue(272105503L);
  
  public static final CodeValue CODE_239 = new CodeValue(272171039L);
  
  public static final CodeValue CODE_240 = new CodeValue(272236575L);
  
  public static final CodeValue CODE_241 = new CodeValue(272302338L);
  
  public static final CodeValue CODE_242 = new CodeValue(272367647L);
  
  public static final CodeValue CODE_243 = new CodeValue(272433410L);
  
  public static final CodeValue CODE_244 = new CodeValue(272498719L);
  
  public static final CodeValue CODE_245 = new CodeValue(272564482L);
  
  public static final CodeValue CODE_246 = new CodeValue(272629791L);
  
  public static final CodeValue CODE_247 = new CodeValue(272695327L);
  
  public static final CodeValue CODE_248 = new CodeValue(272760863L);
  
  public static final CodeValue CODE_249 = new CodeValue(272826399L);
  
  public static final CodeValue CODE_250 = new CodeValue(272891935L);
  
  public static final CodeValue CODE_251 = new CodeValue(272957471L);
  
  public static final CodeValue CODE_252 = new CodeValue(276824067L);
  
  public static final CodeValue CODE_253 = new CodeValue(276889603L);
  
  public static final CodeValue CODE_254 = new CodeValue(276955200L);
  
  public static final CodeValue CODE_255 = new CodeValue(277872643L);
  
  public static final CodeValue CODE_256 = new CodeValue(278200323L);
  
  public static final CodeValue CODE_257 = new CodeValue(277938240L);
  
  public static final CodeValue CODE_258 = new CodeValue(281018626L);
  
  public static final CodeValue CODE_259 = new CodeValue(281083907L);
  
  public static final CodeValue CODE_260 = new CodeValue(281149698L);
  
  public static final CodeValue CODE_261 = new CodeValue(281215040L);
  
  public static final CodeValue CODE_262 = new CodeValue(281280576L);
  
  public static final CodeValue CODE_263 = new CodeValue(281346112L);
  
  public static final CodeValue CODE_264 = new CodeValue(281411615L);
  
  public static final CodeValue CODE_265 = new CodeValue(281477123L);
  
  public static final CodeValue CODE_266 = new CodeValue(281542914L);
  
  public static final CodeValue CODE_267 = new CodeValue(281673792L);
  
  public static final CodeValue CODE_268 = new CodeValue(284229663L);
  
  public static final CodeValue CODE_269 = new CodeValue(284295179L);
  
  public static final CodeValue CODE_270 = new CodeValue(284360735L);
  
  public static final CodeValue CODE_271 = new CodeValue(284426251L);
  
  public static final CodeValue CODE_272 = new CodeValue(284491787L);
  
  public static final CodeValue CODE_273 = new CodeValue(284557323L);
  
  public static final CodeValue CODE_274 = new CodeValue(285212930L);
  
  public static final CodeValue CODE_275 = new CodeValue(285278466L);
  
  public static final CodeValue CODE_276 = new CodeValue(805306371L);
  
  public static final CodeValue CODE_277 = new CodeValue(805371935L);
  
  public static final CodeValue CODE_278 = new CodeValue(805437471L);
  
  public static final CodeValue CODE_279 = new CodeValue(805503007L);
  
  public static final CodeValue CODE_280 = new CodeValue(805568543L);
  
  public static final CodeValue CODE_281 = new CodeValue(805634051L);
  
  public static final CodeValue CODE_282 = new CodeValue(805699615L);
  
  public static final CodeValue CODE_283 = new CodeValue(805765184L);
  
  public static final CodeValue CODE_284 = new CodeValue(805830720L);
  
  public static final CodeValue CODE_285 = new CodeValue(805896195L);
  
  public static final CodeValue CODE_286 = new CodeValue(805961759L);
  
  public static final CodeValue CODE_287 = new CodeValue(806027522L);
  
  public static final CodeValue CODE_288 = new CodeValue(806093058L);
  
  public static final CodeValue CODE_289 = new CodeValue(806158339L);
  
  public static final CodeValue CODE_290 = new CodeValue(855703583L);
  
  public static final CodeValue CODE_291 = new CodeValue(855769160L);
  
  public static final CodeValue CODE_292 = new CodeValue(855834655L);
  
  public static final CodeValue CODE_293 = new CodeValue(855900191L);
  
  public static final CodeValue CODE_294 = new CodeValue(855965727L);
  
  public static final CodeValue CODE_295 = new CodeValue(856035331L);
  
  public static final CodeValue CODE_296 = new CodeValue(856096779L);
  
  public static final CodeValue CODE_297 = new CodeValue(856162335L);
  
  public static final CodeValue CODE_298 = new CodeValue(856227912L);
  
  public static final CodeValue CODE_299 = new CodeValue(856293379L);
  
  public static final CodeValue CODE_300 = new CodeValue(872415243L);
  
  public static final CodeValue CODE_301 = new CodeValue(873267203L);
  
  public static final CodeValue CODE_302 = new CodeValue(873332739L);
  
  public static final CodeValue CODE_303 = new CodeValue(873464066L);
  
  public static final CodeValue CODE_304 = new CodeValue(873529602L);
  
  public static final CodeValue CODE_305 = new CodeValue(873595138L);
  
  public static final CodeValue CODE_306 = new CodeValue(873660674L);
  
  public static final CodeValue CODE_307 = new CodeValue(873726210L);
  
  public static final CodeValue CODE_308 = new CodeValue(873791501L);
  
  public static final CodeValue CODE_309 = new CodeValue(903806979L);
  
  public static final CodeValue CODE_310 = new CodeValue(903872770L);
  
  public static final CodeValue CODE_311 = new CodeValue(904003842L);
  
  public static final CodeValue CODE_312 = new CodeValue(904069378L);
  
  public static final CodeValue CODE_313 = new CodeValue(904134914L);
  
  public static final CodeValue CODE_314 = new CodeValue(904200450L);
  
  public static final CodeValue CODE_315 = new CodeValue(904265986L);
  
  public static final CodeValue CODE_316 = new CodeValue(904331522L);
  
  public static final CodeValue CODE_317 = new CodeValue(905969667L);
  
  public static final CodeValue CODE_318 = new CodeValue(906035203L);
  
  public static final CodeValue CODE_319 = new CodeValue(906100739L);
  
  public static final CodeValue CODE_320 = new CodeValue(906166275L);
  
  public static final CodeValue CODE_321 = new CodeValue(906231821L);
  
  public static final CodeValue CODE_322 = new CodeValue(906297357L);
  
  public static final CodeValue CODE_323 = new CodeValue(906428429L);
  
  public static final CodeValue CODE_324 = new CodeValue(906559499L);
  
  public static final CodeValue CODE_325 = new CodeValue(906625035L);
  
  public static final CodeValue CODE_326 = new CodeValue(906690563L);
  
  public static final CodeValue CODE_327 = new CodeValue(906756127L);
  
  public static final CodeValue CODE_328 = new CodeValue(906825731L);
  
  public static final CodeValue CODE_329 = new CodeValue(906887181L);
  
  public static final CodeValue CODE_330 = new CodeValue(906952717L);
  
  public static final CodeValue CODE_331 = new CodeValue(907018253L);
  
  public static final CodeValue CODE_332 = new CodeValue(907084034L);
  
  public static final CodeValue CODE_333 = new CodeValue(907149570L);
  
  public static final CodeValue CODE_334 = new CodeValue(907214879L);
  
  public static final CodeValue CODE_335 = new CodeValue(907280404L);
  
  public static final CodeValue CODE_336 = new CodeValue(907346178L);
  
  public static final CodeValue CODE_337 = new CodeValue(907411714L);
  
  public static final CodeValue CODE_338 = new CodeValue(907476995L);
  
  public static final CodeValue CODE_339 = new CodeValue(907804930L);
  
  public static final CodeValue CODE_340 = new CodeValue(919601410L);
  
  public static final CodeValue CODE_341 = new CodeValue(919666946L);
  
  public static final CodeValue CODE_342 = new CodeValue(919732482L);
  
  public static final CodeValue CODE_343 = new CodeValue(919798018L);
  
  public static final CodeValue CODE_344 = new CodeValue(919863554L);
  
  public static final CodeValue CODE_345 = new CodeValue(919929090L);
  
  public static final CodeValue CODE_346 = new CodeValue(919994626L);
  
  public static final CodeValue CODE_347 = new CodeValue(920060162L);
  
  public static final CodeValue CODE_348 = new CodeValue(920129794L);
  
  public static final CodeValue CODE_349 = new CodeValue(920584450L);
  
  public static final CodeValue CODE_350 = new CodeValue(920649986L);
  
  public static final CodeValue CODE_351 = new CodeValue(920715267L);
  
  public static final CodeValue CODE_352 = new CodeValue(920916226L);
  
  public static final CodeValue CODE_353 = new CodeValue(920977439L);
  
  public static final CodeValue CODE_354 = new CodeValue(921042975L);
  
  public static final CodeValue CODE_355 = new CodeValue(921239563L);
  
  public static final CodeValue CODE_356 = new CodeValue(921436163L);
  
  public static final CodeValue CODE_357 = new CodeValue(921567235L);
  
  public static final CodeValue CODE_358 = new CodeValue(922747138L);
  
  public static final CodeValue CODE_359 = new CodeValue(922812429L);
  
  public static final CodeValue CODE_360 = new CodeValue(922812674L);
  
  public static final CodeValue CODE_361 = new CodeValue(922878210L);
  
  public static final CodeValue CODE_362 = new CodeValue(922943519L);
  
  public static final CodeValue CODE_363 = new CodeValue(923009055L);
  
  public static final CodeValue CODE_364 = new CodeValue(923074563L);
  
  public static final CodeValue CODE_365 = new CodeValue(923205663L);
  
  public static final CodeValue CODE_366 = new CodeValue(923271199L);
  
  public static final CodeValue CODE_367 = new CodeValue(923336962L);
  
  public static final CodeValue CODE_368 = new CodeValue(923402498L);
  
  public static final CodeValue CODE_369 = new CodeValue(923467779L);
  
  public static final CodeValue CODE_370 = new CodeValue(923533343L);
  
  public static final CodeValue CODE_371 = new CodeValue(923598879L);
  
  public static final CodeValue CODE_372 = new CodeValue(923664415L);
  
  public static final CodeValue CODE_373 = new CodeValue(923730178L);
  
  public static final CodeValue CODE_374 = new CodeValue(923926559L);
  
  public static final CodeValue CODE_375 = new CodeValue(923992095L);
  
  public static final CodeValue CODE_376 = new CodeValue(924057603L);
  
  public static final CodeValue CODE_377 = new CodeValue(924188703L);
  
  public static final CodeValue CODE_378 = new CodeValue(947912962L);
  
  public static final CodeValue CODE_379 = new CodeValue(956301315L);
  
  public static final CodeValue CODE_380 = new CodeValue(956432642L);
  
  public static final CodeValue CODE_381 = new CodeValue(956563714L);
  
  public static final CodeValue CODE_382 = new CodeValue(972947487L);
  
  public static final CodeValue CODE_383 = new CodeValue(973013023L);
  
  public static final CodeValue CODE_384 = new CodeValue(973013023L);
  
  public static final CodeValue CODE_385 = new CodeValue(973078559L);
  
  public static final CodeValue CODE_386 = new CodeValue(973144322L);
  
  public static final CodeValue CODE_387 = new CodeValue(973209631L);
  
  public static final CodeValue CODE_388 = new CodeValue(973275147L);
  
  public static final CodeValue CODE_389 = new CodeValue(973340683L);
  
  public static final CodeValue CODE_390 = new CodeValue(973406239L);
  
  public static final CodeValue CODE_391 = new CodeValue(973471775L);
  
  public static final CodeValue CODE_392 = new CodeValue(973537311L);
  
  public static final CodeValue CODE_393 = new CodeValue(973602847L);
  
  public static final CodeValue CODE_394 = new CodeValue(973602847L);
  
  public static final CodeValue CODE_395 = new CodeValue(973668383L);
  
  public static final CodeValue CODE_396 = new CodeValue(973733919L);
  
  public static final CodeValue CODE_397 = new CodeValue(973799455L);
  
  /**
   * CODE_799 and CODE_800 share 1720320258. Both are built after CODE_798 at 1720254722, so
   * declaration order still puts both ahead of CODE_801.
   */
  public static final CodeValue CODE_398 = new CodeValue(973864991L);
  
  public static final CodeValue CODE_399 = new CodeValue(973930527L);
  
  public static final CodeValue CODE_400 = new CodeValue(973996043L);
  
  public static final CodeValue CODE_401 = new CodeValue(974061599L);
  
  public static final CodeValue CODE_402 = new CodeValue(974127135L);
  
  public static final CodeValue CODE_403 = new CodeValue(974192671L);
  
  public static final CodeValue CODE_404 = new CodeValue(974258434L);
  
  public static final CodeValue CODE_405 = new CodeValue(974323743L);
  
  public static final CodeValue CODE_406 = new CodeValue(974389506L);
  
  public static final CodeValue CODE_407 = new CodeValue(974454815L);
  
  public static final CodeValue CODE_408 = new CodeValue(974520351L);
  
  public static final CodeValue CODE_409 = new CodeValue(974585887L);
  
  public static final CodeValue CODE_410 = new CodeValue(974651423L);
  
  public static final CodeValue CODE_411 = new CodeValue(974716959L);
  
  public static final CodeValue CODE_412 = new CodeValue(974782495L);
  
  public static final CodeValue CODE_413 = new CodeValue(974848031L);
  
  public static final CodeValue CODE_414 = new CodeValue(974848031L);
  
  public static final CodeValue CODE_415 = new CodeValue(974913567L);
  
  public static final CodeValue CODE_416 = new CodeValue(974913567L);
  
  public static final CodeValue CODE_417 = new CodeValue(974979103L);
  
  public static final CodeValue CODE_418 = new CodeValue(975044639L);
  
  public static final CodeValue CODE_419 = new CodeValue(975110175L);
  
  public static final CodeValue CODE_420 = new CodeValue(975175711L);
  
  public static final CodeValue CODE_421 = new CodeValue(975241247L);
  
  public static final CodeValue CODE_422 = new CodeValue(975241247L);
  
  public static final CodeValue CODE_423 = new CodeValue(975307010L);
  
  public static final CodeValue CODE_424 = new CodeValue(975372319L);
  
  public static final CodeValue CODE_425 = new CodeValue(975437855L);
  
  public static final CodeValue CODE_426 = new CodeValue(975503391L);
  
  public static final CodeValue CODE_427 = new CodeValue(975568927L);
  
  public static final CodeValue CODE_428 = new CodeValue(975568927L);
  
  public static final CodeValue CODE_429 = new CodeValue(975634463L);
  
  public static final CodeValue CODE_430 = new CodeValue(975634463L);
  
  public static final CodeValue CODE_431 = new CodeValue(975699999L);
  
  public static final CodeValue CODE_432 = new CodeValue(975699999L);
  
  public static final CodeValue CODE_433 = new CodeValue(975765535L);
  
  public static final CodeValue CODE_434 = new CodeValue(975765535L);
  
  public static final CodeValue CODE_435 = new CodeValue(975831071L);
  
  public static final CodeValue CODE_436 = new CodeValue(975831071L);
  
  public static final CodeValue CODE_437 = new CodeValue(975896607L);
  
  public static final CodeValue CODE_438 = new CodeValue(975896607L);
  
  public static final CodeValue CODE_439 = new CodeValue(975962143L);
  
  public static final CodeValue CODE_440 = new CodeValue(976027679L);
  
  public static final CodeValue CODE_441 = new CodeValue(976093215L);
  
  public static final CodeValue CODE_442 = new CodeValue(976158751L);
  
  public static final CodeValue CODE_443 = new CodeValue(976224287L);
  
  public static final CodeValue CODE_444 = new CodeValue(977272843L);
  
  public static final CodeValue CODE_445 = new CodeValue(977338432L);
  
  public static final CodeValue CODE_446 = new CodeValue(977403968L);
  
  public static final CodeValue CODE_447 = new CodeValue(977469471L);
  
  public static final CodeValue CODE_448 = new CodeValue(977535007L);
  
  public static final CodeValue CODE_449 = new CodeValue(977600543L);
  
  public static final CodeValue CODE_450 = new CodeValue(977666079L);
  
  public static final CodeValue CODE_451 = new CodeValue(977731615L);
  
  public static final CodeValue CODE_452 = new CodeValue(977731615L);
  
  public static final CodeValue CODE_453 = new CodeValue(977797151L);
  
  public static final CodeValue CODE_454 = new CodeValue(977862687L);
  
  public static final CodeValue CODE_455 = new CodeValue(977928223L);
  
  public static final CodeValue CODE_456 = new CodeValue(977993759L);
  
  public static final CodeValue CODE_457 = new CodeValue(978059295L);
  
  public static final CodeValue CODE_458 = new CodeValue(978124802L);
  
  public static final CodeValue CODE_459 = new CodeValue(978190367L);
  
  public static final CodeValue CODE_460 = new CodeValue(978255903L);
  
  public static final CodeValue CODE_461 = new CodeValue(978321439L);
  
  public static final CodeValue CODE_462 = new CodeValue(978386975L);
  
  public static final CodeValue CODE_463 = new CodeValue(978452552L);
  
  public static final CodeValue CODE_464 = new CodeValue(978522370L);
  
  public static final CodeValue CODE_465 = new CodeValue(978587679L);
  
  public static final CodeValue CODE_466 = new CodeValue(978649091L);
  
  public static final CodeValue CODE_467 = new CodeValue(978718751L);
  
  public static final CodeValue CODE_468 = new CodeValue(978780191L);
  
  public static final CodeValue CODE_469 = new CodeValue(978849823L);
  
  public static final CodeValue CODE_470 = new CodeValue(978911263L);
  
  public static final CodeValue CODE_471 = new CodeValue(978976799L);
  
  public static final CodeValue CODE_472 = new CodeValue(979042335L);
  
  public static final CodeValue CODE_473 = new CodeValue(979107871L);
  
  public static final CodeValue CODE_474 = new CodeValue(979173407L);
  
  public static final CodeValue CODE_475 = new CodeValue(979238943L);
  
  public static final CodeValue CODE_476 = new CodeValue(979304479L);
  
  /**
   * Holds the largest number in the table, 2147418123. That is 65524 below Integer.MAX_VALUE,
   * which is 2147483647. Every literal in the class fits in int range even though each is written
   * with the L suffix. The suffix only gives the literal type long, and narrowing any of these
   * numbers to int would leave it unchanged.
   */
  public static final CodeValue CODE_477 = new CodeValue(979370015L);
  
  public static final CodeValue CODE_478 = new CodeValue(979435551L);
  
  public static final CodeValue CODE_479 = new CodeValue(979501087L);
  
  public static final CodeValue CODE_480 = new CodeValue(979566623L);
  
  public static final CodeValue CODE_481 = new CodeValue(979632159L);
  
  public static final CodeValue CODE_482 = new CodeValue(980422914L);
  
  public static final CodeValue CODE_483 = new CodeValue(980484099L);
  
  public static final CodeValue CODE_484 = new CodeValue(1023410434L);
  
  public static final CodeValue CODE_485 = new CodeValue(1023475970L);
  
  public static final CodeValue CODE_486 = new CodeValue(1023541506L);
  
  public static final CodeValue CODE_487 = new CodeValue(1023672331L);
  
  public static final CodeValue CODE_488 = new CodeValue(1023742210L);
  
  public static final CodeValue CODE_489 = new CodeValue(1023803650L);
  
  public static final CodeValue CODE_490 = new CodeValue(1023869186L);
  
  public static final CodeValue CODE_491 = new CodeValue(1023934722L);
  
  public static final CodeValue CODE_492 = new CodeValue(1024000031L);
  
  public static final CodeValue CODE_493 = new CodeValue(1024065567L);
  
  public static final CodeValue CODE_494 = new CodeValue(1024131103L);
  
  public static final CodeValue CODE_495 = new CodeValue(1024196866L);
  
  public static final CodeValue CODE_496 = new CodeValue(1024262402L);
  
  public static final CodeValue CODE_497 = new CodeValue(1024327938L);
  
  public static final CodeValue CODE_498 = new CodeValue(1024397343L);
  
  public static final CodeValue CODE_499 = new CodeValue(1024462879L);
  
  public static final CodeValue CODE_500 = new CodeValue(1024524546L);
  
  public static final CodeValue CODE_501 = new CodeValue(1024589855L);
  
  public static final CodeValue CODE_502 = new CodeValue(1025573122L);
  
  public static final CodeValue CODE_503 = new CodeValue(1040187423L);
  
  public static final CodeValue CODE_504 = new CodeValue(1040253186L);
  
  public static final CodeValue CODE_505 = new CodeValue(1040318467L);
  
  public static final CodeValue CODE_506 = new CodeValue(1040384003L);
  
  public static final CodeValue CODE_507 = new CodeValue(1040449539L);
  
  public static final CodeValue CODE_508 = new CodeValue(1040515330L);
  
  public static final CodeValue CODE_509 = new CodeValue(1040580866L);
  
  public static final CodeValue CODE_510 = new CodeValue(1040646175L);
  
  public static final CodeValue CODE_511 = new CodeValue(1040711711L);
  
  public static final CodeValue CODE_512 = new CodeValue(1040777227L);
  
  public static final CodeValue CODE_513 = new CodeValue(1040843010L);
  
  public static final CodeValue CODE_514 = new CodeValue(1040908291L);
  
  public static final CodeValue CODE_515 = new CodeValue(1040973855L);
  
  public static final CodeValue CODE_516 = new CodeValue(1041039371L);
  
  public static final CodeValue CODE_517 = new CodeValue(1056964611L);
  
  public static final CodeValue CODE_518 = new CodeValue(1057030402L);
  
  public static final CodeValue CODE_519 = new CodeValue(1057095683L);
  
  public static final CodeValue CODE_520 = new CodeValue(1057161219L);
  
  public static final CodeValue CODE_521 = new CodeValue(1057226755L);
  
  public static final CodeValue CODE_522 = new CodeValue(1057292291L);
  
  public static final CodeValue CODE_523 = new CodeValue(1057357827L);
  
  public static final CodeValue CODE_524 = new CodeValue(1057423618L);
  
  public static final CodeValue CODE_525 = new CodeValue(1057488899L);
  
  public static final CodeValue CODE_526 = new CodeValue(1065353236L);
  
  public static final CodeValue CODE_527 = new CodeValue(1065418772L);
  
  public static final CodeValue CODE_528 = new CodeValue(1065484308L);
  
  public static final CodeValue CODE_529 = new CodeValue(1065549888L);
  
  public static final CodeValue CODE_530 = new CodeValue(1065615391L);
  
  public static final CodeValue CODE_531 = new CodeValue(1065680899L);
  
  public static final CodeValue CODE_532 = new CodeValue(1065746690L);
  
  public static final CodeValue CODE_533 = new CodeValue(1065811971L);
  
  public static final CodeValue CODE_534 = new CodeValue(1065877524L);
  
  public static final CodeValue CODE_535 = new CodeValue(1066205215L);
  
  public static final CodeValue CODE_536 = new CodeValue(1066274847L);
  
  public static final CodeValue CODE_537 = new CodeValue(1066336287L);
  
  public static final CodeValue CODE_538 = new CodeValue(1066401794L);
  
  public static final CodeValue CODE_539 = new CodeValue(1066467586L);
  
  public static final CodeValue CODE_540 = new CodeValue(1066536991L);
  
  public static final CodeValue CODE_541 = new CodeValue(1066602527L);
  
  public static final CodeValue CODE_542 = new CodeValue(1066664194L);
  
  public static final CodeValue CODE_543 = new CodeValue(1070137602L);
  
  public static final CodeValue CODE_544 = new CodeValue(1070203138L);
  
  public static final CodeValue CODE_545 = new CodeValue(1070596354L);
  
  public static final CodeValue CODE_546 = new CodeValue(1070661890L);
  
  public static final CodeValue CODE_547 = new CodeValue(1070727426L);
  
  public static final CodeValue CODE_548 = new CodeValue(1070792962L);
  
  public static final CodeValue CODE_549 = new CodeValue(1070858498L);
  
  public static final CodeValue CODE_550 = new CodeValue(1070924034L);
  
  public static final CodeValue CODE_551 = new CodeValue(1070989376L);
  
  public static final CodeValue CODE_552 = new CodeValue(1071120415L);
  
  public static final CodeValue CODE_553 = new CodeValue(1071185951L);
  
  public static final CodeValue CODE_554 = new CodeValue(1071251487L);
  
  public static final CodeValue CODE_555 = new CodeValue(1071316995L);
  
  public static final CodeValue CODE_556 = new CodeValue(1071382786L);
  
  public static final CodeValue CODE_557 = new CodeValue(1071448067L);
  
  public static final CodeValue CODE_558 = new CodeValue(1071513603L);
  
  public static final CodeValue CODE_559 = new CodeValue(1071579139L);
  
  public static final CodeValue CODE_560 = new CodeValue(1071644685L);
  
  public static final CodeValue CODE_561 = new CodeValue(1071644930L);
  
  public static final CodeValue CODE_562 = new CodeValue(1071710221L);
  
  public static final CodeValue CODE_563 = new CodeValue(1071710466L);
  
  public static final CodeValue CODE_564 = new CodeValue(1071775747L);
  
  public static final CodeValue CODE_565 = new CodeValue(1071841291L);
  
  public static final CodeValue CODE_566 = new CodeValue(1071906827L);
  
  public static final CodeValue CODE_567 = new CodeValue(1071972363L);
  
  public static final CodeValue CODE_568 = new CodeValue(1072037899L);
  
  public static final CodeValue CODE_569 = new CodeValue(1072103427L);
  
  public static final CodeValue CODE_570 = new CodeValue(1072168991L);
  
  public static final CodeValue CODE_571 = new CodeValue(1072234499L);
  
  public static final CodeValue CODE_572 = new CodeValue(1072300043L);
  
  public static final CodeValue CODE_573 = new CodeValue(1072365571L);
  
  public static final CodeValue CODE_574 = new CodeValue(1072431107L);
  
  public static final CodeValue CODE_575 = new CodeValue(1072496643L);
  
  public static final CodeValue CODE_576 = new CodeValue(1072562179L);
  
  public static final CodeValue CODE_577 = new CodeValue(1072627776L);
  
  public static final CodeValue CODE_578 = new CodeValue(1072693506L);
  
  public static final CodeValue CODE_579 = new CodeValue(1072758787L);
  
  public static final CodeValue CODE_580 = new CodeValue(1072824578L);
  
  public static final CodeValue CODE_581 = new CodeValue(1072890114L);
  
  public static final CodeValue CODE_582 = new CodeValue(1072955650L);
  
  public static final CodeValue CODE_583 = new CodeValue(1073020931L);
  
  public static final CodeValue CODE_584 = new CodeValue(1073086467L);
  
  public static final CodeValue CODE_585 = new CodeValue(1073152031L);
  
  public static final CodeValue CODE_586 = new CodeValue(1073217567L);
  
  public static final CodeValue CODE_587 = new CodeValue(1073283330L);
  
  public static final CodeValue CODE_588 = new CodeValue(276889603L);
  
  public static final CodeValue CODE_589 = new CodeValue(276955200L);
  
  public static final CodeValue CODE_590 = new CodeValue(1073348639L);
  
  public static final CodeValue CODE_591 = new CodeValue(1073414402L);
  
  public static final CodeValue CODE_592 = new CodeValue(1073479711L);
  
  public static final CodeValue CODE_593 = new CodeValue(1073545219L);
  
  public static final CodeValue CODE_594 = new CodeValue(1073611010L);
  
  public static final CodeValue CODE_595 = new CodeValue(1073676299L);
  
  public static final CodeValue CODE_596 = new CodeValue(1073741827L);
  
  public static final CodeValue CODE_597 = new CodeValue(1073807363L);
  
  public static final CodeValue CODE_598 = new CodeValue(1073872899L);
  
  public static final CodeValue CODE_599 = new CodeValue(1073938435L);
  
  public static final CodeValue CODE_600 = new CodeValue(1074003971L);
  
  public static final CodeValue CODE_601 = new CodeValue(1074069507L);
  
  public static final CodeValue CODE_602 = new CodeValue(1074135043L);
  
  public static final CodeValue CODE_603 = new CodeValue(1074200579L);
  
  public static final CodeValue CODE_604 = new CodeValue(1074331651L);
  
  public static final CodeValue CODE_605 = new CodeValue(1074397187L);
  
  public static final CodeValue CODE_606 = new CodeValue(1074462723L);
  
  public static final CodeValue CODE_607 = new CodeValue(1074528259L);
  
  public static final CodeValue CODE_608 = new CodeValue(1074593795L);
  
  public static final CodeValue CODE_609 = new CodeValue(1074659331L);
  
  public static final CodeValue CODE_610 = new CodeValue(1074724867L);
  
  public static final CodeValue CODE_611 = new CodeValue(1074790403L);
  
  public static final CodeValue CODE_612 = new CodeValue(1074856194L);
  
  public static final CodeValue CODE_613 = new CodeValue(1074921475L);
  
  public static final CodeValue CODE_614 = new CodeValue(1074987011L);
  
  public static final CodeValue CODE_615 = new CodeValue(1075052547L);
  
  public static final CodeValue CODE_616 = new CodeValue(1075118083L);
  
  public static final CodeValue CODE_617 = new CodeValue(1075183619L);
  
  public static final CodeValue CODE_618 = new CodeValue(1075249155L);
  
  public static final CodeValue CODE_619 = new CodeValue(1075380227L);
  
  public static final CodeValue CODE_620 = new CodeValue(1075445763L);
  
  public static final CodeValue CODE_621 = new CodeValue(1075511299L);
  
  public static final CodeValue CODE_622 = new CodeValue(1075576835L);
  
  public static final CodeValue CODE_623 = new CodeValue(1075642371L);
  
  public static final CodeValue CODE_624 = new CodeValue(1075707907L);
  
  public static final CodeValue CODE_625 = new CodeValue(1075773443L);
  
  public static final CodeValue CODE_626 = new CodeValue(1075838979L);
  
  public static final CodeValue CODE_627 = new CodeValue(1075904523L);
  
  public static final CodeValue CODE_628 = new CodeValue(1076625666L);
  
  public static final CodeValue CODE_629 = new CodeValue(1076887583L);
  
  public static final CodeValue CODE_630 = new CodeValue(1076953119L);
  
  public static final CodeValue CODE_631 = new CodeValue(1077411871L);
  
  public static final CodeValue CODE_632 = new CodeValue(1077739551L);
  
  public static final CodeValue CODE_633 = new CodeValue(1077805087L);
  
  public static final CodeValue CODE_634 = new CodeValue(1079574531L);
  
  public static final CodeValue CODE_635 = new CodeValue(1079640067L);
  
  public static final CodeValue CODE_636 = new CodeValue(1079705603L);
  
  public static final CodeValue CODE_637 = new CodeValue(1079771139L);
  
  public static final CodeValue CODE_638 = new CodeValue(1079836675L);
  
  public static final CodeValue CODE_639 = new CodeValue(1080099074L);
  
  public static final CodeValue CODE_640 = new CodeValue(1080295682L);
  
  public static final CodeValue CODE_641 = new CodeValue(1080360963L);
  
  public static final CodeValue CODE_642 = new CodeValue(1080557826L);
  
  public static final CodeValue CODE_643 = new CodeValue(1080623362L);
  
  public static final CodeValue CODE_644 = new CodeValue(1493303299L);
  
  public static final CodeValue CODE_645 = new CodeValue(1493762051L);
  
  public static final CodeValue CODE_646 = new CodeValue(1610678275L);
  
  public static final CodeValue CODE_647 = new CodeValue(1704984596L);
  
  public static final CodeValue CODE_648 = new CodeValue(1707213058L);
  
  public static final CodeValue CODE_649 = new CodeValue(1709179138L);
  
  public static final CodeValue CODE_650 = new CodeValue(1709244674L);
  
  public static final CodeValue CODE_651 = new CodeValue(1709310210L);
  
  public static final CodeValue CODE_652 = new CodeValue(1709375746L);
  
  public static final CodeValue CODE_653 = new CodeValue(1709441027L);
  
  public static final CodeValue CODE_654 = new CodeValue(1709506571L);
  
  public static final CodeValue CODE_655 = new CodeValue(1709572107L);
  
  public static final CodeValue CODE_656 = new CodeValue(1709637663L);
  
  public static final CodeValue CODE_657 = new CodeValue(1709703179L);
  
  public static final CodeValue CODE_658 = new CodeValue(1709768707L);
  
  public static final CodeValue CODE_659 = new CodeValue(1709834243L);
  
  public static final CodeValue CODE_660 = new CodeValue(1709899807L);
  
  public static final CodeValue CODE_661 = new CodeValue(1709965343L);
  
  public static final CodeValue CODE_662 = new CodeValue(1710030851L);
  
  public static final CodeValue CODE_663 = new CodeValue(1710096642L);
  
  public static final CodeValue CODE_664 = new CodeValue(1710162178L);
  
  public static final CodeValue CODE_665 = new CodeValue(1710227714L);
  
  public static final CodeValue CODE_666 = new CodeValue(1710292995L);
  
  public static final CodeValue CODE_667 = new CodeValue(1710358530L);
  
  public static final CodeValue CODE_668 = new CodeValue(1710424067L);
  
  public static final CodeValue CODE_669 = new CodeValue(1710489611L);
  
  public static final CodeValue CODE_670 = new CodeValue(1710555200L);
  
  public static final CodeValue CODE_671 = new CodeValue(1711276035L);
  
  public static final CodeValue CODE_672 = new CodeValue(1711341571L);
  
  public static final CodeValue CODE_673 = new CodeValue(1711407135L);
  
  public static final CodeValue CODE_674 = new CodeValue(1711472671L);
  
  public static final CodeValue CODE_675 = new CodeValue(1711538179L);
  
  public static final CodeValue CODE_676 = new CodeValue(1711603715L);
  
  public static final CodeValue CODE_677 = new CodeValue(1711669251L);
  
  public static final CodeValue CODE_678 = new CodeValue(1711734815L);
  
  public static final CodeValue CODE_679 = new CodeValue(1711800351L);
  
  public static final CodeValue CODE_680 = new CodeValue(1711865859L);
  
  public static final CodeValue CODE_681 = new CodeValue(1711865887L);
  
  public static final CodeValue CODE_682 = new CodeValue(1711931395L);
  
  public static final CodeValue CODE_683 = new CodeValue(1711996959L);
  
  public static final CodeValue CODE_684 = new CodeValue(1712062495L);
  
  public static final CodeValue CODE_685 = new CodeValue(1712128003L);
  
  public static final CodeValue CODE_686 = new CodeValue(1712193567L);
  
  public static final CodeValue CODE_687 = new CodeValue(1712259103L);
  
  public static final CodeValue CODE_688 = new CodeValue(1712324639L);
  
  public static final CodeValue CODE_689 = new CodeValue(1712390402L);
  
  public static final CodeValue CODE_690 = new CodeValue(1712455711L);
  
  public static final CodeValue CODE_691 = new CodeValue(1712525343L);
  
  public static final CodeValue CODE_692 = new CodeValue(1712586783L);
  
  public static final CodeValue CODE_693 = new CodeValue(1712652319L);
  
  public static final CodeValue CODE_694 = new CodeValue(1712717855L);
  
  public static final CodeValue CODE_695 = new CodeValue(1712783391L);
  
  public static final CodeValue CODE_696 = new CodeValue(1712848899L);
  
  public static final CodeValue CODE_697 = new CodeValue(1712848907L);
  
  public static final CodeValue CODE_698 = new CodeValue(1712914435L);
  
  public static final CodeValue CODE_699 = new CodeValue(1712914690L);
  
  public static final CodeValue CODE_700 = new CodeValue(1712979999L);
  
  public static final CodeValue CODE_701 = new CodeValue(1713045762L);
  
  public static final CodeValue CODE_702 = new CodeValue(1713111071L);
  
  public static final CodeValue CODE_703 = new CodeValue(1713176587L);
  
  public static final CodeValue CODE_704 = new CodeValue(1713242370L);
  
  public static final CodeValue CODE_705 = new CodeValue(1713307906L);
  
  public static final CodeValue CODE_706 = new CodeValue(1713373442L);
  
  public static final CodeValue CODE_707 = new CodeValue(1713438978L);
  
  public static final CodeValue CODE_708 = new CodeValue(1713504514L);
  
  public static final CodeValue CODE_709 = new CodeValue(1713569823L);
  
  public static final CodeValue CODE_710 = new CodeValue(1713570050L);
  
  public static final CodeValue CODE_711 = new CodeValue(1713635586L);
  
  public static final CodeValue CODE_712 = new CodeValue(1713701122L);
  
  public static final CodeValue CODE_713 = new CodeValue(1713766658L);
  
  public static final CodeValue CODE_714 = new CodeValue(1713832194L);
  
  public static final CodeValue CODE_715 = new CodeValue(1713897730L);
  
  public static final CodeValue CODE_716 = new CodeValue(1713963266L);
  
  public static final CodeValue CODE_717 = new CodeValue(1714028555L);
  
  public static final CodeValue CODE_718 = new CodeValue(1714094338L);
  
  public static final CodeValue CODE_719 = new CodeValue(1714159629L);
  
  public static final CodeValue CODE_720 = new CodeValue(1714225165L);
  
  public static final CodeValue CODE_721 = new CodeValue(1714290701L);
  
  public static final CodeValue CODE_722 = new CodeValue(1714356237L);
  
  public static final CodeValue CODE_723 = new CodeValue(1714422018L);
  
  public static final CodeValue CODE_724 = new CodeValue(1714487554L);
  
  public static final CodeValue CODE_725 = new CodeValue(1714552843L);
  
  public static final CodeValue CODE_726 = new CodeValue(1714683917L);
  
  public static final CodeValue CODE_727 = new CodeValue(1714749471L);
  
  public static final CodeValue CODE_728 = new CodeValue(1714815234L);
  
  public static final CodeValue CODE_729 = new CodeValue(1714880584L);
  
  public static final CodeValue CODE_730 = new CodeValue(1714946051L);
  
  public static final CodeValue CODE_731 = new CodeValue(1715011587L);
  
  public static final CodeValue CODE_732 = new CodeValue(1715077131L);
  
  public static final CodeValue CODE_733 = new CodeValue(1715142914L);
  
  public static final CodeValue CODE_734 = new CodeValue(1715208450L);
  
  public static final CodeValue CODE_735 = new CodeValue(1715273731L);
  
  public static final CodeValue CODE_736 = new CodeValue(1715339267L);
  
  public static final CodeValue CODE_737 = new CodeValue(1715404811L);
  
  public static final CodeValue CODE_738 = new CodeValue(1715470339L);
  
  public static final CodeValue CODE_739 = new CodeValue(1715535875L);
  
  public static final CodeValue CODE_740 = new CodeValue(1715601472L);
  
  public static final CodeValue CODE_741 = new CodeValue(1715666947L);
  
  public static final CodeValue CODE_742 = new CodeValue(1715732511L);
  
  public static final CodeValue CODE_743 = new CodeValue(1715798274L);
  
  public static final CodeValue CODE_744 = new CodeValue(1715863810L);
  
  public static final CodeValue CODE_745 = new CodeValue(1715929099L);
  
  public static final CodeValue CODE_746 = new CodeValue(1715994627L);
  
  public static final CodeValue CODE_747 = new CodeValue(1716060163L);
  
  public static final CodeValue CODE_748 = new CodeValue(1716125707L);
  
  public static final CodeValue CODE_749 = new CodeValue(1716191252L);
  
  public static final CodeValue CODE_750 = new CodeValue(1716518915L);
  
  public static final CodeValue CODE_751 = new CodeValue(1716584706L);
  
  public static final CodeValue CODE_752 = new CodeValue(1716650242L);
  
  public static final CodeValue CODE_753 = new CodeValue(1716715523L);
  
  public static final CodeValue CODE_754 = new CodeValue(1716781120L);
  
  public static final CodeValue CODE_755 = new CodeValue(1716846850L);
  
  public static final CodeValue CODE_756 = new CodeValue(1717043203L);
  
  public static final CodeValue CODE_757 = new CodeValue(1717108994L);
  
  public static final CodeValue CODE_758 = new CodeValue(1717174283L);
  
  public static final CodeValue CODE_759 = new CodeValue(1717239839L);
  
  public static final CodeValue CODE_760 = new CodeValue(1717305375L);
  
  public static final CodeValue CODE_761 = new CodeValue(1717370911L);
  
  public static final CodeValue CODE_762 = new CodeValue(1717436674L);
  
  public static final CodeValue CODE_763 = new CodeValue(1717502016L);
  
  public static final CodeValue CODE_764 = new CodeValue(1717567746L);
  
  public static final CodeValue CODE_765 = new CodeValue(1717633282L);
  
  public static final CodeValue CODE_766 = new CodeValue(1717698563L);
  
  public static final CodeValue CODE_767 = new CodeValue(1717764354L);
  
  public static final CodeValue CODE_768 = new CodeValue(1717829663L);
  
  public static final CodeValue CODE_769 = new CodeValue(1717895426L);
  
  public static final CodeValue CODE_770 = new CodeValue(1717960962L);
  
  public static final CodeValue CODE_771 = new CodeValue(1718026498L);
  
  public static final CodeValue CODE_772 = new CodeValue(1718092034L);
  
  public static final CodeValue CODE_773 = new CodeValue(1718157570L);
  
  public static final CodeValue CODE_774 = new CodeValue(1718223106L);
  
  public static final CodeValue CODE_775 = new CodeValue(1718223106L);
  
  public static final CodeValue CODE_776 = new CodeValue(1718353931L);
  
  public static final CodeValue CODE_777 = new CodeValue(1718616322L);
  
  public static final CodeValue CODE_778 = new CodeValue(1718681620L);
  
  public static final CodeValue CODE_779 = new CodeValue(1718747167L);
  
  public static final CodeValue CODE_780 = new CodeValue(1718812675L);
  
  public static final CodeValue CODE_781 = new CodeValue(1718878228L);
  
  public static final CodeValue CODE_782 = new CodeValue(1718944002L);
  
  public static final CodeValue CODE_783 = new CodeValue(1719009283L);
  
  public static final CodeValue CODE_784 = new CodeValue(1719074819L);
  
  public static final CodeValue CODE_785 = new CodeValue(1719140355L);
  
  public static final CodeValue CODE_786 = new CodeValue(1719206141L);
  
  public static final CodeValue CODE_787 = new CodeValue(1719336991L);
  
  public static final CodeValue CODE_788 = new CodeValue(1719402527L);
  
  public static final CodeValue CODE_789 = new CodeValue(1719468035L);
  
  public static final CodeValue CODE_790 = new CodeValue(1719603458L);
  
  public static final CodeValue CODE_791 = new CodeValue(1719664894L);
  
  public static final CodeValue CODE_792 = new CodeValue(1719730207L);
  
  public static final CodeValue CODE_793 = new CodeValue(1719795743L);
  
  public static final CodeValue CODE_794 = new CodeValue(1719861251L);
  
  public static final CodeValue CODE_795 = new CodeValue(1719927042L);
  
  public static final CodeValue CODE_796 = new CodeValue(1719992384L);
  
  public static final CodeValue CODE_797 = new CodeValue(1720123650L);
  
  public static final CodeValue CODE_798 = new CodeValue(1720254722L);
  
  public static final CodeValue CODE_799 = new CodeValue(1720320258L);
  
  public static final CodeValue CODE_800 = new CodeValue(1720320258L);
  
  public static final CodeValue CODE_801 = new CodeValue(1720385794L);
  
  public static final CodeValue CODE_802 = new CodeValue(1720451330L);
  
  public static final CodeValue CODE_803 = new CodeValue(1720516639L);
  
  public static final CodeValue CODE_804 = new CodeValue(1720582175L);
  
  public static final CodeValue CODE_805 = new CodeValue(1720647744L);
  
  public static final CodeValue CODE_806 = new CodeValue(1720713219L);
  
  public static final CodeValue CODE_807 = new CodeValue(1720779010L);
  
  public static final CodeValue CODE_808 = new CodeValue(1720844291L);
  
  public static final CodeValue CODE_809 = new CodeValue(1720909827L);
  
  public static final CodeValue CODE_810 = new CodeValue(1720975363L);
  
  public static final CodeValue CODE_811 = new CodeValue(1721040899L);
  
  public static final CodeValue CODE_812 = new CodeValue(1721106443L);
  
  public static final CodeValue CODE_813 = new CodeValue(1721171979L);
  
  public static final CodeValue CODE_814 = new CodeValue(1721237762L);
  
  public static final CodeValue CODE_815 = new CodeValue(1721303043L);
  
  public static final CodeValue CODE_816 = new CodeValue(1721368607L);
  
  public static final CodeValue CODE_817 = new CodeValue(1721434132L);
  
  public static final CodeValue CODE_818 = new CodeValue(1721499668L);
  
  public static final CodeValue CODE_819 = new CodeValue(1721565204L);
  
  public static final CodeValue CODE_820 = new CodeValue(1721630731L);
  
  public static final CodeValue CODE_821 = new CodeValue(1721761823L);
  
  public static final CodeValue CODE_822 = new CodeValue(1721827331L);
  
  public static final CodeValue CODE_823 = new CodeValue(1721892928L);
  
  public static final CodeValue CODE_824 = new CodeValue(1721958464L);
  
  public static final CodeValue CODE_825 = new CodeValue(1722023939L);
  
  public static final CodeValue CODE_826 = new CodeValue(1722089503L);
  
  public static final CodeValue CODE_827 = new CodeValue(1722155266L);
  
  public static final CodeValue CODE_828 = new CodeValue(1722220575L);
  
  public static final CodeValue CODE_829 = new CodeValue(1722286083L);
  
  public static final CodeValue CODE_830 = new CodeValue(1722351680L);
  
  public static final CodeValue CODE_831 = new CodeValue(1722417155L);
  
  public static final CodeValue CODE_832 = new CodeValue(1722482691L);
  
  public static final CodeValue CODE_833 = new CodeValue(1722548227L);
  
  public static final CodeValue CODE_834 = new CodeValue(1722613763L);
  
  public static final CodeValue CODE_835 = new CodeValue(1722679299L);
  
  public static final CodeValue CODE_836 = new CodeValue(1722744835L);
  
  public static final CodeValue CODE_837 = new CodeValue(1722810371L);
  
  public static final CodeValue CODE_838 = new CodeValue(1722875907L);
  
  public static final CodeValue CODE_839 = new CodeValue(1722941443L);
  
  public static final CodeValue CODE_840 = new CodeValue(1723006979L);
  
  public static final CodeValue CODE_841 = new CodeValue(1723006996L);
  
  public static final CodeValue CODE_842 = new CodeValue(1723072515L);
  
  public static final CodeValue CODE_843 = new CodeValue(1723072532L);
  
  public static final CodeValue CODE_844 = new CodeValue(1723138079L);
  
  public static final CodeValue CODE_845 = new CodeValue(1723203587L);
  
  public static final CodeValue CODE_846 = new CodeValue(1723269123L);
  
  public static final CodeValue CODE_847 = new CodeValue(1724055555L);
  
  public static final CodeValue CODE_848 = new CodeValue(1724121091L);
  
  public static final CodeValue CODE_849 = new CodeValue(1724186635L);
  
  public static final CodeValue CODE_850 = new CodeValue(1724252418L);
  
  public static final CodeValue CODE_851 = new CodeValue(1724317954L);
  
  public static final CodeValue CODE_852 = new CodeValue(1728053279L);
  
  public static final CodeValue CODE_853 = new CodeValue(1728118795L);
  
  public static final CodeValue CODE_854 = new CodeValue(1728184323L);
  
  public static final CodeValue CODE_855 = new CodeValue(1728184323L);
  
  public static final CodeValue CODE_856 = new CodeValue(1728249887L);
  
  public static final CodeValue CODE_857 = new CodeValue(1728315423L);
  
  public static final CodeValue CODE_858 = new CodeValue(1728380931L);
  
  public static final CodeValue CODE_859 = new CodeValue(1728512031L);
  
  public static final CodeValue CODE_860 = new CodeValue(1728643136L);
  
  public static final CodeValue CODE_861 = new CodeValue(1728708672L);
  
  public static final CodeValue CODE_862 = new CodeValue(1728774147L);
  
  public static final CodeValue CODE_863 = new CodeValue(1728839752L);
  
  public static final CodeValue CODE_864 = new CodeValue(1729101827L);
  
  public static final CodeValue CODE_865 = new CodeValue(1729167363L);
  
  public static final CodeValue CODE_866 = new CodeValue(1729232899L);
  
  public static final CodeValue CODE_867 = new CodeValue(1729298443L);
  
  public static final CodeValue CODE_868 = new CodeValue(1729363979L);
  
  public static final CodeValue CODE_869 = new CodeValue(1729429515L);
  
  public static final CodeValue CODE_870 = new CodeValue(1729495298L);
  
  public static final CodeValue CODE_871 = new CodeValue(1729560834L);
  
  public static final CodeValue CODE_872 = new CodeValue(1729626370L);
  
  public static final CodeValue CODE_873 = new CodeValue(1729691679L);
  
  public static final CodeValue CODE_874 = new CodeValue(1729757215L);
  
  public static final CodeValue CODE_875 = new CodeValue(1729822751L);
  
  public static final CodeValue CODE_876 = new CodeValue(1730019339L);
  
  public static final CodeValue CODE_877 = new CodeValue(1730084875L);
  
  public static final CodeValue CODE_878 = new CodeValue(1730150658L);
  
  public static final CodeValue CODE_879 = new CodeValue(1730215939L);
  
  public static final CodeValue CODE_880 = new CodeValue(1730281475L);
  
  public static final CodeValue CODE_881 = new CodeValue(1732444163L);
  
  public static final CodeValue CODE_882 = new CodeValue(1732509727L);
  
  public static final CodeValue CODE_883 = new CodeValue(1732640771L);
  
  public static final CodeValue CODE_884 = new CodeValue(1732706324L);
  
  public static final CodeValue CODE_885 = new CodeValue(1732771860L);
  
  public static final CodeValue CODE_886 = new CodeValue(1732837396L);
  
  public static final CodeValue CODE_887 = new CodeValue(1732902932L);
  
  public static final CodeValue CODE_888 = new CodeValue(1732968468L);
  
  public static final CodeValue CODE_889 = new CodeValue(1733034004L);
  
  public static final CodeValue CODE_890 = new CodeValue(1733099540L);
  
  public static final CodeValue CODE_891 = new CodeValue(1733165059L);
  
  public static final CodeValue CODE_892 = new CodeValue(1733230612L);
  
  public static final CodeValue CODE_893 = new CodeValue(1733296131L);
  
  public static final CodeValue CODE_894 = new CodeValue(1733361667L);
  
  public static final CodeValue CODE_895 = new CodeValue(1733427203L);
  
  public static final CodeValue CODE_896 = new CodeValue(1733492747L);
  
  public static final CodeValue CODE_897 = new CodeValue(1733820674L);
  
  public static final CodeValue CODE_898 = new CodeValue(1733886210L);
  
  public static final CodeValue CODE_899 = new CodeValue(1733951746L);
  
  public static final CodeValue CODE_900 = new CodeValue(1734021378L);
  
  public static final CodeValue CODE_901 = new CodeValue(1735983107L);
  
  public static final CodeValue CODE_902 = new CodeValue(1736114179L);
  
  public static final CodeValue CODE_903 = new CodeValue(1736638467L);
  
  public static final CodeValue CODE_904 = new CodeValue(1739194379L);
  
  public static final CodeValue CODE_905 = new CodeValue(1743782146L);
  
  public static final CodeValue CODE_906 = new CodeValue(1744830495L);
  
  public static final CodeValue CODE_907 = new CodeValue(1744896064L);
  
  public static final CodeValue CODE_908 = new CodeValue(1744961567L);
  
  public static final CodeValue CODE_909 = new CodeValue(1745027136L);
  
  public static final CodeValue CODE_910 = new CodeValue(1745092672L);
  
  public static final CodeValue CODE_911 = new CodeValue(1745223744L);
  
  public static final CodeValue CODE_912 = new CodeValue(1745289280L);
  
  public static final CodeValue CODE_913 = new CodeValue(1745354816L);
  
  public static final CodeValue CODE_914 = new CodeValue(1745420352L);
  
  public static final CodeValue CODE_915 = new CodeValue(1749291039L);
  
  public static final CodeValue CODE_916 = new CodeValue(1749356802L);
  
  public static final CodeValue CODE_917 = new CodeValue(1749483523L);
  
  public static final CodeValue CODE_918 = new CodeValue(1749549059L);
  
  public static final CodeValue CODE_919 = new CodeValue(1749614623L);
  
  public static final CodeValue CODE_920 = new CodeValue(1750011907L);
  
  public static final CodeValue CODE_921 = new CodeValue(1750077698L);
  
  public static final CodeValue CODE_922 = new CodeValue(1750142979L);
  
  public static final CodeValue CODE_923 = new CodeValue(1750208770L);
  
  public static final CodeValue CODE_924 = new CodeValue(1750274051L);
  
  public static final CodeValue CODE_925 = new CodeValue(1750339842L);
  
  public static final CodeValue CODE_926 = new CodeValue(1750405123L);
  
  public static final CodeValue CODE_927 = new CodeValue(1750470914L);
  
  public static final CodeValue CODE_928 = new CodeValue(1751646272L);
  
  public static final CodeValue CODE_929 = new CodeValue(1751711747L);
  
  public static final CodeValue CODE_930 = new CodeValue(1751846915L);
  
  public static final CodeValue CODE_931 = new CodeValue(1751908610L);
  
  public static final CodeValue CODE_932 = new CodeValue(1751973899L);
  
  public static final CodeValue CODE_933 = new CodeValue(1752039435L);
  
  public static final CodeValue CODE_934 = new CodeValue(1752104971L);
  
  public static final CodeValue CODE_935 = new CodeValue(1879113986L);
  
  public static final CodeValue CODE_936 = new CodeValue(1879179295L);
  
  public static final CodeValue CODE_937 = new CodeValue(1879244803L);
  
  public static final CodeValue CODE_938 = new CodeValue(1879310594L);
  
  public static final CodeValue CODE_939 = new CodeValue(1879376130L);
  
  public static final CodeValue CODE_940 = new CodeValue(1879441439L);
  
  public static final CodeValue CODE_941 = new CodeValue(1879506947L);
  
  public static final CodeValue CODE_942 = new CodeValue(2080374815L);
  
  public static final CodeValue CODE_943 = new CodeValue(2080374815L);
  
  public static final CodeValue CODE_944 = new CodeValue(2080506114L);
  
  public static final CodeValue CODE_945 = new CodeValue(2080637186L);
  
  public static final CodeValue CODE_946 = new CodeValue(2081030155L);
  
  public static final CodeValue CODE_947 = new CodeValue(2097217539L);
  
  public static final CodeValue CODE_948 = new CodeValue(2097283330L);
  
  public static final CodeValue CODE_949 = new CodeValue(2097348611L);
  
  public static final CodeValue CODE_950 = new CodeValue(2097610755L);
  
  public static final CodeValue CODE_951 = new CodeValue(2097676546L);
  
  public static final CodeValue CODE_952 = new CodeValue(2147156032L);
  
  public static final CodeValue CODE_953 = new CodeValue(2147221568L);
  
  public static final CodeValue CODE_954 = new CodeValue(2147090435L);
  
  public static final CodeValue CODE_955 = new CodeValue(2147287043L);
  
  public static final CodeValue CODE_956 = new CodeValue(2147352587L);
  
  public static final CodeValue CODE_957 = new CodeValue(2147418123L);
  
  public static final CodeValue CODE_958 = new CodeValue(922943519L);
  
  public static final CodeValue CODE_959 = new CodeValue(923009055L);
  
  public static final CodeValue CODE_960 = new CodeValue(923205663L);
}
