/*
 * Loads seller categories and paged seller lists from the server. Each method builds an
 * AmayaRequest with a formatted query path and parses the body with fastjson in the listener's
 * parseData. The listener then posts either the parsed list or an AmayaEvent error through the
 * inherited post, and the method hands the request to submit. One eagerly created instance is
 * reached through instance().
 */
package com.teldavo.dajie.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.bean.Seller;
import com.teldavo.dajie.bean.SellerType;
import com.teldavo.dajie.util.AmayaEvent;

import java.util.List;

import org.json.JSONException;

public class SellerModel extends AmayaModel {
    /**
     * Public and non-final, so code outside this class can replace the object that instance()
     * returns.
     */
    public static SellerModel sellerModel = new SellerModel();

    private SellerModel() {
    }

    public static SellerModel instance() {
        return sellerModel;
    }

    public void getSellerTypes(int parentId) {
        AmayaRequest<List<SellerType>> request = new AmayaRequest<List<SellerType>>(true, true, true,
                String.format("seller/listSellerType?parentId=%1$d", parentId), new IAmayaListener<List<SellerType>>() {
            @Override
            public void onResponse(List<SellerType> data) {
                // Unlike getMeishiContent, a null or empty type list is posted unchanged, so
                // subscribers must handle both.
                post(data);
            }

            @Override
            public void onErrorResponse(int errorCode, String errorMsg) {
                if (checkErrorCode(errorCode)) {
                    post(new AmayaEvent.SellerTypeError(errorCode, errorMsg));
                }
            }

            @Override
            public List<SellerType> parseData(String data) throws JSONException {
                return JSON.parseArray(data, SellerType.class);
            }
        });
        submit(request);
    }

    public void getMeishiContent(int country, int page, int size, String lat, String lon, int sellerBigType, int sellerType) {
        // lat and lon are inserted verbatim by String.format without URL encoding; for example,
        // lat "31.2" yields lat=31.2 in the path.
        AmayaRequest<List<Seller>> request = new AmayaRequest<List<Seller>>(true, true, true,
                String.format("seller/list?country=%1$d&page=%2$d&size=%3$d&lat=%4$s&lon=%5$s&sellerBigType=%6$d&sellerType=%7$d", country, page, size, lat, lon, sellerBigType,sellerType),
                new IAmayaListener<List<Seller>>() {
                    @Override
                    public void onResponse(List<Seller> data) {
                        if (data != null && data.size() != 0) {
                            post(data);
                        } else {
                            post(new AmayaEvent.SellerListError(924, "data is empty"));
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        if (checkErrorCode(errorCode)) {
                            post(new AmayaEvent.SellerListError(errorCode, errorMsg));
                        }
                    }

                    @Override
                    public List<Seller> parseData(String data) throws JSONException {
                        // The list sits under the "sellers" key of a JSON object; if that key is
                        // missing, getJSONArray returns null and the toJSONString call below
                        // throws.
                        JSONObject jsonObject = JSON.parseObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("sellers");

                        return JSON.parseArray(jsonArray.toJSONString(), Seller.class);
                    }
                });

        submit(request);
    }
}
