/*
 * Builds a flat table of Tag objects, one per public static final field, each made once by passing
 * a long literal to the Tag constructor. The field name repeats that literal in decimal. No
 * initializer reads another field, so class initialization runs the constructors top to bottom in
 * the order written. A Tag field is not a compile-time constant, so the first outside read of any
 * of these fields sets up all of them at once. Where one value has several fields, each field
 * holds its own instance, so == between them is false. Matching them relies on whatever equality
 * Tag defines. The class declares no constructor, so it gets an implicit public one, and its
 * instances carry no state.
 */
package com.ixdaria.tag;

/**
 * Tag constants, named by their numeric value. Several entries share a value
 * and are kept as aliases of one another.
 */
public class TagConstants
{
    /**
     * The L suffix makes each argument a long literal, so the compiler can only pick a Tag
     * constructor that accepts a long, or a wider or boxed form. This holds even though every
     * value in this class would fit in an int. Dropping the suffix on an entry could pick an int
     * overload instead, if Tag has one. The entries from here to the next blank line rise steadily
     * from 65539 to 8323330.
     */
    public static final Tag TAG_65539 = new Tag(65539L);
    /**
     * The compiler never checks that a field's name and its literal agree: TAG_131083 holds
     * 131083L only because both were typed that way. When adding or editing an entry, change the
     * digits in the name and the literal together. Otherwise code that picks a constant by name
     * will quietly get a different number, and no build or test step in this class will report it.
     */
    public static final Tag TAG_131083 = new Tag(131083L);
    public static final Tag TAG_196866 = new Tag(196866L);
    public static final Tag TAG_262175 = new Tag(262175L);
    public static final Tag TAG_327691 = new Tag(327691L);
    public static final Tag TAG_393474 = new Tag(393474L);
    public static final Tag TAG_459010 = new Tag(459010L);
    public static final Tag TAG_524319 = new Tag(524319L);
    public static final Tag TAG_589827 = new Tag(589827L);
    public static final Tag TAG_655371 = new Tag(655371L);
    public static final Tag TAG_721154 = new Tag(721154L);
    public static final Tag TAG_786690 = new Tag(786690L);
    public static final Tag TAG_851979 = new Tag(851979L);
    public static final Tag TAG_917762 = new Tag(917762L);
    public static final Tag TAG_983104 = new Tag(983104L);
    public static final Tag TAG_1048640 = new Tag(1048640L);
    public static final Tag TAG_1114115 = new Tag(1114115L);
    public static final Tag TAG_1179659 = new Tag(1179659L);
    public static final Tag TAG_1245442 = new Tag(1245442L);
    public static final Tag TAG_1310731 = new Tag(1310731L);
    public static final Tag TAG_1376320 = new Tag(1376320L);
    public static final Tag TAG_1441803 = new Tag(1441803L);
    public static final Tag TAG_1507331 = new Tag(1507331L);
    public static final Tag TAG_1573122 = new Tag(1573122L);
    public static final Tag TAG_1638464 = new Tag(1638464L);
    public static final Tag TAG_1703967 = new Tag(1703967L);
    public static final Tag TAG_1769730 = new Tag(1769730L);
    /**
     * Neighbouring values here are not evenly spaced, so no constant should be worked out from
     * another by arithmetic. For example, TAG_1769730 minus TAG_1703967 is 65763, while
     * TAG_1966338 minus TAG_1769730 is 196608. Refer to the named field rather than to an offset
     * from a nearby one.
     */
    public static final Tag TAG_1966338 = new Tag(1966338L);
    public static final Tag TAG_2031874 = new Tag(2031874L);
    public static final Tag TAG_2097410 = new Tag(2097410L);
    public static final Tag TAG_2162946 = new Tag(2162946L);
    public static final Tag TAG_2228482 = new Tag(2228482L);
    public static final Tag TAG_2293771 = new Tag(2293771L);
    public static final Tag TAG_2359554 = new Tag(2359554L);
    public static final Tag TAG_2425090 = new Tag(2425090L);
    public static final Tag TAG_2490371 = new Tag(2490371L);
    public static final Tag TAG_2556162 = new Tag(2556162L);
    public static final Tag TAG_2621451 = new Tag(2621451L);
    public static final Tag TAG_2686987 = new Tag(2686987L);
    public static final Tag TAG_2752576 = new Tag(2752576L);
    public static final Tag TAG_2818059 = new Tag(2818059L);
    public static final Tag TAG_2883842 = new Tag(2883842L);
    public static final Tag TAG_2949378 = new Tag(2949378L);
    public static final Tag TAG_3014659 = new Tag(3014659L);
    public static final Tag TAG_3080223 = new Tag(3080223L);
    public static final Tag TAG_3145792 = new Tag(3145792L);
    public static final Tag TAG_3211522 = new Tag(3211522L);
    public static final Tag TAG_3276864 = new Tag(3276864L);
    public static final Tag TAG_3342347 = new Tag(3342347L);
    public static final Tag TAG_3407875 = new Tag(3407875L);
    public static final Tag TAG_3473419 = new Tag(3473419L);
    public static final Tag TAG_3538947 = new Tag(3538947L);
    public static final Tag TAG_3604511 = new Tag(3604511L);
    public static final Tag TAG_3670274 = new Tag(3670274L);
    public static final Tag TAG_3735616 = new Tag(3735616L);
    public static final Tag TAG_3801119 = new Tag(3801119L);
    public static final Tag TAG_3866882 = new Tag(3866882L);
    public static final Tag TAG_3932418 = new Tag(3932418L);
    public static final Tag TAG_3997727 = new Tag(3997727L);
    public static final Tag TAG_4063235 = new Tag(4063235L);
    public static final Tag TAG_4129026 = new Tag(4129026L);
    public static final Tag TAG_4194335 = new Tag(4194335L);
    public static final Tag TAG_4260098 = new Tag(4260098L);
    public static final Tag TAG_4325407 = new Tag(4325407L);
    public static final Tag TAG_4391170 = new Tag(4391170L);
    public static final Tag TAG_4456479 = new Tag(4456479L);
    public static final Tag TAG_4522242 = new Tag(4522242L);
    public static final Tag TAG_4587778 = new Tag(4587778L);
    /**
     * First of three fields holding 4653314. Each of the three lines runs its own new Tag, so
     * three separate objects exist. TAG_4653314 == TAG_4653314_ALIAS is therefore false, and an
     * IdentityHashMap keyed on these fields would hold three entries, not one.
     */
    public static final Tag TAG_4653314 = new Tag(4653314L);
    /**
     * Apart from its _ALIAS suffix, this field is independent of its primary. Editing the literal
     * on TAG_4653314 does not change this field. Every field that is meant to share a value must
     * be updated by hand when that value changes.
     */
    public static final Tag TAG_4653314_ALIAS = new Tag(4653314L);
    /**
     * A third field for 4653314, marked _SECOND_ALIAS. This is the only value in the class held by
     * three fields. Every other shared value appears under exactly two names: the plain one and
     * one _ALIAS.
     */
    public static final Tag TAG_4653314_SECOND_ALIAS = new Tag(4653314L);
    public static final Tag TAG_4718656 = new Tag(4718656L);
    public static final Tag TAG_4784159 = new Tag(4784159L);
    public static final Tag TAG_4849675 = new Tag(4849675L);
    public static final Tag TAG_4915231 = new Tag(4915231L);
    public static final Tag TAG_4980994 = new Tag(4980994L);
    public static final Tag TAG_5046303 = new Tag(5046303L);
    public static final Tag TAG_5111872 = new Tag(5111872L);
    public static final Tag TAG_5177602 = new Tag(5177602L);
    public static final Tag TAG_5242911 = new Tag(5242911L);
    public static final Tag TAG_5308674 = new Tag(5308674L);
    public static final Tag TAG_5374210 = new Tag(5374210L);
    public static final Tag TAG_5439746 = new Tag(5439746L);
    public static final Tag TAG_5505282 = new Tag(5505282L);
    public static final Tag TAG_5570624 = new Tag(5570624L);
    public static final Tag TAG_5636354 = new Tag(5636354L);
    public static final Tag TAG_5701643 = new Tag(5701643L);
    public static final Tag TAG_5767179 = new Tag(5767179L);
    public static final Tag TAG_5832715 = new Tag(5832715L);
    public static final Tag TAG_5898271 = new Tag(5898271L);
    public static final Tag TAG_5964034 = new Tag(5964034L);
    public static final Tag TAG_6029570 = new Tag(6029570L);
    public static final Tag TAG_6094879 = new Tag(6094879L);
    public static final Tag TAG_6160642 = new Tag(6160642L);
    public static final Tag TAG_6226178 = new Tag(6226178L);
    public static final Tag TAG_6291520 = new Tag(6291520L);
    public static final Tag TAG_6357056 = new Tag(6357056L);
    public static final Tag TAG_6422531 = new Tag(6422531L);
    public static final Tag TAG_6488075 = new Tag(6488075L);
    public static final Tag TAG_6553631 = new Tag(6553631L);
    public static final Tag TAG_6619167 = new Tag(6619167L);
    public static final Tag TAG_6684703 = new Tag(6684703L);
    public static final Tag TAG_6750239 = new Tag(6750239L);
    public static final Tag TAG_6815775 = new Tag(6815775L);
    public static final Tag TAG_6881311 = new Tag(6881311L);
    /**
     * The step from 6881311 to 7340063 is 458752, the widest in this group. No field anywhere in
     * the class holds a value in between, so a number from that span has no name here.
     */
    public static final Tag TAG_7340063 = new Tag(7340063L);
    public static final Tag TAG_7405826 = new Tag(7405826L);
    public static final Tag TAG_7471135 = new Tag(7471135L);
    public static final Tag TAG_7536671 = new Tag(7536671L);
    public static final Tag TAG_7602207 = new Tag(7602207L);
    public static final Tag TAG_7667743 = new Tag(7667743L);
    public static final Tag TAG_7733279 = new Tag(7733279L);
    public static final Tag TAG_7798815 = new Tag(7798815L);
    public static final Tag TAG_7864351 = new Tag(7864351L);
    public static final Tag TAG_7929887 = new Tag(7929887L);
    public static final Tag TAG_7995423 = new Tag(7995423L);
    public static final Tag TAG_8060959 = new Tag(8060959L);
    public static final Tag TAG_8126495 = new Tag(8126495L);
    public static final Tag TAG_8192031 = new Tag(8192031L);
    public static final Tag TAG_8257794 = new Tag(8257794L);
    /**
     * Last entry of the first group. The next field jumps to 201326850, and no field in the class
     * lies between 8323330 and that value.
     */
    public static final Tag TAG_8323330 = new Tag(8323330L);

