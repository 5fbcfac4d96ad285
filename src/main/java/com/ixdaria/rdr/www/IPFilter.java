/*
 * Lets a request through only when its remote address falls inside one of the IPv4 ranges built at
 * init time. The ranges come from init parameters Range1, Range2 and so on. Each one is
 * "localhost", a single address or "low-high". Each bound is turned into a number by IPtoLong.
 * doFilter compares the remote address the same way and throws IOException when no range matches,
 * so requests fail when the list is empty.
 */
package com.ixdaria.rdr.www;

import com.ixdaria.afc.util.StringUtil;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;

public class IPFilter implements Filter
{
    private FilterConfig filterConfig = null;
    /**
     * Each entry is {low, high} as numbers, and both bounds are inclusive. The Vector starts with
     * room for 5 and grows by 5.
     */
    private List<long[]> ranges = new Vector<long[]>(5, 5);

    public FilterConfig getFilterConfig()
    {
        return filterConfig;
    }

    public void setFilterConfig(FilterConfig filterConfig)
    {
        this.filterConfig = filterConfig;
    }

    public void init(FilterConfig filterConfig)
    {
        setFilterConfig(filterConfig);
        // Numbering starts at 1 and stops at the first missing number, so with Range1, Range2 and
        // Range4 set, Range4 is never read.
        int i = 1;
        String sCfg;
        for (;;)
        {
        	sCfg = filterConfig.getInitParameter("Range" + i);
        	if (sCfg == null)
        		break;
            // A bad entry is logged and skipped, and the loop still goes on to the next number.
            try
            {
                initRange(sCfg);
            }
            catch (Throwable t)
            {
                filterConfig.getServletContext().log("[IPFilter.init] Error=" + t.getMessage(), t);
            }
            i++;
        }
    }

    public void destroy()
    {
        setFilterConfig(null);
    }

    @SneakyThrows
    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain)
    {
        // A null remote address skips the range check and goes straight to the rejection below.
        String ip = request.getRemoteAddr();
        if (ip != null)
        {
        	long lIp = IPtoLong(ip);
        	for (long[] p:ranges)
        	{
        		// Both bounds are inclusive; an address that is not dotted IPv4 becomes -1 and
        		// matches no range.
        		if ((lIp != -1) && (p[0] <= lIp) && (lIp <= p[1]))
        		{
            		chain.doFilter(request, response);
            		return;
        		}
        	}
        }
        throw new IOException("IP address '" + ip + "' not permitted!");
    }

    private void initRange(String sRange)
    {
    	if (sRange == null)
    		return;
    	if (sRange.equalsIgnoreCase("localhost"))
        {
    		long lIp = IPtoLong("127.0.0.1");
    		ranges.add(new long[] {lIp, lIp});
    		try
    		{
    			InetAddress[] ipAddresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
                for (InetAddress i:ipAddresses)
    			{
    				lIp = IPtoLong(i.getHostAddress());
    				if (lIp == -1)
    					continue;
    	    		ranges.add(new long[] {lIp, lIp});
    			}
    			// Returning here keeps "localhost" from being parsed again as an address range
    			// below.
    			return;
    		}
    		catch (Throwable t)
    		{
    			filterConfig.getServletContext().log("[IPFilter.initRange] Error=" + t.getMessage(), t);
    			return;
    			
    		}
        }
		String[] p2 = StringUtil.split(sRange, "-");
		long l1 = 0;
		long l2 = 0;
		if (p2.length > 0)
			l1 = IPtoLong(p2[0]);
		if (p2.length > 1)
			l2 = IPtoLong(p2[1]);
		else
			l2 = l1;
		ranges.add(new long[] {l1, l2});
    }

    // Dotted IPv4 address as a number; -1 if it does not have four parts
    private long IPtoLong(String s)
    {
    	String[] sAry = StringUtil.split(s, ".");
    	if ((sAry == null) || (sAry.length != 4))
    		return -1;
    	return 256L * 256 * 256 * Integer.parseInt(sAry[0]) + 256L * 256 * Integer.parseInt(sAry[1]) + 256L * Integer.parseInt(sAry[2]) + Integer.parseInt(sAry[3]);
    }
}
