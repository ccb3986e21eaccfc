/*
 * Plain holder for one listed app's title, detail link and icon URL.
 */
package com.lorrono.lovelockscreen.items;

public class App {
    public String app_name;
    public String app_url;
    public String image_url;
}
