/*
 * Field-by-field equality for the cloud model types. Each static helper first runs isEqual on the
 * two whole objects and returns true on a match; otherwise it compares the type's getters with ==
 * or CompareUtil.isEqual. Helpers nest: equalRecordEntry calls equalElementEntry, which calls
 * equalElement, and equalSettings uses the private FlagSet, Option and Condition helpers plus
 * elementMatcher. CalendarEventComparator, ContactComparator and RecordComparator call
 * super.equalSettings for the shared part and then add their own fields. The three static
 * ListMatcher fields are shared by every instance and subclass.
 */
package com.ixdaria.cloud;

import com.ixdaria.common.util.CompareUtil;

/**
 * equalSettings is the overridable entry point; the static helpers are reused directly by the
 * subclass comparators.
 */
public class ObjectComparator
{
  /**
   * Used by equalSettings for the aR list; because it is private, subclasses cannot reach it.
   */
  private static ListMatcher elementMatcher = new ListMatcher(new ElementEqualityMatcher());
  /**
   * Package-private because CalendarEventComparator uses it for its v, w and x lists.
   */
  static ListMatcher elementEntryMatcher = new ListMatcher(new ElementEntryEqualityMatcher());
  /**
   * Protected so that subclasses such as ContactComparator can match attribute lists with it.
   */
  protected static ListMatcher attributeMatcher = new ListMatcher(new AttributeEqualityMatcher());
  
  /**
   * Also reached through ElementEqualityMatcher and elementMatcher, and from equalElementEntry for
   * an entry's b().
   */
  static final boolean equalElement(Element paramElement1, Element paramElement2)
  {
    // The whole-object test is a shortcut: on a match, none of the getters is called.
    if (CompareUtil.isEqual(paramElement1, paramElement2)) {
      return true;
    }
    return (CompareUtil.isEqual((Object)paramElement1.a(), (Object)paramElement2.a())) && 
      (CompareUtil.isEqual((Object)paramElement1.b(), (Object)paramElement2.b())) && 
      (CompareUtil.isEqual((Object)paramElement1.c(), (Object)paramElement2.c())) && 
      (paramElement1.d() == paramElement2.d()) && 
      (CompareUtil.isEqual(paramElement1.e(), paramElement2.e())) && 
      (paramElement1.f() == paramElement2.f());
  }
  
  /**
   * Used by CalendarEventComparator and ContactComparator for single attributes, and through
   * AttributeEqualityMatcher for attribute lists.
   */
  static final boolean equalAttribute(Attribute paramAttribute1, Attribute paramAttribute2)
  {
    if (CompareUtil.isEqual(paramAttribute1, paramAttribute2)) {
      return true;
    }
    return (CompareUtil.isEqual((Object)paramAttribute1.a(), (Object)paramAttribute2.a())) && 
      (CompareUtil.isEqual((Object)paramAttribute1.b(), (Object)paramAttribute2.b())) && 
      (CompareUtil.isEqual((Object)paramAttribute1.c(), (Object)paramAttribute2.c())) && 
      (CompareUtil.isEqual(paramAttribute1.d(), paramAttribute2.d())) && 
      (CompareUtil.isEqual((Object)paramAttribute1.e(), (Object)paramAttribute2.e()));
  }
  
  /**
   * Every flag must match by ==; a FlagSet that agrees on a to e but differs in f fails only at
   * the last term.
   */
  private static final boolean equalFlagSet(FlagSet paramFlagSet1, FlagSet paramFlagSet2)
  {
    if (CompareUtil.isEqual(paramFlagSet1, paramFlagSet2)) {
      return true;
    }
    return (paramFlagSet1.a() == paramFlagSet2.a()) && 
      (paramFlagSet1.b() == paramFlagSet2.b()) && 
      (paramFlagSet1.c() == paramFlagSet2.c()) && 
      (paramFlagSet1.d() == paramFlagSet2.d()) && 
      (paramFlagSet1.e() == paramFlagSet2.e()) && 
      (paramFlagSet1.f() == paramFlagSet2.f());
  }
  
