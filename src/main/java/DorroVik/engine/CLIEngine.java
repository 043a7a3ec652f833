package DorroVik.engine;

import DorroVik.exceptions.CLICommandExecutionException;
import DorroVik.exceptions.CLISyntaxValidationException;
import DorroVik.resources.CLIMessageBundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListResourceBundle;

/**
 * This class is responsible for the definition of a command-line language
 * The main idea is to provide a way for the definition and the run of an arbitrary
 * language made by commands like: "commandName -param1 param1value -param2 param2value ..."
 * The language may be composed by alias of commands like: "e", "x", "exit"
 * The commands also may have alias of parameters, like: "name", "n"
 * A command may have parameter without specifing a value. In this case the value
 * of the parameter is "TRUE", meaning this parameter is ON.
 */
public class CLIEngine {

	private static final  String				ProductComponentPrefix  	= "AWS";
	private static final  String				messageKeyPrefix	  		= "AWSCLI";
	private static final  String				subSystemCode	  		= "CLI";
	/** Internal instance of java resource bundle used for messages printing.*/
	public static CLIMessageBundle		ivMessage = (CLIMessageBundle) CLIMessageBundle.getBundle("DorroVik.resources.CLIMessageBundle");

	/** Debug flag, used for printing debugging info */
	private static boolean 				ivDebug = false;
	/** This table provides the mapping between commands and its filtered names*/
	private Hashtable 					ivCommandFilter;
	/** This table provides the mapping between parameters and its filtered names*/
	private Hashtable 					ivParamFilter;
	/** This table provides the valid usages of each command. The table definition is the following:
	 *										<command_name> <usage> <description>    
	 */
	private String[][] 					ivValidCommandUsages;
	/** This table provides a description for each command. The table definition is the following:
	 * 										<command_name> <description> <syntax> <example> */
	protected String[][] 					ivCommandHelp;
	/** This is the specific logical object where the command-line processing and executing is performed */
	private CLICommand		 				ivCommandProcessor;
	
	private boolean							ivExit;

	/**
	 * Constructor.
	 */
	public CLIEngine(	Hashtable aCommandFilter, 
						Hashtable aParamFilter,
	                    String[][] aValidCommandUsages, 
						String[][] aCommandHelp,
	                    boolean aSort) {
		ivExit = false;
    	// These empty tables are replaced at once by defineCommandLanguage.
    	ivCommandFilter = new Hashtable();
    	ivParamFilter = new Hashtable();
    	defineCommandLanguage(aCommandFilter,aParamFilter,aValidCommandUsages,aCommandHelp,aSort);
    	CLICommand c = new CLICommand(this);
        setCommandLine(c);
	}
	
	public void defineCommandLanguage(	Hashtable aCommandFilter, 
	        								Hashtable aParamFilter,
	        								String[][] aValidCommandUsages, 
	        								String[][] aCommandHelp,
	        								boolean aSort) {
		ivCommandFilter = aCommandFilter;
		ivParamFilter = aParamFilter;
	    ivValidCommandUsages = aValidCommandUsages;
	    ivCommandHelp = aCommandHelp;
	    // The tables are stored without copying, so sorting rearranges the caller's arrays. Each
	    // help row needs at least four columns.
	    if (aSort && ivCommandHelp!=null) {
	    	//sort the CommandHelp by alphabetical order
		    for (int i=0; i<ivCommandHelp.length; i++) {
		    	for (int j=0; j<ivCommandHelp.length; j++) {
		    		if (ivCommandHelp[i][0].compareTo(ivCommandHelp[j][0])<0) {
		    			String name = ivCommandHelp[j][0];		
		    			String description = ivCommandHelp[j][1];
			    		String synopsis = ivCommandHelp[j][2];
			    		String example = ivCommandHelp[j][3];
			    		ivCommandHelp[j][0] = ivCommandHelp[i][0];	
			    		ivCommandHelp[j][1] = ivCommandHelp[i][1];
			    		ivCommandHelp[j][2] = ivCommandHelp[i][2];
			    		ivCommandHelp[j][3] = ivCommandHelp[i][3];
			    		ivCommandHelp[i][0] = name;	
			    		ivCommandHelp[i][1] = description;
			    		ivCommandHelp[i][2] = synopsis;
			    		ivCommandHelp[i][3] = example;
		    		}
		    	}
		    }
	    }
	}
		
