/*
 * Holds the single token after USER= on a JOB statement.
 */
package com.ibm.systemz.jcl.editor.core.ast;

/** The value of JOB USER=. */
public class UserParmValue extends ASTNode {
	public UserParmValue(JclToken left, JclToken right) {
		super(left, right);
	}

	@Override
	boolean visitBy(AbstractVisitor v) {
		// Dispatches to visit(UserParmValue).
		return v.visit(this);
	}
}
