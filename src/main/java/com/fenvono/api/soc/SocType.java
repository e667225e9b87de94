package com.fenvono.api.soc;

public enum SocType {FB, VK, TW, GP}
