package com.ixdaria.afc.cxp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A settings key: a name (by convention the class that reads it back), an optional id, named typed
 * values (string, long, int, boolean) and sub keys. A Setting writes a tree of keys to XML and
 * reads it back, making each key of the class its name gives.
 */
public class Key implements IKey
{
    private final String keyName;

    private String id;

    private boolean allowMultiple;

    private boolean identified;

    /**
     * Insertion order is kept, so XML and getValues list values in the order they were first set.
     * Setting a name again keeps its place.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * addSubKey checks neither allowMultiple nor ids, so duplicates are kept.
     */
    private final ArrayList<IKey> subKeys = new ArrayList<IKey>();

    public Key(String keyName)
    {
        // A plain key allows several keys of its name under one parent and is not identified by
        // id.
        this(keyName, true, false);
    }

    /**
     * @param allowMultiple whether several keys of this name may stand under one parent
     * @param identified whether the key is told apart from its siblings by its id
     */
    public Key(String keyName, boolean allowMultiple, boolean identified)
    {
        this.keyName = keyName;
        this.allowMultiple = allowMultiple;
        this.identified = identified;
    }

    @Override
    public String getKeyName()
    {
        return keyName;
    }

    @Override
    public String getID()
    {
        return id;
    }

    public void setID(String id)
    {
        this.id = id;
    }

    public boolean isAllowMultiple()
    {
        return allowMultiple;
    }

    public void setAllowMultiple(boolean allowMultiple)
    {
        this.allowMultiple = allowMultiple;
    }

    public boolean isIdentified()
    {
        return identified;
    }

    /**
     * The overloads box values as String, Long, Integer or Boolean. The getters check these exact
     * types, so an int reads back through getIntValue or getLongValue, but a long never through
     * getIntValue.
     */
    public void updateValue(String name, String value)
    {
        values.put(name, value);
    }

    public void updateValue(String name, long value)
    {
        values.put(name, value);
    }

    public void updateValue(String name, int value)
    {
        values.put(name, value);
    }

    public void updateValue(String name, boolean value)
    {
        values.put(name, value);
    }

    /**
     * Sets a value; bSave tells whether the change is one to keep (false while a key is first
     * built). A key holds its values in memory and its Setting writes them all, so both keep it.
     */
    public void updateValue(String name, boolean value, boolean bSave)
    {
        updateValue(name, value);
    }

    public void updateValue(String name, String value, boolean bSave)
    {
        updateValue(name, value);
    }

    public void removeValue(String name)
    {
        values.remove(name);
    }

    /**
     * The string value; a missing value throws, as the callers' fall-backs and numbered-value loops expect.
     */
    public String getStringValue(String name) throws SettingException$InvalidValueTypeExpt
    {
        // A value stored as a number or boolean throws; it is not converted.
        return (String) getValue(name, String.class, false);
    }

    /**
     * The string value, or defaultValue if there is none.
     */
    public String getStringValue(String name, String defaultValue) throws SettingException$InvalidValueTypeExpt
    {
        // Only a missing or null value gives the default; a value of another type still throws.
        return values.get(name) == null ? defaultValue : getStringValue(name);
    }

    public long getLongValue(String name) throws SettingException$InvalidValueTypeExpt
    {
        // Only Integer and Long are accepted, so updateValue(name, 5) reads back as 5L.
        Object v = getValue(name, Number.class, false);
        if ((v instanceof Integer) || (v instanceof Long))
        {
            return ((Number) v).longValue();
        }
        throw new SettingException$InvalidValueTypeExpt("[Key.getLongValue] Value '" + name + "' of key " + keyName + " is not a long");
    }

    /**
     * The long value, or defaultValue if there is none.
     */
    public long getLongValue(String name, long defaultValue) throws SettingException$InvalidValueTypeExpt
    {
        return values.get(name) == null ? defaultValue : getLongValue(name);
    }

    public int getIntValue(String name) throws SettingException$InvalidValueTypeExpt
    {
        // Only an Integer is accepted; a Long, even 5L, throws.
        return (Integer) getValue(name, Integer.class, false);
    }

    public boolean getBooleanValue(String name) throws SettingException$InvalidValueTypeExpt
    {
        return (Boolean) getValue(name, Boolean.class, false);
    }

    /**
     * The boolean value, or defaultValue if there is none.
     */
    public boolean getBooleanValue(String name, boolean defaultValue) throws SettingException$InvalidValueTypeExpt
    {
        return values.get(name) == null ? defaultValue : getBooleanValue(name);
    }

