/*
 * Starts one JMX connector server for the whole class and drives DisplayConnectorAction.execute
 * with mock requests. Before each call it changes the served attribute values through the shared
 * ATTRIBUTES object, which the MBean reads at each request. Each test checks the forward name, the
 * ConnectorInfoVO and ServerTO put in the request, and the first error key. The server and
 * ATTRIBUTES are static and shared, so running these tests in parallel would mix served values.
 */
package gov.va.med.vistalink.management.action;

import static org.junit.Assert.*;

import gov.va.med.vistalink.adapter.spi.ConnectorInfoVO;
import gov.va.med.vistalink.management.ServerTO;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Properties;

import javax.management.remote.JMXConnectorServer;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import remoteserver.ConnectorServer;

// Runs the action against the remote server stand-in, started in this JVM on a free port
public class DisplayConnectorActionTest {
	private static final String OBJECT_NAME = "test:type=Connector,name=Connector1";
	/**
	 * The same instance the MBean reads, so when request() reloads it, the server serves the new
	 * values without a restart.
	 */
	private static final Properties ATTRIBUTES = new Properties();
	private static int port;
	private static JMXConnectorServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		port = freePort();
		server = ConnectorServer.start(port, OBJECT_NAME, ATTRIBUTES);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose an unused port; the socket closes on return so the
		// registry can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static MockHttpServletRequest request(String role, int serverPort, String objectName, String served) throws Exception {
		// Clearing first drops values left by an earlier test, so an empty string serves no
		// attributes at all.
		ATTRIBUTES.clear();
		ATTRIBUTES.load(new StringReader(served));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addUserRole(role);
		// URL-encoded, so commas arrive as %2C; the second error case sets the raw text instead.
		request.addParameter("server", URLEncoder.encode("WebLogic,localhost," + serverPort + ",AdminServer,true", "UTF-8"));
		request.addParameter("connectorDetailObjectName", objectName);
		return request;
	}

	private static String execute(MockHttpServletRequest request) {
		ActionMapping mapping = new ActionMapping();
		mapping.addForwardConfig(new ActionForward("success", "/success.jsp", false));
		mapping.addForwardConfig(new ActionForward("nopriv", "/nopriv.jsp", false));
		// Form and response are null, so the action is expected to run without them on every path
		// tested here.
		return new DisplayConnectorAction().execute(mapping, null, request, null).getName();
	}

	private static String firstErrorKey(MockHttpServletRequest request) {
		ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
		// Reads the first message over all properties; it fails with an exception when no errors
		// were stored.
		return ((ActionMessage) errors.get().next()).getKey();
	}

	private static ConnectorInfoVO connector(MockHttpServletRequest request) {
		return (ConnectorInfoVO) request.getAttribute("connectorDetailVO");
	}

	@Test
	public void monitorSeesServedConnectorDetail() throws Exception {
		// Every attribute the MBean is asked for is present. VendorSpecificProperties needs at
		// least one prefixed key or its read fails, and the QueryMSystemMap keys become the system
		// info map.
		MockHttpServletRequest request = request("Monitor", port, OBJECT_NAME, """
				DeploymentState=Running
				JndiNameActual=vlj/A
				JndiNameCustomProp=vlj/B
				CfgIpAddress=localhost
				CfgPort=18001
				HlthConnectionAuthFailureCount=1
				HlthConnectionFailureCount=2
				HlthDivisionMismatchCount=3
				HlthIdentityFailureCount=4
				HlthProductionMismatchCount=5
				PerfCreateConnectionHandleAvgMillis=1.5
				PerfMatchManagedConnectionAvgMillis=2.5
				CfgTimeout=300
				CfgTimeoutAlwaysUseDefaultAsMin=true
				QueryMappedInstitutions=500,640
				VendorSpecificProperties.MaxCapacity=10
				QueryMSystemMap.introText=Line one<br>Line two
				QueryMSystemMap.production=false
				""");

		assertEquals("success", execute(request));
		ConnectorInfoVO vo = connector(request);
		assertArrayEquals(new String[] { "Running", "vlj/A", "vlj/B", "localhost" }, new String[] {
				vo.getJcaDeploymentStateString(), vo.getJcaJndiName(), vo.getCfgJndiName(), vo.getCfgIpAddress() });
		assertTrue(vo.isJndiMismatch());
		assertEquals(18001, vo.getCfgPort());
		assertArrayEquals(new long[] { 1, 2, 3, 4, 5, 300 }, new long[] { vo.getHlthConnectionAuthFailureCount(),
				vo.getHlthConnectionFailureCount(), vo.getHlthDivisionMismatchCount(), vo.getHlthIdentityFailureCount(),
				vo.getHlthProductionMismatchCount(), vo.getCfgTimeout() });
		assertEquals(1.5, vo.getPerfCreateConnectionHandleAvgMillis(), 0);
		assertEquals(2.5, vo.getPerfMatchManagedConnectionAvgMillis(), 0);
		assertTrue(vo.isCfgTimeoutAlwaysUseDefaultAsMin());
		assertArrayEquals(new String[] { "500", "640" }, vo.getCfgStationNumbers());
		assertEquals("10", vo.getPlatformSpecificItemsMap().get("MaxCapacity"));
		// The served lower-case <br> comes back as a line break from getIntroText. So the stored
		// intro text has already been converted, not just the getIntroTextReplaceBrWithLineBreak
		// view.
		assertEquals("Line one\nLine two", vo.getMumpsSystemInfo().getIntroText());
		assertEquals("false", vo.getMumpsSystemInfo().getSystemInfoMap().get("production"));
		assertEquals(InetAddress.getByName("localhost").getHostAddress(), request.getAttribute("resolvedIPAddress"));
		ServerTO serverTO = (ServerTO) request.getAttribute("server");
		assertEquals("AdminServer (localhost:" + port + ")", serverTO.getServerName());
		assertTrue(serverTO.isAdminServer());
		assertNull(request.getAttribute(Globals.ERROR_KEY));
	}

	@Test
	public void userWithoutConsoleRoleGetsNopriv() throws Exception {
		MockHttpServletRequest request = request("Guest", port, OBJECT_NAME, "");

		// Guest holds none of Admin, Operator, Deployer or Monitor, so the role check refuses and
		// no server is put in the request.
		assertEquals("nopriv", execute(request));
		assertEquals("configurator.nopriv", firstErrorKey(request));
		assertNull(request.getAttribute("server"));
	}

	@Test
	public void errorPathsGiveNoConnectorErrors() throws Exception {
		// A fresh free port has no registry behind it, so the connection fails, yet the forward is
		// still success with no.connector recorded.
		MockHttpServletRequest request = request("Admin", freePort(), OBJECT_NAME, "");
		assertEquals("success", execute(request));
		assertEquals("no.connector", firstErrorKey(request));

		request = request("Monitor", port, OBJECT_NAME, "");
		// notAPort makes ServerHelperFactory throw, and the request still gets a ServerTO, with no
		// name set.
		request.setParameter("server", "WebLogic,localhost,notAPort,AdminServer,true");
		execute(request);
		assertEquals("no.connector", firstErrorKey(request));
		assertNull(((ServerTO) request.getAttribute("server")).getServerName());

		request = request("Operator", port, "not an object name", "");
		execute(request);
		assertEquals("no.connector", firstErrorKey(request));

		// CfgPort=x makes the MBean throw MBeanException, while CfgTimeout=7 is still read, so one
		// failed attribute does not stop the others.
		request = request("Deployer", port, OBJECT_NAME, "DeploymentState=Suspended\nJndiNameActual=vlj/A\nCfgPort=x\nCfgTimeout=7");
		execute(request);
		// The names are vlj/A and n/a, yet the flag is expected to be false, so an unserved
		// configured name does not count as a mismatch.
		assertFalse(connector(request).isJndiMismatch());
		assertEquals("n/a", connector(request).getCfgJndiName());
		assertEquals(-1, connector(request).getCfgPort());
		assertEquals(7, connector(request).getCfgTimeout());
		assertEquals("no.connector", firstErrorKey(request));
	}
}
