package com.pelvolin.util;

public class ExceptionSafeIdentifyActivity {
}
