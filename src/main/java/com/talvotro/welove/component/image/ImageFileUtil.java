/*
 * Finds the cached png for an image url. It picks a one-letter folder from the source type, joins
 * it with the current user id and asks DiskUtil whether the file exists. When the caller wants a
 * default, it returns that path even if the file does not exist.
 */
package com.talvotro.welove.component.image;

import android.content.Context;

import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;

/**
 * Image File Util
 */
public class ImageFileUtil {

    // Returns the stored png of an image, or null if it is missing and isUseDefaultIfNotExist is false
    public static File getImageFile(Context context, String url, int sourcesType, boolean isUseDefaultIfNotExist){
        if(url == null){
            return null;
        }

        // The two values fill the "%s/%s" pattern below, so sourcesType 2 with user id 42 yields
        // the directory "t" + File.separator + "42"; any type outside 1 to 4 falls into "o".
        Object[] objArray = new Object[2];
        switch(sourcesType){
            case 1:
                objArray[0]="f";
                break;
            case 2:
                objArray[0]="t";
                break;
            case 3:
                objArray[0]="w";
                break;
            case 4:
                objArray[0]="g";
                break;
            default:
                objArray[0]="o";
                break;
        }

        objArray[1] = UserSpaceData.getInstance().getCurUserId();
        String curImageStoreDir = String.format("%s"+ File.separator+"%s", objArray);
        // Only the "f_" prefix is added to the url, so the url itself becomes part of the file
        // name.
        String imageName = "f_" + url;
        // With isUseDefaultIfNotExist true, the existence check is bypassed and the path is
        // returned even when no file is there.
        if(DiskUtil.isDataFileExists(context, curImageStoreDir, imageName, ".png") || isUseDefaultIfNotExist) {
            return DiskUtil.getImageDataFileStoreDir(context, curImageStoreDir, imageName, ".png");
        }

        return null;
    }
}
