/*
 * Serves one message-protocol POST for a new file. It reads a framed request message from the HTTP
 * body, hands it with the request details to a RequestHandler, and writes the returned message to
 * the HTTP response. The no-argument constructor takes flow control and a map from the servlet
 * context and builds its own dedup logger, while the other constructor is given all three. A
 * failure inside the handler becomes an error-status reply that carries the exception text, so the
 * client still gets an answer. Failures outside the handler propagate to the container.
 */
package com.ixdaria.obs.obc.ms;

import com.ixdaria.afc.dedup.DedupLogListener;
import com.ixdaria.afc.dedup.DedupLogger;
import com.ixdaria.afc.net.ms.FlowControl;
import com.ixdaria.afc.net.ms.IConstants;
import com.ixdaria.afc.net.ms.Message;
import com.ixdaria.afc.net.ms.RequestHandler;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.bfs.RequestInfo;
import com.ixdaria.obs.obc.ObcRequest;
import com.ixdaria.obs.obc.ObcRequest$Result;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;

/**
 * Servlet implementation class NewFileRqt
 */
public class NewFileRqt extends HttpServlet
  implements IConstants
{
  /**
   * Passed to Message.read, Message.write and the handler, so reading, handling and writing share
   * one flow control.
   */
  private FlowControl flowControl;
  /**
   * Records exceptions thrown by the handler, and is also given to the handler.
   */
  private DedupLogger dedup;
  private RequestHandler requestHandler;

  public NewFileRqt()
  {
    // The context comes from the ObsManager singleton, so ObsManager must be set up before this
    // servlet is built.
    ServletContext ctx = ObsManager.getInstance().getServletContext();
    // This is null when the context has no such attribute.
    this.flowControl = ((FlowControl)ctx.getAttribute("FlowControl.Server"));
    try
    {
      DedupLogListener log = new DedupLogListener();
      this.dedup = new DedupLogger();
      this.dedup.addListener(log);
    }
    catch (Exception e)
    {
      // A failure here is only printed, and construction goes on to build the handler.
      e.printStackTrace();
    }
    this.requestHandler = new RequestHandler(this.flowControl, this.dedup, (HashMap)ctx.getAttribute("HashMap"));
  }

  /**
   * This constructor lets callers supply the dependencies without going through ObsManager or the
   * servlet context.
   */
  public NewFileRqt(FlowControl flowControl, DedupLogger dedup, HashMap<String, String> map) {
    this.flowControl = flowControl;
    this.dedup = dedup;
    this.requestHandler = new RequestHandler(this.flowControl, dedup, map);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
  {
    DataInputStream uploadStream = null;
    DataOutputStream downloadStream = null;
    try
    {
      uploadStream = new DataInputStream(new BufferedInputStream(request.getInputStream(), 8192));
      Message reqMsg = Message.read(uploadStream, "", this.flowControl);
      // The reply used if the handler throws; otherwise it is replaced by the handler's result.
      Message rspMsg = new Message();

      // The NEW_FILE passed here is the only difference from UpdatedFileRqt, which passes UPDATED_FILE.
      RequestInfo requestInfo = new RequestInfo(request, RequestInfo.NEW_FILE);
      try
      {
        rspMsg = this.requestHandler.handle(reqMsg, requestInfo);
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        this.dedup.logException(e);
        rspMsg.setStatus(STATUS_ERROR);

        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        OutputStreamWriter writer = new OutputStreamWriter(baos);

        ObcRequest$Result result = new ObcRequest$Result();
        result.addMsg(e.getMessage());
        ObcRequest.writeResult(writer, result);
        // The flush moves the buffered characters into baos before its bytes are decoded below.
        writer.flush();

        rspMsg.setContent(baos.toString("UTF8"));
      }

      downloadStream = new DataOutputStream(new BufferedOutputStream(response.getOutputStream(), 8192));
      // The finally block closes the response stream even when writing the message fails.
      try { rspMsg.write(downloadStream, "", this.flowControl); } finally {
        downloadStream.close();
      }
    } catch (Throwable t) {
      // Rethrows the original Throwable unwrapped, including checked I/O errors, although doPost
      // declares none.
      throw sneakyThrow(t);
    }
  }

  // Rethrows checked exceptions without declaring them on doPost.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    throw (T) t;
  }
}
