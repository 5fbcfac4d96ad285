/*
 * Orders item files first by the precedence FileItem.compareTypes gives their item types, then by
 * the files' own item comparison.
 */
package com.ixdaria.restore;

import java.util.Comparator;

final class ItemFileComparator implements Comparator
{
	public int compareItems(Office365ItemFile oFirstObj, Office365ItemFile oSecondObj)
	{
		if(oFirstObj == null || oSecondObj == null)
			return 0;

		FileItem firstFileItem = oFirstObj.getItem();
		FileItem secondFileItem = oSecondObj.getItem();

		// When either file has no item, or compareTypes returns null for the pair, compareItem
		// decides, and it places a file without an item after one with an item.
		if(firstFileItem == null || secondFileItem == null)
			return oFirstObj.compareItem(oSecondObj);

		Integer nOrdinalPrec = FileItem.compareTypes(firstFileItem.getItemType(), secondFileItem.getItemType());
		if(nOrdinalPrec != null)
			return nOrdinalPrec.intValue();

		return oFirstObj.compareItem(oSecondObj);
	}
	
	@Override
	public int compare(Object oFirstObj, Object oSecondObj)
	{
		return compareItems((Office365ItemFile) oFirstObj, (Office365ItemFile) oSecondObj);
	}
}
