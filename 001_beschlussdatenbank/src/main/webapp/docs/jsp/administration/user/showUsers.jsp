<%-- Members of the chosen organisation (ShowUsersAction): session list "userOverviewList" --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<logic:empty name="userOverviewList" scope="session">
  <p><bean:message key="page.showusers.nomembers"/></p>
</logic:empty>
<logic:notEmpty name="userOverviewList" scope="session">
<table border="1">
  <tr><th><bean:message key="label.user.degree"/></th><th><bean:message key="label.user.firstName"/></th>
    <th><bean:message key="label.user.familyName"/></th><th><bean:message key="label.user.email"/></th>
    <th><bean:message key="label.user.active"/></th></tr>
<logic:iterate id="emp" name="userOverviewList" scope="session">
  <tr><td><bean:write name="emp" property="degree" ignore="true"/></td><td><bean:write name="emp" property="firstName"/></td>
    <td><bean:write name="emp" property="familyName"/></td><td><bean:write name="emp" property="email"/></td>
    <td><logic:equal name="emp" property="active" value="true"><bean:message key="label.yes"/></logic:equal><logic:notEqual name="emp" property="active" value="true"><bean:message key="label.no"/></logic:notEqual></td></tr>
</logic:iterate>
</table>
</logic:notEmpty>
<p><html:link forward="administration_employee"><bean:message key="page.administration.employee.title"/></html:link></p>
</body>
</html>
