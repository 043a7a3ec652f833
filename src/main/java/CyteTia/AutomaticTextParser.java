/*
 * Runs a batch text-transformation job and supplies the static text, file, CSV and array helpers
 * that such jobs use. exec() takes the source files from DirectoryAnalyzer, or from a list set
 * beforehand, and reads each one into sourceCodeLines. It then calls the subclass's alghoritm for
 * that file, which can write to printStream or fill the four destCodeLines vectors. With
 * multiOutputFile set, every source file gets its own output file, which is closed after that
 * file. Otherwise the vectors build up across all files and writeDestCode prints them to one
 * report file at the end. writeToFormattedFile and fillFromFormattedFile use the same quoting and
 * newline-token rules, so data written by the one can be read back by the other.
 */
package CyteTia;

import DirectoryAnalyzerPackage.DirectoryAnalyzer;
import DirectoryAnalyzerPackage.FileSystem;

import DalvoRix.MathParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * The main class which is inherited by those ones parsing a text and producing
 * an output text.
 * 
 * 
 */

public abstract class AutomaticTextParser {

	public static String OS = "";

	// OS IDENTIFIERS
	public static String OS_ANDROID = "ANDROID";
	public static String OS_IOS = "IOS";
	public static String OS_WINDOWS = "WINDOWS";
	public static String OS_LINUX = "LINUX";
	public static String OS_UNKNOWN = "UNKNOWN";

	public static String PLATFORM_OS_SIGNATURE = "";
	
	public static String FRAMEWORK_LIB = "";
	public static String FRAMEWORK_JAVASTANDARD = "JAVA_STANDARD";
	public static String FRAMEWORK_ANDROIDSDK = "ANDROIDSDK";
	public static String FRAMEWORK_LIBGDX = "LIBGDX";



	/**
	 * Column separator used by writeToCSVFile, fillFromCSVFile, the CSV column readers and
	 * fillArray2DFromString.
	 */
	static public String CSVFIELDSEPARATOR = ";";
	/**
	 * writeToFormattedFile replaces every "\n" inside a field with this token so that a field
	 * never splits a row. fillFromFormattedFile turns the token back into "\n", and
	 * fillArray2DFromString uses it as its row separator.
	 */
	static public String CSVFIELDNEWLINETOKEN = "@#!@";

	/**
	 * default new line token in Windows Operating System
	 */
	public static String WINDOWSENDOFLINE = "\r\n";

	// HTML TABLE COMPONENTS BEGIN
	public static String HTML_TABLE_START = "<table cellpadding=0 cellspacing=0 border=1 width=100%>\n";
	public static String HTML_TABLE_END = "</table>\n";
	public static String HTML_TABLE_ROWSTART = "<TR>\n";
	public static String HTML_TABLE_ROWSTART_HEADER = "<TR BGCOLOR=\"#CCCCFF\" CLASS=\"TableHeadingColor\">\n";
	public static String HTML_TABLE_ROWSTART_YELLOW = "<TR BGCOLOR=yellow>\n";
	public static String HTML_TABLE_ROWSTART_RED = "<TR BGCOLOR=red>\n";
	public static String HTML_TABLE_ROWEND = "</TR>\n";
	public static String HTML_TABLE_ELEMSTART = "<TD noWrap>\n";
	public static String HTML_TABLE_ELEMSTART_CENTERED = "<TD noWrap align=center vAlign=center>\n";
	public static String HTML_TABLE_ELEMEND = "</TD>\n";
	public static String HTML_BR = "<BR>\n";
	// HTML TABLE COMPONENTS END

	// FORMATTED FILE SEPARATORS RECOGNIZED BY fillFromFormattedFile(File file, String ROWSEPARATOR, String COLUMNSEPARATOR)
	public static String FORMATTEDFILE_ROWSEPARATOR = "\n[****************************************************]\n\n";
	public static String FORMATTEDFILE_COLUMNSEPARATOR = "\n]*[\n\n";

	/**
	 * Root passed to DirectoryAnalyzer.createTree by exec, and only when files is still null.
	 */
	protected String startDirectory = "./Source";

	/**
	 * Elements are cast to File by exec. When this is set before exec runs, the directory scan is
	 * skipped and these files are processed instead.
	 */
	protected Vector files = null;

	/**
	 * Every output path is built as endDirectory + "/" + a name: either the source file's name or
	 * endFile.
	 */
	protected String endDirectory = "./Dest";

	/**
	 * Used only when multiOutputFile is false. The two-argument-less and three-argument
	 * constructors both leave it at "report.txt".
	 */
	protected String endFile = "report.txt";

	/**
	 * true: one output file per source file, with the same name, closed after that file. false: a
	 * single endFile, with the dest vectors kept across files and written once at the end.
	 */
	protected boolean multiOutputFile = true;

	/**
	 * Shared between exec and exit. exit closes whichever stream was opened last.
	 */
	protected FileOutputStream fileOutputStream1 = null;

	/**
	 * Rebuilt over fileOutputStream1 for every source file. It is the channel through which
	 * alghoritm can write output in multi-output mode.
	 */
	protected PrintStream printStream = null;

	/**
	 * Lines of the current file as returned by fillFromFile: the whole content trimmed, then split
	 * on "\n" with blank lines kept. A file with CRLF line ends leaves "\r" at the end of each
	 * line.
	 */
	protected String[] sourceCodeLines = null;

	/**
	 * writeDestCode prints this vector first and then vectors 2 to 4. A dashed separator goes in
	 * front of each of those three, but only when it is non-empty.
	 */
	protected Vector destCodeLines = null;

	protected Vector destCodeLines2 = null;

	protected Vector destCodeLines3 = null;

	protected Vector destCodeLines4 = null;

	/**
	 * index to begin parsing.
	 */
	protected int codePointer = 0;

	public AutomaticTextParser() {

	}

	/**
	 * endFile is not set here, so it stays "report.txt".
	 */
	public AutomaticTextParser(String startDirectory, String endDirectory, boolean multiOutputFile) {
		this.startDirectory = startDirectory;
		this.endDirectory = endDirectory;
		this.multiOutputFile = multiOutputFile;
	}

	/**
	 * Called by exec once for each source file that fillFromFile could read. sourceCodeLines
	 * already holds that file's lines and the four dest vectors exist when it runs.
	 */
	abstract public void alghoritm(File inputCode);

