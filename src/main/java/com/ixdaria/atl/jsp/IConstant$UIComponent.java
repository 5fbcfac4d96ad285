package com.ixdaria.atl.jsp;

/**
 * How a list table cell is shown.
 */
public enum IConstant$UIComponent
{
    /**
     * HIDDEN keeps ID_COL_SPEC's row id off the screen.
     */
    TEXT, HIDDEN, HTML, LINK, CHECKBOX, DROP_DOWN, IMAGE_MAP, INLINE_IMAGE_MAP, CHARACTER_ICON
}
