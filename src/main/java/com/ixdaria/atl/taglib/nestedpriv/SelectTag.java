/*
 * Extends Struts' nested select tag so its options can come from a collection of SelectOption on
 * the nested bean. doEndTag builds the option elements with escaped values and labels and marks
 * those matching the field's value as selected. It then stores them as the saved body, which the
 * parent's doEndTag writes inside the select element.
 */
package com.ixdaria.atl.taglib.nestedpriv;

import com.ixdaria.atl.jsp.SelectOption;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;

import java.util.Collection;
import java.util.List;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.nested.NestedPropertyHelper;
import org.apache.struts.taglib.nested.html.NestedSelectTag;

/**
 * The nested-priv:select tag of the edit pages: Struts' nested select field, whose options may
 * come from optionsProperty, a collection of SelectOption of the nested bean.
 */
public class SelectTag extends NestedSelectTag
{
    private String optionsProperty;

    public String getOptionsProperty()
    {
        return optionsProperty;
    }

    public void setOptionsProperty(String optionsProperty)
    {
        this.optionsProperty = optionsProperty;
    }

    @Override
    public int doEndTag() throws JspException
    {
        if (optionsProperty != null)
        {
            TagUtils utils = TagUtils.getInstance();
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            // The property is adjusted to the current nesting level, so a relative name resolves
            // against the nested bean. A null scope makes lookup search every scope.
            Object options = utils.lookup(pageContext, getName(), NestedPropertyHelper.getAdjustedProperty(request, optionsProperty), null);
            StringBuilder sb = new StringBuilder();
            // A missing collection renders no options. An element that is not a SelectOption
            // throws ClassCastException.
            for (Object o : (options == null) ? List.of() : (Collection<?>) options)
            {
                SelectOption option = (SelectOption) o;
                sb.append("<option value=\"").append(utils.filter(option.getValue())).append('"');
                if (isMatched(option.getValue()))
                {
                    sb.append(" selected=\"selected\"");
                }
                sb.append('>').append(utils.filter(option.getLabel())).append("</option>");
            }
            // Replaces any body the page wrote between the tags.
            saveBody = sb.toString();
        }
        return super.doEndTag();
    }

    @Override
    public void release()
    {
        super.release();
        // Cleared after super.release so a reused tag instance does not keep the property for its
        // next use.
        optionsProperty = null;
    }
}
