package com.ibm.systemz.jcl.editor.jface.tests;

import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

public class ZzFormatScratchTest {
	@Test
	public void scratch() throws Exception {
		String text = "//myjob job (acct),'test',class=a\n"
				+ "//step1 exec pgm=iefbr14\n"
				+ "//dd1 dd dsn=a.b.c,disp=(new,catlg),\n"
				+ "//  space=(trk,1)   comment here\n"
				+ "//dd2   dd  dsn=x.y,disp=shr,dcb=(recfm=fb,lrecl=80,blksize=800),unit=sysda,vol=ser=abc,space=(cyl,(1,1))\n"
				+ "//* a comment\n";
		JclEditor editor = TestUtil.open("FMT.jcl", text);
		editor.getAction(JclEditor.SOURCE_FORMAT_ACTION).run();
		System.out.println("FORMAT>>>\n" + TestUtil.document(editor).get() + "<<<");
	}
}
