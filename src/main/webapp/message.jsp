<%@ page contentType="text/html; charset=utf-8" %>
<%-- The answer of an action that has only a message (ErrorForwardHelper): the request parameter
     message, or error for a failure. --%>
<html>
<body>
<% if (request.getParameter("error") != null) { %><p class="error"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(request.getParameter("error")) %></p><% } %>
<% if (request.getParameter("message") != null) { %><p class="message"><%= org.apache.commons.text.StringEscapeUtils.escapeHtml4(request.getParameter("message")) %></p><% } %>
</body>
</html>
