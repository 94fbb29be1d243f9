package com.sun.web.ui.portletSetup;

import com.sun.portal.providers.jsp.JSPProvider;

import javax.servlet.jsp.PageContext;

/**
 * JESPS implementation of SessionDataStrategy. This implementation
 * stores session data using the JESPS data session methods.
 */
public class PSSessionDataStrategy implements SessionDataStrategy {

    private static final String JSP_PROVIDER_KEY = "JSPProvider";

    /**
     * Returns the value of the session attribute identified by the key param.
     *
     * @param p PageContext.
     * @param key Name of session attribute to retrieve.
     * @return Object associated with specified key or null if no
     *         key is bound.
     */

    public Object getSessionData(PageContext p, String key) {
        // The page-scope attribute JSP_PROVIDER_KEY must hold a JSPProvider. If it is absent, this
        // throws NullPointerException; if it holds another type, this throws ClassCastException.
        return ((JSPProvider) p.getAttribute(JSP_PROVIDER_KEY)).getProviderContext().getSessionProperty(key);
    }

    /**
     * Stores an Object in the session associating it with, and identifying
     * the Object with the key(session attribute) name.
     *
     * @param p PageContext.
     * @param key Name of session attribute to store Value in.
     * @param value Object to store in the session.
     */
    public void setSessionData(PageContext p, String key, Object value) {
        ((JSPProvider) p.getAttribute(JSP_PROVIDER_KEY)).getProviderContext().setSessionProperty(key, value);
    }
}
