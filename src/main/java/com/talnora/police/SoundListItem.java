/*
 * Holds one sound's title, raw file name and button image name, plus two package-visible flags:
 * isPlaying, which SoundListItemAdapter toggles, and editMode, which shows the remove button in
 * RecyclerViewAdapter.
 */
package com.talnora.police;

public class SoundListItem {
	private String SoundTitle;
	private String FileName;
	private String ButtonImageName;
	boolean isPlaying;
	 /**
	  * Starts false, so a new item shows no remove button until a caller sets the flag.
	  */
	 boolean editMode = false;

	public SoundListItem(String soundTitle, String fileName, String buttonImageName) {
		SoundTitle = soundTitle;
		FileName = fileName;
		ButtonImageName = buttonImageName;
		isPlaying = false;
	}

	public String getSoundTitle() {
		return SoundTitle;
	}

	public String getFileName() {
		return FileName;
	}

	public String getButtonImageName() {
		return ButtonImageName;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setButtonImageName(String buttonImageName) {
		ButtonImageName = buttonImageName;
	}

	public void setSoundTitle(String soundTitle) {
		this.SoundTitle = soundTitle;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public void setPlaying(boolean playing) {
		isPlaying = playing;
	}
}
