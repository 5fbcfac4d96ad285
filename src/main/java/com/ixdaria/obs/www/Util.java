package com.ixdaria.obs.www;

import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Mode;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;
import jakarta.servlet.http.HttpSession;

import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request helpers shared by the pages and the JSON APIs.
 */
public class Util
{
    /**
     * The request body as a JSON object; null when the body is empty.
     */
    public static JSONObject getReqJSONObj(HttpServletRequest request) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = request.getReader();
        char[] buf = new char[4096];
        int n;
        // Stops at -1, the end of the body.
        while ((n = reader.read(buf)) > 0)
        {
            sb.append(buf, 0, n);
        }
        String body = sb.toString().trim();
        // A whitespace-only body gives null. Text that is not a JSON object throws JSONException.
        return body.isEmpty() ? null : new JSONObject(body);
    }

    /**
     * The client's address: the first of X-Forwarded-For when a proxy set it, else the peer.
     */
    public static String getRemoteAddr(HttpServletRequest request)
    {
        String forwarded = request.getHeader("X-Forwarded-For");
        if ((forwarded != null) && !forwarded.trim().isEmpty())
        {
            // The header is taken as sent: "a, b" gives "a".
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    /**
     * Calls the JSON API at path (e.g. "/api/json/ListAdGroups.do") inside this request, with json
     * as its parameters, and returns its answer.
     */
    public static JSONObject getJSONResponse(ServletContext context, HttpServletRequest request, HttpServletResponse response, JSONObject json,
        String path) throws Exception
    {
        final String body = json.toString();
        HttpServletRequestWrapper req = new HttpServletRequestWrapper(request)
        {
            @Override
            public String getContentType()
            {
                // Makes the included API treat the body as JSON.
                return "application/json";
            }

            @Override
            public BufferedReader getReader()
            {
                return new BufferedReader(new StringReader(body));
            }
        };
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The writer and the output stream both fill out, as UTF-8 bytes. The writer must be
        // flushed before out is read.
        final PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        HttpServletResponseWrapper resp = new HttpServletResponseWrapper(response)
        {
            @Override
            public PrintWriter getWriter()
            {
                return writer;
            }

            @Override
            public ServletOutputStream getOutputStream()
            {
                return new ServletOutputStream()
                {
                    @Override
                    public void write(int b)
                    {
                        out.write(b);
                    }

                    @Override
                    public boolean isReady()
                    {
                        return true;
                    }

                    @Override
                    public void setWriteListener(WriteListener listener)
                    {
                    }
                };
            }
        };
        // Under include, the API's output goes to out, not to the client, and the API cannot
        // change the outer response's status or headers.
        context.getRequestDispatcher(path).include(req, resp);
        writer.flush();
        // Output that is not a JSON object throws JSONException.
        return new JSONObject(out.toString(StandardCharsets.UTF_8));
    }

    /**
     * The beans of beanClass made from a JSON array's objects: each key sets the bean property of
     * that name, in any case.
     */
    public static Collection getBeanArrayList(String jsonArray, Class beanClass) throws Exception
    {
        ArrayList beans = new ArrayList();
        for (Object o : new JSONArray(jsonArray))
        {
            JSONObject json = (JSONObject) o;
            // The bean class needs a no-argument constructor.
            Object bean = beanClass.getDeclaredConstructor().newInstance();
            for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(bean))
            {
                for (String key : json.keySet())
                {
                    // The key and property names match in any case: "UserName" sets userName. The
                    // setter must take a String, or invoke throws.
                    if (key.equalsIgnoreCase(pd.getName()) && (pd.getWriteMethod() != null))
                    {
                        // Every value goes in as text: JSON null as "null", and nested objects or
                        // arrays as their JSON.
                        pd.getWriteMethod().invoke(bean, json.get(key).toString());
                    }
                }
            }
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Whether the signed-in person may use the settings privilege covers in this mode. A session
     * restricted by a policy holds "privileges", each Privilege to the mode it grants (WRITE
     * includes READ); a session without them is not restricted.
     */
    public static boolean isUpdatable(HttpSession session, PrivilegeConstant$Privilege privilege, PrivilegeConstant$Mode mode)
    {
        Map<?, ?> privileges = (Map<?, ?>) session.getAttribute("privileges");
        if (privileges == null)
        {
            // A session without "privileges" is not restricted, so everything is allowed.
            return true;
        }
        PrivilegeConstant$Mode granted = (PrivilegeConstant$Mode) privileges.get(privilege);
        // Enum compareTo follows declaration order, so a mode grants every mode declared before
        // it. A privilege with no entry is refused.
        return (granted != null) && (granted.compareTo(mode) >= 0);
    }

    /**
     * The number of pages total items fill at the view's items per page; at least one.
     */
    public static int getTotalNumOfPage(int total, com.ixdaria.atl.jsp.View<?, ?> view)
    {
        // Rounds up: 25 items at 10 per page gives 3 pages, and 0 items gives 1.
        return Math.max(1, (total + view.getItemsPerPage() - 1) / view.getItemsPerPage());
    }
}
