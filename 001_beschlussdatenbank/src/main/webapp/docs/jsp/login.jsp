<%-- Login page (forward "startLogin", login page of the AuthenticationFilter) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.login.title"/></h1>
<p><bean:message key="page.login.content"/></p>
<ul>
  <li><html:link action="/showBKUSelection?method=redirectToBKUSelection"><bean:message key="page.index.login"/></html:link></li>
  <li><html:link forward="start"><bean:message key="page.login.start"/></html:link></li>
</ul>
</body>
</html>
