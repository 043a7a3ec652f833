package DorroVik.engine;

import PelveTec.Time.DateTimeUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is responsible for handling the command-line entry
 * commands. It processes the string entered on the command line and
 * keeps the command name, the argument and the parameters found in it.
 * The public String toString(CLIEngine); method gets the details for the current command.<br>
 *         
 */
public class CLICommand {

    /**
     * 	Internal utility class used for date/time management.
     */
    private static DateTimeUtils	 twsTime = new DateTimeUtils("yyyyMMdd");
    /**
     * 	command arguments
     */
    private String					ivArg;
    /**
     * 	complete command text
     */
    private String					ivCommand;
    /**
     * 	command name
     */
    private String					ivCommandName;
    /**
     * 	command parameters
     */
    public	 Hashtable				params;
    
    private CLIEngine				engine;

    /**
     * 	Constructor.
     */
    public CLICommand(CLIEngine e) {
    	 if (e.getDebug()) System.out.println("CLICommand:Costruttore"); 
        this.engine =  e;
    }

    /**
     * Processes the specified command string.
     * @param command the command string entered on the command line
     */
    public void process(String command) {
        if (engine.getDebug()) System.out.println("CLICommand:process"); 
        // ivCommand holds the text after replaceTimeVars, so getCommand and toString return that
        // text, not the raw input.
        this.ivCommand = twsTime.replaceTimeVars(command.trim());
        String tempCommand = new String();
        String args = "";

        if (ivCommand.indexOf(" ")>-1) {
            ivCommandName = ivCommand.substring(0, ivCommand.indexOf(" "));
            args = ivCommand.substring(ivCommand.indexOf(" ")).trim();
        } else {
            ivCommandName = ivCommand;
        }
        
        //filter the command 
        ivCommandName = engine.filterCommand(ivCommandName);
        
        //parse the other arguments
        parse(args);
	if (engine.getDebug()) {
            System.out.println(CLIEngine.getMessage("017I")+":");
            System.out.println(this.toString());
        }
    }

    /**
     * Parse the arguments specified in the command string.
     * @param args a string containing the arguments of the command to be parsed.
     */
    private void parse(String args) {
        if (engine.getDebug()) System.out.println("CLICommand:parse"); 
        // Reset on every call so nothing carries over from the previous command handled by the
        // same instance.
        params = new Hashtable();
        ivArg = "";
        if (args.length()>0) {
            // StringTokenizer treats every '-' as a delimiter, even one inside a value, so that
            // '-' also starts a new token. A run of dashes yields no empty tokens.
            String[] argtmp = split(args,"-");
            //if it is a simple command, it does not start with '-'
            if (args.charAt(0)!='-') {
                //if it starts with '"' it could contain spaces
                if (args.charAt(0)=='"') {
                    // A quoted argument runs from after the opening quote to the last quote in the
                    // text. Anything after it, including parameters, is not parsed.
                    ivArg = args.lastIndexOf('"') > 0 ? args.substring(1,args.lastIndexOf('"')) : args.substring(1);
                } else {
                    // Text before the first '-' is the argument, e.g. "f1 -prompt" gives arg "f1"
                    // and prompt=TRUE.
                    ivArg = argtmp[0].trim();
                    //parse the parameters
                    if (argtmp.length>1) {
                        for (int p=1;p<argtmp.length;p++)
                            this.parseParam(argtmp[p].trim());
                    }
                }
            //if it is a complex command, and so it starts with '-'
            } else {
                // Input that starts with '-' has no argument, and every token is a parameter.
                for (int p=0;p<argtmp.length;p++)
                    this.parseParam(argtmp[p].trim());
            }
        }
    }

    /**
     * Parse the values of each parameter.
     * @param param the parameter name
     */
    private void parseParam(String param) {
    	// Skips tokens that are blank after trimming, such as a lone space between two dashes.
    	if (param.equals("")) return;
    	String paramName;
    	String value;
    	// The name ends at the first space and the trimmed rest is the value, so "t calendar"
    	// stores t=calendar. A bare name gets "TRUE". A repeated name, or two aliases with one
    	// filtered name, keep the last value.
    	if (param.indexOf(" ")>-1) {
            paramName = param.substring(0, param.indexOf(" ")).trim();
            value = param.substring(param.indexOf(" ")).trim();
    	} else {
            paramName = param;
            value = "TRUE";            
    	}
    	params.put(engine.filterParam(paramName), value);
    }

    /**
     * Split a string based on the specified delimiter.
     * @param source the string to be parsed
     * @param separator the string delimiter
     * @return an array of strings
     */
    public static String[] split(String source, String separator) {
        String inStr = source;
        // Each character of separator is a delimiter. Empty or delimiter-only input gives a
        // zero-length array.
        StringTokenizer st = new StringTokenizer(inStr,separator);
        String[] res = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            res[i] = st.nextToken();
            i++;
        }
        return res;
    }

    /**
     * Get the name of the command.
     * @return the command name
     */
    public String getName() {
        return ivCommandName;

    }
    /**
     * Get all the details of the current entry.
     * @param cmdLine the engine (not used)
     * @return a string containing the details
     */
    public String toString(CLIEngine cmdLine) {
        // cmdLine is not read.
        String res = "";
        res+= CLIEngine.getMessage("011I")+":\t"+this.ivCommandName+"\n";
        if (!getArg().equals("")) res+=CLIEngine.getMessage("012I")+":\t"+this.getArg()+"\n";
        Enumeration e = params.keys();
        while (e.hasMoreElements()) {
            String param = (String) e.nextElement();
            res+= CLIEngine.getMessage("014I")+":"+param;
            res+= "\t\t"+CLIEngine.getMessage("015I")+":"+params.get(param)+"\n";
        }
        res+= CLIEngine.getMessage("013I")+":\t"+this.getUsageString();
        return res;
    }
    
    /**
     * Gets the arguments of the command without parameter values.
     * @return a string containing the arguments
     */
    public String getArg() {
        return ivArg;

    }
    /**
     * Gets the number of parameters of the command
     * @return the number of parameters
     */
    public int getParamCount() {
        return params.size();
    }

    /**
	 * Gets the command line usage of the command
	 * @return the usage cmd
	 */
	public String getUsageString() {
		// Parameters come out in Hashtable key order, not input order, so usage checks compare
		// only length and content. E.g. "create -t cal -name c1", with "name" filtered to "n",
		// gives "create -t value -n value" or "create -n value -t value".
		String res = this.ivCommandName;
		if (!this.ivArg.equals(""))
			res += " arg";
		Enumeration e = this.params.keys();
		while (e.hasMoreElements()) {
			String param = (String) e.nextElement();
			res += " -" + param;
			// A value typed literally as "TRUE" shows up as a flag, the same as a bare parameter.
			if (!((String) this.params.get(param)).equals("TRUE")) {
				res += " " + "value";
			}
		}
		return res;
	}
    
    /**
     * Gets the command without an interpretation of the parameters
     * @return the command
     */
    public String getCommand() {
        return ivCommand;
    }

    /**
     * Gets the command without an interpretation of the parameters
     * @return the command
     */
    @Override
    public String toString() {
        return ivCommand;
    }

}
