/*
 * A scene2d label for longer text that build places in its own table row, expanding and filling
 * both axes so it takes the leftover space of the table.
 */
package CalviNix;

import CalviNix.ActivityScreens.DefaultScreen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class JPanelTextArea extends com.badlogic.gdx.scenes.scene2d.ui.Label
{
	protected ApplicationBusinessLogic	app;		
	protected DefaultScreen						screen;

	public JPanelTextArea(String label, ApplicationBusinessLogic app, DefaultScreen screen)
	{
		super(label, DefaultScreen.skin);
		this.app = app;
		this.screen  = screen;		
	}
		
	public void build(String label, Table tableToAdd)
	{		
		this.setText(label);
		
		tableToAdd.add(this).expand().fill();		
		tableToAdd.row();
	}

	public String getTextString()
	{
		return super.getText().toString();
	}
	
	public void setText(String text)
	{
		super.setText(text);
	}
	
}