    /**
     * Entries from here to the next blank line rise from 201326850 to 203358239, with no shared
     * values. Blank lines between groups mean nothing to the compiler. All fields form a single
     * list that is initialized in textual order.
     */
    public static final Tag TAG_201326850 = new Tag(201326850L);
    public static final Tag TAG_201392131 = new Tag(201392131L);
    public static final Tag TAG_201457675 = new Tag(201457675L);
    public static final Tag TAG_201523458 = new Tag(201523458L);
    public static final Tag TAG_201588739 = new Tag(201588739L);
    public static final Tag TAG_201654275 = new Tag(201654275L);
    public static final Tag TAG_201719819 = new Tag(201719819L);
    public static final Tag TAG_201785347 = new Tag(201785347L);
    public static final Tag TAG_201850891 = new Tag(201850891L);
    public static final Tag TAG_201916674 = new Tag(201916674L);
    public static final Tag TAG_201981963 = new Tag(201981963L);
    public static final Tag TAG_202047491 = new Tag(202047491L);
    public static final Tag TAG_202113027 = new Tag(202113027L);
    public static final Tag TAG_202178818 = new Tag(202178818L);
    public static final Tag TAG_202244107 = new Tag(202244107L);
    public static final Tag TAG_202309643 = new Tag(202309643L);
    public static final Tag TAG_202375426 = new Tag(202375426L);
    public static final Tag TAG_202440962 = new Tag(202440962L);
    public static final Tag TAG_202506251 = new Tag(202506251L);
    public static final Tag TAG_202572034 = new Tag(202572034L);
    public static final Tag TAG_202637343 = new Tag(202637343L);
    public static final Tag TAG_202702851 = new Tag(202702851L);
    public static final Tag TAG_202768387 = new Tag(202768387L);
    public static final Tag TAG_202833931 = new Tag(202833931L);
    public static final Tag TAG_202899459 = new Tag(202899459L);
    public static final Tag TAG_202965250 = new Tag(202965250L);
    public static final Tag TAG_203030559 = new Tag(203030559L);
    public static final Tag TAG_203096095 = new Tag(203096095L);
    public static final Tag TAG_203161603 = new Tag(203161603L);
    public static final Tag TAG_203227394 = new Tag(203227394L);
    public static final Tag TAG_203292703 = new Tag(203292703L);
    public static final Tag TAG_203358239 = new Tag(203358239L);

    /**
     * This group of 39 fields rises from 234881044 to 237437186 and has no aliases. Keeping each
     * group sorted shows where a new value belongs. It also lets a maintainer spot an accidental
     * repeat by checking the neighbours on either side.
     */
    public static final Tag TAG_234881044 = new Tag(234881044L);
    public static final Tag TAG_234946571 = new Tag(234946571L);
    public static final Tag TAG_235012127 = new Tag(235012127L);
    public static final Tag TAG_235077663 = new Tag(235077663L);
    public static final Tag TAG_235143199 = new Tag(235143199L);
    public static final Tag TAG_235208735 = new Tag(235208735L);
    public static final Tag TAG_235274304 = new Tag(235274304L);
    public static final Tag TAG_235339779 = new Tag(235339779L);
    /**
     * This value and TAG_235405315 just above differ by only 17, yet they are separate values, not
     * aliases. A slip in either literal could make the two equal or push one past the other, and
     * nothing in the code would flag it.
     */
    public static final Tag TAG_235405315 = new Tag(235405315L);
    public static final Tag TAG_235405332 = new Tag(235405332L);
    public static final Tag TAG_235471106 = new Tag(235471106L);
    public static final Tag TAG_235536642 = new Tag(235536642L);
    public static final Tag TAG_235667467 = new Tag(235667467L);
    public static final Tag TAG_235733250 = new Tag(235733250L);
    public static final Tag TAG_235798539 = new Tag(235798539L);
    public static final Tag TAG_235864075 = new Tag(235864075L);
    public static final Tag TAG_235929603 = new Tag(235929603L);
    public static final Tag TAG_235995139 = new Tag(235995139L);
    public static final Tag TAG_236060685 = new Tag(236060685L);
    public static final Tag TAG_236126221 = new Tag(236126221L);
    public static final Tag TAG_236191747 = new Tag(236191747L);
    public static final Tag TAG_236257283 = new Tag(236257283L);
    public static final Tag TAG_236322819 = new Tag(236322819L);
    public static final Tag TAG_236388355 = new Tag(236388355L);
    public static final Tag TAG_236453891 = new Tag(236453891L);
    public static final Tag TAG_236519444 = new Tag(236519444L);
    public static final Tag TAG_236584980 = new Tag(236584980L);
    public static final Tag TAG_236650507 = new Tag(236650507L);
    public static final Tag TAG_236716035 = new Tag(236716035L);
    public static final Tag TAG_236781599 = new Tag(236781599L);
    public static final Tag TAG_236912651 = new Tag(236912651L);
    public static final Tag TAG_236978179 = new Tag(236978179L);
    public static final Tag TAG_237043715 = new Tag(237043715L);
    public static final Tag TAG_237109259 = new Tag(237109259L);
    public static final Tag TAG_237174787 = new Tag(237174787L);
    public static final Tag TAG_237240351 = new Tag(237240351L);
    public static final Tag TAG_237306114 = new Tag(237306114L);
    public static final Tag TAG_237371650 = new Tag(237371650L);
    public static final Tag TAG_237437186 = new Tag(237437186L);

    /**
     * Nine fields from 240648450 to 241631490. No other field in the class holds a value in this
     * range, so each entry here is the only name for its value.
     */
    public static final Tag TAG_240648450 = new Tag(240648450L);
    public static final Tag TAG_240713986 = new Tag(240713986L);
    public static final Tag TAG_241041480 = new Tag(241041480L);
    public static final Tag TAG_241238019 = new Tag(241238019L);
    public static final Tag TAG_241303563 = new Tag(241303563L);
    public static final Tag TAG_241369091 = new Tag(241369091L);
    public static final Tag TAG_241434627 = new Tag(241434627L);
    public static final Tag TAG_241565760 = new Tag(241565760L);
    public static final Tag TAG_241631490 = new Tag(241631490L);

    /**
     * A field standing alone, followed by another single field holding 244711682. Setting them
     * apart with blank lines has no effect at run time: both are created in turn with everything
     * else during class initialization.
     */
    public static final Tag TAG_242810883 = new Tag(242810883L);

    public static final Tag TAG_244711682 = new Tag(244711682L);

    /**
     * Eleven fields from 267649027 to 268304387. Each holds a value that no other field holds.
     */
    public static final Tag TAG_267649027 = new Tag(267649027L);
    public static final Tag TAG_267714563 = new Tag(267714563L);
    public static final Tag TAG_267780354 = new Tag(267780354L);
    public static final Tag TAG_267845635 = new Tag(267845635L);
    public static final Tag TAG_267911426 = new Tag(267911426L);
    public static final Tag TAG_267976962 = new Tag(267976962L);
    public static final Tag TAG_268042498 = new Tag(268042498L);
    public static final Tag TAG_268108034 = new Tag(268108034L);
    public static final Tag TAG_268173570 = new Tag(268173570L);
    public static final Tag TAG_268239106 = new Tag(268239106L);
    public static final Tag TAG_268304387 = new Tag(268304387L);

    /**
     * TAG_268370178 and TAG_268370178_ALIAS hold the same value but are two objects. Code that
     * stores one and later compares it with the other must not rely on reference equality.
     */
    public static final Tag TAG_268370178 = new Tag(268370178L);
    public static final Tag TAG_268370178_ALIAS = new Tag(268370178L);
    /**
     * Although it sits with the alias pair above, TAG_268435487 has its own value and no alias.
     */
    public static final Tag TAG_268435487 = new Tag(268435487L);

    /**
     * Eight fields from 268501023 to 269025538, none shared with another field.
     */
    public static final Tag TAG_268501023 = new Tag(268501023L);
    public static final Tag TAG_268566786 = new Tag(268566786L);
    public static final Tag TAG_268632322 = new Tag(268632322L);
    public static final Tag TAG_268697858 = new Tag(268697858L);
    public static final Tag TAG_268828675 = new Tag(268828675L);
    public static final Tag TAG_268894211 = new Tag(268894211L);
    public static final Tag TAG_268959775 = new Tag(268959775L);
    public static final Tag TAG_269025538 = new Tag(269025538L);

    /**
     * Four fields from 269484035 to 269680898, none shared with another field.
     */
    public static final Tag TAG_269484035 = new Tag(269484035L);
    public static final Tag TAG_269549571 = new Tag(269549571L);
    public static final Tag TAG_269615362 = new Tag(269615362L);
    public static final Tag TAG_269680898 = new Tag(269680898L);

