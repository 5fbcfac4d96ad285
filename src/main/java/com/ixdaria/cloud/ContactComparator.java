/*
 * Decides whether two Contacts are equal. ObjectComparator's Settings comparison runs first, then
 * one chain of && terms over the contact's own getters, which stops at the first mismatch. Most
 * getters go through CompareUtil.isEqual, a few are compared with ==, and two use a hand-written
 * null-aware equals. The attribute getters aC and aD go through equalAttribute and
 * attributeMatcher. The equalSettings override routes every Settings-level comparison on this
 * comparator through the full contact check, so callers that only know ObjectComparator still
 * compare contacts completely.
 */
package com.ixdaria.cloud;

import com.ixdaria.common.util.CompareUtil;

public class ContactComparator
  extends ObjectComparator
{
  /**
   * Returns true only if the shared Settings part and every contact getter below match. The
   * getters are compared in the order written, so when an early field such as a() differs, none of
   * the later getters is called and the cost of the check drops accordingly.
   */
  public boolean equalContact(Contact paramContact1, Contact paramContact2)
  {
    // The call must go through super rather than this.equalSettings. The override below casts back
    // to Contact and calls equalContact, so dropping super would recurse until the stack
    // overflows.
    if (!super.equalSettings(paramContact1, paramContact2)) {
      return false;
    }
    // Terms written with == (b, ag, ax, ay) compare values directly, or identity for a reference
    // result. For V and W, null matches only null; otherwise the first contact's equals decides.
    // With values null and A the term is false without calling equals; with A and B, A.equals(B)
    // decides. T and ak are passed to isEqual without the Object cast used on the other getters.
    // aE is tested after aF to aH, which changes only which getter runs first, not the result.
    return (CompareUtil.isEqual((Object)paramContact1.a(), (Object)paramContact2.a())) &&
      (paramContact1.b() == paramContact2.b()) &&
      (CompareUtil.isEqual((Object)paramContact1.c(), (Object)paramContact2.c())) &&
      (CompareUtil.isEqual((Object)paramContact1.d(), (Object)paramContact2.d())) &&
      (CompareUtil.isEqual((Object)paramContact1.e(), (Object)paramContact2.e())) &&
      (CompareUtil.isEqual((Object)paramContact1.f(), (Object)paramContact2.f())) &&
      (CompareUtil.isEqual((Object)paramContact1.g(), (Object)paramContact2.g())) &&
      (CompareUtil.isEqual((Object)paramContact1.h(), (Object)paramContact2.h())) &&
      (CompareUtil.isEqual((Object)paramContact1.i(), (Object)paramContact2.i())) &&
      (CompareUtil.isEqual((Object)paramContact1.j(), (Object)paramContact2.j())) &&
      (CompareUtil.isEqual((Object)paramContact1.k(), (Object)paramContact2.k())) &&
      (CompareUtil.isEqual((Object)paramContact1.l(), (Object)paramContact2.l())) &&
      (CompareUtil.isEqual((Object)paramContact1.m(), (Object)paramContact2.m())) &&
      (CompareUtil.isEqual((Object)paramContact1.n(), (Object)paramContact2.n())) &&
      (CompareUtil.isEqual((Object)paramContact1.o(), (Object)paramContact2.o())) &&
      (CompareUtil.isEqual((Object)paramContact1.p(), (Object)paramContact2.p())) &&
      (CompareUtil.isEqual((Object)paramContact1.q(), (Object)paramContact2.q())) &&
      (CompareUtil.isEqual((Object)paramContact1.r(), (Object)paramContact2.r())) &&
      (CompareUtil.isEqual((Object)paramContact1.s(), (Object)paramContact2.s())) &&
      (CompareUtil.isEqual((Object)paramContact1.t(), (Object)paramContact2.t())) &&
      (CompareUtil.isEqual((Object)paramContact1.u(), (Object)paramContact2.u())) &&
      (CompareUtil.isEqual((Object)paramContact1.v(), (Object)paramContact2.v())) &&
      (CompareUtil.isEqual((Object)paramContact1.w(), (Object)paramContact2.w())) &&
      (CompareUtil.isEqual((Object)paramContact1.x(), (Object)paramContact2.x())) &&
      (CompareUtil.isEqual((Object)paramContact1.y(), (Object)paramContact2.y())) &&
      (CompareUtil.isEqual((Object)paramContact1.z(), (Object)paramContact2.z())) &&
      (CompareUtil.isEqual((Object)paramContact1.A(), (Object)paramContact2.A())) &&
      (CompareUtil.isEqual((Object)paramContact1.B(), (Object)paramContact2.B())) &&
      (CompareUtil.isEqual((Object)paramContact1.C(), (Object)paramContact2.C())) &&
      (CompareUtil.isEqual((Object)paramContact1.D(), (Object)paramContact2.D())) &&
      (CompareUtil.isEqual((Object)paramContact1.E(), (Object)paramContact2.E())) &&
      (CompareUtil.isEqual((Object)paramContact1.F(), (Object)paramContact2.F())) &&
      (CompareUtil.isEqual((Object)paramContact1.G(), (Object)paramContact2.G())) &&
      (CompareUtil.isEqual((Object)paramContact1.H(), (Object)paramContact2.H())) &&
      (CompareUtil.isEqual((Object)paramContact1.I(), (Object)paramContact2.I())) &&
      (CompareUtil.isEqual((Object)paramContact1.J(), (Object)paramContact2.J())) &&
      (CompareUtil.isEqual((Object)paramContact1.K(), (Object)paramContact2.K())) &&
      (CompareUtil.isEqual((Object)paramContact1.L(), (Object)paramContact2.L())) &&
      (CompareUtil.isEqual((Object)paramContact1.M(), (Object)paramContact2.M())) &&
      (CompareUtil.isEqual((Object)paramContact1.N(), (Object)paramContact2.N())) &&
      (CompareUtil.isEqual((Object)paramContact1.O(), (Object)paramContact2.O())) &&
      (CompareUtil.isEqual((Object)paramContact1.P(), (Object)paramContact2.P())) &&
      (CompareUtil.isEqual((Object)paramContact1.Q(), (Object)paramContact2.Q())) &&
      (CompareUtil.isEqual((Object)paramContact1.R(), (Object)paramContact2.R())) &&
      (CompareUtil.isEqual((Object)paramContact1.S(), (Object)paramContact2.S())) &&
      (CompareUtil.isEqual(paramContact1.T(), paramContact2.T())) &&
      (CompareUtil.isEqual((Object)paramContact1.U(), (Object)paramContact2.U())) &&
      (paramContact1.V() == null ? paramContact2.V() == null : paramContact1.V().equals(paramContact2.V())) &&
      (paramContact1.W() == null ? paramContact2.W() == null : paramContact1.W().equals(paramContact2.W())) &&
      (CompareUtil.isEqual((Object)paramContact1.X(), (Object)paramContact2.X())) &&
      (CompareUtil.isEqual((Object)paramContact1.Y(), (Object)paramContact2.Y())) &&
      (CompareUtil.isEqual((Object)paramContact1.Z(), (Object)paramContact2.Z())) &&
      (CompareUtil.isEqual((Object)paramContact1.aa(), (Object)paramContact2.aa())) &&
      (CompareUtil.isEqual((Object)paramContact1.ab(), (Object)paramContact2.ab())) &&
      (CompareUtil.isEqual((Object)paramContact1.ac(), (Object)paramContact2.ac())) &&
      (CompareUtil.isEqual((Object)paramContact1.ad(), (Object)paramContact2.ad())) &&
      (CompareUtil.isEqual((Object)paramContact1.ae(), (Object)paramContact2.ae())) &&
      (CompareUtil.isEqual((Object)paramContact1.af(), (Object)paramContact2.af())) &&
      (paramContact1.ag() == paramContact2.ag()) &&
      (CompareUtil.isEqual((Object)paramContact1.ah(), (Object)paramContact2.ah())) &&
      (CompareUtil.isEqual((Object)paramContact1.ai(), (Object)paramContact2.ai())) &&
      (CompareUtil.isEqual((Object)paramContact1.aj(), (Object)paramContact2.aj())) &&
      (CompareUtil.isEqual(paramContact1.ak(), paramContact2.ak())) &&
      (CompareUtil.isEqual((Object)paramContact1.al(), (Object)paramContact2.al())) &&
      (CompareUtil.isEqual((Object)paramContact1.am(), (Object)paramContact2.am())) &&
      (CompareUtil.isEqual((Object)paramContact1.an(), (Object)paramContact2.an())) &&
      (CompareUtil.isEqual((Object)paramContact1.ao(), (Object)paramContact2.ao())) &&
      (CompareUtil.isEqual((Object)paramContact1.ap(), (Object)paramContact2.ap())) &&
      (CompareUtil.isEqual((Object)paramContact1.aq(), (Object)paramContact2.aq())) &&
      (CompareUtil.isEqual((Object)paramContact1.ar(), (Object)paramContact2.ar())) &&
      (CompareUtil.isEqual((Object)paramContact1.as(), (Object)paramContact2.as())) &&
      (CompareUtil.isEqual((Object)paramContact1.at(), (Object)paramContact2.at())) &&
      (CompareUtil.isEqual((Object)paramContact1.au(), (Object)paramContact2.au())) &&
      (CompareUtil.isEqual((Object)paramContact1.av(), (Object)paramContact2.av())) &&
      (CompareUtil.isEqual((Object)paramContact1.aw(), (Object)paramContact2.aw())) &&
      (paramContact1.ax() == paramContact2.ax()) &&
      (paramContact1.ay() == paramContact2.ay()) &&
      (CompareUtil.isEqual((Object)paramContact1.az(), (Object)paramContact2.az())) &&
      (CompareUtil.isEqual((Object)paramContact1.aA(), (Object)paramContact2.aA())) &&
      (CompareUtil.isEqual((Object)paramContact1.aB(), (Object)paramContact2.aB())) &&
      (ObjectComparator.equalAttribute(paramContact1.aC(), paramContact2.aC())) &&
      (ObjectComparator.attributeMatcher.matches(paramContact1.aD(), paramContact2.aD())) &&
      (CompareUtil.isEqual((Object)paramContact1.aF(), (Object)paramContact2.aF())) &&
      (CompareUtil.isEqual((Object)paramContact1.aG(), (Object)paramContact2.aG())) &&
      (CompareUtil.isEqual((Object)paramContact1.aH(), (Object)paramContact2.aH())) &&
      (CompareUtil.isEqual((Object)paramContact1.aE(), (Object)paramContact2.aE()));
  }
  
  /**
   * Accepts Settings so that code holding an ObjectComparator reference still runs the full
   * contact comparison.
   */
  @Override
  public boolean equalSettings(Settings paramSettings1, Settings paramSettings2)
  {
    // A non-null argument that is not a Contact throws ClassCastException here.
    return equalContact((Contact)paramSettings1, (Contact)paramSettings2);
  }
}
