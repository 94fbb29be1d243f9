package com.sun.web.ui.theme;

import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Creates the ThemeManager that the whole web application shares.
 */

public class ThemeFactory {

    /**
     * Makes a ThemeManager for the supported locales and stores it in the
     * context under com.sun.web.ui.ThemeManager, where later requests find it.
     *
     * @param context ServletContext of the web application.
     * @param supportedLocales Set of the Locales the application supports.
     * @return ThemeManager The new manager.
     */
    public static ThemeManager initializeThemeManager(ServletContext context, Set supportedLocales) {
        ThemeManager manager = new ThemeManager(supportedLocales);
        context.setAttribute("com.sun.web.ui.ThemeManager", manager);
        return (manager);
    }
}
