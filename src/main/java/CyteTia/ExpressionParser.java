/*
 * Evaluates boolean expressions built from integer comparisons, TRUE/FALSE literals, AND, OR, NOT
 * and parentheses, and returns the resulting word. evaluate and validate both go through
 * expressionEvaluate, which checks that parentheses balance and then repeatedly replaces the
 * innermost parenthesised group with the result of expressionSimpleEvaluate.
 * expressionSimpleEvaluate spaces out operators, checks the token order with a flag-based state
 * machine, and then calls applyOperator. applyOperator reduces the tokens through the result table
 * and isMathExpression. The token sets and tables come from the constructor, so one instance holds
 * one grammar.
 */
package CyteTia;

import java.util.StringTokenizer;

public class ExpressionParser {
	/**
	 * When set, the evaluation methods print each intermediate expression and the parser's state
	 * to standard output.
	 */
	private static boolean DEBUG = false;

	/**
	 * When this is the first element of a token array, isInStringArray accepts any value for that
	 * array.
	 */
	public static String TYPEALLTOKENS = "TYPEALL";
	/**
	 * An element with this value makes isInStringArray accept any string that Integer.parseInt can
	 * read, for example "-3".
	 */
	public static String TYPENUMERICTOKENS = "NUMERIC";

	/**
	 * Placeholder value. Validation returns it in place of a real result, and isExpression always
	 * accepts it, so a group that has already been checked counts as a complete operand at the
	 * next level.
	 */
	private static String WORKEXPRESSION = "Expr";

	/**
	 * Internal operator codes. decodeMathOperator produces them and evaluateMathExpression
	 * consumes them; they never appear in expression text.
	 */
	private static int OPERATOR_EQUAL = 0;

	private static int OPERATOR_GREATER = 1;

	private static int OPERATOR_LESS = 2;

	private static int OPERATOR_NOTEQUAL = 3;

	private static int OPERATOR_GREATEREQUAL = 4;

	private static int OPERATOR_LESSEQUAL = 5;

	public static String OPER_EQUAL = "=";

	public static String OPER_GREATER = ">";

	public static String OPER_LESS = "<";

	public static String OPER_NOTEQUAL = "!=";

	public static String OPER_NOTEQUAL2 = "<>";

	public static String OPER_GREATEREQUAL = ">=";

	public static String OPER_LESSEQUAL = "<=";

	public static String VALUE_TRUE = "TRUE";

	public static String VALUE_FALSE = "FALSE";

	/**
	 * Only membership is tested here, so order does not matter. Both spellings of not-equal decode
	 * to the same code.
	 */
	private static String[] ivMathOperators = new String[] { OPER_EQUAL, OPER_GREATER, OPER_LESS, OPER_NOTEQUAL, OPER_NOTEQUAL2, OPER_GREATEREQUAL, OPER_LESSEQUAL };

	public static char BOOL_startExpr = '(';

	public static char BOOL_endExpr = ')';

	public static String[] BOOL_tokensPreOp = new String[] { TYPENUMERICTOKENS };
	public static String[] BOOL_tokensPostOp = new String[] { TYPENUMERICTOKENS };

	/**
	 * Two-character operators come before one-character ones because padOperators takes the first
	 * match at each position. This makes ">=" pad as one token instead of ">" followed by "=".
	 */
	public static String[] BOOL_operators = new String[] { OPER_NOTEQUAL, OPER_NOTEQUAL2, OPER_GREATEREQUAL, OPER_LESSEQUAL, OPER_EQUAL, OPER_GREATER, OPER_LESS };

	public static String[] BOOL_monoArgOperators = new String[] {};

	public static String[] BOOL_expressions = new String[] { VALUE_TRUE, VALUE_FALSE };
	public static String[] BOOL_exprOperators = new String[] { "AND", "OR" };
	public static String[] BOOL_exprMonoArgOperators = new String[] { "NOT" };

