package com.ibm.systemz.jcl.editor.jface.tests;

import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.button;
import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.controls;
import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclSymbolResolver;

/** The rules of the symbol dialog: which symbols a name holds, how they are replaced, what is remembered. */
public class JclSymbolResolverTest {

	@Test
	public void findsSymbolsInNames() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		JclSymbolResolver.JclSymbolResolverDialog dialog = new JclSymbolResolver(shell, null).new JclSymbolResolverDialog(
				shell, Collections.<String>emptyList());
		assertEquals(Arrays.asList("&HLQ"), dialog.findSymbolsInString("A.&HLQ..B"));
		// && and ?& keep the last start token, % joins the symbol, a lone & is none; symbols add up over calls
		assertEquals(Arrays.asList("&HLQ", "&X", "&A%B", "&Y"), dialog.findSymbolsInString("&&X(&A%B),?&Y.&."));
	}

	@Test
	public void replacesLongerSymbolsFirstAndKeepsHistory() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		JclSymbolResolver resolver = new JclSymbolResolver(shell, null);
		resolver.setSystemSymbols(Collections.singletonMap("A", "1"));
		assertFalse(resolver.containsSymbols(Arrays.asList("&&TEMP", "SYS1.LIB")));
		assertTrue(resolver.containsSymbols(Arrays.asList("A.%B")));
		boolean[] seen = new boolean[1];
		TestUtil.onShell(s -> s.getData() instanceof Dialog, s -> {
			List<Combo> combos = controls(s, Combo.class);
			assertEquals(2, combos.size()); // none for the temporary name
			assertEquals("1", combos.get(0).getText()); // &A from the system symbols
			assertEquals("", combos.get(1).getText()); // &AB: nothing offered
			combos.get(1).setText("b2");
			press(s, "OK");
			seen[0] = true;
		});
		assertEquals(Arrays.asList("1.b2", "&&TMP.&AB"), resolver.resolveSymbols(Arrays.asList("&A..&AB", "&&TMP.&AB")));
		assertTrue(seen[0]);

		// a new dialog offers the typed value (upper-cased history) but not the system value
		seen[0] = false;
		TestUtil.onShell(s -> s.getData() instanceof Dialog, s -> {
			List<Combo> combos = controls(s, Combo.class);
			assertArrayEquals(new String[0], combos.get(0).getItems());
			assertArrayEquals(new String[] { "B2" }, combos.get(1).getItems());
			assertEquals("B2", combos.get(1).getText());
			assertFalse(button(s, "OK").isEnabled()); // &A is empty
			press(s, "Cancel");
			seen[0] = true;
		});
		assertNull(new JclSymbolResolver(shell, null).resolveSymbols(Arrays.asList("&A.&AB")));
		assertTrue(seen[0]);
	}
}
