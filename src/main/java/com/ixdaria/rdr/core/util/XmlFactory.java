package com.ixdaria.rdr.core.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A licence document: written from its info, or parsed into it.
 */
public interface XmlFactory
{
    InfoFactory getInfo();

    void setInfo(InfoFactory info);

    /**
     * Fills this document's info from the stream and returns it.
     */
    InfoFactory parse(InputStream is);

    /**
     * Writes the document built from its info.
     */
    void write(OutputStream os);
}
