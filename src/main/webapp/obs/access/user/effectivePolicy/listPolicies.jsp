<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%-- The effective policy of a backup user: the rows of the form ListEffectivePoliciesBean (ListPoliciesBean), through the list table. --%>
<html>
<body>
<h1><bean:message key="jsp.obs.access.user.effectivePolicy.EffectivePolicy"/> <%= org.apache.struts.util.ResponseUtils.filter(String.valueOf(request.getParameter("uid"))) %></h1>
<% request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("list", request.getAttribute("ListEffectivePoliciesBean")));
   request.setAttribute("ListTableBeanNest", "list"); %>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
</body>
</html>
