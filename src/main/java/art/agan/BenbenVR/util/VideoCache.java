/*
 * Stores lists of VideoInfo as Gson JSON strings in one private SharedPreferences file, one list
 * per key. loadVideos returns an empty list when the key is absent. saveVideos replaces the list
 * under one key with a synchronous commit. excludeVideos filters one list by workId against
 * another.
 */
package art.agan.BenbenVR.util;

import android.content.Context;
import android.content.SharedPreferences;

import art.agan.BenbenVR.common.AppApplication;
import art.agan.BenbenVR.model.VideoInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class VideoCache {
    private final static String PREFS_NAME = "APP_MIAOMIAO_VR";


    public static ArrayList<VideoInfo> loadVideos(String key) {
        ArrayList<VideoInfo> currentItems = new ArrayList<VideoInfo>();
        SharedPreferences settings = AppApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An absent key leaves currentItems as the new empty list, never null from that path.
        String json = settings.getString(key, null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<VideoInfo>>() {
            }.getType();
            currentItems = new Gson().fromJson(json, type);
        }
        return currentItems;
    }


    /**
     * Removes matches from videos in place and returns that same list; excluded is left unchanged.
     * This costs videos.size() × excluded.size() comparisons.
     */
    public static ArrayList<VideoInfo> excludeVideos(ArrayList<VideoInfo> videos, ArrayList<VideoInfo> excluded) {
        Iterator<VideoInfo> iterator = videos.iterator();
        while (iterator.hasNext()) {
            VideoInfo video = iterator.next();
            for (int j = 0; j < excluded.size(); j++) {
                // A video is removed when any excluded item shares its workId. The break stops
                // scanning once it has been removed, and iterator.remove avoids a
                // ConcurrentModificationException.
                if (video.workId == excluded.get(j).workId) {
                    iterator.remove();
                    break;
                }
            }
        }

        return videos;
    }

    public static void saveVideos(String key, ArrayList<VideoInfo> videos) {
        SharedPreferences settings = AppApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String json = new Gson().toJson(videos);
        // Only this key's old list is replaced; lists under other keys stay.
        editor.remove(key);
        editor.putString(key, json);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

}
