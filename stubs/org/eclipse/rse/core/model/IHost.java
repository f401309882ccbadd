// Stand-in for Eclipse TM/RSE (not on Maven Central): the host of a subsystem.
package org.eclipse.rse.core.model;

public interface IHost {

	String getHostName();
}
