/*
 * Loads the region hierarchy and uploads profile edits. Region data comes either from the server,
 * through getCitys or getAllCitys into getCitysFromNet, or from a file read inside a Runnable
 * given to submit, through getLocalCitys. Both paths group the parsed CityBean list into a map
 * from parent id to children and post that map. sendInfo sends profile fields and an optional
 * image through the upload form of submit, and on success copies some of them into
 * XApplication.user and AmayaSPUtil.
 */
package com.teldavo.dajie.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.CityBean;
import com.teldavo.dajie.util.AmayaConstants;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.AmayaSPUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class UserConfigModel extends AmayaModel {
    private static UserConfigModel userConfigModel;
    private final static String TAG = UserConfigModel.class.getSimpleName();

    private UserConfigModel() {
    }

    public static synchronized UserConfigModel instance() {
        if (userConfigModel == null)
            userConfigModel = new UserConfigModel();
        return userConfigModel;
    }

    public void getAllCitys() {
        /*******************直接到后台调接口获取数据********************************/
        getCitysFromNet();
    }

    private void getCitysFromNet() {
        AmayaRequest<HashMap<Integer, ArrayList<CityBean>>> request = new AmayaRequest<HashMap<Integer, ArrayList<CityBean>>>(true, true, true,
                "village/list?", new IAmayaListener<HashMap<Integer, ArrayList<CityBean>>>() {
            @Override
            public void onResponse(HashMap<Integer, ArrayList<CityBean>> data) {
                post(data);
            }


            @Override
            public void onErrorResponse(int errorCode, String errorMsg) {
                if (checkErrorCode(errorCode))
                    post(new AmayaEvent.CityEventError());
            }

            @Override
            public HashMap<Integer, ArrayList<CityBean>> parseData(String data)
                    throws JSONException {
                // Grouping example: entries with parentId 0, 5, 5 give {0:[a], 5:[b, c]}, each
                // list in response order. A null or empty parsed list yields an empty map that is
                // still posted, whereas getLocalCitys reports that case as an error.
                HashMap<Integer, ArrayList<CityBean>> cityMaps = new HashMap<Integer, ArrayList<CityBean>>();
                List<CityBean> cityBeans = JSON.parseArray(data, CityBean.class);
                if (cityBeans != null && cityBeans.size() > 0) {
                    for (int i = 0; i < cityBeans.size(); i++) {
                        CityBean cityBean = cityBeans.get(i);
                        if (cityMaps.containsKey(cityBean.getParentId())) {
                            cityMaps.get(cityBean.getParentId()).add(cityBean);
                        } else {
                            ArrayList<CityBean> list = new ArrayList<CityBean>();
                            list.add(cityBean);
                            cityMaps.put(cityBean.getParentId(), list);
                        }
                    }
                }
                return cityMaps;
            }
        });
        submit(request);
    }

    /**
     * If the file is missing, only a stack trace is printed and no event is posted.
     */
    public void getLocalCitys(final File file) {
        Runnable task = new Runnable() {

            @Override
            public void run() {

                try {
                    HashMap<Integer, ArrayList<CityBean>> cityMaps = getCitysFromLocal(new FileInputStream(file));

                    // A null or empty map, from an empty file or from an IOException inside
                    // getCitysFromLocal, becomes CityEventError.
                    if (cityMaps != null && cityMaps.size() > 0) {
                        post(cityMaps);
                    } else {
                        post(new AmayaEvent.CityEventError());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        };
        submit(task);

    }

    private void saveToLocal(String citys) {
        File file = new File(AmayaConstants.AMAYA_DIR_CACHE + "/citys");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(citys.getBytes());
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole stream into text in fixed-size chunks, then parses it as a CityBean array
     * and groups it by parent id as getCitysFromNet does. Returns null for an empty list or after
     * an IOException.
     */
    private HashMap<Integer, ArrayList<CityBean>> getCitysFromLocal(InputStream is) {
        HashMap<Integer, ArrayList<CityBean>> cityMaps = null;
        try {
            int BUF_LENGTH = 4598;
            byte[] amayaBuf = new byte[BUF_LENGTH];
            StringBuilder sb = new StringBuilder();
            int CODE_NUMBER = 3;
            while (true) {
                int length = is.read(amayaBuf);
                if (length == -1) {
                    break;
                }

                // Runs only when the buffer's last slot holds a negative byte (high bit set) and
                // more input is reported available. Decoding such a chunk directly could split a
                // multi-byte character across two String conversions.
                if (amayaBuf[amayaBuf.length - 1] < 0 && is.available() != 0) {
                    //buf结尾不完整汉字的字节数
                    int remainCount = 0;
                    //如果buf结尾出现中文乱码,需要将最后一个byte追加到下一个byte数组
                    //先将记录乱码代表汉字的byte字节数
                    int index = amayaBuf.length - 1;
                    // Walks back over the trailing run of negative bytes and shortens length by
                    // one for each, so the first append stops before them. For example, a full
                    // read with three such bytes gives remainCount 3 and length 4595.
                    while (amayaBuf[index] < 0) {
                        remainCount++;
                        index--;
                        length--;
                    }
                    //先建string ,然后将剩余不完整的byte数组,再用一个新的byte长度来读
                    //新的byte数组长度=剩余个数+需要补零(满足CODE_NUM的整数倍个数)
                    sb.append(new String(amayaBuf, 0, length));
                    // Rounds the carried bytes up to the next multiple of CODE_NUMBER, always
                    // adding at least one slot. remainCount 2 gives 2 + (3 - 2) = 3, so one more
                    // byte is read; remainCount 3 gives 3 + (3 - 0) = 6, so three more are read.
                    int zeroLength = remainCount + (CODE_NUMBER - remainCount % CODE_NUMBER);
                    byte[] countByte = new byte[zeroLength];
                    for (int i = 0; i < remainCount; i++) {
                        countByte[i] = amayaBuf[length + i];
                    }
                    int readFileBytes = zeroLength - remainCount;
                    // The extra bytes land right after the carried ones, and the whole array,
                    // including any slots this read leaves at zero, is decoded as one String.
                    is.read(countByte, remainCount, readFileBytes);

                    sb.append(new String(countByte));
                    // Skips the plain append below, since this chunk was already added in two
                    // parts.
                    continue;
                }

                sb.append(new String(amayaBuf, 0, length));
            }

            // Parsing waits until all text is joined, so JSON split across chunks is read whole.
            List<CityBean> cityBeans = JSONArray.parseArray(sb.toString(), CityBean.class);
            if (cityBeans != null && cityBeans.size() > 0) {
                cityMaps = new HashMap<Integer, ArrayList<CityBean>>();
                for (int i = 0; i < cityBeans.size(); i++) {
                    CityBean cityBean = cityBeans.get(i);
                    if (cityMaps.containsKey(cityBean.getParentId())) {
                        cityMaps.get(cityBean.getParentId()).add(cityBean);
                    } else {
                        ArrayList<CityBean> list = new ArrayList<CityBean>();
                        list.add(cityBean);
                        cityMaps.put(cityBean.getParentId(), list);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cityMaps;
    }

    /**
     * 获取区域信息
     */
    public void getCitys() {
        getAllCitys();
    }

    /**
     * age must hold a decimal integer: it is sent as text, and uploadOk parses it with
     * Integer.parseInt, which throws on anything else.
     */
    public void sendInfo(final String name, final String age,
                         final String constellation, final String imgPath, final long birth,
                         final int sex, final int country, final int town, final int village) {
        // The image map stays null when imgPath is empty, so no image entry is given to submit.
        HashMap<String, String> fileImg = null;
        if (!TextUtils.isEmpty(imgPath)) {
            fileImg = new HashMap<String, String>();
            fileImg.put("image", imgPath);
        }
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("name", name);
        map.put("age", age);
        map.put("birth", Long.toString(birth));
        map.put("country", Integer.toString(country));
        map.put("town", Integer.toString(town));
        map.put("village", Integer.toString(village));
        map.put("sex", Integer.toString(sex));
        map.put("constellation", constellation);
        submit("user", "image", fileImg, map, new IUploadListener() {

            @Override
            public void uploadOk(String data) {
                // Only name, age, constellation and the image path are copied into
                // XApplication.user; birth, sex and the region ids are sent but not updated
                // locally.
                XApplication.user.setName(name);
                AmayaSPUtil.save("amaya_user_name", name);
                XApplication.user.setAge(Integer.parseInt(age));
                XApplication.user.setConstellation(constellation);
                if (!TextUtils.isEmpty(imgPath)) {
                    XApplication.user.setUserImagePath(imgPath);
                    AmayaSPUtil.save("amaya_user_image","file://"+imgPath);
                }
                EventBus.getDefault().post(new AmayaEvent.UploadUserOK());
            }

            @Override
            public void uploadError(int errorCode, String msg) {
                AmayaLog.e(TAG, "uploadError()...code=" + errorCode + "--msg=" + msg);
                EventBus.getDefault().post(new AmayaEvent.UploadUserError(errorCode, msg));
            }
        });
    }
}
