/*
 * Builds the lists of function entries and themes that the app's panels show, using string keys
 * produced by decode from the XOR-masked encodedChars table. getCommonApplication and the two
 * panel getters first read a serialized list from private SharedPreferences and fall back to
 * built-in defaults when it is absent or fails to deserialize. The panel defaults are looked up by
 * id in the catalogue that getFunctionList builds from string resources. getThemeBean combines ten
 * theme names from FeatureFlags with a separator-joined purchased list from preferences. All
 * methods are static, and the only shared state is the encodedChars table, which the shown code
 * only reads.
 */
package com.calralix.easysoftkey.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.hfdllwlkeji.qylgrdapp.R;

import app.popup.FeatureFlags;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.DeviceUtils;

/**
 * Static helpers only; every call reads preferences and resources afresh, so nothing is cached
 * between calls.
 */
public class FunctionList {
    /**
     * One flat table holding every encoded string back to back; each caller picks its slice by
     * start and end index and supplies the mask that slice was encoded with.
     */
    private static short[] encodedChars = {6239,6228,6231,6234,6233,6228,6247,6235,
            6231,6230,6238,6225,6239,13203,13215,13213,13213,13215,13214,13231,13189,
            13187,13205,13231,13188,13201,13187,13211,13187,12404,12389,12391,12399,
            12389,12387,12385,12362,12389,12393,12385,15176,15170,15182,15183,6468,
            6475,6471,6479,28374,28395,28410,28402,28363,28410,28391,28395,30611,
            30654,32596,32595,32580,32605,32576,32621,32604,32583,32606,32606,24686,
            24681,24683,24675,24608,24610,24623,24612,24609,24616,24594,24611,24616,
            24633,24634,24610,24639,24614,31530,31546,31531,31548,31548,31543,31494,
            31541,31536,31550,31537,31533,31543,31548,31530,31530,31494,31529,31531,
            31548,31530,31530,24672,24675,24673,24681,24669,24681,24679,24699,29241,
            29242,29238,29246,27720,27722,27718,27726,27737,27722,25625,25619,25630,
            25612,25623,25619,25622,25624,25623,25611,25999,26001,26014,26001,31782,
            31784,31793,31777,31792,31787,31787,31792,31788,31856,31849,31850,31859,
            31851,31843,31833,31859,31862,28130,28149,28150,32354,32355,32376,32357,
            32367,32361,28936,28947,28947,28944,28958,28947,28932,29369,29374,29355,
            29368,25460,25441,25459,25451,25439,25453,25441,25454,25441,25447,25445,
            26637,26704,26631,26647,26634,26642,26646,26624,26647,13262,13253,13254,
            13259,13256,13253,13302,13258,13254,13255,13263,13248,13262,10206,10191,
            10176,10187,10178,10143,10225,10184,10203,10176,10189,10202,10183,10177,
            10176,11307,11317,11322,11317,12383,12381,12368,12379,12382,12375,12397,
            12380,12375,12358,12357,12381,12352,12377,11208,11219,11219,11216,11230,
            11219,11204,10824,10818,10831,10845,10822,10818,10823,10825,10822,10842,
            7603,7662,7609,7593,7604,7596,7592,7614,7593,13826,13825,13837,13829,
            21214,21205,21206,21211,21208,21205,21222,21210,21206,21207,21215,21200,
            21214,24765,24748,24739,24744,24737,24831,24722,24747,24760,24739,24750,
            24761,24740,24738,24739,24585,24601,24584,24607,24607,24596,24613,24598,
            24595,24605,24594,24590,24596,24607,24585,24585,24613,24586,24584,24607,
            24585,24585,21495,21472,21475,20442,20436,20429,20445,20428,20439,20439,
            20428,20432,18508,18517,18518,18511,18519,18527,18533,18511,18506,22885,
            22882,22903,22884,23555,23553,23565,23557,23570,23553,17168,17179,17176,
            17173,17174,17179,17192,17172,17176,17177,17169,17182,17168,16869,16884,
            16876,16842,16865,16893,16880,16888,16880,18133};
    /**
     * Returns the characters from start up to but not including end, each XORed with mask; for
     * example decode(44,48,6442) reads entries 44 to 47 and yields a 4-character string. An end
     * below start makes the array size negative and throws, and an index past the table throws out
     * of bounds.
     */
    private static String decode(int start, int end, int mask) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            int c = encodedChars[start + i];
            // The cast keeps the low 16 bits, and applying XOR with the same mask again restores
            // the stored value, so each slice round-trips with its own mask.
            decodedChars[i] = (char) (c ^ mask);
        }
        return new String(decodedChars);
    }
    /**
     * Returns the stored common-application list, or six placeholder entries when none can be
     * read.
     */
    public static ArrayList<HashMap<String, Object>> getCommonApplication(Context context) {
        SharedPreferences sharedPreferences= context.getSharedPreferences(decode(0,13,6200),Context.MODE_PRIVATE);
        // A null default distinguishes a never-saved list from a saved one, so only a saved value
        // is passed on for deserialization.
        String gridViewFunctionList = sharedPreferences.getString(decode(13,29,13296), null);
        ArrayList<HashMap<String, Object>> myData=null;
        ArrayList<HashMap<String, Object>> objectToListMap=null;
        if(gridViewFunctionList!=null){
            try {
                objectToListMap= DeviceUtils.deserializeList(gridViewFunctionList);
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(objectToListMap!=null){
            myData=objectToListMap;
        }else{
            // The fallback entry maps two decoded keys to null and a third to the localized
            // add_app label.
            myData=new ArrayList<HashMap<String,Object>>();
            HashMap<String, Object> itemIcon = new HashMap<String, Object>();
            itemIcon.put(decode(29,40,12292),null);
            itemIcon.put(decode(40,44,15137), null);
            String add_app = context.getResources().getString(R.string.add_app);
            itemIcon.put(decode(44,48,6442), add_app);
            // the same default entry fills all six slots
            for(int i=0;i<6;i++ ) {
                myData.add(itemIcon);
            }
        }
        return myData;
    }
    /**
     * Builds the catalogue of selectable functions, keyed by each function's decoded id; each
     * value map holds that id under one key and a localized label under another.
     */
    public static HashMap<String,HashMap<String, Object>> getFunctionList(Context context){
        HashMap<String,HashMap<String, Object>> myDataMap=new HashMap<String,HashMap<String, Object>>();
        String itemId="";
        String itemIdKey="";
        String itemText="";
        // Runs i from 1 to 17, and each branch below matches exactly one i, so each pass adds one
        // entry; if two ids decoded the same, the later put would replace the earlier one.
        for(int i=1;i<18;i++ ){
            HashMap<String, Object> map = new HashMap<String, Object>();
            // These two keys come from the same slices and masks on every pass, so every entry map
            // uses identical key strings.
            itemText = decode(48,56,28319);
            itemIdKey=decode(56,58,30682);
            if(i==1){
                itemId=decode(58,68,32562);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.favor_null));
                // A fresh map is created per pass, so no two catalogue entries share a map
                // instance.
                myDataMap.put(itemId, map);
            }
            if(i==2){
                itemId=decode(68,72,24582);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.home));
                myDataMap.put(itemId, map);
            }
            if(i==3){
                itemId=decode(72,86,24653);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.mobile));
                myDataMap.put(itemId, map);
            }
            if(i==4){
                itemId=decode(86,108,31577);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.screen_lightness));
                myDataMap.put(itemId, map);
            }
            if(i==5){
                itemId=decode(108,116,24578);
                map.put(itemIdKey, itemId);
                map.put(itemText,  context.getResources().getString(R.string.back_key));
                myDataMap.put(itemId, map);
            }
            if(i==6){
                itemId=decode(116,120,29269);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.lock));
                myDataMap.put(itemId, map);
            }
            if(i==7) {
                itemId=decode(120,126,27691);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.camera));
                myDataMap.put(itemId, map);
            }
            if(i==8) {
                itemId=decode(126,136,25727);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.flashlight));
                myDataMap.put(itemId, map);
            }
            if(i==9) {
                itemId=decode(136,140,26104);
                map.put(itemIdKey, itemId);
                map.put(itemText,  context.getResources().getString(R.string.wifi));
                myDataMap.put(itemId, map);
            }
            if(i==10) {
                itemId=decode(140,149,31812);
                map.put(itemIdKey, itemId);
                map.put(itemText,  context.getResources().getString(R.string.bluetooth));
                myDataMap.put(itemId, map);
            }
            if(i==11) {
                itemId=decode(149,158,31750);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.volume_up));
                myDataMap.put(itemId, map);
            }
            if(i==12) {
                itemId=decode(158,161,28037);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.gps));
                myDataMap.put(itemId, map);
            }
            if(i==13) {
                itemId=decode(161,167,32268);
                map.put(itemIdKey, itemId);
                map.put(itemText,  context.getResources().getString(R.string.notice));
                myDataMap.put(itemId, map);
            }
            if(i==14) {
                itemId=decode(167,174,29052);
                map.put(itemIdKey, itemId);
                map.put(itemText, context.getResources().getString(R.string.toolbox));
                myDataMap.put(itemId, map);
            }
            if(i==15) {
                itemId=decode(174,178,29386);
                map.put(itemIdKey, itemId);
                map.put(itemText,  context.getResources().getString(R.string.star));
                myDataMap.put(itemId, map);
            }
            if(i==16) {
                itemId=decode(178,189,25344);
                map.put(itemIdKey, itemId);
                map.put(itemText,  context.getResources().getString(R.string.task_manage));
                myDataMap.put(itemId, map);
            }
            if(i==17) {
                itemId=decode(189,198,26725);
                map.put(itemIdKey, itemId);
                map.put(itemText,  context.getResources().getString(R.string.h5browser));
                myDataMap.put(itemId, map);
            }
        }
        return myDataMap;
    }
    /**
     * Returns the first panel's stored list, or six default entries drawn from the getFunctionList
     * catalogue.
     */
    public static ArrayList<HashMap<String, Object>> getPanel1FunctionList(Context context) {
        ArrayList<HashMap<String, Object>> myData=new  ArrayList<HashMap<String, Object>>();
        // The catalogue is built on every call, even when the stored list is used and the
        // catalogue is then discarded.
        HashMap<String,HashMap<String, Object>> functionList=getFunctionList(context);
        // The panel reads its own decoded preferences file and key, following the same read,
        // deserialize and fallback steps as getCommonApplication.
        SharedPreferences sharedPreferences= context.getSharedPreferences(decode(198,211,13225),Context.MODE_PRIVATE);
        String gridViewFunctionList = sharedPreferences.getString(decode(211,226,10158), null);
        ArrayList<HashMap<String, Object>> objectToListMap=null;
        if(gridViewFunctionList!=null){
            try {
                objectToListMap=DeviceUtils.deserializeList(gridViewFunctionList);
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A deserialized list replaces the empty one created above; otherwise that list receives
        // the defaults.
        if(objectToListMap!=null){
            myData=objectToListMap;
        }else{
            // Each default is a lookup by decoded id; HashMap.get returns null for an id not in
            // the catalogue, so that slot would hold null.
            myData.add(functionList.get(decode(226,230,11356)));
            myData.add(functionList.get(decode(230,244,12338)));
            myData.add(functionList.get(decode(244,251,11196)));
            myData.add(functionList.get(decode(251,261,10798)));
            myData.add(functionList.get(decode(261,270,7643)));
            myData.add(functionList.get(decode(270,274,13934)));
        }
        return myData;
    }

    /**
     * Same steps as getPanel1FunctionList, but with its own preferences file, key and six default
     * ids.
     */
    public static ArrayList<HashMap<String, Object>> getPanel2FunctionList(Context context) {
        ArrayList<HashMap<String, Object>> myData=new  ArrayList<HashMap<String, Object>>();
        HashMap<String,HashMap<String, Object>> functionList=getFunctionList(context);
        SharedPreferences sharedPreferences= context.getSharedPreferences(decode(274,287,21177),Context.MODE_PRIVATE);
        String gridViewFunctionList = sharedPreferences.getString(decode(287,302,24781), null);
        ArrayList<HashMap<String, Object>> objectToListMap=null;
        if(gridViewFunctionList!=null){
            try {
                objectToListMap=DeviceUtils.deserializeList(gridViewFunctionList);
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(objectToListMap!=null){
            myData=objectToListMap;
        }else{
            // Defaults are added in this order, which becomes the panel's slot order.
            myData.add(functionList.get(decode(302,324,24698)));
            myData.add(functionList.get(decode(324,327,21392)));
            myData.add(functionList.get(decode(327,336,20408)));
            myData.add(functionList.get(decode(336,345,18490)));
            myData.add(functionList.get(decode(345,349,22806)));
            myData.add(functionList.get(decode(349,355,23648)));
        }
        return myData;
    }

    public static ArrayList<HashMap<String, Object>> getPanel3FunctionList(Context context) {
        return null;
    }

    /**
     * Produces ten ThemeBean objects in FeatureFlags.themeNames order, marking which ones count as
     * purchased.
     */
    public static ArrayList<ThemeBean> getThemeBean(Context context){
        ArrayList<ThemeBean> list=new ArrayList<>();
        SharedPreferences sharedPreferences= context.getSharedPreferences(decode(355,368,17271),Context.MODE_PRIVATE);
        // An absent value reads as the empty string, which then leaves purchasedArray null.
        String purchased = sharedPreferences.getString(decode(368,377,16789), "");
        String[] purchasedArray=null;
        if(!purchased.equals("")){
            // String.split treats its argument as a regular expression; here it is the single
            // decoded separator character, so a stored value of A, separator, B gives the array A,
            // B.
            purchasedArray=purchased.split(decode(377,378,18169));
        }
        // Indexes themeNames 0 through 9, so that array must hold at least ten names or this
        // throws.
        for(int i=0;i<10;i++){
            ThemeBean bean=new ThemeBean();
            bean.ThemeName= FeatureFlags.themeNames[i];
            // the first two themes are always available
            if(i>1){
                // With a purchased list, a theme is marked only when some stored name equals its
                // name exactly; for example, with stored names A and B, the theme at index 3 named
                // B gets true and the loop stops at that match.
                if(purchasedArray!=null){
                    for(String name:purchasedArray){
                        if(name.equals(bean.ThemeName)){
                            bean.Purchased=true;
                            break;
                        }
                    }
                }else{
                    // With no stored purchases, every theme from index 2 on is set to not
                    // purchased.
                    bean.Purchased=false;
                }
            }else{
                bean.Purchased=true;
            }
            list.add(bean);
        }
        return list;
    }
}
