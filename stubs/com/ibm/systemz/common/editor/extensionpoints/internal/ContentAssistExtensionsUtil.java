// Stand-in for the maker's common editor framework (not available): tells content-assist extensions of other plug-ins
// when a session starts and ends. No such extension is contributed here, so there is no one to tell.
package com.ibm.systemz.common.editor.extensionpoints.internal;

public class ContentAssistExtensionsUtil {
	public enum LANGUAGE {
		JCL
	}

	public static void sessionStarted(LANGUAGE language) {
	}

	public static void sessionEnded(LANGUAGE language) {
	}
}
