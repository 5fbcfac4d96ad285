/*
 * Holds the fixed description of one list table column. One of five constructors sets it, each
 * chaining down to the full twelve-argument one, and afterwards it is only read through its
 * getters. The constructors differ in which optional parts they take: the filterable flag, the
 * key-to-image map, and the cell link and style. Whatever a constructor doesn't take keeps its
 * default: filterable true, the others null. serialize writes only the id and the database column
 * name, and the static getPrivileges joins privilege read names.
 */
package com.ixdaria.atl.jsp;

import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

import java.util.Map;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

/**
 * What a list table column is: its id in the view, its database column, its title, its value type,
 * the sorts and comparisons it allows, how it is shown, and for an image-map column the images of
 * its values.
 */
public class IConstant$ColumnSpec
{
    private final long id;

    private final String dbColName;

    private final String titlePropName;

    private final IConstant$DataType dataType;

    private final IConstant$SortOrder[] validSorts;

    private final IConstant$Format format;

    private final IConstant$UIComponent uiComponent;

    private final IConstant$LogicalComparator[] logicalComparators;

    private final String helpLink;

    private final String altKeyList;

    private final LabelInfo label;

    private final IConstant$KeyLabelMap keyLabelMap;

    /**
     * Whether the list's filter offers this column (the specs that pass false after their sorts).
     */
    private boolean filterable = true;

    public IConstant$ColumnSpec(long id, String dbColName, String titlePropName, IConstant$DataType dataType, IConstant$SortOrder[] validSorts,
        IConstant$Format format, IConstant$UIComponent uiComponent, IConstant$LogicalComparator[] logicalComparators, String helpLink,
        String altKeyList, LabelInfo label)
    {
        // Passes no key images, so keyLabelMap ends up null and must be checked before it is used.
        this(id, dbColName, titlePropName, dataType, validSorts, format, uiComponent, logicalComparators, helpLink, altKeyList, label, null);
    }

    public IConstant$ColumnSpec(long id, String dbColName, String titlePropName, IConstant$DataType dataType, IConstant$SortOrder[] validSorts,
        IConstant$Format format, IConstant$UIComponent uiComponent, IConstant$LogicalComparator[] logicalComparators, String helpLink,
        String altKeyList, LabelInfo label, Map<String, String> keyImages)
    {
        this.id = id;
        this.dbColName = dbColName;
        this.titlePropName = titlePropName;
        this.dataType = dataType;
        this.validSorts = validSorts;
        this.format = format;
        this.uiComponent = uiComponent;
        this.logicalComparators = logicalComparators;
        this.helpLink = helpLink;
        this.altKeyList = altKeyList;
        this.label = label;
        // The map is turned into an IConstant$KeyLabelMap once, here. That class copies the
        // entries into its own TreeMap, so later changes to the caller's map don't reach this
        // spec.
        this.keyLabelMap = (keyImages == null) ? null : new IConstant$KeyLabelMap(keyImages);
    }

    public IConstant$ColumnSpec(long id, String dbColName, String titlePropName, IConstant$DataType dataType, IConstant$SortOrder[] validSorts,
        boolean filterable, IConstant$Format format, IConstant$UIComponent uiComponent, IConstant$LogicalComparator[] logicalComparators,
        String helpLink, String altKeyList, LabelInfo label)
    {
        this(id, dbColName, titlePropName, dataType, validSorts, filterable, format, uiComponent, logicalComparators, helpLink, altKeyList,
            label, null);
    }

    public IConstant$ColumnSpec(long id, String dbColName, String titlePropName, IConstant$DataType dataType, IConstant$SortOrder[] validSorts,
        boolean filterable, IConstant$Format format, IConstant$UIComponent uiComponent, IConstant$LogicalComparator[] logicalComparators,
        String helpLink, String altKeyList, LabelInfo label, Map<String, String> keyImages)
    {
        // Runs the chain first, which leaves filterable at its default of true, then overwrites it
        // with the given value.
        this(id, dbColName, titlePropName, dataType, validSorts, format, uiComponent, logicalComparators, helpLink, altKeyList, label, keyImages);
        this.filterable = filterable;
    }

    public boolean isFilterable()
    {
        return filterable;
    }

    /**
     * The link a LINK column's cells carry.
     */
    private ILinkInfo link;

    private String style;

    public IConstant$ColumnSpec(long id, String dbColName, String titlePropName, IConstant$DataType dataType, IConstant$SortOrder[] validSorts,
        boolean filterable, IConstant$Format format, IConstant$UIComponent uiComponent, IConstant$LogicalComparator[] logicalComparators,
        String helpLink, LabelInfo label, ILinkInfo link, String altKeyList, Map<String, String> keyImages, String style)
    {
        // This constructor takes label before link and altKeyList, unlike the others, where
        // altKeyList comes before label; it puts them back in order for the chained call.
        this(id, dbColName, titlePropName, dataType, validSorts, filterable, format, uiComponent, logicalComparators, helpLink, altKeyList,
            label, keyImages);
        this.link = link;
        this.style = style;
    }

    public ILinkInfo getLink()
    {
        return link;
    }

    public String getStyle()
    {
        return style;
    }

    /**
     * The privileges as one comma-separated string of their read names; empty for none.
     */
    public static String getPrivileges(PrivilegeConstant$Privilege[] privileges)
    {
        // A null array gives "", and so does an empty one, since the loop then appends nothing.
        // For example, two privileges whose read names are A and B give "A,B".
        if (privileges == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (PrivilegeConstant$Privilege p : privileges)
        {
            // A comma is written only once the builder already holds text, so the result has no
            // leading separator.
            if (sb.length() > 0)
            {
                sb.append(',');
            }
            sb.append(p.getReadName());
        }
        return sb.toString();
    }

    public long getId()
    {
        return id;
    }

    public String getDbColName()
    {
        return dbColName;
    }

    public String getTitlePropName()
    {
        return titlePropName;
    }

    public IConstant$DataType getDataType()
    {
        return dataType;
    }

    public IConstant$SortOrder[] getValidSorts()
    {
        return validSorts;
    }

    public IConstant$Format getFormat()
    {
        return format;
    }

    public IConstant$UIComponent getUIComponent()
    {
        return uiComponent;
    }

    public IConstant$LogicalComparator[] getLogicalComparators()
    {
        return logicalComparators;
    }

    public String getHelpLink()
    {
        return helpLink;
    }

    public String getAltKeyList()
    {
        return altKeyList;
    }

    public LabelInfo getLabel()
    {
        return label;
    }

    public IConstant$KeyLabelMap getKeyLabelMap()
    {
        return keyLabelMap;
    }

    public void serialize(XMLEventWriter writer) throws XMLStreamException
    {
        // Writes an element with no prefix, no namespace and no content, carrying only the id and
        // name attributes, e.g. id="5" name="TITLE". The attributes must be added after the start
        // event and before the end event; title, type, sorts and the other fields are not written.
        writer.add(IConstant.XML_EVENT_FACTORY.createStartElement("", "", "column-spec"));
        writer.add(IConstant.XML_EVENT_FACTORY.createAttribute("id", Long.toString(id)));
        writer.add(IConstant.XML_EVENT_FACTORY.createAttribute("name", dbColName));
        writer.add(IConstant.XML_EVENT_FACTORY.createEndElement("", "", "column-spec"));
    }
}
