// Stand-in for Eclipse TM/RSE (not on Maven Central): properties RSE keeps on the local copy of a
// remote file. Nothing here reads them, so none is written.
package org.eclipse.rse.subsystems.files.core;

import org.eclipse.core.resources.IResource;

public class SystemIFileProperties {

	protected final IResource resource;

	public SystemIFileProperties(IResource resource) {
		this.resource = resource;
	}

	/** Tells whether the local copy holds changes not yet saved to the remote file. */
	public void setDirty(boolean dirty) {
	}
}
