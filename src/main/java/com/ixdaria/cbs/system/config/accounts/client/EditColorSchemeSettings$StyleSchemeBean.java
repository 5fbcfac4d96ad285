/*
 * Holds one color-scheme choice for a Struts form: whether a predefined or a custom scheme is
 * selected, which predefined scheme is selected, and one color bean per styled element. Subclasses
 * supply the predefined schemes through the two abstract lookups. initCustomElementColorList fills
 * the element list from the chosen predefined scheme, and reset restores the default selection and
 * whitens every existing color. clone(bean) copies this state into a caller-supplied bean,
 * deep-copying the element list so the two beans never share color beans.
 */
package com.ixdaria.cbs.system.config.accounts.client;

import com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$ColorScheme;
import com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$Element;
import com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$ElementColorBean;
import com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$IPredefinedColorScheme;
import com.ixdaria.afc.acp.brand.obc.styleSchemeSettings.ColorSchemeSettings$IPredefinedColorScheme$PredefinedColorScheme;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class EditColorSchemeSettings$StyleSchemeBean extends ActionForm
{
    /**
     * Both constructors overwrite these initializers; the no-arg constructor passes the same two
     * keys, so a fresh bean starts on the default predefined scheme.
     */
    private String selectedColorScheme = ColorSchemeSettings$ColorScheme.PREDEFINED.getKey();
    private String selectedPredefinedColorScheme = ColorSchemeSettings$IPredefinedColorScheme$PredefinedColorScheme.DEFAULT.getKey();
    /**
     * reset iterates this list and clone copies it, so it must be non-null before either is
     * called.
     */
    private ArrayList<ColorSchemeSettings$ElementColorBean> elementColorList;

    public abstract ColorSchemeSettings$IPredefinedColorScheme[] getPredefinedColorSchemeList();

    /**
     * initCustomElementColorList dereferences the result without a null check, so implementations
     * must return a scheme for every key passed there.
     */
    public abstract ColorSchemeSettings$IPredefinedColorScheme getPredefinedColorScheme(String _predefinedColorScheme);

    public EditColorSchemeSettings$StyleSchemeBean()
    {
        this(
                ColorSchemeSettings$ColorScheme.PREDEFINED.getKey(),
                ColorSchemeSettings$IPredefinedColorScheme$PredefinedColorScheme.DEFAULT.getKey(),
                new ArrayList<ColorSchemeSettings$ElementColorBean>());
    }

    public EditColorSchemeSettings$StyleSchemeBean(String _selectedColorScheme, String _selectedPredefinedColorScheme,
                           ArrayList<ColorSchemeSettings$ElementColorBean> _elementColorList)
    {
        this.selectedColorScheme = _selectedColorScheme;
        this.selectedPredefinedColorScheme = _selectedPredefinedColorScheme;
        this.elementColorList = _elementColorList;
    }

    /**
     * Uses the key passed in, not the selectedColorScheme field, and never changes the selection
     * fields. With the custom key it returns early, so colors the user already edited are kept.
     * Any other key, even an unknown one, replaces the list with the element colors of the named
     * predefined scheme, e.g. DEFAULT's list.
     */
    public void initCustomElementColorList(String _selectedColorScheme, String _selectedPredefinedColorScheme)
    {
        if(ColorSchemeSettings$ColorScheme.CUSTOM.getKey().equals(_selectedColorScheme))
        {
            return;
        }

        elementColorList = getPredefinedColorScheme(_selectedPredefinedColorScheme).getElementColorBeanList();
    }

    public String getSelectedColorScheme()
    {
        return selectedColorScheme;
    }

    public void setSelectedColorScheme(String selectedColorScheme)
    {
        this.selectedColorScheme = selectedColorScheme;
    }

    public String getSelectedPredefinedColorScheme()
    {
        return selectedPredefinedColorScheme;
    }

    public void setSelectedPredefinedColorScheme(String selectedPredefinedColorScheme)
    {
        this.selectedPredefinedColorScheme = selectedPredefinedColorScheme;
    }

    public ArrayList<ColorSchemeSettings$ElementColorBean> getElementColorList()
    {
        return elementColorList;
    }

    public void setElementColorList(ArrayList<ColorSchemeSettings$ElementColorBean> elementColorList)
    {
        this.elementColorList = elementColorList;
    }


    /**
     * Static, so a page can list every element constant without needing a bean instance.
     */
    public static ColorSchemeSettings$Element[] getCustomElementList()
    {
        return ColorSchemeSettings$Element.values();
    }

    /**
     * Only the values inside the existing color beans change; the list keeps its size and its
     * entries.
     */
    public void reset(ActionMapping mapping, ServletRequest request)
    {
        this.selectedColorScheme = ColorSchemeSettings$ColorScheme.PREDEFINED.getKey();
        this.selectedPredefinedColorScheme = ColorSchemeSettings$IPredefinedColorScheme$PredefinedColorScheme.DEFAULT.getKey();
        for(ColorSchemeSettings$ElementColorBean eleColor : elementColorList)
        {
            // The hex value is stored without a leading '#'.
            eleColor.setColorHex("ffffff");
        }
    }

    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // The cast picks the ServletRequest overload; without it this call would recurse into
        // itself.
        reset(mapping, (ServletRequest) request);
    }

    /**
     * A null list throws NullPointerException at size(); an empty list gives an empty copy.
     */
    private static ArrayList<ColorSchemeSettings$ElementColorBean> cloneCustomElementBeanList(ArrayList<ColorSchemeSettings$ElementColorBean> _list)
    {
        ArrayList<ColorSchemeSettings$ElementColorBean> newList = new ArrayList<ColorSchemeSettings$ElementColorBean>(_list.size());
        for(ColorSchemeSettings$ElementColorBean tmp : _list)
            newList.add(tmp.clone());
        return newList;
    }

    /**
     * Unlike EditColorSchemeSettings.clone, a null target returns null rather than a new bean.
     */
    public EditColorSchemeSettings$StyleSchemeBean clone(EditColorSchemeSettings$StyleSchemeBean _bean)
    {
        if(_bean == null)
        {
            return null;
        }

        _bean.setSelectedColorScheme(getSelectedColorScheme());
        _bean.setSelectedPredefinedColorScheme(getSelectedPredefinedColorScheme());
        _bean.setElementColorList(cloneCustomElementBeanList(getElementColorList()));

        return _bean;
    }
}
