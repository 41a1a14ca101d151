/*
 * Holds static helpers for an Android seller app: it checks form fields, converts prices between
 * cents and yuan, formats Unix-second timestamps, maps order codes to labels, and keeps settings
 * and catalogue JSON in SharedPreferences. Most helpers reach the app through
 * BaseApp.getAppContext(). The settings pair syncs the in-memory BaseApp.currentGlobalSetting with
 * the "globalsetting" file. Material JSON is written by writeMaterialinfoToFile, read back by
 * getMaterial, and walked by saveMap and getMaterialPositions.
 */
package com.norririx.walourseller.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import com.github.johnpersano.supertoasts.SuperToast;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.GlobalSettingBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentUtils {

    /**
     * Needs exactly 11 characters. Only length is checked, so any characters count, and the length
     * is taken on the untrimmed text.
     */
    public static boolean checkPhone(EditText phonenumberEdit){
        boolean result = false;
        if(checkEmpty(phonenumberEdit)){
            result = false;
        }else{
            String phonenumber = phonenumberEdit.getText().toString();
            if(phonenumber.length()==11)
                result = true;
            else
                result = false;
        }
        return result;
    }

    /**
     * Both fields must be non-blank, at least 6 characters long and equal. A toast appears only
     * for the length failure; a mismatch returns false silently.
     */
    public static boolean checkPassword(EditText pwdEdit, EditText pwdRepeatEdit){
        boolean result = true;

        if(checkEmpty(pwdEdit)||checkEmpty(pwdRepeatEdit)){
            result = false;
        }else{
            if(pwdEdit.getText().toString().length()<6||pwdRepeatEdit.getText().toString().length()<6){
                result = false;
                SuperToast.create(BaseApp.getAppContext(), "密码至少6位", 3500).show();
            }else{
                if(pwdEdit.getText().toString().equals(pwdRepeatEdit.getText().toString())){
                    result = true;
                }else{
                    result = false;
                }
            }

        }
        return result;
    }
    public static boolean checkPasswordSingle(EditText pwdEdit){
        boolean result = true;

        if(checkEmpty(pwdEdit)){
            result = false;
        }
        return result;
    }
    public static boolean checkPin(EditText pinEdit){
        boolean result = true;

        if(checkEmpty(pinEdit)){
            result = false;
        }
        return result;
    }

    /**
     * Because of the trim test, whitespace-only input such as "   " counts as empty. Every other
     * check in this class relies on this.
     */
    public static boolean checkEmpty(EditText editText){
        boolean result = false;
        if(editText.getText().toString().isEmpty()||
                editText.getText().toString().equals("")||
                editText.getText().toString().trim().equals("")){
            result = true;
        }
        return result;
    }

    /**
     * Accepts whatever Double.parseDouble accepts, so "12.5", "1e3" and "NaN" all pass. The value
     * is only checked here, never stored.
     */
    public static boolean checkPrice(EditText priceEdit){
        boolean result = false;
        if(checkEmpty(priceEdit)){
            result = false;
        }else{
            String price = priceEdit.getText().toString();
            try {
                Double.parseDouble(price);
                result = true;
            }catch (NumberFormatException e){
                result = false;
            }
        }
        return result;
    }

    /**
     * Accepts only 15 or 18 characters of any kind.
     */
    public static boolean checkIdNo(EditText idNoEdit){
        boolean result = false;
        if(checkEmpty(idNoEdit)){
            result = false;
        }else{
            String idNo = idNoEdit.getText().toString();
            if(idNo.length()==15||idNo.length()==18){
                result = true;
            }else{
                result = false;
            }
        }
        return result;
    }

    public static boolean checkPostCode(EditText postCodeEdit){
        boolean result = false;
        if(checkEmpty(postCodeEdit)){
            result = false;
        }else{
            String postCode = postCodeEdit.getText().toString();
            if(postCode.length()==6){
                result = true;
            }else{
                result = false;
            }
        }
        return result;
    }

    /**
     * An address passes at 6 or more characters; a post code needs exactly 6.
     */
    public static boolean checkAddress(EditText addressEdit){
        boolean result = false;
        if(checkEmpty(addressEdit)){
            result = false;
        }else{
            String address = addressEdit.getText().toString();
            if(address.length()>=6){
                result = true;
            }else{
                result = false;
            }
        }
        return result;
    }

    /**
     * Turns a cents string into a two-decimal yuan string, e.g. "12345" becomes 123.45 and then
     * "123.45". Unparsable or null input falls into the catch and gives "0.00".
     */
    public static String formatPrice(String price){
        double yuanPrice = 0;
        try{
            yuanPrice = Double.parseDouble(price);
            yuanPrice = yuanPrice/100;
            DecimalFormat df = new DecimalFormat("0.00");
            price = df.format(yuanPrice);
        }catch (Exception e){
            price = "0.00";
        }

        return price;
    }

    /**
     * Turns a yuan string into whole cents. Rounding is needed because 19.99 * 100 is
     * 1998.9999999999998 in double, and rounding gives "1999". Unparsable input throws, since
     * nothing is caught here.
     */
    public static String preSubmitPrice(String price){
        double yuanPrice = Double.parseDouble(price);
        double centPrice = yuanPrice*100;
        price = String.valueOf(Math.round(centPrice));
        return price;
    }

    public static String createTimeStamp(){
        Calendar nowCalendar = Calendar.getInstance();
        // Whole seconds since the epoch, the same unit the two format methods below multiply by
        // 1000.
        long t = nowCalendar.getTimeInMillis()/1000;
        return String.valueOf(t);
    }

    /**
     * Seconds string to display text: the clock time if it is after today's midnight, the same
     * time with a prefix if after yesterday's midnight, otherwise the date. "" and "0" both return
     * "0".
     */
    public static String formatTimestamp(String timeStamp){
        if(timeStamp.equals("")||timeStamp.equals("0")){
            timeStamp = "0";
        }else{
            Calendar nowCalendar = Calendar.getInstance();
            Calendar serverCalendar = Calendar.getInstance();
            serverCalendar.setTimeInMillis(Long.parseLong(timeStamp) * 1000);
            // Moves nowCalendar back to midnight of today so that it can serve as the boundary in
            // the comparison below.
            nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
            nowCalendar.set(Calendar.MINUTE, 0);
            nowCalendar.set(Calendar.SECOND, 0);
            if (serverCalendar.after(nowCalendar)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                timeStamp = sdf.format(serverCalendar.getTime());
            }
            else{
                // Moves the boundary back from today's midnight to yesterday's midnight.
                nowCalendar.add(Calendar.HOUR_OF_DAY,-24);

                if (serverCalendar.after(nowCalendar)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    timeStamp = "昨天:"+sdf.format(serverCalendar.getTime());
                }
                else{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    timeStamp = sdf.format((serverCalendar.getTime()));
                }
            }
        }
        return timeStamp;
    }
    public static String formatFullTimestamp(String timeStamp){
        if(timeStamp.equals("")||timeStamp.equals("0")){
            timeStamp = "0";
        }else{
            Calendar serverCalendar = Calendar.getInstance();
            serverCalendar.setTimeInMillis(Long.parseLong(timeStamp) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timeStamp = sdf.format(serverCalendar.getTime());
        }
        return timeStamp;
    }

    /**
     * refundState is read only when oriState is 999; otherwise it is ignored. Unknown codes at
     * either level get their own fallback label.
     */
    public static String formatOrderStateToStateString(int oriState,int refundState){
        String result = "";
        switch (oriState){
            case 0:
                result = "等待买家付款";
                break;
            case 1:
                result = "买家已付款，等待发货";
                break;
            case 2:
                result = "已发货";
                break;
            case 100:
                result = "已完成";
                break;
            case 99:
                result = "已取消";
                break;
            case 999:
                switch (refundState){
                    case 0:
                        result = "没有退款";
                        break;
                    case 1:
                        result = "等待退款审核";
                        break;
                    case 99:
                        result = "已拒绝买家退款申请";
                        break;
                    case 2:
                        result = "等待买家退货";
                        break;
                    case 3:
                        result = "买家已退货";
                        break;
                    case 4:
                        result = "系统退款中";
                        break;
                    case 100:
                        result = "退款已完成";
                        break;
                    default:
                        result = "退款状态未知";
                        break;
                }
                break;
            default:
                result = "状态未知";
                break;
        }
        return result;
    }

    /**
     * If nothing is in memory, the settings are first loaded from the file, and the same values
     * are then written back. Returns false only when the file has no saved settings. commit()
     * writes synchronously, and its result is ignored.
     */
    public static boolean writeCurrentGlobalSettingtoFile(){

        if(BaseApp.currentGlobalSetting == null){
            boolean result = writeFiletoCurrentGlobalSetting();
            if(!result){
                return result;
            }
        }
        GlobalSettingBean globalSettingBean = BaseApp.currentGlobalSetting;
        SharedPreferences sp = BaseApp.getAppContext().getSharedPreferences("globalsetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor globalSettingEditor = sp.edit();

        globalSettingEditor.putString("app_version",globalSettingBean.getApp_version());
        globalSettingEditor.putString("bank",globalSettingBean.getBank());
        globalSettingEditor.putString("express",globalSettingBean.getExpress());
        globalSettingEditor.putString("hotline",globalSettingBean.getHotline());
        globalSettingEditor.putString("material",globalSettingBean.getMaterial());
        globalSettingEditor.putString("update_message", globalSettingBean.getUpdate_message());
        globalSettingEditor.putInt("show_update_button", globalSettingBean.getShow_update_button());

        globalSettingEditor.commit();

        return true;
    }
    /**
     * The presence of "app_version" marks a saved setting set. Other missing keys fall back to ""
     * or 0. On success the new bean replaces BaseApp.currentGlobalSetting.
     */
    public static boolean writeFiletoCurrentGlobalSetting(){
        SharedPreferences sp = BaseApp.getAppContext().getSharedPreferences("globalsetting", BaseApp.getAppContext().MODE_PRIVATE);
        if(!sp.contains("app_version")){
            return false;
        }else{
            GlobalSettingBean globalSettingBean = new GlobalSettingBean();
            globalSettingBean.setApp_version(sp.getString("app_version",""));
            globalSettingBean.setBank(sp.getString("bank",""));
            globalSettingBean.setExpress(sp.getString("express",""));
            globalSettingBean.setHotline(sp.getString("hotline",""));
            globalSettingBean.setMaterial(sp.getString("material",""));
            globalSettingBean.setUpdate_message(sp.getString("update_message", ""));
            globalSettingBean.setShow_update_button(sp.getInt("show_update_button", 0));
            BaseApp.currentGlobalSetting = globalSettingBean;
            return true;
        }
    }


    /**
     * Each of these three writers keeps one JSON string in its own preferences file and overwrites
     * the previous value.
     */
    public static void writeBankinfoToFile(String bankinfo){
        SharedPreferences sp = BaseApp.getAppContext().getSharedPreferences("bankinfo", BaseApp.getAppContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bankinfo_json", bankinfo);
        editor.commit();
    }
    public static void writeExpressinfoToFile(String expressinfo){
        SharedPreferences sp = BaseApp.getAppContext().getSharedPreferences("expressinfo", BaseApp.getAppContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("expressinfo_json", expressinfo);
        editor.commit();
    }
    public static void writeMaterialinfoToFile(String materialinfo){
        SharedPreferences sp = BaseApp.getAppContext().getSharedPreferences("material", BaseApp.getAppContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("material", materialinfo);
        editor.commit();
    }

    /**
     * Expects an array of parent entries, each with id and name and optional "son" and "tags_arr"
     * arrays. A child is stored as "parentName-childName", e.g. parent "A" with child "B" gives
     * "A-B". A JSONException stops the walk, but entries already put stay in the maps.
     */
    public static void saveMap(String string){

        try {
            JSONArray parentArray = new JSONArray(string);
            for(int i=0;i<parentArray.length();i++){
                JSONObject parentObj = parentArray.getJSONObject(i);
                BaseApp.MATERIAL_MAP.put(parentObj.getString("id") , parentObj.getString("name"));
                String parentName = parentObj.getString("name");
                if(parentObj.has("son")){
                    for(int x =0;x<parentObj.getJSONArray("son").length();x++){
                        JSONObject sonObj = parentObj.getJSONArray("son").getJSONObject(x);
                        BaseApp.MATERIAL_MAP.put(sonObj.getString("id") , parentName + "-" +sonObj.getString("name"));
                    }
                }

                if(parentObj.has("tags_arr")){
                    for(int y =0;y<parentObj.getJSONArray("tags_arr").length();y++){
                        JSONObject tagObj = parentObj.getJSONArray("tags_arr").getJSONObject(y);
                        BaseApp.TAG_MAP.put(tagObj.getString("id"),tagObj.getString("tag_name"));
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The number from the settings is
     * used when present and non-empty.
     */
    public static boolean callService(){
        String hotline = "4000000000";

        if (BaseApp.currentGlobalSetting != null &&
                BaseApp.currentGlobalSetting.getHotline() != null&&
                !BaseApp.currentGlobalSetting.getHotline().equals("") ){
            hotline = BaseApp.currentGlobalSetting.getHotline();
        }
        Uri uri = Uri.parse("tel:" + hotline);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getAppContext().startActivity(it);
        return true;
    }

    /**
     * Returns the manifest versionName, or "" when it is null.
     */
    public static String getVersionName() {
        PackageManager packageManager = BaseApp.getAppContext().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(BaseApp.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        if(version==null){
            return "";
        }else{
            return version;
        }
    }

    public static void clearBaseappContents(){
        BaseApp.setUnreadSameDemandCount(0);
        BaseApp.setUnreadOrderNotpayed(0);
        BaseApp.setUnreadMsgCount(0);
        BaseApp.setUnreadDemandCount(0);
        BaseApp.setUnreadOrderNotShipped(0);
        BaseApp.setUnreadOrderRefund(0);
        BaseApp.setLatestDemandId("");
        BaseApp.setLatestDemandId("");
    }

    /**
     * The confirm button closes the activity with a left-to-right slide, and the other button only
     * dismisses the dialog.
     */
    public static void showCancelAlertDialog(final Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("宝贝尚未保存")
                .setMessage("该宝贝尚未保存，您确定要取消吗？")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        activity.finish();
                        // Must follow finish() directly to replace the default exit animation.
                        activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                    }
                })
                .setNegativeButton("暂不取消", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Returns "" if no material JSON has been saved yet. Parsing "" then fails in
     * getMaterialPositions.
     */
    public static String getMaterial(){
        Context ctx = BaseApp.getAppContext();
        SharedPreferences sp = ctx.getSharedPreferences("material", BaseApp.getAppContext().MODE_PRIVATE);
        String materialstring = sp.getString("material", "");
        return materialstring;
    }


    //返回值中下标0是父类位置（category），下标1是子类位置（subcategory），未找到子类时为-1
    public static ArrayList<Integer> getMaterialPositions(String id){
        ArrayList<Integer> result = new ArrayList<Integer>();
        String materialString = getMaterial();
        int selectedParentPosition = -1;
        int selectedSonPosition = -1;
        try {
            JSONArray parentArray = new JSONArray(materialString);
            // The loop relies on an order of steps. A parent id match breaks the loop while the
            // parent index is still set. A child match leaves both loops through the label before
            // the reset below. With no match, the reset leaves the parent index at -1. For
            // example, if the id is the second child of the first parent, the result is [0, 1]; if
            // it is the first parent's own id, it is [0, -1].
            ppp:for (int i =0;i<parentArray.length();i++){
                selectedParentPosition = i;
                JSONObject parentObject = parentArray.getJSONObject(i);
                if (id.equals(parentObject.getString("id"))){
                    break;
                }else if(parentObject.has("son")){
                    JSONArray sonArray = parentObject.getJSONArray("son");

                    for(int x=0;x<sonArray.length();x++){
                        JSONObject sonObject = sonArray.getJSONObject(x);
                        if (id.equals(sonObject.getString("id"))){
                            selectedSonPosition = x;
                            break ppp;
                        }
                    }
                }
                // Clears the parent index when neither the parent nor any of its children matched.
                // Without this, a failed search would report the last parent.
                selectedParentPosition = -1;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.add(selectedParentPosition);
        result.add(selectedSonPosition);
        return result;
    }
}