    private Object getValue(String name, Class<?> type, boolean nullable) throws SettingException$InvalidValueTypeExpt
    {
        Object v = values.get(name);
        // When nullable is false, as in every caller here, a missing value throws. A present value
        // must be an instance of type.
        if ((v == null) ? !nullable : !type.isInstance(v))
        {
            throw new SettingException$InvalidValueTypeExpt("[Key.getValue] Value '" + name + "' of key " + keyName + " is not a "
                + type.getSimpleName() + ": " + v);
        }
        return v;
    }

    /**
     * The values in order, each as a Value (a BooleanValue for a boolean).
     */
    public List<Value> getValues()
    {
        ArrayList<Value> list = new ArrayList<Value>();
        for (Map.Entry<String, Object> v : values.entrySet())
        {
            // Each entry becomes a new Value, so changing the list leaves this key unchanged.
            list.add((v.getValue() instanceof Boolean) ? new BooleanValue(v.getKey(), (Boolean) v.getValue())
                : new Value(v.getKey(), v.getValue()));
        }
        return list;
    }

    /**
     * Replaces all values of this key by the given Values.
     */
    public void replaceAllValues(List<? extends Value> list)
    {
        // The map is cleared first, so any value not in list is gone. A later duplicate name
        // overwrites an earlier one.
        values.clear();
        for (Value v : list)
        {
            values.put(v.getName(), v.getObject());
        }
    }

    public void addSubKey(IKey key)
    {
        subKeys.add(key);
    }

    @Override
    public List<IKey> getSubKeys()
    {
        // The live list: changes to it change this key.
        return subKeys;
    }

    /**
     * The sub keys of the given class, in order.
     */
    public <T> List<T> getSubKeys(Class<T> type)
    {
        ArrayList<T> list = new ArrayList<T>();
        for (IKey k : subKeys)
        {
            if (type.isInstance(k))
            {
                list.add(type.cast(k));
            }
        }
        return list;
    }

    /**
     * The sub keys of the given key name, in order; throws if there is none.
     */
    public List<IKey> getSubKeys(String keyName)
    {
        ArrayList<IKey> list = new ArrayList<IKey>();
        for (IKey k : subKeys)
        {
            if (k.getKeyName().equals(keyName))
            {
                list.add(k);
            }
        }
        if (list.isEmpty())
        {
            throw new SettingRuntimeException$ElementNotFoundExpt("[Key.getSubKeys] No key " + keyName + " in key " + this.keyName);
        }
        return list;
    }

    public IKey getSubKeyByID(String id)
    {
        for (IKey k : subKeys)
        {
            // A null id never matches, not even a sub key without an id. The first match wins.
            if ((id != null) && id.equals(k.getID()))
            {
                return k;
            }
        }
        return null;
    }

    /**
     * Puts newKey in oldKey's place (a null newKey removes oldKey); false if oldKey is null or not
     * a sub key of this key.
     */
    public boolean replaceSubKey(IKey oldKey, IKey newKey)
    {
        int i = 0;
        // Keys are matched by identity, not equals, so an equal copy of oldKey is not found.
        while ((i < subKeys.size()) && (subKeys.get(i) != oldKey))
        {
            i++;
        }
        if ((oldKey == null) || (i == subKeys.size()))
        {
            return false;
        }
        if (newKey == null)
        {
            subKeys.remove(i);
        }
        else
        {
            subKeys.set(i, newKey);
        }
        return true;
    }

    /**
     * Checks the key before it is used; a subclass throws when its content is not valid.
     */
    public void validate() throws SettingException
    {
    }

    protected static boolean isEqual(Object first, Object second)
    {
        return (first == null) ? (second == null) : first.equals(second);
    }

    protected static String toString(Object value)
    {
        return String.valueOf(value);
    }

    public void removeSubKey(IKey key)
    {
        subKeys.remove(key);
    }

    public void removeSubKeys(Class<?> type)
    {
        for (Iterator<IKey> it = subKeys.iterator(); it.hasNext();)
        {
            if (type.isInstance(it.next()))
            {
                it.remove();
            }
        }
    }

    /**
     * Removes the sub keys of the given key name; throws if there is none.
     */
    public void removeSubKeys(String keyName)
    {
        // Called only so that it throws when no sub key has this name.
        getSubKeys(keyName);
        for (Iterator<IKey> it = subKeys.iterator(); it.hasNext();)
        {
            if (it.next().getKeyName().equals(keyName))
            {
                it.remove();
            }
        }
    }

    public void removeAllSubKeys()
    {
        subKeys.clear();
    }

    /**
     * Adds the keys after the sub keys this key holds (callers remove the old ones of a name first).
     */
    public void setSubKeys(List<? extends IKey> keys)
    {
        subKeys.addAll(keys);
    }

