/*
 * Fetches a Wikipedia article by keyword, keeps paragraph text between the page heading and the
 * footer using the inherited matrix extractor, and joins non-empty cells with newlines. The
 * constructor creates CACHEDIR, where the raw page and the text result can be stored and the text
 * reused on later calls.
 */
package CyteTia.extractors.HTML_DataGrabber;

import CyteTia.AutomaticTextParser;

import java.io.File;

public class HtmlWikipediaGrabber extends HTMLDataGrabber {
	public static String CACHEDIR = "./wikipedia";
	// base address of the pages, the first argument of main replaces it
	public static String WIKIPEDIA_URL = "http://it.wikipedia.org/wiki/";
	
	public HtmlWikipediaGrabber() {
		File cacheDir = new File(CACHEDIR);
		if (!cacheDir.exists()) cacheDir.mkdir();
	}
	
	/**
	 * The cache is read only when useCache is set and the .txt exists, which is written only when
	 * storeTxt is set; null is returned on a failed fetch, and fetched text is uppercase.
	 */
	public String extractFromHtml(String keyWord, boolean useCache, boolean storeHtml, boolean storeTxt) {
		String res = "", page;
		File fileCache = new File(CACHEDIR+"/"+keyWord+".txt");
		if (!useCache || !fileCache.exists()) {
			page = getRemotePage(WIKIPEDIA_URL+keyWord);
			if (page == null || page.equals(HTML_ERROR)) return null;
			if (storeHtml) AutomaticTextParser.writeToTextFile(CACHEDIR+"/"+keyWord+".html", page);
			// Each page line is a row and each "<p" a cell ending at "</p>", so a line holding two
			// paragraphs yields two cells.
			String[][] resExt = extractFromHtml(page, "<h1 id=\"firstHeading\"","<li id=\"footer-info-lastmod\">","\n","<p","</p>",1);
			// nessun paragrafo trovato nella pagina
			if (resExt != null)
			for (int i=0; i<resExt.length; i++) for (int j=0; j<resExt[i].length; j++) {
				// Cells are trimmed and the blank fill cells dropped, leaving one paragraph per
				// output line.
				resExt[i][j] = resExt[i][j].trim(); if (resExt[i][j].length()>0) res += resExt[i][j]+"\n";
			}
			if (storeTxt) AutomaticTextParser.writeToTextFile(CACHEDIR+"/"+keyWord+".txt", res);
		} else res = AutomaticTextParser.fillFromFileToString(fileCache);  
		return res;
	}
	
	public static void main(String[] args) {
		DEBUG = false;
		if (args.length > 0) WIKIPEDIA_URL = args[0];
		HtmlWikipediaGrabber grabber = new HtmlWikipediaGrabber();
		// Bypasses the cache and stores both the HTML and the extracted text.
		grabber.extractFromHtml("Cesare", false, true, true);
	}

}
