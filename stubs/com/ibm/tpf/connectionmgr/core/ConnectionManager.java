// Stand-in for the host IDE's connection manager (not available): locates remote files in the
// stand-in host folder (see ConnectionPath).
package com.ibm.tpf.connectionmgr.core;

import java.io.File;

import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;

public class ConnectionManager {

	public static LocateRemoteFileResult getIRemoteFileFromConnectionPath(ConnectionPath path, boolean create, boolean connect) {
		File file = path.getHostFile();
		return new LocateRemoteFileResult(file == null ? null : new IRemoteFile() {
			public String getAbsolutePath() {
				return file.getAbsolutePath();
			}
		});
	}
}
