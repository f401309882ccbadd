package com.ibm.systemz.jcl.editor.core.ast;

/** The value of DSN=/DSNAME=: a data set name and an optional member in parentheses. */
public class DsnameValue extends ASTNode {
	private final DsnSegmentList datasetname;
	private final Membername membername;

	public DsnameValue(DsnSegmentList datasetname, Membername membername, JclToken right) {
		super(null, null);
		this.datasetname = add(datasetname);
		this.membername = add(membername);
		setRightIToken(right);
	}

	public ASTNode getDatasetname() {
		return datasetname;
	}

	public ASTNode getMembername() {
		return membername;
	}
}