    /**
     * Twenty-two fields from 271581215 to 272957471, each the only name for its value.
     */
    public static final Tag TAG_271581215 = new Tag(271581215L);
    public static final Tag TAG_271646751 = new Tag(271646751L);
    public static final Tag TAG_271712287 = new Tag(271712287L);
    public static final Tag TAG_271777823 = new Tag(271777823L);
    public static final Tag TAG_271843331 = new Tag(271843331L);
    public static final Tag TAG_271908895 = new Tag(271908895L);
    public static final Tag TAG_271974431 = new Tag(271974431L);
    public static final Tag TAG_272039967 = new Tag(272039967L);
    public static final Tag TAG_272105503 = new Tag(272105503L);
    public static final Tag TAG_272171039 = new Tag(272171039L);
    public static final Tag TAG_272236575 = new Tag(272236575L);
    public static final Tag TAG_272302338 = new Tag(272302338L);
    public static final Tag TAG_272367647 = new Tag(272367647L);
    public static final Tag TAG_272433410 = new Tag(272433410L);
    public static final Tag TAG_272498719 = new Tag(272498719L);
    public static final Tag TAG_272564482 = new Tag(272564482L);
    public static final Tag TAG_272629791 = new Tag(272629791L);
    public static final Tag TAG_272695327 = new Tag(272695327L);
    public static final Tag TAG_272760863 = new Tag(272760863L);
    public static final Tag TAG_272826399 = new Tag(272826399L);
    public static final Tag TAG_272891935 = new Tag(272891935L);
    public static final Tag TAG_272957471 = new Tag(272957471L);

    /**
     * TAG_276889603 and TAG_276955200 each have an _ALIAS field. Those aliases are declared much
     * further down, beside TAG_1073348639, not next to these fields. To find every field for a
     * value, search the whole class, not only the adjacent lines.
     */
    public static final Tag TAG_276824067 = new Tag(276824067L);
    public static final Tag TAG_276889603 = new Tag(276889603L);
    public static final Tag TAG_276955200 = new Tag(276955200L);

    /**
     * This group is not in ascending order: TAG_278200323 is declared before TAG_277938240. No
     * initializer reads another field, so the order does not affect any value. Still, a reader who
     * locates a value by its position should not assume sorting here.
     */
    public static final Tag TAG_277872643 = new Tag(277872643L);
    public static final Tag TAG_278200323 = new Tag(278200323L);
    public static final Tag TAG_277938240 = new Tag(277938240L);

    /**
     * Ten fields from 281018626 to 281673792, none shared with another field.
     */
    public static final Tag TAG_281018626 = new Tag(281018626L);
    public static final Tag TAG_281083907 = new Tag(281083907L);
    public static final Tag TAG_281149698 = new Tag(281149698L);
    public static final Tag TAG_281215040 = new Tag(281215040L);
    public static final Tag TAG_281280576 = new Tag(281280576L);
    public static final Tag TAG_281346112 = new Tag(281346112L);
    public static final Tag TAG_281411615 = new Tag(281411615L);
    public static final Tag TAG_281477123 = new Tag(281477123L);
    public static final Tag TAG_281542914 = new Tag(281542914L);
    public static final Tag TAG_281673792 = new Tag(281673792L);

    /**
     * Eight fields from 284229663 to 285278466. After TAG_284557323 the values step up to
     * 285212930, with nothing in between.
     */
    public static final Tag TAG_284229663 = new Tag(284229663L);
    public static final Tag TAG_284295179 = new Tag(284295179L);
    public static final Tag TAG_284360735 = new Tag(284360735L);
    public static final Tag TAG_284426251 = new Tag(284426251L);
    public static final Tag TAG_284491787 = new Tag(284491787L);
    public static final Tag TAG_284557323 = new Tag(284557323L);
    public static final Tag TAG_285212930 = new Tag(285212930L);
    public static final Tag TAG_285278466 = new Tag(285278466L);

    /**
     * The values jump here from 285278466 to 805306371. No field in the class holds a value in
     * that span. The eight fields in this group run up to 805765184.
     */
    public static final Tag TAG_805306371 = new Tag(805306371L);
    public static final Tag TAG_805371935 = new Tag(805371935L);
    public static final Tag TAG_805437471 = new Tag(805437471L);
    public static final Tag TAG_805503007 = new Tag(805503007L);
    public static final Tag TAG_805568543 = new Tag(805568543L);
    public static final Tag TAG_805634051 = new Tag(805634051L);
    public static final Tag TAG_805699615 = new Tag(805699615L);
    public static final Tag TAG_805765184 = new Tag(805765184L);

    /**
     * Six fields from 805830720 to 806158339, continuing upward from the previous group.
     */
    public static final Tag TAG_805830720 = new Tag(805830720L);
    public static final Tag TAG_805896195 = new Tag(805896195L);
    public static final Tag TAG_805961759 = new Tag(805961759L);
    public static final Tag TAG_806027522 = new Tag(806027522L);
    public static final Tag TAG_806093058 = new Tag(806093058L);
    public static final Tag TAG_806158339 = new Tag(806158339L);

    /**
     * Ten fields from 855703583 to 856293379, none shared with another field.
     */
    public static final Tag TAG_855703583 = new Tag(855703583L);
    public static final Tag TAG_855769160 = new Tag(855769160L);
    public static final Tag TAG_855834655 = new Tag(855834655L);
    public static final Tag TAG_855900191 = new Tag(855900191L);
    public static final Tag TAG_855965727 = new Tag(855965727L);
    public static final Tag TAG_856035331 = new Tag(856035331L);
    public static final Tag TAG_856096779 = new Tag(856096779L);
    public static final Tag TAG_856162335 = new Tag(856162335L);
    public static final Tag TAG_856227912 = new Tag(856227912L);
    public static final Tag TAG_856293379 = new Tag(856293379L);

    /**
     * A single field holding 872415243, set apart from its neighbours by blank lines only.
     */
    public static final Tag TAG_872415243 = new Tag(872415243L);

    /**
     * Eight fields from 873267203 to 873791501, each the only name for its value.
     */
    public static final Tag TAG_873267203 = new Tag(873267203L);
    public static final Tag TAG_873332739 = new Tag(873332739L);
    public static final Tag TAG_873464066 = new Tag(873464066L);
    public static final Tag TAG_873529602 = new Tag(873529602L);
    public static final Tag TAG_873595138 = new Tag(873595138L);
    public static final Tag TAG_873660674 = new Tag(873660674L);
    public static final Tag TAG_873726210 = new Tag(873726210L);
    public static final Tag TAG_873791501 = new Tag(873791501L);

    /**
     * Eight fields from 903806979 to 904331522.
     */
    public static final Tag TAG_903806979 = new Tag(903806979L);
    public static final Tag TAG_903872770 = new Tag(903872770L);
    public static final Tag TAG_904003842 = new Tag(904003842L);
    public static final Tag TAG_904069378 = new Tag(904069378L);
    public static final Tag TAG_904134914 = new Tag(904134914L);
    public static final Tag TAG_904200450 = new Tag(904200450L);
    public static final Tag TAG_904265986 = new Tag(904265986L);
    public static final Tag TAG_904331522 = new Tag(904331522L);

    /**
     * Twenty-three fields from 905969667 to 907804930, none of them aliases.
     */
    public static final Tag TAG_905969667 = new Tag(905969667L);
    public static final Tag TAG_906035203 = new Tag(906035203L);
    public static final Tag TAG_906100739 = new Tag(906100739L);
    public static final Tag TAG_906166275 = new Tag(906166275L);
    public static final Tag TAG_906231821 = new Tag(906231821L);
    public static final Tag TAG_906297357 = new Tag(906297357L);
    public static final Tag TAG_906428429 = new Tag(906428429L);
    public static final Tag TAG_906559499 = new Tag(906559499L);
    public static final Tag TAG_906625035 = new Tag(906625035L);
    public static final Tag TAG_906690563 = new Tag(906690563L);
    public static final Tag TAG_906756127 = new Tag(906756127L);
    public static final Tag TAG_906825731 = new Tag(906825731L);
    public static final Tag TAG_906887181 = new Tag(906887181L);
    public static final Tag TAG_906952717 = new Tag(906952717L);
    public static final Tag TAG_907018253 = new Tag(907018253L);
    public static final Tag TAG_907084034 = new Tag(907084034L);
    public static final Tag TAG_907149570 = new Tag(907149570L);
    public static final Tag TAG_907214879 = new Tag(907214879L);
    public static final Tag TAG_907280404 = new Tag(907280404L);
    public static final Tag TAG_907346178 = new Tag(907346178L);
    public static final Tag TAG_907411714 = new Tag(907411714L);
    public static final Tag TAG_907476995 = new Tag(907476995L);
    public static final Tag TAG_907804930 = new Tag(907804930L);

