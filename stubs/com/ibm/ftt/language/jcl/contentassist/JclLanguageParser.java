// Stand-in for the host's JCL content-assist engine (not available): proposes the JCL operations at the operation field
// and the keyword parameters of the statement's operation in the operand field (the parser's JclParseUtilities tables),
// filtered by the typed prefix.
package com.ibm.ftt.language.jcl.contentassist;

import com.ibm.ftt.common.language.manager.contentassist.LanguageParser;
import com.ibm.ftt.common.language.manager.contentassist.PossibleProposal;
import com.ibm.lpex.alef.contentassist.ICompletionProposal;
import com.ibm.ftt.language.jcl.outline.JclOutlineParser;
import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.core.parser.JclParseUtilities;
import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class JclLanguageParser extends LanguageParser {

	/** Words the parser's keyword tables (JclParseUtilities) do not hold: DD positionals, XMIT and IF words. */
	static final Map<String, String> OTHER_WORDS = new HashMap<String, String>();
	static {
		OTHER_WORDS.put("DD", "DATA DUMMY DYNAM"); //$NON-NLS-1$ //$NON-NLS-2$
		OTHER_WORDS.put("XMIT", "DEST= DLM= SUBCHARS="); //$NON-NLS-1$ //$NON-NLS-2$
		OTHER_WORDS.put("IF", "ABEND ABENDCC= RC RUN THEN"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The proposals come from the text alone, not from the parse. */
	public void setParseController(JclParseController parseController) {
	}

	public ICompletionProposal[] getProposals(IDocument document, int offset) throws BadLocationException {
		prefix = ""; //$NON-NLS-1$
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		int line = document.getLineOfOffset(offset);
		IRegion info = document.getLineInformation(line);
		String before = document.get(info.getOffset(), offset - info.getOffset());
		byte[] kinds = JclOutlineParser.lineKinds(document);
		// only the statement area (columns 1-71) of a statement or its continuation line gets proposals
		if (before.length() > 71 || !before.startsWith("//") || kinds[line] > JclTokenScanner.CONTINUED) { //$NON-NLS-1$
			return null;
		}
		boolean continued = kinds[line] == JclTokenScanner.CONTINUED;
		// name, operation and operands of a statement line; the operands of a continuation line
		String[] words = before.substring(2).split(" +", continued ? 2 : 3); //$NON-NLS-1$
		if (!continued && words.length < 3) {
			if (words.length == 1 && !words[0].isEmpty()) {
				return null; // still typing the name
			}
			prefix = words.length == 1 ? "" : words[1]; //$NON-NLS-1$
			add(result, JclParseUtilities.OPERATIONS, "", Messages.JclLanguageParser_OPERATION); //$NON-NLS-1$
			return result.toArray(new ICompletionProposal[result.size()]);
		}
		String operation = continued ? JclOutlineParser.fields(statementLine(document, kinds, line))[1] : words[1];
		String[] keywords = JclParseUtilities.getKeywords(operation);
		String others = OTHER_WORDS.get(operation);
		String operands = words[words.length - 1];
		int p = operands.length();
		while (p > 0 && isNameChar(operands.charAt(p - 1))) {
			p--;
		}
		if ((keywords == null && others == null) || !startsParameter(operands.substring(0, p))) {
			return null;
		}
		prefix = operands.substring(p);
		if (keywords != null) {
			add(result, keywords, "=", Messages.JclLanguageParser_PARAMETER); //$NON-NLS-1$
		}
		if (others != null) {
			add(result, others.split(" "), "", Messages.JclLanguageParser_PARAMETER); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result.toArray(new ICompletionProposal[result.size()]);
	}

	private void add(List<ICompletionProposal> result, String[] words, String suffix, String info) {
		for (int i = 0; i < words.length; i++) {
			if (words[i].regionMatches(true, 0, prefix, 0, prefix.length())) {
				result.add(new PossibleProposal(words[i] + suffix, prefix, info));
			}
		}
	}

	/** True when the operand text ends where a new parameter may start: outside quotes and parentheses, after a comma. */
	private static boolean startsParameter(String operands) {
		boolean quoted = false;
		int depth = 0;
		for (int i = 0; i < operands.length(); i++) {
			char c = operands.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && c == ' ') {
				return false; // comment field
			}
		}
		return !quoted && depth == 0 && (operands.isEmpty() || operands.endsWith(",")); //$NON-NLS-1$
	}

	/** First line of the statement a continuation line belongs to. */
	private static String statementLine(IDocument document, byte[] kinds, int line) throws BadLocationException {
		while (line > 0 && kinds[line] != JclTokenScanner.STATEMENT) {
			line--;
		}
		IRegion info = document.getLineInformation(line);
		return document.get(info.getOffset(), info.getLength());
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '@' || c == '#' || c == '$';
	}
}
