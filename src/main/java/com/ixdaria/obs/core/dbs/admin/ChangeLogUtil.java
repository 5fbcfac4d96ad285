package com.ixdaria.obs.core.dbs.admin;

import java.util.List;
import java.util.Objects;

/**
 * The changes a page made to the server's configuration, as the admin log shows them: one entry
 * per changed value ("name: old -> new"), a group of them under the name of what they belong to.
 */
public class ChangeLogUtil
{
    /**
     * Adds the entry of a value that changed; an unchanged one adds nothing.
     */
    @SuppressWarnings("unchecked")
    public static void addChange(List entries, String name, String oldValue, String newValue)
    {
        // Objects.equals counts two nulls as equal. Null against a value is a change and prints as
        // "null".
        if (!Objects.equals(oldValue, newValue))
        {
            entries.add(name + ": " + oldValue + " -> " + newValue);
        }
    }

    /**
     * Example: "Quota" with ["a: 1 -> 2", "b: x -> y"] gives "Quota: a: 1 -> 2, b: x -> y". No
     * entries gives "Quota: ".
     */
    public static String formatChanges(String section, List entries)
    {
        StringBuilder sb = new StringBuilder(section).append(": ");
        for (int i = 0; i < entries.size(); i++)
        {
            sb.append((i == 0) ? "" : ", ").append(entries.get(i));
        }
        return sb.toString();
    }
}
