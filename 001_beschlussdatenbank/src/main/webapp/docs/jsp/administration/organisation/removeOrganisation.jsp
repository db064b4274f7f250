<%-- Deletion of an organisation with its memberships, roles, template links and components
     (RemoveOrganisationAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<html:form action="/removeOrganisation?method=removeOrganisation">
<table>
  <tr><td><bean:message key="label.organisation.name"/></td><td><bean:write name="removeOrganisationForm" property="name"/></td></tr>
  <tr><td><bean:message key="label.organisation.abbreviation"/></td><td><bean:write name="removeOrganisationForm" property="abbreviation"/></td></tr>
</table>
<p><bean:message key="page.removeorganisation.confirm"/></p>
<html:submit><bean:message key="button.remove"/></html:submit>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</body>
</html>
