package com.telrebex.channelsdk;

public class zyt {
	
	static { 
		// Loaded on first use of the class; getString depends on it.
		System.loadLibrary("zytcpp");
	}
	
	/**
     * 按索引从本地库取配置字符串
     * @param key 索引
     * */
	public native static String getString(int key);

}
