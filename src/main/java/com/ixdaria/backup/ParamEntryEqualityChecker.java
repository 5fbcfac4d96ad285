/*
 * Extends the sub-entry comparison with five parameter fields: kind, format, capacity and weight
 * compared with ==, and the parameter compared through isEqual. The super call runs the sub-entry
 * check first. Both inherited entry points are overridden to cast to ParamEntry and route here.
 */
package com.ixdaria.backup;

import static com.ixdaria.afc.util.ObjectUtil.isEqual;

public class ParamEntryEqualityChecker extends SubEntryEqualityChecker
{
    public boolean equalsParamEntry(ParamEntry first, ParamEntry second)
    {
        if (!super.equalsSubEntry(first, second)) return false;
        
        return (first.getKind() == second.getKind() && 
                first.getFormat() == second.getFormat() && 
                first.getCapacity() == second.getCapacity() && 
                first.getWeight() == second.getWeight() && 
                isEqual(first.getParameter(), second.getParameter()));
    }
    
    @Override
    public boolean equalsSubEntry(SubEntry first, SubEntry second)
    {
        return equalsParamEntry((ParamEntry)first, (ParamEntry)second);
    }
    
    @Override
    public boolean deepEquals(BaseEntry first, BaseEntry second)
    {
        return equalsParamEntry((ParamEntry)first, (ParamEntry)second);
    }
}
