/*
 * Builds a fixed table of 960 Code objects, one for each public static final field, and each is
 * made by passing a hexadecimal int literal, widened to long, to the Code constructor. The class
 * declares no methods and no non-final fields. Every field is assigned once, in textual order,
 * when the class is first initialized, so reading any one field creates all of them. Field names
 * carry only a sequence number, so the literal is the only thing that tells two fields apart.
 * Several literals appear under more than one name, and each of those names still holds its own
 * Code object.
 */
package com.ixdaria.codes;

/**
 * Only static members are declared here, so callers read each value as ConstantTable.CODE_n. The
 * implicit public no-argument constructor would produce an instance with no state of its own. If
 * any one of the initializers below throws, class initialization fails with
 * ExceptionInInitializerError, and later attempts to read any field, not just the failing one, get
 * NoClassDefFoundError.
 */
public class ConstantTable {

  /**
   * The (long) cast widens an int literal, and widening a non-negative int keeps its value:
   * 0x00010003 is 1 * 65536 + 3 = 65539 both as an int and as a long. Every literal in this table
   * starts with a hex digit of 7 or lower, so none of them is negative before the cast. An int
   * literal of 0x80000000 or above would come out negative and would be sign-extended by this
   * cast.
   */
  public static final Code CODE_1 = new Code((long) 0x00010003);
  /**
   * Read as four upper and four lower hex digits, 0x0002000B is 2 * 65536 + 11 = 131083. Through
   * CODE_27 the upper half rises by one on each line, so CODE_n here carries upper half n.
   */
  public static final Code CODE_2 = new Code((long) 0x0002000B);
  /**
   * 0x00030102 = 196608 + 258 = 196866. The lower half never exceeds 0xFFFF, so two literals order
   * first by their upper half and only then by their lower half.
   */
  public static final Code CODE_3 = new Code((long) 0x00030102);
  /**
   * 0x0004001F = 262144 + 31 = 262175. In this first run, CODE_1 to CODE_121, the lower half is
   * always 0x0003, 0x000B, 0x001F, 0x0040 or 0x0102, and each of those repeats, so the lower half
   * alone never singles out a field.
   */
  public static final Code CODE_4 = new Code((long) 0x0004001F);
  public static final Code CODE_5 = new Code((long) 0x0005000B);
  public static final Code CODE_6 = new Code((long) 0x00060102);
  public static final Code CODE_7 = new Code((long) 0x00070102);
  public static final Code CODE_8 = new Code((long) 0x0008001F);
  public static final Code CODE_9 = new Code((long) 0x00090003);
  public static final Code CODE_10 = new Code((long) 0x000A000B);
  public static final Code CODE_11 = new Code((long) 0x000B0102);
  public static final Code CODE_12 = new Code((long) 0x000C0102);
  public static final Code CODE_13 = new Code((long) 0x000D000B);
  public static final Code CODE_14 = new Code((long) 0x000E0102);
  /**
   * 0x000F0040 and the next literal, 0x00100040, differ only in the upper half: 0x00100040 -
   * 0x000F0040 = 0x10000 = 65536. That is the gap between any two neighbouring upper halves that
   * share a lower half.
   */
  public static final Code CODE_15 = new Code((long) 0x000F0040);
  public static final Code CODE_16 = new Code((long) 0x00100040);
  public static final Code CODE_17 = new Code((long) 0x00110003);
  public static final Code CODE_18 = new Code((long) 0x0012000B);
  public static final Code CODE_19 = new Code((long) 0x00130102);
  public static final Code CODE_20 = new Code((long) 0x0014000B);
  public static final Code CODE_21 = new Code((long) 0x00150040);
  public static final Code CODE_22 = new Code((long) 0x0016000B);
  public static final Code CODE_23 = new Code((long) 0x00170003);
  public static final Code CODE_24 = new Code((long) 0x00180102);
  public static final Code CODE_25 = new Code((long) 0x00190040);
  public static final Code CODE_26 = new Code((long) 0x001A001F);
  public static final Code CODE_27 = new Code((long) 0x001B0102);
  /**
   * The upper half jumps from 0x001B to 0x001E here, so from this field on the sequence number no
   * longer matches it. CODE_28 carries upper half 30, and this offset of two lasts until CODE_68,
   * which carries 0x0046 = 70.
   */
  public static final Code CODE_28 = new Code((long) 0x001E0102);
  public static final Code CODE_29 = new Code((long) 0x001F0102);
  public static final Code CODE_30 = new Code((long) 0x00200102);
  public static final Code CODE_31 = new Code((long) 0x00210102);
  public static final Code CODE_32 = new Code((long) 0x00220102);
  public static final Code CODE_33 = new Code((long) 0x0023000B);
  public static final Code CODE_34 = new Code((long) 0x00240102);
  public static final Code CODE_35 = new Code((long) 0x00250102);
  public static final Code CODE_36 = new Code((long) 0x00260003);
  public static final Code CODE_37 = new Code((long) 0x00270102);
  public static final Code CODE_38 = new Code((long) 0x0028000B);
  public static final Code CODE_39 = new Code((long) 0x0029000B);
  public static final Code CODE_40 = new Code((long) 0x002A0040);
  public static final Code CODE_41 = new Code((long) 0x002B000B);
  public static final Code CODE_42 = new Code((long) 0x002C0102);
  public static final Code CODE_43 = new Code((long) 0x002D0102);
  public static final Code CODE_44 = new Code((long) 0x002E0003);
  public static final Code CODE_45 = new Code((long) 0x002F001F);
  public static final Code CODE_46 = new Code((long) 0x00300040);
  public static final Code CODE_47 = new Code((long) 0x00310102);
  public static final Code CODE_48 = new Code((long) 0x00320040);
  public static final Code CODE_49 = new Code((long) 0x0033000B);
  public static final Code CODE_50 = new Code((long) 0x00340003);
  public static final Code CODE_51 = new Code((long) 0x0035000B);
  public static final Code CODE_52 = new Code((long) 0x00360003);
  /**
   * 0x0037001F = 55 * 65536 + 31 = 3604480 + 31 = 3604511. With the offset of two in force,
   * CODE_53 carries upper half 55.
   */
  public static final Code CODE_53 = new Code((long) 0x0037001F);
  public static final Code CODE_54 = new Code((long) 0x00380102);
  public static final Code CODE_55 = new Code((long) 0x00390040);
  public static final Code CODE_56 = new Code((long) 0x003A001F);
  public static final Code CODE_57 = new Code((long) 0x003B0102);
  public static final Code CODE_58 = new Code((long) 0x003C0102);
  public static final Code CODE_59 = new Code((long) 0x003D001F);
  public static final Code CODE_60 = new Code((long) 0x003E0003);
  public static final Code CODE_61 = new Code((long) 0x003F0102);
  public static final Code CODE_62 = new Code((long) 0x0040001F);
  public static final Code CODE_63 = new Code((long) 0x00410102);
  public static final Code CODE_64 = new Code((long) 0x0042001F);
  public static final Code CODE_65 = new Code((long) 0x00430102);
  public static final Code CODE_66 = new Code((long) 0x0044001F);
  public static final Code CODE_67 = new Code((long) 0x00450102);
  public static final Code CODE_68 = new Code((long) 0x00460102);
  /**
   * CODE_69, CODE_70 and CODE_71 all hold 0x00470102 = 71 * 65536 + 258 = 4653056 + 258 = 4653314.
   * Each line calls new, so the three fields point at three separate Code objects, and == between
   * any two of them is false even though their literals match.
   */
  public static final Code CODE_69 = new Code((long) 0x00470102);
  public static final Code CODE_70 = new Code((long) 0x00470102);
  public static final Code CODE_71 = new Code((long) 0x00470102);
  /**
   * After the three shared literals the offset between name and upper half drops back to zero.
   * CODE_72 holds 0x0048 = 72, and the number keeps matching the upper half through CODE_105,
   * which holds 0x0069 = 105.
   */
  public static final Code CODE_72 = new Code((long) 0x00480040);
  public static final Code CODE_73 = new Code((long) 0x0049001F);
  public static final Code CODE_74 = new Code((long) 0x004A000B);
  public static final Code CODE_75 = new Code((long) 0x004B001F);
  public static final Code CODE_76 = new Code((long) 0x004C0102);
  public static final Code CODE_77 = new Code((long) 0x004D001F);
  public static final Code CODE_78 = new Code((long) 0x004E0040);
  public static final Code CODE_79 = new Code((long) 0x004F0102);
  public static final Code CODE_80 = new Code((long) 0x0050001F);
  public static final Code CODE_81 = new Code((long) 0x00510102);
  public static final Code CODE_82 = new Code((long) 0x00520102);
  public static final Code CODE_83 = new Code((long) 0x00530102);
  public static final Code CODE_84 = new Code((long) 0x00540102);
  public static final Code CODE_85 = new Code((long) 0x00550040);
  public static final Code CODE_86 = new Code((long) 0x00560102);
  public static final Code CODE_87 = new Code((long) 0x0057000B);
  public static final Code CODE_88 = new Code((long) 0x0058000B);
  public static final Code CODE_89 = new Code((long) 0x0059000B);
  public static final Code CODE_90 = new Code((long) 0x005A001F);
  public static final Code CODE_91 = new Code((long) 0x005B0102);
  public static final Code CODE_92 = new Code((long) 0x005C0102);
  public static final Code CODE_93 = new Code((long) 0x005D001F);
  public static final Code CODE_94 = new Code((long) 0x005E0102);
  public static final Code CODE_95 = new Code((long) 0x005F0102);
  /**
   * 0x00600040 and the next literal, 0x00610040, are exactly 65536 apart, and 0x0060 = 96 matches
   * the field number, as it does throughout this stretch.
   */
  public static final Code CODE_96 = new Code((long) 0x00600040);
  public static final Code CODE_97 = new Code((long) 0x00610040);
  public static final Code CODE_98 = new Code((long) 0x00620003);
  public static final Code CODE_99 = new Code((long) 0x0063000B);
  public static final Code CODE_100 = new Code((long) 0x0064001F);
  public static final Code CODE_101 = new Code((long) 0x0065001F);
  public static final Code CODE_102 = new Code((long) 0x0066001F);
  public static final Code CODE_103 = new Code((long) 0x0067001F);
  public static final Code CODE_104 = new Code((long) 0x0068001F);
  public static final Code CODE_105 = new Code((long) 0x0069001F);
  /**
   * The upper half skips from 0x0069 to 0x0070, a rise of 7, so no field in this run holds 0x006A
   * through 0x006F. From here to CODE_121, CODE_n carries upper half n + 6, for example 106 + 6 =
   * 112 = 0x0070.
   */
  public static final Code CODE_106 = new Code((long) 0x0070001F);
  public static final Code CODE_107 = new Code((long) 0x00710102);
  public static final Code CODE_108 = new Code((long) 0x0072001F);
  public static final Code CODE_109 = new Code((long) 0x0073001F);
  public static final Code CODE_110 = new Code((long) 0x0074001F);
  public static final Code CODE_111 = new Code((long) 0x0075001F);
  public static final Code CODE_112 = new Code((long) 0x0076001F);
  public static final Code CODE_113 = new Code((long) 0x0077001F);
  public static final Code CODE_114 = new Code((long) 0x0078001F);
  public static final Code CODE_115 = new Code((long) 0x0079001F);
  public static final Code CODE_116 = new Code((long) 0x007A001F);
  public static final Code CODE_117 = new Code((long) 0x007B001F);
  public static final Code CODE_118 = new Code((long) 0x007C001F);
  public static final Code CODE_119 = new Code((long) 0x007D001F);
  /**
   * CODE_120 and CODE_121 close the first run at upper halves 0x007E and 0x007F. 0x007F0102 = 127
   * * 65536 + 258 = 8323072 + 258 = 8323330, the largest value before the table jumps to the
   * 0x0C00 range.
   */
  public static final Code CODE_120 = new Code((long) 0x007E0102);
  public static final Code CODE_121 = new Code((long) 0x007F0102);
  /**
   * A new run starts at upper half 0x0C00, which is 3072. CODE_122 is 3072 * 65536 + 258 =
   * 201326592 + 258 = 201326850. From here to CODE_153 the upper halves go from 0x0C00 to 0x0C1F
   * with no gaps or repeats, giving 32 fields for 32 upper halves.
   */
  public static final Code CODE_122 = new Code((long) 0x0C000102);
  public static final Code CODE_123 = new Code((long) 0x0C010003);
  public static final Code CODE_124 = new Code((long) 0x0C02000B);
  public static final Code CODE_125 = new Code((long) 0x0C030102);
  public static final Code CODE_126 = new Code((long) 0x0C040003);
  public static final Code CODE_127 = new Code((long) 0x0C050003);
  public static final Code CODE_128 = new Code((long) 0x0C06000B);
  public static final Code CODE_129 = new Code((long) 0x0C070003);
  public static final Code CODE_130 = new Code((long) 0x0C08000B);
  public static final Code CODE_131 = new Code((long) 0x0C090102);
  public static final Code CODE_132 = new Code((long) 0x0C0A000B);
  public static final Code CODE_133 = new Code((long) 0x0C0B0003);
  public static final Code CODE_134 = new Code((long) 0x0C0C0003);
  /**
   * 0x0C0D = 3085. In this run CODE_n carries upper half 0x0C00 + (n - 122), and here 135 - 122 =
   * 13 = 0x0D, so the name can be checked against the literal only within this stretch.
   */
  public static final Code CODE_135 = new Code((long) 0x0C0D0102);
  public static final Code CODE_136 = new Code((long) 0x0C0E000B);
  public static final Code CODE_137 = new Code((long) 0x0C0F000B);
  public static final Code CODE_138 = new Code((long) 0x0C100102);
  public static final Code CODE_139 = new Code((long) 0x0C110102);
  public static final Code CODE_140 = new Code((long) 0x0C12000B);
  public static final Code CODE_141 = new Code((long) 0x0C130102);
  /**
   * 0x0C14001F is the first 0x001F lower half in this run. The literals still ascend, because the
   * upper half rises by one on every line whatever the lower half does.
   */
  public static final Code CODE_142 = new Code((long) 0x0C14001F);
  public static final Code CODE_143 = new Code((long) 0x0C150003);
  public static final Code CODE_144 = new Code((long) 0x0C160003);
  public static final Code CODE_145 = new Code((long) 0x0C17000B);
  public static final Code CODE_146 = new Code((long) 0x0C180003);
  public static final Code CODE_147 = new Code((long) 0x0C190102);
  public static final Code CODE_148 = new Code((long) 0x0C1A001F);
  public static final Code CODE_149 = new Code((long) 0x0C1B001F);
  public static final Code CODE_150 = new Code((long) 0x0C1C0003);
  public static final Code CODE_151 = new Code((long) 0x0C1D0102);
  public static final Code CODE_152 = new Code((long) 0x0C1E001F);
  public static final Code CODE_153 = new Code((long) 0x0C1F001F);
  /**
   * The 0x0E00 run opens with a lower half of 0x0014 (20), which neither earlier run uses:
   * 0x0E000014 = 234881024 + 20 = 234881044.
   */
  public static final Code CODE_154 = new Code((long) 0x0E000014);
  public static final Code CODE_155 = new Code((long) 0x0E01000B);
  public static final Code CODE_156 = new Code((long) 0x0E02001F);
  public static final Code CODE_157 = new Code((long) 0x0E03001F);
  public static final Code CODE_158 = new Code((long) 0x0E04001F);
  public static final Code CODE_159 = new Code((long) 0x0E05001F);
  public static final Code CODE_160 = new Code((long) 0x0E060040);
  public static final Code CODE_161 = new Code((long) 0x0E070003);
  /**
   * CODE_162 and CODE_163 share upper half 0x0E08 and differ only below it: 0x0E080014 -
   * 0x0E080003 = 0x11 = 17. They are two distinct values, listed smaller first, and any comparison
   * that looks only at the upper half would treat them as one.
   */
  public static final Code CODE_162 = new Code((long) 0x0E080003);
  public static final Code CODE_163 = new Code((long) 0x0E080014);
  public static final Code CODE_164 = new Code((long) 0x0E090102);
  public static final Code CODE_165 = new Code((long) 0x0E0A0102);
  /**
   * The upper half steps from 0x0E0A to 0x0E0C, so no field here holds 0x0E0B. From this point
   * neither field number nor upper half can be computed from the other.
   */
  public static final Code CODE_166 = new Code((long) 0x0E0C000B);
  public static final Code CODE_167 = new Code((long) 0x0E0D0102);
  public static final Code CODE_168 = new Code((long) 0x0E0E000B);
  public static final Code CODE_169 = new Code((long) 0x0E0F000B);
  public static final Code CODE_170 = new Code((long) 0x0E100003);
  public static final Code CODE_171 = new Code((long) 0x0E110003);
  /**
   * 0x000D (13) appears as a lower half for the first time on CODE_172 and CODE_173. 0x0E12000D =
   * 0x0E12 * 65536 + 13 = 236060672 + 13 = 236060685.
   */
  public static final Code CODE_172 = new Code((long) 0x0E12000D);
  public static final Code CODE_173 = new Code((long) 0x0E13000D);
  public static final Code CODE_174 = new Code((long) 0x0E140003);
  public static final Code CODE_175 = new Code((long) 0x0E150003);
  public static final Code CODE_176 = new Code((long) 0x0E160003);
  public static final Code CODE_177 = new Code((long) 0x0E170003);
  public static final Code CODE_178 = new Code((long) 0x0E180003);
  public static final Code CODE_179 = new Code((long) 0x0E190014);
  public static final Code CODE_180 = new Code((long) 0x0E1A0014);
  public static final Code CODE_181 = new Code((long) 0x0E1B000B);
  public static final Code CODE_182 = new Code((long) 0x0E1C0003);
  public static final Code CODE_183 = new Code((long) 0x0E1D001F);
  /**
   * The upper half goes from 0x0E1D on CODE_183 to 0x0E1F here, so 0x0E1E has no field in this
   * run.
   */
  public static final Code CODE_184 = new Code((long) 0x0E1F000B);
  public static final Code CODE_185 = new Code((long) 0x0E200003);
  public static final Code CODE_186 = new Code((long) 0x0E210003);
  public static final Code CODE_187 = new Code((long) 0x0E22000B);
  public static final Code CODE_188 = new Code((long) 0x0E230003);
  public static final Code CODE_189 = new Code((long) 0x0E24001F);
  public static final Code CODE_190 = new Code((long) 0x0E250102);
  public static final Code CODE_191 = new Code((long) 0x0E260102);
  public static final Code CODE_192 = new Code((long) 0x0E270102);
  /**
   * After 0x0E27 on CODE_192 the upper half jumps to 0x0E58, a rise of 0x31 = 49. The run then
   * continues with wide gaps up to 0x0E96 on CODE_203.
   */
  public static final Code CODE_193 = new Code((long) 0x0E580102);
  public static final Code CODE_194 = new Code((long) 0x0E590102);
  /**
   * The lower half 0x0048 (72) appears here for the first time. 0x0048 - 0x0040 = 8, so it differs
   * by one hex digit from the 0x0040 used on many other fields, and the two are easy to mistype
   * for each other.
   */
  public static final Code CODE_195 = new Code((long) 0x0E5E0048);
  public static final Code CODE_196 = new Code((long) 0x0E610003);
  public static final Code CODE_197 = new Code((long) 0x0E62000B);
  public static final Code CODE_198 = new Code((long) 0x0E630003);
  public static final Code CODE_199 = new Code((long) 0x0E640003);
  public static final Code CODE_200 = new Code((long) 0x0E660040);
  public static final Code CODE_201 = new Code((long) 0x0E670102);
  public static final Code CODE_202 = new Code((long) 0x0E790003);
  public static final Code CODE_203 = new Code((long) 0x0E960102);
  /**
   * Upper halves 0x0FF4 through 0x0FFF each appear once on CODE_204 to CODE_215, twelve fields for
   * twelve values, and CODE_216 then reuses the last of them.
   */
  public static final Code CODE_204 = new Code((long) 0x0FF40003);
  public static final Code CODE_205 = new Code((long) 0x0FF50003);
  public static final Code CODE_206 = new Code((long) 0x0FF60102);
  public static final Code CODE_207 = new Code((long) 0x0FF70003);
  public static final Code CODE_208 = new Code((long) 0x0FF80102);
  public static final Code CODE_209 = new Code((long) 0x0FF90102);
  public static final Code CODE_210 = new Code((long) 0x0FFA0102);
  public static final Code CODE_211 = new Code((long) 0x0FFB0102);
  public static final Code CODE_212 = new Code((long) 0x0FFC0102);
  public static final Code CODE_213 = new Code((long) 0x0FFD0102);
  public static final Code CODE_214 = new Code((long) 0x0FFE0003);
  /**
   * 0x0FFF0102 = 4095 * 65536 + 258 = 268369920 + 258 = 268370178, the highest value whose upper
   * half is below 0x1000.
   */
  public static final Code CODE_215 = new Code((long) 0x0FFF0102);