    /**
     * Translates the entered command in the corresponding filtered command
     * @param arg the command to be translated
     */
    public String  filterCommand(String arg) {
		String res = arg;
    	if (this.ivCommandFilter.containsKey(arg)) {
    		res = (String)this.ivCommandFilter.get(arg);
        }
    	return res;
    }

    /**
     * Translates the entered parameter in the corresponding filtered parameter
     * @param arg the parameter to be translated
     */
    public String  filterParam(String arg) {
		String res = arg;
    	if (this.ivParamFilter.containsKey(arg)) {
    		res = (String)this.ivParamFilter.get(arg);
        }
    	return res;
    }

    /** Verify if a command is valid
     * @param arg the command to be checked
     * @return true if the command is valid, false otherwise
     */
    public boolean isValidCommand(String arg) {
		// This receives the already filtered name, so the filter table must map each filtered name
		// to itself, as "create" -> "create" in main, or no command passes.
		return this.ivCommandFilter.containsKey(arg);
    }

    /** Verify if a parameter is valid relative to a command
     * @param arg the parameter to be checked
     * @param command the command related to the parameter
     * @return true if the parameter is valid in that command, false otherwise
     */
    public boolean isValidParam(String arg, String command) {
		boolean res;
		res=false;
		// This receives filtered parameter names, so each filtered name must also be a key of the
		// parameter filter. The usage match is a plain substring search, so "t" is also found
		// inside "list".
		if (this.ivParamFilter.containsKey(arg)) {
			String   paramFiltered =  this.filterParam(arg);
			for (int i=0; i<this.ivValidCommandUsages.length; i++) {
				if (this.ivValidCommandUsages[i][0].equals(command)) {
					if (this.ivValidCommandUsages[i][1].indexOf(paramFiltered)>=0)
						res = true;
			   	}
			}
		}
		return res;
    }

    /** Verify if a command is valid with the specified parameters
     * @param command the command to be checked
     * @return true if the command is valid, false otherwise
     */
    public boolean isValidCommandUsage(CLICommand command) {
		boolean foundUsage = false;
		if (ivValidCommandUsages != null) {
			String userUsage = command.getUsageString();
			// Parameter order in getUsageString varies, so a row matches when the name and the
			// usage length are equal and every parameter appears as "-name" in it. E.g. "create -t
			// value -x value" has 24 characters. A row that fails the parameter check does not end
			// the search. The generated usage includes " arg" when an argument was given, so such
			// rows need "arg" too. With no usage table every command is rejected.
			for (int i=0; i<ivValidCommandUsages.length && !foundUsage; i++) {
				if (command.getName().equals(ivValidCommandUsages[i][0]) && 
				       userUsage.length() == (ivValidCommandUsages[i][1]).length()) {
					foundUsage = true;
					if (command.params!=null && command.getParamCount()>0) {
					    Enumeration e = command.params.keys();
					    while (e.hasMoreElements()) {
					        String elem = (String) e.nextElement();
							if (ivValidCommandUsages[i][1].indexOf("-"+elem)<0)
								foundUsage = false;
					    }
					}
				}
			}
		}
		return foundUsage;
    }

    /** Get the validate command usage
     * @param command the command to be processed
     * @return the string containing the valid command usage
     */
    public String getValidCommandUsage(CLICommand command) {
    	String msgUsage = "";
        String commandName = command.getName();
        //searching for the description
        if (ivCommandHelp != null && (commandName != null)) {
            String filteredCommandName = filterCommand(commandName);
            // Help rows are matched by filtered name. If several match, the last one wins; the
            // result is "" when none does.
            for (int i=0; i<ivCommandHelp.length; i++) {
                if (ivCommandHelp[i][0].equals(filteredCommandName)) {
                    msgUsage = ivCommandHelp[i][2];
                }
            }
        }
        return msgUsage;
    }

