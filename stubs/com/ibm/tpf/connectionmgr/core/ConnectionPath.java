// Stand-in for the host IDE's connection manager (not available): a file on a remote system. The
// stand-in host is the folder named by the system property jcl.host.root; a remote path is a path
// below it (a data set is a folder, a member a file with or without ".jcl").
package com.ibm.tpf.connectionmgr.core;

import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.Path;

public class ConnectionPath {

	private final String path;
	private final String fileName;
	private final String hostName;

	public ConnectionPath(String path, String fileName, String hostName, String userId, boolean remote) {
		this.path = path;
		this.fileName = fileName;
		this.hostName = hostName;
	}

	public String getDisplayName() {
		return hostName + ":" + path + "/" + fileName; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getFileNameOnly(String name) {
		return new Path(name).lastSegment();
	}

	public static String getParentPath(String name) {
		return new Path(name).removeLastSegments(1).toString();
	}

	/** The existing file this path names in the host folder, or null. */
	File getHostFile() {
		return fileName == null ? null : LocalEditorSupport.findMember(null, List.of(path), fileName);
	}
}
