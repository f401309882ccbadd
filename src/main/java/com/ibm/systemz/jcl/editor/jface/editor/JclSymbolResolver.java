/*
 * Replaces JCL symbolic names in a list of strings with values the user picks in a dialog. The
 * constructor walks a parsed JCL tree and collects symbol/value pairs from SET statements,
 * symbolic parameter declarations and the USER value. setSystemSymbols puts further pairs at the
 * front of that list. containsSymbols tells a caller whether resolving is needed, and
 * resolveSymbols then opens JclSymbolResolverDialog. The dialog finds each symbol, offers the
 * collected pairs and saved history as choices, and validates the entries. On OK it stores history
 * and returns the strings with each symbol replaced, keeping history and last-used values in a
 * persistent dialog-settings section.
 */
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.ftt.jclgen.actions.ISymbolResolver;
import com.ibm.systemz.jcl.editor.core.ast.AbstractVisitor;
import com.ibm.systemz.jcl.editor.core.ast.SetStatementParmsList;
import com.ibm.systemz.jcl.editor.core.ast.SymbolicParameterDeclaration;
import com.ibm.systemz.jcl.editor.core.ast.UserParmValue;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import lpg.runtime.IAst;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class JclSymbolResolver implements ISymbolResolver {

	public static final String copyright = "Licensed Materials - Property of IBM 5724T07 (C) Copyright IBM Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static final String AMPERSAND = "&";
	public static final String PERCENT = "%";
	public static final String QUESTIONMARK = "?";
	/**
	 * Characters that begin a symbolic name. findSymbolsInString also uses them as tokenizer
	 * delimiters, and any suggestion or entered value containing one is dropped or rejected.
	 */
	public static ArrayList<String> SYMBOLIC_START_TOKENS = new ArrayList<String>();
	static {
		SYMBOLIC_START_TOKENS.add(AMPERSAND);
		SYMBOLIC_START_TOKENS.add(PERCENT);
		SYMBOLIC_START_TOKENS.add(QUESTIONMARK);
	}
	/**
	 * Two ampersands mark a temporary name; a string containing them is not counted as holding
	 * symbols, is not tokenized and is not rewritten.
	 */
	public static final String TEMPORARY_START_TOKENS = "&&";
	public static final String DOT = ".";
	public static final String COMMA = ",";
	public static final String SLASH = "/";
	public static final String SINGLEQUOTE = "'";
	public static final String OPENPARENS = "(";
	public static final String CLOSEPARENS = ")";
	public static final String STAR = "*";
	public static final String PLUS = "+";
	public static final String MINUS = "-";
	public static final String EQUALS = "=";
	public static final String SPACE = " ";
	/**
	 * Characters that close a symbolic name once one has started; each is also a tokenizer
	 * delimiter, so &HLQ..LOAD yields the symbol &HLQ.
	 */
	public static ArrayList<String> SYMBOLIC_END_TOKENS = new ArrayList<String>();
	static {
		SYMBOLIC_END_TOKENS.add(DOT);
		SYMBOLIC_END_TOKENS.add(COMMA);
		SYMBOLIC_END_TOKENS.add(SLASH);
		SYMBOLIC_END_TOKENS.add(SINGLEQUOTE);
		SYMBOLIC_END_TOKENS.add(OPENPARENS);
		SYMBOLIC_END_TOKENS.add(CLOSEPARENS);
		SYMBOLIC_END_TOKENS.add(STAR);
		SYMBOLIC_END_TOKENS.add(PLUS);
		SYMBOLIC_END_TOKENS.add(MINUS);
		SYMBOLIC_END_TOKENS.add(EQUALS);
		SYMBOLIC_END_TOKENS.add(SPACE);
	}

	Shell shell;
	/**
	 * Known symbol/value pairs: system symbols first, then pairs in tree order. Duplicates are
	 * kept here and removed when suggestions are built.
	 */
	ArrayList<SymbolValue> symbolValues;
	/**
	 * Persistent section holding, per symbol with its start token, a history array and a LASTUSED+
	 * entry.
	 */
	IDialogSettings settings = null;

	public JclSymbolResolver() {
	}

	/**
	 * The shell is kept for the dialog; a null tree leaves the pair list empty.
	 */
	public JclSymbolResolver(Shell shell, IAst ast) {
		this.shell = shell;
		symbolValues = new ArrayList<SymbolValue>();
		settings = getJCLSymbolicSettings();
		if (ast != null) {
			ast.accept(new AbstractVisitor() {

				public void unimplementedVisitor(String s) {
				}

				// Returning true lets the walk continue into child nodes; a pair missing its name
				// or value is skipped.
				public boolean visit(SetStatementParmsList n) {
					if (n.getSetParameterName() != null
							&& n.getSetParameterValue() != null) {
						symbolValues.add(new SymbolValue(n
								.getSetParameterName().toString(), n
								.getSetParameterValue().toString()));
					}
					return true;
				}

				public boolean visit(SymbolicParameterDeclaration n) {
					if (n.getSymbolicParameterName() != null
							&& n.getSymbolicParameterValue() != null) {
						symbolValues.add(new SymbolValue(n
								.getSymbolicParameterName().toString(), n
								.getSymbolicParameterValue().toString()));
					}
					return true;
				}

				public boolean visit(UserParmValue n) {
					// The USER parameter value is offered as a value for SYSUID
					symbolValues.add(new SymbolValue("SYSUID", n.toString())); //$NON-NLS-1$
					// Returning false keeps the walk out of this node's children.
					return false;
				};
			});
		}
	}

	/**
	 * Finds the section named after the runtime class name and creates it on first use, so values
	 * saved in one run are read back in later runs.
	 */
	protected IDialogSettings getJCLSymbolicSettings() {
		String sectionName = getClass().getName() + "_JCLSymbolicSettings"; //$NON-NLS-1$
		IDialogSettings settings = JclJFacePlugin.getDefault()
				.getDialogSettings();
		IDialogSettings section = settings.getSection(sectionName);
		if (section == null)
			section = settings.addNewSection(sectionName);
		return section;
	}

	/**
	 * Each pair is inserted at index 0, so these pairs end up ahead of the tree pairs, in reverse
	 * iteration order, and are matched first when suggestions are built.
	 */
	public void setSystemSymbols(Map<String, String> systemSymbols) {
		for (String key : systemSymbols.keySet()) {
			symbolValues.add(0, new SymbolValue(key, systemSymbols
					.get(key)));
		}
	}

	/**
	 * True when any element without && holds at least one start token; an empty list gives false.
	 */
	public boolean containsSymbols(List<String> elements) {
		for (String s : elements) {
			// Skip elements containing temporary names (&&)
			if (s.contains(TEMPORARY_START_TOKENS))
				continue;
			if (containsSymbolicStartToken(s))
				return true;
		}
		return false;
	}

	public boolean containsSymbolicStartToken(String s) {
		for (String st : SYMBOLIC_START_TOKENS) {
			if (s.contains(st))
				 return true;
		}
		return false;
	}

	
	/**
	 * Blocks until the dialog closes; returns the rewritten strings on OK and null when the dialog
	 * ends any other way.
	 */
	public List<String> resolveSymbols(List<String> elements) {
		JclSymbolResolverDialog d = new JclSymbolResolverDialog(shell, elements);
		int status = d.open();
		if (status == Window.OK) {
			return d.getResults();
		} else
			return null;
	}

	private class SymbolValue {
		String symbol;
		String value;

		public SymbolValue(String sym, String val) {
			this.symbol = sym;
			this.value = val;
			
			// Surrounding single quotes are removed only when something lies between them: 'SYS1'
			// becomes SYS1, while '' stays as it is.
			if (this.value != null && this.value.length() > 2 && value.startsWith("'") && value.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
				this.value = this.value.substring(1, this.value.length() - 1);
			}
		}

		public String toString() {
			return symbol + ": " + value; //$NON-NLS-1$
		}
	}

	public class JclSymbolResolverDialog extends StatusDialog implements
			ModifyListener {

		/**
		 * One editor per table row, in row order; row i, editors[i] and index i of both symbolic
		 * lists all refer to the same symbol.
		 */
		private TableEditor[] editors = null;
		private Table table;
		private List<String> input;
		/**
		 * Copy of the input that getResults rewrites in place and returns.
		 */
		private List<String> output;
		/**
		 * Symbols as found, with their start token; outputParsedSymbolics at the same index holds
		 * the value currently chosen for that symbol.
		 */
		private ArrayList<String> inputParsedSymbolics = new ArrayList<String>();
		private ArrayList<String> outputParsedSymbolics = new ArrayList<String>();
		/**
		 * Collects every symbol found by all findSymbolsInString calls on this dialog, without
		 * duplicates, in first-seen order.
		 */
		private ArrayList<String> parsedSymbols = new ArrayList<String>();

		public JclSymbolResolverDialog() {
			super(null);
		}

		public JclSymbolResolverDialog(Shell parentShell, List<String> elements) {
			super(parentShell);

			this.input = elements;
			// A separate list, so rewriting the results leaves the caller's list unchanged.
			output = new ArrayList<String>(input.size());
			for (String s : input) {
				output.add(s);
			}

			// Resizable dialog
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}

		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.JclSymbolResolver_TITLE);
		}

		protected Control createDialogArea(final Composite parent) {
			PlatformUI
					.getWorkbench()
					.getHelpSystem()
					.setHelp(
							parent,
							"com.ibm.systemz.jcl.editor.cshelp.JclSymbolResolverDialog"); //$NON-NLS-1$

			Composite middle = new Composite(parent, SWT.NONE);
			GridData gd = new GridData(GridData.FILL_BOTH);
			middle.setLayoutData(gd);
			middle.setLayout(new GridLayout(1, true));

			// label:
			Label label = new Label(middle, SWT.WRAP);
			label.setText(Messages.JclSymbolResolver_INSTRUCTIONS);

			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.widthHint = convertWidthInCharsToPixels(80);
			label.setLayoutData(gd);

			// table:
			table = new Table(middle, SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);

			GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_BEGINNING
					| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
			table.setLayoutData(gd2);
			table.setLinesVisible(true);
			table.setHeaderVisible(true);

			TableColumn symbolicColumn = new TableColumn(table, SWT.NONE);
			symbolicColumn.setText(Messages.JclSymbolResolver_SYMBOL_COL);

			TableColumn variableColumn = new TableColumn(table, SWT.NONE);
			variableColumn
					.setText(Messages.JclSymbolResolver_VARIABLE_COL);

			// findSymbolsInString accumulates symbols over all calls, so the
			// last result holds the symbols of every input string. Elements with
			// temporary names (&&) are skipped, as containsSymbols skips them.
			List<String> symbolics = new ArrayList<String>();
			for (String s : input) {
				if (!s.contains(TEMPORARY_START_TOKENS))
					symbolics = findSymbolsInString(s);
			}
			// One table row per distinct symbol, with the symbol shown in column 0.
			for (String symbolic : symbolics) {
				inputParsedSymbolics.add(symbolic);
				outputParsedSymbolics.add(symbolic);
				TableItem symbolicItem = new TableItem(table, SWT.NONE);
				symbolicItem.setText(0, symbolic);

			}

			// Maps row text to its combo so Clear history can reach each combo; rows hold distinct
			// symbols, so keys do not collide.
			HashMap<String, Combo> comboBoxes = new HashMap<String, Combo>();
			editors = new TableEditor[table.getItemCount()];
			for (int i = 0; i < table.getItemCount(); i++) {
				TableItem item = table.getItem(i);
				editors[i] = new TableEditor(table);
				Combo combo = new Combo(table, SWT.NONE);
				comboBoxes.put(item.getText(), combo);
				editors[i].grabHorizontal = true;

				editors[i].setEditor(combo, item, 1);
				// Called after setEditor so the combo already sits in column 1; fills it and
				// records the starting value at index i.
				fillComboWithSuggestions(combo, i);

			}
			symbolicColumn.pack();
			symbolicColumn.setWidth(symbolicColumn.getWidth() + 50);
			variableColumn.pack();
			variableColumn.setWidth(variableColumn.getWidth() + 200);

			table.pack();

			// Add "Clear history" button
			Button b = new Button(middle, SWT.PUSH);
			b.setText(Messages.JclSymbolResolver_CLEAR_HISTORY);
			b.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					for (int i = 0; i < table.getItemCount(); i++) {
						TableItem item = table.getItem(i);
						String text = item.getText();
						Combo c = comboBoxes.get(text);
						c.removeAll();
						// Erasing both keys and refilling leaves only the values collected from
						// the JCL and the system symbols.
						settings.put(LAST_USED_VALUE_KEY + text, (String) null);
						settings.put(text, (String[]) null);
						fillComboWithSuggestions(c, i);
					}
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});

			// Deferred so validation runs after createDialogArea has returned and the rest of the
			// dialog exists, showing an error at once if a row starts empty.
			shell.getDisplay().asyncExec(new Runnable() {

				public void run() {
					updateValidation();
				}

			});

			return middle;
		}

		private static final String LAST_USED_VALUE_KEY = "LASTUSED+"; //$NON-NLS-1$

		/**
		 * Fills combo i and picks its starting text. Saved history goes ahead of pair values,
		 * keeping history order, and any suggestion with a start token is removed. The last used
		 * value is chosen while it is still a suggestion, otherwise the first item, otherwise
		 * empty text. For &HLQ with pair HLQ=USER1 and history [PROD], the items are PROD and
		 * USER1, and PROD is shown unless USER1 was used last.
		 */
		private void fillComboWithSuggestions(Combo combo, int i) {
			String text = inputParsedSymbolics.get(i);

			// Starts with the symbol itself; this text is replaced below, before the listener is
			// attached.
			combo.setText(this.inputParsedSymbolics.get(i));

			// Pairs are stored by bare name, so &HLQ is matched as HLQ.
			text = getSymbolicWithoutSymbols(text);
			ArrayList<String> suggestions = new ArrayList<String>();
			for (SymbolValue sv : symbolValues) {
				if (text.equals(sv.symbol) && !suggestions.contains(sv.value)) {
					suggestions.add(sv.value);
				}
			}
			// History is keyed by the symbol with its start token, not by the bare name.
			String[] savedValues = settings.getArray(inputParsedSymbolics
					.get(i));
			if (savedValues != null) {
				int numAdded = 0;
				for (String savedValue : savedValues) {
					if (!suggestions.contains(savedValue)) {
						suggestions.add(numAdded, savedValue);
						numAdded++;
					}
				}
			}

			// ensure no suggestion contains a symbolic start token:
			for (Iterator<String> it = suggestions.iterator(); it.hasNext();) {
				String n = it.next();
				if (containsSymbolicStartToken(n)) {
					it.remove();
				}
			}

			for (String s : suggestions) {
				combo.add(s);
			}

			String lastUsedValue = settings.get(LAST_USED_VALUE_KEY
					+ inputParsedSymbolics.get(i));

			if (lastUsedValue != null && !"".equals(lastUsedValue) //$NON-NLS-1$
					&& suggestions.contains(lastUsedValue)) {
				combo.setText(lastUsedValue);
			} else {
				if (combo.getItemCount() == 0)
					combo.setText(""); //$NON-NLS-1$
				else
					combo.setText(combo.getItem(0));
			}
			// The listener is attached only after the text is set, so the setText calls above
			// never reach modifyText; the chosen value is recorded here instead.
			outputParsedSymbolics.set(i, combo.getText());
			// The row index lets modifyText find which value to update.
			combo.setData(new Integer(i));
			combo.addModifyListener(this);
		}

		/**
		 * Stops at the first row, in table order, that is empty or still holds a start token, and
		 * shows its error as the dialog status; with no such row the status is OK.
		 */
		private void updateValidation() {
			String errorMsg = null;

			// Check all Combo field contents; if one is empty or still contains
			// a symbolic start token, display an error message.
			for (TableEditor te : editors) {
				Combo combo = (Combo) te.getEditor();
				String text = combo.getText();
				if (text == null || text.length() == 0) {
					errorMsg = NLS.bind(Messages.JclSymbolResolver_ERROR_EMPTY,
							te.getItem().getText(0));
					break;
				} else if (containsSymbolicStartToken(text)) {
					errorMsg = NLS.bind(
							Messages.JclSymbolResolver_ERROR_AMPERSAND, te
									.getItem().getText(0));
					break;
				}

			}

			if (errorMsg == null)
				this.updateStatus(Status.OK_STATUS);
			else
				this.updateStatus(new Status(IStatus.ERROR, "com.ibm.systemz.jcl.editor.jface", //$NON-NLS-1$
						errorMsg));
		}

		/**
		 * Replaces symbols in each output string that lacks &&. Longest symbols go first, so a
		 * prefix symbol such as &A cannot break &AB.
		 */
		public List<String> getResults() {

			ArrayList<String> sortedInputParsedSymbolics = new ArrayList<String>(inputParsedSymbolics);
			sortedInputParsedSymbolics.sort(new Comparator<String>(){

					// Longer strings first
					@Override
					public int compare(String o1, String o2) {
						if(o1==null|| o2==null)return 0;
						else if(o1.length()<o2.length()) return 1;
						else return -1;
						}
				});
	
			int i = 0;
			for (String result : output.toArray(new String[0])) {
				for (String symValue : sortedInputParsedSymbolics) {
					if (result.contains(symValue) && !result.contains(TEMPORARY_START_TOKENS)) {
						// The symbol followed by a period is replaced first so that period is
						// consumed: &HLQ..LOAD with HLQ=USER1 becomes USER1.LOAD.
						result = result.replace(symValue + DOT,
								outputParsedSymbolics.get(inputParsedSymbolics
										.indexOf(symValue)));
						result = result.replace(symValue,
								outputParsedSymbolics.get(inputParsedSymbolics
										.indexOf(symValue)));
					}
				}
				// Replaces element i in place, keeping list order; the loop runs over an array
				// copy, so the list can change while it iterates.
				output.remove(i);
				output.add(i, result);
				i++;
			}
			return output;
		}

		/**
		 * Keeps outputParsedSymbolics in step with each combo edit, then revalidates.
		 */
		public void modifyText(ModifyEvent e) {
			if (e.widget instanceof Combo) {
				Integer i = (Integer) ((Combo) e.widget).getData();
				outputParsedSymbolics.set(i, ((Combo) e.widget).getText());
			}

			updateValidation();
		}

		/**
		 * History is saved only on OK, while the table and combos still exist.
		 */
		public void okPressed() {
			saveSymbolicValues();
			super.okPressed();
		}

		/**
		 * For each row the last used value is always stored. The history array is updated only
		 * when the symbol/value pair is not one of the collected pairs, so values taken from the
		 * JCL or the system symbols do not fill the history.
		 */
		private void saveSymbolicValues() {
			if (settings != null) {
				for (int i = 0; i < table.getItemCount(); i++) {
					String currentSymbolicWithSymbols = table.getItem(i)
							.getText();
					String currentSymbolicWithoutSymbols = getSymbolicWithoutSymbols(currentSymbolicWithSymbols);
					String currentSymbolicValue = ((Combo) editors[i]
							.getEditor()).getText();

					// Check if symbol and symbol value are equal to auto-add
					// values
					boolean addToHistory = true;
					for (SymbolValue sv : symbolValues) {
						if (sv.symbol.equals(currentSymbolicWithoutSymbols)
								&& sv.value.equals(currentSymbolicValue)) {
							addToHistory = false;
							break;
						}
					}

					// Store the last used value
					currentSymbolicWithSymbols = table.getItem(i).getText();
					settings.put(LAST_USED_VALUE_KEY
							+ currentSymbolicWithSymbols,
							currentSymbolicValue);

					if (addToHistory) {
						String[] symbolicHistory = settings.getArray(currentSymbolicWithSymbols);
						if (symbolicHistory == null)
							symbolicHistory = new String[0];
						symbolicHistory = updateHistory(symbolicHistory,
								currentSymbolicValue);
						settings.put(currentSymbolicWithSymbols,
								symbolicHistory);
					}

				}
			}
		}

		/**
		 * Removes one leading start token and one trailing end token, where present: &HLQ becomes
		 * HLQ, and &HLQ. becomes HLQ.
		 */
		private String getSymbolicWithoutSymbols(String currentSymbolicWithSymbols) {
			String currentSymbolicWithoutSymbols = currentSymbolicWithSymbols;
			if (currentSymbolicWithoutSymbols != null && currentSymbolicWithoutSymbols.length() > 0
					&& SYMBOLIC_START_TOKENS.contains(currentSymbolicWithoutSymbols.substring(0, 1)))
				currentSymbolicWithoutSymbols = currentSymbolicWithoutSymbols.substring(1);
			if (currentSymbolicWithoutSymbols != null && currentSymbolicWithoutSymbols.length() > 0
					&& SYMBOLIC_END_TOKENS.contains(currentSymbolicWithoutSymbols.substring(currentSymbolicWithoutSymbols.length() - 1)))
				currentSymbolicWithoutSymbols = currentSymbolicWithoutSymbols.substring(0, currentSymbolicWithoutSymbols.length() - 1);
			return currentSymbolicWithoutSymbols;
		}

		/**
		 * Upper bound on the length of each symbol's saved history.
		 */
		private static final int MAX_HISTORY_LENGTH = 10;

		/**
		 * Moves the uppercased entry to the front and drops any earlier copy. The list grows by at
		 * most one, so removing index 10 keeps it at ten entries. The last used value is stored as
		 * entered, not uppercased.
		 */
		private String[] updateHistory(String[] currentHistory,
				String newEntry) {
			ArrayList<String> historyList = new ArrayList<String>(
					Arrays.asList(currentHistory));
			historyList.remove(newEntry.toUpperCase());
			historyList.add(0, newEntry.toUpperCase());
			if (historyList.size() > MAX_HISTORY_LENGTH)
				historyList.remove(MAX_HISTORY_LENGTH);
			String[] updatedHistoryList = new String[historyList.size()];
			historyList.toArray(updatedHistoryList);
			return updatedHistoryList;
		}

		/**
		 * Splits s on start and end tokens, keeping them as tokens. A start token opens a symbol,
		 * name tokens are appended to it, and an end token or the end of input closes it. A symbol
		 * is kept only if it is longer than its start token. The shared parsedSymbols list is
		 * returned, so it also holds symbols from earlier calls.
		 */
		public List<String> findSymbolsInString(String s) {

			String myDelims = "";
			for (String st : SYMBOLIC_START_TOKENS) {
				myDelims += st;
			}
			for (String st : SYMBOLIC_END_TOKENS) {
				myDelims += st;
			}

			StringTokenizer tokens = new StringTokenizer(s, myDelims, true);
			String currentSymbolic = "";
			boolean processingSymbolic = false;
			String firstSymbolicStartToken = null;
			mainLoop: while (tokens.hasMoreElements()) {

				String token = tokens.nextToken(myDelims);

				// A new start token closes the open symbol, so &A&B gives &A and &B. The
				// exceptions are a % after any start token and an & after a symbol begun with ?,
				// which join the open symbol, so &A%B stays one symbol.
				if (SYMBOLIC_START_TOKENS.contains(token)) {
					if (firstSymbolicStartToken == null
							|| !PERCENT.equals(token))
						if (!QUESTIONMARK.equals(firstSymbolicStartToken)
								|| !AMPERSAND.equals(token))
							if (processingSymbolic) {
								if (currentSymbolic.length() > 1) {
									if (!parsedSymbols.contains(currentSymbolic))
										parsedSymbols.add(currentSymbolic);
								}
								currentSymbolic = "";
							}
					processingSymbolic = true;
					if (firstSymbolicStartToken == null)
						firstSymbolicStartToken = token;
					// When two start tokens come in a row, only the later one is kept, so ?&X
					// gives &X.
					if (currentSymbolic.length() > 0
							&& SYMBOLIC_START_TOKENS.contains(currentSymbolic
									.substring(currentSymbolic.length() - 1)))
						currentSymbolic = currentSymbolic.substring(0,
								currentSymbolic.length() - 1);

					currentSymbolic += token;
					if (tokens.hasMoreElements())
						continue mainLoop;

				} else if (SYMBOLIC_END_TOKENS.contains(token)) {
					// An end token closes the open symbol and resets the start-token state;
					// outside a symbol it is ignored.
					if (SYMBOLIC_END_TOKENS.contains(token)
							&& processingSymbolic) {
						if (currentSymbolic.length() > 1)
							if (!parsedSymbols.contains(currentSymbolic))
								parsedSymbols.add(currentSymbolic);
						currentSymbolic = "";
						processingSymbolic = false;
						firstSymbolicStartToken = null;
					}
				} else if (processingSymbolic) {
					currentSymbolic += token;
				}
			}
			// A symbol that runs to the end of the string is closed here.
			if (processingSymbolic) {
				if (currentSymbolic.length() > 1) {
					if (!parsedSymbols.contains(currentSymbolic))
						parsedSymbols.add(currentSymbolic);
				}
				currentSymbolic = "";
				processingSymbolic = false;
			}

			return parsedSymbols;
		}
	}

}
