package com.ibm.systemz.jcl.editor.jface.tests;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.editor.JclHyperlinkDetector;

public class NavProbeTest {
	@Test
	public void probe() throws Exception {
		String text = TestUtil.SAMPLE + "//U        DD PATH='/u/ibmuser/file.txt'\n//V        DD PATH='/u/ibmuser/plain'\n";
		JclEditor editor = TestUtil.open("SAMPLE.jcl", text);
		IDocument doc = TestUtil.document(editor);
		IHyperlinkDetector[] ds = editor.getSourceViewerConfiguration().getHyperlinkDetectors(editor.getViewer());
		JclHyperlinkDetector d = (JclHyperlinkDetector) ds[0];
		for (String w : new String[] { "MYPROC", "INCMEM", "MEMBER1", "&HLQ", "DATA(", "MY.PROCLIB", "MY.INCLUDE", "IEFBR14", "file.txt", "ibmuser/file", "plain", "MY.LOAD", "(ACCT" }) {
			int off = text.indexOf(w) + 1;
			IHyperlink[] links = d.detectHyperlinks(editor.getViewer(), new Region(off, 0), true);
			System.out.print("PROBE " + w + " -> ");
			if (links != null)
				for (IHyperlink l : links) {
					IAction a = ((JclHyperlinkDetector.ActionHyperlink) l).getAction();
					System.out.print("[" + l.getHyperlinkText() + " " + a.getClass().getName() + " " + l.getHyperlinkRegion() + "] ");
				}
			System.out.println();
		}
	}
}
