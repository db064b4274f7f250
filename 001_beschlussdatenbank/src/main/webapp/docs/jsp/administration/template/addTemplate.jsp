<%-- Registration of a PDF template from a stylesheet of the settings (AddTemplateAction).
     Changing the document type posts "update", which lists that type's stylesheets. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.administration.template.add"/></h1>
<html:errors/>
<html:form action="/addTemplate">
<table>
  <tr><td><bean:message key="label.template.documentType"/></td><td>
    <html:select property="documentType" onchange="document.getElementById('update').click()">
      <html:option value="freetext"><bean:message key="page.createdocument.freetext"/></html:option>
      <html:option value="projectproposal"><bean:message key="page.createdocument.projectproposal"/></html:option>
    </html:select>
    <button type="submit" id="update" name="method" value="update"><bean:message key="button.update"/></button>
  </td></tr>
  <tr><td><bean:message key="label.template.name"/></td><td><html:text property="templateName"/></td></tr>
  <tr><td><bean:message key="label.template.file"/></td><td><html:select property="fileName">
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates"/>
  </html:select></td></tr>
  <tr><td><bean:message key="label.template.logo"/></td><td><html:select property="logoName">
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:logos"/>
  </html:select></td></tr>
</table>
<button type="submit" name="method" value="addTemplate"><bean:message key="button.save"/></button>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</body>
</html>
