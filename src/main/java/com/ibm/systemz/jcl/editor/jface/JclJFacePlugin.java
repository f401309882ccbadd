package com.ibm.systemz.jcl.editor.jface;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the JCL editor plug-in: preference store, dialog settings, state location.
 */
public class JclJFacePlugin extends AbstractUIPlugin {

	private static JclJFacePlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static JclJFacePlugin getDefault() {
		return plugin;
	}

	/**
	 * True when the display of the calling thread is in high-contrast mode; false on a thread
	 * without a display (e.g. preference initialisation in the background).
	 */
	public static boolean isHighContrast() {
		Display display = Display.getCurrent();
		return display != null && display.getHighContrast();
	}
}
