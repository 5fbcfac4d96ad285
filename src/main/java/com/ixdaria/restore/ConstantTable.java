/*
 * Holds a flat table of PropertyTag objects, each built once from a long literal and published
 * through a public static final field whose name repeats that literal. There are no methods, so
 * other code reads the fields directly. Touching any one field runs the whole static initializer,
 * which constructs every tag in declaration order. Several values appear under more than one name,
 * marked with a trailing b or c. Some entries also break ascending order, so neither uniqueness
 * nor sorting can be assumed when editing or scanning the table.
 */
package com.ixdaria.restore;

/**
 * No constructor is declared, so Java supplies a public no-argument one. An instance would carry
 * no state of its own, because every member is static.
 */
public class ConstantTable
{
      /**
       * Fields are initialized top to bottom, in textual order, during class initialization. If
       * any PropertyTag construction throws, initialization fails with
       * ExceptionInInitializerError, and later uses of the class raise NoClassDefFoundError. A bad
       * argument anywhere in the list therefore makes every field unusable. The digits in each
       * name mirror its literal, so changing a value needs a matching rename to keep the two
       * aligned.
       */
      public static final PropertyTag constant65539 = new PropertyTag(65539L);

      /**
       * These fields hold objects rather than primitives or strings, so they are not compile-time
       * constants. Other classes read them at run time instead of inlining a value, which means
       * changing a literal here takes effect without recompiling callers.
       */
      public static final PropertyTag constant131083 = new PropertyTag(131083L);

      /**
       * Final fixes the reference only: no code can point a field at another object after
       * initialization. Whether the PropertyTag itself can change depends on that class.
       */
      public static final PropertyTag constant196866 = new PropertyTag(196866L);

      /**
       * The JVM runs this static initializer once, under its class-initialization lock, and other
       * threads that touch the class wait until it finishes. Every thread therefore sees fully
       * constructed objects in these fields.
       */
      public static final PropertyTag constant262175 = new PropertyTag(262175L);

      public static final PropertyTag constant327691 = new PropertyTag(327691L);

      public static final PropertyTag constant393474 = new PropertyTag(393474L);

      public static final PropertyTag constant459010 = new PropertyTag(459010L);

      public static final PropertyTag constant524319 = new PropertyTag(524319L);

      public static final PropertyTag constant589827 = new PropertyTag(589827L);

      public static final PropertyTag constant655371 = new PropertyTag(655371L);

      public static final PropertyTag constant721154 = new PropertyTag(721154L);

      public static final PropertyTag constant786690 = new PropertyTag(786690L);

      public static final PropertyTag constant851979 = new PropertyTag(851979L);

      public static final PropertyTag constant917762 = new PropertyTag(917762L);

      public static final PropertyTag constant983104 = new PropertyTag(983104L);

      public static final PropertyTag constant1048640 = new PropertyTag(1048640L);

      public static final PropertyTag constant1114115 = new PropertyTag(1114115L);

      public static final PropertyTag constant1179659 = new PropertyTag(1179659L);

      public static final PropertyTag constant1245442 = new PropertyTag(1245442L);

      public static final PropertyTag constant1310731 = new PropertyTag(1310731L);

      public static final PropertyTag constant1376320 = new PropertyTag(1376320L);

      public static final PropertyTag constant1441803 = new PropertyTag(1441803L);

      public static final PropertyTag constant1507331 = new PropertyTag(1507331L);

      public static final PropertyTag constant1573122 = new PropertyTag(1573122L);

      public static final PropertyTag constant1638464 = new PropertyTag(1638464L);

      public static final PropertyTag constant1703967 = new PropertyTag(1703967L);

      public static final PropertyTag constant1769730 = new PropertyTag(1769730L);

      public static final PropertyTag constant1966338 = new PropertyTag(1966338L);

      public static final PropertyTag constant2031874 = new PropertyTag(2031874L);

      public static final PropertyTag constant2097410 = new PropertyTag(2097410L);

      public static final PropertyTag constant2162946 = new PropertyTag(2162946L);

      public static final PropertyTag constant2228482 = new PropertyTag(2228482L);

      public static final PropertyTag constant2293771 = new PropertyTag(2293771L);

      public static final PropertyTag constant2359554 = new PropertyTag(2359554L);

      public static final PropertyTag constant2425090 = new PropertyTag(2425090L);

      public static final PropertyTag constant2490371 = new PropertyTag(2490371L);

      public static final PropertyTag constant2556162 = new PropertyTag(2556162L);

      public static final PropertyTag constant2621451 = new PropertyTag(2621451L);

      public static final PropertyTag constant2686987 = new PropertyTag(2686987L);

      public static final PropertyTag constant2752576 = new PropertyTag(2752576L);

      public static final PropertyTag constant2818059 = new PropertyTag(2818059L);

      public static final PropertyTag constant2883842 = new PropertyTag(2883842L);

      public static final PropertyTag constant2949378 = new PropertyTag(2949378L);

      public static final PropertyTag constant3014659 = new PropertyTag(3014659L);

      public static final PropertyTag constant3080223 = new PropertyTag(3080223L);

      public static final PropertyTag constant3145792 = new PropertyTag(3145792L);

      public static final PropertyTag constant3211522 = new PropertyTag(3211522L);

      public static final PropertyTag constant3276864 = new PropertyTag(3276864L);

      public static final PropertyTag constant3342347 = new PropertyTag(3342347L);

      public static final PropertyTag constant3407875 = new PropertyTag(3407875L);

      public static final PropertyTag constant3473419 = new PropertyTag(3473419L);

      public static final PropertyTag constant3538947 = new PropertyTag(3538947L);

      public static final PropertyTag constant3604511 = new PropertyTag(3604511L);

      public static final PropertyTag constant3670274 = new PropertyTag(3670274L);

      public static final PropertyTag constant3735616 = new PropertyTag(3735616L);

      public static final PropertyTag constant3801119 = new PropertyTag(3801119L);

      public static final PropertyTag constant3866882 = new PropertyTag(3866882L);

      public static final PropertyTag constant3932418 = new PropertyTag(3932418L);

      public static final PropertyTag constant3997727 = new PropertyTag(3997727L);

      public static final PropertyTag constant4063235 = new PropertyTag(4063235L);

      public static final PropertyTag constant4129026 = new PropertyTag(4129026L);

      public static final PropertyTag constant4194335 = new PropertyTag(4194335L);

      public static final PropertyTag constant4260098 = new PropertyTag(4260098L);

      public static final PropertyTag constant4325407 = new PropertyTag(4325407L);

      public static final PropertyTag constant4391170 = new PropertyTag(4391170L);

      public static final PropertyTag constant4456479 = new PropertyTag(4456479L);

      public static final PropertyTag constant4522242 = new PropertyTag(4522242L);

      public static final PropertyTag constant4587778 = new PropertyTag(4587778L);

      /**
       * The next two fields hold the same literal, 4653314, as this one. Each is created with its
       * own new, so the three are separate objects, and comparing any two with == gives false even
       * though their arguments match. Whether equals treats them as equal is decided by
       * PropertyTag, not by this table.
       */
      public static final PropertyTag constant4653314 = new PropertyTag(4653314L);

      /**
       * The suffix b only gives the field a distinct Java name; the value matches constant4653314.
       * Switching a caller from one to the other keeps the argument but hands it a different
       * object reference.
       */
      public static final PropertyTag constant4653314b = new PropertyTag(4653314L);

      /**
       * This is the third name for 4653314. None of the three fields refers to another, so
       * removing one breaks only the callers that name that field directly.
       */
      public static final PropertyTag constant4653314c = new PropertyTag(4653314L);

      public static final PropertyTag constant4718656 = new PropertyTag(4718656L);

      public static final PropertyTag constant4784159 = new PropertyTag(4784159L);

      public static final PropertyTag constant4849675 = new PropertyTag(4849675L);

      public static final PropertyTag constant4915231 = new PropertyTag(4915231L);

      public static final PropertyTag constant4980994 = new PropertyTag(4980994L);

      public static final PropertyTag constant5046303 = new PropertyTag(5046303L);

      public static final PropertyTag constant5111872 = new PropertyTag(5111872L);

      public static final PropertyTag constant5177602 = new PropertyTag(5177602L);

      public static final PropertyTag constant5242911 = new PropertyTag(5242911L);

      public static final PropertyTag constant5308674 = new PropertyTag(5308674L);

      public static final PropertyTag constant5374210 = new PropertyTag(5374210L);

      public static final PropertyTag constant5439746 = new PropertyTag(5439746L);

      public static final PropertyTag constant5505282 = new PropertyTag(5505282L);

      public static final PropertyTag constant5570624 = new PropertyTag(5570624L);

      public static final PropertyTag constant5636354 = new PropertyTag(5636354L);

      public static final PropertyTag constant5701643 = new PropertyTag(5701643L);

      public static final PropertyTag constant5767179 = new PropertyTag(5767179L);

      public static final PropertyTag constant5832715 = new PropertyTag(5832715L);

      public static final PropertyTag constant5898271 = new PropertyTag(5898271L);

      public static final PropertyTag constant5964034 = new PropertyTag(5964034L);

      public static final PropertyTag constant6029570 = new PropertyTag(6029570L);

      public static final PropertyTag constant6094879 = new PropertyTag(6094879L);

      public static final PropertyTag constant6160642 = new PropertyTag(6160642L);

      public static final PropertyTag constant6226178 = new PropertyTag(6226178L);

      public static final PropertyTag constant6291520 = new PropertyTag(6291520L);

      public static final PropertyTag constant6357056 = new PropertyTag(6357056L);

      public static final PropertyTag constant6422531 = new PropertyTag(6422531L);

      public static final PropertyTag constant6488075 = new PropertyTag(6488075L);

      public static final PropertyTag constant6553631 = new PropertyTag(6553631L);

      public static final PropertyTag constant6619167 = new PropertyTag(6619167L);

      public static final PropertyTag constant6684703 = new PropertyTag(6684703L);

      public static final PropertyTag constant6750239 = new PropertyTag(6750239L);

      public static final PropertyTag constant6815775 = new PropertyTag(6815775L);

      public static final PropertyTag constant6881311 = new PropertyTag(6881311L);

      public static final PropertyTag constant7340063 = new PropertyTag(7340063L);

      public static final PropertyTag constant7405826 = new PropertyTag(7405826L);

