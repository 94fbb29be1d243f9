package com.sun.portal.providers.jsp;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the portal server's JSPProvider, which the portal puts into a
 * portal JSP's page scope. Only what PSSessionDataStrategy calls is here.
 */

public class JSPProvider {

    private ProviderContext providerContext;

    /**
     * @param session The visitor's HTTP session.
     */
    public JSPProvider(HttpSession session) {
        providerContext = new ProviderContext(session);
    }

    /**
     * @return ProviderContext The portal's context for this provider.
     */
    public ProviderContext getProviderContext() {
        return providerContext;
    }
}
