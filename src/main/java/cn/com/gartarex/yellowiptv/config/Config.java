/*
 * Holds app-wide build settings in one lazily created singleton: device type, customer version,
 * company info, the tab bar provider and the country lists. VERSION chooses which country resource
 * arrays setCountrys and setCountryCodes load, and getCustomer maps a version number to a customer
 * flag. Both country setters must run with a Context before their getters return anything but
 * null. The tab bar provider is the IPFox set until setModuleConfig replaces it.
 */
package cn.com.gartarex.yellowiptv.config;

import android.content.Context;

import cn.com.gartarex.yellowiptv.R;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;

public class Config {

	
	private static Config instance;
	private String companyInfo;
	private String[] countrys;
	private String[] countryCodes;
	
	public String deviceType = Type.Box;
	/**
	 * 版本号
	 * 1、ipfox
	 * 2、beartv
	 * 3、android直播点播
	 * 4、ATN版本
	 * */
	public int VERSION = 1;

	/**
	 * 设备类型：电视盒/手机
	 * */
	public class Type {
		public final static String Box = "box";
		public final static String Mobile = "mobile";
	}

	/**
	 * 定制化参数
	 * */
	public class Customer {
		public final static int IPFox = 1;
		public final static int BearTV = 2;
		public final static int VideoStrong = 3;
		public final static int ATNTV = 4;
	}

	private ModuleConfig moduleConfig = new IPFoxConfig();

	public String getDeviceType() {
		return this.deviceType;
	}

	public void setDeviceType(String deviceType) {
		// Writes to the singleton rather than to this object, so the change is seen through
		// getInstance() whichever Config it is called on.
		this.getInstance().deviceType = deviceType;
	}
	
	public String getCustomer(int version){
		String customerFlag = "yellowiptv";
		// Unknown versions keep the initial flag. The ATNTV case reaches default, which only
		// breaks, so it still returns CUSTOMER_ATNTV. Example: getCustomer(2) gives
		// CUSTOMER_BEARTV.
		switch (version) {
		case Customer.IPFox:
			customerFlag = "yellowiptv";
			break;
		case Customer.BearTV:
			customerFlag = IPFoxConstant.CUSTOMER_BEARTV;
			break;
		case Customer.VideoStrong:
			customerFlag = IPFoxConstant.CUSTOMER_VIDEO_STRONGER;
			break;
		case Customer.ATNTV:
			customerFlag = IPFoxConstant.CUSTOMER_ATNTV;
		default:
			break;
		}
		
		return customerFlag;
		
	}

	public static Config getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public void setModuleConfig(ModuleConfig moduleConfig) {
		this.moduleConfig = moduleConfig;

	}

	public ModuleConfig getModuleConfig() {
		return this.moduleConfig;
	}

	public void setCompanyInfo(String companyInfo) {
		this.companyInfo = companyInfo;
	}

	public String getCompanyInfo() {
		return companyInfo;
	}

	/**
	 * 获取国家信息集合
	 * @return
	 */
	public String[] getCountrys() {
		return countrys;
	}

	/**
	 * 设置国家信息集合
	 */
	public void setCountrys(Context context) {
		// VideoStrong (3) and any other version match no case, so countrys keeps its previous
		// value, or null if it was never set; setCountryCodes behaves the same way.
		switch (VERSION) {
		case Customer.IPFox:
			countrys = context.getResources().getStringArray(R.array.countrys);
			break;
		case Customer.BearTV:
			countrys = context.getResources().getStringArray(R.array.countrys_korea);
			break;
		case Customer.ATNTV:
			countrys = context.getResources().getStringArray(R.array.countrys);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取国家信息集合代码
	 * @return
	 */
	public String[] getCountryCodes() {
		return countryCodes;
	}

	/**
	 * 设置国家信息集合代码
	 */
	public void setCountryCodes(Context context) {
		switch (VERSION) {
		case Customer.IPFox:
			countryCodes = context.getResources().getStringArray(R.array.countrys_code);
			break;
		case Customer.BearTV:
			countryCodes = context.getResources().getStringArray(R.array.countrys_code_korea);
			break;
		case Customer.ATNTV:
			countryCodes = context.getResources().getStringArray(R.array.countrys_code);
			break;
		default:
			break;
		}
		
	}
}
