/*
 * Holds the values one connector's detail page shows as plain bean properties with no checks:
 * deployment state, actual and configured JNDI names, configured address, port, timeout and
 * station numbers, health failure counters, average timings, platform properties and the M system
 * information. Each property is set by its own setter, and none is derived from another. So the
 * stored JNDI mismatch flag need not agree with the static isJndiMismatch applied to the two
 * stored names.
 */
package gov.va.med.vistalink.adapter.spi;

import java.util.Map;
import java.util.Objects;

// Description: the details of one deployed connector, read from its MBean for the detail view
public class ConnectorInfoVO {
	/**
	 * Deployment state as the connector's MBean serves it, for example Running or Suspended in the
	 * detail test.
	 */
	private String jcaDeploymentStateString;
	private String jcaJndiName;
	/**
	 * Configured JNDI name; the detail test expects n/a here when the MBean serves no configured
	 * name.
	 */
	private String cfgJndiName;
	private String cfgIpAddress;
	/**
	 * The detail test expects -1 here when the port attribute cannot be read.
	 */
	private int cfgPort;
	/**
	 * The five health failure counters are longs, copied one to one from the MBean's Hlth
	 * attributes in the detail test.
	 */
	private long hlthConnectionAuthFailureCount;
	private long hlthConnectionFailureCount;
	private long hlthDivisionMismatchCount;
	private long hlthIdentityFailureCount;
	private long hlthProductionMismatchCount;
	/**
	 * Average timings in milliseconds as doubles, for example 1.5 and 2.5 in the detail test.
	 */
	private double perfCreateConnectionHandleAvgMillis;
	private double perfMatchManagedConnectionAvgMillis;
	private long cfgTimeout;
	private boolean cfgTimeoutAlwaysUseDefaultAsMin;
	/**
	 * Raw Map with untyped keys and values; in the detail test the key MaxCapacity maps to the
	 * string 10.
	 */
	private Map platformSpecificItemsMap;
	/**
	 * Stored flag, false until setJndiMismatch is called; the detail test expects false when the
	 * names are vlj/A and n/a.
	 */
	private boolean jndiMismatch;
	private String[] cfgStationNumbers;
	/**
	 * May carry only an error message instead of system information, as VistaLinkSystemInfoVO
	 * allows.
	 */
	private VistaLinkSystemInfoVO mumpsSystemInfo;

	/**
	 * True when the JNDI name the connector is deployed under differs from the configured one.
	 */
	public static boolean isJndiMismatch(String jcaJndiName, String cfgJndiName) {
		// Objects.equals makes this null-aware: two nulls give false, one null gives true, and
		// vlj/A against vlj/B gives true.
		return !Objects.equals(jcaJndiName, cfgJndiName);
	}

	public String getJcaDeploymentStateString() {
		return jcaDeploymentStateString;
	}

	public void setJcaDeploymentStateString(String jcaDeploymentStateString) {
		this.jcaDeploymentStateString = jcaDeploymentStateString;
	}

	public String getJcaJndiName() {
		return jcaJndiName;
	}

	public void setJcaJndiName(String jcaJndiName) {
		this.jcaJndiName = jcaJndiName;
	}

	public String getCfgJndiName() {
		return cfgJndiName;
	}

	public void setCfgJndiName(String cfgJndiName) {
		this.cfgJndiName = cfgJndiName;
	}

	public String getCfgIpAddress() {
		return cfgIpAddress;
	}

	public void setCfgIpAddress(String cfgIpAddress) {
		this.cfgIpAddress = cfgIpAddress;
	}

	public int getCfgPort() {
		return cfgPort;
	}

	public void setCfgPort(int cfgPort) {
		this.cfgPort = cfgPort;
	}

	public long getHlthConnectionAuthFailureCount() {
		return hlthConnectionAuthFailureCount;
	}

	public void setHlthConnectionAuthFailureCount(long hlthConnectionAuthFailureCount) {
		this.hlthConnectionAuthFailureCount = hlthConnectionAuthFailureCount;
	}

	public long getHlthConnectionFailureCount() {
		return hlthConnectionFailureCount;
	}

	public void setHlthConnectionFailureCount(long hlthConnectionFailureCount) {
		this.hlthConnectionFailureCount = hlthConnectionFailureCount;
	}

	public long getHlthDivisionMismatchCount() {
		return hlthDivisionMismatchCount;
	}

	public void setHlthDivisionMismatchCount(long hlthDivisionMismatchCount) {
		this.hlthDivisionMismatchCount = hlthDivisionMismatchCount;
	}

	public long getHlthIdentityFailureCount() {
		return hlthIdentityFailureCount;
	}

	public void setHlthIdentityFailureCount(long hlthIdentityFailureCount) {
		this.hlthIdentityFailureCount = hlthIdentityFailureCount;
	}

	public long getHlthProductionMismatchCount() {
		return hlthProductionMismatchCount;
	}

	public void setHlthProductionMismatchCount(long hlthProductionMismatchCount) {
		this.hlthProductionMismatchCount = hlthProductionMismatchCount;
	}

	public double getPerfCreateConnectionHandleAvgMillis() {
		return perfCreateConnectionHandleAvgMillis;
	}

	public void setPerfCreateConnectionHandleAvgMillis(double perfCreateConnectionHandleAvgMillis) {
		this.perfCreateConnectionHandleAvgMillis = perfCreateConnectionHandleAvgMillis;
	}

	public double getPerfMatchManagedConnectionAvgMillis() {
		return perfMatchManagedConnectionAvgMillis;
	}

	public void setPerfMatchManagedConnectionAvgMillis(double perfMatchManagedConnectionAvgMillis) {
		this.perfMatchManagedConnectionAvgMillis = perfMatchManagedConnectionAvgMillis;
	}

	public long getCfgTimeout() {
		return cfgTimeout;
	}

	public void setCfgTimeout(long cfgTimeout) {
		this.cfgTimeout = cfgTimeout;
	}

	public boolean isCfgTimeoutAlwaysUseDefaultAsMin() {
		return cfgTimeoutAlwaysUseDefaultAsMin;
	}

	public void setCfgTimeoutAlwaysUseDefaultAsMin(boolean cfgTimeoutAlwaysUseDefaultAsMin) {
		this.cfgTimeoutAlwaysUseDefaultAsMin = cfgTimeoutAlwaysUseDefaultAsMin;
	}

	public Map getPlatformSpecificItemsMap() {
		return platformSpecificItemsMap;
	}

	public void setPlatformSpecificItemsMap(Map platformSpecificItemsMap) {
		this.platformSpecificItemsMap = platformSpecificItemsMap;
	}

	public boolean isJndiMismatch() {
		return jndiMismatch;
	}

	public void setJndiMismatch(boolean jndiMismatch) {
		this.jndiMismatch = jndiMismatch;
	}

	public String[] getCfgStationNumbers() {
		// Returns the stored array itself, so a caller that changes an element changes this
		// object; the detail test expects 500,640 split into two entries.
		return cfgStationNumbers;
	}

	public void setCfgStationNumbers(String[] cfgStationNumbers) {
		this.cfgStationNumbers = cfgStationNumbers;
	}

	public VistaLinkSystemInfoVO getMumpsSystemInfo() {
		return mumpsSystemInfo;
	}

	public void setMumpsSystemInfo(VistaLinkSystemInfoVO mumpsSystemInfo) {
		this.mumpsSystemInfo = mumpsSystemInfo;
	}
}