	/**
	 * Each key is a space-joined token sequence and each value is its result. applyOperator stops
	 * at the first matching key, so a repeated key has no effect.
	 */
	public static String[][] BOOL_operatorResultTable = { { "TRUE", VALUE_TRUE }, { "FALSE", VALUE_FALSE }, { "NOT TRUE", VALUE_FALSE }, { "NOT FALSE", VALUE_TRUE }, { "TRUE AND TRUE", VALUE_TRUE }, { "TRUE AND FALSE", VALUE_FALSE }, { "FALSE AND TRUE", VALUE_FALSE }, { "FALSE AND FALSE", VALUE_FALSE }, { "TRUE AND TRUE", VALUE_TRUE }, { "TRUE OR TRUE", VALUE_TRUE }, { "TRUE OR FALSE", VALUE_TRUE }, { "FALSE OR TRUE", VALUE_TRUE }, { "FALSE OR FALSE", VALUE_FALSE },
			{ "TRUE OR TRUE", VALUE_TRUE } };

	private char ivStartExpr = BOOL_startExpr;

	private char ivEndExpr = BOOL_endExpr;

	private String[] ivPreOpTokens = null;

	private String[] ivPostOpTokens = null;

	private String[] ivOperators = null;

	private String[] ivMonoArgOperators = null;

	/**
	 * Both constructors overwrite this initial value.
	 */
	private String[] ivExpr = new String[] { WORKEXPRESSION };

	private String[] ivExprOperators = null;

	private String[] ivExprMonoArgOperators = null;

	private String[][] ivOperatorResultTable = null;

	/**
	 * Rows are {token, comparison symbol}. filterOperator uses them to translate an operator token
	 * before isMathExpression checks it against ivMathOperators. The default constructor leaves
	 * this null.
	 */
	private String[][] ivMathOperatorTable = null;

	/**
	 * Assigns references to the shared static arrays rather than copies, so every default instance
	 * sees the same token sets.
	 */
	public ExpressionParser() {
		this.ivStartExpr = BOOL_startExpr;
		this.ivEndExpr = BOOL_endExpr;
		this.ivPreOpTokens = BOOL_tokensPreOp;
		this.ivPostOpTokens = BOOL_tokensPostOp;
		this.ivOperators = BOOL_operators;
		this.ivMonoArgOperators = BOOL_monoArgOperators;
		this.ivExpr = BOOL_expressions;
		this.ivExprOperators = BOOL_exprOperators;
		this.ivExprMonoArgOperators = BOOL_exprMonoArgOperators;
		this.ivOperatorResultTable = BOOL_operatorResultTable;
	}

	/**
	 * Builds a parser with a caller-supplied grammar. Passing null for any token array makes
	 * isInStringArray reject every token of that kind.
	 */
	public ExpressionParser(char startExpr, char endExpr, String[] tokensPreOp, String[] tokensPostOp, String[] operators, String[] monoArgOperators, String[] expressions, String[] exprOperators, String[] exprMonoArgOperators, String[][] operatorResultTable, String[][] mathOperatorTable) {
		this.ivStartExpr = startExpr;
		this.ivEndExpr = endExpr;
		this.ivPreOpTokens = tokensPreOp;
		this.ivPostOpTokens = tokensPostOp;
		this.ivOperators = operators;
		this.ivMonoArgOperators = monoArgOperators;
		this.ivExpr = expressions;
		this.ivExprOperators = exprOperators;
		this.ivExprMonoArgOperators = exprMonoArgOperators;
		this.ivOperatorResultTable = operatorResultTable;
		this.ivMathOperatorTable = mathOperatorTable;
	}

	/**
	 * Returns the replacement from the first row whose key equals the token. Setting i to the
	 * table length ends the loop after that match. The token is returned unchanged when the table
	 * is null or has no matching row.
	 */
	private String filterOperator(String operatorStr) {
		if (ivMathOperatorTable != null) {
			for (int i = 0; i < ivMathOperatorTable.length; i++) {
				if (operatorStr.equals(ivMathOperatorTable[i][0])) {
					operatorStr = ivMathOperatorTable[i][1];
					i = ivMathOperatorTable.length;
				}
			}
		}
		return operatorStr;
	}

