<%-- New project type of the organisation chosen on the assignment page (AddProjectTypeAction).
     Ticking "needs additional info" posts updateAddProjectType, which shows the description field. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.addprojecttype.title"/></h1>
<html:errors/>
<html:form action="/addProjectType">
<table>
  <tr><td><bean:message key="label.component.name"/></td><td><html:text property="name"/></td></tr>
  <tr><td><bean:message key="label.projecttype.needsAdditionalInfo"/></td><td>
    <html:checkbox property="needsAdditionalInfo" value="true" onclick="document.getElementById('update').click()"/>
    <button type="submit" id="update" name="method" value="updateAddProjectType"><bean:message key="button.update"/></button>
  </td></tr>
<logic:equal name="addProjectType:showAdditionalInfoDescription" scope="session" value="true">
  <tr><td><bean:message key="label.projecttype.additionalInfoDescription"/></td><td><html:text property="additionalInfoDescription"/></td></tr>
</logic:equal>
</table>
<button type="submit" name="method" value="addProjectType"><bean:message key="button.save"/></button>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</body>
</html>
