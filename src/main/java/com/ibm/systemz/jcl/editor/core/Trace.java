package com.ibm.systemz.jcl.editor.core;

import com.ibm.systemz.jcl.editor.jface.Tracer;

/** Trace output of the JCL core, through the plug-in's Tracer. */
public class Trace {
	public static void jclFine(Object source, String message) {
		Tracer.trace(source, 3, message);
	}
}
