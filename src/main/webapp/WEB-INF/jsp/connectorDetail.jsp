<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><body>
<h1>Connector detail</h1>
<html:errors/>
<p>Server: ${server.serverName} ${server.adminServer ? '(local admin server)' : ''}
<a href="displayConnector.do?server=${server.serverConstructorAttributes}&connectorDetailObjectName=<%= java.net.URLEncoder.encode(request.getParameter("connectorDetailObjectName"), "UTF-8") %>">Refresh</a></p>
<bean:define id="vo" name="connectorDetailVO"/>
<table border="1">
<tr><td>Deployment state</td><td>${vo.jcaDeploymentStateString}</td></tr>
<tr><td>JNDI name deployed</td><td>${vo.jcaJndiName}</td></tr>
<tr><td>JNDI name configured</td><td>${vo.cfgJndiName}</td></tr>
<tr><td>JNDI mismatch</td><td>${vo.jndiMismatch}</td></tr>
<tr><td>M server</td><td>${vo.cfgIpAddress} (${resolvedIPAddress}) port ${vo.cfgPort}</td></tr>
<tr><td>Timeout ms</td><td>${vo.cfgTimeout}, default as minimum: ${vo.cfgTimeoutAlwaysUseDefaultAsMin}</td></tr>
<tr><td>Auth failures</td><td>${vo.hlthConnectionAuthFailureCount}</td></tr>
<tr><td>Connection failures</td><td>${vo.hlthConnectionFailureCount}</td></tr>
<tr><td>Division mismatches</td><td>${vo.hlthDivisionMismatchCount}</td></tr>
<tr><td>Identity failures</td><td>${vo.hlthIdentityFailureCount}</td></tr>
<tr><td>Production mismatches</td><td>${vo.hlthProductionMismatchCount}</td></tr>
<tr><td>Create handle avg ms</td><td>${vo.perfCreateConnectionHandleAvgMillis}</td></tr>
<tr><td>Match connection avg ms</td><td>${vo.perfMatchManagedConnectionAvgMillis}</td></tr>
<tr><td>Station numbers</td><td><logic:present name="vo" property="cfgStationNumbers"><logic:iterate id="s" name="vo" property="cfgStationNumbers">${s}<br></logic:iterate></logic:present></td></tr>
<tr><td>Vendor properties</td><td><logic:present name="vo" property="platformSpecificItemsMap"><logic:iterate id="p" name="vo" property="platformSpecificItemsMap">${p.key}=${p.value}<br></logic:iterate></logic:present></td></tr>
<tr><td>M system</td><td>${vo.mumpsSystemInfo.errorMessage}<pre>${vo.mumpsSystemInfo.introText}</pre></td></tr>
</table>
<p>Rendered ${pageRenderedTime}. ${sessionTimeoutWarning}</p>
</body></html>
