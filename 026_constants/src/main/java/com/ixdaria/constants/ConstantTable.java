/*
 * Builds a fixed table of shared ConstantValue objects. Each object is made once from a long
 * literal and exposed as a public static final field that callers read by name. The class has no
 * methods, so all of its work happens during class initialization: the JVM runs every field
 * initializer in declaration order and creates one ConstantValue per field. No initializer reads
 * another field, so each object is built on its own and the table keeps no state beyond these
 * references. Some numbers appear under more than one name, and each of those names still gets its
 * own object wrapping the same number.
 */
package com.ixdaria.constants;

// Shared constant values; each field is named after the number it wraps.
public class ConstantTable {

	/**
	 * Touching any field, or anything else that starts initialization of ConstantTable, runs every
	 * initializer below in one pass. Every ConstantValue in the table is therefore created on that
	 * first use, not lazily field by field. ConstantValue is neither a primitive nor String, so
	 * none of these fields is a compile-time constant. Other classes read them at run time instead
	 * of copying the number into their own bytecode, so a changed literal here reaches callers
	 * that were compiled earlier without recompiling them.
	 */
	public static final ConstantValue VALUE_65539 = new ConstantValue(65539L);
	/**
	 * In every declaration the field name and the literal carry the same digits, as 131083 does
	 * here in both places. If one is edited without the other, the name no longer matches the
	 * number the object wraps, and the compiler has no way to notice.
	 */
	public static final ConstantValue VALUE_131083 = new ConstantValue(131083L);
	/**
	 * Initializers run top to bottom within one class initialization. Suppose ConstantValue's
	 * constructor, or anything it calls, reads a field of this class that is declared further
	 * down. It sees null for that field, because that field's initializer has not run yet. Once
	 * initialization finishes, every field here holds its object.
	 */
	public static final ConstantValue VALUE_196866 = new ConstantValue(196866L);
	/**
	 * Each field is final, so its reference cannot be reassigned. The JVM's class initialization
	 * rules ensure that any thread reading a field after initialization sees the object fully
	 * constructed. Whether the ConstantValue object itself can change depends on ConstantValue,
	 * and nothing here decides that.
	 */
	public static final ConstantValue VALUE_262175 = new ConstantValue(262175L);
	/**
	 * Each literal carries the L suffix, which makes it a long literal whatever its size. Every
	 * value in the table, from 65539 in the first field to 2147418123 near the end, is positive
	 * and below Integer.MAX_VALUE, 2147483647.
	 */
	public static final ConstantValue VALUE_327691 = new ConstantValue(327691L);
	/**
	 * These fields cannot be case labels in a switch. A label must be a constant expression or an
	 * enum constant, and a ConstantValue reference is neither. Code that branches on them has to
	 * compare references or use whatever comparison ConstantValue provides.
	 */
	public static final ConstantValue VALUE_393474 = new ConstantValue(393474L);
	/**
	 * Callers resolve each field by name, so removing or renaming one breaks every class that uses
	 * it. Source that refers to it stops compiling, and classes compiled earlier throw
	 * NoSuchFieldError when they first link to the missing field.
	 */
	public static final ConstantValue VALUE_459010 = new ConstantValue(459010L);
	/**
	 * Code that gathers these fields through reflection, with Class.getFields or
	 * getDeclaredFields, gets one entry per field, including each alias. The returned array is not
	 * guaranteed to follow declaration order, so a caller that needs an order has to sort the
	 * entries itself.
	 */
	public static final ConstantValue VALUE_524319 = new ConstantValue(524319L);
	/**
	 * The first group holds nine fields, VALUE_65539 to VALUE_589827, and its values rise strictly
	 * in declaration order. Blank lines between groups only help the reader; they change neither
	 * compilation nor the order of initialization.
	 */
	public static final ConstantValue VALUE_589827 = new ConstantValue(589827L);

	/**
	 * Seventeen fields, VALUE_655371 to VALUE_1703967, continue the rise. Their smallest value,
	 * 655371, exceeds 589827, the last value above, so the order holds across this group boundary
	 * too.
	 */
	public static final ConstantValue VALUE_655371 = new ConstantValue(655371L);
	public static final ConstantValue VALUE_721154 = new ConstantValue(721154L);
	public static final ConstantValue VALUE_786690 = new ConstantValue(786690L);
	public static final ConstantValue VALUE_851979 = new ConstantValue(851979L);
	public static final ConstantValue VALUE_917762 = new ConstantValue(917762L);
	public static final ConstantValue VALUE_983104 = new ConstantValue(983104L);
	public static final ConstantValue VALUE_1048640 = new ConstantValue(1048640L);
	public static final ConstantValue VALUE_1114115 = new ConstantValue(1114115L);
	public static final ConstantValue VALUE_1179659 = new ConstantValue(1179659L);
	public static final ConstantValue VALUE_1245442 = new ConstantValue(1245442L);
	public static final ConstantValue VALUE_1310731 = new ConstantValue(1310731L);
	public static final ConstantValue VALUE_1376320 = new ConstantValue(1376320L);
	public static final ConstantValue VALUE_1441803 = new ConstantValue(1441803L);
	public static final ConstantValue VALUE_1507331 = new ConstantValue(1507331L);
	public static final ConstantValue VALUE_1573122 = new ConstantValue(1573122L);
	public static final ConstantValue VALUE_1638464 = new ConstantValue(1638464L);
	public static final ConstantValue VALUE_1703967 = new ConstantValue(1703967L);

	/**
	 * Twenty-six fields, 1769730 to 3538947, strictly rising. Outside a handful of places marked
	 * below, each value is larger than the one declared before it. A reader can usually find a
	 * number by its position, but code should not depend on the order.
	 */
	public static final ConstantValue VALUE_1769730 = new ConstantValue(1769730L);
	public static final ConstantValue VALUE_1966338 = new ConstantValue(1966338L);
	public static final ConstantValue VALUE_2031874 = new ConstantValue(2031874L);
	public static final ConstantValue VALUE_2097410 = new ConstantValue(2097410L);
	public static final ConstantValue VALUE_2162946 = new ConstantValue(2162946L);
	public static final ConstantValue VALUE_2228482 = new ConstantValue(2228482L);
	public static final ConstantValue VALUE_2293771 = new ConstantValue(2293771L);
	public static final ConstantValue VALUE_2359554 = new ConstantValue(2359554L);
	public static final ConstantValue VALUE_2425090 = new ConstantValue(2425090L);
	public static final ConstantValue VALUE_2490371 = new ConstantValue(2490371L);
	public static final ConstantValue VALUE_2556162 = new ConstantValue(2556162L);
	public static final ConstantValue VALUE_2621451 = new ConstantValue(2621451L);
	public static final ConstantValue VALUE_2686987 = new ConstantValue(2686987L);
	public static final ConstantValue VALUE_2752576 = new ConstantValue(2752576L);
	public static final ConstantValue VALUE_2818059 = new ConstantValue(2818059L);
	public static final ConstantValue VALUE_2883842 = new ConstantValue(2883842L);
	public static final ConstantValue VALUE_2949378 = new ConstantValue(2949378L);
	public static final ConstantValue VALUE_3014659 = new ConstantValue(3014659L);
	public static final ConstantValue VALUE_3080223 = new ConstantValue(3080223L);
	public static final ConstantValue VALUE_3145792 = new ConstantValue(3145792L);
	public static final ConstantValue VALUE_3211522 = new ConstantValue(3211522L);
	public static final ConstantValue VALUE_3276864 = new ConstantValue(3276864L);
	public static final ConstantValue VALUE_3342347 = new ConstantValue(3342347L);
	public static final ConstantValue VALUE_3407875 = new ConstantValue(3407875L);
	public static final ConstantValue VALUE_3473419 = new ConstantValue(3473419L);
	public static final ConstantValue VALUE_3538947 = new ConstantValue(3538947L);

	/**
	 * Twenty-five fields run from 3604511 to 5046303. The values never fall, and they repeat only
	 * at the three fields for 4653314.
	 */
	public static final ConstantValue VALUE_3604511 = new ConstantValue(3604511L);
	public static final ConstantValue VALUE_3670274 = new ConstantValue(3670274L);
	public static final ConstantValue VALUE_3735616 = new ConstantValue(3735616L);
	public static final ConstantValue VALUE_3801119 = new ConstantValue(3801119L);
	public static final ConstantValue VALUE_3866882 = new ConstantValue(3866882L);
	public static final ConstantValue VALUE_3932418 = new ConstantValue(3932418L);
	public static final ConstantValue VALUE_3997727 = new ConstantValue(3997727L);
	public static final ConstantValue VALUE_4063235 = new ConstantValue(4063235L);
	public static final ConstantValue VALUE_4129026 = new ConstantValue(4129026L);
	public static final ConstantValue VALUE_4194335 = new ConstantValue(4194335L);
	public static final ConstantValue VALUE_4260098 = new ConstantValue(4260098L);
	public static final ConstantValue VALUE_4325407 = new ConstantValue(4325407L);
	public static final ConstantValue VALUE_4391170 = new ConstantValue(4391170L);
	public static final ConstantValue VALUE_4456479 = new ConstantValue(4456479L);
	public static final ConstantValue VALUE_4522242 = new ConstantValue(4522242L);
	public static final ConstantValue VALUE_4587778 = new ConstantValue(4587778L);
	/**
	 * VALUE_4653314 and the two fields after it wrap the same number. Each is still its own new
	 * ConstantValue, so the three references are distinct objects and comparing any two of them
	 * with == gives false. Whether equals or hashCode treat them as one depends on ConstantValue.
	 * Code that keys a map or set by these objects should not assume the three collapse into one
	 * entry.
	 */
	public static final ConstantValue VALUE_4653314 = new ConstantValue(4653314L);
	/**
	 * The _ALIAS suffix marks a field that repeats the literal of the field named without the
	 * suffix, here 4653314. The pair wraps one number only while both literals stay the same, so
	 * an edit to the base literal has to be made to the alias as well.
	 */
	public static final ConstantValue VALUE_4653314_ALIAS = new ConstantValue(4653314L);
	/**
	 * Java does not allow two fields with one name in a class, so the third field for 4653314
	 * needs the distinct suffix _SECOND_ALIAS. Any further field for the same literal would need
	 * yet another name.
	 */
	public static final ConstantValue VALUE_4653314_SECOND_ALIAS = new ConstantValue(4653314L);
	public static final ConstantValue VALUE_4718656 = new ConstantValue(4718656L);
	public static final ConstantValue VALUE_4784159 = new ConstantValue(4784159L);
	public static final ConstantValue VALUE_4849675 = new ConstantValue(4849675L);
	public static final ConstantValue VALUE_4915231 = new ConstantValue(4915231L);
	public static final ConstantValue VALUE_4980994 = new ConstantValue(4980994L);
	public static final ConstantValue VALUE_5046303 = new ConstantValue(5046303L);

	/**
	 * Twenty-six fields, 5111872 to 6750239, strictly rising with no repeated literal.
	 */
	public static final ConstantValue VALUE_5111872 = new ConstantValue(5111872L);
	public static final ConstantValue VALUE_5177602 = new ConstantValue(5177602L);
	public static final ConstantValue VALUE_5242911 = new ConstantValue(5242911L);
	public static final ConstantValue VALUE_5308674 = new ConstantValue(5308674L);
	public static final ConstantValue VALUE_5374210 = new ConstantValue(5374210L);
	public static final ConstantValue VALUE_5439746 = new ConstantValue(5439746L);
	public static final ConstantValue VALUE_5505282 = new ConstantValue(5505282L);
	public static final ConstantValue VALUE_5570624 = new ConstantValue(5570624L);
	public static final ConstantValue VALUE_5636354 = new ConstantValue(5636354L);
	public static final ConstantValue VALUE_5701643 = new ConstantValue(5701643L);
	public static final ConstantValue VALUE_5767179 = new ConstantValue(5767179L);
	public static final ConstantValue VALUE_5832715 = new ConstantValue(5832715L);
	public static final ConstantValue VALUE_5898271 = new ConstantValue(5898271L);
	public static final ConstantValue VALUE_5964034 = new ConstantValue(5964034L);
	public static final ConstantValue VALUE_6029570 = new ConstantValue(6029570L);
	public static final ConstantValue VALUE_6094879 = new ConstantValue(6094879L);
	public static final ConstantValue VALUE_6160642 = new ConstantValue(6160642L);
	public static final ConstantValue VALUE_6226178 = new ConstantValue(6226178L);
	public static final ConstantValue VALUE_6291520 = new ConstantValue(6291520L);
	public static final ConstantValue VALUE_6357056 = new ConstantValue(6357056L);
	public static final ConstantValue VALUE_6422531 = new ConstantValue(6422531L);
	public static final ConstantValue VALUE_6488075 = new ConstantValue(6488075L);
	public static final ConstantValue VALUE_6553631 = new ConstantValue(6553631L);
	public static final ConstantValue VALUE_6619167 = new ConstantValue(6619167L);
	public static final ConstantValue VALUE_6684703 = new ConstantValue(6684703L);
	public static final ConstantValue VALUE_6750239 = new ConstantValue(6750239L);