      public static final PropertyTag constant7471135 = new PropertyTag(7471135L);

      public static final PropertyTag constant7536671 = new PropertyTag(7536671L);

      public static final PropertyTag constant7602207 = new PropertyTag(7602207L);

      public static final PropertyTag constant7667743 = new PropertyTag(7667743L);

      public static final PropertyTag constant7733279 = new PropertyTag(7733279L);

      public static final PropertyTag constant7798815 = new PropertyTag(7798815L);

      public static final PropertyTag constant7864351 = new PropertyTag(7864351L);

      public static final PropertyTag constant7929887 = new PropertyTag(7929887L);

      public static final PropertyTag constant7995423 = new PropertyTag(7995423L);

      public static final PropertyTag constant8060959 = new PropertyTag(8060959L);

      public static final PropertyTag constant8126495 = new PropertyTag(8126495L);

      public static final PropertyTag constant8192031 = new PropertyTag(8192031L);

      public static final PropertyTag constant8257794 = new PropertyTag(8257794L);

      public static final PropertyTag constant8323330 = new PropertyTag(8323330L);

      /**
       * The sequence jumps here from 8323330 to 201326850. Neighbouring fields are not separated
       * by a fixed step, so one tag cannot be computed from another's position in the table.
       */
      public static final PropertyTag constant201326850 = new PropertyTag(201326850L);

      public static final PropertyTag constant201392131 = new PropertyTag(201392131L);

      public static final PropertyTag constant201457675 = new PropertyTag(201457675L);

      public static final PropertyTag constant201523458 = new PropertyTag(201523458L);

      public static final PropertyTag constant201588739 = new PropertyTag(201588739L);

      public static final PropertyTag constant201654275 = new PropertyTag(201654275L);

      public static final PropertyTag constant201719819 = new PropertyTag(201719819L);

      public static final PropertyTag constant201785347 = new PropertyTag(201785347L);

      public static final PropertyTag constant201850891 = new PropertyTag(201850891L);

      public static final PropertyTag constant201916674 = new PropertyTag(201916674L);

      public static final PropertyTag constant201981963 = new PropertyTag(201981963L);

      public static final PropertyTag constant202047491 = new PropertyTag(202047491L);

      public static final PropertyTag constant202113027 = new PropertyTag(202113027L);

      public static final PropertyTag constant202178818 = new PropertyTag(202178818L);

      public static final PropertyTag constant202244107 = new PropertyTag(202244107L);

      public static final PropertyTag constant202309643 = new PropertyTag(202309643L);

      public static final PropertyTag constant202375426 = new PropertyTag(202375426L);

      public static final PropertyTag constant202440962 = new PropertyTag(202440962L);

      public static final PropertyTag constant202506251 = new PropertyTag(202506251L);

      public static final PropertyTag constant202572034 = new PropertyTag(202572034L);

      public static final PropertyTag constant202637343 = new PropertyTag(202637343L);

      public static final PropertyTag constant202702851 = new PropertyTag(202702851L);

      public static final PropertyTag constant202768387 = new PropertyTag(202768387L);

      public static final PropertyTag constant202833931 = new PropertyTag(202833931L);

      public static final PropertyTag constant202899459 = new PropertyTag(202899459L);

      public static final PropertyTag constant202965250 = new PropertyTag(202965250L);

      public static final PropertyTag constant203030559 = new PropertyTag(203030559L);

      public static final PropertyTag constant203096095 = new PropertyTag(203096095L);

      public static final PropertyTag constant203161603 = new PropertyTag(203161603L);

      public static final PropertyTag constant203227394 = new PropertyTag(203227394L);

      public static final PropertyTag constant203292703 = new PropertyTag(203292703L);

      public static final PropertyTag constant203358239 = new PropertyTag(203358239L);

      /**
       * The values jump again, from 203358239 to 234881044. Entries cluster in runs with wide gaps
       * between them.
       */
      public static final PropertyTag constant234881044 = new PropertyTag(234881044L);

      public static final PropertyTag constant234946571 = new PropertyTag(234946571L);

      public static final PropertyTag constant235012127 = new PropertyTag(235012127L);

      public static final PropertyTag constant235077663 = new PropertyTag(235077663L);

      public static final PropertyTag constant235143199 = new PropertyTag(235143199L);

      public static final PropertyTag constant235208735 = new PropertyTag(235208735L);

      public static final PropertyTag constant235274304 = new PropertyTag(235274304L);

      public static final PropertyTag constant235339779 = new PropertyTag(235339779L);

      public static final PropertyTag constant235405315 = new PropertyTag(235405315L);

      /**
       * 235405332 sits next to 235405315 and differs only in its last two digits. The two are
       * distinct values, so a slip in the name picks a different tag with no compile error.
       */
      public static final PropertyTag constant235405332 = new PropertyTag(235405332L);

      public static final PropertyTag constant235471106 = new PropertyTag(235471106L);

      public static final PropertyTag constant235536642 = new PropertyTag(235536642L);

      public static final PropertyTag constant235667467 = new PropertyTag(235667467L);

      public static final PropertyTag constant235733250 = new PropertyTag(235733250L);

      public static final PropertyTag constant235798539 = new PropertyTag(235798539L);

      public static final PropertyTag constant235864075 = new PropertyTag(235864075L);

      public static final PropertyTag constant235929603 = new PropertyTag(235929603L);

      public static final PropertyTag constant235995139 = new PropertyTag(235995139L);

      public static final PropertyTag constant236060685 = new PropertyTag(236060685L);

      public static final PropertyTag constant236126221 = new PropertyTag(236126221L);

      public static final PropertyTag constant236191747 = new PropertyTag(236191747L);

      public static final PropertyTag constant236257283 = new PropertyTag(236257283L);

      public static final PropertyTag constant236322819 = new PropertyTag(236322819L);

      public static final PropertyTag constant236388355 = new PropertyTag(236388355L);

      public static final PropertyTag constant236453891 = new PropertyTag(236453891L);

      public static final PropertyTag constant236519444 = new PropertyTag(236519444L);

      public static final PropertyTag constant236584980 = new PropertyTag(236584980L);

      public static final PropertyTag constant236650507 = new PropertyTag(236650507L);

      public static final PropertyTag constant236716035 = new PropertyTag(236716035L);

      public static final PropertyTag constant236781599 = new PropertyTag(236781599L);

      public static final PropertyTag constant236912651 = new PropertyTag(236912651L);

      public static final PropertyTag constant236978179 = new PropertyTag(236978179L);

      public static final PropertyTag constant237043715 = new PropertyTag(237043715L);

      public static final PropertyTag constant237109259 = new PropertyTag(237109259L);

      public static final PropertyTag constant237174787 = new PropertyTag(237174787L);

      public static final PropertyTag constant237240351 = new PropertyTag(237240351L);

      public static final PropertyTag constant237306114 = new PropertyTag(237306114L);

      public static final PropertyTag constant237371650 = new PropertyTag(237371650L);

      public static final PropertyTag constant237437186 = new PropertyTag(237437186L);

      public static final PropertyTag constant240648450 = new PropertyTag(240648450L);

      public static final PropertyTag constant240713986 = new PropertyTag(240713986L);

      public static final PropertyTag constant241041480 = new PropertyTag(241041480L);

      public static final PropertyTag constant241238019 = new PropertyTag(241238019L);

      public static final PropertyTag constant241303563 = new PropertyTag(241303563L);

      public static final PropertyTag constant241369091 = new PropertyTag(241369091L);

      public static final PropertyTag constant241434627 = new PropertyTag(241434627L);

      public static final PropertyTag constant241565760 = new PropertyTag(241565760L);

      public static final PropertyTag constant241631490 = new PropertyTag(241631490L);

      public static final PropertyTag constant242810883 = new PropertyTag(242810883L);

      public static final PropertyTag constant244711682 = new PropertyTag(244711682L);

      public static final PropertyTag constant267649027 = new PropertyTag(267649027L);

      public static final PropertyTag constant267714563 = new PropertyTag(267714563L);

      public static final PropertyTag constant267780354 = new PropertyTag(267780354L);

      public static final PropertyTag constant267845635 = new PropertyTag(267845635L);

      public static final PropertyTag constant267911426 = new PropertyTag(267911426L);

      public static final PropertyTag constant267976962 = new PropertyTag(267976962L);

      public static final PropertyTag constant268042498 = new PropertyTag(268042498L);

      public static final PropertyTag constant268108034 = new PropertyTag(268108034L);

      public static final PropertyTag constant268173570 = new PropertyTag(268173570L);

      public static final PropertyTag constant268239106 = new PropertyTag(268239106L);

      public static final PropertyTag constant268304387 = new PropertyTag(268304387L);

      public static final PropertyTag constant268370178 = new PropertyTag(268370178L);

      /**
       * This repeats 268370178 from the field above as a separate object, like the other b
       * entries. References to either name are independent.
       */
      public static final PropertyTag constant268370178b = new PropertyTag(268370178L);

      public static final PropertyTag constant268435487 = new PropertyTag(268435487L);

      public static final PropertyTag constant268501023 = new PropertyTag(268501023L);

      public static final PropertyTag constant268566786 = new PropertyTag(268566786L);

      public static final PropertyTag constant268632322 = new PropertyTag(268632322L);

      public static final PropertyTag constant268697858 = new PropertyTag(268697858L);

      public static final PropertyTag constant268828675 = new PropertyTag(268828675L);

      public static final PropertyTag constant268894211 = new PropertyTag(268894211L);

      public static final PropertyTag constant268959775 = new PropertyTag(268959775L);

      public static final PropertyTag constant269025538 = new PropertyTag(269025538L);

      public static final PropertyTag constant269484035 = new PropertyTag(269484035L);

      public static final PropertyTag constant269549571 = new PropertyTag(269549571L);

      public static final PropertyTag constant269615362 = new PropertyTag(269615362L);

      public static final PropertyTag constant269680898 = new PropertyTag(269680898L);

      public static final PropertyTag constant271581215 = new PropertyTag(271581215L);

      public static final PropertyTag constant271646751 = new PropertyTag(271646751L);

      public static final PropertyTag constant271712287 = new PropertyTag(271712287L);

      public static final PropertyTag constant271777823 = new PropertyTag(271777823L);

      public static final PropertyTag constant271843331 = new PropertyTag(271843331L);

