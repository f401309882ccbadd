// Stand-in for the host IDE's remote marker manager (not available): ties marker attributes to the
// workspace file the marker is put on. Nothing here reads that tie, so none is written.
package com.ibm.ftt.resources.core.impl;

import java.util.Map;

import org.eclipse.core.resources.IFile;

public class RemoteMarkerManager {

	public static final RemoteMarkerManager INSTANCE = new RemoteMarkerManager();

	@SuppressWarnings("rawtypes")
	public void setLocalFile(Map attributes, IFile file) {
	}
}
