package com.ixdaria.outlook;

import java.util.Set;

/**
 * The Exchange error codes the export knows as lasting failures of an item; an error code outside
 * this set is taken as passing.
 */
public class ErrorCodes
{
	/**
	 * Names must match exactly, with case. Adding a name makes that error a lasting failure
	 * instead of a passing one.
	 */
	private static final Set<String> KNOWN = Set.of(
			"ErrorAccessDenied", "ErrorCorruptData", "ErrorInvalidId", "ErrorInvalidIdMalformed", "ErrorInvalidIdNotAnItemAttachmentId",
			"ErrorInvalidOperation", "ErrorInvalidRequest", "ErrorItemCorrupt", "ErrorItemNotFound", "ErrorFolderNotFound",
			"ErrorMailboxNotFound", "ErrorMessageSizeExceeded", "ErrorQuotaExceeded", "ErrorInvalidUser", "ErrorNonExistentMailbox",
			"ErrorNotSupported", "ErrorUnsupportedTypeForConversion", "ErrorCannotOpenFileAttachment", "ErrorInvalidPropertyRequest",
			"ErrorObjectTypeChanged", "ErrorImpersonateUserDenied", "ErrorInvalidImportSession");

	public static boolean isKnown(String errorName)
	{
		// A null name throws NullPointerException, since Set.of sets refuse null lookups.
		return KNOWN.contains(errorName);
	}
}
