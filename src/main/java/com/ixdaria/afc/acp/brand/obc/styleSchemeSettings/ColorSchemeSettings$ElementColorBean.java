/*
 * Pairs a fixed element with a colour string that setColorHex may change; clone builds a new bean,
 * so changing a copy's colour leaves the original as it was.
 */
package com.ixdaria.afc.acp.brand.obc.styleSchemeSettings;

/**
 * The colour of one element of a scheme, as six hexadecimal digits (RRGGBB).
 */
public class ColorSchemeSettings$ElementColorBean implements Cloneable
{
    private final ColorSchemeSettings$Element element;

    private String colorHex;

    public ColorSchemeSettings$ElementColorBean(ColorSchemeSettings$Element element, String colorHex)
    {
        this.element = element;
        this.colorHex = colorHex;
    }

    public void setColorHex(String colorHex)
    {
        this.colorHex = colorHex;
    }

    @Override
    public ColorSchemeSettings$ElementColorBean clone()
    {
        return new ColorSchemeSettings$ElementColorBean(element, colorHex);
    }
}
