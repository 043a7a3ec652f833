/*
 * A scene2d label using the screen's shared skin. build sets the text and places the label in its
 * own table row, expanding horizontally.
 */
package CalviNix;

import CalviNix.ActivityScreens.DefaultScreen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class JPanelLabel extends com.badlogic.gdx.scenes.scene2d.ui.Label
{
	protected ApplicationBusinessLogic	app;		
	protected DefaultScreen						screen;

	public JPanelLabel(String label, ApplicationBusinessLogic app, DefaultScreen screen)
	{
		super(label, DefaultScreen.skin);
		this.app = app;
		this.screen  = screen;		
	}
		
	public void build(String label, Table tableToAdd)
	{		
		this.setText(label);
		
		tableToAdd.add(this).expandX();		
		tableToAdd.row();
	}

	/**
	 * getText yields a StringBuilder, so it is converted to an immutable String here.
	 */
	public String getTextString()
	{
		return super.getText().toString();
	}
	
	public void setText(String text)
	{
		super.setText(text);
	}


}
