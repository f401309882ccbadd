package com.ibm.systemz.jcl.editor.core.ast;

/** A parenthesised list of values; its children are the elements. */
public class JclValueList extends ASTNode implements IDatasetnameOrList {
	public JclValueList(JclToken left, JclToken right) {
		super(left, right);
	}
}
