package com.ixdaria.rdr.core.util;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a document with a SAX handler; the parser knows namespaces, so the handler is given
 * local names.
 */
public class CreateParser
{
    private final DefaultHandler handler;

    public CreateParser(DefaultHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Parser setup and parse errors reach the caller unchecked.
     */
    @SneakyThrows
    public void parse(InputStream is)
    {
        // A new factory and parser for each document, so nothing is shared between parses.
        SAXParserFactory f = SAXParserFactory.newInstance();
        // Without this, SAX may give handlers an empty localName; ServerXMLHandler matches on it.
        f.setNamespaceAware(true);
        f.newSAXParser().parse(is, handler);
    }
}