    /** Get an array from a string like "a=b c=d e=f" -> [a,b][c,d][e,f]
     * @param a String like "a=b c=d e=f" (default separators are space and '=')
     * @return the array
     */
    public static String[][] getAttribValueArray(String attribValueString) {
        String[][] res = null;
        // An entry with no '=' leaves its row null, and parts after a second '=' are dropped. E.g.
        // "a=b c d=e=f" gives [a,b][null,null][d,e]. Empty input gives a zero-length array.
        String[] attribValueArray = CLICommand.split(attribValueString, " ");
        res = new String[attribValueArray.length][2];
        for (int j=0; j<attribValueArray.length; j++) {
            String[] singleAttribute = CLICommand.split(attribValueArray[j],"=");
            if (singleAttribute.length>=2) {
                String attributeName = singleAttribute[0].trim();
                String attributeValue = singleAttribute[1].trim();
                res[j][0] = attributeName;
                res[j][1] = attributeValue;
            }
        }
        return res;
    }

    /** Enable/disable the debug for CLIEngine
     * @param value true=enable, false=disable
     */
    public void setDebug(boolean value) {
		// ivDebug is static, so this switches debug output for every engine and every command.
		ivDebug = value;
    }

    /** Gets the debug settings for CLIEngine
     * @return true is debug is enabled, false otherwise
     */
    public boolean getDebug() {
		return ivDebug;
    }
        
    /**
     * Gets help for single command
     * @param aCommandName command
     * @return the string to print containing the command help
     */
    private String  getStrToPrintCommandHelp(String aCommandName) {
        //filter the command
        String res="";
        //searching for the description
        if ((ivCommandHelp != null) && (aCommandName != null)) {
            String filteredCommandName = filterCommand(aCommandName);
            // As above, the last matching row wins. Column 0 is the name, then description, syntax
            // and example.
            for (int i=0; i<ivCommandHelp.length; i++) {
                if (ivCommandHelp[i][0].equals(filteredCommandName)) {
                    res =  ivCommandHelp[i][0] + "\n"+
                            getMessage("023I")+":\n" +ivCommandHelp[i][1]+"\n"+
                            getMessage("024I")+":\n" +ivCommandHelp[i][2]+"\n"+
                            getMessage("025I")+":\n" +ivCommandHelp[i][3];
                }
            }
        }
        return res;
    }

    /**
     * set the specific logical object where the command-line processing is performed
     * @param aCl CLICommand object to be set
     */
    public void setCommandLine(CLICommand aCl) {
		// This replaces the CLICommand that process uses; the constructor installs a default one.
		ivCommandProcessor = aCl;
     }

    /**
     * Make user input string command line and parameters
     * then validate and execute the command
     * @param input user command
     * @return a String containing the result of the execution
     * @throws Exception if validation or execution fails
     */
    public String process(String input) throws Exception {
        //set the command line object
        ivCommandProcessor.process(input);

        //valdiate the input
        this.validate(ivCommandProcessor);

        //execute the command
        return this.execute(ivCommandProcessor);
    }

