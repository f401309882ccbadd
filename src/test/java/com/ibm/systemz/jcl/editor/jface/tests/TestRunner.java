package com.ibm.systemz.jcl.editor.jface.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Runs every *Test class of this fragment on the UI thread of the running workbench, closing the editors after
 * each test; prints "N passed, N failed" and closes the workbench (the launcher exits 1 when a test failed).
 */
public class TestRunner implements IStartup {

	public void earlyStartup() {
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(30 * 60 * 1000L);
				System.out.println("tests timed out");
				Runtime.getRuntime().halt(1);
			} catch (InterruptedException e) {
				// the tests finished
			}
		});
		watchdog.setDaemon(true);
		watchdog.start();
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			int passed = 0, failed = 1;
			try {
				List<Class<?>> classes = new ArrayList<>();
				Enumeration<URL> entries = Platform.getBundle("com.ibm.systemz.jcl.editor.jface").findEntries("/", "*Test.class", true);
				for (URL url : Collections.list(entries)) {
					String path = url.getPath(), name = path.substring(1, path.length() - 6).replace('/', '.');
					if (name.matches(System.getProperty("jcl.tests", ".*")))
						classes.add(Class.forName(name));
				}
				JUnitCore core = new JUnitCore();
				core.addListener(new TextListener(System.out));
				core.addListener(new RunListener() {
					@Override
					public void testStarted(Description description) {
						// a closed dialog leaves no active shell under Xvfb (no window manager)
						PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().forceActive();
					}

					@Override
					public void testFinished(Description description) {
						TestUtil.page().closeAllEditors(false);
					}
				});
				Result result = core.run(classes.toArray(new Class<?>[0]));
				failed = result.getFailureCount();
				passed = result.getRunCount() - failed;
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
			System.out.println(passed + " passed, " + failed + " failed");
			System.setProperty("jcl.tests.failed", String.valueOf(failed > 0));
			watchdog.interrupt();
			PlatformUI.getWorkbench().close();
		});
	}
}
