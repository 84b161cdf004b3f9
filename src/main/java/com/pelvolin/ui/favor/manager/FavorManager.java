package com.pelvolin.ui.favor.manager;

public class FavorManager {
}
