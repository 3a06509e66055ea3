package gov.va.med.vistalink.adapter.spi;

import java.util.Map;

// Description: the M system information a connector reports, or the error met reading it
public class VistaLinkSystemInfoVO {
	private static final String INTRO_TEXT_KEY = "introText";
	private Map systemInfoMap;
	private String introText;
	private String errorMessage;

	/**
	 * Leaves the map null; used where only an error message or intro text is set.
	 */
	public VistaLinkSystemInfoVO() {
	}

	public VistaLinkSystemInfoVO(Map systemInfoMap) {
		this.systemInfoMap = systemInfoMap;
		// The map must not be null. A value under "introText" that is not a String throws
		// ClassCastException; an absent key leaves the intro text null.
		this.introText = (String) systemInfoMap.get(INTRO_TEXT_KEY);
	}

	/**
	 * The intro text with each &lt;BR&gt;, in any case, turned into a line break.
	 */
	public String getIntroTextReplaceBrWithLineBreak() {
		// Matches "<br>" or "<Br>", but not "<br/>" or "<BR >". Example: "a<br>b" becomes "a\nb".
		return (introText == null) ? null : introText.replaceAll("(?i)<BR>", "\n");
	}

	public Map getSystemInfoMap() {
		return systemInfoMap;
	}

	public String getIntroText() {
		return introText;
	}

	public void setIntroText(String introText) {
		this.introText = introText;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
