<%-- Editing of an employee (EditUserAction): personal data, root flag and the memberships and
     roles in organisations; the movers change only the session lists, "editUser" saves all --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<html:errors/>
<html:form action="/editEmployee">
<table>
  <tr><td><bean:message key="label.user.degree"/></td><td><html:text property="degree"/></td></tr>
  <tr><td><bean:message key="label.user.firstName"/></td><td><html:text property="firstName"/></td></tr>
  <tr><td><bean:message key="label.user.familyName"/></td><td><html:text property="familyName"/></td></tr>
  <tr><td><bean:message key="label.user.dateOfBirth"/></td><td><html:text property="dateOfBirth"/></td></tr>
  <tr><td><bean:message key="label.user.sex"/></td><td><html:select property="sex">
    <html:option value="female"><bean:message key="label.user.sex.female"/></html:option>
    <html:option value="male"><bean:message key="label.user.sex.male"/></html:option>
  </html:select></td></tr>
  <tr><td><bean:message key="label.user.email"/></td><td><html:text property="email"/></td></tr>
  <tr><td><bean:message key="label.user.root"/></td><td><html:select property="root">
    <html:option value="false"><bean:message key="label.no"/></html:option>
    <html:option value="true"><bean:message key="label.yes"/></html:option>
  </html:select></td></tr>
</table>
<table>
  <tr><th></th><th><bean:message key="label.organisation.available"/></th><th></th><th><bean:message key="label.organisation.assigned"/></th></tr>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="page.edituser.member"/><jsp:param name="list" value="member"/><jsp:param name="suffix" value="MemberIn"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="page.edituser.creator"/><jsp:param name="list" value="creator"/><jsp:param name="suffix" value="CreatorIn"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="page.edituser.signer"/><jsp:param name="list" value="signer"/><jsp:param name="suffix" value="SignerIn"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="page.edituser.privuser"/><jsp:param name="list" value="privuser"/><jsp:param name="suffix" value="PrivUserIn"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="page.edituser.admin"/><jsp:param name="list" value="admin"/><jsp:param name="suffix" value="AdminIn"/></jsp:include>
</table>
<button type="submit" name="method" value="editUser"><bean:message key="button.save"/></button>
</html:form>
<p><html:link forward="administration_employee"><bean:message key="button.cancel"/></html:link></p>
</body>
</html>
