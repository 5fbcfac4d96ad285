/*
 * Holds what is needed to show one labelled control: a resource key for the label text, an
 * optional image URL, an optional dynamic label, an inline style and style class, and the
 * privileges needed to read it. Every constructor chains down to the seven-argument one. That
 * constructor passes any events to the Adapter superclass and stores the rest, and the shorter
 * overloads pass null for what they leave out. The privilege array is kept as given and is turned
 * into a string by IConstant$ColumnSpec.getPrivileges on each call to getReadPrivileges.
 */
package com.ixdaria.atl.jsp;

import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.IEvents.Adapter;
import com.ixdaria.atl.jsp.IEvents$Event;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

public class LabelInfo extends Adapter implements ILabelInfo
{
    /**
     * These shared static instances are seen by every user of the class, so calling setStyle or
     * setReadPrivileges on one of them changes it for all callers.
     */
    public static final LabelInfo OK = new LabelInfo("com.ixdaria.atl.jsp.LabelInfo.OK", null);

    public static final LabelInfo CANCEL = new LabelInfo("com.ixdaria.atl.jsp.LabelInfo.CANCEL", null);

    public static final LabelInfo DELETE = new LabelInfo("com.ixdaria.atl.jsp.LabelInfo.DELETE", null);

    private String labelRes;

    private String imageUrl;

    private PrivilegeConstant$Privilege[] privileges;

    private String dynamicLabel;
    
    private String style;
    
    private String styleClass;

    public LabelInfo(String labelRes, String imageUrl)
    {
        // Leaves privileges and style null by delegating to the four-argument overload.
        this(labelRes, imageUrl, (PrivilegeConstant$Privilege[]) null, (String) null);
    }
    public LabelInfo(String labelRes, String imageUrl, String style)
    {
        this(labelRes, imageUrl, (PrivilegeConstant$Privilege[]) null, style);
    }

    public LabelInfo(String labelRes, String imageUrl, PrivilegeConstant$Privilege[] privileges)
    {
        this(labelRes, imageUrl, privileges, null, null);
    }
    public LabelInfo(String labelRes, String imageUrl, PrivilegeConstant$Privilege[] privileges, String style)
    {
        this(labelRes, imageUrl, privileges, null, style);
    }

    public LabelInfo(String labelRes, String imageUrl, PrivilegeConstant$Privilege[] privileges, String dynamicLabel, String style)
    {
        // Casting null to the event array passes a null array, not an array holding one null
        // event, so the Adapter receives null.
        this(labelRes, imageUrl, privileges, dynamicLabel, style, (IEvents$Event[]) null);
    }
    public LabelInfo(String labelRes, String imageUrl, PrivilegeConstant$Privilege[] privileges, String dynamicLabel, String style, IEvents$Event... lstEvent)
    {
        // Leaves styleClass null and passes the events on unchanged.
        this(labelRes, imageUrl, privileges, dynamicLabel, style, null, lstEvent);
    }

    public LabelInfo(String labelRes, String imageUrl, PrivilegeConstant$Privilege[] privileges, String dynamicLabel, String style, String styleClass, IEvents$Event... lstEvent)
    {
        // The events go to the Adapter superclass before any field of this class is set.
        super(lstEvent);
        this.labelRes = labelRes;
        this.imageUrl = imageUrl;
        this.privileges = privileges;
        this.dynamicLabel = dynamicLabel;
        this.style = style;
        this.styleClass = styleClass;
    }

    @Override
    public String getLabelRes()
    {
        return labelRes;
    }

    @Override
    public String getImageURL()
    {
        return imageUrl;
    }

    public String getDynamicLabel()
    {
        return dynamicLabel;
    }

    @Override
    public String getReadPrivileges()
    {
        // The conversion runs on every call, and a null array is handed to getPrivileges as it is.
        // Most constructors leave the array null.
        return IConstant$ColumnSpec.getPrivileges(privileges);
    }

    public void setReadPrivileges(PrivilegeConstant$Privilege[] readPrivileges)
    {
        this.privileges = readPrivileges;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getStyleClass()
    {
        return styleClass;
    }
}
