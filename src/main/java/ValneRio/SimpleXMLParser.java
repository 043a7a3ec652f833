package ValneRio;

import DirectoryAnalyzerPackage.DirectoryAnalyzer;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Static helpers to read, merge, write, extend and template DOM XML elements.
 */
public class SimpleXMLParser {
	
	/** tag for name field of XML Attributes*/
	public static String NAME_FIELD = "attribute";
	/** tag for name field of XML*/
	public static String TAG_XML_NAME = "name";
	/** tag for extends field of XML*/
	public static String TAG_XML_EXTENDS = "extends";
	/** tag for tag inside the interface to generate multiple field (multi field)*/
	public static String TAG_XML_GENERATEFOR = "multiplyFor";
	/** tag for var field of XML extensions*/
	public static String TAG_XML_VARINDEX = "INDEX";
	/** set variable from file (include externally a file - based on filename)*/
	public static String TAG_XML_FILLFROMFILE = "fillFromFile";
	/** set variable if to understand if it's a persistent variable ot not*/
	public static String TAG_XML_PERSISTENT = "persistent";
	/** token for var to define*/
	public static String VAR_GENERIC = "$";
	/**
	 * When true, inheritance and data-variable handling print traces to standard output.
	 */
	public static boolean DEBUG = false;
	
	/** token replacing spaces inside attribute names*/
	private static String TOKEN_FOR_ATTRIBUTENAME_SPACEREPLACEMENT = "_SPACE_";
	
	
	
	
	/**
	 * First step: create a simple document (dumb function)
	 * @return Document
	 */
	public static Document createDoc(){

		Element root =  SimpleXMLElement.getNewRootElement("RootNode");
		Document doc = SimpleXMLDocument.getNewDocument(root);

		return(doc);

	}
    
