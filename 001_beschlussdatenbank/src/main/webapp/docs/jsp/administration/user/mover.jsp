<%-- Two-list mover of EditUserAction for one role, a table row inside the edit form; included with
     the parameters "list" (session list prefix, e.g. "privuser") and "role" (part of the form
     properties and methods, e.g. "PrivUser"). The left list posts <role>InAddIds with
     add<Role>In, the right one <role>InRemoveIds with remove<Role>In. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<%
	String list = request.getParameter("list");
	String role = request.getParameter("role");
	String prop = Character.toLowerCase(role.charAt(0)) + role.substring(1);
	String key = "java.util.ArrayList<asit.beschlussdatenbank.data.DatabaseEntry>:" + list;
%>
<tr>
  <td><bean:message key='<%= "page.edituser." + list %>'/></td>
  <td><select name="<%= prop %>InAddIds" multiple="multiple" size="4">
  <logic:iterate id="entry" name='<%= key + "notused" %>' scope="session">
    <option value="<bean:write name="entry" property="value"/>"><bean:write name="entry" property="label"/></option>
  </logic:iterate>
  </select></td>
  <td><button type="submit" name="method" value="add<%= role %>In"><bean:message key="page.edituser.add"/></button><br/>
    <button type="submit" name="method" value="remove<%= role %>In"><bean:message key="page.edituser.remove"/></button></td>
  <td><select name="<%= prop %>InRemoveIds" multiple="multiple" size="4">
  <logic:iterate id="entry" name='<%= key + "used" %>' scope="session">
    <option value="<bean:write name="entry" property="value"/>"><bean:write name="entry" property="label"/></option>
  </logic:iterate>
  </select></td>
</tr>
