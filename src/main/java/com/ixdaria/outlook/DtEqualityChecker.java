/*
 * Equality for DtProperties on top of the composite checks: type, flags, start, end and value,
 * with value compared through CompareUtil. Both inherited overloads cast to DtProperties and route
 * here, so any other property type raises ClassCastException.
 */
package com.ixdaria.outlook;

import com.ixdaria.ani.util.CompareUtil;

public class DtEqualityChecker extends CompositeEqualityChecker
{
	public boolean isEqual( DtProperties oDt1, DtProperties oDt2 )
	{
		if( !super.isEqual( oDt1, oDt2 ) )
		{
			return false;
		}

		if( oDt1.getType() != oDt2.getType() ) return false;
		if( oDt1.getFlags() != oDt2.getFlags() ) return false;
		if( oDt1.getStart() != oDt2.getStart() ) return false;
		if( oDt1.getEnd() != oDt2.getEnd() ) return false;
		if( !CompareUtil.isEqual( oDt1.getValue(), oDt2.getValue() ) ) return false;

		return true;
	}

	@Override
	public boolean isEqual(CompositeProperties oDC1, CompositeProperties oDC2)
	{
		return (isEqual((DtProperties) oDC1, (DtProperties) oDC2));
	}

	@Override
	public boolean isEqual(ItemProperties oDP1, ItemProperties oDP2)
	{
		return (isEqual((DtProperties) oDP1, (DtProperties) oDP2));
	}

}
