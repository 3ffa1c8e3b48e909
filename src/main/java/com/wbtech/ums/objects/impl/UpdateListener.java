package com.wbtech.ums.objects.impl;

public class UpdateListener {
}
