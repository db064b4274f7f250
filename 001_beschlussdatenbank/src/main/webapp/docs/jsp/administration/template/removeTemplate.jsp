<%-- Deletion of a PDF template (RemoveTemplateAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<html:form action="/removeTemplate?method=removeTemplate">
<table>
  <tr><td><bean:message key="label.template.name"/></td><td><bean:write name="removeTemplateForm" property="templateName"/></td></tr>
  <tr><td><bean:message key="label.template.documentType"/></td><td>
    <logic:equal name="removeTemplateForm" property="documentType" value="freetext"><bean:message key="page.createdocument.freetext"/></logic:equal>
    <logic:equal name="removeTemplateForm" property="documentType" value="projectproposal"><bean:message key="page.createdocument.projectproposal"/></logic:equal>
  </td></tr>
</table>
<html:submit><bean:message key="button.remove"/></html:submit>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</body>
</html>
