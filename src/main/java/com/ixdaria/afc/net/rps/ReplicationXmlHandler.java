/*
 * A SAX handler that builds a ReplicationEntry tree from a listing in which D elements are
 * directories and F elements are files. Each D is added as a child of the current entry, the
 * current entry is pushed on the stack, and the new directory becomes current until its end tag
 * pops the parent back. F entries are added to the current directory without changing the nesting.
 * The static encodePath and decodePath pair escapes percent and colon in paths and maps a leading
 * double backslash to an underscore prefix.
 */
package com.ixdaria.afc.net.rps;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ReplicationXmlHandler
  extends DefaultHandler
  implements ElementListener
{
  private Stack<ReplicationEntry> elementStack = new Stack<ReplicationEntry>();
  /**
   * This is the directory that new D and F entries are added to; it must already hold an entry
   * when the first element arrives.
   */
  private ReplicationEntry current;
  
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    // Falls back to qName when the parser is not namespace-aware and leaves localName empty.
    String elementName = localName;
    if ("".equals(elementName)) {
      elementName = qName;
    }
    if ("D".equals(elementName))
    {
      String name = "";
      boolean linked = false;
      for (int i = 0; (attributes != null) && (i < attributes.getLength()); i++)
      {
        String attrName = attributes.getQName(i);
        if ("N".equals(attrName)) {
          name = attributes.getValue(i);
        } else if ("L".equals(attrName)) {
          // Only the exact value Y marks a directory as linked; any other value, or a missing L,
          // leaves it false.
          linked = "Y".equals(attributes.getValue(i));
        }
      }
      ArrayList children = new ArrayList(64);
      ReplicationEntry entry = new ReplicationEntry(children, name, false, 0L, 0L, 0L, linked);
      
      this.current.children.add(entry);
      this.elementStack.push(this.current);
      this.current = entry;
    }
    else if ("F".equals(elementName))
    {
      String name = "";
      String type = "";
      String modified = "";
      String time = "";
      String size = "";
      for (int i = 0; (attributes != null) && (i < attributes.getLength()); i++)
      {
        String attrName = attributes.getQName(i);
        if ("N".equals(attrName)) {
          name = attributes.getValue(i);
        } else if ("Y".equals(attrName)) {
          type = attributes.getValue(i);
        } else if ("M".equals(attrName)) {
          modified = attributes.getValue(i);
        } else if ("T".equals(attrName)) {
          time = attributes.getValue(i);
        } else if ("S".equals(attrName)) {
          size = attributes.getValue(i);
        }
      }
      // The M, T and S attributes are required, because a missing one stays empty and parseLong
      // throws; T and S are read as hexadecimal and M as decimal. A file is flagged as such only
      // when Y equals F, and every entry built here is created linked with an empty children list.
      ReplicationEntry entry = new ReplicationEntry(new ArrayList(64), name, "F".equals(type), Long.parseLong(modified), Long.parseLong(time, 16), Long.parseLong(size, 16), true);
      
      this.current.children.add(entry);
    }
  }
  
  @Override
  public void endElement(String uri, String localName, String qName)
  {
    String elementName = localName;
    if ("".equals(elementName)) {
      elementName = qName;
    }
    if ("D".equals(elementName)) {
      // Only D end tags pop, matching the only pushes in startElement, so F and other elements
      // leave the stack untouched.
      this.current = this.elementStack.pop();
    }
  }
  
  public static String encodePath(String path)
  {
    // A lone backslash maps to a single underscore.
    if (path.equals("\\")) {
      return "_";
    }
    // A UNC-style prefix is replaced, so \\srv\share becomes _\srv\share before escaping; then
    // a%b:c becomes a%25b%3Ac.
    if (path.startsWith("\\\\")) {
      path = "_\\" + path.substring(2);
    }
    StringBuffer buffer = new StringBuffer(path.length() + 10);
    for (int i = 0; (path != null) && (i < path.length()); i++)
    {
      char ch = path.charAt(i);
      if (ch == '%') {
        buffer.append("%25");
      } else if (ch == ':') {
        buffer.append("%3A");
      } else {
        buffer.append(ch);
      }
    }
    return buffer.toString();
  }
  
  public static String decodePath(String path)
  {
    // The underscore becomes one backslash in front of the rest, so _\srv%3Ad decodes to \\srv:d
    // and a lone _ decodes to \.
    if (path.startsWith("_")) {
      path = "\\" + path.substring(1);
    }
    StringBuffer buffer = new StringBuffer(path.length());
    for (int i = 0; (path != null) && (i < path.length()); i++)
    {
      char ch = path.charAt(i);
      // Only %25 and %3A are decoded; any other escape, and a % too close to the end (caught
      // below), is copied literally.
      if (ch == '%') {
        try
        {
          char first = path.charAt(i + 1);
          char second = path.charAt(i + 2);
          if ((first == '2') && (second == '5'))
          {
            buffer.append('%');
            // Skips the two characters already consumed after the percent sign.
            i += 2;
          }
          else if ((first == '3') && (second == 'A'))
          {
            buffer.append(':');
            i += 2;
          }
          else
          {
            buffer.append(ch);
          }
        }
        catch (StringIndexOutOfBoundsException e)
        {
          buffer.append(ch);
        }
      } else {
        buffer.append(ch);
      }
    }
    return buffer.toString();
  }
}
