<%@ page contentType="text/html; charset=utf-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html><body><p><bean:message key="jsp.logon.CannotAccess"/></p></body></html>
