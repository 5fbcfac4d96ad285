/*
 * Holds an ordered list of root keys and moves it to and from XML: the file constructor or read
 * parses a setting document and turns each top-level key element into a key through
 * Key.fromElement, and write builds a fresh document from the list through Key.toElement and
 * prints it indented as UTF-8. The list is live: getKeys hands out the list itself, and reading
 * appends to it rather than replacing what it holds.
 */
package com.ixdaria.afc.cxp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A settings file: a list of root keys, written as XML (&lt;setting&gt; holding one &lt;key&gt; per
 * root key) and read back into keys of the classes their names give.
 */
public class Setting
{
    private final ArrayList<IKey> keys = new ArrayList<IKey>();

    public Setting() {}

    /**
     * The settings of the file; none if the file does not exist yet.
     */
    public Setting(File file)
    {
        // A missing path or a folder leaves the list empty rather than failing; a read error is
        // rethrown unchecked, as this constructor declares no checked exception.
        if (file.isFile())
        {
            try (InputStream in = new FileInputStream(file))
            {
                read(in);
            }
            catch (IOException e)
            {
                throw new IllegalStateException("[Setting] Cannot read " + file, e);
            }
        }
    }

    public void addRootKey(IKey key)
    {
        keys.add(key);
    }

    public List<IKey> getKeys()
    {
        return keys;
    }

    /**
     * Adds the root keys the XML holds.
     */
    public void read(InputStream in) throws IOException
    {
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Rejects any DOCTYPE declaration, so the parser loads no DTD and expands no external
            // entity.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Only direct children of the document element are visited; text and other non-key
            // nodes are skipped by the check below, and nested keys come in through fromElement's
            // own recursion.
            for (Node n = f.newDocumentBuilder().parse(in).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
            {
                if ((n instanceof Element) && "key".equals(((Element) n).getTagName()))
                {
                    keys.add(Key.fromElement((Element) n));
                }
            }
        }
        catch (IOException e)
        {
            // I/O errors pass through unchanged; parser setup, XML syntax and key-building
            // failures become one IOException that keeps the cause.
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("[Setting.read] Invalid settings XML: " + e.getMessage(), e);
        }
    }

    public void write(OutputStream out) throws SettingException
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("setting");
            doc.appendChild(root);
            for (IKey k : keys)
            {
                // The cast means every root key must be a Key; any other IKey fails here and is
                // reported as a SettingException.
                root.appendChild(((Key) k).toElement(doc));
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(out));
        }
        catch (Exception e)
        {
            throw new SettingException("[Setting.write] Cannot write the settings", e);
        }
    }

}
