/*
 * An image actor that behaves as a button. Touch-down and touch-up events are forwarded to the
 * owning screen's handlers, and the button places itself in a layout table.
 */
package CalviNix;

import CalviNix.ActivityScreens.DefaultScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class JButton extends Image
{
	protected ApplicationBusinessLogic app;
	protected DefaultScreen			screen;
	public Drawable					originalDrawable;
	protected String				imagePath;
	protected String				label;

	public JButton(ApplicationBusinessLogic app, DefaultScreen screen)
	{
		this.app = app;
		this.screen = screen;
	}

	/**
	 * Set up the button image and add it to the table
	 * @param label
	 * @param imagePath
	 * @param tableButtons
	 */

	public void build(String label, String imagePath, Table tableButtons)
	{
		if (this.label == null)
		{
			this.imagePath = imagePath;
			this.label = label;
			originalDrawable = AssetStoreManager.loadDrawable(imagePath, false);
			setDrawable(originalDrawable.getLibGDXDrawable());

			addListener(new ButtonHandlerChangeListener(this, -1));

			setName(this.label);
			setVisible(true);
			tableButtons.add(this).left();
		}
		else
		{
			originalDrawable = AssetStoreManager.loadDrawable(imagePath, false);
			setDrawable(originalDrawable.getLibGDXDrawable());

			if (!this.isDescendantOf(tableButtons))
				tableButtons.add(this).left();
		}
	}

	/**
	 * Same first-build logic as the path variant, but it takes an already loaded texture instead
	 * of reading a file.
	 */
	public void build(String label, Drawable o, Table tableButtons)
	{
		if (this.label == null)
		{
			this.imagePath = imagePath;
			this.label = label;
			setDrawable(o.getLibGDXDrawable());

			addListener(new ButtonHandlerChangeListener(this, -1));

			setName(this.label);
			setVisible(true);
			tableButtons.add(this).left();
		}
		else
		{
			setDrawable(o.getLibGDXDrawable());

			if (!this.isDescendantOf(tableButtons))
				tableButtons.add(this).left();
		}
	}

	public void resetSelection()
	{
		System.out.println("resetSelection() " + this.getClass().getName());
	}

	/**
	 * Forwards touch events to the owning screen, always with index -1 as set by build.
	 */
	public class ButtonHandlerChangeListener implements EventListener
	{
		private InputEvent				event;
		private int						index = -1;
		private JButton					button;

		public ButtonHandlerChangeListener(JButton button, int index)
		{
			super();
			this.button = button;
			this.index = index;
		}

		/**
		 * Returns false, so the event is not marked handled and other listeners still see it.
		 */
		@Override
		public boolean handle(Event e)
		{
			if ((e instanceof InputEvent) && (((InputEvent) e).getType() == InputEvent.Type.touchDown))
			{
				// Only a listener holding touch focus receives the touchUp.
				((InputEvent) e).getStage().addTouchFocus(this, e.getListenerActor(), e.getTarget(), ((InputEvent) e).getPointer(), ((InputEvent) e).getButton());
				buttonTouchDown((InputEvent) e, e.getTarget(), index);
			}
			else if ((e instanceof InputEvent) && (((InputEvent) e).getType() == InputEvent.Type.touchUp))
			{
				buttonTouchUp((InputEvent) e, e.getTarget(), index);
			}
			return false;
		}

		public void buttonTouchDown(InputEvent event, Actor actor, int index)
		{
			this.event = event;
			this.index = index;
			button.screen.buttonTouchDown(this.event, actor, this.index);
		}

		public void buttonTouchUp(InputEvent event, Actor actor, int index)
		{
			this.event = event;
			this.index = index;
			button.screen.buttonTouchUp(this.event, actor, this.index);
		}
	}

}
