/*
 * Shared singleton that fetches coupon, winner, wallet and seller data and requests a coupon draw.
 * Each method formats an AmayaUrls path, wraps it in an AmayaRequest, and gives that request a
 * listener. The listener parses the JSON text with fastjson and then posts either the result or an
 * AmayaEvent error. Nothing is returned to the caller; results arrive only as posted objects, and
 * submit is called last, once the request is fully built.
 */
package com.teldavo.dajie.model;

import com.alibaba.fastjson.JSON;
import com.teldavo.dajie.bean.Coupon;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.Seller;
import com.teldavo.dajie.bean.Winning;
import com.teldavo.dajie.util.AmayaEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class CouponModel extends AmayaModel {

    /**
     * Created when the class loads. With the private constructor, instance() always returns this
     * single object.
     */
    private static CouponModel couponModel = new CouponModel();

    private CouponModel() {
        super();
    }

    public static CouponModel instance() {
        return couponModel;
    }

    public void getCouponList(int country, int page, int size) {
        AmayaRequest<List<Coupon>> amayaRequest = new AmayaRequest<List<Coupon>>(true, String.format(AmayaUrls.URL_COUPON_LIST, country, page, size), new IAmayaListener<List<Coupon>>() {
            @Override
            public void onResponse(List<Coupon> couponList) {
                // set fake end time and status on each coupon
                int l = couponList.size();
                for (int i = 0; i < l; i++) {
                    // Example: with three coupons, the end times are now, now + 30000 ms and now +
                    // 60000 ms, so they run out 30 seconds apart.
                    couponList.get(i).setEndTime(System.currentTimeMillis() + i * 30000);
                    couponList.get(i).setStatus(1);
                }

                // Success posts the bare list, while failure posts a CouponListError; a subscriber
                // tells them apart by type.
                post(couponList);
            }

            @Override
            public void onErrorResponse(int errorNo, String errorMsg) {
                post(new AmayaEvent.CouponListError(errorNo, errorMsg));
            }

            @Override
            public List<Coupon> parseData(String data) {
                // Turns a JSON array into Coupon objects.
                return JSON.parseArray(data, Coupon.class);
            }
        });

        submit(amayaRequest);
    }

    public void loadData(int couponId) {
        AmayaRequest<Coupon> amayaRequest = new AmayaRequest<Coupon>(true, true, true, String.format(AmayaUrls.URL_COUPON_DETAIL, couponId), new IAmayaListener<Coupon>() {
            @Override
            public void onResponse(Coupon coupon) {
                // Posts the Coupon object itself, not a wrapping event.
                post(coupon);
            }

            @Override
            public void onErrorResponse(int errorNo, String errorMsg) {
                post(new AmayaEvent.CouponDetailError(errorNo, errorMsg));
            }

            @Override
            public Coupon parseData(String data) {
                return JSON.parseObject(data, Coupon.class);
            }
        });

        submit(amayaRequest);
    }

    /**
     * The page and size arguments follow couponId in the query, matching the order of the
     * URL_WINNING_LIST placeholders.
     */
    public void getPrizeUsers(int couponId, int page, int size) {
        AmayaRequest<List<Winning>> amayaRequest = new AmayaRequest<List<Winning>>(true, true, true, String.format(AmayaUrls.URL_WINNING_LIST, couponId, page, size), new IAmayaListener<List<Winning>>() {
            @Override
            public void onResponse(List<Winning> winnings) {
                // no winners (yet) ends the loading like an error, as the other lists do
                if (winnings == null || winnings.isEmpty()) post(new AmayaEvent.PrizeUsersError(924, "data is empty"));
                else post(winnings);
            }

            @Override
            public void onErrorResponse(int errorNo, String errorMsg) {
                // Server and network failures use the same PrizeUsersError type as the empty case,
                // and keep their own code.
                post(new AmayaEvent.PrizeUsersError(errorNo, errorMsg));
            }

            @Override
            public List<Winning> parseData(String data) {
                return JSON.parseArray(data, Winning.class);
            }
        });

        submit(amayaRequest);
    }

    public void getMyWallet(int userId, int page, int size) {
        AmayaRequest<List<Winning>> amayaRequest = new AmayaRequest<List<Winning>>(true, true, true, String.format(AmayaUrls.URL_MY_WALLET, userId, page, size ), new IAmayaListener<List<Winning>>() {
            @Override
            public void onResponse(List<Winning> winnings) {
                // An empty or null list is still wrapped in GetMyWalletOk, unlike getPrizeUsers,
                // which turns an empty result into an error.
                post(new AmayaEvent.GetMyWalletOk(winnings));
            }

            @Override
            public void onErrorResponse(int errorNo, String errorMsg) {
                post(new AmayaEvent.GetMyWalletError(errorNo, errorMsg));
            }

            @Override
            public List<Winning> parseData(String data) throws JSONException {
                return JSON.parseArray(data, Winning.class);
            }
        });

        submit(amayaRequest);
    }

    public void getSellerInfo(int sellerId) {
        AmayaRequest<Seller> amayaRequest = new AmayaRequest<Seller>(true, true, true, String.format(AmayaUrls.URL_SELLER, sellerId), new IAmayaListener<Seller>() {
            @Override
            public void onResponse(Seller seller) {
                post(seller);
            }

            @Override
            public void onErrorResponse(int errorNo, String errorMsg) {
                // Seller failures are posted as CouponDetailError, so subscribers to that event
                // also receive them.
                post(new AmayaEvent.CouponDetailError(errorNo, errorMsg));
            }

            @Override
            public Seller parseData(String data) {
                Seller seller = JSON.parseObject(data, Seller.class);
                List<Picture> pics = seller.getImages();
                // Sorts the seller's pictures in place, ascending by indexNum, before the seller
                // is posted. Example: 3, 1, 2 becomes 1, 2, 3.
                Collections.sort(pics, new Comparator<Picture>() {
                    @Override
                    public int compare(Picture lhs, Picture rhs) {
                        return lhs.getIndexNum() - rhs.getIndexNum();
                    }
                });
                return seller;
            }
        });

        submit(amayaRequest);
    }

    public void shakeWinningNumber(int couponId) {
        // The win url has no placeholders; the coupon id travels as a request parameter instead.
        AmayaRequest<String> amayaRequest = new AmayaRequest<String>(AmayaUrls.URL_COUPON_WIN, new IAmayaListener<String>() {
            @Override
            public void onResponse(String s) {
                // The response body is ignored; only success or failure is reported, along with
                // the error message on failure.
                post(new AmayaEvent.ShakeWinningNumber(true, null));
            }

            @Override
            public void onErrorResponse(int errorNo, String errorMsg) {
                post(new AmayaEvent.ShakeWinningNumber(false, errorMsg));
            }

            @Override
            public String parseData(String data) {
                return data;
            }
        });
        // Must be added before submit so that the parameter goes out with the request.
        amayaRequest.addParam("couponId", couponId);
        submit(amayaRequest);
    }

}
