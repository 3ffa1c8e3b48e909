package com.evtanix.util;

public class HexinUtils {
}

