<%-- Activation of a newly registered employee (ActivateUserAction): shows the chosen employee's
     data and posts "activateUser" with the organisation he joins --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<html:form action="/activateEmployee">
<table>
  <tr><td><bean:message key="label.user.degree"/></td><td><bean:write name="activateUserForm" property="degree" ignore="true"/></td></tr>
  <tr><td><bean:message key="label.user.firstName"/></td><td><bean:write name="activateUserForm" property="firstName"/></td></tr>
  <tr><td><bean:message key="label.user.familyName"/></td><td><bean:write name="activateUserForm" property="familyName"/></td></tr>
  <tr><td><bean:message key="label.user.dateOfBirth"/></td><td><bean:write name="activateUserForm" property="dateOfBirth"/></td></tr>
  <tr><td><bean:message key="label.user.sex"/></td><td><logic:equal name="activateUserForm" property="sex" value="female"><bean:message key="label.user.sex.female"/></logic:equal><logic:equal name="activateUserForm" property="sex" value="male"><bean:message key="label.user.sex.male"/></logic:equal></td></tr>
  <tr><td><bean:message key="label.user.email"/></td><td><bean:write name="activateUserForm" property="email"/></td></tr>
  <tr><td><bean:message key="label.user.organisation"/></td><td><html:select property="orgId">
    <html:option value="0"><bean:message key="label.user.organisation.none"/></html:option>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:orgs"/>
  </html:select></td></tr>
</table>
<button type="submit" name="method" value="activateUser"><bean:message key="page.activateuser.activate"/></button>
</html:form>
<p><html:link forward="administration_employee"><bean:message key="button.cancel"/></html:link></p>
</body>
</html>
