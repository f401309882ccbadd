package com.ibm.systemz.jcl.editor.core.ast;

import lpg.runtime.IAst;

/** A data set name or a parenthesised list of them (JCLLIB ORDER). */
public interface IDatasetnameOrList extends IAst {
}
