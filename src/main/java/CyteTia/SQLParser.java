package CyteTia;

import PelveTec.Job;

import DirectoryAnalyzerPackage.DirectoryAnalyzer;

import java.io.File;
import java.util.Vector;

public class SQLParser {
	private static boolean DEBUG=false;
	private static ExpressionStringParser filterParser=new ExpressionStringParser();

	public static String OUTPUT_DELIMITER="\t";

	// execute a sql query and return it as a vector
	public Vector execQuery(String query){
		Vector res=new Vector();

		// recognize the query
		String s=query.trim();
		
		if (DEBUG)
			System.out.println("execQuery::"+s+"#");

		// parse the sql query and execute it
		if (AutomaticTextParser.startWith(s, "SELECT"))
			res=execSelectQuery(s);
		else
			if (AutomaticTextParser.startWith(s, "UPDATE"))
				res=execUpdateQuery(s);
			else
				if (AutomaticTextParser.startWith(s, "DELETE"))
					res=execDeleteQuery(s);
				else
					if (AutomaticTextParser.startWith(s, "INSERT"))
						res=execInsertQuery(s);

		return res;
	}

	// return an array containg Fields, Table, condition in the position 0,1,2 or null if does not apply
	public static String[] parseFieldsTableWhereFromSQL(String query){
		String[] res=new String[4];

		// retrieve the first from in input string query
		int fromIndex1=query.indexOf("FROM");
		// retrieve the first after from in input string query following from
		query.indexOf(" ", fromIndex1);
		// retrieve the where, if any
		int whereIndex=query.indexOf("WHERE");
		// retrieve the into, if any
		int intoIndex=query.indexOf("INTO");

		if (query.indexOf("SELECT")!=-1) // fields for select and insert
			res[0]=AutomaticTextParser.getInner(query,"SELECT", "FROM").trim();

		if (query.indexOf("INSERT")!=-1) // fields for select and insert
			res[0]=AutomaticTextParser.getInner(query.substring(0,query.indexOf("VALUES")),"(", ")").trim();
		else
			if (query.indexOf("SELECT")==-1)
				res[0]=null;

		if (query.indexOf("INSERT")!=-1) // table for insert
			res[1]=query.substring(intoIndex+"INTO".length(),query.indexOf("(")).trim();
		else
			if (query.indexOf("UPDATE")!=-1) // table for update
				res[1]=AutomaticTextParser.getInner(query,"UPDATE", "SET").trim();
			else // table for select,delete
				res[1]=query.substring(fromIndex1+"FROM".length(),whereIndex!=-1 ? whereIndex : query.length()).trim();

		res[2]=whereIndex!=-1 ? query.substring(whereIndex+"WHERE".length()).trim() : null;

		if (query.indexOf("INSERT")!=-1) // value list for insert
			res[3]=AutomaticTextParser.getInner(query.substring(query.indexOf("VALUES")),"(", ")").trim();

		return res;
	}

	protected Vector execSelectQuery(String query){
		String filter=null;
		// retrieve the first from in input string query
		int fromIndex1=query.indexOf("FROM");
		// retrieve the fields to be selected
		String[] fields=AutomaticTextParser.split(AutomaticTextParser.getInner(query.substring(0,fromIndex1),"SELECT", "FROM").trim(),",");
		// retrieve the from close parenthesis
		int[] fromRange=AutomaticTextParser.getInnerLimitedExpression(query,'(' ,')',fromIndex1);
		// retrieve the from source type, the closing ")" is added back to the source
		String from=query.substring(fromIndex1+"FROM".length(),fromRange[1]).trim()+")";

		// sets how many rows at maximum must be retrieved
		int howmany=-1;
		int topIndex=query.lastIndexOf("TOP");
		if (topIndex>fromRange[1] && query.substring(topIndex+"TOP".length()).trim().matches("\\d+"))
			howmany=Integer.parseInt(query.substring(topIndex+"TOP".length()).trim());

		// retrieve the where, if any, the "(" ")" are removed from the condition
		if (query.indexOf("WHERE", fromRange[1]+1)!=-1){
			filter=query.substring(fromRange[1]+1).trim();
			int[] whereRange=AutomaticTextParser.getInnerLimitedExpression(filter,'(' ,')', 0);
			// recover the () removed from the where condition
			filter="("+filter.substring(whereRange[0], whereRange[1])+")";
		}
		if (DEBUG){
			System.out.println("******************************************\nSQL QUERY: "+query);
		}
		Vector data=getDataFromSource(from, fields,filter, howmany);
		if (DEBUG){
			System.out.println("getDataFromSource size "+data.size()+" elements.\n******************************************");
		}
		return data;
	}

