/*
 * Checks IPFilter by initializing it with a FilterConfig over a map of init parameters and passing
 * requests built as dynamic proxies that answer only getRemoteAddr. A request that passes reaches
 * the chain, which counts it. A refused one makes doFilter throw IOException without reaching the
 * chain. Ranges are read from Range1 upward until the first missing number.
 */
package com.ixdaria.rdr.www;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletRequest;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The IP allow-list: inclusive ranges from Range1, Range2 ..., a single address, a bad range.
 */
class IPFilterTest
{
    /**
     * The context proxy returns null for every call, so the filter's settings come only from
     * params.
     */
    static IPFilter filter(Map<String, String> params)
    {
        ServletContext ctx = (ServletContext) Proxy.newProxyInstance(IPFilterTest.class.getClassLoader(), new Class<?>[] { ServletContext.class },
            (p, m, a) -> null);
        IPFilter f = new IPFilter();
        f.init(new FilterConfig()
        {
            public String getFilterName()
            {
                return "IPFilter";
            }

            public ServletContext getServletContext()
            {
                return ctx;
            }

            public String getInitParameter(String name)
            {
                return params.get(name);
            }

            public Enumeration<String> getInitParameterNames()
            {
                return Collections.enumeration(params.keySet());
            }
        });
        return f;
    }

    /**
     * Answers getRemoteAddr with ip and returns null for every other method.
     */
    static ServletRequest from(String ip)
    {
        return (ServletRequest) Proxy.newProxyInstance(IPFilterTest.class.getClassLoader(), new Class<?>[] { ServletRequest.class },
            (p, m, a) -> "getRemoteAddr".equals(m.getName()) ? ip : null);
    }

    /**
     * Returns 1 when the filter passes the request on and 0 when it returns without calling the
     * chain; a refusal shows up as IOException instead, and the response is null.
     */
    static int pass(IPFilter f, String ip) throws Exception
    {
        AtomicInteger passed = new AtomicInteger();
        FilterChain chain = (req, resp) -> passed.incrementAndGet();
        f.doFilter(from(ip), null, chain);
        return passed.get();
    }

    @Test
    void rangesAreInclusiveAndOthersAreRefused() throws Exception
    {
        IPFilter f = filter(Map.of("Range1", "10.0.0.5-10.0.1.7", "Range2", "192.168.1.9"));
        assertEquals(1, pass(f, "10.0.0.5"));
        assertEquals(1, pass(f, "10.0.0.255"));
        assertEquals(1, pass(f, "10.0.1.7"));
        assertEquals(1, pass(f, "192.168.1.9"));
        assertThrows(IOException.class, () -> pass(f, "10.0.1.8"));
        assertThrows(IOException.class, () -> pass(f, "192.168.1.10"));
        assertThrows(IOException.class, () -> pass(f, "::1"));
    }

    @Test
    void aGapEndsTheListAndABadRangeIsSkipped() throws Exception
    {
        IPFilter f = filter(Map.of("Range1", "not.an.ip.x", "Range2", "127.0.0.1", "Range4", "10.0.0.1"));
        assertEquals(1, pass(f, "127.0.0.1"));
        assertThrows(IOException.class, () -> pass(f, "10.0.0.1"));
    }
}