	/**
	 * Eighteen fields, 6815775 to 8323330. The table is sparse: a number between two neighbouring
	 * literals, such as one between 6881311 and 7340063, has no field, and nothing here maps
	 * arbitrary numbers to objects.
	 */
	public static final ConstantValue VALUE_6815775 = new ConstantValue(6815775L);
	public static final ConstantValue VALUE_6881311 = new ConstantValue(6881311L);
	public static final ConstantValue VALUE_7340063 = new ConstantValue(7340063L);
	public static final ConstantValue VALUE_7405826 = new ConstantValue(7405826L);
	public static final ConstantValue VALUE_7471135 = new ConstantValue(7471135L);
	public static final ConstantValue VALUE_7536671 = new ConstantValue(7536671L);
	public static final ConstantValue VALUE_7602207 = new ConstantValue(7602207L);
	public static final ConstantValue VALUE_7667743 = new ConstantValue(7667743L);
	public static final ConstantValue VALUE_7733279 = new ConstantValue(7733279L);
	public static final ConstantValue VALUE_7798815 = new ConstantValue(7798815L);
	public static final ConstantValue VALUE_7864351 = new ConstantValue(7864351L);
	public static final ConstantValue VALUE_7929887 = new ConstantValue(7929887L);
	public static final ConstantValue VALUE_7995423 = new ConstantValue(7995423L);
	public static final ConstantValue VALUE_8060959 = new ConstantValue(8060959L);
	public static final ConstantValue VALUE_8126495 = new ConstantValue(8126495L);
	public static final ConstantValue VALUE_8192031 = new ConstantValue(8192031L);
	public static final ConstantValue VALUE_8257794 = new ConstantValue(8257794L);
	public static final ConstantValue VALUE_8323330 = new ConstantValue(8323330L);

	/**
	 * Ten fields, 201326850 to 201916674. Here the values jump from 8323330 to over two hundred
	 * million, and every later value in the table, aliases included, is at least 201326850.
	 */
	public static final ConstantValue VALUE_201326850 = new ConstantValue(201326850L);
	public static final ConstantValue VALUE_201392131 = new ConstantValue(201392131L);
	public static final ConstantValue VALUE_201457675 = new ConstantValue(201457675L);
	public static final ConstantValue VALUE_201523458 = new ConstantValue(201523458L);
	public static final ConstantValue VALUE_201588739 = new ConstantValue(201588739L);
	public static final ConstantValue VALUE_201654275 = new ConstantValue(201654275L);
	public static final ConstantValue VALUE_201719819 = new ConstantValue(201719819L);
	public static final ConstantValue VALUE_201785347 = new ConstantValue(201785347L);
	public static final ConstantValue VALUE_201850891 = new ConstantValue(201850891L);
	public static final ConstantValue VALUE_201916674 = new ConstantValue(201916674L);

	/**
	 * Ten fields, 201981963 to 202572034, each larger than the one before.
	 */
	public static final ConstantValue VALUE_201981963 = new ConstantValue(201981963L);
	public static final ConstantValue VALUE_202047491 = new ConstantValue(202047491L);
	public static final ConstantValue VALUE_202113027 = new ConstantValue(202113027L);
	public static final ConstantValue VALUE_202178818 = new ConstantValue(202178818L);
	public static final ConstantValue VALUE_202244107 = new ConstantValue(202244107L);
	public static final ConstantValue VALUE_202309643 = new ConstantValue(202309643L);
	public static final ConstantValue VALUE_202375426 = new ConstantValue(202375426L);
	public static final ConstantValue VALUE_202440962 = new ConstantValue(202440962L);
	public static final ConstantValue VALUE_202506251 = new ConstantValue(202506251L);
	public static final ConstantValue VALUE_202572034 = new ConstantValue(202572034L);

	/**
	 * Ten fields, 202637343 to 203227394, in strictly rising order.
	 */
	public static final ConstantValue VALUE_202637343 = new ConstantValue(202637343L);
	public static final ConstantValue VALUE_202702851 = new ConstantValue(202702851L);
	public static final ConstantValue VALUE_202768387 = new ConstantValue(202768387L);
	public static final ConstantValue VALUE_202833931 = new ConstantValue(202833931L);
	public static final ConstantValue VALUE_202899459 = new ConstantValue(202899459L);
	public static final ConstantValue VALUE_202965250 = new ConstantValue(202965250L);
	public static final ConstantValue VALUE_203030559 = new ConstantValue(203030559L);
	public static final ConstantValue VALUE_203096095 = new ConstantValue(203096095L);
	public static final ConstantValue VALUE_203161603 = new ConstantValue(203161603L);
	public static final ConstantValue VALUE_203227394 = new ConstantValue(203227394L);

	/**
	 * Only two fields, 203292703 and 203358239, sit in this group. Group sizes in the table range
	 * from one field to forty-four, so a group's length carries no rule a maintainer has to keep.
	 */
	public static final ConstantValue VALUE_203292703 = new ConstantValue(203292703L);
	public static final ConstantValue VALUE_203358239 = new ConstantValue(203358239L);

	/**
	 * Eleven fields, 234881044 to 235471106. VALUE_235405315 and VALUE_235405332 sit next to each
	 * other and their numbers differ by just 17. A mistyped digit in a caller can therefore pick
	 * the neighbouring field and still compile.
	 */
	public static final ConstantValue VALUE_234881044 = new ConstantValue(234881044L);
	public static final ConstantValue VALUE_234946571 = new ConstantValue(234946571L);
	public static final ConstantValue VALUE_235012127 = new ConstantValue(235012127L);
	public static final ConstantValue VALUE_235077663 = new ConstantValue(235077663L);
	public static final ConstantValue VALUE_235143199 = new ConstantValue(235143199L);
	public static final ConstantValue VALUE_235208735 = new ConstantValue(235208735L);
	public static final ConstantValue VALUE_235274304 = new ConstantValue(235274304L);
	public static final ConstantValue VALUE_235339779 = new ConstantValue(235339779L);
	public static final ConstantValue VALUE_235405315 = new ConstantValue(235405315L);
	public static final ConstantValue VALUE_235405332 = new ConstantValue(235405332L);
	public static final ConstantValue VALUE_235471106 = new ConstantValue(235471106L);

	/**
	 * Ten fields, 235536642 to 236191747, strictly rising.
	 */
	public static final ConstantValue VALUE_235536642 = new ConstantValue(235536642L);
	public static final ConstantValue VALUE_235667467 = new ConstantValue(235667467L);
	public static final ConstantValue VALUE_235733250 = new ConstantValue(235733250L);
	public static final ConstantValue VALUE_235798539 = new ConstantValue(235798539L);
	public static final ConstantValue VALUE_235864075 = new ConstantValue(235864075L);
	public static final ConstantValue VALUE_235929603 = new ConstantValue(235929603L);
	public static final ConstantValue VALUE_235995139 = new ConstantValue(235995139L);
	public static final ConstantValue VALUE_236060685 = new ConstantValue(236060685L);
	public static final ConstantValue VALUE_236126221 = new ConstantValue(236126221L);
	public static final ConstantValue VALUE_236191747 = new ConstantValue(236191747L);

	/**
	 * Ten fields, 236257283 to 236912651, strictly rising.
	 */
	public static final ConstantValue VALUE_236257283 = new ConstantValue(236257283L);
	public static final ConstantValue VALUE_236322819 = new ConstantValue(236322819L);
	public static final ConstantValue VALUE_236388355 = new ConstantValue(236388355L);
	public static final ConstantValue VALUE_236453891 = new ConstantValue(236453891L);
	public static final ConstantValue VALUE_236519444 = new ConstantValue(236519444L);
	public static final ConstantValue VALUE_236584980 = new ConstantValue(236584980L);
	public static final ConstantValue VALUE_236650507 = new ConstantValue(236650507L);
	public static final ConstantValue VALUE_236716035 = new ConstantValue(236716035L);
	public static final ConstantValue VALUE_236781599 = new ConstantValue(236781599L);
	public static final ConstantValue VALUE_236912651 = new ConstantValue(236912651L);

	/**
	 * Eight fields, 236978179 to 237437186, closing the run of values just above 236 million.
	 */
	public static final ConstantValue VALUE_236978179 = new ConstantValue(236978179L);
	public static final ConstantValue VALUE_237043715 = new ConstantValue(237043715L);
	public static final ConstantValue VALUE_237109259 = new ConstantValue(237109259L);
	public static final ConstantValue VALUE_237174787 = new ConstantValue(237174787L);
	public static final ConstantValue VALUE_237240351 = new ConstantValue(237240351L);
	public static final ConstantValue VALUE_237306114 = new ConstantValue(237306114L);
	public static final ConstantValue VALUE_237371650 = new ConstantValue(237371650L);
	public static final ConstantValue VALUE_237437186 = new ConstantValue(237437186L);

	/**
	 * Ten fields, 240648450 to 242810883. The steps between neighbours vary widely here, so no
	 * fixed stride predicts the next value.
	 */
	public static final ConstantValue VALUE_240648450 = new ConstantValue(240648450L);
	public static final ConstantValue VALUE_240713986 = new ConstantValue(240713986L);
	public static final ConstantValue VALUE_241041480 = new ConstantValue(241041480L);
	public static final ConstantValue VALUE_241238019 = new ConstantValue(241238019L);
	public static final ConstantValue VALUE_241303563 = new ConstantValue(241303563L);
	public static final ConstantValue VALUE_241369091 = new ConstantValue(241369091L);
	public static final ConstantValue VALUE_241434627 = new ConstantValue(241434627L);
	public static final ConstantValue VALUE_241565760 = new ConstantValue(241565760L);
	public static final ConstantValue VALUE_241631490 = new ConstantValue(241631490L);
	public static final ConstantValue VALUE_242810883 = new ConstantValue(242810883L);

	/**
	 * Ten fields, 244711682 to 268173570. The widest step of the group lies between its first two
	 * fields, from 244711682 to 267649027.
	 */
	public static final ConstantValue VALUE_244711682 = new ConstantValue(244711682L);
	public static final ConstantValue VALUE_267649027 = new ConstantValue(267649027L);
	public static final ConstantValue VALUE_267714563 = new ConstantValue(267714563L);
	public static final ConstantValue VALUE_267780354 = new ConstantValue(267780354L);
	public static final ConstantValue VALUE_267845635 = new ConstantValue(267845635L);
	public static final ConstantValue VALUE_267911426 = new ConstantValue(267911426L);
	public static final ConstantValue VALUE_267976962 = new ConstantValue(267976962L);
	public static final ConstantValue VALUE_268042498 = new ConstantValue(268042498L);
	public static final ConstantValue VALUE_268108034 = new ConstantValue(268108034L);
	public static final ConstantValue VALUE_268173570 = new ConstantValue(268173570L);

	/**
	 * Ten fields, 268239106 to 268828675, including a repeated 268370178.
	 */
	public static final ConstantValue VALUE_268239106 = new ConstantValue(268239106L);
	public static final ConstantValue VALUE_268304387 = new ConstantValue(268304387L);
	public static final ConstantValue VALUE_268370178 = new ConstantValue(268370178L);
	/**
	 * VALUE_268370178_ALIAS wraps the same number as the field just above, but it is built by its
	 * own constructor call, so the two references differ under ==.
	 */
	public static final ConstantValue VALUE_268370178_ALIAS = new ConstantValue(268370178L);
	public static final ConstantValue VALUE_268435487 = new ConstantValue(268435487L);
	public static final ConstantValue VALUE_268501023 = new ConstantValue(268501023L);
	public static final ConstantValue VALUE_268566786 = new ConstantValue(268566786L);
	public static final ConstantValue VALUE_268632322 = new ConstantValue(268632322L);
	public static final ConstantValue VALUE_268697858 = new ConstantValue(268697858L);
	public static final ConstantValue VALUE_268828675 = new ConstantValue(268828675L);

