/*
 * Holds a fixed set of PropertyTag objects as public static final fields, so callers can name a
 * tag by field rather than building it from a number each time. None of the fields has a value at
 * its declaration. Two static initializer blocks fill them: the first sets the fields declared
 * above it, and the second, placed after the empty constructor, sets the fields declared after
 * that constructor. Both blocks run once, in source order, when the JVM first initializes the
 * class, and the class has no methods that read or change the fields later. Some codes are held by
 * more than one field, marked with a _2 or _3 suffix, and each such field gets its own instance.
 */
package com.ixdaria.constants;

/**
 * Table of tag constants; each field is named after the numeric code it wraps.
 */
public class ConstantTable
{

    /**
     * First of the blank finals filled by the static block that follows the declarations. The
     * declaration gives no value, so Java requires the field to be definitely assigned exactly
     * once in a static initializer, and an unassigned or doubly assigned field is a compile error.
     * Its code, 65539, is the smallest passed to any constructor in the class. The largest,
     * 2147418123, is still below Integer.MAX_VALUE (2147483647), so every code here would also fit
     * in a signed int.
     */
    public static final PropertyTag TAG_65539;

    /**
     * Like every field in the class, it is public static final with an object type, so it is not a
     * compile-time constant. The compiler does not copy its value into calling classes, and a
     * change to the code in its assignment reaches other classes without recompiling them. Reading
     * the field from another class triggers initialization of the whole class, and both static
     * blocks run to the end before that read returns.
     */
    public static final PropertyTag TAG_131083;

    /**
     * The final modifier fixes only which object the field refers to; it cannot be pointed at
     * another PropertyTag after the static block sets it. It says nothing about the state of the
     * PropertyTag object itself, which depends only on that class.
     */
    public static final PropertyTag TAG_196866;

    /**
     * In this first group the declarations ascend by value from TAG_65539 to TAG_4653314, and the
     * static block below assigns them in the same order. Because the two lists stay in step, a
     * reader can check them side by side, and the compiler also rejects any field that is left
     * unassigned or assigned twice.
     */
    public static final PropertyTag TAG_262175;

    public static final PropertyTag TAG_327691;

    public static final PropertyTag TAG_393474;

    public static final PropertyTag TAG_459010;

    public static final PropertyTag TAG_524319;

    public static final PropertyTag TAG_589827;

    public static final PropertyTag TAG_655371;

    public static final PropertyTag TAG_721154;

    public static final PropertyTag TAG_786690;

    public static final PropertyTag TAG_851979;

    public static final PropertyTag TAG_917762;

    public static final PropertyTag TAG_983104;

    public static final PropertyTag TAG_1048640;

    public static final PropertyTag TAG_1114115;

    public static final PropertyTag TAG_1179659;

    public static final PropertyTag TAG_1245442;

    public static final PropertyTag TAG_1310731;

    public static final PropertyTag TAG_1376320;

    public static final PropertyTag TAG_1441803;

    public static final PropertyTag TAG_1507331;

    public static final PropertyTag TAG_1573122;

    public static final PropertyTag TAG_1638464;

    public static final PropertyTag TAG_1703967;

    public static final PropertyTag TAG_1769730;

    /**
     * No field exists for a code between 1769730 and 1966338. A new code in that stretch needs a
     * new blank final declaration here plus exactly one assignment in the first static block,
     * placed so that both lists keep ascending by value.
     */
    public static final PropertyTag TAG_1966338;

    public static final PropertyTag TAG_2031874;

    public static final PropertyTag TAG_2097410;

    public static final PropertyTag TAG_2162946;

    public static final PropertyTag TAG_2228482;

    public static final PropertyTag TAG_2293771;

    public static final PropertyTag TAG_2359554;

    public static final PropertyTag TAG_2425090;

    public static final PropertyTag TAG_2490371;

    public static final PropertyTag TAG_2556162;

    public static final PropertyTag TAG_2621451;

    public static final PropertyTag TAG_2686987;

    public static final PropertyTag TAG_2752576;

    public static final PropertyTag TAG_2818059;

    public static final PropertyTag TAG_2883842;

    public static final PropertyTag TAG_2949378;

    public static final PropertyTag TAG_3014659;

    public static final PropertyTag TAG_3080223;

    public static final PropertyTag TAG_3145792;

    public static final PropertyTag TAG_3211522;

    public static final PropertyTag TAG_3276864;

    public static final PropertyTag TAG_3342347;

    public static final PropertyTag TAG_3407875;

    public static final PropertyTag TAG_3473419;

    public static final PropertyTag TAG_3538947;

    public static final PropertyTag TAG_3604511;

    public static final PropertyTag TAG_3670274;

    public static final PropertyTag TAG_3735616;

    public static final PropertyTag TAG_3801119;

    public static final PropertyTag TAG_3866882;

    public static final PropertyTag TAG_3932418;

    public static final PropertyTag TAG_3997727;

    public static final PropertyTag TAG_4063235;

    public static final PropertyTag TAG_4129026;

    public static final PropertyTag TAG_4194335;

    public static final PropertyTag TAG_4260098;

    public static final PropertyTag TAG_4325407;

    public static final PropertyTag TAG_4391170;

    public static final PropertyTag TAG_4456479;

    public static final PropertyTag TAG_4522242;

    public static final PropertyTag TAG_4587778;

    /**
     * Last field of the first group, and the only code in the class held by three fields.
     * TAG_4653314_2 and TAG_4653314_3, declared after the constructor, are built from the same
     * value 4653314 by their own constructor calls. The three fields therefore refer to three
     * distinct objects, so comparing any two of them with == gives false even though they wrap the
     * same number.
     */
    public static final PropertyTag TAG_4653314;

    /**
     * Runs once when the JVM initializes the class, and before the second static block further
     * down, because static initializers execute in the order they appear in the source. It assigns
     * the fields declared above it. The fields declared after the constructor are still null while
     * this block runs and get their values only in the later block. The JVM's class-initialization
     * lock makes the values written here visible to every thread that uses the class once
     * initialization has finished.
     */
    static
    {
        // Each assignment passes its code as a long literal (note the trailing L), so the argument
        // is a long value even when, as with 65539, the number would fit in an int. If any
        // constructor call in this block throws, class initialization fails. The first access to
        // ConstantTable then raises ExceptionInInitializerError, later accesses raise
        // NoClassDefFoundError, and none of the fields can be used.
        TAG_65539 = new PropertyTag(65539L);
        // The same pattern holds for every line in both static blocks: a fresh new PropertyTag for
        // each field, built from the number in that field's name. No line reuses an object, so no
        // two fields in the class share an instance, not even the fields that wrap equal codes.
        TAG_131083 = new PropertyTag(131083L);
        TAG_196866 = new PropertyTag(196866L);
        TAG_262175 = new PropertyTag(262175L);
        TAG_327691 = new PropertyTag(327691L);
        TAG_393474 = new PropertyTag(393474L);
        TAG_459010 = new PropertyTag(459010L);
        TAG_524319 = new PropertyTag(524319L);
        TAG_589827 = new PropertyTag(589827L);
        TAG_655371 = new PropertyTag(655371L);
        TAG_721154 = new PropertyTag(721154L);
        TAG_786690 = new PropertyTag(786690L);
        TAG_851979 = new PropertyTag(851979L);
        TAG_917762 = new PropertyTag(917762L);
        TAG_983104 = new PropertyTag(983104L);
        TAG_1048640 = new PropertyTag(1048640L);
        TAG_1114115 = new PropertyTag(1114115L);
        TAG_1179659 = new PropertyTag(1179659L);
        TAG_1245442 = new PropertyTag(1245442L);
        TAG_1310731 = new PropertyTag(1310731L);
        TAG_1376320 = new PropertyTag(1376320L);
        TAG_1441803 = new PropertyTag(1441803L);
        TAG_1507331 = new PropertyTag(1507331L);
        TAG_1573122 = new PropertyTag(1573122L);
        TAG_1638464 = new PropertyTag(1638464L);
        TAG_1703967 = new PropertyTag(1703967L);
        TAG_1769730 = new PropertyTag(1769730L);
        // Matches the gap in the declarations. The assignment after TAG_1769730 is TAG_1966338, so
        // this list mirrors the declared fields one for one and in the same order. Comparing the
        // two lists by eye is the quickest way to confirm that every field has exactly one
        // assignment.
        TAG_1966338 = new PropertyTag(1966338L);
        TAG_2031874 = new PropertyTag(2031874L);
        TAG_2097410 = new PropertyTag(2097410L);
        TAG_2162946 = new PropertyTag(2162946L);
        TAG_2228482 = new PropertyTag(2228482L);
        TAG_2293771 = new PropertyTag(2293771L);
        TAG_2359554 = new PropertyTag(2359554L);
        TAG_2425090 = new PropertyTag(2425090L);
        TAG_2490371 = new PropertyTag(2490371L);
        TAG_2556162 = new PropertyTag(2556162L);
        TAG_2621451 = new PropertyTag(2621451L);
        TAG_2686987 = new PropertyTag(2686987L);
        TAG_2752576 = new PropertyTag(2752576L);
        TAG_2818059 = new PropertyTag(2818059L);
        TAG_2883842 = new PropertyTag(2883842L);
        TAG_2949378 = new PropertyTag(2949378L);
        TAG_3014659 = new PropertyTag(3014659L);
        TAG_3080223 = new PropertyTag(3080223L);
        TAG_3145792 = new PropertyTag(3145792L);
        TAG_3211522 = new PropertyTag(3211522L);
        TAG_3276864 = new PropertyTag(3276864L);
        TAG_3342347 = new PropertyTag(3342347L);
        TAG_3407875 = new PropertyTag(3407875L);
        TAG_3473419 = new PropertyTag(3473419L);
        TAG_3538947 = new PropertyTag(3538947L);
        TAG_3604511 = new PropertyTag(3604511L);
        TAG_3670274 = new PropertyTag(3670274L);
        TAG_3735616 = new PropertyTag(3735616L);
        TAG_3801119 = new PropertyTag(3801119L);
        TAG_3866882 = new PropertyTag(3866882L);
        TAG_3932418 = new PropertyTag(3932418L);
        TAG_3997727 = new PropertyTag(3997727L);
        TAG_4063235 = new PropertyTag(4063235L);
        TAG_4129026 = new PropertyTag(4129026L);
        TAG_4194335 = new PropertyTag(4194335L);
        TAG_4260098 = new PropertyTag(4260098L);
        TAG_4325407 = new PropertyTag(4325407L);
        TAG_4391170 = new PropertyTag(4391170L);
        TAG_4456479 = new PropertyTag(4456479L);
        TAG_4522242 = new PropertyTag(4522242L);
        TAG_4587778 = new PropertyTag(4587778L);
        // Sets the suffix-free holder of 4653314. The two extra holders of the same code are
        // assigned at the top of the second block, so all three are set only after both blocks
        // have run, which is before any other class can read them.
        TAG_4653314 = new PropertyTag(4653314L);
    }

    /**
     * Public constructor with no arguments and an empty body. An instance has no state of its own
     * because every field is static; code reaches the tags as ConstantTable.TAG_…, and creating an
     * object changes none of them. The class is neither final nor given a private constructor, so
     * it can be subclassed, and a subclass sees these same static fields rather than copies of
     * them.
     */
    public ConstantTable()
    {

    }
    /**
     * Declared after the constructor, this field opens the second group, whose values are set in
     * the static block at the end of the class. It wraps 4653314, the same code as TAG_4653314,
     * but through its own constructor call, so it refers to a separate object. Code that matches
     * tags by reference treats it as different from both TAG_4653314 and TAG_4653314_3.
     */
    public static final PropertyTag TAG_4653314_2;

    /**
     * Third holder of 4653314. Which of the three a caller uses matters only for identity checks
     * such as ==. The code stored is the same in all three, as the consecutive assignments at the
     * start of the second static block show.
     */
    public static final PropertyTag TAG_4653314_3;

    /**
     * From here the second group climbs again from 4718656, the next code above 4653314. Apart
     * from the repeated 4653314 fields, the values still step upward across the join between the
     * two groups.
     */
    public static final PropertyTag TAG_4718656;

    public static final PropertyTag TAG_4784159;

    public static final PropertyTag TAG_4849675;

    public static final PropertyTag TAG_4915231;

    public static final PropertyTag TAG_4980994;

    public static final PropertyTag TAG_5046303;

    public static final PropertyTag TAG_5111872;

    public static final PropertyTag TAG_5177602;

    public static final PropertyTag TAG_5242911;

    public static final PropertyTag TAG_5308674;

    public static final PropertyTag TAG_5374210;

    public static final PropertyTag TAG_5439746;

    public static final PropertyTag TAG_5505282;

    public static final PropertyTag TAG_5570624;

    public static final PropertyTag TAG_5636354;

    public static final PropertyTag TAG_5701643;

    public static final PropertyTag TAG_5767179;

    public static final PropertyTag TAG_5832715;

    public static final PropertyTag TAG_5898271;

    public static final PropertyTag TAG_5964034;

    public static final PropertyTag TAG_6029570;

    public static final PropertyTag TAG_6094879;

    public static final PropertyTag TAG_6160642;

    public static final PropertyTag TAG_6226178;

    public static final PropertyTag TAG_6291520;

    public static final PropertyTag TAG_6357056;

    public static final PropertyTag TAG_6422531;

    public static final PropertyTag TAG_6488075;

    public static final PropertyTag TAG_6553631;

    public static final PropertyTag TAG_6619167;

    public static final PropertyTag TAG_6684703;

    public static final PropertyTag TAG_6750239;

    public static final PropertyTag TAG_6815775;

    public static final PropertyTag TAG_6881311;

    public static final PropertyTag TAG_7340063;

    public static final PropertyTag TAG_7405826;

    public static final PropertyTag TAG_7471135;

    public static final PropertyTag TAG_7536671;

    public static final PropertyTag TAG_7602207;

    public static final PropertyTag TAG_7667743;

    public static final PropertyTag TAG_7733279;

    public static final PropertyTag TAG_7798815;

    public static final PropertyTag TAG_7864351;

    public static final PropertyTag TAG_7929887;

    public static final PropertyTag TAG_7995423;

    public static final PropertyTag TAG_8060959;

    public static final PropertyTag TAG_8126495;

    public static final PropertyTag TAG_8192031;

    public static final PropertyTag TAG_8257794;

    public static final PropertyTag TAG_8323330;

    /**
     * The codes jump here from 8323330 to 201326850. Ascending order holds on both sides of the
     * jump, so a new code can be placed among its neighbours by value, both in these declarations
     * and in the second static block.
     */
    public static final PropertyTag TAG_201326850;

    public static final PropertyTag TAG_201392131;

    public static final PropertyTag TAG_201457675;

    public static final PropertyTag TAG_201523458;

    public static final PropertyTag TAG_201588739;

    public static final PropertyTag TAG_201654275;

    public static final PropertyTag TAG_201719819;

    public static final PropertyTag TAG_201785347;

    public static final PropertyTag TAG_201850891;

