// Stand-in for the host IDE's z/OS file subsystem (not available): no z/OS system can be had, so
// nothing implements it.
package com.ibm.ftt.rse.mvs.client.subsystems;

import org.eclipse.rse.core.subsystems.ISubSystem;

public interface IMVSFileSubSystem extends ISubSystem {
}
