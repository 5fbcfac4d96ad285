/*
 * Tests RelaxedX509TrustManager against a JKS trust store holding one self-signed CA. The store is
 * written to a temp folder before each test and installed through the javax.net.ssl.trustStore
 * system property, which is put back after the test. Certificates are built with Bouncy Castle and
 * signed SHA256withRSA. A leaf the CA signed must pass with or without the CA in the chain. A
 * self-signed stranger, an expired leaf and a leaf signed by a non-CA must be refused.
 */
package com.ixdaria.ssl;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A server chain is trusted when it verifies against a CA of the trust store. */
class RelaxedX509TrustManagerTest {

  /**
   * Milliseconds in one day, used for the validity windows below.
   */
  private static final long DAY = 86400000L;

  @TempDir
  File tmp;

  private KeyPair caKey;
  private X509Certificate ca;
  /**
   * The property's value before the test, or null if it was unset, so that restore can put it
   * back.
   */
  private String oldTrustStore;

  private static KeyPair keys() throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    return g.generateKeyPair();
  }

  /**
   * Signs with issuerKey, so passing the same key pair as subject and issuer gives a self-signed
   * certificate. The serial comes from System.nanoTime().
   */
  private static X509Certificate cert(String subject, KeyPair subjectKey, String issuer, KeyPair issuerKey,
                                      boolean isCa, long from, long to) throws Exception {
    X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer),
            BigInteger.valueOf(System.nanoTime()), new Date(from), new Date(to), new X500Name("CN=" + subject),
            subjectKey.getPublic());
    // Only CA certificates get the critical basicConstraints CA=true extension, and the non-CA
    // issuer case below depends on leaves lacking it.
    if (isCa) {
      b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
    }
    return new JcaX509CertificateConverter().getCertificate(
            b.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey.getPrivate())));
  }

  @BeforeEach
  void trustStoreWithLocalCa() throws Exception {
    long now = System.currentTimeMillis();
    caKey = keys();
    // The CA is self-signed and valid from a day ago to thirty days ahead, so it outlasts every
    // leaf made here.
    ca = cert("Local CA", caKey, "Local CA", caKey, true, now - DAY, now + 30 * DAY);
    KeyStore ks = KeyStore.getInstance("JKS");
    // Loading with null gives an empty store, which then holds only the CA entry.
    ks.load(null, null);
    ks.setCertificateEntry("localca", ca);
    File store = new File(tmp, "trust.jks");
    try (FileOutputStream out = new FileOutputStream(store)) {
      ks.store(out, "changeit".toCharArray());
    }
    oldTrustStore = System.getProperty("javax.net.ssl.trustStore");
    // This is set before each test constructs its trust manager.
    System.setProperty("javax.net.ssl.trustStore", store.getPath());
  }

  @AfterEach
  void restore() {
    // When the property was unset before the test it is cleared again, so no temp-folder path
    // carries over into later tests.
    if (oldTrustStore == null) {
      System.clearProperty("javax.net.ssl.trustStore");
    } else {
      System.setProperty("javax.net.ssl.trustStore", oldTrustStore);
    }
  }

  @Test
  void chainSignedByTrustStoreCaIsTrusted() throws Exception {
    long now = System.currentTimeMillis();
    X509Certificate server = cert("127.0.0.1", keys(), "Local CA", caKey, false, now - DAY, now + DAY);
    RelaxedX509TrustManager tm = new RelaxedX509TrustManager();

    assertDoesNotThrow(() -> tm.checkServerTrusted(new X509Certificate[] {server, ca}, "RSA"));
    // A chain of only the server certificate also passes, because its issuer is found in the trust
    // store.
    assertDoesNotThrow(() -> tm.checkServerTrusted(new X509Certificate[] {server}, "RSA"));
  }

  @Test
  void unknownExpiredOrNonCaSignedChainsAreRefused() throws Exception {
    long now = System.currentTimeMillis();
    KeyPair otherKey = keys();
    X509Certificate stranger = cert("stranger", otherKey, "stranger", otherKey, false, now - DAY, now + DAY);
    // Signed by the trusted CA, but its validity ended a day ago.
    X509Certificate expired = cert("old", keys(), "Local CA", caKey, false, now - 3 * DAY, now - DAY);
    // Issued by the stranger, whose certificate has no basicConstraints extension and so is no CA.
    X509Certificate leaf = cert("leaf", keys(), "stranger", otherKey, false, now - DAY, now + DAY);
    RelaxedX509TrustManager tm = new RelaxedX509TrustManager();

    assertThrows(CertificateException.class, () -> tm.checkServerTrusted(new X509Certificate[] {stranger}, "RSA"));
    assertThrows(CertificateException.class, () -> tm.checkServerTrusted(new X509Certificate[] {expired, ca}, "RSA"));
    assertThrows(CertificateException.class,
            () -> tm.checkServerTrusted(new X509Certificate[] {leaf, stranger}, "RSA"), "issuer is no CA");
  }
}
