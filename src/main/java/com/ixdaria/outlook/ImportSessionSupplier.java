/*
 * Adapts OutlookService.postImportSession to the executor's callable interface, so
 * createImportSession can run the POST through an executor.
 */
package com.ixdaria.outlook;

class ImportSessionSupplier extends AbstractCallable {
	final OutlookService service;

	ImportSessionSupplier(OutlookService service) {
		this.service = service;
	}

	public ImportSession newImportSession() {
		return service.postImportSession();
	}

	@Override
	public Object get() {
		return newImportSession();
	}
}