	/**
	 * Ten fields, 268894211 to 271712287, strictly rising.
	 */
	public static final ConstantValue VALUE_268894211 = new ConstantValue(268894211L);
	public static final ConstantValue VALUE_268959775 = new ConstantValue(268959775L);
	public static final ConstantValue VALUE_269025538 = new ConstantValue(269025538L);
	public static final ConstantValue VALUE_269484035 = new ConstantValue(269484035L);
	public static final ConstantValue VALUE_269549571 = new ConstantValue(269549571L);
	public static final ConstantValue VALUE_269615362 = new ConstantValue(269615362L);
	public static final ConstantValue VALUE_269680898 = new ConstantValue(269680898L);
	public static final ConstantValue VALUE_271581215 = new ConstantValue(271581215L);
	public static final ConstantValue VALUE_271646751 = new ConstantValue(271646751L);
	public static final ConstantValue VALUE_271712287 = new ConstantValue(271712287L);

	/**
	 * Ten fields, 271777823 to 272367647, strictly rising.
	 */
	public static final ConstantValue VALUE_271777823 = new ConstantValue(271777823L);
	public static final ConstantValue VALUE_271843331 = new ConstantValue(271843331L);
	public static final ConstantValue VALUE_271908895 = new ConstantValue(271908895L);
	public static final ConstantValue VALUE_271974431 = new ConstantValue(271974431L);
	public static final ConstantValue VALUE_272039967 = new ConstantValue(272039967L);
	public static final ConstantValue VALUE_272105503 = new ConstantValue(272105503L);
	public static final ConstantValue VALUE_272171039 = new ConstantValue(272171039L);
	public static final ConstantValue VALUE_272236575 = new ConstantValue(272236575L);
	public static final ConstantValue VALUE_272302338 = new ConstantValue(272302338L);
	public static final ConstantValue VALUE_272367647 = new ConstantValue(272367647L);

	/**
	 * Ten fields, 272433410 to 276824067, strictly rising.
	 */
	public static final ConstantValue VALUE_272433410 = new ConstantValue(272433410L);
	public static final ConstantValue VALUE_272498719 = new ConstantValue(272498719L);
	public static final ConstantValue VALUE_272564482 = new ConstantValue(272564482L);
	public static final ConstantValue VALUE_272629791 = new ConstantValue(272629791L);
	public static final ConstantValue VALUE_272695327 = new ConstantValue(272695327L);
	public static final ConstantValue VALUE_272760863 = new ConstantValue(272760863L);
	public static final ConstantValue VALUE_272826399 = new ConstantValue(272826399L);
	public static final ConstantValue VALUE_272891935 = new ConstantValue(272891935L);
	public static final ConstantValue VALUE_272957471 = new ConstantValue(272957471L);
	public static final ConstantValue VALUE_276824067 = new ConstantValue(276824067L);

	/**
	 * The five fields in this group do not follow numeric order: VALUE_278200323 is declared
	 * before VALUE_277938240, which holds the smaller number. VALUE_276889603 and VALUE_276955200
	 * also get aliases much further down, next to values above one billion.
	 */
	public static final ConstantValue VALUE_276889603 = new ConstantValue(276889603L);
	public static final ConstantValue VALUE_276955200 = new ConstantValue(276955200L);
	public static final ConstantValue VALUE_277872643 = new ConstantValue(277872643L);
	public static final ConstantValue VALUE_278200323 = new ConstantValue(278200323L);
	/**
	 * VALUE_277938240 is smaller than the field declared just before it. Code that walks these
	 * fields expecting rising values, or that binary-searches a list built in declaration order,
	 * has to sort first.
	 */
	public static final ConstantValue VALUE_277938240 = new ConstantValue(277938240L);

	/**
	 * Ten fields, 281018626 to 281673792. The first of them is larger than every value in the
	 * group above, so the rise picks up again here.
	 */
	public static final ConstantValue VALUE_281018626 = new ConstantValue(281018626L);
	public static final ConstantValue VALUE_281083907 = new ConstantValue(281083907L);
	public static final ConstantValue VALUE_281149698 = new ConstantValue(281149698L);
	public static final ConstantValue VALUE_281215040 = new ConstantValue(281215040L);
	public static final ConstantValue VALUE_281280576 = new ConstantValue(281280576L);
	public static final ConstantValue VALUE_281346112 = new ConstantValue(281346112L);
	public static final ConstantValue VALUE_281411615 = new ConstantValue(281411615L);
	public static final ConstantValue VALUE_281477123 = new ConstantValue(281477123L);
	public static final ConstantValue VALUE_281542914 = new ConstantValue(281542914L);
	public static final ConstantValue VALUE_281673792 = new ConstantValue(281673792L);

	/**
	 * Eight fields, 284229663 to 285278466, strictly rising.
	 */
	public static final ConstantValue VALUE_284229663 = new ConstantValue(284229663L);
	public static final ConstantValue VALUE_284295179 = new ConstantValue(284295179L);
	public static final ConstantValue VALUE_284360735 = new ConstantValue(284360735L);
	public static final ConstantValue VALUE_284426251 = new ConstantValue(284426251L);
	public static final ConstantValue VALUE_284491787 = new ConstantValue(284491787L);
	public static final ConstantValue VALUE_284557323 = new ConstantValue(284557323L);
	public static final ConstantValue VALUE_285212930 = new ConstantValue(285212930L);
	public static final ConstantValue VALUE_285278466 = new ConstantValue(285278466L);

	/**
	 * Ten fields, 805306371 to 805896195. The values leap from 285278466 to above eight hundred
	 * million at this point.
	 */
	public static final ConstantValue VALUE_805306371 = new ConstantValue(805306371L);
	public static final ConstantValue VALUE_805371935 = new ConstantValue(805371935L);
	public static final ConstantValue VALUE_805437471 = new ConstantValue(805437471L);
	public static final ConstantValue VALUE_805503007 = new ConstantValue(805503007L);
	public static final ConstantValue VALUE_805568543 = new ConstantValue(805568543L);
	public static final ConstantValue VALUE_805634051 = new ConstantValue(805634051L);
	public static final ConstantValue VALUE_805699615 = new ConstantValue(805699615L);
	public static final ConstantValue VALUE_805765184 = new ConstantValue(805765184L);
	public static final ConstantValue VALUE_805830720 = new ConstantValue(805830720L);
	public static final ConstantValue VALUE_805896195 = new ConstantValue(805896195L);

	/**
	 * Seven fields, 805961759 to 855834655, strictly rising.
	 */
	public static final ConstantValue VALUE_805961759 = new ConstantValue(805961759L);
	public static final ConstantValue VALUE_806027522 = new ConstantValue(806027522L);
	public static final ConstantValue VALUE_806093058 = new ConstantValue(806093058L);
	public static final ConstantValue VALUE_806158339 = new ConstantValue(806158339L);
	public static final ConstantValue VALUE_855703583 = new ConstantValue(855703583L);
	public static final ConstantValue VALUE_855769160 = new ConstantValue(855769160L);
	public static final ConstantValue VALUE_855834655 = new ConstantValue(855834655L);

	/**
	 * Ten fields, 855900191 to 873332739, strictly rising.
	 */
	public static final ConstantValue VALUE_855900191 = new ConstantValue(855900191L);
	public static final ConstantValue VALUE_855965727 = new ConstantValue(855965727L);
	public static final ConstantValue VALUE_856035331 = new ConstantValue(856035331L);
	public static final ConstantValue VALUE_856096779 = new ConstantValue(856096779L);
	public static final ConstantValue VALUE_856162335 = new ConstantValue(856162335L);
	public static final ConstantValue VALUE_856227912 = new ConstantValue(856227912L);
	public static final ConstantValue VALUE_856293379 = new ConstantValue(856293379L);
	public static final ConstantValue VALUE_872415243 = new ConstantValue(872415243L);
	public static final ConstantValue VALUE_873267203 = new ConstantValue(873267203L);
	public static final ConstantValue VALUE_873332739 = new ConstantValue(873332739L);

	/**
	 * Eight fields, 873464066 to 903872770, strictly rising.
	 */
	public static final ConstantValue VALUE_873464066 = new ConstantValue(873464066L);
	public static final ConstantValue VALUE_873529602 = new ConstantValue(873529602L);
	public static final ConstantValue VALUE_873595138 = new ConstantValue(873595138L);
	public static final ConstantValue VALUE_873660674 = new ConstantValue(873660674L);
	public static final ConstantValue VALUE_873726210 = new ConstantValue(873726210L);
	public static final ConstantValue VALUE_873791501 = new ConstantValue(873791501L);
	public static final ConstantValue VALUE_903806979 = new ConstantValue(903806979L);
	public static final ConstantValue VALUE_903872770 = new ConstantValue(903872770L);

	/**
	 * Six fields, 904003842 to 904331522, strictly rising.
	 */
	public static final ConstantValue VALUE_904003842 = new ConstantValue(904003842L);
	public static final ConstantValue VALUE_904069378 = new ConstantValue(904069378L);
	public static final ConstantValue VALUE_904134914 = new ConstantValue(904134914L);
	public static final ConstantValue VALUE_904200450 = new ConstantValue(904200450L);
	public static final ConstantValue VALUE_904265986 = new ConstantValue(904265986L);
	public static final ConstantValue VALUE_904331522 = new ConstantValue(904331522L);

	/**
	 * Eight fields, 905969667 to 906559499, strictly rising.
	 */
	public static final ConstantValue VALUE_905969667 = new ConstantValue(905969667L);
	public static final ConstantValue VALUE_906035203 = new ConstantValue(906035203L);
	public static final ConstantValue VALUE_906100739 = new ConstantValue(906100739L);
	public static final ConstantValue VALUE_906166275 = new ConstantValue(906166275L);
	public static final ConstantValue VALUE_906231821 = new ConstantValue(906231821L);
	public static final ConstantValue VALUE_906297357 = new ConstantValue(906297357L);
	public static final ConstantValue VALUE_906428429 = new ConstantValue(906428429L);
	public static final ConstantValue VALUE_906559499 = new ConstantValue(906559499L);

	/**
	 * Here begins a string of small groups of three, two, two and two fields, 906625035 through
	 * 907149570, whose values keep rising across every boundary.
	 */
	public static final ConstantValue VALUE_906625035 = new ConstantValue(906625035L);
	public static final ConstantValue VALUE_906690563 = new ConstantValue(906690563L);
	public static final ConstantValue VALUE_906756127 = new ConstantValue(906756127L);

	public static final ConstantValue VALUE_906825731 = new ConstantValue(906825731L);
	public static final ConstantValue VALUE_906887181 = new ConstantValue(906887181L);

	public static final ConstantValue VALUE_906952717 = new ConstantValue(906952717L);
	public static final ConstantValue VALUE_907018253 = new ConstantValue(907018253L);

	public static final ConstantValue VALUE_907084034 = new ConstantValue(907084034L);
	public static final ConstantValue VALUE_907149570 = new ConstantValue(907149570L);

	/**
	 * Six fields, 907214879 to 907804930, strictly rising.
	 */
	public static final ConstantValue VALUE_907214879 = new ConstantValue(907214879L);
	public static final ConstantValue VALUE_907280404 = new ConstantValue(907280404L);
	public static final ConstantValue VALUE_907346178 = new ConstantValue(907346178L);
	public static final ConstantValue VALUE_907411714 = new ConstantValue(907411714L);
	public static final ConstantValue VALUE_907476995 = new ConstantValue(907476995L);
	public static final ConstantValue VALUE_907804930 = new ConstantValue(907804930L);

	/**
	 * Eight fields, 919601410 to 920060162, strictly rising.
	 */
	public static final ConstantValue VALUE_919601410 = new ConstantValue(919601410L);
	public static final ConstantValue VALUE_919666946 = new ConstantValue(919666946L);
	public static final ConstantValue VALUE_919732482 = new ConstantValue(919732482L);
	public static final ConstantValue VALUE_919798018 = new ConstantValue(919798018L);
	public static final ConstantValue VALUE_919863554 = new ConstantValue(919863554L);
	public static final ConstantValue VALUE_919929090 = new ConstantValue(919929090L);
	public static final ConstantValue VALUE_919994626 = new ConstantValue(919994626L);
	public static final ConstantValue VALUE_920060162 = new ConstantValue(920060162L);

