<%@ page contentType="text/html; charset=utf-8" %>
<%-- A list page of the monitoring: the ListTableBean form of the action that forwarded here, shown by
     /atl/listTable.jsp. --%>
<%
    org.apache.struts.action.ActionMapping mapping = (org.apache.struts.action.ActionMapping) request.getAttribute(org.apache.struts.Globals.MAPPING_KEY);
    request.setAttribute("ListTableBeanRoot", java.util.Collections.singletonMap("list", request.getAttribute(mapping.getAttribute())));
    request.setAttribute("ListTableBeanNest", "list");
%>
<jsp:include page="/atl/listTable.jsp" flush="false"/>