    /**
     * Validate command line
     * @param ivCommandProcessor CLICommand object to be validated
     * @throws Exception if there are syntax errors
     */
    protected void validate(CLICommand ivCommandProcessor) throws Exception {
        // The checks run in order: command name, then each parameter, then the whole usage, and
        // the first failure is thrown. An unknown command carries the full help; the other
        // failures carry the command's syntax.
        if (getDebug()) printMessage("CLIEngine:validate");
        if (! this.isValidCommand(ivCommandProcessor.getName())) {
        	String[] msgParameters = {ivCommandProcessor.getName()};
    		throw new CLISyntaxValidationException(
    				getMessage("009E"),
    				getMessage("003E", msgParameters),
    				getStrToPrintHelp(null));
        }
        Enumeration e = ivCommandProcessor.params.keys();
        while (e.hasMoreElements()) {
            String param = (String) e.nextElement();
            if (!this.isValidParam(param,ivCommandProcessor.getName())) {
            	String[] msgParameters = {param, ivCommandProcessor.getName()};
        		throw new CLISyntaxValidationException(
        				getMessage("010E"),
        				getMessage("002E", msgParameters),
        				getValidCommandUsage(ivCommandProcessor));                
            }
            
        }
        if (!isValidCommandUsage(ivCommandProcessor)) {
        	String commandUsage = ivCommandProcessor.getUsageString();
        	String[] msgParameters = {commandUsage};
    		throw new CLISyntaxValidationException(
    				getMessage("011E"),
    				getMessage("004E", msgParameters),
    				getValidCommandUsage(ivCommandProcessor));				        	
        }
    }

    /**
     * Execute command
     * @param ivCommandProcessor CLICommand object to be executed
     * @return the command-line output
     * @throws Exception if the execution fails
     */
    public String execute(CLICommand ivCommandProcessor) throws Exception {
    	// This logs in debug mode, runs the engine's own commands exit (ends waitForCommands)
    	// and help, and returns an empty string.
    	if (getDebug()) {
            printMessage("CLIEngine:execute");
            printMessage(getMessage("016I")+ivCommandProcessor.getName());
        }
    	if (ivCommandProcessor.getName().equals("exit"))
    		ivExit = true;
    	if (ivCommandProcessor.getName().equals("help"))
    		printHelp(ivCommandProcessor.getArg().equals("") ? null : ivCommandProcessor.getArg());
    	return "";
    }

    /**
     * Get the command-line commands. Stay in a loop until has finished the job
     */
    public void waitForCommands() {
        // The loop ends when ivExit is set or readLine returns null at end of input. Blank lines
        // are skipped. An exception from process or readLine is printed, and the loop goes on.
        final BufferedReader aBufReader = new BufferedReader(new InputStreamReader(System.in));
        while( ! ivExit ) {
            try {
            printMessage("");
            System.out.print("->");
            String input = aBufReader.readLine();
            //end of input
            if (input == null) break;
            if( ! input.trim().equals( "" ) ) {
	            try {
	            	process(input);
	            } catch (Exception e) {
	            	printMessage("\n"+e.getMessage()+"\n"+getMessage("001E"));
	            	if (getDebug()) e.printStackTrace();
	            }
            }
            } catch( IOException error ) {
            	CLICommandExecutionException e = new CLICommandExecutionException(
            			getMessage("005E"),
            			error.getMessage(),
                        "" );
            	printMessage( e.getMessage() );
            }
        }
    }

    /**
     * Print help
     * @param aCommandName the specified command name
     */
    public void printHelp(String aCommandName) {
        if (CLIEngine.ivDebug) {
        	printMessage(getMessage("018I"));
            printCommandFilter();
            printMessage(getMessage("019I"));
            printParamFilter();
            printMessage(getMessage("020I"));
            printValidCommandUsages();
        }
        printMessage(getStrToPrintHelp(aCommandName));
    }

    /**
     * Gets help for all commands or for single command if specified
     * @param aCommandName the specified command name (if null print all commands help)
     * @return the string to print containing the command help
     */
    protected String  getStrToPrintHelp(String aCommandName) {
        String toPrint = getMessage("021I")+"\n";
        int columnNameSize = 10;
        int columnDecrSize = 60;

        //searching for the description
        if ((ivCommandHelp != null)) {
        	// With null, every command is listed: names padded or cut to 10 columns, descriptions
        	// wrapped into 60-character rows, continuation rows indented 10 spaces. An unknown
        	// name adds only an empty line.
        	if (aCommandName==null) {
                toPrint += getMessage("022I")+"\n\n";
                for (int i=0; i<ivCommandHelp.length; i++) {
                    toPrint+= getFixedLengthString(ivCommandHelp[i][0],columnNameSize);
                    String rows[] = getFixedLengthStrings(ivCommandHelp[i][1].trim(),columnDecrSize);
                    for (int j=0;j<rows.length;j++) {
                        if (j==0)
                            toPrint += rows[j]+"\n";
                        else
                            toPrint += getFixedLengthString(" ",columnNameSize) +rows[j]+"\n";
                        }
                }
                
            } else {
                toPrint += getStrToPrintCommandHelp(aCommandName) + "\n";
            }
        }
        return toPrint;
    }

