<%-- Registration of a new employee after the first login (NewUserAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.newuser.title"/></h1>
<html:errors/>
<html:form action="/newUser?method=addUser">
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
  <tr><td><bean:message key="label.user.organisation"/></td><td><html:select property="orgId">
    <html:option value="0"><bean:message key="label.user.organisation.none"/></html:option>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:orgs"/>
  </html:select></td></tr>
</table>
<html:submit><bean:message key="button.save"/></html:submit>
</html:form>
</body>
</html>
