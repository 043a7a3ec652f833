package CyteTia;

/**
 * One paragraph of a text file: its lines, each ending in "\n".
 */
public class StringTxtParagraph {

	private String text;

	public StringTxtParagraph(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}

}
