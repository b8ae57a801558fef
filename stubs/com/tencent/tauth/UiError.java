package com.tencent.tauth;

/** Stand-in for QQ Connect's error of a call. */
public class UiError {
}
