/*
 * Converts server JSON strings into bean objects. org.json walks the structure to reach the object
 * or arrays needed, and each element is re-serialized and mapped with JsonUtils.fromJson or
 * fastjson's JSON.parseObject. On a JSONException most methods print the trace and return null.
 * getBeanFromJson instead returns null silently, and getListsFromJson2 returns what it parsed
 * before the failure. Several methods expect nested arrays and either flatten them or attach them
 * to their parent bean.
 */
package com.velvabex.utils;

import com.alibaba.fastjson.JSON;
import com.framework.core.utils.JsonUtils;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.GroupTidanInfo;
import com.velvabex.bean.JyCarGroup;
import com.velvabex.bean.JyCommonCar;
import com.velvabex.bean.JyCommonCarriage;
import com.velvabex.bean.JyCommonDriver;
import com.velvabex.bean.PeccancyQuery;
import com.velvabex.bean.TerminalLock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {



    /**
     * 通过json字符串返回一个bean
     */
    public static <T> T getBeanFromJson(String json, Class<T> clazz) {
        // Expects an object with a "data" object inside; a missing key or invalid JSON leaves t
        // null and logs nothing.
        T t = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            String objStr = jsonObject1.toString();
            t = JsonUtils.fromJson(objStr, clazz);
        } catch (JSONException e) {
        }
        return t;
    }

    /***
     * 通过json字符串返回bean列表
     *
     * @param clazz
     *            T反射实例
     */
    public static <T> List<T> getListsFromJson(String json, Class<T> clazz) {
        // Reads the "data" array in order, one bean per element; any parse error throws away the
        // partial list and returns null.
        List<T> tList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String objStr = object.toString();
                T t = JsonUtils.fromJson(objStr, clazz);
                tList.add(t);
            }
            return tList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /***
     * 通过json字符串返回bean列表
     *
     * @param clazz
     *            T反射实例
     */
    public static <T> List<T> getListsFromJson(String json,String key, Class<T> clazz) {
        // Same as the "data" version, with the array read from key instead; an empty array gives
        // an empty list, and a missing key gives null.
        List<T> tList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String objStr = object.toString();
                T t = JsonUtils.fromJson(objStr, clazz);
                tList.add(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return tList;
    }

    /***
     * 通过json字符串返回bean列表
     *
     * @param clazz
     *            T反射实例
     */
    public static <T> List<T> getListsFromJson2(String json, Class<T> clazz) {
        // The input itself must be a JSON array. On an error, the list built so far is still
        // returned, so callers get an empty or partial list, never null.
        List<T> tList = new ArrayList();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String objStr = object.toString();
                T t = JsonUtils.fromJson(objStr, clazz);
                tList.add(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tList;
    }

    /**
     * 拿到消息中心的列表
     * @param json 返回值
     * @param clazz 消息列表的class类
     * @param <T> 泛型
     * @return 返回列表
     */
    public static <T> List<T> getMessageLists(String json, Class<T> clazz) {
        List<T> messages = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A response without "rows" returns null just as a parse error does, while an empty
            // "rows" gives an empty list.
            if (jsonObject.has("rows")) {
                JSONArray array = jsonObject.getJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String objStr = object.toString();
                    T t = JsonUtils.fromJson(objStr, clazz);
                    messages.add(t);
                }
                return messages;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从字符串中获取PeccancyQuery的列表，
     * 封装成PeccancyQuery对象
     * @param json 返回值
     * @return 返回值
     */
    public static PeccancyQuery getPeccancyQuery(String json) {
        // The outer bean is mapped first; its list field holds a JSON array as a string, which is
        // parsed here into TerminalLock entries.
        PeccancyQuery peccancyQuery = JsonUtils.fromJson(json, PeccancyQuery.class);
        JSONArray array = null;
        try {
            array = new JSONArray(peccancyQuery.list);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                TerminalLock terminalLock = JsonUtils.fromJson(object.toString(), TerminalLock.class);
                // Each entry's own list string is parsed the same way into its terminalLocks,
                // giving two levels; peccancyLocks and terminalLocks must already be non-null
                // lists, since items are added to them.
                JSONArray arrays = new JSONArray(terminalLock.list);
                for (int j = 0; j < arrays.length(); j++) {
                    JSONObject objects = arrays.getJSONObject(j);
                    TerminalLock terminalLock1 = JsonUtils.fromJson(objects.toString(), TerminalLock.class);
                    terminalLock.terminalLocks.add(terminalLock1);
                }
                peccancyQuery.peccancyLocks.add(terminalLock);
            }
            // A malformed entry at either level turns the whole result into null.
            return peccancyQuery;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析分组列表及其"txms"子项，分组与子项互相观察
     */
    public static List<GroupTidanInfo> getGroupTidanInfo(String string) {
        List<GroupTidanInfo> groupTidanInfos = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String groups = jsonObject.toString();

                GroupTidanInfo group = JsonUtils.fromJson(groups, GroupTidanInfo.class);
                // Every group and child starts unchecked, whatever the JSON says.
                group.isChecked = false;
                List<ChildTidanInfo> children = new ArrayList<>();

                // A group listed without its codes ("txms" absent) has no children yet.
                JSONArray jsonArray1 = jsonObject.has("txms") ? jsonObject.getJSONArray("txms") : new JSONArray();
                for (int j = 0; j < jsonArray1.length(); j++) {
                    ChildTidanInfo tidanInfo = JsonUtils.fromJson(jsonArray1.getJSONObject(j).toString(), ChildTidanInfo.class);
                    tidanInfo.isChecked = false;
                    children.add(tidanInfo);
                    // Registers the child and its group as observers of each other, so a
                    // notification from either one reaches the other.
                    tidanInfo.addObserver(group);
                    group.addObserver(tidanInfo);
                }
                group.setTidanInfos(children);
                groupTidanInfos.add(group);
            }
            return groupTidanInfos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 车辆组列表
     */
    public static List<JyCarGroup> getJyCarGroup(String string) {
        List<JyCarGroup> jyCarGroups = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String groups = object.toString();
                JyCarGroup jyCarGroup = JsonUtils.fromJson(groups, JyCarGroup.class);
                List<JyCommonCar> commonCars = new ArrayList<>();
                // Each group keeps its own cars; "carList" is required on every group, and a
                // missing one fails the whole parse to null.
                JSONArray arrays = object.getJSONArray("carList");
                for (int j = 0; j < arrays.length(); j++) {
                    String car = arrays.getJSONObject(j).toString();
                    JyCommonCar commonCar = JSON.parseObject(car, JyCommonCar.class);
                    commonCars.add(commonCar);
                }
                jyCarGroup.carLists = commonCars;
                jyCarGroups.add(jyCarGroup);
            }
            return jyCarGroups;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取常用驾驶员列表
     */
    public static List<JyCommonDriver> getJyCommonDrivers(String string) {
        List<JyCommonDriver> commonDrivers = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                List<JyCommonDriver> jyCommonDrivers = new ArrayList<>();
                // Flattens the groups: every group's "driverList" entries are appended in order,
                // and the group objects themselves are not returned.
                JSONArray array = object.getJSONArray("driverList");
                for (int j = 0; j < array.length(); j++) {
                    String driver = array.getJSONObject(j).toString();
                    JyCommonDriver commonDriver = JSON.parseObject(driver, JyCommonDriver.class);
                    jyCommonDrivers.add(commonDriver);
                }
                commonDrivers.addAll(jyCommonDrivers);
            }
            return commonDrivers;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取常用车辆列表
     */
    public static List<JyCommonCar> getJyCommenCars(String string) {
        List<JyCommonCar> commonCarList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                List<JyCommonCar> jyCommonCars = new ArrayList<>();
                // Flattens "carList" across all groups into one list, so a car listed in two
                // groups appears twice.
                JSONArray array = object.getJSONArray("carList");
                for (int j = 0; j < array.length(); j++) {
                    String car = array.getJSONObject(j).toString();
                    JyCommonCar commonCar = JSON.parseObject(car, JyCommonCar.class);
                    commonCarList.add(commonCar);
                }
                commonCarList.addAll(jyCommonCars);
            }
            return commonCarList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取常用车厢的列表
     */
    public static List<JyCommonCarriage> getJyCommonCarriages(String string) {
        List<JyCommonCarriage> carriageList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                List<JyCommonCarriage> commonCarriages = new ArrayList<>();
                // The same flattening for "carriageList"; each element is mapped with fastjson
                // rather than JsonUtils.
                JSONArray array = object.getJSONArray("carriageList");
                for (int j = 0; j < array.length(); j++) {
                    String carriage = array.getJSONObject(j).toString();
                    JyCommonCarriage commonCarriage = JSON.parseObject(carriage, JyCommonCarriage.class);
                    carriageList.add(commonCarriage);
                }
                carriageList.addAll(commonCarriages);
            }
            return carriageList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