	/**
	 * When a comparison operator occurs, every comparison operator in the text gets a space on each
	 * side, the first match in list order winning at each position. Otherwise pads only the first
	 * operator in the list order that occurs in the text, with a space on each side of every
	 * occurrence.
	 */
	private String spaceOperatorsInSimpleExpression(String expression) {
		int i;
		String res = expression;
		if (ivOperators != null) {
			for (i = 0; i < ivOperators.length; i++) {
				if (expression.indexOf(ivOperators[i]) != -1) {
					res = padOperators(res, ivOperators);
					return res;
				}
			}
		}
		if (ivMonoArgOperators != null) {
			for (i = 0; i < ivMonoArgOperators.length; i++) {
				if (expression.indexOf(ivMonoArgOperators[i]) != -1) {
					res = replaceString(res, ivMonoArgOperators[i], " " + ivMonoArgOperators[i] + " ");
					return res;
				}
			}
		}
		if (ivExprOperators != null) {
			for (i = 0; i < ivExprOperators.length; i++) {
				if (expression.indexOf(ivExprOperators[i]) != -1) {
					// For example, "TRUE AND FALSE" becomes "TRUE  AND  FALSE". The extra spaces
					// do no harm because split treats a run of spaces as one separator.
					res = replaceString(res, ivExprOperators[i], " " + ivExprOperators[i] + " ");
					return res;
				}
			}
		}
		if (ivExprMonoArgOperators != null) {
			for (i = 0; i < ivExprMonoArgOperators.length; i++) {
				if (expression.indexOf(ivExprMonoArgOperators[i]) != -1) {
					res = replaceString(res, ivExprMonoArgOperators[i], " " + ivExprMonoArgOperators[i] + " ");
					return res;
				}
			}
		}
		return res;
	}

	/**
	 * Scans left to right and surrounds each operator match with spaces, copying every other
	 * character as it is. For example, "5<>2" becomes "5 <> 2".
	 */
	private static String padOperators(String expression, String[] operators) {
		StringBuffer res = new StringBuffer();
		int pos = 0;
		while (pos < expression.length()) {
			String match = null;
			for (int k = 0; k < operators.length && match == null; k++) {
				if (expression.startsWith(operators[k], pos)) {
					match = operators[k];
				}
			}
			if (match != null) {
				res.append(" ").append(match).append(" ");
				pos += match.length();
			}
			else {
				res.append(expression.charAt(pos));
				pos++;
			}
		}
		return res.toString();
	}

	/**
	 * Returns -1 for a string that is not one of the comparison symbols. isMathExpression only
	 * passes symbols it has already found in ivMathOperators.
	 */
	private static int decodeMathOperator(String operatorStr) {
		int res = -1;

		if (operatorStr.equals(OPER_EQUAL)) {
			res = OPERATOR_EQUAL;
		}
		if (operatorStr.equals(OPER_GREATER)) {
			res = OPERATOR_GREATER;
		}
		if (operatorStr.equals(OPER_LESS)) {
			res = OPERATOR_LESS;
		}
		if (operatorStr.equals(OPER_NOTEQUAL) || operatorStr.equals(OPER_NOTEQUAL2)) {
			res = OPERATOR_NOTEQUAL;
		}
		if (operatorStr.equals(OPER_GREATEREQUAL)) {
			res = OPERATOR_GREATEREQUAL;
		}
		if (operatorStr.equals(OPER_LESSEQUAL)) {
			res = OPERATOR_LESSEQUAL;
		}
		return res;
	}

