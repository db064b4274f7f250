<%-- Creation of a project proposal from a template (ProjectProposalAction). The buttons beside
     the project type, status, kind and responsible person post the form to their update method. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<bean:define id="createAction" value="/projectProposal"/>
<bean:define id="createForm" name="projectProposalForm" scope="session"/>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<h1><bean:message key="page.createdocument.projectproposal"/></h1>
<html:errors/>
<%@ include file="/docs/jsp/createdocument/organisation.jspf" %>
<logic:present name="createdocument:selectedorg" scope="session">
<html:form action="/projectProposal">
<table>
  <tr><td><bean:message key="label.document.template"/></td><td><html:select property="tmpId">
    <html:option value="0">--</html:option>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:templates"/>
  </html:select></td></tr>
  <tr><td><bean:message key="label.projectproposal.projectTitle"/></td><td><html:text property="projectTitle" size="60"/></td></tr>
  <tr><td><bean:message key="label.projectproposal.businessArea"/></td><td><html:select property="businessArea">
    <html:option value="0">--</html:option>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:businessAreas"/>
  </html:select></td></tr>
  <tr><td><bean:message key="label.projectproposal.projectType"/></td><td><html:select property="projectType">
    <html:option value="0">--</html:option>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:projectTypes"/>
  </html:select>
  <button type="submit" name="method" value="updateProjectType"><bean:message key="button.update"/></button></td></tr>
  <logic:present name="projectProposal:selectedProjectType" scope="session">
  <logic:equal name="projectProposal:selectedProjectType" property="needsAdditionalInfo" value="true" scope="session">
  <tr><td><bean:write name="projectProposal:selectedProjectType" property="additionalInfoDescription" scope="session"/></td>
    <td><html:text property="additionalInfo" size="60"/></td></tr>
  </logic:equal>
  </logic:present>
  <tr><td><bean:message key="label.projectproposal.projectStatus"/></td><td><html:select property="projectStatus">
    <html:option value="0">--</html:option>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:projectStatuses"/>
  </html:select>
  <button type="submit" name="method" value="updateProjectStatus"><bean:message key="button.update"/></button></td></tr>
  <logic:present name="projectProposal:selectedProjectStatus" scope="session">
  <logic:equal name="projectProposal:selectedProjectStatus" property="isDefault" value="false" scope="session">
  <tr><td><bean:message key="label.projectproposal.statusJustification"/></td><td><html:textarea property="statusJustification" rows="3" cols="60"/></td></tr>
  </logic:equal>
  </logic:present>
  <tr><td><bean:message key="label.projectproposal.responsiblePerson"/></td><td><html:text property="responsiblePerson" size="40"/>
    <html:select property="responsiblePersonId">
      <html:option value="0">--</html:option>
      <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:responsiblePersons"/>
    </html:select>
    <button type="submit" name="method" value="updateResponsiblePerson"><bean:message key="button.update"/></button></td></tr>
  <tr><td><bean:message key="label.projectproposal.volume"/></td><td><html:text property="volumeAmount" size="10"/>
    <html:select property="volumeUnit">
      <html:option value="0">--</html:option>
      <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:projectProposal:volumeUnits"/>
    </html:select></td></tr>
  <tr><td><bean:message key="label.projectproposal.projectKind"/></td><td><html:select property="projectKind">
    <html:option value="project" key="label.projectproposal.kind.project"/>
    <html:option value="activity" key="label.projectproposal.kind.activity"/>
  </html:select>
  <button type="submit" name="method" value="updateKind"><bean:message key="button.update"/></button></td></tr>
  <tr><td><bean:message key="label.projectproposal.start"/></td><td>
    <html:select property="projectStartDay"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:days"/></html:select>
    <html:select property="projectStartMonth"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:months"/></html:select>
    <html:select property="projectStartYear"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:years"/></html:select></td></tr>
  <logic:equal name="projectProposal:selectedProjectKind" value="activity" scope="session">
  <tr><td><bean:message key="label.projectproposal.timeFrame"/></td><td><html:text property="timeFrame" size="40"/></td></tr>
  </logic:equal>
  <logic:notEqual name="projectProposal:selectedProjectKind" value="activity" scope="session">
  <tr><td><bean:message key="label.projectproposal.end"/></td><td>
    <html:select property="projectEndDay"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:days"/></html:select>
    <html:select property="projectEndMonth"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:months"/></html:select>
    <html:select property="projectEndYear"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:years"/></html:select></td></tr>
  </logic:notEqual>
  <tr><td><bean:message key="label.projectproposal.projectDescription"/></td><td><html:textarea property="projectDescription" rows="10" cols="60"/></td></tr>
  <%@ include file="/docs/jsp/createdocument/documentData.jspf" %>
</table>
<button type="submit" name="method" value="createDocument"><bean:message key="button.create"/></button>
<html:cancel><bean:message key="button.cancel"/></html:cancel>
</html:form>
</logic:present>
<p><html:link forward="createDocument"><bean:message key="page.createdocument.title"/></html:link></p>
</body>
</html>
