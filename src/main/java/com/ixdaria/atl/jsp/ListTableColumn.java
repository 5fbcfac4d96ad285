/*
 * Pairs a column definition with a data value, a locale, a number of decimal places and a list of
 * select options. Every constructor chains down to the five-argument one, which defaults the
 * locale to DEFAULT_LOCALE, decimal places to 0 and options to EMPTY_SELECT_OPTIONS.
 * initSetterMethods finds the setter methods once for the class, and getSetterMethods returns
 * them.
 */
package com.ixdaria.atl.jsp;

import com.ixdaria.atl.jsp.IConstant$Column;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class ListTableColumn extends JSONBean
{
    /**
     * Built once when the class loads and shared by every instance.
     */
    private final static Method[] SETTER_METHODS = initSetterMethods(ListTableColumn.class);

    private Object data;

    private Locale lc;

    private int decimalPlaces;

    private IConstant$Column col;
    
    private ArrayList<SelectOption> options;

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    public ListTableColumn(IConstant$Column col, Object data)
    {
        // Goes through the Locale overload, so decimal places end up 0.
        this(col, data, DEFAULT_LOCALE);
    }

    public ListTableColumn(IConstant$Column col, Object data, int decimalPlaces)
    {
        this(col, data, DEFAULT_LOCALE,  decimalPlaces, EMPTY_SELECT_OPTIONS);
    }
    
    public ListTableColumn(IConstant$Column col, Object data, Locale lc)
    {
        this(col, data, lc, 0, EMPTY_SELECT_OPTIONS);
    }
    
    public ListTableColumn(IConstant$Column col, Object data, Locale lc, ArrayList<SelectOption> options)
    {
        this(col, data, lc, 0, options);
    }

    public ListTableColumn(IConstant$Column col, Object data, Locale lc, int decimalPlaces, ArrayList<SelectOption> options)
    {
        this.col = col;
        this.data = data;
        this.lc = lc;
        this.decimalPlaces = decimalPlaces;
        this.options = options;
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    public IConstant$Column getColumn()
    {
        return col;
    }

    public Locale getLocale()
    {
        return lc;
    }

    public void setLocale(Locale lc)
    {
        this.lc = lc;
    }

    public int getDecimalPlaces()
    {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces)
    {
        this.decimalPlaces = decimalPlaces;
    }

    public ArrayList<SelectOption> getOptions()
    {
        // A null list, whether passed to a constructor or to setOptions, reads back as
        // EMPTY_SELECT_OPTIONS, so this getter never returns null.
        if ( options == null )
        {
            return EMPTY_SELECT_OPTIONS;
        }

        return options;
    }

    public void setOptions(ArrayList<SelectOption> options)
    {
        this.options = options;
    }
}
