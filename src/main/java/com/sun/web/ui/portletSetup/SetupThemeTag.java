package com.sun.web.ui.portletSetup;

import com.sun.web.ui.theme.Theme;
import com.sun.web.ui.theme.ThemeFactory;
import com.sun.web.ui.theme.ThemeManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag loads the css and javascript used by the Json components
 * This includes two components
 * 1) the global stylesheet and javascript files.
 * 2) the stylesheet which contains the color values.
 */

public class SetupThemeTag extends TagSupport {

    /**
     * Session key under which the chosen Locale is kept; any other type stored there makes
     * getTheme fail.
     */
    public static final String LOCALE_ATTRIBUTE = "com.sun.web.ui.locale";
    public static final String DEFAULT_SESSION_DATA_STRATEGY_CLASS =
        "com.sun.web.ui.portletSetup.DefaultSessionDataStrategy";

    private static final boolean DEBUG = false;

    public SetupThemeTag() {
    }

    /**
     * The body is never evaluated; all loading and output happen in doEndTag.
     */
    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }

    private String themeName;
    private String supportedLocales;
    private SessionDataStrategy sessionDataStrategy;
    private String sessionDataStrategyClass;

    /**
     * All initialization is done here and all output is done at the end
     * of the tag.
     */
    public int doEndTag() throws JspException {
        // Must run before getTheme, which reads and stores the session locale through the
        // strategy. A new strategy instance is created on every end tag.
        initializeSessionDataStrategy();

        Theme theme = getTheme();
        // Paths are resolved against this request, so this must precede the getPathTo calls below.
        theme.initializePath(pageContext.getServletContext(),
                             (HttpServletRequest) pageContext.getRequest());

        JspWriter out = pageContext.getOut();
        String clientType = getClientType();

        // Order is master sheet, client-specific sheet, global sheets, then scripts. Later
        // stylesheets override earlier rules of equal specificity, so keep this order.
        String stylesheet = theme.getPathToMasterStylesheet();
        if (stylesheet != null) {
            writeStyleSheet(stylesheet, out);
        }
        stylesheet = theme.getPathToStylesheet(clientType);
        if (stylesheet != null) {
            writeStyleSheet(stylesheet, out);
        }
        String [] stylesheets = theme.getGlobalStylesheets();
        for (int i=0; i < stylesheets.length; i++) {
            writeStyleSheet(stylesheets[i], out);
        }
        String [] jsFiles = theme.getGlobalJSFiles();
        for (int i=0; i < jsFiles.length; i++) {
            writeJavaScript(jsFiles[i], out);
        }

         return EVAL_PAGE;
    }

    private void writeStyleSheet(String sheet, JspWriter out)
    throws JspException {
        StringBuffer buff = new StringBuffer(300);

        buff.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
        buff.append(sheet);
        buff.append("\" />\n");
        try {
            out.print(buff.toString());
        } catch (IOException ioex) {
            throw new JspException(ioex);
        }
    }

    private void writeJavaScript(String script, JspWriter out)
    throws JspException {
        StringBuffer buff = new StringBuffer(300);

        buff.append("<script type=\"text/javascript\" src=\"");
        buff.append(script);
        buff.append("\"></script>\n");
        try {
            out.print(buff.toString());
        } catch (IOException ioex) {
            throw new JspException(ioex);
        }
    }

    private Theme getTheme()
    throws JspException {


        // if there is no theme manager in the context,
        // this is first call of this theme tag
        // and must HAVE supportedLocales
        // and must initialize the theme manager

        Set supportedLocales = getLocales();

        ThemeManager manager = null;

        ServletContext context = pageContext.getServletContext();
        // The manager is shared through a context attribute. Supported locales are parsed above
        // even when a manager already exists, so a missing supportedLocales attribute fails on
        // every request.
        Object tmWrapper = context.getAttribute("com.sun.web.ui.ThemeManager");
        if (tmWrapper != null) {
            if (tmWrapper instanceof ThemeManager) {
                manager = (ThemeManager) tmWrapper;
            } else {
                StringBuffer buff = new StringBuffer("ERROR WHILE RETRIEVING THEME: ");
                buff.append(" Session attribute of name ");
                buff.append("com.sun.web.ui.Theme");
                buff.append(" is not of type Theme");
                throw new RuntimeException(buff.toString());
            }
        } else { // fresh ThemeManager needed
            manager = ThemeFactory.initializeThemeManager(context, supportedLocales);
        }

        // Checked only after a manager may already have been created for the context.
        if (themeName == null) {
            throw new JspException("No theme name configured for this application");
        }

        Object localeAttr = getSessionDataStrategy().getSessionData(pageContext, LOCALE_ATTRIBUTE);

        Locale locale = null;

        // The locale is chosen once per session and then reused, so later changes to the browser's
        // language preferences are ignored while the attribute stays set.
        if (localeAttr == null) {
            locale = calculateLocale(supportedLocales);
            getSessionDataStrategy().setSessionData(pageContext, LOCALE_ATTRIBUTE, locale);
        } else if (localeAttr instanceof Locale) {
            locale = (Locale) localeAttr;
        } else {
            throw new JspException("Session attribute " + LOCALE_ATTRIBUTE + " is not a Locale");
        }

        return (manager.getTheme(themeName, locale));
    }


    private Set getLocales()
    throws JspException {
        if (supportedLocales == null) {
            throw new JspException("You must specify the supported locales");
        }
        // Example: "en, en_US,,de_DE_EURO" gives {en, en_US, de_DE_EURO}. Blank entries are
        // skipped, duplicates collapse and tokens past the third are ignored.
        String [] locales = supportedLocales.split(",");
        Set supported = new LinkedHashSet();
        // kept across iterations: an entry without tokens re-adds the previous locale
        Locale loc = null;

        for (int i=0; i < locales.length; i++) {
            String locale = locales[i].trim();
            if (locale.length() == 0) {
                continue;
            }
            String [] tokens = locale.split("_");
            if (tokens.length > 2) {
                loc = new Locale(tokens[0], tokens[1], tokens[2]);
            } else if (tokens.length > 1) {
                loc = new Locale(tokens[0], tokens[1]);
            } else if (tokens.length > 0) {
                loc = new Locale(tokens[0]);
            }
            supported.add(loc);
        }
        return (supported);
    }


    /**
     * We loop through supportedLocales specified by the user/administrator
     * to see if the browser's languages (which will be considered in order of
     * preference) matches any of the supported locales.
     *
     * @return Locale This should match a supported locale.
     */

    private Locale calculateLocale(Set supportedLocales) {
        // If no browser locale matches, this falls back to the first supported locale listed.
        // An empty set makes next() throw NoSuchElementException.
        Locale locale = null;

        // Ordered by client preference from Accept-Language. With no such header, the servlet
        // container supplies its default locale.
        Enumeration locales = pageContext.getRequest().getLocales();

        Locale browserLocale = null;
        while (locales.hasMoreElements()) {
            browserLocale = (Locale) locales.nextElement();
            locale = getMatchingLocale(browserLocale, supportedLocales);
            if (locale != null) {
                return (locale);
            }
        }
        // still not found. Return first supported match
        return (Locale) supportedLocales.iterator().next();
    }


    /**
     * Returns toMatch if it is supported, else the first supported locale, in the order listed,
     * that has its language and no country. Example: browser en_GB with supported {en_US, en}
     * returns en, but with {en_US} alone it returns null.
     */
    private Locale getMatchingLocale(Locale toMatch, Set supported) {
        if (supported.contains(toMatch)) {
            return (toMatch);
        }
        for (Iterator i = supported.iterator(); i.hasNext();) {
            Locale test = (Locale) i.next();
            if (toMatch.equals(test)) {
                return (test);
            } else if (toMatch.getLanguage().equals(test.getLanguage())) {
                String country = test.getCountry();
                if (country.length() == 0) {
                    return (test);
                }
            }
        }
        return (null);
    }

    /**
     * Returns the client type derived from the User-Agent header.
     * @return String
     */
    public String getClientType() {
        // Header names are case-insensitive, so "USER-AGENT" finds User-Agent. Gecko is tested
        // first and "msie 6" before "msie 5.5"; the first hit decides.
        String userAgent = ((HttpServletRequest) pageContext.getRequest()).getHeader("USER-AGENT");
        if (userAgent == null)
            return "default";
        userAgent = userAgent.toLowerCase();
        if (userAgent.indexOf("gecko") != -1)
            return "gecko";
        else if (userAgent.indexOf("msie 6") != -1)
            return "ie6";
        else if (userAgent.indexOf("msie 5.5") != -1)
            return "ie5.5";
        else
            return "default";
    }

	
    private void log(String name) {
        System.out.println(this.getClass().getName() + "::" + name);
    }

    /**
     * Gets the attribute themeName
     *
     * @return String
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Sets the attribute themeName
     *
     * @param mvalue, name of theme
     */
    public void setThemeName(String mvalue) {
        this.themeName = mvalue;
    }

    /**
     * Gets the attribute supportedLocales
     *
     * @return String
     */
    public String getSupportedLocales() {
        return supportedLocales;
    }

    /**
     * This must include all locales the app will possibly support.
     * The tag parameter looks like: en,en_UK,en_US,ar,de.
     * @param mvalue
     */
    public void setSupportedLocales(String mvalue) {
        this.supportedLocales = mvalue;
    }

    private SessionDataStrategy getSessionDataStrategy() {
        return (sessionDataStrategy);
    }

    private void setSessionDataStrategy(SessionDataStrategy strategy) {
        sessionDataStrategy = strategy;
    }

    private void initializeSessionDataStrategy()
    throws JspException {
        String strategy = sessionDataStrategyClass;

        if (strategy == null) {
            strategy = DEFAULT_SESSION_DATA_STRATEGY_CLASS;
        }

        Class stratClass = null;
        try {
            // The named class needs a public no-argument constructor and must implement
            // SessionDataStrategy. Otherwise the cast below throws ClassCastException, which is
            // not wrapped in JspException.
            stratClass = Class.forName(strategy);
        } catch (ClassNotFoundException cnf) {
            log("Classname: " + strategy + ", not found");
            throw new JspException("Unable to instantiate Session Data Strategy.");
        }

        try {
            setSessionDataStrategy((SessionDataStrategy) stratClass.newInstance());
        } catch (InstantiationException in) {
            throw new JspException("Unable to instantiate SessionDataStrategy, " +
                                   strategy);
        } catch (IllegalAccessException iex) {
            throw new JspException("Unable to instantiate SessionDataStrategy, " +
                                   strategy + ", Illegal Access Exception.");
        }
    }

    // Should be set when using Json tags in portlets.
    public String getSessionDataStrategyClass() {
        return sessionDataStrategyClass;
    }

    // Should be set when using JSON tags in portlets.
    public void setSessionDataStrategyClass(String mvalue) {
        this.sessionDataStrategyClass = mvalue;
    }
}