	/**
	 * main Steps in service execution
	 */
	public void exec() {

		// 1 STEP-create hierarchical tree of files to process
		if (this.files == null) {
			// createTree returns the list that the loop below reads by index, casting each element
			// to File.
			DirectoryAnalyzer da = new DirectoryAnalyzer();
			files = da.createTree(startDirectory);
		}

		// 2 STEP- if in singleOutput mode open an output file
		if (!this.multiOutputFile) {
			try {
				// In single-output mode the report file is opened once, before any file is
				// processed. If it cannot be opened, exec prints the error and returns without
				// processing anything.
				fileOutputStream1 = new FileOutputStream(new File(endDirectory + "/" + this.endFile));
			} catch (FileNotFoundException e) {
				System.out.println(e);
				return;
			}
		}

		for (int i = 0; i < this.files.size(); i++) {

			// 3 STEP- if in multiOutput mode open an output file in the output directory
			// for each source file found, with the same name of the source file
			String dest = endDirectory + "/" + ((File) this.files.get(i)).getName();
			// If this file's output cannot be opened, the file is skipped with continue, so
			// neither alghoritm nor exit runs for it.
			if (this.multiOutputFile) {
				try {
					fileOutputStream1 = new FileOutputStream(new File(dest));
				} catch (FileNotFoundException e) {
					System.out.println(e);
					continue;
				}
			}

			// The PrintStream is made even when the source file turns out to be unreadable. In
			// that case the output file is still created, and stays empty.
			printStream = new PrintStream(fileOutputStream1);

			// 4 STEP- read the input file and store it in the sourceCodeLines array
			this.sourceCodeLines = fillFromFile((File) this.files.get(i));

			// 5 STEP- process input file
			if (this.sourceCodeLines != null) {
				// In multi-output mode the buffers are new for every file. In single-output mode
				// they are created only for the first readable file, so every later file's results
				// are appended to them.
				if ((this.destCodeLines == null) || (this.multiOutputFile)) {
					this.destCodeLines = new Vector<>(this.sourceCodeLines.length);
					this.destCodeLines2 = new Vector();
					this.destCodeLines3 = new Vector();
					this.destCodeLines4 = new Vector();
				}
				// Skipped when fillFromFile returned null, which happens when the file no longer
				// exists.
				alghoritm((File) this.files.get(i));
			}

			if (this.multiOutputFile) {
				// writeDestCode is not called in multi-output mode. Each per-file output therefore
				// holds only what alghoritm printed to printStream itself.
				this.exit();
			}
		}

		// if in singleOutput mode
		// 6.1 STEP- write the contents of the destCodeLines array to the output
		// 6.2 STEP- close the output file
		if (!this.multiOutputFile) {
			// The accumulated vectors from every file are written to the single report file, which
			// exit then closes.
			this.writeDestCode(printStream);
			this.exit();
		}
	}

	private void writeCodeLine(String line, PrintStream printStream) {
		printStream.print(line);
	}

	/**
	 * Elements are printed back to back with nothing added between them, so each string must carry
	 * its own line end. Example: destCodeLines ["a\n"], destCodeLines2 empty and destCodeLines3
	 * ["b"] print "a\n", then one separator, then "b".
	 */
	public void writeDestCode(PrintStream printStream) {
		int i;
		for (i = 0; i < this.destCodeLines.size(); i++) {
			this.writeCodeLine((String) this.destCodeLines.elementAt(i), printStream);
		}
		if (this.destCodeLines2.size() > 0)
			this.writeCodeLine("\n\n---------------------------\n", printStream);
		for (i = 0; i < this.destCodeLines2.size(); i++) {
			this.writeCodeLine((String) this.destCodeLines2.elementAt(i), printStream);
		}
		if (this.destCodeLines3.size() > 0)
			this.writeCodeLine("\n\n---------------------------\n", printStream);
		for (i = 0; i < this.destCodeLines3.size(); i++) {
			this.writeCodeLine((String) this.destCodeLines3.elementAt(i), printStream);
		}
		if (this.destCodeLines4.size() > 0)
			this.writeCodeLine("\n\n---------------------------\n", printStream);
		for (i = 0; i < this.destCodeLines4.size(); i++) {
			this.writeCodeLine((String) this.destCodeLines4.elementAt(i), printStream);
		}
	}

	/**
	 * Each element of destCodeLines becomes a one-cell table row. The footer closes HEAD and HTML,
	 * but no opening tags are written here. Unlike writeDestCode, the three dashed separators are
	 * written even when a vector is empty, and vectors 2 to 4 come after the footer as plain text.
	 */
	public void writeDestHtmlCode(PrintStream printStream) {
		String footer = "</HEAD>\n</HTML>\n";

		String tableStart = "<table cellpadding=0 cellspacing=0 border=1 width=100%>\n";
		String tableEnd = "</table>\n";
		String rowStart = "<TR>\n";
		String rowEnd = "</TR>\n";
		String elemStart = "<TD>";
		String elemEnd = "</TD>\n";
		int i;

		writeCodeLine(tableStart, printStream);

		for (i = 0; i < this.destCodeLines.size(); i++) {
			writeCodeLine(rowStart, printStream);
			writeCodeLine(elemStart, printStream);
			this.writeCodeLine((String) this.destCodeLines.elementAt(i), printStream);
			writeCodeLine(elemEnd, printStream);
			writeCodeLine(rowEnd, printStream);
		}
		writeCodeLine(tableEnd, printStream);
		writeCodeLine(footer, printStream);
		writeCodeLine("\n\n---------------------------\n", printStream);

		for (i = 0; i < this.destCodeLines2.size(); i++) {
			this.writeCodeLine((String) this.destCodeLines2.elementAt(i), printStream);
		}
		writeCodeLine("\n\n---------------------------\n", printStream);
		for (i = 0; i < this.destCodeLines3.size(); i++) {
			this.writeCodeLine((String) this.destCodeLines3.elementAt(i), printStream);
		}
		writeCodeLine("\n\n---------------------------\n", printStream);
		for (i = 0; i < this.destCodeLines4.size(); i++) {
			this.writeCodeLine((String) this.destCodeLines4.elementAt(i), printStream);
		}

	}

	public static void writeVectorToFile(Vector v, String file) {
		writeVectorToFile(v, file, false);
	}

	/**
	 * Each element is cast to String. With useLineEnd, "\n" follows every element, the last one
	 * included. Exceptions, ClassCastException among them, are printed and not rethrown.
	 */
	public static void writeVectorToFile(Vector v, String file, boolean useLineEnd) {

		FileOutputStream fileOutputStream;
		PrintStream printStream;

		try {
			fileOutputStream = new FileOutputStream(new File(file));

			printStream = new PrintStream(fileOutputStream);

			for (int i = 0; i < v.size(); i++) {
				if (useLineEnd) {
					printStream.print(((String) v.get(i)) + "\n");
				} else {
					printStream.print(((String) v.get(i)));
				}
			}
			fileOutputStream.close();
		} catch (Exception e) {
			System.out.println(e);
		}

	}//

	/**
	 * Does the same for an array, printing v[i] in index order.
	 */
	public static void writeArrayToFile(String[] v, String file, boolean useLineEnd) {

		FileOutputStream fileOutputStream;
		PrintStream printStream;

		try {
			fileOutputStream = new FileOutputStream(new File(file));

			printStream = new PrintStream(fileOutputStream);

			for (int i = 0; i < v.length; i++) {
				if (useLineEnd) {
					printStream.print(((String) v[i]) + "\n");
				} else {
					printStream.print(((String) v[i]));
				}
			}
			fileOutputStream.close();
		} catch (Exception e) {
			System.out.println(e);
		}

	}//