    /**
     * Each description is used as a bundle key and replaced by its text. A second call would look
     * up the translated text instead. A missing key throws MissingResourceException.
     */
    protected void filterCommandDescriptionTable(ListResourceBundle bundle) {
        if (ivCommandHelp!=null) {
            for (int i=0; i<ivCommandHelp.length; i++) {
                ivCommandHelp[i][1] = bundle.getString(ivCommandHelp[i][1]);
            }
        }
    }

    /**
     * E.g. ("help", 10) gives "help" plus six spaces. Longer text is cut to len.
     */
    private static  String getFixedLengthString(String s, int len) {
        String res = s;
        if (s.length()>len)
        	res = s.substring(0,len);
        else 
        	for (int i=0; (s.length()+i)<len; i++) 
        		res += " ";
        return res;
    }

    private static  String[] getFixedLengthStrings(String s, int len) {
        // There are always length/len+1 chunks: 130 characters at 60 give 60, 60 and 10. Exactly
        // 120 gives a third, empty chunk. The last chunk is padded to len, so empty input gives
        // one row of spaces.
        String res[] = new String[s.length()/len+1];
        for (int i=0; i < res.length; i++) {
            if (s.length() >= i*len+len)
                res[i] = s.substring(i*len,i*len+len);
            else
                res[i] = s.substring(i*len,s.length());
            }
        String last = res[res.length-1];
        if (last.length()>len)
        	last = last.substring(0,len);
        else 
        	for (int i=0; (last.length()+i)<len; i++) 
        		last += " ";
        res[res.length-1]=last;
        return res;
    }

    /**
     * Print the last processed command
     */
    public void printProcessedCommand() {
        printMessage(getMessage("017I")+":");
        printMessage(ivCommandProcessor.toString());
    }

    /**
     * Print the commands filters
     */
    private void printCommandFilter() {
        if (ivCommandFilter!=null) {
            Enumeration e = ivCommandFilter.keys();
            while (e.hasMoreElements()) {
                String elem = (String) e.nextElement();
                printMessage(elem+"\t"+(String)ivCommandFilter.get(elem));
            }
        }
    }

    /**
     * Print the parameters filters
     */
    private void printParamFilter() {
        if (ivParamFilter!=null) {
            Enumeration e = ivParamFilter.keys();
            while (e.hasMoreElements()) {
                String elem = (String) e.nextElement();
				printMessage(elem+"\t"+(String)ivParamFilter.get(elem));
               
            }
        }
    }

    /**
     * Print the valid commands possible usages
     */
    private void printValidCommandUsages() {
        if (ivValidCommandUsages!=null) {
        	for (int i=0; i<ivValidCommandUsages.length; i++) {
				printMessage(ivValidCommandUsages[i][1]);
			}
        }
    }

    /**
     * Print a message out using the System.out stream
     * @param msg the string to be printed in output
     */
    public void printMessage(String msg) {
        System.out.println(msg);
    }

    public static String getMessage(String key) {
        return getMessage(key,null);
    }

    public static String getMessage(String key, String[] attributes) {
        String res;
        if (attributes != null) {
            // Every key gets the prefix, so "001E" looks up "AWSCLI001E". With attributes the text
            // goes through MessageFormat, which fills {0}, {1} and treats single quotes specially.
            // Without attributes it is returned as stored.
            res = MessageFormat.format(ivMessage.getString(CLIEngine.messageKeyPrefix+key),attributes);
		} else {
			res = ivMessage.getString(CLIEngine.messageKeyPrefix+key);
		}
		return res;
    }

