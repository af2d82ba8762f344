/*
 * Publishes a new post: postEditContent sends text, place name and coordinates as form parameters
 * plus an optional map of image names to fresh/save, then turns the upload result into an
 * UploadEditContentOk or an UploadEditContentError event.
 */
package com.teldavo.dajie.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.util.AmayaEvent;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 发表
 */
public class EditModel extends AmayaModel {
    private static EditModel editModel;
    private final String TAG = "EditMode";
    private EditModel() {
    }

    /**
     * Lazily created; synchronized so concurrent first calls share one instance.
     */
    public static synchronized EditModel instance() {
        if (editModel == null) {
            editModel = new EditModel();
        }
        return editModel;
    }

    public void postEditContent(String position, double lat, double lon,
            String content, List<Picture> imageList) {

        // Stays null when the list is null or empty, so submit then receives no file map.
        TreeMap<String, String> uploadfile = null;
        if (imageList != null && imageList.size() > 0) {

            // Keys sort by string order, so with eleven images the order is image0, image1,
            // image10, image2 and so on; each value is that picture's getName().
            uploadfile = new TreeMap<String, String>(new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return o1.toString().compareTo(o2.toString());
                }
            });
            for (int i = 0; i < imageList.size(); i++) {
                uploadfile.put("image" + i, imageList.get(i).getName());
            }

        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("position", position);
        params.put("lat", Double.toString(lat));
        params.put("lon", Double.toString(lon));

        submit("fresh/save", uploadfile, params, new IUploadListener() {

            @Override
            public void uploadOk(String s) {
                JSONObject data = JSON.parseObject(s);
                // A delivered response can still fail: only a body code of 200 counts as success,
                // and any other code is posted with the body's msg field.
                int code = data.getIntValue("code");
                if (code == 200) {
                    post(new AmayaEvent.UploadEditContentOk(s));
                } else {
                    String msg = data.getString("msg");
                    post(new AmayaEvent.UploadEditContentError(code, msg));
                }

            }

            @Override
            public void uploadError(int code, String msg) {
                // Transport errors are posted only when checkErrorCode accepts the code.
                if (checkErrorCode(code)) {
                    post(new AmayaEvent.UploadEditContentError(code, msg));
                }
            }
        });
    }
}
