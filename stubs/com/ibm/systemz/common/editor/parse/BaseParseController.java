// Stand-in for the maker's common editor framework (not available): keeps the resource and message handler of a parse controller.
package com.ibm.systemz.common.editor.parse;

import lpg.runtime.IMessageHandler;

import org.eclipse.core.resources.IResource;

public abstract class BaseParseController implements IParseController {
	protected IResource resource;
	protected IMessageHandler handler;

	public void initialize(IResource resource, IMessageHandler handler) {
		this.resource = resource;
		this.handler = handler;
	}
}
