/*
 * Full change check for detailed items: two EwsItemDetail values count as the same only when the
 * inherited base check passes and every property in one long condition also matches. Most
 * properties go through EqualsUtil.isEqual, a few through != or an inline null-and-equals test,
 * recurrence through isSameValue and attachments through the inherited listComparator. The EwsItem
 * override casts and delegates, so callers holding the base type reach the full check.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.EqualsUtil;

public class ItemComparator extends ItemComparatorBase
{

	/**
	 * Returns false at the first differing property, so the first mismatch decides. A property
	 * missing from the condition below is never compared, and a change to it alone leaves the
	 * result true.
	 */
	public boolean isSameItem( EwsItemDetail pOldItem, EwsItemDetail yNewItem )
	{
		// The base comparison runs first, so a mismatch there skips the long per-property pass,
		// including body texts and the attachment list.
		if ( !super.isSameItem( pOldItem, yNewItem ) )
		{
			return false;
		}

		// The terms cover message data (class, subject, bodies, times, flags, headers),
		// conversation and retention data, mentions, recipients, and calendar data (start, end,
		// time zones, attendees, recurrence, attachments, extended properties). Sensitivity, Read,
		// CalendarItemType and MyResponseType use !=, which for object types compares references,
		// not equals. MentionedMe and MentionsPreview are tested inline: a null old value matches
		// only a null new value, otherwise old.equals(new) decides. E.g. old null and new false
		// counts as a difference, and old true with new true counts as equal.
		if ( !EqualsUtil.isEqual( pOldItem.getItemClass(), yNewItem.getItemClass() ) || pOldItem.getSensitivity() != yNewItem.getSensitivity() ||
				!EqualsUtil.isEqual( pOldItem.getSubject(), yNewItem.getSubject() ) || !EqualsUtil.isEqual( pOldItem.getBody(), yNewItem.getBody() ) || !EqualsUtil.isEqual( pOldItem.getReceivedTime(), yNewItem.getReceivedTime() ) || !EqualsUtil.isEqual( pOldItem.getSize(), yNewItem.getSize() ) || !EqualsUtil.isEqual( pOldItem.getCategories(), yNewItem.getCategories() ) || !EqualsUtil.isEqual( pOldItem.getImportance(), yNewItem.getImportance() ) || !EqualsUtil.isEqual( pOldItem.getInReplyTo(), yNewItem.getInReplyTo() ) || !EqualsUtil.isEqual( pOldItem.getSubmitted(), yNewItem.getSubmitted() ) || !EqualsUtil.isEqual( pOldItem.getDraft(), yNewItem.getDraft() ) || !EqualsUtil.isEqual( pOldItem.getFromMe(), yNewItem.getFromMe() ) || !EqualsUtil.isEqual( pOldItem.getResend(), yNewItem.getResend() ) || !EqualsUtil.isEqual( pOldItem.getUnmodified(), yNewItem.getUnmodified() ) || !EqualsUtil.isEqual( pOldItem.getMessageHeaders(), yNewItem.getMessageHeaders() ) || !EqualsUtil.isEqual( pOldItem.getSentTime(), yNewItem.getSentTime() ) || !EqualsUtil.isEqual( pOldItem.getCreatedTime(), yNewItem.getCreatedTime() ) || !EqualsUtil.isEqual( pOldItem.getReminderDueBy(), yNewItem.getReminderDueBy() ) || !EqualsUtil.isEqual( pOldItem.getReminderSet(), yNewItem.getReminderSet() ) || !EqualsUtil.isEqual( pOldItem.getReminderMinutes(), yNewItem.getReminderMinutes() ) || !EqualsUtil.isEqual( pOldItem.getDisplayCc(), yNewItem.getDisplayCc() ) || !EqualsUtil.isEqual( pOldItem.getDisplayTo(), yNewItem.getDisplayTo() ) || !EqualsUtil.isEqual( pOldItem.getHasAttachments(), yNewItem.getHasAttachments() ) || !EqualsUtil.isEqual( pOldItem.getCulture(), yNewItem.getCulture() ) || !EqualsUtil.isEqual( pOldItem.getLastModifiedName(), yNewItem.getLastModifiedName() ) || !EqualsUtil.isEqual( pOldItem.getLastModifiedTime(), yNewItem.getLastModifiedTime() ) || !EqualsUtil.isEqual( pOldItem.getAssociated(), yNewItem.getAssociated() ) ||
				!EqualsUtil.isEqual( pOldItem.getConversationId(), yNewItem.getConversationId() ) ||
				!EqualsUtil.isEqual( pOldItem.getUniqueBody(), yNewItem.getUniqueBody() ) || !EqualsUtil.isEqual( pOldItem.getStoreEntryId(), yNewItem.getStoreEntryId() ) ||
				!EqualsUtil.isEqual( pOldItem.getInstanceKey(), yNewItem.getInstanceKey() ) || !EqualsUtil.isEqual( pOldItem.getNormalizedBody(), yNewItem.getNormalizedBody() ) ||
				!EqualsUtil.isEqual( pOldItem.getEntityExtraction(), yNewItem.getEntityExtraction() ) || !EqualsUtil.isEqual( pOldItem.getFlag(), yNewItem.getFlag() ) ||
				!EqualsUtil.isEqual( pOldItem.getPolicyTag(), yNewItem.getPolicyTag() ) || !EqualsUtil.isEqual( pOldItem.getArchiveTag(), yNewItem.getArchiveTag() ) ||
				!EqualsUtil.isEqual( pOldItem.getRetentionDate(), yNewItem.getRetentionDate() ) || !EqualsUtil.isEqual( pOldItem.getPreview(), yNewItem.getPreview() ) ||
				!EqualsUtil.isEqual( pOldItem.getLicenseData(), yNewItem.getLicenseData() ) || !EqualsUtil.isEqual( pOldItem.getPredictedActions(), yNewItem.getPredictedActions() ) ||
				!EqualsUtil.isEqual( pOldItem.getClutter(), yNewItem.getClutter() ) || !EqualsUtil.isEqual( pOldItem.getTextBody(), yNewItem.getTextBody() ) ||
				!EqualsUtil.isEqual( pOldItem.getIconIndex(), yNewItem.getIconIndex() ) || !EqualsUtil.isEqual( pOldItem.getSearchKey(), yNewItem.getSearchKey() ) ||
				!EqualsUtil.isEqual( pOldItem.getSortKey(), yNewItem.getSortKey() ) || !EqualsUtil.isEqual( pOldItem.getHashtags(), yNewItem.getHashtags() ) ||
				!EqualsUtil.isEqual( pOldItem.getMentions(), yNewItem.getMentions() ) ||
				( pOldItem.getMentionedMe() == null ? yNewItem.getMentionedMe() != null : !pOldItem.getMentionedMe().equals( yNewItem.getMentionedMe() ) ) ||
							( pOldItem.getMentionsPreview() == null ? yNewItem.getMentionsPreview() != null : !pOldItem.getMentionsPreview().equals( yNewItem.getMentionsPreview() ) ) ||
									!EqualsUtil.isEqual( pOldItem.getSender(), yNewItem.getSender() ) || !EqualsUtil.isEqual( pOldItem.getToRecipients(), yNewItem.getToRecipients() ) || !EqualsUtil.isEqual( pOldItem.getCcRecipients(), yNewItem.getCcRecipients() ) || !EqualsUtil.isEqual( pOldItem.getBccRecipients(), yNewItem.getBccRecipients() ) || !EqualsUtil.isEqual( pOldItem.getReadReceiptRequested(), yNewItem.getReadReceiptRequested() ) || !EqualsUtil.isEqual( pOldItem.getDeliveryReceiptRequested(), yNewItem.getDeliveryReceiptRequested() ) || !EqualsUtil.isEqual( pOldItem.getConversationIndex(), yNewItem.getConversationIndex() ) || !EqualsUtil.isEqual( pOldItem.getConversationTopic(), yNewItem.getConversationTopic() ) || !EqualsUtil.isEqual( pOldItem.getFrom(), yNewItem.getFrom() ) || pOldItem.getRead() != yNewItem.getRead() || !EqualsUtil.isEqual( pOldItem.getResponseRequested(), yNewItem.getResponseRequested() ) || !EqualsUtil.isEqual( pOldItem.getReferences(), yNewItem.getReferences() ) || !EqualsUtil.isEqual( pOldItem.getReplyTo(), yNewItem.getReplyTo() ) ||
							!EqualsUtil.isEqual( pOldItem.getReceivedBy(), yNewItem.getReceivedBy() ) || !EqualsUtil.isEqual( pOldItem.getReceivedRepresenting(), yNewItem.getReceivedRepresenting() ) ||
							!EqualsUtil.isEqual( pOldItem.getStart(), yNewItem.getStart() ) || !EqualsUtil.isEqual( pOldItem.getEnd(), yNewItem.getEnd() ) ||
							!EqualsUtil.isEqual( pOldItem.getOriginalStart(), yNewItem.getOriginalStart() ) || !EqualsUtil.isEqual( pOldItem.getAllDayEvent(), yNewItem.getAllDayEvent() ) ||
							!EqualsUtil.isEqual( pOldItem.getFreeBusyStatus(), yNewItem.getFreeBusyStatus() ) || !EqualsUtil.isEqual( pOldItem.getLocation(), yNewItem.getLocation() ) ||
							!EqualsUtil.isEqual( pOldItem.getWhen(), yNewItem.getWhen() ) || !EqualsUtil.isEqual( pOldItem.getMeeting(), yNewItem.getMeeting() ) ||
							!EqualsUtil.isEqual( pOldItem.getCancelled(), yNewItem.getCancelled() ) || !EqualsUtil.isEqual( pOldItem.getRecurring(), yNewItem.getRecurring() ) ||
							!EqualsUtil.isEqual( pOldItem.getMeetingRequestSent(), yNewItem.getMeetingRequestSent() ) || ( pOldItem.getCalendarItemType() != yNewItem.getCalendarItemType() ) ||
							( pOldItem.getMyResponseType() != yNewItem.getMyResponseType() ) ||
							!EqualsUtil.isEqual( pOldItem.getOrganizer(), yNewItem.getOrganizer() ) || !EqualsUtil.isEqual( pOldItem.getRequiredAttendees(), yNewItem.getRequiredAttendees() ) ||
							!EqualsUtil.isEqual( pOldItem.getOptionalAttendees(), yNewItem.getOptionalAttendees() ) ||
							!isSameValue( pOldItem.getRecurrence(), yNewItem.getRecurrence() ) ||
							!listComparator.isSameList( pOldItem.getAttachments(), yNewItem.getAttachments() ) ||
							!EqualsUtil.isEqual( pOldItem.getStartTimeZone(), yNewItem.getStartTimeZone() ) ||
							!EqualsUtil.isEqual( pOldItem.getEndTimeZone(), yNewItem.getEndTimeZone() ) ||
							!EqualsUtil.isEqual( pOldItem.getDuration(), yNewItem.getDuration() ) ||
							!EqualsUtil.isEqual( pOldItem.getExtendedProperties(), yNewItem.getExtendedProperties() ) )
		{
			// Reached when any single term differs, e.g. only the read state changed.
			return false;
		}

		// Reached only when the base check and every term matched.
		return true;
	}

	@Override
	public boolean isSameItem( EwsItem pOldItem, EwsItem yNewItem )
	{
		// Both arguments must be EwsItemDetail; anything else fails the cast with
		// ClassCastException before any comparison.
		return isSameItem( (EwsItemDetail)pOldItem, (EwsItemDetail)yNewItem );
	}
}
