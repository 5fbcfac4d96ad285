package com.ixdaria.cbs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the user home folders out of a backup server's system settings as its API
 * (api/GetSystemSetting.do) answers them: {@code <SystemSetting><UserHome Path="..."/>...</SystemSetting>};
 * an answer {@code <err>message</err>} is an IOException with the message.
 */
public class UserHomeReader
{
    private final InputStream in;

    public UserHomeReader(InputStream in)
    {
        this.in = in;
    }

    /** The paths of the user homes, in the order the server lists them. */
    public List<String> read() throws Exception
    {
        List<String> homes = new ArrayList<String>();
        StringBuilder error = new StringBuilder();
        // A one-element array because the anonymous handler cannot assign a local variable.
        boolean[] failed = new boolean[1];
        SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler()
        {
            // True only between <err> and its end tag, so only the error text is collected.
            private boolean inError;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes)
            {
                if ("UserHome".equals(qName))
                {
                    // A UserHome without a Path attribute adds null. Names are matched on qName,
                    // so a prefixed element does not match.
                    homes.add(attributes.getValue("Path"));
                }
                else if ("err".equals(qName))
                {
                    inError = true;
                    // This is kept apart from the text, so an empty <err/> still fails, with an
                    // empty message.
                    failed[0] = true;
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName)
            {
                // A closing tag other than err inside the error keeps the collection going.
                inError = inError && !"err".equals(qName);
            }

            @Override
            public void characters(char[] ch, int start, int length)
            {
                if (inError)
                {
                    // The parser can deliver text in several pieces, so each is appended. Several
                    // err elements run together into one message.
                    error.append(ch, start, length);
                }
            }
        });
        // Homes read before the error are discarded.
        if (failed[0])
        {
            throw new IOException(error.toString());
        }
        return homes;
    }
}
