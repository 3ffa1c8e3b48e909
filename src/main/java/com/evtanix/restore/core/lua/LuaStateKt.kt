package com.evtanix.restore.core.lua