    public static final PropertyTag TAG_201916674;

    public static final PropertyTag TAG_201981963;

    public static final PropertyTag TAG_202047491;

    public static final PropertyTag TAG_202113027;

    public static final PropertyTag TAG_202178818;

    public static final PropertyTag TAG_202244107;

    public static final PropertyTag TAG_202309643;

    public static final PropertyTag TAG_202375426;

    public static final PropertyTag TAG_202440962;

    public static final PropertyTag TAG_202506251;

    public static final PropertyTag TAG_202572034;

    public static final PropertyTag TAG_202637343;

    public static final PropertyTag TAG_202702851;

    public static final PropertyTag TAG_202768387;

    public static final PropertyTag TAG_202833931;

    public static final PropertyTag TAG_202899459;

    public static final PropertyTag TAG_202965250;

    public static final PropertyTag TAG_203030559;

    public static final PropertyTag TAG_203096095;

    public static final PropertyTag TAG_203161603;

    public static final PropertyTag TAG_203227394;

    public static final PropertyTag TAG_203292703;

    public static final PropertyTag TAG_203358239;

    public static final PropertyTag TAG_234881044;

    public static final PropertyTag TAG_234946571;

    public static final PropertyTag TAG_235012127;

    public static final PropertyTag TAG_235077663;

    public static final PropertyTag TAG_235143199;

    public static final PropertyTag TAG_235208735;

    public static final PropertyTag TAG_235274304;

    public static final PropertyTag TAG_235339779;

    public static final PropertyTag TAG_235405315;

    /**
     * Differs from TAG_235405315 just above by 17 (235405332 − 235405315). The two are different
     * codes, not a repeat, which is why this field has no _2 suffix and gets its own value in the
     * second static block.
     */
    public static final PropertyTag TAG_235405332;

    public static final PropertyTag TAG_235471106;

    public static final PropertyTag TAG_235536642;

    public static final PropertyTag TAG_235667467;

    public static final PropertyTag TAG_235733250;

    public static final PropertyTag TAG_235798539;

    public static final PropertyTag TAG_235864075;

    public static final PropertyTag TAG_235929603;

    public static final PropertyTag TAG_235995139;

    public static final PropertyTag TAG_236060685;

    public static final PropertyTag TAG_236126221;

    public static final PropertyTag TAG_236191747;

    public static final PropertyTag TAG_236257283;

    public static final PropertyTag TAG_236322819;

    public static final PropertyTag TAG_236388355;

    public static final PropertyTag TAG_236453891;

    public static final PropertyTag TAG_236519444;

    public static final PropertyTag TAG_236584980;

    public static final PropertyTag TAG_236650507;

    public static final PropertyTag TAG_236716035;

    public static final PropertyTag TAG_236781599;

    public static final PropertyTag TAG_236912651;

    public static final PropertyTag TAG_236978179;

    public static final PropertyTag TAG_237043715;

    public static final PropertyTag TAG_237109259;

    public static final PropertyTag TAG_237174787;

    public static final PropertyTag TAG_237240351;

    public static final PropertyTag TAG_237306114;

    public static final PropertyTag TAG_237371650;

    public static final PropertyTag TAG_237437186;

    public static final PropertyTag TAG_240648450;

    public static final PropertyTag TAG_240713986;

    public static final PropertyTag TAG_241041480;

    public static final PropertyTag TAG_241238019;

    public static final PropertyTag TAG_241303563;

    public static final PropertyTag TAG_241369091;

    public static final PropertyTag TAG_241434627;

    public static final PropertyTag TAG_241565760;

    public static final PropertyTag TAG_241631490;

    public static final PropertyTag TAG_242810883;

    public static final PropertyTag TAG_244711682;

    public static final PropertyTag TAG_267649027;

    public static final PropertyTag TAG_267714563;

    public static final PropertyTag TAG_267780354;

    public static final PropertyTag TAG_267845635;

    public static final PropertyTag TAG_267911426;

    public static final PropertyTag TAG_267976962;

    public static final PropertyTag TAG_268042498;

    public static final PropertyTag TAG_268108034;

    public static final PropertyTag TAG_268173570;

    public static final PropertyTag TAG_268239106;

    public static final PropertyTag TAG_268304387;

    /**
     * TAG_268370178 and TAG_268370178_2 below both wrap 268370178. In the second static block they
     * are assigned from the same literal on consecutive lines, which gives two distinct objects
     * with equal codes.
     */
    public static final PropertyTag TAG_268370178;

    /**
     * Second holder of 268370178. A change to this code has to be made in both assignments. If
     * only one is changed, two fields whose names carry the same number will wrap different codes.
     */
    public static final PropertyTag TAG_268370178_2;

    public static final PropertyTag TAG_268435487;

    public static final PropertyTag TAG_268501023;

    public static final PropertyTag TAG_268566786;

    public static final PropertyTag TAG_268632322;

    public static final PropertyTag TAG_268697858;

    public static final PropertyTag TAG_268828675;

    public static final PropertyTag TAG_268894211;

    public static final PropertyTag TAG_268959775;

    public static final PropertyTag TAG_269025538;

    public static final PropertyTag TAG_269484035;

    public static final PropertyTag TAG_269549571;

    public static final PropertyTag TAG_269615362;

    public static final PropertyTag TAG_269680898;

    public static final PropertyTag TAG_271581215;

    public static final PropertyTag TAG_271646751;

    public static final PropertyTag TAG_271712287;

    public static final PropertyTag TAG_271777823;

    public static final PropertyTag TAG_271843331;

    public static final PropertyTag TAG_271908895;

    public static final PropertyTag TAG_271974431;

    public static final PropertyTag TAG_272039967;

    public static final PropertyTag TAG_272105503;

    public static final PropertyTag TAG_272171039;

    public static final PropertyTag TAG_272236575;

    public static final PropertyTag TAG_272302338;

    public static final PropertyTag TAG_272367647;

    public static final PropertyTag TAG_272433410;

    public static final PropertyTag TAG_272498719;

    public static final PropertyTag TAG_272564482;

    public static final PropertyTag TAG_272629791;

    public static final PropertyTag TAG_272695327;

    public static final PropertyTag TAG_272760863;

    public static final PropertyTag TAG_272826399;

    public static final PropertyTag TAG_272891935;

    public static final PropertyTag TAG_272957471;

    public static final PropertyTag TAG_276824067;

    /**
     * TAG_276889603 has a copy, TAG_276889603_2, declared much later among the 1073… fields
     * instead of beside it. A search for this code has to cover both places, and the second static
     * block builds a separate object for each of them.
     */
    public static final PropertyTag TAG_276889603;

    /**
     * TAG_276955200 also has a copy far below, TAG_276955200_2, declared right after
     * TAG_276889603_2. Both holders of 276955200 must be kept in agreement by hand, since nothing
     * in the class links the two assignments.
     */
    public static final PropertyTag TAG_276955200;

    public static final PropertyTag TAG_277872643;

    /**
     * Declaration order stops ascending here: 278200323 is declared before 277938240 below,
     * although it is the larger value, and the second static block keeps that order. Within this
     * class nothing depends on field order, since each field is set by its own assignment, so the
     * declarations are not a sorted list to rely on.
     */
    public static final PropertyTag TAG_278200323;

    /**
     * The value 277938240 lies between TAG_277872643 and TAG_278200323, so by value it belongs
     * above the previous declaration. Its assignment in the second static block likewise comes
     * after TAG_278200323.
     */
    public static final PropertyTag TAG_277938240;

    public static final PropertyTag TAG_281018626;

    public static final PropertyTag TAG_281083907;

    public static final PropertyTag TAG_281149698;

    public static final PropertyTag TAG_281215040;

    public static final PropertyTag TAG_281280576;

    public static final PropertyTag TAG_281346112;

    public static final PropertyTag TAG_281411615;

    public static final PropertyTag TAG_281477123;

    public static final PropertyTag TAG_281542914;

    public static final PropertyTag TAG_281673792;

    public static final PropertyTag TAG_284229663;

    public static final PropertyTag TAG_284295179;

    public static final PropertyTag TAG_284360735;

    public static final PropertyTag TAG_284426251;

    public static final PropertyTag TAG_284491787;

    public static final PropertyTag TAG_284557323;

    public static final PropertyTag TAG_285212930;

    public static final PropertyTag TAG_285278466;

    public static final PropertyTag TAG_805306371;

    public static final PropertyTag TAG_805371935;

    public static final PropertyTag TAG_805437471;

    public static final PropertyTag TAG_805503007;

    public static final PropertyTag TAG_805568543;

    public static final PropertyTag TAG_805634051;

    public static final PropertyTag TAG_805699615;

    public static final PropertyTag TAG_805765184;

    public static final PropertyTag TAG_805830720;

    public static final PropertyTag TAG_805896195;

    public static final PropertyTag TAG_805961759;

    public static final PropertyTag TAG_806027522;

    public static final PropertyTag TAG_806093058;

    public static final PropertyTag TAG_806158339;

    public static final PropertyTag TAG_855703583;

    public static final PropertyTag TAG_855769160;

    public static final PropertyTag TAG_855834655;

    public static final PropertyTag TAG_855900191;

    public static final PropertyTag TAG_855965727;

    public static final PropertyTag TAG_856035331;

    public static final PropertyTag TAG_856096779;

    public static final PropertyTag TAG_856162335;

    public static final PropertyTag TAG_856227912;

    public static final PropertyTag TAG_856293379;

    public static final PropertyTag TAG_872415243;

    public static final PropertyTag TAG_873267203;

    public static final PropertyTag TAG_873332739;

    public static final PropertyTag TAG_873464066;

    public static final PropertyTag TAG_873529602;

    public static final PropertyTag TAG_873595138;

    public static final PropertyTag TAG_873660674;

    public static final PropertyTag TAG_873726210;

    public static final PropertyTag TAG_873791501;

    public static final PropertyTag TAG_903806979;

    public static final PropertyTag TAG_903872770;

    public static final PropertyTag TAG_904003842;

    public static final PropertyTag TAG_904069378;

    public static final PropertyTag TAG_904134914;

    public static final PropertyTag TAG_904200450;

    public static final PropertyTag TAG_904265986;

    public static final PropertyTag TAG_904331522;

    public static final PropertyTag TAG_905969667;

    public static final PropertyTag TAG_906035203;

    public static final PropertyTag TAG_906100739;

    public static final PropertyTag TAG_906166275;

    public static final PropertyTag TAG_906231821;

    public static final PropertyTag TAG_906297357;

    public static final PropertyTag TAG_906428429;

    public static final PropertyTag TAG_906559499;

    public static final PropertyTag TAG_906625035;

    public static final PropertyTag TAG_906690563;

    public static final PropertyTag TAG_906756127;

    public static final PropertyTag TAG_906825731;

    public static final PropertyTag TAG_906887181;

    public static final PropertyTag TAG_906952717;

    public static final PropertyTag TAG_907018253;

    public static final PropertyTag TAG_907084034;

    public static final PropertyTag TAG_907149570;

    public static final PropertyTag TAG_907214879;

    public static final PropertyTag TAG_907280404;

    public static final PropertyTag TAG_907346178;

    public static final PropertyTag TAG_907411714;

    public static final PropertyTag TAG_907476995;

    public static final PropertyTag TAG_907804930;

    public static final PropertyTag TAG_919601410;

    public static final PropertyTag TAG_919666946;

    public static final PropertyTag TAG_919732482;

    public static final PropertyTag TAG_919798018;

    public static final PropertyTag TAG_919863554;

    public static final PropertyTag TAG_919929090;

    public static final PropertyTag TAG_919994626;

    public static final PropertyTag TAG_920060162;

    public static final PropertyTag TAG_920129794;

    public static final PropertyTag TAG_920584450;

    public static final PropertyTag TAG_920649986;

    public static final PropertyTag TAG_920715267;

    public static final PropertyTag TAG_920916226;

    public static final PropertyTag TAG_920977439;

    public static final PropertyTag TAG_921042975;

    public static final PropertyTag TAG_921239563;

    public static final PropertyTag TAG_921436163;

    public static final PropertyTag TAG_921567235;

    public static final PropertyTag TAG_922747138;

    public static final PropertyTag TAG_922812429;

    /**
     * TAG_922812674 is 245 above TAG_922812429 just before it. They are different codes that
     * happen to lie close together; treating one as a repeat of the other would lose a distinct
     * tag.
     */
    public static final PropertyTag TAG_922812674;

    public static final PropertyTag TAG_922878210;

    /**
     * TAG_922943519, TAG_923009055 and TAG_923205663 each have a _2 copy declared as the last
     * three fields of the class and assigned as the last three lines of the second static block.
     * The originals here are assigned earlier in that block, at their place by value.
     */
    public static final PropertyTag TAG_922943519;

    public static final PropertyTag TAG_923009055;

    public static final PropertyTag TAG_923074563;

    /**
     * Original of TAG_923205663_2. The two fields wrap the same code, 923205663, but are far apart
     * in both the declarations and the assignments, so edits to this code must cover both spots.
     */
    public static final PropertyTag TAG_923205663;

    public static final PropertyTag TAG_923271199;

    public static final PropertyTag TAG_923336962;

    public static final PropertyTag TAG_923402498;

    public static final PropertyTag TAG_923467779;

    public static final PropertyTag TAG_923533343;

    public static final PropertyTag TAG_923598879;

    public static final PropertyTag TAG_923664415;

    public static final PropertyTag TAG_923730178;

    public static final PropertyTag TAG_923926559;

    public static final PropertyTag TAG_923992095;

    public static final PropertyTag TAG_924057603;

    public static final PropertyTag TAG_924188703;

    public static final PropertyTag TAG_947912962;

    public static final PropertyTag TAG_956301315;

    public static final PropertyTag TAG_956432642;

    public static final PropertyTag TAG_956563714;

    public static final PropertyTag TAG_972947487;

    /**
     * Start of the densest run of repeated codes. From 973013023 up to 977731615, twelve codes
     * each have a plain field and a _2 field, and each pair is declared side by side.
     */
    public static final PropertyTag TAG_973013023;

    /**
     * Declared directly after TAG_973013023 and assigned directly after it in the second static
     * block. Keeping each _2 field next to the field it repeats, in both lists, is what makes the
     * pairs easy to see and to edit together.
     */
    public static final PropertyTag TAG_973013023_2;

    public static final PropertyTag TAG_973078559;

    public static final PropertyTag TAG_973144322;

    public static final PropertyTag TAG_973209631;

    public static final PropertyTag TAG_973275147;

    public static final PropertyTag TAG_973340683;

    public static final PropertyTag TAG_973406239;

    public static final PropertyTag TAG_973471775;

    public static final PropertyTag TAG_973537311;

    public static final PropertyTag TAG_973602847;

    /**
     * Repeats 973602847 from TAG_973602847 directly above. The pair is assigned on consecutive
     * lines in the second static block, so both objects exist as soon as class initialization
     * finishes.
     */
    public static final PropertyTag TAG_973602847_2;

    public static final PropertyTag TAG_973668383;

