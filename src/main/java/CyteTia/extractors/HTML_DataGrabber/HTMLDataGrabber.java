/*
 * Scrapes HTML pages in two ways. One path turns a delimited section of a page into a string
 * matrix: it upper-cases the page and the tokens, cuts out the text between a start token and an
 * end token, splits it into rows and columns, and strips tags from each cell. The other path
 * crawls pages recursively: it fetches a URL, walks its h2 and h3 headings, reads the list items
 * or paragraphs under them into six-field rows in result, and follows item links back into the
 * same method. The crawl shares accessedURL, treeDeep and dropItemList across calls, so one
 * instance carries the visited pages, the current depth and the exclusions for a whole run.
 */
package CyteTia.extractors.HTML_DataGrabber;

import NetworkPackage.HttpServer.HttpSimpleClient;

import CyteTia.AutomaticTextParser;

import java.lang.reflect.Array;
import java.util.Vector;

public class HTMLDataGrabber {
	public static boolean DEBUG = false;
	public static String HTML_ERROR = HttpSimpleClient.HTML_ERROR;
	/**
	 * URLs already fetched by the recursive crawl; a URL is added before its page is walked, so a
	 * link back to it from a descendant page is not fetched again.
	 */
	public Vector accessedURL = new Vector();
	/**
	 * Current depth of the recursive crawl, raised on entering a page and lowered on leaving it;
	 * with treeDeepMax 3 the start page and two levels of linked pages are fetched, and a call at
	 * depth 3 returns at once.
	 */
	public int treeDeep = 0;
	public int treeDeepMax = 3;
	// elementi che non vanno riportati
	public Vector dropItemList = new Vector();
	// elementi trovati
	public Vector result = new Vector();
	
	/**
	 * Fetches a page through HttpSimpleClient; the overload with parametersToPost passes those
	 * parameters to grabPage as well.
	 */
	public String getRemotePage(String url) {
		return HttpSimpleClient.grabPage(url);
	}
	public String getRemotePage(String url, String parametersToPost) {
		return HttpSimpleClient.grabPage(url, parametersToPost);
	}
	