    /**
     * Thirty-eight fields from 919601410 to 924188703. Three of them have _ALIAS partners, and
     * those partners are declared at the very end of the class rather than beside them.
     */
    public static final Tag TAG_919601410 = new Tag(919601410L);
    public static final Tag TAG_919666946 = new Tag(919666946L);
    public static final Tag TAG_919732482 = new Tag(919732482L);
    public static final Tag TAG_919798018 = new Tag(919798018L);
    public static final Tag TAG_919863554 = new Tag(919863554L);
    public static final Tag TAG_919929090 = new Tag(919929090L);
    public static final Tag TAG_919994626 = new Tag(919994626L);
    public static final Tag TAG_920060162 = new Tag(920060162L);
    public static final Tag TAG_920129794 = new Tag(920129794L);
    public static final Tag TAG_920584450 = new Tag(920584450L);
    public static final Tag TAG_920649986 = new Tag(920649986L);
    public static final Tag TAG_920715267 = new Tag(920715267L);
    public static final Tag TAG_920916226 = new Tag(920916226L);
    public static final Tag TAG_920977439 = new Tag(920977439L);
    public static final Tag TAG_921042975 = new Tag(921042975L);
    public static final Tag TAG_921239563 = new Tag(921239563L);
    public static final Tag TAG_921436163 = new Tag(921436163L);
    public static final Tag TAG_921567235 = new Tag(921567235L);
    public static final Tag TAG_922747138 = new Tag(922747138L);
    /**
     * TAG_922812429 and TAG_922812674 differ by 245, yet they are distinct values. The same gap of
     * 245 appears between TAG_1071644685 and TAG_1071644930 further down. Close neighbours like
     * these recur throughout the class and are not duplicates.
     */
    public static final Tag TAG_922812429 = new Tag(922812429L);
    public static final Tag TAG_922812674 = new Tag(922812674L);
    public static final Tag TAG_922878210 = new Tag(922878210L);
    /**
     * TAG_922943519 shares its value with TAG_922943519_ALIAS at the end of the class.
     * TAG_923009055 and TAG_923205663 also have aliases there. TAG_923074563, declared between
     * them, has none.
     */
    public static final Tag TAG_922943519 = new Tag(922943519L);
    public static final Tag TAG_923009055 = new Tag(923009055L);
    public static final Tag TAG_923074563 = new Tag(923074563L);
    public static final Tag TAG_923205663 = new Tag(923205663L);
    public static final Tag TAG_923271199 = new Tag(923271199L);
    public static final Tag TAG_923336962 = new Tag(923336962L);
    public static final Tag TAG_923402498 = new Tag(923402498L);
    public static final Tag TAG_923467779 = new Tag(923467779L);
    public static final Tag TAG_923533343 = new Tag(923533343L);
    public static final Tag TAG_923598879 = new Tag(923598879L);
    public static final Tag TAG_923664415 = new Tag(923664415L);
    public static final Tag TAG_923730178 = new Tag(923730178L);
    public static final Tag TAG_923926559 = new Tag(923926559L);
    public static final Tag TAG_923992095 = new Tag(923992095L);
    public static final Tag TAG_924057603 = new Tag(924057603L);
    public static final Tag TAG_924188703 = new Tag(924188703L);

    /**
     * A single field holding 947912962. The next group, of three fields, runs from 956301315 to
     * 956563714.
     */
    public static final Tag TAG_947912962 = new Tag(947912962L);

    public static final Tag TAG_956301315 = new Tag(956301315L);
    public static final Tag TAG_956432642 = new Tag(956432642L);
    public static final Tag TAG_956563714 = new Tag(956563714L);

    /**
     * This group holds 100 fields but only 88 distinct values, because 12 of its fields are
     * aliases. Each alias is declared directly after the field whose value it shares. The values
     * rise from 972947487 to 979632159.
     */
    public static final Tag TAG_972947487 = new Tag(972947487L);
    public static final Tag TAG_973013023 = new Tag(973013023L);
    /**
     * First alias pair in this group. TAG_973013023 and TAG_973013023_ALIAS are separate Tag
     * objects that both hold 973013023.
     */
    public static final Tag TAG_973013023_ALIAS = new Tag(973013023L);
    public static final Tag TAG_973078559 = new Tag(973078559L);
    public static final Tag TAG_973144322 = new Tag(973144322L);
    public static final Tag TAG_973209631 = new Tag(973209631L);
    public static final Tag TAG_973275147 = new Tag(973275147L);
    public static final Tag TAG_973340683 = new Tag(973340683L);
    public static final Tag TAG_973406239 = new Tag(973406239L);
    public static final Tag TAG_973471775 = new Tag(973471775L);
    public static final Tag TAG_973537311 = new Tag(973537311L);
    public static final Tag TAG_973602847 = new Tag(973602847L);
    public static final Tag TAG_973602847_ALIAS = new Tag(973602847L);
    public static final Tag TAG_973668383 = new Tag(973668383L);
    public static final Tag TAG_973733919 = new Tag(973733919L);
    public static final Tag TAG_973799455 = new Tag(973799455L);
    public static final Tag TAG_973864991 = new Tag(973864991L);
    public static final Tag TAG_973930527 = new Tag(973930527L);
    public static final Tag TAG_973996043 = new Tag(973996043L);
    public static final Tag TAG_974061599 = new Tag(974061599L);
    public static final Tag TAG_974127135 = new Tag(974127135L);
    public static final Tag TAG_974192671 = new Tag(974192671L);
    public static final Tag TAG_974258434 = new Tag(974258434L);
    public static final Tag TAG_974323743 = new Tag(974323743L);
    public static final Tag TAG_974389506 = new Tag(974389506L);
    public static final Tag TAG_974454815 = new Tag(974454815L);
    public static final Tag TAG_974520351 = new Tag(974520351L);
    public static final Tag TAG_974585887 = new Tag(974585887L);
    public static final Tag TAG_974651423 = new Tag(974651423L);
    public static final Tag TAG_974716959 = new Tag(974716959L);
    public static final Tag TAG_974782495 = new Tag(974782495L);
    public static final Tag TAG_974848031 = new Tag(974848031L);
    public static final Tag TAG_974848031_ALIAS = new Tag(974848031L);
    public static final Tag TAG_974913567 = new Tag(974913567L);
    public static final Tag TAG_974913567_ALIAS = new Tag(974913567L);
    public static final Tag TAG_974979103 = new Tag(974979103L);
    public static final Tag TAG_975044639 = new Tag(975044639L);
    public static final Tag TAG_975110175 = new Tag(975110175L);
    public static final Tag TAG_975175711 = new Tag(975175711L);
    public static final Tag TAG_975241247 = new Tag(975241247L);
    public static final Tag TAG_975241247_ALIAS = new Tag(975241247L);
    public static final Tag TAG_975307010 = new Tag(975307010L);
    public static final Tag TAG_975372319 = new Tag(975372319L);
    public static final Tag TAG_975437855 = new Tag(975437855L);
    public static final Tag TAG_975503391 = new Tag(975503391L);
    /**
     * From TAG_975568927 through TAG_975896607, six consecutive values each have an alias, so this
     * stretch holds twelve fields for six values. A new value belongs after its lower neighbour's
     * alias, never between a field and its own alias.
     */
    public static final Tag TAG_975568927 = new Tag(975568927L);
    public static final Tag TAG_975568927_ALIAS = new Tag(975568927L);
    public static final Tag TAG_975634463 = new Tag(975634463L);
    public static final Tag TAG_975634463_ALIAS = new Tag(975634463L);
    public static final Tag TAG_975699999 = new Tag(975699999L);
    public static final Tag TAG_975699999_ALIAS = new Tag(975699999L);
    public static final Tag TAG_975765535 = new Tag(975765535L);
    public static final Tag TAG_975765535_ALIAS = new Tag(975765535L);
    public static final Tag TAG_975831071 = new Tag(975831071L);
    public static final Tag TAG_975831071_ALIAS = new Tag(975831071L);
    public static final Tag TAG_975896607 = new Tag(975896607L);
    public static final Tag TAG_975896607_ALIAS = new Tag(975896607L);
    public static final Tag TAG_975962143 = new Tag(975962143L);
    public static final Tag TAG_976027679 = new Tag(976027679L);
    public static final Tag TAG_976093215 = new Tag(976093215L);
    public static final Tag TAG_976158751 = new Tag(976158751L);
    public static final Tag TAG_976224287 = new Tag(976224287L);
    /**
     * After 976224287 the values jump to 977272843, a step of 1048556. This is the widest step
     * inside this group.
     */
    public static final Tag TAG_977272843 = new Tag(977272843L);
    public static final Tag TAG_977338432 = new Tag(977338432L);
    public static final Tag TAG_977403968 = new Tag(977403968L);
    public static final Tag TAG_977469471 = new Tag(977469471L);
    public static final Tag TAG_977535007 = new Tag(977535007L);
    public static final Tag TAG_977600543 = new Tag(977600543L);
    public static final Tag TAG_977666079 = new Tag(977666079L);
    public static final Tag TAG_977731615 = new Tag(977731615L);
    /**
     * Last alias in this group. Like the others, TAG_977731615_ALIAS follows its primary directly
     * and holds its own Tag instance.
     */
    public static final Tag TAG_977731615_ALIAS = new Tag(977731615L);
    public static final Tag TAG_977797151 = new Tag(977797151L);
    public static final Tag TAG_977862687 = new Tag(977862687L);
    public static final Tag TAG_977928223 = new Tag(977928223L);
    public static final Tag TAG_977993759 = new Tag(977993759L);
    public static final Tag TAG_978059295 = new Tag(978059295L);
    public static final Tag TAG_978124802 = new Tag(978124802L);
    public static final Tag TAG_978190367 = new Tag(978190367L);
    public static final Tag TAG_978255903 = new Tag(978255903L);
    public static final Tag TAG_978321439 = new Tag(978321439L);
    public static final Tag TAG_978386975 = new Tag(978386975L);
    public static final Tag TAG_978452552 = new Tag(978452552L);
    public static final Tag TAG_978522370 = new Tag(978522370L);
    public static final Tag TAG_978587679 = new Tag(978587679L);
    public static final Tag TAG_978649091 = new Tag(978649091L);
    public static final Tag TAG_978718751 = new Tag(978718751L);
    public static final Tag TAG_978780191 = new Tag(978780191L);
    public static final Tag TAG_978849823 = new Tag(978849823L);
    public static final Tag TAG_978911263 = new Tag(978911263L);
    public static final Tag TAG_978976799 = new Tag(978976799L);
    public static final Tag TAG_979042335 = new Tag(979042335L);
    public static final Tag TAG_979107871 = new Tag(979107871L);
    public static final Tag TAG_979173407 = new Tag(979173407L);
    public static final Tag TAG_979238943 = new Tag(979238943L);
    public static final Tag TAG_979304479 = new Tag(979304479L);
    public static final Tag TAG_979370015 = new Tag(979370015L);
    public static final Tag TAG_979435551 = new Tag(979435551L);
    public static final Tag TAG_979501087 = new Tag(979501087L);
    public static final Tag TAG_979566623 = new Tag(979566623L);
    public static final Tag TAG_979632159 = new Tag(979632159L);

