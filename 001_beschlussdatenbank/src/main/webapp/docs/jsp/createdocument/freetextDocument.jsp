<%-- Creation of a free text document from a template (FreetextDocumentAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<bean:define id="createAction" value="/freetextDocument"/>
<bean:define id="createForm" name="freetextDocumentForm" scope="session"/>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.createdocument.freetext"/></h1>
<html:errors/>
<%@ include file="/docs/jsp/createdocument/organisation.jspf" %>
<logic:present name="createdocument:selectedorg" scope="session">
<html:form action="/freetextDocument">
<table>
  <tr><td><bean:message key="label.document.template"/></td><td><html:select property="tmpId">
    <html:option value="0">--</html:option>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates"/>
  </html:select></td></tr>
  <tr><td><bean:message key="label.document.title"/></td><td><html:text property="title" size="60"/></td></tr>
  <tr><td><bean:message key="label.document.heading"/></td><td><html:text property="heading" size="60"/></td></tr>
  <tr><td><bean:message key="label.document.text"/></td><td><html:textarea property="text" rows="15" cols="60"/></td></tr>
  <%@ include file="/docs/jsp/createdocument/documentData.jspf" %>
</table>
<button type="submit" name="method" value="createDocument"><bean:message key="button.create"/></button>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</logic:present>
<p><html:link forward="createDocument"><bean:message key="page.createdocument.title"/></html:link></p>
</body>
</html>