	/**
	 * Returns null when the start token is absent, when the section yields fewer than two row
	 * pieces, or when no row holds the column separator. Matching runs on upper-cased copies, so
	 * every returned cell is upper case. Sizing example: if five pieces follow piece 0 and two of
	 * them are blank or lack the column separator, rowsToSkip ends at 3 and the matrix gets 6 - 3
	 * = 3 rows.
	 */
	public String[][] extractFromHtml(String page, String tokenLookupStart, String tokenLookupEnd,
			String rowSeparator, String colSeparator, String colSeparatorClosure, int firstColToConsider) {
		// casefolding
		String[][] res = null;
		String pageUpper = page.toUpperCase(); 
		String tokenLookupStartUpper = (tokenLookupStart).toUpperCase(); 
		String tokenLookupEndUpper = (tokenLookupEnd).toUpperCase(); 
		String rowSeparatorUpper = (rowSeparator).toUpperCase();
		String colSeparatorUpper = (colSeparator).toUpperCase();
		String colSeparatorClosureUpper = (colSeparatorClosure).toUpperCase();
		if (DEBUG) System.out.println("DEBUG extractFromHtml on page of "+pageUpper.length()+" chrs");
		int index = pageUpper.indexOf(tokenLookupStartUpper) ;
		if (index!=-1) {
			// ricerca del token di chiusura
			String sectionText = pageUpper.substring(index+tokenLookupStartUpper.length());
			int indexEnd = sectionText.indexOf(tokenLookupEndUpper) ;
			// Without an end token the section runs to the end of the page.
			if (indexEnd != -1) sectionText = sectionText.substring(0,indexEnd); 
			// estrazione delle righe 
			String rows[] = AutomaticTextParser.splitAlsoBlankToken(sectionText, rowSeparatorUpper);
			if (DEBUG) System.out.println("DEBUG extractFromHtml on html page divided into "+rows.length+" rows using \""+rowSeparatorUpper+"\"");
			// Piece 0 is the text before the first row separator, so it is never read as data and
			// is counted in rowsToSkip from the start.
			if (rows.length>1) {
				boolean allocateRes = true;
				// Calcolo del numero corretto di righe utili filtrando dove necessario... opero la ricerca del colSeparatorUpper all'interno della riga
				int rowsToSkip = 1; // 1 per il titolo
				for (int i=1; i<rows.length; i++) {
					// se la riga e' nulla la skippo oppure se non contiene il colSeparatorUpper
					rows[i] = rows[i].trim();
					// Nulling unusable rows here lets the second loop skip them, so resCounterRow
					// advances only for kept rows and stays within the rows allocated from
					// rowsToSkip.
					if (rows[i].trim().length() <= 0 || rows[i].indexOf(colSeparatorUpper)==-1) {rows[i] = null;rowsToSkip++;}
				}
				// ciclo in lettura delle righe informative
				int resCounterRow = 0;
				for (int i=1; i<rows.length; i++) {
					if (rows[i] == null) continue;
					String upperCaseRow = rows[i];
					// Scan della riga alla ricerca dell'elemento separatore delle colonne...
					if (upperCaseRow.indexOf(colSeparatorUpper)!=-1) {
						if (DEBUG) System.out.println("ROW:"+i+" "+upperCaseRow);
						// alla prima riga utile viene allocata la matrice dei risultati
						if (allocateRes==true) {
							String blank = "";
							// The column count comes from the first kept row only: the number
							// countTokenOccurrency reports plus one. Later rows with more cells
							// lose the excess through the colIndex check, and cells never written
							// keep the blank.
							int []dimensions = {(rows.length-rowsToSkip), AutomaticTextParser.countTokenOccurrency(upperCaseRow, colSeparatorUpper)+1};
							res = (String[][])Array.newInstance(blank.getClass(), dimensions);
							for (int k=0; k<res.length; k++) 
								for (int z=0; z<res[k].length; z++)   
									res[k][z] = blank;
							allocateRes = false;
						}
						// ora viene suddivisa la linea de risultati
						String columnArray[] = AutomaticTextParser.splitAlsoBlankToken(upperCaseRow, colSeparatorUpper);
						if (DEBUG) System.out.println("The row has been divided into "+columnArray.length+" cols using \""+colSeparatorUpper+"\" and starting from "+firstColToConsider);
						// lettura delle differenti colonne
						for (int j=(firstColToConsider); j<columnArray.length; j++) {
							if (DEBUG) System.out.println("*******************\nELEM:"+j+"\n"+columnArray[j].trim());
							int colIndex = j-firstColToConsider;
							// For a separator that starts with <, such as <TD, the cell begins
							// with the rest of the tag, so the text between the first > and the
							// closure is taken. Otherwise the cell is cut at the closure when
							// present, or kept whole.
							if (colIndex < res[resCounterRow].length) {
							// depurazione del testo dai caratteri spuri
							if (colSeparatorUpper.startsWith("<"))
								res[resCounterRow][j-firstColToConsider] = depurateFromHtmlTag(AutomaticTextParser.getInnerFirstOccurence(columnArray[j],">", colSeparatorClosureUpper));
							else if (!colSeparatorClosureUpper.equals("") && columnArray[j].indexOf(colSeparatorClosureUpper)!=-1) 
									res[resCounterRow][j-firstColToConsider] = depurateFromHtmlTag(columnArray[j].substring(0,columnArray[j].indexOf(colSeparatorClosureUpper)));
									else res[resCounterRow][j-firstColToConsider] = depurateFromHtmlTag(columnArray[j]);
							if (DEBUG) System.out.println("has depurated from html tags into:\n"+res[resCounterRow][j-firstColToConsider]+"\n*******************\n");
							}
						}
					}
					// Reached only for rows kept by the first loop, since null rows continue
					// above.
					resCounterRow ++;
				}
			}
		}
		return res;
	}
	/**
	 * Estrazione di una tabella HTML che prevede: 
	 * RowSeparator = <TR
	 * ColSeparator = <TD
	 * ColSeparatorClosure = </TD>
	 * Al risultato è opportuno applicare rimossioni fuzzy	
	 * @param page
	 * @param tokenLookupStart
	 * @param tokenLookupEnd
	 */
	public String[][] extractTableFromHtml(String page, String tokenLookupStart, String tokenLookupEnd) {
		// Cells are read from piece 1 on, so the text before a row's first <TD is skipped and cell
		// n lands in column n-1.
		return extractFromHtml(page,tokenLookupStart,tokenLookupEnd,"<TR","<TD","</TD>",1);		
	}
	/**
	 *  Versione per l'estrazione ricorsiva da html
	 *  @param url
	 */
	public void extractFromHtml(String url, boolean recursive, String title) {
		// level1Title is the title passed in: the start theme for the first page, or the linking
		// item's name for a child page. Printed lines get one indent step per depth level.
		String indent = "", level1Title = title, level2Title, level3Title = "", name;
		if (AutomaticTextParser.isInVector(url, accessedURL) !=-1) return;
		if (treeDeep >= treeDeepMax) return;
		// In DEBUG mode the crawl stops fetching once more than ten URLs are recorded, and only
		// records further ones.
		if (DEBUG && accessedURL.size()>10){accessedURL.add(url);return;}
		for (int i=0; i<treeDeep; i++) indent += "\t\t\t";
		// grab page webSite
		String page = HttpSimpleClient.grabPage(url);
		String urlHome = HttpSimpleClient.getHomeFromURL(url);
		accessedURL.add(url);
		// treeDeep is raised before the page is walked, so items found here and the pages they
		// link to see the deeper level. It is lowered at the end, after any recursive calls have
		// returned.
		treeDeep++;
		// estraggo le @h2@
		String pageRows_H2[] = AutomaticTextParser.splitAlsoBlankToken(page, "<h2");
		if (pageRows_H2.length>0) {
			// Piece 0, the text before the first <h2, is handled like a heading section too;
			// getTitleName names it UNKNOWN unless it holds a closing </h2> or a title attribute.
			for (int z=0; z<pageRows_H2.length; z++) {
				// Estraggo l'H2
				name = getTitleName(pageRows_H2[z],"h2");
				level2Title = name;
				// drop - esclusioni
				if (!includeThisItemName(name)) continue;
				System.out.println(indent+"H2."+treeDeep+ "-"+ name);
				String pageRows_H3[] = AutomaticTextParser.splitAlsoBlankToken(pageRows_H2[z], "<h3");
				// When the section has h3 headings, only the pieces after each <h3 are read, and
				// the text between the h2 and its first h3 is not. Without h3 the whole h2 piece
				// is read.
				if (pageRows_H3.length>1) {
					for (int i=1; i<pageRows_H3.length; i++) {
						name = getTitleName(pageRows_H3[i],"h3");
						level3Title = name;
						// drop - esclusioni
						if (!includeThisItemName(name)) continue;
						System.out.println("\t"+indent+"H3."+treeDeep+ "-"+ name);
						extractParagraphContent(pageRows_H3[i], urlHome, recursive, indent, level1Title, level2Title, level3Title);
					}
				} else extractParagraphContent(pageRows_H2[z], urlHome, recursive, indent, level1Title, level2Title, level3Title);			
			}
		}
		treeDeep--;
	}
	/**
	 * A name is kept unless isInVector finds it in dropItemList or it contains http:.
	 */
	private boolean includeThisItemName(String name) {
		return AutomaticTextParser.isInVector(name, dropItemList) ==-1 
				&& name.indexOf("http:")==-1;
	}
	/**
	 * The name is the text before the closing tag, replaced by the title attribute value when one
	 * is present, and only the part after the first colon is kept. Example: '
	 * title="Category:Physics">Physics</h3>' is cut to before </h3>, the attribute gives
	 * Category:Physics, and the colon rule leaves Physics.
	 */
	private String getTitleName(String html, String tagHtmlKeyword) {
		String name = "UNKNOWN";
		if (html.indexOf("</"+tagHtmlKeyword+">")!=-1) {
			html = html.substring(0, html.indexOf("</"+tagHtmlKeyword+">"));
			name = html;
		}
		if (html.indexOf("title=\"")!=-1) 
			name = AutomaticTextParser.getInnerFirstOccurence(html, "title=\"", "\"");
		// suddivide il titolo in contenuto secondario dell'elemento a partire dal ":"
		if (name.indexOf(":")!=-1)  name = name.substring(name.indexOf(":")+1).trim();			
		return depurateFromHtmlTag(name);
	}
	
