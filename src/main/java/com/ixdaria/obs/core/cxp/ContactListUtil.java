package com.ixdaria.obs.core.cxp;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Turns the contacts of a client's profile into the user's contact list.
 */
public class ContactListUtil
{
    /**
     * The contacts as {name, email}; those without an email are left out.
     */
    public static List<String[]> toContactList(List<Element> contacts)
    {
        List<String[]> list = new ArrayList<String[]>();
        for (Element e : contacts)
        {
            // getAttribute gives "" for an attribute that is absent, so a contact with no Email
            // attribute is left out as well.
            if (!e.getAttribute("Email").isEmpty())
            {
                list.add(new String[] {e.getAttribute("Name"), e.getAttribute("Email")});
            }
        }
        return list;
    }
}
