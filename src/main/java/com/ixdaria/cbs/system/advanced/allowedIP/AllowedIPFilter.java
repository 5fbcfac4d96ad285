package com.ixdaria.cbs.system.advanced.allowedIP;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.rdr.www.IPFilter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import lombok.SneakyThrows;

/**
 * The server's IP filter: an address that IPFilter lets in (its ranges, web.xml's Range1,
 * Range2 ... init-params), or one inside an allowed IP address range of the server's advanced
 * settings (table ALLOWED_IP_ON_SERVER, read only for an address outside the first).
 */
public class AllowedIPFilter extends IPFilter
{
    @Override
    @SneakyThrows
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    {
        // IPFilter gets a chain that only records that it let the request pass, so the real chain
        // runs once, below, whichever check admits the address.
        boolean[] inRange = new boolean[1];
        try
        {
            super.doFilter(request, response, (req, res) -> inRange[0] = true);
        }
        catch (Exception e)
        {
            // IPFilter's refusal (an IOException, thrown undeclared)
            if (!(e instanceof IOException) || !isAllowedOnServer(request.getRemoteAddr()))
            {
                throw e;
            }
            inRange[0] = true;
        }
        // Neither check admitted the address (IPFilter neither passed it nor threw), so the chain
        // is not called.
        if (inRange[0])
        {
            chain.doFilter(request, response);
        }
    }

    /**
     * Whether an allowed range of ALLOWED_IP_ON_SERVER holds the address; the table is read anew
     * on each call.
     */
    static boolean isAllowedOnServer(String ip) throws Exception
    {
        long address = toLong(ip);
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("SELECT FROM_IP, TO_IP FROM ALLOWED_IP_ON_SERVER"))
        {
            while (rs.next())
            {
                // Both ends count. An address that isn't IPv4 (-1) never matches.
                if ((address >= 0) && (toLong(rs.getString(1)) <= address) && (address <= toLong(rs.getString(2))))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** A dotted IPv4 address as a number; -1 for anything else. */
    private static long toLong(String ip)
    {
        // null has no parts and ends as -1.
        String[] parts = (ip == null) ? new String[0] : ip.trim().split("\\.");
        long value = 0;
        for (String part : parts)
        {
            // One to three digits keep parseInt in range; 256 and up is refused.
            if (!part.matches("[0-9]{1,3}") || (Integer.parseInt(part) > 255))
            {
                return -1;
            }
            value = value * 256 + Integer.parseInt(part);
        }
        return (parts.length == 4) ? value : -1;
    }
}
