<%-- Help (HelpAction): choice of the topic, then the page named by the chosen topic's content --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<logic:present name="selectedHelpTopic" scope="session">
  <bean:define id="helpContent" name="selectedHelpTopic" property="content" scope="session" type="java.lang.String"/>
  <h2><bean:write name="selectedHelpTopic" property="selectionLabel" scope="session"/></h2>
  <jsp:include page="<%= helpContent %>"/>
</logic:present>
<p><html:link forward="startAuthenticated"><bean:message key="page.menu.back"/></html:link></p>
</body>
</html>
