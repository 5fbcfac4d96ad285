package com.ixdaria.afc.shop.bean;

public class ExtendedPlan extends BasePlan {
    @Override
    public String getKey() {
        return formatKey(storage, autoRenew, gb, accounts, isBSc);
    }

    public ExtendedPlan newInstance() {
        return new ExtendedPlan();
    }

    public static String buildKey(int gb, int accounts, boolean autoRenew, boolean isStorage, boolean isBSc) {
        // The BSc part of the key follows the isBSc flag passed in, as in getKey().
        // For example, buildKey(50, 0, true, false, false) gives "50_0_Y_N".
        return formatKey(isStorage, autoRenew, gb, accounts, isBSc);
    }

    private static String formatKey(boolean isStorage, boolean autoRenew, int gb, int accounts, boolean isBSc) {
        if (isStorage) return "STO" + gb;

        return gb + "_" + accounts + "_" + (autoRenew ? "Y" : "N") + "_" + (isBSc ? "Y" : "N");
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
