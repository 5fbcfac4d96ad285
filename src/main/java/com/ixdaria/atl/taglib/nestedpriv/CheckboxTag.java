package com.ixdaria.atl.taglib.nestedpriv;

import org.apache.struts.taglib.nested.html.NestedCheckboxTag;

/**
 * The nested-priv:checkbox tag of the edit pages: Struts' nested checkbox field.
 */
public class CheckboxTag extends NestedCheckboxTag
{
}
