package com.ibm.systemz.jcl.editor.core.ast;

/** The value of DSN=/DSNAME=: a data set name and an optional member in parentheses. */
public class DsnameValue extends ASTNode {
	private final DsnSegmentList datasetname;

	public DsnameValue(DsnSegmentList datasetname, Membername membername, JclToken right) {
		super(null, null);
		this.datasetname = add(datasetname);
		add(membername);
		setRightIToken(right);
	}

	public ASTNode getDatasetname() {
		return datasetname;
	}
}
