/*
 * An empty SwipeBackActivity subclass whose static block only references Hack.
 */
package com.pelvolin.im.chat.gui;

import cn.jiajixin.nuwa.Hack;

import com.base.ib.gui.SwipeBackActivity;

public class ChatListActivity extends SwipeBackActivity {
	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
