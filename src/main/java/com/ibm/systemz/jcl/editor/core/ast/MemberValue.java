package com.ibm.systemz.jcl.editor.core.ast;

/** The value of INCLUDE MEMBER=. */
public class MemberValue extends ASTNode {
	public MemberValue(JclToken left, JclToken right) {
		super(left, right);
	}
}