      public static final PropertyTag constant271908895 = new PropertyTag(271908895L);

      public static final PropertyTag constant271974431 = new PropertyTag(271974431L);

      public static final PropertyTag constant272039967 = new PropertyTag(272039967L);

      public static final PropertyTag constant272105503 = new PropertyTag(272105503L);

      public static final PropertyTag constant272171039 = new PropertyTag(272171039L);

      public static final PropertyTag constant272236575 = new PropertyTag(272236575L);

      public static final PropertyTag constant272302338 = new PropertyTag(272302338L);

      public static final PropertyTag constant272367647 = new PropertyTag(272367647L);

      public static final PropertyTag constant272433410 = new PropertyTag(272433410L);

      public static final PropertyTag constant272498719 = new PropertyTag(272498719L);

      public static final PropertyTag constant272564482 = new PropertyTag(272564482L);

      public static final PropertyTag constant272629791 = new PropertyTag(272629791L);

      public static final PropertyTag constant272695327 = new PropertyTag(272695327L);

      public static final PropertyTag constant272760863 = new PropertyTag(272760863L);

      public static final PropertyTag constant272826399 = new PropertyTag(272826399L);

      public static final PropertyTag constant272891935 = new PropertyTag(272891935L);

      public static final PropertyTag constant272957471 = new PropertyTag(272957471L);

      public static final PropertyTag constant276824067 = new PropertyTag(276824067L);

      public static final PropertyTag constant276889603 = new PropertyTag(276889603L);

      public static final PropertyTag constant276955200 = new PropertyTag(276955200L);

      public static final PropertyTag constant277872643 = new PropertyTag(277872643L);

      /**
       * 278200323 is declared before 277938240 on the next field, so the table is not ascending
       * here. Initialization still follows this written order. Anyone inserting by value should
       * search the whole file rather than assume sorted placement.
       */
      public static final PropertyTag constant278200323 = new PropertyTag(278200323L);

      /**
       * This is out of sequence with the previous field; it is still a distinct value, not a
       * duplicate of it.
       */
      public static final PropertyTag constant277938240 = new PropertyTag(277938240L);

      public static final PropertyTag constant281018626 = new PropertyTag(281018626L);

      public static final PropertyTag constant281083907 = new PropertyTag(281083907L);

      public static final PropertyTag constant281149698 = new PropertyTag(281149698L);

      public static final PropertyTag constant281215040 = new PropertyTag(281215040L);

      public static final PropertyTag constant281280576 = new PropertyTag(281280576L);

      public static final PropertyTag constant281346112 = new PropertyTag(281346112L);

      public static final PropertyTag constant281411615 = new PropertyTag(281411615L);

      public static final PropertyTag constant281477123 = new PropertyTag(281477123L);

      public static final PropertyTag constant281542914 = new PropertyTag(281542914L);

      public static final PropertyTag constant281673792 = new PropertyTag(281673792L);

      public static final PropertyTag constant284229663 = new PropertyTag(284229663L);

      public static final PropertyTag constant284295179 = new PropertyTag(284295179L);

      public static final PropertyTag constant284360735 = new PropertyTag(284360735L);

      public static final PropertyTag constant284426251 = new PropertyTag(284426251L);

      public static final PropertyTag constant284491787 = new PropertyTag(284491787L);

      public static final PropertyTag constant284557323 = new PropertyTag(284557323L);

      public static final PropertyTag constant285212930 = new PropertyTag(285212930L);

      public static final PropertyTag constant285278466 = new PropertyTag(285278466L);

      /**
       * The values jump here from the 285 million range to 805306371, another gap with no
       * intervening entries.
       */
      public static final PropertyTag constant805306371 = new PropertyTag(805306371L);

      public static final PropertyTag constant805371935 = new PropertyTag(805371935L);

      public static final PropertyTag constant805437471 = new PropertyTag(805437471L);

      public static final PropertyTag constant805503007 = new PropertyTag(805503007L);

      public static final PropertyTag constant805568543 = new PropertyTag(805568543L);

      public static final PropertyTag constant805634051 = new PropertyTag(805634051L);

      public static final PropertyTag constant805699615 = new PropertyTag(805699615L);

      public static final PropertyTag constant805765184 = new PropertyTag(805765184L);

      public static final PropertyTag constant805830720 = new PropertyTag(805830720L);

      public static final PropertyTag constant805896195 = new PropertyTag(805896195L);

      public static final PropertyTag constant805961759 = new PropertyTag(805961759L);

      public static final PropertyTag constant806027522 = new PropertyTag(806027522L);

      public static final PropertyTag constant806093058 = new PropertyTag(806093058L);

      public static final PropertyTag constant806158339 = new PropertyTag(806158339L);

      public static final PropertyTag constant855703583 = new PropertyTag(855703583L);

      public static final PropertyTag constant855769160 = new PropertyTag(855769160L);

      public static final PropertyTag constant855834655 = new PropertyTag(855834655L);

      public static final PropertyTag constant855900191 = new PropertyTag(855900191L);

      public static final PropertyTag constant855965727 = new PropertyTag(855965727L);

      public static final PropertyTag constant856035331 = new PropertyTag(856035331L);

      public static final PropertyTag constant856096779 = new PropertyTag(856096779L);

      public static final PropertyTag constant856162335 = new PropertyTag(856162335L);

      public static final PropertyTag constant856227912 = new PropertyTag(856227912L);

      public static final PropertyTag constant856293379 = new PropertyTag(856293379L);

      public static final PropertyTag constant872415243 = new PropertyTag(872415243L);

      public static final PropertyTag constant873267203 = new PropertyTag(873267203L);

      public static final PropertyTag constant873332739 = new PropertyTag(873332739L);

      public static final PropertyTag constant873464066 = new PropertyTag(873464066L);

      public static final PropertyTag constant873529602 = new PropertyTag(873529602L);

      public static final PropertyTag constant873595138 = new PropertyTag(873595138L);

      public static final PropertyTag constant873660674 = new PropertyTag(873660674L);

      public static final PropertyTag constant873726210 = new PropertyTag(873726210L);

      public static final PropertyTag constant873791501 = new PropertyTag(873791501L);

      public static final PropertyTag constant903806979 = new PropertyTag(903806979L);

      public static final PropertyTag constant903872770 = new PropertyTag(903872770L);

      public static final PropertyTag constant904003842 = new PropertyTag(904003842L);

      public static final PropertyTag constant904069378 = new PropertyTag(904069378L);

      public static final PropertyTag constant904134914 = new PropertyTag(904134914L);

      public static final PropertyTag constant904200450 = new PropertyTag(904200450L);

      public static final PropertyTag constant904265986 = new PropertyTag(904265986L);

      public static final PropertyTag constant904331522 = new PropertyTag(904331522L);

      public static final PropertyTag constant905969667 = new PropertyTag(905969667L);

      public static final PropertyTag constant906035203 = new PropertyTag(906035203L);

      public static final PropertyTag constant906100739 = new PropertyTag(906100739L);

      public static final PropertyTag constant906166275 = new PropertyTag(906166275L);

      public static final PropertyTag constant906231821 = new PropertyTag(906231821L);

      public static final PropertyTag constant906297357 = new PropertyTag(906297357L);

      public static final PropertyTag constant906428429 = new PropertyTag(906428429L);

      public static final PropertyTag constant906559499 = new PropertyTag(906559499L);

      public static final PropertyTag constant906625035 = new PropertyTag(906625035L);

      public static final PropertyTag constant906690563 = new PropertyTag(906690563L);

      public static final PropertyTag constant906756127 = new PropertyTag(906756127L);

      public static final PropertyTag constant906825731 = new PropertyTag(906825731L);

      public static final PropertyTag constant906887181 = new PropertyTag(906887181L);

      public static final PropertyTag constant906952717 = new PropertyTag(906952717L);

      public static final PropertyTag constant907018253 = new PropertyTag(907018253L);

      public static final PropertyTag constant907084034 = new PropertyTag(907084034L);

      public static final PropertyTag constant907149570 = new PropertyTag(907149570L);

      public static final PropertyTag constant907214879 = new PropertyTag(907214879L);

      public static final PropertyTag constant907280404 = new PropertyTag(907280404L);

      public static final PropertyTag constant907346178 = new PropertyTag(907346178L);

      public static final PropertyTag constant907411714 = new PropertyTag(907411714L);

      public static final PropertyTag constant907476995 = new PropertyTag(907476995L);

      public static final PropertyTag constant907804930 = new PropertyTag(907804930L);

      public static final PropertyTag constant919601410 = new PropertyTag(919601410L);

      public static final PropertyTag constant919666946 = new PropertyTag(919666946L);

      public static final PropertyTag constant919732482 = new PropertyTag(919732482L);

      public static final PropertyTag constant919798018 = new PropertyTag(919798018L);

      public static final PropertyTag constant919863554 = new PropertyTag(919863554L);

      public static final PropertyTag constant919929090 = new PropertyTag(919929090L);

      public static final PropertyTag constant919994626 = new PropertyTag(919994626L);

      public static final PropertyTag constant920060162 = new PropertyTag(920060162L);

      public static final PropertyTag constant920129794 = new PropertyTag(920129794L);

      public static final PropertyTag constant920584450 = new PropertyTag(920584450L);

      public static final PropertyTag constant920649986 = new PropertyTag(920649986L);

      public static final PropertyTag constant920715267 = new PropertyTag(920715267L);

      public static final PropertyTag constant920916226 = new PropertyTag(920916226L);

      public static final PropertyTag constant920977439 = new PropertyTag(920977439L);

      public static final PropertyTag constant921042975 = new PropertyTag(921042975L);

      public static final PropertyTag constant921239563 = new PropertyTag(921239563L);

      public static final PropertyTag constant921436163 = new PropertyTag(921436163L);

      public static final PropertyTag constant921567235 = new PropertyTag(921567235L);

      public static final PropertyTag constant922747138 = new PropertyTag(922747138L);

      /**
       * Near pair: this literal and 922812674 on the next field share their first six digits.
       * Check the full name when choosing between them.
       */
      public static final PropertyTag constant922812429 = new PropertyTag(922812429L);

      public static final PropertyTag constant922812674 = new PropertyTag(922812674L);

      public static final PropertyTag constant922878210 = new PropertyTag(922878210L);

