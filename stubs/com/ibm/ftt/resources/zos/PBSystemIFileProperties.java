// Stand-in for the host IDE's z/OS file properties (not available): a workspace file that lies under
// the stand-in host folder (system property jcl.host.root) is a "remote" file of that host; its
// remote path is its path below the host folder. Other files have no remote object.
package com.ibm.ftt.resources.zos;

import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.rse.subsystems.files.core.SystemIFileProperties;
import org.eclipse.rse.subsystems.files.core.servicesubsystem.IFileServiceSubSystem;
import org.eclipse.rse.ui.view.ISystemEditableRemoteObject;

public class PBSystemIFileProperties extends SystemIFileProperties {

	public PBSystemIFileProperties(IFile file) {
		super(file);
	}

	public Object getRemoteFileObject() {
		File root = LocalEditorSupport.hostRoot();
		IPath location = resource.getLocation();
		if (root == null || location == null) {
			return null;
		}
		IPath rootPath = Path.fromOSString(root.getAbsolutePath());
		if (!rootPath.isPrefixOf(location)) {
			return null;
		}
		String remotePath = location.makeRelativeTo(rootPath).makeAbsolute().toString();
		LocalHost host = new LocalHost(root.getName());
		return new ISystemEditableRemoteObject() {
			public String getAbsolutePath() {
				return remotePath;
			}

			public ISubSystem getSubSystem() {
				return host;
			}
		};
	}

	/** The host folder as a file subsystem: named after the folder, used by the local user. */
	private static class LocalHost implements IFileServiceSubSystem, IHost {
		private final String name;

		LocalHost(String name) {
			this.name = name;
		}

		public IHost getHost() {
			return this;
		}

		public String getHostName() {
			return name;
		}

		public String getHostAliasName() {
			return name;
		}

		public String getUserId() {
			return System.getProperty("user.name"); //$NON-NLS-1$
		}
	}
}
