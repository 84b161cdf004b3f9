package com.pelvolin.ui.goodslist.menu;

public class FavorEntryController {
}
