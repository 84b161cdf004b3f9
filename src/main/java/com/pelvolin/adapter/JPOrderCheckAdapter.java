package com.pelvolin.adapter;

public class JPOrderCheckAdapter {
}
