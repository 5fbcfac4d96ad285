/*
 * Holds a flat table of PropertyTag constants, each built once from a 32-bit int literal when the
 * class is initialized and then shared by any code that reads the fields. The class has no methods
 * and no instance state, so a tag is reached only through its static field and the set of tags is
 * fixed at compile time. Blank lines split the entries into blocks by ranges of the upper 16 bits.
 * Several fields are built from the same int under names ending in _ALIAS. Each initializer is an
 * independent constructor call on a literal, so no entry depends on another, and declaration order
 * decides only the order in which the objects are created.
 */
package com.ixdaria.cloud;

/**
 * Only static final fields live here, so no instance is needed; the implicit public constructor
 * would give an object with no state of its own. The fields have a reference type, so they are not
 * compile-time constants, and the first read of any one of them initializes the whole class,
 * running every initializer below in declaration order before that read returns. If a PropertyTag
 * constructor call throws during that run, initialization fails with ExceptionInInitializerError,
 * and later uses of the class fail with NoClassDefFoundError.
 */
public class ConstantTable
{
  // Each name spells the tag value in hex: upper 16 bits, then lower 16 bits.
  public static final PropertyTag TAG_0001_0003 = new PropertyTag(0x00010003);
  /**
   * A second worked value: 0x0002000B is 2 × 65536 + 11 = 131083. When adding a tag, keep the name
   * and the literal in step digit for digit. Nothing in the code checks that TAG_xxxx_yyyy and the
   * hex it wraps agree, so a typo in either half still compiles and yields a valid but different
   * int.
   */
  public static final PropertyTag TAG_0002_000B = new PropertyTag(0x0002000B);
  public static final PropertyTag TAG_0003_0102 = new PropertyTag(0x00030102);
  public static final PropertyTag TAG_0004_001F = new PropertyTag(0x0004001F);
  public static final PropertyTag TAG_0005_000B = new PropertyTag(0x0005000B);
  public static final PropertyTag TAG_0006_0102 = new PropertyTag(0x00060102);
  public static final PropertyTag TAG_0007_0102 = new PropertyTag(0x00070102);
  public static final PropertyTag TAG_0008_001F = new PropertyTag(0x0008001F);
  /**
   * Lower halves repeat across many upper halves, so the lower 16 bits alone do not identify a
   * constant. TAG_0001_0003 and this field share the lower half 0x0003 and differ only above it:
   * 0x00090003 − 0x00010003 = 0x00080000 = 524288, which is 8 steps of 65536 in the upper half.
   */
  public static final PropertyTag TAG_0009_0003 = new PropertyTag(0x00090003);
  public static final PropertyTag TAG_000A_000B = new PropertyTag(0x000A000B);
  public static final PropertyTag TAG_000B_0102 = new PropertyTag(0x000B0102);
  public static final PropertyTag TAG_000C_0102 = new PropertyTag(0x000C0102);
  public static final PropertyTag TAG_000D_000B = new PropertyTag(0x000D000B);
  public static final PropertyTag TAG_000E_0102 = new PropertyTag(0x000E0102);
  /**
   * The names count in hex, so 0x000F is followed by 0x0010 and not by some higher decimal-looking
   * value. Worked: 0x000F0040 = 15 × 65536 + 64 = 983104, and the next entry, 0x00100040, is
   * exactly 65536 larger at 1048640.
   */
  public static final PropertyTag TAG_000F_0040 = new PropertyTag(0x000F0040);
  public static final PropertyTag TAG_0010_0040 = new PropertyTag(0x00100040);
  public static final PropertyTag TAG_0011_0003 = new PropertyTag(0x00110003);
  public static final PropertyTag TAG_0012_000B = new PropertyTag(0x0012000B);
  public static final PropertyTag TAG_0013_0102 = new PropertyTag(0x00130102);
  public static final PropertyTag TAG_0014_000B = new PropertyTag(0x0014000B);
  /**
   * Lower halves are not grouped by kind within a block. This entry ends in 0040, the one before
   * it ends in 000B, and the one after it ends in 000B again. Any code that wants all tags sharing
   * a lower half has to filter the whole table with v & 0xFFFF; the layout gives no such grouping.
   */
  public static final PropertyTag TAG_0015_0040 = new PropertyTag(0x00150040);
  public static final PropertyTag TAG_0016_000B = new PropertyTag(0x0016000B);
  public static final PropertyTag TAG_0017_0003 = new PropertyTag(0x00170003);
  public static final PropertyTag TAG_0018_0102 = new PropertyTag(0x00180102);
  public static final PropertyTag TAG_0019_0040 = new PropertyTag(0x00190040);
  public static final PropertyTag TAG_001A_001F = new PropertyTag(0x001A001F);
  public static final PropertyTag TAG_001B_0102 = new PropertyTag(0x001B0102);
  /**
   * The upper half jumps here from 0x001B to 0x001E, so this block has no field for 0x001C or
   * 0x001D. A value in that gap, if one is added, fits between these two declarations, which keeps
   * the hex run of upper halves ascending and easy to scan.
   */
  public static final PropertyTag TAG_001E_0102 = new PropertyTag(0x001E0102);
  public static final PropertyTag TAG_001F_0102 = new PropertyTag(0x001F0102);
  public static final PropertyTag TAG_0020_0102 = new PropertyTag(0x00200102);
  public static final PropertyTag TAG_0021_0102 = new PropertyTag(0x00210102);
  public static final PropertyTag TAG_0022_0102 = new PropertyTag(0x00220102);
  public static final PropertyTag TAG_0023_000B = new PropertyTag(0x0023000B);
  public static final PropertyTag TAG_0024_0102 = new PropertyTag(0x00240102);
  public static final PropertyTag TAG_0025_0102 = new PropertyTag(0x00250102);
  public static final PropertyTag TAG_0026_0003 = new PropertyTag(0x00260003);
  public static final PropertyTag TAG_0027_0102 = new PropertyTag(0x00270102);
  public static final PropertyTag TAG_0028_000B = new PropertyTag(0x0028000B);
  public static final PropertyTag TAG_0029_000B = new PropertyTag(0x0029000B);
  public static final PropertyTag TAG_002A_0040 = new PropertyTag(0x002A0040);
  public static final PropertyTag TAG_002B_000B = new PropertyTag(0x002B000B);
  public static final PropertyTag TAG_002C_0102 = new PropertyTag(0x002C0102);
  public static final PropertyTag TAG_002D_0102 = new PropertyTag(0x002D0102);
  public static final PropertyTag TAG_002E_0003 = new PropertyTag(0x002E0003);
  public static final PropertyTag TAG_002F_001F = new PropertyTag(0x002F001F);
  /**
   * Worked value: 0x00300040 = 48 × 65536 + 64 = 3145792. Upper half 0x0030 is decimal 48, which
   * shows why the names must be read as hex: the digits 0030 do not mean thirty.
   */
  public static final PropertyTag TAG_0030_0040 = new PropertyTag(0x00300040);
  public static final PropertyTag TAG_0031_0102 = new PropertyTag(0x00310102);
  public static final PropertyTag TAG_0032_0040 = new PropertyTag(0x00320040);
  public static final PropertyTag TAG_0033_000B = new PropertyTag(0x0033000B);
  public static final PropertyTag TAG_0034_0003 = new PropertyTag(0x00340003);
  public static final PropertyTag TAG_0035_000B = new PropertyTag(0x0035000B);
  public static final PropertyTag TAG_0036_0003 = new PropertyTag(0x00360003);
  public static final PropertyTag TAG_0037_001F = new PropertyTag(0x0037001F);
  public static final PropertyTag TAG_0038_0102 = new PropertyTag(0x00380102);
  public static final PropertyTag TAG_0039_0040 = new PropertyTag(0x00390040);
  public static final PropertyTag TAG_003A_001F = new PropertyTag(0x003A001F);
  public static final PropertyTag TAG_003B_0102 = new PropertyTag(0x003B0102);
  public static final PropertyTag TAG_003C_0102 = new PropertyTag(0x003C0102);
  public static final PropertyTag TAG_003D_001F = new PropertyTag(0x003D001F);
  public static final PropertyTag TAG_003E_0003 = new PropertyTag(0x003E0003);
  public static final PropertyTag TAG_003F_0102 = new PropertyTag(0x003F0102);
  public static final PropertyTag TAG_0040_001F = new PropertyTag(0x0040001F);
  public static final PropertyTag TAG_0041_0102 = new PropertyTag(0x00410102);
  public static final PropertyTag TAG_0042_001F = new PropertyTag(0x0042001F);
  public static final PropertyTag TAG_0043_0102 = new PropertyTag(0x00430102);
  public static final PropertyTag TAG_0044_001F = new PropertyTag(0x0044001F);
  public static final PropertyTag TAG_0045_0102 = new PropertyTag(0x00450102);
  public static final PropertyTag TAG_0046_0102 = new PropertyTag(0x00460102);
  public static final PropertyTag TAG_0047_0102 = new PropertyTag(0x00470102);
  /**
   * This field and the next are built from the same literal, 0x00470102, as TAG_0047_0102. The
   * suffixes _ALIAS and _ALIAS2 follow the hex digits only to keep the identifiers unique. Each is
   * a separate new object, so == between any two of the three is false, while the int each wraps
   * is the same. Changing the literal on one and not the others would split names that now share
   * one value.
   */
  public static final PropertyTag TAG_0047_0102_ALIAS = new PropertyTag(0x00470102);
  /**
   * The trailing 2 only keeps this identifier apart from TAG_0047_0102_ALIAS above. The value,
   * 0x00470102 = 71 × 65536 + 258 = 4653314, is identical in all three declarations.
   */
  public static final PropertyTag TAG_0047_0102_ALIAS2 = new PropertyTag(0x00470102);
  public static final PropertyTag TAG_0048_0040 = new PropertyTag(0x00480040);
  public static final PropertyTag TAG_0049_001F = new PropertyTag(0x0049001F);
  public static final PropertyTag TAG_004A_000B = new PropertyTag(0x004A000B);
  public static final PropertyTag TAG_004B_001F = new PropertyTag(0x004B001F);
  public static final PropertyTag TAG_004C_0102 = new PropertyTag(0x004C0102);
  public static final PropertyTag TAG_004D_001F = new PropertyTag(0x004D001F);
  public static final PropertyTag TAG_004E_0040 = new PropertyTag(0x004E0040);
  public static final PropertyTag TAG_004F_0102 = new PropertyTag(0x004F0102);
  public static final PropertyTag TAG_0050_001F = new PropertyTag(0x0050001F);
  public static final PropertyTag TAG_0051_0102 = new PropertyTag(0x00510102);
  public static final PropertyTag TAG_0052_0102 = new PropertyTag(0x00520102);
  public static final PropertyTag TAG_0053_0102 = new PropertyTag(0x00530102);
  public static final PropertyTag TAG_0054_0102 = new PropertyTag(0x00540102);
  public static final PropertyTag TAG_0055_0040 = new PropertyTag(0x00550040);
  public static final PropertyTag TAG_0056_0102 = new PropertyTag(0x00560102);
  public static final PropertyTag TAG_0057_000B = new PropertyTag(0x0057000B);
  public static final PropertyTag TAG_0058_000B = new PropertyTag(0x0058000B);
  public static final PropertyTag TAG_0059_000B = new PropertyTag(0x0059000B);
  /**
   * Worked value: 0x005A001F = 90 × 65536 + 31 = 5898271. Lower half 0x001F = 31 is the most
   * frequent one in the 0x0064 to 0x007D stretch below, where most upper halves pair with it.
   */
  public static final PropertyTag TAG_005A_001F = new PropertyTag(0x005A001F);
  public static final PropertyTag TAG_005B_0102 = new PropertyTag(0x005B0102);
  public static final PropertyTag TAG_005C_0102 = new PropertyTag(0x005C0102);
  public static final PropertyTag TAG_005D_001F = new PropertyTag(0x005D001F);
  public static final PropertyTag TAG_005E_0102 = new PropertyTag(0x005E0102);
  public static final PropertyTag TAG_005F_0102 = new PropertyTag(0x005F0102);
  public static final PropertyTag TAG_0060_0040 = new PropertyTag(0x00600040);
  public static final PropertyTag TAG_0061_0040 = new PropertyTag(0x00610040);
  public static final PropertyTag TAG_0062_0003 = new PropertyTag(0x00620003);
  public static final PropertyTag TAG_0063_000B = new PropertyTag(0x0063000B);
  public static final PropertyTag TAG_0064_001F = new PropertyTag(0x0064001F);
  public static final PropertyTag TAG_0065_001F = new PropertyTag(0x0065001F);
  public static final PropertyTag TAG_0066_001F = new PropertyTag(0x0066001F);
  public static final PropertyTag TAG_0067_001F = new PropertyTag(0x0067001F);
  public static final PropertyTag TAG_0068_001F = new PropertyTag(0x0068001F);
  public static final PropertyTag TAG_0069_001F = new PropertyTag(0x0069001F);
  /**
   * After 0x0069 the next upper half is 0x0070. In hex the values 0x006A to 0x006F lie between
   * them, and no field here uses any of them. Reading the digits as decimal would hide that step:
   * 0069 and 0070 look one apart, but they are seven apart.
   */
  public static final PropertyTag TAG_0070_001F = new PropertyTag(0x0070001F);
  public static final PropertyTag TAG_0071_0102 = new PropertyTag(0x00710102);
  public static final PropertyTag TAG_0072_001F = new PropertyTag(0x0072001F);
  public static final PropertyTag TAG_0073_001F = new PropertyTag(0x0073001F);
  public static final PropertyTag TAG_0074_001F = new PropertyTag(0x0074001F);
  public static final PropertyTag TAG_0075_001F = new PropertyTag(0x0075001F);
  public static final PropertyTag TAG_0076_001F = new PropertyTag(0x0076001F);
  public static final PropertyTag TAG_0077_001F = new PropertyTag(0x0077001F);
  public static final PropertyTag TAG_0078_001F = new PropertyTag(0x0078001F);
  public static final PropertyTag TAG_0079_001F = new PropertyTag(0x0079001F);
  public static final PropertyTag TAG_007A_001F = new PropertyTag(0x007A001F);
  public static final PropertyTag TAG_007B_001F = new PropertyTag(0x007B001F);
  public static final PropertyTag TAG_007C_001F = new PropertyTag(0x007C001F);
  public static final PropertyTag TAG_007D_001F = new PropertyTag(0x007D001F);
  /**
   * The first block ends at upper half 0x007F, declared below. In this block the upper halves stay
   * below 0x0080, so each literal here is smaller than 0x00800000 = 8388608.
   */
  public static final PropertyTag TAG_007E_0102 = new PropertyTag(0x007E0102);
  /**
   * This is the last entry of the first block. The next block starts at upper half 0x0C00, so the
   * blank line that follows marks a jump of 0x0C00 − 0x007F = 0x0B81 (2945) in the upper 16 bits.
   */
  public static final PropertyTag TAG_007F_0102 = new PropertyTag(0x007F0102);

