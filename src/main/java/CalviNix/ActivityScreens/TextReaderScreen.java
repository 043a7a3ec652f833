package CalviNix.ActivityScreens;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Shows a title and a scrolling text, with the Back button.
 */
public class TextReaderScreen extends DefaultScreen {
	private String title;
	private String text;
	private Label textLabel;

	public TextReaderScreen(VideoGameBL g, String title, String text) {
		super(g);
		this.title = title;
		this.text = text;

		// the text uses the whole width
		drawTable2Column = false;
		drawTable3Column = false;
		buildUI();
	}

	@Override
	public void buildUI() {
		super.buildUI();

		// Widgets are created only on the first build.
		if (textLabel == null) {
			textLabel = new Label(text, skin);
			textLabel.setWrap(true);
			table_0_0.add(new Label(title, skin)).left();
			table_1_0.add(new ScrollPane(textLabel, skin)).expand().fill();
		}
	}

	public void render(float delta) {
		super.render(delta);
		fadeOutEffect();
	}
}
