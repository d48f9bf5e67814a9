/*
 * Reads a whole text asset or raw resource as UTF-8 and returns its lines, each followed by "\n".
 * Any non-empty source therefore ends with a newline in the result, and "\r\n" line ends become
 * "\n". On a read error the exception is printed and the text gathered so far is returned,
 * possibly "".
 */
package com.android.base.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文本资源读取
 */
public class TextResourceUtils {

    /**
     * 读取assets文件夹里面的文本资源
     */
    public static String readAssetText(Context context, String assetName) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // A missing asset name throws FileNotFoundException, an IOException, which is caught
            // below, so the result is "".
            InputStream inputStream = context.getResources().getAssets().open(assetName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line terminator, and the "\n" added here puts it back in one
                // form.
                stringBuffer.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * 读取raw文件夹里面的文本资源
     */
    public static String readRawText(Context context, int rawId) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // An unknown id throws Resources.NotFoundException, a runtime exception. Only this
            // method's broad catch turns it into an empty result.
            InputStream inputStream = context.getResources().openRawResource(rawId);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

}