    public static final PropertyTag TAG_973733919;

    public static final PropertyTag TAG_973799455;

    public static final PropertyTag TAG_973864991;

    public static final PropertyTag TAG_973930527;

    public static final PropertyTag TAG_973996043;

    public static final PropertyTag TAG_974061599;

    public static final PropertyTag TAG_974127135;

    public static final PropertyTag TAG_974192671;

    public static final PropertyTag TAG_974258434;

    public static final PropertyTag TAG_974323743;

    public static final PropertyTag TAG_974389506;

    public static final PropertyTag TAG_974454815;

    public static final PropertyTag TAG_974520351;

    public static final PropertyTag TAG_974585887;

    public static final PropertyTag TAG_974651423;

    public static final PropertyTag TAG_974716959;

    public static final PropertyTag TAG_974782495;

    /**
     * TAG_974848031 and TAG_974913567 each have a _2 copy right after them. These four
     * declarations hold only two distinct codes, but four separate objects.
     */
    public static final PropertyTag TAG_974848031;

    public static final PropertyTag TAG_974848031_2;

    public static final PropertyTag TAG_974913567;

    /**
     * Second holder of 974913567. As with every _2 field, its name repeats the number of the field
     * above it, and its assignment repeats the same literal.
     */
    public static final PropertyTag TAG_974913567_2;

    public static final PropertyTag TAG_974979103;

    public static final PropertyTag TAG_975044639;

    public static final PropertyTag TAG_975110175;

    public static final PropertyTag TAG_975175711;

    /**
     * TAG_975241247 and TAG_975241247_2 below share the code 975241247. The next field,
     * TAG_975307010, is a different code with a single holder.
     */
    public static final PropertyTag TAG_975241247;

    public static final PropertyTag TAG_975241247_2;

    public static final PropertyTag TAG_975307010;

    public static final PropertyTag TAG_975372319;

    public static final PropertyTag TAG_975437855;

    public static final PropertyTag TAG_975503391;

    /**
     * From TAG_975568927 to TAG_975896607, six codes in a row each come as a plain field and a _2
     * field, set out so that every pair sits together. The second static block keeps the same
     * layout, so the assignments can be checked pair by pair against these declarations.
     */
    public static final PropertyTag TAG_975568927;

    public static final PropertyTag TAG_975568927_2;

    public static final PropertyTag TAG_975634463;

    /**
     * Second object for 975634463. Like the other _2 fields in this run, it is equal in code to
     * its partner but a separate object.
     */
    public static final PropertyTag TAG_975634463_2;

    public static final PropertyTag TAG_975699999;

    public static final PropertyTag TAG_975699999_2;

    public static final PropertyTag TAG_975765535;

    /**
     * Second object for 975765535. Changing the code for this pair means editing both the
     * TAG_975765535 and TAG_975765535_2 assignments.
     */
    public static final PropertyTag TAG_975765535_2;

    public static final PropertyTag TAG_975831071;

    public static final PropertyTag TAG_975831071_2;

    public static final PropertyTag TAG_975896607;

    /**
     * Last _2 field of the six-pair run. The next field, TAG_975962143, has a single holder.
     */
    public static final PropertyTag TAG_975896607_2;

    public static final PropertyTag TAG_975962143;

    public static final PropertyTag TAG_976027679;

    public static final PropertyTag TAG_976093215;

    public static final PropertyTag TAG_976158751;

    public static final PropertyTag TAG_976224287;

    public static final PropertyTag TAG_977272843;

    public static final PropertyTag TAG_977338432;

    public static final PropertyTag TAG_977403968;

    public static final PropertyTag TAG_977469471;

    public static final PropertyTag TAG_977535007;

    public static final PropertyTag TAG_977600543;

    public static final PropertyTag TAG_977666079;

    /**
     * TAG_977731615 is the last repeated code in this 97… range, and TAG_977731615_2 just below
     * holds a second object for it.
     */
    public static final PropertyTag TAG_977731615;

    public static final PropertyTag TAG_977731615_2;

    public static final PropertyTag TAG_977797151;

    public static final PropertyTag TAG_977862687;

    public static final PropertyTag TAG_977928223;

    public static final PropertyTag TAG_977993759;

    public static final PropertyTag TAG_978059295;

    public static final PropertyTag TAG_978124802;

    public static final PropertyTag TAG_978190367;

    public static final PropertyTag TAG_978255903;

    public static final PropertyTag TAG_978321439;

    public static final PropertyTag TAG_978386975;

    public static final PropertyTag TAG_978452552;

    public static final PropertyTag TAG_978522370;

    public static final PropertyTag TAG_978587679;

    public static final PropertyTag TAG_978649091;

    public static final PropertyTag TAG_978718751;

    public static final PropertyTag TAG_978780191;

    public static final PropertyTag TAG_978849823;

    public static final PropertyTag TAG_978911263;

    public static final PropertyTag TAG_978976799;

    public static final PropertyTag TAG_979042335;

    public static final PropertyTag TAG_979107871;

    public static final PropertyTag TAG_979173407;

    public static final PropertyTag TAG_979238943;

    public static final PropertyTag TAG_979304479;

    public static final PropertyTag TAG_979370015;

    public static final PropertyTag TAG_979435551;

    public static final PropertyTag TAG_979501087;

    public static final PropertyTag TAG_979566623;

    public static final PropertyTag TAG_979632159;

    public static final PropertyTag TAG_980422914;

    public static final PropertyTag TAG_980484099;

    public static final PropertyTag TAG_1023410434;

    public static final PropertyTag TAG_1023475970;

    public static final PropertyTag TAG_1023541506;

    public static final PropertyTag TAG_1023672331;

    public static final PropertyTag TAG_1023742210;

    public static final PropertyTag TAG_1023803650;

    public static final PropertyTag TAG_1023869186;

    public static final PropertyTag TAG_1023934722;

    public static final PropertyTag TAG_1024000031;

    public static final PropertyTag TAG_1024065567;

    public static final PropertyTag TAG_1024131103;

    public static final PropertyTag TAG_1024196866;

    public static final PropertyTag TAG_1024262402;

    public static final PropertyTag TAG_1024327938;

    public static final PropertyTag TAG_1024397343;

    public static final PropertyTag TAG_1024462879;

    public static final PropertyTag TAG_1024524546;

    public static final PropertyTag TAG_1024589855;

    public static final PropertyTag TAG_1025573122;

    public static final PropertyTag TAG_1040187423;

    public static final PropertyTag TAG_1040253186;

    public static final PropertyTag TAG_1040318467;

    public static final PropertyTag TAG_1040384003;

    public static final PropertyTag TAG_1040449539;

    public static final PropertyTag TAG_1040515330;

    public static final PropertyTag TAG_1040580866;

    public static final PropertyTag TAG_1040646175;

    public static final PropertyTag TAG_1040711711;

    public static final PropertyTag TAG_1040777227;

    public static final PropertyTag TAG_1040843010;

    public static final PropertyTag TAG_1040908291;

    public static final PropertyTag TAG_1040973855;

    public static final PropertyTag TAG_1041039371;

    public static final PropertyTag TAG_1056964611;

    public static final PropertyTag TAG_1057030402;

    public static final PropertyTag TAG_1057095683;

    public static final PropertyTag TAG_1057161219;

    public static final PropertyTag TAG_1057226755;

    public static final PropertyTag TAG_1057292291;

    public static final PropertyTag TAG_1057357827;

    public static final PropertyTag TAG_1057423618;

    public static final PropertyTag TAG_1057488899;

    public static final PropertyTag TAG_1065353236;

    public static final PropertyTag TAG_1065418772;

    public static final PropertyTag TAG_1065484308;

    public static final PropertyTag TAG_1065549888;

    public static final PropertyTag TAG_1065615391;

    public static final PropertyTag TAG_1065680899;

    public static final PropertyTag TAG_1065746690;

    public static final PropertyTag TAG_1065811971;

    public static final PropertyTag TAG_1065877524;

    public static final PropertyTag TAG_1066205215;

    public static final PropertyTag TAG_1066274847;

    public static final PropertyTag TAG_1066336287;

    public static final PropertyTag TAG_1066401794;

    public static final PropertyTag TAG_1066467586;

    public static final PropertyTag TAG_1066536991;

    public static final PropertyTag TAG_1066602527;

    public static final PropertyTag TAG_1066664194;

    public static final PropertyTag TAG_1070137602;

    public static final PropertyTag TAG_1070203138;

    public static final PropertyTag TAG_1070596354;

    public static final PropertyTag TAG_1070661890;

    public static final PropertyTag TAG_1070727426;

    public static final PropertyTag TAG_1070792962;

    public static final PropertyTag TAG_1070858498;

    public static final PropertyTag TAG_1070924034;

    public static final PropertyTag TAG_1070989376;

    public static final PropertyTag TAG_1071120415;

    public static final PropertyTag TAG_1071185951;

    public static final PropertyTag TAG_1071251487;

    public static final PropertyTag TAG_1071316995;

    public static final PropertyTag TAG_1071382786;

    public static final PropertyTag TAG_1071448067;

    public static final PropertyTag TAG_1071513603;

    public static final PropertyTag TAG_1071579139;

    public static final PropertyTag TAG_1071644685;

    /**
     * 1071644930 is 245 above TAG_1071644685 just before it, and TAG_1071710466 below is likewise
     * 245 above TAG_1071710221. These are separate codes that lie close together, not repeats, so
     * each keeps a single field.
     */
    public static final PropertyTag TAG_1071644930;

    public static final PropertyTag TAG_1071710221;

    /**
     * Distinct from TAG_1071710221 just above. The two are set by separate assignments with
     * different literals in the second static block.
     */
    public static final PropertyTag TAG_1071710466;

    public static final PropertyTag TAG_1071775747;

    public static final PropertyTag TAG_1071841291;

    public static final PropertyTag TAG_1071906827;

    public static final PropertyTag TAG_1071972363;

    public static final PropertyTag TAG_1072037899;

    public static final PropertyTag TAG_1072103427;

    public static final PropertyTag TAG_1072168991;

    public static final PropertyTag TAG_1072234499;

    public static final PropertyTag TAG_1072300043;

    public static final PropertyTag TAG_1072365571;

    public static final PropertyTag TAG_1072431107;

    public static final PropertyTag TAG_1072496643;

    public static final PropertyTag TAG_1072562179;

    public static final PropertyTag TAG_1072627776;

    public static final PropertyTag TAG_1072693506;

    public static final PropertyTag TAG_1072758787;

    public static final PropertyTag TAG_1072824578;

    public static final PropertyTag TAG_1072890114;

    public static final PropertyTag TAG_1072955650;

    public static final PropertyTag TAG_1073020931;

    public static final PropertyTag TAG_1073086467;

    public static final PropertyTag TAG_1073152031;

    public static final PropertyTag TAG_1073217567;

    public static final PropertyTag TAG_1073283330;

    /**
     * Declared here, far from the original TAG_276889603 among the 27… fields, this _2 field
     * breaks the ascending order of the 1073… codes around it. Its assignment in the second static
     * block is in the matching spot, between TAG_1073283330 and TAG_1073348639.
     */
    public static final PropertyTag TAG_276889603_2;

    /**
     * Copy of TAG_276955200 and, like the field above, out of value order among its neighbours. It
     * wraps the same code as the original, so a change to 276955200 has to be made in both
     * assignments.
     */
    public static final PropertyTag TAG_276955200_2;

    public static final PropertyTag TAG_1073348639;

    public static final PropertyTag TAG_1073414402;

    public static final PropertyTag TAG_1073479711;

    public static final PropertyTag TAG_1073545219;

    public static final PropertyTag TAG_1073611010;

    public static final PropertyTag TAG_1073676299;

    public static final PropertyTag TAG_1073741827;

    public static final PropertyTag TAG_1073807363;

    public static final PropertyTag TAG_1073872899;

    public static final PropertyTag TAG_1073938435;

    public static final PropertyTag TAG_1074003971;

    public static final PropertyTag TAG_1074069507;

    public static final PropertyTag TAG_1074135043;

    public static final PropertyTag TAG_1074200579;

    public static final PropertyTag TAG_1074331651;

    public static final PropertyTag TAG_1074397187;

    public static final PropertyTag TAG_1074462723;

    public static final PropertyTag TAG_1074528259;

    public static final PropertyTag TAG_1074593795;

    public static final PropertyTag TAG_1074659331;

    public static final PropertyTag TAG_1074724867;

    public static final PropertyTag TAG_1074790403;

    public static final PropertyTag TAG_1074856194;

    public static final PropertyTag TAG_1074921475;

    public static final PropertyTag TAG_1074987011;

    public static final PropertyTag TAG_1075052547;

    public static final PropertyTag TAG_1075118083;

    public static final PropertyTag TAG_1075183619;

    public static final PropertyTag TAG_1075249155;

    public static final PropertyTag TAG_1075380227;

    public static final PropertyTag TAG_1075445763;

    public static final PropertyTag TAG_1075511299;

    public static final PropertyTag TAG_1075576835;

    public static final PropertyTag TAG_1075642371;

    public static final PropertyTag TAG_1075707907;

    public static final PropertyTag TAG_1075773443;

    public static final PropertyTag TAG_1075838979;

    public static final PropertyTag TAG_1075904523;

    public static final PropertyTag TAG_1076625666;

    public static final PropertyTag TAG_1076887583;

    public static final PropertyTag TAG_1076953119;

    public static final PropertyTag TAG_1077411871;

    public static final PropertyTag TAG_1077739551;

    public static final PropertyTag TAG_1077805087;

    public static final PropertyTag TAG_1079574531;

    public static final PropertyTag TAG_1079640067;

    public static final PropertyTag TAG_1079705603;

    public static final PropertyTag TAG_1079771139;

    public static final PropertyTag TAG_1079836675;

    public static final PropertyTag TAG_1080099074;

    public static final PropertyTag TAG_1080295682;

    public static final PropertyTag TAG_1080360963;

    public static final PropertyTag TAG_1080557826;

    public static final PropertyTag TAG_1080623362;

    public static final PropertyTag TAG_1493303299;

    public static final PropertyTag TAG_1493762051;

    public static final PropertyTag TAG_1610678275;

    public static final PropertyTag TAG_1704984596;

    public static final PropertyTag TAG_1707213058;

    public static final PropertyTag TAG_1709179138;

    public static final PropertyTag TAG_1709244674;

    public static final PropertyTag TAG_1709310210;

    public static final PropertyTag TAG_1709375746;

    public static final PropertyTag TAG_1709441027;

    public static final PropertyTag TAG_1709506571;

    public static final PropertyTag TAG_1709572107;

    public static final PropertyTag TAG_1709637663;

    public static final PropertyTag TAG_1709703179;

    public static final PropertyTag TAG_1709768707;

    public static final PropertyTag TAG_1709834243;

    public static final PropertyTag TAG_1709899807;

    public static final PropertyTag TAG_1709965343;

    public static final PropertyTag TAG_1710030851;

    public static final PropertyTag TAG_1710096642;

