<%-- Documents awaiting one's signature, chosen by year, month and title, with their details; the
     signer sets the visibility, comments and signs or rejects the document (SignDocumentAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp">
  <jsp:param name="filter" value="true"/>
  <jsp:param name="groups" value="true"/>
</jsp:include>
<html:errors/>
<bean:define id="doc" name="documentToShow" scope="session"/>
<table>
  <tr><td><bean:message key="label.document.title"/></td><td><bean:write name="doc" property="title"/></td></tr>
  <tr><td><bean:message key="label.document.type"/></td><td><bean:write name="doc" property="description"/></td></tr>
  <tr><td><bean:message key="label.document.projectNumber"/></td><td><bean:write name="doc" property="projectNumber"/></td></tr>
  <tr><td><bean:message key="label.document.organisation"/></td><td><bean:write name="parentOfDoc" property="organisationName"/></td></tr>
  <tr><td><bean:message key="label.document.creator"/></td><td><bean:write name="doc" property="creator.selectionLabel"/></td></tr>
  <tr><td><bean:message key="label.document.creationDate"/></td><td><bean:write name="doc" property="creationDate" format="dd.MM.yyyy HH:mm"/></td></tr>
  <tr><td><bean:message key="label.document.comment"/></td><td><bean:write name="doc" property="comment"/></td></tr>
  <tr><td><bean:message key="label.document.commentSigner"/></td><td><bean:write name="doc" property="commentSigner" ignore="true"/></td></tr>
  <tr><td><bean:message key="label.document.signersRemaining"/></td><td>
    <logic:iterate id="signer" name="signersRemaining" scope="session"><bean:write name="signer" property="selectionLabel"/><br/></logic:iterate></td></tr>
</table>
<p><html:link action="/signDocument?method=downloadMostRecentFile"><bean:message key="page.reviewdocument.downloadMostRecent"/></html:link></p>
<html:form action="/signDocument">
<table>
  <tr><td><bean:message key="label.document.visibleForCreators"/></td><td><html:select property="isVisibleForCreators">
    <html:option value="true" key="label.yes"/><html:option value="false" key="label.no"/></html:select></td></tr>
  <tr><td><bean:message key="label.document.visibleForPrivilegedUsers"/></td><td><html:select property="isVisibleForPrivilegedUsers">
    <html:option value="true" key="label.yes"/><html:option value="false" key="label.no"/></html:select></td></tr>
  <tr><td><bean:message key="label.document.visibleForSigners"/></td><td><html:select property="isVisibleForSigners">
    <html:option value="true" key="label.yes"/><html:option value="false" key="label.no"/></html:select></td></tr>
  <tr><td><bean:message key="label.document.commentSigner"/></td><td><html:textarea property="commentSigner" rows="3" cols="60"/></td></tr>
</table>
<button type="submit" name="method" value="signDocument"><bean:message key="button.sign"/></button>
<button type="submit" name="method" value="rejectDocument"><bean:message key="button.reject"/></button>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
