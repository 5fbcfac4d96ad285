/*
 * Backup set type that Jackson serializes with its concrete class name in a "class" property, with
 * "type" written first.
 */
package com.ixdaria.obx.cxp;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.HashMap;

@JsonPropertyOrder({"type"})
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
public interface IBackupSet
{
    public void addHostListToSet(HashMap<String, String> hmHostList, String sDestClientToBackupToCloud);
}
