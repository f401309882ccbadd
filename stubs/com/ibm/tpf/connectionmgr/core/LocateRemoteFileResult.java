// Stand-in for the host IDE's connection manager (not available): the outcome of locating a remote file.
package com.ibm.tpf.connectionmgr.core;

import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;

public class LocateRemoteFileResult {

	private final IRemoteFile result;

	LocateRemoteFileResult(IRemoteFile result) {
		this.result = result;
	}

	/** The file found, or null. */
	public IRemoteFile getConnectedResult() {
		return result;
	}
}
