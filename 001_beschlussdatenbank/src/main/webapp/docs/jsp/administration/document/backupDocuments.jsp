<%-- Backup of an organisation's documents as a ZIP download (BackupDocumentsAction) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body>
<jsp:include page="/docs/jsp/entryselection.jsp"/>
<html:errors/>
<html:form action="/backupDocuments?method=backupDocuments">
<table>
<tr><td><bean:message key="label.backup.start"/></td><td>
  <html:select property="backupStartDay"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:days"/></html:select>
  <html:select property="backupStartMonth"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:months"/></html:select>
  <html:select property="backupStartYear"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:years"/></html:select>
</td></tr>
<tr><td><bean:message key="label.backup.end"/></td><td>
  <html:select property="backupEndDay"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:days"/></html:select>
  <html:select property="backupEndMonth"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:months"/></html:select>
  <html:select property="backupEndYear"><html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:years"/></html:select>
</td></tr>
<tr><td></td><td><html:checkbox property="addSummary"/> <bean:message key="page.backupdocuments.summary"/></td></tr>
<tr><td></td><td><html:checkbox property="addJournal"/> <bean:message key="page.backupdocuments.journal"/></td></tr>
</table>
<html:submit><bean:message key="page.backupdocuments.submit"/></html:submit>
</html:form>
<p><html:link forward="administration_document"><bean:message key="page.documentadmin.back"/></html:link></p>
</body>
</html>
