// Stand-in for the host's JCL outline (not available): a JOB, PROC, EXEC or DD statement with its children.
package com.ibm.ftt.language.jcl.outline;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class JclElement extends PlatformObject implements IWorkbenchAdapter {
	private final String name;
	private final String type;
	private final int start;
	private final int offset;
	int length;
	private final JclElement parent;
	private final List<JclElement> children = new ArrayList<JclElement>();

	public JclElement(JclElement parent, String name, String type, int start, int offset, int length) {
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.start = start;
		this.offset = offset;
		this.length = length;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public String getName() {
		return name;
	}

	/** JOB, PROC, EXEC or DD. */
	public String getType() {
		return type;
	}

	/** 1-based line of the statement. */
	public int getStart() {
		return start;
	}

	/** Document offset and length of the statement, continuation lines included. */
	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public Object[] getChildren(Object o) {
		return children.toArray();
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}

	public String getLabel(Object o) {
		return name.isEmpty() ? type : name + " " + type; //$NON-NLS-1$
	}

	public Object getParent(Object o) {
		return parent;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter == IWorkbenchAdapter.class ? (T) this : super.getAdapter(adapter);
	}

	@Override
	public String toString() {
		return getLabel(null);
	}
}
