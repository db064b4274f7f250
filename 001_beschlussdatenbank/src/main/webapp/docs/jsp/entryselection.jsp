<%-- Selection part of the input pages of the selection-based actions, to be included with
       <jsp:include page="/docs/jsp/entryselection.jsp"/>
     Filtered actions add <jsp:param name="filter" value="true"/> (date filter),
     year/month-grouped actions add <jsp:param name="groups" value="true"/>.
     Shows the title of "entryselection.jsp:titleKey", then the filter, the year and month
     choice and the entry choice. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<h1><bean:message name="entryselection.jsp:titleKey" scope="session"/></h1>
<logic:equal parameter="filter" value="true">
  <jsp:include page="/docs/jsp/filter.jsp"/>
</logic:equal>
<logic:equal parameter="groups" value="true">
  <jsp:include page="/docs/jsp/group_selection.jsp"/>
  <jsp:include page="/docs/jsp/sub_group_selection.jsp"/>
</logic:equal>
<jsp:include page="/docs/jsp/selection.jsp"/>