	/**
	 * Reads the content under one heading, preferring list items split on <li> and falling back to
	 * paragraphs split on <p> when there is no list. Each kept item is added to result as a row of
	 * six strings: level-1, level-2 and level-3 titles, item name, link (empty when none), and
	 * text (the name again for list items).
	 */
	private void extractParagraphContent(String html, String urlHome, boolean recursive, String indent, String level1Title, String level2Title, String level3Title) {
		String[] bulletRows = AutomaticTextParser.splitAlsoBlankToken(html, "<li>");
				// estrazione tramite BULLET
				if (level3Title.equals("")) level3Title = level2Title;
				String itemName, itemLink;
				if (bulletRows.length>1) {
					for (int j=1; j<bulletRows.length; j++) {
						// nuovo elemento della lista
						if (bulletRows[j].indexOf("<a ")!=-1 && bulletRows[j].indexOf("title=\"")!=-1
								&& bulletRows[j].indexOf("href=\"")!=-1) {
							itemName = getTitleName(bulletRows[j],"li");
							itemLink = AutomaticTextParser.getInnerFirstOccurence(bulletRows[j], "href=\"", "\"");
							if (!itemLink.startsWith("http://") && !itemLink.startsWith("https://")) itemLink = urlHome+itemLink;
							// drop - esclusioni
							if (!includeThisItemName(itemName)) continue;
							String[] gridItem = new String[]{level1Title,level2Title,level3Title,itemName,itemLink,itemName};
							result.add(gridItem);
							// The recursive call passes the item name as the child page's level-1
							// title, and returns at once for pages already visited or beyond
							// treeDeepMax.
							System.out.println("\t\t"+indent+"[*] ."+treeDeep+ " "+itemName+ " ("+itemLink+")");
							// chiamata ricorsiva
							if (recursive) extractFromHtml(itemLink, true, itemName); // per i sottoalberi
						} else if (bulletRows[j].indexOf("</li>")!=-1) {
							// An item without an anchor carrying title and href is kept only if it
							// closes with </li>; it gets an empty link and no recursion. Items
							// with neither are ignored.
							itemName = getTitleName(bulletRows[j],"li");
							// drop - esclusioni
							if (!includeThisItemName(itemName)) continue;
							String[] gridItem = new String[]{level1Title,level2Title,level3Title,itemName,"",itemName};
							result.add(gridItem);
							System.out.println("\t\t"+indent+"[*] ."+treeDeep+ " "+itemName+ " (NO LINK)");
						}
					}
				} else {
				// estrazione classica tramite PARAGRAFO
				String[] paragraphRows = AutomaticTextParser.splitAlsoBlankToken(html, "<p>");
				// Piece 0, before the first <p>, is also tried. A piece is discarded when, after
				// stripping, its text still has both < and >, is empty, or contains [edit].
				for (int j=0; j<paragraphRows.length; j++) {
					String paragraphContent = paragraphRows[j];
					if (paragraphContent.indexOf("</p>")!=-1) 
						paragraphContent = paragraphRows[j].substring(0, paragraphRows[j].indexOf("</p>"));
					paragraphContent = depurateFromHtmlTag(paragraphContent);
					if ((paragraphContent.indexOf("<")!=-1 && paragraphContent.indexOf(">")!=-1)
							|| paragraphContent.equals("") || paragraphContent.indexOf("[edit]")!=-1) {
						if (DEBUG && !paragraphContent.equals("")) System.out.println("DISCARD: "+paragraphContent); 
						continue;
					}
				// summarizeStringContent with 30 supplies the item name, while the full paragraph
				// text goes in the last field.
				itemName = AutomaticTextParser.summarizeStringContent(paragraphContent, 30);
				String[] gridItem = new String[]{level1Title,level2Title, level3Title,itemName,"",paragraphContent};
				result.add(gridItem);
				System.out.println("\t\t"+indent+"[*] ."+treeDeep+ " "+itemName+ " (TXT)");
			}
		}
	}
	
	
	/**
	 * Vengono rimossi i tag HTML e gli spazi &NBSP;.
	 * @param html
	 */
	public String depurateFromHtmlTag(String html) {
		// depuro anche raccogliendo i tag apertura chiusura come sotto
		html = AutomaticTextParser.replaceString(html, "&NBSP;", " ").trim();								
		// A split on a tag name such as <h2 leaves pieces that begin with the rest of the tag, so
		// a leading > is dropped, while a lone > is kept. Example: '>Title' becomes 'Title' before
		// the blocks between < and > are removed.
		if (html.startsWith(">") && html.length()>1) html = html.substring(1,html.length());
		return (AutomaticTextParser.replaceStringBlock(html, "<", ">","")).trim();
	}
	
	
	/**
	 * Arguments: the theme used as the level-1 title, the start URL, a third value that is not
	 * read further, and optionally a proxy host and port, applied only when at least five
	 * arguments are given. Section headings and a contents marker are put on the drop list before
	 * the crawl starts. The only output is what the crawl prints as it walks.
	 */
	public static void main(String[] args) {
		String mainTheme = args[0];
		String firstWebSite = args[1];
		String firstWebSiteWhitesSpacesReplacedWithUnderScore = args[2];
		if (args.length > 4) HttpSimpleClient.setProxyConfiguration(args[3], Integer.parseInt(args[4]));
		HTMLDataGrabber grabber = new HTMLDataGrabber();
		grabber.dropItemList.add("See also");grabber.dropItemList.add("References");
		grabber.dropItemList.add("External links"); grabber.dropItemList.add("Wikipedia (en)");
		grabber.dropItemList.add(">Contents");
		grabber.extractFromHtml(firstWebSite,true, mainTheme);
	}

}
