// Stand-in for the maker's common editor framework (not available): parses the whole document through the
// language's parse controller on each reconcile, shows the parser's messages as annotations and tells listeners.
package com.ibm.systemz.common.jface.editor.parse;

import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.formatter.ITextStylingHelper;

import java.util.concurrent.CopyOnWriteArrayList;

import lpg.runtime.IMessageHandler;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;
import org.eclipse.jface.text.source.IAnnotationModel;

public abstract class ReconcilingStrategy implements IReconcilingStrategy, IReconcilingStrategyExtension {

	protected IParseController parseController;
	private IResource parseResource;
	private IDocument document;
	private IProgressMonitor monitor = new NullProgressMonitor();
	private volatile DelegateMessageHandler messageHandler;
	private volatile boolean blockMessages;
	private volatile boolean initialReconciliationComplete;
	private ITextStylingHelper coloringHelper;
	private final CopyOnWriteArrayList<IReconcilerEventListener> listeners = new CopyOnWriteArrayList<IReconcilerEventListener>();

	/** Hands the parser's messages on to the current message handler unless they are blocked. */
	private final IMessageHandler forwarder = new IMessageHandler() {
		public void handleMessage(int errorCode, int[] msgLocation, int[] errorLocation, String filename, String[] errorInfo) {
			DelegateMessageHandler handler = messageHandler;
			if (handler != null && !blockMessages) {
				handler.handleMessage(errorCode, msgLocation, errorLocation, filename, errorInfo);
			}
		}
	};

	public ReconcilingStrategy(IResource parseResource, boolean resourceMatchesContents) {
		this.parseResource = parseResource;
		parseController = createParseController();
		if (parseController != null) {
			parseController.initialize(parseResource, forwarder);
		}
	}

	public abstract IParseController createParseController();

	public ITextStylingHelper createColoringHelper() {
		return null;
	}

	public void rerunCompilerTargetValidation() {
	}

	/** Called before every parse. */
	protected void preparse() {
	}

	public IParseController getParseController() {
		return parseController;
	}

	public IResource getParseResource() {
		return parseResource;
	}

	public void updateParseResource(IResource resource, boolean resourceMatchesContents) {
		parseResource = resource;
		if (parseController != null) {
			parseController.initialize(resource, forwarder);
		}
	}

	public boolean isInitialReconciliationComplete() {
		return initialReconciliationComplete;
	}

	public void setMessageHandler(DelegateMessageHandler handler) {
		messageHandler = handler;
	}

	public void setAnnotationModel(IAnnotationModel model) {
		if (messageHandler != null) {
			messageHandler.setAnnotationModel(model);
		}
	}

	/** While blocked, a parse shows no annotations. */
	protected void setBlockMessages(boolean block) {
		blockMessages = block;
	}

	public void addReconcilerEventListener(IReconcilerEventListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeReconcilerEventListener(IReconcilerEventListener listener) {
		listeners.remove(listener);
	}

	protected void sendReconcilerEvent(int eventType) {
		for (IReconcilerEventListener listener : listeners) {
			listener.reconcilerEvent(eventType);
		}
	}

	public void setDocument(IDocument document) {
		this.document = document;
	}

	public void setProgressMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void initialReconcile() {
		parse();
	}

	public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {
		parse();
	}

	public void reconcile(IRegion partition) {
		parse();
	}

	/** Parses the whole document; the handler's annotations are replaced by this parse's. Sends events 4 and 5. */
	private void parse() {
		IDocument doc = document;
		if (doc == null || parseController == null) {
			return;
		}
		preparse();
		DelegateMessageHandler handler = messageHandler;
		if (handler != null) {
			handler.clearMessages();
		}
		parseController.parse(doc.get(), monitor);
		if (handler != null) {
			handler.showMessages();
		}
		if (coloringHelper == null) {
			coloringHelper = createColoringHelper();
		}
		if (coloringHelper != null) {
			coloringHelper.reload(parseController);
		}
		initialReconciliationComplete = true;
		sendReconcilerEvent(4);
		sendReconcilerEvent(5);
	}
}