      public static final PropertyTag constant922943519 = new PropertyTag(922943519L);

      public static final PropertyTag constant923009055 = new PropertyTag(923009055L);

      public static final PropertyTag constant923074563 = new PropertyTag(923074563L);

      public static final PropertyTag constant923205663 = new PropertyTag(923205663L);

      public static final PropertyTag constant923271199 = new PropertyTag(923271199L);

      public static final PropertyTag constant923336962 = new PropertyTag(923336962L);

      public static final PropertyTag constant923402498 = new PropertyTag(923402498L);

      public static final PropertyTag constant923467779 = new PropertyTag(923467779L);

      public static final PropertyTag constant923533343 = new PropertyTag(923533343L);

      public static final PropertyTag constant923598879 = new PropertyTag(923598879L);

      public static final PropertyTag constant923664415 = new PropertyTag(923664415L);

      public static final PropertyTag constant923730178 = new PropertyTag(923730178L);

      public static final PropertyTag constant923926559 = new PropertyTag(923926559L);

      public static final PropertyTag constant923992095 = new PropertyTag(923992095L);

      public static final PropertyTag constant924057603 = new PropertyTag(924057603L);

      public static final PropertyTag constant924188703 = new PropertyTag(924188703L);

      public static final PropertyTag constant947912962 = new PropertyTag(947912962L);

      public static final PropertyTag constant956301315 = new PropertyTag(956301315L);

      public static final PropertyTag constant956432642 = new PropertyTag(956432642L);

      public static final PropertyTag constant956563714 = new PropertyTag(956563714L);

      public static final PropertyTag constant972947487 = new PropertyTag(972947487L);

      public static final PropertyTag constant973013023 = new PropertyTag(973013023L);

      /**
       * This duplicates 973013023 from the previous field. Code holding one reference will not
       * find it identical (==) to the other.
       */
      public static final PropertyTag constant973013023b = new PropertyTag(973013023L);

      public static final PropertyTag constant973078559 = new PropertyTag(973078559L);

      public static final PropertyTag constant973144322 = new PropertyTag(973144322L);

      public static final PropertyTag constant973209631 = new PropertyTag(973209631L);

      public static final PropertyTag constant973275147 = new PropertyTag(973275147L);

      public static final PropertyTag constant973340683 = new PropertyTag(973340683L);

      public static final PropertyTag constant973406239 = new PropertyTag(973406239L);

      public static final PropertyTag constant973471775 = new PropertyTag(973471775L);

      public static final PropertyTag constant973537311 = new PropertyTag(973537311L);

      public static final PropertyTag constant973602847 = new PropertyTag(973602847L);

      /**
       * This is a second object for 973602847, adjacent to its twin.
       */
      public static final PropertyTag constant973602847b = new PropertyTag(973602847L);

      public static final PropertyTag constant973668383 = new PropertyTag(973668383L);

      public static final PropertyTag constant973733919 = new PropertyTag(973733919L);

      public static final PropertyTag constant973799455 = new PropertyTag(973799455L);

      public static final PropertyTag constant973864991 = new PropertyTag(973864991L);

      public static final PropertyTag constant973930527 = new PropertyTag(973930527L);

      public static final PropertyTag constant973996043 = new PropertyTag(973996043L);

      public static final PropertyTag constant974061599 = new PropertyTag(974061599L);

      public static final PropertyTag constant974127135 = new PropertyTag(974127135L);

      public static final PropertyTag constant974192671 = new PropertyTag(974192671L);

      public static final PropertyTag constant974258434 = new PropertyTag(974258434L);

      public static final PropertyTag constant974323743 = new PropertyTag(974323743L);

      public static final PropertyTag constant974389506 = new PropertyTag(974389506L);

      public static final PropertyTag constant974454815 = new PropertyTag(974454815L);

      public static final PropertyTag constant974520351 = new PropertyTag(974520351L);

      public static final PropertyTag constant974585887 = new PropertyTag(974585887L);

      public static final PropertyTag constant974651423 = new PropertyTag(974651423L);

      public static final PropertyTag constant974716959 = new PropertyTag(974716959L);

      public static final PropertyTag constant974782495 = new PropertyTag(974782495L);

      public static final PropertyTag constant974848031 = new PropertyTag(974848031L);

      /**
       * This is a second object for 974848031; the plain-named field above holds the first.
       */
      public static final PropertyTag constant974848031b = new PropertyTag(974848031L);

      public static final PropertyTag constant974913567 = new PropertyTag(974913567L);

      /**
       * This is a second object for 974913567. Its plain twin is the field immediately above.
       */
      public static final PropertyTag constant974913567b = new PropertyTag(974913567L);

      public static final PropertyTag constant974979103 = new PropertyTag(974979103L);

      public static final PropertyTag constant975044639 = new PropertyTag(975044639L);

      public static final PropertyTag constant975110175 = new PropertyTag(975110175L);

      public static final PropertyTag constant975175711 = new PropertyTag(975175711L);

      public static final PropertyTag constant975241247 = new PropertyTag(975241247L);

      /**
       * This is a second object for 975241247. Deleting this field leaves constant975241247
       * untouched.
       */
      public static final PropertyTag constant975241247b = new PropertyTag(975241247L);

      public static final PropertyTag constant975307010 = new PropertyTag(975307010L);

      public static final PropertyTag constant975372319 = new PropertyTag(975372319L);

      public static final PropertyTag constant975437855 = new PropertyTag(975437855L);

      public static final PropertyTag constant975503391 = new PropertyTag(975503391L);

      public static final PropertyTag constant975568927 = new PropertyTag(975568927L);

      /**
       * From here through the field at 880, each value appears twice in adjacent fields: the plain
       * name followed by the b name. Each pair consists of independent objects, so removing a b
       * field affects only code that names it.
       */
      public static final PropertyTag constant975568927b = new PropertyTag(975568927L);

      public static final PropertyTag constant975634463 = new PropertyTag(975634463L);

      public static final PropertyTag constant975634463b = new PropertyTag(975634463L);

      public static final PropertyTag constant975699999 = new PropertyTag(975699999L);

      public static final PropertyTag constant975699999b = new PropertyTag(975699999L);

      public static final PropertyTag constant975765535 = new PropertyTag(975765535L);

      public static final PropertyTag constant975765535b = new PropertyTag(975765535L);

      public static final PropertyTag constant975831071 = new PropertyTag(975831071L);

      public static final PropertyTag constant975831071b = new PropertyTag(975831071L);

      public static final PropertyTag constant975896607 = new PropertyTag(975896607L);

      /**
       * This is the last b twin in this run; the next field, 975962143, appears only once.
       */
      public static final PropertyTag constant975896607b = new PropertyTag(975896607L);

      public static final PropertyTag constant975962143 = new PropertyTag(975962143L);

      public static final PropertyTag constant976027679 = new PropertyTag(976027679L);

      public static final PropertyTag constant976093215 = new PropertyTag(976093215L);

      public static final PropertyTag constant976158751 = new PropertyTag(976158751L);

      public static final PropertyTag constant976224287 = new PropertyTag(976224287L);

      public static final PropertyTag constant977272843 = new PropertyTag(977272843L);

      public static final PropertyTag constant977338432 = new PropertyTag(977338432L);

      public static final PropertyTag constant977403968 = new PropertyTag(977403968L);

      public static final PropertyTag constant977469471 = new PropertyTag(977469471L);

      public static final PropertyTag constant977535007 = new PropertyTag(977535007L);

      public static final PropertyTag constant977600543 = new PropertyTag(977600543L);

      public static final PropertyTag constant977666079 = new PropertyTag(977666079L);

      public static final PropertyTag constant977731615 = new PropertyTag(977731615L);

      /**
       * This repeats 977731615 from the field above as a separate object.
       */
      public static final PropertyTag constant977731615b = new PropertyTag(977731615L);

      public static final PropertyTag constant977797151 = new PropertyTag(977797151L);

      public static final PropertyTag constant977862687 = new PropertyTag(977862687L);

      public static final PropertyTag constant977928223 = new PropertyTag(977928223L);

      public static final PropertyTag constant977993759 = new PropertyTag(977993759L);

      public static final PropertyTag constant978059295 = new PropertyTag(978059295L);

      public static final PropertyTag constant978124802 = new PropertyTag(978124802L);

      public static final PropertyTag constant978190367 = new PropertyTag(978190367L);

      public static final PropertyTag constant978255903 = new PropertyTag(978255903L);

      public static final PropertyTag constant978321439 = new PropertyTag(978321439L);

      public static final PropertyTag constant978386975 = new PropertyTag(978386975L);

      public static final PropertyTag constant978452552 = new PropertyTag(978452552L);

      public static final PropertyTag constant978522370 = new PropertyTag(978522370L);

      public static final PropertyTag constant978587679 = new PropertyTag(978587679L);

      public static final PropertyTag constant978649091 = new PropertyTag(978649091L);

      public static final PropertyTag constant978718751 = new PropertyTag(978718751L);

      public static final PropertyTag constant978780191 = new PropertyTag(978780191L);

      public static final PropertyTag constant978849823 = new PropertyTag(978849823L);

      public static final PropertyTag constant978911263 = new PropertyTag(978911263L);

      public static final PropertyTag constant978976799 = new PropertyTag(978976799L);

      public static final PropertyTag constant979042335 = new PropertyTag(979042335L);

      public static final PropertyTag constant979107871 = new PropertyTag(979107871L);

      public static final PropertyTag constant979173407 = new PropertyTag(979173407L);

      public static final PropertyTag constant979238943 = new PropertyTag(979238943L);

      public static final PropertyTag constant979304479 = new PropertyTag(979304479L);

      public static final PropertyTag constant979370015 = new PropertyTag(979370015L);

      public static final PropertyTag constant979435551 = new PropertyTag(979435551L);

      public static final PropertyTag constant979501087 = new PropertyTag(979501087L);

      public static final PropertyTag constant979566623 = new PropertyTag(979566623L);

      public static final PropertyTag constant979632159 = new PropertyTag(979632159L);

      public static final PropertyTag constant980422914 = new PropertyTag(980422914L);

      public static final PropertyTag constant980484099 = new PropertyTag(980484099L);

      /**
       * The values jump here from 980484099 to 1023410434.
       */
      public static final PropertyTag constant1023410434 = new PropertyTag(1023410434L);

