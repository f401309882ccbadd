// Stand-in for the maker's common editor framework (not available): one section of parsed source (a file or an included member) with its own message handler.
package com.ibm.systemz.common.editor.parse;

import java.util.ArrayList;
import java.util.List;

import lpg.runtime.IMessageHandler;

public class SectionedPrsStream<H extends IMessageHandler> {
	private final SectionedPrsStream<?> parent;
	private final String fileName;
	private final H messageHandler;
	private final List<SectionedPrsStream<?>> children = new ArrayList<SectionedPrsStream<?>>();

	public SectionedPrsStream(SectionedPrsStream<?> parent, String fileName, H messageHandler) {
		this.parent = parent;
		this.fileName = fileName;
		this.messageHandler = messageHandler;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public SectionedPrsStream<?> getParent() {
		return parent;
	}

	public String getFileName() {
		return fileName;
	}

	public H getMessageHandler() {
		return messageHandler;
	}

	/** The children, their children and so on, depth first. */
	public List<SectionedPrsStream<?>> getAllChildrenPrsStreams() {
		List<SectionedPrsStream<?>> all = new ArrayList<SectionedPrsStream<?>>();
		for (SectionedPrsStream<?> child : children) {
			all.add(child);
			all.addAll(child.getAllChildrenPrsStreams());
		}
		return all;
	}
}
