<%@ taglib prefix="ui" uri="urn:com.sun.web.ui.portletSetup" %>
<html>
<head>
<ui:setupTheme themeName="exampleTheme" supportedLocales="en,de"/>
<title>Theme example</title>
</head>
<body><p class="themed">The links in the head come from the theme.</p></body>
</html>
