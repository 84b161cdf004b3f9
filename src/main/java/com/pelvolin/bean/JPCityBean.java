package com.pelvolin.bean;

/**
 * 地址库中的一个省/市/区: fa_id is the id of the area it belongs to.
 */
public class JPCityBean {
    public int id;
    public String name;
    public int fa_id;
}
