package com.ibm.systemz.jcl.editor.core.ast;

/** A value: a word, a quoted string, or a word followed by a parenthesised list. */
public class JclValue extends ASTNode {
	public JclValue(JclToken left, JclToken right) {
		super(left, right);
	}

	@Override
	boolean visitBy(AbstractVisitor v) {
		return v.visit(this);
	}
}
