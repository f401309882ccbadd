package com.ibm.systemz.jcl.editor.core.ast;

/** A data set name, e.g. &amp;HLQ..DATA or SYS1.PROCLIB. */
public class DsnSegmentList extends ASTNode implements IDatasetnameOrList {
	public DsnSegmentList(JclToken left, JclToken right) {
		super(left, right);
	}

	@Override
	boolean visitBy(AbstractVisitor v) {
		return v.visit(this);
	}
}
