// Stand-in for the host IDE's temporary-files project (not available): the local copy of a remote
// file is the workspace file at its place in the stand-in host folder, if the workspace has one.
package com.ibm.tpf.connectionmgr.core;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

public class RSETempProjectManager {

	public static IResource getTempRepresentation(ConnectionPath path, boolean create, boolean connect) {
		File file = path.getHostFile();
		return file == null ? null : ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(Path.fromOSString(file.getAbsolutePath()));
	}
}
