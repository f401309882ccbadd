// Stand-in for the host IDE's logging utility (not available): writes to the Eclipse error log.
package com.ibm.ftt.common.logging;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class LogUtil {

	public static void log(int severity, String message, String pluginId, Throwable exception) {
		Platform.getLog(LogUtil.class).log(new Status(severity, pluginId, message, exception));
	}
}
