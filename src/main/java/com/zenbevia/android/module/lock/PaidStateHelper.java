/*
 * Queries the purchase-check endpoint for one content item or for a batch, and turns the JSON
 * reply into paid flags and ProductBean objects. Both request methods build the URL from
 * buyCheckUrl plus user parameters, pass it to the activity's requestCached, and parse the reply
 * in the callback. A usable reply has error "0" and two arrays, "lists" and "goodslists", of equal
 * non-zero length. Entry i of each array describes requested item i. Results are delivered only
 * while the activity is alive and the loading dialog is either null or still showing, so a
 * dismissed dialog drops the reply silently.
 */
package com.zenbevia.android.module.lock;

import android.app.Dialog;
import android.view.View;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PaidStateHelper {

    /**
     * 付费状态加载结果回调
     */
    public interface PaidStateListener {
        /**
         * 付费状态加载完成
         * @param isPaid 付费状态列表首项是否为"2"
         * @param productBean 产品信息，返回数据无效时为null
         */
        void onPaidStateLoaded(boolean isPaid, ProductBean productBean);
    }

    /**
     * 批量付费状态加载结果回调
     */
    public interface PaidStatesListener {
        /**
         * 批量付费状态加载完成
         * @param paidStateMap 付费状态Map, key为id-modelid, value为boolean
         * @param productBeanMap 产品信息Map, key为id-modelid
         */
        void onPaidStatesLoaded(Map<String, Boolean> paidStateMap, Map<String, ProductBean> productBeanMap);
    }

    /**
     * 更新单个内容付费状态
     * @param activity 宿主Activity
     * @param id 内容ID
     * @param modelId 模型ID
     * @param layoutVipLock VIP锁定布局(可为null)
     * @param loadingDialog 加载对话框(为null或正在显示时才处理结果)
     * @param listener 回调监听器(可为null)
     */
    public static void updatePaidState(BaseActivity activity, String id, String modelId,
                                       View layoutVipLock, Dialog loadingDialog,
                                       PaidStateListener listener) {
        // id and modelId are appended as given, without URL encoding, so the caller must pass
        // values that are already safe in a query string.
        String urlCheckPay = ApiEndpoints.appendUserParams(activity, ApiEndpoints.buyCheckUrl())
                + "&id=" + id + "&modelid=" + modelId;
        // The anonymous callback captures the layout, dialog and listener, and uses them only once
        // the reply arrives.
        activity.requestCached(urlCheckPay, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Logger.logMessage("result:" + result);
                // These defaults survive an error reply or mismatched arrays, so in those cases
                // the listener still receives (false, null) if the liveness guard below passes.
                boolean isPaid = false;
                ProductBean productBean = null;
                // The cast assumes the body is a JSON object. An array or non-JSON body throws,
                // and the exception leaves onFinished because it declares throws Exception.
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                // The error code must be exactly the string "0". getString throws JSONException
                // when the key is absent, so a reply without "error" never reaches either branch.
                if (CommonUtils.isNotEmpty(jsonObject.getString("error")) && jsonObject.getString("error").equals("0")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("lists");
                    // optJSONArray returns null when "goodslists" is absent, and the length check
                    // on the next line catches that case.
                    JSONArray jsonGoodsArray = jsonObject.optJSONArray("goodslists");
                    // Both arrays must be non-empty and the same length. For example, lists ["2"]
                    // with two goods entries leaves isPaid false and productBean null.
                    if (jsonArray != null && jsonArray.length() > 0 && jsonGoodsArray != null && jsonGoodsArray.length() == jsonArray.length()) {
                        // Only the first entry is read. The value "2" means paid, and any other
                        // value, such as "1" or "", gives false.
                        isPaid = jsonArray.getString(0).equals("2");
                        JSONObject jsonObjectProduct = jsonGoodsArray.getJSONObject(0);
                        // optString gives "" for any missing key, so the bean is always built, but
                        // its fields may be empty.
                        productBean = new ProductBean(
                                jsonObjectProduct.optString("title"),
                                jsonObjectProduct.optString("thumb"),
                                jsonObjectProduct.optString("id"),
                                jsonObjectProduct.optString("typeid")
                        );
                    }
                } else {
                    // getString throws when "msg" is missing, and the toast is then skipped.
                    String msg = jsonObject.getString("msg");
                    // This toast is shown before the liveness check, so it can appear even after
                    // the dialog was dismissed.
                    CommonUtils.showToast(activity, "获取付费状态失败：" + msg);
                }
                // The guard also covers error replies, so the layout is hidden and the listener is
                // called with (false, null) whenever the guard holds.
                if (activity != null && !activity.isDestroyed() && (loadingDialog == null || (loadingDialog != null && loadingDialog.isShowing()))) {
                    if (layoutVipLock != null) {
                        // A paid result makes the layout VISIBLE; any other result sets it GONE,
                        // which also frees its space in the layout.
                        layoutVipLock.setVisibility(isPaid ? View.VISIBLE : View.GONE);
                    }
                    if (listener != null) {
                        listener.onPaidStateLoaded(isPaid, productBean);
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                // On a network failure the layout is untouched and the listener is not called, so
                // callers relying on the callback get no reply at all.
                CommonUtils.showToast(activity, "获取付费状态失败~");
            }
        });
    }

    /**
     * 批量加载内容付费状态
     * @param activity 宿主Activity
     * @param contentBeanList 内容列表
     * @param loadingDialog 加载对话框(为null或正在显示时才处理结果)
     * @param listener 回调监听器
     */
    public static void loadPaidStates(BaseActivity activity, ArrayList<ContentBean> contentBeanList,
                                      Dialog loadingDialog, PaidStatesListener listener) {
        // This is the same base URL as the single-item method. The id and modelid lists are
        // appended below.
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.buyCheckUrl());
        // A null list sends no request, and neither the listener nor a toast is triggered.
        if (contentBeanList != null) {
            String id = "";
            String modelId = "";
            for (int i = 0; i < contentBeanList.size(); i++) {
                // Ids and model ids are joined with trailing commas, in list order. For example,
                // items (5,1) and (7,3) give "5,7," and "1,3,".
                id += (contentBeanList.get(i).getId() + ",");
                modelId += (contentBeanList.get(i).getModelid() + ",");
            }
            // The trailing comma is cut only when the string is longer than one character. "5,7,"
            // becomes "5,7" and "9," becomes "9". An empty list leaves "", so the URL ends with
            // "&id=&modelid=".
            url += ("&id=" + (id.length() > 1 ? id.substring(0, id.length() - 1) : id) + "&modelid=" + (modelId.length() > 1 ? modelId.substring(0, modelId.length() - 1) : modelId));
            Logger.logMessage("url:" + url);
            activity.requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String result) throws Exception {
                    Logger.logMessage("result:" + result);
                    // Unlike updatePaidState, the liveness guard runs before parsing. A reply that
                    // arrives after the dialog closes therefore produces no toast and no callback.
                    if (activity != null && !activity.isDestroyed() && (loadingDialog == null || (loadingDialog != null && loadingDialog.isShowing()))) {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                        if (CommonUtils.isNotEmpty(jsonObject.getString("error")) && jsonObject.getString("error").equals("0")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("lists");
                            JSONArray jsonGoodsArray = jsonObject.optJSONArray("goodslists");
                            // When the array lengths differ or the lists are empty, nothing is
                            // reported: no callback and no toast.
                            if (jsonArray != null && jsonArray.length() > 0 && jsonGoodsArray != null && jsonGoodsArray.length() == jsonArray.length()) {
                                // Both maps are built fresh on each reply and handed to the
                                // listener, which then owns them.
                                Map<String, Boolean> paidStateMap = new HashMap<>();
                                Map<String, ProductBean> productBeanMap = new HashMap<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Reply index i is matched to list position i, so the server
                                    // must answer in request order. The key is "id-modelid", so
                                    // duplicate items in the list overwrite earlier entries.
                                    paidStateMap.put(contentBeanList.get(i).getId() + "-" + contentBeanList.get(i).getModelid(), "2".equals(jsonArray.optString(i)));
                                    JSONObject jsonObjectProduct = jsonGoodsArray.getJSONObject(i);
                                    ProductBean productBean = new ProductBean(
                                            jsonObjectProduct.optString("title"),
                                            jsonObjectProduct.optString("thumb"),
                                            jsonObjectProduct.optString("id"),
                                            jsonObjectProduct.optString("typeid")
                                    );
                                    // The product map uses the same key as the paid map, so the
                                    // two maps always share one key set.
                                    productBeanMap.put(contentBeanList.get(i).getId() + "-" + contentBeanList.get(i).getModelid(), productBean);
                                }
                                // The listener is called without a null check, and only on a
                                // well-formed success reply.
                                listener.onPaidStatesLoaded(paidStateMap, productBeanMap);
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            CommonUtils.showToast(activity, "获取付费状态失败：" + msg);
                        }
                    }
                }

                @Override
                public void onError(Exception ex) {
                    // A network failure only shows a toast; the listener is not called.
                    CommonUtils.showToast(activity, "获取付费状态失败~");
                }
            });
        }
    }

    /**
     * 更新单个内容付费状态（无回调）
     * @param activity 宿主Activity
     * @param id 内容ID
     * @param modelId 模型ID
     * @param layoutVipLock VIP锁定布局
     * @param loadingDialog 加载对话框
     */
    public static void updatePaidStateWithoutCallback(BaseActivity activity, String id, String modelId,
                                                       View layoutVipLock, Dialog loadingDialog) {
        // Passing a null listener means only the layout visibility is updated, under the same
        // liveness guard.
        updatePaidState(activity, id, modelId, layoutVipLock, loadingDialog, null);
    }
}
