package com.pelvolin.util.notifiation;

public class JpNotifiationManager {
}
