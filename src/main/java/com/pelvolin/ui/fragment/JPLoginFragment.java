package com.pelvolin.ui.fragment;

public class JPLoginFragment {
}
