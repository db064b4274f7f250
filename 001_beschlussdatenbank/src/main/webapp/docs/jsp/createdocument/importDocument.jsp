<%-- Import of an already signed PDF file as a new document (ImportDocumentAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<bean:define id="createAction" value="/importDocument"/>
<bean:define id="createForm" name="importDocumentForm" scope="session"/>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.createdocument.import"/></h1>
<html:errors/>
<%@ include file="/docs/jsp/createdocument/organisation.jspf" %>
<logic:present name="createdocument:selectedorg" scope="session">
<html:form action="/importDocument?method=createDocument" enctype="multipart/form-data">
<table>
  <tr><td><bean:message key="label.document.title"/></td><td><html:text property="title" size="60"/></td></tr>
  <tr><td><bean:message key="label.document.file"/></td><td><html:file property="file"/></td></tr>
  <%@ include file="/docs/jsp/createdocument/documentData.jspf" %>
</table>
<html:submit><bean:message key="button.create"/></html:submit>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</logic:present>
<p><html:link forward="createDocument"><bean:message key="page.createdocument.title"/></html:link></p>
</body>
</html>
