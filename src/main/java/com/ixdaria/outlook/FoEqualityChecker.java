/*
 * Decides whether two FoProperties describe the same item. It checks the inherited fields and then
 * each event field in turn, returning false at the first mismatch. The ItemProperties overload
 * casts both arguments and delegates here.
 */
package com.ixdaria.outlook;

import com.ixdaria.ani.util.CompareUtil;

public class FoEqualityChecker extends EqualityChecker
{
	public boolean isEqual( FoProperties oFo1, FoProperties oFo2 )
	{
		if( !super.isEqual( oFo1, oFo2 ) )
		{
			return false;
		}
		
		// Fields are compared in three ways: != for scalar getters, equals for name and
		// description (with null equal only to null), and CompareUtil.isEqual for the rest.
		if( oFo1.getKind() != oFo2.getKind() ) return false;
		if( !CompareUtil.isEqual( oFo1.getTags(), oFo2.getTags() ) ) return false;
		// The casts to Object make Java choose the isEqual(Object, Object) overload for these
		// fields.
		if( !CompareUtil.isEqual( (Object) oFo1.getLabel(), (Object) oFo2.getLabel() ) ) return false;
		if( oFo1.getFlags() != oFo2.getFlags() ) return false;
		if( oFo1.getName() != null ? !oFo1.getName().equals( oFo2.getName() ) : oFo2.getName() != null ) return false;
		if( !CompareUtil.isEqual( oFo1.getValues(), oFo2.getValues() ) ) return false;	
		if( oFo1.getDescription() != null ? !oFo1.getDescription().equals( oFo2.getDescription() ) : oFo2.getDescription() != null ) return false;
		
		// The event fields below follow the same early-exit pattern. Adding a field means adding
		// one check here; otherwise the field will not affect equality.
		if( oFo1.getPriority() != oFo2.getPriority() ) return false;
		if( !CompareUtil.isEqual( (Object) oFo1.getLocation(), (Object) oFo2.getLocation() ) ) return false;
		if( !CompareUtil.isEqual( oFo1.getAttendees(), oFo2.getAttendees() ) ) return false;
		if( oFo1.getStartTime() != oFo2.getStartTime() ) return false;
		if( oFo1.getEndTime() != oFo2.getEndTime() ) return false;
		if( oFo1.getDuration() != oFo2.getDuration() ) return false;
		if( oFo1.getReminder() != oFo2.getReminder() ) return false;
		if( !CompareUtil.isEqual( (Object) oFo1.getSubject(), (Object) oFo2.getSubject() ) ) return false;
		if( !CompareUtil.isEqual( (Object) oFo1.getBody(), (Object) oFo2.getBody() ) ) return false;		
		if( oFo1.getStatus() != oFo2.getStatus() ) return false;
		if( !CompareUtil.isEqual( oFo1.getCategories(), oFo2.getCategories() ) ) return false;
		if( oFo1.getSensitivity() != oFo2.getSensitivity() ) return false;
		if( !CompareUtil.isEqual( (Object) oFo1.getOrganizer(), (Object) oFo2.getOrganizer() ) ) return false;
		if( oFo1.getImportance() != oFo2.getImportance() ) return false;
		if( oFo1.getBusyStatus() != oFo2.getBusyStatus() ) return false;
		if( !CompareUtil.isEqual( oFo1.getRecurrence(), oFo2.getRecurrence() ) ) return false;
		if( !CompareUtil.isEqual( oFo1.getExceptions(), oFo2.getExceptions() ) ) return false;
		if( oFo1.getColor() != oFo2.getColor() ) return false;
		if( oFo1.getVersion() != oFo2.getVersion() ) return false;
		if( !CompareUtil.isEqual( (Object) oFo1.getTimeZone(), (Object) oFo2.getTimeZone() ) ) return false;
		if( !CompareUtil.isEqual( oFo1.getAttachments(), oFo2.getAttachments() ) ) return false;
		if( oFo1.getSequence() != oFo2.getSequence() ) return false;
		
		return true;
	}
	
	@Override
	public boolean isEqual(ItemProperties oDP1, ItemProperties oDP2)
	{
		// Arguments that are not FoProperties make the cast throw ClassCastException.
		return (isEqual((FoProperties) oDP1, (FoProperties) oDP2));
	}
}
