<%-- Main menu of an identified user (forwards "startAuthenticated" and "cancel") --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.home.title"/></h1>
<ul>
<logic:present role="Creator,Signer">
  <li><html:link forward="createDocument"><bean:message key="page.home.createdocument"/></html:link></li>
</logic:present>
<logic:present role="Signer">
  <li><html:link action="/signDocument?method=init"><bean:message key="page.home.signdocument"/></html:link></li>
</logic:present>
<logic:present role="Creator,Signer,PrivilegedUser,Admin,Root">
  <li><html:link forward="initReviewDocumentDetails"><bean:message key="page.home.reviewdocument"/></html:link></li>
  <li><html:link forward="initShowOverview"><bean:message key="page.home.overview"/></html:link></li>
</logic:present>
  <li><html:link forward="editAccount"><bean:message key="page.home.editaccount"/></html:link></li>
  <li><html:link forward="help"><bean:message key="page.home.help"/></html:link></li>
</ul>
<logic:present role="Admin,Root">
<h2><bean:message key="page.home.administration"/></h2>
<ul>
  <li><html:link forward="administration_document"><bean:message key="page.administration.document.title"/></html:link></li>
  <li><html:link forward="administration_organisation"><bean:message key="page.administration.organisation.title"/></html:link></li>
  <li><html:link forward="administration_employee"><bean:message key="page.administration.employee.title"/></html:link></li>
  <li><html:link forward="administration_template"><bean:message key="page.administration.template.title"/></html:link></li>
</ul>
</logic:present>
<p><html:link forward="logout"><bean:message key="page.home.logout"/></html:link></p>
</body>
</html>
