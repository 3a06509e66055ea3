package gov.va.med.vistalink.console;

import javax.management.remote.JMXConnector;

// Description: one target application server, made from its constructor properties
public interface IServerHelper {
	String getServerHelperConstructorProperties();

	String getDisplayNameFullyLocationQualified();

	/**
	 * Connection failures surface as ServerHelperException rather than as IOException.
	 */
	JMXConnector getJmxConnector() throws ServerHelperException;
}
