package com.ixdaria.support;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** Entries of an interface type made for a test, whose getters answer from name/value pairs. */
public final class Entries
{
    private Entries()
    {
    }

    /** An entry of the given type whose getters answer from the name/value pairs (others: null, 0, false). */
    @SuppressWarnings("unchecked")
    public static <T> T entry(Class<T> type, Object... pairs)
    {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
        {
            // Pairs alternate name and value; names must be Strings, and an odd count throws at
            // the last name.
            values.put((String) pairs[i], pairs[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName())
            {
                // Identity equality and hash: two entries built from equal pairs are still
                // distinct keys.
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return type.getSimpleName() + values;
                default:
                    Object value = values.get(method.getName());
                    // A primitive getter without a value returns its type's default (0, false),
                    // read from a one-element array; returning null there would throw on unboxing.
                    return value != null || !method.getReturnType().isPrimitive() ? value
                        : Array.get(Array.newInstance(method.getReturnType(), 1), 0);
            }
        });
    }
}
