<%-- Menu of the template administration (forward "administration_template") --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.administration.template.title"/></h1>
<ul>
  <li><html:link action="/addTemplate?method=prepareAddTemplate"><bean:message key="page.administration.template.add"/></html:link></li>
  <li><html:link forward="removeTemplate"><bean:message key="page.administration.template.remove"/></html:link></li>
</ul>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
