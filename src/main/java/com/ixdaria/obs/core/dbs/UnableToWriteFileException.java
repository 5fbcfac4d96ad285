/*
 * Carries a write error's message plus the file path; the no-argument form uses a generic message
 * and an empty path.
 */
package com.ixdaria.obs.core.dbs;

/**
 * Raise file path for a writing error.
 */
public class UnableToWriteFileException extends DbsException {
	private String filePath;

	public UnableToWriteFileException() {
		this("Unable to write to file path", "");
	}

	public UnableToWriteFileException(String errorDetail, String filePath) {
		super(errorDetail);
		this.filePath = filePath;
	}

	public String getFilePath() {
		return this.filePath;
	}
}
