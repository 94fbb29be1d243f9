package com.sun.portal.providers.jsp;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the portal server's provider context. It keeps session
 * properties for the visitor's HTTP session in a map of their own, apart
 * from the session's attributes.
 */

public class ProviderContext {

    private static final String PROPERTIES_KEY = ProviderContext.class.getName();

    private HttpSession session;

    /**
     * @param session The visitor's HTTP session.
     */
    public ProviderContext(HttpSession session) {
        this.session = session;
    }

    /**
     * @param key Name of the session property.
     * @return Object The value, or null if none is set.
     */
    public Object getSessionProperty(String key) {
        return getProperties().get(key);
    }

    /**
     * @param key Name of the session property.
     * @param value Value to keep for the rest of the session.
     */
    public void setSessionProperty(String key, Object value) {
        getProperties().put(key, value);
    }

    private Map getProperties() {
        Map properties = (Map) session.getAttribute(PROPERTIES_KEY);
        if (properties == null) {
            properties = new HashMap();
            session.setAttribute(PROPERTIES_KEY, properties);
        }
        return (properties);
    }
}
