/*
 * A redirector reply is read from an in-memory UTF-8 stream. A complete settings record becomes an
 * RdrObc with its host, port, protocol and licensee name. Each refusal element throws its own
 * nested exception, and a record without a licence type, or an empty reply, gives null.
 */
package com.ixdaria.obx.cxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The redirector's licence record, read from its reply: a settings key, or a refusal. */
class RdrObcTest {

  private static InputStream reply(String s) {
    // Encoded as UTF-8 to match the charset the test reads the reply in.
    return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
  }

  private static String record(String licenseType) {
    // Builds a full settings key named after the RdrObc class, with the licence-type fragment
    // appended last so each test can include it or leave it out.
    return "<setting><key name=\"com.ixdaria.obx.cxp.RdrObc\">"
            + "<value name=\"rsv-id\" type=\"string\">r1</value>"
            + "<value name=\"rsv-version\" type=\"string\">1</value>"
            + "<value name=\"rsv-hostname\" type=\"string\">127.0.0.1</value>"
            + "<value name=\"rsv-port\" type=\"long\">8443</value>"
            + "<value name=\"rsv-protocol\" type=\"string\">https</value>"
            + "<value name=\"rsv-licensee-name\" type=\"string\">Someone</value>"
            + "<value name=\"rsv-license-key\" type=\"string\">K</value>"
            + licenseType + "</key></setting>";
  }

  @Test
  void readsTheRecordOfTheReply() throws Exception {
    // The port is typed long in the record, so it is read back as 8443L.
    RdrObc obc = RdrObc.getNewInstance(reply(record("<value name=\"rsv-license-type\" type=\"long\">2</value>")));

    assertEquals("127.0.0.1", obc.getHostname());
    assertEquals(8443L, obc.getPort());
    assertEquals("https", obc.getProtocol());
    assertEquals("Someone", obc.getLicenseeName());
  }

  @Test
  void refusalsThrowAndAnIncompleteRecordIsNone() throws Exception {
    // Each refusal is a bare element inside Reply, and each element maps to its own exception
    // class.
    assertThrows(RdrObc$FreeTrialDisabledException.class, () -> RdrObc.getNewInstance(reply("<Reply><DISABLED/></Reply>")));
    assertThrows(RdrObc$NoSuchUserException.class, () -> RdrObc.getNewInstance(reply("<Reply><NO_SUCH_USER/></Reply>")));
    assertThrows(RdrObc$FailedToGetHostException.class,
            () -> RdrObc.getNewInstance(reply("<Reply><FAILED_TO_GET_HOST/></Reply>")));
    // Every other field is present here, so the missing licence type alone is what leads to null.
    assertNull(RdrObc.getNewInstance(reply(record(""))), "no licence type, no record");
    // An empty stream gives null rather than an exception.
    assertNull(RdrObc.getNewInstance(reply("")));
  }
}
