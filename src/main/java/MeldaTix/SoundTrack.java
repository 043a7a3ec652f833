/*
 * Describes a sound by numeric id or by file path, and carries in data the loaded object that
 * SoundPlayer plays only when it is a libGDX Sound or Music.
 */
package MeldaTix;

import CalviNix.ApplicationBusinessLogic;

import java.io.FileDescriptor;

public class SoundTrack {
	private int id=-1;
	/**
	 * Left null by every constructor here; callers assign it.
	 */
	public Object data;

	private String soundFilePath;
	private FileDescriptor fileDescriptor;
	public long fileDescriptorStart = 0L;
	public long fileDescriptorLength = 0L;
	
	public SoundTrack(int id){
		super();
		this.id = id;
	}
	
	public SoundTrack(ApplicationBusinessLogic app, String soundFilePath){
		super();
		try{
			this.soundFilePath  = soundFilePath;

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SoundTrack(String soundFilePath){
		super();
		this.soundFilePath  = soundFilePath;
	}
	
	public int getId() {
		return id;
	}
	
	public String getSoundFilePath() {
		return soundFilePath;
	}

	public FileDescriptor getFileDescriptor() {
		return fileDescriptor;
	}

}
