package org.cocos2dx.lua.util;

public class SoundUtil {
	
	/**
	 * Always returns 0, which makes callers use the default notification sound.
	 */
	public static int getSoundIDbyStr(String soundStr){
		int soundResId = 0;
		return soundResId;
	}
}
