/*
 * A plan keyed only by its code and auto-renew flag, so code ABC-12345 with auto-renew gives
 * ABC-12345_Y; its factory methods return a new empty VariantPlan.
 */
package com.ixdaria.afc.shop.bean;

public class VariantPlan extends BasePlan {
    @Override
    public String getKey() {
        return formatVariantKey(code, autoRenew);
    }

    public VariantPlan newInstance() {
        return new VariantPlan();
    }

    public static String formatVariantKey(String code, boolean autoRenew) {
        return code + "_" + (autoRenew ? "Y" : "N");
    }
    
    @Override
    public BasePlan newPlan() {
        return newInstance();
    }

    @Override
    public Object clone() {
        return newInstance();
    }
}
