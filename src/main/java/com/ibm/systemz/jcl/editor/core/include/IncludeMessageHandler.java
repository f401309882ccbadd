package com.ibm.systemz.jcl.editor.core.include;

import com.ibm.systemz.common.editor.LPGErrorCodes;

import java.text.MessageFormat;

import lpg.runtime.IMessageHandler;

/**
 * Message handler of an included member: its messages are passed to the including file's
 * handler on the INCLUDE statement, naming the member and the line.
 */
public class IncludeMessageHandler implements IMessageHandler {
	private final IMessageHandler parent;
	private final String parentFile, member;
	private final int[] location;

	/** location is the INCLUDE statement's message location in the including file. */
	public IncludeMessageHandler(IMessageHandler parent, String parentFile, int[] location, String member) {
		this.parent = parent;
		this.parentFile = parentFile;
		this.location = location;
		this.member = member;
	}

	public int getStart() {
		return location[0];
	}

	/** The last offset (inclusive) of the INCLUDE statement. */
	public int getEnd() {
		return location[0] + location[1] - 1;
	}

	public void handleMessage(int errorCode, int[] msgLocation, int[] errorLocation, String filename, String[] errorInfo) {
		if (parent == null) {
			return;
		}
		String text = MessageFormat.format(LPGErrorCodes.errorMsgText[errorCode], (Object[]) errorInfo);
		parent.handleMessage(24, location, location, parentFile,
				new String[] { member, String.valueOf(msgLocation[2]), text });
	}
}