    /**
     * Two fields, 980422914 and 980484099, set apart from their neighbours by blank lines only.
     */
    public static final Tag TAG_980422914 = new Tag(980422914L);
    public static final Tag TAG_980484099 = new Tag(980484099L);

    /**
     * Nineteen fields from 1023410434 to 1025573122, none of them aliases.
     */
    public static final Tag TAG_1023410434 = new Tag(1023410434L);
    public static final Tag TAG_1023475970 = new Tag(1023475970L);
    public static final Tag TAG_1023541506 = new Tag(1023541506L);
    public static final Tag TAG_1023672331 = new Tag(1023672331L);
    public static final Tag TAG_1023742210 = new Tag(1023742210L);
    public static final Tag TAG_1023803650 = new Tag(1023803650L);
    public static final Tag TAG_1023869186 = new Tag(1023869186L);
    public static final Tag TAG_1023934722 = new Tag(1023934722L);
    public static final Tag TAG_1024000031 = new Tag(1024000031L);
    public static final Tag TAG_1024065567 = new Tag(1024065567L);
    public static final Tag TAG_1024131103 = new Tag(1024131103L);
    public static final Tag TAG_1024196866 = new Tag(1024196866L);
    public static final Tag TAG_1024262402 = new Tag(1024262402L);
    public static final Tag TAG_1024327938 = new Tag(1024327938L);
    public static final Tag TAG_1024397343 = new Tag(1024397343L);
    public static final Tag TAG_1024462879 = new Tag(1024462879L);
    public static final Tag TAG_1024524546 = new Tag(1024524546L);
    public static final Tag TAG_1024589855 = new Tag(1024589855L);
    public static final Tag TAG_1025573122 = new Tag(1025573122L);

    /**
     * Fourteen fields from 1040187423 to 1041039371.
     */
    public static final Tag TAG_1040187423 = new Tag(1040187423L);
    public static final Tag TAG_1040253186 = new Tag(1040253186L);
    public static final Tag TAG_1040318467 = new Tag(1040318467L);
    public static final Tag TAG_1040384003 = new Tag(1040384003L);
    public static final Tag TAG_1040449539 = new Tag(1040449539L);
    public static final Tag TAG_1040515330 = new Tag(1040515330L);
    public static final Tag TAG_1040580866 = new Tag(1040580866L);
    public static final Tag TAG_1040646175 = new Tag(1040646175L);
    public static final Tag TAG_1040711711 = new Tag(1040711711L);
    public static final Tag TAG_1040777227 = new Tag(1040777227L);
    public static final Tag TAG_1040843010 = new Tag(1040843010L);
    public static final Tag TAG_1040908291 = new Tag(1040908291L);
    public static final Tag TAG_1040973855 = new Tag(1040973855L);
    public static final Tag TAG_1041039371 = new Tag(1041039371L);

    /**
     * Nine fields from 1056964611 to 1057488899.
     */
    public static final Tag TAG_1056964611 = new Tag(1056964611L);
    public static final Tag TAG_1057030402 = new Tag(1057030402L);
    public static final Tag TAG_1057095683 = new Tag(1057095683L);
    public static final Tag TAG_1057161219 = new Tag(1057161219L);
    public static final Tag TAG_1057226755 = new Tag(1057226755L);
    public static final Tag TAG_1057292291 = new Tag(1057292291L);
    public static final Tag TAG_1057357827 = new Tag(1057357827L);
    public static final Tag TAG_1057423618 = new Tag(1057423618L);
    public static final Tag TAG_1057488899 = new Tag(1057488899L);

    /**
     * Seventeen fields from 1065353236 to 1066664194.
     */
    public static final Tag TAG_1065353236 = new Tag(1065353236L);
    public static final Tag TAG_1065418772 = new Tag(1065418772L);
    public static final Tag TAG_1065484308 = new Tag(1065484308L);
    public static final Tag TAG_1065549888 = new Tag(1065549888L);
    public static final Tag TAG_1065615391 = new Tag(1065615391L);
    public static final Tag TAG_1065680899 = new Tag(1065680899L);
    public static final Tag TAG_1065746690 = new Tag(1065746690L);
    public static final Tag TAG_1065811971 = new Tag(1065811971L);
    public static final Tag TAG_1065877524 = new Tag(1065877524L);
    public static final Tag TAG_1066205215 = new Tag(1066205215L);
    public static final Tag TAG_1066274847 = new Tag(1066274847L);
    public static final Tag TAG_1066336287 = new Tag(1066336287L);
    public static final Tag TAG_1066401794 = new Tag(1066401794L);
    public static final Tag TAG_1066467586 = new Tag(1066467586L);
    public static final Tag TAG_1066536991 = new Tag(1066536991L);
    public static final Tag TAG_1066602527 = new Tag(1066602527L);
    public static final Tag TAG_1066664194 = new Tag(1066664194L);

    /**
     * Nine fields from 1070137602 to 1070989376.
     */
    public static final Tag TAG_1070137602 = new Tag(1070137602L);
    public static final Tag TAG_1070203138 = new Tag(1070203138L);
    public static final Tag TAG_1070596354 = new Tag(1070596354L);
    public static final Tag TAG_1070661890 = new Tag(1070661890L);
    public static final Tag TAG_1070727426 = new Tag(1070727426L);
    public static final Tag TAG_1070792962 = new Tag(1070792962L);
    public static final Tag TAG_1070858498 = new Tag(1070858498L);
    public static final Tag TAG_1070924034 = new Tag(1070924034L);
    public static final Tag TAG_1070989376 = new Tag(1070989376L);

    /**
     * Twenty-six fields from 1071120415 to 1072627776, none of them aliases.
     */
    public static final Tag TAG_1071120415 = new Tag(1071120415L);
    public static final Tag TAG_1071185951 = new Tag(1071185951L);
    public static final Tag TAG_1071251487 = new Tag(1071251487L);
    public static final Tag TAG_1071316995 = new Tag(1071316995L);
    public static final Tag TAG_1071382786 = new Tag(1071382786L);
    public static final Tag TAG_1071448067 = new Tag(1071448067L);
    public static final Tag TAG_1071513603 = new Tag(1071513603L);
    public static final Tag TAG_1071579139 = new Tag(1071579139L);
    /**
     * TAG_1071644685 and TAG_1071644930 differ by 245, as do TAG_1071710221 and TAG_1071710466
     * just below. All four are distinct values, so each needs its own name.
     */
    public static final Tag TAG_1071644685 = new Tag(1071644685L);
    public static final Tag TAG_1071644930 = new Tag(1071644930L);
    public static final Tag TAG_1071710221 = new Tag(1071710221L);
    public static final Tag TAG_1071710466 = new Tag(1071710466L);
    public static final Tag TAG_1071775747 = new Tag(1071775747L);
    public static final Tag TAG_1071841291 = new Tag(1071841291L);
    public static final Tag TAG_1071906827 = new Tag(1071906827L);
    public static final Tag TAG_1071972363 = new Tag(1071972363L);
    public static final Tag TAG_1072037899 = new Tag(1072037899L);
    public static final Tag TAG_1072103427 = new Tag(1072103427L);
    public static final Tag TAG_1072168991 = new Tag(1072168991L);
    public static final Tag TAG_1072234499 = new Tag(1072234499L);
    public static final Tag TAG_1072300043 = new Tag(1072300043L);
    public static final Tag TAG_1072365571 = new Tag(1072365571L);
    public static final Tag TAG_1072431107 = new Tag(1072431107L);
    public static final Tag TAG_1072496643 = new Tag(1072496643L);
    public static final Tag TAG_1072562179 = new Tag(1072562179L);
    public static final Tag TAG_1072627776 = new Tag(1072627776L);

    /**
     * Ten fields from 1072693506 to 1073283330.
     */
    public static final Tag TAG_1072693506 = new Tag(1072693506L);
    public static final Tag TAG_1072758787 = new Tag(1072758787L);
    public static final Tag TAG_1072824578 = new Tag(1072824578L);
    public static final Tag TAG_1072890114 = new Tag(1072890114L);
    public static final Tag TAG_1072955650 = new Tag(1072955650L);
    public static final Tag TAG_1073020931 = new Tag(1073020931L);
    public static final Tag TAG_1073086467 = new Tag(1073086467L);
    public static final Tag TAG_1073152031 = new Tag(1073152031L);
    public static final Tag TAG_1073217567 = new Tag(1073217567L);
    public static final Tag TAG_1073283330 = new Tag(1073283330L);

