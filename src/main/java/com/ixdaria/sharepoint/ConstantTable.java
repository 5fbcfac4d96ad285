/*
 * Holds a fixed catalogue of 960 PropertyTag objects, each built once from a hexadecimal long
 * literal and published as a public static final field that other code reads by name. Each field
 * name is TAG_ followed by the eight hex digits of the value passed to its constructor, with _2 or
 * _3 appended when another field already carries the same value. All fields are created together
 * when the class is first initialized, in the order they are declared. Nothing in the class reads,
 * changes or indexes them afterwards. The class has no instance state, so its public constructor
 * builds an empty object.
 */
package com.ixdaria.sharepoint;

/**
 * Every member except the constructor is static, so callers write ConstantTable.TAG_xxx and never
 * need an instance. The fields hold object references rather than primitives or strings, so Java
 * does not treat them as compile-time constants. Other classes load them at run time instead of
 * having the values copied into their own class files. For that reason they cannot appear as case
 * labels in a switch, and a changed literal here reaches callers without recompiling those
 * callers.
 */
public class ConstantTable {
	/**
	 * The smallest value in the table: 0x00010003 is 0x0001 times 65,536 plus 3, which is 65,539.
	 * The L suffix makes every literal here a long. All values stay below 0x80000000, so each
	 * would also fit a positive int. A value added at or above 0x80000000 keeps its positive
	 * magnitude only with the L suffix; without it, the same digits form a negative int literal.
	 */
	public final static PropertyTag TAG_00010003 = new PropertyTag (0x00010003L);
	/**
	 * Each name must keep matching its literal digit for digit, because the name is the only place
	 * a caller sees which value it gets. Here TAG_0002000B wraps 0x0002000B, which is 2 times
	 * 65,536 plus 11, or 131,083. A name that drifted from its literal would hand callers a
	 * different value than the one they asked for.
	 */
	public final static PropertyTag TAG_0002000B = new PropertyTag (0x0002000BL);
	public final static PropertyTag TAG_00030102 = new PropertyTag (0x00030102L);
	public final static PropertyTag TAG_0004001F = new PropertyTag (0x0004001FL);
	public final static PropertyTag TAG_0005000B = new PropertyTag (0x0005000BL);
	public final static PropertyTag TAG_00060102 = new PropertyTag (0x00060102L);
	public final static PropertyTag TAG_00070102 = new PropertyTag (0x00070102L);
	public final static PropertyTag TAG_0008001F = new PropertyTag (0x0008001FL);
	public final static PropertyTag TAG_00090003 = new PropertyTag (0x00090003L);
	public final static PropertyTag TAG_000A000B = new PropertyTag (0x000A000BL);
	public final static PropertyTag TAG_000B0102 = new PropertyTag (0x000B0102L);
	public final static PropertyTag TAG_000C0102 = new PropertyTag (0x000C0102L);
	public final static PropertyTag TAG_000D000B = new PropertyTag (0x000D000BL);
	public final static PropertyTag TAG_000E0102 = new PropertyTag (0x000E0102L);
	/**
	 * Each initializer is a separate constructor call with no reference to any other field. The
	 * order of declarations therefore decides only the order in which the objects are built, never
	 * the value any field holds. The JVM runs all of these initializers once, under its
	 * class-initialization lock, and any other thread touching the class waits until they finish.
	 */
	public final static PropertyTag TAG_000F0040 = new PropertyTag (0x000F0040L);
	public final static PropertyTag TAG_00100040 = new PropertyTag (0x00100040L);
	public final static PropertyTag TAG_00110003 = new PropertyTag (0x00110003L);
	public final static PropertyTag TAG_0012000B = new PropertyTag (0x0012000BL);
	public final static PropertyTag TAG_00130102 = new PropertyTag (0x00130102L);
	public final static PropertyTag TAG_0014000B = new PropertyTag (0x0014000BL);
	public final static PropertyTag TAG_00150040 = new PropertyTag (0x00150040L);
	public final static PropertyTag TAG_0016000B = new PropertyTag (0x0016000BL);
	public final static PropertyTag TAG_00170003 = new PropertyTag (0x00170003L);
	public final static PropertyTag TAG_00180102 = new PropertyTag (0x00180102L);
	public final static PropertyTag TAG_00190040 = new PropertyTag (0x00190040L);
	public final static PropertyTag TAG_001A001F = new PropertyTag (0x001A001FL);
	public final static PropertyTag TAG_001B0102 = new PropertyTag (0x001B0102L);
	/**
	 * The names jump here from 001B to 001E, so no fields exist for the values between them. The
	 * table covers only the values declared. Code that needs a value not listed must add a field
	 * with the matching name rather than expect one to exist.
	 */
	public final static PropertyTag TAG_001E0102 = new PropertyTag (0x001E0102L);
	public final static PropertyTag TAG_001F0102 = new PropertyTag (0x001F0102L);
	public final static PropertyTag TAG_00200102 = new PropertyTag (0x00200102L);
	public final static PropertyTag TAG_00210102 = new PropertyTag (0x00210102L);
	public final static PropertyTag TAG_00220102 = new PropertyTag (0x00220102L);
	public final static PropertyTag TAG_0023000B = new PropertyTag (0x0023000BL);
	public final static PropertyTag TAG_00240102 = new PropertyTag (0x00240102L);
	public final static PropertyTag TAG_00250102 = new PropertyTag (0x00250102L);
	public final static PropertyTag TAG_00260003 = new PropertyTag (0x00260003L);
	public final static PropertyTag TAG_00270102 = new PropertyTag (0x00270102L);
	public final static PropertyTag TAG_0028000B = new PropertyTag (0x0028000BL);
	public final static PropertyTag TAG_0029000B = new PropertyTag (0x0029000BL);
	public final static PropertyTag TAG_002A0040 = new PropertyTag (0x002A0040L);
	public final static PropertyTag TAG_002B000B = new PropertyTag (0x002B000BL);
	public final static PropertyTag TAG_002C0102 = new PropertyTag (0x002C0102L);
	public final static PropertyTag TAG_002D0102 = new PropertyTag (0x002D0102L);
	public final static PropertyTag TAG_002E0003 = new PropertyTag (0x002E0003L);
	public final static PropertyTag TAG_002F001F = new PropertyTag (0x002F001FL);
	public final static PropertyTag TAG_00300040 = new PropertyTag (0x00300040L);
	public final static PropertyTag TAG_00310102 = new PropertyTag (0x00310102L);
	public final static PropertyTag TAG_00320040 = new PropertyTag (0x00320040L);
	public final static PropertyTag TAG_0033000B = new PropertyTag (0x0033000BL);
	public final static PropertyTag TAG_00340003 = new PropertyTag (0x00340003L);
	public final static PropertyTag TAG_0035000B = new PropertyTag (0x0035000BL);
	public final static PropertyTag TAG_00360003 = new PropertyTag (0x00360003L);
	/**
	 * These fields are public static final. The final modifier fixes which object each name refers
	 * to, so no code can point TAG_0037001F at another PropertyTag. It says nothing about the
	 * state inside that object; whether a PropertyTag can change after construction is decided by
	 * PropertyTag itself, not here.
	 */
	public final static PropertyTag TAG_0037001F = new PropertyTag (0x0037001FL);
	public final static PropertyTag TAG_00380102 = new PropertyTag (0x00380102L);
	public final static PropertyTag TAG_00390040 = new PropertyTag (0x00390040L);
	public final static PropertyTag TAG_003A001F = new PropertyTag (0x003A001FL);
	public final static PropertyTag TAG_003B0102 = new PropertyTag (0x003B0102L);
	public final static PropertyTag TAG_003C0102 = new PropertyTag (0x003C0102L);
	public final static PropertyTag TAG_003D001F = new PropertyTag (0x003D001FL);
	public final static PropertyTag TAG_003E0003 = new PropertyTag (0x003E0003L);
	public final static PropertyTag TAG_003F0102 = new PropertyTag (0x003F0102L);
	public final static PropertyTag TAG_0040001F = new PropertyTag (0x0040001FL);
	public final static PropertyTag TAG_00410102 = new PropertyTag (0x00410102L);
	public final static PropertyTag TAG_0042001F = new PropertyTag (0x0042001FL);
	public final static PropertyTag TAG_00430102 = new PropertyTag (0x00430102L);
	public final static PropertyTag TAG_0044001F = new PropertyTag (0x0044001FL);
	public final static PropertyTag TAG_00450102 = new PropertyTag (0x00450102L);
	/**
	 * From TAG_00460102 to TAG_00470102 the values rise by exactly 65,536. That is one step in the
	 * leading four hex digits while the trailing four stay the same, and it is the usual gap
	 * between neighbouring fields that share an ending.
	 */
	public final static PropertyTag TAG_00460102 = new PropertyTag (0x00460102L);
	public final static PropertyTag TAG_00470102 = new PropertyTag (0x00470102L);
	/**
	 * TAG_00470102_2 and TAG_00470102_3 pass the same literal as TAG_00470102, yet each is its own
	 * constructor call and so its own PropertyTag object. Comparing any two of the three with ==
	 * yields false. Whether equals() treats them as the same is decided by PropertyTag. Callers
	 * should not assume that choosing a different one of these names hands back the identical
	 * reference.
	 */
	public final static PropertyTag TAG_00470102_2 = new PropertyTag (0x00470102L);
	public final static PropertyTag TAG_00470102_3 = new PropertyTag (0x00470102L);
	public final static PropertyTag TAG_00480040 = new PropertyTag (0x00480040L);
	public final static PropertyTag TAG_0049001F = new PropertyTag (0x0049001FL);
	public final static PropertyTag TAG_004A000B = new PropertyTag (0x004A000BL);
	public final static PropertyTag TAG_004B001F = new PropertyTag (0x004B001FL);
	public final static PropertyTag TAG_004C0102 = new PropertyTag (0x004C0102L);
	public final static PropertyTag TAG_004D001F = new PropertyTag (0x004D001FL);
	public final static PropertyTag TAG_004E0040 = new PropertyTag (0x004E0040L);
	public final static PropertyTag TAG_004F0102 = new PropertyTag (0x004F0102L);
	public final static PropertyTag TAG_0050001F = new PropertyTag (0x0050001FL);
	public final static PropertyTag TAG_00510102 = new PropertyTag (0x00510102L);
	public final static PropertyTag TAG_00520102 = new PropertyTag (0x00520102L);
	public final static PropertyTag TAG_00530102 = new PropertyTag (0x00530102L);
	public final static PropertyTag TAG_00540102 = new PropertyTag (0x00540102L);
	public final static PropertyTag TAG_00550040 = new PropertyTag (0x00550040L);
	public final static PropertyTag TAG_00560102 = new PropertyTag (0x00560102L);
	public final static PropertyTag TAG_0057000B = new PropertyTag (0x0057000BL);
	public final static PropertyTag TAG_0058000B = new PropertyTag (0x0058000BL);
	public final static PropertyTag TAG_0059000B = new PropertyTag (0x0059000BL);
	public final static PropertyTag TAG_005A001F = new PropertyTag (0x005A001FL);
	public final static PropertyTag TAG_005B0102 = new PropertyTag (0x005B0102L);
	public final static PropertyTag TAG_005C0102 = new PropertyTag (0x005C0102L);
	public final static PropertyTag TAG_005D001F = new PropertyTag (0x005D001FL);
	public final static PropertyTag TAG_005E0102 = new PropertyTag (0x005E0102L);
	public final static PropertyTag TAG_005F0102 = new PropertyTag (0x005F0102L);
	/**
	 * From 0x0060 upward the leading digits keep rising one step per field, with the trailing four
	 * digits varying freely. Since names and values move together, searching by name gives the
	 * same place as searching by value in this run.
	 */
	public final static PropertyTag TAG_00600040 = new PropertyTag (0x00600040L);
	public final static PropertyTag TAG_00610040 = new PropertyTag (0x00610040L);
	public final static PropertyTag TAG_00620003 = new PropertyTag (0x00620003L);
	public final static PropertyTag TAG_0063000B = new PropertyTag (0x0063000BL);
	public final static PropertyTag TAG_0064001F = new PropertyTag (0x0064001FL);
	public final static PropertyTag TAG_0065001F = new PropertyTag (0x0065001FL);
	public final static PropertyTag TAG_0066001F = new PropertyTag (0x0066001FL);
	public final static PropertyTag TAG_0067001F = new PropertyTag (0x0067001FL);
	public final static PropertyTag TAG_0068001F = new PropertyTag (0x0068001FL);
	public final static PropertyTag TAG_0069001F = new PropertyTag (0x0069001FL);
	/**
	 * The value here is 0x0070001F, which is 7,340,063 in decimal (0x0070 times 65,536 is
	 * 7,340,032, plus 31). The name's digits match the literal, so callers get exactly what the
	 * name shows.
	 */
	public final static PropertyTag TAG_0070001F = new PropertyTag (0x0070001FL);
	public final static PropertyTag TAG_00710102 = new PropertyTag (0x00710102L);
	public final static PropertyTag TAG_0072001F = new PropertyTag (0x0072001FL);
	public final static PropertyTag TAG_0073001F = new PropertyTag (0x0073001FL);
	public final static PropertyTag TAG_0074001F = new PropertyTag (0x0074001FL);
	public final static PropertyTag TAG_0075001F = new PropertyTag (0x0075001FL);
	public final static PropertyTag TAG_0076001F = new PropertyTag (0x0076001FL);
	public final static PropertyTag TAG_0077001F = new PropertyTag (0x0077001FL);
	public final static PropertyTag TAG_0078001F = new PropertyTag (0x0078001FL);
	public final static PropertyTag TAG_0079001F = new PropertyTag (0x0079001FL);
	public final static PropertyTag TAG_007A001F = new PropertyTag (0x007A001FL);
	public final static PropertyTag TAG_007B001F = new PropertyTag (0x007B001FL);
	public final static PropertyTag TAG_007C001F = new PropertyTag (0x007C001FL);
	public final static PropertyTag TAG_007D001F = new PropertyTag (0x007D001FL);
	public final static PropertyTag TAG_007E0102 = new PropertyTag (0x007E0102L);
	public final static PropertyTag TAG_007F0102 = new PropertyTag (0x007F0102L);
	/**
	 * A new range starts at 0x0C000102, where the first two hex digits become 0C. In this block
	 * the fields are declared in ascending value order, which is also ascending order of the name
	 * strings, so the spot for a new field is found by comparing names alone.
	 */
	public final static PropertyTag TAG_0C000102 = new PropertyTag (0x0C000102L);
	public final static PropertyTag TAG_0C010003 = new PropertyTag (0x0C010003L);
	public final static PropertyTag TAG_0C02000B = new PropertyTag (0x0C02000BL);
	public final static PropertyTag TAG_0C030102 = new PropertyTag (0x0C030102L);
	public final static PropertyTag TAG_0C040003 = new PropertyTag (0x0C040003L);
	public final static PropertyTag TAG_0C050003 = new PropertyTag (0x0C050003L);
	public final static PropertyTag TAG_0C06000B = new PropertyTag (0x0C06000BL);
	public final static PropertyTag TAG_0C070003 = new PropertyTag (0x0C070003L);
	public final static PropertyTag TAG_0C08000B = new PropertyTag (0x0C08000BL);
	public final static PropertyTag TAG_0C090102 = new PropertyTag (0x0C090102L);
	public final static PropertyTag TAG_0C0A000B = new PropertyTag (0x0C0A000BL);
	public final static PropertyTag TAG_0C0B0003 = new PropertyTag (0x0C0B0003L);
	public final static PropertyTag TAG_0C0C0003 = new PropertyTag (0x0C0C0003L);
	public final static PropertyTag TAG_0C0D0102 = new PropertyTag (0x0C0D0102L);
	/**
	 * TAG_0C0E000B and TAG_0C0F000B end in the same four digits and differ only by one in the
	 * leading part, so their values are 65,536 apart. They remain two independent objects.
	 */
	public final static PropertyTag TAG_0C0E000B = new PropertyTag (0x0C0E000BL);
	public final static PropertyTag TAG_0C0F000B = new PropertyTag (0x0C0F000BL);
	public final static PropertyTag TAG_0C100102 = new PropertyTag (0x0C100102L);
	public final static PropertyTag TAG_0C110102 = new PropertyTag (0x0C110102L);
	public final static PropertyTag TAG_0C12000B = new PropertyTag (0x0C12000BL);
	public final static PropertyTag TAG_0C130102 = new PropertyTag (0x0C130102L);
	public final static PropertyTag TAG_0C14001F = new PropertyTag (0x0C14001FL);
	public final static PropertyTag TAG_0C150003 = new PropertyTag (0x0C150003L);
	public final static PropertyTag TAG_0C160003 = new PropertyTag (0x0C160003L);
	public final static PropertyTag TAG_0C17000B = new PropertyTag (0x0C17000BL);
	public final static PropertyTag TAG_0C180003 = new PropertyTag (0x0C180003L);
	public final static PropertyTag TAG_0C190102 = new PropertyTag (0x0C190102L);
	public final static PropertyTag TAG_0C1A001F = new PropertyTag (0x0C1A001FL);
	public final static PropertyTag TAG_0C1B001F = new PropertyTag (0x0C1B001FL);
	public final static PropertyTag TAG_0C1C0003 = new PropertyTag (0x0C1C0003L);
	public final static PropertyTag TAG_0C1D0102 = new PropertyTag (0x0C1D0102L);
	public final static PropertyTag TAG_0C1E001F = new PropertyTag (0x0C1E001FL);
	public final static PropertyTag TAG_0C1F001F = new PropertyTag (0x0C1F001FL);
	/**
	 * A new range starts at 0x0E000014. It is also the first field in the table whose literal ends
	 * in 0014; it follows the same naming rule as every other field.
	 */
	public final static PropertyTag TAG_0E000014 = new PropertyTag (0x0E000014L);
	public final static PropertyTag TAG_0E01000B = new PropertyTag (0x0E01000BL);
	public final static PropertyTag TAG_0E02001F = new PropertyTag (0x0E02001FL);
	public final static PropertyTag TAG_0E03001F = new PropertyTag (0x0E03001FL);
	public final static PropertyTag TAG_0E04001F = new PropertyTag (0x0E04001FL);
	public final static PropertyTag TAG_0E05001F = new PropertyTag (0x0E05001FL);
	public final static PropertyTag TAG_0E060040 = new PropertyTag (0x0E060040L);
	public final static PropertyTag TAG_0E070003 = new PropertyTag (0x0E070003L);
	/**
	 * TAG_0E080003 and the next field, TAG_0E080014, share their first four hex digits but are
	 * distinct values, not repeats. 0x0E080003 is 3,592 times 65,536 plus 3, or 235,405,315, and
	 * 0x0E080014 is 235,405,332, seventeen higher. Neither carries a numeric suffix because no
	 * value is repeated.
	 */
	public final static PropertyTag TAG_0E080003 = new PropertyTag (0x0E080003L);
	public final static PropertyTag TAG_0E080014 = new PropertyTag (0x0E080014L);
	public final static PropertyTag TAG_0E090102 = new PropertyTag (0x0E090102L);
	public final static PropertyTag TAG_0E0A0102 = new PropertyTag (0x0E0A0102L);
	public final static PropertyTag TAG_0E0C000B = new PropertyTag (0x0E0C000BL);
	public final static PropertyTag TAG_0E0D0102 = new PropertyTag (0x0E0D0102L);
	public final static PropertyTag TAG_0E0E000B = new PropertyTag (0x0E0E000BL);
	public final static PropertyTag TAG_0E0F000B = new PropertyTag (0x0E0F000BL);
	public final static PropertyTag TAG_0E100003 = new PropertyTag (0x0E100003L);
	public final static PropertyTag TAG_0E110003 = new PropertyTag (0x0E110003L);
	/**
	 * TAG_0E12000D and TAG_0E13000D are consecutive in the leading digits and share an ending, so
	 * their values differ by 65,536. Each is built independently.
	 */
	public final static PropertyTag TAG_0E12000D = new PropertyTag (0x0E12000DL);
	public final static PropertyTag TAG_0E13000D = new PropertyTag (0x0E13000DL);
	public final static PropertyTag TAG_0E140003 = new PropertyTag (0x0E140003L);
	public final static PropertyTag TAG_0E150003 = new PropertyTag (0x0E150003L);
	public final static PropertyTag TAG_0E160003 = new PropertyTag (0x0E160003L);
	public final static PropertyTag TAG_0E170003 = new PropertyTag (0x0E170003L);
	public final static PropertyTag TAG_0E180003 = new PropertyTag (0x0E180003L);
	public final static PropertyTag TAG_0E190014 = new PropertyTag (0x0E190014L);
	public final static PropertyTag TAG_0E1A0014 = new PropertyTag (0x0E1A0014L);
	public final static PropertyTag TAG_0E1B000B = new PropertyTag (0x0E1B000BL);
	public final static PropertyTag TAG_0E1C0003 = new PropertyTag (0x0E1C0003L);
	public final static PropertyTag TAG_0E1D001F = new PropertyTag (0x0E1D001FL);
	public final static PropertyTag TAG_0E1F000B = new PropertyTag (0x0E1F000BL);
	public final static PropertyTag TAG_0E200003 = new PropertyTag (0x0E200003L);
	public final static PropertyTag TAG_0E210003 = new PropertyTag (0x0E210003L);
	public final static PropertyTag TAG_0E22000B = new PropertyTag (0x0E22000BL);
	public final static PropertyTag TAG_0E230003 = new PropertyTag (0x0E230003L);
	public final static PropertyTag TAG_0E24001F = new PropertyTag (0x0E24001FL);
	public final static PropertyTag TAG_0E250102 = new PropertyTag (0x0E250102L);
	public final static PropertyTag TAG_0E260102 = new PropertyTag (0x0E260102L);
	public final static PropertyTag TAG_0E270102 = new PropertyTag (0x0E270102L);
	/**
	 * The names jump from 0E27 to 0E58 here, leaving the values between without fields. Later
	 * entries in this block also skip ahead: 0E5E, 0E61 and onward up to 0E96.
	 */
	public final static PropertyTag TAG_0E580102 = new PropertyTag (0x0E580102L);
	public final static PropertyTag TAG_0E590102 = new PropertyTag (0x0E590102L);
	public final static PropertyTag TAG_0E5E0048 = new PropertyTag (0x0E5E0048L);
	public final static PropertyTag TAG_0E610003 = new PropertyTag (0x0E610003L);
	public final static PropertyTag TAG_0E62000B = new PropertyTag (0x0E62000BL);
	public final static PropertyTag TAG_0E630003 = new PropertyTag (0x0E630003L);
	public final static PropertyTag TAG_0E640003 = new PropertyTag (0x0E640003L);
	public final static PropertyTag TAG_0E660040 = new PropertyTag (0x0E660040L);
	public final static PropertyTag TAG_0E670102 = new PropertyTag (0x0E670102L);
	public final static PropertyTag TAG_0E790003 = new PropertyTag (0x0E790003L);
	public final static PropertyTag TAG_0E960102 = new PropertyTag (0x0E960102L);
	/**
	 * A new range starts at 0x0FF40003 and runs in ascending order up to 0x0FFF0102. The trailing
	 * four digits alternate between a small set of endings from field to field.
	 */
	public final static PropertyTag TAG_0FF40003 = new PropertyTag (0x0FF40003L);
	public final static PropertyTag TAG_0FF50003 = new PropertyTag (0x0FF50003L);
	public final static PropertyTag TAG_0FF60102 = new PropertyTag (0x0FF60102L);
	public final static PropertyTag TAG_0FF70003 = new PropertyTag (0x0FF70003L);
	public final static PropertyTag TAG_0FF80102 = new PropertyTag (0x0FF80102L);
	public final static PropertyTag TAG_0FF90102 = new PropertyTag (0x0FF90102L);
	public final static PropertyTag TAG_0FFA0102 = new PropertyTag (0x0FFA0102L);
	public final static PropertyTag TAG_0FFB0102 = new PropertyTag (0x0FFB0102L);
	public final static PropertyTag TAG_0FFC0102 = new PropertyTag (0x0FFC0102L);
	public final static PropertyTag TAG_0FFD0102 = new PropertyTag (0x0FFD0102L);
	public final static PropertyTag TAG_0FFE0003 = new PropertyTag (0x0FFE0003L);
	public final static PropertyTag TAG_0FFF0102 = new PropertyTag (0x0FFF0102L);
	/**
	 * TAG_0FFF0102_2 repeats the value of the field just above it. It is a second, separate
	 * PropertyTag built from 0x0FFF0102, so identity comparisons between the two differ even
	 * though their literals are equal.
	 */
	public final static PropertyTag TAG_0FFF0102_2 = new PropertyTag (0x0FFF0102L);
	/**
	 * A new range starts at 0x1000001F, the first value whose leading hex digit is 1. It is
	 * 268,435,487 in decimal: 0x1000 times 65,536 is 268,435,456, plus 31.
	 */
	public final static PropertyTag TAG_1000001F = new PropertyTag (0x1000001FL);
	public final static PropertyTag TAG_1001001F = new PropertyTag (0x1001001FL);
	public final static PropertyTag TAG_10020102 = new PropertyTag (0x10020102L);
	public final static PropertyTag TAG_10030102 = new PropertyTag (0x10030102L);
	public final static PropertyTag TAG_10040102 = new PropertyTag (0x10040102L);
	public final static PropertyTag TAG_10060003 = new PropertyTag (0x10060003L);
	public final static PropertyTag TAG_10070003 = new PropertyTag (0x10070003L);
	public final static PropertyTag TAG_1008001F = new PropertyTag (0x1008001FL);
	public final static PropertyTag TAG_10090102 = new PropertyTag (0x10090102L);
	public final static PropertyTag TAG_10100003 = new PropertyTag (0x10100003L);
	public final static PropertyTag TAG_10110003 = new PropertyTag (0x10110003L);
	public final static PropertyTag TAG_10120102 = new PropertyTag (0x10120102L);
	public final static PropertyTag TAG_10130102 = new PropertyTag (0x10130102L);
	/**
	 * The names jump from 1013 to 1030 here. Fields then follow one step apart in the leading
	 * digits up to 1045, before a further jump to 1080.
	 */
	public final static PropertyTag TAG_1030001F = new PropertyTag (0x1030001FL);
	public final static PropertyTag TAG_1031001F = new PropertyTag (0x1031001FL);
	public final static PropertyTag TAG_1032001F = new PropertyTag (0x1032001FL);
	public final static PropertyTag TAG_1033001F = new PropertyTag (0x1033001FL);
	public final static PropertyTag TAG_10340003 = new PropertyTag (0x10340003L);
	public final static PropertyTag TAG_1035001F = new PropertyTag (0x1035001FL);
	public final static PropertyTag TAG_1036001F = new PropertyTag (0x1036001FL);
	public final static PropertyTag TAG_1037001F = new PropertyTag (0x1037001FL);
	public final static PropertyTag TAG_1038001F = new PropertyTag (0x1038001FL);
	public final static PropertyTag TAG_1039001F = new PropertyTag (0x1039001FL);
	public final static PropertyTag TAG_103A001F = new PropertyTag (0x103A001FL);
	public final static PropertyTag TAG_103B0102 = new PropertyTag (0x103B0102L);
	public final static PropertyTag TAG_103C001F = new PropertyTag (0x103C001FL);
	public final static PropertyTag TAG_103D0102 = new PropertyTag (0x103D0102L);
	public final static PropertyTag TAG_103E001F = new PropertyTag (0x103E001FL);
	public final static PropertyTag TAG_103F0102 = new PropertyTag (0x103F0102L);
	public final static PropertyTag TAG_1040001F = new PropertyTag (0x1040001FL);
	public final static PropertyTag TAG_1041001F = new PropertyTag (0x1041001FL);
	public final static PropertyTag TAG_1042001F = new PropertyTag (0x1042001FL);
	public final static PropertyTag TAG_1043001F = new PropertyTag (0x1043001FL);
	public final static PropertyTag TAG_1044001F = new PropertyTag (0x1044001FL);
	public final static PropertyTag TAG_1045001F = new PropertyTag (0x1045001FL);
	public final static PropertyTag TAG_10800003 = new PropertyTag (0x10800003L);
	public final static PropertyTag TAG_10810003 = new PropertyTag (0x10810003L);
	public final static PropertyTag TAG_10820040 = new PropertyTag (0x10820040L);
	/**
	 * TAG_10950003 is declared before TAG_10910040 even though its value is larger. That affects
	 * only which object the class initializer builds first. The two initializers do not refer to
	 * each other, so no field's value depends on this order.
	 */
	public final static PropertyTag TAG_10900003 = new PropertyTag (0x10900003L);
	public final static PropertyTag TAG_10950003 = new PropertyTag (0x10950003L);
	public final static PropertyTag TAG_10910040 = new PropertyTag (0x10910040L);
	/**
	 * A new group starts at 0x10C00102 and runs to 0x10CA0040, skipping 10C9. The fields after it,
	 * from 10F1 to 10F6, form another close group, followed by the 1100 values.
	 */
	public final static PropertyTag TAG_10C00102 = new PropertyTag (0x10C00102L);
	public final static PropertyTag TAG_10C10003 = new PropertyTag (0x10C10003L);
	public final static PropertyTag TAG_10C20102 = new PropertyTag (0x10C20102L);
	public final static PropertyTag TAG_10C30040 = new PropertyTag (0x10C30040L);
	public final static PropertyTag TAG_10C40040 = new PropertyTag (0x10C40040L);
	public final static PropertyTag TAG_10C50040 = new PropertyTag (0x10C50040L);
	public final static PropertyTag TAG_10C6001F = new PropertyTag (0x10C6001FL);
	public final static PropertyTag TAG_10C70003 = new PropertyTag (0x10C70003L);
	public final static PropertyTag TAG_10C80102 = new PropertyTag (0x10C80102L);
	public final static PropertyTag TAG_10CA0040 = new PropertyTag (0x10CA0040L);
	public final static PropertyTag TAG_10F1001F = new PropertyTag (0x10F1001FL);
	public final static PropertyTag TAG_10F2000B = new PropertyTag (0x10F2000BL);
	public final static PropertyTag TAG_10F3001F = new PropertyTag (0x10F3001FL);
	public final static PropertyTag TAG_10F4000B = new PropertyTag (0x10F4000BL);
	public final static PropertyTag TAG_10F5000B = new PropertyTag (0x10F5000BL);
	public final static PropertyTag TAG_10F6000B = new PropertyTag (0x10F6000BL);
	/**
	 * TAG_11000102 and TAG_11010102 are the last fields whose values begin with 11 before the
	 * table moves on to values beginning with 3.
	 */
	public final static PropertyTag TAG_11000102 = new PropertyTag (0x11000102L);
	public final static PropertyTag TAG_11010102 = new PropertyTag (0x11010102L);
	/**
	 * A new range starts at 0x30000003. It is 805,306,371 in decimal: 0x3000 times 65,536 is
	 * 805,306,368, plus 3. Values from here to the 0x40 range climb steadily, apart from the few
	 * fields placed out of ascending order further down.
	 */
	public final static PropertyTag TAG_30000003 = new PropertyTag (0x30000003L);
	public final static PropertyTag TAG_3001001F = new PropertyTag (0x3001001FL);
	public final static PropertyTag TAG_3002001F = new PropertyTag (0x3002001FL);
	public final static PropertyTag TAG_3003001F = new PropertyTag (0x3003001FL);
	public final static PropertyTag TAG_3004001F = new PropertyTag (0x3004001FL);
	public final static PropertyTag TAG_30050003 = new PropertyTag (0x30050003L);
	public final static PropertyTag TAG_3006001F = new PropertyTag (0x3006001FL);
	public final static PropertyTag TAG_30070040 = new PropertyTag (0x30070040L);
	public final static PropertyTag TAG_30080040 = new PropertyTag (0x30080040L);
	public final static PropertyTag TAG_30090003 = new PropertyTag (0x30090003L);
	public final static PropertyTag TAG_300A001F = new PropertyTag (0x300A001FL);
	public final static PropertyTag TAG_300B0102 = new PropertyTag (0x300B0102L);
	public final static PropertyTag TAG_300C0102 = new PropertyTag (0x300C0102L);
	public final static PropertyTag TAG_300D0003 = new PropertyTag (0x300D0003L);
	/**
	 * A new group starts at 0x3301001F and runs to 0x330A0003, with the trailing four digits
	 * changing from field to field.
	 */
	public final static PropertyTag TAG_3301001F = new PropertyTag (0x3301001FL);
	public final static PropertyTag TAG_33020048 = new PropertyTag (0x33020048L);
	public final static PropertyTag TAG_3303001F = new PropertyTag (0x3303001FL);
	public final static PropertyTag TAG_3304001F = new PropertyTag (0x3304001FL);
	public final static PropertyTag TAG_3305001F = new PropertyTag (0x3305001FL);
	public final static PropertyTag TAG_33061003 = new PropertyTag (0x33061003L);
	public final static PropertyTag TAG_3307000B = new PropertyTag (0x3307000BL);
	public final static PropertyTag TAG_3308001F = new PropertyTag (0x3308001FL);
	public final static PropertyTag TAG_33090048 = new PropertyTag (0x33090048L);
	public final static PropertyTag TAG_330A0003 = new PropertyTag (0x330A0003L);
	/**
	 * A new group starts at 0x3400000B. The names jump straight to 340D and then step to 3415, so
	 * the values in between have no fields.
	 */
	public final static PropertyTag TAG_3400000B = new PropertyTag (0x3400000BL);
	public final static PropertyTag TAG_340D0003 = new PropertyTag (0x340D0003L);
	public final static PropertyTag TAG_340E0003 = new PropertyTag (0x340E0003L);
	public final static PropertyTag TAG_34100102 = new PropertyTag (0x34100102L);
	public final static PropertyTag TAG_34110102 = new PropertyTag (0x34110102L);
	public final static PropertyTag TAG_34120102 = new PropertyTag (0x34120102L);
	public final static PropertyTag TAG_34130102 = new PropertyTag (0x34130102L);
	public final static PropertyTag TAG_34140102 = new PropertyTag (0x34140102L);
	public final static PropertyTag TAG_3415000D = new PropertyTag (0x3415000DL);
	/**
	 * A short group of values beginning 35 starts here, at 0x35DF0003, followed by 35E0 and 35E2
	 * to 35E7; 35E1 has no field.
	 */
	public final static PropertyTag TAG_35DF0003 = new PropertyTag (0x35DF0003L);
	public final static PropertyTag TAG_35E00102 = new PropertyTag (0x35E00102L);
	public final static PropertyTag TAG_35E20102 = new PropertyTag (0x35E20102L);
	public final static PropertyTag TAG_35E30102 = new PropertyTag (0x35E30102L);
	public final static PropertyTag TAG_35E40102 = new PropertyTag (0x35E40102L);
	public final static PropertyTag TAG_35E50102 = new PropertyTag (0x35E50102L);
	public final static PropertyTag TAG_35E60102 = new PropertyTag (0x35E60102L);
	public final static PropertyTag TAG_35E70102 = new PropertyTag (0x35E70102L);
	/**
	 * A new group starts at 0x36000003. From here to 0x36170003 the leading digits rise mostly by
	 * one per field, with 3606 and 3608 skipped.
	 */
	public final static PropertyTag TAG_36000003 = new PropertyTag (0x36000003L);
	public final static PropertyTag TAG_36010003 = new PropertyTag (0x36010003L);
	public final static PropertyTag TAG_36020003 = new PropertyTag (0x36020003L);
	public final static PropertyTag TAG_36030003 = new PropertyTag (0x36030003L);
	public final static PropertyTag TAG_3604000D = new PropertyTag (0x3604000DL);
	public final static PropertyTag TAG_3605000D = new PropertyTag (0x3605000DL);
	public final static PropertyTag TAG_3607000D = new PropertyTag (0x3607000DL);
	public final static PropertyTag TAG_3609000B = new PropertyTag (0x3609000BL);
	public final static PropertyTag TAG_360A000B = new PropertyTag (0x360A000BL);
	public final static PropertyTag TAG_360B0003 = new PropertyTag (0x360B0003L);
	public final static PropertyTag TAG_360C001F = new PropertyTag (0x360C001FL);
	public final static PropertyTag TAG_360D1003 = new PropertyTag (0x360D1003L);
	public final static PropertyTag TAG_360E000D = new PropertyTag (0x360E000DL);
	public final static PropertyTag TAG_360F000D = new PropertyTag (0x360F000DL);
	public final static PropertyTag TAG_3610000D = new PropertyTag (0x3610000DL);
	public final static PropertyTag TAG_36110102 = new PropertyTag (0x36110102L);
	public final static PropertyTag TAG_36120102 = new PropertyTag (0x36120102L);
	public final static PropertyTag TAG_3613001F = new PropertyTag (0x3613001FL);
	public final static PropertyTag TAG_36140014 = new PropertyTag (0x36140014L);
	public final static PropertyTag TAG_36150102 = new PropertyTag (0x36150102L);
	public final static PropertyTag TAG_36160102 = new PropertyTag (0x36160102L);
	public final static PropertyTag TAG_36170003 = new PropertyTag (0x36170003L);
	public final static PropertyTag TAG_361C0102 = new PropertyTag (0x361C0102L);
	/**
	 * A new group starts at 0x36D00102 and runs in steps of one up to 0x36D81102, then jumps to
	 * 36DF. Several fields in this group end in 0102, so their values are exactly 65,536 apart.
	 */
	public final static PropertyTag TAG_36D00102 = new PropertyTag (0x36D00102L);
	public final static PropertyTag TAG_36D10102 = new PropertyTag (0x36D10102L);
	public final static PropertyTag TAG_36D20102 = new PropertyTag (0x36D20102L);
	public final static PropertyTag TAG_36D30102 = new PropertyTag (0x36D30102L);
	public final static PropertyTag TAG_36D40102 = new PropertyTag (0x36D40102L);
	public final static PropertyTag TAG_36D50102 = new PropertyTag (0x36D50102L);
	public final static PropertyTag TAG_36D60102 = new PropertyTag (0x36D60102L);
	public final static PropertyTag TAG_36D70102 = new PropertyTag (0x36D70102L);
	public final static PropertyTag TAG_36D81102 = new PropertyTag (0x36D81102L);
	public final static PropertyTag TAG_36DF0102 = new PropertyTag (0x36DF0102L);
	public final static PropertyTag TAG_36E00102 = new PropertyTag (0x36E00102L);
	public final static PropertyTag TAG_36E10003 = new PropertyTag (0x36E10003L);
	public final static PropertyTag TAG_36E41102 = new PropertyTag (0x36E41102L);
	public final static PropertyTag TAG_36E5001F = new PropertyTag (0x36E5001FL);
	public final static PropertyTag TAG_36E6001F = new PropertyTag (0x36E6001FL);
	public final static PropertyTag TAG_36E9000B = new PropertyTag (0x36E9000BL);
	public final static PropertyTag TAG_36EC0003 = new PropertyTag (0x36EC0003L);
	public final static PropertyTag TAG_36EE0003 = new PropertyTag (0x36EE0003L);
	/**
	 * A new group starts at 0x37000102. TAG_3701000D and TAG_37010102, declared next, share their
	 * first four hex digits but hold different values. 0x3701000D is lower than 0x37010102, so the
	 * two stay in ascending order.
	 */
	public final static PropertyTag TAG_37000102 = new PropertyTag (0x37000102L);
	public final static PropertyTag TAG_3701000D = new PropertyTag (0x3701000DL);
	public final static PropertyTag TAG_37010102 = new PropertyTag (0x37010102L);
	public final static PropertyTag TAG_37020102 = new PropertyTag (0x37020102L);
	public final static PropertyTag TAG_3703001F = new PropertyTag (0x3703001FL);
	public final static PropertyTag TAG_3704001F = new PropertyTag (0x3704001FL);
	public final static PropertyTag TAG_37050003 = new PropertyTag (0x37050003L);
	public final static PropertyTag TAG_3707001F = new PropertyTag (0x3707001FL);
	public final static PropertyTag TAG_3708001F = new PropertyTag (0x3708001FL);
	public final static PropertyTag TAG_37090102 = new PropertyTag (0x37090102L);
	public final static PropertyTag TAG_370A0102 = new PropertyTag (0x370A0102L);
	public final static PropertyTag TAG_370B0003 = new PropertyTag (0x370B0003L);
	public final static PropertyTag TAG_370C001F = new PropertyTag (0x370C001FL);
	public final static PropertyTag TAG_370D001F = new PropertyTag (0x370D001FL);
	public final static PropertyTag TAG_370E001F = new PropertyTag (0x370E001FL);
	public final static PropertyTag TAG_370F0102 = new PropertyTag (0x370F0102L);
	public final static PropertyTag TAG_3712001F = new PropertyTag (0x3712001FL);
	public final static PropertyTag TAG_3713001F = new PropertyTag (0x3713001FL);
	public final static PropertyTag TAG_37140003 = new PropertyTag (0x37140003L);
	public final static PropertyTag TAG_3716001F = new PropertyTag (0x3716001FL);
	/**
	 * The fields from 0x38800102 through 0x39FF001F form a sparse group. The leading digits jump
	 * widely between neighbours here: 3880, 3900, 3902, 3904, 39FE, 39FF.
	 */
	public final static PropertyTag TAG_38800102 = new PropertyTag (0x38800102L);
	public final static PropertyTag TAG_39000003 = new PropertyTag (0x39000003L);
	public final static PropertyTag TAG_39020102 = new PropertyTag (0x39020102L);
	public final static PropertyTag TAG_39040102 = new PropertyTag (0x39040102L);
	public final static PropertyTag TAG_39FE001F = new PropertyTag (0x39FE001FL);
	public final static PropertyTag TAG_39FF001F = new PropertyTag (0x39FF001FL);
	/**
	 * TAG_39FF001F_2 repeats the value of the field above it. Like every repeated value in this
	 * table, it is a distinct object created by its own constructor call.
	 */
	public final static PropertyTag TAG_39FF001F_2 = new PropertyTag (0x39FF001FL);
	/**
	 * A new range starts at 0x3A00001F. It is the largest contiguous run in the table and also
	 * holds the most repeated values, each repeat marked by a _2 name.
	 */
	public final static PropertyTag TAG_3A00001F = new PropertyTag (0x3A00001FL);
	public final static PropertyTag TAG_3A010102 = new PropertyTag (0x3A010102L);
	public final static PropertyTag TAG_3A02001F = new PropertyTag (0x3A02001FL);
	public final static PropertyTag TAG_3A03000B = new PropertyTag (0x3A03000BL);
	public final static PropertyTag TAG_3A04000B = new PropertyTag (0x3A04000BL);
	public final static PropertyTag TAG_3A05001F = new PropertyTag (0x3A05001FL);
	public final static PropertyTag TAG_3A06001F = new PropertyTag (0x3A06001FL);
	public final static PropertyTag TAG_3A07001F = new PropertyTag (0x3A07001FL);
	public final static PropertyTag TAG_3A08001F = new PropertyTag (0x3A08001FL);
	/**
	 * TAG_3A08001F_2 holds the same value as TAG_3A08001F, and TAG_3A09001F follows in ascending
	 * order. The repeat does not break the ascending sequence, because equal values may sit side
	 * by side.
	 */
	public final static PropertyTag TAG_3A08001F_2 = new PropertyTag (0x3A08001FL);
	public final static PropertyTag TAG_3A09001F = new PropertyTag (0x3A09001FL);
	public final static PropertyTag TAG_3A0A001F = new PropertyTag (0x3A0A001FL);
	public final static PropertyTag TAG_3A0B001F = new PropertyTag (0x3A0B001FL);
	public final static PropertyTag TAG_3A0C001F = new PropertyTag (0x3A0C001FL);
	public final static PropertyTag TAG_3A0D001F = new PropertyTag (0x3A0D001FL);
	public final static PropertyTag TAG_3A0E000B = new PropertyTag (0x3A0E000BL);
	public final static PropertyTag TAG_3A0F001F = new PropertyTag (0x3A0F001FL);
	public final static PropertyTag TAG_3A10001F = new PropertyTag (0x3A10001FL);
	public final static PropertyTag TAG_3A11001F = new PropertyTag (0x3A11001FL);
	public final static PropertyTag TAG_3A120102 = new PropertyTag (0x3A120102L);
	public final static PropertyTag TAG_3A13001F = new PropertyTag (0x3A13001FL);
	public final static PropertyTag TAG_3A140102 = new PropertyTag (0x3A140102L);
	public final static PropertyTag TAG_3A15001F = new PropertyTag (0x3A15001FL);
	public final static PropertyTag TAG_3A16001F = new PropertyTag (0x3A16001FL);
	public final static PropertyTag TAG_3A17001F = new PropertyTag (0x3A17001FL);
	public final static PropertyTag TAG_3A18001F = new PropertyTag (0x3A18001FL);
	public final static PropertyTag TAG_3A19001F = new PropertyTag (0x3A19001FL);
	public final static PropertyTag TAG_3A1A001F = new PropertyTag (0x3A1A001FL);
	public final static PropertyTag TAG_3A1B001F = new PropertyTag (0x3A1B001FL);
	/**
	 * TAG_3A1B001F_2, and TAG_3A1C001F_2 two fields below, each repeat the value just before them.
	 * Code that stores tags keyed by object identity sees four entries for these two values.
	 */
	public final static PropertyTag TAG_3A1B001F_2 = new PropertyTag (0x3A1B001FL);
	public final static PropertyTag TAG_3A1C001F = new PropertyTag (0x3A1C001FL);
	public final static PropertyTag TAG_3A1C001F_2 = new PropertyTag (0x3A1C001FL);
	public final static PropertyTag TAG_3A1D001F = new PropertyTag (0x3A1D001FL);
	public final static PropertyTag TAG_3A1E001F = new PropertyTag (0x3A1E001FL);
	public final static PropertyTag TAG_3A1F001F = new PropertyTag (0x3A1F001FL);
	public final static PropertyTag TAG_3A20001F = new PropertyTag (0x3A20001FL);
	public final static PropertyTag TAG_3A21001F = new PropertyTag (0x3A21001FL);
	/**
	 * TAG_3A21001F_2 repeats 0x3A21001F. Its value is 0x3A21 times 65,536 plus 31, which is
	 * 975,241,247; the original and the repeat both carry that number.
	 */
	public final static PropertyTag TAG_3A21001F_2 = new PropertyTag (0x3A21001FL);
	public final static PropertyTag TAG_3A220102 = new PropertyTag (0x3A220102L);
	public final static PropertyTag TAG_3A23001F = new PropertyTag (0x3A23001FL);
	public final static PropertyTag TAG_3A24001F = new PropertyTag (0x3A24001FL);
	public final static PropertyTag TAG_3A25001F = new PropertyTag (0x3A25001FL);
	public final static PropertyTag TAG_3A26001F = new PropertyTag (0x3A26001FL);
	/**
	 * From 3A26 through 3A2B every value is declared twice, giving twelve fields for six values.
	 * Each pair sits side by side, base name first, and each field in a pair is its own object.
	 */
	public final static PropertyTag TAG_3A26001F_2 = new PropertyTag (0x3A26001FL);
	public final static PropertyTag TAG_3A27001F = new PropertyTag (0x3A27001FL);
	public final static PropertyTag TAG_3A27001F_2 = new PropertyTag (0x3A27001FL);
	public final static PropertyTag TAG_3A28001F = new PropertyTag (0x3A28001FL);
	public final static PropertyTag TAG_3A28001F_2 = new PropertyTag (0x3A28001FL);
	public final static PropertyTag TAG_3A29001F = new PropertyTag (0x3A29001FL);
	public final static PropertyTag TAG_3A29001F_2 = new PropertyTag (0x3A29001FL);
	public final static PropertyTag TAG_3A2A001F = new PropertyTag (0x3A2A001FL);
	public final static PropertyTag TAG_3A2A001F_2 = new PropertyTag (0x3A2A001FL);
	public final static PropertyTag TAG_3A2B001F = new PropertyTag (0x3A2B001FL);
	public final static PropertyTag TAG_3A2B001F_2 = new PropertyTag (0x3A2B001FL);
	public final static PropertyTag TAG_3A2C001F = new PropertyTag (0x3A2C001FL);
	public final static PropertyTag TAG_3A2D001F = new PropertyTag (0x3A2D001FL);
	public final static PropertyTag TAG_3A2E001F = new PropertyTag (0x3A2E001FL);
	public final static PropertyTag TAG_3A2F001F = new PropertyTag (0x3A2F001FL);
	public final static PropertyTag TAG_3A30001F = new PropertyTag (0x3A30001FL);
	/**
	 * The names jump here from 3A30 to 3A40, and the run continues one step at a time from
	 * 0x3A40000B up to 0x3A64001F. Only 3A47 in that stretch is repeated.
	 */
	public final static PropertyTag TAG_3A40000B = new PropertyTag (0x3A40000BL);
	public final static PropertyTag TAG_3A410040 = new PropertyTag (0x3A410040L);
	public final static PropertyTag TAG_3A420040 = new PropertyTag (0x3A420040L);
	public final static PropertyTag TAG_3A43001F = new PropertyTag (0x3A43001FL);
	public final static PropertyTag TAG_3A44001F = new PropertyTag (0x3A44001FL);
	public final static PropertyTag TAG_3A45001F = new PropertyTag (0x3A45001FL);
	public final static PropertyTag TAG_3A46001F = new PropertyTag (0x3A46001FL);
	public final static PropertyTag TAG_3A47001F = new PropertyTag (0x3A47001FL);
	/**
	 * TAG_3A47001F_2 is the only repeat among the 3A4x fields. It gives a second, separately
	 * constructed object for 0x3A47001F.
	 */
	public final static PropertyTag TAG_3A47001F_2 = new PropertyTag (0x3A47001FL);
	public final static PropertyTag TAG_3A48001F = new PropertyTag (0x3A48001FL);
	public final static PropertyTag TAG_3A49001F = new PropertyTag (0x3A49001FL);
	public final static PropertyTag TAG_3A4A001F = new PropertyTag (0x3A4A001FL);
	public final static PropertyTag TAG_3A4B001F = new PropertyTag (0x3A4B001FL);
	public final static PropertyTag TAG_3A4C001F = new PropertyTag (0x3A4C001FL);
	public final static PropertyTag TAG_3A4D0102 = new PropertyTag (0x3A4D0102L);
	public final static PropertyTag TAG_3A4E001F = new PropertyTag (0x3A4E001FL);
	public final static PropertyTag TAG_3A4F001F = new PropertyTag (0x3A4F001FL);
	public final static PropertyTag TAG_3A50001F = new PropertyTag (0x3A50001FL);
	public final static PropertyTag TAG_3A51001F = new PropertyTag (0x3A51001FL);
	public final static PropertyTag TAG_3A520048 = new PropertyTag (0x3A520048L);
	/**
	 * TAG_3A531102 and its neighbours with endings such as 101F follow the same naming rule as the
	 * rest. The name is TAG_ plus all eight hex digits, so the ending is part of the name exactly
	 * as it is in the literal.
	 */
	public final static PropertyTag TAG_3A531102 = new PropertyTag (0x3A531102L);
	public final static PropertyTag TAG_3A54101F = new PropertyTag (0x3A54101FL);
	public final static PropertyTag TAG_3A550003 = new PropertyTag (0x3A550003L);
	public final static PropertyTag TAG_3A56101F = new PropertyTag (0x3A56101FL);
	public final static PropertyTag TAG_3A57001F = new PropertyTag (0x3A57001FL);
	public final static PropertyTag TAG_3A58101F = new PropertyTag (0x3A58101FL);
	public final static PropertyTag TAG_3A59001F = new PropertyTag (0x3A59001FL);
	public final static PropertyTag TAG_3A5A001F = new PropertyTag (0x3A5A001FL);
	public final static PropertyTag TAG_3A5B001F = new PropertyTag (0x3A5B001FL);
	public final static PropertyTag TAG_3A5C001F = new PropertyTag (0x3A5C001FL);
	public final static PropertyTag TAG_3A5D001F = new PropertyTag (0x3A5D001FL);
	public final static PropertyTag TAG_3A5E001F = new PropertyTag (0x3A5E001FL);
	public final static PropertyTag TAG_3A5F001F = new PropertyTag (0x3A5F001FL);
	public final static PropertyTag TAG_3A60001F = new PropertyTag (0x3A60001FL);
	public final static PropertyTag TAG_3A61001F = new PropertyTag (0x3A61001FL);
	public final static PropertyTag TAG_3A62001F = new PropertyTag (0x3A62001FL);
	public final static PropertyTag TAG_3A63001F = new PropertyTag (0x3A63001FL);
	public final static PropertyTag TAG_3A64001F = new PropertyTag (0x3A64001FL);
	/**
	 * The 3A range ends with 0x3A701102 and 0x3A710003. The names jump here from 3A64 to 3A70.
	 */
	public final static PropertyTag TAG_3A701102 = new PropertyTag (0x3A701102L);
	public final static PropertyTag TAG_3A710003 = new PropertyTag (0x3A710003L);
	/**
	 * A new group starts at 0x3D000102 and runs to 0x3D210102, with 3D03 missing and a jump from
	 * 3D12 to 3D21.
	 */
	public final static PropertyTag TAG_3D000102 = new PropertyTag (0x3D000102L);
	public final static PropertyTag TAG_3D010102 = new PropertyTag (0x3D010102L);
	public final static PropertyTag TAG_3D020102 = new PropertyTag (0x3D020102L);
	public final static PropertyTag TAG_3D04000B = new PropertyTag (0x3D04000BL);
	public final static PropertyTag TAG_3D051102 = new PropertyTag (0x3D051102L);
	public final static PropertyTag TAG_3D060102 = new PropertyTag (0x3D060102L);
	public final static PropertyTag TAG_3D070102 = new PropertyTag (0x3D070102L);
	public final static PropertyTag TAG_3D080102 = new PropertyTag (0x3D080102L);
	public final static PropertyTag TAG_3D09001F = new PropertyTag (0x3D09001FL);
	public final static PropertyTag TAG_3D0A001F = new PropertyTag (0x3D0A001FL);
	public final static PropertyTag TAG_3D0B001F = new PropertyTag (0x3D0B001FL);
	public final static PropertyTag TAG_3D0C0102 = new PropertyTag (0x3D0C0102L);
	public final static PropertyTag TAG_3D0D0102 = new PropertyTag (0x3D0D0102L);
	public final static PropertyTag TAG_3D0E0102 = new PropertyTag (0x3D0E0102L);
	public final static PropertyTag TAG_3D0F101F = new PropertyTag (0x3D0F101FL);
	public final static PropertyTag TAG_3D10101F = new PropertyTag (0x3D10101FL);
	public final static PropertyTag TAG_3D110102 = new PropertyTag (0x3D110102L);
	public final static PropertyTag TAG_3D12001F = new PropertyTag (0x3D12001FL);
	public final static PropertyTag TAG_3D210102 = new PropertyTag (0x3D210102L);
	/**
	 * A new group starts at 0x3E00001F and runs in unbroken steps of one up to 0x3E0D000B,
	 * fourteen fields in all.
	 */
	public final static PropertyTag TAG_3E00001F = new PropertyTag (0x3E00001FL);
	public final static PropertyTag TAG_3E010102 = new PropertyTag (0x3E010102L);
	public final static PropertyTag TAG_3E020003 = new PropertyTag (0x3E020003L);
	public final static PropertyTag TAG_3E030003 = new PropertyTag (0x3E030003L);
	public final static PropertyTag TAG_3E040003 = new PropertyTag (0x3E040003L);
	public final static PropertyTag TAG_3E050102 = new PropertyTag (0x3E050102L);
	public final static PropertyTag TAG_3E060102 = new PropertyTag (0x3E060102L);
	public final static PropertyTag TAG_3E07001F = new PropertyTag (0x3E07001FL);
	public final static PropertyTag TAG_3E08001F = new PropertyTag (0x3E08001FL);
	public final static PropertyTag TAG_3E09000B = new PropertyTag (0x3E09000BL);
	public final static PropertyTag TAG_3E0A0102 = new PropertyTag (0x3E0A0102L);
	public final static PropertyTag TAG_3E0B0003 = new PropertyTag (0x3E0B0003L);
	public final static PropertyTag TAG_3E0C001F = new PropertyTag (0x3E0C001FL);
	public final static PropertyTag TAG_3E0D000B = new PropertyTag (0x3E0D000BL);
	/**
	 * A new group starts at 0x3F000003. After 3F08 it jumps to 3F80, and the remaining 3F fields
	 * climb through 3F94, 3FC9 and 3FD0 to 3FFF.
	 */
	public final static PropertyTag TAG_3F000003 = new PropertyTag (0x3F000003L);
	public final static PropertyTag TAG_3F010102 = new PropertyTag (0x3F010102L);
	public final static PropertyTag TAG_3F020003 = new PropertyTag (0x3F020003L);
	public final static PropertyTag TAG_3F030003 = new PropertyTag (0x3F030003L);
	public final static PropertyTag TAG_3F040003 = new PropertyTag (0x3F040003L);
	public final static PropertyTag TAG_3F050003 = new PropertyTag (0x3F050003L);
	public final static PropertyTag TAG_3F060003 = new PropertyTag (0x3F060003L);
	public final static PropertyTag TAG_3F070102 = new PropertyTag (0x3F070102L);
	public final static PropertyTag TAG_3F080003 = new PropertyTag (0x3F080003L);
	public final static PropertyTag TAG_3F800014 = new PropertyTag (0x3F800014L);
	public final static PropertyTag TAG_3F810014 = new PropertyTag (0x3F810014L);
	public final static PropertyTag TAG_3F820014 = new PropertyTag (0x3F820014L);
	public final static PropertyTag TAG_3F830040 = new PropertyTag (0x3F830040L);
	public final static PropertyTag TAG_3F84001F = new PropertyTag (0x3F84001FL);
	public final static PropertyTag TAG_3F850003 = new PropertyTag (0x3F850003L);
	public final static PropertyTag TAG_3F860102 = new PropertyTag (0x3F860102L);
	public final static PropertyTag TAG_3F870003 = new PropertyTag (0x3F870003L);
	public final static PropertyTag TAG_3F880014 = new PropertyTag (0x3F880014L);
	public final static PropertyTag TAG_3F8D001F = new PropertyTag (0x3F8D001FL);
	public final static PropertyTag TAG_3F8E101F = new PropertyTag (0x3F8E101FL);
	public final static PropertyTag TAG_3F8F001F = new PropertyTag (0x3F8F001FL);
	public final static PropertyTag TAG_3F900002 = new PropertyTag (0x3F900002L);
	public final static PropertyTag TAG_3F910102 = new PropertyTag (0x3F910102L);
	public final static PropertyTag TAG_3F92101F = new PropertyTag (0x3F92101FL);
	public final static PropertyTag TAG_3F93101F = new PropertyTag (0x3F93101FL);
	public final static PropertyTag TAG_3F940102 = new PropertyTag (0x3F940102L);
	/**
	 * TAG_3FC90102 and TAG_3FCA0102 share an ending and sit 65,536 apart. They are followed by a
	 * further jump to 3FD0.
	 */
	public final static PropertyTag TAG_3FC90102 = new PropertyTag (0x3FC90102L);
	public final static PropertyTag TAG_3FCA0102 = new PropertyTag (0x3FCA0102L);
	public final static PropertyTag TAG_3FD00102 = new PropertyTag (0x3FD00102L);
	public final static PropertyTag TAG_3FD10102 = new PropertyTag (0x3FD10102L);
	public final static PropertyTag TAG_3FD20102 = new PropertyTag (0x3FD20102L);
	public final static PropertyTag TAG_3FD30102 = new PropertyTag (0x3FD30102L);
	public final static PropertyTag TAG_3FD40102 = new PropertyTag (0x3FD40102L);
	public final static PropertyTag TAG_3FD50102 = new PropertyTag (0x3FD50102L);
	public final static PropertyTag TAG_3FD60040 = new PropertyTag (0x3FD60040L);
	public final static PropertyTag TAG_3FD8001F = new PropertyTag (0x3FD8001FL);
	public final static PropertyTag TAG_3FD9001F = new PropertyTag (0x3FD9001FL);
	public final static PropertyTag TAG_3FDA001F = new PropertyTag (0x3FDA001FL);
	public final static PropertyTag TAG_3FDB0003 = new PropertyTag (0x3FDB0003L);
	public final static PropertyTag TAG_3FDC0102 = new PropertyTag (0x3FDC0102L);
	public final static PropertyTag TAG_3FDD0003 = new PropertyTag (0x3FDD0003L);
	public final static PropertyTag TAG_3FDE0003 = new PropertyTag (0x3FDE0003L);
	public final static PropertyTag TAG_3FDF0003 = new PropertyTag (0x3FDF0003L);
	/**
	 * Four fields here interleave two endings: 3FE0000D, 3FE00102, 3FE1000D, 3FE10102. They are
	 * still in ascending order because the full value decides order: 0x3FE0000D is below
	 * 0x3FE00102, and both are below 0x3FE1000D.
	 */
	public final static PropertyTag TAG_3FE0000D = new PropertyTag (0x3FE0000DL);
	public final static PropertyTag TAG_3FE00102 = new PropertyTag (0x3FE00102L);
	public final static PropertyTag TAG_3FE1000D = new PropertyTag (0x3FE1000DL);
	public final static PropertyTag TAG_3FE10102 = new PropertyTag (0x3FE10102L);
	public final static PropertyTag TAG_3FE20003 = new PropertyTag (0x3FE20003L);
	public final static PropertyTag TAG_3FE3000B = new PropertyTag (0x3FE3000BL);
	public final static PropertyTag TAG_3FE4000B = new PropertyTag (0x3FE4000BL);
	public final static PropertyTag TAG_3FE5000B = new PropertyTag (0x3FE5000BL);
	public final static PropertyTag TAG_3FE6000B = new PropertyTag (0x3FE6000BL);
	public final static PropertyTag TAG_3FE70003 = new PropertyTag (0x3FE70003L);
	public final static PropertyTag TAG_3FE8001F = new PropertyTag (0x3FE8001FL);
	public final static PropertyTag TAG_3FE90003 = new PropertyTag (0x3FE90003L);
	public final static PropertyTag TAG_3FEA000B = new PropertyTag (0x3FEA000BL);
	public final static PropertyTag TAG_3FEB0003 = new PropertyTag (0x3FEB0003L);
	public final static PropertyTag TAG_3FEC0003 = new PropertyTag (0x3FEC0003L);
	public final static PropertyTag TAG_3FED0003 = new PropertyTag (0x3FED0003L);
	public final static PropertyTag TAG_3FEE0003 = new PropertyTag (0x3FEE0003L);
	public final static PropertyTag TAG_3FEF0040 = new PropertyTag (0x3FEF0040L);
	public final static PropertyTag TAG_3FF00102 = new PropertyTag (0x3FF00102L);
	public final static PropertyTag TAG_3FF10003 = new PropertyTag (0x3FF10003L);
	public final static PropertyTag TAG_3FF20102 = new PropertyTag (0x3FF20102L);
	public final static PropertyTag TAG_3FF30102 = new PropertyTag (0x3FF30102L);
	public final static PropertyTag TAG_3FF40102 = new PropertyTag (0x3FF40102L);
	public final static PropertyTag TAG_3FF50003 = new PropertyTag (0x3FF50003L);
	public final static PropertyTag TAG_3FF60003 = new PropertyTag (0x3FF60003L);
	public final static PropertyTag TAG_3FF7001F = new PropertyTag (0x3FF7001FL);
	public final static PropertyTag TAG_3FF8001F = new PropertyTag (0x3FF8001FL);
	public final static PropertyTag TAG_3FF90102 = new PropertyTag (0x3FF90102L);
	/**
	 * TAG_10810003_2 and the following TAG_10820040_2 repeat values first declared in the 108x
	 * group, yet they are declared here among the 3FF values. Placement changes only construction
	 * order. Each is still a separate object with the same literal as its earlier counterpart.
	 */
	public final static PropertyTag TAG_10810003_2 = new PropertyTag (0x10810003L);
	public final static PropertyTag TAG_10820040_2 = new PropertyTag (0x10820040L);
	public final static PropertyTag TAG_3FFA001F = new PropertyTag (0x3FFA001FL);
	public final static PropertyTag TAG_3FFB0102 = new PropertyTag (0x3FFB0102L);
	public final static PropertyTag TAG_3FFC001F = new PropertyTag (0x3FFC001FL);
	public final static PropertyTag TAG_3FFD0003 = new PropertyTag (0x3FFD0003L);
	public final static PropertyTag TAG_3FFE0102 = new PropertyTag (0x3FFE0102L);
	public final static PropertyTag TAG_3FFF000B = new PropertyTag (0x3FFF000BL);
	/**
	 * A new range starts at 0x40000003, which is 1,073,741,827 in decimal: 0x4000 times 65,536 is
	 * 1,073,741,824, plus 3. Most fields in this run share the same ending and differ by 65,536
	 * each.
	 */
	public final static PropertyTag TAG_40000003 = new PropertyTag (0x40000003L);
	public final static PropertyTag TAG_40010003 = new PropertyTag (0x40010003L);
	public final static PropertyTag TAG_40020003 = new PropertyTag (0x40020003L);
	public final static PropertyTag TAG_40030003 = new PropertyTag (0x40030003L);
	public final static PropertyTag TAG_40040003 = new PropertyTag (0x40040003L);
	public final static PropertyTag TAG_40050003 = new PropertyTag (0x40050003L);
	public final static PropertyTag TAG_40060003 = new PropertyTag (0x40060003L);
	public final static PropertyTag TAG_40070003 = new PropertyTag (0x40070003L);
	public final static PropertyTag TAG_40090003 = new PropertyTag (0x40090003L);
	public final static PropertyTag TAG_400A0003 = new PropertyTag (0x400A0003L);
	public final static PropertyTag TAG_400B0003 = new PropertyTag (0x400B0003L);
	public final static PropertyTag TAG_400C0003 = new PropertyTag (0x400C0003L);
	public final static PropertyTag TAG_400D0003 = new PropertyTag (0x400D0003L);
	public final static PropertyTag TAG_400E0003 = new PropertyTag (0x400E0003L);
	public final static PropertyTag TAG_400F0003 = new PropertyTag (0x400F0003L);
	public final static PropertyTag TAG_40100003 = new PropertyTag (0x40100003L);
	public final static PropertyTag TAG_40110102 = new PropertyTag (0x40110102L);
	public final static PropertyTag TAG_40120003 = new PropertyTag (0x40120003L);
	public final static PropertyTag TAG_40130003 = new PropertyTag (0x40130003L);
	public final static PropertyTag TAG_40140003 = new PropertyTag (0x40140003L);
	public final static PropertyTag TAG_40150003 = new PropertyTag (0x40150003L);
	public final static PropertyTag TAG_40160003 = new PropertyTag (0x40160003L);
	public final static PropertyTag TAG_40170003 = new PropertyTag (0x40170003L);
	public final static PropertyTag TAG_40190003 = new PropertyTag (0x40190003L);
	public final static PropertyTag TAG_401A0003 = new PropertyTag (0x401A0003L);
	public final static PropertyTag TAG_401B0003 = new PropertyTag (0x401B0003L);
	public final static PropertyTag TAG_401C0003 = new PropertyTag (0x401C0003L);
	public final static PropertyTag TAG_401D0003 = new PropertyTag (0x401D0003L);
	public final static PropertyTag TAG_401E0003 = new PropertyTag (0x401E0003L);
	public final static PropertyTag TAG_401F0003 = new PropertyTag (0x401F0003L);
	public final static PropertyTag TAG_40200003 = new PropertyTag (0x40200003L);
	/**
	 * After TAG_4021000B the names jump to 402C, then thin out through the 403x, 405x and 406x
	 * values. Runs of fields that share an ending still differ by 65,536 per step.
	 */
	public final static PropertyTag TAG_4021000B = new PropertyTag (0x4021000BL);
	public final static PropertyTag TAG_402C0102 = new PropertyTag (0x402C0102L);
	public final static PropertyTag TAG_4030001F = new PropertyTag (0x4030001FL);
	public final static PropertyTag TAG_4031001F = new PropertyTag (0x4031001FL);
	public final static PropertyTag TAG_4038001F = new PropertyTag (0x4038001FL);
	public final static PropertyTag TAG_403D001F = new PropertyTag (0x403D001FL);
	public final static PropertyTag TAG_403E001F = new PropertyTag (0x403E001FL);
	public final static PropertyTag TAG_40590003 = new PropertyTag (0x40590003L);
	public final static PropertyTag TAG_405A0003 = new PropertyTag (0x405A0003L);
	public final static PropertyTag TAG_405B0003 = new PropertyTag (0x405B0003L);
	public final static PropertyTag TAG_405C0003 = new PropertyTag (0x405C0003L);
	public final static PropertyTag TAG_405D0003 = new PropertyTag (0x405D0003L);
	public final static PropertyTag TAG_40610102 = new PropertyTag (0x40610102L);
	public final static PropertyTag TAG_40640102 = new PropertyTag (0x40640102L);
	public final static PropertyTag TAG_40650003 = new PropertyTag (0x40650003L);
	public final static PropertyTag TAG_40680102 = new PropertyTag (0x40680102L);
	public final static PropertyTag TAG_40690102 = new PropertyTag (0x40690102L);
	/**
	 * Three isolated fields, 0x59020003, 0x59090003 and 0x60010003, sit between the 40 range and
	 * the 65 range. Nothing links them to their neighbours beyond ascending value order.
	 */
	public final static PropertyTag TAG_59020003 = new PropertyTag (0x59020003L);
	public final static PropertyTag TAG_59090003 = new PropertyTag (0x59090003L);
	public final static PropertyTag TAG_60010003 = new PropertyTag (0x60010003L);
	/**
	 * A new group starts at 0x65A00014. It jumps to 65C2 and then runs almost step by step from
	 * 65E0 to 65F5.
	 */
	public final static PropertyTag TAG_65A00014 = new PropertyTag (0x65A00014L);
	public final static PropertyTag TAG_65C20102 = new PropertyTag (0x65C20102L);
	public final static PropertyTag TAG_65E00102 = new PropertyTag (0x65E00102L);
	public final static PropertyTag TAG_65E10102 = new PropertyTag (0x65E10102L);
	public final static PropertyTag TAG_65E20102 = new PropertyTag (0x65E20102L);
	public final static PropertyTag TAG_65E30102 = new PropertyTag (0x65E30102L);
	public final static PropertyTag TAG_65E40003 = new PropertyTag (0x65E40003L);
	public final static PropertyTag TAG_65E5000B = new PropertyTag (0x65E5000BL);
	public final static PropertyTag TAG_65E6000B = new PropertyTag (0x65E6000BL);
	public final static PropertyTag TAG_65E7001F = new PropertyTag (0x65E7001FL);
	public final static PropertyTag TAG_65E8000B = new PropertyTag (0x65E8000BL);
	public final static PropertyTag TAG_65E90003 = new PropertyTag (0x65E90003L);
	public final static PropertyTag TAG_65EA0003 = new PropertyTag (0x65EA0003L);
	public final static PropertyTag TAG_65EB001F = new PropertyTag (0x65EB001FL);
	public final static PropertyTag TAG_65EC001F = new PropertyTag (0x65EC001FL);
	public final static PropertyTag TAG_65ED0003 = new PropertyTag (0x65ED0003L);
	public final static PropertyTag TAG_65EE0102 = new PropertyTag (0x65EE0102L);
	public final static PropertyTag TAG_65EF0102 = new PropertyTag (0x65EF0102L);
	public final static PropertyTag TAG_65F00102 = new PropertyTag (0x65F00102L);
	public final static PropertyTag TAG_65F10003 = new PropertyTag (0x65F10003L);
	public final static PropertyTag TAG_65F20002 = new PropertyTag (0x65F20002L);
	public final static PropertyTag TAG_65F30003 = new PropertyTag (0x65F30003L);
	public final static PropertyTag TAG_65F4000B = new PropertyTag (0x65F4000BL);
	public final static PropertyTag TAG_65F50040 = new PropertyTag (0x65F50040L);
	/**
	 * A new range starts at 0x66000003. It is the second-largest run in the table and goes up to
	 * 0x66C70102.
	 */
	public final static PropertyTag TAG_66000003 = new PropertyTag (0x66000003L);
	public final static PropertyTag TAG_66010003 = new PropertyTag (0x66010003L);
	public final static PropertyTag TAG_6602001F = new PropertyTag (0x6602001FL);
	public final static PropertyTag TAG_6603001F = new PropertyTag (0x6603001FL);
	public final static PropertyTag TAG_66040003 = new PropertyTag (0x66040003L);
	public final static PropertyTag TAG_66050003 = new PropertyTag (0x66050003L);
	public final static PropertyTag TAG_66060003 = new PropertyTag (0x66060003L);
	public final static PropertyTag TAG_6607001F = new PropertyTag (0x6607001FL);
	public final static PropertyTag TAG_6608001F = new PropertyTag (0x6608001FL);
	/**
	 * TAG_66090003 and the next field, TAG_6609001F, share their first four hex digits but are
	 * different values: 0x66090003 is 1,711,865,859 and 0x6609001F is 1,711,865,887, twenty-eight
	 * higher. Neither is a repeat, so neither has a suffix.
	 */
	public final static PropertyTag TAG_66090003 = new PropertyTag (0x66090003L);
	public final static PropertyTag TAG_6609001F = new PropertyTag (0x6609001FL);
	public final static PropertyTag TAG_660A0003 = new PropertyTag (0x660A0003L);
	public final static PropertyTag TAG_660B001F = new PropertyTag (0x660B001FL);
	public final static PropertyTag TAG_660C001F = new PropertyTag (0x660C001FL);
	public final static PropertyTag TAG_660D0003 = new PropertyTag (0x660D0003L);
	public final static PropertyTag TAG_660E001F = new PropertyTag (0x660E001FL);
	public final static PropertyTag TAG_660F001F = new PropertyTag (0x660F001FL);
	public final static PropertyTag TAG_6610001F = new PropertyTag (0x6610001FL);
	public final static PropertyTag TAG_66110102 = new PropertyTag (0x66110102L);
	public final static PropertyTag TAG_6612001F = new PropertyTag (0x6612001FL);
	public final static PropertyTag TAG_6613101F = new PropertyTag (0x6613101FL);
	public final static PropertyTag TAG_6614001F = new PropertyTag (0x6614001FL);
	public final static PropertyTag TAG_6615001F = new PropertyTag (0x6615001FL);
	public final static PropertyTag TAG_6616001F = new PropertyTag (0x6616001FL);
	public final static PropertyTag TAG_6617001F = new PropertyTag (0x6617001FL);
	/**
	 * TAG_66180003 and TAG_6618000B share their first four digits, as do TAG_66190003 and
	 * TAG_66190102 just below. Each pair holds two different values listed in ascending order.
	 */
	public final static PropertyTag TAG_66180003 = new PropertyTag (0x66180003L);
	public final static PropertyTag TAG_6618000B = new PropertyTag (0x6618000BL);
	public final static PropertyTag TAG_66190003 = new PropertyTag (0x66190003L);
	public final static PropertyTag TAG_66190102 = new PropertyTag (0x66190102L);
	public final static PropertyTag TAG_661A001F = new PropertyTag (0x661A001FL);
	public final static PropertyTag TAG_661B0102 = new PropertyTag (0x661B0102L);
	public final static PropertyTag TAG_661C001F = new PropertyTag (0x661C001FL);
	public final static PropertyTag TAG_661D000B = new PropertyTag (0x661D000BL);
	public final static PropertyTag TAG_661E0102 = new PropertyTag (0x661E0102L);
	public final static PropertyTag TAG_661F0102 = new PropertyTag (0x661F0102L);
	public final static PropertyTag TAG_66200102 = new PropertyTag (0x66200102L);
	public final static PropertyTag TAG_66210102 = new PropertyTag (0x66210102L);
	public final static PropertyTag TAG_66220102 = new PropertyTag (0x66220102L);
	/**
	 * TAG_6623001F and TAG_66230102 share their first four digits but differ in value. The field
	 * ending 001F comes first because 0x6623001F is the smaller of the two.
	 */
	public final static PropertyTag TAG_6623001F = new PropertyTag (0x6623001FL);
	public final static PropertyTag TAG_66230102 = new PropertyTag (0x66230102L);
	public final static PropertyTag TAG_66240102 = new PropertyTag (0x66240102L);
	public final static PropertyTag TAG_66250102 = new PropertyTag (0x66250102L);
	public final static PropertyTag TAG_66260102 = new PropertyTag (0x66260102L);
	public final static PropertyTag TAG_66270102 = new PropertyTag (0x66270102L);
	public final static PropertyTag TAG_66280102 = new PropertyTag (0x66280102L);
	public final static PropertyTag TAG_66290102 = new PropertyTag (0x66290102L);
	public final static PropertyTag TAG_662A000B = new PropertyTag (0x662A000BL);
	public final static PropertyTag TAG_662B0102 = new PropertyTag (0x662B0102L);
	/**
	 * The four fields TAG_662C000D to TAG_662F000D share one ending and rise by one step in the
	 * leading digits. Their values are 65,536 apart: 0x662C000D is 1,714,159,629 and 0x662F000D is
	 * 1,714,356,237.
	 */
	public final static PropertyTag TAG_662C000D = new PropertyTag (0x662C000DL);
	public final static PropertyTag TAG_662D000D = new PropertyTag (0x662D000DL);
	public final static PropertyTag TAG_662E000D = new PropertyTag (0x662E000DL);
	public final static PropertyTag TAG_662F000D = new PropertyTag (0x662F000DL);
	public final static PropertyTag TAG_66300102 = new PropertyTag (0x66300102L);
	public final static PropertyTag TAG_66310102 = new PropertyTag (0x66310102L);
	public final static PropertyTag TAG_6632000B = new PropertyTag (0x6632000BL);
	public final static PropertyTag TAG_6634000D = new PropertyTag (0x6634000DL);
	public final static PropertyTag TAG_6635001F = new PropertyTag (0x6635001FL);
	public final static PropertyTag TAG_66360102 = new PropertyTag (0x66360102L);
	public final static PropertyTag TAG_66370048 = new PropertyTag (0x66370048L);
	public final static PropertyTag TAG_66380003 = new PropertyTag (0x66380003L);
	public final static PropertyTag TAG_66390003 = new PropertyTag (0x66390003L);
	public final static PropertyTag TAG_663A000B = new PropertyTag (0x663A000BL);
	public final static PropertyTag TAG_663B0102 = new PropertyTag (0x663B0102L);
	public final static PropertyTag TAG_663C0102 = new PropertyTag (0x663C0102L);
	public final static PropertyTag TAG_663D0003 = new PropertyTag (0x663D0003L);
	public final static PropertyTag TAG_663E0003 = new PropertyTag (0x663E0003L);
	public final static PropertyTag TAG_663F000B = new PropertyTag (0x663F000BL);
	public final static PropertyTag TAG_66400003 = new PropertyTag (0x66400003L);
	public final static PropertyTag TAG_66410003 = new PropertyTag (0x66410003L);
	public final static PropertyTag TAG_66420040 = new PropertyTag (0x66420040L);
	public final static PropertyTag TAG_66430003 = new PropertyTag (0x66430003L);
	public final static PropertyTag TAG_6644001F = new PropertyTag (0x6644001FL);
	public final static PropertyTag TAG_66450102 = new PropertyTag (0x66450102L);
	public final static PropertyTag TAG_66460102 = new PropertyTag (0x66460102L);
	public final static PropertyTag TAG_6647000B = new PropertyTag (0x6647000BL);
	public final static PropertyTag TAG_66480003 = new PropertyTag (0x66480003L);
	public final static PropertyTag TAG_66490003 = new PropertyTag (0x66490003L);
	public final static PropertyTag TAG_664A000B = new PropertyTag (0x664A000BL);
	public final static PropertyTag TAG_664B0014 = new PropertyTag (0x664B0014L);
	public final static PropertyTag TAG_66500003 = new PropertyTag (0x66500003L);
	public final static PropertyTag TAG_66510102 = new PropertyTag (0x66510102L);
	public final static PropertyTag TAG_66520102 = new PropertyTag (0x66520102L);
	public final static PropertyTag TAG_66530003 = new PropertyTag (0x66530003L);
	public final static PropertyTag TAG_66540040 = new PropertyTag (0x66540040L);
	public final static PropertyTag TAG_66550102 = new PropertyTag (0x66550102L);
	public final static PropertyTag TAG_66580003 = new PropertyTag (0x66580003L);
	public final static PropertyTag TAG_66590102 = new PropertyTag (0x66590102L);
	public final static PropertyTag TAG_665A000B = new PropertyTag (0x665A000BL);
	public final static PropertyTag TAG_665B001F = new PropertyTag (0x665B001FL);
	public final static PropertyTag TAG_665C001F = new PropertyTag (0x665C001FL);
	public final static PropertyTag TAG_665D001F = new PropertyTag (0x665D001FL);
	public final static PropertyTag TAG_665E0102 = new PropertyTag (0x665E0102L);
	public final static PropertyTag TAG_665F0040 = new PropertyTag (0x665F0040L);
	public final static PropertyTag TAG_66600102 = new PropertyTag (0x66600102L);
	public final static PropertyTag TAG_66610102 = new PropertyTag (0x66610102L);
	public final static PropertyTag TAG_66620003 = new PropertyTag (0x66620003L);
	public final static PropertyTag TAG_66630102 = new PropertyTag (0x66630102L);
	public final static PropertyTag TAG_6664001F = new PropertyTag (0x6664001FL);
	public final static PropertyTag TAG_66650102 = new PropertyTag (0x66650102L);
	public final static PropertyTag TAG_66660102 = new PropertyTag (0x66660102L);
	public final static PropertyTag TAG_66670102 = new PropertyTag (0x66670102L);
	public final static PropertyTag TAG_66680102 = new PropertyTag (0x66680102L);
	public final static PropertyTag TAG_66690102 = new PropertyTag (0x66690102L);
	public final static PropertyTag TAG_666A0102 = new PropertyTag (0x666A0102L);
	/**
	 * TAG_666A0102_2 repeats the value of TAG_666A0102 as a second, independent object.
	 */
	public final static PropertyTag TAG_666A0102_2 = new PropertyTag (0x666A0102L);
	public final static PropertyTag TAG_666C000B = new PropertyTag (0x666C000BL);
	public final static PropertyTag TAG_66700102 = new PropertyTag (0x66700102L);
	public final static PropertyTag TAG_66710014 = new PropertyTag (0x66710014L);
	public final static PropertyTag TAG_6672001F = new PropertyTag (0x6672001FL);
	public final static PropertyTag TAG_66730003 = new PropertyTag (0x66730003L);
	public final static PropertyTag TAG_66740014 = new PropertyTag (0x66740014L);
	public final static PropertyTag TAG_66750102 = new PropertyTag (0x66750102L);
	public final static PropertyTag TAG_66760003 = new PropertyTag (0x66760003L);
	public final static PropertyTag TAG_66770003 = new PropertyTag (0x66770003L);
	public final static PropertyTag TAG_66780003 = new PropertyTag (0x66780003L);
	/**
	 * TAG_667900FD and, a few fields below, TAG_668000FE end in digits that occur nowhere else in
	 * the table. The naming rule still holds: each name copies its literal's eight hex digits.
	 */
	public final static PropertyTag TAG_667900FD = new PropertyTag (0x667900FDL);
	public final static PropertyTag TAG_667B001F = new PropertyTag (0x667B001FL);
	public final static PropertyTag TAG_667C001F = new PropertyTag (0x667C001FL);
	public final static PropertyTag TAG_667D0003 = new PropertyTag (0x667D0003L);
	public final static PropertyTag TAG_667F1102 = new PropertyTag (0x667F1102L);
	public final static PropertyTag TAG_668000FE = new PropertyTag (0x668000FEL);
	public final static PropertyTag TAG_6681001F = new PropertyTag (0x6681001FL);
	public final static PropertyTag TAG_6682001F = new PropertyTag (0x6682001FL);
	public final static PropertyTag TAG_66830003 = new PropertyTag (0x66830003L);
	public final static PropertyTag TAG_66840102 = new PropertyTag (0x66840102L);
	public final static PropertyTag TAG_66850040 = new PropertyTag (0x66850040L);
	public final static PropertyTag TAG_66870102 = new PropertyTag (0x66870102L);
	public final static PropertyTag TAG_66890102 = new PropertyTag (0x66890102L);
	public final static PropertyTag TAG_668A0102 = new PropertyTag (0x668A0102L);
	/**
	 * TAG_668A0102_2 repeats 0x668A0102 as a separately constructed object. Its neighbours 668B
	 * and 668C share the same ending and climb by 65,536 each.
	 */
	public final static PropertyTag TAG_668A0102_2 = new PropertyTag (0x668A0102L);
	public final static PropertyTag TAG_668B0102 = new PropertyTag (0x668B0102L);
	public final static PropertyTag TAG_668C0102 = new PropertyTag (0x668C0102L);
	public final static PropertyTag TAG_668D001F = new PropertyTag (0x668D001FL);
	public final static PropertyTag TAG_668E001F = new PropertyTag (0x668E001FL);
	public final static PropertyTag TAG_668F0040 = new PropertyTag (0x668F0040L);
	public final static PropertyTag TAG_66900003 = new PropertyTag (0x66900003L);
	public final static PropertyTag TAG_66910102 = new PropertyTag (0x66910102L);
	public final static PropertyTag TAG_66920003 = new PropertyTag (0x66920003L);
	public final static PropertyTag TAG_66930003 = new PropertyTag (0x66930003L);
	public final static PropertyTag TAG_66940003 = new PropertyTag (0x66940003L);
	public final static PropertyTag TAG_66950003 = new PropertyTag (0x66950003L);
	public final static PropertyTag TAG_6696000B = new PropertyTag (0x6696000BL);
	public final static PropertyTag TAG_6697000B = new PropertyTag (0x6697000BL);
	public final static PropertyTag TAG_66980102 = new PropertyTag (0x66980102L);
	public final static PropertyTag TAG_66990003 = new PropertyTag (0x66990003L);
	public final static PropertyTag TAG_669A001F = new PropertyTag (0x669A001FL);
	public final static PropertyTag TAG_669B0014 = new PropertyTag (0x669B0014L);
	public final static PropertyTag TAG_669C0014 = new PropertyTag (0x669C0014L);
	public final static PropertyTag TAG_669D0014 = new PropertyTag (0x669D0014L);
	public final static PropertyTag TAG_669E000B = new PropertyTag (0x669E000BL);
	public final static PropertyTag TAG_66A0001F = new PropertyTag (0x66A0001FL);
	public final static PropertyTag TAG_66A10003 = new PropertyTag (0x66A10003L);
	public final static PropertyTag TAG_66A20040 = new PropertyTag (0x66A20040L);
	public final static PropertyTag TAG_66A30040 = new PropertyTag (0x66A30040L);
	public final static PropertyTag TAG_66A40003 = new PropertyTag (0x66A40003L);
	public final static PropertyTag TAG_66A5001F = new PropertyTag (0x66A5001FL);
	public final static PropertyTag TAG_66A60102 = new PropertyTag (0x66A60102L);
	public final static PropertyTag TAG_66A7001F = new PropertyTag (0x66A7001FL);
	public final static PropertyTag TAG_66A80003 = new PropertyTag (0x66A80003L);
	public final static PropertyTag TAG_66A90040 = new PropertyTag (0x66A90040L);
	public final static PropertyTag TAG_66AA0003 = new PropertyTag (0x66AA0003L);
	public final static PropertyTag TAG_66AB0003 = new PropertyTag (0x66AB0003L);
	public final static PropertyTag TAG_66AC0003 = new PropertyTag (0x66AC0003L);
	public final static PropertyTag TAG_66AD0003 = new PropertyTag (0x66AD0003L);
	public final static PropertyTag TAG_66AE0003 = new PropertyTag (0x66AE0003L);
	public final static PropertyTag TAG_66AF0003 = new PropertyTag (0x66AF0003L);
	public final static PropertyTag TAG_66B00003 = new PropertyTag (0x66B00003L);
	public final static PropertyTag TAG_66B10003 = new PropertyTag (0x66B10003L);
	public final static PropertyTag TAG_66B20003 = new PropertyTag (0x66B20003L);
	public final static PropertyTag TAG_66B30003 = new PropertyTag (0x66B30003L);
	/**
	 * TAG_66B30003 and TAG_66B30014 are two values with the same leading digits, as are
	 * TAG_66B40003 and TAG_66B40014 just below. In each pair the smaller ending comes first,
	 * keeping the order ascending.
	 */
	public final static PropertyTag TAG_66B30014 = new PropertyTag (0x66B30014L);
	public final static PropertyTag TAG_66B40003 = new PropertyTag (0x66B40003L);
	public final static PropertyTag TAG_66B40014 = new PropertyTag (0x66B40014L);
	public final static PropertyTag TAG_66B5001F = new PropertyTag (0x66B5001FL);
	public final static PropertyTag TAG_66B60003 = new PropertyTag (0x66B60003L);
	public final static PropertyTag TAG_66B70003 = new PropertyTag (0x66B70003L);
	public final static PropertyTag TAG_66C30003 = new PropertyTag (0x66C30003L);
	public final static PropertyTag TAG_66C40003 = new PropertyTag (0x66C40003L);
	public final static PropertyTag TAG_66C5000B = new PropertyTag (0x66C5000BL);
	public final static PropertyTag TAG_66C60102 = new PropertyTag (0x66C60102L);
	public final static PropertyTag TAG_66C70102 = new PropertyTag (0x66C70102L);
	/**
	 * A new range starts at 0x6700001F. TAG_67020003 and TAG_67020003_2, three fields below, are
	 * the only repeated value in this range.
	 */
	public final static PropertyTag TAG_6700001F = new PropertyTag (0x6700001FL);
	public final static PropertyTag TAG_6701000B = new PropertyTag (0x6701000BL);
	public final static PropertyTag TAG_67020003 = new PropertyTag (0x67020003L);
	public final static PropertyTag TAG_67020003_2 = new PropertyTag (0x67020003L);
	public final static PropertyTag TAG_6703001F = new PropertyTag (0x6703001FL);
	public final static PropertyTag TAG_6704001F = new PropertyTag (0x6704001FL);
	public final static PropertyTag TAG_67050003 = new PropertyTag (0x67050003L);
	public final static PropertyTag TAG_6707001F = new PropertyTag (0x6707001FL);
	public final static PropertyTag TAG_67090040 = new PropertyTag (0x67090040L);
	public final static PropertyTag TAG_670A0040 = new PropertyTag (0x670A0040L);
	public final static PropertyTag TAG_670B0003 = new PropertyTag (0x670B0003L);
	public final static PropertyTag TAG_670C0048 = new PropertyTag (0x670C0048L);
	public final static PropertyTag TAG_67100003 = new PropertyTag (0x67100003L);
	public final static PropertyTag TAG_67110003 = new PropertyTag (0x67110003L);
	public final static PropertyTag TAG_67120003 = new PropertyTag (0x67120003L);
	public final static PropertyTag TAG_6713000B = new PropertyTag (0x6713000BL);
	public final static PropertyTag TAG_6714000B = new PropertyTag (0x6714000BL);
	public final static PropertyTag TAG_6715000B = new PropertyTag (0x6715000BL);
	public final static PropertyTag TAG_67160102 = new PropertyTag (0x67160102L);
	public final static PropertyTag TAG_67170102 = new PropertyTag (0x67170102L);
	public final static PropertyTag TAG_67180102 = new PropertyTag (0x67180102L);
	public final static PropertyTag TAG_6719001F = new PropertyTag (0x6719001FL);
	public final static PropertyTag TAG_671A001F = new PropertyTag (0x671A001FL);
	public final static PropertyTag TAG_671B001F = new PropertyTag (0x671B001FL);
	public final static PropertyTag TAG_671E000B = new PropertyTag (0x671E000BL);
	public final static PropertyTag TAG_671F000B = new PropertyTag (0x671F000BL);
	public final static PropertyTag TAG_67200102 = new PropertyTag (0x67200102L);
	public final static PropertyTag TAG_67210003 = new PropertyTag (0x67210003L);
	public final static PropertyTag TAG_67220003 = new PropertyTag (0x67220003L);
	/**
	 * The names jump here from 6722 to 6743. The fields from 6747 to 674D share one ending and
	 * differ by 65,536 each.
	 */
	public final static PropertyTag TAG_67430003 = new PropertyTag (0x67430003L);
	public final static PropertyTag TAG_6744001F = new PropertyTag (0x6744001FL);
	public final static PropertyTag TAG_67460003 = new PropertyTag (0x67460003L);
	public final static PropertyTag TAG_67470014 = new PropertyTag (0x67470014L);
	public final static PropertyTag TAG_67480014 = new PropertyTag (0x67480014L);
	public final static PropertyTag TAG_67490014 = new PropertyTag (0x67490014L);
	public final static PropertyTag TAG_674A0014 = new PropertyTag (0x674A0014L);
	public final static PropertyTag TAG_674B0014 = new PropertyTag (0x674B0014L);
	public final static PropertyTag TAG_674C0014 = new PropertyTag (0x674C0014L);
	public final static PropertyTag TAG_674D0014 = new PropertyTag (0x674D0014L);
	public final static PropertyTag TAG_674E0003 = new PropertyTag (0x674E0003L);
	public final static PropertyTag TAG_674F0014 = new PropertyTag (0x674F0014L);
	public final static PropertyTag TAG_67500003 = new PropertyTag (0x67500003L);
	public final static PropertyTag TAG_67510003 = new PropertyTag (0x67510003L);
	public final static PropertyTag TAG_67520003 = new PropertyTag (0x67520003L);
	public final static PropertyTag TAG_6753000B = new PropertyTag (0x6753000BL);
	public final static PropertyTag TAG_67580102 = new PropertyTag (0x67580102L);
	public final static PropertyTag TAG_67590102 = new PropertyTag (0x67590102L);
	public final static PropertyTag TAG_675A0102 = new PropertyTag (0x675A0102L);
	public final static PropertyTag TAG_675B1102 = new PropertyTag (0x675B1102L);
	/**
	 * Four sparse fields, 6779, 677B, 6783 and 67AA, lead into TAG_67F00102. That is the last
	 * field whose value begins with 67.
	 */
	public final static PropertyTag TAG_67790003 = new PropertyTag (0x67790003L);
	public final static PropertyTag TAG_677B0003 = new PropertyTag (0x677B0003L);
	public final static PropertyTag TAG_67830003 = new PropertyTag (0x67830003L);
	public final static PropertyTag TAG_67AA000B = new PropertyTag (0x67AA000BL);
	public final static PropertyTag TAG_67F00102 = new PropertyTag (0x67F00102L);
	/**
	 * A new group starts at 0x6800001F. After 6809 it jumps to 6844 and continues through 686F.
	 */
	public final static PropertyTag TAG_6800001F = new PropertyTag (0x6800001FL);
	public final static PropertyTag TAG_68010040 = new PropertyTag (0x68010040L);
	public final static PropertyTag TAG_6802001F = new PropertyTag (0x6802001FL);
	public final static PropertyTag TAG_68030040 = new PropertyTag (0x68030040L);
	public final static PropertyTag TAG_68040040 = new PropertyTag (0x68040040L);
	public final static PropertyTag TAG_68060040 = new PropertyTag (0x68060040L);
	public final static PropertyTag TAG_68070040 = new PropertyTag (0x68070040L);
	public final static PropertyTag TAG_68080040 = new PropertyTag (0x68080040L);
	public final static PropertyTag TAG_68090040 = new PropertyTag (0x68090040L);
	public final static PropertyTag TAG_6844101F = new PropertyTag (0x6844101FL);
	public final static PropertyTag TAG_68451102 = new PropertyTag (0x68451102L);
	public final static PropertyTag TAG_68470003 = new PropertyTag (0x68470003L);
	public final static PropertyTag TAG_68480003 = new PropertyTag (0x68480003L);
	public final static PropertyTag TAG_6849001F = new PropertyTag (0x6849001FL);
	/**
	 * From TAG_684F1003 to TAG_68561102 the fields alternate between two endings, 1003 and 1102,
	 * while the leading digits rise by one each time.
	 */
	public final static PropertyTag TAG_684F1003 = new PropertyTag (0x684F1003L);
	public final static PropertyTag TAG_68501102 = new PropertyTag (0x68501102L);
	public final static PropertyTag TAG_68511003 = new PropertyTag (0x68511003L);
	public final static PropertyTag TAG_68521102 = new PropertyTag (0x68521102L);
	public final static PropertyTag TAG_68531003 = new PropertyTag (0x68531003L);
	public final static PropertyTag TAG_68541102 = new PropertyTag (0x68541102L);
	public final static PropertyTag TAG_68551003 = new PropertyTag (0x68551003L);
	public final static PropertyTag TAG_68561102 = new PropertyTag (0x68561102L);
	public final static PropertyTag TAG_68680040 = new PropertyTag (0x68680040L);
	public final static PropertyTag TAG_68690003 = new PropertyTag (0x68690003L);
	public final static PropertyTag TAG_686B1003 = new PropertyTag (0x686B1003L);
	public final static PropertyTag TAG_686C0102 = new PropertyTag (0x686C0102L);
	public final static PropertyTag TAG_686D000B = new PropertyTag (0x686D000BL);
	public final static PropertyTag TAG_686E000B = new PropertyTag (0x686E000BL);
	public final static PropertyTag TAG_686F000B = new PropertyTag (0x686F000BL);
	/**
	 * A short group runs from 0x70010102 to 0x70070003 in steps of one in the leading digits. 7000
	 * has no field.
	 */
	public final static PropertyTag TAG_70010102 = new PropertyTag (0x70010102L);
	public final static PropertyTag TAG_7002001F = new PropertyTag (0x7002001FL);
	public final static PropertyTag TAG_70030003 = new PropertyTag (0x70030003L);
	public final static PropertyTag TAG_70040102 = new PropertyTag (0x70040102L);
	public final static PropertyTag TAG_70050102 = new PropertyTag (0x70050102L);
	public final static PropertyTag TAG_7006001F = new PropertyTag (0x7006001FL);
	public final static PropertyTag TAG_70070003 = new PropertyTag (0x70070003L);
	/**
	 * TAG_7C00001F_2 on the next line repeats this value as a second object. It is followed by
	 * sparse 7C and 7D values.
	 */
	public final static PropertyTag TAG_7C00001F = new PropertyTag (0x7C00001FL);
	public final static PropertyTag TAG_7C00001F_2 = new PropertyTag (0x7C00001FL);
	public final static PropertyTag TAG_7C020102 = new PropertyTag (0x7C020102L);
	public final static PropertyTag TAG_7C040102 = new PropertyTag (0x7C040102L);
	public final static PropertyTag TAG_7C0A000B = new PropertyTag (0x7C0A000BL);
	public final static PropertyTag TAG_7D010003 = new PropertyTag (0x7D010003L);
	public final static PropertyTag TAG_7D020102 = new PropertyTag (0x7D020102L);
	public final static PropertyTag TAG_7D030003 = new PropertyTag (0x7D030003L);
	public final static PropertyTag TAG_7D070003 = new PropertyTag (0x7D070003L);
	public final static PropertyTag TAG_7D080102 = new PropertyTag (0x7D080102L);
	/**
	 * TAG_7FFA0003 is declared after TAG_7FFB0040 and TAG_7FFC0040 although its value is smaller.
	 * As with other out-of-order fields, only construction order is affected, since no initializer
	 * reads another field.
	 */
	public final static PropertyTag TAG_7FFB0040 = new PropertyTag (0x7FFB0040L);
	public final static PropertyTag TAG_7FFC0040 = new PropertyTag (0x7FFC0040L);
	public final static PropertyTag TAG_7FFA0003 = new PropertyTag (0x7FFA0003L);
	public final static PropertyTag TAG_7FFD0003 = new PropertyTag (0x7FFD0003L);
	public final static PropertyTag TAG_7FFE000B = new PropertyTag (0x7FFE000BL);
	/**
	 * The largest value in the table: 0x7FFF000B is 32,767 times 65,536 plus 11, which is
	 * 2,147,418,123. That is 65,524 below Integer.MAX_VALUE, 2,147,483,647, so every value here
	 * fits a positive int as well as a long.
	 */
	public final static PropertyTag TAG_7FFF000B = new PropertyTag (0x7FFF000BL);
	/**
	 * TAG_3703001F_2 and the two fields after it repeat values from the 37 group. They are
	 * declared after every other field, so they are the last objects built when the class
	 * initializes.
	 */
	public final static PropertyTag TAG_3703001F_2 = new PropertyTag (0x3703001FL);
	public final static PropertyTag TAG_3704001F_2 = new PropertyTag (0x3704001FL);
	public final static PropertyTag TAG_3707001F_2 = new PropertyTag (0x3707001FL);
	/**
	 * Takes no arguments and sets nothing, because the class has no instance fields. Calling new
	 * ConstantTable() first forces class initialization, so all 960 tags exist before this body
	 * runs. If any PropertyTag constructor throws during that initialization, the JVM reports
	 * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
	 */
	public ConstantTable () {

	}

}
