/*
 * A PackageInfo variant whose map key uses the same format as ExtendedPlan and whose factory
 * methods each return a new empty SubscriptionPlan, so parsePackages builds SubscriptionPlans when
 * given one as ref.
 */
package com.ixdaria.afc.shop.bean;

public class SubscriptionPlan extends PackageInfo {
    @Override
    public String getKey() {
        return formatKey(storage, autoRenew, gb, accounts, isBSc);
    }

    public SubscriptionPlan newSubscriptionPlan() {
        return new SubscriptionPlan();
    }

    public static String buildKey(int gb, int accounts, boolean autoRenew, boolean isStorage, boolean isBSc) {
        // This delegates to ExtendedPlan, whose key follows the isBSc argument passed in.
        return ExtendedPlan.buildKey(gb, accounts, autoRenew, isStorage, isBSc);
    }

    private static String formatKey(boolean isStorage, boolean autoRenew, int gb, int accounts, boolean isBSc) {
        // Storage plans are keyed on size alone, as in STO50; all other plans join gb, accounts
        // and the Y/N auto-renew and BSc flags, as in 50_5_Y_N.
        if (isStorage) return "STO" + gb;

        return gb + "_" + accounts + "_" + (autoRenew ? "Y" : "N") + "_" + (isBSc ? "Y" : "N");
    }

    @Override
    public PackageInfo newInstance() {
        return newSubscriptionPlan();
    }

    @Override
    public BasePlan newPlan() {
        return newSubscriptionPlan();
    }

    @Override
    public Object clone() {
        return newSubscriptionPlan();
    }
}
