/*
 * Stores and reads small app settings in Android SharedPreferences, and adds a few string, regex
 * and random-number helpers. Most settings live in their own preferences file, opened through
 * getSharedPreferences. Each setter opens the file, puts one value through an Editor and commits
 * it. Each getter reads the same key back, with a default when it is absent. LoginInfo and
 * ScheduleInfo are stored as Gson JSON strings and parsed back on read. A setter and its getter
 * must use the same file name and key, or the getter only ever sees its default.
 */
package com.nordaria.xiaofang.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.nordaria.xiaofang.bean.info.ScheduleInfo;
import com.nordaria.xiaofang.bean.login.LoginInfo;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SPUtil {
	/**
	 * sessionid
	 */
	public static String KEY_JSESSION_ID = "access_token";

	/**获得SharedPreferences
	 * 
	 * @param spName key值
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(String spName) {
		// Every accessor in this class reopens its file through this call; MODE_PRIVATE limits the
		// file to this app, and the name passed in becomes the file name.
		return MyApplication.getContext().getSharedPreferences(spName,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Reads the caller's key from the KEY_JSESSION_ID file, so only getCookieStr(KEY_JSESSION_ID)
	 * returns what saveCookieStr stored; a key never written there gives "".
	 */
	public static String getCookieStr(String str) {
		SharedPreferences sp = getSharedPreferences(KEY_JSESSION_ID);
		return sp.getString(str, "");
	}

	public static void saveCookieStr(String sessionId) {
		SharedPreferences sp = getSharedPreferences(KEY_JSESSION_ID);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_JSESSION_ID, sessionId);
		// commit() writes to disk synchronously on the calling thread before it returns.
		editor.commit();
	}

	/**
	 * 判断是否第一次登陆
	 */
	public static int isFirstLogin() {
		SharedPreferences sp = getSharedPreferences("firstLogin");
		// Returns 0 until setFirstLogin has stored a value; after that it returns whatever was
		// last written.
		return  sp.getInt("firstLogin", 0);
	}
	
	public static void setFirstLogin(int isFirst) {
		SharedPreferences sp = getSharedPreferences("firstLogin");
		Editor editor = sp.edit();
		editor.putInt("firstLogin", isFirst);
		editor.commit();
	}
	
	
	/**
	 * 保存个人信息
	 * @param userInfo
	 */
	public static void setUserInfo(LoginInfo userInfo) {
		SharedPreferences sp = getSharedPreferences("userinfo");
		Editor editor = sp.edit();
		Gson gson=new Gson();
		// The whole LoginInfo is stored as one JSON string, which getUserInfo parses back with
		// default Gson settings.
		editor.putString("logininfo", gson.toJson(userInfo));
		editor.commit();
	}

	/**
	 * 获取个人信息
	 * @return
	 */
	public static LoginInfo getUserInfo() {
		SharedPreferences sp = getSharedPreferences("userinfo");
		String loginBean = sp.getString("logininfo", "");
		// When CacheUtil.isBank(loginBean) is true, callers get a new empty LoginInfo instead of
		// null, so they need no null check.
		if (CacheUtil.isBank(loginBean)) {
			return new LoginInfo();
		}
		Gson gson=new Gson();
		return gson.fromJson(loginBean, LoginInfo.class);
	}
	
	/**
	 * 保存用户TEL
	 * @param tel 
	 */
	public static void setUserTel(String tel) {
		SharedPreferences sp = getSharedPreferences("tel");
		Editor editor = sp.edit();
		editor.putString("tel", tel);
		editor.commit();
	}
	
	/**获取用户号码
	 * @return
	 */
	public static String getUserTel() {
		SharedPreferences sp = getSharedPreferences("tel");
		String tel = sp.getString("tel", "");
		
		// Whatever CacheUtil.isBank flags is turned into "", so callers get an empty string in
		// that case.
		if (CacheUtil.isBank(tel)) {
			tel = "";
		} 
		return tel;
	}
	
	/**获取星号用户号码
	 * @return
	 */
	public static String getStarUserTel() {
		SharedPreferences sp = getSharedPreferences("tel");
		String tel = sp.getString("tel", "");
		
		if (CacheUtil.isBank(tel)) {
			tel = "";
		}else {
			// The number is trimmed, and characters at indices 3 to 6 are masked only when the
			// trimmed length exceeds 10; e.g. "12345678901" becomes "123****8901", while a
			// 10-character value comes back trimmed but unmasked.
			char[] charTel = tel.trim().toCharArray();
			if (charTel.length>10) {
				for (int i = 0; i < charTel.length; i++) {
					if (i>2&&i<7) {
						charTel[i]='*';
					}
				}
			}
			tel=String.valueOf(charTel);
		}
		return tel;
	}
	
	/**
	 * @param sd_or_rom save, sd card or rom
	 */
	public static void setSDOrRom(String sd_or_rom) {
		SharedPreferences sp = getSharedPreferences("sd_or_rom");
		Editor editor = sp.edit();
		editor.putString("sd_or_rom", sd_or_rom);
		editor.commit();
	}
	
	/**
	 * @return get save, sd card or rom
	 */
	public static String getSDOrRom() {
		SharedPreferences sp = getSharedPreferences("sd_or_rom");
		String sd_or_rom = sp.getString("sd_or_rom", "");
		
		if (CacheUtil.isBank(sd_or_rom)) {
			sd_or_rom = "";
		} 
		return sd_or_rom;
	}
	
	
	/**保存初次进入的类型
	 * @param type 类型
	 */
	public static void setType(int type) {
		SharedPreferences sp = getSharedPreferences("type");
		Editor editor = sp.edit();
		editor.putInt("type", type);
		editor.commit();
	}
	
	/**获取初次进入缓存中的类型
	 * @return
	 */
	public static int getType() {
		SharedPreferences sp = getSharedPreferences("type");
		// Defaults to 0 when no type has been saved.
		int type = sp.getInt("type", 0);
		return type;
	}
	
	/**是否为夜间模式
	 * @param isNight
	 */
	public static void setIsNight(boolean isNight) {
		SharedPreferences sp = getSharedPreferences("isNight");
		Editor editor = sp.edit();
		editor.putBoolean("isNight", isNight);
		editor.commit();
	}
	
	/**是否为夜间模式
	 * @return
	 */
	public static boolean isNight() {
		SharedPreferences sp = getSharedPreferences("isNight");
		boolean isNight=sp.getBoolean("isNight", false);
		return isNight;
	}
	
	/**是否为新用户（true 或者 false）
	 * @param isNewUser
	 */
	public static void setIsNewUser(boolean isNewUser) {
		SharedPreferences sp = getSharedPreferences("isNewUser");
		Editor editor = sp.edit();
		editor.putBoolean("isNewUser", isNewUser);
		editor.commit();
	}
	
	/**是否为新用户
	 * @return
	 */
	public static boolean isNewUser() {
		SharedPreferences sp = getSharedPreferences("isNewUser");
		// Defaults to true, so a device that never called setIsNewUser counts as a new user.
		boolean isNewUser= sp.getBoolean("isNewUser", true);
		return isNewUser;
	}
	
	
	/**保存pdf列表
	 * @param pdf_list pdf列表
	 */
	public static void setPDFList(String type,String pdf_list) {
		SharedPreferences sp = getSharedPreferences("pdf");
		Editor editor = sp.edit();
		// The type string is the key inside the shared "pdf" file, so each type keeps its own
		// list, and saving the same type again overwrites it.
		editor.putString(type, pdf_list);
		editor.commit();
	}
	
	/**获取pdf列表
	 * @param type
	 * @return
	 */
	public static String getPDFList(String type) {
		SharedPreferences sp = getSharedPreferences("pdf");
		String pdf_list = sp.getString(type, "");
		return pdf_list;
	}
	
	/**保存pdf版本
	 * @param pdf_version pdf版本
	 */
	public static void setPdfVersion(String pdf_version) {
		SharedPreferences sp = getSharedPreferences("pdf_version");
		Editor editor = sp.edit();
		editor.putString("pdf_version", pdf_version);
		editor.commit();
	}
	
	/**获取pdf版本
	 * @return
	 */
	public static String getPdfVersion() {
		SharedPreferences sp = getSharedPreferences("pdf_version");
		String pdf_version = sp.getString("pdf_version", "");
		return pdf_version;
	}
	
	/**保存exam版本
	 * @param exam_version exam版本
	 */
	public static void setExamVersion(String exam_version) {
		SharedPreferences sp = getSharedPreferences("exam_version");
		Editor editor = sp.edit();
		editor.putString("exam_version", exam_version);
		editor.commit();
	}
	
	/**获取exam版本
	 * @return
	 */
	public static String getExamVersion() {
		SharedPreferences sp = getSharedPreferences("exam_version");
		String exam_version = sp.getString("exam_version", "");
		return exam_version;
	}
	
	//string中第一个汉字的位置，没有汉字时为0
	public static int getChineseIndex(String str) {
		// Scans left to right and stops at the first character isChinese accepts; e.g. "ab中c"
		// gives 2. A result of 0 comes back both when the first character is Chinese and when
		// there is none.
		char[] chars=str.toCharArray();
		int index=0;
		for (int i = 0; i <chars.length; i++) {
			if (SPUtil.isChinese(String.valueOf(chars[i]))) {
				index=i;
				break;
			}
		}
		return index;
	}

	
	//判断输入的char是否为汉字
	public static boolean isChinese(String str){
		String regEx = "[\\u4e00-\\u9fa5]";
		    //正则表达式
		Pattern pat = Pattern.compile(regEx);
		    //查找str中的一串字符，与regex正则表达式进行匹配
		Matcher matcher = pat.matcher(str);
		    //判断是否匹配
		boolean flg = false;
		// find() succeeds if any part of str matches, so a longer string counts as Chinese when it
		// holds one ideograph anywhere.
		if (matcher.find())
		  flg = true;
		return flg;
	}
	
	/**过滤字符串中的字母
	 * @param str
	 * @return
	 */
	public static String getChinese(String str) {
		String reg = "[^0-9\\u4e00-\\u9fa5\\`（），。、？]";
		// Each character outside digits, the ideograph range, the backtick and the listed
		// full-width punctuation becomes one space, so the length is kept; e.g. "Ab1中" becomes "
		// 1中".
		return str.replaceAll(reg, " ");
	}
	
	/**
	 * 产生随机数
	 */
	public static int getRandomNum(int min,int max){
		//定义随机类
		Random rand=new Random();
		//返回[min,max]之间的整数
		int randNumber=rand.nextInt(max-min+1)+min;
		
		// nextInt(max-min+1) yields 0..max-min, and adding min shifts it to the inclusive range;
		// e.g. (1, 9) gives 1..9. When max is below min the bound is not positive, and nextInt
		// throws IllegalArgumentException.
		return randNumber;
	}
	
	
	//随机生成double型数据（范围 0.1-0.9）
	public static double getRandomDouble() {
		// Picks an integer from 1 to 9 and scales it by 0.1, so only nine distinct values can come
		// out.
		double randDouble=SPUtil.getRandomNum(1, 9)*0.1;//范围 0.1-0.9
		return randDouble;
	}
	
	/**保存ScheduleInfo
	 * @param scheduleInfo
	 */
	public static void setSchedule(String name, ScheduleInfo scheduleInfo) {
		SharedPreferences sp = getSharedPreferences("schedule");
		Editor editor = sp.edit();
		Gson gson = new Gson();
		// Each schedule is stored as JSON under its own name key in the shared "schedule" file;
		// saving under an existing name replaces it.
		editor.putString(name, gson.toJson(scheduleInfo));
		editor.commit();
	}
	
	/**获取ScheduleInfo，没有时返回null
	 * @param name name
	 * @return
	 */
	public static ScheduleInfo getSchedule(String name) {
		SharedPreferences sp = getSharedPreferences("schedule");
		String schedule = sp.getString(name, "");
		// Unlike getUserInfo, this path returns null when CacheUtil.isBank(schedule) holds, so
		// callers must check for null.
		if (CacheUtil.isBank(schedule)) {
			return null;
		}
		Gson gson=new Gson();
		return gson.fromJson(schedule, ScheduleInfo.class);
	}
}
