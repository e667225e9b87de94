package com.fenvono.api;

/**
 * The optional parts a BaseActivity can enable.
 */
public enum Plugins {BILLINGAPI, SOCAPI}
