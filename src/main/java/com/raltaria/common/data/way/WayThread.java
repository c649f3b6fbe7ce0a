/*
 * Background thread that uploads locally stored per-id usage counters and then fetches a server
 * configuration. run reads the ids stored under "way_users" and builds a DeviceWayData for the id
 * equal to the device UUID and a UserWayData for every other id. It fills 21 counters for each
 * record from keys formed as id plus field name, then encrypts the JSON array and posts it with a
 * time and an MD5 signature. After a post the whole "way_preference" file is cleared. Then
 * fetchConfig runs, WayHepler.lastFetchTime is updated, the local code is stored and a listener is
 * registered on the user preferences. Any uncaught exception stops the rest of run and is only
 * printed.
 */
package com.raltaria.common.data.way;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.raltaria.common.data.account.UserInfo;
import com.raltaria.common.data.local.UserInfoFactory;
import com.raltaria.common.data.util.CryptUtil;
import com.raltaria.common.data.util.DeviceUtil;
import com.raltaria.common.data.util.GlobalState;
import com.raltaria.common.data.util.HttpUtil;
import com.raltaria.common.data.util.Md5Util;
import com.raltaria.common.data.util.ValueParser;
import com.raltaria.common.data.way.model.DeviceWayData;
import com.raltaria.common.data.way.model.UserWayData;
import com.raltaria.common.data.way.model.WayConfig;
import com.raltaria.common.data.way.model.WayData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class WayThread extends Thread {
    /**
     * Supplies SharedPreferences and the UserInfoFactory to both run and fetchConfig.
     */
    private Context context;

    public WayThread(Context paramContext) {
        this.context = paramContext;
    }

    /**
     * Sends the user name and device UUID, each encrypted with a random key index and signed, and
     * parses the decrypted reply into a WayConfig. It returns null on an empty response or an
     * empty decryption. Every JSON field except localcode and usertype is required, so a reply
     * lacking one throws JSONException to the caller.
     */
    final WayConfig fetchConfig()
            throws UnsupportedEncodingException, JSONException {
        WayConfig localObject = null;
        Bundle localBundle = new Bundle();
        // key index used to encrypt the request and decrypt the response
        int i = new Random().nextInt(10) + 1;
        // With no user or an empty user name, str1 stays "" or empty and "ustr" is left out of the
        // request.
        UserInfo user = new UserInfoFactory(context).getUserInfo();
        String str1 = "";
        if (user != null)
            str1 = user.userName;
        String str2 = DeviceUtil.getUuid();
        Log.i("", "jdoe fetch config");
        String userUUIDs = "";
        if (!TextUtils.isEmpty(str1)) {
            // Each value is URL-encoded as UTF-8 and then encrypted with index i. i lies in 1..10,
            // because nextInt(10) yields 0..9 and 1 is added.
            userUUIDs = CryptUtil.encrypt(URLEncoder.encode(str1, "UTF-8"), i);
            localBundle.putString("ustr", userUUIDs);
        }
        String uuids = "";
        if (!TextUtils.isEmpty(str2)) {
            uuids = CryptUtil.encrypt(URLEncoder.encode(str2, "UTF-8"), i);
            localBundle.putString("dstr", uuids);
        }
        // The signature covers the encrypted user string, then the encrypted device string, then
        // the salt. An absent value contributes "", so with only a device id the input is uuids
        // plus the salt.
        String paramsMD5 = Md5Util.md5(
                new StringBuilder(String.valueOf(userUUIDs)).append(uuids)
                        .append("YOUR_SIGN_SALT")
                        .toString());
        localBundle.putString("md5", paramsMD5);
        // The key index is sent as plain text beside the encrypted values.
        localBundle.putString("index",
                String.valueOf(i));
        String responeStr = HttpUtil.httpGet("http://collector.example/get/atv",
                HttpUtil.encodeParams(localBundle));
        if (TextUtils.isEmpty(responeStr)) {
            localObject = null;
        } else {
            // The reply is decrypted with the same i used for the request.
            String msgStr = CryptUtil.decrypt(responeStr, i);
            Log.i("", " respone-->" + msgStr);
            if (TextUtils.isEmpty(msgStr)) {
                localObject = null;
            } else {
                JSONObject respobj = new JSONObject(msgStr);
                localObject = new WayConfig();
                localObject.setIsCool(respobj.getInt("iscool"));
                // localcode is optional and defaults to "", which run treats as having no code.
                if (respobj.has("localcode"))
                    localObject.setLocalCode(respobj.getString("localcode"));
                else
                    localObject.setLocalCode("");
                // time, daytype, nightbeg, nightend, dctime and ppi are read with get methods,
                // which throw JSONException when the key is missing.
                localObject.setTime(respobj.getLong("time"));
                localObject.setDayType(respobj.getInt("daytype"));
                localObject.setNightBegin(respobj.getInt("nightbeg"));
                localObject.setNightEnd(respobj.getInt("nightend"));
                localObject.setDcTime(respobj.getLong("dctime"));
                // usertype defaults to 1 when absent.
                if (respobj.has("usertype"))
                    localObject.setUserType(respobj.getInt("usertype"));
                else
                    localObject.setUserType(1);
                // ppi arrives as a string and is converted by ValueParser.parsePpi.
                localObject.setPpi(ValueParser.parsePpi(respobj.getString("ppi")));
                Log.i("", " getObj-->" + localObject.toString());
            }
        }
        return localObject;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Field names in the same order as the setter calls below. Each stored counter key is
            // the id followed by one of these names, so id "u1" with "mvv" reads key "u1mvv".
            // Reordering the array changes which value each setter receives.
            String[] arrayOfString = {"stime", "feedbacknum", "dtime", "mvv",
                    "mtime", "nightvv", "ctime", "matime", "svv", "dvv",
                    "catime", "datime", "cvv", "satime", "holidayvv",
                    "sharenum", "maxlivetime", "livebacknum", "seeknum",
                    "downloadnum", "viewdownloadnum"};
            ArrayList localArrayList = new ArrayList();
            String str1 = DeviceUtil.getUuid();
            // The set of ids whose counters are stored. When it is null or empty, the list stays
            // empty, posted stays 0 and the preferences are not cleared.
            Set localSet = this.context.getSharedPreferences(
                    "way_preference", Context.MODE_PRIVATE).getStringSet("way_users",
                    null);
            SharedPreferences localSharedPreferences = this.context
                    .getSharedPreferences("way_preference", Context.MODE_PRIVATE);
            if ((localSet != null) && (localSet.size() > 0)) {
                Iterator localIterator = localSet.iterator();
                while (true) {
                    if (!localIterator.hasNext())
                        break;
                    String str2 = (String) localIterator.next();
                    Object localObject;
                    // The id equal to the device UUID is the device's own record; every other id
                    // is treated as a user id. Every counter missing from preferences reads as 0.
                    if (str1.equals(str2)) {
                        localObject = new DeviceWayData();
                        ((DeviceWayData) localObject).setDeviceId(str2);
                        localArrayList.add(localObject);
                    } else {
                        localObject = new UserWayData();
                        ((UserWayData) localObject).setUserId(str2);
                        localArrayList.add(localObject);
                    }
                    ((WayData) localObject).setStime(
                            localSharedPreferences.getInt(str2 + arrayOfString[0], 0));
                    ((WayData) localObject).setFeedbackNum(
                            localSharedPreferences.getInt(str2 + arrayOfString[1], 0));
                    ((WayData) localObject).setDtime(
                            localSharedPreferences.getInt(str2 + arrayOfString[2], 0));
                    ((WayData) localObject).setMvv(
                            localSharedPreferences.getInt(str2 + arrayOfString[3], 0));
                    ((WayData) localObject).setMtime(
                            localSharedPreferences.getInt(str2 + arrayOfString[4], 0));
                    ((WayData) localObject).setNightVv(
                            localSharedPreferences.getInt(str2 + arrayOfString[5], 0));
                    ((WayData) localObject).setCtime(
                            localSharedPreferences.getInt(str2 + arrayOfString[6], 0));
                    ((WayData) localObject).setMatime(
                            localSharedPreferences.getInt(str2 + arrayOfString[7], 0));
                    ((WayData) localObject).setSvv(
                            localSharedPreferences.getInt(str2 + arrayOfString[8], 0));
                    ((WayData) localObject).setDvv(
                            localSharedPreferences.getInt(str2 + arrayOfString[9], 0));
                    ((WayData) localObject).setCatime(
                            localSharedPreferences.getInt(str2 + arrayOfString[10],
                                    0));
                    ((WayData) localObject).setDatime(
                            localSharedPreferences.getInt(str2 + arrayOfString[11],
                                    0));
                    ((WayData) localObject).setCvv(
                            localSharedPreferences.getInt(str2 + arrayOfString[12],
                                    0));
                    ((WayData) localObject).setSatime(
                            localSharedPreferences.getInt(str2 + arrayOfString[13],
                                    0));
                    ((WayData) localObject).setHolidayVv(
                            localSharedPreferences.getInt(str2 + arrayOfString[14],
                                    0));
                    ((WayData) localObject).setShareNum(
                            localSharedPreferences.getInt(str2 + arrayOfString[15],
                                    0));
                    ((WayData) localObject).setMaxLiveTime(
                            localSharedPreferences.getInt(str2 + arrayOfString[16],
                                    0));
                    ((WayData) localObject).setLiveBackNum(
                            localSharedPreferences.getInt(str2 + arrayOfString[17],
                                    0));
                    ((WayData) localObject).setSeekNum(
                            localSharedPreferences.getInt(str2 + arrayOfString[18],
                                    0));
                    ((WayData) localObject).setDownloadNum(
                            localSharedPreferences.getInt(str2 + arrayOfString[19],
                                    0));
                    ((WayData) localObject).setViewDownloadNum(
                            localSharedPreferences.getInt(str2 + arrayOfString[20],
                                    0));
                }
            }
            Log.i("", " doPost userDatas-->" + localArrayList.size());
            int posted;
            if (localArrayList.size() > 0) {
                Bundle localBundle = new Bundle();
                // A fresh key index in 1..10 for this post, independent of the one fetchConfig
                // picks.
                int vv = new Random().nextInt(10) + 1;
                int i = localArrayList.size();
                // Joins the item JSON with commas and closes with "]" after the last item, so two
                // items give "[a,b]". The list is non-empty here, so the bracket is always closed.
                String jsonString = "[";
                for (int j = 0; j < i; j++) {
                    WayData useritem = (WayData) localArrayList.get(j);
                    if (j == i - 1)
                        jsonString = jsonString + useritem.toJson() + "]";
                    else
                        jsonString = jsonString + useritem.toJson() + ",";
                }
                Log.i("", " doPost data-->" + jsonString.length());
                // The whole array is encrypted with vv and sent as "data", with vv itself sent as
                // "index".
                String str7 = CryptUtil.encrypt(jsonString, vv);
                localBundle.putString("data", str7);
                SharedPreferences localSharedPreferences2 = this.context
                        .getSharedPreferences("way_preference", Context.MODE_PRIVATE);
                // The sent time is the stored prefix time plus the stored offset, each defaulting
                // to 0, so with neither stored the time is "0".
                long l1 = localSharedPreferences2.getLong(
                        "Key_get_prefixtime", 0L);
                Log.i("", " doPost gettime:" + l1);
                long l2 = localSharedPreferences2.getLong("time_offset",
                        0L);
                Log.i("", " doPost timeOffset:" + l2);
                long l3 = l1 + l2;
                localBundle.putString("time",
                        String.valueOf(l3));
                // The signature input is the encrypted data, then the time, then the salt, joined
                // without separators.
                String str8 = Md5Util.md5(
                        str7
                                + String.valueOf(l3)
                                + "YOUR_SIGN_SALT");
                localBundle.putString("md5", str8);
                localBundle.putString("index",
                        String.valueOf(vv));
                // posted becomes 1 whenever httpPost returns without throwing; its return value is
                // not read.
                HttpUtil.httpPost("http://collector.example/post/atv",
                        localBundle);
                posted = 1;
            } else {
                posted = 0;
            }
            // clear() removes every key in "way_preference", including way_users,
            // Key_get_prefixtime and time_offset, so counting restarts from zero. If httpPost
            // throws, the outer catch ends run before this point, so the counters survive and no
            // config is fetched.
            if (posted != 0)
                this.context
                        .getSharedPreferences("way_preference", Context.MODE_PRIVATE)
                        .edit().clear().commit();
            // Config errors are caught here, so the timestamp update and listener registration
            // below still happen.
            WayConfig localObject = null;
            try {
                localObject = fetchConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when fetchConfig failed or returned null.
            WayHepler.lastFetchTime = System.currentTimeMillis();
            if (localObject != null) {
                String str3 = localObject.getLocalCode();
                // Only the first character, lowercased, is kept, so "CN" gives "c". A null or
                // empty code leaves GlobalState.localCode unchanged.
                if ((str3 != null) && (str3.length() > 0)) {
                    GlobalState.localCode = str3.toLowerCase().substring(0,
                            1);
                }
            }
            // The listener is created once, by the first WayThread to reach this line, and is
            // shared through WayHepler.
            if (WayHepler.preferenceListener == null)
                WayHepler.preferenceListener = new WayPreferenceListener(
                        this);
            // SharedPreferences holds change listeners weakly, so keeping this one in the static
            // WayHepler field stops it being garbage-collected while registered.
            new UserInfoFactory(this.context)
                    .getPreferences()
                    .registerOnSharedPreferenceChangeListener(
                            WayHepler.preferenceListener);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