      public static final PropertyTag constant1023475970 = new PropertyTag(1023475970L);

      public static final PropertyTag constant1023541506 = new PropertyTag(1023541506L);

      public static final PropertyTag constant1023672331 = new PropertyTag(1023672331L);

      public static final PropertyTag constant1023742210 = new PropertyTag(1023742210L);

      public static final PropertyTag constant1023803650 = new PropertyTag(1023803650L);

      public static final PropertyTag constant1023869186 = new PropertyTag(1023869186L);

      public static final PropertyTag constant1023934722 = new PropertyTag(1023934722L);

      public static final PropertyTag constant1024000031 = new PropertyTag(1024000031L);

      public static final PropertyTag constant1024065567 = new PropertyTag(1024065567L);

      public static final PropertyTag constant1024131103 = new PropertyTag(1024131103L);

      public static final PropertyTag constant1024196866 = new PropertyTag(1024196866L);

      public static final PropertyTag constant1024262402 = new PropertyTag(1024262402L);

      public static final PropertyTag constant1024327938 = new PropertyTag(1024327938L);

      public static final PropertyTag constant1024397343 = new PropertyTag(1024397343L);

      public static final PropertyTag constant1024462879 = new PropertyTag(1024462879L);

      public static final PropertyTag constant1024524546 = new PropertyTag(1024524546L);

      public static final PropertyTag constant1024589855 = new PropertyTag(1024589855L);

      public static final PropertyTag constant1025573122 = new PropertyTag(1025573122L);

      public static final PropertyTag constant1040187423 = new PropertyTag(1040187423L);

      public static final PropertyTag constant1040253186 = new PropertyTag(1040253186L);

      public static final PropertyTag constant1040318467 = new PropertyTag(1040318467L);

      public static final PropertyTag constant1040384003 = new PropertyTag(1040384003L);

      public static final PropertyTag constant1040449539 = new PropertyTag(1040449539L);

      public static final PropertyTag constant1040515330 = new PropertyTag(1040515330L);

      public static final PropertyTag constant1040580866 = new PropertyTag(1040580866L);

      public static final PropertyTag constant1040646175 = new PropertyTag(1040646175L);

      public static final PropertyTag constant1040711711 = new PropertyTag(1040711711L);

      public static final PropertyTag constant1040777227 = new PropertyTag(1040777227L);

      public static final PropertyTag constant1040843010 = new PropertyTag(1040843010L);

      public static final PropertyTag constant1040908291 = new PropertyTag(1040908291L);

      public static final PropertyTag constant1040973855 = new PropertyTag(1040973855L);

      public static final PropertyTag constant1041039371 = new PropertyTag(1041039371L);

      public static final PropertyTag constant1056964611 = new PropertyTag(1056964611L);

      public static final PropertyTag constant1057030402 = new PropertyTag(1057030402L);

      public static final PropertyTag constant1057095683 = new PropertyTag(1057095683L);

      public static final PropertyTag constant1057161219 = new PropertyTag(1057161219L);

      public static final PropertyTag constant1057226755 = new PropertyTag(1057226755L);

      public static final PropertyTag constant1057292291 = new PropertyTag(1057292291L);

      public static final PropertyTag constant1057357827 = new PropertyTag(1057357827L);

      public static final PropertyTag constant1057423618 = new PropertyTag(1057423618L);

      public static final PropertyTag constant1057488899 = new PropertyTag(1057488899L);

      public static final PropertyTag constant1065353236 = new PropertyTag(1065353236L);

      public static final PropertyTag constant1065418772 = new PropertyTag(1065418772L);

      public static final PropertyTag constant1065484308 = new PropertyTag(1065484308L);

      public static final PropertyTag constant1065549888 = new PropertyTag(1065549888L);

      public static final PropertyTag constant1065615391 = new PropertyTag(1065615391L);

      public static final PropertyTag constant1065680899 = new PropertyTag(1065680899L);

      public static final PropertyTag constant1065746690 = new PropertyTag(1065746690L);

      public static final PropertyTag constant1065811971 = new PropertyTag(1065811971L);

      public static final PropertyTag constant1065877524 = new PropertyTag(1065877524L);

      public static final PropertyTag constant1066205215 = new PropertyTag(1066205215L);

      public static final PropertyTag constant1066274847 = new PropertyTag(1066274847L);

      public static final PropertyTag constant1066336287 = new PropertyTag(1066336287L);

      public static final PropertyTag constant1066401794 = new PropertyTag(1066401794L);

      public static final PropertyTag constant1066467586 = new PropertyTag(1066467586L);

      public static final PropertyTag constant1066536991 = new PropertyTag(1066536991L);

      public static final PropertyTag constant1066602527 = new PropertyTag(1066602527L);

      public static final PropertyTag constant1066664194 = new PropertyTag(1066664194L);

      public static final PropertyTag constant1070137602 = new PropertyTag(1070137602L);

      public static final PropertyTag constant1070203138 = new PropertyTag(1070203138L);

      public static final PropertyTag constant1070596354 = new PropertyTag(1070596354L);

      public static final PropertyTag constant1070661890 = new PropertyTag(1070661890L);

      public static final PropertyTag constant1070727426 = new PropertyTag(1070727426L);

      public static final PropertyTag constant1070792962 = new PropertyTag(1070792962L);

      public static final PropertyTag constant1070858498 = new PropertyTag(1070858498L);

      public static final PropertyTag constant1070924034 = new PropertyTag(1070924034L);

      public static final PropertyTag constant1070989376 = new PropertyTag(1070989376L);

      public static final PropertyTag constant1071120415 = new PropertyTag(1071120415L);

      public static final PropertyTag constant1071185951 = new PropertyTag(1071185951L);

      public static final PropertyTag constant1071251487 = new PropertyTag(1071251487L);

      public static final PropertyTag constant1071316995 = new PropertyTag(1071316995L);

      public static final PropertyTag constant1071382786 = new PropertyTag(1071382786L);

      public static final PropertyTag constant1071448067 = new PropertyTag(1071448067L);

      public static final PropertyTag constant1071513603 = new PropertyTag(1071513603L);

      public static final PropertyTag constant1071579139 = new PropertyTag(1071579139L);

      public static final PropertyTag constant1071644685 = new PropertyTag(1071644685L);

      /**
       * Near pair: 1071644930 and the previous field's 1071644685 differ only in their last three
       * digits. Names that look alike select different tags.
       */
      public static final PropertyTag constant1071644930 = new PropertyTag(1071644930L);

      public static final PropertyTag constant1071710221 = new PropertyTag(1071710221L);

      /**
       * Near pair with the previous field: 1071710466 versus 1071710221.
       */
      public static final PropertyTag constant1071710466 = new PropertyTag(1071710466L);

      public static final PropertyTag constant1071775747 = new PropertyTag(1071775747L);

      public static final PropertyTag constant1071841291 = new PropertyTag(1071841291L);

      public static final PropertyTag constant1071906827 = new PropertyTag(1071906827L);

      public static final PropertyTag constant1071972363 = new PropertyTag(1071972363L);

      public static final PropertyTag constant1072037899 = new PropertyTag(1072037899L);

      public static final PropertyTag constant1072103427 = new PropertyTag(1072103427L);

      public static final PropertyTag constant1072168991 = new PropertyTag(1072168991L);

      public static final PropertyTag constant1072234499 = new PropertyTag(1072234499L);

      public static final PropertyTag constant1072300043 = new PropertyTag(1072300043L);

      public static final PropertyTag constant1072365571 = new PropertyTag(1072365571L);

      public static final PropertyTag constant1072431107 = new PropertyTag(1072431107L);

      public static final PropertyTag constant1072496643 = new PropertyTag(1072496643L);

      public static final PropertyTag constant1072562179 = new PropertyTag(1072562179L);

      public static final PropertyTag constant1072627776 = new PropertyTag(1072627776L);

      public static final PropertyTag constant1072693506 = new PropertyTag(1072693506L);

      public static final PropertyTag constant1072758787 = new PropertyTag(1072758787L);

      public static final PropertyTag constant1072824578 = new PropertyTag(1072824578L);

      public static final PropertyTag constant1072890114 = new PropertyTag(1072890114L);

      public static final PropertyTag constant1072955650 = new PropertyTag(1072955650L);

      public static final PropertyTag constant1073020931 = new PropertyTag(1073020931L);

      public static final PropertyTag constant1073086467 = new PropertyTag(1073086467L);

      public static final PropertyTag constant1073152031 = new PropertyTag(1073152031L);

      public static final PropertyTag constant1073217567 = new PropertyTag(1073217567L);

      public static final PropertyTag constant1073283330 = new PropertyTag(1073283330L);

      /**
       * This and the next field repeat 276889603 and 276955200, whose first declarations sit much
       * earlier in the table. Because initialization follows textual order, these objects are
       * created later than their twins. Any field access still completes the entire initializer
       * before returning.
       */
      public static final PropertyTag constant276889603b = new PropertyTag(276889603L);

      /**
       * This is the second object for 276955200, separate from constant276955200 declared near the
       * top of the 276 million run.
       */
      public static final PropertyTag constant276955200b = new PropertyTag(276955200L);

      public static final PropertyTag constant1073348639 = new PropertyTag(1073348639L);

      public static final PropertyTag constant1073414402 = new PropertyTag(1073414402L);

      public static final PropertyTag constant1073479711 = new PropertyTag(1073479711L);

      public static final PropertyTag constant1073545219 = new PropertyTag(1073545219L);

      public static final PropertyTag constant1073611010 = new PropertyTag(1073611010L);

      public static final PropertyTag constant1073676299 = new PropertyTag(1073676299L);

      public static final PropertyTag constant1073741827 = new PropertyTag(1073741827L);

      public static final PropertyTag constant1073807363 = new PropertyTag(1073807363L);

      public static final PropertyTag constant1073872899 = new PropertyTag(1073872899L);

      public static final PropertyTag constant1073938435 = new PropertyTag(1073938435L);

      public static final PropertyTag constant1074003971 = new PropertyTag(1074003971L);

      public static final PropertyTag constant1074069507 = new PropertyTag(1074069507L);

      public static final PropertyTag constant1074135043 = new PropertyTag(1074135043L);

      public static final PropertyTag constant1074200579 = new PropertyTag(1074200579L);