    /**
     * These two _ALIAS fields repeat the values of TAG_276889603 and TAG_276955200, even though
     * they sit among values above one billion. A field's position here says nothing about its
     * value. If the primaries were removed, these two would remain the only fields holding those
     * values.
     */
    public static final Tag TAG_276889603_ALIAS = new Tag(276889603L);
    public static final Tag TAG_276955200_ALIAS = new Tag(276955200L);
    /**
     * From here the group rises from 1073348639 to 1080623362. Counting the two aliases above, the
     * group has 56 fields in total.
     */
    public static final Tag TAG_1073348639 = new Tag(1073348639L);
    public static final Tag TAG_1073414402 = new Tag(1073414402L);
    public static final Tag TAG_1073479711 = new Tag(1073479711L);
    public static final Tag TAG_1073545219 = new Tag(1073545219L);
    public static final Tag TAG_1073611010 = new Tag(1073611010L);
    public static final Tag TAG_1073676299 = new Tag(1073676299L);
    public static final Tag TAG_1073741827 = new Tag(1073741827L);
    public static final Tag TAG_1073807363 = new Tag(1073807363L);
    public static final Tag TAG_1073872899 = new Tag(1073872899L);
    public static final Tag TAG_1073938435 = new Tag(1073938435L);
    public static final Tag TAG_1074003971 = new Tag(1074003971L);
    public static final Tag TAG_1074069507 = new Tag(1074069507L);
    public static final Tag TAG_1074135043 = new Tag(1074135043L);
    public static final Tag TAG_1074200579 = new Tag(1074200579L);
    public static final Tag TAG_1074331651 = new Tag(1074331651L);
    public static final Tag TAG_1074397187 = new Tag(1074397187L);
    public static final Tag TAG_1074462723 = new Tag(1074462723L);
    public static final Tag TAG_1074528259 = new Tag(1074528259L);
    public static final Tag TAG_1074593795 = new Tag(1074593795L);
    public static final Tag TAG_1074659331 = new Tag(1074659331L);
    public static final Tag TAG_1074724867 = new Tag(1074724867L);
    public static final Tag TAG_1074790403 = new Tag(1074790403L);
    public static final Tag TAG_1074856194 = new Tag(1074856194L);
    public static final Tag TAG_1074921475 = new Tag(1074921475L);
    public static final Tag TAG_1074987011 = new Tag(1074987011L);
    public static final Tag TAG_1075052547 = new Tag(1075052547L);
    public static final Tag TAG_1075118083 = new Tag(1075118083L);
    public static final Tag TAG_1075183619 = new Tag(1075183619L);
    public static final Tag TAG_1075249155 = new Tag(1075249155L);
    public static final Tag TAG_1075380227 = new Tag(1075380227L);
    public static final Tag TAG_1075445763 = new Tag(1075445763L);
    public static final Tag TAG_1075511299 = new Tag(1075511299L);
    public static final Tag TAG_1075576835 = new Tag(1075576835L);
    public static final Tag TAG_1075642371 = new Tag(1075642371L);
    public static final Tag TAG_1075707907 = new Tag(1075707907L);
    public static final Tag TAG_1075773443 = new Tag(1075773443L);
    public static final Tag TAG_1075838979 = new Tag(1075838979L);
    public static final Tag TAG_1075904523 = new Tag(1075904523L);
    public static final Tag TAG_1076625666 = new Tag(1076625666L);
    public static final Tag TAG_1076887583 = new Tag(1076887583L);
    public static final Tag TAG_1076953119 = new Tag(1076953119L);
    public static final Tag TAG_1077411871 = new Tag(1077411871L);
    public static final Tag TAG_1077739551 = new Tag(1077739551L);
    public static final Tag TAG_1077805087 = new Tag(1077805087L);
    public static final Tag TAG_1079574531 = new Tag(1079574531L);
    public static final Tag TAG_1079640067 = new Tag(1079640067L);
    public static final Tag TAG_1079705603 = new Tag(1079705603L);
    public static final Tag TAG_1079771139 = new Tag(1079771139L);
    public static final Tag TAG_1079836675 = new Tag(1079836675L);
    public static final Tag TAG_1080099074 = new Tag(1080099074L);
    public static final Tag TAG_1080295682 = new Tag(1080295682L);
    public static final Tag TAG_1080360963 = new Tag(1080360963L);
    public static final Tag TAG_1080557826 = new Tag(1080557826L);
    public static final Tag TAG_1080623362 = new Tag(1080623362L);

    /**
     * Four widely spread fields, from 1493303299 to 1704984596. No field in the class holds a
     * value between 1080623362 and 1493303299.
     */
    public static final Tag TAG_1493303299 = new Tag(1493303299L);
    public static final Tag TAG_1493762051 = new Tag(1493762051L);
    public static final Tag TAG_1610678275 = new Tag(1610678275L);
    public static final Tag TAG_1704984596 = new Tag(1704984596L);

