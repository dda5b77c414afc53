/*
 * Wraps one OkHttpClient and a greenDAO cache table in a singleton tied to the application
 * context. post merges the shared finalParams with the caller's parameters into a sorted map. It
 * can hand over the cached answer for the same url and parameters, then sends a form or multipart
 * body asynchronously. Answers come back to the main thread, where deliver splits the JSON into
 * the callback's arguments. downFile streams a GET into a ".part" file, posting throttled progress
 * that the callback can stop, and renames the file once it is complete.
 */
package com.bravivio.android.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.BaseApplication;
import com.bravivio.android.base.entity.BaseEntity;
import com.bravivio.android.base.entity.dao.AppCacheEntity;
import com.bravivio.android.base.entity.dao.AppCacheEntityDao;
import com.bravivio.android.base.entity.dao.DaoSession;

import org.greenrobot.greendao.database.StandardDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts forms to the app's servers. Every answer is a JSON object
 * {"success": boolean, "message": text, "data": any, "other": any}; it reaches the callback on the
 * main thread. With useCache the last answer to the same request is handed over first, marked as
 * cached, and the new one is kept for next time.
 */
public class OKHttpUtils {

    /**
     * Replaced whenever getInstance is called with a different application context, so the client
     * and the database session follow that context.
     */
    private static OKHttpUtils instance;
    /**
     * Static, so every instance shares it: an entry added once goes into all later posts, and a
     * caller's parameter with the same key overrides it.
     */
    private static Map<String, Object> finalParams = new LinkedHashMap<>();

    private final Context context;
    private final OkHttpClient client;
    private final AppCacheEntityDao cacheDao;
    /**
     * Every callback is posted through this handler, so it runs on the main looper whichever
     * OkHttp thread the answer arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OKHttpUtils(Context context) {
        this.context = context;
        // A connection may take up to 15 s and each read up to 30 s; ping, downFile and post all
        // share these limits.
        client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
        // Opens the app-private cache database with mode 0 (MODE_PRIVATE), creating it on first
        // use.
        StandardDatabase db = new StandardDatabase(context.openOrCreateDatabase("bravivio_cache.db", 0, null));
        // The true argument creates the table only if it is missing, so a new instance keeps the
        // rows already stored.
        AppCacheEntityDao.createTable(db, true);
        cacheDao = new DaoSession(db).getAppCacheEntityDao();
    }

    public static OKHttpUtils getInstance() {
        // Relies on BaseApplication.application having been set before the first call.
        return getInstance(BaseApplication.application);
    }

    public static synchronized OKHttpUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The contexts are compared by identity: the same application context reuses the instance,
        // while any other context builds a new client and DAO.
        if (instance == null || instance.context != app) {
            instance = new OKHttpUtils(app);
        }
        return instance;
    }

    /**
     * A parameter sent with every request, such as the logged-in user.
     */
    public static void addFinalParams(String key, Object value) {
        // A later put replaces the earlier value of the same key; post sorts the keys anyway.
        finalParams.put(key, value);
    }

