<%-- Month choice: lists the session list of subgroups, marks "sub_group_selection.jsp:sel_id" and
     posts "sub_group_selection.jsp:id", with the chosen year, to the global forward named in
     "sub_group_selection.jsp:forward". --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<bean:define id="subGroupForward" name="sub_group_selection.jsp:forward" scope="session" type="java.lang.String"/>
<form method="post" action="<html:rewrite forward="<%= subGroupForward %>"/>">
<logic:present name="group_selection.jsp:sel_id" scope="session">
  <input type="hidden" name="group_selection.jsp:id" value="<bean:write name="group_selection.jsp:sel_id" scope="session"/>"/>
</logic:present>
<p>
  <bean:message key="page.selection.subgroup"/>:
  <select name="sub_group_selection.jsp:id">
  <logic:iterate id="subgroup" name="java.util.ArrayList<asit.beschlussdatenbank.util.SelectionGroupItem>:subgroups" scope="session">
    <option value="<bean:write name="subgroup" property="id"/>"<logic:equal name="subgroup" property="id" value="${sessionScope['sub_group_selection.jsp:sel_id']}"> selected="selected"</logic:equal>><bean:write name="subgroup" property="label"/></option>
  </logic:iterate>
  </select>
  <input type="submit" value="<bean:message key="page.selection.show"/>"/>
</p>
</form>
