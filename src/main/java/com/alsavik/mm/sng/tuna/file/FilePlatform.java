package com.alsavik.mm.sng.tuna.file;

import com.alsavik.mm.sng.tuna.Tuna;

import java.io.File;
import java.io.IOException;

/**
 *
 * @keyword   - file platform
 *
 * @brief     - file
 *
 */

public class FilePlatform {

    /**
     * @brief     : FilePlatform is singleton
     */
    private static FilePlatform itsMe = null;

    public static FilePlatform getInstance()
    {
        if(itsMe == null)
        {
            itsMe = new FilePlatform();
        }

        return itsMe;
    }

    /**
     * @brief     : get file path
     * @return      - file path
     * @param       - none
     */
    public String getPath()
    {
        return Tuna.APP_CONTEXT.getFilesDir().getAbsolutePath();
    }

    /**
     * @brief     : create directory to file path where you enter
     * @return      - true if every part of the path exists or was created
     * @param       - path : path to create desired folder or make file
     */
    public boolean createPath(String path)
    {
        // A trailing slash means every part of the path is a directory. Otherwise the last part is
        // created as an empty file. An empty path throws on charAt.
        boolean onely_dir = false;
        if(Character.toString(path.charAt(path.length() - 1)).equals("/"))
        {
            onely_dir = true;
        }

        String[] arry_path = path.split("/");

        String make_path = "";
        for(int i = 0; i < arry_path.length; i++) {
            // The path is rebuilt one part at a time, for example "a/b/c.txt" becomes "a/", then
            // "a/b/", then "a/b/c.txt".
            make_path += arry_path[i];
            if(i < arry_path.length - 1)
                make_path += "/";

            if(i == arry_path.length - 1 && onely_dir == true)
                make_path += "/";

            // Empty parts, such as the one before a leading slash, add only their separator and
            // create nothing.
            if(!arry_path[i].equals(""))
            {
                File file = new File(make_path);
                // The last character of the prefix decides whether this part is a directory or a
                // file.
                if(Character.toString(path.charAt(make_path.length() - 1)).equals("/"))
                {
                    if(file.isDirectory() == false)
                    {
                        // mkdir creates only one level, which is enough because the parent was
                        // handled on the previous pass.
                        if(file.mkdir() == false)
                            return false;
                    }
                }
                else
                {
                    if(file.isFile() == false)
                    {
                        boolean ret = false;
                        try {
                            ret = file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (ret == false)
                            return false;
                    }
                }
            }
        }

        return true;
    }
}