	private Vector execUpdateQuery(String query){
		return null;
	}

	private Vector execDeleteQuery(String query){
		return null;
	}

	private Vector execInsertQuery(String query){
		return null;
	}

	/*****
	 * from could be of the following:
	 * FILE(path), TEXT(text), CMD(command_to_execute), DIRFILES(path_dir), DIRFILETREE(path_dir), DIRTREE(path_dir)
	 * fields could be any combination of comma-separated
	 * SUBSTRING(start_index;end_index) GETINNER(stringtostart;stringtoend) SIZE ROW PATH
	 */
	protected Vector getDataFromSource(String source, String[] fields, String filter, int howmany){
		Vector res=new Vector();
		String[] rows=null;
		if (DEBUG){
			System.out.print("getDataFromSource::fields=");
			for (int i=0; i<fields.length; i++)
				System.out.print(fields[i]+"#");
			System.out.println("");
			System.out.println("getDataFromSource::source="+source+"#");
			System.out.println("getDataFromSource::filter="+filter+"#");
			System.out.println("getDataFromSource::howmany="+howmany+"#");
		}
		// retrieve  data from the queried source

		//split the argument of the Vector maybe empty
		String[] argStringArray=AutomaticTextParser.splitAlsoBlankToken(AutomaticTextParser.getInner(source,"(", ")"),";");
		File argFile=new File(argStringArray[0]);

		// check the possible source of values for data
		// from CMD|FILE|DIRFILES|DIRTREE|DIRFILETREE(argument)
		// where argument could be another query
		Vector argSource;
		if (AutomaticTextParser.startWith(source,"TEXT")){
			argSource=new Vector();
			argSource.add(argStringArray);
		}
		else
			if (AutomaticTextParser.startWith(source,"CMD")){
				// the result of a CMD could be only a String and not a query or a file
				argSource=new Vector();
				argSource.add(argStringArray);
			}
			else
				if (argFile.isFile() || argFile.isDirectory()) {
					argSource=new Vector();
					argStringArray[0]=argFile.getAbsolutePath();
					argSource.add(argStringArray);
				}
				else
					argSource=execQuery(argStringArray[0]);
		
		// case FILE(file) TEXT(text) CMD(command_to_execute)
		if ( AutomaticTextParser.startWith(source,"FILE") || 
			 AutomaticTextParser.startWith(source,"TEXT") ||
			 AutomaticTextParser.startWith(source,"CMD"))
			for ( int j=0; j<argSource.size(); j++){
				String argSourceStr=((String[])argSource.get(j))[0];
				// fill the array row of String with the proper input source
				if (AutomaticTextParser.startWith(source,"FILE"))
					rows=AutomaticTextParser.fillFromFile(new File(argSourceStr));
				else
					if (AutomaticTextParser.startWith(source,"CMD")) {
						if (DEBUG) Job.DEBUG=true;
						Job job=Job.execCommand(argSourceStr, true);
						rows=AutomaticTextParser.splitAlsoBlankToken(job.getStdOut(), "\n");
					}
					else
						rows=AutomaticTextParser.splitAlsoBlankToken(argSourceStr,"\n");
				// check one row at a time and add to the result vector
				generalFilterResult(res, rows, fields, filter, howmany);
			}
		else
			// case DIRFILES(path) DIRFILETREE(path)
			if ( AutomaticTextParser.startWith(source,"DIRFILES")) {
				for ( int j=0; j<argSource.size(); j++){
					String argSourceStr=((String[])argSource.get(j))[0];
					// fill the array row of File with the proper input source
					Vector singleSourceRes=DirectoryAnalyzer.getFilesFromDir(argSourceStr);
					// check one row Path for File object at a time and add to the result vector
					for ( int i=0; i<singleSourceRes.size(); i++){
						File singleSourceFile=(File)singleSourceRes.get(i);
						// the size of res must be such to not exceed howmany
						if (howmany==-1 || res.size()<howmany){
							if (filter!=null) {
								// apply the filter using the variables SIZE, PATH, NAME, TYPE for the filtering condition
								String filterInstance=AutomaticTextParser.replaceString(filter, "PATH", singleSourceFile.getAbsolutePath());
								filterInstance=AutomaticTextParser.replaceString(filterInstance, "SIZE", ""+singleSourceFile.length());
								filterInstance=AutomaticTextParser.replaceString(filterInstance, "NAME", ""+singleSourceFile.getName());
								filterInstance=AutomaticTextParser.replaceString(filterInstance, "TYPE", DirectoryAnalyzer.getFileExtension(singleSourceFile.getName()));
								try{
									if ( filterParser.evaluate(filterInstance).equals(ExpressionStringParser.VALUE_TRUE))
										res.add(generalFormatResultString(singleSourceFile,fields));
								}catch(Exception e){
									System.out.println(e.toString());
								}
							}// only filter
							else // no conditions assigned
								res.add(generalFormatResultString(singleSourceFile,fields));
						}
					}// next single source result
				}
			}
			else
				if ( AutomaticTextParser.startWith(source,"DIRFILETREE")){
					for ( int j=0; j<argSource.size(); j++){
						Vector singleSourceRes=DirectoryAnalyzer.createTree(((String[])argSource.get(j))[0], false);
						// check one row Path for File object at a time and add to the result vector
						for ( int i=0; i<singleSourceRes.size(); i++){
							File singleSourceFile=(File)singleSourceRes.get(i);
							// the size of res must be such to not exceed howmany
							if (howmany==-1 || res.size()<howmany){
								if (filter!=null) {
									// apply the filter using the variables SIZE, PATH, NAME, TYPE for the filtering condition
									String filterInstance=AutomaticTextParser.replaceString(filter, "PATH", singleSourceFile.getAbsolutePath());
									filterInstance=AutomaticTextParser.replaceString(filterInstance, "SIZE", ""+singleSourceFile.length());
									filterInstance=AutomaticTextParser.replaceString(filterInstance, "NAME", ""+singleSourceFile.getName());
									filterInstance=AutomaticTextParser.replaceString(filterInstance, "TYPE", DirectoryAnalyzer.getFileExtension(singleSourceFile.getName()));
									try{
										if ( filterParser.evaluate(filterInstance).equals(ExpressionStringParser.VALUE_TRUE))
											res.add(generalFormatResultString(singleSourceFile,fields));
									}catch(Exception e){
										System.out.println(e.toString());
									}
								}
								else
									res.add(generalFormatResultString(singleSourceFile,fields));
							}// size not exceeded
						}// next single source result
					}
				}
				else
					if ( AutomaticTextParser.startWith(source,"DIRTREE")){
						for ( int j=0; j<argSource.size(); j++){
							Vector singleSourceRes=DirectoryAnalyzer.createTree(((String[])argSource.get(j))[0], true);
							// check one row Path for File object at a time and add to the result vector
							for ( int i=0; i<singleSourceRes.size(); i++){
								File singleSourceFile=(File)singleSourceRes.get(i);
								// the size of res must be such to not exceed howmany
								if (howmany==-1 || res.size()<howmany){
									if (filter!=null) {
										// apply the filter using the variables SIZE, PATH, NAME, TYPE for the filtering condition
										String filterInstance=AutomaticTextParser.replaceString(filter, "PATH", singleSourceFile.getAbsolutePath());
										filterInstance=AutomaticTextParser.replaceString(filterInstance, "SIZE", ""+singleSourceFile.length());
										filterInstance=AutomaticTextParser.replaceString(filterInstance, "NAME", ""+singleSourceFile.getName());
										filterInstance=AutomaticTextParser.replaceString(filterInstance, "TYPE", DirectoryAnalyzer.getFileExtension(singleSourceFile.getName()));
										try{
											if ( filterParser.evaluate(filterInstance).equals(ExpressionStringParser.VALUE_TRUE))
												res.add(generalFormatResultString(singleSourceFile,fields));
										}catch(Exception e){
											System.out.println(e.toString());
										}
									}
									else
										res.add(generalFormatResultString(singleSourceFile,fields));
								}// size not exceeded
							}// next single source result
						}
					}
					else
						// otherwise the argument is executed as a query
						res=execQuery(argStringArray[0]);

		return res;
	}



