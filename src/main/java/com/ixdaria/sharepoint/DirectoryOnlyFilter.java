package com.ixdaria.sharepoint;

import java.util.List;

class DirectoryOnlyFilter extends ListingFilter {
	@Override
    protected boolean acceptDirectory(RestoreFileRecord trt, ListingContext el, List ufi, boolean finalized) {
		// Accepts only real directories that the base filter also accepts.
		return trt.isDir() && super.acceptDirectory(trt, el, ufi, finalized);
	}
}
