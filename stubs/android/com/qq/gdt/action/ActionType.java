package com.qq.gdt.action;

/*
 * Stand-in for the GDT (Tencent ads) user action SDK's action type names (outside code).
 */
public class ActionType {

    public static final String REGISTER = "REGISTER";
}
