<%-- Choice of the document type (forward "createDocument") --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.createdocument.title"/></h1>
<ul>
  <li><html:link action="/freetextDocument?method=prepare"><bean:message key="page.createdocument.freetext"/></html:link></li>
  <li><html:link action="/projectProposal?method=prepare"><bean:message key="page.createdocument.projectproposal"/></html:link></li>
  <li><html:link action="/uploadDocument?method=prepare"><bean:message key="page.createdocument.upload"/></html:link></li>
  <li><html:link action="/importDocument?method=prepare"><bean:message key="page.createdocument.import"/></html:link></li>
</ul>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
