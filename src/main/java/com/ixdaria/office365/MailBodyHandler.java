package com.ixdaria.office365;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import lombok.SneakyThrows;
import net.htmlparser.jericho.Source;

/**
 * Takes the body text of a mail from an html or a plain text body part.
 *
 * The charset of an html body is taken from the last "charset=" in its first
 * 4096 bytes, e.g. a meta element content="text/html; charset=us-ascii",
 * and otherwise from the charset of the content.
 */
public class MailBodyHandler implements MailPartHandler
{
    private MailMessage sink;
    private boolean done = false;

    public MailBodyHandler(MailMessage sink)
    {
        // A null sink marks the handler done at once, so nothing is ever written to it.
        if (sink == null) this.setDone( true );
        this.sink = sink;
    }

    /**
     * Takes the body text from the given part.
     *
     * @param body the mail part
     * @return true if the part was an html or plain text body
     */
    @Override
    public boolean handle(MailPart body)
    {
        // html body
        if (handleHtmlBody(body)) return true;

        // text body
        if (handlePlainBody(body)) return true;

        // Parts that are neither html nor plain text leave the done state unchanged.
        return false;
    }

    @SneakyThrows
    private boolean handleHtmlBody(MailPart body)
    {
        // The html check comes first, so a part that matches both types is handled as html.
        if (body instanceof BodyPart && MimeType.TEXT_HTML.matches( ((BodyPart)body).getMimeType()) )
        {
            PartContent content = body.getContent();
            // An html body must be stream content; anything else throws through SneakyThrows.
            if ( !(content instanceof StreamContent) ) throw new Exception( "Un-expected mail html body format: " + content.getClass().getSimpleName() + "." );

            BufferedInputStream bis = new BufferedInputStream( ((StreamContent)content).getInputStream() );
            Reader isr = null;
            String charsetName = ((StreamContent) content).getCharset();
            try
            {
                // Only the first 4096 bytes are searched for a charset declaration.
                byte[] charsetDeterminationBuffer = new byte[4096];
                // mark(0) with 4096 bytes read relies on the buffered stream to keep the read
                // bytes for reset.
                bis.mark(0);

                // take the charset from the content type found in the sample
                if (bis.read(charsetDeterminationBuffer, 0, charsetDeterminationBuffer.length) != -1)
                {
                    // The sample is decoded with the declared content charset, which is enough to
                    // find the ASCII text "charset=".
                    String sampleString =  new String(charsetDeterminationBuffer, ((StreamContent) content).getCharset());
                    if (sampleString.contains("charset="))
                    {
                        // The last "charset=" wins. Example: charset=us-ascii" becomes us-ascii,
                        // with a leading quote dropped and the text cut at the first character
                        // that cannot be part of a charset name.
                        int charsetSamplePrefix = sampleString.lastIndexOf("charset=");
                        if (charsetSamplePrefix > -1) sampleString = sampleString.substring(charsetSamplePrefix + "charset=".length());

                        sampleString = sampleString.replaceFirst("^[\"']", "");
                        int charsetSampleSuffix = sampleString.indexOf("\"");
                        if (charsetSampleSuffix > -1) sampleString = sampleString.substring(0, charsetSampleSuffix);

                        int charsetSampleSuffix2 = sampleString.indexOf(";");
                        if (charsetSampleSuffix2 > -1) sampleString = sampleString.substring(0, charsetSampleSuffix2);
                        sampleString = sampleString.split("[^A-Za-z0-9._:+-]", 2)[0];

                        // An empty name keeps the charset of the content.
                        if (!sampleString.isEmpty()) charsetName = sampleString;
                    }
                }

                // reset rewinds to the mark, so the extractor reads the whole body from the start.
                bis.reset();
                // An unknown charset name here throws, and the throw passes through SneakyThrows.
                isr = new InputStreamReader(bis, charsetName);

                Source source = new Source(isr);
                // The 4096 limit on repeated newlines is not taken by the library's TextExtractor;
                // attributes are included as HtmlTextExtractor filters them.
                String htmlSrc = new HtmlTextExtractor( this, source, 4096 )
                    .setIncludeAttributes( true ).toString();

                setBody( htmlSrc );
                return true;
            }
            finally
            {
                // The reader is closed before the buffered stream; isr stays null if the reader
                // was never built.
                if ( isr != null ) isr.close();
                if ( bis != null ) bis.close();
            }
        }
        return false;
    }

    @SneakyThrows
    private boolean handlePlainBody(MailPart body)
    {
        if (body instanceof BodyPart && MimeType.TEXT_PLAIN.matches( ((BodyPart)body).getMimeType()) )
        {
            PartContent content = body.getContent();
            // A plain body must be text content; anything else throws.
            if ( !(content instanceof TextContent) ) throw new Exception( "Un-expected mail body format: " + content.getClass().getSimpleName() + "." );

            String send = ((TextContent)content).getText();
            setBody( send );
            return true;
        }
        return false;
    }

    private void setBody(String send)
    {
        // The body text is cut to its first 4096 characters; null is passed on unchanged.
        if (sink != null) sink.setBodyText( (send != null && send.length() > 4096 ? send.substring(0, 4096 ) : send ) );

        // Setting the body always marks the handler done.
        setDone(true);

    }

    /**
     * @return the done
     */
    public boolean isDone()
    {
        return done;
    }

    /**
     * @param done the done to set
     */
    public void setDone( boolean done )
    {
        this.done = done;
    }

    @Override
    public boolean shouldStop()
    {
        // Always false, so the parser never stops early because of this handler; done is tracked
        // separately.
        return false;
    }

    @Override
    public void startDocument(){}

    @Override
    public void endDocument(){}

    @Override
    public void startEntity(){}

    @Override
    public void endEntity(){}
}
