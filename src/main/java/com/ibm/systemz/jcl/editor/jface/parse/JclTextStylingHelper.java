/*
 * Implements the text-styling helper with empty dispose and reload bodies, so it holds no state
 * and changes no styling.
 */
package com.ibm.systemz.jcl.editor.jface.parse;

import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.formatter.ITextStylingHelper;

public class JclTextStylingHelper implements ITextStylingHelper {

	public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2010, 2013 All Rights Reserved.";

	public void dispose() {
	}

	public synchronized void reload(IParseController controller) {
	}

}
