// Stand-in for the host's JCL generation actions (not available): opens a member of a data set, a data set, or a
// member searched in the job's JCLLIB ORDER libraries.
package com.ibm.ftt.jclgen.actions;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class OpenJCLMemberAction extends SymbolResolvingAction {
	private final LocalEditorSupport support;
	private final String member;
	private final String dataset;
	private List<String> jclLib = new ArrayList<String>();

	public OpenJCLMemberAction(LocalEditorSupport support, String member, String dataset) {
		this(NLS.bind(Messages.OpenMember_LABEL, member == null ? dataset : dataset == null ? member : dataset + "(" + member + ")"), support, member, dataset); //$NON-NLS-1$ //$NON-NLS-2$
	}

	OpenJCLMemberAction(String text, LocalEditorSupport support, String member, String dataset) {
		super(text);
		this.support = support;
		this.member = member;
		this.dataset = dataset;
	}

	/** The JCLLIB libraries as JclHyperlinkDetector collects them: last library first. */
	public void setJclLib(List<String> jclLib) {
		this.jclLib = jclLib;
	}

	@Override
	public void run() {
		List<String> names = new ArrayList<String>(jclLib);
		names.add(0, dataset);
		names.add(0, member);
		String[] resolved = resolve(names.toArray(new String[names.size()]));
		if (resolved == null) {
			return;
		}
		if (resolved[1] != null) {
			support.openDataSet(resolved[1], resolved[0]);
		} else {
			support.openMember(Arrays.asList(resolved).subList(2, resolved.length), resolved[0]);
		}
	}
}