  /**
   * The second block covers upper halves 0x0C00 through 0x0C1F. These 32 declarations each step by
   * one, with no gaps and no aliases. Worked: 0x0C000102 = 3072 × 65536 + 258 = 201326850.
   */
  public static final PropertyTag TAG_0C00_0102 = new PropertyTag(0x0C000102);
  public static final PropertyTag TAG_0C01_0003 = new PropertyTag(0x0C010003);
  public static final PropertyTag TAG_0C02_000B = new PropertyTag(0x0C02000B);
  public static final PropertyTag TAG_0C03_0102 = new PropertyTag(0x0C030102);
  public static final PropertyTag TAG_0C04_0003 = new PropertyTag(0x0C040003);
  public static final PropertyTag TAG_0C05_0003 = new PropertyTag(0x0C050003);
  public static final PropertyTag TAG_0C06_000B = new PropertyTag(0x0C06000B);
  public static final PropertyTag TAG_0C07_0003 = new PropertyTag(0x0C070003);
  /**
   * Inside this contiguous run a tag's upper half is its offset from 0x0C00. Here 0x0C08 − 0x0C00
   * = 8, so this is the ninth entry of the block counting from zero at TAG_0C00_0102, and its
   * value is 0x0C08000B = 201850891.
   */
  public static final PropertyTag TAG_0C08_000B = new PropertyTag(0x0C08000B);
  public static final PropertyTag TAG_0C09_0102 = new PropertyTag(0x0C090102);
  public static final PropertyTag TAG_0C0A_000B = new PropertyTag(0x0C0A000B);
  public static final PropertyTag TAG_0C0B_0003 = new PropertyTag(0x0C0B0003);
  public static final PropertyTag TAG_0C0C_0003 = new PropertyTag(0x0C0C0003);
  public static final PropertyTag TAG_0C0D_0102 = new PropertyTag(0x0C0D0102);
  public static final PropertyTag TAG_0C0E_000B = new PropertyTag(0x0C0E000B);
  public static final PropertyTag TAG_0C0F_000B = new PropertyTag(0x0C0F000B);
  /**
   * 0x0C10 follows 0x0C0F because the count is in hex. If a new tag in this range needs an upper
   * half above 0x0C1F, it goes at the end of the block before the blank line, so the run stays
   * contiguous.
   */
  public static final PropertyTag TAG_0C10_0102 = new PropertyTag(0x0C100102);
  public static final PropertyTag TAG_0C11_0102 = new PropertyTag(0x0C110102);
  public static final PropertyTag TAG_0C12_000B = new PropertyTag(0x0C12000B);
  public static final PropertyTag TAG_0C13_0102 = new PropertyTag(0x0C130102);
  public static final PropertyTag TAG_0C14_001F = new PropertyTag(0x0C14001F);
  public static final PropertyTag TAG_0C15_0003 = new PropertyTag(0x0C150003);
  public static final PropertyTag TAG_0C16_0003 = new PropertyTag(0x0C160003);
  public static final PropertyTag TAG_0C17_000B = new PropertyTag(0x0C17000B);
  public static final PropertyTag TAG_0C18_0003 = new PropertyTag(0x0C180003);
  public static final PropertyTag TAG_0C19_0102 = new PropertyTag(0x0C190102);
  public static final PropertyTag TAG_0C1A_001F = new PropertyTag(0x0C1A001F);
  public static final PropertyTag TAG_0C1B_001F = new PropertyTag(0x0C1B001F);
  public static final PropertyTag TAG_0C1C_0003 = new PropertyTag(0x0C1C0003);
  public static final PropertyTag TAG_0C1D_0102 = new PropertyTag(0x0C1D0102);
  public static final PropertyTag TAG_0C1E_001F = new PropertyTag(0x0C1E001F);
  /**
   * This is the last entry of the second block. 0x0C1F001F = 3103 × 65536 + 31 = 203358239.
   */
  public static final PropertyTag TAG_0C1F_001F = new PropertyTag(0x0C1F001F);

  /**
   * The third block covers upper halves 0x0E00 through 0x0E96 and, unlike the block above, is not
   * contiguous. For example 0x0E0B and 0x0E1E have no field, and the run jumps from 0x0E27 to
   * 0x0E58 and later from 0x0E79 to 0x0E96.
   */
  public static final PropertyTag TAG_0E00_0014 = new PropertyTag(0x0E000014);
  public static final PropertyTag TAG_0E01_000B = new PropertyTag(0x0E01000B);
  public static final PropertyTag TAG_0E02_001F = new PropertyTag(0x0E02001F);
  public static final PropertyTag TAG_0E03_001F = new PropertyTag(0x0E03001F);
  public static final PropertyTag TAG_0E04_001F = new PropertyTag(0x0E04001F);
  public static final PropertyTag TAG_0E05_001F = new PropertyTag(0x0E05001F);
  public static final PropertyTag TAG_0E06_0040 = new PropertyTag(0x0E060040);
  public static final PropertyTag TAG_0E07_0003 = new PropertyTag(0x0E070003);
  /**
   * This field and the next share upper half 0x0E08 but have different lower halves, so they hold
   * distinct values: 0x0E080003 and 0x0E080014 differ by 0x11 = 17. They are not aliases of each
   * other. Code that keys on v >>> 16 alone would see both as 0x0E08 and could not tell them
   * apart.
   */
  public static final PropertyTag TAG_0E08_0003 = new PropertyTag(0x0E080003);
  public static final PropertyTag TAG_0E08_0014 = new PropertyTag(0x0E080014);
  public static final PropertyTag TAG_0E09_0102 = new PropertyTag(0x0E090102);
  public static final PropertyTag TAG_0E0A_0102 = new PropertyTag(0x0E0A0102);
  public static final PropertyTag TAG_0E0C_000B = new PropertyTag(0x0E0C000B);
  public static final PropertyTag TAG_0E0D_0102 = new PropertyTag(0x0E0D0102);
  public static final PropertyTag TAG_0E0E_000B = new PropertyTag(0x0E0E000B);
  public static final PropertyTag TAG_0E0F_000B = new PropertyTag(0x0E0F000B);
  public static final PropertyTag TAG_0E10_0003 = new PropertyTag(0x0E100003);
  public static final PropertyTag TAG_0E11_0003 = new PropertyTag(0x0E110003);
  /**
   * Lower half 0x000D first appears here: 0x0E12000D & 0xFFFF = 13. The next entry repeats it with
   * upper half 0x0E13, so these two values differ by exactly 65536.
   */
  public static final PropertyTag TAG_0E12_000D = new PropertyTag(0x0E12000D);
  public static final PropertyTag TAG_0E13_000D = new PropertyTag(0x0E13000D);
  public static final PropertyTag TAG_0E14_0003 = new PropertyTag(0x0E140003);
  public static final PropertyTag TAG_0E15_0003 = new PropertyTag(0x0E150003);
  public static final PropertyTag TAG_0E16_0003 = new PropertyTag(0x0E160003);
  public static final PropertyTag TAG_0E17_0003 = new PropertyTag(0x0E170003);
  public static final PropertyTag TAG_0E18_0003 = new PropertyTag(0x0E180003);
  /**
   * Worked value: 0x0E190014 = 3609 × 65536 + 20 = 236519444. The lower half 0x0014 = 20 also
   * occurs at 0x0E00 and 0x0E08 in this block.
   */
  public static final PropertyTag TAG_0E19_0014 = new PropertyTag(0x0E190014);
  public static final PropertyTag TAG_0E1A_0014 = new PropertyTag(0x0E1A0014);
  public static final PropertyTag TAG_0E1B_000B = new PropertyTag(0x0E1B000B);
  public static final PropertyTag TAG_0E1C_0003 = new PropertyTag(0x0E1C0003);
  public static final PropertyTag TAG_0E1D_001F = new PropertyTag(0x0E1D001F);
  public static final PropertyTag TAG_0E1F_000B = new PropertyTag(0x0E1F000B);
  public static final PropertyTag TAG_0E20_0003 = new PropertyTag(0x0E200003);
  public static final PropertyTag TAG_0E21_0003 = new PropertyTag(0x0E210003);
  public static final PropertyTag TAG_0E22_000B = new PropertyTag(0x0E22000B);
  public static final PropertyTag TAG_0E23_0003 = new PropertyTag(0x0E230003);
  public static final PropertyTag TAG_0E24_001F = new PropertyTag(0x0E24001F);
  public static final PropertyTag TAG_0E25_0102 = new PropertyTag(0x0E250102);
  public static final PropertyTag TAG_0E26_0102 = new PropertyTag(0x0E260102);
  public static final PropertyTag TAG_0E27_0102 = new PropertyTag(0x0E270102);
  /**
   * The upper half jumps from 0x0E27 to 0x0E58 here, a step of 0x31 = 49 upper values with no
   * field between. Entries from here to the end of the block are sparse, so a neighbouring
   * declaration says nothing about the values just before or after it.
   */
  public static final PropertyTag TAG_0E58_0102 = new PropertyTag(0x0E580102);
  public static final PropertyTag TAG_0E59_0102 = new PropertyTag(0x0E590102);
  /**
   * 0x0E5E0048 & 0xFFFF = 0x48 = 72. In this block that lower half occurs only in this
   * declaration; it appears again in later blocks, for example at 0x3302 and 0x670C.
   */
  public static final PropertyTag TAG_0E5E_0048 = new PropertyTag(0x0E5E0048);
  public static final PropertyTag TAG_0E61_0003 = new PropertyTag(0x0E610003);
  public static final PropertyTag TAG_0E62_000B = new PropertyTag(0x0E62000B);
  public static final PropertyTag TAG_0E63_0003 = new PropertyTag(0x0E630003);
  public static final PropertyTag TAG_0E64_0003 = new PropertyTag(0x0E640003);
  public static final PropertyTag TAG_0E66_0040 = new PropertyTag(0x0E660040);
  public static final PropertyTag TAG_0E67_0102 = new PropertyTag(0x0E670102);
  public static final PropertyTag TAG_0E79_0003 = new PropertyTag(0x0E790003);
  /**
   * This is the last entry of the third block. The next block starts at 0x0FF4, so the upper half
   * rises by 0x0FF4 − 0x0E96 = 0x015E (350) across the blank line.
   */
  public static final PropertyTag TAG_0E96_0102 = new PropertyTag(0x0E960102);

