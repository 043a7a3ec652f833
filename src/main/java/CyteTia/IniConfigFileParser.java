package CyteTia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

// Comment lines in the files must start with #
public class IniConfigFileParser {

	public static String UNKNOWN = "UNKNOWN";
	public static String TRUE = "TRUE";
	public static String FALSE = "FALSE";

	private Properties props = new Properties();
	private String fileName = "config.ini";

	public IniConfigFileParser(String fileName, String[][] defaultValues) {
		this.fileName = fileName;
		// inserting default values
		if (defaultValues != null)
			for (int i = 0; i < defaultValues.length; i++)
				props.put(defaultValues[i][0], defaultValues[i][1]);
	}

	// update values starting from valuse contained in defaultValues
	public void update(String[][] defaultValues) {
		for (int i = 0; i < defaultValues.length; i++)
				props.put(defaultValues[i][0], defaultValues[i][1]);
	}

	// insert a value
	public void add(String name, String value) {
		props.put(name, value);
	}

	// return the value associated to a label, or UNKNOWN if the label does not
	// exists
	public String get(String label) {
		return (label != null) ? props.getProperty(label, UNKNOWN) : UNKNOWN;
	}

	// load values from the file related to the current object
	public void load() {
		try (DataInputStream inData = new DataInputStream(new FileInputStream(new File(fileName)))) {
			props.load(inData);
		} catch (Exception e) {
			System.out.println("IniConfigFileParser:load():" + fileName + " can not be opened.");
		}
	}

	// load values from the stream specified
	public void load(InputStream inputStream) {
		try (DataInputStream inData = new DataInputStream(inputStream)) {
			props.load(inData);
		} catch (Exception e) {
			System.out.println("IniConfigFileParser:load(InputStream):" + fileName + " can not be opened.");
		}
	}

	// save values to the file related to current object
	public void save() {
		try (DataOutputStream outData = new DataOutputStream(new FileOutputStream(new File(fileName)))) {
			props.store(outData, "Property File");
		} catch (Exception e) {
			System.out.println("IniConfigFileParser:save():" + fileName + " can not be saved.");
		}
	}

	// save values to the stream specified
	public void save(OutputStream outStream) {
		try (DataOutputStream outData = new DataOutputStream(outStream)) {
			props.store(outData, "Property File");
		} catch (Exception e) {
			System.out.println("IniConfigFileParser:save():" + fileName + " can not be saved.");
		}
	}


	public String[][] getAllValues(){
		Vector vec=new Vector();
		for(Enumeration<Object> enumeration=props.keys(); enumeration.hasMoreElements();){
			String key=(String)enumeration.nextElement();
			String[] data={key, get(key)};
			vec.add(data);
		}


		return AutomaticTextParser.convertVectorToArray(vec);
	}

	// create the file if it is not present
	public void createFileIfNotExist() {
		try {
			File file = new File(fileName);
			if (!file.exists())
				save();
		} catch (Exception e) {
		}
	}
	// returns the name of the file linked to current object
	public String getFileName(){
		return fileName;
	}

}
