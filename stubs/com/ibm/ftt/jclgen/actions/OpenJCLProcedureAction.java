// Stand-in for the host's JCL generation actions (not available): opens a cataloged procedure, searching the
// libraries of the job's JCLLIB ORDER first.
package com.ibm.ftt.jclgen.actions;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;

import java.util.List;

import org.eclipse.osgi.util.NLS;

public class OpenJCLProcedureAction extends OpenJCLMemberAction {

	public OpenJCLProcedureAction(LocalEditorSupport support, String procedure) {
		super(NLS.bind(Messages.OpenProcedure_LABEL, procedure), support, procedure, null);
	}

	public void setJcllibOrder(List<String> jcllibOrder) {
		setJclLib(jcllibOrder);
	}
}