    public static final PropertyTag TAG_1710162178;

    public static final PropertyTag TAG_1710227714;

    public static final PropertyTag TAG_1710292995;

    public static final PropertyTag TAG_1710358530;

    public static final PropertyTag TAG_1710424067;

    public static final PropertyTag TAG_1710489611;

    public static final PropertyTag TAG_1710555200;

    public static final PropertyTag TAG_1711276035;

    public static final PropertyTag TAG_1711341571;

    public static final PropertyTag TAG_1711407135;

    public static final PropertyTag TAG_1711472671;

    public static final PropertyTag TAG_1711538179;

    public static final PropertyTag TAG_1711603715;

    public static final PropertyTag TAG_1711669251;

    public static final PropertyTag TAG_1711734815;

    public static final PropertyTag TAG_1711800351;

    public static final PropertyTag TAG_1711865859;

    /**
     * 1711865887 is 28 above TAG_1711865859 just before it. These are two different codes, each
     * with a single field.
     */
    public static final PropertyTag TAG_1711865887;

    public static final PropertyTag TAG_1711931395;

    public static final PropertyTag TAG_1711996959;

    public static final PropertyTag TAG_1712062495;

    public static final PropertyTag TAG_1712128003;

    public static final PropertyTag TAG_1712193567;

    public static final PropertyTag TAG_1712259103;

    public static final PropertyTag TAG_1712324639;

    public static final PropertyTag TAG_1712390402;

    public static final PropertyTag TAG_1712455711;

    public static final PropertyTag TAG_1712525343;

    public static final PropertyTag TAG_1712586783;

    public static final PropertyTag TAG_1712652319;

    public static final PropertyTag TAG_1712717855;

    public static final PropertyTag TAG_1712783391;

    public static final PropertyTag TAG_1712848899;

    /**
     * Differs from TAG_1712848899 above by only 8 (1712848907 − 1712848899). The two are distinct
     * codes with separate objects, not a repeated pair.
     */
    public static final PropertyTag TAG_1712848907;

    public static final PropertyTag TAG_1712914435;

    /**
     * 1712914690 is 255 above TAG_1712914435 just before it. These are separate codes placed side
     * by side because they are close in value.
     */
    public static final PropertyTag TAG_1712914690;

    public static final PropertyTag TAG_1712979999;

    public static final PropertyTag TAG_1713045762;

    public static final PropertyTag TAG_1713111071;

    public static final PropertyTag TAG_1713176587;

    public static final PropertyTag TAG_1713242370;

    public static final PropertyTag TAG_1713307906;

    public static final PropertyTag TAG_1713373442;

    public static final PropertyTag TAG_1713438978;

    public static final PropertyTag TAG_1713504514;

    public static final PropertyTag TAG_1713569823;

    /**
     * 1713570050 is 227 above TAG_1713569823 just before it. These are separate codes, so neither
     * field carries a _2 suffix.
     */
    public static final PropertyTag TAG_1713570050;

    public static final PropertyTag TAG_1713635586;

    public static final PropertyTag TAG_1713701122;

    public static final PropertyTag TAG_1713766658;

    public static final PropertyTag TAG_1713832194;

    public static final PropertyTag TAG_1713897730;

    public static final PropertyTag TAG_1713963266;

    public static final PropertyTag TAG_1714028555;

    public static final PropertyTag TAG_1714094338;

    public static final PropertyTag TAG_1714159629;

    public static final PropertyTag TAG_1714225165;

    public static final PropertyTag TAG_1714290701;

    public static final PropertyTag TAG_1714356237;

    public static final PropertyTag TAG_1714422018;

    public static final PropertyTag TAG_1714487554;

    public static final PropertyTag TAG_1714552843;

    public static final PropertyTag TAG_1714683917;

    public static final PropertyTag TAG_1714749471;

    public static final PropertyTag TAG_1714815234;

    public static final PropertyTag TAG_1714880584;

    public static final PropertyTag TAG_1714946051;

    public static final PropertyTag TAG_1715011587;

    public static final PropertyTag TAG_1715077131;

    public static final PropertyTag TAG_1715142914;

    public static final PropertyTag TAG_1715208450;

    public static final PropertyTag TAG_1715273731;

    public static final PropertyTag TAG_1715339267;

    public static final PropertyTag TAG_1715404811;

    public static final PropertyTag TAG_1715470339;

    public static final PropertyTag TAG_1715535875;

    public static final PropertyTag TAG_1715601472;

    public static final PropertyTag TAG_1715666947;

    public static final PropertyTag TAG_1715732511;

    public static final PropertyTag TAG_1715798274;

    public static final PropertyTag TAG_1715863810;

    public static final PropertyTag TAG_1715929099;

    public static final PropertyTag TAG_1715994627;

    public static final PropertyTag TAG_1716060163;

    public static final PropertyTag TAG_1716125707;

    public static final PropertyTag TAG_1716191252;

    public static final PropertyTag TAG_1716518915;

    public static final PropertyTag TAG_1716584706;

    public static final PropertyTag TAG_1716650242;

    public static final PropertyTag TAG_1716715523;

    public static final PropertyTag TAG_1716781120;

    public static final PropertyTag TAG_1716846850;

    public static final PropertyTag TAG_1717043203;

    public static final PropertyTag TAG_1717108994;

    public static final PropertyTag TAG_1717174283;

    public static final PropertyTag TAG_1717239839;

    public static final PropertyTag TAG_1717305375;

    public static final PropertyTag TAG_1717370911;

    public static final PropertyTag TAG_1717436674;

    public static final PropertyTag TAG_1717502016;

    public static final PropertyTag TAG_1717567746;

    public static final PropertyTag TAG_1717633282;

    public static final PropertyTag TAG_1717698563;

    public static final PropertyTag TAG_1717764354;

    public static final PropertyTag TAG_1717829663;

    public static final PropertyTag TAG_1717895426;

    public static final PropertyTag TAG_1717960962;

    public static final PropertyTag TAG_1718026498;

    public static final PropertyTag TAG_1718092034;

    public static final PropertyTag TAG_1718157570;

    /**
     * TAG_1718223106 and TAG_1718223106_2 below wrap the same code. The second static block
     * assigns them on consecutive lines.
     */
    public static final PropertyTag TAG_1718223106;

    /**
     * Second holder of 1718223106. It refers to an object distinct from TAG_1718223106, so it
     * compares unequal to it under ==.
     */
    public static final PropertyTag TAG_1718223106_2;

    public static final PropertyTag TAG_1718353931;

    public static final PropertyTag TAG_1718616322;

    public static final PropertyTag TAG_1718681620;

    public static final PropertyTag TAG_1718747167;

    public static final PropertyTag TAG_1718812675;

    public static final PropertyTag TAG_1718878228;

    public static final PropertyTag TAG_1718944002;

    public static final PropertyTag TAG_1719009283;

    public static final PropertyTag TAG_1719074819;

    public static final PropertyTag TAG_1719140355;

    public static final PropertyTag TAG_1719206141;

    public static final PropertyTag TAG_1719336991;

    public static final PropertyTag TAG_1719402527;

    public static final PropertyTag TAG_1719468035;

    public static final PropertyTag TAG_1719603458;

    public static final PropertyTag TAG_1719664894;

    public static final PropertyTag TAG_1719730207;

    public static final PropertyTag TAG_1719795743;

    public static final PropertyTag TAG_1719861251;

    public static final PropertyTag TAG_1719927042;

    public static final PropertyTag TAG_1719992384;

    public static final PropertyTag TAG_1720123650;

    public static final PropertyTag TAG_1720254722;

    /**
     * TAG_1720320258 is another code held twice, with TAG_1720320258_2 declared right after it.
     */
    public static final PropertyTag TAG_1720320258;

    /**
     * Repeats 1720320258. A change to that code must be applied to both assignments, or the two
     * fields will disagree despite their matching names.
     */
    public static final PropertyTag TAG_1720320258_2;

    public static final PropertyTag TAG_1720385794;

    public static final PropertyTag TAG_1720451330;

    public static final PropertyTag TAG_1720516639;

    public static final PropertyTag TAG_1720582175;

    public static final PropertyTag TAG_1720647744;

    public static final PropertyTag TAG_1720713219;

    public static final PropertyTag TAG_1720779010;

    public static final PropertyTag TAG_1720844291;

    public static final PropertyTag TAG_1720909827;

    public static final PropertyTag TAG_1720975363;

    public static final PropertyTag TAG_1721040899;

    public static final PropertyTag TAG_1721106443;

    public static final PropertyTag TAG_1721171979;

    public static final PropertyTag TAG_1721237762;

    public static final PropertyTag TAG_1721303043;

    public static final PropertyTag TAG_1721368607;

    public static final PropertyTag TAG_1721434132;

    public static final PropertyTag TAG_1721499668;

    public static final PropertyTag TAG_1721565204;

    public static final PropertyTag TAG_1721630731;

    public static final PropertyTag TAG_1721761823;

    public static final PropertyTag TAG_1721827331;

    public static final PropertyTag TAG_1721892928;

    public static final PropertyTag TAG_1721958464;

    public static final PropertyTag TAG_1722023939;

    public static final PropertyTag TAG_1722089503;

    public static final PropertyTag TAG_1722155266;

    public static final PropertyTag TAG_1722220575;

    public static final PropertyTag TAG_1722286083;

    public static final PropertyTag TAG_1722351680;

    public static final PropertyTag TAG_1722417155;

    public static final PropertyTag TAG_1722482691;

    public static final PropertyTag TAG_1722548227;

    public static final PropertyTag TAG_1722613763;

    public static final PropertyTag TAG_1722679299;

    public static final PropertyTag TAG_1722744835;

    public static final PropertyTag TAG_1722810371;

    public static final PropertyTag TAG_1722875907;

    public static final PropertyTag TAG_1722941443;

    public static final PropertyTag TAG_1723006979;

    /**
     * 1723006996 is 17 above TAG_1723006979 just before it, and TAG_1723072532 further down is
     * likewise 17 above TAG_1723072515. These are distinct codes, not repeats.
     */
    public static final PropertyTag TAG_1723006996;

    public static final PropertyTag TAG_1723072515;

    /**
     * Separate from TAG_1723072515 above. Each of the two fields gets its own literal and its own
     * object in the second static block.
     */
    public static final PropertyTag TAG_1723072532;

    public static final PropertyTag TAG_1723138079;

    public static final PropertyTag TAG_1723203587;

    public static final PropertyTag TAG_1723269123;

    public static final PropertyTag TAG_1724055555;

    public static final PropertyTag TAG_1724121091;

    public static final PropertyTag TAG_1724186635;

    public static final PropertyTag TAG_1724252418;

    public static final PropertyTag TAG_1724317954;

    public static final PropertyTag TAG_1728053279;

    public static final PropertyTag TAG_1728118795;

    /**
     * TAG_1728184323 and TAG_1728184323_2 below share the code 1728184323.
     */
    public static final PropertyTag TAG_1728184323;

    /**
     * Second object for 1728184323, assigned on the line after TAG_1728184323 in the second static
     * block.
     */
    public static final PropertyTag TAG_1728184323_2;

    public static final PropertyTag TAG_1728249887;

    public static final PropertyTag TAG_1728315423;

    public static final PropertyTag TAG_1728380931;

    public static final PropertyTag TAG_1728512031;

    public static final PropertyTag TAG_1728643136;

    public static final PropertyTag TAG_1728708672;

    public static final PropertyTag TAG_1728774147;

    public static final PropertyTag TAG_1728839752;

    public static final PropertyTag TAG_1729101827;

    public static final PropertyTag TAG_1729167363;

    public static final PropertyTag TAG_1729232899;

    public static final PropertyTag TAG_1729298443;

    public static final PropertyTag TAG_1729363979;

    public static final PropertyTag TAG_1729429515;

    public static final PropertyTag TAG_1729495298;

    public static final PropertyTag TAG_1729560834;

    public static final PropertyTag TAG_1729626370;

    public static final PropertyTag TAG_1729691679;

    public static final PropertyTag TAG_1729757215;

    public static final PropertyTag TAG_1729822751;

    public static final PropertyTag TAG_1730019339;

    public static final PropertyTag TAG_1730084875;

    public static final PropertyTag TAG_1730150658;

    public static final PropertyTag TAG_1730215939;

    public static final PropertyTag TAG_1730281475;

    public static final PropertyTag TAG_1732444163;

    public static final PropertyTag TAG_1732509727;

    public static final PropertyTag TAG_1732640771;

    public static final PropertyTag TAG_1732706324;

    public static final PropertyTag TAG_1732771860;

    public static final PropertyTag TAG_1732837396;

    public static final PropertyTag TAG_1732902932;

    public static final PropertyTag TAG_1732968468;

    public static final PropertyTag TAG_1733034004;

    public static final PropertyTag TAG_1733099540;

    public static final PropertyTag TAG_1733165059;

    public static final PropertyTag TAG_1733230612;

    public static final PropertyTag TAG_1733296131;

    public static final PropertyTag TAG_1733361667;

    public static final PropertyTag TAG_1733427203;

    public static final PropertyTag TAG_1733492747;

    public static final PropertyTag TAG_1733820674;

    public static final PropertyTag TAG_1733886210;

    public static final PropertyTag TAG_1733951746;

    public static final PropertyTag TAG_1734021378;

    public static final PropertyTag TAG_1735983107;

    public static final PropertyTag TAG_1736114179;

    public static final PropertyTag TAG_1736638467;

    public static final PropertyTag TAG_1739194379;

    public static final PropertyTag TAG_1743782146;

    public static final PropertyTag TAG_1744830495;

    public static final PropertyTag TAG_1744896064;

    public static final PropertyTag TAG_1744961567;

    public static final PropertyTag TAG_1745027136;

    public static final PropertyTag TAG_1745092672;

    public static final PropertyTag TAG_1745223744;

    public static final PropertyTag TAG_1745289280;

    public static final PropertyTag TAG_1745354816;

    public static final PropertyTag TAG_1745420352;

    public static final PropertyTag TAG_1749291039;

    public static final PropertyTag TAG_1749356802;

    public static final PropertyTag TAG_1749483523;

    public static final PropertyTag TAG_1749549059;

    public static final PropertyTag TAG_1749614623;

    public static final PropertyTag TAG_1750011907;

    public static final PropertyTag TAG_1750077698;

    public static final PropertyTag TAG_1750142979;

    public static final PropertyTag TAG_1750208770;

    public static final PropertyTag TAG_1750274051;

    public static final PropertyTag TAG_1750339842;

    public static final PropertyTag TAG_1750405123;

    public static final PropertyTag TAG_1750470914;

    public static final PropertyTag TAG_1751646272;

    public static final PropertyTag TAG_1751711747;

    public static final PropertyTag TAG_1751846915;

    public static final PropertyTag TAG_1751908610;

    public static final PropertyTag TAG_1751973899;

    public static final PropertyTag TAG_1752039435;

    public static final PropertyTag TAG_1752104971;

    public static final PropertyTag TAG_1879113986;

    public static final PropertyTag TAG_1879179295;

