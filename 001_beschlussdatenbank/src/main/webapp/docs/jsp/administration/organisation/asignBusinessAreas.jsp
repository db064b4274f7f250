<%-- Business areas of an organisation: add, remove, set and reset the default (AsignBusinessAreaAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<html:form action="/asignBusinessAreas">
<p><select name="areas" multiple="multiple" size="8">
<logic:iterate id="entry" name="java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:component" scope="session">
  <option value="<bean:write name="entry" property="value"/>"><bean:write name="entry" property="label"/></option>
</logic:iterate>
</select></p>
<button type="submit" name="method" value="addBusinessArea"><bean:message key="button.new"/></button>
<button type="submit" name="method" value="removeBusinessArea"><bean:message key="button.remove"/></button>
<button type="submit" name="method" value="setDefault"><bean:message key="button.setDefault"/></button>
<button type="submit" name="method" value="resetDefault"><bean:message key="button.resetDefault"/></button>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</body>
</html>
