/*
 * Abstract base for command-line errors that holds a header plus error, reason and action texts,
 * and renders them in getMessage as four lines; the last three lines are prefixed by labels from a
 * message bundle that all instances share. Texts come from the constructor or the setters, and any
 * text that is null or empty is shown as Unknown.
 */
package DorroVik.exceptions;

import DorroVik.resources.CLIMessageBundle;

public abstract class CLIException extends java.lang.Exception  {

	// Constants
	private static final String ProductComponentPrefix ="AWS";	//Define Product + Component prefix
	private static final String UNKNOWN = "Unknown";            //Define UNKNOWN value.

	/**
	 * subSystemCode is a compile-time constant, so it is already usable here even though it is
	 * declared below; px is AWSCLI, which gives bundle keys such as AWSCLI050I.
	 */
	protected static final String px = ProductComponentPrefix + CLIException.subSystemCode;

	private static final String subSystemCode = "CLI";	//Subsystem Code
	protected static CLIMessageBundle ivMessage = (CLIMessageBundle)CLIMessageBundle.getBundle("DorroVik.resources.CLIMessageBundle");

	// Attributes to be printed
 	private String ivHeader="";
 	private String ivMsgError="";
 	private String ivReason="";
 	private String ivAction="";


public CLIException(java.lang.String header,java.lang.String msg,java.lang.String reason,java.lang.String action) {
	super();

	ivHeader=header;
	if (msg!=null)
		ivMsgError=msg;
	// The literal word null is treated as no reason, so the field keeps its empty default and
	// getReason shows Unknown.
	if (reason!=null&&!reason.equals("null"))
		ivReason=reason;
	if (action!=null)
		ivAction=action;
}

public String getMsgError(){
	return ((ivMsgError!=null)&&(!ivMsgError.equals(""))? ivMsgError:UNKNOWN);
}
public String getReason(){
	return ((ivReason!=null)&&(!ivReason.equals(""))? ivReason:UNKNOWN);
}
public String getAction(){
	return ((ivAction!=null)&&(!ivAction.equals(""))? ivAction:UNKNOWN);
}

@Override
public String getMessage() {
	  return(ivHeader+'\n'+ivMessage.getString(px+"050I")+ getMsgError() +'\n'+
		  ivMessage.getString(px+"051I")+getReason() +'\n'+
		  ivMessage.getString(px+"052I")+getAction() +'\n');
}

public void setMsgError(String value){
	ivMsgError=value;
}
public void setReason(String value){
	ivReason=value;
}
public void setAction(String value){
	ivAction=value;
}

}
