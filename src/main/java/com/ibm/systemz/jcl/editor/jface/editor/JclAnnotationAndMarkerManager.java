/*
 * Binds the shared annotation and marker handling of the common editor layer to a JCL editor and
 * its reconciling strategy, adding no behaviour of its own.
 */
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.jface.editor.parse.AbstractAnnotationAndMarkerManager;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;

/**
 * Annotation and marker manager of the JCL editor.
 */
public class JclAnnotationAndMarkerManager extends AbstractAnnotationAndMarkerManager {

	public JclAnnotationAndMarkerManager(JclEditor editor, ReconcilingStrategy strategy) {
		super(editor, strategy);
	}
}
