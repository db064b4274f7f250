<%-- The user's own account (EditAccountAction): personal data and the four notification wishes,
     each posted as explicit true or false --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<html:errors/>
<html:form action="/editAccount">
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
  <tr><td><bean:message key="page.edituser.member"/></td><td>
  <logic:iterate id="organisation" name="java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:memberused" scope="session">
    <bean:write name="organisation" property="label"/><br/>
  </logic:iterate></td></tr>
</table>
<h2><bean:message key="page.editaccount.notifications"/></h2>
<table>
  <tr><td><bean:message key="label.account.wantsSignationRequestNotification"/></td>
    <td><html:radio property="wantsSignationRequestNotification" value="true"/><bean:message key="label.yes"/>
    <html:radio property="wantsSignationRequestNotification" value="false"/><bean:message key="label.no"/></td></tr>
  <tr><td><bean:message key="label.account.wantsCreationNotification"/></td>
    <td><html:radio property="wantsCreationNotification" value="true"/><bean:message key="label.yes"/>
    <html:radio property="wantsCreationNotification" value="false"/><bean:message key="label.no"/></td></tr>
  <tr><td><bean:message key="label.account.wantsProjectNumberChangeNotification"/></td>
    <td><html:radio property="wantsProjectNumberChangeNotification" value="true"/><bean:message key="label.yes"/>
    <html:radio property="wantsProjectNumberChangeNotification" value="false"/><bean:message key="label.no"/></td></tr>
  <tr><td><bean:message key="label.account.wantsNotificationAsCreator"/></td>
    <td><html:radio property="wantsNotificationAsCreator" value="true"/><bean:message key="label.yes"/>
    <html:radio property="wantsNotificationAsCreator" value="false"/><bean:message key="label.no"/></td></tr>
</table>
<button type="submit" name="method" value="editAccount"><bean:message key="button.save"/></button>
</html:form>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
