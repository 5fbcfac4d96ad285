/*
 * Streams a RdrObc as a Setting document into a response body, wrapping a SettingException in an
 * IOException as StreamingOutput requires.
 */
package com.ixdaria.rdr.obc;

import com.ixdaria.afc.cxp.Setting;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.obx.cxp.RdrObc;

import jakarta.ws.rs.core.StreamingOutput;

import java.io.IOException;
import java.io.OutputStream;

class ObcSettingOutput1
  implements StreamingOutput
{
  final RdrObc obc;

  ObcSettingOutput1(ServerService owner, RdrObc obc)
  {
    this.obc = obc;
  }

  public void write(OutputStream out)
    throws IOException
  {
    try
    {
      Setting setting = new Setting();
      setting.addRootKey(this.obc);
      setting.write(out);
      // Flushes out but never closes it.
      out.flush();
    }
    catch (SettingException e)
    {
      throw new IOException(e);
    }
  }
}