    /**
     * Example
     * @param args
     */
    public static void main(String args[]) {
        // Both aliases and filtered names are keys, because validation looks up the already
        // filtered name.
        Hashtable commandFilter = new Hashtable();
        commandFilter.put("cr", "create");
        commandFilter.put("create", "create");
        
        commandFilter.put("up", "update");
        commandFilter.put("update", "update");
        
        commandFilter.put("del", "delete");
        commandFilter.put("delete", "delete");
        
        commandFilter.put("mdel", "mdelete");
        commandFilter.put("mdelete", "mdelete");
        
        commandFilter.put("ls", "list");
        commandFilter.put("list", "list");
        
        commandFilter.put("dis", "display");
        commandFilter.put("display", "display");
        
        commandFilter.put("imp", "import");
        commandFilter.put("import", "import");
        
        commandFilter.put("exp", "export");
        commandFilter.put("export", "export");

        commandFilter.put("x", "exit");
        commandFilter.put("e", "exit");
        commandFilter.put("exit", "exit");
        
        commandFilter.put("h", "help");
        commandFilter.put("help", "help");

        // Parameters are validated by their filtered names, so "n" and "x" are keys too.
        Hashtable argFilter = new Hashtable();
        argFilter.put("t", "t");
        argFilter.put("type", "t");
        
        argFilter.put("name", "n");
        argFilter.put("n", "n");
        
        argFilter.put("f", "f");
        argFilter.put("fname", "fname");

        argFilter.put("s", "s");
        argFilter.put("sname", "sname");

        argFilter.put("prompt", "prompt");

        argFilter.put("o", "o");

        argFilter.put("xml", "x");
        argFilter.put("x", "x");
        argFilter.put("xmlFile", "x");

        // The second column is compared with getUsageString output, so it uses filtered parameter
        // names and "value" for each value.
        String[][] validCommandUsages = {
		 { "create", "create -t value -x value", "Description of usage .." },
		 { "create", "create -t value -n value -x value", "Description of usage .." },
		 { "delete", "delete -t value -f value -prompt", "Description of usage .." },
		 { "delete", "delete -t value -fname value -prompt", "Description of usage .." },
		 { "list", "list -t value -f value", "Description of usage .." },
		 { "list", "list -t value -fname value", "Description of usage .." },
		 { "list", "list -t value -f value -s value", "Description of usage .." },
		 { "list", "list -t value -f value -sname value", "Description of usage .." },
		 { "list", "list -t value -f value -s value -o value", "Description of usage .." },
		 { "list", "list -t value -f value -sname value -o value", "Description of usage .." },
		 { "list", "list -t value -fname value -s value", "Description of usage .." },
		 { "list", "list -t value -fname value -sname value", "Description of usage .." },
		 { "list", "list -t value -fname value -s value -o value", "Description of usage .." },
		 { "list", "list -t value -fname value -sname value -o value", "Description of usage .." },
		 { "exit", "exit", "Description of usage .." },
		 { "help", "help", "Description of usage .." },
		 { "help", "help arg", "Description of usage .." }
        };

        String[][] commandHelp = {
                { "help", "desc", "help", "help"}
		};
    	String[] arg = new String[1];
    	arg[0] = "create -t calendar -name cal1 -x=sourceFile.xml";
    	CLIEngine engine = new CLIEngine(commandFilter,argFilter,
									validCommandUsages,
									commandHelp,
									true);
        // With an argument, one command is processed and the program ends. Without one, commands
        // are read interactively.
        if (args!=null) {
        	if (args.length>0) {
        		try {
        			engine.process(args[0]);
        			engine.printProcessedCommand();
        		} catch (Exception e) {
        			engine.printMessage("\n"+e.getMessage()+"\n"+getMessage("001E"));
        			if (engine.getDebug()) e.printStackTrace();
        		}
        	}
        	else engine.waitForCommands();
        }
	}
}
