/*
 * Accepts a record only when it is a directory and the base listing filter also accepts it.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class DirectoryOnlyFilter extends ListingFilter {
	@Override
    protected boolean acceptDirectory(RestoreFileRecord record, ListingContext context, List accepted, boolean finalized) {
		return record.isDir() && super.acceptDirectory(record, context, accepted, finalized);
	}
}
