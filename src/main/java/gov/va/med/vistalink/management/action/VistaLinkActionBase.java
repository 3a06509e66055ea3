package gov.va.med.vistalink.management.action;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;

// Description: base class of the console's actions: role checks against the signed-in user, the
// error list kept in the request, and the page footer values every view shows
public abstract class VistaLinkActionBase extends Action {
	/**
	 * Index i is bit 1 << i, so reordering these names changes the meaning of every roles mask.
	 */
	private static final String[] ROLE_NAMES = { "Admin", "Operator", "Deployer", "Monitor" };
	private static final String PAGE_RENDERED_TIME_ATTR_KEY = "pageRenderedTime";
	private static final String SESSION_TIMEOUT_WARNING_ATTR_KEY = "sessionTimeoutWarning";

	/**
	 * Returns when the user holds a role whose bit is set in roles (1 Admin, 2 Operator,
	 * 4 Deployer, 8 Monitor), else throws a SecurityException naming the user.
	 */
	protected void checkIsUserInRole(HttpServletRequest request, byte roles) {
		// Example: roles 9 (1 | 8) admits Admin or Monitor. Roles 0 always throws, and bits above
		// the fourth are ignored.
		for (int i = 0; i < ROLE_NAMES.length; i++) {
			if ((roles & (1 << i)) != 0 && request.isUserInRole(ROLE_NAMES[i])) {
				return;
			}
		}
		// getRemoteUser may be null, which gives "User 'null'".
		throw new SecurityException("User '" + request.getRemoteUser() + "' does not have a role permitted to view this page.");
	}

	/**
	 * The errors already stored in the request under Globals.ERROR_KEY, or a new empty list.
	 */
	protected ActionErrors getGlobalActionErrors(HttpServletRequest request) {
		ActionErrors errors = (ActionErrors) request.getAttribute(Globals.ERROR_KEY);
		// A new list is not put in the request; the caller must store it there.
		return (errors == null) ? new ActionErrors() : errors;
	}

	protected void addPageRenderedTime(HttpServletRequest request) {
		request.setAttribute(PAGE_RENDERED_TIME_ATTR_KEY, new Date().toString());
	}

	protected void addSessionTimeoutWarning(HttpServletRequest request) {
		// getSession creates a session when none exists. Integer division: 90 seconds gives 1
		// minute. A negative interval, meaning no timeout, gives negative minutes.
		int minutes = request.getSession().getMaxInactiveInterval() / 60;
		request.setAttribute(SESSION_TIMEOUT_WARNING_ATTR_KEY,
				"Your session times out after " + minutes + " minutes of inactivity.");
	}
}