	/*****
	 * @values: rows to be processed
	 * @fields: fields to be extracted from input the field values could be: SUBSTRING(start_index;end_index) GETINNER(stringtostart;stringtoend) SIZE ROW
	 * @filter: condition expression for the rows, the values to be substituted in the condition could be: SIZE, ROW
	 * @howmany: rows must be considered only if the vector size is less than howmany, if howmany=-1 there are not
	 * constraints
	 */
	protected void generalFilterResult(Vector res, String[] rows, String[] fields, String filter, int howmany){

		// check one row at a time and add to the result vector
		boolean blockInside=false;
		for ( int i=0; i<rows.length; i++){
			// the size of res must be such to not exceed howmany
			if (howmany==-1 || res.size()<howmany){
				// return always the row trimmed of useless space at sides
				rows[i]=rows[i].trim();
				if (filter!=null && !rows[i].equals("")) {
					// apply the filter using the variables SIZE, ROW for the filtering condition
					String filterInstance=AutomaticTextParser.replaceString(filter, "SIZE", ""+rows[i].length());
					filterParser.setRowToken(rows[i]);
					if (DEBUG)
						System.out.println("\tROW:"+rows[i]+"#\nFILTER INSTANCE:"+filterInstance);
					try{
						if ( filterParser.evaluate(filterInstance).equals(ExpressionStringParser.VALUE_TRUE)){
							// in case of BLOCK field the block between blocks of the same type must be returned
							if (AutomaticTextParser.isInStringArray("BLOCK", fields)!=-1){
								if (!blockInside)
									blockInside=true;
								else
									blockInside=false;
								res.add(generalFormatResultString(rows[i],fields));
							}
							else
								res.add(generalFormatResultString(rows[i],fields));
						}
						else // add the rows lying between a matching row at beginning and end of a group of rows
							if (blockInside)
								res.add(generalFormatResultString(rows[i],fields));
					}catch(Exception e){
						System.out.println(e.toString());
					}
				}// only filter
				else // no conditions assigned
					if (!rows[i].equals(""))
						res.add(generalFormatResultString(rows[i],fields));
			}// only less than howmany
		}// next row
	}

