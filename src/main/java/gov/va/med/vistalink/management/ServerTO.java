/*
 * Plain bean with no checks that carries the server's constructor properties text, display name
 * and admin flag between the action and its views.
 */
package gov.va.med.vistalink.management;

// Description: the target server as the views show it and send it back
public class ServerTO {
	private String serverConstructorAttributes;
	/**
	 * The detail test expects the display form, as AdminServer (localhost:port), and null when the
	 * server properties failed to parse.
	 */
	private String serverName;
	private boolean adminServer;

	public String getServerConstructorAttributes() {
		return serverConstructorAttributes;
	}

	public void setServerConstructorAttributes(String serverConstructorAttributes) {
		this.serverConstructorAttributes = serverConstructorAttributes;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public boolean isAdminServer() {
		return adminServer;
	}

	public void setAdminServer(boolean adminServer) {
		this.adminServer = adminServer;
	}
}
