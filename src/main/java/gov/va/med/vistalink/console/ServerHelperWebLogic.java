/*
 * Keeps the parsed host, port, server name and admin flag in final fields. It uses them to open a
 * JMX connection through the RMI registry at host:port and to tell whether the server is the local
 * admin server. Each getJmxConnector call connects anew, and closing the returned connector is
 * left to the caller.
 */
package gov.va.med.vistalink.console;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

// Description: an application server reached with the JDK's own JMX connector over RMI
public class ServerHelperWebLogic implements IServerHelper {
	private final String constructorProperties;
	private final String host;
	private final int port;
	private final String serverName;
	private final boolean adminServer;

	/**
	 * Package-private, so instances are made within this package, as ServerHelperFactory makes
	 * them.
	 */
	ServerHelperWebLogic(String constructorProperties, String host, int port, String serverName, boolean adminServer) {
		this.constructorProperties = constructorProperties;
		this.host = host;
		this.port = port;
		this.serverName = serverName;
		this.adminServer = adminServer;
	}

	public String getServerHelperConstructorProperties() {
		return constructorProperties;
	}

	public String getDisplayNameFullyLocationQualified() {
		// For example AdminServer (localhost:18001).
		return serverName + " (" + host + ":" + port + ")";
	}

	public JMXConnector getJmxConnector() throws ServerHelperException {
		try {
			return JMXConnectorFactory.connect(
					new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi"));
		} catch (IOException ioe) {
			// IO failures become ServerHelperNotRunningException, so callers can tell an
			// unreachable server apart from bad properties.
			throw new ServerHelperNotRunningException("Server " + getDisplayNameFullyLocationQualified() + " is not running or cannot be reached.", ioe);
		}
	}

	/**
	 * True when this is the admin server and its host is this machine.
	 */
	public boolean isLocalAndAdminServer() throws ServerHelperException {
		try {
			InetAddress address = InetAddress.getByName(host);
			// The host is resolved before the admin flag is checked, so an unresolvable host
			// throws even for a non-admin server; local means a loopback address or one bound to
			// an interface of this machine.
			return adminServer && (address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null);
		} catch (UnknownHostException | SocketException e) {
			throw new ServerHelperException("Cannot resolve host " + host, e);
		}
	}
}
