<%-- Sends the browser to MOA-ID's login (forward "bkuSelectionRedirect"): StartAuthentication with
     Target (the wbPK sector of the application) and OA (this application's MOA-ID servlet) --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<%
	String moaId = at.iaik.commons.util.MiscUtil.removeSucceedingSlash(asit.beschlussdatenbank.config.Configuration.getMOAIDProperty("connection.url"));
	String oa = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/moaid";
	response.sendRedirect(moaId + "/StartAuthentication?Target=" + java.net.URLEncoder.encode(at.iaik.commons.data.CitizenCard.SECTOR, "UTF-8")
			+ "&OA=" + java.net.URLEncoder.encode(oa, "UTF-8"));
%>
