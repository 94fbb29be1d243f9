package com.sun.web.ui.portletSetup;

import javax.servlet.jsp.PageContext;

/**
 * Default implementation of SessionDataStrategy. This implementation
 * stores session data directly in the Session.
 */

public class DefaultSessionDataStrategy implements SessionDataStrategy {
    /**
     * Values go straight into the HTTP session, so they last as long as that session does.
     */
    public Object getSessionData(PageContext p, String key) {
        return p.getSession().getAttribute(key);
    }

    public void setSessionData(PageContext p, String key, Object value) {
        p.getSession().setAttribute(key, value);
    }
}
