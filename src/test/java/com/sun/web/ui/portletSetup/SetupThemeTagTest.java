/*
 * Runs SetupThemeTag through doStartTag and doEndTag against Spring's mock servlet objects, then
 * checks the link and script elements it writes and where it keeps the chosen locale. The context,
 * request, response and page context are built together, so the tag's page shares one request
 * session and one servlet context with the assertions. setUp sets a theme name and supported
 * locales before each test, and a test may change them before calling run. Expected paths carry
 * the context path that Theme puts before each path from the theme's properties.
 */
package com.sun.web.ui.portletSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.portal.providers.jsp.JSPProvider;
import com.sun.web.ui.theme.ThemeManager;

import java.util.List;
import java.util.Locale;

import javax.servlet.jsp.JspException;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Runs the tag as a JSP container does, against the example's theme.
 */
public class SetupThemeTagTest {

    /**
     * JUnit 4 makes a new instance for each test method, so every test starts with an empty
     * context and session.
     */
    private MockServletContext context = new MockServletContext();
    private MockHttpServletRequest request = new MockHttpServletRequest(context);
    private MockHttpServletResponse response = new MockHttpServletResponse();
    private MockPageContext page = new MockPageContext(context, request, response);
    private SetupThemeTag tag = new SetupThemeTag();

    @Before
    public void setUp() {
        tag.setPageContext(page);
        tag.setThemeName("exampleTheme");
        tag.setSupportedLocales("en,de");
    }

    private String run() throws Exception {
        tag.doStartTag();
        tag.doEndTag();
        // Flushing moves what the tag wrote through the page's writer into the response before its
        // content is read.
        page.getOut().flush();
        return response.getContentAsString();
    }

    private Object sessionLocale() {
        return request.getSession().getAttribute(SetupThemeTag.LOCALE_ATTRIBUTE);
    }

    private static String sheet(String path) {
        return "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + path + "\" />\n";
    }

    private static String script(String path) {
        return "<script type=\"text/javascript\" src=\"" + path + "\"></script>\n";
    }

    @Test
    public void writesTheDeThemeForAGeckoBrowserPreferringDe() throws Exception {
        request.setContextPath("/app");
        request.addHeader("User-Agent", "Mozilla/5.0 (X11; rv:120.0) Gecko/20100101 Firefox/120.0");
        request.setPreferredLocales(List.of(Locale.GERMAN));

        // Expected order is master stylesheet, client-type stylesheet, global stylesheets, then
        // global scripts, each prefixed with "/app".
        assertEquals(sheet("/app/css/master_de.css") + sheet("/app/css/gecko.css")
                     + sheet("/app/css/global.css") + sheet("/app/css/global_de.css")
                     + script("/app/js/theme.js") + script("/app/js/theme_de.js"), run());
        assertEquals(Locale.GERMAN, sessionLocale());
        // The tag is expected to leave a ThemeManager under the context attribute name that
        // ThemeFactory uses.
        assertTrue(context.getAttribute("com.sun.web.ui.ThemeManager") instanceof ThemeManager);
    }

    @Test
    public void choosesAndKeepsTheSessionLocale() throws Exception {
        // an exact match wins over a language-only locale listed before it
        tag.setSupportedLocales("de,en,en_US");
        request.setPreferredLocales(List.of(Locale.US));
        run();
        assertEquals(Locale.US, sessionLocale());
        // Removing the stored locale makes the next run choose again instead of reusing Locale.US.
        request.getSession().removeAttribute(SetupThemeTag.LOCALE_ATTRIBUTE);

        // a language-only supported locale matches the browser's language and country
        tag.setSupportedLocales("de,en");
        request.setPreferredLocales(List.of(Locale.UK));
        run();
        assertEquals(Locale.ENGLISH, sessionLocale());

        // a stored locale is reused whatever the browser asks for
        request.getSession().setAttribute(SetupThemeTag.LOCALE_ATTRIBUTE, Locale.GERMAN);
        // The stored GERMAN wins although the browser still prefers Locale.UK, so the de master
        // stylesheet is expected.
        assertTrue(run().contains("master_de.css"));

        // A stored value that is not a Locale is expected to make the tag throw JspException.
        request.getSession().setAttribute(SetupThemeTag.LOCALE_ATTRIBUTE, "de");
        assertThrows(JspException.class, this::run);
    }

    @Test
    public void fallsBackToTheFirstSupportedLocaleListed() throws Exception {
        request.setPreferredLocales(List.of(Locale.JAPANESE));
        run();
        // Japanese is not in "en,de", so the first listed, English, is expected.
        assertEquals(Locale.ENGLISH, sessionLocale());
    }

    @Test
    public void derivesTheClientTypeFromTheUserAgent() {
        // No User-Agent header is set yet, so the client type is expected to be "default".
        assertEquals("default", tag.getClientType());
        String [][] cases = {
            {"Mozilla/5.0 (X11; rv:120.0) Gecko/20100101 Firefox/120.0", "gecko"},
            {"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)", "ie6"},
            {"Mozilla/4.0 (compatible; MSIE 5.5; Windows 98)", "ie5.5"},
            {"Opera/9.80 (Windows NT 6.1) Presto/2.12", "default"},
        };
        for (String [] c : cases) {
            // addHeader adds a value, so the old header is removed first to let each agent stand
            // alone.
            request.removeHeader("User-Agent");
            request.addHeader("User-Agent", c[0]);
            assertEquals(c[0], c[1], tag.getClientType());
        }
    }

    @Test
    public void reportsMisconfiguration() {
        // Each fault is undone before the next, so each assertThrows covers a single
        // misconfiguration.
        tag.setSupportedLocales(null);
        assertThrows(JspException.class, this::run);
        tag.setSupportedLocales("en,de");

        tag.setThemeName(null);
        assertThrows(JspException.class, this::run);
        tag.setThemeName("exampleTheme");

        tag.setSessionDataStrategyClass("com.example.NoSuchStrategy");
        assertThrows(JspException.class, this::run);
        tag.setSessionDataStrategyClass(null);

        context.setAttribute("com.sun.web.ui.ThemeManager", "not a manager");
        // For this fault the test only expects some RuntimeException, not a JspException.
        assertThrows(RuntimeException.class, this::run);
    }

    @Test
    public void portalStrategyKeepsTheLocaleInTheProviderContext() throws Exception {
        // The provider's ProviderContext keeps its properties in a map stored as a session
        // attribute under its own key.
        JSPProvider provider = new JSPProvider(request.getSession());
        page.setAttribute("JSPProvider", provider);
        tag.setSessionDataStrategyClass("com.sun.web.ui.portletSetup.PSSessionDataStrategy");
        request.setPreferredLocales(List.of(Locale.GERMAN));
        run();

        assertEquals(Locale.GERMAN,
                     provider.getProviderContext().getSessionProperty(SetupThemeTag.LOCALE_ATTRIBUTE));
        // The locale is expected only in the provider context's map, not under LOCALE_ATTRIBUTE in
        // the session.
        assertNull(sessionLocale());
    }
}
