package com.sun.web.ui.theme;

import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * A theme: the stylesheets and scripts named in its properties file, as
 * paths from the web application's root.
 */

public class Theme {

    private ResourceBundle bundle;
    private String prefix = "";

    /**
     * @param bundle The theme's properties.
     */
    public Theme(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Takes the request's context path as the prefix of every path given.
     *
     * @param context ServletContext of the web application.
     * @param request The request the paths are written for.
     */
    public void initializePath(ServletContext context, HttpServletRequest request) {
        prefix = request.getContextPath();
    }

    /**
     * @return String Path of the master stylesheet, or null if none.
     */
    public String getPathToMasterStylesheet() {
        return getPath("stylesheet.master");
    }

    /**
     * @param clientType gecko, ie6, ie5.5 or default.
     * @return String Path of the stylesheet for the client type, or null if none.
     */
    public String getPathToStylesheet(String clientType) {
        return getPath("stylesheet." + clientType);
    }

    /**
     * @return String[] Paths of the global stylesheets.
     */
    public String[] getGlobalStylesheets() {
        return getPaths("stylesheets.global");
    }

    /**
     * @return String[] Paths of the global JavaScript files.
     */
    public String[] getGlobalJSFiles() {
        return getPaths("javascript.global");
    }

    private String getPath(String key) {
        return bundle.containsKey(key) ? prefix + bundle.getString(key).trim() : null;
    }

    private String[] getPaths(String key) {
        if (!bundle.containsKey(key)) {
            return new String[0];
        }
        String [] paths = bundle.getString(key).split(",");
        for (int i=0; i < paths.length; i++) {
            paths[i] = prefix + paths[i].trim();
        }
        return (paths);
    }
}
