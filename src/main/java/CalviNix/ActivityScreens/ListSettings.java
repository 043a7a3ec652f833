package CalviNix.ActivityScreens;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * The preferences the game reads: background music and event sounds, on or off. Each value is
 * "KEY=TRUE|FALSE"; a click saves it in the preferences ini and applies it at once. The current
 * choices carry the check image.
 */
public class ListSettings extends ListSelectionScreen {
	
	public ListSettings(VideoGameBL game, String title) {
		super(game, title,
				new String[] {"Background music on", "Background music off", "Event sounds on", "Event sounds off"},
				new String[] {VideoGameBL.PREFERENCES_AUDIO_BACKGROUND + "=" + IniConfigFileParser.TRUE,
						VideoGameBL.PREFERENCES_AUDIO_BACKGROUND + "=" + IniConfigFileParser.FALSE,
						VideoGameBL.PREFERENCES_AUDIO_EVENTS + "=" + IniConfigFileParser.TRUE,
						VideoGameBL.PREFERENCES_AUDIO_EVENTS + "=" + IniConfigFileParser.FALSE});
		buildUI();
		refreshListIcons();
	}
	
	/**
	 * Marks the rows that match the audio flags.
	 */
	public void refreshListIcons() {
		for (int i = 0; i < values.length; i++) {
			String[] keyValue = AutomaticTextParser.split(values[i], "=");
			boolean on = keyValue[0].equals(VideoGameBL.PREFERENCES_AUDIO_BACKGROUND) ? VideoGameBL.AUDIO_BACKGROUND : VideoGameBL.AUDIO_EVENTS;
			setListImageOnItem(i, (on == keyValue[1].equals(IniConfigFileParser.TRUE)) ? VideoGameBL.IMAGE_LIST_CHECK_OBJ : VideoGameBL.IMAGE_LIST_NOTCHECK_OBJ);
		}
	}
	
	@Override
	public void listInputSelection(InputEvent event, Actor actor, int selectedListLayer) {
		String[] keyValue = AutomaticTextParser.split(getListSelectedStrValue(), "=");
		VideoGameBL.iniConfigFileParser.add(keyValue[0], keyValue[1]);
		VideoGameBL.iniConfigFileParser.save();
		// initAudioSettings starts or stops the players; a new background player gets the game's own track
		game.initAudioSettings(null);
		refreshListIcons();
	}
	
}
