<%-- Table of an organisation's documents, narrowed by the date filter, newest first; each row
     leads to the detail view (ShowOverviewAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp">
  <jsp:param name="filter" value="true"/>
</jsp:include>
<table border="1">
  <tr>
    <th><bean:message key="label.document.creationDate"/></th>
    <th><bean:message key="label.document.projectNumber"/></th>
    <th><bean:message key="label.document.title"/></th>
    <th><bean:message key="label.document.type"/></th>
    <th><bean:message key="label.document.creator"/></th>
    <th></th>
  </tr>
<logic:iterate id="doc" name="documentOverviewList" scope="session">
  <tr>
    <td><bean:write name="doc" property="creationDate" format="dd.MM.yyyy"/></td>
    <td><bean:write name="doc" property="projectNumber"/></td>
    <td><bean:write name="doc" property="title"/></td>
    <td><bean:write name="doc" property="description"/></td>
    <td><bean:write name="doc" property="creator.selectionLabel"/></td>
    <td><html:link action="/reviewDocumentDetails?method=handleCallFromOverview" paramId="selection.jsp:id" paramName="doc" paramProperty="id"><bean:message key="page.documentoverview.details"/></html:link></td>
  </tr>
</logic:iterate>
</table>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
