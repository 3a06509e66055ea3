package gov.va.med.vistalink.console;

// Description: nothing answers at the target server's JMX address
public class ServerHelperNotRunningException extends ServerHelperException {
	/**
	 * Lets callers tell an unreachable server from other helper failures.
	 */
	public ServerHelperNotRunningException(String message, Throwable cause) {
		super(message, cause);
	}
}
