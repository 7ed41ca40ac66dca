package com.calralix.easysoftkey.bean;

/**
 * One theme of the theme grid: its name and whether it may be applied without unlocking.
 */
public class ThemeBean {
    public String ThemeName;
    public boolean Purchased;
}
