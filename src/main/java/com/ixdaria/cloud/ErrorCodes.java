/*
 * Defines a flat table of StatusCode constants. Each one is made once by passing a single long to
 * the StatusCode constructor, and the class has no methods, lookup maps or mutable state of its
 * own. Callers read the public static final fields directly. The JVM runs every initializer in
 * textual order the first time any field of the class is touched, so that first access builds
 * every object in the list at once. Several names hold the same value, and several ids appear with
 * two different low halves. So neither a field name nor the upper 16 bits alone picks out a single
 * entry.
 */
package com.ixdaria.cloud;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * nothing because every member is static. The fields hold objects rather than primitives or
 * strings, so they are not compile-time constants. Callers therefore get no inlined copies of the
 * values, a value changed here reaches them without recompiling them, and none of these fields can
 * serve as a constant case label in a switch.
 */
public class ErrorCodes
{
    // Each value holds an id in its upper 16 bits and a type in its lower 16 bits;
    // field names spell the value in hex, and _ALIAS marks a repeated value.
    public static final StatusCode CODE_00010003 = new StatusCode(65539L);
    /**
     * 131083 = 2 × 65536 + 11, and 11 is 0x000B. Against the previous field the id rises by one
     * and the type by eight, so the literal rises by 65536 + 8 = 65544. The gap between two packed
     * values splits this way into an id part in multiples of 65536 and a type part.
     */
    public static final StatusCode CODE_0002000B = new StatusCode(131083L);
    /**
     * 196866 = 3 × 65536 + 258, and 258 is 0x0102, so this low half needs more than one byte.
     * Taking only value & 0xFF would give 2 and drop the 0x0100 bit, which is why the type must be
     * read back with the full 16-bit mask.
     */
    public static final StatusCode CODE_00030102 = new StatusCode(196866L);
    /**
     * 262175 = 4 × 65536 + 31 (0x001F). Id and type are packed independently, so the low half
     * 0x001F recurs under many ids in this table and a type by itself does not narrow a value down
     * to one field.
     */
    public static final StatusCode CODE_0004001F = new StatusCode(262175L);
    public static final StatusCode CODE_0005000B = new StatusCode(327691L);
    public static final StatusCode CODE_00060102 = new StatusCode(393474L);
    public static final StatusCode CODE_00070102 = new StatusCode(459010L);
    /**
     * 524319 = 8 × 65536 + 31. This has the same type as CODE_0004001F with an id four higher, so
     * the two literals differ by exactly 4 × 65536 = 262144.
     */
    public static final StatusCode CODE_0008001F = new StatusCode(524319L);
    public static final StatusCode CODE_00090003 = new StatusCode(589827L);
    public static final StatusCode CODE_000A000B = new StatusCode(655371L);
    public static final StatusCode CODE_000B0102 = new StatusCode(721154L);
    public static final StatusCode CODE_000C0102 = new StatusCode(786690L);
    public static final StatusCode CODE_000D000B = new StatusCode(851979L);
    public static final StatusCode CODE_000E0102 = new StatusCode(917762L);
    /**
     * 983104 = 15 × 65536 + 64, giving 0x000F0040. The id is written in hex in the name, so id 15
     * appears as 000F; reading the names as decimal would misplace entries like this one.
     */
    public static final StatusCode CODE_000F0040 = new StatusCode(983104L);
    /**
     * 1048640 = 16 × 65536 + 64 = 2^20 + 64. The name shows 0010 because sixteen is 0x10, so the
     * id digits in a name never match the decimal id once it passes nine.
     */
    public static final StatusCode CODE_00100040 = new StatusCode(1048640L);
    public static final StatusCode CODE_00110003 = new StatusCode(1114115L);
    public static final StatusCode CODE_0012000B = new StatusCode(1179659L);
    public static final StatusCode CODE_00130102 = new StatusCode(1245442L);
    public static final StatusCode CODE_0014000B = new StatusCode(1310731L);
    public static final StatusCode CODE_00150040 = new StatusCode(1376320L);
    public static final StatusCode CODE_0016000B = new StatusCode(1441803L);
    public static final StatusCode CODE_00170003 = new StatusCode(1507331L);
    public static final StatusCode CODE_00180102 = new StatusCode(1573122L);
    public static final StatusCode CODE_00190040 = new StatusCode(1638464L);
    public static final StatusCode CODE_001A001F = new StatusCode(1703967L);
    public static final StatusCode CODE_001B0102 = new StatusCode(1769730L);
    /**
     * The ids jump from 0x001B to 0x001E here: 1966338 − 1769730 = 196608 = 3 × 65536. Both types
     * are 0x0102, so the whole step is in the upper half. Ids in this table are not contiguous, so
     * code that walks ids in sequence cannot expect a field for each one.
     */
    public static final StatusCode CODE_001E0102 = new StatusCode(1966338L);
    public static final StatusCode CODE_001F0102 = new StatusCode(2031874L);
    public static final StatusCode CODE_00200102 = new StatusCode(2097410L);
    public static final StatusCode CODE_00210102 = new StatusCode(2162946L);
    public static final StatusCode CODE_00220102 = new StatusCode(2228482L);
    public static final StatusCode CODE_0023000B = new StatusCode(2293771L);
    public static final StatusCode CODE_00240102 = new StatusCode(2359554L);
    public static final StatusCode CODE_00250102 = new StatusCode(2425090L);
    /**
     * 2490371 = 38 × 65536 + 3, since 0x0026 is 38. Recomputing from the decimal id like this is
     * the check for any new entry added in this range.
     */
    public static final StatusCode CODE_00260003 = new StatusCode(2490371L);
    public static final StatusCode CODE_00270102 = new StatusCode(2556162L);
    public static final StatusCode CODE_0028000B = new StatusCode(2621451L);
    public static final StatusCode CODE_0029000B = new StatusCode(2686987L);
    public static final StatusCode CODE_002A0040 = new StatusCode(2752576L);
    public static final StatusCode CODE_002B000B = new StatusCode(2818059L);
    public static final StatusCode CODE_002C0102 = new StatusCode(2883842L);
    public static final StatusCode CODE_002D0102 = new StatusCode(2949378L);
    public static final StatusCode CODE_002E0003 = new StatusCode(3014659L);
    public static final StatusCode CODE_002F001F = new StatusCode(3080223L);
    public static final StatusCode CODE_00300040 = new StatusCode(3145792L);
    public static final StatusCode CODE_00310102 = new StatusCode(3211522L);
    public static final StatusCode CODE_00320040 = new StatusCode(3276864L);
    public static final StatusCode CODE_0033000B = new StatusCode(3342347L);
    public static final StatusCode CODE_00340003 = new StatusCode(3407875L);
    public static final StatusCode CODE_0035000B = new StatusCode(3473419L);
    public static final StatusCode CODE_00360003 = new StatusCode(3538947L);
    public static final StatusCode CODE_0037001F = new StatusCode(3604511L);
    public static final StatusCode CODE_00380102 = new StatusCode(3670274L);
    public static final StatusCode CODE_00390040 = new StatusCode(3735616L);
    public static final StatusCode CODE_003A001F = new StatusCode(3801119L);
    public static final StatusCode CODE_003B0102 = new StatusCode(3866882L);
    public static final StatusCode CODE_003C0102 = new StatusCode(3932418L);
    public static final StatusCode CODE_003D001F = new StatusCode(3997727L);
    public static final StatusCode CODE_003E0003 = new StatusCode(4063235L);
    public static final StatusCode CODE_003F0102 = new StatusCode(4129026L);
    /**
     * 4194335 = 64 × 65536 + 31 = 2^22 + 31, the first value in the table at or above 2^22 =
     * 4194304.
     */
    public static final StatusCode CODE_0040001F = new StatusCode(4194335L);
    public static final StatusCode CODE_00410102 = new StatusCode(4260098L);
    public static final StatusCode CODE_0042001F = new StatusCode(4325407L);
    public static final StatusCode CODE_00430102 = new StatusCode(4391170L);
    public static final StatusCode CODE_0044001F = new StatusCode(4456479L);
    public static final StatusCode CODE_00450102 = new StatusCode(4522242L);
    public static final StatusCode CODE_00460102 = new StatusCode(4587778L);
    public static final StatusCode CODE_00470102 = new StatusCode(4653314L);
    /**
     * CODE_00470102_ALIAS repeats the literal 4653314 = 71 × 65536 + 258 of CODE_00470102. Each
     * field comes from its own new expression, so they refer to distinct objects and == between
     * them is false. Whether they compare equal by value is up to StatusCode. A map keyed on these
     * objects can hold separate entries for the one number unless StatusCode defines equality on
     * the value.
     */
    public static final StatusCode CODE_00470102_ALIAS = new StatusCode(4653314L);
    /**
     * A second repeat of the same value needs the extra _2 suffix because Java field names in one
     * class must differ. Like the first alias, it is a third separate object holding 4653314.
     */
    public static final StatusCode CODE_00470102_ALIAS_2 = new StatusCode(4653314L);
    public static final StatusCode CODE_00480040 = new StatusCode(4718656L);
    public static final StatusCode CODE_0049001F = new StatusCode(4784159L);
    public static final StatusCode CODE_004A000B = new StatusCode(4849675L);
    public static final StatusCode CODE_004B001F = new StatusCode(4915231L);
    public static final StatusCode CODE_004C0102 = new StatusCode(4980994L);
    public static final StatusCode CODE_004D001F = new StatusCode(5046303L);
    public static final StatusCode CODE_004E0040 = new StatusCode(5111872L);
    public static final StatusCode CODE_004F0102 = new StatusCode(5177602L);
    public static final StatusCode CODE_0050001F = new StatusCode(5242911L);
    public static final StatusCode CODE_00510102 = new StatusCode(5308674L);
    public static final StatusCode CODE_00520102 = new StatusCode(5374210L);
    public static final StatusCode CODE_00530102 = new StatusCode(5439746L);
    public static final StatusCode CODE_00540102 = new StatusCode(5505282L);
    public static final StatusCode CODE_00550040 = new StatusCode(5570624L);
    public static final StatusCode CODE_00560102 = new StatusCode(5636354L);
    public static final StatusCode CODE_0057000B = new StatusCode(5701643L);
    public static final StatusCode CODE_0058000B = new StatusCode(5767179L);
    public static final StatusCode CODE_0059000B = new StatusCode(5832715L);
    public static final StatusCode CODE_005A001F = new StatusCode(5898271L);
    public static final StatusCode CODE_005B0102 = new StatusCode(5964034L);
    public static final StatusCode CODE_005C0102 = new StatusCode(6029570L);
    public static final StatusCode CODE_005D001F = new StatusCode(6094879L);
    public static final StatusCode CODE_005E0102 = new StatusCode(6160642L);
    public static final StatusCode CODE_005F0102 = new StatusCode(6226178L);
    public static final StatusCode CODE_00600040 = new StatusCode(6291520L);
    public static final StatusCode CODE_00610040 = new StatusCode(6357056L);
    public static final StatusCode CODE_00620003 = new StatusCode(6422531L);
    public static final StatusCode CODE_0063000B = new StatusCode(6488075L);
    public static final StatusCode CODE_0064001F = new StatusCode(6553631L);
    public static final StatusCode CODE_0065001F = new StatusCode(6619167L);
    public static final StatusCode CODE_0066001F = new StatusCode(6684703L);
    public static final StatusCode CODE_0067001F = new StatusCode(6750239L);
    public static final StatusCode CODE_0068001F = new StatusCode(6815775L);
    public static final StatusCode CODE_0069001F = new StatusCode(6881311L);
    /**
     * Names are hex, so the id jumps from 0x0069 to 0x0070, a step of 7 rather than 1. The
     * arithmetic is 7340063 − 6881311 = 458752 = 7 × 65536, with both types 0x001F. No field in
     * this class uses ids 0x006A through 0x006F.
     */
    public static final StatusCode CODE_0070001F = new StatusCode(7340063L);
    public static final StatusCode CODE_00710102 = new StatusCode(7405826L);
    public static final StatusCode CODE_0072001F = new StatusCode(7471135L);
    public static final StatusCode CODE_0073001F = new StatusCode(7536671L);
    public static final StatusCode CODE_0074001F = new StatusCode(7602207L);
    public static final StatusCode CODE_0075001F = new StatusCode(7667743L);
    public static final StatusCode CODE_0076001F = new StatusCode(7733279L);
    public static final StatusCode CODE_0077001F = new StatusCode(7798815L);
    public static final StatusCode CODE_0078001F = new StatusCode(7864351L);
    public static final StatusCode CODE_0079001F = new StatusCode(7929887L);
    public static final StatusCode CODE_007A001F = new StatusCode(7995423L);
    public static final StatusCode CODE_007B001F = new StatusCode(8060959L);
    public static final StatusCode CODE_007C001F = new StatusCode(8126495L);
    public static final StatusCode CODE_007D001F = new StatusCode(8192031L);
    public static final StatusCode CODE_007E0102 = new StatusCode(8257794L);
    /**
     * 8323330 = 127 × 65536 + 258 is the value with id 0x007F, after which the ids leave the
     * 0x00xx range.
     */
    public static final StatusCode CODE_007F0102 = new StatusCode(8323330L);
    /**
     * After id 0x007F the next id is 0x0C00: 201326850 = 3072 × 65536 + 258. The literals grow
     * from seven digits to nine while the low half stays 0x0102, so a slip in the leading digits
     * of such a literal shifts the id by thousands and still looks plausible.
     */
    public static final StatusCode CODE_0C000102 = new StatusCode(201326850L);
    public static final StatusCode CODE_0C010003 = new StatusCode(201392131L);
    public static final StatusCode CODE_0C02000B = new StatusCode(201457675L);
    public static final StatusCode CODE_0C030102 = new StatusCode(201523458L);
    public static final StatusCode CODE_0C040003 = new StatusCode(201588739L);
    public static final StatusCode CODE_0C050003 = new StatusCode(201654275L);
    public static final StatusCode CODE_0C06000B = new StatusCode(201719819L);
    public static final StatusCode CODE_0C070003 = new StatusCode(201785347L);
    public static final StatusCode CODE_0C08000B = new StatusCode(201850891L);
    public static final StatusCode CODE_0C090102 = new StatusCode(201916674L);
    public static final StatusCode CODE_0C0A000B = new StatusCode(201981963L);
    public static final StatusCode CODE_0C0B0003 = new StatusCode(202047491L);
    public static final StatusCode CODE_0C0C0003 = new StatusCode(202113027L);
    public static final StatusCode CODE_0C0D0102 = new StatusCode(202178818L);
    public static final StatusCode CODE_0C0E000B = new StatusCode(202244107L);
    public static final StatusCode CODE_0C0F000B = new StatusCode(202309643L);
    public static final StatusCode CODE_0C100102 = new StatusCode(202375426L);
    public static final StatusCode CODE_0C110102 = new StatusCode(202440962L);
    public static final StatusCode CODE_0C12000B = new StatusCode(202506251L);
    public static final StatusCode CODE_0C130102 = new StatusCode(202572034L);
    /**
     * 202637343 = 3092 × 65536 + 31 for id 0x0C14, one of the few 0x001F types in a run otherwise
     * made of 0x0003, 0x000B and 0x0102.
     */
    public static final StatusCode CODE_0C14001F = new StatusCode(202637343L);
    public static final StatusCode CODE_0C150003 = new StatusCode(202702851L);
    public static final StatusCode CODE_0C160003 = new StatusCode(202768387L);
    public static final StatusCode CODE_0C17000B = new StatusCode(202833931L);
    public static final StatusCode CODE_0C180003 = new StatusCode(202899459L);
    public static final StatusCode CODE_0C190102 = new StatusCode(202965250L);
    public static final StatusCode CODE_0C1A001F = new StatusCode(203030559L);
    public static final StatusCode CODE_0C1B001F = new StatusCode(203096095L);
    public static final StatusCode CODE_0C1C0003 = new StatusCode(203161603L);
    public static final StatusCode CODE_0C1D0102 = new StatusCode(203227394L);
    public static final StatusCode CODE_0C1E001F = new StatusCode(203292703L);
    public static final StatusCode CODE_0C1F001F = new StatusCode(203358239L);
    /**
     * 234881044 = 3584 × 65536 + 20. The low half 0x0014 is twenty in decimal, not fourteen, so
     * the decimal tail of the literal and the hex tail of the name read differently.
     */
    public static final StatusCode CODE_0E000014 = new StatusCode(234881044L);
    public static final StatusCode CODE_0E01000B = new StatusCode(234946571L);
    public static final StatusCode CODE_0E02001F = new StatusCode(235012127L);
    public static final StatusCode CODE_0E03001F = new StatusCode(235077663L);
    public static final StatusCode CODE_0E04001F = new StatusCode(235143199L);
    public static final StatusCode CODE_0E05001F = new StatusCode(235208735L);
    public static final StatusCode CODE_0E060040 = new StatusCode(235274304L);
    public static final StatusCode CODE_0E070003 = new StatusCode(235339779L);
    /**
     * CODE_0E080003 and CODE_0E080014 share id 0x0E08 = 3592, and 3592 × 65536 = 235405312. Adding
     * 3 gives 235405315 and adding 20 gives 235405332. Since value >>> 16 is 3592 for both,
     * grouping or indexing by id alone would merge them; only the full value separates them.
     */
    public static final StatusCode CODE_0E080003 = new StatusCode(235405315L);
    public static final StatusCode CODE_0E080014 = new StatusCode(235405332L);
    public static final StatusCode CODE_0E090102 = new StatusCode(235471106L);
    public static final StatusCode CODE_0E0A0102 = new StatusCode(235536642L);
    public static final StatusCode CODE_0E0C000B = new StatusCode(235667467L);
    public static final StatusCode CODE_0E0D0102 = new StatusCode(235733250L);
    public static final StatusCode CODE_0E0E000B = new StatusCode(235798539L);
    public static final StatusCode CODE_0E0F000B = new StatusCode(235864075L);
    public static final StatusCode CODE_0E100003 = new StatusCode(235929603L);
    public static final StatusCode CODE_0E110003 = new StatusCode(235995139L);
    /**
     * 236060685 = 3602 × 65536 + 13, with 0x000D = 13. The same id-plus-thirteen pattern holds for
     * CODE_0E13000D just below, which is 65536 higher.
     */
    public static final StatusCode CODE_0E12000D = new StatusCode(236060685L);
    public static final StatusCode CODE_0E13000D = new StatusCode(236126221L);
    public static final StatusCode CODE_0E140003 = new StatusCode(236191747L);
    public static final StatusCode CODE_0E150003 = new StatusCode(236257283L);
    public static final StatusCode CODE_0E160003 = new StatusCode(236322819L);
    public static final StatusCode CODE_0E170003 = new StatusCode(236388355L);
    public static final StatusCode CODE_0E180003 = new StatusCode(236453891L);
    public static final StatusCode CODE_0E190014 = new StatusCode(236519444L);
    public static final StatusCode CODE_0E1A0014 = new StatusCode(236584980L);
    public static final StatusCode CODE_0E1B000B = new StatusCode(236650507L);
    public static final StatusCode CODE_0E1C0003 = new StatusCode(236716035L);
    public static final StatusCode CODE_0E1D001F = new StatusCode(236781599L);
    public static final StatusCode CODE_0E1F000B = new StatusCode(236912651L);
    public static final StatusCode CODE_0E200003 = new StatusCode(236978179L);
    public static final StatusCode CODE_0E210003 = new StatusCode(237043715L);
    public static final StatusCode CODE_0E22000B = new StatusCode(237109259L);
    public static final StatusCode CODE_0E230003 = new StatusCode(237174787L);
    public static final StatusCode CODE_0E24001F = new StatusCode(237240351L);
    public static final StatusCode CODE_0E250102 = new StatusCode(237306114L);
    public static final StatusCode CODE_0E260102 = new StatusCode(237371650L);
    public static final StatusCode CODE_0E270102 = new StatusCode(237437186L);
    public static final StatusCode CODE_0E580102 = new StatusCode(240648450L);
    public static final StatusCode CODE_0E590102 = new StatusCode(240713986L);
    /**
     * 241041480 = 3678 × 65536 + 72, where 0x0048 = 72. This low half differs from the more common
     * 0x0040 by only 8, so a misread digit here yields a value that still decodes to a
     * valid-looking type.
     */
    public static final StatusCode CODE_0E5E0048 = new StatusCode(241041480L);
    public static final StatusCode CODE_0E610003 = new StatusCode(241238019L);
    public static final StatusCode CODE_0E62000B = new StatusCode(241303563L);
    public static final StatusCode CODE_0E630003 = new StatusCode(241369091L);
    public static final StatusCode CODE_0E640003 = new StatusCode(241434627L);
    public static final StatusCode CODE_0E660040 = new StatusCode(241565760L);
    public static final StatusCode CODE_0E670102 = new StatusCode(241631490L);
    public static final StatusCode CODE_0E790003 = new StatusCode(242810883L);
    public static final StatusCode CODE_0E960102 = new StatusCode(244711682L);
    /**
     * 267649027 = 4084 × 65536 + 3 for id 0x0FF4. From here the ids climb through 0x0FFF, the
     * largest id that fits in twelve bits.
     */
    public static final StatusCode CODE_0FF40003 = new StatusCode(267649027L);
    public static final StatusCode CODE_0FF50003 = new StatusCode(267714563L);
    public static final StatusCode CODE_0FF60102 = new StatusCode(267780354L);
    public static final StatusCode CODE_0FF70003 = new StatusCode(267845635L);
    public static final StatusCode CODE_0FF80102 = new StatusCode(267911426L);
    public static final StatusCode CODE_0FF90102 = new StatusCode(267976962L);
    public static final StatusCode CODE_0FFA0102 = new StatusCode(268042498L);
    public static final StatusCode CODE_0FFB0102 = new StatusCode(268108034L);
    public static final StatusCode CODE_0FFC0102 = new StatusCode(268173570L);
    public static final StatusCode CODE_0FFD0102 = new StatusCode(268239106L);
    public static final StatusCode CODE_0FFE0003 = new StatusCode(268304387L);
    public static final StatusCode CODE_0FFF0102 = new StatusCode(268370178L);
    /**
     * CODE_0FFF0102_ALIAS repeats 268370178 = 4095 × 65536 + 258 of CODE_0FFF0102. As with every
     * alias here, it is a separate object from its base field.
     */
    public static final StatusCode CODE_0FFF0102_ALIAS = new StatusCode(268370178L);
    /**
     * 268435487 = 4096 × 65536 + 31 = 2^28 + 31, the first value in the table at or above 2^28 =
     * 268435456. The id crosses from 0x0FFF to 0x1000 here.
     */
    public static final StatusCode CODE_1000001F = new StatusCode(268435487L);
    public static final StatusCode CODE_1001001F = new StatusCode(268501023L);
    public static final StatusCode CODE_10020102 = new StatusCode(268566786L);
    public static final StatusCode CODE_10030102 = new StatusCode(268632322L);
    public static final StatusCode CODE_10040102 = new StatusCode(268697858L);
    public static final StatusCode CODE_10060003 = new StatusCode(268828675L);
    public static final StatusCode CODE_10070003 = new StatusCode(268894211L);
    public static final StatusCode CODE_1008001F = new StatusCode(268959775L);
    public static final StatusCode CODE_10090102 = new StatusCode(269025538L);
    /**
     * The id steps from 0x1009 to 0x1010, seven ids, while the type falls from 0x0102 to 0x0003.
     * That gives 269484035 − 269025538 = 458497 = 7 × 65536 − 255. The decimal gap mixes both
     * halves, so an id step must be read from value >>> 16, not from the raw difference.
     */
    public static final StatusCode CODE_10100003 = new StatusCode(269484035L);
    public static final StatusCode CODE_10110003 = new StatusCode(269549571L);
    public static final StatusCode CODE_10120102 = new StatusCode(269615362L);
    public static final StatusCode CODE_10130102 = new StatusCode(269680898L);
    /**
     * 271581215 = 4144 × 65536 + 31 for id 0x1030. Most ids from here through 0x1045 pair with the
     * low half 0x001F.
     */
    public static final StatusCode CODE_1030001F = new StatusCode(271581215L);
    public static final StatusCode CODE_1031001F = new StatusCode(271646751L);
    public static final StatusCode CODE_1032001F = new StatusCode(271712287L);
    public static final StatusCode CODE_1033001F = new StatusCode(271777823L);
    public static final StatusCode CODE_10340003 = new StatusCode(271843331L);
    public static final StatusCode CODE_1035001F = new StatusCode(271908895L);
    public static final StatusCode CODE_1036001F = new StatusCode(271974431L);
    public static final StatusCode CODE_1037001F = new StatusCode(272039967L);
    public static final StatusCode CODE_1038001F = new StatusCode(272105503L);
    public static final StatusCode CODE_1039001F = new StatusCode(272171039L);
    public static final StatusCode CODE_103A001F = new StatusCode(272236575L);
    public static final StatusCode CODE_103B0102 = new StatusCode(272302338L);
    public static final StatusCode CODE_103C001F = new StatusCode(272367647L);
    public static final StatusCode CODE_103D0102 = new StatusCode(272433410L);
    public static final StatusCode CODE_103E001F = new StatusCode(272498719L);
    public static final StatusCode CODE_103F0102 = new StatusCode(272564482L);
    public static final StatusCode CODE_1040001F = new StatusCode(272629791L);
    public static final StatusCode CODE_1041001F = new StatusCode(272695327L);
    public static final StatusCode CODE_1042001F = new StatusCode(272760863L);
    public static final StatusCode CODE_1043001F = new StatusCode(272826399L);
    public static final StatusCode CODE_1044001F = new StatusCode(272891935L);
    public static final StatusCode CODE_1045001F = new StatusCode(272957471L);
    public static final StatusCode CODE_10800003 = new StatusCode(276824067L);
    public static final StatusCode CODE_10810003 = new StatusCode(276889603L);
    public static final StatusCode CODE_10820040 = new StatusCode(276955200L);
    public static final StatusCode CODE_10900003 = new StatusCode(277872643L);
    /**
     * Declaration order is not numeric here. CODE_10950003 (278200323 = 4245 × 65536 + 3) is
     * declared before CODE_10910040 (277938240 = 4241 × 65536 + 64). Code that needs the values in
     * order has to sort them itself rather than rely on the textual order.
     */
    public static final StatusCode CODE_10950003 = new StatusCode(278200323L);
    public static final StatusCode CODE_10910040 = new StatusCode(277938240L);
    /**
     * 281018626 = 4288 × 65536 + 258 for id 0x10C0.
     */
    public static final StatusCode CODE_10C00102 = new StatusCode(281018626L);
    public static final StatusCode CODE_10C10003 = new StatusCode(281083907L);
    public static final StatusCode CODE_10C20102 = new StatusCode(281149698L);
    public static final StatusCode CODE_10C30040 = new StatusCode(281215040L);
    public static final StatusCode CODE_10C40040 = new StatusCode(281280576L);
    public static final StatusCode CODE_10C50040 = new StatusCode(281346112L);
    public static final StatusCode CODE_10C6001F = new StatusCode(281411615L);
    public static final StatusCode CODE_10C70003 = new StatusCode(281477123L);
    public static final StatusCode CODE_10C80102 = new StatusCode(281542914L);
    public static final StatusCode CODE_10CA0040 = new StatusCode(281673792L);
    /**
     * 284229663 = 4337 × 65536 + 31 for id 0x10F1.
     */
    public static final StatusCode CODE_10F1001F = new StatusCode(284229663L);
    public static final StatusCode CODE_10F2000B = new StatusCode(284295179L);
    public static final StatusCode CODE_10F3001F = new StatusCode(284360735L);
    public static final StatusCode CODE_10F4000B = new StatusCode(284426251L);
    public static final StatusCode CODE_10F5000B = new StatusCode(284491787L);
    public static final StatusCode CODE_10F6000B = new StatusCode(284557323L);
    /**
     * 285212930 = 4352 × 65536 + 258 for id 0x1100. The next id after 0x1101 is 0x3000.
     */
    public static final StatusCode CODE_11000102 = new StatusCode(285212930L);
    public static final StatusCode CODE_11010102 = new StatusCode(285278466L);
    /**
     * 805306371 = 12288 × 65536 + 3 for id 0x3000, which equals 3 × 2^28 + 3.
     */
    public static final StatusCode CODE_30000003 = new StatusCode(805306371L);
    public static final StatusCode CODE_3001001F = new StatusCode(805371935L);
    public static final StatusCode CODE_3002001F = new StatusCode(805437471L);
    public static final StatusCode CODE_3003001F = new StatusCode(805503007L);
    public static final StatusCode CODE_3004001F = new StatusCode(805568543L);
    public static final StatusCode CODE_30050003 = new StatusCode(805634051L);
    public static final StatusCode CODE_3006001F = new StatusCode(805699615L);
    public static final StatusCode CODE_30070040 = new StatusCode(805765184L);
    public static final StatusCode CODE_30080040 = new StatusCode(805830720L);
    public static final StatusCode CODE_30090003 = new StatusCode(805896195L);
    public static final StatusCode CODE_300A001F = new StatusCode(805961759L);
    public static final StatusCode CODE_300B0102 = new StatusCode(806027522L);
    public static final StatusCode CODE_300C0102 = new StatusCode(806093058L);
    public static final StatusCode CODE_300D0003 = new StatusCode(806158339L);
    public static final StatusCode CODE_3301001F = new StatusCode(855703583L);
    /**
     * 855769160 = 13058 × 65536 + 72, another 0x0048 low half.
     */
    public static final StatusCode CODE_33020048 = new StatusCode(855769160L);
    public static final StatusCode CODE_3303001F = new StatusCode(855834655L);
    public static final StatusCode CODE_3304001F = new StatusCode(855900191L);
    public static final StatusCode CODE_3305001F = new StatusCode(855965727L);
    /**
     * 856035331 = 13062 × 65536 + 4099, and 4099 is 0x1003. Masking with 0xFF would give 3 and
     * make this entry look like the plain 0x0003 entries, so only the full 0xFFFF mask keeps
     * 0x1003 apart from 0x0003.
     */
    public static final StatusCode CODE_33061003 = new StatusCode(856035331L);
    public static final StatusCode CODE_3307000B = new StatusCode(856096779L);
    public static final StatusCode CODE_3308001F = new StatusCode(856162335L);
    public static final StatusCode CODE_33090048 = new StatusCode(856227912L);
    public static final StatusCode CODE_330A0003 = new StatusCode(856293379L);
    /**
     * 872415243 = 13312 × 65536 + 11 for id 0x3400. The following ids jump to 0x340D.
     */
    public static final StatusCode CODE_3400000B = new StatusCode(872415243L);
    public static final StatusCode CODE_340D0003 = new StatusCode(873267203L);
    public static final StatusCode CODE_340E0003 = new StatusCode(873332739L);
    public static final StatusCode CODE_34100102 = new StatusCode(873464066L);
    public static final StatusCode CODE_34110102 = new StatusCode(873529602L);
    public static final StatusCode CODE_34120102 = new StatusCode(873595138L);
    public static final StatusCode CODE_34130102 = new StatusCode(873660674L);
    public static final StatusCode CODE_34140102 = new StatusCode(873726210L);
    /**
     * 873791501 = 13333 × 65536 + 13 for id 0x3415.
     */
    public static final StatusCode CODE_3415000D = new StatusCode(873791501L);
    /**
     * 903806979 = 13791 × 65536 + 3, so the id jumps from 0x3415 to 0x35DF here.
     */
    public static final StatusCode CODE_35DF0003 = new StatusCode(903806979L);
    public static final StatusCode CODE_35E00102 = new StatusCode(903872770L);
    public static final StatusCode CODE_35E20102 = new StatusCode(904003842L);
    public static final StatusCode CODE_35E30102 = new StatusCode(904069378L);
    public static final StatusCode CODE_35E40102 = new StatusCode(904134914L);
    public static final StatusCode CODE_35E50102 = new StatusCode(904200450L);
    public static final StatusCode CODE_35E60102 = new StatusCode(904265986L);
    public static final StatusCode CODE_35E70102 = new StatusCode(904331522L);
    /**
     * 905969667 = 13824 × 65536 + 3 for id 0x3600.
     */
    public static final StatusCode CODE_36000003 = new StatusCode(905969667L);
    public static final StatusCode CODE_36010003 = new StatusCode(906035203L);
    public static final StatusCode CODE_36020003 = new StatusCode(906100739L);
    public static final StatusCode CODE_36030003 = new StatusCode(906166275L);
    public static final StatusCode CODE_3604000D = new StatusCode(906231821L);
    public static final StatusCode CODE_3605000D = new StatusCode(906297357L);
    public static final StatusCode CODE_3607000D = new StatusCode(906428429L);
    public static final StatusCode CODE_3609000B = new StatusCode(906559499L);
    public static final StatusCode CODE_360A000B = new StatusCode(906625035L);
    public static final StatusCode CODE_360B0003 = new StatusCode(906690563L);
    public static final StatusCode CODE_360C001F = new StatusCode(906756127L);
    /**
     * 906825731 = 13837 × 65536 + 4099, a second 0x1003 low half. It sits between 0x000B and
     * 0x000D neighbours and is much larger than either.
     */
    public static final StatusCode CODE_360D1003 = new StatusCode(906825731L);
    public static final StatusCode CODE_360E000D = new StatusCode(906887181L);
    public static final StatusCode CODE_360F000D = new StatusCode(906952717L);
    public static final StatusCode CODE_3610000D = new StatusCode(907018253L);
    public static final StatusCode CODE_36110102 = new StatusCode(907084034L);
    public static final StatusCode CODE_36120102 = new StatusCode(907149570L);
    public static final StatusCode CODE_3613001F = new StatusCode(907214879L);
    public static final StatusCode CODE_36140014 = new StatusCode(907280404L);
    public static final StatusCode CODE_36150102 = new StatusCode(907346178L);
    public static final StatusCode CODE_36160102 = new StatusCode(907411714L);
    public static final StatusCode CODE_36170003 = new StatusCode(907476995L);
    public static final StatusCode CODE_361C0102 = new StatusCode(907804930L);
    /**
     * 919601410 = 14032 × 65536 + 258 for id 0x36D0, the start of a run of 0x0102 types.
     */
    public static final StatusCode CODE_36D00102 = new StatusCode(919601410L);
    public static final StatusCode CODE_36D10102 = new StatusCode(919666946L);
    public static final StatusCode CODE_36D20102 = new StatusCode(919732482L);
    public static final StatusCode CODE_36D30102 = new StatusCode(919798018L);
    public static final StatusCode CODE_36D40102 = new StatusCode(919863554L);
    public static final StatusCode CODE_36D50102 = new StatusCode(919929090L);
    public static final StatusCode CODE_36D60102 = new StatusCode(919994626L);
    public static final StatusCode CODE_36D70102 = new StatusCode(920060162L);
    /**
     * 920129794 = 14040 × 65536 + 4354, where 4354 is 0x1102. It differs from the 0x0102 entries
     * around it in the 0x1000 bit of the low half, which is 4096 in decimal.
     */
    public static final StatusCode CODE_36D81102 = new StatusCode(920129794L);
    public static final StatusCode CODE_36DF0102 = new StatusCode(920584450L);
    public static final StatusCode CODE_36E00102 = new StatusCode(920649986L);
    public static final StatusCode CODE_36E10003 = new StatusCode(920715267L);
    public static final StatusCode CODE_36E41102 = new StatusCode(920916226L);
    public static final StatusCode CODE_36E5001F = new StatusCode(920977439L);
    public static final StatusCode CODE_36E6001F = new StatusCode(921042975L);
    public static final StatusCode CODE_36E9000B = new StatusCode(921239563L);
    public static final StatusCode CODE_36EC0003 = new StatusCode(921436163L);
    public static final StatusCode CODE_36EE0003 = new StatusCode(921567235L);
    public static final StatusCode CODE_37000102 = new StatusCode(922747138L);
    /**
     * CODE_3701000D and CODE_37010102 both have id 0x3701 = 14081, and 14081 × 65536 = 922812416.
     * Adding 13 gives 922812429 and adding 258 gives 922812674, so the two literals differ by only
     * 245 despite being distinct entries.
     */
    public static final StatusCode CODE_3701000D = new StatusCode(922812429L);
    public static final StatusCode CODE_37010102 = new StatusCode(922812674L);
    public static final StatusCode CODE_37020102 = new StatusCode(922878210L);
    public static final StatusCode CODE_3703001F = new StatusCode(922943519L);
    public static final StatusCode CODE_3704001F = new StatusCode(923009055L);
    public static final StatusCode CODE_37050003 = new StatusCode(923074563L);
    public static final StatusCode CODE_3707001F = new StatusCode(923205663L);
    public static final StatusCode CODE_3708001F = new StatusCode(923271199L);
    public static final StatusCode CODE_37090102 = new StatusCode(923336962L);
    public static final StatusCode CODE_370A0102 = new StatusCode(923402498L);
    public static final StatusCode CODE_370B0003 = new StatusCode(923467779L);
    public static final StatusCode CODE_370C001F = new StatusCode(923533343L);
    public static final StatusCode CODE_370D001F = new StatusCode(923598879L);
    public static final StatusCode CODE_370E001F = new StatusCode(923664415L);
    public static final StatusCode CODE_370F0102 = new StatusCode(923730178L);
    public static final StatusCode CODE_3712001F = new StatusCode(923926559L);
    public static final StatusCode CODE_3713001F = new StatusCode(923992095L);
    public static final StatusCode CODE_37140003 = new StatusCode(924057603L);
    public static final StatusCode CODE_3716001F = new StatusCode(924188703L);
    /**
     * 947912962 = 14464 × 65536 + 258 for id 0x3880.
     */
    public static final StatusCode CODE_38800102 = new StatusCode(947912962L);
    /**
     * 956301315 = 14592 × 65536 + 3 for id 0x3900.
     */
    public static final StatusCode CODE_39000003 = new StatusCode(956301315L);
    public static final StatusCode CODE_39020102 = new StatusCode(956432642L);
    public static final StatusCode CODE_39040102 = new StatusCode(956563714L);
    public static final StatusCode CODE_39FE001F = new StatusCode(972947487L);
    public static final StatusCode CODE_39FF001F = new StatusCode(973013023L);
    /**
     * CODE_39FF001F_ALIAS repeats 973013023 = 14847 × 65536 + 31. It is created by its own new
     * expression, so it is a different reference from CODE_39FF001F even though the literal is the
     * same.
     */
    public static final StatusCode CODE_39FF001F_ALIAS = new StatusCode(973013023L);
    /**
     * 973078559 = 14848 × 65536 + 31 for id 0x3A00. In the 0x3Axx run that follows, many ids carry
     * an _ALIAS twin with the identical literal.
     */
    public static final StatusCode CODE_3A00001F = new StatusCode(973078559L);
    public static final StatusCode CODE_3A010102 = new StatusCode(973144322L);
    public static final StatusCode CODE_3A02001F = new StatusCode(973209631L);
    public static final StatusCode CODE_3A03000B = new StatusCode(973275147L);
    public static final StatusCode CODE_3A04000B = new StatusCode(973340683L);
    public static final StatusCode CODE_3A05001F = new StatusCode(973406239L);
    public static final StatusCode CODE_3A06001F = new StatusCode(973471775L);
    public static final StatusCode CODE_3A07001F = new StatusCode(973537311L);
    public static final StatusCode CODE_3A08001F = new StatusCode(973602847L);
    /**
     * CODE_3A08001F_ALIAS repeats 973602847 = 14856 × 65536 + 31.
     */
    public static final StatusCode CODE_3A08001F_ALIAS = new StatusCode(973602847L);
    public static final StatusCode CODE_3A09001F = new StatusCode(973668383L);
    public static final StatusCode CODE_3A0A001F = new StatusCode(973733919L);
    public static final StatusCode CODE_3A0B001F = new StatusCode(973799455L);
    public static final StatusCode CODE_3A0C001F = new StatusCode(973864991L);
    public static final StatusCode CODE_3A0D001F = new StatusCode(973930527L);
    public static final StatusCode CODE_3A0E000B = new StatusCode(973996043L);
    public static final StatusCode CODE_3A0F001F = new StatusCode(974061599L);
    public static final StatusCode CODE_3A10001F = new StatusCode(974127135L);
    public static final StatusCode CODE_3A11001F = new StatusCode(974192671L);
    public static final StatusCode CODE_3A120102 = new StatusCode(974258434L);
    public static final StatusCode CODE_3A13001F = new StatusCode(974323743L);
    public static final StatusCode CODE_3A140102 = new StatusCode(974389506L);
    public static final StatusCode CODE_3A15001F = new StatusCode(974454815L);
    public static final StatusCode CODE_3A16001F = new StatusCode(974520351L);
    public static final StatusCode CODE_3A17001F = new StatusCode(974585887L);
    public static final StatusCode CODE_3A18001F = new StatusCode(974651423L);
    public static final StatusCode CODE_3A19001F = new StatusCode(974716959L);
    public static final StatusCode CODE_3A1A001F = new StatusCode(974782495L);
    public static final StatusCode CODE_3A1B001F = new StatusCode(974848031L);
    /**
     * CODE_3A1B001F_ALIAS repeats 974848031 = 14875 × 65536 + 31. The next id, 0x3A1C, is doubled
     * the same way.
     */
    public static final StatusCode CODE_3A1B001F_ALIAS = new StatusCode(974848031L);
    public static final StatusCode CODE_3A1C001F = new StatusCode(974913567L);
    public static final StatusCode CODE_3A1C001F_ALIAS = new StatusCode(974913567L);
    public static final StatusCode CODE_3A1D001F = new StatusCode(974979103L);
    public static final StatusCode CODE_3A1E001F = new StatusCode(975044639L);
    public static final StatusCode CODE_3A1F001F = new StatusCode(975110175L);
    public static final StatusCode CODE_3A20001F = new StatusCode(975175711L);
    public static final StatusCode CODE_3A21001F = new StatusCode(975241247L);
    /**
     * CODE_3A21001F_ALIAS repeats 975241247 = 14881 × 65536 + 31.
     */
    public static final StatusCode CODE_3A21001F_ALIAS = new StatusCode(975241247L);
    public static final StatusCode CODE_3A220102 = new StatusCode(975307010L);
    public static final StatusCode CODE_3A23001F = new StatusCode(975372319L);
    public static final StatusCode CODE_3A24001F = new StatusCode(975437855L);
    public static final StatusCode CODE_3A25001F = new StatusCode(975503391L);
    public static final StatusCode CODE_3A26001F = new StatusCode(975568927L);
    /**
     * From CODE_3A26001F through CODE_3A2B001F, each id has a base field and an _ALIAS field with
     * the identical literal. Each pair is 65536 above the previous pair: 975568927, 975634463,
     * 975699999 and so on. Code that collects every field of the class therefore sees each of
     * these values twice.
     */
    public static final StatusCode CODE_3A26001F_ALIAS = new StatusCode(975568927L);
    public static final StatusCode CODE_3A27001F = new StatusCode(975634463L);
    public static final StatusCode CODE_3A27001F_ALIAS = new StatusCode(975634463L);
    public static final StatusCode CODE_3A28001F = new StatusCode(975699999L);
    public static final StatusCode CODE_3A28001F_ALIAS = new StatusCode(975699999L);
    public static final StatusCode CODE_3A29001F = new StatusCode(975765535L);
    public static final StatusCode CODE_3A29001F_ALIAS = new StatusCode(975765535L);
    public static final StatusCode CODE_3A2A001F = new StatusCode(975831071L);
    public static final StatusCode CODE_3A2A001F_ALIAS = new StatusCode(975831071L);
    public static final StatusCode CODE_3A2B001F = new StatusCode(975896607L);
    public static final StatusCode CODE_3A2B001F_ALIAS = new StatusCode(975896607L);
    public static final StatusCode CODE_3A2C001F = new StatusCode(975962143L);
    public static final StatusCode CODE_3A2D001F = new StatusCode(976027679L);
    public static final StatusCode CODE_3A2E001F = new StatusCode(976093215L);
    public static final StatusCode CODE_3A2F001F = new StatusCode(976158751L);
    public static final StatusCode CODE_3A30001F = new StatusCode(976224287L);
    /**
     * 977272843 = 14912 × 65536 + 11, so the id jumps from 0x3A30 to 0x3A40 here.
     */
    public static final StatusCode CODE_3A40000B = new StatusCode(977272843L);
    public static final StatusCode CODE_3A410040 = new StatusCode(977338432L);
    public static final StatusCode CODE_3A420040 = new StatusCode(977403968L);
    public static final StatusCode CODE_3A43001F = new StatusCode(977469471L);
    public static final StatusCode CODE_3A44001F = new StatusCode(977535007L);
    public static final StatusCode CODE_3A45001F = new StatusCode(977600543L);
    public static final StatusCode CODE_3A46001F = new StatusCode(977666079L);
    public static final StatusCode CODE_3A47001F = new StatusCode(977731615L);
    /**
     * CODE_3A47001F_ALIAS repeats 977731615 = 14919 × 65536 + 31.
     */
    public static final StatusCode CODE_3A47001F_ALIAS = new StatusCode(977731615L);
    public static final StatusCode CODE_3A48001F = new StatusCode(977797151L);
    public static final StatusCode CODE_3A49001F = new StatusCode(977862687L);
    public static final StatusCode CODE_3A4A001F = new StatusCode(977928223L);
    public static final StatusCode CODE_3A4B001F = new StatusCode(977993759L);
    public static final StatusCode CODE_3A4C001F = new StatusCode(978059295L);
    /**
     * 978124802 = 14925 × 65536 + 2, a low half of 0x0002, which sits among the 0x001F entries.
     */
    public static final StatusCode CODE_3A4D0002 = new StatusCode(978124802L);
    public static final StatusCode CODE_3A4E001F = new StatusCode(978190367L);
    public static final StatusCode CODE_3A4F001F = new StatusCode(978255903L);
    public static final StatusCode CODE_3A50001F = new StatusCode(978321439L);
    public static final StatusCode CODE_3A51001F = new StatusCode(978386975L);
    /**
     * 978452552 = 14930 × 65536 + 72, another 0x0048 low half.
     */
    public static final StatusCode CODE_3A520048 = new StatusCode(978452552L);
    public static final StatusCode CODE_3A531102 = new StatusCode(978522370L);
    /**
     * 978587679 = 14932 × 65536 + 4127, and 4127 is 0x101F, which is 0x001F plus 4096. Several
     * following fields alternate between 0x101F and 0x001F as the id rises.
     */
    public static final StatusCode CODE_3A54101F = new StatusCode(978587679L);
    public static final StatusCode CODE_3A550003 = new StatusCode(978649091L);
    public static final StatusCode CODE_3A56101F = new StatusCode(978718751L);
    public static final StatusCode CODE_3A57001F = new StatusCode(978780191L);
    public static final StatusCode CODE_3A58101F = new StatusCode(978849823L);
    public static final StatusCode CODE_3A59001F = new StatusCode(978911263L);
    public static final StatusCode CODE_3A5A001F = new StatusCode(978976799L);
    public static final StatusCode CODE_3A5B001F = new StatusCode(979042335L);
    public static final StatusCode CODE_3A5C001F = new StatusCode(979107871L);
    public static final StatusCode CODE_3A5D001F = new StatusCode(979173407L);
    public static final StatusCode CODE_3A5E001F = new StatusCode(979238943L);
    public static final StatusCode CODE_3A5F001F = new StatusCode(979304479L);
    public static final StatusCode CODE_3A60001F = new StatusCode(979370015L);
    public static final StatusCode CODE_3A61001F = new StatusCode(979435551L);
    public static final StatusCode CODE_3A62001F = new StatusCode(979501087L);
    public static final StatusCode CODE_3A63001F = new StatusCode(979566623L);
    public static final StatusCode CODE_3A64001F = new StatusCode(979632159L);
    /**
     * 980422914 = 14960 × 65536 + 4354, so the id jumps from 0x3A64 to 0x3A70 and the low half is
     * 0x1102.
     */
    public static final StatusCode CODE_3A701102 = new StatusCode(980422914L);
    public static final StatusCode CODE_3A710003 = new StatusCode(980484099L);
    /**
     * 1023410434 = 15616 × 65536 + 258 for id 0x3D00.
     */
    public static final StatusCode CODE_3D000102 = new StatusCode(1023410434L);
    public static final StatusCode CODE_3D010102 = new StatusCode(1023475970L);
    public static final StatusCode CODE_3D020102 = new StatusCode(1023541506L);
    public static final StatusCode CODE_3D04000B = new StatusCode(1023672331L);
    public static final StatusCode CODE_3D051102 = new StatusCode(1023742210L);
    public static final StatusCode CODE_3D060102 = new StatusCode(1023803650L);
    public static final StatusCode CODE_3D070102 = new StatusCode(1023869186L);
    public static final StatusCode CODE_3D080102 = new StatusCode(1023934722L);
    public static final StatusCode CODE_3D09001F = new StatusCode(1024000031L);
    public static final StatusCode CODE_3D0A001F = new StatusCode(1024065567L);
    public static final StatusCode CODE_3D0B001F = new StatusCode(1024131103L);
    public static final StatusCode CODE_3D0C0102 = new StatusCode(1024196866L);
    public static final StatusCode CODE_3D0D0102 = new StatusCode(1024262402L);
    public static final StatusCode CODE_3D0E0102 = new StatusCode(1024327938L);
    /**
     * 1024397343 = 15631 × 65536 + 4127, a 0x101F low half; the next field repeats it one id
     * higher.
     */
    public static final StatusCode CODE_3D0F101F = new StatusCode(1024397343L);
    public static final StatusCode CODE_3D10101F = new StatusCode(1024462879L);
    public static final StatusCode CODE_3D110102 = new StatusCode(1024524546L);
    public static final StatusCode CODE_3D12001F = new StatusCode(1024589855L);
    public static final StatusCode CODE_3D210102 = new StatusCode(1025573122L);
    /**
     * 1040187423 = 15872 × 65536 + 31 for id 0x3E00.
     */
    public static final StatusCode CODE_3E00001F = new StatusCode(1040187423L);
    public static final StatusCode CODE_3E010102 = new StatusCode(1040253186L);
    public static final StatusCode CODE_3E020003 = new StatusCode(1040318467L);
    public static final StatusCode CODE_3E030003 = new StatusCode(1040384003L);
    public static final StatusCode CODE_3E040003 = new StatusCode(1040449539L);
    public static final StatusCode CODE_3E050102 = new StatusCode(1040515330L);
    public static final StatusCode CODE_3E060102 = new StatusCode(1040580866L);
    public static final StatusCode CODE_3E07001F = new StatusCode(1040646175L);
    public static final StatusCode CODE_3E08001F = new StatusCode(1040711711L);
    public static final StatusCode CODE_3E09000B = new StatusCode(1040777227L);
    public static final StatusCode CODE_3E0A0102 = new StatusCode(1040843010L);
    public static final StatusCode CODE_3E0B0003 = new StatusCode(1040908291L);
    public static final StatusCode CODE_3E0C001F = new StatusCode(1040973855L);
    public static final StatusCode CODE_3E0D000B = new StatusCode(1041039371L);
    /**
     * 1056964611 = 16128 × 65536 + 3 for id 0x3F00.
     */
    public static final StatusCode CODE_3F000003 = new StatusCode(1056964611L);
    public static final StatusCode CODE_3F010102 = new StatusCode(1057030402L);
    public static final StatusCode CODE_3F020003 = new StatusCode(1057095683L);
    public static final StatusCode CODE_3F030003 = new StatusCode(1057161219L);
    public static final StatusCode CODE_3F040003 = new StatusCode(1057226755L);
    public static final StatusCode CODE_3F050003 = new StatusCode(1057292291L);
    public static final StatusCode CODE_3F060003 = new StatusCode(1057357827L);
    public static final StatusCode CODE_3F070102 = new StatusCode(1057423618L);
    public static final StatusCode CODE_3F080003 = new StatusCode(1057488899L);
    /**
     * 1065353236 = 16256 × 65536 + 20 for id 0x3F80, the first of a few 0x0014 low halves in this
     * range.
     */
    public static final StatusCode CODE_3F800014 = new StatusCode(1065353236L);
    public static final StatusCode CODE_3F810014 = new StatusCode(1065418772L);
    public static final StatusCode CODE_3F820014 = new StatusCode(1065484308L);
    public static final StatusCode CODE_3F830040 = new StatusCode(1065549888L);
    public static final StatusCode CODE_3F84001F = new StatusCode(1065615391L);
    public static final StatusCode CODE_3F850003 = new StatusCode(1065680899L);
    public static final StatusCode CODE_3F860102 = new StatusCode(1065746690L);
    public static final StatusCode CODE_3F870003 = new StatusCode(1065811971L);
    public static final StatusCode CODE_3F880014 = new StatusCode(1065877524L);
    public static final StatusCode CODE_3F8D001F = new StatusCode(1066205215L);
    public static final StatusCode CODE_3F8E101F = new StatusCode(1066274847L);
    public static final StatusCode CODE_3F8F001F = new StatusCode(1066336287L);
    /**
     * 1066401794 = 16272 × 65536 + 2, another 0x0002 low half.
     */
    public static final StatusCode CODE_3F900002 = new StatusCode(1066401794L);
    public static final StatusCode CODE_3F910102 = new StatusCode(1066467586L);
    public static final StatusCode CODE_3F92101F = new StatusCode(1066536991L);
    public static final StatusCode CODE_3F93101F = new StatusCode(1066602527L);
    public static final StatusCode CODE_3F940102 = new StatusCode(1066664194L);
    public static final StatusCode CODE_3FC90102 = new StatusCode(1070137602L);
    public static final StatusCode CODE_3FCA0102 = new StatusCode(1070203138L);
    public static final StatusCode CODE_3FD00102 = new StatusCode(1070596354L);
    public static final StatusCode CODE_3FD10102 = new StatusCode(1070661890L);
    public static final StatusCode CODE_3FD20102 = new StatusCode(1070727426L);
    public static final StatusCode CODE_3FD30102 = new StatusCode(1070792962L);
    public static final StatusCode CODE_3FD40102 = new StatusCode(1070858498L);
    public static final StatusCode CODE_3FD50102 = new StatusCode(1070924034L);
    public static final StatusCode CODE_3FD60040 = new StatusCode(1070989376L);
    public static final StatusCode CODE_3FD8001F = new StatusCode(1071120415L);
    public static final StatusCode CODE_3FD9001F = new StatusCode(1071185951L);
    public static final StatusCode CODE_3FDA001F = new StatusCode(1071251487L);
    public static final StatusCode CODE_3FDB0003 = new StatusCode(1071316995L);
    public static final StatusCode CODE_3FDC0102 = new StatusCode(1071382786L);
    public static final StatusCode CODE_3FDD0003 = new StatusCode(1071448067L);
    public static final StatusCode CODE_3FDE0003 = new StatusCode(1071513603L);
    public static final StatusCode CODE_3FDF0003 = new StatusCode(1071579139L);
    /**
     * Ids 0x3FE0 and 0x3FE1 each appear twice, once with 0x000D and once with 0x0102. For 0x3FE0,
     * 16352 × 65536 = 1071644672, plus 13 and plus 258. For 0x3FE1 the literals are 1071710221 and
     * 1071710466. In each pair, value >>> 16 is the same.
     */
    public static final StatusCode CODE_3FE0000D = new StatusCode(1071644685L);
    public static final StatusCode CODE_3FE00102 = new StatusCode(1071644930L);
    public static final StatusCode CODE_3FE1000D = new StatusCode(1071710221L);
    public static final StatusCode CODE_3FE10102 = new StatusCode(1071710466L);
    public static final StatusCode CODE_3FE20003 = new StatusCode(1071775747L);
    public static final StatusCode CODE_3FE3000B = new StatusCode(1071841291L);
    public static final StatusCode CODE_3FE4000B = new StatusCode(1071906827L);
    public static final StatusCode CODE_3FE5000B = new StatusCode(1071972363L);
    public static final StatusCode CODE_3FE6000B = new StatusCode(1072037899L);
    public static final StatusCode CODE_3FE70003 = new StatusCode(1072103427L);
    public static final StatusCode CODE_3FE8001F = new StatusCode(1072168991L);
    public static final StatusCode CODE_3FE90003 = new StatusCode(1072234499L);
    public static final StatusCode CODE_3FEA000B = new StatusCode(1072300043L);
    public static final StatusCode CODE_3FEB0003 = new StatusCode(1072365571L);
    public static final StatusCode CODE_3FEC0003 = new StatusCode(1072431107L);
    public static final StatusCode CODE_3FED0003 = new StatusCode(1072496643L);
    public static final StatusCode CODE_3FEE0003 = new StatusCode(1072562179L);
    public static final StatusCode CODE_3FEF0040 = new StatusCode(1072627776L);
    public static final StatusCode CODE_3FF00102 = new StatusCode(1072693506L);
    public static final StatusCode CODE_3FF10003 = new StatusCode(1072758787L);
    public static final StatusCode CODE_3FF20102 = new StatusCode(1072824578L);
    public static final StatusCode CODE_3FF30102 = new StatusCode(1072890114L);
    public static final StatusCode CODE_3FF40102 = new StatusCode(1072955650L);
    public static final StatusCode CODE_3FF50003 = new StatusCode(1073020931L);
    public static final StatusCode CODE_3FF60003 = new StatusCode(1073086467L);
    public static final StatusCode CODE_3FF7001F = new StatusCode(1073152031L);
    public static final StatusCode CODE_3FF8001F = new StatusCode(1073217567L);
    public static final StatusCode CODE_3FF90102 = new StatusCode(1073283330L);
    /**
     * These two aliases repeat 276889603 = 4225 × 65536 + 3 of CODE_10810003 and 276955200 = 4226
     * × 65536 + 64 of CODE_10820040. Those base fields sit much earlier among the 0x10xx ids.
     * Because the aliases are declared here between 0x3FF9 and 0x3FFA, a search by position near
     * their base fields will not find them.
     */
    public static final StatusCode CODE_10810003_ALIAS = new StatusCode(276889603L);
    public static final StatusCode CODE_10820040_ALIAS = new StatusCode(276955200L);
    public static final StatusCode CODE_3FFA001F = new StatusCode(1073348639L);
    public static final StatusCode CODE_3FFB0102 = new StatusCode(1073414402L);
    public static final StatusCode CODE_3FFC001F = new StatusCode(1073479711L);
    public static final StatusCode CODE_3FFD0003 = new StatusCode(1073545219L);
    public static final StatusCode CODE_3FFE0102 = new StatusCode(1073611010L);
    /**
     * 1073676299 = 16383 × 65536 + 11 is the last value in the table below 2^30 = 1073741824.
     */
    public static final StatusCode CODE_3FFF000B = new StatusCode(1073676299L);
    /**
     * 1073741827 = 16384 × 65536 + 3 = 2^30 + 3, where the id reaches 0x4000. A long run of 0x0003
     * low halves follows.
     */
    public static final StatusCode CODE_40000003 = new StatusCode(1073741827L);
    public static final StatusCode CODE_40010003 = new StatusCode(1073807363L);
    public static final StatusCode CODE_40020003 = new StatusCode(1073872899L);
    public static final StatusCode CODE_40030003 = new StatusCode(1073938435L);
    public static final StatusCode CODE_40040003 = new StatusCode(1074003971L);
    public static final StatusCode CODE_40050003 = new StatusCode(1074069507L);
    public static final StatusCode CODE_40060003 = new StatusCode(1074135043L);
    public static final StatusCode CODE_40070003 = new StatusCode(1074200579L);
    /**
     * 1074331651 = 16393 × 65536 + 3 for id 0x4009. The preceding field has id 0x4007, so no field
     * here uses id 0x4008.
     */
    public static final StatusCode CODE_40090003 = new StatusCode(1074331651L);
    public static final StatusCode CODE_400A0003 = new StatusCode(1074397187L);
    public static final StatusCode CODE_400B0003 = new StatusCode(1074462723L);
    public static final StatusCode CODE_400C0003 = new StatusCode(1074528259L);
    public static final StatusCode CODE_400D0003 = new StatusCode(1074593795L);
    public static final StatusCode CODE_400E0003 = new StatusCode(1074659331L);
    public static final StatusCode CODE_400F0003 = new StatusCode(1074724867L);
    public static final StatusCode CODE_40100003 = new StatusCode(1074790403L);
    public static final StatusCode CODE_40110102 = new StatusCode(1074856194L);
    public static final StatusCode CODE_40120003 = new StatusCode(1074921475L);
    public static final StatusCode CODE_40130003 = new StatusCode(1074987011L);
    public static final StatusCode CODE_40140003 = new StatusCode(1075052547L);
    public static final StatusCode CODE_40150003 = new StatusCode(1075118083L);
    public static final StatusCode CODE_40160003 = new StatusCode(1075183619L);
    public static final StatusCode CODE_40170003 = new StatusCode(1075249155L);
    public static final StatusCode CODE_40190003 = new StatusCode(1075380227L);
    public static final StatusCode CODE_401A0003 = new StatusCode(1075445763L);
    public static final StatusCode CODE_401B0003 = new StatusCode(1075511299L);
    public static final StatusCode CODE_401C0003 = new StatusCode(1075576835L);
    public static final StatusCode CODE_401D0003 = new StatusCode(1075642371L);
    public static final StatusCode CODE_401E0003 = new StatusCode(1075707907L);
    public static final StatusCode CODE_401F0003 = new StatusCode(1075773443L);
    public static final StatusCode CODE_40200003 = new StatusCode(1075838979L);
    public static final StatusCode CODE_4021000B = new StatusCode(1075904523L);
    public static final StatusCode CODE_402C0102 = new StatusCode(1076625666L);
    public static final StatusCode CODE_4030001F = new StatusCode(1076887583L);
    public static final StatusCode CODE_4031001F = new StatusCode(1076953119L);
    public static final StatusCode CODE_4038001F = new StatusCode(1077411871L);
    public static final StatusCode CODE_403D001F = new StatusCode(1077739551L);
    public static final StatusCode CODE_403E001F = new StatusCode(1077805087L);
    /**
     * 1079574531 = 16473 × 65536 + 3 for id 0x4059.
     */
    public static final StatusCode CODE_40590003 = new StatusCode(1079574531L);
    public static final StatusCode CODE_405A0003 = new StatusCode(1079640067L);
    public static final StatusCode CODE_405B0003 = new StatusCode(1079705603L);
    public static final StatusCode CODE_405C0003 = new StatusCode(1079771139L);
    public static final StatusCode CODE_405D0003 = new StatusCode(1079836675L);
    public static final StatusCode CODE_40610102 = new StatusCode(1080099074L);
    public static final StatusCode CODE_40640102 = new StatusCode(1080295682L);
    public static final StatusCode CODE_40650003 = new StatusCode(1080360963L);
    public static final StatusCode CODE_40680102 = new StatusCode(1080557826L);
    public static final StatusCode CODE_40690102 = new StatusCode(1080623362L);
    /**
     * 1493303299 = 22786 × 65536 + 3 for id 0x5902, after the ids leave the 0x40xx range.
     */
    public static final StatusCode CODE_59020003 = new StatusCode(1493303299L);
    public static final StatusCode CODE_59090003 = new StatusCode(1493762051L);
    /**
     * 1610678275 = 24577 × 65536 + 3 for id 0x6001.
     */
    public static final StatusCode CODE_60010003 = new StatusCode(1610678275L);
    /**
     * 1704984596 = 26016 × 65536 + 20 for id 0x65A0.
     */
    public static final StatusCode CODE_65A00014 = new StatusCode(1704984596L);
    public static final StatusCode CODE_65C20102 = new StatusCode(1707213058L);
    public static final StatusCode CODE_65E00102 = new StatusCode(1709179138L);
    public static final StatusCode CODE_65E10102 = new StatusCode(1709244674L);
    public static final StatusCode CODE_65E20102 = new StatusCode(1709310210L);
    public static final StatusCode CODE_65E30102 = new StatusCode(1709375746L);
    public static final StatusCode CODE_65E40003 = new StatusCode(1709441027L);
    public static final StatusCode CODE_65E5000B = new StatusCode(1709506571L);
    public static final StatusCode CODE_65E6000B = new StatusCode(1709572107L);
    public static final StatusCode CODE_65E7001F = new StatusCode(1709637663L);
    public static final StatusCode CODE_65E8000B = new StatusCode(1709703179L);
    public static final StatusCode CODE_65E90003 = new StatusCode(1709768707L);
    public static final StatusCode CODE_65EA0003 = new StatusCode(1709834243L);
    public static final StatusCode CODE_65EB001F = new StatusCode(1709899807L);
    public static final StatusCode CODE_65EC001F = new StatusCode(1709965343L);
    public static final StatusCode CODE_65ED0003 = new StatusCode(1710030851L);
    public static final StatusCode CODE_65EE0102 = new StatusCode(1710096642L);
    public static final StatusCode CODE_65EF0102 = new StatusCode(1710162178L);
    public static final StatusCode CODE_65F00102 = new StatusCode(1710227714L);
    public static final StatusCode CODE_65F10003 = new StatusCode(1710292995L);
    /**
     * 1710358530 = 26098 × 65536 + 2, a 0x0002 low half.
     */
    public static final StatusCode CODE_65F20002 = new StatusCode(1710358530L);
    public static final StatusCode CODE_65F30003 = new StatusCode(1710424067L);
    public static final StatusCode CODE_65F4000B = new StatusCode(1710489611L);
    public static final StatusCode CODE_65F50040 = new StatusCode(1710555200L);
    /**
     * 1711276035 = 26112 × 65536 + 3 for id 0x6600. The 0x66xx run that starts here holds several
     * ids that occur with two different low halves.
     */
    public static final StatusCode CODE_66000003 = new StatusCode(1711276035L);
    public static final StatusCode CODE_66010003 = new StatusCode(1711341571L);
    public static final StatusCode CODE_6602001F = new StatusCode(1711407135L);
    public static final StatusCode CODE_6603001F = new StatusCode(1711472671L);
    public static final StatusCode CODE_66040003 = new StatusCode(1711538179L);
    public static final StatusCode CODE_66050003 = new StatusCode(1711603715L);
    public static final StatusCode CODE_66060003 = new StatusCode(1711669251L);
    public static final StatusCode CODE_6607001F = new StatusCode(1711734815L);
    public static final StatusCode CODE_6608001F = new StatusCode(1711800351L);
    public static final StatusCode CODE_66090003 = new StatusCode(1711865859L);
    /**
     * CODE_66090003 and CODE_6609001F share id 26121, and 26121 × 65536 = 1711865856. Adding 3 and
     * adding 31 give literals only 28 apart.
     */
    public static final StatusCode CODE_6609001F = new StatusCode(1711865887L);
    public static final StatusCode CODE_660A0003 = new StatusCode(1711931395L);
    public static final StatusCode CODE_660B001F = new StatusCode(1711996959L);
    public static final StatusCode CODE_660C001F = new StatusCode(1712062495L);
    public static final StatusCode CODE_660D0003 = new StatusCode(1712128003L);
    public static final StatusCode CODE_660E001F = new StatusCode(1712193567L);
    public static final StatusCode CODE_660F001F = new StatusCode(1712259103L);
    public static final StatusCode CODE_6610001F = new StatusCode(1712324639L);
    public static final StatusCode CODE_66110102 = new StatusCode(1712390402L);
    public static final StatusCode CODE_6612001F = new StatusCode(1712455711L);
    /**
     * 1712525343 = 26131 × 65536 + 4127, a 0x101F low half.
     */
    public static final StatusCode CODE_6613101F = new StatusCode(1712525343L);
    public static final StatusCode CODE_6614001F = new StatusCode(1712586783L);
    public static final StatusCode CODE_6615001F = new StatusCode(1712652319L);
    public static final StatusCode CODE_6616001F = new StatusCode(1712717855L);
    public static final StatusCode CODE_6617001F = new StatusCode(1712783391L);
    public static final StatusCode CODE_66180003 = new StatusCode(1712848899L);
    /**
     * CODE_66180003 and CODE_6618000B share id 26136, giving 1712848896 plus 3 and plus 11.
     */
    public static final StatusCode CODE_6618000B = new StatusCode(1712848907L);
    public static final StatusCode CODE_66190003 = new StatusCode(1712914435L);
    /**
     * CODE_66190003 and CODE_66190102 share id 26137, giving 1712914432 plus 3 and plus 258.
     */
    public static final StatusCode CODE_66190102 = new StatusCode(1712914690L);
    public static final StatusCode CODE_661A001F = new StatusCode(1712979999L);
    public static final StatusCode CODE_661B0102 = new StatusCode(1713045762L);
    public static final StatusCode CODE_661C001F = new StatusCode(1713111071L);
    public static final StatusCode CODE_661D000B = new StatusCode(1713176587L);
    public static final StatusCode CODE_661E0102 = new StatusCode(1713242370L);
    public static final StatusCode CODE_661F0102 = new StatusCode(1713307906L);
    public static final StatusCode CODE_66200102 = new StatusCode(1713373442L);
    public static final StatusCode CODE_66210102 = new StatusCode(1713438978L);
    public static final StatusCode CODE_66220102 = new StatusCode(1713504514L);
    public static final StatusCode CODE_6623001F = new StatusCode(1713569823L);
    /**
     * CODE_6623001F and CODE_66230102 share id 26147, giving 1713569792 plus 31 and plus 258.
     */
    public static final StatusCode CODE_66230102 = new StatusCode(1713570050L);
    public static final StatusCode CODE_66240102 = new StatusCode(1713635586L);
    public static final StatusCode CODE_66250102 = new StatusCode(1713701122L);
    public static final StatusCode CODE_66260102 = new StatusCode(1713766658L);
    public static final StatusCode CODE_66270102 = new StatusCode(1713832194L);
    public static final StatusCode CODE_66280102 = new StatusCode(1713897730L);
    public static final StatusCode CODE_66290102 = new StatusCode(1713963266L);
    public static final StatusCode CODE_662A000B = new StatusCode(1714028555L);
    public static final StatusCode CODE_662B0102 = new StatusCode(1714094338L);
    /**
     * 1714159629 = 26156 × 65536 + 13, the first of four consecutive ids with a 0x000D low half.
     */
    public static final StatusCode CODE_662C000D = new StatusCode(1714159629L);
    public static final StatusCode CODE_662D000D = new StatusCode(1714225165L);
    public static final StatusCode CODE_662E000D = new StatusCode(1714290701L);
    public static final StatusCode CODE_662F000D = new StatusCode(1714356237L);
    public static final StatusCode CODE_66300102 = new StatusCode(1714422018L);
    public static final StatusCode CODE_66310102 = new StatusCode(1714487554L);
    public static final StatusCode CODE_6632000B = new StatusCode(1714552843L);
    public static final StatusCode CODE_6634000D = new StatusCode(1714683917L);
    public static final StatusCode CODE_6635001F = new StatusCode(1714749471L);
    public static final StatusCode CODE_66360102 = new StatusCode(1714815234L);
    /**
     * 1714880584 = 26167 × 65536 + 72, a 0x0048 low half.
     */
    public static final StatusCode CODE_66370048 = new StatusCode(1714880584L);
    public static final StatusCode CODE_66380003 = new StatusCode(1714946051L);
    public static final StatusCode CODE_66390003 = new StatusCode(1715011587L);
    public static final StatusCode CODE_663A000B = new StatusCode(1715077131L);
    public static final StatusCode CODE_663B0102 = new StatusCode(1715142914L);
    public static final StatusCode CODE_663C0102 = new StatusCode(1715208450L);
    public static final StatusCode CODE_663D0003 = new StatusCode(1715273731L);
    public static final StatusCode CODE_663E0003 = new StatusCode(1715339267L);
    public static final StatusCode CODE_663F000B = new StatusCode(1715404811L);
    public static final StatusCode CODE_66400003 = new StatusCode(1715470339L);
    public static final StatusCode CODE_66410003 = new StatusCode(1715535875L);
    public static final StatusCode CODE_66420040 = new StatusCode(1715601472L);
    public static final StatusCode CODE_66430003 = new StatusCode(1715666947L);
    public static final StatusCode CODE_6644001F = new StatusCode(1715732511L);
    public static final StatusCode CODE_66450102 = new StatusCode(1715798274L);
    public static final StatusCode CODE_66460102 = new StatusCode(1715863810L);
    public static final StatusCode CODE_6647000B = new StatusCode(1715929099L);
    public static final StatusCode CODE_66480003 = new StatusCode(1715994627L);
    public static final StatusCode CODE_66490003 = new StatusCode(1716060163L);
    public static final StatusCode CODE_664A000B = new StatusCode(1716125707L);
    public static final StatusCode CODE_664B0014 = new StatusCode(1716191252L);
    public static final StatusCode CODE_66500003 = new StatusCode(1716518915L);
    public static final StatusCode CODE_66510102 = new StatusCode(1716584706L);
    public static final StatusCode CODE_66520102 = new StatusCode(1716650242L);
    public static final StatusCode CODE_66530003 = new StatusCode(1716715523L);
    public static final StatusCode CODE_66540040 = new StatusCode(1716781120L);
    public static final StatusCode CODE_66550102 = new StatusCode(1716846850L);
    public static final StatusCode CODE_66580003 = new StatusCode(1717043203L);
    public static final StatusCode CODE_66590102 = new StatusCode(1717108994L);
    public static final StatusCode CODE_665A000B = new StatusCode(1717174283L);
    public static final StatusCode CODE_665B001F = new StatusCode(1717239839L);
    public static final StatusCode CODE_665C001F = new StatusCode(1717305375L);
    public static final StatusCode CODE_665D001F = new StatusCode(1717370911L);
    public static final StatusCode CODE_665E0102 = new StatusCode(1717436674L);
    public static final StatusCode CODE_665F0040 = new StatusCode(1717502016L);
    public static final StatusCode CODE_66600102 = new StatusCode(1717567746L);
    public static final StatusCode CODE_66610102 = new StatusCode(1717633282L);
    public static final StatusCode CODE_66620003 = new StatusCode(1717698563L);
    public static final StatusCode CODE_66630102 = new StatusCode(1717764354L);
    public static final StatusCode CODE_6664001F = new StatusCode(1717829663L);
    public static final StatusCode CODE_66650102 = new StatusCode(1717895426L);
    public static final StatusCode CODE_66660102 = new StatusCode(1717960962L);
    public static final StatusCode CODE_66670102 = new StatusCode(1718026498L);
    public static final StatusCode CODE_66680102 = new StatusCode(1718092034L);
    public static final StatusCode CODE_66690102 = new StatusCode(1718157570L);
    public static final StatusCode CODE_666A0102 = new StatusCode(1718223106L);
    /**
     * CODE_666A0102_ALIAS repeats 1718223106 = 26218 × 65536 + 258 of CODE_666A0102.
     */
    public static final StatusCode CODE_666A0102_ALIAS = new StatusCode(1718223106L);
    public static final StatusCode CODE_666C000B = new StatusCode(1718353931L);
    public static final StatusCode CODE_66700102 = new StatusCode(1718616322L);
    public static final StatusCode CODE_66710014 = new StatusCode(1718681620L);
    public static final StatusCode CODE_6672001F = new StatusCode(1718747167L);
    public static final StatusCode CODE_66730003 = new StatusCode(1718812675L);
    public static final StatusCode CODE_66740014 = new StatusCode(1718878228L);
    public static final StatusCode CODE_66750102 = new StatusCode(1718944002L);
    public static final StatusCode CODE_66760003 = new StatusCode(1719009283L);
    public static final StatusCode CODE_66770003 = new StatusCode(1719074819L);
    public static final StatusCode CODE_66780003 = new StatusCode(1719140355L);
    /**
     * 1719206141 = 26233 × 65536 + 253, so the low half is 0x00FD.
     */
    public static final StatusCode CODE_667900FD = new StatusCode(1719206141L);
    public static final StatusCode CODE_667B001F = new StatusCode(1719336991L);
    public static final StatusCode CODE_667C001F = new StatusCode(1719402527L);
    public static final StatusCode CODE_667D0003 = new StatusCode(1719468035L);
    /**
     * 1719603458 = 26239 × 65536 + 4354, a 0x1102 low half.
     */
    public static final StatusCode CODE_667F1102 = new StatusCode(1719603458L);
    /**
     * 1719664894 = 26240 × 65536 + 254. That low half, 0x00FE, is one more than the 0x00FD seen
     * shortly before, though under a different id.
     */
    public static final StatusCode CODE_668000FE = new StatusCode(1719664894L);
    public static final StatusCode CODE_6681001F = new StatusCode(1719730207L);
    public static final StatusCode CODE_6682001F = new StatusCode(1719795743L);
    public static final StatusCode CODE_66830003 = new StatusCode(1719861251L);
    public static final StatusCode CODE_66840102 = new StatusCode(1719927042L);
    public static final StatusCode CODE_66850040 = new StatusCode(1719992384L);
    public static final StatusCode CODE_66870102 = new StatusCode(1720123650L);
    public static final StatusCode CODE_66890102 = new StatusCode(1720254722L);
    public static final StatusCode CODE_668A0102 = new StatusCode(1720320258L);
    /**
     * CODE_668A0102_ALIAS repeats 1720320258 = 26250 × 65536 + 258 of CODE_668A0102.
     */
    public static final StatusCode CODE_668A0102_ALIAS = new StatusCode(1720320258L);
    public static final StatusCode CODE_668B0102 = new StatusCode(1720385794L);
    public static final StatusCode CODE_668C0102 = new StatusCode(1720451330L);
    public static final StatusCode CODE_668D001F = new StatusCode(1720516639L);
    public static final StatusCode CODE_668E001F = new StatusCode(1720582175L);
    public static final StatusCode CODE_668F0040 = new StatusCode(1720647744L);
    public static final StatusCode CODE_66900003 = new StatusCode(1720713219L);
    public static final StatusCode CODE_66910102 = new StatusCode(1720779010L);
    public static final StatusCode CODE_66920003 = new StatusCode(1720844291L);
    public static final StatusCode CODE_66930003 = new StatusCode(1720909827L);
    public static final StatusCode CODE_66940003 = new StatusCode(1720975363L);
    public static final StatusCode CODE_66950003 = new StatusCode(1721040899L);
    public static final StatusCode CODE_6696000B = new StatusCode(1721106443L);
    public static final StatusCode CODE_6697000B = new StatusCode(1721171979L);
    public static final StatusCode CODE_66980102 = new StatusCode(1721237762L);
    public static final StatusCode CODE_66990003 = new StatusCode(1721303043L);
    public static final StatusCode CODE_669A001F = new StatusCode(1721368607L);
    public static final StatusCode CODE_669B0014 = new StatusCode(1721434132L);
    public static final StatusCode CODE_669C0014 = new StatusCode(1721499668L);
    public static final StatusCode CODE_669D0014 = new StatusCode(1721565204L);
    public static final StatusCode CODE_669E000B = new StatusCode(1721630731L);
    public static final StatusCode CODE_66A0001F = new StatusCode(1721761823L);
    public static final StatusCode CODE_66A10003 = new StatusCode(1721827331L);
    public static final StatusCode CODE_66A20040 = new StatusCode(1721892928L);
    public static final StatusCode CODE_66A30040 = new StatusCode(1721958464L);
    public static final StatusCode CODE_66A40003 = new StatusCode(1722023939L);
    public static final StatusCode CODE_66A5001F = new StatusCode(1722089503L);
    public static final StatusCode CODE_66A60102 = new StatusCode(1722155266L);
    public static final StatusCode CODE_66A7001F = new StatusCode(1722220575L);
    public static final StatusCode CODE_66A80003 = new StatusCode(1722286083L);
    public static final StatusCode CODE_66A90040 = new StatusCode(1722351680L);
    public static final StatusCode CODE_66AA0003 = new StatusCode(1722417155L);
    public static final StatusCode CODE_66AB0003 = new StatusCode(1722482691L);
    public static final StatusCode CODE_66AC0003 = new StatusCode(1722548227L);
    public static final StatusCode CODE_66AD0003 = new StatusCode(1722613763L);
    public static final StatusCode CODE_66AE0003 = new StatusCode(1722679299L);
    public static final StatusCode CODE_66AF0003 = new StatusCode(1722744835L);
    public static final StatusCode CODE_66B00003 = new StatusCode(1722810371L);
    public static final StatusCode CODE_66B10003 = new StatusCode(1722875907L);
    public static final StatusCode CODE_66B20003 = new StatusCode(1722941443L);
    public static final StatusCode CODE_66B30003 = new StatusCode(1723006979L);
    /**
     * Ids 0x66B3 and 0x66B4 each appear with 0x0003 and 0x0014. For 0x66B3, 26291 × 65536 =
     * 1723006976 gives 1723006979 and 1723006996. For 0x66B4 the base is 1723072512, giving
     * 1723072515 and 1723072532. So the two ids interleave in the list.
     */
    public static final StatusCode CODE_66B30014 = new StatusCode(1723006996L);
    public static final StatusCode CODE_66B40003 = new StatusCode(1723072515L);
    public static final StatusCode CODE_66B40014 = new StatusCode(1723072532L);
    public static final StatusCode CODE_66B5001F = new StatusCode(1723138079L);
    public static final StatusCode CODE_66B60003 = new StatusCode(1723203587L);
    public static final StatusCode CODE_66B70003 = new StatusCode(1723269123L);
    public static final StatusCode CODE_66C30003 = new StatusCode(1724055555L);
    public static final StatusCode CODE_66C40003 = new StatusCode(1724121091L);
    public static final StatusCode CODE_66C5000B = new StatusCode(1724186635L);
    public static final StatusCode CODE_66C60102 = new StatusCode(1724252418L);
    public static final StatusCode CODE_66C70102 = new StatusCode(1724317954L);
    public static final StatusCode CODE_6700001F = new StatusCode(1728053279L);
    public static final StatusCode CODE_6701000B = new StatusCode(1728118795L);
    public static final StatusCode CODE_67020003 = new StatusCode(1728184323L);
    /**
     * CODE_67020003_ALIAS repeats 1728184323 = 26370 × 65536 + 3 of CODE_67020003.
     */
    public static final StatusCode CODE_67020003_ALIAS = new StatusCode(1728184323L);
    public static final StatusCode CODE_6703001F = new StatusCode(1728249887L);
    public static final StatusCode CODE_6704001F = new StatusCode(1728315423L);
    public static final StatusCode CODE_67050003 = new StatusCode(1728380931L);
    public static final StatusCode CODE_6707001F = new StatusCode(1728512031L);
    public static final StatusCode CODE_67090040 = new StatusCode(1728643136L);
    public static final StatusCode CODE_670A0040 = new StatusCode(1728708672L);
    public static final StatusCode CODE_670B0003 = new StatusCode(1728774147L);
    /**
     * 1728839752 = 26380 × 65536 + 72, a 0x0048 low half.
     */
    public static final StatusCode CODE_670C0048 = new StatusCode(1728839752L);
    public static final StatusCode CODE_67100003 = new StatusCode(1729101827L);
    public static final StatusCode CODE_67110003 = new StatusCode(1729167363L);
    public static final StatusCode CODE_67120003 = new StatusCode(1729232899L);
    public static final StatusCode CODE_6713000B = new StatusCode(1729298443L);
    public static final StatusCode CODE_6714000B = new StatusCode(1729363979L);
    public static final StatusCode CODE_6715000B = new StatusCode(1729429515L);
    public static final StatusCode CODE_67160102 = new StatusCode(1729495298L);
    public static final StatusCode CODE_67170102 = new StatusCode(1729560834L);
    public static final StatusCode CODE_67180102 = new StatusCode(1729626370L);
    public static final StatusCode CODE_6719001F = new StatusCode(1729691679L);
    public static final StatusCode CODE_671A001F = new StatusCode(1729757215L);
    public static final StatusCode CODE_671B001F = new StatusCode(1729822751L);
    public static final StatusCode CODE_671E000B = new StatusCode(1730019339L);
    public static final StatusCode CODE_671F000B = new StatusCode(1730084875L);
    public static final StatusCode CODE_67200102 = new StatusCode(1730150658L);
    public static final StatusCode CODE_67210003 = new StatusCode(1730215939L);
    public static final StatusCode CODE_67220003 = new StatusCode(1730281475L);
    public static final StatusCode CODE_67430003 = new StatusCode(1732444163L);
    public static final StatusCode CODE_6744001F = new StatusCode(1732509727L);
    public static final StatusCode CODE_67460003 = new StatusCode(1732640771L);
    /**
     * 1732706324 = 26439 × 65536 + 20, the start of a run of 0x0014 low halves broken once by
     * 0x0003.
     */
    public static final StatusCode CODE_67470014 = new StatusCode(1732706324L);
    public static final StatusCode CODE_67480014 = new StatusCode(1732771860L);
    public static final StatusCode CODE_67490014 = new StatusCode(1732837396L);
    public static final StatusCode CODE_674A0014 = new StatusCode(1732902932L);
    public static final StatusCode CODE_674B0014 = new StatusCode(1732968468L);
    public static final StatusCode CODE_674C0014 = new StatusCode(1733034004L);
    public static final StatusCode CODE_674D0014 = new StatusCode(1733099540L);
    public static final StatusCode CODE_674E0003 = new StatusCode(1733165059L);
    public static final StatusCode CODE_674F0014 = new StatusCode(1733230612L);
    public static final StatusCode CODE_67500003 = new StatusCode(1733296131L);
    public static final StatusCode CODE_67510003 = new StatusCode(1733361667L);
    public static final StatusCode CODE_67520003 = new StatusCode(1733427203L);
    public static final StatusCode CODE_6753000B = new StatusCode(1733492747L);
    public static final StatusCode CODE_67580102 = new StatusCode(1733820674L);
    public static final StatusCode CODE_67590102 = new StatusCode(1733886210L);
    public static final StatusCode CODE_675A0102 = new StatusCode(1733951746L);
    /**
     * 1734021378 = 26459 × 65536 + 4354, a 0x1102 low half.
     */
    public static final StatusCode CODE_675B1102 = new StatusCode(1734021378L);
    public static final StatusCode CODE_67790003 = new StatusCode(1735983107L);
    public static final StatusCode CODE_677B0003 = new StatusCode(1736114179L);
    public static final StatusCode CODE_67830003 = new StatusCode(1736638467L);
    /**
     * 1739194379 = 26538 × 65536 + 11 for id 0x67AA.
     */
    public static final StatusCode CODE_67AA000B = new StatusCode(1739194379L);
    /**
     * 1743782146 = 26608 × 65536 + 258 for id 0x67F0.
     */
    public static final StatusCode CODE_67F00102 = new StatusCode(1743782146L);
    /**
     * 1744830495 = 26624 × 65536 + 31 for id 0x6800.
     */
    public static final StatusCode CODE_6800001F = new StatusCode(1744830495L);
    public static final StatusCode CODE_68010040 = new StatusCode(1744896064L);
    public static final StatusCode CODE_6802001F = new StatusCode(1744961567L);
    public static final StatusCode CODE_68030040 = new StatusCode(1745027136L);
    public static final StatusCode CODE_68040040 = new StatusCode(1745092672L);
    public static final StatusCode CODE_68060040 = new StatusCode(1745223744L);
    public static final StatusCode CODE_68070040 = new StatusCode(1745289280L);
    public static final StatusCode CODE_68080040 = new StatusCode(1745354816L);
    public static final StatusCode CODE_68090040 = new StatusCode(1745420352L);
    /**
     * 1749291039 = 26692 × 65536 + 4127, a 0x101F low half, followed by a 0x1102 one id higher.
     */
    public static final StatusCode CODE_6844101F = new StatusCode(1749291039L);
    public static final StatusCode CODE_68451102 = new StatusCode(1749356802L);
    public static final StatusCode CODE_68470003 = new StatusCode(1749483523L);
    public static final StatusCode CODE_68480003 = new StatusCode(1749549059L);
    public static final StatusCode CODE_6849001F = new StatusCode(1749614623L);
    /**
     * From CODE_684F1003 to CODE_68561102, the low half alternates between 0x1003 and 0x1102 as
     * the id rises by one. For example, 1750011907 = 26703 × 65536 + 4099, then 1750077698 = 26704
     * × 65536 + 4354.
     */
    public static final StatusCode CODE_684F1003 = new StatusCode(1750011907L);
    public static final StatusCode CODE_68501102 = new StatusCode(1750077698L);
    public static final StatusCode CODE_68511003 = new StatusCode(1750142979L);
    public static final StatusCode CODE_68521102 = new StatusCode(1750208770L);
    public static final StatusCode CODE_68531003 = new StatusCode(1750274051L);
    public static final StatusCode CODE_68541102 = new StatusCode(1750339842L);
    public static final StatusCode CODE_68551003 = new StatusCode(1750405123L);
    public static final StatusCode CODE_68561102 = new StatusCode(1750470914L);
    /**
     * 1751646272 = 26728 × 65536 + 64 for id 0x6868.
     */
    public static final StatusCode CODE_68680040 = new StatusCode(1751646272L);
    public static final StatusCode CODE_68690003 = new StatusCode(1751711747L);
    public static final StatusCode CODE_686B1003 = new StatusCode(1751846915L);
    public static final StatusCode CODE_686C0102 = new StatusCode(1751908610L);
    public static final StatusCode CODE_686D000B = new StatusCode(1751973899L);
    public static final StatusCode CODE_686E000B = new StatusCode(1752039435L);
    public static final StatusCode CODE_686F000B = new StatusCode(1752104971L);
    /**
     * 1879113986 = 28673 × 65536 + 258 for id 0x7001.
     */
    public static final StatusCode CODE_70010102 = new StatusCode(1879113986L);
    public static final StatusCode CODE_7002001F = new StatusCode(1879179295L);
    public static final StatusCode CODE_70030003 = new StatusCode(1879244803L);
    public static final StatusCode CODE_70040102 = new StatusCode(1879310594L);
    public static final StatusCode CODE_70050102 = new StatusCode(1879376130L);
    public static final StatusCode CODE_7006001F = new StatusCode(1879441439L);
    public static final StatusCode CODE_70070003 = new StatusCode(1879506947L);
    /**
     * CODE_7C00001F_ALIAS repeats 2080374815 = 31744 × 65536 + 31 of CODE_7C00001F.
     */
    public static final StatusCode CODE_7C00001F = new StatusCode(2080374815L);
    public static final StatusCode CODE_7C00001F_ALIAS = new StatusCode(2080374815L);
    public static final StatusCode CODE_7C020102 = new StatusCode(2080506114L);
    public static final StatusCode CODE_7C040102 = new StatusCode(2080637186L);
    public static final StatusCode CODE_7C0A000B = new StatusCode(2081030155L);
    /**
     * 2097217539 = 32001 × 65536 + 3 for id 0x7D01.
     */
    public static final StatusCode CODE_7D010003 = new StatusCode(2097217539L);
    public static final StatusCode CODE_7D020102 = new StatusCode(2097283330L);
    public static final StatusCode CODE_7D030003 = new StatusCode(2097348611L);
    public static final StatusCode CODE_7D070003 = new StatusCode(2097610755L);
    public static final StatusCode CODE_7D080102 = new StatusCode(2097676546L);
    /**
     * Declaration order is not numeric here either. CODE_7FFB0040 (2147156032 = 32763 × 65536 +
     * 64) and CODE_7FFC0040 come before CODE_7FFA0003 (2147090435 = 32762 × 65536 + 3).
     */
    public static final StatusCode CODE_7FFB0040 = new StatusCode(2147156032L);
    public static final StatusCode CODE_7FFC0040 = new StatusCode(2147221568L);
    public static final StatusCode CODE_7FFA0003 = new StatusCode(2147090435L);
    public static final StatusCode CODE_7FFD0003 = new StatusCode(2147287043L);
    public static final StatusCode CODE_7FFE000B = new StatusCode(2147352587L);
    /**
     * 2147418123 = 32767 × 65536 + 11 is the largest value in the table. It is 65524 below
     * 2147483647, the largest int, so every literal here would stay positive if narrowed with
     * (int). An id of 0x8000 or more would set bit 31, and such a narrowing would then turn
     * negative.
     */
    public static final StatusCode CODE_7FFF000B = new StatusCode(2147418123L);
    /**
     * These three aliases repeat CODE_3703001F (922943519 = 14083 × 65536 + 31), CODE_3704001F and
     * CODE_3707001F. They are declared at the end of the class, far from their base fields, and
     * each is still a separate object from the field it repeats.
     */
    public static final StatusCode CODE_3703001F_ALIAS = new StatusCode(922943519L);
    public static final StatusCode CODE_3704001F_ALIAS = new StatusCode(923009055L);
    public static final StatusCode CODE_3707001F_ALIAS = new StatusCode(923205663L);
}
