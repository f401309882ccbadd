// Stand-in for the maker's common editor framework (not available): its plug-in singleton, which
// only hands out the workbench here.
package com.ibm.systemz.common.jface;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class JFacePlugin {
	private static JFacePlugin instance;

	public static synchronized JFacePlugin getDefault() {
		if (instance == null) {
			instance = new JFacePlugin();
		}
		return instance;
	}

	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}
}
