// Stand-in for Eclipse TM/RSE (not on Maven Central): the remote object behind a local editor file.
package org.eclipse.rse.ui.view;

import org.eclipse.rse.core.subsystems.ISubSystem;

public interface ISystemEditableRemoteObject {

	String getAbsolutePath();

	ISubSystem getSubSystem();
}
