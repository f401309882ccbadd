// Stand-in for the host's JCL outline (not available): a JOB, PROC, EXEC or DD statement with its children.
package com.ibm.ftt.language.jcl.outline;

import java.util.ArrayList;
import java.util.List;

public class JclElement {
	private final String label;
	private final int start;
	private final int offset;
	private final JclElement parent;
	private final List<JclElement> children = new ArrayList<JclElement>();

	public JclElement(JclElement parent, String name, String type, int start, int offset) {
		this.parent = parent;
		this.label = name.isEmpty() ? type : name + " " + type; //$NON-NLS-1$
		this.start = start;
		this.offset = offset;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	/** 1-based line of the statement. */
	public int getStart() {
		return start;
	}

	/** Document offset of the statement. */
	public int getOffset() {
		return offset;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public Object[] getChildren(Object object) {
		return children.toArray();
	}

	public String getLabel(Object object) {
		return label;
	}

	public Object getParent(Object object) {
		return parent;
	}
}