	/**
	 * Ten fields, 920129794 to 921567235, strictly rising.
	 */
	public static final ConstantValue VALUE_920129794 = new ConstantValue(920129794L);
	public static final ConstantValue VALUE_920584450 = new ConstantValue(920584450L);
	public static final ConstantValue VALUE_920649986 = new ConstantValue(920649986L);
	public static final ConstantValue VALUE_920715267 = new ConstantValue(920715267L);
	public static final ConstantValue VALUE_920916226 = new ConstantValue(920916226L);
	public static final ConstantValue VALUE_920977439 = new ConstantValue(920977439L);
	public static final ConstantValue VALUE_921042975 = new ConstantValue(921042975L);
	public static final ConstantValue VALUE_921239563 = new ConstantValue(921239563L);
	public static final ConstantValue VALUE_921436163 = new ConstantValue(921436163L);
	public static final ConstantValue VALUE_921567235 = new ConstantValue(921567235L);

	/**
	 * Three fields. VALUE_922812429 and VALUE_922812674 differ by 245, so a caller has to name the
	 * exact field it wants.
	 */
	public static final ConstantValue VALUE_922747138 = new ConstantValue(922747138L);
	public static final ConstantValue VALUE_922812429 = new ConstantValue(922812429L);
	public static final ConstantValue VALUE_922812674 = new ConstantValue(922812674L);

	/**
	 * Four fields. VALUE_922943519 and VALUE_923009055 get _ALIAS twins in the last group of the
	 * class, so each of these numbers is held by two objects that were created far apart in
	 * initialization order.
	 */
	public static final ConstantValue VALUE_922878210 = new ConstantValue(922878210L);
	public static final ConstantValue VALUE_922943519 = new ConstantValue(922943519L);
	public static final ConstantValue VALUE_923009055 = new ConstantValue(923009055L);
	public static final ConstantValue VALUE_923074563 = new ConstantValue(923074563L);

	/**
	 * Ten fields, 923205663 to 923926559. VALUE_923205663 also has an alias declared at the very
	 * end of the class.
	 */
	public static final ConstantValue VALUE_923205663 = new ConstantValue(923205663L);
	public static final ConstantValue VALUE_923271199 = new ConstantValue(923271199L);
	public static final ConstantValue VALUE_923336962 = new ConstantValue(923336962L);
	public static final ConstantValue VALUE_923402498 = new ConstantValue(923402498L);
	public static final ConstantValue VALUE_923467779 = new ConstantValue(923467779L);
	public static final ConstantValue VALUE_923533343 = new ConstantValue(923533343L);
	public static final ConstantValue VALUE_923598879 = new ConstantValue(923598879L);
	public static final ConstantValue VALUE_923664415 = new ConstantValue(923664415L);
	public static final ConstantValue VALUE_923730178 = new ConstantValue(923730178L);
	public static final ConstantValue VALUE_923926559 = new ConstantValue(923926559L);

	/**
	 * Ten fields, 923992095 to 973013023, including two fields for 973013023.
	 */
	public static final ConstantValue VALUE_923992095 = new ConstantValue(923992095L);
	public static final ConstantValue VALUE_924057603 = new ConstantValue(924057603L);
	public static final ConstantValue VALUE_924188703 = new ConstantValue(924188703L);
	public static final ConstantValue VALUE_947912962 = new ConstantValue(947912962L);
	public static final ConstantValue VALUE_956301315 = new ConstantValue(956301315L);
	public static final ConstantValue VALUE_956432642 = new ConstantValue(956432642L);
	public static final ConstantValue VALUE_956563714 = new ConstantValue(956563714L);
	public static final ConstantValue VALUE_972947487 = new ConstantValue(972947487L);
	public static final ConstantValue VALUE_973013023 = new ConstantValue(973013023L);
	/**
	 * VALUE_973013023_ALIAS repeats the literal above. From here through VALUE_977731615_ALIAS,
	 * alias pairs come close together, so the number of fields is higher than the number of
	 * distinct values in this stretch.
	 */
	public static final ConstantValue VALUE_973013023_ALIAS = new ConstantValue(973013023L);

	/**
	 * Ten fields, 973078559 to 973602847, whose last two share one number.
	 */
	public static final ConstantValue VALUE_973078559 = new ConstantValue(973078559L);
	public static final ConstantValue VALUE_973144322 = new ConstantValue(973144322L);
	public static final ConstantValue VALUE_973209631 = new ConstantValue(973209631L);
	public static final ConstantValue VALUE_973275147 = new ConstantValue(973275147L);
	public static final ConstantValue VALUE_973340683 = new ConstantValue(973340683L);
	public static final ConstantValue VALUE_973406239 = new ConstantValue(973406239L);
	public static final ConstantValue VALUE_973471775 = new ConstantValue(973471775L);
	public static final ConstantValue VALUE_973537311 = new ConstantValue(973537311L);
	public static final ConstantValue VALUE_973602847 = new ConstantValue(973602847L);
	/**
	 * The alias for 973602847 comes right after its base field, so in initialization order the two
	 * objects are created one after the other.
	 */
	public static final ConstantValue VALUE_973602847_ALIAS = new ConstantValue(973602847L);

	/**
	 * Ten fields, 973668383 to 974258434, strictly rising with no repeats.
	 */
	public static final ConstantValue VALUE_973668383 = new ConstantValue(973668383L);
	public static final ConstantValue VALUE_973733919 = new ConstantValue(973733919L);
	public static final ConstantValue VALUE_973799455 = new ConstantValue(973799455L);
	public static final ConstantValue VALUE_973864991 = new ConstantValue(973864991L);
	public static final ConstantValue VALUE_973930527 = new ConstantValue(973930527L);
	public static final ConstantValue VALUE_973996043 = new ConstantValue(973996043L);
	public static final ConstantValue VALUE_974061599 = new ConstantValue(974061599L);
	public static final ConstantValue VALUE_974127135 = new ConstantValue(974127135L);
	public static final ConstantValue VALUE_974192671 = new ConstantValue(974192671L);
	public static final ConstantValue VALUE_974258434 = new ConstantValue(974258434L);

	/**
	 * Ten fields, 974323743 to 974848031, whose last two share one number.
	 */
	public static final ConstantValue VALUE_974323743 = new ConstantValue(974323743L);
	public static final ConstantValue VALUE_974389506 = new ConstantValue(974389506L);
	public static final ConstantValue VALUE_974454815 = new ConstantValue(974454815L);
	public static final ConstantValue VALUE_974520351 = new ConstantValue(974520351L);
	public static final ConstantValue VALUE_974585887 = new ConstantValue(974585887L);
	public static final ConstantValue VALUE_974651423 = new ConstantValue(974651423L);
	public static final ConstantValue VALUE_974716959 = new ConstantValue(974716959L);
	public static final ConstantValue VALUE_974782495 = new ConstantValue(974782495L);
	public static final ConstantValue VALUE_974848031 = new ConstantValue(974848031L);
	public static final ConstantValue VALUE_974848031_ALIAS = new ConstantValue(974848031L);

	/**
	 * Ten fields with two alias pairs, for 974913567 and 975241247. The values never decrease,
	 * though the rise stalls at each pair.
	 */
	public static final ConstantValue VALUE_974913567 = new ConstantValue(974913567L);
	public static final ConstantValue VALUE_974913567_ALIAS = new ConstantValue(974913567L);
	public static final ConstantValue VALUE_974979103 = new ConstantValue(974979103L);
	public static final ConstantValue VALUE_975044639 = new ConstantValue(975044639L);
	public static final ConstantValue VALUE_975110175 = new ConstantValue(975110175L);
	public static final ConstantValue VALUE_975175711 = new ConstantValue(975175711L);
	public static final ConstantValue VALUE_975241247 = new ConstantValue(975241247L);
	public static final ConstantValue VALUE_975241247_ALIAS = new ConstantValue(975241247L);
	public static final ConstantValue VALUE_975307010 = new ConstantValue(975307010L);
	public static final ConstantValue VALUE_975372319 = new ConstantValue(975372319L);

	/**
	 * Ten fields, 975437855 to 975765535. Four consecutive alias pairs fill the last eight lines,
	 * so this group covers only six distinct numbers.
	 */
	public static final ConstantValue VALUE_975437855 = new ConstantValue(975437855L);
	public static final ConstantValue VALUE_975503391 = new ConstantValue(975503391L);
	public static final ConstantValue VALUE_975568927 = new ConstantValue(975568927L);
	/**
	 * From 975568927 to 975765535, each number has a base field followed by an _ALIAS field. Code
	 * that picks one field per number has to choose which of the pair to use, because under ==
	 * they are different objects.
	 */
	public static final ConstantValue VALUE_975568927_ALIAS = new ConstantValue(975568927L);
	public static final ConstantValue VALUE_975634463 = new ConstantValue(975634463L);
	public static final ConstantValue VALUE_975634463_ALIAS = new ConstantValue(975634463L);
	public static final ConstantValue VALUE_975699999 = new ConstantValue(975699999L);
	public static final ConstantValue VALUE_975699999_ALIAS = new ConstantValue(975699999L);
	public static final ConstantValue VALUE_975765535 = new ConstantValue(975765535L);
	public static final ConstantValue VALUE_975765535_ALIAS = new ConstantValue(975765535L);

	/**
	 * Ten fields, 975831071 to 977272843. They start with two more alias pairs, for 975831071 and
	 * 975896607.
	 */
	public static final ConstantValue VALUE_975831071 = new ConstantValue(975831071L);
	public static final ConstantValue VALUE_975831071_ALIAS = new ConstantValue(975831071L);
	public static final ConstantValue VALUE_975896607 = new ConstantValue(975896607L);
	public static final ConstantValue VALUE_975896607_ALIAS = new ConstantValue(975896607L);
	public static final ConstantValue VALUE_975962143 = new ConstantValue(975962143L);
	public static final ConstantValue VALUE_976027679 = new ConstantValue(976027679L);
	public static final ConstantValue VALUE_976093215 = new ConstantValue(976093215L);
	public static final ConstantValue VALUE_976158751 = new ConstantValue(976158751L);
	public static final ConstantValue VALUE_976224287 = new ConstantValue(976224287L);
	public static final ConstantValue VALUE_977272843 = new ConstantValue(977272843L);

	/**
	 * Ten fields, 977338432 to 977862687, one of which is an alias for 977731615.
	 */
	public static final ConstantValue VALUE_977338432 = new ConstantValue(977338432L);
	public static final ConstantValue VALUE_977403968 = new ConstantValue(977403968L);
	public static final ConstantValue VALUE_977469471 = new ConstantValue(977469471L);
	public static final ConstantValue VALUE_977535007 = new ConstantValue(977535007L);
	public static final ConstantValue VALUE_977600543 = new ConstantValue(977600543L);
	public static final ConstantValue VALUE_977666079 = new ConstantValue(977666079L);
	public static final ConstantValue VALUE_977731615 = new ConstantValue(977731615L);
	/**
	 * VALUE_977731615_ALIAS is the last alias in this dense stretch; no alias appears again until
	 * 1718223106.
	 */
	public static final ConstantValue VALUE_977731615_ALIAS = new ConstantValue(977731615L);
	public static final ConstantValue VALUE_977797151 = new ConstantValue(977797151L);
	public static final ConstantValue VALUE_977862687 = new ConstantValue(977862687L);

	/**
	 * Ten fields, 977928223 to 978522370, strictly rising.
	 */
	public static final ConstantValue VALUE_977928223 = new ConstantValue(977928223L);
	public static final ConstantValue VALUE_977993759 = new ConstantValue(977993759L);
	public static final ConstantValue VALUE_978059295 = new ConstantValue(978059295L);
	public static final ConstantValue VALUE_978124802 = new ConstantValue(978124802L);
	public static final ConstantValue VALUE_978190367 = new ConstantValue(978190367L);
	public static final ConstantValue VALUE_978255903 = new ConstantValue(978255903L);
	public static final ConstantValue VALUE_978321439 = new ConstantValue(978321439L);
	public static final ConstantValue VALUE_978386975 = new ConstantValue(978386975L);
	public static final ConstantValue VALUE_978452552 = new ConstantValue(978452552L);
	public static final ConstantValue VALUE_978522370 = new ConstantValue(978522370L);

