<%@ taglib prefix="ui" uri="urn:com.sun.web.ui.portletSetup" %>
<%-- The portal's part: hand the page its JSPProvider (stubs/ stands in for the portal server). --%>
<% pageContext.setAttribute("JSPProvider", new com.sun.portal.providers.jsp.JSPProvider(session)); %>
<html>
<head>
<ui:setupTheme themeName="exampleTheme" supportedLocales="en,de"
    sessionDataStrategyClass="com.sun.web.ui.portletSetup.PSSessionDataStrategy"/>
<title>Portal theme example</title>
</head>
<body><p class="themed">The locale is kept in the portal's session store.</p></body>
</html>
