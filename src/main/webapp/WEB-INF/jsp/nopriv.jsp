<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html><body><h1>No privilege</h1><html:errors/></body></html>
