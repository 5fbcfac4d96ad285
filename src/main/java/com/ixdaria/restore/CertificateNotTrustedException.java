package com.ixdaria.restore;

import java.security.cert.X509Certificate;

/**
 * <font style=font-style:times-roman>Certificate not trusted exception.</font>
 */
public class CertificateNotTrustedException extends CloudRemoteException 
{
  /** Certificate. */
  private X509Certificate certificate;

  /**
   * Create certificate not trusted exception.
   *
   * @param cert       Certificate.
   * @param ex         Exception caused the exception.
   */
  public CertificateNotTrustedException(X509Certificate cert, Throwable ex)
  {
    // A null certificate is allowed; the message then shows "null" instead of a subject.
    super("[CloudException.CertificateNotTrustedExpt] " + (cert != null ? cert.getSubjectDN() : "null"), ex);
    this.certificate = cert;
  }
}
