package com.ixdaria.atl.taglib.nestedpriv;

import org.apache.struts.taglib.nested.html.NestedPasswordTag;

/**
 * The nested-priv:password tag of the edit pages: Struts' nested password field.
 */
public class PasswordTag extends NestedPasswordTag
{
}
