<%-- Documents one may see, chosen by year, month and title, with their details and files
     (ReviewDocumentDetailsAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp">
  <jsp:param name="filter" value="true"/>
  <jsp:param name="groups" value="true"/>
</jsp:include>
<bean:define id="doc" name="documentToShow" scope="session"/>
<table>
  <tr><td><bean:message key="label.document.title"/></td><td><bean:write name="doc" property="title"/></td></tr>
  <tr><td><bean:message key="label.document.type"/></td><td><bean:write name="doc" property="description"/></td></tr>
  <tr><td><bean:message key="label.document.projectNumber"/></td><td><bean:write name="doc" property="projectNumber"/></td></tr>
  <tr><td><bean:message key="label.document.organisation"/></td><td><bean:write name="doc" property="parent.organisationName"/></td></tr>
  <tr><td><bean:message key="label.document.creator"/></td><td><bean:write name="doc" property="creator.selectionLabel"/></td></tr>
  <tr><td><bean:message key="label.document.creationDate"/></td><td><bean:write name="doc" property="creationDate" format="dd.MM.yyyy HH:mm"/></td></tr>
  <tr><td><bean:message key="label.document.comment"/></td><td><bean:write name="doc" property="comment"/></td></tr>
  <tr><td><bean:message key="label.document.signersRemaining"/></td><td>
    <logic:iterate id="signer" name="signersRemaining" scope="session"><bean:write name="signer" property="selectionLabel"/><br/></logic:iterate></td></tr>
</table>
<p>
  <html:link action="/reviewDocumentDetails?method=downloadOriginalFile"><bean:message key="page.reviewdocument.downloadOriginal"/></html:link> |
  <html:link action="/reviewDocumentDetails?method=downloadMostRecentFile"><bean:message key="page.reviewdocument.downloadMostRecent"/></html:link> |
  <html:link action="/reviewDocumentDetails?method=showTabularView"><bean:message key="page.reviewdocument.tabular"/></html:link>
</p>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
