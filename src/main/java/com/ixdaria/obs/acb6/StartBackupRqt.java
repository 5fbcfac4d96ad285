package com.ixdaria.obs.acb6;

import jakarta.servlet.http.HttpServletRequest;

/**
 * <pre>
 * Handling Encryption Mode for ACB V6.0.0 and afterward
 * 
 * V6.Y.Z
 * FileName is Encrypt only
 * SubjectEmail is Encrypt only
 * FromEmail is Raw only 
 * ToEmail is Raw only 
 * 
 * </pre>
 */
public class StartBackupRqt extends com.ixdaria.obs.obc.StartBackupRqt {
	public StartBackupRqt() {
	}

	/************************************************************
	 * 		ACB 6.0.0 and afterward
	 * 		FileName is Encrypt only
	 * 		SubjectEmail is Encrypt only
	 * 		FromEmail is Raw only
	 * 		ToEmail is Raw only 
	 ************************************************************/
	public boolean isEncryptFileName(HttpServletRequest request) {
		// The request is ignored. File name and subject always count as encrypted, and the from
		// and to addresses always stay raw.
		return true;
	}

	public boolean isEncryptEmailSubject(HttpServletRequest request) {
		return true;
	}

	public boolean isEncryptExMailFrom(HttpServletRequest request) {
		return false;
	}

	public boolean isEncryptExMailTo(HttpServletRequest request) {
		return false;
	}
}