	/**
	 * An element that is already an array is stored as the same array object, not a copy. Any
	 * other element is converted as a Vector of Strings, so an element of any third type throws
	 * ClassCastException.
	 */
	public static String[][] convertVectorToArray(Vector data) {
		String[][] dataArray = new String[data.size()][];

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getClass().isArray()) {
				dataArray[i] = (String[]) data.get(i);
			} else {
				dataArray[i] = AutomaticTextParser.convertVectorToArray1D((Vector) data.get(i));
			}
		}
		return (dataArray);
	}

	public static String[] convertVectorToArray1D(Vector data) {
		String[] dataArray = new String[data.size()];

		for (int i = 0; i < data.size(); i++) {
			dataArray[i] = (String) data.get(i);
		}
		return (dataArray);
	}

	/**
	 * cellSeparator follows every cell, the last one too, and rowSeparator comes after a row's
	 * last cell. Null cells print as nullString, a null array gives "", and a zero-length row adds
	 * nothing, not even a row separator. Example: [["a",null]] with "-", "," and "\n" gives
	 * "a,-,\n".
	 */
	public static String convertArray2Dim2String(String[][] array, String nullString, String cellSeparator, String rowSeparator) {
		String res = "";
		String s;

		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				for (int j = 0; j < array[i].length; j++) {
					if (array[i][j] != null)
						s = array[i][j];
					else
						s = nullString;
					res += s + cellSeparator;

					if (j == array[i].length - 1) {
						res += rowSeparator;
					}
				}
			}
		}
		return (res);
	}

	public static void writeToCSVFile(Vector data, String file) {

		String[][] dataArray = AutomaticTextParser.convertVectorToArray(data);
		AutomaticTextParser.writeToCSVFile(dataArray, file);
	}

	public static void writeToCSVFile(String[][] data, String file) {

		// Writes CSV with rows ended by "\n" and fields followed by ";".
		AutomaticTextParser.writeToFormattedFile(data, "\n", AutomaticTextParser.CSVFIELDSEPARATOR, file);
	}

	/**
	 * A field is wrapped in double quotes unless it is empty, which is written as "\"\"", or
	 * already starts with a quote, which is written unchanged. Every field, the last one included,
	 * is followed by COLUMNSEPARATOR. Example with ";": [["a","b c"],["x"]] gives "\"a\";\"b c\";"
	 * and "\"x\";\"\";".
	 */
	public static void writeToFormattedFile(String[][] data, String ROWSEPARATOR, String COLUMNSEPARATOR, String file) {

		FileOutputStream fileOutputStream = null;
		PrintStream printStream;
		String row;
		int columns = 0;

		try {
			fileOutputStream = new FileOutputStream(new File(file));

			printStream = new PrintStream(fileOutputStream);

			// The column count comes from the first row only. Shorter rows are padded up to it,
			// and longer rows are written in full.
			if ((data.length > 0) && (data[0] != null)) {
				columns = data[0].length;
			}

			for (int i = 0; i < data.length; i++) {
				row = "";
				if (data[i] != null) {
					for (int j = 0; j < data[i].length; j++) {
						String field = AutomaticTextParser.replaceString(data[i][j], "\n",
								AutomaticTextParser.CSVFIELDNEWLINETOKEN);
						if ((field.length() > 0) && (field.charAt(0) != '\"')) {
							row += "\"" + field + "\"" + COLUMNSEPARATOR;
						} else {
							if (field.length() > 0) {
								row += field + COLUMNSEPARATOR;
							} else
								row += "\"\"" + COLUMNSEPARATOR;
						}// end if(data...)
					}// end for j
				}// end if(data[i]...)
				int diff = columns - ((data[i] != null) ? data[i].length : 0);
				if (diff > 0) {
					// pad the row with empty fields up to the number of columns of the first row
					for (int j = 0; j < diff; j++)
						row += "\"\"" + COLUMNSEPARATOR;
				}
				printStream.print(row + ROWSEPARATOR);
			}// end for i

			fileOutputStream.close();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					System.out.println(e);
				}
			}
		}
	}//

	/**
	 * Every line that contains parameter followed by a space, tab or "=" is replaced whole by
	 * "parameter=value". If no line matches, the pair is appended after the last line. Example:
	 * rows ["a=1","b = 2"], parameter "b", value "3" gives ["a=1","b=3"]. The file is rewritten
	 * with "\n" after each row.
	 */
	public static void customizeFile(String parameter, String value, String fileName) {

		File file;
		String[] rows;

		System.out.println("parameter=" + parameter + "#");
		System.out.println("value=" + value + "#");
		System.out.println("fileName=" + fileName + "#");

		file = new File(fileName);
		rows = AutomaticTextParser.fillFromFile(file);
		boolean found = false;

		for (int i = 0; i < rows.length; i++) {
			if ((rows[i].indexOf(parameter + " ") != -1) || (rows[i].indexOf(parameter + "\t") != -1)
					|| (rows[i].indexOf(parameter + "=") != -1)) {
				rows[i] = parameter + "=" + value;
				found = true;
			}
		}

		if (!found) {
			rows[rows.length - 1] = rows[rows.length - 1] + "\n" + parameter + "=" + value;
		}

		AutomaticTextParser.writeArrayToFile(rows, fileName, true);

	}

	/**
	 * Each pair (parameters[i][0], parameters[i][1]) replaces every occurrence in the whole file
	 * content, with pairs applied in order, so a later pair sees the text left by earlier ones.
	 * The inner loop repeats the same test, so at most one replacement pass runs per pair. The
	 * content was trimmed when read.
	 */
	public static void customizeFile(String fileName, String[][] parameters) {

		String fileNameContent;

		fileNameContent = AutomaticTextParser.fillFromFileToString(new File(fileName));

		for (int i = 0; i < parameters.length; i++) {

			for (int j = 0; j < parameters[i].length; j++) {

				if (fileNameContent.indexOf(parameters[i][0]) != -1) {
					fileNameContent = AutomaticTextParser.replaceString(fileNameContent, parameters[i][0], parameters[i][1]);
					break;
				}// end if
			}// end for j
		}

		AutomaticTextParser.writeToTextFile(fileName, fileNameContent);

	}

	/**
	 * Returns false and leaves v unchanged if an equal String is already present. With ordered,
	 * the token goes before the first element that compares greater, which keeps a sorted vector
	 * sorted. Example: ["a","c"] plus "b" gives ["a","b","c"] and returns true.
	 */
	public static boolean addToVectorIfNotPresent(String token, Vector v, boolean ordered) {

		boolean result;

		for (int i = 0; i < v.size(); i++) {
			if (((String) v.elementAt(i)).equals(token)) {
				result = false;
				return (result);
			}
		}

		if (ordered) {
			for (int i = 0; i < v.size(); i++) {
				if (((String) v.elementAt(i)).compareTo(token) > 0) {
					v.insertElementAt(token, i);
					return (true);
				}
			}
			// if it arrives here compare(token, v_token)<0 for each token
			v.add(token);

		} else {
			v.add(token);
		}
		return (true);
	}

	/**
	 * Comparison uses the elements' equals. The return value is the index of the existing equal
	 * element, or the index at which token was just appended.
	 */
	public static int addToVectorIfNotPresent_ForObjects(Object token, Vector v) {

		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i).equals(token)) {
				return (i);
			}
		}
		v.add(token);
		return (v.size() - 1);
	}

	/**
	 * Duplicates are allowed: the token lands before the first strictly greater element, so it
	 * goes after any equal ones. Setting i to v.size() ends the loop after the insert.
	 */
	public static void addToOrderedVector(String token, Vector v) {

		boolean added = false;

		for (int i = 0; i < v.size(); i++) {
			if (((String) v.elementAt(i)).compareTo(token) > 0) {
				v.insertElementAt(token, i);
				added = true;
				i = v.size();
			}
		}// end for i
		if (!added)
			v.add(token);
	}

	/**
	 * Only the first keyOffset characters of the token and of each element are compared, so all of
	 * them must be at least keyOffset long, or substring throws. Example: keyOffset 2, v
	 * ["aa1","cc1"], token "bb9" is inserted at index 1.
	 */
	public static void addToOrderedVector(String token, int keyOffset, Vector v) {

		boolean added = false;
		String key1 = token.substring(0, keyOffset);
		String key2 = token.substring(0, keyOffset);

		for (int i = 0; i < v.size(); i++) {
			if (((String) v.elementAt(i)).substring(0, keyOffset).compareTo(key1) > 0) {
				v.insertElementAt(token, i);
				added = true;
				i = v.size();
			}
		}// end for i
		if (!added)
			v.add(token);
	}

	/**
	 * @return the position of token in v, else -1
	 */
	public static int isInVector(String token, Vector v) {

		for (int i = 0; i < v.size(); i++) {
			if (((String) v.elementAt(i)).equals(token)) {
				return (i);
			}
		}
		return (-1);
	}

	public String getStartDirectory() {
		return (this.startDirectory);
	}

	public String getEndDirectory() {
		return (this.endDirectory);
	}

	/**
	 * Returns null when the file does not exist. An empty file gives a one-element array holding
	 * "".
	 */
	public static String[] fillFromFile(File file) {

		String content = AutomaticTextParser.fillFromFileToString(file);
		if (content == null)
			return null;
		return (AutomaticTextParser.splitAlsoBlankToken(content.trim(), "\n"));
	}

	/**
	 * Lines are gathered into blocks, each line followed by "\n". A blank line closes the current
	 * block, even an empty one, so consecutive blank lines give empty paragraphs. The last line
	 * always closes the final block. Example: ["a","b","","c"] gives paragraphs "a\nb\n" and
	 * "c\n".
	 */
	public static Vector fillFromFileTxtParagraphVector(File file) {

		Vector res = new Vector();
		String[] dataList = AutomaticTextParser.fillFromFile(file);
		String block = "";

		for (int i = 0; i < dataList.length; i++) {
			String row = dataList[i].trim();
			if ((row.equals("")) || (row.equals("\r"))) {

				res.add(new StringTxtParagraph(block));
				block = "";
			} else { // parsing normal row inside the text
				if (i == dataList.length - 1) {
					if (!row.equals("")) {
						block = block + dataList[i] + "\n";
					}
					res.add(new StringTxtParagraph(block));
					block = "";
				} else if (!row.equals("")) {
					block = block + dataList[i] + "\n";
				}

			}
		}
		return res;
	}

	/**
	 * 
	 * @return the String corresponding to the contents of the file, or null if the file doesn't exist
	 */
	public static String fillFromFileToString(File file) {
		FileInputStream fileStream;

		if (file.exists()) {
			try {
				fileStream = new FileInputStream(file);
				return (AutomaticTextParser.fillFromFileToString(fileStream));

			} catch (IOException e) {
				System.out.println(e);
			} // end try
		}
		return null;
	}// end fo fillFromFileToString

	/**
	 * 
	 * The reading is done on blocks of FileSystem.IOBUFFERSIZE bytes.
	 * 
	 * @return the String corresponding to the contents of the stream
	 */
	public static String fillFromFileToString(InputStream fileStream) {

		String res = "";
		try {
			// The byte total is taken once from available() before reading, and the text is read
			// in blocks of FileSystem.IOBUFFERSIZE. All the bytes are decoded together with the
			// platform default charset. The stream is closed here, and the result is trimmed, so
			// leading and trailing whitespace is lost.
			int bytesToRead = fileStream.available();
			byte[] bufferBytes = new byte[FileSystem.IOBUFFERSIZE];
			ByteArrayOutputStream allBytes = new ByteArrayOutputStream();

			int remainBytes = bytesToRead;
			// A full buffer is requested while at least IOBUFFERSIZE bytes remain. The rest comes
			// through an array of exactly the remaining size, so no more than the announced total
			// is read. A short read just subtracts what was read and loops again. End of stream
			// stops the loop early.
			while (remainBytes > 0) {

				if (remainBytes >= FileSystem.IOBUFFERSIZE) {
					int count = fileStream.read(bufferBytes);
					if (count == -1)
						break;
					allBytes.write(bufferBytes, 0, count);

					remainBytes -= count;
				} else if (remainBytes > 0) {
					byte[] lastBufferBytes = new byte[remainBytes];
					int count = fileStream.read(lastBufferBytes);
					if (count == -1)
						break;
					allBytes.write(lastBufferBytes, 0, count);
					remainBytes -= count;
				}

			}
			// If an IOException occurs, res is never assigned and the empty string is returned.
			res = new String(allBytes.toByteArray());
			fileStream.close();
		} catch (IOException e) {
			System.out.println(e);
		} // end try
		return res.trim();

	}// end for fillFromFileToString

	/**
	 * Takes the columnIndex cell from every row. A row shorter than columnIndex + 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] fillStringsFromArray2DString(String[][] dataString, int columnIndex) {
		String[] data = new String[dataString.length];

		for (int i = 0; i < data.length; i++) {
			data[i] = dataString[i][columnIndex];

		}
		return (data);
	}

	public static String[][] fillFromCSVFile(File file) {
		return (AutomaticTextParser.fillFromFormattedFile(file, "\n", AutomaticTextParser.CSVFIELDSEPARATOR));
	}

	/**
	 * Unlike fillDoublesFromCSVFile, this does not check row length, so a short row throws. A
	 * missing file makes dataString null.
	 */
	public static String[] fillStringsFromCSVFile(File file, int columnIndex) {
		String[][] dataString = AutomaticTextParser.fillFromFormattedFile(file, "\n",
				AutomaticTextParser.CSVFIELDSEPARATOR);
		String[] data = new String[dataString.length];

		for (int i = 0; i < data.length; i++) {
			data[i] = dataString[i][columnIndex];

		}
		return (data);
	}

	/**
	 * Rows are split on CSVFIELDNEWLINETOKEN, not on "\n", and blank rows are dropped. Fields go
	 * through split, so empty fields disappear, tabs become spaces and quotes are kept. Example:
	 * "a; b", the token, then "c" gives [["a","b"],["c"]]. Null or empty input returns null.
	 */
	public static String[][] fillArray2DFromString(String txt) {

		String[][] dataString = (String[][]) null;

		if ((txt != null) && (txt.length() > 0)) {
			String[] rows = AutomaticTextParser.convertVectorToArray1D(
					AutomaticTextParser.splitToVector(txt.trim(), AutomaticTextParser.CSVFIELDNEWLINETOKEN));
			dataString = new String[rows.length][];
			for (int i = 0; i < rows.length; i++) {
				dataString[i] = AutomaticTextParser.split(rows[i], AutomaticTextParser.CSVFIELDSEPARATOR);
			}
		}

		return dataString;

	}

	/**
	 * A row without the requested column yields 0. Any other cell goes through
	 * MathParser.prepareForNumParsing and then Double.parseDouble, which throws
	 * NumberFormatException on text it cannot parse.
	 */
	public static double[] fillDoublesFromCSVFile(File file, int columnIndex) {

		String[][] dataString = AutomaticTextParser.fillFromFormattedFile(file, "\n",
				AutomaticTextParser.CSVFIELDSEPARATOR);
		double[] data = new double[dataString.length];

		for (int i = 0; i < data.length; i++) {
			if (dataString[i].length > columnIndex)
				data[i] = Double.parseDouble(MathParser.prepareForNumParsing(dataString[i][columnIndex]));
			else
				data[i] = 0;
		}
		return (data);
	}

	public static byte[] fillBytesFromCSVFile(File file, int columnIndex) {

		double[] dataDouble = AutomaticTextParser.fillDoublesFromCSVFile(file, columnIndex);
		byte[] data = new byte[dataDouble.length];

		for (int i = 0; i < dataDouble.length; i++) {
			// byteValue narrows the double as a cast does: 2.9 becomes 2, and 300.0 becomes 300,
			// which wraps to 44.
			data[i] = new Double(dataDouble[i]).byteValue();
		}

		return data;

	}

	public static String[][] fillFromFormattedFile(File file, String ROWSEPARATOR, String COLUMNSEPARATOR) {

		FileInputStream fileStream;
		if (file.exists()) {
			try {
				fileStream = new FileInputStream(file);
				return (AutomaticTextParser.fillFromFormattedFile(fileStream, ROWSEPARATOR, COLUMNSEPARATOR));

			} catch (IOException e) {
				System.out.println(e);
			}
			// end try
		}
		return (String[][]) null;
	}

	/**
	 * Each row is trimmed, the newline token is turned back into "\n", and the row is split
	 * keeping empty fields. One leading and one trailing quote are then removed from each field.
	 * Because writeToFormattedFile ends every row with a separator, rows read back carry an extra
	 * empty last field: "\"a\";\"\";" gives ["a","",""].
	 */
	public static String[][] fillFromFormattedFile(InputStream fileInputStream, String ROWSEPARATOR, String COLUMNSEPARATOR) {

		String s = AutomaticTextParser.fillFromFileToString(fileInputStream);
		String[] resFirstDimension = AutomaticTextParser.splitAlsoBlankToken(s, ROWSEPARATOR);
		String[][] res = new String[resFirstDimension.length][];

		for (int i = 0; i < resFirstDimension.length; i++) {

			resFirstDimension[i] = AutomaticTextParser.replaceString(resFirstDimension[i].trim(),
					AutomaticTextParser.CSVFIELDNEWLINETOKEN, "\n");
			res[i] = AutomaticTextParser.splitAlsoBlankToken(resFirstDimension[i], COLUMNSEPARATOR);
			for (int j = 0; j < res[i].length; j++) {
				if (res[i][j].startsWith("\""))
					res[i][j] = res[i][j].substring(1);
				if (res[i][j].endsWith("\""))
					res[i][j] = res[i][j].substring(0, res[i][j].length() - 1);
			}
		}

		return (res);
	}

	/**
	 * Inserts a copy of row right after position index, while the other rows keep their
	 * references. Example: rows [d0,d1,d2] with index 0 give [d0,row,d1,d2]. Index data.length-1
	 * appends at the end, and index -1 inserts at the front.
	 */
	public static String[][] addNewRowToArray(String[][] data, String[] row, int index) {
		String[][] dataNew = new String[data.length + 1][];
		int i;
		// fill data till index included
		for (i = 0; (i < dataNew.length) && (i <= index); i++) {
			dataNew[i] = data[i];
		}
		// add the new data row in index+1
		dataNew[index + 1] = new String[row.length];
		for (i = 0; i < dataNew[index + 1].length; i++) {
			dataNew[index + 1][i] = row[i];
		}

		// add the remaining old data row in offset+1
		if (index + 2 < dataNew.length)
			for (i = index + 2; i < dataNew.length; i++) {
				dataNew[i] = data[i - 1];
			}

		return dataNew;
	}

	/**
	 * Rows before index are kept and later rows move down one place. Example: [d0,d1,d2] with
	 * index 1 gives [d0,d2].
	 */
	public static String[][] deleteRowFromArray(String[][] data, int index) {
		String[][] dataNew = new String[data.length - 1][];
		int i;
		// fill data till index excluded
		for (i = 0; (i < dataNew.length) && (i < index); i++) {
			dataNew[i] = data[i];
		}
		// fill from index+1
		for (i = index; i < dataNew.length; i++) {
			dataNew[i] = data[i + 1];
		}

		return dataNew;
	}

	/**
	 * Swaps the two rows; it does not shift the rows between them. With sideEffect true, the swap
	 * is done in a new outer array and data is left as it was. With false, data itself is swapped
	 * and returned. indexFrom is read before the range check, so it must be valid.
	 */
	public static String[][] moveRowIntoArray(String[][] data, int indexFrom, int indexTo, boolean sideEffect) {

		String[] rowFrom = data[indexFrom];
		String[][] dataNew;
		int i;

		if ((indexTo < 0) || (indexTo >= data.length) || (indexTo == indexFrom))
			return data;

		if (sideEffect) {
			dataNew = new String[data.length][];

			// fill new data table with old
			for (i = 0; i < dataNew.length; i++) {
				dataNew[i] = data[i];
			}
			// swap
			dataNew[indexFrom] = dataNew[indexTo];
			dataNew[indexTo] = rowFrom;
		} else {
			data[indexFrom] = data[indexTo];
			data[indexTo] = rowFrom;
			dataNew = data;
		}

		return dataNew;
	}

	public void exit() {
		try {
			this.fileOutputStream1.close();
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	/**
	 * Returns the first row whose cell in columnPosition equals key, ignoring case, or null.
	 */
	public static String[] retrieveFromArray1Dim(String[][] map, String key, int columnPosition) {

		for (int i = 0; i < map.length; i++) {
			if (map[i][columnPosition].toUpperCase().equals(key.toUpperCase())) {
				return map[i];
			}// end inner if
		}// end for i

		return null;
	}

	/**
	 * Returns the first row whose cell contains key, ignoring case.
	 */
	public static String[] retrieveFromArray1DimLikeCmp(String[][] map, String key, int columnPosition) {

		for (int i = 0; i < map.length; i++) {
			if (map[i][columnPosition].toUpperCase().indexOf(key.toUpperCase()) != -1) {
				return map[i];
			}// end inner if
		}// end for i

		return null;
	}

	/**
	 * Containment runs the other way here: a row matches when its cell occurs inside key. Example:
	 * key "hello world" matches a cell "WORLD".
	 */
	public static String[] retrieveFromArray1DimLikeCmp2(String[][] map, String key, int columnPosition) {

		for (int i = 0; i < map.length; i++) {
			if (key.toUpperCase().indexOf(map[i][columnPosition].toUpperCase()) != -1) {
				return map[i];
			}// end inner if
		}// end for i
		return null;
	}

	public static void printArray1Dim(String[] array) {

		for (int i = 0; i < array.length; i++) {

			System.out.print(array[i] + "\t");

		}// end for i
		System.out.print("\n");
	}

	public static void printArray1Dim(double[] array) {

		for (int i = 0; i < array.length; i++) {

			System.out.print(array[i] + "\t");

		}// end for i
		System.out.print("\n");
	}

	public static void printArray2Dim(String[][] array) {
		printArray2Dim(array, " ", "\t");
	}

	public static void printArray2Dim(double[][] array) {

		for (int i = 0; i < array.length; i++) {
			for (int j = 0; j < array[i].length; j++) {

				System.out.print(array[i][j] + "\t");

				if (j == array[i].length - 1) {
					System.out.print("\n");
				}// end if
			}// end for j
		}// end for i
	}

	/**
	 * Goes through convertArray2Dim2String, so every cell, the last one too, is followed by
	 * cellSeparator.
	 */
	public static void printArray2Dim(String[][] array, String nullString, String cellSeparator) {
		String res = AutomaticTextParser.convertArray2Dim2String(array, nullString, cellSeparator, "\n");
		System.out.print(res);
	}

	public static void printVector1Dim(java.util.Vector vector) {

		for (int i = 0; i < vector.size(); i++) {

			System.out.print(vector.get(i) + "\n");

		}// end for i
	}

	/**
	 * Each element must be a String[], or the cast throws.
	 */
	public static void printVector2Dim(java.util.Vector vector) {
		for (int i = 0; i < vector.size(); i++) {

			String[] temp = (String[]) vector.get(i);
			for (int j = 0; j < temp.length; j++) {
				System.out.print(temp[j] + "\t");
			}
			System.out.print("\n");
		}// end for i
	}

	/**
	 * Only the values are printed, not the keys, in the table's enumeration order.
	 */
	public static void printHashTable(java.util.Hashtable table, boolean fullContent) {

		System.out.println("Elements number: " + table.size());
		if (fullContent) {
			java.util.Enumeration enumer = table.elements();
			while (enumer.hasMoreElements()) {
				Object elem = enumer.nextElement();
				System.out.print(elem.toString() + ", ");
			}
			System.out.println("");
		}// end if
	}

	/**
	 * returns the trasf for the key
	 * 
	 * @param key the key
	 * @param map the current file map
	 */
	protected static String filterFromArray(String key, String[][] map) {

		for (int i = 0; i < map.length; i++) {
			if (map[i][0].equals(key)) {
				key = map[i][1];
				break;
			}
		}

		return (key);
	}

	/**
	 * Tabs become spaces first. StringTokenizer treats each character of separator as a delimiter
	 * and yields no empty tokens. Example: split("a;;b ", ";") gives ["a","b"].
	 */
	public static String[] split(String source, String separator) {

		String inStr = source.replace('\t', ' ');
		String token;
		StringTokenizer st = new StringTokenizer(inStr, separator);
		String[] res = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			res[i] = token.trim();
			i++;
		}
		return (res);
	}

	public static String[][] split2D(String source, String separator1, String separator2) {

		String[] rows = AutomaticTextParser.split(source.trim(), separator1);
		String[][] res = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			res[i] = AutomaticTextParser.split(rows[i], separator2);
		}
		return (res);
	}

	public static String[][] split2DAlsoBlankToken(String source, String separator1, String separator2) {

		String[] rows = AutomaticTextParser.splitAlsoBlankToken(source.trim(), separator1);
		String[][] res = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			res[i] = AutomaticTextParser.splitAlsoBlankToken(rows[i], separator2);
		}
		return (res);
	}

	/**
	 * The separator is matched as a whole string. Tokens are trimmed and empty ones are dropped.
	 */
	public static Vector splitToVector(String source, String separator) {

		String[] data = AutomaticTextParser.splitAlsoBlankToken(source, separator);
		Vector res = new Vector(data.length);

		for (int i = 0; i < data.length; i++) {
			data[i] = data[i].trim();
			if (!data[i].equals(""))
				res.add(data[i]);
		}
		return (res);
	}

	public static Vector splitAlsoBlankTokenToVector(String source, String separator) {

		String[] data = AutomaticTextParser.splitAlsoBlankToken(source, separator);
		Vector res = new Vector(data.length);

		for (int i = 0; i < data.length; i++) {
			res.add(data[i]);
		}
		return (res);
	}

	/**
	 * Each search restarts one character after the previous match began, so overlapping matches
	 * count: "aa" occurs twice in "aaa".
	 */
	public static int countTokenOccurrency(String source, String token) {
		int lastIndex = 0;
		int res = 0;

		lastIndex = source.indexOf(token);
		while (lastIndex != -1) {
			if (lastIndex != -1) {
				res++;
			}
			lastIndex = source.indexOf(token, lastIndex + 1);
		}
		if (lastIndex != -1)
			res++;
		return (res);
	}

	/**
	 * The separator is matched as a whole string and empty tokens are kept, untrimmed. Example:
	 * "a,,b," with "," gives ["a","","b",""]. A source without the separator gives a one-element
	 * array.
	 */
	public static String[] splitAlsoBlankToken(String source, String separator) {
		String token;
		int start = 0;
		int end = 0;
		String[] res = new String[AutomaticTextParser.countTokenOccurrency(source, separator) + 1];
		int i = 0;

		for (int cursor = source.indexOf(separator); cursor != -1; cursor = source.indexOf(separator, cursor)) {
			end = cursor;
			token = source.substring(start, end);
			res[i] = token;
			i++;
			cursor += separator.length();
			start = cursor;
		}// end while
		end = source.length();
		token = source.substring(start, end);
		res[i] = token;

		return (res);
	}

	/**
	 * replaces a sourceString with a destString
	 */
	public static String replaceString(String source, String oldStr, String newStr) {
		String res = source;
		int start = 0;
		if (!oldStr.equals(newStr)) {
			while (start != -1) {

				start = res.indexOf(oldStr, start);
				if (start != -1) {

					res = res.substring(0, start) + newStr + res.substring(oldStr.length() + start, res.length());
					start += newStr.length();
				}
			}
			source = res;
		}
		return (res);
	}

	/**
	 * replaces a block delimited by oldStrBlockStart and oldStrBlockEnd with a newStr
	 */
	public static String replaceStringBlock(String source, String oldStrBlockStart, String oldStrBlockEnd,
			String newStr) {
		String res = source;
		int start = 0;
		int end = 0;

		while ((start != -1) && (end != -1)) {

			start = res.indexOf(oldStrBlockStart);
			end = res.indexOf(oldStrBlockEnd, start);
			if ((start != -1) && (end != -1)) {

				res = res.substring(0, start) + newStr + res.substring(oldStrBlockEnd.length() + end, res.length());
			}
		}
		return (res);
	}

	/**
	 * replaces strings in source with a position consistent list of sourceString-destString
	 */
	public static String replaceString(String source, String[][] oldStr_newStr) {
		return (replaceString(source, oldStr_newStr, false));
	}

	/**
	 * replaces strings in source with a position consistent list of sourceString-destString if backAndForward activated
	 * then the replacing starts from left and from right simmetrically.
	 */
	public static String replaceString(String source, String[][] oldStr_newStr, boolean backAndForward) {
		String res = source;

		for (int i = 0; i < oldStr_newStr.length; i++) {
			int start = 0;
			if (!backAndForward) {
				res = replaceString(res, oldStr_newStr[i][0], oldStr_newStr[i][1]);
			} else {
				while (start != -1) {
					int startLeft = res.indexOf(oldStr_newStr[i][0], start);
					int startRight = res.indexOf(oldStr_newStr[i][1], start);

					if (((startLeft != -1) && (startRight != -1) && (startLeft <= startRight))
							|| ((startLeft != -1) && (startRight == -1))) {
						start = startLeft;
						res = res.substring(0, start) + oldStr_newStr[i][1]
								+ res.substring(oldStr_newStr[i][0].length() + start, res.length());
						start += oldStr_newStr[i][1].length();
					} else if (startRight != -1) {
						start = startRight;
						res = res.substring(0, start) + oldStr_newStr[i][0]
								+ res.substring(oldStr_newStr[i][1].length() + start, res.length());
						start += oldStr_newStr[i][0].length();
					} else
						start = -1;
				} // end while
			} // end else
		}
		return (res);
	}

	/**
	 * Keeps the text before the first "." and truncates it to maxChars with "..." appended.
	 * Example: "Hello world. More" with 5 gives "Hello...".
	 */
	public static String summarizeStringContent(String text, int maxChars) {

		String res = text;

		int indexFirstPart = text.indexOf(".");

		if (indexFirstPart != -1) {
			res = text.substring(0, indexFirstPart);
		}

		if (res.length() > maxChars) {
			res = res.substring(0, maxChars) + "...";
		}

		return (res);
	}// end summarizeStringContent

	/**
	 * Each window of maxRowChars characters is cut after its first "\n" if it has one. Otherwise
	 * it is cut after its last space with "\n" added, or hard-cut with "\n" added. The final
	 * window is appended as it is, and empty text returns "".
	 */
	public static String formatStringContent(String text, int maxRowChars) {

		String res = "";
		int beginIndex = 0;
		int endIndex = maxRowChars;
		String token;

		if (endIndex > text.length())
			endIndex = text.length();

		while (endIndex <= text.length()) {

			token = text.substring(beginIndex, endIndex);
			if (endIndex == text.length()) {
				res += token;
				break;
			}

			if (token.indexOf("\n") != -1) {
				endIndex = token.indexOf("\n") + beginIndex + 1;
				res += text.substring(beginIndex, endIndex);
			} else if (token.indexOf(" ") != -1) {
				endIndex = token.lastIndexOf(" ") + beginIndex + 1;
				res += text.substring(beginIndex, endIndex) + "\n";
			} else {
				res += token + "\n";
			}

			beginIndex = endIndex;
			endIndex = endIndex + maxRowChars;

			if (endIndex > text.length())
				endIndex = text.length();

		}// end while

		return (res);
	}// end formatStringContent

	/**
	 * Returns the text after the first occurrence of token, or source unchanged when token is
	 * absent.
	 */
	public static String getRightString(String source, String token) {
		String res = source;
		if (source.indexOf(token) != -1)
			res = source.substring(source.indexOf(token) + token.length());
		return (res);
	}

	/**
	 * Returns the text before the first occurrence of token, or source unchanged when token is
	 * absent.
	 */
	public static String getLeftString(String source, String token) {
		String res = source;
		if (source.indexOf(token) != -1)
			res = res.substring(0, source.indexOf(token));
		return (res);
	}

	/**
	 * @param keyWord String
	 * @param source String[]
	 */
	protected static int findIndex(String keyWord, String[] source) {
		int index = -1;

		for (int i = 0; i < source.length; i++) {
			if (source[i].indexOf(keyWord) != -1) {
				index = i;
				i = source.length;
			}
		}
		return (index);

	}

	/**
	 * 
	 * find if a source string starts with a string
	 */
	public static boolean startWith(String source, String prefix) {
		// Leading whitespace of source is ignored.
		return ((source.trim()).indexOf(prefix) == 0);
	}// end startWith

	public static String getFixedLengthString(String s, int len) {
		return (AutomaticTextParser.getFixedLengthString(s, len, false));
	}

	/**
	 * Truncates to len, or pads with spaces up to len, in front when addPrefix is set. Example:
	 * "ab", 4, true gives "  ab".
	 */
	public static String getFixedLengthString(String s, int len, boolean addPrefix) {
		String res = s;
		if (s.length() > len) {
			res = s.substring(0, len);
		} else {
			for (int i = 0; s.length() + i < len; i++) {
				if (addPrefix)
					res = " " + res;
				else
					res = res + " ";
			}// end for
		}// end else
		return (res);
	}

	/**
	 * 
	 * find if a source string ends with a string
	 */
	public static boolean endWith(String source, String postfix) {
		return ((source.trim()).endsWith(postfix));
	}// end endWith

	/**
	 * 
	 * @return an inner string delimited by a prefix and a postfix
	 */
	public static String getInner(String source, String prefix, String postfix) {
		// Spans from just after the first prefix to the last postfix. Example: "a(b(c))d" with "("
		// and ")" gives "b(c)". A missing marker, or a postfix only before the prefix, extends the
		// span to that end of the string.
		int start = 0;
		int end = source.length();

		int s = source.indexOf(prefix);
		if (s != -1)
			s += prefix.length();
		int e = source.lastIndexOf(postfix);

		if ((s != -1) && (e != -1) && (e >= s)) {
			start = s;
			end = e;
		} else if (s != -1) {
			start = s;
		} else if (e != -1) {
			end = e;
		}

		return (source.substring(start, end));
	}

	/**
	 * 
	 * @return an inner string delimited by a prefix and the first occurence of a postfix after it
	 */
	public static String getInnerFirstOccurence(String source, String prefix, String postfix) {
		int start = 0;
		int end = source.length();

		int s = source.indexOf(prefix);
		if (s != -1)
			s += prefix.length();
		// The search starts one character past the prefix's end, so a postfix right after the
		// prefix is skipped: "[]x]" gives "]x". When the prefix is missing, s is -1 and the span
		// runs from 0 to the first postfix.
		int e = source.indexOf(postfix, s + 1);

		if (e == -1) {
			e = source.length();
		}

		if ((s != -1) && (e != -1) && (e >= s)) {
			start = s;
			end = e;
		} else if (s != -1) {
			start = s;
		} else if (e != -1) {
			end = e;
		}
		return (source.substring(start, end));
	}

	/**
	 * 
	 * @return the start and end indexes of the expression between startChar and endChar starting from startIndex,
	 *         not including the chars
	 */
	public static int[] getInnerLimitedExpression(String source, char startChar, char endChar, int startIndex) {

		int counterPar = 0;
		int start = 0;
		int end = source.length();

		int[] res = new int[2];

		for (int i = startIndex; i < source.length(); i++) {

			if (source.charAt(i) == startChar) {
				if (counterPar == 0) {
					start = i + 1;
				}
				counterPar++;
			} else if (source.charAt(i) == endChar) {
				end = i;
				counterPar--;
				if (counterPar == 0) {
					i = source.length();
				}
			}// end if
		}// end for
		res[0] = start;
		res[1] = end;
		return (res);
	}

	/**
	 * @param value String
	 * @param stringArray String[]
	 * @return int position of the value in stringArray else -1
	 */
	public static int isInStringArray(String value, String[] stringArray) {
		int res = -1;
		if (value != null) {
			String s = value.toUpperCase();
			if (stringArray != null) {

				for (int i = 0; (i < stringArray.length) && (res == -1); i++) {
					if ((stringArray[i] != null) && s.equals(stringArray[i].toUpperCase())) {
						res = i;
					}
				}// end for i
			} // end if
		} // end if
		return (res);
	}// end isInStringArray

	/**
	 * @param value String
	 * @param stringArray String[][]
	 * @return int index of the first row of stringArray[][] containing the value in any column, if found else -1
	 */
	public static int isInStringArray(String value, String[][] stringArray) {
		int res = -1;
		if (value != null) {
			String s = value.toUpperCase();
			if (stringArray != null) {

				for (int i = 0; (i < stringArray.length) && (res == -1); i++) {
					for (int j = 0; (j < stringArray[i].length) && (res == -1); j++) {
						if ((stringArray[i][j] != null) && s.equals(stringArray[i][j].toUpperCase())) {
							res = i;
						}
					}// end for j
				}// end for i
			} // end if
		} // end if
		return (res);
	}// end isInStringArray

	/**
	 * @param value String
	 * @param stringArray String[][]
	 * @return rowPos position of the value in the stringArray[rowPos][column], else -1
	 */
	public static int isInStringArray(String value, String[][] stringArray, int column) {
		int res = -1;
		if (value != null) {
			String s = value.toUpperCase();
			if (stringArray != null) {

				for (int i = 0; (i < stringArray.length) && (res == -1); i++) {
					if (s.equals(stringArray[i][column].toUpperCase())) {
						res = i;
					}
				}// end for i
			} // end if
		} // end if
		return (res);
	}// end isInStringArray

	/**
	 * @param value String
	 * @param stringArray String[][]
	 * @return colPos position of the value in the stringArray[rowPos][colPos]
	 */
	public static int isInStringArrayRow(String value, String[][] stringArray, int row) {
		int res = -1;
		if (value != null) {
			String s = value.toUpperCase();
			if (stringArray != null) {

				for (int i = 0; (i < stringArray[row].length) && (res == -1); i++) {
					if (s.equals(stringArray[row][i].toUpperCase())) {
						res = i;
					}
				}// end for i
			} // end if
		} // end if
		return (res);
	}// end isInStringArray

	/**
	 * @param value String
	 * @param stringArray String[]
	 * @return true if value contains one of the strings of stringArray
	 */
	public static boolean isLikeInStringArray(String value, String[] stringArray) {
		boolean found = false;
		if (value != null) {
			String s = value.toUpperCase();
			if (stringArray != null) {

				for (int i = 0; (i < stringArray.length) && (!found); i++) {
					if (s.indexOf(stringArray[i].toUpperCase()) != -1) {
						found = true;
					}
				}// end for i
			} // end if
		} // end if

		return found;
	}// end isLikeInStringArray

	public static boolean isLikeInVector(String value, java.util.Vector stringArray) {
		boolean found = false;
		if (value != null) {
			String s = value.toUpperCase();
			if (stringArray != null) {

				for (int i = 0; (i < stringArray.size()) && (!found); i++) {
					if (s.indexOf(((String) stringArray.get(i)).toUpperCase()) != -1) {
						found = true;
					}
				}// end for i
			} // end if
		} // end if

		return found;
	}// end isLikeInVector

	/**
	 * @param value String
	 * @param stringList String
	 * @return boolean if value is inside the string list "(value_i,value_j,value_k,...)"
	 */
	public static boolean isLikeInStringList(String value, String stringList) {
		boolean found = false;
		if (value != null) {
			String s;

			if (stringList != null) {

				s = value.trim().toUpperCase();
				stringList = replaceString(stringList.trim().toUpperCase(), " ", "");

				if (stringList.equals("*") || s.equals(stringList) || (stringList.indexOf("," + s) != -1)
						|| (stringList.indexOf(s + ",") != -1)) {
					found = true;
				}

			} // end if
		} // end if

		return found;
	}// end isLikeInStringList

	/**
	 * @param value String
	 * @param stringArray String[][]
	 * @return true if value contains all the strings of at least one row of stringArray
	 */
	public static boolean isLikeInStringArray2D(String value, String[][] stringArray) {
		// A row matches when value contains every one of its strings, so an empty row always
		// matches.
		boolean found = false;
		if (value != null) {
			String s = value.toUpperCase();
			if (stringArray != null) {

				for (int i = 0; (i < stringArray.length) && (!found); i++) {

					int allRowatch = 0;
					for (int j = 0; j < stringArray[i].length; j++) {
						if (s.indexOf(stringArray[i][j].toUpperCase()) != -1) {
							allRowatch++;
						}
					}// end for j
					if (allRowatch == stringArray[i].length) {
						found = true;
					}

				}// end for i
			} // end if
		} // end if

		return found;
	}// end isLikeInStringArray

	/**
	 * Same lookup as filterFromArray, except that a null table returns value unchanged.
	 */
	public static String filterInStringArray(String value, String[][] stringArray) {
		boolean found = false;

		if (stringArray != null) {
			for (int i = 0; (i < stringArray.length) && (!found); i++) {
				if (value.equals(stringArray[i][0])) {
					value = stringArray[i][1];
					return (value);
				}
			}// end for i
		} // end if

		return (value);
	}

	public static String getString(String bundlePack, String key) {

		// Only the key lookup is guarded: a missing key prints the error and returns the key
		// itself, while a missing bundle throws from getBundle.
		ResourceBundle bundle = ResourceBundle.getBundle(bundlePack);
		String result;
		try {
			result = bundle.getString(key);
		} catch (Throwable t) {
			System.out.println(t);
			result = key;
		}
		return result;
	}

	/**
	 * Overwrites fileName. Errors are printed and not rethrown.
	 */
	public static void writeToTextFile(String fileName, String text) {

		FileOutputStream componentReportFOS;
		PrintStream componentReportDOS;
		try {
			componentReportFOS = new FileOutputStream(fileName);

			componentReportDOS = new PrintStream(componentReportFOS);

			componentReportDOS.print(text);

			componentReportDOS.close();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * The given stream is closed after writing, so the caller cannot use it again. A null stream
	 * is reported through the same catch.
	 */
	public static void writeToTextOutputStream(OutputStream outStream, String text) {

		PrintStream componentReportDOS;
		try {
			if (outStream == null)
				throw (new Exception("AutomaticTextParser:writeToTextOutputStream using a NULL outputstream"));
			componentReportDOS = new PrintStream(outStream);
			componentReportDOS.print(text);
			componentReportDOS.flush();
			componentReportDOS.close();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	public static String convertToHtml(String input) {
		return (AutomaticTextParser.replaceString(input, "\n", "<BR>"));
	}

	/**
	 * The text goes between header and footer, that is, inside the HEAD element, with no BODY. The
	 * path goes through DirectoryAnalyzer.uniformPath first.
	 */
	public static void writeToHtmlFile(String fileName, String text, boolean convertLineFeed) {

		FileOutputStream componentReportFOS;
		PrintStream componentReportDOS;
		String header = "<HTML>\n<HEAD>\n<TITLE>Titolo</TITLE>\n";
		String footer = "</HEAD>\n</HTML>\n";

		String fileUniformed = DirectoryAnalyzer.uniformPath(fileName);

		try {
			componentReportFOS = new FileOutputStream(fileUniformed);
			componentReportDOS = new PrintStream(componentReportFOS);

			String toPrint = text;
			if (convertLineFeed) {
				toPrint = AutomaticTextParser.convertToHtml(toPrint);
			}
			toPrint = header + toPrint + footer;

			componentReportDOS.print(toPrint);

			componentReportDOS.close();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param dataTable elements correspondant to records of attributes. Row 0 is the title row. Each column represent
	 *            an attribute
	 * @return info about column contents, one row for column
	 */
	public static String[][] getAttributeInfoTable(String[][] dataTable) {

		String[][] tableInfo;
		if ((dataTable != null) && (dataTable.length > 0)) {
			String[] headerRow = dataTable[0];
			tableInfo = new String[headerRow.length][];
			for (int col = 0; col < headerRow.length; col++) {
				Vector tempInfo = new Vector(10);
				Hashtable tempMap = new Hashtable();

				for (int row = 0; row < dataTable.length; row++) {

					String columnValue = dataTable[row][col];
					int count = 0;
					if (tempMap.containsKey(columnValue)) {
						count = ((Integer) tempMap.get(columnValue)).intValue();
						String oneOnlyInstanceString = ((String) tempInfo
								.get(AutomaticTextParser.isInVector(columnValue, tempInfo)));
						columnValue = oneOnlyInstanceString; // share a single instance for equal values
						dataTable[row][col] = columnValue;
					}

					if (count == 0) {
						tempMap.put(columnValue, new Integer(1));
						tempInfo.add(columnValue);
					} else
						tempMap.put(columnValue, new Integer(count + 1));
				}// end for rows

				tableInfo[col] = AutomaticTextParser.convertVectorToArray1D(tempInfo);
			}// end for col
		} else
			tableInfo = null;
		return (tableInfo);
	}

	public static void main(String[] args) {

		// Traced: the first call gives "ab\ncdefg\nh" and the second gives "ab\ncd \nefgh".
		System.out.println("ab\ncdefgh->" + AutomaticTextParser.formatStringContent("ab\ncdefgh", 5));
		System.out.println("ab\ncd efgh->" + AutomaticTextParser.formatStringContent("ab\ncd efgh", 5));

	}

}
