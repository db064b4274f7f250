<%-- Editing of an organisation: names, members, roles and templates (EditOrganisationAction).
     The movers change only the session lists; "save" stores names and lists. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<html:errors/>
<html:form action="/editOrganisation">
<table>
  <tr><td><bean:message key="label.organisation.name"/></td><td><html:text property="name"/></td></tr>
  <tr><td><bean:message key="label.organisation.abbreviation"/></td><td><html:text property="abbreviation"/></td></tr>
  <tr><td><bean:message key="label.organisation.roleNameCreator"/></td><td><html:text property="roleNameCreator"/></td></tr>
  <tr><td><bean:message key="label.organisation.roleNameSigner"/></td><td><html:text property="roleNameSigner"/></td></tr>
  <tr><td><bean:message key="label.organisation.roleNamePrivUser"/></td><td><html:text property="roleNamePrivUser"/></td></tr>
</table>
<table>
  <tr><th></th><th><bean:message key="label.organisation.available"/></th><th></th><th><bean:message key="label.organisation.assigned"/></th></tr>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="label.organisation.members"/><jsp:param name="list" value="memberinorg"/><jsp:param name="suffix" value="MemberIn"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="label.organisation.creators"/><jsp:param name="list" value="creatorinorg"/><jsp:param name="suffix" value="CreatorIn"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="label.organisation.signers"/><jsp:param name="list" value="signerinorg"/><jsp:param name="suffix" value="SignerIn"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="label.organisation.privUsers"/><jsp:param name="list" value="privuserinorg"/><jsp:param name="suffix" value="PrivUserIn"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="label.organisation.admins"/><jsp:param name="list" value="admininorg"/><jsp:param name="suffix" value="AdminIn"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="label.organisation.freetextTemplates"/><jsp:param name="list" value="freetexttemplate"/><jsp:param name="suffix" value="FreetextTemplate"/></jsp:include>
  <jsp:include page="/docs/jsp/listMover.jsp"><jsp:param name="label" value="label.organisation.projectProposalTemplates"/><jsp:param name="list" value="projectproposaltemplate"/><jsp:param name="suffix" value="ProjectProposalTemplate"/></jsp:include>
</table>
<button type="submit" name="method" value="editOrganisation"><bean:message key="button.save"/></button>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</body>
</html>