	/**
	 * Ten fields, 978587679 to 979173407, strictly rising.
	 */
	public static final ConstantValue VALUE_978587679 = new ConstantValue(978587679L);
	public static final ConstantValue VALUE_978649091 = new ConstantValue(978649091L);
	public static final ConstantValue VALUE_978718751 = new ConstantValue(978718751L);
	public static final ConstantValue VALUE_978780191 = new ConstantValue(978780191L);
	public static final ConstantValue VALUE_978849823 = new ConstantValue(978849823L);
	public static final ConstantValue VALUE_978911263 = new ConstantValue(978911263L);
	public static final ConstantValue VALUE_978976799 = new ConstantValue(978976799L);
	public static final ConstantValue VALUE_979042335 = new ConstantValue(979042335L);
	public static final ConstantValue VALUE_979107871 = new ConstantValue(979107871L);
	public static final ConstantValue VALUE_979173407 = new ConstantValue(979173407L);

	/**
	 * Ten fields, 979238943 to 1023410434. The last of them is the first value above one billion.
	 */
	public static final ConstantValue VALUE_979238943 = new ConstantValue(979238943L);
	public static final ConstantValue VALUE_979304479 = new ConstantValue(979304479L);
	public static final ConstantValue VALUE_979370015 = new ConstantValue(979370015L);
	public static final ConstantValue VALUE_979435551 = new ConstantValue(979435551L);
	public static final ConstantValue VALUE_979501087 = new ConstantValue(979501087L);
	public static final ConstantValue VALUE_979566623 = new ConstantValue(979566623L);
	public static final ConstantValue VALUE_979632159 = new ConstantValue(979632159L);
	public static final ConstantValue VALUE_980422914 = new ConstantValue(980422914L);
	public static final ConstantValue VALUE_980484099 = new ConstantValue(980484099L);
	public static final ConstantValue VALUE_1023410434 = new ConstantValue(1023410434L);

	/**
	 * Ten fields, 1023475970 to 1024131103, strictly rising.
	 */
	public static final ConstantValue VALUE_1023475970 = new ConstantValue(1023475970L);
	public static final ConstantValue VALUE_1023541506 = new ConstantValue(1023541506L);
	public static final ConstantValue VALUE_1023672331 = new ConstantValue(1023672331L);
	public static final ConstantValue VALUE_1023742210 = new ConstantValue(1023742210L);
	public static final ConstantValue VALUE_1023803650 = new ConstantValue(1023803650L);
	public static final ConstantValue VALUE_1023869186 = new ConstantValue(1023869186L);
	public static final ConstantValue VALUE_1023934722 = new ConstantValue(1023934722L);
	public static final ConstantValue VALUE_1024000031 = new ConstantValue(1024000031L);
	public static final ConstantValue VALUE_1024065567 = new ConstantValue(1024065567L);
	public static final ConstantValue VALUE_1024131103 = new ConstantValue(1024131103L);

	/**
	 * Ten fields, 1024196866 to 1040253186, strictly rising.
	 */
	public static final ConstantValue VALUE_1024196866 = new ConstantValue(1024196866L);
	public static final ConstantValue VALUE_1024262402 = new ConstantValue(1024262402L);
	public static final ConstantValue VALUE_1024327938 = new ConstantValue(1024327938L);
	public static final ConstantValue VALUE_1024397343 = new ConstantValue(1024397343L);
	public static final ConstantValue VALUE_1024462879 = new ConstantValue(1024462879L);
	public static final ConstantValue VALUE_1024524546 = new ConstantValue(1024524546L);
	public static final ConstantValue VALUE_1024589855 = new ConstantValue(1024589855L);
	public static final ConstantValue VALUE_1025573122 = new ConstantValue(1025573122L);
	public static final ConstantValue VALUE_1040187423 = new ConstantValue(1040187423L);
	public static final ConstantValue VALUE_1040253186 = new ConstantValue(1040253186L);

	/**
	 * Ten fields, 1040318467 to 1040908291, strictly rising.
	 */
	public static final ConstantValue VALUE_1040318467 = new ConstantValue(1040318467L);
	public static final ConstantValue VALUE_1040384003 = new ConstantValue(1040384003L);
	public static final ConstantValue VALUE_1040449539 = new ConstantValue(1040449539L);
	public static final ConstantValue VALUE_1040515330 = new ConstantValue(1040515330L);
	public static final ConstantValue VALUE_1040580866 = new ConstantValue(1040580866L);
	public static final ConstantValue VALUE_1040646175 = new ConstantValue(1040646175L);
	public static final ConstantValue VALUE_1040711711 = new ConstantValue(1040711711L);
	public static final ConstantValue VALUE_1040777227 = new ConstantValue(1040777227L);
	public static final ConstantValue VALUE_1040843010 = new ConstantValue(1040843010L);
	public static final ConstantValue VALUE_1040908291 = new ConstantValue(1040908291L);

	/**
	 * Ten fields, 1040973855 to 1057423618, strictly rising.
	 */
	public static final ConstantValue VALUE_1040973855 = new ConstantValue(1040973855L);
	public static final ConstantValue VALUE_1041039371 = new ConstantValue(1041039371L);
	public static final ConstantValue VALUE_1056964611 = new ConstantValue(1056964611L);
	public static final ConstantValue VALUE_1057030402 = new ConstantValue(1057030402L);
	public static final ConstantValue VALUE_1057095683 = new ConstantValue(1057095683L);
	public static final ConstantValue VALUE_1057161219 = new ConstantValue(1057161219L);
	public static final ConstantValue VALUE_1057226755 = new ConstantValue(1057226755L);
	public static final ConstantValue VALUE_1057292291 = new ConstantValue(1057292291L);
	public static final ConstantValue VALUE_1057357827 = new ConstantValue(1057357827L);
	public static final ConstantValue VALUE_1057423618 = new ConstantValue(1057423618L);

	/**
	 * Ten fields, 1057488899 to 1065877524, strictly rising.
	 */
	public static final ConstantValue VALUE_1057488899 = new ConstantValue(1057488899L);
	public static final ConstantValue VALUE_1065353236 = new ConstantValue(1065353236L);
	public static final ConstantValue VALUE_1065418772 = new ConstantValue(1065418772L);
	public static final ConstantValue VALUE_1065484308 = new ConstantValue(1065484308L);
	public static final ConstantValue VALUE_1065549888 = new ConstantValue(1065549888L);
	public static final ConstantValue VALUE_1065615391 = new ConstantValue(1065615391L);
	public static final ConstantValue VALUE_1065680899 = new ConstantValue(1065680899L);
	public static final ConstantValue VALUE_1065746690 = new ConstantValue(1065746690L);
	public static final ConstantValue VALUE_1065811971 = new ConstantValue(1065811971L);
	public static final ConstantValue VALUE_1065877524 = new ConstantValue(1065877524L);

	/**
	 * Ten fields, 1066205215 to 1070203138, strictly rising.
	 */
	public static final ConstantValue VALUE_1066205215 = new ConstantValue(1066205215L);
	public static final ConstantValue VALUE_1066274847 = new ConstantValue(1066274847L);
	public static final ConstantValue VALUE_1066336287 = new ConstantValue(1066336287L);
	public static final ConstantValue VALUE_1066401794 = new ConstantValue(1066401794L);
	public static final ConstantValue VALUE_1066467586 = new ConstantValue(1066467586L);
	public static final ConstantValue VALUE_1066536991 = new ConstantValue(1066536991L);
	public static final ConstantValue VALUE_1066602527 = new ConstantValue(1066602527L);
	public static final ConstantValue VALUE_1066664194 = new ConstantValue(1066664194L);
	public static final ConstantValue VALUE_1070137602 = new ConstantValue(1070137602L);
	public static final ConstantValue VALUE_1070203138 = new ConstantValue(1070203138L);

	/**
	 * Ten fields, 1070596354 to 1071251487, strictly rising.
	 */
	public static final ConstantValue VALUE_1070596354 = new ConstantValue(1070596354L);
	public static final ConstantValue VALUE_1070661890 = new ConstantValue(1070661890L);
	public static final ConstantValue VALUE_1070727426 = new ConstantValue(1070727426L);
	public static final ConstantValue VALUE_1070792962 = new ConstantValue(1070792962L);
	public static final ConstantValue VALUE_1070858498 = new ConstantValue(1070858498L);
	public static final ConstantValue VALUE_1070924034 = new ConstantValue(1070924034L);
	public static final ConstantValue VALUE_1070989376 = new ConstantValue(1070989376L);
	public static final ConstantValue VALUE_1071120415 = new ConstantValue(1071120415L);
	public static final ConstantValue VALUE_1071185951 = new ConstantValue(1071185951L);
	public static final ConstantValue VALUE_1071251487 = new ConstantValue(1071251487L);

	/**
	 * Ten fields. Two close pairs appear here: 1071644685 with 1071644930, and 1071710221 with
	 * 1071710466, each pair 245 apart.
	 */
	public static final ConstantValue VALUE_1071316995 = new ConstantValue(1071316995L);
	public static final ConstantValue VALUE_1071382786 = new ConstantValue(1071382786L);
	public static final ConstantValue VALUE_1071448067 = new ConstantValue(1071448067L);
	public static final ConstantValue VALUE_1071513603 = new ConstantValue(1071513603L);
	public static final ConstantValue VALUE_1071579139 = new ConstantValue(1071579139L);
	public static final ConstantValue VALUE_1071644685 = new ConstantValue(1071644685L);
	public static final ConstantValue VALUE_1071644930 = new ConstantValue(1071644930L);
	public static final ConstantValue VALUE_1071710221 = new ConstantValue(1071710221L);
	public static final ConstantValue VALUE_1071710466 = new ConstantValue(1071710466L);
	public static final ConstantValue VALUE_1071775747 = new ConstantValue(1071775747L);

	/**
	 * Ten fields, 1071841291 to 1072431107, strictly rising.
	 */
	public static final ConstantValue VALUE_1071841291 = new ConstantValue(1071841291L);
	public static final ConstantValue VALUE_1071906827 = new ConstantValue(1071906827L);
	public static final ConstantValue VALUE_1071972363 = new ConstantValue(1071972363L);
	public static final ConstantValue VALUE_1072037899 = new ConstantValue(1072037899L);
	public static final ConstantValue VALUE_1072103427 = new ConstantValue(1072103427L);
	public static final ConstantValue VALUE_1072168991 = new ConstantValue(1072168991L);
	public static final ConstantValue VALUE_1072234499 = new ConstantValue(1072234499L);
	public static final ConstantValue VALUE_1072300043 = new ConstantValue(1072300043L);
	public static final ConstantValue VALUE_1072365571 = new ConstantValue(1072365571L);
	public static final ConstantValue VALUE_1072431107 = new ConstantValue(1072431107L);

	/**
	 * Ten fields, 1072496643 to 1073086467, strictly rising.
	 */
	public static final ConstantValue VALUE_1072496643 = new ConstantValue(1072496643L);
	public static final ConstantValue VALUE_1072562179 = new ConstantValue(1072562179L);
	public static final ConstantValue VALUE_1072627776 = new ConstantValue(1072627776L);
	public static final ConstantValue VALUE_1072693506 = new ConstantValue(1072693506L);
	public static final ConstantValue VALUE_1072758787 = new ConstantValue(1072758787L);
	public static final ConstantValue VALUE_1072824578 = new ConstantValue(1072824578L);
	public static final ConstantValue VALUE_1072890114 = new ConstantValue(1072890114L);
	public static final ConstantValue VALUE_1072955650 = new ConstantValue(1072955650L);
	public static final ConstantValue VALUE_1073020931 = new ConstantValue(1073020931L);
	public static final ConstantValue VALUE_1073086467 = new ConstantValue(1073086467L);

	/**
	 * Three fields, 1073152031 to 1073283330. The group that follows starts with two aliases of
	 * much smaller numbers.
	 */
	public static final ConstantValue VALUE_1073152031 = new ConstantValue(1073152031L);
	public static final ConstantValue VALUE_1073217567 = new ConstantValue(1073217567L);
	public static final ConstantValue VALUE_1073283330 = new ConstantValue(1073283330L);

