<%-- Date filter: posts the six values of "filterForm" to /filter.do?method=filter, which returns to
     the forward in "filterForward". Preselected from "filterPreselect*"; "undefined" = not chosen. --%>
<%@ include file="/docs/jsp/taglibs.jspf" %>
<html:form action="/filter">
<input type="hidden" name="method" value="filter"/>
<html:errors property="filterStartDay"/>
<html:errors property="filterEndDay"/>
<p>
  <bean:message key="page.filter.title"/> <bean:message key="page.filter.from"/>
  <html:select property="filterStartDay" value="${sessionScope.filterPreselectStartDay}">
    <html:option value="undefined" key="page.filter.undefined"/>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:days"/>
  </html:select>
  <html:select property="filterStartMonth" value="${sessionScope.filterPreselectStartMonth}">
    <html:option value="undefined" key="page.filter.undefined"/>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:months"/>
  </html:select>
  <html:select property="filterStartYear" value="${sessionScope.filterPreselectStartYear}">
    <html:option value="undefined" key="page.filter.undefined"/>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:years"/>
  </html:select>
  <bean:message key="page.filter.to"/>
  <html:select property="filterEndDay" value="${sessionScope.filterPreselectEndDay}">
    <html:option value="undefined" key="page.filter.undefined"/>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:days"/>
  </html:select>
  <html:select property="filterEndMonth" value="${sessionScope.filterPreselectEndMonth}">
    <html:option value="undefined" key="page.filter.undefined"/>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:months"/>
  </html:select>
  <html:select property="filterEndYear" value="${sessionScope.filterPreselectEndYear}">
    <html:option value="undefined" key="page.filter.undefined"/>
    <html:optionsCollection name="java.util.ArrayList<org.apache.struts.util.LabelValueBean>:years"/>
  </html:select>
  <html:submit><bean:message key="page.filter.submit"/></html:submit>
</p>
</html:form>
