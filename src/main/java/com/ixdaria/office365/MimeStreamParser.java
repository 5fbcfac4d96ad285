/*
 * Walks a MIME token stream and builds a part from each header, then passes only body parts to a
 * MailBodyHandler. Every other part, block and unhandled part is skipped so the tokenizer moves
 * past its content. Parsing ends when the tokenizer returns -1, when the stream hits EOF, or when
 * the handler asks to stop. MailBodyHandler.shouldStop always returns false, so with that handler
 * the whole stream is read.
 */
package com.ixdaria.office365;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class MimeStreamParser extends MimeParserBase
{
    public MimeStreamParser( InputStream input, int inputBufferLength )
    {
        super( input, inputBufferLength );
    }

    public void parseInto( MailBodyHandler handler )
            throws IOException
    {
        try
        {
            // A null handler never stops the loop, so the stream is still read to its end and
            // every part is skipped.
            while ( null == handler || handler.shouldStop() == false )
            {
                int id = tokenizer.next();
                if ( id == -1 ) break;

                // A token that names a parser state carries no content, so nothing is read for it.
                ParserState state = ParserState.valueOf( id );
                if ( state != null )
                {
                    // nothing to do
                }
                else if ( BlockType.valueOf( id ) != null )
                {
                    // For a block, the low 16 bits of the id give the content descriptor, e.g. id
                    // 0x00020007 gives descriptor 7.
                    PartContent content = readContent( ContentDescriptor.valueOf( (short)( id & 0xFFFF ) ) );
                    // Skipping the block's content keeps the tokenizer lined up with the next
                    // token.
                    content.skip();
                }
                else
                {
                    // A token that is neither a state nor a block is read as a part header, and
                    // its descriptor says how to read the content.
                    PartHeader pf = readHeader( id );
                    PartContent content = readContent( pf.getContentDescriptor() );

                    // A header of any other type leaves mb null, and its content is skipped below.
                    MailPart mb = null;
                    if ( pf instanceof BodyPartHeader )
                    {
                        mb = new BodyPart( (BodyPartHeader) pf, content );
                    }
                    else if ( pf instanceof AttachmentHeader )
                    {
                        mb = new AttachmentPart( (AttachmentHeader) pf, content );
                    }
                    else if ( pf instanceof EmbeddedHeader )
                    {
                        mb = new EmbeddedPart( (EmbeddedHeader) pf, content );
                    }

                    // Only body parts reach the handler. Attachments, embedded parts and all other
                    // properties are always skipped.
                    if ( mb != null && handler != null && mb instanceof BodyPart )
                    {
                        // When the handler returns true it has already taken the content, so only
                        // declined parts are skipped.
                        if ( false == handler.handle( mb ) ) content.skip();
                    }
                    else
                    {
                        content.skip();
                    }
                }
            }
        }
        catch (EOFException eof)
        {
            // end of stream
        }
    }
}
