package com.ibm.systemz.jcl.editor.core.ast;

/** A job: its JOB statement and the statements up to the next JOB or null statement. */
public class JclJob extends ASTNode {
	public JclJob() {
		super(null, null);
	}
}
