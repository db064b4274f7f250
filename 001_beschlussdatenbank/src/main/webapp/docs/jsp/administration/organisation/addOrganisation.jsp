<%-- Creation of an organisation (AddOrganisationAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.administration.organisation.add"/></h1>
<html:errors/>
<html:form action="/addOrganisation?method=addOrganisation">
<table>
  <tr><td><bean:message key="label.organisation.name"/></td><td><html:text property="name"/></td></tr>
  <tr><td><bean:message key="label.organisation.abbreviation"/></td><td><html:text property="abbreviation"/></td></tr>
  <tr><td><bean:message key="label.organisation.roleNameCreator"/></td><td><html:text property="roleNameCreator"/></td></tr>
  <tr><td><bean:message key="label.organisation.roleNameSigner"/></td><td><html:text property="roleNameSigner"/></td></tr>
  <tr><td><bean:message key="label.organisation.roleNamePrivUser"/></td><td><html:text property="roleNamePrivUser"/></td></tr>
</table>
<html:submit><bean:message key="button.save"/></html:submit>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</body>
</html>
