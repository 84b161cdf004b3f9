package com.pelvolin.ui.personalcenter.manager;

public class JPCacheUtil {
}
