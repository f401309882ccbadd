// Stand-in for the host IDE's remote marker manager (not available): ties marker attributes to the
// workspace file the marker is put on.
package com.ibm.ftt.resources.core.impl;

import java.util.Map;

import org.eclipse.core.resources.IFile;

public class RemoteMarkerManager {

	public static final RemoteMarkerManager INSTANCE = new RemoteMarkerManager();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setLocalFile(Map attributes, IFile file) {
		attributes.put("localFile", file.getFullPath().toString()); //$NON-NLS-1$
	}
}
