<%-- Editing the data and the status of a project proposal (EditProjectProposalAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp">
  <jsp:param name="filter" value="true"/>
  <jsp:param name="groups" value="true"/>
</jsp:include>
<html:errors/>
<html:form action="/editProjectProposal?method=editProjectProposal">
<table>
<%@ include file="/docs/jsp/administration/document/editDocumentRows.jspf" %>
<tr><td><bean:message key="label.projectproposal.projectStatus"/></td><td>
  <bean:write name="documentToShow" property="projectStatus" scope="session"/> &rarr;
  <html:select property="projectStatus">
    <html:option value="0"><bean:message key="page.filter.undefined"/></html:option>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:editDocument:projectStatuses"/>
  </html:select>
</td></tr>
</table>
<html:submit><bean:message key="button.save"/></html:submit>
</html:form>
<p><html:link forward="administration_document"><bean:message key="page.documentadmin.back"/></html:link></p>
</body>
</html>