	// inputObj could be an instance of String: the input row;
	// when it is an instance File, input is the file name case SUBSTRING(start_index;end_index)
	// GETINNER(stringtostart;stringtoend), ROW
	protected String[] generalFormatResultString(Object inputObj,String[] fields){
		String[] res=new String[fields.length];
		String input;
		if (String.class.isInstance(inputObj))
			input=(String)inputObj;
		else
			input=((File)inputObj).getAbsolutePath();
		// check if it is not an empty string
		if (!input.trim().equals("")) {
			if (DEBUG)
				System.out.println("Processing input row:"+input);
			// parse string and create resultstring according to the fields retrieved
			for (int i=0; i<fields.length; i++){
				try{
					if (DEBUG)
						System.out.println("Processing field:"+fields[i]);
					// case row or *
					if (fields[i].equals("*") || fields[i].equals("BLOCK") || fields[i].equals("ROW") || fields[i].equals("PATH"))
						res[i]=input;
					else
						if (AutomaticTextParser.startWith(fields[i],"SUBSTRING(")){
							String inside=AutomaticTextParser.getInner(fields[i],"(", ")");
							String[] insideTokens;
							if ( inside.indexOf("_;_")!=-1 )
								insideTokens=AutomaticTextParser.splitAlsoBlankToken(inside, "_;_");
							else
								insideTokens=AutomaticTextParser.splitAlsoBlankToken(inside, ";");
							// to specify the max lenght of the String string retrieve from input
							// the token "SIZE" is converted into its value SUBSTRING(0;SIZE)
							if ( insideTokens[1].equals("SIZE"))
								insideTokens[1]=""+input.length();
							if (DEBUG)
								System.out.println("Using SUBSTRING parsed:"+insideTokens[0]+";"+insideTokens[1]);
							int[] insideInt={Integer.parseInt(insideTokens[0]),Integer.parseInt(insideTokens[1])};
							res[i]=input.substring(insideInt[0], insideInt[1]);
						}
						else
							if (AutomaticTextParser.startWith(fields[i],"GETINNER(")){
								String inside=AutomaticTextParser.getInner(fields[i],"(", ")");
								String[] insideTokens;
								if ( inside.indexOf("_;_")!=-1 )
									insideTokens=AutomaticTextParser.splitAlsoBlankToken(inside, "_;_");
								else
									insideTokens=AutomaticTextParser.splitAlsoBlankToken(inside, ";");
								res[i]=AutomaticTextParser.getInner(input, insideTokens[0],insideTokens[1]);
							}	// GET THE i-th SEPARATOR(TOKENSEPARATOR;NUMBER)
							else
								if (AutomaticTextParser.startWith(fields[i],"SEPARATOR(")){
									String inside=AutomaticTextParser.getInner(fields[i],"(", ")");
									String[] insideTokens;
									if ( inside.indexOf("_;_")!=-1 )
										insideTokens=AutomaticTextParser.splitAlsoBlankToken(inside, "_;_");
									else
										insideTokens=AutomaticTextParser.splitAlsoBlankToken(inside, ";");
									// split the String with the returning all the token into an array
									if ( insideTokens.length==1 ) // splitAlsoBlankToken((String),(String))
										res=AutomaticTextParser.splitAlsoBlankToken(input, insideTokens[0]);
									else
										if ( insideTokens[0].trim().equals("") &&
												insideTokens[1].trim().equals("")) // splitAlsoBlankToken((String),(String))
											res=AutomaticTextParser.splitAlsoBlankToken(input, ";");
									else{
										// returns only the Value specified by tokenNum
										int tokenNum=Integer.parseInt(insideTokens[1].trim());
										String[] tokens=AutomaticTextParser.splitAlsoBlankToken(input, insideTokens[0]);
										if (tokens.length>0 && tokenNum<tokens.length)
											res[i]=tokens[tokenNum];
										else
											res[i]="";
									}
								}
								else
									if (fields[i].equals("SIZE")) {
										if (String.class.isInstance(inputObj))
											res[i]=""+input.length();
										else
											res[i]=""+((File)inputObj).length();	
									}
									else
										if (fields[i].equals("NAME"))
											res[i]=((File)inputObj).getName();
										else
											if (fields[i].equals("TYPE"))
												res[i]=DirectoryAnalyzer.getFileExtension(input);
							else
								// fixed value insert it for the row
								res[i]=fields[i];
					// trim the result
					res[i]=res[i].trim();
				}catch(Exception e){
					res=new String[]{"ERROR:"+e.toString()};
					e.printStackTrace();
				}
			}// next field to process
			
			if (DEBUG){
				System.out.print("\tResultString ");
				for ( int i=0; i<res.length; i++)
					System.out.print("#"+res[i].trim()+"#");
				System.out.println("");
			}
			// return the formatted result
			fields=res;
		}
		return fields;
	}