	/**
	 * Read a simple document reference of file (dumb function)
	 * @param file
	 * @return
	 * @throws JDOMException
	 */
	public static Element readDocGetRoot(String file, boolean validation, ApplicationBusinessLogic app) throws JDOMException {

		InputStream fileStream = null;

		try{
			new File(file);
			fileStream = AssetStoreManager.loadTxtFile(file,false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// If loading failed, fileStream is still null here, so parsing rejects it and the caller
		// gets the "Please specify an XML source" JDOMException rather than the original
		// exception.
		return readDocStreamGetRoot(fileStream,validation);

	}

	private static Element readDocStreamGetRoot(InputStream xml, boolean validation) throws JDOMException {
		try {
			
			
			DocumentBuilderFactory dbf
			= DocumentBuilderFactory.newInstance();
			dbf.setValidating(validation);
			// Namespace awareness keeps getLocalName() filled in for parsed elements;
			// mergeXMLElement compares local names and would hit a null local name without it.
			dbf.setNamespaceAware(true);
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(xml);
			
			// The stream passed in is consumed and closed here once parsing succeeds.
			xml.close();
			Element e = document.getDocumentElement();
			return(e);

					
		} catch (ParserConfigurationException pce) {
			throw new JDOMException("The parser was not configured correctly - " + pce.getMessage());
		} catch (IllegalArgumentException ae) {
			throw new JDOMException("Please specify an XML source - " + ae.getMessage());
		}catch (IOException ioe) {
			throw new JDOMException("Error reading XML document - " + ioe.getMessage());
		}catch (SAXException se) {
			throw new JDOMException("Error parsing document - " + se.getMessage());
		} finally {
			if (xml != null) try { xml.close(); } catch (IOException ignored) {}
		}
		
	}

	/**
	 * Merge into the element the root of the XML file named by its fillFromFile attribute
	 * @param elem
	 * @throws JDOMException
	 */
	public static void mergeFillFromFile(Element elem, ApplicationBusinessLogic app) {

		if(SimpleXMLElement.getAttribute(elem, TAG_XML_FILLFROMFILE) != null) {
			Element fromMerge = SimpleXMLParser.readDocGetRoot(SimpleXMLElement.getAttributeValue(elem, TAG_XML_FILLFROMFILE), false, app);
			mergeXMLElement(elem,fromMerge);
		}
		
	}
	
	/**
	 * Merge into the element the root of the given XML file (or, if null, of the file named by its fillFromFile attribute)
	 * @param elem
	 * @throws JDOMException
	 */
	public static void mergeFillFromFile(Element elem, String fileName, ApplicationBusinessLogic app) {

		if(fileName == null && SimpleXMLElement.getAttribute(elem, TAG_XML_FILLFROMFILE) != null) {
			fileName = SimpleXMLElement.getAttributeValue(elem, TAG_XML_FILLFROMFILE);
		}
			// A name given by the caller overrides the fillFromFile attribute. A leading "./" is
			// stripped, so "./data/a.xml" is read as "data/a.xml". A null name with no
			// fillFromFile attribute cannot be resolved and fails here.
			Element fromMerge = SimpleXMLParser.readDocGetRoot(fileName.startsWith("./")?fileName.substring(2):fileName, false, app);
			mergeXMLElement(elem,fromMerge);
		
		
	}
	
	
	/**
	 * Merge an element using a fill element
	 * @param toMerge
	 * @param fillFrom
	 */
	public static void mergeXMLElement(Element toMerge, Element fillFrom) {
		
		if(toMerge != null && fillFrom != null){
			List attributeList = SimpleXMLElement.getAttributeList(fillFrom);
			for(int i=0;i<attributeList.size();i++){ 
				Attr attribute = (Attr)attributeList.get(i);
				// Attributes of fillFrom overwrite same-named attributes already on toMerge.
				toMerge.setAttribute(attribute.getName(), attribute.getValue());
			}
			

			List children = SimpleXMLElement.getChildren(fillFrom);
			
			for(int i=0;i<children.size();i++){
				Element childFrom = (Element)children.get(i);
				String childFromName = SimpleXMLElement.getAttribute(childFrom, TAG_XML_NAME);

				boolean found = false;
				Element childToMerge = null;
				List childrenToMerge = SimpleXMLElement.getChildren(toMerge);
				for(int j=0;j<childrenToMerge.size();j++){
					childToMerge = (Element) childrenToMerge.get(j);
					//unnamed children match by node name
					if(childFromName == null && childFrom.getLocalName().equals(childToMerge.getLocalName())){ found = true; j=childrenToMerge.size();}
					//named children match by name attribute
					else if(childFromName != null && childFromName.equals(SimpleXMLElement.getAttribute(childToMerge, TAG_XML_NAME))){ found = true; j=childrenToMerge.size();}
				}

				// fillFrom usually belongs to another document, so it is deep-imported before
				// being added; adding a node from a foreign document directly is rejected by DOM.
				if(found){
					
					//merge childFrom and childToMerge
					mergeXMLElement(childToMerge,childFrom);
					
				}else{
					//child with same name does not exist. Add this as element
					SimpleXMLElement.addContent(toMerge, (Element) toMerge.getOwnerDocument().importNode(childFrom, true));
				}
			}
		}
	}
	
	
	/**
	 * Write a Document as root
	 * @param root
	 * @param output
	 * @throws IOException
	 */
	public static void writeDocFromRoot(Element root,OutputStream output) throws IOException {
		
		try{
			XMLOutputter outputter = new XMLOutputter();

			Document doc = SimpleXMLDocument.getNewDocument(root);
			outputter.output(doc, output);

		}catch(Exception e){
			// Failures are printed and rethrown as an IOException.
			e.printStackTrace();
			throw new IOException("Error writing XML document - " + e.getMessage(), e);
		}

		
	}

	/**
	 * Write a Document as root
	 * @param root
	 * @param fileName
	 * @throws IOException
	 */
	public static void writeDocXMLFileFromRoot(Element root,String fileName) throws IOException {

		
		// The path is normalized through getResourceString before the file is opened.
		FileOutputStream output = new FileOutputStream(getResourceString(fileName));
		try {
			writeDocFromRoot(root,output);
		} finally {
			output.close();
		}
		
	}
	
	
	/**
	 * Get a XML string from a XML element with his children
	 * @param XMLelement
	 * @return
	 */
	public static String getXMLString(Element XMLelement){
		
		// Values and text are concatenated as they are. An element a with x="1" and one empty
		// child b gives "<a x=\"1\">\n<b>\n</b>\n</a>". Whitespace-only text is left out.
		String res = "<"+XMLelement.getNodeName();
		
		List attributeList = SimpleXMLElement.getAttributeList(XMLelement);
		for(int i=0;i<attributeList.size();i++){ 
			Attr attribute = (Attr) attributeList.get(i);
			res += " "+attribute.getName()+"=\""+attribute.getValue()+"\"";
		}
		
		res += ">\n";
		
		String text = SimpleXMLElement.getText(XMLelement);
		if(text != null && !text.trim().equals("")){
			res += text+"\n";
		}
		
		List children = SimpleXMLElement.getChildren(XMLelement);
		for(int i=0;i<children.size();i++){ 
			Element childElem = (Element) children.get(i);
			res += SimpleXMLParser.getXMLString(childElem)+"\n";
		}
		res += "</"+XMLelement.getNodeName()+ ">";
		return res;
	}
	
	/**
	 * Get a Resource path as a String formatted in unix style.
	 * 
	 * @param resource
	 * @return String
	 */
	public static String getResourceString(String resource){
		String path = DirectoryAnalyzer.uniformPath(resource);
		return path;
	}
	
	/**
	 * Use of Extends tag in the XML TAG allows to use another XML (described by a specific name) as a parent: XML tag, 
	 * attributes or variables will be inherited
	 * @param elem
	 */
	public static void inheritanceonXmlObject(Element elem){
		
		if(elem != null) if(elem.hasAttribute(SimpleXMLParser.TAG_XML_EXTENDS)){
			//found an extension
			if(DEBUG) System.out.println("SimpleXMLParser:inheritanceonXmlObject:"+ SimpleXMLElement.getAttributeValue(elem,SimpleXMLParser.TAG_XML_NAME) + " EXTENDS "+ SimpleXMLElement.getAttributeValue(elem,SimpleXMLParser.TAG_XML_EXTENDS));
			if(DEBUG) System.out.println("SimpleXMLParser"+getXMLString(elem));
			
			// The search starts at the document root, so the parent may sit anywhere in the same
			// document. The first depth-first match wins.
			Element elemToExtend = findElementInTree(SimpleXMLElement.getAttributeValue(elem,SimpleXMLParser.TAG_XML_EXTENDS),findRootElementInTree(elem));
			if(elemToExtend != null){
				if(DEBUG) System.out.println("SimpleXMLParser:inheritanceonXmlObject: OK FOUND!\n");
				
				List attributeList = SimpleXMLElement.getAttributeList(elemToExtend);
				for(int i=0;i<attributeList.size();i++){ 
					Attr attribute =  (Attr) attributeList.get(i);
					// Own attributes win; the parent's only fill gaps. An element without a name
					// attribute therefore takes the parent's name.
					if(!elem.hasAttribute(attribute.getName())) SimpleXMLElement.setAttribute(elem,SimpleXMLAttribute.clone(attribute));
				}
				// Unlike attributes, text is always replaced by the parent's text.
				SimpleXMLElement.setText(elem,SimpleXMLElement.getText(elemToExtend));
				
				//clone the parent's children, skipping named ones already present
				List childToClone = SimpleXMLElement.getChildren(elemToExtend);
				for(int i=0;i<childToClone.size();i++){
					Element elemToClone = (Element) childToClone.get(i);
					if(elemToClone.hasAttribute(SimpleXMLParser.TAG_XML_NAME)) { 
						// Named children are skipped when a same-named child already exists.
						// Unnamed ones are always cloned, so a repeated call adds them again.
						if(!hasAlreadyChildWithName(elem,elemToClone.getAttribute(SimpleXMLParser.TAG_XML_NAME))) SimpleXMLElement.addContent(elem,SimpleXMLElement.clone(elemToClone));
					}else SimpleXMLElement.addContent(elem,SimpleXMLElement.clone(elemToClone));
				}
				
				if(DEBUG) System.out.println("SimpleXMLParser AFTER EXTENSION:\n"+getXMLString(elem)+"\n");
				
			}else System.out.println("SimpleXMLParser ********************\n"+getXMLString(elem)+"\nSimpleXMLParser:inheritanceonXmlObject: NOT FOUND!\n");
		}
	}
	
	/**
	 * Get the root element of the document owning the element
	 * @param elemToStartFrom The element to start from to find the root element
	 * @return
	 */
	public static Element findRootElementInTree(Element elemToStartFrom){
		// This returns the root of the whole owning document, not of any enclosing subtree.
		Element res = elemToStartFrom.getOwnerDocument().getDocumentElement();
		return res;
	}
	
	/**
	 * Depth-first search for the element whose name attribute equals nameToSearch
	 * @param nameToSearch
	 * @param elemTree
	 * @return the element found, or null
	 */
	public static Element findElementInTree(String nameToSearch,Element elemTree){
		Element elem = null;
		String name = SimpleXMLElement.getAttributeValue(elemTree,SimpleXMLParser.TAG_XML_NAME);
		// nameToSearch must not be null. Elements without a name attribute simply never match.
		if(!nameToSearch.equals(name)) {
			List children = SimpleXMLElement.getChildren(elemTree);
			for(int i=0;i<children.size();i++){
				elem = findElementInTree(nameToSearch,(Element) children.get(i));
				if(elem != null){
					i=children.size();
				}
			}
			// The result is the subtree root itself on a match, otherwise the first match among
			// its descendants or null.
			elemTree = elem;
		}
		return elemTree;
	}
	
	/**
	 * Create more than one element from an fixed number of elements in the TAG
	 * @param elem
	 */
	public static void generateMultipleonXmlObject(Element elem){
		if(elem != null) if(elem.hasAttribute(SimpleXMLParser.TAG_XML_GENERATEFOR)){
			
			String name = "NEW";
			// The count must parse as a long. A non-numeric value throws NumberFormatException.
			// Zero or a negative count adds no clones, but the original is still removed.
			long genNumber = Long.parseLong(elem.getAttribute(SimpleXMLParser.TAG_XML_GENERATEFOR));
			if(elem.hasAttribute(SimpleXMLParser.TAG_XML_NAME)) {
				name = elem.getAttribute(SimpleXMLParser.TAG_XML_NAME);
			}
			
			Element parent = SimpleXMLElement.getParent(elem);
			for(int i=0;i<genNumber;i++){
				Element cloned = SimpleXMLElement.clone(elem);
				// For name="slot" and multiplyFor="3", this appends slot_0, slot_1 and slot_2 with
				// INDEX 0, 1 and 2 at the end of the parent. Without a name, the clones are NEW_0
				// and so on.
				cloned.setAttribute(SimpleXMLParser.TAG_XML_NAME, name+"_"+i);
				cloned.setAttribute(SimpleXMLParser.TAG_XML_VARINDEX, ""+i);
				// The multiplyFor attribute is dropped from each clone so a later pass does not
				// expand the clone again.
				cloned.removeAttribute(SimpleXMLParser.TAG_XML_GENERATEFOR);
				SimpleXMLElement.addContent(parent,cloned);
			}
			
			// The template element is removed after its clones are added, which changes the
			// parent's child list for any caller iterating it.
			SimpleXMLElement.removeContent(SimpleXMLElement.getParent(elem), elem);
		
		}
	}
	
	/**
	 * Use this procedure to replace variables with these ones inside the attributes of another XML: If you call the xmlSourceElem as the
	 * parameters, any attribute with type $ATTRIBUTENAME ATTRIBUTENAME having this value will be replaced inside the data from $ATTRIBUTENAME.
	 * @param xmlSourceElem
	 * @param xmlDestElem
	 */
	public static void replaceAttributeVars(Element xmlSourceElem, Element xmlDestElem){
		
		List sourceAttributeList = SimpleXMLElement.getAttributeList(xmlSourceElem);
		List destAttributeList = SimpleXMLElement.getAttributeList(xmlDestElem);
		for(int i=0;i<destAttributeList.size();i++){
			Attr destAttribute = (Attr) destAttributeList.get(i);
			String res = destAttribute.getValue();
			for(int j=0;j<sourceAttributeList.size();j++){
				Attr sourceAttribute = (Attr) sourceAttributeList.get(j);
				// Spaces in source attribute names become _SPACE_ before upper-casing, so an
				// attribute "my var" is referenced as $MY_SPACE_VAR.
				String name = AutomaticTextParser.replaceString(sourceAttribute.getName()," ",TOKEN_FOR_ATTRIBUTENAME_SPACEREPLACEMENT).toUpperCase();
				// The $(NAME) form delimits the name, so $(A) stays distinct from $AB. With the
				// bare form, an attribute whose name is a prefix of another's can replace part of
				// the longer token, depending on attribute order.
				res = AutomaticTextParser.replaceString(res,VAR_GENERIC+name,sourceAttribute.getValue());
				//also replace the parenthesized form $(NAME)
				res = AutomaticTextParser.replaceString(res,VAR_GENERIC+"("+name+")",sourceAttribute.getValue());
			}
			destAttribute.setValue(res);
		}
	}
	
	/**
	 * Set on the element one attribute per data value, named with the prefix
	 * followed by the index of the value in the data array. <br>
	 * Example: with prefix "data", data[0] is stored as attribute data0, data[1] as data1 and so on.
	 * @param xmlElem
	 * @param data
	 * @param prefix
	 */
	public static void replaceAttribute_DATA_Vars(Element xmlElem, String [] data, String prefix ){
		
		for(int j=0;j<data.length;j++){
			
			// Attribute names may not contain spaces, so a prefix "my data" with j=1 becomes
			// my_SPACE_data1.
			String name = AutomaticTextParser.replaceString(prefix+j," ",TOKEN_FOR_ATTRIBUTENAME_SPACEREPLACEMENT);
			
			if(DEBUG)System.out.println("SimpleXMLParser Setting attribute "+name+"="+data[j]);
			xmlElem.setAttribute(name,data[j]);
		}
	}
	
	/**
	 * Replace in a string the templated variables ($NAME or $(NAME)) with the values of the attributes of the element.
	 * @param word  The word containing templated vars.
	 * @param xmlElem
	 */
	public static String replaceVars(String word, Element xmlElem){

		String res = word;
		List attributeList = SimpleXMLElement.getAttributeList(xmlElem);
		for(int i=0;i<attributeList.size();i++){
			Attr attribute = (Attr) attributeList.get(i);
			// This maps the other way from replaceAttributeVars: an attribute named my_SPACE_var
			// is matched as $MY VAR or $(MY VAR). Names are upper-cased, so templates must write
			// them in upper case. Values set by replaceAttribute_DATA_Vars with prefix "data" are
			// reached as $DATA0, $DATA1 and so on.
			String name = AutomaticTextParser.replaceString(attribute.getName(),TOKEN_FOR_ATTRIBUTENAME_SPACEREPLACEMENT," ").toUpperCase();
			res = AutomaticTextParser.replaceString(res,VAR_GENERIC+name,attribute.getValue());
			//also replace the parenthesized form $(NAME)
			res = AutomaticTextParser.replaceString(res,VAR_GENERIC+"("+name+")",attribute.getValue());
		}
		return res;
	}
	
	/**
	 * Check return true if there is at least one child of this node tagged &lt;name=NAME&gt; 
	 * @param elemXML
	 * @param name
	 * @return
	 */
    private static boolean hasAlreadyChildWithName (Element elemXML, String name){
        
    	boolean found = false;
		
        for (Iterator nodeIterator = SimpleXMLElement.getChildren(elemXML).iterator(); nodeIterator.hasNext();){
        	Element elem = (Element)nodeIterator.next();
            if(elem.hasAttribute(SimpleXMLParser.TAG_XML_NAME)) if(elem.getAttribute(SimpleXMLParser.TAG_XML_NAME).equals(name)){
            	found = true;
            	return found;
            }
        }
		return found;
    	
    }
    
    
	/**
	 * This is shared static state. printTree raises it around each child, and printNodeInfo reads
	 * it to build the prefix: depth 2 prints "+----+----".
	 */
	static int indent = 0; // indentation, increases as we descend
	
	/**
	 * Print a node and all its descendants.
	 * @param node
	 */
    public static void printTree(Node node){

			SimpleXMLParser.printNodeInfo(node);
			for (Node child = node.getFirstChild(); child != null;child = child.getNextSibling()){
				indent++;
				SimpleXMLParser.printTree(child);
				indent--;
			}
	}
    
	/*
	 * Print type, name, namespace, value and attributes of a node,
	 * indented by the current depth
	 */
    public static void printNodeInfo(Node node)
	{

		String tab = "";
		
		for(int i=0;i<indent;i++) tab +="+----";
		switch (node.getNodeType())
		{
			case org.w3c.dom.Node.TEXT_NODE:
				System.out.println("SimpleXMLParser"+tab+"TEXT_NODE: ");
				break;
			case org.w3c.dom.Node.ATTRIBUTE_NODE:
				System.out.println("SimpleXMLParser"+tab+"ATTRIBUTE_NODE: ");
				break;
			case org.w3c.dom.Node.ELEMENT_NODE:
				System.out.println("SimpleXMLParser"+tab+"ELEMENT_NODE: ");
				break;
			case org.w3c.dom.Node.COMMENT_NODE:
				System.out.println("SimpleXMLParser"+tab+"COMMENT_NODE: ");
				break;
			case org.w3c.dom.Node.DOCUMENT_NODE:
				System.out.println("SimpleXMLParser"+tab+"DOCUMENT_NODE: ");
				break;
			
			default:
				System.out.println("SimpleXMLParser"+tab+"Other Node Type: ");
				break;
		}

		System.out.println("SimpleXMLParser"+tab+"Name = "+ node.getNodeName());
		System.out.println("SimpleXMLParser"+tab+"URI:LN  = "+ node.getNamespaceURI() + ":"+ node.getLocalName());
		String value = node.getNodeValue();
		if (value == null)
			System.out.println("SimpleXMLParser "+tab+"Value = Null");
		else if (value.trim().length() == 0)
			System.out.println("SimpleXMLParser "+tab+"Value = (whitespace)");
		else
			System.out.println("SimpleXMLParser "+tab+"Value = "+ value);

		// Attributes are listed only for elements, since getAttributes() yields null for other
		// node types.
		if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
		{
			NamedNodeMap attrs = node.getAttributes();
			for (int attrIndex = 0;attrIndex < attrs.getLength();	attrIndex++)
			{
				Attr attr = (Attr) attrs.item(attrIndex);
				System.out.println("SimpleXMLParser "+tab+"Attribute: "	+ attr.getName() + " = " + attr.getValue());
			}
		}
		System.out.println("SimpleXMLParser");

	}
	
}