    public static final PropertyTag TAG_1879244803;

    public static final PropertyTag TAG_1879310594;

    public static final PropertyTag TAG_1879376130;

    public static final PropertyTag TAG_1879441439;

    public static final PropertyTag TAG_1879506947;

    /**
     * TAG_2080374815 and TAG_2080374815_2 below are the last adjacent repeated pair in the class.
     * The remaining repeats are the three _2 fields declared at the very end.
     */
    public static final PropertyTag TAG_2080374815;

    /**
     * Holds a second object for 2080374815. Like every _2 field, it has nothing to tie it to its
     * partner except the shared literal in the assignments.
     */
    public static final PropertyTag TAG_2080374815_2;

    public static final PropertyTag TAG_2080506114;

    public static final PropertyTag TAG_2080637186;

    public static final PropertyTag TAG_2081030155;

    public static final PropertyTag TAG_2097217539;

    public static final PropertyTag TAG_2097283330;

    public static final PropertyTag TAG_2097348611;

    public static final PropertyTag TAG_2097610755;

    public static final PropertyTag TAG_2097676546;

    /**
     * Order breaks again here. TAG_2147156032 and TAG_2147221568 are declared before
     * TAG_2147090435, which is smaller than both, and the second static block assigns them in this
     * same order.
     */
    public static final PropertyTag TAG_2147156032;

    public static final PropertyTag TAG_2147221568;

    /**
     * Smallest of the three codes around it (2147090435 < 2147156032 < 2147221568), yet declared
     * after the other two. Declaration order is therefore not a value order to rely on.
     */
    public static final PropertyTag TAG_2147090435;

    public static final PropertyTag TAG_2147287043;

    public static final PropertyTag TAG_2147352587;

    /**
     * Largest code in the class, 2147418123. It is 65524 below Integer.MAX_VALUE (2147483647 −
     * 2147418123), so even this value would fit in a signed int, although it is passed as a long.
     */
    public static final PropertyTag TAG_2147418123;

    /**
     * Copy of TAG_922943519, which is declared among the 92… fields. This and the next two _2
     * fields are the last declarations in the class and sit outside value order.
     */
    public static final PropertyTag TAG_922943519_2;

    /**
     * Copy of TAG_923009055. It wraps the same code, 923009055, through its own object.
     */
    public static final PropertyTag TAG_923009055_2;

    /**
     * Copy of TAG_923205663 and the last field declared. Its assignment is the last line of the
     * second static block.
     */
    public static final PropertyTag TAG_923205663_2;