	public static void unitTest(){
		SQLParser sqlParser=new SQLParser();
		String file="E:\\TWSbuild\\Makefile";
		String dir="E:\\TWSbuild";
		String dir2="E:\\TWSbuild\\utils\\src\\oslayer";
		String[] queries={
				"SELECT SIZE,ROW FROM FILE("+file+")",
				"SELECT * FROM TEXT(This is an example of text\n"+
				"define object1 as bbb\n"+
				"body\n"+
				"end define\n"+
				"other words\n"+
				"define object2 as bbb\n"+
				"body\n"+
				"end define\n"+
				"blah blah\n)"+
				" WHERE (ROW STRING_CONTAINS define)",
				"SELECT BLOCK FROM TEXT(This is an example of text\n"+
				"define object1 as bbb\n"+
				"body\n"+
				"end define\n"+
				"other words\n"+
				"define object2 as bbb\n"+
				"body\n"+
				"end define\n"+
				"blah blah\n)"+
				" WHERE (ROW STRING_CONTAINS define) OR (ROW STRING_CONTAINS end define)",
				"SELECT * FROM CMD(echo pippo)",
				"SELECT * FROM DIRFILES("+dir+")",				
				"SELECT * FROM DIRFILETREE("+dir2+")",
				"SELECT * FROM DIRTREE("+dir2+")",
				"SELECT ROW,SUBSTRING(0;3),GETINNER(E:\\TWSbuild\\utils\\src;.h),NAME,SIZE,TYPE,PATH FROM DIRFILES(SELECT * FROM DIRTREE("+dir2+") WHERE (PATH STRING_CONTAINS sys) )",
				"SELECT * FROM DIRFILES(SELECT * FROM DIRTREE("+dir2+")) WHERE (PATH STRING_CONTAINS external)",
				"SELECT * FROM DIRFILES(SELECT * FROM DIRTREE("+dir2+")) WHERE ((TYPE STRING_EQUALS .h) AND (PATH STRING_CONTAINS external) OR (NAME STRING_CONTAINS main))",
				"SELECT PATH,NAME,TYPE,SIZE FROM DIRFILETREE("+dir2+") WHERE (SIZE>=1000)",
				"SELECT PATH,NAME,TYPE,SIZE FROM DIRFILETREE("+dir2+") WHERE (SIZE>=1000) TOP 10",
				"SELECT SIZE FROM DIRFILES(E:/TWS/tws_fta2/ftbox) WHERE (NAME STRING_EQUALS Ftdown.msg)"
		};
		for ( int i=0; i<queries.length; i++){
			System.out.println("\n***********************\n"+queries[i]+"\n\n");
			Vector res=sqlParser.execQuery(queries[i]);
			for ( int j=0; j<res.size(); j++){
				String[] result=(String[])res.get(j);
				for ( int k=0; k<result.length; k++)
					System.out.print(result[k]+OUTPUT_DELIMITER);
				System.out.println("");
			}
		}
	}
}
