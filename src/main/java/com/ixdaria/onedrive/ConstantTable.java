/*
 * Defines a fixed table of PropertyTag constants, each built from one packed number written as a
 * long literal. Every field is public static final, so the objects are created in declaration
 * order when the class is first initialized, and no field can be reassigned afterwards. The class
 * has no methods and no instance state; users only read its fields. Some values appear under more
 * than one name, through the _SECOND and _THIRD fields. Some ids appear with more than one type
 * half. So neither a field's name nor its id alone identifies one distinct tag value.
 */
package com.ixdaria.onedrive;

/**
 * Property tags: the upper 16 bits of each value are the property id, the lower 16 bits the value type.
 */
public class ConstantTable {
   /**
    * The first entry shows the packing with real numbers: 65539 is 1 × 65536 + 3. Shifting right
    * by 16 bits, or dividing by 65536, leaves the id 0x0001. Masking with 0xFFFF, or taking the
    * remainder, leaves the type half 0x0003. The name carries the same eight hex digits, 00010003,
    * so a literal can be checked against its name by converting either one. If a literal is edited
    * without changing the name, the two disagree and the compiler will not object.
    */
   public static final PropertyTag TAG_00010003 = new PropertyTag(65539L);
   /**
    * Moving up one id adds 65536 to the value, plus any change in the type half: 131083 − 65539 =
    * 65544 = 65536 + (0x000B − 0x0003). Traced directly, 131083 = 2 × 65536 + 11, which gives id
    * 0x0002 and type half 0x000B. A type half cannot spill into the id while it stays below 65536,
    * because the two halves occupy separate 16-bit fields.
    */
   public static final PropertyTag TAG_0002000B = new PropertyTag(131083L);
   /**
    * Type halves above 0xFF still fit in the low 16 bits: 196866 = 3 × 65536 + 258, and 258 is
    * 0x0102, so the id is 0x0003 and the name ends in 0102. The L suffix makes each literal a Java
    * long, although every value in this table is below 2^31 and would fit in an int.
    */
   public static final PropertyTag TAG_00030102 = new PropertyTag(196866L);
   /**
    * 262175 = 4 × 65536 + 31, and the remainder 31 is 0x001F, the type half written at the end of
    * the name. That type half recurs on many ids across the table. Grouping or filtering by the
    * low 16 bits alone would therefore gather constants with many different ids.
    */
   public static final PropertyTag TAG_0004001F = new PropertyTag(262175L);
   public static final PropertyTag TAG_0005000B = new PropertyTag(327691L);
   public static final PropertyTag TAG_00060102 = new PropertyTag(393474L);
   public static final PropertyTag TAG_00070102 = new PropertyTag(459010L);
   public static final PropertyTag TAG_0008001F = new PropertyTag(524319L);
   public static final PropertyTag TAG_00090003 = new PropertyTag(589827L);
   public static final PropertyTag TAG_000A000B = new PropertyTag(655371L);
   public static final PropertyTag TAG_000B0102 = new PropertyTag(721154L);
   public static final PropertyTag TAG_000C0102 = new PropertyTag(786690L);
   public static final PropertyTag TAG_000D000B = new PropertyTag(851979L);
   public static final PropertyTag TAG_000E0102 = new PropertyTag(917762L);
   /**
    * 983104 = 15 × 65536 + 64, which gives id 0x000F and type half 0x0040. The id is written with
    * leading zeros in the name, so 15 appears as 000F rather than F and the suffix stays eight
    * digits long.
    */
   public static final PropertyTag TAG_000F0040 = new PropertyTag(983104L);
   public static final PropertyTag TAG_00100040 = new PropertyTag(1048640L);
   public static final PropertyTag TAG_00110003 = new PropertyTag(1114115L);
   public static final PropertyTag TAG_0012000B = new PropertyTag(1179659L);
   public static final PropertyTag TAG_00130102 = new PropertyTag(1245442L);
   public static final PropertyTag TAG_0014000B = new PropertyTag(1310731L);
   public static final PropertyTag TAG_00150040 = new PropertyTag(1376320L);
   public static final PropertyTag TAG_0016000B = new PropertyTag(1441803L);
   public static final PropertyTag TAG_00170003 = new PropertyTag(1507331L);
   public static final PropertyTag TAG_00180102 = new PropertyTag(1573122L);
   public static final PropertyTag TAG_00190040 = new PropertyTag(1638464L);
   public static final PropertyTag TAG_001A001F = new PropertyTag(1703967L);
   public static final PropertyTag TAG_001B0102 = new PropertyTag(1769730L);
   /**
    * Ids are not contiguous here: after 0x001B the next declared id is 0x001E, so 0x001C and
    * 0x001D have no constant. The value confirms the jump: 1966338 = 30 × 65536 + 258, and 30 is
    * 0x1E. Stepping the id up by one from a known constant therefore does not always land on a
    * declared field.
    */
   public static final PropertyTag TAG_001E0102 = new PropertyTag(1966338L);
   public static final PropertyTag TAG_001F0102 = new PropertyTag(2031874L);
   public static final PropertyTag TAG_00200102 = new PropertyTag(2097410L);
   public static final PropertyTag TAG_00210102 = new PropertyTag(2162946L);
   public static final PropertyTag TAG_00220102 = new PropertyTag(2228482L);
   public static final PropertyTag TAG_0023000B = new PropertyTag(2293771L);
   public static final PropertyTag TAG_00240102 = new PropertyTag(2359554L);
   public static final PropertyTag TAG_00250102 = new PropertyTag(2425090L);
   public static final PropertyTag TAG_00260003 = new PropertyTag(2490371L);
   public static final PropertyTag TAG_00270102 = new PropertyTag(2556162L);
   public static final PropertyTag TAG_0028000B = new PropertyTag(2621451L);
   public static final PropertyTag TAG_0029000B = new PropertyTag(2686987L);
   public static final PropertyTag TAG_002A0040 = new PropertyTag(2752576L);
   public static final PropertyTag TAG_002B000B = new PropertyTag(2818059L);
   public static final PropertyTag TAG_002C0102 = new PropertyTag(2883842L);
   public static final PropertyTag TAG_002D0102 = new PropertyTag(2949378L);
   public static final PropertyTag TAG_002E0003 = new PropertyTag(3014659L);
   public static final PropertyTag TAG_002F001F = new PropertyTag(3080223L);
   public static final PropertyTag TAG_00300040 = new PropertyTag(3145792L);
   public static final PropertyTag TAG_00310102 = new PropertyTag(3211522L);
   public static final PropertyTag TAG_00320040 = new PropertyTag(3276864L);
   public static final PropertyTag TAG_0033000B = new PropertyTag(3342347L);
   public static final PropertyTag TAG_00340003 = new PropertyTag(3407875L);
   public static final PropertyTag TAG_0035000B = new PropertyTag(3473419L);
   public static final PropertyTag TAG_00360003 = new PropertyTag(3538947L);
   public static final PropertyTag TAG_0037001F = new PropertyTag(3604511L);
   public static final PropertyTag TAG_00380102 = new PropertyTag(3670274L);
   public static final PropertyTag TAG_00390040 = new PropertyTag(3735616L);
   public static final PropertyTag TAG_003A001F = new PropertyTag(3801119L);
   public static final PropertyTag TAG_003B0102 = new PropertyTag(3866882L);
   public static final PropertyTag TAG_003C0102 = new PropertyTag(3932418L);
   public static final PropertyTag TAG_003D001F = new PropertyTag(3997727L);
   public static final PropertyTag TAG_003E0003 = new PropertyTag(4063235L);
   public static final PropertyTag TAG_003F0102 = new PropertyTag(4129026L);
   public static final PropertyTag TAG_0040001F = new PropertyTag(4194335L);
   public static final PropertyTag TAG_00410102 = new PropertyTag(4260098L);
   public static final PropertyTag TAG_0042001F = new PropertyTag(4325407L);
   public static final PropertyTag TAG_00430102 = new PropertyTag(4391170L);
   public static final PropertyTag TAG_0044001F = new PropertyTag(4456479L);
   public static final PropertyTag TAG_00450102 = new PropertyTag(4522242L);
   public static final PropertyTag TAG_00460102 = new PropertyTag(4587778L);
   /**
    * This field and the two after it are each built by their own new expression from the same
    * value, 4653314. That value is 71 × 65536 + 258, so id 0x0047 and type half 0x0102. They are
    * three distinct objects, so a reference comparison with == between any two of them is false.
    * The _SECOND and _THIRD suffixes keep the three field names unique, which Java requires within
    * one class.
    */
   public static final PropertyTag TAG_00470102 = new PropertyTag(4653314L);
   public static final PropertyTag TAG_00470102_SECOND = new PropertyTag(4653314L);
   public static final PropertyTag TAG_00470102_THIRD = new PropertyTag(4653314L);
   public static final PropertyTag TAG_00480040 = new PropertyTag(4718656L);
   public static final PropertyTag TAG_0049001F = new PropertyTag(4784159L);
   public static final PropertyTag TAG_004A000B = new PropertyTag(4849675L);
   public static final PropertyTag TAG_004B001F = new PropertyTag(4915231L);
   public static final PropertyTag TAG_004C0102 = new PropertyTag(4980994L);
   public static final PropertyTag TAG_004D001F = new PropertyTag(5046303L);
   public static final PropertyTag TAG_004E0040 = new PropertyTag(5111872L);
   public static final PropertyTag TAG_004F0102 = new PropertyTag(5177602L);
   public static final PropertyTag TAG_0050001F = new PropertyTag(5242911L);
   public static final PropertyTag TAG_00510102 = new PropertyTag(5308674L);
   public static final PropertyTag TAG_00520102 = new PropertyTag(5374210L);
   public static final PropertyTag TAG_00530102 = new PropertyTag(5439746L);
   public static final PropertyTag TAG_00540102 = new PropertyTag(5505282L);
   public static final PropertyTag TAG_00550040 = new PropertyTag(5570624L);
   public static final PropertyTag TAG_00560102 = new PropertyTag(5636354L);
   public static final PropertyTag TAG_0057000B = new PropertyTag(5701643L);
   public static final PropertyTag TAG_0058000B = new PropertyTag(5767179L);
   public static final PropertyTag TAG_0059000B = new PropertyTag(5832715L);
   public static final PropertyTag TAG_005A001F = new PropertyTag(5898271L);
   public static final PropertyTag TAG_005B0102 = new PropertyTag(5964034L);
   public static final PropertyTag TAG_005C0102 = new PropertyTag(6029570L);
   public static final PropertyTag TAG_005D001F = new PropertyTag(6094879L);
   public static final PropertyTag TAG_005E0102 = new PropertyTag(6160642L);
   public static final PropertyTag TAG_005F0102 = new PropertyTag(6226178L);
   public static final PropertyTag TAG_00600040 = new PropertyTag(6291520L);
   public static final PropertyTag TAG_00610040 = new PropertyTag(6357056L);
   public static final PropertyTag TAG_00620003 = new PropertyTag(6422531L);
   public static final PropertyTag TAG_0063000B = new PropertyTag(6488075L);
   public static final PropertyTag TAG_0064001F = new PropertyTag(6553631L);
   public static final PropertyTag TAG_0065001F = new PropertyTag(6619167L);
   public static final PropertyTag TAG_0066001F = new PropertyTag(6684703L);
   public static final PropertyTag TAG_0067001F = new PropertyTag(6750239L);
   public static final PropertyTag TAG_0068001F = new PropertyTag(6815775L);
   public static final PropertyTag TAG_0069001F = new PropertyTag(6881311L);
   /**
    * The ids jump from 0x0069 to 0x0070 here. The suffix digits are hexadecimal, so the six ids
    * 0x006A through 0x006F are skipped. Check: 7340063 = 112 × 65536 + 31, and 112 is 0x70.
    */
   public static final PropertyTag TAG_0070001F = new PropertyTag(7340063L);
   public static final PropertyTag TAG_00710102 = new PropertyTag(7405826L);
   public static final PropertyTag TAG_0072001F = new PropertyTag(7471135L);
   public static final PropertyTag TAG_0073001F = new PropertyTag(7536671L);
   public static final PropertyTag TAG_0074001F = new PropertyTag(7602207L);
   public static final PropertyTag TAG_0075001F = new PropertyTag(7667743L);
   public static final PropertyTag TAG_0076001F = new PropertyTag(7733279L);
   public static final PropertyTag TAG_0077001F = new PropertyTag(7798815L);
   public static final PropertyTag TAG_0078001F = new PropertyTag(7864351L);
   public static final PropertyTag TAG_0079001F = new PropertyTag(7929887L);
   public static final PropertyTag TAG_007A001F = new PropertyTag(7995423L);
   public static final PropertyTag TAG_007B001F = new PropertyTag(8060959L);
   public static final PropertyTag TAG_007C001F = new PropertyTag(8126495L);
   public static final PropertyTag TAG_007D001F = new PropertyTag(8192031L);
   public static final PropertyTag TAG_007E0102 = new PropertyTag(8257794L);
   public static final PropertyTag TAG_007F0102 = new PropertyTag(8323330L);
   /**
    * The table leaps from the 0x007F block to id 0x0C00: 201326850 = 3072 × 65536 + 258, and 3072
    * is 0x0C00. The values are now above 2^24, but the type half is still the low 16 bits, so the
    * same split by 65536 applies unchanged.
    */
   public static final PropertyTag TAG_0C000102 = new PropertyTag(201326850L);
   public static final PropertyTag TAG_0C010003 = new PropertyTag(201392131L);
   public static final PropertyTag TAG_0C02000B = new PropertyTag(201457675L);
   public static final PropertyTag TAG_0C030102 = new PropertyTag(201523458L);
   public static final PropertyTag TAG_0C040003 = new PropertyTag(201588739L);
   public static final PropertyTag TAG_0C050003 = new PropertyTag(201654275L);
   public static final PropertyTag TAG_0C06000B = new PropertyTag(201719819L);
   public static final PropertyTag TAG_0C070003 = new PropertyTag(201785347L);
   public static final PropertyTag TAG_0C08000B = new PropertyTag(201850891L);
   public static final PropertyTag TAG_0C090102 = new PropertyTag(201916674L);
   public static final PropertyTag TAG_0C0A000B = new PropertyTag(201981963L);
   public static final PropertyTag TAG_0C0B0003 = new PropertyTag(202047491L);
   public static final PropertyTag TAG_0C0C0003 = new PropertyTag(202113027L);
   public static final PropertyTag TAG_0C0D0102 = new PropertyTag(202178818L);
   public static final PropertyTag TAG_0C0E000B = new PropertyTag(202244107L);
   public static final PropertyTag TAG_0C0F000B = new PropertyTag(202309643L);
   public static final PropertyTag TAG_0C100102 = new PropertyTag(202375426L);
   public static final PropertyTag TAG_0C110102 = new PropertyTag(202440962L);
   public static final PropertyTag TAG_0C12000B = new PropertyTag(202506251L);
   public static final PropertyTag TAG_0C130102 = new PropertyTag(202572034L);
   public static final PropertyTag TAG_0C14001F = new PropertyTag(202637343L);
   public static final PropertyTag TAG_0C150003 = new PropertyTag(202702851L);
   public static final PropertyTag TAG_0C160003 = new PropertyTag(202768387L);
   public static final PropertyTag TAG_0C17000B = new PropertyTag(202833931L);
   public static final PropertyTag TAG_0C180003 = new PropertyTag(202899459L);
   public static final PropertyTag TAG_0C190102 = new PropertyTag(202965250L);
   public static final PropertyTag TAG_0C1A001F = new PropertyTag(203030559L);
   public static final PropertyTag TAG_0C1B001F = new PropertyTag(203096095L);
   public static final PropertyTag TAG_0C1C0003 = new PropertyTag(203161603L);
   public static final PropertyTag TAG_0C1D0102 = new PropertyTag(203227394L);
   public static final PropertyTag TAG_0C1E001F = new PropertyTag(203292703L);
   public static final PropertyTag TAG_0C1F001F = new PropertyTag(203358239L);
   /**
    * 234881044 = 3584 × 65536 + 20, so this block starts at id 0x0E00. It introduces type half
    * 0x0014 (decimal 20), which differs from the 0x0003 and 0x000B halves around it.
    */
   public static final PropertyTag TAG_0E000014 = new PropertyTag(234881044L);
   public static final PropertyTag TAG_0E01000B = new PropertyTag(234946571L);
   public static final PropertyTag TAG_0E02001F = new PropertyTag(235012127L);
   public static final PropertyTag TAG_0E03001F = new PropertyTag(235077663L);
   public static final PropertyTag TAG_0E04001F = new PropertyTag(235143199L);
   public static final PropertyTag TAG_0E05001F = new PropertyTag(235208735L);
   public static final PropertyTag TAG_0E060040 = new PropertyTag(235274304L);
   public static final PropertyTag TAG_0E070003 = new PropertyTag(235339779L);
   public static final PropertyTag TAG_0E080003 = new PropertyTag(235405315L);
   /**
    * This constant and the one above share id 0x0E08 and differ only in the type half. 235405315
    * ends in 0x0003 and 235405332 ends in 0x0014, a difference of 17 = 0x14 − 0x03. Both are legal
    * fields with different values. A lookup keyed on the id alone would find two candidates;
    * matching the full value tells them apart.
    */
   public static final PropertyTag TAG_0E080014 = new PropertyTag(235405332L);
   public static final PropertyTag TAG_0E090102 = new PropertyTag(235471106L);
   public static final PropertyTag TAG_0E0A0102 = new PropertyTag(235536642L);
   public static final PropertyTag TAG_0E0C000B = new PropertyTag(235667467L);
   public static final PropertyTag TAG_0E0D0102 = new PropertyTag(235733250L);
   public static final PropertyTag TAG_0E0E000B = new PropertyTag(235798539L);
   public static final PropertyTag TAG_0E0F000B = new PropertyTag(235864075L);
   public static final PropertyTag TAG_0E100003 = new PropertyTag(235929603L);
   public static final PropertyTag TAG_0E110003 = new PropertyTag(235995139L);
   /**
    * 236060685 = 3602 × 65536 + 13, which gives id 0x0E12 and type half 0x000D. The next field
    * repeats that type half on id 0x0E13, one step of 65536 higher.
    */
   public static final PropertyTag TAG_0E12000D = new PropertyTag(236060685L);
   public static final PropertyTag TAG_0E13000D = new PropertyTag(236126221L);
   public static final PropertyTag TAG_0E140003 = new PropertyTag(236191747L);
   public static final PropertyTag TAG_0E150003 = new PropertyTag(236257283L);
   public static final PropertyTag TAG_0E160003 = new PropertyTag(236322819L);
   public static final PropertyTag TAG_0E170003 = new PropertyTag(236388355L);
   public static final PropertyTag TAG_0E180003 = new PropertyTag(236453891L);
   public static final PropertyTag TAG_0E190014 = new PropertyTag(236519444L);
   public static final PropertyTag TAG_0E1A0014 = new PropertyTag(236584980L);
   public static final PropertyTag TAG_0E1B000B = new PropertyTag(236650507L);
   public static final PropertyTag TAG_0E1C0003 = new PropertyTag(236716035L);
   public static final PropertyTag TAG_0E1D001F = new PropertyTag(236781599L);
   public static final PropertyTag TAG_0E1F000B = new PropertyTag(236912651L);
   public static final PropertyTag TAG_0E200003 = new PropertyTag(236978179L);
   public static final PropertyTag TAG_0E210003 = new PropertyTag(237043715L);
   public static final PropertyTag TAG_0E22000B = new PropertyTag(237109259L);
   public static final PropertyTag TAG_0E230003 = new PropertyTag(237174787L);
   public static final PropertyTag TAG_0E24001F = new PropertyTag(237240351L);
   public static final PropertyTag TAG_0E250102 = new PropertyTag(237306114L);
   public static final PropertyTag TAG_0E260102 = new PropertyTag(237371650L);
   public static final PropertyTag TAG_0E270102 = new PropertyTag(237437186L);
   /**
    * No ids are declared between 0x0E27 and 0x0E58. The calculation 240648450 = 3672 × 65536 + 258
    * places this entry at 0x0E58 with type half 0x0102.
    */
   public static final PropertyTag TAG_0E580102 = new PropertyTag(240648450L);
   public static final PropertyTag TAG_0E590102 = new PropertyTag(240713986L);
   /**
    * 241041480 = 3678 × 65536 + 72. The remainder 72 is 0x0048, a type half that appears on only a
    * few ids in this table: this one, 0x3302, 0x3309, 0x3A52, 0x6637 and 0x670C.
    */
   public static final PropertyTag TAG_0E5E0048 = new PropertyTag(241041480L);
   public static final PropertyTag TAG_0E610003 = new PropertyTag(241238019L);
   public static final PropertyTag TAG_0E62000B = new PropertyTag(241303563L);
   public static final PropertyTag TAG_0E630003 = new PropertyTag(241369091L);
   public static final PropertyTag TAG_0E640003 = new PropertyTag(241434627L);
   public static final PropertyTag TAG_0E660040 = new PropertyTag(241565760L);
   public static final PropertyTag TAG_0E670102 = new PropertyTag(241631490L);
   public static final PropertyTag TAG_0E790003 = new PropertyTag(242810883L);
   public static final PropertyTag TAG_0E960102 = new PropertyTag(244711682L);
   /**
    * The 0x0FF4–0x0FFF run sits just below id 0x1000. For this entry, 267649027 = 4084 × 65536 +
    * 3, and 4084 is 0x0FF4.
    */
   public static final PropertyTag TAG_0FF40003 = new PropertyTag(267649027L);
   public static final PropertyTag TAG_0FF50003 = new PropertyTag(267714563L);
   public static final PropertyTag TAG_0FF60102 = new PropertyTag(267780354L);
   public static final PropertyTag TAG_0FF70003 = new PropertyTag(267845635L);
   public static final PropertyTag TAG_0FF80102 = new PropertyTag(267911426L);
   public static final PropertyTag TAG_0FF90102 = new PropertyTag(267976962L);
   public static final PropertyTag TAG_0FFA0102 = new PropertyTag(268042498L);
   public static final PropertyTag TAG_0FFB0102 = new PropertyTag(268108034L);
   public static final PropertyTag TAG_0FFC0102 = new PropertyTag(268173570L);
   public static final PropertyTag TAG_0FFD0102 = new PropertyTag(268239106L);
   public static final PropertyTag TAG_0FFE0003 = new PropertyTag(268304387L);
   public static final PropertyTag TAG_0FFF0102 = new PropertyTag(268370178L);
   /**
    * This _SECOND field is a second object for 268370178, the same value as the field above. The
    * value is 4095 × 65536 + 258, so id 0x0FFF with type half 0x0102. Code that groups these
    * constants by object identity would count the pair twice; grouping by value merges them.
    */
   public static final PropertyTag TAG_0FFF0102_SECOND = new PropertyTag(268370178L);
   /**
    * Id 0x1000 begins here: 268435487 = 4096 × 65536 + 31. This 0x1000 sits in the upper half. It
    * is unrelated to the 0x1000 bit that some type halves carry further down, such as 0x1003 or
    * 0x1102, because the 16-bit shift keeps the two halves apart.
    */
   public static final PropertyTag TAG_1000001F = new PropertyTag(268435487L);
   public static final PropertyTag TAG_1001001F = new PropertyTag(268501023L);
   public static final PropertyTag TAG_10020102 = new PropertyTag(268566786L);
   public static final PropertyTag TAG_10030102 = new PropertyTag(268632322L);
   public static final PropertyTag TAG_10040102 = new PropertyTag(268697858L);
   public static final PropertyTag TAG_10060003 = new PropertyTag(268828675L);
   public static final PropertyTag TAG_10070003 = new PropertyTag(268894211L);
   public static final PropertyTag TAG_1008001F = new PropertyTag(268959775L);
   public static final PropertyTag TAG_10090102 = new PropertyTag(269025538L);
   public static final PropertyTag TAG_10100003 = new PropertyTag(269484035L);
   public static final PropertyTag TAG_10110003 = new PropertyTag(269549571L);
   public static final PropertyTag TAG_10120102 = new PropertyTag(269615362L);
   public static final PropertyTag TAG_10130102 = new PropertyTag(269680898L);
   /**
    * 271581215 = 4144 × 65536 + 31, which gives id 0x1030. The ids from 0x1030 through 0x1045 use
    * type half 0x001F, with these exceptions: 0x1034 uses 0x0003, and 0x103B, 0x103D and 0x103F
    * use 0x0102.
    */
   public static final PropertyTag TAG_1030001F = new PropertyTag(271581215L);
   public static final PropertyTag TAG_1031001F = new PropertyTag(271646751L);
   public static final PropertyTag TAG_1032001F = new PropertyTag(271712287L);
   public static final PropertyTag TAG_1033001F = new PropertyTag(271777823L);
   public static final PropertyTag TAG_10340003 = new PropertyTag(271843331L);
   public static final PropertyTag TAG_1035001F = new PropertyTag(271908895L);
   public static final PropertyTag TAG_1036001F = new PropertyTag(271974431L);
   public static final PropertyTag TAG_1037001F = new PropertyTag(272039967L);
   public static final PropertyTag TAG_1038001F = new PropertyTag(272105503L);
   public static final PropertyTag TAG_1039001F = new PropertyTag(272171039L);
   public static final PropertyTag TAG_103A001F = new PropertyTag(272236575L);
   public static final PropertyTag TAG_103B0102 = new PropertyTag(272302338L);
   public static final PropertyTag TAG_103C001F = new PropertyTag(272367647L);
   public static final PropertyTag TAG_103D0102 = new PropertyTag(272433410L);
   public static final PropertyTag TAG_103E001F = new PropertyTag(272498719L);
   public static final PropertyTag TAG_103F0102 = new PropertyTag(272564482L);
   public static final PropertyTag TAG_1040001F = new PropertyTag(272629791L);
   public static final PropertyTag TAG_1041001F = new PropertyTag(272695327L);
   public static final PropertyTag TAG_1042001F = new PropertyTag(272760863L);
   public static final PropertyTag TAG_1043001F = new PropertyTag(272826399L);
   public static final PropertyTag TAG_1044001F = new PropertyTag(272891935L);
   public static final PropertyTag TAG_1045001F = new PropertyTag(272957471L);
   public static final PropertyTag TAG_10800003 = new PropertyTag(276824067L);
   public static final PropertyTag TAG_10810003 = new PropertyTag(276889603L);
   public static final PropertyTag TAG_10820040 = new PropertyTag(276955200L);
   public static final PropertyTag TAG_10900003 = new PropertyTag(277872643L);
   /**
    * This line and the next are out of ascending order: 278200323 (id 0x1095) is declared before
    * 277938240 (id 0x1091). The two check out as 4245 × 65536 + 3 and 4241 × 65536 + 64. Java runs
    * static initializers in textual order, so the 0x1095 object is constructed first. The
    * declaration list as a whole therefore cannot be treated as sorted by value.
    */
   public static final PropertyTag TAG_10950003 = new PropertyTag(278200323L);
   public static final PropertyTag TAG_10910040 = new PropertyTag(277938240L);
   /**
    * 281018626 = 4288 × 65536 + 258, which gives id 0x10C0. This block runs to 0x10CA with no
    * entry at 0x10C9, and its type halves vary from line to line.
    */
   public static final PropertyTag TAG_10C00102 = new PropertyTag(281018626L);
   public static final PropertyTag TAG_10C10003 = new PropertyTag(281083907L);
   public static final PropertyTag TAG_10C20102 = new PropertyTag(281149698L);
   public static final PropertyTag TAG_10C30040 = new PropertyTag(281215040L);
   public static final PropertyTag TAG_10C40040 = new PropertyTag(281280576L);
   public static final PropertyTag TAG_10C50040 = new PropertyTag(281346112L);
   public static final PropertyTag TAG_10C6001F = new PropertyTag(281411615L);
   public static final PropertyTag TAG_10C70003 = new PropertyTag(281477123L);
   public static final PropertyTag TAG_10C80102 = new PropertyTag(281542914L);
   public static final PropertyTag TAG_10CA0040 = new PropertyTag(281673792L);
   /**
    * 284229663 = 4337 × 65536 + 31, which gives id 0x10F1. No constant exists for 0x10F0, and the
    * 0x10F1–0x10F6 run alternates between 0x001F and 0x000B before settling on 0x000B.
    */
   public static final PropertyTag TAG_10F1001F = new PropertyTag(284229663L);
   public static final PropertyTag TAG_10F2000B = new PropertyTag(284295179L);
   public static final PropertyTag TAG_10F3001F = new PropertyTag(284360735L);
   public static final PropertyTag TAG_10F4000B = new PropertyTag(284426251L);
   public static final PropertyTag TAG_10F5000B = new PropertyTag(284491787L);
   public static final PropertyTag TAG_10F6000B = new PropertyTag(284557323L);
   /**
    * 285212930 = 4352 × 65536 + 258, which gives id 0x1100. This id and 0x1101 are the highest
    * before the table jumps to the 0x3000 range.
    */
   public static final PropertyTag TAG_11000102 = new PropertyTag(285212930L);
   public static final PropertyTag TAG_11010102 = new PropertyTag(285278466L);
   /**
    * Id 0x3000 opens a new range: 805306371 = 12288 × 65536 + 3, with 12288 = 0x3000. No ids are
    * declared between 0x1101 above and this line.
    */
   public static final PropertyTag TAG_30000003 = new PropertyTag(805306371L);
   public static final PropertyTag TAG_3001001F = new PropertyTag(805371935L);
   public static final PropertyTag TAG_3002001F = new PropertyTag(805437471L);
   public static final PropertyTag TAG_3003001F = new PropertyTag(805503007L);
   public static final PropertyTag TAG_3004001F = new PropertyTag(805568543L);
   public static final PropertyTag TAG_30050003 = new PropertyTag(805634051L);
   public static final PropertyTag TAG_3006001F = new PropertyTag(805699615L);
   public static final PropertyTag TAG_30070040 = new PropertyTag(805765184L);
   public static final PropertyTag TAG_30080040 = new PropertyTag(805830720L);
   public static final PropertyTag TAG_30090003 = new PropertyTag(805896195L);
   public static final PropertyTag TAG_300A001F = new PropertyTag(805961759L);
   public static final PropertyTag TAG_300B0102 = new PropertyTag(806027522L);
   public static final PropertyTag TAG_300C0102 = new PropertyTag(806093058L);
   public static final PropertyTag TAG_300D0003 = new PropertyTag(806158339L);
   public static final PropertyTag TAG_3301001F = new PropertyTag(855703583L);
   public static final PropertyTag TAG_33020048 = new PropertyTag(855769160L);
   public static final PropertyTag TAG_3303001F = new PropertyTag(855834655L);
   public static final PropertyTag TAG_3304001F = new PropertyTag(855900191L);
   public static final PropertyTag TAG_3305001F = new PropertyTag(855965727L);
   /**
    * Type halves can exceed 0x0FFF: 856035331 = 13062 × 65536 + 4099. Here 13062 is 0x3306 and
    * 4099 is 0x1003. That type half differs from 0x0003 only by the bit 0x1000 (4096), so any test
    * of the type half that drops that bit would see the two as the same.
    */
   public static final PropertyTag TAG_33061003 = new PropertyTag(856035331L);
   public static final PropertyTag TAG_3307000B = new PropertyTag(856096779L);
   public static final PropertyTag TAG_3308001F = new PropertyTag(856162335L);
   public static final PropertyTag TAG_33090048 = new PropertyTag(856227912L);
   public static final PropertyTag TAG_330A0003 = new PropertyTag(856293379L);
   /**
    * 872415243 = 13312 × 65536 + 11 puts this entry at id 0x3400. The ids 0x3401 to 0x340C have no
    * constant, and the block resumes at 0x340D.
    */
   public static final PropertyTag TAG_3400000B = new PropertyTag(872415243L);
   public static final PropertyTag TAG_340D0003 = new PropertyTag(873267203L);
   public static final PropertyTag TAG_340E0003 = new PropertyTag(873332739L);
   public static final PropertyTag TAG_34100102 = new PropertyTag(873464066L);
   public static final PropertyTag TAG_34110102 = new PropertyTag(873529602L);
   public static final PropertyTag TAG_34120102 = new PropertyTag(873595138L);
   public static final PropertyTag TAG_34130102 = new PropertyTag(873660674L);
   public static final PropertyTag TAG_34140102 = new PropertyTag(873726210L);
   public static final PropertyTag TAG_3415000D = new PropertyTag(873791501L);
   /**
    * 903806979 = 13791 × 65536 + 3, which gives id 0x35DF. The 0x35E0–0x35E7 run that follows has
    * no entry at 0x35E1, and all its other entries share type half 0x0102.
    */
   public static final PropertyTag TAG_35DF0003 = new PropertyTag(903806979L);
   public static final PropertyTag TAG_35E00102 = new PropertyTag(903872770L);
   public static final PropertyTag TAG_35E20102 = new PropertyTag(904003842L);
   public static final PropertyTag TAG_35E30102 = new PropertyTag(904069378L);
   public static final PropertyTag TAG_35E40102 = new PropertyTag(904134914L);
   public static final PropertyTag TAG_35E50102 = new PropertyTag(904200450L);
   public static final PropertyTag TAG_35E60102 = new PropertyTag(904265986L);
   public static final PropertyTag TAG_35E70102 = new PropertyTag(904331522L);
   public static final PropertyTag TAG_36000003 = new PropertyTag(905969667L);
   public static final PropertyTag TAG_36010003 = new PropertyTag(906035203L);
   public static final PropertyTag TAG_36020003 = new PropertyTag(906100739L);
   public static final PropertyTag TAG_36030003 = new PropertyTag(906166275L);
   /**
    * 906231821 = 13828 × 65536 + 13, which gives id 0x3604 with type half 0x000D. The
    * 0x3600–0x361C range mixes the halves 0x0003, 0x000D, 0x000B, 0x001F, 0x1003, 0x0102 and
    * 0x0014, so neighbouring ids in one block do not share a type half.
    */
   public static final PropertyTag TAG_3604000D = new PropertyTag(906231821L);
   public static final PropertyTag TAG_3605000D = new PropertyTag(906297357L);
   public static final PropertyTag TAG_3607000D = new PropertyTag(906428429L);
   public static final PropertyTag TAG_3609000B = new PropertyTag(906559499L);
   public static final PropertyTag TAG_360A000B = new PropertyTag(906625035L);
   public static final PropertyTag TAG_360B0003 = new PropertyTag(906690563L);
   public static final PropertyTag TAG_360C001F = new PropertyTag(906756127L);
   public static final PropertyTag TAG_360D1003 = new PropertyTag(906825731L);
   public static final PropertyTag TAG_360E000D = new PropertyTag(906887181L);
   public static final PropertyTag TAG_360F000D = new PropertyTag(906952717L);
   public static final PropertyTag TAG_3610000D = new PropertyTag(907018253L);
   public static final PropertyTag TAG_36110102 = new PropertyTag(907084034L);
   public static final PropertyTag TAG_36120102 = new PropertyTag(907149570L);
   public static final PropertyTag TAG_3613001F = new PropertyTag(907214879L);
   public static final PropertyTag TAG_36140014 = new PropertyTag(907280404L);
   public static final PropertyTag TAG_36150102 = new PropertyTag(907346178L);
   public static final PropertyTag TAG_36160102 = new PropertyTag(907411714L);
   public static final PropertyTag TAG_36170003 = new PropertyTag(907476995L);
   public static final PropertyTag TAG_361C0102 = new PropertyTag(907804930L);
   public static final PropertyTag TAG_36D00102 = new PropertyTag(919601410L);
   public static final PropertyTag TAG_36D10102 = new PropertyTag(919666946L);
   public static final PropertyTag TAG_36D20102 = new PropertyTag(919732482L);
   public static final PropertyTag TAG_36D30102 = new PropertyTag(919798018L);
   public static final PropertyTag TAG_36D40102 = new PropertyTag(919863554L);
   public static final PropertyTag TAG_36D50102 = new PropertyTag(919929090L);
   public static final PropertyTag TAG_36D60102 = new PropertyTag(919994626L);
   public static final PropertyTag TAG_36D70102 = new PropertyTag(920060162L);
   /**
    * 920129794 = 14040 × 65536 + 4354. Here 14040 is 0x36D8, and 4354 is 0x1102, which is 0x0102
    * plus 4096. The entry stands right after the 0x0102 entries for 0x36D0–0x36D7 and differs from
    * them in the type half only by that extra bit.
    */
   public static final PropertyTag TAG_36D81102 = new PropertyTag(920129794L);
   public static final PropertyTag TAG_36DF0102 = new PropertyTag(920584450L);
   public static final PropertyTag TAG_36E00102 = new PropertyTag(920649986L);
   public static final PropertyTag TAG_36E10003 = new PropertyTag(920715267L);
   public static final PropertyTag TAG_36E41102 = new PropertyTag(920916226L);
   public static final PropertyTag TAG_36E5001F = new PropertyTag(920977439L);
   public static final PropertyTag TAG_36E6001F = new PropertyTag(921042975L);
   public static final PropertyTag TAG_36E9000B = new PropertyTag(921239563L);
   public static final PropertyTag TAG_36EC0003 = new PropertyTag(921436163L);
   public static final PropertyTag TAG_36EE0003 = new PropertyTag(921567235L);
   public static final PropertyTag TAG_37000102 = new PropertyTag(922747138L);
   /**
    * Id 0x3701 appears twice with different type halves. 922812429 carries 0x000D and the next
    * field, 922812674, carries 0x0102, a difference of 245 = 258 − 13. The last four hex digits of
    * the names keep them apart, so no _SECOND suffix is needed, unlike exact repeats of one value.
    */
   public static final PropertyTag TAG_3701000D = new PropertyTag(922812429L);
   public static final PropertyTag TAG_37010102 = new PropertyTag(922812674L);
   public static final PropertyTag TAG_37020102 = new PropertyTag(922878210L);
   public static final PropertyTag TAG_3703001F = new PropertyTag(922943519L);
   public static final PropertyTag TAG_3704001F = new PropertyTag(923009055L);
   public static final PropertyTag TAG_37050003 = new PropertyTag(923074563L);
   public static final PropertyTag TAG_3707001F = new PropertyTag(923205663L);
   public static final PropertyTag TAG_3708001F = new PropertyTag(923271199L);
   public static final PropertyTag TAG_37090102 = new PropertyTag(923336962L);
   public static final PropertyTag TAG_370A0102 = new PropertyTag(923402498L);
   public static final PropertyTag TAG_370B0003 = new PropertyTag(923467779L);
   public static final PropertyTag TAG_370C001F = new PropertyTag(923533343L);
   public static final PropertyTag TAG_370D001F = new PropertyTag(923598879L);
   public static final PropertyTag TAG_370E001F = new PropertyTag(923664415L);
   public static final PropertyTag TAG_370F0102 = new PropertyTag(923730178L);
   public static final PropertyTag TAG_3712001F = new PropertyTag(923926559L);
   public static final PropertyTag TAG_3713001F = new PropertyTag(923992095L);
   public static final PropertyTag TAG_37140003 = new PropertyTag(924057603L);
   public static final PropertyTag TAG_3716001F = new PropertyTag(924188703L);
   /**
    * 947912962 = 14464 × 65536 + 258, which gives id 0x3880. It is the only entry between the
    * 0x37xx and 0x39xx groups.
    */
   public static final PropertyTag TAG_38800102 = new PropertyTag(947912962L);
   public static final PropertyTag TAG_39000003 = new PropertyTag(956301315L);
   public static final PropertyTag TAG_39020102 = new PropertyTag(956432642L);
   public static final PropertyTag TAG_39040102 = new PropertyTag(956563714L);
   public static final PropertyTag TAG_39FE001F = new PropertyTag(972947487L);
   public static final PropertyTag TAG_39FF001F = new PropertyTag(973013023L);
   /**
    * This field repeats 973013023 from the line above, which is 14847 × 65536 + 31, id 0x39FF. The
    * suffix is what makes the field name legal. The object itself is separate from its twin.
    */
   public static final PropertyTag TAG_39FF001F_SECOND = new PropertyTag(973013023L);
   public static final PropertyTag TAG_3A00001F = new PropertyTag(973078559L);
   public static final PropertyTag TAG_3A010102 = new PropertyTag(973144322L);
   public static final PropertyTag TAG_3A02001F = new PropertyTag(973209631L);
   public static final PropertyTag TAG_3A03000B = new PropertyTag(973275147L);
   public static final PropertyTag TAG_3A04000B = new PropertyTag(973340683L);
   public static final PropertyTag TAG_3A05001F = new PropertyTag(973406239L);
   public static final PropertyTag TAG_3A06001F = new PropertyTag(973471775L);
   public static final PropertyTag TAG_3A07001F = new PropertyTag(973537311L);
   public static final PropertyTag TAG_3A08001F = new PropertyTag(973602847L);
   /**
    * Another repeat: TAG_3A08001F and this twin both hold 973602847. The calculation 14856 × 65536
    * + 31 decodes it to id 0x3A08 with type half 0x001F.
    */
   public static final PropertyTag TAG_3A08001F_SECOND = new PropertyTag(973602847L);
   public static final PropertyTag TAG_3A09001F = new PropertyTag(973668383L);
   public static final PropertyTag TAG_3A0A001F = new PropertyTag(973733919L);
   public static final PropertyTag TAG_3A0B001F = new PropertyTag(973799455L);
   public static final PropertyTag TAG_3A0C001F = new PropertyTag(973864991L);
   public static final PropertyTag TAG_3A0D001F = new PropertyTag(973930527L);
   public static final PropertyTag TAG_3A0E000B = new PropertyTag(973996043L);
   public static final PropertyTag TAG_3A0F001F = new PropertyTag(974061599L);
   public static final PropertyTag TAG_3A10001F = new PropertyTag(974127135L);
   public static final PropertyTag TAG_3A11001F = new PropertyTag(974192671L);
   public static final PropertyTag TAG_3A120102 = new PropertyTag(974258434L);
   public static final PropertyTag TAG_3A13001F = new PropertyTag(974323743L);
   public static final PropertyTag TAG_3A140102 = new PropertyTag(974389506L);
   public static final PropertyTag TAG_3A15001F = new PropertyTag(974454815L);
   public static final PropertyTag TAG_3A16001F = new PropertyTag(974520351L);
   public static final PropertyTag TAG_3A17001F = new PropertyTag(974585887L);
   public static final PropertyTag TAG_3A18001F = new PropertyTag(974651423L);
   public static final PropertyTag TAG_3A19001F = new PropertyTag(974716959L);
   public static final PropertyTag TAG_3A1A001F = new PropertyTag(974782495L);
   public static final PropertyTag TAG_3A1B001F = new PropertyTag(974848031L);
   /**
    * From 0x3A1B to 0x3A2B, several ids are declared twice with identical values: 0x3A1B, 0x3A1C,
    * 0x3A21, and each id from 0x3A26 through 0x3A2B. Each pair is adjacent, with the second field
    * marked _SECOND. In this file a repeated value gets a suffixed name, never a changed literal.
    */
   public static final PropertyTag TAG_3A1B001F_SECOND = new PropertyTag(974848031L);
   public static final PropertyTag TAG_3A1C001F = new PropertyTag(974913567L);
   public static final PropertyTag TAG_3A1C001F_SECOND = new PropertyTag(974913567L);
   public static final PropertyTag TAG_3A1D001F = new PropertyTag(974979103L);
   public static final PropertyTag TAG_3A1E001F = new PropertyTag(975044639L);
   public static final PropertyTag TAG_3A1F001F = new PropertyTag(975110175L);
   public static final PropertyTag TAG_3A20001F = new PropertyTag(975175711L);
   public static final PropertyTag TAG_3A21001F = new PropertyTag(975241247L);
   public static final PropertyTag TAG_3A21001F_SECOND = new PropertyTag(975241247L);
   public static final PropertyTag TAG_3A220102 = new PropertyTag(975307010L);
   public static final PropertyTag TAG_3A23001F = new PropertyTag(975372319L);
   public static final PropertyTag TAG_3A24001F = new PropertyTag(975437855L);
   public static final PropertyTag TAG_3A25001F = new PropertyTag(975503391L);
   public static final PropertyTag TAG_3A26001F = new PropertyTag(975568927L);
   /**
    * 975568927 = 14886 × 65536 + 31. Both this field and its _SECOND twin below decode to id
    * 0x3A26 with type half 0x001F.
    */
   public static final PropertyTag TAG_3A26001F_SECOND = new PropertyTag(975568927L);
   public static final PropertyTag TAG_3A27001F = new PropertyTag(975634463L);
   public static final PropertyTag TAG_3A27001F_SECOND = new PropertyTag(975634463L);
   public static final PropertyTag TAG_3A28001F = new PropertyTag(975699999L);
   public static final PropertyTag TAG_3A28001F_SECOND = new PropertyTag(975699999L);
   public static final PropertyTag TAG_3A29001F = new PropertyTag(975765535L);
   public static final PropertyTag TAG_3A29001F_SECOND = new PropertyTag(975765535L);
   public static final PropertyTag TAG_3A2A001F = new PropertyTag(975831071L);
   public static final PropertyTag TAG_3A2A001F_SECOND = new PropertyTag(975831071L);
   public static final PropertyTag TAG_3A2B001F = new PropertyTag(975896607L);
   public static final PropertyTag TAG_3A2B001F_SECOND = new PropertyTag(975896607L);
   public static final PropertyTag TAG_3A2C001F = new PropertyTag(975962143L);
   public static final PropertyTag TAG_3A2D001F = new PropertyTag(976027679L);
   public static final PropertyTag TAG_3A2E001F = new PropertyTag(976093215L);
   public static final PropertyTag TAG_3A2F001F = new PropertyTag(976158751L);
   public static final PropertyTag TAG_3A30001F = new PropertyTag(976224287L);
   /**
    * 977272843 = 14912 × 65536 + 11, which gives id 0x3A40 with type half 0x000B. The ids
    * 0x3A31–0x3A3F are skipped between the 0x3A30 entry above and this one.
    */
   public static final PropertyTag TAG_3A40000B = new PropertyTag(977272843L);
   public static final PropertyTag TAG_3A410040 = new PropertyTag(977338432L);
   public static final PropertyTag TAG_3A420040 = new PropertyTag(977403968L);
   public static final PropertyTag TAG_3A43001F = new PropertyTag(977469471L);
   public static final PropertyTag TAG_3A44001F = new PropertyTag(977535007L);
   public static final PropertyTag TAG_3A45001F = new PropertyTag(977600543L);
   public static final PropertyTag TAG_3A46001F = new PropertyTag(977666079L);
   public static final PropertyTag TAG_3A47001F = new PropertyTag(977731615L);
   public static final PropertyTag TAG_3A47001F_SECOND = new PropertyTag(977731615L);
   public static final PropertyTag TAG_3A48001F = new PropertyTag(977797151L);
   public static final PropertyTag TAG_3A49001F = new PropertyTag(977862687L);
   public static final PropertyTag TAG_3A4A001F = new PropertyTag(977928223L);
   public static final PropertyTag TAG_3A4B001F = new PropertyTag(977993759L);
   public static final PropertyTag TAG_3A4C001F = new PropertyTag(978059295L);
   public static final PropertyTag TAG_3A4D0102 = new PropertyTag(978124802L);
   public static final PropertyTag TAG_3A4E001F = new PropertyTag(978190367L);
   public static final PropertyTag TAG_3A4F001F = new PropertyTag(978255903L);
   public static final PropertyTag TAG_3A50001F = new PropertyTag(978321439L);
   public static final PropertyTag TAG_3A51001F = new PropertyTag(978386975L);
   /**
    * 978452552 = 14930 × 65536 + 72, so id 0x3A52 carries type half 0x0048. The entries right
    * after it mix plain type halves with ones that have the 0x1000 bit set, such as 0x1102 and
    * 0x101F.
    */
   public static final PropertyTag TAG_3A520048 = new PropertyTag(978452552L);
   public static final PropertyTag TAG_3A531102 = new PropertyTag(978522370L);
   /**
    * 978587679 = 14932 × 65536 + 4127, and 4127 is 0x101F, that is 0x001F + 4096. The same added
    * bit appears on 0x3A56 and 0x3A58, while 0x3A55 and 0x3A57 keep plain halves.
    */
   public static final PropertyTag TAG_3A54101F = new PropertyTag(978587679L);
   public static final PropertyTag TAG_3A550003 = new PropertyTag(978649091L);
   public static final PropertyTag TAG_3A56101F = new PropertyTag(978718751L);
   public static final PropertyTag TAG_3A57001F = new PropertyTag(978780191L);
   public static final PropertyTag TAG_3A58101F = new PropertyTag(978849823L);
   public static final PropertyTag TAG_3A59001F = new PropertyTag(978911263L);
   public static final PropertyTag TAG_3A5A001F = new PropertyTag(978976799L);
   public static final PropertyTag TAG_3A5B001F = new PropertyTag(979042335L);
   public static final PropertyTag TAG_3A5C001F = new PropertyTag(979107871L);
   public static final PropertyTag TAG_3A5D001F = new PropertyTag(979173407L);
   public static final PropertyTag TAG_3A5E001F = new PropertyTag(979238943L);
   public static final PropertyTag TAG_3A5F001F = new PropertyTag(979304479L);
   public static final PropertyTag TAG_3A60001F = new PropertyTag(979370015L);
   public static final PropertyTag TAG_3A61001F = new PropertyTag(979435551L);
   public static final PropertyTag TAG_3A62001F = new PropertyTag(979501087L);
   public static final PropertyTag TAG_3A63001F = new PropertyTag(979566623L);
   public static final PropertyTag TAG_3A64001F = new PropertyTag(979632159L);
   /**
    * 980422914 = 14960 × 65536 + 4354, which gives id 0x3A70 with type half 0x1102. This entry and
    * 0x3A71 close the 0x3Axx block, and the next id declared is 0x3D00.
    */
   public static final PropertyTag TAG_3A701102 = new PropertyTag(980422914L);
   public static final PropertyTag TAG_3A710003 = new PropertyTag(980484099L);
   /**
    * 1023410434 = 15616 × 65536 + 258 places the first entry of the 0x3Dxx block at 0x3D00. No ids
    * between 0x3A71 and this one have constants.
    */
   public static final PropertyTag TAG_3D000102 = new PropertyTag(1023410434L);
   public static final PropertyTag TAG_3D010102 = new PropertyTag(1023475970L);
   public static final PropertyTag TAG_3D020102 = new PropertyTag(1023541506L);
   public static final PropertyTag TAG_3D04000B = new PropertyTag(1023672331L);
   public static final PropertyTag TAG_3D051102 = new PropertyTag(1023742210L);
   public static final PropertyTag TAG_3D060102 = new PropertyTag(1023803650L);
   public static final PropertyTag TAG_3D070102 = new PropertyTag(1023869186L);
   public static final PropertyTag TAG_3D080102 = new PropertyTag(1023934722L);
   public static final PropertyTag TAG_3D09001F = new PropertyTag(1024000031L);
   public static final PropertyTag TAG_3D0A001F = new PropertyTag(1024065567L);
   public static final PropertyTag TAG_3D0B001F = new PropertyTag(1024131103L);
   public static final PropertyTag TAG_3D0C0102 = new PropertyTag(1024196866L);
   public static final PropertyTag TAG_3D0D0102 = new PropertyTag(1024262402L);
   public static final PropertyTag TAG_3D0E0102 = new PropertyTag(1024327938L);
   /**
    * 1024397343 = 15631 × 65536 + 4127, which gives id 0x3D0F with type half 0x101F. The 0x3D10
    * entry directly after it repeats that type half.
    */
   public static final PropertyTag TAG_3D0F101F = new PropertyTag(1024397343L);
   public static final PropertyTag TAG_3D10101F = new PropertyTag(1024462879L);
   public static final PropertyTag TAG_3D110102 = new PropertyTag(1024524546L);
   public static final PropertyTag TAG_3D12001F = new PropertyTag(1024589855L);
   public static final PropertyTag TAG_3D210102 = new PropertyTag(1025573122L);
   public static final PropertyTag TAG_3E00001F = new PropertyTag(1040187423L);
   public static final PropertyTag TAG_3E010102 = new PropertyTag(1040253186L);
   public static final PropertyTag TAG_3E020003 = new PropertyTag(1040318467L);
   public static final PropertyTag TAG_3E030003 = new PropertyTag(1040384003L);
   public static final PropertyTag TAG_3E040003 = new PropertyTag(1040449539L);
   public static final PropertyTag TAG_3E050102 = new PropertyTag(1040515330L);
   public static final PropertyTag TAG_3E060102 = new PropertyTag(1040580866L);
   public static final PropertyTag TAG_3E07001F = new PropertyTag(1040646175L);
   public static final PropertyTag TAG_3E08001F = new PropertyTag(1040711711L);
   public static final PropertyTag TAG_3E09000B = new PropertyTag(1040777227L);
   public static final PropertyTag TAG_3E0A0102 = new PropertyTag(1040843010L);
   public static final PropertyTag TAG_3E0B0003 = new PropertyTag(1040908291L);
   public static final PropertyTag TAG_3E0C001F = new PropertyTag(1040973855L);
   public static final PropertyTag TAG_3E0D000B = new PropertyTag(1041039371L);
   /**
    * 1056964611 = 16128 × 65536 + 3 starts the 0x3F00 run. Its ids 0x3F00 through 0x3F08 mix type
    * halves 0x0003 and 0x0102.
    */
   public static final PropertyTag TAG_3F000003 = new PropertyTag(1056964611L);
   public static final PropertyTag TAG_3F010102 = new PropertyTag(1057030402L);
   public static final PropertyTag TAG_3F020003 = new PropertyTag(1057095683L);
   public static final PropertyTag TAG_3F030003 = new PropertyTag(1057161219L);
   public static final PropertyTag TAG_3F040003 = new PropertyTag(1057226755L);
   public static final PropertyTag TAG_3F050003 = new PropertyTag(1057292291L);
   public static final PropertyTag TAG_3F060003 = new PropertyTag(1057357827L);
   public static final PropertyTag TAG_3F070102 = new PropertyTag(1057423618L);
   public static final PropertyTag TAG_3F080003 = new PropertyTag(1057488899L);
   /**
    * 1065353236 = 16256 × 65536 + 20, which gives id 0x3F80 with type half 0x0014. The ids 0x3F81
    * and 0x3F82 share that type half, and 0x3F88 uses it again.
    */
   public static final PropertyTag TAG_3F800014 = new PropertyTag(1065353236L);
   public static final PropertyTag TAG_3F810014 = new PropertyTag(1065418772L);
   public static final PropertyTag TAG_3F820014 = new PropertyTag(1065484308L);
   public static final PropertyTag TAG_3F830040 = new PropertyTag(1065549888L);
   public static final PropertyTag TAG_3F84001F = new PropertyTag(1065615391L);
   public static final PropertyTag TAG_3F850003 = new PropertyTag(1065680899L);
   public static final PropertyTag TAG_3F860102 = new PropertyTag(1065746690L);
   public static final PropertyTag TAG_3F870003 = new PropertyTag(1065811971L);
   public static final PropertyTag TAG_3F880014 = new PropertyTag(1065877524L);
   public static final PropertyTag TAG_3F8D001F = new PropertyTag(1066205215L);
   public static final PropertyTag TAG_3F8E101F = new PropertyTag(1066274847L);
   public static final PropertyTag TAG_3F8F001F = new PropertyTag(1066336287L);
   /**
    * 1066401794 = 16272 × 65536 + 2, which gives id 0x3F90 with type half 0x0002, the smallest
    * type half in the table. Only this entry and 0x65F2 carry it.
    */
   public static final PropertyTag TAG_3F900002 = new PropertyTag(1066401794L);
   public static final PropertyTag TAG_3F910102 = new PropertyTag(1066467586L);
   public static final PropertyTag TAG_3F92101F = new PropertyTag(1066536991L);
   public static final PropertyTag TAG_3F93101F = new PropertyTag(1066602527L);
   public static final PropertyTag TAG_3F940102 = new PropertyTag(1066664194L);
   public static final PropertyTag TAG_3FC90102 = new PropertyTag(1070137602L);
   public static final PropertyTag TAG_3FCA0102 = new PropertyTag(1070203138L);
   public static final PropertyTag TAG_3FD00102 = new PropertyTag(1070596354L);
   public static final PropertyTag TAG_3FD10102 = new PropertyTag(1070661890L);
   public static final PropertyTag TAG_3FD20102 = new PropertyTag(1070727426L);
   public static final PropertyTag TAG_3FD30102 = new PropertyTag(1070792962L);
   public static final PropertyTag TAG_3FD40102 = new PropertyTag(1070858498L);
   public static final PropertyTag TAG_3FD50102 = new PropertyTag(1070924034L);
   public static final PropertyTag TAG_3FD60040 = new PropertyTag(1070989376L);
   public static final PropertyTag TAG_3FD8001F = new PropertyTag(1071120415L);
   public static final PropertyTag TAG_3FD9001F = new PropertyTag(1071185951L);
   public static final PropertyTag TAG_3FDA001F = new PropertyTag(1071251487L);
   public static final PropertyTag TAG_3FDB0003 = new PropertyTag(1071316995L);
   public static final PropertyTag TAG_3FDC0102 = new PropertyTag(1071382786L);
   public static final PropertyTag TAG_3FDD0003 = new PropertyTag(1071448067L);
   public static final PropertyTag TAG_3FDE0003 = new PropertyTag(1071513603L);
   public static final PropertyTag TAG_3FDF0003 = new PropertyTag(1071579139L);
   /**
    * The ids 0x3FE0 and 0x3FE1 each appear twice, once with type half 0x000D and once with 0x0102.
    * Thus 1071644685 and 1071644930 differ by 245, and so do 1071710221 and 1071710466. Because
    * their values differ, these are distinct tags, not repeats like the _SECOND fields.
    */
   public static final PropertyTag TAG_3FE0000D = new PropertyTag(1071644685L);
   public static final PropertyTag TAG_3FE00102 = new PropertyTag(1071644930L);
   public static final PropertyTag TAG_3FE1000D = new PropertyTag(1071710221L);
   public static final PropertyTag TAG_3FE10102 = new PropertyTag(1071710466L);
   public static final PropertyTag TAG_3FE20003 = new PropertyTag(1071775747L);
   public static final PropertyTag TAG_3FE3000B = new PropertyTag(1071841291L);
   public static final PropertyTag TAG_3FE4000B = new PropertyTag(1071906827L);
   public static final PropertyTag TAG_3FE5000B = new PropertyTag(1071972363L);
   public static final PropertyTag TAG_3FE6000B = new PropertyTag(1072037899L);
   public static final PropertyTag TAG_3FE70003 = new PropertyTag(1072103427L);
   public static final PropertyTag TAG_3FE8001F = new PropertyTag(1072168991L);
   public static final PropertyTag TAG_3FE90003 = new PropertyTag(1072234499L);
   public static final PropertyTag TAG_3FEA000B = new PropertyTag(1072300043L);
   public static final PropertyTag TAG_3FEB0003 = new PropertyTag(1072365571L);
   public static final PropertyTag TAG_3FEC0003 = new PropertyTag(1072431107L);
   public static final PropertyTag TAG_3FED0003 = new PropertyTag(1072496643L);
   public static final PropertyTag TAG_3FEE0003 = new PropertyTag(1072562179L);
   public static final PropertyTag TAG_3FEF0040 = new PropertyTag(1072627776L);
   public static final PropertyTag TAG_3FF00102 = new PropertyTag(1072693506L);
   public static final PropertyTag TAG_3FF10003 = new PropertyTag(1072758787L);
   public static final PropertyTag TAG_3FF20102 = new PropertyTag(1072824578L);
   public static final PropertyTag TAG_3FF30102 = new PropertyTag(1072890114L);
   public static final PropertyTag TAG_3FF40102 = new PropertyTag(1072955650L);
   public static final PropertyTag TAG_3FF50003 = new PropertyTag(1073020931L);
   public static final PropertyTag TAG_3FF60003 = new PropertyTag(1073086467L);
   public static final PropertyTag TAG_3FF7001F = new PropertyTag(1073152031L);
   public static final PropertyTag TAG_3FF8001F = new PropertyTag(1073217567L);
   public static final PropertyTag TAG_3FF90102 = new PropertyTag(1073283330L);
   /**
    * These two _SECOND fields repeat values from the 0x108x block far above: 276889603 (id 0x1081)
    * and 276955200 (id 0x1082). They sit between 0x3FF9 and 0x3FFA, so a search for a tag by its
    * neighbours in the listing will not find them next to their twins.
    */
   public static final PropertyTag TAG_10810003_SECOND = new PropertyTag(276889603L);
   public static final PropertyTag TAG_10820040_SECOND = new PropertyTag(276955200L);
   public static final PropertyTag TAG_3FFA001F = new PropertyTag(1073348639L);
   public static final PropertyTag TAG_3FFB0102 = new PropertyTag(1073414402L);
   public static final PropertyTag TAG_3FFC001F = new PropertyTag(1073479711L);
   public static final PropertyTag TAG_3FFD0003 = new PropertyTag(1073545219L);
   public static final PropertyTag TAG_3FFE0102 = new PropertyTag(1073611010L);
   public static final PropertyTag TAG_3FFF000B = new PropertyTag(1073676299L);
   /**
    * 1073741827 = 16384 × 65536 + 3, which gives id 0x4000, the first value at or above 2^30
    * (1073741824). From here to 0x4021 nearly every type half is 0x0003. The exceptions are
    * 0x4011, which carries 0x0102, and 0x4021, which carries 0x000B. The ids 0x4008 and 0x4018 are
    * absent.
    */
   public static final PropertyTag TAG_40000003 = new PropertyTag(1073741827L);
   public static final PropertyTag TAG_40010003 = new PropertyTag(1073807363L);
   public static final PropertyTag TAG_40020003 = new PropertyTag(1073872899L);
   public static final PropertyTag TAG_40030003 = new PropertyTag(1073938435L);
   public static final PropertyTag TAG_40040003 = new PropertyTag(1074003971L);
   public static final PropertyTag TAG_40050003 = new PropertyTag(1074069507L);
   public static final PropertyTag TAG_40060003 = new PropertyTag(1074135043L);
   public static final PropertyTag TAG_40070003 = new PropertyTag(1074200579L);
   public static final PropertyTag TAG_40090003 = new PropertyTag(1074331651L);
   public static final PropertyTag TAG_400A0003 = new PropertyTag(1074397187L);
   public static final PropertyTag TAG_400B0003 = new PropertyTag(1074462723L);
   public static final PropertyTag TAG_400C0003 = new PropertyTag(1074528259L);
   public static final PropertyTag TAG_400D0003 = new PropertyTag(1074593795L);
   public static final PropertyTag TAG_400E0003 = new PropertyTag(1074659331L);
   public static final PropertyTag TAG_400F0003 = new PropertyTag(1074724867L);
   public static final PropertyTag TAG_40100003 = new PropertyTag(1074790403L);
   public static final PropertyTag TAG_40110102 = new PropertyTag(1074856194L);
   public static final PropertyTag TAG_40120003 = new PropertyTag(1074921475L);
   public static final PropertyTag TAG_40130003 = new PropertyTag(1074987011L);
   public static final PropertyTag TAG_40140003 = new PropertyTag(1075052547L);
   public static final PropertyTag TAG_40150003 = new PropertyTag(1075118083L);
   public static final PropertyTag TAG_40160003 = new PropertyTag(1075183619L);
   public static final PropertyTag TAG_40170003 = new PropertyTag(1075249155L);
   public static final PropertyTag TAG_40190003 = new PropertyTag(1075380227L);
   public static final PropertyTag TAG_401A0003 = new PropertyTag(1075445763L);
   public static final PropertyTag TAG_401B0003 = new PropertyTag(1075511299L);
   public static final PropertyTag TAG_401C0003 = new PropertyTag(1075576835L);
   public static final PropertyTag TAG_401D0003 = new PropertyTag(1075642371L);
   public static final PropertyTag TAG_401E0003 = new PropertyTag(1075707907L);
   public static final PropertyTag TAG_401F0003 = new PropertyTag(1075773443L);
   public static final PropertyTag TAG_40200003 = new PropertyTag(1075838979L);
   public static final PropertyTag TAG_4021000B = new PropertyTag(1075904523L);
   /**
    * 1076625666 = 16428 × 65536 + 258, which gives id 0x402C. After 0x4021 the ids thin out, with
    * only 0x4030, 0x4031, 0x4038, 0x403D and 0x403E before the 0x405x entries.
    */
   public static final PropertyTag TAG_402C0102 = new PropertyTag(1076625666L);
   public static final PropertyTag TAG_4030001F = new PropertyTag(1076887583L);
   public static final PropertyTag TAG_4031001F = new PropertyTag(1076953119L);
   public static final PropertyTag TAG_4038001F = new PropertyTag(1077411871L);
   public static final PropertyTag TAG_403D001F = new PropertyTag(1077739551L);
   public static final PropertyTag TAG_403E001F = new PropertyTag(1077805087L);
   public static final PropertyTag TAG_40590003 = new PropertyTag(1079574531L);
   public static final PropertyTag TAG_405A0003 = new PropertyTag(1079640067L);
   public static final PropertyTag TAG_405B0003 = new PropertyTag(1079705603L);
   public static final PropertyTag TAG_405C0003 = new PropertyTag(1079771139L);
   public static final PropertyTag TAG_405D0003 = new PropertyTag(1079836675L);
   public static final PropertyTag TAG_40610102 = new PropertyTag(1080099074L);
   public static final PropertyTag TAG_40640102 = new PropertyTag(1080295682L);
   public static final PropertyTag TAG_40650003 = new PropertyTag(1080360963L);
   public static final PropertyTag TAG_40680102 = new PropertyTag(1080557826L);
   public static final PropertyTag TAG_40690102 = new PropertyTag(1080623362L);
   /**
    * 1493303299 = 22786 × 65536 + 3, which gives id 0x5902. The jump from 0x4069 spans 6297 ids
    * with no constants.
    */
   public static final PropertyTag TAG_59020003 = new PropertyTag(1493303299L);
   public static final PropertyTag TAG_59090003 = new PropertyTag(1493762051L);
   public static final PropertyTag TAG_60010003 = new PropertyTag(1610678275L);
   /**
    * 1704984596 = 26016 × 65536 + 20, which gives id 0x65A0 with type half 0x0014. This entry
    * opens the dense 0x65xx–0x68xx region, where most of the remaining constants are declared.
    */
   public static final PropertyTag TAG_65A00014 = new PropertyTag(1704984596L);
   public static final PropertyTag TAG_65C20102 = new PropertyTag(1707213058L);
   public static final PropertyTag TAG_65E00102 = new PropertyTag(1709179138L);
   public static final PropertyTag TAG_65E10102 = new PropertyTag(1709244674L);
   public static final PropertyTag TAG_65E20102 = new PropertyTag(1709310210L);
   public static final PropertyTag TAG_65E30102 = new PropertyTag(1709375746L);
   public static final PropertyTag TAG_65E40003 = new PropertyTag(1709441027L);
   public static final PropertyTag TAG_65E5000B = new PropertyTag(1709506571L);
   public static final PropertyTag TAG_65E6000B = new PropertyTag(1709572107L);
   public static final PropertyTag TAG_65E7001F = new PropertyTag(1709637663L);
   public static final PropertyTag TAG_65E8000B = new PropertyTag(1709703179L);
   public static final PropertyTag TAG_65E90003 = new PropertyTag(1709768707L);
   public static final PropertyTag TAG_65EA0003 = new PropertyTag(1709834243L);
   public static final PropertyTag TAG_65EB001F = new PropertyTag(1709899807L);
   public static final PropertyTag TAG_65EC001F = new PropertyTag(1709965343L);
   public static final PropertyTag TAG_65ED0003 = new PropertyTag(1710030851L);
   public static final PropertyTag TAG_65EE0102 = new PropertyTag(1710096642L);
   public static final PropertyTag TAG_65EF0102 = new PropertyTag(1710162178L);
   public static final PropertyTag TAG_65F00102 = new PropertyTag(1710227714L);
   public static final PropertyTag TAG_65F10003 = new PropertyTag(1710292995L);
   /**
    * 1710358530 = 26098 × 65536 + 2, which gives id 0x65F2, the second and last entry with type
    * half 0x0002.
    */
   public static final PropertyTag TAG_65F20002 = new PropertyTag(1710358530L);
   public static final PropertyTag TAG_65F30003 = new PropertyTag(1710424067L);
   public static final PropertyTag TAG_65F4000B = new PropertyTag(1710489611L);
   public static final PropertyTag TAG_65F50040 = new PropertyTag(1710555200L);
   public static final PropertyTag TAG_66000003 = new PropertyTag(1711276035L);
   public static final PropertyTag TAG_66010003 = new PropertyTag(1711341571L);
   public static final PropertyTag TAG_6602001F = new PropertyTag(1711407135L);
   public static final PropertyTag TAG_6603001F = new PropertyTag(1711472671L);
   public static final PropertyTag TAG_66040003 = new PropertyTag(1711538179L);
   public static final PropertyTag TAG_66050003 = new PropertyTag(1711603715L);
   public static final PropertyTag TAG_66060003 = new PropertyTag(1711669251L);
   public static final PropertyTag TAG_6607001F = new PropertyTag(1711734815L);
   public static final PropertyTag TAG_6608001F = new PropertyTag(1711800351L);
   public static final PropertyTag TAG_66090003 = new PropertyTag(1711865859L);
   /**
    * Id 0x6609 appears with two type halves: 1711865859 (0x0003) and 1711865887 (0x001F), 28
    * apart. The same split occurs for 0x6618, 0x6619 and 0x6623 below, so in this block the id
    * alone does not pick out one constant.
    */
   public static final PropertyTag TAG_6609001F = new PropertyTag(1711865887L);
   public static final PropertyTag TAG_660A0003 = new PropertyTag(1711931395L);
   public static final PropertyTag TAG_660B001F = new PropertyTag(1711996959L);
   public static final PropertyTag TAG_660C001F = new PropertyTag(1712062495L);
   public static final PropertyTag TAG_660D0003 = new PropertyTag(1712128003L);
   public static final PropertyTag TAG_660E001F = new PropertyTag(1712193567L);
   public static final PropertyTag TAG_660F001F = new PropertyTag(1712259103L);
   public static final PropertyTag TAG_6610001F = new PropertyTag(1712324639L);
   public static final PropertyTag TAG_66110102 = new PropertyTag(1712390402L);
   public static final PropertyTag TAG_6612001F = new PropertyTag(1712455711L);
   public static final PropertyTag TAG_6613101F = new PropertyTag(1712525343L);
   public static final PropertyTag TAG_6614001F = new PropertyTag(1712586783L);
   public static final PropertyTag TAG_6615001F = new PropertyTag(1712652319L);
   public static final PropertyTag TAG_6616001F = new PropertyTag(1712717855L);
   public static final PropertyTag TAG_6617001F = new PropertyTag(1712783391L);
   public static final PropertyTag TAG_66180003 = new PropertyTag(1712848899L);
   /**
    * 1712848899 and 1712848907 share id 0x6618 and differ by 8, which is 0x000B − 0x0003.
    */
   public static final PropertyTag TAG_6618000B = new PropertyTag(1712848907L);
   public static final PropertyTag TAG_66190003 = new PropertyTag(1712914435L);
   /**
    * Id 0x6619 likewise comes as 1712914435 (0x0003) and 1712914690 (0x0102), 255 apart, which is
    * 258 − 3.
    */
   public static final PropertyTag TAG_66190102 = new PropertyTag(1712914690L);
   public static final PropertyTag TAG_661A001F = new PropertyTag(1712979999L);
   public static final PropertyTag TAG_661B0102 = new PropertyTag(1713045762L);
   public static final PropertyTag TAG_661C001F = new PropertyTag(1713111071L);
   public static final PropertyTag TAG_661D000B = new PropertyTag(1713176587L);
   public static final PropertyTag TAG_661E0102 = new PropertyTag(1713242370L);
   public static final PropertyTag TAG_661F0102 = new PropertyTag(1713307906L);
   public static final PropertyTag TAG_66200102 = new PropertyTag(1713373442L);
   public static final PropertyTag TAG_66210102 = new PropertyTag(1713438978L);
   public static final PropertyTag TAG_66220102 = new PropertyTag(1713504514L);
   public static final PropertyTag TAG_6623001F = new PropertyTag(1713569823L);
   /**
    * Id 0x6623 carries 0x001F on the line above and 0x0102 here: 1713570050 − 1713569823 = 227 =
    * 258 − 31.
    */
   public static final PropertyTag TAG_66230102 = new PropertyTag(1713570050L);
   public static final PropertyTag TAG_66240102 = new PropertyTag(1713635586L);
   public static final PropertyTag TAG_66250102 = new PropertyTag(1713701122L);
   public static final PropertyTag TAG_66260102 = new PropertyTag(1713766658L);
   public static final PropertyTag TAG_66270102 = new PropertyTag(1713832194L);
   public static final PropertyTag TAG_66280102 = new PropertyTag(1713897730L);
   public static final PropertyTag TAG_66290102 = new PropertyTag(1713963266L);
   public static final PropertyTag TAG_662A000B = new PropertyTag(1714028555L);
   public static final PropertyTag TAG_662B0102 = new PropertyTag(1714094338L);
   /**
    * 1714159629 = 26156 × 65536 + 13, which gives id 0x662C. The ids 0x662C through 0x662F each
    * carry type half 0x000D, and 0x6634 uses it again.
    */
   public static final PropertyTag TAG_662C000D = new PropertyTag(1714159629L);
   public static final PropertyTag TAG_662D000D = new PropertyTag(1714225165L);
   public static final PropertyTag TAG_662E000D = new PropertyTag(1714290701L);
   public static final PropertyTag TAG_662F000D = new PropertyTag(1714356237L);
   public static final PropertyTag TAG_66300102 = new PropertyTag(1714422018L);
   public static final PropertyTag TAG_66310102 = new PropertyTag(1714487554L);
   public static final PropertyTag TAG_6632000B = new PropertyTag(1714552843L);
   public static final PropertyTag TAG_6634000D = new PropertyTag(1714683917L);
   public static final PropertyTag TAG_6635001F = new PropertyTag(1714749471L);
   public static final PropertyTag TAG_66360102 = new PropertyTag(1714815234L);
   public static final PropertyTag TAG_66370048 = new PropertyTag(1714880584L);
   public static final PropertyTag TAG_66380003 = new PropertyTag(1714946051L);
   public static final PropertyTag TAG_66390003 = new PropertyTag(1715011587L);
   public static final PropertyTag TAG_663A000B = new PropertyTag(1715077131L);
   public static final PropertyTag TAG_663B0102 = new PropertyTag(1715142914L);
   public static final PropertyTag TAG_663C0102 = new PropertyTag(1715208450L);
   public static final PropertyTag TAG_663D0003 = new PropertyTag(1715273731L);
   public static final PropertyTag TAG_663E0003 = new PropertyTag(1715339267L);
   public static final PropertyTag TAG_663F000B = new PropertyTag(1715404811L);
   public static final PropertyTag TAG_66400003 = new PropertyTag(1715470339L);
   public static final PropertyTag TAG_66410003 = new PropertyTag(1715535875L);
   public static final PropertyTag TAG_66420040 = new PropertyTag(1715601472L);
   public static final PropertyTag TAG_66430003 = new PropertyTag(1715666947L);
   public static final PropertyTag TAG_6644001F = new PropertyTag(1715732511L);
   public static final PropertyTag TAG_66450102 = new PropertyTag(1715798274L);
   public static final PropertyTag TAG_66460102 = new PropertyTag(1715863810L);
   public static final PropertyTag TAG_6647000B = new PropertyTag(1715929099L);
   public static final PropertyTag TAG_66480003 = new PropertyTag(1715994627L);
   public static final PropertyTag TAG_66490003 = new PropertyTag(1716060163L);
   public static final PropertyTag TAG_664A000B = new PropertyTag(1716125707L);
   /**
    * 1716191252 = 26187 × 65536 + 20, which gives id 0x664B with type half 0x0014. The next id
    * declared is 0x6650, leaving 0x664C–0x664F without constants.
    */
   public static final PropertyTag TAG_664B0014 = new PropertyTag(1716191252L);
   public static final PropertyTag TAG_66500003 = new PropertyTag(1716518915L);
   public static final PropertyTag TAG_66510102 = new PropertyTag(1716584706L);
   public static final PropertyTag TAG_66520102 = new PropertyTag(1716650242L);
   public static final PropertyTag TAG_66530003 = new PropertyTag(1716715523L);
   public static final PropertyTag TAG_66540040 = new PropertyTag(1716781120L);
   public static final PropertyTag TAG_66550102 = new PropertyTag(1716846850L);
   public static final PropertyTag TAG_66580003 = new PropertyTag(1717043203L);
   public static final PropertyTag TAG_66590102 = new PropertyTag(1717108994L);
   public static final PropertyTag TAG_665A000B = new PropertyTag(1717174283L);
   public static final PropertyTag TAG_665B001F = new PropertyTag(1717239839L);
   public static final PropertyTag TAG_665C001F = new PropertyTag(1717305375L);
   public static final PropertyTag TAG_665D001F = new PropertyTag(1717370911L);
   public static final PropertyTag TAG_665E0102 = new PropertyTag(1717436674L);
   public static final PropertyTag TAG_665F0040 = new PropertyTag(1717502016L);
   public static final PropertyTag TAG_66600102 = new PropertyTag(1717567746L);
   public static final PropertyTag TAG_66610102 = new PropertyTag(1717633282L);
   public static final PropertyTag TAG_66620003 = new PropertyTag(1717698563L);
   public static final PropertyTag TAG_66630102 = new PropertyTag(1717764354L);
   public static final PropertyTag TAG_6664001F = new PropertyTag(1717829663L);
   public static final PropertyTag TAG_66650102 = new PropertyTag(1717895426L);
   public static final PropertyTag TAG_66660102 = new PropertyTag(1717960962L);
   public static final PropertyTag TAG_66670102 = new PropertyTag(1718026498L);
   public static final PropertyTag TAG_66680102 = new PropertyTag(1718092034L);
   public static final PropertyTag TAG_66690102 = new PropertyTag(1718157570L);
   public static final PropertyTag TAG_666A0102 = new PropertyTag(1718223106L);
   /**
    * This _SECOND field is another object for 1718223106, which is 26218 × 65536 + 258, id 0x666A.
    * Its value is identical to the field above.
    */
   public static final PropertyTag TAG_666A0102_SECOND = new PropertyTag(1718223106L);
   public static final PropertyTag TAG_666C000B = new PropertyTag(1718353931L);
   public static final PropertyTag TAG_66700102 = new PropertyTag(1718616322L);
   public static final PropertyTag TAG_66710014 = new PropertyTag(1718681620L);
   public static final PropertyTag TAG_6672001F = new PropertyTag(1718747167L);
   public static final PropertyTag TAG_66730003 = new PropertyTag(1718812675L);
   public static final PropertyTag TAG_66740014 = new PropertyTag(1718878228L);
   public static final PropertyTag TAG_66750102 = new PropertyTag(1718944002L);
   public static final PropertyTag TAG_66760003 = new PropertyTag(1719009283L);
   public static final PropertyTag TAG_66770003 = new PropertyTag(1719074819L);
   public static final PropertyTag TAG_66780003 = new PropertyTag(1719140355L);
   /**
    * 1719206141 = 26233 × 65536 + 253, and 253 is 0x00FD, a type half used on no other line. The
    * same holds for 0x00FE, which appears two ids later at 0x6680.
    */
   public static final PropertyTag TAG_667900FD = new PropertyTag(1719206141L);
   public static final PropertyTag TAG_667B001F = new PropertyTag(1719336991L);
   public static final PropertyTag TAG_667C001F = new PropertyTag(1719402527L);
   public static final PropertyTag TAG_667D0003 = new PropertyTag(1719468035L);
   public static final PropertyTag TAG_667F1102 = new PropertyTag(1719603458L);
   /**
    * 1719664894 = 26240 × 65536 + 254, which gives id 0x6680 and type half 0x00FE. Id 0x667E is
    * not declared, and 0x667F sits just before this entry with type half 0x1102.
    */
   public static final PropertyTag TAG_668000FE = new PropertyTag(1719664894L);
   public static final PropertyTag TAG_6681001F = new PropertyTag(1719730207L);
   public static final PropertyTag TAG_6682001F = new PropertyTag(1719795743L);
   public static final PropertyTag TAG_66830003 = new PropertyTag(1719861251L);
   public static final PropertyTag TAG_66840102 = new PropertyTag(1719927042L);
   public static final PropertyTag TAG_66850040 = new PropertyTag(1719992384L);
   public static final PropertyTag TAG_66870102 = new PropertyTag(1720123650L);
   public static final PropertyTag TAG_66890102 = new PropertyTag(1720254722L);
   public static final PropertyTag TAG_668A0102 = new PropertyTag(1720320258L);
   /**
    * TAG_668A0102 and this twin share 1720320258 = 26250 × 65536 + 258, but they are built as two
    * separate objects.
    */
   public static final PropertyTag TAG_668A0102_SECOND = new PropertyTag(1720320258L);
   public static final PropertyTag TAG_668B0102 = new PropertyTag(1720385794L);
   public static final PropertyTag TAG_668C0102 = new PropertyTag(1720451330L);
   public static final PropertyTag TAG_668D001F = new PropertyTag(1720516639L);
   public static final PropertyTag TAG_668E001F = new PropertyTag(1720582175L);
   public static final PropertyTag TAG_668F0040 = new PropertyTag(1720647744L);
   public static final PropertyTag TAG_66900003 = new PropertyTag(1720713219L);
   public static final PropertyTag TAG_66910102 = new PropertyTag(1720779010L);
   public static final PropertyTag TAG_66920003 = new PropertyTag(1720844291L);
   public static final PropertyTag TAG_66930003 = new PropertyTag(1720909827L);
   public static final PropertyTag TAG_66940003 = new PropertyTag(1720975363L);
   public static final PropertyTag TAG_66950003 = new PropertyTag(1721040899L);
   public static final PropertyTag TAG_6696000B = new PropertyTag(1721106443L);
   public static final PropertyTag TAG_6697000B = new PropertyTag(1721171979L);
   public static final PropertyTag TAG_66980102 = new PropertyTag(1721237762L);
   public static final PropertyTag TAG_66990003 = new PropertyTag(1721303043L);
   public static final PropertyTag TAG_669A001F = new PropertyTag(1721368607L);
   public static final PropertyTag TAG_669B0014 = new PropertyTag(1721434132L);
   public static final PropertyTag TAG_669C0014 = new PropertyTag(1721499668L);
   public static final PropertyTag TAG_669D0014 = new PropertyTag(1721565204L);
   public static final PropertyTag TAG_669E000B = new PropertyTag(1721630731L);
   public static final PropertyTag TAG_66A0001F = new PropertyTag(1721761823L);
   public static final PropertyTag TAG_66A10003 = new PropertyTag(1721827331L);
   public static final PropertyTag TAG_66A20040 = new PropertyTag(1721892928L);
   public static final PropertyTag TAG_66A30040 = new PropertyTag(1721958464L);
   public static final PropertyTag TAG_66A40003 = new PropertyTag(1722023939L);
   public static final PropertyTag TAG_66A5001F = new PropertyTag(1722089503L);
   public static final PropertyTag TAG_66A60102 = new PropertyTag(1722155266L);
   public static final PropertyTag TAG_66A7001F = new PropertyTag(1722220575L);
   public static final PropertyTag TAG_66A80003 = new PropertyTag(1722286083L);
   public static final PropertyTag TAG_66A90040 = new PropertyTag(1722351680L);
   public static final PropertyTag TAG_66AA0003 = new PropertyTag(1722417155L);
   public static final PropertyTag TAG_66AB0003 = new PropertyTag(1722482691L);
   public static final PropertyTag TAG_66AC0003 = new PropertyTag(1722548227L);
   public static final PropertyTag TAG_66AD0003 = new PropertyTag(1722613763L);
   public static final PropertyTag TAG_66AE0003 = new PropertyTag(1722679299L);
   public static final PropertyTag TAG_66AF0003 = new PropertyTag(1722744835L);
   public static final PropertyTag TAG_66B00003 = new PropertyTag(1722810371L);
   public static final PropertyTag TAG_66B10003 = new PropertyTag(1722875907L);
   public static final PropertyTag TAG_66B20003 = new PropertyTag(1722941443L);
   public static final PropertyTag TAG_66B30003 = new PropertyTag(1723006979L);
   /**
    * Ids 0x66B3 and 0x66B4 each come as a 0x0003 and 0x0014 pair, 17 apart in value: 1723006979
    * and 1723006996, then 1723072515 and 1723072532.
    */
   public static final PropertyTag TAG_66B30014 = new PropertyTag(1723006996L);
   public static final PropertyTag TAG_66B40003 = new PropertyTag(1723072515L);
   public static final PropertyTag TAG_66B40014 = new PropertyTag(1723072532L);
   public static final PropertyTag TAG_66B5001F = new PropertyTag(1723138079L);
   public static final PropertyTag TAG_66B60003 = new PropertyTag(1723203587L);
   public static final PropertyTag TAG_66B70003 = new PropertyTag(1723269123L);
   /**
    * 1724055555 = 26307 × 65536 + 3, which gives id 0x66C3. The ids 0x66B8–0x66C2 have no
    * constants.
    */
   public static final PropertyTag TAG_66C30003 = new PropertyTag(1724055555L);
   public static final PropertyTag TAG_66C40003 = new PropertyTag(1724121091L);
   public static final PropertyTag TAG_66C5000B = new PropertyTag(1724186635L);
   public static final PropertyTag TAG_66C60102 = new PropertyTag(1724252418L);
   public static final PropertyTag TAG_66C70102 = new PropertyTag(1724317954L);
   public static final PropertyTag TAG_6700001F = new PropertyTag(1728053279L);
   public static final PropertyTag TAG_6701000B = new PropertyTag(1728118795L);
   public static final PropertyTag TAG_67020003 = new PropertyTag(1728184323L);
   /**
    * This field has the same value as the line above, 1728184323 = 26370 × 65536 + 3 (id 0x6702),
    * held in a separate object.
    */
   public static final PropertyTag TAG_67020003_SECOND = new PropertyTag(1728184323L);
   public static final PropertyTag TAG_6703001F = new PropertyTag(1728249887L);
   public static final PropertyTag TAG_6704001F = new PropertyTag(1728315423L);
   public static final PropertyTag TAG_67050003 = new PropertyTag(1728380931L);
   public static final PropertyTag TAG_6707001F = new PropertyTag(1728512031L);
   public static final PropertyTag TAG_67090040 = new PropertyTag(1728643136L);
   public static final PropertyTag TAG_670A0040 = new PropertyTag(1728708672L);
   public static final PropertyTag TAG_670B0003 = new PropertyTag(1728774147L);
   public static final PropertyTag TAG_670C0048 = new PropertyTag(1728839752L);
   public static final PropertyTag TAG_67100003 = new PropertyTag(1729101827L);
   public static final PropertyTag TAG_67110003 = new PropertyTag(1729167363L);
   public static final PropertyTag TAG_67120003 = new PropertyTag(1729232899L);
   public static final PropertyTag TAG_6713000B = new PropertyTag(1729298443L);
   public static final PropertyTag TAG_6714000B = new PropertyTag(1729363979L);
   public static final PropertyTag TAG_6715000B = new PropertyTag(1729429515L);
   public static final PropertyTag TAG_67160102 = new PropertyTag(1729495298L);
   public static final PropertyTag TAG_67170102 = new PropertyTag(1729560834L);
   public static final PropertyTag TAG_67180102 = new PropertyTag(1729626370L);
   public static final PropertyTag TAG_6719001F = new PropertyTag(1729691679L);
   public static final PropertyTag TAG_671A001F = new PropertyTag(1729757215L);
   public static final PropertyTag TAG_671B001F = new PropertyTag(1729822751L);
   public static final PropertyTag TAG_671E000B = new PropertyTag(1730019339L);
   public static final PropertyTag TAG_671F000B = new PropertyTag(1730084875L);
   public static final PropertyTag TAG_67200102 = new PropertyTag(1730150658L);
   public static final PropertyTag TAG_67210003 = new PropertyTag(1730215939L);
   public static final PropertyTag TAG_67220003 = new PropertyTag(1730281475L);
   public static final PropertyTag TAG_67430003 = new PropertyTag(1732444163L);
   public static final PropertyTag TAG_6744001F = new PropertyTag(1732509727L);
   public static final PropertyTag TAG_67460003 = new PropertyTag(1732640771L);
   /**
    * 1732706324 = 26439 × 65536 + 20. The ids 0x6747 to 0x674D each carry type half 0x0014, as
    * does 0x674F, while 0x674E breaks the run with 0x0003.
    */
   public static final PropertyTag TAG_67470014 = new PropertyTag(1732706324L);
   public static final PropertyTag TAG_67480014 = new PropertyTag(1732771860L);
   public static final PropertyTag TAG_67490014 = new PropertyTag(1732837396L);
   public static final PropertyTag TAG_674A0014 = new PropertyTag(1732902932L);
   public static final PropertyTag TAG_674B0014 = new PropertyTag(1732968468L);
   public static final PropertyTag TAG_674C0014 = new PropertyTag(1733034004L);
   public static final PropertyTag TAG_674D0014 = new PropertyTag(1733099540L);
   public static final PropertyTag TAG_674E0003 = new PropertyTag(1733165059L);
   public static final PropertyTag TAG_674F0014 = new PropertyTag(1733230612L);
   public static final PropertyTag TAG_67500003 = new PropertyTag(1733296131L);
   public static final PropertyTag TAG_67510003 = new PropertyTag(1733361667L);
   public static final PropertyTag TAG_67520003 = new PropertyTag(1733427203L);
   public static final PropertyTag TAG_6753000B = new PropertyTag(1733492747L);
   public static final PropertyTag TAG_67580102 = new PropertyTag(1733820674L);
   public static final PropertyTag TAG_67590102 = new PropertyTag(1733886210L);
   public static final PropertyTag TAG_675A0102 = new PropertyTag(1733951746L);
   /**
    * 1734021378 = 26459 × 65536 + 4354, which gives id 0x675B with type half 0x1102. It follows
    * three 0x0102 entries at 0x6758–0x675A, from which it differs only by the 0x1000 bit.
    */
   public static final PropertyTag TAG_675B1102 = new PropertyTag(1734021378L);
   public static final PropertyTag TAG_67790003 = new PropertyTag(1735983107L);
   public static final PropertyTag TAG_677B0003 = new PropertyTag(1736114179L);
   public static final PropertyTag TAG_67830003 = new PropertyTag(1736638467L);
   public static final PropertyTag TAG_67AA000B = new PropertyTag(1739194379L);
   public static final PropertyTag TAG_67F00102 = new PropertyTag(1743782146L);
   /**
    * 1744830495 = 26624 × 65536 + 31, which gives id 0x6800. The 0x6801–0x6809 entries after it
    * use type half 0x0040, except 0x6802, and 0x6805 is absent.
    */
   public static final PropertyTag TAG_6800001F = new PropertyTag(1744830495L);
   public static final PropertyTag TAG_68010040 = new PropertyTag(1744896064L);
   public static final PropertyTag TAG_6802001F = new PropertyTag(1744961567L);
   public static final PropertyTag TAG_68030040 = new PropertyTag(1745027136L);
   public static final PropertyTag TAG_68040040 = new PropertyTag(1745092672L);
   public static final PropertyTag TAG_68060040 = new PropertyTag(1745223744L);
   public static final PropertyTag TAG_68070040 = new PropertyTag(1745289280L);
   public static final PropertyTag TAG_68080040 = new PropertyTag(1745354816L);
   public static final PropertyTag TAG_68090040 = new PropertyTag(1745420352L);
   public static final PropertyTag TAG_6844101F = new PropertyTag(1749291039L);
   public static final PropertyTag TAG_68451102 = new PropertyTag(1749356802L);
   public static final PropertyTag TAG_68470003 = new PropertyTag(1749483523L);
   public static final PropertyTag TAG_68480003 = new PropertyTag(1749549059L);
   public static final PropertyTag TAG_6849001F = new PropertyTag(1749614623L);
   /**
    * From 0x684F to 0x6856 the type halves alternate between 0x1003 and 0x1102. For example,
    * 1750011907 = 26703 × 65536 + 4099 and 1750077698 = 26704 × 65536 + 4354.
    */
   public static final PropertyTag TAG_684F1003 = new PropertyTag(1750011907L);
   public static final PropertyTag TAG_68501102 = new PropertyTag(1750077698L);
   public static final PropertyTag TAG_68511003 = new PropertyTag(1750142979L);
   public static final PropertyTag TAG_68521102 = new PropertyTag(1750208770L);
   public static final PropertyTag TAG_68531003 = new PropertyTag(1750274051L);
   public static final PropertyTag TAG_68541102 = new PropertyTag(1750339842L);
   public static final PropertyTag TAG_68551003 = new PropertyTag(1750405123L);
   public static final PropertyTag TAG_68561102 = new PropertyTag(1750470914L);
   public static final PropertyTag TAG_68680040 = new PropertyTag(1751646272L);
   public static final PropertyTag TAG_68690003 = new PropertyTag(1751711747L);
   public static final PropertyTag TAG_686B1003 = new PropertyTag(1751846915L);
   public static final PropertyTag TAG_686C0102 = new PropertyTag(1751908610L);
   public static final PropertyTag TAG_686D000B = new PropertyTag(1751973899L);
   public static final PropertyTag TAG_686E000B = new PropertyTag(1752039435L);
   public static final PropertyTag TAG_686F000B = new PropertyTag(1752104971L);
   /**
    * 1879113986 = 28673 × 65536 + 258, which gives id 0x7001. The run 0x7001–0x7007 has no entry
    * at 0x7000.
    */
   public static final PropertyTag TAG_70010102 = new PropertyTag(1879113986L);
   public static final PropertyTag TAG_7002001F = new PropertyTag(1879179295L);
   public static final PropertyTag TAG_70030003 = new PropertyTag(1879244803L);
   public static final PropertyTag TAG_70040102 = new PropertyTag(1879310594L);
   public static final PropertyTag TAG_70050102 = new PropertyTag(1879376130L);
   public static final PropertyTag TAG_7006001F = new PropertyTag(1879441439L);
   public static final PropertyTag TAG_70070003 = new PropertyTag(1879506947L);
   public static final PropertyTag TAG_7C00001F = new PropertyTag(2080374815L);
   /**
    * This field duplicates 2080374815 = 31744 × 65536 + 31 (id 0x7C00) in a separate object from
    * its twin above.
    */
   public static final PropertyTag TAG_7C00001F_SECOND = new PropertyTag(2080374815L);
   public static final PropertyTag TAG_7C020102 = new PropertyTag(2080506114L);
   public static final PropertyTag TAG_7C040102 = new PropertyTag(2080637186L);
   public static final PropertyTag TAG_7C0A000B = new PropertyTag(2081030155L);
   public static final PropertyTag TAG_7D010003 = new PropertyTag(2097217539L);
   public static final PropertyTag TAG_7D020102 = new PropertyTag(2097283330L);
   public static final PropertyTag TAG_7D030003 = new PropertyTag(2097348611L);
   public static final PropertyTag TAG_7D070003 = new PropertyTag(2097610755L);
   public static final PropertyTag TAG_7D080102 = new PropertyTag(2097676546L);
   /**
    * These three are not in value order: 2147156032 (0x7FFB) and 2147221568 (0x7FFC) come before
    * 2147090435 (0x7FFA). Each value still decodes normally; for example, 2147090435 = 32762 ×
    * 65536 + 3.
    */
   public static final PropertyTag TAG_7FFB0040 = new PropertyTag(2147156032L);
   public static final PropertyTag TAG_7FFC0040 = new PropertyTag(2147221568L);
   public static final PropertyTag TAG_7FFA0003 = new PropertyTag(2147090435L);
   public static final PropertyTag TAG_7FFD0003 = new PropertyTag(2147287043L);
   public static final PropertyTag TAG_7FFE000B = new PropertyTag(2147352587L);
   /**
    * 2147418123 = 32767 × 65536 + 11 is the largest value declared, and it is below 2^31 − 1
    * (2147483647). The id half therefore never exceeds 0x7FFF, so narrowing any of these long
    * literals to a Java int keeps it positive and unchanged.
    */
   public static final PropertyTag TAG_7FFF000B = new PropertyTag(2147418123L);
   /**
    * The last three fields repeat 922943519, 923009055 and 923205663 from the 0x3703, 0x3704 and
    * 0x3707 lines far above, each as a separate object. They add _SECOND names for existing values
    * and introduce no new value.
    */
   public static final PropertyTag TAG_3703001F_SECOND = new PropertyTag(922943519L);
   public static final PropertyTag TAG_3704001F_SECOND = new PropertyTag(923009055L);
   public static final PropertyTag TAG_3707001F_SECOND = new PropertyTag(923205663L);
}