      public static final PropertyTag constant1074331651 = new PropertyTag(1074331651L);

      public static final PropertyTag constant1074397187 = new PropertyTag(1074397187L);

      public static final PropertyTag constant1074462723 = new PropertyTag(1074462723L);

      public static final PropertyTag constant1074528259 = new PropertyTag(1074528259L);

      public static final PropertyTag constant1074593795 = new PropertyTag(1074593795L);

      public static final PropertyTag constant1074659331 = new PropertyTag(1074659331L);

      public static final PropertyTag constant1074724867 = new PropertyTag(1074724867L);

      public static final PropertyTag constant1074790403 = new PropertyTag(1074790403L);

      public static final PropertyTag constant1074856194 = new PropertyTag(1074856194L);

      public static final PropertyTag constant1074921475 = new PropertyTag(1074921475L);

      public static final PropertyTag constant1074987011 = new PropertyTag(1074987011L);

      public static final PropertyTag constant1075052547 = new PropertyTag(1075052547L);

      public static final PropertyTag constant1075118083 = new PropertyTag(1075118083L);

      public static final PropertyTag constant1075183619 = new PropertyTag(1075183619L);

      public static final PropertyTag constant1075249155 = new PropertyTag(1075249155L);

      public static final PropertyTag constant1075380227 = new PropertyTag(1075380227L);

      public static final PropertyTag constant1075445763 = new PropertyTag(1075445763L);

      public static final PropertyTag constant1075511299 = new PropertyTag(1075511299L);

      public static final PropertyTag constant1075576835 = new PropertyTag(1075576835L);

      public static final PropertyTag constant1075642371 = new PropertyTag(1075642371L);

      public static final PropertyTag constant1075707907 = new PropertyTag(1075707907L);

      public static final PropertyTag constant1075773443 = new PropertyTag(1075773443L);

      public static final PropertyTag constant1075838979 = new PropertyTag(1075838979L);

      public static final PropertyTag constant1075904523 = new PropertyTag(1075904523L);

      public static final PropertyTag constant1076625666 = new PropertyTag(1076625666L);

      public static final PropertyTag constant1076887583 = new PropertyTag(1076887583L);

      public static final PropertyTag constant1076953119 = new PropertyTag(1076953119L);

      public static final PropertyTag constant1077411871 = new PropertyTag(1077411871L);

      public static final PropertyTag constant1077739551 = new PropertyTag(1077739551L);

      public static final PropertyTag constant1077805087 = new PropertyTag(1077805087L);

      public static final PropertyTag constant1079574531 = new PropertyTag(1079574531L);

      public static final PropertyTag constant1079640067 = new PropertyTag(1079640067L);

      public static final PropertyTag constant1079705603 = new PropertyTag(1079705603L);

      public static final PropertyTag constant1079771139 = new PropertyTag(1079771139L);

      public static final PropertyTag constant1079836675 = new PropertyTag(1079836675L);

      public static final PropertyTag constant1080099074 = new PropertyTag(1080099074L);

      public static final PropertyTag constant1080295682 = new PropertyTag(1080295682L);

      public static final PropertyTag constant1080360963 = new PropertyTag(1080360963L);

      public static final PropertyTag constant1080557826 = new PropertyTag(1080557826L);

      public static final PropertyTag constant1080623362 = new PropertyTag(1080623362L);

      /**
       * The values jump here from 1080623362 to 1493303299, and the next few entries are sparse
       * before the dense run starting near 1709 million.
       */
      public static final PropertyTag constant1493303299 = new PropertyTag(1493303299L);

      public static final PropertyTag constant1493762051 = new PropertyTag(1493762051L);

      public static final PropertyTag constant1610678275 = new PropertyTag(1610678275L);

      public static final PropertyTag constant1704984596 = new PropertyTag(1704984596L);

      public static final PropertyTag constant1707213058 = new PropertyTag(1707213058L);

      public static final PropertyTag constant1709179138 = new PropertyTag(1709179138L);

      public static final PropertyTag constant1709244674 = new PropertyTag(1709244674L);

      public static final PropertyTag constant1709310210 = new PropertyTag(1709310210L);

      public static final PropertyTag constant1709375746 = new PropertyTag(1709375746L);

      public static final PropertyTag constant1709441027 = new PropertyTag(1709441027L);

      public static final PropertyTag constant1709506571 = new PropertyTag(1709506571L);

      public static final PropertyTag constant1709572107 = new PropertyTag(1709572107L);

      public static final PropertyTag constant1709637663 = new PropertyTag(1709637663L);

      public static final PropertyTag constant1709703179 = new PropertyTag(1709703179L);

      public static final PropertyTag constant1709768707 = new PropertyTag(1709768707L);

      public static final PropertyTag constant1709834243 = new PropertyTag(1709834243L);

      public static final PropertyTag constant1709899807 = new PropertyTag(1709899807L);

      public static final PropertyTag constant1709965343 = new PropertyTag(1709965343L);

      public static final PropertyTag constant1710030851 = new PropertyTag(1710030851L);

      public static final PropertyTag constant1710096642 = new PropertyTag(1710096642L);

      public static final PropertyTag constant1710162178 = new PropertyTag(1710162178L);

      public static final PropertyTag constant1710227714 = new PropertyTag(1710227714L);

      public static final PropertyTag constant1710292995 = new PropertyTag(1710292995L);

      public static final PropertyTag constant1710358530 = new PropertyTag(1710358530L);

      public static final PropertyTag constant1710424067 = new PropertyTag(1710424067L);

      public static final PropertyTag constant1710489611 = new PropertyTag(1710489611L);

      public static final PropertyTag constant1710555200 = new PropertyTag(1710555200L);

      public static final PropertyTag constant1711276035 = new PropertyTag(1711276035L);

      public static final PropertyTag constant1711341571 = new PropertyTag(1711341571L);

      public static final PropertyTag constant1711407135 = new PropertyTag(1711407135L);

      public static final PropertyTag constant1711472671 = new PropertyTag(1711472671L);

      public static final PropertyTag constant1711538179 = new PropertyTag(1711538179L);

      public static final PropertyTag constant1711603715 = new PropertyTag(1711603715L);

      public static final PropertyTag constant1711669251 = new PropertyTag(1711669251L);

      public static final PropertyTag constant1711734815 = new PropertyTag(1711734815L);

      public static final PropertyTag constant1711800351 = new PropertyTag(1711800351L);

      public static final PropertyTag constant1711865859 = new PropertyTag(1711865859L);

      /**
       * Near pair: 1711865887 and the previous field's 1711865859 differ only in their last two
       * digits.
       */
      public static final PropertyTag constant1711865887 = new PropertyTag(1711865887L);

      public static final PropertyTag constant1711931395 = new PropertyTag(1711931395L);

      public static final PropertyTag constant1711996959 = new PropertyTag(1711996959L);

      public static final PropertyTag constant1712062495 = new PropertyTag(1712062495L);

      public static final PropertyTag constant1712128003 = new PropertyTag(1712128003L);

      public static final PropertyTag constant1712193567 = new PropertyTag(1712193567L);

      public static final PropertyTag constant1712259103 = new PropertyTag(1712259103L);

      public static final PropertyTag constant1712324639 = new PropertyTag(1712324639L);

      public static final PropertyTag constant1712390402 = new PropertyTag(1712390402L);

      public static final PropertyTag constant1712455711 = new PropertyTag(1712455711L);

      public static final PropertyTag constant1712525343 = new PropertyTag(1712525343L);

      public static final PropertyTag constant1712586783 = new PropertyTag(1712586783L);

      public static final PropertyTag constant1712652319 = new PropertyTag(1712652319L);

      public static final PropertyTag constant1712717855 = new PropertyTag(1712717855L);

      public static final PropertyTag constant1712783391 = new PropertyTag(1712783391L);

      public static final PropertyTag constant1712848899 = new PropertyTag(1712848899L);

      /**
       * Near pair: 1712848907 versus the previous field's 1712848899, which differ in the last two
       * digits.
       */
      public static final PropertyTag constant1712848907 = new PropertyTag(1712848907L);

      public static final PropertyTag constant1712914435 = new PropertyTag(1712914435L);

      /**
       * Near pair: 1712914690 versus the previous field's 1712914435.
       */
      public static final PropertyTag constant1712914690 = new PropertyTag(1712914690L);

      public static final PropertyTag constant1712979999 = new PropertyTag(1712979999L);

      public static final PropertyTag constant1713045762 = new PropertyTag(1713045762L);

      public static final PropertyTag constant1713111071 = new PropertyTag(1713111071L);

      public static final PropertyTag constant1713176587 = new PropertyTag(1713176587L);

      public static final PropertyTag constant1713242370 = new PropertyTag(1713242370L);

      public static final PropertyTag constant1713307906 = new PropertyTag(1713307906L);

      public static final PropertyTag constant1713373442 = new PropertyTag(1713373442L);

      public static final PropertyTag constant1713438978 = new PropertyTag(1713438978L);

      public static final PropertyTag constant1713504514 = new PropertyTag(1713504514L);

      public static final PropertyTag constant1713569823 = new PropertyTag(1713569823L);

      /**
       * Near pair: 1713570050 versus the previous field's 1713569823. Both are kept as distinct
       * tags.
       */
      public static final PropertyTag constant1713570050 = new PropertyTag(1713570050L);

      public static final PropertyTag constant1713635586 = new PropertyTag(1713635586L);

      public static final PropertyTag constant1713701122 = new PropertyTag(1713701122L);

      public static final PropertyTag constant1713766658 = new PropertyTag(1713766658L);

      public static final PropertyTag constant1713832194 = new PropertyTag(1713832194L);

      public static final PropertyTag constant1713897730 = new PropertyTag(1713897730L);

      public static final PropertyTag constant1713963266 = new PropertyTag(1713963266L);

      public static final PropertyTag constant1714028555 = new PropertyTag(1714028555L);

      public static final PropertyTag constant1714094338 = new PropertyTag(1714094338L);

      public static final PropertyTag constant1714159629 = new PropertyTag(1714159629L);

      public static final PropertyTag constant1714225165 = new PropertyTag(1714225165L);

      public static final PropertyTag constant1714290701 = new PropertyTag(1714290701L);

      public static final PropertyTag constant1714356237 = new PropertyTag(1714356237L);

      public static final PropertyTag constant1714422018 = new PropertyTag(1714422018L);

