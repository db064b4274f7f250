<%-- New volume unit of the organisation chosen on the assignment page (AddVolumeUnitAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.addvolumeunit.title"/></h1>
<html:errors/>
<html:form action="/addVolumeUnit?method=addVolumeUnit">
<table>
  <tr><td><bean:message key="label.component.name"/></td><td><html:text property="name"/></td></tr>
</table>
<html:submit><bean:message key="button.save"/></html:submit>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</body>
</html>
