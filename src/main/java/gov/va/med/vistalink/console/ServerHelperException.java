package gov.va.med.vistalink.console;

// Description: a target server could not be described, reached or queried
public class ServerHelperException extends Exception {
	public ServerHelperException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so the underlying I/O or parse error stays visible.
	 */
	public ServerHelperException(String message, Throwable cause) {
		super(message, cause);
	}
}