    /**
     * The largest group: 193 fields from 1707213058 to 1723006979. Two of its fields are aliases,
     * each placed right after its primary.
     */
    public static final Tag TAG_1707213058 = new Tag(1707213058L);
    public static final Tag TAG_1709179138 = new Tag(1709179138L);
    public static final Tag TAG_1709244674 = new Tag(1709244674L);
    public static final Tag TAG_1709310210 = new Tag(1709310210L);
    public static final Tag TAG_1709375746 = new Tag(1709375746L);
    public static final Tag TAG_1709441027 = new Tag(1709441027L);
    public static final Tag TAG_1709506571 = new Tag(1709506571L);
    public static final Tag TAG_1709572107 = new Tag(1709572107L);
    public static final Tag TAG_1709637663 = new Tag(1709637663L);
    public static final Tag TAG_1709703179 = new Tag(1709703179L);
    public static final Tag TAG_1709768707 = new Tag(1709768707L);
    public static final Tag TAG_1709834243 = new Tag(1709834243L);
    public static final Tag TAG_1709899807 = new Tag(1709899807L);
    public static final Tag TAG_1709965343 = new Tag(1709965343L);
    public static final Tag TAG_1710030851 = new Tag(1710030851L);
    public static final Tag TAG_1710096642 = new Tag(1710096642L);
    public static final Tag TAG_1710162178 = new Tag(1710162178L);
    public static final Tag TAG_1710227714 = new Tag(1710227714L);
    public static final Tag TAG_1710292995 = new Tag(1710292995L);
    public static final Tag TAG_1710358530 = new Tag(1710358530L);
    public static final Tag TAG_1710424067 = new Tag(1710424067L);
    public static final Tag TAG_1710489611 = new Tag(1710489611L);
    public static final Tag TAG_1710555200 = new Tag(1710555200L);
    public static final Tag TAG_1711276035 = new Tag(1711276035L);
    public static final Tag TAG_1711341571 = new Tag(1711341571L);
    public static final Tag TAG_1711407135 = new Tag(1711407135L);
    public static final Tag TAG_1711472671 = new Tag(1711472671L);
    public static final Tag TAG_1711538179 = new Tag(1711538179L);
    public static final Tag TAG_1711603715 = new Tag(1711603715L);
    public static final Tag TAG_1711669251 = new Tag(1711669251L);
    public static final Tag TAG_1711734815 = new Tag(1711734815L);
    public static final Tag TAG_1711800351 = new Tag(1711800351L);
    /**
     * TAG_1711865859 and TAG_1711865887 differ by 28, and TAG_1712848899 and TAG_1712848907
     * further down differ by 8. These near neighbours are separate values with separate names, not
     * aliases.
     */
    public static final Tag TAG_1711865859 = new Tag(1711865859L);
    public static final Tag TAG_1711865887 = new Tag(1711865887L);
    public static final Tag TAG_1711931395 = new Tag(1711931395L);
    public static final Tag TAG_1711996959 = new Tag(1711996959L);
    public static final Tag TAG_1712062495 = new Tag(1712062495L);
    public static final Tag TAG_1712128003 = new Tag(1712128003L);
    public static final Tag TAG_1712193567 = new Tag(1712193567L);
    public static final Tag TAG_1712259103 = new Tag(1712259103L);
    public static final Tag TAG_1712324639 = new Tag(1712324639L);
    public static final Tag TAG_1712390402 = new Tag(1712390402L);
    public static final Tag TAG_1712455711 = new Tag(1712455711L);
    public static final Tag TAG_1712525343 = new Tag(1712525343L);
    public static final Tag TAG_1712586783 = new Tag(1712586783L);
    public static final Tag TAG_1712652319 = new Tag(1712652319L);
    public static final Tag TAG_1712717855 = new Tag(1712717855L);
    public static final Tag TAG_1712783391 = new Tag(1712783391L);
    public static final Tag TAG_1712848899 = new Tag(1712848899L);
    public static final Tag TAG_1712848907 = new Tag(1712848907L);
    /**
     * TAG_1712914435 and TAG_1712914690 differ by 255, and TAG_1713569823 and TAG_1713570050
     * further down differ by 227. Both pairs hold distinct values.
     */
    public static final Tag TAG_1712914435 = new Tag(1712914435L);
    public static final Tag TAG_1712914690 = new Tag(1712914690L);
    public static final Tag TAG_1712979999 = new Tag(1712979999L);
    public static final Tag TAG_1713045762 = new Tag(1713045762L);
    public static final Tag TAG_1713111071 = new Tag(1713111071L);
    public static final Tag TAG_1713176587 = new Tag(1713176587L);
    public static final Tag TAG_1713242370 = new Tag(1713242370L);
    public static final Tag TAG_1713307906 = new Tag(1713307906L);
    public static final Tag TAG_1713373442 = new Tag(1713373442L);
    public static final Tag TAG_1713438978 = new Tag(1713438978L);
    public static final Tag TAG_1713504514 = new Tag(1713504514L);
    public static final Tag TAG_1713569823 = new Tag(1713569823L);
    public static final Tag TAG_1713570050 = new Tag(1713570050L);
    public static final Tag TAG_1713635586 = new Tag(1713635586L);
    public static final Tag TAG_1713701122 = new Tag(1713701122L);
    public static final Tag TAG_1713766658 = new Tag(1713766658L);
    public static final Tag TAG_1713832194 = new Tag(1713832194L);
    public static final Tag TAG_1713897730 = new Tag(1713897730L);
    public static final Tag TAG_1713963266 = new Tag(1713963266L);
    public static final Tag TAG_1714028555 = new Tag(1714028555L);
    public static final Tag TAG_1714094338 = new Tag(1714094338L);
    public static final Tag TAG_1714159629 = new Tag(1714159629L);
    public static final Tag TAG_1714225165 = new Tag(1714225165L);
    public static final Tag TAG_1714290701 = new Tag(1714290701L);
    public static final Tag TAG_1714356237 = new Tag(1714356237L);
    public static final Tag TAG_1714422018 = new Tag(1714422018L);
    public static final Tag TAG_1714487554 = new Tag(1714487554L);
    public static final Tag TAG_1714552843 = new Tag(1714552843L);
    public static final Tag TAG_1714683917 = new Tag(1714683917L);
    public static final Tag TAG_1714749471 = new Tag(1714749471L);
    public static final Tag TAG_1714815234 = new Tag(1714815234L);
    public static final Tag TAG_1714880584 = new Tag(1714880584L);
    public static final Tag TAG_1714946051 = new Tag(1714946051L);
    public static final Tag TAG_1715011587 = new Tag(1715011587L);
    public static final Tag TAG_1715077131 = new Tag(1715077131L);
    public static final Tag TAG_1715142914 = new Tag(1715142914L);
    public static final Tag TAG_1715208450 = new Tag(1715208450L);
    public static final Tag TAG_1715273731 = new Tag(1715273731L);
    public static final Tag TAG_1715339267 = new Tag(1715339267L);
    public static final Tag TAG_1715404811 = new Tag(1715404811L);
    public static final Tag TAG_1715470339 = new Tag(1715470339L);
    public static final Tag TAG_1715535875 = new Tag(1715535875L);
    public static final Tag TAG_1715601472 = new Tag(1715601472L);
    public static final Tag TAG_1715666947 = new Tag(1715666947L);
    public static final Tag TAG_1715732511 = new Tag(1715732511L);
    public static final Tag TAG_1715798274 = new Tag(1715798274L);
    public static final Tag TAG_1715863810 = new Tag(1715863810L);
    public static final Tag TAG_1715929099 = new Tag(1715929099L);
    public static final Tag TAG_1715994627 = new Tag(1715994627L);
    public static final Tag TAG_1716060163 = new Tag(1716060163L);
    public static final Tag TAG_1716125707 = new Tag(1716125707L);
    public static final Tag TAG_1716191252 = new Tag(1716191252L);
    public static final Tag TAG_1716518915 = new Tag(1716518915L);
    public static final Tag TAG_1716584706 = new Tag(1716584706L);
    public static final Tag TAG_1716650242 = new Tag(1716650242L);
    public static final Tag TAG_1716715523 = new Tag(1716715523L);
    public static final Tag TAG_1716781120 = new Tag(1716781120L);
    public static final Tag TAG_1716846850 = new Tag(1716846850L);
    public static final Tag TAG_1717043203 = new Tag(1717043203L);
    public static final Tag TAG_1717108994 = new Tag(1717108994L);
    public static final Tag TAG_1717174283 = new Tag(1717174283L);
    public static final Tag TAG_1717239839 = new Tag(1717239839L);
    public static final Tag TAG_1717305375 = new Tag(1717305375L);
    public static final Tag TAG_1717370911 = new Tag(1717370911L);
    public static final Tag TAG_1717436674 = new Tag(1717436674L);
    public static final Tag TAG_1717502016 = new Tag(1717502016L);
    public static final Tag TAG_1717567746 = new Tag(1717567746L);
    public static final Tag TAG_1717633282 = new Tag(1717633282L);
    public static final Tag TAG_1717698563 = new Tag(1717698563L);
    public static final Tag TAG_1717764354 = new Tag(1717764354L);
    public static final Tag TAG_1717829663 = new Tag(1717829663L);
    public static final Tag TAG_1717895426 = new Tag(1717895426L);
    public static final Tag TAG_1717960962 = new Tag(1717960962L);
    public static final Tag TAG_1718026498 = new Tag(1718026498L);
    public static final Tag TAG_1718092034 = new Tag(1718092034L);
    public static final Tag TAG_1718157570 = new Tag(1718157570L);
    public static final Tag TAG_1718223106 = new Tag(1718223106L);
    /**
     * Alias of TAG_1718223106. It is a separate object whose literal must be kept equal to its
     * primary by hand.
     */
    public static final Tag TAG_1718223106_ALIAS = new Tag(1718223106L);
    public static final Tag TAG_1718353931 = new Tag(1718353931L);
    public static final Tag TAG_1718616322 = new Tag(1718616322L);
    public static final Tag TAG_1718681620 = new Tag(1718681620L);
    public static final Tag TAG_1718747167 = new Tag(1718747167L);
    public static final Tag TAG_1718812675 = new Tag(1718812675L);
    public static final Tag TAG_1718878228 = new Tag(1718878228L);
    public static final Tag TAG_1718944002 = new Tag(1718944002L);
    public static final Tag TAG_1719009283 = new Tag(1719009283L);
    public static final Tag TAG_1719074819 = new Tag(1719074819L);
    public static final Tag TAG_1719140355 = new Tag(1719140355L);
    public static final Tag TAG_1719206141 = new Tag(1719206141L);
    public static final Tag TAG_1719336991 = new Tag(1719336991L);
    public static final Tag TAG_1719402527 = new Tag(1719402527L);
    public static final Tag TAG_1719468035 = new Tag(1719468035L);
    public static final Tag TAG_1719603458 = new Tag(1719603458L);
    public static final Tag TAG_1719664894 = new Tag(1719664894L);
    public static final Tag TAG_1719730207 = new Tag(1719730207L);
    public static final Tag TAG_1719795743 = new Tag(1719795743L);
    public static final Tag TAG_1719861251 = new Tag(1719861251L);
    public static final Tag TAG_1719927042 = new Tag(1719927042L);
    public static final Tag TAG_1719992384 = new Tag(1719992384L);
    public static final Tag TAG_1720123650 = new Tag(1720123650L);
    public static final Tag TAG_1720254722 = new Tag(1720254722L);
    public static final Tag TAG_1720320258 = new Tag(1720320258L);
    /**
     * Alias of TAG_1720320258. Like every alias here, it is constructed on its own, so it is a
     * different reference from its primary.
     */
    public static final Tag TAG_1720320258_ALIAS = new Tag(1720320258L);
    public static final Tag TAG_1720385794 = new Tag(1720385794L);
    public static final Tag TAG_1720451330 = new Tag(1720451330L);
    public static final Tag TAG_1720516639 = new Tag(1720516639L);
    public static final Tag TAG_1720582175 = new Tag(1720582175L);
    public static final Tag TAG_1720647744 = new Tag(1720647744L);
    public static final Tag TAG_1720713219 = new Tag(1720713219L);
    public static final Tag TAG_1720779010 = new Tag(1720779010L);
    public static final Tag TAG_1720844291 = new Tag(1720844291L);
    public static final Tag TAG_1720909827 = new Tag(1720909827L);
    public static final Tag TAG_1720975363 = new Tag(1720975363L);
    public static final Tag TAG_1721040899 = new Tag(1721040899L);
    public static final Tag TAG_1721106443 = new Tag(1721106443L);
    public static final Tag TAG_1721171979 = new Tag(1721171979L);
    public static final Tag TAG_1721237762 = new Tag(1721237762L);
    public static final Tag TAG_1721303043 = new Tag(1721303043L);
    public static final Tag TAG_1721368607 = new Tag(1721368607L);
    public static final Tag TAG_1721434132 = new Tag(1721434132L);
    public static final Tag TAG_1721499668 = new Tag(1721499668L);
    public static final Tag TAG_1721565204 = new Tag(1721565204L);
    public static final Tag TAG_1721630731 = new Tag(1721630731L);
    public static final Tag TAG_1721761823 = new Tag(1721761823L);
    public static final Tag TAG_1721827331 = new Tag(1721827331L);
    public static final Tag TAG_1721892928 = new Tag(1721892928L);
    public static final Tag TAG_1721958464 = new Tag(1721958464L);
    public static final Tag TAG_1722023939 = new Tag(1722023939L);
    public static final Tag TAG_1722089503 = new Tag(1722089503L);
    public static final Tag TAG_1722155266 = new Tag(1722155266L);
    public static final Tag TAG_1722220575 = new Tag(1722220575L);
    public static final Tag TAG_1722286083 = new Tag(1722286083L);
    public static final Tag TAG_1722351680 = new Tag(1722351680L);
    public static final Tag TAG_1722417155 = new Tag(1722417155L);
    public static final Tag TAG_1722482691 = new Tag(1722482691L);
    public static final Tag TAG_1722548227 = new Tag(1722548227L);
    public static final Tag TAG_1722613763 = new Tag(1722613763L);
    public static final Tag TAG_1722679299 = new Tag(1722679299L);
    public static final Tag TAG_1722744835 = new Tag(1722744835L);
    public static final Tag TAG_1722810371 = new Tag(1722810371L);
    public static final Tag TAG_1722875907 = new Tag(1722875907L);
    public static final Tag TAG_1722941443 = new Tag(1722941443L);
    public static final Tag TAG_1723006979 = new Tag(1723006979L);

    /**
     * TAG_1723006996 sits 17 above TAG_1723006979 at the end of the previous group.
     * TAG_1723072532, in the next small group, sits 17 above TAG_1723072515. Each is its own
     * value, not an alias.
     */
    public static final Tag TAG_1723006996 = new Tag(1723006996L);
    public static final Tag TAG_1723072515 = new Tag(1723072515L);

    public static final Tag TAG_1723072532 = new Tag(1723072532L);
    public static final Tag TAG_1723138079 = new Tag(1723138079L);

    /**
     * Seven fields from 1723203587 to 1724317954.
     */
    public static final Tag TAG_1723203587 = new Tag(1723203587L);
    public static final Tag TAG_1723269123 = new Tag(1723269123L);
    public static final Tag TAG_1724055555 = new Tag(1724055555L);
    public static final Tag TAG_1724121091 = new Tag(1724121091L);
    public static final Tag TAG_1724186635 = new Tag(1724186635L);
    public static final Tag TAG_1724252418 = new Tag(1724252418L);
    public static final Tag TAG_1724317954 = new Tag(1724317954L);