      public static final PropertyTag constant1714487554 = new PropertyTag(1714487554L);

      public static final PropertyTag constant1714552843 = new PropertyTag(1714552843L);

      public static final PropertyTag constant1714683917 = new PropertyTag(1714683917L);

      public static final PropertyTag constant1714749471 = new PropertyTag(1714749471L);

      public static final PropertyTag constant1714815234 = new PropertyTag(1714815234L);

      public static final PropertyTag constant1714880584 = new PropertyTag(1714880584L);

      public static final PropertyTag constant1714946051 = new PropertyTag(1714946051L);

      public static final PropertyTag constant1715011587 = new PropertyTag(1715011587L);

      public static final PropertyTag constant1715077131 = new PropertyTag(1715077131L);

      public static final PropertyTag constant1715142914 = new PropertyTag(1715142914L);

      public static final PropertyTag constant1715208450 = new PropertyTag(1715208450L);

      public static final PropertyTag constant1715273731 = new PropertyTag(1715273731L);

      public static final PropertyTag constant1715339267 = new PropertyTag(1715339267L);

      public static final PropertyTag constant1715404811 = new PropertyTag(1715404811L);

      public static final PropertyTag constant1715470339 = new PropertyTag(1715470339L);

      public static final PropertyTag constant1715535875 = new PropertyTag(1715535875L);

      public static final PropertyTag constant1715601472 = new PropertyTag(1715601472L);

      public static final PropertyTag constant1715666947 = new PropertyTag(1715666947L);

      public static final PropertyTag constant1715732511 = new PropertyTag(1715732511L);

      public static final PropertyTag constant1715798274 = new PropertyTag(1715798274L);

      public static final PropertyTag constant1715863810 = new PropertyTag(1715863810L);

      public static final PropertyTag constant1715929099 = new PropertyTag(1715929099L);

      public static final PropertyTag constant1715994627 = new PropertyTag(1715994627L);

      public static final PropertyTag constant1716060163 = new PropertyTag(1716060163L);

      public static final PropertyTag constant1716125707 = new PropertyTag(1716125707L);

      public static final PropertyTag constant1716191252 = new PropertyTag(1716191252L);

      public static final PropertyTag constant1716518915 = new PropertyTag(1716518915L);

      public static final PropertyTag constant1716584706 = new PropertyTag(1716584706L);

      public static final PropertyTag constant1716650242 = new PropertyTag(1716650242L);

      public static final PropertyTag constant1716715523 = new PropertyTag(1716715523L);

      public static final PropertyTag constant1716781120 = new PropertyTag(1716781120L);

      public static final PropertyTag constant1716846850 = new PropertyTag(1716846850L);

      public static final PropertyTag constant1717043203 = new PropertyTag(1717043203L);

      public static final PropertyTag constant1717108994 = new PropertyTag(1717108994L);

      public static final PropertyTag constant1717174283 = new PropertyTag(1717174283L);

      public static final PropertyTag constant1717239839 = new PropertyTag(1717239839L);

      public static final PropertyTag constant1717305375 = new PropertyTag(1717305375L);

      public static final PropertyTag constant1717370911 = new PropertyTag(1717370911L);

      public static final PropertyTag constant1717436674 = new PropertyTag(1717436674L);

      public static final PropertyTag constant1717502016 = new PropertyTag(1717502016L);

      public static final PropertyTag constant1717567746 = new PropertyTag(1717567746L);

      public static final PropertyTag constant1717633282 = new PropertyTag(1717633282L);

      public static final PropertyTag constant1717698563 = new PropertyTag(1717698563L);

      public static final PropertyTag constant1717764354 = new PropertyTag(1717764354L);

      public static final PropertyTag constant1717829663 = new PropertyTag(1717829663L);

      public static final PropertyTag constant1717895426 = new PropertyTag(1717895426L);

      public static final PropertyTag constant1717960962 = new PropertyTag(1717960962L);

      public static final PropertyTag constant1718026498 = new PropertyTag(1718026498L);

      public static final PropertyTag constant1718092034 = new PropertyTag(1718092034L);

      public static final PropertyTag constant1718157570 = new PropertyTag(1718157570L);

      public static final PropertyTag constant1718223106 = new PropertyTag(1718223106L);

      /**
       * This is a second object for 1718223106, adjacent to its twin.
       */
      public static final PropertyTag constant1718223106b = new PropertyTag(1718223106L);

      public static final PropertyTag constant1718353931 = new PropertyTag(1718353931L);

      public static final PropertyTag constant1718616322 = new PropertyTag(1718616322L);

      public static final PropertyTag constant1718681620 = new PropertyTag(1718681620L);

      public static final PropertyTag constant1718747167 = new PropertyTag(1718747167L);

      public static final PropertyTag constant1718812675 = new PropertyTag(1718812675L);

      public static final PropertyTag constant1718878228 = new PropertyTag(1718878228L);

      public static final PropertyTag constant1718944002 = new PropertyTag(1718944002L);

      public static final PropertyTag constant1719009283 = new PropertyTag(1719009283L);

      public static final PropertyTag constant1719074819 = new PropertyTag(1719074819L);

      public static final PropertyTag constant1719140355 = new PropertyTag(1719140355L);

      public static final PropertyTag constant1719206141 = new PropertyTag(1719206141L);

      public static final PropertyTag constant1719336991 = new PropertyTag(1719336991L);

      public static final PropertyTag constant1719402527 = new PropertyTag(1719402527L);

      public static final PropertyTag constant1719468035 = new PropertyTag(1719468035L);

      public static final PropertyTag constant1719603458 = new PropertyTag(1719603458L);

      public static final PropertyTag constant1719664894 = new PropertyTag(1719664894L);

      public static final PropertyTag constant1719730207 = new PropertyTag(1719730207L);

      public static final PropertyTag constant1719795743 = new PropertyTag(1719795743L);

      public static final PropertyTag constant1719861251 = new PropertyTag(1719861251L);

      public static final PropertyTag constant1719927042 = new PropertyTag(1719927042L);

      public static final PropertyTag constant1719992384 = new PropertyTag(1719992384L);

      public static final PropertyTag constant1720123650 = new PropertyTag(1720123650L);

      public static final PropertyTag constant1720254722 = new PropertyTag(1720254722L);

      public static final PropertyTag constant1720320258 = new PropertyTag(1720320258L);

      /**
       * This is a second object for 1720320258, adjacent to its twin.
       */
      public static final PropertyTag constant1720320258b = new PropertyTag(1720320258L);

      public static final PropertyTag constant1720385794 = new PropertyTag(1720385794L);

      public static final PropertyTag constant1720451330 = new PropertyTag(1720451330L);

      public static final PropertyTag constant1720516639 = new PropertyTag(1720516639L);

      public static final PropertyTag constant1720582175 = new PropertyTag(1720582175L);

      public static final PropertyTag constant1720647744 = new PropertyTag(1720647744L);

      public static final PropertyTag constant1720713219 = new PropertyTag(1720713219L);

      public static final PropertyTag constant1720779010 = new PropertyTag(1720779010L);

      public static final PropertyTag constant1720844291 = new PropertyTag(1720844291L);

      public static final PropertyTag constant1720909827 = new PropertyTag(1720909827L);

      public static final PropertyTag constant1720975363 = new PropertyTag(1720975363L);

      public static final PropertyTag constant1721040899 = new PropertyTag(1721040899L);

      public static final PropertyTag constant1721106443 = new PropertyTag(1721106443L);

      public static final PropertyTag constant1721171979 = new PropertyTag(1721171979L);

      public static final PropertyTag constant1721237762 = new PropertyTag(1721237762L);

      public static final PropertyTag constant1721303043 = new PropertyTag(1721303043L);

      public static final PropertyTag constant1721368607 = new PropertyTag(1721368607L);

      public static final PropertyTag constant1721434132 = new PropertyTag(1721434132L);

      public static final PropertyTag constant1721499668 = new PropertyTag(1721499668L);

      public static final PropertyTag constant1721565204 = new PropertyTag(1721565204L);

      public static final PropertyTag constant1721630731 = new PropertyTag(1721630731L);

      public static final PropertyTag constant1721761823 = new PropertyTag(1721761823L);

      public static final PropertyTag constant1721827331 = new PropertyTag(1721827331L);

      public static final PropertyTag constant1721892928 = new PropertyTag(1721892928L);

      public static final PropertyTag constant1721958464 = new PropertyTag(1721958464L);

      public static final PropertyTag constant1722023939 = new PropertyTag(1722023939L);

      public static final PropertyTag constant1722089503 = new PropertyTag(1722089503L);

      public static final PropertyTag constant1722155266 = new PropertyTag(1722155266L);

      public static final PropertyTag constant1722220575 = new PropertyTag(1722220575L);

      public static final PropertyTag constant1722286083 = new PropertyTag(1722286083L);

      public static final PropertyTag constant1722351680 = new PropertyTag(1722351680L);

      public static final PropertyTag constant1722417155 = new PropertyTag(1722417155L);

      public static final PropertyTag constant1722482691 = new PropertyTag(1722482691L);

      public static final PropertyTag constant1722548227 = new PropertyTag(1722548227L);

      public static final PropertyTag constant1722613763 = new PropertyTag(1722613763L);

      public static final PropertyTag constant1722679299 = new PropertyTag(1722679299L);

      public static final PropertyTag constant1722744835 = new PropertyTag(1722744835L);

      public static final PropertyTag constant1722810371 = new PropertyTag(1722810371L);

      public static final PropertyTag constant1722875907 = new PropertyTag(1722875907L);

      public static final PropertyTag constant1722941443 = new PropertyTag(1722941443L);

      public static final PropertyTag constant1723006979 = new PropertyTag(1723006979L);

      /**
       * Near pair: 1723006996 versus the previous field's 1723006979.
       */
      public static final PropertyTag constant1723006996 = new PropertyTag(1723006996L);

      public static final PropertyTag constant1723072515 = new PropertyTag(1723072515L);

      /**
       * Near pair: 1723072532 versus the previous field's 1723072515.
       */
      public static final PropertyTag constant1723072532 = new PropertyTag(1723072532L);

      public static final PropertyTag constant1723138079 = new PropertyTag(1723138079L);

      public static final PropertyTag constant1723203587 = new PropertyTag(1723203587L);

