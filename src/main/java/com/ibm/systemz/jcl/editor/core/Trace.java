package com.ibm.systemz.jcl.editor.core;

import org.eclipse.core.runtime.Platform;

/** Trace output of the JCL core, printed only when the debug option below is "true". */
public class Trace {
	public static final String OPTION = "com.ibm.systemz.jcl.editor.jface/debug/core";

	public static void jclFine(Object source, String message) {
		if (Platform.inDebugMode() && "true".equalsIgnoreCase(Platform.getDebugOption(OPTION)))
			System.out.println("[JCL " + source.getClass().getSimpleName() + "] " + message);
	}
}
