package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK (which can't be had here): the shared item handed to a listener; it
 * carries nothing.
 */
public class SocializeEntity {
}
