<%-- Menu of the employee administration (forward "administration_employee") --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.administration.employee.title"/></h1>
<ul>
  <li><html:link forward="activateEmployee"><bean:message key="page.administration.employee.activate"/></html:link></li>
  <li><html:link forward="editEmployee"><bean:message key="page.administration.employee.edit"/></html:link></li>
  <li><html:link forward="removeEmployee"><bean:message key="page.administration.employee.remove"/></html:link></li>
  <li><html:link forward="showEmployees"><bean:message key="page.administration.employee.show"/></html:link></li>
</ul>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
