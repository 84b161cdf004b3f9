package com.pelvolin.adapter;

public class JPAppRecoAdapter {
}
