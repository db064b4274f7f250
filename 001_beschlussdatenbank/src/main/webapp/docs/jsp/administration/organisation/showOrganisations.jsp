<%-- Members with a role and components of an organisation (ShowOrganisationsAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<table>
<% String[][] lists = {
		{ "organisationOverviewListCreators", "label.organisation.creators" },
		{ "organisationOverviewListSigners", "label.organisation.signers" },
		{ "organisationOverviewListPrivUsers", "label.organisation.privUsers" },
		{ "organisationOverviewListAdmins", "label.organisation.admins" },
		{ "organisationOverviewListBusinessAreas", "label.organisation.businessAreas" },
		{ "organisationOverviewListProjectTypes", "label.organisation.projectTypes" },
		{ "organisationOverviewListStatuses", "label.organisation.projectStatuses" },
		{ "organisationOverviewListUnits", "label.organisation.volumeUnits" } };
	for (String[] list : lists) { %>
  <tr><th valign="top"><bean:message key='<%= list[1] %>'/></th><td>
  <logic:iterate id="entry" name='<%= list[0] %>' scope="session">
    <bean:write name="entry" property="selectionLabel"/><br/>
  </logic:iterate>
  </td></tr>
<% } %>
</table>
<p><html:link forward="administration_organisation"><bean:message key="page.administration.organisation.title"/></html:link></p>
</body>
</html>
