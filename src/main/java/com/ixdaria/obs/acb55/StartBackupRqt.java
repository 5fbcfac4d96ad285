package com.ixdaria.obs.acb55;

import jakarta.servlet.http.HttpServletRequest;

/**
 * <pre>
 * Handling Encryption Mode for ACB V5.5.x
 * 
 * V5.5.x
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

	/**
	 * The request is ignored. File name and subject are always encrypted, while the from and to
	 * addresses stay raw.
	 */
	public boolean isEncryptFileName(HttpServletRequest request) {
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