    /**
     * Second and last static initializer. It runs after the first because static initializers
     * execute in source order, and the class is initialized only once this block finishes. It
     * assigns every field declared after the constructor, in the same order as the declarations,
     * including the out-of-order and _2 fields. A field added to the second group needs its
     * assignment here, because an unassigned blank static final stops the class from compiling.
     */
    static
    {
        // The three holders of 4653314 are set here and in the first block. These two lines both
        // pass 4653314 and create two further objects distinct from TAG_4653314.
        TAG_4653314_2 = new PropertyTag(4653314L);
        // Third constructor call with 4653314. The result differs in identity from the two objects
        // made for TAG_4653314 and TAG_4653314_2.
        TAG_4653314_3 = new PropertyTag(4653314L);
        // First assignment in this block for a code with a single holder. From here the codes
        // climb in the same sequence as the declarations that follow the constructor.
        TAG_4718656 = new PropertyTag(4718656L);
        TAG_4784159 = new PropertyTag(4784159L);
        TAG_4849675 = new PropertyTag(4849675L);
        TAG_4915231 = new PropertyTag(4915231L);
        TAG_4980994 = new PropertyTag(4980994L);
        TAG_5046303 = new PropertyTag(5046303L);
        TAG_5111872 = new PropertyTag(5111872L);
        TAG_5177602 = new PropertyTag(5177602L);
        TAG_5242911 = new PropertyTag(5242911L);
        TAG_5308674 = new PropertyTag(5308674L);
        TAG_5374210 = new PropertyTag(5374210L);
        TAG_5439746 = new PropertyTag(5439746L);
        TAG_5505282 = new PropertyTag(5505282L);
        TAG_5570624 = new PropertyTag(5570624L);
        TAG_5636354 = new PropertyTag(5636354L);
        TAG_5701643 = new PropertyTag(5701643L);
        TAG_5767179 = new PropertyTag(5767179L);
        TAG_5832715 = new PropertyTag(5832715L);
        TAG_5898271 = new PropertyTag(5898271L);
        TAG_5964034 = new PropertyTag(5964034L);
        TAG_6029570 = new PropertyTag(6029570L);
        TAG_6094879 = new PropertyTag(6094879L);
        TAG_6160642 = new PropertyTag(6160642L);
        TAG_6226178 = new PropertyTag(6226178L);
        TAG_6291520 = new PropertyTag(6291520L);
        TAG_6357056 = new PropertyTag(6357056L);
        TAG_6422531 = new PropertyTag(6422531L);
        TAG_6488075 = new PropertyTag(6488075L);
        TAG_6553631 = new PropertyTag(6553631L);
        TAG_6619167 = new PropertyTag(6619167L);
        TAG_6684703 = new PropertyTag(6684703L);
        TAG_6750239 = new PropertyTag(6750239L);
        TAG_6815775 = new PropertyTag(6815775L);
        TAG_6881311 = new PropertyTag(6881311L);
        TAG_7340063 = new PropertyTag(7340063L);
        TAG_7405826 = new PropertyTag(7405826L);
        TAG_7471135 = new PropertyTag(7471135L);
        TAG_7536671 = new PropertyTag(7536671L);
        TAG_7602207 = new PropertyTag(7602207L);
        TAG_7667743 = new PropertyTag(7667743L);
        TAG_7733279 = new PropertyTag(7733279L);
        TAG_7798815 = new PropertyTag(7798815L);
        TAG_7864351 = new PropertyTag(7864351L);
        TAG_7929887 = new PropertyTag(7929887L);
        TAG_7995423 = new PropertyTag(7995423L);
        TAG_8060959 = new PropertyTag(8060959L);
        TAG_8126495 = new PropertyTag(8126495L);
        TAG_8192031 = new PropertyTag(8192031L);
        TAG_8257794 = new PropertyTag(8257794L);
        TAG_8323330 = new PropertyTag(8323330L);
        // The jump from 8323330 to 201326850 is kept here too, so the assignment list still lines
        // up one for one with the declarations.
        TAG_201326850 = new PropertyTag(201326850L);
        TAG_201392131 = new PropertyTag(201392131L);
        TAG_201457675 = new PropertyTag(201457675L);
        TAG_201523458 = new PropertyTag(201523458L);
        TAG_201588739 = new PropertyTag(201588739L);
        TAG_201654275 = new PropertyTag(201654275L);
        TAG_201719819 = new PropertyTag(201719819L);
        TAG_201785347 = new PropertyTag(201785347L);
        TAG_201850891 = new PropertyTag(201850891L);
        TAG_201916674 = new PropertyTag(201916674L);
        TAG_201981963 = new PropertyTag(201981963L);
        TAG_202047491 = new PropertyTag(202047491L);
        TAG_202113027 = new PropertyTag(202113027L);
        TAG_202178818 = new PropertyTag(202178818L);
        TAG_202244107 = new PropertyTag(202244107L);
        TAG_202309643 = new PropertyTag(202309643L);
        TAG_202375426 = new PropertyTag(202375426L);
        TAG_202440962 = new PropertyTag(202440962L);
        TAG_202506251 = new PropertyTag(202506251L);
        TAG_202572034 = new PropertyTag(202572034L);
        TAG_202637343 = new PropertyTag(202637343L);
        TAG_202702851 = new PropertyTag(202702851L);
        TAG_202768387 = new PropertyTag(202768387L);
        TAG_202833931 = new PropertyTag(202833931L);
        TAG_202899459 = new PropertyTag(202899459L);
        TAG_202965250 = new PropertyTag(202965250L);
        TAG_203030559 = new PropertyTag(203030559L);
        TAG_203096095 = new PropertyTag(203096095L);
        TAG_203161603 = new PropertyTag(203161603L);
        TAG_203227394 = new PropertyTag(203227394L);
        TAG_203292703 = new PropertyTag(203292703L);
        TAG_203358239 = new PropertyTag(203358239L);
        TAG_234881044 = new PropertyTag(234881044L);
        TAG_234946571 = new PropertyTag(234946571L);
        TAG_235012127 = new PropertyTag(235012127L);
        TAG_235077663 = new PropertyTag(235077663L);
        TAG_235143199 = new PropertyTag(235143199L);
        TAG_235208735 = new PropertyTag(235208735L);
        TAG_235274304 = new PropertyTag(235274304L);
        TAG_235339779 = new PropertyTag(235339779L);
        TAG_235405315 = new PropertyTag(235405315L);
        TAG_235405332 = new PropertyTag(235405332L);
        TAG_235471106 = new PropertyTag(235471106L);
        TAG_235536642 = new PropertyTag(235536642L);
        TAG_235667467 = new PropertyTag(235667467L);
        TAG_235733250 = new PropertyTag(235733250L);
        TAG_235798539 = new PropertyTag(235798539L);
        TAG_235864075 = new PropertyTag(235864075L);
        TAG_235929603 = new PropertyTag(235929603L);
        TAG_235995139 = new PropertyTag(235995139L);
        TAG_236060685 = new PropertyTag(236060685L);
        TAG_236126221 = new PropertyTag(236126221L);
        TAG_236191747 = new PropertyTag(236191747L);
        TAG_236257283 = new PropertyTag(236257283L);
        TAG_236322819 = new PropertyTag(236322819L);
        TAG_236388355 = new PropertyTag(236388355L);
        TAG_236453891 = new PropertyTag(236453891L);
        TAG_236519444 = new PropertyTag(236519444L);
        TAG_236584980 = new PropertyTag(236584980L);
        TAG_236650507 = new PropertyTag(236650507L);
        TAG_236716035 = new PropertyTag(236716035L);
        TAG_236781599 = new PropertyTag(236781599L);
        TAG_236912651 = new PropertyTag(236912651L);
        TAG_236978179 = new PropertyTag(236978179L);
        TAG_237043715 = new PropertyTag(237043715L);
        TAG_237109259 = new PropertyTag(237109259L);
        TAG_237174787 = new PropertyTag(237174787L);
        TAG_237240351 = new PropertyTag(237240351L);
        TAG_237306114 = new PropertyTag(237306114L);
        TAG_237371650 = new PropertyTag(237371650L);
        TAG_237437186 = new PropertyTag(237437186L);
        TAG_240648450 = new PropertyTag(240648450L);
        TAG_240713986 = new PropertyTag(240713986L);
        TAG_241041480 = new PropertyTag(241041480L);
        TAG_241238019 = new PropertyTag(241238019L);
        TAG_241303563 = new PropertyTag(241303563L);
        TAG_241369091 = new PropertyTag(241369091L);
        TAG_241434627 = new PropertyTag(241434627L);
        TAG_241565760 = new PropertyTag(241565760L);
        TAG_241631490 = new PropertyTag(241631490L);
        TAG_242810883 = new PropertyTag(242810883L);
        TAG_244711682 = new PropertyTag(244711682L);
        TAG_267649027 = new PropertyTag(267649027L);
        TAG_267714563 = new PropertyTag(267714563L);
        TAG_267780354 = new PropertyTag(267780354L);
        TAG_267845635 = new PropertyTag(267845635L);
        TAG_267911426 = new PropertyTag(267911426L);
        TAG_267976962 = new PropertyTag(267976962L);
        TAG_268042498 = new PropertyTag(268042498L);
        TAG_268108034 = new PropertyTag(268108034L);
        TAG_268173570 = new PropertyTag(268173570L);
        TAG_268239106 = new PropertyTag(268239106L);
        TAG_268304387 = new PropertyTag(268304387L);
        TAG_268370178 = new PropertyTag(268370178L);
        // Repeats the literal from the line above, so TAG_268370178 and TAG_268370178_2 both wrap
        // 268370178 as separate objects.
        TAG_268370178_2 = new PropertyTag(268370178L);
        TAG_268435487 = new PropertyTag(268435487L);
        TAG_268501023 = new PropertyTag(268501023L);
        TAG_268566786 = new PropertyTag(268566786L);
        TAG_268632322 = new PropertyTag(268632322L);
        TAG_268697858 = new PropertyTag(268697858L);
        TAG_268828675 = new PropertyTag(268828675L);
        TAG_268894211 = new PropertyTag(268894211L);
        TAG_268959775 = new PropertyTag(268959775L);
        TAG_269025538 = new PropertyTag(269025538L);
        TAG_269484035 = new PropertyTag(269484035L);
        TAG_269549571 = new PropertyTag(269549571L);
        TAG_269615362 = new PropertyTag(269615362L);
        TAG_269680898 = new PropertyTag(269680898L);
        TAG_271581215 = new PropertyTag(271581215L);
        TAG_271646751 = new PropertyTag(271646751L);
        TAG_271712287 = new PropertyTag(271712287L);
        TAG_271777823 = new PropertyTag(271777823L);
        TAG_271843331 = new PropertyTag(271843331L);
        TAG_271908895 = new PropertyTag(271908895L);
        TAG_271974431 = new PropertyTag(271974431L);
        TAG_272039967 = new PropertyTag(272039967L);
        TAG_272105503 = new PropertyTag(272105503L);
        TAG_272171039 = new PropertyTag(272171039L);
        TAG_272236575 = new PropertyTag(272236575L);
        TAG_272302338 = new PropertyTag(272302338L);
        TAG_272367647 = new PropertyTag(272367647L);
        TAG_272433410 = new PropertyTag(272433410L);
        TAG_272498719 = new PropertyTag(272498719L);
        TAG_272564482 = new PropertyTag(272564482L);
        TAG_272629791 = new PropertyTag(272629791L);
        TAG_272695327 = new PropertyTag(272695327L);
        TAG_272760863 = new PropertyTag(272760863L);
        TAG_272826399 = new PropertyTag(272826399L);
        TAG_272891935 = new PropertyTag(272891935L);
        TAG_272957471 = new PropertyTag(272957471L);
        TAG_276824067 = new PropertyTag(276824067L);
        TAG_276889603 = new PropertyTag(276889603L);
        TAG_276955200 = new PropertyTag(276955200L);
        TAG_277872643 = new PropertyTag(277872643L);
        // Assigned before TAG_277938240 on the next line, matching the declaration order, which is
        // not value order at this point.
        TAG_278200323 = new PropertyTag(278200323L);
        // The value 277938240 is smaller than the 278200323 assigned just before it. The order
        // follows the declarations, not the numbers.
        TAG_277938240 = new PropertyTag(277938240L);
        TAG_281018626 = new PropertyTag(281018626L);
        TAG_281083907 = new PropertyTag(281083907L);
        TAG_281149698 = new PropertyTag(281149698L);
        TAG_281215040 = new PropertyTag(281215040L);
        TAG_281280576 = new PropertyTag(281280576L);
        TAG_281346112 = new PropertyTag(281346112L);
        TAG_281411615 = new PropertyTag(281411615L);
        TAG_281477123 = new PropertyTag(281477123L);
        TAG_281542914 = new PropertyTag(281542914L);
        TAG_281673792 = new PropertyTag(281673792L);
        TAG_284229663 = new PropertyTag(284229663L);
        TAG_284295179 = new PropertyTag(284295179L);
        TAG_284360735 = new PropertyTag(284360735L);
        TAG_284426251 = new PropertyTag(284426251L);
        TAG_284491787 = new PropertyTag(284491787L);
        TAG_284557323 = new PropertyTag(284557323L);
        TAG_285212930 = new PropertyTag(285212930L);
        TAG_285278466 = new PropertyTag(285278466L);
        TAG_805306371 = new PropertyTag(805306371L);
        TAG_805371935 = new PropertyTag(805371935L);
        TAG_805437471 = new PropertyTag(805437471L);
        TAG_805503007 = new PropertyTag(805503007L);
        TAG_805568543 = new PropertyTag(805568543L);
        TAG_805634051 = new PropertyTag(805634051L);
        TAG_805699615 = new PropertyTag(805699615L);
        TAG_805765184 = new PropertyTag(805765184L);
        TAG_805830720 = new PropertyTag(805830720L);
        TAG_805896195 = new PropertyTag(805896195L);
        TAG_805961759 = new PropertyTag(805961759L);
        TAG_806027522 = new PropertyTag(806027522L);
        TAG_806093058 = new PropertyTag(806093058L);
        TAG_806158339 = new PropertyTag(806158339L);
        TAG_855703583 = new PropertyTag(855703583L);
        TAG_855769160 = new PropertyTag(855769160L);
        TAG_855834655 = new PropertyTag(855834655L);
        TAG_855900191 = new PropertyTag(855900191L);
        TAG_855965727 = new PropertyTag(855965727L);
        TAG_856035331 = new PropertyTag(856035331L);
        TAG_856096779 = new PropertyTag(856096779L);
        TAG_856162335 = new PropertyTag(856162335L);
        TAG_856227912 = new PropertyTag(856227912L);
        TAG_856293379 = new PropertyTag(856293379L);
        TAG_872415243 = new PropertyTag(872415243L);
        TAG_873267203 = new PropertyTag(873267203L);
        TAG_873332739 = new PropertyTag(873332739L);
        TAG_873464066 = new PropertyTag(873464066L);
        TAG_873529602 = new PropertyTag(873529602L);
        TAG_873595138 = new PropertyTag(873595138L);
        TAG_873660674 = new PropertyTag(873660674L);
        TAG_873726210 = new PropertyTag(873726210L);
        TAG_873791501 = new PropertyTag(873791501L);
        TAG_903806979 = new PropertyTag(903806979L);
        TAG_903872770 = new PropertyTag(903872770L);
        TAG_904003842 = new PropertyTag(904003842L);
        TAG_904069378 = new PropertyTag(904069378L);
        TAG_904134914 = new PropertyTag(904134914L);
        TAG_904200450 = new PropertyTag(904200450L);
        TAG_904265986 = new PropertyTag(904265986L);
        TAG_904331522 = new PropertyTag(904331522L);
        TAG_905969667 = new PropertyTag(905969667L);
        TAG_906035203 = new PropertyTag(906035203L);
        TAG_906100739 = new PropertyTag(906100739L);
        TAG_906166275 = new PropertyTag(906166275L);
        TAG_906231821 = new PropertyTag(906231821L);
        TAG_906297357 = new PropertyTag(906297357L);
        TAG_906428429 = new PropertyTag(906428429L);
        TAG_906559499 = new PropertyTag(906559499L);
        TAG_906625035 = new PropertyTag(906625035L);
        TAG_906690563 = new PropertyTag(906690563L);
        TAG_906756127 = new PropertyTag(906756127L);
        TAG_906825731 = new PropertyTag(906825731L);
        TAG_906887181 = new PropertyTag(906887181L);
        TAG_906952717 = new PropertyTag(906952717L);
        TAG_907018253 = new PropertyTag(907018253L);
        TAG_907084034 = new PropertyTag(907084034L);
        TAG_907149570 = new PropertyTag(907149570L);
        TAG_907214879 = new PropertyTag(907214879L);
        TAG_907280404 = new PropertyTag(907280404L);
        TAG_907346178 = new PropertyTag(907346178L);
        TAG_907411714 = new PropertyTag(907411714L);
        TAG_907476995 = new PropertyTag(907476995L);
        TAG_907804930 = new PropertyTag(907804930L);
        TAG_919601410 = new PropertyTag(919601410L);
        TAG_919666946 = new PropertyTag(919666946L);
        TAG_919732482 = new PropertyTag(919732482L);
        TAG_919798018 = new PropertyTag(919798018L);
        TAG_919863554 = new PropertyTag(919863554L);
        TAG_919929090 = new PropertyTag(919929090L);
        TAG_919994626 = new PropertyTag(919994626L);
        TAG_920060162 = new PropertyTag(920060162L);
        TAG_920129794 = new PropertyTag(920129794L);
        TAG_920584450 = new PropertyTag(920584450L);
        TAG_920649986 = new PropertyTag(920649986L);
        TAG_920715267 = new PropertyTag(920715267L);
        TAG_920916226 = new PropertyTag(920916226L);
        TAG_920977439 = new PropertyTag(920977439L);
        TAG_921042975 = new PropertyTag(921042975L);
        TAG_921239563 = new PropertyTag(921239563L);
        TAG_921436163 = new PropertyTag(921436163L);
        TAG_921567235 = new PropertyTag(921567235L);
        TAG_922747138 = new PropertyTag(922747138L);
        TAG_922812429 = new PropertyTag(922812429L);
        TAG_922812674 = new PropertyTag(922812674L);
        TAG_922878210 = new PropertyTag(922878210L);
        TAG_922943519 = new PropertyTag(922943519L);
        TAG_923009055 = new PropertyTag(923009055L);
        TAG_923074563 = new PropertyTag(923074563L);
        TAG_923205663 = new PropertyTag(923205663L);
        TAG_923271199 = new PropertyTag(923271199L);
        TAG_923336962 = new PropertyTag(923336962L);
        TAG_923402498 = new PropertyTag(923402498L);
        TAG_923467779 = new PropertyTag(923467779L);
        TAG_923533343 = new PropertyTag(923533343L);
        TAG_923598879 = new PropertyTag(923598879L);
        TAG_923664415 = new PropertyTag(923664415L);
        TAG_923730178 = new PropertyTag(923730178L);
        TAG_923926559 = new PropertyTag(923926559L);
        TAG_923992095 = new PropertyTag(923992095L);
        TAG_924057603 = new PropertyTag(924057603L);
        TAG_924188703 = new PropertyTag(924188703L);
        TAG_947912962 = new PropertyTag(947912962L);
        TAG_956301315 = new PropertyTag(956301315L);
        TAG_956432642 = new PropertyTag(956432642L);
        TAG_956563714 = new PropertyTag(956563714L);
        TAG_972947487 = new PropertyTag(972947487L);
        TAG_973013023 = new PropertyTag(973013023L);
        // Second constructor call with 973013023. This is the first of the twelve repeated codes
        // in the 97… range.
        TAG_973013023_2 = new PropertyTag(973013023L);
        TAG_973078559 = new PropertyTag(973078559L);
        TAG_973144322 = new PropertyTag(973144322L);
        TAG_973209631 = new PropertyTag(973209631L);
        TAG_973275147 = new PropertyTag(973275147L);
        TAG_973340683 = new PropertyTag(973340683L);
        TAG_973406239 = new PropertyTag(973406239L);
        TAG_973471775 = new PropertyTag(973471775L);
        TAG_973537311 = new PropertyTag(973537311L);
        TAG_973602847 = new PropertyTag(973602847L);
        // Creates the second object for 973602847, just after the one for TAG_973602847.
        TAG_973602847_2 = new PropertyTag(973602847L);
        TAG_973668383 = new PropertyTag(973668383L);
        TAG_973733919 = new PropertyTag(973733919L);
        TAG_973799455 = new PropertyTag(973799455L);
        TAG_973864991 = new PropertyTag(973864991L);
        TAG_973930527 = new PropertyTag(973930527L);
        TAG_973996043 = new PropertyTag(973996043L);
        TAG_974061599 = new PropertyTag(974061599L);
        TAG_974127135 = new PropertyTag(974127135L);
        TAG_974192671 = new PropertyTag(974192671L);
        TAG_974258434 = new PropertyTag(974258434L);
        TAG_974323743 = new PropertyTag(974323743L);
        TAG_974389506 = new PropertyTag(974389506L);
        TAG_974454815 = new PropertyTag(974454815L);
        TAG_974520351 = new PropertyTag(974520351L);
        TAG_974585887 = new PropertyTag(974585887L);
        TAG_974651423 = new PropertyTag(974651423L);
        TAG_974716959 = new PropertyTag(974716959L);
        TAG_974782495 = new PropertyTag(974782495L);
        TAG_974848031 = new PropertyTag(974848031L);
        // Second object for 974848031. The next two lines do the same for 974913567.
        TAG_974848031_2 = new PropertyTag(974848031L);
        TAG_974913567 = new PropertyTag(974913567L);
        TAG_974913567_2 = new PropertyTag(974913567L);
        TAG_974979103 = new PropertyTag(974979103L);
        TAG_975044639 = new PropertyTag(975044639L);
        TAG_975110175 = new PropertyTag(975110175L);
        TAG_975175711 = new PropertyTag(975175711L);
        TAG_975241247 = new PropertyTag(975241247L);
        TAG_975241247_2 = new PropertyTag(975241247L);
        TAG_975307010 = new PropertyTag(975307010L);
        TAG_975372319 = new PropertyTag(975372319L);
        TAG_975437855 = new PropertyTag(975437855L);
        TAG_975503391 = new PropertyTag(975503391L);
        TAG_975568927 = new PropertyTag(975568927L);
        // Start of the six consecutive pairs in the assignments. Each _2 line repeats the literal
        // of the line before it.
        TAG_975568927_2 = new PropertyTag(975568927L);
        TAG_975634463 = new PropertyTag(975634463L);
        TAG_975634463_2 = new PropertyTag(975634463L);
        TAG_975699999 = new PropertyTag(975699999L);
        TAG_975699999_2 = new PropertyTag(975699999L);
        TAG_975765535 = new PropertyTag(975765535L);
        TAG_975765535_2 = new PropertyTag(975765535L);
        TAG_975831071 = new PropertyTag(975831071L);
        TAG_975831071_2 = new PropertyTag(975831071L);
        TAG_975896607 = new PropertyTag(975896607L);
        TAG_975896607_2 = new PropertyTag(975896607L);
        TAG_975962143 = new PropertyTag(975962143L);
        TAG_976027679 = new PropertyTag(976027679L);
        TAG_976093215 = new PropertyTag(976093215L);
        TAG_976158751 = new PropertyTag(976158751L);
        TAG_976224287 = new PropertyTag(976224287L);
        TAG_977272843 = new PropertyTag(977272843L);
        TAG_977338432 = new PropertyTag(977338432L);
        TAG_977403968 = new PropertyTag(977403968L);
        TAG_977469471 = new PropertyTag(977469471L);
        TAG_977535007 = new PropertyTag(977535007L);
        TAG_977600543 = new PropertyTag(977600543L);
        TAG_977666079 = new PropertyTag(977666079L);
        TAG_977731615 = new PropertyTag(977731615L);
        // Last repeated pair in the 97… range. TAG_977731615_2 gets its own object for 977731615.
        TAG_977731615_2 = new PropertyTag(977731615L);
        TAG_977797151 = new PropertyTag(977797151L);
        TAG_977862687 = new PropertyTag(977862687L);
        TAG_977928223 = new PropertyTag(977928223L);
        TAG_977993759 = new PropertyTag(977993759L);
        TAG_978059295 = new PropertyTag(978059295L);
        TAG_978124802 = new PropertyTag(978124802L);
        TAG_978190367 = new PropertyTag(978190367L);
        TAG_978255903 = new PropertyTag(978255903L);
        TAG_978321439 = new PropertyTag(978321439L);
        TAG_978386975 = new PropertyTag(978386975L);
        TAG_978452552 = new PropertyTag(978452552L);
        TAG_978522370 = new PropertyTag(978522370L);
        TAG_978587679 = new PropertyTag(978587679L);
        TAG_978649091 = new PropertyTag(978649091L);
        TAG_978718751 = new PropertyTag(978718751L);
        TAG_978780191 = new PropertyTag(978780191L);
        TAG_978849823 = new PropertyTag(978849823L);
        TAG_978911263 = new PropertyTag(978911263L);
        TAG_978976799 = new PropertyTag(978976799L);
        TAG_979042335 = new PropertyTag(979042335L);
        TAG_979107871 = new PropertyTag(979107871L);
        TAG_979173407 = new PropertyTag(979173407L);
        TAG_979238943 = new PropertyTag(979238943L);
        TAG_979304479 = new PropertyTag(979304479L);
        TAG_979370015 = new PropertyTag(979370015L);
        TAG_979435551 = new PropertyTag(979435551L);
        TAG_979501087 = new PropertyTag(979501087L);
        TAG_979566623 = new PropertyTag(979566623L);
        TAG_979632159 = new PropertyTag(979632159L);
        TAG_980422914 = new PropertyTag(980422914L);
        TAG_980484099 = new PropertyTag(980484099L);
        TAG_1023410434 = new PropertyTag(1023410434L);
        TAG_1023475970 = new PropertyTag(1023475970L);
        TAG_1023541506 = new PropertyTag(1023541506L);
        TAG_1023672331 = new PropertyTag(1023672331L);
        TAG_1023742210 = new PropertyTag(1023742210L);
        TAG_1023803650 = new PropertyTag(1023803650L);
        TAG_1023869186 = new PropertyTag(1023869186L);
        TAG_1023934722 = new PropertyTag(1023934722L);
        TAG_1024000031 = new PropertyTag(1024000031L);
        TAG_1024065567 = new PropertyTag(1024065567L);
        TAG_1024131103 = new PropertyTag(1024131103L);
        TAG_1024196866 = new PropertyTag(1024196866L);
        TAG_1024262402 = new PropertyTag(1024262402L);
        TAG_1024327938 = new PropertyTag(1024327938L);
        TAG_1024397343 = new PropertyTag(1024397343L);
        TAG_1024462879 = new PropertyTag(1024462879L);
        TAG_1024524546 = new PropertyTag(1024524546L);
        TAG_1024589855 = new PropertyTag(1024589855L);
        TAG_1025573122 = new PropertyTag(1025573122L);
        TAG_1040187423 = new PropertyTag(1040187423L);
        TAG_1040253186 = new PropertyTag(1040253186L);
        TAG_1040318467 = new PropertyTag(1040318467L);
        TAG_1040384003 = new PropertyTag(1040384003L);
        TAG_1040449539 = new PropertyTag(1040449539L);
        TAG_1040515330 = new PropertyTag(1040515330L);
        TAG_1040580866 = new PropertyTag(1040580866L);
        TAG_1040646175 = new PropertyTag(1040646175L);
        TAG_1040711711 = new PropertyTag(1040711711L);
        TAG_1040777227 = new PropertyTag(1040777227L);
        TAG_1040843010 = new PropertyTag(1040843010L);
        TAG_1040908291 = new PropertyTag(1040908291L);
        TAG_1040973855 = new PropertyTag(1040973855L);
        TAG_1041039371 = new PropertyTag(1041039371L);
        TAG_1056964611 = new PropertyTag(1056964611L);
        TAG_1057030402 = new PropertyTag(1057030402L);
        TAG_1057095683 = new PropertyTag(1057095683L);
        TAG_1057161219 = new PropertyTag(1057161219L);
        TAG_1057226755 = new PropertyTag(1057226755L);
        TAG_1057292291 = new PropertyTag(1057292291L);
        TAG_1057357827 = new PropertyTag(1057357827L);
        TAG_1057423618 = new PropertyTag(1057423618L);
        TAG_1057488899 = new PropertyTag(1057488899L);
        TAG_1065353236 = new PropertyTag(1065353236L);
        TAG_1065418772 = new PropertyTag(1065418772L);
        TAG_1065484308 = new PropertyTag(1065484308L);
        TAG_1065549888 = new PropertyTag(1065549888L);
        TAG_1065615391 = new PropertyTag(1065615391L);
        TAG_1065680899 = new PropertyTag(1065680899L);
        TAG_1065746690 = new PropertyTag(1065746690L);
        TAG_1065811971 = new PropertyTag(1065811971L);
        TAG_1065877524 = new PropertyTag(1065877524L);
        TAG_1066205215 = new PropertyTag(1066205215L);
        TAG_1066274847 = new PropertyTag(1066274847L);
        TAG_1066336287 = new PropertyTag(1066336287L);
        TAG_1066401794 = new PropertyTag(1066401794L);
        TAG_1066467586 = new PropertyTag(1066467586L);
        TAG_1066536991 = new PropertyTag(1066536991L);
        TAG_1066602527 = new PropertyTag(1066602527L);
        TAG_1066664194 = new PropertyTag(1066664194L);
        TAG_1070137602 = new PropertyTag(1070137602L);
        TAG_1070203138 = new PropertyTag(1070203138L);
        TAG_1070596354 = new PropertyTag(1070596354L);
        TAG_1070661890 = new PropertyTag(1070661890L);
        TAG_1070727426 = new PropertyTag(1070727426L);
        TAG_1070792962 = new PropertyTag(1070792962L);
        TAG_1070858498 = new PropertyTag(1070858498L);
        TAG_1070924034 = new PropertyTag(1070924034L);
        TAG_1070989376 = new PropertyTag(1070989376L);
        TAG_1071120415 = new PropertyTag(1071120415L);
        TAG_1071185951 = new PropertyTag(1071185951L);
        TAG_1071251487 = new PropertyTag(1071251487L);
        TAG_1071316995 = new PropertyTag(1071316995L);
        TAG_1071382786 = new PropertyTag(1071382786L);
        TAG_1071448067 = new PropertyTag(1071448067L);
        TAG_1071513603 = new PropertyTag(1071513603L);
        TAG_1071579139 = new PropertyTag(1071579139L);
        TAG_1071644685 = new PropertyTag(1071644685L);
        TAG_1071644930 = new PropertyTag(1071644930L);
        TAG_1071710221 = new PropertyTag(1071710221L);
        TAG_1071710466 = new PropertyTag(1071710466L);
        TAG_1071775747 = new PropertyTag(1071775747L);
        TAG_1071841291 = new PropertyTag(1071841291L);
        TAG_1071906827 = new PropertyTag(1071906827L);
        TAG_1071972363 = new PropertyTag(1071972363L);
        TAG_1072037899 = new PropertyTag(1072037899L);
        TAG_1072103427 = new PropertyTag(1072103427L);
        TAG_1072168991 = new PropertyTag(1072168991L);
        TAG_1072234499 = new PropertyTag(1072234499L);
        TAG_1072300043 = new PropertyTag(1072300043L);
        TAG_1072365571 = new PropertyTag(1072365571L);
        TAG_1072431107 = new PropertyTag(1072431107L);
        TAG_1072496643 = new PropertyTag(1072496643L);
        TAG_1072562179 = new PropertyTag(1072562179L);
        TAG_1072627776 = new PropertyTag(1072627776L);
        TAG_1072693506 = new PropertyTag(1072693506L);
        TAG_1072758787 = new PropertyTag(1072758787L);
        TAG_1072824578 = new PropertyTag(1072824578L);
        TAG_1072890114 = new PropertyTag(1072890114L);
        TAG_1072955650 = new PropertyTag(1072955650L);
        TAG_1073020931 = new PropertyTag(1073020931L);
        TAG_1073086467 = new PropertyTag(1073086467L);
        TAG_1073152031 = new PropertyTag(1073152031L);
        TAG_1073217567 = new PropertyTag(1073217567L);
        TAG_1073283330 = new PropertyTag(1073283330L);
        // Placed after TAG_1073283330 to match the declarations. It repeats 276889603, already
        // used for TAG_276889603 much earlier in this block.
        TAG_276889603_2 = new PropertyTag(276889603L);
        // Repeats 276955200, already passed for TAG_276955200 earlier in this block. Both fields
        // must change together if that code changes.
        TAG_276955200_2 = new PropertyTag(276955200L);
        TAG_1073348639 = new PropertyTag(1073348639L);
        TAG_1073414402 = new PropertyTag(1073414402L);
        TAG_1073479711 = new PropertyTag(1073479711L);
        TAG_1073545219 = new PropertyTag(1073545219L);
        TAG_1073611010 = new PropertyTag(1073611010L);
        TAG_1073676299 = new PropertyTag(1073676299L);
        TAG_1073741827 = new PropertyTag(1073741827L);
        TAG_1073807363 = new PropertyTag(1073807363L);
        TAG_1073872899 = new PropertyTag(1073872899L);
        TAG_1073938435 = new PropertyTag(1073938435L);
        TAG_1074003971 = new PropertyTag(1074003971L);
        TAG_1074069507 = new PropertyTag(1074069507L);
        TAG_1074135043 = new PropertyTag(1074135043L);
        TAG_1074200579 = new PropertyTag(1074200579L);
        TAG_1074331651 = new PropertyTag(1074331651L);
        TAG_1074397187 = new PropertyTag(1074397187L);
        TAG_1074462723 = new PropertyTag(1074462723L);
        TAG_1074528259 = new PropertyTag(1074528259L);
        TAG_1074593795 = new PropertyTag(1074593795L);
        TAG_1074659331 = new PropertyTag(1074659331L);
        TAG_1074724867 = new PropertyTag(1074724867L);
        TAG_1074790403 = new PropertyTag(1074790403L);
        TAG_1074856194 = new PropertyTag(1074856194L);
        TAG_1074921475 = new PropertyTag(1074921475L);
        TAG_1074987011 = new PropertyTag(1074987011L);
        TAG_1075052547 = new PropertyTag(1075052547L);
        TAG_1075118083 = new PropertyTag(1075118083L);
        TAG_1075183619 = new PropertyTag(1075183619L);
        TAG_1075249155 = new PropertyTag(1075249155L);
        TAG_1075380227 = new PropertyTag(1075380227L);
        TAG_1075445763 = new PropertyTag(1075445763L);
        TAG_1075511299 = new PropertyTag(1075511299L);
        TAG_1075576835 = new PropertyTag(1075576835L);
        TAG_1075642371 = new PropertyTag(1075642371L);
        TAG_1075707907 = new PropertyTag(1075707907L);
        TAG_1075773443 = new PropertyTag(1075773443L);
        TAG_1075838979 = new PropertyTag(1075838979L);
        TAG_1075904523 = new PropertyTag(1075904523L);
        TAG_1076625666 = new PropertyTag(1076625666L);
        TAG_1076887583 = new PropertyTag(1076887583L);
        TAG_1076953119 = new PropertyTag(1076953119L);
        TAG_1077411871 = new PropertyTag(1077411871L);
        TAG_1077739551 = new PropertyTag(1077739551L);
        TAG_1077805087 = new PropertyTag(1077805087L);
        TAG_1079574531 = new PropertyTag(1079574531L);
        TAG_1079640067 = new PropertyTag(1079640067L);
        TAG_1079705603 = new PropertyTag(1079705603L);
        TAG_1079771139 = new PropertyTag(1079771139L);
        TAG_1079836675 = new PropertyTag(1079836675L);
        TAG_1080099074 = new PropertyTag(1080099074L);
        TAG_1080295682 = new PropertyTag(1080295682L);
        TAG_1080360963 = new PropertyTag(1080360963L);
        TAG_1080557826 = new PropertyTag(1080557826L);
        TAG_1080623362 = new PropertyTag(1080623362L);
        TAG_1493303299 = new PropertyTag(1493303299L);
        TAG_1493762051 = new PropertyTag(1493762051L);
        TAG_1610678275 = new PropertyTag(1610678275L);
        TAG_1704984596 = new PropertyTag(1704984596L);
        TAG_1707213058 = new PropertyTag(1707213058L);
        TAG_1709179138 = new PropertyTag(1709179138L);
        TAG_1709244674 = new PropertyTag(1709244674L);
        TAG_1709310210 = new PropertyTag(1709310210L);
        TAG_1709375746 = new PropertyTag(1709375746L);
        TAG_1709441027 = new PropertyTag(1709441027L);
        TAG_1709506571 = new PropertyTag(1709506571L);
        TAG_1709572107 = new PropertyTag(1709572107L);
        TAG_1709637663 = new PropertyTag(1709637663L);
        TAG_1709703179 = new PropertyTag(1709703179L);
        TAG_1709768707 = new PropertyTag(1709768707L);
        TAG_1709834243 = new PropertyTag(1709834243L);
        TAG_1709899807 = new PropertyTag(1709899807L);
        TAG_1709965343 = new PropertyTag(1709965343L);
        TAG_1710030851 = new PropertyTag(1710030851L);
        TAG_1710096642 = new PropertyTag(1710096642L);
        TAG_1710162178 = new PropertyTag(1710162178L);
        TAG_1710227714 = new PropertyTag(1710227714L);
        TAG_1710292995 = new PropertyTag(1710292995L);
        TAG_1710358530 = new PropertyTag(1710358530L);
        TAG_1710424067 = new PropertyTag(1710424067L);
        TAG_1710489611 = new PropertyTag(1710489611L);
        TAG_1710555200 = new PropertyTag(1710555200L);
        TAG_1711276035 = new PropertyTag(1711276035L);
        TAG_1711341571 = new PropertyTag(1711341571L);
        TAG_1711407135 = new PropertyTag(1711407135L);
        TAG_1711472671 = new PropertyTag(1711472671L);
        TAG_1711538179 = new PropertyTag(1711538179L);
        TAG_1711603715 = new PropertyTag(1711603715L);
        TAG_1711669251 = new PropertyTag(1711669251L);
        TAG_1711734815 = new PropertyTag(1711734815L);
        TAG_1711800351 = new PropertyTag(1711800351L);
        TAG_1711865859 = new PropertyTag(1711865859L);
        TAG_1711865887 = new PropertyTag(1711865887L);
        TAG_1711931395 = new PropertyTag(1711931395L);
        TAG_1711996959 = new PropertyTag(1711996959L);
        TAG_1712062495 = new PropertyTag(1712062495L);
        TAG_1712128003 = new PropertyTag(1712128003L);
        TAG_1712193567 = new PropertyTag(1712193567L);
        TAG_1712259103 = new PropertyTag(1712259103L);
        TAG_1712324639 = new PropertyTag(1712324639L);
        TAG_1712390402 = new PropertyTag(1712390402L);
        TAG_1712455711 = new PropertyTag(1712455711L);
        TAG_1712525343 = new PropertyTag(1712525343L);
        TAG_1712586783 = new PropertyTag(1712586783L);
        TAG_1712652319 = new PropertyTag(1712652319L);
        TAG_1712717855 = new PropertyTag(1712717855L);
        TAG_1712783391 = new PropertyTag(1712783391L);
        TAG_1712848899 = new PropertyTag(1712848899L);
        TAG_1712848907 = new PropertyTag(1712848907L);
        TAG_1712914435 = new PropertyTag(1712914435L);
        TAG_1712914690 = new PropertyTag(1712914690L);
        TAG_1712979999 = new PropertyTag(1712979999L);
        TAG_1713045762 = new PropertyTag(1713045762L);
        TAG_1713111071 = new PropertyTag(1713111071L);
        TAG_1713176587 = new PropertyTag(1713176587L);
        TAG_1713242370 = new PropertyTag(1713242370L);
        TAG_1713307906 = new PropertyTag(1713307906L);
        TAG_1713373442 = new PropertyTag(1713373442L);
        TAG_1713438978 = new PropertyTag(1713438978L);
        TAG_1713504514 = new PropertyTag(1713504514L);
        TAG_1713569823 = new PropertyTag(1713569823L);
        TAG_1713570050 = new PropertyTag(1713570050L);
        TAG_1713635586 = new PropertyTag(1713635586L);
        TAG_1713701122 = new PropertyTag(1713701122L);
        TAG_1713766658 = new PropertyTag(1713766658L);
        TAG_1713832194 = new PropertyTag(1713832194L);
        TAG_1713897730 = new PropertyTag(1713897730L);
        TAG_1713963266 = new PropertyTag(1713963266L);
        TAG_1714028555 = new PropertyTag(1714028555L);
        TAG_1714094338 = new PropertyTag(1714094338L);
        TAG_1714159629 = new PropertyTag(1714159629L);
        TAG_1714225165 = new PropertyTag(1714225165L);
        TAG_1714290701 = new PropertyTag(1714290701L);
        TAG_1714356237 = new PropertyTag(1714356237L);
        TAG_1714422018 = new PropertyTag(1714422018L);
        TAG_1714487554 = new PropertyTag(1714487554L);
        TAG_1714552843 = new PropertyTag(1714552843L);
        TAG_1714683917 = new PropertyTag(1714683917L);
        TAG_1714749471 = new PropertyTag(1714749471L);
        TAG_1714815234 = new PropertyTag(1714815234L);
        TAG_1714880584 = new PropertyTag(1714880584L);
        TAG_1714946051 = new PropertyTag(1714946051L);
        TAG_1715011587 = new PropertyTag(1715011587L);
        TAG_1715077131 = new PropertyTag(1715077131L);
        TAG_1715142914 = new PropertyTag(1715142914L);
        TAG_1715208450 = new PropertyTag(1715208450L);
        TAG_1715273731 = new PropertyTag(1715273731L);
        TAG_1715339267 = new PropertyTag(1715339267L);
        TAG_1715404811 = new PropertyTag(1715404811L);
        TAG_1715470339 = new PropertyTag(1715470339L);
        TAG_1715535875 = new PropertyTag(1715535875L);
        TAG_1715601472 = new PropertyTag(1715601472L);
        TAG_1715666947 = new PropertyTag(1715666947L);
        TAG_1715732511 = new PropertyTag(1715732511L);
        TAG_1715798274 = new PropertyTag(1715798274L);
        TAG_1715863810 = new PropertyTag(1715863810L);
        TAG_1715929099 = new PropertyTag(1715929099L);
        TAG_1715994627 = new PropertyTag(1715994627L);
        TAG_1716060163 = new PropertyTag(1716060163L);
        TAG_1716125707 = new PropertyTag(1716125707L);
        TAG_1716191252 = new PropertyTag(1716191252L);
        TAG_1716518915 = new PropertyTag(1716518915L);
        TAG_1716584706 = new PropertyTag(1716584706L);
        TAG_1716650242 = new PropertyTag(1716650242L);
        TAG_1716715523 = new PropertyTag(1716715523L);
        TAG_1716781120 = new PropertyTag(1716781120L);
        TAG_1716846850 = new PropertyTag(1716846850L);
        TAG_1717043203 = new PropertyTag(1717043203L);
        TAG_1717108994 = new PropertyTag(1717108994L);
        TAG_1717174283 = new PropertyTag(1717174283L);
        TAG_1717239839 = new PropertyTag(1717239839L);
        TAG_1717305375 = new PropertyTag(1717305375L);
        TAG_1717370911 = new PropertyTag(1717370911L);
        TAG_1717436674 = new PropertyTag(1717436674L);
        TAG_1717502016 = new PropertyTag(1717502016L);
        TAG_1717567746 = new PropertyTag(1717567746L);
        TAG_1717633282 = new PropertyTag(1717633282L);
        TAG_1717698563 = new PropertyTag(1717698563L);
        TAG_1717764354 = new PropertyTag(1717764354L);
        TAG_1717829663 = new PropertyTag(1717829663L);
        TAG_1717895426 = new PropertyTag(1717895426L);
        TAG_1717960962 = new PropertyTag(1717960962L);
        TAG_1718026498 = new PropertyTag(1718026498L);
        TAG_1718092034 = new PropertyTag(1718092034L);
        TAG_1718157570 = new PropertyTag(1718157570L);
        TAG_1718223106 = new PropertyTag(1718223106L);
        // Second object for 1718223106, made right after the one for TAG_1718223106.
        TAG_1718223106_2 = new PropertyTag(1718223106L);
        TAG_1718353931 = new PropertyTag(1718353931L);
        TAG_1718616322 = new PropertyTag(1718616322L);
        TAG_1718681620 = new PropertyTag(1718681620L);
        TAG_1718747167 = new PropertyTag(1718747167L);
        TAG_1718812675 = new PropertyTag(1718812675L);
        TAG_1718878228 = new PropertyTag(1718878228L);
        TAG_1718944002 = new PropertyTag(1718944002L);
        TAG_1719009283 = new PropertyTag(1719009283L);
        TAG_1719074819 = new PropertyTag(1719074819L);
        TAG_1719140355 = new PropertyTag(1719140355L);
        TAG_1719206141 = new PropertyTag(1719206141L);
        TAG_1719336991 = new PropertyTag(1719336991L);
        TAG_1719402527 = new PropertyTag(1719402527L);
        TAG_1719468035 = new PropertyTag(1719468035L);
        TAG_1719603458 = new PropertyTag(1719603458L);
        TAG_1719664894 = new PropertyTag(1719664894L);
        TAG_1719730207 = new PropertyTag(1719730207L);
        TAG_1719795743 = new PropertyTag(1719795743L);
        TAG_1719861251 = new PropertyTag(1719861251L);
        TAG_1719927042 = new PropertyTag(1719927042L);
        TAG_1719992384 = new PropertyTag(1719992384L);
        TAG_1720123650 = new PropertyTag(1720123650L);
        TAG_1720254722 = new PropertyTag(1720254722L);
        TAG_1720320258 = new PropertyTag(1720320258L);
        // Second object for 1720320258. It repeats the literal of the line above.
        TAG_1720320258_2 = new PropertyTag(1720320258L);
        TAG_1720385794 = new PropertyTag(1720385794L);
        TAG_1720451330 = new PropertyTag(1720451330L);
        TAG_1720516639 = new PropertyTag(1720516639L);
        TAG_1720582175 = new PropertyTag(1720582175L);
        TAG_1720647744 = new PropertyTag(1720647744L);
        TAG_1720713219 = new PropertyTag(1720713219L);
        TAG_1720779010 = new PropertyTag(1720779010L);
        TAG_1720844291 = new PropertyTag(1720844291L);
        TAG_1720909827 = new PropertyTag(1720909827L);
        TAG_1720975363 = new PropertyTag(1720975363L);
        TAG_1721040899 = new PropertyTag(1721040899L);
        TAG_1721106443 = new PropertyTag(1721106443L);
        TAG_1721171979 = new PropertyTag(1721171979L);
        TAG_1721237762 = new PropertyTag(1721237762L);
        TAG_1721303043 = new PropertyTag(1721303043L);
        TAG_1721368607 = new PropertyTag(1721368607L);
        TAG_1721434132 = new PropertyTag(1721434132L);
        TAG_1721499668 = new PropertyTag(1721499668L);
        TAG_1721565204 = new PropertyTag(1721565204L);
        TAG_1721630731 = new PropertyTag(1721630731L);
        TAG_1721761823 = new PropertyTag(1721761823L);
        TAG_1721827331 = new PropertyTag(1721827331L);
        TAG_1721892928 = new PropertyTag(1721892928L);
        TAG_1721958464 = new PropertyTag(1721958464L);
        TAG_1722023939 = new PropertyTag(1722023939L);
        TAG_1722089503 = new PropertyTag(1722089503L);
        TAG_1722155266 = new PropertyTag(1722155266L);
        TAG_1722220575 = new PropertyTag(1722220575L);
        TAG_1722286083 = new PropertyTag(1722286083L);
        TAG_1722351680 = new PropertyTag(1722351680L);
        TAG_1722417155 = new PropertyTag(1722417155L);
        TAG_1722482691 = new PropertyTag(1722482691L);
        TAG_1722548227 = new PropertyTag(1722548227L);
        TAG_1722613763 = new PropertyTag(1722613763L);
        TAG_1722679299 = new PropertyTag(1722679299L);
        TAG_1722744835 = new PropertyTag(1722744835L);
        TAG_1722810371 = new PropertyTag(1722810371L);
        TAG_1722875907 = new PropertyTag(1722875907L);
        TAG_1722941443 = new PropertyTag(1722941443L);
        TAG_1723006979 = new PropertyTag(1723006979L);
        TAG_1723006996 = new PropertyTag(1723006996L);
        TAG_1723072515 = new PropertyTag(1723072515L);
        TAG_1723072532 = new PropertyTag(1723072532L);
        TAG_1723138079 = new PropertyTag(1723138079L);
        TAG_1723203587 = new PropertyTag(1723203587L);
        TAG_1723269123 = new PropertyTag(1723269123L);
        TAG_1724055555 = new PropertyTag(1724055555L);
        TAG_1724121091 = new PropertyTag(1724121091L);
        TAG_1724186635 = new PropertyTag(1724186635L);
        TAG_1724252418 = new PropertyTag(1724252418L);
        TAG_1724317954 = new PropertyTag(1724317954L);
        TAG_1728053279 = new PropertyTag(1728053279L);
        TAG_1728118795 = new PropertyTag(1728118795L);
        TAG_1728184323 = new PropertyTag(1728184323L);
        // Second object for 1728184323, assigned after TAG_1728184323 with the same literal.
        TAG_1728184323_2 = new PropertyTag(1728184323L);
        TAG_1728249887 = new PropertyTag(1728249887L);
        TAG_1728315423 = new PropertyTag(1728315423L);
        TAG_1728380931 = new PropertyTag(1728380931L);
        TAG_1728512031 = new PropertyTag(1728512031L);
        TAG_1728643136 = new PropertyTag(1728643136L);
        TAG_1728708672 = new PropertyTag(1728708672L);
        TAG_1728774147 = new PropertyTag(1728774147L);
        TAG_1728839752 = new PropertyTag(1728839752L);
        TAG_1729101827 = new PropertyTag(1729101827L);
        TAG_1729167363 = new PropertyTag(1729167363L);
        TAG_1729232899 = new PropertyTag(1729232899L);
        TAG_1729298443 = new PropertyTag(1729298443L);
        TAG_1729363979 = new PropertyTag(1729363979L);
        TAG_1729429515 = new PropertyTag(1729429515L);
        TAG_1729495298 = new PropertyTag(1729495298L);
        TAG_1729560834 = new PropertyTag(1729560834L);
        TAG_1729626370 = new PropertyTag(1729626370L);
        TAG_1729691679 = new PropertyTag(1729691679L);
        TAG_1729757215 = new PropertyTag(1729757215L);
        TAG_1729822751 = new PropertyTag(1729822751L);
        TAG_1730019339 = new PropertyTag(1730019339L);
        TAG_1730084875 = new PropertyTag(1730084875L);
        TAG_1730150658 = new PropertyTag(1730150658L);
        TAG_1730215939 = new PropertyTag(1730215939L);
        TAG_1730281475 = new PropertyTag(1730281475L);
        TAG_1732444163 = new PropertyTag(1732444163L);
        TAG_1732509727 = new PropertyTag(1732509727L);
        TAG_1732640771 = new PropertyTag(1732640771L);
        TAG_1732706324 = new PropertyTag(1732706324L);
        TAG_1732771860 = new PropertyTag(1732771860L);
        TAG_1732837396 = new PropertyTag(1732837396L);
        TAG_1732902932 = new PropertyTag(1732902932L);
        TAG_1732968468 = new PropertyTag(1732968468L);
        TAG_1733034004 = new PropertyTag(1733034004L);
        TAG_1733099540 = new PropertyTag(1733099540L);
        TAG_1733165059 = new PropertyTag(1733165059L);
        TAG_1733230612 = new PropertyTag(1733230612L);
        TAG_1733296131 = new PropertyTag(1733296131L);
        TAG_1733361667 = new PropertyTag(1733361667L);
        TAG_1733427203 = new PropertyTag(1733427203L);
        TAG_1733492747 = new PropertyTag(1733492747L);
        TAG_1733820674 = new PropertyTag(1733820674L);
        TAG_1733886210 = new PropertyTag(1733886210L);
        TAG_1733951746 = new PropertyTag(1733951746L);
        TAG_1734021378 = new PropertyTag(1734021378L);
        TAG_1735983107 = new PropertyTag(1735983107L);
        TAG_1736114179 = new PropertyTag(1736114179L);
        TAG_1736638467 = new PropertyTag(1736638467L);
        TAG_1739194379 = new PropertyTag(1739194379L);
        TAG_1743782146 = new PropertyTag(1743782146L);
        TAG_1744830495 = new PropertyTag(1744830495L);
        TAG_1744896064 = new PropertyTag(1744896064L);
        TAG_1744961567 = new PropertyTag(1744961567L);
        TAG_1745027136 = new PropertyTag(1745027136L);
        TAG_1745092672 = new PropertyTag(1745092672L);
        TAG_1745223744 = new PropertyTag(1745223744L);
        TAG_1745289280 = new PropertyTag(1745289280L);
        TAG_1745354816 = new PropertyTag(1745354816L);
        TAG_1745420352 = new PropertyTag(1745420352L);
        TAG_1749291039 = new PropertyTag(1749291039L);
        TAG_1749356802 = new PropertyTag(1749356802L);
        TAG_1749483523 = new PropertyTag(1749483523L);
        TAG_1749549059 = new PropertyTag(1749549059L);
        TAG_1749614623 = new PropertyTag(1749614623L);
        TAG_1750011907 = new PropertyTag(1750011907L);
        TAG_1750077698 = new PropertyTag(1750077698L);
        TAG_1750142979 = new PropertyTag(1750142979L);
        TAG_1750208770 = new PropertyTag(1750208770L);
        TAG_1750274051 = new PropertyTag(1750274051L);
        TAG_1750339842 = new PropertyTag(1750339842L);
        TAG_1750405123 = new PropertyTag(1750405123L);
        TAG_1750470914 = new PropertyTag(1750470914L);
        TAG_1751646272 = new PropertyTag(1751646272L);
        TAG_1751711747 = new PropertyTag(1751711747L);
        TAG_1751846915 = new PropertyTag(1751846915L);
        TAG_1751908610 = new PropertyTag(1751908610L);
        TAG_1751973899 = new PropertyTag(1751973899L);
        TAG_1752039435 = new PropertyTag(1752039435L);
        TAG_1752104971 = new PropertyTag(1752104971L);
        TAG_1879113986 = new PropertyTag(1879113986L);
        TAG_1879179295 = new PropertyTag(1879179295L);
        TAG_1879244803 = new PropertyTag(1879244803L);
        TAG_1879310594 = new PropertyTag(1879310594L);
        TAG_1879376130 = new PropertyTag(1879376130L);
        TAG_1879441439 = new PropertyTag(1879441439L);
        TAG_1879506947 = new PropertyTag(1879506947L);
        TAG_2080374815 = new PropertyTag(2080374815L);
        // Second object for 2080374815. This is the last adjacent repeated pair in the
        // assignments.
        TAG_2080374815_2 = new PropertyTag(2080374815L);
        TAG_2080506114 = new PropertyTag(2080506114L);
        TAG_2080637186 = new PropertyTag(2080637186L);
        TAG_2081030155 = new PropertyTag(2081030155L);
        TAG_2097217539 = new PropertyTag(2097217539L);
        TAG_2097283330 = new PropertyTag(2097283330L);
        TAG_2097348611 = new PropertyTag(2097348611L);
        TAG_2097610755 = new PropertyTag(2097610755L);
        TAG_2097676546 = new PropertyTag(2097676546L);
        TAG_2147156032 = new PropertyTag(2147156032L);
        TAG_2147221568 = new PropertyTag(2147221568L);
        // Assigned after the two larger codes above it, matching the declaration order for
        // TAG_2147090435.
        TAG_2147090435 = new PropertyTag(2147090435L);
        TAG_2147287043 = new PropertyTag(2147287043L);
        TAG_2147352587 = new PropertyTag(2147352587L);
        // Sets the field with the largest code in the class, 2147418123. The three lines that
        // follow set the trailing _2 copies.
        TAG_2147418123 = new PropertyTag(2147418123L);
        // Repeats 922943519, first passed for TAG_922943519 in the 92… stretch of this block, so
        // the two fields hold distinct objects.
        TAG_922943519_2 = new PropertyTag(922943519L);
        TAG_923009055_2 = new PropertyTag(923009055L);
        // Last assignment of class initialization. It gives TAG_923205663_2 a second object for
        // 923205663, and after this line every field in the class is set.
        TAG_923205663_2 = new PropertyTag(923205663L);
    }
}
