<%-- Entry choice: lists the session list of DatabaseEntry objects, marks "selection.jsp:sel_id"
     and posts "selection.jsp:id" to the global forward named in "selection.jsp:forward".
     With the request parameter groups=true the chosen year and month are posted along. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<bean:define id="selectionForward" name="selection.jsp:forward" scope="session" type="java.lang.String"/>
<form method="post" action="<html:rewrite forward="<%= selectionForward %>"/>">
<logic:equal parameter="groups" value="true">
  <logic:present name="group_selection.jsp:sel_id" scope="session">
    <input type="hidden" name="group_selection.jsp:id" value="<bean:write name="group_selection.jsp:sel_id" scope="session"/>"/>
  </logic:present>
  <logic:present name="sub_group_selection.jsp:sel_id" scope="session">
    <input type="hidden" name="sub_group_selection.jsp:id" value="<bean:write name="sub_group_selection.jsp:sel_id" scope="session"/>"/>
  </logic:present>
</logic:equal>
<p>
  <bean:message name="entryselection.jsp:naviTitleKey" scope="session"/>:
  <select name="selection.jsp:id">
  <logic:iterate id="entry" name="java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:entries" scope="session">
    <option value="<bean:write name="entry" property="id"/>"<logic:equal name="entry" property="id" value="${sessionScope['selection.jsp:sel_id']}"> selected="selected"</logic:equal>><bean:write name="entry" property="selectionLabel"/></option>
  </logic:iterate>
  </select>
  <input type="submit" value="<bean:message key="page.selection.show"/>"/>
</p>
</form>
