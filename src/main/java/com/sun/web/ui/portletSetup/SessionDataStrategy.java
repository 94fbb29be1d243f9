package com.sun.web.ui.portletSetup;

import javax.servlet.jsp.PageContext;

/**
 * The implementation of this interface specifies a strategy by which
 * data can be stored to and retrieved from the session.
 */

public interface SessionDataStrategy {
    /**
     * Returns the value of the session attribute identified by the key param.
     *
     * @param p PageContext.
     * @param key Name of session attribute to retrieve.
     * @return Object Associated with specified key or null if no
     *                matching key.
     */
    public Object getSessionData(PageContext p, String key);

    /**
     * Stores an Object in the session associating it with, and identifying
     * the Object with the key(session attribute) name.
     *
     * @param p PageContext.
     * @param key Name of session attribute to store <code>value</code> in.
     * @param value Object to store in the session.
     */
    public void setSessionData(PageContext p, String key, Object value);
}