  /**
   * The fourth block covers upper halves 0x0FF4 up to 0x1101 and passes from 0x0FFF into 0x1000
   * without a break. The first hex digit of a name therefore does not show which block it sits in.
   */
  public static final PropertyTag TAG_0FF4_0003 = new PropertyTag(0x0FF40003);
  public static final PropertyTag TAG_0FF5_0003 = new PropertyTag(0x0FF50003);
  public static final PropertyTag TAG_0FF6_0102 = new PropertyTag(0x0FF60102);
  public static final PropertyTag TAG_0FF7_0003 = new PropertyTag(0x0FF70003);
  public static final PropertyTag TAG_0FF8_0102 = new PropertyTag(0x0FF80102);
  public static final PropertyTag TAG_0FF9_0102 = new PropertyTag(0x0FF90102);
  public static final PropertyTag TAG_0FFA_0102 = new PropertyTag(0x0FFA0102);
  public static final PropertyTag TAG_0FFB_0102 = new PropertyTag(0x0FFB0102);
  public static final PropertyTag TAG_0FFC_0102 = new PropertyTag(0x0FFC0102);
  public static final PropertyTag TAG_0FFD_0102 = new PropertyTag(0x0FFD0102);
  public static final PropertyTag TAG_0FFE_0003 = new PropertyTag(0x0FFE0003);
  public static final PropertyTag TAG_0FFF_0102 = new PropertyTag(0x0FFF0102);
  /**
   * This holds the same literal as TAG_0FFF_0102 just above. The _ALIAS suffix comes after the hex
   * digits and adds nothing to the value. The two fields hold separate objects built from one int,
   * so an identity check between them fails even though the wrapped numbers match.
   */
  public static final PropertyTag TAG_0FFF_0102_ALIAS = new PropertyTag(0x0FFF0102);
  /**
   * Worked value: 0x1000001F = 4096 × 65536 + 31 = 268435487. This is the first upper half in the
   * table with bit 12 (0x1000) set.
   */
  public static final PropertyTag TAG_1000_001F = new PropertyTag(0x1000001F);
  public static final PropertyTag TAG_1001_001F = new PropertyTag(0x1001001F);
  public static final PropertyTag TAG_1002_0102 = new PropertyTag(0x10020102);
  public static final PropertyTag TAG_1003_0102 = new PropertyTag(0x10030102);
  public static final PropertyTag TAG_1004_0102 = new PropertyTag(0x10040102);
  /**
   * The upper half steps from 0x1004 to 0x1006 here, so this block has no field at 0x1005.
   */
  public static final PropertyTag TAG_1006_0003 = new PropertyTag(0x10060003);
  public static final PropertyTag TAG_1007_0003 = new PropertyTag(0x10070003);
  public static final PropertyTag TAG_1008_001F = new PropertyTag(0x1008001F);
  public static final PropertyTag TAG_1009_0102 = new PropertyTag(0x10090102);
  /**
   * The upper half steps from 0x1009 to 0x1010, passing over 0x100A through 0x100F. The names 1009
   * and 1010 look adjacent only when read as decimal; in hex they are seven apart.
   */
  public static final PropertyTag TAG_1010_0003 = new PropertyTag(0x10100003);
  public static final PropertyTag TAG_1011_0003 = new PropertyTag(0x10110003);
  public static final PropertyTag TAG_1012_0102 = new PropertyTag(0x10120102);
  public static final PropertyTag TAG_1013_0102 = new PropertyTag(0x10130102);
  /**
   * The upper half jumps from 0x1013 to 0x1030. From here to 0x1045 the upper halves step by one,
   * and lower half 0x001F dominates, with 0x0003 at 0x1034 and 0x0102 at 0x103B, 0x103D and 0x103F
   * as the only other lower halves in that run.
   */
  public static final PropertyTag TAG_1030_001F = new PropertyTag(0x1030001F);
  public static final PropertyTag TAG_1031_001F = new PropertyTag(0x1031001F);
  public static final PropertyTag TAG_1032_001F = new PropertyTag(0x1032001F);
  public static final PropertyTag TAG_1033_001F = new PropertyTag(0x1033001F);
  public static final PropertyTag TAG_1034_0003 = new PropertyTag(0x10340003);
  public static final PropertyTag TAG_1035_001F = new PropertyTag(0x1035001F);
  public static final PropertyTag TAG_1036_001F = new PropertyTag(0x1036001F);
  public static final PropertyTag TAG_1037_001F = new PropertyTag(0x1037001F);
  public static final PropertyTag TAG_1038_001F = new PropertyTag(0x1038001F);
  public static final PropertyTag TAG_1039_001F = new PropertyTag(0x1039001F);
  public static final PropertyTag TAG_103A_001F = new PropertyTag(0x103A001F);
  public static final PropertyTag TAG_103B_0102 = new PropertyTag(0x103B0102);
  public static final PropertyTag TAG_103C_001F = new PropertyTag(0x103C001F);
  public static final PropertyTag TAG_103D_0102 = new PropertyTag(0x103D0102);
  public static final PropertyTag TAG_103E_001F = new PropertyTag(0x103E001F);
  public static final PropertyTag TAG_103F_0102 = new PropertyTag(0x103F0102);
  public static final PropertyTag TAG_1040_001F = new PropertyTag(0x1040001F);
  public static final PropertyTag TAG_1041_001F = new PropertyTag(0x1041001F);
  public static final PropertyTag TAG_1042_001F = new PropertyTag(0x1042001F);
  public static final PropertyTag TAG_1043_001F = new PropertyTag(0x1043001F);
  public static final PropertyTag TAG_1044_001F = new PropertyTag(0x1044001F);
  public static final PropertyTag TAG_1045_001F = new PropertyTag(0x1045001F);
  /**
   * The values 0x1081 and 0x1082 declared here are declared again under _ALIAS names much further
   * down, in the last block between 0x3FF9 and 0x3FFA. A search that looks for those values only
   * near here will find just one of each pair.
   */
  public static final PropertyTag TAG_1080_0003 = new PropertyTag(0x10800003);
  public static final PropertyTag TAG_1081_0003 = new PropertyTag(0x10810003);
  public static final PropertyTag TAG_1082_0040 = new PropertyTag(0x10820040);
  public static final PropertyTag TAG_1090_0003 = new PropertyTag(0x10900003);
  /**
   * TAG_1095_0003 is declared before TAG_1091_0040, which breaks the ascending run of upper
   * halves. Each initializer is only a constructor call on its own literal, so this order changes
   * nothing except the sequence in which the two objects are created during class initialization.
   * Someone scanning for 0x1091 by eye should not stop at 0x1095.
   */
  public static final PropertyTag TAG_1095_0003 = new PropertyTag(0x10950003);
  public static final PropertyTag TAG_1091_0040 = new PropertyTag(0x10910040);
  /**
   * The 0x10C0 run has no field at 0x10C9, where the upper half steps from 0x10C8 to 0x10CA.
   * Worked: 0x10C00102 = 4288 × 65536 + 258 = 281018626.
   */
  public static final PropertyTag TAG_10C0_0102 = new PropertyTag(0x10C00102);
  public static final PropertyTag TAG_10C1_0003 = new PropertyTag(0x10C10003);
  public static final PropertyTag TAG_10C2_0102 = new PropertyTag(0x10C20102);
  public static final PropertyTag TAG_10C3_0040 = new PropertyTag(0x10C30040);
  public static final PropertyTag TAG_10C4_0040 = new PropertyTag(0x10C40040);
  public static final PropertyTag TAG_10C5_0040 = new PropertyTag(0x10C50040);
  public static final PropertyTag TAG_10C6_001F = new PropertyTag(0x10C6001F);
  public static final PropertyTag TAG_10C7_0003 = new PropertyTag(0x10C70003);
  public static final PropertyTag TAG_10C8_0102 = new PropertyTag(0x10C80102);
  public static final PropertyTag TAG_10CA_0040 = new PropertyTag(0x10CA0040);
  public static final PropertyTag TAG_10F1_001F = new PropertyTag(0x10F1001F);
  public static final PropertyTag TAG_10F2_000B = new PropertyTag(0x10F2000B);
  public static final PropertyTag TAG_10F3_001F = new PropertyTag(0x10F3001F);
  public static final PropertyTag TAG_10F4_000B = new PropertyTag(0x10F4000B);
  public static final PropertyTag TAG_10F5_000B = new PropertyTag(0x10F5000B);
  public static final PropertyTag TAG_10F6_000B = new PropertyTag(0x10F6000B);
  /**
   * These are the last two entries of the fourth block. 0x11000102 = 4352 × 65536 + 258 =
   * 285212930, and the next entry is 65536 more.
   */
  public static final PropertyTag TAG_1100_0102 = new PropertyTag(0x11000102);
  public static final PropertyTag TAG_1101_0102 = new PropertyTag(0x11010102);

