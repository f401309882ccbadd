// Stand-in for Eclipse TM/RSE (not on Maven Central): a connection to a remote system.
package org.eclipse.rse.core.subsystems;

import org.eclipse.rse.core.model.IHost;

public interface ISubSystem {

	IHost getHost();

	String getHostAliasName();

	String getUserId();
}