    /**
     * The parameters of an address's query, or of a bare "a=1&b=2" text, decoded, in their order.
     */
    public static Map<String, Object> getUrlParams(String url) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        String query = url;
        // The fragment is cut off first, so "a?x=1#y=2" yields only x.
        if (query.indexOf('#') >= 0) {
            query = query.substring(0, query.indexOf('#'));
        }
        // Without a '?', a text holding "://" is an address with no query and gives an empty map;
        // anything else, such as "a=1&b=2", is read whole as the query.
        if (query.indexOf('?') >= 0) {
            query = query.substring(query.indexOf('?') + 1);
        } else if (query.contains("://")) {
            return params;
        }
        // Empty pairs from "&&" or a trailing '&' are skipped. A pair without '=' maps its key to
        // "", and a repeated key keeps its last value at its first position.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            // URLDecoder also turns '+' into a space; a malformed escape such as "%zz" throws, and
            // the text is then returned undecoded.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Whether a GET of the address answers 2xx; it waits for the answer, so call it on a worker
     * thread.
     */
    public boolean ping(String url) {
        // The try closes the response and its body; any failure, including an address
        // Request.Builder rejects, gives false.
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forgets the answers kept for every request to the address.
     */
    public void deleteCache(String url) {
        // Matches the CacheTag column, which post fills with the bare url, so the answers for
        // every parameter set of that url are deleted in one transaction.
        cacheDao.deleteInTx(cacheDao.queryBuilder().where(AppCacheEntityDao.Properties.CacheTag.eq(url)).list());
    }

    /**
     * Downloads the address to targetPath, making its folder. The file gets its name only when
     * complete; the callback runs on the main thread.
     */
    public void downFile(Context context, final String url, final String targetPath, final HttpDownFileCallBack callBack) {
        // Shared by the I/O thread and the main-thread progress posts; once it is false, the read
        // loop deletes the part file and returns without calling fail.
        final AtomicBoolean going = new AtomicBoolean(true);
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OKHttpUtils", url, e);
                fail("网络连接失败，请稍后重试！");
            }

            @Override
            public void onResponse(Call call, Response response) {
                File target = new File(targetPath);
                // Writing to a sibling ".part" file keeps an incomplete download from ever
                // appearing under targetPath.
                File part = new File(targetPath + ".part");
                try {
                    if (!response.isSuccessful()) {
                        fail("下载失败：" + response.code());
                        return;
                    }
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    // contentLength is -1 when the server sends no length; the current != total
                    // check below then never matches, so progress keeps flowing.
                    long total = response.body().contentLength();
                    long current = 0;
                    long lastNotify = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            // The flag is checked once per chunk of up to 8 KB, so a stop takes
                            // effect at the next read.
                            if (!going.get()) {
                                part.delete();
                                return;
                            }
                            out.write(buffer, 0, read);
                            current += read;
                            // Posts at most once per 200 ms, and never when current equals total,
                            // which leaves that case to the final call with the path. lastNotify
                            // starts at 0, so the first chunk posts at once unless it is the whole
                            // file.
                            if (current != total && System.currentTimeMillis() - lastNotify > 200) {
                                lastNotify = System.currentTimeMillis();
                                progress(total, current, null);
                            }
                        }
                    }
                    // An earlier file under targetPath is removed so that the rename puts the new
                    // download in its place.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        part.delete();
                        fail("文件保存失败！");
                        return;
                    }
                    // The final call passes current as both total and current, so it marks
                    // completion even when the server gave no length.
                    progress(current, current, target.getAbsolutePath());
                } catch (Exception e) {
                    Log.e("OKHttpUtils", url, e);
                    // Any exception, such as a FileNotFoundException when the folder could not be
                    // made, drops the part file and reports its message.
                    part.delete();
                    fail("下载失败：" + e.getMessage());
                } finally {
                    // Closing the response releases the connection on every path, the early
                    // returns included.
                    response.close();
                }
            }

            private void progress(final long total, final long current, final String localPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. Once the callback has returned false, later
                        // queued posts are dropped, including the final one, and the I/O loop sees
                        // the cleared flag at its next read.
                        if (going.get() && !callBack.onDownLoad(total, current, localPath)) {
                            going.set(false);
                        }
                    }
                });
            }

            private void fail(final String errMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike progress, fail does not check the flag; a stop made through
                        // onDownLoad ends the download without reaching it.
                        callBack.onDownFail(errMsg);
                    }
                });
            }
        });
    }

    public void post(String url, Object params, HttpCallBack callBack) {
        // Neither caches nor shows a progress dialog.
        post(url, params, callBack, false, false);
    }

    public void post(String url, Object params, HttpCallBack callBack, boolean useCache, boolean isLoading) {
        // useCache both saves the answer and hands over the kept one.
        post(url, params, callBack, useCache, useCache, isLoading);
    }

    /**
     * @param saveCache   keep the answer for the next same request
     * @param returnCache hand over the kept answer first
     * @param isLoading   show the progress dialog until the answer comes
     */
    public void post(final String url, Object params, final HttpCallBack callBack, final boolean saveCache,
                     boolean returnCache, final boolean isLoading) {
        // A TreeMap sorts the keys, so the same parameters in any order give the same cacheKey;
        // the caller's values override finalParams with the same key.
        Map<String, Object> values = new TreeMap<>(finalParams);
        values.putAll(toMap(params));
        // The url followed by the JSON of the sorted map, e.g. url + {"a":1,"page":2}.
        final String cacheKey = url + JSON.toJSONString(values);
        if (returnCache) {
            // Rows are keyed by the String hashCode of cacheKey, and different keys can share a
            // hash; comparing the stored cacheKey rejects a row saved for another request.
            AppCacheEntity cache = cacheDao.load((long) cacheKey.hashCode());
            if (cache != null && cacheKey.equals(cache.getCacheKey())) {
                // The cached answer is delivered synchronously on the caller's thread, with
                // isCache true, before the network call starts.
                deliver(cache.getCacheContent(), callBack, true);
            }
        }
        if (isLoading) {
            // The matching hide happens in finish, whatever the outcome.
            AIntent.doShowProgress("加载中……");
        }
        client.newCall(new Request.Builder().url(url).post(toBody(values)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OKHttpUtils", url, e);
                finish(null, "网络连接失败，请稍后重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() reads and closes the body; an IOException while reading takes the
                    // same path as a connection failure.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // A non-2xx answer is reported with its status code and is never cached.
                if (!response.isSuccessful()) {
                    finish(null, "服务器错误：" + response.code());
                    return;
                }
                if (saveCache) {
                    // Saved before parsing, so any 2xx body is kept, even one that is not JSON or
                    // has success false. The id is cacheKey's hashCode, so insertOrReplace
                    // overwrites the previous answer to the same request. CacheTag holds the bare
                    // url for deleteCache.
                    cacheDao.insertOrReplace(new AppCacheEntity(cacheKey.hashCode(), url, cacheKey, body,
                            0, System.currentTimeMillis()));
                }
                finish(body, null);
            }

            private void finish(final String body, final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the dialog is hidden there on every outcome,
                        // failures included.
                        if (isLoading) {
                            AIntent.doHideProgress();
                        }
                        if (body == null) {
                            // Failures carry no data and no other, and isCache is false.
                            callBack.onHttpResult(false, error, null, null, false);
                        } else {
                            deliver(body, callBack, false);
                        }
                    }
                });
            }
        });
    }

    private void deliver(final String body, final HttpCallBack callBack, final boolean isCache) {
        JSONObject answer;
        try {
            // A body that fails to parse is passed back raw as data, with success false.
            answer = JSON.parseObject(body);
        } catch (Exception e) {
            callBack.onHttpResult(false, "数据格式错误！", body, null, isCache);
            return;
        }
        // getBooleanValue gives false when "success" is missing; a missing message, data or other
        // arrives as null.
        callBack.onHttpResult(answer.getBooleanValue("success"), answer.getString("message"),
                answer.get("data"), answer.get("other"), isCache);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(Object params) {
        Map<String, Object> map = new LinkedHashMap<>();
        // A Map is copied as it is; the unchecked cast takes its keys to be Strings.
        if (params instanceof Map) {
            map.putAll((Map<String, Object>) params);
        } else if (params != null) {
            // Any other object is converted by fastjson; the cast needs it to map to a JSON
            // object, not to a string or a list.
            map.putAll((JSONObject) JSON.toJSON(params));
            if (params instanceof BaseEntity) {
                // A BaseEntity's getValues entries are added after its bean properties and win on
                // equal keys.
                map.putAll(((BaseEntity) params).getValues());
            }
        }
        return map;
    }

    private static RequestBody toBody(Map<String, Object> values) {
        // Any File value, even one the device does not hold, switches the whole request to
        // multipart.
        boolean hasFile = false;
        for (Object value : values.values()) {
            hasFile |= value instanceof File;
        }
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Null values are left out, not sent as "null"; every other value goes as its
                // String.valueOf text.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // A File the device does not hold (the address of one the server keeps, as an edit
            // sends it back) goes as its path.
            if (value instanceof File && ((File) value).isFile()) {
                File file = (File) value;
                // Each file part carries the file's own name and a generic octet-stream type,
                // whatever its extension.
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else if (value != null) {
                // Other non-null values become plain text fields; null values are left out here
                // too.
                multipart.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        return multipart.build();
    }

    /**
     * Receives the parts of the server's answer on the main thread.
     */
    public interface HttpCallBack {
        /**
         * On a network or server failure, success is false and message holds the error text.
         * isCache is true only for the answer handed over from the cache.
         */
        void onHttpResult(boolean success, String message, Object data, Object other, boolean isCache);
    }

    /**
     * Follows a download on the main thread.
     */
    public interface HttpDownFileCallBack {
        /**
         * Called as the bytes come (total is -1 when the server does not tell) and once more
         * when the file is complete, with current equal to total and the local path (null
         * before); return false to stop the download.
         */
        boolean onDownLoad(long total, long current, String localPath);

        /**
         * Gets a message for the user; it is not called when onDownLoad stops the download.
         */
        void onDownFail(String errMsg);
    }
}
