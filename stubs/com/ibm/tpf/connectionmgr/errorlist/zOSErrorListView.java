// Stand-in for the host IDE's remote error list (not available): a view listing the validation
// problem markers of the workspace; a double-click opens a marker through its marker resolver
// (the class named by the marker's markerResolverID), or through the IDE when there is none.
package com.ibm.tpf.connectionmgr.errorlist;

import com.ibm.systemz.common.jface.Messages;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;

public class zOSErrorListView extends ViewPart {

	private static final String MARKER_TYPE = "com.ibm.tpf.connectionmgr.zOSProblemMarker"; //$NON-NLS-1$

	private TableViewer viewer;

	private final IResourceChangeListener markerListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			if (event.findMarkerDeltas(MARKER_TYPE, true).length > 0) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		addColumn(Messages.ErrorList_SEVERITY, 80, new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				switch (((IMarker) element).getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO)) {
				case IMarker.SEVERITY_ERROR:
					return Messages.ErrorList_ERROR;
				case IMarker.SEVERITY_WARNING:
					return Messages.ErrorList_WARNING;
				default:
					return Messages.ErrorList_INFORMATION;
				}
			}

			@Override
			public Image getImage(Object element) {
				String image;
				switch (((IMarker) element).getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO)) {
				case IMarker.SEVERITY_ERROR:
					image = ISharedImages.IMG_OBJS_ERROR_TSK;
					break;
				case IMarker.SEVERITY_WARNING:
					image = ISharedImages.IMG_OBJS_WARN_TSK;
					break;
				default:
					image = ISharedImages.IMG_OBJS_INFO_TSK;
					break;
				}
				return PlatformUI.getWorkbench().getSharedImages().getImage(image);
			}
		});
		addColumn(Messages.ErrorList_DESCRIPTION, 450, new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IMarker) element).getAttribute(IMarker.MESSAGE, ""); //$NON-NLS-1$
			}
		});
		addColumn(Messages.ErrorList_RESOURCE, 150, new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IMarker) element).getResource().getName();
			}
		});
		addColumn(Messages.ErrorList_LINE, 60, new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return String.valueOf(((IMarker) element).getAttribute(IMarker.LINE_NUMBER, 0));
			}
		});
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				open((IMarker) ((IStructuredSelection) event.getSelection()).getFirstElement());
			}
		});
		refresh();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(markerListener, IResourceChangeEvent.POST_CHANGE);
	}

	private void addColumn(String title, int width, ColumnLabelProvider labelProvider) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(labelProvider);
	}

	private void refresh() {
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		try {
			viewer.setInput(ResourcesPlugin.getWorkspace().getRoot().findMarkers(MARKER_TYPE, true, IResource.DEPTH_INFINITE));
		} catch (CoreException e) {
			viewer.setInput(new IMarker[0]);
		}
	}

	private void open(IMarker marker) {
		if (marker == null || !marker.exists()) {
			return;
		}
		Object resolver = null;
		try {
			resolver = Class.forName(marker.getAttribute("markerResolverID", "")).getDeclaredConstructor().newInstance(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (ReflectiveOperationException | RuntimeException e) {
			// no resolver class of that id: the IDE opens the marker below
		}
		try {
			if (resolver instanceof RemoteMarkerDefaultResovler) {
				((RemoteMarkerDefaultResovler) resolver).openFileForMarker(marker.getAttributes());
			} else {
				IDE.openEditor(getSite().getPage(), marker);
			}
		} catch (CoreException e) {
			getViewSite().getActionBars().getStatusLineManager().setErrorMessage(e.getLocalizedMessage());
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(markerListener);
		super.dispose();
	}
}
