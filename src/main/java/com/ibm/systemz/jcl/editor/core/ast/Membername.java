package com.ibm.systemz.jcl.editor.core.ast;

/** The member (or relative generation) in parentheses after a data set name. */
public class Membername extends ASTNode {
	public Membername(JclToken left, JclToken right) {
		super(left, right);
	}
}
