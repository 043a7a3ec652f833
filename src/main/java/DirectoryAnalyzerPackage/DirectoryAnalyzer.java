package DirectoryAnalyzerPackage;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Lists the files and directories under a folder as java.io.File objects, children in name
 * order, each directory's content after the directory itself.
 */
public class DirectoryAnalyzer {

	public DirectoryAnalyzer() {
	}//end constructor DirectoryAnalyzer()

	/** Every regular file under dir, at any depth. */
	public Vector createTree(String dir) {
		return createTree(dir, false);
	}//end method createTree

	/**
	 * With onlyDirs every directory under dir, dir itself first; otherwise every regular file
	 * under dir, at any depth.
	 */
	public static Vector createTree(String dir, boolean onlyDirs) {
		Vector res = new Vector();
		addTree(new File(dir), onlyDirs, res);
		return res;
	}//end method createTree

	private static void addTree(File dir, boolean onlyDirs, Vector res) {
		if (dir.isDirectory()) {
			if (onlyDirs) {
				res.add(dir);
			}//end if
			File[] children = listSorted(dir);
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					addTree(children[i], onlyDirs, res);
				}
				else if (!onlyDirs && children[i].isFile()) {
					res.add(children[i]);
				}//end if
			}//end for
		}//end if
	}//end method addTree

	/** The regular files directly in dir, no recursion. */
	public static Vector getFilesFromDir(String dir) {
		Vector res = new Vector();
		File[] children = listSorted(new File(dir));
		for (int i = 0; i < children.length; i++) {
			if (children[i].isFile()) {
				res.add(children[i]);
			}//end if
		}//end for
		return res;
	}//end method getFilesFromDir

	private static File[] listSorted(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			children = new File[0];
		}//end if
		Arrays.sort(children);
		return children;
	}//end method listSorted

	/** The extension of the last path element with its dot, "" when it has none: "a/b.txt" gives ".txt". */
	public static String getFileExtension(String fileName) {
		String name = uniformPath(fileName);
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot == -1) {
			return "";
		}//end if
		return name.substring(dot);
	}//end method getFileExtension

	/** The path with every '\\' turned into '/'. */
	public static String uniformPath(String path) {
		return path.replace('\\', '/');
	}//end method uniformPath

}//end class DirectoryAnalyzer
