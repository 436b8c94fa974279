// Stand-in for the Nokia UI API's Sound, the phone's tone device, which no package registry
// serves: it takes the tones the game asks for and plays nothing.
package com.nokia.mid.sound;

public class Sound {
	public Sound(int frequency, long duration) {
	}

	public void init(int frequency, long duration) {
	}

	public void setGain(int gain) {
	}

	public void play(int loop) {
	}
}
