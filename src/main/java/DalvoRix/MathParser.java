package DalvoRix;

import CyteTia.AutomaticTextParser;

import java.math.BigDecimal;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * This class provides methods to parse a number, a mathematical expression or a string. It doesn't save information.
 * 
 */
public class MathParser
{

    /**
     * Codes returned by decodeMathOperator and read by evaluateMathExpression. Codes 0 to 5
     * compare and yield 0 or 1; codes 6 to 9 are arithmetic.
     */
    private static int OPERATOR_EQUAL = 0;
    private static int OPERATOR_GREATER = 1;
    private static int OPERATOR_LESS = 2;
    private static int OPERATOR_NOTEQUAL = 3;
    private static int OPERATOR_GREATEREQUAL = 4;
    private static int OPERATOR_LESSEQUAL = 5;

    private static int OPERATOR_PLUS = 6;
    private static int OPERATOR_MINUS = 7;
    private static int OPERATOR_MULT = 8;
    private static int OPERATOR_DIV = 9;

    public static String OPER_EQUAL = "=";
    public static String OPER_GREATER = ">";
    public static String OPER_LESS = "<";
    public static String OPER_NOTEQUAL = "!=";
    public static String OPER_GREATEREQUAL = ">=";
    public static String OPER_LESSEQUAL = "<=";

    public static String OPER_PLUS = "+";
    public static String OPER_MINUS = "-";
    public static String OPER_MULT = "*";
    /**
     * Division is written ":" here, not "/".
     */
    public static String OPER_DIV = ":";



    public static String VALUE_TRUE = "TRUE";
    public static String VALUE_FALSE = "FALSE";
    
    
    /**
     * Each row maps an alternative spelling to its operator string, so "<>" becomes "!=".
     */
    public static final String[][] ivMathOperatorTable = {{"<>",OPER_NOTEQUAL}};

    /**
     * isMathExpression accepts only these exact strings, and "<>" is not among them.
     */
    private static String[] ivMathOperators = {OPER_EQUAL, OPER_GREATER, OPER_LESS, OPER_NOTEQUAL, OPER_GREATEREQUAL,
        OPER_LESSEQUAL, OPER_PLUS, OPER_MINUS, OPER_MULT, OPER_DIV};

    /**
     * A single shared generator for all callers.
     */
    public static Random randomGenerator = new Random();

    /**
     * Try to decode a string expression in the form operand operator operand, where both operands are integers
     * 
     * @return a vector of 4 values: [0] 1 if the expression was decoded, 0 otherwise; [1] operand 1; [2] operand 2;
     *         [3] the operator code
     */
    public static int[] isMathExpression(String strOperand1, String operatorStr, String strOperand2)
    {
        // res stays all zeros unless both operands parse as int. Non-numeric text, or a value
        // outside the int range, throws NumberFormatException, which is caught. For example, ("3",
        // "+", "4") gives {1, 3, 4, 6}.
        int[] res = new int[4];
        res[0] = 0;

        if (isInStringArray(operatorStr, ivMathOperators))
        {
            try
            {
                /*If the operands are numbers we're sure that we can evaluate them*/
                int operand1 = Integer.parseInt(strOperand1);
                int operand2 = Integer.parseInt(strOperand2);
                
                res[0] = 1;

                res[1] = operand1;
                res[2] = operand2;
                res[3] = decodeMathOperator(operatorStr);
            }
            catch (NumberFormatException nfe)
            {

            }



        }

        return res;
    }

    /*
     * Used to do some kind of substitution in operator, for example when you insert characters not accepted by your
     * language but accepted by MathParser
     */
    private static String filterOperator(String operatorStr)
    {
        // Only the first matching row applies, because setting i to the table length ends the
        // loop.
        if (ivMathOperatorTable != null)
        {
           
            /*For each pair in the translator table*/
            for(int i=0;i<ivMathOperatorTable.length;i++)
            {
                if(operatorStr.equals(ivMathOperatorTable[i][0])==true)
                {
                    operatorStr=ivMathOperatorTable[i][1];
                    i=ivMathOperatorTable.length;
                }
            }

        }
        return operatorStr;
    }

    /**
     * Returns -1 for an unknown operator. The checks are separate ifs, but the strings are
     * distinct, so at most one matches.
     */
    private static int decodeMathOperator(String operatorStr)
    {
        int res = -1;
        if (operatorStr.equals(OPER_EQUAL))
        {
            res = OPERATOR_EQUAL;
        }

        if (operatorStr.equals(OPER_GREATER))
        {
            res = OPERATOR_GREATER;
        }
        if (operatorStr.equals(OPER_LESS))
        {
            res = OPERATOR_LESS;
        }
        if ((operatorStr.equals(OPER_NOTEQUAL))||(operatorStr.equals("<>")))
        {
            res = OPERATOR_NOTEQUAL;
        }
        if (operatorStr.equals(OPER_GREATEREQUAL))
        {
            res = OPERATOR_GREATEREQUAL;
        }
        if (operatorStr.equals(OPER_LESSEQUAL))
        {
            res = OPERATOR_LESSEQUAL;
        }
        if (operatorStr.equals(OPER_PLUS))
        {
            res = OPERATOR_PLUS;
        }
        if (operatorStr.equals(OPER_MINUS))
        {
            res = OPERATOR_MINUS;
        }
        if (operatorStr.equals(OPER_MULT))
        {
            res = OPERATOR_MULT;
        }
        if (operatorStr.equals(OPER_DIV))
        {
            res = OPERATOR_DIV;
        }

        return res;

    }

