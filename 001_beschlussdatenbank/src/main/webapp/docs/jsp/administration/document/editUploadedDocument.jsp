<%-- Editing the data of an uploaded document (EditUploadedDocumentAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp">
  <jsp:param name="filter" value="true"/>
  <jsp:param name="groups" value="true"/>
</jsp:include>
<html:errors/>
<html:form action="/editUploadedDocument?method=editUploadedDocument">
<table>
<%@ include file="/docs/jsp/administration/document/editDocumentRows.jspf" %>
</table>
<html:submit><bean:message key="button.save"/></html:submit>
</html:form>
<p><html:link forward="administration_document"><bean:message key="page.documentadmin.back"/></html:link></p>
</body>
</html>
