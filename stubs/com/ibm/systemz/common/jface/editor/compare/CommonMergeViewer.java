// Stand-in for the maker's common editor framework (not available): a text merge viewer whose three
// source viewers (ancestor, left, right) get the language's source viewer configuration, margins and
// sequence number strategy through the hooks a subclass implements.
package com.ibm.systemz.common.jface.editor.compare;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.CommonSourceViewerConfiguration;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;
import com.ibm.systemz.common.jface.editor.util.SourceViewerUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.information.IInformationProvider;
import org.eclipse.jface.text.information.InformationPresenter;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class CommonMergeViewer extends TextMergeViewer {

	protected ColorManager colorManager = new ColorManager();
	protected CommonSourceViewerConfiguration ancestorConfiguration;
	protected CommonSourceViewerConfiguration leftConfiguration;
	protected CommonSourceViewerConfiguration rightConfiguration;
	/** Viewers configured so far: 1 after the ancestor, 2 after the left, 3 after the right one. */
	protected int numViewersConfigured;
	protected ShowInformationAction showInformationAction = new ShowInformationAction();

	private final Map<TextViewer, CommonSourceViewerConfiguration> configurations = new HashMap<TextViewer, CommonSourceViewerConfiguration>();

	/** store and tabStopsKey name the editor's tab stops preference, which the compare viewers do not apply. */
	public CommonMergeViewer(Composite parent, int style, CompareConfiguration configuration, IPreferenceStore store, String tabStopsKey) {
		super(parent, style, configuration);
	}

	protected abstract CommonSourceViewerConfiguration createSourceViewerConfiguration(ColorManager colorManager);

	protected abstract SequenceNumberAutoEditStrategy createSequenceNumberAutoEditStrategy();

	protected abstract void configureSequenceNumberAutoEditStrategy(SequenceNumberAutoEditStrategy strategy);

	protected abstract void configureMargins(TextViewer textViewer);

	/** Called once for each of the three viewers, in the order ancestor, left, right. */
	@Override
	protected void configureTextViewer(TextViewer textViewer) {
		CommonSourceViewerConfiguration configuration = createSourceViewerConfiguration(colorManager);
		switch (++numViewersConfigured) {
		case 1:
			ancestorConfiguration = configuration;
			break;
		case 2:
			leftConfiguration = configuration;
			break;
		default:
			rightConfiguration = configuration;
			break;
		}
		configurations.put(textViewer, configuration);
		// open declaration and hyperlinks look files up through the editor support; the compared files set theirs later
		configuration.setEditorSupport(new LocalEditorSupport((IFile) null));
		SequenceNumberAutoEditStrategy strategy = createSequenceNumberAutoEditStrategy();
		configureSequenceNumberAutoEditStrategy(strategy);
		// the configuration hands the strategy to the viewer as its auto-edit strategy
		configuration.setSequenceNumberAutoEditStrategy(strategy);
		if (textViewer instanceof ISourceViewer) {
			((ISourceViewer) textViewer).configure(configuration);
		}
		configureMargins(textViewer);
	}

	/** The sides that stand for workspace files search those files' projects. */
	@Override
	protected void updateContent(Object ancestor, Object left, Object right) {
		super.updateContent(ancestor, left, right);
		Object[] sides = { ancestor, left, right };
		CommonSourceViewerConfiguration[] sideConfigurations = { ancestorConfiguration, leftConfiguration, rightConfiguration };
		for (int i = 0; i < sides.length; i++) {
			IFile file = SourceViewerUtil.loadFileReferenceForCompareElement(sides[i]);
			if (file != null && sideConfigurations[i] != null) {
				sideConfigurations[i].setEditorSupport(new LocalEditorSupport(file));
			}
		}
	}

	@Override
	protected void handleDispose(DisposeEvent event) {
		super.handleDispose(event);
		for (CommonSourceViewerConfiguration configuration : configurations.values()) {
			configuration.dispose();
		}
		configurations.clear();
		colorManager.dispose();
	}

	/** Shows the text hover's information for the caret position of the focused viewer. */
	public class ShowInformationAction extends Action {
		private TextViewer viewer;
		private InformationPresenter presenter;

		public void setViewer(TextViewer viewer) {
			this.viewer = viewer;
		}

		@Override
		public void run() {
			CommonSourceViewerConfiguration configuration = configurations.get(viewer);
			ITextHover hover = configuration == null ? null : configuration.getTextHover((ISourceViewer) viewer, IDocument.DEFAULT_CONTENT_TYPE);
			if (hover == null) {
				return;
			}
			dispose();
			presenter = new InformationPresenter(new IInformationControlCreator() {
				public IInformationControl createInformationControl(Shell shell) {
					return new DefaultInformationControl(shell, true);
				}
			});
			presenter.setInformationProvider(new IInformationProvider() {
				@Override
				public IRegion getSubject(ITextViewer textViewer, int offset) {
					return hover.getHoverRegion(textViewer, offset);
				}

				@SuppressWarnings("deprecation")
				@Override
				public String getInformation(ITextViewer textViewer, IRegion subject) {
					return hover.getHoverInfo(textViewer, subject);
				}
			}, IDocument.DEFAULT_CONTENT_TYPE);
			presenter.install(viewer);
			presenter.showInformation();
		}

		public void dispose() {
			if (presenter != null) {
				presenter.uninstall();
				presenter = null;
			}
		}
	}
}
