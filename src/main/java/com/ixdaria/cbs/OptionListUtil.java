package com.ixdaria.cbs;

import com.ixdaria.atl.jsp.SelectOption;

import java.util.ArrayList;

/**
 * The choices of a page's drop-down lists.
 */
public class OptionListUtil
{
    /**
     * The target's options followed by those of source whose value the target lacks; a null list
     * counts as empty.
     */
    public static ArrayList<SelectOption> mergeOptions(ArrayList<SelectOption> source, ArrayList<SelectOption> target)
    {
        // Works on a copy, so the caller's target list is left unchanged.
        ArrayList<SelectOption> merged = (target == null) ? new ArrayList<SelectOption>() : new ArrayList<SelectOption>(target);
        for (int i = 0; (source != null) && (i < source.size()); i++)
        {
            boolean found = false;
            for (SelectOption o : merged)
            {
                // Options match by value only, and labels are ignored. A null value in merged
                // would throw here.
                found |= o.getValue().equals(source.get(i).getValue());
            }
            if (!found)
            {
                // An added option joins merged, so a value repeated in source is added once:
                // target [a,b] with source [b,c,c] gives [a,b,c].
                merged.add(source.get(i));
            }
        }
        return merged;
    }
}
