/*
 * Reads and writes a case library as a text file with one case per line, in CBRcase's standard
 * string form. readDB normalizes the path, loads the lines and hands them to readDBfromArray,
 * which builds one CBRcase per usable line. writeDB turns each case back into its line and writes
 * them all in one call.
 */
package GalvoTia.CaseBasedReasoning;

import GalvoTia.Stato;

import DirectoryAnalyzerPackage.DirectoryAnalyzer;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.util.Vector;

public class CBRcaseTxtDB {


    public static Vector readDB(String fileName,boolean validation)
    {
        fileName=DirectoryAnalyzer.uniformPath(fileName);
        String[] data = AutomaticTextParser.fillFromFile(new File(fileName));
        return readDBfromArray(data);
    }

    public static Vector readDBfromArray(String[] data)
    {
        // A null array gives an empty Vector. Lines that are blank, or whose first non-space
        // character is '#', are skipped.
        Vector res = new Vector();
        if (data!=null)
        {
            for (int i=0;i<data.length;i++)
            {
                // skip empty lines and '#' comment lines
                if (data[i]!=null && !data[i].trim().equals("") && data[i].trim().charAt(0)!='#')
                {
                    // Each case gets a new Stato, because setStandardString fills the state the
                    // case already holds.
                    Stato stato = new Stato();
                    CBRcase singleCase = new CBRcase(stato);
                    singleCase.setStandardString(data[i]);
                    res.add(singleCase);
                }
            }
        }
        return res;
    }

    public static void writeDB(Vector cases,String fileName)
    {

        fileName=DirectoryAnalyzer.uniformPath(fileName);
        String txt="";
        for (int i=0;i<cases.size();i++)
        {
            CBRcase singleCase = (CBRcase)cases.get(i);
            // Every line ends with the Windows line ending, the last one included.
            txt+=singleCase.toStandardString()+AutomaticTextParser.WINDOWSENDOFLINE;
        }
        AutomaticTextParser.writeToTextFile(fileName,txt);
    }

}