  /**
   * Reached from equalSettings for bi.
   */
  private static final boolean equalOption(Option paramOption1, Option paramOption2)
  {
    if (CompareUtil.isEqual(paramOption1, paramOption2)) {
      return true;
    }
    return (paramOption1.a() == paramOption2.a()) && 
      (CompareUtil.isEqual((Object)paramOption1.b(), (Object)paramOption2.b()));
  }
  
  /**
   * Member order matters: a pair (x, y) compared with (y, x) fails at the a term unless isEqual
   * accepts x and y as equal.
   */
  static final boolean equalPair(Pair paramPair1, Pair paramPair2)
  {
    if (CompareUtil.isEqual(paramPair1, paramPair2)) {
      return true;
    }
    return (CompareUtil.isEqual((Object)paramPair1.a(), (Object)paramPair2.a())) && 
      (CompareUtil.isEqual((Object)paramPair1.b(), (Object)paramPair2.b()));
  }
  
  /**
   * equalSettings applies this to both bh and bj; the == test on b runs before the three isEqual
   * terms.
   */
  private static final boolean equalCondition(Condition paramCondition1, Condition paramCondition2)
  {
    if (CompareUtil.isEqual(paramCondition1, paramCondition2)) {
      return true;
    }
    return (paramCondition1.b() == paramCondition2.b()) && (CompareUtil.isEqual(paramCondition1.c(), paramCondition2.c())) && 
      (CompareUtil.isEqual(paramCondition1.d(), paramCondition2.d())) && (CompareUtil.isEqual(paramCondition1.e(), paramCondition2.e()));
  }
  
  /**
   * Two entries match when their b elements agree under equalElement and their c and d also agree;
   * RecordEntry comparison builds on this.
   */
  static final boolean equalElementEntry(ElementEntry paramElementEntry1, ElementEntry paramElementEntry2)
  {
    if (CompareUtil.isEqual(paramElementEntry1, paramElementEntry2)) {
      return true;
    }
    return (equalElement(paramElementEntry1.b(), paramElementEntry2.b())) && 
      (paramElementEntry1.c() == paramElementEntry2.c()) && (CompareUtil.isEqual(paramElementEntry1.d(), paramElementEntry2.d()));
  }
  
  /**
   * Used by CalendarEventComparator for F and G; all three parts go through isEqual.
   */
  static final boolean equalValueGroup(ValueGroup paramValueGroup1, ValueGroup paramValueGroup2)
  {
    if (CompareUtil.isEqual(paramValueGroup1, paramValueGroup2)) {
      return true;
    }
    return (CompareUtil.isEqual(paramValueGroup1.a(), paramValueGroup2.a())) && 
      (CompareUtil.isEqual(paramValueGroup1.b(), paramValueGroup2.b())) && (CompareUtil.isEqual(paramValueGroup1.c(), paramValueGroup2.c()));
  }
  
  /**
   * Used by CalendarEventComparator for N; a, b and c are compared with ==.
   */
  static final boolean equalLimits(Limits paramLimits1, Limits paramLimits2)
  {
    if (CompareUtil.isEqual(paramLimits1, paramLimits2)) {
      return true;
    }
    return (paramLimits1.a() == paramLimits2.a()) && (paramLimits1.b() == paramLimits2.b()) && 
      (paramLimits1.c() == paramLimits2.c());
  }
  
  /**
   * Top of the nested chain: a record entry's c is an ElementEntry, whose b is an Element, so one
   * call can reach all three helpers.
   */
  static final boolean equalRecordEntry(RecordEntry paramRecordEntry1, RecordEntry paramRecordEntry2)
  {
    if (CompareUtil.isEqual(paramRecordEntry1, paramRecordEntry2)) {
      return true;
    }
    return (CompareUtil.isEqual((Object)paramRecordEntry1.b(), (Object)paramRecordEntry2.b())) && 
      (equalElementEntry(paramRecordEntry1.c(), paramRecordEntry2.c())) && 
      (paramRecordEntry1.d() == paramRecordEntry2.d());
  }
  
