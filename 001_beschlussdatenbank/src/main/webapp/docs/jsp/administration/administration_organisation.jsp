<%-- Menu of the organisation administration (forward "administration_organisation") --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.administration.organisation.title"/></h1>
<ul>
  <li><html:link action="/addOrganisation?method=prepareAddOrganisation"><bean:message key="page.administration.organisation.add"/></html:link></li>
  <li><html:link forward="editOrganisation"><bean:message key="page.administration.organisation.edit"/></html:link></li>
  <li><html:link forward="removeOrganisation"><bean:message key="page.administration.organisation.remove"/></html:link></li>
  <li><html:link forward="showOrganisations"><bean:message key="page.administration.organisation.show"/></html:link></li>
  <li><html:link forward="asignBusinessAreas"><bean:message key="page.administration.organisation.businessareas"/></html:link></li>
  <li><html:link forward="asignProjectStatuses"><bean:message key="page.administration.organisation.projectstatuses"/></html:link></li>
  <li><html:link forward="asignProjectTypes"><bean:message key="page.administration.organisation.projecttypes"/></html:link></li>
  <li><html:link forward="asignVolumeUnits"><bean:message key="page.administration.organisation.volumeunits"/></html:link></li>
</ul>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
