/*
 * Accepts only the WebLogic form with exactly five fields, and throws ServerHelperException for
 * any other text or for a non-numeric port.
 */
package gov.va.med.vistalink.console;

// Description: makes the server helper that the constructor properties describe:
// WebLogic,<host>,<port>,<serverName>,<isAdminServer>
public class ServerHelperFactory {
	private static final String WEBLOGIC_TYPE = "WebLogic";
	private static final int WEBLOGIC_FIELD_COUNT = 5;

	public static IServerHelper getServerHelper(String serverHelperConstructorProperties) throws ServerHelperException {
		// Limit -1 keeps trailing empty fields, so WebLogic,h,1,s, still has five fields and its
		// empty last field parses as false.
		String[] fields = serverHelperConstructorProperties.split(",", -1);
		if (fields.length != WEBLOGIC_FIELD_COUNT || !WEBLOGIC_TYPE.equals(fields[0])) {
			throw new ServerHelperException("Unsupported server properties: " + serverHelperConstructorProperties);
		}
		int port;
		try {
			port = Integer.parseInt(fields[2]);
		} catch (NumberFormatException nfe) {
			throw new ServerHelperException("Server port is not a number: " + fields[2], nfe);
		}
		// Only the text true, in any letter case, makes the admin flag true.
		return new ServerHelperWebLogic(serverHelperConstructorProperties, fields[1], port, fields[3],
				Boolean.parseBoolean(fields[4]));
	}
}
