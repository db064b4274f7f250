<%-- Hands the document over to PDF-AS (forward "pdfasJavaScript", set up by AbstractDocument.sign):
     a form to PDF-AS's Sign page with the URL to fetch the PDF from (pdf-url), the URL to return
     to with the signed PDF (invoke-app-url), both for session "pdf-id", and the BKU to sign with
     (connector, session "selectebku"). JavaScript submits it at once, else its button. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<%
	String app = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
	String pdfId = "&pdf-id=" + session.getAttribute("pdf-id");
	String signUrl = at.iaik.commons.util.MiscUtil.removeSucceedingSlash(
			asit.beschlussdatenbank.config.Configuration.getPDFASConfiguration("einfach-signieren-url", request)) + "/Sign";
%>
<html>
<head><title><bean:message key="app.title"/></title></head>
<body onload="document.forms[0].submit()">
<h1><bean:message key="page.pdfas.title"/></h1>
<form method="post" action="<%= org.apache.struts.util.ResponseUtils.filter(signUrl) %>">
  <input type="hidden" name="pdf-url" value="<%= org.apache.struts.util.ResponseUtils.filter(app + "/pdfas.do?method=providePdf" + pdfId) %>"/>
  <input type="hidden" name="invoke-app-url" value="<%= org.apache.struts.util.ResponseUtils.filter(app + "/pdfas.do?method=obtainSignedPDF" + pdfId) %>"/>
  <input type="hidden" name="connector" value="<bean:write name="selectebku" scope="session"/>"/>
  <p><bean:message key="page.pdfas.content"/></p>
  <input type="submit" value="<bean:message key="page.pdfas.button"/>"/>
</form>
</body>
</html>
