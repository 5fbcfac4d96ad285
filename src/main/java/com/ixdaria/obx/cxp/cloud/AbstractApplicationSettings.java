package com.ixdaria.obx.cxp.cloud;

/**
 * The settings of the application a backup set reads (its account, host ...), as one object per
 * kind of set; the set keeps them as its application settings (app.* keys).
 */
public abstract class AbstractApplicationSettings
{
}
