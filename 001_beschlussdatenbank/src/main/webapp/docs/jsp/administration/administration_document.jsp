<%-- Menu of the document administration (forward "administration_document") --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.administration.document.title"/></h1>
<ul>
  <li><html:link forward="backupDocuments"><bean:message key="page.administration.document.backup"/></html:link></li>
  <li><html:link action="/editFreetextDocument?method=init"><bean:message key="page.administration.document.editfreetext"/></html:link></li>
  <li><html:link action="/editProjectProposal?method=init"><bean:message key="page.administration.document.editprojectproposal"/></html:link></li>
  <li><html:link action="/editUploadedDocument?method=init"><bean:message key="page.administration.document.edituploaded"/></html:link></li>
  <li><html:link action="/editImportedDocument?method=init"><bean:message key="page.administration.document.editimported"/></html:link></li>
  <li><html:link action="/unlockDocument?method=init"><bean:message key="page.administration.document.unlock"/></html:link></li>
  <li><html:link action="/removeDocument?method=init"><bean:message key="page.administration.document.remove"/></html:link></li>
</ul>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
