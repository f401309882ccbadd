// Stand-in for the host's JCL generation actions (not available): opens a cataloged procedure, searching the
// libraries of the job's JCLLIB ORDER first.
package com.ibm.ftt.jclgen.actions;

import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OpenJCLProcedureAction extends SymbolResolvingAction {
	private final LocalEditorSupport support;
	private final String procedure;
	private List<String> jcllibOrder = new ArrayList<String>();

	public OpenJCLProcedureAction(LocalEditorSupport support, String procedure) {
		super("Open procedure " + procedure); //$NON-NLS-1$
		this.support = support;
		this.procedure = procedure;
	}

	/** The JCLLIB libraries as JclHyperlinkDetector collects them: last library first. */
	public void setJcllibOrder(List<String> jcllibOrder) {
		this.jcllibOrder = jcllibOrder;
	}

	@Override
	public void run() {
		List<String> names = new ArrayList<String>(jcllibOrder);
		names.add(0, procedure);
		String[] resolved = resolve(names.toArray(new String[names.size()]));
		if (resolved != null) {
			List<String> libraries = new ArrayList<String>(Arrays.asList(resolved).subList(1, resolved.length));
			Collections.reverse(libraries);
			support.openMember(libraries, resolved[0]);
		}
	}
}
