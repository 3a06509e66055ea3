// Stand-in for the remote application server, which can't be had here: it serves one connector
// MBean over the JDK's own JMX connector, with attribute values read from a properties file.
// Start: java -cp target/classes remoteserver.ConnectorServer <port> <objectName> <attributes file>
package remoteserver;

import java.io.FileReader;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

public class ConnectorServer implements DynamicMBean {
	private final Properties attributes;

	public ConnectorServer(Properties attributes) {
		this.attributes = attributes;
	}

	public static void main(String[] args) throws Exception {
		Properties attributes = new Properties();
		try (FileReader reader = new FileReader(args[2])) {
			attributes.load(reader);
		}
		start(Integer.parseInt(args[0]), args[1], attributes);
		System.out.println("Serving " + args[1] + " on port " + args[0]);
		Thread.currentThread().join();
	}

	/**
	 * Serves one connector MBean under objectName, reading attributes at each request, at
	 * service:jmx:rmi:///jndi/rmi://localhost:port/jmxrmi until the returned server is stopped.
	 */
	public static JMXConnectorServer start(int port, String objectName, Properties attributes) throws Exception {
		System.setProperty("java.rmi.server.hostname", "localhost");
		LocateRegistry.createRegistry(port);
		MBeanServer mBeanServer = MBeanServerFactory.newMBeanServer();
		mBeanServer.registerMBean(new ConnectorServer(attributes), new ObjectName(objectName));
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"), null, mBeanServer);
		server.start();
		return server;
	}

	/**
	 * The file's value for name, of the type the console reads it as. A missing or malformed value
	 * fails the read, as a broken remote attribute would; QueryMSystemMap alone may be null.
	 */
	public Object getAttribute(String name) throws AttributeNotFoundException, MBeanException {
		if (name.equals("VendorSpecificProperties") || name.equals("QueryMSystemMap")) {
			Map<String, String> map = new HashMap<String, String>();
			for (String key : attributes.stringPropertyNames()) {
				if (key.startsWith(name + ".")) {
					map.put(key.substring(name.length() + 1), attributes.getProperty(key));
				}
			}
			if (map.isEmpty() && name.equals("VendorSpecificProperties")) {
				throw new AttributeNotFoundException(name);
			}
			return map.isEmpty() ? null : map;
		}
		String value = attributes.getProperty(name);
		if (value == null) {
			throw new AttributeNotFoundException(name);
		}
		try {
			if (name.equals("CfgPort")) {
				return Integer.valueOf(value);
			} else if (name.startsWith("Hlth") || name.equals("CfgTimeout")) {
				return Long.valueOf(value);
			} else if (name.startsWith("Perf")) {
				return Double.valueOf(value);
			} else if (name.equals("CfgTimeoutAlwaysUseDefaultAsMin")) {
				if (!value.matches("true|false")) {
					throw new IllegalArgumentException("not a boolean: " + value);
				}
				return Boolean.valueOf(value);
			} else if (name.equals("QueryMappedInstitutions")) {
				return value.split(",");
			}
			return value;
		} catch (IllegalArgumentException iae) {
			throw new MBeanException(iae, name + ": " + iae.getMessage());
		}
	}

	// The console only reads single attributes; nothing else is served.
	public AttributeList getAttributes(String[] names) {
		throw new UnsupportedOperationException();
	}

	public void setAttribute(Attribute attribute) {
		throw new UnsupportedOperationException();
	}

	public AttributeList setAttributes(AttributeList attributes) {
		throw new UnsupportedOperationException();
	}

	public Object invoke(String actionName, Object[] params, String[] signature) {
		throw new UnsupportedOperationException();
	}

	public MBeanInfo getMBeanInfo() {
		return new MBeanInfo(getClass().getName(), "Connector stand-in", null, null, null, null);
	}
}
