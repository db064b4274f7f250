<%-- Removal of an employee (RemoveUserAction): shows the chosen employee and posts "removeUser" --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<html:form action="/removeEmployee">
<table>
  <tr><td><bean:message key="label.user.degree"/></td><td><bean:write name="removeUserForm" property="degree" ignore="true"/></td></tr>
  <tr><td><bean:message key="label.user.firstName"/></td><td><bean:write name="removeUserForm" property="firstName"/></td></tr>
  <tr><td><bean:message key="label.user.familyName"/></td><td><bean:write name="removeUserForm" property="familyName"/></td></tr>
  <tr><td><bean:message key="label.user.email"/></td><td><bean:write name="removeUserForm" property="email"/></td></tr>
  <tr><td><bean:message key="page.edituser.member"/></td><td>
  <logic:iterate id="organisation" name="java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberused" scope="session">
    <bean:write name="organisation" property="label"/><br/>
  </logic:iterate></td></tr>
</table>
<p><bean:message key="page.removeuser.question"/></p>
<button type="submit" name="method" value="removeUser"><bean:message key="button.remove"/></button>
</html:form>
<p><html:link forward="administration_employee"><bean:message key="button.cancel"/></html:link></p>
</body>
</html>
