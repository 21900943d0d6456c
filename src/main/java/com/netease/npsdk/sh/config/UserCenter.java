/*
 * Holds user-center menus parsed from the server, both in a map keyed by menu code and in a list
 * ordered by the sort field, which SDKConfig fills. Read paths filter menus through
 * isMenuShouldShow, which compares each menu's show value with the current login flag from IUtils.
 * Results therefore depend on login state at call time.
 */
package com.netease.npsdk.sh.config;

import android.util.ArrayMap;

import com.netease.npsdk.utils.IUtils;

import java.util.ArrayList;

public class UserCenter {

    ArrayMap<String, Menu> menus = new ArrayMap<>();
    ArrayList<Menu> sortedMenus = new ArrayList<>();

    /**
     * 获取全部的menu
     */
    public ArrayMap<String, Menu> getMenus() {
        return menus;
    }

    /**
     * 获取排序后的menu
     */
    public ArrayList<Menu> getSortedMenus() {
        // Builds a new list on each call, keeping sorted order and dropping menus hidden for the
        // current login state.
        ArrayList<Menu> allowShowSortMenus = new ArrayList<>();
        for (Menu sortedMenu : sortedMenus) {
            if (isMenuShouldShow(sortedMenu)) {
                allowShowSortMenus.add(sortedMenu);
            }
        }
        return allowShowSortMenus;
    }

    /**
     * 判断当前Menu是否应该显示,不显示则返回null
     */
    public Menu getAllowShowMenu(String code) {
        // Returns null both for an unknown code and for a menu hidden in the current login state,
        // so callers cannot tell the two apart.
        Menu menu = menus.get(code);
        if (menu != null) {
            if (isMenuShouldShow(menu)) {
                return menu;
            } else {
                return null;
            }
        } else {
            return menu;
        }
    }

    /**
     * Empties only the code-keyed map; the list behind getSortedMenus is left unchanged.
     */
    public void clearMenus() {
        this.menus.clear();
    }

    public void addMenu(String code, Menu menu) {
        this.menus.put(code, menu);
    }

    /**
     * ArrayList.add at an index needs 0 to size inclusive and shifts later entries right.
     */
    public void addSortedMenus(int index, Menu menu) {
        sortedMenus.add(index, menu);
    }

    /**
     * A show value of 0 hides the menu, 1 shows it only when logged in, and 2 only when logged
     * out. Any other value, including 3, shows it. For example, show 1 with the login flag false
     * returns false.
     */
    public static boolean isMenuShouldShow(Menu menu) {
        int show = menu.getShow();
        if (show == UserCenterConst.NO_SHOW) {
            return false;
        } else if (show == UserCenterConst.SHOW_IN_LOGIN) {
            if (!IUtils.getLoginFlag()) {
                return false;
            }
        } else if (show == UserCenterConst.SHOW_IN_UN_LOGIN) {
            if (IUtils.getLoginFlag()) {
                return false;
            }
        }
        return true;
    }

    public static class Menu {
        private String code;
        private String name;
        private int show;
        private int sort;
        private String link;
        private int version;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

}
