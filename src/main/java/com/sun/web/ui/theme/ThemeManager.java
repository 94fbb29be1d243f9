package com.sun.web.ui.theme;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Gives the themes of a web application in the locales it supports.
 */

public class ThemeManager {

    private Set supportedLocales;

    /**
     * @param supportedLocales Set of the Locales the application supports.
     */
    public ThemeManager(Set supportedLocales) {
        this.supportedLocales = supportedLocales;
    }

    /**
     * Returns the theme whose properties file is the ResourceBundle named
     * <code>name</code> on the web application's class path: in
     * <code>locale</code> when that is supported, else the base file. The
     * server's default locale is never used.
     *
     * @param name Base name of the theme's properties file.
     * @param locale Locale of the theme wanted.
     * @return Theme The theme.
     */
    public Theme getTheme(String name, Locale locale) {
        if (!supportedLocales.contains(locale)) {
            locale = Locale.ROOT;
        }
        return (new Theme(ResourceBundle.getBundle(name, locale,
            Thread.currentThread().getContextClassLoader(),
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES))));
    }
}