    /**
     * @return if it's a boolean expression it returns 0 (false) or 1(true). Otherwise returns the result of the
     *         mathematical expression.
     * */
    public static int evaluateMathExpression(int operand1, int operand2, int operatorInt)
    {
        // An unknown operator code yields 0. Arithmetic uses int, so it wraps on overflow.
        // Division truncates toward zero, so 7:2 gives 3, and a zero divisor throws
        // ArithmeticException.
        int res = 0;
        /*Exact match operator=*/
        if (operatorInt == OPERATOR_EQUAL)
        {
            if (operand1 == operand2)
            {
                res = 1;
            }
        }
        /*BIG operator>*/

        else if (operatorInt == OPERATOR_GREATER)
        {
            if (operand1 > operand2)
            {
                res = 1;
            }
        }
        /*Less Operator<*/
        else if (operatorInt == OPERATOR_LESS)
        {

            if (operand1 < operand2)
            {
                res = 1;
            }
        }
        /*Not equal Operator<>*/
        else if (operatorInt == OPERATOR_NOTEQUAL)
        {
            if (operand1 != operand2)
            {
                res = 1;
            }

        }
        /*Big or equal Operator>=*/
        else if (operatorInt == OPERATOR_GREATEREQUAL)
        {
            if (operand1 >= operand2)
            {
                res = 1;
            }
        }
        /*Less or equal Operator<=*/
        else if (operatorInt == OPERATOR_LESSEQUAL)
        {
            if (operand1 <= operand2)
            {
                res = 1;
            }
        }
        else if (operatorInt == OPERATOR_PLUS)
        {
            res = operand1 + operand2;
        }
        else if (operatorInt == OPERATOR_MINUS)
        {
            res = operand1 - operand2;
        }
        else if (operatorInt == OPERATOR_MULT)
        {
            res = operand1 * operand2;
        }
        else if (operatorInt == OPERATOR_DIV)
        {
            res = operand1 / operand2;
        }

        return res;
    }

    /**
     * Check if a string is contained in an array
     * 
     * @param value is the string to be checked
     * @param stringArray is the array of values
     * @return true if value is found in the array
     */
    private static boolean isInStringArray(String value, String[] stringArray)
    {
        boolean found = false;
        if (stringArray != null)
        {
            // Stops at the first match; value must be non-null.
            for (int i = 0; (i < stringArray.length) && (found == false); i++)
            {
                if (value.equals(stringArray[i]) == true)
                {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Each character of separator is a delimiter, and empty tokens are skipped. For example,
     * "a,,b" with "," gives {"a", "b"}.
     */
    private static String[] split(String source, String separator)
    {

        String inStr = source;
        StringTokenizer st = new StringTokenizer(inStr, separator);
        String[] res = new String[st.countTokens()];
        int i = 0;

        while (st.hasMoreTokens())
        {

            res[i] = st.nextToken();
            i++;

        }
        return res;
    }

    /**
     * Blank input becomes "0". A comma decimal becomes a point and a percent sign is dropped, so "
     * 12,5% " gives "12.5".
     */
    public static String prepareForNumParsing(String number)
    {

        String res = number.trim();
        if (res.length() == 0)
        {
            res = "0";
        }
        else
        {
            res = res.replace(',', '.').replace('%', ' ').trim();
        }
        return res;

    }

    /**
     * The integer part is kept whole. The fraction is passed with its separator, hence
     * displayPrecision + 1 as the length.
     */
    public static String frmtNum(double num, int displayPrecision)
    {
        String numStr = "" + num;
        if (numStr.indexOf('E') != -1)
        {
            numStr = BigDecimal.valueOf(num).toPlainString();
        }
        int index = numStr.indexOf(",");
        if (index == -1)
        {
            index = numStr.indexOf(".");
        }
        if (index != -1)
        {
            String prefix = numStr.substring(0, index);
            String postfix = AutomaticTextParser.getFixedLengthString(numStr.substring(index), displayPrecision+1);
            numStr = prefix + postfix;
        }
        return numStr;
    }
    
    /**
     * The cast truncates toward zero, so 2.5 gives 3 but -2.7 gives -2.
     */
    public static int roundToNearesttInt(double num)
    {
     return (int)(0.5+num);
    }
    
   
    

}
