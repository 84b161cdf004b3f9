/*
 * Holds build settings as public static fields that any code can reassign at runtime, plus the
 * private isNeedKillProcess flag, which is reached only through its static getter and setter.
 */
package com.pelvolin.util;

import cn.jiajixin.nuwa.Hack;

public class BuildCons {
	
	/**
	 * 版本号
	 */
	public static int VERSION_CODE = 78;

	public static boolean JKY_OR_JP = false;

	/**
	 * 渠道名
	 */
	public static String FLAVOR = "juanpiDefult000000";

	public static String RELEASE_LEVEL = "1";

	/**
	 * rn主模块路径
	 */
	public static String mainModuleName = "RNJS/Try/TryIndex";

	/**
	 * rn主组件名称
	 */
	public static String mainComponentName = "TryIndex";

	/**
	 * 是否框架模式
	 */
	public static boolean PLUGIN_MODE = false;

	/**
	 * 是否需要杀死进程
	 */
	private static boolean isNeedKillProcess = false;

	static {
		// Boolean.FALSE unboxes to false, so the print never runs; the block only makes the class
		// refer to Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static boolean getIsNeedKillProcess() {
		return isNeedKillProcess;
	}

	public static void setIsNeedKillProcess(boolean isNeedKillProcess) {
		BuildCons.isNeedKillProcess = isNeedKillProcess;
	}
	
}
