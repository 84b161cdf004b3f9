package com.pelvolin.ui.start.bean;

import com.pelvolin.bean.MenuBean;

import java.io.Serializable;
import java.util.List;

/**
 * The app's menu as cached under "APP_MENU": its menus, each with its sub tabs.
 */
public class AppMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Menu> menulist;

    public List<Menu> getMenulist() {
        return menulist;
    }

    public static class Menu implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<MenuBean> subtab;

        public List<MenuBean> getSubtab() {
            return subtab;
        }
    }
}
