package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.tpf.connectionmgr.core.ConnectionManager;
import com.ibm.tpf.connectionmgr.core.ConnectionPath;
import com.ibm.tpf.connectionmgr.core.LocateRemoteFileResult;
import com.ibm.tpf.connectionmgr.core.RSETempProjectManager;
import com.ibm.tpf.connectionmgr.errorlist.RemoteMarkerDefaultResovler;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;

/**
 * Resolves error-list markers for JCL sources to a file: a remote file located through a
 * ConnectionPath, or a local file when the marker has neither host nor user.
 */
public class JCLMarkerResolver extends RemoteMarkerDefaultResovler {
	public final static String ID = "com.ibm.systemz.jcl.editor.jface.action.JCLMarkerResolver"; //$NON-NLS-1$

	/**
	 * Opens the file the marker refers to. Without host and user information
	 * the file is opened locally, otherwise it is located on the remote system.
	 * @param markerAttributes
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void openFileForMarker(Map markerAttributes) {
		String userID = (String)markerAttributes.get("userID"); //$NON-NLS-1$
		// Stays 0 when the marker has no "lineNumber" attribute; a value that is not an Integer
		// fails the cast.
		int lineNumber = 0;
		if (markerAttributes.get("lineNumber") != null) { //$NON-NLS-1$
			lineNumber = ((Integer)markerAttributes.get("lineNumber")).intValue(); //$NON-NLS-1$
		}
		String hostName = (String)markerAttributes.get("hostName"); //$NON-NLS-1$
		String absoluteFileName = (String)markerAttributes.get("sourceFileName"); //$NON-NLS-1$

		// A host name or a user ID alone is enough to treat the file as remote; only when both are
		// null is the file opened locally.
		if (hostName != null || userID != null) {
			// Open the remote file
			Path absoluteFilePath = new Path(absoluteFileName);
			// Splits the absolute name on "/" into folder and file name, e.g. "/u/jcl/job1.jcl"
			// gives path "/u/jcl" and file "job1.jcl".
			String fileName = absoluteFilePath.lastSegment().toString();
			String path = absoluteFilePath.removeLastSegments(1).toString();
			ConnectionPath eventFileConnectionPath = new ConnectionPath(path, fileName, hostName, userID, true);
			LocateRemoteFileResult find_result = ConnectionManager.getIRemoteFileFromConnectionPath(eventFileConnectionPath, false, true);
			IRemoteFile fileToOpen = find_result.getConnectedResult();
			// When the remote file cannot be located, an error naming the connection path is shown
			// and nothing is opened.
			if (fileToOpen == null) {
				showFileErrorMsg(eventFileConnectionPath.getDisplayName());
				return;
			} else {
				openFileAtSpecificLine(fileToOpen, markerAttributes);
			}
			return;
		} else {
			openLocalFile(absoluteFileName);
		}
	}



	/**
	 * This method is a utility function returning the IFile for the file the error is in.
	 * This is used by other classes that want to grab the IFile for use.
	 */
	@Override
	public IFile getIFileFromMarkerAttributes(@SuppressWarnings("rawtypes") Map markerAttributes) {
		// A null map yields null rather than an exception.
		if (markerAttributes == null) {
			return null;
		}
		String errorSourceFileName = (String)markerAttributes.get("sourceFileName");  //$NON-NLS-1$
		Path absoluteFilePath = new Path(errorSourceFileName);
		String userID = (String)markerAttributes.get("userID"); //$NON-NLS-1$
		String hostName = (String)markerAttributes.get("hostName"); //$NON-NLS-1$
		String fileName = absoluteFilePath.lastSegment().toString();
		String path = absoluteFilePath.removeLastSegments(1).toString();
		ConnectionPath errorFileConnectionPath = new ConnectionPath(path, fileName, hostName, userID, true);

		// Only a local temporary copy that is an IFile is returned; no copy, or a copy of another
		// resource type such as a folder, gives null.
		IResource localErrorFileReplica = RSETempProjectManager.getTempRepresentation(errorFileConnectionPath, false, true);
		if (localErrorFileReplica!=null && localErrorFileReplica instanceof IFile) {
			return (IFile)localErrorFileReplica;
		}
		return null;
	}



	/**
	 * Builds the connection path of the source file from the marker's
	 * user, host and file name attributes
	 */
	public static ConnectionPath createConnectionPathForRemoteMarker(IMarker marker) {
		// Missing attributes become empty strings here, whereas the Map-based methods above keep
		// them as null.
		String userID = marker.getAttribute("userID", ""); //$NON-NLS-1$//$NON-NLS-2$
		String hostName = marker.getAttribute("hostName", ""); //$NON-NLS-1$//$NON-NLS-2$
		String absoluteFileName = marker.getAttribute("sourceFileName", ""); //$NON-NLS-1$//$NON-NLS-2$
		String fileName = ConnectionPath.getFileNameOnly(absoluteFileName);
		String path = ConnectionPath.getParentPath(absoluteFileName);
		ConnectionPath sourceFile = new ConnectionPath(path, fileName, hostName, userID, true);
		return sourceFile;
	}
}
