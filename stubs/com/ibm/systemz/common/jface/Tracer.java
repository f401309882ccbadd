// Stand-in for the maker's common editor framework (not available): tracing, handed on to the
// JCL plug-in's Tracer (same debug option).
package com.ibm.systemz.common.jface;

public class Tracer {
	public static void trace(Object source, int level, String message, Throwable exception) {
		com.ibm.systemz.jcl.editor.jface.Tracer.trace(source, level, message, exception);
	}
}
