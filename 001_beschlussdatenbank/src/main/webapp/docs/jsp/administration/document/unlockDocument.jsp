<%-- Shows a document and releases its lock (UnlockDocumentAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp">
  <jsp:param name="filter" value="true"/>
  <jsp:param name="groups" value="true"/>
</jsp:include>
<table>
<tr><td><bean:message key="label.document.title"/></td><td><bean:write name="documentToShow" property="title" scope="session"/></td></tr>
<tr><td><bean:message key="page.documentadmin.projectnumber"/></td><td><bean:write name="documentToShow" property="projectNumber" scope="session"/></td></tr>
<%@ include file="/docs/jsp/administration/document/documentRows.jspf" %>
</table>
<html:form action="/unlockDocument?method=unlockDocument">
<html:submit><bean:message key="page.documentadmin.unlock"/></html:submit>
</html:form>
<p><html:link forward="administration_document"><bean:message key="page.documentadmin.back"/></html:link></p>
</body>
</html>
