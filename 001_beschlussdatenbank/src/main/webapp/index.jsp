<%-- Public start page (forward "start") --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="app.title"/></h1>
<h2><bean:message key="page.index.title"/></h2>
<p><bean:message key="page.index.content"/></p>
<ul>
  <li><html:link action="/showBKUSelection?method=redirectToBKUSelection"><bean:message key="page.index.login"/></html:link></li>
<% if (asit.beschlussdatenbank.config.Configuration.isTestCitizenCardEnabled()) { %>
  <li><html:link action="/identifyUser?method=identifyUser"><bean:message key="page.index.testlogin"/></html:link></li>
<% } %>
</ul>
</body>
</html>