	/**
	 * VALUE_276889603_ALIAS and the field after it repeat the numbers of the two fields that open
	 * the five-field group in the 276 to 278 million range. Placed here, they break the numeric
	 * order between 1073283330 and 1073348639, and their objects are created far later than their
	 * base fields.
	 */
	public static final ConstantValue VALUE_276889603_ALIAS = new ConstantValue(276889603L);
	public static final ConstantValue VALUE_276955200_ALIAS = new ConstantValue(276955200L);
	/**
	 * From here on the rise resumes, with VALUE_1073348639 larger than the last non-alias field
	 * above it.
	 */
	public static final ConstantValue VALUE_1073348639 = new ConstantValue(1073348639L);
	public static final ConstantValue VALUE_1073414402 = new ConstantValue(1073414402L);
	public static final ConstantValue VALUE_1073479711 = new ConstantValue(1073479711L);
	public static final ConstantValue VALUE_1073545219 = new ConstantValue(1073545219L);
	public static final ConstantValue VALUE_1073611010 = new ConstantValue(1073611010L);
	public static final ConstantValue VALUE_1073676299 = new ConstantValue(1073676299L);
	public static final ConstantValue VALUE_1073741827 = new ConstantValue(1073741827L);
	public static final ConstantValue VALUE_1073807363 = new ConstantValue(1073807363L);
	public static final ConstantValue VALUE_1073872899 = new ConstantValue(1073872899L);

	/**
	 * Ten fields, 1073938435 to 1074593795, strictly rising.
	 */
	public static final ConstantValue VALUE_1073938435 = new ConstantValue(1073938435L);
	public static final ConstantValue VALUE_1074003971 = new ConstantValue(1074003971L);
	public static final ConstantValue VALUE_1074069507 = new ConstantValue(1074069507L);
	public static final ConstantValue VALUE_1074135043 = new ConstantValue(1074135043L);
	public static final ConstantValue VALUE_1074200579 = new ConstantValue(1074200579L);
	public static final ConstantValue VALUE_1074331651 = new ConstantValue(1074331651L);
	public static final ConstantValue VALUE_1074397187 = new ConstantValue(1074397187L);
	public static final ConstantValue VALUE_1074462723 = new ConstantValue(1074462723L);
	public static final ConstantValue VALUE_1074528259 = new ConstantValue(1074528259L);
	public static final ConstantValue VALUE_1074593795 = new ConstantValue(1074593795L);

	/**
	 * Ten fields, 1074659331 to 1075249155, strictly rising.
	 */
	public static final ConstantValue VALUE_1074659331 = new ConstantValue(1074659331L);
	public static final ConstantValue VALUE_1074724867 = new ConstantValue(1074724867L);
	public static final ConstantValue VALUE_1074790403 = new ConstantValue(1074790403L);
	public static final ConstantValue VALUE_1074856194 = new ConstantValue(1074856194L);
	public static final ConstantValue VALUE_1074921475 = new ConstantValue(1074921475L);
	public static final ConstantValue VALUE_1074987011 = new ConstantValue(1074987011L);
	public static final ConstantValue VALUE_1075052547 = new ConstantValue(1075052547L);
	public static final ConstantValue VALUE_1075118083 = new ConstantValue(1075118083L);
	public static final ConstantValue VALUE_1075183619 = new ConstantValue(1075183619L);
	public static final ConstantValue VALUE_1075249155 = new ConstantValue(1075249155L);

	/**
	 * Ten fields, 1075380227 to 1076625666, strictly rising.
	 */
	public static final ConstantValue VALUE_1075380227 = new ConstantValue(1075380227L);
	public static final ConstantValue VALUE_1075445763 = new ConstantValue(1075445763L);
	public static final ConstantValue VALUE_1075511299 = new ConstantValue(1075511299L);
	public static final ConstantValue VALUE_1075576835 = new ConstantValue(1075576835L);
	public static final ConstantValue VALUE_1075642371 = new ConstantValue(1075642371L);
	public static final ConstantValue VALUE_1075707907 = new ConstantValue(1075707907L);
	public static final ConstantValue VALUE_1075773443 = new ConstantValue(1075773443L);
	public static final ConstantValue VALUE_1075838979 = new ConstantValue(1075838979L);
	public static final ConstantValue VALUE_1075904523 = new ConstantValue(1075904523L);
	public static final ConstantValue VALUE_1076625666 = new ConstantValue(1076625666L);

	/**
	 * Ten fields, 1076887583 to 1079836675, strictly rising.
	 */
	public static final ConstantValue VALUE_1076887583 = new ConstantValue(1076887583L);
	public static final ConstantValue VALUE_1076953119 = new ConstantValue(1076953119L);
	public static final ConstantValue VALUE_1077411871 = new ConstantValue(1077411871L);
	public static final ConstantValue VALUE_1077739551 = new ConstantValue(1077739551L);
	public static final ConstantValue VALUE_1077805087 = new ConstantValue(1077805087L);
	public static final ConstantValue VALUE_1079574531 = new ConstantValue(1079574531L);
	public static final ConstantValue VALUE_1079640067 = new ConstantValue(1079640067L);
	public static final ConstantValue VALUE_1079705603 = new ConstantValue(1079705603L);
	public static final ConstantValue VALUE_1079771139 = new ConstantValue(1079771139L);
	public static final ConstantValue VALUE_1079836675 = new ConstantValue(1079836675L);

	/**
	 * Five fields, 1080099074 to 1080623362, strictly rising.
	 */
	public static final ConstantValue VALUE_1080099074 = new ConstantValue(1080099074L);
	public static final ConstantValue VALUE_1080295682 = new ConstantValue(1080295682L);
	public static final ConstantValue VALUE_1080360963 = new ConstantValue(1080360963L);
	public static final ConstantValue VALUE_1080557826 = new ConstantValue(1080557826L);
	public static final ConstantValue VALUE_1080623362 = new ConstantValue(1080623362L);

	/**
	 * Three fields, 1493303299 to 1610678275, followed by a group made of the single field
	 * VALUE_1704984596.
	 */
	public static final ConstantValue VALUE_1493303299 = new ConstantValue(1493303299L);
	public static final ConstantValue VALUE_1493762051 = new ConstantValue(1493762051L);
	public static final ConstantValue VALUE_1610678275 = new ConstantValue(1610678275L);

	public static final ConstantValue VALUE_1704984596 = new ConstantValue(1704984596L);

	/**
	 * The largest group, forty-four fields from 1707213058 to 1712525343, with values rising
	 * throughout. VALUE_1711865859 and VALUE_1711865887 are only 28 apart inside it.
	 */
	public static final ConstantValue VALUE_1707213058 = new ConstantValue(1707213058L);
	public static final ConstantValue VALUE_1709179138 = new ConstantValue(1709179138L);
	public static final ConstantValue VALUE_1709244674 = new ConstantValue(1709244674L);
	public static final ConstantValue VALUE_1709310210 = new ConstantValue(1709310210L);
	public static final ConstantValue VALUE_1709375746 = new ConstantValue(1709375746L);
	public static final ConstantValue VALUE_1709441027 = new ConstantValue(1709441027L);
	public static final ConstantValue VALUE_1709506571 = new ConstantValue(1709506571L);
	public static final ConstantValue VALUE_1709572107 = new ConstantValue(1709572107L);
	public static final ConstantValue VALUE_1709637663 = new ConstantValue(1709637663L);
	public static final ConstantValue VALUE_1709703179 = new ConstantValue(1709703179L);
	public static final ConstantValue VALUE_1709768707 = new ConstantValue(1709768707L);
	public static final ConstantValue VALUE_1709834243 = new ConstantValue(1709834243L);
	public static final ConstantValue VALUE_1709899807 = new ConstantValue(1709899807L);
	public static final ConstantValue VALUE_1709965343 = new ConstantValue(1709965343L);
	public static final ConstantValue VALUE_1710030851 = new ConstantValue(1710030851L);
	public static final ConstantValue VALUE_1710096642 = new ConstantValue(1710096642L);
	public static final ConstantValue VALUE_1710162178 = new ConstantValue(1710162178L);
	public static final ConstantValue VALUE_1710227714 = new ConstantValue(1710227714L);
	public static final ConstantValue VALUE_1710292995 = new ConstantValue(1710292995L);
	public static final ConstantValue VALUE_1710358530 = new ConstantValue(1710358530L);
	public static final ConstantValue VALUE_1710424067 = new ConstantValue(1710424067L);
	public static final ConstantValue VALUE_1710489611 = new ConstantValue(1710489611L);
	public static final ConstantValue VALUE_1710555200 = new ConstantValue(1710555200L);
	public static final ConstantValue VALUE_1711276035 = new ConstantValue(1711276035L);
	public static final ConstantValue VALUE_1711341571 = new ConstantValue(1711341571L);
	public static final ConstantValue VALUE_1711407135 = new ConstantValue(1711407135L);
	public static final ConstantValue VALUE_1711472671 = new ConstantValue(1711472671L);
	public static final ConstantValue VALUE_1711538179 = new ConstantValue(1711538179L);
	public static final ConstantValue VALUE_1711603715 = new ConstantValue(1711603715L);
	public static final ConstantValue VALUE_1711669251 = new ConstantValue(1711669251L);
	public static final ConstantValue VALUE_1711734815 = new ConstantValue(1711734815L);
	public static final ConstantValue VALUE_1711800351 = new ConstantValue(1711800351L);
	public static final ConstantValue VALUE_1711865859 = new ConstantValue(1711865859L);
	public static final ConstantValue VALUE_1711865887 = new ConstantValue(1711865887L);
	public static final ConstantValue VALUE_1711931395 = new ConstantValue(1711931395L);
	public static final ConstantValue VALUE_1711996959 = new ConstantValue(1711996959L);
	public static final ConstantValue VALUE_1712062495 = new ConstantValue(1712062495L);
	public static final ConstantValue VALUE_1712128003 = new ConstantValue(1712128003L);
	public static final ConstantValue VALUE_1712193567 = new ConstantValue(1712193567L);
	public static final ConstantValue VALUE_1712259103 = new ConstantValue(1712259103L);
	public static final ConstantValue VALUE_1712324639 = new ConstantValue(1712324639L);
	public static final ConstantValue VALUE_1712390402 = new ConstantValue(1712390402L);
	public static final ConstantValue VALUE_1712455711 = new ConstantValue(1712455711L);
	public static final ConstantValue VALUE_1712525343 = new ConstantValue(1712525343L);

	/**
	 * Ten fields, 1712586783 to 1713045762. VALUE_1712848899 and VALUE_1712848907 differ by 8, and
	 * VALUE_1712914435 and VALUE_1712914690 by 255.
	 */
	public static final ConstantValue VALUE_1712586783 = new ConstantValue(1712586783L);
	public static final ConstantValue VALUE_1712652319 = new ConstantValue(1712652319L);
	public static final ConstantValue VALUE_1712717855 = new ConstantValue(1712717855L);
	public static final ConstantValue VALUE_1712783391 = new ConstantValue(1712783391L);
	public static final ConstantValue VALUE_1712848899 = new ConstantValue(1712848899L);
	public static final ConstantValue VALUE_1712848907 = new ConstantValue(1712848907L);
	public static final ConstantValue VALUE_1712914435 = new ConstantValue(1712914435L);
	public static final ConstantValue VALUE_1712914690 = new ConstantValue(1712914690L);
	public static final ConstantValue VALUE_1712979999 = new ConstantValue(1712979999L);
	public static final ConstantValue VALUE_1713045762 = new ConstantValue(1713045762L);

	/**
	 * Ten fields, 1713111071 to 1713635586. VALUE_1713569823 and VALUE_1713570050 are 227 apart.
	 */
	public static final ConstantValue VALUE_1713111071 = new ConstantValue(1713111071L);
	public static final ConstantValue VALUE_1713176587 = new ConstantValue(1713176587L);
	public static final ConstantValue VALUE_1713242370 = new ConstantValue(1713242370L);
	public static final ConstantValue VALUE_1713307906 = new ConstantValue(1713307906L);
	public static final ConstantValue VALUE_1713373442 = new ConstantValue(1713373442L);
	public static final ConstantValue VALUE_1713438978 = new ConstantValue(1713438978L);
	public static final ConstantValue VALUE_1713504514 = new ConstantValue(1713504514L);
	public static final ConstantValue VALUE_1713569823 = new ConstantValue(1713569823L);
	public static final ConstantValue VALUE_1713570050 = new ConstantValue(1713570050L);
	public static final ConstantValue VALUE_1713635586 = new ConstantValue(1713635586L);

	/**
	 * Ten fields, 1713701122 to 1714290701, strictly rising.
	 */
	public static final ConstantValue VALUE_1713701122 = new ConstantValue(1713701122L);
	public static final ConstantValue VALUE_1713766658 = new ConstantValue(1713766658L);
	public static final ConstantValue VALUE_1713832194 = new ConstantValue(1713832194L);
	public static final ConstantValue VALUE_1713897730 = new ConstantValue(1713897730L);
	public static final ConstantValue VALUE_1713963266 = new ConstantValue(1713963266L);
	public static final ConstantValue VALUE_1714028555 = new ConstantValue(1714028555L);
	public static final ConstantValue VALUE_1714094338 = new ConstantValue(1714094338L);
	public static final ConstantValue VALUE_1714159629 = new ConstantValue(1714159629L);
	public static final ConstantValue VALUE_1714225165 = new ConstantValue(1714225165L);
	public static final ConstantValue VALUE_1714290701 = new ConstantValue(1714290701L);

