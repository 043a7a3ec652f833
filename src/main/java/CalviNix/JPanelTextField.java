/*
 * A scene2d text field paired with a label. It offers three layouts: label and field on one row,
 * label above field, or one row with a caller-chosen field width. Each build call sets the text
 * and ends its rows. A key listener hides the on-screen keyboard on Enter and shows it for any
 * other key.
 */
package CalviNix;

import CalviNix.ActivityScreens.DefaultScreen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

public class JPanelTextField extends TextField
{
	protected ApplicationBusinessLogic	app;

	protected DefaultScreen				screen;

	private JPanelLabel					jlabel;

	/**
	 * Cell width used by build and buildVertical, in table layout units.
	 */
	public static int					DEFAULT_TEXTFIELDSIZE	= 400;

	public JPanelTextField(String label, String text, ApplicationBusinessLogic app, DefaultScreen screen)
	{
		super(text, DefaultScreen.skin);
		this.app = app;
		this.screen = screen;

		jlabel = new JPanelLabel(label, app, screen);
		
		// hide the on-screen keyboard when enter is pressed
		setTextFieldListener(new TextField.TextFieldListener() {
		    @Override
		    public void keyTyped(TextField textField, char key) {
		        if (key == '\n')
		            textField.getOnscreenKeyboard().show(false);
		        else
		            textField.getOnscreenKeyboard().show(true);
		    }
		});

	}

	public void build(String text, Table tableToAdd)
	{
		setText(text);
		tableToAdd.add(jlabel).align(Align.right);
		tableToAdd.add(this).width(DEFAULT_TEXTFIELDSIZE).align(Align.left);
		tableToAdd.row();
	}

	public void buildVertical(String text, Table tableToAdd)
	{
		setText(text);
		tableToAdd.add(jlabel).expandX().align(Align.left);
		tableToAdd.row();
		tableToAdd.add(this).width(DEFAULT_TEXTFIELDSIZE).align(Align.left);
		tableToAdd.row();
	}

	/**
	 * sizeChars is used directly as the cell width, not multiplied by a character width.
	 */
	public void build(String text, Table tableToAdd, int sizeChars)
	{
		setText(text);
		tableToAdd.add(jlabel).align(Align.left);
		tableToAdd.add(this).width(sizeChars).align(Align.left);
		tableToAdd.row();
	}

	public String getTextString()
	{
		return super.getText();
	}

	@Override
	public void setText(String text)
	{
		super.setText(text);
	}
}
