package com.ixdaria.atl.jsp;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.struts.action.ActionForm;

/**
 * Base of the framework's form beans. Each bean class builds its table of public one-argument
 * setters once (initSetterMethods) and hands it out through getSetterMethods.
 */
public abstract class JSONBean extends ActionForm implements IConstant
{
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    /**
     * This list is shared by all beans, so adding to it changes it everywhere.
     */
    public static final ArrayList<SelectOption> EMPTY_SELECT_OPTIONS = new ArrayList<SelectOption>(0);

    protected abstract Method[] getSetterMethods();

    protected static Method[] initSetterMethods(Class<?> beanClass)
    {
        ArrayList<Method> setters = new ArrayList<Method>();
        // getMethods returns public methods only, inherited ones included, in no fixed order.
        for (Method m : beanClass.getMethods())
        {
            // A length over 3 leaves out a method named plain "set"; static setters are skipped.
            if (m.getName().startsWith("set") && (m.getName().length() > 3) && (m.getParameterCount() == 1)
                && !Modifier.isStatic(m.getModifiers()))
            {
                setters.add(m);
            }
        }
        return setters.toArray(new Method[setters.size()]);
    }
}
