/*
 * Maps a sound name to a sound ID; every input returns 0.
 */
package org.cocos2dx.lua.util;

public class SoundUtil {
	
	public static int getSoundIDbyStr(String soundStr){
		return 0;
	}
}