    /**
     * Twelve fields from 1728053279 to 1728839752, including one alias pair.
     */
    public static final Tag TAG_1728053279 = new Tag(1728053279L);
    public static final Tag TAG_1728118795 = new Tag(1728118795L);
    public static final Tag TAG_1728184323 = new Tag(1728184323L);
    /**
     * Alias of TAG_1728184323. Two separate Tag objects hold 1728184323.
     */
    public static final Tag TAG_1728184323_ALIAS = new Tag(1728184323L);
    public static final Tag TAG_1728249887 = new Tag(1728249887L);
    public static final Tag TAG_1728315423 = new Tag(1728315423L);
    public static final Tag TAG_1728380931 = new Tag(1728380931L);
    public static final Tag TAG_1728512031 = new Tag(1728512031L);
    public static final Tag TAG_1728643136 = new Tag(1728643136L);
    public static final Tag TAG_1728708672 = new Tag(1728708672L);
    public static final Tag TAG_1728774147 = new Tag(1728774147L);
    public static final Tag TAG_1728839752 = new Tag(1728839752L);

    /**
     * Twelve fields from 1729101827 to 1729822751.
     */
    public static final Tag TAG_1729101827 = new Tag(1729101827L);
    public static final Tag TAG_1729167363 = new Tag(1729167363L);
    public static final Tag TAG_1729232899 = new Tag(1729232899L);
    public static final Tag TAG_1729298443 = new Tag(1729298443L);
    public static final Tag TAG_1729363979 = new Tag(1729363979L);
    public static final Tag TAG_1729429515 = new Tag(1729429515L);
    public static final Tag TAG_1729495298 = new Tag(1729495298L);
    public static final Tag TAG_1729560834 = new Tag(1729560834L);
    public static final Tag TAG_1729626370 = new Tag(1729626370L);
    public static final Tag TAG_1729691679 = new Tag(1729691679L);
    public static final Tag TAG_1729757215 = new Tag(1729757215L);
    public static final Tag TAG_1729822751 = new Tag(1729822751L);

    /**
     * Five fields from 1730019339 to 1730281475.
     */
    public static final Tag TAG_1730019339 = new Tag(1730019339L);
    public static final Tag TAG_1730084875 = new Tag(1730084875L);
    public static final Tag TAG_1730150658 = new Tag(1730150658L);
    public static final Tag TAG_1730215939 = new Tag(1730215939L);
    public static final Tag TAG_1730281475 = new Tag(1730281475L);

    /**
     * Twenty fields from 1732444163 to 1734021378, none of them aliases.
     */
    public static final Tag TAG_1732444163 = new Tag(1732444163L);
    public static final Tag TAG_1732509727 = new Tag(1732509727L);
    public static final Tag TAG_1732640771 = new Tag(1732640771L);
    public static final Tag TAG_1732706324 = new Tag(1732706324L);
    public static final Tag TAG_1732771860 = new Tag(1732771860L);
    public static final Tag TAG_1732837396 = new Tag(1732837396L);
    public static final Tag TAG_1732902932 = new Tag(1732902932L);
    public static final Tag TAG_1732968468 = new Tag(1732968468L);
    public static final Tag TAG_1733034004 = new Tag(1733034004L);
    public static final Tag TAG_1733099540 = new Tag(1733099540L);
    public static final Tag TAG_1733165059 = new Tag(1733165059L);
    public static final Tag TAG_1733230612 = new Tag(1733230612L);
    public static final Tag TAG_1733296131 = new Tag(1733296131L);
    public static final Tag TAG_1733361667 = new Tag(1733361667L);
    public static final Tag TAG_1733427203 = new Tag(1733427203L);
    public static final Tag TAG_1733492747 = new Tag(1733492747L);
    public static final Tag TAG_1733820674 = new Tag(1733820674L);
    public static final Tag TAG_1733886210 = new Tag(1733886210L);
    public static final Tag TAG_1733951746 = new Tag(1733951746L);
    public static final Tag TAG_1734021378 = new Tag(1734021378L);

    /**
     * Four fields from 1735983107 to 1739194379, followed by a single field holding 1743782146.
     */
    public static final Tag TAG_1735983107 = new Tag(1735983107L);
    public static final Tag TAG_1736114179 = new Tag(1736114179L);
    public static final Tag TAG_1736638467 = new Tag(1736638467L);
    public static final Tag TAG_1739194379 = new Tag(1739194379L);

    public static final Tag TAG_1743782146 = new Tag(1743782146L);

    /**
     * Nine fields from 1744830495 to 1745420352.
     */
    public static final Tag TAG_1744830495 = new Tag(1744830495L);
    public static final Tag TAG_1744896064 = new Tag(1744896064L);
    public static final Tag TAG_1744961567 = new Tag(1744961567L);
    public static final Tag TAG_1745027136 = new Tag(1745027136L);
    public static final Tag TAG_1745092672 = new Tag(1745092672L);
    public static final Tag TAG_1745223744 = new Tag(1745223744L);
    public static final Tag TAG_1745289280 = new Tag(1745289280L);
    public static final Tag TAG_1745354816 = new Tag(1745354816L);
    public static final Tag TAG_1745420352 = new Tag(1745420352L);

    /**
     * Thirteen fields from 1749291039 to 1750470914.
     */
    public static final Tag TAG_1749291039 = new Tag(1749291039L);
    public static final Tag TAG_1749356802 = new Tag(1749356802L);
    public static final Tag TAG_1749483523 = new Tag(1749483523L);
    public static final Tag TAG_1749549059 = new Tag(1749549059L);
    public static final Tag TAG_1749614623 = new Tag(1749614623L);
    public static final Tag TAG_1750011907 = new Tag(1750011907L);
    public static final Tag TAG_1750077698 = new Tag(1750077698L);
    public static final Tag TAG_1750142979 = new Tag(1750142979L);
    public static final Tag TAG_1750208770 = new Tag(1750208770L);
    public static final Tag TAG_1750274051 = new Tag(1750274051L);
    public static final Tag TAG_1750339842 = new Tag(1750339842L);
    public static final Tag TAG_1750405123 = new Tag(1750405123L);
    public static final Tag TAG_1750470914 = new Tag(1750470914L);

    /**
     * Three fields from 1751646272 to 1751846915. The next four run from 1751908610 to 1752104971.
     */
    public static final Tag TAG_1751646272 = new Tag(1751646272L);
    public static final Tag TAG_1751711747 = new Tag(1751711747L);
    public static final Tag TAG_1751846915 = new Tag(1751846915L);

    public static final Tag TAG_1751908610 = new Tag(1751908610L);
    public static final Tag TAG_1751973899 = new Tag(1751973899L);
    public static final Tag TAG_1752039435 = new Tag(1752039435L);
    public static final Tag TAG_1752104971 = new Tag(1752104971L);

    /**
     * Seven fields from 1879113986 to 1879506947.
     */
    public static final Tag TAG_1879113986 = new Tag(1879113986L);
    public static final Tag TAG_1879179295 = new Tag(1879179295L);
    public static final Tag TAG_1879244803 = new Tag(1879244803L);
    public static final Tag TAG_1879310594 = new Tag(1879310594L);
    public static final Tag TAG_1879376130 = new Tag(1879376130L);
    public static final Tag TAG_1879441439 = new Tag(1879441439L);
    public static final Tag TAG_1879506947 = new Tag(1879506947L);

    /**
     * TAG_2080374815 and its _ALIAS hold one value as two objects. Comparing them with == gives
     * false.
     */
    public static final Tag TAG_2080374815 = new Tag(2080374815L);
    public static final Tag TAG_2080374815_ALIAS = new Tag(2080374815L);

    /**
     * Three fields from 2080506114 to 2081030155. Two more small groups follow, ending at
     * 2097676546.
     */
    public static final Tag TAG_2080506114 = new Tag(2080506114L);
    public static final Tag TAG_2080637186 = new Tag(2080637186L);
    public static final Tag TAG_2081030155 = new Tag(2081030155L);

    public static final Tag TAG_2097217539 = new Tag(2097217539L);
    public static final Tag TAG_2097283330 = new Tag(2097283330L);
    public static final Tag TAG_2097348611 = new Tag(2097348611L);

    public static final Tag TAG_2097610755 = new Tag(2097610755L);
    public static final Tag TAG_2097676546 = new Tag(2097676546L);

    /**
     * This group is not in ascending order: TAG_2147090435, the smallest value here, is declared
     * third. Since no initializer reads another field, this order does not change any value.
     */
    public static final Tag TAG_2147156032 = new Tag(2147156032L);
    public static final Tag TAG_2147221568 = new Tag(2147221568L);
    public static final Tag TAG_2147090435 = new Tag(2147090435L);
    public static final Tag TAG_2147287043 = new Tag(2147287043L);
    public static final Tag TAG_2147352587 = new Tag(2147352587L);
    /**
     * This is the largest value in the class, 2147418123. It is 65524 below Integer.MAX_VALUE,
     * 2147483647, and the smallest value is 65539. Every literal here is therefore positive and
     * would survive a cast to int unchanged.
     */
    public static final Tag TAG_2147418123 = new Tag(2147418123L);

    /**
     * These three aliases repeat TAG_922943519, TAG_923009055 and TAG_923205663, which are
     * declared far above. Being last in the class, they are also the last fields created during
     * class initialization.
     */
    public static final Tag TAG_922943519_ALIAS = new Tag(922943519L);
    public static final Tag TAG_923009055_ALIAS = new Tag(923009055L);
    public static final Tag TAG_923205663_ALIAS = new Tag(923205663L);
}
