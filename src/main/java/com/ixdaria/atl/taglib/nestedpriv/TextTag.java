package com.ixdaria.atl.taglib.nestedpriv;

import org.apache.struts.taglib.nested.html.NestedTextTag;

/**
 * The nested-priv:text tag of the edit pages: Struts' nested text field.
 */
public class TextTag extends NestedTextTag
{
}
