package com.evvalia.constant;

/**
 * Keys of the "frozenbubble" preferences.
 */
public class Constants {

	// 0 shows music on, 1 off
	public static final String musicKey = "music";
	// 0 shows sound on, 1 off
	public static final String audioKey = "audio";
	// 0-based index of the newest open level
	public static final String unlockedKey = "unlocked";
}
