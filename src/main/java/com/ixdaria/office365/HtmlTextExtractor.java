/*
 * Extracts text from HTML mail bodies, changing which tag attributes become text when attributes
 * are included. An img element's alt text is always kept and a meta element's content is always
 * dropped. Every other attribute follows the Jericho TextExtractor default.
 */
package com.ixdaria.office365;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.TextExtractor;

class HtmlTextExtractor extends TextExtractor
{
    final MailBodyHandler owner;

    HtmlTextExtractor(final MailBodyHandler owner, Segment segment, int newLineStringMaxRepeatCount)
    {
        super( segment );
        this.owner = owner;
    }

    @Override
    public boolean includeAttribute( StartTag startTag, Attribute attribute )
    {
        // Image alt text is kept, so a picture-only body still gives readable text.
        if ( "img".equals( startTag.getName() )  &&  "alt".equals( attribute.getName() )  )
            return true;

        // Meta content holds values such as a content type with a charset, which would otherwise
        // show up as body text.
        if ("meta".equals(startTag.getName() ) && "content".equals(attribute.getName()) )
            return false;

        return super.includeAttribute( startTag, attribute );
    }
}
