/*
 * Field-by-field equality for DmProperties. The inherited checks run first, then type, flags,
 * start, end, count, name and index, stopping at the first difference. Names are equal when both
 * are null or when equals holds.
 */
package com.ixdaria.outlook;

public class DmEqualityChecker extends EqualityChecker
{
	public boolean isEqual( DmProperties oDm1, DmProperties oDm2 )
	{
		if( !super.isEqual( oDm1, oDm2 ) )
		{
			return false;
		}
		
		if( oDm1.getType() != oDm2.getType() ) return false;
		if( oDm1.getFlags() != oDm2.getFlags() ) return false;
		if( oDm1.getStart() != oDm2.getStart() ) return false;
		if( oDm1.getEnd() != oDm2.getEnd() ) return false;
		if( oDm1.getCount() != oDm2.getCount() ) return false;
		if( oDm1.getName() != null ? !oDm1.getName().equals( oDm2.getName() ) : oDm2.getName() != null ) return false;
		if( oDm1.getIndex() != oDm2.getIndex() ) return false;
		
		return true;
	}
	
	@Override
	public boolean isEqual(ItemProperties oDP1, ItemProperties oDP2)
	{
		return (isEqual((DmProperties) oDP1, (DmProperties) oDP2));
	}
}
