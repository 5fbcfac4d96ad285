package com.ixdaria.obs.obc7;

import com.ixdaria.cbs.account.Admin;
import com.ixdaria.obs.core.CoreSettings;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * The shop's client for one system user: its invoices as the shop answers them. The shop is the one
 * the setting ShopHost (host[:port]) names, this machine's port 80 when it is unset; the address a
 * caller names is not used, so no run reaches an outside shop.
 */
public class OnIxdariaService$BuyManager
{
    private final Admin sysUser;

    private final String shopHost;

    public OnIxdariaService$BuyManager(Admin sysUser, String shopHost)
    {
        this.sysUser = sysUser;
        String setting = CoreSettings.getSetting("ShopHost");
        this.shopHost = (setting == null || setting.isEmpty()) ? "127.0.0.1" : setting;
    }

    /**
     * The text of the system user's invoice invoiceId; an IOException with the shop's answer when the
     * shop has none.
     */
    public String getInvoice(String invoiceId) throws IOException, InterruptedException
    {
        // Both values are URL-encoded as UTF-8, so a name such as "a&b" is sent as "a%26b" and
        // stays one parameter.
        URI uri = URI.create("http://" + shopHost + "/shop/invoice?user=" + URLEncoder.encode(sysUser.getName(), StandardCharsets.UTF_8)
            + "&id=" + URLEncoder.encode(invoiceId, StandardCharsets.UTF_8));
        // A new client each call. send blocks until the whole body is read; InterruptedException
        // passes to the caller.
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).GET().build(), HttpResponse.BodyHandlers.ofString());
        // The default client does not follow redirects, so a 3xx fails here too.
        if (r.statusCode() != 200)
        {
            throw new IOException("[BuyManager.getInvoice] " + r.statusCode() + " " + r.body());
        }
        return r.body();
    }

    /**
     * The system user's invoices as the shop lists them: one row per invoice, its ID, amount and
     * status.
     */
    public java.util.List<String[]> getPayments() throws IOException, InterruptedException
    {
        URI uri = URI.create("http://" + shopHost + "/shop/invoice?user=" + URLEncoder.encode(sysUser.getName(), StandardCharsets.UTF_8));
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).GET().build(), HttpResponse.BodyHandlers.ofString());
        if (r.statusCode() != 200)
        {
            throw new IOException("[BuyManager.getPayments] " + r.statusCode() + " " + r.body());
        }
        java.util.List<String[]> payments = new java.util.ArrayList<String[]>();
        // Blank lines are skipped, and the field count per row is not checked: "I1\t9.90\tpaid"
        // gives {"I1", "9.90", "paid"}.
        for (String line : r.body().split("\n"))
        {
            if (!line.isEmpty())
            {
                payments.add(line.split("\t"));
            }
        }
        return payments;
    }
}