      public static final PropertyTag constant1723269123 = new PropertyTag(1723269123L);

      public static final PropertyTag constant1724055555 = new PropertyTag(1724055555L);

      public static final PropertyTag constant1724121091 = new PropertyTag(1724121091L);

      public static final PropertyTag constant1724186635 = new PropertyTag(1724186635L);

      public static final PropertyTag constant1724252418 = new PropertyTag(1724252418L);

      public static final PropertyTag constant1724317954 = new PropertyTag(1724317954L);

      public static final PropertyTag constant1728053279 = new PropertyTag(1728053279L);

      public static final PropertyTag constant1728118795 = new PropertyTag(1728118795L);

      public static final PropertyTag constant1728184323 = new PropertyTag(1728184323L);

      /**
       * This is a second object for 1728184323, adjacent to its twin.
       */
      public static final PropertyTag constant1728184323b = new PropertyTag(1728184323L);

      public static final PropertyTag constant1728249887 = new PropertyTag(1728249887L);

      public static final PropertyTag constant1728315423 = new PropertyTag(1728315423L);

      public static final PropertyTag constant1728380931 = new PropertyTag(1728380931L);

      public static final PropertyTag constant1728512031 = new PropertyTag(1728512031L);

      public static final PropertyTag constant1728643136 = new PropertyTag(1728643136L);

      public static final PropertyTag constant1728708672 = new PropertyTag(1728708672L);

      public static final PropertyTag constant1728774147 = new PropertyTag(1728774147L);

      public static final PropertyTag constant1728839752 = new PropertyTag(1728839752L);

      public static final PropertyTag constant1729101827 = new PropertyTag(1729101827L);

      public static final PropertyTag constant1729167363 = new PropertyTag(1729167363L);

      public static final PropertyTag constant1729232899 = new PropertyTag(1729232899L);

      public static final PropertyTag constant1729298443 = new PropertyTag(1729298443L);

      public static final PropertyTag constant1729363979 = new PropertyTag(1729363979L);

      public static final PropertyTag constant1729429515 = new PropertyTag(1729429515L);

      public static final PropertyTag constant1729495298 = new PropertyTag(1729495298L);

      public static final PropertyTag constant1729560834 = new PropertyTag(1729560834L);

      public static final PropertyTag constant1729626370 = new PropertyTag(1729626370L);

      public static final PropertyTag constant1729691679 = new PropertyTag(1729691679L);

      public static final PropertyTag constant1729757215 = new PropertyTag(1729757215L);

      public static final PropertyTag constant1729822751 = new PropertyTag(1729822751L);

      public static final PropertyTag constant1730019339 = new PropertyTag(1730019339L);

      public static final PropertyTag constant1730084875 = new PropertyTag(1730084875L);

      public static final PropertyTag constant1730150658 = new PropertyTag(1730150658L);

      public static final PropertyTag constant1730215939 = new PropertyTag(1730215939L);

      public static final PropertyTag constant1730281475 = new PropertyTag(1730281475L);

      public static final PropertyTag constant1732444163 = new PropertyTag(1732444163L);

      public static final PropertyTag constant1732509727 = new PropertyTag(1732509727L);

      public static final PropertyTag constant1732640771 = new PropertyTag(1732640771L);

      public static final PropertyTag constant1732706324 = new PropertyTag(1732706324L);

      public static final PropertyTag constant1732771860 = new PropertyTag(1732771860L);

      public static final PropertyTag constant1732837396 = new PropertyTag(1732837396L);

      public static final PropertyTag constant1732902932 = new PropertyTag(1732902932L);

      public static final PropertyTag constant1732968468 = new PropertyTag(1732968468L);

      public static final PropertyTag constant1733034004 = new PropertyTag(1733034004L);

      public static final PropertyTag constant1733099540 = new PropertyTag(1733099540L);

      public static final PropertyTag constant1733165059 = new PropertyTag(1733165059L);

      public static final PropertyTag constant1733230612 = new PropertyTag(1733230612L);

      public static final PropertyTag constant1733296131 = new PropertyTag(1733296131L);

      public static final PropertyTag constant1733361667 = new PropertyTag(1733361667L);

      public static final PropertyTag constant1733427203 = new PropertyTag(1733427203L);

      public static final PropertyTag constant1733492747 = new PropertyTag(1733492747L);

      public static final PropertyTag constant1733820674 = new PropertyTag(1733820674L);

      public static final PropertyTag constant1733886210 = new PropertyTag(1733886210L);

      public static final PropertyTag constant1733951746 = new PropertyTag(1733951746L);

      public static final PropertyTag constant1734021378 = new PropertyTag(1734021378L);

      public static final PropertyTag constant1735983107 = new PropertyTag(1735983107L);

      public static final PropertyTag constant1736114179 = new PropertyTag(1736114179L);

      public static final PropertyTag constant1736638467 = new PropertyTag(1736638467L);

      public static final PropertyTag constant1739194379 = new PropertyTag(1739194379L);

      public static final PropertyTag constant1743782146 = new PropertyTag(1743782146L);

      public static final PropertyTag constant1744830495 = new PropertyTag(1744830495L);

      public static final PropertyTag constant1744896064 = new PropertyTag(1744896064L);

      public static final PropertyTag constant1744961567 = new PropertyTag(1744961567L);

      public static final PropertyTag constant1745027136 = new PropertyTag(1745027136L);

      public static final PropertyTag constant1745092672 = new PropertyTag(1745092672L);

      public static final PropertyTag constant1745223744 = new PropertyTag(1745223744L);

      public static final PropertyTag constant1745289280 = new PropertyTag(1745289280L);

      public static final PropertyTag constant1745354816 = new PropertyTag(1745354816L);

      public static final PropertyTag constant1745420352 = new PropertyTag(1745420352L);

      public static final PropertyTag constant1749291039 = new PropertyTag(1749291039L);

      public static final PropertyTag constant1749356802 = new PropertyTag(1749356802L);

      public static final PropertyTag constant1749483523 = new PropertyTag(1749483523L);

      public static final PropertyTag constant1749549059 = new PropertyTag(1749549059L);

      public static final PropertyTag constant1749614623 = new PropertyTag(1749614623L);

      public static final PropertyTag constant1750011907 = new PropertyTag(1750011907L);

      public static final PropertyTag constant1750077698 = new PropertyTag(1750077698L);

      public static final PropertyTag constant1750142979 = new PropertyTag(1750142979L);

      public static final PropertyTag constant1750208770 = new PropertyTag(1750208770L);

      public static final PropertyTag constant1750274051 = new PropertyTag(1750274051L);

      public static final PropertyTag constant1750339842 = new PropertyTag(1750339842L);

      public static final PropertyTag constant1750405123 = new PropertyTag(1750405123L);

      public static final PropertyTag constant1750470914 = new PropertyTag(1750470914L);

      public static final PropertyTag constant1751646272 = new PropertyTag(1751646272L);

      public static final PropertyTag constant1751711747 = new PropertyTag(1751711747L);

      public static final PropertyTag constant1751846915 = new PropertyTag(1751846915L);

      public static final PropertyTag constant1751908610 = new PropertyTag(1751908610L);

      public static final PropertyTag constant1751973899 = new PropertyTag(1751973899L);

      public static final PropertyTag constant1752039435 = new PropertyTag(1752039435L);

      public static final PropertyTag constant1752104971 = new PropertyTag(1752104971L);

      /**
       * The values jump here from 1752104971 to 1879113986.
       */
      public static final PropertyTag constant1879113986 = new PropertyTag(1879113986L);

      public static final PropertyTag constant1879179295 = new PropertyTag(1879179295L);

      public static final PropertyTag constant1879244803 = new PropertyTag(1879244803L);

      public static final PropertyTag constant1879310594 = new PropertyTag(1879310594L);

      public static final PropertyTag constant1879376130 = new PropertyTag(1879376130L);

      public static final PropertyTag constant1879441439 = new PropertyTag(1879441439L);

      public static final PropertyTag constant1879506947 = new PropertyTag(1879506947L);

      public static final PropertyTag constant2080374815 = new PropertyTag(2080374815L);

      /**
       * This is a second object for 2080374815, adjacent to its twin.
       */
      public static final PropertyTag constant2080374815b = new PropertyTag(2080374815L);

      public static final PropertyTag constant2080506114 = new PropertyTag(2080506114L);

      public static final PropertyTag constant2080637186 = new PropertyTag(2080637186L);

      public static final PropertyTag constant2081030155 = new PropertyTag(2081030155L);

      public static final PropertyTag constant2097217539 = new PropertyTag(2097217539L);

      public static final PropertyTag constant2097283330 = new PropertyTag(2097283330L);

      public static final PropertyTag constant2097348611 = new PropertyTag(2097348611L);

      public static final PropertyTag constant2097610755 = new PropertyTag(2097610755L);

      public static final PropertyTag constant2097676546 = new PropertyTag(2097676546L);

      public static final PropertyTag constant2147156032 = new PropertyTag(2147156032L);

      public static final PropertyTag constant2147221568 = new PropertyTag(2147221568L);

      /**
       * 2147090435 is declared after 2147221568, so this entry breaks ascending order. Its value
       * is smaller than both fields just above it.
       */
      public static final PropertyTag constant2147090435 = new PropertyTag(2147090435L);

      public static final PropertyTag constant2147287043 = new PropertyTag(2147287043L);

      public static final PropertyTag constant2147352587 = new PropertyTag(2147352587L);

      /**
       * Every literal in the table, including the largest, 2147418123 here, is positive and below
       * Integer.MAX_VALUE (2147483647), so each would also fit in an int. The L suffix passes it
       * as a long regardless.
       */
      public static final PropertyTag constant2147418123 = new PropertyTag(2147418123L);

      /**
       * This and the next two fields repeat 922943519, 923009055 and 923205663 from the middle of
       * the table. As the last declarations, they are the final objects the static initializer
       * constructs.
       */
      public static final PropertyTag constant922943519b = new PropertyTag(922943519L);

      /**
       * This is a second object for 923009055, separate from the earlier constant923009055.
       */
      public static final PropertyTag constant923009055b = new PropertyTag(923009055L);

      /**
       * This is a second object for 923205663. Once this field is assigned, class initialization
       * is complete and every field above is set.
       */
      public static final PropertyTag constant923205663b = new PropertyTag(923205663L);

}
