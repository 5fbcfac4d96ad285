/*
 * Decides whether two CalendarEvents are equal. The inherited Settings comparison runs first, then
 * one short-circuiting chain over the event's own getters. Plain values are compared with ==,
 * objects with CompareUtil.isEqual, and nested values go through ObjectComparator's static
 * helpers: equalAttribute, equalValueGroup, equalLimits, and elementEntryMatcher for entry lists.
 * Because equalSettings is overridden, code that holds this class as an ObjectComparator still
 * gets the full event comparison.
 */
package com.ixdaria.cloud;

import com.ixdaria.common.util.CompareUtil;

public class CalendarEventComparator
  extends ObjectComparator
{
  /**
   * The result is true only when every term below holds; && stops at the first mismatch, so later
   * getters are not called once one field differs.
   */
  public boolean equalEvent(CalendarEvent paramCalendarEvent1, CalendarEvent paramCalendarEvent2)
  {
    // super bypasses this class's own equalSettings override, which casts back and calls
    // equalEvent, so an unqualified call here would recurse until the stack overflows.
    if (!super.equalSettings(paramCalendarEvent1, paramCalendarEvent2)) {
      return false;
    }
    // Each term compares the same getter on both events. Terms written with == test identity if
    // the getter returns a reference. Getters u, v to x, F, G and N are handed to nested
    // comparators instead of isEqual. The getters do not run in alphabetical order (R comes before
    // O, and aa and ab come last), but since every term must hold, the order only decides which
    // getter runs first. For example, two events that differ only in j() fail at the j term, and
    // k() onward is never called.
    return (CompareUtil.isEqual(paramCalendarEvent1.a(), paramCalendarEvent2.a())) && 
      (CompareUtil.isEqual(paramCalendarEvent1.b(), paramCalendarEvent2.b())) && 
      (CompareUtil.isEqual(paramCalendarEvent1.c(), paramCalendarEvent2.c())) && 
      (CompareUtil.isEqual((Object)paramCalendarEvent1.d(), (Object)paramCalendarEvent2.d())) && 
      (CompareUtil.isEqual(paramCalendarEvent1.e(), paramCalendarEvent2.e())) && 
      (CompareUtil.isEqual(paramCalendarEvent1.f(), paramCalendarEvent2.f())) && 
      (CompareUtil.isEqual(paramCalendarEvent1.g(), paramCalendarEvent2.g())) && 
      (CompareUtil.isEqual(paramCalendarEvent1.h(), paramCalendarEvent2.h())) && 
      (CompareUtil.isEqual(paramCalendarEvent1.i(), paramCalendarEvent2.i())) && 
      (paramCalendarEvent1.j() == paramCalendarEvent2.j()) && 
      (paramCalendarEvent1.k() == paramCalendarEvent2.k()) && 
      (CompareUtil.isEqual((Object)paramCalendarEvent1.l(), (Object)paramCalendarEvent2.l())) && 
      (CompareUtil.isEqual((Object)paramCalendarEvent1.m(), (Object)paramCalendarEvent2.m())) && 
      (paramCalendarEvent1.n() == paramCalendarEvent2.n()) && 
      (paramCalendarEvent1.o() == paramCalendarEvent2.o()) && 
      (paramCalendarEvent1.p() == paramCalendarEvent2.p()) && 
      (paramCalendarEvent1.q() == paramCalendarEvent2.q()) && 
      (paramCalendarEvent1.r() == paramCalendarEvent2.r()) && 
      (paramCalendarEvent1.s() == paramCalendarEvent2.s()) && 
      (paramCalendarEvent1.t() == paramCalendarEvent2.t()) &&
      (ObjectComparator.equalAttribute(paramCalendarEvent1.u(), paramCalendarEvent2.u())) && 
      (ObjectComparator.elementEntryMatcher.matches(paramCalendarEvent1.v(), paramCalendarEvent2.v())) && 
      (ObjectComparator.elementEntryMatcher.matches(paramCalendarEvent1.w(), paramCalendarEvent2.w())) && 
      (ObjectComparator.elementEntryMatcher.matches(paramCalendarEvent1.x(), paramCalendarEvent2.x())) && 
      (paramCalendarEvent1.y() == paramCalendarEvent2.y()) && 
      (paramCalendarEvent1.z() == paramCalendarEvent2.z()) && 
      (CompareUtil.isEqual((Object)paramCalendarEvent1.A(), (Object)paramCalendarEvent2.A())) && 
      (CompareUtil.isEqual((Object)paramCalendarEvent1.B(), (Object)paramCalendarEvent2.B())) && 
      (CompareUtil.isEqual(paramCalendarEvent1.C(), paramCalendarEvent2.C())) && 
      (paramCalendarEvent1.D() == paramCalendarEvent2.D()) && 
      (paramCalendarEvent1.E() == paramCalendarEvent2.E()) && 
      (ObjectComparator.equalValueGroup(paramCalendarEvent1.F(), paramCalendarEvent2.F())) && 
      (ObjectComparator.equalValueGroup(paramCalendarEvent1.G(), paramCalendarEvent2.G())) && 
      (paramCalendarEvent1.H() == paramCalendarEvent2.H()) && 
      (paramCalendarEvent1.I() == paramCalendarEvent2.I()) && 
      (paramCalendarEvent1.J() == paramCalendarEvent2.J()) && 
      (CompareUtil.isEqual((Object)paramCalendarEvent1.K(), (Object)paramCalendarEvent2.K())) && 
      (CompareUtil.isEqual((Object)paramCalendarEvent1.L(), (Object)paramCalendarEvent2.L())) && 
      (CompareUtil.isEqual((Object)paramCalendarEvent1.M(), (Object)paramCalendarEvent2.M())) && 
      (ObjectComparator.equalLimits(paramCalendarEvent1.N(), paramCalendarEvent2.N())) && 
      (paramCalendarEvent1.R() == paramCalendarEvent2.R()) && 
      (paramCalendarEvent1.O() == paramCalendarEvent2.O()) && 
      (paramCalendarEvent1.P() == paramCalendarEvent2.P()) && 
      (paramCalendarEvent1.Q() == paramCalendarEvent2.Q()) && (
      CompareUtil.isEqual(paramCalendarEvent1.S(), paramCalendarEvent2.S())) && (
      CompareUtil.isEqual(paramCalendarEvent1.T(), paramCalendarEvent2.T())) && 
      (paramCalendarEvent1.U() == paramCalendarEvent2.U()) && 
      (paramCalendarEvent1.V() == paramCalendarEvent2.V()) && (
      CompareUtil.isEqual((Object)paramCalendarEvent1.W(), (Object)paramCalendarEvent2.W())) && 
      (paramCalendarEvent1.X() == paramCalendarEvent2.X()) && (
      CompareUtil.isEqual((Object)paramCalendarEvent1.Y(), (Object)paramCalendarEvent2.Y())) && (
      CompareUtil.isEqual(paramCalendarEvent1.Z(), paramCalendarEvent2.Z())) && (
      CompareUtil.isEqual(paramCalendarEvent1.aa(), paramCalendarEvent2.aa())) && 
      (paramCalendarEvent1.ab() == paramCalendarEvent2.ab());
  }
  
  /**
   * Both arguments must be CalendarEvents; a non-null argument of another Settings type throws
   * ClassCastException at the cast.
   */
  @Override
  public boolean equalSettings(Settings paramSettings1, Settings paramSettings2)
  {
    return equalEvent((CalendarEvent)paramSettings1, (CalendarEvent)paramSettings2);
  }
}
