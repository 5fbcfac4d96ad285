/*
 * Jericho text extractor used by MailBodyExtractor that keeps img alt text and drops meta content
 * values when attributes are included.
 */
package com.ixdaria.outlook;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.TextExtractor;

/**
 * Text extractor for HTML mail bodies. Includes image alternate text and excludes
 * META content values.
 */
class HtmlTextExtractor extends TextExtractor
{
   HtmlTextExtractor(MailBodyExtractor bodyExtractor, Segment segment, int wrapColumn)
   {
      super(segment, wrapColumn);
   }

   @Override
   public boolean includeAttribute(StartTag startTag, Attribute attribute)
   {
      // These checks run before the library default, so for these two attributes TextExtractor's
      // own choice is never consulted.
      if ("img".equals(startTag.getName()) && "alt".equals(attribute.getName()))
         return true;

      if ("meta".equals(startTag.getName()) && "content".equals(attribute.getName()))
         return false;

      return super.includeAttribute(startTag, attribute);
   }
}