	/**
	 * Ten fields, 1714356237 to 1715011587, strictly rising.
	 */
	public static final ConstantValue VALUE_1714356237 = new ConstantValue(1714356237L);
	public static final ConstantValue VALUE_1714422018 = new ConstantValue(1714422018L);
	public static final ConstantValue VALUE_1714487554 = new ConstantValue(1714487554L);
	public static final ConstantValue VALUE_1714552843 = new ConstantValue(1714552843L);
	public static final ConstantValue VALUE_1714683917 = new ConstantValue(1714683917L);
	public static final ConstantValue VALUE_1714749471 = new ConstantValue(1714749471L);
	public static final ConstantValue VALUE_1714815234 = new ConstantValue(1714815234L);
	public static final ConstantValue VALUE_1714880584 = new ConstantValue(1714880584L);
	public static final ConstantValue VALUE_1714946051 = new ConstantValue(1714946051L);
	public static final ConstantValue VALUE_1715011587 = new ConstantValue(1715011587L);

	/**
	 * Two groups of three fields follow, 1715077131 to 1715208450 and 1715273731 to 1715404811,
	 * and they continue the rise.
	 */
	public static final ConstantValue VALUE_1715077131 = new ConstantValue(1715077131L);
	public static final ConstantValue VALUE_1715142914 = new ConstantValue(1715142914L);
	public static final ConstantValue VALUE_1715208450 = new ConstantValue(1715208450L);

	public static final ConstantValue VALUE_1715273731 = new ConstantValue(1715273731L);
	public static final ConstantValue VALUE_1715339267 = new ConstantValue(1715339267L);
	public static final ConstantValue VALUE_1715404811 = new ConstantValue(1715404811L);

	/**
	 * Ten fields, 1715470339 to 1716060163, strictly rising.
	 */
	public static final ConstantValue VALUE_1715470339 = new ConstantValue(1715470339L);
	public static final ConstantValue VALUE_1715535875 = new ConstantValue(1715535875L);
	public static final ConstantValue VALUE_1715601472 = new ConstantValue(1715601472L);
	public static final ConstantValue VALUE_1715666947 = new ConstantValue(1715666947L);
	public static final ConstantValue VALUE_1715732511 = new ConstantValue(1715732511L);
	public static final ConstantValue VALUE_1715798274 = new ConstantValue(1715798274L);
	public static final ConstantValue VALUE_1715863810 = new ConstantValue(1715863810L);
	public static final ConstantValue VALUE_1715929099 = new ConstantValue(1715929099L);
	public static final ConstantValue VALUE_1715994627 = new ConstantValue(1715994627L);
	public static final ConstantValue VALUE_1716060163 = new ConstantValue(1716060163L);

	/**
	 * Ten fields, 1716125707 to 1717108994, strictly rising.
	 */
	public static final ConstantValue VALUE_1716125707 = new ConstantValue(1716125707L);
	public static final ConstantValue VALUE_1716191252 = new ConstantValue(1716191252L);
	public static final ConstantValue VALUE_1716518915 = new ConstantValue(1716518915L);
	public static final ConstantValue VALUE_1716584706 = new ConstantValue(1716584706L);
	public static final ConstantValue VALUE_1716650242 = new ConstantValue(1716650242L);
	public static final ConstantValue VALUE_1716715523 = new ConstantValue(1716715523L);
	public static final ConstantValue VALUE_1716781120 = new ConstantValue(1716781120L);
	public static final ConstantValue VALUE_1716846850 = new ConstantValue(1716846850L);
	public static final ConstantValue VALUE_1717043203 = new ConstantValue(1717043203L);
	public static final ConstantValue VALUE_1717108994 = new ConstantValue(1717108994L);

	/**
	 * Ten fields, 1717174283 to 1717764354, strictly rising.
	 */
	public static final ConstantValue VALUE_1717174283 = new ConstantValue(1717174283L);
	public static final ConstantValue VALUE_1717239839 = new ConstantValue(1717239839L);
	public static final ConstantValue VALUE_1717305375 = new ConstantValue(1717305375L);
	public static final ConstantValue VALUE_1717370911 = new ConstantValue(1717370911L);
	public static final ConstantValue VALUE_1717436674 = new ConstantValue(1717436674L);
	public static final ConstantValue VALUE_1717502016 = new ConstantValue(1717502016L);
	public static final ConstantValue VALUE_1717567746 = new ConstantValue(1717567746L);
	public static final ConstantValue VALUE_1717633282 = new ConstantValue(1717633282L);
	public static final ConstantValue VALUE_1717698563 = new ConstantValue(1717698563L);
	public static final ConstantValue VALUE_1717764354 = new ConstantValue(1717764354L);

	/**
	 * Ten fields, 1717829663 to 1718616322, with an alias pair for 1718223106.
	 */
	public static final ConstantValue VALUE_1717829663 = new ConstantValue(1717829663L);
	public static final ConstantValue VALUE_1717895426 = new ConstantValue(1717895426L);
	public static final ConstantValue VALUE_1717960962 = new ConstantValue(1717960962L);
	public static final ConstantValue VALUE_1718026498 = new ConstantValue(1718026498L);
	public static final ConstantValue VALUE_1718092034 = new ConstantValue(1718092034L);
	public static final ConstantValue VALUE_1718157570 = new ConstantValue(1718157570L);
	public static final ConstantValue VALUE_1718223106 = new ConstantValue(1718223106L);
	/**
	 * VALUE_1718223106_ALIAS is a separate object wrapping the same number as the field above it.
	 * Under ==, the two count as different values.
	 */
	public static final ConstantValue VALUE_1718223106_ALIAS = new ConstantValue(1718223106L);
	public static final ConstantValue VALUE_1718353931 = new ConstantValue(1718353931L);
	public static final ConstantValue VALUE_1718616322 = new ConstantValue(1718616322L);

	/**
	 * Ten fields, 1718681620 to 1719336991, strictly rising.
	 */
	public static final ConstantValue VALUE_1718681620 = new ConstantValue(1718681620L);
	public static final ConstantValue VALUE_1718747167 = new ConstantValue(1718747167L);
	public static final ConstantValue VALUE_1718812675 = new ConstantValue(1718812675L);
	public static final ConstantValue VALUE_1718878228 = new ConstantValue(1718878228L);
	public static final ConstantValue VALUE_1718944002 = new ConstantValue(1718944002L);
	public static final ConstantValue VALUE_1719009283 = new ConstantValue(1719009283L);
	public static final ConstantValue VALUE_1719074819 = new ConstantValue(1719074819L);
	public static final ConstantValue VALUE_1719140355 = new ConstantValue(1719140355L);
	public static final ConstantValue VALUE_1719206141 = new ConstantValue(1719206141L);
	public static final ConstantValue VALUE_1719336991 = new ConstantValue(1719336991L);

	/**
	 * Ten fields, 1719402527 to 1720123650, strictly rising.
	 */
	public static final ConstantValue VALUE_1719402527 = new ConstantValue(1719402527L);
	public static final ConstantValue VALUE_1719468035 = new ConstantValue(1719468035L);
	public static final ConstantValue VALUE_1719603458 = new ConstantValue(1719603458L);
	public static final ConstantValue VALUE_1719664894 = new ConstantValue(1719664894L);
	public static final ConstantValue VALUE_1719730207 = new ConstantValue(1719730207L);
	public static final ConstantValue VALUE_1719795743 = new ConstantValue(1719795743L);
	public static final ConstantValue VALUE_1719861251 = new ConstantValue(1719861251L);
	public static final ConstantValue VALUE_1719927042 = new ConstantValue(1719927042L);
	public static final ConstantValue VALUE_1719992384 = new ConstantValue(1719992384L);
	public static final ConstantValue VALUE_1720123650 = new ConstantValue(1720123650L);

	/**
	 * Ten fields, 1720254722 to 1720779010. VALUE_1720320258 has an alias declared right after it.
	 */
	public static final ConstantValue VALUE_1720254722 = new ConstantValue(1720254722L);
	public static final ConstantValue VALUE_1720320258 = new ConstantValue(1720320258L);
	public static final ConstantValue VALUE_1720320258_ALIAS = new ConstantValue(1720320258L);
	public static final ConstantValue VALUE_1720385794 = new ConstantValue(1720385794L);
	public static final ConstantValue VALUE_1720451330 = new ConstantValue(1720451330L);
	public static final ConstantValue VALUE_1720516639 = new ConstantValue(1720516639L);
	public static final ConstantValue VALUE_1720582175 = new ConstantValue(1720582175L);
	public static final ConstantValue VALUE_1720647744 = new ConstantValue(1720647744L);
	public static final ConstantValue VALUE_1720713219 = new ConstantValue(1720713219L);
	public static final ConstantValue VALUE_1720779010 = new ConstantValue(1720779010L);

	/**
	 * Ten fields, 1720844291 to 1721434132, strictly rising.
	 */
	public static final ConstantValue VALUE_1720844291 = new ConstantValue(1720844291L);
	public static final ConstantValue VALUE_1720909827 = new ConstantValue(1720909827L);
	public static final ConstantValue VALUE_1720975363 = new ConstantValue(1720975363L);
	public static final ConstantValue VALUE_1721040899 = new ConstantValue(1721040899L);
	public static final ConstantValue VALUE_1721106443 = new ConstantValue(1721106443L);
	public static final ConstantValue VALUE_1721171979 = new ConstantValue(1721171979L);
	public static final ConstantValue VALUE_1721237762 = new ConstantValue(1721237762L);
	public static final ConstantValue VALUE_1721303043 = new ConstantValue(1721303043L);
	public static final ConstantValue VALUE_1721368607 = new ConstantValue(1721368607L);
	public static final ConstantValue VALUE_1721434132 = new ConstantValue(1721434132L);

	/**
	 * Ten fields, 1721499668 to 1722155266, strictly rising.
	 */
	public static final ConstantValue VALUE_1721499668 = new ConstantValue(1721499668L);
	public static final ConstantValue VALUE_1721565204 = new ConstantValue(1721565204L);
	public static final ConstantValue VALUE_1721630731 = new ConstantValue(1721630731L);
	public static final ConstantValue VALUE_1721761823 = new ConstantValue(1721761823L);
	public static final ConstantValue VALUE_1721827331 = new ConstantValue(1721827331L);
	public static final ConstantValue VALUE_1721892928 = new ConstantValue(1721892928L);
	public static final ConstantValue VALUE_1721958464 = new ConstantValue(1721958464L);
	public static final ConstantValue VALUE_1722023939 = new ConstantValue(1722023939L);
	public static final ConstantValue VALUE_1722089503 = new ConstantValue(1722089503L);
	public static final ConstantValue VALUE_1722155266 = new ConstantValue(1722155266L);

	/**
	 * Ten fields, 1722220575 to 1722810371, strictly rising.
	 */
	public static final ConstantValue VALUE_1722220575 = new ConstantValue(1722220575L);
	public static final ConstantValue VALUE_1722286083 = new ConstantValue(1722286083L);
	public static final ConstantValue VALUE_1722351680 = new ConstantValue(1722351680L);
	public static final ConstantValue VALUE_1722417155 = new ConstantValue(1722417155L);
	public static final ConstantValue VALUE_1722482691 = new ConstantValue(1722482691L);
	public static final ConstantValue VALUE_1722548227 = new ConstantValue(1722548227L);
	public static final ConstantValue VALUE_1722613763 = new ConstantValue(1722613763L);
	public static final ConstantValue VALUE_1722679299 = new ConstantValue(1722679299L);
	public static final ConstantValue VALUE_1722744835 = new ConstantValue(1722744835L);
	public static final ConstantValue VALUE_1722810371 = new ConstantValue(1722810371L);