  /**
   * This field holds the same literal as CODE_215, but its own new makes it a separate object.
   * Identity checks therefore tell the two apart even though their literals do not, and changing
   * one of the two literals leaves the other unchanged.
   */
  public static final Code CODE_216 = new Code((long) 0x0FFF0102);

  /**
   * Upper half 0x1000 starts the next run. 0x1000001F = 268435456 + 31 = 268435487, which is
   * 0x1000001F - 0x0FFF0102 = 65536 - 227 = 65309 above CODE_216.
   */
  public static final Code CODE_217 = new Code((long) 0x1000001F);
  public static final Code CODE_218 = new Code((long) 0x1001001F);
  public static final Code CODE_219 = new Code((long) 0x10020102);
  public static final Code CODE_220 = new Code((long) 0x10030102);
  public static final Code CODE_221 = new Code((long) 0x10040102);
  /**
   * The upper half moves from 0x1004 on CODE_221 to 0x1006 here, so 0x1005 has no field.
   */
  public static final Code CODE_222 = new Code((long) 0x10060003);
  public static final Code CODE_223 = new Code((long) 0x10070003);
  public static final Code CODE_224 = new Code((long) 0x1008001F);
  public static final Code CODE_225 = new Code((long) 0x10090102);
  /**
   * The upper half jumps from 0x1009 to 0x1010, a rise of 0x1010 - 0x1009 = 7, so 0x100A to 0x100F
   * have no field. This is the same size of gap as the 0x0069 to 0x0070 jump in the first run.
   */
  public static final Code CODE_226 = new Code((long) 0x10100003);
  public static final Code CODE_227 = new Code((long) 0x10110003);
  public static final Code CODE_228 = new Code((long) 0x10120102);
  public static final Code CODE_229 = new Code((long) 0x10130102);
  /**
   * Upper halves 0x1030 to 0x1045 each appear once on CODE_230 to CODE_251, 22 fields in all.
   * Eighteen of them end in 0x001F. The exceptions are 0x10340003 and the 0x0102 lower halves at
   * 0x103B, 0x103D and 0x103F.
   */
  public static final Code CODE_230 = new Code((long) 0x1030001F);
  public static final Code CODE_231 = new Code((long) 0x1031001F);
  public static final Code CODE_232 = new Code((long) 0x1032001F);
  public static final Code CODE_233 = new Code((long) 0x1033001F);
  public static final Code CODE_234 = new Code((long) 0x10340003);
  public static final Code CODE_235 = new Code((long) 0x1035001F);
  public static final Code CODE_236 = new Code((long) 0x1036001F);
  public static final Code CODE_237 = new Code((long) 0x1037001F);
  public static final Code CODE_238 = new Code((long) 0x1038001F);
  public static final Code CODE_239 = new Code((long) 0x1039001F);
  public static final Code CODE_240 = new Code((long) 0x103A001F);
  public static final Code CODE_241 = new Code((long) 0x103B0102);
  public static final Code CODE_242 = new Code((long) 0x103C001F);
  public static final Code CODE_243 = new Code((long) 0x103D0102);
  public static final Code CODE_244 = new Code((long) 0x103E001F);
  public static final Code CODE_245 = new Code((long) 0x103F0102);
  public static final Code CODE_246 = new Code((long) 0x1040001F);
  public static final Code CODE_247 = new Code((long) 0x1041001F);
  public static final Code CODE_248 = new Code((long) 0x1042001F);
  public static final Code CODE_249 = new Code((long) 0x1043001F);
  public static final Code CODE_250 = new Code((long) 0x1044001F);
  public static final Code CODE_251 = new Code((long) 0x1045001F);
  /**
   * This line starts the 0x1080 to 0x1082 group, CODE_252 to CODE_254. The last two literals of
   * the group, 0x10810003 and 0x10820040, are declared again as CODE_588 and CODE_589, each time
   * with a fresh Code object.
   */
  public static final Code CODE_252 = new Code((long) 0x10800003);
  public static final Code CODE_253 = new Code((long) 0x10810003);
  public static final Code CODE_254 = new Code((long) 0x10820040);
  /**
   * Declaration order stops ascending for one step here. CODE_255 is 0x10900003, CODE_256 is
   * 0x10950003 and CODE_257 is 0x10910040, so CODE_257 is smaller than CODE_256 by 4 * 65536 - 61
   * = 262083. Field order is therefore not a sorted order of values.
   */
  public static final Code CODE_255 = new Code((long) 0x10900003);
  public static final Code CODE_256 = new Code((long) 0x10950003);
  public static final Code CODE_257 = new Code((long) 0x10910040);
  /**
   * Upper halves 0x10C0 to 0x10CA follow, with 0x10C9 skipped: CODE_266 holds 0x10C8 and CODE_267
   * holds 0x10CA.
   */
  public static final Code CODE_258 = new Code((long) 0x10C00102);
  public static final Code CODE_259 = new Code((long) 0x10C10003);
  public static final Code CODE_260 = new Code((long) 0x10C20102);
  public static final Code CODE_261 = new Code((long) 0x10C30040);
  public static final Code CODE_262 = new Code((long) 0x10C40040);
  public static final Code CODE_263 = new Code((long) 0x10C50040);
  public static final Code CODE_264 = new Code((long) 0x10C6001F);
  public static final Code CODE_265 = new Code((long) 0x10C70003);
  public static final Code CODE_266 = new Code((long) 0x10C80102);
  public static final Code CODE_267 = new Code((long) 0x10CA0040);
  /**
   * The 0x10F1 to 0x10F6 group alternates the 0x001F and 0x000B lower halves for its first four
   * fields, then keeps 0x000B for the last two.
   */
  public static final Code CODE_268 = new Code((long) 0x10F1001F);
  public static final Code CODE_269 = new Code((long) 0x10F2000B);
  public static final Code CODE_270 = new Code((long) 0x10F3001F);
  public static final Code CODE_271 = new Code((long) 0x10F4000B);
  public static final Code CODE_272 = new Code((long) 0x10F5000B);
  public static final Code CODE_273 = new Code((long) 0x10F6000B);
  /**
   * 0x1100 and 0x1101 are the highest 0x1xxx upper halves in the table. The next field jumps to
   * 0x3000, so no literal uses an upper half from 0x1102 to 0x2FFF.
   */
  public static final Code CODE_274 = new Code((long) 0x11000102);
  public static final Code CODE_275 = new Code((long) 0x11010102);
  /**
   * 0x30000003 = 3 * 268435456 + 3 = 805306368 + 3 = 805306371. Upper halves 0x3000 through 0x300D
   * then follow with no gaps, fourteen fields up to CODE_289.
   */
  public static final Code CODE_276 = new Code((long) 0x30000003);
  public static final Code CODE_277 = new Code((long) 0x3001001F);
  public static final Code CODE_278 = new Code((long) 0x3002001F);
  public static final Code CODE_279 = new Code((long) 0x3003001F);
  public static final Code CODE_280 = new Code((long) 0x3004001F);
  public static final Code CODE_281 = new Code((long) 0x30050003);
  public static final Code CODE_282 = new Code((long) 0x3006001F);
  public static final Code CODE_283 = new Code((long) 0x30070040);
  public static final Code CODE_284 = new Code((long) 0x30080040);
  public static final Code CODE_285 = new Code((long) 0x30090003);
  public static final Code CODE_286 = new Code((long) 0x300A001F);
  public static final Code CODE_287 = new Code((long) 0x300B0102);
  public static final Code CODE_288 = new Code((long) 0x300C0102);
  public static final Code CODE_289 = new Code((long) 0x300D0003);
  /**
   * The 0x33xx run starts at 0x3301, not 0x3300, and ends at 0x330A on CODE_299.
   */
  public static final Code CODE_290 = new Code((long) 0x3301001F);
  public static final Code CODE_291 = new Code((long) 0x33020048);
  public static final Code CODE_292 = new Code((long) 0x3303001F);
  public static final Code CODE_293 = new Code((long) 0x3304001F);
  public static final Code CODE_294 = new Code((long) 0x3305001F);
  /**
   * The lower half 0x1003 is 0x0003 plus 0x1000 (4096), so 0x33061003 sits 4096 above what
   * 0x33060003 would be. The same added 0x1000 turns 0x001F into 0x101F and 0x0102 into 0x1102 on
   * later fields. Masking a literal with 0xFF would reduce 0x1003 and 0x0003 to the same 0x03, so
   * any split of these values has to keep the full lower 16 bits.
   */
  public static final Code CODE_295 = new Code((long) 0x33061003);
  public static final Code CODE_296 = new Code((long) 0x3307000B);
  public static final Code CODE_297 = new Code((long) 0x3308001F);
  public static final Code CODE_298 = new Code((long) 0x33090048);
  public static final Code CODE_299 = new Code((long) 0x330A0003);
  /**
   * 0x3400000B is followed directly by 0x340D on CODE_301, so 0x3401 to 0x340C have no field.
   * 0x340F is likewise skipped between CODE_302 and CODE_303.
   */
  public static final Code CODE_300 = new Code((long) 0x3400000B);
  public static final Code CODE_301 = new Code((long) 0x340D0003);
  public static final Code CODE_302 = new Code((long) 0x340E0003);
  public static final Code CODE_303 = new Code((long) 0x34100102);
  public static final Code CODE_304 = new Code((long) 0x34110102);
  public static final Code CODE_305 = new Code((long) 0x34120102);
  public static final Code CODE_306 = new Code((long) 0x34130102);
  public static final Code CODE_307 = new Code((long) 0x34140102);
  public static final Code CODE_308 = new Code((long) 0x3415000D);
  /**
   * Upper halves 0x35DF to 0x35E7 are covered except for 0x35E1, giving eight fields, CODE_309 to
   * CODE_316, for a span of nine.
   */
  public static final Code CODE_309 = new Code((long) 0x35DF0003);
  public static final Code CODE_310 = new Code((long) 0x35E00102);
  public static final Code CODE_311 = new Code((long) 0x35E20102);
  public static final Code CODE_312 = new Code((long) 0x35E30102);
  public static final Code CODE_313 = new Code((long) 0x35E40102);
  public static final Code CODE_314 = new Code((long) 0x35E50102);
  public static final Code CODE_315 = new Code((long) 0x35E60102);
  public static final Code CODE_316 = new Code((long) 0x35E70102);
  /**
   * 0x36000003 = 905969664 + 3 = 905969667. This is the first field of the 0x36xx run, which ends
   * at 0x36EE on CODE_357.
   */
  public static final Code CODE_317 = new Code((long) 0x36000003);
  public static final Code CODE_318 = new Code((long) 0x36010003);
  public static final Code CODE_319 = new Code((long) 0x36020003);
  public static final Code CODE_320 = new Code((long) 0x36030003);
  public static final Code CODE_321 = new Code((long) 0x3604000D);
  public static final Code CODE_322 = new Code((long) 0x3605000D);
  public static final Code CODE_323 = new Code((long) 0x3607000D);
  public static final Code CODE_324 = new Code((long) 0x3609000B);
  public static final Code CODE_325 = new Code((long) 0x360A000B);
  public static final Code CODE_326 = new Code((long) 0x360B0003);
  public static final Code CODE_327 = new Code((long) 0x360C001F);
  /**
   * 0x360D1003 carries the same 0x1000 addition to 0x0003 as CODE_295, so it is 4096 above what
   * 0x360D0003 would be.
   */
  public static final Code CODE_328 = new Code((long) 0x360D1003);
  public static final Code CODE_329 = new Code((long) 0x360E000D);
  public static final Code CODE_330 = new Code((long) 0x360F000D);
  public static final Code CODE_331 = new Code((long) 0x3610000D);
  public static final Code CODE_332 = new Code((long) 0x36110102);
  public static final Code CODE_333 = new Code((long) 0x36120102);
  public static final Code CODE_334 = new Code((long) 0x3613001F);
  public static final Code CODE_335 = new Code((long) 0x36140014);
  public static final Code CODE_336 = new Code((long) 0x36150102);
  public static final Code CODE_337 = new Code((long) 0x36160102);
  public static final Code CODE_338 = new Code((long) 0x36170003);
  public static final Code CODE_339 = new Code((long) 0x361C0102);
  /**
   * Upper halves 0x36D0 to 0x36D8 form one unbroken stretch, each with a 0x0102 lower half except
   * CODE_348. Its 0x1102 is 0x0102 + 0x1000, which puts 0x36D81102 4096 above 0x36D80102.
   */
  public static final Code CODE_340 = new Code((long) 0x36D00102);
  public static final Code CODE_341 = new Code((long) 0x36D10102);
  public static final Code CODE_342 = new Code((long) 0x36D20102);
  public static final Code CODE_343 = new Code((long) 0x36D30102);
  public static final Code CODE_344 = new Code((long) 0x36D40102);
  public static final Code CODE_345 = new Code((long) 0x36D50102);
  public static final Code CODE_346 = new Code((long) 0x36D60102);
  public static final Code CODE_347 = new Code((long) 0x36D70102);
  public static final Code CODE_348 = new Code((long) 0x36D81102);
  public static final Code CODE_349 = new Code((long) 0x36DF0102);
  public static final Code CODE_350 = new Code((long) 0x36E00102);
  public static final Code CODE_351 = new Code((long) 0x36E10003);
  public static final Code CODE_352 = new Code((long) 0x36E41102);
  public static final Code CODE_353 = new Code((long) 0x36E5001F);
  public static final Code CODE_354 = new Code((long) 0x36E6001F);
  public static final Code CODE_355 = new Code((long) 0x36E9000B);
  public static final Code CODE_356 = new Code((long) 0x36EC0003);
  public static final Code CODE_357 = new Code((long) 0x36EE0003);
  public static final Code CODE_358 = new Code((long) 0x37000102);
  /**
   * CODE_359 (0x3701000D) and CODE_360 (0x37010102) share upper half 0x3701. Their lower halves,
   * 13 and 258, keep them 245 apart and in ascending order.
   */
  public static final Code CODE_359 = new Code((long) 0x3701000D);
  public static final Code CODE_360 = new Code((long) 0x37010102);
  public static final Code CODE_361 = new Code((long) 0x37020102);
  /**
   * 0x3703001F, the next literal 0x3704001F, and 0x3707001F on CODE_365 are each declared again at
   * the end of the table as CODE_958, CODE_959 and CODE_960. Editing the literal under one name
   * leaves the other name unchanged.
   */
  public static final Code CODE_362 = new Code((long) 0x3703001F);
  public static final Code CODE_363 = new Code((long) 0x3704001F);
  public static final Code CODE_364 = new Code((long) 0x37050003);
  public static final Code CODE_365 = new Code((long) 0x3707001F);
  public static final Code CODE_366 = new Code((long) 0x3708001F);
  public static final Code CODE_367 = new Code((long) 0x37090102);
  public static final Code CODE_368 = new Code((long) 0x370A0102);
  public static final Code CODE_369 = new Code((long) 0x370B0003);
  public static final Code CODE_370 = new Code((long) 0x370C001F);
  public static final Code CODE_371 = new Code((long) 0x370D001F);
  public static final Code CODE_372 = new Code((long) 0x370E001F);
  public static final Code CODE_373 = new Code((long) 0x370F0102);
  public static final Code CODE_374 = new Code((long) 0x3712001F);
  public static final Code CODE_375 = new Code((long) 0x3713001F);
  public static final Code CODE_376 = new Code((long) 0x37140003);
  public static final Code CODE_377 = new Code((long) 0x3716001F);
  /**
   * A single 0x3880 value sits between the 0x37xx and 0x39xx runs: 0x38800102 = 947912704 + 258 =
   * 947912962.
   */
  public static final Code CODE_378 = new Code((long) 0x38800102);
  public static final Code CODE_379 = new Code((long) 0x39000003);
  public static final Code CODE_380 = new Code((long) 0x39020102);
  public static final Code CODE_381 = new Code((long) 0x39040102);
  /**
   * 0x39FE and 0x39FF are the top two upper halves below 0x3A00, and 0x39FF001F is declared twice,
   * as CODE_383 and CODE_384, each with its own object.
   */
  public static final Code CODE_382 = new Code((long) 0x39FE001F);
  public static final Code CODE_383 = new Code((long) 0x39FF001F);
  public static final Code CODE_384 = new Code((long) 0x39FF001F);
  /**
   * The 0x3Axx run, CODE_385 to CODE_483, contains many repeated literals. 0x3A08, 0x3A1B, 0x3A1C,
   * 0x3A21, every upper half from 0x3A26 to 0x3A2B, and 0x3A47 each appear on two consecutive
   * fields with the same 0x001F lower half.
   */
  public static final Code CODE_385 = new Code((long) 0x3A00001F);
  public static final Code CODE_386 = new Code((long) 0x3A010102);
  public static final Code CODE_387 = new Code((long) 0x3A02001F);
  public static final Code CODE_388 = new Code((long) 0x3A03000B);
  public static final Code CODE_389 = new Code((long) 0x3A04000B);
  public static final Code CODE_390 = new Code((long) 0x3A05001F);
  public static final Code CODE_391 = new Code((long) 0x3A06001F);
  public static final Code CODE_392 = new Code((long) 0x3A07001F);
  /**
   * CODE_393 and CODE_394 are both 0x3A08001F = 973602816 + 31 = 973602847. The pair adds a name
   * but not a value, so from here on the field count runs ahead of the count of distinct literals.
   */
  public static final Code CODE_393 = new Code((long) 0x3A08001F);
  public static final Code CODE_394 = new Code((long) 0x3A08001F);
  public static final Code CODE_395 = new Code((long) 0x3A09001F);
  public static final Code CODE_396 = new Code((long) 0x3A0A001F);
  public static final Code CODE_397 = new Code((long) 0x3A0B001F);
  public static final Code CODE_398 = new Code((long) 0x3A0C001F);
  public static final Code CODE_399 = new Code((long) 0x3A0D001F);
  /**
   * 0x3A0E000B breaks the run of 0x001F lower halves for one field. Because 0x001F - 0x000B = 20,
   * this literal is 20 below a 0x3A0E001F value.
   */
  public static final Code CODE_400 = new Code((long) 0x3A0E000B);
  public static final Code CODE_401 = new Code((long) 0x3A0F001F);
  public static final Code CODE_402 = new Code((long) 0x3A10001F);
  public static final Code CODE_403 = new Code((long) 0x3A11001F);
  public static final Code CODE_404 = new Code((long) 0x3A120102);
  public static final Code CODE_405 = new Code((long) 0x3A13001F);
  public static final Code CODE_406 = new Code((long) 0x3A140102);
  public static final Code CODE_407 = new Code((long) 0x3A15001F);
  public static final Code CODE_408 = new Code((long) 0x3A16001F);
  public static final Code CODE_409 = new Code((long) 0x3A17001F);
  public static final Code CODE_410 = new Code((long) 0x3A18001F);
  public static final Code CODE_411 = new Code((long) 0x3A19001F);
  public static final Code CODE_412 = new Code((long) 0x3A1A001F);
  /**
   * 0x3A1B001F appears twice and, on the next two lines, 0x3A1C001F appears twice: four names for
   * two values, each name bound to its own object.
   */
  public static final Code CODE_413 = new Code((long) 0x3A1B001F);
  public static final Code CODE_414 = new Code((long) 0x3A1B001F);
  public static final Code CODE_415 = new Code((long) 0x3A1C001F);
  public static final Code CODE_416 = new Code((long) 0x3A1C001F);
  public static final Code CODE_417 = new Code((long) 0x3A1D001F);
  public static final Code CODE_418 = new Code((long) 0x3A1E001F);
  public static final Code CODE_419 = new Code((long) 0x3A1F001F);
  public static final Code CODE_420 = new Code((long) 0x3A20001F);
  /**
   * CODE_421 and CODE_422 both hold 0x3A21001F, and the next field moves on to 0x3A22 with a
   * 0x0102 lower half.
   */
  public static final Code CODE_421 = new Code((long) 0x3A21001F);
  public static final Code CODE_422 = new Code((long) 0x3A21001F);
  public static final Code CODE_423 = new Code((long) 0x3A220102);
  public static final Code CODE_424 = new Code((long) 0x3A23001F);
  public static final Code CODE_425 = new Code((long) 0x3A24001F);
  public static final Code CODE_426 = new Code((long) 0x3A25001F);
  /**
   * From here to CODE_438, each upper half from 0x3A26 to 0x3A2B is declared on two consecutive
   * fields, twelve names for six literals. For k from 0 to 5, CODE_(427 + 2k) and CODE_(428 + 2k)
   * hold the same value.
   */
  public static final Code CODE_427 = new Code((long) 0x3A26001F);
  public static final Code CODE_428 = new Code((long) 0x3A26001F);
  public static final Code CODE_429 = new Code((long) 0x3A27001F);
  public static final Code CODE_430 = new Code((long) 0x3A27001F);
  public static final Code CODE_431 = new Code((long) 0x3A28001F);
  public static final Code CODE_432 = new Code((long) 0x3A28001F);
  public static final Code CODE_433 = new Code((long) 0x3A29001F);
  public static final Code CODE_434 = new Code((long) 0x3A29001F);
  public static final Code CODE_435 = new Code((long) 0x3A2A001F);
  public static final Code CODE_436 = new Code((long) 0x3A2A001F);
  public static final Code CODE_437 = new Code((long) 0x3A2B001F);
  public static final Code CODE_438 = new Code((long) 0x3A2B001F);
  /**
   * After the repeated pairs, upper halves 0x3A2C to 0x3A30 appear once each. The table then jumps
   * to 0x3A40 on CODE_444, so 0x3A31 to 0x3A3F have no field.
   */
  public static final Code CODE_439 = new Code((long) 0x3A2C001F);
  public static final Code CODE_440 = new Code((long) 0x3A2D001F);
  public static final Code CODE_441 = new Code((long) 0x3A2E001F);
  public static final Code CODE_442 = new Code((long) 0x3A2F001F);
  public static final Code CODE_443 = new Code((long) 0x3A30001F);
  public static final Code CODE_444 = new Code((long) 0x3A40000B);
  public static final Code CODE_445 = new Code((long) 0x3A410040);
  public static final Code CODE_446 = new Code((long) 0x3A420040);
  public static final Code CODE_447 = new Code((long) 0x3A43001F);
  public static final Code CODE_448 = new Code((long) 0x3A44001F);
  public static final Code CODE_449 = new Code((long) 0x3A45001F);
  public static final Code CODE_450 = new Code((long) 0x3A46001F);
  /**
   * CODE_451 and CODE_452 both hold 0x3A47001F, the last repeated pair in the 0x3Axx run.
   */
  public static final Code CODE_451 = new Code((long) 0x3A47001F);
  public static final Code CODE_452 = new Code((long) 0x3A47001F);
  public static final Code CODE_453 = new Code((long) 0x3A48001F);
  public static final Code CODE_454 = new Code((long) 0x3A49001F);
  public static final Code CODE_455 = new Code((long) 0x3A4A001F);
  public static final Code CODE_456 = new Code((long) 0x3A4B001F);
  public static final Code CODE_457 = new Code((long) 0x3A4C001F);
  /**
   * 0x3A4D0002 has a lower half of 2, the smallest lower half in the table. The same lower half is
   * also used on CODE_538 (0x3F900002) and CODE_667 (0x65F20002).
   */
  public static final Code CODE_458 = new Code((long) 0x3A4D0002);
  public static final Code CODE_459 = new Code((long) 0x3A4E001F);
  public static final Code CODE_460 = new Code((long) 0x3A4F001F);
  public static final Code CODE_461 = new Code((long) 0x3A50001F);
  public static final Code CODE_462 = new Code((long) 0x3A51001F);
  public static final Code CODE_463 = new Code((long) 0x3A520048);
  /**
   * The lower halves here, 0x1102 on CODE_464 and 0x101F on CODE_465, CODE_467 and CODE_469, are
   * 0x0102 and 0x001F with 0x1000 added. So 0x3A531102 - 0x3A530102 would be 4096.
   */
  public static final Code CODE_464 = new Code((long) 0x3A531102);
  public static final Code CODE_465 = new Code((long) 0x3A54101F);
  public static final Code CODE_466 = new Code((long) 0x3A550003);
  public static final Code CODE_467 = new Code((long) 0x3A56101F);
  public static final Code CODE_468 = new Code((long) 0x3A57001F);
  public static final Code CODE_469 = new Code((long) 0x3A58101F);
  public static final Code CODE_470 = new Code((long) 0x3A59001F);
  public static final Code CODE_471 = new Code((long) 0x3A5A001F);
  public static final Code CODE_472 = new Code((long) 0x3A5B001F);
  public static final Code CODE_473 = new Code((long) 0x3A5C001F);
  public static final Code CODE_474 = new Code((long) 0x3A5D001F);
  public static final Code CODE_475 = new Code((long) 0x3A5E001F);
  public static final Code CODE_476 = new Code((long) 0x3A5F001F);
  public static final Code CODE_477 = new Code((long) 0x3A60001F);
  public static final Code CODE_478 = new Code((long) 0x3A61001F);
  public static final Code CODE_479 = new Code((long) 0x3A62001F);
  public static final Code CODE_480 = new Code((long) 0x3A63001F);
  public static final Code CODE_481 = new Code((long) 0x3A64001F);
  /**
   * After 0x3A64 the upper half jumps to 0x3A70. CODE_482 and CODE_483 (0x3A710003) close the run.
   */
  public static final Code CODE_482 = new Code((long) 0x3A701102);
  public static final Code CODE_483 = new Code((long) 0x3A710003);
  /**
   * The 0x3Dxx run starts at 0x3D000102. 0x3D03 has no field, because 0x3D02 is followed by
   * 0x3D04, and the run ends at 0x3D21 after 0x3D12.
   */
  public static final Code CODE_484 = new Code((long) 0x3D000102);
  public static final Code CODE_485 = new Code((long) 0x3D010102);
  public static final Code CODE_486 = new Code((long) 0x3D020102);
  public static final Code CODE_487 = new Code((long) 0x3D04000B);
  public static final Code CODE_488 = new Code((long) 0x3D051102);
  public static final Code CODE_489 = new Code((long) 0x3D060102);
  public static final Code CODE_490 = new Code((long) 0x3D070102);
  public static final Code CODE_491 = new Code((long) 0x3D080102);
  public static final Code CODE_492 = new Code((long) 0x3D09001F);
  public static final Code CODE_493 = new Code((long) 0x3D0A001F);
  public static final Code CODE_494 = new Code((long) 0x3D0B001F);
  public static final Code CODE_495 = new Code((long) 0x3D0C0102);
  public static final Code CODE_496 = new Code((long) 0x3D0D0102);
  public static final Code CODE_497 = new Code((long) 0x3D0E0102);
  /**
   * 0x3D0F101F and 0x3D10101F put the 0x101F lower half on two consecutive upper halves. Each is
   * 4096 above the matching 0x001F form.
   */
  public static final Code CODE_498 = new Code((long) 0x3D0F101F);
  public static final Code CODE_499 = new Code((long) 0x3D10101F);
  public static final Code CODE_500 = new Code((long) 0x3D110102);
  public static final Code CODE_501 = new Code((long) 0x3D12001F);
  public static final Code CODE_502 = new Code((long) 0x3D210102);
  /**
   * Upper halves 0x3E00 through 0x3E0D each appear once, fourteen fields from CODE_503 to
   * CODE_516.
   */
  public static final Code CODE_503 = new Code((long) 0x3E00001F);
  public static final Code CODE_504 = new Code((long) 0x3E010102);
  public static final Code CODE_505 = new Code((long) 0x3E020003);
  public static final Code CODE_506 = new Code((long) 0x3E030003);
  public static final Code CODE_507 = new Code((long) 0x3E040003);
  public static final Code CODE_508 = new Code((long) 0x3E050102);
  public static final Code CODE_509 = new Code((long) 0x3E060102);
  public static final Code CODE_510 = new Code((long) 0x3E07001F);
  public static final Code CODE_511 = new Code((long) 0x3E08001F);
  public static final Code CODE_512 = new Code((long) 0x3E09000B);
  public static final Code CODE_513 = new Code((long) 0x3E0A0102);
  public static final Code CODE_514 = new Code((long) 0x3E0B0003);
  public static final Code CODE_515 = new Code((long) 0x3E0C001F);
  public static final Code CODE_516 = new Code((long) 0x3E0D000B);
  /**
   * Upper halves 0x3F00 to 0x3F08 take nine fields, CODE_517 to CODE_525, before the jump to
   * 0x3F80.
   */
  public static final Code CODE_517 = new Code((long) 0x3F000003);
  public static final Code CODE_518 = new Code((long) 0x3F010102);
  public static final Code CODE_519 = new Code((long) 0x3F020003);
  public static final Code CODE_520 = new Code((long) 0x3F030003);
  public static final Code CODE_521 = new Code((long) 0x3F040003);
  public static final Code CODE_522 = new Code((long) 0x3F050003);
  public static final Code CODE_523 = new Code((long) 0x3F060003);
  public static final Code CODE_524 = new Code((long) 0x3F070102);
  public static final Code CODE_525 = new Code((long) 0x3F080003);
  /**
   * 0x3F800014 = 0x3F80 * 65536 + 20. The upper half rises by 0x3F80 - 0x3F08 = 0x78 = 120 from
   * CODE_525 to this field.
   */
  public static final Code CODE_526 = new Code((long) 0x3F800014);
  public static final Code CODE_527 = new Code((long) 0x3F810014);
  public static final Code CODE_528 = new Code((long) 0x3F820014);
  public static final Code CODE_529 = new Code((long) 0x3F830040);
  public static final Code CODE_530 = new Code((long) 0x3F84001F);
  public static final Code CODE_531 = new Code((long) 0x3F850003);
  public static final Code CODE_532 = new Code((long) 0x3F860102);
  public static final Code CODE_533 = new Code((long) 0x3F870003);
  public static final Code CODE_534 = new Code((long) 0x3F880014);
  /**
   * The upper half moves from 0x3F88 to 0x3F8D, so 0x3F89 to 0x3F8C have no field.
   */
  public static final Code CODE_535 = new Code((long) 0x3F8D001F);
  public static final Code CODE_536 = new Code((long) 0x3F8E101F);
  public static final Code CODE_537 = new Code((long) 0x3F8F001F);
  public static final Code CODE_538 = new Code((long) 0x3F900002);
  public static final Code CODE_539 = new Code((long) 0x3F910102);
  public static final Code CODE_540 = new Code((long) 0x3F92101F);
  public static final Code CODE_541 = new Code((long) 0x3F93101F);
  public static final Code CODE_542 = new Code((long) 0x3F940102);
  /**
   * After 0x3FC9 and 0x3FCA the upper half jumps to 0x3FD0. From there the 0x3Fxx literals climb
   * toward 0x3FFF on CODE_595, with the two 0x108x literals inserted before 0x3FFA.
   */
  public static final Code CODE_543 = new Code((long) 0x3FC90102);
  public static final Code CODE_544 = new Code((long) 0x3FCA0102);
  public static final Code CODE_545 = new Code((long) 0x3FD00102);
  public static final Code CODE_546 = new Code((long) 0x3FD10102);
  public static final Code CODE_547 = new Code((long) 0x3FD20102);
  public static final Code CODE_548 = new Code((long) 0x3FD30102);
  public static final Code CODE_549 = new Code((long) 0x3FD40102);
  public static final Code CODE_550 = new Code((long) 0x3FD50102);
  public static final Code CODE_551 = new Code((long) 0x3FD60040);
  public static final Code CODE_552 = new Code((long) 0x3FD8001F);
  public static final Code CODE_553 = new Code((long) 0x3FD9001F);
  public static final Code CODE_554 = new Code((long) 0x3FDA001F);
  public static final Code CODE_555 = new Code((long) 0x3FDB0003);
  public static final Code CODE_556 = new Code((long) 0x3FDC0102);
  public static final Code CODE_557 = new Code((long) 0x3FDD0003);
  public static final Code CODE_558 = new Code((long) 0x3FDE0003);
  public static final Code CODE_559 = new Code((long) 0x3FDF0003);
  /**
   * CODE_560 and CODE_561 share 0x3FE0, and CODE_562 and CODE_563 share 0x3FE1, each pair with
   * lower halves 0x000D then 0x0102. The four values still ascend: 0x3FE0000D < 0x3FE00102 <
   * 0x3FE1000D < 0x3FE10102.
   */
  public static final Code CODE_560 = new Code((long) 0x3FE0000D);
  public static final Code CODE_561 = new Code((long) 0x3FE00102);
  public static final Code CODE_562 = new Code((long) 0x3FE1000D);
  public static final Code CODE_563 = new Code((long) 0x3FE10102);
  public static final Code CODE_564 = new Code((long) 0x3FE20003);
  public static final Code CODE_565 = new Code((long) 0x3FE3000B);
  public static final Code CODE_566 = new Code((long) 0x3FE4000B);
  public static final Code CODE_567 = new Code((long) 0x3FE5000B);
  public static final Code CODE_568 = new Code((long) 0x3FE6000B);
  public static final Code CODE_569 = new Code((long) 0x3FE70003);
  public static final Code CODE_570 = new Code((long) 0x3FE8001F);
  public static final Code CODE_571 = new Code((long) 0x3FE90003);
  public static final Code CODE_572 = new Code((long) 0x3FEA000B);
  public static final Code CODE_573 = new Code((long) 0x3FEB0003);
  public static final Code CODE_574 = new Code((long) 0x3FEC0003);
  public static final Code CODE_575 = new Code((long) 0x3FED0003);
  public static final Code CODE_576 = new Code((long) 0x3FEE0003);
  public static final Code CODE_577 = new Code((long) 0x3FEF0040);
  public static final Code CODE_578 = new Code((long) 0x3FF00102);
  public static final Code CODE_579 = new Code((long) 0x3FF10003);
  public static final Code CODE_580 = new Code((long) 0x3FF20102);
  public static final Code CODE_581 = new Code((long) 0x3FF30102);
  public static final Code CODE_582 = new Code((long) 0x3FF40102);
  public static final Code CODE_583 = new Code((long) 0x3FF50003);
  public static final Code CODE_584 = new Code((long) 0x3FF60003);
  public static final Code CODE_585 = new Code((long) 0x3FF7001F);
  public static final Code CODE_586 = new Code((long) 0x3FF8001F);
  public static final Code CODE_587 = new Code((long) 0x3FF90102);
  /**
   * CODE_588 (0x10810003) and CODE_589 (0x10820040) repeat CODE_253 and CODE_254. They sit between
   * 0x3FF90102 and 0x3FFA001F, so declaration order drops from 0x3FF9 to 0x1081 here and climbs
   * back on CODE_590.
   */
  public static final Code CODE_588 = new Code((long) 0x10810003);
  public static final Code CODE_589 = new Code((long) 0x10820040);
  public static final Code CODE_590 = new Code((long) 0x3FFA001F);
  public static final Code CODE_591 = new Code((long) 0x3FFB0102);
  public static final Code CODE_592 = new Code((long) 0x3FFC001F);
  public static final Code CODE_593 = new Code((long) 0x3FFD0003);
  public static final Code CODE_594 = new Code((long) 0x3FFE0102);
  /**
   * 0x3FFF000B is the last 0x3Fxx literal, and the next line crosses to 0x4000.
   */
  public static final Code CODE_595 = new Code((long) 0x3FFF000B);
  /**
   * 0x40000003 = 1073741824 + 3 = 1073741827. From 0x4000 to 0x4020 the lower half is 0x0003 on
   * every field except CODE_612 (0x40110102), and 0x4008 and 0x4018 have no field.
   */
  public static final Code CODE_596 = new Code((long) 0x40000003);
  public static final Code CODE_597 = new Code((long) 0x40010003);
  public static final Code CODE_598 = new Code((long) 0x40020003);
  public static final Code CODE_599 = new Code((long) 0x40030003);
  public static final Code CODE_600 = new Code((long) 0x40040003);
  public static final Code CODE_601 = new Code((long) 0x40050003);
  public static final Code CODE_602 = new Code((long) 0x40060003);
  public static final Code CODE_603 = new Code((long) 0x40070003);
  /**
   * 0x4007 on CODE_603 is followed by 0x4009 here, the first of the two skipped upper halves in
   * this stretch.
   */
  public static final Code CODE_604 = new Code((long) 0x40090003);
  public static final Code CODE_605 = new Code((long) 0x400A0003);
  public static final Code CODE_606 = new Code((long) 0x400B0003);
  public static final Code CODE_607 = new Code((long) 0x400C0003);
  public static final Code CODE_608 = new Code((long) 0x400D0003);
  public static final Code CODE_609 = new Code((long) 0x400E0003);
  public static final Code CODE_610 = new Code((long) 0x400F0003);
  public static final Code CODE_611 = new Code((long) 0x40100003);
  public static final Code CODE_612 = new Code((long) 0x40110102);
  public static final Code CODE_613 = new Code((long) 0x40120003);
  public static final Code CODE_614 = new Code((long) 0x40130003);
  public static final Code CODE_615 = new Code((long) 0x40140003);
  public static final Code CODE_616 = new Code((long) 0x40150003);
  public static final Code CODE_617 = new Code((long) 0x40160003);
  public static final Code CODE_618 = new Code((long) 0x40170003);
  /**
   * The second skip in this stretch: 0x4017 on CODE_618 is followed by 0x4019 here.
   */
  public static final Code CODE_619 = new Code((long) 0x40190003);
  public static final Code CODE_620 = new Code((long) 0x401A0003);
  public static final Code CODE_621 = new Code((long) 0x401B0003);
  public static final Code CODE_622 = new Code((long) 0x401C0003);
  public static final Code CODE_623 = new Code((long) 0x401D0003);
  public static final Code CODE_624 = new Code((long) 0x401E0003);
  public static final Code CODE_625 = new Code((long) 0x401F0003);
  public static final Code CODE_626 = new Code((long) 0x40200003);
  /**
   * 0x4021000B ends the consecutive part of the 0x40xx run. The remaining values, from 0x402C to
   * 0x4069, are spread with gaps.
   */
  public static final Code CODE_627 = new Code((long) 0x4021000B);
  public static final Code CODE_628 = new Code((long) 0x402C0102);
  public static final Code CODE_629 = new Code((long) 0x4030001F);
  public static final Code CODE_630 = new Code((long) 0x4031001F);
  public static final Code CODE_631 = new Code((long) 0x4038001F);
  public static final Code CODE_632 = new Code((long) 0x403D001F);
  public static final Code CODE_633 = new Code((long) 0x403E001F);
  public static final Code CODE_634 = new Code((long) 0x40590003);
  public static final Code CODE_635 = new Code((long) 0x405A0003);
  public static final Code CODE_636 = new Code((long) 0x405B0003);
  public static final Code CODE_637 = new Code((long) 0x405C0003);
  public static final Code CODE_638 = new Code((long) 0x405D0003);
  public static final Code CODE_639 = new Code((long) 0x40610102);
  public static final Code CODE_640 = new Code((long) 0x40640102);
  public static final Code CODE_641 = new Code((long) 0x40650003);
  public static final Code CODE_642 = new Code((long) 0x40680102);
  public static final Code CODE_643 = new Code((long) 0x40690102);
  /**
   * 0x5902 and 0x5909 stand alone between the 0x40xx and 0x60xx values, as does 0x6001 on
   * CODE_646. 0x59020003 - 0x40690102 = 6297 * 65536 - 255 = 412679937.
   */
  public static final Code CODE_644 = new Code((long) 0x59020003);
  public static final Code CODE_645 = new Code((long) 0x59090003);
  public static final Code CODE_646 = new Code((long) 0x60010003);
  /**
   * 0x65A00014 is the only literal whose upper half starts with 0x65A. The run then continues at
   * 0x65C2 and from 0x65E0 to 0x65F5.
   */
  public static final Code CODE_647 = new Code((long) 0x65A00014);
  public static final Code CODE_648 = new Code((long) 0x65C20102);
  public static final Code CODE_649 = new Code((long) 0x65E00102);
  public static final Code CODE_650 = new Code((long) 0x65E10102);
  public static final Code CODE_651 = new Code((long) 0x65E20102);
  public static final Code CODE_652 = new Code((long) 0x65E30102);
  public static final Code CODE_653 = new Code((long) 0x65E40003);
  public static final Code CODE_654 = new Code((long) 0x65E5000B);
  public static final Code CODE_655 = new Code((long) 0x65E6000B);
  public static final Code CODE_656 = new Code((long) 0x65E7001F);
  public static final Code CODE_657 = new Code((long) 0x65E8000B);
  public static final Code CODE_658 = new Code((long) 0x65E90003);
  public static final Code CODE_659 = new Code((long) 0x65EA0003);
  public static final Code CODE_660 = new Code((long) 0x65EB001F);
  public static final Code CODE_661 = new Code((long) 0x65EC001F);
  public static final Code CODE_662 = new Code((long) 0x65ED0003);
  public static final Code CODE_663 = new Code((long) 0x65EE0102);
  public static final Code CODE_664 = new Code((long) 0x65EF0102);
  public static final Code CODE_665 = new Code((long) 0x65F00102);
  public static final Code CODE_666 = new Code((long) 0x65F10003);
  public static final Code CODE_667 = new Code((long) 0x65F20002);
  public static final Code CODE_668 = new Code((long) 0x65F30003);
  public static final Code CODE_669 = new Code((long) 0x65F4000B);
  public static final Code CODE_670 = new Code((long) 0x65F50040);
  /**
   * The 0x66xx run spans 181 fields, CODE_671 to CODE_851, ending at 0x66C7. In it, 0x6609,
   * 0x6618, 0x6619, 0x6623, 0x66B3 and 0x66B4 each appear with two different lower halves, and
   * 0x666A0102 and 0x668A0102 each appear twice.
   */
  public static final Code CODE_671 = new Code((long) 0x66000003);
  public static final Code CODE_672 = new Code((long) 0x66010003);
  public static final Code CODE_673 = new Code((long) 0x6602001F);
  public static final Code CODE_674 = new Code((long) 0x6603001F);
  public static final Code CODE_675 = new Code((long) 0x66040003);
  public static final Code CODE_676 = new Code((long) 0x66050003);
  public static final Code CODE_677 = new Code((long) 0x66060003);
  public static final Code CODE_678 = new Code((long) 0x6607001F);
  public static final Code CODE_679 = new Code((long) 0x6608001F);
  /**
   * CODE_680 (0x66090003) and CODE_681 (0x6609001F) share upper half 0x6609 and differ by 0x1F -
   * 0x03 = 28, with the smaller listed first.
   */
  public static final Code CODE_680 = new Code((long) 0x66090003);
  public static final Code CODE_681 = new Code((long) 0x6609001F);
  public static final Code CODE_682 = new Code((long) 0x660A0003);
  public static final Code CODE_683 = new Code((long) 0x660B001F);
  public static final Code CODE_684 = new Code((long) 0x660C001F);
  public static final Code CODE_685 = new Code((long) 0x660D0003);
  public static final Code CODE_686 = new Code((long) 0x660E001F);
  public static final Code CODE_687 = new Code((long) 0x660F001F);
  public static final Code CODE_688 = new Code((long) 0x6610001F);
  public static final Code CODE_689 = new Code((long) 0x66110102);
  public static final Code CODE_690 = new Code((long) 0x6612001F);
  public static final Code CODE_691 = new Code((long) 0x6613101F);
  public static final Code CODE_692 = new Code((long) 0x6614001F);
  public static final Code CODE_693 = new Code((long) 0x6615001F);
  public static final Code CODE_694 = new Code((long) 0x6616001F);
  public static final Code CODE_695 = new Code((long) 0x6617001F);
  /**
   * Two upper halves in a row, 0x6618 and 0x6619, each carry two lower halves. The four lines
   * still ascend: 0x66180003 < 0x6618000B < 0x66190003 < 0x66190102.
   */
  public static final Code CODE_696 = new Code((long) 0x66180003);
  public static final Code CODE_697 = new Code((long) 0x6618000B);
  public static final Code CODE_698 = new Code((long) 0x66190003);
  public static final Code CODE_699 = new Code((long) 0x66190102);
  public static final Code CODE_700 = new Code((long) 0x661A001F);
  public static final Code CODE_701 = new Code((long) 0x661B0102);
  public static final Code CODE_702 = new Code((long) 0x661C001F);
  public static final Code CODE_703 = new Code((long) 0x661D000B);
  public static final Code CODE_704 = new Code((long) 0x661E0102);
  public static final Code CODE_705 = new Code((long) 0x661F0102);
  public static final Code CODE_706 = new Code((long) 0x66200102);
  public static final Code CODE_707 = new Code((long) 0x66210102);
  public static final Code CODE_708 = new Code((long) 0x66220102);
  /**
   * 0x6623001F is followed by 0x66230102, which has the same upper half and is 0x0102 - 0x001F =
   * 227 higher.
   */
  public static final Code CODE_709 = new Code((long) 0x6623001F);
  public static final Code CODE_710 = new Code((long) 0x66230102);
  public static final Code CODE_711 = new Code((long) 0x66240102);
  public static final Code CODE_712 = new Code((long) 0x66250102);
  public static final Code CODE_713 = new Code((long) 0x66260102);
  public static final Code CODE_714 = new Code((long) 0x66270102);
  public static final Code CODE_715 = new Code((long) 0x66280102);
  public static final Code CODE_716 = new Code((long) 0x66290102);
  public static final Code CODE_717 = new Code((long) 0x662A000B);
  public static final Code CODE_718 = new Code((long) 0x662B0102);
  /**
   * 0x662C to 0x662F all end in 0x000D, four fields in a row. After 0x6632, 0x6633 is skipped and
   * 0x6634 also ends in 0x000D.
   */
  public static final Code CODE_719 = new Code((long) 0x662C000D);
  public static final Code CODE_720 = new Code((long) 0x662D000D);
  public static final Code CODE_721 = new Code((long) 0x662E000D);
  public static final Code CODE_722 = new Code((long) 0x662F000D);
  public static final Code CODE_723 = new Code((long) 0x66300102);
  public static final Code CODE_724 = new Code((long) 0x66310102);
  public static final Code CODE_725 = new Code((long) 0x6632000B);
  public static final Code CODE_726 = new Code((long) 0x6634000D);
  public static final Code CODE_727 = new Code((long) 0x6635001F);
  public static final Code CODE_728 = new Code((long) 0x66360102);
  public static final Code CODE_729 = new Code((long) 0x66370048);
  public static final Code CODE_730 = new Code((long) 0x66380003);
  public static final Code CODE_731 = new Code((long) 0x66390003);
  public static final Code CODE_732 = new Code((long) 0x663A000B);
  public static final Code CODE_733 = new Code((long) 0x663B0102);
  public static final Code CODE_734 = new Code((long) 0x663C0102);
  public static final Code CODE_735 = new Code((long) 0x663D0003);
  public static final Code CODE_736 = new Code((long) 0x663E0003);
  public static final Code CODE_737 = new Code((long) 0x663F000B);
  public static final Code CODE_738 = new Code((long) 0x66400003);
  public static final Code CODE_739 = new Code((long) 0x66410003);
  public static final Code CODE_740 = new Code((long) 0x66420040);
  public static final Code CODE_741 = new Code((long) 0x66430003);
  public static final Code CODE_742 = new Code((long) 0x6644001F);
  public static final Code CODE_743 = new Code((long) 0x66450102);
  public static final Code CODE_744 = new Code((long) 0x66460102);
  public static final Code CODE_745 = new Code((long) 0x6647000B);
  public static final Code CODE_746 = new Code((long) 0x66480003);
  public static final Code CODE_747 = new Code((long) 0x66490003);
  public static final Code CODE_748 = new Code((long) 0x664A000B);
  public static final Code CODE_749 = new Code((long) 0x664B0014);
  public static final Code CODE_750 = new Code((long) 0x66500003);
  public static final Code CODE_751 = new Code((long) 0x66510102);
  public static final Code CODE_752 = new Code((long) 0x66520102);
  public static final Code CODE_753 = new Code((long) 0x66530003);
  public static final Code CODE_754 = new Code((long) 0x66540040);
  public static final Code CODE_755 = new Code((long) 0x66550102);
  public static final Code CODE_756 = new Code((long) 0x66580003);
  public static final Code CODE_757 = new Code((long) 0x66590102);
  public static final Code CODE_758 = new Code((long) 0x665A000B);
  public static final Code CODE_759 = new Code((long) 0x665B001F);
  public static final Code CODE_760 = new Code((long) 0x665C001F);
  public static final Code CODE_761 = new Code((long) 0x665D001F);
  public static final Code CODE_762 = new Code((long) 0x665E0102);
  public static final Code CODE_763 = new Code((long) 0x665F0040);
  public static final Code CODE_764 = new Code((long) 0x66600102);
  public static final Code CODE_765 = new Code((long) 0x66610102);
  public static final Code CODE_766 = new Code((long) 0x66620003);
  public static final Code CODE_767 = new Code((long) 0x66630102);
  public static final Code CODE_768 = new Code((long) 0x6664001F);
  public static final Code CODE_769 = new Code((long) 0x66650102);
  public static final Code CODE_770 = new Code((long) 0x66660102);
  public static final Code CODE_771 = new Code((long) 0x66670102);
  public static final Code CODE_772 = new Code((long) 0x66680102);
  public static final Code CODE_773 = new Code((long) 0x66690102);
  /**
   * CODE_774 and CODE_775 are both 0x666A0102. The next field jumps to 0x666C, so 0x666B has no
   * field.
   */
  public static final Code CODE_774 = new Code((long) 0x666A0102);
  public static final Code CODE_775 = new Code((long) 0x666A0102);
  public static final Code CODE_776 = new Code((long) 0x666C000B);
  public static final Code CODE_777 = new Code((long) 0x66700102);
  public static final Code CODE_778 = new Code((long) 0x66710014);
  public static final Code CODE_779 = new Code((long) 0x6672001F);
  public static final Code CODE_780 = new Code((long) 0x66730003);
  public static final Code CODE_781 = new Code((long) 0x66740014);
  public static final Code CODE_782 = new Code((long) 0x66750102);
  public static final Code CODE_783 = new Code((long) 0x66760003);
  public static final Code CODE_784 = new Code((long) 0x66770003);
  public static final Code CODE_785 = new Code((long) 0x66780003);
  /**
   * 0x667900FD here and 0x668000FE on CODE_791 use lower halves 253 and 254, which no other field
   * uses. 0x00FE - 0x00FD = 1.
   */
  public static final Code CODE_786 = new Code((long) 0x667900FD);
  public static final Code CODE_787 = new Code((long) 0x667B001F);
  public static final Code CODE_788 = new Code((long) 0x667C001F);
  public static final Code CODE_789 = new Code((long) 0x667D0003);
  public static final Code CODE_790 = new Code((long) 0x667F1102);
  public static final Code CODE_791 = new Code((long) 0x668000FE);
  public static final Code CODE_792 = new Code((long) 0x6681001F);
  public static final Code CODE_793 = new Code((long) 0x6682001F);
  public static final Code CODE_794 = new Code((long) 0x66830003);
  public static final Code CODE_795 = new Code((long) 0x66840102);
  public static final Code CODE_796 = new Code((long) 0x66850040);
  public static final Code CODE_797 = new Code((long) 0x66870102);
  public static final Code CODE_798 = new Code((long) 0x66890102);
  /**
   * CODE_799 and CODE_800 both hold 0x668A0102, and their separate new calls make two objects for
   * one literal.
   */
  public static final Code CODE_799 = new Code((long) 0x668A0102);
  public static final Code CODE_800 = new Code((long) 0x668A0102);
  public static final Code CODE_801 = new Code((long) 0x668B0102);
  public static final Code CODE_802 = new Code((long) 0x668C0102);
  public static final Code CODE_803 = new Code((long) 0x668D001F);
  public static final Code CODE_804 = new Code((long) 0x668E001F);
  public static final Code CODE_805 = new Code((long) 0x668F0040);
  public static final Code CODE_806 = new Code((long) 0x66900003);
  public static final Code CODE_807 = new Code((long) 0x66910102);
  public static final Code CODE_808 = new Code((long) 0x66920003);
  public static final Code CODE_809 = new Code((long) 0x66930003);
  public static final Code CODE_810 = new Code((long) 0x66940003);
  public static final Code CODE_811 = new Code((long) 0x66950003);
  public static final Code CODE_812 = new Code((long) 0x6696000B);
  public static final Code CODE_813 = new Code((long) 0x6697000B);
  public static final Code CODE_814 = new Code((long) 0x66980102);
  public static final Code CODE_815 = new Code((long) 0x66990003);
  public static final Code CODE_816 = new Code((long) 0x669A001F);
  public static final Code CODE_817 = new Code((long) 0x669B0014);
  public static final Code CODE_818 = new Code((long) 0x669C0014);
  public static final Code CODE_819 = new Code((long) 0x669D0014);
  public static final Code CODE_820 = new Code((long) 0x669E000B);
  public static final Code CODE_821 = new Code((long) 0x66A0001F);
  public static final Code CODE_822 = new Code((long) 0x66A10003);
  public static final Code CODE_823 = new Code((long) 0x66A20040);
  public static final Code CODE_824 = new Code((long) 0x66A30040);
  public static final Code CODE_825 = new Code((long) 0x66A40003);
  public static final Code CODE_826 = new Code((long) 0x66A5001F);
  public static final Code CODE_827 = new Code((long) 0x66A60102);
  public static final Code CODE_828 = new Code((long) 0x66A7001F);
  public static final Code CODE_829 = new Code((long) 0x66A80003);
  public static final Code CODE_830 = new Code((long) 0x66A90040);
  public static final Code CODE_831 = new Code((long) 0x66AA0003);
  public static final Code CODE_832 = new Code((long) 0x66AB0003);
  public static final Code CODE_833 = new Code((long) 0x66AC0003);
  public static final Code CODE_834 = new Code((long) 0x66AD0003);
  public static final Code CODE_835 = new Code((long) 0x66AE0003);
  public static final Code CODE_836 = new Code((long) 0x66AF0003);
  public static final Code CODE_837 = new Code((long) 0x66B00003);
  public static final Code CODE_838 = new Code((long) 0x66B10003);
  public static final Code CODE_839 = new Code((long) 0x66B20003);
  /**
   * 0x66B3 and 0x66B4 each appear first with 0x0003 and then with 0x0014. The four lines ascend as
   * 0x66B30003, 0x66B30014, 0x66B40003, 0x66B40014, and the two members of each pair are 17 apart.
   */
  public static final Code CODE_840 = new Code((long) 0x66B30003);
  public static final Code CODE_841 = new Code((long) 0x66B30014);
  public static final Code CODE_842 = new Code((long) 0x66B40003);
  public static final Code CODE_843 = new Code((long) 0x66B40014);
  public static final Code CODE_844 = new Code((long) 0x66B5001F);
  public static final Code CODE_845 = new Code((long) 0x66B60003);
  public static final Code CODE_846 = new Code((long) 0x66B70003);
  /**
   * After 0x66B7 the upper half jumps to 0x66C3, so 0x66B8 to 0x66C2 have no field.
   */
  public static final Code CODE_847 = new Code((long) 0x66C30003);
  public static final Code CODE_848 = new Code((long) 0x66C40003);
  public static final Code CODE_849 = new Code((long) 0x66C5000B);
  public static final Code CODE_850 = new Code((long) 0x66C60102);
  public static final Code CODE_851 = new Code((long) 0x66C70102);
  /**
   * The 0x67xx run goes from 0x6700 here to 0x67F0 on CODE_905.
   */
  public static final Code CODE_852 = new Code((long) 0x6700001F);
  public static final Code CODE_853 = new Code((long) 0x6701000B);
  /**
   * CODE_854 and CODE_855 both hold 0x67020003, and each has its own Code object.
   */
  public static final Code CODE_854 = new Code((long) 0x67020003);
  public static final Code CODE_855 = new Code((long) 0x67020003);
  public static final Code CODE_856 = new Code((long) 0x6703001F);
  public static final Code CODE_857 = new Code((long) 0x6704001F);
  public static final Code CODE_858 = new Code((long) 0x67050003);
  public static final Code CODE_859 = new Code((long) 0x6707001F);
  public static final Code CODE_860 = new Code((long) 0x67090040);
  public static final Code CODE_861 = new Code((long) 0x670A0040);
  public static final Code CODE_862 = new Code((long) 0x670B0003);
  public static final Code CODE_863 = new Code((long) 0x670C0048);
  public static final Code CODE_864 = new Code((long) 0x67100003);
  public static final Code CODE_865 = new Code((long) 0x67110003);
  public static final Code CODE_866 = new Code((long) 0x67120003);
  public static final Code CODE_867 = new Code((long) 0x6713000B);
  public static final Code CODE_868 = new Code((long) 0x6714000B);
  public static final Code CODE_869 = new Code((long) 0x6715000B);
  public static final Code CODE_870 = new Code((long) 0x67160102);
  public static final Code CODE_871 = new Code((long) 0x67170102);
  public static final Code CODE_872 = new Code((long) 0x67180102);
  public static final Code CODE_873 = new Code((long) 0x6719001F);
  public static final Code CODE_874 = new Code((long) 0x671A001F);
  public static final Code CODE_875 = new Code((long) 0x671B001F);
  public static final Code CODE_876 = new Code((long) 0x671E000B);
  public static final Code CODE_877 = new Code((long) 0x671F000B);
  public static final Code CODE_878 = new Code((long) 0x67200102);
  public static final Code CODE_879 = new Code((long) 0x67210003);
  public static final Code CODE_880 = new Code((long) 0x67220003);
  public static final Code CODE_881 = new Code((long) 0x67430003);
  public static final Code CODE_882 = new Code((long) 0x6744001F);
  public static final Code CODE_883 = new Code((long) 0x67460003);
  /**
   * 0x6747 to 0x674F mostly end in 0x0014. The one exception is 0x674E0003 on CODE_891.
   */
  public static final Code CODE_884 = new Code((long) 0x67470014);
  public static final Code CODE_885 = new Code((long) 0x67480014);
  public static final Code CODE_886 = new Code((long) 0x67490014);
  public static final Code CODE_887 = new Code((long) 0x674A0014);
  public static final Code CODE_888 = new Code((long) 0x674B0014);
  public static final Code CODE_889 = new Code((long) 0x674C0014);
  public static final Code CODE_890 = new Code((long) 0x674D0014);
  public static final Code CODE_891 = new Code((long) 0x674E0003);
  public static final Code CODE_892 = new Code((long) 0x674F0014);
  public static final Code CODE_893 = new Code((long) 0x67500003);
  public static final Code CODE_894 = new Code((long) 0x67510003);
  public static final Code CODE_895 = new Code((long) 0x67520003);
  public static final Code CODE_896 = new Code((long) 0x6753000B);
  public static final Code CODE_897 = new Code((long) 0x67580102);
  public static final Code CODE_898 = new Code((long) 0x67590102);
  public static final Code CODE_899 = new Code((long) 0x675A0102);
  public static final Code CODE_900 = new Code((long) 0x675B1102);
  /**
   * After 0x6758 to 0x675B the upper half moves in wider jumps: 0x6779, 0x677B, 0x6783, 0x67AA and
   * finally 0x67F0.
   */
  public static final Code CODE_901 = new Code((long) 0x67790003);
  public static final Code CODE_902 = new Code((long) 0x677B0003);
  public static final Code CODE_903 = new Code((long) 0x67830003);
  public static final Code CODE_904 = new Code((long) 0x67AA000B);
  public static final Code CODE_905 = new Code((long) 0x67F00102);
  /**
   * Upper halves 0x6800 to 0x6809 are covered with 0x6805 skipped. CODE_907 and CODE_909 to
   * CODE_914 end in 0x0040.
   */
  public static final Code CODE_906 = new Code((long) 0x6800001F);
  public static final Code CODE_907 = new Code((long) 0x68010040);
  public static final Code CODE_908 = new Code((long) 0x6802001F);
  public static final Code CODE_909 = new Code((long) 0x68030040);
  public static final Code CODE_910 = new Code((long) 0x68040040);
  public static final Code CODE_911 = new Code((long) 0x68060040);
  public static final Code CODE_912 = new Code((long) 0x68070040);
  public static final Code CODE_913 = new Code((long) 0x68080040);
  public static final Code CODE_914 = new Code((long) 0x68090040);
  public static final Code CODE_915 = new Code((long) 0x6844101F);
  public static final Code CODE_916 = new Code((long) 0x68451102);
  public static final Code CODE_917 = new Code((long) 0x68470003);
  public static final Code CODE_918 = new Code((long) 0x68480003);
  public static final Code CODE_919 = new Code((long) 0x6849001F);
  /**
   * From 0x684F to 0x6856 the lower halves alternate between 0x1003 and 0x1102, one upper half per
   * field. Each literal is 4096 above the 0x0003 or 0x0102 form that shares its upper half.
   */
  public static final Code CODE_920 = new Code((long) 0x684F1003);
  public static final Code CODE_921 = new Code((long) 0x68501102);
  public static final Code CODE_922 = new Code((long) 0x68511003);
  public static final Code CODE_923 = new Code((long) 0x68521102);
  public static final Code CODE_924 = new Code((long) 0x68531003);
  public static final Code CODE_925 = new Code((long) 0x68541102);
  public static final Code CODE_926 = new Code((long) 0x68551003);
  public static final Code CODE_927 = new Code((long) 0x68561102);
  public static final Code CODE_928 = new Code((long) 0x68680040);
  public static final Code CODE_929 = new Code((long) 0x68690003);
  public static final Code CODE_930 = new Code((long) 0x686B1003);
  public static final Code CODE_931 = new Code((long) 0x686C0102);
  public static final Code CODE_932 = new Code((long) 0x686D000B);
  public static final Code CODE_933 = new Code((long) 0x686E000B);
  public static final Code CODE_934 = new Code((long) 0x686F000B);
  /**
   * Upper halves 0x7001 to 0x7007 fill seven consecutive fields, CODE_935 to CODE_941.
   */
  public static final Code CODE_935 = new Code((long) 0x70010102);
  public static final Code CODE_936 = new Code((long) 0x7002001F);
  public static final Code CODE_937 = new Code((long) 0x70030003);
  public static final Code CODE_938 = new Code((long) 0x70040102);
  public static final Code CODE_939 = new Code((long) 0x70050102);
  public static final Code CODE_940 = new Code((long) 0x7006001F);
  public static final Code CODE_941 = new Code((long) 0x70070003);
  /**
   * CODE_942 and CODE_943 both hold 0x7C00001F = 2080374784 + 31 = 2080374815.
   */
  public static final Code CODE_942 = new Code((long) 0x7C00001F);
  public static final Code CODE_943 = new Code((long) 0x7C00001F);
  public static final Code CODE_944 = new Code((long) 0x7C020102);
  public static final Code CODE_945 = new Code((long) 0x7C040102);
  public static final Code CODE_946 = new Code((long) 0x7C0A000B);
  /**
   * Upper halves 0x7D01 to 0x7D08 follow, with 0x7D04 to 0x7D06 skipped.
   */
  public static final Code CODE_947 = new Code((long) 0x7D010003);
  public static final Code CODE_948 = new Code((long) 0x7D020102);
  public static final Code CODE_949 = new Code((long) 0x7D030003);
  public static final Code CODE_950 = new Code((long) 0x7D070003);
  public static final Code CODE_951 = new Code((long) 0x7D080102);
  /**
   * The six 0x7FFx literals are not in ascending order. 0x7FFB and 0x7FFC come before 0x7FFA on
   * CODE_954, and 0x7FFD to 0x7FFF follow.
   */
  public static final Code CODE_952 = new Code((long) 0x7FFB0040);
  public static final Code CODE_953 = new Code((long) 0x7FFC0040);
  public static final Code CODE_954 = new Code((long) 0x7FFA0003);
  public static final Code CODE_955 = new Code((long) 0x7FFD0003);
  public static final Code CODE_956 = new Code((long) 0x7FFE000B);
  /**
   * 0x7FFF000B = 32767 * 65536 + 11 = 2147418123, the largest literal in the table. It is
   * 0x7FFFFFFF - 0x7FFF000B = 65524 below Integer.MAX_VALUE, so it is still a positive int before
   * the cast.
   */
  public static final Code CODE_957 = new Code((long) 0x7FFF000B);
  /**
   * The closing three fields repeat CODE_362, CODE_363 and CODE_365, and declaration order drops
   * back here from 0x7FFF to 0x3703. Static initializers run in textual order, so these three
   * objects are created after every other field.
   */
  public static final Code CODE_958 = new Code((long) 0x3703001F);
  public static final Code CODE_959 = new Code((long) 0x3704001F);
  /**
   * 0x3707001F = 0x37070000 + 31. Even though this is the final initializer, an exception thrown
   * by this constructor call would still fail initialization of the whole class, leaving every
   * field above unreadable.
   */
  public static final Code CODE_960 = new Code((long) 0x3707001F);

}
