package com.ixdaria.afc.shop.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One plan of the shop's price list: its package code, the number of accounts and gigabytes it
 * gives, whether it renews by itself, whether it is a storage-only or a BSc plan, and the plan's
 * prices by period. Each kind of plan makes its own key and new instances of itself.
 */
public abstract class BasePlan
{
    protected String code;
    protected int accounts;
    protected int gb;
    protected boolean autoRenew;
    protected boolean storage;
    protected boolean isBSc;
    /**
     * Prices keep the order they were put in, so periods list as added.
     */
    protected Map<String, Double> planPrices = new LinkedHashMap<String, Double>();

    public abstract String getKey();

    /**
     * Each subclass returns a fresh plan of its own kind.
     */
    public abstract BasePlan newPlan();
}