  /**
   * The last block starts at upper half 0x3000 and runs without another blank line to the end of
   * the class, up to 0x7FFF. It is mostly in ascending order of upper half. A few declarations are
   * out of order and a few aliases sit at the very end, so the whole block has to be searched
   * before assuming that a value is not yet declared.
   */
  public static final PropertyTag TAG_3000_0003 = new PropertyTag(0x30000003);
  public static final PropertyTag TAG_3001_001F = new PropertyTag(0x3001001F);
  public static final PropertyTag TAG_3002_001F = new PropertyTag(0x3002001F);
  public static final PropertyTag TAG_3003_001F = new PropertyTag(0x3003001F);
  public static final PropertyTag TAG_3004_001F = new PropertyTag(0x3004001F);
  public static final PropertyTag TAG_3005_0003 = new PropertyTag(0x30050003);
  public static final PropertyTag TAG_3006_001F = new PropertyTag(0x3006001F);
  public static final PropertyTag TAG_3007_0040 = new PropertyTag(0x30070040);
  public static final PropertyTag TAG_3008_0040 = new PropertyTag(0x30080040);
  public static final PropertyTag TAG_3009_0003 = new PropertyTag(0x30090003);
  public static final PropertyTag TAG_300A_001F = new PropertyTag(0x300A001F);
  public static final PropertyTag TAG_300B_0102 = new PropertyTag(0x300B0102);
  public static final PropertyTag TAG_300C_0102 = new PropertyTag(0x300C0102);
  public static final PropertyTag TAG_300D_0003 = new PropertyTag(0x300D0003);
  /**
   * The upper half jumps from 0x300D to 0x3301. The 0x33xx run from here to 0x330A steps by one
   * with no gaps.
   */
  public static final PropertyTag TAG_3301_001F = new PropertyTag(0x3301001F);
  public static final PropertyTag TAG_3302_0048 = new PropertyTag(0x33020048);
  public static final PropertyTag TAG_3303_001F = new PropertyTag(0x3303001F);
  public static final PropertyTag TAG_3304_001F = new PropertyTag(0x3304001F);
  public static final PropertyTag TAG_3305_001F = new PropertyTag(0x3305001F);
  /**
   * Lower half 0x1003 first appears here. As a number it equals 0x0003 with bit 12 (0x1000) set,
   * 4099 against 3, so 0x33061003 and 0x33060003 are different ints. Copy all four hex digits of a
   * lower half when adding a tag.
   */
  public static final PropertyTag TAG_3306_1003 = new PropertyTag(0x33061003);
  public static final PropertyTag TAG_3307_000B = new PropertyTag(0x3307000B);
  public static final PropertyTag TAG_3308_001F = new PropertyTag(0x3308001F);
  public static final PropertyTag TAG_3309_0048 = new PropertyTag(0x33090048);
  public static final PropertyTag TAG_330A_0003 = new PropertyTag(0x330A0003);
  /**
   * The upper half jumps from 0x330A to 0x3400, and from there to 0x340D, so the 0x34xx run has no
   * fields at 0x3401 through 0x340C. Worked: 0x3400000B = 13312 × 65536 + 11 = 872415243.
   */
  public static final PropertyTag TAG_3400_000B = new PropertyTag(0x3400000B);
  public static final PropertyTag TAG_340D_0003 = new PropertyTag(0x340D0003);
  public static final PropertyTag TAG_340E_0003 = new PropertyTag(0x340E0003);
  public static final PropertyTag TAG_3410_0102 = new PropertyTag(0x34100102);
  public static final PropertyTag TAG_3411_0102 = new PropertyTag(0x34110102);
  public static final PropertyTag TAG_3412_0102 = new PropertyTag(0x34120102);
  public static final PropertyTag TAG_3413_0102 = new PropertyTag(0x34130102);
  public static final PropertyTag TAG_3414_0102 = new PropertyTag(0x34140102);
  public static final PropertyTag TAG_3415_000D = new PropertyTag(0x3415000D);
  /**
   * The 0x35xx entries start at 0x35DF and have no field at 0x35E1, where the run steps from
   * 0x35E0 to 0x35E2.
   */
  public static final PropertyTag TAG_35DF_0003 = new PropertyTag(0x35DF0003);
  public static final PropertyTag TAG_35E0_0102 = new PropertyTag(0x35E00102);
  public static final PropertyTag TAG_35E2_0102 = new PropertyTag(0x35E20102);
  public static final PropertyTag TAG_35E3_0102 = new PropertyTag(0x35E30102);
  public static final PropertyTag TAG_35E4_0102 = new PropertyTag(0x35E40102);
  public static final PropertyTag TAG_35E5_0102 = new PropertyTag(0x35E50102);
  public static final PropertyTag TAG_35E6_0102 = new PropertyTag(0x35E60102);
  public static final PropertyTag TAG_35E7_0102 = new PropertyTag(0x35E70102);
  /**
   * The 0x36xx run starts here. It has no fields at 0x3606 or 0x3608, and it leaves upper halves
   * out past 0x3617 before jumping to 0x361C and then 0x36D0.
   */
  public static final PropertyTag TAG_3600_0003 = new PropertyTag(0x36000003);
  public static final PropertyTag TAG_3601_0003 = new PropertyTag(0x36010003);
  public static final PropertyTag TAG_3602_0003 = new PropertyTag(0x36020003);
  public static final PropertyTag TAG_3603_0003 = new PropertyTag(0x36030003);
  public static final PropertyTag TAG_3604_000D = new PropertyTag(0x3604000D);
  public static final PropertyTag TAG_3605_000D = new PropertyTag(0x3605000D);
  public static final PropertyTag TAG_3607_000D = new PropertyTag(0x3607000D);
  public static final PropertyTag TAG_3609_000B = new PropertyTag(0x3609000B);
  public static final PropertyTag TAG_360A_000B = new PropertyTag(0x360A000B);
  public static final PropertyTag TAG_360B_0003 = new PropertyTag(0x360B0003);
  public static final PropertyTag TAG_360C_001F = new PropertyTag(0x360C001F);
  /**
   * This is a second use of lower half 0x1003 in this block, after 0x3306. 0x360D1003 & 0xFFFF =
   * 4099, where its 0x0003 neighbours give 3.
   */
  public static final PropertyTag TAG_360D_1003 = new PropertyTag(0x360D1003);
  public static final PropertyTag TAG_360E_000D = new PropertyTag(0x360E000D);
  public static final PropertyTag TAG_360F_000D = new PropertyTag(0x360F000D);
  public static final PropertyTag TAG_3610_000D = new PropertyTag(0x3610000D);
  public static final PropertyTag TAG_3611_0102 = new PropertyTag(0x36110102);
  public static final PropertyTag TAG_3612_0102 = new PropertyTag(0x36120102);
  public static final PropertyTag TAG_3613_001F = new PropertyTag(0x3613001F);
  public static final PropertyTag TAG_3614_0014 = new PropertyTag(0x36140014);
  public static final PropertyTag TAG_3615_0102 = new PropertyTag(0x36150102);
  public static final PropertyTag TAG_3616_0102 = new PropertyTag(0x36160102);
  public static final PropertyTag TAG_3617_0003 = new PropertyTag(0x36170003);
  public static final PropertyTag TAG_361C_0102 = new PropertyTag(0x361C0102);
  /**
   * From 0x36D0 to 0x36D7 the upper halves step by one and all use lower half 0x0102. 0x36D8 below
   * breaks that pattern with 0x1102.
   */
  public static final PropertyTag TAG_36D0_0102 = new PropertyTag(0x36D00102);
  public static final PropertyTag TAG_36D1_0102 = new PropertyTag(0x36D10102);
  public static final PropertyTag TAG_36D2_0102 = new PropertyTag(0x36D20102);
  public static final PropertyTag TAG_36D3_0102 = new PropertyTag(0x36D30102);
  public static final PropertyTag TAG_36D4_0102 = new PropertyTag(0x36D40102);
  public static final PropertyTag TAG_36D5_0102 = new PropertyTag(0x36D50102);
  public static final PropertyTag TAG_36D6_0102 = new PropertyTag(0x36D60102);
  public static final PropertyTag TAG_36D7_0102 = new PropertyTag(0x36D70102);
  /**
   * 0x1102 equals 0x0102 with bit 12 set: 0x36D81102 & 0xFFFF = 4354, against 258 for the 0x0102
   * entries around it. The same lower half comes back at 0x36E4, 0x3A53, 0x3A70 and other places
   * further down.
   */
  public static final PropertyTag TAG_36D8_1102 = new PropertyTag(0x36D81102);
  public static final PropertyTag TAG_36DF_0102 = new PropertyTag(0x36DF0102);
  public static final PropertyTag TAG_36E0_0102 = new PropertyTag(0x36E00102);
  public static final PropertyTag TAG_36E1_0003 = new PropertyTag(0x36E10003);
  public static final PropertyTag TAG_36E4_1102 = new PropertyTag(0x36E41102);
  public static final PropertyTag TAG_36E5_001F = new PropertyTag(0x36E5001F);
  public static final PropertyTag TAG_36E6_001F = new PropertyTag(0x36E6001F);
  public static final PropertyTag TAG_36E9_000B = new PropertyTag(0x36E9000B);
  public static final PropertyTag TAG_36EC_0003 = new PropertyTag(0x36EC0003);
  public static final PropertyTag TAG_36EE_0003 = new PropertyTag(0x36EE0003);
  public static final PropertyTag TAG_3700_0102 = new PropertyTag(0x37000102);
  /**
   * This field and the next share upper half 0x3701 with different lower halves, giving 0x3701000D
   * and 0x37010102. Those differ by 0x0102 − 0x000D = 0xF5 = 245. They are separate values, not
   * aliases.
   */
  public static final PropertyTag TAG_3701_000D = new PropertyTag(0x3701000D);
  public static final PropertyTag TAG_3701_0102 = new PropertyTag(0x37010102);
  public static final PropertyTag TAG_3702_0102 = new PropertyTag(0x37020102);
  /**
   * 0x3703, 0x3704 and 0x3707 each get a second field under an _ALIAS name at the very end of the
   * class, not beside these declarations. When changing one of these literals, look there too.
   */
  public static final PropertyTag TAG_3703_001F = new PropertyTag(0x3703001F);
  public static final PropertyTag TAG_3704_001F = new PropertyTag(0x3704001F);
  public static final PropertyTag TAG_3705_0003 = new PropertyTag(0x37050003);
  public static final PropertyTag TAG_3707_001F = new PropertyTag(0x3707001F);
  public static final PropertyTag TAG_3708_001F = new PropertyTag(0x3708001F);
  public static final PropertyTag TAG_3709_0102 = new PropertyTag(0x37090102);
  public static final PropertyTag TAG_370A_0102 = new PropertyTag(0x370A0102);
  public static final PropertyTag TAG_370B_0003 = new PropertyTag(0x370B0003);
  public static final PropertyTag TAG_370C_001F = new PropertyTag(0x370C001F);
  public static final PropertyTag TAG_370D_001F = new PropertyTag(0x370D001F);
  public static final PropertyTag TAG_370E_001F = new PropertyTag(0x370E001F);
  public static final PropertyTag TAG_370F_0102 = new PropertyTag(0x370F0102);
  public static final PropertyTag TAG_3712_001F = new PropertyTag(0x3712001F);
  public static final PropertyTag TAG_3713_001F = new PropertyTag(0x3713001F);
  public static final PropertyTag TAG_3714_0003 = new PropertyTag(0x37140003);
  public static final PropertyTag TAG_3716_001F = new PropertyTag(0x3716001F);
  /**
   * The upper half jumps from 0x3716 to 0x3880 and then to 0x3900, with sparse entries until the
   * dense 0x3A00 run begins.
   */
  public static final PropertyTag TAG_3880_0102 = new PropertyTag(0x38800102);
  public static final PropertyTag TAG_3900_0003 = new PropertyTag(0x39000003);
  public static final PropertyTag TAG_3902_0102 = new PropertyTag(0x39020102);
  public static final PropertyTag TAG_3904_0102 = new PropertyTag(0x39040102);
  /**
   * The next two declarations both wrap 0x39FF001F, the second under an _ALIAS name. Worked:
   * 0x39FF001F = 14847 × 65536 + 31 = 973013023.
   */
  public static final PropertyTag TAG_39FE_001F = new PropertyTag(0x39FE001F);
  public static final PropertyTag TAG_39FF_001F = new PropertyTag(0x39FF001F);
  public static final PropertyTag TAG_39FF_001F_ALIAS = new PropertyTag(0x39FF001F);
  public static final PropertyTag TAG_3A00_001F = new PropertyTag(0x3A00001F);
  public static final PropertyTag TAG_3A01_0102 = new PropertyTag(0x3A010102);
  public static final PropertyTag TAG_3A02_001F = new PropertyTag(0x3A02001F);
  public static final PropertyTag TAG_3A03_000B = new PropertyTag(0x3A03000B);
  public static final PropertyTag TAG_3A04_000B = new PropertyTag(0x3A04000B);
  public static final PropertyTag TAG_3A05_001F = new PropertyTag(0x3A05001F);
  public static final PropertyTag TAG_3A06_001F = new PropertyTag(0x3A06001F);
  public static final PropertyTag TAG_3A07_001F = new PropertyTag(0x3A07001F);
  public static final PropertyTag TAG_3A08_001F = new PropertyTag(0x3A08001F);
  /**
   * This holds the same literal as TAG_3A08_001F on the line above; the pair is two objects for
   * one value, 0x3A08001F.
   */
  public static final PropertyTag TAG_3A08_001F_ALIAS = new PropertyTag(0x3A08001F);
  public static final PropertyTag TAG_3A09_001F = new PropertyTag(0x3A09001F);
  public static final PropertyTag TAG_3A0A_001F = new PropertyTag(0x3A0A001F);
  public static final PropertyTag TAG_3A0B_001F = new PropertyTag(0x3A0B001F);
  public static final PropertyTag TAG_3A0C_001F = new PropertyTag(0x3A0C001F);
  public static final PropertyTag TAG_3A0D_001F = new PropertyTag(0x3A0D001F);
  public static final PropertyTag TAG_3A0E_000B = new PropertyTag(0x3A0E000B);
  public static final PropertyTag TAG_3A0F_001F = new PropertyTag(0x3A0F001F);
  public static final PropertyTag TAG_3A10_001F = new PropertyTag(0x3A10001F);
  public static final PropertyTag TAG_3A11_001F = new PropertyTag(0x3A11001F);
  public static final PropertyTag TAG_3A12_0102 = new PropertyTag(0x3A120102);
  public static final PropertyTag TAG_3A13_001F = new PropertyTag(0x3A13001F);
  public static final PropertyTag TAG_3A14_0102 = new PropertyTag(0x3A140102);
  public static final PropertyTag TAG_3A15_001F = new PropertyTag(0x3A15001F);
  public static final PropertyTag TAG_3A16_001F = new PropertyTag(0x3A16001F);
  public static final PropertyTag TAG_3A17_001F = new PropertyTag(0x3A17001F);
  public static final PropertyTag TAG_3A18_001F = new PropertyTag(0x3A18001F);
  public static final PropertyTag TAG_3A19_001F = new PropertyTag(0x3A19001F);
  public static final PropertyTag TAG_3A1A_001F = new PropertyTag(0x3A1A001F);
  public static final PropertyTag TAG_3A1B_001F = new PropertyTag(0x3A1B001F);
  /**
   * From here through 0x3A2B, several upper halves get a second field with the _ALIAS suffix on
   * the very next line: 0x3A1B, 0x3A1C, 0x3A21, and each of 0x3A26 to 0x3A2B. Each pair wraps one
   * int in two objects. When changing a value in this stretch, check the line below it for its
   * partner.
   */
  public static final PropertyTag TAG_3A1B_001F_ALIAS = new PropertyTag(0x3A1B001F);
  public static final PropertyTag TAG_3A1C_001F = new PropertyTag(0x3A1C001F);
  public static final PropertyTag TAG_3A1C_001F_ALIAS = new PropertyTag(0x3A1C001F);
  public static final PropertyTag TAG_3A1D_001F = new PropertyTag(0x3A1D001F);
  public static final PropertyTag TAG_3A1E_001F = new PropertyTag(0x3A1E001F);
  public static final PropertyTag TAG_3A1F_001F = new PropertyTag(0x3A1F001F);
  public static final PropertyTag TAG_3A20_001F = new PropertyTag(0x3A20001F);
  public static final PropertyTag TAG_3A21_001F = new PropertyTag(0x3A21001F);
  /**
   * This is the alias for 0x3A21001F. 0x3A22 to 0x3A25 right after it have no alias, and the
   * paired pattern resumes at 0x3A26.
   */
  public static final PropertyTag TAG_3A21_001F_ALIAS = new PropertyTag(0x3A21001F);
  public static final PropertyTag TAG_3A22_0102 = new PropertyTag(0x3A220102);
  public static final PropertyTag TAG_3A23_001F = new PropertyTag(0x3A23001F);
  public static final PropertyTag TAG_3A24_001F = new PropertyTag(0x3A24001F);
  public static final PropertyTag TAG_3A25_001F = new PropertyTag(0x3A25001F);
  public static final PropertyTag TAG_3A26_001F = new PropertyTag(0x3A26001F);
  public static final PropertyTag TAG_3A26_001F_ALIAS = new PropertyTag(0x3A26001F);
  public static final PropertyTag TAG_3A27_001F = new PropertyTag(0x3A27001F);
  public static final PropertyTag TAG_3A27_001F_ALIAS = new PropertyTag(0x3A27001F);
  public static final PropertyTag TAG_3A28_001F = new PropertyTag(0x3A28001F);
  public static final PropertyTag TAG_3A28_001F_ALIAS = new PropertyTag(0x3A28001F);
  public static final PropertyTag TAG_3A29_001F = new PropertyTag(0x3A29001F);
  public static final PropertyTag TAG_3A29_001F_ALIAS = new PropertyTag(0x3A29001F);
  public static final PropertyTag TAG_3A2A_001F = new PropertyTag(0x3A2A001F);
  public static final PropertyTag TAG_3A2A_001F_ALIAS = new PropertyTag(0x3A2A001F);
  public static final PropertyTag TAG_3A2B_001F = new PropertyTag(0x3A2B001F);
  public static final PropertyTag TAG_3A2B_001F_ALIAS = new PropertyTag(0x3A2B001F);
  public static final PropertyTag TAG_3A2C_001F = new PropertyTag(0x3A2C001F);
  public static final PropertyTag TAG_3A2D_001F = new PropertyTag(0x3A2D001F);
  public static final PropertyTag TAG_3A2E_001F = new PropertyTag(0x3A2E001F);
  public static final PropertyTag TAG_3A2F_001F = new PropertyTag(0x3A2F001F);
  public static final PropertyTag TAG_3A30_001F = new PropertyTag(0x3A30001F);
  /**
   * The upper half jumps from 0x3A30 to 0x3A40, so this run has no fields at 0x3A31 through
   * 0x3A3F.
   */
  public static final PropertyTag TAG_3A40_000B = new PropertyTag(0x3A40000B);
  public static final PropertyTag TAG_3A41_0040 = new PropertyTag(0x3A410040);
  public static final PropertyTag TAG_3A42_0040 = new PropertyTag(0x3A420040);
  public static final PropertyTag TAG_3A43_001F = new PropertyTag(0x3A43001F);
  public static final PropertyTag TAG_3A44_001F = new PropertyTag(0x3A44001F);
  public static final PropertyTag TAG_3A45_001F = new PropertyTag(0x3A45001F);
  public static final PropertyTag TAG_3A46_001F = new PropertyTag(0x3A46001F);
  public static final PropertyTag TAG_3A47_001F = new PropertyTag(0x3A47001F);
  /**
   * This is the alias for 0x3A47001F, the last _ALIAS line in the 0x3Axx run.
   */
  public static final PropertyTag TAG_3A47_001F_ALIAS = new PropertyTag(0x3A47001F);
  public static final PropertyTag TAG_3A48_001F = new PropertyTag(0x3A48001F);
  public static final PropertyTag TAG_3A49_001F = new PropertyTag(0x3A49001F);
  public static final PropertyTag TAG_3A4A_001F = new PropertyTag(0x3A4A001F);
  public static final PropertyTag TAG_3A4B_001F = new PropertyTag(0x3A4B001F);
  public static final PropertyTag TAG_3A4C_001F = new PropertyTag(0x3A4C001F);
  /**
   * Lower half 0x0002 first appears here. Worked: 0x3A4D0002 >>> 16 = 0x3A4D = 14925, and
   * 0x3A4D0002 & 0xFFFF = 2.
   */
  public static final PropertyTag TAG_3A4D_0002 = new PropertyTag(0x3A4D0002);
  public static final PropertyTag TAG_3A4E_001F = new PropertyTag(0x3A4E001F);
  public static final PropertyTag TAG_3A4F_001F = new PropertyTag(0x3A4F001F);
  public static final PropertyTag TAG_3A50_001F = new PropertyTag(0x3A50001F);
  public static final PropertyTag TAG_3A51_001F = new PropertyTag(0x3A51001F);
  public static final PropertyTag TAG_3A52_0048 = new PropertyTag(0x3A520048);
  public static final PropertyTag TAG_3A53_1102 = new PropertyTag(0x3A531102);
  /**
   * Lower half 0x101F equals 0x001F with bit 12 set, 4127 against 31. In this stretch it
   * alternates with plain entries, at 0x3A54, 0x3A56 and 0x3A58.
   */
  public static final PropertyTag TAG_3A54_101F = new PropertyTag(0x3A54101F);
  public static final PropertyTag TAG_3A55_0003 = new PropertyTag(0x3A550003);
  public static final PropertyTag TAG_3A56_101F = new PropertyTag(0x3A56101F);
  public static final PropertyTag TAG_3A57_001F = new PropertyTag(0x3A57001F);
  public static final PropertyTag TAG_3A58_101F = new PropertyTag(0x3A58101F);
  public static final PropertyTag TAG_3A59_001F = new PropertyTag(0x3A59001F);
  public static final PropertyTag TAG_3A5A_001F = new PropertyTag(0x3A5A001F);
  public static final PropertyTag TAG_3A5B_001F = new PropertyTag(0x3A5B001F);
  public static final PropertyTag TAG_3A5C_001F = new PropertyTag(0x3A5C001F);
  public static final PropertyTag TAG_3A5D_001F = new PropertyTag(0x3A5D001F);
  public static final PropertyTag TAG_3A5E_001F = new PropertyTag(0x3A5E001F);
  public static final PropertyTag TAG_3A5F_001F = new PropertyTag(0x3A5F001F);
  public static final PropertyTag TAG_3A60_001F = new PropertyTag(0x3A60001F);
  public static final PropertyTag TAG_3A61_001F = new PropertyTag(0x3A61001F);
  public static final PropertyTag TAG_3A62_001F = new PropertyTag(0x3A62001F);
  public static final PropertyTag TAG_3A63_001F = new PropertyTag(0x3A63001F);
  public static final PropertyTag TAG_3A64_001F = new PropertyTag(0x3A64001F);
  /**
   * The upper half jumps from 0x3A64 to 0x3A70 and then ends the 0x3Axx run at 0x3A71.
   */
  public static final PropertyTag TAG_3A70_1102 = new PropertyTag(0x3A701102);
  public static final PropertyTag TAG_3A71_0003 = new PropertyTag(0x3A710003);
  /**
   * The 0x3Dxx run starts here. It has no field at 0x3D03, and it jumps from 0x3D12 to 0x3D21.
   */
  public static final PropertyTag TAG_3D00_0102 = new PropertyTag(0x3D000102);
  public static final PropertyTag TAG_3D01_0102 = new PropertyTag(0x3D010102);
  public static final PropertyTag TAG_3D02_0102 = new PropertyTag(0x3D020102);
  public static final PropertyTag TAG_3D04_000B = new PropertyTag(0x3D04000B);
  public static final PropertyTag TAG_3D05_1102 = new PropertyTag(0x3D051102);
  public static final PropertyTag TAG_3D06_0102 = new PropertyTag(0x3D060102);
  public static final PropertyTag TAG_3D07_0102 = new PropertyTag(0x3D070102);
  public static final PropertyTag TAG_3D08_0102 = new PropertyTag(0x3D080102);
  public static final PropertyTag TAG_3D09_001F = new PropertyTag(0x3D09001F);
  public static final PropertyTag TAG_3D0A_001F = new PropertyTag(0x3D0A001F);
  public static final PropertyTag TAG_3D0B_001F = new PropertyTag(0x3D0B001F);
  public static final PropertyTag TAG_3D0C_0102 = new PropertyTag(0x3D0C0102);
  public static final PropertyTag TAG_3D0D_0102 = new PropertyTag(0x3D0D0102);
  public static final PropertyTag TAG_3D0E_0102 = new PropertyTag(0x3D0E0102);
  public static final PropertyTag TAG_3D0F_101F = new PropertyTag(0x3D0F101F);
  public static final PropertyTag TAG_3D10_101F = new PropertyTag(0x3D10101F);
  public static final PropertyTag TAG_3D11_0102 = new PropertyTag(0x3D110102);
  public static final PropertyTag TAG_3D12_001F = new PropertyTag(0x3D12001F);
  public static final PropertyTag TAG_3D21_0102 = new PropertyTag(0x3D210102);
  /**
   * The 0x3E00 to 0x3E0D run steps by one with no gaps, mixing lower halves 0x001F, 0x0102, 0x0003
   * and 0x000B.
   */
  public static final PropertyTag TAG_3E00_001F = new PropertyTag(0x3E00001F);
  public static final PropertyTag TAG_3E01_0102 = new PropertyTag(0x3E010102);
  public static final PropertyTag TAG_3E02_0003 = new PropertyTag(0x3E020003);
  public static final PropertyTag TAG_3E03_0003 = new PropertyTag(0x3E030003);
  public static final PropertyTag TAG_3E04_0003 = new PropertyTag(0x3E040003);
  public static final PropertyTag TAG_3E05_0102 = new PropertyTag(0x3E050102);
  public static final PropertyTag TAG_3E06_0102 = new PropertyTag(0x3E060102);
  public static final PropertyTag TAG_3E07_001F = new PropertyTag(0x3E07001F);
  public static final PropertyTag TAG_3E08_001F = new PropertyTag(0x3E08001F);
  public static final PropertyTag TAG_3E09_000B = new PropertyTag(0x3E09000B);
  public static final PropertyTag TAG_3E0A_0102 = new PropertyTag(0x3E0A0102);
  public static final PropertyTag TAG_3E0B_0003 = new PropertyTag(0x3E0B0003);
  public static final PropertyTag TAG_3E0C_001F = new PropertyTag(0x3E0C001F);
  public static final PropertyTag TAG_3E0D_000B = new PropertyTag(0x3E0D000B);
  /**
   * The 0x3Fxx entries start here and continue far below. The run breaks at 0x3F08 → 0x3F80, at
   * 0x3F88 → 0x3F8D, and at 0x3F94 → 0x3FC9. After 0x3FC9 it is mostly dense up to 0x3FFF.
   */
  public static final PropertyTag TAG_3F00_0003 = new PropertyTag(0x3F000003);
  public static final PropertyTag TAG_3F01_0102 = new PropertyTag(0x3F010102);
  public static final PropertyTag TAG_3F02_0003 = new PropertyTag(0x3F020003);
  public static final PropertyTag TAG_3F03_0003 = new PropertyTag(0x3F030003);
  public static final PropertyTag TAG_3F04_0003 = new PropertyTag(0x3F040003);
  public static final PropertyTag TAG_3F05_0003 = new PropertyTag(0x3F050003);
  public static final PropertyTag TAG_3F06_0003 = new PropertyTag(0x3F060003);
  public static final PropertyTag TAG_3F07_0102 = new PropertyTag(0x3F070102);
  public static final PropertyTag TAG_3F08_0003 = new PropertyTag(0x3F080003);
  /**
   * Worked value: 0x3F800014 = 16256 × 65536 + 20 = 1065353236. The next two entries share lower
   * half 0x0014 and rise by 65536 each.
   */
  public static final PropertyTag TAG_3F80_0014 = new PropertyTag(0x3F800014);
  public static final PropertyTag TAG_3F81_0014 = new PropertyTag(0x3F810014);
  public static final PropertyTag TAG_3F82_0014 = new PropertyTag(0x3F820014);
  public static final PropertyTag TAG_3F83_0040 = new PropertyTag(0x3F830040);
  public static final PropertyTag TAG_3F84_001F = new PropertyTag(0x3F84001F);
  public static final PropertyTag TAG_3F85_0003 = new PropertyTag(0x3F850003);
  public static final PropertyTag TAG_3F86_0102 = new PropertyTag(0x3F860102);
  public static final PropertyTag TAG_3F87_0003 = new PropertyTag(0x3F870003);
  public static final PropertyTag TAG_3F88_0014 = new PropertyTag(0x3F880014);
  public static final PropertyTag TAG_3F8D_001F = new PropertyTag(0x3F8D001F);
  public static final PropertyTag TAG_3F8E_101F = new PropertyTag(0x3F8E101F);
  public static final PropertyTag TAG_3F8F_001F = new PropertyTag(0x3F8F001F);
  public static final PropertyTag TAG_3F90_0002 = new PropertyTag(0x3F900002);
  public static final PropertyTag TAG_3F91_0102 = new PropertyTag(0x3F910102);
  public static final PropertyTag TAG_3F92_101F = new PropertyTag(0x3F92101F);
  public static final PropertyTag TAG_3F93_101F = new PropertyTag(0x3F93101F);
  public static final PropertyTag TAG_3F94_0102 = new PropertyTag(0x3F940102);
  public static final PropertyTag TAG_3FC9_0102 = new PropertyTag(0x3FC90102);
  public static final PropertyTag TAG_3FCA_0102 = new PropertyTag(0x3FCA0102);
  public static final PropertyTag TAG_3FD0_0102 = new PropertyTag(0x3FD00102);
  public static final PropertyTag TAG_3FD1_0102 = new PropertyTag(0x3FD10102);
  public static final PropertyTag TAG_3FD2_0102 = new PropertyTag(0x3FD20102);
  public static final PropertyTag TAG_3FD3_0102 = new PropertyTag(0x3FD30102);
  public static final PropertyTag TAG_3FD4_0102 = new PropertyTag(0x3FD40102);
  public static final PropertyTag TAG_3FD5_0102 = new PropertyTag(0x3FD50102);
  public static final PropertyTag TAG_3FD6_0040 = new PropertyTag(0x3FD60040);
  public static final PropertyTag TAG_3FD8_001F = new PropertyTag(0x3FD8001F);
  public static final PropertyTag TAG_3FD9_001F = new PropertyTag(0x3FD9001F);
  public static final PropertyTag TAG_3FDA_001F = new PropertyTag(0x3FDA001F);
  public static final PropertyTag TAG_3FDB_0003 = new PropertyTag(0x3FDB0003);
  public static final PropertyTag TAG_3FDC_0102 = new PropertyTag(0x3FDC0102);
  public static final PropertyTag TAG_3FDD_0003 = new PropertyTag(0x3FDD0003);
  public static final PropertyTag TAG_3FDE_0003 = new PropertyTag(0x3FDE0003);
  public static final PropertyTag TAG_3FDF_0003 = new PropertyTag(0x3FDF0003);
  /**
   * 0x3FE0 and 0x3FE1 each appear with two lower halves, 0x000D and 0x0102, in the order
   * 3FE0_000D, 3FE0_0102, 3FE1_000D, 3FE1_0102. That keeps the full 32-bit values ascending, since
   * 0x3FE0000D < 0x3FE00102 < 0x3FE1000D < 0x3FE10102.
   */
  public static final PropertyTag TAG_3FE0_000D = new PropertyTag(0x3FE0000D);
  public static final PropertyTag TAG_3FE0_0102 = new PropertyTag(0x3FE00102);
  public static final PropertyTag TAG_3FE1_000D = new PropertyTag(0x3FE1000D);
  public static final PropertyTag TAG_3FE1_0102 = new PropertyTag(0x3FE10102);
  public static final PropertyTag TAG_3FE2_0003 = new PropertyTag(0x3FE20003);
  public static final PropertyTag TAG_3FE3_000B = new PropertyTag(0x3FE3000B);
  public static final PropertyTag TAG_3FE4_000B = new PropertyTag(0x3FE4000B);
  public static final PropertyTag TAG_3FE5_000B = new PropertyTag(0x3FE5000B);
  public static final PropertyTag TAG_3FE6_000B = new PropertyTag(0x3FE6000B);
  public static final PropertyTag TAG_3FE7_0003 = new PropertyTag(0x3FE70003);
  public static final PropertyTag TAG_3FE8_001F = new PropertyTag(0x3FE8001F);
  public static final PropertyTag TAG_3FE9_0003 = new PropertyTag(0x3FE90003);
  public static final PropertyTag TAG_3FEA_000B = new PropertyTag(0x3FEA000B);
  public static final PropertyTag TAG_3FEB_0003 = new PropertyTag(0x3FEB0003);
  public static final PropertyTag TAG_3FEC_0003 = new PropertyTag(0x3FEC0003);
  public static final PropertyTag TAG_3FED_0003 = new PropertyTag(0x3FED0003);
  public static final PropertyTag TAG_3FEE_0003 = new PropertyTag(0x3FEE0003);
  public static final PropertyTag TAG_3FEF_0040 = new PropertyTag(0x3FEF0040);
  public static final PropertyTag TAG_3FF0_0102 = new PropertyTag(0x3FF00102);
  public static final PropertyTag TAG_3FF1_0003 = new PropertyTag(0x3FF10003);
  public static final PropertyTag TAG_3FF2_0102 = new PropertyTag(0x3FF20102);
  public static final PropertyTag TAG_3FF3_0102 = new PropertyTag(0x3FF30102);
  public static final PropertyTag TAG_3FF4_0102 = new PropertyTag(0x3FF40102);
  public static final PropertyTag TAG_3FF5_0003 = new PropertyTag(0x3FF50003);
  public static final PropertyTag TAG_3FF6_0003 = new PropertyTag(0x3FF60003);
  public static final PropertyTag TAG_3FF7_001F = new PropertyTag(0x3FF7001F);
  public static final PropertyTag TAG_3FF8_001F = new PropertyTag(0x3FF8001F);
  public static final PropertyTag TAG_3FF9_0102 = new PropertyTag(0x3FF90102);
  /**
   * These two repeat the literals of TAG_1081_0003 and TAG_1082_0040 from the fourth block, yet
   * they are declared between 0x3FF9 and 0x3FFA. Their position has no effect on their values. A
   * search by upper half that looks only in the fourth block will miss them.
   */
  public static final PropertyTag TAG_1081_0003_ALIAS = new PropertyTag(0x10810003);
  public static final PropertyTag TAG_1082_0040_ALIAS = new PropertyTag(0x10820040);
  public static final PropertyTag TAG_3FFA_001F = new PropertyTag(0x3FFA001F);
  public static final PropertyTag TAG_3FFB_0102 = new PropertyTag(0x3FFB0102);
  public static final PropertyTag TAG_3FFC_001F = new PropertyTag(0x3FFC001F);
  public static final PropertyTag TAG_3FFD_0003 = new PropertyTag(0x3FFD0003);
  public static final PropertyTag TAG_3FFE_0102 = new PropertyTag(0x3FFE0102);
  public static final PropertyTag TAG_3FFF_000B = new PropertyTag(0x3FFF000B);
  /**
   * From 0x4000 through 0x4020 the entries use lower half 0x0003, except 0x4011, which has 0x0102.
   * The run has no field at 0x4008 or 0x4018, where the upper half steps by two.
   */
  public static final PropertyTag TAG_4000_0003 = new PropertyTag(0x40000003);
  public static final PropertyTag TAG_4001_0003 = new PropertyTag(0x40010003);
  public static final PropertyTag TAG_4002_0003 = new PropertyTag(0x40020003);
  public static final PropertyTag TAG_4003_0003 = new PropertyTag(0x40030003);
  public static final PropertyTag TAG_4004_0003 = new PropertyTag(0x40040003);
  public static final PropertyTag TAG_4005_0003 = new PropertyTag(0x40050003);
  public static final PropertyTag TAG_4006_0003 = new PropertyTag(0x40060003);
  public static final PropertyTag TAG_4007_0003 = new PropertyTag(0x40070003);
  public static final PropertyTag TAG_4009_0003 = new PropertyTag(0x40090003);
  public static final PropertyTag TAG_400A_0003 = new PropertyTag(0x400A0003);
  public static final PropertyTag TAG_400B_0003 = new PropertyTag(0x400B0003);
  public static final PropertyTag TAG_400C_0003 = new PropertyTag(0x400C0003);
  public static final PropertyTag TAG_400D_0003 = new PropertyTag(0x400D0003);
  public static final PropertyTag TAG_400E_0003 = new PropertyTag(0x400E0003);
  public static final PropertyTag TAG_400F_0003 = new PropertyTag(0x400F0003);
  public static final PropertyTag TAG_4010_0003 = new PropertyTag(0x40100003);
  public static final PropertyTag TAG_4011_0102 = new PropertyTag(0x40110102);
  public static final PropertyTag TAG_4012_0003 = new PropertyTag(0x40120003);
  public static final PropertyTag TAG_4013_0003 = new PropertyTag(0x40130003);
  public static final PropertyTag TAG_4014_0003 = new PropertyTag(0x40140003);
  public static final PropertyTag TAG_4015_0003 = new PropertyTag(0x40150003);
  public static final PropertyTag TAG_4016_0003 = new PropertyTag(0x40160003);
  public static final PropertyTag TAG_4017_0003 = new PropertyTag(0x40170003);
  public static final PropertyTag TAG_4019_0003 = new PropertyTag(0x40190003);
  public static final PropertyTag TAG_401A_0003 = new PropertyTag(0x401A0003);
  public static final PropertyTag TAG_401B_0003 = new PropertyTag(0x401B0003);
  public static final PropertyTag TAG_401C_0003 = new PropertyTag(0x401C0003);
  public static final PropertyTag TAG_401D_0003 = new PropertyTag(0x401D0003);
  public static final PropertyTag TAG_401E_0003 = new PropertyTag(0x401E0003);
  public static final PropertyTag TAG_401F_0003 = new PropertyTag(0x401F0003);
  public static final PropertyTag TAG_4020_0003 = new PropertyTag(0x40200003);
  /**
   * 0x4021000B is the first 0x40xx entry with a lower half other than 0x0003 or 0x0102. After it
   * the run becomes sparse: 0x402C, 0x4030, 0x4031, 0x4038, and so on.
   */
  public static final PropertyTag TAG_4021_000B = new PropertyTag(0x4021000B);
  public static final PropertyTag TAG_402C_0102 = new PropertyTag(0x402C0102);
  public static final PropertyTag TAG_4030_001F = new PropertyTag(0x4030001F);
  public static final PropertyTag TAG_4031_001F = new PropertyTag(0x4031001F);
  public static final PropertyTag TAG_4038_001F = new PropertyTag(0x4038001F);
  public static final PropertyTag TAG_403D_001F = new PropertyTag(0x403D001F);
  public static final PropertyTag TAG_403E_001F = new PropertyTag(0x403E001F);
  public static final PropertyTag TAG_4059_0003 = new PropertyTag(0x40590003);
  public static final PropertyTag TAG_405A_0003 = new PropertyTag(0x405A0003);
  public static final PropertyTag TAG_405B_0003 = new PropertyTag(0x405B0003);
  public static final PropertyTag TAG_405C_0003 = new PropertyTag(0x405C0003);
  public static final PropertyTag TAG_405D_0003 = new PropertyTag(0x405D0003);
  public static final PropertyTag TAG_4061_0102 = new PropertyTag(0x40610102);
  public static final PropertyTag TAG_4064_0102 = new PropertyTag(0x40640102);
  public static final PropertyTag TAG_4065_0003 = new PropertyTag(0x40650003);
  public static final PropertyTag TAG_4068_0102 = new PropertyTag(0x40680102);
  public static final PropertyTag TAG_4069_0102 = new PropertyTag(0x40690102);
  /**
   * The upper half jumps from 0x4069 to 0x5902 and then to 0x5909, 0x6001 and 0x65A0. These are
   * the sparsest entries in the table.
   */
  public static final PropertyTag TAG_5902_0003 = new PropertyTag(0x59020003);
  public static final PropertyTag TAG_5909_0003 = new PropertyTag(0x59090003);
  public static final PropertyTag TAG_6001_0003 = new PropertyTag(0x60010003);
  /**
   * Worked value: 0x65A00014 = 26016 × 65536 + 20 = 1704984596.
   */
  public static final PropertyTag TAG_65A0_0014 = new PropertyTag(0x65A00014);
  public static final PropertyTag TAG_65C2_0102 = new PropertyTag(0x65C20102);
  public static final PropertyTag TAG_65E0_0102 = new PropertyTag(0x65E00102);
  public static final PropertyTag TAG_65E1_0102 = new PropertyTag(0x65E10102);
  public static final PropertyTag TAG_65E2_0102 = new PropertyTag(0x65E20102);
  public static final PropertyTag TAG_65E3_0102 = new PropertyTag(0x65E30102);
  public static final PropertyTag TAG_65E4_0003 = new PropertyTag(0x65E40003);
  public static final PropertyTag TAG_65E5_000B = new PropertyTag(0x65E5000B);
  public static final PropertyTag TAG_65E6_000B = new PropertyTag(0x65E6000B);
  public static final PropertyTag TAG_65E7_001F = new PropertyTag(0x65E7001F);
  public static final PropertyTag TAG_65E8_000B = new PropertyTag(0x65E8000B);
  public static final PropertyTag TAG_65E9_0003 = new PropertyTag(0x65E90003);
  public static final PropertyTag TAG_65EA_0003 = new PropertyTag(0x65EA0003);
  public static final PropertyTag TAG_65EB_001F = new PropertyTag(0x65EB001F);
  public static final PropertyTag TAG_65EC_001F = new PropertyTag(0x65EC001F);
  public static final PropertyTag TAG_65ED_0003 = new PropertyTag(0x65ED0003);
  public static final PropertyTag TAG_65EE_0102 = new PropertyTag(0x65EE0102);
  public static final PropertyTag TAG_65EF_0102 = new PropertyTag(0x65EF0102);
  public static final PropertyTag TAG_65F0_0102 = new PropertyTag(0x65F00102);
  public static final PropertyTag TAG_65F1_0003 = new PropertyTag(0x65F10003);
  public static final PropertyTag TAG_65F2_0002 = new PropertyTag(0x65F20002);
  public static final PropertyTag TAG_65F3_0003 = new PropertyTag(0x65F30003);
  public static final PropertyTag TAG_65F4_000B = new PropertyTag(0x65F4000B);
  public static final PropertyTag TAG_65F5_0040 = new PropertyTag(0x65F50040);
  /**
   * The dense 0x66xx run starts here. In it, several upper halves appear twice with different
   * lower halves (0x6609, 0x6618, 0x6619, 0x6623, 0x66B3, 0x66B4), and each such pair is two
   * distinct values, not aliases.
   */
  public static final PropertyTag TAG_6600_0003 = new PropertyTag(0x66000003);
  public static final PropertyTag TAG_6601_0003 = new PropertyTag(0x66010003);
  public static final PropertyTag TAG_6602_001F = new PropertyTag(0x6602001F);
  public static final PropertyTag TAG_6603_001F = new PropertyTag(0x6603001F);
  public static final PropertyTag TAG_6604_0003 = new PropertyTag(0x66040003);
  public static final PropertyTag TAG_6605_0003 = new PropertyTag(0x66050003);
  public static final PropertyTag TAG_6606_0003 = new PropertyTag(0x66060003);
  public static final PropertyTag TAG_6607_001F = new PropertyTag(0x6607001F);
  public static final PropertyTag TAG_6608_001F = new PropertyTag(0x6608001F);
  /**
   * 0x66090003 and the next value, 0x6609001F, differ only in the lower half, by 0x1C = 28.
   */
  public static final PropertyTag TAG_6609_0003 = new PropertyTag(0x66090003);
  public static final PropertyTag TAG_6609_001F = new PropertyTag(0x6609001F);
  public static final PropertyTag TAG_660A_0003 = new PropertyTag(0x660A0003);
  public static final PropertyTag TAG_660B_001F = new PropertyTag(0x660B001F);
  public static final PropertyTag TAG_660C_001F = new PropertyTag(0x660C001F);
  public static final PropertyTag TAG_660D_0003 = new PropertyTag(0x660D0003);
  public static final PropertyTag TAG_660E_001F = new PropertyTag(0x660E001F);
  public static final PropertyTag TAG_660F_001F = new PropertyTag(0x660F001F);
  public static final PropertyTag TAG_6610_001F = new PropertyTag(0x6610001F);
  public static final PropertyTag TAG_6611_0102 = new PropertyTag(0x66110102);
  public static final PropertyTag TAG_6612_001F = new PropertyTag(0x6612001F);
  public static final PropertyTag TAG_6613_101F = new PropertyTag(0x6613101F);
  public static final PropertyTag TAG_6614_001F = new PropertyTag(0x6614001F);
  public static final PropertyTag TAG_6615_001F = new PropertyTag(0x6615001F);
  public static final PropertyTag TAG_6616_001F = new PropertyTag(0x6616001F);
  public static final PropertyTag TAG_6617_001F = new PropertyTag(0x6617001F);
  /**
   * This field and the next share 0x6618 with lower halves 0x0003 and 0x000B. The two after them
   * share 0x6619 with 0x0003 and 0x0102. Within each pair the smaller full value is declared
   * first.
   */
  public static final PropertyTag TAG_6618_0003 = new PropertyTag(0x66180003);
  public static final PropertyTag TAG_6618_000B = new PropertyTag(0x6618000B);
  public static final PropertyTag TAG_6619_0003 = new PropertyTag(0x66190003);
  public static final PropertyTag TAG_6619_0102 = new PropertyTag(0x66190102);
  public static final PropertyTag TAG_661A_001F = new PropertyTag(0x661A001F);
  public static final PropertyTag TAG_661B_0102 = new PropertyTag(0x661B0102);
  public static final PropertyTag TAG_661C_001F = new PropertyTag(0x661C001F);
  public static final PropertyTag TAG_661D_000B = new PropertyTag(0x661D000B);
  public static final PropertyTag TAG_661E_0102 = new PropertyTag(0x661E0102);
  public static final PropertyTag TAG_661F_0102 = new PropertyTag(0x661F0102);
  public static final PropertyTag TAG_6620_0102 = new PropertyTag(0x66200102);
  public static final PropertyTag TAG_6621_0102 = new PropertyTag(0x66210102);
  public static final PropertyTag TAG_6622_0102 = new PropertyTag(0x66220102);
  /**
   * This field and the next share 0x6623, with 0x001F declared before 0x0102, so the full values
   * ascend: 0x6623001F < 0x66230102.
   */
  public static final PropertyTag TAG_6623_001F = new PropertyTag(0x6623001F);
  public static final PropertyTag TAG_6623_0102 = new PropertyTag(0x66230102);
  public static final PropertyTag TAG_6624_0102 = new PropertyTag(0x66240102);
  public static final PropertyTag TAG_6625_0102 = new PropertyTag(0x66250102);
  public static final PropertyTag TAG_6626_0102 = new PropertyTag(0x66260102);
  public static final PropertyTag TAG_6627_0102 = new PropertyTag(0x66270102);
  public static final PropertyTag TAG_6628_0102 = new PropertyTag(0x66280102);
  public static final PropertyTag TAG_6629_0102 = new PropertyTag(0x66290102);
  public static final PropertyTag TAG_662A_000B = new PropertyTag(0x662A000B);
  public static final PropertyTag TAG_662B_0102 = new PropertyTag(0x662B0102);
  /**
   * From 0x662C to 0x662F the upper halves step by one and all use lower half 0x000D. Worked:
   * 0x662C000D = 26156 × 65536 + 13 = 1714159629.
   */
  public static final PropertyTag TAG_662C_000D = new PropertyTag(0x662C000D);
  public static final PropertyTag TAG_662D_000D = new PropertyTag(0x662D000D);
  public static final PropertyTag TAG_662E_000D = new PropertyTag(0x662E000D);
  public static final PropertyTag TAG_662F_000D = new PropertyTag(0x662F000D);
  public static final PropertyTag TAG_6630_0102 = new PropertyTag(0x66300102);
  public static final PropertyTag TAG_6631_0102 = new PropertyTag(0x66310102);
  public static final PropertyTag TAG_6632_000B = new PropertyTag(0x6632000B);
  public static final PropertyTag TAG_6634_000D = new PropertyTag(0x6634000D);
  public static final PropertyTag TAG_6635_001F = new PropertyTag(0x6635001F);
  public static final PropertyTag TAG_6636_0102 = new PropertyTag(0x66360102);
  public static final PropertyTag TAG_6637_0048 = new PropertyTag(0x66370048);
  public static final PropertyTag TAG_6638_0003 = new PropertyTag(0x66380003);
  public static final PropertyTag TAG_6639_0003 = new PropertyTag(0x66390003);
  public static final PropertyTag TAG_663A_000B = new PropertyTag(0x663A000B);
  public static final PropertyTag TAG_663B_0102 = new PropertyTag(0x663B0102);
  public static final PropertyTag TAG_663C_0102 = new PropertyTag(0x663C0102);
  public static final PropertyTag TAG_663D_0003 = new PropertyTag(0x663D0003);
  public static final PropertyTag TAG_663E_0003 = new PropertyTag(0x663E0003);
  public static final PropertyTag TAG_663F_000B = new PropertyTag(0x663F000B);
  public static final PropertyTag TAG_6640_0003 = new PropertyTag(0x66400003);
  public static final PropertyTag TAG_6641_0003 = new PropertyTag(0x66410003);
  public static final PropertyTag TAG_6642_0040 = new PropertyTag(0x66420040);
  public static final PropertyTag TAG_6643_0003 = new PropertyTag(0x66430003);
  public static final PropertyTag TAG_6644_001F = new PropertyTag(0x6644001F);
  public static final PropertyTag TAG_6645_0102 = new PropertyTag(0x66450102);
  public static final PropertyTag TAG_6646_0102 = new PropertyTag(0x66460102);
  public static final PropertyTag TAG_6647_000B = new PropertyTag(0x6647000B);
  public static final PropertyTag TAG_6648_0003 = new PropertyTag(0x66480003);
  public static final PropertyTag TAG_6649_0003 = new PropertyTag(0x66490003);
  public static final PropertyTag TAG_664A_000B = new PropertyTag(0x664A000B);
  public static final PropertyTag TAG_664B_0014 = new PropertyTag(0x664B0014);
  public static final PropertyTag TAG_6650_0003 = new PropertyTag(0x66500003);
  public static final PropertyTag TAG_6651_0102 = new PropertyTag(0x66510102);
  public static final PropertyTag TAG_6652_0102 = new PropertyTag(0x66520102);
  public static final PropertyTag TAG_6653_0003 = new PropertyTag(0x66530003);
  public static final PropertyTag TAG_6654_0040 = new PropertyTag(0x66540040);
  public static final PropertyTag TAG_6655_0102 = new PropertyTag(0x66550102);
  public static final PropertyTag TAG_6658_0003 = new PropertyTag(0x66580003);
  public static final PropertyTag TAG_6659_0102 = new PropertyTag(0x66590102);
  public static final PropertyTag TAG_665A_000B = new PropertyTag(0x665A000B);
  public static final PropertyTag TAG_665B_001F = new PropertyTag(0x665B001F);
  public static final PropertyTag TAG_665C_001F = new PropertyTag(0x665C001F);
  public static final PropertyTag TAG_665D_001F = new PropertyTag(0x665D001F);
  public static final PropertyTag TAG_665E_0102 = new PropertyTag(0x665E0102);
  public static final PropertyTag TAG_665F_0040 = new PropertyTag(0x665F0040);
  public static final PropertyTag TAG_6660_0102 = new PropertyTag(0x66600102);
  public static final PropertyTag TAG_6661_0102 = new PropertyTag(0x66610102);
  public static final PropertyTag TAG_6662_0003 = new PropertyTag(0x66620003);
  public static final PropertyTag TAG_6663_0102 = new PropertyTag(0x66630102);
  public static final PropertyTag TAG_6664_001F = new PropertyTag(0x6664001F);
  public static final PropertyTag TAG_6665_0102 = new PropertyTag(0x66650102);
  public static final PropertyTag TAG_6666_0102 = new PropertyTag(0x66660102);
  public static final PropertyTag TAG_6667_0102 = new PropertyTag(0x66670102);
  public static final PropertyTag TAG_6668_0102 = new PropertyTag(0x66680102);
  public static final PropertyTag TAG_6669_0102 = new PropertyTag(0x66690102);
  public static final PropertyTag TAG_666A_0102 = new PropertyTag(0x666A0102);
  /**
   * This is the alias for 0x666A0102. The run then steps from 0x666A to 0x666C, so it has no field
   * at 0x666B.
   */
  public static final PropertyTag TAG_666A_0102_ALIAS = new PropertyTag(0x666A0102);
  public static final PropertyTag TAG_666C_000B = new PropertyTag(0x666C000B);
  public static final PropertyTag TAG_6670_0102 = new PropertyTag(0x66700102);
  public static final PropertyTag TAG_6671_0014 = new PropertyTag(0x66710014);
  public static final PropertyTag TAG_6672_001F = new PropertyTag(0x6672001F);
  public static final PropertyTag TAG_6673_0003 = new PropertyTag(0x66730003);
  public static final PropertyTag TAG_6674_0014 = new PropertyTag(0x66740014);
  public static final PropertyTag TAG_6675_0102 = new PropertyTag(0x66750102);
  public static final PropertyTag TAG_6676_0003 = new PropertyTag(0x66760003);
  public static final PropertyTag TAG_6677_0003 = new PropertyTag(0x66770003);
  public static final PropertyTag TAG_6678_0003 = new PropertyTag(0x66780003);
  /**
   * Lower half 0x00FD = 253 appears only here, and 0x00FE = 254 only at 0x6680 a few lines down.
   * Neither value occurs anywhere else in the table.
   */
  public static final PropertyTag TAG_6679_00FD = new PropertyTag(0x667900FD);
  public static final PropertyTag TAG_667B_001F = new PropertyTag(0x667B001F);
  public static final PropertyTag TAG_667C_001F = new PropertyTag(0x667C001F);
  public static final PropertyTag TAG_667D_0003 = new PropertyTag(0x667D0003);
  /**
   * 0x667F1102 & 0xFFFF = 4354. This is one of the few 0x1102 entries in the 0x66xx run.
   */
  public static final PropertyTag TAG_667F_1102 = new PropertyTag(0x667F1102);
  public static final PropertyTag TAG_6680_00FE = new PropertyTag(0x668000FE);
  public static final PropertyTag TAG_6681_001F = new PropertyTag(0x6681001F);
  public static final PropertyTag TAG_6682_001F = new PropertyTag(0x6682001F);
  public static final PropertyTag TAG_6683_0003 = new PropertyTag(0x66830003);
  public static final PropertyTag TAG_6684_0102 = new PropertyTag(0x66840102);
  public static final PropertyTag TAG_6685_0040 = new PropertyTag(0x66850040);
  public static final PropertyTag TAG_6687_0102 = new PropertyTag(0x66870102);
  public static final PropertyTag TAG_6689_0102 = new PropertyTag(0x66890102);
  public static final PropertyTag TAG_668A_0102 = new PropertyTag(0x668A0102);
  /**
   * This is the alias for 0x668A0102, on the line right after its original.
   */
  public static final PropertyTag TAG_668A_0102_ALIAS = new PropertyTag(0x668A0102);
  public static final PropertyTag TAG_668B_0102 = new PropertyTag(0x668B0102);
  public static final PropertyTag TAG_668C_0102 = new PropertyTag(0x668C0102);
  public static final PropertyTag TAG_668D_001F = new PropertyTag(0x668D001F);
  public static final PropertyTag TAG_668E_001F = new PropertyTag(0x668E001F);
  public static final PropertyTag TAG_668F_0040 = new PropertyTag(0x668F0040);
  public static final PropertyTag TAG_6690_0003 = new PropertyTag(0x66900003);
  public static final PropertyTag TAG_6691_0102 = new PropertyTag(0x66910102);
  public static final PropertyTag TAG_6692_0003 = new PropertyTag(0x66920003);
  public static final PropertyTag TAG_6693_0003 = new PropertyTag(0x66930003);
  public static final PropertyTag TAG_6694_0003 = new PropertyTag(0x66940003);
  public static final PropertyTag TAG_6695_0003 = new PropertyTag(0x66950003);
  public static final PropertyTag TAG_6696_000B = new PropertyTag(0x6696000B);
  public static final PropertyTag TAG_6697_000B = new PropertyTag(0x6697000B);
  public static final PropertyTag TAG_6698_0102 = new PropertyTag(0x66980102);
  public static final PropertyTag TAG_6699_0003 = new PropertyTag(0x66990003);
  public static final PropertyTag TAG_669A_001F = new PropertyTag(0x669A001F);
  public static final PropertyTag TAG_669B_0014 = new PropertyTag(0x669B0014);
  public static final PropertyTag TAG_669C_0014 = new PropertyTag(0x669C0014);
  public static final PropertyTag TAG_669D_0014 = new PropertyTag(0x669D0014);
  public static final PropertyTag TAG_669E_000B = new PropertyTag(0x669E000B);
  public static final PropertyTag TAG_66A0_001F = new PropertyTag(0x66A0001F);
  public static final PropertyTag TAG_66A1_0003 = new PropertyTag(0x66A10003);
  public static final PropertyTag TAG_66A2_0040 = new PropertyTag(0x66A20040);
  public static final PropertyTag TAG_66A3_0040 = new PropertyTag(0x66A30040);
  public static final PropertyTag TAG_66A4_0003 = new PropertyTag(0x66A40003);
  public static final PropertyTag TAG_66A5_001F = new PropertyTag(0x66A5001F);
  public static final PropertyTag TAG_66A6_0102 = new PropertyTag(0x66A60102);
  public static final PropertyTag TAG_66A7_001F = new PropertyTag(0x66A7001F);
  public static final PropertyTag TAG_66A8_0003 = new PropertyTag(0x66A80003);
  public static final PropertyTag TAG_66A9_0040 = new PropertyTag(0x66A90040);
  public static final PropertyTag TAG_66AA_0003 = new PropertyTag(0x66AA0003);
  public static final PropertyTag TAG_66AB_0003 = new PropertyTag(0x66AB0003);
  public static final PropertyTag TAG_66AC_0003 = new PropertyTag(0x66AC0003);
  public static final PropertyTag TAG_66AD_0003 = new PropertyTag(0x66AD0003);
  public static final PropertyTag TAG_66AE_0003 = new PropertyTag(0x66AE0003);
  public static final PropertyTag TAG_66AF_0003 = new PropertyTag(0x66AF0003);
  public static final PropertyTag TAG_66B0_0003 = new PropertyTag(0x66B00003);
  public static final PropertyTag TAG_66B1_0003 = new PropertyTag(0x66B10003);
  public static final PropertyTag TAG_66B2_0003 = new PropertyTag(0x66B20003);
  public static final PropertyTag TAG_66B3_0003 = new PropertyTag(0x66B30003);
  /**
   * 0x66B3 and 0x66B4 each appear with lower halves 0x0003 and 0x0014, declared in the order
   * 66B3_0003, 66B3_0014, 66B4_0003, 66B4_0014, which keeps the full values ascending.
   */
  public static final PropertyTag TAG_66B3_0014 = new PropertyTag(0x66B30014);
  public static final PropertyTag TAG_66B4_0003 = new PropertyTag(0x66B40003);
  public static final PropertyTag TAG_66B4_0014 = new PropertyTag(0x66B40014);
  public static final PropertyTag TAG_66B5_001F = new PropertyTag(0x66B5001F);
  public static final PropertyTag TAG_66B6_0003 = new PropertyTag(0x66B60003);
  public static final PropertyTag TAG_66B7_0003 = new PropertyTag(0x66B70003);
  /**
   * The upper half jumps from 0x66B7 to 0x66C3, so this run has no fields at 0x66B8 through
   * 0x66C2.
   */
  public static final PropertyTag TAG_66C3_0003 = new PropertyTag(0x66C30003);
  public static final PropertyTag TAG_66C4_0003 = new PropertyTag(0x66C40003);
  public static final PropertyTag TAG_66C5_000B = new PropertyTag(0x66C5000B);
  public static final PropertyTag TAG_66C6_0102 = new PropertyTag(0x66C60102);
  public static final PropertyTag TAG_66C7_0102 = new PropertyTag(0x66C70102);
  /**
   * The 0x67xx run starts here. It has no fields at 0x6706, 0x6708 or 0x670D to 0x670F.
   */
  public static final PropertyTag TAG_6700_001F = new PropertyTag(0x6700001F);
  public static final PropertyTag TAG_6701_000B = new PropertyTag(0x6701000B);
  public static final PropertyTag TAG_6702_0003 = new PropertyTag(0x67020003);
  /**
   * This holds the same literal as TAG_6702_0003 above, as a separate object wrapping 0x67020003.
   */
  public static final PropertyTag TAG_6702_0003_ALIAS = new PropertyTag(0x67020003);
  public static final PropertyTag TAG_6703_001F = new PropertyTag(0x6703001F);
  public static final PropertyTag TAG_6704_001F = new PropertyTag(0x6704001F);
  public static final PropertyTag TAG_6705_0003 = new PropertyTag(0x67050003);
  public static final PropertyTag TAG_6707_001F = new PropertyTag(0x6707001F);
  public static final PropertyTag TAG_6709_0040 = new PropertyTag(0x67090040);
  public static final PropertyTag TAG_670A_0040 = new PropertyTag(0x670A0040);
  public static final PropertyTag TAG_670B_0003 = new PropertyTag(0x670B0003);
  public static final PropertyTag TAG_670C_0048 = new PropertyTag(0x670C0048);
  public static final PropertyTag TAG_6710_0003 = new PropertyTag(0x67100003);
  public static final PropertyTag TAG_6711_0003 = new PropertyTag(0x67110003);
  public static final PropertyTag TAG_6712_0003 = new PropertyTag(0x67120003);
  public static final PropertyTag TAG_6713_000B = new PropertyTag(0x6713000B);
  public static final PropertyTag TAG_6714_000B = new PropertyTag(0x6714000B);
  public static final PropertyTag TAG_6715_000B = new PropertyTag(0x6715000B);
  public static final PropertyTag TAG_6716_0102 = new PropertyTag(0x67160102);
  public static final PropertyTag TAG_6717_0102 = new PropertyTag(0x67170102);
  public static final PropertyTag TAG_6718_0102 = new PropertyTag(0x67180102);
  public static final PropertyTag TAG_6719_001F = new PropertyTag(0x6719001F);
  public static final PropertyTag TAG_671A_001F = new PropertyTag(0x671A001F);
  public static final PropertyTag TAG_671B_001F = new PropertyTag(0x671B001F);
  public static final PropertyTag TAG_671E_000B = new PropertyTag(0x671E000B);
  public static final PropertyTag TAG_671F_000B = new PropertyTag(0x671F000B);
  public static final PropertyTag TAG_6720_0102 = new PropertyTag(0x67200102);
  public static final PropertyTag TAG_6721_0003 = new PropertyTag(0x67210003);
  public static final PropertyTag TAG_6722_0003 = new PropertyTag(0x67220003);
  public static final PropertyTag TAG_6743_0003 = new PropertyTag(0x67430003);
  public static final PropertyTag TAG_6744_001F = new PropertyTag(0x6744001F);
  public static final PropertyTag TAG_6746_0003 = new PropertyTag(0x67460003);
  /**
   * From 0x6747 to 0x674D the upper halves step by one, all with lower half 0x0014. Then 0x674E
   * uses 0x0003 and 0x674F returns to 0x0014.
   */
  public static final PropertyTag TAG_6747_0014 = new PropertyTag(0x67470014);
  public static final PropertyTag TAG_6748_0014 = new PropertyTag(0x67480014);
  public static final PropertyTag TAG_6749_0014 = new PropertyTag(0x67490014);
  public static final PropertyTag TAG_674A_0014 = new PropertyTag(0x674A0014);
  public static final PropertyTag TAG_674B_0014 = new PropertyTag(0x674B0014);
  public static final PropertyTag TAG_674C_0014 = new PropertyTag(0x674C0014);
  public static final PropertyTag TAG_674D_0014 = new PropertyTag(0x674D0014);
  public static final PropertyTag TAG_674E_0003 = new PropertyTag(0x674E0003);
  public static final PropertyTag TAG_674F_0014 = new PropertyTag(0x674F0014);
  public static final PropertyTag TAG_6750_0003 = new PropertyTag(0x67500003);
  public static final PropertyTag TAG_6751_0003 = new PropertyTag(0x67510003);
  public static final PropertyTag TAG_6752_0003 = new PropertyTag(0x67520003);
  public static final PropertyTag TAG_6753_000B = new PropertyTag(0x6753000B);
  public static final PropertyTag TAG_6758_0102 = new PropertyTag(0x67580102);
  public static final PropertyTag TAG_6759_0102 = new PropertyTag(0x67590102);
  public static final PropertyTag TAG_675A_0102 = new PropertyTag(0x675A0102);
  /**
   * Worked value: 0x675B1102 = 26459 × 65536 + 4354 = 1734021378.
   */
  public static final PropertyTag TAG_675B_1102 = new PropertyTag(0x675B1102);
  public static final PropertyTag TAG_6779_0003 = new PropertyTag(0x67790003);
  public static final PropertyTag TAG_677B_0003 = new PropertyTag(0x677B0003);
  public static final PropertyTag TAG_6783_0003 = new PropertyTag(0x67830003);
  public static final PropertyTag TAG_67AA_000B = new PropertyTag(0x67AA000B);
  public static final PropertyTag TAG_67F0_0102 = new PropertyTag(0x67F00102);
  /**
   * The 0x68xx run starts here. It has no field at 0x6805, where the upper half steps from 0x6804
   * to 0x6806.
   */
  public static final PropertyTag TAG_6800_001F = new PropertyTag(0x6800001F);
  public static final PropertyTag TAG_6801_0040 = new PropertyTag(0x68010040);
  public static final PropertyTag TAG_6802_001F = new PropertyTag(0x6802001F);
  public static final PropertyTag TAG_6803_0040 = new PropertyTag(0x68030040);
  public static final PropertyTag TAG_6804_0040 = new PropertyTag(0x68040040);
  public static final PropertyTag TAG_6806_0040 = new PropertyTag(0x68060040);
  public static final PropertyTag TAG_6807_0040 = new PropertyTag(0x68070040);
  public static final PropertyTag TAG_6808_0040 = new PropertyTag(0x68080040);
  public static final PropertyTag TAG_6809_0040 = new PropertyTag(0x68090040);
  public static final PropertyTag TAG_6844_101F = new PropertyTag(0x6844101F);
  public static final PropertyTag TAG_6845_1102 = new PropertyTag(0x68451102);
  public static final PropertyTag TAG_6847_0003 = new PropertyTag(0x68470003);
  public static final PropertyTag TAG_6848_0003 = new PropertyTag(0x68480003);
  public static final PropertyTag TAG_6849_001F = new PropertyTag(0x6849001F);
  /**
   * From 0x684F to 0x6856 the lower halves alternate between 0x1003 and 0x1102 on consecutive
   * upper halves, starting and ending with 0x1003 at 0x684F and 0x1102 at 0x6856.
   */
  public static final PropertyTag TAG_684F_1003 = new PropertyTag(0x684F1003);
  public static final PropertyTag TAG_6850_1102 = new PropertyTag(0x68501102);
  public static final PropertyTag TAG_6851_1003 = new PropertyTag(0x68511003);
  public static final PropertyTag TAG_6852_1102 = new PropertyTag(0x68521102);
  public static final PropertyTag TAG_6853_1003 = new PropertyTag(0x68531003);
  public static final PropertyTag TAG_6854_1102 = new PropertyTag(0x68541102);
  public static final PropertyTag TAG_6855_1003 = new PropertyTag(0x68551003);
  public static final PropertyTag TAG_6856_1102 = new PropertyTag(0x68561102);
  public static final PropertyTag TAG_6868_0040 = new PropertyTag(0x68680040);
  public static final PropertyTag TAG_6869_0003 = new PropertyTag(0x68690003);
  public static final PropertyTag TAG_686B_1003 = new PropertyTag(0x686B1003);
  public static final PropertyTag TAG_686C_0102 = new PropertyTag(0x686C0102);
  public static final PropertyTag TAG_686D_000B = new PropertyTag(0x686D000B);
  public static final PropertyTag TAG_686E_000B = new PropertyTag(0x686E000B);
  public static final PropertyTag TAG_686F_000B = new PropertyTag(0x686F000B);
  /**
   * The 0x7001 to 0x7007 run steps by one with no gaps, mixing lower halves 0x0102, 0x001F and
   * 0x0003.
   */
  public static final PropertyTag TAG_7001_0102 = new PropertyTag(0x70010102);
  public static final PropertyTag TAG_7002_001F = new PropertyTag(0x7002001F);
  public static final PropertyTag TAG_7003_0003 = new PropertyTag(0x70030003);
  public static final PropertyTag TAG_7004_0102 = new PropertyTag(0x70040102);
  public static final PropertyTag TAG_7005_0102 = new PropertyTag(0x70050102);
  public static final PropertyTag TAG_7006_001F = new PropertyTag(0x7006001F);
  public static final PropertyTag TAG_7007_0003 = new PropertyTag(0x70070003);
  public static final PropertyTag TAG_7C00_001F = new PropertyTag(0x7C00001F);
  /**
   * This holds the same literal as TAG_7C00_001F on the line above, as two objects for 0x7C00001F.
   */
  public static final PropertyTag TAG_7C00_001F_ALIAS = new PropertyTag(0x7C00001F);
  public static final PropertyTag TAG_7C02_0102 = new PropertyTag(0x7C020102);
  public static final PropertyTag TAG_7C04_0102 = new PropertyTag(0x7C040102);
  public static final PropertyTag TAG_7C0A_000B = new PropertyTag(0x7C0A000B);
  /**
   * The 0x7Dxx entries are sparse: 0x7D01, 0x7D02, 0x7D03, then 0x7D07 and 0x7D08.
   */
  public static final PropertyTag TAG_7D01_0003 = new PropertyTag(0x7D010003);
  public static final PropertyTag TAG_7D02_0102 = new PropertyTag(0x7D020102);
  public static final PropertyTag TAG_7D03_0003 = new PropertyTag(0x7D030003);
  public static final PropertyTag TAG_7D07_0003 = new PropertyTag(0x7D070003);
  public static final PropertyTag TAG_7D08_0102 = new PropertyTag(0x7D080102);
  public static final PropertyTag TAG_7FFB_0040 = new PropertyTag(0x7FFB0040);
  public static final PropertyTag TAG_7FFC_0040 = new PropertyTag(0x7FFC0040);
  /**
   * TAG_7FFA_0003 is declared after 0x7FFB and 0x7FFC, outside ascending order. Because each
   * initializer reads only its own literal, the position changes only the order in which the
   * objects are created.
   */
  public static final PropertyTag TAG_7FFA_0003 = new PropertyTag(0x7FFA0003);
  public static final PropertyTag TAG_7FFD_0003 = new PropertyTag(0x7FFD0003);
  public static final PropertyTag TAG_7FFE_000B = new PropertyTag(0x7FFE000B);
  /**
   * This is the largest value in the table. 0x7FFF000B = 32767 × 65536 + 11 = 2147418123, which is
   * 65524 below Integer.MAX_VALUE (2147483647). An upper half of 0x8000 or more would turn the
   * literal into a negative int.
   */
  public static final PropertyTag TAG_7FFF_000B = new PropertyTag(0x7FFF000B);
  /**
   * These three repeat the literals of TAG_3703_001F, TAG_3704_001F and TAG_3707_001F from the
   * 0x37xx run. They are declared last, so they are the final objects created during class
   * initialization. When changing one of those values, update the matching alias here as well.
   */
  public static final PropertyTag TAG_3703_001F_ALIAS = new PropertyTag(0x3703001F);
  public static final PropertyTag TAG_3704_001F_ALIAS = new PropertyTag(0x3704001F);
  public static final PropertyTag TAG_3707_001F_ALIAS = new PropertyTag(0x3707001F);
}
