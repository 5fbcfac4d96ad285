/*
 * Extracts the text of a mail part into a MailItemRecord and keeps at most 4096 characters.
 * extract first tries an HTML part: it detects the charset from the first bytes of the stream and
 * converts the markup to text through HtmlTextExtractor. Failing that, it tries a plain-text part,
 * and it returns false when the part is neither. A successful extraction stores the text and sets
 * bodyExtracted, which callers read through isBodyExtracted.
 */
package com.ixdaria.outlook;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import lombok.SneakyThrows;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.TextExtractor;

public class MailBodyExtractor
{
   /**
    * Starts true when no sink is given, so such an extractor reports its body as already done.
    */
   private boolean bodyExtracted = false;

   private MailItemRecord textSink;

   /**
    * @param textSink  The record to which the mail body text is extracted; if null,
    *                  the body is marked as already extracted
    */
   public MailBodyExtractor(MailItemRecord textSink)
   {
      if (textSink == null)
      {
         setBodyExtracted(true);
      }
      this.textSink = textSink;
   }

   public boolean extract(MailPart item)
   {
      // A part that is not a MimePart, or whose content type matches neither HTML nor plain text,
      // yields false and leaves the sink untouched.
      if (extractHtmlBody(item))
         return true;

      if (extractPlainBody(item))
         return true;

      return false;
   }

   @SneakyThrows
   private boolean extractHtmlBody(MailPart item) {

      if (!(item instanceof MimePart) || !ContentType.TEXT_HTML.matches(((MimePart)item).getContentType()))
         return false;

      MailBody body = item.getBody();
      // HTML bodies must be StreamBody; any other body type is reported through the exception that
      // SneakyThrows rethrows unchecked.
      if (!(body instanceof StreamBody)) {
         throw new Exception("Un-expected mail html body format: " + body.getClass().getSimpleName() + ".");
      }

      BufferedInputStream bis = new BufferedInputStream(((StreamBody) body).getInputStream());
      Reader r = null;
      // The stream's declared charset is the default; it is replaced only when the first buffer
      // holds a charset= declaration.
      String charEnc = ((StreamBody) body).getCharset();
      try
      {
         byte[] buf = new byte[4096];
         bis.mark(0);
         int readLen = bis.read(buf, 0, buf.length);
         if (readLen != -1)
         {
            String html = new String(buf, ((StreamBody) body).getCharset());

            if (html.contains("charset=")) // Meta content-type principle charset here
            {
               // Takes the value after the last charset= in the first buffer and cuts it at a
               // closing quote or semicolon: content="text/html; charset=utf-8" gives utf-8, and
               // charset="windows-1252" first loses its opening quote and then becomes
               // windows-1252.
               int charsetTagPos = html.lastIndexOf("charset=");
                 if (charsetTagPos > -1)
                 {
                     html = html.substring(charsetTagPos + "charset=".length());
                 }
                 // Skip the opening quote of a quoted value
                 if (html.startsWith("\""))
                 {
                     html = html.substring(1);
                 }
                 int endTagPos = html.indexOf("\"");
                 if (endTagPos > -1)
                 {
                     html = html.substring(0, endTagPos);
                 }
                 int endTagPos2 = html.indexOf(";");
                 if (endTagPos2 > -1)
                 {
                     html = html.substring(0, endTagPos2);
                 }

                 charEnc = html;
            }
         }

         // Reset input stream to begin from first byte
         bis.reset();
         // Decodes from the first byte again with the chosen charset; an unsupported charset name
         // makes the InputStreamReader constructor throw UnsupportedEncodingException.
         r = new InputStreamReader(bis, charEnc);

         // Use Jericho HTML Parser library.
         Source htmlSource = new Source(r);

         // Attributes are included so HtmlTextExtractor's rules for img alt and meta content
         // apply; 4096 is the wrap column.
         TextExtractor textExtractor = new HtmlTextExtractor(this, htmlSource, 4096).setIncludeAttributes(true);
         String data = textExtractor.toString();
         storeBody(data);

      }
      finally
      {
         if (r != null)
         {
            r.close();
         }

         if (bis != null)
         {
            bis.close();
         }
      }
      return true;
   }

   @SneakyThrows
   private boolean extractPlainBody(MailPart item) {
      if (!(item instanceof MimePart) || !ContentType.TEXT_PLAIN.matches(((MimePart)item).getContentType()))
         return false;

      MailBody body = item.getBody();
      if (!(body instanceof TextBody)) {
         throw new Exception("Un-expected mail body format: " + body.getClass().getSimpleName() + ".");
      }

      String data  = ((TextBody) body).getText();
      storeBody(data);

      return true;
   }

   private void storeBody(String data) {
      // Keep only the first 4096 characters
      textSink.setBodyText(data != null && data.length() > 4096 ? data.substring(0, 4096) : data);
      setBodyExtracted(true);
   }

   public boolean isBodyExtracted()
   {
      return bodyExtracted;
   }

   public void setBodyExtracted(boolean bodyExtracted)
   {
      this.bodyExtracted = bodyExtracted;
   }

   public boolean needsRewrite()
    {
      return false;
    }
}
