/*
 * Plays queued SoundTrack items on a background thread that waits five seconds, then takes the
 * head of playList each tick while the thread reports it is working. In the default mode each
 * Music track plays to its end before the next one, on a one-second tick. In fast mode Sound
 * effects fire without waiting, on a half-second tick, and the queue is capped at
 * MAX_SOUNDTRACKS_FORTIME. lastPlayedSound ties playback to playSoundAgain and stopAndPause.
 */
package MeldaTix;

import PelveTec.SimpleThread;

import CalviNix.ApplicationBusinessLogic;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.Vector;

public class SoundPlayer extends SimpleThread{
	
	/**
	 * Applies in fast mode only: with four items queued, playSound ignores a fifth.
	 */
	public static int MAX_SOUNDTRACKS_FORTIME = 4;
	
	protected Vector playList = new Vector(5);
	protected SoundTrack lastPlayedSound=null;
	protected boolean loopOnPlayList = false;
	protected boolean playSoundFast = false;

	private ApplicationBusinessLogic app;
	
	public SoundPlayer(boolean playSoundFast, ApplicationBusinessLogic app){
		super("SoundPlayer");
		this.playSoundFast = playSoundFast;
		if(playSoundFast==false)
			this.systemTick = 1000;
		else
			this.systemTick = 500;
		
		this.app = app;			
	}
	
	@Override
	public void run() {
		running=true;
		try{
			Thread.sleep(5000);
			while(isRunning()){
				if(isWorking()){
					if(playList.size()>0){
						SoundTrack s = null;
						s = (SoundTrack)playList.get(0);
						if(!playSoundFast){
							playSoundBlockingCall(s);
						}else{
							playSoundFast(s);
						}
						// The head is removed after playing; looping on the playlist queues it again at the end.
						playList.remove(0);
						if(loopOnPlayList){
							playList.add(s);
						}
					}
				}
				// in fast mode keep going without pause while sounds are queued
				if(isWorking()==false || playSoundFast==false || playList.size()==0){
					Thread.sleep(systemTick);
				}
			}
		}catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
		running=false;
	}
	
	private void drain() {
			
	}

	public void playSound(String fileName){
		
	}
	
	public void playSound(SoundTrack sound){
		if(playSoundFast==false ||
		        (playSoundFast==true && playList.size()<MAX_SOUNDTRACKS_FORTIME))
			playList.add(sound);
	}

	/**
	 * Only Music data is played here, polled every systemTick until it ends or the thread stops;
	 * other data is only recorded as lastPlayedSound.
	 */
	public synchronized void playSoundBlockingCall(SoundTrack sound){
		if(sound!=null){
			lastPlayedSound=sound;
			if(sound.data!=null){
				if(Music.class.isInstance(lastPlayedSound.data)){
					((Music)sound.data).play();
					try{
						while(((Music)sound.data).isPlaying() && isRunning()){
							Thread.sleep(systemTick);
						}
					}catch(InterruptedException e){
						// Restores the interrupt flag so the run loop's next sleep throws and ends
						// the thread.
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}
	
	/**
	 * Fires a Sound without waiting for it to finish; Music data is ignored in this mode.
	 */
	public synchronized void playSoundFast(SoundTrack sound){
		if(sound!=null){
			lastPlayedSound=sound;
			if(sound.data!=null){
			if(Sound.class.isInstance(lastPlayedSound.data)){
				((Sound)sound.data).play();
			}}
		}
	}
	
	public void playSoundAgain(){
		playSound(lastPlayedSound);
	}

	public void setLoopOnPlayList(boolean loopOnPlayList) {
		this.loopOnPlayList = loopOnPlayList;
	}

	public void stopAndPause(){
		super.stopAndPause();
		// Stops whichever kind of sound was last started, on top of the pause done by the
		// superclass.
		if(lastPlayedSound!=null){
			if (Sound.class.isInstance(lastPlayedSound.data)) {
				((Sound)lastPlayedSound.data).stop();
			}else if(Music.class.isInstance(lastPlayedSound.data)) { 
				((Music)lastPlayedSound.data).stop();
			}
		}
	}
	
	public void play(){
		super.play();
	}
	
}
