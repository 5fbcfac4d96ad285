/*
 * Service client that keeps the ServiceProvider it was built with and exposes
 * ServiceProvider.resolve through a static resolve method.
 */
package com.ixdaria.restore;

public class WebServiceClient extends ServiceClientBase {

    private ServiceProvider provider;

    public WebServiceClient(final ServiceProvider provider, final ClientSettings settings) {
        super(provider, settings);
        this.provider = provider;
    }

    /**
     * Hands both arguments straight to ServiceProvider.resolve and returns its result.
     */
    public static String resolve(final String url, final String path) {
        return ServiceProvider.resolve(url, path);
    }

}
