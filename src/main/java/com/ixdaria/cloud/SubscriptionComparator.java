/*
 * Compares Subscriptions: the base-subscription check from BaseSubscriptionComparator runs first,
 * then five Subscription fields. Both overrides route into equalSubscription.
 */
package com.ixdaria.cloud;

import com.ixdaria.common.util.CompareUtil;

public class SubscriptionComparator
  extends BaseSubscriptionComparator
{
  public boolean equalSubscription(Subscription paramSubscription1, Subscription paramSubscription2)
  {
    // super is required here, because the overridden equalBaseSubscription would call back into
    // equalSubscription without end.
    if (!super.equalBaseSubscription(paramSubscription1, paramSubscription2)) {
      return false;
    }
    return (paramSubscription1.a() == paramSubscription2.a()) && 
      (paramSubscription1.b() == paramSubscription2.b()) && 
      (paramSubscription1.c() == paramSubscription2.c()) && 
      (paramSubscription1.d() == paramSubscription2.d()) && 
      (CompareUtil.isEqual(paramSubscription1.e(), paramSubscription2.e()));
  }
  
  @Override
  public boolean equalBaseSubscription(BaseSubscription paramBaseSubscription1, BaseSubscription paramBaseSubscription2)
  {
    // A non-null argument that is not a Subscription throws ClassCastException at this cast.
    return equalSubscription((Subscription)paramBaseSubscription1, (Subscription)paramBaseSubscription2);
  }
  
  @Override
  public boolean equalSettings(Settings paramSettings1, Settings paramSettings2)
  {
    // Redirected too, so callers working at the Settings level still get the full subscription
    // check.
    return equalSubscription((Subscription)paramSettings1, (Subscription)paramSettings2);
  }
}