	/**
	 * An unrecognised operator code leaves the result false.
	 */
	private static boolean evaluateMathExpression(int operand1, int operand2, int operatorInt) {
		boolean res = false;

		if (operatorInt == OPERATOR_EQUAL) {
			if (operand1 == operand2) {
				res = true;
			}
			else {
				res = false;
			}
		}
		else if (operatorInt == OPERATOR_GREATER) {
			if (operand1 > operand2) {
				res = true;
			}
			else {
				res = false;
			}
		}
		else if (operatorInt == OPERATOR_LESS) {
			if (operand1 < operand2) {
				res = true;
			}
			else {
				res = false;
			}
		}
		else if (operatorInt == OPERATOR_NOTEQUAL) {
			if (operand1 != operand2) {
				res = true;
			}
			else {
				res = false;
			}
		}
		else if (operatorInt == OPERATOR_GREATEREQUAL) {
			if (operand1 >= operand2) {
				res = true;
			}
			else {
				res = false;
			}
		}
		else if (operatorInt == OPERATOR_LESSEQUAL) {
			if (operand1 <= operand2) {
				res = true;
			}
			else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Returns false when the array is null. Otherwise a value matches if it equals an element
	 * exactly, or if it parses as an int and the element is TYPENUMERICTOKENS. A numeric string
	 * outside the int range therefore does not match.
	 */
	private static boolean isInStringArray(String value, String[] stringArray) {
		boolean found = false;

		if (stringArray != null) {
			if (stringArray.length > 0 && stringArray[0].equals(TYPEALLTOKENS)) {
				found = true;
			}
			else {
				for (int i = 0; i < stringArray.length && !found; i++) {
					if (value.equals(stringArray[i])) {
						found = true;
					}
					else {
						if (stringArray[i].equals(TYPENUMERICTOKENS)) {
							try {
								Integer.parseInt(value);
								found = true;
							}
							catch (NumberFormatException e) {
							}
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * The placeholder is accepted even when ivExpr does not list it.
	 */
	private boolean isExpression(String expr) {
		return expr.equals(WORKEXPRESSION) ? true : isInStringArray(expr, ivExpr);
	}

	/**
	 * Returns {flag, operand1, operand2, code}, with flag 1 only for exactly three tokens: an int,
	 * an operator accepted after filterOperator, and another int. For example, "3 >= 4" gives {1,
	 * 3, 4, 4}.
	 */
	private int[] isMathExpression(String expression) {
		String[] items = split(expression, " ");

		int[] res = new int[4];

		res[0] = 0;

		if (items.length == 3) {
			String operatorStr = filterOperator(items[1]);

			if (isInStringArray(operatorStr, ivMathOperators)) {
				try {
					int operand1 = Integer.parseInt(items[0]);
					int operand2 = Integer.parseInt(items[2]);
					res[0] = 1;
					res[1] = operand1;
					res[2] = operand2;
					res[3] = decodeMathOperator(operatorStr);
				}
				catch (NumberFormatException e) {
				}
			}
		}
		return res;
	}

	/**
	 * Reduces the tokens in place and returns what remains, joined by spaces. Without a result
	 * table it returns the placeholder.
	 */
	private String applyOperator(String[] items) {
		String res = WORKEXPRESSION;

		if (ivOperatorResultTable != null) {
			// Tries windows of growing length (dim + 1 tokens) at every start position. Short
			// sequences such as "NOT TRUE" or single literals are reduced before longer ones.
			// Equal-length windows go left to right, so "TRUE OR FALSE AND FALSE" becomes TRUE
			// first and then FALSE, with no precedence of AND over OR.
			for (int dim = 0; dim <= items.length; dim++) {
				for (int tok = 0; tok < items.length - dim; tok++) {
					res = "";
					String exprToCompare = "";
					boolean found = false;
					int j;
					for (j = 0; j <= dim; j++) {
						// Slots emptied by earlier reductions are skipped. This lets a window such
						// as {"", "", "FALSE", "OR", "TRUE"} compare as "FALSE OR TRUE".
						if (!items[tok + j].equals("")) {
							exprToCompare += items[tok + j] + " ";
						}
					}
					exprToCompare = exprToCompare.trim();
					for (int i = 0; i < ivOperatorResultTable.length && !found; i++) {
						if (exprToCompare.equals(ivOperatorResultTable[i][0])) {
							res = ivOperatorResultTable[i][1];
							found = true;
						}
					}
					// A window with no table entry is tried as an integer comparison. For example,
					// "3 >= 4" yields FALSE.
					if (!found) {
						int[] math = isMathExpression(exprToCompare);
						if (math[0] == 1) {
							if (evaluateMathExpression(math[1], math[2], math[3])) {
								res = VALUE_TRUE;
							}
							else {
								res = VALUE_FALSE;
							}
							found = true;
						}
					}
					if (found) {
						for (j = 0; j <= dim; j++) {
							items[tok + j] = "";
						}
						// The result goes into the window's last slot, so later windows that start
						// further right can still use it.
						items[tok + dim] = res;
					}
				}
			}
			res = "";

			// Emptied slots leave extra spaces, which trim removes only at the ends. Callers split
			// on spaces again, so spaces left inside do no harm.
			for (int i = 0; i < items.length; i++) {
				res += items[i] + " ";
			}
			res = res.trim();
		}
		return res;
	}

	/**
	 * Handles text with no parentheses. An unexpected token throws at once, and a token list that
	 * does not end on a complete operand also throws. An empty or all-space input passes the
	 * checks and yields an empty string from applyOperator.
	 */
	protected String expressionSimpleEvaluate(String expression, boolean onlyValidation) throws Exception {
		String expr = spaceOperatorsInSimpleExpression(expression);

		if (DEBUG) {
			System.out.println("\texpressionSimpleEvaluate::\n\t" + expr);
		}

		String[] items = split(expr, " ");

		boolean nextIsExpression = true;
		boolean nextIsExprMonoArgOperator = true;
		boolean nextIsExprOperator = false;
		boolean nextIsPreOpToken = true;
		boolean nextIsPostOpToken = false;
		boolean nextIsMonoArgOperator = true;
		boolean nextIsOperator = false;

		for (int i = 0; i < items.length; i++) {

			if (DEBUG) {
				System.out.println("\tevaluating(" + items[i] + ")");
				if (nextIsExpression) {
					System.out.println("\tnextIsExpression ");
				}
				if (nextIsExprMonoArgOperator) {
					System.out.println("\tnextIsExprMonoArgOperator ");
				}
				if (nextIsExprOperator) {
					System.out.println("\tnextIsExprOperator ");
				}
				if (nextIsPreOpToken) {
					System.out.println("\tnextIsPreOpToken ");
				}
				if (nextIsPostOpToken) {
					System.out.println("\tnextIsPostOpToken ");
				}
				if (nextIsMonoArgOperator) {
					System.out.println("\tnextIsMonoArgOperator ");
				}
				if (nextIsOperator) {
					System.out.println("\tnextIsOperator ");
				}
			}

			// Each flag says which kinds of token may come next. The first branch that matches
			// wins, so NOT is recognised before any other reading of the token.
			if (nextIsExprMonoArgOperator && isInStringArray(items[i], ivExprMonoArgOperators)) {
				nextIsExpression = true;
				nextIsExprMonoArgOperator = true;
				nextIsExprOperator = false;
				nextIsPreOpToken = true;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = true;
				nextIsOperator = false;
			}
			else if (nextIsExpression && isExpression(items[i])) {
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = true;
				nextIsPreOpToken = false;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = false;
				nextIsOperator = false;
			}
			else if (nextIsExprOperator && isInStringArray(items[i], ivExprOperators)) {
				nextIsExpression = true;
				nextIsExprMonoArgOperator = true;
				nextIsExprOperator = false;
				nextIsPreOpToken = true;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = true;
				nextIsOperator = false;
			}
			else if (nextIsPreOpToken && isInStringArray(items[i], ivPreOpTokens)) {
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = false;
				nextIsPreOpToken = false;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = false;
				nextIsOperator = true;
			}
			else if (nextIsPostOpToken && isInStringArray(items[i], ivPostOpTokens)) {
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = true;
				nextIsPreOpToken = false;
				nextIsPostOpToken = false;
				nextIsMonoArgOperator = false;
				nextIsOperator = false;
			}
			else if (nextIsMonoArgOperator && isInStringArray(items[i], ivMonoArgOperators)) {
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = false;
				nextIsPreOpToken = false;
				nextIsPostOpToken = true;
				nextIsMonoArgOperator = true;
				nextIsOperator = false;
			}
			else if (nextIsOperator && isInStringArray(items[i], ivOperators)) {
				nextIsExpression = false;
				nextIsExprMonoArgOperator = false;
				nextIsExprOperator = false;
				nextIsPreOpToken = false;
				nextIsPostOpToken = true;
				nextIsMonoArgOperator = true;
				nextIsOperator = false;
			}
			else {
				// The later checks overwrite the message, so the last true flag in this order
				// decides it. At the start of an expression, a bad token such as "X" reports
				// "Invalid operand". Right after a literal, it reports "Invalid operator".
				String msg = "Parenthesis not balanced:\n " + items[i] + " is not correct";
				if (nextIsExprMonoArgOperator) {
					msg = "Invalid operator:\n" + items[i] + " is not correct";
				}
				if (nextIsExpression) {
					msg = "Invalid expression:\n" + items[i] + " is not correct";
				}
				if (nextIsExprOperator) {
					msg = "Invalid operator:\n" + items[i] + " is not correct";
				}
				if (nextIsMonoArgOperator) {
					msg = "Invalid operator:\n" + items[i] + " is not correct";
				}
				if (nextIsPostOpToken) {
					msg = "Invalid operand:\n" + items[i] + " is not correct";
				}
				if (nextIsPreOpToken) {
					msg = "Invalid operand:\n" + items[i] + " is not correct";
				}
				if (nextIsOperator) {
					msg = "Invalid operator:\n" + items[i] + " is not correct";
				}
				throw new Exception(msg);
			}
		}
		// Only a token that completes an operand leaves nextIsExprOperator set. "3 >=" ends while
		// an operand is still expected, so it throws here.
		if (items.length > 0 && !nextIsExprOperator) {
			throw new Exception("Invalid expression:\n" + expression + " is not correct");
		}
		String resEvaluatedExpression;
		// Validation skips the reduction and returns the placeholder for the caller to splice back
		// in.
		if (onlyValidation) {
			resEvaluatedExpression = WORKEXPRESSION;
		}
		else {
			resEvaluatedExpression = applyOperator(items);
		}
		return resEvaluatedExpression;
	}

	/**
	 * Throws on empty text or unbalanced parentheses. Otherwise it reduces the groups from the
	 * inside out and returns the result of the final ungrouped text.
	 */
	private String expressionEvaluate(String expression, boolean onlyValidation) throws Exception {
		// A null expression throws NullPointerException here.
		String expr = new String(expression.getBytes()).trim();

		if (DEBUG) {
			System.out.println(expression);
			System.out.println("ivPreOpTokens");
			int i;
			for (i = 0; i < ivPreOpTokens.length; i++)
				System.out.println("\t" + ivPreOpTokens[i]);
			System.out.println("ivPostOpTokens");
			for (i = 0; i < ivPostOpTokens.length; i++)
				System.out.println("\t" + ivPostOpTokens[i]);
			System.out.println("ivOperators");
			for (i = 0; i < ivOperators.length; i++)
				System.out.println("\t" + ivOperators[i]);
			System.out.println("ivMonoArgOperators");
			for (i = 0; i < ivMonoArgOperators.length; i++)
				System.out.println("\t" + ivMonoArgOperators[i]);
			System.out.println("ivExprOperators");
			for (i = 0; i < ivExprOperators.length; i++)
				System.out.println("\t" + ivExprOperators[i]);
			System.out.println("ivExprMonoArgOperators");
			for (i = 0; i < ivExprMonoArgOperators.length; i++)
				System.out.println("\t" + ivExprMonoArgOperators[i]);
			System.out.println("ivOperatorResultTable");
			for (i = 0; i < ivOperatorResultTable.length; i++)
				System.out.println("\t" + ivOperatorResultTable[i][0] + "->" + ivOperatorResultTable[i][1]);
		}
		if (expr.equals("")) {
			String msg = "Invalid expression:\n" + expr + " is not correct";
			throw new Exception(msg);
		}
		// Only the totals of opening and closing characters are compared here. Their order is
		// checked later in the loop.
		int counterPar = 0;
		for (int i = 0; i < expr.length(); i++) {
			if (expr.charAt(i) == ivStartExpr) {
				counterPar++;
			}
			else {
				if (expr.charAt(i) == ivEndExpr) {
					counterPar--;
				}
			}
		}
		if (counterPar != 0) {
			String s = "" + ivStartExpr;
			String msgParameters;
			if (counterPar > 0) {
				msgParameters = "" + ivStartExpr;
			}
			else {
				msgParameters = "" + ivEndExpr;
			}
			String msg = "Parenthesis not balanced:\n " + msgParameters + " is not correct";
			throw new Exception(msg);
		}

		while (expr.length() > 0) {
			if (DEBUG) {
				System.out.println(expr);
			}
			// The last opening character and the first closing character after it enclose an
			// innermost group.
			int start = expr.lastIndexOf(ivStartExpr);
			int end = expr.indexOf(ivEndExpr, start);
			if (!(start == -1 && end == -1)) {
				// Text such as ")(" passes the count, but no closing character follows the opening
				// one, so it throws here.
				if (start == -1 || end == -1) {
					String msg = "Invalid expression:\n" + expr + " is not correct";
					throw new Exception(msg);
				}
				// The group and its delimiters are replaced by its result, padded with spaces so
				// it stays a separate token. For example, "(TRUE AND (5<>2))" becomes "(TRUE AND
				// TRUE )".
				expr = expr.substring(0, start).trim() + " " + expressionSimpleEvaluate(expr.substring(start + 1, end), onlyValidation) + " " + expr.substring(end + 1, expr.length()).trim();
			}
			/* only the last expression left */
			else {
				// When no delimiters are left, the remaining text is evaluated and returned.
				expr = expressionSimpleEvaluate(expr, onlyValidation);
				return expr;
			}

		}
		if (DEBUG) {
			System.out.println(expr);
		}
		return expr;

	}

	/**
	 * Throws with a descriptive message for malformed text and discards the result.
	 */
	public void validate(String expression) throws Exception {
		expressionEvaluate(expression, true);
	}

	/**
	 * Returns the remaining token text, normally TRUE or FALSE for the default grammar.
	 */
	public String evaluate(String expression) throws Exception {
		return expressionEvaluate(expression, false);
	}

	/**
	 * Each character of separator splits on its own, and runs of separators produce no empty
	 * tokens. Empty or all-separator input gives a zero-length array.
	 */
	private static String[] split(String source, String separator) {
		String inStr = source;
		StringTokenizer st = new StringTokenizer(inStr, separator);
		String[] res = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			res[i] = st.nextToken().trim();
			i++;
		}
		return res;
	}

	/**
	 * Replaces every occurrence, left to right. When the two strings are equal, it returns the
	 * source without scanning.
	 */
	public static String replaceString(String source, String oldStr, String newStr) {
		String res = source;
		int start = 0;
		if (!oldStr.equals(newStr)) {
			while (start != -1) {
				start = res.indexOf(oldStr, start);
				if (start != -1) {
					res = res.substring(0, start) + newStr + res.substring(oldStr.length() + start, res.length());
					// Scanning resumes after the inserted text. This keeps a replacement that
					// contains the old string, such as " AND " for "AND", from being matched
					// again.
					start = start + newStr.length();
				}
			}
			source = res;
		}
		return source;
	}

	/**
	 * Evaluates two sample queries with the default grammar and prints each result or exception.
	 * Following the code, the first query reduces its groups to FALSE, FALSE and TRUE, which
	 * combine to TRUE; "3>=4" prints FALSE.
	 */
	public static void unitTest() {
		String[] queries = { "((3>=4) OR (2=1) OR (3<5)) AND (TRUE AND (5<>2))", "3>=4" };
		ExpressionParser parserBool = new ExpressionParser();
		for (int i = 0; i < queries.length; i++) {
			System.out.println("\n***********************\n" + queries[i] + "\n");
			try {
				System.out.println(parserBool.evaluate(queries[i]));
			}
			catch (Exception e) {
				System.out.println(e.toString());
			}
		}
	}
}
