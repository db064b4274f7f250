<%-- Year choice: lists the session list of groups, marks "group_selection.jsp:sel_id" and posts
     "group_selection.jsp:id" to the global forward named in "group_selection.jsp:forward". --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<bean:define id="groupForward" name="group_selection.jsp:forward" scope="session" type="java.lang.String"/>
<form method="post" action="<html:rewrite forward="<%= groupForward %>"/>">
<p>
  <bean:message key="page.selection.group"/>:
  <select name="group_selection.jsp:id">
  <logic:iterate id="group" name="java.util.ArrayList<asit.beschlussdatenbank.util.SelectionGroupItem>:groups" scope="session">
    <option value="<bean:write name="group" property="id"/>"<logic:equal name="group" property="id" value="${sessionScope['group_selection.jsp:sel_id']}"> selected="selected"</logic:equal>><bean:write name="group" property="label"/></option>
  </logic:iterate>
  </select>
  <input type="submit" value="<bean:message key="page.selection.show"/>"/>
</p>
</form>
