// Stand-in for Eclipse TM/RSE (not on Maven Central): a file on the remote system. The stand-in host
// is a local folder, so the absolute path is a local file system path.
package org.eclipse.rse.subsystems.files.core.subsystems;

public interface IRemoteFile {

	String getAbsolutePath();
}
