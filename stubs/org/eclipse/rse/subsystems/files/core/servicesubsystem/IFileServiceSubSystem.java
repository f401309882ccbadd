// Stand-in for Eclipse TM/RSE (not on Maven Central): a subsystem serving remote files.
package org.eclipse.rse.subsystems.files.core.servicesubsystem;

import org.eclipse.rse.core.subsystems.ISubSystem;

public interface IFileServiceSubSystem extends ISubSystem {
}
