// Stand-in for the host IDE's bidirectional-text support (not available): a bidi handler exists
// only when the system property jcl.bidi is "true".
package com.ibm.ftt.bidi.extensions;

public class Activator {

	/** The bidi handler, or null when bidi support is not switched on. */
	public static IBIDIHandler getBIDIHandler() {
		return "true".equals(System.getProperty("jcl.bidi")) ? new IBIDIHandler() { //$NON-NLS-1$ //$NON-NLS-2$
			public boolean isBidiEnabled() {
				return true;
			}
		} : null;
	}
}
