package com.ixdaria.obs.obc55;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The profile a 5.5 client sends with its profile update ("OTHERS"):
 * &lt;Profile Password="" Timezone="" Alias="" Language="" Owner=""&gt; with &lt;Contact Name="" Email=""/&gt;
 * and &lt;BackupSet ID="" Name="" OS="" Owner=""/&gt; elements.
 */
public class XmlProfile55
{
    private final Element root;

    public XmlProfile55(String xml)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // DOCTYPE declarations are refused, so a profile that carries a DTD fails to parse and
            // is rejected below.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        }
        catch (Exception e)
        {
            // Any parse failure becomes an IllegalArgumentException that keeps the parser's error
            // as its cause.
            throw new IllegalArgumentException("Invalid profile: " + e.getMessage(), e);
        }
    }

    /**
     * The DOM's getAttribute returns "" for an absent attribute, never null, so these getters give
     * "" for a missing value.
     */
    public String getPassword()
    {
        return root.getAttribute("Password");
    }

    public String getTimezone()
    {
        return root.getAttribute("Timezone");
    }

    public String getAlias()
    {
        return root.getAttribute("Alias");
    }

    public String getLanguage()
    {
        return root.getAttribute("Language");
    }

    public void setOwner(String owner)
    {
        root.setAttribute("Owner", owner);
    }

    public List<Element> getContacts()
    {
        return elements("Contact");
    }

    /**
     * The backup sets of this OS (null: all); with includeUnassigned, also those with no OS yet.
     */
    public List<Element> getBackupSets(String osType, boolean includeUnassigned)
    {
        List<Element> sets = new ArrayList<Element>();
        for (Element e : elements("BackupSet"))
        {
            String os = e.getAttribute("OS");
            // A set with no OS attribute has os = "". A null osType takes every set, whatever
            // includeUnassigned says.
            if ((osType == null) || os.equals(osType) || (includeUnassigned && os.isEmpty()))
            {
                sets.add(e);
            }
        }
        return sets;
    }

    /**
     * Marks the backup sets that have no owner host yet as owned by this host.
     */
    public void updateOwner(String host)
    {
        for (Element e : elements("BackupSet"))
        {
            // With a null host nothing changes. A set that already names an owner keeps it; only
            // an empty Owner is set.
            if (e.getAttribute("Owner").isEmpty() && (host != null))
            {
                e.setAttribute("Owner", host);
            }
        }
    }

    private List<Element> elements(String tag)
    {
        List<Element> list = new ArrayList<Element>();
        // This matches elements at any depth under the root, in document order. The list holds
        // only Elements, so the cast below holds.
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++)
        {
            list.add((Element) nodes.item(i));
        }
        return list;
    }
}
