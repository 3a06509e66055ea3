/*
 * Builds the detail page for one VistaLink connector on a remote server. It checks the caller's
 * roles, opens a JMX connection through a server helper picked from the "server" request
 * parameter, and reads attributes of the MBean named by "connectorDetailObjectName" into a
 * ConnectorInfoVO. The typed getXAttribute helpers catch their own failures, return a fallback
 * value and add a message to the request's global errors, so one bad attribute does not stop the
 * others. Connection-level failures go to the outer handlers. The finally block stores the
 * ServerTO and closes the local connector, and then the VO and resolved address go on the request
 * for the "success" view.
 */
package gov.va.med.vistalink.management.action;

import gov.va.med.vistalink.adapter.spi.ConnectorInfoVO;
import gov.va.med.vistalink.adapter.spi.VistaLinkSystemInfoVO;
import gov.va.med.vistalink.console.IServerHelper;
import gov.va.med.vistalink.console.ServerHelperException;
import gov.va.med.vistalink.console.ServerHelperFactory;
import gov.va.med.vistalink.console.ServerHelperNotRunningException;
import gov.va.med.vistalink.console.ServerHelperWebLogic;
import gov.va.med.vistalink.management.ServerTO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

import weblogic.management.NoAccessRuntimeException;

// Description: after confirming user has appropriate roles for viewing parameters of an
// existing VistaLink connection to a server, this class will initiate JMX client connection
// and retrieve data from remote server to be used for rendering the resulting view
@SuppressWarnings("restriction")
public class DisplayConnectorAction extends VistaLinkActionBase {
	private static final Logger logger = LogManager.getLogger(DisplayConnectorAction.class);
	/**
	 * Request attribute keys that the view reads for the filled connector VO and the resolved
	 * address text.
	 */
	private static final String CONN_DETAIL_VO_ATTR_KEY = "connectorDetailVO";
	private static final String CONN_RESOLVED_IPADDRESS_ATTR_KEY = "resolvedIPAddress";
	private static final String CONN_DETAIL_ERROR_MSG = "Error retrieving connector detail: ";
	private static final byte NORMAL_ROLES_PLUS_MONITOR = 15;
	/**
	 * Prefix for log lines written when reading a single MBean attribute fails.
	 */
	private static final String TEXT_PROB_MBEAN_ATTR = "problem getting remote MBean attribute: ";

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {

        try {
        	// The role check runs before any remote work, so an unauthorized caller is sent to
        	// "nopriv" without a JMX connection ever being opened.
        	checkIsUserInRole(request, NORMAL_ROLES_PLUS_MONITOR);
        }
        catch (SecurityException se) {
        	logger.warn("Access attempt without sufficient privileges" + se.getMessage());
        	ActionErrors errors = getGlobalActionErrors(request);
        	errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("configurator.nopriv", se.getMessage()));
        	request.setAttribute( Globals.ERROR_KEY, errors);
            return mapping.findForward("nopriv");
		}
		
		addPageRenderedTime(request);
    	addSessionTimeoutWarning(request);
		
		// Created before the try so the finally block can store it even if helper creation fails;
		// in that case it is stored only partly filled.
		ServerTO serverTO = new ServerTO();
		
		String vlConnObjectNameStr = request.getParameter("connectorDetailObjectName");
			
		// Stays null until the helper returns a connector; the finally block closes it only when
		// it is non-null.
		JMXConnector jmxConnector = null;
		// Initialized up front so the view attributes set after the finally block are never null,
		// even when every remote call failed.
		ConnectorInfoVO ciVO = new ConnectorInfoVO();
		String IPAddressResolved = "";
		