  /**
   * Alternates == terms (a, c, e) with isEqual terms (b, d, f); the first mismatch ends the check.
   */
  static final boolean equalDetail(Detail paramDetail1, Detail paramDetail2)
  {
    if (CompareUtil.isEqual(paramDetail1, paramDetail2)) {
      return true;
    }
    return (paramDetail1.a() == paramDetail2.a()) && 
      (CompareUtil.isEqual((Object)paramDetail1.b(), (Object)paramDetail2.b())) && 
      (paramDetail1.c() == paramDetail2.c()) && 
      (CompareUtil.isEqual(paramDetail1.d(), paramDetail2.d())) && 
      (paramDetail1.e() == paramDetail2.e()) && 
      (CompareUtil.isEqual(paramDetail1.f(), paramDetail2.f()));
  }
  
  /**
   * Shared base comparison. Subclass overrides call it through super and then test their own
   * fields, so a field added here affects every such subclass.
   */
  public boolean equalSettings(Settings paramSettings1, Settings paramSettings2)
  {
    if (CompareUtil.isEqual(paramSettings1, paramSettings2)) {
      return true;
    }
    // Getters are tested in the order written, not alphabetically (aO to aQ come after bg). aR
    // goes through elementMatcher, and nested FlagSet, Condition and Option values use their
    // helpers.
    return (CompareUtil.isEqual((Object)paramSettings1.aL(), (Object)paramSettings2.aL())) && 
      (CompareUtil.isEqual((Object)paramSettings1.aM(), (Object)paramSettings2.aM())) && 
      (CompareUtil.isEqual(paramSettings1.aN(), paramSettings2.aN())) && 
      (elementMatcher.matches(paramSettings1.aR(), paramSettings2.aR())) && 
      (CompareUtil.isEqual(paramSettings1.aT(), paramSettings2.aT())) && 
      (CompareUtil.isEqual(paramSettings1.aU(), paramSettings2.aU())) && 
      (paramSettings1.aW() == paramSettings2.aW()) && 
      (CompareUtil.isEqual((Object)paramSettings1.aX(), (Object)paramSettings2.aX())) && 
      (ObjectComparator.equalFlagSet(paramSettings1.aY(), paramSettings2.aY())) && 
      (CompareUtil.isEqual((Object)paramSettings1.aZ(), (Object)paramSettings2.aZ())) && 
      (CompareUtil.isEqual((Object)paramSettings1.ba(), (Object)paramSettings2.ba())) && 
      (CompareUtil.isEqual((Object)paramSettings1.bc(), (Object)paramSettings2.bc())) && 
      (paramSettings1.bd() == paramSettings2.bd()) && 
      (paramSettings1.be() == paramSettings2.be()) && 
      (CompareUtil.isEqual((Object)paramSettings1.bf(), (Object)paramSettings2.bf())) && 
      (CompareUtil.isEqual((Object)paramSettings1.bg(), (Object)paramSettings2.bg())) && 
      (CompareUtil.isEqual(paramSettings1.aO(), paramSettings2.aO())) && 
      (paramSettings1.aP() == paramSettings2.aP()) && 
      (paramSettings1.aQ() == paramSettings2.aQ()) && 
      (ObjectComparator.equalCondition(paramSettings1.bh(), paramSettings2.bh())) && 
      (ObjectComparator.equalOption(paramSettings1.bi(), paramSettings2.bi())) && 
      (ObjectComparator.equalCondition(paramSettings1.bj(), paramSettings2.bj())) && 
      (CompareUtil.isEqual(paramSettings1.bk(), paramSettings2.bk())) && 
      (paramSettings1.bl() == paramSettings2.bl()) && 
      (paramSettings1.bm() == paramSettings2.bm()) && 
      (paramSettings1.bn() == paramSettings2.bn()) && 
      (paramSettings1.bo() == paramSettings2.bo()) && 
      (paramSettings1.bp() == paramSettings2.bp());
  }
}
