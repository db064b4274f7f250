<%-- Two-list mover of editOrganisation.jsp and editUser.jsp over session lists of LabelValueBean (label, id),
     included with the parameters
       label (message key), list (session list key without "used"/"notused") and
       suffix (action method without "add"/"remove", e.g. "MemberIn").
     Ids chosen on the left are posted as <suffix>AddIds (first letter in lower case) with method
     add<suffix>, those chosen on the right as <suffix>RemoveIds with method remove<suffix>. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<%
	String list = "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:" + request.getParameter("list");
	String suffix = request.getParameter("suffix");
	String property = Character.toLowerCase(suffix.charAt(0)) + suffix.substring(1);
%>
<tr>
  <td><bean:message key='<%= request.getParameter("label") %>'/></td>
  <td><select name="<%= property %>AddIds" multiple="multiple" size="5">
    <logic:iterate id="entry" name='<%= list + "notused" %>' scope="session">
    <option value="<bean:write name="entry" property="value"/>"><bean:write name="entry" property="label"/></option>
    </logic:iterate>
  </select></td>
  <td>
    <button type="submit" name="method" value="add<%= suffix %>">&gt;&gt;</button><br/>
    <button type="submit" name="method" value="remove<%= suffix %>">&lt;&lt;</button>
  </td>
  <td><select name="<%= property %>RemoveIds" multiple="multiple" size="5">
    <logic:iterate id="entry" name='<%= list + "used" %>' scope="session">
    <option value="<bean:write name="entry" property="value"/>"><bean:write name="entry" property="label"/></option>
    </logic:iterate>
  </select></td>
</tr>
