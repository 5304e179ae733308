/*
 * Parses a JSON array of objects into ItemGalleryInfo beans, copying each entry's title, image, id
 * and type in array order.
 */
package com.evnovik.hbdt.utils;

import com.evnovik.hbdt.bean.ItemGalleryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 部分返回json转换为bean
     *
     * @param jsonString
     */
    public static List<ItemGalleryInfo> parseJsonArray(String jsonString) {
        List<ItemGalleryInfo> https = new ArrayList<ItemGalleryInfo>();
        if (jsonString != null) {
            try {
                // Every entry must have all four keys. A missing key or malformed text throws, the
                // exception is printed, and parsing stops, so the list keeps only the entries read
                // before the failure. Null input returns an empty list.
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    ItemGalleryInfo information = new ItemGalleryInfo();
                    JSONObject object2 = array.getJSONObject(i);
                    information.setTitle(object2.getString("title"));
                    information.setImage(object2.getString("image"));
                    information.setId(object2.getString("id"));
                    information.setType(object2.getString("type"));
                    https.add(information);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return https;
    }

}
