/*
 * Caches customer lists under string keys in two layers. The first is an in-memory map of lists
 * set since the last save; the second is a preferences file, where persistData writes each list as
 * a JSON array string. Reads prefer the in-memory list, so a freshly set list wins over the stored
 * one. One shared instance is used, and all its methods are synchronized on it, so setting,
 * reading and saving from different threads do not interleave.
 */
package in.melvatec.atmakurcableprepaidapp.recharge.model;

import android.content.Context;
import android.content.SharedPreferences;

import in.melvatec.atmakurcableprepaidapp.app.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the recharge lists by key. setNewsList holds a list until persistData stores it in the
 * app's preferences, so the next start can show it before its fetch ends.
 */
public class RechargeModel {

    private static final String PREFERENCES = "RechargeModel";
    private static RechargeModel instance;

    /**
     * Holds copies, so later changes to a caller's list do not reach the model until the list is
     * set again. The map is emptied only after a successful save.
     */
    private final Map<String, List<RechargeVO>> unsaved = new HashMap<>();

    public static synchronized RechargeModel getInstance() {
        if (instance == null) {
            instance = new RechargeModel();
        }
        return instance;
    }

    /**
     * Returns a new modifiable list: the one last set under the key, else the stored one, else
     * an empty one.
     */
    public synchronized List<RechargeVO> getNewsList(String key) {
        if (unsaved.containsKey(key)) {
            return new ArrayList<>(unsaved.get(key));
        }
        List<RechargeVO> list = new ArrayList<>();
        try {
            // A key that was never saved reads as the empty array text and gives an empty list. A
            // damaged row stops the loop, and the rows read so far are returned.
            JSONArray rows = new JSONArray(preferences().getString(key, "[]"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                RechargeVO recharge = new RechargeVO();
                recharge.setCanid(row.optString("canid", null));
                recharge.setArea(row.optString("area", null));
                recharge.setBuilding(row.optString("building", null));
                recharge.setMobile(row.optString("mobile", null));
                recharge.setCity(row.optString("city", null));
                list.add(recharge);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized void setNewsList(String key, List<RechargeVO> list) {
        unsaved.put(key, new ArrayList<>(list));
    }

    public synchronized void persistData() {
        SharedPreferences.Editor editor = preferences().edit();
        try {
            for (Map.Entry<String, List<RechargeVO>> entry : unsaved.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RechargeVO recharge : entry.getValue()) {
                    rows.put(new JSONObject()
                            .put("canid", recharge.getCanid())
                            .put("area", recharge.getArea())
                            .put("building", recharge.getBuilding())
                            .put("mobile", recharge.getMobile())
                            .put("city", recharge.getCity()));
                }
                // Each key's whole list replaces the stored one. A null field is left out of its
                // row by JSONObject.put and reads back as null through optString.
                editor.putString(entry.getKey(), rows.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        editor.commit();
        unsaved.clear();
    }

    private static SharedPreferences preferences() {
        return App.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
