package CyteTia;

/**
 * ExpressionParser that also compares text. A group "(L STRING_CONTAINS R)" or
 * "(L STRING_EQUALS R)" is true when the text L contains, or equals, the text R; each side is
 * taken trimmed, spaces inside kept, and the operand ROW stands for the row token set by
 * setRowToken. Each such group is reduced to TRUE or FALSE first, then the rest of the
 * expression (numbers, AND, OR, NOT) is evaluated as ExpressionParser does.
 * Example, with the row "alpha beta": "(ROW STRING_CONTAINS a b) AND (5>=1)" gives TRUE.
 */
public class ExpressionStringParser extends ExpressionParser {

	public static String OPER_STRING_CONTAINS = "STRING_CONTAINS";
	public static String OPER_STRING_EQUALS = "STRING_EQUALS";
	public static String ROW_TOKEN = "ROW";

	private String rowToken = "";

	public ExpressionStringParser() {
		super();
	}

	public void setRowToken(String rowToken) {
		this.rowToken = rowToken;
	}

	public String evaluate(String expression) throws Exception {
		return super.evaluate(reduceStringGroups(expression));
	}

	/**
	 * Replaces every group holding a string operator, from the first one on, by its value. The
	 * group runs from the last '(' before the operator to the first ')' after it (the whole text
	 * when there is none), so the operands cannot hold parentheses.
	 */
	private String reduceStringGroups(String expression) {
		String expr = expression;
		int op = indexOfStringOperator(expr);
		while (op != -1) {
			String operator = expr.startsWith(OPER_STRING_CONTAINS, op) ? OPER_STRING_CONTAINS : OPER_STRING_EQUALS;
			int start = expr.lastIndexOf(BOOL_startExpr, op);
			int end = expr.indexOf(BOOL_endExpr, op);
			if (end == -1) {
				end = expr.length();
			}
			String left = operand(expr.substring(start + 1, op));
			String right = operand(expr.substring(op + operator.length(), end));
			boolean res;
			if (operator.equals(OPER_STRING_CONTAINS)) {
				res = left.indexOf(right) != -1;
			}
			else {
				res = left.equals(right);
			}
			String before = start == -1 ? "" : expr.substring(0, start);
			String after = end >= expr.length() ? "" : expr.substring(end + 1);
			expr = before + " " + (res ? VALUE_TRUE : VALUE_FALSE) + " " + after;
			op = indexOfStringOperator(expr);
		}
		return expr;
	}

	private String operand(String text) {
		String res = text.trim();
		if (res.equals(ROW_TOKEN)) {
			res = rowToken;
		}
		return res;
	}

	private static int indexOfStringOperator(String expr) {
		int contains = expr.indexOf(OPER_STRING_CONTAINS);
		int equals = expr.indexOf(OPER_STRING_EQUALS);
		if (contains == -1 || (equals != -1 && equals < contains)) {
			return equals;
		}
		return contains;
	}

}
