/*
 * Returns a device ID string taken from the build serial, falling back to a device hash when the
 * serial is empty or a fixed placeholder.
 */
package org.cocos2dx.lua;

import android.os.Build;

import com.dh.framework.utils.DHDeviceUtils;

public class UUIDHelper {

	public static String getUUID(boolean fromSDK) {
        
        String uuid;
 
        if (fromSDK) {
            uuid = Build.SERIAL;
        }else{
        	uuid = Build.SERIAL;
        	// Only the non-SDK path falls back; the SDK path returns the serial unchanged.
        	if(uuid.equals("0123456789ABCDEF") || uuid.equals(""))
        	{
        		uuid = DHDeviceUtils.getDeviceMD5(AppActivity.instance);
        		System.err.println("uuuuuuuuuuuuid " + uuid);
        	}
        }

        return uuid;
    }
	
	public static void saveUUID(String uuid){
	}
	
}