	/**
	 * Ten fields, 1722875907 to 1724055555. Two pairs here are 17 apart: 1723006979 with
	 * 1723006996, and 1723072515 with 1723072532.
	 */
	public static final ConstantValue VALUE_1722875907 = new ConstantValue(1722875907L);
	public static final ConstantValue VALUE_1722941443 = new ConstantValue(1722941443L);
	public static final ConstantValue VALUE_1723006979 = new ConstantValue(1723006979L);
	public static final ConstantValue VALUE_1723006996 = new ConstantValue(1723006996L);
	public static final ConstantValue VALUE_1723072515 = new ConstantValue(1723072515L);
	public static final ConstantValue VALUE_1723072532 = new ConstantValue(1723072532L);
	public static final ConstantValue VALUE_1723138079 = new ConstantValue(1723138079L);
	public static final ConstantValue VALUE_1723203587 = new ConstantValue(1723203587L);
	public static final ConstantValue VALUE_1723269123 = new ConstantValue(1723269123L);
	public static final ConstantValue VALUE_1724055555 = new ConstantValue(1724055555L);

	/**
	 * Ten fields, 1724121091 to 1728315423, including an alias pair for 1728184323.
	 */
	public static final ConstantValue VALUE_1724121091 = new ConstantValue(1724121091L);
	public static final ConstantValue VALUE_1724186635 = new ConstantValue(1724186635L);
	public static final ConstantValue VALUE_1724252418 = new ConstantValue(1724252418L);
	public static final ConstantValue VALUE_1724317954 = new ConstantValue(1724317954L);
	public static final ConstantValue VALUE_1728053279 = new ConstantValue(1728053279L);
	public static final ConstantValue VALUE_1728118795 = new ConstantValue(1728118795L);
	public static final ConstantValue VALUE_1728184323 = new ConstantValue(1728184323L);
	public static final ConstantValue VALUE_1728184323_ALIAS = new ConstantValue(1728184323L);
	public static final ConstantValue VALUE_1728249887 = new ConstantValue(1728249887L);
	public static final ConstantValue VALUE_1728315423 = new ConstantValue(1728315423L);

	/**
	 * Ten fields, 1728380931 to 1729298443, strictly rising.
	 */
	public static final ConstantValue VALUE_1728380931 = new ConstantValue(1728380931L);
	public static final ConstantValue VALUE_1728512031 = new ConstantValue(1728512031L);
	public static final ConstantValue VALUE_1728643136 = new ConstantValue(1728643136L);
	public static final ConstantValue VALUE_1728708672 = new ConstantValue(1728708672L);
	public static final ConstantValue VALUE_1728774147 = new ConstantValue(1728774147L);
	public static final ConstantValue VALUE_1728839752 = new ConstantValue(1728839752L);
	public static final ConstantValue VALUE_1729101827 = new ConstantValue(1729101827L);
	public static final ConstantValue VALUE_1729167363 = new ConstantValue(1729167363L);
	public static final ConstantValue VALUE_1729232899 = new ConstantValue(1729232899L);
	public static final ConstantValue VALUE_1729298443 = new ConstantValue(1729298443L);

	/**
	 * Ten fields, 1729363979 to 1730084875, strictly rising.
	 */
	public static final ConstantValue VALUE_1729363979 = new ConstantValue(1729363979L);
	public static final ConstantValue VALUE_1729429515 = new ConstantValue(1729429515L);
	public static final ConstantValue VALUE_1729495298 = new ConstantValue(1729495298L);
	public static final ConstantValue VALUE_1729560834 = new ConstantValue(1729560834L);
	public static final ConstantValue VALUE_1729626370 = new ConstantValue(1729626370L);
	public static final ConstantValue VALUE_1729691679 = new ConstantValue(1729691679L);
	public static final ConstantValue VALUE_1729757215 = new ConstantValue(1729757215L);
	public static final ConstantValue VALUE_1729822751 = new ConstantValue(1729822751L);
	public static final ConstantValue VALUE_1730019339 = new ConstantValue(1730019339L);
	public static final ConstantValue VALUE_1730084875 = new ConstantValue(1730084875L);

	/**
	 * Ten fields, 1730150658 to 1732902932, strictly rising.
	 */
	public static final ConstantValue VALUE_1730150658 = new ConstantValue(1730150658L);
	public static final ConstantValue VALUE_1730215939 = new ConstantValue(1730215939L);
	public static final ConstantValue VALUE_1730281475 = new ConstantValue(1730281475L);
	public static final ConstantValue VALUE_1732444163 = new ConstantValue(1732444163L);
	public static final ConstantValue VALUE_1732509727 = new ConstantValue(1732509727L);
	public static final ConstantValue VALUE_1732640771 = new ConstantValue(1732640771L);
	public static final ConstantValue VALUE_1732706324 = new ConstantValue(1732706324L);
	public static final ConstantValue VALUE_1732771860 = new ConstantValue(1732771860L);
	public static final ConstantValue VALUE_1732837396 = new ConstantValue(1732837396L);
	public static final ConstantValue VALUE_1732902932 = new ConstantValue(1732902932L);

	/**
	 * Ten fields, 1732968468 to 1733820674, strictly rising.
	 */
	public static final ConstantValue VALUE_1732968468 = new ConstantValue(1732968468L);
	public static final ConstantValue VALUE_1733034004 = new ConstantValue(1733034004L);
	public static final ConstantValue VALUE_1733099540 = new ConstantValue(1733099540L);
	public static final ConstantValue VALUE_1733165059 = new ConstantValue(1733165059L);
	public static final ConstantValue VALUE_1733230612 = new ConstantValue(1733230612L);
	public static final ConstantValue VALUE_1733296131 = new ConstantValue(1733296131L);
	public static final ConstantValue VALUE_1733361667 = new ConstantValue(1733361667L);
	public static final ConstantValue VALUE_1733427203 = new ConstantValue(1733427203L);
	public static final ConstantValue VALUE_1733492747 = new ConstantValue(1733492747L);
	public static final ConstantValue VALUE_1733820674 = new ConstantValue(1733820674L);

	/**
	 * Ten fields, 1733886210 to 1744896064, strictly rising.
	 */
	public static final ConstantValue VALUE_1733886210 = new ConstantValue(1733886210L);
	public static final ConstantValue VALUE_1733951746 = new ConstantValue(1733951746L);
	public static final ConstantValue VALUE_1734021378 = new ConstantValue(1734021378L);
	public static final ConstantValue VALUE_1735983107 = new ConstantValue(1735983107L);
	public static final ConstantValue VALUE_1736114179 = new ConstantValue(1736114179L);
	public static final ConstantValue VALUE_1736638467 = new ConstantValue(1736638467L);
	public static final ConstantValue VALUE_1739194379 = new ConstantValue(1739194379L);
	public static final ConstantValue VALUE_1743782146 = new ConstantValue(1743782146L);
	public static final ConstantValue VALUE_1744830495 = new ConstantValue(1744830495L);
	public static final ConstantValue VALUE_1744896064 = new ConstantValue(1744896064L);

	/**
	 * Ten fields, 1744961567 to 1749483523, strictly rising.
	 */
	public static final ConstantValue VALUE_1744961567 = new ConstantValue(1744961567L);
	public static final ConstantValue VALUE_1745027136 = new ConstantValue(1745027136L);
	public static final ConstantValue VALUE_1745092672 = new ConstantValue(1745092672L);
	public static final ConstantValue VALUE_1745223744 = new ConstantValue(1745223744L);
	public static final ConstantValue VALUE_1745289280 = new ConstantValue(1745289280L);
	public static final ConstantValue VALUE_1745354816 = new ConstantValue(1745354816L);
	public static final ConstantValue VALUE_1745420352 = new ConstantValue(1745420352L);
	public static final ConstantValue VALUE_1749291039 = new ConstantValue(1749291039L);
	public static final ConstantValue VALUE_1749356802 = new ConstantValue(1749356802L);
	public static final ConstantValue VALUE_1749483523 = new ConstantValue(1749483523L);

	/**
	 * Ten fields, 1749549059 to 1750470914, strictly rising.
	 */
	public static final ConstantValue VALUE_1749549059 = new ConstantValue(1749549059L);
	public static final ConstantValue VALUE_1749614623 = new ConstantValue(1749614623L);
	public static final ConstantValue VALUE_1750011907 = new ConstantValue(1750011907L);
	public static final ConstantValue VALUE_1750077698 = new ConstantValue(1750077698L);
	public static final ConstantValue VALUE_1750142979 = new ConstantValue(1750142979L);
	public static final ConstantValue VALUE_1750208770 = new ConstantValue(1750208770L);
	public static final ConstantValue VALUE_1750274051 = new ConstantValue(1750274051L);
	public static final ConstantValue VALUE_1750339842 = new ConstantValue(1750339842L);
	public static final ConstantValue VALUE_1750405123 = new ConstantValue(1750405123L);
	public static final ConstantValue VALUE_1750470914 = new ConstantValue(1750470914L);

	/**
	 * Seven fields, 1751646272 to 1752104971, strictly rising.
	 */
	public static final ConstantValue VALUE_1751646272 = new ConstantValue(1751646272L);
	public static final ConstantValue VALUE_1751711747 = new ConstantValue(1751711747L);
	public static final ConstantValue VALUE_1751846915 = new ConstantValue(1751846915L);
	public static final ConstantValue VALUE_1751908610 = new ConstantValue(1751908610L);
	public static final ConstantValue VALUE_1751973899 = new ConstantValue(1751973899L);
	public static final ConstantValue VALUE_1752039435 = new ConstantValue(1752039435L);
	public static final ConstantValue VALUE_1752104971 = new ConstantValue(1752104971L);

	/**
	 * Seven fields, 1879113986 to 1879506947, strictly rising.
	 */
	public static final ConstantValue VALUE_1879113986 = new ConstantValue(1879113986L);
	public static final ConstantValue VALUE_1879179295 = new ConstantValue(1879179295L);
	public static final ConstantValue VALUE_1879244803 = new ConstantValue(1879244803L);
	public static final ConstantValue VALUE_1879310594 = new ConstantValue(1879310594L);
	public static final ConstantValue VALUE_1879376130 = new ConstantValue(1879376130L);
	public static final ConstantValue VALUE_1879441439 = new ConstantValue(1879441439L);
	public static final ConstantValue VALUE_1879506947 = new ConstantValue(1879506947L);

	/**
	 * Five fields, opening with the pair VALUE_2080374815 and its alias. These are two objects for
	 * one number.
	 */
	public static final ConstantValue VALUE_2080374815 = new ConstantValue(2080374815L);
	public static final ConstantValue VALUE_2080374815_ALIAS = new ConstantValue(2080374815L);
	public static final ConstantValue VALUE_2080506114 = new ConstantValue(2080506114L);
	public static final ConstantValue VALUE_2080637186 = new ConstantValue(2080637186L);
	public static final ConstantValue VALUE_2081030155 = new ConstantValue(2081030155L);

	/**
	 * Five fields, 2097217539 to 2097676546, strictly rising.
	 */
	public static final ConstantValue VALUE_2097217539 = new ConstantValue(2097217539L);
	public static final ConstantValue VALUE_2097283330 = new ConstantValue(2097283330L);
	public static final ConstantValue VALUE_2097348611 = new ConstantValue(2097348611L);
	public static final ConstantValue VALUE_2097610755 = new ConstantValue(2097610755L);
	public static final ConstantValue VALUE_2097676546 = new ConstantValue(2097676546L);

	/**
	 * Six fields with the largest numbers in the table. Their order is not numeric:
	 * VALUE_2147090435 is declared after VALUE_2147156032 and VALUE_2147221568, though it is
	 * smaller than both. The largest value, 2147418123, comes last.
	 */
	public static final ConstantValue VALUE_2147156032 = new ConstantValue(2147156032L);
	public static final ConstantValue VALUE_2147221568 = new ConstantValue(2147221568L);
	public static final ConstantValue VALUE_2147090435 = new ConstantValue(2147090435L);
	public static final ConstantValue VALUE_2147287043 = new ConstantValue(2147287043L);
	public static final ConstantValue VALUE_2147352587 = new ConstantValue(2147352587L);
	public static final ConstantValue VALUE_2147418123 = new ConstantValue(2147418123L);

	/**
	 * These three aliases repeat 922943519, 923009055 and 923205663, whose base fields sit among
	 * the values near 923 million. Because they are declared last, their objects are created last
	 * during class initialization, and they break the numeric order that ends at 2147418123.
	 */
	public static final ConstantValue VALUE_922943519_ALIAS = new ConstantValue(922943519L);
	public static final ConstantValue VALUE_923009055_ALIAS = new ConstantValue(923009055L);
	public static final ConstantValue VALUE_923205663_ALIAS = new ConstantValue(923205663L);

}
