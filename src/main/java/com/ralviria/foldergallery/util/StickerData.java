package com.ralviria.foldergallery.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sticker asset paths of each set, keyed "sticker1", "sticker2", ...
 */
public class StickerData {
    public static Map<String, List<String>> stickerMap = new HashMap<>();

    public static void setStickerMap(Map<String, List<String>> map) {
        stickerMap = map;
    }
}
