<%-- Status page (forward "status"): shows the session keys set by WebAppUtil.prepareStatusData;
     the button leads to the global forward named in "status.jsp:forward" --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:write name="status.jsp:title" scope="session" ignore="true"/></h1>
<logic:notEmpty name="status.jsp:infotext" scope="session">
  <p><bean:write name="status.jsp:infotext" scope="session" filter="false"/></p>
</logic:notEmpty>
<h2><bean:write name="status.jsp:subtitle" scope="session" ignore="true"/></h2>
<div><bean:write name="status.jsp:content" scope="session" ignore="true" filter="false"/></div>
<logic:notEmpty name="status.jsp:forward" scope="session">
  <bean:define id="statusForward" name="status.jsp:forward" scope="session" type="java.lang.String"/>
  <form method="post" action="<html:rewrite forward="<%= statusForward %>"/>">
    <input type="submit" value="<bean:write name="status.jsp:buttonlabel" scope="session" ignore="true"/>"/>
  </form>
</logic:notEmpty>
<logic:empty name="status.jsp:forward" scope="session">
  <p><html:link forward="start"><bean:message key="page.status.start"/></html:link></p>
</logic:empty>
</body>
</html>
