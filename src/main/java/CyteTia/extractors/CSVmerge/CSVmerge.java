package CyteTia.extractors.CSVmerge;

import CyteTia.AutomaticTextParser;

import java.io.File;

public class CSVmerge extends AutomaticTextParser {
	private static boolean writeHeader = true;

	public CSVmerge(boolean multiOutputFile) {
		this.multiOutputFile = multiOutputFile;
		endFile = "report.csv";
	}
	
	@Override
	public void alghoritm(File file) {
		for (int i=0; i<sourceCodeLines.length; i++) {
			if (!sourceCodeLines[i].trim().equals("")) {
				if (writeHeader) {
					writeHeader = false;
					destCodeLines.add(sourceCodeLines[i] + "\n");
				}
				if (i>0) {
					System.out.println(sourceCodeLines[i]);
					destCodeLines.add(sourceCodeLines[i] + "\n");
				}
			}
		}
	}
	public static void main(String[] args) {
		CSVmerge csvMerge = new CSVmerge(false);
		csvMerge.exec();
	}
	
	
}
