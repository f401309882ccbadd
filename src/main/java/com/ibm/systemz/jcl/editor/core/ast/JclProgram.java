package com.ibm.systemz.jcl.editor.core.ast;

/** Root of the parse tree of a JCL file: jobs and the statements outside any job. */
public class JclProgram extends ASTNode {
	public JclProgram(JclToken left, JclToken right) {
		super(left, right);
	}
}
