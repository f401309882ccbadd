// Stand-in for Eclipse TM/RSE (not on Maven Central): properties RSE keeps on the local copy of a
// remote file, stored as persistent resource properties.
package org.eclipse.rse.subsystems.files.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

public class SystemIFileProperties {

	private static final QualifiedName DIRTY = new QualifiedName("org.eclipse.rse.subsystems.files.core", "dirty"); //$NON-NLS-1$ //$NON-NLS-2$

	protected final IResource resource;

	public SystemIFileProperties(IResource resource) {
		this.resource = resource;
	}

	/** Records whether the local copy holds changes not yet saved to the remote file. */
	public void setDirty(boolean dirty) {
		try {
			resource.setPersistentProperty(DIRTY, Boolean.toString(dirty));
		} catch (CoreException e) {
			// a file that is not (or no longer) in the workspace keeps no properties
		}
	}
}