		try {
			//Get target server Construtor Attributes and create correct subclass of ServerHelper
			String serverHelperConstructorProperties = URLDecoder.decode(request.getParameter("server"), "UTF-8");
			// The factory picks the ServerHelper subclass from the URL-decoded properties string;
			// an unknown or bad string surfaces as one of the outer ServerHelper exceptions.
			IServerHelper serverHelper = ServerHelperFactory.getServerHelper(serverHelperConstructorProperties);
			
			// The properties are re-encoded so the view can put them back into links that return
			// to this server.
			serverTO.setServerConstructorAttributes(URLEncoder.encode(
					serverHelper.getServerHelperConstructorProperties(), "UTF-8"));
			serverTO.setServerName(serverHelper.getDisplayNameFullyLocationQualified());
			try {
				// Only a ServerHelperException is handled here, and it is merely logged, so the
				// admin flag keeps its default and the rest of the page still loads.
				serverTO.setAdminServer(((ServerHelperWebLogic) serverHelper).isLocalAndAdminServer());
			} catch (ServerHelperException she) {
				logger.warn("Could not determine if target server is admin server; not enabling edit config file link.", she);
			}
	
			// A malformed name string ends the remote reads here through the
			// MalformedObjectNameException handler.
			ObjectName vlConnObjectName = new ObjectName(vlConnObjectNameStr);
	
			jmxConnector  = serverHelper.getJmxConnector();
			// An IOException from opening the connection is reported as "no.serverNotRunning" by
			// the outer handler.
			MBeanServerConnection mBeanServerConn = jmxConnector.getMBeanServerConnection();
			
			// Each helper call is independent: a failure yields "n/a", -1 or false for that field,
			// adds an error message, and the next read goes ahead.
			ciVO.setJcaDeploymentStateString(getStringAttribute(mBeanServerConn, vlConnObjectName, "DeploymentState", request));
			
			// get CONFIG vals and compare to JCA Managed deployment values
			ciVO.setJcaJndiName(getStringAttribute(mBeanServerConn, vlConnObjectName, "JndiNameActual", request));
			ciVO.setCfgJndiName(getStringAttribute(mBeanServerConn, vlConnObjectName, "JndiNameCustomProp", request));
	
			ciVO.setCfgIpAddress(
					getStringAttribute(mBeanServerConn, vlConnObjectName, "CfgIpAddress", request));
			// Resolve IP address
			try {
				// Resolves the configured host to an address string; if the lookup fails, the
				// exception message is shown in place of an address. When the read above failed,
				// the lookup is tried on "n/a".
				IPAddressResolved = InetAddress.getByName(ciVO.getCfgIpAddress()).getHostAddress();
			}
			catch (UnknownHostException uhe) {
				IPAddressResolved = uhe.getMessage();
			}
			
			// On failure the int, long and double helpers all return -1, which the view cannot
			// tell apart from a real -1.
			ciVO.setCfgPort(getIntAttribute(mBeanServerConn, vlConnObjectName, "CfgPort", request));
			ciVO.setHlthConnectionAuthFailureCount(getLongAttribute(mBeanServerConn, vlConnObjectName, "HlthConnectionAuthFailureCount", request));
			ciVO.setHlthConnectionFailureCount(getLongAttribute(mBeanServerConn, vlConnObjectName, "HlthConnectionFailureCount", request));
			ciVO.setHlthDivisionMismatchCount(getLongAttribute(mBeanServerConn, vlConnObjectName, "HlthDivisionMismatchCount", request));
			ciVO.setHlthIdentityFailureCount(getLongAttribute(mBeanServerConn, vlConnObjectName, "HlthIdentityFailureCount", request));
			ciVO.setHlthProductionMismatchCount(getLongAttribute(mBeanServerConn, vlConnObjectName, "HlthProductionMismatchCount", request));
			ciVO.setPerfCreateConnectionHandleAvgMillis(getDoubleAttribute(mBeanServerConn, vlConnObjectName, "PerfCreateConnectionHandleAvgMillis", request));
			ciVO.setPerfMatchManagedConnectionAvgMillis(getDoubleAttribute(mBeanServerConn, vlConnObjectName, "PerfMatchManagedConnectionAvgMillis", request));
			ciVO.setCfgTimeout(getLongAttribute(mBeanServerConn, vlConnObjectName, "CfgTimeout", request));
			ciVO.setCfgTimeoutAlwaysUseDefaultAsMin(getBooleanAttribute(mBeanServerConn, vlConnObjectName, "CfgTimeoutAlwaysUseDefaultAsMin", request));
					
			// Get platform specific items
			try {
				// On failure an empty map is stored so the view still gets a map to iterate over,
				// and the error is added to the request's messages.
				ciVO.setPlatformSpecificItemsMap((Map) mBeanServerConn.getAttribute(vlConnObjectName, "VendorSpecificProperties"));
			} catch (Exception e) {
				ciVO.setPlatformSpecificItemsMap(new HashMap());
				logger.error(TEXT_PROB_MBEAN_ATTR + e.getMessage());
				ActionErrors actionErrors = getGlobalActionErrors(request);
				actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", e.getMessage()));
				request.setAttribute( Globals.ERROR_KEY, actionErrors);
			}
					
			boolean jndiMismatchCalculated;
			// A mismatch is computed only when the deployment state is not "Suspended". For
			// example, a suspended connector whose actual and configured JNDI names differ still
			// gets false.
			if (!"Suspended".equals(ciVO.getJcaDeploymentStateString())) {
				jndiMismatchCalculated = ConnectorInfoVO.isJndiMismatch(ciVO.getJcaJndiName(), ciVO.getCfgJndiName() );
			} else {
				jndiMismatchCalculated = false;
			}
			ciVO.setJndiMismatch(jndiMismatchCalculated);
	
	
			
	
			try {
				// On failure the station list becomes one entry, "Error: " plus the message, so
				// the error shows where the station numbers would be.
				ciVO.setCfgStationNumbers((String[]) mBeanServerConn.getAttribute(vlConnObjectName, "QueryMappedInstitutions"));
			}
			catch (Exception e) {
				ciVO.setCfgStationNumbers(new String[]{"Error: " + e.getMessage()});
				logger.error("Could not retrieve institution mappings: " + e.getMessage());
				ActionErrors actionErrors = getGlobalActionErrors(request);
				actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", "Could not retrieve institution mappings: " + e.getMessage()));
				request.setAttribute( Globals.ERROR_KEY, actionErrors);
			}
			
			try {
				Map mSystemMap = (Map) mBeanServerConn.getAttribute(vlConnObjectName, "QueryMSystemMap");				
				// When the attribute is null, no system info is set on the VO at all.
				if (mSystemMap != null) {
					VistaLinkSystemInfoVO mVO = new VistaLinkSystemInfoVO(mSystemMap);
					
					// See if we can fix broken intro text and set after the VO is constructed
					mVO.setIntroText(mVO.getIntroTextReplaceBrWithLineBreak());
					
					ciVO.setMumpsSystemInfo(mVO);
				}
			}
			catch (Exception e) {
				// On failure an empty system-info VO carries the error message, so the view has
				// something to show in place of the system info.
				VistaLinkSystemInfoVO mVO = new VistaLinkSystemInfoVO();
				mVO.setErrorMessage(e.getMessage());
				ciVO.setMumpsSystemInfo(mVO);				
				logger.error("Could not retrieve M system info: " + e.getMessage());
				ActionErrors actionErrors = getGlobalActionErrors(request);
				actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", "Could not retrieve M system info: " + e.getMessage()));
				request.setAttribute( Globals.ERROR_KEY, actionErrors);
			}
			
		}
		catch (UnsupportedEncodingException uee) {		
			logger.error(uee);
			// The outer handlers set a new ActionErrors on the request, which replaces any
			// messages the attribute helpers had already added.
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", uee.getMessage()));
			request.setAttribute( Globals.ERROR_KEY, actionErrors);
		} catch (IOException ioe) {
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add(
					ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.serverNotRunning"));
			request.setAttribute(Globals.ERROR_KEY, actionErrors);
			
		} catch (ServerHelperNotRunningException shnre) {
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add(
					ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", shnre.getMessage()));
			request.setAttribute(Globals.ERROR_KEY, actionErrors);			
		
		} catch (ServerHelperException she) {
			logger.error(CONN_DETAIL_ERROR_MSG, she);
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add(
					ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", she.getMessage()));
			request.setAttribute(Globals.ERROR_KEY, actionErrors);
			
		}  catch (MalformedObjectNameException e) {
			logger.error(CONN_DETAIL_ERROR_MSG, e);
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add(
					ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", e.getMessage()));
			request.setAttribute(Globals.ERROR_KEY, actionErrors);
		} catch (NoAccessRuntimeException e) {
			logger.warn("Access attempt without sufficient privileges" + e.getMessage());
			ActionErrors errors = getGlobalActionErrors(request);
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("configurator.nopriv", e.getMessage()));
			request.setAttribute( Globals.ERROR_KEY, errors);
		} catch (Exception e) {
			//Unknown error
			logger.error(CONN_DETAIL_ERROR_MSG, e);
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add(
					ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", e.getMessage()));
			request.setAttribute(Globals.ERROR_KEY, actionErrors);
		} finally {
			// Runs on every exit from the try, so the view always gets the ServerTO with whatever
			// fields were set before a failure.
			request.setAttribute("server", serverTO);
			
			if (jmxConnector != null) {
				try { 
					jmxConnector.close();//THIS ONLY CLOSES *LOCAL* connection to remote server - SERVER STILL RUNNING
				} catch (IOException ioe) {
					logger.error("Problem closing jmxConnector: ", ioe);
				}
			}
		}

		// Set after the finally block, so on failure the view gets the VO as far as it was filled
		// and the address text as far as it was resolved.
		request.setAttribute(CONN_DETAIL_VO_ATTR_KEY, ciVO);
		request.setAttribute(CONN_RESOLVED_IPADDRESS_ATTR_KEY, IPAddressResolved);
		
        return mapping.findForward("success");
	}
	
	/**
	 * Returns the attribute as a String, or "n/a" if the read or the cast throws; it returns null
	 * when the remote value itself is null.
	 */
	private String getStringAttribute(MBeanServerConnection mBeanServerConn, ObjectName objectName, String mBeanAttrName, HttpServletRequest request) {
		String returnVal = null;
		try {
			returnVal = (String) mBeanServerConn.getAttribute(objectName, mBeanAttrName);
		}
		catch (Exception e) {
			logger.error(TEXT_PROB_MBEAN_ATTR + e.getMessage());
			returnVal="n/a";
			ActionErrors actionErrors = getGlobalActionErrors(request);
			actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", e.getMessage()));
			request.setAttribute( Globals.ERROR_KEY, actionErrors);
		}
		return returnVal;
	}
	
	/**
	 * A missing attribute, a remote error or a non-Integer value all yield -1 and one added
	 * "no.connector" message.
	 */
	private int getIntAttribute(MBeanServerConnection mBeanServerConn, ObjectName objectName, String mBeanAttrName, HttpServletRequest request) {
		int returnVal;
		try {
			returnVal = ((Integer) mBeanServerConn.getAttribute(objectName, mBeanAttrName)).intValue();
		}
		catch (Exception e) {
			logger.error(TEXT_PROB_MBEAN_ATTR + e.getMessage());
			returnVal=-1;
			ActionErrors actionErrors = getGlobalActionErrors(request);
			actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", e.getMessage()));
			request.setAttribute( Globals.ERROR_KEY, actionErrors);
		}
		return returnVal;
	}
	
	/**
	 * The value must be a Long; a failed read or a wrong type yields -1 and one added error
	 * message.
	 */
	private long getLongAttribute(MBeanServerConnection mBeanServerConn, ObjectName objectName, String mBeanAttrName, HttpServletRequest request) {
		long returnVal;
		try {
			returnVal = ((Long) mBeanServerConn.getAttribute(objectName, mBeanAttrName)).longValue();
		}
		catch (Exception e) {
			logger.error(TEXT_PROB_MBEAN_ATTR + e.getMessage());
			returnVal=-1;
			ActionErrors actionErrors = getGlobalActionErrors(request);
			actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", e.getMessage()));
			request.setAttribute( Globals.ERROR_KEY, actionErrors);
		}
		return returnVal;
	}
	
	/**
	 * The fallback false cannot be told apart from a real false value; only the added error
	 * message shows that the read failed.
	 */
	private boolean getBooleanAttribute(MBeanServerConnection mBeanServerConn, ObjectName objectName, String mBeanAttrName, HttpServletRequest request) {
		boolean returnVal;
		try {
			returnVal = ((Boolean) mBeanServerConn.getAttribute(objectName, mBeanAttrName)).booleanValue();
		}
		catch (Exception e) {
			logger.error(TEXT_PROB_MBEAN_ATTR + e.getMessage());
			returnVal=false;
			ActionErrors actionErrors = getGlobalActionErrors(request);
			actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", e.getMessage()));
			request.setAttribute( Globals.ERROR_KEY, actionErrors);
		}
		return returnVal;
	}

	/**
	 * The value must be a Double; on any failure it returns -1.0 and adds one error message to the
	 * request.
	 */
	private double getDoubleAttribute(MBeanServerConnection mBeanServerConn, ObjectName objectName, String mBeanAttrName, HttpServletRequest request) {
		double returnVal;
		try {
			returnVal = ((Double) mBeanServerConn.getAttribute(objectName, mBeanAttrName)).doubleValue();
		}
		catch (Exception e) {
			logger.error(TEXT_PROB_MBEAN_ATTR + e.getMessage());
			returnVal=-1;
			ActionErrors actionErrors = getGlobalActionErrors(request);
			actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("no.connector", e.getMessage()));
			request.setAttribute( Globals.ERROR_KEY, actionErrors);
		}
		return returnVal;
	}
}
