// Stand-in for the Nokia UI API's Sound, the phone's tone device, which no package registry
// serves: it keeps the tone it is given and plays nothing.
package com.nokia.mid.sound;

public class Sound {
	private int frequency;

	private long duration;

	private int gain;

	public Sound(int frequency, long duration) {
		init(frequency, duration);
	}

	public void init(int frequency, long duration) {
		this.frequency = frequency;
		this.duration = duration;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void play(int loop) {
	}
}
