package com.ibm.systemz.jcl.editor.jface;

import org.eclipse.core.runtime.Platform;

/**
 * Debug tracing, printed only when the option com.ibm.systemz.jcl.editor.jface/debug is on
 * (e.g. through a .options file and -debug).
 */
public class Tracer {

	private static final String DEBUG_OPTION = "com.ibm.systemz.jcl.editor.jface/debug"; //$NON-NLS-1$

	public static void trace(Object source, int level, String message) {
		trace(source, level, message, null);
	}

	/**
	 * @param source the class (or object) that traces
	 * @param level 1 for errors, higher numbers for less important messages
	 */
	public static void trace(Object source, int level, String message, Throwable exception) {
		if (!"true".equalsIgnoreCase(Platform.getDebugOption(DEBUG_OPTION))) { //$NON-NLS-1$
			return;
		}
		Class<?> sourceClass = source instanceof Class ? (Class<?>) source : source.getClass();
		System.out.println("[" + level + "] " + sourceClass.getName() + ": " + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (exception != null) {
			exception.printStackTrace(System.out);
		}
	}
}