    /**
     * Replaces all sub keys of this key by the given keys.
     */
    public void replaceAllSubKeys(List<? extends IKey> keys)
    {
        subKeys.clear();
        subKeys.addAll(keys);
    }

    @Override
    public Key clone()
    {
        // The copy is a plain Key even for a subclass. Subclasses call clone(Key) with a target of
        // their own class, as CustomFiles does.
        return clone(new Key(keyName, allowMultiple, identified));
    }

    /**
     * Fills target with this key's id, values and copies of its sub keys, and returns it.
     */
    protected Key clone(Key target)
    {
        // Clearing the target first makes the result an exact copy; copy alone would merge.
        target.values.clear();
        target.subKeys.clear();
        return target.copy(this);
    }

    /**
     * Takes key's id, values and copies of its sub keys into this key (its values over this key's
     * values of the same name); returns this key.
     */
    @Override
    public Key copy(IKey key)
    {
        // key must be a Key; any other IKey throws ClassCastException.
        Key k = (Key) key;
        id = k.id;
        // identified is not copied, so the target keeps its own.
        allowMultiple = k.allowMultiple;
        // Values of the same name are overwritten; this key's other values stay.
        values.putAll(k.values);
        for (IKey s : k.subKeys)
        {
            // Sub keys are cloned, so the two trees share no keys.
            subKeys.add(s.clone());
        }
        return this;
    }

    /**
     * This key as an XML element: &lt;key name= id=&gt; with a &lt;value name= type=&gt;text&lt;/value&gt;
     * per value and a &lt;key&gt; per sub key.
     */
    Element toElement(Document doc)
    {
        Element e = doc.createElement("key");
        e.setAttribute("name", keyName);
        if (id != null)
        {
            e.setAttribute("id", id);
        }
        for (Map.Entry<String, Object> v : values.entrySet())
        {
            // A null value is not written, so it reads back as missing.
            if (v.getValue() == null)
            {
                continue;
            }
            Element ve = doc.createElement("value");
            ve.setAttribute("name", v.getKey());
            // The type is the simple class name in lower case: "string", "long", "integer" or
            // "boolean", which fromElement reads back.
            ve.setAttribute("type", v.getValue().getClass().getSimpleName().toLowerCase());
            ve.setTextContent(v.getValue().toString());
            e.appendChild(ve);
        }
        for (IKey s : subKeys)
        {
            e.appendChild(((Key) s).toElement(doc));
        }
        return e;
    }

    /**
     * The key an XML element written by toElement stands for: a new object of the class its name
     * gives (through its no-argument constructor), else a plain Key, with the element's id, values
     * and sub keys in place of its defaults.
     */
    static Key fromElement(Element e) throws SettingException
    {
        String name = e.getAttribute("name");
        Key key;
        try
        {
            // The key name is taken as a fully qualified class name. setAccessible lets a private
            // no-argument constructor be used.
            java.lang.reflect.Constructor<?> c = Class.forName(name).getDeclaredConstructor();
            c.setAccessible(true);
            key = (Key) c.newInstance();
        }
        catch (ClassNotFoundException | NoSuchMethodException | ClassCastException e1)
        {
            key = new Key(name);
        }
        catch (ReflectiveOperationException e2)
        {
            throw new SettingException("[Key.fromElement] Cannot create key " + name, e2);
        }
        // This drops whatever the constructor set, so the key holds exactly the XML's content.
        // allowMultiple and identified are never written, so they stay as the constructor set
        // them.
        key.values.clear();
        key.subKeys.clear();
        // No id attribute means a null id, since toElement omits a null id.
        key.id = e.hasAttribute("id") ? e.getAttribute("id") : null;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element))
            {
                continue;
            }
            Element c = (Element) n;
            // A nested key is read recursively and kept in document order.
            if ("key".equals(c.getTagName()))
            {
                key.subKeys.add(fromElement(c));
                continue;
            }
            String text = c.getTextContent();
            String vname = c.getAttribute("name");
            // Any other type, "string" included, is kept as text. A malformed number throws
            // NumberFormatException, which Setting.read reports as an IOException.
            switch (c.getAttribute("type"))
            {
                case "long":
                    key.values.put(vname, Long.valueOf(text));
                    break;
                case "integer":
                    key.values.put(vname, Integer.valueOf(text));
                    break;
                case "boolean":
                    key.values.put(vname, Boolean.valueOf(text));
                    break;
                default:
                    key.values.put(vname, text);
            }
        }
        // Called last, once every value and sub key is in place.
        key.postRead();
        return key;
    }

    /**
     * Called once the key's values and sub keys are read back, so that a subclass can take its
     * fields from them.
     */
    protected void postRead() throws SettingException$InvalidValueTypeExpt
    {
    }
}
